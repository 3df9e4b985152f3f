package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table of service packages: column 1 shows the name, 2 the quota in megabytes, 3 and 4 message
 * limits, with the raw name kept under SPName for selection.
 */
public class ServicePackageTableModel extends CCActionTableModel 
{
	public static final String CHILD_COLUMN = "Col";
	public static final String CHILD_STATIC_TEXT = "Text";
	public static final String SP_NAME = "SPName";
	
	private DAServicePackage[] servicePackages;	
	private static Logger logger = DALogger.getLogger("da.servicepackages");
	
	/** 
	 *	The constructor. Creates the table model. Calls initModel().
	 *	<P>
	 *	@param	xmlFilePath	Path of the .xml file for the table model
	 **/    	
	public ServicePackageTableModel(String xmlFilePath) {
		super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
		initModel();
	}
	
	/** 
	 *	The constructor. Creates the table model. Calls initModel().
	 **/    		
	public ServicePackageTableModel() {
		this("/jsp/common/AdvancedSearchSPTable.xml");
	}
	
	/** 
	 *	Sets up the default model values.
	 **/        
	protected void initModel() {
		initActionButtons();
		initHeaders();
		initPagelets();
		initProductName();
				
		setNumRows(25);		
	}
	
	protected void initActionButtons() {
		setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
		setActionValue("AssignButton", "spoallservicepackages.assignButton");
	}
	
	protected void initHeaders() {
		// Sets headings for columns Col1 to Col4 from keys heading1 to heading4.
		for (int i = 0, k = 1; i < 4; i++, k++) {
			//set the heading of column i+1
			setActionValue("Col" + k, "spoallservicepackages.heading" + k);
		}
	}
	
	protected void initPagelets() {
		//Using this pagelet

		setPreferencesChild("PreferencesView");
	}

	/**
	 * Sets up default model values. The overrided method will set the default
	 * values for the product name attributes, which are SRC/alt/width/height.
	 * This is only required if you wish to not use the default values.
	 */
	protected void initProductName() {
		setProductNameAlt("common.productNameAlt");
		setProductNameSrc("common.productNameSrc");
		setProductNameHeight("20");
		setProductNameWidth("188");
	}
				
	/**
	*	Fills the model rows with all service packages of the logged-in user.
	*/
	protected void initModelRows() {

		int k;
		clearModelData();
		DAServicePackage sp	= null;
		DAAttribute attr		= null;
		Vector allAttrs		= null;
		String[] values		= null;
		
		// Cleared first so a failed retrieval leaves no rows from an earlier call.
		servicePackages	= null;
			
	//	Using ServicePackageModel class
		ServicePackageModel model		= new ServicePackageModel();
		ServicePackageContext ctx	= new ServicePackageContext();

		ctx.setOperationName("retrieve_all_from_logged_in");
		
		try {
			model.retrieve(ctx);											
			servicePackages = model.getServicePackagesList();
		}
		catch (ModelControlException e) {
			logger.severe (e.getMessage());
		}

		if (servicePackages != null) {
			for (k=0; k < servicePackages.length; k++)	{
				// Here a row is appended before every package, unlike in the organization table.
				appendRow();
				sp = servicePackages[k];
				populateCells(sp);
			}
		}
	}
	
	/**
	 * Replaces the table contents; a null array leaves the table empty.
	 */
	public void appendRows(DAServicePackage[] sericePackages) {
		
		int k;						
		DAServicePackage sp	= null;
		String aString		= null;
		int qval				= 0;

		clearModelData();

		if (sericePackages != null) {
			for (k=0; k < sericePackages.length; k++)	{
				appendRow();
				sp = sericePackages[k];
				populateCells(sp);
			}
		}
	}

