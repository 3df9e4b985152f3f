/*
 * Holds the shared names and codes the directory-access classes use: LDAP attribute names, role
 * and organization DNs, configuration keys, and integer codes for connection modes, match kinds
 * and list handling. DAGroup, for example, reads and writes its members, status and service
 * packages through these attribute names. It also compares DAConnection.getMode() against CANNED
 * before copying service package attributes. The class keeps no state of its own apart from the
 * non-final public strings, which any caller can reassign.
 */
package com.sun.comm.jdapi;

/**
 * Only static members, so callers reach every value through the class name; an instance would hold
 * nothing.
 */
public class DAConstants {
	/**
	 * Equal to PROVIDER_ADMIN, a comma, then CANNED_PROVIDERORG_DN, so the role sits directly
	 * under that provider organization; reassigning PROVIDER_ADMIN or editing the org DN leaves
	 * this string unchanged and out of step.
	 */
	static final String PROVIDER_ROLE_DN = "cn=Provider Admin Role,o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
	/**
	 * Lowercase forms of BUSINESSORG_ADMIN, TOP_LEVEL_ADMIN and PROVIDER_ADMIN below;
	 * String.equals between the two sets is false, so compare them with equalsIgnoreCase or after
	 * lowercasing.
	 */
	static final String BUSINESS_ROLE_CN = "cn=organization admin role";
	static final String PROVIDER_ROLE_CN = "cn=provider admin role";
	static final String TLA_ROLE_CN = "cn=top-level admin role";
	/**
	 * Differs from CANNED_VIS_PROVIDERORG_DN only in its first RDN; both share the same four
	 * parent components.
	 */
	static final String CANNED_PROVIDERORG_DN = "o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
	static final String CANNED_VIS_PROVIDERORG_DN = "o=VIS,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi";
	/**
	 * Relative names only; a full container DN needs a comma and the organization DN appended.
	 */
	static final String PEOPLE_DN = "ou=people";
	static final String GROUP_DN = "ou=group";

	/**
	 * Lowercase key strings for business organization, user, group and calendar resource DNs.
	 */
	public static final String BORGDN = "borgdn";
	public static final String USERDN = "userdn";
	public static final String GROUPDN = "groupdn";
	public static final String ICSRESOURCEDN = "icsresourcedn";

	/**
	 * Upper-case identifiers, distinct from the mixed-case SP_IS_SERVICE_NAME_* values, so the two
	 * sets never match each other in a string comparison.
	 */
	public static final String MAIL_SERVICE = "MAIL_SERVICE";
	public static final String CALENDAR_SERVICE = "CALENDAR_SERVICE";

	/**
	 * These differ from SP_TARGET_MAIL ("mail") and SP_TARGET_CALENDAR ("calendar") only by letter
	 * case, so String.equals between them is false.
	 */
	public static final String SP_IS_SERVICE_NAME_MAIL = "Mail";
	public static final String SP_IS_SERVICE_NAME_CAL = "Calendar";
	/**
	 * SERVICES_TO_ADD and SERVICES_TO_DELETE share the value "services", so a map keyed by them
	 * holds a single entry for both.
	 */
	static final String SERVICES_TO_ADD = "services";
	static final String SERVICES_TO_DELETE = "services";
	static final String IS_USER_OBJECT_STRING = "User";
	static final String IS_ORG_OBJECT_STRING = "Domain";
	static final String COMMCLI_APPNAME = "commcli";
	static final String LOCATION_ATTR_NAME = "domain";
	public static final String ROLE_ATTR_NAME = "nsroledn";
	public static final String NSROLE = "nsrole";

	/**
	 * Two codes per choice, case handling (1000, 1001) and duplicate handling (1002, 1003); none
	 * equals a mode or match code, so passing one where the other kind is expected fails every ==
	 * test instead of matching by accident.
	 */
	static final int CASE_SENSITIVE = 1000;
	static final int CASE_INSENSITIVE = 1001;
	static final int ALLOW_DUPLICATES = 1002;
	static final int NO_DUPLICATES = 1003;
	/**
	 * Same text as LOGIN_ID, but final: reassigning LOGIN_ID at run time leaves this value as
	 * "loginid".
	 */
	public static final String LOGINONLY_SEARCHATTR = "loginid";
	static final String TYPE_VALUE = "jdtype";
	/**
	 * Connection modes compared with DAConnection.getMode(); DAGroup treats CANNED specially,
	 * copying each named package's COS attributes onto the group when packages are added and
	 * removing them when packages are removed, while any other mode only changes the inetcos
	 * values.
	 */
	public static final int CACHED = 101;
	public static final int CANNED = 102;
	public static final int LIVE = 103;

