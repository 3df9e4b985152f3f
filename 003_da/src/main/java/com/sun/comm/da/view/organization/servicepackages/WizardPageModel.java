/*
 * Holds the form values of the organization service-package allocation wizard in two
 * property-sheet contexts: WIZARD_CONTEXT for the values the wizard collects, and the DEFAULT
 * context. The select and clear methods switch between them. getWizardValue reads the wizard
 * context first and falls back to DEFAULT. storeOrganization looks up an organization through
 * OrganizationModel and stores it as daOrganization in whichever context is selected at that
 * moment.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;
import com.sun.comm.jdapi.DAOrganization;

import java.util.logging.Logger;

public class WizardPageModel extends SecuredPropertySheetModel {

    final String WIZARD_CONTEXT = "WIZARD_CONTEXT"; // NoI18n


    // Private Static Type ----------------------------------------------------

    private static Logger logger = DALogger.getLogger("da.organizations");


    /**
     * Default constructor
     */
    public WizardPageModel() {
        this(null);
    }

    public WizardPageModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/organizations/OrgPackages.xml"); // NoI18n
        logger.finer(
            "[PL] WizardPageModel constructor called (org.sp.allocate wizard)"); // NoI18n
        setName(name);
        // Registering WIZARD_CONTEXT at construction is what lets the methods below select it by
        // name.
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
            selectContext(WIZARD_CONTEXT);
            // Only the wizard context is cleared, and afterwards DEFAULT is selected no matter
            // which context was current before the call.
            clear();
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }

        try {
            selectContext("DEFAULT");
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }
    }

    public Object getWizardValue(String fieldName) {

        // The caller's context is saved so it can be restored at the end; a null wizard value
        // falls back to the same field in DEFAULT.
        String cntxt = getCurrentContextName();

        try {
            selectContext(WIZARD_CONTEXT);
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }

        Object obj = getValue(fieldName);

        try {
            selectContext("DEFAULT");
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }

        if (obj == null)
            obj = getValue(fieldName);

        try {
            selectContext(cntxt);
        } catch (com.meltatra.jato.model.InvalidContextException e) {
        }

        return obj;
    }

    //
    // Looks up the organization for the first given DN and stores it
    // in the model as "daOrganization".
    //
    public void storeOrganization(String[] theOrgNames) {

        OrganizationModel aOrgModel = null;
        OrganizationModelContext aOrgCtx = null;
        DAOrganization aOrganization = null;
        String aDomainDn = null;

        // Only the first DN is looked up, and a null array stores nothing.
        if (theOrgNames == null) return;
        aDomainDn = theOrgNames[0];

        aOrgModel = new OrganizationModel();
        aOrgCtx = new OrganizationModelContext();

        try {
            aOrgCtx.setOrganizationDn(aDomainDn);
            aOrgCtx.setOperationName(
                "GET_BUSINESS_ORG_BY_DN");
            aOrgModel.execute(aOrgCtx);
            aOrganization = aOrgModel.getOrganization();
        } catch (Exception theException) {
            // Any failure in the lookup is swallowed, so daOrganization keeps whatever value it
            // had before.
            aOrganization = null;
        }
        if (aOrganization != null) setValue("daOrganization", aOrganization); // NOI18N
   
    } // storeOrganization()

} // WizardPageModel
