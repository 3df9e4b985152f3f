/*
 * Wizard page showing one property sheet whose model is supplied at construction. The constructor
 * stores the model and registers a CCPropertySheet child, then lets the model register its own
 * children on this view. createChild builds the sheet itself or delegates any other name that the
 * model supports. getPageletUrl names the JSP fragment used for this page.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewSubPage1ViewBean
        extends SecuredViewBeanBase
        implements CCWizardPage {

    public static final String PAGE_NAME = "WizardPage31";
    public static final String CHILD_PROPSHEET1 = "propSheetSub";
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.organizations");
    static Class propertySheetClass;

    // constructors

    public NewSubPage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewSubPage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model must be a CCPropertySheetModel or the cast fails. It is assigned before
        // registerChildren, which calls into it.
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }

    // Register children

    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET1,
                propertySheetClass == null ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")) : propertySheetClass);
        ((propSheetModel)).registerChildren(this);
    }

    // Create children

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            // showLinks is false and never changed in this class, so the sheet renders without
            // jump links.
            child.setShowJumpLinks(showLinks);
            return child;
        } // check to be sure the model has the child
        else if ((propSheetModel != null) && (propSheetModel.isChildSupported(name))) {
            View child = propSheetModel.createChild(this, name);
            return child;
        }
        else {
            logger.severe("Page: "+getName()+", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    // Begin display

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        new CCI18N(getRequestContext().getRequest(),"resources");
    }

    public String getPageletUrl() {
        return "/jsp/users/newSubPage1.jsp";
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the lookup fits inside the caching
     * ternary.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
