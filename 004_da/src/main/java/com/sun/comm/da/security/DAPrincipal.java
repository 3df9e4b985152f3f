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
 * Holds user principle information for UWC.
 */
public class DAPrincipal implements Principal {

    /**
     * DA connection for this principal.
     */
    private com.sun.comm.jdapi.DAConnection conn;
    /**
     * User ID
     */
    private String name;
    /**
     * Preferred language
     */
    private Locale locale;
    /**
     * Display Name in Title Bar
     */
    private String displayName;
    /**
     * main role name
     */
    private String mainRoleName;
    /**
     * main role
     */
    private DARole mainRole;
    /**
     * Roles of the user
     */
    private DARole[] roles;
    /**
     * Parsed role names 
     */
    private String[] roleNames;

    // thread local variable to store the principal
    private static ThreadLocal principal;

    private static Logger logger =
            DALogger.getLogger("da.security");

    /**
     * Constructor, protected.  Use the factory method
     * <code>DAPrincipal.getPrincipal</code> for best performance for
     * retrieving a DAPrincipal.
     * @param name the name of the principal
     * @param conn the DAConnection object representing the user
     * @see getPrincipal
     */
    protected DAPrincipal(String name, DAConnection conn) throws DAGUIException {
        this.conn = conn;
        this.name = name;

        // Ensure that user has a role assigned
        this.roles = conn.getRoles();

        // Login is refused before any user data is read when getRoles returns null or contains no
        // role that DAGUIRole accepts.
        if (roles == null || !DAGUIRole.hasValidRole(roles)) {
            logger.warning("User [" + name +
                    "] has no valid role assigned, aborting login");
            throw new DAGUIException("login.insufficientpermissions", "security");
        }
        DAUser user = conn.getLoggedInUser();
        displayName = user.getName();
        // The main role comes from the logged-in user's roles, not from the connection roles
        // checked above. Its parsed name is the key used in getPermission.
        mainRole = DAGUIRole.getHighestRole(user.getRoles());
        mainRoleName = DAGUIRole.parseRoleName(mainRole.getName());
        logger.fine("Main role name [" + mainRoleName + "]");

        // preferredlocale takes precedence over preferredlanguage. If the user has neither, locale
        // stays null and getLocale falls back to the request locale on every call.
        DAAttribute localeAttr = user.getAttribute("preferredlocale");
        if (localeAttr == null) {
            localeAttr = user.getAttribute("preferredlanguage");
        }
        if (localeAttr == null) {
            this.locale = null;
        } else {
            // The whole trimmed attribute value becomes the language, so a tag such as "en-US"
            // stays in one piece here, lowercased by Locale. getLocale splits it at the hyphen
            // later.
            this.locale = new Locale(localeAttr.getFirstValue().trim());
        }

        logger.fine("User locale set to [" + this.locale + "]");
        
        this.roleNames = this.parseRoleNames(roles);

        logger.fine("User logged in, user id: [" + this.name + "]");
    }

    /**
     * The result holds one slot per role plus a trailing slot for the wildcard "*". It is sized
     * from the roles field, so rolesToParse must be that same array. For example, two roles give
     * {parsed1, parsed2, "*"}.
     */
    private String[] parseRoleNames(DARole[] rolesToParse) {
        String[] parsedRoleNames = new String[roles.length + 1];
        StringBuffer roleNames = new StringBuffer();
        roleNames.append("User [").append(this.name).append("], roles [");
        String roleName;
        for (int i = 0; i < rolesToParse.length; i++) {
            roleName = rolesToParse[i].getName();
            roleNames.append(roleName).append("] [");
            roleName = DAGUIRole.parseRoleName(roleName);
            parsedRoleNames[i] = roleName;
        }
        roleNames.append("]");
        logger.fine(roleNames.toString());
        // the wildcard role always comes last
        parsedRoleNames[parsedRoleNames.length - 1] = "*";
        return parsedRoleNames;
    }

