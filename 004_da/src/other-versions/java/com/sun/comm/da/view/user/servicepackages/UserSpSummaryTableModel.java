package com.sun.comm.da.view.user.servicepackages;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

/**
 *
 * this is the data layer model for the service package summary table 
 */
public class UserSpSummaryTableModel extends CCActionTableModel  {

    public static final String CLASS_NAME = "UserSpSummaryTableModel";
    private CCI18N _i18nModel = null;    

   /**
    * The order matches the value names set in loadState. Heading i goes to column "Col" + (i + 6),
    * so these four headings cover Col6 to Col9.
    */
   public static final String[] headings = {
       "neworganization.wizard.servicePackages.SPNameColumnText",
       "neworganization.wizard.servicePackages.MailQuotaColumnText",
       "neworganization.wizard.servicePackages.IMAPAccesColumnText",
       "neworganization.wizard.servicePackages.QuanityColumnText"
   };

    public static final String COLUMN_NAME = "Col";    

    private static Logger logger = 
        DALogger.getLogger("da.organizations");

    private boolean initModelRows = true;


    /**
     * Create a new <code>UserSpSummaryTableModel</code> object.
     */
  public UserSpSummaryTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
        _i18nModel = DAGUIUtils.geti18nModel();
        initModel();
    }

  public UserSpSummaryTableModel() {
        this("/jsp/users/UserPackagesActionTable.xml");
    }                



    protected void initModel() {
        setMaxRows(50);
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }


    protected void initActionButtons() {

    }

    protected void initColumnHeaders() {
        // k starts at 6 so the headers line up with the Text6 to Text9 values filled in loadState.
        for (int i = 0, k=6; i < headings.length; i++,k++) {
            setActionValue(COLUMN_NAME + k, headings[i]);
        }
    }


    protected void initPreferences() {
    }


   /**
    * initialize the number of valid rows for this model, and the start/end row
    */
    private void initNumRows() {
        logger.entering(CLASS_NAME, "initNumRows()");
        // With the page size of 50 set in initModel, page 1 gives first row 1 and last row 50, so
        // 49 rows. Both ends are clamped to the available rows when that count is known.
        setNumRows(getLastRow() - getFirstRow());
    }

    /**
     * Return the start row index for this page.
     */
    public int getFirstRow() {
        logger.entering(CLASS_NAME, "getFirstRow()");
        //To retrieve the actual requested start row or page
        int page = super.getPage() > 0 ? super.getPage() : 1 ;
        // Rows are counted from 1 here. Page 2 with 50 rows per page starts at row 51.
        int row  = (page - 1) * getMaxRows() + 1;
        return  getValidIndex(row);
    }

        /**
        * Return the last row index for this page.
        */
        
    public int getLastRow() {
        logger.entering(CLASS_NAME, "getLastRow()");
        int page = super.getPage() > 0 ? super.getPage() : 1 ;
        int row = getFirstRow() + getMaxRows() - 1;
        return  getValidIndex(row);
    }

    /**
     * Return the first row index of the model.
     *
     * @return the first row index of the model.
     */
    public int getFirstRowIndex() {
       return 0;

    }

    /**
     * Return the last row index of the model.
     *
     * @return the last row index of the model.
     */
    public int getLastRowIndex() {
        logger.entering(CLASS_NAME, "getLastRowIndex()");
        return getNumRows();
    }

    /**
     * The first call to getPage triggers initModelRows once. The flag is cleared before the call
     * so a re-entrant getPage does not run it again.
     */
    public int getPage() {
        logger.entering(CLASS_NAME, "getPage()");
        if (initModelRows) {
            initModelRows = false;
            initModelRows();
        }
        return super.getPage();
    }


    /*
     * Loads state.
     * Sets the data layer model rows based on theSpNameCountArray
     */
  public void loadState(
      String[][] theSpNameCountArray) {
      
      // if array is empty, return
      if (theSpNameCountArray == null || 
          theSpNameCountArray.length == 0 || 
          theSpNameCountArray[0].length == 0) {
          return;
      }
      
      this.clearModelData();
      
      ServicePackageModel aSpModel = new ServicePackageModel();
      ServicePackageContext aSpCtx = new ServicePackageContext();
      aSpCtx.setOperationName("search_service_packages");
      DASpSearch aSpSearch = new DASpSearch();
      // A single search object is reused for every name, and only its name is changed on each
      // pass.
      aSpCtx.setSpSearch(aSpSearch);
      DAServicePackage[] aServicePackages = null;
      DAServicePackage aSp = null;
      DAGDisplayValues aDisplayValues = null;
      
      int aSpCount = theSpNameCountArray[0].length;
      int aIdx = 0, aIdxx = 0;
      boolean aRowFilled = false;
      String aValue = null, aSpName = null, aSpQuantity = null;
          
      // step through packages selected until end
      for (aIdx = 0; aIdx < aSpCount; aIdx++) {
          
          // get the sp name and quantity 
          aSpName = theSpNameCountArray[0][aIdx];
          aSpQuantity = theSpNameCountArray[1][aIdx];            
          
          // get service package from directory server
          aSpSearch.setName(aSpName);
          try {
              // get the service packages as JDAPI DAServicePackage objects
              aSpModel.retrieve(aSpCtx);
              aServicePackages = aSpModel.getServicePackagesList();
          }
          catch (Exception theException) {
              aServicePackages = null;
              logger.finer("UserSpSummaryTableModel -> Couldn't retrieve "+
                      "service package : " + aSpName + " : " + theException.getMessage());
          }
          // interrogate first
          if(aServicePackages == null  || aServicePackages.length != 1) {
              logger.finer("WizardImpl:orgPackages -> Couldn't retrieve "+
                      "service package : " + aSpName);
          }
          
          else {            
		    // The first row already exists after clearing. If the first name fails, the first
		    // package that succeeds fills row 0. Later failures leave no gap.
		    if (aRowFilled)
		    	appendRow();
		    aRowFilled = true;

		    // fill the row from the retrieved package
		    aDisplayValues = DAGUIUtils.getSpDisplayValues(
		            aServicePackages[0], _i18nModel);

		    setValue("Text6", aDisplayValues.getName());
		    setValue("Text7", aDisplayValues.getMailQuotaString());
		    setValue("Text8", aDisplayValues.getImapAccess());
		    setValue("Text9", aSpQuantity);
          }
      }
      
  }

    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
    }

    /**
     * Return a valid model row index for the input value.
     */

    private int getValidIndex(int value) {
        logger.entering(CLASS_NAME, "getValidIndex()");
        int result = value;
        // A negative available count means the total is unknown, so the value is returned
        // unclamped. Otherwise it is limited to the range 0 to getAvailableRows().
        if (getAvailableRows() > -1) {
            value = Math.min(Math.max(value, 0), getAvailableRows());
        }
        return value;
    } 

   /**
    * initialize some data.
    */
    private void initDummyData(){
        logger.entering(CLASS_NAME, "initDummyData()");
        clearModelData();
        for (int i=0; i<5; i++) {
            logger.finest("Adding Row # " + i );
            if (i > 0) {
                appendRow();
            }
            switch(i){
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
