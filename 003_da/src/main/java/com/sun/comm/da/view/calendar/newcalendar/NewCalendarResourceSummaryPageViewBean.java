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

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Final wizard page. beginDisplay copies the entered values into read-only summary fields, and
 * saveStep creates the resource from those summary fields.
 */
public class NewCalendarResourceSummaryPageViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPageSum";
    public static final String CHILD_PROPSHEET1 = "propSheetSum";
    
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    
    private static Logger logger = DALogger.getLogger("da.resources");
    
    /** Constructor Create a SubView for this ViewBean.
     */
    public NewCalendarResourceSummaryPageViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    /** Constructor
     * Create a SubView for this ViewBean.
     * @param name name of pagelet
     */
    public NewCalendarResourceSummaryPageViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[CC] NewCalendarSummaryPageViewBean constructor called");
        setDefaultModel(model);
        
        getRequestContext().getModelManager();
        // The model must be a CCPropertySheetModel, or the cast throws ClassCastException. The
        // summary page shares this model instance with page 1.
        propSheetModel = (CCPropertySheetModel)model;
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
            CCPropertySheet child = new CCPropertySheet(this,
propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) &&
                   (propSheetModel.isChildSupported(name))){
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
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

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        
        String txt = null;
        
        // page1
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("summary", true);
        
        // ResourceIDSummaryValue
        propSheetModel.setValue("ResourceIDSummaryValue",
                propSheetModel.getValue("ResourceIDValue"));
        
        // DescriptionSummaryValue
        txt = (String) propSheetModel.getValue("DescriptionValue");
        // Optional fields hide their summary row when the value is null or empty. The value is
        // still copied, so saveStep passes null or "" on to the resource model.
        if (txt == null) {
            propSheetModel.setVisible(
                "DescriptionSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible(
                "DescriptionSummaryProperty", false);
        }
        propSheetModel.setValue("DescriptionSummaryValue", txt);

        // ResourceNameSummaryValue
        propSheetModel.setValue("ResourceNameSummaryValue",
                propSheetModel.getValue("ResourceNameValue"));
                		
	// TimezoneSummaryValue
        txt = (String) propSheetModel.getValue("TimezoneValue");
        if (txt == null) {
            propSheetModel.setVisible(
                "TimezoneSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible(
                "TimezoneSummaryProperty", false);
        }
        propSheetModel.setValue("TimezoneSummaryValue", txt);	

        // CalendarHostSummaryValue
        txt = (String) propSheetModel.getValue("CalendarHostValue");
        if (txt == null) {
            propSheetModel.setVisible(
                "CalendarHostSummaryProperty", false);
        } else if (txt.length() == 0) {
            propSheetModel.setVisible(
                "CalendarHostSummaryProperty", false);
        }
        // The summary value is read again from CalendarHostValue, which is the same source as txt.
        propSheetModel.setValue("CalendarHostSummaryValue", 
                propSheetModel.getValue("CalendarHostValue"));                

        //EmailSummaryValue
        propSheetModel.setValue("EmailSummaryValue",
                propSheetModel.getValue("EmailValue") + "@" +
                propSheetModel.getValue("MaildomainValue"));
        
        // CalendarStatusSummaryValue
	txt = i18n.getMessage((String)propSheetModel.getValue("CalendarStatusValue"));
        propSheetModel.setValue("CalendarStatusSummaryValue", txt);
        
    }
    
    /**
     * Can be used to return the URL that this view is bound to.
     */
    public String getPageletUrl() {
        return "/jsp/calendars/newCalendarResourceSummary.jsp";
    }


    /**
     * This callback is invoked after input validation but before the next sequential
     * wizard page is displayed.  If an error message key is returned, the page is redisplayed.
     */
    public String saveStep() {
        // Creates the new calendar resource; on failure an error message key
        // is returned so the finish page is redisplayed
    
        // form the resource model from the properties
        CalendarResourceModel rsrcModel = new CalendarResourceModel();
        
        // Every field but the calendar status is read from the *SummaryValue entries that
        // beginDisplay filled, so this page has to have been displayed on the same model first.
        String txt = null;

        // set the resource ID
        rsrcModel.setValue("ResourceID", propSheetModel.getValue("ResourceIDSummaryValue"));

	// set the description
        rsrcModel.setValue("Description", propSheetModel.getValue("DescriptionSummaryValue"));

        // set the resource name
        rsrcModel.setValue("ResourceName", propSheetModel.getValue("ResourceNameSummaryValue"));

        // set the Timezone
	rsrcModel.setValue("Timezone", propSheetModel.getValue("TimezoneSummaryValue"));

        // set the calendar host
        rsrcModel.setValue("CalendarHost", propSheetModel.getValue("CalendarHostSummaryValue"));

        // set the Email
        rsrcModel.setValue("Email", propSheetModel.getValue("EmailSummaryValue"));

        // set the calendar status
        rsrcModel.setValue("CalendarStatus", propSheetModel.getValue("CalendarStatusValue"));

        logger.finer("[PL] new resource wizard finish: calling CalendarResourceModel.insert();"
                + " org=" + (String)propSheetModel.getValue("organization_name"));

        // Organization name
        if (propSheetModel.getValue("organization_name") == null) {
            logger.severe("[PL] create resource: organization name is null!!! exiting...");
            // This return is a literal string, not a bundle key, and the wizard shows it as the
            // error message.
            return "couldn't get organization name"; // untranslated message
        }
        else {
            CalendarResourceModelContext ctx = new CalendarResourceModelContext();
            ctx.setOrganizationName(
                    (String)propSheetModel.getValue("organization_name"));

            try {
                rsrcModel.insert(ctx);
            } catch (Exception e) {
                logger.severe("[PL] create resource exception: " + e.getMessage());
                // The error code is read from the model after insert fails. Codes -1 and 1 to 6
                // map to specific keys, and any other code falls back to the generic finish error
                // key.
                int error = rsrcModel.getErrorCode();
                switch (error) {
                    case CalendarResourceModel.ERR_UNKNOWN:
                        return "newrsrc.wizard.finish.error.unknown";
                    case CalendarResourceModel.ERR_RSRC_ALREADY_EXISTS:
                        return "newrsrc.wizard.finish.error.rsrcexists";
                    case CalendarResourceModel.ERR_ORG_NOT_FOUND:
                        return "newrsrc.wizard.finish.error.orgnotfound";
                    case CalendarResourceModel.ERR_NOT_PERMITTED:
                        return "newrsrc.wizard.finish.error.notpermitted";
                    case CalendarResourceModel.ERR_RSRC_MAIL_MISSING_DOMAIN:
                        return "newrsrc.wizard.finish.error.missingdomain";
                    case CalendarResourceModel.ERR_RSRC_MAIL_DOMAIN_NOT_MATCH:
                        return "newrsrc.wizard.finish.error.domainnotmatch";
                    case CalendarResourceModel.ERR_RSRC_MAIL_ALREADY_EXISTS:
                        return "newrsrc.wizard.finish.error.mailexists";
                    default:
                        return "newrsrc.wizard.finish.error";
                }
            }
        }

        logger.info(
                "[PL] create resource completed");
                
        // create the success message and store it in the session
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String msg = i18n.getMessage("newrsrc.wizard.finish.success");
        // The result is the localized success text, a space, and the resource name, for example
        // "<success text> room1".
        String param = 
                msg + ' ' + (String)rsrcModel.getValue("ResourceName");

        HttpSession sess = RequestManager.getSession();
        // Whatever reads this message must use this exact attribute name.
        sess.setAttribute("wizardSucessMesg", param);

        // Returning null lets the wizard finish.
        return null;
        
    } // End saveStep()

}
