// Stand-in for the identity SDK's configuration reader: a system property when set, else the
// value in the bundled AMConfig.properties (directory host, port and admin credentials).
package com.meltatra.am.util;

import java.io.InputStream;
import java.util.Properties;

public class SystemProperties {

    private static final Properties config = new Properties();

    static {
        try (InputStream in = SystemProperties.class.getClassLoader()
                .getResourceAsStream("AMConfig.properties")) {
            if (in != null) {
                config.load(in);
            }
        } catch (Exception e) {
            System.err.println("SystemProperties: cannot read AMConfig.properties: " + e);
        }
    }

    public static String get(String key) {
        String value = System.getProperty(key);
        return value != null ? value : config.getProperty(key);
    }
}
