/*
 * Holds only constants; in an interface every field is implicitly public, static and final, so
 * other classes read them as SessionConstants.NAME or inherit them by implementing the interface.
 * All but six are strings naming keys, attribute names, object types, status values, prefixes or
 * class-name keys; the six user-type fields are Integer. Several different names carry the same
 * string, so a map lookup or equals test cannot tell them apart. When SmartLogWriter gets a null
 * or empty size it falls back to LOG_MAXSIZE_DEFAULT, reading the last character as the unit, so
 * "500K" becomes 500 × 1024 = 512000 bytes.
 */
package sun.comm.cli.server.util;

/**
 * This class stores all the session constants used
 *
 */

public interface SessionConstants {

    public static final String QUERY_STRING                 = "querystring";	
    public static final String USER_AGENT                   = "useragent";	
    public static final String ACCEPT_LANG                  = "acceptlang";	
    
    /**
     * The value "domain" is also held by OBJECT_TYPE_DOMAIN, PURGE_DOMAIN and
     * SEARCH_SP_LOCATION_ATTR_NAME. Used as keys in one map they hit the same entry, and changing
     * this literal leaves the others as they are.
     */
    public static final String DOMAIN                   = "domain";
    public static final String  ORGANIZATION            = "organization";
    /**
     * ORGANIZATION_ID is "orgid", while ATTR_ORG_ID further down is "attrorgid", so the two never
     * match each other.
     */
    public static final String  ORGANIZATION_ID         = "orgid";   
    public static final String USERNAME                 = "username";
    public static final String PASSWORD                 = "password";
    public static final String NEWPASSWORD		              = "newpassword";
    public static final String CONFIRMPASSWORD          = "confirmpassword";
   
    public static final String USER_TYPE                = "usertype";
    public static final String LDAP_VERSION             = "ldapversion";
    public static final String LDAP_SUFFIX              = "ldapsuffix";
    public static final String LDAP_DCSUFFIX            = "ldapdcsuffix";
    public static final String DATABASE_CACHE_CLASS     = "databasecache";
    public static final String SSOTOKEN                 = "ssotoken";
    public static final String LOGINIDSYMNAME           = "loginid";

     // add/delete/replace/search prefix 
    public static final String ADD_PREFIX      		= "add_"; 
    /**
     * Each prefix ends in an underscore, so a key built from it keeps that separator: "delete_" +
     * "services" gives "delete_services".
     */
    public static final String DELETE_PREFIX   		= "delete_"; 
    public static final String REPLACE_PREFIX  		= "replace_"; 
    /**
     * The search prefix is "srch_", not "search_". SEARCH_TEMPLATE, SEARCH_DOMAIN, SEARCH_SPNAMES,
     * SEARCH_SP_REFRESH and SEARCH_COUNT_SERVICE_PACKAGES all begin with it.
     */
    public static final String SEARCH_PREFIX           	= "srch_"; 
    /**
     * Each of these three equals its prefix plus "services", for example "add_" + "services" =
     * "add_services". They are written as separate literals, so editing a prefix above does not
     * change them.
     */
    public static final String SERVICES_TO_ADD 		= "add_services";
    public static final String SERVICES_TO_DELETE 	= "delete_services";
    public static final String SERVICES_TO_SEARCH 	= "srch_services";

