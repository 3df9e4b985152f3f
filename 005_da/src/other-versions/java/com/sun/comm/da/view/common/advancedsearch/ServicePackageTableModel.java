/*
 * Backs the advanced search table of service packages. Each row shows a package name, its mail
 * quota in megabytes and two further numeric attributes, with the name also kept in a hidden
 * SP_NAME value so selections can be read back. initModelRows loads every package visible to the
 * logged-in administrator. populate turns a property sheet of five filters into a DASpSearch, runs
 * it through ServicePackageModel, stores the result in the servicePackages field and renders it
 * through appendRows. getSelectedPackages maps the selected row indexes back to package names.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServicePackageTableModel extends CCActionTableModel {
  
  /**
   * Child column variable name.
   */
  public static final String CHILD_COLUMN = "Col";
  
  
  /**
   * Child StaticText variable name.
   */
  public static final String CHILD_STATIC_TEXT = "Text";
  /**
   * Per-row hidden copy of the package name, read by getSelectedPackages after the row cursor has
   * moved.
   */
  public static final String SP_NAME = "SPName";

  /**
   * Shared by initModelRows, populate and appendRows, and replaced by each load or search.
   */
  private DAServicePackage[] servicePackages;
  private static Logger logger = DALogger.getLogger("da.servicepackages");

  public ServicePackageTableModel(String xmlFilePath) {
    super(RequestManager.getRequestContext().getServletContext(),
	  xmlFilePath);
    initModel();
  }

  public ServicePackageTableModel() {
    this("/jsp/common/AdvancedSearchSPTable.xml");
  }

  protected void initModel() {
    initActionButtons();
    initHeaders();
    initPagelets();
    initProductName();
    // Shows 25 rows per page.
    setNumRows(25);
  }

  protected void initActionButtons() {
    setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
    setActionValue("AssignButton", "spoallservicepackages.assignButton");
  }

  protected void initHeaders() {
    for(int i=0,k=1; i < 4; i++,k++) {
      setActionValue(CHILD_COLUMN+k,
		     "spoallservicepackages.heading"+k);
    }
  }

  protected void initPagelets() {
    setPreferencesChild("PreferencesView");
  }

  protected void initProductName() {
    setProductNameAlt("spoallservicepackages.productNameAlt");
    setProductNameSrc("spoallservicepackages.productNameSrc");
    setProductNameHeight("20");
    setProductNameWidth("188");
  }

  /**
   * Clears the table and loads all packages visible to the logged-in administrator. If retrieve
   * throws ModelControlException, the message is logged and the table stays empty.
   */
  protected void initModelRows() {
    clearModelData();
    DAServicePackage sp = null;
    DAAttribute attr = null;
    Vector allAttrs = null;
    String[] values = null;
    servicePackages = null;
    // Retrieive service packages
    ServicePackageModel model =
      new ServicePackageModel();
    ServicePackageContext ctx =
      new ServicePackageContext();
    ctx.setOperationName("retrieve_all_from_logged_in");
    try {
      model.retrieve(ctx);
      servicePackages = model.getServicePackagesList();
    } catch (ModelControlException e) {
      logger.severe(e.getMessage());
    }
    
    if(servicePackages != null) {
      for(int k=0; k < servicePackages.length; k++) {
	appendRow();
	sp = servicePackages[k];
	setValue(CHILD_STATIC_TEXT+1, sp.getName());
        setValue(SP_NAME, sp.getName());

        //Quota is displayed in MB so convert bytes to mb
        int qval = 0;

        // A missing or non-numeric mailquota parses to 0 and so shows as 0 MB. The stored value is
        // in bytes, and convertToMegaBytes turns it into the megabytes shown.
        qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException
                  (sp.getFirstValue("mailquota"), 0);
	setValue(CHILD_STATIC_TEXT+2,
		 new Integer(DAGUIUtils.convertToMegaBytes(qval)));
	// The first values of mailmsgmaxblocks and mailmsgquota are parsed with the Integer
	// constructor, so a non-numeric value throws NumberFormatException.
	setValue(CHILD_STATIC_TEXT+3,
		 new Integer(sp.getAttribute("mailmsgmaxblocks").getValues()[0]));
        setValue(CHILD_STATIC_TEXT+4,
                 new Integer(sp.getAttribute("mailmsgquota").getValues()[0]));

      }
    }
  }

    /**
     * Clears the table and writes one row per element of the servicePackages field, filling the
     * same four cells and SP_NAME as initModelRows.
     */
    public void appendRows(DAServicePackage[] sericePackages) {
        DAServicePackage sp = null;

        clearModelData();

        if(servicePackages != null) {
          for(int k=0; k < servicePackages.length; k++) {
            appendRow();
            sp = servicePackages[k];
            setValue(CHILD_STATIC_TEXT+1, sp.getName());
            setValue(SP_NAME, sp.getName());

            //Quota is displayed in MB so convert bytes to mb
            int qval = 0;

            qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException
                      (sp.getFirstValue("mailquota"), 0);
            setValue(CHILD_STATIC_TEXT+2,
                     new Integer(DAGUIUtils.convertToMegaBytes(qval)));
            setValue(CHILD_STATIC_TEXT+3,
                     new Integer(sp.getAttribute("mailmsgmaxblocks").getValues()[0]));
            setValue(CHILD_STATIC_TEXT+4,
                     new Integer(sp.getAttribute("mailmsgquota").getValues()[0]));
          }
        }
  }

    // replace wildcard '*' to regex '.*'
    private String formatSearchValue(String val) {
        // Returning the delimiters as tokens keeps each asterisk, so for example "a*b" is split
        // into a, *, b and rebuilt as "a.*b".
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(val, "*", true);
        String token = null;
        while(st.hasMoreTokens()) {
            token = st.nextToken();

            if(token.equals("*"))
                sb.append(".*");
            else
                sb.append(token);
        }

        return sb.toString();
    }

  /**
   * Returns selected service package names
   */
  public String[] getSelectedPackages() {

      // For each selected row, moves the row cursor there and reads SP_NAME, so the cursor is left
      // on the last selected row. An empty selection gives an empty array.
      Integer[] selectedRows = null;
          selectedRows = getSelectedRows();

          int n = selectedRows.length;
          String[] selectedPackages = new String[n];
          for(int i=0; i < n; i++) {
              this.setRowIndex(selectedRows[i].intValue());
              selectedPackages[i] = (String)this.getValue(SP_NAME);
              logger.fine("Selected sp name: "+this.getValue(SP_NAME));
          }
          return selectedPackages;
  }

  /**
   * Populate a table with results of a search on service packages.
   * All seraches (filters) are defined by the user and should be used
   * to in search results (how many seraches, what searches).
   */
  public void populate(CCPropertySheetModel psmodel) {
    // The table is cleared first, so any failure below leaves it empty rather than showing earlier
    // results.
    clearModelData();
    DASpSearch spSearch = new DASpSearch();
    String txt;

    // name filter (#1 on a list)
    int i = 1;
    // Filter 1 matches names. For "ab", contains gives ".*ab.*", begins gives "ab.*" and ends
    // gives ".*ab", and an empty value adds no name condition.
    txt = (String)psmodel.getValue("SPFilter1Value");
    if (txt != null && txt.length() > 0) {
      String mode = (String)psmodel.getValue("SPFilter1Mode");
      if (mode.equals("contains"))
          spSearch.setName(".*" + formatSearchValue(txt) + ".*");
      else
      if (mode.equals("dncontain"))
          ;
      else
      if (mode.equals("begins"))
          spSearch.setName(formatSearchValue(txt)+".*");
      else
      if (mode.equals("ends"))
          spSearch.setName(".*" + formatSearchValue(txt));
    }

    // int values filters
    for(i=2; i <= 3; i++) {
      // Filters 2 and 3 compare a numeric attribute named by their Key field.
      txt = (String)psmodel.getValue("SPFilter"+i+"Value");
      int n = 0;
      if (txt != null && txt.length() > 0) {
        try {
          // A value that does not parse leaves n at 0, and the comparison is still added with 0.
          n = Integer.parseInt(txt);
        } catch (Exception e) {System.out.println("* * * * * not a numer in row "+i);}
	String mode = (String)psmodel.getValue("SPFilter"+i+"Mode");
	int j = 1;
	// Maps the mode to the comparison code passed to compareIntValue: equals gives 1, greater
	// gives 2 and lower gives 4, and any other mode keeps 1.
	if (mode.equals("equals"))
	  j = 1;
	else
	if (mode.equals("lower"))
	  j = 4;
	else
	if (mode.equals("greater"))
	  j = 2;
	txt = (String)psmodel.getValue("SPFilter"+i+"Key");

	try {

            //Convert to bytes first 
            int val = n;
            // Quota is entered in megabytes like the displayed column, so for mailquota it is
            // converted back to bytes before comparing; other keys are compared as entered.
            if(txt.equalsIgnoreCase("mailquota"))
                val = DAGUIUtils.convertToBytes(n);

	    spSearch.compareIntValue(txt, j, val);
	  } catch (DAException e) {
	    System.out.println("* * * * * DAException - compareIntValue() "+e.getMessage());
	  }
      }
    }

    // allow/disallow
    ArrayList allowed = new ArrayList();
    ArrayList disallowed = new ArrayList();
    // Filters 4 and 5 mark a protocol as enabled or disabled. Their keys imapssl and popssl are
    // stored as imaps and pops, and unknown keys or modes add nothing.
    for(i=4; i <=5; i++) {
      String mode = (String)psmodel.getValue("SPFilter"+i+"Mode");
      txt = (String)psmodel.getValue("SPFilter"+i+"Key");
      if (mode.equals("enabled")) {
        // allow
        if (txt.equals("imap"))
          allowed.add("imap");
	else
	if (txt.equals("imapssl"))
          allowed.add("imaps");
	else
	if (txt.equals("pop"))
          allowed.add("pop");
	else
	if (txt.equals("popssl"))
          allowed.add("pops");
      } else
      if (mode.equals("disabled")) {
        // disallow
        if (txt.equals("imap"))
          disallowed.add("imap");
	else
	if (txt.equals("imapssl"))
          disallowed.add("imaps");
	else
	if (txt.equals("pop"))
          disallowed.add("pop");
	else
	if (txt.equals("popssl"))
          disallowed.add("pops");
      }
    }
    try {
      // Both arrays are always passed, even when empty.
      spSearch.allowsAccess((String[])allowed.toArray(new String[0]));
      spSearch.disallowsAccess((String[])disallowed.toArray(new String[0]));
    } catch (DAException e) {
      System.out.println("* * * * * DAException - *Access() "+e.getMessage());
    }

    // search
    ServicePackageModel model = new ServicePackageModel();
    ServicePackageContext ctx = new ServicePackageContext();
    ctx.setOperationName("search_service_packages");
    ctx.setSpSearch(spSearch);
    // Retrieve failures are only logged, and the package list is still read from the model
    // afterwards.
    try {
          model.retrieve(ctx);
    } catch (ModelControlException e) {
          logger.log(Level.SEVERE, e.getMessage(), e);
    } catch (DAGUIException e) {
          logger.log(Level.SEVERE, e.getMessage(), e);
    }
    
    servicePackages = model.getServicePackagesList();
    if (servicePackages != null)
      System.out.println("* * * * * service packages found: "+servicePackages.length);
    
    // Rows are written only when at least one package matched; otherwise the table stays empty
    // from the clear at the start.
    if (servicePackages != null && servicePackages.length > 0) {
      appendRows(servicePackages);
    }
    
  }

  /**
   * Clear all data for this page. 
   */
  public void clearTableModelData() {
    // Public entry point for clearing all rows of the table.
    clearModelData();
  }
}
