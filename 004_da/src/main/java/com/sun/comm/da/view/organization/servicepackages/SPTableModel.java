/*
 * Builds the table of service packages assigned to one organization, with five columns: name,
 * services, mail quota, used count and allocated count. setOrganizationName and reload both run
 * initModelRows. It sends a GET_PACKAGES_LIST operation to the OrganizationModel, using a
 * DASpSearch built from the current search mode, filter and access mode, and writes one row per
 * package. The package array and the two counter arrays it gets back are kept in fields and
 * indexed in parallel by row. getAllocation and checkAllocationAmount read back the allocation
 * column, which may have been edited, and treat the localized "unlimited" text as -1 or as no
 * limit. savePackages and removePkgs send MODIFY_PACKAGES and REMOVE_PKGS for the stored
 * organization name, so setOrganizationName has to run before them; setAccess and setSearchMode
 * only store values for the next reload.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * SPTableModel is the table model for the service packages assigned to an
 * organization. It also contains element names and action name/values that
 * are specific to the page.
 * Most important:
 * The model delegates control to the organization model when retrieving the
 * assigned service packages list, saving allocations and removing packages
 * from the organization.
 */
public class SPTableModel extends SecuredActionTableModel {

    /**
     *   element Names constants
     */
    public static final String CHILD_COLUMN = "Col";
    /**
     * Prefix joined with a column number from 1 to 5 to form row value keys, so Text4 is the used
     * count and Text5 is the allocation.
     */
    public static final String CHILD_TEXT = "Text";
    public static final String CHILD_SPNAME = "SPName";

    /**
     *   values used in search
     */
    public static final String ACCESS_ALL = "all";

    /**
     * setSearchMode parses these codes from a string; any code other than SEARCHBY_NAME is passed
     * as its decimal string to DAGUIUtils.setIntegerSearchObject, unless the filter is "*".
     */
    public static final int SEARCHBY_NAME = 0;
    public static final int SEARCHBY_MBOX_SIZE = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /*
     *   variables names for state of search
     */
    public static final String SEARCH_ACTIVE = "sptm_searchOn";
    public static final String SEARCH_BY = "sptm_searchBy";
    public static final String SEARCH_FILTER = "sptm_searchFilter";
    public static final String SEARCH_ACCESS = "sptm_searchAccess";

