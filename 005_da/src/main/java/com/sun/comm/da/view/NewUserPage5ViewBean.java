/*
 * Final data-entry step of the new-user wizard: it proposes a login ID and checks the login ID and
 * password fields. Each display builds the suggested ID from the first and last names and the mail
 * domain held in the shared property-sheet model. It then shows only that model's page5 section.
 * The wizard calls saveStep when leaving the page; it returns null to let the step pass, or a
 * resource key naming the first failed check. The model passed in must be a CCPropertySheetModel
 * to construct the page and also a WizardPageModel for saveStep, or the casts throw
 * ClassCastException.
 */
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

public class NewUserPage5ViewBean 
extends SecuredViewBeanBase implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage5";
    public static final String CHILD_PROPSHEET = "propSheet5";
    /**
     * Shared wizard model, set once in the constructor; it backs the property sheet and every
     * other child it supports.
     */
    private CCPropertySheetModel propSheetModel= null;
    /**
     * Never changed from false, so the property sheet is always built without jump links.
     */
    private boolean showLinks= false;
    private static Logger logger =
        DALogger.getLogger("da.organizations");

    public NewUserPage5ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewUserPage5ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel= (CCPropertySheetModel) model;
        // Runs after propSheetModel is assigned, because registration asks that model to register
        // its own fields.
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name)
    {
        // A null name fails here with NullPointerException; unknown non-null names are logged and
        // rejected below.
        if (name.equals(CHILD_PROPSHEET)) {
            CCPropertySheet child= new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && 
            propSheetModel.isChildSupported(name)) 
        {
            View child = propSheetModel.createChild(this, name);
            return child;
        }
        else {
            logger.severe(
                "Page: "+getName()+", Invalid child name ["+name+"]");
            throw new IllegalArgumentException(
                "Invalid child name ["+name+"]");
        }
    }


    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        super.beginDisplay(event);

        // Construct suggested loginid
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        // Concatenation turns a missing name into the text "null": FirstNameValue "Ann" with no
        // last name gives "Ann_null_" followed by the domain message.
        txt=propSheetModel.getValue("FirstNameValue")+"_";
        txt+=propSheetModel.getValue("LastNameValue")+"_";
        txt+=i18n.getMessage((String)propSheetModel.
            getValue("MaildomainValue"));
        // Overwrites LoginIDValue on every display, so the suggestion replaces whatever the field
        // held before the page was shown.
        propSheetModel.setValue("LoginIDValue",txt);

        // All pages share one model, so each display must hide the other sections as well as show
        // its own.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", true);
        propSheetModel.setVisible("summary", false);

    }

    public String getPageletUrl()
    {
        return "/jsp/users/newUserPage5.jsp";
    }

    /**
     *  Validate input 
     */
    public String saveStep()
    {
        String value = null;
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("LoginIDValue");
        // Fields are checked in the order login ID, password, confirmation; the first missing
        // (null) or empty one decides the key returned.
        if (value == null) {
            return "newuser.wizard.page1.reqinputerror";
        }
        if(value.length()== 0) {
            return "newuser.wizard.page5.reqinputerror";
        }
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("PasswordValue");
        if (value == null) {
            return "newuser.wizard.page1.reqinputerror";
        }
        if (value.length()== 0) {
            return "newuser.wizard.page5.reqinputerror";
        }
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("ConfirmPasswordValue");
        if (value==null) 
            return "newuser.wizard.page1.reqinputerror";
        if(value.length()== 0) 
            return "newuser.wizard.page5.reqinputerror";
        
        // check if passwords match
        String password = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("PasswordValue");
        // The comparison is exact and case-sensitive: "Secret" against "secret" returns the
        // password error key.
        if (value.equals(password) == false)
            return "newuser.wizard.page5.passworderror";

        return null;
    }
}
