/*
 * Runs the third step of the new-user wizard, where the user picks service packages from a table
 * inside the property sheet. The constructor takes the table model "nuTable" from the request's
 * model manager and stores it in the wizard model under "nuServicePackages". It then sets the
 * organization and search mode from wizard values and fills the table, and beginDisplay repeats
 * this before each render. A search request re-queries with the values submitted in the page's
 * fields and forwards back to the parent view bean. saveStep restores the submitted table state
 * and checks the selection count and the free seats of each chosen package. It then stores summary
 * values and the chosen names in the wizard model.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.ServicePackagesTableModel;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
* View bean class for step 3 of type propertySheet
*/
public class NewUserPage3ViewBean 
        extends SecuredRequestHandlingViewBase
	implements CCWizardPage, PageSave
{
	
	public static final String PAGE_NAME = "WizardPage3";
	public static final String CHILD_PROPSHEET = "propSheet3";
	public static final String CHILD_ACTIONTABLE = "nuServicePackages";
	public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
	private WizardPageModel propSheetModel = null;
	private static Logger logger = DALogger.getLogger("da.organizations");
    private boolean showLinks = false;
    private boolean first;
    
    /**
     * Set only by the two-argument constructor. When the three-argument constructor is called
     * directly it stays null, and getAvailableSpCount then assumes a free seat.
     */
    private OrganizationModel _orgModel = null;
    private DABusinessOrganization _businessOrganization = null;

	/**
	* Constructors 
	*/
	public NewUserPage3ViewBean(View parent, Model model) {
        // The delegated constructor has to run first, so the table is already filled before this
        // model exists; nothing on that path reads it.
        this(parent, model, PAGE_NAME);        
        // create an organization model to access some data
        _orgModel = new OrganizationModel();      
    }
        
    public NewUserPage3ViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[PL] NewUserPage3ViewBean constructor called");
        setDefaultModel(model);
        // The constructor needs a live request context, since the table model comes from the
        // request's model manager.
        ModelManager mm = getRequestContext().getModelManager();
                  
        // The model must be a WizardPageModel, which carries both the property-sheet values and
        // the nested table model.
        propSheetModel = (WizardPageModel) model;
        
        // After this the table model can be found under "nuServicePackages", which createChild,
        // beginDisplay, the search handler and saveStep all read.
        ServicePackagesTableModel tableModel = null;
        
        // Get the table model from the model manager
        tableModel = (ServicePackagesTableModel)mm.getModel(
                ServicePackagesTableModel.class, "nuTable");		

        // Attach model to the model/component that own the view  
        propSheetModel.setModel("nuServicePackages", tableModel);
        
        // Set the context of table model
        tableModel.setOrganizationName(
            (String)propSheetModel.getValue("organization_name"));
        // The search column and filter come from values already stored in the wizard model.
        tableModel.setSearchMode(      
            (String)propSheetModel.getValue("SPSearchByValue"),
            (String)propSheetModel.getValue("SPSearchFilterValue")); 
        tableModel.populate();   

        // Runs after the table model is attached, because children built later look it up by name.
        registerChildren();      
    }
    
    //--------------------------------------------------------------------
    // ViewBean implementation
    //--------------------------------------------------------------------
    protected void registerChildren() {
    	registerChild(CHILD_PROPSHEET, CCPropertySheet.class);       
        // The tiled view is registered so that the action table can be given it as its row
        // renderer.
        registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);
    	propSheetModel.registerChildren(this);
    }
    
    // createChild()   
    protected View createChild(String name) {
        
        // This condition covers the propertysheet
        // If there is another CCPropertySheet, add "else if" clause.
        if (name.equals( CHILD_PROPSHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);          
            child.setShowJumpLinks(showLinks);
            return child;               
        } else if (name.equals(CHILD_TILEDVIEW)) {
            // The tiled view iterates the same table model that saveStep later reads selections
            // from.
            ActionTableTiledView child = new ActionTableTiledView(this,(CCActionTableModel)propSheetModel.getModel("nuServicePackages"),name);
            return (child);
        } else if (name.equals(CHILD_ACTIONTABLE)) {
            // The table is created by the model, and getChild then fetches or builds the tiled
            // view, which it uses to render its rows.
            CCActionTable child = (CCActionTable)propSheetModel.createChild(this,name);
            child.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
            return (child);
        }
        // Default action for any child
        else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;        
        } else {            
            // Any name not matched above and not supported by the model is rejected.
            throw new IllegalArgumentException("Invalid child name [" + (name != null ? name : "null") + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay( event );
        
        // Only the page3 section is visible while this step renders.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", true);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);          
        propSheetModel.setVisible("summary", false);  
        
        // populate() happens in beginDisplay()
        ServicePackagesTableModel tableModel = (ServicePackagesTableModel)propSheetModel.getModel("nuServicePackages");		
        // Set the context of table model
        tableModel.setOrganizationName((String)propSheetModel.getValue("organization_name"));
        logger.finer("[PL] (2) wizardmodel - current context: " + propSheetModel.getCurrentContextName());
        logger.finer("[PL] (2) organizaton name: " + propSheetModel.getValue("organization_name"));
        // Re-querying on every render keeps the rows in step with the current organization and the
        // stored search settings.
        tableModel.setSearchMode(      
            (String)propSheetModel.getValue("SPSearchByValue"),
            (String)propSheetModel.getValue("SPSearchFilterValue"));        
        tableModel.populate();    
    }
	
    //--------------------------------------------------------------------
    // CCWizardPage implementation
    //--------------------------------------------------------------------
    /**
    *	Gets the pagelet URL for this page.
    *
    *  @return Pagelet URL
    */
    public String getPageletUrl() {
        return "/jsp/users/newUserPage3.jsp";
    }
        
    /**
     * A default request is treated the same as a press of the search button.
     */
    public void handleDefaultRequest(RequestInvocationEvent event) throws Exception {
             
        this.handleSPSearchButtonRequest(event);
    }

    public void handleSPSearchButtonRequest(RequestInvocationEvent event) throws Exception {
        ServicePackagesTableModel tableModel = (ServicePackagesTableModel)propSheetModel.getModel("nuServicePackages");
        logger.finer("[PL] handleSPSearchButtonRequest - getting ServicePackagesTableModel: " + tableModel);
        
        // The search uses the values shown in this page's fields, not the values in the wizard
        // model.
        tableModel.setSearchMode(      
            (String)getDisplayFieldValue("SPSearchByValue"),
            (String)getDisplayFieldValue("SPSearchFilterValue"));        
        tableModel.populate(); 
        
        // Forwards to the parent view bean so the wizard redisplays with the new rows.
        getParentViewBean().forwardTo(getRequestContext());
    }

    
    //--------------------------------------------------------------------
    // PageSave implementation
    //--------------------------------------------------------------------
    /**
    *	Saves the page values.
    *
    *  @return Nothing if everything is okay or error resource key.
    */	
    public String saveStep() {
    	
        ServicePackagesTableModel atm=null;
        Integer[] rowsSelected = null;
        String[] names = null;
        String aSpName = null;
        int aAvailableSpCount = 0;
        // A fresh user model is created here only to ask whether a user may hold just one service
        // package.
        UserModel userModel = new UserModel();

        CCActionTable child = (CCActionTable)getChild(CHILD_ACTIONTABLE);
        try {
            // Restores the submitted table state, including row selections, before the selection
            // is read. On failure the wizard is redisplayed and null is returned, so no error key
            // is reported.
            child.restoreStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] NewUserPage3ViewBean: saveStep() - restoreStateData throwed: " + e.getMessage());
            // forward the view back to the wizard
            getParentViewBean().forwardTo(getRequestContext());
            return null;
        }
        atm = (ServicePackagesTableModel)propSheetModel.getModel("nuServicePackages");
        
        // check the number of rows that are selected
        rowsSelected = atm.getSelectedRows();
        // A null or empty selection returns the validation key.
        if (rowsSelected == null) 
            return "newuser.wizard.page3.validation";
        int n = rowsSelected.length;
        if (n == 0) 
            return "newuser.wizard.page3.validation";
        // For example, two selected rows while only one package is allowed returns the
        // single-package key before any seat check.
        if (n > 1 && userModel.isOnlyOneServicePackage())   // can't assign more than 1 service package
            return "newuser.wizard.page3.singleservicepackage";
        
        // loop through the rows and get each selected service package name
        names = new String[n];
        // setRowIndex must come before each getValue, so that the values come from the selected
        // row. A package with zero free seats returns at once, and no names are stored in that
        // case.
        for (int i=0; i<n; i++) {
            int rowno = (int)rowsSelected[i];
            atm.setRowIndex(rowno);
            names[i] = (String)atm.getValue("nuSPName");
            
            // check if the selected service package is fully assigned
            if ((aAvailableSpCount = getAvailableSpCount(names[i])) == 0) {
                // Fully assigned - return error
                return "newuser.wizard.page3.packagefullyassigned";
            } else {
                // not fully assigned - set summary for SP quota and access and continue
                // save the user selection
                String qt = (String)atm.getValue("nuText2");
                // These summary values are overwritten on each pass, so with rows {0, 2} selected
                // the summary shows row 2's quota, access and maximum size.
                propSheetModel.setValue("SPMailQuotaSummaryValue",qt);
                // save some other values for the "summary" of assigned service package
                String access = (String)atm.getValue("nuText3");
                propSheetModel.setValue("SPAccessSummaryValue",access);
                String maxsz = (String)atm.getValue("mailmsgmaxblocks");
                propSheetModel.setValue("SPMaxMessageSizeSummaryValue",maxsz);
                logger.finer("[PL] selected pkg: " + names[i]);
            }
        }
    
        // Stored only when every selected package has a free seat.
        propSheetModel.setValue("selected_packages", names);
    	
    	return null;    	
    }
    
    /**
    * get the number of available service package seat
    */
    protected int getAvailableSpCount(String theSpName) {
        // Seats are counted for the organization stored in the wizard model.
        String aOrgName = (String)propSheetModel.getValue("organization_name");
        // if there is no organization model, assume there is a seat
        int aReturnCount = 1;
        if (_orgModel == null) {
            return aReturnCount;
        } 
        // Only a count of exactly zero makes saveStep report the package as fully assigned.
        aReturnCount = _orgModel.getAvailableSpCount(aOrgName, theSpName);
        return aReturnCount;
    }
}
