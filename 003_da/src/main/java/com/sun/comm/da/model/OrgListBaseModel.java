/*
 * Backs an organization list page by holding the results of directory operations in fields that
 * the page reads back through getters. Callers set inputs first (search pairs, LDAP filter, role,
 * DNs to delete, admin filter flag, request context), then call execute, which uses the operation
 * name from the context to load or search business organizations, or to search users or groups
 * under a base DN chosen from the session and the principal's admin role. retrieve runs after a
 * users search and can narrow userList to administrators. insert deletes the organizations whose
 * DNs are in orgDNList. The connection and the login and provider organization names are cached on
 * the first execute that finds them.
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
import com.sun.comm.jdapi.DAGroup;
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

/**
 *
 * Base model for Organization list page
 */
public final class OrgListBaseModel extends DABaseModel
        implements RetrievingModel, InsertingModel, RequestParticipant {
    // class name ...
    private static final String CLASS_NAME = "OrgListBaseModel";
    // request context
    private RequestContext reqCtx = null;
    // class properties
    private DAConnection daConnection = null;
    /**
     * Attribute-value pairs that are required for a business organization search and are used as
     * the filter for a groups search; the caller's map is stored as given.
     */
    private HashMap searchAvPairs = null;
    /**
     * Cleared at the start of every execute, whatever the operation, and left null when a load or
     * search finds nothing.
     */
    private DABusinessOrganization bOrgList[] = null;
    /**
     * Filled by a users search and possibly narrowed in place by retrieve when the admin filter is
     * on.
     */
    private DAUser [] userList = null;
    /**
     * Replaced only by a groups search; a users search leaves an earlier group result in place.
     */
    private DAGroup [] groupList = null;
    /**
     * Computed once by execute and kept; it is recomputed only while the lookup keeps returning
     * null.
     */
    private String daLoginOrgName = null;
    private String daProviderOrgName = null;
    
    /**
     * DNs of the business organizations that insert deletes, in list order.
     */
    private ArrayList orgDNList = null;
    /**
     * Set by setRole or filled in by getRole; once it is non-null, every later search uses it.
     */
    private String role = null;
    /**
     * LDAP filter for user searches; a users search with no filter set stores "(uid=*)" here, and
     * that value stays for later searches.
     */
    private String searchFilter = null;
    /**
     * Cached by getUserSession on first use, so later requests reuse the same session object.
     */
    private HttpSession session = null; 
    /**
     * When true, retrieve keeps only users holding a provider, organization or top-level admin
     * role.
     */
    private boolean filterAdmins = false;

    private static Logger logger =
        DALogger.getLogger("da.organizations");
    
    /**
     * Current DN as stored in session
     *
     */
    private static final String CURR_ORG_DN = "currOrgDN";

    /**
     * Default constructor
     *
     */
    public OrgListBaseModel() {
    }

    /**
     * Constructor with model name
     *
     */
    public OrgListBaseModel(String name) {
        super(name);
    }

    /**
     * Sets the attribute-value pairs needed for filtering...
     */
    public void setSearchAttrValuePairs(HashMap searchCrit) {
        searchAvPairs = searchCrit;
    }
    
    /**
     * Sets the List of Organization Dns to be deleted.
     * @param dns
     */
    public void setOrgDNList(ArrayList dns) {
        orgDNList = dns;
    }
    
    /**
     * Sets the role name for which the search is being done.
     * @param roleName
     */
    public void setRole(String roleName) {
        role = roleName;
    }
    /**
     * Return the attribute-values pairs used for filtering.
     */
    public HashMap getSearchAttrValuePairs() {
        return searchAvPairs;
    }
    /**
     * Gets the Business Organizations
     */
    public DABusinessOrganization[] getBusinessOrgList() {
        return this.bOrgList;
    }
    /**
     * Returns number of Organizations
     */
    public int getNumOrgs() {
        // A null array counts as zero, so the page can show a count before any search or after an
        // empty one.
        return (null == bOrgList ? 0 : bOrgList.length);
    }
    /**
     * Gets the List of Users
     */
    public DAUser[] getUserList() {
        // After retrieve with the admin filter on, holds only the administrative users; null when
        // nothing matched.
        return this.userList;
    }
    
    /**
     * Groups found by the last groups search; null if none has run or the last one matched
     * nothing.
     */
    public DAGroup[] getGroupList() {
        return groupList;
    }

    /**
     * Returns number of Users
     */
    public int getNumUsers() {
        return (null == userList ? 0 : userList.length);
    }
    
    public int getNumGroups() {
        return (groupList == null ? 0 : groupList.length);
    }

    /**
     * Returns the role set for the search, or else the first administrative
     * role found for the principal.
     */
    public String getRole() {
        // A role set explicitly or found earlier always wins, so the principal's roles are read
        // only while role is still null.
        if (role != null) {
            return role;
        }
        // The first role in array order that passes any admin check decides the result, not the
        // highest one. For roles [plain, orgAdmin, topLevelAdmin], plain matches nothing, orgAdmin
        // yields "cn=Organization Admin Role" and the loop stops. With no admin role, null is
        // returned and the lookup repeats on the next call.
        final DARole[] roles = DAPrincipal.getPrincipal().getRoles();
        if ((roles != null) && (roles.length > 0)) {
            for (int i = 0; i < roles.length; i++) {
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
    /**
     * Returns the organization name associated with the principal
     */
    public String getLoginOrgName() {
        return daLoginOrgName;
    }
    /**
     * returns the Provider Organization name associated with the 
     * principal
     */
    public String getProviderOrgName() {
        return daProviderOrgName;
    }
    /**
     * Indicates whether only users with an administrative role are to be kept
     * @param filterAdm
     */
    public void setUseAdmFilter(boolean filterAdm) {
        filterAdmins = filterAdm;
    }
    /**
     * Sets the search Filter
     * @param filter
     */
    public void setSearchFilter(String filter ) {
        searchFilter = filter;
    }
    
    // --------------------------------------------------------------------------------
    // RequestParticipant methods
    // --------------------------------------------------------------------------------
    /**
     * Sets this class' request context reference
     */
    public void setRequestContext(RequestContext requestContext) {
        // getUserSession reads the request from this context, so it has to be set before any users
        // or groups search.
        this.reqCtx = requestContext;
    }

    /**
     * ModelApplyExecution method
     */
    public Object execute(ModelExecutionContext context) throws DAModelControlException {

        logger.entering(CLASS_NAME, "execute()");

        String operationName = null;

        // The principal's connection is fetched once and reused; every later step needs it, hence
        // the hard failure when none is available.
        if (null == daConnection) {
            daConnection = DAPrincipal.getPrincipal().getDAConnection();
        }

        if (null == daConnection) {
            throw new DAModelControlException("daConnection is NULL");
        }

        // The name lookups also assign these fields themselves; a null result leaves the field
        // null, so the lookup runs again on the next execute.
        if (null == daLoginOrgName) {
            daLoginOrgName = getPrincipleLoginOrgName();
        }

        if (null == daProviderOrgName) {
            daProviderOrgName = getPrincipleProviderOrgName();
        }

        // A null context is treated as a request to load every business organization.
        if (null != context) {
            operationName = context.getOperationName();
        } else {
            operationName = OrgListContext.LOAD_BUSINESS_ORG_CTX;
        }

        // Clearing here means that after a users or groups search getNumOrgs returns 0 even if
        // organizations were loaded before.
        bOrgList = null;
        String searchBaseDN = null;
        // Every search in this method covers the whole subtree below its base DN.
        final int searchScope = DASearchConstraint.SUBTREE_SCOPE;
        HashMap filterAvPairs = null;

        // Load Business Org List
        if (operationName.equals(OrgListContext.LOAD_BUSINESS_ORG_CTX)) {
            try {
                bOrgList = daConnection.getBusinessOrganization();
            } catch (DAException e) {
                logger.severe("DAException in LOAD_BUSINESS_ORG_CTX: "
                        + e.getMessage());
                throw new DAModelControlException("getBusinessOrganization() falied!");
            }
        }

        // Search Business Organizations
        if (operationName.equals(OrgListContext.SEARCH_BUSINESS_ORG_CTX)) {
            // Search pairs are mandatory here, unlike the user search, which falls back to a
            // default filter.
            filterAvPairs = getSearchAttrValuePairs();

            if (null == filterAvPairs) {
                throw new DAModelControlException("filterAvPairs is NULL");
            }

            DASearchResults sResults = null;
            ArrayList aList = null;
            DAProviderOrganization pOrg = null;
            DABusinessOrganization tlaOrg = null;
            final String role = getRole();

            // A top-level admin searches under the organization returned by getTLAOrg; any other
            // role searches under the principal's provider organization. If that lookup fails,
            // searchBaseDN stays null.
            if((role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))) {
                tlaOrg = getTLAOrg();
                if(tlaOrg != null){
                    searchBaseDN = tlaOrg.getDN();
                }
            } else {
                pOrg = getPrincipleProviderOrg();
                if(pOrg != null){
                    searchBaseDN = pOrg.getDN();
                }
            }
            logger.finest("Searching for Organizations using the following crit..");
            logger.finest("Search Base DN: "+searchBaseDN);
            logger.finest("Search Scope: "+searchScope);            
            final DASearchConstraint daSearchConstraint =
                new DASearchConstraint(searchBaseDN, searchScope, filterAvPairs);

            try {
                if((role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))) {
                    // The search runs on the same organization object whose DN was used as the
                    // base.
                    sResults = tlaOrg.searchOrganization(daSearchConstraint);
                } else {
                    sResults = pOrg.searchOrganization(daSearchConstraint);
                }
                if (null != sResults) {
                    logger.finest("Obtained Results from JDAPI");
                    aList = new ArrayList();

                    // Results are gathered into a list first because their count is unknown until
                    // the enumeration ends; with zero matches bOrgList stays null.
                    while (sResults.hasMoreElements()) {
                        logger.finest("Adding Results from JDAPI");
                        aList.add((DABusinessOrganization) sResults.nextElement());
                    }

                    if ((null != aList) && (aList.size() > 0)) {
                        bOrgList = new DABusinessOrganization[aList.size()];

                        for (int k = 0; k < aList.size(); k++) {
                            logger.finest("Storing Results from JDAPI");
                            bOrgList[k] = (DABusinessOrganization) aList.get(k);
                        }
                    }
                }
            } catch (DAException e) {
                logger.severe("DAException: " + e.getMessage());
                throw new DAModelControlException("getBusinessOrganization(search) falied!");
            } catch (Exception e1) {
                logger.severe("Exception: " + e1.getMessage());
                e1.printStackTrace();
                throw new DAModelControlException("getBusinessOrganization(search) falied!");
            }
        }
        // Search Users or Groups
        if (operationName.equals(OrgListContext.SEARCH_USERS_CTX)
            || operationName.equals(OrgListContext.SEARCH_GROUPS_CTX)) {
            // This one flag decides the result type, the search method called and which array is
            // rebuilt.
            final boolean isSearchUsers = (operationName
                        .equals(OrgListContext.SEARCH_USERS_CTX) ? true : false);
            
            logger.finest("OrgListBaseModel.execute:opName="+operationName);

            // Because the default is written to the field, later searches keep using it unless
            // setSearchFilter is called again.
            if (null == this.searchFilter) {
                logger.finest("No Search Criteria Specified... Getting all users");
                this.searchFilter = "(uid=*)";
            }
            logger.finest("LDAP Filter being used for Search: "+this.searchFilter);
        
            // Writing the result back caches the role for the base DN choice below and for later
            // calls.
            this.role = getRole();

            /**
             * Determine the base DN for the search.
             */
            DAProviderOrganization provOrg = null;
            DAOrganization loginOrg = null;
            DABusinessOrganization tlaOrg = null;
            String baseDN = null;
            // userList is cleared here, and groupList too for a groups search, so a search that
            // finds nothing leaves no earlier results.
            userList = null;
            if (!isSearchUsers) {
                groupList = null;
            }
            DASearchResults results = null;

            // Get current organization DN from the session
            baseDN = (String) getUserSession().getAttribute("CURRENT_ORGANIZATION_DN");

            if ((this.role != null)
                    && (this.role.equalsIgnoreCase("cn=Top-level Admin Role"))) {
                tlaOrg = getTLAOrg();
                /**
                 * Give preference to baseDN if it is available in the session
                 */
                if ((tlaOrg != null) && ((baseDN == null) || (baseDN.length() <= 0))) {
                    logger.warning("Base DN to search for Users is not set. "
                        + "Hence, using the TLA organization DN");
                    baseDN = tlaOrg.getDN();
                }
            } else if ((this.role != null)
                    && (this.role.equalsIgnoreCase("cn=Provider Admin Role"))) {
                // For a provider admin the fallback base DN is the provider's own business
                // organization, but the search itself still runs on the provider organization.
                provOrg = getPrincipleProviderOrg();

                if (provOrg != null) {
                    DABusinessOrganization bOrgOfPOrg = null;
                    try {
                        bOrgOfPOrg = provOrg.getOwnBusinessOrganization();
                    } catch (Exception e5) {
                        logger.severe("Failed to get Business Organization for the SPA! "
                            + e5.getMessage());
                        bOrgOfPOrg = null;
                    }

                    /**
                     * Give preference to baseDN if it is available in the session
                     */
                    if ((bOrgOfPOrg != null) && ((baseDN == null) || (baseDN.length() <= 0))) {
                        logger.warning("Base DN to search for Users is not set. "
                            + "Hence, using the SPA's Business Org DN");
                        baseDN = bOrgOfPOrg.getDN();
                    }
                }
            } else {
                // Any other role, including no role at all, falls back to the principal's login
                // organization.
                loginOrg = getPrincipleLoginOrg();
                if (loginOrg != null) {
                    /**
                     * Give preference to baseDN if it is available in the session
                     */
                    if ((baseDN == null) || (baseDN.length() <= 0)) {
                        logger.warning("Base DN to search for Users is not set. "
                            + "Hence, using the Login organization DN");
                        baseDN = loginOrg.getDN();
                    }
                }
            }

            /**
             * Users are searched with the LDAP filter set through setFilter(),
             * groups with the attribute-value pairs.
             */
            final DASearchConstraint daSearchConstraint = new DASearchConstraint(baseDN, searchScope, null);
            logger.finest("baseDN: "+baseDN);
            logger.finest("searchScope: "+searchScope);            
            if(operationName.equals(OrgListContext.SEARCH_USERS_CTX)){
                daSearchConstraint.setFilter(this.searchFilter);
            } else { //group info 
                daSearchConstraint.setFilterAvPairs(getSearchAttrValuePairs());
            }

            try {
                // The role test repeats the one used for the base DN so the search runs on the
                // organization fetched there; if that organization is null, results stays null and
                // the cleared lists remain null.
                if ((this.role != null)
                        && (this.role.equalsIgnoreCase("cn=Top-level Admin Role"))) {
                    if (tlaOrg != null) {
                        logger.finest("Obtaining Users/Groups list for role: "+this.role);
                        if(!isSearchUsers){
                            results = tlaOrg.searchGroups(daSearchConstraint);
                        } else {
                            results = tlaOrg.searchUsers(daSearchConstraint);
                        }
                    }
                } else if ((this.role != null)
                        && (this.role.equalsIgnoreCase("cn=Provider Admin Role"))) {
                    if (provOrg != null) {
                        logger.finest("Obtaining Users/Groups list for role: "+this.role);
                        if(!isSearchUsers){
                            results = provOrg.searchGroups(daSearchConstraint);
                        } else {
                            results = provOrg.searchUsers(daSearchConstraint);
                        }
                    }
                } else {
                    if (loginOrg != null) {
                        logger.finest("Obtaining Users/Groups list for role: "+this.role);
                        if(!isSearchUsers){
                           results = loginOrg.searchGroups(daSearchConstraint);
                        } else {
                            results = loginOrg.searchUsers(daSearchConstraint);
                        }
                    }
                }
                if (results != null) {
                    final String obj = (isSearchUsers)? "User" : "Group";
                    logger.finest("Obtained "+obj+" list from JDAPI");
                    ArrayList list = new ArrayList();

                    // Each element is cast to the type the search asked for.
                    while (results.hasMoreElements()) {
                        if(isSearchUsers){
                            list.add((DAUser) results.nextElement());
                        } else {
                            list.add((DAGroup) results.nextElement());
                        }
                    }

                    // With no matches the arrays are not rebuilt: the searched list stays null
                    // from the clearing above.
                    if ((null != list) && (list.size() > 0)) {
                        logger.finest("Storing "+obj+" List");
                        if(isSearchUsers){
                            userList = new DAUser[list.size()];
    
                            for (int j = 0; j < list.size(); j++) {
                                userList[j] = (DAUser) list.get(j);
                            }
                        } else {
                            groupList = new DAGroup[list.size()];
                            for (int j = 0; j < list.size(); j++) {
                                groupList[j] = (DAGroup) list.get(j);
                                // lets print out the data.
                                logger.fine("VDB:group data:" + groupList[j].getName());
                            }

                        }
                    }
                }
            } catch (DAException e) {
                // Both kinds of failure end the request with the underlying message attached.
                logger.severe("Failed to obtain Users/Groups: "+e.getMessage());
                throw new DAModelControlException("Failed to obtain Users/Groups: "
                    + e.getMessage());
            } catch (Exception e1) {
                logger.severe("Exception: "+"Failed to obtain Users/Groups: " + e1.getMessage());
                throw new DAModelControlException("Failed to obtain Users/Groups: "
                    + e1.getMessage());
            }
        }

        logger.exiting(CLASS_NAME, "execute()");
        // Always returns null; callers read the outcome through the getters.
        return null;
    }
    
    // --------------------------------------------------------------------------------
    // RetrievingModel methods
    // --------------------------------------------------------------------------------    
    /**
     * This method provides implementation for filtering administrative users only..
     **/

    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        logger.entering(CLASS_NAME, "retrieve()");
        String operationName = null;
        // Without a context the operation defaults to loading organizations, which this method
        // ignores, so the call does nothing.
        if (context != null) {
            operationName = context.getOperationName();
        } else {
            operationName = OrgListContext.LOAD_BUSINESS_ORG_CTX;
        }
        
        // Filtering happens only for a users search (name compared ignoring case) with the admin
        // filter on and at least one user found; in every other case userList is left unchanged.
        if(operationName.equalsIgnoreCase(OrgListContext.SEARCH_USERS_CTX) 
                && filterAdmins && (userList != null) && (userList.length > 0)) {
            ArrayList admUsersList = new ArrayList();
            
            for(int i=0;i<userList.length;i++) {
                // A user is kept as soon as any one of its roles is a provider, organization or
                // top-level admin role; a user with no roles is dropped.
                DARole[] roles = userList[i].getRoles();
                boolean admRole = false;
                //check to see if this member has a admin role
                if((roles != null) && (roles.length > 0)) {
                    for(int k=0;k<roles.length;k++) {
                        if (roles[k].isProviderAdmin()){
                            admRole = true;
                            break;
                        } else if (roles[k].isOrgAdmin()){
                            admRole = true;
                            break;
                        } else if (roles[k].isTopLevelAdmin()){
                            admRole = true;
                            break;
                        } else {
                            admRole = false;
                        }
                    }
                }
                if(admRole) {
                    admUsersList.add(userList[i]);
                }                
            }
            // Example: three users found, one of them an admin, gives a userList of length 1; no
            // admins sets userList to null, so getNumUsers returns 0. Because userList is
            // overwritten, a second call filters the already narrowed list.
            if((admUsersList != null) && (admUsersList.size() >0)){
                userList = new DAUser[admUsersList.size()];
                
                for (int j = 0; j < admUsersList.size(); j++) {
                    userList[j] = (DAUser) admUsersList.get(j);
                }
            } else {
                userList = null;
            }
        } 
        logger.exiting(CLASS_NAME, "retrieve()");
        return null;
    }
  
    // --------------------------------------------------------------------------------
    // InsertingModel methods
    // --------------------------------------------------------------------------------
    
    /**
     * ModelApplyInsertion method
     */
    public Object insert(ModelExecutionContext context) throws ModelControlException {
        
        logger.entering(CLASS_NAME, "insert()");

        String operationName = null;
        // A null context is treated as a delete request.
        if (null != context) {
            operationName = context.getOperationName();
        } else {
            operationName = OrgListContext.DELETE_ORGS_CTX;
        }
        
        if (operationName.equals(OrgListContext.DELETE_ORGS_CTX)) {
            
            // The highest of the principal's roles, as chosen by DAGUIRole, picks the deletion
            // path; for a role that is neither provider admin nor top-level admin nothing is
            // deleted.
            final DARole role = DAGUIRole.getHighestRole(DAPrincipal.getPrincipal().getRoles());
            
            // Provider admins delete through their provider organization, one DN at a time; the
            // first failure throws, so DNs later in the list are not attempted, and no undo of the
            // deletions already made is attempted here. A null or empty list is an error on this
            // path.
            if(role.isProviderAdmin()){
                final DAProviderOrganization daProviderOrg = DAPrincipal.getPrincipal().getProviderOrganization();
                
                int i=0;
                if(orgDNList != null && orgDNList.size() >0){
                    while (i < orgDNList.size()) {
                        try {
                            daProviderOrg.deleteBusinessOrganization((String) orgDNList.get(i));
                            i++;
                        } catch (DAException dae) {
                            logger.severe("Exception in deleting Org from JDAPI: " + (String) orgDNList.get(i)
                                + " - " + dae.getMessage());
                            throw new DAModelControlException("orgListPage.deleteError");
                        } catch (Exception e) {
                            logger.severe("Exception in deleting Org: " + (String) orgDNList.get(i) + " - "
                                + e.getMessage());
                            throw new DAModelControlException("orgListPage.deleteError");
                        }
                    }
                } else {
                    logger.severe("No Organization DN set to delete ");
                    throw new DAModelControlException("OrgDN List is Null");
                }
            } else {
                // On the top-level admin path a null or empty DN list simply deletes nothing, and
                // a null root organization skips every DN without error.
                if(role.isTopLevelAdmin()){
                    //Get the Root Suffix Orgnaization
                    DABusinessOrganization rootOrg  = null;
                    try {
                        rootOrg = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
                    } catch (DAException dae) {
                        logger.severe("Exception in getting Root Suffix Org for" +
                                " Top Level Admin from JDAPI: " + dae.getMessage());
                        throw new DAModelControlException("orgListPage.deleteError");
                    }
                    if(orgDNList != null && orgDNList.size() >0){                    
                        for(int i=0;i <orgDNList.size();i++){
                            try {
                                if(rootOrg != null){
                                    rootOrg.deleteBusinessOrganization((String) orgDNList.get(i));
                                }
                            } catch (DAException dae) {
                                logger.severe("Exception in deleting Org from JDAPI: " + (String) orgDNList.get(i)
                                    + " - " + dae.getMessage());
                                throw new DAModelControlException("orgListPage.deleteError");
                            } catch (Exception e) {
                                logger.severe("Exception in deleting Org: " + (String) orgDNList.get(i) + " - "
                                    + e.getMessage());
                                throw new DAModelControlException("orgListPage.deleteError");
                            }   
                        }
                    }
                }
            }
        }
        logger.exiting(CLASS_NAME, "insert()");

        return null;
    }
    
    /**
     * Sets daProviderOrgName as a side effect and returns it; null when the principal has no
     * provider organization or the lookup fails.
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
     * Any exception is swallowed and reported as null, so callers cannot tell a failed lookup from
     * a principal without a provider organization.
     */
    private DAProviderOrganization getPrincipleProviderOrg() {
        DAProviderOrganization providerOrg = null;
        try {
            providerOrg = DAPrincipal.getPrincipal().getProviderOrganization();
        } catch (Exception pe) {
            providerOrg = null;
        }
        return providerOrg;
    }

    /**
     * Uses daConnection, so it is only valid after execute has obtained the connection; a failure
     * is logged and returned as null.
     */
    private DABusinessOrganization getTLAOrg() {
        DABusinessOrganization tlaOrg = null;
        try {
            tlaOrg = daConnection.getBusinessOrganization("");
        } catch (Exception e2) {
            logger.severe("Failed to obtain TLA Organization: " + e2.getMessage());
            tlaOrg = null;
        }

        return tlaOrg;
    }
    
    /**
     * Like the provider variant, it updates daLoginOrgName itself as well as returning the name.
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

    /**
     * Depends on daConnection being set; execute calls it only after the null check on the
     * connection.
     */
    private DAOrganization getPrincipleLoginOrg() {
        DAOrganization daLoginOrg = null;

        daLoginOrg = daConnection.getLoginOrganization();

        return daLoginOrg;
    }

    /**
     * Returns the cached session, or else the request's existing session
     * without creating a new one.
     */
    private HttpSession getUserSession() {
        // getSession(false) returns the existing session or null, so no session is created here; a
        // non-null session is cached for the life of the model.
        if (session != null) {
            return session;
        }

        HttpServletRequest req = reqCtx.getRequest();
        session = req.getSession(false);

        return session;
    }
}
