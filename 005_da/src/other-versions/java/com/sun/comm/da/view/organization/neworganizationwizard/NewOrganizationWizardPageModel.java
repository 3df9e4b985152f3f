/*
 * Backs a multi-page wizard that creates a business organization: it keeps form values in a
 * separate wizard context beside the default one, lists the service packages an admin may assign,
 * fills the summary page, and finally builds and submits a DABusinessOrganization. The logged-in
 * user's role is resolved lazily by getRole from the connection's roles, and it picks the path. A
 * top-level admin works through the organization fetched with an empty name and searches packages
 * on the whole connection. A provider admin works through the principal's provider organization.
 * The connection, role and organizations are cached in fields after first use.
 * loadSummaryPageValues sets sharedOrg, which setOrgAttributes reads before its provider branch
 * may change it, so the summary must be loaded before createBusinessOrganization for that flag to
 * match the wizard's choice.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Jato Model component backing the new organization wizard.
 * 
 * 
 */
public class NewOrganizationWizardPageModel extends SecuredPropertySheetModel {
    /**
     * Name of the extra context registered in the constructor; wizard values live there apart from
     * the "DEFAULT" context, and the select and clear methods below switch between the two.
     */
    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

    public static final String CLASS_NAME = "NewOrganizationWizardPageModel";

    // Fields
    public static final String FIELD_ORGANIZATION_NAME = "organizationname";

    public static final String FIELD_ORGANIZATION_BUSINESS_CATEGORY = "businesscategory";

    public static final String FIELD_ORGANIZATION_DESCRIPTION = "description";

    public static final String FIELD_ORGANIZATION_PREFERRED_LANGUAGE = "preferredlanguage";

    public static final String FIELD_ORGANIZATION_SELECT_KEYWORDS = "selectkeywords";

    public static final String FIELD_ORGANIZATION_DOMAIN_STATUS = "domainstatus";

    public static final String FIELD_ORGANIZATION_USER_LIMIT = "userlimit";

    public static final String FIELD_ORGANIZATION_GLOBAL_ADDRESS_BOOK = "globaladdressbook";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_COUNT = "spselectedcount";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_PREFIX = "spselected-";

    public static final String FIELD_ORGANIZATION_SP_SELECTED_QUANT_PREFIX = "spselectedquant-";

    /**
     * A filter equal to this string (after trimming, in the provider path) is treated as "match
     * every package" rather than being turned into a search pattern.
     */
    public static final String WILDCARD_SERACH_FILTER = "*";

    /**
     * True means the organization shares an existing domain. It starts true, is rewritten by
     * loadSummaryPageValues and by the provider branch of setOrgAttributes, and decides whether
     * mail-domain attributes are written and which default-admin branch runs.
     */
    private boolean sharedOrg = true;

    /**
     * This constructor is provided for convenience.
     */
    public NewOrganizationWizardPageModel() {
        // Delegates with a null name, so the model still gets the wizard context and the XML field
        // definitions.
        this(null);
    }

    /**
     * Sets up access to the new organization XML model file.
     * 
     * @param name
     *            A name identifying this model.
     */
    public NewOrganizationWizardPageModel(String name) {
        // The field definitions come from an XML file resolved against the servlet context of the
        // current request, so this constructor can only run while a request context is active.
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/organizations/newOrganization.xml");
        setName(name);
        addContext(WIZARD_CONTEXT);
        setUseDefaultValues(false);
    }

    /**
     * Makes later getValue and setValue calls use the wizard context; if the selection fails, the
     * exception is swallowed and the current context stays in effect.
     */
    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Switches back to the context named "DEFAULT"; a failure is swallowed, leaving the current
     * context selected.
     */
    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Removes the values in the wizard context.
     */
    public void clearWizardData() {
        // Only the wizard context is cleared; the default context keeps its values.
        try {
            selectContext(WIZARD_CONTEXT);
            clear();
        } catch (InvalidContextException e) {
        }
        // Runs even when clearing failed, so callers always end up on the default context rather
        // than the wizard one.
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Retrieves a value from the wizard context if it is not null, otherwise it
     * retrieves it from the default context.
     * 
     * @param fieldName
     *            the name of the field
     * @return value of the field
     */
    public Object getWizardValue(String fieldName) {
        // Remembers the caller's context so it can be restored at the end; the lookup itself
        // switches contexts twice.
        String cntxt = getCurrentContextName();
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }
        // Reads from the wizard context first. For example, if the wizard holds null for
        // "defAdminChecked" and the default context holds TRUE, the fallback below returns TRUE.
        Object obj = getValue(fieldName);
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }

        // The fallback runs only on null, so a non-null wizard value, even an empty string, hides
        // the default-context value.
        if (obj == null) {
            obj = getValue(fieldName);
        }

