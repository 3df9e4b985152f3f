/*
 * Backs a page that searches an organization's service packages and assigns chosen ones to chosen
 * users. For a search, the caller sets the organization DN and the search text, field and access
 * option, then calls retrieve. retrieve builds a DASpSearch from those fields, stores the matching
 * packages in _servicePackages, and filterNullServicePackages can then drop empty entries. For
 * assignment, the caller sets the DN, user ids and package names, then calls execute. execute
 * looks up each uid under the organization, adds only the packages the user lacks, and saves
 * changed users, with one error raised at the end if any user failed.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignSrvPkgsToUsersModel extends DABaseModel {
    /**
     * Shared logger and cached level flags. The null initializers run first, because static
     * initializers run in textual order, so the values set by the static block at the end of the
     * class are the ones that stay.
     */
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;
    
    /**
     * Holds per-page state. Setters fill these fields before execute or retrieve reads them, so
     * one instance carries the input and the result of a single request flow.
     */
    private RequestContext  _reqCtx     = null;
    private CCI18N          _i18nModel  = null;
    private DAConnection    _con        = null;
    /**
     * Result of the last retrieve; filterNullServicePackages may replace it with a shorter array
     * or with null.
     */
    private DAServicePackage[] _servicePackages;
    
    /**
     * Set at the start of both the assign and the retrieve paths. retrieveUser reads its DN, so it
     * must be set before any user lookup.
     */
    private DABusinessOrganization _businessOrg = null;
    
    /**
     * Required by both paths, because getBusinessOrg throws Error.CouldNotDetermineOrganizationDN
     * when it is null.
     */
    private String  _orgDN     = null;
    /**
     * Set to "*" during retrieve when unset, and rewritten by
     * initializeServicePackageSearchFilters from the search text and field.
     */
    private String  _spNameFilter   = null;
    private Map     _avPairsFilter  = null;
    
    /**
     * Users are matched by uid. Package names are compared with the user's current names by exact
     * string equality.
     */
    private String []   _userIdList     = null;
    private String []   _srvPkgsList    = null;
    
    /**
     * Raw search input. Both search initializers trim _searchText in place, so its getter returns
     * the trimmed form after a search.
     */
    private String      _searchText         = null;
    private String      _searchField        = null;
    private String      _searchAccessOption = null;
    
    /**
     * Rebuilt from scratch on every call to initializeServicePackageSearchCrieteria, so no
     * condition carries over from an earlier search.
     */
    private DASpSearch  _srvPkgsSearchCrieteria = null;
    
    public static final String CLASS_NAME = "AssignSrvPkgsToUsersModel";
    
    public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE =
            "AssignSrvPkgsToUsersModelForActionTable";
    
    /**
     * Used as the default name filter and search text. The criteria builder treats it like an
     * empty search and maps it to the pattern ".*".
     */
    public static final String WILDCARD_SERACH_FILTER = "*";
    
    /**
     * Values compared with _searchField. Any other value, null included, adds no name or quota
     * condition in initializeServicePackageSearchCrieteria, while
     * initializeServicePackageSearchFilters treats it as a name search.
     */
    public static final String SEARCH_SP_BY_NAME                    = "SearchSPByName";
    public static final String SEARCH_SP_BY_MAIL_QUOTA             = "SearchSPByMailQuota";
    public static final String SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT   = "SearchSPByAttachmentSizeLimit";
    
    public static final String [] searchFileds = {
        SEARCH_SP_BY_NAME,
        SEARCH_SP_BY_MAIL_QUOTA,
        SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT
    };
    
    /**
     * Values compared with _searchAccessOption. When none matches, no access condition is added to
     * the search.
     */
    public static final String FILTER_IMAP_ACCESS       = "FilterIMAPAccess";
    public static final String FILTER_IMAP_SSL_ACCESS   = "FilterIMAPSSLAccess";
    public static final String FILTER_POP_ACCESS        = "FilterPOPAccess";
    public static final String FILTER_POP_SSL_ACCESS    = "FilterPOPSSLAccess";
    
    public static final String [] filtersOptions = {
        FILTER_IMAP_ACCESS,
        FILTER_IMAP_SSL_ACCESS,
        FILTER_POP_ACCESS,
        FILTER_POP_SSL_ACCESS
    };
    
    public AssignSrvPkgsToUsersModel() {
        super();
    }
    
    /**
     * Get i18n Model
     * @return CCI18N
     */
    public CCI18N getI18nModel() {
        return _i18nModel;
    }
    
    /**
     * Set i18n Model
     * @param model
     */
    public void setI18nModel(CCI18N model) {
        _i18nModel = model;
    }
    
    public DAServicePackage [] getServicePackages() {
        return _servicePackages;
    }
    
    public void setServicePackages(DAServicePackage [] srvPkgs) {
        _servicePackages = srvPkgs;
    }
    
    public String getOrganizationDN() {
        return _orgDN;
    }
    
    public void setOrganizationDN(String dn) {
        _orgDN = dn;
    }
    
    public String getSearchText() {
        return _searchText;
    }
    
    public void setSearchText(String theText) {
        _searchText = theText;
    }
    
    public String getSearchField() {
        return _searchField;
    }
    
    public void setSearchField(String filed) {
        _searchField = filed;
    }
    
    public String getSearchAccessOption() {
        return _searchAccessOption;
    }
    
    public void setSearchAccessOption(String accessOption) {
        _searchAccessOption = accessOption;
    }
    
    public String getServicePackageNameFilter() {
        return _spNameFilter;
    }
    
    public void setServicePackageNameFilter(String filter) {
        _spNameFilter = filter;
    }
    
    public Map getAVPairsFilter() {
        return _avPairsFilter;
    }
    
    public void setAVPairsFilter(Map filter) {
        _avPairsFilter = filter;
    }
    
    public String [] getServicePackageList() {
        return _srvPkgsList;
    }
    
    public void setServicePackageList(String [] sps) {
        _srvPkgsList = sps;
    }
    
    public String [] getUserIdList() {
        return _userIdList;
    }
    
    public void setUserIdList(String [] uids) {
        _userIdList = uids;
    }
    
    /**
     * Execute action operation called from action button handler.
     *
     */
    public Object execute(ModelExecutionContext context) throws ModelControlException {
        String 	_methodTitle 	= null;
        String 	opName 		= null;
        
        // A null context falls back to the assign operation, so a caller without a context still
        // performs the assignment.
        if (null != context) {
            opName = context.getOperationName();
        } else {
            opName = "assign_service_packages_to_users";
        }
        
        // The operation name is put in the trace title only when FINEST is on, which avoids
        // building a string nobody logs.
        if (_isFinestLoggable) {
            _methodTitle = new StringBuffer().append("execute(").append(opName).append(")").toString();
        } else {
            _methodTitle = "execute()";
        }
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        // The name is matched ignoring case. Any other operation throws before the exit trace is
        // written.
        if ("assign_service_packages_to_users".equalsIgnoreCase(opName)) {
            this.assignServicePackagesToUsers();
        } else {
            throw new DAGUIException("invalidexecuteoperatoin", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        
        // Assignment produces no value. Success is signalled by returning normally and failure by
        // a DAGUIException.
        return null;
    }
    
    /**
     * Read-side counterpart of execute. It dispatches the single supported operation, or that
     * operation by default when the context is null, and leaves the found packages in
     * _servicePackages for getServicePackages.
     */
    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        String 	_methodTitle 	= null;
        String 	opName 		= null;
        
        if (null != context) {
            opName = context.getOperationName();
        } else {
            opName = "retrieve_org_packages_by_search_filter";
        }
        
        if (_isFinestLoggable) {
            _methodTitle = new StringBuffer().append("retrieve(").append(opName).append(")").toString();
        } else {
            _methodTitle = "retrieve()";
        }
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        if ("retrieve_org_packages_by_search_filter".equalsIgnoreCase(opName)) {
            this.retrieveOrgServicePackagesBySearchFilter();
        } else {
            throw new DAGUIException("invalidetrieveOperatoin", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        
        return null;
    }
    
    /**
     * Resolves the organization, checks that both lists are present, then processes every user in
     * turn. It keeps going after a per-user failure and reports all failures through one exception
     * after the loop.
     */
    private void assignServicePackagesToUsers() throws DAGUIException {
        String _methodTitle = "assignServicePackagesToUsers()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        // Must come before the loop, because retrieveUser searches under _businessOrg's DN.
        _businessOrg = getBusinessOrg(_orgDN);
        
        if (null == _businessOrg) {
            _log.severe("Get Business Organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveOrganizationDetails", "AssignSrvPkgsToUsers");
        }
        
        boolean assignFailed = false;
        
        // The user list is checked after the organization lookup, so a bad DN is reported before
        // missing input data.
        if (null == _userIdList || _userIdList.length < 1) {
            _log.severe("Users Data unavailable !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.UsersDataUnavailable", "AssignSrvPkgsToUsers");
        }
        
        if (null == _srvPkgsList || _srvPkgsList.length < 1) {
            _log.severe("Service Packages Data unavailable !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.ServicePackagesDataUnavailable", "AssignSrvPkgsToUsers");
        }
        
        // For example, with uids a, b and c where b matches no entry, a and c are modified and
        // saved. Then Error.CouldNotAssignServicePackages is thrown, and the saves for a and c
        // stay in place.
        for (int i = 0; i<_userIdList.length; i++) {
            DAUser theUser = null;
            
            try {
                // retrieveUser throws when zero or several entries share the uid. The exception is
                // caught here, so the user is counted as a failure instead of ending the loop.
                theUser = retrieveUser(_userIdList[i]);
            } catch (Exception e) {
                theUser = null;
                if (_isSevereLoggable) {
                    _log.severe(new StringBuffer().append("User retrieval failed \"")
                        .append(_userIdList[i]).append("\": ").append(e).toString());
                } 
                DAGUIUtils.printStackTrace(e);
            }
            
            if (null == theUser) {
                assignFailed = true;
                if (_isSevereLoggable) {
                    _log.severe(new StringBuffer().append("Can't retrieve user \"")
                        .append(_userIdList[i]).append("\": Assign service packages failed for this user!")
                        .toString());
                } 
            } else {
                try {
                    DAGUIUtils.dumpData("DAUser_Before_Add_SP ", theUser);
                    // Changes the user object in memory only. Nothing is written until modifyUser,
                    // and that call is skipped when the user already held every requested package.
                    boolean addSuccess = this.addServicePackagesToUser(theUser, _srvPkgsList);
                    DAGUIUtils.dumpData("DAUser_After_Add_SP ",  theUser);
                    
                    if (addSuccess) {
                        _log.finest("Modifying the user entry!");
                        // An exception from the write is caught below and marks the assignment as
                        // failed, just as a lookup failure does.
                        _businessOrg.modifyUser(theUser);
                    } else {
                        _log.finest("No need to Modify the user entry!");
                    }
                } catch (Exception e) {
                    assignFailed = true;
                    if (_isSevereLoggable) {
                        _log.severe(new StringBuffer().append("Assign service packages failed for \"")
                            .append(_userIdList[i]).append("\": ").append(e).toString());
                    }
                    DAGUIUtils.printStackTrace(e);
                }
            }
        }
        
        if (assignFailed) {
            throw new DAGUIException("Error.CouldNotAssignServicePackages", "AssignSrvPkgsToUsers");
        }
    }
    
    /**
     * Add the selected servie packages to the user
     *
     */
    private boolean addServicePackagesToUser(DAUser user, String sps[]) throws Exception {
        String _methodTitle = "addServicePackagesToUser()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        if (null == user) {
            _log.warning("User object is null. So not adding service packages to user!");
            return false;
        }
        
        if (null == sps || sps.length < 1) {
            _log.warning("No service packages found. So not adding service packages to user!");
            return false;
        }
        
        // Used as a set of the user's current package names; only the keys are checked.
        HashMap hm = new HashMap();
        
        // Retrieve already assigned service packages
        String [] curSPs = user.getServicePackageNames();
        
        if (null != curSPs) {
            for (int i=0; i < curSPs.length; i++) {
                hm.put(curSPs[i], curSPs[i]);
                if (_isFinestLoggable) {
                    _log.finest(new StringBuffer().append("Users Current SP[")
                        .append(i).append("]: ").append(curSPs[i]).toString());
                }
            }
        }
        
        ArrayList   aList   = new ArrayList();
        
        // For example, if the user holds gold and silver and the request is silver and bronze,
        // only bronze is collected and the method returns true.
        for (int i=0; i < sps.length; i++) {
            if (hm.containsKey(sps[i])) {
                if (_isFinestLoggable) {
                    _log.finest(new StringBuffer().append("Assign SP[")
                        .append(i).append("]: ").append(sps[i])
                        .append(": Not added, because already assigned to user").toString());
                }
            } else {
                aList.add(sps[i]);
                if (_isFinestLoggable) {
                    _log.finest(new StringBuffer().append("Assign SP[")
                        .append(i).append("]: ").append(sps[i])
                        .append(": Added").toString());
                }
            }
        }
        
        // Converts the collected names to a String array for addServicePackages and for the debug
        // dump.
        String [] assignSPS = (String []) aList.toArray(DAGUIConstants.ZERO_STRING_ARRAY);
        DAGUIUtils.dumpData("Assigning SP", assignSPS);
        
        // An empty array means every requested package was already assigned. false tells the
        // caller not to write the user entry.
        if (null == assignSPS || assignSPS.length < 1) {
            _log.finest("Service packages already assigned. Not adding service packages to user!");
            return false;
        } else {
            // Only the missing names are passed, so packages the user already holds are not added
            // a second time.
            user.addServicePackages(assignSPS);
            _log.finest("Service packages have been added.");
            _log.exiting(CLASS_NAME, _methodTitle);
            return true;
        }
    }
    
    /**
     * Retrieve user with uid as userID
     *
     * @param  userID User-ID to be retrieved
     * @return DAUser the user object, if exactly one user with given userID
     * is found. Otherwise a DAGUIException is thrown.
     *
     */
    private DAUser retrieveUser(String userID)
            throws DAGUIException {
        String _methodTitle = "retrieveUser()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        DAUser theUser      = null;
        int numUsers        = 0;
        // The search filter is a single uid attribute pair, so only entries whose uid equals
        // userID are matched.
        HashMap  avPairs    = new HashMap();
        Vector   attributeList = new Vector();
        
        avPairs.put(DAConstants.UID, userID);
        String businessOrgDN = _businessOrg.getDN();
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append("SP userID: ").append(userID).toString());
            _log.finest(new StringBuffer().append("SP businessOrgDN: ").append(businessOrgDN).toString());
            DAGUIUtils.dumpData("Retrieve User avParis", avPairs);
        }
        
        // Subtree scope rooted at the business organization DN, so users in sub-organizations
        // below it are also matched.
        DASearchConstraint  constraint  = new DASearchConstraint(
        businessOrgDN, DASearchConstraint.SUBTREE_SCOPE, avPairs, attributeList);
        
        try {
            // Get the list of users that satisfy search criteria
            DASearchResults    results     = _businessOrg.searchUsers(constraint);
            
            if (null != results) {
                // Determine the number of users satisfying search criteria
                while (results.hasMoreElements()) {
                    numUsers++;
                    theUser = (DAUser)results.nextElement();
                }
            }
        } catch (Exception e) {
            if (_isSevereLoggable) {
                _log.severe(new StringBuffer().append("User retrieval failed: ").append(e).toString());
            }                        
            throw new DAGUIException("Error.UserRetrieveFailed", "AssignSrvPkgsToUsers");
        }
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append("Number of users retrieved: ").append(numUsers).toString());
        }
        
        // Null results leave the count at 0 and are rejected here, just as an ambiguous uid is.
        if (1 != numUsers) {
            _log.severe("Zero or multiple users with the same uid has been found");
            throw new DAGUIException("Error.UserRetrieveFailed", "AssignSrvPkgsToUsers");
        }
        
        return theUser;
    }
    
    /**
     * Resolves the organization, builds the search criteria from the current search fields, and
     * stores the packages found in _servicePackages. Lookup failures become DAGUIExceptions with
     * message keys.
     */
    private void retrieveOrgServicePackagesBySearchFilter() throws DAGUIException {
        String _methodTitle = "retrieveOrgServicePackagesBySearchFilter()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        _businessOrg = getBusinessOrg(_orgDN);
        
        if (null == _businessOrg) {
            _log.severe("Get Business Organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveOrganizationDetails", "AssignSrvPkgsToUsers");
        }
        
        // Defaults the name filter seen by getServicePackageNameFilter. The criteria below are
        // built from _searchText, _searchField and _searchAccessOption instead.
        if (null == _spNameFilter) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
        }
        
        try {
            
            this.initializeServicePackageSearchCrieteria();
            
            // The returned array may hold null or unnamed entries. Callers can run
            // filterNullServicePackages afterwards to drop them.
            _servicePackages = _businessOrg.getServicePackages(_srvPkgsSearchCrieteria);
            
        } catch (Exception e) {
            if (_isSevereLoggable) {
                _log.severe(new StringBuffer().append(
                        "getServicePackages failed: ").append(e).toString());
            }
            DAGUIUtils.printStackTrace(e);
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotRetrieveServicePackages", "AssignSrvPkgsToUsers");
        }
        
        DAGUIUtils.dumpData("SP Retrieved", _servicePackages);
        
        _log.exiting(CLASS_NAME, _methodTitle);
        return;
    }
    
    /**
     * Chooses how to find the business organization from the caller's main role. A top-level admin
     * looks it up by DN, a provider admin searches under its provider organization, and an
     * organization admin uses its login organization. Any other role, or a missing role, throws
     * Error.InsufficientPermissions. The checks run in that order, so a role that answers true to
     * several of them takes the first branch.
     */
    private DABusinessOrganization getBusinessOrgBasedOnUserRole(String theOrgDN) throws DAGUIException {
        String _methodTitle = "getBusinessOrgBasedOnUserRole()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        DABusinessOrganization  bOrg = null;
        
        DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
        DARole mainUserRole = daPrinciple.getMainRole();
        
        if (null == mainUserRole) {
            _log.severe("Could not determine user role!");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.InsufficientPermissions", "AssignSrvPkgsToUsers");
        }
        
        if (mainUserRole.isTopLevelAdmin()){
            bOrg = this.getBusinessOrg(_orgDN);
        } else if (mainUserRole.isProviderAdmin()){
            bOrg = this.retrieveBusinessOrgForSPA(_orgDN);
        }else if (mainUserRole.isOrgAdmin()){
            bOrg = this.retrieveBusinessOrgForOUA();
        } else {
            _log.severe("Could not determine user role!");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.InsufficientPermissions", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        
        return bOrg;
    }
    
    /**
     * Looks up the organization by DN through the current principal's connection. A null DN or a
     * missing connection throws before any lookup is made. The result is returned as the
     * connection gives it, so callers check it for null.
     */
    private DABusinessOrganization getBusinessOrg(String theOrgDN)
            throws DAGUIException {
        String _methodTitle = "getBusinessOrg()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        if (null == theOrgDN) {
            _log.severe("Organization DN is null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToUsers");
        }
        
        DAPrincipal     daPrinciple = DAPrincipal.getPrincipal();
        DAConnection    con         = daPrinciple.getDAConnection();
        
        if (null == con) {
            _log.severe("Get DA Connection object returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("daconnectionnotavailable", "AssignSrvPkgsToUsers");
        }
        
        DABusinessOrganization bOrg = null;
        
        try {
            bOrg = con.getBusinessOrganization(theOrgDN);          
        } catch (DAException e) {
            if (_isSevereLoggable) {
                _log.severe(new StringBuffer().append(
                        "Get Business Organization failed: ").append(e).toString());
            }
            DAGUIUtils.printStackTrace(e);
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.SearchBusinessOrganizationFailed", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        
        return bOrg;
    }
    
    /**
     * Takes no DN. The organization comes from the connection's login organization, and the cast
     * throws ClassCastException if that object is not a DABusinessOrganization.
     */
    private DABusinessOrganization retrieveBusinessOrgForOUA()
            throws DAGUIException {
        String _methodTitle = "retrieveBusinessOrgForOUA()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        DAPrincipal     daPrinciple = DAPrincipal.getPrincipal();
        DAConnection    con         = daPrinciple.getDAConnection();
        
        if (null == con) {
            _log.severe("Get DA Connection object returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("daconnectionnotavailable", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        
        // Get Business org with LoginOrg passed in (for OUA)
        return (DABusinessOrganization)con.getLoginOrganization();
    }
    
    /**
     * Finds a business organization with the given DN inside the current provider organization's
     * subtree. It returns the first non-null match in search-result order, null when nothing
     * matches, and throws for a null DN, a missing provider organization or a failed search.
     */
    private DABusinessOrganization retrieveBusinessOrgForSPA(String theOrgDN)
            throws DAGUIException {
        String _methodTitle = "retrieveBusinessOrgForSPA()";
        
        _log.entering(CLASS_NAME, _methodTitle);
        
        if (null == theOrgDN) {
            _log.severe("Organization DN is null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToUsers");
        }
        
        DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
        
        DAProviderOrganization providerOrg = daPrinciple.getProviderOrganization();
        
        if (null == providerOrg) {
            _log.severe("Get provider organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveProviderOrganizationDetails", "AssignSrvPkgsToUsers");
        }
        
        String providerOrgDN = providerOrg.getDN();
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append(
                    "SP Provider Org DN: ").append(providerOrgDN).toString());
            _log.finest(new StringBuffer().append(
                    "SP Business Org DN searched for: ").append(theOrgDN).toString());
        }
        
        // Search for business organization in provider org subtree
        HashMap          filterAvPairs  = new HashMap();
        // Filters on the "borgdn" attribute equal to the requested DN, under the provider
        // organization's DN with subtree scope.
        filterAvPairs.put("borgdn",theOrgDN);
        DASearchConstraint constrainsts = new DASearchConstraint(
        providerOrgDN, DASearchConstraint.SUBTREE_SCOPE, filterAvPairs);
        
        try {
            DASearchResults results = providerOrg.searchOrganization(constrainsts);
            
            if (null != results) {
                // Return the first business org found
                ArrayList               aList       = new ArrayList();
                while (results.hasMoreElements()) {
                    DABusinessOrganization businessOrg =
                            (DABusinessOrganization)results.nextElement();
                    
                    if (null != businessOrg) {
                        aList.add(businessOrg);
                        if (_isFinestLoggable) {
                            _log.finest(new StringBuffer().append(
                                    "SP Added Business Org DN: ").append(
                                    businessOrg.getDN()).toString());
                        }
                    }
                }
                
                if (null != aList && aList.size() > 0) {
                    return (DABusinessOrganization)aList.get(0);
                }
            }
        } catch (DAException e) {
            if (_isSevereLoggable) {
                _log.severe(new StringBuffer().append(
                        "Search Business Organization failed: ").append(e).toString());
            }
            DAGUIUtils.printStackTrace(e);
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.SearchBusinessOrganizationFailed", "AssignSrvPkgsToUsers");
        }
        
        _log.exiting(CLASS_NAME, _methodTitle);
        return null;
    }
    
    /**
     * Remove from _servicePackages list all the services 
     * which are retrived as null from LDAP 
     */
    public void filterNullServicePackages() throws ModelControlException {
        _log.entering(CLASS_NAME, "filterNullServicePackages()");
        if (null != _servicePackages) {
            ArrayList newSPList = new ArrayList();
            for (int spIndex=0; spIndex<_servicePackages.length; spIndex++) {
                DAServicePackage sp = _servicePackages[spIndex];
                // Entries whose name is null are dropped along with null entries.
                if (null != sp  && null != sp.getName()) {
                    newSPList.add(sp); 
                }
            }
            
            _servicePackages = (DAServicePackage []) newSPList
                    .toArray(new DAServicePackage [0]);
            
            // An empty result is stored as null, so callers see null both when the search found
            // nothing and when every entry was filtered out.
            if (null != _servicePackages && _servicePackages.length < 1) {
                _servicePackages = null;
            }
        }
        
        DAGUIUtils.dumpData("SP Filtered", _servicePackages);
        _log.exiting(CLASS_NAME, "filterNullServicePackages()");
    }
        
    /**
     * Prepare Service Package Search Filter (Name and AVPairs) based
     * on the users search filter selection
     *
     */
    protected void initializeServicePackageSearchFilters() {
        _log.entering(CLASS_NAME, "initializeServicePackageSearchFilters()");
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append("SP Search Text <")
                .append(_searchText).append(">").toString());
            _log.finest(new StringBuffer().append("SP Search Option <")
                .append(_searchField).append(">").toString());
            _log.finest(new StringBuffer().append("SP Search Access Option <")
                .append(_searchAccessOption).append(">").toString());
        }
        
        // A null text becomes "*"; any other text is trimmed, so text made only of spaces becomes
        // empty.
        if (null == _searchText) {
            _searchText = WILDCARD_SERACH_FILTER;
        } else {
            _searchText = _searchText.trim();
        }
        
        // A fresh map on every call, so attribute pairs from an earlier search never carry over.
        _avPairsFilter = new HashMap();
        
        // For example, field SearchSPByMailQuota with text " 100 " gives name filter "*" and the
        // pair mailquota=100. A field that is null or unrecognised uses the text as the name
        // filter.
        if (SEARCH_SP_BY_MAIL_QUOTA.equals(_searchField)) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
            _avPairsFilter.put("mailquota", _searchText);
        } else if (SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT.equals(_searchField)) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
            _avPairsFilter.put("mailclientattachmentquota", _searchText);
        } else {
            _spNameFilter = _searchText;
        }
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append("SP NameFilter <")
                .append(_spNameFilter).append(">").toString());
            DAGUIUtils.dumpData("SP AV Pairs", _avPairsFilter);
        }
        
        _log.exiting(CLASS_NAME, "initializeServicePackageSearchFilters()");
    }
    
    /**
     * Prepare search crieteria for searching service packages.
     * Based on the search fileds selected (SEARCH_SP_BY_NAME, 
     * SEARCH_SP_BY_MAIL_QUOTA, SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT), AND
     * search string (_searchText), some basic validations are done so search covers
     * only relevent set of service pakcages.
     *
     */
    public void initializeServicePackageSearchCrieteria() throws DAException {
        _log.entering(CLASS_NAME, "initializeServicePackageSearchCrieteria()");
        
        if (_isFinestLoggable) {
            _log.finest(new StringBuffer().append("SP Search Text <")
                .append(_searchText).append(">").toString());
            _log.finest(new StringBuffer().append("SP Search Field <")
                .append(_searchField).append(">").toString());
            _log.finest(new StringBuffer().append("SP Search Access Option <")
                .append(_searchAccessOption).append(">").toString());
        }
        
        // Unlike initializeServicePackageSearchFilters, a null text stays null here; the name
        // branch below handles null itself.
        _searchText = null == _searchText ? null : _searchText.trim();
        
        _srvPkgsSearchCrieteria = new DASpSearch();
        
        // A null, empty or "*" text sets the name pattern ".*". Any other text, such as "gold",
        // becomes a name-contains condition.
        if (AssignSrvPkgsToUsersModel.SEARCH_SP_BY_NAME.equals(_searchField)) {
            if (null == _searchText || _searchText.trim().equals("") 
                || AssignSrvPkgsToUsersModel.WILDCARD_SERACH_FILTER.equals(_searchText)) {
                if (_isFinestLoggable) {
                    _log.finest("Searching for Name <.*>");
                }
                _srvPkgsSearchCrieteria.setName(".*");
            } else {
                if (_isFinestLoggable) {
                    _log.finest(new StringBuffer().append("Searching NameContains <")
                        .append(_searchText).append(">").toString());
                }
                _srvPkgsSearchCrieteria.setNameContains(_searchText);
            }
        } else if (AssignSrvPkgsToUsersModel.SEARCH_SP_BY_MAIL_QUOTA.equals(_searchField)) {
            // Text that is not a plain integer, such as "abc", a blank, or null, gives 0 as the
            // compared value.
            int val = parseIntegerAndIgnoreAnyException(_searchText, 0);
            if (_isFinestLoggable) {
                _log.finest(new StringBuffer().append("Searching MAIL_QUOTA (GT_EQ): ")
                    .append(val).toString());
            }
            // 8: greater-than-or-equal comparison
            _srvPkgsSearchCrieteria.compareIntValue("mailquota", 8, val);
        } else if (AssignSrvPkgsToUsersModel.SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT.equals(_searchField)) {
            int val = parseIntegerAndIgnoreAnyException(_searchText, 0);
            if (_isFinestLoggable) {
                _log.finest(new StringBuffer().append("Searching MAIL_CLIENT_ATTACHMENT_QUOTA (GT_EQ): ")
                    .append(val).toString());
            }            
            // Uses the same comparison code and parse fallback as the mail-quota branch, but on
            // the attachment-quota attribute.
            _srvPkgsSearchCrieteria.compareIntValue("mailclientattachmentquota",
                8, val);
        }

        // if access mode filter is present, add to search mode
        if (AssignSrvPkgsToUsersModel.FILTER_IMAP_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable) {
                _log.finest("Searching for IMAP_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("imap");
        } else if (AssignSrvPkgsToUsersModel.FILTER_IMAP_SSL_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable) {
                _log.finest("Searching for IMAP_SSL_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("imaps");
        } else if (AssignSrvPkgsToUsersModel.FILTER_POP_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable) {
                _log.finest("Searching for POP_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("pop");
        } else if (AssignSrvPkgsToUsersModel.FILTER_POP_SSL_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable) {
                _log.finest("Searching for POP_SSL_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("pops");
        }
        
        _log.exiting(CLASS_NAME, "initializeServicePackageSearchCrieteria()");
    }
    
    /**
     * Integer.parseInt does no trimming and throws on null, empty text, spaces, decimals and
     * values outside the int range. Each of these returns defaultValue, so "2147483648" and " 5"
     * both give the default, while "-5" gives -5.
     */
    public static int parseIntegerAndIgnoreAnyException(String str, int defaultValue) {
        try {
            int intVal = Integer.parseInt(str);
            if (_isFinestLoggable) {
                _log.finest(new StringBuffer().append("parseIntegerAndIgnoreAnyException(")
                    .append(str).append("): Returning ").append(intVal).toString());
            }
            return intVal;
        } catch (Exception e) {
            if (_isWarningLoggable) {
                _log.warning(new StringBuffer().append("parseIntegerAndIgnoreAnyException(")
                    .append(str).append("): Failed with exception: ").append(e)
                    .append(": Returning ").append(defaultValue).toString());
            }
        }
        return defaultValue;
    }

    static {
        // The level flags are read once when the class loads, so later changes to the logger's
        // level do not change which guarded messages are built.
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }
}
