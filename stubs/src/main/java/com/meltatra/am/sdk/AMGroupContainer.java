// Stand-in for the identity SDK's group container: the ou=Group entry that static and
// dynamic groups are created in.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;

import java.util.Map;
import java.util.Set;

public class AMGroupContainer extends AMObject {

    AMGroupContainer(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    /** Creates cn=<name> as a groupOfUniqueNames with the attributes and services given. */
    public AMGroup createStaticGroup(String name, Map attrs, Map services)
            throws AMException, SSOException {
        return create(name, "top groupofuniquenames", attrs, services);
    }

    /** Creates cn=<name> as a groupOfURLs (members from memberurl). */
    public AMGroup createDynamicGroup(String name, Map attrs, Map services)
            throws AMException, SSOException {
        return create(name, "top groupofurls", attrs, services);
    }

    private AMGroup create(String name, String objectClasses, Map attrs, Map services)
            throws AMException, SSOException {
        String groupDN = "cn=" + name + "," + dn;
        AMGroup group = new AMGroup(dir, groupDN);
        Map entry = group.entryAttributes(attrs, services, objectClasses);
        entry.put("cn", single(name));
        checkMail(entry);
        dir.add(groupDN, entry, "473");
        return group;
    }

    public Set searchGroups(String pattern, Map avPairs, int scope)
            throws AMException, SSOException {
        return dir.searchDNs(dn, scope,
            AMDirectory.filter(AMOrganization.GROUP_FILTER, "cn", pattern, avPairs));
    }

    public AMSearchResults searchGroups(String pattern, Map avPairs, String template,
                                        AMSearchControl ctrl) throws AMException, SSOException {
        return dir.search(dn,
            AMDirectory.filter(AMOrganization.GROUP_FILTER, "cn", pattern, avPairs), ctrl);
    }
}
