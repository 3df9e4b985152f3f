/*
 * Backs the organization's service packages table, which lists the packages assigned to one
 * organization with their service types, mail quota, used count and allocation, and passes save
 * and remove requests on to OrganizationModel. Setting the organization name or calling reload
 * runs initModelRows. That method builds a DASpSearch from the current search mode, filter and
 * access mode, runs the GET_PACKAGES_LIST operation, and writes one row per package. The package
 * array and the used and allocated counter arrays from that query are kept in fields and read by
 * the same index, so rows and counters line up by position. getAllocation reads the allocation
 * column back into numbers, with -1 standing for the localized unlimited text.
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
 * Model class for Organization's Service Packages Table View.
 */
public class SPTableModel extends SecuredActionTableModel {
    /**
     *  Service Packages Table elements.
     */
    public static final String CHILD_COLUMN   = "Col";
    public static final String CHILD_TEXT     = "Text";
    /**
     * Name of the per-row value that holds the package name; initModelRows writes it next to Text1
     * and SpHref.
     */
    public static final String CHILD_SPNAME   = "SPName";
    
    /**
     *  Mail services access modes.
     */
    public static final String ACCESS_ALL     = "all";
    //
    // Constructors -----------------------------------------------------------
    //
    
    public SPTableModel(String xmlFilePath) {
        super(
                RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
        
        logger.finer("[PL] SPTableModel constructor called");
        
        // The organization model is created before initModel and is then reused by the list, save
        // and remove operations.
        orgModel = new OrganizationModel();
        
        initModel();
    }
    
    //
    // Constructors -----------------------------------------------------------
    //
    
    public SPTableModel() {
        this("/jsp/organizations/OrganizationPackagesTable.xml");
    }
    
    //
    // Protected API ----------------------------------------------------------
    //
    
    /**
     *  Initialize the Service Packages Table.
     */
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        
        // Sets an initial count of 25 rows. Each later load clears the model data and appends rows
        // per package.
        setNumRows(25);
    }
    
    /**
     *  Initialize the Service Packages Table Action Buttons.
     */
    protected void initActionButtons() {
        setActionValue("ViewCompareButton", "orgpackages.viewcomparebutton");
        setActionValue("DeleteButton",      "orgpackages.deletebutton");
    }
    
    /**
     *  Initialize the Service Packages Table Headers.
     */
    protected void initHeaders() {
        // Five headers are set: Col1 to Col5 get the keys orgpackages.heading1 to
        // orgpackages.heading5, one for each of the Text1 to Text5 values written in
        // initModelRows.
        for (int i = 0, k=1; i < 5; i++, k++)
            setActionValue(new StringBuffer().
                    append(CHILD_COLUMN).append(k).toString(),
                    new StringBuffer().
                    append("orgpackages.heading").append(k).toString());
    }
    
