// Stand-in for the web framework (com.meltatra.jato): gives the code the request context of the
// request the current thread serves.
package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestManager {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<RequestContext>();

    static void setRequestContext(RequestContext rc) {
        if (rc == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(rc);
        }
    }

    public static RequestContext getRequestContext() {
        return CURRENT.get();
    }

    public static HttpServletRequest getRequest() {
        RequestContext rc = getRequestContext();
        return rc == null ? null : rc.getRequest();
    }

    public static HttpServletResponse getResponse() {
        RequestContext rc = getRequestContext();
        return rc == null ? null : rc.getResponse();
    }

    public static HttpSession getSession() {
        HttpServletRequest req = getRequest();
        return req == null ? null : req.getSession(true);
    }
}
