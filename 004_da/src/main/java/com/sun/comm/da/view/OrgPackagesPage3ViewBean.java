/*
 * Builds the summary page of the wizard that allocates service packages to an organization, and
 * writes the result to the directory when the wizard saves. The constructor connects the property
 * sheet model to two tables: the quantities table under "Quantity" and a summary table from the
 * request's ModelManager. beginDisplay copies the values entered earlier into summary fields,
 * hides rows that do not apply to a shared or full organization and its service type, and reloads
 * the summary table from the quantities. saveStep validates the quantities, then
 * modifyOrganization and setOrgAttributes apply the allocation and attributes and send them
 * through the principal's DAConnection. Some attributes are read from summary fields that only
 * beginDisplay fills, so display must come before save.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.organization.servicepackages.SPPackagesTableModel;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Map;
import java.util.logging.Logger;

/**
 *
 * <p> Description: ViewBean for Shared and Organization Service Packages
 * Allocate wizard - Page 3 - Summary</p>
 *
 *
 */

public class OrgPackagesPage3ViewBean
     extends SecuredRequestHandlingViewBase
                implements CCWizardPage, PageSave  {

    /**
     * Name given to the view by the two-argument constructor.
     */
    public static final String PAGE_NAME = "WizardPage3";
    public static final String CHILD_PROPSHEET3 = "propSheet3";
    /**
     * Key under which the constructor stores table3Model in the property sheet model, so the
     * summary table child is built on that model.
     */
    public static final String CHILD_ACTIONTABLE = "SPViewListActionTable";
    public static final String CHILD_TILEDVIEW = "Table2TiledView";
    private CCPropertySheetModel propSheetModel = null;
    private CCActionTableModel table1Model = null;
    /**
     * Quantities table taken from the "Quantity" entry of the property sheet model. beginDisplay
     * and setOrgAttributes read this field, while saveStep looks up the same entry into a local
     * variable.
     */
    private CCActionTableModel table2Model = null;
    /**
     * Summary table fetched from the request's ModelManager under "TABLE3" and refilled on every
     * display.
     */
    private SPPackagesTableModel table3Model = null;
    /**
     * Passed to the property sheet as its jump-link setting; it stays false because nothing in
     * this class assigns it.
     */
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.organizations");


    /**
     * Constructs an instance named PAGE_NAME.
     */
    public OrgPackagesPage3ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructs an instance with the given name.
     */
    public OrgPackagesPage3ViewBean(View parent, Model model, String name) {
        super(parent, name);

        ModelManager mm = null;
        ServicePackagesTable2Model tableModel = null;
        logger.finer("[PL] OrgPackagesPage3ViewBean constructor called");
        // Add the model to the model list
        setDefaultModel(model);
        // The model passed in must be a CCPropertySheetModel; any other model type fails this cast
        // with ClassCastException.
        propSheetModel = (CCPropertySheetModel)model;
        mm = getRequestContext().getModelManager();

	    //Wizard summary page to show all the entries in the table
        table3Model  = (SPPackagesTableModel) mm.getModel(SPPackagesTableModel.class, "TABLE3");
        // The summary table is attached before registerChildren runs, so the property sheet model
        // knows this child when children are registered and created.
        propSheetModel.setModel(CHILD_ACTIONTABLE, table3Model);

        table2Model =
            (ServicePackagesTable2Model)propSheetModel.getModel("Quantity");

        // Runs last because registration depends on propSheetModel, which is assigned above.
        registerChildren();
    }

    /**
     * Register the property sheet child and the children of the property sheet model.
     */
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET3, CCPropertySheet.class);
        // Registers every child that the property sheet model declares, so createChild must be
        // able to build each of them through the model.
        propSheetModel.registerChildren(this);
    }

    /**
     * Creates the property sheet or a child supported by the property sheet model.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET3)) {
            // Return property sheet child.
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;

        } else {
            // Every child other than the property sheet itself is built by the model when the
            // model supports that name.
            if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
                //return child in propSheetModel
                View child = propSheetModel.createChild(this, name);
                return child;
            }
            // A name that is neither the property sheet nor supported by the model is logged and
            // then rejected with IllegalArgumentException.
            logger.severe("[PL] Page: " + getName() +
                              ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /**
     * Prepares the summary page for display.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);

	    DAOrganization      aOrganization    = null;
        String              aOrgType         = null;
		String              aValue			 = null;
		String[][]          aSpNameCountArray= null;
		String[]			aSpNamesArray	 = null;
        int                 aServiceType     = -1;
        boolean             aIsSharedOrg     = false;

        // The property sheet model also holds sections named for the other wizard pages; they are
        // hidden here so only the summary group renders.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page11", false);
        propSheetModel.setVisible("page12", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("summary", true);

        //
        // get daOrganization
        //
        aOrganization = (DAOrganization)propSheetModel.getValue("daOrganization");

        //
        // make sure we can handle this request
        //
        if (aOrganization == null) return;

        //
        // is this a shared organization?
        //
        if ((aOrgType = aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE)) != null) {
            // The comparison ignores case; a missing org type leaves aIsSharedOrg false, so the
            // full summary layout is used.
            aIsSharedOrg = aOrgType.equalsIgnoreCase("shared");
        }

        //
	    // get array of service package names
        //
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString((Object[])propSheetModel.getValue("pkgNames"));

        //
        // get service type associated with service package names
        // (1 and 3 include mail, 2 and 3 include calendar)
        //
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, aServiceType);

        //
        // customize the summary page
        //
        if (aIsSharedOrg) {
            // A shared organization never shows the quota, welcome message or status rows. At most
            // it shows the preferred mail host, and its calendar section is hidden whatever the
            // service type.
            propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", false);
            propSheetModel.setVisible("WelcomeMessageSummaryProperty", false);
            propSheetModel.setVisible("DomainDiskQuotaSummaryProperty", false);
            propSheetModel.setVisible("MailServiceStatusSummaryProperty", false);
            if ((aServiceType == 1)
                || (aServiceType == 3)) {
                this.setMailServiceSharedSummary();
            } else {
                propSheetModel.setVisible("summary.mailservicedetails", false);
                propSheetModel.setVisible("PreferredMailHostSummaryProperty", false);
            }
            propSheetModel.setVisible("summary.calendarservicedetails", false);
            propSheetModel.setVisible("CalendarHostSummaryProperty", false);
            propSheetModel.setVisible("AnonymousLoginSummaryProperty", false);
            propSheetModel.setVisible("DomainNamesSummaryProperty", false);
            propSheetModel.setVisible("DomainAccessSummaryProperty", false);
            propSheetModel.setVisible("SessionTimeoutSummaryProperty", false);
        } else {
            // A full organization decides the mail and calendar groups separately. For example,
            // type 3 fills both, while type 2 hides every mail row and fills only the calendar
            // rows.
            if ((aServiceType == 1)
                || (aServiceType == 3)) {
                this.setMailServiceFullSummary();
            } else {
                propSheetModel.setVisible("summary.mailservicedetails", false);
                propSheetModel.setVisible("AttachmentMailQuotaSummaryProperty", false);
                propSheetModel.setVisible("WelcomeMessageSummaryProperty", false);
                propSheetModel.setVisible("DomainDiskQuotaSummaryProperty", false);
                propSheetModel.setVisible("MailServiceStatusSummaryProperty", false);
                propSheetModel.setVisible("PreferredMailHostSummaryProperty", false);
            }
            if ((aServiceType == 2)
                || (aServiceType == 3)) {
                this.setCalendarServiceSummary();
            } else {
                propSheetModel.setVisible("summary.calendarservicedetails", false);
                propSheetModel.setVisible("CalendarHostSummaryProperty", false);
                propSheetModel.setVisible("AnonymousLoginSummaryProperty", false);
                propSheetModel.setVisible("DomainNamesSummaryProperty", false);
                propSheetModel.setVisible("DomainAccessSummaryProperty", false);
                propSheetModel.setVisible("SessionTimeoutSummaryProperty", false);
            }
        }

        //
        // copy service package data from table2 to table3 for display
        //
        aSpNameCountArray = ((ServicePackagesTable2Model)table2Model).getSpNameAndQuantity();
        // The summary table is rebuilt from the name and quantity pairs on every display, so it
        // shows the quantities as they stand when the page renders.
        table3Model.loadState(aSpNameCountArray);
    }

    /**
     * Copies the calendar values entered earlier into their summary fields. A null source leaves
     * its summary field unchanged, so any earlier value stays.
     */
    protected void setCalendarServiceSummary() {
        String aValue = null;
        if ((aValue = (String)propSheetModel.getValue("CalendarHostValue")) != null) {
            propSheetModel.setValue("CalendarHostSummaryValue", aValue);
        }
        if ((aValue = (String)propSheetModel.getValue("AnonymousLoginValue")) != null) {
            propSheetModel.setValue("AnonymousLoginSummaryValue", aValue);
        }
        if ((aValue = (String)propSheetModel.getValue("SessionTimeoutValue")) != null) {
            propSheetModel.setValue("SessionTimeoutSummaryValue", aValue);
        }
        if ((aValue = (String)propSheetModel.getValue("DomainNamesTextValue")) != null) {
            if (aValue.length() > 0) {
                // Domain names are held as one string joined by "!!SEPARATOR!!" and are shown one
                // per line. For example, "a.com!!SEPARATOR!!b.com" becomes "a.com", a newline,
                // then "b.com". An empty string is skipped.
                aValue = aValue.replaceAll("!!SEPARATOR!!", "\n");
                propSheetModel.setValue("DomainNamesSummaryValue", aValue);
            }
        }
        if ((aValue = (String)propSheetModel.getValue("DomainAccessTextValue")) != null) {
            if (aValue.length() > 0) {
                // The domain access ACL string is reduced to its domain names before it is shown.
                aValue = this.extractDomainNames(aValue);
                propSheetModel.setValue("DomainAccessSummaryValue", aValue);
            }
        }
    }

    /**
     * For a shared organization only the preferred mail host is mirrored into the summary.
     */
    protected void setMailServiceSharedSummary() {
        String aValue = null;
        if ((aValue = (String)propSheetModel.getValue("PreferredMailHostValue")) != null) {
            propSheetModel.setValue("PreferredMailHostSummaryValue", aValue);
        }
    }

    protected void setMailServiceFullSummary() {
        String aValue = null;
        if ((aValue = (String)propSheetModel.getValue("AttachmentQuotaValue")) != null) {
            // "quotaspecified" takes the quota entered under "attachmentquotaspecified"; any other
            // choice takes the value stored under "unlimited". setOrgAttributes later reads this
            // summary value rather than the raw choice.
            if (aValue.equals("quotaspecified")) {
                propSheetModel.setValue("AttachmentMailQuotaSummaryValue", propSheetModel.getValue("attachmentquotaspecified"));
            } else {
                propSheetModel.setValue("AttachmentMailQuotaSummaryValue", propSheetModel.getValue("unlimited"));
            }
        }
        if ((aValue = (String)propSheetModel.getValue("DomainDiskQuotaValue")) != null) {
            // The key "userspecfied" is matched exactly as spelled. The entered quota is used only
            // when it is present; any other choice stores the literal "unlimited", which
            // setOrgAttributes turns into "-1".
            if (aValue.equals("userspecfied")) {
                if (propSheetModel.getValue("UserSpecfiedDomainDiskQuotaValue") != null) {
                    propSheetModel.setValue("DomainDiskQuotaSummaryValue", (String)propSheetModel.getValue("UserSpecfiedDomainDiskQuotaValue"));
                }
            } else {
                propSheetModel.setValue("DomainDiskQuotaSummaryValue", "unlimited");
            }
        }
        if ((aValue = (String)propSheetModel.getValue("WelcomeMessageValue")) != null) {
            propSheetModel.setValue("WelcomeMessageSummaryValue", aValue);
        }
        if ((aValue = (String)propSheetModel.getValue("MailServiceStatusValue")) != null) {
            propSheetModel.setValue("MailServiceStatusSummaryValue", aValue);
        }
        if ((aValue = (String)propSheetModel.getValue("PreferredMailHostValue")) != null) {
            propSheetModel.setValue("PreferredMailHostSummaryValue", aValue);
        }
    }

    /**
     * Collects the domains found between '@' and '^' in the ACL string, one per line.
     */
    protected String extractDomainNames(String acl_string) {
        int at_pos = 0;
        int caret_pos = 0;
        int curpos = 0;
        String val = "";
        String dom = null;
        for (curpos=0; curpos < acl_string.length(); ) {
            at_pos = acl_string.indexOf("@", curpos);
            if (at_pos == -1) break;
            caret_pos = acl_string.indexOf("^", at_pos);
            if (caret_pos == -1) break;
            dom = acl_string.substring(at_pos+1, caret_pos);
            if (val.length() == 0) {
                val = dom;
            } else {
                val = val + "\n" + dom;
            }
            // Resuming past the caret keeps the same '@' from being found again. An '@' with no
            // later '^' ends the scan, and input with no '@' returns an empty string.
            curpos = caret_pos + 1;
        }
        return val;
    }


    public String getPageletUrl() {

        // Path of the JSP that renders this wizard page.
        return "/jsp/organizations/OrgPackagesPage3.jsp";
    }


    /**
     * Returns a message key when validation or the update fails, and null on success. The
     * directory is touched only after every row passes the checks below.
     */
    public String saveStep() {

        String value = null;
        String aReturnString = null;
        String[] orgNames = null;
        int i  = 0;
        int n  = 0;
        int rows = 0;
        boolean valid = true;
        CCActionTable table = null;
        ServicePackagesTable1Model table1Model = null;
        ServicePackagesTable2Model table2Model = null;

        table2Model = (ServicePackagesTable2Model)propSheetModel.getModel("Quantity");
        rows = table2Model.getNumRows();
        if (rows == 0) {
            // An empty quantities table is rejected before any row is checked or the organization
            // is changed.
            return "orgpackages.wizard.page2.validate";
        }

        n = 0;
        for (i = 0; i < rows; i++) {
            table2Model.setRowIndex(i);
            try {
                // Only -1 or positive integers are accepted. For example, "5" and "-1" pass, while
                // "0", "-2" and "abc" return the page-2 validation key.
                n = Integer.parseInt((String)table2Model.getValue("QTextField"));
            } catch (Exception e) {
                valid = false;
            }
            // When parsing fails, n still holds the previous row's value, but valid is already
            // false, so the method returns anyway.
            if ((n == 0) || (n < (-1))) valid = false;
            if (!valid) {
                return "servicepackages.allocatewizard.page2.validate";
            }
        }

        // A non-null key from modifyOrganization is passed straight back to the wizard.
        if ((aReturnString = modifyOrganization()) != null) {
            return aReturnString;
        }

        return null;
    }

    /**
     * Modify existing organization
     * @return error message key, or null on success
     * @exception DAGUIException
     */
    @SuppressWarnings("unchecked")
    private String modifyOrganization() throws DAGUIException {

        DABusinessOrganization aOrganization = null;
        DAConnection           aConnection   = null;
        String                 aOrgType      = null;
        String                 aReturnString = null;
        boolean                aIsSharedOrg  = false;

        //
        // get the business organization
        //
        aOrganization = (DABusinessOrganization)propSheetModel.getValue("daOrganization");
        // A missing organization is reported with the generic failure key and nothing is sent.
        if (aOrganization == null) return "orgpackages.wizard.error.failure";

        //
        // set attributes for validated fields
        //
        this.setOrgAttributes(aOrganization);

        //
        // modify the business organization in the directory
        //
        try {
            // DAException and other exceptions are logged and turned into the failure key.
            // DAGUIException is logged and rethrown to the caller.
            aConnection = DAPrincipal.getPrincipal().getDAConnection();
            aConnection.modifyBusinessOrganization(aOrganization);
        } catch (DAException de) {
            logger.severe("DAException in modifyBusinessOrganization() " + de.getMessage());
            de.printStackTrace();
            aReturnString = "orgpackages.wizard.error.failure";
        } catch (DAGUIException dg) {
            logger.severe("DAGUIException in setOrgAttributes() " + dg.getMessage());
            throw dg;
        } catch (Exception e) {
            logger.severe("Exception in modifyBusinessOrganization() " + e.getMessage());
            e.printStackTrace();
            aReturnString = "orgpackages.wizard.error.failure";
        }
        return aReturnString;
    }

    /**
     * Sets the service package allocation and service attributes on the organization.
     * @param theOrganization a <code>DABusinessOrganization</code>
     */
    @SuppressWarnings("unchecked")
    private void setOrgAttributes(DABusinessOrganization theOrganization) {

        // Changes only the organization object in memory; modifyOrganization sends it to the
        // directory afterwards.
        Map    aAllocationMap  = null;
        String aOrgType        = null;
        String aValue          = null;
        String[] aSpNamesArray = null;
        String[] aMultiValues  = null;
        
        boolean aIsSharedOrg   = false;

        int     aServiceType = -1;

        //
        // is this a shared organization?
        //
        if ((aOrgType = theOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE)) != null) {
            aIsSharedOrg = aOrgType.equalsIgnoreCase("shared");
        }

        //
	    // get array of service package names
        //
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString((Object[])propSheetModel.getValue("pkgNames"));

        //
        // get service type associated with service package names
        //
        aServiceType = DAGUIUtils.setServiceType(aSpNamesArray, aServiceType);

        // Reads the constructor's table2Model field, not the local variable in saveStep. The
        // allocation map is applied before any attribute is set.
        aAllocationMap = ((ServicePackagesTable2Model)table2Model).getSpAllocationMap();
        theOrganization.modifyServicePackages(aAllocationMap);

        //
        // set additional attributes
        //
        if (aIsSharedOrg) {
            // For a shared organization only the preferred mail host is written, and only when
            // mail is included. Here and below, empty strings are skipped so blank fields set no
            // value.
            if ((aServiceType == 1)
                || (aServiceType == 3)) {
                if ((aValue = (String)propSheetModel.getValue("PreferredMailHostValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set preferred mail host
                        //
                        theOrganization.setAttributeValues("preferredmailhost", aValue);
                    }
                }
            }
        } else {
            if ((aServiceType == 1)
                || (aServiceType == 3)) {
                if ((aValue = (String)propSheetModel.getValue("PreferredMailHostValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set preferred mail host
                        //
                        theOrganization.setAttributeValues("preferredmailhost", aValue);
                    }
                }

                // Reads the summary value that setMailServiceFullSummary filled during display,
                // not the raw radio choice. "unlimited" in any letter case is stored as "-1".
                if ((aValue = (String)propSheetModel.getValue("AttachmentMailQuotaSummaryValue")) != null) {
                    if (aValue.length() > 0) {
                        if (aValue.equalsIgnoreCase("unlimited")) {
                            aValue = "-1";
                        }
                        //
                        // set mail client attachment quota
                        //
                        theOrganization.setAttributeValues("mailclientattachmentquota", aValue);
                    }
                }

                // Same rule as the attachment quota, applied to the summary disk quota value.
                if ((aValue = (String)propSheetModel.getValue("DomainDiskQuotaSummaryValue")) != null) {
                    if (aValue.length() > 0) {
                        if (aValue.equalsIgnoreCase("unlimited")) {
                            aValue = "-1";
                        }
                        //
                        // set mail domain disk quota
                        //
                        theOrganization.setAttributeValues("maildomaindiskquota", aValue);
                    }
                }

                if ((aValue = (String)propSheetModel.getValue("WelcomeMessageValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set mail domain welcome message
                        //
                        theOrganization.setAttributeValues("maildomainwelcomemessage", aValue);
                    }
                }

                if ((aValue = (String)propSheetModel.getValue("MailServiceStatusValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set mail domain status
                        //
                        theOrganization.setAttributeValues("maildomainstatus", aValue);
                    }
                }
            }

            if ((aServiceType == 2)
                || (aServiceType == 3)) {
                if ((aValue = (String)propSheetModel.getValue("CalendarHostValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set wcap servers
                        //
                        theOrganization.setAttributeValues("icsdwpbackendhosts", aValue);
                    }
                }
                if ((aValue = (String)propSheetModel.getValue("AnonymousLoginValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set anonymous login value
                        //
                        theOrganization.setAttributeValues("icsanonymouslogin", aValue);
                    }
                }
                if ((aValue = (String)propSheetModel.getValue("SessionTimeoutValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set session timeout value (minutes to seconds)
                        //
                        theOrganization.setAttributeValues("icssessiontimeout", "" + (Integer.parseInt(aValue) * 60));
                    }
                }
                if ((aValue = (String)propSheetModel.getValue("DomainNamesTextValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // set the array of domain names
                        //
                        aMultiValues = aValue.split("!!SEPARATOR!!");
                        // Each separated domain becomes its own attribute value, e.g.
                        // "a.com!!SEPARATOR!!b.com" gives two values.
                        theOrganization.setAttributeValues("icsdomainnames", aMultiValues);
                    }
                }
                if ((aValue = (String)propSheetModel.getValue("DomainAccessTextValue")) != null) {
                    if (aValue.length() > 0) {
                        //
                        // if an old/existing (nonextended) domain prefs string exists, replace
                        //  it with an extended version, while retaining other extended attributes
                        //
                        aMultiValues = this.adjustIcsExtendedDomainPrefs(theOrganization, aValue);

                        //
                        // set the array containing the extended domain prefs string
                        //
                        theOrganization.setAttributeValues("icsextendeddomainprefs", aMultiValues);
                    }
                }
            }
        }
    }   

    /**
     * Builds the full value list for icsextendeddomainprefs. With no current values it returns
     * just the new string. Otherwise it replaces the first value that starts with "domainaccess"
     * (any case), or appends the new string if none does. For example, ["x","DomainAccess:old"]
     * becomes ["x", new].
     */
    private String[] adjustIcsExtendedDomainPrefs(DABusinessOrganization theOrganization, String theDomainAccess) {
        String[] aCurrentValues = null;
        String[] aReturnValues  = null;
        String   aPrefValue     = null;
        boolean  aFound         = false;
        int      aIdx           = 0;

        aCurrentValues = theOrganization.getAttributeValues("icsextendeddomainprefs");
        if ((aCurrentValues == null) || (aCurrentValues.length == 0)) {
            aReturnValues = new String[1];
            aReturnValues[0] = theDomainAccess;
            return aReturnValues;
        }

        //
        // Iterate over values, looking for the 'old' domain prefs that we need to replace
        //
        for (aIdx = 0; ((aIdx < aCurrentValues.length) && !aFound); aIdx++) {
            aPrefValue = aCurrentValues[aIdx];
            if (aPrefValue.toLowerCase().startsWith("domainaccess")) {
                // Writes into the array returned by getAttributeValues and stops at the first
                // match; any later "domainaccess" values are left as they are.
                aCurrentValues[aIdx] = theDomainAccess;
                aFound = true;
            }
        }
        if (!aFound) {
            //
            // Must have been no domain prefs string; add what we've got to the array
            //
            aReturnValues = new String[aCurrentValues.length + 1];
            for (aIdx = 0; aIdx < aCurrentValues.length; aIdx++) {
                aReturnValues[aIdx] = aCurrentValues[aIdx];
            }
            // After the copy loop aIdx equals the old length, so the new string fills the one
            // extra slot at the end.
            aReturnValues[aIdx] = theDomainAccess;
        } else {
            //
            // We've already replaced the 'old' domain access string
            //
            aReturnValues = aCurrentValues;
        }
        return aReturnValues;
    }
}
