/*
 * Shared string, number and locale constants for the administration GUI. They cover true/false and
 * enabled/disabled words, URL query separators, the config file path and resource bundle names,
 * tab numbers, domain and user status words, search condition keywords, help path pieces, IMAP
 * access words and a byte-to-megabyte factor.
 */
package com.sun.comm.da.common;

import java.util.Locale;

public class DAGUIConstants {
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * Integer status codes: zero means success and minus one means failure.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    /**
     * Used to join query strings, for example "?" then "a" "=" "1" "&" "b" "=" "2" gives
     * "?a=1&b=2".
     */
    public static final String QUERY_START_SEPARATOR = "?";
    public static final String QUERY_NAMEVALUE_SEPARATOR = "=";
    public static final String QUERY_PARAMETER_SEPARATOR = "&";
    public static final String BLANK = "";
    public static final String EQUAL = "=";
    public static final String AMP = "&";
    public static final String COMMA = ",";
    public static final String SEMICOLON = ";";
    public static final String DOLOR = "$";
    public static final String DOUBLE_QUOT = "\"";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String STRING_VALUE_ONE = "1";
    public static final String STRING_VALUE_ZERO = "0";
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    //CHECKSTYLE:OFF
    public static final String PROPERTY_ADD_NEW_USER_TO_GAB =
        "user.addNewUserToGAB";
    public static final String PROPERTY_SINGLE_SERVICE_PACKAGE =
        "user.singleServicePackage";
    //CHECKSTYLE:ON
    public static final String [] ZERO_STRING_ARRAY = new String[0];

    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    /**
     * Spelled with a leading underscore, unlike DEFAULT_LOCALE, which is a Locale object.
     */
    public static final String DEFAULT_LOCALE_VALUE = "_default";
    public static final String DA_PROPERTIES_FILE =
        "/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties";

    /**
     * The bundle id "resources" below is the same id that DAGUIException passes to CCI18N.
     */
    public static final String RESOURCE_BUNDLE_BASE_NAME =
                            "com.sun.comm.da.resources.Resources";
    public static final String RESOURCE_BUNDLE_ID = "resources";

    /**
     * The same dot that DAGUIException puts between the module and the error code.
     */
    public static final String DOT = ".";

    /**
     * The tabs are numbered 1 to 3, so the values must stay distinct.
     */
    public static final int TAB_ORGANIZATIONS = 1;
    public static final int TAB_ALL_SERVICE_PACKAGES = 2;
    public static final int TAB_SPO_PROPERTIES = 3;

    /**
     * Domain and user statuses share the words "inactive", "active" and "deleted"; only users have
     * "hold".
     */
    public static final String DOMAIN_STATUS_INACTIVE = "inactive";
    public static final String DOMAIN_STATUS_ACTIVE = "active";
    public static final String DOMAIN_STATUS_DELETED = "deleted";

    public static final String USER_STATUS_INACTIVE = "inactive";
    public static final String USER_STATUS_ACTIVE = "active";
    public static final String USER_STATUS_DELETED = "deleted";
    public static final String USER_STATUS_HOLD = "hold";

    public static final String APPLICATION_SCOPE_SPO = "SPOScope";

    /**
     * Keywords for the text-matching mode of a search condition.
     */
    public static final String SEARCH_COND_BEGINS_WITH = "beginswith";
    public static final String SEARCH_COND_ENDS_WITH = "endswith";
    public static final String SEARCH_COND_CONTAINS = "contains";
    public static final String SEARCH_COND_DOES_NOT_CONTAIN = "doesnotcontain";

    public static final String KEY_ROLE_PREFIX = "role.";

    /**
     * Both help property names below begin with the same "help." prefix.
     */
    public static final String HELP_URL_PATH = "../help/";
    public static final String HELP_PAGE_PROPERTY_PREFIX = "help.";
    public static final String HELP_PAGE_DEFAULT = "help.default";
    public static final String PATH_SEPARATOR = "/";

    /**
     * These are capitalised, unlike the lower-case ENABLED and DISABLED above.
     */
    public static final String IMAP_ACCESS_ENABLED = "Enabled";
    public static final String IMAP_ACCESS_DISABLED = "Disabled";

    /**
     * The value is 1048576.0 as a double, so dividing a byte count gives fractional megabytes, for
     * example 1572864 / MEGA = 1.5.
     */
    public static final double MEGA = 1024.0 * 1024.0;

    /**
     * Holds two language codes.
     */
    public static final String[] AVAILABLE_POSTALADDRESS_TYPES = {"en", "ja"};
    public static final String UNLIMITED_USERS = "unlimited";
}
