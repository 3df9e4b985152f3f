/*
 * Displays and saves the properties of one organization as a JATO page with an inline alert, a
 * page title carrying Save and Cancel buttons, and a property sheet backed by
 * SPOPropertySheetModel. The constructor builds both models and then registers the children, and
 * createChild builds each child on request, filling the preferred-language and administrator
 * option lists. beginDisplay loads the organization details and sets the title text. The Save
 * handler stores the properties, then applies administrator removals and additions read from two
 * hidden fields, reports the outcome in the alert and forwards back to this page. The page-session
 * flag ERROR_OCCURED carries a load or save failure over to the next display.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.organization.SPOPropertySheetModel;
import com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationUtils;
import com.sun.comm.jdapi.DARole;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SPOPropertiesViewBean extends DAPageViewBeanBase {

    //----------------------------------------------------------------------
    //  Constants
    //----------------------------------------------------------------------
    public static final String PAGE_NAME = "SPOProperties";

    public static final String CLASS_NAME = "SPOPropertiesViewBean";

    /**
     * Joins an administrator uid and its map value into one option label and one hidden-field
     * entry; String.split later uses it as a regex, and since it contains no metacharacters it
     * matches literally.
     */
    public static final String SEPARATOR = "!!SEPARATOR!!";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/spo/SPOProperties.jsp";

    public static final String CHILD_FORM = "SPOPropertiesForm";

    public static final String CHILD_PAGE_TITLE = "SPOPageTitle";

    public static final String CHILD_SPO_PROPERTYSHEET = "SPOPropertySheet";

    public static final String CHILD_PREFERRED_LANGUAGE = "PreferredLanguageValue";

    public static final String CHILD_ADMIN_LIST = "AdministratorValue";

    public static final String CHILD_ALERT = "Alert";

    /**
     * Page-session key set to "true" when loading or saving fails; beginDisplay reads it and
     * removes it, so it affects exactly one following display.
     */
    public static final String ERROR_OCCURED = "errHappened";

    /**
     * Hidden field holding semicolon-separated entries, each made of two parts joined by
     * SEPARATOR; updateAdminList parses it and then resets it to "".
     */
    public final static String FIELD_HIDDEN_DELETED_ADMIN_LIST = "DeletedAdminsValue";

    public final static String FIELD_HIDDEN_NEW_ADMIN_LIST = "NewAdminsValue";

    // XML config file for the page title component
    private static final String SPO_PAGE_TITLE_XML =
        "/jsp/spo/spoPageTitle.xml";

    // XML config file for the property sheet component
    private static final String SPO_PROPERTY_SHEET_XML =
        "/jsp/spo/spoPropertySheet.xml";

    // Page Title Button Names
    private static final String BUTTON_SAVE = "SaveButton";

    private static final String BUTTON_CANCEL = "CancelButton";

    // Session attribute holding the current organization DN
    private static final String CURR_ORG_DN = "currOrgDN";

    //----------------------------------------------------------------------
    //  Private instance State
    //----------------------------------------------------------------------

    // Page title model
    private CCPageTitleModel pageTitleModel = null;

    // Property Sheet model
    private SPOPropertySheetModel propertySheetModel = null;

    // Logger
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Maps each current administrator uid to the text shown after SEPARATOR; it is reloaded by
     * createChild and again by updateAdminList.
     */
    private Map adminMap = null;

    /**
     * Keys of adminMap, used as option values and as the list that removals and additions are
     * checked against.
     */
    private String[] adminUID = null;

    /**
     * Option labels parallel to adminUID, each built as uid + SEPARATOR + map value.
     */
    private String[] adminCN = null;

    /**
     * Caches the main role name; it stays null while the principal has no main role, so getRole
     * asks again on each call.
     */
    private String role = null;

    private CCI18N i18nObj = null;

    /**
     * Caches the session found by getUserSession; it can be null when the request has no session.
     */
    private HttpSession session = null;

    //---------------------------------------------------------------------
    // constructor
    //---------------------------------------------------------------------
    public SPOPropertiesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // The models must exist before registerChildren runs, because it calls registerChildren on
        // both of them.
        initModels();
        registerChildren();
    }

    //----------------------------------------------------------------------
    // Returns the tab ID of this page
    //----------------------------------------------------------------------
    public int getTabId() {
        return DAGUIConstants.TAB_SPO_PROPERTIES;
    }

    //---------------------------------------------------------------------
    // setup child views
    //---------------------------------------------------------------------
    protected void registerChildren() {
        // Each child class is resolved once through classForName and kept in a static field shared
        // by all instances.
        super.registerChildren();

        // Register each child (View object) with this ViewBean
        registerChild(CHILD_ALERT, alertInlineClass == null ?
            (alertInlineClass = classForName("com.sun.web.ui.view.alert.CCAlertInline")) :
                alertInlineClass);

        registerChild(CHILD_FORM, formClass == null ?
            (formClass = classForName("com.sun.web.ui.view.html.CCForm")) :
                formClass);

        registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ?
            (pageTitleClass =
                classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
                    pageTitleClass);

        // Lets the page title model register its own children, such as the Save and Cancel
        // buttons.
        pageTitleModel.registerChildren(this);

        registerChild(CHILD_SPO_PROPERTYSHEET, propertySheetClass == null ?
            (propertySheetClass =
                classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")) :
                    propertySheetClass);
        // Register each Children defined in the propertySheetModel
        propertySheetModel.registerChildren(this);

    }

    /**
     * Factory method to construct children views.
     *
     * @param name
     *                  Name of the child view requested.
     * @return View object
     */
    protected View createChild(String name) {
        logger.finest("CreateChild() called for" + name);
        View child = null;

        // Fixed children are matched first, then children owned by the page title model, then
        // those owned by the property sheet model, and only then the base class.
        if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
            return child;
        } else if (name.equals(CHILD_FORM)) {
            return new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_SPO_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        }

        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }

        if (propertySheetModel.isChildSupported(name)) {
            child = propertySheetModel.createChild(this, name);

            // The preferred-language select gets its options from the shared supported-locale
            // list.
            if (name.equals(CHILD_PREFERRED_LANGUAGE)) {
                OptionList preferredLanguageOptions =
                    SupportedLocaleList.getInstance().getLocaleOptionList();

                ((SelectableGroup) child).
                    setOptions(preferredLanguageOptions);

                return child;
            } else if (name.equals(CHILD_ADMIN_LIST)) {
                // Each option value is a uid and its label is uid + SEPARATOR + value; for
                // example, a map entry "jdoe" -> "uid=jdoe,o=x" gives value "jdoe" and label
                // "jdoe!!SEPARATOR!!uid=jdoe,o=x". When loadAdministrators returns null, the child
                // is returned without options being set here.
                adminMap = propertySheetModel.loadAdministrators();
                if (null != adminMap) {
                    Set keys = adminMap.keySet();
                    adminUID = NewOrganizationUtils.getStringArray
                         (keys.toArray());

                    adminCN = new String[adminUID.length];

                    for (int i = 0; i < adminUID.length; i++) {
                        adminCN[i] = adminUID[i] + SEPARATOR +
                            ((String)adminMap.get(adminUID[i]));
                    }
                    OptionList adminList = new OptionList(adminUID,
                        adminCN);
                    ((SelectableGroup) child).setOptions(adminList);
                }
                return child;
            }

            return child;
        } else {
            // A name unknown to every source makes super.createChild return null, so control falls
            // through to the log line and the IllegalArgumentException.
            if ((child = super.createChild(name)) != null) {
                return child;
            }
        }
        // Code should NOT reach here for this page.
        logger.severe("Page: " + getName() + ", Invalid child name [" +
                name + "]");

        throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
    }

    /**
     * This method is called before the page is displayed
     *
     * @param event
     *            - display event
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        logger.finest("Entering beginDisplay()");
        super.beginDisplay(event);

        String errorOccured = (String) getPageSessionAttribute(ERROR_OCCURED);
        boolean loadModelData = true;
        // Only a flag equal to "true", in any letter case, turns off model loading for this
        // display.
        if (errorOccured != null && errorOccured.equalsIgnoreCase("true")) {
            loadModelData = false;
        } else {
            loadModelData = true;
        }

        // Clearing the flag now limits its effect to this single display.
        removePageSessionAttribute(ERROR_OCCURED);

        try {
            // Passes false only when the previous request flagged an error; what the model does
            // with the flag is decided inside loadOrganizationDetails.
            propertySheetModel.loadOrganizationDetails(loadModelData);
        } catch (DAGUIException e) {
            logger.severe("Could not load Organization properties! " + e.getMessage()) ;
            setAlertMessage(e.getLocalizedMessage(),
                  "error");
           // Sets the flag again, so the next display is also called with false.
           setPageSessionAttribute(ERROR_OCCURED, "true");
        }
        // Clears the organization DN that the session holds under CURR_ORG_DN.
        getUserSession().setAttribute(CURR_ORG_DN, null);

        // Populate Page Title Text
        setPagetTitle();
    } // end beginDisplay

    public void handleSaveButtonRequest(RequestInvocationEvent event) {
        logger.finest("Entering handleSaveButtonRequest()");

        try {
            // The properties are saved before the administrator changes, so a DAGUIException from
            // saveOrgProperties skips updateAdminList entirely; in either case the error alert is
            // shown, the flag is set and the page is redisplayed.
            propertySheetModel.saveOrgProperties();
            updateAdminList();
        } catch (DAGUIException e) {
            setAlertMessage(e.getLocalizedMessage(),
                  "error");
            setPageSessionAttribute(ERROR_OCCURED, "true");
            forwardTo(event.getRequestContext());
            return;
        }

        // Creates i18nObj if it does not exist yet; it is needed for the success message below.
        getResourceBundle();
        // The success alert is shown only if the resource bundle could be created and no
        // administrator change reported an error.
        if (i18nObj != null && !"error".equals(
                ((CCAlertInline) getChild(CHILD_ALERT)).getValue())) {
            // The alert value is "error" at this point only if updateAdminList reported a failed
            // add or remove, and in that case the info message is not shown, so the error stays
            // visible.
            setAlertMessage(i18nObj.
                getMessage("spoproperties.savemessage"),
                 "info");
        }
        forwardTo(event.getRequestContext());
    } // end handleSaveButtonRequest

    public void handleCancelButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        // Cancel saves nothing and returns to the previous page.
        forwardToBackPage();
    }

    //---------------------------------------------------------------------
    // Intialise the models required by the page
    //---------------------------------------------------------------------
    private void initModels() {
        // Runs from the constructor, so it relies on RequestManager having a current request
        // context.
        logger.finest("InitModels() called");
        // Get the ServletContext
        ServletContext sc =
                RequestManager.getRequestContext().getServletContext();

        // Page Title Model
        pageTitleModel = new CCPageTitleModel(sc,
                 SPO_PAGE_TITLE_XML);

        // Property Sheet Model
        String role = getRole();
        // setRole is called only when a role name is known, and always before
        // setPropertiesVisibility, which is called in both cases.
        propertySheetModel = new SPOPropertySheetModel();
        if (role != null) {
            propertySheetModel.setRole(role);
        }
        propertySheetModel.setPropertiesVisibility();

    }

    /*
     * Set the page title
     */
    public void setPagetTitle() {
        // Rebuilds the title model from the same XML if it is missing.
        if (pageTitleModel == null) {
            ServletContext sc =
                    RequestManager.getRequestContext().getServletContext();
            pageTitleModel = new CCPageTitleModel(sc,
                    SPO_PAGE_TITLE_XML);
        }

        CCI18N i18n = new CCI18N(RequestManager.getRequest(),
                "resources");

        String pageTitleText;
        // Builds "<org name> - <localized suffix>"; a null organization name becomes "", which
        // leaves " - suffix".
        pageTitleText = propertySheetModel.getOrgName();
        pageTitleText = ((pageTitleText == null) ? "" : pageTitleText) + " - "
                + i18n.getMessage("spoProperties.pagetitletext");
        pageTitleModel.setPageTitleText(pageTitleText);
        // The button values are resource keys, not display text.
        pageTitleModel.setValue(BUTTON_SAVE, "spoProperties.pagetitle.savebutton");
        pageTitleModel.setValue(BUTTON_CANCEL,
                     "spoProperties.pagetitle.cancelbutton");
    } // end setPageTitle

    private void setAlertMessage(String summary, String alertType) {
        logger.entering(CLASS_NAME, "setAlertMessage()");
        // The alert value stores the type string ("error" or "info"), which
        // handleSaveButtonRequest reads back to decide whether to show the success message.
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.exiting(CLASS_NAME, "setAlertMessage()");
    }

    //
    // Update administrators list
    //
    private void updateAdminList() {
        // Works out which uids to remove and which to add by comparing the hidden-field entries
        // with the freshly reloaded administrator list, then calls the model once per change.
        logger.finest("Entering  updateAdminList()");

        String[] deletedAdminCN = null;
        String[] deletedAdminDN = null;
        String[] newAdminCN = null;
        String[] newAdminDN = null;
        int deletedIndex = 0;
        int newIndex = 0;

        // Existing admin list
        adminMap = propertySheetModel.loadAdministrators();

        // A null map gives empty arrays, so every removal is skipped and every new entry is
        // treated as not yet present and is added.
        if (null != adminMap) {
            Set keys = adminMap.keySet();
            adminUID = NewOrganizationUtils.getStringArray
                     (keys.toArray());
            adminCN = new String[adminUID.length];

            for (int k = 0; k < adminUID.length; k++) {
                adminCN[k] = adminUID[k] + SEPARATOR +
                    ((String)adminMap.get(adminUID[k]));
            }
        } else {
            adminUID = new String[0];
            adminCN = new String[0];
        }

        // Deleted admin list
        String deletedAdminValues =
            (String) propertySheetModel.getValue(FIELD_HIDDEN_DELETED_ADMIN_LIST);

        logger.finest("Deleted List is : " + deletedAdminValues);
        // For example, "a!!SEPARATOR!!dnA;b!!SEPARATOR!!dnB" splits into two entries, and each
        // entry splits into uid [0] and value [1]; an entry is expected to contain SEPARATOR,
        // because index 1 is read without a length check.
        if (deletedAdminValues != null && deletedAdminValues.length() > 0 ) {

            String[] deletedList =
                deletedAdminValues.split(";");
            if (deletedList != null) {
                logger.finest("creating the deleted admin uid list ...");
                deletedAdminDN = new String[deletedList.length];
                deletedAdminCN = new String[deletedList.length];

                for(int i = 0; i < deletedList.length; i++) {
                    String[] attrvalues =
                        deletedList[i].split(SEPARATOR);
                    logger.finest("CN = " + attrvalues[0]);
                    logger.finest("DN = " + attrvalues[1]);

                    // Uid is attrvalues[0], dn is attrvalues[1]
                    deletedAdminDN[deletedIndex] = attrvalues[0];
                    // The arrays named DN hold the first part (the uid, compared with adminUID),
                    // while those named CN hold the second part, which is what removeAdmin and
                    // addAdmin receive.
                    deletedAdminCN[deletedIndex] = attrvalues[1];

                    deletedIndex++;
                }
            }
        }

        // Get the new admins list
        String newAdminValues = (String)propertySheetModel.getValue(FIELD_HIDDEN_NEW_ADMIN_LIST);
        logger.finest("New Admins List :" + newAdminValues);

        if (newAdminValues != null && newAdminValues.length() > 0 ) {

            String[] newadminList =
                newAdminValues.split(";");
            if (newadminList != null) {
                logger.finest("creating the new admins list ...");
                newAdminDN = new String[newadminList.length];
                newAdminCN = new String[newadminList.length];

                for (int i = 0; i < newadminList.length; i++) {
                    String[] attrvalues =
                        newadminList[i].split(SEPARATOR);
                    logger.finest("CN = " + attrvalues[0]);
                    logger.finest("DN = " + attrvalues[1]);

                    // Uid is attrvalues[0], dn is attrvalues[1]
                    newAdminDN[newIndex] = attrvalues[0];
                    newAdminCN[newIndex] = attrvalues[1];

                    newIndex++;
                }
            }
        }

        // Starts as an empty string rather than null, so the null branches below never run and
        // each failed uid is appended with a leading comma, giving for example ",a,b".
        String failedAddUsers = new String();
        logger.finest("Deleting Admins ...");

        // Remove Admins
        boolean removeFailed = false;
        // A uid is removed only if it is a current administrator; entries not in adminUID are
        // skipped, and the break stops after the first match.
        for (int j = 0; j < deletedIndex; j++) {
            int i = 0;
            for (i = 0; i < adminUID.length; i++) {
                logger.finest("Existing Admin  CN = " + adminUID[i]);

                if (deletedAdminDN[j].equals(adminUID[i])) {
                    logger.finest("Deleting user " + deletedAdminDN[j]);
                    if (propertySheetModel.removeAdmin(deletedAdminCN[j])) {
                        logger.finest("Success !!  Removed Admin");
                    } else {
                        removeFailed = true;
                        if (null == failedAddUsers) {
                            failedAddUsers = new String(deletedAdminDN[j]);
                        } else {
                            failedAddUsers += "," + deletedAdminDN[j];
                        }
                    }
                    break;
                }
            }
        }

        logger.finest("Adding Admins ....");
        // Add Admins
        boolean addFailed = false;
        // The inner loop leaves i equal to adminUID.length only when no current administrator
        // matched, so only uids not yet present are added.
        for (int j = 0; j < newIndex; j++) {
            int i = 0;
            for (i = 0; i < adminUID.length; i++) {
                logger.finest("Existing Admin CN =  " + newAdminDN[j]);

                if (newAdminDN[j].equals(adminUID[i])) {
                    break;
                }
            }

            if (i == adminUID.length) {
                logger.finest("Adding user : " + newAdminDN[j]);
                if (propertySheetModel.addAdmin(newAdminCN[j])) {
                    logger.finest("Success !! Added Admin");
                } else {
                    logger.finest("Failed Adding Admin");
                    addFailed = true;
                    if (null == failedAddUsers) {
                        failedAddUsers = new String(newAdminDN[j]);
                    } else {
                        failedAddUsers += "," + newAdminDN[j];
                    }
                }
            }
        }

        // Puts "error" into the alert, which the Save handler checks before deciding whether to
        // show its success message.
        if(addFailed || removeFailed) {
            setAlertMessage("Failed to Add/Remove the following users" +
                failedAddUsers,
                  "error");
        }

        // Reset the lists
        propertySheetModel.setValue(FIELD_HIDDEN_DELETED_ADMIN_LIST, "");
        // Both hidden fields are reset, this one and the deleted list above, so the same changes
        // are not applied again on the next save.
        propertySheetModel.setValue(FIELD_HIDDEN_NEW_ADMIN_LIST, "");
    }

    /**
     * Returns the cached role name, or else reads the main role from the current principal.
     */
    public String getRole() {
        if (role != null) {
            return role;
        }
        DARole mainRole =
             DAPrincipal.getPrincipal().getMainRole() ;
        if (mainRole != null) {
            role  = mainRole.getName() ;
        }
        return role ;
    }

    /**
     * Creates the "resources" bundle wrapper once per bean instance and reuses it afterwards.
     */
    private void getResourceBundle() {
        logger.entering(CLASS_NAME, "getResourceBundle()");
        if (i18nObj == null) {
            i18nObj = new CCI18N(
            RequestManager.getRequest(), "resources");
        }
        logger.exiting(CLASS_NAME, "getResourceBundle()");
    }


    /**
     * getSession(false) never creates a session; it returns null when none exists, and the value
     * it returns is cached in the session field.
     */
    private HttpSession getUserSession() {
        if (session != null) {
            return session;
        }
        HttpServletRequest req =
            getRequestContext().getRequest();
        session = req.getSession(false);
        return session;
    }

    /**
     * Static class caches filled lazily by registerChildren.
     */
    private static Class alertInlineClass;

    private static Class formClass;

    private static Class pageTitleClass;

    private static Class propertySheetClass;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so a class that
     * cannot be found stops child registration with an Error.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
