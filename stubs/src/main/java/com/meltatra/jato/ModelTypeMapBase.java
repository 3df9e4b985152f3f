// Stand-in for the web framework (com.meltatra.jato): base of the application's model type map.
package com.meltatra.jato;

public class ModelTypeMapBase implements ModelTypeMap {

    public ModelTypeMapBase() {
    }
}
