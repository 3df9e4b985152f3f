/*
 * Lists the service packages of an organization as table rows and maps the user's row selection
 * back to package objects. The setters fill the organization name, access mode, search mode and
 * filter, and these should be set before populate runs. populate turns them into a DASpSearch,
 * runs OrganizationModel's GET_PACKAGES_LIST operation, and keeps the returned packages and
 * allocation counters as two parallel arrays. reload then writes one row for each package whose
 * counter is nonzero. getSelectedPackages reads both arrays, so it needs a populate call that
 * succeeded.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToGroupsModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Model class used for the service packages table.
 *
 */
public class GroupSPTableModel extends com.sun.web.ui.model.CCActionTableModel {

    /*
    * keys to the model
    */
    public static final String CHILD_COLUMN = "nuCol";
    public static final String CHILD_STATIC_TEXT = "nuText";
    public static final String CHILD_SPNAME = "nuSPName";

    /**
     * When the access mode is this value and the filter is "*", populate adds no name, number or
     * access criteria.
     */
    public static final String ACCESS_ALL = "all";

    /**
     * These codes must match the integers that setSearchMode parses from its string argument.
     */
    public static final int SEARCHBY_NAME = 0;
    public static final int SEARCHBY_MAIL_QUOTA = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /**
     * Index i of this array pairs with index i of allocatedPackagesCounter; packages with a zero
     * counter get no table row.
     */
    private DAServicePackage[] servicePackages = null;
    private int[] allocatedPackagesCounter = null;
    private String organizationName = null;
    private String accessMode = ACCESS_ALL;
    private int searchMode = SEARCHBY_NAME;
    /**
     * "*" is the match-everything filter; populate also puts it back when the filter is empty.
     */
    private String searchFilter = "*";

    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Create <code>GroupSPTableModel</code> object without a name.
     */
    public GroupSPTableModel() {
        this(null);
    }

    /**
     * Create <code>GroupSPTableModel</code> object with the
     * identified <code>name</code>.
     *
     * @param name name of the model
     */
    public GroupSPTableModel(String name) {
        // The column layout comes from this XML descriptor, and RequestManager must hold a current
        // request context, so the model can only be built while a request is being handled.
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/newUserPage3Table.xml");
        logger.finer("[PL] ServicePackagesTableModel constructor called");

        setName(name);
        init();
    }

    protected void init() {
        // Setup the non-static default values
        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
        // Header keys for the three columns, which are filled by the values nuText1, nuText2 and
        // nuText3 in writeServicePackageData.
        setActionValue("nuCol1", "newgroup.wizard.page3.column1");
        setActionValue("nuCol2", "newgroup.wizard.page3.column2");
        setActionValue("nuCol3", "newgroup.wizard.page3.column3");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        // Shows ten rows per page.
        setNumRows(10);
    }

    /**
     * Gets the array of selected service packages.
     *
     */
    public DAServicePackage[] getSelectedPackages() {
        Integer[] selectedRows = null;
        // Selected row numbers count only the displayed rows. With counters {0,3,1}, row 0 shows
        // package 1, so each row number goes through packageIndexForRow with the counters instead
        // of indexing the array directly.
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        DAServicePackage[] selectedPackages = new DAServicePackage[n];
        for (int i = 0; i < n; i++) {
            selectedPackages[i] = servicePackages[DAGUIUtils.packageIndexForRow(allocatedPackagesCounter, selectedRows[i].intValue())];
        }
        return selectedPackages;
    }

    /**
     *  Populate table model with service packages retrieved
     *  using organization model.
     *
     * @param theSpUsedSwitch whether to skip already used service packages
     */
      public void populate(boolean theSpUsedSwitch) {
        logger.entering("[PL] ServicePackagesTableModel", "populate()");
        DASpSearch spSearch = null;
        String aMailQuota = null;

        // A new model and context are built on each call, so no search state carries over between
        // calls.
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(organizationName);
        orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);

