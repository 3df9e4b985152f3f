/*
 * Loads, searches and deletes organizations and searches users through the principal's directory
 * connection, holding the results in fields for the page to read. execute() reads the operation
 * name from the context and fills bOrgList or userList. retrieve() can then cut userList down to
 * administrators if setUseAdmFilter(true) was called. insert() deletes the DNs set by
 * setOrgDNList, working through the org that matches the principal's highest role. Search pairs,
 * filter, role, DN list and request context must be set before the call that uses them, and the
 * connection, names, role and session are cached on first use.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.InsertingModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.RetrievingModel;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final
class OrgListBaseModel
    extends DABaseModel
    implements RetrievingModel, InsertingModel, RequestParticipant {

    /**
     * Passed as the source class name to the logger's entering and exiting calls.
     */
    private static final String CLASS_NAME           = "OrgListBaseModel";

    private RequestContext reqCtx                    = null;
    private DAConnection daConnection                = null;
    /**
     * Attribute/value pairs that become the search constraint for SEARCH_BUSINESS_ORG_CTX; execute
     * throws if they are null for that operation.
     */
    private HashMap searchAvPairs                    = null;
    /**
     * Set back to null at the start of every execute, so it holds only the latest load or search
     * and stays null when a search finds nothing.
     */
    private DABusinessOrganization[] bOrgList        = null;
    private DAUser[] userList                        = null;
    private String daLoginOrgName                    = null;
    private String daProviderOrgName                 = null;
    /**
     * DNs of the organizations that insert deletes under DELETE_ORGS_CTX.
     */
    private ArrayList orgDNList                      = null;
    /**
     * Role DN string; once set by setRole or derived by getRole it is reused and never recomputed.
     */
    private String role                              = null;
    /**
     * LDAP filter for user searches; execute stores "(uid=*)" here when it is null, and that
     * default stays for later calls.
     */
    private String searchFilter                      = null;
    private HttpSession session                      = null;
    /**
     * When true, retrieve keeps only users who hold a provider, organization or top-level admin
     * role.
     */
    private boolean filterAdmins                     = false;
    private static Logger logger                     = DALogger.getLogger("da.organizations");
    /**
     * Session attribute whose value, when non-empty, is the base DN for user searches.
     */
    private static final String CURR_ORG_DN		= "currOrgDN";
    
    public OrgListBaseModel () {
	
    }

    public OrgListBaseModel (String name) {	
	super(name);
    }
	
    public void setSearchAttrValuePairs(HashMap searchCrit) {
	searchAvPairs = searchCrit;
    }

    public void setOrgDNList(ArrayList dns) {
	orgDNList = dns;
    }

    public void setRole(String roleName) {
	role = roleName;
    }
    
    public HashMap getSearchAttrValuePairs() {
	return searchAvPairs;
    }

    public DABusinessOrganization[] getBusinessOrgList() {
	return bOrgList;
    }
    
    /**
     * Returns 0 before any load and after a search with no matches, since bOrgList is null then.
     */
    public int getNumOrgs() {
	return ((null == bOrgList)?0:bOrgList.length);
    }

    public DAUser[] getUserList() {
	return userList;
    }

    public int getNumUsers() {
	return ((null == userList)?0:userList.length);
    }

    /**
     * Scans the principal's roles in order and stops at the first role that is a top-level,
     * provider or organization admin, testing those three in that order for each role. For
     * example, roles [plain, provider admin, top-level admin] give "cn=Provider Admin Role" from
     * the second entry. If no role matches, role stays null and the scan runs again on the next
     * call.
     */
    public String getRole() {
	if (role != null) {
	    return role;
	}
	
	DARole[] roles = DAPrincipal.getPrincipal().getRoles();
	if ((roles != null) && (roles.length > 0)) {
	    for (int i=0; i<roles.length; i++) {
		if (roles[i].isTopLevelAdmin()) {
		    role = "cn=Top-level Admin Role";
		    break;
		} else if (roles[i].isProviderAdmin()) {
		    role = "cn=Provider Admin Role";
		    break;
		} else if (roles[i].isOrgAdmin()) {
		    role = "cn=Organization Admin Role";
		    break;
		}
	    }
	}
	
	return role;
    }

    public String getLoginOrgName() {
	return daLoginOrgName;
    }

    public String getProviderOrgName() {
	return daProviderOrgName;
    }

    public void setUseAdmFilter(boolean filterAdm) {
	filterAdmins = filterAdm;
    }

    public void setSearchFilter(String filter) {
	searchFilter = filter;
    }
    
    public void setRequestContext(RequestContext requestContext) {
	reqCtx = requestContext;
    }

    /**
     * The connection and the login and provider org names are fetched only once per model and
     * reused on later calls. A null context is treated as LOAD_BUSINESS_ORG_CTX. A name that
     * matches no constant leaves bOrgList null and returns normally.
     */
    public Object execute (ModelExecutionContext context)
	throws DAModelControlException {
	logger.entering(CLASS_NAME, "execute()");
	
	String operationName = null;
	if (null == daConnection) {
	    daConnection = DAPrincipal.getPrincipal().getDAConnection();
	}
	
	// Every branch below needs the connection, so a principal without one is reported at once.
	if (null == daConnection) {
	    throw new DAModelControlException("daConnection is NULL");
	}
	
	if (null == daLoginOrgName) {
	    daLoginOrgName = getPrincipleLoginOrgName();
	}
	
	if (null == daProviderOrgName) {
	    daProviderOrgName = getPrincipleProviderOrgName();
	}

        if (context != null) {
	    operationName = context.getOperationName();
	} else {
	    operationName = OrgListContext.LOAD_BUSINESS_ORG_CTX;
	}
	// Clearing here keeps a failed or empty search from leaving results of an earlier call
	// visible.
	bOrgList = null;
	
	String searchBaseDN          = null;
	// All searches in this method use subtree scope.
	int searchScope              = DASearchConstraint.SUBTREE_SCOPE;
	HashMap filterAvPairs        = null;

	if (operationName.equals(OrgListContext.LOAD_BUSINESS_ORG_CTX)) {
	    try {
		bOrgList = daConnection.getBusinessOrganization();
	    } catch (DAException e) {
		logger.severe("DAException in LOAD_BUSINESS_ORG_CTX: " +
			      e.getMessage());
		throw new DAModelControlException ("getBusinessOrganization() falied!");
	    }
	}

	if (operationName.equals(OrgListContext.SEARCH_BUSINESS_ORG_CTX))                                      {
	    filterAvPairs = getSearchAttrValuePairs();
	    
	    if (filterAvPairs == null) {
		throw new DAModelControlException("filterAvPairs is NULL");
	    }
	    
	    DASearchResults sResults               = null;
	    ArrayList aList                        = null;
	    DAProviderOrganization pOrg            = null;
	    DABusinessOrganization tlaOrg          = null;

	    // This local role hides the field, but getRole still caches its result in the field.
	    String role = getRole();
	    // Top-level admins search under the org returned by getTLAOrg, all others under the
	    // principal's provider org. If that org is null, the search call below throws
	    // NullPointerException, which the generic handler rethrows as DAModelControlException.
	    if ((role != null) &&
		role.equalsIgnoreCase("cn=Top-level Admin Role")) {
		tlaOrg = getTLAOrg();
		if (tlaOrg != null) {
		    searchBaseDN = tlaOrg.getDN();
		}
	    } else {
		pOrg = getPrincipleProviderOrg();
            	if (pOrg != null) {
		    searchBaseDN = pOrg.getDN();
		}
	    }
	    
	    logger.finest("Searching for Organizations using the following crit..");
	    logger.finest("Search Base DN: "+searchBaseDN);
	    logger.finest("Search Scope: "+searchScope);
	    DASearchConstraint daSearchConstraint =
		new DASearchConstraint(searchBaseDN,
				       searchScope,
				       filterAvPairs);
	    try {
		if ((role != null) &&
		    role.equalsIgnoreCase("cn=Top-level Admin Role")) {                     sResults = tlaOrg.searchOrganization(daSearchConstraint);
		} else {
		    sResults = pOrg.searchOrganization(daSearchConstraint);
		}
		if (sResults != null) {
		    logger.finest("Obtained Results from JDAPI");
		    // Results are gathered into a list and then copied into a typed array; bOrgList stays
		    // null when the search yields no elements.
		    aList = new ArrayList();
		    while (sResults.hasMoreElements()) {
			logger.finest("Adding Results from JDAPI");
			aList.add((DABusinessOrganization)sResults.nextElement());
		    }
		    
		    if ((aList != null) && (aList.size() > 0)) {
			bOrgList = new DABusinessOrganization[aList.size()];
			for (int k=0; k<aList.size(); k++) {
			    logger.finest("Storing Results from JDAPI");
			    bOrgList[k] = (DABusinessOrganization)aList.get(k);
			}
		    }
		}
	    } catch (DAException e) {
		logger.severe("DAException: " + e.getMessage());
		throw new DAModelControlException ("getBusinessOrganization(search) falied!");
	    } catch (Exception e1) {
		logger.severe("Exception: " + e1.getMessage());
		e1.printStackTrace();
		throw new DAModelControlException ("getBusinessOrganization(search) falied!");
	    }

	}

	if (operationName.equals(OrgListContext.SEARCH_USERS_CTX)) {
	    if (searchFilter == null) {
		logger.finest("No Search Criteria Specified... Getting all users");
		searchFilter = "(uid=*)";
	    }
	    logger.finest("LDAP Filter being used for Search: "+searchFilter);

	    role = getRole();
	    DAProviderOrganization provOrg         = null;
	    DAOrganization loginOrg                = null;
	    DABusinessOrganization tlaOrg          = null;
	    String baseDN                          = null;	    
	    userList		 	           = null;
	    DASearchResults results 		   = null;
	    // A non-empty DN in the session wins over every role default. For example, "o=a,o=b" in
	    // the session is used as is, and the role's org DN is used only when the attribute is null
	    // or empty. getUserSession needs setRequestContext to have been called, and this line runs
	    // outside any try block.
	    baseDN = (String)getUserSession().getAttribute(CURR_ORG_DN);
	    
	    if ((role != null) &&
		role.equalsIgnoreCase("cn=Top-level Admin Role")) {
		tlaOrg = getTLAOrg();
		if ((tlaOrg != null) &&
		    ((baseDN == null) || (baseDN.length() <= 0))) {
		    logger.warning("Base DN to search for Users is not set. Hence, using the TLA organization DN");
		    baseDN = tlaOrg.getDN();
		}

	    } else if ((role != null) &&
		       role.equalsIgnoreCase("cn=Provider Admin Role")) {
 		// Provider admins run the search on their provider org, but the fallback base DN is that
 		// provider's own business org.
 		provOrg = getPrincipleProviderOrg();
		
		if (provOrg != null) {
		    DABusinessOrganization bOrgOfPOrg = null;                               try {                                                                       bOrgOfPOrg = provOrg.getOwnBusinessOrganization();
		    } catch (Exception e5) {
			logger.severe("Failed to get Business Organization for the SPA! " 
				      + e5.getMessage());
			bOrgOfPOrg = null;
		    }
		    
             
		    if ((bOrgOfPOrg != null) && 
			((baseDN == null) || (baseDN.length() <= 0))) {
			logger.warning("Base DN to search for Users is not set. Hence, using the SPA's Business Org DN");
			baseDN = bOrgOfPOrg.getDN();
		    }
		}
            } else { 
		// Any other role, null included, uses the login org.
		loginOrg = getPrincipleLoginOrg();
		if ((loginOrg != null) &&
		    ((baseDN == null) || (baseDN.length() <= 0))) {
		    logger.warning("Base DN to search for Users is not set. Hence, using the Login organization DN");
		    baseDN = loginOrg.getDN();
		}
	    }
	    
	    // No attribute pairs are given; the LDAP filter string is set on the constraint
	    // separately.
	    DASearchConstraint daSearchConstraint =
		new DASearchConstraint(baseDN, searchScope,
				       null);

	    logger.finest("baseDN: "+baseDN);
	    logger.finest("searchScope: "+searchScope);
	    
 	    daSearchConstraint.setFilter(searchFilter);
	    try {
		// The search runs on the same org chosen for the base DN. If that org is null, results
		// stays null and userList stays null with no error.
		if ((role != null) &&
		    role.equalsIgnoreCase("cn=Top-level Admin Role")) {
		    if (tlaOrg != null) {
			logger.finest("Obtaining Users list for role: "+role);
			results = tlaOrg.searchUsers(daSearchConstraint);
		    }
		} else if ((role != null) &&
			   role.equalsIgnoreCase("cn=Provider Admin Role")) {
		    if (provOrg != null) {
			logger.finest("Obtaining Users list for role: "+role);
			results = provOrg.searchUsers(daSearchConstraint);
		    }
		} else {
		    if (loginOrg != null) {
			logger.finest("Obtaining Users list for role: "+role);
			results = loginOrg.searchUsers(daSearchConstraint);
		    }
		}

		// A search with zero hits leaves userList null, so getNumUsers reports 0.
		if (results != null) {
		    logger.finest("Obtained Users list from JDAPI");
		    ArrayList list = new ArrayList();
		    while (results.hasMoreElements()) {
			list.add((DAUser)results.nextElement());
		    }
		    if ((list != null) && (list.size() > 0)) {
			logger.finest("Storing User List");
			userList = new DAUser[list.size()];
			for (int j=0; j<list.size(); j++) {
			    userList[j] = (DAUser)list.get(j);
			}
		    }
		}
	    } catch (DAException e3) {
		logger.severe("Failed to obtain Users: "+e3.getMessage());
		throw new DAModelControlException("Failed to obtain Users: "+e3.getMessage());
	    } catch (Exception e2) {
		logger.severe("Exception: Failed to obtain Users: "
			      +e2.getMessage());
		e2.printStackTrace();
		throw new DAModelControlException("Failed to obtain Users: "+e2.getMessage());
	    }
	}
	logger.exiting(CLASS_NAME, "execute()");
	return null;
    }
    
    /**
     * Filters only for SEARCH_USERS_CTX, compared ignoring case, when admin filtering is on and
     * userList is non-empty. It replaces userList with the users holding any admin role, or with
     * null if there are none. For example, three users of whom one is an org admin leave an array
     * of length 1. A null context means LOAD_BUSINESS_ORG_CTX, so nothing is filtered.
     */
    public Object retrieve (ModelExecutionContext context) 
	throws ModelControlException {
	logger.entering(CLASS_NAME, "retrieve()");
	String operationName = null;
	
        if (context != null) {
	    operationName = context.getOperationName();
	} else {
	    operationName = OrgListContext.LOAD_BUSINESS_ORG_CTX;
	}
	
	if (operationName.equalsIgnoreCase(OrgListContext.SEARCH_USERS_CTX)) {
	    if (filterAdmins && (userList != null) && (userList.length > 0)) {
		ArrayList admUsersList = new ArrayList();
		for (int i=0; i<userList.length; i++) {
		    DARole[] roles = userList[i].getRoles();
		    boolean admRole = false;
		    // The loop breaks at the first admin role, so admRole ends true exactly when at least
		    // one of the user's roles is an admin role.
		    if ((roles != null) && (roles.length > 0)) {
			for (int k=0; k<roles.length; k++) {
			    if (roles[k].isProviderAdmin()) {
				admRole = true;
				break;
			    } else if (roles[k].isOrgAdmin()) {
				admRole = true;
				break;
			    } else if (roles[k].isTopLevelAdmin()) {
				admRole = true;
				break;
			    } else {
				admRole = false;
			    }
			}
		    }
		    if (admRole) {
			admUsersList.add(userList[i]);
		    }
		}
		
		if ((admUsersList != null) && (admUsersList.size() > 0)) {
		    userList = new DAUser[admUsersList.size()];
		    for (int j=0; j<admUsersList.size(); j++) {
			userList[j] = (DAUser)admUsersList.get(j);
		    }
		} else {
		    userList = null;
		}
	    }
	}
	logger.exiting(CLASS_NAME, "retrieve()");
	return null;
    }

    
    /**
     * Despite its name, this deletes organizations; a null context means DELETE_ORGS_CTX. Deletes
     * run one DN at a time and stop at the first failure, and DNs deleted before the failure stay
     * deleted. Failures are rethrown with the message key "orgListPage.deleteError". A highest
     * role that is neither provider nor top-level admin deletes nothing.
     */
    public Object insert(ModelExecutionContext context)
	throws ModelControlException {
	logger.entering(CLASS_NAME, "insert()");
	String operationName = null;

	if (context != null) {
	    operationName = context.getOperationName();
	} else {
	    operationName = OrgListContext.DELETE_ORGS_CTX;
	}

        if (operationName.equals(OrgListContext.DELETE_ORGS_CTX)) {

            DARole role = DAGUIRole.getHighestRole(DAPrincipal.getPrincipal().getRoles());              
	    if (role.isProviderAdmin()) {                                               //      get provider Organization object from DAPrincipal
            DAProviderOrganization daProviderOrg = DAPrincipal.getPrincipal().getProviderOrganization();
                                                                                                            // The provider branch rejects a null or empty DN
                                                                                                            // list, while the top-level branch below skips it
                                                                                                            // without error.
                                                                                                            if (null == orgDNList || orgDNList.size() <= 0) {
		    logger.severe("No Organization DN set to delete ");
		    throw new DAModelControlException("OrgDN List is Null");
    		}                                                                                           // delete each selected organization
	        for (int i = 0 ; i < orgDNList.size(); i ++) {
		    try {
			daProviderOrg.deleteBusinessOrganization ((String)orgDNList.get(i));
		    } catch (DAException dae1) {
			logger.severe("Exception in deleting Org from JDAPI: "
				      +(String)orgDNList.get(i)+" - "
				      +dae1.getMessage());
			throw new DAModelControlException ("orgListPage.deleteError");
		    } catch (Exception e1) {
			logger.severe("Exception in deleting Org: "
				      +(String)orgDNList.get(i)+" - "
				      +e1.getMessage());
			throw new DAModelControlException ("orgListPage.deleteError");
		    }
            	}
            }else if (role.isTopLevelAdmin()) {         	
		DABusinessOrganization rootOrg = null;
		
		// The same org lookup as getTLAOrg, made through the principal's connection rather than
		// the cached one.
		try {
		    rootOrg = 
			DAPrincipal.getPrincipal().getDAConnection()
			.getBusinessOrganization("");
		} catch (DAException dae1) {
		    logger.severe("Exception in getting Root Suffix Org for " + 
				  "Top Level Admin from JDAPI: "+dae1.getMessage());
		    throw new DAModelControlException ("orgListPage.deleteError");
		}

		if ((orgDNList != null) && (orgDNList.size() > 0)) {
		    for (int i=0; i<orgDNList.size(); i++) {
			try {
			    // If that lookup returned null, every DN is skipped without error.
			    if (rootOrg != null) {
				rootOrg.deleteBusinessOrganization ((String)orgDNList.get(i));
			    }
			} catch (DAException dae1) {
			    logger.severe("Exception in deleting Org from JDAPI: "
					  +(String)orgDNList.get(i)+" - "
					  +dae1.getMessage());
			    throw new DAModelControlException ("orgListPage.deleteError");
			} catch (Exception e1) {
			    logger.severe("Exception in deleting Org: "
					  +(String)orgDNList.get(i)+" - "
					  +e1.getMessage());
			    throw new DAModelControlException ("orgListPage.deleteError");
			}
		    }
		}
            }
        }
	logger.exiting(CLASS_NAME, "insert()");
 	return null;
    }
    
    /**
     * Sets the daProviderOrgName field as a side effect as well as returning it.
     */
    private String getPrincipleProviderOrgName() {
        DAProviderOrganization providerOrg = null;
	providerOrg = getPrincipleProviderOrg();

	if (null != providerOrg) {
	    daProviderOrgName = providerOrg.getName();
	} else {
	    daProviderOrgName = null;
	}
        return daProviderOrgName;
    }

    /**
     * Any exception from the principal becomes null, so every caller must handle a null org.
     */
    private DAProviderOrganization getPrincipleProviderOrg() {
	DAProviderOrganization providerOrg = null;
	try {
	    providerOrg = DAPrincipal.getPrincipal().getProviderOrganization();
	} catch (Exception e1) {
	    providerOrg = null;
	}	
	return providerOrg;
    }
    
    /**
     * Exceptions are logged and turned into null, which the search branches check for.
     */
    private DABusinessOrganization getTLAOrg()
    {
	DABusinessOrganization tlaOrg = null;
	try {
	    tlaOrg = daConnection.getBusinessOrganization("");
	} catch (Exception e2) {
	    logger.severe("Failed to obtain TLA Organization: "
			  +e2.getMessage());
	    tlaOrg = null;
	}
	
	return tlaOrg;
    }

    /**
     * Like the provider helper, this writes the field directly as well as returning the name.
     */
    private String getPrincipleLoginOrgName() {
        DAOrganization daLoginOrg = getPrincipleLoginOrg();

	if (null != daLoginOrg) {
	    daLoginOrgName = daLoginOrg.getName();
	} else {
	    daLoginOrgName = null;
	}
        return daLoginOrgName;
    }

    private DAOrganization getPrincipleLoginOrg() {
        DAOrganization daLoginOrg = null;
        daLoginOrg = daConnection.getLoginOrganization();        
        return daLoginOrg;
    }

    /**
     * getSession(false) does not create a session, so this can return null. A null is not cached,
     * so the lookup repeats on the next call. reqCtx must already be set.
     */
    private HttpSession getUserSession() {
	if (session != null) {
	    return session;
	}

	HttpServletRequest req = reqCtx.getRequest();
	session = req.getSession(false);
	return session;
    }
}
