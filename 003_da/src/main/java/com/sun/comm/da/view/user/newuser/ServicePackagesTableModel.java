/*
 * Builds the paged table of service packages that a new-user wizard page offers for one
 * organization. Setters store the organization, access mode, search mode and filter; populate
 * turns them into a DASpSearch, runs the organization model's GET_PACKAGES_LIST operation and
 * keeps the returned packages with a parallel counter array, then reload writes a row only for
 * packages whose counter is nonzero. getSelectedPackages maps selected row numbers back into the
 * package array through that counter array, so it relies on populate having run and both arrays
 * being unchanged since.
 */
package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model used by the wizard table populated with the service packages
 * available for an organization
 *
 */

public class ServicePackagesTableModel
    extends CCActionTableModel {

    /**
     * Prefix for the column header keys: with suffixes 1 to 3 it gives "nuCol1" to "nuCol3", bound
     * in init; CHILD_STATIC_TEXT works the same way for the three cell values reload writes.
     */
    public static final String CHILD_COLUMN = "nuCol";

    public static final String CHILD_STATIC_TEXT = "nuText";

    public static final String CHILD_SPNAME = "nuSPName";

    /**
     * When the access mode is this value and the filter is "*", populate adds no search criteria
     * at all.
     */
    public static final String ACCESS_ALL = "all";

    /**
     * Compared against the integer parsed in setSearchMode: 0 turns the filter into a name
     * pattern, 1 to 3 into a numeric comparison on one package attribute.
     */
    public static final int SEARCHBY_NAME = 0;

    public static final int SEARCHBY_MAIL_QUOTA = 1;

    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;

    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /**
     * Parallel to allocatedPackagesCounter, both taken from the same organization model call;
     * index i of one describes index i of the other.
     */
    private DAServicePackage[] servicePackages = null;

    /**
     * Refreshed only when the model returned a non-null package array.
     */
    private int[] allocatedPackagesCounter = null;

    /** Organization name */
    private String organizationName = null;

    /** Access mode used in search */
    private String accessMode = ACCESS_ALL;

    /** Search mode */
    private int searchMode = SEARCHBY_NAME;

    /** Search filter */
    private String searchFilter = "*";

    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Creates a new instance of ServicePackagesTableModel
     */
    public ServicePackagesTableModel() {
        this(null);
    }

    /**
     * Constructor
     *
     * @param className model class name
     */
    public ServicePackagesTableModel(String className) {

        // The table layout comes from the XML descriptor, read through the servlet context of the
        // current request, so construction needs an active request context.
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/users/newUserPage3Table.xml");

        logger.finer("[PL] ServicePackagesTableModel constructor called");

        setName(className);

        init();
    }

    /**
     * Sets the action labels, column headers and table properties
     */
    protected void init() {

        setActionValue("ViewCompareButton",
                       "spoallservicepackages.viewCompareButton");

        setActionValue(CHILD_COLUMN + 1,
                       "newuser.wizard.page3.column1");

        setActionValue(CHILD_COLUMN + 2,
                       "newuser.wizard.page3.column2");

        setActionValue(CHILD_COLUMN + 3,
                       "newuser.wizard.page3.column3");

        setProductNameAlt("common.productNameAlt");

        setProductNameSrc("common.productNameSrc");

        setProductNameHeight("20");

        setProductNameWidth("188");

        // Ten rows per table page.
        setNumRows(10);
    }

    /**
     * Returns an array parallel with table rows containing the selected
     * service package rows
     */
    public DAServicePackage[] getSelectedPackages() {

        Integer[] selectedRows = null;

        selectedRows = getSelectedRows();

        int n = selectedRows.length;

        DAServicePackage[] selectedPackages =
                new DAServicePackage[n];

        for (int i = 0; i < n; i++) {
            // Row numbers are mapped to indexes into servicePackages, skipping the packages
            // with a zero count that reload omits from the table.
            selectedPackages[i] =
                    servicePackages[DAGUIUtils.packageIndexForRow(allocatedPackagesCounter, selectedRows[i].intValue())];
        }
        return selectedPackages;
    }

    /**
     * Get Service Packages
     */
    public void populate(boolean theSpUsedSwitch) {

        logger.entering("[PL] ServicePackagesTableModel","populate()");

        DASpSearch spSearch = new DASpSearch();

        OrganizationModel orgModel = new OrganizationModel();

        OrganizationModelContext orgCtx = new OrganizationModelContext();

        try {
            // A failure here is only logged; the search is still built and run.
            spSearch.matchUserType();
        } catch (DAException e) {
            logger.log(Level.SEVERE,
                       "populate():internal error:trace ===>",
                       e);
        }

        orgCtx.setOperationName("GET_PACKAGES_LIST");

        orgCtx.setOrganizationName(organizationName);

        orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);

        logger.fine("[PL] search mode: " + searchMode);

        logger.fine("[PL] search filter: " + searchFilter);

        logger.fine("[PL] access mode: " + accessMode);

        // An empty filter is stored back into the field as "*", so later calls see the normalized
        // value and charAt(0) below never meets an empty string.
        if (searchFilter.length() == 0) {
            searchFilter = new String("*");
        }

        // Criteria are added only when the user narrowed the filter or the access mode; otherwise
        // the search is sent with no name, numeric or access condition.
        if (!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) {

            if (searchMode == SEARCHBY_NAME) {

                StringBuffer sb = new StringBuffer();

                // The tokenizer also returns each "*" as its own token, which becomes ".*"; for
                // example "gold*" gives "gold.*", while every other character is passed through
                // unchanged.
                StringTokenizer st = new StringTokenizer(searchFilter,"*",true);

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

                // comparison operator: 8 = equals, 4 = less than, 2 = greater than
                int i = 8;

                int n = -1;

                try {
                    // A leading "<" selects 4 and ">" selects 2, otherwise 8: "<100" gives 4 and
                    // 100, ">5" gives 2 and 5, "7" gives 8 and 7. A non-numeric filter throws
                    // NumberFormatException, which is logged, and no numeric criterion is added.
                    if (searchFilter.charAt(0) == '<') {
                        i = 4;
                        n = Integer.parseInt(searchFilter.substring(1));
                    } else if (searchFilter.charAt(0) == '>') {
                        i = 2;
                        n = Integer.parseInt(searchFilter.substring(1));
                    } else {
                        n = Integer.parseInt(searchFilter);
                    }

                    // A parsed value of -1, as from "-1" or "<-1", adds no criterion.
                    if (n != -1) {
                        switch (searchMode) {
                            case SEARCHBY_MAIL_QUOTA:
                                // The quota entered is converted to bytes before comparing the
                                // mailquota attribute; the other two modes pass the number
                                // unchanged, and any other mode value adds nothing.
                                long b_val = DAGUIUtils.convertToBytes(n);
                                spSearch.compareIntValue("mailquota", i, b_val);
                                break;

                            case SEARCHBY_MAX_MESSAGE_SIZE:
                                spSearch.compareMaxMsgSize(i, n);
                                break;

                            case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                                spSearch.compareMaxMessageNumber(i, n);
                                break;
                        }
                    }
                } catch (java.lang.NumberFormatException e) {
                    logger.warning("[PL] NumberFormatException "
                                   + "exception: "
                                   + e.getMessage());
                } catch (DAException e) {
                    logger.severe("[PL] DASpSearch exception: "
                                  + e.getMessage());
                }
            }

            try {
                // Only these four values add an access condition; "all" or any other string adds
                // none.
                if (accessMode.equals("imap")) {
                     spSearch.allowsAccess("imap");
                } else
                if (accessMode.equals("imaps")) {
                    spSearch.allowsAccess("imaps");
                } else
                if (accessMode.equals("pop")) {
                    spSearch.allowsAccess("pop");
                } else
                if (accessMode.equals("pops")) {
                    spSearch.allowsAccess("pops");
                }
            } catch (DAException e) {
                logger.severe("[PL] DASpSearch exception: "
                              + e.getMessage());
            }
        }

        // The search is attached even if some criteria failed above, so the query runs with
        // whatever was set.
        orgCtx.setArg(spSearch);

        try {
            orgModel.execute(orgCtx);
            // If execute throws, servicePackages keeps the array from any earlier populate, and
            // reload redraws it.
            this.servicePackages = orgModel.getServicePackages();
        } catch (ModelControlException e) {
            logger.severe("[PL] exception while executing"
                          + " organization model: "
                          + e.getMessage());
        }

        if (this.servicePackages != null) {
            this.allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
        }

        // Rebuilds the rows from the arrays set above, using the counters as the row filter.
        reload();

        logger.exiting("[PL] ServicePackagesTableModel","populate()");
    }

    /**
     * Reload model
     */
    private void reload() {
        String sq = null;
        String aMqStr = null;
        int qval = 0;
        boolean aImapAccessAllowed = false;
        // The first shown package is written without calling appendRow; each later one appends a
        // new row first, so rows and shown packages stay one to one.
        boolean firstRow = true;

        // Clear existing data
        clearModelData();

        if (this.servicePackages != null) {
            int n = this.servicePackages.length;

            for (int i = 0; i < n; i++) {
                // Packages with a zero counter get no row; getSelectedPackages skips the same ones
                // when mapping row numbers back.
                if (allocatedPackagesCounter[i] != 0) {
                    //there is atleast one package that this org can assign to
                    //its users
                    if (!firstRow) {
                        appendRow();
                    }
                    firstRow = false;
                    DAServicePackage pkg = servicePackages[i];

                    setValue(CHILD_STATIC_TEXT + 1, pkg.getName());

                    // The package name is also kept in its own child, apart from the display text
                    // of column 1.
                    setValue(CHILD_SPNAME, pkg.getName());

                    aMqStr = pkg.getFirstValue("mailquota");

                    // A missing mailquota is shown as -2 and an unparsable one falls back to 0;
                    // only positive values are converted to megabytes, so zero and negative values
                    // appear as raw numbers.
                    if (aMqStr == null) {
                        qval = -2;
                    } else {
                        qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(aMqStr, 0);
                    }

                    if (qval > 0) {
                        sq = String.valueOf(DAGUIUtils.convertToMegaBytes(qval));
                    } else {
                        sq = String.valueOf(qval);
                    }
                     setValue(CHILD_STATIC_TEXT + 2, sq);

                    // The raw mailmsgmaxblocks value is stored under its own name, not in one of
                    // the three numbered columns.
                    String maxsize = pkg.getFirstValue("mailmsgmaxblocks");

                    setValue("mailmsgmaxblocks", maxsize);

                    String access = null;

                    // Any exception from the IMAP check shows the package as disabled.
                    try {
                        aImapAccessAllowed = AssignSrvPkgsToUsersTableModel.isIMAPAccessAllowed(pkg);
                        if (aImapAccessAllowed) {
                            access = "enabled";
                        } else {
                            access = "disabled";
                        }
                    } catch (Exception theException) {
                        access = "disabled";
                    }
                    setValue(CHILD_STATIC_TEXT + 3, access);
                }
            }
        }
    }

    /**
     * Set the Organization Name
     *
     * @param name Organization Name
     */
    public void setOrganizationName(String name) {
        organizationName = name;
    }

    /**
     * Get the Organization Name
     *
     * @return Organization Name
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Set access mode
     *
     * @param access access mode filter
     */
    public void setAccess(String access) {
        accessMode = access;
    }

    /**
     * Set search mode
     *
     * @param mode search mode filter
     *
     * @param filter search filter
     */
    public void setSearchMode(String mode, String filter) {
        if (mode != null) {
            // A non-numeric mode throws NumberFormatException to the caller; a null argument
            // leaves that setting as it was, so the filter can change without resetting the mode.
            searchMode = Integer.parseInt(mode);
        }
        if (filter != null) {
            searchFilter = filter;
        }

        logger.finer("[PL] setting search mode: "
                         + searchMode
                         + ", filter: "
                         + searchFilter);

    }
}
