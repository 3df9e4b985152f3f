package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TiledView;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wizard page where a quantity is entered for each selected service package and then allocated to
 * organizations; it shares one property sheet model with the other pages of the wizard.
 */
public class PackagesAllocatePage2ViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage, PageSave {
	
	// Page Name
        public static final String PAGE_NAME = "WizardPage2";
        
        // Child Name xrefs
        public static final String CHILD_PROPSHEET2 = "propSheet2";
	/**
	 * Key under which the quantity table model is stored in the shared property sheet model; it is
	 * also the name of the action table child.
	 */
	public static final String CHILD_ACTIONTABLE = "Quantity";
	public static final String CHILD_P2_TILED_VIEW = "Page2TiledView";
	
	// Global Objects
	private CCPropertySheetModel propSheetModel = null;
       	private boolean showLinks = false;

	private static Logger logger =
	    DALogger.getLogger("da.organizations");

        //--------------------------------------------------------------------------------
        /**
         * Constructor(1)
         */
        public PackagesAllocatePage2ViewBean(View parent, Model model) {
                this(parent, model, PAGE_NAME);
        }

        //--------------------------------------------------------------------------------
        /**
         * Constructor(2)
         */
        public PackagesAllocatePage2ViewBean(View parent, Model model, String name) {
        	
        	super(parent, name);

		setDefaultModel(model);
		
		//Retrieve model reference
		propSheetModel = (CCPropertySheetModel)model;
		
		// Create Models for the Action Table
		ModelManager mm = getRequestContext().getModelManager();
		// The model manager returns the Page2TableModel stored under "pkgallocate2", so the table
		// model is looked up by that name.
		Page2TableModel tableModel =
			(Page2TableModel) mm.getModel(
				Page2TableModel.class ,
				"pkgallocate2"
			);

		// set the table to be actiontable's model
		propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
		
		// We must register all the children before we call createChild()
		// for any of them.  This is because the first call to createChild()
		// will trigger a call to every model which might, in
		// turn, try to call registerChild!
        	registerChildren();

        }

        protected void registerChildren() {
        	
        	registerChild(CHILD_PROPSHEET2,CCPropertySheet.class);
        	registerChild(CHILD_P2_TILED_VIEW, Page2TiledView.class);
        	propSheetModel.registerChildren(this);
        }

        //--------------------------------------------------------------------------------
	protected View createChild(String name) {
		
		// The property sheet gets the same shared model, so it can render the children that model
		// registered.
		if (name.equals(CHILD_PROPSHEET2)) {
			
			CCPropertySheet child = new CCPropertySheet(this,	propSheetModel, name);
			child.setShowJumpLinks(showLinks);
			
			return child;
		}
		else if (name.equals(CHILD_P2_TILED_VIEW)) {
			
			// The tiled view is built over the quantity table model stored under
			// CHILD_ACTIONTABLE, so the two must stay in step with the constructor.
			Page2TiledView child =
				new Page2TiledView(
					this,
					(Page2TableModel)propSheetModel.getModel(CHILD_ACTIONTABLE),
					name
					);
			
			return child;
		}
	 	else if (name.equals(CHILD_ACTIONTABLE)) {
                	
                // The action table comes from the property sheet model, and its rows are then
                // rendered by this page's tiled view.
                CCActionTable child = (CCActionTable)propSheetModel.createChild(this, name);
                child.setTiledView((ContainerView)getChild(CHILD_P2_TILED_VIEW));
                return child;
            	}
            	else if (
                		propSheetModel != null &&
                		propSheetModel.isChildSupported(name)
                    		 	) {
                		
                	View child = propSheetModel.createChild(this, name);
                	return child;
            	}
            	else{
                		logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
                		
                		throw new IllegalArgumentException("Invalid child name [" + name + "]");
            	}      	 	
        }

