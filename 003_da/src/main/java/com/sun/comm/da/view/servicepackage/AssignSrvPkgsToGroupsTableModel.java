/*
 * Table model for the table that assigns service packages to groups, which keeps the packages
 * shown as an array. initModel sets the rows per page from a properties value, then sets the
 * action button labels, the column headers, the preferences pagelet and the product name image.
 * initModelRows clears the model and writes one row per package, in array order, with the name, a
 * comma-joined list of service types and the maximum message size. getPage runs initModelRows
 * first when the rows are not yet built, so the page is read from filled data. getSelectedPackages
 * maps the selected row indexes straight back into the array, which depends on the rows matching
 * the array order.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToGroupsModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCI18N;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the Table Model for the Assign Service Packages to Groups table.
 */
public class AssignSrvPkgsToGroupsTableModel extends SecuredActionTableModel {
    // --- CLASS ATTRIBUTES ---
    // Logger
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;
    static {
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }
    private RequestContext _reqCtx = null;
    private CCI18N _i18nModel = null;
    /**
     * Row i of the table holds element i of this array; getSelectedPackages relies on that match.
     */
    private DAServicePackage[] _servicePackages;
    /**
     * This becomes true at the start of initModelRows, so getPage builds the rows only once unless
     * it is reset through setModelRowsInitialized(false).
     */
    private boolean _isModelRowsInitialized = false;
    // Last Request Detials
    private int  _numDataRowsInLastRequest = 0;
    // ---- ACTION BUTTON VALUE KEYS (must have a resourceBundle tag ----
    // View/Compare Button
    public static final String VIEW_COMPARE_BUTTON = "ViewCompareButton";
    /**
     * The label values are resource bundle keys, set against the button child names by
     * initActionButtons.
     */
    public static final String VIEW_COMPARE_BUTTON_LABEL = "AssignSrvPkgsToGroups.ViewCompare.label";
    // Assign Service Button
    public static final String ASSIGN_BUTTON = "AssignButton";
    public static final String ASSIGN_BUTTON_LABEL =
            "AssignSrvPkgsToGroups.AssignServicePackages.label";

    // Column Titles
    public static final String[] columnLabels = {
            "AssignSrvPkgsToGroups.Name",                   // title1
            "AssignSrvPkgsToGroups.ServiceAvailable",       // title2
            "AssignSrvPkgsToGroups.MaximumMessageSize",     // title3
            "AssignSrvPkgsToGroups.UsedCounter"             // title4
    };

    public static final String[] IMAP_Access_Protocols_Values =
    { "imap", "imaps" };
    
    // Contructor with xml model
    public AssignSrvPkgsToGroupsTableModel(String xmlFilePath) {
        // This must run inside a request, because the servlet context is taken from the current
        // request context.
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
    }

    public AssignSrvPkgsToGroupsTableModel() {
        // This uses the default table layout in TABLE_XML.
        this(TABLE_XML);
    }

    // init model
    public void initModel(Properties props) {
        // The steps run in a fixed order, and the page size is settled before the rest of the
        // setup.
        _log.entering(CLASS_NAME, "initModel()");
        initModelProperties(props);
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        _log.exiting(CLASS_NAME, "initModel()");
    }

