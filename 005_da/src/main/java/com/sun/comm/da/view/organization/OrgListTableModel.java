/*
 * Backs an action table that lists business organizations. Each row shows the organization's name
 * (also used as link text), its hidden DN, its preferred or first available domain, a localized
 * status key and a user count. The constructor loads the table layout from an XML descriptor, and
 * initializeModel then applies the page size, button labels, column heading keys and the
 * preferences child. Rows are built lazily: a getPage call made while the initialized flag is
 * false reads the organization list from an OrgListBaseModel held by the request's model manager,
 * after default sort settings are fixed.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Properties;
import java.util.logging.Logger;

public class OrgListTableModel
    extends
        CCActionTableModel
{
    public static final String CLASS_NAME = "OrgListTableModel";
    // Data fields in this table
    public static final String CHILD_NAME_HREF = "NameHref";
    public static final String CHILD_NAME_TEXT = "NameText";
    public static final String CHILD_ORGDN_HIDDEN = "OrgDN";
    public static final String CHILD_DOMAIN_TEXT = "DomainText";
    public static final String CHILD_DOMAIN_STATUS_TEXT = "DomainStatusText";
    public static final String CHILD_USER_COUNT_TEXT = "UserCountText";

    /**
     * Each sort name equals the display field name of its column, so a column sorts on the text
     * placed in its display field.
     */
    public static final String CHILD_NAME_SORTNAME = "NameText";
    public static final String CHILD_DOMAIN_SORTNAME = "DomainText";
    public static final String CHILD_STATUS_SORTNAME = "DomainStatusText";
    public static final String CHILD_USERS_SORTNAME = "UserCountText";

    public static final String NEW_ORG_BUTTON_VAL = "orgListPage.NewOrgButtonText";
    public static final String DELETE_BUTTON_VAL = "orgListPage.DeleteButtonText";
    public static final String ALLOC_SP_BUTTON_VAL = "orgListPage.AllocSPButtonText";

    /**
     * Joined with a 1-based index in initColumnHeaders, giving Col1 through Col4.
     */
    public static final String COLUMN_NAME = "Col";

    /**
     * Order matters: headings[0] labels Col1, headings[1] labels Col2, and so on.
     */
    public static final String [] headings = {
        "orgListPage.NameColumnText",
        "orgListPage.DomainNameColumnText",
        "orgListPage.DomainStatusColumnText",
        "orgListPage.UserCountColumnText"
    };


    /**
     * appendModelRows picks one of these resource keys from each organization's status string.
     */
    public static final String INACTIVE_TEXT = "orgListPage.statusInactive";
    public static final String ACTIVE_TEXT = "orgListPage.statusActive";
    public static final String DELETED_TEXT = "orgListPage.statusDeleted";

    /**
     * Read from the Properties passed to initializeModel; its value must parse as an int, or
     * initModelProperties throws NumberFormatException.
     */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    /**
     * Filled by the first successful getOrgListBaseModel call and reused after that, so the model
     * manager is asked only once per instance.
     */
    private OrgListBaseModel orgListBaseModel = null;
    private RequestContext reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null;

    /**
     * Cleared and reloaded on every initModelRows, so a missing base model yields an empty table
     * instead of stale rows.
     */
    private DABusinessOrganization[] orgList = null;

    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Lazy-build guard read by getPage; initModelRows sets it to true before loading any data.
     */
    private boolean _isModelRowsInitialized = false;
    /**
     * Holds the value parsed by setNumDataRowsInLastRequest; it stays 0 for null or unparsable
     * input.
     */
    private int _numDataRowsInLastRequest = 0;

    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }

    public void setModelRowsInitialized(boolean init) {
        _isModelRowsInitialized = init;
    }

    /**
     * The steps are independent, but the page size must be set before getPage builds rows; props
     * may be null, in which case only the default page size applies.
     */
    public void initializeModel(Properties props) {
        initProps = props;
        initModelProperties();
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }

    public OrgListTableModel() {
        this("/jsp/organizations/OrgListActionTable.xml");
    }

    /**
     * Takes the servlet context from the current request, so it must be constructed while
     * RequestManager has an active request context.
     */
    public OrgListTableModel(String sourceFile) {
        super(RequestManager.getRequestContext().getServletContext(), sourceFile);
        logger.entering(CLASS_NAME, "OrgListTableModel(string)");

        setUseDefaultValues(false);

        logger.exiting(CLASS_NAME, "OrgListTableModel(string)");
    }

    protected void initModelProperties() {
        logger.entering(CLASS_NAME, "initModelProperties()");

        // Worked cases: "25" gives 25 rows; a missing or empty value keeps the current max rows if
        // it is positive and otherwise uses 10; a non-numeric value throws. A supplied value of
        // "0" is applied as is, without falling back to the default.
        if ( initProps != null) {
            String pageMaxRows = (String) initProps.get(PAGE_MAX_ROWS_PROP);
            if ( (pageMaxRows != null) && (pageMaxRows.length() > 0) ) {
                setMaxRows(Integer.parseInt(pageMaxRows));
            } else {
                // Check to see if getMaxRows returned a valid value
                if( getMaxRows() <= 0 ) {
                    setMaxRows(DEFAULT_PAGE_MAX_ROWS);
                }
            }
        } else {
            // Check to see if getMaxRows returned a valid value
            if( getMaxRows() <= 0 ) {
                setMaxRows(DEFAULT_PAGE_MAX_ROWS);
            }
        }
        logger.exiting(CLASS_NAME, "initModelProperties()");
    }

    protected void initActionButtons() {
        logger.entering(CLASS_NAME, "initActionButtons()");

        // Page Buttons
        setActionValue("NewOrgWizard", NEW_ORG_BUTTON_VAL);
        setActionValue("DeleteButton", DELETE_BUTTON_VAL);
        setActionValue("AllocSPWizard", ALLOC_SP_BUTTON_VAL);

        logger.exiting(CLASS_NAME, "initActionButtons()");
    }

    protected void initColumnHeaders() {
        logger.entering(CLASS_NAME, "initColumnHeaders()");
        // i indexes the array and j is the column number: i=0 sets Col1 to the name heading, and
        // i=3 sets Col4 to the user count heading.
        for (int i = 0, j = 1; i < headings.length; i++, j++) {
            setActionValue(COLUMN_NAME + j, headings[i]);
        }
        logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }

    protected void initPreferences() {
        setPreferencesChild("PreferencesView");
    }

    // Check if the Row Models are initialized
    public int getPage() {

        logger.entering(CLASS_NAME, "getPage()");
        // Rows are built only once per model; to force a rebuild, call
        // setModelRowsInitialized(false) before the next getPage.
        if ( false == isModelRowsInitialized()) {
            initModelRows();
        }

        logger.exiting(CLASS_NAME, "getPage()");
        return super.getPage();
    }

    protected void initModelRows() {

        logger.entering(CLASS_NAME, "initModelRows()");

        boolean isSortRequired = false;
        // Set first, so a missing base model or empty list still counts as initialized, and later
        // getPage calls do not retry the lookup.
        setModelRowsInitialized(true);
        setPrimarySortName(getPrimarySortName());
        setPrimarySortOrder(getPrimarySortOrder());

        // With no sort chosen yet, the table sorts by organization name in ascending order.
        if (getPrimarySortName() == null) {
            setPrimarySortName(CHILD_NAME_SORTNAME);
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

        orgListBaseModel = getOrgListBaseModel();
        orgList = null;
        if ( orgListBaseModel != null) {
            orgList =  orgListBaseModel.getBusinessOrgList();
        }

        appendModelRows();
        logger.exiting(CLASS_NAME, "initModelRows()");
    }

    private void appendModelRows() {
        logger.entering(CLASS_NAME, "appendModelRows()");

        // Clearing first makes a rebuild replace the old rows rather than add to them.
        clearModelData();

        if ( (orgList == null) || (orgList.length <= 0)) {
            logger.exiting(CLASS_NAME, "appendModelRows()");
            return;
        }

        String orgName = null;
        String orgHref = null;
        String orgDN = null;
        String domainName = null;
        String domainStatus = null;
        // Reset for each row, so a non-empty status other than inactive, active or deleted leaves
        // the cell empty.
        String status = null;
        String userCount = null;

        for (int i = 0; i < orgList.length; ++i)
        {
            DABusinessOrganization org = orgList[i];
            // The new row must exist before setValue, because each setValue below writes into the
            // most recently appended row.
            appendRow();
            orgName = org.getName();
            orgDN = org.getDN();
            domainStatus = org.getStatus();
            status = null;
            logger.finest("Domain Status: " + domainStatus);
            // The comparison ignores case, so "INACTIVE" maps to INACTIVE_TEXT; a null or empty
            // status is shown as active.
            if ( (domainStatus != null) && (domainStatus.length() > 0)) {
                if ( domainStatus.equalsIgnoreCase("inactive")) {
                    status = INACTIVE_TEXT;
                }
                if ( domainStatus.equalsIgnoreCase("active")) {
                    status = ACTIVE_TEXT;
                }
                if ( domainStatus.equalsIgnoreCase("deleted")) {
                    status = DELETED_TEXT;
                }
            } else {
                status = ACTIVE_TEXT;
            }

            // When an attribute is absent its cell is left unset for this row, not filled with a
            // placeholder.
            userCount = org.getFirstValue(DAConstants.NUMBER_OF_USERS);
            if ( userCount != null) {
                setValue(CHILD_USER_COUNT_TEXT, userCount);
            }

            // The preferred domain wins; only when it is absent is the first available domain name
            // shown.
            domainName = org.getFirstValue("sunpreferreddomain");
            if ( domainName != null) {
                setValue(CHILD_DOMAIN_TEXT, domainName);
            } else {
                domainName = org.getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES);
                if ( domainName != null) {
                    setValue(CHILD_DOMAIN_TEXT, domainName);
                }
            }

            if ( orgName != null) {
                logger.finest("OrgName: " + orgName);
                setValue(CHILD_NAME_TEXT, orgName);
                // The link child gets the name too, so the link and the text show the same value.
                setValue(CHILD_NAME_HREF, orgName);
            }

            if ( orgDN != null) {
                logger.finest("OrgDN: " + orgDN);
                setValue(CHILD_ORGDN_HIDDEN, orgDN);
            }

            if ( status != null) {
                setValue(CHILD_DOMAIN_STATUS_TEXT, status);
            }
        }

        logger.exiting(CLASS_NAME, "appendModelRows()");
    }

    /**
     * Returns the cached model when present. Otherwise it returns null if there is no request
     * context or the model manager yields nothing, logging the second case as severe.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");

        if (orgListBaseModel == null) {
            if (null == reqCtx) reqCtx = RequestManager.getRequestContext();
            if (null == reqCtx) return null;
            orgListBaseModel = (OrgListBaseModel) reqCtx.getModelManager().
                getModel(OrgListBaseModel.class, "orglistbasemodel");
            if (null == orgListBaseModel) {
                logger.severe("getOrgListBaseModel(): Couldn't create " +
                    "OrgListBaseModel: Returning null for OrgListBaseModel object");
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    /**
     * Logs each selected row index at the finest level; a null selection is logged as none.
     */
    public void dumpSelectedRowIndexes() {
        Integer[] selIndices = getSelectedRows();
        int selIndicesNum = (null == selIndices) ? 0 : selIndices.length;
        if (selIndicesNum > 0) {
            for (int i = 0; i < selIndicesNum; i++) {
                logger.finest("Org Selected Row[" + i + "]# " + selIndices[i].intValue());
            }
        } else {
            logger.finest("Org Selected Row: None");
        }
    }

    /**
     * Examples: "12" stores 12, null stores 0, and "x" stores 0 because the parse error is caught.
     */
    public void setNumDataRowsInLastRequest(String num) {
        try {
            if (num != null) {
                _numDataRowsInLastRequest = Integer.parseInt(num);
            } else {
                _numDataRowsInLastRequest = 0;
            }
        } catch (Exception exc) {
            _numDataRowsInLastRequest = 0;
        }
        logger.finest("OrgListTableModel: setNumDataRowsInLastRequest(\"" +
            num + "\"): " + _numDataRowsInLastRequest);
    }

    public int getNumDataRowsInLastRequest() {
        logger.finest("OrgListTableModel: getNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);
        return _numDataRowsInLastRequest;
    }
}
