package com.sun.comm.da.view.user.servicepackages;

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
 * Data model for the service packages table of the new user wizard.
 */
public class UserSpPackagesTableModel
        extends CCActionTableModel {


    public static final String CHILD_COLUMN = "nuCol";
    
    public static final String CHILD_STATIC_TEXT = "nuText";

    public static final String CHILD_SPNAME = "nuSPName";
    
    public static final String ACCESS_ALL    = "all";

    public static final int SEARCHBY_NAME = 0;

    public static final int SEARCHBY_MAIL_QUOTA = 1;

    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;

    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    private DAServicePackage[] servicePackages = null;
    
    // allocation count per service package
    private int[] allocatedPackagesCounter = null;

    private String organizationName = null;

    private String accessMode = ACCESS_ALL;

    private int    searchMode = SEARCHBY_NAME;

    private String searchFilter = "*"; // search all packages by default

    private CCI18N _i18nModel = null;

    private static Logger logger = DALogger.getLogger("da.organizations");

    // Constructor.
    public UserSpPackagesTableModel() {
        this(null);
    }

    // Constructor.
    public UserSpPackagesTableModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
        	"/jsp/users/userPackagesTable.xml");
        setName(name);
        _i18nModel = DAGUIUtils.geti18nModel();
        init();

    }

    protected void init() {
        setActionValue("ViewCompareButton", "spoallservicepackages."
        	+"viewCompareButton");
        setActionValue(
                "nuCol1",
                "newuser.wizard.page3.column1");
        setActionValue(
                "nuCol2",
                "orgpackages.wizard.page2.column2");
        setActionValue(
                "nuCol3",
                "newuser.wizard.page3.column2");
        setActionValue(
                "nuCol4",
                "newuser.wizard.page3.column3");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        setNumRows(10);
    }

    /**
     * Get details of service packages selected in the table.
     * @return an array of service packages selected in the table.
     */
    public DAServicePackage[] getSelectedPackages() {
        // Return the packages selected in the table.
        Integer[] selectedRows = null;
        // The selected row numbers are mapped to indexes into servicePackages, because reload()
        // skips packages with a zero allocation count.
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        DAServicePackage[] selectedPackages = new DAServicePackage[n];
        for (int i = 0; i < n; i++)
            selectedPackages[i] = servicePackages[packageIndexForRow(selectedRows[i].intValue())];
        return selectedPackages;
    }

    private int packageIndexForRow(int row) {
        for (int i = 0; i < servicePackages.length; i++) {
            if (allocatedPackagesCounter[i] != 0 && row-- == 0)
                return i;
        }
        return -1;
    }

    /**
     * Runs the package search with the current filter, access and search mode, then rebuilds the
     * table rows. If the backend call fails, the packages from the previous run stay in place and
     * are shown again.
     */
    public void populate(boolean theSpUsedSwitch) {
        logger.entering("[PL] UserSpPackagesTableModel", "populate()");
        DASpSearch spSearch = new DASpSearch();
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
	// A failure here is only logged. The search then goes ahead without the user type restriction.
	try {
	    spSearch.matchUserType();
	} catch (DAException e) {
	    logger.log(Level.SEVERE, "populate():internal "
	    +"error:trace ===>", e);
	}
	
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(organizationName);
        orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);
        logger.fine("[PL] search mode: "+searchMode);
        logger.fine("[PL] search filter: "+searchFilter);
        logger.fine("[PL] access mode: "+accessMode);
        // if user did not enter filter search for every packages
        if (searchFilter.length() == 0)
            searchFilter = new String("*");        
        // if we are looking for everything, don't bother setting parameters
        if (!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) {
            if (searchMode == SEARCHBY_NAME) {
		// translate each '*' wildcard into the pattern '.*'
		StringBuffer sb = new StringBuffer();
		// The delimiter is returned as its own token, so each '*' can be swapped in place. For
		// example "gold*pkg" becomes "gold.*pkg". Other regex characters in the filter are passed
		// through as typed.
		StringTokenizer st = new StringTokenizer(searchFilter, 
			"*", true);
		String token = null;
		while(st.hasMoreTokens()) {
		    token = st.nextToken();
		    if (token.equals("*"))
			sb.append(".*");
		    else
			sb.append(token);
		}
                spSearch.setName(sb.toString());
            } else {
                // numeric search field
                try {
		    // The search mode number is passed as a string to pick the numeric field. A filter
		    // that is not numeric is logged and skipped, so the search goes on without that field.
		    DAGUIUtils.setIntegerSearchObject(
		    	    Integer.toString(searchMode), 
		    	    searchFilter, spSearch);
                } catch (Exception e) {
                    logger.severe("[PL] DASpSearch exception: " +
                            e.getMessage());
                }
            }
            try {
                // Any access value other than these four, including "all", leaves access
                // unrestricted.
                if (accessMode.equals("imap"))
                    spSearch.allowsAccess("imap");
                else if (accessMode.equals("imaps"))
                    spSearch.allowsAccess("imaps");
                else if (accessMode.equals("pop"))
                    spSearch.allowsAccess("pop");
                else if (accessMode.equals("pops"))
                    spSearch.allowsAccess("pops");
            } catch (DAException e) {
                logger.severe("[PL] DASpSearch exception: " +
                        e.getMessage());
            }
        }
        orgCtx.setArg(spSearch);
        try {
            orgModel.execute(orgCtx);
            servicePackages = orgModel.getServicePackages();
            // The counters are refreshed only when packages came back, which keeps both arrays from
            // the same search. reload() reads the counter at the same index as each package.
            if (servicePackages != null) {
                allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
            }
        } catch (ModelControlException e) {
            logger.severe("[PL] exception while executing organization "+
                    "model: " + e.getMessage());
        }
        
        reload();
        logger.exiting("[PL] UserSpPackagesTableModel", "populate()");
    }

    /**
     * Fill up the table with service packages retrieved from the backend.
     */
    private void reload() {

        String sq = null;
        String aMqStr = null;
        int qval = 0;
        boolean aImapAccessAllowed = false;

        clearModelData();
        _i18nModel = DAGUIUtils.geti18nModel();
        

        if (servicePackages != null) {
        
            // get Package of specific service
            DAGDisplayValues aDisplayValues = null;
            
            int n = servicePackages.length;
            int rows = 0;
            for (int i = 0; i < n; i++) {
                // Packages with an allocation count of zero get no row. The model already holds
                // one empty row after clearing, so a row is appended only after the first filled
                // row. If package 0 is skipped, a later package fills the first row. If every
                // count is zero, one blank row remains.
                if (allocatedPackagesCounter[i]!=0) {
                    if (rows > 0) {
    		            appendRow();
                    }
                    rows++;
                
                    DAServicePackage pkg =
                            servicePackages[i];

 		            aDisplayValues = DAGUIUtils.
 		                getSpDisplayValues(pkg, _i18nModel);
                            
 		            setValue(CHILD_STATIC_TEXT + "1", 
 		            	pkg.getName());
 		            setValue(CHILD_SPNAME, pkg.getName());		                
 		            setValue(CHILD_STATIC_TEXT + "2", 
 		                aDisplayValues.getServices());
 		            setValue(CHILD_STATIC_TEXT + "3", 
 		            	aDisplayValues.getMailQuotaString());
 		            
	              // access
                    String access = aDisplayValues.getImapAccess();
 	                    setValue(CHILD_STATIC_TEXT + "4",
 	            	        access);
                }
            }
        }
    }

    /**
     * @param name
     *            Organization name.
     */
    public void setOrganizationName(String name) {
        organizationName = name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Sets the modes of data access ("all", "imap", "imaps", "pop", "pops")
     * retrieved from the backend.
     * 
     * @param access
     *            Mode of data access.
     */
    public void setAccess(String access) {
        accessMode = access;
    }

    /**
     * Sets the field to search and expression to compare in this search.
     * 
     * @param mode
     *            numeric search mode
     * @param filter
     *            search expression
     */
    public void setSearchMode(String mode, String filter) {
        // A mode that is not numeric throws NumberFormatException from parseInt. A null argument
        // keeps the current value.
        if (mode != null)
            searchMode = Integer.parseInt(mode);
        if (filter != null)
            searchFilter = filter;
        logger.finer("[PL] setting search mode: " + searchMode
                + ", filter: " + searchFilter);
    }

}
