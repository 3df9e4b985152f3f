package com.sun.comm.da.common.util;

/**
 * <b>DAGUIValidator</b> is meant to be implemented by DA validator classes.
 */
public interface DAGUIValidator {
    /**
     * Returns true when the given value is acceptable to the implementing validator.
     */
    public boolean validate(String theValue);
}