        //--------------------------------------------------------------------------------
	public void beginDisplay(DisplayEvent event) 
	             throws ModelControlException  {
	      	// The shared model is reused for every wizard step, so the visible section has to be
	      	// switched on each display.
	      	super.beginDisplay(event);
	      	
	      	// Show only the page2 section
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page2", true);
		propSheetModel.setVisible("subpage",false);
	
		// Get the quantity table model
	 	Page2TableModel table2Model = (Page2TableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
         	
         	// Set the selected packages
         	table2Model.setSelectedPackages((String[])propSheetModel.getValue("pkgNames"));           
	}

	public String getPageletUrl() {
		return "/jsp/servicepackages/PackagesAllocatePage2.jsp";
	}

	/**
	 * Returns null to move on to the next step, or a message key to show this page again with an
	 * error.
	 */
	public String saveStep() {
	
		String value = null;
		String orgNames[] = null;
		boolean valid = true;
		HashMap alloc = null;
		Page1TableModel table1Model = null;
		Page2TableModel table2Model = null;
		
		// Get the table and set the data fields
		table2Model = (Page2TableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
		
		// get data from the number text fields		
		int rows = table2Model.getNumRows();                        
		// Maps a package name, taken from the QSPName column, to its quantity; a repeated name
		// keeps only the last quantity.
		alloc = new HashMap(rows);
  
		// An empty table fails validation
		if (rows== 0)
			return "servicepackages.allocatewizard.page2.validate";                       

		// Declared outside the loop, so a row that fails to parse goes on to the zero check with
		// the previous row's value. Any parse failure still sets valid to false, so that step
		// returns the error.
		int n = 0;
		for (int i = 0; i < rows; i++) {
			// Get data from the number fields for this row
			// if exception then set valid to false		
			table2Model.setRowIndex(i);
			try{
				// Negative numbers pass the check, because only zero and text that cannot be
				// parsed are turned down.
				n = Integer.parseInt(
		    			(String)table2Model.getValue("QTextField")
		    				);
							    	
			}
			catch (Exception e){
				valid = false;
			}
		
			// set valid to false for zero value
			if (n == 0)
				valid = false;
 			
			// Error Occured, redisplay page with error message 
			if (!valid)
				return "servicepackages.allocatewizard.page2.validate";
 			
			// Rows are added only after the row passes the check; any bad row ends the method
			// before anything is allocated.
			alloc.put(table2Model.getValue("QSPName"),
					new Integer(n));
		}
		
		// Get table1Model & the action table
		table1Model = (Page1TableModel)propSheetModel.getModel("OrgListActionTable");
		// Restores the organization table submitted on the earlier page, so its selection can be
		// read below.
		CCActionTable table = (CCActionTable)getChild("OrgListActionTable");
		
		try{
			table.restoreStateData();
		}
		catch (ModelControlException e){
			System.out.println(e.getMessage());
		}
		
		// Get the caller page's list of orgs....
		DABusinessOrganization[] borgs =
			(DABusinessOrganization[])propSheetModel.getValue("orgList");

		// //////////////////////////////////////////////////////////////////////
		// Action Depends on Options
		// /////////////////////////////////////////////////////////////////////
		if (propSheetModel.getValue("Options").equals("option1")){
			// For option1 the allocation applies only to the organizations picked on the earlier
			// page. An empty or missing selection returns null, which moves the wizard on without
			// allocating.
			Integer [] rowsSelected = null;
     
			// rows selected are in page1's table. 
			rowsSelected = table1Model.getCurrentSelection();
		if (rowsSelected == null)
				return null;

			if (rowsSelected.length == 0)
				return null;

			table2Model.allocate(borgs,rowsSelected,alloc);  
		} 
		else{

			// For any other option the allocation applies to every business organization on the
			// current connection, and the orgList from the earlier page is not used.
			DAPrincipal prin = DAPrincipal.getPrincipal();
			DAConnection conn = prin.getDAConnection();
			try {
				borgs = conn.getBusinessOrganization();
			} 
			catch (DAException de) {
				// A lookup failure is logged and the page is shown again with the validation
				// message instead of moving on.
				logger.log(Level.SEVERE,"[VV] Exception occurred in Pkgallocpage2vb",de);
				return "servicepackages.allocatewizard.page2.validate";
			}

			table2Model.allocate(borgs,null,alloc);     
	 	}       
		
		// Process table to change moved to next state                        
		return null;
	}

}
