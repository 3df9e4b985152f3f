/*
 * Runs the final summary page of the calendar-resource wizard. beginDisplay copies the entered
 * values into the summary fields, hides the rows for optional fields left empty, and shows the
 * timezone and status as localized text. saveStep builds a CalendarResourceModel from those fields
 * and inserts it under the organization named in the property-sheet model. When the insert fails,
 * saveStep turns the resource model's error code into a message key. On success it stores a
 * localized message in the HTTP session and returns null.
 */
package com.sun.comm.da.view.calendar.newcalendar;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.CalendarResourceModel;
import com.sun.comm.da.model.CalendarResourceModelContext;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class NewCalendarResourceSummaryPageViewBean 
        extends SecuredViewBeanBase 
        implements CCWizardPage,  PageSave {
    
    //variable to store name for this view bean
    public static final String PAGE_NAME = "WizardPageSum";

    //child display field names
    public static final String  CHILD_PROPSHEET1 = "propSheetSum";

    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.resources");

    public NewCalendarResourceSummaryPageViewBean(View parent,  Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    public NewCalendarResourceSummaryPageViewBean(View parent, 
            Model model, String name) {
        super(parent, name);
        
        logger.finer("[CC] NewCalendarSummaryPageViewBean constructor called");
        setDefaultModel(model);
        
        getRequestContext().getModelManager();
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }
    
    protected void registerChildren() {
   
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
        
        propSheetModel.registerChildren(this);
    }

    /**
     * Checks the named property sheet first, then any name the model supports. Every other name
     * throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this,
                propSheetModel,
                name);
            child.setShowJumpLinks(showLinks);
            
            return child;
        } else if (propSheetModel != null && 
                propSheetModel.isChildSupported(name)) {
            View child = (View)propSheetModel.createChild(this, name);
            
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                (name != null ? name : "null") + "]");
         
        }
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        String txt = null;
        // This is the reverse of the visibility that the first page sets, so only the summary
        // section renders.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("summary", true);

        propSheetModel.setValue("ResourceIDSummaryValue",
            propSheetModel.getValue("ResourceIDValue"));

	// An empty or null description hides its row, but the value is still copied, so saveStep sends
	// whatever was entered, including null.
	txt = (String)propSheetModel.getValue("DescriptionValue");
        if (txt == null) {
            propSheetModel.setVisible("DescriptionSummaryProperty",
                false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("DescriptionSummaryProperty",
                false);
        }
        propSheetModel.setValue("DescriptionSummaryValue",
                txt);

        	
        propSheetModel.setValue("ResourceNameSummaryValue",
            propSheetModel.getValue("ResourceNameValue"));

        // The timezone row follows the same hide rule. Its shown value is the localized message
        // looked up with the stored timezone key.
        txt = (String)propSheetModel.getValue("TimezoneValue");
        if (txt == null) {
            propSheetModel.setVisible("TimezoneSummaryProperty",
                false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("TimezoneSummaryProperty",
                false);
        }
        propSheetModel.setValue("TimezoneSummaryValue",
            i18n.getMessage(txt));
            
        // The calendar host row is also hidden when its value is null or empty, and the raw value
        // is still copied.
        txt = (String)propSheetModel.getValue("CalendarHostValue");
        if (txt == null) {
            propSheetModel.setVisible("CalendarHostSummaryProperty",
                false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible("CalendarHostSummaryProperty",
                false);
        }
        propSheetModel.setValue("CalendarHostSummaryValue",
            propSheetModel.getValue("CalendarHostValue"));

        propSheetModel.setValue("EmailSummaryValue",
		propSheetModel.getValue("EmailValue") + "@" +
            propSheetModel.getValue("MaildomainValue") );

        // The status shown is the localized message, and saveStep stores the raw status key as
        // CalendarStatus.
        txt = i18n.getMessage((String)propSheetModel.getValue(
            "CalendarStatusValue"));

        propSheetModel.setValue("CalendarStatusSummaryValue", txt);
    }       

    public String getPageletUrl() {
        return "/jsp/calendars/newCalendarResourceSummary.jsp";
    }
    
    public String saveStep() {
        CalendarResourceModel rsrcModel = new CalendarResourceModel();
        CalendarResourceModelContext rsrcCtx;
	int error;
	String param, msg;
        String txt = null;

        // Values come from the summary fields set in beginDisplay, except Timezone and
        // CalendarStatus, which keep the raw key instead of its localized text; saveStep
        // therefore expects beginDisplay to have run first.
        rsrcModel.setValue("ResourceID", 
            propSheetModel.getValue("ResourceIDSummaryValue"));
        rsrcModel.setValue("Description", 
            propSheetModel.getValue("DescriptionSummaryValue"));
        rsrcModel.setValue("ResourceName", 
            propSheetModel.getValue("ResourceNameSummaryValue"));
        rsrcModel.setValue("Timezone", 
            propSheetModel.getValue("TimezoneValue"));
        rsrcModel.setValue("CalendarHost", 
            propSheetModel.getValue("CalendarHostSummaryValue"));
        rsrcModel.setValue("Email", 
            propSheetModel.getValue("EmailSummaryValue"));
        rsrcModel.setValue("CalendarStatus", 
            propSheetModel.getValue("CalendarStatusValue"));
        
        // The organization name is the only value checked here. Without it the insert is never
        // attempted, and the plain-text return is non-null just like the message keys returned for
        // the other failures.
        logger.finer("[PL] new resource wizard finish: calling CalendarResourceModel.insert(); org=" +
                         (String)propSheetModel.getValue("organization_name"));
        if (propSheetModel.getValue("organization_name") == null) {
            logger.severe("[PL] create resource: organization name is null!!! exiting...");
            return "couldn't get organization name";
        }

        // insert resource
        rsrcCtx = new CalendarResourceModelContext();
        rsrcCtx.setOrganizationName(
            (String)propSheetModel.getValue("organization_name"));
        
        // Any exception from insert is logged, then rsrcModel.getErrorCode() picks the message
        // key. Java matches the cases no matter where default sits, so default only applies to
        // codes other than -1 and 1 through 6. For example, code 1 returns the "rsrcexists" key.
        try {
            rsrcModel.insert(rsrcCtx);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "create resource exception trace: " + ex.getMessage(), ex);
            error = rsrcModel.getErrorCode();
            switch (error) {
            default:
                return "newrsrc.wizard.finish.error";
            case -1:
                return "newrsrc.wizard.finish.error.unknown";
            case 1:
                return "newrsrc.wizard.finish.error.rsrcexists";
            case 2:
                return "newrsrc.wizard.finish.error.orgnotfound";
            case 3:
                return "newrsrc.wizard.finish.error.notpermitted";
            case 4:
                return "newrsrc.wizard.finish.error.missingdomain";
            case 5:
                return "newrsrc.wizard.finish.error.domainnotmatch";
            case 6:
                return "newrsrc.wizard.finish.error.mailexists";
            }
        }

        // This is reached only when insert returned normally.
        logger.info("[PL] create resource completed");

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        // The success text is the localized "newrsrc.wizard.finish.success" message, a space, and
        // the ResourceName read back from rsrcModel. It is stored in the session under the key
        // "wizardSucessMesg" exactly as spelled, and null is returned to signal success.
        msg = i18n.getMessage("newrsrc.wizard.finish.success");
        param = msg + " " + (String)rsrcModel.getValue("ResourceName");
        
        HttpSession sess = RequestManager.getSession();
        sess.setAttribute("wizardSucessMesg", param);
	
        return null;
    }
    
}
