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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * AssignSrvPkgsToUsersModel: Used to assign Service Packages to Users.
 */
public class AssignSrvPkgsToUsersModel
    extends DABaseModel {

    /**
     * Set in the static initializer at the end of the class; every method logs through it without
     * a null check, so that block must run before any other use.
     */
    private static Logger _log = null;

    private static boolean _isSevereLoggable= false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;

    /*************************************************************************
     *** PRIVATE DATA MEMBERS.
     *************************************************************************/

    // The Jato Request Context object
    private RequestContext _reqCtx = null;

    // The I18n Model object
    private CCI18N _i18nModel = null;

    // The DA Connection object
    private DAConnection _con = null;

    // The List of Service Packages retrieved.
    private DAServicePackage[] _servicePackages;

    // The DA Business organization object to be used for various operations
    private DABusinessOrganization _businessOrg = null;

    // The Organization DN in which Users are being configured
    private String _orgDN = null;

    // The Search Text value
    private String _spNameFilter =null;

    // The Child Search ava cases
    private Map _avPairsFilter = null;

    // The List of User IDs which are being configured in this operation.
    private String[] _userIdList = null;
    // The List of Service Packages IDs which are being assigned for the users.
    private String[] _srvPkgsList = null;

    // The Search text filter
    private String _searchText = null;

    // The Search field selected by user
    private String _searchField = null;

    // The Service Package Filter Access selected by user
    private String _searchAccessOption = null;

    // The Search crieteria to use for Service Packages retrieval
    private DASpSearch _srvPkgsSearchCrieteria =null;

    /*************************************************************************
     *** PUBLIC CONSTANTS.
     ************************************************************************/
    // This model's class name.
    public final static String CLASS_NAME = "AssignSrvPkgsToUsersModel";

    // This model's instance name
    public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE =
        "AssignSrvPkgsToUsersModelForActionTable";

    // This Wildcard search char.
    public static final String WILDCARD_SERACH_FILTER = "*";

    /*************************************************************************
    *** PUBLIC Type of Search fields
    ************************************************************************/
    public static final String SEARCH_SP_BY_NAME = "SearchSPByName";
    public static final String SEARCH_SP_BY_MAIL_QUOTA = "SearchSPByMailQuota";
    public static final String SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT = "SearchSPByAttachmentSizeLimit";
    public static final String SEARCH_SP_BY_MAX_MSG_SIZE = "SearchSPByMaxMessageSize";
    public static final String SEARCH_SP_BY_MAX_NUMBER_OF_MESSAGES = "SearchSPByMaxNumberOfMessages";

    public static final String[] searchFileds = {
        SEARCH_SP_BY_NAME, SEARCH_SP_BY_MAIL_QUOTA,
            SEARCH_SP_BY_MAX_MSG_SIZE, SEARCH_SP_BY_MAX_NUMBER_OF_MESSAGES};

    /*************************************************************************
     *** PUBLIC Filters for Access Options.
     ************************************************************************/
    public static final String FILTER_IMAP_ACCESS = "FilterIMAPAccess";
    public static final String FILTER_IMAP_SSL_ACCESS = "FilterIMAPSSLAccess";
    public static final String FILTER_POP_ACCESS = "FilterPOPAccess";
    public static final String FILTER_POP_SSL_ACCESS = "FilterPOPSSLAccess";

    // The array of access fields options
    public static final String[] filtersOptions =
    { FILTER_IMAP_ACCESS, FILTER_IMAP_SSL_ACCESS, FILTER_POP_ACCESS, FILTER_POP_SSL_ACCESS };

    /*************************************************************************
    *** ACCESSORS
     *************************************************************************/
    /**
     * Get the I18N Model object.
     * @return A CCI18N object.
     */
    public CCI18N getI18nModel() {
        return _i18nModel;
    } // getI18nModel

    public void setI18nModel(CCI18N model) {
        _i18nModel = model;
    } // setI18nModel

    /**
     * Get the Service Packages List
     * @return An Array Of Service Packages.
     */
    public DAServicePackage[] getServicePackages() {
        return _servicePackages;
    } // getServicePackages

    public void setServicePackages(DAServicePackage[] srvPkgs) {
        _servicePackages = srvPkgs;
    } // setServicePackages

    /**
     * Get the Organization DN
     * @return String Organization DN.
     */
    public String getOrganizationDN() {
        return _orgDN;
    } // getOrganizationDN

    public void setOrganizationDN(String dn) {
        _orgDN = dn;
    } // setOrganizationDN

    /**
     * Return the Search Text, the filter value entered by user
     * @return A String text value
     */
    public String getSearchText() {
        return _searchText;
    } // getSearchText

    public void setSearchText(String theText) {
        _searchText = theText;
    } // setSearchText

    /**
     * Return the Search Field selected by user
     * @return A String text value
     */
    public String getSearchField() {
        return _searchField;
    } // getSearchField

    public void setSearchField(String filed) {
    _searchField = filed;
    } // setSearchField

    /**
     * Return the Search Access Option selected by user
     * @return A String text value
     */
    public String getSearchAccessOption() {
        return _searchAccessOption;
    } // getSearchAccessOption

    public void setSearchAccessOption(String accessOption) {
    _searchAccessOption = accessOption;
    } // setSearchAccessOption

    /**
     * Get the Name Filter of the Service Packages
     * @return Name Filter for searching Service Packages
     */
    public String getServicePackageNameFilter() {
        return _spNameFilter;
    } // getServicePackageNameFilter

    public void setServicePackageNameFilter(String filter) {
        _spNameFilter = filter;
    } // setServicePackageNameFilter

    /**
     * Get AV Pair Filters to be used for searching users
     * @return Array of AV Pair Filters to be used for searching users
     */
    public Map getAVPairsFilter() {
        return _avPairsFilter;
    } // getAVPairsFilter

    public void setAVPairsFilter(Map filter) {
        _avPairsFilter = filter;
    } // setAVPairsFilter

    /**
     * Get the Service Packages List
     * @return A String List of Service Packages IDs.
     */
    public String[] getServicePackageList() {
        return _srvPkgsList;
    } // getServicePackageList

    public void setServicePackageList(String[] sps) {
        _srvPkgsList = sps;
    } // setServicePackageList

    /**
     * Get the Users List
     * @return A String List of User IDs.
     */
    public String[] getUserIdList() {
        return _userIdList;
    } // getUserIdList

    public void setUserIdList(String[] uids) {
        _userIdList = uids;
    } // setUserIdList

    /*************************************************************************
     *** METHODS
     ************************************************************************/
    // --------------------------------------------------------------------------------------------
    /**
     * Perform the model operation based on Execution Context <em>context</em> parameter.
     * @param context This Model's execution context.
     * @return <code>null</code> no parameters are returned
     * @see com.meltatra.jato.model.Model#execute(com.meltatra.jato.model.ModelExecutionContext)
     */
     public Object execute(ModelExecutionContext context) throws ModelControlException
     {
       String _methodTitle = null;
       String opName = null;

       // A null context runs the assignment by default; any other operation name throws, and the
       // name is compared ignoring case.
       if (null != context) {
          opName = context.getOperationName();
       } // if
       else {
          // Set as default operation
          opName = "assign_service_packages_to_users";
       } // else

       // The operation name is added to the log title only when FINEST logging is on, so the
       // string is not built otherwise.
       if (_isFinestLoggable) {
          _methodTitle = new StringBuffer().append("execute(").append(opName).append(")").toString();
       } // if
       else {
          _methodTitle = "execute()";
       }

         _log.entering(CLASS_NAME, _methodTitle);

       if ("assign_service_packages_to_users".equalsIgnoreCase(opName))
       {
           assignServicePackagesToUsers();
           _log.exiting(CLASS_NAME, _methodTitle);
           return null;
       } // if
       else {
          throw new DAGUIException( "invalidexecuteoperatoin", "AssignSrvPkgsToUsers" );
       }
     } // execute

   // --------------------------------------------------------------------------------------------
    /**
     * Perform the model operation based on Execution Context <em>context</em> parameter.
     * @param context This Model's execution context.
     * @return <code>null</code> no parameters are returned
     * @see com.meltatra.jato.model.Model#retrieve(com.meltatra.jato.model.ModelExecutionContext)
     */
     public Object retrieve(ModelExecutionContext context) throws ModelControlException
     {
       String _methodTitle = null;
       String opName = null;

       // A null context runs the filtered package retrieval by default; the name is compared
       // ignoring case.
       if (null != context) {
          opName = context.getOperationName();
       } // if
       else {
          // Set as default operation
          opName = "retrieve_org_packages_by_search_filter";
       } // else

       if (_isFinestLoggable ) {
          _methodTitle = new StringBuffer().append("retrieve(").append(opName).append(")").toString();
       } // if
       else {
          _methodTitle = "retrieve()";
       }

         _log.entering(CLASS_NAME, _methodTitle);

       if ("retrieve_org_packages_by_search_filter".equalsIgnoreCase(opName))
       {
           retrieveOrgServicePackagesBySearchFilter();
           _log.exiting(CLASS_NAME, _methodTitle);
           return null;
       } // if
       else {
          throw new DAGUIException( "invalidetrieveOperatoin", "AssignSrvPkgsToUsers" );
       }
     } // retrieve


    /**
     * Assign Service Packages to Users
     * @throws DAGUIException if get organization or the assignment fails.
     */
    private void assignServicePackagesToUsers() throws DAGUIException {
        String _methodTitle = null;
        boolean assignFailed = false;
        boolean aUserCantBeFound = false;
        boolean aNoServicePackages = false;
        boolean aOnlyOneSp = false;
        boolean aAlreadyAssigned = false;

        _log.entering( CLASS_NAME, _methodTitle = "assignServicePackagesToUsers()" );

        // Get the Business Organization object
        _businessOrg = getBusinessOrg(_orgDN);

        // The organization is looked up before the input lists are checked, so a missing DN or
        // organization is reported even when no users were selected.
        if ( null == _businessOrg ) {
            _log.severe("Get Business Organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveOrganizationDetails", "AssignSrvPkgsToUsers");
        } // if

        // Verify users list
        if (null == _userIdList || _userIdList.length < 1) {
            _log.severe("Users Data unavailable !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.UsersDataUnavailable", "AssignSrvPkgsToUsers");
        } // if

        // Verify Service Packages list
        if (null == _srvPkgsList || _srvPkgsList.length < 1) {
            _log.severe("Service Packages Data unavailable !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.ServicePackagesDataUnavailable", "AssignSrvPkgsToUsers");
        } // if

        // Each user is handled on its own, so one failure does not stop the rest; the overall
        // outcome is reported only after the loop.
        for (int i = 0; i < _userIdList.length; i++) {
            // Retrieve User
            DAUser theUser = null;

            try {
                theUser = retrieveUser(_userIdList[i]);
            }
            catch (Exception e) {
                theUser = null;
                if (_isSevereLoggable ) {
                   _log.severe(
                       new StringBuffer()
                           .append("User retrieval failed \"")
                           .append(_userIdList[i] )
                           .append("\": ")
                           .append(e).toString());
                }
                DAGUIUtils.printStackTrace(e);

            } // catch

            // Was the user retrieved?
            if (null == theUser) {
                // No -- User could not be retrieved.
                assignFailed = true;
                if (_isSevereLoggable ) {
                   _log.severe(
                        new StringBuffer()
                           .append("Can't retrieve user \"")
                           .append( _userIdList[i])
                           .append(
                               "\": Assign service packages failed for this user!").toString());
                }
             } // if (null == theUser)
             else {
                // Yes -- User was retrieved, go ahead and assign service packages
                try {
                    // Add service packages to user.
                    // If only one service package is allowed per user and the user
                    // already has one, nothing is assigned and an error is reported.

                   DAGUIUtils.dumpData("DAUser_Before_Add_SP ", theUser);

                    // The user entry is written back only on SUCCESS; the other codes mean nothing
                    // was added, so no modify call is made.
                    int addSuccess = addServicePackagesToUser(theUser, _srvPkgsList);

                   DAGUIUtils.dumpData("DAUser_After_Add_SP ", theUser);
                   switch(addSuccess) {
                       case AssignSrvPkgsToUsersModel.USER_HAS_NO_SERVICE_PACKAGES:
                           aNoServicePackages = true;
                           break;
                       case AssignSrvPkgsToUsersModel.USER_NOT_FOUND:
                           aUserCantBeFound = true;
                           break;
                       case AssignSrvPkgsToUsersModel.ONE_SP_MAX:
                           aOnlyOneSp = true;
                           _log.finest("User only allowed one service package and one already assigned");
                           break;
                       case AssignSrvPkgsToUsersModel.ALREADY_ASSIGNED:
                           aAlreadyAssigned = true;
                           _log.finest("No need to Modify the user entry!");
                           break;
                       case AssignSrvPkgsToUsersModel.SUCCESS:
                           _log.finest("Modifying the user entry!");
                           // A failure of this write is caught below and marks the whole operation
                           // as failed, while the loop goes on to the next user.
                           _businessOrg.modifyUser(theUser);
                           break;
                   }
                } // try
                catch (Exception e) {
                    assignFailed = true;
                    if (_isSevereLoggable ) {
                       _log.severe(
                            new StringBuffer()
                                .append("Assign service packages failed for \"")
                                .append(_userIdList[i])
                                .append("\": ")
                                .append(e).toString());
                    }
                    DAGUIUtils.printStackTrace(e);
                } // catch
            } // else
        } // for

        // A general failure is reported in preference to the one-package limit when both happened.
        // The user-not-found, no-packages and already-assigned flags raise no error.
        if (assignFailed) {
            throw new DAGUIException("Error.CouldNotAssignServicePackages", "AssignSrvPkgsToUsers");
        } // if

        if (aOnlyOneSp) {
            throw new DAGUIException("Error.AssignOneServicePackage", "AssignSrvPkgsToUsers");
        }

    } // assignServicePackagesToUsers

    // Result codes of addServicePackagesToUser
    private static final int SUCCESS = 0;
    private static final int USER_NOT_FOUND = -1;
    private static final int USER_HAS_NO_SERVICE_PACKAGES = -2;
    private static final int ONE_SP_MAX = -3;
    private static final int ALREADY_ASSIGNED = -4;

    /**
     * Add Service Packages to User
     *
     * @param user User to which Service Packages to be assigned
     * @param sps List of Service Packages
     *
     * @throws Exception if assign Service Package fails.
     */
    private int addServicePackagesToUser(DAUser user, String[] sps)
            throws Exception {
        String _methodTitle = null;
        //Get an isOnlySP per user instance
        UserModel userModel = new UserModel();

        _log.entering(CLASS_NAME, _methodTitle = "addServicePackagesToUser()");

        // No user?
        if (null == user) {
            _log.warning(
                "User object is null. So not adding service packages to user!");
            return AssignSrvPkgsToUsersModel.USER_NOT_FOUND;
        }  // if

        // No service Packages?
        if (null == sps || sps.length < 1) {
            _log.warning(
                "No service packages found. So not adding service packages to user!");
            return AssignSrvPkgsToUsersModel.USER_HAS_NO_SERVICE_PACKAGES;
        }  // if

        // Keys are the user's current package names; requested names found here are skipped, so
        // assigning only packages the user already holds adds nothing.
        HashMap hm = new HashMap ();

        // Get current service packages assigned to user
        String[] curSPs = user.getServicePackageNames();

        // Any non-null list of current names blocks the assignment when only one package is
        // allowed, even if the requested names are the ones the user already has; the entry is
        // left untouched.
        if (curSPs != null && userModel.isOnlyOneServicePackage()) {
             if (_isFinestLoggable ) {
                 _log.finest(
                     "Service Package not assigned, because only one allowed per user and user has one");
             }

             // The user already has a service package: the user entry is left
             // unchanged and the caller reports the error.
             return AssignSrvPkgsToUsersModel.ONE_SP_MAX;
        }

        if (curSPs != null) {
            for(int i=0; i<curSPs.length; i++) {
               hm.put(curSPs[i], curSPs[i]);

                if (_isFinestLoggable ) {
                   _log.finest(
                       new StringBuffer()
                           .append("Users Current SP[")
                           .append(i)
                           .append("]: ")
                           .append(curSPs[i]).toString());
                }  // if
            } // for
        } // if

        ArrayList aList = new ArrayList();

        // Duplicates inside sps itself are not removed here; only names already held by the user
        // are skipped. For example, current {a}, requested {a, b} gives assignSPS {b}.
        for (int i = 0; i < sps.length; i++) {
            if ( ! hm.containsKey(sps[i]) ) {
                aList.add(sps[i]);

                if (_isFinestLoggable ) {
                     _log.finest(
                         new StringBuffer()
                             .append("Assign SP[")
                             .append(i)
                             .append("]: ")
                             .append(sps[i])
                             .append(": Added").toString());
                }
            } // if
            else {
                if (_isFinestLoggable ) {
                   _log.finest(
                       new StringBuffer()
                           .append("Assign SP[")
                           .append(i)
                           .append("]: ")
                           .append(sps[i])
                           .append(": Not added, because already assigned to user").toString());
                }
            } // esle
        }// for

        String[] assignSPS = (String[])aList.toArray(DAGUIConstants.ZERO_STRING_ARRAY);
        DAGUIUtils.dumpData("Assigning SP", assignSPS );

        // An empty result means every requested package was already held, so the caller does not
        // modify the user entry.
        if ( null == assignSPS || assignSPS.length < 1) {
          _log.finest(
                 "Service packages already assigned. Not adding service packages to user!");

           return AssignSrvPkgsToUsersModel.ALREADY_ASSIGNED;
        } // if


        // Only the in-memory user object changes here; the caller writes it back with modifyUser
        // when SUCCESS is returned.
        user.addServicePackages(assignSPS);
           _log.finest(
               "Service packages have been added.");


        // Adding service packages to user object is all we need to do here, parent
        // method is responsible for commiting changes  to the LDAP
        _log.exiting(CLASS_NAME, _methodTitle = "addServicePackagesToUser()");
        return AssignSrvPkgsToUsersModel.SUCCESS;
    } // addServicePackagesToUser


     /**
      * Retrieves the DAUser object for the User Specified
      * @param userID User ID of the user who's DAUser object has to be retrieved.
      */
     private DAUser retrieveUser(String userID)
        throws DAGUIException
    {
        String _methodTitle = null;

        _log.entering(CLASS_NAME  ,_methodTitle = "retrieveUser()");

        DAUser theUser = null;
        int numUsers = 0;

        HashMap avPairs = new HashMap ();
        Vector attributeList = new Vector ();

        // Initialze the AV Pairs
        avPairs.put(DAConstants.UID, userID);

        // Get the Search Base
        String businessOrgDN = _businessOrg.getDN();

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("SP userID: ").append(userID).toString());
           _log.finest(new StringBuffer().append("SP businessOrgDN: ").append(businessOrgDN).toString());
           DAGUIUtils.dumpData("Retrieve User avParis", avPairs);
        }

        // Create a search object with the above settings
        DASearchConstraint constraint =
            new DASearchConstraint(businessOrgDN,
                                   DASearchConstraint.SUBTREE_SCOPE,
                                   avPairs, attributeList);
        // Retrieve Search Results
        try {
            DASearchResults results = _businessOrg.searchUsers(constraint);

            if (null != results) {
                // Loop through the results, keeping the last user found
                while (results.hasMoreElements()){
                    theUser = (DAUser)results.nextElement();
                    numUsers++;
                } // while
            } // if
        }
        catch (Exception e) {
           if (_isSevereLoggable ) {
              _log.severe(
                  new StringBuffer().append("User retrieval failed: ").append(e).toString());
           }

           throw new DAGUIException("Error.UserRetrieveFailed", "AssignSrvPkgsToUsers");
        }
        // To throw exception: No user found by the userID OR Multiple users found,
        // since uid is assumed unique in the entire tree

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("Number of users retrieved: ").append(numUsers).toString());
        }

        // A uid is treated as unique across the whole organization subtree, so both zero matches
        // and several matches fail here; with several matches theUser holds only the last one and
        // is never returned.
        if (1 != numUsers) {
           _log.severe("Zero or multiple users with the same uid has been found");

            throw new DAGUIException("Error.UserRetrieveFailed", "AssignSrvPkgsToUsers");
        }
        return theUser;
    } // retrieveUser

     /**
     * Retrieve Service Packages of Organization Based on Search Filter
     * @throws DAGUIException if get service packages fails.
     */
    private void retrieveOrgServicePackagesBySearchFilter() throws DAGUIException {
        String _methodTitle = null;

        _log.entering(
            CLASS_NAME, _methodTitle = "retrieveOrgServicePackagesBySearchFilter()");


        // Get the Business Organization object
        _businessOrg = getBusinessOrg(_orgDN);
        if ( null == _businessOrg ) {
            _log.severe("Get Business Organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveOrganizationDetails", "AssignSrvPkgsToUsers");
        } // if

         // Makes sure a name filter always exists; the criteria built below are what the search
         // actually uses.
         if (null == _spNameFilter) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
        } //if
        try {
            //This will set the filter based on user selection from drop down
            initializeServicePackageSearchCrieteria();

            // On success, _servicePackages is replaced; on failure the old value is kept and an
            // exception is thrown.
            _servicePackages = _businessOrg.getServicePackages( _srvPkgsSearchCrieteria );
        }
        catch (Exception e) {
            if (_isSevereLoggable ) {
               _log.severe(new StringBuffer().append("getServicePackages failed: ").append(e).toString());
            }
            DAGUIUtils.printStackTrace(e);

            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotRetrieveServicePackages", "AssignSrvPkgsToUsers");
        }

        DAGUIUtils.dumpData("SP Retrieved", _servicePackages);

        _log.exiting(CLASS_NAME, _methodTitle);

    } // retrieveOrgServicePackagesBySearchFilter

     /**
      * Get Business Organization based on the main role of the logged in user.
      *
      * @param theOrgDN Business Organization DN
      * @return The Base DA Business Organization object
      * @throws DAGUIException if the role is unknown or get organization fails.
      */
     private DABusinessOrganization getBusinessOrgBasedOnUserRole(String theOrgDN) throws DAGUIException {
         String _methodTitle = null;

         _log.entering(CLASS_NAME  ,_methodTitle = "getBusinessOrgBasedOnUserRole()");

         DABusinessOrganization bOrg = null;

         DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
         DARole mainUserRole = daPrinciple.getMainRole();

         if ( null == mainUserRole ) {
             _log.severe("Could not determine user role!");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.InsufficientPermissions", "AssignSrvPkgsToUsers");
         } // if

         // The DN field _orgDN is used, not the theOrgDN parameter. Any role other than top-level,
         // provider or organization admin is refused.
         if ( mainUserRole.isTopLevelAdmin() ) {
             bOrg =  getBusinessOrg(_orgDN);
         } else if ( mainUserRole.isProviderAdmin() ) {
             bOrg =  retrieveBusinessOrgForSPA(_orgDN);
         } else if ( mainUserRole.isOrgAdmin() ) {
             bOrg =  retrieveBusinessOrgForOUA();
         } else {
             _log.severe("Could not determine user role!");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.InsufficientPermissions", "AssignSrvPkgsToUsers");
         } // else

         _log.exiting(CLASS_NAME, _methodTitle);
         return bOrg;
     } // getBusinessOrgBasedOnUserRole

     /**
      * Get Business Organization object.
      *
      * @param theOrgDN Business Organization DN
      * @return The Base DA Business Organization object
      * @throws DAGUIException if get organization fails.
      */
     private DABusinessOrganization getBusinessOrg(String theOrgDN) throws DAGUIException {
         String _methodTitle = null;

         _log.entering(CLASS_NAME, _methodTitle = "getBusinessOrg()");

         // A null DN fails here before any connection is looked up.
         if ( null == theOrgDN ) {
            _log.severe("Organization DN is null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToUsers");
        } // if

         DAPrincipal daPrinciple = DAPrincipal.getPrincipal();

         DAConnection con = daPrinciple.getDAConnection();

         // daprinciple can't be null here but we do need the con
         if ( null == con ) {
             // did not get connection
            _log.severe("Get DA Connection object returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("daconnectionnotavailable", "AssignSrvPkgsToUsers");
        } // if

         DABusinessOrganization bOrg = null;
         try {
            // Get the Organization
             bOrg = con.getBusinessOrganization(theOrgDN);
         }  // try
        catch (DAException e) {
            if (_isSevereLoggable ) {
               _log.severe(
                    new StringBuffer().append("Get Business Organization failed: ").append(e).toString());
            }
            DAGUIUtils.printStackTrace(e);

            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.SearchBusinessOrganizationFailed", "AssignSrvPkgsToUsers");
        }
        _log.exiting(CLASS_NAME, _methodTitle);
         return bOrg;
     } // getBusinessOrg

     /**
      * Get Business Organization for the Organization Admin User.
      *
      * @return The Base DA Business Organization object
      * @throws DAGUIException if the connection is not available.
      */
     private DABusinessOrganization retrieveBusinessOrgForOUA() throws DAGUIException {
         String _methodTitle = null;

         // Get the login Organization object
         _log.entering(CLASS_NAME ,_methodTitle = "retrieveBusinessOrgForOUA()");

         DAPrincipal daPrinciple = DAPrincipal.getPrincipal();

         DAConnection con = daPrinciple.getDAConnection();

         // daprinciple can't be null here but we do need the con
         if ( null == con ) {
             // did not get connection
            _log.severe("Get DA Connection object returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("daconnectionnotavailable", "AssignSrvPkgsToUsers");
        } // if

        _log.exiting(CLASS_NAME, _methodTitle);
        
        // An organization admin always gets their own login organization, whatever DN was asked
        // for.
        return (DABusinessOrganization) con.getLoginOrganization();
        
     } // retrieveBusinessOrgForOUA


     /**
      * Get Business Organization for the Service Provider Admin User.
      *
      * @param theOrgDN Organization DN
      * @return The Base DA Business Organization object
      * @throws DAGUIException if get organization fails.
      */
     private DABusinessOrganization retrieveBusinessOrgForSPA(String theOrgDN) throws DAGUIException {
         String _methodTitle = null;

         // Get the BusinessOrgForSPA Organization object
         _log.entering(CLASS_NAME ,_methodTitle = "retrieveBusinessOrgForSPA()");

         if ( null == theOrgDN ) {
            _log.severe("Organization DN is null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToUsers");
        } // if

         DAPrincipal daPrinciple = DAPrincipal.getPrincipal();

         DAProviderOrganization providerOrg = daPrinciple.getProviderOrganization();

         if (null == providerOrg) {
            _log.severe("Get provider organization returned null !");
            _log.exiting(CLASS_NAME, _methodTitle);
            throw new DAGUIException("Error.CannotRetrieveProviderOrganizationDetails", "AssignSrvPkgsToUsers");
         }  // if

        String providerOrgDN = providerOrg.getDN();

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("SP Provider Org DN: ").append(providerOrgDN).toString());
           _log.finest(new StringBuffer().append("SP Business Org DN searched for: ").append(theOrgDN).toString());
        }

        // Search filter on the business organization DN
        HashMap filterAvPairs = new HashMap ();
        // The search keeps only packages with this business organization DN under the provider's
        // subtree; when several match, the first one returned is used.
        filterAvPairs.put("borgdn", theOrgDN);

        DASearchConstraint constrainsts =
            new DASearchConstraint(providerOrgDN,
                                   DASearchConstraint.SUBTREE_SCOPE,
                                   filterAvPairs);

        DABusinessOrganization businessOrg = null;
        try {
            DASearchResults results = providerOrg.searchOrganization(constrainsts);
            if (null != results) {
                ArrayList aList = new ArrayList ();
                while(results.hasMoreElements()) {
                    businessOrg = (DABusinessOrganization)(Object)results.nextElement();
                   if (null != businessOrg) {
                        aList.add(businessOrg);

                        if (_isFinestLoggable ) {
                           _log.finest(
                               new StringBuffer().append("SP Added Business Org DN: ").append(businessOrg.getDN()).toString());
                        }
                   } // if
                } // while

                if (null != aList && aList.size() > 0) {
                   return (DABusinessOrganization)aList.get(0);
                }
            } // if
        }
        catch (DAException e) {
           if (_isSevereLoggable ) {
              _log.severe(
                  new StringBuffer().append("Search Business Organization failed: ").append(e).toString());
           }

           DAGUIUtils.printStackTrace(e);

           _log.exiting(CLASS_NAME, _methodTitle);
           throw new DAGUIException("Error.SearchBusinessOrganizationFailed", "AssignSrvPkgsToUsers");
        }

        _log.exiting(CLASS_NAME, _methodTitle);

        // Returns null, not an exception, when no organization matched; callers must check for it.
        return null;
     } // retrieveBusinessOrgForSPA

    /**
     * Filter out the null service packages and those without a name
     */
    public void filterNullServicePackages() throws ModelControlException {
        _log.entering(CLASS_NAME, "filterNullServicePackages()");

        // Only need to do this for the retrival of a list of Service Packages
        if (null != _servicePackages) {
            DAServicePackage sp;
            ArrayList newSPList = new ArrayList ();

            for (int spIndex = 0; spIndex < _servicePackages.length; spIndex++) {
                sp = _servicePackages[spIndex];
                if (null == sp || null == sp.getName()) {
                     // skip this one
                     continue;
                } // if
                newSPList.add(sp);
            } // for

            // Null entries and packages with no name are removed; an empty result becomes null, so
            // callers only need to check for null, not for length zero.
            _servicePackages = (DAServicePackage[])newSPList.toArray(new DAServicePackage[0]);
            if (null != _servicePackages && _servicePackages.length < 1) {
                _servicePackages = null;
            } // if
        } // if

        DAGUIUtils.dumpData("SP Filtered", _servicePackages);
        _log.exiting(CLASS_NAME, "filterNullServicePackages()");
    } // filterNullServicePackages


     // ----------------------------------------------------------------------
    /** Initializes the name filter and AV Pairs based on the search field & text values.
     */
    protected void initializeServicePackageSearchFilters() {
        _log.entering(CLASS_NAME, "initializeServicePackageSearchFilters()");

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("SP Search Text <").append(_searchText).append(">").toString());
           _log.finest(new StringBuffer().append("SP Search Option <").append(_searchField).append(">").toString());
           _log.finest(new StringBuffer().append("SP Search Access Option <").append(_searchAccessOption).append(">").toString());
        }

        if ( null == _searchText ) {
            _searchText = WILDCARD_SERACH_FILTER;
        } // if
        else {
            _searchText = _searchText.trim();
        } // else

        // A new map is made on each call, so filters from an earlier search do not carry over.
        _avPairsFilter = new HashMap ();

        // Quota and attachment searches match all names and filter on the attribute value; any
        // other field, including the numeric ones, is treated as a name search.
        if (SEARCH_SP_BY_MAIL_QUOTA.equals(_searchField)) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
            _avPairsFilter.put("mailquota", _searchText);
        } // if
        else if (SEARCH_SP_BY_ATTACHMENT_SIZE_LIMIT.equals(_searchField)) {
            _spNameFilter = WILDCARD_SERACH_FILTER;
            _avPairsFilter.put("mailclientattachmentquota", _searchText);
        } // else if
        else {
            _spNameFilter = _searchText;
        } // else

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("SP NameFilter <").append(_spNameFilter).append(">").toString());
           DAGUIUtils.dumpData("SP AV Pairs", _avPairsFilter);
        }

        _log.exiting(CLASS_NAME, "initializeServicePackageSearchFilters()");
    } // initializeServicePackageSearchFilters

    // ------------------------------------------------------------------------
    /** Initializes the Search crieteria based on search field & its values
     */
    public void initializeServicePackageSearchCrieteria() throws DAException {
        String aMailQuota = null;
        // These three locals are assigned here and never read in this method.
        int aCompareType = 8;
        int aIntValue = 0;
        char aPrefix = (char)0;
        _log.entering(CLASS_NAME, "initializeServicePackageSearchCrieteria()");

        if (_isFinestLoggable ) {
           _log.finest(new StringBuffer().append("SP Search Text <").append(_searchText).append(">").toString());
           _log.finest(new StringBuffer().append("SP Search Field <").append(_searchField).append(">").toString());
           _log.finest(new StringBuffer().append("SP Search Access Option <").append(_searchAccessOption).append(">").toString());
        }

        _searchText = (null == _searchText) ? null : _searchText.trim();
        _srvPkgsSearchCrieteria =  new DASpSearch();

        // A blank or null search text falls back to a name search whatever field was chosen, so
        // numeric fields are never given an empty value.
        if (SEARCH_SP_BY_NAME.equals(_searchField) || _searchText == null || _searchText.equals("")) {
           // Search by name
            if (null != _searchText && !_searchText.equals("") && !WILDCARD_SERACH_FILTER.equals(_searchText)) {
                if (_isFinestLoggable ) {
                    _log.finest(new StringBuffer().append("Searching NameContains <").append(_searchText).append(">").toString());
                } // if
                _srvPkgsSearchCrieteria.setNameContains(formatSearchValue(_searchText));
            }// if
            else {
               if (_isFinestLoggable ) {
                   _log.finest("Searching for Name <.*>");
               } // if
               _srvPkgsSearchCrieteria.setName(".*"); // All
            } // else
        } // if
        else {
            // If the numeric value cannot be applied, an exception is thrown so that no search
            // runs with partial criteria; the wildcard "*" adds no value restriction.
            try {
                    DAGUIUtils.setIntegerSearchObject(_searchField, _searchText, _srvPkgsSearchCrieteria);
            }
            catch (Exception theException) {
                if (!WILDCARD_SERACH_FILTER.equals(_searchText)) {
                    throw new IllegalArgumentException(String.valueOf(theException));
                }
            }
        } // else

        // At most one access protocol can be required, and any value not listed here adds no
        // access restriction.
        if (FILTER_IMAP_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable ) {
               _log.finest("Searching for IMAP_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("imap");
        } // if
        else if (FILTER_IMAP_SSL_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable ) {
               _log.finest("Searching for IMAP_SSL_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("imaps");
        }
        else if (FILTER_POP_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable ) {
               _log.finest("Searching for POP_ACCESS");
            }

           _srvPkgsSearchCrieteria.allowsAccess("pop");
       } // if
       else if (FILTER_POP_SSL_ACCESS.equals(_searchAccessOption)) {
            if (_isFinestLoggable ) {
               _log.finest("Searching for POP_SSL_ACCESS");
            }
            _srvPkgsSearchCrieteria.allowsAccess("pops");
        } // if

        _log.exiting(CLASS_NAME, "initializeServicePackageSearchCrieteria()");
    } // initializeServicePackageSearchCrieteria

    // ------------------------------------------------------------------------
    /** Parse as integer
     */
    public static int parseIntegerAndIgnoreAnyException(String str, int defaultValue) {
        // Any parse failure, including null or text that is not a number, gives defaultValue; for
        // example "12x" with default 0 returns 0.
        try {
            int intVal = Integer.parseInt(str);
            if (_isFinestLoggable ) {
                _log.finest(new StringBuffer().append("parseIntegerAndIgnoreAnyException(").append(str).append("): Returning ").append(intVal).toString());
            } // if
            return intVal;
        }
        catch (Exception e) {
            if (_isWarningLoggable ) {
                _log.warning(
                    new StringBuffer().append("parseIntegerAndIgnoreAnyException(").append(str).append("): Failed with exception: ").append(e).append(": Returning ").append(defaultValue).toString());
            }
            return defaultValue;
        } // catch
    } // parseIntegerAndIgnoreAnyException

    // --------------------------------------------------------------------------------------------
    /**
     * format the search value
     * replaces each '*' wildcard with the regular expression '.*'
     * @param val the raw value
     * @return the formatted value
     */
    private String formatSearchValue( String val ){
        // The returned value is used as a regular expression. Only '*' is rewritten; other regex
        // metacharacters in the text pass through unchanged. For example, "gold*plan" becomes
        // "gold.*plan".
        StringBuffer sb = new StringBuffer();
        // The delimiter is returned as a token, so each '*' can be swapped for ".*" in place.
        StringTokenizer st = new StringTokenizer( val, "*", true );
        String token = null;
        
        while ( st.hasMoreTokens() ){
            token = st.nextToken();
            if (token.equals("*")){
                sb.append(".*");
            } else {
                sb.append(token);
            }
        }
        
        return sb.toString();
    }
    
    static {
       _log = DALogger.getLogger("da.servicepackages");
       // The level flags are read once when the class loads, so a later change to the logger's
       // level is not seen by this class until it is reloaded; every guarded message below follows
       // these cached values.
       _isFinestLoggable =  _log.isLoggable(Level.FINEST);
       _isInfoLoggable = _log.isLoggable(Level.INFO);
       _isWarningLoggable = _log.isLoggable(Level.WARNING);
       _isSevereLoggable= _log.isLoggable(Level.SEVERE);
    } // static


} // AssignSrvPkgsToUsersModel
