package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMGroup;
import com.meltatra.am.sdk.AMObject;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMRole;
import com.meltatra.am.sdk.AMStoreConnection;
import com.meltatra.am.sdk.AMUser;
import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ObjectClassPlugin;
import sun.comm.cli.server.util.Validator;
import sun.comm.cli.server.util.VolInternalLoginPlugin;
import sun.comm.cli.server.util.XMLGenerator;
import sun.comm.cli.server.util.commAttribute;
import sun.comm.cli.server.util.commAvailableService;
import sun.comm.cli.server.util.commLdapConnection;
import sun.comm.cli.server.util.commServiceName;
import sun.comm.cli.server.util.commServicePackage;
import sun.comm.cli.server.util.cosManager;
import sun.comm.server.pagegen.CLIPageData;

/**
 * Base class for all tasks.
 *
 */
public class Task {
    /**
     * The object type related to task
     */
    protected String objectType = null;

    /**
     * The SSO token
     */
    protected SSOToken ssoToken = null;

    /**
     * An AMStoreConnection instance
     */
    protected AMStoreConnection amstore = null;

    /**
     * the domain in which the authenticated user has logged in
     */
    protected String authDomain = null;

    /**
     * the domain in which the operation is requested to be performed
     */
    protected String opDomain = null;

    /**
     * the role of the authenticated user
     */
    protected int authRoleType = 3;

    /**
     * TaskData related with all tasks.
     */
    protected TaskData td = null;

    /**
     * set to true for extra debug
     */
    protected boolean isDebug = false;

    /*
     * the maximum count for an object (user, group or container)
     */
    protected int _maxCount = 0;

    /*
     * the current count for an object (user, group or container)
     */
    protected int _currentCount = 0;

    /*
     * organization DN
     */
    protected String _orgDn = null;

    /*
     * organization AMOrganization object
     */
    protected AMOrganization _amOrg = null;

    /*
     * vector of services to add
     */
    protected Vector _addServices = null;

    /*
     * vector of services to delete
     */
    protected Vector _deleteServices = null;

    /*
     * flag indicating if the authenticated user is an OA 
     */
    protected boolean _isOA = false;

    /*
     * An HashMap of all attributes available in for an OA 
     */

	protected static HashMap _allowedOADomainAttributes = null;

	static {
		// Create an HashMap with allowed values for each of the attributes
		String[] allowedOADomainAttributes =
	      {
	        "businessCategory",
	        "description",
	        "facsimileTelephoneNumber",
	        "postalAddress",
	        "preferredLanguage",
	        "searchGuide",
	        "postOfficeBox",
	        "postalCode",
	        "registeredaddress",
	        "street",
	        "l",
	        "st",
	        "telephonenumber",
	        "maildomainreportaddress",
	        "maildomainwelcomemessage",
	        "preferredlanguage",
	        "sunenablegab",
	        "sunnumusers",
	        "maildomaincatchalladdress",
	        "icsallowrights",
	        "icsanonymouslogin",
	        "icsdefaultaccess",
	        "icsdomainnames",
	        "icsextendeddomainprefs",
	        "icssessiontimeout"
	        
	      };
	      int aIdx = 0;
	      // Keys are case-sensitive, so both spellings of preferredlanguage are listed. The mapped
	      // value is a fixed marker.
	      _allowedOADomainAttributes = new HashMap();
	      for (aIdx = 0; aIdx < allowedOADomainAttributes.length; aIdx++) {
	        _allowedOADomainAttributes.put(allowedOADomainAttributes[aIdx], "allowed");
	      }
    }

	/**
     * Initializes the common task state (SSO token, store connection,
     * domains and the role of the authenticated user) from the TaskData.
     *
     * @param td a TaskData instance
     * @exception Exception exception, if any
     */
    public void doTask(TaskData td) throws Exception {
        this.td = td;

        // Bit 1 of the debug state turns on the extra isDebug traces, such as those in
        // convertUidOrEmailToDN.
        if ((Debug.getState() & 1) == 1) {
            isDebug = true;
        }

        objectType = td.req.getParameter("objecttype");
        ssoToken = (SSOToken)td.s.getAttribute("ssotoken");

        // Each task builds its own store connection from the session token, so doTask must run
        // before any other method that uses amstore or ssoToken.
        amstore = new AMStoreConnection(ssoToken);

        // Get authenticated user's domain
        authDomain = (String)td.s.getAttribute("domain");
        // Without an explicit domain parameter, operations act on the domain the user logged into.
        opDomain = td.req.getParameter("domain");
        if (opDomain == null)
            opDomain = authDomain;

        // Get authenticated user's role
        String authUserDN = ssoToken.getPrincipal().getName();
        AMUser authUser = amstore.getUser(authUserDN);
        Set roles = authUser.getRoleDNs();
        Iterator it = roles.iterator();

        // Every role of the authenticated user is scanned. Type 1 wins over type 2 once seen, and
        // authRoleType keeps its default of 3 when no role of either type is found.
        while (it.hasNext()) {
            String roleDN = (String)it.next();
            roleDN = roleDN.toLowerCase();

            // Both sides are lower-cased, so the prefix test ignores case. A matching role is
            // classed as 2 without fetching the role and without setting _isOA; only a type-2 role
            // fetched from the store sets _isOA.
            if (roleDN.startsWith("cn=Provider Admin Role".toLowerCase())) {
                authRoleType = 2;
            } else {
                AMRole role = amstore.getRole(roleDN);
                Debug.trace(Debug.SERVLET,"User current role: " + role.getDN());
                switch (role.getRoleType()) {
                case 1:
                    authRoleType = 1;
                    break;
                case 2:
                    // This guard keeps an earlier type-1 classification from being lowered by a
                    // later type-2 role.
                    if (authRoleType != 1) {
                        authRoleType = 2;
                        _isOA = true;
                    }
                    break;
                default: 
                }
            }
        }
    }

    /**
     * Used to perform high-level task specific validation
     * that doesn't involve the database.
     *
     * @param td a TaskData instance
     * @exception Exception exception, if any
     */
    protected void validateParameters(TaskData td) throws Exception {
        // to be implemented by extenders.
    }

