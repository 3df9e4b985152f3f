// Stand-in for the identity SDK's single-sign-on exception: a session token that is
// missing, destroyed or no longer accepted by the directory.
package com.meltatra.sso;

public class SSOException extends Exception {

    public SSOException(String msg) {
        super(msg);
    }
}
