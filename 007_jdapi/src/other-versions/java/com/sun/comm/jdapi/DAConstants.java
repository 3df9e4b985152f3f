/*
 * Holds the string and int constants the jdapi package shares: fixed DNs and relative names, admin
 * role names, service identifiers, parameter and search keys, and LDAP attribute and object class
 * names for users, business organizations, domains and mail. The class has no methods and no state
 * of its own, so other code reads its fields directly. Fields without public are visible only
 * inside com.sun.comm.jdapi. Fields declared final with literal values are compile-time constants,
 * so classes that read them keep the old value until rebuilt, while the static fields without
 * final are plain variables that any class with access can reassign, and every later reader sees
 * the change.
 */
package com.sun.comm.jdapi;

/**
 * 
 * {@link DAConstants} has constants used by Jdapi. It has
 * variables that are used internally.
 * 
 *
 */
public class DAConstants {

    // DNs

	static final String PROVIDER_ROLE_DN = "cn=Provider Admin Role,o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
    /**
     * Lowercase role CNs that match BUSINESSORG_ADMIN, PROVIDER_ADMIN and TOP_LEVEL_ADMIN below
     * except for letter case, so String.equals between the two forms returns false and only
     * equalsIgnoreCase treats them as equal.
     */
    static final String BUSINESS_ROLE_CN = "cn=organization admin role";
    static final String PROVIDER_ROLE_CN = "cn=provider admin role";
    static final String TLA_ROLE_CN = "cn=top-level admin role";
    /**
     * The two canned provider DNs differ only in their first RDN, and PROVIDER_ROLE_DN above is
     * CANNED_PROVIDERORG_DN with the provider admin role CN put in front.
     */
    static final String CANNED_PROVIDERORG_DN = "o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
    static final String CANNED_VIS_PROVIDERORG_DN = "o=VIS,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
    /**
     * Single relative components, not full DNs: a full container DN needs a parent added after a
     * comma, e.g. ou=people followed by an organization DN.
     */
    static final String PEOPLE_DN = "ou=people";
    static final String GROUP_DN = "ou=group";
    
    /**
     * Plain lowercase key strings, not DNs in their own right.
     */
    static public final String BORGDN = "borgdn";
    static public final String USERDN = "userdn";

    // service identifiers
    static final public String MAIL_SERVICE = "MAIL_SERVICE";
    /**
     * Each service identifier's value is the same text as its field name, while the IS service
     * names below form a separate set of values.
     */
    static final public String CALENDAR_SERVICE = "CALENDAR_SERVICE";

    // IS Service Names
    static final String SP_IS_SERVICE_NAME_MAIL = "Mail";
    static final String SP_IS_SERVICE_NAME_CAL = "Calendar";

    static final String SERVICES_TO_ADD = "services";
    static final String SERVICES_TO_DELETE = "services";

    // Objects Strings
    static final String IS_USER_OBJECT_STRING = "User";
    static final String IS_ORG_OBJECT_STRING = "Domain";

    // application name
    static final String COMMCLI_APPNAME = "commcli";

    static final String LOCATION_ATTR_NAME = "domain"; 
    final public static String ROLE_ATTR_NAME = "nsroledn";
    final public static String NSROLE = "nsrole";

    /**
     * Paired option codes, 1000 and 1001 for case handling and 1002 and 1003 for duplicate
     * handling; all four values are distinct, so one int can carry either choice without clashing.
     */
    final static int CASE_SENSITIVE = 1000;
    final static int CASE_INSENSITIVE = 1001;

    final static int ALLOW_DUPLICATES = 1002;
    final static int NO_DUPLICATES = 1003;

	/**
	 * Same text as LOGIN_ID below, but final here while LOGIN_ID can be reassigned, so the two can
	 * hold different values at run time.
	 */
	public final static String LOGINONLY_SEARCHATTR = "loginid";

    final static String TYPE_VALUE = "jdtype";

    /**
     * Source: cached.
     */
    final static public int CACHED = 101;

    /**
     * Source: cannedProvider.
     */
    final static public int CANNED = 102;

    /**
     * Source: LDAP.
     */
    final static public int LIVE = 103;

    /**
     * MATCH_NAME and MATCH_DN follow the 101 to 103 source codes as 104 and 105, so these five
     * public ints are all distinct and none equals the 1000 to 1003 codes.
     */
    final static public int MATCH_NAME = 104;

    final static public int MATCH_DN = 105;

    // RESOURCE BUNDLE CONSTANTS

    /**
     * PACKAGE nAME
     */
    final static public String PACKAGE_NAME = "com.sun.comm.jdapi.resource";

    // parameters

	public final static String AUTHINFO_PREFIX = "SpAuthInfo";

	public final static String SERVICE_PACKAGE = "ServicePackage";
	public final static String HOURS_TO_LIVE = "ttlhours";
	public final static String MINUTES_TO_LIVE = "ttlminutes";
	public final static String SP_COUNT = "count";
	public final static String SP_REFRESH = "refresh";
	public final static String SP_NAMES = "spnames";

