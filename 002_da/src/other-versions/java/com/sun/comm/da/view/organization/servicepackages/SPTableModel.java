/*
 * Supplies the rows of a table of an organization's service packages, showing name, mail quota,
 * allocated count and used count. Setting the organization name or calling reload runs
 * initModelRows, which calls getServicePackages. That method builds a DASpSearch from the current
 * search mode, filter and access mode and executes a GET_PACKAGES_LIST operation on an
 * OrganizationModel; initModelRows then fills one row per returned package. The package array and
 * the two counter arrays from that call share indexes and are later read by getAllocated.
 * setSearchMode and setAccess take effect only on the next load, and savePackages and removePkgs
 * act on the organization last set.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The SPTableModel is the model for table displaying service packages
 *
 */
public class SPTableModel extends SecuredActionTableModel  {
      // children constants

    public static final String CHILD_COLUMN     = "Col";
    public static final String CHILD_TEXT       = "Text";
    public static final String CHILD_SPNAME     = "SPName";

    public static final String ACCESS_ALL       = "all";
    public static final int SEARCHBY_NAME               = 0;
    public static final int SEARCHBY_MBOX_SIZE          = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE   = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;

    // session key for search filter
    public static final String SEARCH_ACTIVE = "sptm_searchOn";
    public static final String SEARCH_BY     = "sptm_searchBy";
    public static final String SEARCH_FILTER = "sptm_searchFilter";
    public static final String SEARCH_ACCESS = "sptm_searchAccess";

    // private members
    private OrganizationModel orgModel;
    private String        organizationName;
    /**
     * spTab, allocatedPackagesCounter and usedPackagesCounter are parallel: index i of each
     * counter array belongs to spTab[i], and all three are set by each successful load.
     */
    private DAServicePackage[] spTab                     = null;
    private int[]         allocatedPackagesCounter  = null;
    private int[]         usedPackagesCounter       = null;
    private String accessMode     = ACCESS_ALL;
    /**
     * With these defaults the filter is "*", so the first load takes the name-search branch with
     * pattern ".*" and no access restriction, listing every package despite the mailbox-size mode.
     */
    private int            searchMode     = SEARCHBY_MBOX_SIZE;
    private String        searchFilter   = "*";

    private static Logger logger = DALogger.getLogger("da.organizations");
    
    /**
     * Standard constructior
     *
     * @param   xmlFilePath    XML file describing table layout
     */
    public SPTableModel (String xmlFilePath)
    {
        // construct model depending on xml file 
        super (
            RequestManager.getRequestContext ( ).getServletContext ( ),
            xmlFilePath);
        logger.finer("[PL] SPTableModel constructor called");
        // orgModel is created before initModel, but no rows are loaded here; the table stays empty
        // until setOrganizationName or reload is called.
        orgModel = new OrganizationModel ( ); 
        initModel ( );
    }

    /**
     * Second constructor
     *
     */
    public SPTableModel ( ) {
        this ("/jsp/organizations/OrganizationPackagesTable.xml");
    }

    /**
     * Init table model
     *
     */
    protected void initModel ( ) {
        initActionButtons ( );
        initHeaders ( );
        initPagelets ( );
        initProductName ( );
        setNumRows (25);
    }

    /**
     * Init action buttons
     *
     */
    protected void initActionButtons ( ) {
        setActionValue ("ViewCompareButton", "orgpackages.viewcomparebutton");
        setActionValue ("AssignButton", "orgpackages.assignbutton");
        setActionValue ("DeleteButton", "orgpackages.deletebutton");
    }

    /**
     * Init headers
     *
     */
    protected void initHeaders ( ) {
        // Sets Col1 through Col4 to the headings orgpackages.heading1 through
        // orgpackages.heading4, one for each of the Text1 to Text4 row values written by
        // initModelRows.
        for (int i = 0, k = 1;i < 4; i ++, k ++) {
            setActionValue (CHILD_COLUMN + k, "orgpackages.heading" + k);
        }
    }

    /**
     * Init table pagelets
     *
     */
    protected void initPagelets ( ) {
        setPreferencesChild ("PreferencesView");
    }

