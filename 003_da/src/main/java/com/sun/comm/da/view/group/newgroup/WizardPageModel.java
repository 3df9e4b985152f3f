package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;

import java.util.logging.Logger;

public class WizardPageModel
  extends DAPropertySheetModel 
  {

        /**
         * Named context that holds values entered during the wizard, kept apart from the DEFAULT
         * context.
         */
        final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

        public static final String ORGANIZATION_NAME =
            "organization_name";

        private static Logger logger = DALogger.getLogger("da.groups");        
        private DABusinessOrganization _org = null;
        private String successMesg = null;

        public WizardPageModel() {
            this(null);
        }

	/**
	 * Creates the model from the group wizard property sheet XML
	 * and gives it the passed name.
	 *
	 */
	public WizardPageModel(String name) {
                super(RequestManager.getRequestContext().getServletContext(), 
                        "/jsp/groups/newGroup.xml");
                logger.finer("Group WizardPageModel constructor called");
		setName(name);
		addContext(WIZARD_CONTEXT);
		// Fields start empty rather than with defaults from the XML.
		setUseDefaultValues(false);
	}

        public String getSuccessMessage() {
            return successMesg;
        }

        public void setSuccessMessage(String msg) {
            successMesg = msg;
        }

	/**
	 * Select the temporary context for storing wizard values.
	 * @see clearWizardData()
	 */
	public void selectWizardContext() {
		try {
			// The context name is added in the constructor, so this exception is not expected and
			// is ignored.
			selectContext(WIZARD_CONTEXT);
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}
	}

	/**
	 * Select the default context for this model
	 */
	public void selectDefaultContext() {
		try {
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}
	}

	/**
	 * Removes all existing values from the wizard context
	 * and selects the default context again.
	 */
	public void clearWizardData() {
		try {
			selectContext(WIZARD_CONTEXT);
			// Only the wizard context is cleared; DEFAULT is selected afterwards regardless of the
			// outcome.
			clear();
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}

		try {
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}
	}

        /**
	 * Return the value specified by the named attribute
	 * from the wizard context of this model. If the attribute
	 * does not exist in this context then we check the default
	 * context as a back-up.
	 * @param fieldName
	 * @return
	 */
	public Object getWizardValue(String fieldName) {
		// Stash the current context
		String cntxt = getCurrentContextName();
		try {
			selectContext(WIZARD_CONTEXT);
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}

		Object obj = getValue(fieldName);
		try {
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}

		// A null from the wizard context falls back to DEFAULT, so a value stored as null there
		// cannot hide the default.
		if (obj == null) {
			// Grab the value from the default context
			obj = getValue(fieldName);
		}

		// Restore the original context
		try {
			// The caller's context is restored, so calling this has no lasting effect on which
			// context is selected.
			selectContext(cntxt);
		} catch (InvalidContextException e) {
			// We know that it is not possible
		}

		return obj;
	}

       /**
	 * This method uses the OrganizationModel to determine the value
	 * to set into the MailHost field
	 */
	public void setMailHost() {
                OrganizationModel orgModel = new OrganizationModel();
                OrganizationModelContext orgCtx = new OrganizationModelContext();

                logger.finer(" getting mailhost for org: " + getValue(ORGANIZATION_NAME));
                orgCtx.setOrganizationName((String)getValue(ORGANIZATION_NAME));
                orgCtx.setOperationName("GET_BUSINESS_ORG");
                try {
                        orgModel.execute(orgCtx);
                } catch (ModelControlException e) {
                        logger.warning("[PL] WizardPageModel.setMailHost - OrganizationModel.execute(): "+
                            e.getMessage());
                 }
                // When execute fails, only a warning is logged and getOrganization is still
                // called; with no organization found no mail host is set.
                _org = orgModel.getOrganization();
                if (_org == null) {
                        return;
                }
                setValue("MailHostValue", _org.getFirstValue("preferredMailHost"));
                logger.finer("[PL] setting mailhost for org: "+getValue("MailHostValue"));
	}

        /**
         * Utility method used to return the domain options available for the
         * organization being managed.
         */
        public OptionList getDomainsOptionList() {
                String orgType = null;
                int domains = 0;
                // Depends on _org being set by setMailHost; called first, _org is null.
                orgType = _org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
                String[] labels;

                if (orgType.equals("full")) {
                        // Full organization
                        String[] preferred = _org.getAttributeValues("sunpreferreddomain");
                        int n = 0;
                        if(preferred != null) {
                                n = preferred.length;
                                domains += n;
                         }
                        String[] associated = _org.getAttributeValues("associateddomain");
                        if(associated != null) {
                                domains += associated.length;
                        }

                        // For full organizations the preferred domains come first, then the
                        // associated ones; for example two preferred and one associated give three
                        // labels.
                        labels = new String[domains];

                        if(preferred != null) {
                                for(int i=0; i<n; i++)
                                        labels[i] = preferred[i];
                        }

                        if(associated != null) {
                                for(int i=0;i<associated.length;i++)
                                        labels[i+n] = associated[i];
                        }
                } else {
                        labels = _org.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
                }

               // Each option uses the domain name as both its label and its value.
               OptionList domainOptions = new OptionList(labels, labels);
               return domainOptions;
       }



}
