/*
 * Backs a page that assigns one or more service packages to a list of users within an
 * organization, and shows the organization's packages that match a search. On the first display,
 * beginDisplay reads the comma-separated user IDs and organization DN from the request and stores
 * them in page session. Later postbacks read them back from there, using the IS_FRESH_REQ_KEY
 * marker to tell the two cases apart. Each display runs a search through the data model and passes
 * the result to the table model. The search handlers redisplay the page through forwardToSelf. The
 * assign handler collects the users and the selected packages, calls the model's execute, and
 * forwards to UserListViewBean with an alert; cancel forwards there directly.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableModel;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * This class is associated with the AssignSrvPkgsToUsers.jsp web page.
 * This class creates a Delegate Administration GUI Page for assigning
 * service packages to the users specified in the URL: userIdList=<user 1>,<user 2>,<user n>&orgDN=<some dn>
 * It then retrieves the service packages of the organization <some dn> that match the search filter.
 */

public class AssignSrvPkgsToUsersViewBean extends DAPageViewBeanBase {

    // Page name and display URLs
    public static final String PAGE_NAME = "AssignSrvPkgsToUsers";	// Page Name
    /**
     * JSP rendered when this page is forwarded to; the constructor installs it with
     * setDefaultDisplayURL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/servicepackages/AssignSrvPkgsToUsers.jsp";
    /**
     * Read by initializePageTitleModel to build the title model, which also carries the assign and
     * cancel buttons whose label keys are set there.
     */
    public static final String PAGE_TITLE_XML = "/jsp/servicepackages/AssignSrvPkgsToUsersPageTitle.xml";

    // Child View/ViewBean names
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    /**
     * Each child name is used both in registerChildren and in createChild; if a name is registered
     * but has no createChild branch, createChild falls through to the parent and the title model,
     * and then throws IllegalArgumentException.
     */
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_HREF = "SearchHref";
    public static final String CHILD_SEARCH_TEXT = "SearchText";
    public static final String CHILD_SEARCH_BUTTON = "SearchButton";
    /**
     * Holds the row count written at the end of beginDisplay; getAssignSrvPkgsToUsersTableModel
     * reads a request parameter with this same name and passes it to setNumDataRowsInLastRequest.
     */
    public static final String CHILD_NUM_DATA_ROWS = "NumDataRows";
    public static final String CHILD_ASSIGN_SP_TABLE_VIEW = "AssignSrvPkgsToUsersTableView";
    /**
     * These two buttons are not registered in registerChildren; they belong to the page title
     * model, and the handler methods handleAssignServicePackagesButtonRequest and
     * handleCancelButtonRequest carry these names.
     */
    public static final String ASSIGN_SP_BUTTON = "AssignServicePackagesButton";
    public static final String CANCEL_BUTTON = "CancelButton";

    // Logging related.
    private static Logger _log = null;
    /**
     * The flags are computed once in the static block, so a logger level changed at run time does
     * not alter which guarded messages are written.
     */
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;

    // Local variable definitions.
    private RequestContext _reqCtx = null;
    /**
     * Stays null when the constructor runs without a request context; registerPageTitleChilds and
     * createChild then skip the title model.
     */
    private CCPageTitleModel _pageTitleModel = null;
    /**
     * Filled by initializeData on first use and left null if the model lookup fails.
     */
    private AssignSrvPkgsToUsersTableModel _spTblModel = null;
    private AssignSrvPkgsToUsersModel _spDataModel = null;
    private CCI18N _i18nModel = null;
    private String _spNameFilter = null;
    private Map _avPairsFilter = null;

    // Class name and URL parameter names.
    public static final String CLASS_NAME = "AssignSrvPkgsToUsersViewBean";
    /**
     * Request parameter names read only on a fresh display; the user list is expected as IDs
     * joined by commas, such as "u1,u2".
     */
    public static final String USER_ID_LIST_PARAM = "userIdList";
    public static final String ORG_DN_PARAM = "orgDN";

    // Constants used for storing the page session data.
    public static final String IS_FRESH_REQ_KEY = CLASS_NAME + ":IsFreshRequest";
    /**
     * Page-session keys for the parsed user list (an ArrayList) and the organization DN, so
     * postbacks such as a search keep the users chosen on first entry.
     */
    public static final String USER_ID_LIST_KEY = "UserIdListPageSessionData";
    public static final String ORG_DN_KEY = "OrgDNPageSessionData";

