/*
 * Shows the organization list as an action table with a delete button, a preferences link that
 * sets rows per page, and two wizard launchers: one creates an organization and one allocates
 * service packages to the selected organizations. The constructor builds both wizards' page models
 * through the request's model manager and attaches them to the table model, then registers
 * children, which createChild builds by name, passing names it does not handle to the table model.
 * Wizard page-model and implementation names are made once and kept as page-session attributes so
 * they survive round trips. beginDisplay writes them back together with the launched flags that
 * the handlers set and that disable the launch buttons. Each request handler ends by forwarding to
 * the parent view bean so the page is shown again.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.OrgPackagesWizardView;
import com.sun.comm.da.view.OrganizationsViewBean;
import com.sun.comm.da.view.common.advancedsearch.OrganizationPreferencesView;
import com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardPageModel;
import com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardView;
import com.sun.comm.da.view.organization.servicepackages.WizardPageModel;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Container view for the organization list; its handle<Child>Request methods answer the delete
 * button, the preferences link, both wizard buttons and the wizard refresh command.
 */
public class OrgListTableView extends SecuredRequestHandlingViewBase {

    public static final String CHILD_ORG_LIST_ACTION_TABLE = "OrgListActionTable";

    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";

    public static final String CHILD_NEW_ORG_WIZARD = "NewOrgWizard";

    public static final String CHILD_DELETE_BUTTON = "DeleteButton";

    public static final String CHILD_ALLOC_SP_WIZARD = "AllocSPWizard";

    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";

    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";

    public static final String CHILD_ORG_LIST_TILED_VIEW = "OrgListTiledView";

    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
            "PreferencesHiddenField";

    /**
     * Cached name of the new-organization wizard page model, filled on first use by
     * getWizardPageModelName from the page session or a newly generated unique value.
     */
    private String pageModelName;

    private String wizardImplName;

    /**
     * Set by handleNewOrgWizardRequest; beginDisplay saves it under "WIZARDLAUNCHED", and
     * createChild reads that attribute on the next request to decide whether the wizard window is
     * initialised and enabled.
     */
    private boolean wizardLaunched = false;

    public static final String CHILD_WIZARDWINDOW = "wizardWindow";

    public static final String CHILD_PROPERTY_PAGES = "properties";

    public static final String WIZARDIMPLNAME =
            "NewOrganizationWizardImplName";

    public static final String WIZARDIMPLNAME_PREFIX =
            "NewOrganizationWizardImpl";

    public static final String WIZARDPAGEMODELNAME =
            "NewOrganizationWizardPageModelName";

    public static final String WIZARDPAGEMODELNAME_PREFIX =
            "NewOrganizationWizardPageModel";

    /**
     * Same text as WIZARDPAGEMODELNAME_PREFIX; only the prefix passed on the first
     * getWizardPageModelName call counts, because the name is cached after that.
     */
    public static final String NEWORGANIZATION_WIZARDMODEL =
            "NewOrganizationWizardPageModel";

    // The PageModel for the wizard
    private NewOrganizationWizardPageModel orgWizardPageModel;

    // The Action Tables model
    private CCActionTableModel oTable1Model;

    private CCActionTableModel oTable2Model;

    private CCActionTableModel oTable3Model;

    // Service Packages related
    private boolean spWizardLaunched = false;

    /**
     * Cached service-package wizard page-model name, resolved by getSPWizardPageModelName in the
     * same way as pageModelName.
     */
    private String spWizardPageModelName;

    private String spWizardImplName = null;

    private WizardPageModel spWizardPageModel;

    // The Table Models
    private CCActionTableModel table1Model;

    private CCActionTableModel table2Model;

    public static final String SP_CHILD_PAGES = "pages";

    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";

    /**
     * Serves both as the page-session key for the generated page-model name and as a value key in
     * the service-package wizard window model.
     */
    public static final String SP_WIZARD_PAGE_MODEL_NAME =
            "OrgPackagesPageModel";

    public static final String SP_WIZARD_PAGE_MODEL_NAME_PREFIX =
            "WizardPageModel";

    /**
     * Page-session key under which getSPWizardImplName keeps the generated wizard instance name.
     */
    public static final String SP_WIZARD_IMPL_NAME = "OrgPackages";

    public static final String SP_WIZARD_IMPL_NAME_PREFIX = "WizardImpl";

    // Wizard ends here

    public static final String MAX_ROWS = "maxRows";

    /**
     * Page-session key holding an Integer total; MAX_ROWS holds a String that beginDisplay parses.
     */
    public static final String TOTAL_ROWS = "totalRows";

