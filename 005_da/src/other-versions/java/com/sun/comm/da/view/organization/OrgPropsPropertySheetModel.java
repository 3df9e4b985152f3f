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
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Property Sheet model for Organization Properties */
public class OrgPropsPropertySheetModel extends DAPropertySheetModel implements RequestParticipant {

  /** Constant holding the class name; used for logging */
  public static final String CLASS_NAME = "OrgPropsPropertySheetModel";

  // Constant definitions

  /** Constant for Preferred Language */
  public static final String FIELD_PREFERRED_LANGUAGE   = "PreferredLanguageValue";
  /** Constant for Organization Name */
  public static final String FIELD_ORGANIZATION_NAME   = "OrganizationNameValue";
  /** Constant for Business Organization Name */
  public static final String FIELD_BUSINESS_ORGANIZATION_NAME   = "BusinessOrganizationNameValue";
  /** Constant for Organization Business Category */
  public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY   = "BusinessCategoryValue";
  /** Constant for Organization Business Category Read only */
  public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ   = "BusinessCategoryReadValue";
  /** Constant for Organization Description */
  public static final String FIELD_ORGANIZATION_DESCRIPTION    = "DescriptionValue";
  /** Constant for Search Keywords */
  public static final String FIELD_ORGANIZATION_KEYWORDS  = "SearchKeywordsValue";
  /** Constant for Organization Domainstatus */
   public static final String FIELD_ORGANIZATION_DOMAIN_STATUS = "DomainStatusVal";
  /** Constant for User Limit Radio Button */
  public static final String FIELD_ORGANIZATION_USER_LIMIT_RADIO = "UserLimitValue";
  /** Constant for User Limit Specified Value */
  public static final String FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL = "UserLimitSpecifiedValue";
  /** Constant for enable GAB value */
  public static final String FIELD_ORGANIZATION_ENABLE_GAB_VAL = "EnableGlobalAddressBookValue";
  /** Constant for Street Value */
  public static final String FIELD_POSTAL_STREET_VAL = "StreetValue";
  /** Constant for City Value */
  public static final String FIELD_POSTAL_CITY_VAL = "CityValue";
  /** Constant for Postal Code Value */
  public static final String FIELD_POSTAL_CODE_VAL = "PostalCodeValue";
  /** Constant for Postal Box Office Value */
  public static final String FIELD_POSTAL_BOX_VAL = "PostalBoxOfficeValue";
  /** Constant for State Value */
  public static final String FIELD_POSTAL_STATE_VAL = "StateValue";
  /** Constant for Telephone Value */
  public static final String FIELD_TELEPHONE_VAL = "TelephoneValue";
  /** Constant for Fax Value */
  public static final String FIELD_FAX_VAL = "FaxValue";
  /** Constant for Administrators Key */
  public static final String FIELD_ADMINS_VALUE = "AdminValue";
  /** Constant for Domain Name Value */
  public static final String FIELD_DOMAIN_NAME = "DomainValue";
  /** Constant for Domain Alias Value */
  public static final String FIELD_DOMAIN_ALIAS_NAME = "DomainAliasValue";
  /** Constant for attachment quota radio button */
  public static final String FIELD_ATTACH_QUOTA_RADIO = "AttachmentQuotaValue";
  /** Constant for attachment quota specified value */
  public static final String FIELD_ATTACH_QUOTA_VAL = "AttachmentQuotaSpecified";
  /** Constant for attachment quota read only value */
  public static final String FIELD_ATTACH_QUOTA_VAL_READ = "AttachmentQuotaValueRead";
  /** Constant for store quota radio button */
  public static final String FIELD_STORE_QUOTA_RADIO = "StoreQuotaValue";
  /** Constant for store quota specified value  */
  public static final String FIELD_STORE_QUOTA_VAL = "StoreQuotaSpecified";
  /** Constant for Domain welcome message value */
  public static final String FIELD_DOMAIN_WELCOME_MESG = "DomainWelcomeMessageValue";

  /** Constant for message store name */
  public static final String FIELD_MESSAGE_STORE = "StoreNameValue";
  /** Constant for mail service status value */
  public static final String FIELD_MAIL_SERVICE_STATUS = "MailStatusVal";
  /** Constant for mail host name */
  public static final String FIELD_MAIL_HOST = "MailHostValue";
  /** Constant for catch-all address */
  public static final String FIELD_CATCHALL_ADDRESS_VAL = "CatchAllAddressValue";
  /** Constant for postmaster */
  public static final String FIELD_POSTMASTER_VAL = "PostmasterValue";
  /** Constant for DSN */
  public static final String FIELD_DSN_VAL = "DSNValue";
  /** Constant for Domain Disk Quota Value */
  public static final String FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL = "DomainDiskQuotaValue";

  /** Constant for Business Organization */
  public static final String BUSINESS_ORGANIZATION_NAME_PROP = "BusinessOrganizationName";
  /** Constant for Organization Name */
  public static final String ORGANIZATION_NAME_PROP = "OrganizationName";
  /** Constant for Business Category Read only */
  public static final String BUSINESS_CATEGORY_READ_PROP = "BusinessCategoryRead";
  /** Constant for Business Category */
  public static final String BUSINESS_CATEGORY_PROP = "BusinessCategoryProp";
  /**
   * User limit for organization.
   */
  public static final String USER_LIMIT_PROP = "UserLimit";
  /** Constant for global address book button */
  public static final String ORGANIZATION_GAB_PROP = "EnableGlobalAddressBookProperty";
  /** Constant for attachment quota read only property */
  public static final String ATTACH_QUOTA_READ_PROP = "AttachmentQuotaPropertyRead";
  /** Constant for attachment quota property */
  public static final String ATTACH_QUOTA_PROP = "AttachmentQuotaProperty";
  /** Constant for store quota property */
  public static final String STORE_QUOTA_PROP = "StoreQuotaProperty";
  /** Constant for catch all alias */
  public static final String CATCH_ALL_ADDRESS_PROP = "CatchAllAddress";
  /** Constant for postmaster */
  public static final String POSTMASTER_PROP = "Postmaster";
  /** Constant for DSN address */
  public static final String DSN_PROP = "DSN";
  /** Constant for Mail domain disk quota */
  public static final String DOMAIN_DISK_QUOTA_PROP = "DomainDiskQuota";
  /** Constant for Mail Host Name */
  public static final String MAIL_HOST_PROP = "MailHostName";
  /** Constant for Mail Service Section */
  public static final String MAIL_SERVICE_SECTION = "mailService";

  /** Constant for separating name-DN pairs */
  private static final String SEPARATOR = "!!SEPARATOR!!";

  /** Business Organization type Shared */
  private static final String SHARED = "shared";
  /** Business Organization type Full */
  private static final String FULL = "full";


  // instance variables
  /** Flag indicates whether Org. Type is Shared or not */
  private boolean sharedFlag = false; // by default it is full

  /** Organization DN */
  private String orgDN = null;
  /** Organization Name - assigned when the model values are set */
  private String currOrgName = null;

  /** Role of the logged in user */
  private String userRole = null;
  /** constant holding name of attribute in User Session holding the Attribute-Value Map */
  private String ATTR_VAL_MAP = "attrValMap";

  /**
   * DABusinessOrganization object - Abstraction for Organization in the
   * Directory for Full Domains and Sub Organizations
   */
  private DABusinessOrganization bOrg = null;

  /**
   *Collection of all users with Organization Admin Role in this Org
   */
  private DAUser[] adminList = null;

  /**
   * List of Users for whom Org Admin role could not be added ..
   */
  private String[] addFailedAdmins = null;

  /**
   * List of Users from whom Org Admin role could not be removed
   */
  private String[] removeFailedAdmins = null;

  /**
   * Constructor for the Property Sheet
   */
  public OrgPropsPropertySheetModel() {
    // Passes a null model name to the named constructor, so the name is left for the caller to
    // set.
    this(null);
  }

  /**
   * Constructor
   * @param name Name of the model
   */
  public OrgPropsPropertySheetModel(String name) {
    // Needs a current JATO request context, so the model can only be built while a request is
    // being served; the XML file defines the property sheet whose fields this class fills.
    super(RequestManager.getRequestContext().getServletContext(),
          "/jsp/organizations/OrgPropsPropertySheet.xml");
    setName(name);
  }

  /**
   * Returns the final List of Administrators assigned to this Organization
   * @return An array of DAUser objects representing List of Administrators
   */
  public DAUser[] getAdminList() {
    // Null until setModelValues has found at least one administrator, and reset to null if the
    // lookup throws.
    return adminList;
  }

  /**
   * Returns the Administrators which could not be assigned to the Organization
   * @return An array of Strings representing names of users for which Org Admin role
   * could not be assigned
   */
  public String[] getAddFailedAdmins() {
    // Null when every addition succeeded or nothing was submitted; otherwise it holds user names,
    // not DNs.
    return addFailedAdmins;
  }

  /**
   * Returns the Administrators whom this Organization Role could not be removed
   * @return An array of Strings representing names of users for whom Org Admin Role
   * could not be removed
   */
  public String[] getRemoveFailedAdmins() {
    // Null when every removal succeeded or nothing was removed; otherwise it holds user names, not
    // DNs.
    return removeFailedAdmins;
  }

  /**
   * Method to obtain the list of Admins whose role has to be modified
   * @return Array of name-DN pairs of users whose Org Admin Role has to be modified
   */
  public String[] getSubmittedAdmins() {
    String[] values = null;
    Object[] objArray = null;
    // Each submitted value is a key of the form "name!!SEPARATOR!!dn", the same keys that
    // setModelValues stores in the admins map.
    objArray = getValues(FIELD_ADMINS_VALUE);
    values = DAGUIUtils.getStringArray(objArray);
    return values;
  }

  /**
   * Returns the current Organization Name
   *
   * @return The current Organization Name
   */
  public String getOrgName() {
    return currOrgName;
  }

