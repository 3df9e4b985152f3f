package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewUserPage4ViewBean extends SecuredViewBeanBase
    implements CCWizardPage, PageSave {
    /**
     * Page name for this ViewBean
     */
    public static final String PAGE_NAME = "WizardPage4";

    /**
     * Child names for ViewBean Components
     */

    public static final String CHILD_PROPSHEET = "propSheet4";
    
    /**
     * PropertySheetModel object used by JATO framework
     */
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Jump links stay off for this wizard page's property sheet.
     */
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Constructs a WizardPageViewBean
     * @param parent, the parent view
     * @param model, the model that is displayed on the view
     */

    public NewUserPage4ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewUserPage4ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model must be a CCPropertySheetModel; saveStep further casts it to WizardPageModel.
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }
    
    /**
     * Registers the children of this CCPageViewBean
     */

    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
        // The sheet model registers its own fields as children of this page, which createChild
        // then builds through the model.
        propSheetModel.registerChildren(this);
    }
    
    /**
     * Creates the child view of this CCPageViewBean
     * @param name, the child name to be created
     * @return the view object created
     */
    // override the generated createChild() method
    protected View createChild(String name) {

        if (name.equals(CHILD_PROPSHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        }

        // Names the model does not support are logged and rejected.
        if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        }
        else {
            logger.severe("Page: " + getName() + 
                ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }   
    /**
     * Overrides the CCPageViewBase.beginDisplay method. Fills in a default
     * login id and makes this page the visible one.
     * @param event, the DisplayEvent object
     */

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        // construct a default login id and populate it
        txt = propSheetModel.getValue("FirstNameValue") + "_";
        txt += propSheetModel.getValue("LastNameValue");
        // Only the message text "true", in any case, turns on the mail domain suffix; anything
        // else leaves it off.
        boolean includeMailDomain =
            new Boolean(i18n.getMessage("newuser.wizard.defaultloginid.includemaildomain")).booleanValue();
        if (includeMailDomain) {
            // The mail domain value is used as a message key, so the suffix is its resolved text,
            // e.g. "Ann_Lee_" followed by that text.
            txt += "_" + i18n.getMessage((String)propSheetModel.getValue("MaildomainValue"));
        }
        // This runs on every display, so a login id typed earlier is replaced by the generated
        // one.
        propSheetModel.setValue("LoginIDValue", txt);

        /**
         * Set this page to be visible
         */
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", true);
        propSheetModel.setVisible("summary", false);
    }

    /**
     * Implements the CCWizardPage.getPageletUrl method. Returns the
     * JSP page that is going to be displayed into the frame of the wizard.
     * @return, the JSP page name
     */

    public String getPageletUrl() {
        return "/jsp/users/newUserPage4.jsp";
    }

    /**
     * Returns a message key for the first failed check, or null when the step is valid.
     */
    public String saveStep() {
        String value = null;
        int aTestThis = 2;
        /**
         * Validate the data
         */
        value = (String)((WizardPageModel)propSheetModel).getWizardValue("LoginIDValue");
        if (value == null) {
           return "newuser.wizard.page4.reqinputerror";
        }
        if (value.length() == 0) {
            return "newuser.wizard.page4.reqinputerror";
        }
        // Only the space character is refused; other whitespace passes.
        if (value.indexOf(' ') != -1) {
            return "newuser.wizard.page4.spacesnotallowed";
        }
        value = (String)((WizardPageModel)propSheetModel).getWizardValue("PasswordValue");
        if (value == null) {
           return "newuser.wizard.page4.reqinputerror";
        }
        if (value.length() == 0) {
            return "newuser.wizard.page4.reqinputerror";
        }
        value = (String)((WizardPageModel)propSheetModel).getWizardValue("ConfirmPasswordValue");
        if (value == null) {
           return "newuser.wizard.page4.reqinputerror";
        }
        if (value.length() == 0) {
            return "newuser.wizard.page4.reqinputerror";
        }
        // The confirmation must match the password exactly, case included.
        if (!value.equals((String)((WizardPageModel)propSheetModel).getWizardValue("PasswordValue"))) {
            return "newuser.wizard.page4.passworderror";
        }
        return null;
    }
}