    private OrgListTableModel model = null;

    private OrgListBaseModel orgListBaseModel = null;

    private static final String CLASS_NAME = "OrgListTableView";

    private static final String NOTHING_TO_DELETE_ERR = 
        "orgListPage.nothingToDeleteErr";

    private static final String DELETE_ORG_FAIL_ERR = 
        "orgListPage.deleteErr";

    private static final String SELF_ORG_DELETE_ERR = 
        "orgListPage.selfOrgDeleteWarn";

    /**
     * Shared logger; methods bracket their work with entering/exiting calls keyed by CLASS_NAME.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Lazily filled Class caches: each use is written as "cache != null ? cache : (cache =
     * loadClass(...))", so later registrations and model lookups reuse the Class already loaded,
     * and ccHrefClass and ccWizardWindowClass each serve two children.
     */
    static Class orgListActionTableClass; 
    static Class ccHrefClass;
    static Class ccHiddenFieldClass;
    static Class orgListPreferencesViewClass;
    static Class orgListTiledViewClass;
    static Class newOrganizationWizardViewClass;
    static Class ccWizardWindowClass;
    static Class orgPackagesWizardViewClass;
    static Class basicCommandFieldClass;
    static Class orgListBaseModelClass;
    static Class wizardPageModelClass;
    static Class servicePackagesTable1ModelClass;
    static Class servicePackagesTable2ModelClass;
    static Class newOrganizationWizardPageModelClass;
    static Class newOrgSpViewListTableModelClass;
    static Class ccCheckBoxClass;

    /**
     * Both wizard page models must exist before registerChildren runs, because createChild hands
     * these fields to the wizard page views; the table-model keys used here match the child names
     * registered for those views.
     */
    public OrgListTableView(View parent, OrgListTableModel model, String name) {
        super(parent, name);
        this.model = model;

        //pages being created for SP Wizard
        createSPWizardPageModel();
        model.setModel(SP_CHILD_PAGES, spWizardPageModel);

        createWizardPageModel();
        model.setModel(CHILD_PROPERTY_PAGES, orgWizardPageModel);

        registerChildren();

    }