    /**
     * Obtain the DAPrincipal for the currently logged in user.
     *
     * @see #setThreadLocalPrincipal
     * @see #releaseThreadLocalPrincipal
     * @return DAPrincipal representing the logged in user
     */
    public static DAPrincipal getPrincipal() {
        // The ThreadLocal is created only by the first setThreadLocalPrincipal call. Until then,
        // and on threads that never set or have released a principal, this returns null.
        if (principal == null) {
            return null;
        }
        Object user = principal.get();
        return (DAPrincipal)user;
    }

    /**
     * Sets the thread local variable for out of context executions
     * to set principal.
     *
     * @param user the Principal tied to this thread.
     * @see #releaseThreadLocalPrincipal
     */
    public static void setThreadLocalPrincipal(DAPrincipal user) {
        if (principal == null) {
            principal = new ThreadLocal();
        }
        principal.set(user);
    }

    /**
     * Releases the principal thread local variable.
     *
     * @see #setThreadLocalPrincipal
     */
    public static void releaseThreadLocalPrincipal() {
        if (principal != null) {
            // This clears the value for the calling thread only. Principals set on other threads
            // are untouched.
            principal.set(null);
        }
    }

    /**
     * Get the name of this Principal.
     *
     * @return the name of this Principal.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get the DAConnection for this Principal, this is specific to DA,
     * and is NOT part of the JSR 115 standard.
     *
     * @return the DAConnection for this Principal.
     */
    public DAConnection getDAConnection() {
        return this.conn;
    }

    /**
     * Get the locale for this Principal, this is specific to DA,
     * and is NOT part of the JSR 115 standard.
     *
     * @return the locale for this Principal.  This method first returns the
     * locale found in the Principal user information.  If that locale is null,
     * the locale determined from the request is returned.
     */
    public Locale getLocale() {
        Locale tmp = null;
        if (this.locale == null)
            tmp = RequestManager.getRequest().getLocale();
        else
            tmp = this.locale;
        // A hyphenated locale such as "en-us" becomes Locale("en", "us"). The string is lowercased
        // first, so the country is lowercase too. A locale without a hyphen is returned unchanged.
        String locStr = tmp.toString().toLowerCase();
        int hyphenpos = locStr.indexOf('-');
        if (hyphenpos != -1) {
            locStr = locStr.replace('-','_');
            logger.fine("getLocale:replaced hyphen, to get:"+locStr);
            return new Locale(locStr.substring(0, hyphenpos),
                    locStr.substring(hyphenpos + 1));
        } else
            return tmp;
    }
    
    /**
     * @return  User's roles
     */
    public DARole[] getRoles(){
        return roles;
    }
    
    /**
     * Returns the display name
     * @return  User's display name
     */
    public String getDisplayName(){
        return displayName;
    }
    
    /**
     * Returns the main role name
     * @return  User's main role name is obtained by parsing the full role name
     */
    public String getMainRoleName(){
        return mainRoleName;
    }
    
    /**
     * Returns the main role
     * @return  User's main role.
     */
    public DARole getMainRole(){
        return mainRole;
    }
    
    /**
     * Return a provider organization object for this user.
     *
     * @return a provider organization object
     */
    public DAProviderOrganization getProviderOrganization()
            throws DAGUIException {
        DAProviderOrganization[] spos = null;
        try {
            spos = conn.getProviderOrganization();
        } catch (DAException e) {
            logger.log(java.util.logging.Level.SEVERE, "Failed to retrieve provider orgs for user", e);
            // The DAException is logged here with its stack trace. The thrown DAGUIException
            // carries only the message key.
            throw new DAGUIException("login.failedsporetrieval", "security");
        }
        if (spos != null) {
            // Only the first of the returned provider organizations is used. The result is null
            // when the connection returns null.
            return spos[0];
        }
        return null;
    }

