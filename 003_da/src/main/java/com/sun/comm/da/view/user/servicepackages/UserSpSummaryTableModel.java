package com.sun.comm.da.view.user.servicepackages;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

/** 
 * Represents the summary text of the selected service packages.
 *
 */
public class UserSpSummaryTableModel extends CCActionTableModel {
    public static final String CLASS_NAME = "UserSpSummaryTableModel";
    
    public static final String[] headings = {
        "neworganization.wizard.servicePackages.SPNameColumnText",          //"SP Name",
        "neworganization.wizard.servicePackages.MailQuotaColumnText",      //"Mail Quota",
        "neworganization.wizard.servicePackages.IMAPAccesColumnText",      //"IMAP Access",
        "neworganization.wizard.servicePackages.QuanityColumnText"         //"Quantity"
    };
    
    // Column names to be used
    public static final String COLUMN_NAME = "Col";
    private static Logger logger = DALogger.getLogger ("da.organizations");

    private boolean initModelRows = true;
    
    /**
     * Creates a new instance of UserSpSummaryTableModel using a specific XML Model.
     */
    public UserSpSummaryTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
        initModel();
    }
    
    /**
     * Creates a new instance of UserSpSummaryTableModel using the default Model.
     */
    public UserSpSummaryTableModel() {
        this("/jsp/users/UserPackagesActionTable.xml");
    }
    
    /**
     * Initialize table model.
     */
    protected void initModel() {
        setMaxRows(50);
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }
    
    /**
     * Initialize action buttons.
     */
    protected void initActionButtons() {
    }
    
    
    /**
     * Initialize column headers.
     */
    protected void initColumnHeaders() {
        int i = 0;
        // The headings are written to columns Col6 through Col9, which match the Text6 to Text9
        // values set in loadState.
        for (int k = 6; i < headings.length; k++) {
            setActionValue(COLUMN_NAME + k, headings[i]);
            i++;
        }
    }
    
    /**
     * Initialize model preferences.
     */
    protected void initPreferences() {
    }
    
    private void initNumRows() {
        logger.entering("UserSpSummaryTableModel", "initNumRows()");
        // The row count is taken from the clamped first and last row for the current page.
        setNumRows(getLastRow() - getFirstRow());
    }
    
    
    public int getFirstRow() {
        logger.entering("UserSpSummaryTableModel", "getFirstRow()");
        // set the current page and number of rows
        int page = super.getPage() > 0 ? super.getPage() : 1;
        // Rows are 1-based per page. With 50 rows per page, page 2 starts at row 51.
        int row = (page - 1) * getMaxRows() + 1;
        
        // return the valid index
        return getValidIndex(row);
    }
    
    public int getLastRow() {
        logger.entering("UserSpSummaryTableModel", "getLastRow()");
        // set the current page and number of rows
        int page = super.getPage() > 0 ? super.getPage() : 1;
        // This is the last row of the current page. For page 2 with 50 rows per page it is 100,
        // before clamping.
        int row = getFirstRow() + getMaxRows() - 1;
        
        // return the valid index
        return getValidIndex(row);
    }
    
    public int getFirstRowIndex() {
        return 0;
    }
    
    public int getLastRowIndex() {
        logger.entering("UserSpSummaryTableModel", "getLastRowIndex()");
        // Determine number of rows in the model.
        return getNumRows();
    }
    
    public int getPage() {
        logger.entering("UserSpSummaryTableModel", "getPage()");
        // Row initialisation runs once, on the first call to getPage().
        if (initModelRows) {
            initModelRows = false;
            initModelRows();
        }
        return super.getPage();
    }
    
    public void loadState(String[][] theSpNameCountArray) {
        ServicePackageModel aSpModel = null;
        ServicePackageContext aSpCtx = null;
        DASpSearch aSpSearch = null;
        DAServicePackage[] aServicePackages = null;
        DAServicePackage aSp = null;
        DAGDisplayValues aDisplayValues = null;
        
        int    aSpCount = 0;
        int    aIdx     = 0;
        int    aIdxx     = 0;
        String aValue   = null;
        String aSpName  = null;
        String aSpQuantity = null;
        // Null or empty input leaves the current model data unchanged. Row 0 holds package names
        // and row 1 the matching quantities, which must be at least as long as row 0.
        if((theSpNameCountArray == null) || (theSpNameCountArray.length == 0) ||
        (theSpNameCountArray[0].length == 0)){
            return;
        
        }
        
        clearModelData();

        aSpModel = new ServicePackageModel();
        aSpCtx = new ServicePackageContext();
        aSpCtx.setOperationName("search_service_packages");

        aSpSearch = new DASpSearch();
        aSpCtx.setSpSearch(aSpSearch);
        
        aSpCount = theSpNameCountArray[0].length ; // 1st element is Sp
        
        // Retrieve each service package by name
        for(aIdx =0; aIdx < aSpCount ; aIdx++){
            aSpName = theSpNameCountArray[0][aIdx];
            aSpQuantity = theSpNameCountArray[1][aIdx];
            // One search object is reused, and only its name changes for each package.
            aSpSearch.setName(aSpName);
            aServicePackages = null;
            try{
                aSpModel.retrieve(aSpCtx);
                aServicePackages = aSpModel.getServicePackagesList();
            }catch(Exception theException){
                logger.finer("UserSpSummaryTableModel -> Couldn't retrieve service package : "+aSpName+
                                    " : "+theException.getMessage());
            }
            // A package that is missing or not unique is logged; a missing one is skipped.
            if((aServicePackages == null) || (aServicePackages.length != 1)){
                logger.finer("WizardImpl:orgPackages -> Couldn't retrieve service package : "+aSpName);
                if((aServicePackages == null) || (aServicePackages.length == 0)) continue;
            }
       
            // The first package found fills the row created by clearModelData, and each later
            // package found appends a row.
            if (aIdxx > 0) appendRow();
            aIdxx++;
        
            aDisplayValues = DAGUIUtils.getSpDisplayValues(aServicePackages[0]);
            setValue("Text6",aDisplayValues.getName());
            setValue("Text7",aDisplayValues.getMailQuotaString());
            setValue("Text8",aDisplayValues.getImapAccess());
            setValue("Text9",aSpQuantity);
        }     
    }
    
    /*
     * Fill model with data: Row count and setValue
     */
    protected void initModelRows() {
        logger.entering("UserSpSummaryTableModel", "initModelRows()");
    }
    
    /*
     * Verifies model indices.
     *
     * @param value representation of the index.
     * @return a valid index.
     */
    private int getValidIndex(int value) {
        logger.entering("UserSpSummaryTableModel", "getValidIndex()");
        int result = value;
        // Clamp between 0 and the number of available rows
        if (getAvailableRows() > -1 ) value =
        Math.min(Math.max(value,0),getAvailableRows());
        return value;
    }
    
    private void initDummyData() {
        logger.entering("UserSpSummaryTableModel", "initDummyData()");
        clearModelData();
        
        // Five fixed rows are written to the columns Text1 to Text3.
        for(int i=0;i<5;i++) {
            logger.finest("Adding Row # "+i);
            if(i > 0) appendRow();
            
            switch(i) {
                case 0:
                    setValue("Text1","Gold 1.0");
                    setValue("Text2","100Mb");
                    setValue("Text3","Enabled");
                    break;
                case 1:
                    setValue("Text1","Gold 2.0");
                    setValue("Text2","500mb");
                    setValue("Text3","Enabled");
                    break;
                case 2:
                    setValue("Text1","Gold 3.0");
                    setValue("Text2","1Gb");
                    setValue("Text3","Enabled");
                    break;
                case 3:
                    setValue("Text1","Silver 1.0");
                    setValue("Text2","50mb");
                    setValue("Text3","Enabled");
                    break;
                case 4:
                    setValue("Text1","Silver 2.0");
                    setValue("Text2","10mb");
                    setValue("Text3","Enabled");
                    break;
            }
        }
    }
}
