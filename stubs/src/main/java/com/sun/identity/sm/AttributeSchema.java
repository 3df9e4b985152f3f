// Stand-in for the identity SDK's attribute schema: one attribute of a service schema.
package com.sun.identity.sm;

import java.util.HashSet;
import java.util.Set;

public class AttributeSchema {

    private final String name;
    private final Set defaults;
    private final String any;

    AttributeSchema(String name, Set defaults, String any) {
        this.name = name;
        this.defaults = defaults;
        this.any = any;
    }

    public String getName() {
        return name;
    }

    /** The default values (a copy; empty when the attribute has none). */
    public Set getDefaultValues() {
        return new HashSet(defaults);
    }

    /** The schema's "any" tokens, '|' separated ("required" or "optional"). */
    public String getAny() {
        return any;
    }
}
