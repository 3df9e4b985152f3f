/*
 * Page2TableModel turns an array of service package names into one table row per package. Each row
 * shows the name, stores it again under the package-name child, and starts its text field at "1".
 * Setting the packages rebuilds the rows straight away. allocate builds an organization model
 * context with the "ALLOCATE_PKGS" operation, the given organizations and the allocation map, then
 * runs the organization model.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Map;

/**
 * TableModel listing the selected service packages on the second page of
 * the service packages allocate wizard.
 */
public class Page2TableModel extends CCActionTableModel {
    //--------------------------------------------------------------------------
    //                       CONSTANTS
    //--------------------------------------------------------------------------
    public static final String CHILD_COLUMN = "QCol";
    /**
     * Child names under which populate stores each row's values.
     */
    public static final String CHILD_STATIC_TEXT = "QText";
    public static final String CHILD_TEXT_FIELD = "QTextField";
    public static final String SP_NAME = "QSPName";
 
    /**
     * Stays null until setSelectedPackages is called; populate then leaves the table with no
     * package values.
     */
    private String [] selectedPackages = null;

    //--------------------------------------------------------------------------
    //                       CONSTRUCTORS
    //--------------------------------------------------------------------------
    public Page2TableModel() {
        this(null);
    }
    public Page2TableModel(String name) {
        // The table layout comes from this XML file, read through the servlet context, so an
        // active request context must exist when the model is built.
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/servicepackages/PackagesAllocatePage2Table.xml");
        setName(name);
        init();
    }

    private void init() {
        // Header keys go to the action children QCol1 and QCol2.
        setActionValue(CHILD_COLUMN+"1", 
            "servicepackages.allocatewizard.page2.column1");
        setActionValue(CHILD_COLUMN+"2", 
            "servicepackages.allocatewizard.page2.column2");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }
    /**
     * clearModelData leaves the model on its first row, so appendRow is called only from the
     * second package on. For example, three packages give rows 0, 1 and 2 with two appends.
     */
    public void populate() {
        clearModelData();
        if (selectedPackages != null) {
            int n = selectedPackages.length;
            for (int i=0; i<n; i++) {
                if (i > 0) appendRow();
                setValue(CHILD_STATIC_TEXT, selectedPackages[i]);
                setValue(SP_NAME, selectedPackages[i]);
                setValue(CHILD_TEXT_FIELD, "1");
            }
        }
    }
    /**
     * Stores the given array reference and rebuilds the rows at once, so a later change to the
     * same array shows only after the next populate.
     */
    public void setSelectedPackages(String[] pkgs) {
        selectedPackages = pkgs;
        populate();
    }
    public void allocate(DABusinessOrganization[] orgs, 
        Integer[] selected, Map alloc) {
        // A new organization model is built on each call; the given organizations and the
        // allocation map are handed to its context as they are.
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = null;
        DABusinessOrganization[] selectedOrgs = null;
        selectedOrgs = orgs;
        orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("ALLOCATE_PKGS");
        orgCtx.setOrgList(selectedOrgs);
        orgCtx.setPkgsMap(alloc);
        try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException e) {
            System.out.println("* * * * * executing organization model: " +
                e.getMessage());
        }
    }
 }
