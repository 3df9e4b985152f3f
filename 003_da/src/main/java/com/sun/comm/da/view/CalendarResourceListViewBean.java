/*
 * Shows the calendar resources of the current organization in a paged table, either all of them or
 * only those matching a UID or CN search. The search button handler stores the chosen attribute,
 * the value and a "true"/"false" flag as page-session attributes, then forwards back to this page.
 * On that render, beginDisplay reads the flag and calls either search or retrieveAllOrgResources
 * on the table model, fills the search text children and sets the title. The constructor fetches
 * the table model, and createChild later hands that same instance to the table view child. Child
 * classes are loaded lazily into static fields through loadClass.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.calendar.CalendarResourceListTableModel;
import com.sun.comm.da.view.calendar.CalendarResourceListTableView;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Calendar Resource List page, where the calendar resources of the current
 * organization can be browsed and searched by UID or CN.
 */
public class CalendarResourceListViewBean extends DAPageViewBeanBase {
	// Page Name used in the HREF for submits
	public static final String PAGE_NAME = "CalendarResourceList";

	// The jsp included within this BasePageView to see what the page looks like
	public static final String DEFAULT_DISPLAY_URL = "/jsp/calendars/CalendarResourceList.jsp";

	// Basic search filter types on the UI for retrieving the search results
	public static final String BASIC_FILTER_ADMINISTRATORS = "administrators";

	// Child View Names for Pagetitle and table
	public static final String CHILD_PAGE_TITLE = "PageTitle";

	// Alert
	public static final String CHILD_ALERT = "Alert";

	// Table View
	public static final String CHILD_CALENDAR_RESOURCE_LIST_TABLE_VIEW = "CalendarResourceListTableView";

	// Search Field
	public static final String CHILD_SEARCH_MENU = "SearchMenu";

	// Search Field childs
	public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";

	/**
	 * The request handler handleSearchPrimaryButtonRequest is named after this child name,
	 * following the JATO pattern of handle plus child name plus Request, so renaming one means
	 * renaming the other.
	 */
	public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";

	// Organization menu
	public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";

	/**
	 * Both hidden fields get their values from session attributes when createChild builds them,
	 * not from the request.
	 */
	public static final String CHILD_ORGANIZATION_DN = "HiddenOrganizationDN";
        public static final String CHILD_ORGANIZATION_NAME = "HiddenOrganizationName";

	// Search Text
	public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";

	/**
	 * beginDisplay sets this to the entered search value, wrapped in quotes and preceded by a
	 * space.
	 */
	public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";

	/**
	 * Holds a resource key set in createChild, not a localized message.
	 */
	public static final String CHILD_CHECK_CALENDAR_DELETE_ALERT_TEXT = "CheckCalendarDeleteAlertText";

	// Property attributes
	// Search by UID and Search by CN
	public static final String SEARCH_BY_UID = "SEARCH_BY_UID";

	/**
	 * Option value offered by searchOptions. beginDisplay compares it ignoring case and maps it to
	 * DAConstants.FULL_NAME, while SEARCH_BY_UID maps to DAConstants.UID.
	 */
	public static final String SEARCH_BY_CN = "SEARCH_BY_CN";

	// Search by Mode
	public static final String SEARCH_BY_UID_RESULTS_DISPLAY_TEXT = "rsrclist.searchByUIDResultsDisplayText";

	/**
	 * Resource keys placed into the search mode text child, chosen by the attribute that was
	 * searched.
	 */
	public static final String SEARCH_BY_CN_RESULTS_DISPLAY_TEXT = "rsrclist.searchByCNResultsDisplayText";

	private static Logger logger = DALogger.getLogger("da.resources");

	// Localized UI strings
	private CCI18N bundle = null;

	// Internal variables
	private OptionList searchOptions = new OptionList(new String[] {
			"rsrclist.searchByUID", "rsrclist.searchByCN" }, new String[] {
			SEARCH_BY_UID, SEARCH_BY_CN });

