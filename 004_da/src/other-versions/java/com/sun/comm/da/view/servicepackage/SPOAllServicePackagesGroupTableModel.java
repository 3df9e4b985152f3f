/*
 * Builds a paged table of group-type service packages for a web view and fills it either from a
 * filtered search or from a full listing. The constructor loads the table layout from an XML path,
 * then sets the compare button, three column headings, the preferences child, the product image
 * and a 25-row page. On success, search and displayAllSP each pass a group-type DASpSearch through
 * a ServicePackageContext to ServicePackageModel.retrieve, keep the returned array in
 * servicePackages and call displayData, which rebuilds the rows from that array.
 * getSelectedPackages reads back the SPName cell of each row the user ticked.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A CCResultSet model implementation of a paged data table. This table model is
 * applicable for CCResultSet-based pagelets.
 * 
 */
public class SPOAllServicePackagesGroupTableModel extends SecuredActionTableModel {
	public static final String CHILD_COLUMN = "Col";
	public static final String CHILD_STATIC_TEXT = "Text";
	public static final String SP_NAME = "SPName";

	private static final String SEARCH_BY_NAME = "searchByName";
	private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
	private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT = "searchByAttachmentSizeLimit";
	private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT = "searchByMaxMessageSizeLimit";
	private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT = "searchByMaxNumberOfMessagesLimit";

	// Embedded Table Data
	protected ServicePackagesSPOTableData tableData = new ServicePackagesSPOTableData();
	/**
	 * Result of the latest search or listing. It is reset to null at the start of each, so a
	 * retrieve that throws ModelControlException leaves displayData with nothing and the table
	 * ends up empty.
	 */
	private DAServicePackage servicePackages[];
	private CCI18N _i18nModel = null;

	private static Logger logger = DALogger.getLogger("da.servicepackages");

	public SPOAllServicePackagesGroupTableModel(String xmlFilePath) {
		// The superclass needs the servlet context, so a JATO request context must be current when
		// this model is built.
		super(RequestManager.getRequestContext().getServletContext(),
				xmlFilePath);
		_i18nModel = DAGUIUtils.geti18nModel();
		initModel();
	}

	public SPOAllServicePackagesGroupTableModel() {
		this("/jsp/servicepackages/SpoSpkgsGroupTable.xml");
	}

	protected void initModel() {
		initActionButtons();
		initHeaders();
		initPagelets();
		initProductName();

		// Set default options
		setNumRows(25);
	}

	protected void initActionButtons() {
		setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
	}

	protected void initHeaders() {
		// k always equals i + 1, giving Col1..Col3 with keys
		// spoallservicepackagesgroup.heading1..3, one per Text column that displayData fills.
		for (int i = 0, k = 1; i < 3; i++, k++) {
			// Headers are numbered as Col1, Col2, Col3, ...
			setActionValue((CHILD_COLUMN + k),
							("spoallservicepackagesgroup.heading" + k));
		}
	}

	protected void initPagelets() {
		setPreferencesChild("PreferencesView");
	}

	protected void initProductName() {
		setProductNameAlt("common.productNameAlt");
		setProductNameSrc("common.productNameSrc");
		setProductNameHeight("20");
		setProductNameWidth("188");
	}

	/**
	 * attr chooses the mode: SEARCH_BY_NAME matches on a name pattern, and any other value is
	 * handed to DAGUIUtils.setIntegerSearchObject as a numeric attribute. A null attr or val
	 * returns before displayData, so the rows shown before the call stay in place.
	 */
	public void search(String attr, String val, String allowedService,
			boolean allowed) {

		ServicePackageContext spCtx = new ServicePackageContext();
		ServicePackageModel spDataModel = new ServicePackageModel();
		DASpSearch sps = new DASpSearch();
		int intVal = 0;
		int aCompareType = 0;
		servicePackages = null;

		if (attr == null || val == null) {
			return;
		}

		try {
			sps.matchGroupType();
		} catch (Exception aException) {
			logger.warning("[PL] exception while setting DASpSearch for targettype: " + aException.getMessage());
			return;
		}

		// An empty filter becomes "*". Because the next test checks for "*", even a numeric attr
		// then falls into the name branch and lists every name.
		if (val.length() == 0) {
			val = new String("*");
		}

		// Example: attr "searchByMailQuota" with val "100" builds a numeric search, while the same
		// attr with val "*" searches by name ".*". A number that fails to parse is logged at fine
		// level and returns without touching the table.
		if (!attr.equals(SEARCH_BY_NAME) && !val.equals("*")) {
			try {
			    DAGUIUtils.setIntegerSearchObject(attr, val, sps);
			} catch (DAException e) {
			    logger.log(Level.SEVERE, e.getMessage(), e);
				return;
			} catch (NumberFormatException nfe) {
			    logger.fine("Number format exception while search service package by mailquota...");
				return;
			} catch (Exception theException) {
			    logger.log(Level.SEVERE, theException.getMessage(),theException );
				return;
			}
		} else {
			logger.fine("searching sp by name...");
			sps.setName(formatSearchValue(val));
		}

		try {
			// Values are compared ignoring case, so "IMAP" selects the imap check. A value
			// matching none of these adds no service filter.
			if (allowedService != null) {
				if (allowedService.equalsIgnoreCase("mailservice")) {
					sps.matchMailServiceType();
				} else if (allowedService.equalsIgnoreCase("calendarservice")) {
					sps.matchCalendarServiceType();
				} else if (allowedService.equalsIgnoreCase("imap")) {
					sps.allowsAccess("imap");
				} else if (allowedService.equalsIgnoreCase("imaps")) {
					sps.allowsAccess("imaps");
				} else if (allowedService.equalsIgnoreCase("pop")) {
					sps.allowsAccess("pop");
				} else if (allowedService.equalsIgnoreCase("pops")) {
					sps.allowsAccess("pops");
				}
			}

		} catch (Exception theException) {
		    logger.log(Level.SEVERE, theException.getMessage(),theException );
			return;
		}

		spCtx.setOperationName("search_service_packages");
		spCtx.setSpSearch(sps);

		try {
			spDataModel.retrieve(spCtx);
			servicePackages = spDataModel.getServicePackagesList();
		} catch (ModelControlException e) {
		    logger.log(Level.SEVERE, e.getMessage(),e );
		}
		// Runs even after a failed retrieve, so the table is cleared rather than keeping stale
		// rows.
		displayData();
	}

