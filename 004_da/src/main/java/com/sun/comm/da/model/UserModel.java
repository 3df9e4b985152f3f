/*
 * Backs the user create, read, update and delete screens by turning form values and context
 * requests into directory calls, run against an organization chosen from the logged-in
 * administrator's highest role. Each public operation first loads the principal and then its
 * connection, resolves an organization into the shared org field (insert uses a local one
 * instead), and then acts on one user or a list of users. Results are left in the user, userList
 * and error fields, which the caller reads back through getUser, getUserList and getErrorCode.
 * Attribute maps queued by addSubPageData and the mail flag from the two-argument insert take
 * effect only when insert builds the new user. Two static flags, loaded by initialize, are shared
 * by every instance.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 ** User Model class
 **/
public class UserModel extends DABaseModel
{
    /**
     * Set by getPrincipal. getConnection reads it, so getPrincipal must run first in every public
     * operation.
     */
    private DAPrincipal daPrincipal = null;
    /**
     * Connection of the principal, loaded by getConnection. isAllowed and getLoginOrganization
     * read it without loading it themselves, so they depend on an earlier call having set it.
     */
    private DAConnection daConnection = null;

    /**
     * Organization resolved by getOrganization, getLoginOrganization or
     * getOrganizationAccordingToRole. The user searches, delete and update act inside it, and it
     * keeps its last value across calls. insert never writes it.
     */
    private DAOrganization org = null;
    /**
     * Single user found by the latest retrieve or delete lookup. getUser hands it out, and
     * isAllowed treats it as the user to be deleted.
     */
    private DAUser user = null;
    /**
     * Result of the list-style retrieve operations. Each such call replaces it with a new list,
     * and the single-user operations leave it untouched.
     */
    private ArrayList userList = null;
    /**
     * Attributes requested for single-user searches, taken from the context. For role searches it
     * is extended with the role and uid attribute names.
     */
    private Vector attributeList = null;
    
    // Error codes
    public static final int ERR_OK 			= 0;
    /**
     * Values stored in error after a failed insert, update or organization lookup, read by callers
     * through getErrorCode. Only failure paths assign error and nothing resets it to ERR_OK, so a
     * value can remain from an earlier failed call on the same model.
     */
    public static final int ERR_USER_ALREADY_EXISTS	= 1;
    public static final int ERR_MAIL_ALREADY_USED	= 2;
    public static final int ERR_MAIL_MALFORMED		= 3;
    public static final int ERR_ORG_NOT_FOUND		= 4;
    public static final int ERR_NOT_PERMITTED		= 5;
    public static final int ERR_GET_ADMIN_ROLE		= 6;
    public static final int ERR_SET_ROLE			= 7;
    public static final int ERR_SPCOUNT_MAX			= 8;
    public static final int ERR_EXCEEDS_ALLOWED_USER_COUNT	= 9;
    public static final int ERR_INACTIVE_DOMAIN_MAIL_SERVICE= 10;
    public static final int ERR_BAD_EMAIL_ALIAS             = 11;
    public static final int ERR_PASSWORD_NON_ASCII		= 12;
    public static final int ERR_CONFLICT_DELETED_USER	= 13;
    public static final int ERR_SP_LIMIT_REACHED 	= 14;
    public static final int ERR_INACTIVE_DOMAIN_CAL_SERVICE= 15;
    public static final int ERR_UNKNOWN			= -1;
    
    /**
     * Last recorded outcome. It starts at ERR_OK, and only the failure paths and the admin role
     * lookup in insert write to it.
     */
    private int error = ERR_OK;

    /**
     * Static, so one call to initialize sets it for every model instance. insert reads it through
     * isAddNewUserToGAB when mail is selected.
     */
    private static boolean addNewUserToGAB = false;
    /**
     * Also static and set by initialize. It is exposed through isOnlyOneServicePackage, and no
     * other method here reads it.
     */
    private static boolean _singleServicePackage = false;

    /// logger
    private static Logger logger =
    DALogger.getLogger("da.users");
    
    /**
     * Names of pages that supplied extra attributes, kept index-aligned with subAVMap. Both
     * vectors are created together on the first addSubPageData call, and this class only ever
     * appends to them.
     */
    private Vector subPageList = null;
    /**
     * Attribute maps from those pages, with attribute names as keys and String arrays as values.
     * insert copies every entry of every map onto the new user.
     */
    private Vector subAVMap = null;
    /**
     * Controls whether insert writes psIncludeingab. Only the two-argument insert sets it, so the
     * one-argument form uses whatever value the field already holds: false on a new model, or the
     * last selection made.
     */
    private boolean mailSelected = false;
    
    public UserModel()
    {
        // Only logs; every field keeps its declared default.
        logger.finer("[PL] UserModel constructor called");
    }
    
    /**
    * Creates the model with the given name.
    */
    public UserModel(String name)
    {
        // Passes the name to the base model; every field here keeps its declared default.
        super(name);
    }
    

    /**
     * Reads two optional boolean properties into the static flags. A missing property leaves its
     * flag unchanged. A present value is parsed by Boolean.valueOf, so only a case-insensitive
     * true gives true, while values such as yes or 1 give false.
     */
    public static void initialize(Properties props) {
        String strAddNewUserToGAB =
    	    props.getProperty("user.addNewUserToGAB");

        String strSingleServicePackage =
            props.getProperty("user.singleServicePackage");
        
        if (strAddNewUserToGAB != null) {
            addNewUserToGAB = Boolean.valueOf(strAddNewUserToGAB).booleanValue();
	}

        if (strSingleServicePackage != null) {
            _singleServicePackage = Boolean.valueOf(strSingleServicePackage).booleanValue();
	}
        
        // Logs the effective values, including a value kept from an earlier call when its property
        // was absent.
        logger.info("Add new user to GAB on new user is ["
                    + addNewUserToGAB + "]");
        logger.info("Add new user single service package is ["
                    + _singleServicePackage + "]");
    }

