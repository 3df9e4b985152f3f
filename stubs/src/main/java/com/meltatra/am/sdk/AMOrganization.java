// Stand-in for the identity SDK's organization: an o=<name> entry. New sub-organizations get
// their people container, group container and organization admin role; services are
// registered in sunRegisteredServiceName; service templates (type 302) are entries
// cn=<service>,ou=services,<organization>.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchema;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class AMOrganization extends AMObject {

    static final String USER_FILTER = "(objectclass=inetorgperson)";
    static final String GROUP_FILTER =
        "(|(objectclass=groupofuniquenames)(objectclass=groupofurls))";
    static final String ORG_FILTER = "(objectclass=organization)";
    static final String PEOPLE_CONTAINER = "ou=People";
    static final String GROUP_CONTAINER = "ou=Group";
    static final String ADMIN_ROLE = "cn=Organization Admin Role";
    static final String REGISTERED = "sunregisteredservicename";
    static final int ORGANIZATION_TEMPLATE = 302;

    AMOrganization(AMDirectory dir, String dn) {
        super(dir, dn);
    }

    SchemaType serviceType() {
        return SchemaType.DOMAIN;
    }

    ServiceSchema ownSchema(ServiceSchemaManager ssm) {
        ServiceSchema schema = ssm.getSchema(SchemaType.DOMAIN);
        return schema != null ? schema : ssm.getSchema(SchemaType.ORGANIZATION);
    }

    /** Deletes the organization with everything below it. */
    public void delete() throws AMException, SSOException {
        dir.readExisting(dn);
        dir.delete(dn, true);
    }

    /** Creates o=<name> entries (name -> attributes) with their containers and admin role. */
    public Set createSubOrganizations(Map orgs) throws AMException, SSOException {
        Set created = new LinkedHashSet();
        for (Iterator it = orgs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String orgDN = "o=" + e.getKey() + "," + dn;
            Map attrs = entryAttributes((Map) e.getValue(), null, "top organization");
            attrs.put("o", single((String) e.getKey()));
            dir.add(orgDN, attrs, "474");
            Map pc = new HashMap();
            pc.put("objectclass", values("top organizationalunit"));
            dir.add(PEOPLE_CONTAINER + "," + orgDN, pc, "");
            Map gc = new HashMap();
            gc.put("objectclass", values("top organizationalunit"));
            dir.add(GROUP_CONTAINER + "," + orgDN, gc, "");
            Map role = new HashMap();
            role.put("objectclass", values("top ldapsubentry nsroledefinition"
                + " nssimpleroledefinition nsmanagedroledefinition"));
            role.put(AMRole.ROLE_TYPE, values("2"));
            dir.add(ADMIN_ROLE + "," + orgDN, role, "");
            created.add(new AMOrganization(dir, orgDN));
        }
        return created;
    }

    /** The user with that uid in this organization (not in its sub-organizations), or null. */
    public AMUser getUser(String uid, Object unused) throws AMException, SSOException {
        String found = findUser(dir, dn, uid, false);
        return found == null ? null : new AMUser(dir, found);
    }

    /**
     * The DN of the user with that uid in the organization, or null; when unique, also null
     * if the organization has more than one.
     */
    public static String findUser(AMDirectory dir, String orgDN, String uid, boolean unique)
            throws AMException, SSOException {
        Set dns = dir.searchDNs(orgDN, 2, "(&" + USER_FILTER + "(uid="
            + AMDirectory.escapePattern(uid).replace("*", "\\2a") + "))");
        String orgNorm = new netscape.ldap.util.DN(orgDN).toRFCString().toLowerCase();
        String found = null;
        for (Iterator it = dns.iterator(); it.hasNext();) {
            String userDN = (String) it.next();
            String[] rdns = new netscape.ldap.util.DN(userDN).explodeDN(false);
            // skip users of sub-organizations: no o= RDN between the user and this org
            boolean own = true;
            for (int i = 1; i < rdns.length && own; i++) {
                String tail = join(rdns, i);
                if (new netscape.ldap.util.DN(tail).toRFCString().toLowerCase().equals(orgNorm)) {
                    break;
                }
                if (rdns[i].toLowerCase().startsWith("o=")) {
                    own = false;
                }
            }
            if (own && !unique) {
                return userDN;
            } else if (own && found != null) {
                return null;
            } else if (own) {
                found = userDN;
            }
        }
        return found;
    }

    private static String join(String[] rdns, int from) {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < rdns.length; i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(rdns[i]);
        }
        return sb.toString();
    }

    public Set getPeopleContainers(int scope) throws AMException, SSOException {
        return dir.searchDNs(dn, scope, "(&(objectclass=organizationalunit)(ou=People))");
    }

    // ---- searches ------------------------------------------------------------------------

    public Set searchUsers(String pattern, Map avPairs, int scope)
            throws AMException, SSOException {
        return dir.searchDNs(dn, scope, AMDirectory.filter(USER_FILTER, "uid", pattern, avPairs));
    }

    public AMSearchResults searchUsers(String pattern, Map avPairs, AMSearchControl ctrl)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(USER_FILTER, "uid", pattern, avPairs), ctrl);
    }

    public AMSearchResults searchUsers(String pattern, Map avPairs, String template,
                                       AMSearchControl ctrl) throws AMException, SSOException {
        // The search template is ignored in this stub, which searches with the plain user filter;
        // the identity SDK takes the search filter from the named template.
        return searchUsers(pattern, avPairs, ctrl);
    }

    /** Users matching an LDAP filter. */
    public AMSearchResults searchUsers(AMSearchControl ctrl, String avFilter)
            throws AMException, SSOException {
        return dir.search(dn, "(&" + USER_FILTER + avFilter + ")", ctrl);
    }

    public Set searchGroups(String pattern, Map avPairs, int scope)
            throws AMException, SSOException {
        return dir.searchDNs(dn, scope, AMDirectory.filter(GROUP_FILTER, "cn", pattern, avPairs));
    }

    public AMSearchResults searchGroups(String pattern, Map avPairs, AMSearchControl ctrl)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(GROUP_FILTER, "cn", pattern, avPairs), ctrl);
    }

    /** Groups whose cn matches the pattern and that match an LDAP filter. */
    public AMSearchResults searchGroups(String pattern, AMSearchControl ctrl, String avFilter)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(GROUP_FILTER + avFilter, "cn", pattern, null), ctrl);
    }

    public Set searchSubOrganizations(String pattern, int scope)
            throws AMException, SSOException {
        return searchSubOrganizations(pattern, null, scope);
    }

    public Set searchSubOrganizations(String pattern, Map avPairs, int scope)
            throws AMException, SSOException {
        return dir.searchDNs(dn, scope, AMDirectory.filter(ORG_FILTER, "o", pattern, avPairs));
    }

    public AMSearchResults searchSubOrganizations(String pattern, Map avPairs,
                                                  AMSearchControl ctrl)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(ORG_FILTER, "o", pattern, avPairs), ctrl);
    }

    /** Sub-organizations whose o matches the pattern and that match an LDAP filter. */
    public AMSearchResults searchSubOrganizations(String pattern, AMSearchControl ctrl,
                                                  String avFilter)
            throws AMException, SSOException {
        return dir.search(dn, AMDirectory.filter(ORG_FILTER + avFilter, "o", pattern, null), ctrl);
    }

    // ---- services ------------------------------------------------------------------------

    public void registerService(String service, boolean createTemplate, boolean activate)
            throws AMException, SSOException {
        // The createTemplate and activate arguments are ignored in this stub, which only records
        // the name; the identity SDK also creates the service template and activates the service
        // when asked.
        String name = schemaManager(service).getName();
        if (lower(getRegisteredServiceNames()).contains(name.toLowerCase())) {
            return;
        }
        LDAPModificationSet mods = new LDAPModificationSet();
        mods.add(LDAPModification.ADD, new LDAPAttribute(REGISTERED, name));
        dir.modify(dn, mods);
    }

    public void unregisterService(String service) throws AMException, SSOException {
        Set registered = getRegisteredServiceNames();
        for (Iterator it = registered.iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (name.equalsIgnoreCase(service)) {
                LDAPModificationSet mods = new LDAPModificationSet();
                mods.add(LDAPModification.DELETE, new LDAPAttribute(REGISTERED, name));
                dir.modify(dn, mods);
                return;
            }
        }
        throw new AMException("Service " + service + " is not registered to " + dn, "");
    }

    public Set getRegisteredServiceNames() throws AMException, SSOException {
        return getAttribute(REGISTERED);
    }

    /** Assigns services; each must be registered to this organization first. */
    public void assignServices(Map services) throws AMException, SSOException {
        Set registered = lower(getRegisteredServiceNames());
        for (Iterator it = services.keySet().iterator(); it.hasNext();) {
            String service = (String) it.next();
            if (!registered.contains(service.toLowerCase())) {
                throw new AMException("Service " + service + " is not registered to " + dn, "");
            }
        }
        super.assignServices(services);
    }

    /** Creates (or replaces) the organization's template of a service. */
    public void createTemplate(int type, String service, Map attrs)
            throws AMException, SSOException {
        String templateDN = templateDN(type, service);
        if (dir.read("ou=services," + dn) == null) {
            Map container = new HashMap();
            container.put("objectclass", values("top organizationalunit"));
            dir.add("ou=services," + dn, container, "");
        }
        if (dir.read(templateDN) != null) {
            dir.delete(templateDN, false);
        }
        Map entry = attrs == null ? new HashMap() : new HashMap(attrs);
        entry.put("objectclass", values("top extensibleobject"));
        entry.put("cn", single(schemaManager(service).getName()));
        dir.add(templateDN, entry, "");
    }

    public AMTemplate getTemplate(String service, int type) throws AMException, SSOException {
        String templateDN = templateDN(type, service);
        if (dir.read(templateDN) == null) {
            throw new AMException("No template of " + service + " in " + dn, "");
        }
        return new AMTemplate(dir, templateDN);
    }

    private String templateDN(int type, String service) throws AMException, SSOException {
        if (type != ORGANIZATION_TEMPLATE) {
            throw new AMException("Unsupported template type " + type, "");
        }
        return "cn=" + schemaManager(service).getName() + ",ou=services," + dn;
    }

    static Set values(String spaceSeparated) {
        return new HashSet(Arrays.asList(spaceSeparated.split(" ")));
    }
}
