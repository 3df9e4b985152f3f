package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;

/**
 * <code>UserRoleContext</code> is used by 
 * UI classes to specify the operation to perform on
 * a user.
 */
public class UserRoleContext  implements ModelExecutionContext{

    /** 
     * Add a role to the user.
     */
    public static final String OPERATION_ADD = "ADD";
    /** 
     * Remove a role from user.
     */
    public static final String OPERATION_REMOVE = "REMOVE";
    
    /**Constructor */
    public UserRoleContext() {
    }
    
    public String getOperationName() {
        // Always null; the ADD and REMOVE constants are never returned by this class.
        return null;
    } 

    /**
     * No-op; the role DN is discarded.
     */
    public void addRole(String roledn){
    } 
    
}
