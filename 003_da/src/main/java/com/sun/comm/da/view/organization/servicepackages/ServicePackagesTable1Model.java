/*
 * Builds the rows of the service-package selection table. init() turns searchMode and searchFilter
 * into a DASpSearch, retrieves the matching packages through ServicePackageModel with the
 * search_service_packages operation, and writes one row per package with its name, services, mail
 * quota and IMAP access. The fetched array is kept in servicePackages so getSelectedPackages() can
 * map checked row indices back to package objects. setSearchMode() only stores new criteria, which
 * take effect when reload() runs init() again. The constructor runs init() once, so a new model
 * starts loaded with a name search on "*".
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class ServicePackagesTable1Model
    extends CCActionTableModel {

    // constants
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String SP_NAME = "SPName"; // NOI18N

    // filter modes
    public static final int SEARCHBY_NAME = 0;
    public static final int SEARCHBY_MAIL_QUOTA = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    /**
     * Holds one of the SEARCHBY_ constants; a value matching no case in init() leaves spSearch
     * without any comparison set.
     */
    private int searchMode = SEARCHBY_NAME;
    /**
     * Either a name pattern using * as wildcard or, for the numeric modes, a number optionally
     * prefixed by < or >.
     */
    private String searchFilter = "*";

    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Packages from the last retrieval, stored in the same order as the table rows.
     */
    private DAServicePackage[] servicePackages; 

    public ServicePackagesTable1Model() {
        this(null);
    }

    public ServicePackagesTable1Model(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/organizations/OrgPackagesPage1Table.xml");
        logger.finer("[PL] ServicePackagesTable1Model constructor called"); // NoI18n
        setName(name);
        init();
    }

    protected void init() {

        int val = 0;
        int i = 0;
        int qval = 0;
        String aMqStr = null;
        boolean aImapAccessAllowed = false;
        setActionValue("ViewCompareButton",
                       "spoallservicepackages.viewCompareButton"); // NoI18n
        setActionValue("Col1", "orgpackages.wizard.page1.column1"); // NoI18n
        setActionValue("Col2", "orgpackages.wizard.page2.column2"); // NoI18n
        setActionValue("Col3", "orgpackages.wizard.page1.column2"); // NoI18n
        setActionValue("Col4", "orgpackages.wizard.page1.column3"); // NoI18n
        setProductNameAlt("common.productNameAlt"); // NoI18n
        setProductNameSrc("common.productNameSrc"); // NoI18n
        setProductNameHeight("20"); // NoI18n
        setProductNameWidth("188"); // NoI18n

        // discard old table data
        clearModelData();

        DAServicePackage sp = null;
        DAAttribute attr = null;
        Vector allAttrs = null;
        String[] values = null;

        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("search_service_packages");

        DASpSearch spSearch = new DASpSearch();
                
        // if searchFilter is empty, we set it to *
        if (searchFilter.length() == 0) {
            // Replacing an empty filter turns an empty search into match-all and guarantees that
            // charAt(0) below always has a character to read.
            searchFilter = new String("*");
        }

        // A "*" filter takes the name branch even in a numeric mode, so it always lists by name
        // pattern.
        if  (searchMode == SEARCHBY_NAME || searchFilter.equals("*")) { // searching by name
            
            StringBuffer sb = new StringBuffer();
            // Returning the delimiters as tokens lets each * become the regular-expression
            // wildcard .*; for example "ab*c" yields the tokens ab, *, c and the pattern ab.*c.
            // Other characters are copied unchanged.
            StringTokenizer st = new StringTokenizer(searchFilter, "*", true); // NoI18n
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.equals("*")) sb.append(".*"); // NoI18n
                else sb.append(token);
            }
            spSearch.setName(sb.toString());

        } else { // search by quota or max message size or max # of messages

            try {
                // set i according to a leading < (i=4) or > (i=2) or none of them (i=8)
                if (searchFilter.charAt(0) == '<') {
                    i = 4; // LT
                    // For "<500" the text after the sign, 500, is parsed into val.
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(searchFilter.substring(1), 0);
                } else if (searchFilter.charAt(0) == '>') {
                    i = 2; // GT
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(searchFilter.substring(1), 0);
                } else {
                    i = 8; // EQ
                    val = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(searchFilter, 0);
                }

                // The comparison code i is passed through as the operator argument of each compare
                // call.
                switch (searchMode) {
                    case SEARCHBY_MAIL_QUOTA:
                        // Only the mail quota filter is converted, through
                        // DAGUIUtils.convertToBytes, before being compared with the mailquota
                        // attribute; size and count values are passed as parsed.
                        long b_val = DAGUIUtils.convertToBytes(val);
                        spSearch.compareIntValue("mailquota", i, b_val); //NoI18n
                        break;
                    case SEARCHBY_MAX_MESSAGE_SIZE:
                        spSearch.compareMaxMsgSize(i, val);
                        break;
                    case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                        spSearch.compareMaxMessageNumber(i, val);
                        break;
                }
            } catch (Exception e1) {
                logger.finest("Exception in SPTable1Model.init() while setting spSearch!"); //NoI18n
                e1.printStackTrace();
                // Returning here leaves the table empty, because its rows were cleared before the
                // search was built.
                return;
            } 
        }

        // set the search criteria
        ctx.setSpSearch(spSearch);
        
        // receive data
        try {
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        } catch (ModelControlException e) {
            // log the exception
            logger.severe("[PL] ServicePackagesTable1Model.init() - exception" + " while getting service packages list: " + e.getMessage());
        }

        if (servicePackages == null) // no service packages
            return;

        // fill data table
        DAGDisplayValues aDisplayValues = null;
        for (int k = 0; k < servicePackages.length; k++) {
            // The first package fills the row that is current after clearModelData, and every
            // later package appends a row first, so row k holds servicePackages[k].
            if (k > 0) appendRow(); // add row
            sp = servicePackages[k];
            aDisplayValues = DAGUIUtils.getSpDisplayValues(sp);
            setValue(CHILD_STATIC_TEXT+"1", sp.getName()); // NoI18n
            setValue(SP_NAME, sp.getName());
            setValue(CHILD_STATIC_TEXT+"2", aDisplayValues.getServices()); // NoI18n
            aMqStr = sp.getFirstValue("mailquota");
            // A missing mailquota attribute is shown as -2, a parsed value of zero or below is
            // shown as is, and only positive quotas are converted with
            // DAGUIUtils.convertToMegaBytes.
            if (aMqStr == null) {
                qval = -2;
            } else {
                qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(aMqStr, 0);
            }
            if (qval > 0) setValue(CHILD_STATIC_TEXT+"3", new Integer(DAGUIUtils.convertToMegaBytes(qval))); // NoI18n
            else setValue(CHILD_STATIC_TEXT+"3", new Integer(qval)); // NoI18n

            String access = null;
            try {
                // Catching failures here keeps one package from stopping the rest of the table
                // from being filled.
                aImapAccessAllowed = AssignSrvPkgsToUsersTableModel.isIMAPAccessAllowed(sp);
                if (aImapAccessAllowed) 
                    access = "enabled"; // NO_I18N:
                else access = "disabled"; // NO_I18N:
            } catch (Exception theException) {
                // IMAP access is shown as disabled when it can't be determined
                access = "disabled"; // NO_I18N:
            }
            setValue("Text4", access);

        }

    } // init()


    /**
     * returns an array of the selected checkboxes in the table
     */
    public DAServicePackage[] getSelectedPackages() {

        Integer[] selectedRows = null;

        if (servicePackages == null) return null;

        // Row indices are used directly as indices into servicePackages, which holds because
        // init() writes package k to row k; with no retrieved packages the method returns null
        // rather than an empty array.
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        DAServicePackage[] selectedPackages = new DAServicePackage[n];

        for (int i = 0; i < n; i++) 
            selectedPackages[i] = servicePackages[selectedRows[i].intValue()];

        return selectedPackages;
    }


    /**
     * Runs init() again to reload the table data.
     */
    public void reload() {
        // Call after setSearchMode() so that the new criteria are applied.
        init();
    }

    /**
     * Sets the searchMode and searchFilter used when the table is next loaded.
     */
    public void setSearchMode(String mode, String filter) {
        if (mode != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric mode, leaving both
            // searchMode and searchFilter unchanged; a null mode or filter keeps the current
            // value.
            searchMode = Integer.parseInt(mode);
        }

        if (filter != null) {
            searchFilter = filter;
        }
        logger.finer("[PL] setting search mode: " + searchMode + // NoI18n
            ", filter: " + searchFilter); //NoI18n
    }

}
