/*
 * Backs a paged table of service packages. The constructor sets up the buttons, column headings,
 * preferences, product image and a 25-row page. Then either search or displayAllSP fetches
 * packages through a ServicePackageModel into the servicePackages field, and displayData turns
 * that array into one row per package. Each query first resets servicePackages to null, so a
 * failed or skipped query leaves an empty table rather than old rows. getSelectedPackages reads
 * the hidden SPName value back from the picked rows, which is why displayData stores each name
 * twice.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SPOAllServicePackagesTableModel
    extends SecuredActionTableModel {

    /**
     * Child names are built by appending a 1-based index, so Col1 to Col4 head the columns and
     * Text1 to Text4 hold each row's cells.
     */
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String SP_NAME = "SPName"; 

    private static final String SEARCH_BY_NAME = "searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT = "searchByAttachmentSizeLimit";

    protected ServicePackagesSPOTableData tableData = new ServicePackagesSPOTableData();
    private DAServicePackage[] servicePackages;

    private static Logger logger = 
        DALogger.getLogger("da.servicepackages");

    public SPOAllServicePackagesTableModel(String xmlFilePath) {

        super(RequestManager.
                  getRequestContext().
                      getServletContext(),
                  xmlFilePath);
        initModel();
    }

    public SPOAllServicePackagesTableModel() {
	this("/jsp/servicepackages/SpoSpkgsTable.xml");
    }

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
	// Four passes run while i goes from 0 to 3, and k supplies the matching suffix 1 to 4 for both
	// the child name and the message key.
	int i = 0;
	for (int k = 1; i < 4; i++, k++) {
	    setActionValue(CHILD_COLUMN+k,
			   "spoallservicepackages.heading"+k);

	}
    }

    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }

    protected void initProductName() {
	setProductNameAlt("spoallservicepackages.productNameAlt");
	setProductNameSrc("spoallservicepackages.productNameSrc");
	setProductNameHeight("20");
	setProductNameWidth("188");
    }

    /**
     * Builds one DASpSearch from up to two criteria, an attribute filter (attr and val) and an
     * allowed access service, runs it and redisplays the result. A value of "*" picks a name
     * search whatever attr says. A value that fails to parse leaves no search object, so only the
     * service criterion applies if one is given. With neither criterion, servicePackages stays
     * null and the table is emptied.
     */
    public void search(String attr, String val, String allowedService, boolean allowed) {
	ServicePackageContext spCtx = new ServicePackageContext();
	ServicePackageModel spDataModel = new ServicePackageModel();
	DASpSearch sps=null;
	servicePackages = null;

	if (attr != null && val != null) {
	    if (attr.equals(SEARCH_BY_NAME) || val.equals("*")) {
		logger.fine("searching sp by name...");
		sps = new DASpSearch();
		sps.setName(formatSearchValue(val));
	    } else if (attr.equals(SEARCH_BY_MAIL_QUOTA)) {
		logger.fine("searching sp by mailquota...");
		try {
		    int aCompareType;
		    int intVal;
		    // compare types: 4 = less, 2 = greater, 8 = equals
		    if (val.startsWith("<")) {
			aCompareType = 4;
			intVal = Integer.parseInt(val.substring(1));
		    }
		    else if (val.startsWith(">")) {
			aCompareType = 2;
			intVal = Integer.parseInt(val.substring(1));
		    }
		    else {
			aCompareType = 8;
			intVal = Integer.parseInt(val);
		    }
		    sps = new DASpSearch();
		    /* convert the given intValue to bytes before searching */
		    long b_val = DAGUIUtils.convertToBytes(intVal);                    
		    sps.compareIntValue("mailquota", aCompareType, b_val);
		} catch(DAException e) {
		    logger.log(Level.SEVERE, e.getMessage(), e);
		} catch(NumberFormatException nfe) {
		    logger.fine("Number format exception while search service package by mailquota...");
		}
	    } else if (attr.equals(SEARCH_BY_ATTACHMENT_SIZE_LIMIT)) {
		logger.fine("searching sp by attachment size limit...");
		try { 
		    // Unlike the mail quota branch, this value is always compared for equality and is
		    // passed without conversion; a leading < or > makes parseInt fail and drops the
		    // filter.
		    int intVal = Integer.parseInt(val);
		    sps = new DASpSearch();
		    sps.compareIntValue("mailclientattachmentquota", 
					8, 
					intVal);
		} catch(DAException e) {
		    logger.log(Level.SEVERE, e.getMessage(), e);
		} catch(NumberFormatException nfe) {
		    logger.fine("Number format exception while search service package by mailquota...");
		}
	    }
	} 
	// The service filter is added to whatever search the attribute branch built, or to a new one.
	// A name other than imap, imaps, pop or pops adds no constraint, but the search still runs
	// without a filter.
	if (allowedService != null) {
 	    if (sps == null) {
		sps = new DASpSearch();
	    }
	    try {
		if (allowedService.equalsIgnoreCase("imap")) {
		    sps.allowsAccess("imap");
		} else if (allowedService.equalsIgnoreCase("imaps")) {
		    sps.allowsAccess("imaps");
		} else if (allowedService.equalsIgnoreCase("pop")) {
		    sps.allowsAccess("pop");
		} else if (allowedService.equalsIgnoreCase("pops")) {
		    sps.allowsAccess("pops");
		}
	    } catch(DAException e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	    }
	}
	if (sps != null) {
	    spCtx.setOperationName("search_service_packages");
	    spCtx.setSpSearch(sps);
	    try {
		spDataModel.retrieve(spCtx);
		servicePackages = spDataModel.getServicePackagesList();
	    } catch (ModelControlException e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	    }
	}
	displayData();
    }

    /**
     * Turns a shell-style wildcard into a regular-expression fragment by replacing each * with .*.
     * The tokenizer also returns the delimiters, so "sp*1" splits into "sp", "*", "1" and becomes
     * "sp.*1"; other regex characters pass through as they are.
     */
    private String formatSearchValue(String val) {
	StringBuffer sb = new StringBuffer();
	StringTokenizer st = new StringTokenizer(val, "*", true);
	String token=null;
	while (st.hasMoreTokens()) {
	    token = st.nextToken();
	    if (token.equals("*")) {
		sb.append(".*");
	    } else {
		sb.append(token);
	    }
	}
	return sb.toString();
    }

    /**
     * Rebuilds the table from servicePackages with one appended row per package: the name goes to
     * Text1 and SPName, mailquota to Text2, mailmsgmaxblocks to Text3 and mailmsgquota to Text4.
     */
    private void displayData() {
	DAServicePackage sp=null;
	String aQvalString=null;
        String aMaxMessageSizeString=null;
        String aMaxMessageQuotaString=null;
        Integer aQval=null;
	int aQvalInt=0;

        clearModelData();
	if (servicePackages != null) {
	    for (int k=0; k < servicePackages.length; k++) {
	        appendRow();
	        sp = servicePackages[k];
	        setValue(CHILD_STATIC_TEXT+1, sp.getName());
	        setValue(SP_NAME, sp.getName());

                aQvalString = sp.getFirstValue("mailquota");
                aMaxMessageSizeString = sp.getFirstValue("mailmsgmaxblocks");
                aMaxMessageQuotaString = sp.getFirstValue("mailmsgquota");
		// A missing quota shows as 0 and the value -1 is kept as it is; any other value goes
		// through convertToMegaBytes before display.
		if (aQvalString == null) {
		    aQval = new Integer(0);
		} else if (aQvalString.equalsIgnoreCase("-1")) {
		    aQval = new Integer(-1);
		} else {
		    aQvalInt = Integer.parseInt(aQvalString);
		    aQval = new Integer(DAGUIUtils.convertToMegaBytes(aQvalInt));
		}
		setValue(CHILD_STATIC_TEXT+2, aQval);
                
                // check the max message size
                if ( aMaxMessageSizeString == null )
                    aMaxMessageSizeString = "-1";
                setValue(CHILD_STATIC_TEXT+3, new Integer( aMaxMessageSizeString ) );
                
                // check the max message quota
                if ( aMaxMessageQuotaString == null )
                    aMaxMessageQuotaString = "-1";
                setValue(CHILD_STATIC_TEXT+4, new Integer( aMaxMessageQuotaString ) );
	    }
	}
    }
            
    /**
     * Follows the same flow as search, but asks the model for every service package with no
     * filter; a model failure is only logged and leaves the table empty.
     */
    public void displayAllSP() {
	clearModelData();
	
        DAServicePackage sp    = null;
	DAAttribute     attr  = null;
	Vector          allAttrs = null;
	String[]        values = null;
	servicePackages = null;

        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("retrieve_all_service_packages");

	try {
	    model.retrieve(ctx);
	    servicePackages  = model.getServicePackagesList();
	} catch (ModelControlException e) {
	    logger.severe(e.getMessage());
	}
	displayData();
    }

    /**
     * Moves the row cursor to each selected row in turn and reads its hidden SPName. The result
     * follows the order of getSelectedRows, and the cursor is left on the last selected row.
     */
    public String[] getSelectedPackages() {
	Integer[] selectedRows = null;
	selectedRows = getSelectedRows();
	int n = selectedRows.length;

        String[] selectedPackages = new String[n];

        for (int i=0; i<n; i++) {

	    setRowIndex(selectedRows[i].intValue());
	    selectedPackages[i] = (String)getValue("SPName");

	    logger.fine("Selected sp name: " + getValue("SPName"));
	}
	return selectedPackages;
    }
}
