/*
 * Builds and edits the table of service packages assigned to one organization for group targets.
 * Setting the organization name, or calling reload, runs initModelRows, which queries the
 * organization model through getServicePackages using the current search mode, filter and access
 * mode. It then fills one row per package with name, supported services, mailbox quota, used count
 * and allocation. The package array and the two counter arrays come from the same query and are
 * read by index, so their positions must stay aligned. getAllocation and checkAllocationAmount
 * read the shown rows back, while savePackages and removePkgs send changes for the same
 * organization name through the organization model.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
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
 * Row values are stored under the children Text1 to Text5 plus SPName and SpHref, and the column
 * headings Col1 to Col5 are mapped to resource keys in initHeaders.
 */
public class SPGroupTableModel extends SecuredActionTableModel {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_TEXT = "Text";
    public static final String CHILD_SPNAME = "SPName";

    public static final String ACCESS_ALL = "all";

    /**
     * Search modes arrive as strings parsed in setSearchMode; only SEARCHBY_NAME, or a filter of
     * "*", leads to a name match, and other modes go to an integer attribute search.
     */
    public static final int SEARCHBY_NAME = 0; // Do regex match

    public static final int SEARCHBY_MBOX_SIZE = 1;

    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /** Search filter */
    public static final String SEARCH_ACTIVE = "sptm_searchOn";
    public static final String SEARCH_BY = "sptm_searchBy";
    public static final String SEARCH_FILTER = "sptm_searchFilter";
    public static final String SEARCH_ACCESS = "sptm_searchAccess";

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------
    private OrganizationModel orgModel;

    /**
     * a table containing the service packages involved in this model.
     */
    private DAServicePackage[] spTab = null;

    /**
     * Allocated and used counters for the service packages in spTab.
     */
    private int[] allocatedPackagesCounter = null;
    /**
     * usedPackagesCounter[i] and allocatedPackagesCounter[i] describe spTab[i]; an allocation of
     * -1 is shown as the localized unlimited text.
     */
    private int[] usedPackagesCounter = null;

    // indicates access mode: mail, calendar, imap, imaps, pop, pops, all [default]
    private String accessMode = ACCESS_ALL;

    // indicates search mode: name, mailquota, ...
    private int searchMode = SEARCHBY_MBOX_SIZE;

    // indicates search filter
    private String searchFilter = "*";

    // indicates the organization name for which Service Packages should be
    // displayed
    private String organizationName;

    private static Logger logger = DALogger.getLogger("da.organizations");

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    public SPGroupTableModel(String xmlFilePath) {
        // orgModel is created before initModel, and no rows are loaded until an organization name
        // is set.
        super(RequestManager.getRequestContext().getServletContext(),
            xmlFilePath);
        logger.finer("[PL] SPGroupTableModel constructor called");
        orgModel = new OrganizationModel();
        initModel();
    }

    public SPGroupTableModel() {
        this("/jsp/organizations/OrganizationGroupPackagesTable.xml");
    }

