package com.sun.comm.da.view.calendar.newcalendar;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.InvalidContextException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;

import java.util.logging.Logger;

/**
 * Property sheet model behind the new calendar resource wizard. Values entered in the wizard live
 * in WIZARD_CONTEXT, while the DEFAULT context holds the overall result such as the success
 * message.
 */
public class NewCalendarResourceWizardPageModel extends
		DAPropertySheetModel {

	final String WIZARD_CONTEXT = "WIZARD_CONTEXT" ;
	
    public static final String ORGANIZATION_NAME = "organization_name";

    private static Logger logger = DALogger.getLogger("da.resources");

    /**
     * Stays null until setCalendarHost() runs, and is null when it found no organization; then
     * getDomainsOptionList() offers no domains.
     */
    private DABusinessOrganization _org = null; // used in getDomainsOptionList(), set in setCalendarHost()
    
	/**
	 * Constructor.
	 */
	public NewCalendarResourceWizardPageModel() {
		this(null);
	}

	/**
	 * The name may be null, which is what the no-argument constructor passes.
	 */
	public NewCalendarResourceWizardPageModel(String name) {
		super(
				// super requires ServletContext and path to configuration file
				RequestManager.getRequestContext().getServletContext(),
				"/jsp/calendars/newCalendarResource.xml");

		logger.finer("[CC] NewCalendarWizardPageModel constructor called");

		// allow for more than one instance of the bean
		setName(name);

		// add WIZARD context
		// when populating context, context arg will be matched to CHOICE names (values) in XML
		addContext(WIZARD_CONTEXT);
		
        // Make sure default values are not used
        setUseDefaultValues(false);
	}

    private String successMesg = null;

    public String getSuccessMessage() {
        return successMesg;
    }

    public void setSuccessMessage(String msg) {
        successMesg = msg;
    }

	/**
	 * Selects the WIZARD_CONTEXT for use by this PropertySheetModel.
	 */
	public void selectWizardContext() {
		try {
			// If the context is not defined, the exception is swallowed and the previously
			// selected context stays active.
			selectContext(WIZARD_CONTEXT);
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}
	}
	
	/**
	 * Selects the DEFAULT context, e.g. in order to display the overall
	 * create result - success message.
	 */
	public void selectDefaultContext() {
		try {
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}
	}

	/**
	 * Wipes out the data saved in WIZARD_CONTEXT for this model and
	 * reselects the DEFAULT context.
	 */
	public void clearWizardData() {

		try {
			selectContext(WIZARD_CONTEXT);
			// Only the WIZARD_CONTEXT values are cleared, because that context was selected just
			// above. If the select fails, clear() runs on whatever context is current.
			clear(); // clears all values associated with context
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}

		// always need to reselect DEFAULT context
		try {
			// This runs even when clearing failed, so callers always leave with DEFAULT selected.
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}

	}

	/**
	 * This method supports retrieval of values from within any class, so long
	 * as the name of the XML field valid within it's xml context is known.
	 *
	 * It looks for the value in the WIZARD_CONTEXT first and falls back to
	 * the DEFAULT context.
	 */
	public Object getWizardValue(String fieldName) {

		// remember what the current context was
		String cntxt = getCurrentContextName();
		
		try {
			// select the context where the wizard values are
			selectContext(WIZARD_CONTEXT);
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}

		// try to get the wizard value
		Object obj = getValue(fieldName);

		// A null from the wizard context means the field is looked up again in DEFAULT. Because of
		// this, a field deliberately set to null in the wizard still shows its DEFAULT value.
		try {
			// select the context where the default values are
			selectContext("DEFAULT");
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}

		// try to get the default value
		if (obj == null) obj = getValue(fieldName);

		// Restores the caller's context so this lookup leaves no side effect on the selected
		// context.
		try {
			// reselect the incoming context
			selectContext(cntxt);
		} catch (InvalidContextException e) {
			// no need to handle this one?
		}

		return obj;
	}

    /**
     * Builds the domain choices from the organization loaded by setCalendarHost(). Both the labels
     * and the values are the domain names.
     */
    public OptionList getDomainsOptionList() {

        String[] domains = null;

        String orgType = null;
        int preferredDoms = 0;
        int numdoms = 0;

        // no organization was found by setCalendarHost(): no domains to offer
        if ( _org == null ) return new OptionList();

        // first get type of org
        orgType = _org.getFirstValue( DAConstants.BUSINESS_ORG_TYPE );

        // if not full use AVAILABLE_DOMAIN_NAMES attribute value[s]
        if ( !"full".equals( orgType ) ) {

            // For organizations that are not "full", this attribute may be null, and the null
            // array is passed straight to the OptionList. A missing org type counts as not
            // full.
            domains = _org.getAttributeValues( DAConstants.AVAILABLE_DOMAIN_NAMES );
        }
        else {

            logger.fine("getdoptslist:org is full");

            // get the preferred domains for counting and keep them in list for later
            String[] preferredSubdomains = _org.getAttributeValues( "sunpreferreddomain" );
                    
            // initialize preferred domains count if at least one exists
            if ( preferredSubdomains != null ) {

                preferredDoms = preferredSubdomains.length;
                // numdoms is the combined length of the preferred and associated lists. For
                // example, 2 preferred plus 3 associated gives an array of 5.
                numdoms += preferredDoms;
            }
            
            // see if associateddomain values exist
            String[] associateddomains = _org.getAttributeValues( "associateddomain" );

            // count them
            if ( associateddomains != null ) numdoms += associateddomains.length;

            // get space to hold all of them
            String[] doms = new String[numdoms];

            // copy the preferred domain values into the array if they exist
            if ( preferredSubdomains != null ) {

                for (int i=0; i<preferredDoms; i++) doms[i] = preferredSubdomains[i];
            }

            if ( associateddomains != null ) {

                // Associated domains go after the preferred ones, at offset preferredDoms, so
                // preferred domains appear first in the list. Duplicates between the two
                // attributes are kept.
                for (int i=0; i<associateddomains.length; i++) doms[i+preferredDoms] = associateddomains[i];
            }
            
            domains = doms;
                
            logger.fine("doptslist:" + DAGUIUtils.arrayToString(domains));

        }
        
        OptionList domainOptions = new OptionList(domains, domains);
        return domainOptions;
        
    }

    /**
	 * This method's single responsibility is to perform a lookup of the
	 * organization to see what the calendar host is for the mailhost/calendar.
	 */
    public void setCalendarHost() {

        // look up the organization by name to get its calendar host
        OrganizationModel orgModel = new OrganizationModel();
        // Looks up the organization by the name stored in ORGANIZATION_NAME, so that field must
        // already be set.
        OrganizationModelContext orgCtx =
            new OrganizationModelContext();
        logger.finer("[CC] getting calendar host for org: " + getValue(ORGANIZATION_NAME));
        orgCtx.setOrganizationName((String)getValue(ORGANIZATION_NAME));
        orgCtx.setOperationName("GET_BUSINESS_ORG");

        try {
			orgModel.execute(orgCtx);
		} catch (ModelControlException e1) {
			// A failed lookup is only logged. The next statement may then get a null organization,
			// and then no calendar host is set.
			logger.warning("[CC] NewCalendarWizardPageModel.setCalendarHost - OrganizationModel.execute(): " + e1.getMessage());
		}

        // get the organization and set the calendar host from it
        _org = orgModel.getOrganization( );
        if ( _org == null ) return;

        // Only the first backend host is used, even when the attribute holds several.
        setValue("CalendarHostValue",
                 _org.getFirstValue("icsdwpbackendhosts"));
        logger.finer("[CC] setting calendar host for org: " + getValue("CalendarHostValue"));
    }

}