	/**
	 * Format the search value using '.*' in place of '*'
	 * 
	 * @param val
	 *            search filter value
	 * 
	 * @return String
	 */
	private String formatSearchValue(String val) {
		// The tokenizer returns each '*' as a token of its own, so every '*' becomes ".*" and
		// other text is copied as is. Example: "mail*pkg*" gives "mail.*pkg.*".
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(val, "*", true);
		String token = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (token.equals("*")) {
				sb.append(".*");
			} else {
				sb.append(token);
			}
		}
		return sb.toString();
	}

	private void displayData() {
		DAServicePackage sp = null;
		String aQvalString = null;
		String aMaxMessageSizeString = null;
		String aMaxMessageQuotaString = null;
		Integer aQval = null;
		int aQvalInt = 0;
		DAGDisplayValues aDisplayValues = null;

		// Rows are cleared first so that repeated searches replace the rows instead of adding to
		// them.
		clearModelData();

		if (servicePackages != null) {

			// One row per package. Text1 holds the display name, SPName holds the same name as the
			// key read by getSelectedPackages, SpHref holds the link target, Text2 holds the
			// services and Text3 holds the maximum message size.
			for (int k = 0; k < servicePackages.length; k++) {
				appendRow();
				aDisplayValues = DAGUIUtils.getSpDisplayValues(servicePackages[k], _i18nModel);
				setValue(CHILD_STATIC_TEXT + "1",
								aDisplayValues.getName());
				setValue(SP_NAME, aDisplayValues.getName());
                setValue("SpHref", aDisplayValues.getName());

				setValue(CHILD_STATIC_TEXT + "2",
								aDisplayValues.getServices());
				setValue(CHILD_STATIC_TEXT + "3",
								aDisplayValues.getMaxMessageSizeInteger());
			}
		}
	}

	/**
	 * Lists every group-type package using the operation "retrieve_all_service_packages". The
	 * table is cleared at once, so a failure while setting the group type leaves it empty.
	 */
	public void displayAllSP() {
		clearModelData();
		DAServicePackage sp = null;
		DAAttribute attr = null;
		DASpSearch aSpSearch = new DASpSearch();

		Vector allAttrs = null;
		String values[] = null;
		servicePackages = null;
		ServicePackageModel model = new ServicePackageModel();
		ServicePackageContext ctx = new ServicePackageContext();

		ctx
				.setOperationName("retrieve_all_service_packages");
		try {
			aSpSearch.matchGroupType();
			ctx.setSpSearch(aSpSearch);
		} catch (Exception aException) {
			logger.warning("[PL] exception while setting DASpSearch for targettype: " + aException.getMessage());
			return;
		}
		
        try {
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        } catch (ModelControlException e) {
            logger.severe(e.getMessage());
        }

		displayData();
	}

	/**
	 * Return the user selected service packages
	 * 
	 */
	public String[] getSelectedPackages() {
		Integer[] selectedRows = null;
		selectedRows = getSelectedRows();
		String[] selectedPackages = null;
		int n = selectedRows.length;
		selectedPackages = new String[n];
		// setRowIndex moves the model's row cursor to each selected row so that getValue reads
		// that row's SPName. The cursor is left on the last selected row, and the result keeps the
		// order of getSelectedRows.
		for (int i = 0; i < n; i++) {
			setRowIndex(selectedRows[i].intValue());
			selectedPackages[i] = (String) getValue(SP_NAME);
            logger.fine("Selected sp name: " +  getValue(SP_NAME));
		}
		return selectedPackages;
	}
	
}
