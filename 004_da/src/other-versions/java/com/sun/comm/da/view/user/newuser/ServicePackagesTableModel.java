package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * It's a TableModel  that contains a list of Service package
 * its name and associated properties, which are: mailQuota, 
 * maxMessageSize, maxnumberOfMessage. One can use it in order to
 * do a research of package, according to the research's above properties. 
 * 
 * A single filter is used: for name searches it may contain * wildcards,
 * for the other search modes it is used to compare with packages properties.
 */

public class ServicePackagesTableModel extends CCActionTableModel {
    
    //
    //		        Constants & statics
    //
    public static final String CHILD_COLUMN = "nuCol";
    /**
     * Row children are this prefix plus a column number, as in nuText1 to nuText3 set by reload.
     */
    public static final String CHILD_STATIC_TEXT = "nuText";	
    public static final String CHILD_SPNAME = "nuSPName";
    
    /** access value to search on all servicepackages.
     */
    public static final String ACCESS_ALL = "all";
    
    /** search the service packages by name.
     */
    public static final int SEARCHBY_NAME = 0;

    /** search the service packages by mail quota.
     */
    public static final int SEARCHBY_MAIL_QUOTA = 1;

    /** search the service packages by maximum message size.
     */
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;

    /** search the service packages by maximum number of messages.
     */
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;
    
    //		private members
    //
    private DAServicePackage[] servicePackages = null;
     /**
      * Read in parallel with servicePackages: entry i is the allocation count of package i, so
      * both arrays must have the same length and order.
      */
     private int[] allocatedPackagesCounter = null;
    private String organizationName = null;
    
    private String accessMode = ACCESS_ALL;
    private int searchMode = SEARCHBY_NAME;
    private String searchFilter = "*";
    
    // i18n 
    private CCI18N _i18nModel = null;

    private static Logger logger = 
	DALogger.getLogger("da.organizations");
    

    
    /**
     * Creates a new <code>ServicePackagesTableModel</code> instance.
     *
     */
    public ServicePackagesTableModel() {
	this(null);
    }
    
    /**
     * Creates a new <code>ServicePackagesTableModel</code> instance.
     *
     * @param name the model name.
     */
    public ServicePackagesTableModel(String name) {
	super(RequestManager.getRequestContext().getServletContext(),
	      "/jsp/users/newUserPage3Table.xml");
	logger.finer("[PL] ServicePackagesTableModel constructor called");

	setName(name);
	
	_i18nModel = DAGUIUtils.geti18nModel();
	
	init();
    }

    
    /**
     * Initializes this model.
     */
    protected void init() {
	
    	setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
    	setActionValue("nuCol1", "newuser.wizard.page3.column1");
	setActionValue("nuCol2", "newuser.wizard.page3.column2");
	setActionValue("nuCol3", "newuser.wizard.page3.column3");
	setProductNameAlt("common.productNameAlt");
	setProductNameSrc("common.productNameSrc");
	setProductNameHeight("20");
	setProductNameWidth("188");
	// set default number of rows
	setNumRows(10);
    }

    
    /** Returns the packages selected.
     *
     */
    public DAServicePackage[] getSelectedPackages() {
	Integer[] selectedRows = null;
	
	selectedRows = getSelectedRows();
	int n = selectedRows.length;
	DAServicePackage[] selectedPackages = new DAServicePackage[n];
	for (int i = 0; i < n; i++) {
	    // Selected row indexes count only the listed packages, so each is mapped to its position
	    // in servicePackages by skipping the packages whose allocation counter is zero.
	    int p = -1;
	    for (int row = selectedRows[i].intValue(); row >= 0; row--) {
		do { p++; } while (allocatedPackagesCounter[p] == 0);
	    }
	    selectedPackages[i] = servicePackages[p];
	}
	return selectedPackages;
    }
    
    
    /** 
     * Populate the model with the organization's service packages,
     * according to the search mode, search filter and access mode.
     *
     */
    public void populate(boolean theSpUsedSwitch) {
	logger.entering("[PL] ServicePackagesTableModel", "populate()");		
	
	DASpSearch spSearch = new DASpSearch();
	OrganizationModel orgModel = new OrganizationModel();
	OrganizationModelContext orgCtx = new OrganizationModelContext();
	try {
	    // match user service packages
	    //
	    spSearch.matchUserType();
	} catch (DAException e) {
	    // If the user-type restriction cannot be set, the search still runs without it; the error
	    // is only logged.
	    logger.log(Level.SEVERE, "populate():internal error:trace ===>", e);
	}
	
	orgCtx.setOperationName("GET_PACKAGES_LIST");
	orgCtx.setOrganizationName(organizationName);
        orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);	
	logger.fine("[PL] search mode: "+ searchMode);
	logger.fine("[PL] search filter: "+ searchFilter);
	logger.fine("[PL] access mode: " + accessMode);
	