	/**
	 * Match codes 104 and 105 follow LIVE's 103, so no match code equals a mode code.
	 */
	public static final int MATCH_NAME = 104;
	public static final int MATCH_DN = 105;

	public static final String PACKAGE_NAME = "com.sun.comm.jdapi.resource";
	public static final String AUTHINFO_PREFIX = "SpAuthInfo";
	public static final String SERVICE_PACKAGE = "ServicePackage";
	public static final String HOURS_TO_LIVE = "ttlhours";

	/** DA configuration parameters */
	public static final String MINUTES_TO_LIVE = "ttlminutes";
	public static final String SP_COUNT = "count";
	public static final String SP_REFRESH = "refresh";
	public static final String SP_NAMES = "spnames";
	public static final String SC_RETURN_ATTRIBUTES = "returnattributes";
	public static final String SC_FILTER = "filter";
	public static final String SC_SCOPE = "scope";
	public static final String SC_SORT_ATTRIBUTE = "sortattribute";
	public static final String SC_PAGE_SIZE = "resultpagesize";

	/** Directory Server common attributes */
	public static final String DN = "dn";
	/**
	 * SERVICES and COS_ATTR both hold "inetcos"; DAGroup keeps service package names in this
	 * attribute, so getServicePackageNames returns its values and returns null or empty when none
	 * are set.
	 */
	public static final String SERVICES = "inetcos";
	/**
	 * Joined between an attribute and a language tag, e.g. FULL_NAME + LANG_ATTR_SEPARATOR + "fr"
	 * gives "cn;lang-fr", the LDAP form of a language-specific value.
	 */
	public static final String LANG_ATTR_SEPARATOR = ";lang-";
	/**
	 * FIRST_NAME through COS_ATTR are not final, so any class can reassign them at run time and
	 * every later reader then uses the new attribute name; DAGroup.getName, for one, reads
	 * FULL_NAME on each call.
	 */
	public static String FIRST_NAME = "givenname";
	public static String LAST_NAME = "sn";
	public static String FULL_NAME = "cn";
	public static String PASSWORD = "userpassword";
	public static String UID = "uid";
	public static String LOGIN_ID = "loginid";
	public static String COS_ATTR = "inetcos";
	public static final String FULL_BUSINESSORG = "full";
	public static final String SHARED_BUSINESSORG = "shared";
	public static final String ALLOWED_BUSINESS_ORG_TYPES = "sunallowbusinessorgtype";
	public static final String BUSINESS_ORG_BASE = "sunbusinessorgbase";
	public static final String INCLUDE_SERVICES = "sunincludeservices";
	public static final String EXCLUDE_SERVICES = "sunexcludeservices";
	public static final String ASSIGNABLE_DOMAINS = "sunassignabledomains";
	public static final String ALLOW_MULTIPLE_DOMAINS = "sunallowmultipledomains";
	public static final String ALLOW_OUTSIDE_ADMINS = "sunallowoutsideadmins";
	public static final String PROVIDER_BUSINESS_ORGDN = "sunproviderorgdn";
	/**
	 * AVAILABLE_DOMAIN_NAMES through SKIN are also non-final and can be reassigned the same way.
	 */
	public static String AVAILABLE_DOMAIN_NAMES = "sunavailabledomainnames";
	public static String AVAILABLE_SERVICES = "sunavailableservices";
	public static String BUSINESS_ORG_TYPE = "sunorgtype";
	public static String MAX_USERS = "sunmaxusers";
	/**
	 * Mixed case, unlike "sunnumgroups"; LDAP matches attribute names case-insensitively, but
	 * plain Java string comparisons against this value do not.
	 */
	public static String NUMBER_OF_USERS = "sunNumUsers";
	public static String MAX_GROUPS = "sunmaxgroups";
	public static String NUMBER_OF_GROUPS = "sunnumgroups";
	public static String ENABLE_GAB = "sunenablegab";
	public static String ALLOW_MULTIPLE_SERVICES = "sunallowmultipleservices";
	public static String SKIN = "sunorganizationskin";
	public static final String PREFERRED_MAILHOST = "preferredmailhost";
	public static final String PREFERRED_MAIL_MESSAGE_STORE = "preferredmailmessagestore";
	public static final String MAIL_ACCESS_PROXY_PREAUTH = "mailaccessproxypreauth";
	public static final String MAIL_ACCESS_PROXY_REPLAY = "mailaccessproxyreplay";
	public static final String MAIL_CLIENT_ATTACHMENT_QUOTA = "mailclientattachmentquota";
	public static final String MAIL_DOMAIN_ALLOWED_SERVICE_ACCESS = "maildomainallowedserviceaccess";
	public static final String MAIL_DOMAIN_CONVERSION_TAG = "maildomainconversiontag";
	public static final String MAIL_DOMAIN_CATCHALL_ADDRESS = "maildomaincatchalladdress";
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
	public static final String MAIL_AUTO_REPLY_MODE = "mailautoreplymode";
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
	public static final String MAIL_MSG_QUOTA = "mailmsgquota";
	public static final String MAIL_PROGRAM_DELIVERY_INFO = "mailprogramdeliveryinfo";
	public static final String MAIL_QUOTA = "mailquota";
	public static final String MAIL_SIEVE_ATTR = "mailsieverulesource";
	public static final String MAIL_SMTP_SUBMIT_CHANNEL = "mailsmtpsubmitchannel";
	public static final String MAIL_USER_STATUS = "mailuserstatus";
	public static final String MAIL_NSWM_EXTENDED_USER_PREFS = "nswmextendeduserprefs";
	public static final String MAIL_ATTR = "mail";
	public static final String MAIL_ALTERNATE_ADDRESS = "mailalternateaddress";
	public static final String MAIL_HOST = "mailhost";
	public static final String MAIL_ROUTING_ADDRESS = "mailroutingaddress";
	public static final String GLOBAL_DOMAIN_STATUS = "inetdomainstatus";

