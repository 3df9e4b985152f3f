/*
 * Supplies the paged table of service packages for one organization on a page of the new-user
 * wizard. The setters store the organization, access mode, search mode and filter, and populate
 * then uses them to build an optional search, fetch the package list through the organization
 * model, and call reload to fill one row per package whose allocation counter is nonzero.
 * getSelectedPackages maps selected row indices back to packages by skipping the same zero-count
 * packages, so servicePackages and allocatedPackagesCounter must stay index-aligned. Set values
 * take effect only at the next populate.
 */
package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ServicePackagesTableModel
		extends CCActionTableModel {

	/**
	 *	name prefixes of the children of this table model
	 */
    public static final String CHILD_COLUMN = "nuCol";
    public static final String CHILD_STATIC_TEXT = "nuText";
    public static final String CHILD_SPNAME = "nuSPName";

	/**
	 * When the access mode is this value and the filter is "*", populate builds no search object
	 * and passes null to the organization model.
	 */
	public static final String ACCESS_ALL = "all";

	public static final int SEARCHBY_NAME = 0;
	public static final int SEARCHBY_MSG_SIZE = 1;
	public static final int SEARCHBY_ATTACH_SIZE = 2;

	/**
	 * Parallel arrays filled by populate, where counter entry i belongs to package i.
	 */
	private DAServicePackage[] servicePackages = null;
	private int[] allocatedPackagesCounter = null;

	private String organizationName = null;
	private String accessMode = ACCESS_ALL;

	/**
	 * Holds 0, 1 or 2 as parsed from the mode string given to setSearchMode.
	 */
	private int searchMode = SEARCHBY_NAME;
	private String searchFilter = "*";

	private static Logger logger = DALogger.getLogger(
											"da.organizations");

    /**
	 * Default constructor for ServicePackagesTableModel
	 */
    public ServicePackagesTableModel() {
        this(null);
    }

    /**
     * @param name name of this model
     */
    public ServicePackagesTableModel(String name) {
        // The column layout comes from this XML descriptor, and init then fills in its labels and
        // the page size.
        super(RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/newUserPage3Table.xml");
		logger.finer("[PL] ServicePackagesTableModel constructor called");
        setName(name);
		init();
    }

    /**
     * init() method
     * sets the action values, column headers and product name
     * of the table model
     */
	protected void init() {
		setActionValue("ViewCompareButton",
					   "spoallservicepackages.viewCompareButton");

		setActionValue(CHILD_COLUMN + "1",
                "newuser.wizard.page3.column1");
		setActionValue(CHILD_COLUMN + "2",
                "newuser.wizard.page3.column2");
		setActionValue(CHILD_COLUMN + "3",
                "newuser.wizard.page3.column3");

		setProductNameAlt("spoallservicepackages.productNameAlt");
		setProductNameSrc("spoallservicepackages.productNameSrc");
		setProductNameHeight("20");
		setProductNameWidth("188");

		setNumRows(10);
	}

	// returns user selected Service Packages
	public DAServicePackage[] getSelectedPackages() {
		Integer[] selectedRows = null;

		selectedRows = getSelectedRows();

		int n = selectedRows.length;

		DAServicePackage[] selectedPackages = new DAServicePackage[n];

		for (int i = 0; i < n; i++)
			selectedPackages[i] = getPackageForRow(selectedRows[i].intValue());

		return selectedPackages;
	}

	// maps a table row index to its package, skipping packages with a zero allocation count
	private DAServicePackage getPackageForRow(int row) {
		for (int i = 0; i < servicePackages.length; i++) {
			// Because of the short-circuit, row is decremented only for packages with a nonzero
			// counter. Example: counters [0,3,5] and row 1 skip index 0, decrement row to 0 at
			// index 1 and return package 2. A row past the visible packages gives null.
			if (allocatedPackagesCounter[i] != 0 && row-- == 0)
				return servicePackages[i];
		}
		return null;
	}

	// retrieve data for table model
	public void populate() {
		logger.entering("[PL] ServicePackagesTableModel", "populate()");

		DASpSearch spSearch = null;

		// get organization data
		OrganizationModel orgModel = new OrganizationModel();
		OrganizationModelContext orgCtx =
					new OrganizationModelContext();

		orgCtx.setOperationName("GET_PACKAGES_LIST");
		orgCtx.setOrganizationName(organizationName);

		logger.fine("[PL] search mode: " + searchMode);
		logger.fine("[PL] search filter: " + searchFilter);
		logger.fine("[PL] access mode: " + accessMode);
		if (!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) {
			spSearch = new DASpSearch();

			if (searchMode == SEARCHBY_NAME) {

				// turn the '*' wildcards into a regular expression
				StringBuffer sb = new StringBuffer();
				// Passing true returns each '*' as its own token, so "ab*c*" becomes "ab.*c.*",
				// and other regex characters pass through unchanged.
				StringTokenizer st = new StringTokenizer(searchFilter,
										  "*", true);
				String token = null;

				while (st.hasMoreTokens()) {
					token = st.nextToken();
					if (token.equals("*"))
						sb.append(".*"); 
					else
						sb.append(token); 
				}
				spSearch.setName(sb.toString());

			} else {
				
				// comparison operator: 1 equals, 2 greater, 4 less
				int i = 1;
			    // While n stays -1, no size comparison is added, and the same happens for a filter
			    // that parses to -1.
			    int n = -1;

				try {
					// "<10" gives operator 4 and 10, ">10" gives 2 and 10, and a plain "10" keeps
					// operator 1.
					if (searchFilter.startsWith("<")) {
						i = 4;
						n = Integer.parseInt((searchFilter.substring(1)));
					} else if (searchFilter.startsWith(">")) {
						i = 2;
						n = Integer.parseInt((searchFilter.substring(1)));
					} else
					    n = Integer.parseInt(searchFilter);
  
					if (n != -1) {
						
						switch (searchMode){
							case SEARCHBY_MSG_SIZE:
								
								// A message size filter is converted to bytes before it is
								// compared with mailquota, while an attachment size is compared as
								// given.
								int b_val = DAGUIUtils.convertToBytes(n);
								spSearch.compareIntValue("mailquota", i, b_val);
								break;
							case SEARCHBY_ATTACH_SIZE:
								spSearch.compareIntValue(
									"mailmsgmaxblocks", i, n);
								break;
						}
					}

				} catch (NumberFormatException e) {
                    // An unparseable filter adds no size criterion, but the access criterion below
                    // is still applied to the same search.
                    logger.warning("[PL] NumberFormatException exception: " +
                                   e.getMessage());		
				} catch (DAException e) {
                    logger.severe("[PL] DASpSearch exception: " +
                                   e.getMessage());
				}

			}

			try {
				// Any access mode other than these four adds no access criterion.
				if (accessMode.equals("imap"))
					spSearch.allowsAccess("imap");
				else if (accessMode.equals("imaps"))
					spSearch.allowsAccess("imaps");
				else if (accessMode.equals("pop"))
					spSearch.allowsAccess("pop");
				else if (accessMode.equals("pops"))
					spSearch.allowsAccess("pops");
			} catch (DAException e) {
				logger.severe("[PL] DASpSearch exception: " +
							  e.getMessage());
			}

		}

		orgCtx.setArg(spSearch);

		try {
			orgModel.execute(orgCtx);
			// If execute throws, servicePackages keeps the value it had before this call.
			servicePackages = orgModel.getServicePackages();
		} catch(ModelControlException e) {
			logger.severe("[PL] exception while executing organization model: " +
						  e.getMessage());
		}
		
		if (servicePackages != null)
			allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();

		reload();

		logger.exiting("[PL] ServicePackagesTableModel", "populate()");
	}

    /**
     * this method attempts to reload all data objects for this table 
	 *  again
     */
    private void reload() {
        // Clear row information
        clearModelData();

		if (servicePackages != null) {
			int n = servicePackages.length;
			String s = null;


			for (int i = 0; i < n; i++) {
				// Packages with a zero allocation count are skipped. getSelectedPackages maps
				// row indices back to packages by skipping the same packages.
				if (allocatedPackagesCounter[i] != 0) { 
					if (i > 0) 
						appendRow();

					DAServicePackage pkg = servicePackages[i];

					setValue(CHILD_STATIC_TEXT + "1", pkg.getName());
					setValue(CHILD_SPNAME, pkg.getName());

					// A missing or unparseable quota counts as 0 before it is converted to
					// megabytes for display.
					int qval = AssignSrvPkgsToUsersModel.
						parseIntegerAndIgnoreAnyException(pkg.getFirstValue(
							"mailquota"), 0);
					String sq = String.valueOf(DAGUIUtils.convertToMegaBytes(qval));

					setValue(CHILD_STATIC_TEXT + "2", sq);
					
					String maxsize = pkg.getFirstValue(
									"mailmsgmaxblocks");
					setValue("mailmsgmaxblocks", maxsize);

					String access = "disabled";
					s = pkg.getFirstValue(
							"userallowedservices");
					logger.finer("[PL] pkg: " + pkg.getName() +
							", allowedAccess: " + s);
					// The access column tracks only imap. "imap:", "imap," or "+all:*" enables it,
					// and the negative check runs second so it overrides, because "imap:" also
					// matches inside "-imap:". Example: "+all:*,-imap:*" ends as disabled.
					if (s != null) {	
						if ((s.indexOf("imap" + ":") != -1) ||
							(s.indexOf("imap" + ",") != -1) ||
							(s.indexOf("+all:*") != -1)) 

							access = "enabled";

						if (s.indexOf("-" + "imap" + ":") != -1 ||
							(s.indexOf("-" + "imap" + ",") != -1)) 

							access =  "disabled";
					}

					setValue(CHILD_STATIC_TEXT + "3", access);
				}
			}
		}
    }

	public void setOrganizationName(String name) { organizationName = name; }
	public String getOrganizationName() { return organizationName; }

	public void setAccess(String access) {
		accessMode = access;
	}

	/**
	 * A non-null mode must be a numeric string, or parseInt throws NumberFormatException. A null
	 * argument leaves the earlier value in place.
	 */
	public void setSearchMode(String mode, String filter) {
		if (mode != null)
			searchMode = Integer.parseInt(mode);
		if (filter != null)
			searchFilter = filter;

		logger.finer("[PL] setting search mode: " + searchMode + ", filter: " + searchFilter);
	}
}