    //--------------------------------------------------------------------------
    // Configuration
    //--------------------------------------------------------------------------
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        setNumRows(25);
    }

    // ------- Configure 'Action Buttons'
    protected void initActionButtons() {
        setActionValue("ViewCompareButton", 
            "orgpackages.viewcomparebutton");
        setActionValue("DeleteButton", "orgpackages.deletebutton");
    }

    // ------- Configures column headings
    protected void initHeaders() {
        int i, k;

        // Pairs Col1 to Col5 with orggrouppackages.heading1 to heading5; for example i=0 gives
        // k=1, which maps Col1 to orggrouppackages.heading1.
        for (i = 0, k = 1; i < 5; i++, k++) {
            setActionValue(
                new StringBuffer().append(CHILD_COLUMN).append(k).
                    toString(),
                new StringBuffer().append("orggrouppackages.heading").
                    append(k).toString());
        }
    }

    // --------- Configures pagelets
    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }

    // --------- Configure product name
    protected void initProductName() {
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }

    // --------- Initializes rows for this object
    protected void initModelRows() {
        // Each call fetches the packages anew and clears the model data before filling it, so
        // repeated calls don't duplicate rows.
        logger.entering("[PL] { SPGroupTableModel", "initModelRows()");
        DAServicePackage aServicePackage = null;
        String unlimited = null;
        String aMqStr = null;
        String aString = null;
        String aSpName = null;
        String[] aServiceTypes = null;
        int qval = 0;
        int aIdx = 0;
        
        logger.finer(
            "[PL] getting service packages for " + 
                this.organizationName);
        // This call also refreshes the two counter arrays read in the loop below, so it must run
        // before them.
        spTab = this.getServicePackages(this.organizationName);
        // Avoid duplication of model entries
        clearModelData();

        // OK Now fill up the table
        // doesn't appear to be packages
        if (spTab == null || spTab.length == 0) {
            // nothing to do
            return;
        }

        logger.finer("[PL] assigned packages #: " + spTab.length);
        CCI18N i18n =
            new CCI18N(RequestManager.getRequest(),
                "resources");
        // The same localized unlimited text is written here for an allocation of -1 and compared
        // against in getAllocation and checkAllocationAmount.
        unlimited = i18n.getMessage("orgpackages.unlimited");

        for (int i = 0; i < spTab.length; i++) {
            aServicePackage = spTab[i];

            // Add row
            if (i > 0) {
                // After clearing, the model still holds one row, so a new row is appended only
                // from the second package on.
                appendRow();
            }

            aSpName = aServicePackage.getName();
            // sp name
            setValue(CHILD_TEXT + 1, aSpName);
            // The name is stored three times: as shown text, under SPName, and under SpHref.
            setValue(CHILD_SPNAME, aSpName);
            setValue("SpHref", aSpName);
            // Supported services
            aServiceTypes = aServicePackage.getServiceTypes();
            aString = DAGUIUtils.formatToOneString(aServiceTypes);
            setValue(CHILD_TEXT + 2, (Object)aString);
            // obtain package's mailbox quota
            aMqStr = aServicePackage.getFirstValue("mailmsgmaxblocks");

            // A package without mailmsgmaxblocks shows the word default; otherwise the value is
            // parsed with 0 passed as the fallback.
            if (aMqStr == null) {
                setValue(CHILD_TEXT + 3, "default"); // mbox quota
            } else {
                qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
                    aMqStr, 0);
                setValue(CHILD_TEXT + 3, new Integer(qval));
            }

            // usage
            setValue(CHILD_TEXT + 4, (Object)new Integer(usedPackagesCounter[i]));
            // allocation
            setValue(CHILD_TEXT + 5,
                allocatedPackagesCounter[i] == -1 ? unlimited : Integer.toString(
                    allocatedPackagesCounter[i]));
        }

        logger.exiting("[PL] } SPGroupTableModel", "initModelRows()");
    }

    // Sets the organization name for which packages should be displayed
    // This triggers the initModelRows()
    public void setOrganizationName(String name) {
        // Assigning the name reloads the rows at once, so search and access settings must be set
        // before this call to affect the result.
        this.organizationName = name;
        this.initModelRows();
    }

    // Retrieve Allocation values as specified by user
    public int[] getAllocation() {
        // Returns one entry per model row in row order: -1 for the unlimited text, the parsed
        // number otherwise; a value that doesn't parse leaves its entry at 0.
        logger.entering("[PL] { SPGroupTableModel", "getAllocation()");

        CCI18N i18n =
            new CCI18N(RequestManager.getRequest(),
                "resources");
        String unlimited = i18n.getMessage("orgpackages.unlimited");
        int[] allocation = null;
        int i;
        int numRows = this.getNumRows();
        logger.finer("[PL] rows #: " + numRows);
        allocation = new int[numRows];
        // read all rows
        for (i = 0; i < numRows; i++) {
            // The row index is advanced on each iteration, so every row's allocation value is read.
            this.setRowIndex(i);
            // The cast relies on Text5 holding a String, as initModelRows writes it.
            String value = (String)this.getValue(CHILD_TEXT + 5);

            if (value.equals(unlimited)) {
                allocation[i] = -1;
            } else {
                try {
                    allocation[i] = Integer.parseInt(value);
                } catch (Exception e) {
                    logger.finer("[PL] parseInt: invalid number; " +
                        e.getMessage());
                }// catch
            }
        }

        logger.exiting("[PL] } SPGroupTableModel", "getAllocation()");
        return allocation;
    }

    //save Service Packages correlation to Organization
    public int savePackages(Map assign) {
        // Sends the assignment map with MODIFY_PACKAGES for the current organization; a
        // ModelControlException is only logged, and the caller learns the outcome from the
        // returned model error code.
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("MODIFY_PACKAGES");
        orgCtx.setPkgsMap(assign);
        orgCtx.setOrganizationName(organizationName);

        try {
            this.orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe(
                "[PL] savePackages() - exception during executing " +
                    "organization model: " +
                    e.getMessage());
        }

        return this.orgModel.getErrorCode();
    }

    //remove According Service Packages from Organization
    public void removePkgs(String[] names) {
        // Removes the named packages with REMOVE_PKGS; failures are only logged and not returned,
        // and the rows are not reloaded here.
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("REMOVE_PKGS");
        orgCtx.setPkgNames(names);
        orgCtx.setOrganizationName(organizationName);

        try {
            this.orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe(
                "[PL] removePackages() - exception during executing " +
                    "organization model: " +
                    e.getMessage());
        }
    }

    /**
     * Returns the organization's service packages matching the current
     * search and access filters. Returns an empty array if the search
     * cannot be set up or the model fails.
     */
    private DAServicePackage[] getServicePackages(String orgName) {
        logger.entering("[PL] { SPGroupTableModel", "getServicePackages()");
        // Starts as an empty array, so both the early return and a failed execute return length 0.
        DAServicePackage[] spTab = new DAServicePackage[0];
        OrganizationModelContext orgCtx = null;
        DASpSearch spSearch = new DASpSearch();
        int i = 0;
        int n = 0;
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(orgName);

        // service packages available for group target types
        try {
            // Restricting the search to group target types comes first; if it throws, nothing is
            // searched and the counter arrays keep their previous contents.
            spSearch.matchGroupType();
        } catch (Exception aException) {
            logger.warning(
                "[PL] exception while setting DASpSearch for targettype: " +
                    aException.getMessage());
            return spTab;
        }

        // An empty filter is replaced by "*", which then forces a name search that matches
        // everything.
        if (this.searchFilter.length() == 0) {
            this.searchFilter = new String("*");
        }

        // search filter name contains regular expressions
        if (this.searchFilter.equals("*") ||
            this.searchMode == SPGroupTableModel.SEARCHBY_NAME) {
            // search by name
            spSearch.setName(this.formatSearchValue(this.searchFilter));
        }
        // integer attribute search
        else if (!this.searchFilter.equals("*") ||
            !this.accessMode.equals(ACCESS_ALL)) {
            // A failure here is only logged, so the search goes on without the attribute
            // condition.
            try {
                DAGUIUtils.setIntegerSearchObject(Integer.toString(
                        this.searchMode),
                    this.searchFilter, spSearch);
            } catch (DAException e) {
                logger.warning(
                    "[PL] exception while setting DASpSearch: " +
                        e.getMessage());
            }
        }

        // explicitly sets mail/calendar service or access availability
        try {
            // The access mode adds one service type or access protocol condition; "all" or any
            // other value adds none, and an exception is logged without stopping the search.
            if (this.accessMode.equals("mailservice")) {
                spSearch.matchMailServiceType();
            } else if (this.accessMode.equals("calendarservice")) {
                spSearch.matchCalendarServiceType();
            } else if (this.accessMode.equals("imap")) {
                spSearch.allowsAccess("imap");
            } else if (this.accessMode.equals("imaps")) {
                spSearch.allowsAccess("imaps");
            } else if (this.accessMode.equals("pop")) {
                spSearch.allowsAccess("pop");
            } else if (this.accessMode.equals("pops")) {
                spSearch.allowsAccess("pops");
            }
        } catch (Exception aException) {
            logger.warning(
                "[PL] exception while setting DASpSearch for access: " +
                    aException.getMessage());
        }

        orgCtx.setArg(spSearch);

        try {
            // The counter arrays come from the same execute as the package list, so their indexes
            // line up with spTab.
            this.orgModel.execute(orgCtx);
            spTab = this.orgModel.getServicePackages();
            this.allocatedPackagesCounter = this.orgModel.getAllocatedPackagesCounter();
            this.usedPackagesCounter = this.orgModel.getUsedPackagesCounter();
        } catch (ModelControlException e) {
            logger.severe(
                "[PL] exception during executing organization model: " +
                    e.getMessage());
        }

        logger.exiting("[PL] } SPGroupTableModel", "getServicePackages()");
        return spTab;
    }

    /** Reload ServicePackages list by re-reading the data
     */
    public void reload() {
        // Re-runs initModelRows with the values last given to setAccess and setSearchMode.
        logger.entering("[PL] { SPGroupTableModel", "reload()");
        logger.finer("[PL] search mode: " + this.searchMode);
        logger.finer("[PL] search filter: " + this.searchFilter);
        logger.finer("[PL] access mode: " + this.accessMode);

        // reload Service Packages table
        this.initModelRows();

        logger.exiting("[PL] } SPGroupTableModel", "reload()");
    }

    public void setAccess(String access) {
        this.accessMode = access;
    }

    public void setSearchMode(String mode, String filter) {
        // mode must be a decimal integer; otherwise Integer.parseInt throws NumberFormatException
        // before anything is assigned, so the previous mode and filter stay.
        this.searchMode = Integer.parseInt(mode);
        this.searchFilter = filter;
    }

    public int getAllocated(String name) {
        // Searches the last fetched packages by name in order and returns the allocation counter
        // at the matching index, where -1 means unlimited.
        int n = this.spTab.length;
        int i = 0;

        for (i = 0; i < n && !name.equals(this.spTab[i].getName()); i++)
            ;

        return this.allocatedPackagesCounter[i];
    }

    // Turns '*' wildcards into the '.*' regular expression
    private String formatSearchValue(String val) {
        // The tokenizer returns each '*' as its own token so each is replaced, turning "a*b*" into
        // "a.*b.*"; other regex characters pass through unchanged.
        StringBuffer sb = new StringBuffer();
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
     * checkAllocationAmount()
     * 
     * <pre>
                 Description:
                 Check allocation amount for all service package if the amount of assigned packages &lt;= allocation amount.
     
                 Return Value: 
     
                 List of Errors if service package allocation amount is exceeded or null
             </pre>
     * 
     */
    public String checkAllocationAmount() {
        // Walks all rows, and for each whose allocation text isn't the unlimited text (compared
        // ignoring case) compares the used count in Text4 with the parsed Text5; a row that fails
        // to convert is skipped.
        String aAllocationString = null;
        String aCurrentString = null;
        String aSpName = null;
        String aUnlimitedString = null;
        String aErrorString = null;
        String aErrorMsg = null;
        Integer aCurrentInteger = null;
        int aNumberOfRows = this.getNumRows();
        int aIdx = 0;
        int aAllocationCount = 0;
        int aCurrentCount = 0;
        // Get Local String values

        aUnlimitedString =
            new CCI18N(RequestManager.getRequestContext().getRequest(),
                "resources").getMessage(
                "orgpackages.unlimited");
        aErrorString =
            new CCI18N(RequestManager.getRequestContext().getRequest(),
                "resources").getMessage(
                "servicepackages.msg.moregroupsassigned");

        // Check onlyIf given allocation amount is not set to unlimited
        for (aIdx = 0; aIdx < aNumberOfRows; aIdx++) {

            this.setRowIndex(aIdx);
            aSpName = (String)this.getValue(CHILD_TEXT + 1);
            aCurrentInteger = (Integer)this.getValue(CHILD_TEXT + 4);
            aAllocationString = (String)this.getValue(CHILD_TEXT + 5);

            if (!aAllocationString.equalsIgnoreCase(aUnlimitedString)) {
                // Not unlimited
                try {
                    // Unboxing a null Text4 would throw and is caught like a bad number.
                    aCurrentCount = aCurrentInteger;
                    aAllocationCount = Integer.parseInt(aAllocationString);
                } catch (Exception aException) {
                    logger.finer("SPTableModel:checkAllocationAmount => " +
                        "invalid number; " +
                        aException.getMessage());
                    continue; // ignore this row
                }

                // Each over-allocated name is appended after the localized message, so used 5
                // against allocation 3 for Gold and Silver gives the message followed by " Gold
                // Silver"; null is returned when none exceed.
                if (aCurrentCount > aAllocationCount) {
                    if (aErrorMsg == null) {
                        aErrorMsg =
                            new StringBuffer().append(aErrorString).append(" ").append(
                                aSpName).toString();
                    } else {
                        aErrorMsg =
                            new StringBuffer().append(aErrorMsg).append(" ").append(
                                aSpName).toString();
                    }
                }
            }
        }

        return aErrorMsg;
    }
}