    public static final String  VALUE_SEPARATOR          	= "valueSeparator";
    public static final String  DOMAIN_MAIL_SERVICE      	= "DomainMailService"; 
    public static final String  DOMAIN_CALENDAR_SERVICE  	= "DomainCalendarService";
    public static final String  USER_MAIL_SERVICE       	= "UserMailService";
    public static final String  USER_CALENDAR_SERVICE    	= "UserCalendarService";
    public static final String  GROUP_MAIL_SERVICE       	= "GroupMailService";
    /**
     * These two values use mixed case. String.equals is case-sensitive, so "iplanetamauthservice"
     * would not match.
     */
    public static final String  AUTH_CORE_SERVICE         	= "iPlanetAMAuthService";
    public static final String  AUTH_LDAP_SERVICE         	= "iPlanetAMAuthLDAPService";
    public static final String  OBJECT_TYPE_PROVIDERORG  	= "providerorg";
    public static final String  OBJECT_TYPE_BUSINESSORG  	= "businessorg";
    public static final String  OBJECT_TYPE_DOMAIN       	= "domain";
    public static final String  OBJECT_TYPE_USER         	= "user";
    public static final String  OBJECT_TYPE_GROUP        	= "group";
    public static final String  OBJECT_TYPE_RESOURCE     	= "resource";
    /**
     * The three status values are "active", "inactive" and "deleted" (DELETED_STATUS, further
     * down). All are lower-case literals.
     */
    public static final String  ACTIVE_STATUS            	= "active";
    public static final String  INACTIVE_STATUS          	= "inactive";
    /**
     * MAIL_SERVICE_OPTION equals ATTR_MAIL and MAIL_SERVICE ("mail"). CALENDAR_SERVICE_OPTION is
     * "cal", but CALENDAR_SERVICE is "calendar", so the mail pair matches and the calendar pair
     * does not.
     */
    public static final String  MAIL_SERVICE_OPTION      	= "mail";
    public static final String  CALENDAR_SERVICE_OPTION  	= "cal";
    public static final String  SERVICE_VERSION          	= "1.0";
    /**
     * These two are short options ("core", "ldap"), kept apart from the full service names
     * AUTH_CORE_SERVICE and AUTH_LDAP_SERVICE.
     */
    public static final String  AUTH_CORE_SERVICE_OPTION  	= "core";
    public static final String  AUTH_LDAP_SERVICE_OPTION  	= "ldap";    
    public static final String	DELETED_STATUS			= "deleted";
    public static final String 	TASK 				= "task";
    public static final String OBJECT_TYPE              	= "objecttype";
    public static final String DOMAIN_NAME              	= "domainname";
    public static final String DOMAIN_ORGANIZATION_RDN  	= "domainorganizationrdn";
 
    public static final String NAMING_ATTR              	= "namingattr";  

    // schema and servicepackage
    public static final String  SEARCH_TEMPLATE          	= "srch_template";
    public static final String  SEARCH_DOMAIN          		= "srch_domain";
    /**
     * PURGE_DOMAIN shares "domain" with DOMAIN, and PURGE_SERVICES shares "services" with
     * SERVICE_SCHEMAS.
     */
    public static final String  PURGE_DOMAIN          		= "domain";
    public static final String  PURGE_SERVICES       		= "services";
    public static final String  CALENDAR_VERSION         	= "cal_version";
    /**
     * Unlike most values here, this one is mixed case ("ReturnAttribute"), so a case-sensitive
     * match needs exactly this spelling.
     */
    public static final String 	RETURN_ATTRIBUTE_PREFIX		= "ReturnAttribute";    
    public static final String 	SCHEMA  			= "schema";  
    public static final String 	GRACE_PERIOD  			= "purgegrace";
    public static final String  SERVICE_SCHEMAS   		= "services";
    public static final String  SERVICE_STATUS_ATTRIBUTE   	= "statusattributes";
    
    /**
     * The calendar domain kinds are the two lower-case strings "legacy" and "hosted".
     */
    public static final String  CAL_LEGACY_DOMAIN		= "legacy";
    public static final String  CAL_HOSTED_DOMAIN		= "hosted";
    
    // classes to instantiate
    public static final String CLASS            		= "class";
    /**
     * These are lookup keys, not class names. The key strings differ in case: the first four are
     * lower-case, the last three mixed case ("ContextManager", "TaskUtil", "ConfigDS").
     */
    public static final String DATABASE_INTERFACE_CLASS         = "databaseinterface";
    public static final String PAB_DATABASE_INTERFACE_CLASS 	= "pabdatabaseinterface";
    public static final String DATABASE_CONN_MGR_CLASS  	= "databaseconnectionmanager";
    public static final String MONITOR_CLASS            	= "monitor";
    public static final String CONTEXT_MANAGER_CLASS    	= "ContextManager";
    public static final String TASK_UTIL_CLASS          	= "TaskUtil";
    public static final String CONFIG_DS_CLASS          	= "ConfigDS";
    
