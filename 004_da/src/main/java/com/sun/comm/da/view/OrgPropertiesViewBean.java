package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.organization.OrgPropsPropertySheetModel;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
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

public class OrgPropertiesViewBean extends DAPageViewBeanBase {
    
    public static final String PAGE_NAME = "OrgProperties";
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/organizations/OrgProperties.jsp";
    // child view ids
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_FORM = "OrgPropsForm";
    public static final String CHILD_PAGE_TITLE = "OrgPropsPageTitle";
    public static final String CHILD_ORGANIZATION_MENU_VIEW =
            "OrganizationMenuView";
    public static final String CHILD_ORG_PROPS_PROPERTYSHEET =
            "OrgPropsPropertySheet";
    public static final String CHILD_PREFERRED_LANGUAGE =
            "PreferredLanguageValue";
    public static final String CHILD_ADMINS_VALUE = "AdminValue";
    public static final String CHILD_DOMAIN_NAMES = "DomainNamesValue";
    public static final String CHILD_DOMAIN_ACCESS =
            "DomainAccessValue";
    
    private static final String ORG_PROPS_PAGE_TITLE_XML =
            "/jsp/organizations/OrgPropsPageTitle.xml";
    private static final String ORG_PROPS_PROPERTY_SHEET_XML =
            "/jsp/organizations/OrgPropsPropertySheet.xml";
    
    private static final String BUTTON_SAVE = "SaveButton";
    private static final String BUTTON_RESET = "ResetButton";
    private static final String BUTTON_BACK = "BackButton";
    private static final String CURR_ORG_DN = "currOrgDN";
    public static final String CLASS_NAME =
            "OrgPropertiesViewBean";
    
    private CCPageTitleModel pageTitleModel = null;
    private OrgPropsPropertySheetModel propertySheetModel = null;
    private static Logger logger =
            DALogger.getLogger("da.organizations");
    private static String ORGANIZATION_NAME_PROP = "OrganizationName";
    private static String BUSINESS_ORGANIZATION_NAME_PROP =
            "BusinessOrganizationName";
    private static String BUSINESS_CATEGORY_PROP = "BusinessCategory";
    private static String BUSINESS_CATEGORY_READ_PROP =
            "BusinessCategoryRead";
    public static String USER_ROLE = "userRoleVal";
    public static String ERROR_OCCURED = "errHappened";
    public static String SEPARATOR = "!!SEPARATOR!!";
    public static String ORG_NAME = "orgNameForTitle";
    public static String SHARED_FLAG = "sharedFlag";
    private String currOrgDN = null;
    private String role = null;
    private CCI18N i18n = null;
    private HttpSession session = null;
    private OptionList adminOptionList = null;//stores the currently displayed list of administrators
    private OptionList domainNamesOptionList = null; //stores the currently displayed domain names
    private OptionList domainAccessOptionList = null; //stores the currently displayed domain acls
    private Class goBack = null;
    static Class alertInlineClass;
    static Class formClass;
    static Class pageTitleClass;
    static Class organizationMenuViewClass;
    static Class propertySheetClass;
    static Class propsPropertySheetModelClass;
    
