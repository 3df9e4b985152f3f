package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;

/**
 * <code>ServicePackageUserAllocationContext</code> is used by 
 * UI classes to specify the operation to perform for allocating service
 * packages to users.
 */
public class ServicePackageUserAllocationContext 
    implements ModelExecutionContext {

    /** 
     * Mode of managing service package of the user. This mode
     * assigns the exact service packages specified to the user
     */
    public static final String OPERATION_ASSIGN = "ASSIGN";
        
    
    /** 
     * Mode of managing service package of the user. This mode
     * removes the specified additional services from the user.
     */
    public static final String OPERATION_REMOVE = "REMOVE";

    /** 
     * Mode of managing service package of the user. This mode
     * adds the exact service packages specified to the user
     */
    public static final String OPERATION_ADD = "ADD";

    /** 
     * @return name of operation to be performed.
     */
    public String getOperationName() {
        // Always null; the mode constants are never returned by this class.
        return null;
    }
   
    /** 
     * Add the name of the service package that needs to be assigned/removed
     * from the user.
     * @param servicePackage name of service package
     */
    public void addAllocation(String servicePackage) {
    }
}