    /**
     * The ATTR_ values are lower-case attribute names. The exceptions are ATTR_MEMBEROF
     * ("memberOf"), and ATTR_ORG_ID, which is "attrorgid" rather than a bare name.
     */
    public static final String ATTR_UID                 	= "uid";
    public static final String ATTR_ORG_ID              	= "attrorgid";
    public static final String ATTR_MAIL                	= "mail";
    public static final String ATTR_MAILALTERNATEADDRESS	= "mailalternateaddress";
    public static final String ATTR_MAILEQUIVALENTADDRESS	= "mailequivalentaddress";
    public static final String ATTR_MAILHOST            	= "mailhost";
    public static final String ATTR_MAILMESSAGESTORE    	= "mailmessagestore";
    public static final String ATTR_PREFERREDMAILHOST   	= "preferredmailhost";
    public static final String ATTR_PREFERREDMAILMESSAGESTORE =  "preferredmailmessagestore";
    public static final String ATTR_SUNPREFERREDDOMAIN 		= "sunpreferreddomain";
    public static final String ATTR_ASSOCIATEDDOMAIN   		= "associateddomain";
    public static final String ATTR_MAILDOMAINREPORTADDRESS     = "maildomainreportaddress";
    public static final String ATTR_MAILDELIVERYOPTION          = "maildeliveryoption";
    public static final String ATTR_MAILFORWARDINGADDRESS       = "mailforwardingaddress";
    /**
     * The constant name says MAILPROGRAM, but the value is the longer "mailprogramdeliveryinfo".
     */
    public static final String ATTR_MAILPROGRAM         	= "mailprogramdeliveryinfo";
    public static final String ATTR_DEFAULTCALENDAR     	= "icscalendar";
    /**
     * ATTR_ROLEDN, ATTR_VOLINTERNALLOGIN and ATTR_MAILUSERSTATUS are plain lower-case strings like
     * the mail attributes above.
     */
    public static final String ATTR_ROLEDN				= "nsroledn";
    public static final String ATTR_VOLINTERNALLOGIN	        = "volinternallogin";
    public static final String ATTR_MAILUSERSTATUS		= "mailuserstatus";

    public static final String ATTR_SUNAVAILABLEDOMAINNAMES	= "sunavailabledomainnames";
    public static final String ATTR_INETDOMAINSEARCHFILTER	= "inetdomainsearchfilter";

    public static final String DN				     	= "dn";

    /* user Type */
    public static final Integer END_USER_TYPE       	= new Integer(1);
    /**
     * With END_USER_TYPE (1), the six user types are 1, 2, 4, 8, 16 and 32, each a distinct power
     * of two. An OR of any subset is unique; for example DEPT_ADMIN_TYPE | DOMAIN_ADMIN_TYPE = 2 |
     * 16 = 18. Each field is a separate Integer object, so compare with equals or intValue rather
     * than ==.
     */
    public static final Integer DEPT_ADMIN_TYPE     	= new Integer(2);
    public static final Integer DOMAIN_HELP_DESK_TYPE 	= new Integer(4);
    public static final Integer ISP_HELP_DESK_TYPE  	= new Integer(8);
    public static final Integer DOMAIN_ADMIN_TYPE   	= new Integer(16);
    public static final Integer SERVICE_ADMIN_TYPE  	= new Integer(32);
    
