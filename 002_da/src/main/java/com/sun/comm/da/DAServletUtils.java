/*
 * Holds the start-up and per-request logic that DAServlet and WizardWinServlet both delegate to.
 * init loads three web-app resources in order: logging setup, the daconfig properties shared by
 * the login manager, the locale list and the user and group models, and then the permission store.
 * Each request then has its session principal bound to the thread and a locale chosen before it
 * runs, and the principal is released afterwards. Session timeouts redirect to the login page, and
 * uncaught exceptions log the principal out. The static logger is null until init runs, so the
 * request hooks depend on init having been called first.
 */
package com.sun.comm.da;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.security.DALoginManager;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.PermissionStore;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.web.ui.common.CCI18N;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

class DAServletUtils {

    /**
     * Builds "/jsp/common/GotoLogin.jsp?FLAG_SESSION_TIMEOUT=true", below the context path.
     */
    public static final String GOTO_LOGIN_SESSION_TIMEOUT_URI =
	new StringBuffer().append("/jsp/common/GotoLogin.jsp?")
	.append("FLAG_SESSION_TIMEOUT")
	.append("=").append(Boolean.TRUE.toString())
	.toString();
    private static Logger logger = null;
    /**
     * Set to true only after all three resources have loaded, so an init that throws leaves it
     * false and the next call starts again from the top; the synchronized init lets only one
     * servlet run the setup.
     */
    private static boolean initialized = false;
 
    public static synchronized void init(ServletConfig config)
		throws ServletException {
	if (initialized)
	    return;

	ServletContext sc = config.getServletContext();
	
	try {
	    InputStream ins = sc.getResourceAsStream(
		"/WEB-INF/classes/com/sun/comm/da/resources/logger.properties");
	    // The logging system is initialized before getLogger is called below; every later log call
	    // in this class uses the logger obtained there.
	    DALogger.initialize(ins);
	} catch (IOException e) {
	    System.out.println("Exception reading log properties file : " +
		"/WEB-INF/classes/com/sun/comm/da/resources/logger.properties");
	    e.printStackTrace();
	    throw new ServletException(e);
	}
	logger = DALogger.getLogger("da");
	logger.info("Logging system initialized");
	// Gives LoginFilter its logger; the filter has none of its own until this call.
	LoginFilter.setLogger(logger);

	try {
	    InputStream ins = sc.getResourceAsStream(
		"/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties");
	    Properties props = new Properties();
	    // One Properties object feeds all four initializers, so they all read the same
	    // daconfig.properties keys.
	    props.load(ins);
	    DALoginManager.initialize(props);
	    SupportedLocaleList.initialize(props);
            UserModel.initialize(props);
            GroupModel.initialize(props);
	} catch (IOException e) {
	    logger.log(Level.SEVERE,
		"Exception reading DA config properties file : " +
		"/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties",
		e);
	    throw new ServletException(e);
	}
	logger.info("DA connection properties initialized");
	logger.info("DA supported locale list initialized");

	// Read the permission store
	try {
	    InputStream ins = sc.getResourceAsStream(
		"/WEB-INF/classes/com/sun/comm/da/resources/Security.properties");
	    PermissionStore.initialize(ins);
	} catch (IOException e) {
	    logger.log(Level.SEVERE,
		"Exception reading login properties file : " + 
		"/WEB-INF/classes/com/sun/comm/da/resources/Security.properties",
		e);
	    throw new ServletException(e);
	}
	logger.info("Security permission store initialized");
	logger.info("Initialization complete");
	initialized = true;
    }

    protected static void onBeforeRequest(RequestContext rc)
		throws ServletException {
	HttpServletRequest req = rc.getRequest();
	HttpServletResponse resp= rc.getResponse();
	// Passing false means no new session is created; a request without a session keeps loc null
	// and gets the request's locale.
	HttpSession session = req.getSession(false);

	// First page indicates to views whether the page is being
	// invoked directly from the invoker, rather than through
	// some other event such as clicking a button, link, or hyperlink
	req.setAttribute("FIRST_PAGE", Boolean.TRUE);

	Locale loc = null;
	if (session != null) {
	    logger.fine("Session is not null");
	    DAPrincipal principal = (DAPrincipal)session.getAttribute(
		"DA_PRINCIPAL");
	    // Called whether or not the session holds a principal; onAfterRequest releases it when the
	    // request ends.
	    DAPrincipal.setThreadLocalPrincipal(principal);
	    if (principal != null) {
		logger.finest("Principal is not null");
		loc = principal.getLocale();
	    } else {
		logger.finest("Principal is null");
	    }
	} else {
	    logger.finest("Session is null");
	}
	// Example: with no session, or a session with no DA_PRINCIPAL, loc is null here and
	// setRequestLocale falls back to the browser's preferred locale.
	setRequestLocale(loc);
    }

    private static void setRequestLocale(Locale loc) {
	// Reads the current request and response through RequestManager rather than through a
	// RequestContext parameter.
	HttpServletRequest req = RequestManager.getRequest();
	HttpServletResponse resp= RequestManager.getResponse();
	if (loc == null) {
	    loc = req.getLocale();
	}

	// The same DA resource bundle is registered twice, under the "com.sun.web.ui" and "resources"
	// keys, both with the same locale.
	CCI18N.setResourceBundle(req, resp, 
	    "com.sun.comm.da.resources.Resources", "com.sun.web.ui", loc);
	CCI18N.setResourceBundle(req, resp, 
	    "com.sun.comm.da.resources.Resources", "resources", loc);
	logger.fine(new StringBuffer(256)
	    .append("Set locale to [").append(loc.getDisplayName()).append("]")
	    .toString());
    }

    protected static void onAfterRequest(RequestContext rc) {
	DAPrincipal.releaseThreadLocalPrincipal();
    }

    protected static void onSessionTimeout(RequestContext rc)
		throws ServletException {
	logger.fine("Session timed out, redirecting to login page");
	// A URI ending in "Login" gets no redirect, so the login page itself does not bounce to
	// GotoLogin; the session is invalidated in either case.
	if (!rc.getRequest().getRequestURI().endsWith("Login")) {
	    try {
	        // Example: with context path "/da" the redirect goes to
	        // "/da/jsp/common/GotoLogin.jsp?FLAG_SESSION_TIMEOUT=true".
	        rc.getResponse().sendRedirect(rc.getRequest().getContextPath()
		    + GOTO_LOGIN_SESSION_TIMEOUT_URI);
	    } catch (IOException e) {
		logger.log(Level.SEVERE, 
		    "Exception forwarding to goto login page", e);
		throw new DAGUIException(
		    "redirectGotoLoginFailed", "common", e);
	    }
	}
	// Uses getSession(false) so that no new session is created just to be invalidated.
	HttpSession session = rc.getRequest().getSession(false);
        if (session != null) {
            session.invalidate();
        }
    }

    protected static void onUncaughtException(RequestContext ctx, Exception e)
		throws ServletException, IOException {
	logger.log(Level.SEVERE, "Uncaught exception", e);
        String errorMesg = "Error.errorUnknown";
	// Logs the current thread's principal out, with the message key "Error.errorUnknown".
	DAPrincipal.getPrincipal().logout(errorMesg);
    }
}
