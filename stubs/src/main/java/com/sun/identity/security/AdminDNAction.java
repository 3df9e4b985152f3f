// Stand-in for the identity SDK's privileged action that yields the admin bind DN.
package com.sun.identity.security;

import com.meltatra.am.util.SystemProperties;

import java.security.PrivilegedAction;

public class AdminDNAction implements PrivilegedAction {

    public Object run() {
        return SystemProperties.get("com.meltatra.am.admin.dn");
    }
}
