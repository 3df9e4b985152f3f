/*
 * Backs the organization-selection sub page of the service-package allocation wizard, and shares
 * its property sheet model with the other wizard pages. The constructor binds a Page1TableModel to
 * the organization action table, and beginDisplay reloads that table using the search mode and
 * filter held in the shared model. The search button handler updates those two values and
 * redisplays the page. saveStep captures the checked rows and the matching organizations into the
 * shared model, where page 2 later reads them as "orgList" and through getCurrentSelection.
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
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class PackagesAllocateSubPageViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage, PageSave {
	
	// Page Name
        public static final String PAGE_NAME = "WizardSubPage";
        
        // Child Name xrefs
        public static final String CHILD_PROPSHEETSUB= "propSheetSub";
	/**
	 * Page 2 fetches the table model from the shared property sheet model under this same name, so
	 * the two must stay equal.
	 */
	public static final String CHILD_ACTIONTABLE = "OrgListActionTable";
	public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
	
	// Global Objects
	public Integer [] rowsSelected = null;
	/**
	 * Holds the default model passed to the constructor, cast once so every method reads and
	 * writes wizard state through it.
	 */
	private CCPropertySheetModel propSheetModel = null;
       	private boolean showLinks = false;

	private static Logger logger =
	    DALogger.getLogger("da.organizations");

        //--------------------------------------------------------------------------------
        /**
         * Constructor(1)
         */
        public PackagesAllocateSubPageViewBean(View parent, Model model) {
                this(parent, model, PAGE_NAME);
        }

        //--------------------------------------------------------------------------------
        /**
         * Constructor(2)
         */
        public PackagesAllocateSubPageViewBean(View parent, Model model, String name) {
        	
        	super(parent, name);

		setDefaultModel(model);
		
		//Retrieve model reference
		propSheetModel = (CCPropertySheetModel)model;
		
		// Create Models for the Action Table
		ModelManager mm = getRequestContext().getModelManager();
		Page1TableModel tableModel =
			(Page1TableModel) mm.getModel(
				Page1TableModel.class ,
				"pkgallocate1"
			);

		// set the table to be actiontable's model
		propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
		
		// We must register all the children before we call createChild()
		// for any of them.  This is because the first call to createChild()
		// will trigger a call to every model which might, in
		// turn, try to call registerChild!
        	registerChildren();

        }

        /**
         * Registers the two locally built children first, then lets the property sheet model
         * register its own, so any name the model supports can later reach createChild.
         */
        protected void registerChildren() {
        	
        	registerChild(CHILD_PROPSHEETSUB,CCPropertySheet.class);
        	registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);
        	propSheetModel.registerChildren(this);
        }

        //--------------------------------------------------------------------------------
	protected View createChild(String name) {
		
		if (name.equals(CHILD_PROPSHEETSUB)) {
			
			CCPropertySheet child = new CCPropertySheet(	this,	propSheetModel, name);
			
			child.setShowJumpLinks(showLinks);			
			return child;
		}
		else if (name.equals(CHILD_TILEDVIEW)) {
			
			// Relies on the constructor having already set the table model under
			// CHILD_ACTIONTABLE; otherwise the tiled view would get a null model.
			ActionTableTiledView child =
				new ActionTableTiledView(
					this,(CCActionTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE), name);
                   	return child;
		}
	 	else if (name.equals(CHILD_ACTIONTABLE)) {
                	
                		// The property sheet model builds the table itself, and the tiled view is
                		// then attached so each row renders through ActionTableTiledView.
                		CCActionTable child = (CCActionTable)propSheetModel.createChild(this, name);
                		child.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
                		
                		return child;
		}
		else if (	propSheetModel != null && 
				propSheetModel.isChildSupported(name))
			{	
			
				View child = propSheetModel.createChild(this, name);
                		return child;
		}
            	else{
                		// Names that neither this page nor the property sheet model knows are
                		// logged and rejected rather than returning null.
                		logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
                		
                		throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}      	 	
        }

        //--------------------------------------------------------------------------------
	public void beginDisplay(DisplayEvent event) 
		throws ModelControlException  {
	      	
	      	super.beginDisplay(event);

		// Shows only the "subpage" section of the shared sheet; page 2 flips the same flags to
		// show only "page2".
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("subpage",true);
	
		// Set new search mode and search filter values
		Page1TableModel tableModel = (Page1TableModel)
			propSheetModel.getModel(CHILD_ACTIONTABLE);
		// Re-queries with the stored search values on every display, so a search submitted by
		// handleOrgSearchButtonRequest takes effect here.
		tableModel.setSearchMode((String)propSheetModel.getValue("searchMode"),
					 (String)propSheetModel.getValue("searchFilter"));
		tableModel.reload();
	}

	public String getPageletUrl() {
		return "/jsp/servicepackages/PackagesAllocateSubPage.jsp";
	}

	/**
	 * Copies the search fields into the shared model, then forwards to the parent view bean so the
	 * page redisplays and beginDisplay reloads with the new filter.
	 */
	public void handleOrgSearchButtonRequest(RequestInvocationEvent event) 
		throws Exception{
      		// set new search mode and search filter 
      		propSheetModel.setValue("searchMode",getDisplayFieldValue("OrgSearchByValue"));
      		propSheetModel.setValue("searchFilter",getDisplayFieldValue("OrgSearchFilterValue"));
      	
      		// refresh the data
      		getParentViewBean().forwardTo(getRequestContext());
	}
	
	/**
	 * Returns null to let the wizard advance, or a message key to redisplay this page with a
	 * validation error.
	 */
	public String saveStep() {
		
		String value = null;
		rowsSelected = null;
		Page1TableModel tableModel = null;
		CCActionTable child = (CCActionTable) getChild(CHILD_ACTIONTABLE);
		
		try{
			// Pulls the submitted checkbox state into the table model so getSelectedRows sees the
			// user's choices; if that fails, the page is redisplayed and null is returned.
			child.restoreStateData();
		}
		catch(ModelControlException e){
			logger.warning(
				"[PL] PackagesAllocateSubPage: saveStep() - " +
				"restoreStateData throwed: " + e.getMessage());
			getParentViewBean().forwardTo(getRequestContext());
			return null;
		}
		
		// Get the table and set the data fields
		tableModel = (Page1TableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);

		// Reads the selection before reloading, then reloads with the same search so the stored
		// row indices still refer to the rows that were on screen.
		rowsSelected = tableModel.getSelectedRows();             
		tableModel.setCurrentSelection(rowsSelected);
		// the rows selected are those of the search shown
		tableModel.setSearchMode((String)propSheetModel.getValue("searchMode"),
					 (String)propSheetModel.getValue("searchFilter"));
		tableModel.reload(); 
				
		// Stores "orgList" before validation, so an empty selection still overwrites any earlier
		// list.
		propSheetModel.setValue("orgList",tableModel.getSelectedOrgs());
			
		// validate table state
		if (rowsSelected == null)
			return "servicepackages.allocatewizard.subpage.validate";

		// A null selection and an empty selection both fail validation with the same message key.
		if (rowsSelected.length ==0 )
			return "servicepackages.allocatewizard.subpage.validate"; 
	          
		// Process table to change moved to next state                        
		return null;
	}
}
