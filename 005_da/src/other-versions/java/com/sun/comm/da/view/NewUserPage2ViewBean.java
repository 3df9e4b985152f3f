/*
 * Second step of the new-user wizard, a property-sheet page with no validation. It builds its
 * children from the shared wizard model like the other steps, and on display it shows only the
 * model's page2 section. saveStep always returns null, so the wizard never stops on this page.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewUserPage2ViewBean 
extends SecuredViewBeanBase implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage2";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    /**
     * The model is cast once in the three-argument constructor; a model of another type throws
     * ClassCastException there.
     */
    private CCPropertySheetModel propSheetModel= null;
    private boolean showLinks= false;
    private static Logger logger =
        DALogger.getLogger("da.organizations");

    public NewUserPage2ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
        propSheetModel.registerChildren(this);
    }

    public NewUserPage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel= (CCPropertySheetModel) model;
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name)
    {
        // Only the property sheet is built here. Other names the model supports come from the
        // model, and unknown ones are logged and rejected with IllegalArgumentException.
        if (name.equals(CHILD_PROPSHEET2)) {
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
        // The flags are set on every display because the other steps set them differently on the
        // same shared model.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);
    }

    public String getPageletUrl()
    {
        return "/jsp/users/newUserPage2.jsp";
    }

    /**
     * No input validation
     */
    public String saveStep() 
    {
        // Returning null tells the wizard the step passed.
        return null;
    }
}
