// Stand-in for the web framework (com.meltatra.jato.model): names the operation a model runs.
package com.meltatra.jato.model;

public interface ModelExecutionContext {

    String getOperationName();
}
