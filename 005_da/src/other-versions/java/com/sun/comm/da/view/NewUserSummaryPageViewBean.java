/*
 * Builds the summary and finish step of a new-user wizard on a property sheet model that it shares
 * with the earlier wizard pages. beginDisplay copies each entered value into a matching
 * "...SummaryValue" field and hides the summary rows of optional fields left empty. saveStep then
 * reads those summary fields, plus a few raw input fields, into a new UserModel and inserts it
 * under the organization stored in the same model. saveStep therefore expects beginDisplay to have
 * filled the summary fields first. It returns null on success, or a message or message key on
 * failure.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * NewUserSummaryPageViewBean
 * 
 */
public class NewUserSummaryPageViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {

	/**
	 * The view name the two-argument constructor passes on, so the wizard finds this page under
	 * this name.
	 */
	public static final String PAGE_NAME = "WizardPageSum";
	/**
	 * Name under which the property sheet child is registered; createChild builds the
	 * CCPropertySheet when asked for this name.
	 */
	public static final String CHILD_PROPSHEET1 = "propSheetSum";
	/**
	 * The same object as the default model given to the constructor; it carries all wizard input
	 * and the summary values both methods read and write.
	 */
	private CCPropertySheetModel propSheetModel = null;
	/**
	 * Handed to setShowJumpLinks when the property sheet is created; nothing here sets it, so jump
	 * links stay off.
	 */
	private boolean showLinks = false;

	private static Logger logger = DALogger.getLogger("da.users");

	/**
	 * @param parentView
	 * @param model
	 */
	public NewUserSummaryPageViewBean(View parentView, Model model) {
		// Uses PAGE_NAME as the view name.
		this(parentView, model, PAGE_NAME);
	}

	/**
	 * @param parentView
	 * @param model
	 * @param name
	 */
	public NewUserSummaryPageViewBean(View parentView, Model model, String name) {
		// The model is set as the default model and also cast to CCPropertySheetModel, so a model
		// of any other type fails with ClassCastException during construction.
		super(parentView, name);
		logger.finer("[PL] NewUserSummaryPageViewBean constructor called");
		setDefaultModel(model);

		getRequestContext().getModelManager();
		propSheetModel = (CCPropertySheetModel) model;
		// registerChildren
		registerChildren();
	}

	/**
	 * Registers the property sheet first, then lets the model register each of its own field
	 * children on this view, so that createChild is later asked for those names too.
	 */
	protected void registerChildren() {
		// CCPropertySheet
		registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
		propSheetModel.registerChildren(this);
	}

