/*
 * Servlet exception whose message may include a wrapped AMException's message, appended after a
 * newline. getLDAPMessage returns that exception's LDAP message, or an empty string when none was
 * wrapped.
 */
package sun.comm.cli.server.util;

import com.meltatra.am.sdk.AMException;

import javax.servlet.ServletException;

public class CommCLIException extends ServletException {

    private AMException amException;
    private String message;

    public CommCLIException(String msg, AMException amEx) {
        message = msg;
        amException = amEx;
        if (amException != null) {
            message += "\n" + amEx.getMessage();
        }
    }

    public CommCLIException(String msg) {
        this(msg, null);
    }

    public String getMessage() {
        return message;
    }

    public String getLDAPMessage() {
        if (amException != null) {
            return amException.getLDAPException().getMessage();
        } else {
            return "";
        }
    }
}
