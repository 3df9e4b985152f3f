/*
 * Renders the summary step of a new-organization wizard from the wizard's shared property-sheet
 * model. The constructor attaches a service-package table model to that shared model and registers
 * the children, and createChild builds each child by name. Before each render, beginDisplay shows
 * only the summary section, shows or hides two mail properties based on the chosen domain, shows a
 * pending error once in the inline alert, and reloads the table from the wizard model.
 * getPageletUrl supplies the JSP that lays the page out.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationSummaryPageViewBean extends SecuredRequestHandlingViewBase implements CCWizardPage {
    public static final String PAGE_NAME = "NewOrganizationSummaryPage";
    public static final String CHILD_PROPSHEET_SUMMARY = "propSheetSum";
    public static final String CHILD_ACTIONTABLE = "SPViewListActionTable";
    public static final String CHILD_ALERT = "Alert";
    
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Applied to the property sheet's jump-link setting when createChild builds it, so with false
     * the summary sheet is built without jump links.
     */
    private boolean showLinks = false;
    
    public static final String FIELD_NEWORG_ORG_NAME = "OrganizationNameSummaryValue";
    public static final String FIELD_NEWORG_BUSINESS_CATEGORY = "BusinessCategorySummaryValue";
    public static final String FIELD_NEWORG_DESCRIPTION = "DescriptionSummaryValue";
    public static final String FIELD_NEWORG_PREFERRED_LANGUAGE = "PreferredLanguageSummaryValue";
    public static final String FIELD_NEWORG_SEARCH_KEYWORD = "SearchKeyWordSummaryValue";
    public static final String FIELD_NEWORG_DOMAIN_STATUS = "DomainStatusSummaryValue";
    public static final String FIELD_NEWORG_USERLIMIT = "UserLimitSummaryValue";
    public static final String FIELD_NEWORG_STREET = "StreetSummaryValue";
    public static final String FIELD_NEWORG_CITY = "CitySummaryValue";
    public static final String FIELD_NEWORG_POSTAL_CODE = "PostalCodeSummaryValue";
    public static final String FIELD_NEWORG_POSTBOX_OFFICE = "PostalBoxOfficeSummaryValue";
    public static final String FIELD_NEWORG_STATE = "StateSummaryValue";
    public static final String FIELD_NEWORG_ZIP = "ZipSummaryValue";
    public static final String FIELD_NEWORG_TELEPHONE = "TelephoneSummaryValue";
    public static final String FIELD_NEWORG_FAX = "FaxSummaryValue";
    
    public static final String FIELD_NEWORG_DOMAIN_TYPE = "DomainSummaryValue";
    public static final String FIELD_NEWORG_NEW_DOMAIN_ALIAS = "AliasNamesSummaryValue";
    public static final String FIELD_NEWORG_ATTACHMENT_QUOTA = "AttachmentMailQuotaSummaryValue";
    public static final String FIELD_NEWORG_WELCOME_MESSAGE = "WelcomeMessageSummaryValue";
    public static final String FIELD_NEWORG_MESSAGE_STORE = "MessageStoreSummaryValue";
    public static final String FIELD_NEWORG_PREFERRED_MAILHOST = "PreferredMailHostSummaryValue";
    public static final String FIELD_NEWORG_CATCHALL_ADDRESS = "CatchAllAddressSummaryValue";
    public static final String FIELD_NEWORG_FROM_ADDRESS = "FromAddressSummaryValue";
    public static final String FIELD_NEWORG_POSTMASTER = "PostmasterSummaryValue";
    
    public static final String FIELD_NEWORG_OUA_ADMIN_ID = "OrgAdminSummaryValue";
    public static final String FIELD_NEWORG_OUA_ADMIN_PASSWORD = "OrgAdminPasswordSummaryValue";
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    public NewOrganizationSummaryPageViewBean(View parent, Model model) {
		// Uses PAGE_NAME as the view name, so callers that do not name the page get the standard
		// one.
		this(parent, model, PAGE_NAME);        
    }
    
    public NewOrganizationSummaryPageViewBean(View parent, Model model, String name) {
        // Instantiate the super class with the corresponding name
        super(parent, name);
		logger.finer("[PL] NewOrganizationSummaryPageViewBean constructor called");

        setDefaultModel(model);
        // The cast requires the model to be a CCPropertySheetModel, or construction fails with
        // ClassCastException; beginDisplay further requires it to be a
        // NewOrganizationWizardPageModel.
        propSheetModel = (CCPropertySheetModel) model;
		
        // Get reference to ModelManager for convenience
        ModelManager mm = getRequestContext().getModelManager();

        // The table model comes from the ModelManager under the name org_sp3 and is stored in the
        // sheet model under CHILD_ACTIONTABLE, which is where beginDisplay looks it up again.
        NewOrgSPViewListTableModel table3Model = (NewOrgSPViewListTableModel)mm.getModel
            (NewOrgSPViewListTableModel.class, "org_sp3");
        propSheetModel.setModel(CHILD_ACTIONTABLE, table3Model);       
        // Must run after propSheetModel is assigned, because registerChildren passes this view to
        // propSheetModel.registerChildren.
        registerChildren();
    }
	
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET_SUMMARY , CCPropertySheet.class);
        registerChild(CHILD_ALERT , CCAlertInline.class);
        propSheetModel.registerChildren(this);
    }
	
    protected View createChild(String name) {
        // The summary sheet name is checked before asking the sheet model, so the sheet is never
        // built by the model; the alert is checked last, so a sheet model that supported "Alert"
        // would build that child instead.
        if (name.equals(CHILD_PROPSHEET_SUMMARY)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else if(name.equals(CHILD_ALERT)) {
            View child = new CCAlertInline(this, name, null);
            return child;
        }
        // Any name matched by none of the three branches ends here.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }	
	
public void beginDisplay(DisplayEvent event) throws ModelControlException {
super.beginDisplay(event);
 
// Hides the six step sections and shows only the summary section, so the page displays a read-only
// recap instead of the entry forms.
propSheetModel.setVisible("page1", false);
propSheetModel.setVisible("page2", false);
propSheetModel.setVisible("page3", false);
propSheetModel.setVisible("page4", false);
propSheetModel.setVisible("page5", false);
propSheetModel.setVisible("page6", false);
propSheetModel.setVisible("summary", true);
	
String domain = (String) propSheetModel.getValue("DomainValue");
	
        // The constant goes first in the comparison's logic via the null check: for example,
        // DomainValue "selectfromavail" hides attachment quota and welcome message, while null or
        // any other value shows both.
        if((domain != null) && domain.equals("selectfromavail")) {
		propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", false);
                propSheetModel.setVisible("WelcomeMessageSummaryProperty", false);
        } else {
        	propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", true);
        	propSheetModel.setVisible("WelcomeMessageSummaryProperty", true);
        }
	new CCI18N(RequestManager.getRequest(), "resources");
        String errorCode = (String) propSheetModel.getValue("ErrorCode");
       
        // Only the error code "1" raises the alert. Resetting it to "0" before showing the message
        // means the same error appears on one render only, not on every later redisplay.
        if(null != errorCode &&  errorCode.equals("1")) {
        String errorString = (String) propSheetModel.getValue("ErrorMsg");
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        propSheetModel.setValue("ErrorCode", "0");
        alert.setSummary(errorString);
        alert.setValue("error");
        }

        // Reload the service package table from the wizard model
        NewOrgSPViewListTableModel table3Model = (NewOrgSPViewListTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        // Casts the sheet model to NewOrganizationWizardPageModel so the table reflects the
        // service packages held in wizard state at display time rather than at construction.
        table3Model.loadState((NewOrganizationWizardPageModel) propSheetModel);
}
	
	public String getPageletUrl() {
	        // Path, relative to the web application, of the JSP the wizard renders for this step.
	        return "/jsp/organizations/newOrganizationSummaryPage.jsp";
    	}    
}
