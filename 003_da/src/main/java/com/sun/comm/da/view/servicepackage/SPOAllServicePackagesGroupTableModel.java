/*
 * Backs a paged table of group-type service packages, one row per package showing its name,
 * services and maximum message size. The constructor loads the table layout from an XML path, then
 * initModel sets buttons, headers, preferences view, product image and page size. search builds a
 * DASpSearch from an attribute and value, while displayAllSP builds one that only matches the
 * group type. Both pass the search to ServicePackageModel through a ServicePackageContext, store
 * the result in servicePackages and call displayData to rebuild the rows. getSelectedPackages
 * reads SP_NAME back from the rows the user selected.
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

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SPOAllServicePackagesGroupTableModel 
    extends SecuredActionTableModel   {
        
    /**
     * Prefixes completed with a column number 1 to 3, giving children such as Col2 and Text2.
     */
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    /**
     * Holds each row's package name; getSelectedPackages reads it back for selected rows.
     */
    public static final String SP_NAME = "SPName";

    /**
     * Values of search's attr argument; only SEARCH_BY_NAME takes the name path, and the others
     * add a numeric comparison.
     */
    private static final String SEARCH_BY_NAME = "searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT = "searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT = "searchByMaxMessageSizeLimit";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT ="searchByMaxNumberOfMessagesLimit";

    protected ServicePackagesSPOTableData tableData = null;  
    /**
     * Result of the last retrieval; search and displayAllSP reset it to null first, so a failed
     * retrieval leaves displayData with no rows.
     */
    private DAServicePackage[] servicePackages;
        
    private static Logger logger =  DALogger.getLogger("da.servicepackages");

    public SPOAllServicePackagesGroupTableModel(String xmlFilePath) {
        super( RequestManager.getRequestContext().getServletContext(),
            xmlFilePath );
        tableData = new ServicePackagesSPOTableData();
        initModel();
    }
    
    public SPOAllServicePackagesGroupTableModel() {
        // Default layout path used when no XML file is given.
        this ("/jsp/servicepackages/SpoSpkgsGroupTable.xml");
    }
    
    /** Initializes model. */
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        // Page size of the table, 25 rows.
        setNumRows( 25 );
    }
    

    /** Initializes action buttons. */
    protected void initActionButtons() {
        setActionValue( "ViewCompareButton", "spoallservicepackages.viewCompareButton");
    }
    
    /** Initializes column headers. */
    protected void initHeaders() {
        // k runs 1 to 3, pairing Col1..Col3 with heading keys heading1..heading3, which match the
        // three text columns that displayData fills.
        for( int i = 0, k = 1 ; i < 3; i++, k++ )  {
            setActionValue( CHILD_COLUMN+k,
                    "spoallservicepackagesgroup.heading"+k );
        }
    }
    
    /** Initializes pagelets. */
    protected void initPagelets() {
        setPreferencesChild( "PreferencesView" );
    }
    
    /** Initializes global product name. */
    protected void initProductName() {
        setProductNameAlt( "common.productNameAlt" );
        setProductNameSrc( "common.productNameSrc" );
        setProductNameHeight( "20" );
        setProductNameWidth( "188" );
    }


    /**
     * Does nothing, not even clearing the table, when attr or val is null; every early return
     * below also leaves the previous rows displayed.
     */
    public void search(String attr, String val, String allowedService, boolean allowed){
        
        ServicePackageContext spCtx = new ServicePackageContext();
        ServicePackageModel spDataModel = new ServicePackageModel();
        DASpSearch sps = new DASpSearch();
        int intVal = 0;
        int aCompareType = 0;
        servicePackages = null;
        
        if ((attr != null) && (val !=null)) {
            //set object class, group type etc.
            try{
                // Restricts the search to group-type packages; if this fails, the search is
                // abandoned.
                sps.matchGroupType();
            } catch (Exception aException) {
                logger.warning("[PL] exception while setting DASpSearch for targettype: "
                +aException.getMessage());
                return;
            }

            //an empty value matches everything
            if (val.length() == 0) {
                val = new String("*");
            }

            // Numeric parsing applies to every attribute but name once the value is not the "*"
            // wildcard. An attribute with no matching branch below still goes through the parse
            // but adds no numeric criterion.
            if (  (!attr.equals(SEARCH_BY_NAME)) && (!val.equals("*"))) {
                try {
                    //a leading '<' or '>' selects the comparison type
                    if (val.charAt(0) == '<') {
                        aCompareType = 4;
                        intVal = Integer.parseInt( val.substring(1) );
                    } else if (val.charAt(0) == '>') {
                        aCompareType = 2;
                        intVal = Integer.parseInt( val.substring(1) );
                    } else {
                        aCompareType = 8;
                        intVal = Integer.parseInt( val );
                    }
                    if (attr.equals(SEARCH_BY_MAIL_QUOTA)) {
                        // Only the mail quota is converted with convertToBytes before comparing;
                        // the other limits use the parsed number as entered.
                        long b_val = DAGUIUtils.convertToBytes(intVal);
                        sps.compareIntValue( "mailquota",
                                    aCompareType, b_val);
                    }
                    if (attr.equals(SEARCH_BY_ATTACHMENT_SIZE_LIMIT)) {
                        sps.compareIntValue("mailclientattachmentquota",
                                aCompareType, intVal);
                    }
                    if (attr.equals(SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT)) {
                        sps.compareMaxMsgSize(
                                aCompareType, intVal);
                    }
                    if (attr.equals(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT)) {
                        sps.compareMaxMessageNumber(
                                aCompareType, intVal);
                    }
                } catch (DAException e){
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    return;
                } catch (NumberFormatException nfe) {
                    // Reached for input such as "abc" or a bare "<", whose empty remainder cannot
                    // be parsed.
                    logger.fine("Number format exception while search service package by mailquota...");
                    return;
                } catch(Exception theException){
                    logger.log(Level.SEVERE, theException.getMessage(),theException);
                    return;
                }
            } else {
                logger.fine("searching sp by name...");
                // Also taken for the wildcard with a numeric attribute, so an empty mail quota
                // value searches names matching ".*".
                sps.setName(formatSearchValue(val));
            }

            //set service type
            try{
                // A null or unrecognised allowedService adds no service filter; names are compared
                // ignoring case.
                if (allowedService != null){
                    if (allowedService.equalsIgnoreCase("mailservice")) {
                        sps.matchMailServiceType();
                    } else if(allowedService.equalsIgnoreCase("calendarservice")) {
                        sps.matchCalendarServiceType();
                    } else if(allowedService.equalsIgnoreCase("imap")){
                        sps.allowsAccess("imap");
                    } else if(allowedService.equalsIgnoreCase("imaps")){
                        sps.allowsAccess("imaps");
                    } else if(allowedService.equalsIgnoreCase("pop")){
                        sps.allowsAccess("pop");
                    } else if(allowedService.equalsIgnoreCase("pops")){
                        sps.allowsAccess("pops");
                    }
                }
            }catch(Exception theException){
               logger.log(Level.SEVERE, theException.getMessage(), theException);
               return;
            }

            //call model
            spCtx.setOperationName("search_service_packages");
            spCtx.setSpSearch(sps);

            try{
                spDataModel.retrieve(spCtx);
                servicePackages = spDataModel.getServicePackagesList();
            } catch (ModelControlException e) {
                logger.log(Level.SEVERE, e.getMessage(),e);
            }            

            //display results
            displayData();
        }
    }

    /**
     * Format string before searching
     * If val=*qq101* then after formatting, val will be
     * val=.*qq101.*
     */
    private String formatSearchValue(String val){
        // Delimiters are returned as tokens, so each '*' becomes ".*" and the other text is copied
        // unchanged; "a*b*" yields "a.*b.*".
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(val, "*", true);
        String token = null;
        while (st.hasMoreTokens()){
            token = st.nextToken();
            if (token.equals("*")){
                sb.append(".*");
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }


    /**
     * Rebuilds the table from servicePackages: it clears all rows, then appends one row per
     * package and sets values on the row just appended.
     */
    private void displayData(){
        DAServicePackage sp = null;
        String aQvalString = null;
        String aMaxMessageSizeString = null;
        String aMaxMessageQuotaString = null;
        Integer aQval = null;
        int aQvalInt = 0;
        DAGDisplayValues aDisplayValues = null;

        //clear any existing model data
        clearModelData();

        //append rows based on total number of service packages
        if (servicePackages != null){

            for (int k=0; k < servicePackages.length; k++){
                appendRow();

                aDisplayValues = DAGUIUtils.getSpDisplayValues(servicePackages[k]);
                // The display name fills the first column, the hidden SP_NAME value and the SpHref
                // link value.
                setValue(CHILD_STATIC_TEXT+1, aDisplayValues.getName());

                setValue(SP_NAME, aDisplayValues.getName());
                setValue("SpHref", aDisplayValues.getName());

                setValue(CHILD_STATIC_TEXT+2, aDisplayValues.getServices());
                // Third column, matching heading3, shows the package's maximum message size.
                setValue(CHILD_STATIC_TEXT+3, aDisplayValues.getMaxMessageSizeInteger());
            }
        }
    }

    public void displayAllSP(){
        // Clearing happens before the search is built, so any failure below leaves an empty table
        // rather than the old rows.
        clearModelData();

        DAServicePackage sp = null;
        DAAttribute attr = null;
        DASpSearch aSpSearch = new DASpSearch();
        Vector allAttrs = null;
        String[] values = null;
        servicePackages = null;

        ServicePackageModel model = new ServicePackageModel();
        ServicePackageContext ctx = new ServicePackageContext();
        ctx.setOperationName("retrieve_all_service_packages");

        try{
            // Matching only the group type, with no name or limit criteria, lists every group
            // service package.
            aSpSearch.matchGroupType();
            ctx.setSpSearch(aSpSearch);
        } catch (Exception aException) {
            logger.warning("[PL] exception while setting DASpSearch for targettype: "
                +aException.getMessage());
            return;
        }

        try{
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        } catch (ModelControlException e){
            // Only the message is logged here, unlike search, which logs the full exception.
            logger.severe(e.getMessage());
        }
        displayData();
    }

    /* Get service package names of all selected rows in the view */
    public String[] getSelectedPackages(){
        // Each selected index moves the row cursor with setRowIndex before SP_NAME is read, so the
        // cursor ends on the last selected row; names keep the order of getSelectedRows.
        Integer[] selectedRows = null;
        selectedRows = getSelectedRows();
        int n = selectedRows.length;

        String[] selectedPackages = new String[n];

        for(int i = 0; i<n; i++){
            setRowIndex(selectedRows[i].intValue());
            selectedPackages[i] = (String)getValue(SP_NAME);
            logger.fine("Selected sp name: "+getValue(SP_NAME));
        }
        return selectedPackages;
    }
}
