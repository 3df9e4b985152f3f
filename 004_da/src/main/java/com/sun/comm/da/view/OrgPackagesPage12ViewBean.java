package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class OrgPackagesPage12ViewBean
extends
SecuredRequestHandlingViewBase
implements
CCWizardPage,
PageSave {

	/**
	 * Wizard page that shows an organization's calendar settings; it has nothing to save, so
	 * saveStep always returns null.
	 */
	public static final String PAGE_NAME = "WizardPage12";
	public static final String CHILD_PROPSHEET12 = "propSheet12";
	public static final String CHILD_DOMAIN_NAMES = "DomainNamesValue";
	public static final String CHILD_DOMAIN_ACCESS = "DomainAccessValue";

	private CCPropertySheetModel propSheetModel = null;
	private boolean showLinks = false;
	// Option Lists For the domain names.
	private OptionList _domainNamesOptionList = null;
	// Static ref to the logger instance
	private static Logger logger = DALogger.getLogger("da.organizations");

	// Constructor
	/**
	 * Constructs a OrgPackagesPage12ViewBean object, associating
	 * it to the specified parent view and underlying model.
	 *
	 * @param parent View that contains this wizard page
	 * @param model PropertySheetModelInterface that displays the content
	 * of the page
	 */
	public OrgPackagesPage12ViewBean(View parent, Model model) {
		this (parent, model, PAGE_NAME);
	}

	// Constructor
	public OrgPackagesPage12ViewBean(View parent, Model model, String name) {

		super(parent, name);

		logger.finer("[PL] OrgPackagesPage12ViewBean constructor called");

		setDefaultModel(model);
		// The model must be a CCPropertySheetModel; any other Model type fails here with a
		// ClassCastException.
		propSheetModel = (CCPropertySheetModel)model;
		// Called after propSheetModel is assigned, because registerChildren reads that field.
		registerChildren();
	}

	protected void registerChildren() {

		logger.finest("Entering registerChildren() ...");
		registerChild(CHILD_PROPSHEET12, CCPropertySheet.class);
		propSheetModel.registerChildren(this);
	}

	protected View createChild(String name) {

		logger.finest("Enterning createChild() for" + name);
		// The property sheet is built from the same model, so its fields and this page's children
		// share one set of values.
		if (name.equals(CHILD_PROPSHEET12)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
			child.setShowJumpLinks(showLinks);
			return child;

		} else if (propSheetModel != null &&
				propSheetModel.isChildSupported(name)) {

			View child = propSheetModel.createChild(this, name);

			// Only the two selection lists get a localized label for when nothing is selected;
			// every other model child is returned unchanged.
			if (name.equals(CHILD_DOMAIN_NAMES)) {
				((SelectableGroup)child).setLabelForNoneSelected("orgProps.DomainNames.noneselected");

			} else if (name.equals(CHILD_DOMAIN_ACCESS)) {
				((SelectableGroup)child).setLabelForNoneSelected("orgProps.DomainAccess.noneselected");
			}

			return child;

		} else {

			// Any name that is neither the sheet nor a child the model supports is rejected rather
			// than given a default view.
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}
	}

	public void beginDisplay(DisplayEvent event) throws ModelControlException {

		logger.finer("[PL] OrgPackagesPage12ViewBean beginDisplay()");

		String[] aDomainDns = null;
		String   aDomainDn = null;
		String   aOrgType = null;
		String   aAttrValue = null;
		boolean  aIsSharedOrg = true;

		OrganizationModel aOrgModel = new OrganizationModel();
		OrganizationModelContext aOrgModelContext = new OrganizationModelContext();
		DAOrganization aOrganization = null;

		super.beginDisplay(event);

		// Only the page12 section is shown, so the shared property sheet renders just this step's
		// fields.
		propSheetModel.setVisible("page1",     false);
		propSheetModel.setVisible("page11",    false);
		propSheetModel.setVisible("page12", true);
		propSheetModel.setVisible("page2",     false);
		propSheetModel.setVisible("summary",   false);

		// Get the selected org
		aOrganization = (DAOrganization)propSheetModel.getValue("daOrganization");
		// With no organization in the model, the page keeps whatever values the model already
		// holds.
		if (aOrganization == null) {
			return;
		}

		aOrgType = aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
		// A null business org type counts as not shared. Shared organizations return right after,
		// leaving the calendar fields unset.
		aIsSharedOrg = "shared".equalsIgnoreCase(aOrgType);

		logger.finer("orgPackages11vb :  domain -> " + aDomainDn);

		if (aIsSharedOrg) {
			return;
		}

		// Initialize Calendar host
		aAttrValue = aOrganization.getFirstValue("icsdwpbackendhosts");
		// Blank or missing attributes leave the model's current value in place instead of clearing
		// it.
		if ( (aAttrValue != null) && (aAttrValue.trim().length() != 0)) {
			// Default value != null && > 0 length
			propSheetModel.setValue("CalendarHostValue", aAttrValue);
		}

		// Initialize Anonymous Login
		aAttrValue = aOrganization.getFirstValue("icsanonymouslogin");
		if ( (aAttrValue != null) && (aAttrValue.trim().length() != 0)) {
			// Default value != null && > 0 length
			propSheetModel.setValue("AnonymousLoginValue", aAttrValue);
		}

		// Store the domain names as a single separated string.
		setPropertySheetDomainNames(aOrganization);

		// Load up the HTML Domain Names component
		loadDomainNames();

		// Store the domain access preference string.
		setPropertySheetAllowedDomains(aOrganization);

		// Load up the HTML Domain Access component
		loadDomainAccess();

		// Initialize Session Timeout
		aAttrValue = aOrganization.getFirstValue("icssessiontimeout");
		// The attribute holds seconds and the page shows whole minutes, so 3600 displays as 60 and
		// 90 as 1. Text that is not a number throws NumberFormatException.
		if ( (aAttrValue != null) && (aAttrValue.trim().length() != 0)) {
			// Default value as != null && > 0 length
			// Display the minutes and NOT seconds
			propSheetModel.setValue("SessionTimeoutValue", (Integer.parseInt(aAttrValue)/60) + "");
		}
	}

	protected void setPropertySheetDomainNames( DAOrganization theOrganization) {
		String[] aValues = null;
		String aDomainNames = null;
		int aIdx = 0;

		if (theOrganization == null) {
			return;
		}

		aValues = theOrganization.getAttributeValues("icsdomainnames");

		if ( (aValues == null) || (aValues.length == 0)) {
			return;
		}

		// The values are joined with "!!SEP!!", which loadDomainNames splits on again; a domain
		// name that contains that token would come back as two entries.
		aDomainNames = "";
		for (aIdx=0; aIdx < aValues.length; aIdx++) {
			if (aIdx != 0) {
				aDomainNames += "!!SEP!!";
			}
			aDomainNames += aValues[aIdx];
		}

		propSheetModel.setValue("DomainNamesTextValue", aDomainNames);
	}

	protected void setPropertySheetAllowedDomains( DAOrganization theOrganization) {
		String[] aValues = null;
		String aAccessDomains = null;
		int aIdx = 0;

		if (theOrganization == null) {
			return;
		}

		aValues = theOrganization.getAttributeValues("icsextendeddomainprefs");

		if ( (aValues == null) || (aValues.length == 0)) {
			return;
		}

		// Only the first value starting with "domainaccess", in any letter case, is kept; the rest
		// are ignored.
		for (aIdx=0; aIdx < aValues.length; aIdx++) {
			// A null entry in the array throws a NullPointerException here.
			if ((aValues[aIdx].toLowerCase()).startsWith("domainaccess".toLowerCase())) {
				propSheetModel.setValue("DomainAccessTextValue", aValues[aIdx]);
				break;
			}
		}

	}

	protected void loadDomainNames() {

		String aDomainNamesString = (String)propSheetModel.getValue("DomainNamesTextValue");
		String[] aDomainNames = null;
		OptionList aDomainOptions = null;
		int aIdx = 0;

		if ( (aDomainNamesString == null) || (aDomainNamesString.length() == 0)) {
			return;
		}

		// Prepare the domain options from the Domain names.
		aDomainNames = aDomainNamesString.split("!!SEP!!");
		if ( (aDomainNames != null) && (aDomainNames.length > 0)) {
			aDomainOptions = new OptionList();

			for (aIdx=0; aIdx < aDomainNames.length; aIdx++) {
				aDomainOptions.add(aDomainNames[aIdx], aDomainNames[aIdx]);
			}
		}

		// Load the options.
		if (aDomainOptions != null) {
			// Options are set only when there is stored text; otherwise the list keeps its current
			// options.
			SelectableGroup child = (SelectableGroup)getChild(CHILD_DOMAIN_NAMES);
			child.setOptions(aDomainOptions);
		}
	}

	protected void loadDomainAccess() {

		String aDomainAccessNamesString = (String)propSheetModel.getValue("DomainAccessTextValue");
		String aDomain = null;
		String aAcl = null;
		String[] aDomainAcls = null;
		String[] aAclArray = null;
		OptionList aDomainOptions = null;
		int aIdx = 0;
		int aDomainPoint = -1;

		if ( (aDomainAccessNamesString == null) || (aDomainAccessNamesString.length() == 0)) {
			return;
		}

		// Prepare the domain options from the Domain names and Access.
		aDomainAcls = aDomainAccessNamesString.substring(13).split(";");
		if ( (aDomainAcls != null) && (aDomainAcls.length > 0)) {
			aDomainOptions = new OptionList();

			for (aIdx=0; aIdx < aDomainAcls.length; aIdx++) {
				// Acl Should start with '^'
				aDomainPoint = aDomainAcls[aIdx].indexOf('^');
				// Entries with no '^' are skipped, so malformed parts give no option.
				if (aDomainPoint == -1) {
					// This is an unexpected situation!. Ignore it !
					continue;
				}

				// Domain name & Access
				aDomain = aDomainAcls[aIdx].substring(1, aDomainPoint);
				aAcl = aDomainAcls[aIdx].substring(aDomainPoint);

				aDomainOptions.add(aDomain, aAcl);
			}
		}

		// Load the options.
		if (aDomainOptions != null) {
			SelectableGroup child = (SelectableGroup)getChild(CHILD_DOMAIN_ACCESS);
			child.setOptions(aDomainOptions);
		}
	}

	public String saveStep() {
		return null;
	}

	public String getPageletUrl () {
		return "/jsp/organizations/OrgPackagesPage12.jsp";
	}
}
