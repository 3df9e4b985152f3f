/*
 * Keeps the allocate-packages wizard's values in a property sheet model that has a separate wizard
 * context beside the default one. The helpers switch between the two contexts and ignore
 * InvalidContextException. getWizardValue reads the wizard context first, falls back to the
 * default context, and then restores whichever context was active. storeOrganization looks up the
 * organization whose DN is the first array element and stores it as "daOrganization".
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;
import com.sun.comm.jdapi.DAOrganization;

import java.util.logging.Logger;

public class WizardPageModel extends SecuredPropertySheetModel {
    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";
    
    // Use this logger for all logging from this class.
    //
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    public WizardPageModel() {
	this(null);
    }
    
    public WizardPageModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
	DAGUIUtils.getWrappedXMLFilename("/jsp/organizations/OrgPackages")
        );
	
	logger.finer("[PL] WizardPageModel constructor called (org.sp.allocate wizard)");
	setName(name);

	addContext(WIZARD_CONTEXT);
	setUseDefaultValues(false);
	
    }
    
    public void selectWizardContext() {
	try {
	    selectContext(WIZARD_CONTEXT);
	} catch(InvalidContextException e) {
	}
    }

    public void selectDefaultContext() {
	try {
	    selectContext("DEFAULT");
	} catch(InvalidContextException e) {
	}
    }

    /**
     * Clears only the wizard context's values. It then always ends in DEFAULT, not in the context
     * that was active before.
     */
    public void clearWizardData() {
	try {
	    selectContext(WIZARD_CONTEXT);
	    this.clear();
	} catch(InvalidContextException e) {
	}
	
	try {
	    selectContext("DEFAULT");
	} catch(InvalidContextException e) {
	}
     }
     
     public Object getWizardValue(String fieldName) {
	Object obj = null;
	String cntxt = this.getCurrentContextName();
	
	try {
	    selectContext(WIZARD_CONTEXT);
	} catch(InvalidContextException e) {
	}
	obj = getValue(fieldName);

	try {
	    selectContext("DEFAULT");
	} catch(InvalidContextException e) {
	}

	// A null in the wizard context is treated as unset, so the value from the default context is
	// used instead.
	if(obj == null)
	    obj = getValue(fieldName);
	    
	try {
	    selectContext(cntxt);
	} catch(InvalidContextException e) {
	}
     
	return obj;
     }
    
    /**
     * Only the first array element is used as the DN. Any exception during the lookup leaves
     * "daOrganization" unchanged.
     */
    public void storeOrganization(String[] theOrgNames) {
	OrganizationModel aOrgModel = null;
	OrganizationModelContext aOrgCtx = null;
	DAOrganization aOrganization = null;
	String aDomainDn = null;
    
	if (theOrgNames == null) {
	    return;
	}
	
	aDomainDn = theOrgNames[0];
	aOrgModel = new OrganizationModel();
	aOrgCtx = new OrganizationModelContext();
	try {
	    aOrgCtx.setOrganizationDn(aDomainDn);
	    aOrgCtx.setOperationName("GET_BUSINESS_ORG_BY_DN");
	    aOrgModel.execute(aOrgCtx);
	    aOrganization = aOrgModel.getOrganization();
	} catch (Exception theException) {
	    aOrganization = null;
	}
	if (aOrganization != null) {
	    setValue("daOrganization", aOrganization);
	}
    }

}
