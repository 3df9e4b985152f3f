/*
 * A paged table model for assigning service packages to users. It holds an array of
 * DAServicePackage objects and turns each one into a table row with four columns: name, mail
 * quota, maximum message size and IMAP access. initModel sets up paging, button labels, column
 * headers, the preferences pagelet and product name. Rows are built lazily: the first getPage call
 * runs initModelRows, which clears old data, fills in sort defaults and writes one row per
 * package. setServicePackages must be called before rows are built, and getSelectedPackages uses
 * selected row indexes directly as positions in that same array.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearchAccessItem;
import com.sun.web.ui.common.CCI18N;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignSrvPkgsToUsersTableModel extends SecuredActionTableModel
{
	/**
	 * Logger and level flags are assigned once in the static block. Each finest or severe message
	 * is guarded by its cached flag, so message strings are only built when that level was enabled
	 * at class load.
	 */
	private static Logger _log = null;
	private static boolean _isSevereLoggable = false;
	private static boolean _isWarningLoggable = false;
	private static boolean _isInfoLoggable = false;
	private static boolean _isFinestLoggable = false;

	private RequestContext _reqCtx = null;
	private CCI18N _i18nModel = null;
	/**
	 * Source data for the rows. Null is treated as zero packages by both getNumServicePackages and
	 * initModelRows.
	 */
	private DAServicePackage[] _servicePackages = null;
	/**
	 * initModelRows sets this to true as its first step, so getPage builds rows only once. Call
	 * setModelRowsInitialized(false) to make the next getPage rebuild them.
	 */
	private boolean _isModelRowsInitialized = false;
	/**
	 * Filled from either an int or a request string. The string setter turns unparsable input into
	 * 0.
	 */
	private int _numDataRowsInLastRequest = 0;


	public static final String CLASS_NAME = "AssignSrvPkgsToUsersTableModel";
	public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE = CLASS_NAME + "ForActionTable";
	public static final String TABLE_XML = "/jsp/servicepackages/AssignSrvPkgsToUsersTable.xml";
	public static final int DEFAULT_MAX_ROWS_PER_PAGE = 6;
	

	// Actions Properties
	public static final String VIEW_COMPARE_BUTTON = "ViewCompareButton";
    public static final String VIEW_COMPARE_BUTTON_LABEL = "AssignSrvPkgsToUsers.ViewCompare.label";
	public static final String ASSIGN_BUTTON = "AssignButton";
    public static final String ASSIGN_BUTTON_LABEL = "AssignSrvPkgsToUsers.AssignServicePackages.label";
	

	/**
	 * Entry i becomes the action value of "Col" + (i + 1) in initHeaders, so array order decides
	 * which key labels Col1 to Col4.
	 */
	public static final String columnLabels[] =
	{
		"AssignSrvPkgsToUsers.Name",        // Col 1: Name
		"AssignSrvPkgsToUsers.MailQuota",   // Col 2: Mailquota value
		"AssignSrvPkgsToUsers.MaximumMessageSize", // Col 3: AttachmentSizeLimit
		"AssignSrvPkgsToUsers.IMAPAccess",        // Col 4: IMAP Access Enabled/Disabled
	};

	/**
	 * Allowed service access attribute values
	 */
	public final static String IMAP_Access_Protocols_Values[] = {"imap", "imaps",};

    /*
     * Initialize logging...
     */
    static
    {
        // Runs once per class load. Level changes made later are not seen by the cached flags.
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable( Level.FINEST);
    }


	/**
	 * Constructor 
	 */
    public AssignSrvPkgsToUsersTableModel(String xmlFilePath)
    {
        // Needs an active request context, because the servlet context is read from RequestManager
        // during construction.
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
	}
	
	/**
	 * Constructor 
	 */
    public AssignSrvPkgsToUsersTableModel()
    {
		this(TABLE_XML);
	}

	/**
	 * Initialize model durin creation.
	 */ 
    public void initModel(java.util.Properties p)
    {
        // Paging properties come first, then button, header, pagelet and product name values. Each
        // step only stores display properties, and no row data is touched here.
        _log.entering(CLASS_NAME, "initModel()");

		initModelProperties(p);
		initActionButtons();
		initFilterMenu();
		initHeaders();
		initPagelets();
		initProductName();
		
        _log.exiting(CLASS_NAME, "initModel()");
	}

	/**
	 * Initialize model properties.
	 */ 
    public void initModelProperties(java.util.Properties p)
    {
        _log.entering(CLASS_NAME, "initModelProperties()");

        // With no properties, the default of 6 rows is applied only when no positive max is
        // already set.
        if ( null == p )
        {
            if ( getMaxRows() <= 0 )
            {
                setMaxRows(DEFAULT_MAX_ROWS_PER_PAGE);
            }
        }
        else
        {
            String pageMaxRows = (String) p.get("maxRows");
            
            if ( (null != pageMaxRows) && (pageMaxRows.length() > 0) )
            {
                // A value such as "10" sets 10 rows per page. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                setMaxRows(Integer.parseInt(pageMaxRows));
            }
            else if ( getMaxRows() <= 0 )
            {
                setMaxRows( DEFAULT_MAX_ROWS_PER_PAGE );
            }
        }
        
        int pageMaxRows = getMaxRows();
        if ( _isFinestLoggable )
        {
            _log.finest( CLASS_NAME + ": SP: Max rows set to: "+pageMaxRows);
        }
        // The row count is kept equal to the page size, so maxRows "10" gives both max rows and
        // num rows a value of 10.
        setNumRows(pageMaxRows);
        if ( _isFinestLoggable )
        {
            _log.finest( CLASS_NAME + ": SP: Number of rows set to: "+getNumRows());
        }

        _log.exiting(CLASS_NAME, "initModelProperties()");
	}

	/**
	 * Initialize the action buttons properties.
	 */ 
	protected void initActionButtons()
	{
        _log.entering(CLASS_NAME, "initActionButtons()");

		setActionValue( VIEW_COMPARE_BUTTON, VIEW_COMPARE_BUTTON_LABEL);
		setActionValue( ASSIGN_BUTTON, ASSIGN_BUTTON_LABEL);

        _log.exiting(CLASS_NAME, "initActionButtons()");
	}

	/**
	 * Initialize the filter menu properties.
	 */ 
	protected void initFilterMenu()
	{
        _log.entering(CLASS_NAME, "initFilterMenu()");

        _log.exiting(CLASS_NAME, "initFilterMenu()");
	}

	/**
	 * Initialize the table headers properties.
	 */ 
	protected void initHeaders()
	{
        _log.entering(CLASS_NAME, "initHeaders()");

		for ( int i = 0; i < columnLabels.length; i++)
		{
			// For example, i = 0 stores the key "AssignSrvPkgsToUsers.Name" under "Col1".
			setActionValue(("Col" + ( i + 1)), columnLabels[i]);
		}

        _log.exiting(CLASS_NAME, "initHeaders()");
	}

	/**
	 * Initialize the pagelet child.
	 */ 
	protected void initPagelets()
	{
        _log.entering(CLASS_NAME, "initPagelets()");

		setPreferencesChild("PreferencesView");

        _log.exiting(CLASS_NAME, "initPagelets()");
	}
    
    /**
     * Initialize the product name properties.
     */ 
    protected void initProductName()
    {
        _log.entering(CLASS_NAME, "initProductName()");
        
		setProductNameAlt("common.productNameAlt");
		setProductNameSrc("common.productNameSrc");
		setProductNameHeight("20");
		setProductNameWidth("188");
        
        _log.exiting(CLASS_NAME, "initProductName()");
    }

	/**
	 * Returns current page number.
	 */ 
	public int getPage()
	{
        _log.entering(CLASS_NAME, "getPage()");

		// Initialize Model Rows first...
		if ( false == isModelRowsInitialized() )
		{
			try
			{
				// If this throws, the flag was already set at the start of initModelRows, so later
				// calls do not retry. The error is only logged, and the page number is still
				// returned.
				initModelRows();
			}
			catch (com.meltatra.jato.model.ModelControlException e)
			{
				if ( _isSevereLoggable )
				{
					_log.severe( "getPage(): initModelRows() failed: "+e);
				}
			}
		}

		int pageNumber = super.getPage();
		if ( _isFinestLoggable )
		{
			_log.finest( CLASS_NAME + ": Page Number: "+pageNumber);
		}

        _log.exiting(CLASS_NAME, "getPage()");
		return pageNumber;
	}

	/**
	 * Returns Number of data rows in last request.
	 */ 
	public int getNumDataRowsInLastRequest()
	{
		if ( _isFinestLoggable )
		{
			_log.finest( CLASS_NAME + ": getNumDataRowsInLastRequest: "
				+_numDataRowsInLastRequest);
		}
		
		return _numDataRowsInLastRequest;
	}

	/**
	 * Sets Number of data rows in current request.
	 */ 

	public void setNumDataRowsInLastRequest(String dataRows)
	{
		try
		{
			// Null or non-numeric text such as "abc" makes parseInt throw, and the count falls
			// back to 0.
			_numDataRowsInLastRequest = Integer.parseInt(dataRows);
		}
		catch ( Exception e )
		{
			_numDataRowsInLastRequest = 0;
		}
		
		if ( _isFinestLoggable )
		{
			_log.finest( CLASS_NAME + ": setNumDataRowsInLastRequest(\""+dataRows+"\"): "
				+_numDataRowsInLastRequest);
		}
	}

	/**
	 * Sets Number of data rows in current request.
	 */ 
	public void setNumDataRowsInLastRequest(int dataRows)
	{
		_numDataRowsInLastRequest = dataRows;
		
		if ( _isFinestLoggable )
		{
			_log.finest( CLASS_NAME + ": setNumDataRowsInLastRequest: "
				+_numDataRowsInLastRequest);
		}
	}

	/**
	 * Returns Nummnber of service packages in the data set
	 */ 
	public int getNumServicePackages()
	{
		return ((null == _servicePackages) ? 0 : _servicePackages.length);
	}
	
	/**
	 * Returns the service packages in the data set
	 */ 
	public DAServicePackage[] getServicePackages()
	{
		return _servicePackages;
	}

	/**
	 * Sets the service packages in the data set
	 */ 
	public void setServicePackages(DAServicePackage[] srvPkgs)
	{
		_servicePackages = srvPkgs;
	}
	
	/**
	 * Return the list of selected Service Packages.
	 */
	public DAServicePackage[] getSelectedPackages()
	{
		// Each selected row index is used directly as a position in _servicePackages. When nothing
		// is selected, the result is null, not an empty array.
		Integer[] selectedRows = getSelectedRows();
		int nRows = (null == selectedRows) ? 0 : selectedRows.length;

		if ( nRows > 0 )
		{
			DAServicePackage[] selectedPackages = new DAServicePackage[nRows];
			
			for ( int i = 0; i < nRows; i++)
			{
				selectedPackages[i] = _servicePackages[selectedRows[i].intValue()];
			}
			return selectedPackages;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns the i18n model.
	 */ 
	public CCI18N getI18nModel()
	{
		return _i18nModel;
	}
	
	/**
	 * Sets the i18n model.
	 */ 
	public void setI18nModel(CCI18N model)
	{
		_i18nModel = model;
	}
	
	/**
	 * Returns true if model rows are already initialized.
	 */ 
	public boolean isModelRowsInitialized()
	{
		return _isModelRowsInitialized;
	}
	/**
	 * Sets model rows initialized TRUE/FALSE
	 */ 
	public void setModelRowsInitialized(boolean flag)
	{
		_isModelRowsInitialized = flag;
	}

	/**
	 * Populate model rows (Initilize) with Service Packages data. 
	 */ 
	public void initModelRows() throws com.meltatra.jato.model.ModelControlException
	{
        _log.entering(CLASS_NAME, "initModelRows()");

		// The flag is set before any work, so a failure further down still counts as initialized.
		setModelRowsInitialized(true);
		clearModelData();

		setPrimarySortName(getPrimarySortName());
		setPrimarySortOrder(getPrimarySortOrder());
		setSecondarySortName(getSecondarySortName());
		setSecondarySortOrder(getSecondarySortOrder());

		// With no stored sort, rows sort by Text1 (the name column) in ascending order.
		if ( null == getPrimarySortName() )
		{
			setPrimarySortName("Text1");
		}
		
		if ( null == getPrimarySortOrder() )
		{
			setPrimarySortOrder("ascending");
		}
		
		if ( _isFinestLoggable )
		{
			_log.finest("getPrimarySortName(): "+getPrimarySortName());
			_log.finest("getPrimarySortOrder(): "+getPrimarySortOrder());
			_log.finest("getSecondarySortName(): "+getSecondarySortName());
			_log.finest("getSecondarySortOrder(): "+getSecondarySortOrder());
		}

		DAServicePackage sp;
		
		// A null package array leaves the model with zero rows after clearModelData.
		if ( null != _servicePackages )
		{
			for (int rowIndex = 0; rowIndex < _servicePackages.length; rowIndex++)
			{
				if ( _isFinestLoggable )
				{
					_log.finest("SP["+rowIndex+"]: " + "In process...");
				}
				
				sp = _servicePackages[rowIndex];

				// appendRow makes the new row current. The following setValue calls write into it,
				// and the dump reads the same row back, so this order must be kept.
				appendRow();
				writeServicePackageTileData(sp);
				dumpServicePackageTileData(rowIndex, sp);
				
				if ( _isFinestLoggable )
				{
					_log.finest("SP["+rowIndex+"]: " + "Appended");
				}
			}
		}

		// Moves the cursor back before the first row, so later iteration starts at row 0.
		beforeFirst();

        _log.exiting(CLASS_NAME, "initModelRows()");
	}
	
	/**
	 * Write Service Package tile values 
	 */ 
	private void writeServicePackageTileData(DAServicePackage sp)
	{
        _log.entering(CLASS_NAME, "writeServicePackageTileData()");

		String aString;
		String AttachmentSizeLimit;
		int qval = 0;
		String imapAccess = null;

		// A null package or one with a null name gets a row of empty strings in all five fields,
		// including SPName.
		if ( null == sp || null ==sp.getName())
		{
			if ( _isFinestLoggable )
			{
				_log.finest("SP : *** Data Unvailable ***");
			}
			
			setValue("Text1", ""); 
			setValue("SPName", ""); 
			setValue("Text2", "");
			setValue("Text3", "");
			setValue("Text4", "");
			
		}
		else
		{
			// The English words are used when the i18n model gives no label for these keys.
			String imapAcessEnabled = DAGUIUtils.getLocalizedLabel(
                getI18nModel(), "AssignSrvPkgsToUsers.IMAPAccess.Enabled", "Enabled");
			String imapAcessDisabled = DAGUIUtils.getLocalizedLabel(
                getI18nModel(), "AssignSrvPkgsToUsers.IMAPAccess.Disabled", "Disabled");
			
			// Any exception from the access check, including one from a null argument, shows the
			// package as Disabled rather than stopping the row build.
			try
			{
				if ( isIMAPAccessAllowed(sp) )
				{
					imapAccess = imapAcessEnabled;
				}
				else
				{
					imapAccess = imapAcessDisabled;
				}
			}
			catch (Exception e)
			{
				if ( _isWarningLoggable )
				{
					_log.warning("Error while determining imap access data: "+e);
				}
				imapAccess = imapAcessDisabled;
			}			
			
			if ( (aString = sp.getName() ) == null)
			{
				aString = "???";
			}

			setValue("Text1", aString);   		// First Column
			setValue("SPName", aString);

			if ( (aString = (sp.getFirstValue("mailquota"))) == null)
			{
				// A missing mail quota is shown as "-2" so it can be told apart from a real quota.
				aString = "-2"; // illegal value to indicate unavailability
			}

			setValue("Text2", aString);    	// Second Column
			

			if ( (aString = (sp.getFirstValue("mailmsgmaxblocks"))) == null)
			{
				// A missing mailmsgmaxblocks is shown as "-1". Otherwise the raw attribute text is
				// stored unchanged in Text3.
				aString = "-1"; 					// illegal value to indicate unavailability
				AttachmentSizeLimit = aString;
			}
			else
			{
				AttachmentSizeLimit = aString;
			}

			setValue("Text3", AttachmentSizeLimit);    // Third Column
			setValue("Text4", imapAccess);    // Fourth Column
		}

        _log.exiting(CLASS_NAME, "writeServicePackageTileData()");
	}


	/**
	 * Returns true when the package has no mailallowedserviceaccess attribute at all. Otherwise it
	 * tests "imap" and then "imaps" against the attribute, stopping at the first match, and
	 * returns false if neither matches. A null package throws IllegalArgumentException.
	 */
	public static boolean isIMAPAccessAllowed(DAServicePackage sp)
		throws IllegalArgumentException, DAException
	{
		DASpSearchAccessItem spAccessItem = null;
		boolean imapAccess = false;
		DAAttribute attr = null;
		int aIdx = 0;

		_log.entering(CLASS_NAME, "isIMAPAccessAllowed()");
		
		//Sanity check...
		if ( null == sp )
		{
			throw new IllegalArgumentException("ServicePackage is null");
		}

		//Check for the attribute...
		attr = sp.getAttribute("mailallowedserviceaccess");
		
		if ( null == attr )
		{
			_log.finest("Mail allowed service access attribute does not exists. isIMAPAccessAllowed? true");
        	_log.exiting(CLASS_NAME, "isIMAPAccessAllowed()");
			return true;
		}

		// Try each IMAP protocol value until one matches the attribute
		aIdx = 0;
		imapAccess = false;
		while ( aIdx < IMAP_Access_Protocols_Values.length && !imapAccess )
		{
			// A new search item is built for each protocol value. The loop condition ends the
			// search as soon as compare returns true.
			spAccessItem = new DASpSearchAccessItem(256,
				IMAP_Access_Protocols_Values[aIdx]);
			imapAccess = spAccessItem.compare(attr);
			aIdx++;
		}


		if ( _isFinestLoggable )
		{
			DAGUIUtils.dumpData("MAIL_ALLOWED_SERVICE_ACCESS", attr.getValues());
			_log.finest("isIMAPAccessAllowed? "+imapAccess);
		}

		_log.exiting(CLASS_NAME, "isIMAPAccessAllowed()");
		return imapAccess;
	}

	/**
	 * Logs the values just written to the current row, not fields read from the package, so it
	 * must run after writeServicePackageTileData for the same row.
	 */
	private void dumpServicePackageTileData(int rowIndex, DAServicePackage sp)
	{
		_log.entering(CLASS_NAME, "dumpServicePackageTileData()");

		if ( _isFinestLoggable )
		{
			if ( null != sp)
			{
				String spPrefix = "SP["+rowIndex+"].";
				
				_log.finest(spPrefix+"Name: "+getValue("SPName"));

				_log.finest(spPrefix+"DisplayName: "+getValue("Text1"));
				_log.finest(spPrefix+"MailQuota: "+getValue("Text2"));
				_log.finest(spPrefix+"AttachmentSizeLimit: "+getValue("Text3"));
				_log.finest(spPrefix+"IMAPAccess: "+getValue("Text4"));
			}
			else
			{
				// Not reached from initModelRows for a null package, because a null array element
				// is still passed as sp. It only logs the null and skips the column values.
				_log.finest("SP["+rowIndex+"]: null");
			}
		}

		_log.exiting(CLASS_NAME, "dumpServicePackageTileData()");
	}
	
	/**
	 * Dump Selected rows.
	 */ 
	public void dumpSelectedRowIndexes()
	{
		// Logging only. Indexes are printed in the order getSelectedRows returns them, and a null
		// or empty selection logs "None".
		if (_isFinestLoggable)
		{
			Integer[] selectedRows = getSelectedRows();
			int nRows = (null == selectedRows) ? 0 : selectedRows.length;

			if ( nRows > 0 )
			{
				for ( int k = 0; k < nRows; k++)
				{
					_log.finest("SP Selected Row["+k+"]# "+selectedRows[k].intValue());
				}
			}
			else
			{
				_log.finest("SP Selected Row: None");
			}
		}
	}
}