    public static final String INFO_ASSIGN_SP_CANCELLED = "AssignSrvPkgsToUsers.Info.AssignServicePackageCancelled";

    // Search menu options
    public static final OptionList searchOptions =
	    new OptionList(new String[] {
		"AssignSrvPkgsToUsers.SearchOption.SearchSPByName",
		"AssignSrvPkgsToUsers.SearchOption.SearchSPByMailQuota",
		"AssignSrvPkgsToUsers.SearchOption.SearchSPByAttachmentSizeLimit",
		}, AssignSrvPkgsToUsersModel.searchFileds);


    static {
	// Initialize the logger.
	_log = DALogger.getLogger("da.servicepackages");
	// Loggability is checked once per class load, and the result is shared by every instance.
	_isSevereLoggable = _log.isLoggable(Level.SEVERE);
	_isWarningLoggable = _log.isLoggable(Level.WARNING);
	_isInfoLoggable = _log.isLoggable(Level.INFO);
	_isFinestLoggable = _log.isLoggable(Level.FINEST);
    }

    // Default Constructor.
    public AssignSrvPkgsToUsersViewBean() {
	// Set the page display name
	super(PAGE_NAME);
	// Set URL where the page JSP is located.
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

	// Initialize page title model
	initializePageTitleModel(null);
	// Register Page Display Children
	registerChildren();
    }

    /** Register Page Display Children */
    protected void registerChildren() {
	// Register parent's children to this instance.
	super.registerChildren();

	// Registration only declares each name and its class; the instances themselves are built
	// lazily by createChild.
	registerChild(CHILD_PAGE_TITLE, com.sun.web.ui.view.pagetitle.CCPageTitle.class);
	registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
	registerChild(CHILD_SEARCH_MENU, com.sun.comm.da.security.view.SecuredDropDownMenu.class);
	registerChild(CHILD_SEARCH_HREF, com.sun.web.ui.view.html.CCHref.class);
	registerChild(CHILD_SEARCH_TEXT, com.sun.comm.da.security.view.SecuredTextField.class);
	registerChild(CHILD_SEARCH_BUTTON, com.sun.comm.da.security.view.SecuredButton.class);
	registerChild(CHILD_NUM_DATA_ROWS, com.sun.web.ui.view.html.CCStaticTextField.class);
	registerChild(CHILD_ASSIGN_SP_TABLE_VIEW,
	    com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableView.class);

	// Register the page title children
	registerPageTitleChilds();
    }

    /**
     * Registers the children of the page title to the parent this instance.
     * This enables it to be used in the title model's createChild method.
     */
    protected void registerPageTitleChilds() {
	// The title model registers its own children (including the assign and cancel buttons) on this
	// bean, so createChild can later hand those names to it.
	if (null != _pageTitleModel) {
	    _pageTitleModel.registerChildren(this);
	}
    }

