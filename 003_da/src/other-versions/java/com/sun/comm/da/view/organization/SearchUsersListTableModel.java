/*
 * Supplies the rows and column setup for an action table of users. Callers pass customization
 * properties to initializeModel, which sets the page size, the column header keys and the
 * preferences child. Rows are loaded lazily: the first getPage call runs initModelRows, which
 * fills sort defaults, fetches the OrgListBaseModel named orgmodel through the current request
 * context, and appends one row per DAUser. Calling setModelRowsInitialized(false) makes the next
 * getPage rebuild the rows.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * Action table model listing the users taken from the OrgListBaseModel,
 * with their name, e-mail, mail status and service package.
 */
public class SearchUsersListTableModel
        extends CCActionTableModel {
    public static final String CLASS_NAME = "SearchUsersListTableModel";

    public static final String CHILD_NAME_TEXT = "NameText";

    public static final String CHILD_USERDN_HIDDEN = "UserDN";

    public static final String CHILD_EMAIL_TEXT = "EmailText";

    public static final String CHILD_MAIL_STATUS_TEXT = "MailStatusText";

    public static final String CHILD_SP_TEXT = "SPText";

    /**
     * Header keys are stored as action values named by this prefix plus a 1-based index, such as
     * Col1.
     */
    public static final String COLUMN_NAME = "Col"; // column name
    // headings in views
    // Constants
    public static final String[] headings = {"addOrgAdms.NameColumnText",
        "addOrgAdms.EmailColumnText", "addOrgAdms.MailStatusColumnText",
        "addOrgAdms.ServicePkgColumnText"};

    /**
     * appendModelRows stores one of these resource keys in the status column, not the raw
     * mailuserstatus value.
     */
    public static final String INACTIVE_TEXT = "addOrgAdms.statusInactive";

    public static final String ACTIVE_TEXT = "addOrgAdms.statusActive";

    public static final String DELETED_TEXT = "addOrgAdms.statusDeleted";

    //Org Administrators
    public static final String SORTNAME_NAME = "NameText";

    public static final String SORTNAME_EMAIL = "EmailText";

    public static final String SORTNAME_MAIL_STATUS = "MailStatusText";

    public static final String SORTNAME_SP = "SPText";

    /**
     * This key is read from the initializeModel properties to override the number of rows per
     * page.
     */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";

    // default num Rows per page. Can be overridden from Customization Props
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    // The OrgListBaseModel which holds the user list
    private OrgListBaseModel orgListBaseModel = null;

    /**
     * Filled by getOrgListBaseModel on its first lookup and reused afterwards.
     */
    private RequestContext reqCtx = null;

    private boolean initModelRows = true;

    // Contains customization properties for this model
    private Properties initProps = null;
    // Users taken from the OrgListBaseModel
    private DAUser[] userList = null;

    /**
     * Set only through setNumDataRowsInLastRequest, which leaves it at zero whenever its string is
     * null or not an integer.
     */
    private int _numDataRowsInLastRequest = 0; // user selected data rows to
    // show per page

    private boolean _isModelRowsInitialized = false;

    private static Logger logger = DALogger.getLogger(
            "da.organizations");

    /**
     * Reads the servlet context from the thread's current request context, so a request context
     * must exist when the model is built. The XML file defines the table layout.
     */
    public SearchUsersListTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);

        logger.entering(CLASS_NAME, "SearchUsersListTableModel(string)");

        logger.exiting(CLASS_NAME, "SearchUsersListTableModel(string)");
    }

    public SearchUsersListTableModel() {
        this("/jsp/organizations/SearchUsersListActionTable.xml");
    }

    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }

    public void setModelRowsInitialized(boolean flag) {
        _isModelRowsInitialized = flag;
    }

    /**
     * initProps is stored before initModelProperties reads it. No rows are loaded here; that waits
     * for the first getPage call.
     */
    public void initializeModel(Properties props) {
        initProps = props;
        initModelProperties();
        initFilterMenu();
        initColumnHeaders();
        initPreferences();
    }

    /**
     * A maxPageRows value of "25" sets 25 rows per page. If the property is missing or empty, or
     * no properties were given, the page size becomes 10 only when the current size is zero or
     * less, so an earlier positive size is kept. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    protected void initModelProperties() {
        logger.entering(CLASS_NAME, "initModel()");

        if (initProps != null) {
            String pageMaxRows = (String) initProps.get(PAGE_MAX_ROWS_PROP);

            if ((pageMaxRows != null) && (pageMaxRows.length() > 0)) { // user
                // Property
                // was
                // defined
                setMaxRows(Integer.parseInt(pageMaxRows));

            } else {
                if (getMaxRows() <= 0) {
                    setMaxRows(DEFAULT_PAGE_MAX_ROWS);

                }
            }
        } else {
            if (getMaxRows() <= 0) {
                setMaxRows(DEFAULT_PAGE_MAX_ROWS);
            }
        }

        logger.exiting(CLASS_NAME, "initModel()");
    }

    protected void initFilterMenu() {
    }

    /**
     * Initlaize the Column headinds of the Action Table Model with
     * internationalized strings fetched from the resource bundle
     */
    protected void initColumnHeaders() {
        // k starts at 1, so headings[0] is stored under Col1 and the fourth heading under Col4.
        int k = 1;
        logger.entering(CLASS_NAME, "initColumnHeaders()");

        for (int i = 0; i < headings.length; i++) {
            setActionValue(COLUMN_NAME + k, headings[i]);
            k++;
        }
        logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }

    /**
     * Initlaize the Preferences Model associated with this View
     */
    protected void initPreferences() {
        setPreferencesChild("PreferencesView");
    }

    /**
     * Rows are built on the first page request and then reused until the initialization flag is
     * cleared.
     */
    @Override
    public int getPage() {
        logger.entering(CLASS_NAME, "getPage()");
        if (false == isModelRowsInitialized()) {
            initModelRows();
        }

        logger.exiting(CLASS_NAME, "getPage()");
        return super.getPage();
    }

    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
        // The flag is set before any data is read, so if a later step throws, getPage does not
        // retry on its next call.
        setModelRowsInitialized(true);
        // sort properties
        setPrimarySortName(getPrimarySortName());

        setPrimarySortOrder(getPrimarySortOrder());
        // When no primary sort is set, rows sort by the NameText column in ascending order.
        // Secondary and advanced sort values are written back unchanged.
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

        // A null result, from a missing request context or model, leaves userList null, so
        // appendModelRows produces an empty table.
        orgListBaseModel = getOrgListBaseModel();
        // usersList contains the data to be appeneded in the views.
        // fetch this data from orgListBaseModel and use it while appending
        // rows to the ViewBAse Action Table Model.
        userList = null;
        if (orgListBaseModel != null) {
            userList = orgListBaseModel.getUserList();
        }

        appendModelRows();
        logger.exiting(CLASS_NAME, "initModelRows()");
    }

    private void appendModelRows() {
        logger.entering(CLASS_NAME, "appendModelRows()");
        // Existing rows are cleared first, so a rebuild after setModelRowsInitialized(false) does
        // not duplicate users.
        clearModelData();

        if (null != userList && userList.length > 0) {
            logger.finest("Obtained Users from Base Model...");
            String userName = null;
            String userDN = null;
            String email = null;
            String mailStatus = null;
            // status is reset for each user, so a user whose mail status matches none of the
            // three known values stays null and no status is written.
            String status = null;
            String servPack = null;

            for (int i = 0; i < userList.length; i++) {
                // appendRow moves to the new row, so each setValue below writes into this user's
                // row.
                appendRow();

                userName = userList[i].getName();
                userDN = userList[i].getDN();
                mailStatus = userList[i]
                        .getFirstValue("mailuserstatus");
                status = null;

                // The comparisons ignore case, so "INACTIVE" maps to the inactive key; a null or
                // empty status maps to the active key.
                if (mailStatus != null && mailStatus.length() > 0) {
                    if (mailStatus.equalsIgnoreCase(
                            "inactive")) {
                        status = INACTIVE_TEXT;
                    }

                    if (mailStatus.equalsIgnoreCase(
                            "active")) {
                        status = ACTIVE_TEXT;
                    }
                    if (mailStatus.equalsIgnoreCase(
                            "deleted")) {
                        status = DELETED_TEXT;
                    }
                } else {
                    // mailstatus may not be set for the user
                    status = ACTIVE_TEXT;
                }

                servPack = null;
                String[] spNames = userList[i].getServicePackageNames();

                if (spNames != null && spNames.length > 0) {
                    // show the first service package name only
                    servPack = spNames[0];
                }

                // The SP column always gets a value: an empty string when the user has no service
                // package.
                if (servPack != null) {
                    setValue(CHILD_SP_TEXT, servPack);
                } else {
                    setValue(CHILD_SP_TEXT, "");
                }

                email = userList[i].getFirstValue("mail");

                // Without a mail attribute, neither e-mail child is set for this row. When it is
                // present, the hidden and visible children hold the same value.
                if (email != null) {
                    setValue("EmailHidden", email);
                    setValue(CHILD_EMAIL_TEXT, email);
                }

                if (userName != null) {
                    logger.finest("UserName: " + userName);
                    setValue(CHILD_NAME_TEXT, userName);
                    setValue("NameHidden", userName);
                }

                // SearchUsersListTiledView checks this UserDN value before displaying a row's
                // children.
                if (userDN != null) {
                    logger.finest("UserDN: " + userDN);
                    setValue(CHILD_USERDN_HIDDEN, userDN);
                }

                if (status != null) {
                    setValue(CHILD_MAIL_STATUS_TEXT, status);
                }

            }
        }

        logger.exiting(CLASS_NAME, "appendModelRows()");
    }

    // Fetch the OrgListBaseModel from the request's model manager
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");

        // The lookup runs only while no model is cached, and the request context is cached as
        // well. If either is absent, null is returned and the next call tries again.
        if (orgListBaseModel == null) {
            if (null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
            }

            if (null == reqCtx) {
                return null;
            }

            orgListBaseModel = (OrgListBaseModel) reqCtx.getModelManager().getModel(
                    OrgListBaseModel.class,
                    "orgmodel");
            if (null == orgListBaseModel) {
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    /**
     * "15" yields 15, while null and any parse failure, such as "abc", yield 0.
     */
    public void setNumDataRowsInLastRequest(String dataRows) {
        if (dataRows != null) {
            try {
                _numDataRowsInLastRequest = Integer.parseInt(dataRows);
            } catch (Exception e) {
                _numDataRowsInLastRequest = 0;
            }
        } else {
            _numDataRowsInLastRequest = 0;
        }
        logger.finest("SearchUsersListTableModel: setNumDataRowsInLastRequest(\"" + dataRows + "\"): " + _numDataRowsInLastRequest);
    }

    public int getNumDataRowsInLastRequest() {
        logger.finest("SearchUsersListTableModel: getNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);
        return _numDataRowsInLastRequest;
    }
}
