package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class NewOrganizationServicePackagesTableModel extends CCActionTableModel {

	public static final String CLASS_NAME="NewOrganizationServicePackagesTableModel";
	
	public static final String [] headings = { 
											   "neworganization.wizard.servicePackages.NameColumnText",
											   "neworganization.wizard.servicePackages.MailQuotaColumnText",
											   "neworganization.wizard.servicePackages.IMAPAccesColumnText"
											 };
		
	public static final String FIELD_SP_NAME="Text1";
	public static final String FIELD_SP_MAILQUOTA="Text2";
	public static final String FIELD_SP_IMAPACCESS="Text3";

	public static final String COLUMN_NAME="Col"; 
	
	public static final String COMPARE_SERVICE_PACKAGES_BUTTON_VAL="neworganization.wizard.servicePackages.compare";

	// Logger
	private static Logger logger = DALogger.getLogger("da.organizations");

	private boolean initModelRows = true;	
	
	private CCI18N _i18nModel=null;
	
	public NewOrganizationServicePackagesTableModel(String xmlFilePath) {
		
		super(RequestManager.getRequestContext().getServletContext(), 
				xmlFilePath);
		
		_i18nModel=DAGUIUtils.geti18nModel();
		
		initModel();
	}
	
		
	public NewOrganizationServicePackagesTableModel() {
		
		this("/jsp/organizations/NewOrgServicePackagesActionTable.xml");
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
	
		setActionValue("compare", COMPARE_SERVICE_PACKAGES_BUTTON_VAL);
		
	}// End initActionButtons()
	
	
	
	/**
	 *  Sets up column headers.
	 */
	protected void initColumnHeaders(){
	
				
		// Column names start at 1, so the three headings set "Col1", "Col2" and "Col3", matching
		// the Text1 to Text3 fields.
		for (int i = 0, k=1; i < headings.length; i++, k++) {
			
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
		
		row = (page - 1) * getMaxRows() + 1;
		
		return getValidIndex(row);
		
		
	} // End getFirstRow()
	
	
	public int getLastRow() {
		
		logger.entering(CLASS_NAME,"getLastRow()");
		
		int row =0;
		
		int page = (super.getPage() > 0) ? super.getPage() : 1;
		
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
			value = Math.min(Math.max(value, 0), getAvailableRows());
		}
		
		return value;
	}
		
	
	/**
	 * Helper method added for initializing dummy data
	 */
	public void initDummyData() {
		
		logger.entering(CLASS_NAME, "initDummyData()");
		clearModelData();//clear models content
					
		for (int i = 0; i < 5; i++) {
			logger.finest("Adding Row # " + i);
				
			if (i > 0) appendRow();		
			switch (i) {
			
				case 0:
					setValue(FIELD_SP_NAME, "Gold 1.0");
					setValue(FIELD_SP_MAILQUOTA, "100 Mb");
					setValue(FIELD_SP_IMAPACCESS, "Disabled");
					break;

				case 1:
					setValue(FIELD_SP_NAME, "Gold 2.0");
					setValue(FIELD_SP_MAILQUOTA, "200 Mb");
					setValue(FIELD_SP_IMAPACCESS, "Disabled");	
					break;
					
				case 2:
					setValue(FIELD_SP_NAME, "Gold 3.0");
					setValue(FIELD_SP_MAILQUOTA, "300 Mb");
					setValue(FIELD_SP_IMAPACCESS, "Enabled");
					break;
					
				case 3:
					setValue(FIELD_SP_NAME, "Silver 1.0");
					setValue(FIELD_SP_MAILQUOTA, "50 Mb");
					setValue(FIELD_SP_IMAPACCESS, "Disabled");	
					break;
				case 4:
					setValue(FIELD_SP_NAME, "Silver 2.0");
					setValue(FIELD_SP_MAILQUOTA, "10 Mb");
					setValue(FIELD_SP_IMAPACCESS, "Disabled");	
					break;
				
			}  //switch
		} // for
		
		try {
			
			// Resets the cursor to before the first row so later iteration starts from the top.
			beforeFirst();
            		
		}
		catch (ModelControlException me) {
			logger.severe("ModelControlException in setSelectedState()");
		}
		
		
	} //initDummyData()
	
	/**
	 * Save Current State in the orgWizardModel 
	 * @param orgWizardModel
	 */
	public void saveState(NewOrganizationWizardPageModel orgWizardModel) {
		
		logger.finest("Entering SaveState() ...");
		
		if (null == orgWizardModel)
			return;
		
		logger.finest("NewOrganizationWizardPageModel is not NULL");
		
		// Selected row indexes are read before moving the cursor, because setRowIndex changes the
		// current row used by getValue.
		Integer[] selectedRowsIndex=getSelectedRows();
		if(null==selectedRowsIndex || selectedRowsIndex.length==0){
			// The count is stored as a String; loadState parses it back with Integer.parseInt.
			orgWizardModel.setValue("spselectedcount", "0");
			
		}else {		
			logger.finest("Selected List is not empty and there are "+selectedRowsIndex.length +"Selected");
			orgWizardModel.setValue("spselectedcount", Integer.toString(selectedRowsIndex.length));
			
			for(int i=0;i<selectedRowsIndex.length;i++){
			        setRowIndex(selectedRowsIndex[i]);				
				logger.finest("spselected-"+i);							
				logger.finest("="+(String)getValue(FIELD_SP_NAME));						
				// Selections are stored by package name under keys "spselected-0", "spselected-1"
				// and so on, so they survive reloading the table in a different order.
				orgWizardModel.setValue("spselected-"+i, (String)getValue(FIELD_SP_NAME));
			}
		}
		
	}
	
	/**
	 * Loads the state from model. It clears the Model data.
	 * Load the current state of Model data then selects the appropriate Service Pacakge.
	 * @param orgWizardModel
	 */
	public void loadState(NewOrganizationWizardPageModel orgWizardModel) {
		    DAGDisplayValues aDisplayValues=null;
		    logger.finest("Entering loadState() ....");
		      // The service package list is reloaded each time and the table cleared, so only
		      // selections carried over by name remain.
		      DAServicePackage[] splist = orgWizardModel.loadServicePackages("SPListActionTable");
			clearModelData();
			if( splist ==null){
				return ;
			}		
			for(int i=0; i<splist.length;i++){
				if(i>0) appendRow();	
				aDisplayValues= DAGUIUtils.getSpDisplayValues(
			            splist[i],_i18nModel);
				logger.finest("SP["+i+"] ="+splist[i].getName());				
				setValue(FIELD_SP_NAME, splist[i].getName());
				// The key is "SpName" plus 1, giving "SpName1" for every row.
				setValue("SpName"+1, splist[i].getName());
				setValue(FIELD_SP_MAILQUOTA,splist[i].getFirstValue("mailquota"));
				String access = aDisplayValues.getImapAccess();
				setValue(FIELD_SP_IMAPACCESS, access);				
			}
			
		  int noofSelectedSP=0;
		  if (orgWizardModel.getValue("spselectedcount") != null) {
		      // A missing count means no selections; a non-numeric string throws
		      // NumberFormatException.
		      noofSelectedSP=Integer.parseInt((String)orgWizardModel.getValue("spselectedcount"));
		  }
		  if(noofSelectedSP > 0 ) {	    
			// Each saved name selects every row whose name matches, so duplicate names select
			// several rows; unmatched names select nothing.
			for(int i=0;i<noofSelectedSP;i++){		    
			    String spname=(String)orgWizardModel.getValue("spselected-"+i);
			    setSelectedState(spname);
			}	    
		    }
		
	}
	
	/**
	 * Clears the model state saved in <param>orgWizardModel</param>
	 * @param orgWizardModel
	 */
	public void clearState(NewOrganizationWizardPageModel orgWizardModel) {	    
	    logger.finest("Entering ClearState() ....");
	    // Only the count is reset; the "spselected-" entries stay in the wizard model but are
	    // ignored once the count is 0.
	    orgWizardModel.setValue("spselectedcount", "0");
		
	}
	
	
	/**
	 * Display the value Map for every record
	 */
	public void dumpRecordValues() {
		
		logger.entering(CLASS_NAME, "dumpRecordValues()");
		
		Map m = null;
		String s[] = null;
		
		int totalRows = getNumRows();
		logger.info("Total Number of records: " + totalRows);
		
		for (int rowCount = 0; rowCount < totalRows; rowCount++) {
			
			// The cursor is moved so getValue in the inner loop reads this row's fields.
			setRowIndex(rowCount);
			
			// Check for Selected Rows in the Table
			if (isRowSelected(rowCount)) {
				logger.info("Row # " + rowCount + " is Selected");
			}
			
			m = getValueMap(rowCount);
			if (m != null) {
				if (m.isEmpty()) {
					logger.info("Map is empty for row: " + rowCount);
				}
				else {
					// Fetch the Key-Value Pairs in the Map
					Set keys = m.keySet();
					s = NewOrganizationUtils.getStringArray(keys.toArray());
					if (s != null && s.length > 0) {
						logger.info("Key-Value Pairs for record: " + rowCount);
					
						for (int l = 0; l < s.length; l++) {
							logger.info("Key: " + s[l] + " Value: " + (String)getValue(s[l]));
						} //for
					} //if
				} //else
			}
			else {
				logger.info("No Value map present for the row: " + rowCount);
			}
		
			
		} // for
		
		try {
		
			// The loop leaves the cursor on the last row, so it is reset before returning.
			beforeFirst();
            		
		}
		catch (ModelControlException me) {
			logger.severe("ModelControlException in dumpRecordValues()");
		}
		
		logger.exiting(CLASS_NAME, "dumpRecordValues()");
	
	} // dumpRecordValues()
	
	
	/**
	 * Selects a Service Package in the table with the passed Service package name.
	 * @param spName
	 */
	private void setSelectedState(String spName){
	    int totalRows = getNumRows();		
		Map m = null;
		for (int rowCount = 0; rowCount < totalRows; rowCount++) {
			
			setRowIndex(rowCount);
			String name=(String)getValue(FIELD_SP_NAME);
			// A row with a null name throws NullPointerException here.
			if(name.equals(spName)){
				setRowSelected(true);
			}		
			
		} 
		try {
		
			// Resets the cursor moved by the selection loop.
			beforeFirst();
            		
		}
		catch (ModelControlException me) {
			logger.severe("ModelControlException in setSelectedState()");
		}

	}
	
	
} //class
