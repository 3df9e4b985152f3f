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
 * This class represents the current user.
 *
 */
public class DAPrincipal implements Principal {

    /** The <code>DAConnection</code> object of the user represented
     *  by this instance.
     */
    private DAConnection conn;
    
    /**
     * User name of the user represented by this instance.
     */
    private String name;

    /**
     * Preferred or default locale of the user represented by this
     * instance.
     */
    private java.util.Locale locale;
    
    /**
     * Display name of the user represented by this instance.
     */
    private String displayName;

    /**
     * Name of the highest role of the user represented by this
     * instance.
     */
    private String mainRoleName;
    /**
     * The highest role of the user represented by this instance.
     */
    private DARole mainRole;

    /**
     * All the roles of the user represented by this instance.
     */
    private DARole roles[];

    /**
     * All the role names of the user represented by this instance.
     */
    private String roleNames[];

    
    /**
     * ThreadLocal variable which holds the DAPrincipal object
     *  per execution thread.
     */
    private static ThreadLocal principal;


    /**
     * Logger instance.
     */
    private static Logger logger = DALogger.getLogger("da.security");

    
    /**
     * Constructor.
     * @param name login name of the authenticated user.
     * @param conn the associated DAConnection object.
     * @throws DAGUIException
     */
    protected DAPrincipal(String name, DAConnection conn)
        throws DAGUIException {

        this.conn = conn;
        this.name = name;

        // Save the user's roles, display name, main role and locale.
        roles = conn.getRoles();
        
        // Login is refused when the connection reports no roles or none that DAGUIRole accepts.
        if (roles == null || !DAGUIRole.hasValidRole(roles)) {
            logger.warning("User [" + name + "] has no valid role " +
                           "assigned, aborting login");
            
            throw new DAGUIException("login.insufficientpermissions",
                                     "security");
        }

        DAUser user = conn.getLoggedInUser();
        displayName = user.getName();

        // The main role is derived from the logged-in user's roles, while the roles field comes
        // from the connection.
        mainRole = DAGUIRole.getHighestRole(user.getRoles());
        mainRoleName = DAGUIRole.parseRoleName(mainRole.getName());

	logger.fine("Main role name [" + mainRoleName + "]");

        // Determine the user's locale.  The 'preferredlocale'
	// attribute of the user, or else 'preferredlanguage', is
	// determined and the value stored for later retrieval
        DAAttribute localeAttr = user.getAttribute("preferredlocale");
        // preferredlocale takes precedence over preferredlanguage. If neither is present, locale
        // stays null and getLocale falls back to the request locale.
        if (localeAttr == null) {
            localeAttr = user.getAttribute("preferredlanguage");
        }
        if (localeAttr == null) {
            locale = null;
        } else {
            // Only the first attribute value is used. It is trimmed and passed whole as the Locale
            // language.
            locale = new Locale(localeAttr.getFirstValue().trim());
        }
	logger.fine("User locale set to [" + locale + "]");
        
        roleNames = parseRoleNames(roles);

	logger.fine("User logged in, user id: [" + name + "]");
    }

    private String[] parseRoleNames(DARole[] roles) {
        
        // One extra slot is reserved for the "*" wildcard role, which getPermission also uses as
        // its fallback. For example, two roles give [r1, r2, "*"].
        String[] roleNames = new String[roles.length + 1];
        StringBuffer sb = new StringBuffer();
        sb.append("User [" + name + "], roles [");

        for (int i = 0; i < roles.length; i++) {
            String role = roles[i].getName();
            sb.append(role).append("] [");

            String parsedRoleName = DAGUIRole.parseRoleName(role);
            roleNames[i] = parsedRoleName;
        }

        sb.append("]");
        logger.fine( sb.toString() );

        roleNames [roleNames.length - 1] = "*";
        return roleNames;
    }
    

    /**
     * Get the <code>DAPrincipal</code> instance of the current user
     * from ThreadLocal.
     * @return <code>DAPrincipal</code> object of the current user.
     */
    public static DAPrincipal getPrincipal() {
        // Until some thread has called setThreadLocalPrincipal, no ThreadLocal exists and the
        // result is null.
        if (principal == null) {
            return null;
        }
        Object user = (Object) principal.get();
        return (DAPrincipal) user;
    }

    /**
     * Set the <code>DAPrincipal</code> object of the current user in
     * ThreadLocal.
     * @param user the current <code>DAPrincipal</code> object.
     */
    public static void setThreadLocalPrincipal(DAPrincipal user) {
        // The ThreadLocal is created on first use, and each thread sees only the principal it set
        // itself.
        if (principal == null) {
            principal = new ThreadLocal();
        }
        principal.set(user);
    }

