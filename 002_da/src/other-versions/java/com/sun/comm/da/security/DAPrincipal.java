package com.sun.comm.da.security;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ViewBean;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;

import java.security.Principal;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class encapsulates the authenticated user for the service.
 */
public class DAPrincipal implements Principal {

    private DAConnection conn;
    private String name;
    private Locale locale;
    private String displayName;
    private String mainRoleName;
    private DARole mainRole;
    private DARole[] roles;
    private String[] roleNames;
    private static ThreadLocal principal;
    private static Logger logger = DALogger.getLogger("da.security");

    /**
     * Constructor for the DAPrincipal. The connection is already authenticated
     * and the user has been determined to be authorized to access the
     * service.
     * @param name the login id of this user.
     * @param conn the authenticated connection for this user.
     * @throws DAGUIException if any errors occur such as the user does not
     * have enough privileges.
     */
    protected DAPrincipal(String name, DAConnection conn) throws DAGUIException {
        this.conn = conn;
        this.name = name;

        // Roles come from the connection. A null array, or one with no role the GUI accepts, ends
        // the login in the else branch.
        roles = this.conn.getRoles();

        if (roles != null && DAGUIRole.hasValidRole(roles)) {
            DAUser user = conn.getLoggedInUser();
            displayName = user.getName();
            // The main role is picked from the user's own roles. Its name is kept in parsed form,
            // because getPermission looks permissions up by that form.
            mainRole = DAGUIRole.getHighestRole(user.getRoles());
            this.mainRoleName = DAGUIRole.parseRoleName(mainRole.getName());

            logger.fine("Main role name [" + this.mainRoleName + "]");

            // Obtain the current preferred language
            DAAttribute localeAttr = user.getAttribute("preferredlocale");
            // The order is preferredlocale first, then preferredlanguage. If neither is set,
            // locale stays null and getLocale falls back to the request.
            if (localeAttr == null) {
                localeAttr = user.getAttribute("preferredlanguage");
            }

            if (localeAttr == null) {
                locale = null;
            } else {
                // Only the first value is used, and it is trimmed before it becomes the Locale.
                // Hyphenated values such as "zh-TW" are split into language and country later, in
                // getLocale.
                locale = new Locale(localeAttr.getFirstValue().trim());
            }

            logger.fine("User locale set to [" + locale + "]");
            this.roleNames = parseRoleNames(roles);

            logger.fine("User logged in, user id: [" + name + "]");
        } else {
            // Reached when the connection has no roles or none of them is valid for the GUI. The
            // exception carries a resource key, not the text of a message.
            logger.warning("User [" + name + "] has no valid role assigned, " +
                    "aborting login");
            throw new DAGUIException("login.insufficientpermissions",
                    "security");
        }
    }

    /**
     * Returns one parsed name per role plus DAGUIRole.ROLE_COMMON in the last slot. For example,
     * two roles give three entries. The array is sized from the roles field, so the caller passes
     * that same array.
     */
    private String[] parseRoleNames(DARole[] rolesToParse) {
        String[] parsedRoleNames = new String[roles.length + 1];
        StringBuffer roleNamesBuffer = new StringBuffer();
        roleNamesBuffer.append("User [" + name + "], roles [");
        for (int i = 0; i < rolesToParse.length; i++) {
            String roleName = rolesToParse[i].getName();
            roleNamesBuffer.append(roleName).append("] [");

            String parsedRoleName = DAGUIRole.parseRoleName(roleName);
            parsedRoleNames[i] = parsedRoleName;
        }
        roleNamesBuffer.append("]");
        logger.fine(roleNamesBuffer.toString());
        parsedRoleNames[parsedRoleNames.length - 1] = DAGUIRole.ROLE_COMMON;
        return parsedRoleNames;
    }

