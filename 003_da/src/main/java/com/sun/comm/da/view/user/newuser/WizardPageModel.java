package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;

import java.util.logging.Logger;

/**
 * Wizard model
 *
 */

public class WizardPageModel
        extends DAPropertySheetModel  {

    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

    public static final String ORGANIZATION_NAME = "organization_name";

    private static Logger logger = DALogger.getLogger("da.users");

    private DABusinessOrganization _org = null;

    private String successMesg = null;

    /**
     * Constructor
     */
    public WizardPageModel() {
        this(null);
    }

    /**
     * Constructor.  Adds the wizard context.
     *
     * @param className     class name
     */
    public WizardPageModel(String className) {
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/newUser.xml");
        logger.finer("[PL] WizardPageModel constructor called");

        setName(className);

        addContext(WIZARD_CONTEXT);

        setUseDefaultValues(false);

    }

    /**
     * Retrieves the feedback message on creation success/failure.
     */
    public String getSuccessMessage() {
        return successMesg;
    }

    /**
     * Sets the feedback message on creation success/failure.
     */
    public void setSuccessMessage(String msg) {
        successMesg = msg;
    }

    /**
     * Select Wizard Context
     */
    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Select default Context
     */
    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Clear Wizard data
     */
    public void clearWizardData() {
        try {
            selectContext(WIZARD_CONTEXT);

            // Only the wizard context is cleared; the model is then left in the default context.
            clear();

        } catch (InvalidContextException e) {
        }

        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    /**
     * Get Wizard value, falling back to the default context
     *
     * @param fieldName field Name
     */
    public Object getWizardValue(String fieldName) {
        // The current context is saved so it can be restored after the lookups below.
        String cntxt = getCurrentContextName();
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }

        Object obj = getValue(fieldName);

        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }

        // When the wizard context has no value, the same field is read from the default context.
        if (obj == null) {
            obj = getValue(fieldName);
        }

        try {
            // Restores the context that was active on entry, so callers see no change in the
            // selected context.
            selectContext(cntxt);
        } catch (InvalidContextException e) {
        }

        return obj;
    }

    /*
     * Set Mail Host
     */
    public void setMailHost()
    {
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();

        logger.finer("[PL] getting mailhost for org: " +
                                     getValue(ORGANIZATION_NAME));

        // The organization name is read from whichever context is current when this is called.
        orgCtx.setOrganizationName((String) getValue(ORGANIZATION_NAME));
        orgCtx.setOperationName("GET_BUSINESS_ORG");
        try
          {
            orgModel.execute(orgCtx);
          }
        catch(ModelControlException e)
          {
              logger.warning("[PL] WizardPageModel.setMailHost - OrganizationModel.execute(): " + e.getMessage());
          }

        // If execute failed, the organization may be missing, and then no mail host is set.
        _org = orgModel.getOrganization();
        if (_org == null) {
            return;
        }

        setValue("MailHostValue",
                         _org.getFirstValue("preferredMailHost"));

        logger.finer("[PL] setting mailhost for org: " +
                                     getValue("MailHostValue"));
    }

/**
     * Set the Calendar Host
     */
    public void setCalendarHost()
    {
      OrganizationModel orgModel;
      OrganizationModelContext orgCtx;

        orgModel = new OrganizationModel();
        orgCtx = new OrganizationModelContext();

        logger.finer("[PL] getting mailhost for org: " +
                                     getValue(ORGANIZATION_NAME));
        orgCtx.setOrganizationName((String) getValue(ORGANIZATION_NAME));
        orgCtx.setOperationName("GET_BUSINESS_ORG");
        try
          {
            orgModel.execute(orgCtx);
          }
        catch(ModelControlException e)
          {
              logger.warning("[PL] WizardPageModel.setMailHost - OrganizationModel.execute(): " + e.getMessage());
          }

        _org = orgModel.getOrganization();
        if (_org == null) {
            return;
        }

        setValue("CalendarHostValue",
                         _org.getFirstValue("icsdwpbackendhosts"));

        logger.finer("[PL] setting mailhost for org: " +
                                     getValue("CalendarHostValue"));
    }
    /*
     * Get options list for organization domains
     */
    public OptionList getDomainsOptionList() {

        String orgType = null;
        int domains = 0;

        // _org is set only by setMailHost or setCalendarHost, so one of them must run first; with no
        // organization found there are no domains to offer. A missing organization type counts as
        // not full.
        if (_org == null) {
            return new OptionList();
        }
        orgType = _org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);

        String[] labels;

        if ("full".equals(orgType)) {

            String[] preferred = _org.getAttributeValues(
                    "sunpreferreddomain");
            logger.fine("getdoptslist:org is full");

            int n = 0;
            if (preferred != null) {
                n = preferred.length;
                domains += n;
            }
            String[] associated = _org.getAttributeValues(
                    "associateddomain");

            if (associated != null) {
                domains += associated.length;
            }

            // Preferred domains come first, followed by associated domains at offset n, so the
            // labels keep that order with no duplicates removed.
            labels = new String[domains];

            if (preferred != null) {
                for (int i = 0; i < n; i++) {
                    labels[i] = preferred[i];
                }
            }
            if (associated != null) {
                for (int i = 0; i < associated.length; i++) {
                    labels[i + n] = associated[i];
                }
            }
            logger.fine("doptslist:" + DAGUIUtils.arrayToString(labels));

        } else { // not full org
            // May be null when the attribute is absent; it is passed to OptionList as is.
            labels = _org.getAttributeValues(
                    DAConstants.AVAILABLE_DOMAIN_NAMES);
        }

        OptionList domainOptions = new OptionList(labels, labels);
        return domainOptions;
    }

    /*
     * Set Options for the possible admin subtree roles
     */
    public void setRoleOptions(String child,
            OptionList options) {

        UserModel user = new UserModel();
        // A result of SPA_NOT_ALLOWED, or no organization found by setMailHost, removes the
        // Provider Admin role from the choices. Any other result leaves the options unchanged.
        if (_org == null || user.canCreateSPAof(_org) == UserModel.SPA_NOT_ALLOWED) {
           // eliminate the Provider Admin role as an option
       OptionList newopts = new OptionList();
       int n = options.size();
       for (int i=0; i < n; i++) {
             // Matching is on the exact option value, which is case sensitive.
             if (!options.getValue(i).equals("cn=Provider Admin Role")) {
                newopts.add(options.get(i));
             }
       }
       options = newopts;
      }
      super.setOptions(child, options);
    }
}
