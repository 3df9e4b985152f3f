package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

public class NewOrgSPViewListTableModel extends CCActionTableModel {

	public static final String CLASS_NAME="NewOrgSPViewListTableModel";
	
	/**
	 * These four headings go to columns Col6 to Col9, in this order.
	 */
	public static final String [] headings = { 
								"neworganization.wizard.servicePackages.SPNameColumnText",
								"userpackages.wizard.page2.servicesavailable",
								"neworganization.wizard.servicePackages.IMAPAccesColumnText",
								"neworganization.wizard.servicePackages.QuanityColumnText"
								};
		
	public static final String COLUMN_NAME="Col"; 
	// Logger
	private static Logger logger = DALogger.getLogger("da.organizations");

	private boolean initModelRows = true;	
	
	public NewOrgSPViewListTableModel(String xmlFilePath) {
		
		super(RequestManager.getRequestContext().getServletContext(), 
				xmlFilePath);
		
		initModel();
	}
	
		
	public NewOrgSPViewListTableModel() {
		
		this("/jsp/organizations/NewOrgSPListActionTable.xml");
	}
	
	/**
	 * Generic method to performs model initialization:
	 * - initialize Actions buttons
	 * - initialize column headers
	 * - initialize model preferences
	 */
	protected void initModel(){
		
		setMaxRows(50);
			
		initActionButtons();
			
		initColumnHeaders();
			
		initPreferences();

	} // End initModel()
		
	
	/**
	 * Setup Actions buttons labels
	 */
	protected void initActionButtons(){
	
	}// End initActionButtons()
	
	
	
	/**
	 *  Sets up column headers.
	 */
	protected void initColumnHeaders(){
		
		// Column names start at 6, so the first heading sets "Col6" and the last "Col9".
		for (int i = 0, k = 6; i < headings.length; i++, k++) {
			
			setActionValue(COLUMN_NAME + k, headings[i]);
		}
		
	} // End initColumnHeaders()
	
		
	/**
	 * Initialize model runtime preferences
	 */
	protected void initPreferences(){
		
	}// End initPreferences()
	
	
	/**
	 * Initialize total number of Rows
	 */
	private void initNumRows() {
		
		logger.entering(CLASS_NAME,"initNumRows()");
			
		// Note: We make an assumption here, that the records are loaded into the data
		// source in correct order, ie; first to last 
		setNumRows(getLastRow() - getFirstRow());
		
	} // End initNumRows()
	
	
	public int getFirstRow() {
		
		logger.entering(CLASS_NAME,"getFirstRow()");
		
		int row = 0;
		
		int page = (super.getPage() > 0) ? super.getPage() : 1;
		
		// Row numbers are 1-based: page 2 with 50 rows per page starts at row 51.
		row = (page - 1) * getMaxRows() + 1;
		
		return getValidIndex(row);
		
		
	} // End getFirstRow()
	
	
	public int getLastRow() {
		
		logger.entering(CLASS_NAME,"getLastRow()");
		
		int row =0;
		
		int page = (super.getPage() > 0) ? super.getPage() : 1;
		
		// Computed from the clamped first row, so the last row of page 1 is 50 when enough rows
		// exist.
		row = getFirstRow() + getMaxRows() - 1;
		
		// Check for valid index
		return getValidIndex(row);
		
	} // End getLastRow()
	
	
	public int getFirstRowIndex() {
		
		return 0;
	}

	
	public int getLastRowIndex() {
		
		logger.entering(CLASS_NAME,"getLastRowIndex()");
		return getNumRows();
	}
	
	
	public int getPage() {
		
		logger.entering(CLASS_NAME,"getPage()");
		// A hook for initializing the model rows when first called
		if (initModelRows) {
			initModelRows = false;
			initModelRows(); 
		} 
		return super.getPage();
	}
	
	
	public void loadState(NewOrganizationWizardPageModel orgWizardModel){
		
		logger.finest("Entering loadState ....");
		
		
		//<pkgInfos> Value contains the DisplayName,MailQuota,IMAPAccess,QuotaLimit from Previous Next flow.
		Object pkgInfos[] =  (Object [])orgWizardModel.getValue("pkgInfos");
		
		if (pkgInfos == null) {
			logger.finer("[PL] pkgInfos==null");
			return;
		}
		logger.finer("[PL] pkgInfos count: " + pkgInfos.length/4);
						
		// Data is cleared only after a non-null pkgInfos is found, so a missing value keeps the
		// existing rows.
		clearModelData();		//clear models content				
		logger.finest("No of Selected SP's is "+(String)orgWizardModel.getValue("spselectedcount"));
		
		// Integer division drops any trailing entries that do not form a full group of four.
		int noofSelectedSP = pkgInfos.length /4;			
		
		if (noofSelectedSP > 0 ) {	    
		    for (int i=0; i < noofSelectedSP; i++) {		    
			// The model starts on one row, so a row is appended only from the second package
			// onwards.
			if (i>0) appendRow();
			setValue("Text6", pkgInfos[i*4 + 0]); // SP			
			// Column fields are filled out of array order: Text7 takes entry 2 and Text9 takes
			// entry 1.
			setValue("Text7", pkgInfos[i*4 +2]); // IMAPAccess
			setValue("Text8", pkgInfos[i*4 +3]); // QuotaPerUser
			setValue("Text9", pkgInfos[i*4 +1]); // MailQouta
			logger.finer("[PL] adding row for pkg: " + pkgInfos[i*4]);
		    }
		}
		
	} //loadState()
	
	
	/**
	 * Called before Model Data Is Loaded
	 */
	protected void initModelRows() {
		
		logger.entering(CLASS_NAME,"initModelRows()");
	}
	
	
	/**
	 * Checks for valid row index
	 */
	private int getValidIndex(int value) {
		
		logger.entering(CLASS_NAME,"getValidIndex()");
		int result = value;
		
		if (getAvailableRows() > -1) {
			// Clamps into 0..getAvailableRows(); a negative available count leaves the value
			// unclamped.
			value = Math.min(Math.max(value, 0), getAvailableRows());
		}
		
		return value;
	}
		
	
	/**
	 * Helper method added for initializing dummy data
	 */
	private void initDummyData() {
		logger.entering(CLASS_NAME, "initDummyData()");
		clearModelData();//clear models content
					
		for (int i = 0; i < 5; i++) {
			logger.finest("Adding Row # " + i);
				
			if (i > 0) appendRow();		
			switch (i) {
			
				case 0:
					setValue("Text1", "Gold 1.0");
					setValue("Text2", "100Mb");
					setValue("Text3", "Enabled");
					break;

				case 1:
					setValue("Text1", "Gold 2.0");
					setValue("Text2", "500mb");
					setValue("Text3", "Enabled");	
					break;
					
				case 2:
					setValue("Text1", "Gold 3.0");
					setValue("Text2", "1Gb");
					setValue("Text3", "Enabled");
					break;
					
				case 3:
					setValue("Text1", "Silver 1.0");
					setValue("Text2", "50mb");
					setValue("Text3", "Enabled");	
					break;
				case 4:
					setValue("Text1", "Silver 2.0");
					setValue("Text2", "10mb");
					setValue("Text3", "Enabled");	
					break;
				
			}  //switch
		} // for
	} //initDummyData()
	
} //class
