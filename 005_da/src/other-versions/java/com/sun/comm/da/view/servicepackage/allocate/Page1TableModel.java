/*
 * Lists business organizations for a page of the package allocation wizard and remembers which
 * ones the user picked. setSearchMode stores a mode index and a filter. reload runs initModelRows,
 * which maps the mode to an attribute through searchAttr, runs an organization search via a
 * request-scoped OrgListBaseModel, writes one row per organization and keeps the array in orgList.
 * setCurrentSelection records row indexes that getSelectedOrgs later maps back onto orgList. So
 * the selection must be set after the reload that built those rows and before another reload
 * replaces them.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class Page1TableModel extends CCActionTableModel {

    public static final String CLASS_NAME =  "Page1TableModel";
    public static final String CHILD_NAME_TEXT = "wiz_NameText";
    public static final String CHILD_ORGDN_HIDDEN = "wiz_OrgDN";
    public static final String CHILD_DOMAIN_TEXT = "wiz_DomainText";
    public static final String CHILD_USER_COUNT_TEXT = "wiz_Users";
    public static final String CHILD_SEARCH_MENU     = "OrgSearchByValue";
    public static final String CHILD_SEARCH_FILTER   = "OrgSearchFilterValue";
    public static final int SEARCHBY_NAME            = 0;
    public static final int SEARCHBY_CATEGORY        = 1; 
    public static final int SEARCHBY_SERVICE         = 2;
    public static final int SEARCHBY_MAILHOST        = 3;
    public static final int SEARCHBY_PKG             = 4;
    public static final int SEARCHBY_ATTACHQUOTA     = 5;
    public static final int SEARCHBY_KEYWORD	     = 6;
    public static final int SEARCHBY_CITY	     = 7;
    public static final int SEARCHBY_STATE	     = 8;

    /**
     * Indexed by the SEARCHBY constants, so searchMode picks the attribute name used as the search
     * key; SERVICE and PKG both map to the same resource attribute.
     */
    public static final String[] searchAttr = {"o",
						"businesscategory",
						"com.sun.comm.jdapi.resource",
						"mailhost",
						"com.sun.comm.jdapi.resource",
						"cn",
						"searchguide",
						"l",
						"st"};

    /**
     * Until setSearchMode is called, searches look up every organization by name with a match-all
     * filter.
     */
    private int    searchMode = SEARCHBY_NAME;
    private String searchFilter = "*";


    public static final String COLUMN_NAME =  "wiz_Col";

    private OrgListBaseModel orgListBaseModel = null;
    private Integer[] currentSelection = null;
    
    public static final String[] headings =	
    { "orgListPage.NameColumnText",
      "orgListPage.DomainNameColumnText",
      "orgListPage.UserCountColumnText" }; 

    public static final String INACTIVE_TEXT =
	"orgListPage.statusInactive";

    public static final String ACTIVE_TEXT =
	"orgListPage.statusActive";

    public static final String DELETED_TEXT =
	"orgListPage.statusDeleted";

    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";

    public static final int DEFAULT_PAGE_MAX_ROWS = 10;
    private RequestContext reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null;
    private DABusinessOrganization[] orgList = null;	


    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Creates a new instance
     */
    public Page1TableModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/servicepackages/PackagesAllocateSubPageTable.xml");

	logger.finer( "[PL] " + CLASS_NAME + " contructor called");
	
	setName( name );
	initColumnHeaders();
	// Only the name, column headings and page size are set here; rows are filled later by reload.
	setNumRows( DEFAULT_PAGE_MAX_ROWS );		
    }

    
    public Page1TableModel() {
	this(null);
    }

    /**
     * Initialise the column headers
     *
     */
    protected void initColumnHeaders() {
	
	final String METHOD_NAME = "initColumnHeaders()";
	logger.entering( CLASS_NAME, METHOD_NAME );

	int i;
	int k;
	// Writes headings[0] to headings[2] to wiz_Col1 to wiz_Col3, each column suffix being one more
	// than its array index.
	for (i = 0, k=1; i < headings.length; i++, k++) {
	    setActionValue(COLUMN_NAME+k, headings[i]);
	}	
	
	logger.exiting( CLASS_NAME, METHOD_NAME );
    }
    
    protected void initPreferences() {
	setPreferencesChild("prefs");
    }
    
    /**
     * Initialise the rows 
     *
     */
    protected void initModelRows() {
	
	final String METHOD_NAME = "initModelRows()";
	logger.entering( CLASS_NAME, METHOD_NAME );

	boolean sortRequired = false;
	
	logger.finest("SAI: " +
		      "getPrimarySortName: " + getPrimarySortName());

  	orgListBaseModel = getOrgListBaseModel();
	    
	OrgListContext orgCtx =
	    new OrgListContext(OrgListContext.SEARCH_BUSINESS_ORG_CTX);
	
	// Holds a single attribute and value pair; for example, mode 3 with filter "mail*" sends
	// {mailhost=mail*} to the model.
	HashMap avp = new HashMap( 1 );
	avp.put( searchAttr[ searchMode ], searchFilter );
	logger.finer( "[PL] av pair: " + avp );
	
	orgListBaseModel.setSearchAttrValuePairs( avp );

	try {
	    // A failed search is only logged, and the code below then reads whatever list the model
	    // holds.
	    orgListBaseModel.execute(orgCtx);				
	} catch (ModelControlException e) {
	    logger.severe("[PL] orgListBaseModel.execute() exception: "
			  + e.getMessage() );
	}

	orgList = null;
	if (orgListBaseModel != null) {
	    orgList = orgListBaseModel.getBusinessOrgList();
	    logger.finer( "[PL] orgListBaseModel=!null" );
	    logger.finer( "[PL] orgList: " + orgList );
	}
	
	clearModelData();
	
	if (orgList != null && orgList.length > 0) {
	    
	    String orgName = null;
	    String orgDN = null;
	    String domainName = null;
	    String status = null;
	    String userCount = null;
	    
	    for (int i=0; i < orgList.length; i++) {
		// The first organization fills the current row and each later one appends a row. A null
		// name, domain, DN or user count is skipped, leaving that cell unset for the row.
		if (i > 0) appendRow();
		orgName = orgList[i].getName();
		orgDN = orgList[i].getDN();		
		status = ACTIVE_TEXT;
		userCount = orgList[i].
		            getFirstValue(DAConstants.NUMBER_OF_USERS);
		if (userCount != null) {
		    setValue(CHILD_USER_COUNT_TEXT, userCount);
		}
		domainName = orgList[i].
		    getFirstValue("sunPreferredDomain");
		if (domainName != null) {
		    setValue(CHILD_DOMAIN_TEXT, domainName);
		}		    
		if (orgName != null) {
		    setValue(CHILD_NAME_TEXT, orgName);
		}
		logger.finest("SAI - OrgDN: " + orgDN);
		if (orgDN != null) {
		    logger.finest("SAI - OrgDN: " + orgDN);
		    setValue(CHILD_ORGDN_HIDDEN, orgDN);
		}
	    }
	}
	
	logger.exiting( CLASS_NAME, METHOD_NAME );
    }

    
    /**
     * Fetches the list model from the current request's model manager under the name wiz_orglist
     * and caches it along with the request context. It returns null when either is unavailable,
     * and later calls reuse the cached model.
     */
    private OrgListBaseModel getOrgListBaseModel() {

	final String METHOD_NAME = "getOrgListBaseModel()";
	logger.entering( CLASS_NAME, METHOD_NAME );

	if (orgListBaseModel == null) {
	    if ( null == reqCtx ) {
		reqCtx = RequestManager.getRequestContext();
	    }
	    if ( null == reqCtx ) {
		return null;
	    }

	    orgListBaseModel = ( OrgListBaseModel )
		reqCtx.getModelManager().getModel(OrgListBaseModel.class,
						  "wiz_orglist");
	    if (null == orgListBaseModel) {
		return null;
	    }
	}

	logger.exiting( CLASS_NAME, METHOD_NAME );

	return orgListBaseModel;
    }


    public DABusinessOrganization[] getOrgList() {
	return orgList;
    }

    public void setCurrentSelection(Integer[] sel) {
	currentSelection = sel;
    }
    
    public Integer[] getCurrentSelection() {
	return currentSelection;
    }

    /**
     * A mode that is not a number falls back to name search, and a null filter becomes "*" so the
     * search always has a value. The parsed number is used directly as the searchAttr index on the
     * next reload.
     */
    public void setSearchMode(String mode, String filter) {
	
	try {
	    searchMode = Integer.parseInt(mode);
	} catch (NumberFormatException e) {
	    logger.finer("[PL] search mode not recognized");
	    searchMode = SEARCHBY_NAME;
	}

	searchFilter = filter;
	if (filter == null) {
	    searchFilter = "*";
	}
	logger.finer("[PL] setting search mode: " + searchMode);
	logger.finer("[PL] setting search filter: " + searchFilter);
    }

    public void reload() {
	initModelRows();
    }

    /**
     * Returns null for a missing or empty selection. Otherwise each selected index picks the
     * organization at that position in orgList, so selection [2, 0] gives the third and then the
     * first organization.
     */
    public DABusinessOrganization[] getSelectedOrgs() {
					
	if (currentSelection == null)
	    return null;
	if (currentSelection.length == 0)
	    return null;
	int n = currentSelection.length;
	
	DABusinessOrganization[] orgs = new  DABusinessOrganization[n];
	
	for (int i=0; i<n; i++) {
	    orgs[i] = orgList[currentSelection[i].intValue()];
	}
	
	return orgs;
    }
}
