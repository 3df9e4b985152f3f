package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;

/**
 * <code>ServicePackageOrganizationAllocationContext</code> is used by 
 * UI classes to specify the operation to perform for allocating service
 * packages to organization.
 */
public class ServicePackageOrganizationAllocationContext 
    implements ModelExecutionContext {

    /** 
     * Mode of managing service packages of an organization. This mode
     * assigns the exact service packages specified to the organization
     */
    public static final String OPERATION_ASSIGN = "ASSIGN";
        
    /** 
     * Mode of managing service packages of an organization. This mode
     * adds the exact service packages specified to the organization
     */
    public static final String OPERATION_ADD = "ADD";

    /** 
     * Mode of managing service packages of an organization. This mode
     * removes the specified service packages from the organization.
     */
    public static final String OPERATION_REMOVE = "REMOVE";
    
    
    /** 
     * @return name of operation to be performed.
     */
    public String getOperationName() {
        // Always null; this class keeps no operation name.
        return null;
    }
   
    /** 
     * Add the name of the service package that needs to be assigned/removed
     * from the organization.
     * @param servicePackage name of service package
     * @param quantity number of service packages to allocate
     */
    public void addAllocation(String servicePackage, int quantity) {
    }
}
