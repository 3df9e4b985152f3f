/*
 * Logs a user in through the "LDAP" module instance of an AuthContext built for the domain that
 * commAuth.execute resolves and stores in authDomain before it calls authenticate. The username
 * comes from the request parameter, or else from _username, which getAuthDomainFromLogin fills
 * when the domain was found from a login ID; the password must come from the request. Each round
 * of callbacks is answered with those two values and submitted until none remain, and only a
 * SUCCESS status yields the token. Rejected input and failed statuses are logged through
 * authenticationError and return null, which execute reports as "FAIL".
 */
package sun.comm.cli.server.servlet;

import com.meltatra.sso.SSOToken;
import com.sun.identity.authentication.AuthContext;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.servlet.http.HttpServletRequest;

import sun.comm.cli.server.util.Debug;

/**
 * The class for providing Authentication Services to HTTP requests.
 * Performs the user login through the LDAP authentication module.
 */
public class commLDAPAuth extends commAuth {

  /**
   * Creates an authentication token.
   *
   * @param req   The HTTP request.
   *
   * @exception Exception if an error occurs
   */
  protected SSOToken authenticate (HttpServletRequest req)
    throws Exception {

    if (authDomain == null) {
      return authenticationError("Null domain");
    }

    String username = req.getParameter("username");
    if (username == null) {
      // _username is set only when the domain came from a loginid lookup, so it is the fallback
      // for requests that gave a login ID but no username.
      if (_username == null) {
	return authenticationError("Null username");
      }
      username = _username;
    }

    String password = req.getParameter("password");
    if (password == null) {
      return authenticationError("Null password");
    }
    Debug.trace(Debug.SERVLET, "Try to authenticate user "+ username +
		" in domain "+ authDomain);
    AuthContext authC = new AuthContext(authDomain);
    if (authC == null) {
      Debug.trace(Debug.SERVLET, "AuthContext is null");
      return null;
    }
    authC.login(AuthContext.IndexType.MODULE_INSTANCE, "LDAP");
    Debug.trace(Debug.SERVLET, "Auth Status: " + authC.getStatus());
    Debug.trace(Debug.SERVLET, "Auth has more req: "+ authC.hasMoreRequirements());
    int loopCount = 0;
    // The module may ask for more than one round, so callbacks are filled and submitted until
    // hasMoreRequirements turns false.
    while (authC.hasMoreRequirements()) {
      loopCount++;
      Callback[] requirements = authC.getRequirements();
      if (requirements != null) {
	Debug.trace(Debug.SERVLET, "Passed in #req: " + requirements.length
		    + " on loop count " + loopCount);
	for (int i=0; i < requirements.length; i++) {
	  Callback cb = requirements[i];
	  if (cb == null) {
	    Debug.trace(Debug.SERVLET, "Callback "+ i +" is null" );
	  } else if (cb instanceof NameCallback) {
	    ((NameCallback)cb).setName(username);
	    Debug.trace(Debug.SERVLET, "Set username "+ username );
	  } else if (cb instanceof PasswordCallback) {
	    ((PasswordCallback)cb).setPassword(password.toCharArray());
	    Debug.trace(Debug.SERVLET, "Set password");
	  } else {
	    // Only name and password can be answered from the request, so any other callback ends the
	    // login at once.
	    return authenticationError
	      ("Unknown auth requirement: "+ cb.toString());
	  }
	}
      }
      authC.submitRequirements(requirements);
    }
    Debug.trace(Debug.SERVLET, "Finished login on loop count "+ loopCount);
    // Running out of requirements does not mean success; a wrong password also ends the loop, with
    // a failed status that is caught here.
    if (!authC.getStatus().equals(AuthContext.Status.SUCCESS)) {
      Debug.trace(Debug.SERVLET, "Login status: " + authC.getStatus() +
		  " Expected: " +  AuthContext.Status.SUCCESS);
      return authenticationError("Authentication Failed: " + authC.getStatus().toString());
    }
    try {
      SSOToken token = authC.getSSOToken();
      Debug.trace(Debug.SERVLET, "Got token");
      return token;
    } catch (Exception e) {
      return authenticationError(e.toString());
    }
  }

}
