/*
 * Loads one directory user into a property-sheet page, lets the administrator edit the user's
 * attributes, and writes the edits back. The constructor builds the page-title, property-sheet and
 * service-package table models, and createChild turns each registered child name into a widget
 * backed by one of them. On display, beginDisplay finds the user from the USER_ID or USER_DN
 * request attribute or from the hidden UID field, fills the fields, and shows the mail and
 * calendar sections only when the user holds the matching status attribute. The submit and remove
 * handlers fetch the user again by the hidden UID and write their changes. Those two handlers and
 * reset then store USER_ID in the request and forward to this page, so beginDisplay reloads that
 * user. Alerts go through setAlertMessage, and any summary other than SAVE_SUCCESS also sets
 * okToUpdate to false, which blocks the directory update in submit.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.user.UserAttributesNames;
import com.sun.comm.da.view.user.UserServicePackageTableModel;
import com.sun.comm.da.view.user.UserServicePackageTiledView;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Page for viewing and editing user's properties.
 */
public class UserPropertiesViewBean extends DAPageViewBeanBase {
    /**
     * Name handed to the base page class in the constructor.
     */
    public static final String PAGE_NAME = "UserProperties";

    /**
     * Built from PAGE_NAME, so it resolves to /jsp/users/UserProperties.jsp, and renaming the page
     * moves the JSP path with it.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/users/"
            + PAGE_NAME + ".jsp";

    /**
     * Shared by all instances. Most traces here are at FINE or FINER, so the per-attribute dumps
     * appear only when this logger is set that low.
     */
    private static Logger logger = DALogger
            .getLogger("da.users");

    /**
     * Resource bundle for the current request. beginDisplay creates it when a user is loaded, and
     * otherwise creates it on demand before reading the name and postal-address order keys.
     */
    private CCI18N bundle = null;

    // // PageTitle child
    public static final String CHILD_PAGE_TITLE = "PageTitle";

    // // Alert child
    public static final String CHILD_ALERT = "Alert";

    // // CCPropertySheet child
    public static final String CHILD_PROPERTY_SHEET = "PropertySheet";

    // CC ActionTable child for service packages list
    public static final String CHILD_SERVICE_PACKAGE_TABLE = "ServicePackageTable";

    // // Organization Menu view
    public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";

    // // Hidden field for storing user's uid
    public static final String CHILD_HIDDEN_UID = "HiddenUID";

    // // Hidden field for storing user's time zone (we don't store Java
    // values but i18n key values)
    public static final String CHILD_HIDDEN_TIMEZONE = "HiddenTimezone";

    // // Hidden fields for storing list of language values (of firstname,
    // lastname and cn) for user
    public static final String CHILD_FIRSTNAME_LANG_VALS = "FirstNameLangVals";

    /**
     * Each of the three language hidden fields holds a string built by getLangAttrVals, of the
     * form locale=value;locale=value, for example _default=Ann;fr_CA=Anne.
     */
    public static final String CHILD_LASTNAME_LANG_VALS = "LastNameLangVals";

    public static final String CHILD_FULLNAME_LANG_VALS = "FullNameLangVals";

    // // UserServicePackageTableTiledView for userList
    public static final String CHILD_USER_SERVICE_PACKAGE_TILED_VIEW = "UserServicePackageTiledView";

    // ////////////////////////////////////////////////////////////////////
    // Child property list
    // User information attributes field names
    public static final String FIELD_FIRSTNAME = "FirstNameValue";

    /**
     * clearAllUIFields finds every constant whose name starts with FIELD_ by reflection and nulls
     * the field it names. A new property-sheet field is cleared on reset only if its constant
     * keeps that prefix and holds the field's name.
     */
    public static final String FIELD_LASTNAME = "LastNameValue";

    public static final String FIELD_DISPLAYNAME = "DisplayNameValue";

    public static final String FIELD_LOGINID = "LoginIDValue";

    /**
     * Both password fields show fifteen stars on display. On submit, an empty or all-star value
     * means the password is left as stored.
     */
    public static final String FIELD_PASSWORD = "PasswordValue";

    public static final String FIELD_CONFIRMPASSWORD = "ConfirmPasswordValue";

    public static final String FIELD_DESCRIPTION = "DescriptionValue";

    public static final String FIELD_DEPARTMENT = "DepartmentValue";

    public static final String FIELD_ROLE = "RoleValue";

    public static final String FIELD_JOBTITLE = "JobTitleValue";

    /**
     * Checkbox set to "true" on display only when the first value of psIncludeingab is true in any
     * case. Submit writes its value back through updateSingleValAttribute.
     */
    public static final String FIELD_GLOBALADDRESSBOOK = "GlobalAddressBookValue";

    /**
     * Options come from the supported locale list set in createPropertySheetModel.
     */
    public static final String FIELD_PREFERREDLANGUAGE = "PreferredLanguageValue";

    // Contact information attributes field names
    public static final String FIELD_POSTALADDRESS = "PostalAddressValue";

    public static final String FIELD_DEFAULT = "defaultValue";

    public static final String FIELD_STREET = "StreetValue";

    public static final String FIELD_CITY = "CityValue";

    public static final String FIELD_POSTALCODE = "PostalCodeValue";

    public static final String FIELD_POSTALBOXOFFICE = "PostalBoxOfficeValue";

    public static final String FIELD_STATE = "StateValue";

    public static final String FIELD_TELEPHONE = "TelephoneValue";

    public static final String FIELD_FAX = "FaxValue";

    // Mail service attributes field names
    public static final String FIELD_MAILHOST = "MailHostValue";

    public static final String FIELD_EMAIL = "EmailValue";

    /**
     * Shows every mailalternateaddress value, one per line. On submit the text is split on commas,
     * spaces and line breaks.
     */
    public static final String FIELD_EMAILALIASES = "EmailAliasesValue";

    public static final String FIELD_MAILDELIVERYOPTION = "MailDeliveryOptionValue";

    public static final String FIELD_LOCALINBOX = "LocalInboxValue";

    public static final String FIELD_FORWARDING = "ForwardingValue";

    /**
     * Saved only through the forwarding branch of submit: written when forwarding is ticked, and
     * removed when forwarding is unticked and this field is empty.
     */
    public static final String FIELD_FORWARDINGADDRESS = "ForwardingAddressValue";

    public static final String FIELD_BILLINGID = "BillingIDValue";

    public static final String FIELD_MAILSTATUS = "MailStatusValue";

    // Calendar service attributes field names
    public static final String FIELD_CALENDARHOST = "CalendarHostValue";

    public static final String FIELD_CALENDAREMAIL = "CalendarEmailValue";

    /**
     * Display only: beginDisplay disables it, and submit has no save for it.
     */
    public static final String FIELD_DEFAULTCALENDAR = "DefaultCalendarValue";

    public static final String FIELD_OWNEDCALENDAR = "OwnedCalendarValue";

    public static final String FIELD_SUBSCRIBEDCALENDAR = "SubscribedCalendarValue";

    /**
     * Holds an i18n key rather than the stored zone value. updateSingleValAttribute maps it back
     * through theConfigProps before icstimezone is saved.
     */
    public static final String FIELD_TIMEZONE = "TimezoneValue";

    public static final String FIELD_CALENDARSTATUS = "CalendarStatusValue";

    // Alert message types
    public static final String SAVE_SUCCESS = "userproperties.alertSavedSuccessfuly";

    /**
     * These alert constants are resource keys passed as the summary to setAlertMessage. Any of
     * them other than SAVE_SUCCESS also blocks the directory write in submit.
     */
    public static final String RETYPE_PASSWORD = "userproperties.alertRetypePassword";

    public static final String SAVE_FAILED = "userproperties.alertSaveFailed";

    public static final String SET_ROLE_FAILED = "userproperties.alertSetRoleFailed";

    public static final String REMOVE_SP_FAILED = "userproperties.alertRemoveServicePackagesFailed";

    public static final String REMOVE_SP_SUCCESS = "userproperties.alertRemoveServicePackagesSuccess";

    public static final String REMOVE_SP_NOTSELECTED = "userproperties.alertRemoveServicePackagesNotSelected";
    
    /**
     * Raised when forwarding is ticked but the forwarding address text is null, empty or only
     * whitespace, as judged by validateMultiValueString.
     */
    public static final String EMPTY_FORWARD_ADDR = "userproperties.emptyForwardAddress";
    /**
     * Raised by updateSingleValAttribute when a non-empty mailquota does not match an optional
     * minus sign, digits and an optional k, m or g suffix.
     */
    public static final String INVALID_MAILQUOTA = "newuser.wizard.invalidmailquota";
    
    //Multivalued string values separator
    //Following characters are treated as separators of multiple values:
    //- comma (,)
    //- space ( )
    //- new line (\n)
    //- carriage return (\r)
    //A value cannot contain any of these separators, because it would be split
    private static final String VALUES_SEPARATOR = ", \n\r";    
    /**
     * Newline joins values for display. Because a newline is also one of VALUES_SEPARATOR, text
     * shown by getUserAttrValues splits back into the same values on submit.
     */
    private static final String DISPLAY_VALUES_SEPARATOR = "\n";
    public static final UserAttributesNames attNamesList = new UserAttributesNames();

    // Variables
    // page title model
    private CCPageTitleModel pageTitleModel = null;

    // CCPropertySheet model
    private DAPropertySheetModel propertySheetModel = null;

