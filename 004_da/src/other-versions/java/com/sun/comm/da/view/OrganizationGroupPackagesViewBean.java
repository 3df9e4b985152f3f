/*
 * The page shows the current organization's group service packages in an action table, with a
 * search menu, an organization menu and an inline alert. The constructor builds the page title
 * model before it registers children, because both registerChildren and createChild read
 * pageTitleModel. The Save handler reads each row's typed quantity and turns it into an
 * allocation, where -1 stands for unlimited. It hands the map to the table model only when
 * something changed and every number parsed, while Reset and Search simply reload the model. Every
 * handler forwards back to this page, where beginDisplay rebuilds the heading from the
 * CURRENT_ORGANIZATION session attribute.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.organization.servicepackages.SPGroupTableModel;
import com.sun.comm.da.view.organization.servicepackages.SPGroupTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Page listing the service packages of the current organization's group and
 * their allocations. Changes are applied only when the user presses "Save".
 */
public class OrganizationGroupPackagesViewBean extends DAPageViewBeanBase {
	public static final String PAGE_NAME = "OrganizationGroupPackages";

	public static final String DEFAULT_DISPLAY_URL = "/jsp/organizations/OrganizationGroupPackages.jsp";

	// child names
	public static final String CHILD_PAGE_TITLE = "PageTitle";

	public static final String CHILD_ORGPACKAGESTABLE_VIEW = "SPGroupTableView";

	public static final String CHILD_SEARCH_MENU = "SearchMenu";

	public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";

	public static final String CHILD_SEARCH_BUTTON = "SearchPrimaryButton";

	public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";

	public static final String CHILD_MSG_NONESELECTED = "NoneSelected";

	public static final String CHILD_MSG_CONFIRMREMOVE = "ConfirmRemove";
	
	public static final String CHILD_ALERT = "spAlert"; 

	private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * The option labels are resource keys, and the option values are the strings "0" and "2".
	 * handleSearchPrimaryButtonRequest passes the selected value on to the model as the search
	 * mode.
	 */
	private OptionList searchOptions = new OptionList(new String[] { "orgpackages.searchby.name",
			"orgpackages.searchby.msgsize" }, new String[] { Integer.toString(0), Integer.toString(2) });

	private CCPageTitleModel pageTitleModel = null;

	/**
	 * Built per page instance from the current request, and used for the heading, the two static
	 * messages and matching the localized "unlimited" word in the Save handler.
	 */
	private CCI18N i18n = null;

	/** Creates new OrganizationGroupPackagesViewBean instance.
	 */
	public OrganizationGroupPackagesViewBean() {
		super(PAGE_NAME);
		logger.finer("[PL] OrganizationGroupPackagesViewBean constructor called");
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

		// Internationalization of this page.
		i18n = new CCI18N(RequestManager.getRequest(), "resources");

		// initModels must run first, because registerChildren calls
		// pageTitleModel.registerChildren; with the calls swapped, pageTitleModel would still be
		// null there.
		initModels();
		registerChildren();
	}

	public int getTabId() {
		return 17;
	}

	/* =================================================================== */
	/*                    Methods related to registering/creating children    */
	/* =================================================================== */

	protected void registerChildren() {
		super.registerChildren();

		// Page Title child.
		registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle"))
				: pageTitleClass);

		// The title model registers its own children, such as the PageSaveButton and
		// PageResetButton that the handlers below answer. createChild then builds them through its
		// isChildSupported branch.
		pageTitleModel.registerChildren(this);

		// Search Table View Child
		registerChild(CHILD_ORGPACKAGESTABLE_VIEW,
				spGroupTableViewClass == null ? (spGroupTableViewClass = loadClass("com.sun.comm.da.view.organization.servicepackages.SPGroupTableView"))
						: spGroupTableViewClass);
		registerChild(CHILD_SEARCH_MENU,
				securedDropDownMenuClass == null ? (securedDropDownMenuClass = loadClass("com.sun.comm.da.security.view.SecuredDropDownMenu"))
						: securedDropDownMenuClass);
		registerChild(
				CHILD_SEARCH_TEXTFIELD,
				securedTextFieldClass == null ? (securedTextFieldClass = loadClass("com.sun.comm.da.security.view.SecuredTextField"))
						: securedTextFieldClass);
		registerChild(CHILD_SEARCH_BUTTON,
				securedButtonClass == null ? (securedButtonClass = loadClass("com.sun.comm.da.security.view.SecuredButton"))
						: securedButtonClass);