  /**
   * @param dn - Organization DN
   */
  public void setOrgDN(String dn) {
    orgDN = dn;
  }

  /**
   * @param role - Current User Role which has logged in
   */
  public void setRole(String role) {
    userRole = role;
  }

  /**
   * Method to check if Organization is Shared or full
   * @return true if the Organization is shared
   */
  public boolean isOrgShared() {
    return sharedFlag;
  }

  /**
   * Method to set the flag to indicate whether the Organization
   * is Shared or Full
   * @param flag true if Organization is shared
   */
  public void setSharedFlag(boolean flag) {
    sharedFlag = flag;
  }


  /**
   * This is a helper  method, converts an Object[] to String[]
   * @return Converted Array of type String
   * @param objVals Object array to be converted
   */
  public static String[] getStringArray (Object[] objVals) {
    // A null input gives null rather than an empty array, so callers must check for null.
    if (null == objVals)
      return (String[]) null;
    String[] strVals = new String [objVals.length];
    for (int i = 0; i < objVals.length; i++) {
      // Throws ClassCastException if any element is not a String.
      strVals[i] = (String) objVals[i];
    }
    return strVals;
  }

  /**
   * Method implements the loading of properties from the Directory.
   * @param reloadData If true the properties are loaded from the directory into the
   * Model, else they are restored from the value map kept in the session
   */
  public void loadProperties(boolean reloadData) throws DAGUIException {
    logger.entering(CLASS_NAME, "loadProperties()");

    // A reload throws away the attribute-value map from the session, so later diffs in
    // setOrgAttributes are made against freshly read values.
    if (reloadData) {
      // clear any previous info from the value map holder
      getUserSession().removeAttribute(ATTR_VAL_MAP);

      // Load Organization from JDAPI
      try {
        // Both branches load the organization, because the shared or full check below needs the
        // directory entry even when the values come from the session.
        loadOrganization();
      } catch (DAException dae) {
        throw new DAGUIException("errorLoadingProps", "orgProps");
      }

      if (bOrg == null) {
        logger.severe("Failed to obtain Organization Properties!");
        throw new DAGUIException("errorLoadingProps", "orgProps");
      }
      // check whether it is shared or full
      logger.finer("[PL] org: " + bOrg.getDN());
      // An entry with no business organization type counts as not shared.
      if (SHARED.equalsIgnoreCase(bOrg.getFirstValue(
          DAConstants.BUSINESS_ORG_TYPE))) {
        // Shared Organization
        logger.
            fine("Organization type is shared so setting mail section invisable...");
        System.out.println("Organization type is shared so setting mail section invisable...");
        // Shared organizations hide the mail service section, and the shared flag makes
        // setOrgAttributes skip all mail attributes.
        setVisible(MAIL_SERVICE_SECTION, false);
        setSharedFlag(true);
      }
      // now start setting values
      setModelValues();
    } else {
      // refresh from the map value of the session
      try {
        loadOrganization();
      } catch (DAException dae) {
        throw new DAGUIException("errorLoadingProps", "orgProps");
      }
      if (bOrg == null) {
        logger.severe("Failed to obtain Organization Properties!");
        throw new DAGUIException("errorLoadingProps", "orgProps");
      }
      // check whether it is shared or full
      if (SHARED.equalsIgnoreCase(bOrg.getFirstValue(
          DAConstants.BUSINESS_ORG_TYPE))) {
        // Shared Organization
        logger.
            fine("Organization type is shared so setting mail section invisable...");
        System.out.println("Organization type is shared so setting mail section invisable...");
        setVisible(MAIL_SERVICE_SECTION, false);
        setSharedFlag(true);
      }

      // now start setting values
      setModelValuesFromMap();
    }
    logger.exiting(CLASS_NAME, "loadProperties()");
  }

