// Stand-in for the identity SDK's user: a uid=<id> entry; roles are its nsroledn values.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;

import java.util.Iterator;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class AMUser extends AMObject {

    AMUser(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    public Set getRoleDNs() throws AMException, SSOException {
        return getAttribute("nsroledn");
    }

    public void assignRole(String roleDN) throws AMException, SSOException {
        if (dir.read(roleDN) == null) {
            throw new AMException("Role not found: " + roleDN, "");
        }
        LDAPModificationSet mods = new LDAPModificationSet();
        mods.add(LDAPModification.ADD, new LDAPAttribute("nsroledn", roleDN));
        dir.modify(dn, mods);
    }

    public void removeRole(String roleDN) throws AMException, SSOException {
        for (Iterator it = getRoleDNs().iterator(); it.hasNext();) {
            String held = (String) it.next();
            if (held.equalsIgnoreCase(roleDN)) {
                LDAPModificationSet mods = new LDAPModificationSet();
                mods.add(LDAPModification.DELETE, new LDAPAttribute("nsroledn", held));
                dir.modify(dn, mods);
                return;
            }
        }
        throw new AMException("Role " + roleDN + " is not assigned to " + dn, "");
    }
}
