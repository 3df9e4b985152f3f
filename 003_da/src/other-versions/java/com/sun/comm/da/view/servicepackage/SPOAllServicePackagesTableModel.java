/*
 * Builds and fills a paged table of service packages, listing either all of them or those matching
 * one search criterion. Each search or listing asks a ServicePackageModel for packages through a
 * ServicePackageContext that carries a DASpSearch, and keeps the resulting array in
 * servicePackages. displayData then clears the table and writes one row per package. The name is
 * also stored under SPName, so getSelectedPackages can map the rows chosen in the table back to
 * package names. Headers, the compare button label, the preferences child and the product image
 * are set once at construction through initModel.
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

/**
 * Table model listing service packages
 */
public class SPOAllServicePackagesTableModel extends SecuredActionTableModel {

    // Child names
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String SP_NAME = "SPName";
    
    private static final String SEARCH_BY_NAME="searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA="searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT="searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT="searchByMaxMessageSizeLimit";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT="searchByMaxNumberOfMessagesLimit";

    protected ServicePackagesSPOTableData tableData = new ServicePackagesSPOTableData(); 
    /**
     * Holds the result of the last search or listing. search and displayAllSP set it to null
     * first, so a failed retrieve leaves an empty table.
     */
    private DAServicePackage[] servicePackages;
    private static Logger logger = DALogger.getLogger("da.servicepackages");