    // search parameters

	public final static String SC_RETURN_ATTRIBUTES = "returnattributes";
	public final static String SC_FILTER = "filter";
	public final static String SC_SCOPE = "scope";
    public final static String SC_SORT_ATTRIBUTE = "sortattribute";

    public final static String SC_PAGE_SIZE = "resultpagesize";

    // res attrs
    public final static String DN = "dn";
    /**
     * Same text as COS_ATTR below; SERVICES is final and COS_ATTR is not.
     */
    public final static String SERVICES = "inetcos";

    /**
     * Joins an attribute name to a language tag, e.g. description, then this separator, then fr
     * gives description;lang-fr, the LDAP form of a language subtype.
     */
    public final static String LANG_ATTR_SEPARATOR = ";lang-";

    // User Attributes
    static public String FIRST_NAME = "givenname";
    static public String LAST_NAME = "sn";
    static public String FULL_NAME = "cn";
    static public String PASSWORD = "userpassword";
    static public String UID = "uid";
    static public String LOGIN_ID = "loginid";
    static public String COS_ATTR = "inetcos";

    // BusinessOrg Attributes

    public static final String FULL_BUSINESSORG = "full";
    public static final String SHARED_BUSINESSORG = "shared";

    /**
     * These business-organization attribute names are final, unlike the run from
     * AVAILABLE_DOMAIN_NAMES to SKIN, whose values can be reassigned.
     */
    public static final String ALLOWED_BUSINESS_ORG_TYPES = "sunallowbusinessorgtype";
    public final static String BUSINESS_ORG_BASE = "sunbusinessorgbase";
    public final static String INCLUDE_SERVICES = "sunincludeservices";
    public static final String EXCLUDE_SERVICES = "sunexcludeservices";
    public final static String ASSIGNABLE_DOMAINS = "sunassignabledomains";
    public final static String ALLOW_MULTIPLE_DOMAINS = "sunallowmultipledomains";
    public final static String ALLOW_OUTSIDE_ADMINS = "sunallowoutsideadmins";
    public final static String PROVIDER_BUSINESS_ORGDN = "sunproviderorgdn";

    static public String AVAILABLE_DOMAIN_NAMES = "sunavailabledomainnames";
    static public String AVAILABLE_SERVICES = "sunavailableservices";
    static public String BUSINESS_ORG_TYPE = "sunorgtype";
    static public String MAX_USERS = "sunmaxusers";
    static public String NUMBER_OF_USERS = "sunNumUsers";
    static public String MAX_GROUPS = "sunmaxgroups";
    static public String NUMBER_OF_GROUPS = "sunnumgroups";
    static public String ENABLE_GAB = "sunenablegab";
    static public String ALLOW_MULTIPLE_SERVICES = "sunallowmultipleservices";
    static public String SKIN = "sunorganizationskin";

    // mailuseratts
    public static final String PREFERRED_MAILHOST = "preferredmailhost";
    public static final String PREFERRED_MAIL_MESSAGE_STORE = "preferredmailmessagestore";
    public static final String MAIL_ACCESS_PROXY_PREAUTH = "mailaccessproxypreauth";
    public static final String MAIL_ACCESS_PROXY_REPLAY = "mailaccessproxyreplay";
    public static final String MAIL_CLIENT_ATTACHMENT_QUOTA = "mailclientattachmentquota";

    /**
     * Domain-level counterparts of several user mail attributes below, e.g. maildomainmsgquota
     * beside mailmsgquota and maildomainsieverulesource beside mailsieverulesource.
     */
    public static final String MAIL_DOMAIN_ALLOWED_SERVICE_ACCESS = "maildomainallowedserviceaccess";
    public static final String MAIL_DOMAIN_CONVERSION_TAG = "maildomainconversiontag";
	public static final String MAIL_DOMAIN_CATCHALL_ADDRESS= "maildomaincatchalladdress";
    public static final String MAIL_DOMAIN_DISK_QUOTA = "maildomaindiskquota"; 
	public static final String MAIL_DOMAIN_MSG_MAXBLOCKS = "maildomainmsgmaxblocks"; 
	public static final String MAIL_DOMAIN_MSG_QUOTA = "maildomainmsgquota"; 
	public static final String MAIL_DOMAIN_REPORT_ADDRESS = "maildomainreportaddress"; 
    public static final String MAIL_DOMAIN_SIEVE = "maildomainsieverulesource"; 
    public static final String MAIL_DOMAIN_STATUS = "maildomainstatus"; 
    public static final String MAIL_DOMAIN_WELCOME_MESSAGE = "maildomainwelcomemessage"; 
   	public static final String MAIL_PUBLIC_FOLDER_DEFAULT_RIGHTS = "mailpublicfolderdefaultrights"; 
    public static final String MAIL_ROUTING_HOSTS = "mailroutinghosts"; 
    public static final String MAIL_ROUTING_SMART_HOST = "mailroutingsmarthost"; 

