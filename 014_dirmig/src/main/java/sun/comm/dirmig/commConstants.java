/*
 * Holds the fixed vocabulary of the directory migration tool as static constants: object and
 * schema names with their integer codes, configuration-file keywords and separators, %NAME% macro
 * tokens, command-line option letters, usage and error text, default file locations and LDIF
 * fragments. It also expands macro tokens in template strings. All four substitute overloads
 * funnel into the four-argument form. That form walks a fixed list of tokens and takes each value
 * from the domain entry, the LDAP entry, the caller's map or commConfig, then hands each token and
 * value to insertStringValue, which replaces every occurrence. No field can change after class
 * loading, so the methods can be called in any order, though configuration-backed tokens reflect
 * whatever commConfig returns at call time.
 */
package sun.comm.dirmig;

import java.util.Map;

import netscape.ldap.LDAPEntry;

/**
 * Every member is static, so the class is used by name without creating an instance; in several
 * groups a string keyword sits alongside an integer code for the same concept.
 */
public class commConstants {

 // this contains all the constants related to the migration color tree

 // Object Class names in directory server
 public static final String DOMAIN_OBJECT	 = "Domain";
 public static final String DOMAIN_OSI_OBJECT	 = "DomainOsi";
 public static final String DOMAIN_DC_OBJECT	 = "DomainDc";	
 public static final String USER_OBJECT	 = "User";
 public static final String STATIC_GROUP_OBJECT= "StaticGroup";
 public static final String DYNAMIC_GROUP_OBJECT = "DynamicGroup";
 public static final String RESOURCE_OBJECT	 = "Resource";
 public static final String PEOPLE_CONTAINER_OBJECT	 = "PeopleContainer";
 public static final String GROUP_CONTAINER_OBJECT		 = "GroupContainer";
 public static final String ADMIN_OBJECT		 = "Admin";


 /**
  * Integer codes 1 to 9 for the directory object kinds named above; a single GROUP_TYPE stands for
  * both the static and the dynamic group names.
  */
 public static final int DOMAIN_TYPE = 1;
 public static final int DOMAIN_OSI_TYPE = 2;
 public static final int DOMAIN_DC_TYPE = 3;
 public static final int USER_TYPE = 4;
 public static final int GROUP_TYPE = 5;
 public static final int RESOURCE_TYPE = 6;
 public static final int PEOPLE_CONTAINER_TYPE = 7;
 public static final int GROUP_CONTAINER_TYPE = 8;
 public static final int ADMIN_ENTRY_TYPE = 9;

 // Service information
 
 public static final String BASE_SERVICE = "Base";
 public static final String MAIL_SERVICE = "Mail";
 public static final String CALENDAR_SERVICE = "Calendar";

 // Schema Information

 public static final String SCHEMA_I = "S1";
 public static final String SCHEMA_II = "S2";

 /**
  * Schema codes line up with the strings above by position: 1 goes with "S1" and 2 with "S2".
  */
 public static final int SCHEMA_I_TYPE = 1;
 public static final int SCHEMA_II_TYPE = 2;

    // Keywords used in Configuration file and Color tree
    public final static String ATTRIBUTE = "attribute";
    public final static String MOVE = "Move";
    public final static String SERVICES = "Service";
    public final static String OBJECTS = "Object";
    public final static String DOMAIN_SUB_ENTRY = "DomainSubEntry";
    public final static String DOMAIN_ADMIN_ENTRY = "DomainAdminEntry";
    /**
     * Built from MOVE, CONFIG_VALUE_SEPARATOR and the number 256 as one literal, so renaming
     * either keyword does not update this string.
     */
    public final static String MOVE_AVPAIR_STRING = "Move=256";

    /**
     * The caret separates configuration tokens, the equals sign separates a key from its value,
     * and the hyphen joins parts of an identifier; the ATTR_* keys that follow are the field names
     * used with them.
     */
    public final static String CONFIG_TOKEN_SEPARATOR = "^";
    public final static String CONFIG_VALUE_SEPARATOR = "=";
    public final static String CONFIG_ID_SEPARATOR = "-";
    public final static String ATTR_OPERATION = "op";
    public final static String ATTR_TYPE = "type";
    public final static String ATTR_CLASS = "class";
    public final static String ATTR_ORDER = "order";

    // Keywords used to define operation over attributes

    public final static String ATTR_REPLACE_OP_STR = "replace";
    /**
     * These operation words have the same spelling as LDIF_ADD, LDIF_DELETE and LDIF_REPLACE
     * further down.
     */
    public final static String ATTR_DELETE_OP_STR = "delete";
    public final static String ATTR_ADD_OP_STRING = "add";