    /**
     * Get the current authenticated user principal. This is thread
     * safe as the current authenticated user is stored in a ThreadLocal
     * variable.
     * @return returns the current authenticated user or <code>null</code>
     * for non-login pages..
     */
    public static DAPrincipal getPrincipal() {
        // Null until setThreadLocalPrincipal has run once. Until then every thread sees no
        // principal.
        if (principal == null) {
            return null;
        }
        Object user = principal.get();
        return (DAPrincipal) user;
    }

    /**
     * Sets the specified user principal/ThreadLocal variable.
     */
    public static void setThreadLocalPrincipal(DAPrincipal user) {
        // The value stays bound to the thread until releaseThreadLocalPrincipal is called. Request
        // threads that are reused must release it after each request.
        if (principal == null) {
            principal = new ThreadLocal();
        }
        principal.set(user);
    }

    /**
     * Release the specified user principal.
     */
    public static void releaseThreadLocalPrincipal() {
        if (principal != null) {
            // Sets null rather than removing the entry, so getPrincipal returns null on this
            // thread afterwards.
            principal.set(null);
        }
    }

    /**
     * Retrieves the name of the principal.
     * @return the name of the principal.
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves the DAConnection used by the authenticated user.
     * @return returns the DAConnection.
     */
    public DAConnection getDAConnection() {
        return conn;
    }

    /**
     * Retrieves the locale if it has been defined as the user's preferred
     * locale or language. If the value has not been set, one is determined
     * from the browser's request.
     * @return returns the locale for this user
     */
    public Locale getLocale() {
        Locale tmp = null;
        // A stored user locale wins. Otherwise the locale of the current request is used, so this
        // needs an active request.
        if (locale == null) {
            tmp = RequestManager.getRequest().getLocale();
        } else {
            tmp = locale;
        }
        String locStr = tmp.toString().toLowerCase();
        // Split hyphenated locale strings such as zh-TW into language and country.
        int hyphenpos = locStr.indexOf('-');
        // Only values that contain a hyphen are rebuilt. For example, "zh-tw" gives language "zh"
        // and country "TW". Any other value is returned as it was, not lowercased.
        if (hyphenpos != -1) {
            locStr = locStr.replace('-', '_');
            logger.fine("getLocale:replaced hyphen, to get:" + locStr);
            return new Locale(locStr.substring(0, hyphenpos),
                    locStr.substring(hyphenpos + 1));
        }
        return tmp;
    }

    /**
     * Retrieves the roles this user has been assigned.
     * @return The roles granted to this user.
     */
    public DARole[] getRoles() {
        return roles;
    }

    /**
     * Retrieves the display name for this user.
     * @return The user name or display name for this user.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the largest/highest role.
     * @return highest level role being invoked.
     */
    public String getMainRoleName() {
        return mainRoleName;
    }

    /**
     * Gets the largest/highest role.
     * @return highest level role being invoked.
     */
    public DARole getMainRole() {
        return mainRole;
    }

    /**
     * Retrieves the first provider organisation available to this user.
     * @return returns the provider organization to which this user has access,
     * or <code>null</code> if none.
     * @throws DAGUIException if an error occurs while retrieving the
     * provider organizations.
     */
    public DAProviderOrganization getProviderOrganization()
        throws DAGUIException {
        DAProviderOrganization[] spos = null;

        try {
            spos = conn.getProviderOrganization();
        } catch (DAException e) {
            // The DAException is logged with its cause and then rethrown as a GUI exception that
            // carries a resource key.
            logger.log(Level.SEVERE,
                    "Failed to retrieve provider orgs for user", e);
            throw new DAGUIException("login.failedsporetrieval",
                    "security");
        }

        // When several provider organizations come back, only the first is used.
        if (spos != null) {
            return spos[0];
        }
        return null;
    }

