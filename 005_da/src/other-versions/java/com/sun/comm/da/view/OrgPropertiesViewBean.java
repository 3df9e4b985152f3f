/*
 * Renders and saves the organization properties page of a JATO-based admin console. The
 * constructor builds the page-title model and registers child views. createChild then builds each
 * named child, handing names it does not know to the page-title model, then the property-sheet
 * model, then the base class. Before each display, beginDisplay works out the admin role and
 * organization DN, pushes both into the shared property-sheet model, loads its data, fills the
 * language and administrator lists and sets the title. The Save handler reads role, shared flag
 * and DN back from the sessions, applies changes and forwards here with an alert, while a
 * page-session error flag tells the next display whether to reload model data.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.organization.OrgPropsPropertySheetModel;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *  The view bean of property sheet for Organization Properties
 */
public class OrgPropertiesViewBean
        extends DAPageViewBeanBase
{
    /**
     * The page name for this view bean
     */
    public static final String PAGE_NAME = "OrgProperties";

    /**
     * This view bean's <code>DEFAULT_DISPLAY_URL</code>.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/organizations/OrgProperties.jsp";

    /**
     * The name for the alert child
     */
    public static final String CHILD_ALERT = "Alert";

    // Start - ToDo: Do we need these ?
    public static final String CHILD_FORM = "OrgPropsForm";
    public static final String CHILD_PAGE_TITLE = "OrgPropsPageTitle";
    public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";

    /**
     * The name for the property sheet child
     */
    public static final String CHILD_ORG_PROPS_PROPERTYSHEET =
            "OrgPropsPropertySheet";

    /**
     * The name for the Preferred Language drop down menu child
     */
    public static final String CHILD_PREFERRED_LANGUAGE =
            "PreferredLanguageValue";

    /**
     * The name for the Admin view property child
     */
    public static final String CHILD_ADMINS_VALUE =
            "AdminValue";
    // End - ToDo: Do we need these ?

    /**
     * The XML file name for the page title
     */
    private static final String ORG_PROPS_PAGE_TITLE_XML =
            "/jsp/organizations/OrgPropsPageTitle.xml";

    /**
     * The XML file name for the property sheet
     */
    private static final String ORG_PROPS_PROPERTY_SHEET_XML =
            "/jsp/organizations/OrgPropsPropertySheet.xml";
    /**
     * Key in the page-title model whose value is set to a resource key in initPageTitleModel; by
     * JATO naming, a press of this child is dispatched to handleSaveButtonRequest.
     */
    private static final String BUTTON_SAVE = "SaveButton";
    private static final String BUTTON_RESET = "ResetButton";
    /**
     * HTTP session attribute holding the current organization DN, written by beginDisplay and read
     * back by the Save handler on the next request.
     */
    private static final String CURR_ORG_DN = "currOrgDN";
    public static final String CLASS_NAME = "OrgPropertiesViewBean";
    /**
     * Built in the constructor by initPageTitleModel; registerChildren and createChild dereference
     * it, so it must exist before registerChildren runs.
     */
    private CCPageTitleModel pageTitleModel = null;
    /**
     * Filled lazily by getPropertySheetModel; go through that accessor, because the field stays
     * null until the first call.
     */
    private OrgPropsPropertySheetModel propertySheetModel = null;
    private static Logger logger = DALogger.getLogger(
            "da.organizations");
    private static String ORGANIZATION_NAME_PROP =
            "OrganizationName";
    private static String BUSINESS_ORGANIZATION_NAME_PROP =
            "BusinessOrganizationName";
    private static String BUSINESS_CATEGORY_PROP =
            "BusinessCategory";
    private static String BUSINESS_CATEGORY_READ_PROP =
            "BusinessCategoryRead";
    /**
     * Page-session key for the role string that beginDisplay stores and handleSaveButtonRequest
     * reads back.
     */
    public static String USER_ROLE = "userRoleVal";
    /**
     * Page-session key whose value "true" makes the next beginDisplay pass false to
     * loadProperties; beginDisplay removes it on every display.
     */
    public static String ERROR_OCCURED = "errHappened";
    /**
     * Joins a user name and DN in one option value; String.split treats it as a regex, and it
     * holds no regex metacharacters, so it matches literally.
     */
    public static String SEPARATOR = "!!SEPARATOR!!";
    /**
     * Page-session key for the last built page title, reused when the model returns no
     * organization name.
     */
    public static String ORG_NAME = "orgNameForTitle";
    /**
     * Page-session key for a Boolean taken from isOrgShared at display time and handed back to the
     * model on Save.
     */
    public static String SHARED_FLAG = "sharedFlag";
    /**
     * Set by beginDisplay from the flow attribute, the session or the login organization; exposed
     * through getCurrentOrgDN.
     */
    private String currOrgDN = null;
    /**
     * Cached main-role name; see getRole.
     */
    private String role = null;
    private CCI18N i18n = null;
    /**
     * Cached by getUserSession; stays null when the request had no session, since
     * getSession(false) never creates one.
     */
    private HttpSession session = null;
    /**
     * Admin options built by loadAdminsList, kept so that createChild can apply them if the
     * AdminValue child is created afterwards.
     */
    private OptionList adminOptionList = null;

    /**
     * Constructor for OrgPropertiesViewBean
     */
    public OrgPropertiesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Initialize the Model classes for this View
        initPageTitleModel();

        // Must follow initPageTitleModel, because registerChildren calls
        // pageTitleModel.registerChildren.
        registerChildren();
    }

    /**
     * Class objects resolved by classForName on first use and then reused; being static, each
     * lookup is done once for all instances.
     */
    static Class alertInlineClass;
    static Class formClass;
    static Class pageTitleClass;
    static Class organizationMenuViewClass;
    static Class propertySheetClass;
    static Class orgPropertiesViewBeanClass;
    static Class orgPropsPropertySheetModelClass;

    /**
     * called to register the child view beans
     */
    protected void registerChildren() {
        super.registerChildren();
        // Each class is resolved by name on first registration; if it cannot be loaded,
        // classForName throws NoClassDefFoundError.
        registerChild(CHILD_ALERT,
                alertInlineClass == null ? (
                        alertInlineClass = classForName(
                                "com.sun.web.ui.view.alert.CCAlertInline"))
                : alertInlineClass);
        registerChild(CHILD_FORM,
                formClass == null ? (
                        formClass = classForName(
                                "com.sun.web.ui.view.html.CCForm"))
                        : formClass);
        registerChild(CHILD_PAGE_TITLE,
                pageTitleClass == null ? (
                        pageTitleClass = classForName(
                                "com.sun.web.ui.view.pagetitle.CCPageTitle"))
                        : pageTitleClass);
        // Registers the children declared in the page-title XML, such as the Save and Reset
        // buttons, on this view.
        pageTitleModel.registerChildren(this);

        registerChild(CHILD_ORGANIZATION_MENU_VIEW,
                organizationMenuViewClass == null ? (
                        organizationMenuViewClass = classForName(
                                "com.sun.comm.da.view.OrganizationMenuView"))
                        : organizationMenuViewClass);
        registerChild(CHILD_ORG_PROPS_PROPERTYSHEET,
                propertySheetClass == null ? (
                        propertySheetClass = classForName(
                                "com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                        : propertySheetClass);
        // May create the property-sheet model through the current request's model manager, then
        // registers the sheet's children on this view.
        getPropertySheetModel().registerChildren(this);
    }

    /**
     * called to create a child with specified name
     *
     * @param name - name of the View
     * @return View - New child view object
     */
    protected View createChild(String name) {
        // Called by the framework the first time a child name is requested; the branches are tried
        // in order, so explicit names win over model-supplied ones.
        logger.entering(CLASS_NAME, "createChild(" + name + ")");

        View child = null;

        if (name.equals(CHILD_FORM)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return new CCForm(this, name);
        } else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_ORG_PROPS_PROPERTYSHEET)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return new CCPropertySheet(this, getPropertySheetModel(), name);
        } else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            // The menu view's drop-down is preset to "PROPERTIES_OPTION", so the menu shows this
            // page as the current one.
            OrganizationMenuView organizationMenuView =
                    new OrganizationMenuView(this, name);
            (
                    (CCDropDownMenu) organizationMenuView.getChild(
                            "OrganizationMenu")).
                    setValue("PROPERTIES_OPTION");
            return organizationMenuView;
        } else if (pageTitleModel.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return pageTitleModel.createChild(this, name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            child = getPropertySheetModel().createChild(this, name);
            // If loadAdminsList already built the admin list, the newly created AdminValue child
            // gets it here; a child that already exists gets it directly in loadAdminsList.
            if (name.equals(CHILD_ADMINS_VALUE) && adminOptionList != null) {
                ((SelectableGroup) child).setOptions(adminOptionList);
            }
            return child;
        } else if ((child = super.createChild(name)) != null) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else {
            logger.severe("Page: " + getName() + ", Invalid child name [" + name +
                    "]");
            // Any name that no branch and no model recognizes is rejected with
            // IllegalArgumentException after being logged.
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
    }


    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        logger.entering(CLASS_NAME, "beginDisplay()");

        // set the page variable
        boolean isProviderOrg = false;
        String userRole = this.getRole();
        // A user with no main role is treated as an organization admin; the role chosen here is
        // kept in page session for the Save request.
        if (userRole != null) {
            if (userRole.equalsIgnoreCase("cn=Provider Admin Role")) {
                isProviderOrg = true;
            } else {
                isProviderOrg = false;
            }
        } else {
            userRole = "cn=Organization Admin Role";
            isProviderOrg = false;
        }
        setPageSessionAttribute(USER_ROLE, userRole);

        // Need to set orgDN into PropertySheetModel
        String orgDN = null;
        // Check if OrgDN is in the flow attribute
        orgDN = (String) getFlowAttribute(
                "CURRENT_ORGANIZATION_DN");
        logger.finest("Flow Attribute OrgDN: " + orgDN);
        // An empty flow attribute, for example "", counts as absent, so the session attribute is
        // read instead.
        if (orgDN != null && orgDN.length() > 0) {
            currOrgDN = orgDN;
        } else {
            orgDN = (String) getUserSession().getAttribute(CURR_ORG_DN);
        }

        if (orgDN != null) {
            currOrgDN = orgDN;
            getUserSession().setAttribute(CURR_ORG_DN, currOrgDN);
        }
        else {
            // Neither source had a DN, so the organization the principal logged in to is used and
            // written to the session.
            DAConnection conn = DAPrincipal.getPrincipal().getDAConnection();
            DAOrganization loginOrg = conn.getLoginOrganization();
            orgDN = loginOrg.getDN();
            currOrgDN = orgDN;
            getUserSession().setAttribute(CURR_ORG_DN, currOrgDN);
        }     // set the org DN in the model
        // Role and DN must reach the model before loadProperties, which runs below.
        getPropertySheetModel().
                setRole(userRole);
        getPropertySheetModel().
                setOrgDN(orgDN);

        // should load model data only if an error has not occured
        // ie. load only if there has been no error in the last submission
        String errorOccured = (String) getPageSessionAttribute(ERROR_OCCURED);
        boolean loadModelData = true;
        // Only the exact text "true", in any case, suppresses loading; any other value or no value
        // leaves loadModelData true.
        if (errorOccured != null && errorOccured.equalsIgnoreCase("true")) {
            loadModelData = false;
        } else {
            loadModelData = true;
        }
        // Removing the flag makes it last one display: the one after an error, not those that
        // follow.
        removePageSessionAttribute(ERROR_OCCURED);

        // Load drop down list values
        loadPreferredLangList();

        // load organization properties
        try {
            // false is passed after a failed load or business-organization save.
            this.getPropertySheetModel().
                    loadProperties(loadModelData);
            // The shared state is recorded now, because the Save request cannot read it from this
            // instance's model.
            setPageSessionAttribute(SHARED_FLAG, new Boolean(getPropertySheetModel().isOrgShared()));
        } catch (DAGUIException e) {
            logger.severe("Could not load Organization properties! " +
                    e.getMessage());
            setAlertMessage(e.getLocalizedMessage(), "error");
            // Marks the failure so that the next display does not reload model data.
            setPageSessionAttribute(ERROR_OCCURED, "true");
        }

        // load Administrators
        loadAdminsList();

        // Runs after loadProperties so the model can supply the organization name for the title.
        setOrgName();
        // The superclass display runs last, after all children have been configured.
        super.beginDisplay(event);

        logger.exiting(CLASS_NAME, "beginDisplay()");
    }



    /**
     * Created once per view bean from the current request, which supplies the locale, and loads
     * messages from the "resources" bundle.
     */
    public CCI18N getResourceBundle() {
        if (i18n != null) {
            return i18n;
        }

        i18n = new CCI18N(RequestManager.getRequest(), "resources");
        return i18n;
    }


    /**
     * Initializes this object's PageTitleModel member variable
     */
    private void initPageTitleModel() {
        // Needs an active request context, so this bean can only be constructed while a request is
        // being handled.
        ServletContext sc = RequestManager.getRequestContext().
                getServletContext();

        // Construct PageModel
        pageTitleModel = new CCPageTitleModel(sc, ORG_PROPS_PAGE_TITLE_XML);

        // Set the action links
        pageTitleModel.setValue(BUTTON_SAVE, "orgProps.SaveButtonText");
        // The values are resource keys, not display text; the page title turns them into localized
        // labels.
        pageTitleModel.setValue(BUTTON_RESET, "orgProps.ResetButtonText");

    }


    public void handleSaveButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Save arrives as a new request, so role, shared flag and DN are read back from the page
        // and HTTP sessions; a missing role again falls back to organization admin.
        String userRole = (String) getPageSessionAttribute(USER_ROLE);
        if (userRole == null) {
            userRole = "cn=Organization Admin Role";
        }

        // A missing flag is treated as not shared.
        Boolean sharedFlag = (Boolean) getPageSessionAttribute(SHARED_FLAG);
        if (sharedFlag != null) {
            getPropertySheetModel().setSharedFlag(sharedFlag);
        } else {
            getPropertySheetModel().setSharedFlag(false);
        }

        // The DN comes from the HTTP session attribute set by the last beginDisplay.
        String dn = (String) getUserSession().getAttribute(CURR_ORG_DN);
        getPropertySheetModel().
                setOrgDN(dn);
        getPropertySheetModel().
                setRole(userRole);
        // Dumping the record values is done only when FINEST logging is enabled.
        if (logger.isLoggable(Level.FINEST)) {
            getPropertySheetModel().dumpRecordValues();
        }

        // modify business organization
        try {
            // The business organization is saved first; if this fails, administrators are not
            // modified and the "true" flag stops the next display from reloading data.
            getPropertySheetModel().modifyBusinessOrganization();
        } catch (DAGUIException e) {
            setAlertMessage(e.getLocalizedMessage(), "error");
            setPageSessionAttribute(ERROR_OCCURED, "true");
            forwardTo(event.getRequestContext());
            return;
        }
        // modify administrators
        try {
            // Administrator changes run only after the organization save has succeeded.
            getPropertySheetModel().modifyAdministrators();
        } catch (DAGUIException adminException) {

            String[] failedAddAdmins =
                    getPropertySheetModel().getAddFailedAdmins();
            String[] failedRemoveAdmins =
                    getPropertySheetModel().getRemoveFailedAdmins();
            String userNames = null;
            String msgText = this.getResourceBundle().
                    getMessage("orgProps.modifyPropsSuccess");
            // Names of admins that could not be added or removed are joined with commas; when both
            // lists are non-empty, the remove list is the one shown.
            if (failedAddAdmins != null && failedAddAdmins.length > 0) {
                userNames = DAGUIUtils.getDelimiterSeperatedString(failedAddAdmins,
                        ",");
            }
            if (failedRemoveAdmins != null && failedRemoveAdmins.length > 0) {
                userNames = DAGUIUtils.getDelimiterSeperatedString(failedRemoveAdmins,
                        ",");
            }
            // The alert text is the success message, then the exception text, then the names, for
            // example "admin1,admin2".
            setAlertMessage(msgText + adminException.getLocalizedMessage() +
                    userNames, "error");
            // "false" lets the next display reload data, since the organization itself was saved.
            setPageSessionAttribute(ERROR_OCCURED, "false");
            forwardTo(event.getRequestContext());
            return;
        }


        // set success message
        setAlertMessage("orgProps.modifyPropsSuccess",
                "info");
        // The success alert is set before forwarding, so the redisplayed page shows it.
        forwardTo(event.getRequestContext());

    }


    ///////////////////////////////////////////////////////////////////////////
    // Handles the Reset button: clears the data and redisplays this page.
    ///////////////////////////////////////////////////////////////////////////
    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        logger.entering(CLASS_NAME, "handleResetButtonRequest()");

        // clear all the data in the property sheet model
        getPropertySheetModel().clearAllData();
        // Child values are dropped so that they are rebuilt from the cleared model on redisplay.
        resetChildren();

        ViewBean targetView = null;
        // Gets this page's view bean from the framework and forwards to it, which leads to a fresh
        // beginDisplay.
        targetView = (OrgPropertiesViewBean) getViewBean(orgPropertiesViewBeanClass == null ? (
                orgPropertiesViewBeanClass = classForName(
                        "com.sun.comm.da.view.OrgPropertiesViewBean"))
                : orgPropertiesViewBeanClass);
        logger.exiting(CLASS_NAME, "handleResetButtonRequest()");

        targetView.forwardTo(event.getRequestContext());
    }


    ////////////////////////////////////////////////////////////////
    /**
     * Creates the controller model for this page
     *
     * @return the OrgPropsPropertySheetModel object
     */
    private OrgPropsPropertySheetModel getPropertySheetModel() {
        logger.entering(CLASS_NAME, "getPropertySheetModel()");
        if (propertySheetModel != null) {
            return propertySheetModel;
        }

        // The model is obtained from the request's model manager under the instance name
        // "propsmodel" and then cached in the field.
        ModelManager manager = RequestManager.getRequestContext().
                getModelManager();
        propertySheetModel = (OrgPropsPropertySheetModel)
                manager.getModel(
                        orgPropsPropertySheetModelClass == null ? (
                                orgPropsPropertySheetModelClass =
                                        classForName(
                                                "com.sun.comm.da.view.organization.OrgPropsPropertySheetModel"))
                                : orgPropsPropertySheetModelClass,
                        "propsmodel");

        // If the manager returns no model, the failure is logged and null is returned.
        if (propertySheetModel == null) {
            logger.severe("OrgPropsPropertySheetModel()" +
                    ": Couldn't create OrgPropsPropertySheetModel" +
                    ": Returning null for OrgPropsPropertySheetModel object");
            return propertySheetModel;
        }


        SupportedLocaleList.getInstance().
                getLocaleOptionList();

        logger.exiting(CLASS_NAME, "getPropertySheetModel()");
        return propertySheetModel;
    }


    private void loadPreferredLangList()
    {
        logger.entering(CLASS_NAME, "loadPreferredLangList()");
        OptionList preferredLanguageOptions = null;
        
        // The supported-locale singleton supplies the language options.
        preferredLanguageOptions = SupportedLocaleList.getInstance().getLocaleOptionList();
        
        // The options are set both in the model and on the drop-down child; when the list is null,
        // the child keeps whatever options it already has.
        getPropertySheetModel().setOptions(
                CHILD_PREFERRED_LANGUAGE, preferredLanguageOptions);
        
        CCDropDownMenu child =
                (CCDropDownMenu) getChild(CHILD_PREFERRED_LANGUAGE);
        if (preferredLanguageOptions != null) {
            child.setOptions(preferredLanguageOptions);
        }
        
        logger.exiting(CLASS_NAME, "loadPreferredLangList()");
    }

    private void setOrgName()
    {
        logger.entering(CLASS_NAME, "setOrgName()");
        // The title is built from the organization name that loadProperties loaded into the model.
        String pageTitleText = getPropertySheetModel().getOrgName();
        
        if (pageTitleText != null) {

            // For example, organization "Sales" gives "Sales - " followed by the localized
            // orgProps.PageTitleText.
            pageTitleText = pageTitleText + " - " +
                    this.getResourceBundle().
                        getMessage("orgProps.PageTitleText");
            setPageSessionAttribute(ORG_NAME, pageTitleText);
        } else {
            // read it from page session attribute
            logger.finest("Org Name is null");
            // When the model has no name, the title stored by an earlier display is reused, which
            // may itself be null.
            pageTitleText = (String) getPageSessionAttribute(ORG_NAME);
        }
        
        pageTitleModel.setPageTitleText(pageTitleText);
        logger.exiting(CLASS_NAME, "setOrgName()");
    }
    
    private void loadAdminsList()
    {
        logger.entering(CLASS_NAME, "loadAdminsList()");
        OptionList adminOptions = null;
        DAUser[] admins = null;
        String[] submittedAdmins = null;
        // Admins from the model are preferred; the form-submission path is used only when the
        // model returns none, as can happen after a failed save.
        admins = getPropertySheetModel().getAdminList();
        if (admins != null && admins.length > 0) {
            String name = null;
            String dn = null;
            adminOptions = new OptionList();
            for (int i = 0; i < admins.length; i++) {
                name = admins[i].getName();
                dn = admins[i].getDN();
                // The label is the name and the value is name, SEPARATOR, DN; for example "admin1"
                // and "uid=admin1" become "admin1!!SEPARATOR!!uid=admin1".
                adminOptions.add(name, name + SEPARATOR + dn);
            }
            adminOptionList = adminOptions;
        } else {
            // check form submission
            submittedAdmins = getPropertySheetModel().getSubmittedAdmins();
            if (submittedAdmins != null && submittedAdmins.length > 0) {
                logger.finest("Admins found in Form submission");
                String userName = null;
                String delimString = null;
                String[] values = null;
                String userDN = null;
                int k = 0;
                adminOptions = new OptionList();
                for (int j = 0; j < submittedAdmins.length; j++) {
                    delimString = submittedAdmins[j];
                    if (delimString != null) {
                        logger.finest("Admin submitted: " + delimString);
                        // Splitting undoes the encoding above; only entries that yield at least
                        // two parts set userName and userDN.
                        values = delimString.split(SEPARATOR);
                        if (values != null && values.length > 1) {
                            userName = values[0];
                            userDN = values[1];
                        }
                    }
                    if (userDN != null && userName != null) {
                        adminOptions.add(userName,
                                userName + SEPARATOR + userDN);
                        adminOptionList = adminOptions;
                    }
                }
            } else {
                logger.finest("No Admins found in Form submission");
            }

        }
        // Options are pushed to the child only when a list was built here; otherwise the child
        // keeps its current options.
        if (adminOptions != null) {
            logger.finest("Setting list of Administrators...");
            SelectableGroup child =
                    (SelectableGroup) getChild(CHILD_ADMINS_VALUE);
            child.setOptions(adminOptions);
        }
        
        logger.exiting(CLASS_NAME, "loadAdminsList()");
        
    }
    
    private void setAlertMessage(String summary, String alertType) {
        logger.entering(CLASS_NAME, "setAlertMessage()");
        // The alert child shows the summary text, and its value selects the alert style, such as
        // "error" or "info".
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);

        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.exiting(CLASS_NAME, "setAlertMessage()");
    }
        
    public String getCurrentOrgDN() {
        return currOrgDN;
    }

    public String getRole() {
        // The role is cached only once it is non-null; a principal with no main role is looked up
        // again on each call.
        if (role != null) {
            return role;
        }
        DARole mainRole = DAPrincipal.getPrincipal().getMainRole();
        if (mainRole != null) {
            role = mainRole.getName();
        }
        return role;
    }

    /**
     * Get the User Session and return it
     * @return the session
     */
    private HttpSession getUserSession() {
        // Cached after the first call; getSession(false) returns null rather than creating a
        // session when none exists.
        if (session != null) {
            return session;
        }

        HttpServletRequest req = this.getRequestContext().getRequest();
        session = req.getSession(false);
        return session;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so that it can be used
     * inside the inline conditional expressions above.
     */
    static Class classForName(String classname)
    {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