    /**
     * Codes run from 1 to 16 without gaps: 1 to 3 are value types, 4 to 7 are attribute classes, 8
     * and 9 are the dn and attribute orders, and 10 to 16 are the organisation and move orders;
     * the lowercase strings under the next heading spell the same kinds.
     */
    public static final int SINGLE_TYPE = 1;
    public static final int MULTI_TYPE = 2;
    public static final int ADMIN_TYPE = 3;
    public static final int COMPUTED_CLASS = 4;
    public static final int COMPUTED_MULTI_CLASS = 5;
    public static final int STATIC_CLASS = 6;
    public static final int MOVE_CLASS = 7;
    public static final int DN_ORDER = 8;
    public static final int ATTRIBUTE_ORDER = 9;
    public static final int ORG_POLICY_ORDER = 10;
    public static final int ORG_HELPDESK_ORDER= 11;
    public static final int ORG_ORGADMIN_ORDER= 12;
    public static final int ORG_CONTDEFTEMPLATE_ORDER= 13;
    public static final int ORG_PEOPLECONTAINER_ORDER= 14;
    public static final int ORG_GROUPADMIN_ORDER= 15;
    public static final int ATTRIBUTE_MOVE_ORDER= 16;
    /**
     * Ranks take the values 1, 2 and 4, each a different power of two, so a sum of any of them
     * still shows which ranks went into it.
     */
    public static final int COMMAND_RANK = 1;
    public static final int DOMAIN_ENTRY_RANK = 2;
    public static final int RUNTIME_RANK = 4;

 // String values for operatoion on attributes

 public static final String SINGLE_VALUE = "single";
 public static final String MULTI_VALUE = "multi";
 public static final String ADMIN_VALUE = "admin";
 public static final String COMPUTED_VALUE = "computed";
 public static final String COMPUTED_MULTI_VALUE = "computed-multi";
 public static final String STATIC_VALUE = "static";
 /**
  * Holds the same text "move" as ATTRIBUTE_MOVE_VALUE below, so comparing a string with either
  * constant gives the same result.
  */
 public static final String MOVE_VALUE = "move";
 public static final String ORG_POLICY_VALUE = "orgpolicy";
 public static final String ORG_HELPDESK_VALUE= "helpdesk";
 public static final String ORG_ORGADMIN_VALUE= "orgadmin";
 public static final String ORG_CONTDEFTEMPLATE_VALUE= "contdeftemplate";
 public static final String ORG_PEOPLECONTAINER_VALUE= "peoplecontainer";
 public static final String ORG_GROUPADMIN_VALUE= "groupadmin";
 public static final String ATTRIBUTE_MOVE_VALUE= "move";
    
 // String values for type

 public static final String DN_VALUE = "dn";
 /**
  * ATTRIBUTE_VALUE holds the same text as the ATTRIBUTE keyword further up.
  */
 public static final String ATTRIBUTE_VALUE = "attribute";


 /**
  * Administrator role names by schema: serviceadmin and domainadmin under S1, topleveladmin and
  * orgadmin under S2; SCHEMA_II_DOMAINADMIN shares its text with ORG_ORGADMIN_VALUE.
  */
 public static final String SCHEMA_I_SERVICEADMIN = "serviceadmin";
 public static final String SCHEMA_I_DOMAINADMIN = "domainadmin";
 public static final String SCHEMA_II_SERVICEADMIN = "topleveladmin";
 public static final String SCHEMA_II_DOMAINADMIN = "orgadmin";

 /**
  * Directory attribute names on domain entries; LDAP compares attribute names without regard to
  * case, so the mixed case in inetCanonicalDomainName does not matter to the server.
  */
 public static final String DOMAIN_BASEDN_ATTR = "inetdomainbasedn";
 public static final String DOMAIN_NAME_ATTR = "sunpreferreddomain";
 public static final String DOMAIN_CANONICAL_ATTR = "inetCanonicalDomainName";
 public static final String DOMAIN_ASSOCIATED_ATTR = "associateddomain";
 
 public static final String UNIQUEMEMBER_ATTR = "uniquemember";
 
 public static final String AM_AUTH_LDAP_BIND_PASSWD = "iplanet-am-auth-ldap-bind-passwd";

 // DN Flag for ldap operations
 
 public final static int LDAP_ADD  = 0x00000000;
 /**
  * With LDAP_ADD as 0, delete gets 1 and replace gets 2, which is not the order in which the
  * operation strings above are listed.
  */
 public final static int LDAP_REPLACE  = 0x0000002;
 public final static int LDAP_DELETE   = 0x0000001;