    /**
     * Releases the user object from the ThreadLocal.
     */
    public static void releaseThreadLocalPrincipal() {
        // The entry is set to null rather than removed, so getPrincipal returns null on this
        // thread afterwards.
        if (principal != null) {
            principal.set(null);
        }
    }

    /**
     * Obtains the name associated with this user.
     * @return user name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the <code>DAConnection</code> object associated with
     * this user.
     * @return <code>DAConnection</code> object.
     */
    public DAConnection getDAConnection() {
        return conn;
    }

    /**
     * Get the user locale, or the request locale if none is set.
     */
    public Locale getLocale() {
        if (locale == null) {
	    return RequestManager.getRequest().getLocale();
	}
        return locale;
    }
    

    /**
     * Returns the roles assigned to this user.
     * @return Array of <code>DARole</code> objects associated with
     * this user.
     */
    public DARole[] getRoles() {
        return roles;
    }

    /**
     * Returns the user display name.
     * @return User display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the name of the highest role associated with this user.
     * @return Name of the highest role associated with this user.
     */
    public String getMainRoleName() {
        return mainRoleName;
    }

    /**
     * Returns the <code>DARole</code> object of the highest role
     * associated with this user.
     * @return <code>DARole</code> object of the highest role.
     */
    public DARole getMainRole() {
        return mainRole;
    }


    /**
     * Returns the provider organization associated with this user.
     * @return the provider organization associated with this user.
     *
     */
    public DAProviderOrganization getProviderOrganization()
        throws DAGUIException {

        DAProviderOrganization[] spos = null;
        try {
            spos = conn.getProviderOrganization();
        } catch (DAException e) {
            logger.log(Level.SEVERE, "Failed to retrieve provider orgs for user", e);
            throw new DAGUIException("login.failedsporetrieval", "security");
        }
        // Only the first provider organization is returned. Null is returned when the connection
        // yields none.
        if (spos != null) {
            return spos[0];
        }
        return null;
    }


    /**
     * Checks whether a UI View element is accessible by this user.
     * @param element variable which represents a UI View element.
     * @return true if accessible. false, otherwise.
     */
    public boolean canView(String element) {
        boolean isVisible = false;
        DAPermission permission = getPermission(element);
        // getPermission never returns null, so no null check is needed here.
        if (permission.implies(DAPermission.PERMISSION_VISIBLE)) {
            isVisible = true;
        }
        return isVisible;
    }


    /**
     * Checks whether a UI View element is editable by this user.
     * @param element variable which represents a UI View element.
     * @return true if editable. false, otherwise.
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
     * Gets the permission on a UI View element.
     * @param element variable which represents a UI View element.
     * @return DAPermission object.
     */
    public DAPermission getPermission(String element) {
        
        DAPermission permission = null;
        PermissionStore permissionStore = PermissionStore.getInstance();

            // The lookup order is the main role, then the "*" wildcard, then
            // DAPermission.getHighestPermission() when neither has an entry.
            permission = permissionStore.getPermission(mainRoleName,
                                                       element);
        if (permission == null) {
            permission = permissionStore.getPermission("*", element);
        }
        if (permission == null) {
            permission = DAPermission.getHighestPermission();
        }
        return permission;
    }


    public void logout() {
        logout(null);
    }
    
    public void logout(String errorMesg) {
        
        HttpServletRequest request =
            (HttpServletRequest) RequestManager.getRequest();
        RequestManager.getResponse();

        // The connection is closed before the session is invalidated. A close failure is logged
        // and logout continues.
        try {
            getDAConnection().close();
        } catch (DAException e) {
            logger.log(Level.SEVERE, "Error closing DAConnection", e);
        }
        
        HttpSession session = request.getSession( false );        
        session.invalidate();

        // Request attributes outlive session invalidation, so this flag and any error message
        // reach the login view forwarded to below.
        request.setAttribute("LOGGING_OUT", Boolean.TRUE);

        RequestContext ctx = RequestManager.getRequestContext();
        ViewBean targetView =
            ctx.getViewBeanManager().getViewBean(loginViewBeanClass == null ?
                (loginViewBeanClass = classForName("com.sun.comm.da.view.LoginViewBean"))
                 : loginViewBeanClass);
	// An error message is passed on only when it is non-null and non-empty.
	if (errorMesg != null && errorMesg.length() > 0) {
	    request.setAttribute("ERROR_MESG", errorMesg);
	}
        targetView.forwardTo(RequestManager.getRequestContext());
    }
    
    static Class loginViewBeanClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
