package com.sun.comm.da;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.comm.da.common.util.DALogger;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles requests dispatched to the DA views.
 */
public class DAServlet extends DAAppServletBase {

    // package name for view bean classes.
    private static String PACKAGE_NAME ="com.sun.comm.da.view";
    private static final String DEFAULT_MODULE_URL = "/DA";
    private static Logger logger = null;

    /**
     * Invoked by the servlet container when the servlet is first loaded
     * into memory.
     * @param config passed in by the servlet container
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);        
	DAServletUtils.init(config);
	logger = DALogger.getLogger("da");
    }

    /**
     * Falls back to "/DA" when the base class gives no module URL.
     */
    public String getModuleURL() {
	String result = super.getModuleURL();
	if (result == null) {
	    result = DEFAULT_MODULE_URL;
	}
	return result;
    }

    /**
     * Create new ViewBeanManager for every new RequestContext and set it
     * on the context.
     */
    protected void initializeRequestContext(RequestContext rc) {
        super.initializeRequestContext(rc);

	// A new manager per request context, resolving view beans from PACKAGE_NAME.
	ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);
	RequestContextImpl rci = (RequestContextImpl)rc; 
        rci.setViewBeanManager(vbm);
    }

    protected void onBeforeRequest(RequestContext rc) throws ServletException {
        super.onBeforeRequest(rc);
	DAServletUtils.onBeforeRequest(rc);
    }

    protected void onAfterRequest(RequestContext rc) {
        super.onAfterRequest(rc);
	DAServletUtils.onAfterRequest(rc);
    }

    /**
     * The base class is not called; DAServletUtils redirects to login and invalidates the session.
     */
    protected void onSessionTimeout(RequestContext rc)
		throws ServletException {
	DAServletUtils.onSessionTimeout(rc);
    }

    protected void onUncaughtException(RequestContext ctx, Exception e)
		throws ServletException, IOException {
	DAServletUtils.onUncaughtException(ctx, e);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp)
    	throws ServletException, IOException	{
	// Request handling is skipped when LoginFilter has set this attribute to Boolean.TRUE. The
	// check is by identity, so only the Boolean.TRUE instance matches.
	if (req.getAttribute("FLAG_ABORT_SERVICE") != Boolean.TRUE) {
	    super.service(req, resp);
	}
    }
}