    public OrgPropertiesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initPageTitleModel();
        registerChildren();
    }
    
    
    /**
     * Method: getTabId()
     * @param None
     * @returns Unique Tab Id assigned to the tab
     */
    public int getTabId() {
        return DAGUIConstants.TAB_ORG_PROPERTIES;
    }
    
    
    /**
     * Method: registerChildren()
     * registers child views on OrgPropertiesViewBean page
     * @param None
     * @returns None
     */
    protected void registerChildren() {
        
        super.registerChildren();
        // Each child class is resolved once and cached in a static field shared by all instances
        // of the page.
        registerChild(CHILD_ALERT,
                (alertInlineClass == null)
                ? (alertInlineClass = classForName("com.sun.web.ui.view.alert." + "CCAlertInline"))
                : alertInlineClass);
        registerChild(CHILD_FORM,
                (formClass == null)
                ? (formClass = classForName("com.sun.web.ui.view.html.CCForm"))
                : (formClass));
        registerChild(CHILD_PAGE_TITLE,
                (pageTitleClass == null)
                ? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle."+"CCPageTitle"))
                : (pageTitleClass));
        // Page title and property sheet models register their own children, which createChild
        // later serves through isChildSupported.
        pageTitleModel.registerChildren(this);
        registerChild(CHILD_ORGANIZATION_MENU_VIEW,
                (organizationMenuViewClass == null)
                ? (organizationMenuViewClass = classForName("com.sun.comm.da.view." + "OrganizationMenuView"))
                : (organizationMenuViewClass));
        registerChild(CHILD_ORG_PROPS_PROPERTYSHEET,
                (propertySheetClass == null)
                ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet." + "CCPropertySheet"))
                : (propertySheetClass));
        getPropertySheetModel().registerChildren(this);
    }
    
    /**
     * Method: createChild(String name)
     * creates child view corresponding to the view id <code>name</code>
     * @param name of the child
     * @returns View corresponding to the name <code>name</code>
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME,
                "createChild(" + name + ")");
        View child = null;
        if (name.equals(CHILD_FORM)) {
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            return new CCForm(this, name);
        }
        if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            return child;
        }
        if (name.equals(CHILD_PAGE_TITLE)) {
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_ORG_PROPS_PROPERTYSHEET)) {
            // read propertysheet xml file to populate the viewbeans
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            child = new com.sun.web.ui.view.propertysheet.CCPropertySheet(this, getPropertySheetModel(), name);
            return child;
        } else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            // The menu always opens with the properties option selected, since this page is that
            // option.
            OrganizationMenuView menuView = new OrganizationMenuView(this, name);
            // set the -- Default selection == PROPERTIES_OPTION
            ((CCDropDownMenu)menuView.getChild("OrganizationMenu")).setValue("PROPERTIES_OPTION");
            return menuView;
        } else if (pageTitleModel.isChildSupported(name)) {
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            return pageTitleModel.createChild(this, name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            logger.exiting(CLASS_NAME,
                    "createChild(" + name + ")");
            child = getPropertySheetModel().createChild(this, name);
            if (name.equals(CHILD_ADMINS_VALUE)) {
                // create admins scrolling list
                //if childadmin options is not null,
                //use the admin options stored in adminOptionList
                if (adminOptionList != null) {
                    ((SelectableGroup)child).setOptions(adminOptionList);
                }
            } else if (name.equals(CHILD_DOMAIN_NAMES)) {
                // Set the appropriate message
                ((SelectableGroup) child).setLabelForNoneSelected("orgProps.DomainNames." + "noneselected");
            } else if (name.equals(CHILD_DOMAIN_ACCESS)) {
                // Set the appropriate message
                ((SelectableGroup) child).setLabelForNoneSelected("orgProps.DomainAccess." + "noneselected");
            }
            return child;
        } else {
            if ((child = super.createChild(name)) != null) {
                logger.exiting(CLASS_NAME,
                        "createChild(" + name + ")");
                return child;
            }
            logger.severe("Page: "+getName()+", Invalid child name ["+name+"]");
            throw new IllegalArgumentException("Invalid child name [" + name+ "]");
        }
    }
    
    /**
     * Method: beginDisplay(DisplayEvent event)
     * loads the model specific data before the page rendering starts
     * Some of the operations include:
     * 		- loading the data obtained from Directory Server into GUI fields
     *		- setting values OptionLists to drop-down lists
     * @param event DisplayEvent which is the event passed by framework
     * @throws ModelControlException
     * @returns None
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        logger.entering(CLASS_NAME,
                "beginDisplay()");
        /*******************************************************************
         *Get org attribute set by the OrganizationtabView
         *for determining the org for which properties are to be viewed/modified
         *******************************************************************/
        boolean isProviderOrg = false;
        // A user with no main role is treated as an Organization Admin; only a case-insensitive
        // match on the Provider Admin role sets the provider flag.
        String userRole = getRole();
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
        // The role is kept in the page session because the save handler reads it from there, not
        // from the principal.
        setPageSessionAttribute(USER_ROLE, userRole);
        String orgDN = null;
        HttpSession sess = RequestManager.getSession();
        orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
        // The request session value wins; an empty string counts as absent and falls back to the
        // DN saved by an earlier display of this page.
        if ((orgDN == null) || (orgDN.length() == 0)) {
            orgDN = (String) getUserSession().getAttribute(CURR_ORG_DN);
        }
        if (orgDN != null) {
            //i.e. org has been specified by Organization tab
            currOrgDN = orgDN;
            getUserSession().setAttribute(CURR_ORG_DN,
                    currOrgDN);
        } else {
            // With no org chosen anywhere, the page shows the login user's own organization and
            // remembers it for the save handler.
            DAConnection conn = DAPrincipal.getPrincipal().getDAConnection();
            DAOrganization loginOrg = conn.getLoginOrganization();
            orgDN = loginOrg.getDN();
            currOrgDN = orgDN;
            getUserSession().setAttribute(CURR_ORG_DN,
                    currOrgDN);
        }
        
        logger.finest("Attribute OrgDN: "+orgDN);
        getPropertySheetModel().setRole(userRole);
        getPropertySheetModel().setOrgDN(orgDN);
        String errorOccured = (String)getPageSessionAttribute(ERROR_OCCURED);
        boolean loadModelData = true;
        // Check if the page fields are to be populated with
        // model data or with the submitted data in request
        if ((errorOccured != null) &&
                (errorOccured.equalsIgnoreCase("true"))) {
            loadModelData = false;
        } else {
            loadModelData = true;
        }
        // The flag is cleared right after reading so it applies to only one display; it is set
        // again below if loading fails.
        removePageSessionAttribute(ERROR_OCCURED);
        // populate the select options list for user preferred language
        loadPreferredLangList();
        // A load failure is shown as an alert and marked as an error, but the page still renders
        // with whatever the model holds.
        try {
            getPropertySheetModel().loadProperties(loadModelData);
            // GET SHARED FLAG AND SET IT
            setPageSessionAttribute(SHARED_FLAG,
                    new Boolean(getPropertySheetModel().isOrgShared()));
            
        } catch (DAGUIException e) {
            logger.severe("Could not load Organization properties! "+ e.getMessage());
            setAlertMessage(e.getLocalizedMessage(),
                    "error");
            setPageSessionAttribute(ERROR_OCCURED,
                    "true");
        }
        // populate the admins list
        loadAdminsList();
        // Runs after loadProperties so the model has the org name; if it is null the title from an
        // earlier display is reused.
        setOrgName();
        
        /*******************************************************************
         *Invoke the parents beginDisplay method. This would refresh all the
         *fields with the value loaded by loadProperties()
         *******************************************************************/
        super.beginDisplay(event);
        // handle shared/Full domain name property
        getPropertySheetModel().setVisible("DomainAliasFullOrgProperty",
                false);
        getPropertySheetModel().setVisible("DomainAliasSharedOrgProperty",
                false);
        // Shared orgs show only the shared alias field and hide the domain field; full orgs show
        // the full alias field and the domain name and access lists.
        if (getPropertySheetModel().isOrgShared()) {
            getPropertySheetModel().setVisible("DomainAliasSharedOrgProperty",
                    true);
            getPropertySheetModel().setVisible("DomainProperty",
                    false);
            
        } else {
            getPropertySheetModel().setVisible("DomainAliasFullOrgProperty",
                    true);
            //populate domain-names and domain-access flds
            loadDomainNames();
            loadDomainAccess();
        }
        
        // Check the postal available types and display accordingly
        String [] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        // All postal address layouts are hidden first so exactly one, chosen by locale, is
        // visible.
        for (int i=0; i< avblTypes.length; i++) {
            getPropertySheetModel().setVisible(
                    avblTypes[i]+ "_PostalAddressProperty",
                    false);
        }
        String postalAddrOrder =
                getResourceBundle().getMessage("common.postaladdressorder");
        // getMessage returns the key itself when the bundle has no entry; that case, null and
        // empty all fall back to the "en" layout.
        if ((postalAddrOrder == null) ||
                (postalAddrOrder.length() == 0 )||
                (postalAddrOrder.equals("common.postaladdressorder"))) {
            //DEFAULT Postal Location giving English
            postalAddrOrder = "en";
        }
        getPropertySheetModel().setVisible(postalAddrOrder +
                "_PostalAddressProperty",
                true);
        
        logger.exiting(CLASS_NAME,
                "beginDisplay()");
    }
    
    /**
     * Method: getResourceBundle()
     * Returns the resource bundle that is to used to load GUI props
     * @param None
     * @returns CCI18N to be used to load GUI props
     */
    public CCI18N getResourceBundle() {
        // The bundle is built from the first request that asks and reused for the life of this
        // bean.
        if (i18n != null) {
            return i18n;
        }
        
        HttpServletRequest request = RequestManager.getRequest();
        i18n = new CCI18N(request,
                "resources");
        return i18n;
    }
    
    /**
     * Method: initPageTitleModel()
     * loads the page settings from PageTitle.xml
     * @param None
     * @returns None
     */
    private void initPageTitleModel() {
        ServletContext sc = RequestManager.getRequestContext().getServletContext();
        pageTitleModel = new CCPageTitleModel(sc, ORG_PROPS_PAGE_TITLE_XML);
        pageTitleModel.setValue(BUTTON_SAVE, "orgProps.SaveButtonText");
        pageTitleModel.setValue(BUTTON_RESET, "orgProps.ResetButtonText");
        pageTitleModel.setValue(BUTTON_BACK, "orgProps.BackButtonText");
    }
    
    /**
     * Method: handleSaveButtonRequest(RequestInvocationEvent event)
     * modifies the properties that somebody has modified the properties
     * on UI and clicked on Save button
     * @param event which is an event notifying saveButton Request
     * @returns None
     * @throw ServletException, IOException
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // A missing role or shared flag here, such as when the page session was lost, defaults to
        // Organization Admin and not shared, matching beginDisplay's defaults.
        String userRole = (String) getPageSessionAttribute(USER_ROLE);
        if (userRole == null) {
            userRole = "cn=Organization Admin Role";
        }
        Boolean sharedFlag =
                (Boolean) getPageSessionAttribute(SHARED_FLAG);
        if (sharedFlag != null) {
            getPropertySheetModel().setSharedFlag(sharedFlag);
        } else {
            getPropertySheetModel().setSharedFlag(false);
        }
        // The DN comes from the user session because the save request runs on a new bean instance
        // whose currOrgDN is not set.
        String dn = (String) getUserSession().getAttribute(CURR_ORG_DN);
        getPropertySheetModel().setOrgDN(dn);
        getPropertySheetModel().setRole(userRole);
        if (logger.isLoggable(Level.FINEST)) {
            getPropertySheetModel().dumpRecordValues();
        }
        try {
            // The organization is saved before the administrators; if it fails, the admin changes
            // are not attempted and the page redisplays with submitted values.
            getPropertySheetModel().modifyBusinessOrganization();
        } catch (DAGUIException e) {
            setAlertMessage(e.getLocalizedMessage(),
                    "error"); // fix this to retrieve from properties and print
            setPageSessionAttribute(ERROR_OCCURED,
                    "true");
            forwardTo(event.getRequestContext());
            return;
        } catch (DAException e) {
            setAlertMessage(e.getMessage(),
                    "error"); // fix this to retrieve from properties and print
            setPageSessionAttribute(ERROR_OCCURED,
                    "true");
            forwardTo(event.getRequestContext());
            return;
        }
        
        try {
            getPropertySheetModel().modifyAdministrators();
        } catch (DAGUIException adminException) {
            String [] failedAddAdmins =
                    getPropertySheetModel().getAddFailedAdmins();
            String [] failedRemoveAdmins =
                    getPropertySheetModel().getRemoveFailedAdmins();
            String userNames = null;
            String msgText =
                    getResourceBundle().getMessage("orgProps.modifyPropsSuccess");
            // If both adds and removes failed, only the failed removals are named, since the
            // second assignment replaces the first; userNames stays null if neither failed.
            if ((failedAddAdmins != null) &&
                    (failedAddAdmins.length > 0)) {
                userNames = DAGUIUtils.getDelimiterSeperatedString(failedAddAdmins,
                        ",");
            }
            if ((failedRemoveAdmins != null) &&
                    (failedRemoveAdmins.length > 0)) {
                userNames = DAGUIUtils.getDelimiterSeperatedString(failedRemoveAdmins,
                        ",");
            }
            setAlertMessage(msgText +adminException.getLocalizedMessage() +
                    userNames,
                    "error"); // fix this to retrieve from properties and print
            // The flag is "false" here, so the next display reloads from the model instead of the
            // submitted values, even though an error is shown.
            setPageSessionAttribute(ERROR_OCCURED,
                    "false");
            forwardTo(event.getRequestContext());
            return;
        }
        // show messagebar with success message
        setAlertMessage("orgProps.modifyPropsSuccess",
                "info");
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Method: handleResetButtonRequest(RequestInvocationEvent event)
     * refreshes the properties on UI to the values in Directory Server.
     * This is called after somebody modifies the properties on UI and clicks on
     * Reset button
     * @param event which is an event notifying resetButton Request
     * @returns None
     * @throw ServletException, IOException
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        logger.entering(CLASS_NAME,
                "handleResetButtonRequest()");
        // The fields are cleared first so that loading with true replaces every submitted value
        // with directory data.
        getPropertySheetModel().clearAllUIFields();
        getPropertySheetModel().setOrgDN((String) getUserSession().getAttribute(CURR_ORG_DN));
        getPropertySheetModel().setRole((String) getPageSessionAttribute(USER_ROLE));
        getPropertySheetModel().loadProperties(true);
        forwardTo(event.getRequestContext());
        logger.exiting(CLASS_NAME,
                "handleResetButtonRequest()");
    }
    
    /**
     * Method: getPropertySheetModel()
     * Creates the OrgPropertySheetModel object
     * @param None
     * @returns OrgPropertySheetModel
     */
    private OrgPropsPropertySheetModel getPropertySheetModel() {
        logger.entering(CLASS_NAME,
                "getPropertySheetModel()");
        if (propertySheetModel != null) {
            return propertySheetModel;
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        // The model is looked up under the instance name "propsmodel", so all callers within one
        // request share one model.
        propertySheetModel  = (OrgPropsPropertySheetModel) manager.getModel(
                propsPropertySheetModelClass == null
                ? (propsPropertySheetModelClass = classForName("com.sun.comm.da.view.organization." + "OrgPropsPropertySheetModel"))
                : propsPropertySheetModelClass, "propsmodel");
        // A null model is returned as is, so callers dereferencing it would throw.
        if (propertySheetModel == null) {
            logger.severe("OrgPropsPropertySheetModel(): Couldn't create OrgPropsPropertySheetModel: " +
                    "Returning null for OrgPropsPropertySheetModel object");
            return propertySheetModel;
        }
        // This only makes sure the shared locale list exists; the returned list is not used here.
        SupportedLocaleList slc = SupportedLocaleList.getInstance();
        slc.getLocaleOptionList();
        logger.exiting(CLASS_NAME,
                "getPropertySheetModel()");
        return propertySheetModel;
    }
    
    /**
     * Method: loadPreferredLangList()
     * Populates the dropdown list containing preferred language choices
     * @param None
     * @returns None
     */
    private void loadPreferredLangList() {
        logger.entering(CLASS_NAME,
                "loadPreferredLangList()");
        OptionList preferredLanguageOptions =
                SupportedLocaleList.getInstance().getLocaleOptionList();
        getPropertySheetModel().setOptions("PreferredLanguageValue",
                preferredLanguageOptions);
        CCDropDownMenu child = (CCDropDownMenu) getChild("PreferredLanguageValue");
        // The model always receives the options, even null; the drop-down is only updated when a
        // list exists.
        if (preferredLanguageOptions != null) {
            child.setOptions(preferredLanguageOptions);
        }
        logger.exiting(CLASS_NAME,
                "loadPreferredLangList()");
    }
    
    /**
     * Method: setOrgName()
     * fetches the org name and sets it on pagetitle
     * @param None
     * @returns None
     */
    private void setOrgName() {
        logger.entering(CLASS_NAME,
                "setOrgName()");
        // Set the page title
        String pageTitleText = getPropertySheetModel().getOrgName();
        if (pageTitleText != null) {
            pageTitleText = pageTitleText + " - " +
                    getResourceBundle().getMessage("orgProps.PageTitleText");
            setPageSessionAttribute(ORG_NAME,
                    pageTitleText);
        } else {
            logger.finest("Org Name is null");
            pageTitleText = (String)getPageSessionAttribute(ORG_NAME);
        }
        pageTitleModel.setPageTitleText(pageTitleText);
        logger.exiting(CLASS_NAME,
                "setOrgName()");
    }
    
    /**
     * Method: loadAdminsList()
     * Populates the list containing the administrators for given orgnization
     * @param None
     * @returns None
     */
    private void loadAdminsList() {
        logger.entering(CLASS_NAME,
                "loadAdminsList()");
        OptionList adminOptions = null;
        DAUser admins[] = null;
        String[] submittedAdmins = null;
        admins = getPropertySheetModel().getAdminList();
        if ((admins != null) &&
                (admins.length > 0)) {
            String name =  null;
            String dn = null;
            adminOptions  = new OptionList();
            for (int i=0; i < admins.length; i++) {
                name = admins[i].getName();
                dn= admins[i].getDN();
                // Each option value packs name and DN with SEPARATOR so a later submit can be
                // split back into both parts; the label shows only the name.
                adminOptions.add(name,
                        name + SEPARATOR + dn);
            }
            adminOptionList = adminOptions;
        } else {
            /*
             The Admins List is retrieve from the Form POST
             and Set into the Page for Re=Display
             */
            submittedAdmins =
                    getPropertySheetModel().getSubmittedAdmins();
            if ((submittedAdmins != null) &&
                    (submittedAdmins.length > 0)) {
                logger.finest("Admins found in Form submission");
                String userName = null;
                String delimString = null;
                String [] values = null;
                String userDN = null;
                int k = 0;
                adminOptions  = new OptionList();
                for (int j=0; j< submittedAdmins.length; j++) {
                    delimString = submittedAdmins[j];
                    if (delimString != null) {
                        logger.finest("Admin submitted: "+ delimString);
                        // String.split takes a regular expression; "!!SEPARATOR!!" has no special
                        // characters, so it splits on the literal text, giving name in [0] and DN
                        // in [1].
                        values = delimString.split(SEPARATOR);
                        if ((values != null) &&
                                (values.length > 1)) {
                            userName = values[0];
                            userDN = values[1];
                        }
                    }
                    // userName and userDN keep their values from the previous entry, so a null or
                    // malformed entry re-adds the last good admin instead of being skipped.
                    if ((userDN != null ) &&
                            (userName != null)) {
                        adminOptions.add(userName,
                                userName + SEPARATOR + userDN);
                        adminOptionList = adminOptions;
                    }
                }
            } else {
                logger.finest("No Admins found in Form submission");
            }
        }
        // When neither source yields admins, the child keeps whatever options it already had;
        // adminOptionList also stays as before.
        if (adminOptions != null) {
            logger.finest("Setting list of Administrators...");
            SelectableGroup child =
                    (SelectableGroup) getChild("AdminValue");
            child.setOptions(adminOptions);
            
        }
        logger.exiting(CLASS_NAME,
                "loadAdminsList()");
    }
    
    /**
     * Method: loadDomainNames()
     * Creates list of optionlists that contains the domain names
     * @param None
     * @returns None
     */
    private void loadDomainNames() {
        String val = (String)getPropertySheetModel().getValue(
                "DomainNamesTextValue");
        if ((val != null) &&
                (val.length() != 0)) {
            // Domain names are stored as one text value joined by "!!SEP!!"; "a.com!!SEP!!b.com"
            // gives two options whose label and value are the same name.
            String domainNames[] = val.split("!!SEP!!");
            OptionList domainOptions = null;
            if ((domainNames != null) &&
                    (domainNames.length > 0)) {
                domainOptions = new OptionList();
                for (int i = 0; i < domainNames.length; i++) {
                    domainOptions.add(domainNames[i],
                            domainNames[i]);
                }
                domainNamesOptionList = domainOptions;
            }
            if (domainOptions != null) {
                SelectableGroup child = (SelectableGroup) getChild("DomainNamesValue");
                child.setOptions(domainOptions);
            }
        }
    }
    
    /**
     * Method: loadDomainAccess()
     * Sets the domain access (acl) in optionlist
     * @param None
     * @returns None
     */
    private void loadDomainAccess() {
        String val = (String)getPropertySheetModel().getValue(
                "DomainAccessTextValue");
        if ((val != null) &&
                (val.trim().length() > 13)) { //acl entiies start after the location 13th location fo string
            // Only the text after the first 13 characters is parsed as ACL entries, split on ';';
            // a value of 13 characters or fewer after trimming shows no list at all.
            String domainAcls[] = val.substring(13).split(";");
            OptionList domainOptions = null;
            if ((domainAcls != null) &&
                    (domainAcls.length > 0)) {
                domainOptions = new OptionList();
                for (int i = 0; i < domainAcls.length; i++) {
                    //@<domain>^a|b|c|d;@<domain>^m|n|o|p
                    domainAcls[i] = domainAcls[i].trim();
                    String domain = new String();
                    String acl = new String();
                    // An entry without '^' is still added, with an empty domain and an empty ACL,
                    // so the option count always equals the number of ';'-separated pieces.
                    if (domainAcls[i].indexOf('^') != -1) { //a valid acl entry
                        //domain name without the leading '@'
                        domain = domainAcls[i].substring(1,
                                domainAcls[i].indexOf('^'));
                        //^a|b|c|d - acl
                        acl =  domainAcls[i].substring(domainAcls[i].
                                indexOf('^'));
                    }
                    domainOptions.add(domain,
                            acl);
                }
                // This overwrites the domain-names list field with the ACL options, so after a
                // non-shared display that field holds the access list, not the names.
                domainNamesOptionList = domainOptions;
            }
            if (domainOptions != null) {
                SelectableGroup child = (SelectableGroup) getChild("DomainAccessValue");
                child.setOptions(domainOptions);
            }
        }
    }
    
    /**
     * Method: setAlertMessage(String summary, String alertType)
     * Formats the message in order to display the message under messagebar
     * @param summary which is the message which has to be displayed to user
     * @param alertType which class the message belongs to - error/info/warning
     * @returns None
     */
    private void setAlertMessage(String summary, String alertType) {
        logger.entering(CLASS_NAME,
                "setAlertMessage()");
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.exiting(CLASS_NAME,
                "setAlertMessage()");
    }
    
    /**
     * Method: getCurrentOrgDN()
     * returns current org which logged in user is administers
     * @param None
     * @returns The DN of organization for which viewing and modification of
     * organization properties is allowed
     */
    public String getCurrentOrgDN(){
        return currOrgDN;
    }
    
    /**
     * Method: getRole()
     * returns role of the logged in user
     * @param None
     * @returns Returns user role
     */
    public String getRole() {
        // The role is read from the principal once and cached; a null main role is not cached, so
        // it is looked up again on each call.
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
     * Method: getUserSession()
     * returns active user session
     * @param None
     * @returns user session
     */
    private HttpSession getUserSession() {
        if (session != null) {
            return session;
        }
        HttpServletRequest req = getRequestContext().getRequest();
        // getSession(false) does not create a session, so this returns null when none exists and
        // the callers above would then throw.
        session = req.getSession(false);
        return session;
    }
    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, so registration fails loudly
     * instead of needing a checked catch.
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
