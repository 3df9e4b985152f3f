package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DARole;

import java.util.HashMap;
import java.util.Vector;

/**
 * Generic execution context for group models.
 */
public class GroupModelContext implements ModelExecutionContext {
    
    /**
     * Operation names a group model compares against getOperationName(); the values are plain
     * strings, so two constants with equal text would be indistinguishable.
     */
    public static final String OPERATION_ADD = "ADD";
    public static final String OPERATION_RETRIEVE_ORG_GROUP = "OPERATION_RETRIEVE_ORG_GROUP";
    public static final String OPERATION_RETRIEVE_LOGGEDIN_USER = "OPERATION_RETRIEVE_LOGGEDIN_USER";
    /**
     * The LOGGEDIN variants work on the organization of the logged-in principal instead of one
     * named through setOrganizationName() or setOrganizationDN().
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP = "OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP";

    public static final String OPERATION_RETRIEVE_ALL_ORG_GROUPS = "OPERATION_RETRIEVE_ALL_ORG_GROUPS";
    public static final String OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_GROUPS = "OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_GROUPS";
    public static final String OPERATION_RETRIEVE_ORG_GROUPS = "OPERATION_RETRIEVE_ORG_GROUPS";
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS = "OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS";
    public static final String OPERATION_RETRIEVE_ORG_GROUPS_BY_FILTER = "OPERATION_RETRIEVE_ORG_GROUPS_BY_FILTER";
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS_BY_FILTER = "OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS_BY_FILTER";
    
    public static final String OPERATION_RETRIEVE_GROUP_BY_DN = "OPERATION_RETRIEVE_GROUP_BY_DN";
    
    public static final String OPERATION_DELETE_ORG_GROUP = "OPERATION_DELETE_ORG_GROUP";
    public static final String OPERATION_DELETE_LOGGEDIN_ORG_GROUP = "OPERATION_DELETE_LOGGEDIN_ORG_GROUP";
    public static final String OPERATION_UPDATE_GROUP = "OPERATION_UPDATE_GROUP";
    public static final String OPERATION_UPDATE_LOGGEDIN_ORG_GROUP = "OPERATION_UPDATE_LOGGEDIN_ORG_GROUP";

    /**
     * Every field starts as null and is only assigned by its setter; the context never checks that
     * the fields an operation needs have been set.
     */
    private String  operationName;
    private String  organizationName;
    private String  organizationDN;
    private String  groupName;
    private String  groupDN;
    private String  ldapFilter;
    /**
     * The map and the vector are stored by reference, so later changes by the caller are seen
     * through the getters.
     */
    private HashMap searchAVPairs;
    /**
     * Filled by setGroupForUpdate(); the name says it holds the group being updated.
     */
    private DAGroup group;
    /**
     * No getter or setter touches this field, so it stays null in every instance.
     */
    private DARole  role;
    private Vector  attributeList;
    
    /**
     * Default Constructor..
     */
    public GroupModelContext() {
    }
    
    /**
     * Returns the operation Name associated with the specific operation
     * @return the operation name
     */
    public String getOperationName() {
        // Null until setOperationName() is called.
        return this.operationName;
    }
    /**
     * Sets the operation Name associated with the specific operation
     * @param operation the operation name
     */
    public void setOperationName( String operation ) {
        operationName = operation;
    }
    /**
     * Returns the organization name
     * @return the organization name
     */    
    public String getOrganizationName() {
        return this.organizationName;
    }
    /**
     * Sets the organizationantion name
     * @param org the organization name
     */
    public void setOrganizationName( String org ) {
        organizationName = org;
    }
    /**
     * Returns the organizatioDN
     * @return the organization DN
     */
    public String getOrganizationDN() {
        return this.organizationDN;
    }
    /**
     * Sets the organizationDN
     * @param orgDN the organization DN
     */
    public void setOrganizationDN( String orgDN ) {
        organizationDN = orgDN;
    }
    /**
     * Returns the group name
     * @return the group name
     */
    public String getGroupName() {
        return this.groupName;
    }
    /**
     * Sets the group name
     * @param name the group name
     */
    public void setGroupName( String name ) {
        groupName = name;
    }

    /**
     * Sets the group DN
     * @param dn the group DN
     */
    public void setGroupDN( String dn ) {
        groupDN = dn;
    }
    /**
     * Returns the group DN
     * @return the group DN
     */
    public String getGroupDN() {
        return this.groupDN;
    }
    /**
     * Sets the attribute-value paris used for searching groups
     * @param avPairs the attribute-value search criteria
     */
    public void setSearchAVPairs( HashMap avPairs ) {
        // Stored without copying, and null is accepted.
        searchAVPairs = avPairs;
    }
    /**
     * Returns the attribute-value pairs used to search for groups
     * @return the attribute-value paris
     */
    public HashMap getSearchAVPairs() {
        return this.searchAVPairs;
    }
    /**
     * Sets the group to be used for update
     * @param group the group to be updated 
     */
    public void setGroupForUpdate( DAGroup group ) {
        this.group = group;
    }
    /**
     * Returns the group to be updated
     * @return the group to be updated
     */
    public DAGroup getGroupForUpdate() {
        return this.group;
    }
    /**
     * Sets the attribute list associated with the operation
     * @param attributeList the attributes to be set
     */
    public void setAttributeList( Vector attributeList ) {
        // Stored by reference, and null is accepted.
        this.attributeList = attributeList;
    }
    /**
     * Returns the attribute list
     * @return the attribute list
     */
    public Vector getAttributeList() {
        return this.attributeList;
    }
    /**
     * Sets the LDAP Filter
     * @param filter the LDAP filter
     */
    public void setLdapFilter( String filter ) {
        ldapFilter = filter;
    }
    /**
     * Returns the ldap Filter
     * @return the ldapFilter
     */
    public String getLdapFilter() {
        return this.ldapFilter;
    }
}
