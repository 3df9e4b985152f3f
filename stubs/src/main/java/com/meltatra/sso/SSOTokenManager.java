// Stand-in for the identity SDK's token manager: ends a session by destroying its token.
package com.meltatra.sso;

public class SSOTokenManager {

    private static final SSOTokenManager INSTANCE = new SSOTokenManager();

    public static SSOTokenManager getInstance() throws SSOException {
        return INSTANCE;
    }

    public void destroyToken(SSOToken token) throws SSOException {
        if (token == null) {
            throw new SSOException("No session token");
        }
        token.getCredentials();
        token.invalidate();
    }
}