 public static final String PACKAGE_NAME = "sun.comm.dirmig.resource";
 public static final String LOG_FILES_LOCATION = "/opt/SUNWcomm/data/log";

 // Search filters

 private static final String ALL_USER_SF = "objectclass=inetuser";
 /**
  * The %s marks where a uid is placed, as with String.format; only the two filters without a
  * placeholder are returned by the getters below.
  */
 private static final String SINGLE_USER_SF = "(uid=%s)(objectclass=inetuser)";
 private static final String ALL_GROUP_SF = "objectclass=inetgroup";

 public static final int DC_TREE = 1;
 public static final int OSI_TREE = 2;
 public static final int DOMAIN_TREE = 3;

 /**
  * Each schema-specific selector is ALL or SINGLE joined to SCHEMA_I or SCHEMA_II by
  * CONFIG_ID_SEPARATOR, so "All-S1" is "All", "-" and "S1".
  */
 public static final String ALL_S1 = "All-S1";
 public static final String ALL_S2 = "All-S2";
 public static final String SINGLE_S1 = "Single-S1";
 public static final String SINGLE_S2 = "Single-S2";
 public static final String ALL = "All";
 public static final String SINGLE = "Single";
 public static final String ALL_BY_INETDOMAIN = "All-Inetdomainbasedn";

 /**
  * Search mode codes start at 1000, so they cannot collide with any other integer code in this
  * class, the largest of which is 101.
  */
 public static final int SEARCH_SYNC = 1000;
 public static final int SEARCH_ASYNC = 1001;

 // Keywords used in the macro list
 
    public final static String M_OSI_ROOT = "%OSI_ROOT%";
    public final static String M_DC_ROOT = "%DC_ROOT%";
    public final static String M_SEARCH_BASEDN = "%SEARCH_BASEDN%";  
    public final static String M_MAIL_HOST = "%MAIL_HOST%";

    /**
     * Marker-class tokens are filled by substitute from commConfig alone.
     */
    public final static String M_DOMAIN_MARKER_CLASS = "%DOMAIN_MARKER%";
 public static final String M_DOMAIN_NAME = "%DOMAIN_NAME%";                   
 public static final String M_DOMAIN_NODE = "%DOMAIN_NODE%";
 public static final String M_DOMAIN_UG_DN = "%DOMAIN_UG_DN%";
 public static final String M_DOMAIN_IS_DN = "%DOMAIN_IS_DN%";
 public static final String M_DOMAIN_CANONICAL_NAME= "%DOMAIN_CANONICAL_NAME%";  
 public static final String M_DOMAIN_ASSOCIATED_DOMAIN= "%DOMAIN_ASSOCIATED_DOMAIN%";  

 public static final String M_USER_MARKER_CLASS = "%USER_MARKER%";
 public static final String M_USER_UID = "%USER_UID%";

 public static final String M_STATIC_GROUP_MARKER_CLASS = "%STATIC_GROUP_MARKER%";
 public static final String M_DYNAMIC_GROUP_MARKER_CLASS =	"%DYNAMIC_GROUP_MARKER%";
 public static final String M_HETEROGEN_MARKER_CLASS = "%HETRO_GROUP_MARKER%"; 
 public static final String M_GROUP_NAME = "%GROUP_NAME%"; 
 
 public static final String M_RESOURCE_MARKER_CLASS =	"%RESOURCE_MARKER%";
 public static final String M_RESOURCE_NAME = "%RESOURCE_NAME%"; 
 public static final String M_PEOPLE_CONTAINER_MARKER_CLASS =	"%PEOPLE_CONTAINER_MARKER%";
 public static final String M_GROUP_CONTAINER_MARKER_CLASS =	"%GROUP_CONTAINER_MARKER%";

 public static final String M_LDAP_BIND_PASSWORD = "%LDAP_BIND_PASSWORD%";

   /**
    * %CN% is filled from the entry's cn, with spaces turned into underscores, or from the map;
    * %ADMIN_DN% is filled only from the map.
    */
   public final static String M_CN = "%CN%";
   public final static String M_ADMIN_DN = "%ADMIN_DN%";

    /**
     * The doubled percent signs set this marker apart from the macro tokens, and substitute does
     * not replace it.
     */
    public  final static String SECTION_END = "%%SECTION_END%%";

   // Keywords used for building attributes

      // Attribute names
     public final static String CN = "cn";
     public final static String UID = "uid";
     public final static String MAIL = "mail";
    public final static String CAL = "cal";

   // Commandline options
  
