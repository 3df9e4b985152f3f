/*
 * Backs the organization properties page. It loads one business organization from the directory
 * through the JDAPI connection, copies its attributes into property-sheet fields, and writes the
 * user's edits back as one modification. loadProperties calls loadOrganization to choose bOrg
 * according to the admin role, then either setModelValues, which fills the fields and stores a
 * snapshot of the loaded values in the HTTP session under attrValMap, or setModelValuesFromMap,
 * which restores a few fields from that snapshot. modifyBusinessOrganization and
 * modifyAdministrators compare submitted values against the snapshot so that only changed
 * attributes are set or removed. The userRole string and sharedFlag decide which fields are read
 * and written along the way.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DASpMailQuotaItem;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Field layout comes from the OrgPropsPropertySheet.xml descriptor passed to the superclass.
 * RequestParticipant lets the framework hand in the RequestContext that getUserSession later uses
 * to find the HTTP session.
 */
public class OrgPropsPropertySheetModel extends DAPropertySheetModel
	implements RequestParticipant {
		
	/**
	 * Passed as the source class name to every logger.entering and logger.exiting call in this
	 * class.
	 */
	public static final String CLASS_NAME = "OrgPropsPropertySheetModel";	
	
	// Field Definitions	
	public static final String FIELD_PREFERRED_LANGUAGE = "PreferredLanguageValue";	
	/**
	 * Every FIELD_ constant holds a property-sheet field name. clearAllUIFields finds these
	 * constants by reflection through the FIELD_ prefix, so any new constant with that prefix must
	 * hold a String field name.
	 */
	public static final String FIELD_ORGANIZATION_NAME = "OrganizationNameValue";
	public static final String FIELD_BUSINESS_ORGANIZATION_NAME = "BusinessOrganizationNameValue";
	public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY = "BusinessCategoryValue";
	/**
	 * Read-only twin of the business category field; setModelValues fills both from the same
	 * businesscategory value, and the XML descriptor's visibility decides which one appears.
	 */
	public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ = "BusinessCategoryReadValue";
	public static final String FIELD_ORGANIZATION_DESCRIPTION = "DescriptionValue";
	public static final String FIELD_ORGANIZATION_KEYWORDS = "SearchKeywordsValue";
	public static final String FIELD_ORGANIZATION_DOMAIN_STATUS = "DomainStatusVal";
	/**
	 * The radio holds either "unlimited" or "usrlmt"; the companion specified-value field carries
	 * the number only when "usrlmt" is chosen.
	 */
	public static final String FIELD_ORGANIZATION_USER_LIMIT_RADIO = "UserLimitValue";
	public static final String FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL = "UserLimitSpecifiedValue";
	public static final String FIELD_ORGANIZATION_ENABLE_GAB_VAL = "EnableGlobalAddressBookValue";
	public static final String FIELD_POSTAL_STREET_VAL = "StreetValue";
	public static final String FIELD_POSTAL_CITY_VAL = "CityValue";
	public static final String FIELD_POSTAL_CODE_VAL = "PostalCodeValue";
	public static final String FIELD_POSTAL_BOX_VAL = "PostalBoxOfficeValue";
	public static final String FIELD_POSTAL_STATE_VAL = "StateValue";
	public static final String FIELD_TELEPHONE_VAL = "TelephoneValue";
	public static final String FIELD_FAX_VAL = "FaxValue";
	/**
	 * Multi-valued field whose entries have the form name + SEPARATOR + DN, the same form as the
	 * keys of the admins map that setModelValues stores in the snapshot.
	 */
	public static final String FIELD_ADMINS_VALUE = "AdminValue";
	public static final String FIELD_DOMAIN_NAME = "DomainValue";
	public static final String FIELD_DOMAIN_ALIAS_NAME = "DomainAliasValue";
	/**
	 * Help text listing the assignable domains; setModelValues fills it only for shared
	 * organizations and only for provider or top-level admins.
	 */
	public static final String FIELD_DOMAIN_ALIAS_SHAREDORG_HELP = "SharedOrgDomainAliasHelp";
	/**
	 * The attachment quota radio holds "unlimited" or "specified"; the value field is read only
	 * with "specified", and the read-only field shows either the number or localized unlimited
	 * text.
	 */
	public static final String FIELD_ATTACH_QUOTA_RADIO = "AttachmentQuotaValue";
	public static final String FIELD_ATTACH_QUOTA_VAL = "AttachmentQuotaSpecified";
	public static final String FIELD_ATTACH_QUOTA_VAL_READ = "AttachmentQuotaValueRead";
	public static final String FIELD_STORE_QUOTA_RADIO = "StoreQuotaValue";
	public static final String FIELD_STORE_QUOTA_VAL = "StoreQuotaSpecified";
	public static final String FIELD_DOMAIN_WELCOME_MESG = "DomainWelcomeMessageValue";
	public static final String FIELD_MESSAGE_STORE = "StoreNameValue";
	public static final String FIELD_MAIL_SERVICE_STATUS = "MailStatusVal";
	public static final String FIELD_MAIL_HOST = "MailHostValue";
	public static final String FIELD_CATCHALL_ADDRESS_VAL = "CatchAllAddressValue";
	public static final String FIELD_POSTMASTER_VAL = "PostmasterValue";
	public static final String FIELD_DSN_VAL = "DSNValue";
	public static final String FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL = "DomainDiskQuotaValue";
	public static final String FIELD_CALENDAR_HOST = "CalendarHostValue";
	public static final String FIELD_ALLOW_RIGHTS = "AllowRightsValue";
	public static final String FIELD_ANONYMOUS_LOGIN = "AnonymousLoginValue";
	public static final String FIELD_DEFAULT_ACCESS_ACL = "DefaultAccessACLValue";
	/**
	 * FIELD_DOMAIN_NAMES drives visibility and keys the snapshot, while the TEXT field carries the
	 * icsdomainnames values joined with "!!SEP!!".
	 */
	public static final String FIELD_DOMAIN_NAMES = "DomainNamesValue";
	public static final String FIELD_DOMAIN_NAMES_TEXT = "DomainNamesTextValue";
	/**
	 * The access TEXT field carries the single icsextendeddomainprefs value that starts with
	 * domainaccess; FIELD_DOMAIN_PREFS carries the remaining values of that attribute.
	 */
	public static final String FIELD_DOMAIN_ACCESS = "DomainAccessValue";
	public static final String FIELD_DOMAIN_ACCESS_TEXT = "DomainAccessTextValue";
	public static final String FIELD_DOMAIN_PREFS = "DomainPrefsValue";
	/**
	 * Shown in minutes; icssessiontimeout holds seconds, and setModelValues and setOrgAttributes
	 * convert in each direction.
	 */
	public static final String FIELD_SESSION_TIMEOUT = "SessionTimeoutValue";
	public static final String FIELD_CALENDAR_STATUS = "CalendarStatusValue";
		
	// Property Definitions
	public static final String BUSINESS_ORGANIZATION_NAME_PROP = "BusinessOrganizationName";
	/**
	 * The _PROP names are passed to setErrorProperty to flag a failed property, or to isVisible to
	 * test a whole property before its fields are read or written.
	 */
	public static final String ORGANIZATION_NAME_PROP = "OrganizationName";
	public static final String BUSINESS_CATEGORY_READ_PROP = "BusinessCategoryRead";
	public static final String BUSINESS_CATEGORY_PROP = "BusinessCategoryProp";
	/**
	 * Flagged when the "usrlmt" radio is chosen but the limit value is empty.
	 */
	public static final String USER_LIMIT_PROP = "UserLimit";
	public static final String ORGANIZATION_GAB_PROP = "EnableGlobalAddressBookProperty";
	public static final String ATTACH_QUOTA_READ_PROP = "AttachmentQuotaPropertyRead";
	public static final String ATTACH_QUOTA_PROP = "AttachmentQuotaProperty";
	public static final String STORE_QUOTA_PROP = "StoreQuotaProperty";
	public static final String CATCH_ALL_ADDRESS_PROP = "CatchAllAddress";
	public static final String POSTMASTER_PROP = "Postmaster";
	public static final String DSN_PROP = "DSN";
	public static final String DOMAIN_DISK_QUOTA_PROP = "DomainDiskQuota";
	/**
	 * Flagged when isValidHost rejects a new or changed mail host.
	 */
	public static final String MAIL_HOST_PROP = "MailHostName";
		
	/**
	 * Section names that loadProperties shows or hides; CAL_SERVICE_SECTION visibility also gates
	 * reading and writing of allow rights and domain prefs.
	 */
	public static final String MAIL_SERVICE_SECTION = "mailService";
	public static final String CAL_SERVICE_SECTION = "calService";	
		
	// ERRORS
	public static final int ERR_OK						= 0;
	/**
	 * Set by modifyBusinessOrganization when the directory reports IS error code "162"; other
	 * failures store the parsed LDAP or DA code in error instead.
	 */
	public static final int ERR_ATTR_UNIQUENESS_VIOLATED    = 50001;
	/**
	 * Joins an admin name and DN into one key; String.split takes it as a regex, but it holds no
	 * metacharacters, so it splits literally and only the first two parts are used.
	 */
	private static final String SEPARATOR				= "!!SEPARATOR!!";
	/**
	 * Both values are compared case-insensitively against the BUSINESS_ORG_TYPE attribute.
	 */
	private static final String SHARED					= "shared";
	private static final String FULL					= "full";
	/**
	 * loadProperties sets it to true for shared organizations; setOrgAttributes skips the whole
	 * mail block and isOrgShared picks the domain alias attribute from it.
	 */
	private boolean sharedFlag						= false;
	/** DN of the organization being edited; defaults to the search base DN */
	private String orgDN = null;
	/**
	 * Updated by setModelValues only when the organization name is non-blank.
	 */
	private String currOrgName = null;
	/**
	 * Compared case-insensitively to role DNs; a null value is replaced with "cn=Organization
	 * Admin Role" by the first method that reads it, and the default stays for later calls.
	 */
	private String userRole = null;
	/**
	 * Session attribute key of the snapshot HashMap; its values are Strings keyed by field name,
	 * except FIELD_ADMINS_VALUE, which maps to a HashMap of admins.
	 */
	private String ATTR_VAL_MAP = "attrValMap";
	/**
	 * Organization loaded by loadOrganization; setModelValues and loadProperties read attributes
	 * from it.
	 */
	private DABusinessOrganization bOrg = null;

	/**
	 * Filled by setModelValues from getAdministrators and set to null when that lookup throws.
	 */
	private DAUser[] adminList = null;
	/**
	 * Names of users whose admin role could not be assigned during the last modifyAdministrators
	 * call; null when none failed.
	 */
	private String[] addFailedAdmins = null;
	/**
	 * Holds ERR_OK until a modifyBusinessOrganization failure stores a code in it.
	 */
	private int error = ERR_OK;
	private String[] removeFailedAdmins = null;
	
	/** Creates a new instance of OrgPropsPropertySheetModel */
	public OrgPropsPropertySheetModel() {
		// Delegates with a null model name.
		this(null);
	}
  
	public OrgPropsPropertySheetModel(String name) {
	// Reads the servlet context from the current request context, so instances are built while a
	// request is being handled.
	super(RequestManager.getRequestContext().getServletContext(),
	  "/jsp/organizations/OrgPropsPropertySheet.xml");
	  
	  setName(name);	  	  
    
	}
	
	public DAUser[] getAdminList() {
		return adminList;
	}	

	public String[] getAddFailedAdmins() {
		return addFailedAdmins;
	}

	public String[] getRemoveFailedAdmins() {
		return removeFailedAdmins;
	}

	/**
	 * Returns the submitted admin entries, each of the form name + SEPARATOR + DN, as
	 * modifyAdministrators expects them.
	 */
	public String[] getSubmittedAdmins() {
		String[] values = null;	
		Object[] objArray = null;

		objArray = getValues(FIELD_ADMINS_VALUE);
       
        // Converts the Object[] from getValues into a String[] for the comparison against the
        // snapshot keys.
        values = DAGUIUtils.getStringArray(objArray);

		return values;
	}

	public String getOrgName() {
		return currOrgName;
	}

	/**
	 * Call before loadProperties to edit a specific organization; a null or empty DN makes
	 * loadOrganization fall back to the search base DN and store that here.
	 */
	public void setOrgDN(String dn) {
		orgDN = dn;
	}
		
	/**
	 * Expects a role DN such as "cn=Provider Admin Role"; case does not matter because every
	 * comparison uses equalsIgnoreCase.
	 */
	public void setRole(String role) {
		userRole = role;
	}
	
	/**
	 * Reflects sharedFlag, which loadProperties sets from BUSINESS_ORG_TYPE; setModelValuesFromMap
	 * and the domain alias save path read it.
	 */
	public boolean isOrgShared() {
		return sharedFlag;
	}
	
	public void setSharedFlag(boolean flag) {
		sharedFlag = flag;
	}
		
	/**
	 * A null input returns null; otherwise the array keeps its length and each element is cast, so
	 * a non-String element throws ClassCastException.
	 */
	public static String[] getStringArray(Object[] objVals) {
			
		// Local handle
		String [] strVals;
		if (null == objVals)
			return (String[]) null;
		
		// Example: {"a", "b"} becomes a two-element String[] {"a", "b"}; a null element stays
		// null.
		strVals = new String[objVals.length];
		
		for (int i = 0; i <objVals.length; i++)
			strVals[i] = (String) objVals[i];

		return strVals;
	}		

	/**
	 * With reloadData true the snapshot is discarded and every field is rebuilt from the
	 * directory; with false the organization is reloaded only to recompute section visibility and
	 * sharedFlag, then saved values come back from the snapshot. Both paths report any load
	 * failure as DAGUIException with errorLoadingProps and orgProps.
	 */
	public void loadProperties(boolean reloadData) throws DAGUIException {

	    logger.entering(CLASS_NAME, "loadProperties()");	
		if (reloadData) {
					
			// Dropped before loading, so a failed load leaves no stale snapshot for a later save
			// to compare against.
			getUserSession().removeAttribute(ATTR_VAL_MAP);	    	    			    
			
			// Load Organization
			try {		
				// A DAException is turned into DAGUIException, and its message is not passed on.
				loadOrganization();
			} catch (DAException daex) {	
				throw new DAGUIException(
					"errorLoadingProps",
					"orgProps");
			}
					
					
			// bOrg is still null here when no organization was found on a first load.
			if (bOrg == null) {	
				logger.severe("Failed to obtain Organization Properties!");
				throw new DAGUIException(
					"errorLoadingProps",
					"orgProps");
			}
	
			// Logs the DN of the organization that was actually loaded, which may differ from
			// orgDN for non-provider roles.
			logger.finer("[PL] org: " + bOrg.getDN());
			String val = bOrg.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
			// A missing BUSINESS_ORG_TYPE counts as not shared; "shared" hides both service
			// sections and sets sharedFlag, which setOrgAttributes uses to skip the mail fields.
			if (SHARED.equalsIgnoreCase(val)) {
				logger.fine("Organization type is shared so " +
					"setting mail section invisable...");
				System.out.println("Organization type is shared so " +
					"setting mail section invisable...");
				setVisible(MAIL_SERVICE_SECTION, false);
				setVisible(CAL_SERVICE_SECTION, false);
				setSharedFlag(true);
			} else {
				// check for mail service availability
				val = bOrg.getFirstValue("maildomainstatus");
				// The mail section shows only when maildomainstatus exists and is neither inactive
				// nor removed, ignoring case; "active" shows it, a missing value hides it.
				if (val != null) {
					if (val.equalsIgnoreCase("inactive") ||
						val.equalsIgnoreCase("removed")) {
						setVisible(MAIL_SERVICE_SECTION, false);
					} else {
						setVisible(MAIL_SERVICE_SECTION, true);
					}
				} else {
					setVisible(MAIL_SERVICE_SECTION, false);
				}

				// check for calendar service availability
				val = bOrg.getFirstValue("icsstatus");
				// Same rule for the calendar section using icsstatus.
				if (val != null) {
					if (val.equalsIgnoreCase("inactive") ||
						val.equalsIgnoreCase("removed")) {
						setVisible(CAL_SERVICE_SECTION, false);
					} else {
						setVisible(CAL_SERVICE_SECTION, true);
					}
				} else {
					setVisible(CAL_SERVICE_SECTION, false);
				}
			}
			
			// set model values from LDAP attributes
			setModelValues();

		} else {				
			// Load Organization
			try {		
				// The organization is reloaded even on the restore path because section visibility
				// and sharedFlag come from it before the saved values are applied.
				loadOrganization();
			} catch (DAException daex) {	
				throw new DAGUIException(
					"errorLoadingProps",
					"orgProps");
			}			
			
			if (bOrg == null) {	
				logger.severe("Failed to obtain Organization Properties!");
				throw new DAGUIException(
					"errorLoadingProps",
					"orgProps");
			}
	
			// Same shared-type check as the reload path; sharedFlag must be set before
			// setModelValuesFromMap reads isOrgShared.
			String val = bOrg.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
			if (SHARED.equalsIgnoreCase(val)) {
				logger.fine("Organization type is shared so " +
					"setting mail section invisable...");
				System.out.println("Organization type is shared so " +
					"setting mail section invisable...");
				setVisible(MAIL_SERVICE_SECTION, false);
				setVisible(CAL_SERVICE_SECTION, false);
				setSharedFlag(true);
			} else {
				// check for mail service availability
				val = bOrg.getFirstValue("maildomainstatus");
				if (val != null) {
					if (val.equalsIgnoreCase("inactive") ||
						val.equalsIgnoreCase("removed")) {
						setVisible(MAIL_SERVICE_SECTION, false);
					} else {
						setVisible(MAIL_SERVICE_SECTION, true);
					}
				} else {
					setVisible(MAIL_SERVICE_SECTION, false);
				}

				// check for calendar service availability
				val = bOrg.getFirstValue("icsstatus");
				if (val != null) {
					if (val.equalsIgnoreCase("inactive") ||
						val.equalsIgnoreCase("removed")) {
						setVisible(CAL_SERVICE_SECTION, false);
					} else {
						setVisible(CAL_SERVICE_SECTION, true);
					}
				} else {
					setVisible(CAL_SERVICE_SECTION, false);
				}
			}
						
			// set model values from hashmap stored in session
			setModelValuesFromMap();						
		}
		logger.exiting(CLASS_NAME, "loadProperties()");		
	}

	// Set model values from previously stored values in the user session
	private void setModelValuesFromMap() {
	    // Only seven fields come back from the snapshot, each only when visible and present as a
	    // key; every other field keeps its current model value.
	    logger.entering(CLASS_NAME, "setModelValuesFromMap()");	
		boolean isProviderOrg = false; 
		if (userRole != null) {
			if (userRole.equalsIgnoreCase("cn=Provider Admin Role")) {
				isProviderOrg = true;
			} else {
				isProviderOrg = false;
			}
		} else {		
			// A null role defaults to the organization admin role and is stored in the field, so
			// later methods see the same default.
			userRole = "cn=Organization Admin Role";
			isProviderOrg = false;
		}

    	     
		// The snapshot can be missing, for example when no setModelValues ran in this session; an
		// empty map then restores nothing.
		HashMap oldValsMap =
	        (HashMap)getUserSession().getAttribute(ATTR_VAL_MAP);
			
		// Replacing null with an empty map lets the containsKey checks below run without null
		// tests.
		if (oldValsMap == null) {
			oldValsMap = new HashMap();			
		}
		
		String val = null;
			
		/**
			Set original Values
		*/
		
		if (isVisible(FIELD_ORGANIZATION_NAME)) {
			 // setModelValues stored the organization name under this key only when it was
			 // non-blank and the field was visible.
			 if (oldValsMap.containsKey(FIELD_ORGANIZATION_NAME)) {
			 	setValue(FIELD_ORGANIZATION_NAME, (String) oldValsMap.get(FIELD_ORGANIZATION_NAME));
			 }
		}
		
		if (isVisible(FIELD_BUSINESS_ORGANIZATION_NAME)) {
			 if (oldValsMap.containsKey(FIELD_BUSINESS_ORGANIZATION_NAME)) {
			 	setValue(FIELD_BUSINESS_ORGANIZATION_NAME, (String) oldValsMap.get(FIELD_BUSINESS_ORGANIZATION_NAME));
			 }
		}
		
		if (isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)) {
			 if (oldValsMap.containsKey(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)) {
			 	setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ, (String) oldValsMap.get(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ));
			 }
		}
				
		if (isVisible(FIELD_DOMAIN_NAME)) {
			if (oldValsMap.containsKey(FIELD_DOMAIN_NAME)) {
				setValue(FIELD_DOMAIN_NAME, (String) oldValsMap.get(FIELD_DOMAIN_NAME));
			}
		}
		
		// The alias field itself is not restored here; for shared organizations only the help text
		// is.
		if (isVisible(FIELD_DOMAIN_ALIAS_NAME)) {        	   	
			// isOrgShared reads sharedFlag, which loadProperties set just before calling this
			// method.
			if (isOrgShared()) {
				if (oldValsMap.containsKey(FIELD_DOMAIN_ALIAS_SHAREDORG_HELP)) {
					setValue(FIELD_DOMAIN_ALIAS_SHAREDORG_HELP, (String) oldValsMap.get(FIELD_DOMAIN_ALIAS_SHAREDORG_HELP));
				}
			}
		}
			
		if (isVisible(FIELD_ATTACH_QUOTA_VAL_READ)) {
			if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL_READ)) {
				setValue(FIELD_ATTACH_QUOTA_VAL_READ, (String) oldValsMap.get(FIELD_ATTACH_QUOTA_VAL_READ));
			}
		}

		
		if (isVisible(FIELD_CALENDAR_HOST)) {
			if (oldValsMap.containsKey(FIELD_CALENDAR_HOST)) {
				setValue(FIELD_CALENDAR_HOST, (String) oldValsMap.get(FIELD_CALENDAR_HOST));
			}
		}
	}

	// Load Context and Model with Values
	private void setModelValues() {
	    
		// Fills each visible field from a bOrg attribute and records each value it loads in
		// currAttrValMap under the field name. Blank attributes leave the field unset and the key
		// absent, which setOrgAttributes reads as "no old value". The map replaces the session
		// snapshot at the end.
		logger.entering(CLASS_NAME, "setModelValues()");
	    


		boolean isProviderOrg = false; 
		if (userRole != null) {
			if (userRole.equalsIgnoreCase("cn=Provider Admin Role")) {
				isProviderOrg = true;
			} else {
				isProviderOrg = false;
			}
		} else {
			// Same default as the other role checks, so the userRole comparisons below never see
			// null.
			userRole = "cn=Organization Admin Role";
			isProviderOrg = false;
		}
		
		
		// Built fresh, so the snapshot holds only values loaded during this call.
		HashMap currAttrValMap = new HashMap();									
								
		// With bOrg null the empty map is still stored, so a later save treats every non-empty
		// field as new.
		if (bOrg != null) {             			

			logger.finest("Obtained Organization properties");
        
			/**
				 Set Values from previously obtained 
				 Organization with Core Props!
			*/
									
			String val = null;
			
			// The one name is copied into both name fields; which one appears depends on the
			// descriptor's visibility.
			val = bOrg.getName();
			if ((val != null) && (val.trim().length() != 0)){
				if (isVisible(FIELD_ORGANIZATION_NAME)) {
					    setValue(FIELD_ORGANIZATION_NAME, val);
    	       			currAttrValMap.put( FIELD_ORGANIZATION_NAME, val);
				}
				if (isVisible(FIELD_BUSINESS_ORGANIZATION_NAME)) {
					setValue(FIELD_BUSINESS_ORGANIZATION_NAME, val);
					currAttrValMap.put(FIELD_BUSINESS_ORGANIZATION_NAME, val);
				}
					
				// Only a non-blank name replaces currOrgName, so getOrgName keeps the previous
				// value otherwise.
				this.currOrgName = val;
			}													
        
			// get businesscategory 
			val = bOrg.getFirstValue("businesscategory");
			// Stored under both the editable and the read-only key, so either field can be
			// compared on save.
			if ((val != null) && (val.trim().length() != 0)){                
				// if the field is visible only then set the value
				if (isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY)){				
					setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_ORGANIZATION_BUSINESS_CATEGORY, val);
				}            				
				if (isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)) {
					setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ, val);
					currAttrValMap.put(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ, val);
				}									
			}
        
			// get description 
			if (isVisible(FIELD_ORGANIZATION_DESCRIPTION)){
				
				val = bOrg.getFirstValue("description");
				
				// Blank and whitespace-only descriptions are treated as absent and not recorded.
				if ((val != null) && (val.trim().length() != 0)){                
                
    	            setValue(FIELD_ORGANIZATION_DESCRIPTION, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_ORGANIZATION_DESCRIPTION, val);
				}            				            
			}
        
			// get search keywords 
			if (isVisible(FIELD_ORGANIZATION_KEYWORDS)){
				val = bOrg.getFirstValue("searchguide");
				if ((val != null) && (val.trim().length() != 0)){                
                
    	            setValue(FIELD_ORGANIZATION_KEYWORDS, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_ORGANIZATION_KEYWORDS, val);
				}            				            
			}

			// get preferred language
			if (isVisible(FIELD_PREFERRED_LANGUAGE)){
				val = bOrg.getFirstValue(
					"preferredlanguage");
				if ((val != null) && (val.trim().length() != 0)){                
                                
					setValue(FIELD_PREFERRED_LANGUAGE, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_PREFERRED_LANGUAGE, val);
				}
			}

			// get domain status
			if (isVisible(FIELD_ORGANIZATION_DOMAIN_STATUS)) {
				// Domain status is logged at finest level before the blank check, so a missing
				// attribute logs as null.
				val = bOrg.getFirstValue("inetdomainstatus");
				logger.finest("Domain Status Value from dir entry: " + val);
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_ORGANIZATION_DOMAIN_STATUS, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_ORGANIZATION_DOMAIN_STATUS,
						val);
				} else {
					// The "active" default is shown but not recorded in the map; setOrgAttributes
					// compares domain status against the live entry, not the snapshot.
					setValue(FIELD_ORGANIZATION_DOMAIN_STATUS,
						"active");
				}
			}   
        
			 // get domain user limit
                        if (isVisible(FIELD_ORGANIZATION_USER_LIMIT_RADIO)){
                            // A MAX_USERS value of "-1" selects the unlimited radio; any other
                            // non-blank value selects "usrlmt" and fills the limit field. A
                            // missing attribute also means unlimited.
                            val = bOrg.getFirstValue(DAConstants.MAX_USERS);
                            if ((val != null) && (val.trim().length() != 0)){
                            	logger.finest("User Limit for Domain: " + val);
                                // Example: "-1" gives radio "unlimited" with no limit value; "250"
                                // gives "usrlmt" and limit "250". The map records the raw value in
                                // both cases.
                                if (val.equals("-1")) {
                                	// Unlimited Number of Users per this Domain
                                    setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO, "unlimited");
                                } else {
                                	// Limited Number of Users per this Domain
                                    setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO, "usrlmt");
									// Set only in the limited branch, so with "-1" the limit field
									// keeps whatever value it had.
									setValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL, val);
                                }
								// Add current Value to context for later validation
                                currAttrValMap.put(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL, val);
                            } else {
                            	// Unlimited Number of Users per this Domain
                            	 logger.finest("No User Limit for Domain");
                                setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO, "unlimited");
                            }
                        }

			// get domain global address book status
                        if (isVisible(ORGANIZATION_GAB_PROP)){
                            // Any value equal to "true" ignoring case shows "true" and anything
                            // else "false", but the map stores the raw value; for example "TRUE"
                            // loads as field "true", and setOrgAttributes then sees a difference
                            // and writes "true".
                            val = bOrg.getFirstValue(DAConstants.ENABLE_GAB);
                            if ((val != null) && (val.trim().length() != 0)){
                            	logger.finest("Global Address Book Enabled Val: " + val);
                                // global address book 
                                if (val.equalsIgnoreCase("true")) {
                                	// Global Address Book is Enabled in this Domain
                                    setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL,
                                        "true");
                                } else {
                                	// Global Address Book is Disabled in this Domain
                                    setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL,
                                        "false");
                                }
								// Add current Value to context for later validation
                                currAttrValMap.put(FIELD_ORGANIZATION_ENABLE_GAB_VAL, val);
                            } else {
                            	logger.finest("No Value for GAB value in Domain");
                            	// Global Address Book is Disabled in this Domain
                                setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL, "false");
                            }
                        }
        
			// get street 
			if (isVisible(FIELD_POSTAL_STREET_VAL)){
				// The postal and phone fields below all take the first value of one attribute,
				// skip blank values, and record what they set.
				val = bOrg.getFirstValue("street");
				if ((val != null) && (val.trim().length() != 0)){                
                
					setValue(FIELD_POSTAL_STREET_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_POSTAL_STREET_VAL, val);
				}
			}
        
			// get city address 
			if (isVisible(FIELD_POSTAL_CITY_VAL)){
				val = bOrg.getFirstValue("l");
				if ((val != null) && (val.trim().length() != 0)){                
                
					setValue(FIELD_POSTAL_CITY_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_POSTAL_CITY_VAL, val);
				}
			}
        
			// get postal code 
			if (isVisible(FIELD_POSTAL_CODE_VAL)){
				val = bOrg.getFirstValue("postalcode");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_POSTAL_CODE_VAL, val);
					// Add Value to Context
					currAttrValMap.put(FIELD_POSTAL_CODE_VAL, val);
				}
			}
        
			// get postal box 
			if (isVisible(FIELD_POSTAL_BOX_VAL)){
				val = bOrg.getFirstValue("postofficebox");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_POSTAL_BOX_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_POSTAL_BOX_VAL, val);
				}             
			} 
        
			// get postal state 
			if (isVisible(FIELD_POSTAL_STATE_VAL)){
				val = bOrg.getFirstValue("st");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_POSTAL_STATE_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_POSTAL_STATE_VAL, val);
				}  
			}
        
			// Get Telephone Number
			if (isVisible(FIELD_TELEPHONE_VAL)){
				val = bOrg.getFirstValue("telephonenumber");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_TELEPHONE_VAL, val);
                
					// Add Value to Context
					currAttrValMap.put(FIELD_TELEPHONE_VAL, val);
				} 
			}
        
			// Get Fax Number
			if (isVisible(FIELD_FAX_VAL)){
				val = bOrg.getFirstValue("facsimiletelephonenumber");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_FAX_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_FAX_VAL, val);
				}
			}                  

			// Get Admins
			// start with null value
        
			DASearchResults results = null;
			ArrayList aList = null;        
                
			try {
	
			   // Each element returned by getAdministrators is cast to DAUser.
			   results = bOrg.getAdministrators();
				
				if (results != null) {
					logger.finest("Obtained Admin Results from JDAPI");
					aList = new ArrayList();
					while (results.hasMoreElements()) {   
						logger.finest("Adding Admins... ");
                    	aList.add((DAUser)(results.nextElement()));
					}
                
					// adminList is rebuilt only when at least one admin came back.
					if ((aList != null) && (aList.size() > 0)) {   
						// Pre-Allocate Result Buffer
						adminList = new DAUser[aList.size()];
                    
						for (int k=0; k < aList.size(); k++) {
							// Store each admin user object in the array
							logger.finest(
								"Storing Results from JDAPI");
							adminList[k] = (DAUser) aList.get(k);                        
						}
					}
				}
				
			} catch (DAException dae1) {
				// Any failure leaves adminList null, so no admin entry reaches the snapshot and a
				// later modifyAdministrators treats every submitted admin as new.
				logger.severe("DAException: " + dae1.getMessage());
				adminList = null;
			} catch (Exception e) {
				logger.severe("Exception: " + e.getMessage());
				adminList = null;
			}

			// Admins lacking a name or DN are skipped and are never offered for removal.
			if ((adminList != null) && (adminList.length > 0)) {   
    
				String name = null;
				String dn = null;
				HashMap adminsMap = new HashMap();
    
				for (int m=0; m <adminList.length; m++) {                    
					name = adminList[m].getName();
					dn = adminList[m].getDN();
                
					if ((name != null) && (dn != null)) {
						// Example: name "admin1" with DN "uid=admin1,o=org1" gives key
						// "admin1!!SEPARATOR!!uid=admin1,o=org1" mapped to "admin1"; submitted
						// admin entries must use the same format to match.
						adminsMap.put(name + SEPARATOR + dn, name);
					}
				}

				// Stored only when non-empty, so an organization without admins has no
				// FIELD_ADMINS_VALUE key in the snapshot.
				if (!(adminsMap.isEmpty())) {
					currAttrValMap.put(FIELD_ADMINS_VALUE, adminsMap);            
				}

			}
	    
			// Set Domain Name
			if (isVisible(FIELD_DOMAIN_NAME)) {
				// Shared organizations show their AVAILABLE_DOMAIN_NAMES joined by commas; full
				// organizations show sunpreferreddomain.
				val = null;
				
				// *** LIST OF DOMAINS ***
				if (SHARED.equalsIgnoreCase(bOrg.getFirstValue(
					DAConstants.BUSINESS_ORG_TYPE))) {                
					 // shared org lists its available domain names
                    String[] values = bOrg.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
                    if (values != null) {			            	                
                        val = new String();
                        // Appends every value but the last with a trailing comma, then the last;
                        // for example {"a.com","b.com","c.com"} gives "a.com,b.com,c.com".
                        for (int k = 0; k < values.length-1; k++) {
                        	val = val + values[k] + ",";
                        }
						val = val + values[values.length-1];
					}
                } else {
                	// full org gets its domain from sunpreferreddomain
					val = bOrg.getFirstValue("sunpreferreddomain");
                }            

                if ((val != null) && (val.trim().length() != 0)) {                	
                    setValue(FIELD_DOMAIN_NAME, val);	
					
					// Add Value to Context   
					currAttrValMap.put(FIELD_DOMAIN_NAME, val);
				}	
			}
                                

			// Set Domain Alias
			if (isVisible(FIELD_DOMAIN_ALIAS_NAME)) {        	   	
				
				// Shared organizations read the same AVAILABLE_DOMAIN_NAMES used above; full
				// organizations read associateddomain.
				String[] vals = null;
				if (SHARED.equalsIgnoreCase(bOrg.getFirstValue(
					DAConstants.BUSINESS_ORG_TYPE)))
        		// shared org gets its available domain names
				{                
					// The help text below is set only for provider and top-level roles; other
					// roles see the alias list alone.
					vals = bOrg.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
					
					// provider and top-level admins get a help text listing
					// the assignable domains
					if (userRole.equalsIgnoreCase("cn=Provider Admin Role") ||					
						userRole.equalsIgnoreCase("cn=Top-level Admin Role")) {
							// The principal's provider organization is tried first, then the
							// parent provider of this organization.
							DAProviderOrganization pOrg = getPrincipleProviderOrg();
							if (pOrg == null) {
								pOrg = getParentProviderOrg(bOrg.getDN());
							}
							String[] domVals = pOrg.getAttributeValues(
								"sunassignabledomains");
							// Example: assignable domains {"a.com","b.com"} produce help text of
							// the localized message followed by "[a.com, b.com]".
							String singleDomStr = DAGUIUtils.getDelimiterSeperatedString(
								domVals, ", ");
							CCI18N i18n = getResourceBundle();
							String helpText = i18n.getMessage(
								"orgProps.DomainAliasSharedOrgHelp") + "[" + singleDomStr + "]";
		
    						setValue(FIELD_DOMAIN_ALIAS_SHAREDORG_HELP, helpText);
    		
    						// Add Value to Context   
    						currAttrValMap.put(FIELD_DOMAIN_ALIAS_SHAREDORG_HELP, helpText);
         		    }					
				}
				else {
            		// full org gets domain aliases from associateddomain
					vals = bOrg.getAttributeValues("associateddomain");
				}
				String singleStr = null;
				if (vals != null) {	
					// Joined with a bare comma; setOrgAttributes splits on a comma plus optional
					// whitespace to get the list back.
					singleStr = DAGUIUtils.getDelimiterSeperatedString(vals, ",");					
				}
				if ((singleStr != null) && (singleStr.trim().length() != 0)) {
					setValue(FIELD_DOMAIN_ALIAS_NAME, singleStr);	
					// Add Value to Context   
					currAttrValMap.put(FIELD_DOMAIN_ALIAS_NAME, singleStr);
				}	
			}

            // Attachment Quota
            val = bOrg.getFirstValue("mailclientattachmentquota");
            // This attribute is read whether or not either attachment field is visible; a blank
            // value means unlimited.
            if ((val != null) && (val.trim().length() != 0)) {                
                if (isVisible(FIELD_ATTACH_QUOTA_RADIO)) {
					
					// "-1" means unlimited; any other value selects "specified" and fills the
					// value field. The map records the raw value, including "-1", under
					// FIELD_ATTACH_QUOTA_VAL.
					if (val.equals("-1")) {
						// Unlimited attachment quota
						setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
					} else {
						// Specified attachment quota
						setValue(FIELD_ATTACH_QUOTA_RADIO, "specified");
						setValue(FIELD_ATTACH_QUOTA_VAL, val);
					}
					// Add current Value to context for later validation
					currAttrValMap.put(FIELD_ATTACH_QUOTA_VAL, val);
					
				}
				// The read-only field shows localized unlimited text for "-1" but the map keeps
				// the raw "-1".
				if (isVisible(FIELD_ATTACH_QUOTA_VAL_READ)){                
					if (val.equals("-1")) {
						// Unlimited attachment quota
						setValue(FIELD_ATTACH_QUOTA_VAL_READ,
							getResourceBundle().getMessage("orgProps.UnlimitedText"));
					} else {
						// Specified attachment quota
						setValue(FIELD_ATTACH_QUOTA_VAL_READ, val);
					}             			                
					// Add Value to Context   
					currAttrValMap.put(FIELD_ATTACH_QUOTA_VAL_READ, val);
				}
            } else {
				// Without a value only the radio and read-only text are set; no key is recorded,
				// so saving "unlimited" removes nothing.
				if (isVisible(FIELD_ATTACH_QUOTA_RADIO)) {
					// Unlimited
					setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
				}            
				if (isVisible(FIELD_ATTACH_QUOTA_VAL_READ)){
					// Unlimited
					setValue(FIELD_ATTACH_QUOTA_VAL_READ,
						getResourceBundle().getMessage("orgProps.UnlimitedText"));
				}        
			}
        
			// Store Quota
			if (isVisible(FIELD_STORE_QUOTA_RADIO)) {
				// Store quota reads maildomaindiskquota, the same attribute shown in the domain
				// disk quota field.
				val = bOrg.getFirstValue("maildomaindiskquota");
				if ((val != null) && (val.trim().length() != 0)) {                                
                
					// Example: "-1" gives radio "unlimited"; "100M" gives "specified" with value
					// "100M". The raw value is recorded in either case.
					if (val.equals("-1")) {
						// Unlimited store quota
						setValue(FIELD_STORE_QUOTA_RADIO, "unlimited");                    
					} else {
						// Specified store quota
						setValue(FIELD_STORE_QUOTA_RADIO, "specified");
						setValue(FIELD_STORE_QUOTA_VAL, val);
					}
					// Add current Value to context for later validation
					currAttrValMap.put(FIELD_STORE_QUOTA_VAL, val);
            	} else {
					// Unlimited
					setValue(FIELD_STORE_QUOTA_RADIO, "unlimited");
            	}
			}
 
			
			//CatchAll
			if (isVisible(FIELD_CATCHALL_ADDRESS_VAL)) {
				val = bOrg.getFirstValue(
					"maildomaincatchalladdress");
				if ((val != null) && (val.trim().length() != 0)){				
					setValue(FIELD_CATCHALL_ADDRESS_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_CATCHALL_ADDRESS_VAL, val);
				}                  
			}

			// Postmaster
			if (isVisible(FIELD_POSTMASTER_VAL)) {
				// The postmaster value comes from getPostmasterGroupEmail rather than from a named
				// attribute.
				val = bOrg.getPostmasterGroupEmail();
				if ((val != null) && (val.trim().length() != 0)){				
					setValue(FIELD_POSTMASTER_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_POSTMASTER_VAL, val);
				}
			}

			// DSN
			if (isVisible(FIELD_DSN_VAL)) {
				val = bOrg.getFirstValue(
					"maildomainreportaddress");
				if ((val != null) && (val.trim().length() != 0)){                
					setValue(FIELD_DSN_VAL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_DSN_VAL, val);
				}
			}            			
         
            
			// Welcome message
			if (isVisible(FIELD_DOMAIN_WELCOME_MESG)) {
            
				val = bOrg.getFirstValue(
					"maildomainwelcomemessage");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_DOMAIN_WELCOME_MESG, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_DOMAIN_WELCOME_MESG, val);
				}                     
			} 
            
			// Domain Disk Quota
		    if (userRole.equalsIgnoreCase("cn=Organization Admin Role")) {
        		// Shown only to organization admins; userRole is non-null here because the method
        		// set the default at its start.
        		if (isVisible(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {
	    			val = bOrg.getFirstValue(
		        		"maildomaindiskquota");
    				if ((val != null) && (val.trim().length() != 0)){
						setValue(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL, val);
					// Add Value to Context   
						currAttrValMap.put(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL, val);
				    }                     
		        }
		    }
            
			// Mail Service Status
			if (isVisible(FIELD_MAIL_SERVICE_STATUS)) {
				val = bOrg.getFirstValue("maildomainstatus");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_MAIL_SERVICE_STATUS, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_MAIL_SERVICE_STATUS, val);
				}                     
			} 
            
			// Mail Host
			if (isVisible(FIELD_MAIL_HOST)) {
				val = bOrg.getFirstValue(
					"preferredmailhost");
				if ((val != null) && (val.trim().length() != 0)){                
					setValue(FIELD_MAIL_HOST, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_MAIL_HOST, val);
				}            
			}               
			
			// Calendar Service Status 
			if (isVisible(FIELD_CALENDAR_STATUS)) {
				val = bOrg.getFirstValue("icsstatus");
				if ((val != null) && (val.trim().length() != 0)){
					
					setValue(FIELD_CALENDAR_STATUS, val);
					// Add Value to Context 
					currAttrValMap.put(FIELD_CALENDAR_STATUS, val);
				}                     
			}
            
            
			// Calendar Host Name
			if (isVisible(FIELD_CALENDAR_HOST)) {
				val = bOrg.getFirstValue(
					"icsdwpbackendhosts");
				if ((val != null) && (val.trim().length() != 0)){                
					setValue(FIELD_CALENDAR_HOST, val);
					// Add Value to Context
					currAttrValMap.put(FIELD_CALENDAR_HOST, val);
				}                        			
			}
						
			// Allow Rights
			if (isVisible(CAL_SERVICE_SECTION)) {
				// Gated by the calendar section's visibility rather than by the allow-rights field
				// itself.
				val = bOrg.getFirstValue(
					"icsallowrights");
				if ((val != null) && (val.trim().length() != 0)){                
					setValue(FIELD_ALLOW_RIGHTS, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_ALLOW_RIGHTS, val);
				}
			}

			// Anonymous Login
			if (isVisible(FIELD_ANONYMOUS_LOGIN)) {
				val = bOrg.getFirstValue(
					"icsanonymouslogin");
				if ((val != null) && (val.trim().length() != 0)){                
					setValue(FIELD_ANONYMOUS_LOGIN, val);
					// Add Value to Context
					currAttrValMap.put(FIELD_ANONYMOUS_LOGIN, val);
				}
			}            
            
            // Default ACL
			if (isVisible(FIELD_DEFAULT_ACCESS_ACL)) {
				val = bOrg.getFirstValue(
					"icsdefaultaccess");
				if ((val != null) && (val.trim().length() != 0)){
					setValue(FIELD_DEFAULT_ACCESS_ACL, val);
					// Add Value to Context   
					currAttrValMap.put(FIELD_DEFAULT_ACCESS_ACL, val);

				}       			
			}
                        			
			// Domain Names
			if (isVisible(FIELD_DOMAIN_NAMES)) {
				// Every icsdomainnames value is loaded, not only the first.
				String[] vals = bOrg.getAttributeValues(
					"icsdomainnames");                        
				if ((vals != null) && (vals.length != 0)) {
					StringBuffer sb = new StringBuffer();
					// Values are joined with "!!SEP!!"; {"x","y"} gives "x!!SEP!!y", which
					// setOrgAttributes splits on the same token.
					for (int i=0; i<vals.length; i++) {
						if (i != 0) {
							sb.append("!!SEP!!");
						}
						sb.append(vals[i]);
					}
					val = sb.toString();
					setValue(FIELD_DOMAIN_NAMES_TEXT, val); 
					// Add Value to Context        
					currAttrValMap.put(FIELD_DOMAIN_NAMES, val);  
				}                
			}
                
			// Domain Access
			if (isVisible(FIELD_DOMAIN_ACCESS)) {
				String[] vals = bOrg.getAttributeValues(
					"icsextendeddomainprefs");                        
				if ((vals != null) && (vals.length != 0)) {
					for (int i=0; i<vals.length; i++) {                            
						// Only the first value whose lowercase form starts with "domainaccess" is
						// used; break stops the search.
						if (vals[i].toLowerCase().startsWith(
							"domainaccess")) {                                
							setValue(FIELD_DOMAIN_ACCESS_TEXT, vals[i]);  
							// Add Value to Context                              
							currAttrValMap.put(FIELD_DOMAIN_ACCESS,
							    vals[i]);  						
							break;                          
						}
					}                                        
				}   
			}
                
			// Domain Prefs            
			if (isVisible(CAL_SERVICE_SECTION)) { 
				String[] vals = bOrg.getAttributeValues(
					"icsextendeddomainprefs");                        
				if ((vals != null) && (vals.length != 0)) {
					// Starts empty so that a separator is added only between kept values.
					val = "";                
					// If more than one domain pref, attach separator
					for (int i=0; i<vals.length; i++) {
						// Don't include "domainAccess" in prefs list
						if (!vals[i].toLowerCase().startsWith(
							"domainaccess")) {
							
							// Example: {"a=1","domainAccess=x","b=2"} gives "a=1!!SEP!!b=2". If
							// every value is a domainaccess one, an empty string is still set and
							// recorded.
							if (val.length() != 0) {
								val = val + "!!SEP!!";
							}
							val = val + vals[i];                    
						}    
					}
					setValue(FIELD_DOMAIN_PREFS, val); 
					// Add Value to Context   
					currAttrValMap.put(FIELD_DOMAIN_PREFS, val);
				}
                  
			}
                
			// Session Timeout
			if (isVisible(FIELD_SESSION_TIMEOUT)) {
				val = bOrg.getFirstValue(
					"icssessiontimeout");
				if ((val != null) && (val.trim().length() != 0)){                        
					try {
                      // A non-numeric value throws NumberFormatException, which the empty catch
                      // swallows, leaving the field and map entry unset.
                      int aIntValue = Integer.parseInt(val);
                      // Convert from Seconds to Minutes
                      if (aIntValue > 0) {
                        // Integer division from seconds to minutes: 1800 gives 30 and 90 gives 1.
                        // Zero or negative values pass unchanged.
                        aIntValue = aIntValue / 60;
                        val = Integer.toString(aIntValue);
                      }
					  // Session Timeout is expressed in minutes
					  setValue(FIELD_SESSION_TIMEOUT, val);        
					  // Add Value to Context   
					  currAttrValMap.put(FIELD_SESSION_TIMEOUT, val);
					} catch (Exception e) {                        
					}
				}                        			
			}            			
        

		} else {
			logger.severe("Could not Obtain Organization properties");
		}
		
		// Update Session Map
		getUserSession().setAttribute(ATTR_VAL_MAP, currAttrValMap);

		logger.exiting(CLASS_NAME, "setModelValues()");
	}
        
	// Obtain the Organization and store it for future use
    private void loadOrganization() throws DAException {
        
        // Provider and top-level admins search under their provider or base organization for the
        // entry matching orgDN and keep the first hit. Every other role edits its login
        // organization directly. Unlike the other role checks, the top-level role counts as
        // provider here.
        boolean isProviderOrg = false; 
        
    	logger.entering(CLASS_NAME, "loadOrganization()");
    	
        // Local Handle
        String searchBaseDN =  null;
        // Subtree scope lets the search reach organizations nested anywhere below the base DN.
        int searchScope = DASearchConstraint.SUBTREE_SCOPE;
	
		DAOrganization pOrg = null;
        DABusinessOrganization loginOrg = null;

		// A null role falls back to the organization admin role, so the login-organization path is
		// taken.
		if (userRole != null) {           
			if (userRole.equalsIgnoreCase("cn=Provider Admin Role") || 
				userRole.equalsIgnoreCase("cn=Top-level Admin Role")) {

				logger.finer("[PL] user role: " + userRole);
                isProviderOrg = true;
			} else {
                logger.finer("[PL] user is not SPA");
				isProviderOrg = false;
            
			}
		} else {		
			userRole = "cn=Organization Admin Role";
			isProviderOrg = false;
		}

        if (isProviderOrg) {
			if (userRole.equalsIgnoreCase("cn=Provider Admin Role")) {
				// Provider admins search from the principal's provider organization, which is null
				// if the lookup threw.
				pOrg = getPrincipleProviderOrg();
			} else {
				try {
					// Top-level admins search from the organization returned by
					// getBusinessOrganization; a failure is logged and leaves pOrg null.
					pOrg = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
				} catch (DAException nex) {
					logger.finer("[PL] cannot get organization (TLA)");
				}
			}
			
            // searchBaseDN stays null when no base organization was found.
            if (pOrg != null)
                searchBaseDN = pOrg.getDN();
        } else {
            // The cast requires the login organization to be a DABusinessOrganization; any other
            // type throws ClassCastException.
            loginOrg = (DABusinessOrganization) getPrincipleLoginOrg();
            if (loginOrg != null) searchBaseDN = loginOrg.getDN();
        }

		// With no DN from setOrgDN, the admin edits their own base organization, and orgDN keeps
		// that DN for later saves.
		if ((orgDN == null) || (orgDN.length() <= 0)) {
	        orgDN = searchBaseDN;
		}

    	if (isProviderOrg) {           

			HashMap filterAvPairs = new HashMap();
	        // The search filter is one attribute/value pair, borgdn set to the target DN.
	        filterAvPairs.put("borgdn", orgDN);

			DASearchResults sResults = null;
			ArrayList aList = null; 
            
			logger.finest("Searching for Organizations using the following crit..");
			logger.finest("Search Base DN: " + searchBaseDN);
			logger.finest("Search Scope: " + searchScope);            
        
			// Constraint combining the base DN, subtree scope and the borgdn filter.
			DASearchConstraint daSearchConstraint = 
				new DASearchConstraint(searchBaseDN,
										searchScope,
										filterAvPairs);                              
        
        	try {
            
				// Results are read through hasMoreElements and nextElement and cast to
				// DABusinessOrganization.
				sResults = pOrg.searchOrganization(daSearchConstraint);
	       
				if (sResults != null) {
					logger.finest("Obtained Results from JDAPI");
					aList = new ArrayList();
	            	while (sResults.hasMoreElements()) {
						logger.finest("Adding Results from JDAPI");
	                	aList.add(
							(DABusinessOrganization)(sResults.nextElement()));
					}
                
					// Only the first match becomes bOrg; with no match bOrg keeps its earlier
					// value.
					if ((aList != null) && (aList.size() >0 )) {                    
						// Set Value with First Element
						this.bOrg = (DABusinessOrganization)(aList.get(0));
					}
				}
            
			} catch (DAException dae) {
				logger.severe("DAException: " + dae.getMessage());
				throw dae;
        	} catch (Exception e1) {
				logger.severe("Exception: " + e1.getMessage());
				e1.printStackTrace();
				throw new DAException("General Exception: " + e1.getMessage());
        	}            					
    	} else {
        	// Non-provider roles always get their login organization here, whatever orgDN says.
        	if (loginOrg != null)
				this.bOrg = loginOrg;
    	}
		logger.exiting(CLASS_NAME, "loadOrganization()");
        
    }
	
	/**
	 * Compares submitted admin entries against the snapshot's admins map: entries in both are
	 * unchanged, submitted-only ones are added, and snapshot-only ones are removed. For example,
	 * old {A,B} and submitted {B,C} add C and remove A. All additions run before any removal, and
	 * the snapshot is dropped only when both phases succeed.
	 */
	public void modifyAdministrators() throws DAGUIException {
	
		logger.entering(CLASS_NAME, "modifyAdministrators()");
		// A null DN is only logged; processing continues with it.
		if (orgDN == null) {
			logger.severe("The Organization DN is null!");
		}
		
		// Get Existing Session Map		
    	HashMap oldValsMap = 
	        (HashMap)getUserSession().getAttribute(ATTR_VAL_MAP);
		// A missing snapshot counts as having no old admins, so every submitted entry is added.
		if (oldValsMap == null) {
			oldValsMap = new HashMap();
		}		
				
		HashMap oldAdminsMap = null;
		String[] newAdmins = null;
		boolean oldValExist = false;
		ArrayList adminsToAdd = new ArrayList();
		ArrayList adminsToRemove = new ArrayList();
		
		if (oldValsMap.containsKey(FIELD_ADMINS_VALUE)) {
			oldValExist = true;
		} else {
			oldValExist = false;
		}
		
		// Entries come back in the name + SEPARATOR + DN key format.
		newAdmins = getSubmittedAdmins();
		
		// Process submitted admins
		if ((newAdmins != null) && (newAdmins.length > 0)) {
			if (oldValExist) {
				// Get Old Admins Map (name + SEPARATOR + DN <--> name)	
                oldAdminsMap = 
					(HashMap) oldValsMap.get(FIELD_ADMINS_VALUE);
				// Matched entries are removed from oldAdminsMap, so whatever remains afterwards
				// are admins that were not resubmitted.
				for (int i=0; i<newAdmins.length; i++) {
					if (oldAdminsMap.containsKey(newAdmins[i])) {
						oldAdminsMap.remove(newAdmins[i]);
					} else {
						adminsToAdd.add(newAdmins[i]);
					}
				}
				// The remaining keys become removal candidates, still in the name + SEPARATOR + DN
				// form that removeAdminsFromOrg splits.
				if (!(oldAdminsMap.isEmpty())) {
					// DN's to Remove OUA priveleges from...		    	 
					Set keys = oldAdminsMap.keySet();
					String[] s = DAGUIUtils.getStringArray(keys.toArray());	
					if ((s != null) && (s.length > 0)) {
						for (int j=0; j<s.length; j++) {
							adminsToRemove.add(s[j]);
						}
					}				
				} 
			} else { // old values for Administrator does not exist					
				// Without old admins in the snapshot, every submitted entry is added.
				for (int k=0; k<newAdmins.length; k++) {
					adminsToAdd.add(newAdmins[k]);
				}
			}								
		} else if (oldValExist) {			
			// Get Old Admins Map (name + SEPARATOR + DN <--> name)
			oldAdminsMap = 
				(HashMap) oldValsMap.get(FIELD_ADMINS_VALUE);			
		
			// Nothing submitted while old admins exist means every old admin is removed.
			Set oldDns = oldAdminsMap.keySet();
			String[] dnList = DAGUIUtils.getStringArray(oldDns.toArray());

			if ((dnList != null) && (dnList.length > 0)) {
				for (int l=0; l<dnList.length; l++) {
					logger.finest("DN to Remove OUA priveleges from "
						+ dnList[l]);
					adminsToRemove.add(dnList[l]);
				}
			}			
		} 
		
        // If any addition fails, the exception below is thrown before removals run, and
        // getAddFailedAdmins returns the names that failed.
        addFailedAdmins = addAdminsToOrg(adminsToAdd, orgDN);
		// if the add operation of admins failed, throw error
		if ((addFailedAdmins != null) && (addFailedAdmins.length > 0)) {
			// some users admins were not added to the org!
			throw new DAGUIException(
				"errorAssigningAdminRole",
				"orgProps");					
		}
		
		// Failures here are reported through getRemoveFailedAdmins; the snapshot stays in place
		// when this phase throws.
		removeFailedAdmins = removeAdminsFromOrg(adminsToRemove, orgDN);
		// if removing the admins failed, throw error
		if ((removeFailedAdmins != null) && (removeFailedAdmins.length > 0)) {
			// some users admins were not removed from the org!
			throw new DAGUIException(
				"errorRemovingAdminRole",
				"orgProps");					
		}
	
		// Admin Page removed from Context (To force reload next time)
		getUserSession().removeAttribute(ATTR_VAL_MAP);
	}


	/**
	 * Assigns the admin role to each entry's DN through the target business organization and
	 * returns the names that failed, or null when none did.
	 */
	private String[] addAdminsToOrg(ArrayList admins, String orgDN) {
		logger.entering(CLASS_NAME, "addAdminsToOrg()");

		String[] failedUsersToAdd = null;
		ArrayList tempUsers = new ArrayList();
		String userBeingAdded = null;

		// An empty or null list skips all work and returns null.
		if ((admins != null) && (admins.size() > 0)) {
		
			String dn = null;
			String user = null;
			int j =0;
					
			DAConnection conn = null;
			conn = DAPrincipal.getPrincipal().getDAConnection();
			
			DABusinessOrganization businessOrg = null;
			try {
				// If the organization cannot be fetched, no assignment is tried and every
				// well-formed entry's name is reported as failed.
				businessOrg = conn.getBusinessOrganization(orgDN);
			} catch (DAException dae1) {
				logger.finest("DAException in addOrgAdmins: " + dae1.getMessage());
				dae1.printStackTrace();
				String name = null;
				for (int m=0; m <admins.size(); m++) {                    
	       	 		String dString = (String) admins.get(m);
					// The same split as in the main loop; entries with fewer than two parts are
					// left out of the failure list.
					String[] vals = dString.split(SEPARATOR);
					name = null;				
		
					if ((vals != null) && (vals.length > 1)) {
						name = vals[0];
	             	    tempUsers.add(name);
					}
				}
				// return the array of users to display error.
				if ((tempUsers != null) && (tempUsers.size() > 0)) {
					Object[] objs = tempUsers.toArray();
					failedUsersToAdd = DAGUIUtils.getStringArray(objs);
				} 
				return failedUsersToAdd;
			} 
													
			// Failures are collected per user, and the loop goes on to the remaining entries.
			for (int i=0; i< admins.size(); i++) {                    
				String delimitedString = (String) admins.get(i);
				// Example: "admin1!!SEPARATOR!!uid=admin1,o=org1" splits into "admin1" and
				// "uid=admin1,o=org1".
				String[] values = delimitedString.split(SEPARATOR);
				dn = null;
				user = null;
			
				// Entries with fewer than two parts are skipped silently and are neither assigned
				// nor reported.
				if ((values != null) && (values.length > 1)) {
					user = values[0];
					dn = values[1];
					if (dn != null) {
						try {
							userBeingAdded = user;
							// A DAUser carrying only the DN is passed to assignAdminRole.
							DAUser userObj = new DAUser();
							userObj.setDN(dn);
							logger.finest(" Assigning Admin Role to: " + dn);
		            		businessOrg.assignAdminRole(userObj);
						} catch (DAException e) {
							logger.severe("DAException in addAdminsToOrg() "
								+ e.getMessage());
							// The user name, not the DN, is reported, because the page shows these
							// names in its error message.
							tempUsers.add(userBeingAdded);
							e.printStackTrace();
						} catch (Exception ex) {
							logger.severe("Exception in addAdminsToOrg() "
									+ ex.getMessage());
							tempUsers.add(userBeingAdded);
							ex.printStackTrace();
						}					
					}                        
				}
			}
		}
		// The ArrayList is turned into the String[] that callers check for length.
		if ((tempUsers != null) && (tempUsers.size() > 0)) {
			Object[] objArray = tempUsers.toArray();
			failedUsersToAdd = DAGUIUtils.getStringArray(objArray);
		} 
		logger.exiting(CLASS_NAME, "addAdminsToOrg()");		
		return failedUsersToAdd;
	}

	/**
	 * Removes the organization admin role, scoped to orgDN, from each entry's user and returns the
	 * names that failed, or null when none did. Unlike additions, each user is fetched by DN, and
	 * no organization lookup happens first.
	 */
	private String[] removeAdminsFromOrg(ArrayList admins, String orgDN) {
		logger.entering(CLASS_NAME, "removeAdminsFromOrg()");

		String[] failedUsersToRemove = null;
		ArrayList tempUsers = new ArrayList();
		String userBeingRemoved = null;

		// An empty or null list returns null without opening the connection.
		if ((admins != null) && (admins.size() > 0)) {
		
			String dn = null;
			String user = null;
			int j =0;
					
			DAConnection conn = null;
			conn = DAPrincipal.getPrincipal().getDAConnection();
			
			
			for (int i=0; i< admins.size(); i++) {                    
				String delimitedString = (String) admins.get(i);
				String[] values = delimitedString.split(SEPARATOR);
				dn = null;
				user = null;

				if ((values != null) && (values.length > 1)) {
					user = values[0];
					dn = values[1];
					if (dn != null) {
						try {
							userBeingRemoved = user;
							// getUser fetches the full user entry; a failure is caught below and
							// reported by name.
							DAUser userObj = conn.getUser(dn);
							DARole role = new DARole(
								"cn=Organization Admin Role");
							// Scoping the role to orgDN makes removeRoles target this
							// organization's admin role.
							role.setManagedOrganizationDN(orgDN);
							DARole[] roles = new DARole[1];
							roles[0] = role;
							userObj.removeRoles(roles);
							logger.finest("Removed this user as " +
								"administrator: " + dn);						
						} catch (DAException e) {
							logger.severe("DAException in removeAdminsFromOrg() "
								+ e.getMessage());
							tempUsers.add(userBeingRemoved);
							e.printStackTrace();
						} catch (Exception ex) {
							logger.severe("Exception in removeAdminsFromOrg() "
									+ ex.getMessage());
							tempUsers.add(userBeingRemoved);
							ex.printStackTrace();
						}
					}                        
				}
			}
		}
		// Same conversion as in addAdminsToOrg, so callers see null or a non-empty array.
		if ((tempUsers != null) && (tempUsers.size() > 0)) {
			Object[] objArray = tempUsers.toArray();
			failedUsersToRemove = DAGUIUtils.getStringArray(objArray);
		} 
		logger.exiting(CLASS_NAME, "removeAdminsFromOrg()");		
		return failedUsersToRemove;
	}

	/**
	 * error is assigned only in the failure path of modifyBusinessOrganization, so it holds the
	 * code of the most recent failure.
	 */
	public int getErrorCode() {
		return error;
	}

	/**
	 * Builds a modification holding only the changed attributes and sends it through the
	 * principal's connection. Directory errors are mapped to error codes and rethrown; validation
	 * errors from setOrgAttributes pass through unchanged; anything else becomes
	 * errorModifyingProps.
	 */
	public void modifyBusinessOrganization() 
		throws DAGUIException, DAException {    
		
		logger.entering(CLASS_NAME, "modifyBusinessOrganization()");		
		// A null DN is only logged; the modification is still attempted.
		if (orgDN == null) {
			logger.severe("The Organization DN is null!");
		}
		
		try {

			// A fresh object with only the DN set, so the request carries just the attributes that
			// setOrgAttributes sets or removes.
			DABusinessOrganization businessOrg = new DABusinessOrganization();
			businessOrg.setDN(orgDN);
			// Throws DAGUIException when a quota, limit, host or domain fails validation, before
			// anything is sent.
			businessOrg = setOrgAttributes(businessOrg);		
			
			// modify this business organization now
			logger.finest("Modifying Business Org ...");
			DAConnection conn = null;
			conn = DAPrincipal.getPrincipal().getDAConnection();
			// Sends the set and remove operations collected on businessOrg.
			conn.modifyBusinessOrganization(businessOrg);
		
		} catch (DAException daex1) {
			logger.severe("DAException in modifyBusinessOrganization() "
				+ daex1.getMessage());
			daex1.printStackTrace();
			String err = null;
			// Codes are checked in order IS, then LDAP, then DA, and the first present one
			// decides. IS "162" stores ERR_ATTR_UNIQUENESS_VIOLATED; other IS codes leave error
			// unchanged.
			err = daex1.getISErrorCode();
			if (err != null) {
				logger.severe("IS Error Code = " + err);
				if (err.equals("162")) {
					// attribute uniqueness violated
					error = ERR_ATTR_UNIQUENESS_VIOLATED;
				}
				throw daex1;
			}
			// The LDAP code string is parsed into error and the original exception is rethrown.
			err = daex1.getLDAPErrorCode();
			if (err != null) {
				logger.severe("LDAP Error Code = " + err);
				error = Integer.parseInt(err);
				throw daex1;
			}
			// Reached only when neither an IS nor an LDAP code is present.
			err = daex1.getDAErrorCode();
			if (err != null) {
				logger.severe("DA Error Code = " + err);
				error = Integer.parseInt(err);
				// DA code 5051 becomes the user-limit message; any other DA code rethrows the
				// original exception.
				switch (error) {
				case 5051:
					// User limit is below existing number of users!
					throw new DAGUIException(
						"errorLimitBelowExistingUsers",
						"orgProps");
					
				default:
					throw daex1;
				}
			}
			throw daex1;
		} catch (DAGUIException daex) {
			// Validation failures from setOrgAttributes keep their own message key for the page.
			logger.severe("DAGUIException in setOrgAttributes() "
				+ daex.getMessage());
			throw daex;
		} catch (Exception ex) {
			// Runtime failures such as NumberFormatException from the session timeout parse end up
			// here as errorModifyingProps.
			logger.severe("Exception in modifyBusinessOrganization() "
				+ ex.getMessage());
			ex.printStackTrace();
			throw new DAGUIException(
				"errorModifyingProps",
				"orgProps");
		}
	}

    /**
     * Returns true only when every requested domain equals one of the assignable domains, ignoring
     * case. Example: {"A.com"} against {"a.com","b.com"} is true, {"d.com"} is false, and an empty
     * request is true.
     */
    private boolean validAllowedDomains(String[] domArray,
        String[] assignableDoms) {
        
        boolean found = false;
        
        // Returns false at the first domain that has no match.
        for (int i=0; i<domArray.length; i++) {
            String tmp = domArray[i];
            found = false;
            for (int j=0; j<assignableDoms.length; j++) {
                if (tmp.equalsIgnoreCase(assignableDoms[j])) {
                    found = true;
                    break;
                }
            }
            if (found != true) {
                // invalid domain found
                return false;
            }
        }
        
        // all domains are okay
        return true;
    }
	
	/**
	 * Fills businessOrg with the changes for each visible or editable field. A non-empty value
	 * that is new or differs from the snapshot is set, an empty value with an old value is
	 * removed, and an unchanged value is skipped. Preferred language, domain status and user limit
	 * compare against the live entry or use their own rules, quotas and hosts are validated first,
	 * and shared organizations skip the mail fields.
	 */
	private DABusinessOrganization setOrgAttributes(
		DABusinessOrganization businessOrg) throws DAGUIException {

		boolean isProviderOrg = false;
		if (userRole != null) {
			if (userRole.equalsIgnoreCase(
				"cn=Provider Admin Role")) {			
				isProviderOrg = true;				
			} else {			
				isProviderOrg = false;
			}
		} else {		
			// Same null-role default as the other methods; the disk quota check below relies on
			// it.
			userRole = "cn=Organization Admin Role";
			isProviderOrg = false;
		}
			
            
		// Old values come from the snapshot that setModelValues stored; a missing snapshot makes
		// every non-empty field look new.
		HashMap oldValsMap =
			(HashMap)getUserSession().getAttribute(ATTR_VAL_MAP);
			
		if (oldValsMap == null) {
			oldValsMap = new HashMap();			
		}	  
		  
		String val = null;
		boolean oldValExist = false;

		// The principal's main role decides through isOrgAdmin whether domain status and user
		// limit may be changed.
		DARole userHRole = DAPrincipal.getPrincipal().getMainRole();

		DAConnection conn = null;
		conn = DAPrincipal.getPrincipal().getDAConnection();
		DABusinessOrganization currentOrg = null;
		try {
			// The live entry is used where changes are judged against the directory rather than
			// the snapshot; a lookup failure is only logged.
			currentOrg = conn.getBusinessOrganization(orgDN);
		} catch (Exception e) {
			logger.warning("[PL] can't get current organization object");
		}

    	// Admin
		// this is called separately
    	                           
    	// Business Category
		if (isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY)) {
			
			// The field value is cast to String, as for every single-valued field below.
			val = (String)getValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY);            			
						
			if (oldValsMap.containsKey(FIELD_ORGANIZATION_BUSINESS_CATEGORY)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}


			logger.finest("Prop: " + FIELD_ORGANIZATION_BUSINESS_CATEGORY);                		
						
			// Example: old "Retail" with new "Retail" does nothing, new "Finance" sets it, an
			// empty new value with an old one removes it, and empty with no old does nothing.
			if ((val != null) && (val.length() > 0)) {                        
				if (oldValExist) {
                    
					logger.finest("OldValue: " + 
						(String)oldValsMap.get(
							FIELD_ORGANIZATION_BUSINESS_CATEGORY));
                
					logger.finest("NewValue: " + val);
					
					// Case-sensitive comparison, so a change in case alone is written.
					if (!val.equals((String)oldValsMap.get(
						FIELD_ORGANIZATION_BUSINESS_CATEGORY))) {                                                    
						logger.finest("Replacing the Attribute " +
							"Value with new one");
						businessOrg.setAttributeValues(
							"businesscategory", val);
					}
            	} else {
                
                
					logger.finest("Adding the Attribute Value: " + val);
                
					businessOrg.setAttributeValues(
						"businesscategory", val);
				}                	                		            		
        	} else {
            
				// Removal happens only when the snapshot held a value; otherwise the empty field
				// is ignored.
				if (oldValExist){  
					logger.finest("Removing the Attribute ");
              
					businessOrg.removeAttribute("businesscategory");
            	}
			}
		}
        
    	// Organization Description
		if (isVisible(FIELD_ORGANIZATION_DESCRIPTION)) {
			// Description follows the same set, replace or remove rules as business category.
			logger.finest("Prop: " + FIELD_ORGANIZATION_DESCRIPTION);
			val = (String)getValue(FIELD_ORGANIZATION_DESCRIPTION);
			
			if (oldValsMap.containsKey(FIELD_ORGANIZATION_DESCRIPTION)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if (val != null && val.length() > 0) {            		                    
				if (oldValExist) {
					if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_DESCRIPTION))) {
                        
                        logger.finest("OldValue: " + 
                            (String)oldValsMap.get(FIELD_ORGANIZATION_DESCRIPTION));
                
                        logger.finest("NewValue: " + val);
                        
						businessOrg.setAttributeValues("description", val);
                	}                		                		             			
            	} else {            
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues("description", val);
				}
        	} else {
				if (oldValExist) {  
					logger.finest("Removing the Attribute"); 					
					businessOrg.removeAttribute("description");
            	}
			}
		}        
        
		// Search Keywords
		if (isVisible(FIELD_ORGANIZATION_KEYWORDS)) {
			logger.finest("Prop: " + FIELD_ORGANIZATION_KEYWORDS);
			val = (String)getValue(FIELD_ORGANIZATION_KEYWORDS);
			
			if (oldValsMap.containsKey(FIELD_ORGANIZATION_KEYWORDS)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)) {            		                    
				if (oldValExist) {
					if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_KEYWORDS))) {
                        
                    logger.finest("OldValue: " + 
                    	(String)oldValsMap.get(FIELD_ORGANIZATION_KEYWORDS));
                
                    logger.finest("NewValue: " + val);
                        
                    businessOrg.setAttributeValues("searchguide", val);
					}                		                		             			
            	} else {                
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues("searchguide", val);
				}
        	} else {
				if (oldValExist) {  
					logger.finest("Removing the Attribute"); 					
					businessOrg.removeAttribute("searchguide");
            	}
			}
		}        
        
		// Only full orgs can have preferred language attribute        
        if (isVisible(FIELD_PREFERRED_LANGUAGE) &&
			FULL.equalsIgnoreCase(currentOrg.getFirstValue(
				DAConstants.BUSINESS_ORG_TYPE))) {
			// The old value comes from the snapshot, and only organizations whose
			// BUSINESS_ORG_TYPE is full reach this block.
			String old = (String)oldValsMap.get(FIELD_PREFERRED_LANGUAGE);
			val = (String)getValue(FIELD_PREFERRED_LANGUAGE);
			boolean changed = false;

			// Example: old "en" with new empty marks a change, and setAttributeValues then
			// receives the empty value rather than a removeAttribute call.
			if (old == null || old.length() == 0) {
				if (val == null || val.length() == 0) {
					// no previous value, no new value - nop
				} else {
					// previous value is none, new value should exist
					changed = true;
				}
			} else {
				if (val == null || val.length() == 0) {
					// previous value is there, new value gone - del
					changed = true;
				}
			}
            		                    
			// Compared ignoring case, so old "en" and new "EN" is no change; a null old value with
			// a non-null new one always counts as a change.
			if (val != null && !val.equalsIgnoreCase(old)) changed = true;
			if (changed) {
				// update attribute
				businessOrg.setAttributeValues(
					"preferredlanguage", val);
				logger.finer("[PL] resetting preferred language - " +
					old + ":" + val);
			}
		}
			
    	// Organization Status
		// can be set only if the current user is not an org admin.
		if (isVisible(FIELD_ORGANIZATION_DOMAIN_STATUS) &&
			!(userHRole.isOrgAdmin())) {
			// The old value is read from the live entry, so the "active" default shown for a
			// missing attribute counts as a change when saved.
			String old =
				currentOrg.getFirstValue("inetdomainstatus");
			val =
				(String)getValue(FIELD_ORGANIZATION_DOMAIN_STATUS);
			boolean changed = false;

			if (old == null || old.length() == 0) {
				if (val == null || val.length() == 0) {
					// no previous value, no new value - nop
				} else {
					// previous value is none, new value should exist
					changed = true;
				}
			} else {
				if (val == null || val.length() == 0) {
					// previous value is there, new value gone - del
					changed = true;
				}
			}
            		                    
			// Example: old "active" with new "inactive" sets the attribute; "ACTIVE" to "active"
			// does not.
			if (val != null && old != null && 
				val.length() > 0 && old.length() > 0) {
				if (!val.equalsIgnoreCase(old)) changed = true;
			}
			if (changed) {
				logger.finer("[PL] resetting org domain status");
				businessOrg.setAttributeValues(
					"inetdomainstatus", val);
			}
		}
        
    
    	// User Limit (if not an org admin)
        if (isVisible(FIELD_ORGANIZATION_USER_LIMIT_RADIO) &&
			!(userHRole.isOrgAdmin())) {
			// Any radio value other than "usrlmt" ignoring case, including null, means unlimited.
			val = (String)getValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO);
			boolean nolimit = true;

			if (val != null && val.equalsIgnoreCase(
				"usrlmt")) {
				nolimit = false;
			}

			String old =
				currentOrg.getFirstValue(DAConstants.MAX_USERS);

			// The limit is compared to the live MAX_USERS value, ignoring case; old "100" with new
			// "100" does nothing, and new "50" sets it.
			if (!nolimit) {
				val =
					(String)getValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL);
				// An empty limit flags USER_LIMIT_PROP and stops the whole save with
				// errorEmptyUserLimit.
				if (val == null || val.length() == 0) {
					// No value set, flag as error!
					setErrorProperty(USER_LIMIT_PROP, true);
					throw new DAGUIException(
						"errorEmptyUserLimit",
						"orgProps");
				}
	
				boolean changed = false;

				// val is non-empty past the check above, so only the change test against old
				// applies.
				if (old == null || old.length() == 0) {
					if (val == null || val.length() == 0) {
						// no previous value, no new value - nop
					} else {
						// previous value is none, new value should exist
						changed = true;
					}
				} else {
					if (val == null || val.length() == 0) {
						// previous value is there, new value gone - del
						changed = true;
					}
				}

				if (val != null && old != null && 
					val.length() > 0 && old.length() > 0) {
					if (!val.equalsIgnoreCase(old)) changed = true;
				}

				if (changed) {
					logger.finer("[PL] resetting user limit");
					businessOrg.setAttributeValues(
						DAConstants.MAX_USERS, val);
				}
			} else {
				// Unlimited removes any existing MAX_USERS value, including a stored "-1", and
				// clears the limit field.
				if (old != null) {
					logger.finer("[PL] removing user limit (unlimited)");
					setValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL, "");
					businessOrg.removeAttribute(DAConstants.MAX_USERS);
				}
			}
        }     
		    
    	// Global Address Book Enabled
        if (isVisible(FIELD_ORGANIZATION_ENABLE_GAB_VAL)){
			logger.finest("Prop: " + FIELD_ORGANIZATION_ENABLE_GAB_VAL);                		
			// The submitted value is "true" or "false" as set on load, and it is compared with the
			// raw loaded value.
			val = (String)getValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL);
			
			if (oldValsMap.containsKey(FIELD_ORGANIZATION_ENABLE_GAB_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if((val != null) && (val.length() > 0)) {            		                    
				if (oldValExist){
					// Case-sensitive, so a loaded "TRUE" differs from "true" and the attribute is
					// rewritten.
					if (!(val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_ENABLE_GAB_VAL)))) {
                        
                    logger.finest("OldValue: " + 
                    	(String)oldValsMap.get(FIELD_ORGANIZATION_ENABLE_GAB_VAL));
                
                    logger.finest("NewValue: " + val);
                
                    businessOrg.setAttributeValues(DAConstants.ENABLE_GAB, val);
					}                		                		            		
				} else {            
					logger.finest("Adding the Attribute Value: " + val);
					businessOrg.setAttributeValues(DAConstants.ENABLE_GAB, val);
				}
			} else {
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute(DAConstants.ENABLE_GAB);
				}
			}
		}
        
		// Street    		
		if (isVisible(FIELD_POSTAL_STREET_VAL)){
        
			logger.finest("Prop: " + FIELD_POSTAL_STREET_VAL);
                		
			// Street and the other postal and phone fields below follow the same snapshot rules as
			// business category.
			val = (String)getValue(FIELD_POSTAL_STREET_VAL);
                		
			if (oldValsMap.containsKey(FIELD_POSTAL_STREET_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)){                            		
                                
				if (oldValExist) { 
					if (!(val.equals((String)oldValsMap.get(FIELD_POSTAL_STREET_VAL)))) {
                        
                    logger.finest("OldValue: " + 
                    	(String)oldValsMap.get(FIELD_POSTAL_STREET_VAL));
                
                    logger.finest("NewValue: " + val);
                        
                    businessOrg.setAttributeValues("street", val);
					}                		                		            		                
				} else {                
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues("street", val);
				}                	                	
			} else {
				if (oldValExist) {
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute("street");
				}
			}
		}    	    
        
        // City           
        if (isVisible(FIELD_POSTAL_CITY_VAL)){                    
			logger.finest("Prop: " + FIELD_POSTAL_CITY_VAL);
			val = (String)getValue(FIELD_POSTAL_CITY_VAL);
			
			if (oldValsMap.containsKey(FIELD_POSTAL_CITY_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)) {                            		
                                
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_POSTAL_CITY_VAL)))) {
                        
                    logger.finest("OldValue: " + 
                    	(String)oldValsMap.get(FIELD_POSTAL_CITY_VAL));
                
                    logger.finest("NewValue: " + val);
                        
                    businessOrg.setAttributeValues("l", val);
					}                		                		            		
				} else {                
					logger.finest("Adding the Attribute Value: " + val);
                
					businessOrg.setAttributeValues("l", val);
				}      
                            		
			} else {
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute("l");
				}
			}		    	  
		}		
            

		// Postal Code
		if (isVisible(FIELD_POSTAL_CODE_VAL)){
                    
			logger.finest("Prop: " + FIELD_POSTAL_CODE_VAL);

			val = (String)getValue(FIELD_POSTAL_CODE_VAL);
                
			if (oldValsMap.containsKey(FIELD_POSTAL_CODE_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)) {                            		                
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_POSTAL_CODE_VAL)))) {
    					logger.finest("OldValue: " + 
                    		(String)oldValsMap.get(FIELD_POSTAL_CODE_VAL));
					    logger.finest("NewValue: " + val);
						businessOrg.setAttributeValues("postalcode", val);
				  	}                		                		            		                
				} else {                
					logger.finest("Adding the Attribute Value: " + val);
                
					businessOrg.setAttributeValues("postalcode", val);
				}                
                
			} else {
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute("postalcode");
				}
			}
		}        
                    
		//Postal Box
		if (isVisible(FIELD_POSTAL_BOX_VAL)) {
			logger.finest("Prop: " + FIELD_POSTAL_BOX_VAL);
			
			val = (String)getValue(FIELD_POSTAL_BOX_VAL);			
			if (oldValsMap.containsKey(FIELD_POSTAL_BOX_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)) {                            		
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_POSTAL_BOX_VAL)))) {
                    
                        logger.finest("OldValue: " + 
                            (String)oldValsMap.get(FIELD_POSTAL_BOX_VAL));  
                
                        logger.finest("NewValue: " + val);
                        
                        businessOrg.setAttributeValues(
							"postofficebox", val);
					}                		                		            		                
				} else {                
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues(
						"postofficebox", val);
				}                                                	
			} else {
				if (oldValExist) {
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute("postofficebox");
				}
			}                                                             		                                              
		}
                    
		//Postal State
		if(isVisible(FIELD_POSTAL_STATE_VAL)) {
			logger.finest("Prop: " + FIELD_POSTAL_STATE_VAL);
			
			val = (String)getValue(FIELD_POSTAL_STATE_VAL);
			
			if (oldValsMap.containsKey(FIELD_POSTAL_STATE_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}                                     		                    
			
			if ((val != null) && (val.length() > 0)) {   			           		
				if (oldValExist) { 
					if (!(val.equals((String)oldValsMap.get(FIELD_POSTAL_STATE_VAL)))) {
                    
                        logger.finest("OldValue: " + 
                            (String)oldValsMap.get(FIELD_POSTAL_STATE_VAL));
                
                        logger.finest("NewValue: " + val);
                        
                        businessOrg.setAttributeValues(
							"st", val);
					}                		                		             			
				} else {                
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues("st", val);
				}                                                	
			} else {            			
				if (oldValExist) {                
					logger.finest("Removing the Attribute");
                
					businessOrg.removeAttribute("st");
				}
			}
		}            		                            		                   

		// Telephone        
            	  	
		if (isVisible(FIELD_TELEPHONE_VAL)){
        	    	  
			logger.finest("Prop: " + FIELD_TELEPHONE_VAL);                		
                                     
			val = (String)getValue(FIELD_TELEPHONE_VAL); 
                	
			if (oldValsMap.containsKey(FIELD_TELEPHONE_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}                               		                    
			
			if ((val != null) && (val.length() > 0)) {                            		
                                
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_TELEPHONE_VAL)))) {
                        
                            logger.finest("OldValue: " + 
                                (String)oldValsMap.get(FIELD_TELEPHONE_VAL));
                
                            logger.finest("NewValue: " + val);
                        
                            businessOrg.setAttributeValues("telephonenumber", val);
					}                		                		             			
				} else {                
					logger.finest("Adding the Attribute Value: " + val);                
					businessOrg.setAttributeValues("telephonenumber", val);
				}
            
			} else {			
				if (oldValExist) {                
					logger.finest("Removing the Attribute");
                
					businessOrg.removeAttribute("telephonenumber");
				}
			}
		}            		                            		                    

		// Fax
		if (isVisible(FIELD_FAX_VAL)){
        
			logger.finest("Prop: " + FIELD_FAX_VAL);                                            		
			val = (String)getValue(FIELD_FAX_VAL);
                
			if (oldValsMap.containsKey(FIELD_FAX_VAL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			
			if ((val != null) && (val.length() > 0)) {                            		                
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_FAX_VAL)))) {
                    
                        logger.finest("OldValue: " +
                            (String)oldValsMap.get(FIELD_FAX_VAL));
                
                        logger.finest("NewValue: " + val);
                        
                        businessOrg.setAttributeValues(
							"facsimiletelephonenumber", val);
					}
				} else {
					logger.finest("Adding the Attribute Value: " + val);    
                
					businessOrg.setAttributeValues("facsimiletelephonenumber", val);
				}
                  
			} else {
				if (oldValExist) {                
					logger.finest("Removing the Attribute");
                
					businessOrg.removeAttribute("facsimiletelephonenumber");
				}
			}  
		}                    



		// Do not set the following fields for shared org
		if (!(sharedFlag)) {

			// Welcome Message
			if (isEditable(FIELD_DOMAIN_WELCOME_MESG)) {
				// The mail fields below are gated by isEditable, not isVisible, and the enclosing
				// block skips them all for shared organizations.
				logger.finest("Prop: " + FIELD_DOMAIN_WELCOME_MESG);                
		
				val = (String)getValue(FIELD_DOMAIN_WELCOME_MESG);                
                		
				if (oldValsMap.containsKey(FIELD_DOMAIN_WELCOME_MESG)) {
					oldValExist = true;
				} else {
					oldValExist = false;
				}
                                            		                    
			
				if ((val != null) && (val.length() > 0)){
                            		
					if (oldValExist) {
						if (!(val.equals((String)oldValsMap.get(FIELD_DOMAIN_WELCOME_MESG)))) {
                        
                            		logger.finest("OldValue: " + 
                                		(String)oldValsMap.get(FIELD_DOMAIN_WELCOME_MESG));
                
                            		logger.finest("NewValue: " + val);
                
                            		businessOrg.setAttributeValues(
                                		"maildomainwelcomemessage", val);
						}
					} else {                
						logger.finest("Adding the Attribute Value: " + val);                
						businessOrg.setAttributeValues(
							"maildomainwelcomemessage", val);
                		}
            		
				} else {            			
					if (oldValExist) {                
						logger.finest("Removing the Attribute");                
						businessOrg.removeAttribute(
							"maildomainwelcomemessage");
                		
					}
				}
			}       
           
			// Catchall Address
			if (isEditable(FIELD_CATCHALL_ADDRESS_VAL)) {            
                    
				// The catch-all address follows the usual pattern; the old and new values are
				// logged before the comparison.
				val = (String)getValue(FIELD_CATCHALL_ADDRESS_VAL);
                
				if (oldValsMap.containsKey(FIELD_CATCHALL_ADDRESS_VAL)) {
					oldValExist = true;
				} else {
					oldValExist = false;
				}                                                            		
                    
				logger.finest("Prop: " + FIELD_CATCHALL_ADDRESS_VAL);
				
				if ((val != null) && (val.length() > 0)){
                            		
					if (oldValExist) {                    					                                        
						logger.finest("OldValue: " + 
							(String)oldValsMap.get(FIELD_CATCHALL_ADDRESS_VAL));
                
						logger.finest("NewValue: " + val);
                    
						// Only a real difference is written, so resubmitting an unchanged address
						// sends nothing.
						if (!val.equals((String)oldValsMap.get(FIELD_CATCHALL_ADDRESS_VAL))) { 
	                    
							logger.finest("Replacing the Attribute " +
								"Value with new one");
                
							businessOrg.setAttributeValues(
								"maildomaincatchalladdress", val);
						}
            		} else { 
						logger.finest("Adding the Attribute Value: " + val);          
						businessOrg.setAttributeValues(
							"maildomaincatchalladdress", val);
					}  
				} else {                
					if (oldValExist) {                
						logger.finest("Removing the Attribute ");
						businessOrg.removeAttribute(
							"maildomaincatchalladdress");
                	}                                
				} 
			}
                    
			// DSN
			if (isEditable(FIELD_DSN_VAL)) {            
                    
				// The DSN field maps to maildomainreportaddress.
				val = (String)getValue(FIELD_DSN_VAL);
                
				if (oldValsMap.containsKey(FIELD_DSN_VAL)) {
					oldValExist = true;
				} else {
					oldValExist = false;
				}                                                            		
                    
				logger.finest("Prop: " + FIELD_DSN_VAL);
                
				if ((val != null) && (val.length() > 0)) {
                            		
					if (oldValExist) {                                                    
						logger.finest("OldValue: " + 
                    		(String)oldValsMap.get(FIELD_DSN_VAL));
                
						logger.finest("NewValue: " + val);
                    
						if (!val.equals((String)oldValsMap.get(FIELD_DSN_VAL))) {
                        
							logger.finest("Replacing the Attribute " +
								"Value with new one");
                        
							businessOrg.setAttributeValues(
								"maildomainreportaddress", val);
						}
					} else {                
						logger.finest("Adding the Attribute Value: " + val);
                
						businessOrg.setAttributeValues(
							"maildomainreportaddress", val);
					}
            	} else {                
					if (oldValExist) {                
						logger.finest("Removing the Attribute ");

						businessOrg.removeAttribute(
							"maildomainreportaddress");
                	}                                
				}
			}			
			
			// Domain Disk Quota
			if (userRole.equalsIgnoreCase("cn=Organization Admin Role") &&
				isEditable(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {            
    	                    
       	        // Only organization admins reach this block; it writes maildomaindiskquota, the
       	        // same attribute the store quota block below writes.
       	        val = 
           	    	(String)getValue(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL);

                if (oldValsMap.containsKey(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {
   	            	oldValExist = true;
	            } else {
	            	oldValExist = false;
	            }
	            
		        logger.finest("Prop: " + FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL);

       		    if ((val != null) && (val.length() > 0)) {
                        
               		if (oldValExist) {
                       	logger.finest("OldValue: " + 
                           	(String)oldValsMap.get(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL));
                
           	    	    logger.finest("NewValue: " + val);
                    
	                    if (!val.equals((String)oldValsMap.get(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL))) {
                        
           	                logger.finest("Replacing the Attribute " +
       		                    "Value with new one");
                        
   		                    businessOrg.setAttributeValues(
    	                        "maildomaindiskquota", val);
						}
					} else {                
						logger.finest("Adding the Attribute Value: " + val);
                
						businessOrg.setAttributeValues(
							"maildomaindiskquota", val);
					}
				} else {            			
					if (oldValExist) {                
						logger.finest("Removing the Attribute ");
	                
		                businessOrg.removeAttribute(
							"maildomaindiskquota");
					}
				}
			}
            
			// Attachment Quota
			if (isVisible(ATTACH_QUOTA_PROP)) {
				// The whole attachment quota property must be visible; the radio decides between a
				// specified value and unlimited.
				logger.finest("Prop: " + FIELD_ATTACH_QUOTA_RADIO);                
			
				val = 
					(String)getValue(FIELD_ATTACH_QUOTA_RADIO);                
	            
			
				// Only "specified", ignoring case, reads and validates the value field; any other
				// radio value is treated as unlimited.
				if ((val != null) && (val.equalsIgnoreCase(
					"specified"))){            		                
	                
					if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL)) {
						oldValExist = true;
					} else {
						oldValExist = false;
					}
					
					// An attachment quota is specified
	            
					val = (String)getValue(FIELD_ATTACH_QUOTA_VAL);
	            
					// An empty value with "specified" flags ATTACH_QUOTA_PROP and stops the save.
					if ((val == null) || (val.length() <= 0)) {
	                
						// No value set, flag as error!
						setErrorProperty(ATTACH_QUOTA_PROP, true);
						throw new DAGUIException(
							"errorEmptyAttachQuota",
							"orgProps");			
					}
	            
					if (oldValExist) {
						if (!(val.equals(
							(String)oldValsMap.get(FIELD_ATTACH_QUOTA_VAL)))) {
	                    
	                    	logger.finest("OldValue: " + 
	                        	(String)oldValsMap.get(
								FIELD_ATTACH_QUOTA_VAL));                            
	                
	                    	logger.finest("NewValue: " + val);
	                    
		                    // Validation runs only for new or changed values, so an unchanged old
		                    // value is never rechecked.
		                    if (!isValidQuota(val)) {
		            
				                    // Invalid value, flag as error!
						            setErrorProperty(
								        ATTACH_QUOTA_PROP, true);
		                	        throw new DAGUIException(
								        "errorInvalidAttachQuota",
										"orgProps");
	        	    	    }                       
	            	    	businessOrg.setAttributeValues(
								"mailclientattachmentquota", val);                            			
						}
	                
					} else {
						logger.finest("Adding the Attribute Value: " + val);
	            
						if (!isValidQuota(val)) {
					
								// Invalid value, flag as error!
								setErrorProperty(
									ATTACH_QUOTA_PROP, true);
								throw new DAGUIException(
									"errorInvalidAttachQuota",
									"orgProps");
						}
			  
						businessOrg.setAttributeValues(
							"mailclientattachmentquota", val);
					}         
				} else {
	            
					// Unlimited quota
					if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL)) {
						oldValExist = true;
					} else {
						oldValExist = false;
					}            
					// The snapshot records "-1" as well, so an organization loaded with "-1" and
					// saved as unlimited has the attribute removed.
					if (oldValExist) {            
						setValue(FIELD_ATTACH_QUOTA_VAL, "");
						businessOrg.removeAttribute(
							"mailclientattachmentquota");
					}
				}
			}
			  
			// Store Quota    
			if (isVisible(STORE_QUOTA_PROP)) {            
				logger.finest("Prop: " + FIELD_STORE_QUOTA_RADIO);                
				
				// Store quota mirrors attachment quota but validates through isValidDiskQuota and
				// writes maildomaindiskquota.
				val = 
					(String)getValue(FIELD_STORE_QUOTA_RADIO);                
	            
				if ((val != null) && (val.equalsIgnoreCase("specified"))) {                            
					
					if (oldValsMap.containsKey(FIELD_STORE_QUOTA_VAL)) {
						oldValExist = true;
					} else {
						oldValExist = false;
					}
					
					val = (String)getValue(FIELD_STORE_QUOTA_VAL);
	            
	            	if ((val == null) || (val.length() <= 0)) {
	                
						// No value set, flag as error!
						setErrorProperty(STORE_QUOTA_PROP, true);
						throw new DAGUIException(
							"errorEmptyStoreQuota",
							"orgProps");					
				 	}
	            
					if (oldValExist) {
						if (!(val.equals((String)oldValsMap.get(FIELD_STORE_QUOTA_VAL)))) {
	                    
							logger.finest("OldValue: " + 
								(String)oldValsMap.get(FIELD_STORE_QUOTA_VAL));
	                                                      
		                	logger.finest("NewValue: " + val);
	                    
	         		    	// Checked with DASpMailQuotaItem rules, which can accept formats that
	         		    	// the digits-only attachment check rejects.
	         		    	if (!isValidDiskQuota(val)) {
	                            
	                            	// Invalid value, flag as error!
			            			setErrorProperty(
										STORE_QUOTA_PROP, true);
			                        throw new DAGUIException(
										"errorInvalidStoreQuota",
										"orgProps");

		                	}
		            		          
	                    	businessOrg.setAttributeValues(
								"maildomaindiskquota", val);
						}
	            	} else {
						logger.finest("Adding the Attribute Value: " + val);
	                   
	                   	if (!isValidDiskQuota(val)) {
	            
		   		            // Invalid value, flag as error!
			   		        setErrorProperty(STORE_QUOTA_PROP, true);
		   		        	throw new DAGUIException(
								"errorInvalidStoreQuota",
								"orgProps");						
	                   	}
	                    
						businessOrg.setAttributeValues(
							"maildomaindiskquota", val);
					}
	                
				} else {
	            
					// Unlimited quota
					if (oldValsMap.containsKey(FIELD_STORE_QUOTA_VAL)) {
						oldValExist = true;
					} else {
						oldValExist = false;
					}            
					
					// As with attachments, a recorded old value, even "-1", is removed when
					// unlimited is saved, and the value field is cleared.
					if (oldValExist) {            
						setValue(FIELD_STORE_QUOTA_VAL, "");
						businessOrg.removeAttribute(
							"maildomaindiskquota");
					}
				}
			}
	         
	        
	        // Mail Service Status
	        if (isEditable(FIELD_MAIL_SERVICE_STATUS)){        
	            
	             logger.finest("Prop: " + FIELD_MAIL_SERVICE_STATUS);                		

	             // Mail service status is written only when editable; it is the attribute
	             // loadProperties reads to show the mail section.
	             val = (String)getValue(FIELD_MAIL_SERVICE_STATUS);
	                
	             if (oldValsMap.containsKey(FIELD_MAIL_SERVICE_STATUS)) {
	                oldValExist = true;
	                logger.finest("For Mail Service Status, oldValExist is true");
				    logger.finest("For Mail Service Status, old value is " + 
	                        (String)oldValsMap.get(FIELD_MAIL_SERVICE_STATUS));
	             } else {
	                oldValExist = false;
	                logger.finest("For Mail Service Status, oldValExist is false");
	             }
				
	             if((val != null) && (val.length() > 0)) {
	                            		                    
	                if (oldValExist){
	                   if (!val.equals((String)oldValsMap.get(FIELD_MAIL_SERVICE_STATUS))) { 
	                       logger.finest("OldValue: " + 
	                           (String)oldValsMap.get(FIELD_MAIL_SERVICE_STATUS));
	                                                                              
	                       logger.finest("NewValue: " + val);
	                        
	                       businessOrg.setAttributeValues(
							   "maildomainstatus", val);
	                   }                		             			
	                } else {                
	                   logger.finest("Adding the Attribute Value: " + val);
	                   
	                   businessOrg.setAttributeValues(
						   "maildomainstatus", val);
	                }
	                                              		            		                
	             } else {
	                if (oldValExist) {                
	                   logger.finest("Removing the Attribute");
	                
	                   businessOrg.removeAttribute(
						   "maildomainstatus");
	                }
	             }  
	          }                

		    // Mail Host
	        if (isEditable(FIELD_MAIL_HOST)){
	            logger.finest("Prop: " + FIELD_MAIL_HOST);
		        // The mail host is validated with isValidHost only when it is new or changed.
		        val = (String)getValue(FIELD_MAIL_HOST);
	            if (oldValsMap.containsKey(FIELD_MAIL_HOST)) {
	               oldValExist = true;
	               logger.finest("For Mail Host, oldValExist is true");
		           logger.finest("For Mail Host, old value is " + 
	                   (String)oldValsMap.get(FIELD_MAIL_HOST));
	            } else {
	               oldValExist = false;
	               logger.finest("For Mail Host, oldValExist is false");
	            }
	    		if((val != null) && (val.length() > 0)) {
	                              
	               if (oldValExist){
	                  if(!(val.equals((String)oldValsMap.get(FIELD_MAIL_HOST)))) {
	                      logger.finest("OldValue: " + 
	                          (String)oldValsMap.get(FIELD_MAIL_HOST));
	                      logger.finest("NewValue: " + val);
	                      // A bad host flags MAIL_HOST_PROP and stops the whole save.
	                      if (!isValidHost(val)) {
		            
				            // Invalid host, flag as error!
					        setErrorProperty(MAIL_HOST_PROP, true);
		                	throw new DAGUIException(
								"errorInvalidMailHost",
								"orgProps");
	    			      }
					      businessOrg.setAttributeValues(
						      "preferredmailhost", val);
	                  }                		             			
				   } else {
	                  logger.finest("Adding the Attribute Value: " + val);
	                     
	                  if (!isValidHost(val)) {
					      // Invalid host, flag as error!
						  setErrorProperty(MAIL_HOST_PROP, true);
		            	  throw new DAGUIException(
							  "errorInvalidMailHost",
							  "orgProps");
	                  }
	                   
				      businessOrg.setAttributeValues(
					      "preferredmailhost", val);
	               }                          
			    } else {	
				    if (oldValExist) {
	            	    logger.finest("Removing the Attribute");
	                    businessOrg.removeAttribute(
					        "preferredmailhost");
	                } 
			    } 
		    }         
		}
        
   		// Domain Alias
	    if (isEditable(FIELD_DOMAIN_ALIAS_NAME)) {
			logger.finest("Prop: " + FIELD_DOMAIN_ALIAS_NAME);
			// This block runs for shared and full organizations, since it sits outside the
			// sharedFlag test.
			val =  (String)getValue(FIELD_DOMAIN_ALIAS_NAME); // can be multiple
    	    if (oldValsMap.containsKey(FIELD_DOMAIN_ALIAS_NAME)) {
        	    oldValExist = true;
            } else {
            	oldValExist = false;
            }

			String[] aliasArray = null;
            if ((val != null) && (val.length() > 0)) { 
            	// Splits on a comma followed by optional whitespace: "a.com, b.com,c.com" gives
            	// {"a.com","b.com","c.com"}.
            	String delim = ",\\s*";
				if (oldValExist) {
					// The raw string is compared, so "a.com, b.com" counts as changed from the
					// loaded "a.com,b.com" even though the domains match.
					if (!(val.equals((String)oldValsMap.get(FIELD_DOMAIN_ALIAS_NAME)))) {
                    	logger.finest("OldValue: " + 
                        	(String)oldValsMap.get(FIELD_DOMAIN_ALIAS_NAME));
    					logger.finest("NewValue: " + val);
                        aliasArray = val.split(delim);
						// Shared organizations write AVAILABLE_DOMAIN_NAMES and must stay within
						// the provider's assignable domains.
						if (isOrgShared()) { // shared org gets its available domain names
							DAProviderOrganization pOrg = 
								getPrincipleProviderOrg();
							if (pOrg == null) {
								pOrg = 
									getParentProviderOrg(businessOrg.getDN());
							}
							// The list of domains the provider organization allows, compared
							// ignoring case.
							String[] assignableDoms = 
								pOrg.getAttributeValues(
									"sunassignabledomains");
							if (aliasArray != null) {
								if (!validAllowedDomains(
									aliasArray, assignableDoms)) {
									throw new DAGUIException(
										"errorInvalidDomain",
										"orgProps");
								}                             
								// All aliases are written as one multi-valued set, replacing the
								// previous values.
								businessOrg.setAttributeValues(
									DAConstants.AVAILABLE_DOMAIN_NAMES, aliasArray);
							}
						} else {	// full org gets associateddomain
							if (aliasArray != null) {                                                             
                        		// Full organizations write the aliases to associateddomain without
                        		// domain validation.
                        		businessOrg.setAttributeValues(
									"associateddomain", aliasArray);
                        	}														
						}
            		}
				} else {
					logger.finest("Adding the Attribute Value: " + val);                        		
				    aliasArray = val.split(delim);
					if (isOrgShared()) { // shared org gets its available domain names
						DAProviderOrganization pOrg = getPrincipleProviderOrg();
						if (pOrg == null) {
							pOrg = getParentProviderOrg(businessOrg.getDN());
						}
						String[] assignableDoms = 
							pOrg.getAttributeValues(
								"sunassignabledomains");
						if (aliasArray != null) {                            
							if (!validAllowedDomains(
								aliasArray, assignableDoms)) {
								throw new DAGUIException(
									"errorInvalidDomain",
									"orgProps");
							}                         
							businessOrg.setAttributeValues(
								DAConstants.AVAILABLE_DOMAIN_NAMES, aliasArray);
						}
					} else { // full org gets associateddomain
						if (aliasArray != null) {
							businessOrg.setAttributeValues(
								"associateddomain", aliasArray);
						}
					}
				}                                   	                		            		
            } else {
            	if (oldValExist){
               		// Empty domain alias attribute...
					logger.finest("Removing the Attribute");
                    // Clearing the field removes the attribute that matches the organization type,
                    // the same one it was loaded from.
                    if (isOrgShared()) {
                        businessOrg.removeAttribute(DAConstants.AVAILABLE_DOMAIN_NAMES);    	
                    } else {
        			    businessOrg.removeAttribute("associateddomain");
                    }
				}                                                              
			}
		}                        
    	
        // Calendar Host
        if (isEditable(FIELD_CALENDAR_HOST)) {
			logger.finest("Prop: " + FIELD_CALENDAR_HOST);
			// The calendar host follows the usual snapshot pattern on icsdwpbackendhosts.
			val = (String)getValue(FIELD_CALENDAR_HOST);
			if (oldValsMap.containsKey(FIELD_CALENDAR_HOST)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			if ((val != null) && (val.length() > 0)) {            		                    
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_CALENDAR_HOST)))) {
    					logger.finest("OldValue: " + 
    					    (String)oldValsMap.get(FIELD_CALENDAR_HOST));
					    logger.finest("NewValue: " + val);
					    businessOrg.setAttributeValues(
							"icsdwpbackendhosts", val);
						}                		                		             			
				} else {        
					logger.finest("Adding the Attribute Value: " + val);
					businessOrg.setAttributeValues(
						"icsdwpbackendhosts", val);
				}
			} else {            			
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute(
						"icsdwpbackendhosts");
	            	}
			}
		}        

    	// Allow Rights
    	if (isVisible(CAL_SERVICE_SECTION)) {
			logger.finest("Prop: " + FIELD_ALLOW_RIGHTS);
			// Gated by calendar section visibility, matching how setModelValues loaded it.
			val = (String)getValue(FIELD_ALLOW_RIGHTS);
			if (oldValsMap.containsKey(FIELD_ALLOW_RIGHTS)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			if ((val != null) && (val.length() > 0)) {            		                    
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_ALLOW_RIGHTS)))) {
    				logger.finest("OldValue: " + 
    				    (String)oldValsMap.get(FIELD_ALLOW_RIGHTS));
					logger.finest("NewValue: " + val);
					businessOrg.setAttributeValues(
						"icsallowrights", val);
					}                		                		             			
				} else {        
					logger.finest("Adding the Attribute Value: " + val);
					businessOrg.setAttributeValues(
						"icsallowrights", val);
				}
			} else {            			
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute(
						"icsallowrights");
	            }
			}
		}        
        
    	// Anonymous Login
    	if (isVisible(FIELD_ANONYMOUS_LOGIN)) {
			logger.finest("Prop: " + FIELD_ANONYMOUS_LOGIN);
			val = (String)getValue(FIELD_ANONYMOUS_LOGIN);
			if (oldValsMap.containsKey(FIELD_ANONYMOUS_LOGIN)) {
				oldValExist = true;
			} else {
					oldValExist = false;
			}
			if ((val != null) && (val.length() > 0)) {                    
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_ANONYMOUS_LOGIN)))) {
						logger.finest("OldValue: " + 
    				        (String)oldValsMap.get(FIELD_ANONYMOUS_LOGIN));

					    logger.finest("NewValue: " + val);
    	                businessOrg.setAttributeValues(
							"icsanonymouslogin", val);
					}                		                		             			
				} else {        
					logger.finest("Adding the Attribute Value: " + val);
					businessOrg.setAttributeValues(
						"icsanonymouslogin", val);
				}
			} else {            			
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
					businessOrg.removeAttribute(
						"icsanonymouslogin");
				}
			}
		}            
        
    	// Default Access ACL
		if (isVisible(FIELD_DEFAULT_ACCESS_ACL)) {
			logger.finest("Prop: " + FIELD_DEFAULT_ACCESS_ACL);
			val = (String)getValue(FIELD_DEFAULT_ACCESS_ACL);
			if (oldValsMap.containsKey(FIELD_DEFAULT_ACCESS_ACL)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			if ((val != null) && (val.length() > 0)) {                        
				if (oldValExist) {
					if (!(val.equals((String)oldValsMap.get(FIELD_DEFAULT_ACCESS_ACL)))) {
    					logger.finest("OldValue: " + 
	                        (String)oldValsMap.get(FIELD_DEFAULT_ACCESS_ACL));
    					logger.finest("NewValue: " + val);
    					businessOrg.setAttributeValues(
							"icsdefaultaccess", val);
    				}                		                		             			
				} else {        
					logger.finest("Adding the Attribute Value: " + val);
					businessOrg.setAttributeValues(
						"icsdefaultaccess", val);
    	        }
			} else {            			
				if (oldValExist) {  
					logger.finest("Removing the Attribute");
    				businessOrg.removeAttribute(
						"icsdefaultaccess");
				}
			}
		}        
        
    
		// Domain NamesValue
        if (isVisible(FIELD_DOMAIN_NAMES)) {
			logger.finest("Prop: " + FIELD_DOMAIN_NAMES);
	                         
			// The text field holds the joined values, while the snapshot key FIELD_DOMAIN_NAMES
			// holds the string joined on load, so the two compare directly.
			val = (String)getValue(FIELD_DOMAIN_NAMES_TEXT);
	        
			if (oldValsMap.containsKey(FIELD_DOMAIN_NAMES)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}
			if ((val != null) && (val.length() > 0)) {
               	if (oldValExist) {
					if (!val.equals((String)oldValsMap.get(FIELD_DOMAIN_NAMES))) {
    					logger.finest("OldValue: " + 
    						(String)oldValsMap.get(FIELD_DOMAIN_NAMES));
    					logger.finest("NewValue: " + val);
    
      					// "x!!SEP!!y" splits into {"x","y"}, written as a multi-valued
      					// icsdomainnames.
      					String[] vals = val.split("!!SEP!!");             
                        businessOrg.setAttributeValues(
							"icsdomainnames", vals);
		            }
		        } else {
		            logger.finest("Adding the Attribute Value: " + val);
			        String[] vals = val.split("!!SEP!!");                    
	                businessOrg.setAttributeValues(
						"icsdomainnames", vals);
		        }
		    } else {            			
               	if (oldValExist) {  
                    logger.finest("Removing the Attribute");
   	                businessOrg.removeAttribute(
						"icsdomainnames");
			    }
		    }
	    }                
            
	    // Domain Prefs
    	if (isVisible(FIELD_DOMAIN_ACCESS) ||
	    	isVisible(CAL_SERVICE_SECTION)) {
		
			// Rebuilds icsextendeddomainprefs from the prefs text plus the domain access value. It
			// is written whenever any value results, with no comparison to the snapshot.
			logger.finest("Prop: " + FIELD_DOMAIN_ACCESS);
		 
			// Get DomainAccess for Calendar Service
			String domainAccess = 
				(String)getValue(FIELD_DOMAIN_ACCESS_TEXT);
	       
			// Get CalendarPreferences
			val = (String)getValue(FIELD_DOMAIN_PREFS);
        
			String[] domainprefs = null;
			String[] vals = null;
			int len = 0;
		
			if ((val != null) && (val.length() > 0)) {
                // Example: "a=1!!SEP!!b=2" gives {"a=1","b=2"} and len 2.
                domainprefs = val.split("!!SEP!!");
				len = domainprefs.length;
			}
			// The access value counts only when it is longer than "domainAccess=" (13 characters);
			// the prefix itself is not checked.
			if ((domainAccess != null) && (domainAccess.length() >
				"domainAccess=".length())) {
				len++;
			}
			if (len > 0) {
				// Example: the prefs above plus "domainAccess=xyz" give
				// {"a=1","b=2","domainAccess=xyz"}.
				vals = new String[len];
				int next = 0;
				if ((val != null) && (val.length() > 0)) {
					// Prefs come first, so the access value always takes the last slot.
					System.arraycopy(domainprefs, 0, vals, next, domainprefs.length);
					next += domainprefs.length;
				}
				if ((domainAccess != null) && (domainAccess.length() >
					"domainAccess=".length())) {
					vals[next] = domainAccess;
				}
			}
				
			// Either old key counts, so clearing both fields removes the attribute if either had
			// been loaded.
			if ((oldValsMap.containsKey(FIELD_DOMAIN_ACCESS)) ||
					(oldValsMap.containsKey(FIELD_DOMAIN_PREFS))) {
					oldValExist = true;
			} else {
					oldValExist = false;
			}
			
			// vals is null when neither part has content; only then is removal considered.
			if ((vals != null)  && (vals.length > 0)) {
               	businessOrg.setAttributeValues(
               		"icsextendeddomainprefs", vals);
	        } else {
		        if (oldValExist) {
					// Remove the Attribute!
				    logger.finest("Removing the Attribute");
                    businessOrg.removeAttribute(
                   		"icsextendeddomainprefs");
	            }
		    }
		}
            
    	// Session Timeout    
       	if (isVisible(FIELD_SESSION_TIMEOUT)) {
			logger.finest("Prop: " + FIELD_SESSION_TIMEOUT);                		                    
			// The snapshot holds minutes, so an unchanged "30" is not rewritten.
			val = (String)getValue(FIELD_SESSION_TIMEOUT);
               
			if (oldValsMap.containsKey(FIELD_SESSION_TIMEOUT)) {
				oldValExist = true;
			} else {
				oldValExist = false;
			}                                                            		
                  
			if (val != null && val.length() > 0){
                           		
       	    	if (oldValExist) {                        		                            
           			if (!val.equals((String)oldValsMap.get(FIELD_SESSION_TIMEOUT))) {
                       
						logger.finest("OldValue: " +
               				(String)oldValsMap.get(FIELD_SESSION_TIMEOUT));
               
						logger.finest("NewValue: " + val);
                       
			            // A non-numeric entry throws NumberFormatException, which
			            // modifyBusinessOrganization reports as errorModifyingProps.
			            int aInt = Integer.parseInt(val);
                           
                        if (aInt > 0) {
                            // Convert from minutes to seconds                         
                            aInt = aInt * 60;
                               
                            val = Integer.toString(aInt);                        
                        }
                       
			            businessOrg.setAttributeValues(
							"icssessiontimeout", val);
   		            }
   		        } else {
					logger.finest("Adding the Attribute Value: " + val);
   						// Minutes become seconds: "30" is stored as "1800"; zero or negative
   						// values are stored unchanged.
   						int aInt = Integer.parseInt(val);
                        if (aInt > 0) {
                            // Convert from minutes to seconds
                            aInt = aInt * 60;
                            val = Integer.toString(aInt);
        		        }

       		        	businessOrg.setAttributeValues(
					        "icssessiontimeout", val);
   	            }                
       		} else {            			
       			// Clearing the field removes icssessiontimeout only when a value had been loaded.
       			if (oldValExist) {                
       				logger.finest("Removing the Attribute");
               
   			    	businessOrg.removeAttribute(
						"icssessiontimeout");
   			    }
			}
		}            

		return businessOrg;            
	}    

	/**
	 * Any exception from the principal lookup is turned into a null result.
	 */
	private DAProviderOrganization getPrincipleProviderOrg() {
		DAProviderOrganization providerOrg = null;
		try {
			providerOrg = DAPrincipal.getPrincipal().getProviderOrganization();
		} catch (Exception e) {
			providerOrg = null;
		}
		return providerOrg;
	}

	/**
	 * Looks up the provider organization above the given DN; failures return null.
	 */
	private DAProviderOrganization getParentProviderOrg(String dn) {
		DAProviderOrganization providerOrg = null;
		try {
			providerOrg = 
				DAPrincipal.getPrincipal().getParentProviderOrg(dn);
		} catch (Exception e) {
			providerOrg = null;
		}
		return providerOrg;
	}

	/**
	 * Creates the connection once and caches it in conn; later calls reuse it.
	 */
	private DAOrganization getPrincipleLoginOrg() {
		DAOrganization daLoginOrg = null;

    	// Other methods fetch the connection from the principal each time; only this one uses the
    	// cached field.
    	if (conn == null) {
			conn = DAPrincipal.getPrincipal().getDAConnection();
   		}
    
		daLoginOrg = conn.getLoginOrganization();

		return daLoginOrg;
	}

 /** Clear all fields on this page.
  */
  public void clearAllUIFields() {
    try {
        // getDeclaredFields on the runtime class sees only fields declared by that class itself.
        Field[] fld = this.getClass().getDeclaredFields();

        for (int i=0; i<fld.length; i++) {
            String fldName = fld[i].getName();
            // Only constants named with FIELD_ are cleared; the _PROP and section names are left
            // alone.
            if (fldName.startsWith("FIELD_")) {
                // The constants are static, so get ignores the instance argument and returns the
                // field name.
                String uiFieldName = (String)fld[i].get(this);
                setValue(uiFieldName, null);
            }
        }

    } catch (Exception e) {
        logger.severe("Internal Error!");
    }
}

	public void clearAllData() {
		// Delegates to the inherited clearModelData.
		clearModelData();
	}

    /**
     * The session is cached after the first lookup; reqCtx must have been set by setRequestContext
     * before then.
     */
    private HttpSession getUserSession() {
		if (session != null) {
			return session;
		}
        HttpServletRequest req = reqCtx.getRequest();
		// getSession(false) does not create a session and returns null when none exists.
		session = req.getSession(false);
		return session;
    }
	
	public void setRequestContext(RequestContext requestContext) {
		// Called by the framework as a RequestParticipant to supply the context used to find the
		// session.
		reqCtx = requestContext;
	}

    /**
     * Logs every row's keys and values at info level, then moves the cursor back before the first
     * row.
     */
    public void dumpRecordValues() {
    	logger.entering(CLASS_NAME, "dumpRecordValues()");
        
        Map m = null;
				
        int totalRows = getNumRows();
		logger.info("Total Number of records: " + totalRows);
        
        for (int rowCount = 0; rowCount < totalRows; rowCount++) {
            // getValue reads the current row, so the row index is moved before the values are
            // logged.
            setRowIndex(rowCount);
            m = getValueMap(rowCount);
            
            if (m != null) {
                if (m.isEmpty()) {
                    logger.info("Map is empty for row: " + rowCount);
                    
                } else {
                    Set keys = m.keySet();
                    String[] s = DAGUIUtils.getStringArray(keys.toArray());
                    if ((s != null) && (s.length > 0)) {
                        logger.info("Key-Value Pairs for record: " + rowCount);
                        for (int l=0; l<s.length; l++) {
                            logger.info("Key: " + s[l] + " Value: " +
                                (String)getValue(s[l]));
                        }    
                    }    
                }
            } else {
                logger.info("No Value map present for the row: " +
                    rowCount);
            }
        }
        try {
            // Resets the cursor that setRowIndex moved, so later readers start from the beginning.
            beforeFirst();
		} catch (ModelControlException cex) {
			logger.severe("ModelControlException in dumpRecordValues()");
		}
    	logger.exiting(CLASS_NAME, "dumpRecordValues()");
                
    } 
    
    /**
     * Created on first use from the current request and the "resources" bundle, then cached for
     * the life of the model.
     */
    public CCI18N getResourceBundle() {
		if (i18n != null) {
			return i18n;
		}
		
		// Binds the bundle to the request current at first use.
		i18n = new CCI18N(RequestManager.getRequest(),
			"resources");
		
		return i18n;
	}
    
    /**
     * Accepts "-1" for unlimited or a non-empty string of digits. Example: "500" and "0" pass,
     * "-5" and "5MB" fail, and "" fails.
     */
    private boolean isValidQuota(String value) {
        
        if (value.length() == 0) return false;

        // "-1" is matched exactly before the digit loop, which would reject its minus sign.
        if ((value.length() == 2)
          && (value.compareTo("-1") == 0)) {
            return true;
        }
        
        // Character.isDigit also accepts non-ASCII Unicode digits.
        for(int i=0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i)))
                return false;
        }
        
        return true;
    }
    
    private boolean isValidDiskQuota(String value) {        
        
        // Delegates to the quota string rules of DASpMailQuotaItem.
        return DASpMailQuotaItem.isValidQuotaString(value);        
    }

	/**
	 * Checks each dot-separated label for emptiness, hyphens at either end and characters outside
	 * validDomainChars. Example: "mail.example.com" passes, "mail..com" fails on the empty label,
	 * "-mail.com" fails, and "mail_1.com" fails on the underscore.
	 */
	private boolean isValidHost(String host) {
		String domainPart = null;
		// split drops trailing empty strings, so "mail.com." yields {"mail","com"} and passes.
		String[] domainArray = host.split("\\.");
				
		int j = 0;

		if (domainArray == null) {
			return false;
		}

		for (j=0; j < domainArray.length; j++) {

		    // Each label is tested by the rules below in order; the first failure returns false.
		    domainPart = domainArray[j];
			// empty labels are not allowed
			if (domainPart.length() == 0)
			    return false;
			// can't start with hyphen
			if (domainPart.charAt(0) == '-')
			    return false;
			// can't end with hyphen
			if (domainPart.charAt(domainPart.length()-1) == '-')
		    	return false;
			// can't contain any other characters not in validChars  
			for (int i=0; i< domainPart.length(); i++) {
			    // Only ASCII letters, digits and hyphen are listed in validDomainChars.
			    if (validDomainChars.indexOf(domainPart.charAt(i)) < 0) {
					return false;
				}
			}
		}
			
		return true;
	}
	
	/**
	 * Shared by all instances under the da.organizations logger name.
	 */
	private static Logger logger = DALogger.getLogger("da.organizations");
	/**
	 * Cached only by getPrincipleLoginOrg.
	 */
	private DAConnection conn = null;
	private DAProviderOrganization providerOrg = null;	
	/**
	 * Set through setRequestContext and used by getUserSession to reach the request.
	 */
	private RequestContext reqCtx = null;
	/**
	 * Cached by getUserSession; it stays null until the first lookup finds a session.
	 */
	private HttpSession session = null;
	/**
	 * Lazily created and cached by getResourceBundle.
	 */
	private CCI18N i18n = null;
	/**
	 * Allowed host label characters: digits, hyphen and ASCII letters of both cases.
	 */
	private String validDomainChars = 
	    "0123456789-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";	
}