    /**
     * Init sun logo
     *
     */
    protected void initProductName ( ) {
        setProductNameAlt     ( "common.productNameAlt");
        setProductNameSrc     ( "common.productNameSrc");
        setProductNameHeight  ( "20");
        setProductNameWidth   ( "188");
    }
    
    
        

    /*
     *  initModelRows
     */ 
    protected void initModelRows ( ) {
 
	logger.entering("[PL] { SPTableModel", "initModelRows()");
        String mailQuotaStr = null;
        int quotaValue = 0;
        String unlimited = null;

        // retrieve assigned service packages name
	logger.finer("[PL] getting service packages for " + organizationName);
        spTab = getServicePackages (organizationName);

        // Rows are cleared before the null check, so a failed lookup leaves an empty table rather
        // than the previous organization's rows.
        clearModelData ( );
        if (spTab == null) return;
        // fill rows with values
	logger.finer("[PL] assigned packages #: " + spTab.length);
	CCI18N reqI18n = new CCI18N(RequestManager.getRequest(), "resources");
	// The same localized text is matched by getAllocation to turn unlimited rows back into -1, so
	// both must use the same resource key.
	unlimited = reqI18n.getMessage("orgpackages.unlimited"); 
        for (int i = 0;i < spTab.length; i ++) {
            if (i > 0) { // the first row already exists
                appendRow ( );
            }
            setValue ("Text1", spTab [i].getName ( ));
            setValue (CHILD_SPNAME, spTab [i].getName ( ));
	    mailQuotaStr = spTab[i].getFirstValue("mailquota");
	    // Quota rules for the Text2 column: a package without a mailquota shows -2 and an
	    // unparsable one shows 0. A positive value is converted to megabytes, and zero or a
	    // negative value is shown unchanged, so "-1" stays -1.
	    if(mailQuotaStr == null) {
                quotaValue = -2;
            } else {
	        quotaValue = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(mailQuotaStr, 0);
	    }
	    
	    if(quotaValue > 0) {
	        setValue ("Text2", new Integer(DAGUIUtils.convertToMegaBytes(quotaValue)));
	    } else {
	        setValue ("Text2", new Integer(quotaValue));
	    }
            // -1 means an unlimited allocation
            setValue ("Text3", (allocatedPackagesCounter [i] == -1)?
		      (String)unlimited :
                      Integer.toString (allocatedPackagesCounter [i])); 
            setValue ("Text4", new Integer(usedPackagesCounter [i])); 
        }
	logger.exiting("[PL] } SPTableModel", "initModelRows()");
    }

    public void setOrganizationName ( String name ) {
        this.organizationName = name;
        // Loading happens at once, so search settings must be set before this call for them to
        // apply.
        initModelRows ( );
    }

    /**
     * Method to create an array of allocations
     */
    public int[ ] getAllocation ( ) {
	logger.entering("[PL] { SPTableModel", "getAllocation()");
        String unlimitedStr;
	int[] allocation = null;
	
	CCI18N reqI18n = new CCI18N(RequestManager.getRequest(), "resources");
	unlimitedStr = reqI18n.getMessage("orgpackages.unlimited");

        int numRows = getNumRows();
	logger.finer("[PL] rows #: " + numRows);
	allocation = new int[numRows];
        String value;

	// Every pass moves to row i and reads its Text3, the allocation. An unparsable value leaves
	// the entry at 0.
	for (int i=0; i<numRows; i++) {
	    // Moving the row cursor is how each row's Text3 is read, and the cursor is left on the
	    // last row afterwards. For rows showing unlimited, 7 and abc the result is [-1, 7, 0].
	    setRowIndex(i);
	    value = (String)getValue("Text3");
	    if(value.equals((String)unlimitedStr))
	        allocation[i] = -1;
	    else
	        try {
		    allocation[i] = Integer.parseInt(value);
		} catch (Exception e) {
		    logger.finer("[PL] parseInt: invalid number; " + e.getMessage());
		}
	}
	logger.exiting("[PL] } SPTableModel", "getAllocation()");
	return allocation;
    }
    