    /*
     * Remember the page that's inserting data together with its
     * attribute/value map.
     */
    public void addSubPageData(String pgName, Map avMap) {
    	// allocate the subPageList if null
    	if(subPageList == null){
    		// The two vectors are allocated together so that index i in one always matches index i
    		// in the other.
    		subPageList = new Vector();
    		subAVMap = new Vector();
    	}
    	
    	// Duplicate page names are not merged; each call appends a new pair. The map is stored by
    	// reference, so later changes the caller makes to it are seen when insert applies it.
    	subPageList.add(pgName);
    	subAVMap.add(avMap);
    	
    	// Casts each key to String and each value to String[]. A map holding other types fails
    	// here with ClassCastException, after the pair has already been stored.
    	Iterator itr = avMap.keySet().iterator();
    	String at;
    	String[] vals;
    	while(itr.hasNext()){
    		at = (String)itr.next();
    		vals = (String[])avMap.get(at);
    		
    	}
    }
    
    /**
     * Reads the static flag, so every instance gives the same answer.
     */
    public boolean isAddNewUserToGAB() {
        return addNewUserToGAB;
    }

    public boolean isOnlyOneServicePackage() {
        return _singleServicePackage;
    }

    /**
     * Stores the mail selection in the field before delegating, so the selection stays in effect
     * for later one-argument insert calls on this model.
     */
    public Object insert(ModelExecutionContext meCtx,boolean mailSel)
        throws ModelControlException
    {
    	mailSelected = mailSel;
    	return insert(meCtx);
    }
    
