/*
 * Shows an organization's users in a paged action table and hosts two wizard windows, one for
 * creating a user and one for assigning service packages to a single selected user. The
 * constructor builds both wizard page models, which are named through the parent view bean's page
 * session, and then registers the children, which createChild builds lazily. The request handlers
 * read hidden fields or the table selection, store settings and flags in the page session, the
 * HTTP session or instance fields, and forward back to the parent view bean. On the next render,
 * beginDisplay applies those settings to the shared UserListTableModel and publishes the wizard
 * names and launched flags.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.UserListViewBean;
import com.sun.comm.da.view.UserPropertiesViewBean;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.user.newuser.ServicePackagesTableModel;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.comm.da.view.user.servicepackages.UserSpPackagesTableModel;
import com.sun.comm.da.view.user.servicepackages.UserSpSummaryTableModel;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * UserList TableView class
 *
 */
public class UserListTableView extends
SecuredRequestHandlingViewBase {

	// wizard related
	private boolean wizardLaunched = false;
	/**
	 * Cached name of the new-user wizard page model; getWizardPageModelName fills it from the page
	 * session or generates it, so later requests reuse one name.
	 */
	private String pageModelName;
	// Implementation name of the wizard, kept once created or read from the
	// page session
	private String wizardImplName;
	/**
	 * Service package table that createWizardPageModel attaches to the new-user wizard page model
	 * under "nuServicePackages".
	 */
	private ServicePackagesTableModel tableModel;
	/**
	 * Set by createWizardPageModel during construction, before any child exists.
	 */
	public WizardPageModel wizardPageModel;
	public static final String ORGNAME = "ExampleOrg";

	//Child view/command field name constants
	public static final String CHILD_WIZARDWINDOW = "WizardView";
	public static final String CHILD_PAGES = "pages";
	public static final String CHILD_FRWD_TO_CMDCHILD ="forwardToVb";
	/**
	 * Key under which createWizardPageModel stores the locale options in the wizard page model.
	 */
	public static final String CHILD_PREFERRED_LANGUAGE = "PreferredLanguageValue";
	/**
	 * This menu is created by the table model through createChild, not by this view.
	 */
	public static final String CHILD_MAIL_DOMAINS = "MaildomainValue";
	/**
	 * Key under which createWizardPageModel stores the role options.
	 */
	public static final String CHILD_ROLES = "RoleValue";

	// Used for the wizard page and implementation model
	public static final String WIZARDPAGEMODELNAME = "pageModelName";
	public static final String WIZARDPAGEMODELNAME_PREFIX = "WizardPageModel";

	/**
	 * Page session key for the new-user wizard implementation name, built the same way as the page
	 * model name from WIZARDIMPLNAME_PREFIX.
	 */
	public static final String WIZARDIMPLNAME = "wizardImplName";
	public static final String WIZARDIMPLNAME_PREFIX = "WizardImpl";

	// service package wizard table models
	private UserSpPackagesTableModel spTable1Model = null;
	/**
	 * Summary table model that createSPWizardPageModel attaches under "SPViewListActionTable".
	 */
	private CCActionTableModel spTable2Model = null;

	// service package assignment wizard
	public static final String SP_WIZARD_IMPL_NAME        = "UserPackages";
	public static final String SP_WIZARD_IMPL_NAME_PREFIX = "UserSpWizardImpl";
	public static final String SP_WIZARD_PAGE_MODEL_NAME   = "UserPackagesPageModel";
	public static final String SP_WIZARD_PAGE_MODEL_NAME_PREFIX = "UserSpWizardPageModel";

	/**
	 * Set true by handleAssignSpWizardRequest once the wizard model is filled; beginDisplay
	 * publishes it and disables the assign button.
	 */
	private boolean spWizardLaunched = false;
	private String spWizardPageModelName = null;
	private String spWizardImplName = null;
	private UserSpWizardPageModel spWizardPageModel = null;

	// Local child name constants
	public static final String CHILD_ASSIGN_SP_WIZARD = "AssignSpWizard";
	public static final String CHILD_ACTION_TABLE = "ActionTable";
	public static final String CHILD_ACTION_BUTTON = "ActionButton";
	public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";

	/**
	 * These two static fields carry the qualified names of the action button and of the table's
	 * selection checkbox, so the page can refer to those fields.
	 */
	public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
	public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";

	public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
	public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
	public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";
	/**
	 * Not registered in this view; it is reached through the table model's children and read or
	 * set as a display field value.
	 */
	public static final String CHILD_FILTER_MENU = "FilterMenu";
	public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
	/**
	 * The advanced filter hidden fields carry the chosen criteria; null, empty or "all" means the
	 * criterion is not applied.
	 */
	public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD = "AdvancedFilterHiddenField";
	public static final String CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD = "AdvancedFilterStatusHiddenField";
	public static final String CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD = "AdvancedFilterRoleHiddenField";
	public static final String CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD = "AdvancedFilterSPHiddenField";
	public static final String CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD = "AdvancedFilterDeliveryHiddenField";
	public static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";
	public static final String CHILD_ADVANCED_FILTER_VIEW = "AdvancedFilterView";

	/**
	 * Keys of the Hashtable that handleAdvancedFilterHrefRequest stores in the page session under
	 * ADVANCED_FILTER.
	 */
	private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
	private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
	private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
	private static final String ADVANCED_FILTER_DELIVERY = "ADVANCED_FILTER_DELIVERY";


	public static final String CHILD_USER_LIST_TILED_VIEW = "UserListTiledView";

	// The table view child model
	private UserListTableModel model =
		null;

	/**
	 * Page session keys shared by the handlers and beginDisplay: the advanced filter switch and
	 * the criteria table.
	 */
	public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
	public static final String ADVANCED_FILTER = "advancedFilter";

	public static final String BASIC_FILTER = "basicFilter";
	/**
	 * MAX_ROWS is stored as a String and parsed in beginDisplay; TOTAL_ROWS is stored as an
	 * Integer.
	 */
	public static final String MAX_ROWS = "maxRows";
	public static final String TOTAL_ROWS = "totalRows";

	/**
	 * The user link's value is the user id; USER_ID is both the model column read for selected
	 * rows and the request attribute name passed to the properties page.
	 */
	public static final String USER_HREF="UserHref";
	public static final String USER_ID = "UserID";

	private static Logger logger =
		DALogger.getLogger("da.users");

	/**
	 * Used as the class name in the logger.exiting calls of the assign handler.
	 */
	private static String CLASS_NAME = "UserListTableView";
	/**
	 * Message keys passed to the parent view bean's setAlertMessage.
	 */
	private static final String ERROR_NO_USERS_SELECTED_TO_ASSIGN_SP =
		"AssignSrvPkgsToUsers.Error.NoUsersSelectedToAssignServicePackages";
	private static final String NOTHING_TO_DELETE_ERROR =
		"userlist.nothingToDeleteError";
	private static final String ERROR_DURING_DELETE =
		"userlist.errorDuringDelete";
	private static final String INFO_DELETE_SUCCESS =
		"userlist.infoDeleteSuccess";
	/**
	 * Filter value that means no restriction, so it is never put into the criteria table.
	 */
	private static final String ALL = "all";

	/**
	 * Constructor function
	 */
	public UserListTableView(View parent, UserListTableModel model, String name) {
		// The parent must be set by super before the wizard model helpers call getParentViewBean
		// to read or write page session names.
		super(parent, name);
		this.model = model;
		// Both wizard page models are looked up before children are registered; children are
		// created later and on demand by createChild.
		createWizardPageModel();
		createSPWizardPageModel();
		registerChildren();
	}

	@Override
  protected void registerChildren() {
		registerChild(CHILD_WIZARDWINDOW,CCWizardWindow.class);
		registerChild(CHILD_ASSIGN_SP_WIZARD, CCWizardWindow.class);
		registerChild(CHILD_FRWD_TO_CMDCHILD,BasicCommandField.class);
		registerChild(CHILD_USER_LIST_TILED_VIEW, UserListTiledView.class);
		registerChild(CHILD_ACTION_TABLE, CCActionTable.class);
		registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
		registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
		registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
		registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
		registerChild(CHILD_PREFERENCES_VIEW, UserListPreferencesView.class);
		registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
		registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD, CCHiddenField.class);
		registerChild(CHILD_ADVANCED_FILTER_HREF, CCHref.class);
		registerChild(CHILD_ADVANCED_FILTER_VIEW, UserListAdvancedFilterView.class);
		// Adds the table model's own children, which createChild's last branch creates through
		// model.createChild.
		model.registerChildren(this);
	}

	@Override
  protected View createChild(String name) {
		// beginDisplay writes "WIZARDLAUNCHED"; when it is absent or false the full window model
		// is built and the button enabled, otherwise an empty model is used and the button
		// disabled.
		if (name.equals(CHILD_WIZARDWINDOW)) {
			Boolean launched = (Boolean) getParentViewBean()
				.getPageSessionAttribute("WIZARDLAUNCHED");
			boolean init = (launched == null || launched.booleanValue() == false);
			CCWizardWindowModel wizWinModel = createModel(init);
			CCWizardWindow child = new CCWizardWindow(this, wizWinModel, name,
				"newuser.wizardbutton.label");
			child.setDisabled(!init);
			return child;
		} else if (name.equals(CHILD_ASSIGN_SP_WIZARD)) {
			// Same scheme as the new-user wizard, but keyed on "USER_PACKAGES_WIZARD_LAUNCHED",
			// which beginDisplay copies from spWizardLaunched.
			Boolean launched = (Boolean) getParentViewBean().getPageSessionAttribute("USER_PACKAGES_WIZARD_LAUNCHED");
			boolean init = (launched == null || launched.booleanValue() == false);
			CCWizardWindowModel wizWinModel = createSPWizardModel(init);
			CCWizardWindow wizchild = new CCWizardWindow(
				this, wizWinModel, name, "orgpackages.assignbutton");
			wizchild.setDisabled(!init);
			return wizchild;
		} else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
			// This command field is named as the wizards' refresh target (wizRefreshCmdChild), so
			// triggering it runs handleForwardToVbRequest.
			BasicCommandField bcf = new BasicCommandField(this, name);
			return bcf;
		} else if (name.equals(CHILD_MAIL_DOMAINS)) {
			CCDropDownMenu domains = (CCDropDownMenu) model.createChild(this, name);
			System.out.println("* * * * * create domain menu child: "+CHILD_MAIL_DOMAINS);
			return domains;
		} else if (name.equals(CHILD_ACTION_MENU_HREF) ||
				name.equals(CHILD_PREFERENCES_HREF) ||
				name.equals(CHILD_FILTER_MENU_HREF) ||
				name.equals(CHILD_ADVANCED_FILTER_HREF)) {
			// Each href starts with a null value; a click is dispatched to the matching
			// handle...HrefRequest method.
			CCHref child = new CCHref(this, name, null);
			return child;
		} else if (name.equals(CHILD_PREFERENCES_VIEW)) {
			UserListPreferencesView child
			= new UserListPreferencesView(this, name);
			return child;
		} else if (name.equals(CHILD_ADVANCED_FILTER_VIEW)) {
			return new UserListAdvancedFilterView(this, name);
		} else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD) ||
				name.equals(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD) ||
				name.equals(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD) ||
				name.equals(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD) ||
				name.equals(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD) ||
				name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD)) {
			// The hidden fields start as null; the handlers read them as display field values.
			CCHiddenField child =
				new CCHiddenField(this, name, null);
			return child;
		} else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
			// getChild creates "ActionButton2" if needed, which goes through the model fallback
			// branch below; an unsupported name would throw IllegalArgumentException.
			CCStaticTextField child = new CCStaticTextField(this, name,
				getChild( CHILD_ACTION_BUTTON+"2" ).getQualifiedName());
			return child;
		} else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
			// Getting the action table here forces its creation, and with it the tiled view, so
			// the checkbox's qualified name can be read.
			CCStaticTextField child = new CCStaticTextField(this, name,
				((ContainerView)getChild(CHILD_ACTION_TABLE))
				.getChild( "SelectionCheckbox" )
					.getQualifiedName() );
			return child;
		} else if (name.equals(CHILD_USER_LIST_TILED_VIEW)) {
			UserListTiledView child =
				new UserListTiledView(this, model, name);
			return child;
		} else if (name.equals(CHILD_ACTION_TABLE)) {
			// The table and the tiled view share the same UserListTableModel, so row cursor and
			// selection changes made through either are seen by both.
			CCActionTable child = new CCActionTable(this, model, name);
			child.setTiledView(
				(ContainerView) getChild(CHILD_USER_LIST_TILED_VIEW) );
			return child;
		} else if (model.isChildSupported(name)) {
			return model.createChild(this, name);
		} else {
			throw new IllegalArgumentException(
				"Invalid child name [" + name + "]");
		}
	}

	@Override
  public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		super.beginDisplay(event);
		ViewBean vb = getParentViewBean();

		// TOTAL_ROWS and MAX_ROWS come from the page session, so they persist across this page's
		// requests and are reapplied to the model on each display.
		Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
		String searchMode = (String) vb.getPageSessionAttribute("searchMode");
		String maxRows = null;

		// The results title is used only when searchMode is the string "true", in any case.
		if ( (searchMode != null) && (searchMode.equalsIgnoreCase("true")) ) {
			model.setTitle("userlist.resultsRetrTitle");
		}
		if (rows != null) {
			logger.fine("User list tabele set size: " + rows.intValue());
			// The size is written back unchanged so the value is carried into the next page
			// session.
			model.setSize( rows );
			vb.setPageSessionAttribute(TOTAL_ROWS, rows);
		}
		maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
		// The wizard names and launched flags are published only when MAX_ROWS is set; "25", for
		// example, is parsed to a maximum of 25 rows.
		if (maxRows  != null) {
			model.setMaxRows( Integer.parseInt(maxRows) );

			// Now setup the page session attributes which the wizard view will need to reference
			vb.setPageSessionAttribute(WIZARDPAGEMODELNAME,
					getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
			vb.setPageSessionAttribute(WIZARDIMPLNAME, 
					getWizardImplName(WIZARDIMPLNAME_PREFIX));
			// wizardLaunched is true only after handleWizardViewRequest on this instance; the flag
			// lets createChild choose the disabled, uninitialised window on later requests.
			vb.setPageSessionAttribute("WIZARDLAUNCHED",new Boolean(wizardLaunched));
			((CCWizardWindow)this.getChild(CHILD_WIZARDWINDOW)).setDisabled(wizardLaunched);

			// Now setup the page session attributes which the wizard view will need to reference
			vb.setPageSessionAttribute(SP_WIZARD_PAGE_MODEL_NAME, getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX) );
			// The service package wizard gets the same treatment, using its own keys and the
			// spWizardLaunched field.
			vb.setPageSessionAttribute(SP_WIZARD_IMPL_NAME, getSPWizardImplName(SP_WIZARD_IMPL_NAME_PREFIX));
			/* spWizardLaunched is a member variable in this class */
			vb.setPageSessionAttribute("USER_PACKAGES_WIZARD_LAUNCHED",new Boolean(spWizardLaunched));
			((CCWizardWindow)this.getChild(CHILD_ASSIGN_SP_WIZARD)).setDisabled(spWizardLaunched);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Handles events fired clicking on the advanced filter href (advanced
	 * filter title to the right of the basic filter drown down menu
	 *
	 * @param event the request invocation event
	 */
	public void handleAdvancedFilterHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {
		ViewBean vb = getParentViewBean();

		// Applying a new filter resets the table's start position to zero, so paging restarts from
		// the first row.
		CCActionTable child = ((CCActionTable) getChild(CHILD_ACTION_TABLE));
		child.resetStateData(); // set start pos back to zero
		String value = null;
		Hashtable ht = new Hashtable();

		// For example, status "active", role "all", package "" and delivery null leave only
		// ADVANCED_FILTER_STATUS mapped to "active".
		value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD);
		logger.fine("Advanced filter status value: " + value);
		if (value != null && !value.equals("") && !value.equals(ALL)) {
			ht.put(ADVANCED_FILTER_STATUS, value);
		}

		value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD);
		logger.fine("Advanced filter role value: " + value);
		if (value != null && !value.equals("") && !value.equals(ALL)) {
			ht.put(ADVANCED_FILTER_ROLE, value);
		}

		value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD);
		logger.fine("Advanced filter sp value: " + value);
		if (value != null && !value.equals("") && !value.equals(ALL)) {
			ht.put(ADVANCED_FILTER_SP, value);
		}
		
		value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD);
		logger.fine("Advanced filter delivery value: " + value);
		if (value != null && !value.equals("") && !value.equals(ALL)) {
			ht.put(ADVANCED_FILTER_DELIVERY, value);
		}

		// The collected filters are stored when at least one criterion was given.
		if (!ht.isEmpty()) {
			vb.setPageSessionAttribute(ADVANCED_FILTER, ht);
			vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE, new Boolean(true));
			logger.fine("Advanced Filter swithed ON");

			setDisplayFieldValue(CHILD_FILTER_MENU, "allItemsOption"); // Change menu back to "all" selection
		}
		// Forwarding to the parent view bean re-renders the page, and the view then uses the page
		// session values set here.
		vb.forwardTo(getRequestContext());
	}

	//--------------------------------------------------------------------------
	/**
	 * Invoked when user clicks on user id link.
	 * @param event the request invocation event
	 */
	public void handleUserHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {
		ViewBean targetView = null;
		// The href's submitted value is the clicked user's id.
		CCHref href = (CCHref)getChild(USER_HREF);
		logger.fine("href value: " + href.getValue());

		targetView = getViewBean(UserPropertiesViewBean.class);
		// The id is passed as a request attribute, so the properties view bean can read it within
		// the same forwarded request.
		RequestManager.getRequest().setAttribute(USER_ID, href.getValue());
		targetView.forwardTo(getRequestContext());
	}

	//--------------------------------------------------------------------------

	/**
	 * Handles events fired clicking on the Prefereces href (contained in title area)
	 *
	 * @param event the request invocation event
	 */
	public void handlePreferencesHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {
		ViewBean vb = getParentViewBean();
		// A blank or null value leaves the earlier MAX_ROWS in place; beginDisplay parses it on
		// the next render.
		String value = (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
		if (value != null && value.trim().length() > 0) {
			vb.setPageSessionAttribute(MAX_ROWS, value);
		}
		vb.forwardTo(getRequestContext());
	}



	//--------------------------------------------------------------------------
	/**
	 * Handles events fired clicking on the basic filter drown down menu
	 *
	 * @param event the request invocation event
	 */
	public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {
		ViewBean vb = getParentViewBean();
		CCActionTable child = ((CCActionTable) getChild(CHILD_ACTION_TABLE));
		child.resetStateData(); // set start pos back to zero
		String value = (String) getDisplayFieldValue(CHILD_FILTER_MENU);
		logger.fine("filter menu value: " + value);

		// "advancedFilterOption" only switches the flag on, reusing whatever criteria table is
		// already stored; any other value removes the flag and leaves the stored criteria in the
		// page session.
		if (value != null && value.equals("advancedFilterOption")) {
			vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE, new Boolean(true));
		} else {
			vb.removePageSessionAttribute(ADVANCED_FILTER_ACTIVE);
			model.setAdvancedFilterActive(false); // turn off advanced filter ONLY
			logger.fine("Advanced Filter swithed OFF");
		}
		getParentViewBean().forwardTo(getRequestContext());
	}
	//--------------------------------------------------------------------------

	/**
	 * Handles necessary setup for the service package wizard
	 *
	 * @param event the request invocation event from the assign service packages button
	 */
	public void handleAssignSpWizardRequest(RequestInvocationEvent event)
		       throws ServletException, ModelControlException {
		ViewBean parentVB = null;

		String orgDN = null;
		String orgName = null;
		CCActionTable table = null;

		NonSyncStringBuffer usersIdBuffer = null;

		Vector aUserIdVector = new Vector();
		UserModel aUserModel = null;
		UserModelContext aUserCtx = null;

		OrganizationModel aOrgModel = null;
		OrganizationModelContext aOrgCtx = null;

		DAOrganization aOrganization = null;
		DAUser aUser = null;
		String userID = null;
		String userIdList = null;

		Integer selected[] = null;
		int selIndex = 0;
		int selectedRowIndex = 0;
		int aNumUsers = 0;

		// The organization DN and name come from hidden fields on the parent view bean, not from
		// this view's children.
		parentVB = getParentViewBean();
		//Get the Organization DN and name
		orgDN = (String)
			((HiddenField) parentVB.getChild("HiddenOrganizationDN")).getValue();
		orgName = (String)
			((HiddenField) parentVB.getChild("HiddenOrganizationName")).getValue();

		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Handle Assign SP: orgDN: " + orgDN);
			logger.finest("Handle Assign SP: orgName: " + orgName);
		}

		// Setup the wizard model
		UserSpWizardPageModel spWizardPageModel = this.spWizardPageModel;
		spWizardPageModel.setValue("organization_name", orgName);
		spWizardPageModel.setValue("organization_dn", orgDN);

		//Copy the selected user ids into an vector
		table = (CCActionTable) getChild(CHILD_ACTION_TABLE);
		// Restoring the table's state first applies the submitted checkbox selection, so
		// getSelectedRows reflects this request.
		table.restoreStateData();
		selected = model.getSelectedRows();

		if ((null != selected) && (selected.length > 0)) {
			// Each selected index moves the model's row cursor before USER_ID is read; with rows
			// [2, 5] where row 5's id is blank, only row 2's id is kept.
			for (selIndex = 0; selIndex < selected.length; selIndex++) {
 				selectedRowIndex = selected[selIndex];
				model.setRowIndex(selectedRowIndex);

				userID = (String) model.getValue(USER_ID);

				if ((null != userID) && (!userID.trim().equals(""))) {
					// Store the selected id into the vector
					aUserIdVector.add(userID);
				} else {
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Handle Assign SP "+selIndex+": userID["+
							selectedRowIndex+"]: \""+userID+"\" --> NOT Added");
					}
				}
			}
		}

		// Now, check to make sure that exactly one user was
		// selected for SP assignment
		aNumUsers = aUserIdVector.size();

		// With no usable id, an error alert is shown and the page is redisplayed without touching
		// the wizard model.
		if (aNumUsers == 0) {
			((UserListViewBean)parentVB).setAlertMessage(
				ERROR_NO_USERS_SELECTED_TO_ASSIGN_SP, "error");
			parentVB.forwardTo(getRequestContext());
			logger.exiting(CLASS_NAME,"handleAssignButtonRequest()");
			return;
		}

		// Assignment works on one user, so two or more usable ids produce the OnlyOneUser alert.
		if (aNumUsers > 1) {
			((UserListViewBean)parentVB).setAlertMessage(
				"AssignSrvPkgsToUsers.Error.OnlyOneUser",
				"error");
			parentVB.forwardTo(getRequestContext());
			logger.exiting(CLASS_NAME,"handleAssignButtonRequest()");
			return;
		}

		// Retrieve the selected user object
		aUserModel = new UserModel();
		aUserCtx = new UserModelContext();
		aUserCtx.setOrganizationDN(orgDN);
		aUserCtx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
		aUserCtx.setUserUID((String)aUserIdVector.elementAt(0));

		try {
			aUserModel.retrieve(aUserCtx);
			aUser = aUserModel.getUser();
		} catch (ModelControlException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			aUser = null;
		} catch (DAGUIException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			aUser = null;
		}

		if ( aUser == null) {
			((UserListViewBean)parentVB).setAlertMessage(
				"AssignSrvPkgsToUsers.Error.UserRetrieveFailed",
				"error");
			parentVB.forwardTo(getRequestContext());
			logger.exiting(CLASS_NAME,"handleAssignButtonRequest()");
			return;
		}



		// Lookup the selected organization
		aOrgModel = new OrganizationModel();
		aOrgCtx = new OrganizationModelContext();

		try {
			aOrgCtx.setOrganizationDn(orgDN);
			aOrgCtx.setOperationName("GET_BUSINESS_ORG_BY_DN");

			aOrgModel.execute(aOrgCtx);

			aOrganization = aOrgModel.getOrganization();
		} catch (Exception theException) {
			aOrganization = null;
		}

		if (aOrganization == null) {
			((UserListViewBean)parentVB).setAlertMessage(
				"AssignSrvPkgsToUsers.Error.SearchBusinessOrganizationFailed",
				"error");
			parentVB.forwardTo(getRequestContext());
			logger.exiting(CLASS_NAME,"handleAssignButtonRequest()");
			return;
		}

		// Finally store the values into the wizard model
		this.spWizardPageModel.setValue("assign_organization",aOrganization);
		this.spWizardPageModel.setValue("assign_user_object",aUser);
		this.spWizardPageModel.setValue("assign_org_dn",orgDN);

		// Indicate if the wizard as been launched
		spWizardLaunched = true;

		getParentViewBean().forwardTo(getRequestContext());
	}

	/** Delete all selected users from the organization
	 *
	 */
	public void handleDeleteButtonRequest(RequestInvocationEvent event)
	throws ServletException, ModelControlException {
		ViewBean target = getParentViewBean();
		HiddenField child = null;
		// The organization name and DN are also stored in the HTTP session, where
		// createWizardPageModel and createModel read CURRENT_ORGANIZATION.
		child = (HiddenField)target.getChild("HiddenOrganizationDN");
		String orgDN = (String)child.getValue();
		child = (HiddenField)target.getChild("HiddenOrganizationName");
		String orgName = (String)child.getValue();

		logger.fine("handle dlete user - orgDN: " + orgDN);
		logger.fine("handle delete user - orgName: " + orgName);
		RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION",orgName);
		RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN",orgDN);

		CCActionTable table =  (CCActionTable)getChild(CHILD_ACTION_TABLE);
		// The field is replaced by the table's own model, which is the same kind of model the
		// table was built with.
		model = (UserListTableModel)table.getModel();

		// Restores the submitted selection before reading it, as in the assign handler.
		table.restoreStateData();
		Integer[] selected = model.getSelectedRows();
		logger.fine("Delete users - number of selected rows: " + selected.length);

		// first check to see if any users have been selected
		if (selected.length > 0) {
			UserModelContext ctx = new UserModelContext();
			UserModel userModel = new UserModel();
			DAUser user = null;
			// Without an organization DN, the delete runs against the logged-in user's
			// organization.
			if (orgDN != null) {
				ctx.setOrganizationDN(orgDN);
				ctx.setOperationName("OPERATION_DELETE_ORG_USER");
			} else {
				ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_USER");
			}

			// Each row's delete sets the alert again, so the last row decides the message; if row
			// one fails and row two succeeds, the info message is shown.
			for (int i = 0; i < selected.length; i++) {
				model.setRowIndex(selected[i]);
				ctx.setUserUID((String)model.getValue(USER_ID));
				logger.fine("User [ "+(String)model.getValue(USER_ID)+" ] before delete...");

				try {
					userModel.delete(ctx);
					((UserListViewBean)getParentViewBean())
					.setAlertMessage(INFO_DELETE_SUCCESS,
						"info");
				}
				catch (DAGUIException e) {
					logger.log(Level.SEVERE,"Error during user delete...",e);
					((UserListViewBean)getParentViewBean())
					.setAlertMessage(ERROR_DURING_DELETE, "error");
				}
				logger.fine("User [ "+ctx.getUserUID()+" ] has been deleted...");
			}
			// set the tiled view model back to start
			table.resetStateData();
		} else {
			((UserListViewBean)getParentViewBean())
			.setAlertMessage(NOTHING_TO_DELETE_ERROR,
				"error");
		}
		target.forwardTo(getRequestContext());
	}
	//--------------------------------------------------------------------------
	// Wizard handling
	//--------------------------------------------------------------------------
	private CCWizardWindowModel createModel(boolean init) { 
		// When init is false the window model is returned empty, which createChild pairs with a
		// disabled button.
		CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
		if (init) {
			wizWinModel.setValue("wizWinBaseName",
				"com.sun.comm.da.resources.Resources");
			wizWinModel.setValue("wizWinBundleId","resources");
			wizWinModel.setValue("wizWinMsthdSrc","common.productNameSrc");
			wizWinModel.setValue("wizWinMsthdAlt","common.productNameAlt");
			wizWinModel.setValue("wizWinTitle","newuser.wizard.title");
			wizWinModel.setValue("wizWinHeight",new Integer(500));
			wizWinModel.setValue("wizWinWidth",new Integer(800));

			// The refresh target is this view's qualified name plus ".forwardToVb", so the
			// wizard's refresh calls handleForwardToVbRequest.
			wizWinModel.setValue("wizRefreshCmdChild",
				getQualifiedName()+"."+CHILD_FRWD_TO_CMDCHILD);

			wizWinModel.setValue("wizClassName",
				"com.sun.comm.da.view.user.newuser.WizardImplementation");
			// The generated implementation name also lives in the page session, so every request
			// uses the same wizard name.
			wizWinModel.setValue("wizName", getWizardImplName(WIZARDIMPLNAME_PREFIX));

			//Set the wizard page model name into wizard window model
			String modelInstanceName = getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX);
			wizWinModel.setValue(WIZARDPAGEMODELNAME, modelInstanceName);

			HttpSession sess = RequestManager.getSession();
			// The page model name is copied into the HTTP session under the same key as in the
			// window model.
			sess.setAttribute(WIZARDPAGEMODELNAME, modelInstanceName);

			wizWinModel.setValue("CURRENT_ORGANIZATION",
								sess.getAttribute("CURRENT_ORGANIZATION"));
			// Asks the wizard window not to carry this page's page session.
			wizWinModel.setValue("wizPassPageSession", "false");
		}

		return (wizWinModel);
	}

	private String getWizardPageModelName(String prefix) {
		// The name is resolved in three steps: the cached field, then the page session, otherwise
		// a new name such as the prefix, "_" and a unique value, stored in the page session for
		// later requests.
		if (pageModelName == null) {
			pageModelName = (String) getParentViewBean().getPageSessionAttribute(WIZARDPAGEMODELNAME);
			if (pageModelName == null) {
				pageModelName = new StringBuffer().append(prefix).append("_").
				append(HtmlUtil.getUniqueValue()).toString();
				getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME,
				pageModelName);
			}
		}
		return pageModelName;
	}

	private String getWizardImplName(String prefix) {
		// Same lazy resolution as getWizardPageModelName, keyed on WIZARDIMPLNAME.
		if (wizardImplName == null) {
			wizardImplName = (String) getParentViewBean().getPageSessionAttribute(WIZARDIMPLNAME);
			if (wizardImplName == null) {
				wizardImplName = new StringBuffer().append(prefix).append("_").
				append(HtmlUtil.getUniqueValue()).toString();
				getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME,
				wizardImplName);
			}
		}
		return wizardImplName;
	}
	/**
	 * Handles events submitted by the new user wizard window button
	 */
	public void handleWizardViewRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
		// The flag only lives in this instance; beginDisplay must copy it to the page session
		// during this forward for createChild to see it later.
		wizardLaunched = true;
		getParentViewBean().forwardTo(getRequestContext());
	}
	/**
	 * Invoked after wizard page is submitted. Takes care of redisplaying dialog
	 * and any resource cleanup plus closing dialog if wizard is completed.
	 */
	public void handleForwardToVbRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
		HttpSession sess = RequestManager.getSession();
		// A success message left in the session by the wizard is shown once as an info alert and
		// then removed so it does not appear again.
		String msg = (String)sess.getAttribute("wizardSucessMesg");

		UserListViewBean parent = (UserListViewBean)getParentViewBean();
		if (msg != null && msg.length() > 0) {
			parent.setAlertMessage(msg,"info");
			sess.removeAttribute("wizardSucessMesg");
		}
		// Clearing the flag lets the next beginDisplay publish false, re-enabling the new-user
		// wizard button.
		wizardLaunched = false;
		parent.forwardTo(getRequestContext());
	}
	//--------------------------------------------------------------------------
	// Service Package Wizard handling
	//--------------------------------------------------------------------------

	private CCWizardWindowModel createSPWizardModel(boolean init) {
	// Unlike createModel, this uses the "DABundle" bundle id and does not copy the page model name
	// into the HTTP session.
	CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
	if (init) {
			wizWinModel.setValue("wizWinBaseName",
				"com.sun.comm.da.resources.Resources");
			wizWinModel.setValue("wizWinBundleId","DABundle");
			wizWinModel.setValue("wizWinMsthdSrc","common.productNameSrc");
			wizWinModel.setValue("wizWinMsthdAlt","common.productNameAlt");
			wizWinModel.setValue("wizWinTitle","userpackages.wizard.title");
			wizWinModel.setValue("wizWinHeight",new Integer(500));
			wizWinModel.setValue("wizWinWidth",new Integer(800));

			wizWinModel.setValue("wizRefreshCmdChild",
				getQualifiedName()+"."+CHILD_FRWD_TO_CMDCHILD);

			wizWinModel.setValue("wizClassName",
				"com.sun.comm.da.view.user.servicepackages.UserSpWizardImplementation");
			wizWinModel.setValue("wizName", 
				getSPWizardImplName(SP_WIZARD_IMPL_NAME_PREFIX));

			//Set the wizard page model name into wizard window model
			wizWinModel.setValue(SP_WIZARD_PAGE_MODEL_NAME,
				getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX));

			wizWinModel.setValue("wizPassPageSession", "false");
		}

		return (wizWinModel);
	}

	/**
	 * Initializes the menu items in the create wizard
	 */
	private void createWizardPageModel() {
		// Models come from the request's ModelManager by name; because the name is kept in the
		// page session, later requests ask for the same named model.
		ModelManager mm = getRequestContext()
			.getModelManager();

		// Stored in an instance field, so each instance of this view keeps its own model.
		wizardPageModel = (WizardPageModel) mm.getModel(WizardPageModel.class,
			getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX),
			true, true);
		// The page model is switched to its wizard context before any value is set on it.
		wizardPageModel.selectWizardContext();

		// Setup ServicePackagesTableModel
		tableModel = (ServicePackagesTableModel) mm.getModel(
			ServicePackagesTableModel.class,
			"nuTable");
		HttpSession sess = RequestManager.getSession();
		// The organization comes from the CURRENT_ORGANIZATION session attribute, which
		// handleDeleteButtonRequest also writes.
		String name = (String)sess.getAttribute("CURRENT_ORGANIZATION");
		logger.finer("[PL] organizaton name: " + name);
		tableModel.setOrganizationName(name);
		wizardPageModel.setModel("nuServicePackages", tableModel);

		// Set preferred language options
		OptionList preferredLanguageOptions = 
			SupportedLocaleList.getInstance().getLocaleOptionList();
		// Locale options come from the shared SupportedLocaleList instance.
		wizardPageModel.setOptions(CHILD_PREFERRED_LANGUAGE,
			preferredLanguageOptions);

		// Mailbox delivery is preselected, forwarding is not
		wizardPageModel.setValue("deliveryMbox", "true");
		wizardPageModel.setValue("deliveryFwd", "false");

		// The organization name is also kept in the wizard page model so the wizard pages can read
		// it.
		wizardPageModel.setValue("organization_name", name); 
		logger.finer("[PL] (1) wizardmodel - current context: " +
			wizardPageModel.getCurrentContextName());
		logger.finer("[PL] (1) organization name: " +
			wizardPageModel.getValue("organization_name"));

		// Set mail host
		wizardPageModel.setMailHost();

		// Set the role options
		OptionList roleOptions = DAGUIRole.getRolesOptionList();
		// The same role option list is stored twice: as role options under CHILD_ROLES and as the
		// plain value "options".
		wizardPageModel.setRoleOptions(CHILD_ROLES, roleOptions);

		// Next, set the initial options for role selection
		wizardPageModel.setValue("options",roleOptions);

		// Set the calendar server section fields
		wizardPageModel.setCalendarHost();
	}
	//--------------------------------------------------------------------------

	private void createSPWizardPageModel() {
		String aOrgName = null;

		HttpSession sess = RequestManager.getSession();
		// The organization name is read from the session, as in createWizardPageModel.
		aOrgName = (String) sess.getAttribute("CURRENT_ORGANIZATION");

		ModelManager mm = getRequestContext()
			.getModelManager();

		this.spWizardPageModel = (UserSpWizardPageModel) mm.getModel(
			UserSpWizardPageModel.class,
			getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX),
			true, true);

		// As with the new-user model, the wizard context is selected before the tables and values
		// are attached.
		this.spWizardPageModel.selectWizardContext();

		// Setup UserSpPackagesTableModel
		this.spTable1Model = (UserSpPackagesTableModel) mm.getModel(
			UserSpPackagesTableModel.class, "USER_SP_TABLE1");

		this.spTable1Model.setOrganizationName(aOrgName);
		this.spWizardPageModel.setModel("userSpListTable",this.spTable1Model);

		// Setup Org Service Package summary model
		this.spTable2Model = (CCActionTableModel) mm.getModel(
			UserSpSummaryTableModel.class, "USER_SP_TABLE2");

		this.spWizardPageModel.setModel("SPViewListActionTable",
			this.spTable2Model);

		this.spWizardPageModel.setValue("organization_name", aOrgName);
	}
	//--------------------------------------------------------------------------

	private String getSPWizardPageModelName(String prefix) {
		// Same three-step resolution as getWizardPageModelName, keyed on
		// SP_WIZARD_PAGE_MODEL_NAME.
		if (spWizardPageModelName == null) {
			spWizardPageModelName = (String) getParentViewBean().
			getPageSessionAttribute(SP_WIZARD_PAGE_MODEL_NAME);

			if (spWizardPageModelName == null) {
				spWizardPageModelName = new StringBuffer().append(prefix).append("_").
				append(HtmlUtil.getUniqueValue()).toString();
				getParentViewBean().setPageSessionAttribute(SP_WIZARD_PAGE_MODEL_NAME,
				spWizardPageModelName);
			}
		}

		return spWizardPageModelName;
	}

	private String getSPWizardImplName(String prefix) {
		// Same three-step resolution, keyed on SP_WIZARD_IMPL_NAME, so the service package wizard
		// keeps one implementation name across requests.
		if (spWizardImplName == null) {
			spWizardImplName = (String) getParentViewBean().getPageSessionAttribute(SP_WIZARD_IMPL_NAME);
			if (spWizardImplName == null) {
				spWizardImplName = new StringBuffer().append(prefix).append("_").
				append(HtmlUtil.getUniqueValue()).toString();
				getParentViewBean().setPageSessionAttribute(SP_WIZARD_IMPL_NAME,
				spWizardImplName);
			}
		}

		return spWizardImplName;
	}
}