    /*
     *   variables
     */
    private CCI18N _i18nModel = null;
    private OrganizationModel orgModel;
    private String organizationName;
    /**
     * spTab and the two counter arrays below come from the same GET_PACKAGES_LIST call, and index
     * i in each matches table row i.
     */
    private DAServicePackage[] spTab = null;
    /**
     * A value of -1 means unlimited; it is shown as the localized unlimited text and read back as
     * -1 by getAllocation.
     */
    private int[] allocatedPackagesCounter = null;
    private int[] usedPackagesCounter = null;
    private String accessMode = ACCESS_ALL;
    /**
     * Although the default mode is mailbox size, the default filter "*" makes getServicePackages
     * search by name, so the first load matches every name.
     */
    private int searchMode = SEARCHBY_MBOX_SIZE;
    private String searchFilter = "*";

    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Needs an active request context to get the servlet context; rows stay empty until
     * setOrganizationName or reload loads them.
     */
    public SPTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
        logger.finer("[PL] SPTableModel constructor called");
        orgModel = new OrganizationModel();
        _i18nModel = DAGUIUtils.geti18nModel();
        initModel();
    }

    public SPTableModel() {
        this("/jsp/organizations/OrganizationPackagesTable.xml");
    }

    /**
     * Initialize the model and display incialized values.
     */
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        setNumRows(25);
    }

    /**
     * Initlizaes action buttons labels with defaul values.
     */
    protected void initActionButtons() {
        setActionValue("ViewCompareButton",
                "orgpackages.viewcomparebutton"); //I18N

        setActionValue("DeleteButton", "orgpackages.deletebutton"); //I18N

    }

    /**
     * Initlizes table columns headers values with default values.
     */
    protected void initHeaders() {
        // i counts five passes while k runs from 1 to 5, which maps Col1 through Col5 to the keys
        // orgpackages.heading1 through orgpackages.heading5.
        for (int i = 0, k = 1; i < 5; i++, k++) {
            setActionValue(new StringBuffer().append(CHILD_COLUMN).append(
                    k).toString(), new StringBuffer().append(
                    "orgpackages.heading").append(k).toString()); //I18N

        }
    }

    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }

    /**
     * initlizes Product icon properties
     */
    protected void initProductName() {
        setProductNameAlt("common.productNameAlt"); //I18N
        setProductNameSrc("common.productNameSrc"); //I18N
        setProductNameHeight("20");
        setProductNameWidth("188");
    }

    /**
     * initlizes model values (table's rows values).
     */
    protected void initModelRows() {
        logger.entering("[PL] { SPTableModel", "initModelRows()");
        DAServicePackage aServicePackage = null;
        DAGDisplayValues aDisplayValues = null;
        String unlimited = null;
        String aMqStr = null;
        String aString = null;
        String aSpName = null;
        String[] aServiceTypes = null;
        int qval = 0;
        int aIdx = 0;

        logger.finer(new StringBuffer().append("[PL] getting service packages for ").append(organizationName).toString());
        // Besides returning the packages, this call refreshes allocatedPackagesCounter and
        // usedPackagesCounter, which the loop below reads by the same index.
        spTab = getServicePackages(organizationName);
        clearModelData();
        // The rows are already cleared at this point, so an empty result leaves an empty table.
        if (spTab == null || spTab.length == 0) {
            return;
        }
        logger.finer(new StringBuffer().append("[PL] assigned packages #: ").append(spTab.length).toString());

        // getAllocation and checkAllocationAmount compare the allocation cell against this same
        // resource text to detect the unlimited case.
        unlimited = new CCI18N(RequestManager.getRequest(), "resources").getMessage("orgpackages.unlimited");
        for (int i = 0; i < spTab.length; i++) {
            aServicePackage = spTab[i];

            // clearModelData leaves a first row ready, so only the rows after it are appended; row
            // i then holds package i.
            if (i > 0) {
                appendRow();
            }

            aDisplayValues = DAGUIUtils.getSpDisplayValues(aServicePackage, _i18nModel);

            aSpName = aDisplayValues.getName();

            setValue(CHILD_TEXT + 1, aSpName);
            setValue(CHILD_SPNAME, aSpName);
            setValue("SpHref", aSpName);

            setValue(CHILD_TEXT + 2, aDisplayValues.getServices());
            setValue(CHILD_TEXT + 3, aDisplayValues.getMailQuotaString());
            // Stored as an Integer object because checkAllocationAmount casts this cell back to
            // Integer, while Text5 is read as a String.
            setValue(CHILD_TEXT + 4, new Integer(usedPackagesCounter[i]));
            // For example, a counter of -1 shows the unlimited text and a counter of 10 shows
            // "10".
            setValue(CHILD_TEXT + 5, allocatedPackagesCounter[i] == -1 ? unlimited : Integer.toString(allocatedPackagesCounter[i]));
        }
        logger.exiting("[PL] } SPTableModel", "initModelRows()");
    }

    /**
     * Sets organization name for which packages are displayed.
     */
    public void setOrganizationName(String name) {
        // The name is also what savePackages and removePkgs send, so it must be set before either
        // of them is called.
        organizationName = name;
        initModelRows();
    }


    /**
     * returns array with specified for each service package allocation amount
     */
    public int[] getAllocation() {
        logger.entering("[PL] { SPTableModel", "getAllocation()");
        String unlimited = new CCI18N(RequestManager.getRequest(), "resources").getMessage("orgpackages.unlimited");
        int[] allocation = null;
        int numRows = getNumRows();

        logger.finer(new StringBuffer().append("[PL] rows #: ").append(numRows).toString());
        allocation = new int[numRows];

        // getNumRows counts the rows written by initModelRows, so index i here matches spTab[i].
        for (int i = 0; i < numRows; i++) {
            // Each iteration moves to row i and reads Text5, the allocation column.
            setRowIndex(i);
            String value = (String) getValue(CHILD_TEXT + 5);
            // An exact match with the localized unlimited text gives -1; any other text goes to
            // Integer.parseInt.
            if (value.equals(unlimited)) {
                allocation[i] = -1;
            } else {
                try {
                    allocation[i] = Integer.parseInt(value);
                } catch (Exception e) {
                    logger.finer(new StringBuffer().append("[PL] parseInt: invalid number; ").append(e.getMessage()).toString());
                }
            }
        }
        logger.exiting("[PL] } SPTableModel", "getAllocation()");
        return allocation;
    }

    /**
     * saves package allocations of the organization, returns the model's error code
     */
    public int savePackages(Map assign) {
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();

        orgCtx.setOperationName("MODIFY_PACKAGES");
        // The map is handed to the context as it is; this class does not read or check its
        // contents.
        orgCtx.setPkgsMap(assign);
        orgCtx.setOrganizationName(organizationName);

        // A ModelControlException is only logged, so the caller learns of a failure only through
        // the error code returned below.
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe(new StringBuffer().append(
                    "[PL] savePackages() - exception during executing organization model: ").append(e.getMessage()).toString());
        }
        return orgModel.getErrorCode();
    }

    /**
     * removes packages from organization
     */
    public void removePkgs(String[] names) {
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();

        // Nothing is returned, and failures are only logged.
        orgCtx.setOperationName("REMOVE_PKGS");
        orgCtx.setPkgNames(names);
        orgCtx.setOrganizationName(organizationName);

        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe(new StringBuffer().append(
                    "[PL] removePackages() - exception during executing organization model: ").append(e.getMessage()).toString());
        }

    }


    /**
     * returns list of assigned packages
     */
    private DAServicePackage[] getServicePackages(String orgName) {
        logger.entering("[PL] { SPTableModel", "getServicePackages()");
        // This local array shadows the field and is what gets returned when the search cannot be
        // set up.
        DAServicePackage[] spTab = new DAServicePackage[0];
        OrganizationModelContext orgCtx = null;
        DASpSearch spSearch = new DASpSearch();
        String aMailQuota = null;
        int i = 0;
        int n = 0;

        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(orgName);

        try {
            // If matchUserType throws, the method returns the empty array at once and does not run
            // the model or touch the counter arrays.
            spSearch.matchUserType();
        } catch (Exception aException) {
            logger.warning(new StringBuffer().append("[PL] exception while setting DASpSearch for targettype: ").append(aException.getMessage()).toString());
            return spTab;
        }

        // An empty filter is stored back into the field as "*", so later calls also see "*".
        if (searchFilter.length() == 0) {
            searchFilter = new String("*");
        }
        // For example, name mode with filter "gold*" searches the name "gold.*", while mode 1 with
        // filter "100" calls setIntegerSearchObject("1", "100", spSearch); if that call throws,
        // the search goes on without the numeric condition.
        if (searchFilter.equals("*") || searchMode == SEARCHBY_NAME) {
            spSearch.setName(formatSearchValue(searchFilter));
        } else {
            try {
                DAGUIUtils.setIntegerSearchObject(Integer.toString(searchMode), searchFilter, spSearch);
            } catch (DAException e) {
                logger.warning(new StringBuffer().append("[PL] exception while setting DASpSearch: ").append(e.getMessage()).toString());
            }
        }

        try {
            // "all" and any other unlisted value add no service or access condition to the search.
            if (accessMode.equals("mailservice")) {
                spSearch.matchMailServiceType();
            } else if (accessMode.equals("calendarservice")) {
                spSearch.matchCalendarServiceType();
            } else if (accessMode.equals("imap")) {
                spSearch.allowsAccess("imap");
            } else if (accessMode.equals("imaps")) {
                spSearch.allowsAccess("imaps");
            } else if (accessMode.equals("pop")) {
                spSearch.allowsAccess("pop");
            } else if (accessMode.equals("pops")) {
                spSearch.allowsAccess("pops");
            }
        } catch (Exception aException) {
            logger.warning(new StringBuffer().append("[PL] exception while setting DASpSearch for access: ").append(aException.getMessage()).toString());
        }

        orgCtx.setArg(spSearch);

        try {
            orgModel.execute(orgCtx);
            spTab = orgModel.getServicePackages();

            // The counter arrays are replaced only when execute succeeds, together with spTab.
            allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
            usedPackagesCounter = orgModel.getUsedPackagesCounter();
        } catch (ModelControlException e) {
            logger.severe(new StringBuffer().append("[PL] exception during executing organization model: ").append(e.getMessage()).toString());
        }
        logger.exiting("[PL] } SPTableModel", "getServicePackages()");
        return spTab;
    }

    public void reload() {
        logger.entering("[PL] { SPTableModel", "reload()");
        logger.finer(new StringBuffer().append("[PL] search mode: ").append(searchMode).toString());
        logger.finer(new StringBuffer().append("[PL] search filter: ").append(searchFilter).toString());
        logger.finer(new StringBuffer().append("[PL] access mode: ").append(accessMode).toString());
        initModelRows();
        logger.exiting("[PL] } SPTableModel", "reload()");
    }

    /**
     *  sets access mode (all, imap, ...)
     */
    public void setAccess(String access) {
        accessMode = access;
    }

    /**
     * sets search mode (by name, by mailbox size, by max message number)
     */
    public void setSearchMode(String mode, String filter) {
        // Integer.parseInt throws NumberFormatException for a non-numeric mode; the new values
        // take effect on the next reload.
        searchMode = Integer.parseInt(mode);
        searchFilter = filter;
    }

    public int getAllocated(String name) {
        int n = spTab.length;
        int i = 0;
        // Walks spTab until a package name equals the argument, and then returns the allocation at
        // that same index, where -1 means unlimited.
        for (i = 0; i < n && !name.equals(spTab[i].getName()); i++) {
        }
        return allocatedPackagesCounter[i];
    }

    private String formatSearchValue(String val) {
        StringBuffer sb = new StringBuffer();
        // With returnDelims set to true, each "*" comes back as its own token, so "a*b" becomes
        // "a.*b" and "*" becomes ".*".
        StringTokenizer st = new StringTokenizer(val, "*", true);
        String token = null;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token.equals("*")) {
                sb.append(".*");
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when no row has more users than its allocation; otherwise it returns the
     * localized error text followed by each offending package name, separated by spaces.
     */
    public String checkAllocationAmount() {
        String aAllocationString = null;
        String aCurrentString = null;
        String aSpName = null;
        String aUnlimitedString = null;
        String aErrorString = null;
        String aErrorMsg = null;
        Integer aCurrentInteger = null;
        int aNumberOfRows = getNumRows();
        int aIdx = 0;
        int aAllocationCount = 0;
        int aCurrentCount = 0;

        aUnlimitedString = (new CCI18N(RequestManager.getRequestContext().getRequest(), "resources")).getMessage("orgpackages.unlimited");
        aErrorString = (new CCI18N(RequestManager.getRequestContext().getRequest(), "resources")).getMessage("servicepackages.msg.moreusersassigned");

        for (aIdx = 0; aIdx < aNumberOfRows; aIdx++) {
            setRowIndex(aIdx);
            aSpName = (String) getValue(CHILD_TEXT + 1);
            aCurrentInteger = (Integer) getValue(CHILD_TEXT + 4);
            aAllocationString = (String) getValue(CHILD_TEXT + 5);

            // Unlimited rows are skipped here using a case-insensitive match, and rows whose
            // counts fail to parse are skipped by the continue below.
            if (!(aAllocationString.equalsIgnoreCase(aUnlimitedString))) {
                try {
                    aCurrentCount = aCurrentInteger.intValue();
                    aAllocationCount = Integer.parseInt(aAllocationString);
                } catch (Exception aException) {
                    logger.finer(new StringBuffer().append(
                            "SPTableModel:checkAllocationAmount => invalid number; ").append(aException.getMessage()).toString());
                    continue;
                }
                // For example, a row with 12 used and an allocation of "10" adds its name, while a
                // row with 10 used and "10" adds nothing.
                if (aCurrentCount > aAllocationCount) {
                    if (aErrorMsg == null) {
                        aErrorMsg = aErrorString + " " + aSpName;
                    } else {
                        aErrorMsg = aErrorMsg + " " + aSpName;
                    }
                }
            }
        }
        return aErrorMsg;
    }

}
