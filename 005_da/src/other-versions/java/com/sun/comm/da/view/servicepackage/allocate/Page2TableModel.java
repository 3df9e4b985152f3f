/*
 * Shows the service packages chosen earlier in the allocation wizard, one row per package with a
 * count field. It also hands organizations plus a package map to an OrganizationModel to allocate
 * them. setSelectedPackages stores the names and rebuilds the rows at once, so the table matches
 * the last array given.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Map;

public class Page2TableModel extends CCActionTableModel {

    public static final String CHILD_COLUMN = "QCol";
    public static final String CHILD_STATIC_TEXT = "QText";
    public static final String CHILD_TEXT_FIELD = "QTextField";
    public static final String SP_NAME = "QSPName";

    private String[] selectedPackages = null;

    public Page2TableModel() {
	this(null);
    }
    
    public Page2TableModel(String name) {

	super(RequestManager.
	      getRequestContext().
	      getServletContext(),
	      "/jsp/servicepackages/PackagesAllocatePage2Table.xml");
	setName( name );
	init();
    }

    private void init() {
	setActionValue(CHILD_COLUMN+1, "servicepackages.allocatewizard.page2.column1");
	setActionValue(CHILD_COLUMN+2, "servicepackages.allocatewizard.page2.column2");
	setProductNameAlt("spoallservicepackages.productNameAlt");
	setProductNameSrc("spoallservicepackages.productNameSrc");
	setProductNameHeight("20");
	setProductNameWidth("188");
    }

    public void populate() {
     
	clearModelData();
	int n;
	if (selectedPackages != null) {
	    n = selectedPackages.length;
	    for (int i=0; i<n; i++) {
	  
		// The first package fills the current row and later ones append. Each row's text field
		// starts at "1", and the name is kept both as display text and under QSPName.
		if (i > 0) appendRow();
		setValue(CHILD_STATIC_TEXT,selectedPackages[i]);
		setValue(SP_NAME, selectedPackages[i]);
		setValue(CHILD_TEXT_FIELD, "1");
	    }
	}
    }

    public void setSelectedPackages(String[] pkgs) {
	selectedPackages = pkgs;
	populate();
    }
    
    /**
     * The selected indexes are not used; the orgs given are allocated the packages in the map. A
     * failure is printed and passed to the caller as a RuntimeException.
     */
    public void allocate(DABusinessOrganization[] orgs,
			 Integer[] selected,
			 Map alloc) {
	
	// A new model runs the ALLOCATE_PKGS operation with the given organizations and map as they
	// are.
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
	    System.out.println("* * * * * executing organization model: " + e.getMessage());
	    throw new RuntimeException(e);
	}
    }
}