    /**
     * Registers each fixed child name with its view class, then lets the table model add its own
     * children, which createChild later delegates back to it.
     */
    protected void registerChildren() {
        registerChild(CHILD_ORG_LIST_ACTION_TABLE,
                        orgListActionTableClass != null ? orgListActionTableClass :
                        (orgListActionTableClass = loadClass
                        ("com.sun.comm.da.view.organization.OrgListTableView$OrgListActionTable")) );
        registerChild(CHILD_ACTION_MENU_HREF,
                ccHrefClass != null ? ccHrefClass : 
                (ccHrefClass = loadClass
                ("com.sun.web.ui.view.html.CCHref")));
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
                ccHiddenFieldClass != null ? ccHiddenFieldClass
                        : (ccHiddenFieldClass = loadClass(
                                "com.sun.web.ui.view.html.CCHiddenField")));
        registerChild(CHILD_PREFERENCES_HREF,
                ccHrefClass != null ? ccHrefClass : 
                (ccHrefClass = loadClass
                        ("com.sun.web.ui.view.html.CCHref")));
        registerChild(CHILD_PREFERENCES_VIEW,
                orgListPreferencesViewClass != null ? orgListPreferencesViewClass :
                (orgListPreferencesViewClass = loadClass
                        ("com.sun.comm.da.view.common.advancedsearch.OrganizationPreferencesView")));
        registerChild(CHILD_ORG_LIST_TILED_VIEW,
                orgListTiledViewClass != null ? orgListTiledViewClass :
                (orgListTiledViewClass = loadClass
                        ("com.sun.comm.da.view.organization.OrgListTiledView")));
        registerChild(CHILD_PROPERTY_PAGES,
                newOrganizationWizardViewClass != null ? newOrganizationWizardViewClass:
                (newOrganizationWizardViewClass = loadClass(
                        "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardView")));
        registerChild(OrgListTableView.CHILD_NEW_ORG_WIZARD,
                ccWizardWindowClass != null ? ccWizardWindowClass:
                (ccWizardWindowClass = loadClass(
                        "com.sun.web.ui.view.wizard.CCWizardWindow")));
        registerChild(OrgListTableView.CHILD_ALLOC_SP_WIZARD,
                ccWizardWindowClass != null ? ccWizardWindowClass:
                (ccWizardWindowClass = loadClass(
                        "com.sun.web.ui.view.wizard.CCWizardWindow")));
        registerChild(SP_CHILD_PAGES,
                orgPackagesWizardViewClass != null ? orgPackagesWizardViewClass:
                (orgPackagesWizardViewClass = loadClass(
                        "com.sun.comm.da.view.OrgPackagesWizardView")));
        registerChild(CHILD_FRWD_TO_CMDCHILD,
                basicCommandFieldClass != null ? basicCommandFieldClass:
                (basicCommandFieldClass = loadClass(
                        "com.meltatra.jato.view.BasicCommandField")));
        // Runs last so the table model's children are added after this view's own names.
        model.registerChildren(this);
    }

    /**
     * Builds a child by name; names not matched here go to the table model when it supports them,
     * and any other name raises IllegalArgumentException.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        if (name.equals(CHILD_ACTION_MENU_HREF)
                || name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);

            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            OrganizationPreferencesView child =
                    new OrganizationPreferencesView(this, name);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_ORG_LIST_TILED_VIEW)) {
            OrgListTiledView child = new OrgListTiledView(this, model, name);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_ORG_LIST_ACTION_TABLE)) {
            // The action table gets the tiled view through getChild, so it shares the same
            // instance that is registered under CHILD_ORG_LIST_TILED_VIEW instead of a separate
            // copy.
            OrgListActionTable child =
                    new OrgListActionTable(this, this, model, name);
            child.setTiledView((ContainerView) getChild(
                    CHILD_ORG_LIST_TILED_VIEW));
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_ALLOC_SP_WIZARD)) {
            // launch Alloc - Service packages wizard here
            Boolean launched = (Boolean) getParentViewBean()
                        .getPageSessionAttribute("ORG_PACKAGES_WIZARD_LAUNCHED");
            // Initialise only when the flag is absent or false: on a first display the attribute
            // is null, so init is true, the window model is fully filled and the button is
            // enabled; once beginDisplay has stored TRUE, init is false and the button is
            // disabled.
            boolean init = ((launched == null) || (!launched.booleanValue()));
            CCWizardWindowModel wizWinModel = createSPWizardModel(init);
            CCWizardWindow wizchild = new CCWizardWindow(this, wizWinModel,
                        name, "orgpackages.wizardbutton.label");
            wizchild.setDisabled(!init);
            return wizchild;
        } else if (name.equals(SP_CHILD_PAGES)) {
            //create the view with different PageModel, here is the Allocating service packages wizard
            OrgPackagesWizardView pageschild = new OrgPackagesWizardView(this, 
                                                       spWizardPageModel, name);
            // Service-package wizard pages use the spWizardPageModel built in the constructor.
            return pageschild;
        } else if (name.equals(OrgListTableView.CHILD_NEW_ORG_WIZARD)) {
            Boolean launched = (Boolean) getParentViewBean()
                    .getPageSessionAttribute("WIZARDLAUNCHED");
            // Same launched-flag rule as the service-package wizard, read from the
            // "WIZARDLAUNCHED" attribute.
            boolean init = ((launched == null) || !launched.booleanValue());
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow child = new CCWizardWindow(this,
                    wizWinModel, name, "neworganization.wizardbutton.label");
            child.setDisabled(!init);
            return child;

        } else if (name.equals(OrgListTableView.CHILD_PROPERTY_PAGES)) {
            NewOrganizationWizardView pageschild =
                    new NewOrganizationWizardView(this, 
                    orgWizardPageModel, name);
            return pageschild;

        } else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            // The qualified name of this command field is given to both wizard windows as
            // wizRefreshCmdChild, and its requests reach handleForwardToVbRequest through the
            // handle<Child>Request naming convention.
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
        } else if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
        
    }

    /**
     * Copies paging, title and launch state from the page session into the table model and child
     * views before the children render.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        logger.entering(CLASS_NAME, "beginDisplay()");

        OrganizationsViewBean vb =
                (OrganizationsViewBean) getParentViewBean();

        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);

        if (rows != null) {
            // TOTAL_ROWS holds an Integer total that sets the model size; it is skipped when
            // absent.
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }

        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);

        if (maxRows != null) {
            // MAX_ROWS is stored as a String by handlePreferencesHrefRequest; for example "25"
            // sets the maximum row count to 25.
            model.setMaxRows(Integer.parseInt(maxRows));
        }

        String searchMode = (String)vb.getPageSessionAttribute("searchMode");
        // The title changes only when searchMode equals "true", ignoring case.
        if (searchMode != null && searchMode.equalsIgnoreCase("true")) {
            model.setTitle("orgListPage.searchResultsTitle");
        }

        // With no organizations there is nothing to delete, so the delete button is disabled; a
        // null child is tolerated.
        if (vb.getNumOrgs() <= 0) {
            CCButton child = (CCButton) getChild(CHILD_DELETE_BUTTON);
            if (child != null) {
                child.setDisabled(true);
            }
        }

        // Page session attributes for Wizard
        getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        // Written on every display so the next request rebuilds the same page model and wizard
        // instance names.
        getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME,
                getWizardImplName(WIZARDIMPLNAME_PREFIX));
        // createChild reads this flag on the next request to choose between an initialised and an
        // empty wizard window model.
        getParentViewBean().setPageSessionAttribute(
                "WIZARDLAUNCHED", Boolean.valueOf(wizardLaunched));

        CCWizardWindow wiz;

        wiz = (CCWizardWindow) getChild(CHILD_NEW_ORG_WIZARD);
        wiz.setDisabled(wizardLaunched);

        // Page session attributes for Service Packages Wizard
        getParentViewBean().setPageSessionAttribute(SP_WIZARD_PAGE_MODEL_NAME,
                getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX));
        // Stores the service-package wizard's names and launched flag in the same way as the
        // new-organization wizard.
        getParentViewBean().setPageSessionAttribute(SP_WIZARD_IMPL_NAME,
                getSPWizardImplName(SP_WIZARD_IMPL_NAME_PREFIX));
        getParentViewBean().setPageSessionAttribute(
                "ORG_PACKAGES_WIZARD_LAUNCHED", Boolean.valueOf(spWizardLaunched));

        // The allocation wizard is always disabled when there are no organizations; otherwise it
        // is disabled only while launched.
        if (vb.getNumOrgs() <= 0) {
            wiz = (CCWizardWindow) getChild(CHILD_ALLOC_SP_WIZARD);
            wiz.setDisabled(true);
        } else {
            wiz = (CCWizardWindow) getChild(CHILD_ALLOC_SP_WIZARD);
            wiz.setDisabled(spWizardLaunched);
        }

        logger.exiting(CLASS_NAME, "beginDisplay()");
        // The superclass display runs after every child is configured.
        super.beginDisplay(event);
    }

    /**
     * Gathers the DNs of the selected rows, leaves out the login organization, deletes the rest
     * through the base model, sets an error or warning alert, and always redisplays the page.
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        logger.entering(CLASS_NAME, "handleDeleteButtonRequest()");

        CCActionTable child = (CCActionTable) getChild(
                CHILD_ORG_LIST_ACTION_TABLE);
        // This local table model comes from the action table and hides the field of the same name
        // within this method.
        OrgListTableModel model = (OrgListTableModel) child.getModel();

        int modelNumRows = 0;
        int selectedRowCount = 0;
        int currRowIndex = 0;

        String orgDN = null;
        String currOrgDN = null;
        DAOrganization loginOrg = null;
        DAConnection daConn = null;

        boolean selfOrgDeleteAttempted = false;
        OrgListContext ctx = null;

        //Step1: Restore State Data for the Action Table
        try {
            // Brings the submitted checkbox selections back into the table model so isRowSelected
            // reflects what the user ticked.
            child.restoreStateData();
        } catch (ModelControlException m2) {
            logger.severe("Could not restore state data!" 
                          + m2.getMessage());
            getParentViewBean().forwardTo(getRequestContext());
        }

        //Step2: Get Num of Rows in TableModel
        if (model != null) {
            modelNumRows = model.getNumRows();
            logger.finest("Model Rows : " + modelNumRows);
        }
        //Step2a: Forward if no Rows found
        if (modelNumRows <= 0) {
            logger.severe("No Rows in the Model to delete!");
            getParentViewBean().forwardTo(getRequestContext());
            return;
        }

        //Step3a: Get current Row Index
        currRowIndex = model.getRowIndex();

        // Collects only the DNs that will actually be sent for deletion.
        ArrayList orgDNs = new ArrayList();

        //Step3b: Get login org DN
        daConn = DAPrincipal.getPrincipal().getDAConnection();
        // Without a connection or login organization, currOrgDN stays null and no selected row is
        // treated as the login organization.
        if (daConn != null) {
            loginOrg = daConn.getLoginOrganization();
            if (loginOrg != null) {
                currOrgDN = loginOrg.getDN();
             }
        }  

        //Step4: Determine Orgs to delete, skipping the login org
        for (int i = 0; i < modelNumRows; i++) {
            // Moving the row index is needed for getValue to read "OrgDN" from row i; the original
            // index, saved just before the loop, is put back afterward.
            if (model.isRowSelected(i)) {
                orgDN = null;
                logger.finest("Selected Row: " + i);
                selectedRowCount++;
                model.setRowIndex(i);
                orgDN = (String) model.getValue("OrgDN");
                logger.finest("OrgDN for row: " + i + " is: " + orgDN);
                // Rows with a null or empty DN count as selected but are not sent; for example, if
                // three rows are selected and one matches the login DN ignoring case, two DNs go
                // into the list and the self-delete flag is set.
                if (orgDN != null && orgDN.length() > 0) {
                    if (currOrgDN != null && currOrgDN.length() > 0 &&
                        currOrgDN.equalsIgnoreCase(orgDN)) {
                        logger.warning("Attempting to Delete Self-Org!");
                        selfOrgDeleteAttempted = true;
                    } else {
                        orgDNs.add(orgDN);
                    }
                }
            }
        }

        //Restore Row Index - Step6
        if (currRowIndex >= 0) {
            // A negative saved index is not restored.
            model.setRowIndex(currRowIndex);
        }

        //Step5: Forward if no Selections made by user
        if (selectedRowCount <= 0) {
            // setAlertMessage only sets the alert, so this path forwards once below.
            logger.finest("Nothing was Selected to Delete");
            // A submit with no ticked rows ends here with the nothing-to-delete error.
            setAlertMessage(NOTHING_TO_DELETE_ERR, 
                            "error");
            logger.finest("forwarding To View Bean");
            getParentViewBean().forwardTo(getRequestContext());
        } else {

            // The deletion is carried out by insert with a DELETE_ORGS_CTX context, which uses the
            // DN list set on the base model just before.
            ctx = new OrgListContext(OrgListContext.DELETE_ORGS_CTX);
            getOrgListBaseModel().setOrgDNList(orgDNs);

            try {
                getOrgListBaseModel().insert(ctx);
            } catch (DAModelControlException mce1) {
                // The alert is chosen from what was sent: a non-empty list gives the failure
                // error, while an empty list caused only by selecting the login organization gives
                // the self-delete warning; clearing the flag here keeps the later check from
                // setting that warning again.
                logger.severe("Failed to Delete Org: " + mce1.getMessage());
                if (orgDNs.size() > 0) {
                    setAlertMessage(DELETE_ORG_FAIL_ERR, 
                           "error");
                } else if (selfOrgDeleteAttempted) {
                    setAlertMessage(SELF_ORG_DELETE_ERR, 
                                    "warning");
                    selfOrgDeleteAttempted = false;
                } else {
                    setAlertMessage(DELETE_ORG_FAIL_ERR, 
                           "error");
                }
            } catch (Exception e1) {
                // Any other failure gets the generic delete error.
                logger.severe("Failed to Delete Org: " + 
                              e1.getMessage());
                setAlertMessage(DELETE_ORG_FAIL_ERR, 
                           "error");
            }

            // Both calls set the same page alert, so a self-delete warning set here replaces any
            // failure error set above; for example, one failed delete plus the login organization
            // shows only the warning.
            if (selfOrgDeleteAttempted) {
                setAlertMessage(SELF_ORG_DELETE_ERR, 
                                 "warning");
                selfOrgDeleteAttempted = false;
            }
            logger.finest("forwarding To View Bean");
            getParentViewBean().forwardTo(getRequestContext());
        }
    }

    /**
     * Marks the allocation wizard as launched, reads the DNs of the selected rows into the wizard
     * page model under "orgDNs", and redisplays the page.
     */
    public void handleAllocSPWizardRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        Integer[] rowsSelected = null;
        String[] names = null;

        logger.entering(CLASS_NAME, "handleAllocSPWizardRequest()");

        spWizardLaunched = true;

        try {
            CCActionTable child = (CCActionTable) getChild(
                    CHILD_ORG_LIST_ACTION_TABLE);
            // A failure to restore selections is only logged, and the selection is then read from
            // whatever state the model holds.
            child.restoreStateData();
        } catch (ModelControlException e) {
            logger.finest(e.getMessage());
        }

        // getSelectedRows gives model row indexes; null or empty results return early without
        // touching the page model.
        rowsSelected = model.getSelectedRows();
        if (rowsSelected == null) {
            logger.finest("* * * * * handleAllocWizard: getSelectedRows()==null");
            getParentViewBean().forwardTo(getRequestContext());
            return;
        }

        int n = rowsSelected.length;
        if (n <= 0) {
            logger.finest(
                    "* * * * * handleAllocWizard: no organizations selected");
            getParentViewBean().forwardTo(getRequestContext());
            return;
        }

        names = new String[n];
        for (int i = 0; i < n; i++) {
            model.setRowIndex(i);
            names[i] = (String) model.getValue("OrgDN");
            // Entry i takes its DN from the i-th selected row; for selected rows {2, 5}, names
            // holds the DNs of rows 2 and 5.
            model.setRowIndex(rowsSelected[i]);
            names[i] = (String) model.getValue("OrgDN");

            logger.finest("* * * * * handleAllocWizard - selected: " +
                                  names[i]);
        }

        //Step: Set the selected orgs in page model
        spWizardPageModel.setValue("orgDNs",names);

        // The page model now carries the DN array that the allocation wizard pages receive.
        logger.exiting(CLASS_NAME, "handleAllocSPWizardRequest()");
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Reached through the wizards' refresh command; it clears only the service-package launched
     * flag, and wizardLaunched is left as it is.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

       logger.entering(CLASS_NAME, "handleForwardToVbRequest()");
       spWizardLaunched = false;
        logger.exiting(CLASS_NAME, "handleForwardToVbRequest()");
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * The hidden field carries the rows-per-page choice; a blank or whitespace value keeps the
     * previous MAX_ROWS, and beginDisplay applies the stored value.
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        ViewBean vb = getParentViewBean();

        String value = (String) getDisplayFieldValue(
                CHILD_PREFERENCES_HIDDEN_FIELD);

        if (value != null && value.trim().length() > 0) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        vb.forwardTo(getRequestContext());

    }

    /**
     * Clears the action table's saved state.
     */
    private void resetStateData() throws ModelControlException {
        CCActionTable child = (CCActionTable)
                getChild(CHILD_ORG_LIST_ACTION_TABLE);
        child.resetStateData();
    }

   /**
    * Fetches the model named "fordelete" from the current request's model manager once, caches it
    * in the field, and returns null after logging if none is produced.
    */
   private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        if (orgListBaseModel == null) {
            orgListBaseModel = 
                (OrgListBaseModel) RequestManager.getRequestContext()
                                        .getModelManager().getModel(orgListBaseModelClass == null ?
                                            (orgListBaseModelClass = loadClass
                                                ("com.sun.comm.da.model.OrgListBaseModel")) 
                                                : orgListBaseModelClass,
                                            "fordelete");

           if (null == orgListBaseModel) {
                logger.severe("getOrgListBaseModel(): " +
                              "Couldn't create OrgListBaseModel: " +
                              "Returning null for OrgListBaseModel object");
                return null;
           }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
   }

    // -----------------------------------------------------------------
    // Code to handle the Service package wizard - /////////////////////*
    // -----------------------------------------------------------------
    private CCWizardWindowModel createSPWizardModel(boolean init) {

        // With init false an empty window model is returned, which goes with the disabled button
        // created in createChild.
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
        if (init) {
            wizWinModel.setValue("wizWinBaseName",
                    "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "DABundle");
            wizWinModel.setValue("wizWinMsthdSrc", "common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt", "common.productNameAlt");
            wizWinModel.setValue("wizWinTitle", "orgpackages.wizard.title");
            wizWinModel.setValue("wizWinHeight", Integer.valueOf(500));
            wizWinModel.setValue("wizWinWidth", Integer.valueOf(800));
            // Points the wizard's refresh at the forwardToVb command child by its fully qualified
            // name.
            wizWinModel.setValue("wizRefreshCmdChild",
                    getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);
            wizWinModel.setValue("wizClassName",
                    "com.sun.comm.da.view.organization.servicepackages.WizardImplementation");
            // Both the instance name and the page-model name come from the page-session-backed
            // getters, so the wizard window and this view resolve the same names across requests.
            wizWinModel.setValue("wizName", getSPWizardImplName(SP_WIZARD_IMPL_NAME_PREFIX));
            wizWinModel.setValue(SP_WIZARD_PAGE_MODEL_NAME,
                    getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

    private void createSPWizardPageModel() {
        // Looks up the service-package page model under the per-page generated name, then attaches
        // the two table models fetched under "TABLE1" and "TABLE2" as its "ServicePackages" and
        // "Quantity" models.
        ModelManager mm = getRequestContext().getModelManager();

        spWizardPageModel = (WizardPageModel) mm.getModel(wizardPageModelClass == null ? 
                        (wizardPageModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages.WizardPageModel")) 
                        : wizardPageModelClass, getSPWizardPageModelName(SP_WIZARD_PAGE_MODEL_NAME_PREFIX), true,
                                true);

        table1Model = (CCActionTableModel) mm.getModel(
              servicePackagesTable1ModelClass == null ?
              (servicePackagesTable1ModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages."
                                                                 +"ServicePackagesTable1Model"))
                                                         : servicePackagesTable1ModelClass, "TABLE1");
        spWizardPageModel.setModel(
                    "ServicePackages", table1Model);

        table2Model = (CCActionTableModel) mm.getModel(
              servicePackagesTable2ModelClass == null ?
              (servicePackagesTable2ModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages."
                                                                +"ServicePackagesTable2Model"))
                                                          : servicePackagesTable2ModelClass, "TABLE2");
        spWizardPageModel.setModel(
                    "Quantity", table2Model);
    }

    /**
     * Resolves the name in order: cached field, then page session, then a new prefix + "_" +
     * unique value that is also saved to the page session, so a given page keeps one name for its
     * lifetime.
     */
    private String getSPWizardPageModelName(String prefix) {
        if (spWizardPageModelName == null) {
            spWizardPageModelName = (String) getParentViewBean()
                    .getPageSessionAttribute(
                        SP_WIZARD_PAGE_MODEL_NAME);

            if (spWizardPageModelName == null) {
                spWizardPageModelName = prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(SP_WIZARD_PAGE_MODEL_NAME,
                        spWizardPageModelName);
            }
        }
        return spWizardPageModelName;
    }

    /**
     * Resolves the wizard instance name in the same three steps as getSPWizardPageModelName.
     */
    private String getSPWizardImplName(String prefix) {
        if (spWizardImplName == null) {
            spWizardImplName = (String) getParentViewBean()
                    .getPageSessionAttribute(SP_WIZARD_IMPL_NAME);
            if (spWizardImplName == null) {
                spWizardImplName = prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(SP_WIZARD_IMPL_NAME,
                        spWizardImplName);
            }
        }
        return spWizardImplName;
    }
// Service Package Wizard Ends here
// ---------------------------------------------------------------------

    // -----------------------------------------------------------------
    // Code to handle the New Organization wizard - ////////////////////*
    // -----------------------------------------------------------------

    private void createWizardPageModel() {

        // Uses the same table model classes as the service-package wizard, but requests them under
        // "org_sp1" and "org_sp2", plus a third table under "org_sp3", and attaches all three to
        // the new-organization page model.
        ModelManager mm = getRequestContext().getModelManager();

        orgWizardPageModel = (NewOrganizationWizardPageModel) mm.getModel(
                newOrganizationWizardPageModelClass == null
                    ?
                        (newOrganizationWizardPageModelClass = loadClass(
                            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardPageModel")) 
                    :
                        newOrganizationWizardPageModelClass,
                getWizardPageModelName(NEWORGANIZATION_WIZARDMODEL),
                true, true);

        oTable1Model = (CCActionTableModel) mm.getModel(
                servicePackagesTable1ModelClass == null
                    ? (servicePackagesTable1ModelClass = loadClass(
                        "com.sun.comm.da.view.organization.servicepackages."
                        +"ServicePackagesTable1Model")) 
                    :
                        servicePackagesTable1ModelClass, "org_sp1");
        orgWizardPageModel.setModel(
                "SPListActionTable",
                oTable1Model);

        oTable2Model = (CCActionTableModel) mm.getModel(
                servicePackagesTable2ModelClass == null
                    ? (servicePackagesTable2ModelClass = loadClass(
                        "com.sun.comm.da.view.organization.servicepackages."
                        +"ServicePackagesTable2Model")) 
                    :
                        servicePackagesTable2ModelClass, "org_sp2");
        orgWizardPageModel.setModel(
                "SPSelectedListActionTable",
                oTable2Model);

        oTable3Model = (CCActionTableModel) mm.getModel(
                newOrgSpViewListTableModelClass == null
                    ? (newOrgSpViewListTableModelClass= loadClass
                        ("com.sun.comm.da.view.organization.neworganizationwizard."
                        +"NewOrgSPViewListTableModel"))
                    :
                        newOrgSpViewListTableModelClass, "org_sp3");
        orgWizardPageModel.setModel(
                        "SPViewListActionTable",
                        oTable3Model);
    }

    private CCWizardWindowModel createModel(boolean init) {
        // Fills the window model only when init is true; otherwise the empty model goes with the
        // disabled button created in createChild.
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();

        // fill the wizard window model only when the wizard is not launched yet
        if (init) {
            wizWinModel.setValue("wizWinMsthdSrc", "common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt", "common.productNameAlt");
            wizWinModel.setValue("wizWinBaseName",
                    "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "resources");
            wizWinModel.setValue("wizWinTitle",
                    "neworganization.wizardbutton.label");
            wizWinModel.setValue("wizWinHeight", Integer.valueOf(510));
            wizWinModel.setValue("wizWinWidth", Integer.valueOf(800));
            wizWinModel.setValue("wizClassName",
                "com.sun.comm.da.view.organization.neworganizationwizard."
                +"NewOrganizationWizardImpl");
            wizWinModel.setValue("wizRefreshCmdChild",
                    getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);
            // The window refreshes through the same forwardToVb command child as the
            // service-package wizard.
            wizWinModel.setValue("wizName", getWizardImplName(WIZARDIMPLNAME_PREFIX));
            wizWinModel.setValue(WIZARDPAGEMODELNAME,
                    getWizardPageModelName(NEWORGANIZATION_WIZARDMODEL));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

    /**
     * Uses the same cache, page-session, then generate order as getSPWizardPageModelName, keyed by
     * WIZARDPAGEMODELNAME.
     */
    private String getWizardPageModelName(String prefix) {

        if (pageModelName == null) {
            pageModelName = (String) getParentViewBean()
                    .getPageSessionAttribute(WIZARDPAGEMODELNAME);

            if (pageModelName == null) {
                pageModelName = prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME,
                        pageModelName);
            }
        }
        return pageModelName;
    }

    /**
     * Uses the same cache, page-session, then generate order, keyed by WIZARDIMPLNAME.
     */
    private String getWizardImplName(String prefix) {

        if (wizardImplName == null) {
            wizardImplName = (String) getParentViewBean()
                    .getPageSessionAttribute(WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName = prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME,
                        wizardImplName);
            }
        }
        return wizardImplName;
    }

// New Organization Wizard Ends here
// ---------------------------------------------------------------------
   
    public void handleNewOrgWizardRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Setting the flag makes beginDisplay store TRUE and disable the new-organization button;
        // no method in this class sets it back to false.
        logger.entering(CLASS_NAME, "handleNewOrgWizardRequest()");
        wizardLaunched = true;

        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Sets the alert only; callers forward to the parent view bean afterward. The
     * alert type given is "error" or "warning".
     */
    private void setAlertMessage(String summary, String alertType) {
        logger.entering(CLASS_NAME, "setAlertMessage()");
        ViewBean vb = getParentViewBean();

        CCAlertInline alert = (CCAlertInline) vb.getChild("Alert");
        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.finest("Forwarding to View...");
        logger.exiting(CLASS_NAME, "setAlertMessage()");
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the inline
     * cache expressions need no try block.
     */
    static Class loadClass(String className)
        {
            try {
                return Class.forName(className);
            }
            catch(ClassNotFoundException classnotfoundexception) {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
        }

    /**
     * Action table that, on construction, also registers selection checkbox children sized from
     * the table model's row counts.
     */
    private static class OrgListActionTable extends CCActionTable {
        
        public static final String CLASS_NAME = "OrgLisTableView$OrgListActionTable";

        private OrgListTableModel _orgListTableModel;

        private final OrgListTableView owner;

        public OrgListActionTable(OrgListTableView owner, ContainerView parent,
                OrgListTableModel model, String name) {

            super(parent, model, name);
            this.owner = owner;
            _orgListTableModel = null;
            _orgListTableModel = model;
            registerRemainingChildren();
        }

        /**
         * Registers "SelectionCheckbox" + i for each i from getNumRows() through
         * getNumDataRowsInLastRequest() inclusive; with 10 rows and 12 data rows in the last
         * request it adds 10, 11 and 12, and it adds none when the model is null or the row count
         * exceeds the last request's data rows plus one.
         */
        protected void registerRemainingChildren() {
            
            logger.entering(CLASS_NAME, "registerRemainingChildren()");

            if (null != _orgListTableModel) {
                int modelNumRows = _orgListTableModel.getNumRows();
                int modelDataRows = _orgListTableModel.getNumDataRowsInLastRequest();
                logger.finest("_orgListTableModel: NumRows: " 
                                    + modelNumRows);
                logger.finest("_orgListTableModel: NumDataRowsInLastRequest: " 
                                    + modelDataRows);

                // The upper bound is modelDataRows + 1, so the index equal to the last request's
                // data-row count is also registered.
                for (int i=modelNumRows; i < modelDataRows+1; i++) {
                    registerChild("SelectionCheckbox" + i,
                            ccCheckBoxClass != null ? ccCheckBoxClass:
                            (ccCheckBoxClass = loadClass(
                                        "com.sun.web.ui.view.html.CCCheckBox")));
                }
            }

            logger.exiting(CLASS_NAME, "registerRemainingChildren()");
        }
    }
    
}