    /**
     * Reads attributes, objectclasses, services, CoS etc. related with the task, from task data.
     *
     * @param td a TaskData instance
     * @param skipEmpty a boolean value signifying whether to skip
     *          an empty attribute
     * @return Map[] an array of maps containing attribute-value
     *          pair, objectclasses, services, CoS etc
     * @exception Exception exception, if any
     */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty) throws Exception {
        // to be implemented by extenders.
        return null;
    }

    /**
     * Generic method to transfer any data from processing thread
     * to page generation thread.
     * It is normally called when the user wants to display the current state of
     * the task on a web page.
     *
     * @param theTaskData TaskData
     * @param theData CLIPageData
     * @exception Exception exception, if any
     */
    public void prepareForPrint(TaskData theTaskData, CLIPageData theData) throws Exception {
        // to be implemented by extenders.
    }

    /**
     * Convert a given uid or email to the DN of the matching user or group.
     * 
     * <p>A value containing '@' is treated as an email address and is
     * searched for within the given organization.</p>
     *
     * @param name the value to convert, which can be either uid value or email attribute value
     * @param amOrg the AMOrganization in which an email must be resolved to a DN.
     * @return the DN value converted from the <tt>name</tt> parameter.
     */
    protected String convertUidOrEmailToDN(String name, AMOrganization amOrg) throws CommCLIException {
        // A value with an '@' anywhere, even in first position, takes the email search path.
        // Without one, it is tried as a uid or group name.
        AMUser user = null;
        AMGroup group = null;

        // Scenario: the supplied value is an id within a given domain
        if (name.indexOf("@") == -1) {

            // let's try and get the user/group object as best we can
            if (isDebug)
                Debug.trace(Debug.SERVLET,"cUOETD: Looking for user/group with uid " + name);
            // Lookups run in a fixed order and the first existing object wins: user in the whole
            // store, user in amOrg, static group, then dynamic group. A name matching both a user
            // and a group therefore resolves to the user.
            try {
                // Attempt to find user by uid in global store
                user = amstore.getUser(name);
                if ((user!=null) && user.isExists()) {
                    return user.getDN();
                }

                // Attempt to find user by uid within AMOrganization
                user = amOrg.getUser(name, null);
                if ((user!=null) && user.isExists()) {
                    return user.getDN();
                }

                // Attempt to find static group in global store
                group = amstore.getStaticGroup(name);
                if ((group!=null) && group.isExists()) {
                    return group.getDN();
                }
                
                // Attempt to find dynamic group in global store
                group = amstore.getDynamicGroup(name);
                if ((group!=null) && group.isExists()) {
                    return group.getDN();
                }
            } catch (AMException ame) {
                // A store error ends the lookup chain early. It is only logged and falls through
                // to the final check, so the remaining lookups are not tried.
                Debug.error(8,"cUOETD: Error finding user " + name);
                Debug.error(8,"AMException: " + ame.toString());
            } catch (SSOException ssoe) {
                Debug.error(8,"cUOETD: Error finding user " + name);
                Debug.error(8,"SSOException: " + ssoe.toString());
            }

            // at this point there's nothing left to attempt, so return the value
            if (user != null && userExists(user)) {
                // This is reached only when the chain ended early; a user object fetched before
                // the error is still accepted if it exists.
                return user.getDN();
            }

        // Scenario: the supplied value is an email address
        } else {
            
            if (isDebug)
                Debug.trace(Debug.SERVLET,"cUOETD: Looking for user with email addr " + name);

            // create a Map and add to it appropriate Set of email
            // address values, then search for that one mail value
            Map avPairs = new HashMap();
            Set mailValues = new HashSet();
            mailValues.add(name);
            avPairs.put(td.resource.getString("attr", "mail"), mailValues);

            // search for a user matching this e-mail address
            Set matches = null;
            try {
                // The mail attribute name comes from the resource mapping, and the search runs
                // under amOrg only. A search error leaves matches null and ends in the
                // userNotFound exception below.
                matches = amOrg.searchUsers("*", avPairs, 2);
            } catch (AMException ame) {
                Debug.error(8,"cUOETD: Error finding user " + name);
                Debug.error(8,"AMException: " + ame.toString());
            } catch (SSOException ssoe) {
                Debug.error(8,"cUOETD: Error finding user " + name);
                Debug.error(8,"SSOException: " + ssoe.toString());
            }

            // throw exception unless matches is non-null
            if (matches != null) {
                    
                // our search yielded greater than one match, so throw out
                if (matches.size() > 1) {
                    // The email must identify exactly one user. Several matches throw
                    // multipleUsersFound with the count, and none throws userNotFound.
                    throw new CommCLIException(td.resource.getString("error", "multipleUsersFound") + " : " + name + ":" + matches.size());
                    
                // our search yielded no match, so throw out
                } else if (matches.size() == 0) {
                    throw new CommCLIException(td.resource.getString("error", "userNotFound") + " : " + name);

                // we get here when there's exactly one entry, so return it
                } else {
                    return (String) matches.iterator().next();
                }
            }
        }
        
        // input correctly resulted in no match
        throw new CommCLIException(td.resource.getString("error", "userNotFound") + " : " + name);
    }

    /**
     * Determines whether the given user object exists in the store.
     *
     * @param user the user object to check
     * @return true iff the user exists
     */
    private boolean userExists(AMUser user) {
        // Any exception from isExists, checked or not, counts as not existing.
        try {
            return user.isExists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads attributes from Service Schema into a Hashtable
     *
     * @param services String array whose attributes each contain only one service name
     * @return a Hashtable containing attribute in service schema for the services specified
     * @exception Exception exception, if any
     */
    protected Hashtable readServiceSchema(String[] services) throws Exception {
        // Keys are schema service names such as UserMailService, and values are Sets of lower-case
        // attribute names. An empty services array gives an empty table.
        Hashtable ht = new Hashtable();

        // Go through each service in the 'services' parameter and read schema
        for (int i = 0; i < services.length; i++) {

            ServiceSchemaManager schemaMgr = null;
            Set attributes = null;
            Set attributesInLowerCase = null;
            Object[] attrs = null;
            HashSet attrsInLowerCase = new HashSet();

            // Prepare the names for parameters used in ServiceSchemaManager

            String svcName = null;
            SchemaType svcType = null;

            // the scheme for setting the svcName or svcType is as follows:
            // DomainMailService and type=DOMAIN
            // DomainCalendarService and type=DOMAIN
            // UserMailService but type=USER
            // UserCalendarService but type=USER
            // GroupMailService but type=GROUP
            // core and ldap services for a domain are skipped

            if (services[i].equalsIgnoreCase("mail") && (objectType.equalsIgnoreCase("domain") || objectType.equalsIgnoreCase("businessorg"))) {
                svcName = "DomainMailService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("mail") && objectType.equalsIgnoreCase("businessorg")) {
                svcName = "DomainMailService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("cal") && objectType.equalsIgnoreCase("domain")) {
                svcName = "DomainCalendarService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("cal") && objectType.equalsIgnoreCase("businessorg")) {
                svcName = "DomainCalendarService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("mail") && objectType.equalsIgnoreCase("user")) {
                svcName = "UserMailService";
                svcType = SchemaType.USER;
            } else if (services[i].equalsIgnoreCase("cal") && objectType.equalsIgnoreCase("user")) {
                svcName = "UserCalendarService";
                svcType = SchemaType.USER;
            } else if (services[i].equalsIgnoreCase("mail") && objectType.equalsIgnoreCase("group")) {
                svcName = "GroupMailService";
                svcType = SchemaType.GROUP;
            } else if ((services[i].equalsIgnoreCase("core") && objectType.equalsIgnoreCase("domain"))  ||
                       (services[i].equalsIgnoreCase("ldap") && objectType.equalsIgnoreCase("domain"))) {
                // core and ldap on a domain add no entry to the table. Any other service and
                // object pair, such as cal on a group, is rejected.
                continue;
            } else {
                throw new Exception(td.resource.getString("error", "invalidService") + ": " + services[i]);
            }

            // Schema version 1.0 is fixed for every service.
            Debug.trace(Debug.SERVLET, "Going to read " + svcName);

            // use ServiceSchemaManager to obtain the schema for all these services
            schemaMgr = new ServiceSchemaManager(ssoToken, svcName, "1.0");
            if (ssoToken == null) {
                Debug.trace(Debug.SERVLET, "SSOToken is null");
            }
            if (schemaMgr == null) {
                Debug.trace(Debug.SERVLET, "Schema Manager is null");
            }

            // retrieve attributes from schema
            attributes = schemaMgr.getSchema(svcType).getAttributeSchemaNames();
            if (attributes != null) {
                // Names are stored lower-cased, so lookups against this table must lower-case the
                // attribute name first. Reading the same service twice just overwrites its entry.
                attrs = attributes.toArray();
                for (int k = 0; k < attrs.length; k++) {
                    Debug.trace(Debug.SERVLET, "Attribute " + attrs[k].toString() + " read from Service Schema");
                    attrsInLowerCase.add(attrs[k].toString().toLowerCase());
                }
            }

            // store the lower case attribute names under the service name
            ht.put(svcName, attrsInLowerCase);
        }

        return ht;
    }

    /**
     * Determines if current operation is authorized.
     *
     * @return true iff current operation is authorized
     */
    public boolean isOperationAuthorized() {
        // to be implemented by actual tasks
        return true;
    }

    /**
     * Generic task to validate all attributes provided
     * for the current operation (add user, modify user, add group etc)
     * before doing an operation in the ldap directory server.
     *
     * @param td a TaskData instance
     * @param avPairs a map representing attribute names as keys and
     *  attribute values (type Set) as values
     * @return true iff all attributes were validated ok
     * @exception Exception exception, if any
     */
    protected boolean validateAttributes(TaskData td, Map avPairs) throws Exception {
        Iterator ik = avPairs.entrySet().iterator();

        while (ik.hasNext()) {
            Map.Entry entry = (Map.Entry)ik.next();
            String attr = (String)entry.getKey();

            // The validator class is looked up per attribute under validateAttr, using the
            // lower-cased attribute name. An absent entry or the value novalidation skips the
            // attribute.
            String validationClass = td.resource.getString("validateAttr", attr.toLowerCase());
            if (validationClass == null || validationClass.equalsIgnoreCase("novalidation")) {
                // No validation required
                continue;
            }

            Debug.trace(Debug.SERVLET, "Validation class for attribute " + attr + " = " + validationClass);

            // A fresh validator is created for each attribute, so the class needs a public
            // no-argument constructor and must implement Validator.
            Class clsValidator = Class.forName(validationClass);
            Validator validator = (Validator)clsValidator.newInstance();

            // Values must be a HashSet of Strings; any other Set type fails this cast.
            Set values = (HashSet)entry.getValue();
            Iterator iv = values.iterator();

            while (iv.hasNext()) {
                String aValue = (String)iv.next();

                // validate the attribute value
                if (!validator.validate(aValue)) {
                    Debug.trace(Debug.SERVLET, "Validating value " + aValue + ": FAILED");

                    // Validators whose class name ends in ValDomain report invalidDomain instead
                    // of invalidValue. The first failing value aborts the whole check, so the
                    // method never returns false.
                    if (validationClass.endsWith("ValDomain")) {
                        throw new Exception(td.resource.getString("error", "invalidDomain") + " " + td.resource.getString("error","attrName") + " " + attr + ": " + aValue);
                    }
                    throw new Exception(td.resource.getString("error", "invalidValue") + " " + td.resource.getString("error","attrName") + " " + attr + ": " + aValue);
                }

                Debug.trace(Debug.SERVLET, "Validating value " + aValue + ": PASSED");
            }
        }

        return true;
    }

    /**
     * Validate the 'mgrpModerator' value.  The mail service plugin schema defines this
     * attribute as being of either string type or DN type.  Thus we validate it to
     * support either:  mailto:email_addr or ldap:///dn or uid or email
     * 
     */
    protected void validateMgrpmoderator(Map attrMap, AMOrganization amOrg) throws CommCLIException {

        // Nothing happens unless the mapped mgrpmoderator attribute is present. The set is rebuilt
        // and put back, so entries that resolve to the same value collapse into one.
        if (attrMap.containsKey(td.resource.getString("attr", "mgrpmoderator"))) {

            Set moderators = (Set)attrMap.get(td.resource.getString("attr", "mgrpmoderator"));
            Set newModerators = new HashSet();

            Iterator modIter = moderators.iterator();
            while (modIter.hasNext()) {
                String moderator = (String) modIter.next();

                // mod is either ldap:/// or mailto: entry
                if (moderator.startsWith("ldap:///") || (moderator.startsWith("mailto:") && (moderator.indexOf('@') > 0))) {
                    newModerators.add(moderator);
                } else {
                    // mod is either email-addr, dn, or uid -- so convert
                    // to ldap:/// or mailto:...
                    try {
                        String userDN = convertUidOrEmailToDN(moderator, amOrg);
                        newModerators.add("ldap:///" + userDN);
                    } catch (CommCLIException cce) {
                        // convertUidOrEmailToDN throws exception when
                        // it doesn't find a match, but in this
                        // particular instance, we want to support
                        // plain email addrs that may not live
                        // inside our system
                        if (moderator.indexOf('@') > 0) {
                            newModerators.add("mailto:" + moderator);
                        } else {
                            // we want to throw, given that we've
                            // got a bad value if we arrive here
                            throw new CommCLIException(td.resource.getString("error", "invalidValue") +" "+ td.resource.getString("attr", "mgrpmoderator") + " : " + moderator);
                        }
                    }
                }
            }

            // re-stick our new moderators value into attrMap
            attrMap.put(td.resource.getString("attr", "mgrpmoderator"), newModerators);
        }
    }

    /**
     * Resolves an alias for an attribute to its real name.
     *
     * @param theSymbolicName the alias for the attribute
     *  (something like fn == first name).
     * @return the true name of the attribute (like givenname)
     */
    protected String getTrueAttributeName(String theSymbolicName) {
        String aReturnName = null;

        if (theSymbolicName == null)
            return (theSymbolicName);

        // Aliases map through the attr resource, and the result is always lower-cased, so an
        // unmapped "CN" comes back as "cn". A null name passes through unchanged.
        if ((aReturnName = td.resource.getString("attr", theSymbolicName)) == null) {
            return (theSymbolicName.toLowerCase());
        }

        return (aReturnName.toLowerCase());
    }

    /**
     * Return the descriptive string value associated with the tag
     *
     * @param theErrorStringTag a tag that directly relates to an error message
     * @return the proper string associated wit the input tag
     */
    protected String getErrorString(String theErrorStringTag) {
        String aReturnString = null;

        // A null tag and an unknown tag both fall back to the unknownError text.
        if (theErrorStringTag == null)
            return (td.resource.getString("error", "unknownError"));

        if ((aReturnString = td.resource.getString("error", theErrorStringTag)) == null) {
            return (td.resource.getString("error", "unknownError"));
        }

        return (aReturnString);
    }

    /**
     * Retrieve the values for the input attribute name as a Set from the
     * current attributes of the object.
     *
     * @param theAttributeName name of attribute
     * @return a Set containing all values for the attribute.  If a single string then the set will
     * contain a single value
     */
    Set getAttributeValuesAsSet(String theAttributeName) {
        Set aReturnSet = new HashSet();
        Map aAttributes = null;

        aAttributes = getCurrentAttributes();

        if (aAttributes == null)
            return (aReturnSet);

        // The set returned is the one stored in the map, not a copy. An absent attribute gives an
        // empty set, never null.
        if (aAttributes.containsKey(theAttributeName))
            aReturnSet = (Set)aAttributes.get(theAttributeName);

        return (aReturnSet);
    }

    /**
     * Retrieve the values for the input attribute name as a Vector from the
     * current attributes of the object.
     * The result vector will contain one element for each value.
     *
     * @param theAttributeName name of attribute
     * @return a Vector containing all values for the attribute.  Each value is a single String.
     */
    Vector getAttributeValuesAsVector(String theAttributeName) {
        Vector aReturnVector = new Vector();
        Set aValueSet = null;
        Iterator aIterator = null;

        aValueSet = getAttributeValuesAsSet(theAttributeName);
        aIterator = aValueSet.iterator();
        // Order follows the iteration order of the set, and every value must be a String.
        while (aIterator.hasNext())
            aReturnVector.add((String)aIterator.next());

        return (aReturnVector);
    }

    /**
     * For modify operations, returns a vector of modifications to be performed.
     */
    private Vector calculateDiff(Map currAttr, Map resultAttr) {
        // Both maps hold Sets of String values keyed by attribute name. resultAttr is consumed:
        // every attribute also found in currAttr is removed from it, and values already present
        // are removed from its sets, so callers must not reuse that map afterwards. An attribute
        // missing from resultAttr yields no modification at all, not a delete. Example: current
        // {mail=[a,b]} and result {mail=[b,c], cn=[x]} give DELETE mail a, ADD mail c, then ADD cn
        // x.
        Iterator curr = currAttr.keySet().iterator();
        Vector  modAttr = new Vector();
        while (curr.hasNext()) {
            String oldAttrName = (String)curr.next();
            Set oldValues = (Set)currAttr.get(oldAttrName);
            Set newValues = (Set)resultAttr.get(oldAttrName);
            Set delValues = new HashSet();

            if (newValues != null) {
                Iterator oldVItr = oldValues.iterator();
                while (oldVItr.hasNext()) {
                    String nextval = (String) oldVItr.next();
                    if (! newValues.contains(nextval)) {
                         delValues.add(nextval);
                    } else {
                        // eliminate the ones that match
                        newValues.remove(nextval);
                    }
                }
                //  remove all that were modified - i.e, go with the new value
                resultAttr.remove(oldAttrName);
            } 
            if (delValues.size() > 0) {
                String[] delArr = new String[1];
                delArr = ((String[])delValues.toArray(delArr));
                LDAPAttribute attrWithDel =  new LDAPAttribute(oldAttrName , delArr);
                LDAPModification mod = new LDAPModification(LDAPModification.DELETE, attrWithDel);
                modAttr.add(mod);
            }
            if (newValues != null && newValues.size() > 0) {
                String[] addArr = new String[1];
                addArr = ((String[])newValues.toArray(addArr));
                LDAPAttribute attrWithAdd =  new LDAPAttribute(oldAttrName , addArr);
                LDAPModification mod = new LDAPModification(LDAPModification.ADD, attrWithAdd);
                modAttr.add(mod);
            }
        }
        // Any remaining elements in the resultAttr are add values
        if (resultAttr != null && resultAttr.size() > 0) {
            Iterator resItr = resultAttr.keySet().iterator();
            while (resItr.hasNext()) {
                String nextAttr = (String)resItr.next();
                Set values = (Set)resultAttr.get(nextAttr);
                String[] addArr = new String[1];
                addArr = ((String[])values.toArray(addArr));
                LDAPAttribute attrWithAdd =  new LDAPAttribute(nextAttr , addArr);
                LDAPModification mod = new LDAPModification(LDAPModification.ADD, attrWithAdd);
                modAttr.add(mod);
            }
        }
        return modAttr;
    }

    /**
     * Append CLI operations to provisioning log
     * 
     * @param opType Create, Delete, Modify
     * @param targetType User, Group, Org, Object
     * @param contextDN Context where this operation is performed
     * @param contextType cli
     * @param targetDN the newly created User/Group/Org
     * @param resultAttr resultantAttributes in case of a modify
     */
    void appendOperationToLog(String opType, String targetType, String contextDN, String contextType, String targetDN, Map resultAttr) throws Exception {
        // A null roleAction leaves out the role section of the record.
        appendOperationToLog(opType, targetType, contextDN, contextType, targetDN, resultAttr, null, null);
    }
   
    /**
     * Append CLI operations to provisioning log
     * 
     * @param opType Create, Delete, Modify
     * @param targetType User, Group, Org, Object
     * @param contextDN Context where this operation is performed
     * @param contextType cli
     * @param targetDN the newly created User/Group/Org
     * @param resultAttr resultantAttributes in case of a modify
     * @param roleAction the role modification action, or null if roles are not modified
     * @param roleDn the DNs of the roles being modified
     */
     void appendOperationToLog(String opType, String targetType, String contextDN, String contextType, String targetDN, Map resultAttr, String roleAction, String[] roleDn) throws Exception{
        // Check resource string - provisionlog
        String logIt = td.resource.getString("provisionlog","enable");
        // Logging runs only when the provisionlog enable setting is true or yes, in any case. Any
        // other value skips the record silently.
        if (!logIt.equalsIgnoreCase("true") &&  !logIt.equalsIgnoreCase("yes")) {
            return;
        }
         
        XMLGenerator xmlGen = XMLGenerator.getXMLGenerator(td.resource);
        // Need to get the actor dn 
        String actorDN = ssoToken.getPrincipal().getName();
        AMUser actorUser =  amstore.getUser(actorDN);
        Set actorRoles = actorUser.getRoleDNs();

        // The actor role comes from the first role DN returned, matched on its first RDN only. For
        // example, a DN starting "cn=Provider Admin Role," gives provideradmin, and any other
        // first role gives businessorgadmin.
        String  actorRoleDn = (String)actorRoles.iterator().next();
        String role_rdn=(actorRoleDn.split(","))[0];
        String actorRole = null;
        if (role_rdn.equalsIgnoreCase("cn=Provider Admin Role"))
            actorRole = "provideradmin";
        else
            actorRole = "businessorgadmin";
        
        xmlGen.setActor(actorRole, actorDN);
        xmlGen.setTarget(targetDN);
        xmlGen.setContext(contextType, contextDN);
        xmlGen.setOpType(opType);
        xmlGen.setTargetType(targetType);
        // roleDn must be non-null whenever roleAction is. Each role is classed by its first RDN,
        // so roleTypes lines up index by index with roleDn.
        if (roleAction != null) {
            String[] roleTypes = new String[roleDn.length] ;
            for (int i = 0; i < roleDn.length; i++) {
                String rdn = (roleDn[i].split(","))[0];
                if (rdn.equalsIgnoreCase("cn=Provider Admin Role")){
                    roleTypes[i] = "provideradmin";
                } else if (rdn.equalsIgnoreCase("cn=Top-level Admin Role")) {
                    roleTypes[i] = "topleveladmin";
                } else {
                    roleTypes[i] = "businessorgadmin";
                }
            }
               
            xmlGen.setModRoles(roleAction, roleTypes);
        }
        Vector modAttr =  null;
        Vector cosModAttr = new Vector();
         
        // Modify diffs against the object's current attributes, and create diffs against an empty
        // map so every attribute is logged as an add. Any other opType leaves modAttr null.
        if (opType.equals("modify")) {
            Map currAttr = getCurrentAttributes();
            modAttr = calculateDiff(currAttr, resultAttr);
        }else if (opType.equals("create")) {
            Map currAttr = new HashMap();
            modAttr = calculateDiff(currAttr, resultAttr);
        }
        
        if (!(opType.equals("delete")) && targetType.equals("user")) {
            //check if INETCOS attribute is present in modAttr
            //if present add to cosmodattr vector, remove from modAttr
            for (int ind=0; ind<modAttr.size();ind++) {
                LDAPModification mod = (LDAPModification) modAttr.elementAt(ind);
                // If COS is being modified then remove the LDAPModification element 
        	// from the modAttr vector and add it to the cosModAttr vector
        	if (mod.getAttribute().getName().equalsIgnoreCase("inetcos")) {
                    cosModAttr.add(mod);
                    modAttr.removeElementAt(ind);
        	    break;
        	}
            }
        }
        xmlGen.setModAttributes(modAttr);

    	// If COS are modified then get the list of constituent attributes 
    	// of the respective service packages from the cosManager.
    	// Create a Map with service package name as the key and value 
    	// containing a vector of LDAPModification objects of service 
    	// package's template attributes
    	// Add the map to the XML generator
    	if (cosModAttr != null && cosModAttr.size() > 0 ) {
    	   cosManager aCosManager = td.searchTaskData._cosManager;
    	   String aSchemaVersion = td.resource.getString("schema", "version");
    	   Iterator cosIt = cosModAttr.iterator();
    	   Map modServAttr = new HashMap();
    	   while (cosIt.hasNext()) {
    	       LDAPModification cosMod = (LDAPModification) cosIt.next();
    	       LDAPAttribute cosAttr = cosMod.getAttribute();
    	       String[] cosNames = cosAttr.getStringValueArray();
    	       int theOp = cosMod.getOp();
    	       Vector spVector = aCosManager.getServicePackages(cosNames, ssoToken, aSchemaVersion);
    	       for (int i = 0; i < cosNames.length; i++) {
    	          // creating key for modified servicePackage map
    	          String key = cosNames[i];
    	          // creating value vector with LDAPModification objects
    		  Vector attrVec = new Vector();
                  Debug.trace(Debug.SERVLET,"appendToLog:creating log record for COS " + key);
    	     
    		  // Relies on getServicePackages returning one package per CoS name, in the same order
    		  // as cosNames. Each template attribute of a package is logged with the op of the
    		  // inetcos change itself, so adding a CoS logs adds of its template attributes and
    		  // removing one logs deletes.
    		  commServicePackage aSp = (commServicePackage)spVector.elementAt(i); 
    	          Vector cosConstituentAttr = aSp.getCosTemplateAttribute();
    	          Iterator it = cosConstituentAttr.iterator();
    	          while (it.hasNext()) {
    		      commAttribute attr = (commAttribute) it.next();
    		      LDAPModification mod = new LDAPModification(theOp, attr);
    		      attrVec.add(mod);
    		  }
    		  modServAttr.put(key, attrVec);
    	       }
             } 
              // add the cos map to the XML generator.
    	     xmlGen.setModService(modServAttr); 
           }
        xmlGen.writeOperation();
    }

    /**
     * Retrieve the current attributes of the object (user, group or domain). Need
     * to be implemented by the tasks of those objects.
     *
     * @return a Map of attribute names and values.
     */
    protected Map getCurrentAttributes() {
        // To be implemented by automated services tasks.
        return (new HashMap());
    }

    /**
     * Retrieve the services which have already been assigned to the object
     * (user, group or domain) through CoS objects.
     * Need to be implemented by the tasks of those objects.
     *
     * @return Vector of strings where each string is the name of the internal service
     * already assigned.
     */
    Vector getAssignedServices() throws Exception {
        // To be implemented by automated services tasks.
        return (new Vector());
    }

    /**
     * Return the name of the attribute in which CoS names are kept.
     *
     * @return returns the true attribute name for the CoS value.
     */
    String getCosAttributeName() {
        // To be implemented by automated services tasks.
        return (null);
    }

    /**
     * Set the proper value for the unique cos service status attribute, associated with the object,
     * for the input service represented by the CoS name.
     *
     * @param theService the Cos name associated with the service to update
     * @param theValue the value to insert into the attribute
     */
    void setServiceStatusAttribute(String theService, String theValue) throws Exception {
        // To be implemented by automated services tasks.
    }

    /**
     * Converts from a CoS name to the corresponding service status attribute name then
     * retrieves the value of that attribute within the current instance.
     *
     * return the current value associated with the given service status attribute
     * @param theService a given CoS name related to an internal automated services service
     */
    String getServiceStatusValue(String theService) throws Exception {
        // To be implemented by automated services tasks.
        return (null);
    }

    /**
     * Add to theCurrentCosVector those CoS names which are in theServiceNames but
     * are not already in theCurrentCosVector.  This invocation is associated
     * with a CLI add services operation.
     *
     * @param theServiceNames a string array of names of CoS to add
     * @param theCurrentCosVector a Vector or vector of current CoS names to be updated
     */
    void addCosValues(String[] theServiceNames, Vector theCurrentCosVector) {
        int aIdx = 0;
        String aCosName = null;

        for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
            aCosName = theServiceNames[aIdx];
            // A name already present is not added again, so a name repeated in theServiceNames is
            // added once. The existing order is kept.
            if (theCurrentCosVector.indexOf(aCosName)  == -1) {
                theCurrentCosVector.add(aCosName);
            }
        }
    }

    /**
     * Remove from theCurrentCosVector those CoS names which are in theServiceNames
     * which are in fact already in theCurrentCosVector.  This invocation is associated
     * with a CLI delete services operation.
     *
     * @param theServiceNames a string array of names of CoS to delete
     * @param theCurrentCosVector a Vector or vector of current CoS names to be updated
     */
    void deleteCosValues(String[] theServiceNames, Vector theCurrentCosVector) {
        int aIdx = 0;
        int aIndex = 0;
        String aCosName = null;

        for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
            aCosName = theServiceNames[aIdx];
            // Only the first occurrence of each name is removed, and names not present are
            // ignored.
            if ((aIndex = theCurrentCosVector.indexOf(aCosName))  !=  -1) {
                theCurrentCosVector.removeElementAt(aIndex);
            }
        }
    }

    /**
     * All values within theCurrentCosVector are removed and the values in theServiceNames
     * are added to the Vector.  This invocation is associated
     * with a CLI replace services operation.
     *
     * @param theServiceNames a string array of names of CoS to set
     * @param theCurrentCosVector a Vector or vector of current CoS names to be updated
     */
    void replaceCosValues(String[] theServiceNames, Vector theCurrentCosVector) {
        int aIdx = 0;
        String aCosName = null;

        // The list is cleared first, so the result is exactly theServiceNames in order, duplicates
        // included.
        theCurrentCosVector.clear();
        for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
            aCosName = theServiceNames[aIdx];
            theCurrentCosVector.add(aCosName);
        }
    }
    
    
      /**
     * Convert the incoming Vector, theCosVector to a vector
     * of service package names, Sp names.  Note that this method
     * should be implemented by  automated services tasks.
     * 
     * This method does no conversions unless the actual task
     * (which extends this class) implements it.
     *
     * @param theCosVector a Vector of COS names
     * @return Vector containing service package names
     */
    public Vector convertToSpNames(Vector theCosVector) {
        // The same instance is returned as is.
        return (theCosVector);
    }

    /**
     * Retrieve the current Cos names associated with the instance
     * return Vector of current Cos names
     */
    Vector getCurrentCos() {
        String aAttributeName = null;
        String aServiceName = null;
        Vector aValues = null;
        Vector aReturnValues = new Vector();
        Iterator aIterator = null;
        
        // The result is a fresh vector, so callers may edit it without touching the stored
        // attribute set. With this class's null attribute name and empty current attributes, it is
        // empty.
        aAttributeName = getCosAttributeName();
        aValues = getAttributeValuesAsVector(aAttributeName);
        aIterator = aValues.iterator();
        while (aIterator.hasNext()) {
             aServiceName = (String)aIterator.next();
            aReturnValues.add(aServiceName);
        }
        return (aReturnValues);
    }

    /**
         * Convert theCurrentCosVector to a Vector of internal service names.
         * This implementation returns the vector unchanged; tasks may override it.
         *
         * @param theCurrentCosVector a Vector of COS names.
         * @return the converted Vector.
         */
    Vector convertToIsServices(Vector theCurrentCosVector) {
        // To be implemented by automated services tasks.
        return (theCurrentCosVector);
    }

    /**
         * Determine the internal services to add or delete from the
         * requested service changes and store them as the "add_services"
         * and "delete_services" request attributes.
         *
         * @param theTaskData the current task data.
         * @exception Exception an exception, if any.
         */
    void addServiceChangeAttributes(TaskData theTaskData) throws Exception {
        Vector aIsAddServices = new Vector();
        Vector aIsDeleteServices = new Vector();
        String[] aServiceValues = null;
        HttpServletRequest aRequest = null;
        Iterator aIterator = null;

        aRequest = theTaskData.req;
        getIsServicesModifications(theTaskData, aIsAddServices, aIsDeleteServices);

        // calendar is renamed to cal before publishing, the spelling that readServiceSchema
        // accepts.
        normalizeServiceNames(aIsAddServices, aIsDeleteServices);

        // Request attributes are set only for non-empty lists, so an absent attribute means no
        // change. getServicesToAdd merges add_services from here with the request parameter of the
        // same name.
        if (aIsAddServices.size() > 0) {
            aServiceValues = new String[1];
            aServiceValues = (String[])aIsAddServices.toArray(aServiceValues);
            aRequest.setAttribute("add_services", aServiceValues);
        }
        if (aIsDeleteServices.size() > 0) {
            aServiceValues = new String[1];
            aServiceValues = (String[])aIsDeleteServices.toArray(aServiceValues);
            aRequest.setAttribute("delete_services", aServiceValues);
        }
    }

    /**
         * Resolve all IS service names related to the request data.
         *
         * @param theTaskData the current taskdata
         * @param theIsServicesToAdd empty Vector which will contain internal
         * service names to add
         * @param theIsServicesToDelete empty Vector which will containinternal
         * service names to delete
         * @exception Exception an exception, if any.
         */
    void getIsServicesModifications(TaskData theTaskData, Vector theIsServicesToAdd, Vector theIsServicesToDelete) throws Exception {
        String[] aCurrentSpNames = null;
        String aIsName = null;
        String aStatus = null;

        Vector aCurrentSpNamesVector = null;
        Vector aResolvedSpNamesVector = null;
        Vector aCurrentIsNamesVector = null;
        Vector aResolvedIsNamesVector = null;
        Vector aCurrentCosVector = null;
        Vector aCurrentSpIsNamesVector = null;
        Vector aRawResultVector = new Vector();
        HttpServletRequest aRequest = null;
        Iterator aIterator = null;

        // Both output vectors are required; with either one null the method does nothing.
        if (theIsServicesToAdd == null || theIsServicesToDelete == null)
            return;

        aRequest = theTaskData.req;
        // From the add, delete or modify lists in the request attributes,
        // get the list of service package names.  For a Modify operation this
        // list will be the end result.
        aResolvedSpNamesVector = resolveServiceModifications(aRequest, aRawResultVector);

        aResolvedIsNamesVector = getIsServiceNames(aResolvedSpNamesVector, theTaskData);
        aCurrentIsNamesVector = getAssignedServices();
        aCurrentSpIsNamesVector = getIsNamesFromCos(theTaskData);
        // We now have three lists of IS service names: the resolved ones,
        // the currently assigned ones and those found in the current CoS values.
        // 1.  Resolved services not currently assigned go into theIsServicesToAdd;
        //  resolved services already assigned but inactive are reactivated.
        // 2.  Assigned services no longer resolved but found in the current
        //  CoS values have their status attribute set to inactive.
        aIterator = aResolvedIsNamesVector.iterator();
        while (aIterator.hasNext()) {
            aIsName = (String)aIterator.next();
            if (aCurrentIsNamesVector.indexOf(aIsName)  == -1) {
                theIsServicesToAdd.add(aIsName);
            } else {
                // The service is currently defined.  But it might be in an
                // inactive state.
                aStatus = getServiceStatusValue(aIsName);
                if (aStatus  != null && aStatus.equalsIgnoreCase("inactive")) {
                    // Reset the status value to active, since the service
                    // is currently defined.
                    setServiceStatusAttribute(aIsName, "active");
                }
            }
        }
        aIterator = aCurrentIsNamesVector.iterator();
        while (aIterator.hasNext()) {
            aIsName = (String)aIterator.next();
            // Only services also reached through the current CoS values are deactivated. An
            // assigned service not backed by a current CoS keeps its status.
            if (aResolvedIsNamesVector.indexOf(aIsName)  == -1 && aCurrentSpIsNamesVector.indexOf(aIsName) >= 0) {
                setServiceStatusAttribute(aIsName, "inactive");
            }
        }
    }

    /**
     * Resolve all incoming CoS changes to a list of their end-point
     * values.  In the case of an add or delete operation
     * The end result will be the current values of the cos service
     * modified through the add, delete or modify operations.  In
     * the case of a replace, the end result is those Cos services
     * in the replace instruction.
     *
     * @param theRequest the current HttpServletRequest
     * @param theResultVector a Vector which will contain the CoS values
     * @return Vector of CoS values
     */
    Vector resolveServiceModifications(HttpServletRequest theRequest, Vector theResultVector) {
        String[] aServiceNames = null;
        String aCosRequestName = null;
        String aCosName = null;
        Vector aCurrentCosVector = null;
        Vector aReturnVector = null;
        Map aCosChangeMap = null;
        Set aKeySet = null;
        Iterator aIterator = null;
        int aIdx = 0;
        int aAddIndex = 0;
        int aDeleteIndex = 0;

        aCurrentCosVector = getCurrentCos();
        aCosChangeMap = getChangeCos(theRequest);

        if ((aKeySet = aCosChangeMap.keySet())  == null)
            return (aCurrentCosVector);

        aIterator = aKeySet.iterator();
        while (aIterator.hasNext()) {
            aCosRequestName = (String)aIterator.next();
            aServiceNames = (String[])aCosChangeMap.get(aCosRequestName);

            // A parameter with no values leaves the list unchanged.
            if (aServiceNames == null || aServiceNames.length  == 0)
                continue;

            // Note that add_, delete_ and replace_ are encoded in the cos attribute
            // name.
            if (aCosRequestName.startsWith("add_")) {
                // The operation is chosen from the lower-cased parameter name prefix built by
                // getChangeCos.
                addCosValues(aServiceNames, aCurrentCosVector);
            } else if (aCosRequestName.startsWith("delete_")) {
                deleteCosValues(aServiceNames, aCurrentCosVector);
            } else if (aCosRequestName.startsWith("replace_")) {
                replaceCosValues(aServiceNames, aCurrentCosVector);
            }
        }
        // theResultVector receives the CoS names, while the return value is passed through
        // convertToIsServices.
        theResultVector.clear();
        theResultVector.addAll(aCurrentCosVector);
        aReturnVector =  convertToIsServices(aCurrentCosVector);
        return (aReturnVector);
    }
    /**
         * Normalize internal service names. The service
         * "calendar" is changed to "cal", which is the spelling
         * used throughout the code.
         *
         * @param theAddServices vector of internal services to add, service names
         * may be altered
         * @param theDeleteServices vector of internal services to delete, service names
         * may be altered
         */
    private void normalizeServiceNames(Vector theAddServices, Vector theDeleteServices) {
        // Each list is rebuilt in place through a working copy, so order is kept and callers see
        // the renamed values. The match ignores case, so "Calendar" also becomes "cal".
        Vector aWorkingVector = new Vector();
        Iterator aIterator = null;
        String aServiceName = null;

        if (theAddServices != null && theAddServices.size() > 0) {
            aWorkingVector.addAll(theAddServices);
            theAddServices.clear();
            aIterator = aWorkingVector.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                // Because the only confusion we have is dealing with
                // calendar vs cal, we can do a simple string .equals
                // to do this operation.
                if (aServiceName.equalsIgnoreCase("calendar")) {
                    theAddServices.add("cal");
                } else {
                    theAddServices.add(aServiceName);
                }
            }
        }

        if (theDeleteServices != null && theDeleteServices.size() > 0) {
            aWorkingVector.clear();
            aWorkingVector.addAll(theDeleteServices);
            theDeleteServices.clear();
            aIterator = aWorkingVector.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                // Because the only confusion we have is dealing with
                // calendar vs cal, we can do a simple string .equals
                // to do this operation.
                if (aServiceName.equalsIgnoreCase("calendar")) {
                    theDeleteServices.add("cal");
                } else {
                    theDeleteServices.add(aServiceName);
                }
            }
        }

    }

    /**
     * Retrieve a Map containing all of the entries representing embedded
     * CoS add_, delete_ or replace_ parameters and their associated
     * values.
     *
     * @param theRequest the current HttpServletRequest
     * @return Map where each key is as follows:  add_<cos-attribute-name> or
     * replace_<cos-attribute-name> or  delete_<cos-attribute-name> and the value
     * is a String[] where each string is a CoS name.
     */
    Map getChangeCos(HttpServletRequest theRequest) {
        String aCosAttributeName = null;
        String aRequestName = null;
        String[] aValues = null;
        Map aReturnMap = new HashMap();

        aCosAttributeName = getCosAttributeName();
        // Parameter names are lower-cased, so a CoS attribute named inetCOS is read from
        // add_inetcos. An absent parameter adds no key.
        aRequestName = "add_" + aCosAttributeName;
        aRequestName = aRequestName.toLowerCase();
        if ((aValues = theRequest.getParameterValues(aRequestName))  != null) {
            aReturnMap.put(aRequestName, aValues);
        }

        aRequestName = "delete_" + aCosAttributeName;
        aRequestName = aRequestName.toLowerCase();
        if ((aValues = theRequest.getParameterValues(aRequestName))  != null) {
            aReturnMap.put(aRequestName, aValues);
        }

        aRequestName = "replace_" + aCosAttributeName;
        aRequestName = aRequestName.toLowerCase();
        if ((aValues = theRequest.getParameterValues(aRequestName))  != null) {
            aReturnMap.put(aRequestName, aValues);
        }

        return (aReturnMap);
    }

    /**
         * Retrieve all of the internal service names associated with the
         * CoS objects associated with this instance.
         *
         * @param theTaskData the current TaskData
         * @return a Vector of internal service names.
         * @exception Exception an exception, if any.
         */
    Vector getIsNamesFromCos(TaskData theTaskData) throws Exception {
        Vector aCurrentCosVector = null;
        Vector aCurrentIsNamesVector = null;

        // The current CoS values go through convertToSpNames first, which in this class returns
        // them unchanged.
        aCurrentCosVector = convertToSpNames(getCurrentCos());
        aCurrentIsNamesVector =  getIsServiceNames(aCurrentCosVector, theTaskData);
        return (aCurrentIsNamesVector);
    }

    /**
         * Return the internal service names for all service packages found
         * in theSpNames.  The vector will contain a list of service names.
         * theSpNames are the CoS names.
         *
         * @param theSpNames a Vector of CoS names.
         * @param theTaskData the current task.
         * @return a Vector of internal service names.
         * @exception Exception an exception, if any.
         */
    Vector getIsServiceNames(Vector theSpNames, TaskData theTaskData) throws Exception {
        Iterator aIterator = null;
        // A Set merges names shared by several packages, so each internal service appears once and
        // the order of the vector is not defined.
        Set aIsReturnNames = new HashSet();
        Set aIsNames = null;
        String aSpName = null;
        Vector aReturnVector = null;

        if (theSpNames == null || theSpNames.size() == 0)
            return (new Vector());

        aIterator = theSpNames.iterator();
        while (aIterator.hasNext()) {
            aSpName = (String)aIterator.next();
            // Packages that are unknown or list no services contribute nothing.
            if ((aIsNames = getIsServicesForSp(aSpName, theTaskData))  != null) {
                aIsReturnNames.addAll(aIsNames);
            }
        }
        aReturnVector = convertToVector(aIsReturnNames);
        return (aReturnVector);
    }

    /**
     * Retrieve all the internal service names associated with theSpName
     * that is the name of a CoS name.
     *
     * @param theSpName a name of a service package, or CoS name.
     * @param theTaskData the current task data
     * @return a Set of internal service names making up a CoS service package.
     * @exception Exception an exception, if any.
     */
    Set getIsServicesForSp(String theSpName, TaskData theTaskData) throws Exception {
        cosManager aCosManager = theTaskData.searchTaskData._cosManager;
        String aSchemaVersion = theTaskData.resource.getString("schema", "version");
        String aServiceName = null;
        Vector aServiceNames = null;
        Vector aSpVector = null;
        String[] aSpNames = new String[1];
        commServicePackage aSp = null;
        commServiceName aCommServiceName = null;
        Set aReturnSet = null;
        Iterator aIterator = null;

        if (theSpName == null || theTaskData == null)
            return (null);

        aSpNames[0] = theSpName;
        // The cos manager is asked with a one-element array, and only the first package returned
        // is used.
        aSpVector =  aCosManager.getServicePackages(aSpNames, ssoToken, aSchemaVersion);
        if (aSpVector == null || aSpVector.size() == 0)
            return (null);

        aSp = (commServicePackage)aSpVector.elementAt(0);
        aServiceNames = aSp.getIsServiceNames();
        if (aServiceNames == null || aServiceNames.size()  == 0)
            return (null);

        aReturnSet = new HashSet();
        aIterator = aServiceNames.iterator();
        while (aIterator.hasNext()) {
            aCommServiceName = (commServiceName)aIterator.next();
            aServiceName = aCommServiceName.getServiceName();
            aReturnSet.add(aServiceName);
        }
        return (aReturnSet);
    }

    /**
     * Retrieve the lower case names of all services to add, taken from
     * the "add_services" request parameter and request attribute.
     *
     * @param theTaskData the current task data
     * @return String[] an array of service names, or null if there are none
     */
    String[] getServicesToAdd(TaskData theTaskData) {

        HttpServletRequest aRequest = theTaskData.req;
        Set aServicesToAdd = new HashSet();
        String[] aServiceValues = null;
        String aService = null;
        int aIdx = 0;

        // Names from the request parameter and from the request attribute set by
        // addServiceChangeAttributes are merged, lower-cased and deduplicated. None at all gives
        // null rather than an empty array.
        aServiceValues = aRequest.getParameterValues("add_services");
        if (aServiceValues != null) {
            for (aIdx = 0; aIdx < aServiceValues.length; aIdx++) {
                aService = aServiceValues[aIdx].toLowerCase();
                aServicesToAdd.add(aService);
            }
        }

        aServiceValues = (String[])aRequest.getAttribute("add_services");
        if (aServiceValues != null) {
            for (aIdx = 0; aIdx < aServiceValues.length; aIdx++) {
                aService = aServiceValues[aIdx].toLowerCase();
                aServicesToAdd.add(aService);
            }
        }

        if (aServicesToAdd.size() > 0) {
            aServiceValues = new String[1];
            aServiceValues = (String[])aServicesToAdd.toArray(aServiceValues);
        } else
            aServiceValues = null;

        return (aServiceValues);
    }


    /**
     * Used to allow for proper processing of the objectclass
     * attribute.  When the object class plugin is enabled, the
     * configured plugin class supplies object classes which are
     * added to the "objectclass" entry of theAttributeMap.
     *
     * @param theAttributeMap Map containing all attribute names and
     *  their associated Set values.
     * @exception Exception an exception, if any.
     */
    public void handleObjectClassPlugin(Map theAttributeMap) throws Exception {
        String aResPluginPrefix = "objectclassplugin";
        String aResPluginClass = aResPluginPrefix + "class";
        String aPluginClassName = null;
        String aPlugInEnabled = td.resource.getString("jdapi", aResPluginPrefix);
        Class aPluginClass = null;
        ObjectClassPlugin aPlugin = null;
        Set aOcValueSet = null;

        // A null map returns before the configuration check, so a missing setting is reported only
        // when there is a map to change.
        if (theAttributeMap == null)
            return;

        // This is an error: the object class plugin setting
        // must be present in the configuration.
        if (aPlugInEnabled == null) {
            throw new CommCLIException(td.resource.getString("error", "missingobjectclass"));
        }

        // Only enabled, enable, on or yes turn the plugin on, in any case. Any other value leaves
        // the map untouched.
        if (aPlugInEnabled.equalsIgnoreCase("enabled") || aPlugInEnabled.equalsIgnoreCase("enable") || aPlugInEnabled.equalsIgnoreCase("on") || aPlugInEnabled.equalsIgnoreCase("yes")) {
            aPluginClassName = td.resource.getString("jdapi", aResPluginClass);
            aPluginClass = Class.forName(aPluginClassName);
            aPlugin = (ObjectClassPlugin)aPluginClass.newInstance();
            aOcValueSet = aPlugin.getObjectClasses(theAttributeMap);
            // Classes from the plugin are merged into objectclass without dropping the existing
            // values.
            addToMap(theAttributeMap, "objectclass", aOcValueSet);
        }
    }

    /**
     * We want to allow for customer push of volinternallogin values
     * should those values not be available through the request.
     *
     * @param theAttributeMap Map containing all attribute names and
     *  their associated Set values.
     *
     */
    public void handleLoginPlugin(Map theAttributeMap) throws Exception {
        String aResPluginPrefix = "volinternalloginplugin";
        String aResPluginClass = aResPluginPrefix + "class";
        String aPluginClassName = null;
        String aTrueAttributeName = getTrueAttributeName("loginid");
        String aVolInternalLogin = null;
        String aVolInternalEnabled = td.resource.getString("jdapi", aResPluginPrefix);
        Class aPluginClass = null;
        VolInternalLoginPlugin aPlugin = null;

        if (theAttributeMap == null)
            return;

        // When loginid maps to uid, the plugin is not consulted and its setting is not required.
        if (aTrueAttributeName.equalsIgnoreCase("uid"))
            return;

        // This is an error. If a volinternallogin attribute is required
        // then  those classes which are required to handle it
        // need it.  Otherwise, the volinternallogin value is not
        // used.
        if (aVolInternalEnabled == null) {
            throw new CommCLIException(td.resource.getString("error", "missingvolinternal"));
        }

        if (aVolInternalEnabled.equalsIgnoreCase("enabled") || aVolInternalEnabled.equalsIgnoreCase("enable") || aVolInternalEnabled.equalsIgnoreCase("on") || aVolInternalEnabled.equalsIgnoreCase("yes")) {
            aPluginClassName = td.resource.getString("jdapi", aResPluginClass);
            aPluginClass = Class.forName(aPluginClassName);
            aPlugin = (VolInternalLoginPlugin)aPluginClass.newInstance();
            // The plugin edits theAttributeMap directly.
            aPlugin.addVolInternalLogin(theAttributeMap);
        }

    }
    
     /**
     * Search through the set of incoming requested service change attributes
     * that modify an object's service structure and verify only those
     * internal services available on the organization are modified.  To classes
     * which extend this class, override 
     * <I>getObjectServiceChanges and/or isObjectServiceAllowed</I> methods below
     * if needed.
     *
     * @param theTaskData a  TaskData instance
     * @param theOffendingServices a Vector of all offending services
     * @param theOperation the operation being performed
     * @return a boolean where true signifies all internal services are supported and
     * false signifies some service is not supported
     * @exception Exception an exception, if any.
     */
    protected boolean checkObjectService(TaskData theTaskData, Vector theOffendingServices, int theOperation) throws Exception {
        Set aCurrentServicesSet = null;
        String[] aServiceValues = null;
        String aParmName = null;
        Vector aAffectedServicesVector = new Vector();
        Vector aAddVector = new Vector();
        Vector aDeleteVector = new Vector();
        boolean aBoolReturn = false;

        // theOffendingServices is reset here and again in isObjectServiceAllowed, so it only ever
        // holds the result of this call.
        theOffendingServices.clear();

        // Resolve the incoming cos services to the resulting services in the request,
        // then determine the services to add and delete and check whether they
        // are allowed.
        resolveServiceModifications(theTaskData.req, aAffectedServicesVector);

        getObjectServiceChanges(aAffectedServicesVector, aAddVector, aDeleteVector, theOperation);

        // The change vectors are retained for adjustServiceCount only when every service is
        // allowed. On refusal, the previous _addServices and _deleteServices stay as they were.
        if (aBoolReturn=isObjectServiceAllowed(aAddVector, aDeleteVector, theOffendingServices)) {
            createServiceChangeVectors(aAddVector, aDeleteVector);
        }

        return (aBoolReturn);
    }

    /**
         * Gather the services being added and deleted from each object.
         * If the object already has a service that supports an internal
         * service being asked for to add to that object, the internal
         * service shouldn't be added.  However, for a replace operation,
         * the existing services must be removed.
         *
         * @param theResolvedVector a Vector of services requested to be on
         *  an object
         * @param theAddVector a Vector of services to be added, the vector
         *  will be empty when the method is called
         * @param theDeleteVector a Vector of services to be deleted, the vector
         * will be empty when the method is called
         * @param theOperation the type of operation being performed
         */
    protected void getObjectServiceChanges(Vector theResolvedVector, Vector theAddVector, Vector theDeleteVector, int theOperation) {
        Vector aCurrentCosVector = getCurrentCos();
        Vector aScratchVector = new Vector();
        Iterator aResolvedIterator = theResolvedVector.iterator();
        Iterator aCurrentCosIterator = aCurrentCosVector.iterator();
        String aServiceName = null;

        theAddVector.clear();
        theDeleteVector.clear();

        // operation 1 replaces all services
        if (theOperation == 1) {
            // Replace drops every current CoS and adds every resolved one, even those already
            // present. Current [A,B] with resolved [B,C] gives delete [A,B] and add [B,C].
            theDeleteVector.addAll(aCurrentCosVector);
            theAddVector.addAll(theResolvedVector);
        } else {
            // We're now into either full add or delete scenarios.
            // Create the add and deletes vectors
            while (aResolvedIterator.hasNext()) {
                // Otherwise only the differences count, so the same input gives add [C] and delete
                // [A].
                aServiceName = (String)aResolvedIterator.next();
                if (aCurrentCosVector.indexOf(aServiceName)  == -1) {
                    theAddVector.add(aServiceName);
                }
            }
            // Create the delete vector which houses those cos to remove.
            while (aCurrentCosIterator.hasNext()) {
                aServiceName = (String)aCurrentCosIterator.next();
                if (theResolvedVector.indexOf(aServiceName)  == -1) {
                    theDeleteVector.add(aServiceName);
                }
            }
        }
    }

    /**
     * Determines if the  object supports all the requested internal services.
     *
     * @param theAddServices a vector consisting of the services to add
     * @param theDeleteServices a vector consisting of the services to delete
     * @param theOffendingServices a vector consisting of all service names which result
     * in an operation failure.
     * @return a boolean value where true indicates all requested services are supported
     *  and false indicates one or more services are not supported
     */
    protected boolean isObjectServiceAllowed(Vector theAddServices, Vector theDeleteServices, Vector theOffendingServices) throws Exception {
        Iterator aIterator = null;
        commAvailableService aNewService = null;
        commAvailableService aCurrentService = null;
        Set aCurrentServicesSet = null;
        Set aUpdatedServicesSet = null;
        Vector aCurrentServiceObjects = null;
        Vector aUpdateVector = new Vector();
        String aServiceName = null;
        String aCosAttributeName = getCosAttributeName();
        Map aAttributeMap = null;
        int aServiceCount = 0;
        int aObjectCount = 0;
        int aServiceIndex = 0;

        theOffendingServices.clear();

        aCurrentServiceObjects =  getServicesAsObjects();

        if (theAddServices.size() > 0) {
            aIterator = theAddServices.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                // A service that the organization does not list is offending.
                aCurrentService = findServiceObject(aServiceName, aCurrentServiceObjects);
                if (aCurrentService == null) {
                    theOffendingServices.add(aServiceName);
                    continue;
                }
                aServiceCount = aCurrentService.getCount();
                // A service count of -1 means no limit. Otherwise the service is offending when
                // its object count is unknown (-1) or already at the limit: a limit of 5 with 5
                // holders refuses a sixth.
                if (aServiceCount != -1) {
                    aObjectCount = getServiceCount(aCurrentService, aUpdateVector);
                    if (aObjectCount == -1 || aObjectCount >=  aServiceCount) {
                        theOffendingServices.add(aServiceName);
                    }
                }
            }
        }
        // Services to delete must be available on the organization; their
        // current counts are determined so they can be stored.
        if (theDeleteServices.size() > 0) {
            aIterator = theDeleteServices.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                aCurrentService = findServiceObject(aServiceName, aCurrentServiceObjects);
                if (aCurrentService == null) {
                    theOffendingServices.add(aServiceName);
                    continue;
                }
                // Deletes are not limited. The count is read here only so that a count found by
                // search is cached and written back with the rest.
                aObjectCount = getServiceCount(aCurrentService, aUpdateVector);
            }
        }
        // Store any newly determined service counts on the organization.
        updateOrgServices(aCurrentServiceObjects, aUpdateVector);


        // Counts learned by search have already been written to the organization above, even when
        // this returns false.
        if (theOffendingServices.size() > 0)
            return (false);

        return (true);
    }

    /**
     * Retain the service vectors in member variables.  These are used
     * to dynamically update the current count value in the domain for
     * the incoming services
     *
     * @param theAddServices vector of services to add to the object
     * @param theDeleteServices vector of services to delete from the object
     */
    protected void createServiceChangeVectors(Vector theAddServices, Vector theDeleteServices) {
        _addServices = null;
        _deleteServices = null;

        // The vectors are kept by reference, so later changes by the caller show up in
        // adjustServiceCount.
        _addServices = theAddServices;
        _deleteServices = theDeleteServices;
    }

    /**
     * Adjust the current count for the services subfield values.  This
     * method needs to be called after the object has been successfully
     * updated.
     */
    protected void adjustServiceCount() {
        Vector aCurrentServiceObjects = getServicesAsObjects();
        Iterator aIterator = null;
        String aServiceName = null;
        String[] aValuesArray = null;
        commAvailableService aServiceObject = null;
        commLdapConnection aConnection = null;
        LDAPModification[] aModArray = null;
        LDAPAttribute aAttribute = null;
        Map aAttributeMap = null;
        Set aUpdatedServicesSet = null;

        if (aCurrentServiceObjects == null)
            return;


        // Counts are adjusted on the in-memory copies, deletes first and then adds. Services the
        // organization no longer lists are skipped.
        if (_deleteServices != null && _deleteServices.size() > 0) {
            aIterator = _deleteServices.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                if ((aServiceObject = findServiceObject(aServiceName, aCurrentServiceObjects))  != null) {
                    aServiceObject.decrementCurrentCount();
                }
            }
        }

        if (_addServices != null && _addServices.size() > 0) {
            aIterator = _addServices.iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                if ((aServiceObject = findServiceObject(aServiceName, aCurrentServiceObjects))  != null) {
                    aServiceObject.incrementCurrentCount();
                }
            }
        }
        try {
            // The write uses a separate connection bound as the AM admin, not the user's store
            // connection. It replaces the whole sunavailableservices attribute with the adjusted
            // values.
            aConnection = new commLdapConnection();
            aConnection.bindAsAMAdmin();

            // Set up the overwrite operation here.
            aModArray = new LDAPModification[1];
            aValuesArray = getServiceStringArray(aCurrentServiceObjects);
            aAttribute = new LDAPAttribute("sunavailableservices", aValuesArray);
            aModArray[0] = new LDAPModification(LDAPModification.REPLACE, aAttribute);

            // Perform the modification of the available services values.
            aConnection.modify(_amOrg.getDN(), aModArray);
        } catch (Exception theException) {
            // Failures are only traced; the object change has already happened and is not undone.
            Debug.trace(Debug.SERVLET, "CreateUser - Failed to increase the service count");
        }
        try {
            aConnection.disconnect();
        } catch (Exception aException) {
            Debug.trace(Debug.SERVLET, "CreateUser - Failed to disconnect when increasing service count");
        }
    }

    /**
     * Retrieve the appropriate max count attribute name.  Tasks
     * which require the methods for the max and current counts in the
     * organization entry must override this method.
     *
     * @return the name of the attribute in which the maximum, allowable
     * object count is stored.
     */
    protected String getMaxCountAttribute() {
        return (null);
    }

    /**
     * Retrieve the appropriate current count attribute name.  Tasks
     * which require the methods for the max and current counts in the
     * organization entry must override this method.
     *
     * @return the name of the attribute in which the current
     * object count is stored.
     */
    protected String getCurrentCountAttribute() {
        return (null);
    }

    /**
     * Determine if adding one additional object of the supported
     * type would push the object count of the organization over
     * the maximum allowable when applicable.  The maximum count
     * and the current count are always determined for the proper
     * organization.  The specific attributes for the objects must
     * be implemented in the related task.
     *
     * @return a boolean value where true signifies the count is
     * being met or exceeded by the current count and false signifies otherwise.
     */
    protected boolean exceedsCount() {

        // First, retrieve the max and current count values for the
        // proper organization and for the proper object type.
        // If either value is -1 then we return false, proceed
        // to create.
        // If the current count reaches or exceeds the max value, we fail.
        // It is less than the max, we succeed.

        try {
            retrieveObjectCounts();
            // A value of -1 on either side means the count is not kept, so creation is allowed.
            // Example: max 10 with current 9 allows one more, while current 10 returns true. Any
            // failure while reading the counts also allows creation.
            if (_maxCount == -1 || _currentCount == -1 || _maxCount - _currentCount > 0) {
                return (false);
            }
        } catch (Exception theException) {
            return (false);
        }
        return (true);
    }

    /**
     * Retrieve the maximum and current count values for the object
     * of the implementing class' type from the proper organization.
     * Abstract attribute names must be implemented in the actual
     * task.
     */
    protected void retrieveObjectCounts() throws Exception {
        Set aCurrentCountSet = null;
        Set aAllowedCountSet = null;
        String aMaxCountAttribute = getMaxCountAttribute();
        String aCurrentCountAttribute = getCurrentCountAttribute();
        String aOrgDn = null;
        fillAmOrganization();

        aAllowedCountSet = _amOrg.getAttribute(aMaxCountAttribute);
        aCurrentCountSet = _amOrg.getAttribute(aCurrentCountAttribute);
        // Each attribute holds a single decimal string. An absent or empty attribute gives -1, and
        // a non-numeric value throws.
        _maxCount = getCount(aAllowedCountSet);
        _currentCount = getCount(aCurrentCountSet);
    }

    /**
     * Update the member variables.
     */
    protected void fillAmOrganization() throws Exception {
        // The organization is resolved once per task from opDomain and then reused, so later
        // changes to opDomain do not move it.
        if (_orgDn == null || _amOrg == null) {
            _orgDn = amstore.getOrganizationDN(opDomain, null);
            _amOrg = amstore.getOrganization(_orgDn);
        }
    }

    /**
     * Increment the current object count for the organization.
     * Note that the only time this method should be called
     * is right next to a successful object creation.
     */
    protected void bumpObjectCount() {
        int aNewObjectCount = 0;
        String aCurrentCountAttribute = getCurrentCountAttribute();

        try {
            // The new count builds on _currentCount as last read by retrieveObjectCounts, not on a
            // fresh read, so this must follow exceedsCount or retrieveObjectCounts. An unset count
            // (-1) becomes 1, and 4 becomes 5.
            if (_currentCount < 0)
                aNewObjectCount = 1;
            else
                aNewObjectCount =  _currentCount + 1;
            _amOrg.setStringAttribute(aCurrentCountAttribute, Integer.toString(aNewObjectCount));
            _amOrg.store();
        } catch (Exception theException) {
            // A failure is only traced; the created object stays.
            Debug.trace(Debug.SERVLET, "CreateUser - Failed to increase the user count");
        }
    }

    /**
     * Decrement the current object count for the organization.  Note
     * that the only time this method should be called s when
     * an object is successfully deleted.
     */
    protected void decrementObjectCount() {
        int aNewObjectCount = 0;
        String aCurrentCountAttribute = getCurrentCountAttribute();

        try {
            // The stored count never drops below 0. A current 0 or -1 writes 0, and 5 writes 4.
            if (_currentCount < 1) {
                aNewObjectCount = 0;
            } else {
                aNewObjectCount =  _currentCount - 1;
            }
            _amOrg.setStringAttribute(aCurrentCountAttribute, Integer.toString(aNewObjectCount));
            _amOrg.store();
        } catch (Exception theException) {
            Debug.trace(Debug.SERVLET, "CreateUser - Failed to increase the user count");
        }
    }

    /**
     * Return the object type for a supported internal service name.  The
     * possible object types can be users, groups, organizations etc.
     *
     * @param theServiceName the name of the internal service name
     * @return an integer representing the internal object type
     */
    protected int getObjectTypeFromService(String theServiceName) {
        cosManager aCosManager = td.searchTaskData.getCosManager();
        String aSchemaVersion = td.resource.getString("schema", "version");

        // Without a cos manager the value 64 is returned, which getServiceCountBySearch treats as
        // an unsupported type and turns into -1.
        if (aCosManager == null)
            return (64);

        return (aCosManager.getSpObjectType(theServiceName, ssoToken, aSchemaVersion));

    }

    /**
     * For an incoming service name associated with an internal service
     * find the correlating commAvailableService instance in theServiceObjects
     * and return it.  theServiceName cannot be null.
     *
     * @param theServiceName name of internal service
     * @param theServiceObjects a vector of commAvailableService instance
     *
     * @return the internal object with the properly associated service name, or
     *  null if no such object is found.
     */
    protected commAvailableService findServiceObject(String theServiceName, Vector theServiceObjects) {
        commAvailableService aService = null;
        int aServiceIndex = 0;

        // Lookup goes through a probe object built from the name, so matching follows
        // commAvailableService equality. The stored instance is returned, so callers change the
        // organization's copy.
        aService = new commAvailableService(theServiceName);
        aServiceIndex = theServiceObjects.indexOf(aService);
        if (aServiceIndex != -1) {
            aService = (commAvailableService)theServiceObjects.elementAt(aServiceIndex);
        } else
            aService = null;
        return (aService);
    }

    /**
     * Retrieve all the services currently available on the organization.  Return
     * the service objects in a list.
     *
     * @return a list containing all services on the organization.
     */
    protected Vector getServicesAsObjects() {
        Set aCurrentServicesSet = null;
        Vector aCurrentServicesVector = new Vector();
        String aErrorMessage = null;

        try {

            // Any failure, including an organization not yet loaded, yields an empty vector rather
            // than null.
            aCurrentServicesSet = _amOrg.getAttribute("sunavailableservices");
            aCurrentServicesVector = convertAvailableServices(aCurrentServicesSet);
        } catch (Exception theException) {
            aErrorMessage = theException.getMessage();
            Debug.trace(Debug.SERVLET, "Error in retrieving service on organization : " + aErrorMessage);
        }

        return (aCurrentServicesVector);
    }

    /**
     * Return a Vector of commAvailableService objects from the values
     * in theServiceValues.
     *
     * @param theServiceValues a list of set values that contain strings
     *  of the service attribute values
     * @returns list containing values in theServiceValues represented
     * in a commAvailableService format
     */
    protected Vector convertAvailableServices(Set theServiceValues) {
        Iterator aIterator = null;
        String aValue = null;
        commAvailableService aAvailableService = null;
        Vector aReturnVector = new Vector();

        if (theServiceValues == null)
            return (aReturnVector);

        aIterator = theServiceValues.iterator();

        while (aIterator.hasNext()) {
            aValue = (String)aIterator.next();
            aAvailableService = new commAvailableService(aValue);
            aReturnVector.add(aAvailableService);
        }
        return (aReturnVector);
    }

    /**
     * Return a Vector of commAvailableService objects from the values
     * in theServiceValues.
     *
     * @param theServiceValues a list of String array values that contain strings
     *  of the service attribute values
     * @returns list containing values in theServiceValues represented
     * in a commAvailableService format
     */
    protected Vector convertAvailableServices(String[] theServiceValues) {
        int aIdx = 0;
        String aValue = null;
        commAvailableService aAvailableService = null;
        Vector aReturnVector = new Vector();

        if (theServiceValues == null)
            return (aReturnVector);

        for (aIdx = 0; aIdx < theServiceValues.length; aIdx++) {
            aValue = theServiceValues[aIdx];
            aAvailableService = new commAvailableService(aValue);
            aReturnVector.add(aAvailableService);
        }
        return (aReturnVector);
    }

    /**
     * For an incoming servicename get the number of objects with that
     * service assigned.
     *
     * @param theServiceName the CoS name of the service to search for.
     * @returns int value of the current object count for the
     *  object type supporting that service.
     */
    protected int getServiceCount(String theServiceName) {
        Vector aServiceObjects = getServicesAsObjects();
        Vector aUpdateVector = new Vector();
        commAvailableService aService = null;
        int aObjectCount = -1;

        // The result is -1 when the organization lists no services, does not list this one, or
        // counting fails.
        if (aServiceObjects == null || aServiceObjects.size() == 0)
            return (-1);

        if ((aService = findServiceObject(theServiceName, aServiceObjects))  == null)
            return (-1);

        try {
            aObjectCount = getServiceCount(aService, aUpdateVector);
            // A count found by search is written back to the organization right away.
            updateOrgServices(aServiceObjects, aUpdateVector);
        } catch (Exception theException) {
            aObjectCount = -1;
        }

        return (aObjectCount);
    }
    /**
     * For an incoming service get the number of objects with that
     * service assigned.  Note that if the service's
     * current count is other than -1, it's reported for the count.
     * Otherwise we search for all objects with the service and report
     * their number.
     *
     * @param theService the service object to count.
     * @param theUpdateVector a vector containing all service objects
     *  that must be updated.
     * @returns current service count
     */
    protected int getServiceCount(commAvailableService theService, Vector theUpdateVector) throws Exception {
        Set aSearchResults = null;
        Map aAvPairs = new HashMap();
        Set aSearchAttrs = new HashSet();
        Set aSearchServicesSet = null;
        String aFilter = "*";
        String aCosAttributeName = getCosAttributeName();
        int aObjectCount = 0;
        int aCurrentCount = 0;

        if (theService == null)
            return (-1);

        // A stored current count other than -1 is used as is. Only -1 triggers a search, whose
        // result is cached on the object and queued in theUpdateVector for writing back. A failed
        // search caches -1 again, so the next call searches once more.
        if ((aCurrentCount = theService.getCurrentCount())  != -1)
            return (aCurrentCount);

        aObjectCount  =  getServiceCountBySearch(theService.getName());
        theService.setCurrentCount(aObjectCount);
        theUpdateVector.add(theService);
        return (aObjectCount);
    }

    /**
     * Do an interal search to determine the number of occurences
     * for an internal service.
     *
     * @param theServiceName the internal service name of interest.
     * @return the current count for that service
     */
    protected int getServiceCountBySearch(String theServiceName) {
        Map aAvPairs = new HashMap();
        Set aValues = new HashSet();
        Set aSearchServicesSet = null;
        String aFilter = "*";
        int aObjectCount = 0;
        int aObjectType = 0;

        aObjectType = getObjectTypeFromService(theServiceName);
        aValues.add(theServiceName);
        aAvPairs.put("inetcos", aValues);

        try {
            // Holders are found by an inetcos value equal to the service name. Only the user and
            // group types are counted; any other type gives -1.
            switch (aObjectType) {
            // users
            case 8:

                aSearchServicesSet = _amOrg.searchUsers(aFilter, aAvPairs, 2);
                break;

            // groups
            case 16:

                aSearchServicesSet = _amOrg.searchGroups(aFilter, aAvPairs, 2);
                break;

            default:
                aObjectCount = -1;
                break;
            }
        } catch (Exception theException) {
            // A search failure also gives -1.
            aObjectCount = -1;
        }
        if (aObjectCount == -1)
            return (-1);

        aObjectCount = aSearchServicesSet.size();
        return (aObjectCount);
    }

    /**
     * Count the users of an organization holding a service package.
     *
     * @param theOrganization the organization searched
     * @param theServiceName the service package name
     * @return the number of users with that service package
     */
    protected int getUserServiceCount(AMOrganization theOrganization, String theServiceName) throws Exception {
        Set aSearchResults = null;
        Map aAvPairs = new HashMap();
        Set aValues = new HashSet();
        int aUserCount = 0;

        // Setup the search criterion
        aValues.add(theServiceName);
        aAvPairs.put("inetcos", aValues);

        aSearchResults = theOrganization.searchUsers("*", aAvPairs, 2);

        aUserCount = aSearchResults.size();
        return aUserCount;
    }

    /**
     * Update the organization service values with all those
     * values in theUpdateVector.
     *
     * @param theCurrentServiceObjects a list of service objects retrieved from
     *  the org not certain to be updated
     * @param theUpdateVector a list of service objects which are to updated
     *  on the organization.
     */
    protected void updateOrgServices(Vector theCurrentServiceObjects, Vector theUpdateVector) {
        Iterator aIterator = null;
        Vector aCurrentServiceObjects = null;
        commAvailableService aCommService = null;
        int aIndex = 0;
        Map aAttributeMap = null;
        Set aUpdatedServicesSet = null;


        if (theUpdateVector == null || theUpdateVector.size()  == 0)
            return;

        aCurrentServiceObjects = theCurrentServiceObjects;
        // Children shouldn't have to fill, but for safety we do.
        if (aCurrentServiceObjects == null || aCurrentServiceObjects.size()  == 0) {
            aCurrentServiceObjects = getServicesAsObjects();
        }

        aIterator = theUpdateVector.iterator();
        while (aIterator.hasNext()) {
            aCommService = (commAvailableService)aIterator.next();
            // An updated object replaces the entry with the same name, and unknown ones are
            // appended. The list passed in is changed in place.
            if ((aIndex = aCurrentServiceObjects.indexOf(aCommService))  == -1) {
                aCurrentServiceObjects.add(aCommService);
            } else {
                aCurrentServiceObjects.remove(aIndex);
                aCurrentServiceObjects.add(aCommService);
            }
        }
        // Set up the map for the updated values and update
        // them to the ldap directory
        try {
            // The whole sunavailableservices attribute is rewritten from the merged list, and a
            // write failure is silently ignored.
            aAttributeMap = new HashMap();
            aUpdatedServicesSet = getServiceSet(aCurrentServiceObjects);
            aAttributeMap.put("sunavailableservices", aUpdatedServicesSet);
            _amOrg.setAttributes(aAttributeMap);
            _amOrg.store();
        } catch (Exception theException) {
        }

    }

    /*
     * Convert theObjectArray to a Vector
     *
     * @param theObjectArray and object type array
     * @return a Vector containing all values in theObjectArray
     */
    Vector convertToVector(Object[] theObjectArray) {
        int aIdx = 0;
        Vector aReturnVector = new Vector();

        if (theObjectArray == null) {
            return (aReturnVector);
        }

        for (aIdx = 0; aIdx < theObjectArray.length; aIdx++) {
            aReturnVector.add(theObjectArray[aIdx]);
        }
        return (aReturnVector);
    }

    /*
     * Convert theSet to a Vector
     *
     * @param theSet a set of objects
     * @return a Vector containing all values in theSet
     */
    Vector convertToVector(Set theSet) {
        Iterator aIterator = null;
        Vector aReturnVector = new Vector();

        // Order follows the iteration order of the set.
        if (theSet == null || theSet.size()  == 0)
            return (aReturnVector);
        aIterator = theSet.iterator();
        while (aIterator.hasNext()) {
            aReturnVector.add(aIterator.next());
        }
        return (aReturnVector);
    }

    /**
     * Construct an internal service name from the object type and
     * the service name and return the now internal name.
     *
     * @param theObjectType the type of object
     * @param theService the service name on that object
     * @return constructed internal service name of the form
     * ObjecttypeServicenameService
     */
    String constructIsServiceName(String theObjectType, String theService) {
        char aFirstChar = '\0';
        String aObjectType = null;
        String aServiceType = null;
        String aServiceName = null;

        // Only the first letters are upper-cased, so ("user", "mail") gives "UserMailService",
        // matching the names readServiceSchema uses. An empty string throws.
        aFirstChar = Character.toUpperCase(theObjectType.charAt(0));
        aObjectType = aFirstChar + theObjectType.substring(1);
        aFirstChar = Character.toUpperCase(theService.charAt(0));
        aServiceType = aFirstChar + theService.substring(1);
        aServiceName = aObjectType + aServiceType + "Service";

        return (aServiceName);
    }

    /**
     * Extract the first value in the set and convert it to an integer.  Assumes
     * there is only one value in  the set
     *
     * @param theSet a set containing a string value that is convertible to an int.
     *
     * @return the integer value of the count, or -1 if theSet is null or empty
     */
    protected int getCount(Set theSet) {
        Iterator aIterator = null;
        int aReturnInt = -1;

        if (theSet == null)
            return (aReturnInt);
        aIterator = theSet.iterator();

        // Only the first value is read, so {"25"} gives 25. An empty set gives -1, and a
        // non-numeric value throws NumberFormatException.
        if (aIterator.hasNext()) {
            aReturnInt = Integer.parseInt((String)aIterator.next());
        }
        return (aReturnInt);
    }

    /*
     * Retrieve the values of one parameter and return the values and names into
     * a Map keyed by the true attribute name.
     *
     * @param theRequest the current HttpServletRequest instance
     * @param theName, the name of the attribute value pair to retrieve
     */
    Map getAttributeMap(HttpServletRequest theRequest, String theName) {
        String[] aValues = theRequest.getParameterValues(theName);
        // The map key is the resolved lower-case attribute name, while values are read under
        // theName. Repeated values collapse in the set, and a missing parameter gives an empty
        // map.
        String aTrueName = getTrueAttributeName(theName);
        Set aSet = new HashSet();
        Map aMap = new HashMap();
        int aIdx = 0;

        if (aValues == null)
            return (aMap);

        for (aIdx = 0; aIdx < aValues.length; aIdx++) {
            aSet.add(aValues[aIdx]);
        }
        aMap.put(aTrueName, aSet);
        return (aMap);
    }


   /**
     * Convert theServiceObjects to a Set where each entry is the
     * string form of a service object.
     *
     * @param theServiceObjects a list of service objects
     * @return a Set where each entry is a string representing
     * a service.
     */
    protected Set getServiceSet(Vector theServiceObjects) {
        Iterator aIterator = null;
        commAvailableService aCommService = null;
        HashSet aSet = new HashSet();

        if (theServiceObjects == null)
            return ((Set)aSet);

        aIterator = theServiceObjects.iterator();
        while (aIterator.hasNext()) {
            aCommService = (commAvailableService)aIterator.next();
            aSet.add(aCommService.toString());
        }
        return ((Set)aSet);
    }

    /**
     * Convert theServiceObjects to an array of Strings where each
     * entry is the string form of a service object.
     *
     * @param theServiceObjects a list of service objects
     * @return an array where each entry is a string representing
     * a service.  null is returned for a null input or
     * for a list of size zero.
     */
    protected String[] getServiceStringArray(Vector theServiceObjects) {
        Iterator aIterator = null;
        commAvailableService aCommService = null;
        String[] aArray = null;
        int aIdx = 0;
        int aSize = 0;

        // A null or empty list gives null, not an empty array.
        if (theServiceObjects != null && (aSize = theServiceObjects.size()) > 0) {
            aArray = new String[aSize];
            for (aIdx = 0; aIdx < aSize; aIdx++) {
                aCommService = (commAvailableService)theServiceObjects.elementAt(aIdx);
                aArray[aIdx] = aCommService.toString();
            }
            return (aArray);
        }
        return (aArray);
    }



   /**
     * Add to theAttributeMap those values of theValues that don't currently
     * exist in theAttributeMap entry associated with theKey.  In other
     * words, don't repeat any set member in the theAttributeMap.
     *
     * @param theAttributeMap attribute names and values associated with
     *  those names
     * @param theKey value for the key, in the theAttributeMap
     * @param theValues a Set containing names to possibly add to theAttributeMap
     *  at the key place.
     */
    public void addToMap(Map theAttributeMap, String theKey, Set theValues) {
        Iterator aIterator = null;
        Set aValueSet = null;
        Set aNewValueSet = null;
        String aValue = null;


        aValueSet = (Set)theAttributeMap.get(theKey);

        // An existing set is extended in place. Otherwise a new set copying theValues is stored,
        // so later changes to theValues do not reach the map.
        if (aValueSet  != null) {
            aIterator = theValues.iterator();
            while (aIterator.hasNext()) {
                aValue = (String)aIterator.next();
                if (!aValueSet.contains(aValue)) {
                    aValueSet.add(aValue);
                }
            }
        } else {
            aNewValueSet = new HashSet();
            aNewValueSet.addAll(theValues);
            theAttributeMap.put(theKey, aNewValueSet);
        }
    }

    /**
     * Convert all strings in theStringVector and return
     * the lower case switch.
     *
     * @param theStringVector contains strings in any case
     * @return a Vector consisting of theStringVector values
     * all in lower case
     */
    protected Vector convertToLowerCase(Vector theStringVector) {
        Iterator aIterator = null;
        Vector aReturnVector = null;

        // null in gives null out; order and duplicates are kept.
        if (theStringVector == null)
            return (null);

        aReturnVector = new Vector();
        aIterator = theStringVector.iterator();
        while (aIterator.hasNext()) {
            aReturnVector.add(((String)aIterator.next()).toLowerCase());
    }


        return (aReturnVector);
    }

   /**
     * Return all values of theMaster  vector that don't exist
     * in the theChecked Vector.
     *
     * @param theMaster the master vector against which
     *  the theChecked vector is compared
     * @param theChecked a vector that is to be compared against
     *  theMaster vector
     */
    protected Vector getDiffInVectors(Vector theMaster, Vector theChecked) {
        Iterator aIterator = null;
        Vector aReturnVector = new Vector();
        Object aObject = null;

        if (theMaster == null || theMaster.size()  == 0)
            return (aReturnVector);

        // With nothing to check against, theMaster itself is returned, not a copy. Example: master
        // [a,b,c] with checked [b] gives [a,c].
        if (theChecked == null || theChecked.size()  == 0)
            return (theMaster);

        aIterator = theMaster.iterator();
        while (aIterator.hasNext()) {
            aObject = (String)aIterator.next();
            if (theChecked.indexOf(aObject) == -1) {
                aReturnVector.add(aObject);
            }
        }
        return (aReturnVector);
    }

    /**
     * From theMailService Map, covering attributes for
     * mail, mailalternateaddress and mailequivalentaddress
     * grab all domains in the form user@domain_name.com.
     *
     * @param theTaskData the current task data
     * @param theMailService the map contains attribute ids as keys
     * and values in sets
     * @return Set containing all domains in the addresses.
     *
     * @exception Exception thrown if an address has no domain part.
     */
    protected Set parseMailDomainsFromAddresses(TaskData theTaskData, Map theMailService) throws Exception {
        Set aAllMailAddrs = new HashSet();
        Set aMailAddrs = null;
        Set aMailDomainSet = new HashSet();
        Iterator aIterator = null;
        String aAddress = null;
        String aString = null;
        int aDomainIndex = -1;


        if (theMailService == null)
            return (aMailDomainSet);

        // Addresses from mail, mailalternateaddress and mailequivalentaddress are pooled under
        // their resource-mapped names. An absent attribute is skipped.
        if ((aMailAddrs = (Set)theMailService.get(theTaskData.resource.getString("attr", "mail")))  != null)
            aAllMailAddrs.addAll(aMailAddrs);

        aString = theTaskData.resource.getString("attr", "mailalternateaddress");
        if ((aMailAddrs = (Set)theMailService.get(theTaskData.resource.getString("attr", "mailalternateaddress")))  != null)
            aAllMailAddrs.addAll(aMailAddrs);

        aString = theTaskData.resource.getString("attr", "mailequivalentaddress");
        if ((aMailAddrs = (Set)theMailService.get(theTaskData.resource.getString("attr", "mailequivalentaddress")))  != null)
            aAllMailAddrs.addAll(aMailAddrs);

        aIterator = aAllMailAddrs.iterator();
        while (aIterator.hasNext()) {
            aAddress = (String)aIterator.next();

            if ((aDomainIndex = aAddress.indexOf('@')) <= 0)
                throw new CommCLIException(td.resource.getString("error", "emailDomainIncorrect") + ": " + aAddress);

            aMailDomainSet.add(aAddress.substring(aDomainIndex+1));
        }

        return (aMailDomainSet);

    }

    /**
     * Verify and produce an offending domains list for the
     * theTestDomain values against the domains on theOrg.
     *
     * @param theOrg the current organization that must own the
     *  of domains found in theTestDomains
     * @param theTestDomains a Set of String values which are to be
     * tested for domain ownership.
     * @param theHomeDomain the home domain associated with the current task
     * @param theOffendingDomains a Vector to retain all those domains found
     *  in theTestDomain not found on theOrg.
     * @return a boolean where true signifies that all domains are found on
     *  theOrg and false is returned if any of the incoming domains are
     *  not owned by theOrg.
     */
    protected boolean validMailDomains(AMOrganization theOrg, Set theTestDomains, String theHomeDomain, Vector theOffendingDomains) throws Exception {
        Set aAllDomains = new HashSet();
        Set aDomains = null;
        Set aLowerCaseAllDomains = null;
        Set aLowerCaseTestDomains = null;
        Iterator aIterator = null;
        String aTestDomain = null;
        boolean aBoolReturn = false;

        // With nothing to test, or no organization, the check passes.
        if (theTestDomains == null || theTestDomains.size()  == 0)
            return (true);

        if (theOrg == null)
            return (true);

        aDomains = theOrg.getAttribute("sunpreferreddomain");
        aAllDomains.addAll(aDomains);

        aDomains = theOrg.getAttribute("associateddomain");
        aAllDomains.addAll(aDomains);

        aDomains = theOrg.getAttribute("sunavailabledomainnames");
        aAllDomains.addAll(aDomains);

        // The preferred, associated and available domains of the org are all accepted, plus
        // theHomeDomain.
        if (theHomeDomain != null && theHomeDomain.length() > 0)
            aAllDomains.add(theHomeDomain);

        // Matching ignores case. Offending domains are recorded lower-cased and appended, since
        // theOffendingDomains is not cleared here.
        aLowerCaseAllDomains = toLowerCaseStringSet(aAllDomains);
        aLowerCaseTestDomains = toLowerCaseStringSet(theTestDomains);

        aIterator = aLowerCaseTestDomains.iterator();
        while (aIterator.hasNext()) {
            aTestDomain = (String)aIterator.next();
            if (!aLowerCaseAllDomains.contains(aTestDomain)) {
                theOffendingDomains.add(aTestDomain);
            }
        }
        aBoolReturn = aLowerCaseAllDomains.containsAll(aLowerCaseTestDomains);
        return (aBoolReturn);

    }
    /**
     * Convert all entries in theTargetSet to the equivalent
     * lower case and return the set.  All values must be
     * Strings.
     *
     * @param theTargetSet a Set containing String elements
     * @return a Set whose entries mirror theTargetSet, but
     *   are all lower case.
     */
    protected Set toLowerCaseStringSet(Set theTargetSet) {
        Set aReturnSet = new HashSet();
        Iterator aIterator = null;

        if (theTargetSet == null || theTargetSet.size()  == 0)
            return (aReturnSet);

        aIterator = theTargetSet.iterator();
        while (aIterator.hasNext()) {
            aReturnSet.add(((String)aIterator.next()).toLowerCase());
        }
        return (aReturnSet);
    }

    /**
     * Just like the name suggests, we construct a list of domains for
     * a given organization; this method simply retrieves the attribute
     * values and returns a Vector object in a consistent fashion.
     *
     * @return Vector consisting of domain names applicable to an organization.
     * @exception Exception exception, if any
     */
    public Vector getDomainNames() throws Exception {
        String aAttributeValue = null;
        Vector aReturnVector = null;

        fillAmOrganization();

        // if the org is of type "full", the list is constructed with the
        // sunpreferreddomain value first, then associateddomain values...
        if ((aAttributeValue = getFirstValue(_amOrg,"sunorgtype")) != null) {
            // For a full org, or an org with no sunorgtype but a preferred domain, the preferred
            // domain comes first, followed by the associateddomain values. Otherwise
            // sunavailabledomainnames is used. The result is null when the chosen attributes are
            // empty.
            if (aAttributeValue.equalsIgnoreCase("full")) {
                aAttributeValue = getFirstValue(_amOrg,"sunpreferreddomain");
                aReturnVector = getAttrValuesAsVector(_amOrg,"associateddomain");
                if (aAttributeValue != null) {
                    if (aReturnVector != null) {
                        aReturnVector.insertElementAt(aAttributeValue,0);
                    } else {
                        aReturnVector = new Vector();
                        aReturnVector.add(aAttributeValue);
                    }
                }
            } else {
                aReturnVector = getAttrValuesAsVector(_amOrg,"sunavailabledomainnames");
            }
        } else if ((aAttributeValue = getFirstValue(_amOrg,"sunpreferreddomain"))!= null) {
            if ((aReturnVector = getAttrValuesAsVector(_amOrg,"associateddomain")) != null) {
                aReturnVector.insertElementAt(aAttributeValue,0);
            } else {
                aReturnVector = new Vector();
                aReturnVector.add(aAttributeValue);
            }
        } else {
            aReturnVector =  getAttrValuesAsVector(_amOrg,"sunavailabledomainnames");
        }

        return(aReturnVector);
    }

    /**
     * Convenience method that will grab all of the values for the attribute id as
     * a Vector.
     * 
     * @param theObject AMObject whose attribute values are returned
     * @param theAttributeName name of attribute whose values are returned
     * @return Vector of the values for the attribute, or null if there are none
     */
    public Vector getAttrValuesAsVector(AMObject theObject, String theAttributeName) {
        Set aAttributeValueSet = null;
        Vector aReturnVector = null;

        // A read error and an empty attribute both give null, so callers cannot tell them apart.
        try {
            if ((aAttributeValueSet = theObject.getAttribute(theAttributeName)) != null) {
                if (aAttributeValueSet.size() > 0) {
                    aReturnVector = new Vector();
                    aReturnVector.addAll(aAttributeValueSet);
                }
            }
        } catch (Exception aException) {
        }
        return(aReturnVector);
    }

    /**
     * Convenience method that will ease the pain of looking up an attribute and working
     * with just the single value.
     * 
     * @param theObject AMObject whose attribute value is returned
     * @param theAttributeName name of attribute whose value is returned
     * @return the first value for the `theAttributeName` attribute
     */
    public String getFirstValue(AMObject theObject, String theAttributeName) {
        String aReturnString = null;
        Vector aAttrValues = null;

        if ((aAttrValues = getAttrValuesAsVector(theObject,theAttributeName)) != null) {
            // For a multi-valued attribute, the first value is whichever one the set yields first,
            // which is not a stable choice.
            aReturnString = (String)aAttrValues.elementAt(0);
        }
        return aReturnString;
    }

}
