/*
 * Filters requests so that they use UTF-8 and logs each request URI and its parameter names at the
 * finest level. It redirects to the GotoLogin page any request whose session is missing or has no
 * DA_PRINCIPAL, unless its servlet path plus path info ends with "Login". On such a redirect it
 * marks the request with FLAG_ABORT_SERVICE, which the service methods of DAServlet and
 * WizardWinServlet check, and stops the chain. The filter logs through a static logger that
 * DAServletUtils.init sets.
 */
package com.sun.comm.da;

import com.sun.comm.da.common.DAGUIException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginFilter implements Filter {

    public static final String GOTO_LOGIN_URI =  "/jsp/common/GotoLogin.jsp";

    private static Logger logger = null;

    public void init(FilterConfig config) throws ServletException {
	// The logger is still null if no DA servlet has run DAServletUtils.init yet, so this message
	// is skipped in that case.
	if (logger != null)
	    logger.info("Login filter initialized");
    }

    public void doFilter(ServletRequest req, ServletResponse resp,
	FilterChain chain) throws IOException, ServletException {

	HttpServletRequest httpReq = (HttpServletRequest )req;
	HttpServletResponse httpResp = (HttpServletResponse )resp;
	try {
	    // The encoding is set before getParameterNames below, because parameters are decoded with
	    // whatever encoding is set when they are first read.
	    httpReq.setCharacterEncoding("UTF-8");
	    httpResp.setContentType("text/html;charset=UTF-8");
	} catch (UnsupportedEncodingException e) {
	    logger.log(Level.INFO, "Failed to set encoding to UTF-8", e);
	}
	logger.finest("Set request character encoding and response content type to UTF-8");
	logger.finest(new StringBuffer()
	    .append("Request URI [").append(httpReq.getRequestURI()).append("]")
	    .toString());

	// Only parameter names are logged; values may hold credentials
	Enumeration paramNames = httpReq.getParameterNames();
	String name = null;
	while (paramNames.hasMoreElements()) {
	    name = (String )paramNames.nextElement();
	    logger.finest(new StringBuffer()
		.append("Request param:[").append(name)
		.append("]")
		.toString());
	}
	// Check if we have a logged in principal
	HttpSession session = httpReq.getSession(false);
	// Example: a request with no session, or with a session lacking DA_PRINCIPAL, to "/DA/Home" is
	// redirected, while one to "/DA/Login" passes through.
	if ((session == null ||	
		(session != null &&
		session.getAttribute("DA_PRINCIPAL") == null)) &&
		!getRequestPath(httpReq).endsWith("Login")) {

	    httpReq.setAttribute("FLAG_REDIRECT_LOGIN", Boolean.TRUE);

	    String redirectURI = httpReq.getContextPath();
	    logger.finest("User not logged in, redirecting to login page");
	    httpReq.setAttribute("FLAG_ABORT_SERVICE", Boolean.TRUE);
	    try {
		httpResp.sendRedirect(new StringBuffer(256)
		    .append(redirectURI)
		    .append(GOTO_LOGIN_URI)
		    .toString());
	    } catch (IOException e) {
		logger.log(Level.SEVERE,
		    "Exception forwarding to goto login page", e);
		throw new DAGUIException(
		    "redirectGotoLoginFailed", "common", e);
	    }
	    // Returning without chain.doFilter keeps the redirected request from reaching the servlet.
	    return;
	}

	chain.doFilter(req, resp);
    }

    /**
     * Joins servlet path and path info, for example "/DA" and "/Login" into "/DA/Login"; a null
     * servlet path counts as "".
     */
    private static String getRequestPath(HttpServletRequest req) {
	String path = req.getServletPath();
	String info = req.getPathInfo();
	if (path == null) {
	    path = "";
	}
	return (info == null) ? path : path + info;
    }

    public void destroy() {}

    /**
     * A static setter, so the one logger is shared by every filter instance.
     */
    public static void setLogger(Logger l) {
	logger = l;
    }
}
