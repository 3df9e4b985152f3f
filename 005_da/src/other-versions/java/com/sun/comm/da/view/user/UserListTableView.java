/*
 * Drives a user list table fragment: it registers and creates its child components (an action
 * table with its tiled rows, filter and preference hrefs, hidden fields, and a new-user wizard
 * window with its page view), turns request events into page-session state, and forwards either
 * back to the parent view bean or to another view bean. The constructor builds the wizard page
 * model and attaches it to the table model before registering children, because createChild for
 * the pages child uses that model. beginDisplay reads page-session attributes written by the
 * handlers (total rows, max rows, advanced filter flag) and pushes them into the table model. It
 * also saves the wizard names and copies the wizardLaunched field into the WIZARDLAUNCHED
 * attribute, which createChild reads to decide whether to initialize the wizard window. The assign
 * and delete handlers act on the rows selected in the action table.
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
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.NewUserWizardView;
import com.sun.comm.da.view.UserListViewBean;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.user.newuser.ServicePackagesTableModel;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class UserListTableView
    extends SecuredRequestHandlingViewBase
{

    /**
     * Set true by handleWizardViewRequest and false by handleForwardToVbRequest. beginDisplay
     * writes it to the WIZARDLAUNCHED page-session attribute and disables the wizard window while
     * it is true.
     */
    private boolean wizardLaunched = false;
    /**
     * Cached by getWizardPageModelName; it is read from or saved to the page session so the same
     * model name is used across requests of the page.
     */
    private String pageModelName;
    /**
     * Cached by getWizardImplName in the same way as pageModelName, under the WIZARDIMPLNAME
     * page-session key.
     */
    private String wizardImplName;
    /**
     * Service package table model fetched under the name "nuTable" in createWizardPageModel and
     * attached to the wizard page model as nuServicePackages.
     */
    private ServicePackagesTableModel tableModel;
    /**
     * Wizard page model built in createWizardPageModel; it is the model of the pages child and is
     * set on the table model under CHILD_PAGES.
     */
    private WizardPageModel pageWizardModel;

    /**
     * Static, so each construction of this view replaces the value seen by all instances with the
     * page model it just built.
     */
    public static WizardPageModel wizardPageModel;
    public static final String ORGNAME="ExampleCorp";

    // Child tags
    public static final String CHILD_WIZARDWINDOW = "WizardView";
    public static final String CHILD_PAGES = "pages";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String CHILD_PREFERRED_LANGUAGE = "PreferredLanguageValue";
    public static final String CHILD_MAIL_DOMAINS = "MaildomainValue";
    public static final String CHILD_ROLES = "RoleValue";
    /**
     * Page-session key for the generated wizard page model name; WIZARDPAGEMODELNAME_PREFIX starts
     * each generated name.
     */
    public static final String WIZARDPAGEMODELNAME = "pageModelName";
    public static final String WIZARDPAGEMODELNAME_PREFIX = "WizardPageModel";
    /**
     * Page-session key for the generated wizard implementation name; WIZARDIMPLNAME_PREFIX starts
     * each generated name.
     */
    public static final String WIZARDIMPLNAME = "wizardImplName";
    public static final String WIZARDIMPLNAME_PREFIX = "WizardImpl";

    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT =
        "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT =
        "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
        "PreferencesHiddenField";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD =
        "AdvancedFilterHiddenField";
    public static final String CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD =
        "AdvancedFilterStatusHiddenField";
    public static final String CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD =
        "AdvancedFilterRoleHiddenField";
    public static final String CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD =
        "AdvancedFilterSPHiddenField";
    public static final String CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD =
        "AdvancedFilterDeliveryHiddenField";
    public static final String CHILD_ADVANCED_FILTER_HREF =
        "AdvancedFilterHref";
    public static final String CHILD_ADVANCED_FILTER_VIEW =
        "AdvancedFilterView";
    /**
     * Keys of the Hashtable that handleAdvancedFilterHrefRequest stores under ADVANCED_FILTER;
     * each key is present only when its criterion was given.
     */
    private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
    private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
    private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
    private static final String ADVANCED_FILTER_DELIVERY = "ADVANCED_FILTER_DELIVERY";
    public static final String CHILD_USER_LIST_TILED_VIEW =
        "UserListTiledView";

    //--------------------------------------------------------------------------
    // Model to be used with this view
    //--------------------------------------------------------------------------
    private UserListTableModel model = null;

    // Pop up window fields
    public static final String ADVANCED_FILTER_ACTIVE =
        "advancedFilterActive";
    /**
     * Page-session key for the Hashtable of advanced filter criteria.
     */
    public static final String ADVANCED_FILTER = "advancedFilter";
    public static final String BASIC_FILTER = "basicFilter";
    /**
     * Page-session key for the rows-per-page preference, stored as a String and parsed in
     * beginDisplay.
     */
    public static final String MAX_ROWS = "maxRows";
    /**
     * Page-session key for an Integer total row count used to size the table model.
     */
    public static final String TOTAL_ROWS = "totalRows";

    // Href fields
    public static final String USER_HREF = "UserHref";
    public static final String USER_ID = "UserID";

    // Logger
    private static Logger logger =
        DALogger.getLogger("da.users");

    // Class name
    private static String CLASS_NAME = "UserListTableView";

    // Error messages
    // for "Assign Service Packages to Users" action
    private static final String ERROR_NO_USERS_SELECTED_TO_ASSIGN_SP =
        "AssignSrvPkgsToUsers.Error.NoUsersSelectedToAssignServicePackages";

    // message labels
    private static final String NOTHING_TO_DELETE_ERROR =
        "userlist.nothingToDeleteError";
    private static final String ERROR_DURING_DELETE =
        "userlist.errorDuringDelete";

    // Constants
    private static final String ALL = "all";


    /**
     * Constructs a table view instance
     *
     * @param parent - reference to a parent view
     * @param model - view's model
     * @param name - view's name
     */
    public UserListTableView(View parent, UserListTableModel model,
        String name)
    {
        super(parent, name);
        this.model = model;

        // Must run before the table model receives the pages model and before registerChildren,
        // since createChild for CHILD_PAGES uses pageWizardModel.
        createWizardPageModel();
        model.setModel(CHILD_PAGES, pageWizardModel);

        registerChildren();
    }


    /**
     * Register children
     */
    protected void registerChildren()
    {
        // Each child class is loaded once through loadClass and cached in a static field; later
        // registrations reuse the cached Class. A failed lookup surfaces as NoClassDefFoundError.
        registerChild(CHILD_WIZARDWINDOW, (wizardWindowClass==null)?(wizardWindowClass=loadClass("com.sun.web.ui.view.wizard.CCWizardWindow")):wizardWindowClass);
        registerChild(CHILD_PAGES, (newUserWizardViewClass==null)?(newUserWizardViewClass=loadClass("com.sun.comm.da.view.NewUserWizardView")):newUserWizardViewClass);
        registerChild(CHILD_FRWD_TO_CMDCHILD, (basicCommandFieldClass==null)?(basicCommandFieldClass=loadClass("com.meltatra.jato.view.BasicCommandField")):basicCommandFieldClass);

        //Register_Basic_Children
        //table
        registerChild(CHILD_ACTION_TABLE, (actionTableClass==null)?(actionTableClass=loadClass("com.sun.web.ui.view.table.CCActionTable")):actionTableClass);
        //menu - used in menu tables
        registerChild(CHILD_ACTION_MENU_HREF, (hrefClass==null)?(hrefClass=loadClass("com.sun.web.ui.view.html.CCHref")):hrefClass);
        // Both static text children share the cached CCStaticTextField class; whichever
        // registration runs first loads it.
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, (staticTextFieldClass==null)?(staticTextFieldClass=loadClass("com.sun.web.ui.view.html.CCStaticTextField")):staticTextFieldClass);
        registerChild(CHILD_SELECTION_NAME_TEXT, (staticTextFieldClass==null)?(staticTextFieldClass=loadClass("com.sun.web.ui.view.html.CCStaticTextField")):staticTextFieldClass);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_PREFERENCES_HREF, (hrefClass==null)?(hrefClass=loadClass("com.sun.web.ui.view.html.CCHref")):hrefClass);
        registerChild(CHILD_PREFERENCES_VIEW, (preferencesViewClass==null)?(preferencesViewClass=loadClass("com.sun.comm.da.view.user.UserListPreferencesView")):preferencesViewClass);
        registerChild(CHILD_FILTER_MENU_HREF, (hrefClass==null)?(hrefClass=loadClass("com.sun.web.ui.view.html.CCHref")):hrefClass);
        registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD, (hiddenFieldClass==null)?(hiddenFieldClass=loadClass("com.sun.web.ui.view.html.CCHiddenField")):hiddenFieldClass);
        registerChild(CHILD_ADVANCED_FILTER_HREF, (hrefClass==null)?(hrefClass=loadClass("com.sun.web.ui.view.html.CCHref")):hrefClass);
        registerChild(CHILD_ADVANCED_FILTER_VIEW, (advancedFilterViewClass==null)?(advancedFilterViewClass=loadClass("com.sun.comm.da.view.user.UserListAdvancedFilterView")):advancedFilterViewClass);
        registerChild(CHILD_USER_LIST_TILED_VIEW, (tiledViewClass==null)?(tiledViewClass=loadClass("com.sun.comm.da.view.user.UserListTiledView")):tiledViewClass);

        // The table model registers its own children after the fixed ones; createChild hands any
        // name the model supports back to model.createChild.
        model.registerChildren(this);
    }

    /**
     * Creates child components
     *
     * @param name - child name
     * @return component instance
     */
    protected View createChild(String name)
    {
        // create wizard child view
        if ( name.equals(CHILD_WIZARDWINDOW) )
        {
            // A missing attribute counts as not launched. Example: attribute TRUE gives init
            // false, so the window gets an empty model and is created disabled; null or FALSE
            // gives a fully configured, enabled window.
            Boolean launched =
                (Boolean)getParentViewBean().getPageSessionAttribute("WIZARDLAUNCHED");
            boolean init =
                (launched == null) || (!launched.booleanValue());

            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow child = new CCWizardWindow(this, wizWinModel, name, "newuser.wizardbutton.label");
            child.setDisabled(!init);
            return child;
        }
        else if ( name.equals(CHILD_PAGES))
        {
            // Uses the wizard page model built in the constructor.
            NewUserWizardView child = new NewUserWizardView(this, pageWizardModel, name);
            return child;
        }
        else if ( name.equals(CHILD_FRWD_TO_CMDCHILD))
        {
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
        }
        else if ( name.equals( CHILD_MAIL_DOMAINS ) )
        {
            // The mail domain drop-down is built by the table model, not constructed here.
            CCDropDownMenu domains = (CCDropDownMenu)model.createChild(
                this, name);

            System.out.println( "* * * * * create domain menu child: " + name );

            return domains;
        }
        // Action Table Child Creators

        else if ( name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals( CHILD_ADVANCED_FILTER_HREF ) ||
            name.equals( CHILD_PREFERENCES_HREF ) ||
            name.equals( CHILD_FILTER_MENU_HREF ) )
        {
            // All four hrefs share one construction with a null initial value; JATO routes a click
            // on each to this view's handle<Name>Request method.
            CCHref child =
                new CCHref(this, name, null);
            return child;
        }
        else if ( name.equals(CHILD_PREFERENCES_VIEW) )
        {
            UserListPreferencesView child =
                new UserListPreferencesView(this, name);
            return child;
        }
        else if ( name.equals(CHILD_PREFERENCES_HIDDEN_FIELD) ||
            name.equals( CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD ) ||
            name.equals( CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD ) ||
            name.equals( CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD ) ||
            name.equals( CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD ) ||
            name.equals( CHILD_ADVANCED_FILTER_HIDDEN_FIELD ) )
        {
            // Six hidden fields share one construction with a null initial value; the handlers
            // read their submitted values through getDisplayFieldValue.
            CCHiddenField child =
                new CCHiddenField(this, name, null);
            return child;
        }
        else if ( name.equals( CHILD_ADVANCED_FILTER_VIEW ) )
        {
            UserListAdvancedFilterView child =
                new UserListAdvancedFilterView(this, name);
            return child;
        }
        else if ( name.equals(CHILD_ACTION_BUTTON_NAME_TEXT) )
        {
            // The text holds the qualified name of the child named "ActionButton2"
            // (CHILD_ACTION_BUTTON plus 2); getChild creates that child on demand, so the table
            // model must support the name or createChild throws.
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                getChild(CHILD_ACTION_BUTTON + 2).
                getQualifiedName());
            return child;
        }
        else if ( name.equals(CHILD_SELECTION_NAME_TEXT) )
        {
            // Reading the table's SelectionCheckbox child forces the action table to be created
            // before this text field.
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                    ((ContainerView)getChild(CHILD_ACTION_TABLE)).
                        getChild("SelectionCheckbox").getQualifiedName());
            return child;
        }
        else if ( name.equals( CHILD_USER_LIST_TILED_VIEW ) )
        {
            // The tiled view shares the same table model as the action table.
            UserListTiledView child =
                new UserListTiledView(this, model, name);
            return child;
        }
        else if ( name.equals(CHILD_ACTION_TABLE) )
        {
            // getChild creates the tiled view on first use, so the table and tiled view may be
            // requested in either order.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView( (ContainerView) getChild(
                CHILD_USER_LIST_TILED_VIEW ));
            return child;
        }
        else if ( model.isChildSupported( name ) )
        {
            // Fallback for column and other children registered by the table model.
            return model.createChild(this, name);
        }
        else
        {
            // Any name not matched above and not supported by the model is rejected.
            throw new IllegalArgumentException("Invalid child name [" + name
                + "]");
        }

    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();

        // When a total row count is present it sizes the table model; the same value is then set
        // back into the page session.
        Integer rows =
            (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);

        String searchMode = (String)vb.getPageSessionAttribute("searchMode");

        // Compared case-insensitively, so "TRUE" also switches the title to search results.
        if (searchMode != null && searchMode.equalsIgnoreCase("true")) {
            model.setTitle("userlist.searchResultsTitle");
        }

        if ( rows != null )
        {
            logger.fine("User list tabele set size: " +
                rows.intValue() );
            model.setSize( rows );
            vb.setPageSessionAttribute( TOTAL_ROWS, rows );
        }

        String maxRows =
            (String)vb.getPageSessionAttribute(MAX_ROWS);

        // The String saved by handlePreferencesHrefRequest; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        if ( maxRows != null )
        {
            // set limit
            model.setMaxRows( Integer.parseInt( maxRows ) );
        }

        // Only a TRUE flag turns the advanced filter on here; with no flag the model is left as it
        // is, and handleFilterMenuHrefRequest is where it is turned off.
        Boolean advancedFilterActive = (Boolean)vb.getPageSessionAttribute(ADVANCED_FILTER_ACTIVE);

        if (advancedFilterActive != null && advancedFilterActive.booleanValue()) {
            model.setAdvancedFilterActive(true);
            model.setAdvancedFilterAvailable(true);
        }

        // Saves the wizard names, generating them if needed, and the launched flag, then disables
        // the wizard window while the wizard is launched.
        vb.setPageSessionAttribute(WIZARDPAGEMODELNAME, getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        vb.setPageSessionAttribute(WIZARDIMPLNAME, getWizardImplName(WIZARDIMPLNAME_PREFIX));
        vb.setPageSessionAttribute("WIZARDLAUNCHED", new Boolean(wizardLaunched));
        ((CCWizardWindow)getChild(CHILD_WIZARDWINDOW)).setDisabled(wizardLaunched);

    }

    /**
     * invoked when href from the table item is clicked
     * - select filter
     */
    public void handleAdvancedFilterHrefRequest (
        RequestInvocationEvent event )
            throws ServletException, IOException, ModelControlException
    {
        ViewBean vb = getParentViewBean();
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // Clears the table's stored state data before the filter changes.
        child.resetStateData();

        String value = null;
        // Collects only the criteria that were actually chosen; the existing comment below
        // describes which values count.
        Hashtable ht = new Hashtable();

        // status
        value =
            (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD);
        logger.fine("Advanced filter status value: " + value);

        // Example: status "all" and role "admin" yield a table holding only the
        // ADVANCED_FILTER_ROLE entry.
        if ( value != null && !value.equals( "" ) && !value.equals( ALL ) )
        {
            ht.put( ADVANCED_FILTER_STATUS, value );
        }

        // role
        value =
            (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD);
        logger.fine("Advanced filter role value: " + value );

        if ( value != null && !value.equals( "" ) && !value.equals( ALL ) )
        {
            ht.put( ADVANCED_FILTER_ROLE, value );
        }

        // service packages
        value =
            (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD);
        logger.fine("Advanced filter sp value: " + value);

        if ( value != null && !value.equals( "" ) && !value.equals( ALL ) )
        {
            ht.put( ADVANCED_FILTER_SP, value );
        }

        // delivery option
        value =
            (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD);
        logger.fine("Advanced filter delivery value: " + value );

        if ( value != null && !value.equals( "" ) && !value.equals( ALL ) )
        {
            ht.put( ADVANCED_FILTER_DELIVERY, value );
        }

        // The filter is stored when at least one criterion was given. The stored table holds only
        // fields that are non-null, non-empty and not "all".
        if (!ht.isEmpty()) {
            vb.setPageSessionAttribute(ADVANCED_FILTER, ht);
            vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE, new Boolean(true));
            logger.fine("Advanced Filter swithed ON");
            // Resets the filter menu's display value to allItemsOption.
            setDisplayFieldValue(CHILD_FILTER_MENU, "allItemsOption");
        }
        // The page is redisplayed even when no criterion was given; in that case the stored filter
        // and flag are left unchanged.
        vb.forwardTo(getRequestContext());
    }

    /**
     * Invoked when user his href
     */
    public void handleUserHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // extract selected string
        ViewBean targetView = null;
        // The href's value is the selected user's identifier.
        CCHref href = (CCHref)getChild(USER_HREF);
        logger.fine("href value: " + href.getValue());
        targetView = getViewBean((userPropertiesViewBeanClass==null)?(userPropertiesViewBeanClass=loadClass("com.sun.comm.da.view.UserPropertiesViewBean")):userPropertiesViewBeanClass);
        // Passed as the USER_ID request attribute, which is still available after the forward
        // because it happens within the same request.
        RequestManager.getRequest().setAttribute( "USER_ID", href.getValue() );
        targetView.forwardTo(getRequestContext());
    }

    /**
     * invoked when preferences href is clicked
     * - save max number of rows per page into preference variable
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean vb = getParentViewBean();
        String value =
            (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);

        // A null or blank value leaves any earlier MAX_ROWS setting unchanged.
        if (value != null && (value.trim().length() > 0)) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        vb.forwardTo(getRequestContext());
    }

    /**
     * Invoked when the filter menu selection changes
     * - switches the advanced filter on or off
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean vb = getParentViewBean();
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // Clears the table's stored state data before the filter changes.
        child.resetStateData();

        String value =
            (String)getDisplayFieldValue(CHILD_FILTER_MENU);
        logger.fine("filter menu value: " + value);

        // Only advancedFilterOption sets the flag; any other value, including null, removes it and
        // turns the filter off in the model at once. The stored ADVANCED_FILTER criteria are kept
        // either way.
        if ( value != null && value.equals( "advancedFilterOption" ) )
        {
            vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE, new Boolean(true));
        }
        else
        {
            vb.removePageSessionAttribute(ADVANCED_FILTER_ACTIVE);
            model.setAdvancedFilterActive(false);
            logger.fine("Advanced Filter swithed OFF");
        }

        getParentViewBean().forwardTo( getRequestContext() );
    }


    /**
     * Invoked when Assign Service Package To Users Button is pressed
     */
    public void handleAssignButtonRequest( RequestInvocationEvent event )
        throws ServletException, ModelControlException
    {
        logger.entering(CLASS_NAME, "handleAssignButtonRequest()");

        // The organization DN and name come from hidden fields on the parent page.
        ViewBean parentVB = getParentViewBean();
        // extract organization DN from ManageUsers page
        String orgDN = (String)((HiddenField)parentVB.getChild(
            "HiddenOrganizationDN")).getValue();
        // extract organization Name from ManageUsers page
        String orgName = (String)((HiddenField)parentVB.getChild(
            "HiddenOrganizationName")).getValue();

        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Handle Assign SP: orgDN: " + orgDN);
            logger.finest("Handle Assign SP: orgName: " + orgName);
        }

        // put names into request scope;
        // will be used in assign service packages wizard
        event.getRequestContext().getRequest().setAttribute(
            "_FLOW_CURRENT_ORGANIZATION", orgName);
        event.getRequestContext().getRequest().setAttribute(
            "_FLOW_CURRENT_ORGANIZATION_DN", orgDN);

        // retrieve tiled view children
        CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // Loads the submitted table state into the model so getSelectedRows reflects the rows the
        // user checked.
        table.restoreStateData();

        // gather selected users
         // build string with comma separated dn-s of users
        NonSyncStringBuffer usersIdBuffer = null;

        // Builds a comma-separated list of user IDs from the selected rows, skipping null or blank
        // IDs. Example: rows 0, 2 and 3 with IDs "a", " " and "c" give "a,c".
        Integer [] selected = model.getSelectedRows();

        if ( null != selected
            && selected.length > 0 )
        {
            for (int selIndex = 0; selIndex < selected.length; selIndex++)
            {
                int selectedRowIndex = selected[selIndex];

                // Moves the model to that row so getValue reads that row's UserID.
                model.setRowIndex(selectedRowIndex);

                // get dn field
                String userID = (String)model.getValue("UserID");

                if (null != userID
                    && !userID.trim().equals(""))
                {
                    // The buffer is created on the first usable ID, so it stays null when no ID
                    // qualifies.
                    if (null == usersIdBuffer)
                    {
                        usersIdBuffer = new NonSyncStringBuffer(userID);
                    }
                    else
                    {
                        usersIdBuffer.append(",");
                        usersIdBuffer.append(userID);
                    }
                    if (logger.isLoggable(Level.FINEST))
                    {
                        logger.finest("Handle Assign SP "
                            + selIndex + ": userID" + "["
                            + selectedRowIndex + "]: \"" + userID
                            + "\" --> Added");
                    }
                }
                else if (logger.isLoggable(Level.FINEST))
                {
                    logger.finest("Handle Assign SP "
                        + selIndex + ": userID" + "["
                        + selectedRowIndex + "]: \"" + userID
                        + "\" --> NOT Added");
                }
            }
        }

        // No usable ID, whether nothing was selected or every ID was blank, shows an alert and
        // redisplays the list.
        if (null == usersIdBuffer)
        {
            ((UserListViewBean)parentVB).setAlertMessage(ERROR_NO_USERS_SELECTED_TO_ASSIGN_SP, "error");
            parentVB.forwardTo(getRequestContext());
            logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");
            return;
        }

        String userIdList = usersIdBuffer.toString();

        if (logger.isLoggable(Level.FINEST))
        {
            logger.finest("Handle Assign SP: Passing userIdList: "
                + userIdList);
            logger.finest("Handle Assign SP: Passing orgDN: " + orgDN);
        }

        // The ID list and DN are handed to the assign view bean through its page session before
        // forwarding.
        ViewBean assignSPViewBean = this.getViewBean(
            (assignSrvPkgsToUsersViewBeanClass == null)?
            (assignSrvPkgsToUsersViewBeanClass = loadClass(
                "com.sun.comm.da.view.AssignSrvPkgsToUsersViewBean")):
            assignSrvPkgsToUsersViewBeanClass);

        assignSPViewBean.setPageSessionAttribute(
            "userIdList", userIdList);

        assignSPViewBean.setPageSessionAttribute(
            "orgDN", orgDN);

        assignSPViewBean.forwardTo(getRequestContext());

        logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");
    }


    /**
     * Invoked when Delete Users Button is pressed
     */
    public void handleDeleteButtonRequest( RequestInvocationEvent event )
        throws ServletException, ModelControlException
    {
        ViewBean target = getParentViewBean();
        HiddenField child = null;

        // extract organization DN from ManageUsers / UH page
        child = (HiddenField)target.getChild("HiddenOrganizationDN");
        String orgDN = (String)child.getValue();

        // extract organization Name from ManageUsers / UH page
        child = (HiddenField)target.getChild("HiddenOrganizationName");
        String orgName = (String)child.getValue();

        logger.fine("handle dlete user - orgDN: " + orgDN );
        logger.fine("handle delete user - orgName: " + orgName );

        // put names into request scope
        event.getRequestContext().getRequest().setAttribute( "_FLOW_CURRENT_ORGANIZATION", orgName );
        event.getRequestContext().getRequest().setAttribute( "_FLOW_CURRENT_ORGANIZATION_DN", orgDN );

        // retrieve tiled view children
        CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // The field is replaced with the model the table actually holds.
        model = (UserListTableModel)table.getModel();
        // Loads the submitted selections so getSelectedRows returns the checked rows.
        table.restoreStateData();

        // gather selected user
        Integer [] selected = model.getSelectedRows();
        logger.fine("Delete users - number of selected rows: " + selected.length );

        if ( selected.length > 0 )
        {
            UserModelContext ctx = new UserModelContext();
            UserModel userModel = new UserModel();
            DAUser user = null;

            // With an organization DN the delete is scoped to that organization; otherwise a
            // different operation name is used and no DN is set.
            if ( orgDN != null )
            {
                ctx.setOrganizationDN(orgDN);
                ctx.setOperationName(
                    "OPERATION_DELETE_ORG_USER");
            }
            else
            {
                ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_USER");
            }

            for (int i = 0; i < selected.length; i++)
            {
                // One context is reused for every row; only the user UID changes on each pass.
                model.setRowIndex(selected[i]);

                ctx.setUserUID( (String)model.getValue("UserID") );
                logger.fine("User [ " + (String)model.getValue("UserID") +
                    " ] before delete..." );

                // A failed delete is logged and sets the page alert, and the loop goes on with the
                // next selected row.
                try
                {
                    userModel.delete(ctx);
                }
                catch ( DAGUIException e )
                {
                    logger.log(Level.SEVERE, "Error during user delete...", e );
                    // set error message to display in page
                    ((UserListViewBean)getParentViewBean()).setAlertMessage(ERROR_DURING_DELETE, "error" );
                }

                logger.fine("User [ " + ctx.getUserUID() + " ] has been deleted..." );
            }

            // reset state data
            table.resetStateData();
        }
        else
        {
            // set error message to display in page
            ((UserListViewBean)getParentViewBean()).setAlertMessage(NOTHING_TO_DELETE_ERROR, "error" );
        }

        // re-display page
        target.forwardTo( getRequestContext() );
    }

    /**
     * Builds the wizard window model; with init false it stays empty, which matches the disabled
     * window createChild creates in that case.
     */
    private CCWizardWindowModel createModel(boolean init) {
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
        if(init) {
            wizWinModel.setValue("wizWinBaseName", "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "resources");
            wizWinModel.setValue("wizWinMsthdSrc", "common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt", "common.productNameAlt");
            wizWinModel.setValue("wizWinTitle", "newuser.wizard.title");
            // The wizard window opens 800 pixels wide and 500 high.
            wizWinModel.setValue("wizWinHeight", new Integer(500));
            wizWinModel.setValue("wizWinWidth", new Integer(800));
            // The refresh command points at the forwardToVb child, so a wizard refresh ends in
            // handleForwardToVbRequest, which clears the launched flag.
            wizWinModel.setValue("wizRefreshCmdChild", getQualifiedName()+"."+ CHILD_FRWD_TO_CMDCHILD);
            wizWinModel.setValue("wizClassName", "com.sun.comm.da.view.user.newuser.WizardImplementation");

            // wizName and pageModelName reuse the page-session names, so the wizard reaches the
            // same page model this view built.
            wizWinModel.setValue("wizName", getWizardImplName(WIZARDIMPLNAME_PREFIX));
            wizWinModel.setValue("pageModelName", getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

    private void createWizardPageModel()  {
        ModelManager mm = getRequestContext().getModelManager();
        // The two true arguments ask the model manager to look for the model in the session and to
        // store it there, under the unique page model name.
        WizardPageModel wizardPageModel = (WizardPageModel)mm.getModel((wizardPageModelClass==null)?(wizardPageModelClass=loadClass("com.sun.comm.da.view.user.newuser.WizardPageModel")):wizardPageModelClass, getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX), true, true);
        //set wizard context
        wizardPageModel.selectWizardContext();

        tableModel = (ServicePackagesTableModel)mm.getModel(
            (servicePackagesTableModelClass == null)?
            (servicePackagesTableModelClass = loadClass("com.sun.comm.da.view.user.newuser.ServicePackagesTableModel")):
            servicePackagesTableModelClass,
            "nuTable");

        // set organization name for the service packages table
        String name = (String)((DAPageViewBeanBase)getParentViewBean()).getFlowAttribute("CURRENT_ORGANIZATION");
        logger.finer("[PL] organizaton name: "+ name);
        tableModel.setOrganizationName(name);
        wizardPageModel.setModel("nuServicePackages", tableModel );
        OptionList preferredLanguageOptions = SupportedLocaleList.getInstance().getLocaleOptionList();
        wizardPageModel.setOptions(CHILD_PREFERRED_LANGUAGE, preferredLanguageOptions);
        // The wizard starts with mailbox delivery on and forwarding off.
        wizardPageModel.setValue("deliveryMbox", "true");
        wizardPageModel.setValue("deliveryFwd", "false");

        // set organization and domain name for WizardPageModel to use
        wizardPageModel.setValue("organization_name", name);
        logger.finer("[PL] (1) wizardmodel - current context: "+ wizardPageModel.getCurrentContextName());
        logger.finer("[PL] (1) organizaton name: "+ wizardPageModel.getValue("organization_name"));

        wizardPageModel.setValue("organization_name", name);
        // setMailHost runs after the organization name is set, and the domain options are read
        // only after it.
        wizardPageModel.setMailHost();
        wizardPageModel.setOptions(CHILD_MAIL_DOMAINS, wizardPageModel.getDomainsOptionList());
        OptionList roleOptions = DAGUIRole.getRolesOptionList();
        wizardPageModel.setRoleOptions( CHILD_ROLES, roleOptions );
        wizardPageModel.setValue("options", roleOptions);
        pageWizardModel = wizardPageModel;
        // Also publishes the model through the static field shared by all instances.
        UserListTableView.wizardPageModel = wizardPageModel;

    }

    /**
     * Resolves the name in three steps: the cached field, then the page session, then a new
     * prefix_unique value that is saved to the page session. Example: with prefix WizardPageModel
     * and nothing stored, the result is "WizardPageModel_" followed by HtmlUtil's unique value.
     */
    private String getWizardPageModelName(String prefix){
         if(pageModelName == null) {
             pageModelName  = (String)getParentViewBean().getPageSessionAttribute(WIZARDPAGEMODELNAME);
             if(pageModelName == null) {
                 pageModelName  =  prefix +"_"+ HtmlUtil.getUniqueValue();
                 getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME, pageModelName);
             }
         }
         return pageModelName;
     }

    /**
     * Same three-step resolution as getWizardPageModelName, using the WIZARDIMPLNAME key.
     */
    private String getWizardImplName(String prefix){
         if(wizardImplName == null) {
             wizardImplName  = (String)getParentViewBean().getPageSessionAttribute(WIZARDIMPLNAME);
             if(wizardImplName == null) {
                 wizardImplName  =  prefix +"_"+ HtmlUtil.getUniqueValue();
                 getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME, wizardImplName);
             }
         }
         return wizardImplName;
     }

    /**
     * Marks the wizard launched and redisplays the page; beginDisplay then records the flag and
     * disables the wizard window.
     */
    public void handleWizardViewRequest(RequestInvocationEvent event) throws ServletException,IOException {
        wizardLaunched = true;
        getParentViewBean(). forwardTo(getRequestContext());
    }

    /**
     * Reached through the wizard window's refresh command child; clears the flag so the wizard
     * window is enabled again on redisplay.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event) throws ServletException,IOException {
        wizardLaunched = false;
        getParentViewBean(). forwardTo(getRequestContext());
    }

    // Cached Class Objects
    static Class wizardWindowClass;
    /**
     * Each of these fields holds a Class loaded on first use through loadClass and shared by all
     * instances.
     */
    static Class newUserWizardViewClass;
    static Class basicCommandFieldClass;
    static Class actionTableClass;
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class hiddenFieldClass;
    static Class preferencesViewClass;
    static Class advancedFilterViewClass;
    static Class tiledViewClass;
    static Class userPropertiesViewBeanClass;
    static Class assignSrvPkgsToUsersViewBeanClass;
    static Class wizardPageModelClass;
    static Class servicePackagesTableModelClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
     * callers can use it inside expressions without a try block.
     */
    static Class loadClass(String className) {
        Class result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return result;
    }

}
