/*
 * Builds the summary step of a wizard that assigns service packages to a user, and writes the
 * chosen values onto that user when the step is saved. At display, beginDisplay hides the earlier
 * wizard sections and derives a service type from the selected_packages names. It then copies the
 * entry fields (names ending in Value) into summary fields (ending in SummaryValue) for mail,
 * calendar and the first package's display values. saveStep later reads those summary fields, not
 * the entry fields, so a save relies on a display pass having run on the same bean; the delivery
 * flags set while filling the mail summary are read back the same way. Saving adds only packages
 * the user does not already hold, sets mail and calendar attributes, and dispatches an update
 * through UserModel, turning failures into message keys.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpSummaryTableModel;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Summary Screen for Service Package assignment to user.
 */
public class UserPackagesPage2ViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {

    /**
     * Default view name used by the two-argument constructor.
     */
    public static final String PAGE_NAME = "WizardPageSum";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    public static final String CHILD_ACTIONTABLE = "SPViewListActionTable";
    
    // Components
    private CCPropertySheetModel propSheetModel = null;    
    private UserSpSummaryTableModel spTable2Model = null;

    /**
     * Set while filling the mail summary from LocalInboxValue and ForwardingValue, then read by
     * setMailServiceAttributes to choose maildeliveryoption; both are reset to false on each mail
     * summary pass.
     */
    private boolean _inboxDelivery = false;
    private boolean _forwardDelivery = false;    
    /**
     * Passed to the property sheet as its jump-link setting; nothing in this class assigns it, so
     * it stays false.
     */
    private boolean showLinks = false;
        
    /**
     * Message model fetched once at construction and used to format the package display values in
     * loadServicePackageSummary.
     */
    private CCI18N _i18nModel = null;

    /** the logger */
    private static Logger logger = DALogger.getLogger("da.users");

    // Lazily loaded property sheet class
    static Class propSheetClass;

    /**
     * Uses PAGE_NAME as the view name.
     */
    public UserPackagesPage2ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    /**
     * The model is cast to CCPropertySheetModel and becomes the sheet's model, so another model
     * type fails here with ClassCastException; propSheetModel must be set before registerChildren
     * runs, because that method uses it.
     */
    public UserPackagesPage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel = (CCPropertySheetModel) model;
        
        _i18nModel = DAGUIUtils.geti18nModel();

