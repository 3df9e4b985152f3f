package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAServicePackage;

import java.util.Map;

/**
 * Concrete execution context (rather a wrapper) for the
 * components data to be exchanged between the VIEW and
 * the MODEL tiers.
 */
public class OrganizationModelContext implements ModelExecutionContext {
    
    /**
     * Models compare the operation name against these strings by value, so changing a string here
     * changes which branch a model takes for it.
     */
    public static final String OPERATION_ADD = "ADD";
    public static final String OPERATION_GET_PACKAGES_LIST = "GET_PACKAGES_LIST";
    public static final String OPERATION_SET_PKGS_ALLOCATION =
        "SET_PKGS_ALLOCATION";
    public static final String OPERATION_ASSIGN_PACKAGES = "ASSIGN_PACKAGES";
    public static final String OPERATION_ALLOCATE_PKGS =
        "ALLOCATE_PKGS";
    public static final String OPERATION_REMOVE_PKGS =
        "REMOVE_PKGS";
    public static final String OPERATION_GET_ORGS_LIST = "GET_ORGS_LIST";
    public static final String OPERATION_GET_BUSINESS_ORG =
        "GET_BUSINESS_ORG";
    public static final String OPERATION_GET_BUSINESS_ORG_BY_DN =
        "GET_BUSINESS_ORG_BY_DN";
    public static final String OPERATION_SEARCH_ORGS = "SEARCH_ORGS";
    public static final String OPERATION_MODIFY_PACKAGES =
        "MODIFY_PACKAGES";

    /**
     * Every field is held by reference: setters and getters copy neither arrays nor the map, so
     * later changes made by one tier are seen by the other.
     */
    private String operationName;
    private String _organizationDn;
    private String organizationName;
    private int[] pkgsAllocation;
    private int[] orgsSelected;
    private DAServicePackage[] packages;
    private DABusinessOrganization[] orgList;
    private Map pkgsMap;
    private String[] pkgNames;
    private String[] orgNames;
    private String[] orgDNs;
    private String filter;
    /**
     * Untyped extra value for an operation; the reader must cast it to whatever type the writer
     * stored.
     */
    private Object arg;
    /**
     * Starts as true, so a context whose switch is never set asks for service packages that are
     * already in use as well.
     */
    private boolean _getAlreadyUsedSp = true;
        
    /**
     * Default constructor
     */
    public OrganizationModelContext() {
    }
    
    /**
     * Constructs with an OperationName
     *
     * @param op operation name string
     */
    public OrganizationModelContext(String op) {
        // Goes through the setter, so both constructors leave the same state apart from the
        // operation name.
        setOperationName(op);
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
     * @param op operation name string
     */
    public void setOperationName(String op) {
        operationName = op;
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
     * @param org org name
     */
    public void setOrganizationName(String org) {
        organizationName = org;
    }
    
    /**
     * The DN is kept apart from the organization name; setting one leaves the other unchanged.
     */
    public void setOrganizationDn(String theDn) {
        this._organizationDn = theDn;
    }
    
    public String getOrganizationDn() {
        return this._organizationDn;
    }
    
    /** Sets the provider packages allocation selected by user.
     *
     * @param allocation The allocation of the service packages
     */
    public void setPkgsAllocation(int[] allocation) {
        // Stored as given and not copied; null is accepted and is returned as null by the getter.
        this.pkgsAllocation = allocation;
    }
    
    /** Returns current allocation of the service packages.
     *
     * @return The allocation of the service packages
     */
    public int[] getPkgsAllocation() {
        return pkgsAllocation;
    }
    
    /** Sets the orgs Array selected by user for operation.
     *
     * @param orgs The array of selected orgs.
     */
    public void setOrgsSelected(int[] orgs) {
        this.orgsSelected = orgs;
    }
    
    /** Returns the selected orgs.
     *
     * @return Array of selected orgs.
     */
    public int[] getOrgsSelected() {
        return orgsSelected;
    }

    /** Sets the packagesName/packagesStatus  map
     *
     * @param m The packageNames/PkgsAllocates map
     */
    public void setPkgsMap(Map m) {
        // The map is stored as given; its keys and values are whatever the caller put in, with no
        // checks here.
        pkgsMap = m;
    }
    
    /** Returns packageNames/pkgsAllocation map
     *
     * @return The packageNames/pkgsAllocation map
     */
    public Map getPkgsMap() {
        return pkgsMap;
    }
    
    /** Sets the current org list
     *
     * @param orgs The org list
     */
    public void setOrgList(DABusinessOrganization[] orgs) {
        orgList = orgs;
    }
    
    /** Returns current org list
     *
     * @return The org list
     */
    public DABusinessOrganization[] getOrgList() {
        return orgList;
    }
    
    /** Sets the provider packages name List.
     *
     * @param names An array of service packages names
     */
    public void setPkgNames(String[] names) {
        pkgNames = names;
    }
    
    /** Returns the current provider packages name list.
     *
     * @return The array of service packages names
     */
    public String[] getPkgNames() {
        return pkgNames;
    }
    
    /** Sets the orgNames for the operation.
     *
     * @param names An array of organization context names.
     */
    public void setOrgNames(String[] names) {
        orgNames = names;
    }
    
    /** Returns the orgNames for the operation.
     *
     * @return The array of organization context names.
     */
    public String[] getOrgNames() {
        return orgNames;
    }
    
    /** Sets the orgDNs for the operation and clears the orgNames.
     *
     * @param names An array of organization DNs.
     */
    public void setOrgDNs(String[] names) {
        // Names are cleared first, so a reader that finds orgNames null after this call should use
        // the DNs. Setting names afterwards does not clear the DNs, so both can then be set at
        // once.
        orgNames = null;
        orgDNs = names;
    }
    
    /** Return the current orgDNs of the operation
     *
     * @return The arrays of organization DNs
     */
    public String[] getOrgDNs() {
        return orgDNs;
    }
    
    /** Sets the search filter for this operation.
     *
     * @param s The search filter
     */
    public void setFilter(String s) {
        filter = s;
    }
    /** Returns the search filter set for this operation.
     *
     */
    public String getFilter() {
        return filter;
    }
    
    /** Sets an arbitrary object for this operation.
     *
     * @param o An arg for this operation.
     */
    public void setArg(Object o) {
        arg = o;
    }
    /** Returns an arbitrary object for this operation.
     *
     */
    public Object getArg() {
        return arg;
    }
    
    /** Getter method for switch to control whether we
     * get already used service packages.
     * @return The switch value
     */
    public boolean getAlreadyUsedSpSwitch() {
        return this._getAlreadyUsedSp;
    }
    
    /** Setter method for switch to control whether we
     * get already used service packages.
     * @param theSwitch The switch value
     */
    public void setAlreadyUsedSpSwitch(boolean theSwitch) {
        this._getAlreadyUsedSp = theSwitch;
    }
}