    // LDAP Info
    public static final String LDAP_CONN_POOL           = "ldapconnpool";
    /**
     * LDAP_PORT and LDAP_SSL_PORT are separate keys. So are the two credential pairs
     * UID_RES_DN/UID_RES_PW and LDAP_AUTH_DN/LDAP_AUTH_PW.
     */
    public static final String LDAP_RESULT_SIZE         = "ldapresultsize";     
    public static final String LDAP_HOST                = "ldaphost";
    public static final String LDAP_PORT                = "ldapport";
    public static final String UID_RES_DN               = "uidresdn";
    public static final String UID_RES_PW               = "uidrespw";
    public static final String LDAP_AUTH_DN             = "ldapauthdn";
    public static final String LDAP_AUTH_PW             = "ldapauthpw";
    public static final String LDAP_SSL_ENABLED         = "ldapssl";
    public static final String LDAP_SSL_PORT            = "ldapsslport";
    public static final String LDAP_SSL_CLASS           = "ldapsslsocketclass";
    public static final String LDAP_PROXY_AUTH          = "ldapproxyauth";
    public static final String LDAP_ENABLE_PASSWORD_RESET = "ldapenablepasswordreset";
    /**
     * The key string "ldapservertimeoffset" omits "zone", unlike the constant name.
     */
    public static final String LDAP_SERVER_TIMEZONE_OFFSET = "ldapservertimeoffset";
    public static final String LDAP_SERVER_OSTYPE = "ldapserverostype";
    public static final String UID_FORMAT               = "uidformat";
    public static final String DIT_STYLE                = "ditstyle";
    /**
     * DC_TREE ("dctree") and FLAT ("flat") follow the DIT_STYLE key as plain lower-case strings.
     */
    public static final String DC_TREE                  = "dctree";
    public static final String FLAT                     = "flat";
    public static final String LDAP_URL_ATTR            = "ldapurlattr";
    public static final String DOMAIN_ATTR              = "domainattr";
    public static final String DOMAIN_ALIAS_ATTR        = "domainaliasattr";
    public static final String CHAR_SET_ENCODING        = "charsetenc";

    public static final String SERVLET_RESOURCE_SET             = "servletresourceset";
    
    // LDAP Session info
    public static final String BUSINESS_ORG_DN          = "borgdn";
    public static final String AUTH_DOMAIN_DN           = "authdomaindn";
    public static final String SELF_DN                  = "selfdn";
    public static final String SELF_PASSWD              = "selfpasswd";
    /**
     * LDAP_ERR_NO is mixed case ("LDAPerrNo"), unlike the other lower-case session keys here.
     */
    public static final String LDAP_ERR_NO              = "LDAPerrNo";
    public static final String ISP_DN                   = "ispdn";
    public static final String DCROOT_DN        	= "dcrootdn"; 
    public static final String DOMAIN_DN                = "domaindn";
    public static final String DOMAIN_CONTAINER_DN      = "domaincontainerdn";
    public static final String NEW_DOMAIN_CONTAINER_DN  = "newdomaincontainerdn";
    public static final String DOMAIN_CONTAINER_NAME    = "domaincontainername";
    public static final String ADM_DEPT_DN              = "admdeptdn";
    public static final String DEPT_DN                  = "deptdn";
    public static final String FAMILY_GROUP_DN          = "familygroupdn";
    public static final String MAIL_LIST_DN             = "maillistdn";
    public static final String USER_DN                  = "userdn";
    public static final String ICS_RESOURCE_DN			= "icsresourcedn";
    public static final String DOMAIN_ORGANIZATION_DN   = "domainorganizationdn";
    public static final String DOMAIN_ORGANIZATION_LIST = "domainorganizationlist";
    public static final String ANCESTOR_DOMAIN_DNS      = "ancestordomaindns";
    public static final String ANCESTOR_DEPT_DNS        = "ancestordeptdns";
    /**
     * The NESTED_ keys are separate strings from ANCESTOR_DOMAIN_DNS and ANCESTOR_DEPT_DNS, so
     * each value is stored under its own key.
     */
    public static final String NESTED_ANCESTOR_DOMAIN_DNS = "nestedancestordomaindns";
    public static final String NESTED_ANCESTOR_DEPT_DNS   = "nestedancestordeptdns";
    public static final String NESTED_SUBDEPT_DNS       = "nestedsubdeptdns";
    public static final String COS_OP                   = "cosop";
    public static final String USER_OP                  = "userop";
    public static final String COS_SCHEME_OP            = "cosscheme";
    public static final String COS_RATING_OP            = "cosrating";
    /**
     * OP is the bare "op". COS_OP ("cosop") and USER_OP ("userop") are different strings, not OP
     * plus a prefix.
     */
    public static final String OP                       = "op";    
    
