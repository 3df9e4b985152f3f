/*
 * First step of the new-user wizard, collecting first, last and display names into the shared
 * wizard model. Construction registers the property sheet and the model's own children, and
 * createChild builds them on demand. It throws IllegalArgumentException for names that neither
 * this page nor the model knows. Each display shows only the model's page1 section. saveStep
 * returns null when all three names are present and non-empty, and otherwise the page1
 * required-input key.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewUserPage1ViewBean 
extends SecuredViewBeanBase implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET1 = "propSheet1";
    /**
     * Cast from the constructor's model; saveStep further needs it to be a WizardPageModel.
     */
    private CCPropertySheetModel propSheetModel= null;
    /**
     * Stays false, so jump links are hidden on the property sheet.
     */
    private boolean showLinks= false;
    private static Logger logger =
        DALogger.getLogger("da.organizations");

    public NewUserPage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewUserPage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel= (CCPropertySheetModel) model;
        // Must follow the propSheetModel assignment because registration delegates to that model.
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name)
    {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child= new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && 
            propSheetModel.isChildSupported(name)) 
        {
            // Any field the model says it supports is created by the model itself, with this page
            // as parent.
            View child = propSheetModel.createChild(this, name);
            return child;
        }
        else {
            // Logged before throwing so the page name is recorded alongside the rejected child
            // name.
            logger.severe(
                "Page: "+getName()+", Invalid child name ["+name+"]");
            throw new IllegalArgumentException(
                "Invalid child name ["+name+"]");
        }
    }


    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        super.beginDisplay(event);
        // Every page resets all six visibility flags because the model is shared across the wizard
        // steps.
        propSheetModel.setVisible("page1", true);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);
    }

    public String getPageletUrl()
    {
        return "/jsp/users/newUserPage1.jsp";
    }

    /**
     *  Validate input 
     */
    public String saveStep()
    {
        // Null and empty values return the same key, and checking stops at the first failing
        // field: an empty LastNameValue returns before DisplayNameValue is read.
        String value= null;
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("FirstNameValue");
        if(value == null) {
            return "newuser.wizard.page1.reqinputerror";
        }
        if(value.length()== 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("LastNameValue");
        if(value==null) {
            return "newuser.wizard.page1.reqinputerror";
        }
        if(value.length()== 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        value = (String) ((WizardPageModel)propSheetModel).
            getWizardValue("DisplayNameValue");
        if(value==null) {
            return "newuser.wizard.page1.reqinputerror";
        }
        if(value.length()== 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        return null;
    }
    
}
