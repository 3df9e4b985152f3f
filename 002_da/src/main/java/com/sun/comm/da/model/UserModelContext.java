package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;

import java.util.HashMap;
import java.util.Vector;

/**
 * <code>UserModelContext</code> is used by 
 * UI classes to specify the operation to perform on
 * a user.
 */
public class UserModelContext  implements ModelExecutionContext{

    /** 
     * Add a user to the directory server.
     */
    public static final String OPERATION_ADD = "ADD";

    /**
     * Retrieve a user from the directory server under an organization
     * based on criteria.
     */
    public static final String OPERATION_RETRIEVE_ORG_USER =
                                "OPERATION_RETRIEVE_ORG_USER";

    /** 
     * Retrieve a user from the directory server that has logged in.
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_USER =
                                "OPERATION_RETRIEVE_LOGGEDIN_USER";

    /**
     * Retrieve a user from the directory server that has logged in with an 
     * organization context.
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_USER =
                                "OPERATION_RETRIEVE_LOGGEDIN_ORG_USER";

    /**
     * Retrieve all the users from the directory server under 
     * the provider organization.
     */
    public static final String OPERATION_RETRIEVE_ALL_ORG_USERS =
                                "OPERATION_RETRIEVE_ALL_ORG_USERS";

    /**
     * Retrieve all the users from the directory server under
     * the loggedin organization
     */
    public static final String OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS =
                                "OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS";
    
     /**
     * Retrieve users from the directory server base on search
     * criteria's under the provider organization.
     */
    public static final String OPERATION_RETRIEVE_ORG_USERS =
                                "OPERATION_RETRIEVE_ORG_USERS";
    /**
     * Retrieve users from the directory server base on search
     * criteria's under the loggedin organization.
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS =
                                "OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS";
    /**
     * Retrieve users from the directory server base on LDAP 
     * Filter under a specified organization context.
     */
    public static final String OPERATION_RETRIEVE_ORG_USERS_BY_FILTER = 
        "OPERATION_RETRIEVE_ORG_USERS_BY_FILTER";

    /**
     * Retrieve users from the directory server base on LDAP filter
     * under loggedin organization. An organization context is not needed.
     */
    public static final String OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER = 
        "OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER";

    /**
     * Retrieve a user by the supplied dn.
     */
    public static final String OPERATION_RETRIEVE_USER_BY_DN =
                                "OPERATION_RETRIEVE_USER_BY_DN";
    
    /**
     * Delete a user from the directory server.
     */
    public static final String OPERATION_DELETE_ORG_USER =
                                "OPERATION_DELETE_ORG_USER";
    /**
     * Delete a user from the directory server of the organization that loggedIn.
     */
    public static final String OPERATION_DELETE_LOGGEDIN_ORG_USER =
                                "OPERATION_DELETE_LOGGEDIN_ORG_USER";
    /**
     * Update operations have no descriptions of their own; the user to update comes from
     * setUserForUpdate.
     */
    public static final String OPERATION_UPDATE_USER =
                                "OPERATION_UPDATE_USER";
    public static final String OPERATION_UPDATE_LOGGEDIN_ORG_USER =
                                "OPERATION_UPDATE_LOGGEDIN_ORG_USER";
    
    /**
     * All fields stay null until set; none of the setters validate or copy their arguments.
     */
    private String operationName;
    private String organizationName;
    private String organizationDN;
    private String userUID;
    private String userDN;
    private String ldapFilter;

    /**
     * Raw HashMap of search attribute-value pairs, stored as a reference, so later changes by the
     * caller show through.
     */
    private HashMap searchAVPairs;
    private DAUser user;
    private DARole role;
    private Vector attributeList;

    /**Constructor */
    public UserModelContext() {
    }
    
    public String getOperationName() {
        return this.operationName;
    } 

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
   
    /**
     * No-op; the DN is not stored, so use setUserDN to set a user DN.
     */
    public void addUser(String userDN){
    }
      
    public String getOrganizationName() {
        return this.organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationDN() {
        return this.organizationDN;
    }

    public void setOrganizationDN(String organizationDN) {
        this.organizationDN = organizationDN;
    }

    public String getUserUID() {
        return this.userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID =userUID;
    }
    
    public void setUserDN(String userDN){
        this.userDN = userDN;
    }
    public String getUserDN(){
        return this.userDN;
    }
    public  void setSearchAVPairs(HashMap searchAVPairs){
	this.searchAVPairs = searchAVPairs;
    }

    public HashMap getSearchAVPairs(){
        return this.searchAVPairs;
    }

    /**
     * The same user field is read by getUserForUpdate; there is no separate field for added users.
     */
    public void setUserForUpdate(DAUser user){
	this.user= user;
    }
     public DAUser getUserForUpdate(){
         return this.user;
    }
     
     public void setAttributeList(Vector attributeList){
	this.attributeList= attributeList;
    }

     public Vector getAttributeList(){
        return this.attributeList;
    }
     
     public void setUserRole(DARole role){
	this.role= role;
    }
     public DARole getUserRole(){
         return this.role;
    }
    
    /**
     * The filter string is stored unchecked and is used by the BY_FILTER operations.
     */
    public void setLdapFilter(String ldapFilter) {
        this.ldapFilter = ldapFilter;
    }

    public String getLdapFilter() {
        return (this.ldapFilter);
    }
    
}
