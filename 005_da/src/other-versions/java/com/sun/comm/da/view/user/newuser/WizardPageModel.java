package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;

import java.util.logging.Logger;

/**
 * involved in creating User.
 */
public class WizardPageModel extends DAPropertySheetModel {

    /**
     * Wizard input is kept in its own context so that it can be cleared without touching the
     * default context.
     */
    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

	public static final String ORGANIZATION_NAME = "organization_name";

	private static Logger logger = DALogger.getLogger("da.users");

	private DABusinessOrganization _org = null;

    /**
     * Default constructor for WizardPageModel
     */
    public WizardPageModel() {
        this(null);
    }

    /**
     * @param name name of this model
     */
    public WizardPageModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/newUser.xml");
		logger.finer("[PL] WizardPageModel constructor called");
        setName(name);
        // The wizard context must exist before any of the select calls below, otherwise they fail
        // silently.
        addContext(WIZARD_CONTEXT);
        setUseDefaultValues(false);
    }

    /**
     * selects the wizard context
     */
    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) { }
    }

    /**
     * selects the default context
     */
    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) { }
    }

    /**
     * clear all data in the wizard context and brings back the default
     * context
     */
    public void clearWizardData() {
        // The default context is selected afterwards even if clearing fails, so callers never stay
        // on the wizard context.
        try {
            selectContext(WIZARD_CONTEXT);
            clear();
        } catch (InvalidContextException e) { }
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) { }
    }

    /**
     * gets a value on the wizard context, falling back to the default
     * context
     */
    public Object getWizardValue(String fieldName) {
        // The caller's context is remembered and restored at the end, because getValue reads from
        // whichever context is current.
        String cntxt = getCurrentContextName();
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) { }
        Object obj = getValue(fieldName);
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) { }
        // A null in the wizard context falls back to the default context's value.
        if (obj == null) {
            obj = getValue(fieldName);
        }
        try {
            selectContext(cntxt);
        } catch (InvalidContextException e) { }
        return obj;
	}

	// sets the mailhost from the organization data
	public void setMailHost() {
		OrganizationModel orgModel = new OrganizationModel();
		OrganizationModelContext orgCtx =
					new OrganizationModelContext();

		logger.finer("[PL] getting mailhost for org: " +
						getValue(ORGANIZATION_NAME));

		// This reads ORGANIZATION_NAME from the currently selected context.
		orgCtx.setOrganizationName((String)getValue(ORGANIZATION_NAME));
		orgCtx.setOperationName("GET_BUSINESS_ORG");

		try {
			orgModel.execute(orgCtx);
		} catch (ModelControlException e) {
			logger.warning("[PL] WizardPageModel.setMailHost" +
							" - OrganizationModel.execute(): " +
							e.getMessage());
		}
		
		// If execute failed, this organization may be null and no mailhost is set.
		// getDomainsOptionList and setRoleOptions also read _org, which is set only here.
		_org = orgModel.getOrganization();
		if (_org == null) {
			return;
		}

		setValue("MailHostValue",
					_org.getFirstValue("preferredMailHost"));
		logger.finer("[PL] setting mailhost for org: " +
					 		getValue("MailHostValue"));
	}

	// returns OptionList of domains of the organization
	public OptionList getDomainsOptionList() {
		String[] labels = null;
		String orgType = null;
		int domains = 0;

		// no organization was found by setMailHost: no domains to offer
		if (_org == null)
			return new OptionList();
		orgType = _org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);

		// "full" organizations list their preferred domains first and then their associated
		// domains. For example, 2 preferred and 3 associated domains give 5 labels, with the
		// associated ones at indices 2 to 4.
		if ("full".equals(orgType)) {
			String[] preferred = _org.getAttributeValues(
								"sunpreferreddomain");
			int n = 0;
			if (preferred != null) {
				n = preferred.length;
				domains += n;
			}

			String[] associated = _org.getAttributeValues(
								"associateddomain");
			if (associated != null)
				domains += associated.length;

			labels = new String[domains];
			if (preferred != null)
				for (int i = 0; i < n; i++)
					labels[i] = preferred[i];
			if (associated != null)
				for (int i = 0; i < associated.length; i++)
					labels[i+n] = associated[i];
		} else {
			// For other organization types the list may be null when the attribute is missing.
			labels = _org.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
		}

		OptionList domainOptions = new OptionList(labels, labels);

		return domainOptions;
	}

	// sets the role options; removes the top role for rights level 2
	public void setRoleOptions(String child, OptionList options) {
		UserModel user = new UserModel();

		// A rights level of 2, or no organization found by setMailHost, removes only the
		// provider admin option. Any other level keeps the options as they were given.
		if (_org == null || user.canCreateSPAof(_org) == 2) {
			// remove Provider Admin Role (top)
			OptionList newopts = new OptionList();
			int n = options.size();

			for (int i = 0; i < n; i++) { 
				if (!options.getValue(i).equals("cn=Provider Admin Role"))
					newopts.add(options.get(i));
			}

			options = newopts;
		}

		super.setOptions(child, options);
	}
}