    /**
     * constructor
     *
     * @param xmlFilePath path to xml file
     */
    public SPOAllServicePackagesTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
                xmlFilePath);
        // initModel runs after the superclass constructor has received the XML path, and its steps
        // are protected so that a subclass can override them.
        initModel();
    }

    /**
     * constructor
     */
    public SPOAllServicePackagesTableModel() {
        this("/jsp/servicepackages/SpoSpkgsTable.xml");
    }

    /**
     * postConstructor
     */
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();
        setNumRows(25);
    }

    /**
     * init action buttons
     */
    protected void initActionButtons() {
        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton");
    }

    /**
     * initHeaders
     */

    protected void initHeaders() {
        // i counts four passes while k names them, giving headers Col1 to Col4 with keys
        // spoallservicepackages.heading1 to spoallservicepackages.heading4.
        for (int i = 0, k = 1; i < 4; i++, k++) {
            setActionValue(CHILD_COLUMN + k, "spoallservicepackages.heading" + k);
        }
    }

    /**
     * initPagelets
     */
    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }

    /**
     * initProductName
     */
    protected void initProductName() {
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }

   /**
    * Searches service packages and fills the table with the result.
    * 
    * @param attr search type key, e.g. searchByName or searchByMailQuota
    * @param val search value; numeric searches may start with '<' or '>'
    * @param allowedService service the packages must allow, may be null
    * @param allowed not used
    */
    public void search(String attr, String val, String allowedService, boolean allowed){
        ServicePackageContext spCtx = new ServicePackageContext();
        ServicePackageModel spDataModel = new ServicePackageModel();
        DASpSearch sps = new DASpSearch();
        int intVal = 0, aCompareType = 0;
        servicePackages = null;
        
        // Returning here leaves the rows of the previous search on screen, because displayData is
        // never reached.
        if (attr==null || val==null)
            return;
          
        
        try{
            sps.matchUserType(); //sets the target type to user for search  
        }catch(Exception aException){
            logger.warning("[PL] exception while setting DASpSearch for targettype: " + aException.getMessage());
            return;
        }
        
        // An empty value becomes the wildcard, which then always takes the name branch below, so a
        // blank numeric search turns into a name search for the pattern .*.
        if (val.length() == 0){
            val = new String("*");
        }
        

        // Any attribute other than a name search with a concrete value is read as an integer with
        // an optional leading operator. For example, >500 gives compare type 2 and value 500, <10
        // gives 4 and 10, and 30 gives 8 and 30. An attribute matching none of the four numeric
        // keys gets no criterion here, so it searches with only the user target type.
        if(!(attr.equals(SEARCH_BY_NAME)) && !val.equals("*")){
            try{
                // comparison type codes passed to DASpSearch
                if (val.charAt(0)=='<')
                {
                    aCompareType = 4;
                    intVal=Integer.parseInt(val.substring(1));
                }
                else if(val.charAt(0)=='>'){
                    aCompareType = 2;
                    intVal=Integer.parseInt(val.substring(1));
                }
                else{
                    aCompareType = 8;
                    intVal = Integer.parseInt(val);
                }
                if(attr.equals(SEARCH_BY_MAIL_QUOTA)){
                    // convert mailQuota to  bytes
                    int b_val = DAGUIUtils.convertToBytes(intVal);
                    sps.compareIntValue("mailquota", aCompareType, b_val);
                }
                if(attr.equals(SEARCH_BY_ATTACHMENT_SIZE_LIMIT)){
                    sps.compareIntValue("mailclientattachmentquota", aCompareType, intVal);
                }
                if (attr.equals(SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT)){
                    // These two criteria are set on a fresh DASpSearch, which replaces the object
                    // on which matchUserType was called.
                    sps = new DASpSearch();
                    sps.compareMaxMsgSize(aCompareType, intVal);
                }
                if (attr.equals(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT)){
                    sps = new DASpSearch();
                    sps.compareMaxMessageNumber(aCompareType, intVal);
                }
            }catch(DAException e){
                logger.log(Level.SEVERE, e.getMessage(), e);
                return;
            }catch(NumberFormatException nfe){
                // A value that is not an integer after the operator, such as >abc or a lone <,
                // ends the search without touching the table.
                logger.fine("Number format exception while search service package by mailquota...");
                return;
            }catch(Exception theException){
                logger.log(Level.SEVERE,theException.getMessage(), theException);
                return;
            }
        }else{
            logger.fine("searching sp by name...");
            // Name searches, including a wildcard value for any attribute, are turned into a
            // regular expression first.
            sps.setName(formatSearchValue(val));
        }
        
       
        try{
            // Service names are compared case-insensitively; a null or unrecognised name adds no
            // service restriction.
            if (allowedService != null){
                if (allowedService.equalsIgnoreCase("mailservice")){
                    sps.matchMailServiceType();
                }else if (allowedService.equalsIgnoreCase("calendarservice")){
                    sps.matchCalendarServiceType();
                }else if (allowedService.equalsIgnoreCase("imap")){
                    sps.allowsAccess("imap");
                }else if (allowedService.equalsIgnoreCase("imaps")){
                    sps.allowsAccess("imaps");
                }else if (allowedService.equalsIgnoreCase("pop")){
                    sps.allowsAccess("pop");
                }else if (allowedService.equalsIgnoreCase("pops")){
                    sps.allowsAccess("pops");
                }
            }
        }catch(Exception theException){
                logger.log(Level.SEVERE,theException.getMessage(), theException);            
            return;
        }
        spCtx.setOperationName("search_service_packages");
        spCtx.setSpSearch(sps);
        
        try{
            // A retrieve failure is only logged. servicePackages stays null and displayData still
            // runs, so the table is emptied.
            spDataModel.retrieve(spCtx);
            servicePackages = spDataModel.getServicePackagesList();
        }catch(ModelControlException e){
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        displayData();
       
    }
    
    /**
     * replaces each '*' with '.*' to get a regular expression
     * 
     * @param val search value
     * 
     * @return String
     */
    private String formatSearchValue(final String val){
        // The tokenizer returns the '*' delimiters as tokens, so ab*c splits into ab, *, c and is
        // rebuilt as ab.*c. All other characters, regex metacharacters included, are copied
        // unchanged.
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(val, "*", true);
        String token = null;
        while(st.hasMoreTokens()){
            token = st.nextToken();
            if (token.equals("*")) {
                 sb.append(".*");
            }else{
                sb.append(token);
            }
        }
        return sb.toString();
    }
   
    private void displayData(){
        //<----- display acquired data--
        DAServicePackage sp = null;
        String aQvalString=null,aMaxMessageSizeString=null,aMaxMessageQuotaString=null;
        Integer aQval=null;
        int aQvalInt=0;
        
        DAGDisplayValues aDisplayValues = null;
        // Clearing first means that every call replaces the rows rather than appending to earlier
        // results.
        clearModelData();
        if (servicePackages !=null ){
            for (int k = 0 ; k < servicePackages.length; k++){                
                appendRow();                    
                aDisplayValues = DAGUIUtils.getSpDisplayValues(servicePackages[k]);
                // The package name fills three values: the visible first column, SPName for
                // getSelectedPackages, and SpHref for the row link.
                setValue("Text1", aDisplayValues.getName());
                setValue(SP_NAME, aDisplayValues.getName());
                setValue("SpHref", aDisplayValues.getName());
                setValue("Text2", aDisplayValues.getServices());
                setValue("Text3", aDisplayValues.getMailQuotaString());
                setValue("Text4", aDisplayValues.getImapAccess());
            }
        }
        
    }
    
     /*
     * Retrieves all service packages from directory server and prepare it for 
     * showing in table
     * 
     */
    public void displayAllSP(){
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
            // The table was already cleared above, so if setting the user target type throws, the
            // method returns with an empty table.
            aSpSearch.matchUserType();
            ctx.setSpSearch(aSpSearch);
        }catch(Exception aException){
            logger.warning("[PL] exception while setting DASpSearch for targettype: " + aException.getMessage());
            return;
        }
        
        try{
            model.retrieve(ctx);
            servicePackages = model.getServicePackagesList();
        }catch(ModelControlException e){
            logger.severe(e.getMessage());
        }
        displayData();
    }
    
    public String[] getSelectedPackages(){
        Integer[] selectedRows = null;
        selectedRows = getSelectedRows();
        int n = selectedRows.length;
        String[] selectedPackages = new String[n];
        for (int i = 0; i<n; i++){
            // Each selected row index moves the model's current row so that getValue reads that
            // row's SPName. Afterwards the model is left on the last selected row.
            setRowIndex(selectedRows[i]);
            selectedPackages[i] = (String) getValue(SP_NAME);
            logger.fine("Selected sp name: " + getValue(SP_NAME));
        }
        return selectedPackages;
    }
}
