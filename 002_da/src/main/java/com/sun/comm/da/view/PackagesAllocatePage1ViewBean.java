/*
 * First wizard page. It displays the wizard's shared property sheet model with only its "page1"
 * section visible, and it resets the "Options" choice to "option1" each time it is shown. The
 * constructor casts the supplied model to CCPropertySheetModel, keeps it and registers children.
 * The framework then calls createChild for each registered name: it builds the property sheet
 * itself and hands any other name the sheet model supports to that model. saveStep performs no
 * checks on this page.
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

public class PackagesAllocatePage1ViewBean extends SecuredViewBeanBase
        implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET1 = "propSheet1";
    public static final String CHILD_PREFERENCES_VIEW = "prefs";

    /**
     * The shared model handed in by the wizard view. It must be a CCPropertySheetModel, or the
     * constructor's cast throws ClassCastException.
     */
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;

    private static Logger logger = DALogger.getLogger("da.organizations");

    public PackagesAllocatePage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public PackagesAllocatePage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel = (CCPropertySheetModel) model;
        // Registration has to follow the field assignment, because registerChildren dereferences
        // propSheetModel.
        registerChildren();
    }

    protected void registerChildren() {
        // The Class object is loaded by name once and cached in the static field, so later
        // instances reuse it.
        registerChild(CHILD_PROPSHEET1, propertySheetClass == null ?
            (propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet."
            + "CCPropertySheet")) : propertySheetClass);
        // Lets the sheet model register the names of its own fields. createChild then builds those
        // through its second branch.
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name
	          );
	    child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            logger.severe("Page: " + this.getName() + ", Invalid child name [" + name +
			    "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
              "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
        // Shows only the "page1" section of the shared sheet. The other two pages flip these same
        // three flags to show their own sections.
        propSheetModel.setVisible("page1", true);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("subpage", false);
        // Each display resets the choice to "option1". The second page reads this value in
        // saveStep to decide between the selected organizations and all of them.
        propSheetModel.setValue("Options", "option1");
    }
    // return JSP URL
    public String getPageletUrl() {
        return "/jsp/servicepackages/PackagesAllocatePage1.jsp";
    }
        ////////////////////////////////////////////////////////////////////////
    // Wizard implementation
    ////////////////////////////////////////////////////////////////////////

    // Save page data
    public String saveStep() {
        String value = null;


        // Returns null, which is the value the other wizard pages return when a step passes.
        return null;
    }

    static Class propertySheetClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the call can sit
     * inside the conditional expressions in registerChildren.
     */
    static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