    /**
     * Service package table model taken from the model manager. It is also stored in the property
     * sheet model under CHILD_SERVICE_PACKAGE_TABLE, and createChild uses it for the table's
     * action children.
     */
    private UserServicePackageTableModel spTableModel = null;

    // DAUser instance for storing retrieved user
    private DAUser user = null;

    /**
     * Starts true, and only setAlertMessage changes it, to false, when a summary other than
     * SAVE_SUCCESS is shown. Submit calls userModel.update only while it is true, so any error
     * alert raised during the save stops the directory write.
     */
    private boolean okToUpdate = true;

    /**
     * Configuration properties read from the session once, in the constructor.
     * updateSingleValAttribute uses them to turn a time zone i18n key back into the value that is
     * stored.
     */
    private Properties theConfigProps = null;

    // ////////////////////////////////////////////////////////////////////
    // Default constructor
    // ////////////////////////////////////////////////////////////////////
    public UserPropertiesViewBean() {
        // Create UserPropertiesViewBean
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        theConfigProps = DAGUIUtils.getConfigProps(RequestManager.getSession());

        // Both models must exist before registerChildren, which calls registerChildren on each of
        // them. The property sheet model must also exist before initServicePackageTableModel
        // attaches the table model to it.
        pageTitleModel = createPageTitleModel();
        propertySheetModel = createPropertySheetModel();
        // Service package table model
        initServicePackageTableModel();
        // Runs last, so every model it touches is already built.
        registerChildren();
    }

    // ////////////////////////////////////////////////////////////////////
    // registerChildren method
    // ////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        // The base page registers its own children first, and the children below are added to
        // them.
        super.registerChildren();
        // Each class reference is resolved once through classForName and cached in a static field,
        // so later page instances reuse the lookup.
        registerChild(CHILD_PAGE_TITLE,
                (pageTitleClass == null) ? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
                        : pageTitleClass);
        // Registers the children declared in the page title XML, which createChild later builds
        // through pageTitleModel.
        pageTitleModel.registerChildren(this);
        registerChild(CHILD_ALERT, CCAlertInline.class);

        registerChild(CHILD_PROPERTY_SHEET,
                (propertySheetClass == null) ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                        : propertySheetClass);
        // Registers the fields declared in userProperties.xml, which createChild later hands to
        // propertySheetModel.
        propertySheetModel.registerChildren(this);

        registerChild(CHILD_ORGANIZATION_MENU_VIEW,
                (organizationMenuViewClass == null) ? (organizationMenuViewClass = classForName("com.sun.comm.da.view.OrganizationMenuView"))
                        : organizationMenuViewClass);

