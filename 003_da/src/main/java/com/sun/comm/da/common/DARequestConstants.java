package com.sun.comm.da.common;

/**
 * Constant names used for RequestContext Manager.
**/

public class DARequestConstants {

    // Page navigation keys
    public static final String BACK_PAGE                      = "BACK_PAGE";
    public static final String FIRST_PAGE                     = "FIRST_PAGE";
    public static final String HELP_PAGE                      = "HELP_PAGE";

    public static final String LOGGING_OUT                    = "LOGGING_OUT";

    public static final String ERROR_MESG                     = "ERROR_MESG";

    // Current Organization Name and Tab ID
    public static final String CURRENT_ORGANIZATION           = "CURRENT_ORGANIZATION";
    public static final String CURRENT_TABID                  = "CURRENT_TABID";

    // Flags
    public static final String FLAG_REDIRECT_LOGIN            = "FLAG_REDIRECT_LOGIN";
    public static final String FLAG_SESSION_TIMEOUT           = "FLAG_SESSION_TIMEOUT";
    public static final String FLAG_ABORT_SERVICE             = "FLAG_ABORT_SERVICE";
    public static final String COMPARE_DATA                   = "COMPARE_DATA";

    // Selected tab.
    public static final String SELECTED_TAB                   = "SELECTED_TAB";

    // Current Organization DN.
    public static final String CURRENT_ORGANIZATION_DN        = "CURRENT_ORGANIZATION_DN";

    // Flow attribute prefix for Request Context values, e.g. _FLOW_<key>
    public static final String FLOW_ATTRIBUTE_PREFIX          = "_FLOW_";
    
    // Request Context Constant for "back to after advanced search" mode
    public static final String BACK_TO_AFTER_ADVANCED_SEARCH =
        "BACK_TO_AFTER_ADVANCED_SEARCH";

    // Request Context Constants relating to advanced search.
    public static final String ADVANCED_SEARCH_MODE =
        "ADVANCED_SEARCH_MODE";
    public static final String ADVANCED_SEARCH_RESULTS =
        "ADVANCED_SEARCH_RESULTS";
    public static final String ADVANCED_SEARCH_FILTER =
        "ADVANCED_SEARCH_FILTER";

    /**
     * Unlike the other keys, this value is lower case with underscores, so it should not be
     * written to match its constant name.
     */
    public static final String POPUP_WINDOW =
        "com_sun_web_ui_popup";
}
