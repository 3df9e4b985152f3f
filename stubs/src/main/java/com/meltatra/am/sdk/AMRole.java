// Stand-in for the identity SDK's role: a role definition entry whose holders carry its DN in
// nsroledn; the role type (1 top-level admin, 2 organization admin) is roletype.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AMRole extends AMObject {

    static final String ROLE_TYPE = "roletype";

    AMRole(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    public int getRoleType() throws AMException, SSOException {
        String type = getStringAttribute(ROLE_TYPE);
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            throw new AMException("Role " + dn + " has no valid role type: " + type, "");
        }
    }

    /** DNs of the holders of this role whose uid matches the pattern, below the role's parent. */
    public Set searchUsers(String pattern, int scope) throws AMException, SSOException {
        dir.readExisting(dn);
        String parent = new netscape.ldap.util.DN(dn).getParent().toString();
        Map avPairs = new HashMap();
        Set values = new HashSet();
        values.add(dn);
        avPairs.put("nsroledn", values);
        return dir.searchDNs(parent, scope,
            AMDirectory.filter(AMOrganization.USER_FILTER, "uid", pattern, avPairs));
    }
}