    /**
     * Method to determine if the given element is visible to this role.
     * This method assumes that
     * the element id passed is given as <i>role</i>.<i>facet</i>.any
     * string for storing. Ex. for spa role in profile page, elementid
     * is 'spa.profile'
     * @param element the element id to be checked as authorised.
     * @return <code>true</code> if this facet-id is visible to this role,
     * <code>false</code> otherwise.
     */
    public boolean canView(String element) {
        boolean isVisible = false;
        // Relies on getPermission falling back to the highest permission instead of returning null
        // for unknown elements.
        DAPermission permission = getPermission(element);
        if (permission.implies(DAPermission.PERMISSION_VISIBLE)) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * Method to determine if the given element is editable for this role.
     * This method assumes that
     * the element id passed is given as <i>role</i>.<i>facet</i>.any
     * string for storing. Ex. for top-level admin role in Domains creation
     * wizard, elementId is 'tla.domain.create'
     * @param element the element id to be checked as editable.
     * @return <code>true</code> if given element-id
     * is editable to this role ,
     * <code>false</code> otherwise.
     */
    public boolean canEdit(String element) {
        boolean isEditable = false;
        DAPermission permission = getPermission(element);
        if (permission.implies(DAPermission.PERMISSION_EDITABLE)) {
            isEditable = true;
        }
        return isEditable;
    }

    /**
     * Retrieves the permission associated with this element.
     * @param element the element to retrieve the permission for. This method assumes that
     * the element id passed is given as <i>role</i>.<i>facet</i>.any
     * string for storing. Ex. for spa role in profile page, elementid
     * is 'spa.profile'
     * @return The permission associated with this element or the basis
     * for this role.
     */
    public DAPermission getPermission(String element) {
        // The lookup order is the main role, then ROLE_COMMON, then
        // DAPermission.getHighestPermission(). An element that has no entry for either role
        // therefore gets the highest permission.
        DAPermission permission = null;
        PermissionStore permissionStore = PermissionStore.getInstance();
        // First lookup for the permission set for this role.
        permission =
                permissionStore.getPermission(mainRoleName, element);
        // If we cannot lookup the defined basis role, we use the "*" defined
        // roles permission.
        if (permission == null) {
            permission =
                    permissionStore.getPermission(DAGUIRole.ROLE_COMMON, element);
        }

        if (permission == null) {
            permission = DAPermission.getHighestPermission();
        }

        return permission;
    }

    /**
     * Logout the principal.
     */
    public void logout() {
        logout(null);
    }

    /**
     * Logout the user
     */
    public void logout(String errorMesg) {
        // The steps run in this order: close the connection, invalidate the session, mark the
        // request as logging out, then forward to the login page. A failure to close is only
        // logged, so logout continues.
        HttpServletRequest request = RequestManager.getRequest();
        RequestManager.getResponse();

        try {
            getDAConnection().close();
        } catch (DAException e) {
            logger.log(Level.SEVERE, "Error closing DAConnection", e);
        }

        HttpSession session = request.getSession(false);
        session.invalidate();

        // Indicate logging out processing is complete
        request.setAttribute("LOGGING_OUT", Boolean.TRUE);

        // Forward to the LoginViewBean
        RequestContext ctx = RequestManager.getRequestContext();
        // The login view class is loaded by name on first logout and then kept in a static field.
        ViewBean targetView = ctx.getViewBeanManager().getViewBean(
                loginViewBeanClass == null
                ? (loginViewBeanClass = classForName(
                "com.sun.comm.da.view.LoginViewBean"))
                : loginViewBeanClass);

        // Set the error message. It will be persisted using Jato. This
        // is then accessible in any pages that are derived from the
        // login page. Primarily accessed in the header.
        if ((errorMesg != null) && (errorMesg.length() > 0)) {
            // A null or empty message sets nothing. A non-empty one is read by pages built on the
            // login page.
            request.setAttribute("ERROR_MESG", errorMesg);
        }


        targetView.forwardTo(RequestManager.getRequestContext());
    }

    /**
     * Shared by every principal. It is filled on the first logout.
     */
    static Class loginViewBeanClass; // The login view-bean for forward.   
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so that logout can load the class
     * inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
