/*
 * Supplies rows for an action table that lists organizations in three columns: name, domain and
 * status. initializeModel sets the page size from optional properties, the column headings and the
 * preferences child. Rows load lazily: the first getPage call runs initModelRows, which fills in
 * sort defaults, fetches the organization array from an OrgListBaseModel held by the request's
 * model manager, and appends one row per organization. A separate counter stores how many data
 * rows the previous request reported, parsed from a string.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Properties;
import java.util.logging.Logger;

public class SearchDomainsListTableModel extends CCActionTableModel {
    public static final String CLASS_NAME = "SearchDomainsListTableModel";

    // Organization Name in the list of organizations returned
    public static final String CHILD_NAME_TEXT = "NameText";

    public static final String COLUMN_NAME = "Col";

    // Resource keys for the column headings
    public static final String headings[] = {
        "SearchAddDomains.NameColumnText",
        "SearchAddDomains.DomainColumnText",
        "SearchAddDomains.StatusColumnText"
    };

    // Literal values for status
    public static final String INACTIVE_TEXT = "SearchAddDomains.statusInactive";
    public static final String ACTIVE_TEXT = "SearchAddDomains.statusActive";
    public static final String DELETED_TEXT ="SearchAddDomains.statusDeleted";

    // Names used to sort table contents
    public static final String SORTNAME_NAME   = "NameText";
    public static final String SORTNAME_EMAIL  = "EmailText";
    public static final String SORTNAME_STATUS = "StatusText";

    /**
     * Property key that initModelProperties reads from the map passed to initializeModel.
     */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";

    // Set the maximum number of table rows for the page to display
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    private OrgListBaseModel orgListBaseModel  = null;
    private RequestContext   reqCtx            = null;
    private boolean          initModelRows     = true;
    private Properties       initProps         = null;
    private DAOrganization[] domainList           = null;

    private int _numDataRowsInLastRequest = 0;
    /**
     * Guards getPage so that rows are fetched and appended at most once per model instance unless
     * a caller clears the flag.
     */
    private boolean _isModelRowsInitialized = false;

    private static Logger logger = DALogger.getLogger("da.organizations");

    // Class looked up by name on first use and cached here
    static Class orgListBaseModelClass;

    public SearchDomainsListTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(), 
            xmlFilePath);
        logger.entering(CLASS_NAME, "SearchDomainsListTableModel(string)");

        logger.exiting(CLASS_NAME, "SearchDomainsListTableModel(string)");
    }

    public SearchDomainsListTableModel() {
        this("/jsp/organizations/SearchDomainsListActionTable.xml");
    }

    /**
     * Whether the model rows have already been fetched.
     */
    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }
    public void setModelRowsInitialized(boolean flag) {
        _isModelRowsInitialized = flag;
    }

    /**
     * initProps must be stored before initModelProperties runs, because that method reads it.
     */
    public void initializeModel(Properties props) {
        initProps = props;

        initModelProperties();
        initFilterMenu();
        initColumnHeaders();
        initPreferences();

    }

    /**
     *
     * Initialize the maximum number of table rows to display.
     * Init other properties.
     */
    protected void initModelProperties() {
        logger.entering(CLASS_NAME, "initModel()");

        if (initProps != null) {
            String pageMaxRows = (String) initProps.get(PAGE_MAX_ROWS_PROP);

            // A non-empty property always overrides the current page size, while an absent or
            // empty one only fills the default when no positive size is set; for example "50"
            // gives 50, and a missing property with size 0 gives 10. A non-numeric value throws
            // NumberFormatException.
            if (pageMaxRows != null && pageMaxRows.length() > 0) {
                setMaxRows( Integer.parseInt(pageMaxRows));
            } else {
                if (getMaxRows() <= 0) {
                    setMaxRows(SearchDomainsListTableModel.DEFAULT_PAGE_MAX_ROWS);
                }
            }
        } else {
            if (getMaxRows() <= 0) {
                setMaxRows(SearchDomainsListTableModel.DEFAULT_PAGE_MAX_ROWS);
            }
        }

        logger.exiting(CLASS_NAME, "initModel()");
    }

    /**
     * No filter menu for Add Domain lists.
     */
    protected void initFilterMenu() {
    }

    /**
     * Setup the table column headers.
     */
    protected void initColumnHeaders() {
        logger.entering(CLASS_NAME, "initColumnHeaders()");
        // Heading keys are one-based: i = 0 with k = 1 sets "Col1" to the name heading, and "Col3"
        // gets the status heading.
        for (int i = 0, k = 1; i < headings.length; i++, k++) {
            this.setActionValue(COLUMN_NAME + k, headings[i]);
        }

        logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }

    /**
     * Sets the preferences child view.
     */
    protected void initPreferences() {
        setPreferencesChild("PreferencesView");
    }

    /**
     * Override the default <code>getPage</code> method, to take care of lazy
     * initialization of the model's table rows.
     *
     * @return int represents the page no.
     */
    @Override
    public int getPage() {
        logger.entering(CLASS_NAME, "getPage()");

        // Fetch and append the model rows on first access only
        if (false == isModelRowsInitialized()) {
            initModelRows();
        }

        logger.exiting(CLASS_NAME, "getPage()");
        return super.getPage();

    }

    /**
     * Get the first set of rows for the model. Override the default sort keys on
     * the appropriate tiled view.
     */
    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");

        // The flag is set before the fetch, so a missing base model leaves the table empty and
        // later getPage calls do not retry.
        setModelRowsInitialized(true);
        // Each sort setting is written back with its current value, and only a null primary name
        // or order is replaced, by the name column and "ascending".
        setPrimarySortName(getPrimarySortName());
        setPrimarySortOrder(getPrimarySortOrder());

        if (getPrimarySortName() == null) {
            setPrimarySortName(CHILD_NAME_TEXT);
        }

        logger.finest("getPrimarySortOrder: " + getPrimarySortOrder());
        if (getPrimarySortOrder() == null) {
            setPrimarySortOrder("ascending");
        }

        logger.finest("getSecondarySortName: " + getSecondarySortName());
        setSecondarySortName(getSecondarySortName());

        logger.finest("getSecondarySortOrder: " + getSecondarySortOrder());
        setSecondarySortOrder(getSecondarySortOrder());

        logger.finest("getAdvancedSortName: " + getAdvancedSortName());
        setAdvancedSortName(getAdvancedSortName());

        logger.finest("getAdvancedSortOrder: " + getAdvancedSortOrder());
        setAdvancedSortOrder(getAdvancedSortOrder());

        // Null when there is no request context or the model manager returns no model; domainList
        // then stays null and the table ends up with no rows.
        orgListBaseModel = getOrgListBaseModel();

        domainList = null;

        if (orgListBaseModel != null) {
            domainList = orgListBaseModel.getBusinessOrgList();
        }

        appendModelRows();

        logger.exiting(CLASS_NAME, "initModelRows()");
    }

    /**
     * Creates a row for insertion into the table
     */
    private void appendModelRows() {
        logger.entering(CLASS_NAME, "appendModelRows()");
        // Clearing first means a second call rebuilds the rows instead of adding duplicates.
        clearModelData();

        if ((domainList != null) && (domainList.length > 0)) {
            logger.finest("Obtained Groups from Base Model...");
            // status is reset for each row, so an unrecognized status value gets no status text.
            String domStatus = null;
            String status = null;
            String orgName = null;
            String domainNames = null;

            for (int i = 0; i < domainList.length; i++) {

                appendRow();

                orgName = domainList[i].getName();

                domStatus = domainList[i].getFirstValue("inetdomainstatus");
                status = null;

                //Handle the status depending upon the value
                if( domStatus !=null && domStatus.length()>0 ) {
                    if (domStatus.equalsIgnoreCase("inactive")) {
                       status = INACTIVE_TEXT;
                    }

                    if (domStatus.equalsIgnoreCase("active")) {
                       status = ACTIVE_TEXT;
                    }

                    if (domStatus.equalsIgnoreCase("deleted")) {
                       status = DELETED_TEXT;
                    }
                } else {
                    //If the inetdomainstatus is not present default it to active.
                    status = ACTIVE_TEXT;
                }

                //Name field
                if( orgName != null ) {
                    logger.finest("Org Name: " + orgName);
                    setValue(CHILD_NAME_TEXT, orgName);
                    setValue("NameHidden", orgName);
                }       

                // The first preferred-domain value, possibly null, goes to both the visible and
                // the hidden domain cells.
                String sunpreferred_domain = domainList[i].getFirstValue(
                    "sunpreferreddomain");

                domainNames = sunpreferred_domain;
                
                setValue("DomainText", domainNames);
                setValue("DomainHidden", sunpreferred_domain);

                if( status != null ) {
                    setValue("StatusText", status); 
                }
            }
        }

        logger.exiting(CLASS_NAME, "appendModelRows()");
    }

    /**
     * Gets the orglist base model.
     *
     * @return org list base model.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");

        // Both the base model and the request context are cached on the first successful lookup
        // and reused afterwards.
        if (orgListBaseModel == null) {

            if (null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
            }

            // Returns null early, without logging the method's exit.
            if (null == reqCtx) {
                return null;
            }

            orgListBaseModel = (OrgListBaseModel) 
            reqCtx.getModelManager().getModel(
                (orgListBaseModelClass == null) ?
                (orgListBaseModelClass =
                    classForName("com.sun.comm.da.model.OrgListBaseModel")) :
                orgListBaseModelClass,
                "orgmodel");

            if (null == orgListBaseModel) {
                return null;
            }
        }

        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    /**
     * A null or unparsable count becomes 0; for example "12" gives 12 and "abc" gives 0.
     */
    public void setNumDataRowsInLastRequest(String dataRows) {
        if (null != dataRows) {
            try {
                _numDataRowsInLastRequest = Integer.parseInt(dataRows);
            } catch (Exception e) {
                _numDataRowsInLastRequest = 0;
            }
        } else {
            _numDataRowsInLastRequest = 0;
        }

        logger.finest(CLASS_NAME + ": setNumDataRowsInLastRequest(\"" +
            dataRows + "\"): " + _numDataRowsInLastRequest);
    }

    public int getNumDataRowsInLastRequest() {
        logger.finest(CLASS_NAME + ": getNumDataRowsInLastRequest: " +
            _numDataRowsInLastRequest);
        return _numDataRowsInLastRequest;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline
     * class-caching expressions need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
