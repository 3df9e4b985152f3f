/*
 * Supplies the rows of a service-package table for assigning packages to groups. The caller sets
 * the organization, access mode and search mode and filter, then calls populate. populate turns
 * those settings into a DASpSearch limited to group packages, runs it through an
 * OrganizationModel, and keeps the returned packages with their allocation counters. reload
 * rewrites the table with one row per package whose counter is non-zero. getSelectedPackages maps
 * selected rows back to packages, so both depend on the two arrays staying parallel from the same
 * populate call.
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

public class GroupSPTableModel extends CCActionTableModel {

    public static final String CHILD_COLUMN = "nuCol";
    public static final String CHILD_STATIC_TEXT = "nuText";
    public static final String CHILD_SPNAME = "nuSPName";

    // attributes
    private DAServicePackage[] servicePackages = null;
    /**
     * Parallel to servicePackages: entry i is the counter for package i, and a zero entry means
     * that package gets no table row.
     */
    private int[] allocatedPackagesCounter = null;
    private String organizationName = null;
    /**
     * With these defaults (access all, filter *), populate applies no filter and no access
     * restriction.
     */
    private String accessMode = "all";
    /**
     * Expected to hold one of the SEARCHBY constants; any other number matches no case and adds no
     * comparison.
     */
    private int searchMode=0;
    private String searchFilter = "*";

    // constants for searchMode
    public static final String ACCESS_ALL = "all";
        public static final int SEARCHBY_NAME = 0;
        public static final int SEARCHBY_MAIL_QUOTA = 1;
        public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
            public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

        private static Logger logger = DALogger.getLogger("da.organizations");

    // Public constructor - if default name
    public GroupSPTableModel() {
        this(null);
    }

    /**
     * Public constructor.
     * @param name The name of this model instance.
     */
    public GroupSPTableModel(String name) {
        // Loads the table layout from an XML resource through the servlet context taken from the
        // current request context.
        super(RequestManager.getRequestContext().getServletContext(), "/jsp/users/newUserPage3Table.xml");
               logger.finer("[PL] ServicePackagesTableModel constructor called");

        setName(name);
        init();
    }

        /**
         * Sets the button and column header message keys, the product name image attributes and a
         * row count of 10.
         */
        protected void init () {
        // configure action table model
        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
        setActionValue("nuCol1", "newgroup.wizard.page3.column1");
        setActionValue("nuCol2", "newgroup.wizard.page3.column2");
        setActionValue("nuCol3", "newgroup.wizard.page3.column3");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        setNumRows(10);
    }
    /**
     * Gets the list of service packages corresponding to the
     * list of selected rows.
     * @return DAServicePackage[] containing service packages corresponding
     * to the list of selected rows.
     */
    public DAServicePackage[] getSelectedPackages () {
        Integer[] selectedRows=null;
        selectedRows = getSelectedRows();
        // Each selected row index is mapped to its package position in servicePackages, skipping
        // packages that reload did not list. A missing result throws on access.
        int n = selectedRows.length;
        DAServicePackage[] selectedPackages = new DAServicePackage [ n ];
        for ( int i = 0; i < n; i++ ) {
            selectedPackages[ i ] = servicePackages[ packageIndexForRow( selectedRows[ i ].intValue() ) ];
        }
        return selectedPackages;
    }

    /**
     * Finds the package index of the row-th package with a non-zero counter. For counters
     * [0,3,0,1] and row 1, index 1 gives count 0 and index 3 gives count 1, so 3 is returned.
     */
    private int packageIndexForRow(int row) {
        int count = 0;
        for (int i = 0; i < servicePackages.length; i++) {
            if (allocatedPackagesCounter[i] != 0) {
                if (count == row) return i;
                count++;
            }
        }
        // When fewer listed packages exist than the row number, the row number itself is returned
        // as the index.
        return row;
    }

    /**
     * Change the result set.
     * @param theSpUsedSwitch passed to the organization model as the
     *                        already-used service package switch.
     */
    public void populate(final boolean theSpUsedSwitch) {
                logger.entering ("[PL] ServicePackagesTableModel", "populate()");
        DASpSearch spSearch = null;
        // A fresh model and context are built on each call, with the context carrying the
        // operation name, organization and used-package switch.
        OrganizationModel orgModel = new OrganizationModel();
        OrganizationModelContext orgCtx = new OrganizationModelContext();
        orgCtx.setOperationName("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName(organizationName);
        orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);

                logger.fine("[PL] search mode: " + searchMode);
                logger.fine("[PL] search filter: " + searchFilter);
                logger.fine("[PL] access mode: " + accessMode);

                // Replacing an empty filter with "*" lets the skip test below treat it as
                // match-all and keeps charAt(0) from failing.
                if (searchFilter.length() == 0) {
                    searchFilter = new String("*");
                }

        spSearch = new DASpSearch();

                try {
                    // A failure to restrict the search to group packages is only logged, and the
                    // search continues without that restriction.
                    spSearch.matchGroupType();
                } catch(DAException de) {
                    logger.log(Level.SEVERE,"groupsptablemodel:populate:exception trace===",de);
                }

                // Filter and access restrictions are skipped only when the filter is "*" and
                // access is all; any other combination enters this block.
                if (!(searchFilter.equals("*") && accessMode.equals(ACCESS_ALL))) {
                    if (searchMode==SEARCHBY_NAME){
            // turn the wildcard filter into a regular expression
            StringBuffer sb = new StringBuffer();
            // The tokenizer returns each "*" as its own token, so "*dev*" becomes ".*dev.*" and
            // "sales" stays "sales".
            StringTokenizer st=new StringTokenizer(searchFilter, "*", true);
            String token = null;
            while (st.hasMoreTokens()){
              token = st.nextToken();
              if (token.equals("*")){
                sb.append(".*");
              }else {
                sb.append(token);
              }
            }
            spSearch.setName(sb.toString());
                    } else {
            //Search limit by mail quota, max msg size, max number of msgs
            int filter=8;
            // The first character picks the comparison code: "<100" gives 4 and 100, ">50" gives 2
            // and 50, and "20" keeps 8 with 20.
            int filterval=-1;
            try {
              if (searchFilter.charAt(0) == '<') {
                filter = 4;
                filterval = Integer.parseInt(searchFilter.substring(1));
              } else if (searchFilter.charAt(0) == '>') {
                filter = 2;
                filterval = Integer.parseInt(searchFilter.substring(1));
              } else {
                filterval = Integer.parseInt(searchFilter);
              }
              // A filter that parses to -1 adds no comparison.
              if (filterval!=-1) {
              switch(searchMode) {
                case SEARCHBY_MAIL_QUOTA:
                  // Only mail quota is passed through DAGUIUtils.convertToBytes; the size and
                  // message-count limits are compared as entered.
                  int b_val = DAGUIUtils.convertToBytes(filterval);
                  spSearch.compareIntValue("mailquota", filter, b_val);
                  break;
                case SEARCHBY_MAX_MESSAGE_SIZE:
                  spSearch.compareMaxMsgSize (filter,filterval);
                  break;              
                case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                  spSearch.compareMaxMessageNumber (filter,filterval);
                  break;              
                default:
                  break;
              }
              }
                            } catch (NumberFormatException e) {
                                // An unparseable filter such as "abc" or "<" is logged as a
                                // warning, and the search runs with no numeric limit.
                                logger.warning("[PL] NumberFormatException exception: " + e.getMessage());
            } catch (DAException e) {
                                logger.severe("[PL] DASpSearch exception: " + e.getMessage());
                            }
                  }
                // adjust search for access mode
                try {
                                // Only these four access values add a restriction; any other value
                                // leaves access unrestricted.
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

        orgCtx.setArg(spSearch);

        // execute search
        try {
                        // If execution throws, servicePackages keeps whatever an earlier populate
                        // stored, and the table is reloaded from that.
                        orgModel.execute(orgCtx);
            servicePackages =  orgModel.getServicePackages();
        } catch (ModelControlException e) {
                        logger.severe("[PL] exception while executing organization model: " + e.getMessage());
        }
        // Get the counter for packages distribution
        if (servicePackages != null ) {
            // Counters are fetched only alongside a package list, keeping both arrays from the
            // same search.
            allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
        }
        // reload tabel model with new result set
        reload();
                logger.exiting ("[PL] ServicePackagesTableModel", "populate()");
    }

    private void writeServicePackageData ( DAServicePackage sp ) {

        String aString = null;
        int    qval    = 0;

        // A null package or a package with a null name blanks all four cells instead.
        if ( ( null != sp ) && ( null != ( aString  = sp.getName() ) ) ) {
            // set value for service package name
            setValue(CHILD_STATIC_TEXT + "1", aString);
            setValue(CHILD_SPNAME, aString);

            // set value for the maximum message size
            if ( ( aString = sp.getFirstValue("mgrpmsgmaxsize") ) == null ) {
                // A missing max-size attribute becomes "-2", and -2 is also the fallback given to
                // the parser, so the size cell shows -2 when no size is known.
                aString = "-2" ;
            }

            qval = AssignSrvPkgsToGroupsModel.parseIntegerAndIgnoreAnyException(aString,
                -2) ;


            setValue(CHILD_STATIC_TEXT + "3", new Integer( qval ) );

            // set value for service type info
            String [] types = sp.getServiceTypes();
            if ( types != null ) {
                String newStr = new String();
                // Service types are joined with commas: ["imap","pop"] gives "imap,pop", one type
                // is used as is, and an empty array gives "".
                if ( types.length == 1 ) {
                    newStr = types[ 0 ];
                } else if ( types.length > 1 ) {
                    for (int i = 0; i<types.length-1; i++) {
                        newStr = newStr + types[ i ] + ",";
                    }
                    newStr = newStr + types[ types.length - 1 ];
                }
                setValue(CHILD_STATIC_TEXT + "2", newStr);
            } else {
                setValue(CHILD_STATIC_TEXT + "2", "");
            }
        } else {
                        logger.finest("SP : *** Data Unvailable ***");
            setValue(CHILD_STATIC_TEXT + "1", "");
            setValue(CHILD_SPNAME, "");
            setValue(CHILD_STATIC_TEXT + "2", "");
            setValue(CHILD_STATIC_TEXT + "3", "");
        }
    }

    // reload values
    private void reload() {

        String sq          = null;
        String aMqStr      = null;
        int    qval        = 0;
        boolean aImapAccessAllowed = false;

        // Existing rows are cleared first, so a null package list leaves the table empty instead
        // of showing stale rows.
        clearModelData();
        if (servicePackages != null) {
            int n = servicePackages.length;
            int written = 0;
            // only packages with a non-zero allocation counter are listed
            for (int i = 0; i < n; i++) {
                if (allocatedPackagesCounter[i] != 0 ) {
                    // The cleared model presumably starts with one row, so a new row is appended
                    // only after the first written row.
                    if ( written > 0 ) appendRow();
                    DAServicePackage pkg = servicePackages[i];
                    writeServicePackageData( pkg );
                    written++;
                }
            }
        }
    }
    // Get specific attributes
    /**
     * Specified the organization name to get service packages.
     * @param name String containing the organization name.
     */
    public void setOrganizationName(String name) {
        this.organizationName = name;
    }

    /**
     * Gets the organization name for which to get service packages.
     * @return String containing the organization name.
     */
    public String getOrganizationName() {
        return this.organizationName;
    }

    public void setAccess(String access) {
        // Must not be null, because populate calls equals on this value.
        this.accessMode=access;
    }

    public void setSearchMode (String mode, String filter) {
        if (mode!=null) {
            // The mode arrives as text and is parsed to int, so a non-numeric value throws
            // NumberFormatException. A null mode or filter keeps the previous setting.
            searchMode = Integer.parseInt(mode);
        }
        if (filter!=null) {
            searchFilter = filter; 
        }
                logger.finer("[PL] setting search mode: " + searchMode + ", filter: " + searchFilter);
    }

}
