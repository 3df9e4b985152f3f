// Stand-in for the identity SDK's directory object: one entry by DN. Attribute changes are
// staged by setAttributes/setStringAttribute and written by store(); services are object
// classes plus attributes from the service schema table, their status an attribute.
package com.meltatra.am.sdk;

import com.meltatra.sso.SSOException;
import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchema;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class AMObject {

    final AMDirectory dir;
    final String dn;
    private final Map staged = new HashMap();

    AMObject(AMDirectory dir, String dn) {
        this.dir = dir;
        this.dn = dn;
    }

    public String getDN() {
        return dn;
    }

    public boolean isExists() throws AMException, SSOException {
        return dir.read(dn) != null;
    }

    /** Attribute name (lower case) -> Set of values of the stored entry. */
    public Map getAttributes() throws AMException, SSOException {
        return dir.readExisting(dn);
    }

    /** The values of one attribute; an empty set when the entry has none. */
    public Set getAttribute(String name) throws AMException, SSOException {
        Set values = (Set) getAttributes().get(name.toLowerCase());
        return values == null ? new HashSet() : values;
    }

    /** The first value of one attribute; "" when the entry has none. */
    public String getStringAttribute(String name) throws AMException, SSOException {
        Set values = getAttribute(name);
        return values.isEmpty() ? "" : (String) values.iterator().next();
    }

    public void setAttributes(Map attrs) throws AMException, SSOException {
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Set values = e.getValue() == null ? new HashSet() : new HashSet((Set) e.getValue());
            staged.put(((String) e.getKey()).toLowerCase(), values);
        }
    }

    public void setStringAttribute(String name, String value)
            throws AMException, SSOException {
        Set values = new HashSet();
        values.add(value);
        staged.put(name.toLowerCase(), values);
    }

    /** Writes the staged attribute changes to the directory. */
    public void store() throws AMException, SSOException {
        if (staged.isEmpty()) {
            return;
        }
        dir.readExisting(dn);
        dir.replace(dn, staged);
        staged.clear();
    }

    public void delete() throws AMException, SSOException {
        dir.readExisting(dn);
        dir.delete(dn, false);
    }

    // ---- services ------------------------------------------------------------------------

    /** The schema type of this object's own service attributes. */
    SchemaType serviceType() {
        return SchemaType.USER;
    }

    ServiceSchemaManager schemaManager(String service) throws AMException, SSOException {
        try {
            return new ServiceSchemaManager(dir.getToken(), service, "1.0");
        } catch (SMSException e) {
            throw new AMException(e.getMessage(), "");
        }
    }

    Set serviceObjectClasses(ServiceSchemaManager ssm) {
        return (Set) ssm.getGlobalSchema().getAttributeDefaults().get("serviceObjectClasses");
    }

    ServiceSchema ownSchema(ServiceSchemaManager ssm) {
        return ssm.getSchema(serviceType());
    }

    /** The object classes and the schema's default values of services to add to an entry. */
    Map serviceAttributes(Map services) throws AMException, SSOException {
        Map attrs = new HashMap();
        Set ocs = new HashSet();
        attrs.put("objectclass", ocs);
        if (services == null) {
            return attrs;
        }
        for (Iterator it = services.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ServiceSchemaManager ssm = schemaManager((String) e.getKey());
            ocs.addAll(serviceObjectClasses(ssm));
            ServiceSchema schema = ownSchema(ssm);
            if (schema != null) {
                Map defaults = schema.getAttributeDefaults();
                for (Iterator d = defaults.entrySet().iterator(); d.hasNext();) {
                    Map.Entry de = (Map.Entry) d.next();
                    if (!((Set) de.getValue()).isEmpty()) {
                        attrs.put(((String) de.getKey()).toLowerCase(), de.getValue());
                    }
                }
            }
            if (e.getValue() != null) {
                for (Iterator a = ((Map) e.getValue()).entrySet().iterator(); a.hasNext();) {
                    Map.Entry ae = (Map.Entry) a.next();
                    attrs.put(((String) ae.getKey()).toLowerCase(), ae.getValue());
                }
            }
        }
        return attrs;
    }

    /** Adds each service's object classes and attributes (service name -> attribute map). */
    public void assignServices(Map services) throws AMException, SSOException {
        Map current = dir.readExisting(dn);
        Set currentOcs = lower((Set) current.get("objectclass"));
        Map attrs = serviceAttributes(services);
        LDAPModificationSet mods = new LDAPModificationSet();
        for (Iterator it = ((Set) attrs.remove("objectclass")).iterator(); it.hasNext();) {
            String oc = (String) it.next();
            if (!currentOcs.contains(oc.toLowerCase())) {
                mods.add(LDAPModification.ADD, new LDAPAttribute("objectclass", oc));
            }
        }
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Set values = (Set) e.getValue();
            if (values == null || values.isEmpty()) {
                continue;
            }
            mods.add(LDAPModification.REPLACE, new LDAPAttribute((String) e.getKey(),
                (String[]) values.toArray(new String[0])));
        }
        dir.modify(dn, mods);
    }

    /** Removes the services' object classes and their attributes from the entry. */
    public void unassignServices(Set services) throws AMException, SSOException {
        Map current = dir.readExisting(dn);
        Set currentOcs = lower((Set) current.get("objectclass"));
        LDAPModificationSet mods = new LDAPModificationSet();
        Set removed = new HashSet();
        for (Iterator it = services.iterator(); it.hasNext();) {
            ServiceSchemaManager ssm = schemaManager((String) it.next());
            for (Iterator oc = serviceObjectClasses(ssm).iterator(); oc.hasNext();) {
                String name = (String) oc.next();
                if (currentOcs.contains(name.toLowerCase()) && removed.add(name.toLowerCase())) {
                    mods.add(LDAPModification.DELETE, new LDAPAttribute("objectclass", name));
                }
            }
            ServiceSchema schema = ownSchema(ssm);
            if (schema == null) {
                continue;
            }
            for (Iterator a = schema.getAttributeSchemaNames().iterator(); a.hasNext();) {
                String name = ((String) a.next()).toLowerCase();
                if (current.containsKey(name) && removed.add(name)) {
                    mods.add(LDAPModification.DELETE, new LDAPAttribute(name));
                }
            }
        }
        dir.modify(dn, mods);
    }

    /** The services of this object's type whose object classes the entry holds. */
    public Set getAssignedServices() throws AMException, SSOException {
        Set ocs = lower((Set) dir.readExisting(dn).get("objectclass"));
        Set assigned = new HashSet();
        String[] names = ServiceSchemaManager.getServiceNames();
        for (int i = 0; i < names.length; i++) {
            ServiceSchemaManager ssm = schemaManager(names[i]);
            Set svcOcs = lower(serviceObjectClasses(ssm));
            if (ownSchema(ssm) != null && !svcOcs.isEmpty() && ocs.containsAll(svcOcs)) {
                assigned.add(names[i]);
            }
        }
        return assigned;
    }

    /** Replaces attributes of an assigned service. */
    public void modifyService(String service, Map attrs) throws AMException, SSOException {
        if (!getAssignedServices().contains(schemaManager(service).getName())) {
            throw new AMException("Service " + service + " is not assigned to " + dn, "");
        }
        dir.replace(dn, attrs);
    }

    /** The value of the service's status attribute; null when it has none. */
    public String getServiceStatus(String service) throws AMException, SSOException {
        ServiceSchema schema = ownSchema(schemaManager(service));
        String attr = schema == null ? null : schema.getStatusAttribute();
        if (attr == null) {
            return null;
        }
        Set values = (Set) dir.readExisting(dn).get(attr.toLowerCase());
        return values == null || values.isEmpty() ? null : (String) values.iterator().next();
    }

    /** Writes the service's status attribute (active, inactive, deleted, removed). */
    public void setServiceStatus(String service, String status)
            throws AMException, SSOException {
        ServiceSchema schema = ownSchema(schemaManager(service));
        String attr = schema == null ? null : schema.getStatusAttribute();
        if (attr == null) {
            throw new AMException("Service " + service + " has no status for " + dn, "");
        }
        dir.readExisting(dn);
        Map attrs = new HashMap();
        Set values = new HashSet();
        values.add(status);
        attrs.put(attr, values);
        dir.replace(dn, attrs);
    }

    /** The attributes of an entry to create: service attributes, then the given ones. */
    Map entryAttributes(Map attrs, Map services, String objectClasses)
            throws AMException, SSOException {
        Map entry = serviceAttributes(services);
        Set ocs = (Set) entry.get("objectclass");
        if (attrs != null) {
            for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String name = ((String) e.getKey()).toLowerCase();
                if (name.equals("objectclass")) {
                    ocs.addAll((Set) e.getValue());
                } else {
                    entry.put(name, e.getValue());
                }
            }
        }
        ocs.addAll(java.util.Arrays.asList(objectClasses.split(" ")));
        return entry;
    }

    /** Rejects a mail address that is not local-part@domain (SDK code 976). */
    static void checkMail(Map attrs) throws AMException {
        Set values = (Set) attrs.get("mail");
        for (Iterator it = values == null ? null : values.iterator();
             it != null && it.hasNext();) {
            String addr = (String) it.next();
            int at = addr.indexOf('@');
            if (at <= 0 || at != addr.lastIndexOf('@') || at == addr.length() - 1
                || addr.indexOf(' ') >= 0) {
                throw new AMException("Malformed mail address: " + addr, "976");
            }
        }
    }

    static Set single(String value) {
        Set values = new HashSet();
        values.add(value);
        return values;
    }

    static Set lower(Set values) {
        Set lower = new HashSet();
        if (values != null) {
            for (Iterator it = values.iterator(); it.hasNext();) {
                lower.add(((String) it.next()).toLowerCase());
            }
        }
        return lower;
    }
}
