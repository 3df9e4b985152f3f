package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * Implements view for User Service Package Page 12.
 */
public class UserPackagesPage12ViewBean extends SecuredRequestHandlingViewBase 
	implements CCWizardPage, PageSave {

	// The default page for this page bean.
	public static final String PAGE_NAME = "WizardPage12";

	// Page 12 formatting constants
	public static final String CHILD_PROPSHEET12 = "propSheet12";
	public static final String CHILD_DOMAIN_NAMES = "DomainNamesValue";
	public static final String CHILD_DOMAIN_ACCESS = "DomainAccessValue";
	public static final String CHILD_TIMEZONE = "Talue";
        public static final String CHILD_CAL_MAILDOMAIN = "CalMaildomainValue";

	// Dynamic replacement for timezone
	public static final String CHILD_HIDDEN_TIMEZONE = "HiddenTimezone";
	public static final String CHILD_STATIC_TIMEZONE = "StaticTimezone";

	// Property Sheet object model
	private CCPropertySheetModel propSheetModel = null;
	private boolean showLinks = false;
	private OptionList _domainNamesOptionList = null;
    private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * Constructor function
	 */
	public UserPackagesPage12ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Constructor function
	 */
	public UserPackagesPage12ViewBean(View parent, Model model, String name) {
		super(parent, name);
		logger.finer("[PL] UserPackagesPage12ViewBean constructor called");
		setDefaultModel(model);
		propSheetModel = (CCPropertySheetModel) model;
		registerChildren();
	}

	/**
	 * Initialize this View Bean's children.
	 */
	protected void registerChildren() {
		logger.finest("Entering registerChildren() ...");
		registerChild(CHILD_PROPSHEET12, CCPropertySheet.class);
		registerChild(CHILD_STATIC_TIMEZONE, CCStaticTextField.class);
		propSheetModel.registerChildren(this);
	}

	/**
	 * Creates Views for this View Bean's children.
	 */
	protected View createChild(String name) {
		logger.finest("Enterning createChild() for" + name);
		if (name.equals(CHILD_PROPSHEET12)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel,
					name);
			child.setShowJumpLinks(showLinks);
			return child;
		} else if (name.equals(CHILD_STATIC_TIMEZONE)) {
			// Dynamically-generated static text field.
			String tzKey = (String) propSheetModel.getValue("TimezoneValue");
			// The field text is the time zone key stored in the model when the child is first
			// created. loadTimezone later overwrites it with the user's own zone when one exists.
			CCStaticTextField child = new CCStaticTextField(this, name, tzKey);
			return child;
		} else if (propSheetModel != null
				&& propSheetModel.isChildSupported(name)) {
			View child = propSheetModel.createChild(this, name);
			String aValue = null;
			// Timezone here means the child named by CHILD_TIMEZONE, exactly as spelled.
			if (name.equals(CHILD_TIMEZONE))
				// Label shown when no time zone is selected
				((com.meltatra.jato.view.html.SelectableGroup) child)
						.setLabelForNoneSelected("newuser.wizard.timezone.noneselected");
			// The hidden field starts with the user's raw icstimezone value, not the localized key
			// shown in the static field.
			if (name.equals(CHILD_HIDDEN_TIMEZONE))
				// Initial value is from timezone attribute
				((HiddenField) child).setValue(getUserTimeZone());
                        else if (name.equals(CHILD_CAL_MAILDOMAIN)) {
                            /* Calendar mail domain drop down */
                            UserSpWizardPageModel pgModel = (UserSpWizardPageModel)propSheetModel;
                            // Set domains list
                            ((com.meltatra.jato.view.html.SelectableGroup)child).setOptions(pgModel.getDomainsOptionList());
                        }
                        
			return child;
		} else {
			throw new IllegalArgumentException("Invalid child name ["
					+ (name != null ? name : "null") + "]");
		}
	}

	/**
	 * Called when this view is about to be rendered.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		logger.finer("[PL] UserPackagesPage12ViewBean beginDisplay()");
		String aDomainDns[] = null;
		String aDomainDn = null;
		String aOrgType = null;
		String aAttrValue = null;
		String aFirstName = null;
		String aLastName = null;
		boolean aIsSharedOrg = true;
		// One organization is looked up from the model; a missing user object below leaves every
		// field at its current model value.
		OrganizationModel aOrgModel = new OrganizationModel();
		OrganizationModelContext aOrgModelContext = new OrganizationModelContext();
		DAOrganization aOrganization = null;
		DAUser aUser = null;

		super.beginDisplay(event);

		// Make this page visible
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page11", false);
		propSheetModel.setVisible("page12", true);
		propSheetModel.setVisible("page2", false);

		// Get required objects from the model.
		if ((aUser = (DAUser) propSheetModel.getValue("assign_user_object")) == null)
			return;

		// User's calendar host
		if ((aAttrValue = aUser.getFirstValue("icsdwphost")) != null)
			propSheetModel.setValue("CalendarHostValue", aAttrValue);

		// E-Mail (This is sort of a dirty way to get it. This should probably
		// be handled using property table values!
		// If the mail ID has been set previously on page 11, hide the calendar e-mail property
		if (propSheetModel.getValue("assign_user_page11") != null)
			propSheetModel.setVisible("CalEmailProperty", false);
    	else if ((aAttrValue = aUser.getFirstValue("mail")) != null && aAttrValue.length() > 0) {
			// Get the UID from the mail address.
			if ((aAttrValue = aAttrValue
					.substring(0, aAttrValue.indexOf('@') >= 0 ? aAttrValue.indexOf('@') : aAttrValue.length())) != null)
				propSheetModel.setValue("CalEmailValue", aAttrValue);
		} else if ((aFirstName = aUser.getFirstName()) != null
				&& (aLastName = aUser.getLastName()) != null
				&& aFirstName.length() > 0 && aLastName.length() > 0) {
			// Same fallback order as page 11: mail prefix, then first.last, then uid.
			aAttrValue = aFirstName + "." + aLastName;
			propSheetModel.setValue("CalEmailValue", aAttrValue);
		} else if ((aAttrValue = aUser.getUId()) != null
				&& aAttrValue.length() > 0) {
			propSheetModel.setValue("CalEmailValue", aAttrValue);
		}

		// User's timezone
		loadTimezone(aUser);
	}
	
	/**
	 * Only a user with an icstimezone value changes anything: its localized key is written both to
	 * the static text child and to the model. Otherwise the model's existing TimezoneValue is kept
	 * as is.
	 */
	protected void loadTimezone(DAUser theUser) {
		OptionList aTimezoneValues = null;
		String aAttrValue = null;
		SelectableGroup aChild = null;
		
		// User's time zone - this is a bit tricky.
		if ((aAttrValue = theUser.getFirstValue("icstimezone")) != null) {
                    // getChild creates the static field if needed, and this reads TimezoneValue
                    // before the line below updates it, so the update to the field is needed.
                    String i18nKey = DAGUIUtils.getI18nTzKey(getRequestContext(), aAttrValue);
                    // Update the static text field child
                    ((CCStaticTextField) getChild(CHILD_STATIC_TIMEZONE))
			.setValue(i18nKey);
                    propSheetModel.setValue("TimezoneValue", i18nKey);
		} else if ((aAttrValue = (String) propSheetModel
						.getValue("TimezoneValue")) != null) {
		}
	}

	
	/** 
	 * Utility function to retrieve user's time zone from model.
	 */
	protected String getUserTimeZone() {
		DAUser aUser = null;
		
		// Null when the wizard has no user object yet, and then the hidden field starts empty.
		if ((aUser = (DAUser)propSheetModel.getValue("assign_user_object")) == null)
			return null;
		return aUser.getFirstValue("icstimezone");
	}

	/**
	 * Called when submit is clicked on this page
	 */
	public String saveStep() {
		String aValue = null;
        	String aDomainValue = null;
        
		// Calendar email ID, or else the email ID from page 11, must exist.
		aValue = (String) propSheetModel.getValue("CalEmailValue");
		// An empty calendar ID is accepted if page 11 supplied an e-mail ID. That ID is not
		// checked again here, because page 11 already validated it with its own domain.
		if (aValue == null || aValue.length() == 0) {
			aValue = (String) propSheetModel.getValue("EmailValue");
			if (aValue == null || aValue.length() == 0)
				return "newuser.wizard.page1.reqinputerror";
		} else {
			// Validate the Email ID
        		aDomainValue = (String) propSheetModel.getValue("CalMaildomainValue");
			// As on page 11, a missing calendar domain is appended as "null" before validation.
			aValue = aValue + "@" + aDomainValue;
			if(!DAGUIUtils.isValidEmailAddress(aValue))
				return "common.invalidEmail";
		}

		return null;
	}

	/**
	 * Utility function to return the appropriate pagelet URL.
	 */
	public String getPageletUrl() {
		return "/jsp/users/userPackagesPage12.jsp";
	}

}
