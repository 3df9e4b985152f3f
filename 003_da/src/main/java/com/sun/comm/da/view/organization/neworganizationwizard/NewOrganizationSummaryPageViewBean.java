/*
 * Summary step of the new-organization wizard. It shows the values gathered in earlier steps
 * through a property sheet built on the wizard model passed to the constructor, and records a
 * success message on finish. The constructor gets an action table model from the request's
 * ModelManager and attaches it to the property sheet model before any children are registered. On
 * each display, beginDisplay hides the input sections, shows the summary, switches rows on or off
 * from the domain and administrator choices, shows a pending error once, and reloads the action
 * table from the wizard model.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationSummaryPageViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage, PageSave
{
	/**
	 * The two-argument constructor uses this as the view name.
	 */
	public static final String PAGE_NAME = "NewOrganizationSummaryPage";
	public static final String CHILD_PROPSHEET_SUMMARY = "propSheetSum";
	public static final String CHILD_ACTIONTABLE = "SPViewListActionTable";
	public static final String CHILD_ALERT = "Alert";

	/**
	 * This is the same object as the default model. beginDisplay and saveStep cast it to
	 * NewOrganizationWizardPageModel, so the model passed in must be of that type.
	 */
	private CCPropertySheetModel propSheetModel = null;
	/**
	 * Nothing in this class sets this to true, so the summary sheet is always created without jump
	 * links.
	 */
	private boolean showLinks = false;
	
	/**
	 * These are keys into the property sheet model; saveStep reads the organization name through
	 * FIELD_NEWORG_ORG_NAME.
	 */
	public static final String FIELD_NEWORG_ORG_NAME 				= "OrganizationNameSummaryValue";
	public static final String FIELD_NEWORG_BUSINESS_CATEGORY 		= "BusinessCategorySummaryValue";
	public static final String FIELD_NEWORG_DESCRIPTION 			= "DescriptionSummaryValue";
	public static final String FIELD_NEWORG_PREFERRED_LANGUAGE 		= "PreferredLanguageSummaryValue";
	public static final String FIELD_NEWORG_SEARCH_KEYWORD 		    = "SearchKeyWordSummaryValue";
	public static final String FIELD_NEWORG_DOMAIN_STATUS			= "DomainStatusSummaryValue";
	public static final String FIELD_NEWORG_USERLIMIT				= "UserLimitSummaryValue";

	public static final String FIELD_NEWORG_STREET 					= "StreetSummaryValue";
	public static final String FIELD_NEWORG_CITY 					= "CitySummaryValue";
	public static final String FIELD_NEWORG_POSTAL_CODE 			= "PostalCodeSummaryValue";
	public static final String FIELD_NEWORG_POSTBOX_OFFICE 			= "PostalBoxOfficeSummaryValue";
	public static final String FIELD_NEWORG_STATE 					= "StateSummaryValue";
	public static final String FIELD_NEWORG_ZIP 					= "ZipSummaryValue";
	public static final String FIELD_NEWORG_TELEPHONE 				= "TelephoneSummaryValue";
	public static final String FIELD_NEWORG_FAX 					= "FaxSummaryValue";

	public static final String FIELD_NEWORG_DOMAIN_TYPE 			= "DomainSummaryValue";
	public static final String FIELD_NEWORG_NEW_DOMAIN_ALIAS 		= "AliasNamesSummaryValue";
	public static final String FIELD_NEWORG_ATTACHMENT_QUOTA 		= "AttachmentMailQuotaSummaryValue";
	public static final String FIELD_NEWORG_WELCOME_MESSAGE 		= "WelcomeMessageSummaryValue";

	public static final String FIELD_NEWORG_MESSAGE_STORE 			= "MessageStoreSummaryValue";
	public static final String FIELD_NEWORG_PREFERRED_MAILHOST		= "PreferredMailHostSummaryValue";
	public static final String FIELD_NEWORG_CATCHALL_ADDRESS 		= "CatchAllAddressSummaryValue";
	public static final String FIELD_NEWORG_FROM_ADDRESS 			= "FromAddressSummaryValue";
	public static final String FIELD_NEWORG_POSTMASTER 				= "PostmasterSummaryValue";

	public static final String FIELD_NEWORG_OUA_ADMIN_ID 			= "OrgAdminSummaryValue";
	public static final String FIELD_NEWORG_OUA_ADMIN_PASSWORD 		= "OrgAdminPasswordSummaryValue";

	public static final String FIELD_NEWORG_CALENDAR_HOST 			= "CalendarHostSummaryValue";
	public static final String FIELD_NEWORG_ANONYMOUS_LOGIN 		= "AnonymousLoginSummaryValue";
	public static final String FIELD_NEWORG_DOMAIN_NAMES 			= "DomainNamesSummaryValue";
	public static final String FIELD_NEWORG_DOMAIN_ACCESS 			= "DomainAccessSummaryValue";
	public static final String FIELD_NEWORG_SESSION_TIMEOUT			= "SessionTimeoutSummaryValue";

	// logger
	private static Logger logger = DALogger.getLogger("da.organizations");


	/**
	 * constructor
	 * @param parent
	 * @param model
	 */
	public NewOrganizationSummaryPageViewBean(View parent, Model model)
	{
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Constructor
	 * @param parent
	 * @param model
	 * @param name
	 */
	public NewOrganizationSummaryPageViewBean(View parent, Model model,
			String name) 
	{
		super(parent,name);
		logger.finer("[PL] NewOrganizationSummaryPageViewBean constructor called");
		this.setDefaultModel(model);
		// The model passed in must also be a CCPropertySheetModel, or this cast throws
		// ClassCastException.
		this.propSheetModel = (CCPropertySheetModel)model;
		ModelManager mm = getRequestContext().getModelManager();

		// action table model
		NewOrgSPViewListTableModel table3Model =
			(NewOrgSPViewListTableModel)mm.getModel(
					NewOrgSPViewListTableModel.class, "org_sp3");
		// The table model is stored under CHILD_ACTIONTABLE before registerChildren runs, and
		// beginDisplay later reads it back with the same key.
		propSheetModel.setModel(CHILD_ACTIONTABLE, table3Model);
		registerChildren();
	} 
	
	/**
	 * register children
	 * 
	 * @see SecuredRequestHandlingViewBase#registerChildren()
	 */
	protected void registerChildren()
	{
		registerChild(CHILD_PROPSHEET_SUMMARY, CCPropertySheet.class);
		registerChild(CHILD_ALERT, CCAlertInline.class);
		// The model registers its own property children here; createChild depends on this, because
		// it asks the model through isChildSupported.
		propSheetModel.registerChildren(this);
	}

	/**
	 * createChild
	 * 
	 * @see SecuredRequestHandlingViewBase#createChild(String)
	 */
	protected View createChild(String name) 
	{
		// Names are checked in a fixed order: the summary sheet first, then any name the model
		// supports, then the alert. A name the model also claims is therefore built by the model.
		if (name.equals(CHILD_PROPSHEET_SUMMARY))
		{
			CCPropertySheet child = new CCPropertySheet(this,propSheetModel,name);
			child.setShowJumpLinks(showLinks);
			return child;
		}
		else if(propSheetModel != null && propSheetModel.isChildSupported(name))
		{
			View child = propSheetModel.createChild(this, name);
			return child;
		}
		else if (name.equals(CHILD_ALERT))
		{
			View child = new CCAlertInline(this, name, null);
			return child;
		}
		else
		{
			// Any other name fails at once instead of returning a missing child.
			throw new IllegalArgumentException("Invalid child name [" +
					(name != null ? name : "null") + "]");
		}
	}

	/**
	 * beginDisplay
	 * 
	 * @see SecuredRequestHandlingViewBase#beginDisplay(DisplayEvent)
	 */
	public void beginDisplay(DisplayEvent event)
	throws ModelControlException
	{   
		super.beginDisplay(event);
		// The wizard's input sections live in the same model, so each display hides them and
		// leaves only the summary section visible.
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("page3", false);
		propSheetModel.setVisible("page4", false);
		propSheetModel.setVisible("page5", false);
		propSheetModel.setVisible("page41", false);
		propSheetModel.setVisible("page42", false);
		
		propSheetModel.setVisible("summary", true);
        // Hide default admin if required
        boolean defAdmin = false;
        // "selectfromavail" hides the quota and welcome message rows and takes the admin choice
        // from defAdminChecked. Any other value, null included, shows both rows and turns the
        // admin rows on only when DefaultAdminstratorValue is "createoua".
        String domain = (String)propSheetModel.getValue("DomainValue");
        if(domain !=null && domain.equals("selectfromavail")){
           propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", false);  
           // getting select default admin value
           Object value = ((NewOrganizationWizardPageModel)propSheetModel).getValue("defAdminChecked");
           if(value !=null){
               // A non-Boolean value here would throw ClassCastException. A null value leaves
               // defAdmin false.
               defAdmin = ((Boolean)value).booleanValue();  
           }

           propSheetModel.setVisible("WelcomeMessageSummaryProperty", false);
        }else{
           propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", true); 
           propSheetModel.setVisible("WelcomeMessageSummaryProperty", true);

           String defaultAdminType = (String) propSheetModel.getValue("DefaultAdminstratorValue");
           if(defaultAdminType != null && defaultAdminType.equals("createoua")){
         	  defAdmin = true;
           }
        }
        
		// The admin id row and the password row are always shown or hidden together.
		if(defAdmin){
			propSheetModel.setVisible("OrgAdminSummaryProperty", true);
			propSheetModel.setVisible("OrgAdminPasswordSummaryProperty", true);
		}
		else{
			propSheetModel.setVisible("OrgAdminSummaryProperty", false);
			propSheetModel.setVisible("OrgAdminPasswordSummaryProperty", false);        
		}

		// This reads from the "resources" bundle for the current request; the postal address order
		// below is looked up in it.
		CCI18N i18nObj = new CCI18N(RequestManager.getRequest(), "resources");
        
        // disable all the availbale postaladdress types properties
        String availablePostalAddressTypes[] = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        // Every postal address variant is hidden first, so exactly one is made visible below. For
        // example, a bundle value of "en" shows only "en_PostalAddressSummaryProperty".
        for(int k=0; k<availablePostalAddressTypes.length; k++ ){
            propSheetModel.setVisible(availablePostalAddressTypes[k] + "_PostalAddressSummaryProperty", false);
        }
        
        String postalAddrOrder = i18nObj.getMessage("common.postaladdressorder");
        // A lookup that returns the key itself is treated as not found, the same as null or empty,
        // and the "en" layout is used.
        if(postalAddrOrder == null || postalAddrOrder.length() ==0 || postalAddrOrder.equals("common.postaladdressorder"))
            postalAddrOrder = "en"; // if not found use en
        
        //enable the default type
        propSheetModel.setVisible(postalAddrOrder + "_PostalAddressSummaryProperty", true);
        

		// An ErrorCode of "1" marks an error from an earlier step. Any other value, or null, shows
		// no alert.
		String errorCode = (String)propSheetModel.getValue("ErrorCode");
		
		if((null != errorCode) && errorCode.equals("1"))
		{
			String errorString = (String)propSheetModel.getValue("ErrorMsg");	
			
			CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
			// The code is reset to "0" before the alert is filled, so the same error shows only
			// once across redisplays.
			propSheetModel.setValue("ErrorCode", "0");
			alert.setSummary(errorString);
			alert.setValue("error");
		}
				
		// action table loadState
		NewOrgSPViewListTableModel table3Model =(NewOrgSPViewListTableModel)
		propSheetModel.getModel(CHILD_ACTIONTABLE);
		// The table is reloaded from the wizard model on every display, so it reflects the latest
		// wizard values.
		table3Model.loadState((NewOrganizationWizardPageModel)propSheetModel);
	} 

	/**
	 * pagelet
	 * 
	 * @see CCWizardPage#getPageletUrl()
	 */
	public String getPageletUrl() 
	{
		// The wizard renders this JSP as the body of the summary step.
		return "/jsp/organizations/newOrganizationSummaryPage.jsp";
	}

	/**
	 * save step
	 * 
	 * @see PageSave#saveStep()
	 */
	public String saveStep()
	{
	    // The message is the localized text, one space, then the organization name. For example, a
	    // name of "acme" yields the text followed by " acme". A null name adds the word "null",
	    // because of string concatenation.
	    String successMsg;
	    CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
	    successMsg = i18n.getMessage("neworganization.wizard.finish.success");
	    String orgName = (String)propSheetModel.getValue(FIELD_NEWORG_ORG_NAME);
	    
	    successMsg += " " + orgName;
	    ((NewOrganizationWizardPageModel)propSheetModel).setSuccessMessage(successMsg);
		
		// This method only sets the message on the wizard model and returns null in every case.
		return null;
	}
}
