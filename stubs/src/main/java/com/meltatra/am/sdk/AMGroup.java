// Stand-in for the identity SDK's group: a static (groupOfUniqueNames) or dynamic
// (groupOfURLs) group entry.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;
import com.sun.identity.sm.SchemaType;

import java.util.Iterator;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class AMGroup extends AMObject {

    AMGroup(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    SchemaType serviceType() {
        return SchemaType.GROUP;
    }

    /** Makes the given groups (DNs) members of this group. */
    public void addNestedGroups(Set groupDNs) throws AMException, SSOException {
        Set members = AMObject.lower(getAttribute("uniquemember"));
        LDAPModificationSet mods = new LDAPModificationSet();
        for (Iterator it = groupDNs.iterator(); it.hasNext();) {
            String member = (String) it.next();
            if (dir.read(member) == null) {
                throw new AMException("Group not found: " + member, "");
            }
            if (!members.contains(member.toLowerCase())) {
                mods.add(LDAPModification.ADD, new LDAPAttribute("uniquemember", member));
            }
        }
        dir.modify(dn, mods);
    }
}
