/*
 * Fills an action table model, defined by an XML table descriptor, with the service packages that
 * match a search. init sets the labels, clears the rows and builds a DASpSearch from searchMode
 * and searchFilter. It then retrieves the packages through ServicePackageModel and writes one row
 * per package: name, quota in megabytes and an IMAP access flag. setSearchMode only changes the
 * criteria, so callers call reload afterwards to rerun init.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class ServicePackagesTable1Model extends CCActionTableModel {
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String SP_NAME = "SPName";
    public static final int SEARCHBY_NAME = 0;
    public static final int SEARCHBY_MSG_SIZE = 1;
    public static final int SEARCHBY_ATTACH_SIZE = 2;

    /**
     * Defaults: search by name with "*", which init turns into ".*" and so matches every name.
     */
    private int searchMode = SEARCHBY_NAME;
    private String searchFilter  = "*";

    private static Logger logger =
        DALogger.getLogger("da.organizations");
    /**
     * Kept across init calls: if retrieve throws, the array from the previous search is shown
     * again.
     */
    private DAServicePackage[] servicePackages;

    public ServicePackagesTable1Model() {
        this(null);
    }

    public ServicePackagesTable1Model(String name) {
        super(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/OrgPackagesPage1Table.xml");
        logger.finer("[PL] ServicePackagesTable1Model constructor called");
        setName(name);
        init();
    }

    protected void init() {
        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
        setActionValue("Col1", "orgpackages.wizard.page1.column1");
        setActionValue("Col2", "orgpackages.wizard.page1.column2");
        setActionValue("Col3", "orgpackages.wizard.page1.column3");
        setProductNameAlt("spoallservicepackages.productNameAlt");
        setProductNameSrc("spoallservicepackages.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");

        clearModelData();
        DAServicePackage sp = null;
        DAAttribute attr = null;
        Vector allAttrs = null;
        String[] values = null;
        String s, access;
        int qval;
        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("search_service_packages");
        DASpSearch spSearch = new DASpSearch();
        // Example: "mail*" splits into "mail" and "*", giving "mail.*"; other characters are
        // copied unchanged.
        if (searchMode == SEARCHBY_NAME) {
            // Turn '*' wildcards of the filter into the regular expression '.*'
            StringBuffer sb = new StringBuffer();
            StringTokenizer st = new StringTokenizer(searchFilter, "*", true);
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.equals("*")) {
                    sb.append(".*");
                    continue;
                }
                sb.append(token);
            }
            spSearch.setName(sb.toString());
        } else {
            try {
                int val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(searchFilter, 0);
                if (searchMode == SEARCHBY_MSG_SIZE) {
                    // Message-size filters are converted to bytes before they are compared with
                    // mailquota, while attachment filters are compared with mailmsgmaxblocks as
                    // given.
                    int b_val = DAGUIUtils.convertToBytes(val);
                    spSearch.compareIntValue("mailquota", 8, b_val);
                } else if (searchMode == SEARCHBY_ATTACH_SIZE) {
                    spSearch.compareIntValue("mailmsgmaxblocks", 8, val);
                }
            } catch (Exception e1) {
                logger.finest("Exception in SPTable1Model.init() while setting spSearch!");
                e1.printStackTrace();
                // Leaves the table with no package rows, because clearModelData has already run.
                return;
            }
        }
        ctx.setSpSearch(spSearch);
        try {
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        } catch (ModelControlException e) {
            logger.severe("[PL] ServicePackagesTable1Model.init() - exception while getting service packages list: " +
                e.getMessage());
        }
        if (servicePackages != null) {
            for (int k = 0; k < servicePackages.length; k++) {
                // Row 0 is filled without appendRow; each later package appends a new row first.
                if (k > 0) {
                    appendRow();
                }
                sp = (DAServicePackage)servicePackages[k];
                setValue(CHILD_STATIC_TEXT + "1", sp.getName());
                setValue(SP_NAME, sp.getName());

                // The stored quota is parsed, then shown in megabytes in column Text2.
                qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(sp.getFirstValue("mailquota"), 0);
                setValue(CHILD_STATIC_TEXT + "2", new Integer(DAGUIUtils.convertToMegaBytes(qval)));
                s = (String) sp.getFirstValue("userallowedservices");
                access = "disabled";
                // Enabled when userallowedservices lists "imap:", "imap," or "+all:*". Because
                // "-imap:" also contains "imap:", the negative test must come second to override
                // it; for example, "+all:*,-imap:*" gives "disabled".
                if (s != null) {
                    if ((s.indexOf("imap:") != -1) || (s.indexOf("imap,") != -1) || (s.indexOf("+all:*") != -1)) {
                        access = "enabled";
                    }
                    if ((s.indexOf("-imap:") != -1) || (s.indexOf("-imap,") != -1)) {
                        access = "disabled";
                    }
                }
                setValue(CHILD_STATIC_TEXT + "3", access);
            }
        }
    }

    /**
     * Reruns the whole of init, including the labels, against the current search settings.
     */
    public void reload() {
        init();
    }

    /**
     * A null argument keeps its previous value. The mode must be numeric, or parseInt throws, and
     * no reload happens here.
     */
    public void setSearchMode(String mode, String filter) {
        if (mode != null) {
            searchMode = Integer.parseInt(mode);
        }
        if (filter != null) {
            searchFilter = filter;
        }
        logger.finer("[PL] setting search mode: " + searchMode + ", filter: " + searchFilter);
    }
}