    public static final String DISPLAY_MODE             	= "mode";     
    public static final String MATCH_STRING_IDENT    		= "matchstring"; 
    public static final String ATTR_NAME_IDENT       		= "attrname"; 
    public static final String MATCH_TYPE_IDENT      		= "matchtype"; 
    public static final String SEARCH_DATA_TYPE_IDENT 		= "searchdatatype"; 
    public static final String LIST_RANGE             		= "listrange";   
    public static final String SEARCH_SIZE_LIMIT      		= "searchsizelimit";       
    public static final String STATUS_TITLE           		= "statustitle";
    public static final String STATUS_MESSAGE         		= "statusmessage";    
    /**
     * CLI_SEARCH is "cliSearch" with a capital S, while CLI_STATUS is all lower-case "clistatus".
     */
    public static final String CLI_SEARCH             		= "cliSearch";
    public static final String CLI_STATUS             		= "clistatus";    
    public static final String PASSWORD_EXPIRING               	= "passwordexpiring";
    public static final String EXCEPTION_MESSAGE    		= "exceptionmessage"; 
    
    public static final String ATTR_MEMBEROF                    = "memberOf";
    public static final String STOPTASK      	    		= "stoptask";
    
    //COS
    public static final String COS_DEF_CLASSIC_OBJ_CLASS = "cosClassicDefinition";
    /**
     * These COS names are camel case ("cosAttribute", "cosTemplateDn"), so lower-case spellings do
     * not equal them under String.equals.
     */
    public static final String COS_DEF_COS_ATTR = "cosAttribute";
    public static final String COS_DEF_TEMPLATE_DN_ATTR = "cosTemplateDn";
    public static final String COS_DEF_SERVICE_TYPES_ATTR = "daServiceType";

    public static final String COS_TEMPLATE_OBJ_CLASS = "cosTemplate";

    /**
     * The four qualifier values are lower-case. COS_QUALIFIER_MERGE_SCHEMES contains a hyphen:
     * "merge-schemes".
     */
    public static final String COS_QUALIFIER_DEFAULT = "default";
    public static final String COS_QUALIFIER_OVERRIDE = "override";
    public static final String COS_QUALIFIER_MERGE_SCHEMES = "merge-schemes";
    public static final String COS_QUALIFIER_OPERATIONAL = "operational";

    
    /**
     * MAIL_SERVICE equals MAIL_SERVICE_OPTION and ATTR_MAIL. CALENDAR_SERVICE ("calendar") differs
     * from CALENDAR_SERVICE_OPTION ("cal").
     */
    public static final String MAIL_SERVICE = "mail";
    public static final String CALENDAR_SERVICE = "calendar";
    

    /* service package */
    public static final String SERVICE_PACKAGE		      	= "servicepackage";     
    /**
     * These keys start with SEARCH_PREFIX: "srch_" + "spnames" = "srch_spnames", and likewise
     * "srch_refresh".
     */
    public static final String SEARCH_SPNAMES         		= "srch_spnames"; 	  
    public static final String SEARCH_SP_REFRESH              	= "srch_refresh";
    public static final String COS_DEF_BASEDN                 	= "cosdefbasedn";
    
    public static final String OPTIONAL               		= "optional"; 	  
    public static final String REQUIRED               		= "required"; 	  
    public static final String JDAPI_TYPE             		= "jdtype"; 
    /**
     * SEARCH_SP_LOCATION_ATTR_NAME is "domain", the same string as DOMAIN and OBJECT_TYPE_DOMAIN.
     */
    public static final String SEARCH_SP_LOCATION_ATTR_NAME 	= "domain";
    public static final String SEARCH_COUNT_SERVICE_PACKAGES 	= "srch_count";
    public static final String MAX_COUNT	          	= "maxcount";         
    public static final String LDAP_MANAGER           		= "ldapmanager"; 
    
    /** search type */
    public static final String SEARCH_RETURN_ATTRIBUTES 	= "returnattributes"; 
    /**
     * The search-type keys carry no "srch_" prefix: "filter", "scope", "sortattribute",
     * "resultpagesize".
     */
    public static final String SEARCH_FILTER             	= "filter"; 
    public static final String SEARCH_SCOPE              	= "scope";  
    public static final String SEARCH_SORT_ATTRIBUTE     	= "sortattribute"; 
    public static final String SEARCH_PAGE_SIZE          	= "resultpagesize"; 