        /*
        * create search criteria
        */
        logger.fine("[PL] search mode: " + searchMode);
        logger.fine("[PL] search filter: " + searchFilter);
        logger.fine("[PL] access mode: " + accessMode);
        // An empty filter becomes "*", and the field keeps that value for later calls. This also
        // makes sure charAt(0) below has a character to read.
        if (searchFilter.length() == 0) {
            searchFilter = new String("*");
        }
        spSearch = new DASpSearch();
        try{
                // The group-type criterion is added on every search, filtered or not. If it fails,
                // the error is only logged and the search goes on without it.
                spSearch.matchGroupType();
        }catch(DAException de){
                logger.log(Level.SEVERE, "groupsptablemodel:populate:exception trace===", de);
        }
        /*
        * check if we need to apply any filters
        */
        if (!(searchFilter.equals("*") && accessMode.equals(ACCESS_ALL))) {
            if (searchMode == SEARCHBY_NAME) {
                /*
                * match any wild cards
                */
                StringBuffer sb = new StringBuffer();
                // Because the last argument is true, each "*" comes back as its own token. So
                // "ab*c" becomes "ab.*c", and any other characters are copied unchanged.
                StringTokenizer st = new StringTokenizer(searchFilter, "*", true);
                String token = null;
                while (st.hasMoreTokens()) {
                    token = st.nextToken();
                    if (token.equals("*")) {
                        sb.append(".*");
                    } else {
                        sb.append(token);
                    }
                }
                spSearch.setName(sb.toString());
            } else {
                /*
                * number formatting criteria - numbers in search filters may be
                * preceded by a < or a > character
                */
                // comparison codes: 8 equal, 4 less than, 2 greater than
                int i = 8;
                // -1 acts as a "no number" marker, so a filter that parses to -1 adds no numeric
                // criterion.
                int n = -1;
                try {
                    /*
                    * allow formatted search filters
                    */
                    if (searchFilter.charAt(0) == '<') {
                        i = 4;
                        n = Integer.parseInt(searchFilter.substring(1));
                        aMailQuota = searchFilter.substring(1);
                    } else if (searchFilter.charAt(0) == '>') {
                        i = 2;
                        n = Integer.parseInt(searchFilter.substring(1));
                        aMailQuota = searchFilter.substring(1);
                    } else {
                        n = Integer.parseInt(searchFilter);
                        aMailQuota = searchFilter;
                    }

                    if (n != -1) {
                        switch (searchMode) {
                            case SEARCHBY_MAIL_QUOTA:
                                DAGUIUtils.convertToBytes(n);
                                // For mail quota, the whole filter string, with any '<' or '>'
                                // prefix, is passed on instead of i and n.
                                spSearch.compareMsgStorage(searchFilter);
                                break;
                            case SEARCHBY_MAX_MESSAGE_SIZE:
                                spSearch.compareMaxMsgSize(i, n);
                                break;
                            case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                                spSearch.compareMaxMessageNumber(i, n);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (NumberFormatException e) {
                    logger.warning("[PL] NumberFormatException exception: " +
                            e.getMessage());
                } catch (DAException e) {
                    logger.severe("[PL] DASpSearch exception: " +
                            e.getMessage());
                } catch (Exception e) {
                    logger.severe("[PL] DASpSearch exception: " +
                            e.getMessage());
                }
            }

            /*
            * check access
            */
            try {
                // Only these four access strings add a criterion; any other value that is not
                // "all" adds nothing.
                if (accessMode.equals("imap")) {
                    spSearch.allowsAccess("imap");
                } else if (accessMode.equals("imaps")) {
                    spSearch.allowsAccess("imaps");
                } else if (accessMode.equals("pop")) {
                    spSearch.allowsAccess("pop");
                } else if (accessMode.equals("pops")) {
                    spSearch.allowsAccess("pops");
                }
            } catch (DAException e) {
                logger.severe("[PL] DASpSearch exception: " + e.getMessage());
            }
        }

        /*
        * Execute organization model
        */
        orgCtx.setArg(spSearch);
        try {
            // If this throws, servicePackages keeps the value from an earlier populate, so reload
            // redraws the old rows.
            orgModel.execute(orgCtx);
            servicePackages = orgModel.getServicePackages();
        } catch (ModelControlException e) {
            logger.severe("[PL] exception while executing "
                    + "organization model: " + e.getMessage());
        }

        /*
         * Read dynamic counter data from organization model
         */
        if (servicePackages != null) {
            allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
        }

        reload();
        logger.exiting("[PL] ServicePackagesTableModel", "populate()");
    }

    /**
     * Write attributes of an service package to the table model.
     * @param sp DAServicePackage
     */
    private void writeServicePackageData(DAServicePackage sp) {
        int qval = 0;
        String aString = null;

        // A null package and a package with a null name both lead to the blank row in the else
        // branch.
        if (null != sp && null != (aString = sp.getName())) {
            setValue("nuText1", aString);
            setValue("nuSPName", aString);

            /*
            * determine maximum message size
            */
            if ((aString = sp.getFirstValue("mgrpmsgmaxsize")) == null) {
                aString = "-2";
            }
            qval = AssignSrvPkgsToGroupsModel.parseIntegerAndIgnoreAnyException(aString, -2);
            setValue("nuText3", new Integer(qval));

         //Services.
         String []types=sp.getServiceTypes();
         if(types!=null){
                 String newStr=new String();
           if(types.length == 1){
               newStr=types[0];
          }else if(types.length > 1){
               for(int i=0;i<types.length-1;i++){
                      newStr=newStr+types[i]+",";
                      }
                       newStr=newStr+types[types.length-1];
             }
             setValue("nuText2",newStr);
          }else{
           setValue("nuText2","");
           }
    } else {
            /*
            * something went wrong
            */
            logger.finest("SP : *** Data Unvailable ***");
            // All four cells are still written, so every package still fills its row.
            setValue("nuText1",  "");
            setValue("nuSPName", "");
            setValue("nuText2",  "");
            setValue("nuText3",  "");
        }
    }

    // Reloads the table rows from the service packages
    private void reload() {
        String sq = null;
        String aMqStr = null;
        int qval = 0;
        boolean aImapAccessAllowed = false;

        //Clear the data
        clearModelData();

        // Clearing first drops the rows from an earlier populate, so an empty or failed result
        // leaves an empty table.
        if (servicePackages != null) {
            int n = servicePackages.length;
            int rowsWritten = 0;
            for (int i = 0; i < n; i++) {
                // This needs a counter array at least as long as servicePackages; packages with a
                // zero counter are skipped.
                if (allocatedPackagesCounter[i] != 0) { // Only need the ones we are using
                    // The first kept package fills the current row left after clearing, and each
                    // later one appends a new row first, so there is exactly one row per kept
                    // package.
                    if (rowsWritten > 0) {
                        appendRow();
                    }
                    rowsWritten++;

                    DAServicePackage pkg = servicePackages[i];
                    writeServicePackageData(pkg);
                }
            }
        }
   }

    /**
     * Set organization name into the model.
     *
     * @param name organization name
     */
    public void setOrganizationName(String name) {
        organizationName = name;
    }

    /**
     * Get organization name from model.
     *
     * @return previously set organization name
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Set access type (no restriction - all, or packages allowing
     * access via imap, imaps, pop or pops).
     *
     * @param access access type
     */
    public void setAccess(String access) {
        // The value must not be null, because populate calls equals on it.
        accessMode = access;
    }

    /**
     * Set service packages search criteria
     *
     * @param mode search mode
     * @param filter search filter
     */
    public void setSearchMode(String mode, String filter) {
        if (mode != null) {
            // A mode that is not numeric throws NumberFormatException back to the caller. A null
            // mode or filter leaves the previous value in place.
            searchMode = Integer.parseInt(mode);
        }
        if (filter != null) {
            searchFilter = filter;
        }
        logger.finer("[PL] setting search mode: " + searchMode +
                ", filter: " + searchFilter);
    }
}
