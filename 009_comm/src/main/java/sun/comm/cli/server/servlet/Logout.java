/*
 * Ends a client session. execute destroys the SSO token stored under the session attribute
 * "ssotoken", writes the token id and the outcome to the response, and then invalidates the HTTP
 * session. invalidSession writes a plain message and returns true.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sun.comm.cli.server.util.Debug;

public class Logout extends commServlet {
        public Logout() {
                super();
        }

        protected void execute(HttpSession s, HttpServletRequest req,
                HttpServletResponse res)
                throws ServletException, IOException
        {
                SSOTokenManager tokenManager;
                SSOToken token;

                // With no session there is nothing to destroy, and nothing is written to the
                // response.
                if (s != null) {
                        try {
                                tokenManager = SSOTokenManager.getInstance();
                                token = (SSOToken) s.getAttribute("ssotoken");

                                // The token id is written before destroyToken so it can appear in
                                // the confirmation line.
                                res.getWriter().println("SSOToken id "
                                                + token.getTokenID().toString());
                                tokenManager.destroyToken(token);
                                res.getWriter().println(" destroyed");
                                Debug.trace(Debug.SERVLET, "Logout succeded");
                        } catch (SSOException ssoe) {
                                Debug.trace(Debug.SERVLET, "Exception destroying SSOToken.");
                                // An SSOException is reported in the response body instead of
                                // being thrown, so the session below is still invalidated.
                                res.getWriter().println("SSOToken destroy exception: \n"
                                                + ssoe.toString());
                        }

                        // Invalidation runs after the token handling on both the success path and
                        // the SSOException path.
                        s.invalidate();
                }
        }

        protected boolean invalidSession(HttpServletRequest req,
                HttpServletResponse res)
                throws ServletException, IOException
        {
                res.getWriter().println("Invalid session detected.");
                return true;
        }
}
