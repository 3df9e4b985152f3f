/*
 * Backs an action table of users found by a search. Each row shows the user's name (copied to a
 * hidden name field), hidden DN, email address, a localized mail status key and the user's first
 * service package. Construction loads the layout from an XML descriptor, and initializeModel
 * applies the page size, column heading keys and preferences child. A getPage call made while the
 * initialized flag is false sets default sort settings, reads the user list from an
 * OrgListBaseModel registered under "userslist", and rebuilds the rows. A separate counter keeps
 * the row count reported for the previous request.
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

public class SearchUsersListTableModel
    extends
        CCActionTableModel
{
    public static final String CLASS_NAME = "SearchUsersListTableModel";
    public static final String CHILD_NAME_TEXT = "NameText";
    public static final String CHILD_USERDN_HIDDEN = "UserDN";
    public static final String CHILD_EMAIL_TEXT = "EmailText";
    public static final String CHILD_MAIL_STATUS_TEXT = "MailStatusText";
    public static final String CHILD_SP_TEXT = "SPText";
    public static final String COLUMN_NAME = "Col";

    /**
     * Position i labels column Col(i+1), so this order must match the column order in the XML
     * descriptor.
     */
    public static final String [] headings = {
        "addOrgAdms.NameColumnText",
        "addOrgAdms.EmailColumnText",
        "addOrgAdms.MailStatusColumnText",
        "addOrgAdms.ServicePkgColumnText"
    };


    /**
     * appendModelRows picks one of these keys from each user's "mailuserstatus" attribute.
     */
    public static final String INACTIVE_TEXT = "addOrgAdms.statusInactive";
    public static final String ACTIVE_TEXT = "addOrgAdms.statusActive";
    public static final String DELETED_TEXT = "addOrgAdms.statusDeleted";

    /**
     * These match the display field names, so each column sorts on the value shown in it.
     */
    public static final String SORTNAME_NAME = "NameText";
    public static final String SORTNAME_EMAIL = "EmailText";
    public static final String SORTNAME_MAIL_STATUS = "MailStatusText";
    public static final String SORTNAME_SP = "SPText";

    /**
     * Needs an int string; an empty or missing value falls back to the current max rows, or to 10
     * if that is not positive.
     */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    private OrgListBaseModel orgListBaseModel = null;
    private RequestContext reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null;

    /**
     * Reset and refilled from the base model on each initModelRows call.
     */
    private DAUser[] userList = null;

    /**
     * Parsed from a string by setNumDataRowsInLastRequest; it defaults to 0.
     */
    private int _numDataRowsInLastRequest = 0;
    private boolean _isModelRowsInitialized = false;

    private static Logger logger = DALogger.getLogger("da.organizations");

    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }

    public void setModelRowsInitialized(boolean init) {
        _isModelRowsInitialized = init;
    }

    /**
     * Unlike the organization table, no action buttons are set up here; initFilterMenu currently
     * does nothing.
     */
    public void initializeModel(Properties props) {
        initProps = props;
        initModelProperties();
        initFilterMenu();
        initColumnHeaders();
        initPreferences();
    }

    public SearchUsersListTableModel() {
        this("/jsp/organizations/SearchUsersListActionTable.xml");
    }

    public SearchUsersListTableModel(String sourceFile) {
        // Needs an active request context, because the servlet context is taken from it during
        // construction.
        super(RequestManager.getRequestContext().getServletContext(), sourceFile);
        logger.entering(CLASS_NAME, "SearchUsersListTableModel(string)");
        logger.exiting(CLASS_NAME, "SearchUsersListTableModel(string)");
    }

    protected void initModelProperties() {
        logger.entering(CLASS_NAME, "initModel()");
        if ( initProps != null) {
            String pageMaxRows = (String) initProps.get(PAGE_MAX_ROWS_PROP);
            if ( (pageMaxRows != null) && (pageMaxRows.length() > 0) ) {
                // For example, "20" sets 20 rows per page, while "abc" throws
                // NumberFormatException to the caller of initializeModel.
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
        logger.exiting(CLASS_NAME, "initModel()");
    }

    protected void initFilterMenu() {
    }

    protected void initColumnHeaders() {
        logger.entering(CLASS_NAME, "initColumnHeaders()");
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
        // Rows are loaded once; after that getPage just pages over the rows already built.
        if ( false == isModelRowsInitialized()) {
            initModelRows();
        }
        logger.exiting(CLASS_NAME, "getPage()");
        return super.getPage();
    }


    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
        // Marked before loading, so a failed model lookup still stops later getPage calls from
        // retrying.
        setModelRowsInitialized(true);
        setPrimarySortName(getPrimarySortName());
        setPrimarySortOrder(getPrimarySortOrder());

        // The default sort is by user name, ascending, when none has been chosen.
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
        userList = null;
        if ( orgListBaseModel != null) {
            userList = orgListBaseModel.getUserList();
        }
        appendModelRows();
        logger.exiting(CLASS_NAME, "initModelRows()");
    }

    private void appendModelRows() {
        logger.entering(CLASS_NAME, "appendModelRows()");
        // Removes earlier rows so that repeated builds do not duplicate users.
        clearModelData();
        if ( (userList == null) || (userList.length <= 0)) {
            logger.exiting(CLASS_NAME, "appendModelRows()");
            return;
        }
        logger.finest("Obtained Users from Base Model...");
        String userName = null;
        String userDN = null;
        String email = null;
        String mailStatus = null;
        // Reset per user: an unrecognised non-empty mail status leaves the status column
        // empty.
        String status = null;
        String servPack = null;
        for (int i = 0; i < userList.length; ++i)
        {

            // setValue writes into the row just appended, so this call must come before the values
            // are set.
            appendRow();
            userName = userList[i].getName();
            userDN = userList[i].getDN();
            mailStatus = userList[i].getFirstValue("mailuserstatus");
            status = null;
            // Case is ignored, so "Active" maps to ACTIVE_TEXT; a null or empty status counts as
            // active.
            if ( (mailStatus != null) && (mailStatus.length() > 0)) {
                if ( mailStatus.equalsIgnoreCase("inactive")) {
                    status = INACTIVE_TEXT;
                }
                if ( mailStatus.equalsIgnoreCase("active")) {
                    status = ACTIVE_TEXT;
                }
                if ( mailStatus.equalsIgnoreCase("deleted")) {
                    status = DELETED_TEXT;
                }
            } else {
                status = ACTIVE_TEXT;
            }

            servPack = null;
            // Only the first service package name is shown; with no packages the column stays
            // empty.
            String [] sps = userList[i].getServicePackageNames();
            if ( sps != null && sps.length > 0) {
                servPack = sps[0];
            }
            if ( servPack != null) {
                setValue(CHILD_SP_TEXT, servPack);
            }

            email = userList[i].getFirstValue("mail");
            if ( email  != null) {
                setValue(CHILD_EMAIL_TEXT, email);
            }

            if ( userName != null) {
                logger.finest("UserName: " + userName);
                setValue(CHILD_NAME_TEXT, userName);
                // The name is also stored in a hidden field alongside the visible text.
                setValue("NameHidden", userName);
            }

            if ( userDN != null) {
                logger.finest("UserDN: " + userDN);
                setValue(CHILD_USERDN_HIDDEN, userDN);
            }
            if ( status != null) {
                setValue(CHILD_MAIL_STATUS_TEXT, status);
            }
        }
        logger.exiting(CLASS_NAME, "appendModelRows()");
    }

    /**
     * Uses the cached model after the first hit; it returns null when there is no request context
     * or no model is registered under that name.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        if (orgListBaseModel == null) {
            if (null == reqCtx) reqCtx = RequestManager.getRequestContext();
            if (null == reqCtx) return null;
            orgListBaseModel = (OrgListBaseModel) reqCtx.getModelManager().
                getModel(OrgListBaseModel.class, "userslist");
            if (null == orgListBaseModel) return null;
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    /**
     * For example, "7" stores 7, while null or "abc" store 0.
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
        logger.finest("SearchUsersListTableModel: setNumDataRowsInLastRequest(\"" +
            num + "\"): " + _numDataRowsInLastRequest);
    }

    public int getNumDataRowsInLastRequest() {
        logger.finest("SearchUsersListTableModel: getNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);
        return _numDataRowsInLastRequest;
    }
}
