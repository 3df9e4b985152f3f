package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpSummaryTableModel;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * UserPackagesPage2ViewBean is view of summary page (the last page).
 * We display user's email address and the service
 * packages associated with the user.
 */
public class UserPackagesPage2ViewBean extends
    com.sun.comm.da.security.view.SecuredViewBeanBase
    implements CCWizardPage, PageSave {

    ////////////////////////////////////////////////////////////////////////////
    // Constants 
    ////////////////////////////////////////////////////////////////////////////   
    public static final String PAGE_NAME = "WizardPageSum";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    public static final String CHILD_ACTIONTABLE = "SPViewListActionTable";
    
    ////////////////////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////////////////////

    private CCPropertySheetModel propSheetModel = null;
    private UserSpSummaryTableModel spTable2Model = null;


    // If we use inbox delivery
    private boolean _inboxDelivery = false;
    
    // If we use forwarding
    private boolean _forwardDelivery = false;
    
    // If we allow to jump from links
    private boolean showLinks = false;

    private static Logger logger = DALogger.getLogger("da.users");

    /**
     * Constructor
     */
    public UserPackagesPage2ViewBean(View parent,  
                                  com.meltatra.jato.model.Model model) {
        this(parent, model, PAGE_NAME);
    }
    

    /***************************************************************************
     *  Constructor with param 'name'
     **************************************************************************/
    public UserPackagesPage2ViewBean(View parent,
        com.meltatra.jato.model.Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model passed in must be a CCPropertySheetModel; the cast throws ClassCastException
        // otherwise. It is kept as a field so that registerChildren, which runs next, can reach
        // it.
        propSheetModel = (CCPropertySheetModel) model;

        // This must follow the assignment of propSheetModel, because registerChildren calls into
        // it.
        registerChildren();
    }


    /**
     * Registers the property sheet and the children of its model.
     */
    protected void registerChildren() {
        // The property sheet name is registered here, and the model then registers the names of
        // its own fields. createChild accepts only names that were registered in one of these two
        // ways.
        registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    /**
     * Creates children views:
     * <ul>
     * <li>PropertySheet2
     * <li>children supported by propSheetModel
     * </ul>
     *
     * @param name of the child (name defined in property sheet model)
     */
    protected View createChild(String name) {

        View child = null;

        // The sheet name is checked first, so a model child with the same name could never be
        // created.
        if (name.equals(CHILD_PROPSHEET2)) {
            child = new CCPropertySheet(this, propSheetModel, name);
            ((CCPropertySheet) child).setShowJumpLinks(showLinks);
        } else if (propSheetModel != null 
                && propSheetModel.isChildSupported(name)) {
            child = propSheetModel.createChild(this, name);
        } else {
            // Any name that neither the sheet nor its model knows ends here as an
            // IllegalArgumentException; null is never returned.
            throw new IllegalArgumentException("Invalid child name [" 
                + name + "]");
        }
        return child;
    }

    /**
     * Override the beginDisplay function
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The superclass display logic runs first, and the summary values are filled in
        // afterwards.
        super.beginDisplay(event);

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        String txt = null;

        String[] aSpNamesArray = null;
        String[][] aSpNameCountArray = null;
        int aServiceType = -1;


        // User Summary --------------------------------------------------
        propSheetModel.setVisible("page1", false);
        // The summary page hides the input pages and shows only page2 and the summary section.
        // This way the property sheet shows just the read-only values.
        propSheetModel.setVisible("page11", false);
        propSheetModel.setVisible("page12", false);
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("summary", true);

        // convert selected packages to array of strings
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString((Object[])
                propSheetModel.getValue("selected_packages"));

        // determine service type from sp names
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, 
            aServiceType);

        // Service type 3 shows both the mail and the calendar sections. Type 1 shows only mail,
        // and type 2 only calendar. Any other value, including -1 when nothing was derived, hides
        // both.
        if (aServiceType == 1 || 
            aServiceType == 3 ){

            // show sendmail section
            propSheetModel.setVisible("mailSummary", true);
            
            // set values to sendmail service section
            setMailServiceSummary();

        } else {

            // don't show sendmail section
            propSheetModel.setVisible("mailSummary", false);
        }

        // This test is independent of the mail test, so for type 3 both setters run, mail first.
        if (aServiceType == 2 ||
            aServiceType == 3) {

            // show calendar section
            propSheetModel.setVisible("calendarSummary", true);

            // set values to calendar service section
            setCalendarServiceSummary();

        } else {

            // hide the calendar section
            propSheetModel.setVisible("calendarSummary", false);
        }

        // Service Package Selected  -------------------------------
        loadServicePackageSummary();
    }

    /**
     * Shows the quota and access values of the selected service package.
     */
    protected void loadServicePackageSummary() {

        DAServicePackage aSp = null;
        DAGDisplayValues aDisplayValues = null;

        // Without a selected package, the package summary fields keep whatever values they had
        // before.
        if ((aSp = getServicePackage()) == null) {
            return;
        }
        
        // Only the first selected package is shown here, as returned by getServicePackage.
        aDisplayValues = DAGUIUtils.getSpDisplayValues(aSp);

        propSheetModel.setValue("SPMailQuotaSummaryValue", 
            aDisplayValues.getMailQuotaString());
        propSheetModel.setValue("SPMaxMessageSizeSummaryValue", 
            aDisplayValues.getMaxMessageSizeString());
        propSheetModel.setValue("SPAccessSummaryValue", 
            aDisplayValues.getImapAccess());
    }

    /**
     * MailHost
     * Email
     * MailDomain
     * EmailAliases
     * LocalInbox
     * Forwarding to another address
     * ForwardingAddress 
     * MailQuota
     * MailMsgQuota
     * BillingID
     */
    protected void setMailServiceSummary() {

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        String txt = null;

        // Mail Host
        propSheetModel.setValue("MailHostSummaryValue", 
            propSheetModel.getValue("MailHostValue"));

        // Username
        propSheetModel.setValue("EmailSummaryValue", 
            propSheetModel.getValue("EmailValue"));

        // Domain name
        if ((txt = i18n.getMessage( (String)propSheetModel.getValue(
            "MaildomainValue"))) != null){

            // The domain value is used as a message key and is shown translated. A null
            // translation leaves the summary field unchanged.
            propSheetModel.setValue("MaildomainSummaryValue", txt);
        }

        // Email Aliases
        if ((txt = (String)
            propSheetModel.getValue("EmailAliasesValue")) != null && 
            txt.length() > 0) {

            // Empty alias text clears the summary field.
            propSheetModel.setValue("EmailAliasesSummaryValue", txt);
        } else {
            propSheetModel.setValue("EmailAliasesSummaryValue", null);
        }

        // Local inbox delivery
        if ((txt = (String)
            propSheetModel.getValue("LocalInboxValue")) != null) {

            // Only the exact string "false" hides the row. Any other non-null text, such as
            // "true", counts as inbox delivery and sets the flag that setMailServiceAttributes
            // reads later.
            if (txt.equals("false")) {
                propSheetModel.setVisible("LocalInboxSummaryProperty", false);
            } else {
                // The flag is never reset to false in this class. Once set during a display, it
                // stays set for later displays of this instance.
                _inboxDelivery = true;
            }

            // The raw text is stored even when the row is hidden.
            propSheetModel.setValue("LocalInboxSummaryValue", txt);

        } else {

            // we don't show the local inbox option
            propSheetModel.setVisible("LocalInboxSummaryProperty", false);
        }

        // Forward to another address
        if ((txt = (String)
            propSheetModel.getValue("ForwardingValue")) != null) {

            // Forwarding follows the same rule as inbox delivery: only "false" hides the row, and
            // everything else sets _forwardDelivery.
            if (txt.equals("false")) {
                propSheetModel.setVisible("ForwardingSummaryProperty", false);
            } else {
                // Like _inboxDelivery, this flag is only ever set to true here, and it drives the
                // delivery option written on save.
                _forwardDelivery = true;
            }


            propSheetModel.setValue("ForwardingSummaryValue", txt);

        } else {

            // we don't show the forward to address
            propSheetModel.setVisible("ForwardingSummaryProperty", false);
        }

        // Forwarding address
        if ((txt = 
            (String)propSheetModel.getValue("ForwardingAddressValue"))
            != null && 
            txt.length() > 0) {

            propSheetModel.setValue("ForwardingAddressSummaryValue", txt);
        } else {
            propSheetModel.setValue("ForwardingAddressSummaryValue", null);
        }

        // Mail quota in megabytes
        if ((txt = (String)
            propSheetModel.getValue("MailQuotaValue")) != null && 
            txt.length() >0) {

            // The quota is copied as text in megabytes. It is turned into bytes only when the user
            // is saved.
            propSheetModel.setValue("MailQuotaSummaryValue", 
                propSheetModel.getValue("MailQuotaValue"));
        }

        // Maximum number of messages in mailbox
        if ((txt = 
            (String)propSheetModel.getValue("MailMsgQuotaValue")) 
            != null && 
            txt.length() > 0) {

            propSheetModel.setValue("MailMsgQuotaSummaryValue", 
                propSheetModel.getValue("MailMsgQuotaValue"));
        }

        // Billing ID
        if ((txt = 
            (String)propSheetModel.getValue("BillingIDValue")) 
            != null && 
            txt.length() > 0) {

            propSheetModel.setValue("BillingIDSummaryValue", txt);
        }
    }

    /**
     * CalendarHost
     * MailAddress
     * Timezone
     */
    protected void setCalendarServiceSummary() {

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        String txt = null;

        // Calendar Host
        if ((txt = (String)propSheetModel.getValue("CalendarHostValue")) 
            != null){

            // The value is read from the model a second time rather than taken from txt; both hold
            // the same object.
            propSheetModel.setValue("CalendarHostSummaryValue", 
                propSheetModel.getValue("CalendarHostValue"));
        }

        // Mail Address uses inbox mail address
        if ((txt = 
            (String)propSheetModel.getValue("assign_user_page11")) 
            != null){

            // A non-null assign_user_page11 means the calendar uses the inbox mail address, so no
            // separate calendar address is shown or set.
            propSheetModel.setVisible("CalEmailSummaryProperty", false);

        } else {

            // Use this mail address
            txt = (String)propSheetModel.getValue("EmailValue");

            // The address row is made visible only when a non-empty address exists, and that
            // address is stored.
            propSheetModel.setVisible("CalEmailSummaryProperty", 
                txt != null && txt.length() > 0);

            if (txt != null && txt.length() > 0) {
                propSheetModel.setValue("CalEmailSummaryValue", txt);
            }
            
            // Mail domain name
            if ((txt = 
                i18n.getMessage((String)propSheetModel.getValue(
                "CalMaildomainValue"))) != null && txt.length() > 0){

                // As with the mail domain, the calendar domain is a message key and is stored in
                // translated form.
                propSheetModel.setValue("CalMaildomainSummaryValue", txt);
            }
        }

        // Home time zone
        txt = (String)propSheetModel.getValue("TimezoneValue");

        // The time zone row is shown only when there is a non-empty value, and the same test
        // decides whether a value is copied.
        propSheetModel.setVisible("TimezoneSummaryProperty", txt != null && 
            txt.length() > 0);

        if (txt != null && txt.length() > 0){
            propSheetModel.setValue("TimezoneSummaryValue", txt);
        }
    }

    /**
     * helper to get currently selected Service Package
     *
     * @return the selected service package object
     */
    protected DAServicePackage getServicePackage() {
        
        // The value must be a DAServicePackage array. Null or an empty array means that no package
        // is selected.
        DAServicePackage[] aSps =
            (DAServicePackage[])propSheetModel.getValue(
                "servicepackage_obj");

        return (aSps == null || aSps.length == 0) ?
            null : aSps[0];
    }
    
    /**
     * helper get spNames and associated num users based on spid
     *
     * @return the sp names with number of users assigned to each sp
     */
    protected String[][] getSpNameAndCount() {
        
        String[] aSpNamesArray = null;

        String[][] aReturnArray = null;
        int aSpCount = 0;
        int aIdx = 0;
        
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString((Object[])
           propSheetModel.getValue("selected_packages"));

        // Null or an empty selection returns null rather than an empty array, so callers must
        // check for null.
        if (aSpNamesArray == null || (aSpCount = aSpNamesArray.length) == 0) {
            return (String[][])null;
        }

        // Row 0 holds the package names and row 1 the user counts, one column per package. For
        // example, two packages give {{"a","b"},{"1","1"}}.
        aReturnArray = new String[2][aSpCount];

        for(aIdx=0; aIdx<aSpCount; aIdx++) {

            // store the sp name
            aReturnArray[0][aIdx] = aSpNamesArray[aIdx];

            // store the number of users to be assigned this SP
            aReturnArray[1][aIdx] = "1";

        }

        return aReturnArray;
    }

    /**
     * getPageletUrl returns the JSP URI.
     */
    public String getPageletUrl() {
        return "/jsp/users/" + "userPackagesPage2.jsp";
    }

    /**
     * Returns null on success; otherwise it returns a message key. On success, a message naming
     * the user is stored in the session for the next page.
     */
    public String saveStep() {
        
        CCI18N i18n = null;
        HttpSession aHttpSession = null;
        
        DAUser aUser = null;
        
        String aMsg = null;
        String aParam = null;
        
        String aCommonName = null;
        String aLoginId = null;
        String aReturnString = null;


        // The user to update has to be put into the model by an earlier wizard page.
        if ((aUser = (DAUser) propSheetModel.getValue("assign_user_object")) 
                == null) {

            return "userpackages.wizard.error.cantgetuser";
        }

	aReturnString = modifyUser(aUser);
	// Any error key from modifyUser is returned as it is, and the success message is not set.
	if (aReturnString != null) return aReturnString;

        logger.info("[PL] modify user completed");
        
        // success 
        i18n = new CCI18N(RequestManager.getRequest(), 
            "resources");

        aMsg = i18n.getMessage("userpackages.wizard.finish.success");
        aCommonName = aUser.getFirstValue(DAConstants.FULL_NAME);
        aLoginId = aUser.getFirstValue(DAConstants.LOGIN_ID);
        
        // For example, this gives "<success text> Jane Doe (jdoe )", with a space before the
        // closing parenthesis.
        aParam = aMsg + " " + aCommonName + " (" + aLoginId + " )";
        aHttpSession = RequestManager.getSession();

        // The session attribute name is spelled exactly as it is, so any reader must use the same
        // spelling.
        aHttpSession.setAttribute("wizardSucessMesg", aParam);

        // null means success
        return null;
    }


    /**
     * Updates the user in the organization.
     *
     * @return null if success, an error message key otherwise
     */
    protected String modifyUser(
            DAUser theUser) {
        
        UserModel aUserModel = null;
        UserModelContext aUserCtx = null; 
        String aOrgDn = null;
        String aErrorMessage = null;
        int aErrorCode = 0;

        // The organization DN is needed before anything is changed, so a missing DN leaves the
        // user object untouched.
        if ((aOrgDn = (String)propSheetModel.getValue("assign_org_dn")) 
            == null) {

            return "userpackages.wizard.error.dontknoworganization";

        }

        // ...........................................
        // compute user attributes (email and co)
        // ...........................................

        if ((aErrorMessage = setUserAttributes(theUser)) != null) {
            return aErrorMessage;
        }

        // ...........................................
        // Update the user in the organization
        // ...........................................

        aUserModel = new UserModel();
        aUserCtx = new UserModelContext();
        aUserCtx.setOrganizationDN(aOrgDn);
        aUserCtx.setOperationName("OPERATION_UPDATE_USER");
        aUserCtx.setUserForUpdate(theUser);
        
        try {
            
            aUserModel.update(aUserCtx);
        
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            aErrorMessage = "userproperties.alertSaveFailed";

        } catch (DAGUIException e2) {

            logger.log(Level.SEVERE, e2.getMessage(), e2);
            // The error code is read from the model after the failure and mapped to a message key.
            // Unknown codes fall back to the generic save failure.
            aErrorCode = aUserModel.getErrorCode();

            switch (aErrorCode) {

                case UserModel.ERR_UNKNOWN:
                    aErrorMessage = "userproperties.alertSaveFailed";
                    break;

                case UserModel.ERR_MAIL_ALREADY_USED:
                    aErrorMessage = "userproperties.emailalreadyused";
                    break;

                case UserModel.ERR_INACTIVE_DOMAIN_MAIL_SERVICE:
                    aErrorMessage = "userproperties.domainmailserviceinactive";
                    break;

                case UserModel.ERR_BAD_EMAIL_ALIAS:
                    aErrorMessage = "userproperties.emailaliasusesnonalloweddomain";
                    break;
                    
                case UserModel.ERR_PASSWORD_NON_ASCII:
                    aErrorMessage = "userproperties.passwordisnonascii";
                    break;

                default:
                    aErrorMessage = "userproperties.alertSaveFailed";
                    break;
            }
        }

        return aErrorMessage;

    } // end method modifyUser


    /**
     * helper sets user object attributes based on info collected from
     * the gui.
     *
     * @param theUser DAUser object 
     *
     * @return null if success, an error message key otherwise
     */
    protected String setUserAttributes(
        DAUser theUser) {

        String[] aSpNamesArray = null;
        String aReturnString = null;
        int aServiceType = -1;

        // The service type is derived again from the selected packages, in the same way as in
        // beginDisplay. The attributes written therefore match the sections that were shown.
        aSpNamesArray = 
            DAGUIUtils.convertObjectArrayToString((Object[])
                propSheetModel.getValue("selected_packages"));

        // determine service type from sp names
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, 
            aServiceType);

        try {

            // Any exception while assigning packages stops the save before any mail or calendar
            // attribute is set.
            theUser.assignServicePackages(aSpNamesArray);
        
        } catch (Exception aException) {

            return "userpackages.wizard.error.couldnassignsp";
        }
        
        // set mail service attributes if necessary
        if (aServiceType == 1 ||  
            aServiceType == 3) {
                
            // Mail attributes are written before calendar attributes. For type 3, a calendar
            // "mail" value would replace the one set here.
            if ((aReturnString = setMailServiceAttributes(theUser))
                != null) {

                return aReturnString;
            }
        }
                
        // set calendar service attributes if necessary
        if (aServiceType == 2 ||
            aServiceType == 3) {
                    
            if ((aReturnString = setCalendarServiceAttributes(theUser))
                != null) {

                return aReturnString;
            }
        }            
        return aReturnString;
    }


    /**
     * helper sets mail package attributes
     *
     * @param theUser DAUser object 
     *
     * @return null
     */
    protected String setMailServiceAttributes(
            DAUser theUser) {
        
        String[] aMultiValues = null;
        String aValue = null;
        String aValue2 = null;
        String aReturnString = null;
        boolean aInbox = false;
        boolean aForward = false;
        int aMailQuotaInt = 0;

        // set mailhost and mail attributes

        // hostname
        if ((aValue = 
            (String)propSheetModel.getValue("MailHostSummaryValue")) != null) {
            
            // Each attribute is written only when its summary value is non-null. Values left out
            // of the summary keep what the user already had.
            theUser.setAttributeValues("mailhost", 
                aValue);
        }
        
        // user name + domain name
        if ((aValue = 
            (String)propSheetModel.getValue("EmailSummaryValue")) != null && 
            (aValue2 = 
                (String)propSheetModel.getValue("MaildomainSummaryValue")) != null) {
            
            aValue = aValue + "@" + aValue2;
            theUser.setAttributeValues("mail", 
                aValue);
        }

        // email aliases
        if ((aValue = 
            (String)propSheetModel.getValue("EmailAliasesSummaryValue")) != null) {
            
            // Aliases are split on runs of whitespace, so "a@x  b@y" becomes two values. Leading
            // whitespace would give an empty first value.
            aMultiValues = aValue.split("\\s+");
            theUser.setAttributeValues("mailequivalentaddress", 
                aMultiValues);
        }

        // mail quota
        if ((aValue = 
            (String)propSheetModel.getValue("MailQuotaSummaryValue")) != null) {
            
            // convert to bytes
            aMailQuotaInt = Integer.parseInt(aValue);
            // Megabytes are converted to bytes, so 5 becomes 5 × 1048576 = 5242880.
            // Integer.parseInt throws NumberFormatException for non-numeric text, and this method
            // does not catch it.
            aValue = Long.toString(aMailQuotaInt * 1024L * 1024L);
            
            theUser.setAttributeValues("mailquota", 
                aValue);
        }

        // mail max messages
        if ((aValue = 
            (String)propSheetModel.getValue("MailMsgQuotaSummaryValue")) != null) {
            
            theUser.setAttributeValues("mailmsgquota", 
                aValue);
        }

        // delivery options: local inbox and user forwarding option
        
        // User will get mail in her inbox and forwarded
        if (_forwardDelivery && _inboxDelivery) {
            
            aMultiValues = new String[2];
            aMultiValues[0] = "mailbox"; 
            aMultiValues[1] = "forward"; 

            theUser.setAttributeValues("maildeliveryoption", 
                aMultiValues);

        }
        else if (_inboxDelivery) {
            
            theUser.setAttributeValues("maildeliveryoption", 
                "mailbox");
            
        }

        // User will get mail forwarded to a given address 
        else if (_forwardDelivery) {
            
            theUser.setAttributeValues("maildeliveryoption", 
                "forward");
        }

        // forwarding address
        if ((aValue = 
            (String)propSheetModel.getValue("ForwardingAddressSummaryValue")) != null) {
            
            // Forwarding addresses are split on whitespace into separate values, in the same way
            // as the aliases.
            aMultiValues = aValue.split("\\s+");
            theUser.setAttributeValues("mailforwardingaddress", 
                aMultiValues);
        }
        
        // billing id
        if ((aValue = 
            (String)propSheetModel.getValue("BillingIDSummaryValue")) != null) {
            
            theUser.setAttributeValues("inetsubscriberaccountId", 
                aValue);
        }

        // This is always null; nothing in this method reports an error.
        return aReturnString;
    }


    /**
     * helper sets calendar package attributes
     *
     * @param theUser DAUser object 
     *
     * @return null
     */
    protected String setCalendarServiceAttributes(
            DAUser theUser) {
        
        String aReturnString = null;
        String aValue = null;
        String aValue2 = null;
        
        // set calendar host
        if ((aValue = 
            (String)propSheetModel.getValue("CalendarHostSummaryValue")) 
            != null) {
            
            theUser.setAttributeValues("icsdwphost", 
                aValue);
        }
        
        // user name + domain name

        // Set a calendar mail address unless the inbox address is used
        if (propSheetModel.getValue("assign_user_page11") == null) {

            if ((aValue = 
                (String)propSheetModel.getValue
                    ("CalEmailSummaryValue")) != null && 
                
                (aValue2  = 
                (String)propSheetModel.getValue
                    ("CalMaildomainSummaryValue")) != null) {
                aValue = aValue + "@" + aValue2;
            
                theUser.setAttributeValues("mail", 
                    aValue);
            }
        }

        // set timezone
        if ((aValue = 
            (String)propSheetModel.getValue("TimezoneSummaryValue")) != null) {
            
            theUser.setAttributeValues("icstimezone", 
                aValue);
        }

        // This is always null, like the mail counterpart.
        return aReturnString;
    }
}
