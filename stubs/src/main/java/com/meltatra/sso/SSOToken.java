// Stand-in for the identity SDK's session token: the user a plain LDAP bind signed in,
// with the credentials every identity operation of that session binds with.
package com.meltatra.sso;

import java.security.Principal;
import java.util.UUID;

public class SSOToken {

    private final String userDN;
    private final String password;
    private final String tokenID = UUID.randomUUID().toString();
    private boolean valid = true;

    public SSOToken(String userDN, String password) {
        this.userDN = userDN;
        this.password = password;
    }

    /** The signed-in user; getName() is the user's DN. */
    public Principal getPrincipal() throws SSOException {
        checkValid();
        return new Principal() {
            public String getName() {
                return userDN;
            }

            public String toString() {
                return userDN;
            }
        };
    }

    public Object getTokenID() {
        return tokenID;
    }

    /** The DN and password to bind with; fails once the token is destroyed. */
    public String[] getCredentials() throws SSOException {
        checkValid();
        return new String[] { userDN, password };
    }

    void invalidate() {
        valid = false;
    }

    private void checkValid() throws SSOException {
        if (!valid) {
            throw new SSOException("Invalid session token " + tokenID);
        }
    }
}