    /**
     * Creates one directory user from the model's form values. It resolves the target business
     * organization from the logged-in user's highest role, fills a new DAUser from named values
     * and queued sub-page maps, assigns service packages and an optional admin role, then calls
     * createUser. Failures throw ModelControlException, mostly after setting error; success
     * returns null.
     */
    public Object insert(ModelExecutionContext meCtx)
        throws ModelControlException
    {
        // Local variable that hides the org field, so the organization used here is not visible
        // through getOrganization afterwards.
        DABusinessOrganization org = null;
                
        logger.entering("[PL] { UserModel", "insert()");

        // Principal comes before connection because getConnection reads daPrincipal.
        getPrincipal();
        getConnection();

        DAUser loggedinUser = daConnection.getLoggedInUser();
        // Only the highest role decides the branch below, so a user holding several roles is
        // handled by that role alone.
        DARole role= DAGUIRole.getHighestRole(loggedinUser.getRoles());

        try {
            // Organization admins create users only in their own login organization; this branch
            // never consults the organization name in the context.
            if (role.isOrgAdmin()){    	    
                logger.finer("[PL] logged in user role: OUA");
                org = (DABusinessOrganization)daConnection.getLoginOrganization();
                logger.finer("[PL] OUA organization dn: " + org.getDN());    	    
            }
            else if (role.isProviderAdmin()) {
                logger.finer("[PL] logged in user role: SPA");
                
                // find users actual business org
                
                DAProviderOrganization provider =
                    daConnection.getProviderOrganization()[0];
                logger.finer("[PL] provider organization dn: " + provider.getDN());
                
                // Looks for the organization whose o value equals the context's name, anywhere
                // below the connection's first provider organization. meCtx must be a
                // UserModelContext or the cast throws ClassCastException.
                Hashtable avPair = new Hashtable(1);
                avPair.put("o", ((UserModelContext)meCtx).getOrganizationName());
                
                DASearchConstraint search =
                new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE, avPair);
                DASearchResults result = provider.searchOrganization(search);
                
                // No match sets ERR_ORG_NOT_FOUND and stops. When several organizations match,
                // only the first one returned is used.
                if (!result.hasMoreElements()) {
                    error = ERR_ORG_NOT_FOUND;
                    logger.severe("[PL] SPA: organization not found (???)");
                    throw new ModelControlException("create user - organization not found (SPA)");
                }
                // The cast expects a business organization; any other result type raises
                // ClassCastException, which neither catch below handles.
                org = (DABusinessOrganization)result.nextElement();
                logger.finer("[PL] SPA: organization dn: " + org.getDN());
                    
            } // spa
            else if (role.isTopLevelAdmin()){
                logger.finer("[PL] logged in user role: TLA");
                
                // An empty name asks the connection for the top-level business organization.
                DAOrganization topOrg = daConnection.getBusinessOrganization("");
                logger.finer("[PL] top level organization dn: " + topOrg.getDN());

                // check if creator and worker run in top level
                
                String topOrgName = topOrg.getFirstValue("o");
                // Matches the top organization's o value ignoring case, so a context name of
                // EXAMPLE matches an o of example and no search is run.
                if (((UserModelContext)meCtx).getOrganizationName().equalsIgnoreCase(topOrgName)) {
                    org = (DABusinessOrganization)topOrg;
                }
                else {
                    // Find business org (same tactics as for spa)
                    
                    Hashtable avPair = new Hashtable(1);
                    avPair.put("o", ((UserModelContext)meCtx).getOrganizationName());
                    DASearchConstraint search =
                    new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE, avPair);
                    
                    // Same subtree search as the provider branch, but rooted at the top-level
                    // organization.
                    DASearchResults result = topOrg.searchOrganization(search);
                    if (!result.hasMoreElements()) {
                        error = ERR_ORG_NOT_FOUND;
                        logger.severe("[PL] TLA: organization not found (???)");
                        throw new ModelControlException("create user - organization not found (TLA)");
                    }
                    org =  (DABusinessOrganization)result.nextElement();
                }

                logger.finer("[PL] TLA: organization dn: " + org.getDN());
            } // tla
            else {
                // A highest role that is none of the three admin kinds is refused with
                // ERR_NOT_PERMITTED.
                error = ERR_NOT_PERMITTED;
                logger.severe("[PL] can't determine logged in user role (OUA,SPA,TLA)");
                
                throw new ModelControlException("create user - couldn't determine the logged in user role");                
            }
        } catch (DAException e) {
            // Any DAException during the lookup, including one from the searches, is reported as
            // ERR_ORG_NOT_FOUND and rethrown as ModelControlException.
            error = ERR_ORG_NOT_FOUND;
            logger.severe("[PL] DAException while getting org: "+
                e.getMessage());
            throw new ModelControlException("create user - organization not found: " +
                e.getMessage());
        } catch (UnsupportedOperationException e) {
            // UnsupportedOperationException gets the same error code and exception.
            error = ERR_ORG_NOT_FOUND;            
            logger.finer("[PL] UnsupportedOperationException while getting org: "+
                e.getMessage());
            throw new ModelControlException("create user - organization not found: " +
                e.getMessage());
        }
        
        logger.info("[PL] trying to create user in organization " + 
                org.getName());
        logger.finer("[PL] organization type: " + org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE));
        
        // Local DAUser that hides the user field; insert leaves the field unchanged.
        DAUser user = new DAUser();
        String value = null;
        
        //  fill in user data object
        // first name
        value = (String) getValue("FirstName");
        // First name, last name, display name, login id and password are always set, even when the
        // form value is null. The optional fields below are set only when their value is non-null
        // and non-empty.
        user.setFirstName(value);
        logger.finer("[PL] givenname: " + value);
        // last name
        value = (String) getValue("LastName");
        user.setLastName(value);
        
        logger.finer("[PL] sn: " + value);
        // display name
        value = (String) getValue("DisplayName");
        // The display name is stored under DAConstants.FULL_NAME and the login id under
        // DAConstants.LOGIN_ID, not under attributes named after the form fields.
        user.setAttributeValues(DAConstants.FULL_NAME, value);
        logger.finer("[PL] cn: " + value);
        // login id
        value = (String) getValue("LoginID");
        user.setAttributeValues(DAConstants.LOGIN_ID, value);
        logger.finer("[PL] "+ DAConstants.LOGIN_ID+
        ": " + value);
        
        // password
        value = (String) getValue("Password");
        user.setAttributeValues(DAConstants.PASSWORD, value);
        // The password itself is kept out of the log.
        logger.finer("[PL] userpassword: ****");
        
        // description
        value = (String) getValue("Description");
        logger.finer("[PL] description: " + value);
        // An empty string counts as missing, so a blank form field leaves the attribute out of the
        // new entry entirely.
        if (value != null &&
        		value.length() > 0)
        {
        	user.setAttributeValues("description", value);
        }

        // department number
        value = (String) getValue("Department");
        logger.finer("[PL] departmentnumber: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("departmentnumber", value);
        }
            
        // title
        value = (String) getValue("JobTitle");
        logger.finer("[PL] title: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("title", value);
        }
        // preferred language
        value = (String) getValue("PreferredLanguage");
        logger.finer("[PL] preferredlanguage: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("preferredlanguage", value);
        }
        
        // street
        value = (String) getValue("Street");
        logger.finer("[PL] street: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("street", value);
        }
        // city
        value = (String) getValue("City");
        // Directory attribute names differ from the form names here: City is stored in l, and
        // State below is stored in st.
        logger.finer("[PL] l: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("l", value);
        }
        
        // postal code
        value = (String) getValue("PostalCode");
        logger.finer("[PL] postalcode: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("postalcode", value);
        }
        
        // post box
        value = (String) getValue("PostalBoxOffice");
        logger.finer("[PL] postofficebox: " + value);
        if (value != null &&
        		value.length() > 0)
        {
            user.setAttributeValues("postofficebox", value);
        }
        
        // state
        value = (String) getValue("State");
        logger.finer("[PL] st: " + value);
        if (value != null && 
        		value.length() > 0)
        {
            user.setAttributeValues("st", value);
        }
        
        // telephone
        value = (String) getValue("Telephone");
        logger.finer("[PL] telephonenumber: " + value);
        if (value != null && 
        		value.length() > 0)
        {
            user.setAttributeValues("telephonenumber", value);
        }
        
        // fax
        value = (String) getValue("Fax");
        logger.finer("[PL] facsimiletelephonenumber: " + value);
        if (value != null && 
        		value.length() > 0)
        {
            user.setAttributeValues("facsimiletelephonenumber", value);
        }
        
      
        // apply the attributes collected from sub pages
        if(subPageList != null && subPageList.size() > 0){
        	String[] vals; String attr;
        	// Only subAVMap is read; subPageList merely records the page names alongside.
        	Iterator itr = subAVMap.iterator();
        	while(itr.hasNext()){
        		Map avMap = (Map)itr.next();
        		
	        	Iterator itr2 = avMap.keySet().iterator();
	        	while(itr2.hasNext()){
	        		attr = (String)itr2.next();
	        		vals = (String[])avMap.get(attr);
	        		// Attribute names come straight from the map keys, so a page can set any
	        		// attribute, including ones already set above.
	        		user.setAttributeValues(attr, vals);
	        	}
        	}
        	
        }
        // service packages
        String[] pkgNames = (String[])getValue("ServicePackages");
        
        // Packages are assigned only when the form supplied an array, and each name is logged
        // first. Any exception from the assignment becomes a ModelControlException without
        // changing error.
        if (pkgNames != null) {
            for (int i=0; i<pkgNames.length; i++) {
                logger.finer("[PL] service package: " + pkgNames[i]);	
            }
            try {
                user.assignServicePackages(pkgNames);
            } catch (Exception e) {
                logger.finer("[PL] assignServicePackages failed: " + 
                        pkgNames);
                
                throw new ModelControlException("assignServicePackages() - " + 
                        e.getMessage());             
            }            
        }
        // role mapping
        String roleName = (String) getValue("Role");
        logger.finer("[PL] role selection: " + roleName);

        // Stays null when the role selection matches none of the three names or the admin role
        // lookup fails. In that case no role attribute is added and creation still goes ahead.
        String roleToAdd = null; 
        
        // The selection is compared with equals, so the Role value must be non-null. The
        // organization admin role comes from the target organization resolved above, not from the
        // logged-in user's organization.
        if (roleName.equals("cn=Organization Admin Role")) {
            logger.finer("[PL] role to add: OUA");            
            // user role: organization admin
            roleToAdd = (org.getAdminRole()).getRoleDN();
        }
        else if (roleName.equals("cn=Provider Admin Role")) {
            logger.finer("[PL] role to add: SPA");  
            // user role: service provider admin
            try {
                DAProviderOrganization provider =
                daConnection.getProviderOrganization()[0];
                // Uses the connection's first provider organization, the same one the
                // provider-admin branch searches from.
                roleToAdd = (provider.getAdminRole()).getRoleDN();
            } catch (DAException e) {
                // A lookup failure only records ERR_GET_ADMIN_ROLE and logs it. If creation then
                // succeeds, insert returns normally with error still set to ERR_GET_ADMIN_ROLE.
                error = ERR_GET_ADMIN_ROLE;            
                logger.severe("[PL] DAException while getting provider org: "+
                    e.getMessage());
            }
        }
        else if (roleName.equals("cn=Top-level Admin Role")) {
            logger.finer("[PL] role to add: TLA");                  
            // uses the top-level organization's admin role
            try {
                // Builds the role DN as TOP_LEVEL_ADMIN, a comma, then the top-level
                // organization's DN, so the constant supplies the leading part of the DN.
                roleToAdd = DAConstants.TOP_LEVEL_ADMIN + "," + daConnection.getBusinessOrganization("").getDN();
            } catch (DAException e) {
                error = ERR_GET_ADMIN_ROLE;            
                logger.severe("[PL] DAException while getting top level org: "+
                    e.getMessage());
            }        
        }
        logger.finer("[PL] role dn: " + roleToAdd);         
        // The role DN is written to nsroledn on the in-memory entry before the entry is created; a
        // failure here sets ERR_SET_ROLE and stops.
        if ( roleToAdd != null) {
            try {
                user.addAttribute(new DAAttribute("nsroledn",
                        2, roleToAdd));
            } catch (Exception e) {
                    error = ERR_SET_ROLE;                                
                    logger.severe("[PL] addAttribute(nsroledn) failed for: " + 
                            roleToAdd);
                    
                    throw new ModelControlException("addAttribute() - " + 
                            e.getMessage());                    
                    }
            }    
        // psIncludeingab 
        if (mailSelected == true) {
	        if (isAddNewUserToGAB()) {
	            user.addAttribute(new DAAttribute("psIncludeingab", Boolean.TRUE.toString()));
	            logger.finer("[PL] psIncludeingab: true");
	        } else {
	            user.addAttribute(new DAAttribute("psIncludeingab", Boolean.FALSE.toString()));
	            logger.finer("[PL] psIncludeingab: false");
	        }
        }
        // create the new user
        try
        {
            // Creates the entry in the organization resolved at the start; every step above only
            // filled the in-memory DAUser.
            org.createUser(user);
        }
        
        // catch errors
        catch (DAException e)
        {
            logger.severe("[PL] user not created - org.createUser() failed: "+ e.getMessage());  
            int aErrorCodeInt = -1;
            
            // Starts from ERR_UNKNOWN and refines it in three passes, each overwriting the one
            // before. The LDAP code therefore wins over the IS code, and the IS code over the DA
            // code. For example, DA code 5035 together with LDAP code 68 ends as
            // ERR_USER_ALREADY_EXISTS, not ERR_MAIL_ALREADY_USED.
            error = ERR_UNKNOWN;
 	       
            // DA error
            String errorCode = e.getDAErrorCode();
            if( errorCode != null ) {
                logger.severe("[PL] DA error - code: "+ errorCode);                       
                // The DA code must be numeric text; otherwise parseInt throws
                // NumberFormatException, which escapes in place of the ModelControlException
                // below. Codes not listed in the switch leave ERR_UNKNOWN.
                aErrorCodeInt = Integer.parseInt( errorCode );
                switch ( aErrorCodeInt ) {
                    case (5004): {
                        // Organization Limit 
                        error = ERR_SPCOUNT_MAX ;
                        break;
                    }
                    case (5050): {
                        error = ERR_EXCEEDS_ALLOWED_USER_COUNT ;
                        break;
                    }

                    case (5016): {
                        error = ERR_INACTIVE_DOMAIN_MAIL_SERVICE;
                        break;
                    }

                    case (5045): {
                        error = ERR_BAD_EMAIL_ALIAS;
                        break;
                    }
                    case (5017): {
                       error = ERR_INACTIVE_DOMAIN_CAL_SERVICE;
                       break;
                   }
                    case (5035): {
                        error = ERR_MAIL_ALREADY_USED;
                        break;
                    }
                } // end switch
                

            } 

            // IS error
            errorCode = e.getISErrorCode();
            if (errorCode != null) {
                logger.severe("[PL] IS error - code: "+ errorCode);
            
                // IS codes are matched as strings; an unlisted code keeps the value from the DA
                // pass.
                if(errorCode.equals("976")  ) {
                    error = ERR_MAIL_MALFORMED;
                }

                else if( errorCode.equals("328") ) {
                       error = ERR_USER_ALREADY_EXISTS;                
                } 
                    
                else if(errorCode.equals("329") ) {
                       error = ERR_CONFLICT_DELETED_USER;                
                }
            }

            // LDAP error
            errorCode = e.getLDAPErrorCode();
            if (errorCode != null) {
                logger.severe("[PL] LDAP error - code: "+ errorCode);
                
                // LDAP code 68 maps to ERR_USER_ALREADY_EXISTS, the same constant as IS code 328.
                if (errorCode.equals("68")){
                    error = ERR_USER_ALREADY_EXISTS;                
                }	
            }                  

            // Always rethrows after the mapping, so callers learn the reason from getErrorCode.
            throw new ModelControlException("createUser() - " +
            e.getMessage());                        
        } // end catch  
                    
        logger.exiting("[PL] } UserModel", "insert()");
        // There is no result object; callers read the outcome from the fields.
        return null;
    } // end insert
    
    /**
     * Get the DAPrincipal object assoicated with user.
     */
    private void getPrincipal()
        throws ModelControlException
    {
        // Fetches the principal through the static accessor on every call, replacing any earlier
        // value.
        daPrincipal = DAPrincipal.getPrincipal();
    }    
    
    /**
     * Get the DAConnection object associated with user having the DAPrincipal.
     */
    private void getConnection()
        throws ModelControlException
    {
        // Throws DAGUIException when the principal has no connection. Every public operation calls
        // this right after getPrincipal.
        daConnection = daPrincipal.getDAConnection();
        if ( null == daConnection )
            throw new DAGUIException("daconnectionnotavailable", "users");
    }
    
    /**
     * Get the DAOrganization for search.
     */
    private void getOrganization(String orgDN)
        throws DAGUIException
    {
        // Resolves org for the given business organization DN. Callers who can view SPOScope
        // search for a borgdn equal to orgDN, under the top-level organization if their highest
        // role is top-level admin and under the principal's provider organization otherwise.
        // Everyone else gets their login organization, and orgDN is ignored.
        logger.entering("UserModel", "getOrganization(String orgName)");
        
        DASearchResults orgTab = null;
        
        try {
            if (DAPrincipal.getPrincipal().canView("SPOScope")){
                DAOrganization organization = null;
                DAUser loggedUser = null;
                DARole userRole = null;
                
                loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
                userRole = DAGUIRole.getHighestRole(loggedUser.getRoles());
                if (userRole.isTopLevelAdmin()){
                    organization = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
                }
                else {
                    organization = DAPrincipal.getPrincipal().getProviderOrganization();
                }
                HashMap aAvPairs = new HashMap();
                // The search matches on borgdn, so orgDN must be the business organization's DN,
                // not its name.
                aAvPairs.put("borgdn", orgDN);
                DASearchConstraint constraint = new DASearchConstraint(
                        organization.getDN(),
                        DASearchConstraint.SUBTREE_SCOPE, aAvPairs);            	    
                logger.finest("Searching for organization [" + orgDN + "]");              
                orgTab = organization.searchOrganization(constraint);
                // A null result and an empty one both mean not found. With several matches the
                // first one is taken.
                if (null == orgTab || !orgTab.hasMoreElements()) {
                    logger.fine("Organization not found");
                    throw new DAGUIException("user.organizationnotfound", 
                    "users"); 
                }
                org = (DAOrganization) orgTab.nextElement();
                
            }
            else {
                org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
            }
            logger.fine("Organization name: " + org.getName());
        } catch(DAException e) {
            // A directory failure in any step becomes the same not-found DAGUIException.
            logger.log(Level.SEVERE, "Error retrieving business org", e);
            throw new DAGUIException("user.organizationnotfound", "users");
        }
        catch (NullPointerException e2){
            // A NullPointerException anywhere in the lookup is turned into the same not-found
            // error instead of escaping.
            logger.log(Level.SEVERE, "Error retrieving business org... probably due to search in canned mode...", e2);
            throw new DAGUIException("user.organizationnotfound", "users");            
        }
       
        logger.exiting("UserModel", "getOrganization(String orgDN)");
    } 
    /**
     * Get the login DAOrganization.
     */
    private void getLoginOrganization()
        throws DAGUIException
    {
        logger.entering("UserModel", "getLoginOrganization()");
        
        // Unlike getOrganization, this reads daConnection directly, so getConnection must have run
        // first. A null login organization raises a not-found error.
        org = daConnection.getLoginOrganization();  
        if ( null == org )  {  
            
            logger.severe("Login organization not found..."); 
            
            throw new DAGUIException("user.organizationnotfound", "users");   
        }   
              
        logger.exiting("UserModel", "getLoginOrganization()");
    } 
    /**
     * Retrieve user.
     */
    private void retrieveUser(UserModelContext ctx)
        throws ModelControlException
    {        
        // Looks up exactly one user by uid inside org, which must already be resolved, and fetches
        // the attributes named by the context.
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        int length = 0;

        avPairs = new HashMap();
        avPairs.put(DAConstants.UID, ctx.getUserUID());
        attributeList = ctx.getAttributeList();
        // A null list from the context is replaced by an empty Vector before the constraint is
        // built.
        if (attributeList == null) {
        	attributeList = new Vector();
        }
        
        logger.fine("org dn: "+org.getDN());
        logger.fine("uid: "+ctx.getUserUID());
        
        constraint = new DASearchConstraint(
                            org.getDN(),
                            DASearchConstraint.SUBTREE_SCOPE,
                            avPairs, attributeList);
            
        try {
            results = org.searchUsers(constraint);
            
            if( results != null ) {
                // Reads every result, counting them and leaving user on the last one read.
                while( results.hasMoreElements() ) {   
                    user = (DAUser) results.nextElement();
                    length++;
                }
            }            
        } 
        catch(Exception e) {
            // Any exception from the search is logged and reported as user not found.
            logger.severe(e.getMessage());                    
            throw new DAGUIException("user.usernotfound", "users");    
        }
        
        logger.fine("result length = "+length);  
         
        // Zero matches, or more than one, fail. With two matches, for example, length is 2 and the
        // method throws even though user already holds the second entry.
        if(length!=1) {
            logger.fine("Zero or multiple users with the same uid has been found...");             
            throw new DAGUIException("user.usernotfound", "users");          
        }

    } //end retrieveUser

    /**
     * Retrieve user together with the role attributes.
     */
    private void retrieveUserWithRoles(UserModelContext ctx)
        throws ModelControlException
    {
        // Same single-uid lookup as retrieveUser, but the attribute list is extended so the found
        // user carries the role data that isAllowed compares.
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        int length = 0;
        Vector attrList = new Vector();

        avPairs = new HashMap();
        avPairs.put(DAConstants.UID, ctx.getUserUID());
        attributeList = ctx.getAttributeList();
        if (attributeList == null) {
        	attributeList = new Vector();
        }
        // Appends nsrole, nsroledn and uid without checking whether they are already present, so
        // the list can hold duplicates.
        attributeList.add("nsrole");
        attributeList.add("nsroledn");
        attributeList.add("uid");

        logger.fine("org dn: "+org.getDN());
        logger.fine("uid: "+ctx.getUserUID());
        
        constraint = new DASearchConstraint(
                            org.getDN(),
                            DASearchConstraint.SUBTREE_SCOPE,
                            avPairs, attributeList);
            
        try {
            results = org.searchUsers(constraint);
            
            if( results != null ) {
                while( results.hasMoreElements() ) {   
                    user = (DAUser) results.nextElement();
                    length++;
                }
            }            
        } 
        catch(Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("user.usernotfound", "users");    
        }
        
        logger.fine("result length = "+length);  
         
        if(length!=1) {
            logger.fine("Zero or multiple users with the same uid has been found...");  
            
            throw new DAGUIException("user.usernotfound", "users");          
        }

    } // end retrieveUserWithRoles

    /**
     * Retrieve user by DN.
     */
    private void retrieveUserByDN(UserModelContext ctx)
        throws ModelControlException
    {
        // Fetches the user directly from the connection by the DN in the context; org is neither
        // read nor needed.
        logger.fine("GO - user dn: "+ctx.getUserDN());           

        try {
            user = DAPrincipal.getPrincipal().getDAConnection().getUser(ctx.getUserDN());  
            if (user != null) {
                logger.fine("GO - user found by dn: "+user.getUId());
            }
        } 
        catch(Exception e) {
            logger.severe(e.getMessage());  
            
            throw new DAGUIException("user.usernotfound", "users");    
        }
        
         
        // A null result and a lookup exception both end in the same not-found error.
        if(user == null) {
            throw new DAGUIException("user.usernotfound", "users");          
        }

    } // end retrieveUserByDN
    
    /*
     * Checks whether logged in user can delete the user user
     */
    private boolean isAllowed(){
        // Decides whether the logged-in user may delete the user in the user field, which must
        // carry its roles. The answer is false when both are the same user or the logged-in user
        // has a null role array, and true when the target's role array is null.
        DAUser loggedInUser = daConnection.getLoggedInUser();
        DARole []loggedInUserRoles = loggedInUser.getRoles();
        DARole []delUserRoles = user.getRoles();
        boolean ret = false;
        
        // logged in user can not delete himself or herself
         if(loggedInUser.equals(user))
             return false;
         
         if(loggedInUserRoles != null) {
             if(delUserRoles == null )
                 //user to be deleted does not have any roles
                 //So Logged in user is allowed
                 return true;
             
             // Grants deletion when at least one of the logged-in user's roles compares not lower
             // than every target role. With logged-in role A and target roles B and C, the result
             // is true if compare(A,B) and compare(A,C) are both zero or positive, and false if
             // either is negative.
             for(int i=0; i < loggedInUserRoles.length; i++) {
                 ret = true;
                 // An empty but non-null target role array skips this loop, so ret stays true and
                 // deletion is allowed.
                 for(int k=0; k < delUserRoles.length; k++) {
                     if (DAGUIRole.compare(loggedInUserRoles[i], delUserRoles[k])<0) 
                         ret = false;                
                 }
                 if (ret)
                     return true;
             }
         }
         return false;
    }
    
    /**
     * Requires org and daConnection to be set beforehand. It reloads the target with roles, checks
     * isAllowed, then deletes through the business organization.
     */
    private void deleteUser(UserModelContext ctx) 
    	throws ModelControlException {
        logger.entering("UserModel", "deleteUser()");
        retrieveUserWithRoles(ctx);
        
        // org is cast to a business organization; an organization of another type fails here with
        // ClassCastException.
        DABusinessOrganization bOrg = (DABusinessOrganization)org;
        // check user privileges
        
        if(!isAllowed()) {
            logger.fine(
                    "delete:  user is NOT allowed to make delete...");
            throw new DAGUIException("user.insufficientPrivileges",
            	"users");                              
        }
        logger.fine("delete: user is allowed to make delete...");
           
        try {
            // A failed delete is logged and reported as user.usernotdeleted; error is not touched.
            bOrg.deleteUser(user);
        }
        catch(DAException e) {                    
            logger.severe(e.getMessage());  
            throw new DAGUIException("user.usernotdeleted", "users");              
        }

    }

    /**
     * Chooses the organization by operation name, then calls deleteUser, which relies on it. Any
     * other name does nothing and returns null.
     */
    public Object delete(UserModelContext ctx)
        throws ModelControlException
    {
        logger.entering("UserModel", "delete()");      
                
        getPrincipal();
        getConnection();
         
        if (ctx.getOperationName().equals("OPERATION_DELETE_ORG_USER")){
            // Deletes inside the organization given by DN, found through getOrganization's
            // role-based search.
            getOrganization(ctx.getOrganizationDN());
            deleteUser(ctx);
        }
        else if(ctx.getOperationName().equals("OPERATION_DELETE_LOGGEDIN_ORG_USER")) {
            getLoginOrganization();
            deleteUser(ctx);
        }

        logger.exiting("UserModel", "delete()");
        return null;
    }
    
    /**
     * Saves the user prepared in the context by calling modifyUser in the organization chosen by
     * operation name; unknown names do nothing. On a DAException, error is mapped from the DA code
     * and a DAGUIException is always thrown.
     */
    public Object update(UserModelContext ctx)
        throws ModelControlException
    {
        logger.entering("UserModel", "uptade()");      

        getPrincipal();
        getConnection();
        
        if (ctx.getOperationName().equals("OPERATION_UPDATE_USER")){
            getOrganization(ctx.getOrganizationDN());
            try {
            ((DABusinessOrganization)org).modifyUser(ctx.getUserForUpdate());
            } catch (DAException e){
                logger.log(Level.SEVERE, "Error during user update: "+ 
                        e.getMessage(), e);
                
                int aErrorCodeInt = -1;
                
                error = ERR_UNKNOWN;
                
                
                // DA error
                //
                String errorCode = e.getDAErrorCode();
                if( errorCode != null ) {
                    logger.severe("[PL] DA error - code: "+ errorCode);                       
                    // As in insert, the code must be numeric text; unlisted codes keep
                    // ERR_UNKNOWN.
                    aErrorCodeInt = Integer.parseInt(errorCode);
                    switch ( aErrorCodeInt ) {
                    	
                    	case (5032): {
                    		error = ERR_PASSWORD_NON_ASCII;
                    		break;
                    	}
                        case (5035): {
                            error = ERR_MAIL_ALREADY_USED;
                            break;
                        }
                        case (5016): {
                            error = ERR_INACTIVE_DOMAIN_MAIL_SERVICE;
                            break;
                          }
                        
                        // mailAlternate disallowed chars
                        case (5045): {
                        	error = ERR_BAD_EMAIL_ALIAS;
                        	break;
                        }
                        // Reached maximum allowed user limit for Service Package
                        //
                        case (5005): {
	                        // Only this branch maps 5005 to ERR_SP_LIMIT_REACHED; the
	                        // logged-in-organization branch below leaves that code as ERR_UNKNOWN.
	                        error = ERR_SP_LIMIT_REACHED;
	                        break;
                        }
                    }
                } 
                throw new DAGUIException("user.updateerror", "users");          
            }
        }
        else if (ctx.getOperationName().equals("OPERATION_UPDATE_LOGGEDIN_ORG_USER")) {
            getLoginOrganization();
            try {
            ((DABusinessOrganization)org).modifyUser(ctx.getUserForUpdate());
            }catch(DAException e) {
                logger.log(Level.SEVERE, "Error during user update...", e);
                
                int aErrorCodeInt = -1;
                
                // Update consults only the DA code, not the IS or LDAP codes.
                error = ERR_UNKNOWN;
                String errorCode = e.getDAErrorCode();
                if( errorCode != null ) {
                    logger.severe("[PL] DA error - code: "+ errorCode);                       
                    aErrorCodeInt = Integer.parseInt(errorCode);
                    switch ( aErrorCodeInt ) {
                        case (5035): {
                               error = ERR_MAIL_ALREADY_USED;
                               break;
                           }

                        case (5016): {
                               error = ERR_INACTIVE_DOMAIN_MAIL_SERVICE;
                               break;
                         }
                    	
	                    case (5032): {
	                    		error = ERR_PASSWORD_NON_ASCII;
	                    		break;
	                    }
	           
	                   // mailAlternate disallowed chars
	                   case (5045): {
	                	   error = ERR_BAD_EMAIL_ALIAS;
	                   }
	               
                    }
                }     
               
               throw new DAGUIException("user.updateerror", "users");          
                
            }
        }

        logger.exiting("UserModel", "uptade()");
        return null;

    }
	        
    /**
     * Loads one user into user, or a list into userList, according to the operation name; unknown
     * names change nothing. Single-user operations leave userList as it was and list operations
     * leave user as it was, so callers should read only the field their operation fills.
     */
    public Object retrieve(UserModelContext ctx)
        throws ModelControlException
    {
         logger.entering("UserModel", "retrieve()");      
         HashMap avPairs = null;
         DASearchResults results = null;
         DASearchConstraint constraint = null;
         
         getPrincipal();
         getConnection();

         // The logged-in user is taken from the connection, with no organization lookup.
         if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_LOGGEDIN_USER")) {
        	 // The userid will be logged in user
        	 user = daConnection.getLoggedInUser();
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_ORG_USER")) {
        	// get the organization of the user
        	 getOrganization(ctx.getOrganizationDN());
        	 
             retrieveUser(ctx);
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER")) {
        	// get the organization of the user
             getLoginOrganization();
             retrieveUser(ctx);
         }
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_ALL_ORG_USERS")){
             // get the organization the user
             getOrganization(ctx.getOrganizationDN());
             
             // An empty pair map gives an unrestricted subtree search, so every user under the
             // organization is returned.
             avPairs = new HashMap();
             
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 avPairs);
                 
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 // A null result leaves an empty, non-null list.
                 if( results != null ) {    
                     while( results.hasMoreElements() ) {  
                         userList.add(results.nextElement());
                     }         
                 }                 
             } 
             catch(Exception e) {   
                 logger.severe(e.getMessage());  
                 throw new DAGUIException("user.usernotfound", "users");    
             }
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_ORG_USERS")){
             // get the organization the user
             getOrganization(ctx.getOrganizationDN());
             
             // The context's attribute/value pairs narrow the search.
             avPairs = ctx.getSearchAVPairs();
             
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 avPairs);
                 
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 if( results != null ) {    
                     while( results.hasMoreElements() ){  
                         userList.add(results.nextElement());
                     }         
                 }                 
             } 
             catch(Exception e) {
                 logger.log(Level.SEVERE, e.getMessage(), e);
                 
                 throw new DAGUIException("user.usernotfound", "users");    
             }
             
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_ORG_USERS_BY_FILTER")){
             // get the organization the user
             getOrganization(ctx.getOrganizationDN());
                
             // No pair map is passed; the context's LDAP filter string is set on the constraint
             // instead.
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 null);
             constraint.setFilter(ctx.getLdapFilter());
             
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 if( results != null ) {    
                     while( results.hasMoreElements() ) {  
                         userList.add(results.nextElement());
                     }         
                 }          
             } 
             catch(Exception e) { 
                 logger.log(Level.SEVERE, e.getMessage(), e);
                 
                 throw new DAGUIException("user.usernotfound", "users");    
             }
             
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS")){
             // get the organization the user
             getLoginOrganization();
             
             // Same as the all-users case, but rooted at the login organization, so no DN from the
             // context is used.
             avPairs = new HashMap();
             
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 avPairs);
                 
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 if( results != null ) {    
                     while( results.hasMoreElements() ) {  
                         userList.add(results.nextElement());
                     }         
                 }                 
             } 
             catch(Exception e) {
                 logger.severe(e.getMessage());  
                 
                 throw new DAGUIException("user.usernotfound", "users");    
             }
             
         }
         
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS")){
             // get the organization the user
             getLoginOrganization();
             
             // Context pairs narrow a search rooted at the login organization.
             avPairs =ctx.getSearchAVPairs();
             
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 avPairs);
                 
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 if( results != null ) {    
                     while( results.hasMoreElements() ) {  
                         userList.add(results.nextElement());
                     }         
                 }                 
             } 
             catch(Exception e) { 
                 logger.severe(e.getMessage());  
                 
                 throw new DAGUIException("user.usernotfound", "users");    
             }
             
         }
         else if (ctx.getOperationName()
        		 .equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER")){
             // get the organization the user
             getLoginOrganization();
                
             constraint = new DASearchConstraint(
                                 org.getDN(),
                                 DASearchConstraint.SUBTREE_SCOPE,
                                 null);
             // Filter search again, rooted at the login organization.
             constraint.setFilter(ctx.getLdapFilter());
             
             try {
                 results = org.searchUsers(constraint);
                 
                 // keep the returned users in a list
                 userList = new ArrayList();
                 if( results != null ) {    
                     while( results.hasMoreElements() ) {  
                         userList.add(results.nextElement());
                     }         
                 }          
             }  
             catch(Exception e) {
                 logger.severe(e.getMessage());  
                 
                 throw new DAGUIException("user.usernotfound", "users");    
             }
             
         }
         else if (ctx.getOperationName()
        		 .endsWith("OPERATION_RETRIEVE_USER_BY_DN")){
             // get the organization for the user
             getOrganizationAccordingToRole();
             // get the user by the DN
            retrieveUserByDN(ctx);
         }
         

         // The by-DN branch above matches any operation name ending in
         // OPERATION_RETRIEVE_USER_BY_DN, unlike the exact equals checks before it. It sets org by
         // role, although retrieveUserByDN then fetches by DN alone.
         logger.exiting("UserModel", "retrieve()");
         
         return null;
    }

    /*
     * Get logged in user organization
     */
    private void getOrganizationAccordingToRole() {
        // Sets org from the logged-in user's highest role: top-level admins get the top-level
        // organization, provider admins the principal's provider organization, and organization
        // admins their login organization. Any other role, or a DAException in the first case,
        // leaves org at its earlier value.
        DAUser loggedUser = null;
        DARole mainRole = null;
        
        loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
        
        mainRole = DAGUIRole.getHighestRole(
                                    loggedUser.getRoles());

        if (mainRole.isTopLevelAdmin()) {
            try{
                org = DAPrincipal.getPrincipal().getDAConnection().
                                                    getBusinessOrganization(""); 
            }catch (DAException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }

        else if (mainRole.isProviderAdmin()){
            //  get provider org
            org = DAPrincipal.getPrincipal().getProviderOrganization();
        }
        else if (mainRole.isOrgAdmin()) {
            org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
        }
    }


    public DAUser getUser()
        throws ModelControlException
    {
        // Throws rather than returning null, so call it only after an operation that found a user.
        if (user == null)
            throw new DAGUIException("user.usernotfound", "users");    
        
        return user;
    }
    
    public ArrayList getUserList()
        throws ModelControlException
    {
            // May be null if no list-style retrieve has run on this model.
            return userList;
    }

    /// SPA role detection
    public boolean isProviderAdmin()
    throws ModelControlException
    {
        // Every role check reloads principal and connection and recomputes the highest role;
        // nothing is cached.
        getPrincipal();
        getConnection();
        
        // Local variable, separate from the user field.
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());

        logger.finer("user role: " + role + " isSPA: " + role.isProviderAdmin());
        return role.isProviderAdmin(); 
    }

    /// TLA role detection
    public boolean isTopLevelAdmin()
    throws ModelControlException
    {
        getPrincipal();
        getConnection();
        
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());

        logger.finer("[PL] user role: " + role + " isTLA: " + role.isTopLevelAdmin());
        return role.isTopLevelAdmin(); 
    }
    
    /// OUA role detection
    public boolean isOrgAdmin()
    throws ModelControlException
    {
        getPrincipal();
        getConnection();
        
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());

        return role.isOrgAdmin(); 
    }
    
    public DAOrganization getOrganization()
    {
        // Last organization resolved by retrieve, delete or update. insert never sets it, so it
        // may be null or left over from an earlier call.
        return org;
    }
    
    public int getErrorCode()
    {
        // Keeps the last failure value until another failure overwrites it.
        return error;
    }
    
    /**
     * Returns one of the three constants below. A caller who is not a provider admin, or a failed
     * role or provider lookup, gives NOT_SPA. Otherwise the provider's own business organization
     * is compared with the argument by exact, case-sensitive name, so Sales against sales gives
     * SPA_NOT_ALLOWED.
     */
    public int canCreateSPAof(DABusinessOrganization _org) {
        DAProviderOrganization provider = null;
        DABusinessOrganization o = null;

    	try {
    		if(!isProviderAdmin())
    			return NOT_SPA;
    	} catch(ModelControlException e) {
        	return NOT_SPA;
    	}

        try {
            // isProviderAdmin above has already loaded daConnection, which this line relies on.
            provider =
                daConnection.getProviderOrganization()[0];
            o = provider.getOwnBusinessOrganization();
        } 
        catch (DAException e) {
            return NOT_SPA;
        }
        
        // Compares names, not DNs; the argument must be non-null.
        if(_org.getName().equals( o.getName())){
            logger.finer("[PL] SPA creation allowed in: " +_org.getName());            
            return SPA_ALLOWED;
        }
        
        logger.finer("[PL] SPA creation not allowed in: " +_org.getName());            
        return SPA_NOT_ALLOWED;
    }
    
    /**
     * Result values of canCreateSPAof.
     */
    public static final int NOT_SPA = 0;
    public static final int SPA_ALLOWED = 1;
    public static final int SPA_NOT_ALLOWED = 2;
}
