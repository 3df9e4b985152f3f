package com.sun.comm.da.view.user.servicepackages;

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
import com.sun.comm.jdapi.DAOrganization;

import java.util.logging.Logger;

/**
 * Property sheet model for the user service package wizard. Wizard values live in their own
 * WIZARD_CONTEXT, kept apart from the DEFAULT context data.
 */
public class UserSpWizardPageModel extends DAPropertySheetModel {
    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";
    public static final String ORGANIZATION_NAME = "organization_name";
    public static final String ORGANIZATION_DN = "organization_dn";
    public static final String ASSIGN_USER = "assign_user";
    public static final String SERVICE_PKG_OBJ_KEY = "servicepackage_obj";

    private static Logger logger = DALogger.getLogger("da.users");
    private DABusinessOrganization _org = null;
    private String successMesg = null;
    
    public UserSpWizardPageModel() {      
        this(null);        
    }
    
    public UserSpWizardPageModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/users/userPackages.xml");
	logger.finer("[PL] UserSpWizardPageModel constructor called");
        setName(name);
        // Registers the separate context that the wizard reads and writes through getWizardValue
        // and clearWizardData.
        addContext(WIZARD_CONTEXT);
        setUseDefaultValues(false);
    }    

    public String getSuccessMessage() {
        return successMesg;
    }
    
    public void setSuccessMessage(String msg) {
        successMesg = msg;
    }

    /**
     * If the context cannot be selected, the exception is ignored and the model stays in its
     * current context.
     */
    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException ice){}        
    }

    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException ice){}        
    }
    
    /**
     * Only WIZARD_CONTEXT data is cleared. The model is always left on DEFAULT, even if another
     * context was current before the call.
     */
    public void clearWizardData() {
        // Clear WIZARD_CONTEXT data
        try {
            selectContext(WIZARD_CONTEXT);            
            clear();
        } catch (InvalidContextException ice) {}
        
        // Switch back to the DEFAULT context
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException ice) {}
    }

    public Object getWizardValue(String fieldName) {
        Object obj = null;
        
        /*
         * In the wizard page we use the following logic to
         * retrieve values:
         * 
         * 1. Get the current context name
         * 2. Switch to the WIZARD_CONTEXT
         * 3. Get value(fieldName) on this context
         * 4. Swich to the DEFAULT context
         * 5. If the value in step 3 is null try to get the value
         *    on the DEFAULT context.
         * 6. Switch to the context obtained in step 1
         * 
         * This is necessary to isolate WIZARD data from the
         * rest of the data in the model. For example if we 
         * have a field that is rendered by a text field that
         * behaves differently based on some data (some other field
         * in the same model). If we mix the two fields in the same
         * context we get unintended consequences on the display
         * behavior.
         */            
        String cntxt = getCurrentContextName();
        
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException ice) {}        

        // A null here means the wizard has no value for the field, so the DEFAULT context is tried
        // next.
        obj = getValue(fieldName);

        // Obtain value from DEFAULT context
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException ice) {}
        
        if (obj == null) {
            obj = getValue(fieldName);        
        }

        // Switch to original context
        try {
            selectContext(cntxt);
        } catch (InvalidContextException ice) {}

        return obj;
    }
    
    /**
     * Reads ORGANIZATION_NAME from whichever context is current. The loaded organization is kept
     * in _org, which setRoleOptions later uses.
     */
    public void setMailHost() {
 	OrganizationModel orgModel = new OrganizationModel();
	OrganizationModelContext orgCtx = new OrganizationModelContext();
	
	/*
	 * Get mailhost for organization
	 */
	logger.finer("[PL] getting mailhost for org: " +
	    getValue(ORGANIZATION_NAME));
	orgCtx.setOrganizationName((String)getValue(ORGANIZATION_NAME));
	orgCtx.setOperationName("GET_BUSINESS_ORG");
	// A failed lookup is only logged, and the method goes on to read the organization from the
	// model.
	try {
            orgModel.execute(orgCtx);
        } catch (ModelControlException me) {
            logger.warning("[PL] UserSpWizardPageModel.setMailHost - " +
                "OrganizationModel.execute(): " + me.getMessage());
        }
	_org = orgModel.getOrganization();
	setValue("MailHostValue", 
	    _org.getFirstValue("preferredMailHost"));
	logger.finer("[PL] setting mailhost for org: " +
	    getValue("MailHostValue"));
    }
    
    /*
     * Retrieve the Domains that this organization is currently
     * associated with.
     */
    public OptionList getDomainsOptionList() {
        String[] preferred = null, associated = null, labels = null;
        int i=0, n=0;
        int domains =0;
        
        DAOrganization aOrganization = null;
        String aOrgType = null;
        boolean aIsSharedOrg = true;

        aOrganization = (DAOrganization)getValue("assign_organization");
        if (aOrganization == null) {
            return null;
        }
        aOrgType = aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
        // The type is compared ignoring case, so "Shared" and "SHARED" also count as shared; an
        // organization with no business type counts as not shared, as on page 11.
        aIsSharedOrg = "shared".equalsIgnoreCase(aOrgType);

        // DO NOT DO THIS FOR SHARED ORGANIZATIONS
        if (!aIsSharedOrg) {

            preferred = 
                aOrganization.getAttributeValues("sunpreferreddomain");
            if (preferred != null) {
                n = preferred.length;
                domains = n;
            }

            associated = 
                aOrganization.getAttributeValues("associateddomain");
            if (associated != null) {
                domains = domains + associated.length;
            }
            // Preferred domains come first, then associated ones shifted by n. For example, 1
            // preferred and 2 associated give 3 labels, with the associated domains at indices 1
            // and 2.
            labels = new String[domains];
            if (preferred != null) {
                for (i=0; i<n; i++) {
                    labels[i] = preferred[i];
                }
            }
            if (associated != null) {
                for (i=0; i<associated.length; i++) {
                    labels[i+n] = associated[i];
                }
            }
        } else {
            labels = 
                aOrganization.getAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES);
        }
        // Each domain name serves as both the option label and its value.
        OptionList domainOptions = new OptionList(labels, labels);
        return domainOptions;    
    }
    
    public void setRoleOptions(String child, OptionList options) {
      UserModel user = new UserModel();
      // Uses _org from the last setMailHost call.
      int whatCanCreate = user.canCreateSPAof(_org);
      // Only when canCreateSPAof returns 2 is the provider admin role removed. The match is on the
      // option value, not its label. Any other result passes the options through unchanged.
      if (whatCanCreate == UserModel.SPA_NOT_ALLOWED) {
        OptionList newopts = new OptionList();
        int n = options.size();
        for (int i = 0; i < n; i++){
          if (! options.getValue(i).equals("cn=Provider Admin Role")) {
            newopts.add(options.get(i));
          }  
        }
        options = newopts;
      }
      super.setOptions(child, options);
    }    
}
