package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DASpSearch;

/**
 * Concrete execution context (rather a wrapper) for the
 * components data to be exchanged between the VIEW and
 * the MODEL tiers.
 *
 */
public class ServicePackageContext implements ModelExecutionContext {
    
    /**
     * ServicePackageModel.retrieve matches these lowercase names with equals. A name it does not
     * list makes retrieve throw.
     */
    public static final String OPERATION_RETRIEVE_PROVIDER_SERVICE_PACKAGE = "retrieve_provider_service_package";
    public static final String OPERATION_RETRIEVE_FROM_LOGGED_IN = "retrieve_from_logged_in";
    public static final String OPERATION_RETRIEVE_ALL_FROM_LOGGED_IN = "retrieve_all_from_logged_in";
    public static final String OPERATION_RETRIEVE_ORG_PACKAGES_BY_SEARCH_FILTER = "retrieve_org_packages_by_search_filter";
    public static final String OPERATION_ASSIGN_SERVICE_PACKAGES_TO_USERS = "assign_service_packages_to_users";
    public static final String OPERATION_ASSIGN_SERVICE_PACKAGES_TO_GROUPS = "assign_service_packages_to_groups";
    public static final String OPERATION_SEARCH_SERVICE_PACKAGES = "search_service_packages";
    public static final String OPERATION_RETRIEVE_ALL_SERVICE_PACKAGES = "retrieve_all_service_packages";
    public static final String OPERATION_RETRIEVE_SERVICE_PACKAGE = "retrieve_service_package";
    
    /**
     * All fields start as null. retrieve calls equals on the operation name without a null check,
     * so a context made with the default constructor needs setOperationName before it is passed
     * in.
     */
    private String operationName = null;
    private String organizationName = null;
    private String servicePackageName = null;
    /**
     * When this stays null, OPERATION_RETRIEVE_ALL_SERVICE_PACKAGES fetches every package visible
     * to the caller's role rather than a filtered set.
     */
    private DASpSearch spSearch = null;
    
    /**
     * Default constructor
     */
    public ServicePackageContext() {
    }
    
    /**
     * Constructs with an OperationName
     *
     * @param ctxName operation name string
     */
    public ServicePackageContext(String ctxName) {
        // Assigns the field directly, with the same effect as calling setOperationName.
        operationName = ctxName;
    }
    
    /**
     * Getter method to return the operation name
     * @return String operation name
     */
    public String getOperationName() {
        return operationName;
    }
    
    /**
     * Setter method to set the operation name
     * @param name operation name string
     */
    public void setOperationName(String name) {
        operationName = name;
    }
    
    /**
     * Getter method to return the organization name
     * @return String org name
     */
    public String getOrganizationName() {
        return organizationName;
    }
    
    /**
     * Setter method to set the organization name
     * @param name org name
     */
    public void setOrganizationName(String name) {
        organizationName = name;
    }
    
    /**
     * Getter method to return the service package name
     */
    public String getServicePackageName() {
        return servicePackageName;
    }
    
    /**
     * Setter method to set the service pack name
     * @param name service pack name
     */
    public void setServicePackageName(String name) {
        servicePackageName = name;
    }
    
    
    /**
     * Getter method to return the service package search set
     */
    public DASpSearch getSpSearch() {
        return spSearch;
    }
    
    /**
     * Setter method to set the service pack search
     * @param s service pack search
     */
    public void setSpSearch(DASpSearch s) {
        spSearch = s;
    }
}
