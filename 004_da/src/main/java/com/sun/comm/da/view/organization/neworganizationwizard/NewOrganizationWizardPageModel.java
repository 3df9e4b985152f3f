/*
 * Backs the new-organization wizard as a property-sheet model: it keeps wizard values in a
 * WIZARD_CONTEXT beside DEFAULT, lists service packages for the package table, fills the summary
 * page, and finally creates the business organization. The admin's role, resolved from the
 * connection's roles, picks the path: top-level admins search packages through the connection and
 * create under the top-level org, while provider admins use their provider org. The connection,
 * role and orgs are cached in fields after their first lookup. loadSummaryPageValues and
 * setGlobalAddressBookValue should run before createBusinessOrganization, because they set
 * sharedOrg and enableGAB, which setOrgAttributes reads.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Methods other than the context helpers never switch contexts, so their getValue and setValue
 * calls act on whichever context the caller last selected; getWizardValue switches contexts itself
 * and restores the caller's context afterwards.
 */
public class NewOrganizationWizardPageModel
    extends DAPropertySheetModel {

    /**
     * Name of the extra model context registered in the constructor; the select, clear and
     * getWizardValue helpers switch to it by this name so wizard values can be held apart from the
     * DEFAULT context.
     */
    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

    /**
     * The class name
     */
    public static final String CLASS_NAME = "NewOrganizationWizardPageModel";

    // Welcome Page 

    public static final String FIELD_ORGANIZATION_NAME = "organizationname";

    public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY =
        "businesscategory";

    public static final String FIELD_ORGANIZATION_DESCRIPTION = "description";

    public static final String FIELD_ORGANIZATION_PREFERRED_LANGUAGE =
        "preferredlanguage";

    public static final String FIELD_ORGANIZATION_SELECT_KEYWORDS =
        "selectkeywords";

    public static final String FIELD_ORGANIZATION_DOMAIN_STATUS =
        "domainstatus";

    public static final String FIELD_ORGANIZATION_USER_LIMIT = "userlimit";

    public static final String FIELD_ORGANIZATION_GLOBAL_ADDRESS_BOOK =
        "globaladdressbook";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_COUNT =
        "spselectedcount";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_PREFIX =
      "spselected-";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_QUANT_PREFIX =
      "spselectedquant-";

    /**
     * A filter equal to this, after trimming, lists every package in loadServicePackages; inside a
     * name filter each occurrence is turned into the regular expression .* instead.
     */
    public static final String WILDCARD_SERACH_FILTER = "*";

    /**
     * Starts true and is reassigned by loadSummaryPageValues and by the domain step of
     * setOrgAttributes. setOrgAttributes tests it for the mail and calendar attributes before its
     * own reassignment, so the value in force there is the one left by the previous of those
     * calls.
     */
    private boolean sharedOrg = true;

    /**
     * Only stored and returned by the accessor pair below; nothing else in this class sets it.
     */
    private String successMesg = null;

    /**
     * Set from DAGUIUtils in the constructor and replaced by a bundle built from the current
     * request each time getResourceBundle runs.
     */
    private CCI18N _i18n = null;

    public NewOrganizationWizardPageModel() {
        // Delegates with a null model name.
        this(null);

    }

    public NewOrganizationWizardPageModel(String name) {

        // The property-sheet layout comes from the newOrganization XML under jsp/organizations,
        // resolved through DAGUIUtils and the servlet context of the current request.
        super(RequestManager.getRequestContext().getServletContext(),
            DAGUIUtils.getWrappedXMLFilename(
            "jsp/organizations/newOrganization"));
        this.setName(name);
        // Registering the wizard context here is what lets the later selectContext(WIZARD_CONTEXT)
        // calls succeed, which is why the helpers below ignore InvalidContextException.
        this.addContext(WIZARD_CONTEXT);
        this.setUseDefaultValues(false);
        // Fills the preferred-language choice with the supported locale options.
        this.setOptions("PreferredLanguageValue",
            SupportedLocaleList.getInstance().getLocaleOptionList());
        _i18n = DAGUIUtils.geti18nModel();


    }

    /*
     * Method: getResourceBundle
     * Description: Creates the resource bundle for the current request.
     */
	public CCI18N getResourceBundle()
	{
        // A new bundle with base name resources is built from the current request on every call,
        // and it also replaces the cached _i18n.
        _i18n = new CCI18N(RequestManager.getRequest(), "resources");
        return _i18n;
	}
    /**
     * This method selects the wizard Context
     */
    public void selectWizardContext() {
        try {
            // The wizard context is added in the constructor, so this selection is not expected to
            // fail and the exception is ignored.
            this.selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
            // Should never occur
        }
    }

    /**
     * This method selects the DEFAULT context.
     */
    public void selectDefaultContext() {
        try {
            this.selectContext("DEFAULT");
        } catch (InvalidContextException e) {
            // Should never occur
        }
    }

    /**
     * Clears the wizard context and selects the DEFAULT context.
     */
    public void clearWizardData() {
        // clear runs while the wizard context is selected; the second step then leaves DEFAULT
        // selected regardless of which context the caller had.
        try {
            this.selectContext(WIZARD_CONTEXT);
            this.clear();
        } catch (InvalidContextException e) {
            // Should never occur
        }

        try {
            this.selectContext("DEFAULT");
        } catch (InvalidContextException e) {
            // Should never occur
        }
    }

    /**
     * Returns the value of the field from the wizard context, falling back
     * to the DEFAULT context; the current context is restored afterwards.
     */
    public Object getWizardValue(String fieldName) {
        // The caller's context is saved so it can be restored at the end. The lookup reads
        // WIZARD_CONTEXT first and falls back to DEFAULT only when the wizard value is null; for
        // example, if the wizard context holds nothing for defAdminChecked but DEFAULT holds TRUE,
        // TRUE is returned.
        String context = this.getCurrentContextName();
        Object obj;

        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
            // Should never occur
        }

        obj = this.getValue(fieldName);

        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
            // Should never occur
        }

        if (obj == null) {
            obj = this.getValue(fieldName);
        }

        try {
            // Restoring the saved context means callers such as setOrgAttributes keep reading from
            // the context they had selected.
            selectContext(context);
        } catch (InvalidContextException e) {
            // Should never occur
        }

        return obj;
    }

    /**
     * dump the record values in the model.
     */
    public void dumpRecordValues() {
        // Logs every row's key/value pairs at info level; rows with no value map or an empty map
        // are noted and skipped.
        logger.entering(CLASS_NAME, "dumpRecordValues()");

        Map m = null;
        int totalRows = this.getNumRows();

        logger.info("Total Number of records: " + totalRows);

        for (int rowCount = 0;rowCount < totalRows;rowCount++) {
            // The row index is moved before reading because the getValue calls below use the
            // current row, so each logged value belongs to the row being listed.
            this.setRowIndex(rowCount);
            m = this.getValueMap(rowCount);

            if (m == null) {
                logger.info(
                    "No Value map present for the row: " + rowCount);

                continue;
            }

            if (m.isEmpty()) {
                logger.info("Map is empty for row: " + rowCount);

                continue;
            }

            Set keys = m.keySet();

            // Keys go through getStringArray, which casts each one, so every key must be a String.
            String[] s = this.getStringArray(keys.toArray());

            if (s == null || s.length <= 0) {
                continue;
            }

            logger.info("Key-Value Pairs for record: " + rowCount);

            for (int l = 0;l < s.length;l++) {
                logger.info(
                    "Key: " + s[l] + " Value: " + this.getValue(s[l]));
            }
        }

        logger.exiting(CLASS_NAME, "dumpRecordValues()");

    }

    /**
     * Copies each element into a new String array of the same length by casting; a null input
     * gives null, and a non-String element raises ClassCastException.
     */
    public static String[] getStringArray(Object[] objVals) {
        if (null == objVals) {
            return (String[])null;
        }

        String[] strVals = new String[objVals.length];

        for (int i = 0;i < objVals.length;i++) {
            strVals[i] = (String)objVals[i];
        }

        return strVals;
    }

    /**
     * load service packages from store.
     */
    public DAServicePackage[] loadServicePackages(String context) {
        // Resolves and caches the connection and the role, hands top-level admins to
        // loadTLAServicePackages, resolves the provider org, and then searches it by the
        // SPSearchByValue attribute and the SPSearchFilterValue filter. A missing connection or
        // provider org, an exception while searching, and any table context other than
        // SPListActionTable all yield null.
        String attribute = null;

        String filter = null;

        int val;

        /*
         * This method is used by the SPList page in new organization wizard
         * and is invoked from various actions like getAll,searchBy,refresh
         */
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
        }

        if (conn == null) {
            logger.finest("Failed to get DAConnection!!");
            return null;
        }
        // getRole fills userRole from the connection's roles, and a top-level admin role takes
        // precedence over a provider admin role.
        if (userRole == null) {
            getRole();
        }

        // Top-level admins search through the connection rather than a provider org, so they
        // branch off before any provider org lookup.
        if (userRole.equals("cn=Top-level Admin Role")) {
            return loadTLAServicePackages(context);
        }

        if (providerOrg == null) {
            // The provider org is looked up once and cached; an exception here is logged and
            // becomes a null result.
            try {
                providerOrg =
                    DAPrincipal.getPrincipal().getProviderOrganization();
            } catch (Exception e1) {
                logger.finest("Exception in loadServicePackages()");

                e1.printStackTrace();

                return null;
            }
        }

        if (providerOrg == null) {
            logger.finest("Failed to get ProviderOrg!!");
            return null;
        }

        /*
         * Only the SPListActionTable loads service packages; the other
         * tables get nothing here.
         */
        if (context.equals("SPSelectedListActionTable")) {
            return null;
        }
        if (context.equals("SPViewListActionTable")) {
            return null;
        }
        if (context.equals("SPListActionTable")) {
            try {
                logger.finest("Getting SP List ...");

                //Get the attribute by which you want to search

                attribute = (String)this.getValue("SPSearchByValue");

                filter = (String)this.getValue("SPSearchFilterValue");

                logger.finest("Attribute = " + attribute);

                logger.finest("filter String = " + filter);

                // Without both a search attribute and a filter, every package is listed with the *
                // pattern.
                if (null == attribute || null == filter) {
                    DAServicePackage[] splist =
                        providerOrg.getServicePackages("*",null);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }

                // Because of the trim, a filter of " * " also counts as the wildcard.
                if (filter.trim().equals(WILDCARD_SERACH_FILTER)) {

                    // search for everything when filter is '*' regardless of
                    // what attribute is
                    return providerOrg.getServicePackages("*",null);
                }

                if (attribute.equals("name")) {
                    DASpSearch searchCritera = new DASpSearch();

                    // filter is already known to be non-null here, so in practice this branch
                    // turns a blank or all-space filter into .*, which matches every name.
                    if (null == filter ||
                        filter.trim().equals("") ||
                        WILDCARD_SERACH_FILTER.equals(filter)) {
                        searchCritera.setName(".*");
                    } else {

                        // Every * in the filter is swapped for the regexp .*

                        StringBuffer sb = new StringBuffer();

                        // Tokenizing with returnDelims set to true keeps each * as its own token,
                        // so literal parts are copied and wildcards are expanded in place. For
                        // example, ab*c yields ab, *, c and the pattern ab.*c. Other characters,
                        // including regex metacharacters such as a dot, are copied unescaped.
                        StringTokenizer st =
                            new StringTokenizer(filter,WILDCARD_SERACH_FILTER,
                            true);

                        String token = null;

                        while (st.hasMoreTokens()) {
                            token = st.nextToken();

                            if (token.equals(WILDCARD_SERACH_FILTER)) {
                                sb.append(".*");

                            } else {
                                sb.append(token);
                            }
                        }

                        searchCritera.setName(sb.toString());
                    }
                    DAServicePackage[] splist =
                        providerOrg.getServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }
                // comparison operator code for DASpSearch, taken from a
                // leading '<' or '>' of the filter
                int i = 1;
				String mailQuota = filter;
                // for mail quota
                if (filter.charAt(0) == '<') {
                    i = 4;
                    filter = filter.substring(1);
					mailQuota = filter.substring(1);
                } else if (filter.charAt(0) == '>') {
                    i = 2;
                    filter = filter.substring(1);
					mailQuota = filter.substring(1);
                }
				
                // Attachment-size searches compare the parsed number against the mailmsgmaxblocks
                // attribute, using the comparison code chosen above.
                if (attribute.equals("attachsizelimit")) {
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
                        filter,0);

                    DASpSearch searchCritera = new DASpSearch();
                    searchCritera.compareIntValue("mailmsgmaxblocks",i,val);

                    DAServicePackage[] splist =
                        providerOrg.getServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }
                
                // Mail-quota searches pass the stripped filter text itself, together with the
                // comparison code, to compareMsgStorage.
                if (attribute.equals("mailquota")) {
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
                        filter,0);

                    DASpSearch searchCritera = new DASpSearch();
                    DAGUIUtils.convertToBytes(val);
                    searchCritera.compareMsgStorage(i,filter);

                    DAServicePackage[] splist =
                        providerOrg.getServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }

                // Unknown attribute: return all packages
                DAServicePackage[] splist = providerOrg.getServicePackages("*",
                    null);

                if (null != splist) {
                    return splist;
                } 
                    logger.finest("SPList is  NULL!!");
                    return null;
                
            } catch (Exception e1) {
                // Any exception from the search, including one caused by an unusable filter, is
                // logged and reported to the caller as null.
                logger.finest(
                    "Exception in loadServicePackages() while fetching SPs");

                e1.printStackTrace();

                return null;
            }
        }
        return null;
    }

	public String getSuccessMessage(){
		return successMesg;
	}

	public void setSuccessMessage(String msg){
		successMesg = msg;
	}

	/**
	 * Resolves the role lazily, as the load and create methods do; returns null when no connection
	 * is available or none of the admin's roles is a top-level or provider admin role.
	 */
	public String getCurrentRole() {
		if ( null == userRole ) {
			getRole( );
		}
		return userRole;
	}

    /**
     * load service packages from store.
     */
    public DAServicePackage[] loadTLAServicePackages(String context) {
        // Serves top-level admins by searching every package through the principal's connection
        // rather than one provider org. Only the SPListActionTable context gets results. tlaOrg
        // must still resolve, or null is returned, even though the searches themselves go through
        // the connection.
        String attribute = null;

        String filter = null;

        int val;

        String thisMethod = "loadTLAServicePackages()";

        logger.finest("Entering " + thisMethod + " ...");

        /*
         * This method is used by the SPList page in new organization wizard
         * and is invoked from various actions like getAll,searchBy,refresh
         */
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
        }

        if (conn == null) {
            logger.finest("Failed to get DAConnection!!");
            return null;
        }

        // The top-level org is fetched once and cached; a null result and an exception both end in
        // a null return.
        if (tlaOrg == null) {
            try {
                tlaOrg = conn.getBusinessOrganization("");

                if (null == tlaOrg) {
                    logger.finest("TLAOrg is NULL!!");
                    return null;
                }

            } catch (Exception e) {
                if (null == tlaOrg) {
                    logger.finest("TLAOrg is NULL!!");
                    return null;
                }
            }
        }

        if (context.equals("SPListActionTable")) {
            try {
                logger.finest("Getting SP List ...");

                //Get the attribute by which you want to search

                attribute = (String)this.getValue("SPSearchByValue");

                filter = (String)this.getValue("SPSearchFilterValue");

                logger.finest("Attribute = " + attribute);

                logger.finest("filter String = " + filter);

                if (null == attribute || null == filter) {
					// With no attribute or no filter, every package on the connection is returned.
					DAServicePackage[] splist = DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages();
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }
                if (attribute.equals("name")) {

                    DASpSearch searchCritera = new DASpSearch();

                    // Every * in the filter is swapped for the regexp .*

                    StringBuffer sb = new StringBuffer();

                    StringTokenizer st = new StringTokenizer(filter,"*",true);

                    String token = null;

                    while (st.hasMoreTokens()) {
                        token = st.nextToken();

                        if (token.equals("*")) {
                            sb.append(".*");

                        } else {
                            sb.append(token);
                        }
                    }

                    searchCritera.setName(sb.toString());

                    // The name criterion finally applied is .* for a blank filter or one equal to
                    // exactly *; any other filter is passed as given to setNameContains.
                    if (null == filter ||
                        filter.trim().equals("") || "*".equals(filter)) {

                        searchCritera.setName(".*");
                    
                    } else {

                        searchCritera.setNameContains(filter);
                    }
                    DAServicePackage[] splist =DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }

                // No leading < or > is stripped on this path: the whole filter is parsed and
                // compared against mailclientattachmentquota with the fixed comparison code 8.
                if (attribute.equals("attachsizelimit")) {
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
                        filter,0);

                    DASpSearch searchCritera = new DASpSearch();
                    searchCritera.compareIntValue(
                        "mailclientattachmentquota",8,val);

					DAServicePackage[] splist =DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }

                if (attribute.equals("mailquota")) {
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
                        filter,0);

                    DASpSearch searchCritera = new DASpSearch();
                    // The parsed number is converted by DAGUIUtils.convertToBytes, and the
                    // resulting long is compared against mailquota, again with code 8.
                    long bytesValue = DAGUIUtils.convertToBytes(val);
                    searchCritera.compareIntValue(
                        "mailquota",8,bytesValue);

					DAServicePackage[] splist =DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(searchCritera);

                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                }
                // Any other attribute lists every package on the connection.
                DAServicePackage[] splist = DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages();

                if (null != splist) {
                    return splist;
                } 
                    logger.finest("SPList is  NULL!!");
                    return null;
                

            } catch (Exception e1) {
                logger.finest(
                    "Exception in loadTLAServicePackages() while fetching SPs");

                e1.printStackTrace();

                return null;
            }
        }
        return null;
    }

    /**
     * create a business organization from the wizard values.
     */
    public boolean createBusinessOrganization() {
        // Returns true on success. On failure it returns false with ErrorCode set to 1 and
        // ErrorMsg describing the cause, so the page reads the outcome from the model rather than
        // from an exception.
        logger.finest("Entering createBusinessOrganization() ...");

        // Reset so that each attempt builds a fresh organization instead of reusing the one left
        // by loadSummaryPageValues.
        businessOrg = null;

        // ErrorCode is reset to 0 so that an earlier failure does not linger into this attempt.
        this.setValue("ErrorCode","0");

        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();

            if (null == conn) {
                logger.finest("Conn is NULL!!");
       		    this.setValue("ErrorCode","1");
				this.setValue("ErrorMsg", "Unable to connect to server");
                return false;
            }
        }

        try {
            // An unresolved role, or any exception from the org lookups or from setOrgAttributes,
            // such as a non-numeric session timeout, lands in the catch below and becomes
            // ErrorCode 1.
            if (null == userRole) {
                getRole();
            }

            // Top-level admins create the new organization under the cached top-level org.
            if (userRole.equals("cn=Top-level Admin Role")) {
                if (tlaOrg == null) {
                    tlaOrg = conn.getBusinessOrganization("");
                }

                if (null == tlaOrg) {
		            this.setValue("ErrorCode","1");
					this.setValue("ErrorMsg", "Unable to get TLA Organization");
                    return false;
                }

                logger.finest("Got TLA Org");

                if (null == businessOrg) {
                    businessOrg = new DABusinessOrganization();
                }

                setOrgAttributes(businessOrg);

                logger.finest("Creating Business Org ...");
                tlaOrg.createBusinessOrganization(businessOrg);

            } else if (userRole.equals("cn=Provider Admin Role")) {
                // Provider admins create the new organization under their own provider org, which
                // is looked up once and cached.
                if (providerOrg == null) {
                    providerOrg =
                        DAPrincipal.getPrincipal().getProviderOrganization();
                }
                logger.finest("Got provider org ... ");

                if (null == businessOrg) {
                    businessOrg = new DABusinessOrganization();
                }

                setOrgAttributes(businessOrg);

                logger.finest("Creating Business Org ...");
                providerOrg.createBusinessOrganization(businessOrg);
            }
        } catch (Exception e1) {
            logger.log(Level.SEVERE,"Exception in createBusinessOrganization()",
                e1);

		    this.setValue("ErrorCode","1");
			this.setValue("ErrorMsg", e1.getMessage());
            return false;
        }

        // Also reached when the role is neither top-level nor provider admin, in which case no
        // organization was created.
        return true;
    }

    /**
     * get the assignable domains of the admin's organization for the option
     * select from available domains.
     */
    public String[] getSharedDomains() {

        // Reads the sunassignabledomains values of the admin's own organization, top-level or
        // provider, for the available-domains choice. Returns null when the org or the attribute
        // is missing, when the role matches neither, or when a lookup throws.
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();

            if (null == conn) {
                logger.finest("Conn is NULL!!");
            }
        }
        try {
            String[] availableDomains = null;

            if (null == userRole) {
                getRole();
            }

            if (userRole.equals("cn=Top-level Admin Role")) {
                if (tlaOrg == null) {
                    tlaOrg = conn.getBusinessOrganization("");
                }

                if (null == tlaOrg) {
                    return null;
                }
                logger.finest("Got TLA Org");

                availableDomains =
                    tlaOrg.getAttributeValues(
                        "sunassignabledomains");

            } else if (userRole.equals("cn=Provider Admin Role")) {
                if (providerOrg == null) {
                    providerOrg =
                        DAPrincipal.getPrincipal().getProviderOrganization();
                }
                logger.finest("Got provider org ... ");

                availableDomains =
                    providerOrg.getAttributeValues(
                        "sunassignabledomains");
            }

            if (null != availableDomains) {
                logger.finest("Printing Available Domains ...");
                for (int j = 0;j < availableDomains.length;j++) {
                    logger.finest("Domain # " + j + " = " +
                        availableDomains[j]);
                }

                return availableDomains;
            }
                logger.finest("Available Domains is NULL !!");
                return null;
            
        } catch (Exception e1) {
            logger.finest("Exception in getSharedDomains()");
            logger.finest(e1.getMessage());
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * set organization attributes from model values.
     */
    private void setOrgAttributes(DABusinessOrganization businessOrg) {
        // organization : welcome

        businessOrg.addAttributeValue("o",
            (String)this.getValue("OrganizationNameValue"));

        // Turns wizard values into directory attributes on businessOrg. The organization name is
        // added unconditionally, while the welcome and contact fields are added only when
        // non-null; mail and calendar attributes follow only when sharedOrg is false, and then
        // come the domain, host, user-limit, status, GAB, default-admin and service-package
        // settings.
        if (this.getValue("BusinessCategoryValue") != null) {
            businessOrg.addAttributeValue(
                "businesscategory",
                (String)this.getValue("BusinessCategoryValue"));
        }

        if (this.getValue("DescriptionValue") != null) {
            businessOrg.addAttributeValue("description",
                (String)this.getValue("DescriptionValue"));
        }

        if (this.getValue("PreferredLanguageValue") != null) {
            businessOrg.addAttributeValue(
                "preferredlanguage",
                (String)this.getValue("PreferredLanguageValue"));
        }

        if (this.getValue("SearchKeyWordValue") != null) {
            businessOrg.addAttributeValue("searchguide",
                (String)this.getValue("SearchKeyWordValue"));
        }

        // organization : contact

        if (this.getValue("StreetValue") != null) {
            businessOrg.addAttributeValue("street",
                (String)this.getValue("StreetValue"));
        }

        if (this.getValue("CityValue") != null) {
            businessOrg.addAttributeValue("l",
                (String)this.getValue("CityValue"));
        }

        if (this.getValue("PostalCodeValue") != null) {
            businessOrg.addAttributeValue("postalcode",
                (String)this.getValue("PostalCodeValue"));
        }

        if (this.getValue("PostalBoxOfficeValue") != null) {
            businessOrg.addAttributeValue(
                "postofficebox",
                (String)this.getValue("PostalBoxOfficeValue"));
        }

        if (this.getValue("StateValue") != null) {
            businessOrg.addAttributeValue("st",
                (String)this.getValue("StateValue"));
        }

        if (this.getValue("TelephoneValue") != null) {
            businessOrg.addAttributeValue("telephonenumber",
                (String)this.getValue("TelephoneValue"));
        }

        if (this.getValue("FaxValue") != null) {
            businessOrg.addAttributeValue(
                "facsimiletelephonenumber",
                (String)this.getValue("FaxValue"));
        }

        // Organization : Mail

        // checks org type rule
        if (!sharedOrg) {
            // sharedOrg is tested before the domain step further down reassigns it, so this uses
            // the value set by loadSummaryPageValues; running the summary first makes these
            // attributes match the chosen domain type.
            if (this.getValue("WelcomeMessageValue") != null) {
                businessOrg.addAttributeValue(
                    "maildomainwelcomemessage",
                    (String)this.getValue("WelcomeMessageValue"));
            }

            String domainDiskQuotaType =
                (String)this.getValue("DomainDiskQuotaValue");

            // For disk quota, userspecfied copies the entered quota when there is one,
            // systemdefault and unlimited both store -1, and any other choice adds nothing.
            if (domainDiskQuotaType != null) {
                if (domainDiskQuotaType.equals("userspecfied")) {
                    if (this.getValue("UserSpecfiedDomainDiskQuotaValue") !=
                        null) {
                        businessOrg.addAttributeValue(
                            "maildomaindiskquota",
                            (String)this.getValue(
                                "UserSpecfiedDomainDiskQuotaValue"));
                    }
                } else if (domainDiskQuotaType.equals("systemdefault")) {
                    businessOrg.addAttributeValue(
                        "maildomaindiskquota","-1");
                } else if (domainDiskQuotaType.equals("unlimited")) {
                    businessOrg.addAttributeValue(
                        "maildomaindiskquota","-1");
                }
            }

            String attachmentQuotaType =
                (String)this.getValue("AttachmentQuotaValue");

            // For attachment quota, only quotaspecified with an entered value stores that value;
            // every other non-null choice stores -1.
            if (attachmentQuotaType != null) {
                if (attachmentQuotaType.equals("quotaspecified")) {
                    if (this.getValue("attachmentquotaspecified") != null) {
                        businessOrg.addAttributeValue(
                            "mailclientattachmentquota",
                            (String)this.getValue("attachmentquotaspecified"));
                    } else {
                        businessOrg.addAttributeValue(
                            "mailclientattachmentquota",
                            "-1");
                    }
                } else {
                    businessOrg.addAttributeValue(
                        "mailclientattachmentquota",
                        "-1");
                }
            }

            // calselected must hold a string here; a null value raises NullPointerException, which
            // createBusinessOrganization turns into ErrorCode 1.
            String calSelected = (String)getValue("calselected");

            if (calSelected.equals("true")) {
                String val = (String)this.getValue("CalendarHostValue");

                businessOrg.setAttributeValues(
                    "icsdwpbackendhosts",val);

			    val = (String)this.getValue("AnonymousLoginValue");
                
				if ( val != null && val.length() > 0 ) {
					businessOrg.setAttributeValues( "icsanonymouslogin", val );
				}

			    val = (String)this.getValue("DomainNamesTextValue");

                if ( val != null && val.length() > 0 ) {
			        // Domain names arrive as one string joined by !!SEPARATOR!! and are split back
			        // into separate values; for example, a.com!!SEPARATOR!!b.com stores a.com and
			        // b.com.
			        String vals[] = val.split("!!SEPARATOR!!");
					businessOrg.setAttributeValues( "icsdomainnames", vals );
				}

			    String domainAccess = (String)this.getValue("DomainAccessTextValue");

                if ( domainAccess != null && domainAccess.length() > 0 ) {
				    businessOrg.setAttributeValues( "icsextendeddomainprefs", domainAccess );
				}

			    val = (String)this.getValue("SessionTimeoutValue");

                if ( val != null && val.length() > 0 ) {
			        // The timeout is multiplied by 60 before it is stored, so 30 becomes 1800; a
			        // non-numeric entry throws NumberFormatException.
			        int tm = Integer.parseInt( val );
			        tm *= 60;
			        val = Integer.toString( tm );
				    businessOrg.setAttributeValues( "icssessiontimeout", val );
				}
            }
        }
        // domain rule: select from available domains or create a new domain

        if (userRole.equals("cn=Provider Admin Role")) {
            // Provider admins choose between an existing available domain, which makes a shared
            // org, and a new domain, which makes a full org; DomainValue must be non-null here.
            logger.finest("Provider Admin Code ...");
            String domainType = (String)this.getValue("DomainValue");

            logger.finest("Domain Type = " + domainType);

            if (domainType.equals("selectfromavail")) {
                logger.finest("Domain type inDAConstants = " +
                    DAConstants.AVAILABLE_DOMAIN_NAMES);

                businessOrg.addAttributeValue(
                    DAConstants.AVAILABLE_DOMAIN_NAMES,
                    (String)this.getValue("AvailableDomainsValue"));

                businessOrg.addAttributeValue(
                    DAConstants.BUSINESS_ORG_TYPE,"shared");

                // Updated here for the default-admin step below; the mail block above has already
                // run with the earlier value.
                sharedOrg = true;

            } else {
                sharedOrg = false;

                businessOrg.addAttributeValue(
                    "sunpreferreddomain",
                    (String)this.getValue("NewDomainValue"));

                businessOrg.addAttributeValue(
                    DAConstants.BUSINESS_ORG_TYPE,"full");

                // Aliases are split on commas without trimming, so a.com,b.com adds two
                // associateddomain values, while a.com, b.com keeps the leading space on the
                // second one.
                if (this.getValue("AliasValue") != null) {
                    // must occur only if creating a full org
                    String domainaliasivalue =
                        (String)this.getValue("AliasValue");

                    //tokenize and add
                    String[] domainaliases = domainaliasivalue.split(",");

                    if (null != domainaliases) {
                        for (int j = 0;j < domainaliases.length;j++) {
                            businessOrg.addAttributeValue(
                                "associateddomain",
                                domainaliases[j]);
                        }
                    
					}
                }
            }
        } else {
            // it is a TLA
            businessOrg.addAttributeValue(
                "sunpreferreddomain",
                (String)this.getValue("TLANewDomainValue"));

            // Top-level admins always create a full org with a new preferred domain and optional
            // aliases; sharedOrg is not changed on this path, so it keeps the false value set by
            // loadSummaryPageValues.
            businessOrg.addAttributeValue(
                DAConstants.BUSINESS_ORG_TYPE,"full");

            if (this.getValue("TLAAliasValue") != null) {
                // must occur only if creating a full org
                String domainaliasivalue =
                    (String)this.getValue("TLAAliasValue");

                //tokenize and add
                String[] domainaliases = domainaliasivalue.split(",");

                if (null != domainaliases) {
                    for (int j = 0;j < domainaliases.length;j++) {
                        businessOrg.addAttributeValue(
                            "associateddomain",domainaliases[j]);
                    }
                }
            }
        }

        // organizational rule
        if (this.getValue("PreferredMailHostValue") != null) {
            businessOrg.addAttributeValue(
                "preferredmailhost",
                (String)this.getValue("PreferredMailHostValue"));
        }

        // User Limit
        String userlimit = (String)this.getValue("UserLimitValue");

        // UserLimitValue must be non-null. The notlimited choice stores the entered limit, or -1
        // when none was entered; any other choice stores -1.
        if (userlimit.equals("notlimited")) {
            if (this.getValue("UserLimitSpecifiedValue") != null) {
                businessOrg.addAttributeValue(
                    DAConstants.MAX_USERS,
                    (String)this.getValue("UserLimitSpecifiedValue"));

            } else {
                businessOrg.addAttributeValue(DAConstants.MAX_USERS,"-1");
            }

        } else {

            //Make it as Unlimited i.e -1
            businessOrg.addAttributeValue(DAConstants.MAX_USERS,"-1");
        }

        // Domain Status

        businessOrg.addAttributeValue("inetDomainStatus",
            (String)this.getValue("DomainStatusValue"));

        // Is GAB enabled
        businessOrg.addAttributeValue(DAConstants.ENABLE_GAB,this.enableGAB);

        // mailselected must be non-null; the default-admin settings apply only when it equals
        // true, ignoring case.
        String mailSelected = (String)this.getValue("mailselected");

        if (mailSelected.equalsIgnoreCase("true")) {
            String defaultAdminType =
                (String)this.getValue("DefaultAdminstratorValue");

            // For a shared org, a default admin is created only when defAdminChecked, read from
            // either context through getWizardValue, is true; its password comes from the summary
            // password field.
            if (sharedOrg) {
				System.out.println("* * * * * def admin: "+ (Boolean)this.getValue("defAdminChecked"));
				Boolean defAdminType = (Boolean)getWizardValue("defAdminChecked");
				if ( defAdminType != null && defAdminType.booleanValue() ) {
					businessOrg.setCreateDefaultOUA(true,false);
                	String defAdminPwd = (String)this.getValue(
							"OrgAdminPasswordSummaryValue");
					businessOrg.setDefaultOUAPassword(defAdminPwd);
				} 
            } else if (defaultAdminType != null &&
				defaultAdminType.equals("createoua")) {
                    // default admin on a full organization
                    String addAdminToPostMaster =
                        (String)this.getValue("AddAdminToPostMasterValue");

                    // For a full org with createoua, the second flag of setCreateDefaultOUA
                    // follows the AddAdminToPostMaster choice, which must be non-null.
                    if (addAdminToPostMaster.equals("true")) {
                        businessOrg.setCreateDefaultOUA(true,true);
                    } else {
                        businessOrg.setCreateDefaultOUA(true,false);
                    }
                    String defAdminPwd = (String)this.getValue(
							"OrgAdminPasswordSummaryValue");

                    businessOrg.setDefaultOUAPassword(defAdminPwd);
            } else {
                	// otherwise set the postmaster members
                	String postMasterValue = (String)this.getValue("postmasterValue");
                	// Otherwise the postmaster members come from a semicolon-separated list, so
                	// a;b gives two members; nothing is set when the field is null.
                	if( null != postMasterValue ) {
                    	String[] postMasterList = postMasterValue.split(";");
                    	businessOrg.setPostmasterMember(postMasterList);
                }
            }

        } // If email is selected {default admin}
		   
		addServicePackages( businessOrg );
    }

	/**
	 * Turns the pkgInfos array into a map from package name to count and hands it to the
	 * organization in one call; nothing is added when the array is missing or shorter than one
	 * group.
	 */
	private void addServicePackages( DABusinessOrganization businessOrg ) {
		logger.entering( "[PL] { NewOrganizationWizardPageModel",
						 "addServicePackages()" );

		Object[] allocs = (Object[])(getValue("pkgInfos"));
		if ( allocs == null ) {
			logger.finer( "[PL] allocs == null!!!" );
			return;
		}

		// package infos come in groups of four: name, count, ...
		int n = allocs.length / 4;

		// Integer division drops an incomplete trailing group, so an array of length 7 gives one
		// package.
		if ( n == 0 ) {
			logger.finer( "[PL] allocs.length == 0!!!" );
			return;
		}

		HashMap spMap = new HashMap( n );

		for ( int i = 0; i < n; ++i ) {
			// Only slots 0 and 1 of each group are read. A blank count becomes -1, and a
			// non-numeric one makes new Integer throw NumberFormatException; for gold, 5, x, y,
			// silver, blank, x, y the map is gold=5 and silver=-1. A duplicate name keeps the
			// count from its last group.
			String num = (String) allocs[i * 4 + 1];
			if ( num.equals( "" ) ) {
				num = "-1";
			}
			spMap.put( (String) allocs[ i * 4 ], new Integer( num ) );
		}

		logger.finer( "[PL] pkgs to add: " + spMap  );

		businessOrg.addServicePackages( spMap );

		logger.exiting( "[PL] } NewOrganizationWizardPageModel",
						"addServicePackages()" );
	}

    /**
     * extract domain names string from acl
     * used in setting summary values.
     */
    private String extractDomainNames(String aclString) {
        String val = "";
        int curpos;
        for ( curpos = 0; curpos < aclString.length(); ) {
           int at_pos = aclString.indexOf("@",curpos);

           if ( at_pos == -1 ) {
               break;
           }
           int caret_pos = aclString.indexOf("^",at_pos);
           String dom = 
               aclString.substring( at_pos + 1, caret_pos ); 

		   if ( val.length() == 0 ) {
			   val = dom;
		   }
		   else {
           	   val = val + "\n" + dom;
		   }

           curpos = caret_pos + 1;
        }

        return val;
    }

    /**
     * Load summary table values.
     */
    public void loadSummaryPageValues() {
        // Copies the entered values into the SummaryValue fields of the summary page and hides the
        // mail or calendar sections that were not chosen. It then records the organization name
        // and type on businessOrg and sets sharedOrg, which the next setOrgAttributes run reads.
        logger.finest("Entering loadSummaryPageValues() ");

        logger.finest("Address Boook " + enableGAB);

        this.setValue("OrganizationNameSummaryValue",
            this.getValue("OrganizationNameValue"));

        this.setValue("BusinessCategorySummaryValue",
            this.getValue("BusinessCategoryValue"));

        this.setValue("DescriptionSummaryValue",
            this.getValue("DescriptionValue"));

        this.setValue("PreferredLanguageSummaryValue",
            this.getValue("PreferredLanguageValue"));

        this.setValue("SearchKeyWordSummaryValue",
            this.getValue("SearchKeyWordValue"));

        this.setValue("DomainStatusSummaryValue",
            this.getValue("DomainStatusValue"));

        String userlimit = (String)this.getValue("UserLimitValue");

        logger.finest("User Limit Type = " +
            (String)this.getValue("UserLimitValue"));

        // A null UserLimitValue leaves the summary value unset. notlimited shows the entered
        // number, or a blank when none was entered; any other choice shows the label for
        // neworganization.wizard.userlimit.unlimited from a freshly built bundle.
        if (null != userlimit) {
            if (userlimit.equals("notlimited")) {
                logger.finest("User Limit is limited");
                if (this.getValue("UserLimitSpecifiedValue") != null) {
                    logger.finest("User Limited Valued is " +
                        (String)this.getValue("UserLimitSpecifiedValue"));

                    this.setValue("UserLimitSummaryValue",
                        this.getValue("UserLimitSpecifiedValue"));

                } else {
                    this.setValue("UserLimitSummaryValue","");
                }
            } else {
                String aUserLimitString = DAGUIUtils.getLocalizedLabel(
					getResourceBundle(), 
					"neworganization.wizard.userlimit.unlimited",
					"unlimited");
                this.setValue("UserLimitSummaryValue",aUserLimitString);
            }
        }

        this.setValue("StreetSummaryValue",this.getValue("StreetValue"));

        this.setValue("CitySummaryValue",this.getValue("CityValue"));

        this.setValue("PostalCodeSummaryValue",
            this.getValue("PostalCodeValue"));

        this.setValue("PostalBoxOfficeSummaryValue",
            this.getValue("PostalBoxOfficeValue"));

        this.setValue("StateSummaryValue",this.getValue("StateValue"));

        this.setValue("ZipSummaryValue",this.getValue("ZipValue"));

        this.setValue("TelephoneSummaryValue",
            this.getValue("TelephoneValue"));

        this.setValue("FaxSummaryValue",this.getValue("FaxValue"));

        /*
         * Domains: if an available domain is selected show it, else show
         * the new domain and its aliases
         */
        String domainType = null;

        // This method never calls getRole, so userRole must already be resolved, for example by an
        // earlier load, getSharedDomains or getCurrentRole call.
        if (userRole.equals("cn=Provider Admin Role")) {
            domainType = (String)this.getValue("DomainValue");

            if (domainType != null) {
                if (domainType.equals("selectfromavail")) {
                    this.setValue("DomainSummaryValue",
                        this.getValue("AvailableDomainsValue"));

                    this.setValue("AliasNamesSummaryValue",this.getValue(""));

                } else {
                    this.setValue("DomainSummaryValue",
                        this.getValue("NewDomainValue"));

                    this.setValue("AliasNamesSummaryValue",
                        this.getValue("AliasValue"));
                }
            }
        } else {
            // Top-level admins always use a new domain, so domainType is fixed to newdomain, which
            // also enables the calendar summary below.
            domainType = new String("newdomain");
            this.setValue("DomainSummaryValue",
                this.getValue("TLANewDomainValue"));

            this.setValue("AliasNamesSummaryValue",
                this.getValue("TLAAliasValue"));
        }

        /*
         *  MAIL summary page values
         */
        String mailSelected = (String)this.getValue("mailselected");

        // mailselected must be non-null; when mail was not chosen, the whole mail details section
        // is hidden.
        if (mailSelected.equals("true")) {

            String attachmentQuotaType =
                (String)this.getValue("AttachmentQuotaValue");

            if (attachmentQuotaType != null) {
                if (attachmentQuotaType.equals("quotaspecified")) {
                    this.setValue("AttachmentMailQuotaSummaryValue",
                        this.getValue("attachmentquotaspecified"));

                } else {
                    this.setValue("AttachmentMailQuotaSummaryValue",
                        this.getValue("unlimited"));
                }
            }

            this.setValue("WelcomeMessageSummaryValue",
                this.getValue("WelcomeMessageValue"));

            this.setValue("PreferredMailHostSummaryValue",
                this.getValue("PreferredMailHostValue"));

        } else {
            this.setVisible("summary.mailservicedetails",false);
        }

        String calSelected = (String)getValue("calselected");

        // Calendar details appear only when calendar was chosen and the domain type is newdomain;
        // otherwise the section is hidden. domainType must be non-null whenever calselected is
        // true.
        if (calSelected.equals("true") && domainType.equals("newdomain")) {
            this.setValue("CalendarHostSummaryValue",
                this.getValue("CalendarHostValue"));

			String val = (String)this.getValue("AnonymousLoginValue");
			// Each optional calendar row is shown only when its value is non-empty.
			this.setVisible( "AnonymousLoginSummaryProperty", val != null && val.length() > 0 );
			this.setValue( "AnonymousLoginSummaryValue", val );

			val = (String)this.getValue("DomainNamesTextValue");

            boolean valNz = val != null && val.length() > 0;
			this.setVisible( "DomainNamesSummaryProperty", valNz );
			if ( valNz ) {
				// The separator used when the domain names are stored is turned into newlines for
				// display, so a.com!!SEPARATOR!!b.com shows as two lines.
				String vals = val.replaceAll( "!!SEPARATOR!!", "\n" );
				this.setValue( "DomainNamesSummaryValue", vals );
			}

            val = (String)this.getValue("DomainAccessTextValue");
            valNz = val != null && val.length() > 0;
			this.setVisible( "DomainAccessSummaryProperty", valNz );
			if ( valNz ) {
            	// Only the domain parts of the access string are shown, as picked out by
            	// extractDomainNames.
            	val = extractDomainNames(val);
				this.setValue( "DomainAccessSummaryValue", val );
			}

			val = (String)this.getValue("SessionTimeoutValue");
            valNz = val != null && val.length() > 0;
			// The timeout is shown as entered, before the multiplication by 60 applied in
			// setOrgAttributes.
			this.setVisible( "SessionTimeoutSummaryProperty", valNz );
			if ( valNz )
				this.setValue("SessionTimeoutSummaryValue", val );

        } else {
            this.setVisible("summary.calendarservicedetails",false);
        }

        // A business org is created here if none exists yet; createBusinessOrganization later
        // discards it and builds its own.
        if(null == businessOrg ) {
            businessOrg = new DABusinessOrganization(); 
        }

        businessOrg.setAttributeValues("o",
            (String)this.getValue("OrganizationNameValue"));

            // A provider's selectfromavail choice makes a shared org; every other case, including
            // every top-level admin, makes a full org. The resulting sharedOrg is what the next
            // setOrgAttributes run reads in its mail block.
            if (domainType != null && domainType.equals("selectfromavail")) {
                businessOrg.addAttributeValue(
                    DAConstants.AVAILABLE_DOMAIN_NAMES,
                    (String)this.getValue("AvailableDomainsValue"));

                businessOrg.addAttributeValue(
                    DAConstants.BUSINESS_ORG_TYPE,"shared");

                sharedOrg = true;

            } else {
                businessOrg.addAttributeValue(
                    DAConstants.BUSINESS_ORG_TYPE,"full");

                sharedOrg = false;
            }

        // Set the default admin details also

        String adminUID = businessOrg.getDefaultOUAName();

        // The default admin name and password are copied to the summary only when businessOrg
        // already holds them.
        if (null != adminUID) {
            this.setValue("OrgAdminSummaryValue",adminUID);
        }

        String adminPassword = businessOrg.getDefaultOUAPassword();

        if (null != adminPassword) {
            this.setValue("OrgAdminPasswordSummaryValue",adminPassword);
        }
    }

    /**
     * Sets the value of field enableGAB.
     */
    public void setGlobalAddressBookValue() {
        // Copies EnableGlobalAddressBookValue into enableGAB, which setOrgAttributes writes as the
        // GAB attribute; a null field makes new String throw NullPointerException.
        logger.finest("Entering setGlobalAddressBookValue()");

        enableGAB = new String((String)this.getValue(
                "EnableGlobalAddressBookValue"));

        logger.finest("enableGAB = " + enableGAB);
    }

    /**
     * Get the roles of this admin.
     */
    private void getRole() {
        // Scans the connection's roles. A top-level admin role sets that role and stops the scan,
        // while a provider admin role is recorded and the scan continues, so a list of provider
        // then top-level ends as top-level. Without a connection, without roles, or without a
        // matching role, userRole stays unchanged.
        logger.finest("Entering getRole() ....");

        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
        }

        if (conn == null) {
            logger.finest("Failed to get DAConnection!!");
            return;
        }

        DARole[] roles = conn.getRoles();

        if (null == roles) {
            logger.finest("No Roles returned");
            return;
        }

        for (int i = 0;i < roles.length;i++) {
            if (roles[i].isTopLevelAdmin()) {
                userRole = "cn=Top-level Admin Role";
                logger.finest("User is Top Level Admin");
                return;
            }
            if (roles[i].isProviderAdmin()) {
                userRole = "cn=Provider Admin Role";
                logger.finest("User is Provider Admin");

            }
        }
    }

	/**
	 * Shared by all instances and writes to the da.organizations logger.
	 */
	private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Cached by whichever method first needs it, taken from the current principal.
     */
    private DAConnection conn = null;
    /**
     * Looked up from the principal only on the provider admin paths, then cached.
     */
    private DAProviderOrganization providerOrg = null;

    /**
     * Built by loadSummaryPageValues for the summary, then reset and rebuilt by
     * createBusinessOrganization before setOrgAttributes fills it.
     */
    private DABusinessOrganization businessOrg = null;

    /**
     * Fetched once for top-level admins and reused by the load, create and domain methods.
     */
    private DABusinessOrganization tlaOrg = null;

    /**
     * Holds one of the two role strings set by getRole, or null until resolved; callers compare it
     * with equals, so it must be resolved first.
     */
    private  String userRole = null;

    /**
     * Stays the string false until setGlobalAddressBookValue runs.
     */
    private String enableGAB = new String("false");
}
