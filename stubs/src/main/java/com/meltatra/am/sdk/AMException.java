// Stand-in for the identity SDK's error: a message with the SDK error code and, when the
// directory refused the operation, the LDAP exception and its result code.
package com.meltatra.am.sdk;

import netscape.ldap.LDAPException;

public class AMException extends Exception {

    private final String errorCode;
    private final LDAPException ldapException;

    public AMException(String msg, String errorCode) {
        this(msg, errorCode, null);
    }

    AMException(String msg, String errorCode, LDAPException ldapException) {
        super(msg);
        this.errorCode = errorCode;
        this.ldapException = ldapException;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The LDAP result code as a string, or null when the directory reported no error. */
    public String getLDAPErrorCode() {
        return ldapException == null ? null
            : String.valueOf(ldapException.getLDAPResultCode());
    }

    public LDAPException getLDAPException() {
        return ldapException;
    }
}
