/*
 * Backs a paged table of the service packages assigned to one organization, each row showing the
 * package name, its mail quota in megabytes, its allocated count (or an unlimited label) and its
 * used count. Setting the organization name, or calling reload after setAccess or setSearchMode,
 * runs a GET_PACKAGES_LIST operation on the shared OrganizationModel, optionally with a DASpSearch
 * built from the stored filter and access mode, and then refills the rows. The fetched package
 * array and the two counter arrays share indexes and are read again by getAllocated. savePackages
 * and removePkgs send their operations through the same model for the current organization.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.Map;
import java.util.logging.Logger;

public class SPTableModel extends SecuredActionTableModel {
    
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_TEXT = "Text";
    public static final String CHILD_SPNAME = "SPName";
    public static final String ACCESS_ALL = "all";
    
    public static final int SEARCHBY_MBOX_SIZE = 0;
    public static final int SEARCHBY_MSG_SIZE = 1;
    public static final int SEARCHBY_ATTACH_SIZE = 2;
    
    public static final String SEARCH_ACTIVE = "sptm_searchOn";
    public static final String SEARCH_BY = "sptm_searchBy";
    public static final String SEARCH_FILTER = "sptm_searchFilter";
    public static final String SEARCH_ACCESS = "sptm_searchAccess";
    
    private OrganizationModel orgModel;
    private String organizationName;
    /**
     * Holds the packages from the last load, index-aligned with both counter arrays below, so row
     * i, spTab[i] and each counter's element i describe the same package.
     */
    private DAServicePackage [] spTab = null;
    /**
     * An element of -1 marks an unlimited allocation; initModelRows turns it into the localized
     * unlimited label and getAllocation turns that label back into -1.
     */
    private int [] allocatedPackagesCounter = null;
    private int  [] usedPackagesCounter = null;
    
    /**
     * These three search settings change only through setAccess and setSearchMode and take effect
     * on the next initModelRows run; the defaults "*" and "all" mean no DASpSearch is built.
     */
    private String accessMode = ACCESS_ALL;
    private int searchMode = SEARCHBY_MBOX_SIZE;
    private String searchFilter = "*";
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    public SPTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
        logger.finer("[PL] SPTableModel constructor called");
        orgModel = new OrganizationModel();
        initModel();
    }   
    
    public SPTableModel() {
        this("/jsp/organizations/OrganizationPackagesTable.xml");
    }
    
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        setNumRows(25);
    }
    
    protected void initActionButtons() {
	setActionValue("ViewCompareButton",
		       "orgpackages.viewcomparebutton");
	setActionValue("AssignButton",
		       "orgpackages.assignbutton");
	setActionValue("DeleteButton",
		       "orgpackages.deletebutton");
    }
    
    protected void initHeaders() {
        // i counts the four iterations while k supplies the 1-based suffix, so Col1..Col4 get
        // orgpackages.heading1..heading4.
        for(int i=0, k=1; i<4; i++, k++) {
            setActionValue(CHILD_COLUMN+k, "orgpackages.heading"+k);
        }
    }
    
    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }
    
    protected void initProductName() {
        setProductNameAlt("orgpackages.productNameAlt");
	setProductNameSrc("orgpackages.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }
    
    /**
     * Each call fetches the packages again from the model before rebuilding the rows, so it
     * reflects the current organization name and search settings.
     */
    protected void initModelRows() {
        logger.entering("[PL] { SPTableModel", "initModelRows()");
        logger.finer("[PL] getting service packages for " + organizationName);
        spTab = getServicePackages(organizationName);
        // Rows are cleared before the null check, so a failed fetch leaves an empty table instead
        // of the previous organization's rows.
        clearModelData();
        if(spTab == null) {
            return;
        }
        logger.finer("[PL] assigned packages #: " + spTab.length);
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String unlimited = i18n.getMessage("orgpackages.unlimited");
        for(int i=0; i<spTab.length; i++) {
            // The first package is written into the row that is current after clearing, and each
            // later package appends a new row first.
            if (i>0)
                appendRow();
            setValue(CHILD_TEXT+1, spTab[i].getName());
            setValue(CHILD_SPNAME, spTab[i].getName());
            // A missing or unparsable mailquota becomes 0, which is then shown as 0 MB.
            int qval = AssignSrvPkgsToUsersModel.
                                    parseIntegerAndIgnoreAnyException(
                                    spTab[i].getFirstValue("mailquota"), 0);
            setValue(CHILD_TEXT+2, new Integer(DAGUIUtils.
				                         convertToMegaBytes(qval)));
            setValue(CHILD_TEXT+3, allocatedPackagesCounter[i]==-1 ?
					    unlimited :
					    Integer.toString(allocatedPackagesCounter[i]));
            setValue(CHILD_TEXT+4, new Integer(usedPackagesCounter[i]));
        }
        logger.exiting("[PL] } SPTableModel", "initModelRows()");
    }
    
    /**
     * Loads the rows at once, so the search settings should be set before this call or applied
     * afterwards with reload.
     */
    public void setOrganizationName(String name) {
        organizationName = name;
        initModelRows();
    }
    
    /**
     * Rebuilds the allocations from the displayed Text3 cells, not from the counter array, giving
     * -1 for the unlimited label.
     */
    public int [] getAllocation() {
        logger.entering("[PL] { SPTableModel", "getAllocation()");
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
	String unlimited = i18n.getMessage("orgpackages.unlimited");
        int [] allocation = null;
        int numRows = getNumRows();
        logger.finer("[PL] rows #: " + numRows);
        allocation = new int[numRows];
        for (int i = 0;i<numRows;i++) {
            // Each iteration moves to row i and reads Text3, the allocation column here.
            setRowIndex(i);
            String value = (String)getValue(CHILD_TEXT+3);
	    if(value.equals(unlimited)) {
		allocation[i]=-1;
	    } else {
		try {
		    allocation[i] = Integer.parseInt(value);
		} catch(Exception e) {
		    logger.finer("[PL] parseInt: invalid number; " +
				 e.getMessage());
		}
	    }
        }
        logger.exiting("[PL] } SPTableModel", "getAllocation()");
        return allocation;
    }
    
    /**
     * The returned value is the model's error code, read even when execute threw and the exception
     * was only logged.
     */
    public int savePackages(Map assign) {
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();
	orgCtx.setOperationName("ASSIGN_PACKAGES");
	orgCtx.setPkgsMap(assign);
        orgCtx.setOrganizationName(organizationName);
	try {
            orgModel.execute(orgCtx);
	} catch(ModelControlException e) {
	    logger.severe("[PL] savePackages() - exception during " +
			  "executing organization model: " + e.getMessage());
	}
        return orgModel.getErrorCode();
    }
    
    public void removePkgs(String [] names) {
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("REMOVE_PKGS");
        orgCtx.setPkgNames(names);
        orgCtx.setOrganizationName(organizationName);
        try {
            orgModel.execute(orgCtx);
        } catch(ModelControlException e) {
            logger.severe("[PL] removePackages() - exception during " +
                          "executing organization model: " + e.getMessage());
        }
    }
    
    /**
     * Also replaces both counter arrays as a side effect, so they always come from the same fetch
     * as the returned array.
     */
    private DAServicePackage [] getServicePackages(String orgName) {
        logger.entering("[PL] { SPTableModel", "getServicePackages()");
        DAServicePackage [] spTab = null;
        OrganizationModelContext orgCtx = null;
        DASpSearch spSearch = null;
        
        orgCtx = new OrganizationModelContext();
	orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(orgName);
        
        // A search object is built when either the size filter or the access mode differs from its
        // default; otherwise spSearch stays null and is passed as is.
        if(!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) {
            spSearch = new DASpSearch();
            int i = 1;
            int n = -1;
            try {
                // comparison operator codes: 4 = less than, 2 = greater than, 8 = equal
                if (searchFilter.startsWith("<")) {
                    i  = 4;
                    n = Integer.parseInt(searchFilter.substring(1));
                } else if (searchFilter.startsWith(">")) {
                    i  = 2;
                    n = Integer.parseInt(searchFilter.substring(1));
                } else {
                    i  = 8;
                    n = Integer.parseInt(searchFilter);
                }
            } catch (NumberFormatException e) {
                logger.finer("[PL] NumberFormatException in search filter: "
                    + e.getMessage());    
            }
            try {   
                // n stays -1 whenever parsing failed, which also happens for a filter of "-1", so
                // no size comparison is added then.
                if(n != -1) {
                    // A searchMode other than the three constants matches no case, so only the
                    // access restriction can apply.
                    switch(searchMode) {
                        case SEARCHBY_MBOX_SIZE:
                            // For example "<100" gives operator 4 and n = 100, which becomes
                            // 104857600 here before the storage comparison.
                            n *= 1024*1024; // iplanet stores the value
                                            // in bytes but we work in MB
                            spSearch.compareMsgStorage(i, n);
                            break;
                        case SEARCHBY_MSG_SIZE:
                            spSearch.compareMaxMsgSize(i,n);
                            break;
                        case SEARCHBY_ATTACH_SIZE:
                            spSearch.compareIntValue(
                                        "mailmsgmaxblocks",i,n);
                            break;
                    }
                }
                // Only these four protocol names add a restriction; any other non-"all" value
                // builds a search with no access condition.
                if(accessMode.equals("imap"))
                    spSearch.allowsAccess("imap");
                else if(accessMode.equals("imaps"))
                    spSearch.allowsAccess("imaps");
                else if(accessMode.equals("pop"))
                    spSearch.allowsAccess("pop");
                else if(accessMode.equals("pops"))
                    spSearch.allowsAccess("pops");
            } catch(DAException e) {
                logger.warning("[PL] exception while setting DASpSearch: "
                    + e.getMessage());
            }
        }
        
	orgCtx.setArg(spSearch);
	try {
            orgModel.execute(orgCtx);
            spTab = orgModel.getServicePackages();
            allocatedPackagesCounter =
                    orgModel.getAllocatedPackagesCounter();
            usedPackagesCounter = orgModel.getUsedPackagesCounter();
	} catch(ModelControlException e) {
	    logger.severe("[PL] exception during executing organization " +
			  "model: " + e.getMessage());
        }
        logger.exiting("[PL] } SPTableModel", "getServicePackages()");
        return spTab;
    }
    
    public void reload() {
        logger.entering("[PL] { SPTableModel", "reload()");
        logger.finer("[PL] search mode: " + searchMode);
        logger.finer("[PL] search filter: " + searchFilter);
        logger.finer("[PL] access mode: " + accessMode);
        initModelRows();
        logger.exiting("[PL] } SPTableModel", "reload()");
    }
    
    public void setAccess(String access) {
        accessMode = access;
    }
    
    /**
     * mode must be a decimal string; Integer.parseInt throws NumberFormatException for anything
     * else, and the filter is stored unchecked and parsed only at load time.
     */
    public void setSearchMode(String mode, String filter) {
        searchMode = Integer.parseInt(mode);
        searchFilter = filter;
    }
    
    /**
     * Scans the packages from the last load in order for the first name match and returns that
     * package's allocated counter, where -1 means unlimited.
     */
    public int getAllocated(String name) {
        int n = spTab.length;
        int i = 0;
        for(i=0; (i<n && !name.equals(spTab[i].getName())) ; i++);
        return allocatedPackagesCounter[i];
    }
}
