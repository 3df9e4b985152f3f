// Stand-in for the identity SDK's service schema: the attributes one service defines for one
// schema type (global, organization, domain, user or group).
package com.sun.identity.sm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServiceSchema {

    private final String statusAttribute;
    private final Map attributes = new LinkedHashMap(); // name -> AttributeSchema

    ServiceSchema(String statusAttribute) {
        this.statusAttribute = statusAttribute;
    }

    void add(AttributeSchema as) {
        attributes.put(as.getName(), as);
    }

    public Set getAttributeSchemaNames() {
        return new HashSet(attributes.keySet());
    }

    public Set getAttributeSchemas() {
        return new HashSet(attributes.values());
    }

    /** Attribute name -> default values (a Set, possibly empty). */
    public Map getAttributeDefaults() {
        Map defaults = new HashMap();
        for (Iterator it = attributes.values().iterator(); it.hasNext();) {
            AttributeSchema as = (AttributeSchema) it.next();
            defaults.put(as.getName(), as.getDefaultValues());
        }
        return defaults;
    }

    /** The attribute holding the service's status on an entry, or null. */
    public String getStatusAttribute() {
        return statusAttribute;
    }
}