  /**
    * Method to set values from map into model
    */
  private void setModelValuesFromMap() {
    logger.entering(CLASS_NAME, "setModelValuesFromMap()");
    // check if user has logged in from the provider org.
      boolean isProviderOrg = false;
      // A null role is replaced with the Organization Admin role, and this change persists on the
      // instance for later calls.
      if (userRole != null) {
        if (userRole.equalsIgnoreCase("cn=Provider Admin Role"))
          isProviderOrg = true;
        else
          isProviderOrg = false;
      } else {
        // role should never be null
        userRole = "cn=Organization Admin Role";
        isProviderOrg = false;
      }
      // Obtain the original AttrValMap from the user Session
      HashMap oldValsMap = (HashMap) getUserSession().getAttribute(ATTR_VAL_MAP);
      // With no map in the session nothing is restored, and the display-only fields keep whatever
      // the model already holds.
      if (oldValsMap == null) {
        oldValsMap = new HashMap();
      }

      // restore the read only fields from the map
      String val = null;
      // Only display-only fields are restored here; editable fields keep the values the user
      // submitted.
      if (isVisible(FIELD_BUSINESS_ORGANIZATION_NAME)) {
        if (oldValsMap.containsKey(FIELD_BUSINESS_ORGANIZATION_NAME)) {
          setValue(FIELD_BUSINESS_ORGANIZATION_NAME,(String) oldValsMap.get(FIELD_BUSINESS_ORGANIZATION_NAME));
        }
      }

      if(isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)) {
        if (oldValsMap.containsKey(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)) {
          setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ,(String) oldValsMap.get(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ));
        }
      }

      if(isVisible(FIELD_DOMAIN_NAME)){
        if (oldValsMap.containsKey(FIELD_DOMAIN_NAME)) {
          setValue(FIELD_DOMAIN_NAME, (String) oldValsMap.get(FIELD_DOMAIN_NAME));
        }
      }

      // The map holds the raw quota for this field, so an unlimited quota is restored as "-1"
      // rather than the localized unlimited text shown after a full load.
      if(isVisible(FIELD_ATTACH_QUOTA_VAL_READ)){
        if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL_READ)) {
          setValue(FIELD_ATTACH_QUOTA_VAL_READ,
		   (String) oldValsMap.get(FIELD_ATTACH_QUOTA_VAL_READ));
        }
      }

  }

  /**
    * method to set values into model
    */
  private void setModelValues() {
    logger.entering(CLASS_NAME, "setModelValues()");
    // check if user has logged in from the provider org.
      boolean isProviderOrg = false;
      if (userRole != null) {
        if (userRole.equalsIgnoreCase("cn=Provider Admin Role"))
          isProviderOrg = true;
        else
          isProviderOrg = false;
      } else {
        // role should never be null
        userRole = "cn=Organization Admin Role";
        isProviderOrg = false;
      }
      // values set into the model are also kept in this map
      HashMap currAttrValMap = new HashMap();
      if (bOrg != null) {
        logger.finest("Obtained Organization properties");
        String val = null;

        // set Organization Name
        val = bOrg.getName();
        if (val != null) {
          // A field is only recorded in the map when it is visible, so hidden fields never take
          // part in the later diff.
          if (isVisible(FIELD_ORGANIZATION_NAME)){
            setValue(FIELD_ORGANIZATION_NAME, val);
            currAttrValMap.put(FIELD_ORGANIZATION_NAME, val);
          }
          if(isVisible(FIELD_BUSINESS_ORGANIZATION_NAME)){
            setValue(FIELD_BUSINESS_ORGANIZATION_NAME, val);
            currAttrValMap.put(FIELD_BUSINESS_ORGANIZATION_NAME, val);
          }
          // currOrgName is set even when neither name field is visible.
          currOrgName = val;
        }

        // Setting Business Category Field
        val = bOrg.getFirstValue("businesscategory");
        if (val != null) {
          if(isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY)){
            setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY, val);
            currAttrValMap.put(FIELD_ORGANIZATION_BUSINESS_CATEGORY, val);
          }
          if(isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ)){
            setValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ, val);
            currAttrValMap.put(FIELD_ORGANIZATION_BUSINESS_CATEGORY_READ, val);
          }
        }

        // Setting Organization Description Field

          if(isVisible(FIELD_ORGANIZATION_DESCRIPTION)){
            val = bOrg.getFirstValue("description");
            if (val != null) {
             setValue(FIELD_ORGANIZATION_DESCRIPTION, val);
             currAttrValMap.put(FIELD_ORGANIZATION_DESCRIPTION, val);
           }
          }

          // Search Keywords

          if(isVisible(FIELD_ORGANIZATION_KEYWORDS)){
            val = bOrg.getFirstValue("searchguide");
            if (val != null) {
             setValue(FIELD_ORGANIZATION_KEYWORDS, val);
             currAttrValMap.put(FIELD_ORGANIZATION_KEYWORDS, val);
           }
          }

          // preferred language
          if(isVisible(FIELD_PREFERRED_LANGUAGE)){
            val = bOrg.getFirstValue("preferredlanguage");
            if (val != null) {
              setValue(FIELD_PREFERRED_LANGUAGE, val);
              currAttrValMap.put(FIELD_PREFERRED_LANGUAGE, val);
            }
          }

          // domain status
          if(isVisible(FIELD_ORGANIZATION_DOMAIN_STATUS)){
            val = bOrg.getFirstValue("inetdomainstatus");
            logger.finest("Domain Status Value from dir entry: " + val);
            if (val != null) {
              setValue(FIELD_ORGANIZATION_DOMAIN_STATUS, val);
              currAttrValMap.put(FIELD_ORGANIZATION_DOMAIN_STATUS, val);
            } else {
              // "active" is shown as the default but is not stored in the map.
              setValue(FIELD_ORGANIZATION_DOMAIN_STATUS, "active");
            }
          }

          // User limit is shown together with the domain status
          if(isVisible(FIELD_ORGANIZATION_DOMAIN_STATUS)){
            val = bOrg.getFirstValue(DAConstants.MAX_USERS);
            if (val != null) {
              logger.finest("User Limit for Domain: " + val);
              // "-1" stands for no limit. For example, "-1" selects "unlimited", while "50"
              // selects "usrlmt" and fills the specified value with 50.
              if (val.equals("-1")) {
                setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO,"unlimited");
              } else {
                setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO,"usrlmt");
                setValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL, val);
              }
              // The raw value, including "-1", is stored. When the attribute is absent nothing is
              // stored, and the radio defaults to unlimited.
              currAttrValMap.put(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL, val);
            } else {
              logger.finest("No User Limit for Domain");
              setValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO,"unlimited");
            }
          }

          if(isVisible(ORGANIZATION_GAB_PROP)){
            val = bOrg.getFirstValue(DAConstants.ENABLE_GAB);
            if (val != null) {
              logger.finest("Global Address Book Enabled Val: " + val);
              // Any value other than a case-insensitive "true" is shown as "false", but the map
              // keeps the raw directory value.
              if (val.equalsIgnoreCase("true")) {
                setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL,"true");
              } else {
                setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL,"false");
              }
              currAttrValMap.put(FIELD_ORGANIZATION_ENABLE_GAB_VAL, val);
            } else {
              logger.finest("No Value for GAB value in Domain");
              setValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL,"false");
            }
          }

          if (isVisible(FIELD_POSTAL_STREET_VAL)) {
            val = bOrg.getFirstValue("street");
            if (val != null) {
              setValue(FIELD_POSTAL_STREET_VAL, val);
              currAttrValMap.put(FIELD_POSTAL_STREET_VAL, val);
            }
          }

          if (isVisible(FIELD_POSTAL_CITY_VAL)) {
            val = bOrg.getFirstValue("l");
            if (val != null) {
              setValue(FIELD_POSTAL_CITY_VAL, val);
              currAttrValMap.put(FIELD_POSTAL_CITY_VAL, val);
            }
          }

          if (isVisible(FIELD_POSTAL_CODE_VAL)) {
            val = bOrg.getFirstValue("postalcode");
            if (val != null) {
              setValue(FIELD_POSTAL_CODE_VAL, val);
              currAttrValMap.put(FIELD_POSTAL_CODE_VAL, val);
            }
          }

          if (isVisible(FIELD_POSTAL_BOX_VAL)) {
            val = bOrg.getFirstValue("postofficebox");
            if (val != null) {
              setValue(FIELD_POSTAL_BOX_VAL, val);
              currAttrValMap.put(FIELD_POSTAL_BOX_VAL, val);
            }
          }

          if (isVisible(FIELD_POSTAL_STATE_VAL)) {
            val = bOrg.getFirstValue("st");
            if (val != null) {
              setValue(FIELD_POSTAL_STATE_VAL, val);
              currAttrValMap.put(FIELD_POSTAL_STATE_VAL, val);
            }
          }

          if (isVisible(FIELD_TELEPHONE_VAL)) {
            val = bOrg.getFirstValue("telephonenumber");
            if (val != null) {
              setValue(FIELD_TELEPHONE_VAL, val);
              currAttrValMap.put(FIELD_TELEPHONE_VAL, val);
            }
          }

          if (isVisible(FIELD_FAX_VAL)) {
            val = bOrg.getFirstValue("facsimiletelephonenumber");
            if (val != null) {
              setValue(FIELD_FAX_VAL, val);
              currAttrValMap.put(FIELD_FAX_VAL, val);
            }
          }

        // Administrators
        DASearchResults results = null;
        ArrayList aList = null;

        try {
          results = bOrg.getAdministrators();
          if (results != null) {
            logger.finest("Obtained Admin Results from JDAPI");
            aList = new ArrayList();
            // Every result is cast to DAUser. A result of another type fails the cast and ends up
            // in the generic catch, which leaves no admins listed.
            while (results.hasMoreElements()) {
              logger.finest("Adding Admins... ");
              aList.add((DAUser) results.nextElement());
            }
            if ((aList != null) && (aList.size() > 0)) {
              adminList = new DAUser[aList.size()];
              for (int k = 0; k < aList.size(); k++) {
                logger.finest("Storing Results from JDAPI");
                adminList[k] = (DAUser)aList.get(k);
              }
            }
          }
        } catch (DAException dae1) {
          logger.severe("DAException: " + dae1.getMessage());
          // On any lookup failure adminList stays null and no admin entry is stored in the map.
          // modifyAdministrators then treats every submitted admin as a new addition.
          adminList = null;
        } catch (Exception e1) {
          logger.severe("Exception: " + e1.getMessage());
          adminList = null;
        }
        if ((adminList != null) && (adminList.length > 0)) {
          String name = null;
          String dn = null;
          HashMap adminsMap = new HashMap();
          for (int m = 0; m < adminList.length; m++) {
            name = adminList[m].getName();
            dn = adminList[m].getDN();
            if ((name != null) && (dn != null)) {
              // The key encodes both name and DN so that the submitted values can be matched
              // directly. For example, "jdoe!!SEPARATOR!!uid=jdoe,o=x" maps to "jdoe". Admins that
              // lack a name or a DN are left out.
              adminsMap.put((name + SEPARATOR + dn), name);
            }
          }
          if (!adminsMap.isEmpty()) {
            currAttrValMap.put(FIELD_ADMINS_VALUE, adminsMap);
          }
        }


        // Domain Name - is single valued obtained the preferred domain name
        if (isVisible(FIELD_DOMAIN_NAME)) {
          // For shared organizations the available domains are joined with commas. For example,
          // ["a.com", "b.com"] becomes "a.com,b.com". Full organizations show only the preferred
          // domain.
          if (SHARED.equalsIgnoreCase(bOrg.getFirstValue(
              DAConstants.BUSINESS_ORG_TYPE))) {
            // Shared Organization: list the available domains
            String[] values = bOrg.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
            if (values != null) {
              val = new String();
              for(int k= 0; k < values.length-1; k++){
                val = val + values[k] + ",";
              }
              val = val + values[values.length-1];
            }
          } else {
            // Full Org
            val = bOrg.getFirstValue("sunpreferreddomain");
          }
          // val may still hold the value left by an earlier field when no domain value was found,
          // because it is reused across fields.
          if (val != null) {
            setValue(FIELD_DOMAIN_NAME, val);
            currAttrValMap.put(FIELD_DOMAIN_NAME, val);
          }
        }

        // Domain Aliases
        if (isVisible(FIELD_DOMAIN_ALIAS_NAME)) {
          String[] vals = bOrg.getAttributeValues("associateddomain");
          String singleStr = null;
          if (vals != null) {
            // Aliases are joined with commas for display, and setOrgAttributes splits them on the
            // same delimiter when saving.
            singleStr =  DAGUIUtils.getDelimiterSeperatedString(vals, ",");
          }
          if (singleStr != null) {
            setValue(FIELD_DOMAIN_ALIAS_NAME, singleStr);
            currAttrValMap.put(FIELD_DOMAIN_ALIAS_NAME, singleStr);
          }
        }


        // attachment quota
        val = bOrg.getFirstValue("mailclientattachmentquota");
        if (val != null) {
          if(isVisible(FIELD_ATTACH_QUOTA_RADIO)){
            if(val.equals("-1")){
              setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
            } else {
              setValue(FIELD_ATTACH_QUOTA_RADIO, "specified");
              setValue(FIELD_ATTACH_QUOTA_VAL, val);
            }
            currAttrValMap.put(FIELD_ATTACH_QUOTA_VAL, val);
          }
          if(isVisible(FIELD_ATTACH_QUOTA_VAL_READ)) {
            if(val.equals("-1")){
              // The display-only field shows localized text for "-1", while the map keeps "-1" for
              // comparison.
              setValue(FIELD_ATTACH_QUOTA_VAL_READ, getResourceBundle().getMessage("orgProps.UnlimitedText"));
            } else {
              setValue(FIELD_ATTACH_QUOTA_VAL_READ, val);
            }
            currAttrValMap.put(FIELD_ATTACH_QUOTA_VAL_READ, val);
          }
        } else {
          // set the default in the model
          if(isVisible(FIELD_ATTACH_QUOTA_RADIO)){
            setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
          }
          if(isVisible(FIELD_ATTACH_QUOTA_VAL_READ)){
            setValue(FIELD_ATTACH_QUOTA_VAL_READ, getResourceBundle().getMessage("orgProps.UnlimitedText"));
          }
        }

        // store quota
        if(isVisible(FIELD_STORE_QUOTA_RADIO)){
          // As with the other quotas, "-1" means unlimited, and an absent attribute also defaults
          // to unlimited without being stored in the map.
          val = bOrg.getFirstValue("mailquota");
          if (val != null) {
            if(val.equals("-1")){
              setValue(FIELD_STORE_QUOTA_RADIO, "unlimited");
            } else {
              setValue(FIELD_STORE_QUOTA_RADIO, "specified");
              setValue(FIELD_STORE_QUOTA_VAL, val);
            }
            currAttrValMap.put(FIELD_STORE_QUOTA_VAL, val);
          } else {
            // set unlimited as default in the model
            setValue(FIELD_STORE_QUOTA_RADIO, "unlimited");
          }
        }

        // Catch-all Address :
        if (isVisible(FIELD_CATCHALL_ADDRESS_VAL)) {
          val = bOrg.getFirstValue("maildomaincatchalladdress");
          if (val != null) {
            setValue(FIELD_CATCHALL_ADDRESS_VAL, val);
            currAttrValMap.put(FIELD_CATCHALL_ADDRESS_VAL, val);
          }
        }

        // Postmaster
        if (isVisible(FIELD_POSTMASTER_VAL)) {
          val = bOrg.getPostmasterGroupEmail();
          if (val != null) {
            setValue(FIELD_POSTMASTER_VAL, val);
            currAttrValMap.put(FIELD_POSTMASTER_VAL, val);
          }
        }

        // DSN
        if (isVisible(FIELD_DSN_VAL)) {
          val = bOrg.getFirstValue("maildomainreportaddress");
          if (val != null) {
            setValue(FIELD_DSN_VAL, val);
            currAttrValMap.put(FIELD_DSN_VAL, val);
          }
        }

        // welcome message
        if (isVisible(FIELD_DOMAIN_WELCOME_MESG)) {
          val = bOrg.getFirstValue("maildomainwelcomemessage");
          if (val != null) {
            setValue(FIELD_DOMAIN_WELCOME_MESG, val);
            currAttrValMap.put(FIELD_DOMAIN_WELCOME_MESG, val);
          }
        }
        // mail domain disk quota
        if (isVisible(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {
          val = bOrg.getFirstValue("maildomaindiskquota");
          if (val != null) {
            setValue(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL, val);
            currAttrValMap.put(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL, val);
          }
        }

        // mail domain status
        if (isVisible(FIELD_MAIL_SERVICE_STATUS)) {
          val = bOrg.getFirstValue("maildomainstatus");
          if (val != null) {
            setValue(FIELD_MAIL_SERVICE_STATUS, val);
            currAttrValMap.put(FIELD_MAIL_SERVICE_STATUS, val);
          }
        }

        // mail host name
        if (isVisible(FIELD_MAIL_HOST)) {
          val = bOrg.getFirstValue("preferredmailhost");
          if (val != null) {
            setValue(FIELD_MAIL_HOST, val);
            currAttrValMap.put(FIELD_MAIL_HOST, val);
          }
        }



      } else {
        logger.severe("Could not Obtain Organization properties");
      }
      // The map is saved even when bOrg is null, in which case an empty map replaces any previous
      // snapshot.
      getUserSession().setAttribute(ATTR_VAL_MAP, currAttrValMap);
      logger.exiting(CLASS_NAME, "setModelValues()");
  }



  /**
   * Method to obtain the DABusinessOrganization object using JDAPI
   */
  private void loadOrganization() throws DAException{
    logger.entering(CLASS_NAME, "loadOrganization()");

    DAOrganization pOrg = null;
    DABusinessOrganization loginOrg = null;
    String searchBaseDN = null;
    int searchScope = DASearchConstraint.SUBTREE_SCOPE;
    boolean isProviderOrg = false;

   // Provider and top-level admins search for the organization by DN, while any other role uses
   // the organization it logged in to.
   if (userRole != null) {
     if (userRole.equalsIgnoreCase("cn=Provider Admin Role") ||
         userRole.equalsIgnoreCase("cn=Top-level Admin Role")) {
       logger.finer("[PL] user role: "+userRole);
       isProviderOrg = true;
     } else {
       // if user role is not sp...
       logger.finer("[PL] user is not SPA");
       isProviderOrg = false;
     }
   } else {
     // role should never be null
     userRole = "cn=Organization Admin Role";
     isProviderOrg = false;
   }

  // get the provider organization since SPA includes TLA
    if (isProviderOrg) {
      // Provider admins search under their provider organization; top-level admins search from the
      // organization returned for an empty DN.
      if(userRole.equalsIgnoreCase("cn=Provider Admin Role"))
        pOrg = getPrincipleProviderOrg();
      else {
        try {
          pOrg = DAPrincipal.getPrincipal().
          getDAConnection().getBusinessOrganization("");
        } catch (DAException dae) {
          // On failure pOrg stays null and searchBaseDN stays null.
          logger.finer("[PL] cannot get organization (TLA)");
        }
      }
      if (pOrg != null) {
        searchBaseDN = pOrg.getDN();
      }
    } else {
      loginOrg = (DABusinessOrganization) getPrincipleLoginOrg();
      if (loginOrg != null)
        searchBaseDN = loginOrg.getDN();
    }

    // With no DN set, the model shows the search base organization itself, that is, the provider
    // or login organization.
    if ((orgDN == null) || (orgDN.length() <= 0)) {
      orgDN = searchBaseDN;
    }

    // if logged in as provider or top level admin
    if (isProviderOrg) {
      // fetch organization corresponding to given DN
      HashMap filterAvPairs = new HashMap();
      // The search matches organizations whose "borgdn" equals orgDN, across the whole subtree
      // under searchBaseDN.
      filterAvPairs.put("borgdn",orgDN);
      DASearchResults sResults = null;
      ArrayList aList = null;
      logger.finest("Searching for Organizations using the following crit..");
      logger.finest("Search Base DN: " + searchBaseDN);
      logger.finest("Search Scope: " + searchScope);

    DASearchConstraint daSearchConstraint = new DASearchConstraint(searchBaseDN,
                                                                   searchScope,
                                                                   filterAvPairs);
      try {
        // Throws NullPointerException if pOrg could not be obtained above; the generic catch turns
        // that into a DAException.
        sResults = pOrg.searchOrganization(daSearchConstraint);
        if (sResults != null) {
          logger.finest("Obtained Results from JDAPI");
          aList = new ArrayList();
          while (sResults.hasMoreElements()) {
            logger.finest("Adding Results from JDAPI");
            aList.add( (DABusinessOrganization) sResults.nextElement());
          }
          if ( (aList != null) && (aList.size() > 0)) {
            // Only the first match is used. If nothing matches, bOrg keeps its previous value,
            // which is null on a fresh model.
            bOrg = (DABusinessOrganization)aList.get(0);
          }
        }
      } catch (DAException de) {
        logger.severe("DAException: " + de.getMessage());
        throw de;
      } catch (Exception e1) {
        logger.severe("Exception: " + e1.getMessage());
        e1.printStackTrace();
        throw new DAException("General Exception: " + e1.getMessage());
      }
    } else {
      // if Org admin get the org from login session
      if (loginOrg != null)
        bOrg = loginOrg;
    }
    logger.exiting(CLASS_NAME, "loadOrganization()");
  }

  /**
   * Method to assign/unassign Administrators for this Organization
   *
   */
  public void modifyAdministrators() throws DAGUIException{
    logger.entering(CLASS_NAME, "modifyAdministrators()");
   // Only logged; processing continues with a null DN.
   if (orgDN == null) {
     logger.severe("The Organization DN is null!");
   }


    HashMap oldValsMap = (HashMap) getUserSession().getAttribute(ATTR_VAL_MAP);
    if (oldValsMap == null) {
      oldValsMap = new HashMap();
    }

    // get the oldValue - will be a Hashmap if stored
    HashMap oldAdminsMap = null;
    String[] newAdmins = null;
    boolean oldValExist = false;

    ArrayList adminsToAdd  = new ArrayList();
    ArrayList adminsToRemove = new ArrayList();

    // check if the old Value Exist
    if (oldValsMap.containsKey(FIELD_ADMINS_VALUE)) {
      oldValExist = true;
    } else {
      oldValExist = false;
    }
      newAdmins = getSubmittedAdmins();// obtain the String[]
      if ((newAdmins != null) && (newAdmins.length > 0)) {
        if (oldValExist) {
          // have to check diff...
          oldAdminsMap = (HashMap) oldValsMap.get(FIELD_ADMINS_VALUE);
          for (int i = 0; i < newAdmins.length; i++) {
            // Matched entries are removed from the map held in the session. What remains
            // afterwards are the admins that were deselected and must lose the role.
            if (oldAdminsMap.containsKey(newAdmins[i])) {
              // old  and new are the same...so dont do anything with them
              oldAdminsMap.remove(newAdmins[i]);
            } else {
              adminsToAdd.add(newAdmins[i]);
            }
          }
          // check the old list, the remaining ones will have to be deleted
          if (!oldAdminsMap.isEmpty()) {
               // get list of name-DN pairs
               Set keys = oldAdminsMap.keySet();
               String[] s = DAGUIUtils.getStringArray(keys.toArray());
               if ((s != null) && (s.length > 0)) {
                 for (int j = 0; j < s.length; j++) {
                   adminsToRemove.add(s[j]);
                 }
             }
           }
        } else {
          // old Value not present, so add all into the AddList
          for (int k = 0; k < newAdmins.length; k++) {
            adminsToAdd.add(newAdmins[k]);
          }
        }
      } else {
        // if the list is empty, all the existing admins should be removed
        if (oldValExist) {
          oldAdminsMap = (HashMap) oldValsMap.get(FIELD_ADMINS_VALUE);
          Set oldDns = oldAdminsMap.keySet();
          String[] dnList = DAGUIUtils.getStringArray(oldDns.toArray());
          if ((dnList != null) && (dnList.length > 0)) {
            for (int l = 0; l < dnList.length; l++) {
              adminsToRemove.add(dnList[l]);
            }
          }
        }
      }

    // now we have the two lists; matter of adding or removing users now
    addFailedAdmins = addAdminsToOrg(adminsToAdd, orgDN);
    if ((addFailedAdmins != null)  && (addFailedAdmins.length > 0)) {
      // throw exception
      throw new DAGUIException("errorAssigningAdminRole", "orgProps");
    }
    // now remove those admins
    removeFailedAdmins = removeAdminsFromOrg(adminsToRemove, orgDN);
    if ((removeFailedAdmins != null )  && (removeFailedAdmins.length > 0)) {
      // throw exception
      throw new DAGUIException("errorRemovingAdminRole", "orgProps");
    }
    // successfully modified Admin Role..clear old data
    getUserSession().removeAttribute(ATTR_VAL_MAP);
  }


  // -----------------------------------------------------------------------------------------------------------
  // ----------------------Internal Helper Functions--------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------------------

  /**
   * Method to add users as administrators in the given Organization (DN)
   * @param admins ArrayList of name-DN pairs of users to be assigned this role
   * @param orgDN DN of the organization to which this role is assigned
   * @return Array of strings of names of users whose operation failed
   */
  private String[] addAdminsToOrg(ArrayList admins, String orgDN) {
    logger.entering(CLASS_NAME, "addAdminsToOrg()");
    String[] failedUsersToAdd = null;
    ArrayList tempUsers = new ArrayList();
    String userBeingAdded = null;

    // With no entries the connection is never requested, and null is returned.
    if ((admins != null) && (admins.size() > 0)) {
      String dn = null;
      String user = null;

      int j = 0;

      // we should obtain a conn to add roles
      DAConnection conn = null;
      conn = DAPrincipal.getPrincipal().getDAConnection();
      // get a DABusinessOrganization object for the currentOrgDN
      DABusinessOrganization businessOrg = null;

      try {
        businessOrg = conn.
            getBusinessOrganization(orgDN);

        for (int i = 0; i < admins.size(); i++) {

          String delimitedString = (String) admins.get(i);
          // "!!SEPARATOR!!" has no regex metacharacters, so it splits literally. For example,
          // "jdoe!!SEPARATOR!!uid=jdoe,o=x" yields ["jdoe", "uid=jdoe,o=x"]. An entry without the
          // separator is skipped and not reported as failed.
          String[] values = delimitedString.split(SEPARATOR);
          dn = null;
          user = null;
          if ( (values != null) && (values.length > 1)) {
            user = values[0];
            dn = values[1];
            if (dn != null) {
              try {
                userBeingAdded = user;
                // Only the DN is needed to assign the role, so a new DAUser is built instead of
                // being read from the directory.
                DAUser userObj = new DAUser();
                userObj.setDN(dn);

                  logger.finest(" Assigning Admin Role to: " + dn);
                  businessOrg.assignAdminRole(userObj);
              }  catch (DAException dae2) {
                logger.severe("DAException in addAdminsToOrg() " + dae2.getMessage());
                // A failure for one user is recorded by name and the loop continues with the next
                // user.
                tempUsers.add(userBeingAdded);
                dae2.printStackTrace();
              } catch (Exception e2) {
                logger.severe("Exception in addAdminsToOrg() " + e2.getMessage());
                tempUsers.add(userBeingAdded);
                e2.printStackTrace();
              }
            }
          }
        }
      } catch (DAException dae1) {
        logger.finest("DAException in addOrgAdmins: " + dae1.getMessage());
        dae1.printStackTrace();
        // the organization could not be obtained, so all users failed
        String name = null;
        // If the organization cannot be obtained, every well-formed entry is reported as failed.
        for (int m = 0; m < admins.size(); m++) {
          String dString = (String) admins.get(m);
          String[] vals = dString.split(SEPARATOR);
          name = null;
          if ( (vals != null) && (vals.length > 1)) {
            name = vals[0];
            tempUsers.add(name);
          }
        }
        // obtain list in String array
        if ( (tempUsers != null) && (tempUsers.size() > 0)) {
          Object[] objs = tempUsers.toArray();
          failedUsersToAdd = DAGUIUtils.getStringArray(objs);
        }
        return failedUsersToAdd;
      }

    }

    if ((tempUsers != null) && (tempUsers.size() > 0)) {
      Object[] objArray = tempUsers.toArray();
      failedUsersToAdd = DAGUIUtils.getStringArray(objArray);
    }

    logger.exiting(CLASS_NAME, "addAdminsToOrg()");
    return failedUsersToAdd;
  }

  /**
   * Method to remove users as administrators from the given Organization (DN)
   * @param admins ArrayList of name-DN pairs of users to be removed
   * @param orgDN DN of the organization to which this role is assigned
   * @return Array of strings of names of users whose operation failed
   */
  private String[] removeAdminsFromOrg(ArrayList admins, String orgDN) {
    logger.entering(CLASS_NAME, "removeAdminsFromOrg()");
    String[] failedUsersToRemove = null;
    ArrayList tempUsers = new ArrayList();
    String userBeingRemoved = null;

    if ((admins != null) && (admins.size() > 0)) {
      String dn = null;
      String user = null;

      int j = 0;

      // we should obtain a conn to remove roles
      DAConnection conn = null;
      conn = DAPrincipal.getPrincipal().getDAConnection();
      // get a DABusinessOrganization object for the currentOrgDN
      DABusinessOrganization businessOrg = null;

      try {
        businessOrg = conn.
                      getBusinessOrganization(orgDN);

        // Each removal is independent; a failure for one user is recorded and the loop continues.
        for (int i = 0; i < admins.size(); i++) {
          String delimitedString = (String) admins.get(i);
          String[] values = delimitedString.split(SEPARATOR);
          dn = null;
          user = null;
          if ( (values != null) && (values.length > 1)) {
            user = values[0];
            dn = values[1];
            if (dn != null) {
              try {
                userBeingRemoved = user;

                // Unlike the add path, the user is read from the directory, so a DN that does not
                // resolve fails here.
                DAUser userObj = conn.getUser(dn);
                // Only the Organization Admin role is removed, and other roles of the user stay in
                // place.
                DARole role = new DARole("cn=Organization Admin Role");
                //obtain the role corr. to Org Admin
                DARole[] roles = new DARole[1];
                roles[0] = role;
                userObj.removeRoles(roles);
                logger.finest(
                    "Removed this user as administrator: " + dn);
              } catch (DAException dae2) {
                logger.severe("DAException in removeAdminsFromOrg() " + dae2.getMessage());
                tempUsers.add(userBeingRemoved);
                dae2.printStackTrace();
              } catch (Exception e2) {
                logger.severe("Exception in removeAdminsFromOrg() " + e2.getMessage());
                tempUsers.add(userBeingRemoved);
                e2.printStackTrace();
              }
            }
          }
        }
      } catch (DAException dae1) {
        logger.finest("DAException in removeAdminsFromOrg: " + dae1.getMessage());
        dae1.printStackTrace();
        // the organization could not be obtained, so all users failed
        String name = null;
        for (int m = 0; m < admins.size(); m++) {
          String dString = (String) admins.get(m);
          String[] vals = dString.split(SEPARATOR);
          name = null;
          if ( (vals != null) && (vals.length > 1)) {
            name = vals[0];
            tempUsers.add(name);
          }
        }
        // obtain list in String array
        if ( (tempUsers != null) && (tempUsers.size() > 0)) {
          Object[] objs = tempUsers.toArray();
          failedUsersToRemove = DAGUIUtils.getStringArray(objs);
        }
        return failedUsersToRemove;
      }
    }

    if ((tempUsers != null) && (tempUsers.size() > 0)) {
      Object[] objArray = tempUsers.toArray();
      failedUsersToRemove = DAGUIUtils.getStringArray(objArray);
    }

    logger.exiting(CLASS_NAME, "removeAdminsFromOrg()");
    return failedUsersToRemove;
  }



  /**
   * Method to modify the attributes of a Business Organization
   * @throws DAGUIException
   */
  public void modifyBusinessOrganization() throws DAGUIException{
    logger.entering(CLASS_NAME, "modifyBusinessOrganization()");
    // Only logged; the modification is still attempted with a null DN.
    if (orgDN == null) {
      logger.severe("The Organization DN is null!");
    }
    try {
      // A fresh object carrying only the DN, so only the attributes that setOrgAttributes sets or
      // removes are sent in the modify call.
      DABusinessOrganization businessOrg = new DABusinessOrganization();
      businessOrg.setDN(orgDN);
      // Method to fill the data
      businessOrg = setOrgAttributes(businessOrg);

      logger.finest("Modifying Business Org ...");
      // obtain the jdapi connection
      DAConnection conn = null;
      conn = DAPrincipal.getPrincipal().getDAConnection();
      conn.modifyBusinessOrganization(businessOrg);
    } catch (DAException dae1) {
      logger.severe("DAException in modifyBusinessOrganization() " + dae1.getMessage());
      dae1.printStackTrace();
      throw new DAGUIException("errorModifyingProps", "orgProps");
    } catch (DAGUIException due2) {
      // Validation errors from setOrgAttributes are rethrown unchanged so that their specific
      // message key and the flagged field survive.
      logger.severe("DAGUIException in setOrgAttributes() " + due2.getMessage());
      throw due2;
    } catch (Exception e2) {
      logger.severe("Exception in modifyBusinessOrganization() " + e2.getMessage());
      e2.printStackTrace();
      throw new DAGUIException("errorModifyingProps", "orgProps");
    }
  }


  /**
   * Method to set the properties/attributes of an Organization
   * @param businessOrg JDAPI representation of a Business Organization
   * @return JDAPI representation of a Business Organization with all attributes set
   */
  private DABusinessOrganization setOrgAttributes(
    DABusinessOrganization businessOrg) throws DAGUIException {

    // check if user has logged in from the provider org.
       boolean isProviderOrg = false;
       if (userRole != null) {
         if (userRole.equalsIgnoreCase("cn=Provider Admin Role"))
           isProviderOrg = true;
         else
           isProviderOrg = false;
       } else {
         // role should never be null
         userRole = "cn=Organization Admin Role";
         isProviderOrg = false;
       }

       // read all values
       HashMap oldValsMap = (HashMap) getUserSession().getAttribute(ATTR_VAL_MAP);
       if (oldValsMap == null) {
         oldValsMap = new HashMap();
       }

       String val = null;
       boolean oldValExist = false;

       // role of this user
       DARole userHRole = DAPrincipal.getPrincipal().getMainRole();

       // get current org
       DAConnection conn = null;
       conn = DAPrincipal.getPrincipal().getDAConnection();
       DABusinessOrganization currentOrg = null;

       try {
         // On failure currentOrg stays null, and the preferred language, domain status and user
         // limit checks below then throw NullPointerException.
         currentOrg = conn.getBusinessOrganization(orgDN);
        } catch (Exception dae1) { // pretty bad,should not happen
         logger.warning("[PL] can't get current organization object");
       }

       // Organization Name
       if (isVisible(ORGANIZATION_NAME_PROP)) {
         logger.finest("Prop: OrganizationNameValue");
         // The organization name is mandatory. An empty value flags the field and aborts the whole
         // save before anything is sent.
         val = (String) getValue(FIELD_ORGANIZATION_NAME);
         if ((val != null) && (val.length() > 0)) {
           // get its current value from the ValueMap saved in the session
           if (oldValsMap.containsKey(FIELD_ORGANIZATION_NAME)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           if (oldValExist) {
             logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ORGANIZATION_NAME));
             logger.finest("NewValue: " + val);
             // only set if the new value differs from the old value
              if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_NAME))) {
                logger.finest("Replacing the Attribute Value with new one");
                businessOrg.setAttributeValues("o", val);
              }
           } else {
             logger.finest("Adding the Attribute Value: " + val);
             businessOrg.setAttributeValues("o", val);
           }
         } else {
           logger.warning("Organization Name is not provided, which is mandatory");
           setErrorProperty(ORGANIZATION_NAME_PROP,true);
           // throw exception ; since this is mandatory
           throw new DAGUIException("errorEmptyOrgName","orgProps");
         }
       }



       // Business Category
       if (isVisible(FIELD_ORGANIZATION_BUSINESS_CATEGORY)) {
         val = (String) getValue(FIELD_ORGANIZATION_BUSINESS_CATEGORY);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_ORGANIZATION_BUSINESS_CATEGORY)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         logger.finest("Prop: BusinessCategoryValue");

         if ((val != null) && (val.length() > 0)) {
           if (oldValExist)  {
                 logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ORGANIZATION_BUSINESS_CATEGORY));
                 logger.finest("NewValue: " + val);
                 // only set if the new value differs from the old value
                  if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_BUSINESS_CATEGORY))) {
                    logger.finest("Replacing the Attribute Value with new one");
                    businessOrg.setAttributeValues("businesscategory", val);
                  }
           } else {
                 logger.finest("Adding the Attribute Value: " + val);
                 businessOrg.setAttributeValues("businesscategory", val);
           }
         } else  {
           // An emptied field removes the attribute only if a value had been recorded; clearing a
           // field that was never set sends nothing.
           if (oldValExist) {
             logger.finest("Removing the Attribute ");
             businessOrg.removeAttribute("businesscategory");
           }
         }
       }

       // Description
       if (isVisible(FIELD_ORGANIZATION_DESCRIPTION)) {
         logger.finest("Prop: DescriptionValue");
         val = (String) getValue(FIELD_ORGANIZATION_DESCRIPTION);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_ORGANIZATION_DESCRIPTION)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         if ((val != null) && (val.length() > 0) ) {
           if (oldValExist) {
             if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_DESCRIPTION))) {
                 logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ORGANIZATION_DESCRIPTION));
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
         logger.finest("Prop: SearchKeywordsValue");
         val = (String) getValue(FIELD_ORGANIZATION_KEYWORDS);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_ORGANIZATION_KEYWORDS)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_KEYWORDS))) {
               logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ORGANIZATION_KEYWORDS));
               logger.finest("NewValue: " + val);
               businessOrg.setAttributeValues("searchguide", val);
             }
           } else {
             logger.finest("Adding the Attribute Value: " + val);
             businessOrg.setAttributeValues("searchguide", val);
           }
         }  else {
           if (oldValExist) {
              logger.finest("Removing the Attribute");
              businessOrg.removeAttribute("searchguide");
           }
         }
       }


       // preferred language is only set for full organizations
        if(isVisible(FIELD_PREFERRED_LANGUAGE) && FULL.equalsIgnoreCase(currentOrg.getFirstValue(
          DAConstants.BUSINESS_ORG_TYPE))){
           String old = currentOrg.getFirstValue("preferredlanguage");
           val = (String) getValue(FIELD_PREFERRED_LANGUAGE);
           boolean changed = false;
           if (old == null || old.length()==0) {
             if (val != null && val.length() > 0)
               changed = true;
           } else {
             if (val == null || val.length() == 0)
               changed = true;
           }
           // Throws NullPointerException when the submitted value is null. A difference in letter
           // case alone is not treated as a change.
           if (!val.equalsIgnoreCase(old))
             changed = true;
           if (changed) {
             businessOrg.setAttributeValues("preferredlanguage", val);
             logger.finer("[PL] resetting preferred language - "+
               old+":"+val);
           }
         }


       // org admins dont set domain status / user limit
       if (isVisible(FIELD_ORGANIZATION_DOMAIN_STATUS) && !userHRole.isOrgAdmin()) {
             // get original value
             String old = currentOrg.getFirstValue("inetdomainstatus");
             val = (String) getValue(FIELD_ORGANIZATION_DOMAIN_STATUS);
             boolean changed = false;
             if (old == null || old.length()==0) {
               if (val != null && val.length() > 0)
                 changed = true;
             } else {
               if (val == null || val.length() == 0)
                 changed = true;
             }

             // The comparison ignores case, so "Active" and "active" count as unchanged.
             if ((val != null) && (old != null) && (val.length() > 0) &&
               (old.length() > 0) && (!val.equalsIgnoreCase(old)))
               changed = true;

             if (changed) {
             logger.finer("[PL] resetting org domain status");
             businessOrg.setAttributeValues("inetdomainstatus", val);
           }
         }


         // User Limit
         if(isVisible(FIELD_ORGANIZATION_USER_LIMIT_RADIO) && !userHRole.isOrgAdmin()) {
           // first check if user has selected no Limit
            val = (String)getValue(FIELD_ORGANIZATION_USER_LIMIT_RADIO);
            boolean nolimit = true;
            // Anything other than "usrlmt", including null, is treated as no limit.
            if ((val != null) && (val.equalsIgnoreCase("usrlmt")))
              nolimit = false;

            String old = currentOrg.getFirstValue(DAConstants.MAX_USERS);
            if (!nolimit) {
              // if a limit value is needed
              val = (String)getValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL);
              // A chosen limit with an empty value flags the field and aborts the save.
              if ((val == null) || (val.length() == 0)) {
                setErrorProperty(USER_LIMIT_PROP,true);
                // cant leave it empty
                throw new DAGUIException("errorEmptyUserLimit","orgProps");
              }

              boolean changed = false;
              if (old == null || old.length()==0) {
                if (val != null && val.length() > 0)
                  changed = true;
              } else {
                if (val == null || val.length() == 0)
                  changed = true;
              }

              if ((val != null) && (old != null) && (val.length() > 0) &&
                (old.length() > 0) && (!val.equalsIgnoreCase(old)))
                changed = true;

              if (changed) {
                logger.finer("[PL] resetting user limit");
                // The limit is not validated as a number here, unlike the quotas.
                businessOrg.setAttributeValues(DAConstants.MAX_USERS, val);
              }
            } else {
              if (old != null) {
                // the old value is there, remove it
                logger.finer("[PL] removing user limit (unlimited)");

                // Clears the stale specified value so that the unlimited choice is shown
                // consistently.
                setValue(FIELD_ORGANIZATION_USER_LIMIT_SPEC_VAL,"");
                businessOrg.removeAttribute(DAConstants.MAX_USERS);
              }
            }
         }


       // GAB
       if (isVisible(FIELD_ORGANIZATION_ENABLE_GAB_VAL)) {
         logger.finest("Prop: EnableGlobalAddressBookValue");
         val = (String) getValue(FIELD_ORGANIZATION_ENABLE_GAB_VAL);
         if (oldValsMap.containsKey(FIELD_ORGANIZATION_ENABLE_GAB_VAL)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             if (!val.equals((String)oldValsMap.get(FIELD_ORGANIZATION_ENABLE_GAB_VAL))) {
                 logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ORGANIZATION_ENABLE_GAB_VAL));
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


       // Street Value
        if(isVisible(FIELD_POSTAL_STREET_VAL)){
           logger.finest("Prop: StreetValue");
           val = (String) getValue(FIELD_POSTAL_STREET_VAL);
           if (oldValsMap.containsKey(FIELD_POSTAL_STREET_VAL)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_POSTAL_STREET_VAL))) {
                   logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_POSTAL_STREET_VAL));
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

       // City Value
        if (isVisible(FIELD_POSTAL_CITY_VAL)) {
           logger.finest("Prop: CityValue");
           val = (String) getValue(FIELD_POSTAL_CITY_VAL);
           if (oldValsMap.containsKey(FIELD_POSTAL_CITY_VAL)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_POSTAL_CITY_VAL))) {
                   logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_POSTAL_CITY_VAL));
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

       // postal code
        if (isVisible(FIELD_POSTAL_CODE_VAL)) {
           logger.finest("Prop: PostalCodeValue");
           val = (String) getValue(FIELD_POSTAL_CODE_VAL);
           if (oldValsMap.containsKey(FIELD_POSTAL_CODE_VAL)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_POSTAL_CODE_VAL))) {
                 logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_POSTAL_CODE_VAL));
                 logger.finest("NewValue: " + val);
                 businessOrg.setAttributeValues("postalcode", val);
               }
             } else {
               logger.finest("Adding the Attribute Value: " + val);
               businessOrg.setAttributeValues("postalcode", val);
             }
           } else  {
             if (oldValExist) {
               logger.finest("Removing the Attribute");
               businessOrg.removeAttribute("postalcode");
             }
          }
        }

        // PO BOX
        if (isVisible(FIELD_POSTAL_BOX_VAL)) {
            logger.finest("Prop: PostalBoxOfficeValue");
            val = (String) getValue(FIELD_POSTAL_BOX_VAL);
            if (oldValsMap.containsKey(FIELD_POSTAL_BOX_VAL)) {
             oldValExist = true;
            } else {
             oldValExist = false;
            }
            if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_POSTAL_BOX_VAL))) {
                   logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_POSTAL_BOX_VAL));
                   logger.finest("NewValue: " + val);
                   businessOrg.setAttributeValues("postofficebox", val);
              }
             } else {
              logger.finest("Adding the Attribute Value: " + val);
              businessOrg.setAttributeValues("postofficebox", val);
             }
            } else {
              if (oldValExist) {
                logger.finest("Removing the Attribute");
                businessOrg.removeAttribute("postofficebox");
              }
            }
        }

      // state
      if (isVisible(FIELD_POSTAL_STATE_VAL)) {
       logger.finest("Prop: StateValue");
       val = (String) getValue(FIELD_POSTAL_STATE_VAL);
       if (oldValsMap.containsKey(FIELD_POSTAL_STATE_VAL)) {
        oldValExist = true;
       } else {
        oldValExist = false;
       }
       if ((val != null) && (val.length() > 0)) {
        if (oldValExist) {
          if (!val.equals((String)oldValsMap.get(FIELD_POSTAL_STATE_VAL))) {
            logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_POSTAL_STATE_VAL));
            logger.finest("NewValue: " + val);
            businessOrg.setAttributeValues("st", val);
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

     // telephone no
     if (isVisible(FIELD_TELEPHONE_VAL)) {
       logger.finest("Prop: TelephoneValue");
       val = (String) getValue(FIELD_TELEPHONE_VAL);
       if (oldValsMap.containsKey(FIELD_TELEPHONE_VAL)) {
        oldValExist = true;
       } else {
        oldValExist = false;
       }
       if ((val != null) && (val.length() > 0)) {
        if (oldValExist) {
         if (!val.equals((String)oldValsMap.get(FIELD_TELEPHONE_VAL))) {
           logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_TELEPHONE_VAL));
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

     // fax
      if (isVisible(FIELD_FAX_VAL)) {
        logger.finest("Prop: FaxValue");
        val = (String) getValue(FIELD_FAX_VAL);
        if (oldValsMap.containsKey(FIELD_FAX_VAL)) {
         oldValExist = true;
        } else {
         oldValExist = false;
        }
        if ((val != null) && (val.length() > 0)) {
         if (oldValExist) {
           if (!val.equals((String)oldValsMap.get(FIELD_FAX_VAL))) {
             logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_FAX_VAL));
             logger.finest("NewValue: " + val);
             businessOrg.setAttributeValues("facsimiletelephonenumber", val);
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

        // mail service attributes are only set for full organizations
        if (!sharedFlag) {
          // welcome message
          if(isVisible(FIELD_DOMAIN_WELCOME_MESG)){
           logger.finest("Prop: DomainWelcomeMessageValue");
           val = (String) getValue(FIELD_DOMAIN_WELCOME_MESG);
           if (oldValsMap.containsKey(FIELD_DOMAIN_WELCOME_MESG)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_DOMAIN_WELCOME_MESG))) {
                   logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_DOMAIN_WELCOME_MESG));
                   logger.finest("NewValue: " + val);
                   businessOrg.setAttributeValues("maildomainwelcomemessage", val);
               }
             } else {
               logger.finest("Adding the Attribute Value: " + val);
               businessOrg.setAttributeValues("maildomainwelcomemessage", val);
             }
           } else {
             if (oldValExist) {
             logger.finest("Removing the Attribute");
             businessOrg.removeAttribute("maildomainwelcomemessage");
           }
         }
         }


       // Catch-all Address
       if (isVisible(FIELD_CATCHALL_ADDRESS_VAL)) {
         val = (String) getValue(FIELD_CATCHALL_ADDRESS_VAL);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_CATCHALL_ADDRESS_VAL)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         logger.finest("Prop: CatchAllAddressValue");
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_CATCHALL_ADDRESS_VAL));
             logger.finest("NewValue: " + val);
             // only set if the new value differs from the old value
              if (!val.equals((String)oldValsMap.get(FIELD_CATCHALL_ADDRESS_VAL))) {
                logger.finest("Replacing the Attribute Value with new one");
                businessOrg.setAttributeValues("maildomaincatchalladdress", val);
              }
           } else {
                 logger.finest("Adding the Attribute Value: " + val);
                 businessOrg.setAttributeValues("maildomaincatchalladdress", val);
           }
         } else  {
           if (oldValExist) {
             logger.finest("Removing the Attribute ");
             businessOrg.removeAttribute("maildomaincatchalladdress");
           }
         }
       }

       // Report Address
       if (isVisible(FIELD_DSN_VAL)) {
         val = (String) getValue(FIELD_DSN_VAL);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_DSN_VAL)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         logger.finest("Prop: DSNValue");
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_DSN_VAL));
             logger.finest("NewValue: " + val);
             // only set if the new value differs from the old value
              if (!val.equals((String)oldValsMap.get(FIELD_DSN_VAL))) {
                logger.finest("Replacing the Attribute Value with new one");
                businessOrg.setAttributeValues("maildomainreportaddress", val);
              }
           } else {
                 logger.finest("Adding the Attribute Value: " + val);
                 businessOrg.setAttributeValues("maildomainreportaddress", val);
           }
         } else  {
           if (oldValExist) {
             logger.finest("Removing the Attribute ");
             businessOrg.removeAttribute("maildomainreportaddress");
           }
         }
       }


       // Domain Disk Quota
       if (isVisible(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {
         val = (String) getValue(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         logger.finest("Prop: DomainDiskQuotaValue");
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL));
             logger.finest("NewValue: " + val);
             // only set if the new value differs from the old value
              if (!val.equals((String)oldValsMap.get(FIELD_MAIL_DOMAIN_DISK_QUOTA_VAL))) {
                logger.finest("Replacing the Attribute Value with new one");
                businessOrg.setAttributeValues("maildomaindiskquota", val);
              }
           } else {
                 logger.finest("Adding the Attribute Value: " + val);
                 businessOrg.setAttributeValues("maildomaindiskquota", val);
           }
         } else  {
           if (oldValExist) {
             logger.finest("Removing the Attribute ");
             businessOrg.removeAttribute("maildomaindiskquota");
           }
         }
       }


       // attachment quota
        if(isVisible(FIELD_ATTACH_QUOTA_RADIO)){
              logger.finest("Prop: AttachmentQuotaValue");

              val = (String) getValue(FIELD_ATTACH_QUOTA_RADIO);

              // Anything other than "specified", including null, is treated as unlimited.
              if ((val != null) && (val.equalsIgnoreCase("specified"))) {
                // get its current value from the ValueMap saved in the session
                if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL)) {
                  oldValExist = true;
                } else {
                  oldValExist = false;
                }
                val = (String)getValue(FIELD_ATTACH_QUOTA_VAL);

                // An empty value with "specified" selected flags the field and aborts the save.
                if ((val == null) || (val.length() <= 0)) {
                  setErrorProperty(ATTACH_QUOTA_PROP,true);
                  throw new DAGUIException("errorEmptyAttachQuota","orgProps");
                }

                if (oldValExist) {
                  if (!val.equals((String)oldValsMap.get(FIELD_ATTACH_QUOTA_VAL))) {
                    logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_ATTACH_QUOTA_VAL));
                    logger.finest("NewValue: " + val);
                    // Validation runs only when the value changed or is new, so an unchanged value
                    // from the directory is not rechecked.
                    if (!isValidQuota(val)) {
                      setErrorProperty(ATTACH_QUOTA_PROP,true);
                      throw new DAGUIException("errorInvalidAttachQuota","orgProps");
                    }
                    businessOrg.setAttributeValues("mailclientattachmentquota", val);
                  }
                } else {
                  logger.finest("Adding the Attribute Value: " + val);

                  if (!isValidQuota(val)) {
                    setErrorProperty(ATTACH_QUOTA_PROP,true);
                    throw new DAGUIException("errorInvalidAttachQuota","orgProps");
                  }
                  businessOrg.setAttributeValues("mailclientattachmentquota", val);
                }
              } else {
                // unlimited: remove any previously specified quota
                if (oldValsMap.containsKey(FIELD_ATTACH_QUOTA_VAL)) {
                  oldValExist = true;
                } else {
                  oldValExist = false;
                }
                // Choosing unlimited removes the attribute rather than writing "-1", but only if a
                // quota had been recorded.
                if (oldValExist) {
                  setValue(FIELD_ATTACH_QUOTA_VAL, "");
                  businessOrg.removeAttribute("mailclientattachmentquota");
                }
             }
        }

         // store quota
        if(isVisible(FIELD_STORE_QUOTA_RADIO)){
            logger.finest("Prop: StoreQuotaValue");
            val = (String) getValue(FIELD_STORE_QUOTA_RADIO);

            if ((val != null) && (val.equalsIgnoreCase("specified"))) {
                // get its current value from the ValueMap saved in the session
              if (oldValsMap.containsKey(FIELD_STORE_QUOTA_VAL)) {
                oldValExist = true;
              } else {
                oldValExist = false;
              }
              val = (String)getValue(FIELD_STORE_QUOTA_VAL);

              if ((val == null) || (val.length() <= 0)) {
                  setErrorProperty(STORE_QUOTA_PROP,true);
                  throw new DAGUIException("errorEmptyStoreQuota","orgProps");
              }

              if (oldValExist) {
                if (!val.equals((String)oldValsMap.get(FIELD_STORE_QUOTA_VAL))) {
                  logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_STORE_QUOTA_VAL));
                  logger.finest("NewValue: " + val);
                  if (!isValidQuota(val)) {
                    setErrorProperty(STORE_QUOTA_PROP,true);
                    throw new DAGUIException("errorInvalidStoreQuota","orgProps");
                  }
                  businessOrg.setAttributeValues("mailquota", val);
                }
              } else {
                logger.finest("Adding the Attribute Value: " + val);
                if (!isValidQuota(val)) {
                  setErrorProperty(STORE_QUOTA_PROP,true);
                  throw new DAGUIException("errorInvalidStoreQuota","orgProps");
                }
                businessOrg.setAttributeValues("mailquota", val);
              }
            } else {
               // unlimited: remove any previously specified quota
               if (oldValsMap.containsKey(FIELD_STORE_QUOTA_VAL)) {
                 oldValExist = true;
               } else {
                 oldValExist = false;
               }
               if (oldValExist) {
                 setValue(FIELD_STORE_QUOTA_VAL, "");
                 businessOrg.removeAttribute("mailquota");
               }
            }
         }

        // Service Status
        if (isVisible(FIELD_MAIL_SERVICE_STATUS)) {
         logger.finest("Prop: MailStatusVal");
         val = (String) getValue(FIELD_MAIL_SERVICE_STATUS);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_MAIL_SERVICE_STATUS)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             if (!val.equals((String)oldValsMap.get(FIELD_MAIL_SERVICE_STATUS))) {
               logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_MAIL_SERVICE_STATUS));
               logger.finest("NewValue: " + val);
               businessOrg.setAttributeValues("maildomainstatus", val);
             }
           } else {
             logger.finest("Adding the Attribute Value: " + val);
             businessOrg.setAttributeValues("maildomainstatus", val);
           }
         } else {
           if (oldValExist) {
             logger.finest("Removing the Attribute");
             businessOrg.removeAttribute("maildomainstatus");
           }
         }
        }

 // Mail Host Name
       if (isVisible(FIELD_MAIL_HOST)) {
         logger.finest("Prop: MailHostValue");
         val = (String) getValue(FIELD_MAIL_HOST);
         // get its current value from the ValueMap saved in the session
         if (oldValsMap.containsKey(FIELD_MAIL_HOST)) {
           oldValExist = true;
         } else {
           oldValExist = false;
         }
         if ((val != null) && (val.length() > 0)) {
           if (oldValExist) {
             if (!val.equals((String)oldValsMap.get(FIELD_MAIL_HOST))) {
               logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_MAIL_HOST));
               logger.finest("NewValue: " + val);
               // Host validation, like the quota checks, runs only for changed or new values.
               if (!isValidHost(val)) {
                 setErrorProperty(MAIL_HOST_PROP,true);
                 throw new DAGUIException("errorInvalidMailHost","orgProps");
               }
               businessOrg.setAttributeValues("preferredmailhost", val);
             }
           } else {
             logger.finest("Adding the Attribute Value: " + val);
             if (!isValidHost(val)) {
               setErrorProperty(MAIL_HOST_PROP,true);
               throw new DAGUIException("errorInvalidMailHost","orgProps");
             }
             businessOrg.setAttributeValues("preferredmailhost", val);
           }
         } else {
           if (oldValExist) {
             logger.finest("Removing the Attribute");
             businessOrg.removeAttribute("preferredmailhost");
           }
         }
       }

         // Domain Alias Names
         if (isVisible(FIELD_DOMAIN_ALIAS_NAME)) {
           logger.finest("Prop: DomainAliasValue");
           val = (String) getValue(FIELD_DOMAIN_ALIAS_NAME);
           // get its current value from the ValueMap
           // saved in the session
           if (oldValsMap.containsKey(FIELD_DOMAIN_ALIAS_NAME)) {
             oldValExist = true;
           } else {
             oldValExist = false;
           }
           String[] aliasArray = null; // to hold the parsed domain aliases
           if ((val != null) && (val.length() > 0)) {
             if (oldValExist) {
               if (!val.equals((String)oldValsMap.get(FIELD_DOMAIN_ALIAS_NAME))) {
                   logger.finest("OldValue: " + (String)oldValsMap.get(FIELD_DOMAIN_ALIAS_NAME));
                   logger.finest("NewValue: " + val);
                   // obtain String[] to store as multi valued attr...
                   aliasArray  = DAGUIUtils.parseDelimiterSeperatedString(val,",");
                   if (aliasArray != null) {
                      // The whole attribute is replaced by the new list, not merged with the old
                      // one.
                      businessOrg.setAttributeValues("associateddomain", aliasArray);
                   }
               }
             } else {
               logger.finest("Adding the Attribute Value: " + val);
               // obtain String[] to store as multi valued attr...
               aliasArray  = DAGUIUtils.parseDelimiterSeperatedString(val,",");
               if (aliasArray != null) {
                 businessOrg.setAttributeValues("associateddomain", aliasArray);
               }
             }
           } else {
             if (oldValExist) {
               logger.finest("Removing the Attribute");
               // Remove the entire multi valued attribute
               businessOrg.removeAttribute("associateddomain");
             }
           }
         }
        }

    return businessOrg;
  }

  /**
   * Returns the Provider Organization of the logged in principal.
   *
   * @return JDAPI Organization object representing the Provider Organization,
   * or null if it could not be obtained
   */
  private DAProviderOrganization getPrincipleProviderOrg() {
    DAProviderOrganization providerOrg = null;

    // get the provider organization from the login session
    try {
      // Any failure is turned into null, so callers must handle a missing provider organization.
      providerOrg = DAPrincipal.getPrincipal().
                    getProviderOrganization();
    } catch (Exception dae) {
      providerOrg = null;
    }

    return providerOrg;

  }

  /**
   * Returns the Organization the principal has logged in to
   */
  private DAOrganization getPrincipleLoginOrg() {
    DAOrganization daLoginOrg = null;
    // The connection is fetched lazily and cached for the lifetime of the model.
    if (conn == null) {
      conn = DAPrincipal.getPrincipal().getDAConnection();
    }
    daLoginOrg = conn.getLoginOrganization();
    return daLoginOrg;
  }

  /**
   * Clears all data of the model
   */
  public void clearAllData() {
    clearModelData();
  }

  /**
   * Returns the HttpSession object from the RequestContext object
   * during a Request
   * @return The Session object
   */
  private HttpSession getUserSession() {

    if (session != null) {
      return session;
    }

    HttpServletRequest req = reqCtx.getRequest();
    // Passing false means no session is created. Without an existing session this returns null,
    // and callers then fail on their first attribute access.
    session = req.getSession(false);

    return session;
  }

  /**
   * Sets the request context used to obtain the user session
   */
  public void setRequestContext(RequestContext requestContext) {
    reqCtx = requestContext;
  }

  /**
   * Method to DUMP the Model
   * Usage : Can be called from ViewBean for DEBUG purpose only
   */
  public void dumpRecordValues() {
     logger.entering(CLASS_NAME, "dumpRecordValues()");
     Map m = null;
     int totalRows = getNumRows();
     logger.info("Total Number of records: " +totalRows);
     for (int rowCount = 0; rowCount < totalRows; rowCount++){
         // Moves the model cursor to each row in turn.
         setRowIndex(rowCount); // set current row to be displayed
         m = getValueMap(rowCount);
         if(m != null) {
             if(m.isEmpty()) {
               logger.info("Map is empty for row: " +rowCount);
             } else {
               Set keys = m.keySet();
               String[] s = DAGUIUtils.getStringArray(keys.toArray());
               if ((s != null) && (s.length > 0)) {
                    logger.info("Key-Value Pairs for record: " +rowCount);
                    for (int l = 0; l < s.length; l++) {
                        // Values are read through the current row, which setRowIndex selected
                        // above, and cast to String.
                        logger.info("Key: " + s[l] + " Value: " +(String)getValue(s[l]) );
                    }
               }
             }
         } else {
           logger.info("No Value map present for the row: " +rowCount);
         }
     }

     try{
         // Resets the cursor so that the loop does not leave the model positioned on the last row.
         beforeFirst();
     } catch (ModelControlException me) {
       logger.severe("ModelControlException in dumpRecordValues()");
     }
     logger.exiting(CLASS_NAME, "dumpRecordValues()");
  }

  /**
   * Returns the Resource Bundle
   * @return CCI18N reference to the Resource Bundle
   */
  public CCI18N getResourceBundle() {
    // The bundle is built once per model instance from the request current at that time.
    if (i18n != null) {
      return i18n;
    }
    i18n = new CCI18N(RequestManager.getRequest(), "resources");
    return i18n;
  }

  /**
   * Internal helper method to validate a quota value
   */
  private boolean isValidQuota(String value) {
    if (value.length() == 0) {
      return false;
    }
    // "-1" is the only non-digit value accepted, and it means unlimited. For example, "1024"
    // passes, while "+5", "1.5" and "-2" fail.
    if (value.length() == 2 && value.compareTo ("-1") == 0) {      // for unlimited
       return true;
    }
    for (int i = 0; i < value.length(); i++) {
      char charAt = value.charAt(i);
      if (!Character.isDigit (charAt)) {
        return false;
      }
    }
    return true;
  }
  /**
   * Internal helper method to validate the domain name
   */
  private boolean isValidHost(String host) {
    // String.split drops trailing empty strings, so "host." yields ["host"], while "a..b" yields
    // an empty label and fails.
    String [] domainArray = host.split("\\.");
    int j=0;
    if (domainArray == null) {
	return false;
    }
    for (j=0; j < domainArray.length; j++) {
	String domainPart = domainArray[j];
	if (domainPart.length() == 0) {
	    return false;
	}
    	// A label may not start or end with a hyphen. For example, "-mail.com" and "mail-.com"
    	// fail, while "mail-1.example.com" passes.
    	if (domainPart.charAt(0) == '-') {
	    return false;
	}
    	if (domainPart.charAt(domainPart.length()-1) == '-') {
	    return false;
	}
        for (int i=0; i<domainPart.length(); i++) {
            // Only ASCII letters, digits and hyphens are allowed in each label.
            if (validDomainChars.indexOf(domainPart.charAt(i)) < 0) {
            	return false;
	    }
        }
    }
    return true;
  }

  /** Logger */
  private static Logger logger = DALogger.getLogger("da.organizations");

  /** DAConnection reference - needed for role operations */
  private DAConnection conn = null;
  /** reference to Provider Organization */
  private DAProviderOrganization providerOrg = null;
  /** Reference to Request context*/
  private RequestContext reqCtx = null;
  /** HTTP Session object*/
  private HttpSession session = null;
  /** Resource Bundle reference*/
  private CCI18N i18n = null;
  /** Stores Valid Characters for Domain Name */
  private String validDomainChars = "0123456789-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

}