        try {
            // Restores whatever context was active on entry, so a caller's later getValue reads
            // the same context as before this lookup.
            selectContext(cntxt);
        } catch (InvalidContextException e) {
        }
        return obj;
    }

    /**
     * Routine to debug the requests values
     * 
     */
    public void dumpRecordValues() {
        // Walks every row, moving the row index so that getValue reads that row, and logs each key
        // with its value.
        logger.entering(CLASS_NAME, "dumpRecordValues()");
        Map m = null;
        int totalRows = getNumRows();
        logger.info("Total Number of records: " + totalRows);
        for (int rowCount = 0; rowCount < totalRows; rowCount++) {
            setRowIndex(rowCount);
            m = getValueMap(rowCount);
            if (m != null) {
                if (m.isEmpty()) {
                    logger.info("Map is empty for row: " + rowCount);
                } else {
                    Set keys = m.keySet();
                    // Keys are cast to String one by one by getStringArray, so a non-String key
                    // would raise a ClassCastException here.
                    String[] s = getStringArray(keys.toArray());
                    if (s != null && s.length > 0) {
                        logger.info("Key-Value Pairs for record: " + rowCount);
                        for (int l = 0; l < s.length; l++) {
                            logger.info("Key: " + s[l] + " Value: "
                                    + getValue(s[l]));
                        }
                    }
                }
            } else {
                logger.info("No Value map present for the row: " + rowCount);
            }
        }
        logger.exiting(CLASS_NAME, "dumpRecordValues()");
    }

    /**
     * Casts each element to String into a new array of the same length; a null input gives null,
     * and an empty input gives an empty array.
     */
    public static String[] getStringArray(Object[] objVals) {
        if (null == objVals) {
            return (String[]) null;
        }
        String[] strVals = new String[objVals.length];
        for (int i = 0; i < objVals.length; i++) {
            strVals[i] = (String) objVals[i];
        }
        return strVals;
    }

    /**
     * Loads Service Packages for the given action table context.
     * 
     */
    public DAServicePackage[] loadServicePackages(String context) {
        // Resolves the connection, role and provider organization lazily, hands top-level admins
        // to loadTLAServicePackages, and for provider admins turns the search attribute and filter
        // fields into a provider-organization query. Every failure path returns null.
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
        }
        if (conn == null) {
            logger.finest("Failed to get DAConnection!!");
            return null;
        }

        // getRole leaves userRole unchanged when it finds no connection or no roles, and the
        // comparison below expects it to be set by then.
        if (null == userRole) {
            getRole();
        }

        // Top-level admins are sent off before the provider organization is looked up, so the
        // context checks further down never run for them.
        if (userRole.equals("cn=Top-level Admin Role")) {
            return loadTLAServicePackages(context);
        }

        // The provider organization is fetched once and cached in the field; an exception while
        // fetching it logs and returns null.
        if (providerOrg == null) {
            try {
                providerOrg = DAPrincipal.getPrincipal()
                        .getProviderOrganization();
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

        // Only "SPListActionTable" yields packages here; the selected and view tables, and any
        // other context name, get null.
        if (context.equals("SPSelectedListActionTable")
                || context.equals("SPViewListActionTable")) {
            return null;
        }

        if (!context.equals("SPListActionTable")) {
            return null;
        }

        try {
            logger.finest("Getting SP List ...");
            // The search attribute and the filter text are read from the currently selected
            // context.
            String attribute = (String) getValue("SPSearchByValue");
            String filter = (String) getValue("SPSearchFilterValue");
            logger.finest("Attribute = " + attribute);
            logger.finest("filter String = " + filter);

            // If either search field is missing, every package of the provider organization is
            // requested with the "*" query.
            if (null == attribute || null == filter) {
                String query = "*";
                DAServicePackage[] splist = providerOrg.getServicePackages(
                        query, null);
                if (null == splist) {
                    logger.finest("SPList is  NULL!!");
                    return null;
                }
                return splist;
            } else if (filter.trim().equals(WILDCARD_SERACH_FILTER)) {
                return providerOrg.getServicePackages(WILDCARD_SERACH_FILTER,
                        null);
            } else {
                // For a name search, the user's glob is turned into a pattern: each "*" token
                // becomes ".*" and other text is copied as is, so "sales*" becomes "sales.*" and
                // "*a*b" becomes ".*a.*b".
                if (attribute.equals("name")) {
                    DASpSearch searchCritera = new DASpSearch();
                    // Filter is already known to be non-null and not a trimmed "*" here, so in
                    // practice only a blank filter, such as "" or "  ", falls to the ".*" branch.
                    if (null != filter && !filter.trim().equals("")
                        && !WILDCARD_SERACH_FILTER.equals(filter)) {
                        StringBuffer sb = new StringBuffer();
                        // The tokenizer returns the "*" delimiters as tokens too, which is what
                        // lets the loop replace each one.
                        StringTokenizer st = new StringTokenizer(filter, "*",
                            true);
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
                    } else {
                        searchCritera.setName(".*");
                    }

                    DAServicePackage[] splist = providerOrg
                        .getServicePackages(searchCritera);
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                } else {
                    // a leading '<' or '>' in the filter selects the comparison operator
                    int operator = 1;
                    if (filter.charAt(0) == '<') {
                        operator = 4;
                        filter = filter.substring(1);
                    } else if (filter.charAt(0) == '>') {
                        operator = 2;
                        filter = filter.substring(1);
                    }

                    // The attachment-size search is compared against the "mailmsgmaxblocks"
                    // attribute, and the helper is given 0 as its fallback when the text does not
                    // parse.
                    if (attribute.equals("attachsizelimit")) {
                        int val = AssignSrvPkgsToUsersModel
                                .parseIntegerAndIgnoreAnyException(filter, 0);

                        DASpSearch searchCritera = new DASpSearch();
                        searchCritera.compareIntValue("mailmsgmaxblocks",
                                operator, val);

                        DAServicePackage[] splist = providerOrg
                                .getServicePackages(searchCritera);
                        if (null == splist) {
                            logger.finest("SPList is  NULL!!");
                            return null;
                        }
                        return splist;
                    } else if (attribute.equals("mailquota")) {
                        // convert to bytes.
                        int val = AssignSrvPkgsToUsersModel
                                .parseIntegerAndIgnoreAnyException(filter, 0);

                        DASpSearch searchCritera = new DASpSearch();

                        // The entered quota is passed through DAGUIUtils.convertToBytes before the
                        // comparison, so the stored byte value, not the typed number, is what the
                        // search compares against.
                        int b_val = DAGUIUtils.convertToBytes(val);

                        searchCritera.compareIntValue("mailquota",
                                operator, b_val);

                        DAServicePackage[] splist = providerOrg
                                .getServicePackages(searchCritera);
                        if (null == splist) {
                            logger.finest("SPList is  NULL!!");
                            return null;
                        }
                        return splist;
                    } else {
                        // Any other attribute name ignores the filter and lists every package with
                        // the "*" query.
                        String query = "*";
                        DAServicePackage[] splist = providerOrg
                                .getServicePackages(query, null);
                        if (null != splist) {
                            return splist;
                        } else {
                            logger.finest("SPList is  NULL!!");
                            return null;
                        }

                    }
                }
            }
        } catch (Exception e1) {
            logger.finest("Exception in loadServicePackages() while fetching SPs");
            e1.printStackTrace();
            return null;
        }

    }

    /**
     * Gets the Current Role for the logged in user
     * 
     */
    public String getCurrentRole() {
        // Resolves the role on first use; the result is null if getRole found no connection or no
        // matching role.
        if (null == userRole) {
            getRole();
        }
        return userRole;
    }

    /**
     * Loads Service Packages for a Top-level Admin.
     * 
     */
    public DAServicePackage[] loadTLAServicePackages(String context) {
        // Top-level admin variant: the organization fetched with an empty name only acts as a
        // gate, while the package queries go to the principal's connection. There is no wildcard
        // shortcut and no "<" or ">" prefix handling here, and numeric searches always use
        // operator 8.
        logger.finest("Entering loadTLAServicePackages ...");
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
        }
        if (conn == null) {
            logger.finest("Failed to get DAConnection!!");
            return null;
        }
        // The organization is fetched once and cached; because tlaOrg is null on entry, an
        // exception during the fetch always reaches the null return in the catch.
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
        // Only the list table is served; every other context falls through to the final null.
        if (context.equals("SPListActionTable")) {
            try {
                logger.finest("Getting SP List ...");
                String attribute = (String) getValue("SPSearchByValue");
                String filter = (String) getValue("SPSearchFilterValue");

                logger.finest("Attribute = " + attribute);
                logger.finest("filter String = " + filter);

                // With either search field missing, all service packages on the connection are
                // returned unfiltered.
                if (null == attribute || null == filter) {
                    DAServicePackage[] splist = DAPrincipal.getPrincipal()
                            .getDAConnection().getAllServicePackages();
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                } else if (attribute.equals("name")) {
                    DASpSearch searchCritera = new DASpSearch();

                    StringBuffer sb = new StringBuffer();
                    StringTokenizer st = new StringTokenizer(filter, "*", true);
                    String token = null;
                    while (st.hasMoreTokens()) {
                        token = st.nextToken();
                        if (token.equals("*")) {
                            sb.append(".*");
                        } else {
                            sb.append(token);
                        }
                    }
                    // The glob-derived pattern is set first; a non-blank filter other than "*"
                    // then also adds the raw filter text as a contains condition, while a blank or
                    // "*" filter replaces the name with ".*".
                    searchCritera.setName(sb.toString());

                    if (null != filter && !filter.trim().equals("")
                        && !WILDCARD_SERACH_FILTER.equals(filter)) {
                        searchCritera.setNameContains(filter);
                    } else {
                        searchCritera.setName(".*");
                    }

                    DAServicePackage[] splist = DAPrincipal.getPrincipal()
                            .getDAConnection().getAllServicePackages(
                                    searchCritera);
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                } else if (attribute.equals("attachsizelimit")) {
                    // The filter is parsed whole, since this path strips no "<" or ">" prefix,
                    // with 0 given as the fallback value.
                    int val = AssignSrvPkgsToUsersModel
                            .parseIntegerAndIgnoreAnyException(filter, 0);

                    DASpSearch searchCritera = new DASpSearch();

                    // This path compares "mailclientattachmentquota", unlike the provider path,
                    // and always uses operator 8.
                    searchCritera.compareIntValue("mailclientattachmentquota", 8,
                            val);

                    DAServicePackage[] splist = DAPrincipal.getPrincipal()
                            .getDAConnection().getAllServicePackages(
                                    searchCritera);
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                } else if (attribute.equals("mailquota")) {
                    // convert to bytes.

                    int val = AssignSrvPkgsToUsersModel
                            .parseIntegerAndIgnoreAnyException(filter, 0);

                    DASpSearch searchCritera = new DASpSearch();

                    // As in the provider path, the typed number goes through convertToBytes before
                    // being compared with operator 8.
                    int b_val = DAGUIUtils.convertToBytes(val);

                    searchCritera.compareIntValue("mailquota", 8, b_val);

                    DAServicePackage[] splist = DAPrincipal.getPrincipal()
                            .getDAConnection().getAllServicePackages(
                                    searchCritera);
                    if (null == splist) {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                    return splist;
                } else {
                    // Unrecognized attributes return every package on the connection.
                    DAServicePackage[] splist = DAPrincipal.getPrincipal()
                            .getDAConnection().getAllServicePackages();
                    if (null != splist) {
                        return splist;
                    } else {
                        logger.finest("SPList is  NULL!!");
                        return null;
                    }
                }
            } catch (Exception e1) {
                logger.finest("Exception in loadTLAServicePackages() while fetching SPs");
                e1.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Create the New Organization
     * 
     * Sets an error code which is accessible from the summary page model:
     * 0 implies no errors, 1 implies error
     * 
     * @return: returns true if org is successfully created. Else false
     */
    public boolean createBusinessOrganization() {
        // Builds a fresh organization from the wizard values and creates it under the top-level or
        // provider organization. It sets "ErrorCode" to "0" first and to "1" with an "ErrorMsg" on
        // failure, for the summary page to show. A role matching neither branch creates nothing
        // and still returns true.
        logger.finest("Entering createBusinessOrganization() ...");

        // Drops any organization built by loadSummaryPageValues, so the null checks below always
        // build a new one.
        businessOrg = null;

        setValue("ErrorCode", "0");

        // The connection check runs only when no connection is cached; a failed lookup reports
        // through the error fields and returns false.
        if (conn == null) {
            conn = DAPrincipal.getPrincipal().getDAConnection();
            if (null == conn) {
                logger.finest("Conn is NULL!!");
                setValue("ErrorCode", "1");
                setValue("ErrorMsg", "Unable to connect to server");
                return false;
            }
        }
        try {
            if (null == userRole) {
                getRole();
            }

            if (userRole.equals("cn=Top-level Admin Role")) {
                // The top-level organization is looked up by an empty name and cached for later
                // calls.
                if (tlaOrg == null) {
                    tlaOrg = conn
                            .getBusinessOrganization("");
                }
                if (null == tlaOrg) {
                    setValue("ErrorCode", "1");
                    setValue("ErrorMsg", "Unable to get TLA Organization");
                    return false;
                }
                logger.finest("Got TLA Org");
                if (null == businessOrg) {
                    businessOrg = new DABusinessOrganization();
                }
                // Set the attributes
                setOrgAttributes(businessOrg);

                logger.finest("Creating Business Org ...");
                tlaOrg.createBusinessOrganization(businessOrg);
            } else if (userRole.equals("cn=Provider Admin Role")) {
                // The provider organization is cached after the first lookup and is not
                // null-checked; a failure there is caught below and reported with the exception
                // message.
                if (providerOrg == null) {
                    providerOrg = DAPrincipal.getPrincipal()
                            .getProviderOrganization();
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
            logger.finest("Exception in createBusinessOrganization()");
            logger.finest(e1.getMessage());
            e1.printStackTrace();
            setValue("ErrorCode", "1");
            setValue("ErrorMsg", e1.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns a list of shared domains.
     */
    public String[] getSharedDomains() {
        // A missing connection is only logged; the calls that follow then throw, and the catch
        // returns null.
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
            // The assignable domains are read from the "sunassignabledomains" attribute of
            // whichever organization matches the role; any other role leaves the array null.
            if (userRole.equals("cn=Top-level Admin Role")) {
                if (tlaOrg == null) {
                    tlaOrg = conn
                            .getBusinessOrganization("");
                }
                if (null == tlaOrg) {
                    return null;
                }
                logger.finest("Got TLA Org");
                availableDomains = tlaOrg
                        .getAttributeValues("sunassignabledomains");
            } else if (userRole.equals("cn=Provider Admin Role")) {
                if (providerOrg == null) {
                    providerOrg = DAPrincipal.getPrincipal()
                            .getProviderOrganization();
                }
                logger.finest("Got provider org ... ");
                availableDomains = providerOrg
                        .getAttributeValues("sunassignabledomains");
            }

            // The array is returned exactly as the organization gave it, after each entry is
            // logged with its position.
            if (null != availableDomains) {
                logger.finest("Printing Available Domains ...");
                for (int j = 0; j < availableDomains.length; j++) {
                    logger.finest("Domain # " + j + " = "
                            + availableDomains[j]);
                }
                return availableDomains;
            } else {
                logger.finest("Available Domains is NULL !!");
                return null;
            }
        } catch (Exception e1) {
            logger.finest("Exception in getSharedDomains()");
            logger.finest(e1.getMessage());
            e1.printStackTrace();
            return null;
        }

    }

    /**
     * Copies wizard values from the current context onto the organization. The name is always
     * added, optional fields only when non-null, and mail-domain settings only for a non-shared
     * organization. It ends with the domain, user limit, address book, default admin and service
     * packages.
     */
    private void setOrgAttributes(DABusinessOrganization businessOrg) {
        // Set Organization Name
        businessOrg.addAttributeValue("o", (String) getValue("OrganizationNameValue"));

        if (getValue("BusinessCategoryValue") != null) {
            businessOrg.addAttributeValue("businesscategory", (String) getValue("BusinessCategoryValue"));
        }

        if (getValue("DescriptionValue") != null) {
            businessOrg.addAttributeValue("description", (String) getValue("DescriptionValue"));
        }

        if (getValue("PreferredLanguageValue") != null) {
            businessOrg.addAttributeValue("preferredlanguage", (String) getValue("PreferredLanguageValue"));
        }

        if (getValue("SearchKeyWordValue") != null) {
            businessOrg.addAttributeValue("searchguide", (String) getValue("SearchKeyWordValue"));
        }

        if (getValue("StreetValue") != null) {
            businessOrg.addAttributeValue("street", (String) getValue("StreetValue"));
        }

        if (getValue("CityValue") != null) {
            businessOrg.addAttributeValue("l", (String) getValue("CityValue"));
        }

        if (getValue("PostalCodeValue") != null) {
            businessOrg.addAttributeValue("postalcode", (String) getValue("PostalCodeValue"));
        }

        if (getValue("PostalBoxOfficeValue") != null) {
            businessOrg.addAttributeValue("postofficebox", (String) getValue("PostalBoxOfficeValue"));
        }

        if (getValue("StateValue") != null) {
            businessOrg.addAttributeValue("st", (String) getValue("StateValue"));
        }

        if (getValue("TelephoneValue") != null) {
            businessOrg.addAttributeValue("telephonenumber", (String) getValue("TelephoneValue"));
        }

        if (getValue("FaxValue") != null) {
            businessOrg.addAttributeValue("facsimiletelephonenumber",
                    (String) getValue("FaxValue"));
        }

        // sharedOrg is read here before the provider branch below may change it, so this test sees
        // the value left by loadSummaryPageValues, or the initial true.
        if (sharedOrg == false) {

            if (getValue("WelcomeMessageValue") != null) {
                businessOrg.addAttributeValue("maildomainwelcomemessage",
                        (String) getValue("WelcomeMessageValue"));
            }

            String domainDiskQuotaType = (String) getValue("DomainDiskQuotaValue");

            // The "userspecfied" choice writes the typed quota only when one is present, while
            // "systemdefault" and "unlimited" both write "-1"; any other choice writes nothing.
            if (domainDiskQuotaType != null) {
                if (domainDiskQuotaType.equals("userspecfied")) {
                    if (getValue("UserSpecfiedDomainDiskQuotaValue") != null) {
                        businessOrg.addAttributeValue("maildomaindiskquota",
                                (String) getValue("UserSpecfiedDomainDiskQuotaValue"));
                    }
                } else if (domainDiskQuotaType.equals("systemdefault")) {
                    businessOrg.addAttributeValue("maildomaindiskquota", "-1");
                } else if (domainDiskQuotaType.equals("unlimited")) {
                    businessOrg.addAttributeValue("maildomaindiskquota", "-1");
                }
            }

            String attachmentQuotaType = (String) getValue("AttachmentQuotaValue");
            // "quotaspecified" with a value writes that value; with no value, or with any other
            // choice, "-1" is written. A missing choice writes nothing.
            if (attachmentQuotaType != null) {
                if (attachmentQuotaType
                        .equals("quotaspecified")) {
                    if (getValue("attachmentquotaspecified") != null) {
                        businessOrg.addAttributeValue("mailclientattachmentquota",(String) getValue("attachmentquotaspecified"));
                    } else {
                        businessOrg.addAttributeValue("mailclientattachmentquota", "-1");
                    }
                } else {
                    businessOrg.addAttributeValue("mailclientattachmentquota", "-1");
                }
            }
            businessOrg.addAttributeValue("maildomainstatus", (String) getValue("MailServiceStatusValue"));

        }

        // For provider admins, "DomainValue" must be set, since equals is called on it. Choosing
        // "selectfromavail" makes a shared organization on an existing domain; anything else makes
        // a full organization with a new preferred domain.
        if (userRole.equals("cn=Provider Admin Role")) {
            logger.finest("Provider Admin Code ...");
            String domainType = (String) getValue("DomainValue");
            logger.finest("Domain Type = " + domainType);

            if (domainType.equals("selectfromavail")) {
                logger.finest("Domain type inDAConstants = "
                        + DAConstants.AVAILABLE_DOMAIN_NAMES);
                businessOrg.addAttributeValue(
                        DAConstants.AVAILABLE_DOMAIN_NAMES, (String) getValue("AvailableDomainsValue"));
                businessOrg.addAttributeValue(
                        DAConstants.BUSINESS_ORG_TYPE, "shared");
                sharedOrg = true;
            } else {
                sharedOrg = false;
                businessOrg.addAttributeValue("sunpreferreddomain", (String) getValue("NewDomainValue"));
                businessOrg.addAttributeValue(
                        DAConstants.BUSINESS_ORG_TYPE, "full");
                if (getValue("AliasValue") != null) {
                    String domainaliasivalue = (String) getValue("AliasValue");
                    // Aliases are split on commas without trimming, so "a.com,b.com" adds two
                    // associated domains and "a.com, b.com" keeps the leading space on the second.
                    String[] domainaliases = domainaliasivalue.split(",");
                    if (null != domainaliases) {
                        for (int j = 0; j < domainaliases.length; j++) {
                            businessOrg.addAttributeValue(
                                    "associateddomain", domainaliases[j]);
                        }
                    }
                }
            }
        } else {
            // Any role other than provider admin always gets a full organization named by the
            // top-level fields, with aliases split on commas in the same way.
            businessOrg.addAttributeValue("sunpreferreddomain", (String) getValue("TLANewDomainValue"));
            businessOrg.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE,"full");
            if (getValue("TLAAliasValue") != null) {
                String domainaliasivalue = (String) getValue("TLAAliasValue");
                String[] domainaliases = domainaliasivalue.split(",");
                if (null != domainaliases) {
                    for (int j = 0; j < domainaliases.length; j++) {
                        businessOrg.addAttributeValue("associateddomain", domainaliases[j]);
                    }
                }
            }
        }
        if (getValue("PreferredMailHostValue") != null) {
            businessOrg.addAttributeValue("preferredmailhost",
                    (String) getValue("PreferredMailHostValue"));
        }

        // "UserLimitValue" must be non-null. When it equals "notlimited", the specified count is
        // written if present (for example "50") and "-1" otherwise; every other choice writes
        // "-1".
        String userlimit = (String) getValue("UserLimitValue");
        if (userlimit.equals("notlimited")) {
            if (getValue("UserLimitSpecifiedValue") != null) {
                businessOrg.addAttributeValue(DAConstants.MAX_USERS,(String) getValue("UserLimitSpecifiedValue"));
            } else {
                businessOrg.addAttributeValue(DAConstants.MAX_USERS, "-1");
            }
        } else {
            // Not Limited
            businessOrg.addAttributeValue(DAConstants.MAX_USERS, "-1");
        }
        businessOrg.addAttributeValue("inetDomainStatus", (String) getValue("DomainStatusValue"));
        // enableGAB holds "false" unless setGlobalAddressBookValue ran earlier and copied the
        // form's choice.
        businessOrg.addAttributeValue(DAConstants.ENABLE_GAB, enableGAB);

        // default Admin
        String defaultAdminType = (String) getValue("DefaultAdminstratorValue");
        if (sharedOrg == true) {

            System.out.println("* * * * * def admin: " +
                (Boolean)getValue("defAdminChecked"));
            // The checkbox is read through getWizardValue, wizard context first and then default,
            // and is unboxed, so the value must be present in one of them. The println above reads
            // only the current context and may show a different value.
            if ((Boolean)getWizardValue("defAdminChecked")) {
                businessOrg.setCreateDefaultOUA(true, false);
                String defAdminPwd = (String) getValue("OrgAdminPasswordSummaryValue");
                businessOrg.setDefaultOUAPassword(defAdminPwd);
            }

        } else {
            // With "createoua", the second flag follows whether "AddAdminToPostMasterValue" is the
            // string "true", so that value must be non-null. Otherwise the postmaster members come
            // from a semicolon list, where "a;b" gives two members.
            if (defaultAdminType.equals("createoua")) {
                String addAdminToPostMaster = (String) getValue("AddAdminToPostMasterValue");
                if (addAdminToPostMaster.equals("true")) {
                    businessOrg.setCreateDefaultOUA(true, true);
                } else {
                    businessOrg.setCreateDefaultOUA(true, false);
                }

                String defAdminPwd = (String) getValue("OrgAdminPasswordSummaryValue");
                businessOrg.setDefaultOUAPassword(defAdminPwd);
            } else {
                String postMasterValue = (String) getValue("postmasterValue");
                if (null != postMasterValue) {
                    String[] postMasterList = postMasterValue.split(";");
                    businessOrg.setPostmasterMember(postMasterList);
                }
            }
        }
        

        // Service packages are attached last, after every attribute is set.
        addServicePackages(businessOrg);
    }

    /**
     * Reads "pkgInfos" as a flat array in groups of four: element 0 is the package name and
     * element 1 its count as a numeric string. For eight elements n is 2, and a leftover partial
     * group (seven elements give n = 1) is ignored.
     */
    private void addServicePackages(
        DABusinessOrganization businessOrg) {
        logger.entering("[PL] { " + CLASS_NAME, "addServicePackages()");
        Object[] allocs = (Object[]) getValue("pkgInfos");
        if (allocs == null) {
            logger.finer("[PL] allocs == null!!!");
            return;
        }

        int n = allocs.length / 4;
        if (n == 0) {
            logger.finer("[PL] allocs.length == 0!!!");
            return;
        }

        HashMap spMap = new HashMap(n);
        for (int i = 0; i < n; i++) {
            businessOrg.addAttributeValue(DAConstants.AVAILABLE_SERVICES, (String)allocs[i*4]);
            // A non-numeric count throws NumberFormatException, which createBusinessOrganization
            // reports as an error. A repeated name adds the attribute twice, but the map keeps
            // only the last count.
            spMap.put((String)allocs[i*4], new Integer((String)allocs[i*4+1]));
        } 

        logger.finer("[PL] pkgs to add: " + spMap);
        businessOrg.addServicePackages(spMap);

        logger.exiting("[PL] } " + CLASS_NAME, "addServicePackages()");
    }

    /**
     * Load the Summary Page Values.
     * 
     */
    public void loadSummaryPageValues() {
        // Copies each entered value into its matching summary field, derives display text for the
        // user limit, domain and attachment quota, and sets sharedOrg and the default admin name
        // and password on a working organization object.
        logger.finest("Entering loadSummaryPageValues() ");
        logger.finest("Address Boook " + enableGAB);
        setValue("OrganizationNameSummaryValue", getValue("OrganizationNameValue"));
        setValue("BusinessCategorySummaryValue", getValue("BusinessCategoryValue"));
        setValue("DescriptionSummaryValue", getValue("DescriptionValue"));
        setValue("PreferredLanguageSummaryValue", getValue("PreferredLanguageValue"));
        setValue("SearchKeyWordSummaryValue", getValue("SearchKeyWordValue"));
        setValue("DomainStatusSummaryValue", getValue("DomainStatusValue"));

        String userlimit = (String) getValue("UserLimitValue");
        logger.finest("User Limit Type = " + (String) getValue("UserLimitValue"));
        // A null limit type leaves the summary field untouched. "notlimited" shows the specified
        // count, or "" if none was entered, and every other choice shows "UnLimited".
        if (null != userlimit) {
            if (userlimit.equals("notlimited")) {
                logger.finest("User Limit is limited");
                if (getValue("UserLimitSpecifiedValue") != null) {
                    logger.finest("User Limited Valued is "
                            + (String) getValue("UserLimitSpecifiedValue"));
                    setValue("UserLimitSummaryValue", getValue("UserLimitSpecifiedValue"));
                } else {
                    setValue("UserLimitSummaryValue", "");
                }
            } else {
                // Not Limited
                setValue("UserLimitSummaryValue", "UnLimited");
            }
        }

        setValue("StreetSummaryValue", getValue("StreetValue"));
        setValue("CitySummaryValue", getValue("CityValue"));
        setValue("PostalCodeSummaryValue", getValue("PostalCodeValue"));
        setValue("PostalBoxOfficeSummaryValue", getValue("PostalBoxOfficeValue"));
        setValue("StateSummaryValue", getValue("StateValue"));
        setValue("ZipSummaryValue", getValue("ZipValue"));
        setValue("TelephoneSummaryValue", getValue("TelephoneValue"));
        setValue("FaxSummaryValue", getValue("FaxValue"));

        String domainType = null;
        // userRole is read without calling getRole, so an earlier call such as loadServicePackages
        // or getCurrentRole must already have resolved it.
        if (userRole.equals("cn=Provider Admin Role")) {
            domainType = (String) getValue("DomainValue");
            if (domainType != null) {
                if (domainType.equals("selectfromavail")) {
                    setValue("DomainSummaryValue", getValue("AvailableDomainsValue"));
                    setValue("AliasNamesSummaryValue", getValue(""));
                } else {
                    setValue("DomainSummaryValue", getValue("NewDomainValue"));
                    setValue("AliasNamesSummaryValue", getValue("AliasValue"));
                }
            }
        } else {
            // Non-provider roles always count as a new domain, so the later test always marks
            // their organization as full.
            domainType = new String("newdomain");
            setValue("DomainSummaryValue", getValue("TLANewDomainValue"));
            setValue("AliasNamesSummaryValue", getValue("TLAAliasValue"));
        }


        String attachmentQuotaType = (String) getValue("AttachmentQuotaValue");
        if (attachmentQuotaType != null) {
            if (attachmentQuotaType
                    .equals("quotaspecified")) {
                setValue("AttachmentMailQuotaSummaryValue",getValue("attachmentquotaspecified"));
            } else {
                setValue("AttachmentMailQuotaSummaryValue",getValue("unlimited"));
            }
        }

        setValue("WelcomeMessageSummaryValue",
                getValue("WelcomeMessageValue"));
        setValue("PreferredMailHostSummaryValue",
                getValue("PreferredMailHostValue"));

        // Reuses the organization object if one exists, adding only the name and type, enough to
        // set sharedOrg and to read the default admin name and password for display.
        if (null == businessOrg) {
            businessOrg = new DABusinessOrganization();
        }
        businessOrg.addAttributeValue("o", (String) getValue("OrganizationNameValue"));

        if ((domainType != null) && domainType.equals("selectfromavail")) {
            businessOrg.addAttributeValue(DAConstants.AVAILABLE_DOMAIN_NAMES, (String) getValue("AvailableDomainsValue"));
            businessOrg.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE,"shared");
            // This assignment is what the shared check near the start of setOrgAttributes later
            // reads.
            sharedOrg = true;
        } else {
            businessOrg.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE,"full");
            sharedOrg = false;
        }    

        // The admin name and password summary fields are only overwritten when the organization
        // returns non-null values.
        String adminUID = businessOrg.getDefaultOUAName();
        if (null != adminUID) {
            setValue("OrgAdminSummaryValue", adminUID);
        }

        String adminPassword = businessOrg.getDefaultOUAPassword();
        if (null != adminPassword) {
            setValue("OrgAdminPasswordSummaryValue", adminPassword);
        }
    }

    /**
     * Set the Global Address Book Value.
     * 
     */
    public void setGlobalAddressBookValue() {
        logger.finest("Entering setGlobalAddressBookValue()");
        // Copies the form choice into enableGAB, which setOrgAttributes writes to the
        // organization; a null form value makes the String constructor throw.
        enableGAB = new String((String) getValue("EnableGlobalAddressBookValue"));
        logger.finest("enableGAB = " + enableGAB);
    }

    /**
     * Gets the Role for the logged in user.
     * 
     */
    private void getRole() {
        // Scans the connection's roles. The first top-level admin role wins at once, while a
        // provider admin role is recorded and the scan continues, so [provider, top-level] ends as
        // top-level. No match leaves userRole as it was.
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
        for (int i = 0; i < roles.length; i++) {
            if (roles[i].isTopLevelAdmin()) {
                userRole = "cn=Top-level Admin Role";
                logger.finest("User is Top Level Admin");
                return;
            } else if (roles[i].isProviderAdmin()) {
                userRole = "cn=Provider Admin Role";
                logger.finest("User is Provider Admin");
            }
        }
    }

    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Connection shared by every method; each one fetches it from the principal on first need and
     * caches it here.
     */
    private DAConnection conn = null;

    private DAProviderOrganization providerOrg = null;

    /**
     * Organization under construction; loadSummaryPageValues may create it, and
     * createBusinessOrganization always replaces it.
     */
    private DABusinessOrganization businessOrg = null;

    /**
     * Top-level organization fetched by empty name, cached by whichever method needs it first.
     */
    private DABusinessOrganization tlaOrg = null;

    /**
     * Holds one of the two role strings set by getRole, or null until a matching role is found.
     */
    private String userRole = null;

    /**
     * Address-book flag written to the organization as is; starts as "false".
     */
    private String enableGAB = new String("false");
}
