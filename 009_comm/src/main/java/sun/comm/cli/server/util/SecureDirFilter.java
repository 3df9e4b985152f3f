/*
 * Servlet filter that answers every request with HTTP 403 Forbidden, so any path it is mapped to
 * becomes unreachable. The init method only logs, and destroy does nothing. The doFilter method
 * casts to the HTTP types and hands off to returnError, which sets the status.
 */
package sun.comm.cli.server.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecureDirFilter implements Filter {

    public SecureDirFilter() {
    }    
    
    public void init(FilterConfig filterConfig)
        throws ServletException {
        Debug.trace(Debug.UTIL, "Initializing SecureDirFilter");
    }

    // Every request is rejected; the chain is never continued.
    public void doFilter(ServletRequest request,ServletResponse response, 
        FilterChain chain) throws ServletException, IOException {        
        
        Debug.trace(Debug.UTIL, "Blocking the secured file access");
        // The casts assume an HTTP container; a non-HTTP request or response would throw
        // ClassCastException before any status is set.
        returnError((HttpServletRequest)request, 
            (HttpServletResponse) response, 
            "User is not authorized to access this area!");
        return;
    }
    
    public void destroy() {
    }
        
    private void returnError(HttpServletRequest request, 
        HttpServletResponse response, String msg) {
        try {
            // Any exception while setting 403 is caught and only traced, so doFilter still returns
            // normally.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            Debug.trace(Debug.UTIL, "Error in blocking secured files");
        }
    }
}
