package sun.comm.cli.server.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sun.comm.cli.server.util.Session;

/**
 * The abstract class for providing Services to HTTP requests.
 *    This servlet is a wrapper for the standard servlet's HttpServlet class.
 *    Any servlet implementing the User Services APIs can extend this abstract
 *    class to support User Service objects for a HTTP request.  The code
 *    in this class validates the session and sets object values for the
 *    HTTP request.
 */
public abstract class commServlet extends HttpServlet {

    public static final String PACKAGE_NAME = "sun.comm.cli.server.servlet.resource"; 
    /**
     * Performs the intialization of the servlet.
     *
     * @param config Interface providing the servlet configuration information.
     *
     * @exception ServletException if a servlet error occurs.
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);
    }

    /**
     * Handles request for POST method.
     *
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    public final void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
	HttpSession s = req.getSession(false);
        
	if (s != null && Session.isValid(s)) {
	    String qs = req.getQueryString();
	    if (qs != null) {
		s.setAttribute("querystring", qs);
	    }
	    else {
		s.setAttribute("querystring", "");
	    }
	} else {
	    if (invalidSession(req, res) == false) {
		return;
	    }
	}

	// The session is fetched again before each phase, since a
	// phase may create it.
	s = req.getSession(false);
	preprocess(s, req, res);

	s = req.getSession(false);
	execute(s, req, res);

	s = req.getSession(false);
	postprocess(s, req, res);
    }

    /**
     * Handles request for GET method.
     *
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    public final void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
	doPost(req, res);
    }

    /**
     * Returns the servlet's information.
     *
     * @return A string containing information about the servlet.
     */
    public String getServletInfo() {
	return "commServlet:" + getClass().getName();
    }

    /**
     * Determines whether it should continue processing if the session
     * is not valid.
     *
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @returns Boolean <code>true</code> if processing should continue, or
     *    <code>false</code> otherwise.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    protected boolean invalidSession(HttpServletRequest req,
				     HttpServletResponse res)
	throws ServletException, IOException {
	return false;
    }

    /**
     * Pre-processes the servlet.
     *
     * @param s     Interface providing the HTTP Session information.
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    protected void preprocess(HttpSession s, HttpServletRequest req,
			      HttpServletResponse res) 
	throws ServletException, IOException {
    }

    /**
     * Executes the functions of the servlet.
     *
     * @param s     Interface providing the HTTP Session information.
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    protected abstract void execute(HttpSession s,
				    HttpServletRequest req,
				    HttpServletResponse res) 
	throws ServletException, IOException;

    /**
     * Post-processes the servlet.
     *
     * @param s     Interface providing the HTTP Session information.
     * @param req   The HTTP request.
     * @param res   The HTTP response.
     *
     * @exception ServletException if a servlet error occurs.
     * @exception IOException if an I/O error occurs.
     */
    protected void postprocess(HttpSession s, HttpServletRequest req,
			       HttpServletResponse res) 
	throws ServletException, IOException {
    }

}
