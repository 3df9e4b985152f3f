/*
 * Backs the second table of the allocation wizard, where each selected service package gets a
 * quantity. setSelectedPackages() fills one row per package name with quantity 1, the user edits
 * the QTextField values, and allocatePackages() or the two getters read the rows back.
 * allocatePackages() first resolves the target organizations, by name or by DN, through
 * OrganizationModel with GET_ORGS_LIST. It then runs ALLOCATE_PKGS on the same context with the
 * name-to-quantity map. setOrgNames() or setOrgDNs() must be called before allocating.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class ServicePackagesTable2Model
    extends CCActionTableModel {

    // constants
    public static final String CHILD_COLUMN = "QCol";
    public static final String CHILD_STATIC_TEXT = "QText1";
    public static final String CHILD_TEXT_FIELD = "QTextField";
    public static final String SP_NAME = "QSPName"; // NoI18n

    private static Logger logger = DALogger.getLogger("da.organizations");

    private DAServicePackage[] selectedPackages = null;
    private String[] pkgNames = null;
    private String[] orgNames = null;
    private String[] orgDNs = null;

    public ServicePackagesTable2Model() {
        this(null);
    }

    public ServicePackagesTable2Model(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/organizations/OrgPackagesPage2Table.xml"); // NoI18n
        logger.finer("[PL] ServicePackagesTable2Model constructor called"); // NoI18n
        setName(name);
        init();
    }

    private void init() {

        setActionValue("QCol1",
                       "orgpackages.wizard.page2.column1"); // NoI18n
        setActionValue("QCol2",
                       "orgpackages.wizard.page3.column4"); // NoI18n
            
        setProductNameAlt("common.productNameAlt"); // NoI18n
        setProductNameSrc("common.productNameSrc"); // NoI18n
        setProductNameHeight("20"); // NoI18n
        setProductNameWidth("188"); // NoI18n
    }

    /**
     * This method populates the table with the selected packages.
     * Each package gets a default quantity of 1.
     */
    public void populate() {

        // discard old table data
        clearModelData();

        // clearModelData has already run, so a null name list leaves an empty table.
        if (pkgNames == null) return;

        int n = pkgNames.length;
        // Rows are appended from the last name to the first, so the names a, b, c appear as rows
        // c, b, a.
        for (int i = n-1; i >= 0; i--) {
            appendRow();
            setValue(CHILD_STATIC_TEXT, pkgNames[i]);
            setValue(SP_NAME, pkgNames[i]);
            setValue(CHILD_TEXT_FIELD, "1"); // NoI18n
        }

    }

    public void allocatePackages() {

        logger.entering("[PL] { ServicePackagesTable2Model", "allocatePackages()"); // NoI18n
        String[] names = null;

        // Organization names take precedence over DNs, and setOrgDNs() clears orgNames so that DNs
        // are used after it is called.
        names = (orgNames != null ? orgNames : orgDNs);
        if (names == null) {
            logger.severe("[PL] orgNames & orgDNs are null!"); // NoI18n
            return;
        }

        int n = names.length;

        for (int i = 0; i < n; i++)
            logger.finer("[PL] allocate to org: " + names[i]); // NoI18n

        n = getNumRows();

        logger.finer("[PL] packages to allocate #: " + n); // NoI18n
        HashMap allocation = new HashMap(n);
        for (int i = 0; i < n; i++) {
            setRowIndex(i);
            // Each row maps its package name to its typed quantity. A non-numeric quantity makes
            // new Integer throw NumberFormatException, and a repeated name keeps only the last
            // row's quantity.
            allocation.put(getValue(CHILD_STATIC_TEXT), new Integer((String)getValue(CHILD_TEXT_FIELD)));
        }

        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
        // One context object carries both operations: it first looks up the organizations, then is
        // reused with the resulting list for the allocation.
        orgCtx.setOperationName("GET_ORGS_LIST");
        if (orgNames != null)
            orgCtx.setOrgNames(names);
        else
            orgCtx.setOrgDNs(names);

        // get orgs
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            // log the exception
            logger.severe("[PL] exception while getting orgList: " + e.getMessage());
            // No allocation is attempted when the organization lookup fails.
            return;
        }

        // allocate packages
        orgCtx.setOperationName("ALLOCATE_PKGS");
        orgCtx.setPkgsMap(allocation);
        // getOrgList() reads the result of the GET_ORGS_LIST execution above, so the two execute
        // calls must stay in this order.
        orgCtx.setOrgList(orgModel.getOrgList());
        try { 
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            // log the exception
            logger.severe("[PL] exception while allocating packages: " + e.getMessage());
        }

        logger.exiting("[PL] { ServicePackagesTable2Model", "allocatePackages()"); // NoI18n

    } // allocatePackages()

    public void setSelectedPackages(String[] names) {
        pkgNames = names;

        // Setting the names repopulates the table at once, discarding any quantities already
        // typed.
        populate();
    }

    public void setOrgNames(String[] names) {
        orgNames = names;
    }

    public void setOrgDNs(String[] names) {
        orgDNs = names;
        orgNames = null;
    }

    /**
     * Returns a map of package name to allocation quantity from the table rows.
     */
    public Map getSpAllocationMap() {

        int aRowCount = getNumRows();
        int aIdx = 0;
        HashMap aAllocationMap = new HashMap();
        aAllocationMap = new HashMap(aRowCount);
        // Builds the same name-to-quantity map as allocatePackages(), with the same
        // NumberFormatException on a non-numeric quantity.
        for (aIdx = 0; aIdx < aRowCount; aIdx++) {
            setRowIndex(aIdx);
            aAllocationMap.put(getValue(CHILD_STATIC_TEXT),
                new Integer((String)getValue(CHILD_TEXT_FIELD)));
        }

        return aAllocationMap;
    }

    /**
     * Returns package names in row 0 and quantities in row 1, or null if the table is empty.
     */
    public String[][] getSpNameAndQuantity() {

        int aRowCount = getNumRows();
        int aIdx = 0;
        String[][] aReturnArray = (String[][])null;
        if (aRowCount > 0) {
            // Example: the rows (gold, 2) and (basic, 5) give {{gold, basic}, {2, 5}}, with the
            // quantities kept as the typed strings.
            aReturnArray = new String[2][aRowCount];
            for (aIdx = 0; aIdx < aRowCount; aIdx++) {
                setRowIndex(aIdx);
                // get sp name
                aReturnArray[0][aIdx] =
                    (String) getValue(CHILD_STATIC_TEXT);
                // get sp quantity
                aReturnArray[1][aIdx] =
                    (String)getValue(CHILD_TEXT_FIELD);
            }
        }

        return aReturnArray;
    }

}
