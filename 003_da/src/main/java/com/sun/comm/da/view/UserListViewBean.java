/*
 * Displays the users of the current organization in a paged table, with a drop-down of search
 * attributes, a search text field and a search button. The constructor fetches the table model
 * from the request's model manager and registers each child's class; createChild then builds a
 * child by name when it is asked for. The search handler stores the mode, attribute and value as
 * page session attributes and forwards back to this page. beginDisplay reads those attributes, and
 * any advanced filter, and either runs a search or loads all users of the organization on the
 * shared table model before setting the page title. The organization name and DN come from HTTP
 * session attributes.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.user.UserListTableModel;
import com.sun.comm.da.view.user.UserListTableView;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * List of user page View Bean class.
 * This view bean displays the list of users in an organization.
 */
public class UserListViewBean 
     extends DAPageViewBeanBase
{
    /**
     * Name of this page.
     */
    public static final String PAGE_NAME="UserList";

    /**
     * Name of the view used to display this page.
     */
    public static final String 
        DEFAULT_DISPLAY_URL="/jsp/users/UserList.jsp";

    /**
     * Search attributes
     */
    public static final String BASIC_FILTER_ADMINISTRATORS
                               = "administrators";

    /**
     * One static logger is shared by every instance; lines at fine level trace the session, flow
     * and search values as each request passes through.
     */
    private static Logger logger = DALogger.getLogger("da.users");

    /**
     * Stays null until beginDisplay builds a fresh bundle for the current request; it is used only
     * to look up the page title text.
     */
    private CCI18N bundle = null;

    // Variables and constants
    //--------------------------------------------------------------------------

    // child names
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_ALERT      = "Alert";
    public static final String CHILD_USER_LIST_TABLE_VIEW = "UserListTableView";
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";
    public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";
    public static final String CHILD_ORGANIZATION_MENU_VIEW 
                               = "OrganizationMenuView";
    public static final String CHILD_ORGANIZATION_DN 
                               = "HiddenOrganizationDN";
    public static final String CHILD_ORGANIZATION_NAME 
                               = "HiddenOrganizationName";
    public static final String CHILD_SEARCH_MODE_TEXT 
                               = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";
    
    public static final String CHILD_CHECK_USER_DELETE_ALERT_TEXT 
                               = "CheckUserDeleteAlertText";
    
    public static final String CHILD_CHECK_USER_ASSIGN_ALERT_TEXT 
                               = "CheckUserAssignAlertText";


    /**
     * These strings are the option values of the search drop-down; beginDisplay compares the
     * stored value against them ignoring case, so both places must use the same spelling.
     */
    public static final String SEARCH_BY_NAME               = "SEARCH_BY_NAME";
    public static final String SEARCH_BY_SERVICE_PACKAGE    = "SEARCH_BY_SERVICE_PACKAGE";
    public static final String SEARCH_BY_JOB_TITLE          = "SEARCH_BY_JOB_TITLE";
    public static final String SEARCH_BY_DEPARTMENT         = "SEARCH_BY_DEPARTMENT";
    public static final String SEARCH_BY_EAMIL_ADDRESS      = "SEARCH_BY_EAMIL_ADDRESS";   
    public static final String SEARCH_BY_UID                = "SEARCH_BY_UID";
    
    /**
     * These are resource keys, not display text; beginDisplay sets one of them as the value of the
     * search mode static text child.
     */
    public static final String SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT           = "userlist.searchByNameResultsDisplayText";    
    public static final String SEARCH_BY_SERVICE_PACKAGE_RESULTS_DISPLAY_TEXT= "userlist.searchByServicePackageResultsDisplayText";    
    public static final String SEARCH_BY_JOB_TITLE_RESULTS_DISPLAY_TEXT      = "userlist.searchByJobTitleResultsDisplayText";    
    public static final String SEARCH_BY_DEPARTMENT_RESULTS_DISPLAY_TEXT     = "userlist.searchByDepartmentResultsDisplayText";    
    public static final String SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT  = "userlist.searchByEmailAddressResultsDisplayText";   
    public static final String SEARCH_BY_UID_RESULTS_DISPLAY_TEXT            = "userlist.searchByUidResultsDisplayText";   

    /**
     * The labels and values are paired by position, six of each: label key i goes with value i, so
     * both arrays must stay in the same order and length.
     */
    private OptionList searchOptions = new OptionList(new String[] { "userlist.searchByName",
                                                                     "userlist.searchByServicePackage",
                                                                     "userlist.searchByJobTitle",
                                                                     "userlist.searchByDepartment",
                                                                     "userlist.searchByEmailAddress",
                                                                     "userlist.searchByUid"
                                                                        }
                                                      ,
                                                      new String[] {    SEARCH_BY_NAME,
                                                                        SEARCH_BY_SERVICE_PACKAGE,
                                                                        SEARCH_BY_JOB_TITLE,
                                                                        SEARCH_BY_DEPARTMENT,
                                                                        SEARCH_BY_EAMIL_ADDRESS,
                                                                        SEARCH_BY_UID
                                                                   }
                                                     );
    // table model backing list      
    private UserListTableModel tableModel = null;
    
    /**
     * Public page session key holding "true" or "false"; the search attribute and value keys below
     * are instance fields used the same way.
     */
    public static final String SEARCH_MODE = "searchMode";
    private String      SEARCH_MODE_ATTR = "searchAttr";
    private String      SEARCH_MODE_VAL  = "searchVal";
    /**
     * Set by beginDisplay and read by beginShowSearchTextDisplay, so it reflects the search state
     * only once beginDisplay has run.
     */
    private boolean     searchMode = false;

    /**
     * Updated only when the session holds an organization DN, so it keeps its earlier value or
     * stays null when the session attribute is missing.
     */
    private String currOrgDN = null;
 
    /**
     * Page session keys read in beginDisplay: the first is expected to hold a Boolean and the
     * second a Hashtable of criteria.
     */
    public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
    public static final String ADVANCED_FILTER = "advancedFilter";

    //--------------------------------------------------------------------------
    
    
    /**
     * Creates a new instance of this View Bean.
     */
    public UserListViewBean()
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // The table model must be fetched before registerChildren and any child creation, because
        // createChild passes this field to the table view.
        tableModel = getUserListTableModel();
        registerChildren();
    }


    /**
     * Gets the tab id (corresponding to submenu tab) associated with this page,
     *
     * @return the tab id constant.
     */
    public int getTabId() {
        return 11;
    }

    /**
     * Register each child of this page.
     */
    protected void registerChildren() 
    {
        // The base class registers its own children first; each call below then reads a static
        // Class cache, or loads and stores it on first use through classForName.
        super.registerChildren();
        registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ?
                      (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass); 
        registerChild(CHILD_ALERT, alertInlineClass == null ?
                      (alertInlineClass = classForName("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);
        registerChild(CHILD_USER_LIST_TABLE_VIEW, userListTableViewClass == null ?
                      (userListTableViewClass = classForName("com.sun.comm.da.view.user.UserListTableView")) : userListTableViewClass);
        registerChild(CHILD_SEARCH_MENU, dropDownMenuClass == null?
                      (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
        registerChild(CHILD_SEARCH_TEXTFIELD, securedTextFieldClass == null?
                      (securedTextFieldClass = classForName("com.sun.comm.da.security.view.SecuredTextField")) : securedTextFieldClass);
        registerChild(CHILD_PRIMARY_BUTTON, securedButtonClass == null?
                      (securedButtonClass = classForName("com.sun.comm.da.security.view.SecuredButton")) : securedButtonClass);
        registerChild(CHILD_ORGANIZATION_MENU_VIEW,
                        organizationMenuViewClass == null?
                            (organizationMenuViewClass = classForName("com.sun.comm.da.view.OrganizationMenuView")) : organizationMenuViewClass);
        // Both hidden fields share one cached class, as do the four static text fields registered
        // below.
        registerChild(CHILD_ORGANIZATION_DN,
                        hiddenFieldClass == null?
                            (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_ORGANIZATION_NAME,
                        hiddenFieldClass == null?
                            (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_SEARCH_MODE_TEXT, staticTextFieldClass == null?
                      (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_SEARCH_CRITERIA_TEXT, staticTextFieldClass == null?
                      (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);        
        registerChild(CHILD_CHECK_USER_DELETE_ALERT_TEXT, staticTextFieldClass == null?
                      (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_CHECK_USER_ASSIGN_ALERT_TEXT, staticTextFieldClass == null?
                      (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    }

    /**
     * Create child view
     */
    protected View createChild(String name) 
    {
        // Holds the base class's child for names this page does not handle itself.
        View superChild = null;
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
	         return child;
	    }
        if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this, name, null);
            // The inline alert starts with type "info"; setAlertMessage replaces both its type and
            // its summary.
            child.setValue("info");
            return child;
	    }
        if (name.equals(CHILD_SEARCH_MENU)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchOptions);
            return child;
        }
        if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child = 
                new SecuredTextField(this, name, null);
            // The field starts as "*", so a search submitted without editing it has a non-empty
            // value and turns search mode on with "*" as the value.
            child.setValue("*");
            return child;
        }
        if (name.equals(CHILD_PRIMARY_BUTTON)) {
            SecuredButton child = new SecuredButton(this, name, 
                                                null);            
            return child;
        }
        if (name.equals(CHILD_USER_LIST_TABLE_VIEW)) {
            UserListTableView child = new UserListTableView(this,
                                                tableModel, name);
            return child;
	    }
        if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            OrganizationMenuView child = new OrganizationMenuView(this, name);
            return child;
        }
        if (name.equals(CHILD_ORGANIZATION_NAME)) {
            // The hidden field is seeded from the session when the child is created; if the
            // attribute is missing its value is null.
            HttpSession  sess = RequestManager.getSession();
            String orgName = (String)sess.getAttribute("CURRENT_ORGANIZATION");
            HiddenField child = new HiddenField(this, name,
                        orgName);
            return child;
        }
        if (name.equals(CHILD_ORGANIZATION_DN)) {
            HttpSession  sess = RequestManager.getSession();
            String orgDN = (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
            HiddenField child = new HiddenField(this, name,
                        orgDN);
            return child;
        }
        if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }
        if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }

        if (name.equals(CHILD_CHECK_USER_DELETE_ALERT_TEXT)) {            
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            // The value is a resource key, like the key set on the assign alert text below.
            child.setValue("userlist.nothingToDeleteError");
            return child;
        }

        if (name.equals(CHILD_CHECK_USER_ASSIGN_ALERT_TEXT)) {            
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            child.setValue("AssignSrvPkgsToUsers.Error.NoUsersSelectedToAssignServicePackages");
            return child;
        }

        // Names not matched above go to the base class; when it also returns null, the name is
        // logged at severe level and an IllegalArgumentException is thrown.
        if ((superChild = super.createChild(name)) != null) {
            return superChild;
        } else {
                logger.severe("Page: " + getName() + ", Invalid child name ["
                    + name + "]");
                throw new IllegalArgumentException(PAGE_NAME + "  Invalid child name [" + name + "]");
        }
    }
    
    

    /** 
     * get the table model for this page.
     * @return the table model
     */
    public UserListTableModel getUserListTableModel() {     
        
        // Resolves the model class through the same static cache pattern used in registerChildren.
        Class modelClass =
                userListTableModelClass == null ?
                    (userListTableModelClass =
                        classForName(
                        "com.sun.comm.da.view.user.UserListTableModel")):
                    userListTableModelClass;
        
		RequestContext requestContext =
                        RequestManager.getRequestContext();
                ModelManager manager = requestContext.getModelManager();

		// Asks the request's model manager for the model of that class under the instance name
		// "user_list_model" and casts it to the table model type.
		UserListTableModel tabModel =
                        (UserListTableModel) manager.getModel(modelClass,
                                                        "user_list_model");
        // The row count is set to 25 on every call, whether the model is new or not.
        tabModel.setNumRows(25);
                return tabModel;
		
    }

    /**
     * This method has been implemented to add additional dynamic content
     * to a page after the page is constructed.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
  
        String isSearchMode = null;
        String searchAttrText = null;
        String searchValueEntered = null;
        String queryAttrName = null;
        String basicFilterValue = null;
        boolean onlyAdmins = false;
        Boolean advFilterActive = null;
        Hashtable advFilterCrit = null;  

        // Rebuilt on each display from the current request with base name "resources", so title
        // lookups follow that request.
        bundle = new CCI18N(RequestManager.getRequest() , "resources");
        HttpSession sess = RequestManager.getSession();
        String orgName = (String)sess.getAttribute("CURRENT_ORGANIZATION");
        String orgDN = (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
        logger.fine("FlowAttr - current organization: " + orgName);
        logger.fine("FlowAttr - current organization dn: " + orgDN);
        // Only a non-null DN replaces the cached value and the flow attribute.
        if ( orgDN != null){
            currOrgDN = orgDN;
            // the table model reads the organization from the flow
            setFlowAttribute("CURRENT_ORGANIZATION_DN", orgDN);
        }
        
        UserListTableView tView = (UserListTableView)getChild(CHILD_USER_LIST_TABLE_VIEW);

        // basic filter
        basicFilterValue = null;

        logger.fine("Begin display - basic filter: " + basicFilterValue); 

        if (( basicFilterValue != null) && ( basicFilterValue.equals("administrators"))) {
            onlyAdmins = true;
        } 

        // advanced filter stored by the table view
        advFilterActive = (Boolean)getPageSessionAttribute(ADVANCED_FILTER_ACTIVE);
        advFilterCrit = (Hashtable)getPageSessionAttribute(ADVANCED_FILTER);
        // The advanced filter is enabled only when the flag is Boolean true and criteria exist;
        // any other case, such as a missing flag or null criteria, disables it so earlier criteria
        // are not applied.
        if ((advFilterActive != null) && advFilterActive.booleanValue() && (advFilterCrit != null)) {
            tableModel.enableAdvancedFilter(advFilterCrit);
        } else {
            tableModel.disableAdvancedFilter();
        }
        
        // Check if search mode is on.
        isSearchMode=(String)getPageSessionAttribute(SEARCH_MODE);
        logger.fine("Begin display search mode: "+ isSearchMode);

        // Only the string "true", in any letter case, turns search mode on; null or any other
        // value falls to the full listing branch.
        if ( (isSearchMode != null) && (isSearchMode.equalsIgnoreCase("true"))) {
            
            searchMode = true;
            // Get search type filter
            searchAttrText = (String)getPageSessionAttribute(SEARCH_MODE_ATTR);
            logger.fine("Search attribute: "+ searchAttrText);
            
            // Get search criteria
            searchValueEntered = (String)getPageSessionAttribute(SEARCH_MODE_VAL);
            logger.fine("Search value: "+ searchValueEntered);

            CCStaticTextField enteredVal = (CCStaticTextField)getChild(CHILD_SEARCH_CRITERIA_TEXT);
            
            if ( (enteredVal != null) && (searchValueEntered != null)) {  
                // The entered value is shown with a leading space and in double quotes; for
                // example smith becomes  "smith".
                enteredVal.setValue ( " " +"\""+ searchValueEntered + "\"" );
            }

             CCStaticTextField modeDisplayText = (CCStaticTextField)getChild(CHILD_SEARCH_MODE_TEXT);
             
            // Each of the six option values maps to a display key and a directory attribute name;
            // an unmatched or empty attribute leaves queryAttrName null and the mode text unset,
            // and the search below still runs with that null attribute.
            if ( (modeDisplayText != null) && (searchAttrText != null) && (searchAttrText.length() > 0)) {
                // get search filter
                
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_NAME                  )) {
                    modeDisplayText.setValue(SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT);
                    queryAttrName = DAConstants.FULL_NAME;
                } else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_SERVICE_PACKAGE    )) {
                    modeDisplayText.setValue(SEARCH_BY_SERVICE_PACKAGE_RESULTS_DISPLAY_TEXT);
                    queryAttrName = "inetcos";
                } else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_JOB_TITLE          )) {
                    modeDisplayText.setValue(SEARCH_BY_JOB_TITLE_RESULTS_DISPLAY_TEXT);
                    queryAttrName = "title";
                } else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_DEPARTMENT          )) {
                    modeDisplayText.setValue(SEARCH_BY_DEPARTMENT_RESULTS_DISPLAY_TEXT);
                    queryAttrName = "departmentnumber";
                } else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_EAMIL_ADDRESS      )) {
                    modeDisplayText.setValue(SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT);
                    queryAttrName = "mail";
                } else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_UID      )) {
                    modeDisplayText.setValue(SEARCH_BY_UID_RESULTS_DISPLAY_TEXT);
                    queryAttrName = DAConstants.UID;
                }
                
            
            }
            
            
            // Run the search on the table model
            logger.fine("UserLIstViewBean - invoking search on tablemodel...");
         
            // The search value passed here may be null if the page session has no stored value.
            tableModel.search(searchValueEntered, queryAttrName, onlyAdmins);

        } else { // normal user list mode
            // Removing the key means a later display without a new search also lists all users.
            removePageSessionAttribute(SEARCH_MODE);
            searchMode = false;
            
            logger.fine("UserListViewbean - retrieving all org users on tablemodel...");
            tableModel.retrieveAllOrgUsers(false); 
        }
        {
           CCPageTitle pTitle = (CCPageTitle)getChild(CHILD_PAGE_TITLE);
           
           // In search mode the title joins the search results title and the page title messages;
           // otherwise it starts with the organization name.
           if ( searchMode == true ) {
                pTitle.getModel().setPageTitleText(
                               bundle.getMessage("userlist.searchResultsTitle")
                                + bundle.getMessage("userlist.pagetitle"));
           } else {                
                // When the session holds no organization name, the title falls back to the name of
                // the login organization of the current principal's connection, and a severe log
                // entry is written.
                if (null == orgName) {
                    orgName = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization().getName();
                    logger.severe("Flow attribute CURRENT_ORGANIZATION is empty - reading logged in org...");
                }                
                pTitle.getModel().setPageTitleText(
                               orgName
                                + bundle.getMessage("userlist.pagetitle"));
           }
        }
        
        // The back page is set before the base class's display work runs.
        setBackPage();
        super.beginDisplay(event);
    
    }

    /**
     * Tells whether the search text is shown, which is only in search mode.
     * @param event ChildDisplayEvent
     */
    public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
        logger.entering("UserListViewBean", "beginShowSearchTextDisplay()");

        // Returns the searchMode flag as set by the latest beginDisplay; false before any display.
        if(searchMode == true){

            logger.exiting("UserListViewBean", "beginShowSearchTextDisplay()");
            return true;            
        }
        logger.exiting("UserListViewBean", "beginShowSearchTextDisplay()");
        return false;
    }

    /**
    *
    * @param event RequestInvocationEvent
    * @exception ServletException
    * @exception IOException
    */
    public void handleSearchPrimaryButtonRequest(
                       RequestInvocationEvent event)
                throws ServletException, IOException
    {
        // The chosen value of the drop-down is one of the SEARCH_BY_ option values.
        CCDropDownMenu dropDown = (CCDropDownMenu) getChild(CHILD_SEARCH_MENU);
        String searchAttr = dropDown.stringValue();
        logger.fine("handle search - Search Attr - " + searchAttr);
        SecuredTextField textChild =
                            (SecuredTextField)getChild(CHILD_SEARCH_TEXTFIELD);
        String searchVal = textChild.stringValue();

        //
        // Search handling
        // An empty search value means "get all users"
        //
        if ( (searchVal != null) && (searchVal.length() > 0) ) {
            setPageSessionAttribute(SEARCH_MODE, "true");
            setPageSessionAttribute(SEARCH_MODE_ATTR, searchAttr);
            setPageSessionAttribute(SEARCH_MODE_VAL , searchVal);
        } else  { // get all users
            setPageSessionAttribute(SEARCH_MODE, "false"); 
        }
            
        UserListTableView tView = (UserListTableView)getChild(CHILD_USER_LIST_TABLE_VIEW);
        logger.fine("handle search - Search Val - " + searchVal);

        // Forward onto this page to process Session Attributes
        forwardTo(event.getRequestContext());

    }


    /**
     *  Set the alert message.
     */
    public void setAlertMessage(String summary, String alertType )
    {
        logger.entering("UserListViewBean", "setAlertMessage()");
        // Reuses the same inline alert child created with type "info", overwriting its summary and
        // type for this display.
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.exiting("UserListViewBean", "setAlertMessage():used to have forwardTo()");
    }


    public String getCurrentOrgDN()
    {
        // Returns the DN cached by the last beginDisplay that found one in the session; null if
        // none has been seen.
        return currOrgDN;
    }

    public String getCurrentOrgDNFlowAttr()
    {
        // Reads the session on every call, unlike getCurrentOrgDN, so it returns null whenever the
        // attribute is absent.
        HttpSession sess  = RequestManager.getSession();
        String orgDN =  (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
        return orgDN;
    }

     /**
     * Class which is used to load classes for beans present in this page.
     */
    static Class classForName(String className) {
        try {
            // A missing class is turned into NoClassDefFoundError, an Error, so the inline
            // ternaries in registerChildren and getUserListTableModel need no checked exception
            // handling.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Class variables.
    static Class pageTitleClass;
    /**
     * Each cache is null until its first lookup through classForName and then keeps the loaded
     * Class for all instances.
     */
    static Class alertInlineClass;
    static Class userListTableViewClass;
    static Class dropDownMenuClass;
    static Class securedTextFieldClass;
    static Class securedButtonClass;
    static Class organizationMenuViewClass;
    static Class hiddenFieldClass;
    static Class staticTextFieldClass;
    static Class userListTableModelClass;
}
