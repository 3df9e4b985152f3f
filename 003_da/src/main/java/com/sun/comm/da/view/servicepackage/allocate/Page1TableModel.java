/*
 * Fills a paged table with the business organizations returned by a search and maps chosen rows
 * back to organization objects. A caller sets the search attribute and filter with setSearchMode,
 * then reload runs initModelRows. That method runs the organization list model found through the
 * request's model manager, clears the table and writes one row per organization. The fetched array
 * is kept in orgList, and getSelectedOrgs indexes it with the row numbers stored through
 * setCurrentSelection. The selection must therefore refer to the rows of the latest load.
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

public class Page1TableModel
extends CCActionTableModel
{
    public static final String CLASS_NAME = "Page1TableModel";

    public static final String CHILD_NAME_TEXT = "wiz_NameText";
    public static final String CHILD_ORGDN_HIDDEN = "wiz_OrgDN";
    public static final String CHILD_DOMAIN_TEXT = "wiz_DomainText";
    public static final String CHILD_USER_COUNT_TEXT = "wiz_Users";

    public static final String CHILD_SEARCH_MENU = "OrgSearchByValue";
    public static final String CHILD_SEARCH_FILTER = "OrgSearchFilterValue";

    public static final int SEARCHBY_NAME = 0;
    public static final int SEARCHBY_CATEGORY = 1;
    public static final int SEARCHBY_SERVICE = 2;
    public static final int SEARCHBY_MAILHOST = 3;
    public static final int SEARCHBY_PKG = 4;
    public static final int SEARCHBY_ATTACHQUOTA = 5;
    public static final int SEARCHBY_KEYWORD = 6;
    public static final int SEARCHBY_CITY = 7;
    public static final int SEARCHBY_STATE = 8;
    /**
     * Indexed by the SEARCHBY_ constants above, so entry k is the directory attribute searched in
     * mode k; modes 2 and 4 both search the same resource attribute.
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
     * Together with the "*" filter, the default search is by name and matches every organization,
     * giving the pair o=*.
     */
    private int searchMode = SEARCHBY_NAME;
    private String searchFilter = "*";

    public static final String COLUMN_NAME = "wiz_Col";
    /**
     * Holds row numbers into orgList, not organization objects.
     */
    private Integer[] currentSelection = null;
    public static final String[] headings = {"orgListPage.NameColumnText",
                                             "orgListPage.DomainNameColumnText",
                                             "orgListPage.UserCountColumnText"};

    public static final String INACTIVE_TEXT = "orgListPage.statusInactive";
    public static final String ACTIVE_TEXT = "orgListPage.statusActive";
    public static final String DELETED_TEXT = "orgListPage.statusDeleted";

    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;

    private OrgListBaseModel orgListBaseModel = null;
    private RequestContext reqCtx = null;
    private boolean initModelRows = true;
    private Properties initProps = null;
    private DABusinessOrganization[] orgList = null;

    private static Logger logger = DALogger.getLogger("da.organizations");

    public Page1TableModel(String name) {
        super(RequestManager.getRequestContext().
              getServletContext(),
              "/jsp/servicepackages/PackagesAllocateSubPageTable.xml");
        logger.finer("[PL] Page1TableModel contructor called");
        setName(name);
        // Headings are bound to wiz_Col1..wiz_Col3; k counts from 1 while the headings array is
        // indexed from 0.
        initColumnHeaders();
        setNumRows(DEFAULT_PAGE_MAX_ROWS);
    }

    public Page1TableModel() {
        this(null);
    }

    protected void initColumnHeaders() {
        logger.entering(CLASS_NAME, "initColumnHeaders()");
        int i = 0, k = 1;
        for (i = 0; i < headings.length; i++, k++) {
            setActionValue(COLUMN_NAME + k
                           , headings[i]);
        }
        logger.exiting(CLASS_NAME, "initColumnHeaders()");
    }

    protected void initPreferences() {
        // Register the table preferences child
        setPreferencesChild("prefs");
    }

    protected void initModelRows() {
        logger.entering(CLASS_NAME, "initModelRows()");
        boolean sortRequired = false;
        logger.finest("SAI: getPrimarySortName: " + getPrimarySortName());

        orgListBaseModel = getOrgListBaseModel();
        OrgListContext orgCtx = new OrgListContext(OrgListContext.SEARCH_BUSINESS_ORG_CTX);

        HashMap avp = new HashMap(1);
        // Exactly one attribute/value pair is searched; for example, mode 3 with filter "mx*"
        // gives {mailhost=mx*}.
        avp.put(searchAttr[searchMode],searchFilter);
        logger.finer("[PL] av pair: " + avp);

        orgListBaseModel.setSearchAttrValuePairs(avp);
        // A failed execute is only logged, and the list is still read from the model below, so the
        // table shows whatever that model then holds.
        try {
            orgListBaseModel.execute(orgCtx);
        } catch (ModelControlException e) {
            logger.severe("[PL] orgListBaseModel.execute() exception: " +
                          e.getMessage());
        }
        orgList = null;
        if (orgListBaseModel != null) {
            orgList = orgListBaseModel.getBusinessOrgList();
            logger.finer("[PL] orgListBaseModel=!null");
            logger.finer("[PL] orgList: " + orgList );
        }
        // Rows are cleared before filling, so a reload replaces the earlier rows instead of adding
        // to them.
        clearModelData();

        if (null != orgList && orgList.length > 0) {
            String orgName = null;
            String orgDN = null;
            String domainName = null;
            String status = null;
            String userCount = null;

            // display the organizations in the table
            for (int i = 0; i < orgList.length; i++) {
                // The first organization is written to the row current after clearing, and each
                // later one gets a new row. N organizations therefore give N rows in orgList
                // order, and row i stays equal to orgList index i, which getSelectedOrgs depends
                // on.
                if (i > 0) {
                    appendRow();
                }
                orgName = orgList[i].getName();
                orgDN = orgList[i].getDN();
                status = ACTIVE_TEXT;
                
                userCount =
                    orgList[i].getFirstValue(
                            DAConstants.NUMBER_OF_USERS);

                // A missing user count is shown as an empty cell.
                if (userCount != null) {
                    setValue(CHILD_USER_COUNT_TEXT, userCount);
                } else {
                    setValue(CHILD_USER_COUNT_TEXT, "");
                }

                // The domain falls back from the preferred domain to the first available domain
                // name, and then to the literal "unknown".
                if((domainName = orgList[i].getFirstValue("sunpreferreddomain")) == null) {
                    if((domainName = orgList[i].
                                     getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES)) == null) {
                        domainName = "unknown";
                    }
                }

                if (domainName != null) {
                    setValue(CHILD_DOMAIN_TEXT, domainName);
                } else {
                    setValue(CHILD_DOMAIN_TEXT, "");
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
    }

    /**
     * Looks up the model named "wiz_orglist" once per instance and caches it. Returns null when
     * there is no request context or the model manager has no such model.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        if (orgListBaseModel == null) {
            if (null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
                
            }
            if (null == reqCtx) {
                return null;
            }

            orgListBaseModel =
                (OrgListBaseModel) reqCtx.getModelManager().getModel(
                        OrgListBaseModel.class, "wiz_orglist");
            if (null == orgListBaseModel) {
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    public DABusinessOrganization[] getOrgList() {
        return orgList;
    }

    public void setCurrentSelection(Integer[] sel) {
        currentSelection = sel;
    }

    public Integer[] getCurrentSelection() {
        return this.currentSelection;
    }

    public void setSearchMode(String mode, String filter) {
        try {
            // The mode string is the decimal index into searchAttr, so 0..8 are the expected
            // values; text that is not a number falls back to a name search.
            searchMode = Integer.parseInt(mode);
        }
        catch (NumberFormatException e) {
            logger.finer("[PL] search mode not recognized");
            searchMode = SEARCHBY_NAME;
        }
        searchFilter = filter;

        // A null filter becomes "*", which matches every organization.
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
     * Returns null when nothing is selected. Otherwise it returns the organizations in selection
     * order; for example, the selection {2,0} gives {orgList[2], orgList[0]}.
     */
    public DABusinessOrganization[] getSelectedOrgs() {
        if (currentSelection == null) {
            return null;
        }

        if (currentSelection.length == 0) {
            return null;
        }

        int n = currentSelection.length;

        DABusinessOrganization[] orgs = new DABusinessOrganization[n];
        for (int i = 0; i < n; i++) {
            orgs[i] = orgList[currentSelection[i].intValue()];
        }

        return orgs;
    }

}