        registerChildren();
    }

    /**
     * Registers the sheet child under CHILD_PROPSHEET2, loading CCPropertySheet by name only on
     * the first call and reusing the static cached class after that. It then lets the sheet model
     * register the property children it defines.
     */
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET2, propSheetClass == null ? propSheetClass = 
                loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet") : propSheetClass);
        propSheetModel.registerChildren(this);
    }

    /**
     * Builds children on demand: the named sheet gets a CCPropertySheet bound to the shared model,
     * any name the model supports is delegated to the model, and any other name is rejected with
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET2)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Show the summary page and fill in its values.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        String[] aSpNamesArray = null;
        String[][] aSpNameCountArray = null;
        int aServiceType = -1;
                
        // Hide first pages
        propSheetModel.setVisible("page1", false);
        // The earlier wizard sections live in the same sheet model, so they are hidden explicitly
        // and only the summary sections display.
        propSheetModel.setVisible("page11", false);
        propSheetModel.setVisible("page12", false);        
        
        // Show summary page
        propSheetModel.setVisible("page2", true); 
        
        propSheetModel.setVisible("summary", true); 
        
        // Get the service packages name and count 
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString(
                (Object[])propSheetModel.getValue("selected_packages"));
        // The starting value passed in is -1; when the helper yields none of 1, 2 or 3, both the
        // mail and the calendar sections end up hidden, while the package summary below still
        // loads.
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, aServiceType);
        
        // Service type: 1 = mail, 2 = calendar, 3 = mail and calendar
        if ((aServiceType == 1) ||
                (aServiceType == 3)) {
            propSheetModel.setVisible("mailSummary", true);            
            // Besides filling the mail rows, this pass sets _inboxDelivery and _forwardDelivery,
            // which saveStep later depends on.
            setMailServiceSummary();
        } else {
            propSheetModel.setVisible("mailSummary", false);
        }
        
        if ((aServiceType == 2) ||
                (aServiceType == 3)) {           
            // Display calendar summary part
            propSheetModel.setVisible("calendarSummary", true);            
            setCalendarServiceSummary();            
        } else {
            propSheetModel.setVisible("calendarSummary", false);           
        }
               
        // Load SP Summary
        loadServicePackageSummary();
    }
    
    /**
     * Load the service package summary values.
     */
    protected void loadServicePackageSummary() {
        DAServicePackage aSp = null;
        DAGDisplayValues aDisplayValues = null;
        
        // Only the first entry of servicepackage_obj is summarized; with no package object the
        // three package summary values are left as they were.
        if ((aSp = getServicePackage()) != null) {            
            aDisplayValues = DAGUIUtils.getSpDisplayValues(aSp, _i18nModel);
            
            propSheetModel.setValue("SPMailQuotaSummaryValue", aDisplayValues.getMailQuotaString());
            propSheetModel.setValue("SPMaxMessageSizeSummaryValue", aDisplayValues.getMaxMessageSizeString());
            propSheetModel.setValue("SPAccessSummaryValue", aDisplayValues.getImapAccess());
                                              
        }
    }    
    
    /**
     * Set mail service summary items.
     */
    protected void setMailServiceSummary() {        
        // Messages are resolved against the current request's locale from the resources bundle.
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        
        // Transfer assign screen field values to summary fields
        propSheetModel.setValue("MailHostSummaryValue", 
                propSheetModel.getValue("MailHostValue"));
        
        propSheetModel.setValue("EmailSummaryValue", 
                propSheetModel.getValue("EmailValue"));
        
        // MaildomainValue is used as a message key, and the looked-up text is what
        // setMailServiceAttributes later joins after the @ in the mail attribute.
        if ((txt = i18n.getMessage((String)propSheetModel.getValue("MaildomainValue")))!= null) {
            // Internationalized domain name if available.
            propSheetModel.setValue("MaildomainSummaryValue", txt);             
        }
        
        // Empty aliases are not copied; at save, mailequivalentaddress is written only when this
        // summary field is non-null.
        if (((txt = (String)propSheetModel.getValue("EmailAliasesValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("EmailAliasesSummaryValue",                
                txt);
        }
        
        // Cleared on every pass, so a repeat visit recomputes the delivery options from the
        // current entry values.
        _inboxDelivery = false;
        _forwardDelivery = false;
        
        // The entry value is a text flag: exactly "false" hides the row and leaves inbox delivery
        // off, any other non-null text such as "true" turns it on, and null hides the row.
        if ((txt = (String)propSheetModel.getValue("LocalInboxValue")) != null) {            
            if (txt.equals("false")) {
                propSheetModel.setVisible("LocalInboxSummaryProperty", false);
            } else {
                _inboxDelivery = true;
            }
                    
            propSheetModel.setValue("LocalInboxSummaryValue", txt);
        } else {
            propSheetModel.setVisible("LocalInboxSummaryProperty", false);
        }
        
        // Same rule as the inbox flag; for example inbox "true" with forwarding "false" leads to
        // maildeliveryoption mailbox alone at save.
        if ((txt = (String)propSheetModel.getValue("ForwardingValue")) != null) {            
            if (txt.equals("false")) {
                propSheetModel.setVisible("ForwardingSummaryProperty", false);
            } else {
                _forwardDelivery = true;
            }
                    
            propSheetModel.setValue("ForwardingSummaryValue", txt);
        } else {
            propSheetModel.setVisible("ForwardingSummaryProperty", false);
        }
        
        // Empty forwarding text is skipped, so no mailforwardingaddress is written from it at
        // save.
        if (((txt = (String)propSheetModel.getValue("ForwardingAddressValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("ForwardingAddressSummaryValue", txt);
        }

        // Quotas are copied as text unchanged; save writes them to mailquota and mailmsgquota
        // without any conversion.
        if (((txt = (String)propSheetModel.getValue("MailQuotaValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("MailQuotaSummaryValue", 
                    propSheetModel.getValue("MailQuotaValue"));            
        }

        if (((txt = (String)propSheetModel.getValue("MailMsgQuotaValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("MailMsgQuotaSummaryValue", 
                    propSheetModel.getValue("MailMsgQuotaValue"));            
        }
        
        // An empty billing ID is skipped, so inetsubscriberaccountId is not written from it.
        if (((txt = (String)propSheetModel.getValue("BillingIDValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("BillingIDSummaryValue", txt);
        }               
    }
    
    /**
     * Set calendar service summary items.
     */
    protected void setCalendarServiceSummary() {
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String txt = null;
        
        // An empty calendar host is not copied, so icsdwphost is left unset at save.
        if (((txt = (String)propSheetModel.getValue("CalendarHostValue")) != null) &&
                (txt.length() > 0)) {
            propSheetModel.setValue("CalendarHostSummaryValue", txt);
        }
        
        // A non-null assign_user_page11 hides the calendar e-mail row and skips copying the
        // calendar e-mail and domain; setCalendarServiceAttributes tests the same key, so no
        // calendar mail address is written then.
        if ((txt = (String)propSheetModel.getValue("assign_user_page11")) != null) {
            propSheetModel.setVisible("CalEmailSummaryProperty", false);
        } else {
            if (((txt = (String)propSheetModel.getValue("CalEmailValue")) != null) &&
                    (txt.length() > 0)) {
                propSheetModel.setValue("CalEmailSummaryValue",
                    txt);            
            }

            // The calendar domain is treated as a message key, like the mail domain, and empty
            // text is skipped.
            if (((txt = i18n.getMessage(
                    (String)propSheetModel.getValue("CalMaildomainValue"))) != null) &&
                    (txt.length() > 0)) {                
                propSheetModel.setValue("CalMaildomainSummaryValue", txt);            
            }
        }
        
        // Row visibility and value follow the same test: a null or empty timezone hides the row
        // and leaves the summary value untouched; otherwise the row shows the timezone's message
        // text.
        txt = (String)propSheetModel.getValue("TimezoneValue");
        propSheetModel.setVisible("TimezoneSummaryProperty", (txt != null) && (txt.length() > 0));        
        
        if ((txt != null) && (txt.length() > 0)) {           
            propSheetModel.setValue("TimezoneSummaryValue", i18n.getMessage(txt));            
        }        
    }

    /**
     * Get the single service package to summarize (Service Package selection)
     */
    protected DAServicePackage getServicePackage() {
        DAServicePackage[] aSps = null;

        // Expects an array of DAServicePackage; a null or empty array gives null, otherwise the
        // first element, however many there are.
        aSps = (DAServicePackage[]) propSheetModel.getValue("servicepackage_obj");
        if ((aSps == null) || (aSps.length == 0)) {
            return null;
        } else {
            return aSps[0];
        }        
    }
    
    /**
     * Get the array of selected service packages for summary table display.
     */
    protected String[][] getSpNameAndCount() {
        // Builds a two-row table with one column per selected package: row 0 holds the names and
        // row 1 the count, fixed at "1". For example, names {A, B} give {{A, B}, {"1", "1"}}, and
        // no names give null.
        String aSpNamesArray[] = null;
        String aReturnArray[][] = null;
        int aSpCount = 0;
        int aIdx = 0;        
        
        /*
         * Two rows for the selected packages:
         * - Service package name
         * - Count
         */
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString(
                (Object[])propSheetModel.getValue("selected_packages"));
        if ((aSpNamesArray == null) || ((aSpCount = aSpNamesArray.length) == 0)) {
            return null;
        }
        
        aReturnArray = new String[2][aSpCount];
        
        for (aIdx = 0; aIdx < aSpCount; aIdx++) {
            aReturnArray[0][aIdx] = aSpNamesArray[aIdx];                       
            
            aReturnArray[1][aIdx] = "1";
        }
        
        return aReturnArray;
    }

    /**
     * Page fragment rendered for this wizard step.
     */
    public String getPageletUrl() {
        return "/jsp/users/userPackagesPage2.jsp";
    }

    /**
     * Save assigned service package(s)
     * @return null No error, otherwise return error message.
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
                
        // Returns null on success or a message key on failure; the user object stored in the model
        // by an earlier step is required and is modified in place.
        if ((aUser = (DAUser)propSheetModel.getValue("assign_user_object")) == null) {
            return("userpackages.wizard.error.cantgetuser");
        }        
         
        // Set user attributes
        aReturnString = modifyUser(aUser);
        // A key from modifyUser ends the step before any success message is stored.
        if (aReturnString != null) {
            return aReturnString;
        } 
        
        logger.info("[PL] modify user completed");
        // Display success only
        i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), "resources");
        
        // The stored text is message, full name and login ID, shaped as "<message> <name> (<login>
        // )", and it is kept in the session under wizardSucessMesg for a later page.
        aMsg = i18n.getMessage("userpackages.wizard.finish.success");
        aCommonName = aUser.getFirstValue(DAConstants.FULL_NAME);
        aLoginId = aUser.getFirstValue(DAConstants.LOGIN_ID);
        aParam = aMsg + " " + aCommonName + " " + "(" + aLoginId + " )";
        
        aHttpSession = RequestManager.getSession();
        aHttpSession.setAttribute("wizardSucessMesg", aParam);
        
        return null;
    }

    /**
     * Apply changes to user profile(s).
     */
    protected String modifyUser(final DAUser theUser) {
        UserModel aUserModel = null;
        UserModelContext aUserCtx = null;
        String aOrgDn = null;

        String aErrorMessage = null;
        int aErrorCode = 0;

        // The organization DN is checked before any attribute changes, so a missing DN leaves the
        // user untouched.
        aOrgDn = (String) propSheetModel.getValue("assign_org_dn");
        if (aOrgDn == null) {
            return ("userpackages.wizard.error.dontknoworganization");
        }       
        // Set user attributes
        if ((aErrorMessage = setUserAttributes(theUser)) != null) {
            return aErrorMessage;
        }
        
        // Dispatch
        aUserModel = new UserModel();
        // The attribute changes so far exist only on theUser in memory; this update with
        // OPERATION_UPDATE_USER, aimed at the organization DN, is what sends them.
        aUserCtx = new UserModelContext();
        aUserCtx.setOrganizationDN(aOrgDn);
        aUserCtx.setOperationName("OPERATION_UPDATE_USER");
        aUserCtx.setUserForUpdate(theUser);
        try {
            aUserModel.update(aUserCtx);
        } catch (ModelControlException e) {
            // Model control failures map to the generic save-failed key.
            logger.log(Level.SEVERE, e.getMessage(), e);
            aErrorMessage = "userproperties.alertSaveFailed";
        } catch (DAGUIException e2) {
            logger.log(Level.SEVERE, e2.getMessage(), e2);
            // For DAGUIException the key is chosen from the model's error code, and any code not
            // listed falls back to the generic key.
            aErrorCode = aUserModel.getErrorCode();
            switch (aErrorCode) {
                case 12:
                    aErrorMessage = "userproperties.passwordisnonascii";
                    break;
                case 2:
                    aErrorMessage = "userproperties.emailalreadyused";
                    break;
                case 11:
                    aErrorMessage = "userproperties.emailaliasusesnonalloweddomain";
                    break;
                case 10:
                    aErrorMessage = "userproperties.domainmailserviceinactive";
                    break;
                case 14:
                    aErrorMessage = "AssignSrvPkgsToUsers.Error.ExceedsSpLimit";
                    // This code also reloads the user, so assign_user_object holds the stored
                    // state instead of the in-memory changes made above, and a later saveStep
                    // starts from it.
                    resetUser(theUser, aOrgDn);
                    break;
                default:
                    aErrorMessage = "userproperties.alertSaveFailed";
            }
        }

        return aErrorMessage;
    }
    
     /*
     * Reload the user from the directory and keep it in the
     * assign page model (OPERATION_RETRIEVE_ORG_USER).
     */
    protected void resetUser(final DAUser theUser, final String theOrgDn) {
        UserModel aUserModel = null;
        UserModelContext aUserCtx = null;
        DAUser aUser = null;

        aUserModel = new UserModel();
        aUserCtx = new UserModelContext();
        aUserCtx.setOrganizationDN(theOrgDn);
        aUserCtx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
        // The user is looked up by its UID within the given organization.
        aUserCtx.setUserUID(theUser.getUId());
        try {
            aUserModel.retrieve(aUserCtx);
            aUser = aUserModel.getUser();
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);            
            aUser = null;
        } catch (DAGUIException e2) {
            logger.log(Level.SEVERE, e2.getMessage(), e2);             
            aUser = null;
        } 
        
         // Only a successful retrieve replaces assign_user_object; after either exception the
         // model keeps the user it already had.
         if (aUser != null) {
            // Save in assign page model for next retrieve
            propSheetModel.setValue("assign_user_object", aUser);     
         }          
    }

    /*
     * Set user attributes.
     * 1. Service packages
     * 2. Mail
     * 3. Calendar
     */
    protected String setUserAttributes(final DAUser theUser) {
        String[] aSpNamesArray = null;
        String[] aCurrentSpNames = null;
        String aReturnString = null;
        int aServiceType = -1;
        
         // Set user attributes
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString(
                (Object[])propSheetModel.getValue("selected_packages"));        

        // The service type is computed the same way as at display, so the branches here match the
        // summary sections that were filled.
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, aServiceType); 
        
        try {
            // Get current package(s)
            aCurrentSpNames = theUser.getCurrentServicePackageNames();
            
            // Check if new ones to add
            if ((aSpNamesArray = getNewServicePackages(aCurrentSpNames, aSpNamesArray)) != null) {
               // Only names the user does not already hold are added, and nothing is added when
               // all are held. Any exception while reading or adding packages ends the save with a
               // single key before mail or calendar attributes are touched.
               theUser.addServicePackages(aSpNamesArray);                
            }      
            
        } catch (Exception aException) {
            return "userpackages.wizard.error.couldnassignsp";
        }
       
        // The mail attributes stop the method only if they return a key.
        if ((aServiceType == 1) ||
                (aServiceType == 3)) {
            // Set mail attributes
            if ((aReturnString = setMailServiceAttributes(theUser)) != null) {
                return aReturnString;
            }
        }

        // Calendar attributes are set after mail, so when both supply an address, the calendar one
        // is what remains in the mail attribute.
        if ((aServiceType == 2) ||
                (aServiceType == 3)) {
            // Set calendar attributes
            if ((aReturnString = setCalendarServiceAttributes(theUser)) != null) {
                return aReturnString;
            }
        }
        
        return aReturnString;
    }
       
    /**
     * Set mail service specific attributes
     */
    protected String setMailServiceAttributes(final DAUser theUser) {
        String[] aMultiValues = null;
        String aValue = null;
        String aValue2 = null;
        String aReturnString = null;
        boolean aInbox = false;
        boolean aForward = false;
        int aMailQuotaInt = 0;
        
        // Reads the summary fields filled during display, not the entry fields.
        if ((aValue = (String)propSheetModel.getValue("MailHostSummaryValue")) != null) {
            theUser.setAttributeValues("mailhost", aValue);
        }        
        
        if (((aValue = (String)propSheetModel.getValue("EmailSummaryValue")) != null) &&                
                ((aValue2 = (String)propSheetModel.getValue("MaildomainSummaryValue")) != null))  {            
            // Local part and domain are joined as "<local>@<domain>", and only when both are
            // non-null.
            aValue = aValue + "@" + aValue2;
            theUser.setAttributeValues("mail", aValue);            
        }
        
        if ((aValue = (String)propSheetModel.getValue("EmailAliasesSummaryValue")) != null) {            
            // Aliases are split on runs of whitespace into separate values, so "first   second"
            // gives two values.
            aMultiValues = aValue.split("\\s+");
            theUser.setAttributeValues("mailequivalentaddress", aMultiValues);
        }
        
        if ((aValue = (String)propSheetModel.getValue("MailQuotaSummaryValue")) != null) {            
            theUser.setAttributeValues("mailquota", aValue);
        }
        
        if ((aValue = (String)propSheetModel.getValue("MailMsgQuotaSummaryValue")) != null) {            
            theUser.setAttributeValues("mailmsgquota", aValue);
        }
        
        // Both flags give the two values mailbox and forward, one flag gives that single value,
        // and neither leaves maildeliveryoption unchanged.
        if (_forwardDelivery && _inboxDelivery) {            
            aMultiValues = new String[2];
            aMultiValues[0] = "mailbox";
            aMultiValues[1] = "forward";            
            theUser.setAttributeValues("maildeliveryoption", aMultiValues);
        } else if (_inboxDelivery) {
            theUser.setAttributeValues("maildeliveryoption", "mailbox");
        } else if (_forwardDelivery) {
            theUser.setAttributeValues("maildeliveryoption", "forward");
        }
        
        if ((aValue = (String)propSheetModel.getValue("ForwardingAddressSummaryValue")) != null) {
            // Forwarding addresses are split on whitespace the same way as aliases.
            aMultiValues = aValue.split("\\s+");                
            theUser.setAttributeValues("mailforwardingaddress", aMultiValues);
        }            
        
        if ((aValue = (String)propSheetModel.getValue("BillingIDSummaryValue")) != null) {
            theUser.setAttributeValues("inetsubscriberaccountId", aValue);            
        }     
        // Nothing assigns aReturnString, so this returns null, which callers treat as success.
        return aReturnString;
    }

    /**
     * Set calendar service specific attributes
     */
    protected String setCalendarServiceAttributes(final DAUser theUser) {
        String aReturnString = null;
        String aValue = null;
        String aValue2 = null;
        
        if ((aValue = (String)propSheetModel.getValue("CalendarHostSummaryValue")) != null) {
            theUser.setAttributeValues("icsdwphost", aValue);            
        }
        
        // Matches the display rule: the calendar mail address is written only when
        // assign_user_page11 is absent.
        if (propSheetModel.getValue("assign_user_page11") == null) {
                                    
            if (((aValue = (String)propSheetModel.getValue("CalEmailSummaryValue")) != null) &&                
                    ((aValue2 = (String)propSheetModel.getValue("CalMaildomainSummaryValue")) != null))  {

                aValue = aValue + "@" + aValue2;                
                theUser.setAttributeValues("mail", aValue);
            }             
        }
        
        // TimeZoneEntry based on timezone value
         if ((aValue = (String)propSheetModel.getValue("TimezoneValue")) != null) {
             // Set icstimezone based on TimeZoneEntry
             aValue = DAGUIUtils.getConfigProps().getProperty(aValue);
             // The stored value is the configuration property keyed by the timezone entry, not the
             // entry itself.
             theUser.setAttributeValues("icstimezone", aValue);                         
         }
         
        // Always null here, since aReturnString is never assigned.
        return aReturnString;
    }
    
    /**
     * Returns the new names that the user does not already hold, comparing case-insensitively and
     * keeping their order, or null when nothing is to be added. For example, current {Gold} and
     * new {gold, Silver} give {Silver}, and an empty current list returns the new array unchanged.
     * Repeats within theNewSps are kept.
     */
    protected String[] getNewServicePackages(final String[] theCurrentSps, final String[] theNewSps) {
        Vector aVector = null;
        String aNewSpsName = null;
        int aIdx = 0;
        int aIddx = 0;
        boolean aDuplicate = false;
        
        // Do not issue any error
        if ((theNewSps == null) || (theNewSps.length == 0)) {
            return null;
        }
        
        // No packages assigned, return new ones
        if ((theCurrentSps == null) || (theCurrentSps.length == 0)) {
            return theNewSps;
        }
        
        aVector = new Vector();
                
        for (aIdx=0; aIdx < theNewSps.length; aIdx++) {
            aNewSpsName = theNewSps[aIdx];
            aIddx = 0;
        
            aDuplicate = false;
            // Scanning stops at the first match.
            while ((aIddx < theCurrentSps.length) && (!aDuplicate)) {                
                if (aNewSpsName.equalsIgnoreCase(theCurrentSps[aIddx])) {
                    aDuplicate = true;
                }   
                aIddx++;
            }
            
            if (!aDuplicate) {
                // Not already assigned, therefore to be added
                aVector.add(aNewSpsName);
            }
        }
        
        if (aVector.size() == 0) {
            return null;
        }
        
        // The vector holds at least one name here, so the result holds exactly the collected
        // names.
        return (String[])aVector.toArray(new String[1]);                
    }

    /**
     * Converts a missing class into NoClassDefFoundError, an unchecked Error, so registerChildren
     * need not handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
