package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * Implements view for User Service Package Page 11.
 */
public class UserPackagesPage11ViewBean extends SecuredRequestHandlingViewBase implements CCWizardPage, PageSave {

	// The default page for this page bean.
	public static final String PAGE_NAME = "WizardPage11";

	// Page 11 formatting
	public static final String CHILD_PROPSHEET11 = "propSheet11";
    public static final String CHILD_MAIL_MAILDOMAIN = "MaildomainValue";

	// Fields used on page 11.
	private final String FIELD_ATTACH_QUOTA_RADIO = "AttachmentQuotaValue";
	private final String FIELD_ATTACH_QUOTA_VAL = "AttachmentQuotaSpecified";
	private final String FIELD_STORE_QUOTA_RADIO = "StoreQuotaValue";
	private final String FIELD_STORE_QUOTA_VAL = "StoreQuotaSpecified";

	// Property Sheet object model
	private CCPropertySheetModel propSheetModel = null;
	private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * Constructor function
	 */
	public UserPackagesPage11ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Constructor function
	 */
	public UserPackagesPage11ViewBean(View parent, Model model, String name) {
		super(parent, name);
		logger.finer("[PL] UserPackagesPage11ViewBean constructor called");
		setDefaultModel(model);
		propSheetModel = (CCPropertySheetModel) model;
		registerChildren();
	}

	/**
	 * Initialize this View Bean's children.
	 */
	protected void registerChildren() {
		logger.finest("Entering registerChildren() ...");
		registerChild(CHILD_PROPSHEET11, CCPropertySheet.class);
		propSheetModel.registerChildren(this);
	}

