/*
 * Property sheet model for the service package allocation wizard, built from PackagesAllocate.xml
 * with a WIZARD_CONTEXT added beside DEFAULT. Callers switch contexts with the two select methods,
 * and clearWizardData wipes the wizard context.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;

import java.util.logging.Logger;

public class WizardPageModel extends SecuredPropertySheetModel {

    final String WIZARD_CONTEXT = "WIZARD_CONTEXT"; // NoI18n


    // Private Static Type ----------------------------------------------------

    private static Logger logger = DALogger.getLogger("da.servicepackages");


    /**
     * Default constructor
     */
    public WizardPageModel() {
        this(null);
    }

    public WizardPageModel(String name) {
        // The servlet context comes from the current request context, so the model is built while
        // a request is being handled.
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/servicepackages/PackagesAllocate.xml"); // NoI18n
        logger.finer(
            "[PL] WizardPageModel constructor called (sp.allocate wizard)"); // NoI18n
        setName(name);
        addContext(WIZARD_CONTEXT);
        setUseDefaultValues(false);
    }

    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }
    }

    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }
    }

    public void clearWizardData() {
        try {
            // The wizard context is made current before clear() runs. DEFAULT is then selected
            // again in its own try block, so this method ends in the default context.
            selectContext(WIZARD_CONTEXT);
            clear();
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }

        try {
            selectContext("DEFAULT");
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }
    }

} // WizardPageModel
