/*
 * Module names and message codes used to name localized messages. DAGUIException joins a module
 * and a code with a dot, and the text shown is the bundle entry under that key. Most codes
 * describe errors, and a few prefixed "Info." describe outcomes of assigning service packages.
 * Only the string values matter for lookup. Renaming a constant changes nothing in the bundle, but
 * editing a value points at a different entry.
 */
package com.sun.comm.da.common;

/**
 * List of all Error Codes used in this Application
 *
 */
public class DAGUIErrorConstants {

    /**
     * Module names form the first part of a key. Bundle keys are case-sensitive, so mixed-case
     * names such as "orgProps" and "AssignSrvPkgsToUsers" must be matched exactly.
     */
    public static final String MODULE_USERS = "users";
    public static final String MODULE_ORGANIZATIONS = "organizations";
    public static final String MODULE_SERVICEPACKAGES = "servicepackages";
    public static final String MODULE_SECURITY = "security";
    public static final String MODULE_COMMON = "common";
    public static final String MODULE_ORGANIZATION_PROPERTIES = "orgProps";
    public static final String MODULE_ASSIGN_SRV_PKGS_TO_USERS =
        "AssignSrvPkgsToUsers";


    /**
     * Some codes carry their own dotted prefix, so a key can have more than two parts. For
     * example, module "users" with this code gives "users.user.organizationnotfound".
     */
    public static final String ORGANIZATION_NOT_FOUND =
        "user.organizationnotfound";
    public static final String USER_NOT_FOUND =
        "user.usernotfound";
    public static final String USER_NOT_DELETED =
        "user.usernotdeleted";
    public static final String USER_UPDATE_FAILED =
        "user.updateerror";
    public static final String USER_INSUFFICIENT_PRIVILEGES =
        "user.insufficientPrivileges";
    /**
     * These values are the literal key text and are used exactly as spelled, whatever the constant
     * name says.
     */
    public static final String ERROR_RETRIEVING_SPOS =
        "errorretrievingspos";
    public static final String INVALID_RETRIEVE_OPERATION =
        "invalidetrieveOperatoin";
    public static final String SERVICE_PACKAGE_NOT_FOUND =
        "servicepackagenotfound";
    public static final String PROVIDER_ORGANIZATION_NOT_FOUND =
        "providerorganizationnotfound";
    public static final String DACONNECTION_NOT_AVAILABLE =
        "daconnectionnotavailable";
    public static final String INVALID_EXECUTE_OPERATION =
        "invalidexecuteoperatoin";
    /**
     * Codes in the "login." group cover failed sign-in, invalid or empty fields, missing
     * permissions and retrieval of the provider organizations.
     */
    public static final String FAILED_LOGIN =
        "login.failed";
    public static final String LOGIN_INVALID_STRING =
        "login.invalidstring";
    public static final String LOGIN_INSUFFICIENT_PERMISSIONS =
        "login.insufficientpermissions";
    public static final String NOT_LOGGED_IN =
        "notloggedin";
    public static final String RETRIEVE_SPOS_FAILED =
        "login.failedsporetrieval";
    public static final String LOGIN_NULL_FIELDS =
        "login.nullfields";
    public static final String DACONNECTION_MODE_ERROR =
        "daconnection.modeerror";
    /**
     * The part before the dot in this value names a page, not one of the module constants above.
     */
    public static final String ORG_DELETE_ERROR =
        "orgListPage.deleteError";
    public static final String REDIRECT_HELP_FAILED =
        "help.redirectFailed";
    public static final String VIEW_BEAN_NOT_FOUND =
        "viewBeanNotFound";
    public static final String REDIRECT_GOTO_LOGIN_FAILED =
        "redirectGotoLoginFailed";
    /**
     * These two "Info." codes are kept in the same list as the error codes.
     */
    public static final String INFO_ASSIGNED_SRV_PKGS_AND_USERS_LIST =
        "Info.AssignedSrvPkgsAndusersList";
    public static final String INFO_ASSIGN_SRV_PKGS_SUCCESS =
        "Info.AssignSrvPkgsSuccess";
    /**
     * Codes in the "Error." group cover assigning service packages to users and fetching
     * organizations, users and packages. Each value starts with a capital letter after the dot.
     */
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
    public static final String ERROR_SERVICE_PACKAGES_DATA_UNAVAILABLE =
        "Error.ServicePackagesDataUnavailable";
    public static final String ERROR_COULD_NOT_ASSIGN_SRV_PKGS =
        "Error.CouldNotAssignServicePackages";
    /**
     * This code and the one after it cover a partial assignment and a rule of one package,
     * separate from the outright failure above.
     */
    public static final String ERROR_COULD_ASSIGN_SOME_SRV_PKGS =
        "Error.CouldAssignSomeServicePackages";
    public static final String ERROR_ASSIGN_ONE_SRV_PKG =
        "Error.AssignOneServicePackage";
    public static final String ERROR_GET_ORG_RETURNED_NULL =
        "Error.CannotRetrieveOrganizationDetails";
    public static final String ERROR_NO_SRV_PKGS_SELECTED =
        "Error.NoServicePackagesSelected";
    public static final String ERROR_MORE_THAN_ONE_SRV_PKGS_SELECTED =
        "Error.MoreThanOneServicePackageSelected";
    public static final String ERROR_USER_RETRIEVE_FAILED =
        "Error.UserRetrieveFailed";
    /**
     * A longer dotted key that names a field of the new-organization wizard.
     */
    public static final String INVALID_DOMAIN_MSG =
        "neworganization.wizard.domain.newdomain.error";
    /**
     * Codes for loading and changing organization properties and for checking the entered fields.
     * "Empty" codes are for missing values and "Invalid" codes for values that fail a check.
     */
    public static final String ERROR_RETRIEVING_ORG_PROPS =
        "errorLoadingProps";
    public static final String ERROR_MODIFYING_ORG_PROPS =
        "errorModifyingProps";
    public static final String ERROR_EMPTY_ORGNAME =
        "errorEmptyOrgName";
    public static final String ERROR_EMPTY_USERLIMIT =
        "errorEmptyUserLimit";
    public static final String ERROR_EMPTY_ATTACHQUOTA =
        "errorEmptyAttachQuota";
    public static final String ERROR_EMPTY_STOREQUOTA =
        "errorEmptyStoreQuota";
    public static final String ERROR_ASSIGNING_ROLE =
        "errorAssigningAdminRole";
    public static final String ERROR_REMOVING_ROLE =
        "errorRemovingAdminRole";
    public static final String ERROR_INVALID_ATTACHQUOTA =
        "errorInvalidAttachQuota";
    public static final String ERROR_INVALID_STOREQUOTA =
        "errorInvalidStoreQuota";
    public static final String ERROR_INVALID_MAILHOST =
        "errorInvalidMailHost";
    /**
     * A general code for failures that have no specific key.
     */
    public static final String ERROR_UNKNOWN =
        "Error.errorUnknown";
        
}
