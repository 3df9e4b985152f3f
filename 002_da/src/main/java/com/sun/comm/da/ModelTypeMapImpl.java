/*
 * Concrete model type map that adds nothing to ModelTypeMapBase.
 */
package com.sun.comm.da;

import com.meltatra.jato.ModelTypeMap;
import com.meltatra.jato.ModelTypeMapBase;

public class ModelTypeMapImpl extends ModelTypeMapBase implements  ModelTypeMap {
    public ModelTypeMapImpl() {
    }
}