    public final static String ADMIN_ID = "D";
    /**
     * Option letters match by exact case: D is the admin id while d selects domains, and V prints
     * the version while v turns on verbose output; the USAGE text lists the same letters.
     */
    public final static String ADMIN_PASSWORD = "w";
    public final static String LDAP_HOST = "X";
    public final static String LDAP_PORT = "p";
    public final static String OSI_ROOT = "b";
    public final static String DC_ROOT = "r";
    public final static String MIGRATION_TYPE = "t";
    public final static String SERVICES_TO_ADD = "S";
    public final static String ONLINE = "o";
    public final static String LDIF_OUTPUT_FILE = "a";
    public final static String DOMAINS = "d";
    public final static String LOGFILE_NAME = "l";
    public final static String VERBOSE= "v";
    public final static String CONTINUE = "c";
    public final static String INPUTFILE_NAME = "i";
    public final static String HELP = "h";
    public final static String QUESTION = "?";
 public static final String VERSION = "V";
 public static final String MAIL_HOST = "H";
 public static final String LDIF_UNDO_FILE = "u";
    public final static String LOG_MAX_SIZE="m"; 
    public final static String DOMAINSFILE = "f"; 
    public final static String CONSISTENCYCHECK = "k";

    /**
     * Migration type codes accepted by -t: 1 for S1 to S2, 2 for S1 to S2c and 3 for S2c to S2, as
     * the USAGE text and the INVALID_TYPE message state.
     */
    public final static int S1_TO_S2 = 1;	
    public final static int S1_TO_S2C = 2;	
    public final static int S2C_TO_S2 = 3;
    public final static String  VERSIONINFO = "commdirmig 1.0";


/* all path related information is stored here  */

    public final static String LIBDIR = "../lib";

/* This contains all the  information to be saved in the user preference */

   public final static String COMMDIRMIG_PREFS = "/commdirmig-userprefs.properties";
   /**
    * Keys written to the user preference file named by COMMDIRMIG_PREFS, with EQUALTO between key
    * and value; LOGMAXSIZEDEFAULT uses a lowercase k, while LOG_MAXSIZE_DEFAULT further down uses
    * an uppercase K.
    */
   public final static String DCROOT = "dcroot";
   public final static String OSIROOT = "osiroot";
   public final static String LDAPHOST = "ldaphost";
   public final static String LDAPPORT = "ldapport";
   public final static String EQUALTO = "=";
   public final static String LOGMAXSIZE= "logmaxsize";
   public final static String LOGMAXSIZEDEFAULT = "500k";

  /**
   * Help text for each option letter defined above; the -t values 1 to 3 must stay in step with
   * S1_TO_S2, S1_TO_S2C and S2C_TO_S2, and the default file names with the *_DEFAULT paths below.
   */
  public static final String USAGE = 
 "Usage :\n"+
  "Mandatory Options : \n\n"+
 "-D  <authentication id> \n"+
"-w  <password> \n"+
  "-t  migration type : allowed values are <1,2,3> \n"+
"                   (1= S1 to s2, 2= S1 to S2c, 3= S2c to S2) \n\n"+
  "Mandatory and configurable options :\n\n"+
 "-X  <directory server hostname> \n" +
 "-p  <directory server port no.> \n" +
 "-b  <OSI root suffix> \n" +
 "-r  <DC root suffix> \n\n"+
  "Non Mandatory Options :\n\n"+
  "-S  service to add : allowed values are <mail,cal>  \n" +
 "                   service to be added to user, groups of the domain \n" +
 "-H  <mailHost>     The mailhost to be used to add mail services to users \n" +
 "                   and groups. This is mandatory when -S mail is used. \n\n" +
 "-o                 To change directory data this option is needed.\n"+
 "\t\t\tIf this option is not given only ldif s are generated \n" +
 "                   no directory changes are done \n\n" +
 "-a  <audit ldif file> \n" +
 "                   default name of the file is commdirmig.audit.ldif \n" +
 "-u  <undo ldif file> \n" +
 "                   default name of the file is commdirmig.undo.ldif \n" +
 "-d  <domain>       * means all domains \n" +
 "-f  < file>         an input file with domain names \n" +
 "                   or with sets of domain names and preferredMailHost \n" +
 "                   values, which can be used as mailhost when mail \n" +
 "                   service is being added to users and groups of the domain \n" +
 "                    either of -d or -f can be used at a time \n\n" +
 "-l  <log filename> dfeualt name of the file is commdirmig.log \n" +
 "                   \n" +
 "-m  <logmaxsize>   It is an integer followed by an unit. \n" +
 "                   Unit should be k or m; k for KiloBytes, m for Megabytes \n\n" +
 "-k  \t\tcheck for erroneously provisioned domains. Bad domains \n" +
 "                   are reported in the log file \n\n" +
 "-v  verbose \n" +
 "-c  continue on error \n" +
 "-i  <input file>   contains option arguments in a file \n" +
 "-h  prints help information \n" +
 "-?  prints help information \n" +
 "-V  version \n\n";

// Errors

