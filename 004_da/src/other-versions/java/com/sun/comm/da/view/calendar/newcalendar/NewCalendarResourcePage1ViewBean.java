/*
 * Runs the first page of a wizard that creates a calendar resource. It builds its children from
 * the property-sheet model passed to the constructor and shows only that model's "page1" section.
 * saveStep checks the resource ID, the name and the email in that order. It returns a message key
 * for the first check that fails, or null when every check passes. The summary page reads the same
 * value keys that this page fills in.
 */
package com.sun.comm.da.view.calendar.newcalendar;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewCalendarResourcePage1ViewBean 
        extends SecuredViewBeanBase 
        implements CCWizardPage,  PageSave {
    
    //variable to store name for this view bean
    public static final String PAGE_NAME = "WizardPage1";

    //child display field names
    public static final String  CHILD_PROPSHEET1 = "propSheet1";
    public static final String  CHILD_TIMEZONE = "TimezoneValue";
    public static final String  CHILD_STATIC_TIMEZONE = "StaticTimezone";

    private CCPropertySheetModel propSheetModel = null;
    /**
     * Passed to setShowJumpLinks when the property sheet is created, and left false throughout the
     * code here.
     */
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.resources");

    public NewCalendarResourcePage1ViewBean(View parent,  Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    public NewCalendarResourcePage1ViewBean(View parent, Model model, 
            String name) {
        super(parent, name);
        setDefaultModel(model);

        // This cast must come before registerChildren, because registerChildren calls into
        // propSheetModel. A model that is not a CCPropertySheetModel fails here with a
        // ClassCastException.
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
        registerChild(CHILD_STATIC_TIMEZONE, HiddenField.class);
        propSheetModel.registerChildren(this);
    }

    /**
     * The two named children are tried first, then any name the model supports. Any other name is
     * logged as severe and rejected with IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this,
                propSheetModel,
                name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if (name.equals(CHILD_STATIC_TIMEZONE)) {
            // Retrieve its own value from the sharing model and
            // set to the child anyways!
            String tzKey = (String) propSheetModel.getValue(
                    CHILD_TIMEZONE);
            
            // The text is read from the model once, when the child is created, so it holds the
            // timezone value as it was at that moment.
            CCStaticTextField child = new CCStaticTextField(this, name, tzKey);
            return child;
        } else 
        if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
            View child = (View) propSheetModel.createChild(this, name);
            // Only the timezone child gets the "none selected" label key, so the child the model
            // builds for that name must be a SelectableGroup.
            if (name.equals(CHILD_TIMEZONE)) {
                ((SelectableGroup)child).setLabelForNoneSelected(
                    "newrsrc.wizard.timezone.noneselected");
            }
            return child;
        } else {
            logger.severe("Page: " + getName() + 
                ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        
        new CCI18N(getRequestContext().getRequest(), "resources");

       // Both sections live in one model, and the summary page sets them the other way round.
       propSheetModel.setVisible("page1", true);
       propSheetModel.setVisible("summary", false);
    }

    public String getPageletUrl() {
        return "/jsp/calendars/newCalendarResourcePage1.jsp";
    }

    /**
     * Returns null on success, otherwise the message key of the first failed check. For example,
     * an ID of "room 12" passes the null and empty checks and stops at "spacesnotallowed", before
     * the name is read.
     */
    public String saveStep() {
        String value = null;

        //check if resource id is null and display error message
        value = (String)((NewCalendarResourceWizardPageModel)
            propSheetModel).getWizardValue("ResourceIDValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.indexOf(' ') != -1) {
            return "newrsrc.wizard.page1.spacesnotallowed";
        } else if (! com.sun.comm.da.common.util.DAGUIUtils.isAscii(value)) {
            return "newrsrc.wizard.page1.nonascii";
        }

        //check if resource name is null and display error message
        value = (String)((NewCalendarResourceWizardPageModel)
            propSheetModel).getWizardValue("ResourceNameValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror";
        }

        //check if email is null and display error message
        value = (String)((NewCalendarResourceWizardPageModel)
            propSheetModel).getWizardValue("EmailValue");
        if (value == null) {
            return "newrsrc.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newrsrc.wizard.page1.reqinputerror";
        }

        value = ((String)((NewCalendarResourceWizardPageModel)
            propSheetModel).getWizardValue("EmailValue")) + "@" +
            ((String)((NewCalendarResourceWizardPageModel)
            propSheetModel).getWizardValue("MaildomainValue"));
        if (! com.sun.comm.da.common.util.DAGUIUtils.isValidEmailAddress(value)) {
            return "common.invalidEmail";
        }

        return null;
    }
}
