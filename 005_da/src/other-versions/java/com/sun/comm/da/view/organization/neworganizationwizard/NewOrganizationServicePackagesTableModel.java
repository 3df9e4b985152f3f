/*
 * Backs the service-package table of the new-organization wizard: a CCActionTableModel loaded from
 * an XML layout, with three text columns for package name, mail quota and IMAP access. loadState
 * fills the rows from service packages supplied by the wizard model and reselects rows whose names
 * were stored earlier. saveState writes the selected names back into the wizard model as
 * "spselectedcount" plus "spselected-0", "spselected-1" and so on, and clearState resets the
 * count. These methods move the row cursor, and loadState's selection pass and the dump method
 * rewind it with beforeFirst. Paging helpers derive first and last row positions from the page
 * number and the maximum row count.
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

public class NewOrganizationServicePackagesTableModel extends CCActionTableModel {
    public static final String 		CLASS_NAME 		= "NewOrganizationServicePackagesTableModel";
    // action table definition //

    // Column headings
    public static final String[] headings = {
        "neworganization.wizard.servicePackages.NameColumnText",            
        "neworganization.wizard.servicePackages.MailQuotaColumnText",
        "neworganization.wizard.servicePackages.IMAPAccesColumnText",
    };

    /**
     * Field names that loadState and initDummyData write on each row, one value per column.
     */
    public static final String FIELD_SP_NAME          = "Text1";    
    public static final String FIELD_SP_MAILQUOTA = "Text2";
    public static final String FIELD_SP_IMAPACCESS     = "Text3";

    public static final String COLUMN_NAME            = "Col";
    
    //Actions
    public static final String COMPARE_SERVICE_PACKAGES_BUTTON_VAL = "neworganization.wizard.servicePackages.compare";


    // this flag is used to update the model the first time the model
    // retrieves the first row
    
    private static Logger logger =
		DALogger.getLogger("da.organizations");
    /**
     * Lets getPage run initModelRows only on its first call.
     */
    private boolean				initModelRows = true;

    
    /**
     * Needs an active request context, because the servlet context used to read the XML file comes
     * from RequestManager.
     */
    public NewOrganizationServicePackagesTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
        xmlFilePath);

        initModel();
    }
    
    public NewOrganizationServicePackagesTableModel() {
        this("/jsp/organizations/NewOrgServicePackagesActionTable.xml");
    }
	
    /**
     * Sets a 50-row page size before the buttons, headers and preferences are configured.
     */
    protected void initModel()     {
        setMaxRows(50);
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }

    /**
     * initialize the action buttons of the model
     */
    protected void initActionButtons()
    {

        setActionValue("compare",              
                       COMPARE_SERVICE_PACKAGES_BUTTON_VAL);
    }

    /**
     * initialize the headings for the table columns
     */
    protected void initColumnHeaders()
    {
        // i walks the headings from zero while k numbers the columns from one, so heading 0 goes
        // to Col1 and heading 2 to Col3.
        for (int i = 0, k = 1; i < headings.length; i++,k++){
           setActionValue(COLUMN_NAME + k,
                       headings[i]);

        }
    }
    
    /**
     * initialize preferences
     */
    protected void initPreferences()        {
        
    }

    /** private method to set the number of rows
     * from the first and last row positions
     */
    private void initNumRows()	{
        logger.entering(CLASS_NAME, "initNumRows()");
        
        setNumRows(getLastRow() - getFirstRow());
    }
    
    /**
     * public method to retrieve the first row position
     * based on the page number.
     */
    public int getFirstRow() 	{
        logger.entering(CLASS_NAME, "getFirstRow()");
        
        // Pages below 1 count as page 1. With 50 rows per page, page 3 gives (3 - 1) * 50 + 1 =
        // 101, which getValidIndex then clamps, for example to 80 when only 80 rows are available.
        int page =  (super.getPage() > 0) ? super.getPage() : 1;
        int row = ((page - 1) * getMaxRows()) + 1;
        return getValidIndex(row);
    }
    
    /**
     * public method to get the end row position
     */
    public int getLastRow()      {
        logger.entering(CLASS_NAME, "getLastRow()");
        
    	int page = (super.getPage() > 0) ? super.getPage() : 1;
        // The last position is the first plus one page minus one, so page 3 with 50 rows gives 101
        // + 50 - 1 = 150 before clamping.
        int row = getFirstRow() + getMaxRows() - 1 ;
        return getValidIndex(row);
    }
    
    /** this method retrieves the index for the first row
     * in the logic context
     * the index is <strong>zero</strong> based
     */
    public int getFirstRowIndex() {
		return 0;	
	}
    
    /** this method retrieves the index for the last row
     * in the logic context
     * the index is <strong>zero</strong> based
     */
    public int getLastRowIndex() {
        logger.entering(CLASS_NAME, "getLastRowIndex()");
        
        // Returns the row count itself, so 5 rows give 5.
        return getNumRows();
    }
    
    /** public method to get the current page
     * checks if the current page is the first page
     */
     public int getPage() {
         logger.entering(CLASS_NAME, "getPage()");
         
         // The flag is cleared before the call, so initModelRows runs at most once per model
         // instance however often the page is read.
         if ( initModelRows ) {
			initModelRows = false;
			initModelRows();
		}
		return super.getPage();
    }
    
    /** helper method to update the number of rows */
    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");        
        
    }
       
    private int getValidIndex(int value)  {
        logger.entering(CLASS_NAME, "getValidIndex()");
        
        int result = value;
        // Clamping applies only when the available row count is known (zero or more); the value is
        // then held between 0 and that count, so 150 with 80 rows becomes 80 and -5 becomes 0.
        if( getAvailableRows() > -1 ){
            value = Math.min(Math.max(value, 0), getAvailableRows());
        }            
        return value;        
    }

    /**
    * This method resets the data and initializes with dummy data.
    */
    public void initDummyData() {
        logger.entering(CLASS_NAME, "initDummyData()");
        clearModelData(); 
              
        // The first package is written to the current row after clearing, and each later one to a
        // newly appended row, giving five rows.
        for (int i = 0; i < 5; i++){
            logger.finest("Adding Row # " + i);
            if (i > 0) {
                appendRow();
            } 
            switch (i) {
                case 0: setValue(FIELD_SP_NAME, "Gold 1.0");                    
                        setValue(FIELD_SP_MAILQUOTA, "100 Mb");
                        setValue(FIELD_SP_IMAPACCESS, "Disabled");
                    break;
                case 1: setValue(FIELD_SP_NAME, "Gold 2.0");                    
                        setValue(FIELD_SP_MAILQUOTA, "200 Mb");
                        setValue(FIELD_SP_IMAPACCESS, "Disabled");
                    break;
                case 2: setValue(FIELD_SP_NAME, "Gold 3.0");                    
                        setValue(FIELD_SP_MAILQUOTA, "300 Mb");
                        setValue(FIELD_SP_IMAPACCESS, "Enabled");
                    break;
                case 3: setValue(FIELD_SP_NAME, "Silver 1.0");                    
                        setValue(FIELD_SP_MAILQUOTA, "50 Mb");
                        setValue(FIELD_SP_IMAPACCESS, "Disabled");
                    break;
                case 4: setValue(FIELD_SP_NAME, "Silver 2.0");                    
                        setValue(FIELD_SP_MAILQUOTA, "10 Mb");
                        setValue(FIELD_SP_IMAPACCESS, "Disabled");
                    break;
            }    
        }
        try {
             // Rewinds the cursor so the table renders from the first row.
             beforeFirst();
        } catch(ModelControlException me) {
             logger.severe("ModelControlException in setSelectedState()");
        }
    }

    public void saveState(NewOrganizationWizardPageModel orgWizardModel){
        logger.finest("Entering SaveState() ...");
        if (null == orgWizardModel)
            return;

        logger.finest("NewOrganizationWizardPageModel is not NULL");
        Integer[] selectedRowsIndex = getSelectedRows();
        // With no selection the count is stored as "0", which loadState reads as nothing to
        // reselect, and no names are written.
        if ((null == selectedRowsIndex) || (selectedRowsIndex.length == 0)) {
             orgWizardModel.setValue("spselectedcount", "0");
             return;
        }         
        logger.finest( "Selected List is not empty and there are "+ selectedRowsIndex.length + 
                             "Selected");
        orgWizardModel.setValue("spselectedcount", Integer.toString(selectedRowsIndex.length));
        // Moves the cursor to each selected row to read its name; for example, rows 2 and 4
        // selected store their names as "spselected-0" and "spselected-1". The cursor is left on
        // the last selected row.
        for (int i=0; i<selectedRowsIndex.length; i++) {
            setRowIndex(selectedRowsIndex[i]);
            logger.finest("spselected-"+i);
            logger.finest("=" + (String)getValue(FIELD_SP_NAME));            
            orgWizardModel.setValue("spselected-"+i,(String)getValue(FIELD_SP_NAME));
        }
    }

    public void loadState(NewOrganizationWizardPageModel orgWizardModel) {
        logger.finest("Entering loadState() ....");
        // Rows are rebuilt from the wizard model's packages on every load, so earlier row
        // selections are replaced; a null list leaves the table empty and skips restoring
        // selections.
        DAServicePackage[] splist = orgWizardModel.loadServicePackages("SPListActionTable");
        clearModelData(); 
        if (splist ==  null)
            return;

        for (int  i = 0; i<splist.length; i++) {
            if(i > 0)
                appendRow();

            logger.finest("SP[" + i + "] ="+splist[i].getName());
            setValue(FIELD_SP_NAME, splist[i].getName());
            setValue("SpName1", splist[i].getName());
            // A missing or unparseable quota becomes 0 before conversion to megabytes.
            int qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(splist[i].getFirstValue("mailquota"), 0);
            setValue(FIELD_SP_MAILQUOTA,String.valueOf(DAGUIUtils.convertToMegaBytes(qval)));
            String access = "disabled";
            String s = splist[i].getFirstValue("userallowedservices");
            // Any "imap:", "imap," or "+all:*" entry enables access, and a "-imap:" or "-imap,"
            // entry then overrides it. For "pop:*,-imap:*", the substring "imap:" inside "-imap:"
            // first enables access and the negative check then disables it, giving "disabled";
            // "+all:*" alone gives "enabled". A missing value stays "disabled".
            if(s != null) {
                if((s.indexOf("imap:") != -1) ||
                         (s.indexOf("imap,") != -1) ||
                        s.indexOf("+all:*") != -1) {
                    access = "enabled";
                }
                if((s.indexOf("-imap:") != -1) ||
                        (s.indexOf("-imap,") != -1)) {
                    access = "disabled";
                }
            }
           setValue(FIELD_SP_IMAPACCESS, access); 
        }

        int noofSelectedSP = 0;
        // saveState and clearState store the count as a string, and a non-numeric value makes
        // parseInt throw NumberFormatException; each stored name is then matched against the
        // rebuilt rows.
        if (orgWizardModel.getValue("spselectedcount") != null)
             noofSelectedSP = Integer.parseInt((String)orgWizardModel.getValue("spselectedcount"));
        if (noofSelectedSP > 0) {
            for (int i = 0; i < noofSelectedSP; i++){
                String spname = (String)orgWizardModel.getValue("spselected-"+i);
                setSelectedState(spname);
            }
        }

    }    

    public void clearState(NewOrganizationWizardPageModel orgWizardModel) {
        logger.finest("Entering ClearState() ....");
        // Only the count is reset; older "spselected-" entries remain, but loadState reads no more
        // names than the count allows.
        orgWizardModel.setValue("spselectedcount", "0");
    }
 
    public void dumpRecordValues() {
        logger.entering(CLASS_NAME, "dumpRecordValues()");
        
         Map m = null;
         int totalRows = getNumRows();
         logger.info("Total Number of records: "+totalRows);
             
         // Logs the selection state and every key-value pair of each row at info level, then
         // rewinds the cursor.
         for(int rowCount = 0; rowCount < totalRows; rowCount++) {
			setRowIndex(rowCount);
            if (isRowSelected(rowCount)) {
               logger.info("Row # "+rowCount+" is Selected");             
            }
            
            m = getValueMap(rowCount);
			if( m != null ) {     
                if (m.isEmpty()) {	
                    logger.info("Map is empty for row: "+rowCount);	
                } else {					
                    Set keys = m.keySet();
                    String s[] = NewOrganizationUtils.getStringArray(keys.toArray());
                    if ((s != null) && (s.length > 0) ) {						
                        logger.info("Key-Value Pairs for record: "+rowCount);	
                        for (int l = 0; l < s.length; l++) {
                            logger.info("Key: "+s[l]+" Value: "+(String)getValue(s[l]));
						}
                    }			
				}
            } else {
                logger.info("No Value map present for the row: "+rowCount);	
            }
        }
          try {
            beforeFirst();
           } catch(ModelControlException me) {
              logger.severe("ModelControlException in dumpRecordValues()");
           }
         logger.exiting(CLASS_NAME, "dumpRecordValues()");   
    }

    private void setSelectedState(String spName) {
        // Scans every row and selects each one whose name equals spName, so rows with duplicate
        // names are all selected; the cursor is rewound afterwards.
        int totalRows = getNumRows();
        Map m = null;
        for(int rowCount = 0; rowCount < totalRows; rowCount++) {
            setRowIndex(rowCount);
            String name = (String)getValue(FIELD_SP_NAME);
            if (name.equals(spName)){
                setRowSelected(true);
            }
        }
        try {
            beforeFirst();
        } catch(ModelControlException me) {
            logger.severe("ModelControlException in setSelectedState()");
        }


    }

}