 public final static String GIVE_AUTH_ID = "Administrator login id is required ";
 /**
  * One message for each missing or invalid input; ONLYCONSISTENCYCHECK and ALLDOMAINSWILLBECHECKED
  * state how -k overrides -o and -d.
  */
 public final static String GIVE_PASSWORD=  "Administrator password is required ";
 public final static String TYPE_REQUIRED = "Migration type is required";
 public final static String INVALID_TYPE = "Invalid Value for Migration Type, Valid values are 1, 2, 3";
 public final static String ONLY_FOR_MAIL_SERVICE = "Mailhost is valid only when mail service to be added";
 public final static String INVALID_SERVICE_LIST = "Invalid no. of Services";
 public final static String INVALID_SERVICE = "Invalid Service value";
 public final static String INVALID_DOMAIN = "Invalid Domain Name";
 
 public final static String LDAPHOSTREQUIRED = "Directory server host name is required";
 public final static String LDAPPORTREQUIRED = "Directory server port no. is required";
 public final static String OSIROOTSREQUIRED = "OSI root suffix is required";
 public final static String DCROOTSREQUIRED = "DC root suffix is required";
 public final static String ONLYCONSISTENCYCHECK = "When -k is specified only erroneous provisioning of domains are checked and logged. -o does not take affect. No migration takes place";
 public final static String ALLDOMAINSWILLBECHECKED = "When -k is specified erroneous provisioning of all domains are checked and logged. -d doesn't take affect";
 public final static String INVALIDOPTIONCOMBO = "-d and -f both can not be used together";
 public final static String PASSWORDFILEEMPTY = "Password file is empty";
 public final static String MAILHOST_REQUIRED = "Mailhost is required option to add mail service";
    
 /**
  * A newline followed by one space, which LDIF reads as the continuation of the previous line when
  * a long value is folded.
  */
 public static final String CONTINUATION_LINE = "\n ";
 public static final String NEW_LINE = "\n";

 // Log Levels

    public final static int LOG_LEVEL_NORMAL = 1;
    public final static int LOG_LEVEL_VERBOSE = 2;

 public static final String CODED_STRINGS = "Coded";

 //Files used

 public static final String LDIF_AUDIT_DEFAULT = "/tmp/commdirmig.audit.ldif";
 /**
  * Default output files sit under /tmp and carry the default names given in USAGE:
  * commdirmig.audit.ldif, commdirmig.undo.ldif and commdirmig.log.
  */
 public static final String LDIF_UNDO_DEFAULT= "/tmp/commdirmig.undo.ldif";
 public static final String LOG_OUTPUT_DEFAULT= "/tmp/commdirmig.log";
 public static final String LOG_MAXSIZE_DEFAULT ="500K";

 // Strings related to LDIF

 public static final String CHANGETYPE_ADD = "changetype: add";
 /**
  * Fragments for LDIF change records: a changetype line opens a record, the lone hyphen ends one
  * modification inside a modify record, and ": " separates an attribute name from its value.
  */
 public static final String CHANGETYPE_DELETE= "changetype: delete";
 public static final String CHANGETYPE_MODIFY = "changetype: modify";
 public static final String LDIF_NEW_ITEM = "-";

 public static final String LDIF_ADD = "add";
 public static final String LDIF_DELETE =   "delete";
 public static final String LDIF_REPLACE = "replace";
 public static final String LDIF_SEPARATOR = ": ";

 // Logging Section

 public final static String LOG_SECTION = "Log";
 public final static String MISSING_CODED_STRING = "missing_coded_string";
    public final static String EXCEPTION = "exception";
    public final static String LDAP_EXCEPTION = "ldap_exception";
 public final static String DN_TITLE = "dn_title"; 
    public static final String MISSING_WORD = "missingword";
    public final static int DOMAIN_GROUP_NO_CANONICAL = 1;       
    public final static int DOMAIN_GROUP_YES_CANONICAL = 2;
    public final static int DOMAIN_GROUP_MAYBE_CANONICAL = 3;
    public final static int DOMAIN_GROUP_MULTI_CANONICAL = 4;
    public final static int DOMAIN_GROUP_ERROR_CANONICAL= 5;

  
    /**
     * The codes 4 and 5 here share their values with DOMAIN_GROUP_MULTI_CANONICAL and
     * DOMAIN_GROUP_ERROR_CANONICAL, so a bare number cannot show which of the two groups it came
     * from.
     */
    public final static int SUCCESS = 0;
 public final static int FAILURE = -1;
 public final static int DOMAIN_CODE_SUCCESS = 100;
 public final static int DOMAIN_CODE_FAILURE = 101;
 public final static int INVALID_DOMAIN_CODE = 4;
 public static final int INVALID_ALIAS_DOMAIN_CODE = 5;
 public static final int INVALID_LOGMAX_CODE = 6;

