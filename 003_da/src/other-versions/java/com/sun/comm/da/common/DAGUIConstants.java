package com.sun.comm.da.common;

import java.util.Locale;

/**
 * General constants which are used by various modules of the UI.
**/

public class DAGUIConstants {

    // General strings
    public static final String TRUE        = "true";
    public static final String FALSE       = "false";
    
    // General constants
    public static final int    SUCCESS     = 0;
    public static final int    FAILURE     = -1;

    // URI Specific
    public static final String QUERY_START_SEPARATOR     = "?";
    public static final String QUERY_NAMEVALUE_SEPARATOR = "=";
    public static final String QUERY_PARAMETER_SEPARATOR = "&";
        
    // Some frequently used Chars/String values
    public static final String BLANK            = "";
    public static final String EQUAL            = "=";
    public static final String AMP              = "&";
    public static final String COMMA            = ",";
    public static final String SEMICOLON        = ";";
    public static final String DOLOR            = "$";
    public static final String DOUBLE_QUOT      = "\"";
    public static final String PLUS             = "+";
    public static final String MINUS            = "-";
    
    // Internal use String, concatenate list of IntStrings with this separator.
    public static final String INT_SEPARATOR    ="!!SEPARATOR!!";
    
    // String values for one and zero
    public static final String STRING_VALUE_ONE    = "1";
    public static final String STRING_VALUE_ZERO   = "0";

    // Some frequently used string vlaue
    public static final String ENABLED       = "enabled";
    public static final String DISABLED      = "disabled";

    // Configuration property names
    public static final String PROPERTY_ADD_NEW_USER_TO_GAB =
        "user.addNewUserToGAB";

    /**
     * The user-level key and the group-level key below differ only in their "user." and "group."
     * prefixes; the group constant's name carries a double underscore that callers must spell
     * exactly.
     */
    public static final String PROPERTY_SINGLE_SERVICE_PACKAGE =
        "user.singleServicePackage";
    public static final String PROPERTY__GROUP_SINGLE_SERVICE_PACKAGE =
        "group.singleServicePackage";

    // Zero length String array
    public static final String[] ZERO_STRING_ARRAY = new String[0];

    // Default name of organization model
    public static final String ORG_MODEL_INSTANCE_NAME     = "orgmodel";

    // Constant for Default locale
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    // resource "bundle key" for default locale
    public static final String DEFAULT_LOCALE_VALUE = "_default";

    // Path of the DA configuration properties file
    public static final String DA_PROPERTIES_FILE
        ="/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties";

    // Resource bundle base name
    public static final String RESOURCE_BUNDLE_BASE_NAME =
        "com.sun.comm.da.resources.Resources";

    public static final String RESOURCE_BUNDLE_ID ="resources";

    public static final String  DOT                 = ".";

    /**
     * Tab id's and general tab constants
     */

    // Organization Level Tabs
    public static final int TAB_ORGANIZATIONS          = 1;
    /**
     * Top-level tab ids are 1 to 3 and sub-organization ids start at 11, so the ranges stay apart;
     * a new tab id must not reuse a number already taken.
     */
    public static final int TAB_ALL_SERVICE_PACKAGES   = 2;
    public static final int TAB_SPO_PROPERTIES         = 3;

    // Tabs for Sub Organizations
    public static final int TAB_ORG_USERS              = 11;
    public static final int TAB_ORG_PROPERTIES         = 12;
    public static final int TAB_ORG_SERVICE_PACKAGES   = 13;
    public static final int TAB_ORG_CALENDAR_RESOURCES = 14;
    public static final int TAB_ORG_GROUPS             = 15;
    public static final int TAB_ORG_USER_SERVICE_PACKAGES   = 16;
    public static final int TAB_ORG_GROUP_SERVICE_PACKAGES  = 17;

    // Tabs for Service Packages of Organizations
    public static final int TAB_SP_USER_SERVICE_PACKAGES   = 18;
    public static final int TAB_SP_GROUP_SERVICE_PACKAGES  = 19;

    /**
     * Domain Status Strings
     */
    public static final String DOMAIN_STATUS_INACTIVE = "inactive";
    public static final String DOMAIN_STATUS_ACTIVE   = "active";
    public static final String DOMAIN_STATUS_DELETED  = "deleted";

    /**
     * User Status Strings
     */
    public static final String USER_STATUS_INACTIVE   = "inactive";
    public static final String USER_STATUS_ACTIVE     = "active";
    public static final String USER_STATUS_DELETED    = "deleted";
    public static final String USER_STATUS_HOLD       = "hold";

    /**
     * Group Status Strings
     */
    public static final String GROUP_STATUS_INACTIVE  = "inactive";
    public static final String GROUP_STATUS_ACTIVE    = "active";
    public static final String GROUP_STATUS_DELETED   = "deleted";

    /**
     * Resource Status Strings
     */
    public static final String RESOURCE_STATUS_INACTIVE  = "inactive";
    public static final String RESOURCE_STATUS_ACTIVE    = "active";
    public static final String RESOURCE_STATUS_DELETED   = "deleted";
    public static final String RESOURCE_STATUS_HOLD      = "hold";

    /**
     * Session related
     */
    // Application scope value for the SPO model.
    public static final String APPLICATION_SCOPE_SPO    = "SPOScope";

    // search condition constants
    public static final String SEARCH_COND_BEGINS_WITH     = "beginswith";
    public static final String SEARCH_COND_ENDS_WITH       = "endswith";
    public static final String SEARCH_COND_CONTAINS        = "contains";
    public static final String SEARCH_COND_DOES_NOT_CONTAIN= "doesnotcontain";

    /** Resource bundle search key for role names */
    public static final String KEY_ROLE_PREFIX              = "role.";

    /** URL used to display help for the admin console */
    public static final String HELP_URL_PATH = "../help/";

    public static final String HELP_PAGE_PROPERTY_PREFIX = "help.";

    public static final String HELP_PAGE_DEFAULT = "help.default";

    public static final String PATH_SEPARATOR = "/";


    /**
     * These differ from ENABLED and DISABLED only in the capital first letter, so string
     * comparisons that are case-sensitive will not treat them as equal.
     */
    public static final String IMAP_ACCESS_ENABLED = "Enabled";
    public static final String IMAP_ACCESS_DISABLED = "Disabled";

    /**
     * 1048576.0 is 1024 * 1024, so dividing a byte count by MEGA gives mebibytes as a double, e.g.
     * 5242880 / MEGA = 5.0.
     */
    public static final double MEGA = 1048576.0;
    /**
     * Various types of locales
     */
    public static final String[] AVAILABLE_POSTALADDRESS_TYPES  =
                                new String [] {"en", "ja"};

    // The value of unlimited users
    public static final String UNLIMITED_USERS = "unlimited";

    public static final String WIZARD_SUCCESS_MESG = "wizardSucessMesg";
    /** Used to filter Users with mailservice Activated.  */
    public static final String MAIL_SERVICE_SEARCH_FILTER = "mailservice";
    /** Used to filter Users with calendarservice Activated.  */
    public static final String CALENDAR_SERVICE_SEARCH_FILTER = "calendarservice";
}
