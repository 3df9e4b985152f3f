package com.sun.comm.da.view.calendar.newcalendar;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * First page of the new calendar resource wizard. It shares one wizard page model with the summary
 * page, and saveStep blocks the step until the required fields are valid.
 */
public class NewCalendarResourcePage1ViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET1 = "propSheet1";

    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;

    private static Logger logger = DALogger.getLogger("da.resources");

    public NewCalendarResourcePage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewCalendarResourcePage1ViewBean(
            View parent,
            Model model,
            String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model must be a CCPropertySheetModel, or the cast throws ClassCastException.
        propSheetModel = (CCPropertySheetModel) model;
        // registerChildren uses propSheetModel, so the model has to be assigned before this call.
        registerChildren();
    }

    /**
     * Registers the children of this view bean.
     */
    protected void registerChildren() {
        // register properties
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    /**
     * Create a child view.
     *
     * @param name The name of the child
     * @return a View object corresponding to the name.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(
                    this,
                    propSheetModel,
                    name);
            // showLinks is never changed in this class, so jump links stay off.
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) &&
                (propSheetModel.isChildSupported(name))) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            // A name that is neither the sheet nor a child the model supports is rejected with
            // IllegalArgumentException.
            logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Overridden by pages that need to perform any pre-display work.
     *
     * @param event DisplayEvent
     * @throws ModelControlException if a model related exception occurs.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);

        CCI18N i18n = new CCI18N(getRequestContext().getRequest(), "resources");

        // page1
        propSheetModel.setVisible("page1", true);
        propSheetModel.setVisible("summary", false);

    }

    /**
     * Can be used to return the URL that this view is bound to.
     */
    public String getPageletUrl() {
        return "/jsp/calendars/newCalendarResourcePage1.jsp";
    }

    /**
     * This callback is invoked after input validation but before the next sequential
     * wizard page is displayed.  If an error message key is returned, the page is redisplayed.
     */
    public String saveStep() {
        // Validates the required fields of the current wizard page.
        // The values are read with getWizardValue since they belong to the wizard context.

        String value = null;

        // Checks run in order: missing or empty, then a space character, then non-ASCII. The first
        // failure returns its key, and later fields are not checked.
        value = (String) ((NewCalendarResourceWizardPageModel) propSheetModel).
                getWizardValue("ResourceIDValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror"; // Resource ID is required
        } else if (value.indexOf(' ')!=-1) {
            return "newrsrc.wizard.page1.spacesnotallowed"; // Spaces not allowed
        } else if (!DAGUIUtils.isAscii(value)) {
            return "newrsrc.wizard.finish.error.nonascii"; // non-ascii not allowed
        }

        // For the name and the email only presence is checked, so spaces are accepted here.
        value = (String) ((NewCalendarResourceWizardPageModel) propSheetModel).
                getWizardValue("ResourceNameValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror"; // Resource Name is required
        }

        // This is only the part before the @. The summary page appends the chosen MaildomainValue.
        value = (String) ((NewCalendarResourceWizardPageModel) propSheetModel).
                getWizardValue("EmailValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror"; // Email is required
        }

        // go on
        return null;

    } // End saveStep()

}