	/**
	 * Builds the property sheet for CHILD_PROPSHEET1 and hands every other name the model reports
	 * as supported to the model itself; any name neither knows ends in IllegalArgumentException.
	 */
	protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_PROPSHEET1)) {
			CCPropertySheet psChild = new CCPropertySheet(this, propSheetModel,
					name);
			psChild.setShowJumpLinks(showLinks);
			return psChild;
		} else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
			child = propSheetModel.createChild(this, name);
			return child;
		} else {
			throw new IllegalArgumentException("Invalid child name ["
					+ (name != null ? name : "null") + "]");
		}
	}

	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);

		// Message bundle for the current request; it turns the stored language, mail domain and
		// mail status values into display text.
		CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");

		String txt = null;

		// setup the visibility of the CCPropertySheet
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("page3", false);
		propSheetModel.setVisible("page4", false);
		propSheetModel.setVisible("page5", false);
		// Only the summary section is shown; the five input sections share the same model and are
		// hidden on this step.
		propSheetModel.setVisible("summary", true);

		// reload values
		propSheetModel.setValue("FirstNameSummaryValue", propSheetModel
				.getValue("FirstNameValue"));
		// Required fields are copied as they are, with no visibility check.
		propSheetModel.setValue("LastNameSummaryValue", propSheetModel
				.getValue("LastNameValue"));
		propSheetModel.setValue("DisplayNameSummaryValue", propSheetModel
				.getValue("DisplayNameValue"));
		propSheetModel.setValue("LoginIDSummaryValue", propSheetModel
				.getValue("LoginIDValue"));

		// description
		txt = (String) propSheetModel.getValue("DescriptionValue");
		// Same rule for each optional field below: a null or empty value hides its summary row,
		// but the value is still copied, so the summary field may hold null or "".
		if (txt == null) {
			propSheetModel.setVisible("DescriptionSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("DescriptionSummaryProperty", false);
		}
		propSheetModel.setValue("DescriptionSummaryValue", txt);

		// department
		txt = (String) propSheetModel.getValue("DepartmentValue");
		if (txt == null) {
			propSheetModel.setVisible("DepartmentSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("DepartmentSummaryProperty", false);
		}
		propSheetModel.setValue("DepartmentSummaryValue", txt);

		// role
		OptionList roleOptions = (OptionList) propSheetModel.getValue("options");
		// RoleValue holds the option value picked earlier; the summary shows its label from the
		// stored option list, while the raw value is kept in RoleDN and sent as the role by
		// saveStep.
		String roleName = roleOptions.getValueLabel((String) propSheetModel
				.getValue("RoleValue"));
		propSheetModel.setValue("RoleSummaryValue", roleName);
		propSheetModel.setValue("RoleDN", propSheetModel.getValue("RoleValue"));

		// jobtitle
		txt = (String) propSheetModel
				.getValue("JobTitleValue");
		if (txt == null) {
			propSheetModel.setVisible("JobTitleSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("JobTitleSummaryProperty", false);
		}
		propSheetModel.setValue("JobTitleSummaryValue", txt);

		// preferred language
		txt = i18n.getMessage("locale."
				+ (String) propSheetModel.getValue("PreferredLanguageValue"));
		// The language is shown through the message key "locale." plus the stored value; for
		// example the value "en" is looked up as "locale.en".
		propSheetModel.setValue("PreferredLanguageSummaryValue", txt);

		// street
		txt = (String) propSheetModel.getValue("StreetValue");
		if (txt == null) {
			propSheetModel.setVisible("StreetSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("StreetSummaryProperty", false);
		}
		propSheetModel.setValue("StreetSummaryValue", txt);

		// city
		txt = (String) propSheetModel.getValue("CityValue");
		if (txt == null) {
			propSheetModel.setVisible("CitySummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("CitySummaryProperty", false);
		}
		propSheetModel.setValue("CitySummaryValue", txt);

		// postal code
		txt = (String) propSheetModel.getValue("PostalCodeValue");
		if (txt == null) {
			propSheetModel.setVisible("PostalCodeSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("PostalCodeSummaryProperty", false);
		}
		propSheetModel.setValue("PostalCodeSummaryValue", txt);

		// postal box office
		txt = (String) propSheetModel.getValue("PostalBoxOfficeValue");
		if (txt == null) {
			propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
		}
		propSheetModel.setValue("PostalBoxOfficeSummaryValue", txt);

		// state
		txt = (String) propSheetModel.getValue("StateValue");
		if (txt == null) {
			propSheetModel.setVisible("StateSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("StateSummaryProperty", false);
		}
		propSheetModel.setValue("StateSummaryValue", txt);

		// zip/postal code
		txt = (String) propSheetModel.getValue("ZipValue");
		if (txt == null) {
			propSheetModel.setVisible("ZipSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("ZipSummaryProperty", false);
		}
		propSheetModel.setValue("ZipSummaryValue", txt);

		// telephone
		txt = (String) propSheetModel.getValue("TelephoneValue");
		if (txt == null) {
			propSheetModel.setVisible("TelephoneSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("TelephoneSummaryProperty", false);
		}
		propSheetModel.setValue("TelephoneSummaryValue", txt);

		// fax
		txt = (String) propSheetModel.getValue("FaxValue");
		if (txt == null) {
			propSheetModel.setVisible("FaxSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("FaxSummaryProperty", false);
		}
		propSheetModel.setValue("FaxSummaryValue", txt);

		// service packages
		propSheetModel.setValue("ServicePackageSummaryValue",
				((String[]) propSheetModel.getValue("selected_packages"))[0]);

		// mailhost
		propSheetModel.setValue("MailHostSummaryValue", propSheetModel
				.getValue("MailHostValue"));

		// email address
		propSheetModel.setValue("EmailSummaryValue", propSheetModel
				.getValue("EmailValue"));
		// The stored mail domain value itself serves as the message key, and the resolved text is
		// what saveStep later joins into the email address.
		txt = i18n.getMessage((String) propSheetModel
				.getValue("MaildomainValue"));
		propSheetModel.setValue("MaildomainSummaryValue", txt);

		// email aliases
		txt = (String) propSheetModel.getValue("EmailAliasesValue");
		if (txt == null) {
			propSheetModel.setVisible("EmailAliasesSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("EmailAliasesSummaryProperty", false);
		}
		propSheetModel.setValue("EmailAliasesSummaryValue", txt);

		// mail delivery options
		txt = (String) propSheetModel.getValue("deliveryMbox");
		// The delivery options are stored as the strings "true" or "false"; only exactly "false"
		// hides the row.
		if (txt.equals("false")) {
			propSheetModel.setVisible("LocalInboxSummaryProperty", false);
		}
		propSheetModel.setValue("LocalInboxSummaryValue", txt);

		// The forwarding flag read here also decides below whether the forwarding address is
		// carried over.
		txt = (String) propSheetModel.getValue("deliveryFwd");
		if (txt.equals("false")) {
			propSheetModel.setVisible("ForwardingSummaryProperty", false);
		}
		propSheetModel.setValue("ForwardingSummaryValue", txt);

		// The address is passed on only when forwarding is exactly "true"; otherwise the summary
		// holds an empty string, so saveStep sends no stale address.
		propSheetModel.setValue("ForwardingAddressSummaryValue",
				(txt.equals("true")) ? propSheetModel
						.getValue("ForwardingAddressValue") : "");

		// billingid
		txt = (String) propSheetModel.getValue("BillingIDValue");
		if (txt == null) {
			propSheetModel.setVisible("BillingIDSummaryProperty", false);
		} else if (txt.length() == 0) {
			propSheetModel.setVisible("BillingIDSummaryProperty", false);
		}
		propSheetModel.setValue("BillingIDSummaryValue", txt);

		// mail status
		txt = i18n.getMessage((String) propSheetModel
				.getValue("MailStatusValue"));
		propSheetModel.setValue("MailStatusSummaryValue", txt);

	}

	/**
	 * JSP fragment the wizard renders for this step.
	 */
	public String getPageletUrl() {
		return "/jsp/users/newUserSummary.jsp";
	}

	/**
	 * Creates the user from the summary fields that beginDisplay filled. Password,
	 * PreferredLanguage, Zip and MailStatus are read from their input fields instead, so the
	 * language and status are sent as stored rather than as translated text. A null return means
	 * the step succeeded; any string is reported as the error.
	 */
	public String saveStep() {
		String txt = null;

		// / / / / / / / / / / / /
		// CREATE THE NEW USER
		// / / / / / / / / / / / /
		UserModel userModel = new UserModel();
		// First Name
		userModel.setValue("FirstName", propSheetModel
				.getValue("FirstNameSummaryValue"));
		// Last Name
		userModel.setValue("LastName", propSheetModel
				.getValue("LastNameSummaryValue"));
		// Display Name
		userModel.setValue("DisplayName", propSheetModel
				.getValue("DisplayNameSummaryValue"));
		// Login ID
		userModel.setValue("LoginID", propSheetModel
				.getValue("LoginIDSummaryValue"));
		// Password
		userModel
				.setValue("Password", propSheetModel.getValue("PasswordValue"));
		// Description
		userModel.setValue("Description", propSheetModel
				.getValue("DescriptionSummaryValue"));
		// Department
		userModel.setValue("Department", propSheetModel
				.getValue("DepartmentSummaryValue"));
		// Role
		userModel.setValue("Role", propSheetModel.getValue("RoleDN"));
		// Job Title
		userModel.setValue("JobTitle", propSheetModel
				.getValue("JobTitleSummaryValue"));
		// PreferredLanguage
		userModel.setValue("PreferredLanguage", propSheetModel
				.getValue("PreferredLanguageValue"));
		// Street
		userModel
				.setValue("Street", propSheetModel.getValue("StreetSummaryValue"));
		// City
		userModel.setValue("City", propSheetModel.getValue("CitySummaryValue"));
		// PostalCode
		userModel.setValue("PostalCode", propSheetModel
				.getValue("PostalCodeSummaryValue"));
		// PostalBoxOffice
		userModel.setValue("PostalBoxOffice", propSheetModel
				.getValue("PostalBoxOfficeSummaryValue"));
		// State
		userModel
				.setValue("State", propSheetModel.getValue("StateSummaryValue"));
		// Zip
		userModel.setValue("Zip", propSheetModel.getValue("ZipValue"));
		// Telephone
		userModel.setValue("Telephone", propSheetModel
				.getValue("TelephoneSummaryValue"));
		// Fax
		userModel.setValue("Fax", propSheetModel.getValue("FaxSummaryValue"));
		// Service Package
		userModel.setValue("ServicePackages", propSheetModel
				.getValue("selected_packages"));
		// MailHost
		userModel.setValue("MailHost", propSheetModel
				.getValue("MailHostSummaryValue"));
		// Email
		txt = (String) propSheetModel.getValue("EmailSummaryValue") + "@"
				+ propSheetModel.getValue("MaildomainSummaryValue");
		userModel.setValue("Email", txt);
		// Email Aliases
		userModel.setValue("EmailAliases", propSheetModel
				.getValue("EmailAliasesSummaryValue"));
		// Local Inbox
		userModel.setValue("LocalInbox", propSheetModel
				.getValue("deliveryMbox"));
		// Forwarding
		userModel.setValue("Forwarding", propSheetModel.getValue("deliveryFwd"));
		// Forwarding Address
		userModel.setValue("ForwardingAddress", propSheetModel
				.getValue("ForwardingAddressSummaryValue"));
		// BillingID
		userModel.setValue("BillingID", propSheetModel
				.getValue("BillingIDSummaryValue"));
		// MailStatus
		userModel.setValue("MailStatus", propSheetModel
				.getValue("MailStatusValue"));

		logger.finer("[PL] new user wizard finish: calling UserModel.insert(); org="
						+ (String) propSheetModel
								.getValue("organization_name"));

		// Without an organization name no context can be built, so the step stops here with a
		// plain message instead of a message key.
		if (propSheetModel.getValue("organization_name") == null) {
			logger.severe("[PL] create user: organization name is null!!! exiting...");
			return "couldn't get organization name";
		}

		UserModelContext umCtx = new UserModelContext();
		umCtx.setOrganizationName((String) propSheetModel
				.getValue("organization_name"));
		// insert performs the actual creation; on any exception the user model's error code
		// decides which message key is returned.
		try {
			userModel.insert(umCtx);
		} catch (Exception ex) {
			logger.severe("[PL] create user exception: " + ex.getMessage());
			// Each known code maps to its own message key, for example 1 gives
			// "newuser.wizard.finish.error.userexists"; any code outside -1 to 8 falls back to the
			// general "newuser.wizard.finish.error".
			int error = userModel.getErrorCode();
			switch (error) {
			case -1:
				return "newuser.wizard.finish.error.unknown";
			case 1:
				return "newuser.wizard.finish.error.userexists";
			case 2:
				return "newuser.wizard.finish.error.mailused";
			case 3:
				return "newuser.wizard.finish.error.mailinvalid";
			case 4:
				return "newuser.wizard.finish.error.orgnotfound";
			case 5:
				return "newuser.wizard.finish.error.notpermitted";
			case 6:
				return "newuser.wizard.finish.error.getadminrole";
			case 7:
				return "newuser.wizard.finish.error.setrole";
			case 8:
				return "newuser.wizard.finish.error.spmax";
			default:
				return "newuser.wizard.finish.error";
			}
		}
		// Reached only when insert returned normally; the null return tells the wizard the step is
		// valid.
		logger.info("[PL] create user completed");
		return null;
	}

}
