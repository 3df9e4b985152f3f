/*
 * Holds only string constants: module names and message keys grouped by the area they concern,
 * such as users, groups, resources, login, service package assignment and organization properties.
 * The class has no state and no methods. Each field is a public static final String set from a
 * literal, so it is a compile-time constant that Java copies into every class reading it, and a
 * changed value reaches those classes only after they are recompiled.
 */
package com.sun.comm.da.common;

/**
 * Error Types Here
 */

public class DAGUIErrorConstants {

    // General modules/classes that use this class.
    public static final String MODULE_USERS ="users";
    /**
     * Most module names are lower-case words, but MODULE_ORGANIZATION_PROPERTIES and the two
     * assignment modules below use camel case; String equality is case-sensitive, so "orgProps"
     * and "orgprops" are different values.
     */
    public static final String MODULE_RESOURCES ="resources";
    public static final String MODULE_GROUPS ="groups";
    public static final String MODULE_ORGANIZATIONS ="organizations";
    public static final String MODULE_SERVICEPACKAGES ="servicepackages";
    public static final String MODULE_SECURITY ="security";
    public static final String MODULE_COMMON ="common";
    public static final String MODULE_ORGANIZATION_PROPERTIES = "orgProps";

    /**
     * These two module names match the Info. and Error. keys further down, which serve the wizard
     * that assigns service packages to users and to groups.
     */
    public static final String MODULE_ASSIGN_SRV_PKGS_TO_USERS =
        "AssignSrvPkgsToUsers";

    public static final String MODULE_ASSIGN_SRV_PKGS_TO_GROUPS =
        "AssignSrvPkgsToGroups";


    // General strings for the error bundle.
    public static final String ORGANIZATION_NOT_FOUND =
        "user.organizationnotfound";

    // User Error Strings.
    public static final String USER_NOT_FOUND ="user.usernotfound";
    /**
     * User keys share the "user." prefix, group keys "group." and resource keys "rsrc.", so each
     * area's messages sit under one dotted namespace; a new key should keep its area's prefix to
     * stay grouped with its siblings.
     */
    public static final String USER_NOT_DELETED ="user.usernotdeleted";
    public static final String USER_UPDATE_FAILED ="user.updateerror";
    public static final String USER_INSUFFICIENT_PRIVILEGES =
        "user.insufficientPrivileges";

    // Group error strings
    public static final String GROUP_NOT_FOUND ="group.notfound";
    public static final String GROUP_NOT_DELETED ="group.notdeleted";
    public static final String GROUP_UPDATE_FAILED ="group.updateerror";
    public static final String GROUP_INSUFFICIENT_PRIVILEGES =
        "group.insufficientPrivileges";

    // Resource error strings
    public static final String  RESOURCE_NOT_FOUND ="rsrc.notfound";
    public static final String  RESOURCE_NOT_DELETED ="rsrc.notdeleted";
    public static final String  RESOURCE_UPDATE_FAILED ="rsrc.updateerror";
    
    /**
     * Unlike the dotted keys above, this value and the next few have no prefix, so they form a
     * flat set of their own.
     */
    public static final String ERROR_RETRIEVING_SPOS ="errorretrievingspos";   
    
    public static final String INVALID_RETRIEVE_OPERATION ="invalidetrieveOperatoin";

    // invalid service package !
    public static final String SERVICE_PACKAGE_NOT_FOUND ="servicepackagenotfound";

	/**
	 * The provider organization key is separate from ORGANIZATION_NOT_FOUND
	 * ("user.organizationnotfound"), so the two cases can carry different messages.
	 */
	public static final String PROVIDER_ORGANIZATION_NOT_FOUND ="providerorganizationnotfound";

	// DAConnection not available.
	public static final String DACONNECTION_NOT_AVAILABLE ="daconnectionnotavailable";

	// Invalid execute operation.
	public static final String INVALID_EXECUTE_OPERATION ="invalidexecuteoperatoin";

    // Login Screen related errors
    public static final String FAILED_LOGIN = "login.failed";
    /**
     * Login keys share the "login." prefix, but NOT_LOGGED_IN just below does not, so it sits
     * outside that group.
     */
    public static final String LOGIN_INVALID_STRING = "login.invalidstring";
    public static final String LOGIN_INSUFFICIENT_PERMISSIONS =
        "login.insufficientpermissions";
    public static final String NOT_LOGGED_IN = "notloggedin";
    public static final String RETRIEVE_SPOS_FAILED = "login.failedsporetrieval";
    public static final String LOGIN_NULL_FIELDS = "login.nullfields";

    // Daconnection mode error
    public static final String DACONNECTION_MODE_ERROR = "daconnection.modeerror";
    
   /**
    * This key takes its prefix from a page name, "orgListPage.", rather than from a module name.
    */
   public static final String ORG_DELETE_ERROR = "orgListPage.deleteError";

	// redirect to help failure
	public static final String REDIRECT_HELP_FAILED = "help.redirectFailed";

	// Error while trying to load viewBean
	public static final String VIEW_BEAN_NOT_FOUND = "viewBeanNotFound";

