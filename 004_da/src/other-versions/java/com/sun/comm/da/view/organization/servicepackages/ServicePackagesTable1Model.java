/*
 * Fills a table with service packages found by a ServicePackageModel "search_service_packages"
 * retrieve, showing each package's name, services, mail quota and IMAP access. The constructor and
 * reload both run init, which sets the headers, clears the rows, builds a DASpSearch from
 * searchMode and searchFilter, and writes one row per returned package. The package array is kept
 * so that getSelectedPackages can map selected row indexes back to packages. setSearchMode only
 * stores values for the next reload.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * ServicePackagesTable1Model is a table model on ServicePackagesPage1View.
 * Displays service packages which we can allocate for the suborganization.
 * Control delegated to ServicePackageModel.
 */
public class ServicePackagesTable1Model extends CCActionTableModel {

    /**
     * Constants used by the package
     *  element Names constants
     */
    public static final String CHILD_COLUMN = "Col";
    /**
     * Prefix joined with column numbers 1 to 4 to form the row value keys written in init.
     */
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String SP_NAME = "SPName";

    /*
     *   values used in search
     */
    public static final int SEARCHBY_NAME = 0;
    /**
     * A mode other than SEARCHBY_NAME is passed as its decimal string to
     * DAGUIUtils.setIntegerSearchObject, unless the filter is "*".
     */
    public static final int SEARCHBY_MAIL_QUOTA = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /**
     * Variables (used by logic)
     */
    private int searchMode = SEARCHBY_NAME;
    private String searchFilter = "*";
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Row k of the table holds servicePackages[k], which getSelectedPackages relies on.
     */
    private DAServicePackage[] servicePackages;
    private CCI18N _i18nModel = null;


    public ServicePackagesTable1Model() {
        this(null);
    }

    public ServicePackagesTable1Model(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/organizations/OrgPackagesPage1Table.xml");
        logger.finer("[PL] ServicePackagesTable1Model constructor called");
        setName(name);
        _i18nModel = DAGUIUtils.geti18nModel();
        init();

    }

    protected void init() {

        int val = 0;
        int i = 0;
        int qval = 0;
        String aMqStr = null;
        boolean aImapAccessAllowed = false;

        _i18nModel = DAGUIUtils.geti18nModel();

        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton"); //I18N

        setActionValue(CHILD_COLUMN + 1, "orgpackages.wizard.page1.column1"); //I18N
        setActionValue(CHILD_COLUMN + 2, "orgpackages.wizard.page2.column2"); //I18N
        setActionValue(CHILD_COLUMN + 3, "orgpackages.wizard.page1.column2"); //I18N
        setActionValue(CHILD_COLUMN + 4, "orgpackages.wizard.page1.column3"); //I18N


        setProductNameAlt("common.productNameAlt"); //I18N
        setProductNameSrc("common.productNameSrc"); //I18N
        setProductNameHeight("20");
        setProductNameWidth("188");

        // Rows are cleared before the search, so a failure further down leaves the table empty.
        clearModelData();

        DAServicePackage sp = null;
        DAAttribute attr = null;
        Vector allAttrs = null;
        String[] values = null;

        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("search_service_packages");
        DASpSearch spSearch = new DASpSearch();

        // An empty filter is stored back into the field as "*".
        if (searchFilter.length() == 0) {
            searchFilter = new String("*");
        }

        // For example, the filter "ab*" becomes the name pattern "ab.*", and "*" alone matches
        // every name.
        if (searchMode == SEARCHBY_NAME || searchFilter.equals("*")) {
            // the name filter is a pattern: each '*' becomes '.*'
            StringBuffer sb = new StringBuffer();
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
            // If this throws, init returns after clearing the rows, without retrieving anything
            // and without changing servicePackages.
            try {
                DAGUIUtils.setIntegerSearchObject(Integer.toString(searchMode),
                        searchFilter, spSearch);

            } catch (Exception e1) {
                logger.finest("Exception in SPTable1Model.init() while setting spSearch!");
                e1.printStackTrace();
                return;
            }
        }

        ctx.setSpSearch(spSearch);

        try {
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        } catch (Exception e) {
            logger.severe(
                new StringBuffer()
                    .append("[PL] ServicePackagesTable1Model.init() - ")
                    .append("exception while getting service packages list: ")
                    .append(e.getMessage())
                    .toString());
        }
        // fills one table row per package
        if (servicePackages != null) {
            DAGDisplayValues aDisplayValues = null;
            for (int k=0; k<servicePackages.length; k++) {
                // The first row already exists after clearModelData, so appending starts at the
                // second package.
                if (k > 0) {
                    appendRow();
                }
                sp = servicePackages[k];

                aDisplayValues =  DAGUIUtils.getSpDisplayValues(sp, _i18nModel);

                setValue(CHILD_STATIC_TEXT + 1, sp.getName());
                setValue(SP_NAME, sp.getName());
                setValue(CHILD_STATIC_TEXT + 2, aDisplayValues.getServices());
                setValue(CHILD_STATIC_TEXT + 3,
                        aDisplayValues.getMailQuotaString()); //I18N

                String access = aDisplayValues.getImapAccess();
                setValue(CHILD_STATIC_TEXT + 4,
                         access); //I18N
            }
        }
    }

    /**
     * returns selected packages
     */
    public DAServicePackage[] getSelectedPackages() {
        // Returns null until a retrieve has filled servicePackages; otherwise each selected row
        // index picks the package at that index.
        Integer[] selectedRows = null;
        if (servicePackages == null) {
            return null;
        }
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        DAServicePackage[] selectedPackages = new DAServicePackage[n];
        for (int i = 0; i < n; i++) {
            selectedPackages[i] = servicePackages[selectedRows[i].intValue()];
        }
        return (selectedPackages);
    }

    public void reload() {
        init();
    }

    public void setSearchMode(String mode, String filter) {
        // A null mode or filter keeps the stored value, so a caller can change one without the
        // other.
        if (mode != null) {
            searchMode = Integer.parseInt(mode);
        }
        if (filter != null) {
            searchFilter = filter;
        }
        logger.finer(
                new StringBuffer().append("[PL] ")
                .append("setting search mode: ").append(searchMode)
                .append(", filter: ").append(searchFilter).toString());
    }

}
