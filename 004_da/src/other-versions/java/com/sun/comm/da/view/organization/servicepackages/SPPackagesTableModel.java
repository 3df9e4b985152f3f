/*
 * Holds a table of chosen service packages with their quantities, filled by loadState from name
 * and quantity arrays. For each name loadState searches the service package model, and each name
 * found as exactly one package becomes a row with name, mail quota, IMAP access and the given
 * quantity under Text6 to Text9, headed by Col6 to Col9. Paging helpers compute first and last row
 * numbers from the current page and the 50-row maximum, clamped to the available rows. The first
 * getPage call triggers initModelRows once, guarded by a flag.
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
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

public class SPPackagesTableModel extends CCActionTableModel {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    public static final String CLASS_NAME = "SPPackagesTableModel";

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    private CCI18N _i18nModel = null;

    /**
     * Constants for Column Headings
     */
    public static final String headings[] = {
        "neworganization.wizard.servicePackages.SPNameColumnText",
        "neworganization.wizard.servicePackages.MailQuotaColumnText",
        "neworganization.wizard.servicePackages.IMAPAccesColumnText",
        "neworganization.wizard.servicePackages.QuanityColumnText"
    };

    public static final String COLUMN_NAME = "Col";
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Cleared by the first getPage call so initModelRows runs only once per instance.
     */
    private boolean initModelRows = true;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public SPPackagesTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
        // The i18n model is fetched before initModel and is later used in loadState to format
        // display values.
        _i18nModel = DAGUIUtils.geti18nModel();
        initModel();
    }

    public SPPackagesTableModel() {
        this("/jsp/organizations/SPPackagesActionTable.xml");
    }

    //--------------------------------------------------------------------------
    // Configuration
    //--------------------------------------------------------------------------

    protected void initModel() {
        // This maximum is the page size used by getFirstRow and getLastRow.
        setMaxRows(50);
        initActionButtons();
        initColumnHeaders();
        initPreferences();
    }

    // Configure 'Action Buttons'
    protected void initActionButtons() {
    }

    // Configures column headings
    protected void initColumnHeaders() {
        // Headings start at Col6 to match the Text6 to Text9 children written in loadState, so
        // headings[0] goes to Col6.
        for (int i = 0, k = 6 ; i < headings.length; i++, k++) {
            setActionValue((COLUMN_NAME + k), headings[i]);
        }
    }

    // configuring CC Preferences
    protected void initPreferences() {
    }

    // Initializes Number of Rows
    private void initNumRows() {
        logger.entering(CLASS_NAME, "initNumRows()");

        // The row count is last minus first; on page 1 with 50 maximum rows and enough data that
        // is 50 - 1 = 49.
        setNumRows(getLastRow() - getFirstRow());
    }

    // Gets the First Row Index
    public int getFirstRow() {
        logger.entering(CLASS_NAME, "getFirstRow()");

        // Make sure there is one
        int page = (super.getPage() > 0) ? super.getPage() : 1;
        // Calculate first row based on the current page being viewed
        int row = ((page - 1) * getMaxRows()) + 1;

        return getValidIndex(row);
    }

    // Gets the Last Row Index
    public int getLastRow() {
        logger.entering(CLASS_NAME, "getLastRow()");

        // Make sure there is one
        int page = (super.getPage() > 0) ? super.getPage() : 1;
        // Calculate last row based on the first row of the current page
        int row = getFirstRow() + getMaxRows() - 1;

        return getValidIndex(row);
    }

    public int getFirstRowIndex() {
        return 0;
    }

    public int getLastRowIndex() {
        logger.entering(CLASS_NAME, "getLastRowIndex()");

        // Returns the row count itself, one past the last zero-based index.
        return getNumRows();
    }

    public int getPage() {
        logger.entering(CLASS_NAME, "getPage()");

        // Rows are set up lazily on the first page request rather than in the constructor.
        if (initModelRows) {
            initModelRows = false;
            initModelRows();
        }
        return super.getPage();
    }

    /**
     * @param theSpNameCountArray
     *            An Array of size 2. First index will contain the service
     *            package names and second index will contain the quantity of
     *            that service package.
     */
    public void loadState(String[][] theSpNameCountArray) {
        ServicePackageModel aSpModel = null;
        ServicePackageContext aSpCtx = null;
        DASpSearch aSpSearch = null;
        DAServicePackage[] aServicePackages = null;
        DAServicePackage aSp = null;
        DAGDisplayValues aDisplayValues = null;

        int aSpCount = 0;
        int aIdx = 0;
        int aIdxx = 0;

        String aValue = null;
        String aSpName = null;
        String aSpQuantity = null;

        // When the array is null or has no names, nothing happens and existing rows stay; the
        // second inner array needs at least as many entries as the first.
        if (theSpNameCountArray == null || theSpNameCountArray.length == 0 ||
            theSpNameCountArray[0].length == 0) {
            return;
        }

        // Avoid duplication of model entries
        clearModelData();

        // Instantiate model and operation context for retrieving service
        // package information
        aSpModel = new ServicePackageModel();
        aSpCtx = new ServicePackageContext();
        // One context and one search object serve every name; only the search name changes between
        // retrievals.
        aSpCtx.setOperationName("search_service_packages");

        aSpSearch = new DASpSearch();
        aSpCtx.setSpSearch(aSpSearch);

        aSpCount = theSpNameCountArray[0].length;

        for (aIdx = 0; aIdx < aSpCount; aIdx++) {
            aSpName = theSpNameCountArray[0][aIdx];
            aSpQuantity = theSpNameCountArray[1][aIdx];
            aSpSearch.setName(aSpName);

            // Retrieve service package with given parameters
            try {
                aSpModel.retrieve(aSpCtx);
                aServicePackages = aSpModel.getServicePackagesList();
            } catch (Exception theException) {
                logger.finer(
                    "SPPackagesTableModel -> Couldn't retrieve service " +
                        "package : " + aSpName + " : " +
                        theException.getMessage());
                aServicePackages = null;
            }

            // A package that is not retrieved as exactly one match is logged and skipped.
            if (aServicePackages == null || aServicePackages.length != 1) {
                logger.finer(
                    "WizardImpl:orgPackages -> Couldn't retrieve service " +
                        "package : " + aSpName);
                continue;
            }

            // Add row
            if (aIdxx > 0) {
                appendRow();
            }
            aIdxx++;
            // Display values
            aDisplayValues = DAGUIUtils.getSpDisplayValues(aServicePackages[0],
                _i18nModel);

            setValue("Text6", aDisplayValues.getName());
            setValue("Text7", aDisplayValues.getMailQuotaString());
            setValue("Text8", aDisplayValues.getImapAccess());
            // The quantity is shown as given, without parsing.
            setValue("Text9", aSpQuantity);
        }
    }

    /**
     * initModelRows() Description: Initializes rows for this object
     */
    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
    }

    /**
     * When getAvailableRows returns less than 0 the value is returned unchanged; otherwise it is
     * clamped to 0 through the available count, so 150 with 120 available gives 120.
     */
    private int getValidIndex(int value) {
        logger.entering(CLASS_NAME, "getValidIndex()");
        int result = value;

        // Validate only if it is possible
        if (getAvailableRows() > -1) {
            value = Math.min(Math.max(value, 0), getAvailableRows());
        }

        return value;
    }

    // Create dummy data for the model to display
    private void initDummyData() {
        logger.entering(CLASS_NAME, "initDummyData()");

        // Avoid duplication of entries
        clearModelData();
        for (int i = 0; i < 5; i++) {
            logger.finest("Adding Row # " + i);

            if (i > 0) {
                // the first row already exists
                appendRow();
            }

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
            default:
                break;
            }
        }
    }
}
