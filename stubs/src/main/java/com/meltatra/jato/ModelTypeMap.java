// Stand-in for the web framework (com.meltatra.jato): the application's map of model types.
package com.meltatra.jato;

public interface ModelTypeMap {
}
