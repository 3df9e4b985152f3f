// Stand-in for the identity SDK's sign-in context. Sign-in is not rebuilt: the "LDAP" module
// asks for a name and a password, finds the user by uid inside the organisation (a DN, or a
// mail domain mapped by sunpreferreddomain/associateddomain) and binds as that user; the
// session token carries the bound user's DN.
package com.sun.identity.authentication;

import com.meltatra.am.sdk.AMDirectory;
import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMStoreConnection;
import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.sun.identity.security.AdminDNAction;
import com.sun.identity.security.AdminPasswordAction;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;

import netscape.ldap.LDAPException;

public class AuthContext {

    public static class IndexType {
        public static final IndexType MODULE_INSTANCE = new IndexType("moduleInstance");

        private final String name;

        private IndexType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public static class Status {
        public static final Status NOT_STARTED = new Status("not_started");
        public static final Status IN_PROGRESS = new Status("in_progress");
        public static final Status SUCCESS = new Status("success");
        public static final Status FAILED = new Status("failed");

        private final String name;

        private Status(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    private final String orgName;
    private Status status = Status.NOT_STARTED;
    private Callback[] requirements = null;
    private SSOToken token = null;

    public AuthContext(String orgName) throws LoginException {
        if (orgName == null) {
            throw new LoginException("No organization");
        }
        this.orgName = orgName;
    }

    /** Starts a sign-in through a module instance; only "LDAP" is served. */
    public void login(IndexType type, String moduleName) throws LoginException {
        // Only the LDAP module instance is served here, whereas the SDK's AuthContext also signs
        // in through other index types and modules.
        if (type != IndexType.MODULE_INSTANCE || !"LDAP".equalsIgnoreCase(moduleName)) {
            status = Status.FAILED;
            throw new LoginException("Unsupported authentication module " + moduleName);
        }
        requirements = new Callback[] {
            new NameCallback("User Name:"), new PasswordCallback("Password:", false) };
        status = Status.IN_PROGRESS;
    }

    public Status getStatus() {
        return status;
    }

    public boolean hasMoreRequirements() {
        return status == Status.IN_PROGRESS && requirements != null;
    }

    public Callback[] getRequirements() {
        return requirements;
    }

    /** Takes the filled-in name and password and binds as that user. */
    public void submitRequirements(Callback[] callbacks) {
        String name = null;
        String password = null;
        for (int i = 0; callbacks != null && i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                name = ((NameCallback) callbacks[i]).getName();
            } else if (callbacks[i] instanceof PasswordCallback) {
                char[] pw = ((PasswordCallback) callbacks[i]).getPassword();
                password = pw == null ? null : new String(pw);
            }
        }
        requirements = null;
        String userDN = null;
        if (name != null && name.length() > 0 && password != null && password.length() > 0) {
            userDN = findUser(name);
        }
        if (userDN == null) {
            status = Status.FAILED;
            return;
        }
        try {
            AMDirectory.close(AMDirectory.connect(userDN, password));
            token = new SSOToken(userDN, password);
            status = Status.SUCCESS;
        } catch (LDAPException e) {
            status = Status.FAILED;
        }
    }

    public SSOToken getSSOToken() throws LoginException {
        if (status != Status.SUCCESS) {
            throw new LoginException("Not signed in: " + status);
        }
        return token;
    }

    /** The DN of the one user with that uid in the organisation, looked up as the admin. */
    private String findUser(String uid) {
        try {
            SSOToken admin = new SSOToken((String) new AdminDNAction().run(),
                                          (String) new AdminPasswordAction().run());
            // "/" names no organisation here, unlike in the store connection
            String orgDN = orgName.equals("/") ? null
                : new AMStoreConnection(admin).getOrganizationDN(orgName, null);
            return orgDN == null ? null
                : AMOrganization.findUser(new AMDirectory(admin), orgDN, uid, true);
        } catch (AMException e) {
            return null;
        } catch (SSOException e) {
            return null;
        }
    }
}
