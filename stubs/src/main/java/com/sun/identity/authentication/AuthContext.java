// Stand-in for the identity SDK's sign-in context. Sign-in is not rebuilt: the "LDAP" module
// asks for a name and a password, finds the user by uid inside the organisation (a DN, or a
// mail domain mapped by sunpreferreddomain/associateddomain) and binds as that user; the
// session token carries the bound user's DN.
package com.sun.identity.authentication;

import com.meltatra.am.util.SystemProperties;
import com.meltatra.sso.SSOToken;
import com.sun.identity.security.AdminDNAction;
import com.sun.identity.security.AdminPasswordAction;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv2;
import netscape.ldap.util.DN;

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
        LDAPConnection conn = new LDAPConnection();
        try {
            conn.connect(host(), port(), userDN, password);
            token = new SSOToken(userDN, password);
            status = Status.SUCCESS;
        } catch (LDAPException e) {
            status = Status.FAILED;
        } finally {
            disconnect(conn);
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
        LDAPConnection conn = new LDAPConnection();
        try {
            conn.connect(host(), port(), (String) new AdminDNAction().run(),
                         (String) new AdminPasswordAction().run());
            String orgDN = orgName;
            if (orgName.indexOf('=') < 0) {
                orgDN = null;
                String value = escape(orgName);
                LDAPSearchResults res = conn.search(rootSuffix(), LDAPv2.SCOPE_SUB,
                    "(&(objectclass=organization)(|(sunpreferreddomain=" + value
                    + ")(associateddomain=" + value + ")))", new String[] { "1.1" }, false);
                if (res.hasMoreElements()) {
                    orgDN = res.next().getDN();
                }
            }
            if (orgDN == null) {
                return null;
            }
            String orgNorm = new DN(orgDN).toRFCString().toLowerCase();
            LDAPSearchResults res = conn.search(orgDN, LDAPv2.SCOPE_SUB,
                "(&(objectclass=inetorgperson)(uid=" + escape(uid) + "))",
                new String[] { "1.1" }, false);
            String found = null;
            while (res.hasMoreElements()) {
                String dn = res.next().getDN();
                if (inOrganization(dn, orgNorm)) {
                    if (found != null) {
                        return null;
                    }
                    found = dn;
                }
            }
            return found;
        } catch (LDAPException e) {
            return null;
        } finally {
            disconnect(conn);
        }
    }

    /** True when no o= RDN stands between the entry and the organisation. */
    private static boolean inOrganization(String dn, String orgNorm) {
        DN entry = new DN(dn);
        for (DN parent = entry.getParent(); parent != null && parent.countRDNs() > 0;
             parent = parent.getParent()) {
            if (parent.toRFCString().toLowerCase().equals(orgNorm)) {
                return true;
            }
            String[] rdns = parent.explodeDN(false);
            if (rdns[0].toLowerCase().startsWith("o=")) {
                return false;
            }
        }
        return false;
    }

    private static String escape(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String host() {
        String host = SystemProperties.get("com.meltatra.am.directory.host");
        return host == null ? "127.0.0.1" : host.trim();
    }

    private static int port() {
        String port = SystemProperties.get("com.meltatra.am.directory.port");
        return port == null ? 389 : Integer.parseInt(port.trim());
    }

    private static String rootSuffix() {
        String root = SystemProperties.get("com.meltatra.am.rootsuffix");
        return root == null ? "o=example.com" : root.trim();
    }

    private static void disconnect(LDAPConnection conn) {
        try {
            conn.disconnect();
        } catch (LDAPException e) {
            // not connected
        }
    }
}