	// An empty filter counts as the wildcard, so it lists everything instead of matching no name.
	if (searchFilter.length() == 0)
	    searchFilter = new String("*");
	
	// restrict the search only when something other than everything is asked for
	//
	if (! searchFilter.equals("*") ||  ! accessMode.equals(ACCESS_ALL)) {
	    if (searchMode == SEARCHBY_NAME ) {
		// translate * to a regex expression
		StringBuffer sb = new StringBuffer();
		
		// Passing true keeps "*" as its own token so it can be replaced; for example "gold*"
		// becomes "gold.*". Other regex characters in the filter are passed on unchanged.
		StringTokenizer st = new StringTokenizer(searchFilter, "*", true);
		String token = null;
		while (st.hasMoreTokens()) {
		    token = st.nextToken();
		    if (token.equals("*"))
			sb.append(".*");
		    else
			sb.append(token);
		}
		spSearch.setName(sb.toString());		    
	    } else {
		int n = -1;
		try {
		    // Search modes 1 to 3 hand the filter over as text; any parse or range problem shows
		    // up as a DAException that is only logged, and the search then runs without that
		    // criterion.
		    DAGUIUtils.setIntegerSearchObject(Integer.toString(searchMode),
						      searchFilter,
						      spSearch);
		} catch (DAException e) {
  		    logger.severe("[PL] DASpSearch exception: " + e.getMessage());
		}
	    }
	    try {
	    
		// Access values other than the four listed, "all" included, add no access criterion.
		if (accessMode.equals("imap"))
		    spSearch.allowsAccess("imap");
		else if (accessMode.equals("imaps"))
		    spSearch.allowsAccess("imaps");
		else if (accessMode.equals("pop"))
		    spSearch.allowsAccess("pop");
		else if (accessMode.equals("pops"))
		    spSearch.allowsAccess("pops");
	    } catch (DAException e) {
	    logger.severe("[PL] DASpSearch exception: " + e.getMessage());
	    }
	} 	
	orgCtx.setArg(spSearch);		    
	
	// execute model
	try {
	    orgModel.execute(orgCtx);
	    // If execution fails, servicePackages keeps the result of the previous populate, so reload
	    // shows the older list again.
	    servicePackages = orgModel.getServicePackages();
	} catch (ModelControlException e) {
	    logger.severe("[PL] exception while executing organization model: "
			  +e.getMessage());
	}
	
	if (servicePackages != null) {
	    // Retrieve the flags for the SP that have been allocated
	    allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
	}
	// Runs even after a failed search, rebuilding rows from whatever packages are held.
	reload();
	logger.exiting("[PL] ServicePackagesTableModel", "populate()");		
    } 
    
    
    /**
     * Reloads data and resets the table model
     */
    private void reload() {
	
    	String sq = null;
	String aMqStr = null;
	int qval = 0;
	boolean aImapAccessAllowed = false;	
	DAGDisplayValues aDisplayValues = null;
		
	// reset tableModel
	//
	clearModelData();
		
	// When packages are present, their counters are expected to have been loaded by populate.
	if (servicePackages != null) {
	    int n = servicePackages.length;
	    boolean firstRow = true;
	    for (int i = 0; i < n; i++) {
	    // only list the packages whose allocation counter is non-zero
	    // 
			if (allocatedPackagesCounter[i] != 0) { 
		 
			// first pass
	    		if (!firstRow)
 				appendRow();
	    		firstRow = false;
	    
			DAServicePackage pkg = servicePackages[i];
			aDisplayValues = DAGUIUtils.getSpDisplayValues(pkg,_i18nModel);
			setValue(CHILD_STATIC_TEXT+1, pkg.getName());
			setValue(CHILD_SPNAME, pkg.getName());
            
	    
			setValue(CHILD_STATIC_TEXT+2, 
					 aDisplayValues.getMailQuotaString());
			
			setValue(CHILD_STATIC_TEXT+3, 
					 aDisplayValues.getImapAccess());
			
		    }
		}
	} 
    }
    
    
    
    /**
     * set the organization name.
     * @param name the organization name.
     */
    public void setOrganizationName(String name) {
	organizationName = name;
    }

    /**
     * return the organization name.
     * @return the organization name.
     */
    public String getOrganizationName() {
	return organizationName;
    }
  
    /**
     *  Specify the access mode for the service packages selection:
     * all, imap, imaps, pop, pops. default is all
     */
    public void setAccess(String access) {
	accessMode = access;
    }
    
    /** Setting  the searchMode and the filter.
     *@param mode the search mode.
     *@param filter the search filter.
     */
    public void setSearchMode(String mode, String filter) {
	if (mode != null)
	    searchMode = Integer.parseInt(mode);
	if (filter != null)
	    searchFilter = filter;
	logger.finer("[PL] setting search mode: " + searchMode 
		     + ", filter: " + searchFilter);
    }
}
