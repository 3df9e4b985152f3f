/*
 * Builds the rows of a paged action table of groups from the group list held by the request's
 * organization base model. Callers first run initializeModel, which sets the page size, the column
 * header keys and the preferences child. Rows are then built lazily on the first getPage call, and
 * are rebuilt only after the initialized flag is cleared. Each group becomes one row holding its
 * name, DN, first mail address, mapped mail status key and first service package name. A row count
 * from the last request is kept separately, parsed from a string, for the table view's checkbox
 * registration.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.jdapi.DAGroup;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Properties;
import java.util.logging.Logger;

public class SearchGroupsListTableModel extends CCActionTableModel {
    // -------- //
    // Constants
    // -------- //
    /** Class name */
    public static final String CLASS_NAME = "SearchGroupsListTableModel";

    //
    // Child Names
    //
    public static final String CHILD_NAME_TEXT
					= "NameText";
    public static final String CHILD_GROUPDN_HIDDEN
					= "GroupDN";
    public static final String CHILD_EMAIL_TEXT
                                        = "EmailText";
    public static final String CHILD_MAIL_STATUS_TEXT      
                                        = "MailStatusText";
    public static final String CHILD_SP_TEXT     
                                        = "SPText";
    //
    // Column names and default headings.
    // NOTE: The headings length *must* match the number of columns.
    //
    public static final String COLUMN_NAME = "Col";

    /**
     * Position decides the column: index 0 becomes Col1 and index 3 becomes Col4.
     */
    public static final String headings[] = {
                "addOrgAdms.NameColumnText",
                "addOrgAdms.EmailColumnText",
                "addOrgAdms.MailStatusColumnText",
                "addOrgAdms.ServicePkgColumnText"
    };
    /** Resource keys for the mail status labels */
    public static final String INACTIVE_TEXT = "grouplist.inactiveLabel";
    public static final String ACTIVE_TEXT = "grouplist.activeLabel";
    public static final String DELETED_TEXT = "groouplist.deletedLabel";
 
    //
    // Sort table names
    //
    public static final String SORTNAME_NAME
                                        = "NameText";
    public static final String SORTNAME_EMAIL
                                        = "EmailText";
    public static final String SORTNAME_MAIL_STATUS
                                        = "MailStatusText";
    public static final String SORTNAME_SP
                                        = "SPText";

    /** Properties configurable at initialization */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    /**
     * Used only when no maxPageRows property is given and the model has no positive maxRows yet.
     */
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    // ----------------- //
    // Instance Variables
    // ----------------- //
    private OrgListBaseModel orgListBaseModel = null;
    private RequestContext  reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null;
    private DAGroup[] groupList = null;
    /**
     * Row count reported by the last request, parsed by setNumDataRowsInLastRequest; it is 0
     * whenever that input was null or not a number.
     */
    private int _numDataRowsInLastRequest = 0;
    /**
     * Guards the lazy row build in getPage; false means rows are rebuilt on the next page request.
     */
    private boolean _isModelRowsInitialized = false;

    static private Logger logger = DALogger.getLogger("da.organizations");

    // ------------ //
    // Constructors
    // ------------ //
    public SearchGroupsListTableModel(String xmlFilePath) {
        // The servlet context is taken from the current request, so this constructor needs an
        // active request context.
        super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
	logger.entering(CLASS_NAME, "SearchGroupsListTableModel(string)");
	logger.exiting(CLASS_NAME, "SearchGroupsListTableModel(string)");
    }

    public SearchGroupsListTableModel() {
        this("/jsp/organizations/SearchGroupsListActionTable.xml");
    }

    // -------------------------- //
    // Method: isModelRowsInitalized
    // -------------------------- //
    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }

    // -------------------------- //
    // Method: setModelRowsInitalized
    // -------------------------- //
    public void setModelRowsInitialized(boolean flag) {
        _isModelRowsInitialized = flag;
    }


    //-------------------------------------------------------------
    public void initializeModel(Properties initProps) {
        // Kept in a field so initModelProperties can read it; the four init steps then run in this
        // fixed order.
        this.initProps = initProps;

        initModelProperties();
	initFilterMenu();
        initColumnHeaders();
	initPreferences();
    }

    //-------------------------------------------------------------
    protected void initModelProperties() {
	logger.entering(CLASS_NAME, "initModel()");

        // A non-empty maxPageRows value always wins, e.g. "25" gives 25 rows per page. Otherwise
        // the default of 10 applies only when maxRows is not already positive. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException, which propagates to the caller.
        if (initProps != null) {
            String pageMaxRows = (String)initProps.get(PAGE_MAX_ROWS_PROP);

            if ((pageMaxRows != null) && (pageMaxRows.length() > 0)) {
                setMaxRows(Integer.parseInt(pageMaxRows));
            } else if (getMaxRows() <= 0) {
                setMaxRows(DEFAULT_PAGE_MAX_ROWS);
            }
        } else {
            if (getMaxRows() <= 0) {
                setMaxRows(DEFAULT_PAGE_MAX_ROWS);
            }
        }
	logger.exiting(CLASS_NAME, "initModel()");
    }

    // ----- 
    // Method: initFilterMenu
    // No filter menu is set up
    // -----
    protected void initFilterMenu() {
    }

    //-------------------------------------------------------------
    protected void initColumnHeaders() {
	logger.entering(CLASS_NAME, "initColumnHeaders()");
        // initialize actionTableModel with columnNames
        // colName needs to be in sync with the TiledView and JSP
        for (int i = 0, k = 1; i < headings.length; i++, k++) {
            setActionValue(COLUMN_NAME + k, headings[i]);
        }
	logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }

    //-------------------------------------------------------------
    protected void initPreferences() {
        // Links the table to the preferences child that the table view registers under this name.
        setPreferencesChild(SearchGroupsListTableView.CHILD_PREFERENCES_VIEW);
    }

    // ---------------- //
    // Method: getPage
    // ---------------- //
    public int getPage() {
	logger.entering(CLASS_NAME, "getPage()");
        //
        // NOTE: The model rows are built lazily, on the first
        // page request.
        //
        if (false == isModelRowsInitialized()) {
	    initModelRows();
        }
	logger.exiting(CLASS_NAME, "getPage()");
        return super.getPage();
    }

    // --------------------- //
    // Method: initModelRows
    // --------------------- //
    protected void initModelRows() {
	logger.entering(CLASS_NAME, "initModelRows()");
        // mark model as initialized
        setModelRowsInitialized(true);

        setPrimarySortName(getPrimarySortName());

        // get the sort order of the table
        setPrimarySortOrder(getPrimarySortOrder());
        // With no sort name the table sorts by the name column, and with no sort order it sorts
        // ascending.
        if (getPrimarySortName() == null) {
            setPrimarySortName(SORTNAME_NAME);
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
        // Cleared first so that, when no base model is available, appendModelRows empties the
        // table instead of showing the previous list.
        groupList = null;
        if (orgListBaseModel != null) {
            groupList = orgListBaseModel.getGroupList();
        }

        appendModelRows();
	logger.exiting(CLASS_NAME, "initModelRows()");
    }

    //-------------------------------------------------------------
    private void appendModelRows() {
	logger.entering(CLASS_NAME, "appendModelRows()");
        // Existing data is always cleared, so each build replaces all rows; a null or empty group
        // list leaves the table empty.
        clearModelData();

        if ((groupList != null) && (groupList.length > 0)) {
            logger.finest("Obtained Groups from Base Model...");

            String groupName = null;
            String groupDN = null;
	    String email = null;
            String mailStatus = null;
            String status = null;
	    String servPack = null;
            
	    for (int i=0; i < groupList.length; i++) {
                // The row is appended before its values are set, so the setValue calls below write
                // into this new row.
                appendRow();
		
                groupName = groupList[i].getName();
		groupDN = groupList[i].getDN();

                // acquire group mail status
		mailStatus = groupList[i].getFirstValue("inetmailgroupstatus");
		status = null;

                // A missing or empty status counts as active. A status other than active, inactive
                // or deleted leaves status null, so no status is written.
                if ((mailStatus != null) && mailStatus.length() > 0) {
		    // Matching ignores case, so "Inactive" and "INACTIVE" both map to the inactive label
		    // key.
		    if (mailStatus.equalsIgnoreCase("inactive")) {
			status = INACTIVE_TEXT;
		    }
		    if (mailStatus.equalsIgnoreCase("active")) {
			status = ACTIVE_TEXT;
		    }
                    if (mailStatus.equalsIgnoreCase("deleted")) {
			status = DELETED_TEXT;
		    }
		}
                else {
		    status = ACTIVE_TEXT;
		}

                // acquire service package
		String spNames[] = groupList[i].getServicePackageNames();

		servPack = null;
		// Only the first service package name is shown; when there is none, the cell is set to an
		// empty string rather than left unset.
		if (spNames != null && spNames.length > 0) {
                    servPack = spNames[0];
		}
		if(servPack != null ) {
		    setValue(CHILD_SP_TEXT, servPack);
		}
		else {
		    setValue(CHILD_SP_TEXT, "");
		}

                // acquire group email
		email = groupList[i].getFirstValue("mail");
                if (email != null) { 
		   setValue(CHILD_EMAIL_TEXT, email);
                }

                if (groupName != null) {
		    logger.finest("GroupName: " + groupName);
                    setValue(CHILD_NAME_TEXT, groupName);
                    // The name is written twice: once for display and once into the tiled view's
                    // hidden name field.
                    setValue(SearchGroupsListTiledView.CHILD_NAME_HIDDEN, groupName);
                }

                if (groupDN != null) {
		    logger.finest("GroupDN: " + groupDN);
                    setValue(CHILD_GROUPDN_HIDDEN, groupDN);
                }

                if (status != null) {
                    setValue(CHILD_MAIL_STATUS_TEXT, status);
                }
            }
        }
	logger.exiting(CLASS_NAME, "appendModelRows()");
    }

    //-------------------------------------------------------------
    private OrgListBaseModel getOrgListBaseModel() {
	logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        // The model is looked up once and cached; later calls return the cached instance without
        // touching the request context.
        if (orgListBaseModel == null) {
            if (null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
            }

            // Without a request context there is no model manager, so null is returned and the
            // table ends up empty.
            if (null == reqCtx) {
                return null;
            }

            // Fetched from the request's model manager by class and by the instance name
            // "orgmodel"; a null result is passed back to the caller as is.
            orgListBaseModel = (OrgListBaseModel)reqCtx.getModelManager().getModel(OrgListBaseModel.class,
                                    "orgmodel");

            if (null == orgListBaseModel) {
                return null;
            }
        } // orgListBaseModel == null

	logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }
    
    public void setNumDataRowsInLastRequest(String str) {

        // Null or unparsable input resets the count to 0, e.g. "7" yields 7, while "abc" or null
        // yield 0.
        if (str != null) {
            try {
                _numDataRowsInLastRequest = Integer.parseInt(str);
            }
            catch (Exception e) {
                _numDataRowsInLastRequest = 0;
            }
        }
        else {
            _numDataRowsInLastRequest = 0;
        }

	logger.finest("SearchGroupsListTableModel: setNumDataRowsInLastRequest(\"" + str + "\"): " + _numDataRowsInLastRequest);
    }
    
    public int getNumDataRowsInLastRequest () {

	logger.finest("SearchGroupsListTableModel: getNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);

	return _numDataRowsInLastRequest;
    }
}