    /* business organization */
    public static final String USER_COS_ATTR          	= "inetcos";   	
    /**
     * FULL_BUSINESSORG ("full") and SHARED_BUSINESSORG ("shared") are the two lower-case strings
     * listed after SUN_ORG_TYPE.
     */
    public static final String SUN_ORG_TYPE           	= "sunorgtype"; 
    public static final String FULL_BUSINESSORG        	= "full";   
    public static final String SHARED_BUSINESSORG      	= "shared";  
    /**
     * AVAILABLE_SERVICES and ATTR_ORG_AVAILABLE_SERVICES both hold "sunavailableservices".
     */
    public static final String AVAILABLE_SERVICES      	= "sunavailableservices";
    
    // response from server
    public static final String RES_ATTR_PREFIX         	= "attr";
    /**
     * The response prefixes have no separator ("attr", "error"), unlike the underscore-ended
     * ADD_PREFIX group.
     */
    public static final String RES_ERR_PREFIX          	= "error";
    
    public static final String SERVICE_STR             	= "Service";

    // LOG PROPERTIES
    public static final String LOG_MAXSIZE_DEFAULT     	= "500K";
      
     /** Operation types */
    public static final String CREATE = "create";
    /**
     * ADD ("add") and DELETE ("delete") differ from ADD_PREFIX and DELETE_PREFIX by the trailing
     * underscore, so "add".equals("add_") is false.
     */
    public static final String MODIFY = "modify";
    public static final String DELETE = "delete";
    public static final String ADD    = "add";

    /** Operation objects */
    public static final String USER          = "user";
    /**
     * These equal OBJECT_TYPE_USER, OBJECT_TYPE_BUSINESSORG and OBJECT_TYPE_PROVIDERORG ("user",
     * "businessorg", "providerorg").
     */
    public static final String BUSINESSORG   = "businessorg";
    public static final String PROVIDERORG   = "providerorg";

    /** Admin types */
    public static final String BUSINESSORG_ADMIN    = "businessorgadmin";
    /**
     * Each admin type has a matching RDN below: "businessorgadmin" with "cn=Organization Admin
     * Role", "provideradmin" with "cn=Provider Admin Role", and "topleveladmin" with "cn=Top-level
     * Admin Role".
     */
    public static final String PROVIDER_ADMIN       = "provideradmin";
    public static final String TOP_LEVEL_ADMIN      = "topleveladmin";
    
    /**
     * Each RDN is a full "cn=" string with spaces, and TOP_LEVEL_ADMIN_RDN also has a hyphen, so
     * matching must keep exact spacing and case.
     */
    public static final String BUSINESSORG_ADMIN_RDN    = "cn=Organization Admin Role";
    public static final String PROVIDER_ADMIN_RDN       = "cn=Provider Admin Role";
    public static final String TOP_LEVEL_ADMIN_RDN      = "cn=Top-level Admin Role";

    /**
     * These codes are strings. "474-1" is not a plain integer, so Integer.parseInt would throw
     * NumberFormatException; compare them as strings.
     */
    public static final String IS_ORG_ALREADY_EXISTS_CODE    = "474";
    public static final String CONFLICT_DELETED_ORG_CODE     = "474-1";
        
    public static final String ATTR_ORG_SUN_MAX_USERS           = "sunmaxusers";    
    public static final String ATTR_ORG_SUN_NUM_USERS           = "sunnumusers";    
    public static final String ATTR_ORG_AVAILABLE_SERVICES      = "sunavailableservices";    
    /**
     * ATTR_USER_COS holds "inetcos", the same value as USER_COS_ATTR.
     */
    public static final String ATTR_USER_COS                    = "inetcos";
 
	/**
	 * OUTPUT_STRING and SWITCH are lower-case strings, "outputstring" and "switch".
	 */
	public static final String  OUTPUT_STRING = "outputstring"; 
    public static final String  SWITCH = "switch"; 

}