    public static final String MAIL_ALLOWED_SERVICE_ACCESS = "mailallowedserviceaccess";
    public static final String MAIL_ANTI_UBE_SERVICE = "mailantiubeservice";
    public static final String MAIL_AUTO_REPLY_MODE= "mailautoreplymode";
    public static final String MAIL_AUTO_REPLY_SUBJECT = "mailautoreplysubject";
    public static final String MAIL_AUTO_REPLY_TIMEOUT = "mailautoreplytimeOut";
    public static final String MAIL_AUTO_REPLY_TEXT = "mailautoreplytext";
    public static final String MAIL_AUTO_REPLY_TEXT_INTERNAL = "mailautoreplytextinternal";

    public static final String MAIL_CONVERSION_TAG = "mailconversiontag";
    public static final String MAIL_DEFER_PROCESSING = "maildeferprocessing";
    public static final String MAIL_EQUIVALENT_ADDRESS = "mailequivalentaddress";
    public static final String MAIL_FORWARDING_ADDRESS = "mailforwardingaddress";
    public static final String MAIL_MESSAGE_STORE = "mailmessagestore";
    public static final String MAIL_MSG_MAXBLOCKS = "mailmsgmaxblocks";
    public static final String MAIL_MSG_QUOTA= "mailmsgquota";
    public static final String MAIL_PROGRAM_DELIVERY_INFO = "mailprogramdeliveryinfo";
    public static final String MAIL_QUOTA = "mailquota";
    public static final String MAIL_SIEVE_ATTR = "mailsieverulesource";
    public static final String MAIL_SMTP_SUBMIT_CHANNEL = "mailsmtpsubmitchannel";
    public static final String MAIL_USER_STATUS = "mailuserstatus";
    public static final String MAIL_NSWM_EXTENDED_USER_PREFS = "nswmextendeduserprefs";
    
    // other non-mail attrs
    public static final String MAIL_ATTR = "mail";
    public static final String MAIL_ALTERNATE_ADDRESS = "mailalternateaddress";
    public static final String MAIL_HOST = "mailhost";
    public static final String MAIL_ROUTING_ADDRESS = "mailroutingaddress";

    // non-mail domain attrs
    public static final String GLOBAL_DOMAIN_STATUS = "inetdomainstatus";

    // admin role names
    static public String BUSINESSORG_ADMIN = "cn=Organization Admin Role";
    static public String PROVIDER_ADMIN = "cn=Provider Admin Role";
    static public String TOP_LEVEL_ADMIN = "cn=Top-level Admin Role";

	public static final String MAIL_DELIVERY_OPTION = "maildeliveryoption";
    /**
     * Standard LDAP attribute names; ORG_NAME, LOCALITY and STATE use the short forms o, l and st.
     */
    public static final String DESCRIPTION = "description";
    public static final String PREFERRED_LANGUAGE = "preferredlanguage";
    public static final String PREFERRED_LOCALE = "preferredlocale";
    public static final String BUSINESS_CATEGORY = "businesscategory";
    public static final String SEARCH_KEYWORDS = "searchguide";
    public static final String ORG_NAME = "o";
    public static final String POSTAL_ADDRESS = "postaladdress";
    public static final String POST_OFFICE_BOX = "postofficebox";
    public static final String POSTAL_CODE = "postalcode";
    public static final String REGISTERED_ADDRESS = "registeredaddress";
    public static final String STREET = "street";
    public static final String LOCALITY = "l";
    public static final String STATE = "st";
    public static final String TELEPHONE = "telephonenumber";
    public static final String FAX_NUMBER = "facsimiletelephonenumber";

    // DOMAIN Atributes
    public static final String DOMAIN_NAME = "sunpreferreddomain";
    public static final String DOMAIN_ALIAS_NAME = "associateddomain";

    // USER Attributes
    public static final String DEPARTMENT_NUMBER = "departmentnumber";
    public static final String TITLE = "title";
    public static final String INET_USER_STATUS = "inetuserstatus";
    public static final String INCLUDE_IN_GAB = "psIncludeingab";
    public static final String BILLING_ID = "inetsubscriberaccountId";

    /**
     * Lowercase protocol names in which each secure variant is its base name with a trailing s,
     * e.g. pop and pops, imap and imaps.
     */
    public static final String POP = "pop";
    public static final String POPS = "pops";
    public static final String IMAP = "imap";
    public static final String IMAPS = "imaps";
    public static final String SMTP = "smtp";
    public static final String SMTPS = "smtps";

    // objectclass names
    final static String USER_ID_OBJCLASS = "person";
    /**
     * USER_ID_OBJCLASS holds the standard LDAP person object class; the other two name object
     * classes for business and provider organizations.
     */
    final static String BUSINESSORG_ID_OBJCLASS = "sunDelegatedOrganization";
    final static String PROVIDERORG_ID_OBJCLASS = "sunManagedProvider";

    final static String CREATE_USER_AUTO_UID = "tryautogeneratingmyuid";
}
