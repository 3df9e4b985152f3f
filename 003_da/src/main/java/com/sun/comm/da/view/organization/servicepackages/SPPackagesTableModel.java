/*
 * Builds the action-table model that lists chosen service packages with their name, mail quota,
 * IMAP access and quantity. Construction binds the model to the servlet context of the current
 * request and to a table XML layout, then sets a 50-row page size and maps the four heading keys
 * to columns Col6 to Col9. loadState takes a two-row array of names and quantities, looks each
 * name up through ServicePackageModel, and fills Text6 to Text9 with one table row per package
 * found. The paging overrides turn the page number into first and last row numbers clamped to the
 * available rows, and the first getPage call runs initModelRows once through a flag.
 */
package com.sun.comm.da.view.organization.servicepackages;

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
 * Holds one page of service package rows; the order of the headings array decides which column
 * from Col6 onward shows which label.
 */
public class SPPackagesTableModel
    extends CCActionTableModel
{
    // class name
    public static final String CLASS_NAME = "SPPackagesTableModel";
    //Heading values
    public static final String headings[] =
    {
        "neworganization.wizard.servicePackages.SPNameColumnText",
        "neworganization.wizard.servicePackages.MailQuotaColumnText",
        "neworganization.wizard.servicePackages.IMAPAccesColumnText",
        "neworganization.wizard.servicePackages.QuanityColumnText",
    };
    //
    // Constructors -----------------------------------------------------------
    //
    
    public SPPackagesTableModel(
        String xmlFilePath)
    {
        // The servlet context is read from RequestManager's current request context before the XML
        // layout path is handed to the superclass.
        super(
            RequestManager.getRequestContext().getServletContext(),
            xmlFilePath);
        
        // initModel runs after the superclass constructor has finished, so it works on the model
        // that the XML path set up.
        initModel();
    }
    
    //
    // Constructors -----------------------------------------------------------
    //
    
    public SPPackagesTableModel()
    {
        // The no-argument form uses the fixed layout path of the packages action table.
        this("/jsp/organizations/SPPackagesActionTable.xml");
    }
    
    //
    // Protected API ----------------------------------------------------------
    //
    
    protected void initModel()
    {
        // Limit a page to 50 rows.
        setMaxRows(50);
        
        // The three init steps are overridable hooks; in this class only the header step does any
        // work, and the button and preference hooks are empty.
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }
    
    protected void initActionButtons()
    {
        
    }
    
    
    protected void initColumnHeaders()
    {
        // Header columns start at Col6.
        for (int i=0, k=6; i<headings.length; i++, k++)
        {
            // With four headings, k runs from 6 to 9, so the keys go to Col6, Col7, Col8 and Col9,
            // which matches the Text6 to Text9 values that loadState writes.
            setActionValue(COLUMN_NAME + k, headings[i]);
        }
    }
    
    
    protected void initPreferences()
    {
    }
    
    
    //
    // Private API ------------------------------------------------------------
    //
    
    private void initNumRows()
    {
        logger.entering(CLASS_NAME, "initNumRows()");
        
        setNumRows(getLastRow() - getFirstRow());
    }
    
    
    // CCActionTable API ------------------------------------------------------
    
    public int getFirstRow()
    {
        logger.entering(CLASS_NAME, "getFirstRow()");
        
        // A page number of zero or below is treated as page 1.
        int page = (super.getPage() > 0) ? super.getPage() : 1;
        // Rows are numbered from 1, so page 3 with 50 rows per page gives (3 - 1) * 50 + 1 = 101.
        int row = (page - 1) * this.getMaxRows() + 1;
        return
            getValidIndex(row);
    }
    
    public int getLastRow()
    {
        logger.entering(CLASS_NAME, "getLastRow()");
        
        int page = (super.getPage() > 0) ? super.getPage() : 1;
        // The last row is the first row plus one page minus one, so page 3 gives 101 + 50 - 1 =
        // 150 before clamping to the available rows.
        int row = getFirstRow() + this.getMaxRows() - 1;
        return
            getValidIndex(row);
    }
    
    public int getFirstRowIndex()
    {
        // Row indexes are zero-based and start at 0 whatever page is current.
        return
            0;
    }
    
    public int getLastRowIndex()
    {
        logger.entering(CLASS_NAME, "getLastRowIndex()");
        //
        // Return actual size of the getNumRows.
        //
        return
            getNumRows();
    }
    
    public int getPage()
    {
        logger.entering(CLASS_NAME, "getPage()");
        
        // The flag makes the first getPage call run initModelRows once. It is cleared before that
        // call, so a getPage made from inside initModelRows does not run it again.
        if (initModelRows)
        {
            initModelRows = false;
            initModelRows();
        }
        return
            super.getPage();
    }
    
    
    private int getValidIndex(int value)
    {
        logger.entering(CLASS_NAME, "getValidIndex()");
        
        int result = value;
        
        // A negative available-row count lets the value pass through unclamped. Otherwise the
        // value is held between 0 and that count, so 150 with 120 available rows becomes 120.
        if (getAvailableRows() > -1)
        {
            value = Math.min(Math.max(value, 0), getAvailableRows());
        }
        
        return
            value;
    }
    
    
    //
    // Private methods
    //
    
    
    private void initDummyData()
    {
        logger.entering(CLASS_NAME, "initDummyData()");
        
        
        this.clearModelData();
        
        for (int i = 0; i < 5; i++)
        {
            logger.finest("Adding Row # " + i);
            
            if (i > 0)
            {
                appendRow();
            }
            switch (i)
            {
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
    
    
    //
    // Populate model Data
    //
    public void loadState(String[][] theSpNameCountArray)
    {
        ServicePackageModel      aSpModel         = null;
        ServicePackageContext    aSpCtx           = null;
        DASpSearch               aSpSearch        = null;
        DAServicePackage[]       aServicePackages = null;
        DAServicePackage         aSp              = null;
        DAGDisplayValues         aDisplayValues   = null;
        
        int     aSpCount      = 0;
        int     aIdx          = 0;
        int     aIdxx         = 0;
        
        String  aValue        = null;
        String  aSpName       = null;
        String  aSpQuantity   = null;
        
        // The method returns before clearModelData when there are no names, so the table keeps its
        // existing rows in that case.
        if ((theSpNameCountArray == null) ||
            (theSpNameCountArray.length == 0) ||
            (theSpNameCountArray[0].length == 0))
        {
            return;
        }
        
        // Else, there are service packages.
        clearModelData();
        aSpModel = new ServicePackageModel();
        aSpCtx   = new ServicePackageContext();
        aSpCtx.setOperationName("search_service_packages");
        // A single search object is created and its name is reset for each lookup in the loop.
        aSpSearch = new DASpSearch();
        aSpCtx.setSpSearch(aSpSearch);
        
        // Row 0 of the array holds package names and row 1 the matching quantities, so row 1 must
        // be at least as long as row 0.
        aSpCount = theSpNameCountArray[0].length;
        for (aIdx = 0; aIdx < aSpCount; aIdx++)
        {
            aSpName      = theSpNameCountArray[0][aIdx];
            aSpQuantity  = theSpNameCountArray[1][aIdx];
            
            // Set the search parameters
            aSpSearch.setName(aSpName);
            
            // Now, try to retrieve it from the model.
            try
            {
                // A failed lookup is caught so one bad name does not stop the loop. When that
                // happens, aServicePackages is cleared so no earlier result is shown for this name.
                aSpModel.retrieve(aSpCtx);
                aServicePackages = aSpModel.getServicePackagesList();
            }
            catch (Exception theException)
            {
                // Leave error reps to the Model.
                logger.finer("SPPackagesTableModel -> Couldn't retrieve service package : " + aSpName + " : "+theException.getMessage());
                aServicePackages = null;
            }
            
            // Exactly one match is expected. When there is more than one, the mismatch is logged
            // and the loop goes on to show the first match.
            if ((aServicePackages == null)
            || (aServicePackages.length != 1))
            {
                // A failed lookup is logged. When there is no package at all, this name is skipped.
                logger.finer("WizardImpl:orgPackages -> Couldn't retrieve service package : "
                + aSpName);
                if ((aServicePackages == null) || (aServicePackages.length == 0))
                {
                    continue;
                }
            }
            
            // The post-increment tests the count of packages found before this one, so appendRow
            // is called only from the second found package onward.
            if (aIdxx++ > 0)
            {
                 // The first package found fills the existing row, so the table ends up with one
                 // row per name found.
                 appendRow();
            }
            
            // The display strings for name, quota and IMAP access come from the first element of
            // the lookup result.
            aDisplayValues =
            DAGUIUtils.getSpDisplayValues(aServicePackages[0]);
            
            // Set all the column data.
            setValue("Text6", aDisplayValues.getName());
            setValue("Text7", aDisplayValues.getMailQuotaString());
            setValue("Text8", aDisplayValues.getImapAccess());
            // The quantity is written exactly as it appears in the input array, with no lookup or
            // parsing.
            setValue("Text9", aSpQuantity);
        }
        
        return;
    } // end of method loadState()
    
    /**
     * Called by the overridden method getPage(), initially.
     * Implemented to initialize Model Rows.
     */
    protected void initModelRows()
    {
        // This method only logs its entry. Subclasses can override it to fill rows when getPage is
        // called for the first time.
        logger.entering(CLASS_NAME, "initModelRows()");
    }
    
    //
    // Class level constants
    //
    
    private static Logger logger =
        DALogger.getLogger("da.organizations");
    
    // Constants
    public static final String COLUMN_NAME = "Col";
    
    // Data members
    private boolean initModelRows = true;
}