	/**
	 * Mixed-case role RDNs that are not final; PROVIDER_ROLE_DN embeds the same provider text, but
	 * as a separate literal, so reassigning PROVIDER_ADMIN does not change it.
	 */
	public static String BUSINESSORG_ADMIN = "cn=Organization Admin Role";
	public static String PROVIDER_ADMIN = "cn=Provider Admin Role";
	public static String TOP_LEVEL_ADMIN = "cn=Top-level Admin Role";
	public static final String MAIL_DELIVERY_OPTION = "maildeliveryoption";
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
	public static final String DOMAIN_NAME = "sunpreferreddomain";
	public static final String DOMAIN_ALIAS_NAME = "associateddomain";
	public static final String DEPARTMENT_NUMBER = "departmentnumber";
	public static final String TITLE = "title";
	/**
	 * DAGroup.getStatus returns only the first value of inetgroupstatus, so any further values are
	 * ignored.
	 */
	public static final String INET_USER_STATUS = "inetuserstatus";
	public static final String INET_GROUP_STATUS = "inetgroupstatus";
	public static final String INCLUDE_IN_GAB = "psIncludeingab";
	public static final String BILLING_ID = "inetsubscriberaccountId";
	public static final String SP_TYPE = "commservice";
	/**
	 * SP_TARGET_MAIL has the same text as MAIL_ATTR ("mail"), so a string test cannot tell a
	 * target name from the attribute name.
	 */
	public static final String SP_TARGET_USER = "user";
	public static final String SP_TARGET_GROUP = "group";
	public static final String SP_TARGET_CALENDAR = "calendar";
	public static final String SP_TARGET_MAIL = "mail";
	/**
	 * Protocol names in pairs; each trailing "s" form names the TLS-secured variant of the plain
	 * protocol.
	 */
	public static final String POP = "pop";
	public static final String POPS = "pops";
	public static final String IMAP = "imap";
	public static final String IMAPS = "imaps";
	public static final String SMTP = "smtp";
	public static final String SMTPS = "smtps";
	/**
	 * Names the same attribute as MAX_MESSAGE_SIZE in different letter case; the two are unequal
	 * as Java strings.
	 */
	public static final String MGRP_MAX_MSG_SIZE = "mgrpMsgMaxSize";

	/** User Id Object Class */
	static final String USER_ID_OBJCLASS = "person";

