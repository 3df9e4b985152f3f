package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

// This class is the base table model class which represents SPs selected 
// during new Organization provisioning wizard
public class NewOrgSPViewListTableModel
    extends CCActionTableModel
{

	public static final String CLASS_NAME = "NewOrgSPViewListTableModel";

    // Resource keys for the headings
	public static final String[] headings = {
		"neworganization.wizard.servicePackages.SPNameColumnText",
		"neworganization.wizard.servicePackages.MailQuotaColumnText",
		"neworganization.wizard.servicePackages.IMAPAccesColumnText",
		"neworganization.wizard.servicePackages.QuanityColumnText"
    };

	// Common Action names
	public static final String COLUMN_NAME = "Col";

	
	// Get a reference to a logger
	private static Logger logger = DALogger.getLogger("da.organizations");

	// Boolean to initialise Model Rows
	private boolean initModelRows = true;

	/**
	 * Constructs a model with default XML file.
	 */
	public NewOrgSPViewListTableModel()
	{
		this("/jsp/organizations/NewOrgSPListActionTable.xml");
	}

	/**
	 * Constructs a model with specified XML file.
	 */
	public NewOrgSPViewListTableModel(String xmlFilePath)
	{
		super(RequestManager.getRequestContext().getServletContext(),
			xmlFilePath);

		initModel();
	}

	/**
	 * Initializes the model.
	 */
	protected void initModel()
	{
		// set model properties
		setMaxRows(50);

		// add the action buttons
		initActionButtons();

		// add the column headings
		initColumnHeaders();

		// initialize preference settings
		initPreferences();
	}

	/**
	 * Initializes the action buttons.
	 */
	protected void initActionButtons()
	{
		// not supported
	}

	/**
	 * Initializes the column headings.
	 */
	protected void initColumnHeaders()
	{
		// Headings fill Col6 to Col9 in array order, so a new heading must extend that column
		// range in the XML table definition.
		int k = 6; // Column Starting Index ranges from [Col6..Col9]
		for (int i = 0; i < headings.length; i++)
		{
			setActionValue(COLUMN_NAME+k, headings[i]);
			k ++ ;
		}
	}

    // Initialize Actions, Preference Displays
	protected void initPreferences()
	{
	}

	/**
	 * Sets the number of rows from the displayed row range.
	 */
	private void initNumRows()
	{
		logger.entering(CLASS_NAME,"initNumRows()");
		setNumRows(getLastRow() - getFirstRow());
	}
	
	/**
	 * Returns the start row number that reflects the displayed rows.
	 * i.e. If the model uses pagination to only display 50 rows at a time then
	 * this method will return values according to the current page being
	 * displayed. First row on page one: 1; on page two: 51, etc...
	 * @return The first row to display.
	 */
	public int getFirstRow()
	{
		logger.entering(CLASS_NAME,"getFirstRow()");
		// A page of zero or less is treated as page 1.
		int page = (super.getPage() > 0) ? super.getPage() : 1;
		// With 50 max rows, page 3 starts at (3 - 1) * 50 + 1 = 101.
		int row = ((page - 1) * getMaxRows()) + 1;

		return(getValidIndex(row));
	}

	/**
	 * Returns the last rows in the model. The last row is the max rows away
	 * from the first row to display.
	 * @return The index of the last row to display.
	 */
	public int getLastRow()
	{
		logger.entering(CLASS_NAME,"getLastRow()");
		int page = (super.getPage() > 0) ? super.getPage() : 1;
		int row = (getFirstRow() + getMaxRows()) - 1;

		return getValidIndex(row);
	}

	/**
	 * Returns the starting row index.
	 * @return The first row to display.
	 */
	public int getFirstRowIndex()
	{
		return(0);
	}
	
	/**
	 * Returns the last row index, which is the number of rows.
	 * @return The last row index.
	 */
	
	public int getLastRowIndex()
	{
		logger.entering(CLASS_NAME,"getLastRowIndex()");
		return(getNumRows());
	}

	/**
	 * Returns the current page to display.
	 * @return The current page number.
	 */
	
	public int getPage()
	{
		logger.entering(CLASS_NAME,"getPage()");
		
		// The flag is cleared before the call, so row initialization runs once per model instance.
		if (initModelRows) {
			initModelRows = false;
			initModelRows();	
		}
		return(super.getPage());
	}

	public void loadState(NewOrganizationWizardPageModel orgWizardModel) {
		logger.finest("Entering loadState ....");
		
		// package infos are stored as groups of four values per package
		Object[] pkgInfos=(Object[])orgWizardModel.getValue(
			"pkgInfos");
		
		// Without package data the existing rows are left unchanged.
		if(pkgInfos==null){
			logger.finer("[PL] pkgInfos==null");
			return;
		}
		logger.finer("[PL] pkgInfos count: "+(pkgInfos.length/4));
		
		clearModelData();
		
		logger.finest("No of Selected SP's is " + (String)orgWizardModel.getValue("spselectedcount"));	
		
		// Trailing entries beyond a multiple of four are ignored; 10 entries give 2 packages.
		int noofSelectedSP = pkgInfos.length/4;
		
		if (noofSelectedSP > 0) {	
			for(int i=0; i<noofSelectedSP; i++) {
				if (i > 0) appendRow();

				// Each group is laid out as name, quantity, then two more values: entry 0 goes to
				// Text6, entry 1 to Text9, and entries 2 and 3 to Text7 and Text8.
				setValue("Text6", pkgInfos[i*4]);
				setValue("Text7", pkgInfos[i*4+2]);
				setValue("Text8", pkgInfos[i*4+3]);
				setValue("Text9", pkgInfos[i*4+1]);	
				logger.finer("[PL] adding row for pkg: "+pkgInfos[i*4]);
			}
		}
		
	}	
	
	
	
	protected void initModelRows()
	{
		logger.entering(CLASS_NAME,"initModelRows()");	
	}
		
	
	private int getValidIndex(int value)
	{
		logger.entering(CLASS_NAME,"getValidIndex()");
		int result = value;

		if (getAvailableRows() > -1)
			value = Math.min(Math.max(value, 0),
				getAvailableRows());

		return (value);
	}
	
	
	
	private void initDummyData() {
		logger.entering(CLASS_NAME,"initDummyData()");
		clearModelData();
		for(int i=0; i<5; i++) {
			logger.finest("Adding Row # " + i);
			if (i>0) appendRow();
			
			switch(i) {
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
			}
		}		
	}
}
