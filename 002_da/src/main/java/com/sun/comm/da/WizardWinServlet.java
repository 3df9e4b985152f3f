/*
 * Runs wizard windows with the same DA lifecycle as DAServlet: init shares the one-time
 * DAServletUtils setup, each request hook calls the superclass and then the shared hook, and
 * uncaught exceptions log the principal out and then reach the superclass handler. The default
 * module URL "../DA" is relative.
 */
package com.sun.comm.da;

import com.meltatra.jato.RequestContext;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.servlet.wizard.WizardWindowServlet;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WizardWinServlet extends WizardWindowServlet {

    public static final String DEFAULT_MODULE_URL = "../DA";
    private static Logger logger = null;

    public String getModuleURL() {
        // Falls back to the relative "../DA" only when the superclass gives no module URL.
        return (super.getModuleURL() != null) ? 
	    super.getModuleURL() : DEFAULT_MODULE_URL;
    }


    /**
     * Invoked by the servlet container when the servlet is first loaded
     * into memory.
     * @param config passed in by the servlet container
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);        
	// The initialized flag in DAServletUtils means whichever DA servlet loads first does the
	// setup, and this call returns at once after that.
	DAServletUtils.init(config);
	logger = DALogger.getLogger("da");
    }

    protected void onBeforeRequest(RequestContext rc) throws ServletException {
        super.onBeforeRequest(rc);
	DAServletUtils.onBeforeRequest(rc);
    }

    protected void onAfterRequest(RequestContext rc) {
        super.onAfterRequest(rc);
	DAServletUtils.onAfterRequest(rc);
    }

    protected void onSessionTimeout(RequestContext rc)
		throws ServletException {
	DAServletUtils.onSessionTimeout(rc);
    }

    protected void onUncaughtException(RequestContext ctx, Exception e)
		throws ServletException, IOException {
	DAServletUtils.onUncaughtException(ctx, e);
	// Unlike DAServlet, the exception also reaches the wizard superclass handler after the logout.
	super.onUncaughtException(ctx, e);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp)
    	throws ServletException, IOException	{
	// LoginFilter stores Boolean.TRUE itself, so this identity check matches requests it
	// redirected and skips servicing them.
	if (req.getAttribute("FLAG_ABORT_SERVICE") != Boolean.TRUE) {
	    super.service(req, resp);
	}
    }
}
