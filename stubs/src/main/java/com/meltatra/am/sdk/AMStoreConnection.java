// Stand-in for the identity SDK's store connection: the entry point of a session's directory
// work. It hands out objects by DN, maps mail domains to organizations (sunpreferreddomain or
// associateddomain), tells object types from object classes and purges deleted domains.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPv2;

public class AMStoreConnection {

    private final AMDirectory dir;

    public AMStoreConnection(SSOToken token) throws SSOException {
        dir = new AMDirectory(token);
    }

    public AMOrganization getOrganization(String dn) {
        return new AMOrganization(dir, dn);
    }

    public AMUser getUser(String dn) {
        return new AMUser(dir, dn);
    }

    public AMRole getRole(String dn) {
        return new AMRole(dir, dn);
    }

    public AMPeopleContainer getPeopleContainer(String dn) {
        return new AMPeopleContainer(dir, dn);
    }

    public AMGroupContainer getGroupContainer(String dn) {
        return new AMGroupContainer(dir, dn);
    }

    public AMResource getResource(String dn) {
        return new AMResource(dir, dn);
    }

    /**
     * This stub returns a plain AMGroup for static, dynamic and assignable dynamic groups alike;
     * the identity SDK returns a separate class for each kind.
     */
    public AMGroup getStaticGroup(String dn) {
        return new AMGroup(dir, dn);
    }

    public AMGroup getDynamicGroup(String dn) {
        return new AMGroup(dir, dn);
    }

    public AMObject getAssignableDynamicGroup(String dn) {
        return new AMGroup(dir, dn);
    }

    public AMEntity getEntity(String dn) {
        return new AMEntity(dir, dn);
    }

    public boolean isValidEntry(String dn) throws AMException, SSOException {
        return dir.read(dn) != null;
    }

    /**
     * The DN of the organization of a mail domain; null or "/" give the root suffix, an
     * existing DN is returned as it is. Null when no organization has that domain.
     */
    public String getOrganizationDN(String domain, Object rootPrefix)
            throws AMException, SSOException {
        if (domain == null || domain.equals("/")) {
            return AMDirectory.rootSuffix();
        }
        if (domain.indexOf('=') >= 0) {
            return dir.read(domain) != null ? domain : null;
        }
        String value = AMDirectory.escapePattern(domain).replace("*", "\\2a");
        Set dns = dir.searchDNs(AMDirectory.rootSuffix(), 2, "(&" + AMOrganization.ORG_FILTER
            + "(|(sunpreferreddomain=" + value + ")(associateddomain=" + value + ")))");
        return dns.isEmpty() ? null : (String) dns.iterator().next();
    }

    /**
     * The object type by object classes: 1 user, 2 organization, 10 static group, 11 dynamic
     * group, 12 assignable dynamic group, 21 resource; -1 for anything else.
     */
    public int getAMObjectType(String dn) throws AMException, SSOException {
        // Roles, people containers and group containers get -1 in this stub; the identity SDK
        // gives each of them a type of its own.
        Set ocs = AMObject.lower((Set) dir.readExisting(dn).get("objectclass"));
        if (ocs.contains("icscalendarresource")) {
            return 21;
        } else if (ocs.contains("inetorgperson") || ocs.contains("person")) {
            return 1;
        } else if (ocs.contains("organization")) {
            return 2;
        } else if (ocs.contains("assignablegroup")) {
            return 12;
        } else if (ocs.contains("groupofurls")) {
            return 11;
        } else if (ocs.contains("groupofuniquenames") || ocs.contains("groupofnames")) {
            return 10;
        }
        return -1;
    }

    /**
     * Removes the organizations of a domain marked deleted (inetdomainstatus) more than
     * graceDays days ago, with everything below them.
     */
    public void purge(String domain, int graceDays) throws AMException, SSOException {
        String value = AMDirectory.escapePattern(domain).replace("*", "\\2a");
        Map orgs = dir.search(AMDirectory.rootSuffix(), LDAPv2.SCOPE_SUB,
            "(&" + AMOrganization.ORG_FILTER + "(inetdomainstatus=deleted)"
            + "(|(sunpreferreddomain=" + value + ")(associateddomain=" + value + ")))",
            new String[] { "modifytimestamp", "createtimestamp" }, 0, 0);
        long limit = System.currentTimeMillis() - graceDays * 24L * 3600L * 1000L;
        for (Iterator it = orgs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Map attrs = (Map) e.getValue();
            Set stamp = (Set) attrs.get("modifytimestamp");
            if (stamp == null || stamp.isEmpty()) {
                stamp = (Set) attrs.get("createtimestamp");
            }
            if (stamp != null && !stamp.isEmpty()
                && generalizedTime((String) stamp.iterator().next()) > limit) {
                continue;
            }
            dir.delete((String) e.getKey(), true);
        }
    }

    private static long generalizedTime(String value) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(value.substring(0, 14)).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