	/**
	 * Creates Views for this View Bean's children.
	 */
	protected View createChild(String name) {
		logger.finest("Enterning createChild() for" + name);
		if (name.equals(CHILD_PROPSHEET11)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel,
					name);
			child.setShowJumpLinks(showLinks);
			return child;
		} else if (propSheetModel != null
				&& propSheetModel.isChildSupported(name)) {
			View child = propSheetModel.createChild(this, name);
            if (name.equals(CHILD_MAIL_MAILDOMAIN)) {
                /* Mail domain drop down */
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
		logger.finer("[PL] UserPackagesPage11ViewBean beginDisplay()");
		String aDomainDns[] = null;
		String aDomainDn = null;
		String aOrgType = null;
		String aAttrValue = null;
		String aFirstName = null;
		String aLastName = null;
		DAUser aUser = null;
		DAOrganization aOrganization = null;
		DAServicePackage[] aSpArray = null;
		DAServicePackage[][] aArrayOfSpArrays = new DAServicePackage[2][];
		String aAttrMultiValues[] = null;
		boolean aIsSharedOrg = true;
		boolean aFound = false;
		int aIdx = 0;

		super.beginDisplay(event);

		// Make this page visible
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page11", true);
		propSheetModel.setVisible("page12", false);
		propSheetModel.setVisible("page2", false);

		// Get required objects from the model.
		if ((aUser = (DAUser) propSheetModel.getValue("assign_user_object")) == null)
			return;
		if ((aOrganization = (DAOrganization) propSheetModel
				.getValue("assign_organization")) == null)
			return;

		// What type of organization is this user being added to?
		aOrgType = aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
		// An organization with no business org type value counts as not shared.
		aIsSharedOrg = ("shared".equalsIgnoreCase(aOrgType)) ? true : false;

		// User's mailhost
		if ((aAttrValue = aUser.getFirstValue("mailhost")) != null)
			propSheetModel.setValue("MailHostValue", aAttrValue);

		// User's mail message quota
		if ((aAttrValue = aUser.getFirstValue("mailmsgquota")) != null)
			propSheetModel.setValue("MailMsgQuotaValue", aAttrValue);

		// User's billing account
		if ((aAttrValue = aUser.getFirstValue("inetsubscriberaccountId")) != null)
			propSheetModel.setValue("BillingIDValue", aAttrValue);

		// Show the user's mail quota only if no assigned or selected
		// service package provides the same value.
		if ((aAttrValue = aUser.getFirstValue("mailquota")) != null) {
			// Look in selected and assigned service packages for this attribute.
			try {
				// A failure to read assigned packages leaves slot 0 null, so only the selected
				// packages are compared.
				aArrayOfSpArrays[0] = aUser.getServicePackages();
			} catch (Exception aException) {
				// Do nothing.
			}
			aArrayOfSpArrays[1] = getSelectedServicePackages();
			// Assigned packages (index 0) are checked before selected ones (index 1), and the loop
			// stops at the first match. Either slot may be null when there are no packages or the
			// lookup threw; equalsSpValue then returns false for that slot.
			for (aIdx = 0, aFound = false; aIdx < 2 && !aFound; aIdx++) {
				aSpArray = aArrayOfSpArrays[aIdx];
				// Comparison ignores case, so a user quota of "10M" counts as provided by a
				// package holding "10m", and the field is left unset.
				aFound = equalsSpValue("mailquota", aAttrValue, aSpArray);
			}

			// If not found,
			if (!aFound) {
				// Show the mail quota
				propSheetModel.setValue("MailQuotaValue", aAttrValue);
			}
		}

		// Mail aliases
		if ((aAttrMultiValues = aUser.getAttributeValues("mailalternateaddress")) != null
				&& aAttrMultiValues.length > 0) {
			// Several aliases go into one field, one per line, e.g. {"a@x", "b@x"} becomes
			// "a@x\nb@x".
			aAttrValue = makeBrokenLine(aAttrMultiValues);
			propSheetModel.setValue("EmailAliasesValue", aAttrValue);
		}

		// E-Mail (This is sort of a dirty way to get it. This should
		// probably be
		// handled using property table values!
		if ((aAttrValue = aUser.getFirstValue("mail")) != null
				&& aAttrValue.length() > 0) {
			// Get the UID from the mail address.
			if ((aAttrValue = aAttrValue
					.substring(0, aAttrValue.indexOf('@') >= 0 ? aAttrValue.indexOf('@') : aAttrValue.length())) != null)
				propSheetModel.setValue("EmailValue", aAttrValue);
		} else if ((aFirstName = aUser.getFirstName()) != null
				&& (aLastName = aUser.getLastName()) != null
				&& aFirstName.length() > 0 && aLastName.length() > 0) {
			// Fallback when there is no mail attribute: first and last name joined with a dot,
			// e.g. "Ann" and "Lee" give "Ann.Lee". Both names must be non-empty.
			aAttrValue = aFirstName + "." + aLastName;
			propSheetModel.setValue("EmailValue", aAttrValue);
		} else if ((aAttrValue = aUser.getUId()) != null
				&& aAttrValue.length() > 0) {
			// Last fallback: the user id, used only when neither mail nor a full name is present.
			propSheetModel.setValue("EmailValue", aAttrValue);
		}

		// Mail delivery options
		DAAttribute mailDeliveryAttr = aUser.getAttribute("maildeliveryoption");
		String[] deliveryVals = null;
		if (mailDeliveryAttr != null) {
			deliveryVals = mailDeliveryAttr.getValues();
			// One attribute may hold both "mailbox" and "forward", and then both check boxes are
			// set. Unknown values set neither.
			for (int n = 0; n < deliveryVals.length; n++) {
				if (deliveryVals[n].equalsIgnoreCase("mailbox")) {
					propSheetModel.setValue("LocalInboxValue", "true");
				}
				if (deliveryVals[n].equalsIgnoreCase("forward")) {
					propSheetModel.setValue("ForwardingValue", "true");
				}
			}
		} else {
			// With no delivery option attribute at all, local inbox delivery is preselected.
			propSheetModel.setValue("LocalInboxValue", "true");
		}

		// Mail forwarding address
		if ((aAttrMultiValues = aUser.getAttributeValues("mailforwardingaddress")) != null
				&& aAttrMultiValues.length > 0) {
			aAttrValue = makeBrokenLine(aAttrMultiValues);
			propSheetModel.setValue("ForwardingAddressValue", aAttrValue);
		}

		// Set global flag to indicate that page 11 has been used
		propSheetModel.setValue("assign_user_page11", "page11_used");
	}

	/**
	 * Utility function to return a string with the contents of a string array.
	 * Elements are sepearated by a newline.
	 */
	protected String makeBrokenLine(String[] theStrings) {
		String aReturnString = null;
		int aIdx = 0;
		// An empty array gives an empty string rather than null.
		if (theStrings.length == 0)
			return new String();
		aReturnString = theStrings[0];
		for (aIdx = 1; aIdx < theStrings.length; aIdx++)
			aReturnString = aReturnString + '\n' + theStrings[aIdx];
		return aReturnString;
	}

	/**
	 * Called when submit is clicked on this page
	 */
	public String saveStep() {
		String aValue = null;
        String aDomainValue = null;
        
		// Email ID must exist.
		aValue = (String) propSheetModel.getValue("EmailValue");
		// Checked before the domain is appended; otherwise an empty ID would become "@domain" and
		// be reported as an invalid address instead of missing input.
		if (aValue == null || aValue.length() == 0)
			return "newuser.wizard.page1.reqinputerror";
        
        aDomainValue = (String) propSheetModel.getValue("MaildomainValue");
		// A null domain is concatenated as the text "null", e.g. "ann@null", and left to the
		// address check.
		aValue = aValue + "@" + aDomainValue;

		// Validate the Email ID
		if(!DAGUIUtils.isValidEmailAddress(aValue))
			return "common.invalidEmail";

		// Null means the step passed; otherwise the returned value is a message key naming the
		// error.
		return null;
	}

	/**
	 * Utility function to return the appropriate pagelet URL.
	 */
	public String getPageletUrl() {
		return "/jsp/users/userPackagesPage11.jsp";

	}

	/**
	 * Utility function to return selected service packages.
	 */
	protected DAServicePackage[] getSelectedServicePackages() {
		DAServicePackage[] aSps = (DAServicePackage[]) propSheetModel
				.getValue("servicepackage_obj");
		// An empty array is turned into null so callers need test only one case.
		if (aSps == null || aSps.length == 0)
			return null;
		return aSps;
	}

	/**
	 * Utility function to return whether or not a specific service packages
	 * attribute has a specific value.
	 */
	protected boolean equalsSpValue(String theAttributeName, String theValue,
			DAServicePackage[] theSpArray) {
		// Returns true if any package in the array holds the value for the attribute. Null or
		// empty arguments give false.
		boolean aBoolReturn = false;
		int aIdx = 0;

		// Parameters must exist!
		if (theAttributeName == null || theAttributeName.length() == 0
				|| theValue == null || theValue.length() == 0
				|| theSpArray == null || theSpArray.length == 0)
			return false;

		// Check one at a time until found!
		for (aIdx = 0; aIdx < theSpArray.length && !aBoolReturn; aIdx++)
			aBoolReturn = equalsSpValue(theAttributeName, theValue,
					theSpArray[aIdx]);
		return aBoolReturn;
	}

	/**
	 * Matches when any one of the package's values for the attribute equals theValue, ignoring
	 * case.
	 */
	protected boolean equalsSpValue(String theAttributeName, String theValue,
			DAServicePackage theSp) {
		String[] aSpAttributeValues = null;
		boolean aReturnBoolean = false;
		int aIdx = 0;

		// Parameters must exist!
		if (theAttributeName == null || theAttributeName.length() == 0
				|| theValue == null || theValue.length() == 0 || theSp == null)
			return false;

		// Check to see if the value is part of this service package.
		aSpAttributeValues = theSp.getAttributeValues(theAttributeName);
		if (aSpAttributeValues == null || aSpAttributeValues.length == 0)
			return false;
		for (aIdx = 0; aIdx < aSpAttributeValues.length && !aReturnBoolean; aIdx++) {
			if (theValue.equalsIgnoreCase(aSpAttributeValues[aIdx])) {
				aReturnBoolean = true;
			}
		}

		return aReturnBoolean;
	}

}
