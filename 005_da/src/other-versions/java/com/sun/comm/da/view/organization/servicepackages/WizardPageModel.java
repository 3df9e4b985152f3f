/*
 * A property sheet model that keeps wizard input in its own WIZARD_CONTEXT, apart from the
 * "DEFAULT" context. Callers switch contexts explicitly. clearWizardData empties the wizard
 * context and returns to the default one. getWizardValue reads the wizard context first and falls
 * back to the default one. Every InvalidContextException is swallowed, so a failed switch leaves
 * the current context unchanged.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;

import java.util.logging.Logger;

public class WizardPageModel
		extends SecuredPropertySheetModel {

    final String WIZARD_CONTEXT="WIZARD_CONTEXT";	
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Default constructor
     */
    public WizardPageModel() {
        this(null);
    }

    /**
     * Constructor for this model
     *
     * @param configDocPath the model name
     */
    public WizardPageModel(String configDocPath) {
        super(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/OrgPackages.xml");
            
        logger.finer("[PL] WizardPageModel constructor called (org.sp.allocate wizard)");
        setName(configDocPath);

	// The wizard context must be registered here before any selectContext call can find it.
	addContext(WIZARD_CONTEXT);

        //do not set as default value
        setUseDefaultValues(false);
    }

    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }
    }

    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    /* clear the context data  */
    public void clearWizardData() {
        try {
            selectContext(WIZARD_CONTEXT);
			// If selecting the wizard context fails, this clear is skipped, so the default
			// context's data is never cleared by mistake.
			clear();
        } catch (InvalidContextException e) {
        }
		//reset to default context
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    public Object getWizardValue(String fieldName) {
	Object obj = null;
	// The caller's context is remembered so it can be restored after the two lookups, leaving the
	// selection as it was.
	String cntxt = getCurrentContextName();
    	try {
		selectContext(WIZARD_CONTEXT);
   	    } catch (InvalidContextException e) {
    	}
	    obj = getValue(fieldName);
   		try {
    		selectContext("DEFAULT");
   	    } catch (InvalidContextException e) {
    	}
	    // Only a null from the wizard context leads to a second read, which now comes from the
	    // default context.
	    if (obj == null) {
       		obj = getValue(fieldName);
	    }
	    try {
    	    selectContext(cntxt);
		} catch (InvalidContextException e) {
   		}
	    return obj;
	}
}