	// redirect to goto login screen..
	public static final String REDIRECT_GOTO_LOGIN_FAILED = "redirectGotoLoginFailed";

    // Error Strings used by Assign Service Packages to Users
    // and Groups wizard

    public static final String INFO_ASSIGNED_SRV_PKGS_AND_USERS_LIST =
        "Info.AssignedSrvPkgsAndusersList";

    /**
     * The wizard keys split by their leading word: "Info." for informational messages such as
     * success, and "Error." for failures. The capital letter is part of each key.
     */
    public static final String INFO_ASSIGN_SRV_PKGS_SUCCESS =
        "Info.AssignSrvPkgsSuccess";

    public static final String ERROR_ASSIGN_SRV_PKGS_FAILED =
        "Error.AssignServicePackageFailed";

    public static final String ERROR_SRV_PKGS_RETRIEVAL_FAILED =
        "Error.ServicePackageRetrievalFailed";

    public static final String ERROR_GET_SELECTED_SRV_PKGS_FAILED =
        "Error.GetSelectedServicePackagesFailed";

    public static final String ERROR_UNKNOWN_ORGANIZATION_DN =
        "Error.CouldNotDetermineOrganizationDN";

    public static final String ERROR_INSUFFICIENT_PERMISSIONS =
        "Error.InsufficientPermissions";

    public static final String ERROR_GET_PROVIDER_ORG_RETURNED_NULL =
        "Error.CannotRetrieveProviderOrganizationDetails";

    public static final String ERROR_SEARCH_BUSINESS_ORG_FAILED =
        "Error.SearchBusinessOrganizationFailed";

    public static final String ERROR_COULD_NOT_RETRIEVE_SRV_PKGS =
        "Error.CouldNotRetrieveServicePackages";

    public static final String ERROR_USERS_DATA_UNAVAILABLE =
        "Error.UsersDataUnavailable";

    public static final String ERROR_GROUPS_DATA_UNAVAILABLE =
        "Error.GroupsDataUnavailable";

    public static final String ERROR_SERVICE_PACKAGES_DATA_UNAVAILABLE =
        "Error.ServicePackagesDataUnavailable";

    public static final String ERROR_COULD_NOT_ASSIGN_SRV_PKGS =
        "Error.CouldNotAssignServicePackages";

    public static final String ERROR_COULD_ASSIGN_SOME_SRV_PKGS =
        "Error.CouldAssignSomeServicePackages";

    public static final String ERROR_ASSIGN_ONE_SRV_PKG =
        "Error.AssignOneServicePackage";

    public static final String ERROR_GET_ORG_RETURNED_NULL =
        "Error.CannotRetrieveOrganizationDetails";

    public static final String ERROR_NO_SRV_PKGS_SELECTED ="Error.NoServicePackagesSelected";

    public static final String ERROR_MORE_THAN_ONE_SRV_PKGS_SELECTED = "Error.MoreThanOneServicePackageSelected";

    public static final String ERROR_USER_RETRIEVE_FAILED =
         "Error.UserRetrieveFailed";

    public static final String ERROR_GROUP_RETRIEVE_FAILED =
         "Error.GroupRetrieveFailed";

    /**
     * This key is a deep dotted path under the new organization wizard, while ERROR_INVALID_DOMAIN
     * below is a separate flat key, so the two are independent values.
     */
    public static final String INVALID_DOMAIN_MSG  =
              "neworganization.wizard.domain.newdomain.error" ;

    /**
     * The organization property keys from here to ERROR_INVALID_DOMAIN are flat camel-case names
     * that start with "error" and contain no dot.
     */
    public static final String ERROR_RETRIEVING_ORG_PROPS=
        "errorLoadingProps";

    public static final String ERROR_MODIFYING_ORG_PROPS=
        "errorModifyingProps";

    public static final String ERROR_EMPTY_ORGNAME=
        "errorEmptyOrgName";

    public static final String ERROR_EMPTY_USERLIMIT=
        "errorEmptyUserLimit";

    public static final String ERROR_EMPTY_ATTACHQUOTA=
        "errorEmptyAttachQuota";

    public static final String ERROR_EMPTY_STOREQUOTA=
        "errorEmptyStoreQuota";

    public static final String ERROR_ASSIGNING_ROLE=
        "errorAssigningAdminRole";

    public static final String ERROR_REMOVING_ROLE=
        "errorRemovingAdminRole";

    public static final String ERROR_INVALID_ATTACHQUOTA=
        "errorInvalidAttachQuota";

    public static final String ERROR_INVALID_STOREQUOTA=
        "errorInvalidStoreQuota";

    public static final String ERROR_INVALID_MAILHOST=
        "errorInvalidMailHost";

    public static final String ERROR_INVALID_DOMAIN=
        "errorInvalidDomain";

    /**
     * ERROR_UNKNOWN uses the "Error." prefix, so it groups with the wizard keys rather than with
     * the flat "error…" keys just above.
     */
    public static final String ERROR_UNKNOWN = "Error.errorUnknown";

}
