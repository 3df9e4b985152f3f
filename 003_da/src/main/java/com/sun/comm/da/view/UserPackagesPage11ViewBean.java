package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAConstants;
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

public class UserPackagesPage11ViewBean extends SecuredRequestHandlingViewBase
        implements CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage11";
    public static final String CHILD_PROPSHEET11 = "propSheet11";
    public static final String CHILD_MAIL_MAILDOMAIN = "MaildomainValue";

    private final String FIELD_ATTACH_QUOTA_RADIO = "AttachmentQuotaValue";
    private final String FIELD_ATTACH_QUOTA_VAL = "AttachmentQuotaSpecified";

    private final String FIELD_STORE_QUOTA_RADIO = "StoreQuotaValue";
    private final String FIELD_STORE_QUOTA_VAL = "StoreQuotaSpecified";

    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;

    private static Logger logger =
            DALogger.getLogger("da.organizations");

    static Class propertySheetClass;


    // Creates a new instance; to be used as a parent for JATO
    public UserPackagesPage11ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }


    // Creates a new instance; children will be in relation
    // to this parent.
    public UserPackagesPage11ViewBean(
            View parent, Model model, String name) {

        super(parent, name);
        logger.finer("[PL] UserPackagesPage11ViewBean constructor called");

        setDefaultModel(model);

        // The cast needs the model to be a CCPropertySheetModel, and createChild also casts it to
        // UserSpWizardPageModel for the mail domain child. Any other model type fails here or
        // there with a ClassCastException.
        propSheetModel = (CCPropertySheetModel) model;

        // Runs last so that propSheetModel is already set. registerChildren dereferences it and
        // would throw a NullPointerException if it were called earlier.
        registerChildren();
    }


    // JATO Framework calls this method automatically:
    // Register all children that will need to be handled
    // for requests through the framework.
    //
    protected void registerChildren() {

        logger.finest("Entering registerChildren() ...");

        // The Class object is looked up by name once and then cached in the static field. A race
        // on first use only repeats the same lookup.
        registerChild(CHILD_PROPSHEET11,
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

        // Any name that is neither the sheet nor a child the model supports ends in
        // IllegalArgumentException.
        if (name.equals(CHILD_PROPSHEET11)) {
            CCPropertySheet child =
                    new CCPropertySheet(this, propSheetModel, name);

            child.setShowJumpLinks(showLinks);

            return child;
        } else if ((propSheetModel != null)
                && (propSheetModel.isChildSupported(name))) {

            View child = propSheetModel.createChild(this, name);

            // The mail domain list is filled only when this child is created, using the options
            // the page model currently holds.
            if (name.equals(CHILD_MAIL_MAILDOMAIN)) {
                UserSpWizardPageModel pgModel =
                        (UserSpWizardPageModel) propSheetModel;
                ((SelectableGroup) child).setOptions(
                        pgModel.getDomainsOptionList());
            }

            return child;
        } else {
            throw new IllegalArgumentException(
                    new StringBuffer().append(
                    "Invalid child name [").append(name).append("]").toString());
        }
    }


    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        logger.finer("[PL] UserPackagesPage11ViewBean beginDisplay()");

        String[] aDomainDns = null;
        String aDomainDn = null;
        String aOrgType = null;

        String aAttrValue = null;
        DAUser aUser = null;
        DAOrganization aOrganization = null;

        String[] aAttrMultiValues = null;

        boolean aIsSharedOrg = true;

        // The visibility flags tell the shared model which wizard page is current. Only page11 is
        // shown here.
        super.beginDisplay(event);

        // set the page visibilty
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page11", true);
        propSheetModel.setVisible("page12", false);
        propSheetModel.setVisible("page2", false);


        // Get the user object and organization object
        aUser = (DAUser) propSheetModel.getValue(
                "assign_user_object");
        // Without a user or an organization the page returns with its fields unset. In that case
        // the assign_user_page11 flag is not set either.
        if (null == aUser) {
            return;
        }
        aOrganization = (DAOrganization) propSheetModel.getValue(
                "assign_organization");
        if (null == aOrganization) {
            return;
        }


        // Check if this is a shared mode organization
        aOrgType =
                aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
        // An organization with no business type is treated as not shared. The result is never
        // read afterwards.
        aIsSharedOrg =
                "shared".equalsIgnoreCase(aOrgType);


        // Populate the mail host value
        if (null != (aAttrValue =
                aUser.getFirstValue("mailhost"))) {
            propSheetModel.setValue("MailHostValue", aAttrValue);
        }

        // Populate the mail Msg quota value
        if (null != (aAttrValue =
                aUser.getFirstValue("mailmsgquota"))) {
            propSheetModel.setValue("MailMsgQuotaValue", aAttrValue);
        }

        // Populate the Billing ID (account ID) value
        if (null != (aAttrValue =
                aUser.getFirstValue("inetsubscriberaccountId"))) {
            propSheetModel.setValue("BillingIDValue", aAttrValue);
        }


        // Message Store Quota -
        // Get the mail quota setting
        if (null != (aAttrValue =
                aUser.getFirstValue("mailquota"))) {
            // The stored quota is in bytes and is shown in whole MB, with integer division
            // rounding down. For example, 10485760 becomes "10" and 1500000 becomes "1". Zero or
            // negative values pass through unchanged. An empty string is shown as "-2". A value
            // that is not a number, or is above Long.MAX_VALUE, throws NumberFormatException.
            if (aAttrValue.length() > 0) {
                long aIntValue = Long.parseLong(aAttrValue);

                // DB stores this in bytes, but we are showing in MB
                if (aIntValue > 0) {
                    aIntValue = aIntValue / (1024 * 1024);
                    aAttrValue = Long.toString(aIntValue);
                }
            } else {
                aAttrValue = "-2";
            }

            propSheetModel.setValue("MailQuotaValue", aAttrValue);
        }


        // Get the Alias mail addresses
        if (null != (aAttrMultiValues =
                aUser.getAttributeValues("mailalternateaddress"))) {
            if (aAttrMultiValues.length > 0) {
                // Several aliases are shown one per line. An empty array leaves the field
                // untouched.
                aAttrValue = makeBrokenLine(aAttrMultiValues);
                propSheetModel.setValue(
                        "EmailAliasesValue", aAttrValue);
            }
        }

        // populate Email address
        if (null != (aAttrValue =
                aUser.getFirstValue("mail"))) {
            if (aAttrValue.indexOf('@') >= 0) {
                if (null != (aAttrValue =
                        aAttrValue.substring(0, aAttrValue.indexOf('@')))) {
                    propSheetModel.setValue(
                            "EmailValue", aAttrValue);
                }
            }
        }

        // Check Local Mailbox/Forward setting (both can be marked)
        // if the attribute doesn't exist - mark LocalInboxValue
        // field by default
        String[] aDeliveryOptions = null;
        DAAttribute aDeliveryOptionsAttr =
                aUser.getAttribute("maildeliveryoption");

        // A user with no delivery-option attribute gets a local inbox by default. Otherwise each
        // matching value, compared case-insensitively, ticks its own checkbox, so both boxes can
        // end up set. Neither box is ever cleared here.
        if (aDeliveryOptionsAttr != null) {

            aDeliveryOptions = aDeliveryOptionsAttr.getValues();
            for (int i = 0; i < aDeliveryOptions.length; i++) {
                if (aDeliveryOptions[i].equalsIgnoreCase(
                        "mailbox")) {
                    // mark it
                    propSheetModel.setValue("LocalInboxValue", "true");
                }

                if (aDeliveryOptions[i].equalsIgnoreCase(
                        "forward")) {
                    // mark it
                    propSheetModel.setValue("ForwardingValue", "true");
                }
            }
        } else {
            propSheetModel.setValue("LocalInboxValue", "true");
        }



        // populate user's forward address
        if (null != (aAttrMultiValues =
                aUser.getAttributeValues("mailforwardingaddress"))) {
            if (aAttrMultiValues.length > 0) {
                aAttrValue = makeBrokenLine(aAttrMultiValues);
                propSheetModel.setValue(
                        "ForwardingAddressValue", aAttrValue);
            }
        }


        // Flag to indicate that user page11 binding was completed
        propSheetModel.setValue(
                "assign_user_page11", "page11_used");

    } // beginDisplay()


    // Helper method to produce line breaks in a multi-line text field
    protected String makeBrokenLine(String[] theStrings) {
        // Joins the strings with "\n" and no trailing newline. For example, {"a","b"} gives
        // "a\nb". An empty array gives "". A null array throws.
        String aReturnString = null;
        int aIdx = 0;

        if (theStrings.length == 0) {
            return new String();
        }

        aReturnString = theStrings[0];
        for (aIdx = 1; aIdx < theStrings.length; aIdx++) {
            aReturnString = new StringBuffer().
                    append(aReturnString).
                    append("\n").
                    append(theStrings[aIdx]).toString();
        }

        return aReturnString;
    }



    //
    // PageSave interface methods
    //

    public String saveStep() {
        return null;
    }

    public String getPageletUrl() {
        return "/jsp/users/userPackagesPage11.jsp";
    }


    /**
     * A missing class becomes an Error rather than a checked exception, because the callers run
     * inside expressions that cannot declare one.
     */
    static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
