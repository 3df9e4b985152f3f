package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

// Note:
//
// UI elements, unless specifically used to control the sequence this wizard,
// are controlled by the UserSpWizardPageModel.

public class UserPackagesPage12ViewBean extends SecuredRequestHandlingViewBase
        implements CCWizardPage, PageSave {

	public static final String PAGE_NAME = "WizardPage12";
	public static final String CHILD_PROPSHEET12 = "propSheet12";
	public static final String CHILD_DOMAIN_NAMES = "DomainNamesValue";
	public static final String CHILD_DOMAIN_ACCESS = "DomainAccessValue";
	public static final String CHILD_TIMEZONE = "TimezoneValue";
    public static final String CHILD_CAL_MAILDOMAIN = "CalMaildomainValue";
    public static final String CHILD_HIDDEN_TIMEZONE = "HiddenTimezone";

	private CCPropertySheetModel propSheetModel = null;
	private boolean showLinks = false;

    private OptionList _domainNamesOptionList = null;

    private static Logger logger = DALogger.getLogger("da.organizations");

    static Class propertySheetClass;


	// Creates a new instance; to be used as a parent for JATO
	public UserPackagesPage12ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}


	// Creates a new instance; children will be in relation
	// to this parent.
	public UserPackagesPage12ViewBean(View parent,
                                      Model model, String name) {

        super(parent, name);
        logger.finer("[PL] UserPackagesPage12ViewBean constructor called");

        setDefaultModel(model);

        propSheetModel = (CCPropertySheetModel) model;

        // Runs after propSheetModel is assigned, because registerChildren uses it.
        registerChildren();
	}


	// JATO Framework calls this method automatically:
	// Register all children that will need to be handled 
	// for requests through the framework.
	//
	protected void registerChildren() {

		logger.finest("Entering registerChildren() ...");

		registerChild(CHILD_PROPSHEET12,
                (null == propertySheetClass)
                    ? (propertySheetClass = findClass(
                      "com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                    : propertySheetClass);

		// Pass child registrations down to this pagelet too
		propSheetModel.registerChildren(this);
	}


	// JATO Framework calls this method automatically:
	// next to registerChildren() this will process a
	// request received for one of this view bean's
	// children.
	protected View createChild(String name) {

		logger.finest(
			new StringBuffer().append(
				"Enterning createChild() for").append(name).toString());

		if (name.equals(CHILD_PROPSHEET12)) {
			CCPropertySheet child =
				new CCPropertySheet(this, propSheetModel, name);

			child.setShowJumpLinks(showLinks);

			return child;
		}

		else
		if ((propSheetModel != null)
		  && (propSheetModel.isChildSupported(name))) {

			View child = propSheetModel.createChild(this, name);

			String aValue = null;

			// Label shown when no timezone is selected
			if (name.equals(CHILD_TIMEZONE)) {
                ((SelectableGroup)child).setLabelForNoneSelected(
                    "newuser.wizard.timezone.noneselected");
            }
            else if (name.equals(CHILD_HIDDEN_TIMEZONE)) {
                ((HiddenField)child).setValue(getUserTimeZone());
            }
            // Populate the mail domain options
            else if (name.equals(CHILD_CAL_MAILDOMAIN)) {
                UserSpWizardPageModel pgModel =
                        (UserSpWizardPageModel)propSheetModel;
                ((SelectableGroup)child).setOptions(
                        pgModel.getDomainsOptionList());
            }

			return child;
		}
		else {
			throw new IllegalArgumentException(
					new StringBuffer().append(
							"Invalid child name [").append(name).append("]").toString());
		}
	}


	public void beginDisplay(DisplayEvent event)
										throws ModelControlException {

        logger.finer("[PL] UserPackagesPage12ViewBean beginDisplay()");

		String[] aDomainDns = null;
		String aDomainDn = null;
		String aOrgType = null;
		String aAttrValue = null;

		boolean aIsSharedOrg = true;

		OrganizationModel aOrgModel = new OrganizationModel();
        OrganizationModelContext aContext = new OrganizationModelContext();

        DAOrganization aOrganization = null;
        DAUser aUser = null;

        super.beginDisplay(event);

		// set the page visibility
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page11", false);
		propSheetModel.setVisible("page12", true);
		propSheetModel.setVisible("page2", false);


        // Get the user object
        aUser = (DAUser)propSheetModel.getValue(
                "assign_user_object");
        if (null == aUser)
            return;

		// Populate the Calendar host
		if (null != (aAttrValue = 
            aUser.getFirstValue("icsdwphost"))) {

			propSheetModel.setValue(
              "CalendarHostValue", aAttrValue);
		}

        // if needed, populate the calendar email address
        if (null != propSheetModel.getValue("assign_user_page11")) {
            // hide the calendar email property
            propSheetModel.setVisible(
                    "CalEmailProperty", false);
        }
        else
        if (null != (aAttrValue =
                aUser.getFirstValue("mail"))) {
            if (aAttrValue.indexOf('@') >= 0) {
                // Same rule as on page11: an address without '@' is skipped.
                // The null check never fails.
                if (null != (aAttrValue =
                           aAttrValue.substring(0, aAttrValue.indexOf('@')))) {
                    propSheetModel.setValue("CalEmailValue",
                                                               aAttrValue);
                }
            }
        }
		
		// Load the Timezone
		loadTimezone(aUser);
    }


    protected void loadTimezone(DAUser theUser) {
        OptionList aTimezoneValues = null;
        String aAttrValue = null;
        SelectableGroup aChild = null;

        if (null != (aAttrValue =
                theUser.getFirstValue("icstimezone"))) {
            // The hidden field is set even when the attribute is missing, which stores null.
            // getChild may create the child here, and that also seeds it through getUserTimeZone.
            propSheetModel.setValue("TimezoneValue", aAttrValue);
        }
        // if using the hidden method, set the right value
        ((HiddenField)getChild(CHILD_HIDDEN_TIMEZONE)).setValue(aAttrValue);
    }


    protected String getUserTimeZone() {
        DAUser aUser = null;

        // Get the user object
        aUser = (DAUser)propSheetModel.getValue(
                "assign_user_object");
        if (null == aUser)
            return null;


        return aUser.getFirstValue("icstimezone");
    }


    //
    // PageSave interface methods
    public String saveStep() {
        return null;
    }


    public String getPageletUrl() {
        return "/jsp/users/userPackagesPage12.jsp";
    }


    static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