    /**
     * Return a provider organization object for the shared org
     *
     * @return a provider organization object
     */
    public DAProviderOrganization getParentProviderOrg(String dn)
            throws DAGUIException {
        DAProviderOrganization spo = null;
        try {
            spo = conn.getParentProviderOrg(dn);
        } catch (DAException e) {
            logger.log(java.util.logging.Level.SEVERE, "Failed to retrieve parent provider org for shared org " + dn , e);
            throw new DAGUIException("login.failedsporetrieval", "security");
        }
        return spo;
    }

    /**
     * Convenience method - returns true if this user can view the given data
     * element.
     * @param element cannonical path of data element being tested
     * @return <code>true</code> if this user can view the given data element
     *         <code>false</code> otherwise
     */
    public boolean canView(String element) {
        boolean isVisible = false;
        DAPermission permission = getPermission(element);
        if (permission.implies(DAPermission.PERMISSION_VISIBLE)) {
            isVisible = true;
        }
        return isVisible;
    }
    
    /**
     * Convenience method - returns true if this user can edit the given data
     * element.
     * @param element cannonical path of data element being tested
     * @return <code>true</code> if this user can edit the given data element
     *         <code>false</code> otherwise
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
     * Return the permission levels for a user for the given data element.
     *
     * @param element cannonical path of data element being tested
     * @return the best permission level for the given data element
     * @see PermissionStore
     */
    public DAPermission getPermission(String element) {
        // The lookup order is the main role name, then the wildcard role "*", then the highest
        // permission. An element with no stored entry for either role therefore gets the highest
        // level, and canView and canEdit follow from that.
        DAPermission permission = null;
        PermissionStore permissionStore = PermissionStore.getInstance();
        permission =
                permissionStore.getPermission(this.mainRoleName, element);
        if (permission == null) {
            // try with the wildcard role
            permission = permissionStore.getPermission("*", element);
        }
        if (permission == null) {
            // can't find permission, then rollbak to the highest level permission
            permission = DAPermission.getHighestPermission();
        }
        return permission;
    }



    /**
     * Log this principal out.
     */
    public void logout() {
        logout(null);
    }

    /**
     * Log this principal out.
     * @param errorMesg the errror message to be displayed after the user has
     * logged out
     */
    public void logout(String errorMesg) {
        HttpServletRequest request;
        request = RequestManager.getRequest();
        RequestManager.getResponse();
        try {
            // The connection is closed before the session is invalidated. A close failure is
            // logged and logout still proceeds.
            this.getDAConnection().close();
        } catch (DAException e) {
            logger.log(java.util.logging.Level.SEVERE, "Error closing DAConnection" , e);
        }
        // Passing false means no new session is created, so this expects a session to exist for
        // the request.
        HttpSession session = request.getSession(false);
        session.invalidate();
        // Indicate to the Login ViewBean that we're logging out
        request.setAttribute("LOGGING_OUT", Boolean.TRUE);

        // forward the request to the login view
        RequestContext ctx = RequestManager.getRequestContext();
        // The login view class is looked up by name on the first logout and then cached in the
        // static field.
        ViewBean targetView = ctx.getViewBeanManager().getViewBean(
                // tardily initialize LoginViewBean.class as necessary
                loginViewBeanClass == null ?
                    loginViewBeanClass = classForName("com.sun.comm.da.view.LoginViewBean") :
                    loginViewBeanClass);
        // A null or empty message leaves ERROR_MESG unset, so the login view shows no error.
        if (errorMesg != null && errorMesg.length() > 0) {
            // Set the error for the login view
            request.setAttribute("ERROR_MESG", errorMesg);
        }
        targetView.forwardTo(RequestManager.getRequestContext());
    }

    static Class loginViewBeanClass;

    /*
     * Returns class for given className, rethrowing a
     * ClassNotFoundException as a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so callers such as logout need no throws
            // clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
