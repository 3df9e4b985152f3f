/*
 * Collects the shared literals for the organization management screens and data access code: flag
 * and status strings, query and separator tokens, property and resource names, tab identifiers,
 * search conditions and a size factor. The class holds only public static final fields and no
 * methods, so callers read values directly as DAGUIConstants fields, with no state and no call
 * order to keep.
 */
package com.sun.comm.da.common;

import java.util.Locale;

/**
 *
 * <p>This class has all the constants which are used
 *  in the Organization Management - Presentation and data access layers.</p>
 *
 */

public class DAGUIConstants {

    /**
     * These are lowercase, matching what Boolean.toString returns, and string equals is
     * case-sensitive, so "True" would not match.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Zero marks success and minus one failure, both as int values.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    public static final String QUERY_START_SEPARATOR = "?";
    public static final String QUERY_NAMEVALUE_SEPARATOR = "=";
    public static final String QUERY_PARAMETER_SEPARATOR = "&";

    public static final String BLANK = "";
    /**
     * Holds the same text as QUERY_NAMEVALUE_SEPARATOR, and AMP holds the same text as
     * QUERY_PARAMETER_SEPARATOR, so each pair compares equal under equals.
     */
    public static final String EQUAL = "=";
    public static final String AMP = "&";
    public static final String COMMA = ",";
    public static final String SEMICOLON = ";";
    public static final String DOLOR = "$";
    public static final String DOUBLE_QUOT = "\"";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String INT_SEPARATOR = "!!SEPARATOR!!";
    public static final String STRING_VALUE_ONE = "1";
    public static final String STRING_VALUE_ZERO = "0";

    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";


    public static final String PROPERTY_ADD_NEW_USER_TO_GAB =
            "user.addNewUserToGAB";

    public static final String PROPERTY_SINGLE_SERVICE_PACKAGE =
            "user.singleServicePackage";

    public static final String PROPERTY__GROUP_SINGLE_SERVICE_PACKAGE =
            "group.singleServicePackage";

    /**
     * Has length zero, so it has no elements to change and one instance can serve wherever an
     * empty String array is needed.
     */
    public static final String[] ZERO_STRING_ARRAY = new String[0];

    public static final String ORG_MODEL_INSTANCE_NAME = "orgmodel";

    /**
     * Locale.ENGLISH has the language "en" and no country.
     */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    public static final String DEFAULT_LOCALE_VALUE = "_default";

    /**
     * Rooted at /WEB-INF, and points into the same com/sun/comm/da/resources folder that
     * RESOURCE_BUNDLE_BASE_NAME names in dotted form.
     */
    public static final String DA_PROPERTIES_FILE =
            "/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties";

    public static final String RESOURCE_BUNDLE_BASE_NAME =
            "com.sun.comm.da.resources.Resources";

    public static final String RESOURCE_BUNDLE_ID = "resources";

    public static final String DOT = ".";

    /**
     * Tab ids take the values 1 to 3 here and 11 to 19 below, with no value repeated.
     */
    public static final int TAB_ORGANIZATIONS = 1;

    public static final int TAB_ALL_SERVICE_PACKAGES = 2;

    public static final int TAB_SPO_PROPERTIES = 3;

    public static final int TAB_ORG_USERS = 11;

    public static final int TAB_ORG_PROPERTIES = 12;

    public static final int TAB_ORG_SERVICE_PACKAGES = 13;

    public static final int TAB_ORG_CALENDAR_RESOURCES = 14;

    public static final int TAB_ORG_GROUPS = 15;

    public static final int TAB_ORG_USER_SERVICE_PACKAGES = 16;

    public static final int TAB_ORG_GROUP_SERVICE_PACKAGES = 17;

    public static final int TAB_SP_USER_SERVICE_PACKAGES = 18;

    public static final int TAB_SP_GROUP_SERVICE_PACKAGES = 19;

    /**
     * The domain, user, group and resource status groups reuse the strings "inactive", "active"
     * and "deleted", so a value from one group equals its match in another; only the user and
     * resource groups add "hold".
     */
    public static final String DOMAIN_STATUS_INACTIVE = "inactive";
    public static final String DOMAIN_STATUS_ACTIVE = "active";
    public static final String DOMAIN_STATUS_DELETED = "deleted";

    public static final String USER_STATUS_INACTIVE = "inactive";
    public static final String USER_STATUS_ACTIVE = "active";
    public static final String USER_STATUS_DELETED = "deleted";
    public static final String USER_STATUS_HOLD = "hold";

    public static final String GROUP_STATUS_INACTIVE = "inactive";
    public static final String GROUP_STATUS_ACTIVE  = "active";
    public static final String GROUP_STATUS_DELETED = "deleted";

    public static final String RESOURCE_STATUS_INACTIVE = "inactive";
    public static final String RESOURCE_STATUS_ACTIVE = "active";
    public static final String RESOURCE_STATUS_DELETED = "deleted";
    public static final String RESOURCE_STATUS_HOLD = "hold";


    public static final String APPLICATION_SCOPE_SPO = "SPOScope";

    public static final String SEARCH_COND_BEGINS_WITH = "beginswith";

    public static final String SEARCH_COND_ENDS_WITH = "endswith";

    public static final String SEARCH_COND_CONTAINS = "contains";

    public static final String SEARCH_COND_DOES_NOT_CONTAIN = "doesnotcontain";

    public static final String KEY_ROLE_PREFIX = "role.";

    public static final String HELP_URL_PATH = "../help/";

    public static final String HELP_PAGE_PROPERTY_PREFIX = "help.";

    /**
     * Equals HELP_PAGE_PROPERTY_PREFIX followed by "default".
     */
    public static final String HELP_PAGE_DEFAULT = "help.default";

    public static final String PATH_SEPARATOR = "/";

    /**
     * Capitalized, unlike ENABLED and DISABLED above, so the pairs differ under equals but match
     * under equalsIgnoreCase.
     */
    public static final String IMAP_ACCESS_ENABLED = "Enabled";
    public static final String IMAP_ACCESS_DISABLED = "Disabled";

    /**
     * 1024 * 1024 is computed in int as 1048576 and then widened to 1048576.0, so dividing a byte
     * count by it gives megabytes with a fraction, e.g. 1572864 / MEGA = 1.5.
     */
    public static final double MEGA = 1024 * 1024;

    public static final String[] AVAILABLE_POSTALADDRESS_TYPES =
            new String[]{ "en", "ja" };

    public static final String UNLIMITED_USERS = "unlimited";

    public static final String WIZARD_SUCCESS_MESG = "wizardSucessMesg";

    public static final String MAIL_SERVICE_SEARCH_FILTER = "mailservice";

    public static final String CALENDAR_SERVICE_SEARCH_FILTER = "calendarservice";
    /**
     * Held as one comma-separated string rather than an array; splitting on COMMA yields "ko" and
     * "ja", the same two-letter form that Locale.getLanguage returns.
     */
    public static final String NO_WRAP_LANGUAGES = "ko,ja";
}
