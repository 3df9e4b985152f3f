/*
 * Builds the table model behind the advanced-search organization table. The constructor loads the
 * column layout from an XML spec and then sets the delete button label, the preferences pagelet
 * name, the product image and the page size. populate(filter) runs an organization search through
 * OrganizationModel and writes one row per result: name, domain, status, user count, and the DN as
 * both a hidden value and a link value. The table and tiled views are handed this same instance,
 * so the rows written here are the rows they render.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

/**
 * Class <code>OrganizationTableModel</code> defines the
 * tile model for the Organization Table viewbean.
 * The specification is read from <code>/jsp/common/AdvancedSearchOrgTable.xml</code>
 */
public class OrganizationTableModel extends CCActionTableModel
{
        /**
         * Passed as the source class name to the logger's entering and exiting calls.
         */
        public static final String CLASS_NAME = "OrganizationTableModel";
        
        /**
         * Column child names; populate assigns header text keys to the first four only.
         */
        public static final String CHILD_COLUMN1 = "orgColumn1";
        public static final String CHILD_COLUMN2 = "orgColumn2";
        public static final String CHILD_COLUMN3 = "orgColumn3";
        public static final String CHILD_COLUMN4 = "orgColumn4";
        public static final String CHILD_COLUMN5 = "orgColumn5";
        
        /**
         * Per-row field names; populate fills TEXT1 through TEXT4 for every result.
         */
        public static final String CHILD_TEXT1 = "orgText1";
        public static final String CHILD_TEXT2 = "orgText2";
        public static final String CHILD_TEXT3 = "orgText3";
        public static final String CHILD_TEXT4 = "orgText4";
        public static final String CHILD_TEXT5 = "orgText5";
                
        /**
         * Both names receive the row's DN in populate; the views read the OrgHref value when a
         * link is clicked.
         */
        public static final String ORGANIZATION_HREF = "OrgHref";
        public static final String ORGANIZATION_DN = "OrganizationDN";

        private static Logger logger = DALogger.getLogger("da.organizations");
	
	public OrganizationTableModel()
	{
		// Delegates with a null name, so the model is built without a name.
		this(null);
	}
	
	public OrganizationTableModel(String name)
	{ 
		// The superclass reads the XML spec at construction time through the servlet context of
		// the current request, so an active request context is required.
		super(RequestManager.getRequestContext().getServletContext(), "/jsp/common/AdvancedSearchOrgTable.xml");
		logger.entering(CLASS_NAME,"OrganizationTableModel(string)");
		setName(name);
		initModel();
		logger.exiting(CLASS_NAME,"OrganizationTableModel(string)");
	}
	
        private void initModel()
        {
		initActionButtons();
		initPagelets();
		initProductName();
                // Applies the page size only when it is positive; zero or a negative value leaves
                // the spec's default in place.
                int rows = getMaxRows();
                System.out.println("* * * * * org table - setting numRows to "+rows);
                if (rows > 0) {
		    setNumRows(rows);
                }
	}
	
        
	protected void initActionButtons()
	{
		// Binds the DeleteButton child to its label key.
		setActionValue("DeleteButton", "grouplist.deleteButton");
	}
	
	protected void initPagelets()
	{
		// Names the preferences child; OrganizationTableView creates a child under this same name,
		// "PreferencesView".
		setPreferencesChild("PreferencesView");
	}
	
	protected void initProductName()
	{
		setProductNameAlt("common.productNameAlt");
		setProductNameSrc("common.productNameSrc");
		// Width and height of the product image in pixels, passed as strings.
		setProductNameHeight("20");
		setProductNameWidth("188");
	}
	
        /**
         * Clears the existing rows first, so each call replaces the table contents rather than
         * adding to them. The filter is passed to the search unchanged.
         */
        public void populate (String filter)
        {
            OrganizationModel orgModel = null;
            OrganizationModelContext orgCtx = null;
            DABusinessOrganization orgs[] = null;
            String domainName = null;
            
            clearModelData();
            orgModel = new OrganizationModel();
            orgCtx = new OrganizationModelContext("SEARCH_ORGS");
            orgCtx.setFilter(filter);
            

            try {
                orgModel.execute(orgCtx);
            } catch (ModelControlException e) {
                System.out.println("* * * * * OrganizationModel.execute() failed: " +
                                   e.getMessage());
                return;
            }

            orgs = orgModel.getOrgList();
            setActionValue(CHILD_COLUMN1, "advancedsearch.orgtable.column1");
            setActionValue(CHILD_COLUMN2, "advancedsearch.orgtable.column2");
            setActionValue(CHILD_COLUMN3, "advancedsearch.orgtable.column3");
            setActionValue(CHILD_COLUMN4, "advancedsearch.orgtable.column4");

            // A null result still leaves the headers set but adds no rows.
            if (orgs == null) {
                    return;
            }
            
            int n = orgs.length;
            System.out.println("* * * * * found orgs: " + n);
            
	    for(int i = 0; i < n; i++) {
                // The first result is written into the row the model is on after clearing, and
                // each later result first appends a new row. For three results this gives two
                // appendRow calls.
                if (i > 0)
                    appendRow();

                setValue (CHILD_TEXT1, orgs[i].getName());
                // The domain depends on the organization type, compared without regard to case.
                // "full" uses sunpreferreddomain, and "shared" uses the first available domain
                // name, so "Shared" with domains a and b shows a. Any other type, or a missing
                // type, leaves the cell blank.
                String orgType = orgs[i].getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
                domainName = null;
                if (orgType != null) {
                    if (orgType.equalsIgnoreCase("full")) {
                        domainName = orgs[i].getFirstValue("sunpreferreddomain");
                    } else if (orgType.equalsIgnoreCase("shared")) {
                        domainName = orgs[i].getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES);
                    }
                }
                // A missing value is written as an empty string so that every row sets this field.
                if (domainName != null) {
                    setValue (CHILD_TEXT2, domainName);
                } else {
                    setValue (CHILD_TEXT2, "");
                }

                setValue (CHILD_TEXT3, orgs[i].getStatus());
                // The user count is stored as the attribute's first string value, or as blank when
                // the attribute is absent.
                String numUsers = orgs[i].getFirstValue(DAConstants.NUMBER_OF_USERS);
                if (numUsers != null) {
                    setValue (CHILD_TEXT4, numUsers);
                } else {
                    setValue (CHILD_TEXT4, "");
                }
                

                // The DN is stored twice, as a hidden value and as the link value. The href
                // handlers in the views copy the link value into the session as
                // CURRENT_ORGANIZATION_DN.
                setValue ( "OrganizationDN", orgs[i].getDN());
		setValue( ORGANIZATION_HREF, orgs[i].getDN());
	    }
        }
}
