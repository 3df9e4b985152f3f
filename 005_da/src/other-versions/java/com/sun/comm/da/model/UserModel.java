/*
 * Backs user screens by creating, reading, updating and deleting directory users through a
 * DAConnection obtained from the current DAPrincipal. Each public operation first calls
 * getPrincipal and then getConnection, which fill the daPrincipal and daConnection fields, and
 * then resolves a target organization into the org field, either by a role-scoped search or from
 * the login organization. retrieve and delete pick their branch from the context's operation name
 * and leave results in the user or userList fields, which getUser, getUserList and getOrganization
 * return afterwards. insert builds a new DAUser from model values, assigns packages, a role and
 * the GAB flag, and maps creation failures to codes read through getErrorCode.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserModel
        extends DABaseModel {
    /**
     * Set by getPrincipal and read by getConnection, so it stays null until an operation has run
     * getPrincipal.
     */
    private DAPrincipal daPrincipal = null;
    /**
     * Set by getConnection, which every public operation calls before using it; isAllowed and
     * canCreateSPAof rely on that earlier refresh rather than fetching a connection themselves.
     */
    private DAConnection daConnection = null;
    
    /**
     * Target organization filled by getOrganization, getLoginOrganization or
     * getOrganizationAccordingToRole. retrieveUser, deleteUser and the list searches work beneath
     * its DN. insert uses a local variable of the same name and leaves this field untouched.
     */
    private DAOrganization org   = null;
    /**
     * Single user left by retrieve or by the lookups behind delete; getUser throws while it is
     * still null.
     */
    private DAUser      user     = null;
    /**
     * Replaced with a fresh list by each list-style retrieve branch; it stays null until one of
     * those branches has run.
     */
    private ArrayList   userList = null;
    /**
     * Attributes requested in single-user searches, taken from the context, or an empty vector
     * when the context supplies none.
     */
    private Vector      attributeList = null;
    
    // create errors
    public static final int ERR_OK                  = 0;
    /**
     * Codes stored in error by insert. Later assignments within the same call overwrite earlier
     * ones, so the last matching case decides what getErrorCode reports.
     */
    public static final int ERR_USER_ALREADY_EXISTS = 1;
    public static final int ERR_MAIL_ALREADY_USED   = 2;
    public static final int ERR_MAIL_MALFORMED      = 3;
    public static final int ERR_ORG_NOT_FOUND       = 4;
    public static final int ERR_NOT_PERMITTED       = 5;
    public static final int ERR_GET_ADMIN_ROLE      = 6;
    public static final int ERR_SET_ROLE            = 7;
    public static final int ERR_SPCOUNT_MAX         = 8;
    /**
     * Starting value for a failed createUser, kept when none of its error codes matches a known
     * case.
     */
    public static final int ERR_UNKNOWN             = -1;
    /**
     * Starts as ERR_OK, and insert assigns it only on failure paths, so it is meaningful to read
     * after insert has thrown a ModelControlException.
     */
    private int error = ERR_OK;
    
    /** type of service package assigment - not SPA */
    public static final int NOT_SPA = 0;
    
    /** type of service package assigment - SPA assignment can be allowed */
    public static final int SPA_ALLOWED = 1;
    
    /** type of service package assigment - SPA assignment is not allowed */
    public static final int SPA_NOT_ALLOWED = 2;
    
    /** whether users added via jato are included in the GAB. this flag is set during initialization */
    private static boolean addNewUserToGAB = false;

    private static Logger logger = DALogger.getLogger("da.users");
    
    /**
     * Reads user.addNewUserToGAB into the static flag shared by every UserModel. Boolean parsing
     * gives true only for "true" in any letter case, so "yes" yields false, and a missing property
     * keeps the previous value. It must run before insert for the setting to take effect.
     */
    public static void initialize (Properties props) {
        String strAddNewUserToGAB = props.getProperty("user.addNewUserToGAB");
        if(strAddNewUserToGAB != null){
            addNewUserToGAB = new Boolean(strAddNewUserToGAB).booleanValue();
        }
        
        logger.info("Add new user to GAB on new user is [" + addNewUserToGAB +"]");
        
    }
    
    /**
     * Reports the static flag set by initialize; insert uses it to choose the psIncludeingab
     * value.
     */
    public boolean isAddNewUserToGAB(){
        return addNewUserToGAB;
    }
    
    public UserModel() {
        // NS Logger
        logger.finer("[PL] UserModel constructor called");
    }
    
    public UserModel(String modelName) {
        super(modelName);
    }
    
    /**
     * Creates a user from this model's field values in an organization chosen by the logged-in
     * administrator's role, then returns null. Failures raise ModelControlException after setting
     * error, so callers read getErrorCode to tell the causes apart.
     */
    public Object insert(ModelExecutionContext meCtx) throws com.meltatra.jato.model.ModelControlException {
        
        DABusinessOrganization org = null;
        logger.entering("[PL] { UserModel", "insert()");
        
        // getPrincipal must come before getConnection, which reads daPrincipal; a missing
        // connection throws DAGUIException here.
        this.getPrincipal();
        this.getConnection();
        
        DAUser loggedinUser = daConnection.getLoggedInUser();
        // This single role governs both which organization can be targeted and which admin role
        // may be granted further down.
        DARole role = DAGUIRole.getHighestRole(loggedinUser.getRoles());
        
        try {
            // OUA: logged-in user can create users in her org only
            if(role.isOrgAdmin()){
                logger.finer("[PL] logged in user role: OUA");
                
                // An organization administrator always creates in the login organization; the
                // organization name in the context is not consulted on this branch.
                org = (DABusinessOrganization) daConnection.getLoginOrganization();
                
                // NS Logger
                logger.finer("[PL] OUA organization dn: " + org.getDN());
                
            // SPA: logged-in user can create users in orgs within it's super org
            } else if(role.isProviderAdmin()){
                logger.finer("[PL] logged in user role: SPA");
                
                // Only the first provider organization of the connection is used as the search
                // root.
                DAProviderOrganization provider = daConnection.getProviderOrganization()[0];
                
                // NS Logger
                logger.finer("[PL] provider organization dn: " + provider.getDN());
                
                // find the organization in which we want to create a user
                Hashtable avPair = new Hashtable(1);
                // Matches on the organization's o attribute using the name from the context; meCtx
                // must be a UserModelContext, or the cast throws ClassCastException.
                avPair.put("o", ((UserModelContext) meCtx).getOrganizationName());
                
                DASearchConstraint search = new DASearchConstraint(null,
                        DASearchConstraint.SUBTREE_SCOPE, avPair);
                
                DASearchResults result = provider.searchOrganization(search);
                
                // An empty result sets ERR_ORG_NOT_FOUND. The ModelControlException thrown here is
                // not caught by the DAException or UnsupportedOperationException handlers below,
                // so it propagates unchanged.
                if (!result.hasMoreElements()) {
                    error = ERR_ORG_NOT_FOUND;
                    
                    // NS Logger
                    logger.severe("[PL] SPA: organization not found (???)");
                    
                    throw new ModelControlException("create user - organization not found (SPA)");
                }
                
                // When several organizations share the name, the first result returned by the
                // search is used.
                org = (DABusinessOrganization)result.nextElement();
                
                // NS Logger
                logger.finer("[PL] SPA: organization dn: " + org.getDN());
            
            // TLA: logged-in user can create users in orgs within the whole tree
            } else if(role.isTopLevelAdmin()){
                logger.finer("[PL] logged in user role: TLA");
                
                // The business organization looked up with an empty name is used as the search
                // root for a top-level administrator.
                DAOrganization topOrg = daConnection.getBusinessOrganization("");
                
                // NS Logger
                logger.finer("[PL] top level organization dn: " + topOrg.getDN());
                
                // find the organization in which we want to create a user
                Hashtable avPair = new Hashtable(1);
                avPair.put("o", ((UserModelContext) meCtx).getOrganizationName());
                
                DASearchConstraint search = new DASearchConstraint(null,
                        DASearchConstraint.SUBTREE_SCOPE, avPair);
                
                DASearchResults result = topOrg.searchOrganization(search);
                
                if (!result.hasMoreElements()) {
                    error = ERR_ORG_NOT_FOUND;
                    
                    // NS Logger
                    logger.severe("[PL] TLA: organization not found (???)");
                    
                    throw new ModelControlException("create user - organization not found (TLA)");
                }
                
                org = (DABusinessOrganization)result.nextElement();
                
                // NS Logger
                logger.finer("[PL] TLA: organization dn: " + org.getDN());
            
            // user is none of the above
            } else {
                // Any role other than the three admin kinds is refused with ERR_NOT_PERMITTED
                // before any user data is read.
                error = ERR_NOT_PERMITTED;
                
                // NS Logger
                logger.severe("[PL] can't determine logged in user role (OUA,SPA,TLA)");
                
                throw new ModelControlException("create user - couldn't determine the logged in user role");
            }
            
        } catch (DAException e) {
            // Lookup failures from the directory API are all reported as ERR_ORG_NOT_FOUND,
            // whatever the underlying cause.
            error = ERR_ORG_NOT_FOUND;
            
            // NS Logger
            logger.severe("[PL] DAException while getting org: " + e.getMessage());
            
            throw new ModelControlException("create user - organization not found: " + e.getMessage());
        } catch (UnsupportedOperationException e) {
            // Handled the same way as a DAException: ERR_ORG_NOT_FOUND, and the message is carried
            // into the ModelControlException.
            error = ERR_ORG_NOT_FOUND;
            
            // NS Logger
            logger.finer("[PL] UnsupportedOperationException while getting org: " + e.getMessage());
            throw new ModelControlException("create user - organization not found: " + e.getMessage());
        }
        
        logger.info("[PL] trying to create user in organization " + org.getName());
        
        // The type is read only for logging and does not change any of the steps below.
        Object orgType = org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
        
        logger.finer("[PL] organization type: " + orgType);
        
        // The local user and org shadow the fields of the same names, so insert never changes what
        // getUser or getOrganization return.
        DAUser      user = new DAUser();
        String      value = null;
        
        // First name, last name, display name, login id and password are set unconditionally, even
        // when the value is null or empty; the optional fields further down are set only when
        // non-empty.
        value = (String) getValue("FirstName");
        user.setFirstName(value);
        
        logger.finer("[PL] givenname: " + value);
        
        value = (String) getValue("LastName");
        user.setLastName(value);
        
        logger.finer("[PL] sn: " + value);
        
        value = (String) getValue("DisplayName");
        user.setAttributeValues(DAConstants.FULL_NAME, value);
        
        logger.finer("[PL] cn: " + value);
        
        // login id (e.g.: uid)
        value = (String) getValue("LoginID");
        user.setAttributeValues(DAConstants.LOGIN_ID, value);
        
        logger.finer("[PL] " + DAConstants.LOGIN_ID + ": " + value);
        
        // user password
        value = (String) getValue("Password");
        user.setAttributeValues(DAConstants.PASSWORD, value);
        
        // Logs a fixed mask instead of the password value.
        logger.finer("[PL] userpassword: ****");
        
        value = (String) getValue("Description");
        
        logger.finer("[PL] description: " + value);
        
        // Skips null and empty strings so that blank form fields add no attribute; the same test
        // guards each optional field down to MailStatus.
        if (value != null && value.length() > 0)
            user.setAttributeValues("description", value);
        
        value = (String) getValue("Department");
        
        logger.finer("[PL] departmentnumber: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("departmentnumber", value);
        
        value = (String) getValue("JobTitle");
        
        logger.finer("[PL] title: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("title", value);
        
        value = (String) getValue("PreferredLanguage");
        
        logger.finer("[PL] preferredlanguage: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("preferredlanguage", value);
        
        value = (String) getValue("Street");
        
        logger.finer("[PL] street: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("street", value);
        
        value = (String) getValue("City");
        
        logger.finer("[PL] l: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("l", value);
        
        value = (String) getValue("PostalCode");
        
        logger.finer("[PL] postalcode: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("postalcode", value);
        
        value = (String) getValue("PostalBoxOffice");
        
        logger.finer("[PL] postofficebox: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("postofficebox", value);
        
        value = (String) getValue("State");
        
        logger.finer("[PL] st: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("st", value);
        
        value = (String) getValue("Telephone");
        
        logger.finer("[PL] telephonenumber: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("telephonenumber", value);
        
        value = (String) getValue("Fax");
        
        logger.finer("[PL] facsimiletelephonenumber: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("facsimiletelephonenumber", value);
        
        value = (String) getValue("MailHost");
        
        logger.finer("[PL] mailhost: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("mailhost", value);
        
        value = (String)getValue("Email");
        
        logger.finer("[PL] mail: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("mail", value);
        
        value = (String)getValue("EmailAliases");
        
        logger.finer("[PL] mailalternateaddress: " + value);
        
        // Aliases may be separated by spaces, commas or line breaks, so "first, second\nthird"
        // yields three mailalternateaddress values. An empty string passes the null check, but the
        // tokenizer then yields no tokens, so nothing is added.
        if (value != null) {
            StringTokenizer aTokenizer = new StringTokenizer(value, " ,\n\r");
            
            String aValue = null;
            while (aTokenizer.hasMoreTokens()) {
                aValue = aTokenizer.nextToken().trim();
                
                user.addAttributeValue("mailalternateaddress", aValue);
            }
        }
        
        value = (String)getValue("LocalInbox");
        
        logger.finer("[PL] maildeliveryoption: " + value);
        
        // Only the exact string "true" enables local delivery. Because addAttributeValue is used,
        // this option and the forwarding option can coexist as two maildeliveryoption values.
        if (value != null && value.equals("true")) {
            user.addAttributeValue("maildeliveryoption",
                    "mailbox");
        }
        
        value = (String)getValue("Forwarding");
        
        logger.finer("[PL] mailforwardingaddress: " + getValue("ForwardingAddress"));
        
        // When forwarding is on, ForwardingAddress is split at commas only and each piece is
        // trimmed, so "one, two" becomes "one" and "two". Spaces inside a piece are not
        // separators, unlike in EmailAliases.
        if (value != null && value.equals("true")) {
            user.addAttributeValue("maildeliveryoption",
                    "forward");
            
            value = (String)getValue("ForwardingAddress");
            
            int len = value.length();
            int j, i=0;
            
            // comma separated list of forwarding addresses
            while ((j = value.indexOf(',',i)) != -1){
                user.addAttributeValue("mailforwardingaddress",value.substring(i,j).trim());
                i = j+1;
            }
            
            user.addAttributeValue("mailforwardingaddress",value.substring(i).trim());
        }
        
        value = (String)getValue("BillingID");
        
        logger.finer("[PL] inetSubscriberAccountId: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("inetsubscriberaccountId", value);
        
        value = (String)getValue("MailStatus");
        
        logger.finer("[PL] mailuserstatus: " + value);
        
        if (value != null && value.length() > 0)
            user.setAttributeValues("mailuserstatus", value);
        
        // ServicePackages is read as an array of package names, which are logged one by one and
        // then handed to assignServicePackages on the in-memory user before it is created.
        String[] pkgNames = (String[])getValue("ServicePackages");
        
        for (int i = 0; i < pkgNames.length; i++) {
            // NS Logger
            logger.finer("[PL] service package: " + pkgNames[i]);
        }
        
        try {
            user.assignServicePackages(pkgNames);
            
        } catch (Exception e) {
            // NS Logger
            logger.finer("[PL] assignServicePackages failed: " + pkgNames);
            
            // Any exception here is wrapped in a ModelControlException carrying the cause's
            // message; error is not assigned on this path.
            throw new ModelControlException("assignServicePackages() - " + e.getMessage());
        }
        
        // role
        String roleName = (String)getValue("Role");
        
        // NS Logger
        logger.finer("[PL] role selection: " + roleName);
        
        // Stays null when the Role value matches none of the three role names; in that case no
        // nsroledn attribute is added, and the user is created without an admin role.
        String roleToAdd = null;
        
        if (roleName.equals("cn=Organization Admin Role")) {
            // NS Logger
            logger.finer("[PL] role to add: OUA");
            
            // Any administrator who reached this point may grant the organization admin role,
            // whose DN comes from the target organization itself.
            roleToAdd = org.getAdminRole().getRoleDN();
            
        } else if (roleName.equals("cn=Provider Admin Role")) {
            // NS Logger
            logger.finer("[PL] role to add: SPA");
            
            // Granting the provider admin role needs a logged-in provider or top-level
            // administrator; an organization administrator gets ERR_NOT_PERMITTED.
            if (!role.isProviderAdmin() && !role.isTopLevelAdmin()) {
                error = ERR_NOT_PERMITTED;
                
                // NS Logger
                logger.severe("[PL] logged in user role may not assign role: " + roleName);
                
                throw new ModelControlException("create user - logged in user may not assign the selected role");
            }
            
            try {
                DAProviderOrganization provider = daConnection.getProviderOrganization()[0];
                
                roleToAdd = provider.getAdminRole().getRoleDN();
                
            } catch (DAException e) {
                // On a lookup failure the code records ERR_GET_ADMIN_ROLE but does not throw.
                // roleToAdd stays null, and creation continues without the role attribute.
                error = ERR_GET_ADMIN_ROLE;
                
                // NS Logger
                logger.severe("[PL] DAException while getting provider org: " + e.getMessage());
                
            }
            
        } else if (roleName.equals("cn=Top-level Admin Role")) {
            // NS Logger
            logger.finer("[PL] role to add: TLA");
            
            // Only a logged-in top-level administrator may grant the top-level role.
            if (!role.isTopLevelAdmin()) {
                error = ERR_NOT_PERMITTED;
                
                // NS Logger
                logger.severe("[PL] logged in user role may not assign role: " + roleName);
                
                throw new ModelControlException("create user - logged in user may not assign the selected role");
            }
            
            try {
                // The role DN is built from the TOP_LEVEL_ADMIN constant, a comma, and then the DN
                // of the business organization looked up with an empty name.
                roleToAdd = DAConstants.TOP_LEVEL_ADMIN + "," + daConnection.getBusinessOrganization("").getDN();
                
            } catch (DAException e) {
                error = ERR_GET_ADMIN_ROLE;
                
                // NS Logger
                logger.severe("[PL] DAException while getting top level org: " + e.getMessage());
            }
        }
        
        // NS Logger
        logger.finer("[PL] role dn: " + roleToAdd);
        
        if (roleToAdd != null) {
            try {
                user.addAttribute(new DAAttribute("nsroledn",
                        2, roleToAdd));
                
            } catch (Exception e) {
                // Any exception while attaching the role sets ERR_SET_ROLE and aborts creation.
                error = ERR_SET_ROLE;
                
                // NS Logger
                logger.severe("[PL] addAttribute(nsroledn) failed for: " + roleToAdd);
                
                throw new ModelControlException("addAttribute() - " + e.getMessage());
            }
        }
        
        // psIncludeingab is always written, as the string "true" or "false", according to the
        // static flag from initialize.
        if(isAddNewUserToGAB()){
            user.addAttribute(new DAAttribute("psIncludeingab",Boolean.TRUE.toString()));
            logger.finer("[PL] psIncludeingab: true");
            
        }else{
            user.addAttribute(new DAAttribute("psIncludeingab",Boolean.FALSE.toString()));
            logger.finer("[PL] psIncludeingab: false");
        }
        
        try {
            // All attributes collected above are sent to the organization in this single
            // createUser call.
            org.createUser(user);
            
        } catch (DAException e) {
            // NS Logger
            logger.severe("[PL] user not created - org.createUser() failed: " + e.getMessage());
            
            // error starts at ERR_UNKNOWN and is then refined by three code sources, checked in
            // the order DA, IS, LDAP. A later match overwrites an earlier one, so a DA code of
            // 5035 followed by an LDAP code of 68 ends as ERR_USER_ALREADY_EXISTS. A failure with
            // no recognised code stays ERR_UNKNOWN.
            int aErrorCodeInt = ERR_UNKNOWN;
            error = aErrorCodeInt;
            String errorCode = e.getDAErrorCode();
            
            if (errorCode != null) {
                // NS Logger
                logger.severe("[PL] DA error - code: " + errorCode);
                
                // The DA code is parsed as an integer; numbers other than the two cases below fall
                // to the default branch and leave the value set so far.
                aErrorCodeInt = Integer.parseInt(errorCode);
                
                switch(aErrorCodeInt){
                    case 5035: {
                        // email was alread used
                        error = ERR_MAIL_ALREADY_USED;
                        
                        break;
                    }
                    
                    case 5004: {
                        // DA exception for exceeded SP count
                        error = ERR_SPCOUNT_MAX;
                        
                        break;
                    }
                    
                    default:
                        break;
                }
            }
            
            // IS and LDAP codes are compared as strings rather than parsed.
            errorCode = e.getISErrorCode();
            
            if (errorCode != null) {
                // NS Logger
                logger.severe("[PL] IS error - code: " + errorCode);
                
                if (errorCode.equals("976")) {
                    // email is malformed
                    error = ERR_MAIL_MALFORMED;
                    
                } else if (errorCode.equals("328")) {
                    // user already exists
                    error = ERR_USER_ALREADY_EXISTS;
                }
            }
            
            errorCode = e.getLDAPErrorCode();
            
            if (errorCode != null) {
                // NS Logger
                logger.severe("[PL] LDAP error - code: " + errorCode);
                
                if (errorCode.equals("68")) {
                    // user already exists
                    error = ERR_USER_ALREADY_EXISTS;
                }
            }
            
            // The exception is always rethrown after mapping, so insert never returns normally
            // once createUser fails.
            throw new ModelControlException("createUser() - " + e.getMessage());
        }
        
        logger.exiting("[PL] } UserModel", "insert()");
        
        return null;
    }
    
    private void getPrincipal() throws com.meltatra.jato.model.ModelControlException {
        
        // Caches the current principal so that getConnection can read it; it must run before
        // getConnection.
        daPrincipal = DAPrincipal.getPrincipal();
    }
    
    private void getConnection() throws com.meltatra.jato.model.ModelControlException {
        // Takes the connection from the cached principal and raises DAGUIException with the key
        // daconnectionnotavailable when there is none.
        daConnection = daPrincipal.getDAConnection();
        if (null == daConnection) {
            throw new DAGUIException("daconnectionnotavailable", "users");
        }
    }
    
    /**
     * Resolves orgDN into the org field. With SPOScope viewing rights, it searches by borgdn and
     * takes the first match. Without those rights, orgDN is ignored and the login organization is
     * used. Every failure, including a NullPointerException during the search, becomes
     * DAGUIException user.organizationnotfound.
     */
    private void getOrganization(String orgDN) throws com.sun.comm.da.common.DAGUIException {
        logger.entering("UserModel", "getOrganization(String orgName)");
        DASearchResults orgTab  = null;
        
        try {
            if( DAPrincipal.getPrincipal().canView("SPOScope") ){
                DAOrganization organization = null;
                DAUser 			loggedUser	 =	null;
                DARole    		userRole   = null;
                loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
                userRole = DAGUIRole.getHighestRole(loggedUser.getRoles());
                
                // The role decides the search root: top-level administrators search from the
                // business organization looked up with an empty name, and everyone else searches
                // from the principal's provider organization.
                if(userRole.isTopLevelAdmin()){
                    organization = (DAOrganization) DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
                    
                }else{
                    organization	= (DAOrganization) DAPrincipal.getPrincipal().getProviderOrganization();
                }
                
                HashMap aAvPairs = new HashMap();
                aAvPairs.put("borgdn", orgDN);
                DASearchConstraint constraint = new DASearchConstraint(organization.getDN(),
                        DASearchConstraint.SUBTREE_SCOPE, aAvPairs);
                
                logger.finest("Searching for organization [" + orgDN + "]");
                orgTab = organization.searchOrganization(constraint);
                
                // A null result and an empty result are reported the same way, so callers see one
                // error key for every not-found case.
                if (orgTab == null || !orgTab.hasMoreElements()) {
                    logger.fine("Organization not found");
                    throw new DAGUIException("user.organizationnotfound", "users");
                }
                
                // Get the organization
                org = (DAOrganization)orgTab.nextElement();
            }else{
                org	= (DAOrganization) DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
            }
            
            logger.fine("Organization name: " + org.getName());
            
        } catch (DAException e) {
            logger.log(Level.SEVERE, "Error retrieving business org", e);
            
            throw new DAGUIException("user.organizationnotfound", "users");
        } catch (NullPointerException e2) {
            logger.log(Level.SEVERE, "Error retrieving business org... probably due to search in canned mode...", e2);
            
            throw new DAGUIException("user.organizationnotfound", "users");
        }
        
        logger.exiting("UserModel", "getOrganization(String orgDN)");
    }
    
    private void getLoginOrganization() throws com.sun.comm.da.common.DAGUIException {
        // Sets org to the connection's login organization. getConnection must have run first, and
        // DAGUIException is thrown when the connection has no login organization.
        logger.entering("UserModel", "getLoginOrganization()");
        
        org = daConnection.getLoginOrganization();
        
        if (null == org) {
            logger.severe("Login organization not found...");
            throw new DAGUIException("user.organizationnotfound", "users");
        }
        logger.exiting("UserModel", "getLoginOrganization()");
    }
    
    /**
     * Finds the user whose UID equals the context's UID under org's DN, which must already be set.
     * Each result overwrites the user field and increments a counter. Exactly one match is
     * required, so zero matches and two matches sharing a UID both throw user.usernotfound.
     */
    private void retrieveUser(UserModelContext ctx) throws ModelControlException {
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        int length = 0;
        
        avPairs = new HashMap();
        avPairs.put(DAConstants.UID, ctx.getUserUID());
        //Get the attributes
        attributeList = ctx.getAttributeList();
        if(attributeList == null){
            attributeList = new Vector();
        }
        
        logger.fine("org dn: " + org.getDN());
        logger.fine("uid: " + ctx.getUserUID());
        
        constraint = new DASearchConstraint(org.getDN(),
                DASearchConstraint.SUBTREE_SCOPE, avPairs, attributeList);
        
        try {
            results = org.searchUsers(constraint);
            if (results != null) {
                while (results.hasMoreElements()) {
                    user = (DAUser)results.nextElement();
                    length++;
                }
            }
        } catch (Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("user.usernotfound", "users");
        }
        
        logger.fine("result length = " + length);
        
        if (length != 1) {
            logger.fine("Zero or multiple users with the same uid has been found...");
            throw new DAGUIException("user.usernotfound", "users");
        }
    }

    /**
     * Performs the same single-user lookup as retrieveUser, but the attribute list also asks for
     * nsrole, nsroledn and uid, so the loaded user carries role data for the later isAllowed
     * check.
     */
    private void retrieveUserWithRoles(UserModelContext ctx) throws ModelControlException {
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        int length = 0;
        Vector rolesList = new Vector();
        
        avPairs = new HashMap();
        avPairs.put(DAConstants.UID, ctx.getUserUID());
        //Get the attributes
        attributeList = ctx.getAttributeList();
        if(attributeList == null){
            attributeList = new Vector();
        }
        // These are appended to the list taken from the context, so the search requests them even
        // when the context asked for no attributes.
        attributeList.add("nsrole");
        attributeList.add("nsroledn");
        attributeList.add("uid");

        logger.fine("org dn: " + org.getDN());
        logger.fine("uid: " + ctx.getUserUID());
        
        constraint = new DASearchConstraint(org.getDN(),
                DASearchConstraint.SUBTREE_SCOPE, avPairs, attributeList);
        
        try {
            results = org.searchUsers(constraint);
            if (results != null) {
                while (results.hasMoreElements()) {
                    user = (DAUser)results.nextElement();
                    length++;
                }
            }
        } catch (Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("user.usernotfound", "users");
        }
        
        logger.fine("result length = " + length);
        
        if (length != 1) {
            logger.fine("Zero or multiple users with the same uid has been found...");
            throw new DAGUIException("user.usernotfound", "users");
        }
    }
    
    
    /**
     * Loads the user directly by the context's DN through the connection, without searching under
     * org. Any lookup exception, or a null result, raises user.usernotfound.
     */
    private void retrieveUserByDN(UserModelContext ctx) throws ModelControlException {
        logger.fine("GO - user dn: " + ctx.getUserDN());
        try {
            user = DAPrincipal.getPrincipal().getDAConnection().getUser(ctx.getUserDN());
            if(user != null){
                logger.fine("GO - user found by dn: " + user.getUId());
                }
            
        } catch (Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("user.usernotfound", "users");
        }
        
        if (user == null) {
            throw new DAGUIException("user.usernotfound", "users");
        }
    }
    
    /**
     * Decides whether the logged-in user may delete the user field, which must already be loaded
     * with roles. Deleting one's own entry is always refused. Otherwise it returns true if some
     * role of the logged-in user compares at least equal to every role of the target under
     * DAGUIRole.compare. A target without roles is always allowed, and a logged-in user without
     * roles never is.
     */
    private boolean isAllowed(){
        DAUser    loggedInUser = daConnection.getLoggedInUser();
        DARole[] loggedInUserRoles = loggedInUser.getRoles();
        DARole[] delUserRoles = user.getRoles();
        boolean allowed = false;
        int i,k;
        
        //logged in deleting himself ?
        if(loggedInUser.equals(user))
            return false;
        
        // allowed if one of the logged in user's roles is not lower than any role of the user
        if(loggedInUserRoles != null){
            if(delUserRoles == null){
                return true;
            }
            // Example: logged-in roles {A, B} and target roles {C}. If compare(A, C) < 0, A fails;
            // if compare(B, C) >= 0, B passes and the method returns true. A single role must pass
            // against all target roles.
            for( i = 0; i < loggedInUserRoles.length; i++){
                allowed=true;
                for( k = 0; k < delUserRoles.length; k++){
                    if(DAGUIRole.compare ( loggedInUserRoles[i],delUserRoles[k]) < 0)
                        allowed=false;
                }
                if(allowed)
                    return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Loads the target with its roles under org, checks rights with isAllowed, then deletes
     * through org cast to DABusinessOrganization. org must already be resolved and be a business
     * organization, or the cast throws ClassCastException.
     */
    private void deleteUser(UserModelContext ctx) throws com.meltatra.jato.model.ModelControlException {
        logger.entering("UserModel", "deleteUser()");
        
        retrieveUserWithRoles(ctx);
        DABusinessOrganization bOrg = (DABusinessOrganization) org;
        
        if(!isAllowed()){
            logger.fine("delete:  user is NOT allowed to make delete...");
            throw new DAGUIException("user.insufficientPrivileges", "users");
        }else{
            logger.fine("delete: user is allowed to make delete...");
        }
        try {
            bOrg.deleteUser(user);
            
        } catch (DAException e) {
            logger.severe(e.getMessage());
            
            throw new DAGUIException("user.usernotdeleted", "users");
        }
    }
    
    public Object delete(UserModelContext ctx) throws com.meltatra.jato.model.ModelControlException {
        // Resolves org either from the context's organization DN or from the login organization,
        // depending on the operation name, and then deletes. An unrecognised operation name
        // deletes nothing and returns null without error.
        logger.entering("UserModel", "delete()");
        this.getPrincipal();
        this.getConnection();
        
        if (ctx.getOperationName().equals("OPERATION_DELETE_ORG_USER")) {
            this.getOrganization(ctx.getOrganizationDN());
            deleteUser(ctx);
            
        } else if (ctx.getOperationName().equals("OPERATION_DELETE_LOGGEDIN_ORG_USER")) {
            this.getLoginOrganization();
            deleteUser(ctx);
        }
        
        logger.exiting("UserModel", "delete()");
        return null;
    }
    
    public Object update(UserModelContext ctx) throws com.meltatra.jato.model.ModelControlException {
        // Resolves org the same way as delete and passes the context's prepared DAUser to
        // modifyUser, where a DAException becomes user.updateerror. An unknown operation name
        // changes nothing.
        logger.entering("UserModel", "uptade()");
        this.getPrincipal();
        this.getConnection();
        
        if (ctx.getOperationName().equals("OPERATION_UPDATE_USER")) {
            this.getOrganization(ctx.getOrganizationDN());
            
            try {
                ((DABusinessOrganization)org).modifyUser(ctx.getUserForUpdate());
                
            } catch (DAException e) {
                logger.log(Level.SEVERE, "Error during user update: " + e.getMessage(), e);
                throw new DAGUIException("user.updateerror", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_UPDATE_LOGGEDIN_ORG_USER")) {
            this.getLoginOrganization();
            
            try {
                ((DABusinessOrganization)org).modifyUser(ctx.getUserForUpdate());
            } catch (DAException e) {
                logger.log(Level.SEVERE, "Error during user update...", e);
                throw new DAGUIException("user.updateerror", "users");
            }
        }
        
        logger.exiting("UserModel", "uptade()");
        return null;
    }
    
    public Object retrieve(UserModelContext ctx) throws com.meltatra.jato.model.ModelControlException {
        // Dispatches on the context's operation name. Single-user operations leave their result in
        // the user field, list operations replace userList, and an unknown name leaves both fields
        // as they were and returns null.
        logger.entering("UserModel", "retrieve()");
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        
        this.getPrincipal();
        this.getConnection();
        
        if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_USER")) {
            
            // The logged-in user is taken straight from the connection, with no organization
            // lookup.
            user =  daConnection.getLoggedInUser();
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_USER")) {
            this.getOrganization(ctx.getOrganizationDN());
            retrieveUser(ctx);
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER")) {
            getLoginOrganization();
            retrieveUser(ctx);
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_ORG_USERS")) {
            this.getOrganization(ctx.getOrganizationDN());
            // An empty AV map with no filter matches every user in the organization's subtree.
            avPairs = new HashMap();
            
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchUsers(constraint);
                
                // The list is created only after the search returns, so a failed search leaves the
                // previous userList in place; a null result yields an empty list.
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e1) {
                logger.severe(e1.getMessage());
                
                throw new DAGUIException("user.usernotfound", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_USERS")) {
            this.getOrganization(ctx.getOrganizationDN());
            // Search criteria come from the context's AV pairs instead of an empty map.
            avPairs = ctx.getSearchAVPairs();
            
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchUsers(constraint);
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e1) {
                logger.log(Level.SEVERE, e1.getMessage(), e1);
                throw new DAGUIException("user.usernotfound", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_USERS_BY_FILTER")) {
            this.getOrganization(ctx.getOrganizationDN());
            // No AV pairs are passed; the LDAP filter from the context, set on the next line,
            // drives the search.
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, null);
            constraint.setFilter(ctx.getLdapFilter());
            
            try {
                results = org.searchUsers(constraint);
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e1) {
                logger.log(Level.SEVERE, e1.getMessage(), e1);
                throw new DAGUIException("user.usernotfound", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS")) {
            // The same three list searches repeat below against the login organization instead of
            // a DN from the context.
            getLoginOrganization();
            avPairs = new HashMap();
            
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchUsers(constraint);
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e) {
                logger.severe(e.getMessage());
                
                throw new DAGUIException("user.usernotfound", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS")) {
            getLoginOrganization();
            avPairs = ctx.getSearchAVPairs();
            
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchUsers(constraint);
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e) {
                logger.severe(e.getMessage());
                
                throw new DAGUIException("user.usernotfound", "users");
            }
            
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER")) {
            getLoginOrganization();
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, null);
            constraint.setFilter(ctx.getLdapFilter());
            
            try {
                results = org.searchUsers(constraint);
                userList = new ArrayList();
                
                if (results != null)
                    while (results.hasMoreElements())
                        userList.add(results.nextElement());
                
            } catch (Exception e) {
                logger.severe(e.getMessage());
                
                throw new DAGUIException("user.usernotfound", "users");
            }
        } else if (ctx.getOperationName().endsWith("OPERATION_RETRIEVE_USER_BY_DN")) {
            //Retrieve org according to logged user role
            getOrganizationAccordingToRole();
            // The enclosing branch matches with endsWith rather than equals, so any operation name
            // ending in OPERATION_RETRIEVE_USER_BY_DN reaches it.
            retrieveUserByDN(ctx);
        }
        
        logger.exiting("UserModel", "retrieve()");
        return null;
    }

    /**
     * Sets org from the logged-in user's role: the business organization looked up with an empty
     * name for a top-level administrator, the principal's provider organization for a provider
     * administrator, and the login organization for an organization administrator. With none of
     * these roles, or when the top-level lookup throws a DAException (which is only logged), org
     * keeps its previous value.
     */
    private void getOrganizationAccordingToRole(){
        DAUser 			loggedUser	 =	null;
        DARole    	mainRole   =  null;

        loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
        mainRole   = DAGUIRole.getHighestRole(loggedUser.getRoles());

        if(mainRole.isTopLevelAdmin()){
            try{
                org = (DAOrganization) DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
            }catch (DAException e) {
                logger.log(java.util.logging.Level.SEVERE, e.getMessage(), e);
            } 
            
        }else if(mainRole.isProviderAdmin()){
            org	= (DAOrganization) DAPrincipal.getPrincipal().getProviderOrganization();
        
        }else if (mainRole.isOrgAdmin()){
            org = (DAOrganization) DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
        }
    }
    
    public DAUser getUser() throws com.meltatra.jato.model.ModelControlException {
        // Throws DAGUIException user.usernotfound while no user has been loaded, instead of
        // returning null.
        if (user == null) {
            throw new DAGUIException("user.usernotfound", "users");
        }
        return user;
    }
    
    public ArrayList getUserList() throws com.meltatra.jato.model.ModelControlException {
        // Returns null until a list-style retrieve branch has run.
        return userList;
    }
    
    /**
     *  Is SPA performed by user
     */
    public boolean isProviderAdmin() throws ModelControlException {
        // Refreshes daPrincipal and daConnection; canCreateSPAof relies on this for its provider
        // lookup that follows.
        getPrincipal();
        getConnection();
        
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());
        
        // NS Logger
        logger.finer("[PL] user role: " + role + " isSPA: " + role.isProviderAdmin());
        
        return role.isProviderAdmin();
    }
    
    /**
     *  Is TLA performed by user
     */
    public boolean isTopLevelAdmin() throws ModelControlException {
        getPrincipal();
        getConnection();
        
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());
        
        // NS Logger
        logger.finer("[PL] user role: " + role + " isTLA: " + role.isTopLevelAdmin());
        
        return role.isTopLevelAdmin();
    }
    
    public DAOrganization getOrganization() {
        // Reflects only organizations resolved by retrieve, delete or update; insert works on a
        // local variable instead.
        return org;
    }
    
    public int getErrorCode() {
        return error;
    }
    
    /**
     *  Get type of how service package assignment to
     *  organization could be performed
     */
    public int canCreateSPAof(DABusinessOrganization _org) {
        // Returns NOT_SPA when the logged-in user is not a provider administrator or when any
        // lookup fails. Otherwise it compares _org's name with the name of the provider's own
        // business organization: equal names give SPA_ALLOWED, and different names give
        // SPA_NOT_ALLOWED.
        DAProviderOrganization provider = null;
        DABusinessOrganization o = null;
        
        // is provider admin, can create org?
        try {
            // isProviderAdmin also refreshes daConnection, which the provider lookup below needs.
            if (!isProviderAdmin()) {
                return NOT_SPA;
            }
            
        } catch (ModelControlException e) {
            return NOT_SPA;
        }
        
        try {
            provider = daConnection.getProviderOrganization()[0];
            o = provider.getOwnBusinessOrganization();
            
            } catch (DAException e) {
            return NOT_SPA;
        }
        
        // Matching uses String.equals on names only, so names that differ in letter case give
        // SPA_NOT_ALLOWED.
        if (_org.getName().equals(o.getName())) {
            // NS Logger
            logger.finer("[PL] SPA creation allowed in: " + _org.getName());
            
            return SPA_ALLOWED;
        }
        
        // NS Logger
        logger.finer("[PL] SPA creation not allowed in: " + _org.getName());
        
        return SPA_NOT_ALLOWED;
    }

}
