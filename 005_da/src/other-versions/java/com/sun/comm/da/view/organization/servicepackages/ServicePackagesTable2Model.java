/*
 * Backs a two-column action table that lists the chosen service package names, each with an
 * editable count that starts at 1, and then hands those counts to the organization model for
 * allocation. setSelectedPackages stores the names and rebuilds the rows. setOrgNames or setOrgDNs
 * chooses the target organizations. allocatePackages then reads each row's count into a map keyed
 * by package name, runs GET_ORGS_LIST to resolve the organizations, and runs ALLOCATE_PKGS on the
 * same context.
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
import java.util.logging.Logger;

public class ServicePackagesTable2Model
    extends CCActionTableModel {

    public static final String CHILD_COLUMN = "QCol";
    public static final String CHILD_TEXT_FIELD = "QTextField";
    public static final String CHILD_STATIC_TEXT = "QText1";
    public static final String SP_NAME = "QSPName";
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    private DAServicePackage[] selectedPackages = null;
    private String[] pkgNames = null;
    private String[] orgNames = null;
    private String[] orgDNs = null;


    /**
     * Default constructor
     */
    public ServicePackagesTable2Model() {
        this(null);
    }

    public ServicePackagesTable2Model(String configDocPath) {
        super(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/OrgPackagesPage2Table.xml");
            
        logger.finer("[PL] ServicePackagesTable2Model constructor called");
        // The no-argument constructor passes null here, so that instance gets a null name.
        setName(configDocPath);

        initialize();
    }

    private void initialize() {
        setActionValue("QCol1", "orgpackages.wizard.page2.column1");
        setActionValue("QCol2", "orgpackages.wizard.page2.column2");

        setProductNameAlt("spoallservicepackages.productNameAlt");
        setProductNameSrc("spoallservicepackages.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }

    public void populate() {
        // rebuild table from whole cloth
        clearModelData();        
        
        // The rows are cleared before this check, so a null name array leaves an empty table
        // rather than stale rows.
        if (pkgNames == null) {
            return;
        }

        int len = pkgNames.length;
        // The loop runs from last to first, so rows come out in reverse array order: the names {A,
        // B, C} give the rows C, B, A.
        for (int i=len-1; i>=0; i--) {
            appendRow();
            setValue(CHILD_STATIC_TEXT, pkgNames[i]);
            // set the hidden value so we can discern it on processing.
            setValue(SP_NAME, pkgNames[i]);
            
            // set the textfield to have default number of packages = 1
            // Page2 we set 1 as the default number of packages you can allocate.
            setValue(CHILD_TEXT_FIELD, "1");
        }
    }
    
    
    public void allocatePackages() {
        logger.entering("[PL] { ServicePackagesTable2Model", "allocatePackages()");        
        String[] names=null;

        // orgNames wins whenever it is non-null. setOrgDNs nulls it, so after setOrgNames then
        // setOrgDNs the DNs are used, while after setOrgDNs then setOrgNames the names are used.
        if (orgNames != null) {
            names = orgNames;
        } else {
            names = orgDNs;
        }

        if (names == null) {
            logger.severe("[PL] orgNames & orgDNs are null!");
            return;
        }
        
        int numOrgs = names.length;
        for (int i=0; i<numOrgs; i++) {
            logger.finer("[PL] allocate to org: "+names[i]);
        }


        // Each row becomes one map entry keyed by the displayed package name. If two rows have the
        // same name, the later row's count replaces the earlier one.
        int numPkgs = getNumRows();
        logger.finer("[PL] packages to allocate #: "+numPkgs);
        HashMap allocation = new HashMap(numPkgs);
        for (int i=0; i<numPkgs; i++) {
            setRowIndex(i);
            Object spName = getValue(CHILD_STATIC_TEXT);
            // The count field's text is parsed as a decimal integer. Empty or non-numeric text
            // throws NumberFormatException, which this method does not catch.
            Integer spNum = new Integer( (String) getValue(CHILD_TEXT_FIELD));            
            allocation.put(spName, spNum);
        }                

        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_ORGS_LIST");
        // This repeats the test at the top, so the context receives names or DNs to match the
        // array that was chosen there.
        if (orgNames != null) {            
            orgCtx.setOrgNames(names);
        } else {
            orgCtx.setOrgDNs(names);
        }
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException ex) {
            logger.severe("[PL] exception while getting orgList: "+ex.getMessage());
            return;
        }

        // The same context is reused, so this second execute carries the organization list from
        // the first call together with the per-package counts.
        orgCtx.setOperationName("ALLOCATE_PKGS");
        orgCtx.setPkgsMap(allocation);
        orgCtx.setOrgList( orgModel.getOrgList() );
        try {            
            orgModel.execute(orgCtx);
        } catch (ModelControlException ex) {
            logger.severe("[PL] exception while allocating packages: "+ex.getMessage());
        }

        logger.exiting("[PL] { ServicePackagesTable2Model", "allocatePackages()");        
    }

        
    public void setSelectedPackages(String[] pkgs) {
        pkgNames = pkgs;
        //rebuild table with latest package names
        populate();
    }

    
    public void setOrgNames(String[] names) {
        orgNames = names;
    }

    public void setOrgDNs(String[] names) {
        orgDNs = names;
        orgNames = null;
    }
    
}
