/*
 * Holds the application-wide constants: literal separators, status words, tab numbers,
 * search-condition names, resource locations and the byte-to-megabyte factor. Every member is a
 * public static final field with no behaviour, and the String and numeric ones are compile-time
 * constants that Java copies into each class reading them, so a changed value reaches a caller
 * only after that caller is recompiled.
 */
package com.sun.comm.da.common;

import java.util.Locale;

/**
 * The class with Constants for the Application.
 */

public class DAGUIConstants
{
  public static final String TRUE = "true";
  public static final String FALSE = "false";
  public static final int SUCCESS = 0;
  public static final int FAILURE = -1;

  public static final String QUERY_START_SEPARATOR = "?";
  public static final String QUERY_NAMEVALUE_SEPARATOR = "=";
  public static final String QUERY_PARAMETER_SEPARATOR = "&";


  public static final String BLANK = "";
  public static final String EQUAL = "=";
  public static final String AMP =  "&";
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
  
  public static final String PROPERTY_ADD_NEW_USER_TO_GAB = "user.addNewUserToGAB";
  /**
   * One shared empty array; its length is fixed at zero, so returning it for an empty result needs
   * no new allocation.
   */
  public static final String[] ZERO_STRING_ARRAY = new String[0]; 
  public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

  /**
   * Relative path of the DA properties file.
   */
  public static final String DA_PROPERTIES_FILE
        = "/WEB-INF/classes/com/sun/comm/da/resources/daconfig.properties";

  /**
   * Resource Bundle base name to get the Localized resources from DA JAR.
   */
  public static final String RESOURCE_BUNDLE_BASE_NAME =
          "com.sun.comm.da.resources.Resources";
  /**
   * Same bundle id that DAGUIUtils.geti18nModel passes to CCI18N as a literal.
   */
  public static final String RESOURCE_BUNDLE_ID = "resources";
  
  /**
   * Dot.
   */
  public static final String DOT = ".";  
  
  public static final int TAB_ORGANIZATIONS = 1;
  public static final int TAB_ALL_SERVICE_PACKAGES = 2;
  public static final int TAB_SPO_PROPERTIES = 3;

  /**
   * Organization status
   */
  public static final String DOMAIN_STATUS_INACTIVE = "inactive";
  /**
   * The user status words below repeat these same three values, so a status string compares equal
   * under either set.
   */
  public static final String DOMAIN_STATUS_ACTIVE = "active";
  public static final String DOMAIN_STATUS_DELETED = "deleted";

  public static final String USER_STATUS_INACTIVE = "inactive";
  public static final String USER_STATUS_ACTIVE = "active";
  public static final String USER_STATUS_DELETED = "deleted";
  public static final String USER_STATUS_HOLD = "hold";
  
  /**
   * Scope for SPO information
   */
  public static final String APPLICATION_SCOPE_SPO = "SPOScope";
  
  /**
   * Search prefences
   */
  public static final String SEARCH_COND_BEGINS_WITH = "beginswith";
  /**
   * DAGUIUtils.constructSearchValue matches these four names case-insensitively: for the value
   * smith, beginswith gives smith*, endswith gives *smith, and both contains and doesnotcontain
   * give *smith*; any other condition leaves the escaped value unchanged.
   */
  public static final String SEARCH_COND_ENDS_WITH = "endswith";
  public static final String SEARCH_COND_CONTAINS = "contains";
  public static final String SEARCH_COND_DOES_NOT_CONTAIN = "doesnotcontain";
  
  public static final String KEY_ROLE_PREFIX = "role.";
  
  public static final String HELP_URL_PATH = "../help/";
  public static final String HELP_PAGE_PROPERTY_PREFIX = "help.";
  public static final String HELP_PAGE_DEFAULT = "help.default";
  public static final String PATH_SEPARATOR = "/";
  public static final String IMAP_ACCESS_ENABLED = "Enabled";
  public static final String IMAP_ACCESS_DISABLED = "Disabled";
  
  /**
   * Bytes per megabyte, 2^20, held as a double so the division keeps its fraction before flooring:
   * convertToMegaBytes(5242880) gives 5 and 1048575 gives 0; convertToBytes casts it to long
   * first, so 4096 gives 4294967296 without int overflow.
   */
  public static final double MEGA = 1048576;
}