		// Organization menu selection.
		registerChild(CHILD_ORGANIZATION_MENU_VIEW, organizationMenuViewClass == null ? (organizationMenuViewClass = loadClass("com.sun.comm.da.view.OrganizationMenuView"))
				: organizationMenuViewClass);

		// static messages
		registerChild(CHILD_MSG_NONESELECTED,
				staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
						: staticTextFieldClass);
		// Both static text children share one cached class, so this second registration finds
		// staticTextFieldClass already loaded.
		registerChild(CHILD_MSG_CONFIRMREMOVE,
				staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
						: staticTextFieldClass);

		// alert messages
		registerChild(CHILD_ALERT,
				alertInlineClass == null ? (alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline"))
						: alertInlineClass);
	}

	/**
	 * Names are tried in a fixed order: the page title, then any name the title model claims, then
	 * this page's own children, then the base class. A name that none of them accepts is logged
	 * and rejected with IllegalArgumentException.
	 */
	protected View createChild(String name) {
		View superChild = null;

		// Page title child
		if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
			return child;
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this, name);
		}

		else if (name.equals(CHILD_SEARCH_MENU)) {
			SecuredDropDownMenu child = new SecuredDropDownMenu(this, name, null);
			child.setOptions(searchOptions);
			return child;
		}

		else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
			SecuredTextField child = new SecuredTextField(this, name, null);
			// The filter starts as "*", so a search submitted without typing sends that value.
			child.setValue("*");
			return child;
		}

		else if (name.equals(CHILD_SEARCH_BUTTON)) {
			SecuredButton child = new SecuredButton(this, name, null);
			return child;
		}

		else if (name.equals(CHILD_ORGPACKAGESTABLE_VIEW)) {
			// The table view is built over the model that getSPGroupTableModel fetches from the
			// request's model manager, with the organization name already set on it.
			SPGroupTableView child = new SPGroupTableView(this, getSPGroupTableModel(), name);
			return child;
		}
		
		
		else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {

			// Preselects the SERVICE_PACKAGES_OPTION entry of the nested OrganizationMenu
			// drop-down, so the menu shows this page as the current choice.
			OrganizationMenuView child = new OrganizationMenuView(this, name);
			((CCDropDownMenu)child.getChild("OrganizationMenu")).setValue("SERVICE_PACKAGES_OPTION");
			return child;
		}

		else if (name.equals(CHILD_MSG_NONESELECTED)) {
			CCStaticTextField child = new CCStaticTextField(this, name, null);
			child.setValue(i18n.getMessage("orgpackages.remove.noneselected"));
			return child;
		}

		else if (name.equals(CHILD_MSG_CONFIRMREMOVE)) {
			CCStaticTextField child = new CCStaticTextField(this, name, null);
			child.setValue(i18n.getMessage("orgpackages.remove.confirmremove"));
			return child;
		}
		
		else if (name.equals(CHILD_ALERT)) {
			CCAlertInline child = new CCAlertInline(this, name, null);
			return child;
		}

		else if ((superChild = super.createChild(name)) != null) {
			return superChild;
		} else {
			logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}

	}

	/* =================================================================== */
	/*                    Methods related to rendering/displaying             */
	/* =================================================================== */

	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);
		String title = null;

		// Add the organization name to the page heading string
		try {
			// A failed session lookup is only logged, and title stays null.
			HttpSession sess = RequestManager.getSession();
			title = (String) sess.getAttribute("CURRENT_ORGANIZATION");
		} catch (Exception e) {
			logger.warning(" sess.getAttribute(CURRENT_ORGANIZATION)" + " threw" + " Exception! (OrganizationGroupPackagesViewBean)");
		}

		// A null title is written as the text "null" by string concatenation. Otherwise an
		// organization "sales" gives "sales - " followed by the localized page title.
		title = title + " - " + i18n.getMessage("orgpackages.pagetitle");
		pageTitleModel.setPageTitleText(title);

	}

	/**
	 * The model is fetched by class and the instance name "spGroupTableModel". The organization
	 * name is then set again from the session on every call, so the model follows the currently
	 * selected organization.
	 */
	public SPGroupTableModel getSPGroupTableModel() {
		Class modelClass = (spGroupTableModelClass == null ? (spGroupTableModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages.SPGroupTableModel"))
				: spGroupTableModelClass);
		SPGroupTableModel _model = null;
		ModelManager manager = RequestManager.getRequestContext().getModelManager();

		_model = (SPGroupTableModel) manager.getModel(modelClass, "spGroupTableModel");

		// Sets the organization name
		HttpSession sess = RequestManager.getSession();
		_model.setOrganizationName((String) sess.getAttribute("CURRENT_ORGANIZATION"));

		return _model;
	}

	/**
	 * Returns null when the session holds no CURRENT_ORGANIZATION attribute.
	 */
	public String getOrganizationName() {
		HttpSession sess = RequestManager.getSession();
		return (String) sess.getAttribute("CURRENT_ORGANIZATION");
	}

	/* =================================================================== */
	/*                    Methods related to intialization of the model       */
	/* =================================================================== */

	private void initModels() {
		// Page title Model
		pageTitleModel = new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(),
				"/jsp/organizations/OrganizationGroupPackagesPageTitle.xml");

		// Both values are resource keys for the button labels, not display text.
		pageTitleModel.setValue("PageSaveButton", "orgpackages.pagetitle.savebutton");
		pageTitleModel.setValue("PageResetButton", "orgpackages.pagetitle.resetbutton");
	}

	/* =================================================================== */
	/*                    Action Event handlers                               */
	/* =================================================================== */

	public void handlePageSaveButtonRequest(RequestInvocationEvent event) throws Exception {

		SPGroupTableView tableView = (SPGroupTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable) tableView.getChild("ActionTable");
		SPGroupTableModel model = (SPGroupTableModel) child.getModel();
		HashMap assign = null;
		String aReturnString = null;
		int k = 0;
		int numRows = 0;
		String name = null;
		String quantity = null;

		try {
			// Restores the table's submitted state before any row is read. If that fails, the page
			// is redisplayed with nothing saved.
			child.restoreStateData();
		} catch (ModelControlException e) {
			logger.severe("[PL] Could not restore state data!" + e.getMessage());
			forwardTo(getRequestContext());
			return;
		}

		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handlePageSaveButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}

		// Emits an error and exit if the allocations sum is widely incorrect
		if ((aReturnString = model.checkAllocationAmount()) != null) {
			displayAlert("error", aReturnString);
			forwardTo(getRequestContext());
			return;
		}

		numRows = model.getNumRows();
		// An empty table has nothing to save, so the page is redisplayed without an alert.
		if (numRows <= 0) {
			logger.finer("[PL] model.getNumRows()<=0");
			forwardTo(getRequestContext());
			return;
		}

		// Maps each row's package name, from column Text1, to its new allocation; that allocation
		// is what savePackages receives.
		assign = new HashMap(numRows);
		boolean numErr = false;
		boolean changed = false;

		// Reads the new quantity of each row and converts it to an allocation
		for (int i = 0; i < numRows; i++) {
			model.setRowIndex(i);
			name = (String) model.getValue("Text1");
			quantity = (String) model.getValue("Text5");
			// The current allocation is the baseline for detecting a change and the fallback when
			// the typed quantity doesn't parse.
			int allocated = model.getAllocated(name);

			// Converts "unlimited" indicator
			if (quantity.equalsIgnoreCase(i18n.getMessage("orgpackages.unlimited"))) {
				k = -1;
			} else {
				// Checks for numeric conversion errors
				try {
					// If the user types "abc" over a current allocation of 10, k falls back to 10
					// and numErr is set. The bad row therefore never counts as a change.
					k = Integer.parseInt(quantity);
				} catch (Exception e) {
					k = allocated; // keeps the current allocation
					logger.finer("[PL] numeric error in row " + i);
					numErr = true;
				}

				// Converts suspect allocations.
				if ((k < -1) || (quantity.equalsIgnoreCase(i18n.getMessage("orgpackages.unlimited")))) {
					k = -1;
				}
			}

			logger.finer("[PL] " + name + " - " + "current: " + allocated + ", new: " + k);

			// With a current allocation of 10, typing "10" leaves changed false, while typing "20"
			// sets it.
			if (allocated != k)
				changed = true;
			assign.put(name, new Integer(k));
		}

		// Saves the changes
		if (changed == false || numErr == true) {
			if (numErr == true)
				displayAlert("error", "orgpackages.alert.badnumber");
			else
				displayAlert("info", "orgpackages.alert.unchanged");
		} else {
			// Saves new allocations
			int error = model.savePackages(assign);

			// savePackages reports success with 0. Any other value shows the failed alert with the
			// below-used detail, and no detail argument is passed in either case.
			if (error == 0)
				displayAlert("info", "orgpackages.alert.success", "orgpackages.alert.realloc", null);
			else
				displayAlert("error", "orgpackages.alert.failed", "orgpackages.alert.belowused", null);

			// The model is reloaded whatever the save result, so the table shows the stored
			// allocations instead of the typed ones.
			model.reload();
		}

		// Forwarding to this page's own request context redisplays it with any alert that was set
		// above.
		forwardTo(getRequestContext());
	}

	public void handlePageResetButtonRequest(RequestInvocationEvent event) throws Exception {

		SPGroupTableView tableView = (SPGroupTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable) tableView.getChild("ActionTable");
		SPGroupTableModel model = (SPGroupTableModel) child.getModel();
		int numRows = 0;

		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handlePageResetButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}

		// Reloading without restoring the submitted state discards the user's edits, and the table
		// shows the model's freshly loaded rows.
		model.reload();
		forwardTo(getRequestContext());
	}

	public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event) throws Exception {
		SPGroupTableView tableView = (SPGroupTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable) tableView.getChild("ActionTable");
		SPGroupTableModel model = (SPGroupTableModel) child.getModel();

		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handleSearchPrimaryButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}

		// Save the search settings in page session attributes
		setPageSessionAttribute("sptm_searchOn", "true");
		// The page session attributes keep the search settings across later requests to this page;
		// the model itself only receives them through setSearchMode below.
		setPageSessionAttribute("sptm_searchBy", (String) getDisplayFieldValue(CHILD_SEARCH_MENU));
		setPageSessionAttribute("sptm_searchFilter", (String) getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD));

		// The model receives the selected menu value ("0" or "2") and the filter text, and then
		// reloads to apply them.
		model.setSearchMode((String) getDisplayFieldValue(CHILD_SEARCH_MENU), (String) getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD));

		model.reload();
		forwardTo(getRequestContext());
	}

	/* =================================================================== */
	/*                    Display status messages                             */
	/* =================================================================== */

	public void displayAlert(String category, String summary, String detail, String detailArg) {
		// A non-null detailArg is passed to setDetail as a single-element argument array;
		// otherwise the detail key is set on its own.
		if (detailArg != null) {
			String v[] = { detailArg };
			((CCAlertInline) getChild(CHILD_ALERT)).setDetail(detail, v);
		} else {
			((CCAlertInline) getChild(CHILD_ALERT)).setDetail(detail);
		}
		// The category and summary are set by the two-argument overload, so both forms of
		// displayAlert end the same way.
		displayAlert(category, summary);
	}

	/**
	 * The category, such as "error" or "info", becomes the alert's value. The summary is a
	 * resource key, as are all summaries passed in this class.
	 */
	public void displayAlert(String category, String summary) {
		((CCAlertInline) getChild(CHILD_ALERT)).setValue(category);
		((CCAlertInline) getChild(CHILD_ALERT)).setSummary(summary);
	}
	
	/**
	    * Loads a class by name, turning the checked exception into an error.
	    */
	   static Class loadClass( String className ) {
	       // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so the
	       // registerChild and getModel calls need no catch.
	       try {
	           return Class.forName( className );
	       }
	       catch ( ClassNotFoundException e ) {
	           throw new NoClassDefFoundError( e.getMessage() );
	       }
	    }
	   //--------------------------------------------------------------------------
	   // Cached class references are used to reduce the overhead of using reflection.
	   static Class pageTitleClass ; 
	   /**
	    * These static fields stay null until first use and are then shared by every instance of
	    * the page.
	    */
	   static Class spGroupTableViewClass ; 
	   static Class securedDropDownMenuClass ; 
	   static Class securedTextFieldClass ; 
	   static Class securedButtonClass ;
	   static Class organizationMenuViewClass ;
	   static Class staticTextFieldClass ;
	   static Class alertInlineClass ; 
	   static Class spGroupTableModelClass ;
}