    /**
     *  Initialize the Service Packages Table Pagelets.
     */
    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }
    
    /**
     *  Initialize the product name.
     */
    protected void initProductName() {
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }
    
    /**
     *  Initialize the Service Packages Table Model Rows.
     */
    protected void initModelRows() {
        logger.entering("[PL] { SPTableModel", "initModelRows()");
        
        DAServicePackage aServicePackage = null;
        String unlimited = null;
        String aMqStr = null;
        String aString = null;
        String aSpName = null;
        String aServiceTypes[] = null;
        int qval = 0;
        int aIdx = 0;
        
        /**
         *  Get the list of assigned packages.
         */
        logger.finer("[PL] getting service packages for " + organizationName);
        // The query also replaces the used and allocated counter arrays, which the loop below
        // reads at the same position i.
        spTab = getServicePackages(organizationName);
        clearModelData();
        
        // When there are no packages, the model data stays cleared and the counters are not read.
        if ((spTab == null) || (spTab.length == 0))
        return;
        
        logger.finer("[PL] assigned packages #: " + spTab.length);
        // The localized unlimited label is looked up once per load and shown wherever an
        // allocation counter is -1.
        unlimited = new CCI18N(RequestManager.getRequest(),"resources").
                getMessage("orgpackages.unlimited");
        for (int i = 0; i < spTab.length; i++) {
            aServicePackage = spTab[i];
            // The row left after clearModelData takes the first package, and each later package
            // gets an appended row.
            if (i > 0) {
                appendRow();
            }
            
            // The same name goes to the visible Text1 column, the SPName value and the SpHref link
            // value.
            aSpName = aServicePackage.getName();
            setValue(CHILD_TEXT + 1, aSpName);
            setValue(CHILD_SPNAME, aSpName);
            setValue("SpHref", aSpName);
            aServiceTypes = aServicePackage.getServiceTypes();
            aString = DAGUIUtils.formatToOneString(aServiceTypes);
            setValue(CHILD_TEXT + 2, aString);
            
            aMqStr = aServicePackage.getFirstValue("mailquota");
            
            //
            //  Cannot determine whether the user service service
            //  needs mail service or not.
            //  Set the number to "not applicable"
            //
            if (aMqStr == null) {
                
                // -2 is shown for a package with no mailquota value, which keeps it distinct from
                // any quota read from the attribute.
                qval = -2;
            } else {
                qval =
                        AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(aMqStr,0);
            }
            
            
            // Only positive quotas are converted to megabytes; 0, -2 and other non-positive values
            // are shown as they are.
            if (qval > 0) {
                setValue(CHILD_TEXT + 3, new Integer(DAGUIUtils.convertToMegaBytes(qval)));
            } else {
                setValue(CHILD_TEXT + 3, new Integer(qval));
            }
            
            // The counters are read at the package's index i, so both counter arrays must be at
            // least as long as spTab.
            setValue(CHILD_TEXT + 4, new Integer(usedPackagesCounter[i]));
            // An allocation of -1 shows the unlimited label, and any other number is shown as its
            // decimal text, so 10 shows "10".
            setValue(CHILD_TEXT + 5, (allocatedPackagesCounter[i] == -1) ? unlimited :
                           Integer.toString(allocatedPackagesCounter[i]));
        }
        logger.exiting("[PL] } SPTableModel", "initModelRows()");
    }
    
    public void setOrganizationName(String name) {
        // Assigning the name reloads the rows at once, using the search mode, filter and access
        // mode in effect at that moment.
        organizationName = name;
        // Initialize the contents of the model.
        initModelRows();
    }
    
    /**
     *  Get the allocation points of assigned packages.
     *  @return allocation points (int[])
     */
    public int[] getAllocation() {
        logger.entering("[PL] { SPTableModel", "getAllocation()");
        
        /**
         *  Find out the id that represents unlimited.
         */
        String unlimited = new CCI18N(RequestManager.getRequest(),"resources").
                getMessage("orgpackages.unlimited");
        
        /**
         *  Initialize method specific variables.
         */
        String value = null;
        
        int allocation[] = null;
        // The result array is sized from the current row count, giving one slot per table row.
        int numRows = getNumRows();
        
        logger.finer("[PL] rows #: " + numRows);
        allocation = new int[numRows];
        //
        // Get all the values set in the Table Columns.
        //
        for (int i = 0; i < numRows; i++) {
            // Each row is made current before its Text5 value is read.
            setRowIndex(i);
            value = (String) getValue(CHILD_TEXT + 5);
            
            // Text5 holds the strings written by initModelRows, and the unlimited label is mapped
            // back to -1.
            if (value.equals(unlimited)) {
                allocation[i] = -1;
                continue;
            }
            try {
                // A value that does not parse leaves its slot at the 0 it got when the array was
                // created, so 0 can mean either zero or unreadable text.
                allocation[i] = Integer.parseInt(value);
            } catch (Exception e) {
                logger.finer("[PL] parseInt: invalid number; " + e.getMessage());
            }
        }
        
        logger.exiting("[PL] } SPTableModel", "getAllocation()");
        return allocation;
    }
    
    /**
     *  Assign a new set of packages to the organization.
     */
    public int savePackages(Map assign) {
        OrganizationModelContext orgCtx = null;
        
        orgCtx = new OrganizationModelContext();
        // MODIFY_PACKAGES receives the map of packages to assign together with the current
        // organization name.
        orgCtx.setOperationName("MODIFY_PACKAGES");
        orgCtx.setPkgsMap(assign);
        orgCtx.setOrganizationName(organizationName);
        
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe("[PL] savePackages() - exception during executing organization model: " + e.getMessage());
        }
        
        // The return value is the error code the model holds after execute; an exception is only
        // logged.
        return orgModel.getErrorCode();
    }
    
    /**
     *  Unassign a set of packages from the organization.
     */
    public void removePkgs(String names[]) {
        OrganizationModelContext orgCtx = null;
        
        orgCtx = new OrganizationModelContext();
        // REMOVE_PKGS receives the names to unassign. Exceptions are logged and nothing is
        // reported back to the caller.
        orgCtx.setOperationName("REMOVE_PKGS");
        orgCtx.setPkgNames(names);
        orgCtx.setOrganizationName(organizationName);
        
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe("[PL] removePackages() - exception during executing organization model: " + e.getMessage());
        }
    }
    
    /**
     *  Helper method. Get list of packages for the selected
     *  organization in the Service Packages Table.
     *  @param orgName selected organization's name
     */
    private DAServicePackage[] getServicePackages(String orgName) {
        logger.entering("[PL] { SPTableModel", "getServicePackages()");
        
        // The empty array is what gets returned when the user-type filter cannot be set or when
        // the query throws.
        DAServicePackage spTab[] = new DAServicePackage[0];
        
        OrganizationModelContext orgCtx = null;
        DASpSearch spSearch = new DASpSearch();
        
        int i = 0;
        int n = 0;
        
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(orgName);
        //
        // Set the search filter.
        //
        try {
            spSearch.matchUserType();
        } catch (Exception aException) {
            logger.warning("[PL] exception while setting DASpSearch for targettype: " + aException.getMessage());
            return spTab;
        }
        
        //
        //  Treat an empty filter as a match-all filter.
        //
        if (searchFilter.length() == 0) {
            // The "*" replacement is stored in the field itself, so the filter stays "*" for later
            // loads.
            searchFilter = new String("*");
        }
                
        /**
         *  A search by name is done when the filter is "*" or the search
         *  mode is SEARCHBY_NAME. Otherwise the filter is a numeric
         *  condition on the attribute selected by the search mode.
         */
        if (searchFilter.equals("*") || searchMode == SEARCHBY_NAME) {
            // The filter becomes a name pattern, so "gold*" becomes "gold.*".
            spSearch.setName(
                    formatSearchValue(searchFilter));
        }
        else if (!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) {
            // n starts at -1 and stays there when the filter does not parse, in which case no
            // numeric condition is added.
            i = 8;
            n = -1;
                        
            /**
             * A filter starting with '<' sets an upper bound, one starting
             * with '>' a lower bound; a plain number is compared as is.
             */
            try {
                // For example, "<100" gives operator 4 with 100, ">100" gives 2 with 100, and
                // "100" gives 8 with 100.
                if (searchFilter.charAt(0) == '<') {
                    i = 4;
                    n = Integer.parseInt(searchFilter.substring(1));
                }
                else {
                    if (searchFilter.charAt(0) == '>') {
                        i = 2;
                        n = Integer.parseInt(searchFilter.substring(1));
                    } else {
                        i = 8;
                        n = Integer.parseInt(searchFilter);
                    }
                }
            } catch (NumberFormatException e) {
                logger.finer("[PL] NumberFormatException in search filter: " + e.getMessage());
            }
                        
            try {
                if (n != -1) {
                    switch (searchMode) {
                        case SEARCHBY_MBOX_SIZE:
                            // Filter is given in megabytes.
                            n = n * 1048576;
                            // In mailbox-size mode a filter of "<5" becomes the bound 5 * 1048576
                            // = 5242880 before the compare.
                            spSearch.compareMsgStorage(i, n);
                            break;
                        case SEARCHBY_MAX_MESSAGE_SIZE:
                            spSearch.compareMaxMsgSize(i, n);
                            break;
                        case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                            spSearch.compareMaxMessageNumber(i, n);
                            break;
                        default:
                            break;
                    }
                }
            } catch (DAException e) {
                logger.warning("[PL] exception while setting DASpSearch: " +
                            e.getMessage());
            }
        }
        
        /**
         *  Set services access filer.
         */
        try {
            // Each access mode adds at most one condition, and "all" or any other unlisted value
            // adds none.
            if (accessMode.equals("mailservice")) {
                spSearch.matchMailServiceType();
            }
            else if (accessMode.equals("calendarservice")) {
                spSearch.matchCalendarServiceType();
            }
            else if (accessMode.equals("imap")) {
                spSearch.allowsAccess("imap");
            }
            else if (accessMode.equals("imaps")) {
                spSearch.allowsAccess("imaps");
            }
            else if (accessMode.equals("pop")) {
                spSearch.allowsAccess("pop");
            }
            else if (accessMode.equals("pops")) {
                spSearch.allowsAccess("pops");
            }
        } catch (Exception aException) {
            logger.warning("[PL] exception while setting DASpSearch for access: " + aException.getMessage());
        }
        
        // The query takes the search built above as its argument. On success, spTab and both
        // counter arrays are replaced together.
        orgCtx.setArg(spSearch);
        try {
            orgModel.execute(orgCtx);
            spTab = orgModel.getServicePackages();
            allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
            usedPackagesCounter = orgModel.getUsedPackagesCounter();
        } catch (ModelControlException e) {
            // On failure the empty array from the start of the method is returned, and the counter
            // fields keep whatever values they held before.
            logger.severe("[PL] exception during executing organization model: " + e.getMessage());
        }
        
        logger.exiting("[PL] } SPTableModel", "getServicePackages()");
        return spTab;
    }
    
    /**
     *  Reload the Service Packages Table after a search operation.
     */
    public void reload() {
        logger.entering("[PL] { SPTableModel", "reload()");
        logger.finer("[PL] search mode: " + searchMode);
        logger.finer("[PL] search filter: " + searchFilter);
        logger.finer("[PL] access mode: " + accessMode);
        
        // Reloading reuses the search mode, filter and access mode set through the setters since
        // the last load.
        initModelRows();
        
        logger.exiting("[PL] } SPTableModel", "reload()");
    }
    
    public void setAccess(String access) {
        // The new access mode takes effect on the next reload or setOrganizationName call.
        this.accessMode = access;
    }
    
    public void setSearchMode(String mode, String filter) {
        // The mode must be numeric text. A non-number makes parseInt throw NumberFormatException
        // before the filter is stored.
        searchMode = Integer.parseInt(mode);
        searchFilter = filter;
    }
    
    public int getAllocated(String name) {
        int n = spTab.length;
        int i = 0;
        
        // The loop stops at the first package whose name matches, and that index selects the
        // allocation counter.
        for (i = 0; i < n; i++)
            if (name.equals(spTab[i].getName())) {
                break;
            }
        
        return allocatedPackagesCounter[i];
    }
    
    /**
     *  Turns '*' wildcards into the ".*" pattern.
     */
    private String formatSearchValue(String val) {
        StringBuffer sb = new StringBuffer();
        // The tokenizer returns the '*' delimiters as tokens, so "a*b" yields a, *, b and becomes
        // "a.*b".
        StringTokenizer st = new StringTokenizer(val, "*", true);
        String token = null;
        
        while(st.hasMoreTokens()) {
            token = st.nextToken();
            if (token.equals("*")) {
                sb.append(".*");
            } else {
                sb.append(token);
            }
        }
        
        return sb.toString();
    }

    private OrganizationModel orgModel;
    private String organizationName;
    
    /**
     * Packages from the last successful query, which getAllocated searches by name.
     */
    private DAServicePackage spTab[] = null;
    /**
     * Allocation and use counts line up by index with spTab, and -1 in the allocation array means
     * unlimited.
     */
    private int allocatedPackagesCounter[] = null;
    private int usedPackagesCounter[] = null;
    
    /**
     * The defaults are mailbox-size mode, filter "*" and access all, so the first load searches by
     * the name pattern ".*" and adds no access condition.
     */
    private String accessMode = ACCESS_ALL;
    private int    searchMode = SEARCHBY_MBOX_SIZE;
    private String searchFilter = "*";
    
    // Search modes
    public static final int SEARCHBY_NAME       = 0;
    /**
     * Numeric search modes, parsed from text in setSearchMode and used as switch cases in
     * getServicePackages.
     */
    public static final int SEARCHBY_MBOX_SIZE  = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE  = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;
    
    public static final String SEARCH_ACTIVE    = "sptm_searchOn";
    public static final String SEARCH_BY        = "sptm_searchBy";
    public static final String SEARCH_FILTER    = "sptm_searchFilter";
    public static final String SEARCH_ACCESS    = "sptm_searchAccess";
    
    
    /**
     *  Logger.
     */
    private static Logger logger =
            DALogger.getLogger("da.organizations");
}
