// Stand-in for the identity SDK's service schema types.
package com.sun.identity.sm;

public class SchemaType {

    /**
     * Only four types are defined in this stub; the identity SDK's SchemaType also has GLOBAL and
     * DYNAMIC.
     */
    public static final SchemaType ORGANIZATION = new SchemaType("Organization");
    public static final SchemaType DOMAIN = new SchemaType("Domain");
    public static final SchemaType USER = new SchemaType("User");
    public static final SchemaType GROUP = new SchemaType("Group");

    private final String name;

    private SchemaType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