    /**
     * Method to save changes in assigned packages
     *
     * @param assign collection of packages to be assigned
     */
    public int savePackages(Map assign) {

        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext ( );
        orgCtx.setOperationName ("ASSIGN_PACKAGES");
        orgCtx.setPkgsMap(assign);
        orgCtx.setOrganizationName(organizationName);

        try {
            // A ModelControlException is logged and not rethrown; the method still returns
            // whatever error code the model holds.
            orgModel.execute(orgCtx);
        }
        catch (ModelControlException e) {
            logger.severe("[PL] savePackages() - exception during executing organization model: " +
			e.getMessage());
        }

	// return error code for view handlers to process
	return orgModel.getErrorCode();
    }
    
        /**
     * Method to remove list of packages from organization
     *
     * @param pkgNames packages names to remove
     */
    public void removePkgs (String[] pkgNames) {
        OrganizationModelContext orgCtx = null;
        orgCtx = new OrganizationModelContext ( );
        orgCtx.setOperationName ("REMOVE_PKGS");
        orgCtx.setPkgNames (pkgNames);
        orgCtx.setOrganizationName (organizationName);
        try {
            // Failures are only logged and nothing is returned, so callers cannot tell from this
            // method whether the packages were removed.
            orgModel.execute (orgCtx);
        }
        catch (ModelControlException e) {
            logger.severe("[PL] removePackages() - exception during executing organization model: " +
                e.getMessage());
        }
    }

    /**
     * Method to retrieve service packages according to search filter.
     *
     * @param orgName organization name
     *
     */
    private DAServicePackage[ ] getServicePackages(String orgName) {
        logger.entering("[PL] { SPTableModel", "getServicePackages()");

	DAServicePackage[] spTab = null;
        OrganizationModelContext orgCtx = null;
        DASpSearch spSearch = null;

        orgCtx = new OrganizationModelContext ( );
        orgCtx.setOperationName ("GET_PACKAGES_LIST");
        orgCtx.setOrganizationName (orgName);
        
        // The empty filter is replaced in the field itself, so it stays "*" for later loads.
        if ((searchFilter.length( ) == 0)) { // search all
            searchFilter = new String ("*");
        }

        // A numeric comparison is built only for a filter other than "*" combined with a non-name
        // search mode. Every other case becomes a name search, so "*" lists all packages whatever
        // the mode.
        if ((!searchFilter.equals ("*")) && (searchMode != SEARCHBY_NAME)) {
            if ((!searchFilter.equals ("*") || (!accessMode.equals (ACCESS_ALL)))) { // set search filters
            spSearch = new DASpSearch ( );
            
            int PageState = 8; // equal
            int spUserValue = -1;
            try{
                    // The leading character picks the comparison: "<10" gives code 4 with 10,
                    // ">10" gives code 2 with 10, and a bare "10" gives code 8. A filter that does
                    // not parse leaves spUserValue at -1, so no size condition is added and only
                    // the access filter applies.
                    if (searchFilter.charAt(0) == '<') {
                     PageState = 4; // less than
                     spUserValue = Integer.parseInt(searchFilter.substring(1));
                    }else if (searchFilter.charAt(0) == '>') {
                     PageState = 2; // greater than
                     spUserValue = Integer.parseInt(searchFilter.substring(1));
                    }else {
                     PageState = 8;
                       spUserValue = Integer.parseInt(searchFilter);
                    }
            } catch (NumberFormatException nneException) {
                logger.finer("[PL] NumberFormatException in search filter: " 
                    + nneException.getMessage());
            }            
            
            try{                
                    if(spUserValue != -1)   {                
                        switch (searchMode) {
                        case SEARCHBY_MBOX_SIZE:
                                // The mailbox-size filter is entered in megabytes and compared in
                                // bytes, so "<10" becomes compareMsgStorage(4, 10485760); the
                                // other two modes pass the number as entered.
                                spUserValue *= 1048576; // megabytes to bytes
                                spSearch.compareMsgStorage (PageState, spUserValue);
                                break;
                                
                        case SEARCHBY_MAX_MESSAGE_SIZE:
                                spSearch.compareMaxMsgSize (PageState, spUserValue);
                                break;
                                
                        case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
                                spSearch.compareMaxMessageNumber (PageState, spUserValue);
                                break;

                        // A search mode outside the three numeric ones adds no condition.
                        default:
                                break;
                        }
                }

            } catch (DAException e) {
                logger.warning("[PL] exception while setting DASpSearch: " + e.getMessage());
            }
            }
        } else { // search by service package name
            spSearch = new DASpSearch ( );
            // The wildcard filter is turned into a regular expression before it is set as the name
            // pattern.
            spSearch.setName (formatSearchValue (searchFilter));
        }
        
        try {        
            // Only these four protocol names add an access condition; ACCESS_ALL or any other
            // value leaves access unrestricted.
            if (accessMode.equals ("imap")) {
                spSearch.allowsAccess ("imap");
            } else if (accessMode.equals ("imaps")) {
                spSearch.allowsAccess ("imaps");
            } else if (accessMode.equals ("pop")) {
                spSearch.allowsAccess ("pop");
            } else if (accessMode.equals ("pops")) {
                spSearch.allowsAccess ("pops");
            }
        } catch (Exception accessException) {
            logger.warning("[PL] exception while setting DASpSearch for access: " + accessException.getMessage());
        }
            

	orgCtx.setArg(spSearch);
	
        try {
            orgModel.execute(orgCtx);
            // The counters are read from the model together with the packages so their indexes
            // line up with spTab. If execute throws, null is returned while the counter fields
            // keep their earlier values.
            spTab = orgModel.getServicePackages();
            allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter ( );
            usedPackagesCounter = orgModel.getUsedPackagesCounter ( );
        }
        catch (ModelControlException e) {
            logger.severe("[PL] exception during executing organization model: " +
			e.getMessage());
        }

	logger.exiting("[PL] } SPTableModel", "getServicePackages()");
	return spTab;
    }
    
