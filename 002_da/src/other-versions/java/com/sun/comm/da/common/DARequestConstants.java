/*
 * Names of the request attributes that pages share. Most values simply repeat the constant's own
 * name, so the attribute name matches the identifier. The exceptions are FLOW_ATTRIBUTE_PREFIX,
 * which is a prefix, and POPUP_WINDOW.
 */
package com.sun.comm.da.common;

/**
 * List of all request attributes used in this Application
 *
 */

public class DARequestConstants {

    public static final String BACK_PAGE =
        "BACK_PAGE";
    public static final String FIRST_PAGE =
        "FIRST_PAGE";
    public static final String HELP_PAGE =
        "HELP_PAGE";
    public static final String LOGGING_OUT =
        "LOGGING_OUT";
    public static final String ERROR_MESG =
        "ERROR_MESG";
    public static final String CURRENT_ORGANIZATION =
        "CURRENT_ORGANIZATION";
    /**
     * The three FLAG_ names below hold flags for redirecting to login, session timeout and
     * aborting service.
     */
    public static final String FLAG_REDIRECT_LOGIN =
        "FLAG_REDIRECT_LOGIN";
    public static final String FLAG_SESSION_TIMEOUT =
        "FLAG_SESSION_TIMEOUT";
    public static final String FLAG_ABORT_SERVICE =
        "FLAG_ABORT_SERVICE";
    public static final String COMPARE_DATA =
	    "COMPARE_DATA";
    public static final String SELECTED_TAB =
        "SELECTED_TAB";
    public static final String CURRENT_ORGANIZATION_DN =
        "CURRENT_ORGANIZATION_DN";
    /**
     * This value is only a prefix. For example, "_FLOW_" followed by "step" gives the attribute
     * name "_FLOW_step".
     */
    public static final String FLOW_ATTRIBUTE_PREFIX =
        "_FLOW_";
    //CHECKSTYLE:OFF
    public static final String BACK_TO_AFTER_ADVANCED_SEARCH =
        "BACK_TO_AFTER_ADVANCED_SEARCH";
    /**
     * Three names that belong to the advanced search, together with the return marker above.
     */
    public static final String ADVANCED_SEARCH_MODE =
        "ADVANCED_SEARCH_MODE";
    public static final String ADVANCED_SEARCH_RESULTS =
        "ADVANCED_SEARCH_RESULTS";
    public static final String ADVANCED_SEARCH_FILTER =
        "ADVANCED_SEARCH_FILTER";
    //CHECKSTYLE:ON
    public static final String POPUP_WINDOW = "com_sun_web_ui_popup";

}
