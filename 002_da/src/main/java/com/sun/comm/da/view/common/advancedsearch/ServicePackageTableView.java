/*
 * Builds the service package table view with its controls and a packages-allocation wizard window.
 * The constructor first creates the wizard page model and its two table models, because the wizard
 * pages child and the wizard window are built from it. Child controls are registered up front and
 * created only when asked for, and names this class does not know are handed to the shared table
 * model. Before each display, filter and row settings are read from the page session into the
 * model. The wizardLaunched flag is set when the wizard starts and cleared by the forwardToVb
 * command, and beginDisplay stores it in the page session and uses it to disable the wizard
 * button.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.PackagesAllocateWizardView;
import com.sun.comm.da.view.servicepackage.allocate.Page2TableModel;
import com.sun.comm.da.view.servicepackage.allocate.WizardPageModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Table view for service packages that also hosts the allocation wizard, with child names,
 * page-session keys and wizard model names kept as constants.
 */
public class ServicePackageTableView
        extends SecuredRequestHandlingViewBase {

    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_VIEW_COMPARE_BUTTON = "ViewCompareButton";
    public static final String CHILD_ASSIGN_BUTTON ="AssignButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";

    /**
     * Shared with the action table and the tiled view, and the source of the filter flags, row
     * limits and selected packages used below.
     */
    private ServicePackageTableModel model = null;

    public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
    public static final String ADVANCED_FILTER = "advancedFilter";
    public static final String BASIC_FILTER = "basicFilter";
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    public static final String CHILD_SERVICE_PACKAGE_TILED_VIEW = "ServicePackageTiledView";
    /**
     * Per-instance flag that beginDisplay copies into the page session under
     * "PKGSALLOCWIZLAUNCHED" and uses to disable the wizard window; the wizard handler sets it to
     * true and the forward handler sets it to false.
     */
    private boolean wizardLaunched = false;

    //Wizard Specific
    private String pageModelName;
    /**
     * Cached wizard implementation name, null until getWizardImplName first resolves it.
     */
    private String wizardImplName;
    private WizardPageModel wizardPageModel = null;
    private CCActionTableModel table1Model;
    private CCActionTableModel table2Model;
    /**
     * Organization list model fetched from the model manager under "wiz_orglist" in
     * createWizardPageModel.
     */
    private OrgListBaseModel orgListBaseModel = null;
    public static final String CHILD_WIZARDWINDOW = "PkgsAllocateWizard";
    public static final String CHILD_PAGES = "alloc_pages";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String WIZARDPAGEMODELNAME = "PkgsAllocatePageModel";
    public static final String WIZARDPAGEMODELNAME_PREFIX =
            "PkgsAllocateWizardPageModel";
    public static final String WIZARDIMPLNAME = "PkgsAllocate";
    public static final String WIZARDIMPLNAME_PREFIX = "PkgsAllocateWizardImpl";

    // cached class objects
    static Class classCCActionTable;
    /**
     * These Class fields start as null and are filled the first time registration or model lookup
     * needs them, through loadClass; being static, all instances share them.
     */
    static Class classCCHref;
    static Class classCCStaticTextField;
    static Class classCCHiddenField;
    static Class classServicePackagePreferencesView;
    static Class classServicePackageTiledView;
    static Class classCCWizardWindow;
    static Class classPackagesAllocateWizardView;
    static Class classBasicCommandField;
    static Class classOrgListBaseModel;
    static Class classWizardPageModel;
    static Class classPage1TableModel;
    static Class classPage2TableModel;

    /**
     * The order matters here: the wizard page model must exist before it is attached to the table
     * model and before registerChildren, since the pages child is built from it.
     */
    public ServicePackageTableView(View parent,
            ServicePackageTableModel model,
            String name) {
        super(parent, name);
        this.model = model;

        // added for allocate wizard
        createWizardPageModel();
        // Attaches the wizard page model to the table model under the same name as the wizard
        // pages child.
        model.setModel(CHILD_PAGES, wizardPageModel);

        registerChildren();
    }

    /**
     * Register the children of View
     */
    protected void registerChildren() {
        // Each registration reuses the cached Class object or loads it by name, so the class
        // lookup happens at most once per field.
        registerChild(CHILD_ACTION_TABLE,
                classCCActionTable == null ? (classCCActionTable = loadClass("com.sun.web.ui.view.table.CCActionTable")) : classCCActionTable);
        registerChild(CHILD_ACTION_MENU_HREF,
                classCCHref == null ? (classCCHref = loadClass("com.sun.web.ui.view.html.CCHref")) : classCCHref);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT,
                classCCStaticTextField == null ? (classCCStaticTextField = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : classCCStaticTextField);
        registerChild(CHILD_SELECTION_NAME_TEXT,
                classCCStaticTextField == null ? (classCCStaticTextField = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : classCCStaticTextField);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
                classCCHiddenField == null ? (classCCHiddenField = loadClass("com.sun.web.ui.view.html.CCHiddenField")) : classCCHiddenField);
        registerChild(CHILD_PREFERENCES_HREF,
                classCCHref == null ? (classCCHref = loadClass("com.sun.web.ui.view.html.CCHref")) : classCCHref);
        registerChild(CHILD_PREFERENCES_VIEW,
                classServicePackagePreferencesView == null ? (classServicePackagePreferencesView = loadClass("com.sun.comm.da.view.common.advancedsearch.ServicePackagePreferencesView")) : classServicePackagePreferencesView);
        registerChild(CHILD_SERVICE_PACKAGE_TILED_VIEW,
                classServicePackageTiledView == null ? (classServicePackageTiledView = loadClass("com.sun.comm.da.view.common.advancedsearch.ServicePackageTiledView")) : classServicePackageTiledView);
        // added for allocate wizard
        registerChild(CHILD_WIZARDWINDOW,
                classCCWizardWindow == null ? (classCCWizardWindow = loadClass("com.sun.web.ui.view.wizard.CCWizardWindow")) : classCCWizardWindow);
        registerChild(CHILD_PAGES,
                classPackagesAllocateWizardView == null ? (classPackagesAllocateWizardView = loadClass("com.sun.comm.da.view.PackagesAllocateWizardView")) : classPackagesAllocateWizardView);
        registerChild(CHILD_FRWD_TO_CMDCHILD,
                classBasicCommandField == null ? (classBasicCommandField = loadClass("com.meltatra.jato.view.BasicCommandField")) : classBasicCommandField);
        // The table model registers its own children last; createChild sends any name not handled
        // here to the same model.
        model.registerChildren(this);
    }

    /**
     * create the children views lazily
     */
    protected View createChild(String name) {
        // Builds the child views when the framework first asks for each name, with one branch per
        // child name.
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
                name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            ServicePackagePreferencesView child = new ServicePackagePreferencesView(this, name);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this,
                    name, getChild(CHILD_VIEW_COMPARE_BUTTON).getQualifiedName());
            return child;
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // The value is the qualified name of the action table's "SelectionCheckbox" child, so
            // building this field also creates the action table if it does not exist yet.
            CCStaticTextField child = new CCStaticTextField(this,
                    name, ((ContainerView) getChild(CHILD_ACTION_TABLE)).
                    getChild("SelectionCheckbox").
                    getQualifiedName());
            return child;

        } else if (name.equals(CHILD_SERVICE_PACKAGE_TILED_VIEW)) {
            ServicePackageTiledView child = new ServicePackageTiledView(this, model, name);
            return child;
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            // Creating the action table also creates the tiled view, which then renders its rows.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView(
                    (ContainerView) getChild(CHILD_SERVICE_PACKAGE_TILED_VIEW));
            return child;

        } else if (name.equals(CHILD_WIZARDWINDOW)) {
            /** If the complete wizard-flow hasn't been run through then this window */
            /** will be enabled. Out here we need to pick up the session attribute and */
            /** make decision on enabling the window here. */
            Boolean launched = (Boolean) getParentViewBean().getPageSessionAttribute("PKGSALLOCWIZLAUNCHED");
            // The window is enabled only when the page-session flag is missing or false; for
            // example, once the wizard has been launched, the flag is TRUE, so init is false.
            boolean init = (launched == null || !launched.booleanValue());

            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow wizchild = new CCWizardWindow(this,
                    wizWinModel, name, "servicepackages.allocatewizard.button");
            // A window built with init false gets an empty model from createModel and is disabled.
            wizchild.setDisabled(!init);
            return wizchild;
        } else if (name.equals(CHILD_PAGES)) {
            PackagesAllocateWizardView pageschild =
                    new PackagesAllocateWizardView(this, wizardPageModel, name);
            return pageschild;
        } else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
    }

    /**
     * Before display every time
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Runs before every display and applies the state saved in the page session to the model
        // and the wizard window.
        super.beginDisplay(event);

        ViewBean vb = getParentViewBean();
        // total rows

        Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            // The total row count is only applied when one was stored; the next line writes the
            // same value back under the same key.
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);            
        }
        String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);
        // The maximum row count is kept as a String and parsed as a decimal int, for example "25"
        // gives 25.
        if (maxRows != null)
            model.setMaxRows(Integer.parseInt(maxRows));

        Boolean advancedFilterActive = (Boolean)vb.getPageSessionAttribute(
                ADVANCED_FILTER_ACTIVE);
        String advancedFilter = (String)vb.getPageSessionAttribute(
                ADVANCED_FILTER);
        String basicFilter = (String)vb.getPageSessionAttribute(
                BASIC_FILTER);

        // Only whether the advanced flag is present is checked, not its Boolean value, and when it
        // is present the basic filter label is skipped.
        if (advancedFilterActive != null)
            model.setAdvancedFilterActive(true);
        else if (basicFilter != null) {
            model.setBasicFilterActive(true);
            model.setBasicFilterLabel(basicFilter);
        }
        // The advanced filter is marked available whenever one was stored, whichever filter is
        // active.
        if (advancedFilter != null)
            model.setAdvancedFilterAvailable(true);

        // set the page & implementation class name specific to the
        // wizard for the page-session.
        vb.setPageSessionAttribute(WIZARDPAGEMODELNAME,
                getWizardPageModelName(this.WIZARDPAGEMODELNAME_PREFIX));
        // Calling the name getters here stores generated names in the page session on the first
        // display, so later requests find the same wizard names.
        vb.setPageSessionAttribute(WIZARDIMPLNAME,
                getWizardImplName(this.WIZARDIMPLNAME_PREFIX));
        vb.setPageSessionAttribute("PKGSALLOCWIZLAUNCHED",
                new Boolean(wizardLaunched));
        // getChild creates the wizard window on the first call; the setDisabled call afterwards
        // overrides the init-based setting made in createChild.
        CCWizardWindow pageWizardWin = (CCWizardWindow) getChild(CHILD_WIZARDWINDOW);
        pageWizardWin.setDisabled(wizardLaunched);

    }

    /**
     * handle request for Preferences
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Handles the preferences link and keeps the hidden field's rows-per-page value for the
        // next display.
        ViewBean vb = getParentViewBean();

        // store max rows only if a non-blank value was given
        String value = (String) getDisplayFieldValue(
                CHILD_PREFERENCES_HIDDEN_FIELD);
        // A null value or one with only whitespace leaves any earlier MAX_ROWS setting in place; a
        // non-blank value is stored exactly as entered, without trimming.
        if ((value != null) && (value.trim().length() > 0))
            vb.setPageSessionAttribute(MAX_ROWS, value);
        
        // Re-renders the parent page, so beginDisplay applies the new row limit.
        vb.forwardTo(getRequestContext());
    }

    /**
     * Builds the wizard window model; when init is false it returns an empty model with no bundle,
     * size or wizard class set.
     */
    private CCWizardWindowModel createModel(boolean init) {
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();

        if (init) {
            wizWinModel.setValue("wizWinBaseName", "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "DABundle");
            wizWinModel.setValue("wizWinMsthdSrc", "common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt", "common.productNameAlt");
            wizWinModel.setValue("wizWinTitle", "servicepackages.allocatewizard.title");
            wizWinModel.setValue("wizWinHeight", new Integer(500));
            wizWinModel.setValue("wizWinWidth", new Integer(800));
            // The refresh command is this view's qualified name plus ".forwardToVb", which routes
            // to handleForwardToVbRequest under the framework's handle<Child>Request naming.
            wizWinModel.setValue("wizRefreshCmdChild", new StringBuffer().append(
                    getQualifiedName()).append(".").append(CHILD_FRWD_TO_CMDCHILD).toString()); 
            wizWinModel.setValue("wizClassName",
                    "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");
            // The wizard and page model names are the same session-stable names the getters
            // return, so the wizard finds the models created in createWizardPageModel.
            wizWinModel.setValue("wizName", getWizardImplName(this.WIZARDIMPLNAME_PREFIX));
            wizWinModel.setValue("PkgsAllocatePageModel", getWizardPageModelName(this.WIZARDPAGEMODELNAME_PREFIX));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

    /**
     * Fetches the org list model and loads business orgs into it, then gets the wizard page model
     * and the two table models and links them together.
     */
    private void createWizardPageModel() {
        ModelManager mm = getRequestContext().getModelManager();

        OrgListContext ctx = null;
        // To populate list of orgs
        if (orgListBaseModel == null) {
            // Fetched only when the field is still null, which is always the case when this runs
            // from the constructor.
            orgListBaseModel = (OrgListBaseModel)
                    mm.getModel(classOrgListBaseModel == null ? (classOrgListBaseModel = loadClass("com.sun.comm.da.model.OrgListBaseModel")) : classOrgListBaseModel,
                    "wiz_orglist");
        }

        ctx = new OrgListContext(
                OrgListContext.LOAD_BUSINESS_ORG_CTX);
        // A DAModelControlException from loading the orgs is swallowed, so construction continues
        // even if the load fails.
        try {
            orgListBaseModel.execute(ctx);
        } catch (DAModelControlException e) {
            // Ignored.
        }

        // The page model's name comes from getWizardPageModelName, so it stays the same across
        // requests in one page session.
        wizardPageModel =  (WizardPageModel)
                mm.getModel(
                classWizardPageModel == null ? (classWizardPageModel = loadClass("com.sun.comm.da.view.servicepackage.allocate.WizardPageModel")) : classWizardPageModel,
                getWizardPageModelName(this.WIZARDPAGEMODELNAME_PREFIX),
                true, true);
        //Table model for the list of orgs.
        table1Model = (CCActionTableModel)
                mm.getModel(
                classPage1TableModel == null ? (classPage1TableModel = loadClass("com.sun.comm.da.view.servicepackage.allocate.Page1TableModel")) : classPage1TableModel,
                "pkgallocate1",
                true, true);
        // The org list table is attached under "OrgListActionTable" and the second page's table
        // under "Quantity".
        wizardPageModel.setModel("OrgListActionTable", table1Model);

        //Table model for the 2nd page.
        table2Model = (CCActionTableModel)
                mm.getModel(
                classPage2TableModel == null ? (classPage2TableModel = loadClass("com.sun.comm.da.view.servicepackage.allocate.Page2TableModel")) : classPage2TableModel,
                "pkgallocate2",
                true, true);
        wizardPageModel.setModel("Quantity", table2Model);
    }

    /**
     * The name is resolved in three steps: the cached field, then the page session, then a newly
     * generated name such as the prefix, "_" and a unique value, which is then stored in the
     * session. After the first call the prefix argument is ignored.
     */
    private String getWizardPageModelName(String prefix) {
        if (pageModelName == null) {
            pageModelName = (String) getParentViewBean().getPageSessionAttribute(
                    this.WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                pageModelName = new StringBuffer().append(prefix).append("_").append(
                        HtmlUtil.getUniqueValue()).toString();
                getParentViewBean().setPageSessionAttribute(this.WIZARDPAGEMODELNAME,
                        pageModelName);
            }
        }
        return pageModelName;
    }

    /**
     * Works like getWizardPageModelName, but for the implementation name under the WIZARDIMPLNAME
     * session key.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            wizardImplName = (String) getParentViewBean().getPageSessionAttribute(
                    this.WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName = new StringBuffer().append(prefix).append("_").append(
                        HtmlUtil.getUniqueValue()).toString();
                getParentViewBean().setPageSessionAttribute(this.WIZARDIMPLNAME,
                        wizardImplName);
            }
        }
        return wizardImplName;
    }

    /**
     * Starts the wizard: marks it launched and passes the packages checked in the table to the
     * second wizard page.
     */
    public void handlePkgsAllocateWizardRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        Integer[] rowsSelected =null;
        // Set before forwarding, so the next beginDisplay disables the wizard button and records
        // the launched state.
        wizardLaunched = true;
        // restoreStateData loads the submitted checkbox state into the table model; a failure is
        // only printed, and the selection is then read from whatever state the model already has.
        try {
  	    (
                (CCActionTable) getChild(CHILD_ACTION_TABLE)).restoreStateData();
        } catch (ModelControlException e) {
            System.out.println(e.getMessage());
        }
        rowsSelected = model.getSelectedRows();

        // Packages are copied into the second table model and the page model value "pkgNames" only
        // when at least one row is selected; otherwise both keep their earlier contents.
        if (rowsSelected != null && rowsSelected.length > 0) {
            ((Page2TableModel)table2Model).setSelectedPackages(model.getSelectedPackages());
            wizardPageModel.setValue("pkgNames", model.getSelectedPackages());
        }
        
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Reached through the wizard's refresh command, and clears the launched flag so the next
     * display enables the wizard button again.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        wizardLaunched = false;
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Resolves a class by name for the cached Class fields, turning ClassNotFoundException into
     * NoClassDefFoundError so callers need no checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
