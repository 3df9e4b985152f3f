/*
 * Drives the final step of the new-user wizard, in two phases that share one CCPropertySheetModel
 * cast from the default model. When the page is displayed, beginDisplay copies values entered on
 * earlier pages into matching "...SummaryValue" keys, hides rows whose source text is null or
 * empty, and shows the address and name layouts for the request locale. When the wizard finishes,
 * saveStep reads those summary keys and RoleDN back into a new UserModel and inserts the user.
 * saveStep therefore relies on beginDisplay having already run against the same model. saveStep
 * returns null on success, after storing a message in the HTTP session, and otherwise returns an
 * error string.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * ********************************************************************************
 *
 * This class contains GUI definition and action methods for the New User
 * summary Page
 *
 * ********************************************************************************
 */
public class NewUserSummaryPageViewBean
        extends SecuredViewBeanBase
        implements CCWizardPage, PageSave {

    /*
     * Wizard page name constant
     */
    public static final String PAGE_NAME = "WizardPageSum";
    /*
     * Child name constants
     */
    public static final String CHILD_PROPSHEET1 = "propSheetSum";
    /*
     * Model Object for this page
     */
    private com.sun.web.ui.model.CCPropertySheetModel propSheetModel = null;
    /**
     * Passed to the property sheet's jump-link setting in createChild; nothing shown here changes
     * it from false.
     */
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.users");

    /**
     * Delegates to the three-argument constructor with PAGE_NAME as the view name.
     */
    public NewUserSummaryPageViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);

    }

    public NewUserSummaryPageViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[PL] NewUserSummaryPageViewBean constructor called");
        setDefaultModel(model);
        getRequestContext().getModelManager();
        // The model must be a CCPropertySheetModel or this cast throws ClassCastException; the
        // field has to be assigned before registerChildren, which dereferences it.
        propSheetModel = (CCPropertySheetModel) model;

        // Runs last, because registering the model's children needs propSheetModel to be set.
        registerChildren();
    }

    /**
     * Registers the property sheet itself plus every field child the model defines, so createChild
     * can later be asked for any of these names.
     */
    protected void registerChildren() {
        // About property sheet definition
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);

        // Register all children from CCPropertySheetModel
        propSheetModel.registerChildren(this);
    }

    /**
     * Resolves names in a fixed order: the sheet name first, then any field name the model
     * supports; any other name throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child =
                    new CCPropertySheet(this, propSheetModel, name);
            // Applies the showLinks flag, which stays false, so the sheet renders without jump
            // links.
            child.setShowJumpLinks(showLinks);
            return child;
        } else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name ["
                    + name
                    + "]");
        }
    }

    /**
     * beginDisplay Page event handler
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // The superclass display handling runs before the model's visibility flags are changed.
        super.beginDisplay(event);
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String msg;
        String txt = null;

        // Hides all five page sections unconditionally; only the summary section and the
        // per-service summaries chosen below are switched back on.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);


        // get services/personalities selected
        String svcNames = (String) propSheetModel.getValue("SEL_SERVICE_NAMES");
        // For example, "A,B" makes "aSummary" and "bSummary" visible; spaces around commas are
        // kept, so "A, B" yields " bSummary" for the second entry.
        if (svcNames != null && svcNames.length() > 0) {
            String[] sName = svcNames.split(",");
            for (int i = 0; i < sName.length; i++) {
                String svcSummaryPageName = sName[i].toLowerCase() + "Summary";
                propSheetModel.setVisible(svcSummaryPageName, true);
            }
        }
        propSheetModel.setVisible("summary", true);

        // First Name
        propSheetModel.setValue("FirstNameSummaryValue",
                propSheetModel.getValue("FirstNameValue"));

        // Last Name
        propSheetModel.setValue("LastNameSummaryValue",
                propSheetModel.getValue("LastNameValue"));

        // Display Name
        propSheetModel.setValue("DisplayNameSummaryValue",
                propSheetModel.getValue("DisplayNameValue"));

        // Login ID
        propSheetModel.setValue("LoginIDSummaryValue",
                propSheetModel.getValue("LoginIDValue"));

        // A null or empty value hides its summary row, but the value is still copied, so saveStep
        // reads the same text back; the fields below follow this rule.
        txt = (String) propSheetModel.getValue("DescriptionValue");
        if (txt == null) {
            propSheetModel.setVisible("DescriptionSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("DescriptionSummaryProperty", false);
        }
        propSheetModel.setValue("DescriptionSummaryValue", txt);

        // Department
        txt = (String) propSheetModel.getValue("DepartmentValue");
        if (txt == null) {
            propSheetModel.setVisible("DepartmentSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("DepartmentSummaryProperty", false);
        }
        propSheetModel.setValue("DepartmentSummaryValue", txt);

        // Role
        OptionList roleOptions = (OptionList) propSheetModel.getValue("options");
        // Throws NullPointerException if no "options" list is in the model; the selected role
        // value is turned into its display label for the summary.
        String roleName = roleOptions.getValueLabel((String)
                propSheetModel.getValue("RoleValue"));

        // Only the label is shown, while the raw RoleValue is kept under RoleDN, and saveStep
        // sends that raw value as the user's role.
        propSheetModel.setValue("RoleSummaryValue", roleName);
        
        // Role DN
        propSheetModel.setValue("RoleDN", propSheetModel.getValue("RoleValue"));

        txt = (String) propSheetModel.getValue("JobTitleValue");
        if (txt == null) {
            propSheetModel.setVisible("JobTitleSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("JobTitleSummaryProperty", false);
        }
        propSheetModel.setValue("JobTitleSummaryValue", txt);

        // Preferred Language
        msg = "locale."
                + (String) propSheetModel.getValue("PreferredLanguageValue");
        // The key is "locale." plus the stored language code; a null code yields the key
        // "locale.null" through string concatenation.
        txt = i18n.getMessage(msg);
        propSheetModel.setValue("PreferredLanguageSummaryValue", txt);
        
        // address
        String avblTypes[] = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        // Hides every address and name layout variant first, so that only the single variant
        // chosen from the locale below is ever visible.
        for (int i =0; i < avblTypes.length; i++){
            propSheetModel.setVisible(avblTypes[i] + "_PostalAddressSummaryProperty", false);
            propSheetModel.setVisible(avblTypes[i] + "_FirstNameSummaryProperty", false);
            propSheetModel.setVisible(avblTypes[i] + "_LastNameSummaryProperty", false);
        }
        
        String postalAddrOrder = i18n.getMessage("common.postaladdressorder"); 
        // A null or empty result, or the key text itself coming back from the lookup, falls back
        // to "en".
        if ((postalAddrOrder == null) || (postalAddrOrder.length() == 0) ||
            (postalAddrOrder.equals("common.postaladdressorder"))) {
            postalAddrOrder = "en";
        }
        
        // For example, an order of "en" shows "en_PostalAddressSummaryProperty" and leaves every
        // other type hidden.
        propSheetModel.setVisible(postalAddrOrder + "_PostalAddressSummaryProperty", true);
        
        // name order
        String nameOrder = i18n.getMessage("common.nameorder");
        if ((nameOrder == null) || (nameOrder.length() == 0) ||
            (nameOrder.equals("common.nameorder"))){
            nameOrder = "en";
        }
        // Name order uses the same fallback as the address order, and the first and last name rows
        // always follow the same variant.
        propSheetModel.setVisible(nameOrder + "_FirstNameSummaryProperty", true);
        propSheetModel.setVisible(nameOrder + "_LastNameSummaryProperty", true);
        
        // Street
        txt = (String) propSheetModel.getValue("StreetValue");
        // Street, city, postal code, box office, state, zip and telephone all use the
        // null-or-empty hiding rule described above.
        if (txt == null) {
            propSheetModel.setVisible("StreetSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("StreetSummaryProperty", false);
        }

        propSheetModel.setValue("StreetSummaryValue", txt);


        // City
        txt = (String) propSheetModel.getValue("CityValue");
        if (txt == null) {
            propSheetModel.setVisible("CitySummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("CitySummaryProperty", false);
        }
        propSheetModel.setValue("CitySummaryValue", txt);

        // Postal Code
        txt = (String) propSheetModel.getValue("PostalCodeValue");
        if (txt == null) {
            propSheetModel.setVisible("PostalCodeSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("PostalCodeSummaryProperty", false);
        }

        propSheetModel.setValue("PostalCodeSummaryValue", txt);

        
        // Postal Box Office
        txt = (String) propSheetModel.getValue("PostalBoxOfficeValue");
        if (txt == null) {
            propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
        }

        propSheetModel.setValue("PostalBoxOfficeSummaryValue", txt);


        // State
        txt = (String) propSheetModel.getValue("StateValue");
        if (txt == null) {
            propSheetModel.setVisible("StateSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("StateSummaryProperty", false);
        }

        propSheetModel.setValue("StateSummaryValue", txt);


        // Zip
        txt = (String) propSheetModel.getValue("ZipValue");
        if (txt == null) {
            propSheetModel.setVisible("ZipSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("ZipSummaryProperty", false);
        }

        propSheetModel.setValue("ZipSummaryValue", txt);


        // Telephone
        txt = (String) propSheetModel.getValue("TelephoneValue");
        if (txt == null) {
            propSheetModel.setVisible("TelephoneSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("TelephoneSummaryProperty", false);
        }
        propSheetModel.setValue("TelephoneSummaryValue", txt);

        // Fax
        txt = (String) propSheetModel.getValue("FaxValue");
        if (txt == null) {
            propSheetModel.setVisible("FaxSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("FaxSummaryProperty", false);
        }
        // Fax follows the same rule. The service package summary after it shows only element 0 of
        // selected_packages, which must be a non-empty String array or a runtime exception is
        // thrown.
        propSheetModel.setValue("FaxSummaryValue", txt);

        //  Service Package
        propSheetModel.setValue("ServicePackageSummaryValue",
                ((String[]) propSheetModel.getValue("selected_packages"))[0]);                

    }

    /**
     * getPageletUrl This pageLet Url
     */
    public String getPageletUrl() {
        // Path of the JSP that renders this wizard page's content.
        return "/jsp/users/newUserSummary.jsp";
    }

    /**
     * Forwards the attribute maps collected on service sub-pages: for page names "p1,p2" it reads
     * "p1.attrmap" and "p2.attrmap" and adds each to the UserModel under its page name.
     */
    private void setSubPageData(UserModel userModel) {

        // get service those attributes are provisiond in sub pages
        String svcPageNames = (String) propSheetModel.getValue("SEL_SERVICE_PAGE_NAMES");
        // With no sub-pages selected, neither the page-name list nor any map is set on the
        // UserModel.
        if (svcPageNames == null || svcPageNames.length() == 0) {
            return;
        }
        String[] pgName = svcPageNames.split(",");

        // The full comma-separated list is stored as well, alongside each page's map.
        userModel.setValue("SEL_SERVICE_PAGE_NAMES", svcPageNames);

        // get attrmap for each page
        Map avMap;
        for (int i = 0; i < pgName.length; i++) {
            avMap = (Map) propSheetModel.getValue(pgName[i] + ".attrmap");
            userModel.addSubPageData(pgName[i], avMap);
        }
    }

    /**
     * Returns null on success; any non-null return is an error string.
     */
    public String saveStep() {
        String txt = null;
        // A fresh UserModel is built on every call, so nothing from an earlier failed attempt
        // carries over.
        UserModel userModel = new UserModel();

        // First Name
        userModel.setValue(
                "FirstName",
                propSheetModel.getValue("FirstNameSummaryValue"));

        // Last Name
        userModel.setValue(
                "LastName",
                propSheetModel.getValue("LastNameSummaryValue"));

        // Display Name
        userModel.setValue(
                "DisplayName",
                propSheetModel.getValue("DisplayNameSummaryValue"));

        // Login ID
        userModel.setValue(
                "LoginID",
                propSheetModel.getValue("LoginIDSummaryValue"));

        // Password
        userModel.setValue(
                "Password",
                propSheetModel.getValue("PasswordValue"));

        // Description
        userModel.setValue(
                "Description",
                propSheetModel.getValue("DescriptionSummaryValue"));


        // Department
        userModel.setValue(
                "Department",
                propSheetModel.getValue("DepartmentSummaryValue"));


        //  Role
        userModel.setValue(
                "Role",
                propSheetModel.getValue("RoleDN"));


        //  Job Title
        userModel.setValue(
                "JobTitle",
                propSheetModel.getValue("JobTitleSummaryValue"));


        // Preferred Language
        userModel.setValue(
                "PreferredLanguage",
                propSheetModel.getValue("PreferredLanguageValue"));


        // Street
        userModel.setValue(
                "Street",
                propSheetModel.getValue("StreetSummaryValue"));


        // City
        userModel.setValue(
                "City",
                propSheetModel.getValue("CitySummaryValue"));


        // Postal Code
        userModel.setValue(
                "PostalCode",
                propSheetModel.getValue("PostalCodeSummaryValue"));

        // Postal Box Office
        userModel.setValue(
                "PostalBoxOffice",
                propSheetModel.getValue("PostalBoxOfficeSummaryValue"));

        // State
        userModel.setValue(
                "State",
                propSheetModel.getValue("StateSummaryValue"));


        // Zip
        userModel.setValue(
                "Zip",
                propSheetModel.getValue("ZipValue"));


        // Telephone
        userModel.setValue(
                "Telephone",
                propSheetModel.getValue("TelephoneSummaryValue"));


        // Fax
        userModel.setValue(
                "Fax",
                propSheetModel.getValue("FaxSummaryValue"));

        // Service Package
        userModel.setValue(
                "ServicePackages",
                propSheetModel.getValue("selected_packages"));

        // set subpage data
        setSubPageData(userModel);

        // The organization check runs only after all fields have been copied, so a missing
        // organization still leaves the UserModel built but never inserted.
        logger.finer("[PL] new user wizard finish: calling UserModel.insert(); org="
                + (String) propSheetModel.getValue("organization_name"));
        if (propSheetModel.getValue("organization_name") == null) {
            logger.severe("[PL] create user: organization name is null!!! exiting...");
            // Unlike the failures below, this returns literal text rather than a resource key.
            return "couldn't get organization name";
        }

        // set UserModelContext
        UserModelContext umCtx = new UserModelContext();
        umCtx.setOrganizationName(
                (String) propSheetModel.getValue("organization_name"));

        // Missing "mailselected" means a non-mail user; otherwise only a case-insensitive "true"
        // turns it on.
        String mailSelObj = (String) propSheetModel.getValue("mailselected");
        boolean mailSel = false; // by default non mail user
        if (mailSelObj != null) {
            mailSel = (new Boolean(mailSelObj)).booleanValue();
        }

        try {
            // finally call user model to insert user
            userModel.insert(umCtx, mailSel);
        } catch (Exception e) {
            logger.severe("[PL] create user exception: " + e.getMessage());
            logger.severe(e.getStackTrace().toString());
            // The error code is read from the UserModel after the failed insert and mapped to a
            // resource key; any code not listed maps to the generic "newuser.wizard.finish.error".
            int error = userModel.getErrorCode();
            switch (error) {
                case UserModel.ERR_UNKNOWN:
                    return "newuser.wizard.finish.error.unknown";
                case UserModel.ERR_NOT_PERMITTED:
                    return "newuser.wizard.finish.error.notpermitted";
                case UserModel.ERR_USER_ALREADY_EXISTS:
                    return "newuser.wizard.finish.error.userexists";
                case UserModel.ERR_ORG_NOT_FOUND:
                    return "newuser.wizard.finish.error.orgnotfound";
                case UserModel.ERR_SET_ROLE:
                    return "newuser.wizard.finish.error.setrole";
                case UserModel.ERR_GET_ADMIN_ROLE:
                    return "newuser.wizard.finish.error.getadminrole";
                case UserModel.ERR_EXCEEDS_ALLOWED_USER_COUNT:
                    return "newuser.wizard.finish.error.usermax";
                case UserModel.ERR_SPCOUNT_MAX:
                    return "newuser.wizard.finish.error.spmax";
                case UserModel.ERR_MAIL_ALREADY_USED:
                    return "newuser.wizard.finish.error.mailused";
                case UserModel.ERR_MAIL_MALFORMED:
                    return "newuser.wizard.finish.error.mailinvalid";
                case UserModel.ERR_INACTIVE_DOMAIN_MAIL_SERVICE:
                    return "newuser.wizard.finish.error.inactivemailservice";
                case UserModel.ERR_BAD_EMAIL_ALIAS:
                    return "newuser.wizard.finish.error.bademailalias";
                default:
                    return "newuser.wizard.finish.error";
            }   
        }
                
        // now display a success message on listuserspage
        logger.info("[PL] create user completed");
        // The success text is built only after a successful insert; for display name "A B" and
        // login "ab" it becomes the message, a space, then "A B(ab)".
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String msg = i18n.getMessage("newuser.wizard.finish.success");
        String param = msg + " " + (String) userModel.getValue("DisplayName") + "("
                        + (String) userModel.getValue("LoginID") + ")";

        // add the message to session
        HttpSession sess = RequestManager.getSession();
        // Any page that shows this message must read the attribute under exactly this name,
        // spelled as here.
        sess.setAttribute("wizardSucessMesg", param);

        // Null tells the caller the save succeeded and the message is waiting in the session.
        return null;
    }
}
