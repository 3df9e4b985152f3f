// Stand-in for the web framework (com.meltatra.jato): the module servlet base. Each request gets
// a request context (held by RequestManager for the thread); /<module>/<Page> is served by the
// view bean the context's ViewBeanManager finds for <Page>: posted values go into its children,
// the pressed command's handler runs, or the page is shown. The hooks let the application act
// before and after each request, on a timed-out session and on an uncaught exception.
package com.meltatra.jato;

import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.ViewBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ApplicationServletBase extends HttpServlet {

    /** The URL of this module: the path the servlet is mapped to ("/DA" for "/DA/*"), or null. */
    public String getModuleURL() {
        ServletRegistration reg = getServletContext().getServletRegistration(getServletName());
        if (reg == null) {
            return null;
        }
        for (String m : reg.getMappings()) {
            if (m.endsWith("/*") && m.length() > 2) {
                return m.substring(0, m.length() - 2);
            }
        }
        return null;
    }

    /** Gives a new request context its view bean manager (pages of this servlet's package). */
    protected void initializeRequestContext(RequestContext rc) {
        ((RequestContextImpl) rc).setViewBeanManager(
            new ViewBeanManager(rc, getClass().getPackage().getName()));
    }

    protected void onBeforeRequest(RequestContext rc) throws ServletException {
    }

    protected void onAfterRequest(RequestContext rc) {
    }

    protected void onSessionTimeout(RequestContext rc) throws ServletException {
    }

    protected void onUncaughtException(RequestContext rc, Exception e)
            throws ServletException, IOException {
        if (e instanceof ServletException) {
            throw (ServletException) e;
        }
        if (e instanceof IOException) {
            throw (IOException) e;
        }
        throw new ServletException(e);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        if (req.getCharacterEncoding() == null) {
            req.setCharacterEncoding("UTF-8");
        }
        RequestContextImpl rc = new RequestContextImpl(getServletContext(), req, resp);
        RequestContext previous = RequestManager.getRequestContext();
        RequestManager.setRequestContext(rc);
        try {
            initializeRequestContext(rc);
            if (req.getRequestedSessionId() != null && !req.isRequestedSessionIdValid()) {
                onSessionTimeout(rc);
                if (resp.isCommitted()) {
                    return;
                }
            }
            onBeforeRequest(rc);
            try {
                processRequest(rc);
            } catch (Exception e) {
                onUncaughtException(rc, e);
            } finally {
                onAfterRequest(rc);
            }
        } finally {
            RequestManager.setRequestContext(previous);
        }
    }

    /** Serves the request; the wizard window servlet serves its own kind. */
    protected void processRequest(RequestContext rc) throws Exception {
        String path = rc.getRequest().getPathInfo();
        String page = path == null ? "" : path.replaceAll("^/+", "");
        int slash = page.indexOf('/');
        if (slash >= 0) {
            page = page.substring(0, slash);
        }
        ViewBean vb;
        try {
            if (page.length() == 0) {
                throw new ClassNotFoundException("no page named");
            }
            vb = rc.getViewBeanManager().getViewBean(page);
        } catch (ClassNotFoundException e) {
            rc.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "No page [" + page + "]");
            return;
        }
        PageRequest.process(vb, rc);
    }
}
