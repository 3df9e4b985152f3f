/*
 * Supplies the advanced-search service package table: an action table model read from an XML
 * layout, with four text columns, two action buttons, a preferences pagelet and 25 rows per page.
 * populate turns the filter property sheet into a DASpSearch (a name pattern, up to two numeric or
 * mail-quota comparisons, and service allow and deny lists), runs it through ServicePackageModel
 * and adds one row per result. initModelRows instead loads every package visible to the logged-in
 * user. populateCells fills each row from DAGUIUtils display values and also keeps the name under
 * SP_NAME, which getSelectedPackages reads back for the checked rows.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServicePackageTableModel 
    extends CCActionTableModel {
        
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    
    public static final String SP_NAME = "SPName";
    
    /**
     * Holds the result of the last retrieve; initModelRows and appendRows build rows from this
     * field.
     */
    private DAServicePackage []  servicePackages;
    private static Logger logger = 
        DALogger.getLogger("da.servicepackages");

	private CCI18N _i18nModel = null;	

    public ServicePackageTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(), 
        xmlFilePath);
	// Kept so populateCells can get localized display values for each package.
	_i18nModel = DAGUIUtils.geti18nModel();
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
        setNumRows(25);
    }
    
    protected void initActionButtons() {
        setActionValue("ViewCompareButton", 
	    "spoallservicepackages.viewCompareButton");
            
        setActionValue("AssignButton", 
	    "spoallservicepackages.assignButton");
    }
    
    protected void initHeaders() {

        int i = 0;
        int k = 1;
        
	// Sets the headings of Col1 to Col4 to keys heading1 to heading4; k supplies the suffix while
	// i only counts the four passes.
	for (i = 0; i < 4; i++) {
            setActionValue(CHILD_COLUMN + k, 
	        "spoallservicepackages.heading" + k);
		k++;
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
     * Replaces the table with every package from retrieve_all_from_logged_in; if a
     * ModelControlException is thrown it is logged, servicePackages stays null and the table stays
     * empty.
     */
    protected void initModelRows()
        {
	    clearModelData();

	DAServicePackage sp = null;

	DAAttribute attr = null;
	Vector allAttrs = null;
	String [] values = null;
	servicePackages = null;


	ServicePackageModel model = new ServicePackageModel();
	ServicePackageContext ctx = new ServicePackageContext();
	ctx.setOperationName("retrieve_all_from_logged_in");
	try {
	    model.retrieve(ctx);
	    servicePackages = model.getServicePackagesList();
	} catch (com.meltatra.jato.model.ModelControlException e) {
	    logger.severe(e.getMessage());
	}

	if (servicePackages != null) {
	    for (int k = 0; k < servicePackages.length; k++)
	    {
		appendRow();
		sp = (DAServicePackage)servicePackages[k];
		populateCells(sp);
	    }
	}
    }

    /**
     * Clears the table, then adds one row per entry of the servicePackages field; populate sets
     * that field before calling, so the rows match the search result.
     */
    public void appendRows(DAServicePackage [] sericePackages)
    {
        
	DAServicePackage sp = null;

	String aString = null;
	int qval = 0;

	clearModelData();

	if (servicePackages != null) {
	    for (int k = 0; k < servicePackages.length; k++)
	    {
		appendRow();
		sp = (DAServicePackage)servicePackages[k];
		populateCells(sp);
	    }
	}
    }

    /**
     * The tokenizer returns each "*" as its own token, and each one becomes ".*", so "ab*c"
     * becomes "ab.*c"; other characters pass through unchanged.
     */
    private String formatSearchValue(String val) {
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

    // This method returns the names of the selected sp's
    public String [] getSelectedPackages() {
        Integer [] selectedRows = null;
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        String [] selectedPackages  = new String[n];
        for (int i=0; i<n; i++) {
            setRowIndex(selectedRows[i].intValue());
            selectedPackages [i] = (String)getValue(SP_NAME);
            logger.fine("Selected sp name: " + getValue(SP_NAME));
        }
      
        return selectedPackages;
    }

    public void populate(CCPropertySheetModel psmodel) {
        // Filter rows are numbered: 1 is the name, 2 and 3 are value comparisons, and 4 and 5 are
        // service access toggles; each row reads SPFilter<i>Value, Mode and Key.
        clearModelData();

        DASpSearch spSearch = new DASpSearch();
        int i = 1;
        String txt = (String) psmodel.getValue("SPFilter" + i + "Value");
        if (txt != null && txt.length() > 0) {
            String mode = (String) psmodel.getValue("SPFilter1Mode");
            // For example, "contains" with "mail*" gives ".*mail.*.*"; "dncontain" passes the
            // converted text to setNameDoesNotContain, and any other mode adds no name filter.
            if (mode.equals("contains")) {
                spSearch.setName(".*" + formatSearchValue(txt) + ".*");
            } else if (mode.equals("dncontain")) {
                spSearch.setNameDoesNotContain(formatSearchValue(txt));
            } else if (mode.equals("begins")) {
                spSearch.setName(formatSearchValue(txt) + ".*");
            } else if (mode.equals("ends")) {
                spSearch.setName(".*" + formatSearchValue(txt));
            }
        }     
        for (i = 2; i <= 3; i++) {
            txt = (String) psmodel.getValue("SPFilter" + i + "Value");
            int n = 0;
            // We compare just if those field is filled out
            if (txt != null && txt.length() > 0) {
                // A numer will be converted directly
                try {
                   // For keys other than mailquota the value must parse as an int; if it does not,
                   // n stays 0, a message is printed, and the comparison below still runs with 0.
                   String aAttributeName = (String) psmodel.getValue("SPFilter" + i + "Key");
 				   if (!aAttributeName.equalsIgnoreCase("mailquota")) {
                     n = Integer.parseInt(txt);
				   }
                } catch (Exception e) {
                    System.out.println("* * * * * not a numer in row " +  i);
                }
                String mode = (String) psmodel.getValue("SPFilter" + i + "Mode");
                int j = 1;
                // Maps the mode to the comparison code passed to DASpSearch: equals gives 1,
                // greater 2 and lower 4, and any other mode falls back to 1.
                if (mode.equals("equals")) {
                    j = 1;
                } else if (mode.equals("lower")) {
                    j = 4;
                } else if (mode.equals("greater")) {
                    j = 2;
                }
				// txt is reused here to hold the Key, which is why the mail-quota branch reads the
				// Value again.
				txt = (String) psmodel.getValue("SPFilter" + i + "Key");
 					  try {
					    int val = n;
                        // mailquota sends the raw Value text to compareMsgStorage; any other key
                        // compares the attribute named by Key with the parsed number.
                        if (txt.equalsIgnoreCase("mailquota")) {
                            // The quota is passed to the framework as the
							// unparsed filter string
 						    String aSearchFilter = (String) psmodel.getValue("SPFilter" + i + "Value");				    
 						    spSearch.compareMsgStorage(j, aSearchFilter);
                        } else {
                            spSearch.compareIntValue(txt, j, val);
						}
                    } catch (DAException e) {
                        System.out.println("* * * * * DAException - compareIntValue() " + e.getMessage());
                    }
            }
        }
   
        // Second, we have the combaxes filtered by enabled or disabled
        // To allow or disallow the services you have to find the string
        // as following:  imap, imaps, pop, pops
        ArrayList allowed = new ArrayList();
        ArrayList disallowed = new ArrayList();
        // Rows 4 and 5 map UI keys to service names (imap to imap, imapssl to imaps, pop to pop,
        // popssl to pops); unknown keys or modes add nothing.
        for (i = 4; i <= 5; i++) {
            
            String mode = (String) psmodel.getValue("SPFilter" + i + "Mode");
            txt = (String) psmodel.getValue("SPFilter" + i + "Key");
            if (mode.equals("enabled")) {
                // We will read the key of each row
                if (txt.equals("imap")) {
                   allowed.add("imap");
                } else if (txt.equals("imapssl")) {
                   allowed.add("imaps");
                } else if (txt.equals("pop")) {
                   allowed.add("pop");
                } else if (txt.equals("popssl")) {
                   allowed.add("pops");
                }
            } else if (mode.equals("disabled")) {
                if (txt.equals("imap")) {
                   disallowed.add("imap");
                } else if (txt.equals("imapssl")) {
                   disallowed.add("imaps");
                } else if (txt.equals("pop")) {
                   disallowed.add("pop");
                } else if (txt.equals("popssl")) {
                   disallowed.add("pops");
                }
            }
        }

        // Each list is passed only if it is not empty; a DAException is printed and the search
        // goes on, and if the allow call throws, the deny list is never applied.
        try {
           if (allowed != null && allowed.size() > 0) {
              spSearch.allowsAccess((String[])allowed.toArray(new String[0]));
           }
           if (disallowed != null && disallowed.size() > 0) {
              spSearch.disallowsAccess((String[])disallowed.toArray(new String[0]));
           }
        } catch (DAException e) {
            System.out.println("* * * * * DAException - *Access() " + e.getMessage());
        }

        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("search_service_packages");
        ctx.setSpSearch(spSearch);
        // Retrieve failures are only logged; the code still reads getServicePackagesList from the
        // model afterwards.
        try {
            model.retrieve(ctx);
        } catch (com.meltatra.jato.model.ModelControlException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        } catch (com.sun.comm.da.common.DAGUIException e2) {
            logger.log(Level.SEVERE, e2.getMessage(), e2);
		}

        servicePackages = model.getServicePackagesList();
        if (servicePackages != null) {
            System.out.println("* * * * * service packages found: " + servicePackages.length);
        }
	    // Rows are added only for a non-empty result; otherwise the table stays as cleared at the
	    // start of populate.
	    if (servicePackages != null && servicePackages.length > 0) {
            appendRows(servicePackages);
        }
    }
    
    public void clearTableModelData() {
        clearModelData();
    }

    /**
     * Fills the row that appendRow just added: name in Text1 and SP_NAME, services in Text2, mail
     * quota in Text3 and IMAP access in Text4.
     */
    public void populateCells(DAServicePackage sp) { 
        String aString = null;
	    int qval = 0;
        DAGDisplayValues aDisplayValues = null;

        aDisplayValues = DAGUIUtils.getSpDisplayValues(sp, _i18nModel);

        setValue(CHILD_STATIC_TEXT + "1", aDisplayValues.getName());
		setValue(SP_NAME, aDisplayValues.getName());
        setValue(CHILD_STATIC_TEXT + "2", aDisplayValues.getServices());
        setValue(CHILD_STATIC_TEXT + "3", aDisplayValues.getMailQuotaString());
		setValue(CHILD_STATIC_TEXT + "4", aDisplayValues.getImapAccess());
    }
}