    /**
     * Builds a child by name. The models are loaded first so that the table view receives a
     * non-null _spTblModel. This bean's own names are checked first, then the parent's, then the
     * title model's; any other name logs and throws IllegalArgumentException.
     */
    protected View createChild(String name) {

	if (_isFinestLoggable) {
	    _log.entering(CLASS_NAME, "createChild(" + name + ")");
	}

	// sanity check
	if (null == _reqCtx) {
	    // _reqCtx doubles as the "models loaded" flag; initializeData sets it first, so later
	    // calls skip the lookups.
	    initializeData();
	}

	View superChild = null;

	if (null == name) {
	    throw new IllegalArgumentException("child name is null");
	} // Create the child view based on the child's name.

	if (name.equals(CHILD_PAGE_TITLE)) {
	    CCPageTitle child = new CCPageTitle(this, _pageTitleModel, CHILD_PAGE_TITLE);
	    return child;
	}

	if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this, CHILD_ALERT, null);
            // The alert starts with value "info"; its summary, detail and type are filled in later
            // by setAlertMessage.
            child.setValue("info");
            return child;
        }

	if (name.equals(CHILD_SEARCH_MENU)) {
            SecuredDropDownMenu child = new SecuredDropDownMenu(this, CHILD_SEARCH_MENU, null);
	    // The three label keys are paired, in order, with the values in
	    // AssignSrvPkgsToUsersModel.searchFileds; the selected value is what beginDisplay passes
	    // to setSearchField.
	    child.setOptions(searchOptions);
            return child;
        }

	if (name.equals(CHILD_SEARCH_HREF)) {
            CCHref child = new CCHref(this, CHILD_SEARCH_HREF, null);
            return child;
        }

	if (name.equals(CHILD_SEARCH_TEXT)) {
            SecuredTextField child = new SecuredTextField(this, CHILD_SEARCH_TEXT, null);
            // Defaults the search text to "*", so beginDisplay passes "*" to setSearchText unless
            // the user submitted other text.
            child.setValue("*");
            return child;
        }

	if (name.equals(CHILD_SEARCH_BUTTON)) {
            SecuredButton child = new SecuredButton(this, CHILD_SEARCH_BUTTON, null);
            return child;
        }

	if (name.equals(CHILD_NUM_DATA_ROWS)) {
            CCStaticTextField child = new CCStaticTextField(this, CHILD_NUM_DATA_ROWS, null);
            return child;
        }

	if (name.equals(CHILD_ASSIGN_SP_TABLE_VIEW)) {
	    AssignSrvPkgsToUsersTableView child =
		new AssignSrvPkgsToUsersTableView(this, _spTblModel, name);
	    return child;
	}

	// The parent's children are consulted before the title model's, so a name known to both
	// resolves to the parent's child.
	if ((superChild = super.createChild(name)) != null) {
	    return superChild;
	}

	if ((null != _pageTitleModel) && _pageTitleModel.isChildSupported(name)) {
	    return _pageTitleModel.createChild(this, name);
	}

	if (_log.isLoggable(Level.SEVERE)) {
	    _log.severe("Page :" + this.getName() + ": Invalid child name [" + name + "]");
	}

	throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Works out the user list and organization DN, either from the request on first display or
     * from page session afterwards. With no users it shows an error and stops. Otherwise it
     * applies default sorting, runs the search through the data model and loads the table model.
     * Retrieval failures become error alerts rather than exceptions.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
	_log.entering(CLASS_NAME, "beginDisplay()");
	// if parent page has more stuff to handle...
	super.beginDisplay(event);

	// sanity check
	if (null == _reqCtx) {
	    // Ensures _spTblModel and _spDataModel are looked up before they are used below.
	    initializeData();
	}

	if (_isFinestLoggable) {
	    _log.finest(CLASS_NAME + ": " + "Processing the request parameters");
	}

	boolean isFreshRequest = false;
	ArrayList userIdList = null;
	String orgDN = null;
	//Check if this is a fresh Display request. If isFreshRequest attribute is set in pageSession then
	// set the isFreshRequest to false else to true.
	if (null == getPageSessionAttribute(IS_FRESH_REQ_KEY)) {
	    // No marker yet means this is the first display in this page session; the marker is stored
	    // so that later postbacks take the else branch. For example, entering with userIdList=a,b
	    // stores ["a","b"], and a following Search submit reads that list back.
	    isFreshRequest = true;
	    setPageSessionAttribute(IS_FRESH_REQ_KEY, new ArrayList());
	}

	if (isFreshRequest) {
	    // Initialize user list from the incoming request
	    // where user ids are passed as list.
	    ServletRequest sr = ((JspDisplayEvent) event).getPageContext().getRequest();
	    // Both values come from the servlet request of the JSP page context, which is why the
	    // event is cast to JspDisplayEvent.
	    String userIdListParam = sr.getParameter(USER_ID_LIST_PARAM);
	    String orgDNParam = sr.getParameter(ORG_DN_PARAM);
	    if (_isFinestLoggable) {
		_log.finest("userIdListParam in url <" + userIdListParam + ">");
		_log.finest("orgDNParam in url <" + orgDNParam + ">");
	    }
	    // The fallback looks in page session under the parameter name, not under USER_ID_LIST_KEY;
	    // the same applies to the org DN below.
	    if (null == userIdListParam) {
		userIdListParam = (String) getPageSessionAttribute(USER_ID_LIST_PARAM);
		if (_isFinestLoggable) {
		    _log.finest("userIdListParam from page session <" + userIdListParam + ">");
		}
	    }
	    if (null == orgDNParam) {
		orgDNParam = (String) getPageSessionAttribute(ORG_DN_PARAM);
		if (_isFinestLoggable) {
		    _log.finest("orgDNParam from page session <" + orgDNParam + ">");
		}
	    }
	    // String.split drops trailing empty strings: "a,b," gives ["a","b"], and "a,,b" gives
	    // ["a","","b"].
	    String userIDs[] = (null == userIdListParam) ? null : userIdListParam.split(",");

	    // Collect the user IDs given as a comma separated list.
	    if ((null != userIDs) && (userIDs.length > 0)) {
		userIdList = new ArrayList();
		for (int i = 0; i < userIDs.length; i++) {
		    userIdList.add(userIDs[i]);
		}
	    }

	    if (null != orgDNParam) {
		orgDN = orgDNParam;
	    }

	    // Log the request data.
	    if (_isFinestLoggable) {
		DAGUIUtils.dumpData("UserIdList", userIdList);
		_log.finest("orgDN: <" + orgDN + ">");
	    }

	    // Stored even when null, so a later postback also finds no users and shows the same error.
	    setPageSessionAttribute(USER_ID_LIST_KEY, userIdList);
	    setPageSessionAttribute(ORG_DN_KEY, orgDN);
	} else {
	    userIdList = (ArrayList) getPageSessionAttribute(USER_ID_LIST_KEY);
	    orgDN = (String) getPageSessionAttribute(ORG_DN_KEY);
	}

	// With no users there is nothing to assign, so the search is skipped and only the error alert
	// is shown.
	if ((null == userIdList) || (userIdList.size() < 1)) {
	    // That means no user are specified to be assigned with service packages.
	    // Display error message.
	    setAlertMessage(appendModuleKey("Error.UsersDataUnavailable"), "", "error");
	    _log.exiting(CLASS_NAME, "beginDisplay()");
	    return;
	}

	// Fall back and use the default if primary sort constan value has not been set.
	if (null == _spTblModel.getPrimarySortName()) {
	    // Defaults to ascending order on the "Text1" column only when the table model has no sort
	    // set yet, so a sort chosen by the user is kept across displays.
	    _spTblModel.setPrimarySortName("Text1");
	}
	// Fall back and use the default if primary sort order value has not been set.
	if (null == _spTblModel.getPrimarySortOrder()) {
	    _spTblModel.setPrimarySortOrder("ascending");
	}

	if (_isFinestLoggable) {
	    _log.finest(CLASS_NAME + ": " + "Retrieve service packages");
	}
	try {
	    // The search filter comes from the submitted text field and menu; the table view's
	    // FilterMenu, when the view exists, supplies the access option.
	    _spDataModel.setSearchText(getDisplayFieldStringValue(CHILD_SEARCH_TEXT));
	    _spDataModel.setSearchField(getDisplayFieldStringValue(CHILD_SEARCH_MENU));
            AssignSrvPkgsToUsersTableView tableView = (AssignSrvPkgsToUsersTableView)
                getChild(CHILD_ASSIGN_SP_TABLE_VIEW);
            if (null != tableView) {
                _spDataModel.setSearchAccessOption(
                tableView.getDisplayFieldStringValue("FilterMenu"));
            }
            _spDataModel.setOrganizationDN(orgDN);
            // Retrieves the organization's packages by the filter set above; null entries are then
            // removed before the list is handed to the table model.
            _spDataModel.retrieve(
		    new ServicePackageContext("retrieve_org_packages_by_search_filter"));
	    _spDataModel.filterNullServicePackages();
	    _spTblModel.setServicePackages(_spDataModel.getServicePackages());
	    // The count is rendered on the page and comes back as the NumDataRows request parameter on
	    // the next submit.
	    setDisplayFieldValue(CHILD_NUM_DATA_ROWS, String.valueOf(_spTblModel.getNumServicePackages()));
	} catch (DAGUIException guie) {
	    // Failed retrieving service packages.
	    if (_isSevereLoggable) {
		// A DAGUIException supplies its localized message key as the alert detail; the
		// ModelControlException branch below has no detail text.
		_log.severe("Service package retrieval failed: " + guie);
	    }
	    // Display exception message in the form of alertMessage
	    setAlertMessage(appendModuleKey("Error.ServicePackageRetrievalFailed"),
		    guie.getLocalizedMessageKey(), "error");
	    _log.exiting(CLASS_NAME, "beginDisplay()");
	    return;
	} catch (ModelControlException e) {
	    //Unexpected Modelcontrol exception
	    if (_isSevereLoggable) {
		_log.severe("Service package retrieval failed: " + e);
	    }
	    // Display exception message in the form of alertMessage
	    setAlertMessage(appendModuleKey("Error.ServicePackageRetrievalFailed"),
		    "", "error");
	    _log.exiting(CLASS_NAME, "beginDisplay()");
	    return;
	}

	if (_isFinestLoggable) {
	    _log.finest(CLASS_NAME + ": " + "Exiting from this view");
	}

	_log.exiting(CLASS_NAME, "beginDisplay()");
    }

    /**
     * Redisplays the page; beginDisplay then finds the marker, takes the users from page session,
     * and reruns the search with the submitted text and menu values.
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
	    throws ServletException, java.io.IOException, ModelControlException {
	forwardToSelf();
    }

    /**
     * Same behaviour as the search button.
     */
    public void handleSearchHrefRequest(RequestInvocationEvent event)
	    throws ServletException, java.io.IOException, ModelControlException {
	forwardToSelf();
    }

    /**
     * Assigns the packages checked in the table to the users held in page session. Each check
     * failure sets an error alert and redisplays this page. A full success, or the partial-success
     * error code, forwards to UserListViewBean with an info alert.
     */
    public void handleAssignServicePackagesButtonRequest(RequestInvocationEvent event)
	    throws ServletException, java.io.IOException, ModelControlException {
	// Assign the selected service packages to the users kept in page session.

	ArrayList userIdArray = (ArrayList) getPageSessionAttribute(USER_ID_LIST_KEY);
	// Converts the stored list to String[] for the model; a missing list stays null and is caught
	// by the check below.
	String userIdList[] = (null == userIdArray) ? null :
	    (String[]) userIdArray.toArray(DAGUIConstants.ZERO_STRING_ARRAY);
	DAGUIUtils.dumpData("Users to be Assigned", userIdList);

	// Check data before trying an update.
	if ((null == userIdList) || (userIdList.length < 1)) {
	    // That means no user are specified to be assigned with service packages.
	    // Display error message.
	    setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
		    appendModuleKey("Error.UsersDataUnavailable"), "error");
	    forwardToSelf();
	    return;
	}

	// Used only in the success log; for example, users {"a","b"} give "Users:   a  b".
	String displayUsersList = "Users: " + getStringArrayConcat(userIdList);
	String selectedSrvPkgsList[] = null;
	try {
	    AssignSrvPkgsToUsersTableView tileView = (AssignSrvPkgsToUsersTableView)
		    getChild(CHILD_ASSIGN_SP_TABLE_VIEW);
	    // The selected package names are read from the table view's current selection state.
	    ArrayList selectedSrvPkgsArray = tileView.getSelectedServicePackages();
	    selectedSrvPkgsList = (null == selectedSrvPkgsArray) ? null :
		(String[]) selectedSrvPkgsArray.toArray(new String[0]);
	} catch (ModelControlException e) {
	    if (_log.isLoggable(Level.SEVERE)) {
		_log.severe("Falied retrieving selected service packages: " + e);
	    }
	    // Display alert message
	    setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
		    appendModuleKey("Error.GetSelectedServicePackagesFailed"), "error");
	    forwardToSelf();
	    return;
	}

	DAGUIUtils.dumpData("Service Packages to be Assigned", selectedSrvPkgsList);

	// Check data before trying an update.
	if ((null == selectedSrvPkgsList) || (selectedSrvPkgsList.length < 1)) {
	    // That means no service packages are selected
	    // Display error message.
	    setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
		    appendModuleKey("Error.NoServicePackagesSelected"), "error");
	    // Nothing is selected, so nothing is sent to the model and the page is shown again with an
	    // error.
	    forwardToSelf();
	    return;
	}
	String displaySPList = "Service Packages: " + getStringArrayConcat(selectedSrvPkgsList);
	// The org DN may be null here if none was given on entry; it is passed to the model as is.
	String orgDN = (String) getPageSessionAttribute(ORG_DN_KEY);

	try {
	    _spDataModel.setOrganizationDN(orgDN);
	    _spDataModel.setServicePackageList(selectedSrvPkgsList);
	    _spDataModel.setUserIdList(userIdList);
	    // The assignment is done by the model's execute, with the organization, the packages and
	    // the users set just before.
	    _spDataModel.execute(
		    new ServicePackageContext("assign_service_packages_to_users"));
	} catch (DAGUIException guie) {
	    // Failed assign service package(s) to users
	    String errCode = guie.getErrorCode();
	    // This error code is treated as a partial success: the user goes back to the user list
	    // with an info alert instead of staying on this page.
	    if (errCode.equals("Error.CouldAssignSomeServicePackages")) {
		//Partial success
		if (_log.isLoggable(Level.SEVERE)) {
		    _log.severe("Partial success assigning service packages: " + guie);
		}
		// forward to user list page
		RequestContext ctx = event.getRequestContext();
		// The target bean comes from the request's view bean manager, so the alert set on it is
		// the one rendered by the forward that follows.
		ViewBean vb =
		    ctx.getViewBeanManager().getViewBean(UserListViewBean.class);
		((UserListViewBean) vb).setAlertMessage(
		    appendModuleKey("Error.CouldAssignSomeServicePackages"),
		    "info");
		vb.forwardTo(ctx);
		return;
	    } else {
		// Complete failure.		
		if (_log.isLoggable(Level.SEVERE)) {
		    _log.severe("Failed assigning service packages: " + guie);
		}
		// Display exception message in the form of alertMessage
		setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
		    guie.getLocalizedMessageKey(), "error");
		forwardToSelf();
		return;
	    }
	} catch (ModelControlException e) {
	    //Unexpected Modelcontrol exception
	    if (_log.isLoggable(Level.SEVERE)) {
		_log.severe("Failed assigning service packages: " + e);
	    }
	    // Display exception message in the form of alertMessage
	    setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
		    "", "error");
	    forwardToSelf();
	    return;
	}

	if (_isFinestLoggable) {
	    _log.finest("Success: "+
		"Assign service packages is success!" +
		" \nDetails: " +
		"\n\n" + displayUsersList +
		"\n\n" + displaySPList);
	}

	// forward to user list page.
	RequestContext ctx = event.getRequestContext();
	ViewBean vb =
	    ctx.getViewBeanManager().getViewBean(UserListViewBean.class);
	((UserListViewBean) vb).setAlertMessage(
	    appendModuleKey("Info.AssignSrvPkgsSuccess"),
	    "info");
	// Success also ends on the user list page, with an info alert.
	vb.forwardTo(ctx);
    }

    /**
     * Returns to the user list without setting any alert and without calling the model.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
	    throws ServletException, java.io.IOException,
	    ModelControlException {
	// Forward back to the user list page.
	ViewBean vb = getViewBean(UserListViewBean.class);
	vb.forwardTo(getRequestContext());
    }

    // Intialize data.
    private void initializeData() {
	// Setting _reqCtx first marks the data as loaded, so createChild and beginDisplay will not
	// call this again. Lookup failures are only logged, and the model fields may stay null.
	_reqCtx = getRequestContext();
	// Called for its side effect of filling the cached _i18nModel.
	getI18nModel(_reqCtx);

	// Get the AssignSrvPkgsToUsersTableModel object.
	try {
	    // The instance name ends in "ForActionTable"; the model manager looks it up by class and
	    // this name.
	    _spTblModel = getAssignSrvPkgsToUsersTableModel(_reqCtx,
		"AssignSrvPkgsToUsersTableModelForActionTable");
	} catch (Exception e) {
	    if (_isSevereLoggable) {
		_log.severe("Couldn't get AssignSrvPkgsToUsersTableModel object: " + e);
		DAGUIUtils.printStackTrace(e);
	    }
	}
	if (null == _spTblModel) {
	    _log.severe("Couldn't get AssignSrvPkgsToUsersTableModel object");
	}

	// Get the AssignSrvPkgsToUsersModel object.
	try {
	    _spDataModel = getAssignSrvPkgsToUsersModel(_reqCtx,
		"AssignSrvPkgsToUsersModelForActionTable");
	} catch (Exception e) {
	    if (_isSevereLoggable) {
		_log.severe("Couldn't get AssignSrvPkgsToUsersModel object: " + e);
		DAGUIUtils.printStackTrace(e);
	    }
	}
	if (null == _spDataModel) {
	    _log.severe("Couldn't get AssignSrvPkgsToUsersModel object");
	}
    }

    /**
     * Initializes the page title model from PAGE_TITLE_XML, the XML file
     * which describes the page title. The call is made from the constructor.
     * If rc is null the current request context is used.
     */
    public void initializePageTitleModel(RequestContext rc) {
	// The constructor passes null, so the context of the current request is used.
	if (null == rc) {
	    rc = RequestManager.getRequestContext();
	}

	if (null == rc) {
	    _log.severe("initializePageTitleModel: RequestContext is null: Could not initialize page title model");
	    return;
	}

	// Builds the title from the XML descriptor and gives the assign and cancel buttons their label
	// keys.
	_pageTitleModel = new CCPageTitleModel(rc.getServletContext(), PAGE_TITLE_XML);
	_pageTitleModel.setValue(ASSIGN_SP_BUTTON, "AssignSrvPkgsToUsers.AssignServicePackages.label");
	_pageTitleModel.setValue(CANCEL_BUTTON, "common.Cancel.lebel");
    }

    /**
     * Returns the cached CCI18N when one exists, ignoring rc; otherwise it builds one over the
     * "resources" bundle and caches it. It returns null when there is no request context.
     */
    public CCI18N getI18nModel(RequestContext rc) {
	if (null != _i18nModel) {
	    _log.finest("getI18nModel: Returning ResourceBundle");
	    return _i18nModel;
	}
	if (null == rc) {
	    rc = RequestManager.getRequestContext();
	}

	if (null == rc) {
	    _log.severe("getI18nModel: RequestContext is null: Returing null");
	    return null;
	}

	_i18nModel = new CCI18N(rc, "resources");
	if (null == _i18nModel) {
	    _log.severe("getI18nModel: Couldn't create CCI18N: Returning null for CCI18N object");
	    return _i18nModel;
	}
	_log.finest("getI18nModel: Returning ResourceBundle");
	return _i18nModel;
    }

    // Get the AssignSrvPkgsToUsersTableModel object.
    public AssignSrvPkgsToUsersTableModel getAssignSrvPkgsToUsersTableModel(RequestContext rc, String modelName) {
	if (null == rc) {
	    rc = RequestManager.getRequestContext();
	}

	if (null == rc) {
	    _log.severe("getAssignSrvPkgsToUsersTableModel: RequestContext is null: Returing null");
	    return null;
	}

	// Model instances come from the request's model manager by class and instance name; with no
	// manager the method returns null.
	ModelManager manager = rc.getModelManager();
	if (null == modelName) {
	    modelName = "AssignSrvPkgsToUsersTableModel";
	}
	AssignSrvPkgsToUsersTableModel spModel = (null == manager) ? null :
	    (AssignSrvPkgsToUsersTableModel) manager.getModel(AssignSrvPkgsToUsersTableModel.class, modelName);
	if (null == spModel) {
	    _log.severe(
		"getAssignSrvPkgsToUsersTableModel: Couldn't create getAssignSrvPkgsToUsersTableModel: Returning null for getAssignSrvPkgsToUsersTableModel object");
	    return spModel;
	}

	Properties modelInitProps = new Properties();

	// Set max page rows
	String maxPageRows = (String) getPageSessionAttribute("maxRows");
	if ((null != maxPageRows) && (maxPageRows.length() > 0)) {
	    modelInitProps.put("maxRows", maxPageRows);
	}

	// Initialize model with properties
	spModel.initModel(modelInitProps);

	// Set the resource bundle in the model
	CCI18N resBundle = getI18nModel(rc);
	// Gives the table model the same i18n object this bean caches.
	if (null != resBundle) {
	    spModel.setI18nModel(resBundle);
	}

	HttpServletRequest sr = rc.getRequest();
	// Reports the row count from the previous submit, or null when there is no request or no such
	// parameter.
	String numDataRows = (null == sr) ? null : sr.getParameter(CHILD_NUM_DATA_ROWS);
	spModel.setNumDataRowsInLastRequest(numDataRows);
	return spModel;
    }

    // Get the AssignSrvPkgsToUsersModel object.
    public AssignSrvPkgsToUsersModel
	    getAssignSrvPkgsToUsersModel(RequestContext rc, String modelName) {
	if (null == rc) {
	    rc = RequestManager.getRequestContext();
	}

	if (null == rc) {
	    _log.severe("getAssignSrvPkgsToUsersModel: RequestContext is null: Returing null");
	    return null;
	}

	// Same lookup pattern as the table model, but without any extra set-up on the returned model.
	ModelManager manager = rc.getModelManager();
	if (null == modelName) {
	    modelName = "AssignSrvPkgsToUsersModel";
	}
	AssignSrvPkgsToUsersModel spDataModel = (null == manager) ? null :
	    (AssignSrvPkgsToUsersModel)
	    manager.getModel(AssignSrvPkgsToUsersModel.class, modelName);
	if (null == spDataModel) {
	    _log.severe(
		"getAssignSrvPkgsToUsersModel: Couldn't create getAssignSrvPkgsToUsersModel: Returning null for getAssignSrvPkgsToUsersModel object");
	    return spDataModel;
	}

	return spDataModel;
    }

    // Transfer control back to self.
    private void forwardToSelf() {
	// Writes the three page-session values back before forwarding, so the redisplayed page still
	// has the users, the org DN and the marker; after forwardTo returns they are removed from this
	// bean.
	exportPageSessionValues();
	forwardTo();
	deletePageSessionValues();
    }

    /**
     * Joins the names with two spaces before each one: {"x","y"} gives "  x  y", and null or an
     * empty array gives "None".
     */
    public static String getStringArrayConcat(String strArray[]) {

	int nElements = (null == strArray) ? 0 : strArray.length;
	NonSyncStringBuffer summary = new NonSyncStringBuffer();
	if (nElements < 1) {
	    summary.append("None");
	} else {
	    for (int i = 0; i < nElements; i++) {
		summary.append("  " + strArray[i]);
	    }
	}
	return summary.toString();
    }

    /**
     * Shorthand for an info-type alert.
     */
    public void setAlertMessage(String summary, String details) {
	setAlertMessage(summary, details, "info");

    }

    /**
     * Fills the page's inline alert with a summary, a detail and a type ("info" or "error" in this
     * class).
     */
    public void setAlertMessage(String summary, String details, String alertType) {
	_log.entering(CLASS_NAME, "setAlertMessage()");

	if (_isFinestLoggable) {
	    _log.finest("Alert Summary: " + summary);
	    _log.finest("Alert Details: " + details);
	    _log.finest("Alert Type: " + alertType);
	}

	// getChild creates the alert through createChild if it does not exist yet.
	CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
	alert.setSummary(summary);
	alert.setDetail(details);
	alert.setType(alertType);

	_log.exiting(CLASS_NAME, "setAlertMessage()");
    }

    /**
     * Sets each of the three page-session values again under its own key, and only when it is
     * non-null. The casts expect an ArrayList for the marker and the user list and a String for
     * the DN; any other type throws ClassCastException.
     */
    public void exportPageSessionValues() {
	Object val = getPageSessionAttribute(IS_FRESH_REQ_KEY);
	if (null != val) {
	    setPageSessionAttribute(IS_FRESH_REQ_KEY, (ArrayList) val);
	}

	val = getPageSessionAttribute(USER_ID_LIST_KEY);
	if (null != val) {
	    setPageSessionAttribute(USER_ID_LIST_KEY, (ArrayList) val);
	}

	String strVal = (String) getPageSessionAttribute(ORG_DN_KEY);
	if (null != strVal) {
	    setPageSessionAttribute(ORG_DN_KEY, strVal);
	}
    }

    /**
     * Clears all three keys, so the next display with no marker is treated as a fresh request.
     */
    public void deletePageSessionValues() {
	removePageSessionAttribute(IS_FRESH_REQ_KEY);
	removePageSessionAttribute(USER_ID_LIST_KEY);
	removePageSessionAttribute(ORG_DN_KEY);
    }

    /**
     * Prefixes a message key with the page name; for example "Error.UsersDataUnavailable" becomes
     * "AssignSrvPkgsToUsers.Error.UsersDataUnavailable".
     */
    private String appendModuleKey(String errorKey) {
        return "AssignSrvPkgsToUsers" + "." + errorKey;
    }
}
