/*
 * Fills an action table with organization search results, using the AdvancedSearchOrgTable.xml
 * layout. The constructor sets the model name and takes the page size from getMaxRows. populate
 * sends the filter through OrganizationModel as a SEARCH_ORGS operation and sets the five column
 * headings. It then writes one row per organization: name and status, with three blank columns.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

public class OrganizationTableModel extends CCActionTableModel {
    public static final String CLASS_NAME="OrganizationTableModel";
    public static final String CHILD_COLUMN1 = "orgColumn1";
    public static final String CHILD_COLUMN2 = "orgColumn2";
    public static final String CHILD_COLUMN3 = "orgColumn3";
    public static final String CHILD_COLUMN4 = "orgColumn4";
    public static final String CHILD_COLUMN5 = "orgColumn5";

    public static final String CHILD_TEXT1 = "orgText1";
    public static final String CHILD_TEXT2 = "orgText2";
    public static final String CHILD_TEXT3 = "orgText3";
    public static final String CHILD_TEXT4 = "orgText4";
    public static final String CHILD_TEXT5 = "orgText5";
    private static Logger logger =
	(Logger)DALogger.getLogger("da.organizations");


    public OrganizationTableModel() {
	this(null);
    }

    public OrganizationTableModel(String name) {
    super(RequestManager.getRequestContext().getServletContext(),
	  "/jsp/common/AdvancedSearchOrgTable.xml");
    // The constructor is traced from start to end with the logger's entering and exiting calls.
    logger.entering(CLASS_NAME, "OrganizationTableModel(string)");
	
    setName(name);
    initModel();
    logger.exiting(CLASS_NAME, "OrganizationTableModel(string)");
    }

    private void initModel() {
	int rows = 0;

	rows = getMaxRows();
	System.out.println ("* * * * * org table - setting numRows to "
			    + rows);
	// The row count is applied only when getMaxRows returns more than zero; for zero or a negative
	// value, the page size stays as it was.
	if (rows > 0) setNumRows (rows);
    }

    public void populate(String filter) {
	OrganizationModel orgModel = null;
	OrganizationModelContext orgCtx = null;
	DABusinessOrganization[] orgs = null;

	// Old rows are cleared first, so a failed or empty search still leaves an empty table.
	clearModelData();

	orgModel = new OrganizationModel();
	orgCtx = new OrganizationModelContext("SEARCH_ORGS");
	orgCtx.setFilter(filter);

	try {
	    orgModel.execute (orgCtx);
	} catch (ModelControlException e) {
	    System.out.println ("* * * * * OrganizationModel.execute() failed: "
		+ e.getMessage());
	    // When execute fails, the method returns before the column headings are set.
	    return;
	}

	orgs = orgModel.getOrgList();	
	setActionValue ("orgColumn1", "advancedsearch.orgtable.column1");
	setActionValue ("orgColumn2", "advancedsearch.orgtable.column2");
	setActionValue ("orgColumn3", "advancedsearch.orgtable.column3");
	setActionValue ("orgColumn4", "advancedsearch.orgtable.column4");
	setActionValue ("orgColumn5", "advancedsearch.orgtable.column5");

	// A null list leaves the table empty but with its headings set.
	if (orgs == null) return;

	int n = orgs.length;
	System.out.println ("* * * * * found orgs: " + n);
	for (int i = 0; i < n; i ++) {
	    // The first organization is written into the current row without appending; each later one
	    // appends a row first. For three organizations there are two appends, giving three rows.
	    if (i > 0) appendRow();
	    setValue ("orgText1", orgs[i].getName());
	    setValue ("orgText2", orgs[i].getStatus());
	    setValue ("orgText3", "");
	    setValue ("orgText4", "");
	    setValue ("orgText5", "");
	}
    }
}
