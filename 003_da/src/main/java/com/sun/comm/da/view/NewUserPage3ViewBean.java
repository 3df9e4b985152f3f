/*
 * Drives the third new-user wizard step, where service packages are picked from a table and the
 * selection is checked and copied into the wizard model. The constructor looks up a
 * ServicePackagesTableModel through the request's model manager and stores it in the wizard model
 * under the table child name. It then fills the table from the organization name and the search
 * settings held in the wizard model, and beginDisplay refills it the same way before each render.
 * A search request refills it from the submitted fields instead and re-renders the parent page,
 * while saveStep reads the table selection back and validates it.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.ServicePackagesTableModel;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewUserPage3ViewBean extends SecuredRequestHandlingViewBase implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage3";
    public static final String CHILD_PROPSHEET = "propSheet3";
    public static final String CHILD_ACTIONTABLE = "nuServicePackages";
    public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
    /**
     * The default model cast to WizardPageModel; it also holds the table model under
     * CHILD_ACTIONTABLE, and createChild, beginDisplay, the search handler and saveStep all fetch
     * the table model from it.
     */
    private WizardPageModel propSheetModel = null;
    
    private static java.util.logging.Logger logger =
	    com.sun.comm.da.common.util.DALogger.getLogger("da.organizations");
    private boolean showLinks = false;
    private boolean first;
    
    /**
     * Set only by the two-argument constructor; while it is null, getAvailableSpCount returns its
     * default of 1.
     */
    private com.sun.comm.da.model.OrganizationModel _orgModel = null;
    
    private com.sun.comm.jdapi.DABusinessOrganization _businessOrganization = null;
    
    /**
     * The three-argument constructor runs first and the organization model is created afterwards,
     * so an instance built with an explicit name keeps _orgModel null.
     */
    public NewUserPage3ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
        _orgModel = new com.sun.comm.da.model.OrganizationModel();
    }
    
    public NewUserPage3ViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[PL] NewUserPage3ViewBean constructor called");
        setDefaultModel(model);
        ModelManager mm = super.getRequestContext().getModelManager();
        propSheetModel = (WizardPageModel)model;
        ServicePackagesTableModel tableModel = null;
        // The table model is found by class and the name nuTable, then stored in the wizard model
        // so later calls reach it there rather than through the model manager.
        tableModel = (ServicePackagesTableModel)mm.getModel(ServicePackagesTableModel.class,"nuTable");
        propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
        String orgName = (String)propSheetModel.getValue("organization_name");
        tableModel.setOrganizationName(orgName);
        // The search settings come from values already saved in the wizard model, not from the
        // submitted form fields.
        tableModel.setSearchMode((String)propSheetModel.getValue("SPSearchByValue"), (String)propSheetModel.getValue("SPSearchFilterValue"));
        tableModel.populate(false);
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
        registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);
        propSheetModel.registerChildren(this);
    }
    
    /**
     * Three names get their own handling; any other name is built by the wizard model when it
     * supports it, and otherwise it is rejected.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if (name.equals(CHILD_TILEDVIEW)) {
            ActionTableTiledView child =
            new ActionTableTiledView(this,(CCActionTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE), name);
            return child;
        } else if (name.equals(CHILD_ACTIONTABLE)) {
            CCActionTable child = (CCActionTable)propSheetModel.createChild(this, name);
            // The table renders its rows through the tiled view; getChild creates that view on
            // first use through the CHILD_TILEDVIEW branch, which wraps the same table model.
            child.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
            (name != null ? name : "null") + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        super.beginDisplay(event);
        
        // show only the page 3 section of the property sheet
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", true);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("summary", false);
        
        // The organization name and search settings are reapplied on every display, so values
        // changed in the wizard model reach the table before it is populated again.
        ServicePackagesTableModel tableModel = (ServicePackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        
	tableModel.setOrganizationName((String)propSheetModel.getValue("organization_name"));
        logger.finer("[PL] (2) wizardmodel - current context: "+propSheetModel.getCurrentContextName());
        logger.finer("[PL] (2) organizaton name: "+propSheetModel.getValue("organization_name"));
        
        tableModel.setSearchMode((String)propSheetModel.getValue("SPSearchByValue"), (String)propSheetModel.getValue("SPSearchFilterValue"));
        tableModel.populate(false);
        
    }
    
    public String getPageletUrl() {
        return "/jsp/users/newUserPage3.jsp";
    }
    
    /**
     *  Treats a default request as a service package search.
     */
    public void handleDefaultRequest(RequestInvocationEvent event)
    throws Exception {
        handleSPSearchButtonRequest(event);
    }
    
    public void handleSPSearchButtonRequest(RequestInvocationEvent event)
    throws Exception {
        
        ServicePackagesTableModel tableModel =
        (ServicePackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        
        logger.finer("[PL] handleSPSearchButtonRequest - getting ServicePackagesTableModel: "+tableModel);
        // Unlike beginDisplay, the search terms are read from the page's display fields, and
        // populate is called with true instead of false.
        tableModel.setSearchMode((String)getDisplayFieldValue("SPSearchByValue"), (String)getDisplayFieldValue("SPSearchFilterValue"));
        tableModel.populate(true);
        // Re-renders the enclosing wizard page, so the step stays on the refreshed table.
        getParentViewBean().forwardTo(getRequestContext());
    }
    
    /**
     * PageSave
     */
    public String saveStep() {
        // Returns null when the step passes; otherwise it returns a string key naming the check
        // that failed.
        ServicePackagesTableModel atm = null;
        Integer[] rowsSelected = null;
        String [] names = null;
        String aSpName = null;
        int aAvailableSpCount = 0;
        com.sun.comm.da.model.UserModel userModel = new com.sun.comm.da.model.UserModel();
        CCActionTable child = (CCActionTable) getChild(CHILD_ACTIONTABLE);
        try {
            // Restores the table's saved state before the selection is read below; on failure the
            // page is re-rendered and null, the same value a passing step returns, comes back.
            child.restoreStateData();
        } catch ( ModelControlException e){
            logger.warning("[PL] NewUserPage3ViewBean: saveStep() - restoreStateData throwed: "+e.getMessage());
            //forward and return
            getParentViewBean().forwardTo(getRequestContext());
            return(null);
        }
        
        atm = (ServicePackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        
        rowsSelected = atm.getSelectedRows();
        
        java.util.Properties cProps = com.sun.comm.da.common.util.DAGUIUtils.getConfigProps(com.meltatra.jato.RequestManager.getRequestContext());
        String atleastOneSP = cProps.getProperty("user.atleastOneServicePackage");
        
        // With no row selected, the step fails only when the config property
        // user.atleastOneServicePackage is exactly "true"; any other value accepts an empty
        // selection.
        if ( rowsSelected == null || rowsSelected.length == 0){
            if ( atleastOneSP.equals("true") ){
                return("newuser.wizard.page3.validation");
            } else
            return(null);
        }
        
        // User checked one or more service packages:
        int n = rowsSelected.length;
        
        if (n == 0 ){
            return "newuser.wizard.page3.validation";
        }
        
        // Check if only one service package is allowed
        if ( n > 1 && userModel.isOnlyOneServicePackage() ) {
            return "newuser.wizard.page3.singleservicepackage";
        }
        
        // Collect the names and summary values of the selected packages
        names =  new String[n];
        // Each selected index moves the table cursor before that row's values are read. The three
        // summary fields are overwritten on every pass, so with rows 0 and 2 selected they end up
        // holding row 2's values, while names keeps every selected name in selection order.
        for (int i = 0; i < n; i++) {
            int rowno = rowsSelected[i].intValue();
            atm.setRowIndex(rowno);
            names[i] = (String)atm.getValue("nuSPName");
            String qt = (String)atm.getValue("nuText2");
            propSheetModel.setValue("SPMailQuotaSummaryValue", qt);
            String access = (String)atm.getValue("nuText3");
            propSheetModel.setValue("SPAccessSummaryValue", access);
            String maxsz = (String)atm.getValue("mailmsgmaxblocks");
            propSheetModel.setValue("SPMaxMessageSizeSummaryValue", maxsz);
            
            logger.finer("[PL] selected pkg: "+names[i]);
            
        }
        
        // The names array and the table model's selected package objects are both stored in the
        // wizard model.
        propSheetModel.setValue("selected_packages", (Object[]) names);
        propSheetModel.setValue("selected_packages_objs", atm.getSelectedPackages());
        
        return null;
    }
    
    /**
     * Get the available Service Package count for the current organization
     * and the specified service package name.
     *
     * @param theSpName Name of the service package
     *
     * @return The count
     */
    protected int getAvailableSpCount(String theSpName) {
        String aOrgName = (String)propSheetModel.getValue("organization_name");
        // Starts at 1 and returns that unchanged when no organization model exists; otherwise the
        // count comes from the organization model for the current organization name and the given
        // package.
        int aReturnCount = 1;
        
        if ( _orgModel == null ){
            return(aReturnCount);
        }
        
        aReturnCount = _orgModel.getAvailableSpCount(aOrgName, theSpName);
        
        return(aReturnCount);
    }
    
}