	/** Business Organization Id Object Class */
	static final String BUSINESSORG_ID_OBJCLASS = "sunDelegatedOrganization";

	/** Provider Organization Id Object Class */
	static final String PROVIDERORG_ID_OBJCLASS = "sunManagedProvider";

	/** Create a user with an automatically generated "uid" */
	static final String CREATE_USER_AUTO_UID = "tryautogeneratingmyuid";

	static final String UNKNOWN_OBJECT_TYPE = "unknown";

	/** Calendar Server Attributes */
	public static final String ICSCALENDAR = "icscalendar";
	public static final String ICSSTATUS = "icsstatus";
	public static final String ICSDWPHOST = "icsdwphost";
	public static final String ICSDWPBACKENDHOSTS = "icsdwpbackendhosts";
	/**
	 * Holds the same text as ICSDWPBACKENDHOSTS, so both constants name one attribute.
	 */
	public static final String ICSDWBACKENDPHOST = "icsdwpbackendhosts";

	public static final String ICSTIMEZONE = "icstimezone";
	public static final String ICSPREFERREDHOST = "icspreferredhost";
	public static final String ICSCALENDAROWNED = "icscalendarowned";
	public static final String ICSSUBSCRIBED = "icssubscribed";
	public static final String ICSALLOWRIGHTS = "icsallowrights";
	public static final String ICSANONYMOUSLOGIN = "icsanonymouslogin";
	public static final String ICSDEFAULTACCESS = "icsdefaultaccess";
	public static final String ICSDOMAINNAMES = "icsdomainnames";
	public static final String ICSEXTENDEDDOMAINPREFS = "icsextendeddomainprefs";
	public static final String ICSSESSIONTIMEOUT = "icssessiontimeout";

	/** Calendar Resource Attributes */
	public static final String OWNER = "owner";

	/** Mailing List Status attribute */
	public static final String MAIL_GROUP_STATUS = "inetmailgroupstatus";
	/**
	 * Same value as INET_GROUP_STATUS, the attribute DAGroup.getStatus reads.
	 */
	public static final String GROUP_STATUS = "inetgroupstatus";

	/** Mailing List Attributes */
	public static final String MAX_MESSAGE_SIZE = "mgrpmsgmaxsize";
	/**
	 * DAGroup adds, removes and reads static member DNs, external email addresses and dynamic
	 * member URLs through STATIC_MEMBER, EXTERNAL_MEMBER and DYNAMIC_MEMBER respectively.
	 */
	public static final String STATIC_MEMBER = "uniquemember";
	public static final String EXTERNAL_MEMBER = "mgrprfc822mailmember";
	public static final String DYNAMIC_MEMBER = "memberurl";
	public static final String JOINABLE_BY = "mgmanjoinability";
	public static final String MEMBER_VISIBILITY = "mgmanmembervisibility";
	public static final String HIDDEN_GROUP = "mgmanhidden";
	/**
	 * Same value as MAIL_DEFER_PROCESSING.
	 */
	public static final String DEFER_MAIL_PROCESSING = "maildeferprocessing";
	public static final String MODERATOR = "mgrpmoderator";
	public static final String ALLOWED_BROADCASTER = "mgrpallowedbroadcaster";
	public static final String DISALLOWED_BROADCASTER = "mgrpdisallowedbroadcaster";
	public static final String ALLOWED_DOMAIN = "mgrpalloweddomain";
	public static final String DISALLOWED_DOMAIN = "mgrpdisalloweddomain";
	public static final String ERRORS_TO = "mgrperrorsto";
	public static final String MESSAGE_REJECT_ACTION = "mgrpmsgrejectaction";
	public static final String MESSAGE_PREFIX_TEXT = "mgrpmsgprefixtext";
	public static final String INTRO_TEXT = "mgmanintrotext";
	public static final String GOODBYE_TEXT = "mgmangoodbyetext";
	public static final String REMOVE_HEADER = "mgrpremoveheader";
	public static final String ADD_HEADER = "mgrpaddheader";
	public static final String ICSCALENDARDOMAIN = "icscalendardomain";
	public static final String OBJECTCLASS = "objectclass";
	/**
	 * groupofurls is the standard LDAP object class that allows the memberurl attribute used by
	 * DYNAMIC_MEMBER.
	 */
	public static final String MEMBER_URL_OBJECTCLASS = "groupofurls";

}