  /**
   * Returns the filter for all inet users, written without surrounding parentheses.
   */
  public static String getUserSearchFilter() {
      return ALL_USER_SF;
  }

  /**
   * Returns the filter for all inet groups, in the same bare form as the user filter.
   */
  public static String getGroupSearchFilter() {
      return ALL_GROUP_SF;
  }

  /**
   * Replaces the %MACRO% tokens found in the string with values taken from
   * the configuration only.
   */
 public static String substitute(String theString)
  throws Exception {
 // With no domain, entry or map, the domain, user, group, resource and admin tokens stay in the
 // string unchanged, while the password, root, mail host and marker tokens are still filled from
 // commConfig.
 Map aMap = null;
 return substitute(theString,null,null,aMap);
  }


  /**
   * Uses the domain and the entry only; map-only tokens such as %GROUP_NAME%, %RESOURCE_NAME%,
   * %ADMIN_DN% and %DOMAIN_ASSOCIATED_DOMAIN% stay unreplaced because the map passed on is null.
   */
  public static  String substitute(String theString,
				   commDomainEntry theDomain,
				   LDAPEntry theEntry)
       throws Exception {
  Map aMap = null;
  return substitute(theString,theDomain,theEntry,aMap);
  }

   /**
   * Replaces the %MACRO% tokens found in the string with the values of the
   * given map, keyed by the macro, falling back to the configuration where
   * the macro has a configured value.
   */
  public static String substitute(String theString,Map theValueMap)
       throws Exception {
       return substitute(theString,null,null,theValueMap);
  }
  
