/*
 * Loads business organizations through an OrgListBaseModel, filtered by one attribute and value
 * pair chosen by the search mode. It fills one table row per organization with its name, DN,
 * domain and user count. setSearchMode picks the attribute and filter, and reload runs the query
 * and rebuilds the rows. Callers store selected row indexes with setCurrentSelection.
 * getSelectedOrgs maps those indexes back into the last loaded array, so a selection is only
 * meaningful for the list that was loaded when it was made.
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

/**
 * TableModel listing the business organizations on the first page of the
 * service packages allocate wizard.
 */
public class Page1TableModel extends CCActionTableModel {
    //--------------------------------------------------------------------------
    //                       CONSTANTS
    //--------------------------------------------------------------------------
    public static final String CLASS_NAME = "Page1TableModel";
    // Child names.
    public static final String 
        CHILD_NAME_TEXT = "wiz_NameText";
    /**
     * Holds each row's organization DN without showing it.
     */
    public static final String CHILD_ORGDN_HIDDEN = "wiz_OrgDN" ;
    public static final String 
        CHILD_DOMAIN_TEXT = "wiz_DomainText";
    public static final String 
        CHILD_USER_COUNT_TEXT = "wiz_Users";
    public static final String CHILD_SEARCH_MENU = "OrgSearchByValue";
    public static final String CHILD_SEARCH_FILTER = "OrgSearchFilterValue";
 
    /**
     * The search mode constants are indexes into searchAttr, so they must stay in step with that
     * array's order.
     */
    public static final int SEARCHBY_NAME  = 0;
    public static final int SEARCHBY_CATEGORY = 1;
    public static final int SEARCHBY_SERVICE = 2;
    public static final int SEARCHBY_MAILHOST = 3;
    public static final int SEARCHBY_PKG = 4; 
    public static final int SEARCHBY_ATTACHQUOTA = 5;
    public static final int SEARCHBY_KEYWORD = 6; 
    public static final int SEARCHBY_CITY = 7; 
    public static final int SEARCHBY_STATE = 8; 
    // Attributes searched, indexed by search mode.
    public static final String searchAttr [] = {"o", "businesscategory", 
        "com.sun.comm.jdapi.resource", "mailhost" ,
        "com.sun.comm.jdapi.resource", "cn", "searchguide", "l", "st"};
    /**
     * Selects the searched attribute; for example, mode 3 searches "mailhost". Modes 2 and 4 both
     * use the same resource attribute.
     */
    private int searchMode = SEARCHBY_NAME;
    /**
     * "*" is the default filter and is also used when setSearchMode gets a null filter.
     */
    private String searchFilter = "*";
    public static final String COLUMN_NAME = "wiz_Col";
    /**
     * Row indexes into orgList, set by the caller.
     */
    private Integer [] currentSelection = null;

    /**
     * initColumnHeaders assigns these headers to wiz_Col1 through wiz_Col3, in this order.
     */
    public static final String[] headings= {
           "orgListPage.NameColumnText",   
           "orgListPage.DomainNameColumnText",
           "orgListPage.UserCountColumnText"
    };
    public static final String INACTIVE_TEXT = "orgListPage.statusInactive";
    public static final String ACTIVE_TEXT = "orgListPage.statusActive";
    public static final String DELETED_TEXT = "orgListPage.statusDeleted";

    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;
 
    private OrgListBaseModel orgListBaseModel = null;
    private RequestContext reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null ;
    private  DABusinessOrganization [] orgList = null;
    private static Logger logger = DALogger.getLogger("da.organizations");

    //--------------------------------------------------------------------------
    //                       CONSTRUCTORS
    //--------------------------------------------------------------------------
    public Page1TableModel(String name) {
        // The row layout is loaded from this XML file through the servlet context, so a request
        // context must exist.
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/servicepackages/PackagesAllocateSubPageTable.xml");
        logger.finer("[PL] Page1TableModel contructor called");
        setName(name);
        initColumnHeaders();
        // Each table page shows at most DEFAULT_PAGE_MAX_ROWS, 10, rows.
        setNumRows(DEFAULT_PAGE_MAX_ROWS);
    }

    public Page1TableModel() {
        this(null);
    }

    protected void initColumnHeaders() {
        logger.entering(CLASS_NAME, "initColumnHeaders()");
        // k stays one ahead of i, so heading 0 goes to wiz_Col1.
        for (int i=0, k=1; i<headings.length; i++, k++)
            setActionValue(COLUMN_NAME + k, headings[i]);
        logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }
    
    protected void initPreferences() {
        setPreferencesChild("prefs");
    }