	/**
	 * Set by the constructor, passed to the table view in createChild, and loaded by beginDisplay
	 * through either search or retrieveAllOrgResources.
	 */
	private CalendarResourceListTableModel tableModel = null;

	/**
	 * Page-session key whose value is the string "true" or "false". It is a string, not a Boolean,
	 * because beginDisplay compares it with equalsIgnoreCase.
	 */
	public static final String SEARCH_MODE = "searchMode";

	/**
	 * Page-session keys for the selected dropdown value and the entered text. They are written by
	 * the search handler and read back by beginDisplay on the forwarded render.
	 */
	private String SEARCH_MODE_ATTR = "searchAttr";

	private String SEARCH_MODE_VAL = "searchVal";

	/**
	 * Set on every beginDisplay and read afterwards by the title logic and by
	 * beginShowSearchTextDisplay, so it is only meaningful once beginDisplay has run for the
	 * current render.
	 */
	private boolean searchMode = false;

	// current organization properties
	private String currOrgDN = null;

	public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";

	public static final String ADVANCED_FILTER = "advancedFilter";

	/**
	 * CalendarResourceListViewBean constructor.
	 */
	public CalendarResourceListViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		// The model must exist before any child is created, because createChild passes this field
		// straight to the table view. Calling this after registerChildren is fine, since
		// registering only records classes.
		tableModel = getCalendarResourceListTableModel();
		registerChildren();
	}

	/**
	 * Return the selected tab id for a page.
	 */
	public int getTabId() {
		return 14;
	}

	/**
	 * Maps each child name to its class. The class is loaded on first use and cached in the static
	 * fields at the end of the class. Both hidden fields share hiddenFieldClass, and all three
	 * static texts share staticTextFieldClass.
	 */
	protected void registerChildren() {
		super.registerChildren();
		registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ? pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")
				: pageTitleClass);
		registerChild(CHILD_ALERT, alertInlineClass == null ? alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline")
				: alertInlineClass);
		registerChild(CHILD_CALENDAR_RESOURCE_LIST_TABLE_VIEW,
				tableViewClass == null ? tableViewClass = loadClass("com.sun.comm.da.view.calendar.CalendarResourceListTableView")
						: tableViewClass);
		registerChild(CHILD_SEARCH_MENU, dropDownMenuClass == null ? dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu")
				: dropDownMenuClass);
		registerChild(CHILD_SEARCH_TEXTFIELD,
				securedTextFieldClass == null ? securedTextFieldClass = loadClass("com.sun.comm.da.security.view.SecuredTextField")
						: securedTextFieldClass);
		registerChild(CHILD_PRIMARY_BUTTON, securedButtonClass == null ? securedButtonClass = loadClass("com.sun.comm.da.security.view.SecuredButton")
				: securedButtonClass);
		registerChild(CHILD_ORGANIZATION_MENU_VIEW,
				organizationMenuViewClass == null ? organizationMenuViewClass = loadClass("com.sun.comm.da.view.OrganizationMenuView")
						: organizationMenuViewClass);
		registerChild(CHILD_ORGANIZATION_DN,
				hiddenFieldClass == null ? hiddenFieldClass = loadClass("com.meltatra.jato.view.html.HiddenField")
						: hiddenFieldClass);
		registerChild(
				CHILD_ORGANIZATION_NAME,
				hiddenFieldClass == null ? hiddenFieldClass = loadClass("com.meltatra.jato.view.html.HiddenField")
						: hiddenFieldClass);
		registerChild(
				CHILD_SEARCH_MODE_TEXT,
				staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
						: staticTextFieldClass);
		registerChild(
				CHILD_SEARCH_CRITERIA_TEXT,
				staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
						: staticTextFieldClass);
		registerChild(
				CHILD_CHECK_CALENDAR_DELETE_ALERT_TEXT,
				staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
						: staticTextFieldClass);

	}

	/**
	 * Builds the child for one registered name, giving some children default values. Names not
	 * handled here are passed to the base class. Any name still unknown is logged and rejected
	 * with IllegalArgumentException.
	 */
	protected View createChild(String name) {

		View superChild = null;

		if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitleModel pageTitleModel = new CCPageTitleModel();
			CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
			return child;
		} else if (name.equals(CHILD_ALERT)) {
			CCAlertInline child = new CCAlertInline(this, name, null);
			// The alert starts as type "info". setAlertMessage later replaces both its type and
			// its summary.
			child.setValue("info");
			return child;
		} else if (name.equals(CHILD_SEARCH_MENU)) {
			CCDropDownMenu child = new CCDropDownMenu(this, name, null);
			child.setOptions(searchOptions);
			return child;
		} else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
			SecuredTextField child = new SecuredTextField(this, name, null);
			// The default is "*". If the user submits without editing the field, the value is
			// non-empty, so the handler enters search mode with "*" as the value.
			child.setValue("*");
			return child;
		} else if (name.equals(CHILD_PRIMARY_BUTTON)) {
			SecuredButton child = new SecuredButton(this, name, null);
			return child;
		} else if (name.equals(CHILD_CALENDAR_RESOURCE_LIST_TABLE_VIEW)) {
			CalendarResourceListTableView child = new CalendarResourceListTableView(
					this, tableModel, name);
			return child;
		} else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
			OrganizationMenuView child = new OrganizationMenuView(this, name);
			return child;
		} else if (name.equals(CHILD_ORGANIZATION_NAME)) {
			HttpSession sess = (RequestManager.getSession());
			String orgName = (String) sess
					.getAttribute("CURRENT_ORGANIZATION");
			// If the session has no CURRENT_ORGANIZATION, the hidden field is created with a null
			// value.
			HiddenField child = new HiddenField(this, name, orgName);
			return child;
		} else if (name.equals(CHILD_ORGANIZATION_DN)) {
			HttpSession sess = (RequestManager.getSession());
			String orgDN = (String) sess
					.getAttribute("CURRENT_ORGANIZATION_DN");
			HiddenField child = new HiddenField(this, name, orgDN);
			return child;
		} else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
			CCStaticTextField child = new CCStaticTextField(this, name, null);
			return child;
		} else if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
			CCStaticTextField child = new CCStaticTextField(this, name, null);
			return child;
		} else if (name.equals(CHILD_CHECK_CALENDAR_DELETE_ALERT_TEXT)) {
			CCStaticTextField child = new CCStaticTextField(this, name, null);
			child.setValue("rsrclist.nothingToDeleteError");
			return child;
		} else if ((superChild = super.createChild(name)) != null) {
			return superChild;
		} else {
			logger.severe("Page: " + getName() + ", Invalid child name ["
					+ name + "]");
			throw new IllegalArgumentException("CalendarList  Invalid child name ["
					+ name + "]");
		}
	}

	/**
	 * Looks the model up by class and the instance name "calendar_resource_list_model" in the
	 * current request's model manager. Every call resets the page size to 25 rows.
	 */
	public CalendarResourceListTableModel getCalendarResourceListTableModel() {
		Class modelClass = (tableModelClass == null ? tableModelClass = loadClass("com.sun.comm.da.view.calendar.CalendarResourceListTableModel")
				: tableModelClass);
		ModelManager manager = RequestManager
				.getRequestContext().getModelManager();
		CalendarResourceListTableModel tabModel = (CalendarResourceListTableModel) manager
				.getModel(modelClass, "calendar_resource_list_model");
		tabModel.setNumRows(25);
		return tabModel;
	}

	/**
	 * Runs before the page renders. Order matters: the org DN is captured first, then the mode
	 * flag chooses between search and retrieving everything, then the title is set, and the base
	 * class display runs last.
	 */
	public void beginDisplay(DisplayEvent event)
			throws ModelControlException {
		String isSearchMode = null;
		String searchAttrText = null;
		String searchValueEntered = null;
		String queryAttrName = null;
		String basicFilterValue = null;
		Boolean advFilterActive = null;
		Hashtable advFilterCrit = null;
		// Initialize localized strings
		bundle = new CCI18N(RequestManager.getRequest(),
				"resources");

		// Get Current organization
		HttpSession sess = (RequestManager.getSession());
		String orgName = (String) sess
				.getAttribute("CURRENT_ORGANIZATION");
		String orgDN = (String) sess
				.getAttribute("CURRENT_ORGANIZATION_DN");

		logger.fine("current organization: " + orgName);
		logger.fine("current organization dn: " + orgDN);

		// A null DN in the session leaves the previous currOrgDN in place, which is the value
		// getCurrentOrgDN returns.
		if (orgDN != null)
			currOrgDN = orgDN;

		// Get jato table child and dispaly text childs
		CalendarResourceListTableView tView = (CalendarResourceListTableView) getChild(CHILD_CALENDAR_RESOURCE_LIST_TABLE_VIEW);

		basicFilterValue = null;

		// Now check if we are in searchmode
		isSearchMode = (String) getPageSessionAttribute(SEARCH_MODE);
		logger.fine("Begin display search mode: " + isSearchMode);

		// Only the text "true", ignoring case, selects search mode. Null, "false" or any other
		// text falls through to listing all resources of the organization.
		if (isSearchMode != null && isSearchMode.equalsIgnoreCase("true")) {
			searchMode = true;
			searchAttrText = (String) getPageSessionAttribute(SEARCH_MODE_ATTR);
			logger.fine("Search attribute: " + searchAttrText);
			searchValueEntered = (String) getPageSessionAttribute(SEARCH_MODE_VAL);
			logger.fine("Search value: " + searchValueEntered);
			CCStaticTextField enteredVal = (CCStaticTextField) getChild(CHILD_SEARCH_CRITERIA_TEXT);

			if (enteredVal != null) {
				// For example, the entered value abc is displayed as  "abc", with the leading
				// space and the quotes added here.
				if (searchValueEntered != null)
					enteredVal.setValue(" \"" + searchValueEntered + "\"");
			}

			// Set the search mode text based on the attribute searched
			CCStaticTextField modeDisplayText = (CCStaticTextField) getChild(CHILD_SEARCH_MODE_TEXT);

			if (modeDisplayText != null) {
				// If the stored attribute is empty or matches neither constant, queryAttrName
				// stays null and the mode text keeps its previous value. search is still called,
				// with a null attribute.
				if (searchAttrText != null && searchAttrText.length() > 0) {
					if (searchAttrText.equalsIgnoreCase(SEARCH_BY_UID)) {
						modeDisplayText
								.setValue(SEARCH_BY_UID_RESULTS_DISPLAY_TEXT);
						queryAttrName = DAConstants.UID;
					} else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_CN)) {
						modeDisplayText
								.setValue(SEARCH_BY_CN_RESULTS_DISPLAY_TEXT);
						queryAttrName = DAConstants.FULL_NAME;
					}
				}
			}

			// Set the search attribute and search value
			logger
					.fine("CalendarResourceListViewBean - invoking search on tablemodel...");
			// searchValueEntered can also be null here if the page session lost the value. It is
			// passed to the model unchanged.
			tableModel.search(searchValueEntered, queryAttrName);

		} // end of search mode
		else { // non-search mode - all calendar resources of the org
			// Dropping the flag makes later renders list everything until the search button sets
			// it again.
			removePageSessionAttribute(SEARCH_MODE);
			searchMode = false;
			// Retrieve the calendar resources provisioned in the org
			logger
					.fine("CalendarResourceListViewbean - retrieving all org calendar resources on tablemodel...");
			tableModel.retrieveAllOrgResources();
		}

		// Set the page title based on org/search mode
		CCPageTitle pTitle = (CCPageTitle) getChild(CHILD_PAGE_TITLE);

		// In search mode the title joins the localized search results title with the page title
		// suffix. Otherwise it is the organization name followed by the same suffix.
		if (searchMode) {
			pTitle.getModel().setPageTitleText(
					bundle.getMessage("rsrclist.searchResultsTitle")
							+ bundle.getMessage("rsrclist.pagetitle"));
		} else {
			// Fall back to the logged-in organization when no current
			// organization is set
			if (null == orgName) {
				// Used only when the session has no current organization name. The name of the
				// logged-in connection's login organization is used instead.
				orgName = DAPrincipal.getPrincipal().getDAConnection()
						.getLoginOrganization().getName();
				logger
						.severe("Flow attribute CURRENT_ORGANIZATION is empty - reading logged in org...");
			}
			pTitle.getModel().setPageTitleText(
					orgName
							+ bundle.getMessage("rsrclist.pagetitle"));
		}

		// set the back page for navigation from details pages
		setBackPage();
		// setBackPage runs before the base display, so the back page is recorded before any detail
		// page can be opened from the table.
		super.beginDisplay(event);
	}

	/**
	 * Decides whether the search text block is shown, by returning the searchMode value that
	 * beginDisplay set earlier in the same render.
	 */
	public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
		logger.entering("CalendarResourceListViewBean",
				"beginShowSearchTextDisplay()");
		if (searchMode == true) {
			logger.exiting("CalendarResourceListViewBean",
					"beginShowSearchTextDisplay()");
			return true;
		}
		logger.exiting("CalendarResourceListViewBean",
				"beginShowSearchTextDisplay()");
		return false;
	}

	/**
	 * Turns a search submit into page-session state and redisplays the page. For example, CN with
	 * abc stores "true", SEARCH_BY_CN and "abc". An empty field stores only "false" and leaves the
	 * old attribute and value in place; beginDisplay ignores them because the flag is not "true".
	 */
	public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		CCDropDownMenu dropDown = (CCDropDownMenu) getChild(CHILD_SEARCH_MENU);
		String searchAttr = dropDown.stringValue();

		logger.fine("handle search - Search Attr - " + searchAttr);
		SecuredTextField textChild = (SecuredTextField) getChild(CHILD_SEARCH_TEXTFIELD);
		String searchVal = textChild.stringValue();
		if (searchVal != null && searchVal.length() > 0) {
			// we have a valid search string
			setPageSessionAttribute(SEARCH_MODE, "true");
			setPageSessionAttribute(SEARCH_MODE_ATTR, searchAttr);
			setPageSessionAttribute(SEARCH_MODE_VAL, searchVal);
		} else {
			// we do not have a valid search string
			setPageSessionAttribute(SEARCH_MODE, "false");
		}

		CalendarResourceListTableView tView = (CalendarResourceListTableView) getChild(CHILD_CALENDAR_RESOURCE_LIST_TABLE_VIEW);

		logger.fine("handle search - Search Val - " + searchVal);
		
		// Forwarding back to this page is what makes beginDisplay run and read the attributes
		// stored above.
		forwardTo(event.getRequestContext());
	}

	/**
	 * Only updates the inline alert child and does not forward, so the change appears only if this
	 * page is rendered afterwards.
	 */
	public void setAlertMessage(String summary, String alertType) {
		logger.entering("CalendarResourceListViewBean", "setAlertMessage()");
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setSummary(summary);
		alert.setValue(alertType);
		logger.exiting("CalendarResourceListViewBean",
				"setAlertMessage():used to have forwardTo()");
	}

	/**
	 * Returns the DN captured by the most recent beginDisplay, which is null before the first
	 * display that found one in the session.
	 */
	public String getCurrentOrgDN() {
		return currOrgDN;
	}
	/**
	 * Unlike getCurrentOrgDN, this reads the flow attribute fresh on every call.
	 */
	public String getCurrentOrgDNFlowAttr() {
		return (String) getFlowAttribute("CURRENT_ORGANIZATION_DN");
	}

	// Lazily loaded classes of the registered child views and the table model
	static Class pageTitleClass;
	static Class alertInlineClass;
	static Class tableViewClass;
	static Class dropDownMenuClass;
	static Class securedTextFieldClass;
	static Class securedButtonClass;
	static Class organizationMenuViewClass;
	static Class hiddenFieldClass;
	static Class staticTextFieldClass;
	static Class tableModelClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception,
	 * so the registerChildren and model lookup call sites need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