	//method mods the search string so that it can be used for regex search syntax in jdapi
	private String formatSearchValue(String val) {
		StringBuffer sb = new StringBuffer();
		 /*		 
		  * The string is tokenized   
 		     Tokens that are "*" are replaced by ".*"   
   		     Tokens that are anything else are appended as is.  
		 */
		
		StringTokenizer st = new StringTokenizer(val,"*",true);
		String token = null;
		while(st.hasMoreTokens()) {
			token = st.nextToken();
			if(token.equals("*")) {
				sb.append(".*");
			}else {
				sb.append(token);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the SPName of each selected row in selection order; the row index is left at the
	 * last selected row.
	 */
	public String[] getSelectedPackages() {
			Integer[] selectedRows = null;
			
			selectedRows = getSelectedRows();
			
			int n = selectedRows.length;
			String[] selectedPackages 	= new String[n];
			
			for (int i = 0; i < n; i++) {
				this.setRowIndex(selectedRows[i]);
				selectedPackages[i] = (String)this.getValue(SP_NAME);
				logger.fine ("Selected sp name: "+(String)this.getValue(SP_NAME));
			}
			
			return selectedPackages;
	}

	public void populate(CCPropertySheetModel psmodel) {
		DASpSearch spSearch = null;
		String mode;
		long val;
		String txt;
		clearModelData();
		
		spSearch = new DASpSearch();
		
		/* For each spFilter value we have to check if the same is not blank 
		then create a DASpSearch Object and call the corresponding API.
		*/
		int i = 1; 
		txt = (String)psmodel.getValue("SPFilter1Value");
		// Filter 1 matches by name; an empty value adds no name condition and "dncontain" adds
		// none either.
		if (txt != null && txt.length() > 0) {
			mode = (String)psmodel.getValue("SPFilter1Mode");
			if (mode.equals("contains")) {
			    spSearch.setName(".*" + formatSearchValue(txt) +".*"); 
			} else if (mode.equals("dncontain")) {
			    // searching for names that do not contain the text is not supported
			} else if (mode.equals("begins")) {
			    spSearch.setName(formatSearchValue(txt) + ".*");
			} else if (mode.equals("ends")) {
			    spSearch.setName(".*" + formatSearchValue(txt));
			}
		}
		
		// Rows 2 and 3 compare numbers. Text that does not parse is compared as 0.
		for (i = 2; i<= 3; i ++) {
			txt = (String)psmodel.getValue("SPFilter"+i+"Value");
			int n = 0;
			if (txt != null && txt.length() > 0) {
				try {
					n = Integer.parseInt(txt);
				} catch (Exception ignore) {
					System.out.println ("* * * * * not a numer in row " + i);
				}
				//need to check the mode and the call the corresponding method
				mode = (String) psmodel.getValue("SPFilter"+i+"Mode");
				// The operator code is 1 for equals, 4 for lower and 2 for greater; any other mode
				// falls back to 1.
				int j=1;
				if(mode.equals("equals")) {
					j=1;
				} else if(mode.equals("lower")) {
					j = 4;
				} else if(mode.equals("greater")) {
					j = 2;
				}
				
			    	txt = (String)psmodel.getValue("SPFilter"+i+"Key");
			    	
			    	try {
					val = n;
					// Mail quota is entered in megabytes but compared in bytes, so it is converted
					// first.
					if (txt.equalsIgnoreCase("mailquota")) {
					    val = DAGUIUtils.convertToBytes(n);
					}
					spSearch.compareIntValue(txt, j, val);
				} catch (DAException e)  {
					System.out.println ("* * * * * DAException - compareIntValue() " + e.getMessage());
				}
			}
		}

		ArrayList allowed    = new ArrayList();
		ArrayList disallowed = new ArrayList();
		for (i = 4; i<= 5; i ++) {
			mode = (String) psmodel.getValue("SPFilter"+i+"Mode");
			txt  = (String) psmodel.getValue("SPFilter"+i+"Key");
			
			// The keys "imapssl" and "popssl" are sent as "imaps" and "pops"; unknown keys and
			// other modes add nothing.
			if (mode.equals("enabled")) {
				if (txt.equals("imap")) {
					allowed.add("imap");
				} else if (txt.equals("imapssl")) { 
					allowed.add("imaps");
				} else if (txt.equals("pop")) { 
					allowed.add("pop");
				} else if (txt.equals("popssl")) { 
					allowed.add("pops");
				}
			} else if (mode.equals("disabled")) {
				if (txt.equals("imap")) {
					disallowed.add("imap");
				} else if (txt.equals("imapssl")) { 
					disallowed.add("imaps");
				} else if (txt.equals("pop")) { 
					disallowed.add("pop");
				} else if (txt.equals("popssl")) { 
					disallowed.add("pops");
				}
			}
		}
		
		try {
			if (allowed != null && allowed.size() > 0) {
				spSearch.allowsAccess((String[])allowed.toArray(new String[0]));
			}
			if (disallowed != null && disallowed.size() > 0) {
				spSearch.disallowsAccess((String[])disallowed.toArray(new String[0]));
			}
		} catch (DAException e) {
			System.out.println ("* * * * * DAException - *Access() " + e.getMessage());
		}
		
		ServicePackageModel model = new ServicePackageModel();
		ServicePackageContext ctx = new ServicePackageContext();
		ctx.setOperationName("search_service_packages");
		ctx.setSpSearch(spSearch);
		
		//need to get the service packages result array 
 		try {
		    model.retrieve(ctx);
 		} catch (ModelControlException e) {
			logger.log (Level.SEVERE, e.getMessage(), e);
 		} catch (DAGUIException e2) {
			logger.log (Level.SEVERE, e2.getMessage(), e2);
		}
		servicePackages = model.getServicePackagesList();

		//modelData needs to be cleared and then populated with the value
		if (servicePackages != null) System.out.println ("* * * * * service packages found: "+servicePackages.length);
		// With no results the table stays cleared.
		if (servicePackages != null && servicePackages.length > 0)
		    appendRows(servicePackages);		
	}
	
	public void clearTableModelData() {
		clearModelData();
	}
		
	public void populateCells(DAServicePackage sp) {
		String aString		= null;
		int qval				= 0;
		
		// service package name
		 if ((aString = sp.getName()) == null)
		 aString = "???";
		 
		 // display the service package name and keep it for selection
		 setValue(CHILD_STATIC_TEXT + "1", aString);
		 setValue("SPName", sp.getName());
		
		 // quota
		 if ((aString = sp.getFirstValue("mailquota")) == null)
		 	aString = "-2";
		 qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(aString, -2);
		 if (qval > 0) {
			 setValue(CHILD_STATIC_TEXT + "2", new Integer(DAGUIUtils.convertToMegaBytes(qval)));
		 }
		 else {
			 setValue(CHILD_STATIC_TEXT + "2", new Integer(qval));
		 }
		
		
		 // mailmsgmaxblocks
		 if ((aString = sp.getFirstValue("mailmsgmaxblocks")) == null)
		 	aString = "-1";
		 // A missing value shows -1. Non-numeric text here throws NumberFormatException, which is
		 // not caught.
		 setValue(CHILD_STATIC_TEXT + "3", new Integer(aString));
		
		 // mailmsgquota
		 if ((aString = sp.getFirstValue("mailmsgquota")) == null)
		 	aString = "-1";
		 setValue(CHILD_STATIC_TEXT + "4", new Integer(aString));

	}
}