        // All five hidden fields share the cached HiddenField class. Their values travel with the
        // form, so the handlers can read the uid and the language strings back.
        registerChild(CHILD_HIDDEN_UID,
                (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
                        : hiddenFieldClass);
        registerChild(CHILD_HIDDEN_TIMEZONE,
                (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
                        : hiddenFieldClass);
        registerChild(CHILD_FIRSTNAME_LANG_VALS,
                (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
                        : hiddenFieldClass);
        registerChild(CHILD_LASTNAME_LANG_VALS,
                (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
                        : hiddenFieldClass);
        registerChild(CHILD_FULLNAME_LANG_VALS,
                (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
                        : hiddenFieldClass);
        // creating user service package tiled view
        registerChild(
                CHILD_USER_SERVICE_PACKAGE_TILED_VIEW,
                (userServicePackageTiledViewClass == null) ? (userServicePackageTiledViewClass = classForName("com.sun.comm.da.view.user.UserServicePackageTiledView"))
                        : userServicePackageTiledViewClass);

    }

    // ////////////////////////////////////////////////////////////////////
    // createChild method
    // ////////////////////////////////////////////////////////////////////
    protected View createChild(String name) {
        // Holds the base class's child, if any, so the chain below can test and return it in one
        // step.
        View superChild = null;

        // Names are matched in a fixed order. Page title children are tried before the base class,
        // and the property sheet, table and tiled view after it, so a name the base class returns
        // is never built from the property sheet model.
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (name.equals(CHILD_ALERT)) {
            // The alert starts as type info with no summary; setAlertMessage fills in both later.
            CCAlertInline child = new CCAlertInline(this, name, null);
            child.setValue("info");
            return child;
        } else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            OrganizationMenuView child = new OrganizationMenuView(this, name,
                    true);
            return child;
        } else if (name.equals(CHILD_HIDDEN_UID)
                || name.equals(CHILD_HIDDEN_TIMEZONE)
                || name.equals(CHILD_FIRSTNAME_LANG_VALS)
                || name.equals(CHILD_LASTNAME_LANG_VALS)
                || name.equals(CHILD_FULLNAME_LANG_VALS)) {
            // Hidden fields start empty, and beginDisplay sets them once a user is loaded.
            HiddenField child = new HiddenField(this, name, null);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if ((superChild = super.createChild(name)) != null) {
            return superChild;
        } else if (name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propertySheetModel,
                    name);
            return child;
        } else if (name.equals(CHILD_SERVICE_PACKAGE_TABLE)) {
            // Builds the table from the model stored in the property sheet model, then binds the
            // tiled view child to it. getChild creates that tiled view on first use through this
            // same method.
            CCActionTable child = new CCActionTable(this,
                    (UserServicePackageTableModel) propertySheetModel
                            .getModel(CHILD_SERVICE_PACKAGE_TABLE), name);
            // Get a reference to the tiled view child and set it as the
            // tiled view
            child
                    .setTiledView((ContainerView) getChild(CHILD_USER_SERVICE_PACKAGE_TILED_VIEW));
            return child;
        } else if (name.equals(CHILD_USER_SERVICE_PACKAGE_TILED_VIEW)) {
            // Uses the same table model as the action table, so both read the same rows.
            UserServicePackageTiledView child = new UserServicePackageTiledView(
                    this, (UserServicePackageTableModel) propertySheetModel
                            .getModel(CHILD_SERVICE_PACKAGE_TABLE), name);
            return child;
        } else if (propertySheetModel != null
                && propertySheetModel.isChildSupported(name)) {
            View child = propertySheetModel.createChild(this, name);
            return child;
        } else if (spTableModel != null && spTableModel.isChildSupported(name)) {
            // the service package table's actions
            return spTableModel.createChild(this, name);
        } else {
            // Any other name is logged and rejected with IllegalArgumentException, so every child
            // declared in the XML files must be covered by one of the models above.
            logger.severe("Page: " + getName() + ", Invalid child name ["
                    + name + "]");
            throw new IllegalArgumentException("UserProperties Invalid child name ["
                    + name + "]");
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // clearAllUIFields
    // - clears all field values on the user interface
    //
    // ////////////////////////////////////////////////////////////////////
    public void clearAllUIFields() {
        // Scans the runtime class's own declared fields, reads each FIELD_ constant and nulls the
        // property-sheet field it names. get(this) works because the constants are static, and for
        // static fields the instance argument is ignored.
        try {
            Field[] fld = getClass().getDeclaredFields();
            for (int i = 0; i < fld.length; i++) {
                String fldName = fld[i].getName();
                if (fldName.startsWith("FIELD_")) {
                    String uiFieldName = (String) fld[i].get(this);
                    // Fields stored under literal names, such as MailQuotaValue, MailMsgQuotaValue
                    // and nameLangValue, have no FIELD_ constant and are not cleared here.
                    propertySheetModel.setValue(uiFieldName, null);
                }
            }
        } catch (Exception e) {
            // A reflection failure ends the loop and is only logged, so the fields after it stay
            // uncleared.
            logger.severe("Internal Error!");
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // Create the page title model
    // ////////////////////////////////////////////////////////////////////
    private CCPageTitleModel createPageTitleModel() {
        // The title model reads its layout from the XML descriptor. The values set below are
        // resource keys for the three page buttons.
        CCPageTitleModel model = new CCPageTitleModel(RequestManager
                .getRequestContext().getServletContext(),
                "/jsp/users/userPropertiesPageTitle.xml");
        model.setValue("BackButton","userproperties.backButton");
        model.setValue("SubmitButton","userproperties.submitButton");
        model.setValue("ResetButton","userproperties.resetButton");
        // Shows the page buttons both above and below the content, with no bottom spacer.
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);
        return model;
    }

    // ////////////////////////////////////////////////////////////////////
    // Create the property sheet model
    // ////////////////////////////////////////////////////////////////////
    private DAPropertySheetModel createPropertySheetModel() {
        DAPropertySheetModel model = new DAPropertySheetModel(RequestManager
                .getRequestContext().getServletContext(),
                "/jsp/users/userProperties.xml");

        // Set preferred language option list
        OptionList preferredLanguageOptions = SupportedLocaleList.getInstance()
                .getLocaleOptionList();
        // Preferred language offers the supported locales.
        model.setOptions(FIELD_PREFERREDLANGUAGE, preferredLanguageOptions);
        // Set options for nameLanguage field
        OptionList nameLanguageOptions = SupportedLocaleList.getInstance()
                .getDefaultedLocaleOptionList();
        // nameLangValue picks which language variant of the first, last and display name is
        // edited. updateSingleValAttribute treats the _default choice as the plain attribute with
        // no language tag.
        model.setOptions("nameLangValue", nameLanguageOptions);

        return model;
    }

    // /////////////////////////////////////////////////////////////////////
    // Service package table model setup
    // /////////////////////////////////////////////////////////////////////
    private void initServicePackageTableModel() {
        // Fetches the table model from the request's model manager by class and the name
        // UserPackages. The class is resolved and cached on first use.
        spTableModel = (UserServicePackageTableModel) RequestManager
                .getRequestContext()
                .getModelManager()
                .getModel(
                        (userServicePackageTableModelClass == null) ? (userServicePackageTableModelClass = classForName("com.sun.comm.da.view.user.UserServicePackageTableModel"))
                                : userServicePackageTableModelClass, "UserPackages");
        // Hides the lower action bar and sets the table's row count to 25.
        spTableModel.setShowLowerActions(false);
        spTableModel.setNumRows(25);
        logger.fine("GO - spTable instance: " + spTableModel.toString());
        // Stores the model in the property sheet model, so createChild and the remove handler can
        // fetch it by CHILD_SERVICE_PACKAGE_TABLE.
        propertySheetModel.setModel(CHILD_SERVICE_PACKAGE_TABLE, spTableModel);
    }

    // ////////////////////////////////////////////////////////////////////
    // beginDisplay
    // - sets pageTitle according to FirstName and LastName
    // - displays retrieved user's information
    // - displays or hides Mail Server Detail Settings
    // - displays or hides Calendar Server Detail settings
    // - init service package table
    // ////////////////////////////////////////////////////////////////////
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        logger.fine("Begin display start...");
        String userID = null;
        String userDN = null;
        String orgDN = null;

        // Every display starts with the three core sections shown and both service sections
        // hidden. The mail and calendar sections are turned on below only for users who hold the
        // matching status attribute.
        propertySheetModel.setVisible("userInformation", true);
        propertySheetModel.setVisible("contactInformation", true);
        propertySheetModel.setVisible("accountInformation", true);
        propertySheetModel.setVisible("mailServiceDetails", false);
        propertySheetModel.setVisible("calServiceDetails", false);

        // user uid (could be passed to the page as request
        // attribute or stored in the hidden field on the page)
        userID = (String) RequestManager.getRequest().getAttribute("USER_ID");
        // USER_DN is read only from the request, and it is used only when no uid is found in
        // either place.
        userDN = (String) RequestManager.getRequest().getAttribute("USER_DN");

        if (userID == null || userID.length() == 0) {
            userID = (String) ((HiddenField) getChild(CHILD_HIDDEN_UID))
                    .getValue();
        }

        logger.fine("GO - User id: " + userID);
        logger.fine("GO - User dn: " + userDN);

            // A fresh model and context are built for each display. The operation name chosen
            // below tells the model how to look up the user.
            UserModel userModel = new UserModel();
            UserModelContext userCtx = new UserModelContext();

            // retrieving user's attributes
            if (userID != null && !userID.equals("")) {
                // Lookup by uid is scoped to the organization in the session's
                // CURRENT_ORGANIZATION_DN. When that attribute is absent, the other operation name
                // is used instead.
                userCtx.setUserUID(userID);
                // we need to know the organization the user is in
                HttpSession sess = RequestManager.getSession();
                orgDN = (String) sess
                        .getAttribute("CURRENT_ORGANIZATION_DN");
                logger.fine("VIG:Organization DN: " + orgDN);
                if (orgDN != null) {
                    userCtx.setOrganizationDN(orgDN);
                    userCtx
                            .setOperationName("OPERATION_RETRIEVE_ORG_USER");
                } else {
                    // in case this is an orgless user
                    userCtx
                            .setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
                }
            } else if (userDN != null && !userDN.equals("")) {
                // The DN path is taken only when neither the request nor the hidden field holds a
                // uid.
                userCtx.setUserDN(userDN);
                userCtx
                        .setOperationName("OPERATION_RETRIEVE_USER_BY_DN");
            } else {
                logger.fine("GO DBG no ids. ");
            }

            // Retrieval errors are logged and not rethrown, so the page still renders. The
            // field-filling block below runs only when user is non-null.
            try {
                userModel.retrieve(userCtx);
                user = userModel.getUser();
                logger.fine("UserName: " + user.getName());
            } catch (ModelControlException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            } catch (DAGUIException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }

        if (user != null) {
            // Set value for hidden field containing UID
            ((HiddenField) getChild(CHILD_HIDDEN_UID)).setValue(user.getUId());

            // Dumps every attribute and each of its values at FINE level; it changes no state.
            Vector atab = user.getAttributes();
            String[] dumpVals = null;
            int i, valueIndex;
            logger.fine("GO - User attributes list...");
            for (i = 0; i < atab.size(); i++) {
                logger.fine("GO - Attribute name: ["
                        + ((DAAttribute) atab.get(i)).getName() + "] : ");
                dumpVals = ((DAAttribute) atab.get(i)).getValues();
                for (valueIndex = 0; valueIndex < dumpVals.length; valueIndex++) {
                    logger.fine("GO - Attribute: ["
                            + ((DAAttribute) atab.get(i)).getName()
                            + "] value: " + dumpVals[valueIndex]);
                }
            }

            // Set page title
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            StringBuffer title = new StringBuffer();
            // Created here for the title, and reused further down for the name and postal-address
            // order keys.
            bundle = new CCI18N(RequestManager.getRequest(), "resources");

            // The title is the first name, a space and the last name, followed by the localized
            // suffix. For Ann and Lee it becomes "Ann Lee" plus the message for
            // userproperties.pagetitle. A missing first name drops its trailing space as well.
            if (firstName != null && !firstName.equals("")) {
                title.append(firstName);
                title.append(" ");
            }
            if (lastName != null && !lastName.equals("")) {
                title.append(lastName);
            }
            title.append(bundle.getMessage("userproperties.pagetitle"));
            pageTitleModel.setPageTitleText(title.toString());

            // Set user information attributes
            propertySheetModel.setValue(FIELD_FIRSTNAME, user.getFirstName());
            propertySheetModel.setValue(FIELD_LASTNAME, user.getLastName());
            // Only the first value of the full-name attribute is shown. Language variants go into
            // the hidden fields set below.
            propertySheetModel.setValue(FIELD_DISPLAYNAME, getUserAttrValue(
                    user, DAConstants.FULL_NAME));
            // set first name language versions
            String fnameVals = getLangAttrVals(DAConstants.FIRST_NAME);
            ((HiddenField) getChild(CHILD_FIRSTNAME_LANG_VALS))
                    .setValue(fnameVals);
            // set last name language versions
            String lnameVals = getLangAttrVals(DAConstants.LAST_NAME);
            ((HiddenField) getChild(CHILD_LASTNAME_LANG_VALS))
                    .setValue(lnameVals);
            // set cn language versions
            String cnameVals = getLangAttrVals(DAConstants.FULL_NAME);
            ((HiddenField) getChild(CHILD_FULLNAME_LANG_VALS))
                    .setValue(cnameVals);
            // default is set with attributes without langs
            propertySheetModel.setValue("nameLangValue", "_default");

            logger.fine("***** - login id attr name: " + DAConstants.LOGIN_ID);
            logger
                    .fine("***** - login id attr value: " + user.getLogin());

            propertySheetModel.setValue(FIELD_LOGINID, user.getLogin());

            // Both fields show fifteen stars instead of the password, and submit treats an
            // all-star value as unchanged.
            propertySheetModel.setValue(FIELD_PASSWORD, "***************");
            propertySheetModel.setValue(FIELD_CONFIRMPASSWORD,
                    "***************");
            propertySheetModel.setValue(FIELD_DESCRIPTION, getUserAttrValue(
                    user, "description"));
            propertySheetModel.setValue(FIELD_DEPARTMENT, getUserAttrValue(
                    user, "departmentnumber"));
            propertySheetModel.setValue(FIELD_JOBTITLE, getUserAttrValue(user,
                    "title"));

            // Only a first value of true, in any case, ticks the checkbox. Any other value, or no
            // attribute at all, leaves the field as it was.
            DAAttribute gab = user
                    .getAttribute("psIncludeingab");
            String gabVal = null;
            if (gab != null) {
                gabVal = gab.getFirstValue();

                if (gabVal.equalsIgnoreCase("true")) {
                    propertySheetModel.setValue(FIELD_GLOBALADDRESSBOOK,
                            "true");
                }
            }

            String prefLang = getUserAttrValue(user, "preferredlanguage");
            propertySheetModel.setValue(FIELD_PREFERREDLANGUAGE, prefLang);

            // Set contact information attributes
            propertySheetModel
                    .setValue(FIELD_STREET, getUserAttrValue(user, "street"));
            propertySheetModel.setValue(FIELD_CITY, getUserAttrValue(user, "l"));
            propertySheetModel.setValue(FIELD_POSTALCODE, getUserAttrValue(user,
                    "postalcode"));
            propertySheetModel.setValue(FIELD_POSTALBOXOFFICE,
                    getUserAttrValue(user, "postofficebox"));
            propertySheetModel
                    .setValue(FIELD_STATE, getUserAttrValue(user, "st"));
            propertySheetModel.setValue(FIELD_TELEPHONE, getUserAttrValue(user,
                    "telephonenumber"));
            propertySheetModel.setValue(FIELD_FAX, getUserAttrValue(user,
                    "facsimiletelephonenumber"));

            // This is the model stored by initServicePackageTableModel.
            UserServicePackageTableModel spModel = (UserServicePackageTableModel) propertySheetModel
                    .getModel(CHILD_SERVICE_PACKAGE_TABLE);
            // we need to empty previously stored table state
            CCActionTable at = (CCActionTable) getChild(CHILD_SERVICE_PACKAGE_TABLE);
            // Resetting the stored table state first keeps selections from an earlier request from
            // applying to this user's rows.
            at.resetStateData();

            // Rows are appended for the loaded user's service packages. The remove handler clears
            // the model data afterwards, so the next display rebuilds the rows.
            if (spModel != null) {
                spModel.appendUserServicePackagesRows(user);
            }

            // Set mail service attributes
            if (getUserAttrValue(user, "mailuserstatus") != null) {
                // Submit uses the same mailuserstatus test to decide whether to save the mail
                // attributes.
                propertySheetModel.setVisible("mailServiceDetails", true);
                propertySheetModel.setValue(FIELD_MAILHOST, getUserAttrValue(
                        user, "mailhost"));
                propertySheetModel.setValue(FIELD_EMAIL, getUserAttrValue(user,
                        "mail"));
                propertySheetModel.setValue(FIELD_EMAILALIASES,
                        getUserAttrValues(user, "mailalternateaddress"));

                String aStringValue = getUserAttrValue(user, "mailquota");
                // A missing or empty mailquota is shown as -2. On submit, -2 matches the quota
                // pattern, so saving writes mailquota=-2 even for a user who had no quota stored.
                if (aStringValue == null || aStringValue.length() <= 0) {
                    aStringValue = "-2";
                }
                propertySheetModel.setValue("MailQuotaValue", aStringValue);
                // get mail message Quota
                propertySheetModel.setValue("MailMsgQuotaValue", getUserAttrValue(user, "mailmsgquota"));
                // set mailbox and forward checkboxes
                DAAttribute mailDeliveryAttr = user
                        .getAttribute("maildeliveryoption");
                String[] deliveryVals = null;
                // Each stored delivery value ticks its checkbox: mailbox ticks local inbox and
                // forward ticks forwarding, compared ignoring case. Any other value ticks nothing.
                if (mailDeliveryAttr != null) {
                    deliveryVals = mailDeliveryAttr.getValues();
                    for (i = 0; i < deliveryVals.length; i++) {
                        logger.fine("GO - Delivery: " + deliveryVals[i]);
                        if (deliveryVals[i]
                                .equalsIgnoreCase("mailbox")) {
                            propertySheetModel.setValue(FIELD_LOCALINBOX,
                                    "true");
                        }
                        if (deliveryVals[i]
                                .equalsIgnoreCase("forward")) {
                            propertySheetModel.setValue(FIELD_FORWARDING,
                                    "true");
                        }
                    }
                } else {
                    // in case that no mail delivery value has been specified
                    // set default value - Local Inbox option
                    propertySheetModel.setValue(FIELD_LOCALINBOX, "true");
                }
                // Forwarding addresses are joined one per line, like the aliases, so they split
                // back the same way on submit.
                propertySheetModel.setValue(FIELD_FORWARDINGADDRESS,
                        getUserAttrValues(user, "mailforwardingaddress"));
                propertySheetModel.setValue(FIELD_BILLINGID, getUserAttrValue(
                        user, "inetsubscriberaccountId"));
                propertySheetModel.setValue(FIELD_MAILSTATUS,
                        getUserAttrValue(user, "mailuserstatus"));

            }

            // Set Calendar Server Attributes
            if (getUserAttrValue(user, "icsstatus") != null) {
                // Calendar fields appear only for users with icsstatus, and submit checks the same
                // attribute before saving them.
                propertySheetModel.setVisible("calServiceDetails", true);
                propertySheetModel.setValue(FIELD_CALENDARHOST,
                        getUserAttrValue(user, "icsdwphost"));
                propertySheetModel.setValue(FIELD_CALENDAREMAIL,
                        getUserAttrValue(user, "mail"));
                propertySheetModel.setValue(FIELD_DEFAULTCALENDAR,
                        getUserAttrValue(user, "icscalendar"));

                // Make Default Calendar field read only
                ((CCTextField) getChild(FIELD_DEFAULTCALENDAR))
                        .setDisabled(true);

                propertySheetModel.setValue(FIELD_OWNEDCALENDAR,
                        getUserAttrValues(user, "icscalendarowned"));
                propertySheetModel.setValue(FIELD_SUBSCRIBEDCALENDAR,
                        getUserAttrValues(user, "icssubscribed"));
                // map java time zone value to i18n key
                String tzVal = getUserAttrValue(user, "icstimezone");
                // The stored time zone is turned into its i18n key, and the key is kept in both
                // the hidden field and the visible field. Submit turns the key back through
                // theConfigProps.
                String i18nKey = DAGUIUtils.getI18nTzKey(getRequestContext(),
                        tzVal);
                ((HiddenField) getChild(CHILD_HIDDEN_TIMEZONE))
                        .setValue(i18nKey);
                propertySheetModel.setValue(FIELD_TIMEZONE, i18nKey);
                // When the user also has mail service, the calendar email field is disabled below,
                // because submit then saves mail only from the mail section.
                propertySheetModel.setValue(FIELD_CALENDARSTATUS,
                        getUserAttrValue(user, "icsstatus"));

                // if mail server services are there
                // make Calendar Email field read-only
                if (getUserAttrValue(user, "mailuserstatus") != null) {
                    ((CCTextField) getChild(FIELD_CALENDAREMAIL))
                            .setDisabled(true);
                }
            }
        }

        // The base class display runs after the fields are filled and before the name and address
        // layout is chosen.
        super.beginDisplay(event);

        // Set first name/last name preferred order
        String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;

        // We have to hide all
        for (int i = 0; i < avblTypes.length; i++) {
            // Every layout variant of the postal address, first name and last name properties is
            // hidden first, so only the variant chosen below is shown.
            propertySheetModel.setVisible(avblTypes[i]
                    + "_PostalAddressProperty", false);
            propertySheetModel.setVisible(avblTypes[i]
                    + "_FirstNameProperty", false);
            propertySheetModel.setVisible(avblTypes[i]
                    + "_LastNameProperty", false);
        }

        // Reuses the bundle from the user block, or creates one when no user was loaded.
        if (bundle == null) {
            bundle = new CCI18N(RequestManager.getRequest(), "resources");
        }
        String postalAddrOrder = bundle
                .getMessage("common.postaladdressorder");
        // A null or empty result, or the key text itself, falls back to en. With en, the property
        // en_PostalAddressProperty is the one made visible.
        if (postalAddrOrder == null
                || postalAddrOrder.length() == 0
                || postalAddrOrder.equals("common.postaladdressorder")) {
            postalAddrOrder = "en";
        }

        propertySheetModel.setVisible(postalAddrOrder
                + "_PostalAddressProperty", true);

        // Name order uses the same fallback. With en, en_FirstNameProperty and en_LastNameProperty
        // become visible.
        String nameOrder = bundle.getMessage("common.nameorder");
        if (nameOrder == null || nameOrder.length() == 0
                || nameOrder.equals("common.nameorder")) {
            nameOrder = "en";
        }

        propertySheetModel.setVisible(nameOrder
                + "_FirstNameProperty", true);
        propertySheetModel.setVisible(nameOrder
                + "_LastNameProperty", true);
        logger.fine("Begin display end...");

    }

    // ////////////////////////////////////////////////////////////////////
    // getUserAttrValue()
    // getUserAttrValues()
    // - method for getting the value of the attribute
    // of DAUser class instance
    // ////////////////////////////////////////////////////////////////////
    private String getUserAttrValue(DAUser usr, String attrName) {
        // Looks up the attribute on the page's user field, so that field must hold the user being
        // shown or saved. Returns the attribute's first value, or null when the user has no such
        // attribute.
        DAAttribute attr = null;
        String attrValue = null;

        attr = user.getAttribute(attrName);
        logger.fine("GO - Getting attribute: " + attrName);
        if (attr != null) {
            // Only the first value is returned, so a multi-valued attribute yields just one value
            // here.
            attrValue = attr.getFirstValue();
        }
        logger.fine("GO - getUserAttrValue() - " + attrName
                + ": " + attrValue);
        return attrValue;
    }

    /**
     * Method for getting all multiple attributes' values and return them as
     * String containing all values separated by the display separator
     * 
     * @param usr -
     *            DAUser
     * @param attrName -
     *            Attribute name
     * @return String with multiple values separated by DISPLAY_VALUES_SEPARATOR
     */
    private String getUserAttrValues(DAUser usr, String attrName) {
        // Returns an empty string, not null, when the attribute is missing or has no values.
        // Values a, b and c come back as a, newline, b, newline, c.
        DAAttribute attr = null;
        StringBuffer sb = new StringBuffer();
        String[] values = null;

        // Like getUserAttrValue, this reads the page's user field.
        attr = user.getAttribute(attrName);
        logger.fine("GO - Getting values of attribute: " + attrName);
        if (attr != null) {
            values = attr.getValues();
            if (values != null && values.length > 0) {
                // get first value
                sb.append(values[0]);
                // get the rest and separate them with display separator
                for (int i = 1; i < values.length; i++) {
                    sb.append(DISPLAY_VALUES_SEPARATOR);
                    sb.append(values[i]);
                }
            }
        }
        return sb.toString();
    }

    // ////////////////////////////////////////////////////////////////////
    // addValueToMultiValAttr()
    // - method for adding ONE value to multiple value attribute
    // ////////////////////////////////////////////////////////////////////
    private void addValueToMultiValAttr(DAUser user, String attrName,
            String fieldName) {
        // Replaces the attribute's values with the single field value unless its first value
        // already equals it, then adds the attribute to the given user.
        DAAttribute attr = null;
        String newVal = null;

        newVal = (String) propertySheetModel.getValue(fieldName);
        attr = user.getAttribute(attrName);
        if (attr != null) {
            // check new value to avoid adding the same value twice
            if ((attr.getValues()[0]).equals(newVal)) {
                logger.fine(attrName + " is not modified...");
            } else {
                // Replacing with a one-element array drops any other values the attribute held.
                attr.setValues(new String[] { newVal });
            }
        } else {
            // With no existing attribute, a new one is created that holds just the field value.
            attr = new DAAttribute(attrName, newVal);
        }
        // Runs in both cases, so the user receives the attribute object whether it changed or not.
        user.addAttribute(attr);
    }
    
    /**
     * Checks if given string represents name attribute
     * @param attrName attribute name
     * @return true if the attibute represents name attribute, false otherwise
     */
    private boolean isNameAttribute(String attrName){
        // Compares ignoring case against the first, last and full name constants. Only these
        // attributes get a language tag added in updateSingleValAttribute.
        return attrName.equalsIgnoreCase(DAConstants.FIRST_NAME) 
                || attrName.equalsIgnoreCase(DAConstants.LAST_NAME) 
                || attrName.equalsIgnoreCase(DAConstants.FULL_NAME);
    }

    // ///////////////////////////////////////////////////////////////////////
    // updateSingleValAttribute()
    // - method for changing and deleting values of attribute
    // ///////////////////////////////////////////////////////////////////////
    private void updateSingleValAttribute(DAUser user, String attrName,
            String fieldName) {
        DAAttribute attr = null;
        String newVal = null;
        int aInt = -2;

        // Reads the field value first. Every path below uses it to decide whether to set, remove
        // or leave the attribute.
        newVal = (String) propertySheetModel.getValue(fieldName);

        // deal with timezone
        if (fieldName != null && fieldName.equalsIgnoreCase(FIELD_TIMEZONE)
                && newVal != null) {
            // The time zone field holds an i18n key, and this maps it back through theConfigProps.
            // A key missing from the properties yields null, and the code below then removes
            // icstimezone.
            newVal = theConfigProps.getProperty(newVal);
        }

        // For a name attribute, a chosen language other than _default tags the name. With fr_CA
        // selected, the first name is saved under the first-name constant followed by ;lang-fr-CA.
        if (isNameAttribute(attrName)){
            String lang = (String) propertySheetModel.getValue("nameLangValue");
            if (lang != null && !lang.equals("_default"))
                // reconstruct proper jndi attribute name if necessarry
                attrName = attrName + ";lang-" + lang.replace('_', '-');
        }
            
        // A quota attribute is left untouched when its field value is null. An empty string still
        // reaches the removal path below.
        if (attrName.equalsIgnoreCase("mailmsgquota") || 
            attrName.equalsIgnoreCase("mailquota")) {
            if (newVal == null) {
                return;
            }
            if (attrName.equalsIgnoreCase("mailquota")) {
                if (newVal != null && newVal.length() != 0) {
                    // matches needs the whole value to fit the pattern. 500, -1, 10M and 2g pass.
                    // 10 MB and 1.5G fail, raise INVALID_MAILQUOTA and leave the attribute
                    // unchanged, and that alert also blocks the update in submit.
                    if (!newVal.matches("\\-?\\d+[kmgKMG]?$")) {
                        setAlertMessage(INVALID_MAILQUOTA, "error");
                        return;
                    }
                }
            }
        }

        // The lookup uses the name that may now carry a language tag, so each language variant is
        // compared and written separately.
        attr = user.getAttribute(attrName);
        // check if new value is null or empty string
        if (newVal != null && !newVal.equals("")) {
            // set new value if there is no attribute or
            // if we have attribute, new and old values are different
            if (attr == null || attr.getValues().length != 1
                    || !attr.getFirstValue().equals(newVal)) {
                // Written only when the attribute is absent, holds other than one value, or its
                // single value differs, so an unchanged field causes no write.
                user.setAttributeValues(attrName, newVal);
            }
        } else {
            // A null or empty field removes an existing attribute. With no existing attribute,
            // nothing happens.
            if (attr != null) {
                // we have attribute with some value
                // but without new value so we have to remove
                // this attribute
                user.removeAttribute(attrName);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // updateMultiValAttribute()
    // - special case for multivalue attribute
    // - all values are set again if they differ from the stored ones
    // ///////////////////////////////////////////////////////////////////////
    private void updateMultiValAttribute(DAUser user, String attrName,
            String fieldName) {

        // Splits the field text into values and compares them with the stored ones. On any
        // difference it writes the whole new list, in the order the values appear in the field.
        String newVal = null;
        ArrayList newVals = null;
        StringTokenizer st = null;
        logger.entering("[PL] { UserPropertiesViewBean", "updateMultiValAttribute()");

        // Get new values from the field
        newVal = (String) propertySheetModel.getValue(fieldName);
        if (newVal != null && !newVal.equals("")) {
            // We have non-empty string retrieved from the field
            // so we have to break it into separate values
            // using the valid separators
            st = new StringTokenizer(newVal, VALUES_SEPARATOR);
            newVals = new ArrayList();

            // Iterate through string tokens
            while (st.hasMoreTokens()) {
                newVals.add(st.nextToken().trim());
            }
        }

        DAAttribute existingAttr = user
                .getAttribute(attrName);
        
        // An empty list covers a null field, an empty field, and text made only of separators. In
        // each case the attribute is removed if present.
        if (newVals == null || newVals.size() == 0){
            if (existingAttr != null) {
                logger.finer("[PL] removing attribute: " + attrName);
                user.removeAttribute(attrName);
            }
            return;
        }
            
        // With no stored attribute, all tokens are written as given.
        if (existingAttr == null) {
            logger.finer("[PL] adding all values to attribute: " + attrName);
            user.setAttributeValues(attrName, (String[]) newVals
                    .toArray(new String[0]));
            return;
        } else {
            // check to see if the two sets of values are different
            String[] values = existingAttr.getValues();
            // rem collects stored values missing from the new list, compared with exact case. add
            // collects new values that match no stored value, compared ignoring case.
            int oldCount = values.length;
            int newCount = newVals.size();
            int i, j;
            ArrayList add = new ArrayList();
            ArrayList rem = new ArrayList();
            for (i = 0; i < oldCount; i++){
                if (!newVals.contains(values[i])){
                    logger.finer("[PL] removing value: " + values[i]);
                    rem.add(values[i]);
                }
            }
            // The inner loop leaves j equal to oldCount only when no stored value matched.
            for (i = 0; i < newCount; i++){
                for (j = 0; j < oldCount; j++){
                    if (((String)newVals.get(i)).equalsIgnoreCase(values[j]))
                        break;
                }
                if (j == oldCount){
                    logger.finer("[PL] adding value: " + newVals.get(i));
                    add.add(newVals.get(i));
                }
            }
            // Stored [a@x, b@x] with text "a@x c@x" gives rem [b@x] and add [c@x], so the
            // attribute becomes [a@x, c@x]. Stored [A@x] with text a@x gives rem [A@x], so the new
            // case is written. Reordering alone changes nothing.
            if (rem.size() != 0 || add.size() != 0){
                user.setAttributeValues(attrName, (String[])newVals.toArray(new String[0]));
            }
        }
        logger.exiting("[PL] } UserPropertiesViewBean",
                "updateMultiValAttribute()");
    }

    /**
     * Builds one locale=value pair for each entry of the defaulted locale list, joined by
     * semicolons, for the hidden language fields. The first locale is taken with next() without a
     * hasNext check, so the list must not be empty.
     */
    private String getLangAttrVals(String attrName) {
        String langVals = null;
        Iterator langList = SupportedLocaleList.getInstance()
                .getDefaultedLocaleList();
        // Put default value first
        // Set value tag
        String curLang = (String) langList.next();
        // Each locale is tried first as written and then with underscores turned into hyphens. For
        // fr_CA, attr;lang-fr_CA is tried and then attr;lang-fr-CA.
        String langAttr = attrName + ";lang-" + curLang;
        String val = getUserAttrValue(user, langAttr);
        if (val == null) {
            // For the _default entry, a missing tagged value falls back to the untagged attribute,
            // so plain values appear as the default language.
            if (curLang.equals("_default"))
                // There has been no default set for this attr
                val = getUserAttrValue(user, attrName);
            else {
                langAttr = attrName + ";lang-"
                        + curLang.replace('_', '-');
                val = getUserAttrValue(user, langAttr);
            }
            // An absent value becomes an empty string, so every locale still gets a pair.
            if (val == null)
                // There was no value specified for this attr
                val = "";
        }
        // Locales _default and fr_CA with values Ann and Anne give _default=Ann;fr_CA=Anne. With
        // no French value, the result is _default=Ann;fr_CA=.
        langVals = curLang + "=" + val;
        // Add other langs to values
        while (langList.hasNext()) {
            // Each remaining locale repeats the same lookups and fallbacks, and its pair is added
            // after a semicolon.
            curLang = (String) langList.next();
            langAttr = attrName + ";lang-" + curLang;
            val = getUserAttrValue(user, langAttr);
            if (val == null) {
                if (curLang.equals("_default"))
                    // There has been no default set for this attr
                    val = getUserAttrValue(user, attrName);
                else {
                    langAttr = attrName + ";lang-"
                            + curLang.replace('_', '-');
                    val = getUserAttrValue(user, langAttr);
                }
                if (val == null)
                    // There was no value specified for this attr
                    val = "";
            }
            langVals = langVals + ";" + curLang + "=" + val;
        }
        return langVals;
    }

    /**
     * Sets the attribute to the single given value with no comparison against the stored one.
     * Submit uses it for the password.
     */
    private void changeAttribute(DAUser user, String attrName, String value) {
        user.setAttributeValues(attrName, value);
    }

    // ////////////////////////////////////////////////////////////////////
    // handleXXXXRequest methods
    // ////////////////////////////////////////////////////////////////////
    public void handleBackButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        ViewBean targetView = null;
        // Resolves and caches the user list page class, then forwards there without saving
        // anything.
        targetView = getViewBean((userListViewBeanClass == null) ? (userListViewBeanClass = classForName("com.sun.comm.da.view.UserListViewBean"))
                : userListViewBeanClass);
        targetView.forwardTo(getRequestContext());
    }

    // ////////////////////////////////////////////////////////////////////
    // Method for saving user's attributes
    // ////////////////////////////////////////////////////////////////////
    public void handleSubmitButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        logger.fine("Save start...");
        boolean goOn = true;
        // The success alert is set first, and any later failure overwrites it. SAVE_SUCCESS does
        // not touch okToUpdate, so only later error alerts can stop the write.
        setAlertMessage(SAVE_SUCCESS, "info");

        HttpSession sess = RequestManager.getSession();
        // The organization is read from the session again, so the save targets the organization
        // selected at the time of the save.
        String orgDN = (String) sess
                .getAttribute("CURRENT_ORGANIZATION_DN");
        logger.fine("Save - Organization DN: " + orgDN);

        // The uid comes only from the hidden field set by beginDisplay. When it is null or empty,
        // nothing is saved and the page is simply redisplayed.
        String userID = (String) ((HiddenField) getChild(CHILD_HIDDEN_UID))
                .getValue();
        logger.fine("FirstNameValue: "
                + propertySheetModel.getValue(FIELD_FIRSTNAME));

        if (userID != null && !userID.equals("")) {
            UserModel userModel = new UserModel();
            UserModelContext userCtx = new UserModelContext();
            // The user is fetched fresh from the directory, so the edits are compared against
            // current data and untouched attributes keep their stored values.
            userCtx.setUserUID(userID);
            if (orgDN != null) {
                userCtx.setOrganizationDN(orgDN);
                userCtx
                        .setOperationName("OPERATION_RETRIEVE_ORG_USER");
            } else {
                // orgless user
                userCtx
                        .setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
            }
            // A failed retrieval sets SAVE_FAILED, which also clears okToUpdate. Saving continues
            // only if user ends up non-null.
            try {
                logger.fine("Save - Retrieveing user [" + userID + "]");
                userModel.retrieve(userCtx);
                user = userModel.getUser();
                logger.fine("Save - retrieved UserName: "
                        + user.getName());
            } catch (ModelControlException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                this.setAlertMessage(SAVE_FAILED, "info");
            } catch (DAGUIException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                this.setAlertMessage(SAVE_FAILED, "info");
            }

            if (user != null) {
                /*
                 * get the password and confirmation password from the page fields;
                 * if the password field is blank or only filled with stars, we take
                 * it that the password is not being changed
                 */

               
                String passwd = ((String) propertySheetModel
                        .getValue(FIELD_PASSWORD));

                String confirmedPasswd = ((String) propertySheetModel
                        .getValue(FIELD_CONFIRMPASSWORD));
                // An empty field or a field of stars skips the change. abc123 with a matching
                // confirmation is set. abc123 with a different confirmation, or a value containing
                // a non-ASCII character, raises RETYPE_PASSWORD.
                if (passwd != null && !passwd.equals("")
                        && !isOnlyStars(passwd)) {

                    // Password is entered and resemble changing, password and
                    // confirmpassword must match and must contain ASCII
                    // characters only
                    if (isAscii(passwd) && passwd.equals(confirmedPasswd)) {
                        changeAttribute(user, DAConstants.PASSWORD, passwd);
                    } else {
                        // goOn set to false skips every attribute update and the directory write
                        // below, and this alert also clears okToUpdate.
                        setAlertMessage(RETYPE_PASSWORD, "error");
                        goOn = false;
                    }
                }

                if (goOn) {
                    // Each call compares one field with the fetched user and sets, removes or
                    // leaves that attribute. For the three name attributes, the language selector
                    // decides which variant is written.
                    updateSingleValAttribute(user, DAConstants.FIRST_NAME,
                            FIELD_FIRSTNAME);
                    updateSingleValAttribute(user, DAConstants.LAST_NAME,
                            FIELD_LASTNAME);
                    updateSingleValAttribute(user, DAConstants.FULL_NAME,
                            FIELD_DISPLAYNAME);
                    updateSingleValAttribute(user, DAConstants.LOGIN_ID, FIELD_LOGINID);
                    updateSingleValAttribute(user, "description", FIELD_DESCRIPTION);
                    updateSingleValAttribute(user, "departmentnumber",
                            FIELD_DEPARTMENT);
                    updateSingleValAttribute(user, "title", FIELD_JOBTITLE);

                    // The checkbox value is written as it is, and an empty or null value removes
                    // psIncludeingab.
                    updateSingleValAttribute(user,
                            "psIncludeingab",
                            FIELD_GLOBALADDRESSBOOK);

                    updateSingleValAttribute(user, "preferredlanguage",
                            FIELD_PREFERREDLANGUAGE);

                    // Save contact info attributes
                    updateSingleValAttribute(user, "street", FIELD_STREET);
                    updateSingleValAttribute(user, "l", FIELD_CITY);
                    updateSingleValAttribute(user, "postalcode",
                            FIELD_POSTALCODE);
                    updateSingleValAttribute(user, "postofficebox",
                            FIELD_POSTALBOXOFFICE);
                    updateSingleValAttribute(user, "st", FIELD_STATE);
                    updateSingleValAttribute(user, "telephonenumber",
                            FIELD_TELEPHONE);
                    updateSingleValAttribute(user,
                            "facsimiletelephonenumber", FIELD_FAX);

                    // Save mail info attributes
                    if (getUserAttrValue(user, "mailuserstatus") != null) {
                        // Mail attributes are saved only when the fetched user already has
                        // mailuserstatus, the same test that shows the section.
                        updateSingleValAttribute(user, "mailhost",
                                FIELD_MAILHOST);
                        updateSingleValAttribute(user, "mail", FIELD_EMAIL);
                        // Invalid quota text raises INVALID_MAILQUOTA and skips only this
                        // attribute here. The alert then stops the update at the end.
                        updateSingleValAttribute(user,
                                "mailquota", "MailQuotaValue");
                        updateSingleValAttribute(user,
                                "mailmsgquota",
                                "MailMsgQuotaValue");
                        // Aliases are saved through the tokenizing compare, so the one-per-line
                        // display comes back unchanged when nothing was edited.
                        updateMultiValAttribute(user,
                                "mailalternateaddress",
                                FIELD_EMAILALIASES);
                        // set mail delivery option according to the
                        // selected option - can be local inbox
                        // and/or forwarding (in the last case we
                        // have to eliminate forwarding address if any)
                        String[] values = null;
                        // Only a checkbox value equal to true, ignoring case, counts as ticked in
                        // the comparisons below.
                        String mailbox = (String) propertySheetModel
                                .getValue(FIELD_LOCALINBOX);
                        String forward = (String) propertySheetModel
                                .getValue(FIELD_FORWARDING);
                        logger.fine("GO - Save delivery mailbox: "
                                + mailbox);
                        logger.fine("GO - Save delivery forward: "
                                + forward);
                        // Save forward address only if forwarding is selected
                        String[] fwdValues = user
                                .getAttributeValues("mailforwardingaddress");
                        // Raw forwarding text, used to judge whether an unticked forward should
                        // remove the stored addresses.
                        String newVals = (String) propertySheetModel
                                .getValue(FIELD_FORWARDINGADDRESS);
                        
                        // With forwarding ticked, blank or whitespace-only text raises
                        // EMPTY_FORWARD_ADDR. The attribute is still updated on the user object,
                        // but the alert clears okToUpdate, so no write happens.
                        if (forward.equalsIgnoreCase("true")){
                           if(!validateMultiValueString(newVals)) {
                                setAlertMessage(EMPTY_FORWARD_ADDR, "error");
                                goOn = false;
                            }
                            updateMultiValAttribute(
                                user,
                                "mailforwardingaddress",
                                FIELD_FORWARDINGADDRESS);
                        } else if ((newVals == null || newVals.length() == 0)
                                && (fwdValues != null && fwdValues.length > 0)) {
                            // With forwarding unticked, stored addresses are removed only when the
                            // field is also empty. A non-empty field leaves them as stored.
                            user.removeAttribute("mailforwardingaddress");
                        }
                        
                        // The stored delivery options are reconciled with the two checkboxes. The
                        // code adds or removes only "mailbox" and "forward". Any other stored
                        // option is kept. The branches cover exactly one or exactly two stored
                        // values, and no stored value with forwarding ticked; any other count is
                        // only logged.
                        values = user
                                .getAttributeValues("maildeliveryoption");
                        if (values == null || values.length != 2) {
                            if (values == null) {
                                // With no stored value, only a ticked forward writes anything,
                                // either [mailbox, forward] or [forward]. With forward unticked,
                                // the attribute stays absent.
                                if (forward.equalsIgnoreCase("true")) {
                                    user.setAttributeValues("maildeliveryoption",
                                            mailbox.equalsIgnoreCase("true")
                                                    ? new String[] { "mailbox", "forward" }
                                                    : new String[] { "forward" });
                                }
                            } else if (values.length != 1) {
                                logger
                                        .finer("[PL] maildelivery: more than 3 opts were set???");
                            } else { // (values.length == 1)
                                // With one stored value, both checks read the same snapshot
                                // values[0]. Stored [forward] with both boxes ticked adds mailbox,
                                // giving forward and mailbox.
                                if (mailbox.equalsIgnoreCase("true")) {
                                    if (!values[0]
                                            .equalsIgnoreCase("mailbox")) {
                                        logger
                                                .finer("[PL] maildelivery: 1 was set, now adding mailbox");
                                        user
                                                .addValuesToAttribute(
                                                        "maildeliveryoption",
                                                        new String[] { "mailbox" });
                                    }
                                } else {
                                    if (values[0]
                                            .equalsIgnoreCase("mailbox")) {
                                        logger
                                                .finer("[PL] maildelivery: 1 was set, now removing mailbox");
                                        user
                                                .removeValuesFromAttribute(
                                                        "maildeliveryoption",
                                                        new String[] { "mailbox" });
                                    }
                                }
                                // Stored [mailbox] with only forward ticked removes mailbox in the
                                // check above and adds forward here.
                                if (forward.equalsIgnoreCase("true")) {
                                    if (!values[0]
                                            .equalsIgnoreCase("forward")) {
                                        logger
                                                .finer("[PL] maildelivery: 1 was set, now adding forward");
                                        user
                                                .addValuesToAttribute(
                                                        "maildeliveryoption",
                                                        new String[] { "forward" });
                                    }
                                } else {
                                    if (values[0]
                                            .equalsIgnoreCase("forward")) {
                                        logger
                                                .finer("[PL] maildelivery: 1 was set, now removing forward");
                                        user
                                                .removeValuesFromAttribute(
                                                        "maildeliveryoption",
                                                        new String[] { "forward" });
                                    }
                                }
                            }
                        } else { // (values.length == 2)
                            // With two stored values, each option is added when neither entry
                            // matches it and removed when either entry does. Stored [mailbox,
                            // forward] with only local inbox ticked removes forward.
                            if (mailbox.equalsIgnoreCase("true")) {
                                if (!values[0]
                                        .equalsIgnoreCase("mailbox")
                                        && !values[1]
                                                .equalsIgnoreCase("mailbox")) {
                                    logger
                                            .finer("[PL] maildelivery: 2 were set, now adding mailbox (???)");
                                    user
                                            .addValuesToAttribute(
                                                    "maildeliveryoption",
                                                    new String[] { "mailbox" });
                                }
                            } else {
                                if (values[0]
                                        .equalsIgnoreCase("mailbox")
                                        || values[1]
                                                .equalsIgnoreCase("mailbox")) {
                                    logger
                                            .finer("[PL] maildelivery: 2 were set, now removing mailbox");
                                    user
                                            .removeValuesFromAttribute(
                                                    "maildeliveryoption",
                                                    new String[] { "mailbox" });
                                }
                            }
                            if (forward.equalsIgnoreCase("true")) {
                                if (!values[0]
                                        .equalsIgnoreCase("forward")
                                        && !values[1]
                                                .equalsIgnoreCase("forward")) {
                                    logger
                                            .finer("[PL] maildelivery: 2 were set, now adding forward");
                                    user
                                            .addValuesToAttribute(
                                                    "maildeliveryoption",
                                                    new String[] { "forward" });
                                }
                            } else {
                                if (values[0]
                                        .equalsIgnoreCase("forward")
                                        || values[1]
                                                .equalsIgnoreCase("forward")) {
                                    logger
                                            .finer("[PL] maildelivery: 2 were set, now removing forward");
                                    user
                                            .removeValuesFromAttribute(
                                                    "maildeliveryoption",
                                                    new String[] { "forward" });
                                }
                            }
                        }

                        updateSingleValAttribute(user,
                                "inetsubscriberaccountId",
                                FIELD_BILLINGID);
                        logger
                                .fine("Status value: "
                                        + propertySheetModel
                                                .getValue(FIELD_MAILSTATUS));
                        // mailuserstatus is written last. The calendar block below reads it again
                        // from the user object as changed here, so clearing the status makes that
                        // block save the calendar email.
                        updateSingleValAttribute(user,
                                "mailuserstatus",
                                FIELD_MAILSTATUS);
                    }

                    // save Calendar Server attributes
                    if (getUserAttrValue(user, "icsstatus") != null) {
                        // Calendar attributes are saved only when the fetched user has icsstatus.
                        updateSingleValAttribute(user,
                                "icsdwphost",
                                FIELD_CALENDARHOST);
                        // The calendar email is written to mail only for users without mail
                        // service. This matches the field being disabled in beginDisplay when both
                        // services exist.
                        if (getUserAttrValue(user, "mailuserstatus") == null) {
                            updateSingleValAttribute(user, "mail",
                                    FIELD_CALENDAREMAIL);
                        }
                        // default, owned and subscribed calendars are
                        // not saved
                        updateSingleValAttribute(user,
                                "icstimezone",
                                FIELD_TIMEZONE);
                        updateSingleValAttribute(user,
                                "icsstatus",
                                FIELD_CALENDARSTATUS);
                    }

                    // update user in directory
                    userCtx = new UserModelContext();
                    // A new context carries the edited user for the update. The operation again
                    // depends on whether the session has a current organization.
                    userCtx.setUserForUpdate(user);
                    if (orgDN != null) {
                        userCtx.setOrganizationDN(orgDN);
                        userCtx
                                .setOperationName("OPERATION_UPDATE_USER");
                    } else {
                        // Orgless user
                        userCtx
                                .setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_USER");
                    }

                    try {
                        logger.fine("Save - updating user [" + userID + "]");
                        // Skipped once any error alert has been raised during the save, such as a
                        // retype, quota or forwarding error.
                        if (okToUpdate) {
                            userModel.update(userCtx);
                        }

                    } catch (ModelControlException e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                        this.setAlertMessage(SAVE_FAILED, "error");
                        goOn = false;
                    } catch (DAGUIException e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                        // Here we have to check what specific error we got so
                        // we can show to the user appropriate error message
                        int error = userModel.getErrorCode();
                        // The model's error code picks a specific message for known failures.
                        // ERR_UNKNOWN and any other code show SAVE_FAILED.
                        switch (error) {
                        case UserModel.ERR_UNKNOWN:
                            this.setAlertMessage(SAVE_FAILED,
                                    "error");
                            break;

                        case UserModel.ERR_MAIL_ALREADY_USED:
                            this.setAlertMessage("userproperties.emailalreadyused",
                                    "error");
                            break;
                            
                        case UserModel.ERR_INACTIVE_DOMAIN_MAIL_SERVICE:
                            this.setAlertMessage("userproperties.domainmailserviceinactive", 
                                    "error");
                            break;

                        case UserModel.ERR_BAD_EMAIL_ALIAS:
                            this.setAlertMessage("userproperties.emailaliasusesnonalloweddomain",
                                    "error");
                            break;

                        case UserModel.ERR_PASSWORD_NON_ASCII:
                            this.setAlertMessage("userproperties.passwordisnonascii",
                                    "error");
                            break;

                        default:
                            this.setAlertMessage(SAVE_FAILED,
                                    "error");
                            break;                        
                        }                        
                        goOn = false;
                    }
                }
            } else {
                // Just in case that user is null
                this.setAlertMessage(SAVE_FAILED, "error");
            }
        }

        // Save back userID to the request so it could be retrieved
        // when the page is displayed again
        RequestManager.getRequest().setAttribute("USER_ID", userID);
        logger.fine("Save end...");
        // Redisplays this page, where beginDisplay fetches the user again, so the fields show what
        // the directory now holds.
        forwardTo();
    }

    // ////////////////////////////////////////////////////////////////////
    // Method for resetting user's properties
    // - clears old attributes and sets new values to the fields
    // ////////////////////////////////////////////////////////////////////
    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        // initialize properties
        String userID = (String) ((HiddenField) getChild(CHILD_HIDDEN_UID))
                .getValue();

        // Nulls every FIELD_ field. The redisplay then refills the fields from the directory
        // through beginDisplay, and no changes are written.
        clearAllUIFields();
        // Set back user id
        RequestManager.getRequest().setAttribute("USER_ID", userID);
        forwardTo();
    }

    // ////////////////////////////////////////////////////////////////////
    // private function for character validations
    // ////////////////////////////////////////////////////////////////////

    private boolean isAscii(String value) {
        // getBytes uses the platform default charset. In UTF-8, any non-ASCII character encodes to
        // bytes of 0x80 or above, which are negative as Java bytes, so a single such byte rejects
        // the value.
        byte b_arr[] = value.getBytes();

        for (int i = 0; i < b_arr.length; i++) {
            if (b_arr[i] < 0)
                return false;
        }
        return true;
    }

    /**
     * True only for a non-empty string made entirely of asterisks. *** gives true, while **a, the
     * empty string and null give false.
     */
    private boolean isOnlyStars(String value) {
        char star = '*';
        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                if (star != value.charAt(i))
                    return false;
            }
            return true;
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////////////
    // getRole method
    // ////////////////////////////////////////////////////////////////////
    private DARole getRole(String selectedRole) {

        // Maps the three role name strings to an admin role, and any other string returns null. A
        // DAException raises SET_ROLE_FAILED and also returns null.
        DARole newRole = null;
        DABusinessOrganization org = null;
        try {

            if (selectedRole
                    .equals("cn=Provider Admin Role")) {
                logger.fine("GO - getting spa role...");
                newRole = DAPrincipal.getPrincipal()
                        .getProviderOrganization().getAdminRole();
            } else if (selectedRole
                    .equals("cn=Top-level Admin Role")) {
                newRole = DAPrincipal.getPrincipal().getDAConnection()
                        .getBusinessOrganization("").getAdminRole();
            } else if (selectedRole
                    .equals("cn=Organization Admin Role")) {
                logger.fine("GO - getting oua role...");
                DABusinessOrganization[] orgs;
                HttpSession sess = RequestManager.getSession();
                String orgDN = (String) sess
                        .getAttribute("CURRENT_ORGANIZATION_DN");
                logger.fine("GO - Business org dn: " + orgDN);
                if (orgDN == null) {
                    // orgDN could be null in case user is orgless
                    // in this case operation should be done on
                    // DALogin organization
                    org = (DABusinessOrganization) DAPrincipal.getPrincipal()
                            .getDAConnection().getLoginOrganization();
                } else {
                    // we need to retrieve instance of DABusinessOrganization
                    // so we can use getAdminRole method
                    orgs = DAPrincipal.getPrincipal().getDAConnection()
                            .getBusinessOrganization();
                    // Looks through all business organizations for one whose DN equals the session
                    // DN exactly, case included.
                    if (orgs != null && orgs.length > 0) {
                        for (int j = 0; j < orgs.length; j++) {
                            if (orgs[j].getDN().equals(orgDN)) {
                                org = orgs[j];
                                break;
                            }
                        }
                    }
                    if (org == null) {
                        // should never happen but just in case
                        org = (DABusinessOrganization) DAPrincipal
                                .getPrincipal().getDAConnection()
                                .getLoginOrganization();
                    }
                }
                newRole = org.getAdminRole();
            }

        } catch (DAException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            this.setAlertMessage(SET_ROLE_FAILED, "error");
        }
        return newRole;
    }

    /**
     * Method for removing selected user's service packages
     * 
     * @param event
     */
    public void handleRemoveButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        // Preset to success, and overwritten by any failure or by the no-selection notice.
        setAlertMessage(REMOVE_SP_SUCCESS, "info");

        HttpSession sess = RequestManager.getSession();
        String orgDN = (String) sess
                .getAttribute("CURRENT_ORGANIZATION_DN");
        logger.fine("GO - Remove sp's - Organization DN: " + orgDN);

        // Uid and organization are handled as in submit, and the user is fetched again before any
        // package is removed.
        String userID = (String) ((HiddenField) getChild(CHILD_HIDDEN_UID))
                .getValue();
        logger.fine("GO - FirstNameValue: "
                + propertySheetModel.getValue(FIELD_FIRSTNAME));

        if (userID != null && !userID.equals("")) {
            UserModel userModel = new UserModel();
            UserModelContext userCtx = new UserModelContext();
            userCtx.setUserUID(userID);
            if (orgDN != null) {
                userCtx.setOrganizationDN(orgDN);
                userCtx
                        .setOperationName("OPERATION_RETRIEVE_ORG_USER");
            } else {
                userCtx
                        .setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
            }

            try {
                logger.fine("GO - Remove sp's - Retrieveing user [" + userID
                        + "]");
                userModel.retrieve(userCtx);
                user = userModel.getUser();
                logger.fine("GO - Remove sp's - retrieved UserName: "
                        + user.getName());
            } catch (ModelControlException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                this.setAlertMessage(REMOVE_SP_FAILED, "error");
            } catch (DAGUIException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                this.setAlertMessage(REMOVE_SP_FAILED, "error");
            }

            if (user != null) {
                Integer[] selectedRows = null;
                String[] spNames = null;
                ArrayList spNamesArray = null;
                String spName = null;

                // These null checks only log. The guard below decides whether the removal runs.
                if (propertySheetModel == null) {
                    logger.fine("GO - property sheet model is null...");
                }
                
                CCActionTable at = (CCActionTable) getChild(CHILD_SERVICE_PACKAGE_TABLE);
                if (at == null) {
                    logger.fine("GO - action table is null...");
                }
                
                UserServicePackageTableModel model = (UserServicePackageTableModel) propertySheetModel
                        .getModel(CHILD_SERVICE_PACKAGE_TABLE);
                if (model == null) {
                    logger.fine("GO - model is null...");
                }
                if (at != null && model != null) {
                    // Note - we need here restore state data as we are on the
                    // second step
                    // and state information is lost (we need to restore it
                    // before we can work with action table model)
                    at.restoreStateData();
                    // Selected row indexes are read only after the state has been restored from
                    // the submitted table.
                    selectedRows = model.getSelectedRows();
                    logger.fine("GO - selected rows numb: "
                            + selectedRows.length);
                    
                    if (selectedRows.length > 0) {
                        spNamesArray = new ArrayList();
                        for (int i = 0; i < selectedRows.length; i++) {
                            // Moving the row index makes getValue return that row's SPName, so the
                            // selected package names are collected in selection order.
                            model.setRowIndex(selectedRows[i]);
                            spName = (String) model
                                    .getValue("SPName");
                            logger.fine("GO - adding [" + spName
                                    + "] service package to remove tab...");

                            logger.fine("GO - adding [" + spName
                                    + "] service package to remove tab...");
                            spNamesArray.add(spName);
                        }
                        // convert collection to array
                        spNames = (String[]) spNamesArray.toArray(new String[0]);
                        try {
                            logger.fine("GO - ammoutn of service packages to be reoved: "
                                    + spNames.length);
                            // Packages are removed on the user object, and the user is then
                            // written back using the same organization-based choice of operation.
                            // Any exception shows REMOVE_SP_FAILED. okToUpdate is not consulted
                            // here.
                            user.removeServicePackages(spNames);
                            // update user model
                            userCtx = new UserModelContext();
                            userCtx.setUserForUpdate(user);
                            if (orgDN != null) {
                                userCtx.setOrganizationDN(orgDN);
                                userCtx
                                        .setOperationName("OPERATION_UPDATE_USER");
                            } else {
                                userCtx
                                        .setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_USER");
                            }
                            userModel.update(userCtx);
                            logger.fine("GO - sp's removed...!!!");
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, e.getMessage(), e);
                            this.setAlertMessage(REMOVE_SP_FAILED,
                                    "error");
                        }
                    } else {
                        logger.fine("GO - no sp's selected");
                        // An empty selection is reported as info, and no update is made.
                        this.setAlertMessage(REMOVE_SP_NOTSELECTED,
                                "info");
                    }
                    // clear table data and state
                    model.clearTableModelData();
                    // Together with the model data cleared just above, this runs whether or not
                    // anything was removed, so beginDisplay rebuilds the rows from the user on
                    // redisplay.
                    at.resetStateData();                    
                } else {
                    logger.fine("GO - action table or its model is null...");
                    this.setAlertMessage(REMOVE_SP_FAILED, "error");
                } 
            }            
        } else {
            // No uid means there is nothing to act on, and this is reported as a failure.
            this.setAlertMessage(REMOVE_SP_FAILED, "error");
        }

        RequestManager.getRequest().setAttribute("USER_ID", userID);
        // Forwards with the event's request context. The USER_ID set above makes beginDisplay
        // reload this user.
        forwardTo(event.getRequestContext());
    }

    // ////////////////////////////////////////////////////////////////////
    // alert messages
    // ////////////////////////////////////////////////////////////////////
    public void setAlertMessage(String summary, String alertType) {
        logger.entering("UserPropertiesViewBean", "setAlertMessage()");
        // The page has one alert, so the last call wins. summary is a resource key, and alertType
        // is a type such as info or error.
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
        // summary must be non-null here. Every summary other than SAVE_SUCCESS clears okToUpdate,
        // including info summaries such as REMOVE_SP_SUCCESS.
        if (!summary.equals(SAVE_SUCCESS)) {
            okToUpdate = false;
        }
        logger.exiting("UserPropertiesViewBean", "setAlertMessage()");
    }
        
    /**
     * Returns false for null or empty text, and also for text made only of whitespace, because
     * split drops trailing empty strings and returns an empty array. "a b" or a single address
     * returns true.
     */
    protected boolean validateMultiValueString(String theMultiValueString){
        
        String[] aValuesArray = null;
        
        if(theMultiValueString == null || theMultiValueString.length() == 0){
            return false;
        }
        
        aValuesArray = theMultiValueString.split("\\s");//this split string based on whitespace
        if(aValuesArray != null && aValuesArray.length != 0){
            return true;
        }else{
            return false;
        }
        
    }
    
    // ////////////////////////////////////////////////////////////////////
    // Cached class lookups
    // ////////////////////////////////////////////////////////////////////

    static Class pageTitleClass;

    /**
     * Class caches filled on first use by the conditional expressions above and shared by all
     * instances.
     */
    static Class propertySheetClass;

    static Class organizationMenuViewClass;

    static Class hiddenFieldClass;

    static Class userServicePackageTiledViewClass;

    static Class userServicePackageTableModelClass;

    static Class userListViewBeanClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the lookups can
     * sit inside expressions without try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
