// Stand-in for the identity SDK's debug log: named instances writing errors to stderr.
package com.meltatra.am.util;

import java.util.HashMap;
import java.util.Map;

public class Debug {

    private static final Map instances = new HashMap();
    private final String name;

    private Debug(String name) {
        this.name = name;
    }

    public static synchronized Debug getInstance(String name) {
        Debug d = (Debug) instances.get(name);
        if (d == null) {
            d = new Debug(name);
            instances.put(name, d);
        }
        return d;
    }

    public void error(String msg) {
        System.err.println(name + ": ERROR: " + msg);
    }
}