  /**
   * Replaces the %MACRO% tokens found in the string. Domain related macros
   * come from the domain, entry related macros from the entry, and when those
   * are not given from the value map; marker and root macros come from the
   * configuration.
   */
  public static  String substitute(String theString,
				   commDomainEntry theDomain,
				   LDAPEntry theEntry,
				   Map theValueMap)
       throws Exception {
	   // aMacroIndex only records whether a token was found; it plays no part in the splicing,
	   // because insertStringValue searches the string again.
	   int aMacroIndex = (-1);
       int aMacroLength = 0;
       int aEndMacroOffset = 0;
      // Each step reads and rewrites aReturnString, so later steps also scan values inserted by
      // earlier ones: a map value for %DOMAIN_UG_DN% such as ou=People,%DC_ROOT% gets its
      // %DC_ROOT% expanded further down.
      String aReturnString = theString;
       
      String aSubstitueString = null;
      String aSubValue = null;
      String aUserId = null;
      String aDomainName = null;
      String aDomainNode = null;
      String aCn = null;
      String[] aValueArray = null;

      // The domain object takes precedence over the map; if the map lacks the key, get returns
      // null and insertStringValue leaves the token in place.
      if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_NAME)) != -1) {
       if (theDomain != null) {
       aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_NAME,theDomain.getDomainName());
       } else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_NAME,(String)theValueMap.get(M_DOMAIN_NAME));
       }
      }
      

       // The user/group base DN follows the same domain-then-map rule.
       if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_UG_DN)) != -1) {
        if (theDomain != null) {
      aReturnString = insertStringValue(aReturnString,
                                             M_DOMAIN_UG_DN,theDomain.getUgBaseDn());
    } else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_UG_DN,(String)theValueMap.get(M_DOMAIN_UG_DN));
      }
      }
      
     if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_CANONICAL_NAME)) != -1) {
        if (theDomain != null) {
      aReturnString = insertStringValue(aReturnString,
                                             M_DOMAIN_CANONICAL_NAME,theDomain.getCanonicalName());
         } else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_CANONICAL_NAME,(String)theValueMap.get(M_DOMAIN_CANONICAL_NAME));
	 }
      }

     // Unlike the tokens above, the associated domain comes only from the map, even when a domain
     // object is given.
     if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_ASSOCIATED_DOMAIN)) != -1) {
	    if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_ASSOCIATED_DOMAIN,(String)theValueMap.get(M_DOMAIN_ASSOCIATED_DOMAIN));
       }
      }

     // The IS dn is derived from the user/group base DN rather than looked up, so a base DN of
     // o=sales,o=root becomes o=sales_o=root. In the map case the %DOMAIN_UG_DN% entry is read,
     // and if it is absent createIsDn returns null and the token stays.
     if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_IS_DN)) != -1) {
	    if (theDomain != null) {
      aReturnString = insertStringValue(aReturnString,
                                             M_DOMAIN_IS_DN,createIsDn(theDomain.getUgBaseDn()));
	} else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_DOMAIN_IS_DN,createIsDn((String)theValueMap.get(M_DOMAIN_UG_DN)));
       }
     }

    // When an entry is given, only its first uid value is used; an empty value array leaves the
    // token in place, and the map is not consulted.
    if ((aMacroIndex = aReturnString.indexOf(M_USER_UID)) != -1) {
	 if (theEntry != null) {
      aValueArray = theEntry.getAttribute(UID).getStringValueArray();
      if(aValueArray.length > 0) {
	  aUserId = aValueArray[0];
        aReturnString = insertStringValue(aReturnString,
                                             M_USER_UID,aUserId);
      }
       }  else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_USER_UID,(String)theValueMap.get(M_USER_UID));
       }
      }

     // Spaces in the first cn value become underscores, so a cn of Sales Team is inserted as
     // Sales_Team; a cn taken from the map is inserted unchanged.
     if ((aMacroIndex = aReturnString.indexOf(M_CN)) != -1) {
      if (theEntry != null) {
      aValueArray = theEntry.getAttribute(CN).getStringValueArray();
      if(aValueArray.length > 0) {
          aCn = aValueArray[0];
	  if ( aCn != null ) {
	     aCn = aCn.replace(' ','_');
	  }
	   aReturnString = insertStringValue(aReturnString,
                                             M_CN,aCn);
      }
      } else if ( theValueMap != null ) {
	    aReturnString = insertStringValue(aReturnString,
					   M_CN,(String)theValueMap.get(M_CN));
      }
      }

      // Group name, resource name and admin DN are taken only from the map, so without a map these
      // tokens remain.
      if ((aMacroIndex = aReturnString.indexOf(M_GROUP_NAME)) != -1) {
       if (theValueMap != null) {
           aReturnString = insertStringValue(aReturnString,
					   M_GROUP_NAME,(String)theValueMap.get(M_GROUP_NAME));
       }
      }
      if ((aMacroIndex = aReturnString.indexOf(M_RESOURCE_NAME)) != -1) {
       if (theValueMap != null) {
           aReturnString = insertStringValue(aReturnString,
					   M_RESOURCE_NAME,(String)theValueMap.get(M_RESOURCE_NAME));
       }
      }
     
      if ((aMacroIndex = aReturnString.indexOf(M_ADMIN_DN)) != -1) {
      if (theValueMap != null) {
       aReturnString = insertStringValue(aReturnString,
                                             M_ADMIN_DN,(String)theValueMap.get(M_ADMIN_DN));
       }
      }

    // A password in the map takes precedence; a missing map or a missing key falls back to the
    // configured value, and the assignment inside the condition keeps the looked-up value for the
    // else branch.
    if ((aMacroIndex = aReturnString.indexOf(M_LDAP_BIND_PASSWORD)) != -1) {
      if ( (theValueMap == null) || ((aSubstitueString = (String)theValueMap.get(M_LDAP_BIND_PASSWORD)) == null)){
       aReturnString = insertStringValue(aReturnString,
                                            M_LDAP_BIND_PASSWORD, commConfig.getMacroValue(M_LDAP_BIND_PASSWORD));
      } else {
	aReturnString = insertStringValue(aReturnString,
					     M_LDAP_BIND_PASSWORD, aSubstitueString);
      }
      }
     
    // This presence test reads the caller's original string rather than aReturnString, so it fires
    // only when the template itself contains %OSI_ROOT%; once it fires, every occurrence is
    // replaced, including any inserted by earlier steps.
    if ((aMacroIndex = theString.indexOf(M_OSI_ROOT)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_OSI_ROOT,commConfig.getMacroValue(M_OSI_ROOT));
      }

    if ((aMacroIndex = aReturnString.indexOf(M_DC_ROOT)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_DC_ROOT,commConfig.getMacroValue(M_DC_ROOT));
      }
     
     // The domain's own mail host is used when a domain is given and has one; otherwise the
     // configured mail host is used, and if that is also null the token remains.
     if ((aMacroIndex = aReturnString.indexOf(M_MAIL_HOST)) != -1) {
	 String macroValue = (theDomain != null) ? theDomain.getMailHost() : null;
	 if ( macroValue == null ) {
	     macroValue = commConfig.getMacroValue(M_MAIL_HOST);
	 }
       aReturnString = insertStringValue(aReturnString,
	      M_MAIL_HOST,macroValue);
      }
 
  // Marker-class tokens always come from commConfig, whatever domain, entry or map is passed.
  if ((aMacroIndex = aReturnString.indexOf(M_DOMAIN_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_DOMAIN_MARKER_CLASS,commConfig.getMacroValue(M_DOMAIN_MARKER_CLASS));
      }

   if ((aMacroIndex = aReturnString.indexOf(M_USER_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_USER_MARKER_CLASS,commConfig.getMacroValue(M_USER_MARKER_CLASS));
      }

       if ((aMacroIndex = aReturnString.indexOf(M_STATIC_GROUP_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_STATIC_GROUP_MARKER_CLASS,commConfig.getMacroValue(M_STATIC_GROUP_MARKER_CLASS));
      }

   if ((aMacroIndex = aReturnString.indexOf(M_DYNAMIC_GROUP_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_DYNAMIC_GROUP_MARKER_CLASS,commConfig.getMacroValue(M_DYNAMIC_GROUP_MARKER_CLASS));
      }
   
      if ((aMacroIndex = aReturnString.indexOf(M_PEOPLE_CONTAINER_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_PEOPLE_CONTAINER_MARKER_CLASS,commConfig.getMacroValue(M_PEOPLE_CONTAINER_MARKER_CLASS));
      }

       if ((aMacroIndex = aReturnString.indexOf(M_GROUP_CONTAINER_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_GROUP_CONTAINER_MARKER_CLASS,commConfig.getMacroValue(M_GROUP_CONTAINER_MARKER_CLASS));
      }

          if ((aMacroIndex = aReturnString.indexOf(M_RESOURCE_MARKER_CLASS)) != -1) {
       aReturnString = insertStringValue(aReturnString,
                                             M_RESOURCE_MARKER_CLASS,commConfig.getMacroValue(M_RESOURCE_MARKER_CLASS));
      }

       // Any token whose value turned out null, or that this method does not handle, is returned
       // still in place.
       return aReturnString;
  }

  /**
   * Replaces every occurrence of the target string with the substitute.
   * A null substitute leaves the string unchanged.
   */
  private static String insertStringValue(String theOrigString,
					  String theTargetString,
					  String theSubstituteString)
       throws Exception {
      String aReturnString = theOrigString;
      String aBeginning = null;
      String aEnding = null;
      int aTargetIndex = 0;
      int aTargetEndIndex = 0;
      int aTargetStringLen = theTargetString.length();
      int aReturnStringLen = 0;

      // Returning the input untouched on a null substitute is what lets every caller above pass a
      // lookup result directly; the token then stays in the result.
      if (theSubstituteString == null) {
	  return theOrigString;
      }

      // Each pass finds the first remaining occurrence and rebuilds the string around it,
      // repeating until none is left: with target %CN% and substitute a, cn=%CN%,%CN% becomes
      // cn=a,%CN% and then cn=a,a.
      while ((aTargetIndex = aReturnString.indexOf(theTargetString)) != -1) {
	  aTargetEndIndex = aTargetIndex + aTargetStringLen;
	  aReturnStringLen = aReturnString.length();
	  // A token at position 0 has no prefix, so the result is the substitute followed by whatever
	  // came after the token.
	  if (aTargetIndex == 0) {
	      if (aTargetEndIndex > aReturnStringLen) {
		  aReturnString = theSubstituteString;
		  continue;
	      }
	      aReturnString = new StringBuffer().append(theSubstituteString)
		  .append(aReturnString.substring(aTargetEndIndex)).toString();
	      continue;
	  }
	  if (aTargetIndex > aReturnStringLen) {
	      aReturnString = new StringBuffer().append(aReturnString.substring(0, aTargetIndex))
		  .append(theSubstituteString).toString();
	      continue;
	  }
	  // General case: the text before the token, then the substitute, then the text after the
	  // token.
	  aReturnString = new StringBuffer().append(aReturnString.substring(0, aTargetIndex))
	      .append(theSubstituteString).append(aReturnString.substring(aTargetEndIndex)).toString();
      }
      return aReturnString;
  }

  /**
   * Builds the IS dn form of a domain dn by replacing commas with underscores.
   */
  public static String createIsDn(String theDomainDn) {
      String aReturnString = null;
      int aIdx = 0;
      // A null DN passes through as null, which insertStringValue treats as having no value.
      if (theDomainDn == null) {
	  return theDomainDn;
      }
      // Every comma becomes an underscore, so the DN turns into one string without RDN separators:
      // ou=People,o=sales gives ou=People_o=sales.
      return theDomainDn.replace(',', '_');
  }
  
}