    //--------------------------------------------------------------------------
    //                       private methods
    //--------------------------------------------------------------------------
    /** init the business organization table model rows */
    //--------------------------------------------------------------------------
    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
        boolean sortRequired = false;

        logger.finest("SAI: getPrimarySortName: " + getPrimarySortName());
        // Fetched lazily and then cached in the field, so later reloads reuse the same model.
        orgListBaseModel = getOrgListBaseModel();
        
        OrgListContext orgCtx =
            new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);
        
        // Each load sends exactly one pair, the current search attribute mapped to the filter.
        HashMap avp = new HashMap(1);
        avp.put(searchAttr[searchMode], searchFilter);
        logger.finer("[PL] av pair: " + avp);
        orgListBaseModel.setSearchAttrValuePairs(avp);		

        try {
            orgListBaseModel.execute(orgCtx);
        } catch (ModelControlException e) {
            // A failed query is only logged; the code still reads whatever list the model holds.
            logger.severe("[PL] orgListBaseModel.execute() exception: " + 
                e.getMessage());
        }
        // orgList is reset before the lookup, so it stays null when there is no model.
        orgList = null;
        if (orgListBaseModel != null) {
            orgList = orgListBaseModel.getBusinessOrgList();
            logger.finer("[PL] orgListBaseModel=!null");
            logger.finer("[PL] orgList: " + orgList);
        }
        // As in populate, the cleared model keeps its first row, so appendRow is called only from
        // the second organization on.
        clearModelData();
        if ((orgList != null) && (orgList.length > 0)) {
            String orgName = null;
            String orgDN = null;
            String domainName = null;
            String status = null ;
            String userCount = null ;
            for (int i = 0; i < orgList.length; i++) {
                if (i > 0) appendRow();
                orgName = (orgList[i]).getName();
                orgDN = (orgList[i]).getDN();
                status = ACTIVE_TEXT;
                // The user count is set only when the organization has one.
                userCount = (orgList[i]).
                    getFirstValue(DAConstants.NUMBER_OF_USERS);
                if (userCount != null) {
                    setValue(CHILD_USER_COUNT_TEXT, userCount);
                }

                // The domain shown is the preferred domain, else the first available domain name,
                // else "unknown".
                domainName = (orgList[i]).
                    getFirstValue("sunpreferreddomain");

                if (domainName == null) {
                    domainName = (orgList[i]).
                    getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES);
                    if (domainName == null) {
                        domainName = "unknown";
                    } 
                }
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
        logger.exiting(CLASS_NAME, "initModelRows()");
    } // end of initModelRows()
    //--------------------------------------------------------------------------
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        // Looked up once from the request's model manager under the name "wiz_orglist"; null is
        // returned when there is no request context or no model.
        if (orgListBaseModel == null){
            if(null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
            }
            if(null == reqCtx) {
                return null;
            }
            orgListBaseModel = (OrgListBaseModel) reqCtx.getModelManager()
                .getModel(OrgListBaseModel.class, "wiz_orglist");
            if(null == orgListBaseModel) {
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }
    //--------------------------------------------------------------------------

    public DABusinessOrganization[] getOrgList( ) {
        return orgList;
    }
    public void setCurrentSelection(Integer[] sel) {
        currentSelection =  sel;
    }
    public Integer[] getCurrentSelection() {
        return currentSelection;
    }
    /**
     * A mode that is not a number, including null, falls back to name search. For example, ("3",
     * null) searches "mailhost" with "*".
     */
    public void setSearchMode(String mode, String filter) {
        try {
            searchMode = Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            logger.finer("[PL] search mode not recognized");
            searchMode = SEARCHBY_NAME;
        }
        searchFilter =  filter;
        if (filter == null) searchFilter = "*";
        logger.finer("[PL] setting search mode: " + searchMode);
        logger.finer("[PL] setting search filter: " + searchFilter);
    }
    public void reload( ) {
        // Runs the query again with the current search mode and filter, then rebuilds the rows.
        initModelRows();
    }
    public DABusinessOrganization[] getSelectedOrgs( ) {
        // A null or empty selection gives null rather than an empty array.
        if (currentSelection == null) return null;
        if (currentSelection.length == 0) return null;
        int n = currentSelection.length;
        DABusinessOrganization[] orgs = 
            new DABusinessOrganization[n];
        for (int i=0; i<n; i++) {
            // Keeps the selection's order; for example, {2, 0} gives orgList[2] then orgList[0].
            orgs[i] = orgList[currentSelection[i].intValue()];

        }
        return orgs;
    }
}
