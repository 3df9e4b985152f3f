package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DAResource;

import java.util.HashMap;
import java.util.Vector;

/**
 * Class holding required input data for Calendar Resources during operations
 * like retrieve, add, delete, search, update etc.
 */
public class CalendarResourceModelContext implements ModelExecutionContext {
    /**
     * This is the only operation constant whose value differs from its name, so code comparing
     * operation names must use the constant rather than a string spelled like the constant.
     */
    public static final String OPERATION_ADD = "ADD"; // NOI18N

    /**
     * operations related to organization container
     */
    public static final String OPERATION_RETRIEVE_ORG_RESOURCE = "OPERATION_RETRIEVE_ORG_RESOURCE"; // NOI18N
    /**
     * The LOGGEDIN variants are separate string values, so code that branches on one variant does
     * not also match the other.
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_RESOURCE = "OPERATION_RETRIEVE_LOGGEDIN_RESOURCE"; // NOI18N
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCE = "OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCE"; // NOI18N
    public static final String OPERATION_RETRIEVE_ALL_ORG_RESOURCES = "OPERATION_RETRIEVE_ALL_ORG_RESOURCES"; // NOI18N
    public static final String OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_RESOURCES = "OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_RESOURCES"; // NOI18N
    public static final String OPERATION_RETRIEVE_ORG_RESOURCES = "OPERATION_RETRIEVE_ORG_RESOURCES"; // NOI18N
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES = "OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES"; // NOI18N
    public static final String OPERATION_RETRIEVE_ORG_RESOURCES_BY_FILTER = "OPERATION_RETRIEVE_ORG_RESOURCES_BY_FILTER"; // NOI18N
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES_BY_FILTER = "OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES_BY_FILTER"; // NOI18N
    public static final String OPERATION_RETRIEVE_RESOURCE_BY_DN = "OPERATION_RETRIEVE_RESOURCE_BY_DN"; // NOI18N
    public static final String OPERATION_DELETE_ORG_RESOURCE = "OPERATION_DELETE_ORG_RESOURCE"; // NOI18N
    public static final String OPERATION_DELETE_LOGGEDIN_ORG_RESOURCE = "OPERATION_DELETE_LOGGEDIN_ORG_RESOURCE"; // NOI18N
    public static final String OPERATION_UPDATE_RESOURCE = "OPERATION_UPDATE_RESOURCE"; // NOI18N
    public static final String OPERATION_UPDATE_LOGGEDIN_ORG_RESOURCE = "OPERATION_UPDATE_LOGGEDIN_ORG_RESOURCE"; // NOI18N

    /**
     * Every field starts as null, and each getter returns null until the matching setter has been
     * called. No setter checks its argument, so null can also be set on purpose.
     */
    private String operationName; // Name of the operation to be executed
    private String organizationName; // Name of the organization in which operation to be executed
    private String organizationDN; // DN of the organization in which operation to be executed
    private String rsrcUID; // UID of calendar resource
    private String rsrcDN; // DN of calendar resource
    private String ldapFilter; // LDAP filter for search
    private HashMap searchAVPairs; // used for searching Calendar Resource based on specific attribute
    private DAResource rsrc; // Resource for updating
    private Vector attributeList; // List of attributes

    /**
     * This method sets the operation name
     *
     * @param operation operation name
     */
    public void setOperationName(String operation) {
        // Any string is accepted, including one that matches none of the OPERATION_ constants.
        // Callers should pass one of those constants so the value matches what is compared
        // against.
        this.operationName = operation;
    }

    /**
     * This method returns the operation name
     *
     * @return  operation name
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * This method sets the organization name
     *
     * @param org organization name
     */
    public void setOrganizationName(String org) {
        this.organizationName = org;
    }

    /**
     * This method returns the organization name
     *
     * @return  organization name
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * This method sets the organization DN
     *
     * @param orgDN organization DN
     */
    public void setOrganizationDN(String orgDN) {
        this.organizationDN = orgDN;
    }

    /**
     * This method returns the organization DN
     *
     * @return organization DN
     */
    public String getOrganizationDN() {
        return organizationDN;
    }

    /**
     * This method sets the name of UID
     *
     * @param uid UID
     */
    public void setUID(String uid) {
        // The UID and the DN of the resource are stored separately and are never derived from each
        // other. Setting one leaves the other unchanged.
        rsrcUID = uid;
    }

    /**
     * This method returns the UID
     *
     * @return UID
     */
    public String getUID() {
        return rsrcUID;
    }

    /**
     * This method sets the name of DN
     *
     * @param dn DN
     */
    public void setDN(String dn) {
        rsrcDN = dn;
    }

    /**
     * This method returns the DN
     *
     * @return DN
     */
    public String getDN() {
        return rsrcDN;
    }

    /**
     * This method sets the search AV pairs
     *
     * @param avPairs search AV pairs
     */
    public void setSearchAVPairs(HashMap avPairs) {
        // The map itself is stored, not a copy. Changes the caller makes to it afterwards are seen
        // through getSearchAVPairs. The map is untyped, so its key and value types are not checked
        // here.
        this.searchAVPairs = avPairs;
    }

    /**
     * This method returns the search AV pairs
     *
     * @return search AV pairs
     */
    public HashMap getSearchAVPairs() {
        return searchAVPairs;
    }

    /**
     * This method sets the resource for update
     *
     * @param rsrc Resource for update
     */
    public void setResourceForUpdate(DAResource rsrc) {
        // The same DAResource instance is kept and returned by getResourceForUpdate, so later
        // changes to that object show up here too.
        this.rsrc = rsrc;
    }

    /**
     * This method returns the resource for update
     *
     * @return Resource for update
     */
    public DAResource getResourceForUpdate() {
        return rsrc;
    }

    /**
     * This method sets the attribute list
     *
     * @param attributeList list of attributes
     */
    public void setAttributeList(Vector attributeList) {
        // The Vector reference is stored as given, so the caller and this context share one list.
        // Its element type is not checked.
        this.attributeList = attributeList;
    }

    /**
     * This method returns the attribute list
     *
     * @return list of attributes
     */
    public Vector getAttributeList() {
        return this.attributeList;
    }

    /**
     * This method sets the filter for search
     *
     * @param filter search filter
     */
    public void setLdapFilter(String filter) {
        // The filter text is kept exactly as given and is not parsed or validated here.
        this.ldapFilter = filter;
    }

    /**
     * This method returns the filter set for search
     *
     * @return search filter
     */
    public String getLdapFilter() {
        return ldapFilter;
    }
}