    public void initModelProperties(Properties props) {
        _log.entering(CLASS_NAME, "initModelProperties()");
        if (null != props) {
            // A value such as "10" sets 10 rows and a non-numeric one throws
            // NumberFormatException; when the key is missing or empty, a positive existing maximum
            // is kept, and otherwise DEFAULT_MAX_ROWS_PER_PAGE (6) is used.
            String pageMaxRows=(String)props.get("maxRows");
            if (null != pageMaxRows && pageMaxRows.length() > 0)
                setMaxRows(Integer.parseInt(pageMaxRows));
            else if (getMaxRows() <= 0)
                setMaxRows(DEFAULT_MAX_ROWS_PER_PAGE);
        } else if (getMaxRows() <= 0)
            setMaxRows(DEFAULT_MAX_ROWS_PER_PAGE);

        int pageMaxRows = getMaxRows();
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME + ": SP: Max rows set to: "+pageMaxRows);
        // The row count is set to the same value as the page maximum.
        setNumRows(pageMaxRows);
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME + ": SP: Number of rows set to: "+getNumRows());
        _log.exiting(CLASS_NAME, "initModelProperties()");
    }

    protected void initActionButtons() {
        _log.entering(CLASS_NAME, "initActionButtons()");
        this.setActionValue(VIEW_COMPARE_BUTTON,VIEW_COMPARE_BUTTON_LABEL);
        this.setActionValue(ASSIGN_BUTTON,ASSIGN_BUTTON_LABEL);
        _log.exiting(CLASS_NAME, "initActionButtons()");
    }

    // initHeaders()
    protected void initHeaders() {
        _log.entering(CLASS_NAME, "initHeaders()");
        // Headers are set as Col1..Col4 from columnLabels in order; for example i=0 sets "Col1" to
        // the name label.
        for(int i=0; i< columnLabels.length ;i++)
            setActionValue("Col"+(i+1), columnLabels[i]);
        _log.exiting(CLASS_NAME, "initHeaders()");
    }

    protected void initPagelets() {
        _log.entering(CLASS_NAME, "initPagelets()");
        // This names the child that holds the table's preferences pagelet.
        setPreferencesChild("PreferencesView");
        _log.exiting(CLASS_NAME, "initPagelets()");
    }

    protected void initProductName() {
        _log.entering(CLASS_NAME, "initProductName()");
        // The product name image alt text and source are given as resource keys; the height and
        // width are passed as strings.
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        _log.exiting(CLASS_NAME, "initProductName()");
    }

    public int getPage() {
        _log.entering(CLASS_NAME, "getPage()");
        // When the rows are not yet built they are built first; a failure is only logged and the
        // page number is still read from the base class.
        if ((false == isModelRowsInitialized()))
            // Pre-load the table data before reading the page number
            try {
                initModelRows();
            } catch ( ModelControlException e ) {
                if (_isSevereLoggable)
                    _log.severe("getPage(): initModelRows() failed: " + e);
            }
        int pageNumber =  super.getPage();
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME+": Page Number: "+pageNumber);
        _log.exiting(CLASS_NAME, "getPage()");
        return(pageNumber);
    }

    public int getNumDataRowsInLastRequest() {
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME+": getNumDataRowsInLastRequest: "+_numDataRowsInLastRequest);
        return(_numDataRowsInLastRequest);
    }

    public void setNumDataRowsInLastRequest(String dataRows) {
        try   {
            // Null or non-numeric input leaves 0; for example "12" gives 12 and "abc" gives 0.
            _numDataRowsInLastRequest = Integer.parseInt(dataRows);
        } catch (Exception e) { _numDataRowsInLastRequest = 0; }
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME+": setNumDataRowsInLastRequest(\""+dataRows+"\"): "
                    +_numDataRowsInLastRequest);
    }

    public void setNumDataRowsInLastRequest(int dataRows) {
        _numDataRowsInLastRequest = dataRows;
        if (_isFinestLoggable)
            _log.finest(CLASS_NAME+": setNumDataRowsInLastRequest: "+_numDataRowsInLastRequest);
    }

    public int getNumServicePackages() {
        // A null array counts as zero packages.
        return(null == _servicePackages ? 0 : _servicePackages.length);
    }

    public DAServicePackage[] getServicePackages() {
        return(_servicePackages);
    }

    public void setServicePackages(DAServicePackage[] srvPkgs) {
        _servicePackages = srvPkgs;
    }

    public DAServicePackage[] getSelectedPackages() {
        // Selected row numbers are used directly as array indexes; for example rows {0, 2} return
        // packages 0 and 2, and with no selection the result is null, not an empty array.
        Integer[] selectedRows = getSelectedRows();
        int nRows = null == selectedRows ? 0 : selectedRows.length;
        if (nRows > 0) {
            DAServicePackage selectedPackages[] = new DAServicePackage[nRows];
            for (int i=0; i < nRows; i++)
                selectedPackages[i] = _servicePackages[selectedRows[i]];
            return(selectedPackages);
        } else
            return(null);
    }

    public CCI18N getI18nModel() {
        return(_i18nModel);
    }

    public void setI18nModel(CCI18N model) {
        _i18nModel = model;
    }

    public boolean isModelRowsInitialized() {
        return(_isModelRowsInitialized);
    }

    public void setModelRowsInitialized(boolean flag) {
        _isModelRowsInitialized = flag;
    }

    public void initModelRows() throws ModelControlException {
        _log.entering(CLASS_NAME, "initModelRows()");
        // The flag is set before any work, so if a later step throws, getPage will not retry the
        // build on its own.
        setModelRowsInitialized(true);
        // Existing rows are cleared so that a rebuild does not duplicate entries.
        clearModelData();
        // The current sort settings are read and set again before the rows are rebuilt.
        setPrimarySortName(getPrimarySortName());
        setPrimarySortOrder(getPrimarySortOrder());
        setSecondarySortName(getSecondarySortName());
        setSecondarySortOrder(getSecondarySortOrder());
        // Handle possible null value
        if (null == getPrimarySortName())
            setPrimarySortName("Text1");
        // Together with the check above, a missing sort falls back to column Text1 in ascending
        // order.
        if (null == getPrimarySortOrder())
            setPrimarySortOrder("ascending");
        if (_isFinestLoggable) {
            _log.finest("getPrimarySortName(): "+getPrimarySortName());
            _log.finest("getPrimarySortOrder(): "+getPrimarySortOrder());
            _log.finest("getSecondarySortName(): "+getSecondarySortName());
            _log.finest("getSecondarySortOrder(): "+getSecondarySortOrder());
        }
        // A null array leaves an empty table.
        if (null != _servicePackages) {
            for (int rowIndex=0; rowIndex < _servicePackages.length; rowIndex++) {
                if (_isFinestLoggable)
                    _log.finest("SP["+rowIndex+"]: In process...");
                DAServicePackage sp = _servicePackages[rowIndex];
                // Handle Add Row/Write Service Packages Attributes
                appendRow();
                // Values are written into the row just appended by appendRow.
                writeServicePackageTileData(sp);
                // DUMP data (debugging)
                dumpServicePackageTileData(rowIndex,sp);
                if (_isFinestLoggable) _log.finest("SP["+rowIndex+"]: Appended");
            }  // end for
        } // end if
        // The cursor is moved before the first row so that display starts at row 0.
        beforeFirst();
        _log.exiting(CLASS_NAME, "initModelRows()");
    }

    private void writeServicePackageTileData(DAServicePackage sp) {
        int qval = 0;
        String aString = null;
        String imapAccess = null;
        _log.entering(CLASS_NAME, "writeServicePackageTileData()");
        // A null package, or one without a name, gets empty cells in every column.
        if (null != sp && null != sp.getName()) {
            // Set service package attributes
            if ((aString=sp.getName())== null) aString="???";
            // The name fills both the displayed Text1 column and the SPName value.
            setValue("Text1",aString);
            // Service Package Name
            setValue("SPName",aString);
            
            // Max Message Size
            if ((aString=sp.getFirstValue("mgrpmsgmaxsize"))
                    == null) aString = "-2";
            // A missing mgrpmsgmaxsize attribute becomes "-2" before parsing, and the parse call
            // is also given -2; the result is stored as an Integer in Text3.
            qval = AssignSrvPkgsToGroupsModel.parseIntegerAndIgnoreAnyException(aString,
                                -2);
            setValue("Text3",new Integer(qval));
            
            // Types are joined with commas and no spaces: {"a","b","c"} gives "a,b,c", {"a"} gives
            // "a", and an empty or null array gives "".
            String[] types = sp.getServiceTypes();
            if (types != null) {
        	String newStr = new String();
        	
        	if(types.length == 1)
        	    newStr = types[0];
        	else if (types.length > 0) {
        	    // Every type except the last is added with a trailing comma, and the last one is
        	    // added after the loop.
        	    for(int i=0; i<types.length-1; i++)
        	        newStr = newStr+types[i]+",";
        	    newStr = newStr + types[types.length -1];
        	}
            setValue("Text2", newStr);
            } else {
                setValue("Text2", "");
            }
            
            // No Used Count until implemented
            setValue("Text4", "");

        } else {
            // This branch blanks every column, including Text3, which otherwise holds an Integer.
            if (_isFinestLoggable) _log.finest("SP : *** Data Unvailable ***");
            // Set service package attributes
            setValue("Text1","");
            // Service Package Name
            setValue("SPName","");
            // Service Types
            setValue("Text2", "");
            // Max Message Size
            setValue("Text3", "");
            // No Used Count until implemented
            setValue("Text4", "");

        }
        _log.exiting(CLASS_NAME, "writeServicePackageTileData()");
    }

    // Debugging
    private void dumpServicePackageTileData(int rowIndex,DAServicePackage sp) {
        // At FINEST level this logs the values just written into the current row; at other levels
        // it logs only entry and exit.
        _log.entering(CLASS_NAME, "dumpServicePackageTileData()");
        if (_isFinestLoggable) {
            if (null != sp) {
                String spPrefix="SP["+rowIndex+"].";
                _log.finest(spPrefix+"Name: "+getValue("SPName"));
                _log.finest(spPrefix+"DisplayName: "+getValue("Text1"));
                _log.finest(spPrefix+"MailQuota: "+getValue("Text2"));
                _log.finest(spPrefix+"AttachmentSizeLimit: "+getValue("Text3"));
                _log.finest(spPrefix+"IMAPAccess: "+getValue("Text4"));
            } else
                _log.finest("SP["+rowIndex+"]: null");
        }
        _log.exiting(CLASS_NAME, "dumpServicePackageTileData()");
    }

    /**
     * At FINEST level this logs each selected row index, or "None" when there is no selection.
     */
    public void dumpSelectedRowIndexes() {
        if (_isFinestLoggable) {
            Integer[] selectedRows = getSelectedRows();
            int nRows = null == selectedRows ? 0 : selectedRows.length;
            if (nRows > 0)
                for (int k=0; k < nRows; k++)
                   _log.finest("SP Selected Row["+k+"]# "+selectedRows[k].intValue());
           else
               _log.finest("SP Selected Row: None");
       }
    }
    public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE = "AssignSrvPkgsToGroupsTableModelForActionTable";
    public static final String CLASS_NAME="AssignSrvPkgsToGroupsTableModel";
    public static final String TABLE_XML = "/jsp/servicepackages/AssignSrvPkgsToGroupsTable.xml";
    /**
     * This is the page size used when no positive row count has been set.
     */
    public static final int  DEFAULT_MAX_ROWS_PER_PAGE = 6;
}
