package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAServicePackage;

import java.util.Map;

/**
 * Provides input to the <code>OrganizationModel</code> in
 * order to perform a specific operation on the JDAPI.
 */
public class OrganizationModelContext
    implements
        ModelExecutionContext {
    /**
     * Manually add service packages.
     */
    public static final String OPERATION_ADD = "ADD";
    /**
     * Retrieves the list of packages used to provision 
     * an organization.
     */
    public static final String OPERATION_GET_PACKAGES_LIST = "GET_PACKAGES_LIST";
    /**
     * Sets the number of packages allocated to the organization.
     */
    public static final String OPERATION_SET_PKGS_ALLOCATION =
        "SET_PKGS_ALLOCATION";
    /**
     * Assigns service packages to an organization.
     */
    public static final String OPERATION_ASSIGN_PACKAGES = "ASSIGN_PACKAGES";
    /**
     * Allocates a number of service packages to an organization.
     */
    public static final String OPERATION_ALLOCATE_PKGS = "ALLOCATE_PKGS";
    /**
     * Removes service packages allocated to an organization.
     */
    public static final String OPERATION_REMOVE_PKGS = "REMOVE_PKGS";
    /**
     * Retrieves the list of all organizations.
     */
    public static final String OPERATION_GET_ORGS_LIST = "GET_ORGS_LIST";
    /**
     * Retrieves the information for an organization.
     */
    public static final String OPERATION_GET_BUSINESS_ORG =
        "GET_BUSINESS_ORG";
    
    /**
     * Search organizations
     */
    public static final String OPERATION_SEARCH_ORGS = "SEARCH_ORGS";

    // The requested operation
    private String operationName;
    // Name of organization
    private String organizationName;
    /**
     * Holds references to caller arrays as given; none of the setters copy, so later changes by
     * the caller show through here.
     */
    private int[] pkgsAllocation;
    private int[] orgsSelected;
    private DAServicePackage[] packages;
    private DABusinessOrganization[] orgList;
    /**
     * Raw Map with no declared key or value types; callers must agree on what is stored in it.
     */
    private Map pkgsMap;
    private String[] pkgNames;
    private String[] orgNames;
    private String[] orgDNs;
    private String filter;
    /**
     * Untyped extra argument; its meaning depends on the operation in use and is not checked here.
     */
    private Object arg;

    /**
     * Constructor
     */
    public OrganizationModelContext() {
    }

    /**
     * Constructor
     *
     * @param op An operation to be performed on the DABusinessOrganization.
     */
    public OrganizationModelContext(String op) {
        // The operation can also be set or replaced later through setOperationName.
        setOperationName(op);
    }

    /**
     * Gets an name of operation to be performed.
     */
    public String getOperationName() {
        // May be null when the no-argument constructor was used and no operation has been set.
        return (operationName);
    }

    /**
     * Sets an operation.
     *
     * @param op The operation to be performed on the DABusinessOrganization.
     */
    public void setOperationName(String op) {
        operationName = op;
    }

    /**
     * Gets the organization Name.
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Sets the organization Name.
     *
     * @param org The name of the organization.
     */
    public void setOrganizationName(String org) {
        organizationName = org;
    }

    /**
     * Sets the allocation of packages to an organization.
     *
     * @param allocation An int array equal in length to the number of 
     * packages available to an organization.  Each element in the array
     * is the packages quantity for an organization.
     */
    public void setPkgsAllocation(int[] allocation) {
        pkgsAllocation = allocation;
    }

    /**
     * Gets the allocation of packages to an organization.
     *
     * @return The allocation is an int array equal in length to the number of 
     * packages available to an organization.  Each element in the array
     * is the packages quantity for an organization.
     */
    public int[] getPkgsAllocation() {
        return pkgsAllocation;
    }

    /**
     * Sets the organizations selected by index number.
     *
     * @param orgs The list of organizations selected by index
     * in listView.
     */
    public void setOrgsSelected(int[] orgs) {
        orgsSelected = orgs;
    }

    /**
     * Gets the organizations selected by index number.
     *
     * @return The list of organizations selected by index
     * in listView.
     */
    public int[] getOrgsSelected() {
        return orgsSelected;
    }

    /**
     * Sets Map of service packages name and organizations.
     *
     * @param m Map of service packages to organizations.
     */
    public void setPkgsMap(Map m) {
        pkgsMap = m;
    }

    /**
     * Gets Map of service packages name and organizations.
     *
     * @return Map of service packages to organizations.
     */
    public Map getPkgsMap() {
        return (pkgsMap);
    }

    /**
     * Sets the organizations list for the <code>DAListView</code>.
     * 
     * @param orgs The array of organizations.
     */
    public void setOrgList(DABusinessOrganization[] orgs) {
        orgList = orgs;
    }

    /**
     * Gets the organizations list for the <code>DAListView</code>.
     * 
     * @return The array of organizations.
     */
    public DABusinessOrganization[] getOrgList() {
        return (orgList);
    }

    /**
     * Sets the packages names.
     *
     * @param names The list of packages names.
     */
    public void setPkgNames(String[] names) {
        pkgNames = names;
    }

    /**
     * Gets the packages names.
     *
     * @return The list of packages names.
     */
    public String[] getPkgNames() {
        return (pkgNames);
    }

    /**
     * Sets the organizations names.
     *
     * @param names The list of organizations names.
     */
    public void setOrgNames(String[] names) {
        orgNames = names;
    }

    /**
     * Gets the organizations names.
     *
     * @return The list of organizations names.
     */
    public String[] getOrgNames() {
        return orgNames;
    }

    /**
     * Sets the organizations dns and clears the organizations names.
     *
     * @param names the list of organizations dns.
     */
    public void setOrgDNs(String[] names) {
        // Setting the DNs always clears any organization names, so set names after the DNs if both
        // are needed.
        orgDNs = names;
        orgNames = null;
    }

    /**
     * Gets the organizations dns.
     *
     * @return The list of organizations dns.
     */
    public String[] getOrgDNs() {
        return (orgDNs);
    }
    
    /**
     * The filter string is stored as given, with no parsing or validation.
     */
    public void setFilter(String s) {
    	filter = s;
    }
    
    public String getFilter() {
    	return filter;
    }

    public void setArg(Object o) {
        arg = o;
    }

    public Object getArg() {
        return arg;
    }

}