    /**
     * Reloads the table rows using the current search settings.
     */
    public void  reload ( ) {
        logger.entering("[PL] { SPTableModel", "reload()");
        logger.finer("[PL] search mode: " + searchMode);
        logger.finer("[PL] search filter: " + searchFilter);
        logger.finer("[PL] access mode: " + accessMode);
        initModelRows ( );
        logger.exiting("[PL] } SPTableModel", "reload()");
    }
    
    /**
     * Name: setAccess
     * Purpose: expression of request filters
     *
     * @param  access      access mode
     */
    public void  setAccess (String access ) {
        accessMode = access;
    }

    /**
     * Name: setSearchMode
     * Purpose: expression of request filters
     *
     * @param  mode                search by
     * @param  filter         search filter expression
     */
    public void  setSearchMode (String mode, String filter ) {
        // mode must be a decimal string, or Integer.parseInt throws NumberFormatException; the
        // values 0 to 3 match the SEARCHBY constants.
        searchMode = Integer.parseInt(mode);
        searchFilter = filter;
    }
    
        /** 
     * Returns allocated packages for particular SP name
     */
    public int getAllocated(String spName) {
        int n = spTab.length;
        int i = 0;
        // Linear scan for the first package whose name equals spName. It needs a prior load so
        // that spTab is set, and the index where the scan stops is used in the parallel allocation
        // array.
        for (i = 0; i < n && !spName.equals (spTab[i].getName()); i++) {} 
        return allocatedPackagesCounter [i];
    }


    /**
     * Format search value into valid Java regular expression.
     *
     * @param val search value
     *
     * @return Valid Java regular expression.
     */
    private String formatSearchValue (String val) {
        StringBuffer sb = new StringBuffer ( );
        // The tokenizer returns each "*" as its own token, so every star becomes ".*" and other
        // text is copied as is: "mail*" gives "mail.*" and "a*b" gives "a.*b".
        StringTokenizer st = new StringTokenizer (val, "*", true);
        String token = null;

        while (st.hasMoreTokens ( )) {
            token = st.nextToken ( );
            if (token.equals ("*")) {
                sb.append (".") .append (token);
            } else {
                sb.append (token);
            }
        }

        return sb.toString ( );
    }

}
