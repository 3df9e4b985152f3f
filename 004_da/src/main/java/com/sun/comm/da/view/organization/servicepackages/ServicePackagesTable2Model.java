/*
 * Backs a table of service packages and the quantity of each one to allocate to one or more
 * organizations. setSelectedPackages fills the rows, one row per package name with a starting
 * quantity of "1". The allocation map, the name and quantity arrays and the over-allocation check
 * are all read from those rows. allocatePackages uses the organization names, or the DNs when no
 * names are set, to look up the organizations and then allocate the map to them. The row-reading
 * methods move the current row index as they go.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpNameCount;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class ServicePackagesTable2Model extends CCActionTableModel {
    public static final String CHILD_COLUMN      = "QCol";
    public static final String CHILD_STATIC_TEXT = "QText1";
    public static final String CHILD_TEXT_FIELD = "QTextField";
    public static final String SP_NAME = "QSPName";
    
    // Use this logger for all logging from this class.
    //
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Names of the packages chosen for the table. The organizations are kept as either display
     * names or DNs, and names win when both are set.
     */
    private DAServicePackage[] selectedPackages = null;
    private String[] pkgNames = null;
    private String[] orgNames = null;
    private String[] orgDNs = null;

    public ServicePackagesTable2Model() {
        this(null);
    }
    
    public ServicePackagesTable2Model(String name) {
        super(RequestManager.getRequestContext().getServletContext(), 
        "/jsp/organizations/OrgPackagesPage2Table.xml");

        logger.finer("[PL] ServicePackagesTable2Model constructor called");
        setName(name);
        init();
    }
    
    private void init() {
        setActionValue("QCol1", "orgpackages.wizard.page2.column1");
        setActionValue("QCol2", "orgpackages.wizard.page3.column4");

        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }
    
    /**
     * Rebuilds every row from scratch. The loop runs backwards, so for names {"a","b"} the first
     * row is "b" and the second is "a". If pkgNames is null the table is left empty.
     */
    public void populate() {
        this.clearModelData();

        if(pkgNames != null) {
            int n = pkgNames.length;
            
            for(int i = n - 1; i >= 0; --i) {
                appendRow();
                setValue("QText1", pkgNames[i]);
                setValue("QSPName", pkgNames[i]);
                setValue("QTextField", "1");
            }
        }
        
    }
    
    /**
     * Looks the organizations up first, then passes that list, together with the
     * package-to-quantity map, to a second execute call. If the lookup fails, nothing is
     * allocated.
     */
    public void allocatePackages() {
        logger.entering("[PL] { ServicePackagesTable2Model", "allocatePackages()");
        
        String[] names = null;
        
        if(orgNames != null)
            names = orgNames;
        else
            names = orgDNs;
        
        if(names == null) {
            logger.severe("[PL] orgNames & orgDNs are null!");
            return;
        }
        
        int n = names.length;
        
        for(int i=0; i < n; ++i)
            logger.finer("[PL] allocate to org: " + names[i]);
        
        n = getNumRows();
        logger.finer("[PL] packages to allocate #: " +n);

        HashMap allocation = new HashMap(n);
        
        // Quantities are parsed with new Integer, so a non-numeric cell throws
        // NumberFormatException out of this method. A package name that appears twice keeps the
        // quantity of its last row.
        for(int i = 0; i < n; ++i) {
            setRowIndex(i);
            allocation.put(
                getValue("QText1"),
                new Integer((String) getValue(CHILD_TEXT_FIELD)));
        }
        
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
        // The same context object is reused for both operations. The ALLOCATE_PKGS step needs the
        // org list that this GET_ORGS_LIST call leaves on orgModel.
        orgCtx.setOperationName("GET_ORGS_LIST");

        if(orgNames != null)
            orgCtx.setOrgNames(names);
        else
            orgCtx.setOrgDNs(names);
            
        try {
            orgModel.execute(orgCtx);
        } catch(ModelControlException e) {
            logger.severe("[PL] exception while getting orgList: " +
                e.getMessage());
            return;
        }

        orgCtx.setOperationName("ALLOCATE_PKGS");
        orgCtx.setPkgsMap(allocation);
        orgCtx.setOrgList(orgModel.getOrgList());

        try {
            orgModel.execute(orgCtx);
        } catch(ModelControlException e) {
            logger.severe("[PL] exception while allocating packages: " +
                e.getMessage());
        }
        
        logger.exiting("[PL] { ServicePackagesTable2Model", "allocatePackages()");
    }
    
    public void setSelectedPackages(String[] names) {
        pkgNames = names;
        populate();
    }
    
    public void setOrgNames(String[] names) {
        orgNames = names;
    }
    
    /**
     * Clearing orgNames here is what makes the DNs take effect, because allocatePackages prefers
     * orgNames whenever it is non-null.
     */
    public void setOrgDNs(String[] names) {
        orgDNs = names;
        orgNames = null;
    }
    
    /**
     * Builds the same name-to-Integer map as allocatePackages, with the same parsing and duplicate
     * rules. It leaves the current row at the last row.
     */
    public Map getSpAllocationMap() {
	int aRowCount = getNumRows();
	int aIdx = 0;
	HashMap aAllocationMap = new HashMap();
    	    
	aAllocationMap = new HashMap(aRowCount);
	for (aIdx = 0; aIdx < aRowCount; aIdx++) {
	    setRowIndex(aIdx);
	    aAllocationMap.put(
		getValue("QText1"),
		new Integer((String) getValue(CHILD_TEXT_FIELD)));
	}
	return aAllocationMap;
    }
    
    /**
     * Index 0 holds the names and index 1 the quantity strings, column by row. For example, rows
     * ("gold","5") and ("silver","-1") give {{"gold","silver"},{"5","-1"}}. With no rows the
     * result is null, not an empty array.
     */
    public String[][] getSpNameAndQuantity() {
        int aRowCount = getNumRows();
        int aIdx = 0;
        
        String[][] aReturnArray = (String[][]) null;

        if (aRowCount > 0) {
            aReturnArray = new String[2][aRowCount];
            for (aIdx = 0; aIdx < aRowCount; aIdx++) {
                setRowIndex(aIdx);
                aReturnArray[0][aIdx] = (String) getValue("QText1");
                aReturnArray[1][aIdx] = (String) getValue(CHILD_TEXT_FIELD);
            }
        }
        return aReturnArray;    
    }
    
    /**
     * Returns null when every row is within limits. Otherwise it returns the too-many-users
     * message followed by the offending names. For example, gold allocated 2 with 3 users and
     * silver allocated 1 with 4 users gives message + "gold; silver". A quantity of -1 is never
     * reported. The organization must be a DABusinessOrganization or the cast fails.
     */
    public String checkAllocationAmount(DAOrganization theOrganization) {
	String aReturnString = null;
	String aSpName = null;
	String aTooManyUsersError = null;
	String aMissingPackagesError = null;
	String[][] aSpArray = (String[][]) null;
	int aSpCount = 0;
	int aIdx = 0;
	int aAllocatedAmount = 0;
	int aUserCount = 0;
	DASpNameCount[] aSpNameCount = (DASpNameCount[]) null;
	DASpNameCount aNameCount = (DASpNameCount) null;
	
	// check to make sure we have an organization
	if (theOrganization == null) {
	    return null;
	}
	
	aTooManyUsersError = new CCI18N(RequestManager.getRequestContext().
					getRequest(), "resources").
	    getMessage("servicepackages.msg.moreusersassigned");
	    
	aMissingPackagesError = new CCI18N(RequestManager.getRequestContext().
					getRequest(), "resources").
		getMessage("servicepackages.msg.spmissing");
		
	aSpArray = this.getSpNameAndQuantity();
	// no rows in the table, nothing to check
	if (aSpArray == null) {
	    return null;
	}
	aSpNameCount = ((DABusinessOrganization) theOrganization).
	    getCurrentServicePackages();
	    
	aSpCount = aSpArray[0].length;
	for (aIdx = 0; aIdx < aSpCount; aIdx++) {
	    aSpName = aSpArray[0][aIdx];
	    // Each quantity cell must parse as an int, otherwise NumberFormatException is thrown.
	    aAllocatedAmount = Integer.parseInt(aSpArray[1][aIdx]);	

	    aUserCount = getSpUserCount(aSpName, aSpNameCount);
	    if ((aAllocatedAmount != -1) && 
                (aUserCount > aAllocatedAmount)) {
		if (aReturnString != null) {
		    aReturnString = aReturnString + "; ";
		} else {
		    aReturnString = aTooManyUsersError;
		}
		aReturnString = aReturnString + aSpName;
	    }
	}
		
	return aReturnString;
    }
    
    /**
     * Matches names ignoring case and uses the first match. It gives 0 when the package is not
     * listed or when either argument is null.
     */
    public int getSpUserCount(String theSpName, DASpNameCount[] theSpNameCount) {
    	DASpNameCount aNameCount = (DASpNameCount) null;
    	int aIdx = 0;
    	int aReturnCount = 0;
    
    	if ((theSpName != null) && (theSpNameCount != null)) {
    	    for (aIdx = 0; aIdx < theSpNameCount.length; aIdx++) {
    		aNameCount = theSpNameCount[aIdx];
    		if (theSpName.equalsIgnoreCase(aNameCount.getName())) {
    		    aReturnCount = aNameCount.getCurrentCount();
    		    break;
    		}
    	    }
    	    return aReturnCount;
    	}
    	return 0;
    }
    
    /**
     * Builds a DASpNameCount from the first row whose name matches ignoring case. A null quantity
     * uses the name-only constructor. It returns null when nothing matches or when either argument
     * is null.
     */
    private DASpNameCount findSp(String theSpName, String[][] theSpArray) {
	DASpNameCount aSpNameCount = (DASpNameCount) null;
	String aSpName = null;
	int aIdx = 0;
	int aSpCount = 0;
	
	if ((theSpName != null) && (theSpArray != null)) {
		aSpCount = theSpArray[0].length;
		for (aIdx = 0; aIdx < aSpCount; aIdx++) {
		    aSpName = theSpArray[0][aIdx];
		    if ((aSpName != null) && (aSpName.equalsIgnoreCase(theSpName))) {
			if (theSpArray[1][aIdx] != null) {
			    aSpNameCount = new DASpNameCount(aSpName, Integer.parseInt(theSpArray[1][aIdx]));
			} else {
			    aSpNameCount = new DASpNameCount(aSpName);
			}
			break;
		    }
		}
	    return aSpNameCount;
	}
	return null;
    }

}
