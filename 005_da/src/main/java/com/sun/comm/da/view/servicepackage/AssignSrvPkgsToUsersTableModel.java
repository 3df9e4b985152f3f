/*
 * Backs a paged table of service packages, one row per package, showing its name, mail quota in
 * megabytes, attachment size limit and IMAP access state. Callers supply the package array and
 * i18n model, then initModel sets page size, button and header labels, the preferences pagelet and
 * product name. Rows are built lazily: the first getPage runs initModelRows, which clears data,
 * settles the sort, appends a row per package and fills it through writeServicePackageTileData.
 * getSelectedPackages uses selected row indexes directly as indexes into the same array, so the
 * array should stay unchanged between building rows and reading the selection.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearchAccessItem;
import com.sun.web.ui.common.CCI18N;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignSrvPkgsToUsersTableModel extends
		SecuredActionTableModel {    
    /**
     * The logger and these level flags are fixed once in the static block, so a later change to
     * the logger's level does not change which guarded messages are built.
     */
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;         
    private RequestContext _reqCtx = null;
    private CCI18N _i18nModel = null;
    /**
     * Row i is built from element i, and getSelectedPackages indexes back into this same array.
     */
    private DAServicePackage _servicePackages[];
    /**
     * Set true at the start of initModelRows so getPage builds rows only once; setting it false
     * through setModelRowsInitialized makes the next getPage rebuild them.
     */
    private boolean _isModelRowsInitialized = false;
    private int _numDataRowsInLastRequest = 0; 
    
    // Properties
	public static final String CLASS_NAME                           = "AssignSrvPkgsToUsersTableModel";
    //TODO: check if this instance name is needed
	public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE = "AssignSrvPkgsToUsersTableModelForActionTable";
	public static final String TABLE_XML = "/jsp/servicepackages/AssignSrvPkgsToUsersTable.xml";
	public static final int DEFAULT_MAX_ROWS_PER_PAGE = 6;
    
	// Buttons
    public static final String VIEW_COMPARE_BUTTON = "ViewCompareButton";
    public static final String VIEW_COMPARE_BUTTON_LABEL = "AssignSrvPkgsToUsers.ViewCompare.label";
    public static final String ASSIGN_BUTTON = "AssignButton";
    public static final String ASSIGN_BUTTON_LABEL = "AssignSrvPkgsToUsers.AssignServicePackages.label";
	
    // TableHeaders
	public static final String columnLabels[] =  {
		"AssignSrvPkgsToUsers.Name",
		"AssignSrvPkgsToUsers.MailQuota",
		"AssignSrvPkgsToUsers.AttachmentSizeLimit",
		"AssignSrvPkgsToUsers.IMAPAccess"
	};
	
	// Protocols       
	public static final String IMAP_Access_Protocols_Values[] = {
		"imap",
		"imaps"
	}; 
	
    static {       
        // Runs once when the class loads, before any instance can log.
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }

    /** Creates a new instance of AssignSrvPkgsToUsersTableModel */
    public AssignSrvPkgsToUsersTableModel(String xmlFilePath) {
        // The servlet context is taken from the current request context, so the model has to be
        // created while a request is being handled.
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
    }

    public AssignSrvPkgsToUsersTableModel() {
        this(TABLE_XML);
    }

    /**
     * Only configures the table; no rows are built here, they are built on the first getPage call.
     */
    public void initModel(Properties props) {  
    	_log.entering(CLASS_NAME, "initModel()");
        initModelProperties(props);        
        initActionButtons();
        initFilterMenu();
        initHeaders();
        initPagelets();
        initProductName();
        _log.exiting(CLASS_NAME, "initModel()");
    }
    
    /*
     * Initial any properties needed for this model
     */
    public void initModelProperties(Properties props) {    	
    	_log.entering(CLASS_NAME, "initModelProperties()");
        // A non-empty "maxRows" value always wins, e.g. "10" gives 10 rows per page; a non-numeric
        // value makes Integer.parseInt throw out of this method. A missing or empty value keeps a
        // positive existing maximum, otherwise falls back to 6.
        int pageMaxRows = -1;
        if (null != props) {
            String pageMaxRowsStr = (String)props.get("maxRows");
            if (null != pageMaxRowsStr && pageMaxRowsStr.length() > 0) {
                setMaxRows(Integer.parseInt(pageMaxRowsStr));
            } else {
                if (getMaxRows() <= 0) {
                    setMaxRows(DEFAULT_MAX_ROWS_PER_PAGE);
                }
            }
        } else {
            if (getMaxRows() <= 0) {
                setMaxRows(DEFAULT_MAX_ROWS_PER_PAGE);
            }
        }
        pageMaxRows = getMaxRows();
        if (_isFinestLoggable) {
        	_log.finest(CLASS_NAME + ": SP: Max rows set to: " + pageMaxRows);
        }
        // The number of rows is set equal to the page size just settled above.
        setNumRows(pageMaxRows);
        if (_isFinestLoggable) {
        	_log.finest(CLASS_NAME + ": SP: Number of rows set to: " + getNumRows());
        }        
        _log.exiting(CLASS_NAME, "initModelProperties()");
    }    
    
    protected void initActionButtons() {
        _log.entering(CLASS_NAME, "initActionButtons()");  
        setActionValue(VIEW_COMPARE_BUTTON, VIEW_COMPARE_BUTTON_LABEL);
        setActionValue(ASSIGN_BUTTON, ASSIGN_BUTTON_LABEL);
        _log.exiting(CLASS_NAME, "initActionButtons()");
    }

    protected void initFilterMenu() {
    	_log.entering(CLASS_NAME, "initFilterMenu()");
        //TODO: Need to implement
        _log.exiting(CLASS_NAME, "initFilterMenu()");
    }

    protected void initHeaders() {
    	_log.entering(CLASS_NAME, "initHeaders()");
        for (int i=0; i<columnLabels.length; i++) {
            // Column keys are one-based: label index 0 becomes "Col1" with the name label, up to
            // "Col4" with the IMAP access label.
            setActionValue(
                "Col" + (i+1),
                columnLabels[i]
            );
        }
        _log.exiting(CLASS_NAME, "initHeaders()");
    }

    protected void initPagelets() {
    	_log.entering(CLASS_NAME, "initPagelets()");
        setPreferencesChild("PreferencesView");
        _log.exiting(CLASS_NAME, "initPagelets()");
    }
    
    protected void initProductName() {
    	_log.entering(CLASS_NAME, "initProductName()");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        _log.exiting(CLASS_NAME, "initProductName()");
    }

    // Try to construct all rows now and intialize
    public int getPage() {
    	_log.entering(CLASS_NAME, "getPage()");
        // A failure is only logged; the flag was already set inside initModelRows, so later calls
        // do not retry and the table shows whatever rows were appended before the exception.
        if (false == isModelRowsInitialized()) {
            try {
                initModelRows();
            } catch (ModelControlException e) {
                if (_isSevereLoggable) {
                    _log.severe("getPage(): initModelRows() failed: " + e);
                }
            }
        }
        
        int pageNumber = super.getPage();
        if (_isFinestLoggable) {
        	_log.finest(CLASS_NAME + ": Page Number: " + pageNumber);
        }
        
        _log.exiting(CLASS_NAME, "getPage()");
        
        return pageNumber;
    }

    public int getNumDataRowsInLastRequest() {    	
    	if (_isFinestLoggable) {
    	     _log.finest(CLASS_NAME + ": getNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);
    	}
        return _numDataRowsInLastRequest;
    }

    public void setNumDataRowsInLastRequest(String numDataRows) {
        try {
            // Any parse failure, including null, stores 0 instead of throwing; "12" stores 12,
            // "abc" stores 0.
            _numDataRowsInLastRequest = Integer.parseInt(numDataRows);
        } catch (Exception e) {
            _numDataRowsInLastRequest = 0;
        }
        if (_isFinestLoggable) {
        	_log.finest(CLASS_NAME + ": setNumDataRowsInLastRequest(\"" + numDataRows + "\"): " + _numDataRowsInLastRequest);
        }
    }

    public void setNumDataRowsInLastRequest(int numDataRows) {
        _numDataRowsInLastRequest = numDataRows;
        if (_isFinestLoggable) {
        	_log.finest(CLASS_NAME + ": setNumDataRowsInLastRequest: " + _numDataRowsInLastRequest);
        }
    }

    public int getNumServicePackages() {
        // A null array counts as zero packages.
        return (null == _servicePackages) ? 0 : _servicePackages.length;
    }

    public DAServicePackage[] getServicePackages() {
        return _servicePackages;
    }

    public void setServicePackages(DAServicePackage servicePackages[]) {
        _servicePackages = servicePackages;
    }   
 
    public DAServicePackage[] getSelectedPackages() {
    	// A null or empty selection returns null, not an empty array; selected rows [2, 0] return
    	// {packages[2], packages[0]}, in selection order.
    	Integer[] selectedRows = getSelectedRows();
    	int nRows =  (null == selectedRows) ? 0 : selectedRows.length;
    	
    	if ( nRows > 0 ) {
    		DAServicePackage selectedPackages[] = new DAServicePackage[nRows];
    		for ( int i=0; i < nRows; i++ ) {
    			selectedPackages[ i ] =  _servicePackages[ selectedRows[i].intValue() ];
    		}    		
    		return selectedPackages;    		
    	} else {    		
    		return null;
    	}
    }
    
    public CCI18N getI18nModel() {
        return _i18nModel;
    }

    public void setI18nModel(CCI18N i18nModel) {
        _i18nModel = i18nModel;
    }

    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }

    public void setModelRowsInitialized(boolean isModelRowsInitialized) {
        _isModelRowsInitialized = isModelRowsInitialized;
    }

    public void initModelRows() throws ModelControlException {
    	
    	_log.entering(CLASS_NAME, "initModelRows()");
        
    	// The flag is set before any work so a failure part way through is not retried by getPage.
    	setModelRowsInitialized(true);
        // Clearing first keeps a rebuild from appending a second copy of every row.
        clearModelData();

        // Default sort setting (if needed)
        setPrimarySortName(getPrimarySortName());
        // The current sort settings are stored back unchanged; only a missing primary sort is
        // filled in, as column Text1 (the name) ascending.
        setPrimarySortOrder(getPrimarySortOrder());
        setSecondarySortName(getSecondarySortName());
        setSecondarySortOrder(getSecondarySortOrder());
        if (null == getPrimarySortName()) {
            setPrimarySortName("Text1");
        }
        if (null == getPrimarySortOrder()) {
            setPrimarySortOrder("ascending");
        }
        if (_isFinestLoggable) {
	        _log.finest("getPrimarySortName(): " + getPrimarySortName());
	        _log.finest("getPrimarySortOrder(): " + getPrimarySortOrder());
	        _log.finest("getSecondarySortName(): " + getSecondarySortName());
	        _log.finest("getSecondarySortOrder(): " + getSecondarySortOrder());
        }

        // Populate appended rows
        if (null != _servicePackages) { 
	        for (int rowIndex=0; rowIndex < _servicePackages.length; rowIndex++) {
	             if (_isFinestLoggable) {
	            	 _log.finest("SP[" + rowIndex + "]: In process...");
	             }
	             DAServicePackage sp = _servicePackages[rowIndex];
	             // appendRow must come first so the setValue calls in writeServicePackageTileData
	             // land on the new row.
	             appendRow();
	             writeServicePackageTileData(sp);
	             dumpServicePackageTileData(rowIndex , sp);
	             if (_isFinestLoggable) {
                     _log.finest("SP[" + rowIndex + "]: Appended");
                 }
	        }
        }
        
        // Rewinds the row cursor so the table's later iteration starts at the first row.
        beforeFirst();

        _log.exiting(CLASS_NAME, "initModelRows()");
    }
    
    private void writeServicePackageTileData(DAServicePackage sp) {

    	_log.exiting(CLASS_NAME, "writeServicePackageTileData()");
    	
        // A null package or a package with a null name still gets a row, with all five fields
        // empty, so row indexes keep matching array indexes.
        if ( (null != sp) && (null != sp.getName()) ) {
             String spName = sp.getName();  
          
             String mailQuota = sp.getFirstValue("mailquota");
             
             String attachmentSizeLimit = sp.getFirstValue(
            		 "mailclientattachmentquota");
             
             String imapAccess = null;        
             
             // Both labels come from the i18n model, falling back to "Enabled" and "Disabled" when
             // no text is found.
             String imapAcessEnabled =  DAGUIUtils.getLocalizedLabel(
                     getI18nModel(),
                     "AssignSrvPkgsToUsers.IMAPAccess.Enabled", //property file key
                     "Enabled" // Default value
             );
             
             String imapAcessDisabled = DAGUIUtils.getLocalizedLabel(
                     getI18nModel(),
                     "AssignSrvPkgsToUsers.IMAPAccess.Disabled", //property file key
                     "Disabled" // Default value
             );
         
             // Any exception while checking, including DAException or the null-package
             // IllegalArgumentException, shows the package as disabled.
             try {
                 if ( isIMAPAccessAllowed(sp) ) {
                     imapAccess = imapAcessEnabled;
                 } else {
                     imapAccess = imapAcessDisabled;
                 }
             } catch (Exception e) {
                 // Show access as disabled when it can't be determined
                 if (_isWarningLoggable) {
                     _log.warning("Error while determining imap access data: " + e);
                 }
                 imapAccess = imapAcessDisabled;
             }

             if (_isFinestLoggable) {
                 _log.finest("SP spName: " + spName);
                 _log.finest("SP mailQuota: " + mailQuota);
                 _log.finest("SP attachmentSizeLimit: " + attachmentSizeLimit);
                 _log.finest("SP imapAccess: " + imapAccess);
             }
             
             // A missing or unparseable quota becomes 0 before conversion to megabytes.
             int qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(
            		 mailQuota,
                     0 // default value
             );
             
             String mq = String.valueOf(
            		 DAGUIUtils.convertToMegaBytes(qval)
             );

             // Text1 is both the shown name and the default sort column, while SPName carries the
             // same name as the row's identifier.
             setValue("Text1", spName);  // Name
             setValue("SPName", spName);  // Name Id
             setValue("Text2", mq);  // MailQuota
             // The attachment limit is shown as read, without conversion, and may be null when the
             // attribute has no value.
             setValue("Text3", attachmentSizeLimit); // AttachmentSizeLimit
             setValue("Text4", imapAccess);  // IMAPAccess             
             
         } else {             
             if (_isFinestLoggable) {
                 _log.finest("SP : *** Data Unvailable ***");
             }
             
             setValue("Text1", "");  
             setValue("SPName", "");  
             setValue("Text2", "");
             setValue("Text3", "");
             setValue("Text4", "");
         }
        
        _log.exiting(CLASS_NAME, "writeServicePackageTileData()");
    }
    
    public static boolean isIMAPAccessAllowed(DAServicePackage sp)
    throws IllegalArgumentException, DAException {
    	_log.entering(CLASS_NAME, "isIMAPAccessAllowed()");

    	// Unlike writeServicePackageTileData, this static check rejects a null package with an
    	// exception.
    	if ( null == sp ) {
    		throw new IllegalArgumentException("ServicePackage is null");
    	}

    	DAAttribute attr = sp.getAttribute(
    			"userallowedservices"); 

    	// A package without the allowed-services attribute places no restriction, so IMAP counts
    	// as allowed.
    	if ( null == attr ) {
    		_log.finest(
    				"Mail allowed service access attribute does not exists. " + 
    				"isIMAPAccessAllowed? " + true );
    		_log.exiting(CLASS_NAME, "isIMAPAccessAllowed()");
    		return true;
    	}

    	// The result depends only on how this access item, built from 256 and the "imap"/"imaps"
    	// protocol values, compares against the attribute.
    	DASpSearchAccessItem spAccessItem = new DASpSearchAccessItem(
    			256,
    			IMAP_Access_Protocols_Values
    	);
    	
    	boolean imapAccess = spAccessItem.compare(attr);

    	if ( _isFinestLoggable ) {
    		DAGUIUtils.dumpData(
    				"MAIL_ALLOWED_SERVICE_ACCESS", 
    				attr.getValues()
    		); 

    		_log.finest("isIMAPAccessAllowed? " + imapAccess);
    	}
    	_log.exiting(CLASS_NAME, "isIMAPAccessAllowed()");
    	return imapAccess;
    }
    
    private void dumpServicePackageTileData(int rowIndex , DAServicePackage sp) {
    	_log.exiting(CLASS_NAME, "dumpServicePackageTileData()");
    	// Values are read back from the model's current row, so this is only meaningful right
    	// after writeServicePackageTileData filled that row.
    	if ( _isFinestLoggable ) {
    		if ( null != sp) {
    			String spPrefix = "SP[" + rowIndex + "].";
    			_log.finest(spPrefix + "Name: " + getValue("SPName"));
    			_log.finest(spPrefix + "DisplayName: " + getValue("Text1"));
    			_log.finest(spPrefix + "MailQuota: " + getValue("Text2"));
    			_log.finest(spPrefix + "AttachmentSizeLimit: " + getValue("Text3"));
    			_log.finest(spPrefix + "IMAPAccess: " + getValue("Text4"));
    		} else {
    			_log.finest("SP[" + rowIndex + "]: null");
    		}
    	}
    	_log.exiting(CLASS_NAME, "dumpServicePackageTileData()");
    }
    
	public void dumpSelectedRowIndexes() {
		// Only logs; with finest logging off it does not even read the selection.
		if (_isFinestLoggable) {			
			Integer[] selectedRows = getSelectedRows();
			int nRows = (null == selectedRows) ? 0 : selectedRows.length;
			
			if (nRows > 0) {
				for (int k = 0; k < nRows; k++) {
					_log.finest("SP Selected Row[" + k + "]# " + selectedRows[k].intValue());
				}
			} else {
				_log.finest("SP Selected Row: None");
			}
		}
	}    
}
