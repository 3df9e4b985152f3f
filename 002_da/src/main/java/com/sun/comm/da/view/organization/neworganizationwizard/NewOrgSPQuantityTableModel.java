package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

// This class is the base table model class which represents Quantity of SPs selected 
// during new Organization provisioning wizard
public class NewOrgSPQuantityTableModel
    extends CCActionTableModel
{

	public static final String CLASS_NAME = "NewOrgSPQuantityTableModel";

    // Resource keys for the headings
	public static final String[] headings = {
		"neworganization.wizard.servicePackages.SPNameColumnText",
		"neworganization.wizard.servicePackages.QuanityColumnText"
    };

	// Common Action names
	public static final String COLUMN_NAME = "Col";

	// Field names
	public static final String FIELD_SP_QUANTITY = "quant";
	
	// Get a reference to a logger
	private static Logger logger = DALogger.getLogger("da.organizations");

	// Boolean to initialise Model Rows
	private boolean initModelRows = true;

	/**
	 * Constructs a model with default XML file.
	 */
	public NewOrgSPQuantityTableModel()
	{
		this("/jsp/organizations/NewOrgSPQuantityActionTable.xml");
	}

	/**
	 * Constructs a model with specified XML file.
	 */
	public NewOrgSPQuantityTableModel(String xmlFilePath)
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
		// Headings fill Col4 and Col5 in array order, so a new heading must extend that column
		// range in the XML table definition.
		int k = 4; // Column Starting Index ranges from [Col4..Col5]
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
		// With 50 max rows, page 1 gives 50 - 1 = 49, so this count is one less than the rows
		// shown.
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
		// With 50 max rows, page 2 starts at (2 - 1) * 50 + 1 = 51.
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
		// With 50 max rows, page 2 ends at 51 + 50 - 1 = 100 before clamping to the available
		// rows.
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
		
		NewOrganizationUtils.getNewOrgWizardPageModel(RequestManager.getRequestContext());
		
		// The flag is cleared before the call, so initModelRows() runs once per model instance
		// even if it calls getPage() again.
		if (initModelRows) {
			initModelRows = false;
			initModelRows();	
		}
		return(super.getPage());
	}

	public void loadState(NewOrganizationWizardPageModel orgWizardModel) {
		logger.finest("Entering loadState ....");
		
		// Existing rows are cleared first, so reloading replaces rows instead of appending to
		// them.
		clearModelData();
		
		logger.finest("No of Selected SP's is " + (String)orgWizardModel.getValue("spselectedcount"));	
		
		// The count must be a numeric string; null or non-numeric text throws
		// NumberFormatException.
		int noofSelectedSP = Integer.parseInt((String)orgWizardModel.getValue("spselectedcount"));
		
		if (noofSelectedSP > 0) {	
			for(int i=0; i<noofSelectedSP; i++) {
				// The first row already exists after clearing, so a row is appended only from the
				// second entry on.
				if (i > 0) appendRow();
				setValue("Text4", (String) orgWizardModel.getValue("spselected-"+i));
				setValue("Text5", (String) orgWizardModel.getValue("spselectedquant-"+i));
			}
		}
	}	
	
	
	/* Handle Save Events */
	public boolean saveState(NewOrganizationWizardPageModel orgWizardModel, RequestContext reqCtx) {
		logger.finest("Entering SaveState() ...");
		logger.finest("Dumping Model ....");
		dumpRecordValues();
		if (null == orgWizardModel) {
			return(false);
		}
		logger.finest("NewOrganizationWizardPageModel is not NULL");
		int totalRows = getNumRows();	
		HttpServletRequest req = reqCtx.getRequest();
        String param = null;
		for (int i=0; i < totalRows; i++)
		{
			logger.finest("Entering Row # "+i);
			logger.finest("quantity selected = " + getValue("Text4"));
			setRowIndex(i);
			// The parameter name must match the request name of the tiled view's Text5 field for
			// row i on page 5.
			String quantParamName = "WizardWindow.Wizard.NewOrganizationPage5.TiledView["+i+"].Text5";
			param = req.getParameter(quantParamName);
			
			// A missing or empty quantity on any row stops the save; rows before it have already
			// been stored.
			if(param == null) return(false); 
			if (param.length() == 0) return(false);
			
			
			logger.finest("Param Name is : " + quantParamName);
				
			// Quantities are stored under "spselectedquant-" plus the zero-based row index, the
			// same keys loadState reads.
			orgWizardModel.setValue("spselectedquant-"+i, param);
		}				
		return(true);
	}	
	
	
	protected void initModelRows()
	{
		logger.entering(CLASS_NAME,"initModelRows()");	
	}
		
	
	private int getValidIndex(int value)
	{
		logger.entering(CLASS_NAME,"getValidIndex()");
		int result = value;

		// A negative available-row count means unknown, and the value is returned unclamped.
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
					setValue("Text4", "Gold 1.0");
					setValue("Text5", "");
					break;
				case 1:
					setValue("Text4", "Gold 2.0");
					setValue("Text5", "");
					break;
				case 2:
					setValue("Text4", "Gold 3.0");
					setValue("Text5", "");				
					break;
				case 3:
					setValue("Text4", "Silver 1.0");
					setValue("Text5", "");				
					break;
				case 4:
					setValue("Text4", "Silver 2.0");
					setValue("Text5", "");								
					break;				
			}
		}		
	}
	
	public void dumpRecordValues()
	{
		logger.entering(CLASS_NAME,"dumpRecordValues()");
		Map m = null;
		int totalRows = getNumRows();
		logger.info("Total Number of records: " + totalRows);
		
		for (int rowCount=0; rowCount < totalRows; rowCount++)
		{
			// The row index is moved so getValue() below reads this row's values.
			setRowIndex(rowCount);
			if (isRowSelected(rowCount)) {
				logger.info("Row # " + rowCount + " is Selected");
			}
			m = getValueMap(rowCount);
			if(m != null) {
				if(m.isEmpty()) {
					logger.info("Map is empty for row: " + rowCount);
				}
				else {
					Set keys = m.keySet();
					String[] s = NewOrganizationUtils.getStringArray(keys.toArray());
					if (s != null && s.length > 0) {
						logger.info("Key-Value Pairs for record: " + rowCount);
						for (int l = 0; l < s.length; l++)
						{
							logger.info("Key: " + s[l] + " Value: " + (String) getValue(s[l]));
						}					
					}
				}
			}
			else {
				logger.info("No Value map present for the row: " + rowCount);
			}
		}
		try {
			// The cursor is reset so later readers start before the first row, not at the last row
			// visited.
			beforeFirst();
		}
		catch(ModelControlException me) {
			logger.severe("ModelControlException in dumpRecordValues()");
		}
		logger.exiting(CLASS_NAME,"dumpRecordValues()");
	}
	
}
