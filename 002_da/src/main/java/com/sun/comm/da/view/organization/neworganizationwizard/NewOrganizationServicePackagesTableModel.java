/*
 * Backs the service package selection table of the new organization wizard, paging rows 50 at a
 * time and binding the compare button and three column headings to resource keys. loadState
 * rebuilds the rows from the packages the wizard page model loads. It fills each row with name,
 * quota and IMAP access, then reselects the rows whose names were stored earlier. saveState writes
 * the selected names back as "spselectedcount" plus "spselected-N" entries, and clearState resets
 * the count, so these keys are the state the three methods share. getPage runs initModelRows
 * lazily, once per instance.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This is a model class for the Service Packages for New Organization Wizard
 */
public class NewOrganizationServicePackagesTableModel
    extends CCActionTableModel {
    public static final String CLASS_NAME =
        "NewOrganizationServicePackagesTableModel";
    /**
     * Heading keys in column order; initColumnHeaders binds entry i to action value Col(i+1).
     */
    public static final String [] headings = {
        "neworganization.wizard.servicePackages.NameColumnText",
        "neworganization.wizard.servicePackages.MailQuotaColumnText",
        "neworganization.wizard.servicePackages.IMAPAccesColumnText"

    };

    /**
     * Row field names; saveState and setSelectedState identify rows by FIELD_SP_NAME.
     */
    public static final String FIELD_SP_NAME = "Text1";
    public static final String FIELD_SP_MAILQUOTA = "Text2";
    public static final String FIELD_SP_IMAPACCESS = "Text3";

    public static final String COLUMN_NAME = "Col";

    public static final String COMPARE_SERVICE_PACKAGES_BUTTON_VAL = "neworganization.wizard.servicePackages.compare";
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * One-shot flag so that only the first getPage call triggers initModelRows.
     */
    private boolean initModelRows = true;

    /**
     * Creates a new instance of NewOrganizationServicePackagesTableModel
     */
    public NewOrganizationServicePackagesTableModel(String xmlFilePath) {
        // Requires an active request context, since the servlet context is taken from
        // RequestManager.
        super(RequestManager.getRequestContext().getServletContext(),
            xmlFilePath);
        initModel();
    }

    public NewOrganizationServicePackagesTableModel() {
        this("/jsp/organizations/NewOrgServicePackagesActionTable.xml");
    }

    /**
     * Initializes the table model: row limit, action buttons, column
     * headers and preferences.
     */
    protected void initModel() {
        // Page size that getFirstRow and getLastRow use in their window arithmetic.
        setMaxRows(50);
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }

    protected void initActionButtons() {
        // Bind the button.
        setActionValue("compare", COMPARE_SERVICE_PACKAGES_BUTTON_VAL);
    }

    /**
     * Sets the column headers
     */
    protected void initColumnHeaders() {
        // k runs one ahead of i, so the three headings land on Col1, Col2 and Col3.
        for (int i = 0, k = 1; i < headings.length; i++, k++) {
            setActionValue(COLUMN_NAME+k, headings[i]);
        }
    }

    protected void initPreferences() {
    }

    private void initNumRows() {
            logger.entering(CLASS_NAME,"initNumRows()");

        setNumRows(getLastRow() - getFirstRow());
    }

    public int getFirstRow() {
        logger.entering(CLASS_NAME,"getFirstRow()");

        // super.getPage() is used so that initModelRows() is not triggered
        int page = super.getPage() > 0 ? super.getPage() : 1;

        // One-based first row: page 3 with 50 rows per page gives (3-1)*50+1 = 101 before
        // clamping.
        int row = (((page - 1) * getMaxRows()) + 1);

        return getValidIndex(row);
    }

    public int getLastRow() {
        logger.entering(CLASS_NAME,"getLastRow()");

        int page = super.getPage() > 0 ? super.getPage() : 1;

        // The last row is the first row plus the page size minus one, e.g. 101+50-1 = 150, then
        // clamped.
        int row = (((getFirstRow() + getMaxRows()) - 1));

        return getValidIndex(row);
    }

    public int getFirstRowIndex() {
        // Row indexes start at zero whatever page is shown.
        return 0;
    }

    public int getLastRowIndex() {
            logger.entering(CLASS_NAME,"getLastRowIndex()");

        return (getNumRows() );
    }

    public int getPage() {
            logger.entering(CLASS_NAME,"getPage()");

        // The flag is cleared before the call, so initModelRows does not run again even if it
        // calls back into getPage.
        if (initModelRows) {
            initModelRows = false;
            initModelRows();
        }

        return super.getPage();
    }


    /**
     * Runs once from the first getPage call and does nothing in this class.
     */
    protected void initModelRows() {
            logger.entering(CLASS_NAME,"initModelRows()");

    }

    /*
     * Clamps the index to the number of available rows, when that is known.
     */
    private int getValidIndex(int value) {
            logger.entering(CLASS_NAME,"getValidIndex()");

              int result = value;
        // A result of -1 from getAvailableRows means the count is unknown and the value passes
        // through unchanged. Otherwise the value is held between 0 and the available count; for
        // example, 150 with 120 available becomes 120.
        if (getAvailableRows() > -1) {
            value = Math.min(Math.max(value, 0), getAvailableRows());

            }

        return value;
    }

    public void initDummyData() {
        logger.entering(CLASS_NAME,"initDummyData()");
        int i = 0;
        // Clears the model first so the five sample rows replace any existing ones.
        clearModelData();

        for (i = 0; i < 5; i++) {
            logger.finest("Adding Row # "+i);
            // Row 0 is written without appendRow and each later row is appended first, giving five
            // rows in total.
            if(i>0) appendRow();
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
                    
            }
        }

        try {
		// Puts the cursor back before the first row so the next pass starts from the top.
		beforeFirst();
	} catch (ModelControlException me) {
		logger.severe("ModelControlException in setSelectedState()");
	}
        
        
    }

    public void saveState(NewOrganizationWizardPageModel orgWizardModel)
    {
        logger.finest("Entering SaveState() ...");
        // With no page model there is nowhere to store the selection, so nothing is saved.
        if(null == orgWizardModel) return;

        logger.finest("NewOrganizationWizardPageModel is not NULL");

        Integer[] selectedRowsIndex =  getSelectedRows();
        if(null == selectedRowsIndex  || selectedRowsIndex.length == 0 )  {
            // An empty selection still records a count of "0", which loadState reads as nothing to
            // reselect.
            orgWizardModel.setValue("spselectedcount","0");
            return;
        }
        logger.finest("Selected List is not empty and there are "+ selectedRowsIndex.length+ "Selected");

        orgWizardModel.setValue("spselectedcount",Integer.toString(selectedRowsIndex.length));
        // Names are stored densely by selection order, not by row position; selected rows 2 and 4
        // store a count of 2 with their names at spselected-0 and spselected-1.
        for(int i=0;i<selectedRowsIndex.length;i++) {
            // Moves the cursor so the following getValue reads the selected row.
            setRowIndex(selectedRowsIndex[i]);
            logger.finest("spselected-"+i);
            logger.finest("="+(String)getValue(FIELD_SP_NAME));
            orgWizardModel.setValue("spselected-"+i,(String)getValue(FIELD_SP_NAME));
        }

    }

    /**
     * @param orgWizardModel
     */

    public void loadState(NewOrganizationWizardPageModel orgWizardModel)
    {
        logger.finest("Entering loadState() ....");
        int i = 0;


        // Rows come from the service package list the page model loads for the action table child
        // name.
        DAServicePackage[] splist = orgWizardModel.loadServicePackages("SPListActionTable");
        // Rows are cleared before the null check, so a null list leaves the table empty.
        clearModelData();
        if(splist == null) {
            return;
        }

        for(i=0;i<splist.length;i++) {
             // Same pattern as the sample data: the first package fills the existing row and each
             // later one appends a new row.
             if(i> 0 ) appendRow();
             logger.finest("SP["+i+"] ="+splist[i].getName());
             setValue(FIELD_SP_NAME,splist[i].getName());
             setValue("SpName1",splist[i].getName());
	     // Deference the location of mailquota
       	     int qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(splist[i].getFirstValue("mailquota"), 0); 
             setValue(FIELD_SP_MAILQUOTA, String.valueOf(DAGUIUtils.convertToMegaBytes(qval)));

	     // Shown when the attribute is absent or grants no IMAP access.
	     String access="disabled";
             // Set imap access only if enabled else do nothing as it will have default value
	     String s;
	     s = splist[i].getFirstValue("mailallowedserviceaccess");
             
             if (s != null ) {
					// Access is enabled by "imap" followed by ':' or ',', or by the "+all:*"
					// wildcard.
					if ((s.indexOf("imap:") != -1) 
						|| (s.indexOf("imap,") != -1) 
						|| (s.indexOf("+all:*") != -1)) {access="enabled";}
					// The explicit denial is checked second so it overrides the first match;
					// "+all:*,-imap:*" first sets enabled and then ends as disabled.
					if ((s.indexOf("-imap:") != -1)
						|| (s.indexOf("-imap,") != -1)
						) {access = "disabled";}
				}
			
             setValue(FIELD_SP_IMAPACCESS, access);
        }

        // Now select the already selected items.

        
        
        int noofSelectedSP = 0;
        // With no stored count nothing is reselected; the count goes through Integer.parseInt, so
        // it must be the decimal string that saveState writes.
        if( orgWizardModel.getValue("spselectedcount") != null)
            noofSelectedSP  = Integer.parseInt((String)orgWizardModel.getValue("spselectedcount"));
        if(noofSelectedSP  > 0 ) {
            
            for(i=0;i<noofSelectedSP;i++) {
                String spname = (String)orgWizardModel.getValue("spselected-"+i);
                // Each stored name is compared against every row, so rows sharing a name are all
                // selected.
                setSelectedState(spname);
            }
        }

    }

    public void clearState(NewOrganizationWizardPageModel orgWizardModel)
    {
        logger.finest("Entering ClearState() ....");
        // Only the count is reset; older spselected-N entries stay but are ignored, because
        // loadState reads no more entries than the count.
        orgWizardModel.setValue("spselectedcount","0");
    }
 
    /**
     * Logs each row's selection flag and every field value at info level, then rewinds the cursor.
     */
    public void dumpRecordValues ()
    {
        logger.entering (CLASS_NAME, "dumpRecordValues()");
        
        Map m = null;
        
        int totalRows = getNumRows ();
        int rowCount = 0;
        logger.info ("Total Number of records: " + totalRows);
        while (rowCount < totalRows) {
            // Moves the cursor so getValue(key) below reads this row's values.
            setRowIndex (rowCount);
            
            if (isRowSelected (rowCount)) {
                logger.info ("Row # " + rowCount + " is Selected");
            }
            
            m = getValueMap (rowCount);
            
            if (m != null) {
                if (m.isEmpty ()) {
                    logger.info ("Map is empty for row: " + rowCount);
                }
                else {
                    // Get the keys
                    Set keys = m.keySet ();
                    //iterate
                    String [] s = NewOrganizationUtils.getStringArray (keys.toArray ());

                    if (s != null && s.length > 0) {
                        logger.info ("Key-Value Pairs for record: " + rowCount);
                        for (int l = 0; l < s.length; l++) {
                            logger.info ("Key:" + " " + s [l] +
                                         " Value:" + " " + (String)getValue (s[l]));
                        }
                    }
                }
            }
            else {
                logger.info ("No Value map present for the row: " + rowCount);
            }

            rowCount++;
        }

        try {
		beforeFirst();
	} catch (ModelControlException me) {
		logger.severe("ModelControlException in dumpRecordValues()");
	}
        
        logger.exiting (CLASS_NAME, "dumpRecordValues()");
    }
    
 /*
  * Given the name of the service packages, it sets the check box for that
  * selected service
  */
    private void setSelectedState(String spName)
    {
        int totalRows = getNumRows ();
        int rowCount = 0;
        String name;
        Map m = null;

        while (rowCount < totalRows) {
            setRowIndex (rowCount);
            name =  (String)getValue(FIELD_SP_NAME);
            // setRowSelected acts on the row at the cursor set just above.
            if(name.equals(spName)) setRowSelected(true);
            rowCount++;
        }

        try {
		// Rewinds the cursor so any later iteration over the model starts at the first row.
		beforeFirst();
	} catch (ModelControlException me) {
		logger.severe("ModelControlException in setSelectedState()");
	}
        
    }

    
}
