/*
 * Renders the fourth new-user wizard step, which proposes login ID and e-mail values built from
 * the name values in the model and validates the login and password fields when the step is saved.
 * beginDisplay derives LoginIDValue and EmailValue from FirstNameValue and LastNameValue, shows
 * only the page4 section and checks the delivery boxes from stored wizard values. saveStep reads
 * the values back through WizardPageModel.getWizardValue. The default model must therefore be a
 * WizardPageModel, even though it is held as a CCPropertySheetModel.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewUserPage4ViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage4";
    public static final String CHILD_PROPSHEET = "propSheet4";
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    
    private static java.util.logging.Logger logger = 
	    com.sun.comm.da.common.util.DALogger.getLogger("da.organizations");
    
    public NewUserPage4ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    public NewUserPage4ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // Held as CCPropertySheetModel here; beginDisplay and saveStep cast it again to
        // WizardPageModel, which fails for any other model type.
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    /** Creates a given child view.
     *
     * This method forwards child creation to the factory of the default model
     * if any, otherwise it throws IllegalArgumentException.
     *
     *  @param name child's name
     *  @return created view
     *  @throws IllegalArgumentException if the child's name doesn't match
     *          with any existing child view name
     */
    
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            logger.severe("Page: " +getName() +
            ", Invalid child name [" + name  + "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
            "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        super.beginDisplay(event);
        
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        
        // Builds the default login ID as first name, underscore, last name, so First and Last give
        // First_Last; a missing name appears as the text null through string concatenation.
        txt = propSheetModel.getValue("FirstNameValue")+"_";
        txt = txt+propSheetModel.getValue("LastNameValue");
        
        // The flag is true only when the localized message reads true, ignoring case, and a null
        // message gives false. When it is true, the maildomain value is looked up as a message key
        // and appended, giving First_Last_ followed by that message.
        boolean includeMailDomain = new Boolean(i18n.getMessage("newuser.wizard.defaultloginid.includemaildomain")).booleanValue();
        if (includeMailDomain) {
            txt = txt + "_" + i18n.getMessage((String)propSheetModel.getValue("MaildomainValue"));
        }
        // This runs on every display, so any LoginIDValue already in the model is replaced by the
        // derived one.
        propSheetModel.setValue("LoginIDValue", txt);
        
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", true);
        propSheetModel.setVisible("summary", false);
        
        // EmailValue is derived the same way as First.Last, with no domain part.
        propSheetModel.setValue("EmailValue", propSheetModel.getValue("FirstNameValue")+"."+propSheetModel.getValue("LastNameValue"));
        
        String s = (String) ((WizardPageModel)propSheetModel).getWizardValue("deliveryFwd");
        // A null "deliveryFwd" or "deliveryMbox" wizard value leaves its box unchecked.
        if ("true".equals(s))
            ((CCCheckBox) getChild("ForwardingValue")).setChecked(true);
        
        s = (String) ((WizardPageModel)propSheetModel).getWizardValue("deliveryMbox");
        if ("true".equals(s))
            ((CCCheckBox) getChild("LocalInboxValue")).setChecked(true);
        
    }
    
    public String getPageletUrl() {
        return "/jsp/users/newUserPage4.jsp";
    }
    
    // PageSave
    public java.lang.String saveStep() {
        String value = null;
        int aTestThis = 2;
        // Checks run in a fixed order and the first failure's key is returned: the login ID must
        // be present and non-empty and contain no space, then the password, then the confirmation,
        // then the two must match.
        value = (String) ((WizardPageModel)propSheetModel).getWizardValue("LoginIDValue");
        if (value == null) {
            return "newuser.wizard.page4.reqinputerror";
        } else {
            if (value.length() == 0)
                return "newuser.wizard.page4.reqinputerror";
        }    
        
        // Login IDs must not contain spaces.
        if ( value.indexOf(' ') != -1 ){
            // Only the plain space character is searched for, so a tab in the ID passes this
            // check.
            return("newuser.wizard.page4.spacesnotallowed");
        }
        
        value = (String) ((WizardPageModel)propSheetModel).getWizardValue("PasswordValue");
        if (value == null) {
            return "newuser.wizard.page4.reqinputerror";
        } else {
            if (value.length() == 0)
                return "newuser.wizard.page4.reqinputerror";
        }
        
        value = (String) ((WizardPageModel)propSheetModel).getWizardValue("ConfirmPasswordValue");
        if (value == null) {
            return "newuser.wizard.page4.reqinputerror";
        } else {
            if (value.length() == 0)
                return "newuser.wizard.page4.reqinputerror";
        }
        
        // Here value holds the confirmation, which is compared with a fresh read of PasswordValue;
        // for example, secret1 against secret2 returns the passworderror key.
        if (!value.equals((String) ((WizardPageModel)propSheetModel).getWizardValue("PasswordValue"))) {
            return "newuser.wizard.page4.passworderror";
        }
        
        return null;
    }
}
