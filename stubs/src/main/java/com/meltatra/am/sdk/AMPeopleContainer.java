// Stand-in for the identity SDK's people container: the ou=People entry holding users
// (uid=<id>, inetOrgPerson) and calendar resources (uid=<id>, icsCalendarResource).
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AMPeopleContainer extends AMObject {

    static final String RESOURCE_FILTER = "(objectclass=icscalendarresource)";

    AMPeopleContainer(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    /** Creates uid=<uid> with the attributes and the services (name -> attributes) given. */
    public AMUser createUser(String uid, Map attrs, Map services)
            throws AMException, SSOException {
        String userDN = "uid=" + uid + "," + dn;
        AMUser user = new AMUser(dir, userDN);
        Map entry = user.entryAttributes(attrs, services,
            "top person organizationalperson inetorgperson inetuser");
        entry.put("uid", single(uid));
        checkMail(entry);
        try {
            dir.add(userDN, entry, "328");
        } catch (AMException e) {
            // an entry left marked deleted (awaiting purge) is reported as such
            Map old = "328".equals(e.getErrorCode()) ? dir.read(userDN) : null;
            if (old != null && (hasValue(old, "inetuserstatus", "deleted")
                                || hasValue(old, "mailuserstatus", "deleted"))) {
                throw new AMException("User " + uid + " conflicts with a deleted user", "329",
                                      e.getLDAPException());
            }
            throw e;
        }
        return user;
    }

    private static boolean hasValue(Map attrs, String name, String value) {
        Set values = (Set) attrs.get(name);
        return values != null && lower(values).contains(value);
    }

    /** Creates resources uid=<name> (name -> attributes). */
    public Set createResources(Map resources) throws AMException, SSOException {
        Set created = new LinkedHashSet();
        for (Iterator it = resources.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            String resourceDN = "uid=" + name + "," + dn;
            AMResource resource = new AMResource(dir, resourceDN);
            Map entry = resource.entryAttributes((Map) e.getValue(), null,
                "top icscalendarresource");
            entry.put("uid", single(name));
            dir.add(resourceDN, entry, "462");
            created.add(resource);
        }
        return created;
    }

    /** DNs of the resources whose uid matches the pattern (scope 1 or 2). */
    public Set searchResources(String pattern, int scope, Object template, Map avPairs)
            throws AMException, SSOException {
        return dir.searchDNs(dn, scope,
            AMDirectory.filter(RESOURCE_FILTER, "uid", pattern, avPairs));
    }

    public AMSearchResults searchResources(String pattern, Map avPairs, String template,
                                           AMSearchControl ctrl)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(RESOURCE_FILTER, "uid", pattern, avPairs), ctrl);
    }

    /** Resources whose uid matches the pattern and that match an LDAP filter. */
    public AMSearchResults searchResources(String pattern, AMSearchControl ctrl, String avFilter)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(RESOURCE_FILTER + avFilter, "uid", pattern, null), ctrl);
    }
}
