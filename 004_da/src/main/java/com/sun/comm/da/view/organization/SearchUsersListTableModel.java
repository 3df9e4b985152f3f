/*
 * Turns the users held by an OrgListBaseModel into rows of an action table model, one row per
 * user. initializeModel must run first: it sets the page size, the column header keys and the
 * preferences child. The first getPage call then fills the rows once, gated by the
 * _isModelRowsInitialized flag. That fill settles the sort defaults, fetches the org model from
 * the request's model manager under the name "orgmodel", and appends one row per user. A separate
 * counter holds the number of data rows sent in the last request, parsed from a string, for
 * callers that register extra row children.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Properties;
import java.util.logging.Logger;

// Wrapper Class To Adapt OrgListBaseModel To Table Model
public class SearchUsersListTableModel extends CCActionTableModel {
    public static final String CLASS_NAME =
            "SearchUsersListTableModel";
    
    /**
     * Names of the row fields that appendModelRows writes. NameText, EmailText, MailStatusText and
     * SPText are also the sort names declared below, so sorting keys match column fields.
     */
    public static final String CHILD_NAME_TEXT = "NameText";
    public static final String CHILD_USERDN_HIDDEN = "UserDN";
    public static final String CHILD_EMAIL_TEXT = "EmailText";
    public static final String CHILD_MAIL_STATUS_TEXT = "MailStatusText";
    public static final String CHILD_SP_TEXT = "SPText";
    
    public static final String COLUMN_NAME = "Col";
    /**
     * Message keys for the column headers. initColumnHeaders assigns them in order to Col1 through
     * Col4, so adding a key here adds a numbered column header.
     */
    public static final String [] headings = {"addOrgAdms.NameColumnText",
                                              "addOrgAdms.EmailColumnText",
                                              "addOrgAdms.MailStatusColumnText",
                                              "addOrgAdms.ServicePkgColumnText"};
    
    /**
     * Message keys stored as a row's mail status value, chosen from the user's mailuserstatus
     * attribute in appendModelRows.
     */
    public static final String INACTIVE_TEXT = "addOrgAdms.statusInactive";
    public static final String ACTIVE_TEXT = "addOrgAdms.statusActive";
    public static final String DELETED_TEXT = "addOrgAdms.statusDeleted";
    
    
    public static final String SORTNAME_NAME =  "NameText";
    public static final String SORTNAME_EMAIL = "EmailText";
    public static final String SORTNAME_MAIL_STATUS = "MailStatusText";
    public static final String SORTNAME_SP = "SPText";
    
    private Properties  initProps;
    
    /**
     * Key for the page size in the properties passed to initializeModel. A non-empty value that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static final String PAGE_MAX_ROWS_PROP = "maxPageRows";
    public static final int DEFAULT_PAGE_MAX_ROWS = 10;
    
    
    /**
     * The users from the most recent load. initModelRows sets it to null before each fetch, so a
     * failed lookup leaves no stale users.
     */
    private DAUser[] userList = null;
    // Variable To Track The Number of Data Results In The Last Request
    private int _numDataRowsInLastRequest = 0;
    
    
    
    // Classes & Vars Used To Access The Org List Model
    private OrgListBaseModel orgListBaseModel = null;
    /**
     * Cached on the first lookup in getOrgListBaseModel and reused after that.
     */
    private RequestContext reqCtx = null;
    
    private boolean initModelRows=true;
    /**
     * False until the first getPage. Setting it back to false makes the next getPage rebuild the
     * rows.
     */
    private boolean _isModelRowsInitialized = false;
    
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    // Class Constructors
    public SearchUsersListTableModel( String xmlFilePath ) {
        // A request context must already exist here, because the servlet context comes from it.
        // xmlFilePath names the table layout definition.
        super( RequestManager.getRequestContext().getServletContext(),
                xmlFilePath );
        logger.entering("SearchUsersListTableModel", "SearchUsersListTableModel(string)");
        logger.exiting("SearchUsersListTableModel", "SearchUsersListTableModel(string)");
    }
    
    public SearchUsersListTableModel() {
        this("/jsp/organizations/SearchUsersListActionTable.xml");
    }
    
    /* Provides status of Model Initialization */
    public boolean isModelRowsInitialized() {
        return _isModelRowsInitialized;
    }
    
    public void setModelRowsInitialized( boolean flag) {
        _isModelRowsInitialized=flag;
    }
    
    
    /**
     * initProps is stored first because initModelProperties reads it. The column headers and
     * preferences child are set before any page is shown.
     */
    public void initializeModel(Properties props){
        
        this.initProps = props;
        
        initModelProperties();
        initFilterMenu();
        initColumnHeaders();
        initPreferences();
    }
    
    
    
    protected void initModelProperties() {
        
        logger.entering("SearchUsersListTableModel", "initModel()");
        
        String pageMaxRows = null;
        if (initProps != null){
            pageMaxRows = (String)initProps.get(PAGE_MAX_ROWS_PROP);
            // Precedence example: maxPageRows "25" gives 25 rows. A missing or empty value keeps a
            // positive current maximum, and falls back to 10 only when the maximum is 0 or less.
            if (pageMaxRows != null && pageMaxRows.length() > 0)
                setMaxRows(Integer.parseInt(pageMaxRows));
            else if (getMaxRows() <= 0)
                setMaxRows(DEFAULT_PAGE_MAX_ROWS);
        }else if (getMaxRows() <= 0)
            setMaxRows(DEFAULT_PAGE_MAX_ROWS);
        
        logger.exiting("SearchUsersListTableModel", "initModel()");
    }
    
    
    
    protected void initFilterMenu() {
        
    }
    
    
    
    protected void initColumnHeaders() {
        logger.entering("SearchUsersListTableModel", "initColumnHeaders()");
        
        int i =0;
        
        // i indexes headings from 0 and k numbers columns from 1, so headings[0] goes to Col1 and
        // headings[3] goes to Col4.
        for(int k=1; i< headings.length; i++,k++ ) {
            this.setActionValue(COLUMN_NAME + k,headings[i]);
        }
        
        logger.exiting("SearchUsersListTableModel", "initColumnHeaders()");
    }
    
    
    protected void initPreferences() {
        // This name matches the PreferencesView child that the table view registers and creates.
        setPreferencesChild("PreferencesView");
    }
    
    
    
    public int getPage() {
        
        logger.entering("SearchUsersListTableModel", "getPage()");
        
        // Rows are built here on the first page request, not in the constructor, so they come from
        // the org model present at display time.
        if( false == isModelRowsInitialized() ) {
            initModelRows();
        }
        
        logger.exiting("SearchUsersListTableModel", "getPage()");
        
        return super.getPage();
    }
    
    
    
    protected void initModelRows() {
        logger.entering("SearchUsersListTableModel", "initModelRows()");
        
        // The flag is set before loading. It stays true even when no org model is found, which
        // leaves the table empty until someone resets it.
        setModelRowsInitialized( true );
        
        // Each sort name and order is written back with its current value. Only the primary name
        // and order get defaults when null: NameText and "ascending".
        setPrimarySortName( getPrimarySortName() );
        setPrimarySortOrder( getPrimarySortOrder() );
        
        if (getPrimarySortName() == null)
            setPrimarySortName(SORTNAME_NAME);
        
        logger.finest("getPrimarySortOrder: "+getPrimarySortOrder());
        
        if (getPrimarySortOrder() == null)
            setPrimarySortOrder("ascending");
        
        logger.finest("getSecondarySortName: "+getSecondarySortName());
        
        setSecondarySortName( getSecondarySortName() );
        
        
        logger.finest("getSecondarySortOrder: "+getSecondarySortOrder());
        
        setSecondarySortOrder( getSecondarySortOrder() );
        
        logger.finest("getAdvancedSortName: "+getAdvancedSortName());
        
        setAdvancedSortName( getAdvancedSortName() );
        
        logger.finest("getAdvancedSortOrder: "+getAdvancedSortOrder());
        
        setAdvancedSortOrder( getAdvancedSortOrder() );
        
        
        orgListBaseModel = getOrgListBaseModel();
        
        userList = null;
        
        if (orgListBaseModel != null)
            userList = orgListBaseModel.getUserList();
        
        // appendModelRows clears the existing rows first, so a repeated load replaces the rows
        // instead of adding to them.
        appendModelRows();
        
        logger.exiting("SearchUsersListTableModel", "initModelRows()");
    }
    
    
    private void appendModelRows() {
        logger.entering("SearchUsersListTableModel", "appendModelRows()");
        
        clearModelData();
        
        if (userList != null && userList.length > 0){
            
            logger.finest("Obtained Users from Base Model...");
            
            String userName = null;
            String userDN = null;
            String email = null;
            String mailStatus = null;
            // status is reset for each user, so a user whose mailuserstatus is non-empty but
            // none of inactive, active or deleted gets none.
            String status = null;
            String servPack = null;
            
            for (int i = 0; i < userList.length; i++){
                
                // The row is appended before any setValue call, so the values that follow land in
                // this user's new row.
                appendRow();
                
                userName = userList[i].getName();
                userDN = userList[i].getDN();
                
                mailStatus = userList[i].getFirstValue("mailuserstatus");
                status = null;
                // The match ignores case, so "ACTIVE" maps to ACTIVE_TEXT. A missing or empty
                // attribute also maps to ACTIVE_TEXT.
                if (mailStatus != null && mailStatus.length() > 0){
                    if (mailStatus.equalsIgnoreCase("inactive"))
                        status = INACTIVE_TEXT;
                    if (mailStatus.equalsIgnoreCase("active"))
                        status = ACTIVE_TEXT;
                    if (mailStatus.equalsIgnoreCase("deleted"))
                        status = DELETED_TEXT;
                }
                else // when there is no mailuserstatus attr, the default mail status is active.
                    status = ACTIVE_TEXT;
                
                String [] spNames = userList[i].getServicePackageNames();
                servPack = null;
                // Only the first service package is shown. When a user has none, the cell is set
                // to an empty string.
                if (spNames != null && spNames.length > 0)
                    servPack = spNames[0];
                
                if (servPack != null) {
                    setValue(CHILD_SP_TEXT, servPack);
                } else {
                    setValue(CHILD_SP_TEXT,"");
                }
                
                //Set email
                email = userList[i].getFirstValue("mail");
                // The email goes into both a hidden and a visible field. A missing address sets
                // both to an empty string, so no value is left over from the row template.
                if (email != null){
                    setValue("EmailHidden",email);
                    setValue(CHILD_EMAIL_TEXT,email);
                }
                else{
                    setValue("EmailHidden","");
                    setValue(CHILD_EMAIL_TEXT,"");
                }
                // Unlike email and service package, the name and DN are written only when
                // non-null, so a null name or DN leaves the field unset.
                if (userName != null){
                    logger.finest("UserName: "+userName);
                    setValue(CHILD_NAME_TEXT, userName);
                    setValue("NameHidden", userName);
                }
                
                if (userDN != null){
                    logger.finest("UserDN: "+userDN);
                    setValue(CHILD_USERDN_HIDDEN, userDN);
                }
                
                if (status != null){
                    setValue(CHILD_MAIL_STATUS_TEXT, status);
                }
            }
        }
        logger.exiting("SearchUsersListTableModel", "appendModelRows()");
    }
    
    
    /**
     * Returns the cached model when one is present. Otherwise it looks up the request context and
     * the named model, and returns null when either is absent; that early return skips the exit
     * log.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        
        logger.entering("SearchUsersListTableModel", "getOrgListBaseModel()");
        
        if (orgListBaseModel == null) {
            
            if (null == reqCtx) {
                reqCtx = RequestManager.getRequestContext();
            }
            
            if (null == reqCtx) {
                return null;
            }
            
            // The model class is resolved once into a static field. The model manager is asked for
            // the instance named "orgmodel", which is then cached in orgListBaseModel.
            orgListBaseModel = (OrgListBaseModel)reqCtx.getModelManager().
                    getModel((orgListBaseModelClass == null) ? 
                        (orgListBaseModelClass = classForName("com.sun.comm.da.model.OrgListBaseModel")) : 
                            orgListBaseModelClass, "orgmodel");
            
            if (null == orgListBaseModel) {
                return null;
            }
            
        }
        
        logger.exiting("SearchUsersListTableModel",
                "getOrgListBaseModel()");
        return orgListBaseModel;
        
    }
    
    
    
    
    /**
     * Parses the count text. For example, "12" gives 12, while null or unparsable text such as
     * "abc" gives 0 rather than throwing.
     */
    public void setNumDataRowsInLastRequest( String dataRows ) {
        
        if( null != dataRows ) {
            try {
                _numDataRowsInLastRequest = Integer.parseInt(dataRows);
            } catch( Exception no_OP ) {
                _numDataRowsInLastRequest = 0;
            }
        } else {
            _numDataRowsInLastRequest = 0;
        }
        
        logger.finest("SearchUsersListTableModel: setNumDataRowsInLastRequest(\"" +
                dataRows + "\"): " + this._numDataRowsInLastRequest );
    }
    
    
    public int getNumDataRowsInLastRequest() {
        
        logger.finest("SearchUsersListTableModel: getNumDataRowsInLastRequest: " +
                this._numDataRowsInLastRequest );
        
        return _numDataRowsInLastRequest;
    }
    
    // Lazily resolved model class
    private static Class orgListBaseModelClass;
    
    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * class lookups can run inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }    
}
