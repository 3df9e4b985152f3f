/*
 * Shows a paged, filterable table of service packages and launches a popup wizard that allocates
 * the selected packages. It can also forward the selected packages to the service package
 * properties page. The constructor builds the wizard's page model and registers children,
 * createChild builds each child on demand, and beginDisplay reapplies the saved paging, search and
 * wizard state on every render. Paging, filter, search mode, the unique wizard model and
 * implementation names, and the wizard-launched flag live in the page session, so they survive
 * from one request to the next. Request handlers update that state and then forward back to the
 * same page.
 */
package com.sun.comm.da.view.servicepackage;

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
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.PackagesAllocateWizardView;
import com.sun.comm.da.view.SpPropertiesViewBean;
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TableModel;
import com.sun.comm.da.view.servicepackage.allocate.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SPOAllServicePackagesTableView extends SecuredRequestHandlingViewBase {

    /**
     * Table model shared by the action table, the tiled view and the handlers; handlers read the
     * selection from it and move its row index to read each selected row.
     */
    private SPOAllServicePackagesTableModel model = null;

    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_VIEW_COMPARE_BUTTON = "ViewCompareButton";
    public static final String CHILD_ASSIGN_BUTTON = "AssignButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_SPO_ALL_SERVICE_PACKAGES_TILED_VIEW =
        "SPOAllServicePackagesTiledView";

    /**
     * Page session keys for the basic filter; handleFilterMenuHrefRequest sets both for a chosen
     * filter and removes both for "allItemsOption".
     */
    public static final String BASIC_FILTER_ACTIVE = "BasicFilterActive";
    public static final String BASIC_FILTER_VALUE = "BasicFilterValue";
    /**
     * MAX_ROWS is stored as a String taken from the preferences hidden field and parsed in
     * beginDisplay; TOTAL_ROWS is read as an Integer.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";

    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Page session key for a Boolean; when it is true, beginDisplay switches the table title to
     * the search results title.
     */
    private static final String SEARCH_MODE = "SEARCH_MODE";
    public static final String SP_HREF = "SpHref";

    private CCI18N bundle = null;
    /**
     * Set to true by handlePkgsAllocateWizardRequest and to false by handleForwardToVbRequest;
     * beginDisplay writes it to the page session as "PKGSALLOCWIZLAUNCHED" and disables the wizard
     * button while it is true.
     */
    private boolean wizardLaunched = false;

    /**
     * Cached unique names, resolved lazily through the page session so each request on this page
     * reuses the same wizard models.
     */
    private String pageModelName;
    private String wizardImplName;
    private WizardPageModel wizardPageModel = null;
    private CCActionTableModel table1Model;
    private CCActionTableModel table2Model;
    private OrgListBaseModel orgListBaseModel = null;

    public static final String CHILD_WIZARDWINDOW = "PkgsAllocateWizard";
    public static final String CHILD_PAGES = "alloc_pages";
    /**
     * Command child whose qualified name is given to the wizard window as its refresh command; a
     * request on it is dispatched to handleForwardToVbRequest.
     */
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";

    /**
     * Used both as the page session key and as a value key in the wizard window model for the
     * unique page model name.
     */
    public static final String WIZARDPAGEMODELNAME
            = "PkgsAllocatePageModel";
    public static final String WIZARDPAGEMODELNAME_PREFIX
            = "PkgsAllocateWizardPageModel";
    public static final String WIZARDIMPLNAME = "PkgsAllocate";
    public static final String WIZARDIMPLNAME_PREFIX = "PkgsAllocateWizardImpl";

    /**
     * Constructor
     *
     * @param view
     * @param model
     * @param name
     */
    public SPOAllServicePackagesTableView(
            View view,
            SPOAllServicePackagesTableModel model,
            String name) {
        super(view, name);
        this.model = model;
        // Must run before the next line, which hands wizardPageModel to the table model, and
        // before the alloc_pages child is built from it.
        this.createWizardPageModel();
        model.setModel("alloc_pages",wizardPageModel);
        registerChildren();
        bundle = new CCI18N(RequestManager.getRequest(), "resources");
    }

    /**
     * Registers each child view with its parent.
     */
    protected void registerChildren() {
        registerChild(CHILD_SPO_ALL_SERVICE_PACKAGES_TILED_VIEW,
                SPOAllServicePackagesTiledView.class);
        registerChild(CHILD_ACTION_TABLE, CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);

        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW,
                SPOAllServicePackagesPreferencesView.class);
        registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);

        registerChild(CHILD_WIZARDWINDOW, CCWizardWindow.class);
        registerChild(CHILD_PAGES, PackagesAllocateWizardView.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);

        // Register the children with the child model.
        model.registerChildren(this);
    }

    /**
     * Creates a child view with the specified name.
     *
     * <p>
     * Return a CCStaticText instance for CCActionTable's selection text.
     *
     */
    protected View createChild(String name) {
        // Own children are matched first; any other name goes to the table model, and an unknown
        // name throws IllegalArgumentException.
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals(CHILD_FILTER_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        }
        else if(name.equals(CHILD_PREFERENCES_VIEW)) {
            SPOAllServicePackagesPreferencesView child =
                new SPOAllServicePackagesPreferencesView(this, name);
            return child;
        }
        else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        }
        else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // The compare button is not registered here, so getChild resolves it through the table
            // model; this text's value is the button's qualified name.
            CCStaticTextField child = new CCStaticTextField(this, name,
                    getChild(CHILD_VIEW_COMPARE_BUTTON).getQualifiedName());
            return child;
        }
        else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Getting the action table here creates it if needed; the text holds the qualified
            // name of the table's selection checkbox.
            CCStaticTextField child = new CCStaticTextField(this, name,
                    ((ContainerView)getChild(CHILD_ACTION_TABLE)).
                        getChild("SelectionCheckbox").getQualifiedName());
            return child;
        }
        else if (name.equals(CHILD_SPO_ALL_SERVICE_PACKAGES_TILED_VIEW)) {
            SPOAllServicePackagesTiledView child =
                new SPOAllServicePackagesTiledView(this, model, name);
            return child;
        }
        else if (name.equals(CHILD_ACTION_TABLE)) {
            // The table and the tiled view share the same model, so each tiled row shows the
            // model's current row.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView(
                (ContainerView)getChild(CHILD_SPO_ALL_SERVICE_PACKAGES_TILED_VIEW));
            return child;
        }
        else if (name.equals(CHILD_WIZARDWINDOW)) {
            // If wizard was closed, re-enable the button
            Boolean launched = (Boolean)getParentViewBean().
                getPageSessionAttribute("PKGSALLOCWIZLAUNCHED");
            boolean init = (launched == null || !launched.booleanValue());
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow wizchild =
                new CCWizardWindow(this, wizWinModel, name,
                    "servicepackages.allocatewizard.button");
            wizchild.setDisabled(!init);
            return wizchild;
        }
        else if (name.equals(CHILD_PAGES)) {
            PackagesAllocateWizardView pageschild =
                new PackagesAllocateWizardView(this, wizardPageModel, name);
            return pageschild;
        }
        else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
        }
        else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        }
        else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /**
     * Restores the total number of rows and the page size from the page
     * session, and stores the wizard state there.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The base display runs first, and then the table model is adjusted before rendering.
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();

        // set model size from PageSession attribute
        Integer rows = (Integer)
            vb.getPageSessionAttribute(TOTAL_ROWS);

        // When no total is stored, the model keeps its current size.
        if (rows != null) {
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }
        // For Page size
        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // The stored value must be numeric text, because parseInt throws NumberFormatException
            // otherwise.
            model.setMaxRows(Integer.parseInt(maxRows));
        }

        // search mode changes the table title
        boolean searchMode = false;
        // A missing attribute counts as not searching, and the model's existing title is kept.
        if (vb.getPageSessionAttribute(SEARCH_MODE) != null)
            searchMode = ((Boolean)vb.getPageSessionAttribute(SEARCH_MODE)).
                booleanValue();
        if (searchMode)
            model.setTitle("spoallservicepackages.searchResults");

        // keep the wizard names in the page session
        vb.setPageSessionAttribute(WIZARDPAGEMODELNAME, getWizardPageModelName(
            WIZARDPAGEMODELNAME_PREFIX));
        vb.setPageSessionAttribute( WIZARDIMPLNAME, getWizardImplName(
            WIZARDIMPLNAME_PREFIX));

        // Publishes the flag for createChild on the next request, and sets the button state now,
        // overriding whatever createChild chose.
        vb.setPageSessionAttribute(
            "PKGSALLOCWIZLAUNCHED", new Boolean(
            wizardLaunched));
        ((CCWizardWindow)getChild(CHILD_WIZARDWINDOW)).setDisabled(
            wizardLaunched);
    }


    /**
     * Handle Preferences Hyperlink
     *
     * @param event
     * @exception ServletException
     * @exception IOException
     * @exception ModelControlException
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        ViewBean vb = this.getParentViewBean();

        // A null or blank value leaves the page size as it was; otherwise the new size takes
        // effect in beginDisplay.
        String value = (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        if (value != null && value.trim().length() > 0) {
            // user has changed rows per page
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        // Re-renders this page so the new page size applies.
        vb.forwardTo(getRequestContext());
    }

    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        ViewBean vb = this.getParentViewBean();

        // Clears the table's stored state before the filter changes, so the old state is not
        // carried over to the newly filtered rows.
        CCActionTable child = (CCActionTable) getChild(CHILD_ACTION_TABLE);
        child.resetStateData();
        String value = (String)getDisplayFieldValue(CHILD_FILTER_MENU);
        // The "allItemsOption" entry removes the filter; any other entry becomes the active filter
        // value.
        if (value.equals("allItemsOption")) {
            vb.removePageSessionAttribute(BASIC_FILTER_ACTIVE);
            vb.removePageSessionAttribute(BASIC_FILTER_VALUE);
        }
        else {
            vb.setPageSessionAttribute(BASIC_FILTER_ACTIVE,
                new Boolean(true));
            vb.setPageSessionAttribute(BASIC_FILTER_VALUE, value);
        }

        this.getParentViewBean().forwardTo(this.getRequestContext());
    }

    /**
     * Builds the wizard window settings only when init is true; otherwise it returns an empty
     * model for a window that is already open.
     */
    private CCWizardWindowModel createModel(boolean init) {
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
        if(init) {
            wizWinModel.setValue(
                "wizWinBaseName",
                "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue(
                "wizWinBundleId",
                "DABundle");
            wizWinModel.setValue(
                "wizWinMsthdSrc",
                "common.productNameSrc");
            wizWinModel.setValue(
                "wizWinMsthdAlt",
                "common.productNameAlt");
            wizWinModel.setValue(
                "wizWinTitle",
                "servicepackages.allocatewizard.title");
            // The popup opens 800 wide and 500 high.
            wizWinModel.setValue("wizWinHeight", new Integer(500));
            wizWinModel.setValue("wizWinWidth", new Integer(800));
            // The refresh command is this view's qualified name plus ".forwardToVb"; for a
            // qualified name "Page.Table" it is "Page.Table.forwardToVb".
            wizWinModel.setValue("wizRefreshCmdChild",
                (new StringBuffer()).append(getQualifiedName()).
                append(".").append(CHILD_FRWD_TO_CMDCHILD).toString());

            wizWinModel.setValue("wizClassName",
                "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");
            // Uses the same unique names kept in the page session, so the wizard and this page
            // address the same models.
            wizWinModel.setValue("wizName", getWizardImplName(WIZARDIMPLNAME_PREFIX));
            wizWinModel.setValue(WIZARDPAGEMODELNAME, getWizardPageModelName(
                WIZARDPAGEMODELNAME_PREFIX));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

    /**
     * Called from the constructor, so orgListBaseModel is still null here and is always fetched.
     */
    private void createWizardPageModel() {
        ModelManager mm = getRequestContext().getModelManager();

        OrgListContext ctx = null;

        if (orgListBaseModel == null)
            orgListBaseModel = (OrgListBaseModel)mm.getModel(
                    OrgListBaseModel.class,
                    "wiz_orglist");
        ctx = new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);
        try {
            // Loads the business organizations for the wizard; a DAModelControlException is
            // swallowed, so the wizard models are still created.
            orgListBaseModel.execute(ctx);
        } catch (DAModelControlException e) {
        }
        // The page model is fetched under this page's unique name; the two table models are
        // attached to it as "OrgListActionTable" and "Quantity" for the wizard pages.
        wizardPageModel = (WizardPageModel)mm.getModel(
            WizardPageModel.class,getWizardPageModelName(
                WIZARDPAGEMODELNAME_PREFIX), true, true);
        table1Model = (CCActionTableModel)mm.getModel(
            Page1TableModel.class,"pkgallocate1");
        wizardPageModel.setModel("OrgListActionTable",
            table1Model);
        table2Model = (CCActionTableModel)mm.getModel(
            Page2TableModel.class,"pkgallocate2");
        wizardPageModel.setModel("Quantity", table2Model);
    }
    /**
     * Looks in the instance cache, then in the page session, and only then makes a new name of
     * prefix, "_" and a unique value. Once a name is cached or stored, the prefix argument is
     * ignored.
     */
    private String getWizardPageModelName(String prefix) {
        if (pageModelName == null) {
            pageModelName = (String)getParentViewBean().
                getPageSessionAttribute(WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                pageModelName = prefix+"_"+HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME,
                    pageModelName);
            }
        }
        return(pageModelName);
    }
    /**
     * Same lookup order as the page model name: cache, then page session, then a new prefix-based
     * unique name that is stored for later requests.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            wizardImplName = (String)getParentViewBean().
                getPageSessionAttribute(WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName = prefix+"_"+HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME,
                    wizardImplName);
            }
        }
        return(wizardImplName);
    }
    /**
     * Runs when the wizard button is pressed. It loads the posted selection into the table model
     * and hands the chosen packages to the wizard. For selected rows {0, 3}, "pkgNames" becomes
     * the SPName values of rows 0 and 3, in that order.
     */
    public void handlePkgsAllocateWizardRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        Integer[] rowsSelected = null ;
        // The flag is set even with no selection, so the next render disables the button.
        wizardLaunched = true;
        try {
            ((CCActionTable)getChild(CHILD_ACTION_TABLE)).restoreStateData();
        }
        catch (ModelControlException e) {
            // When the state cannot be restored, the message is printed and the selection is read
            // from the model as it stands.
            System.out.println(e.getMessage());
        }
        rowsSelected = model.getSelectedRows();
        // With no selection, "pkgNames" and the page 2 packages are left unchanged.
        if(rowsSelected != null && rowsSelected.length > 0) {
            ((Page2TableModel)table2Model).setSelectedPackages(
                model.getSelectedPackages());
            int n = rowsSelected.length;
            String[] names = new String[n];
            for(int i=0;i< n;i++) {
                model.setRowIndex(rowsSelected[i]);
                names[i] = (String)model.getValue("SPName");
            }
            wizardPageModel.setValue("pkgNames", names);
        }
        // The re-render runs beginDisplay, which stores the launched flag and disables the wizard
        // button.
        getParentViewBean().forwardTo(getRequestContext());
    }
    /**
     * Reached through the wizard's refresh command; clearing the flag makes the next render enable
     * the wizard button again.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        wizardLaunched = false;
        getParentViewBean().forwardTo(getRequestContext());
    }


    /**
     * Collects the SPName of each selected row and forwards to the properties page with them as
     * request attributes.
     */
    public void handleViewCompareButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        CCActionTable aChild = (CCActionTable) getChild(CHILD_ACTION_TABLE);
        SPOAllServicePackagesTableModel aModel =
            (SPOAllServicePackagesTableModel) aChild.getModel();
        ViewBean aParentViewBean = null;
        ViewBean aPropertiesViewBean = null;
        Integer[] aRowsSelected = null ;
        String[] aSpNames = null;
        int aRowCount = 0;
        int aIdx = 0;

        aParentViewBean = getParentViewBean();
        aPropertiesViewBean = getViewBean(SpPropertiesViewBean.class);

        try {
            // A failed restore is logged and the same page is shown again without forwarding.
            aChild.restoreStateData();
        }
        catch (ModelControlException e) {
            logger.severe("Could not restore state data!" + e.getMessage());
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }
        aRowsSelected = model.getSelectedRows();
        // Both a null and an empty selection return to the same page without opening the
        // properties page.
        if (aRowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        } else if (aRowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }

        // get service package names
        aRowCount = aRowsSelected.length;
        logger.finer("[PL] packages to assign #: " + aRowCount);

        // Moves the model's row index to each selected row in turn, keeping the names in selection
        // order.
        aSpNames = new String[aRowCount];
        for(aIdx = 0; aIdx < aRowCount; aIdx++) {
            model.setRowIndex(aRowsSelected[aIdx]);
            aSpNames[aIdx] =
                (String) model.getValue("SPName");
        }

        // pass attributes to SPProperties
        RequestManager.getRequest().setAttribute(
                "ServicePackageArray",
                aSpNames);
        // "spUserAdminView" is passed as the type attribute alongside the name array for the
        // properties page.
        RequestManager.getRequest().setAttribute(
                "ServicePackageType",
                "spUserAdminView");
        // Forwards with the event's request context, so the request attributes set above go along
        // to the properties page.
        aPropertiesViewBean.forwardTo(event.getRequestContext());
    }
}
