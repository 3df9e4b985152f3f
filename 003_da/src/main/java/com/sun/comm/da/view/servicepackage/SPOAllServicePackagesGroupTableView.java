/*
 * Shows the service packages group as an action table with a tiled row view, a filter menu, a
 * rows-per-page preference, a compare button and a popup wizard for allocating the selected
 * packages. State that must survive between requests is kept as page session attributes on the
 * parent view bean: row counts, the filter, the search flag, the generated wizard names and
 * whether the wizard is open. The constructor builds the wizard page model before the children are
 * registered, and createChild builds each child on demand. The wizard request handler sets
 * wizardLaunched, beginDisplay saves it to the page session and disables the wizard button, and
 * the wizard's refresh command clears it again.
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

/**
 * The view component of the service packages group table.
 * 
 */
public class SPOAllServicePackagesGroupTableView extends
        SecuredRequestHandlingViewBase {

    /**
     * Child names used by registerChildren and createChild; getChild with a name that neither this
     * view nor the table model supports makes createChild throw IllegalArgumentException.
     */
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

    public static final String CHILD_SPO_ALL_SERVICE_PACKAGES_GROUP_TILED_VIEW = "SPOAllServicePackagesGroupTiledView";

    /**
     * Table model shared by the action table and the tiled view; it holds the rows, the selection,
     * the paging limits and the title.
     */
    private SPOAllServicePackagesGroupTableModel model = null;

    /**
     * Page session keys: the filter handler sets or removes these two, and it always handles both
     * together.
     */
    public static final String BASIC_FILTER_ACTIVE = "BasicFilterActive";

    public static final String BASIC_FILTER_VALUE = "BasicFilterValue";

    /**
     * Stored as the raw String from the preferences hidden field and parsed to an int only in
     * beginDisplay.
     */
    public static final String MAX_ROWS = "maxRows";

    /**
     * Read as an Integer in beginDisplay; an absent value leaves the model's size unchanged.
     */
    public static final String TOTAL_ROWS = "totalRows";

    public static final String SP_HREF = "SpHref";

    /**
     * Read as a Boolean; when it is true the table gets the search-results title.
     */
    private static final String SEARCH_MODE = "SEARCH_MODE";

    private CCI18N bundle = null;
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Set to true by the wizard request handler and to false by the forwardToVb handler;
     * beginDisplay copies it into the "PKGSALLOCWIZLAUNCHED" attribute, which createChild reads on
     * the next request.
     */
    private boolean wizardLaunched = false;
    /**
     * Lazily filled caches of the generated wizard names, also kept in the page session so that
     * later requests of the same page reuse the same names and models.
     */
    private String pageModelName;
    private String wizardImplName;
    private WizardPageModel wizardPageModel = null;
    private CCActionTableModel table1Model;
    private CCActionTableModel table2Model;
    private OrgListBaseModel orgListBaseModel = null;

    /**
     * JATO calls a handler named handle plus the child name plus Request, so "PkgsAllocateWizard"
     * and "forwardToVb" go to handlePkgsAllocateWizardRequest and handleForwardToVbRequest.
     */
    public static final String CHILD_WIZARDWINDOW = "PkgsAllocateWizard";
    public static final String CHILD_PAGES = "alloc_pages";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    /**
     * Used both as a page session key and as a value key in the wizard window model, so the wizard
     * and this view look up the same page model name.
     */
    public static final String WIZARDPAGEMODELNAME = "PkgsAllocatePageModel";
    public static final String WIZARDPAGEMODELNAME_PREFIX =
            "PkgsAllocateWizardPageModel";
    public static final String WIZARDIMPLNAME = "PkgsAllocate";
    public static final String WIZARDIMPLNAME_PREFIX =
            "PkgsAllocateWizardImpl";

    /**
     * Creates a new instance, assigns a name and sets up the wizard page model
     * 
     * @param parent
     *            View parent
     * @param model
     *            the service packages group table model
     * @param name
     *            child name
     */
    public SPOAllServicePackagesGroupTableView(View parent,
            SPOAllServicePackagesGroupTableModel model, String name) {
        // super must run first, because the name helpers called from createWizardPageModel reach
        // the page session through getParentViewBean.
        super(parent, name);
        this.model = model;
        // Must come before setModel, which would otherwise bind a null model to the wizard pages
        // child.
        createWizardPageModel();
        model.setModel(CHILD_PAGES, wizardPageModel);
        registerChildren();
        bundle = new CCI18N(RequestManager.getRequest(), "resources");
    }

    /**
     * Registers all children
     */
    protected void registerChildren() {
        // Each registered type must match the class that createChild returns for that name.
        registerChild(CHILD_ACTION_TABLE, CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW,
                SPOAllServicePackagesPreferencesView.class);
        registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
        registerChild(CHILD_SPO_ALL_SERVICE_PACKAGES_GROUP_TILED_VIEW,
                SPOAllServicePackagesGroupTiledView.class);
        registerChild(CHILD_WIZARDWINDOW, CCWizardWindow.class);
        registerChild(CHILD_PAGES, PackagesAllocateWizardView.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);
        // add secondary children from the model (tiled view)
        model.registerChildren(this);
    }

    /**
     * Creates the child with the given name.
     */
    protected View createChild(String name) {
        // The three hrefs take no initial value; clicks on them are dispatched to their
        // handle...Request methods.
        if (name.equals(CHILD_ACTION_MENU_HREF)
                || name.equals(CHILD_FILTER_MENU_HREF)
                || name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SPOAllServicePackagesPreferencesView child =
                    new SPOAllServicePackagesPreferencesView(this, name);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // The text's value is the fully qualified name of the compare button; getChild creates
            // that button first, and it must be supported by the table model because it is not
            // registered here.
            CCStaticTextField child =
                    new CCStaticTextField(this, name,
                            getChild(CHILD_VIEW_COMPARE_BUTTON)
                                    .getQualifiedName());
            return child;
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Getting the action table here also creates it and its tiled view, so that the
            // qualified name of the row selection checkbox can be read.
            CCStaticTextField child =
                    new CCStaticTextField(this, name, ((ContainerView) getChild(CHILD_ACTION_TABLE)).getChild(
                            "SelectionCheckbox")
                            .getQualifiedName());
            return child;
        } else if (name.equals(CHILD_SPO_ALL_SERVICE_PACKAGES_GROUP_TILED_VIEW)) {
            SPOAllServicePackagesGroupTiledView child =
                    new SPOAllServicePackagesGroupTiledView(this, model, name);
            return child;
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            CCActionTable child = new CCActionTable(this, model, name);
            // The table renders its rows through the tiled view, which shares the same table
            // model.
            child.setTiledView((ContainerView) getChild(CHILD_SPO_ALL_SERVICE_PACKAGES_GROUP_TILED_VIEW));
            return child;
        } else if (name.equals(CHILD_WIZARDWINDOW)) {
            // The flag comes from beginDisplay of the previous request: absent or false gives init
            // true, a filled model and an enabled button; true gives an empty model and a disabled
            // button.
            Boolean launched =
                    (Boolean) getParentViewBean().getPageSessionAttribute(
                            "PKGSALLOCWIZLAUNCHED");
            boolean init = (launched == null || launched.booleanValue() == false);
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow wizchild =
                    new CCWizardWindow(this, wizWinModel, name,
                            "servicepackages.allocatewizard.button");
            wizchild.setDisabled(init == false);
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
            throw new IllegalArgumentException("Invalid child name [" + name +
                    "]");
        }

    }

    /**
     * Reapplies the paging and title settings kept in the page session, then saves the wizard
     * names and the launched flag for the next request.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }

        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // A stored value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            model.setMaxRows(Integer.parseInt(maxRows));
        }
        boolean searchMode = false;
        if (vb.getPageSessionAttribute(SEARCH_MODE) != null) {
            // The attribute must hold a Boolean, or the cast throws ClassCastException.
            searchMode =
                    ((Boolean) vb.getPageSessionAttribute(SEARCH_MODE))
                            .booleanValue();
        }
        if (searchMode) {
            model.setTitle("spoallservicepackages.searchResults");
        }
        // Calling the helpers here also creates and stores the names when they are not yet in the
        // page session.
        vb.setPageSessionAttribute(WIZARDPAGEMODELNAME,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        vb.setPageSessionAttribute(WIZARDIMPLNAME,
                getWizardImplName(WIZARDIMPLNAME_PREFIX));
        vb.setPageSessionAttribute("PKGSALLOCWIZLAUNCHED",
                new Boolean(wizardLaunched));
        CCWizardWindow ww = (CCWizardWindow) getChild(CHILD_WIZARDWINDOW);
        // Overrides the disabled state that createChild derived from the previous request's flag,
        // so the button reflects this request's handler.
        ww.setDisabled(wizardLaunched);
    }

    /**
     * Handles click on the preferences href; stores the chosen maximum rows.
     * 
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // A null or blank hidden field value leaves the previous MAX_ROWS in place; redisplaying
        // the page lets beginDisplay apply the new limit.
        ViewBean vb = getParentViewBean();
        String value =
                (String) getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        if ((value != null) && (value.trim().length() > 0)) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }
        vb.forwardTo(getRequestContext());
    }

    /**
     * Handles a change of the filter menu.
     * 
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
        // The handler works on the child through getChild, and resetStateData clears the table's
        // saved state.
        CCActionTable child = (CCActionTable) getChild(CHILD_ACTION_TABLE);
        // reset model data (needed for tiled view)
        child.resetStateData();

        String value = (String) getDisplayFieldValue(CHILD_FILTER_MENU);
        // The menu value is dereferenced without a null check; "allItemsOption" drops the filter,
        // and any other option is stored as the active filter value.
        if (value.equals("allItemsOption")) {
            vb.removePageSessionAttribute(BASIC_FILTER_ACTIVE);
            vb.removePageSessionAttribute(BASIC_FILTER_VALUE);
        } else {
            vb.setPageSessionAttribute(BASIC_FILTER_ACTIVE, new Boolean(true));
            vb.setPageSessionAttribute(BASIC_FILTER_VALUE, value);

        }
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Creates the model for the allocate wizard window. The values are only
     * set when the wizard is not launched yet.
     */
    private CCWizardWindowModel createModel(boolean init) {
        // When init is false the model is returned empty, so the wizard is not set up again while
        // it is open.
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
        if (init) {

            wizWinModel
                    .setValue("wizWinBaseName",
                            "com.sun.comm.da.resources.Resources");

            wizWinModel.setValue("wizWinBundleId", "DABundle");

            wizWinModel.setValue("wizWinMsthdSrc",
                    "common.productNameSrc");

            wizWinModel.setValue("wizWinMsthdAlt",
                    "common.productNameAlt");

            wizWinModel.setValue("wizWinTitle",
                    "servicepackages.allocatewizard.title");

            // The popup window opens at 800 by 500.
            wizWinModel.setValue("wizWinHeight",
                    new Integer(500));

            wizWinModel.setValue("wizWinWidth", new Integer(800));

            // The refresh command points at this view's forwardToVb child, so a refresh from the
            // wizard runs handleForwardToVbRequest and clears the launched flag.
            wizWinModel
                    .setValue("wizRefreshCmdChild",
                            getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);

            wizWinModel
                    .setValue(
                            "wizClassName",
                            "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");

            // Uses the same cached names as the page session, so the wizard implementation can
            // find the page model that this view fills.
            wizWinModel.setValue("wizName",
                    getWizardImplName(WIZARDIMPLNAME_PREFIX));

            wizWinModel.setValue(WIZARDPAGEMODELNAME,
                    getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));

            wizWinModel.setValue("wizPassPageSession",
                    "false");

        }
        return wizWinModel;
    }

    /**
     * Loads the business organisation list into the "wiz_orglist" model, ignoring a
     * DAModelControlException, and then gets the wizard page model under the generated name.
     */
    private void createWizardPageModel() {
        ModelManager mm = getRequestContext().getModelManager();
        OrgListContext ctx = null;
        if (orgListBaseModel == null) {
            orgListBaseModel =
                    (OrgListBaseModel) mm.getModel(OrgListBaseModel.class,
                            "wiz_orglist");
        }

        ctx = new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);
        try {
            orgListBaseModel.execute(ctx);
        } catch (DAModelControlException e) {
        }

        // The generated name is kept in the page session, so later requests of the same page get
        // the same page model again.
        wizardPageModel =
                (WizardPageModel) mm.getModel(WizardPageModel.class,
                        getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX),
                        true, true);

        table1Model =
                (CCActionTableModel) mm.getModel(Page1TableModel.class,
                        "pkgallocate1");
        // The page 1 organisation table is bound under "OrgListActionTable" and the page 2
        // quantity table under "Quantity", the keys under which the wizard page model holds them.
        wizardPageModel.setModel("OrgListActionTable", table1Model);

        table2Model =
                (CCActionTableModel) mm.getModel(Page2TableModel.class,
                        "pkgallocate2");

        wizardPageModel.setModel("Quantity", table2Model);

    }

    /**
     * Looks in three places in turn: the field, then the page session, then a new name made from
     * the prefix, an underscore and HtmlUtil.getUniqueValue(); after the first call the prefix has
     * no effect.
     */
    private String getWizardPageModelName(String prefix) {
        if (pageModelName == null) {
            pageModelName =
                    (String) getParentViewBean().getPageSessionAttribute(
                            WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                pageModelName =
                        prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDPAGEMODELNAME,
                        pageModelName);
            }
        }
        return pageModelName;

    }

    /**
     * Same three-step lookup as getWizardPageModelName, kept under the WIZARDIMPLNAME page session
     * key.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            wizardImplName =
                    (String) getParentViewBean().getPageSessionAttribute(
                            WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName =
                        prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME,
                        wizardImplName);
            }
        }
        return wizardImplName;

    }

    /**
     * Runs when the wizard button is pressed; it marks the wizard as open so that the next display
     * disables the button.
     */
    public void handlePkgsAllocateWizardRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        Integer[] rowsSelected = null;
        wizardLaunched = true;
        try {
            CCActionTable tbl =
                    (CCActionTable) getChild(CHILD_ACTION_TABLE);
            // Restores the submitted table state so the model sees the user's checkbox selection;
            // if that fails, the message is printed and the handler goes on with whatever
            // selection the model holds.
            tbl.restoreStateData();
        } catch (ModelControlException exp) {
            System.out.println(exp.getMessage());
        }

        rowsSelected = model.getSelectedRows();

        // With nothing selected the wizard page model gets no package names, but the page is still
        // redisplayed as launched.
        if ((rowsSelected != null) && (rowsSelected.length > 0)) {
            ((Page2TableModel) table2Model)
                    .setSelectedPackages(model.getSelectedPackages());
            int n = rowsSelected.length;
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                // Moves the model's row cursor so that getValue reads the SPName of that selected
                // row, for example selected rows {2, 5} give the names of rows 2 and 5 in that
                // order.
                model.setRowIndex(rowsSelected[i]);
                names[i] = (String) model.getValue("SPName");
            }
            wizardPageModel.setValue("pkgNames", names);

        }

        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Reached through the wizard's refresh command set in createModel; it marks the wizard as
     * closed and redisplays the page.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        wizardLaunched = false;
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Handle a click on view compare button.
     * 
     * This puts the names of the selected packages into request attributes
     * and forwards to SpPropertiesViewBean where they are displayed.
     */
    public void handleViewCompareButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        CCActionTable aChild = (CCActionTable) getChild(CHILD_ACTION_TABLE);
        SPOAllServicePackagesGroupTableModel aModel =
                (SPOAllServicePackagesGroupTableModel) aChild.getModel();
        ViewBean aParentViewBean = null;
        ViewBean aPropertiesViewBean = null;
        Integer[] aRowsSelected = null;
        String[] aSpNames = null;
        int aRowCount = 0;
        int aIdx = 0;

        aParentViewBean = getParentViewBean();
        aPropertiesViewBean = getViewBean(SpPropertiesViewBean.class);

        // If the submitted selection cannot be restored, the error is logged and the current page
        // is shown again instead of the properties page.
        try {
            aChild.restoreStateData();
        } catch (ModelControlException exp) {
            logger.severe("Could not restore state data!" + exp.getMessage());
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }

        // A null selection and an empty selection both end in redisplaying the current page
        // without forwarding.
        aRowsSelected = model.getSelectedRows();
        if (aRowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }

        if (aRowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }

        aRowCount = aRowsSelected.length;
        logger.finer("[PL] packages to assign #: " + aRowCount);
        aSpNames = new String[aRowCount];
        for (aIdx = 0; aIdx < aRowCount; aIdx++) {
            model.setRowIndex(aRowsSelected[aIdx]);
            aSpNames[aIdx] = (String) model.getValue("SPName");
        }

        // SpPropertiesViewBean receives the selected names in request attributes, so they last
        // only for this forward.
        RequestManager.getRequest().setAttribute("ServicePackageArray",
                aSpNames);
        RequestManager.getRequest().setAttribute("ServicePackageType",
                "spGroupAdminView");

        // Forwards with the event's request context, unlike the early returns, which use this
        // view's own context.
        aPropertiesViewBean.forwardTo(event.getRequestContext());
    }

}
