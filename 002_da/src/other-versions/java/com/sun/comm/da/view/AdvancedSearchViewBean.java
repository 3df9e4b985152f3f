/*
 * Runs an advanced search page where an administrator searches users, organizations or service
 * packages and sees the matches in a table below the form. State moves between requests in flow
 * attributes: the search-type link stores ADVANCED_SEARCH_MODE, the search button sets
 * ADVANCED_SEARCH_RESULTS, and reset and cancel remove that flag. On each display, beginDisplay
 * reads both attributes and shows the filter section for the mode. When results are flagged, it
 * builds a filter from the property sheet model and populates the matching table model. The
 * beginShow callbacks then choose which header and table render.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.advancedsearch.AdvancedSearchPageModel;
import com.sun.comm.da.view.common.advancedsearch.OrganizationTableModel;
import com.sun.comm.da.view.common.advancedsearch.OrganizationTableView;
import com.sun.comm.da.view.common.advancedsearch.ServicePackageTableModel;
import com.sun.comm.da.view.common.advancedsearch.ServicePackageTableView;
import com.sun.comm.da.view.common.advancedsearch.UserTableModel;
import com.sun.comm.da.view.common.advancedsearch.UserTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
* AdvancedSearchViewBean
*
*   Inside facts:
*       searchMode - also used to determine when to show user table view
*       ADVANCED_SEARCH_RESULTS - flag to display user table view if true
*/
public class AdvancedSearchViewBean extends DAPageViewBeanBase {
    
    /**
     * Passed to the base constructor as this page's name.
     */
    public static final String PAGE_NAME    = "AdvancedSearch";
        
    /**
     * JSP used to render the page unless another URL is set.
     */
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/common/AdvancedSearch.jsp";
    /**
     * Shared logger for invalid child names and failed role checks.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Built from the current request in the constructor, with the base name "resources".
     */
    private CCI18N bundle = null;
    
    /**
     * Child names that createChild compares with equals, so a name added here also needs a branch
     * there. The three button names are used only as value keys in the page title model.
     */
    public static final String CHILD_PROPERTYSHEET              
        = "PropertySheet";
    public static final String CHILD_SEARCH_BUTTON              
        = "SearchButton";
    public static final String CHILD_RESET_BUTTON               
        = "ResetButton";
    public static final String CHILD_CANCEL_BUTTON              
        = "CancelButton";
    public static final String CHILD_PAGE_TITLE                 
        = "PageTitle";
    public static final String CHILD_SEARCH_MODE_HREF           
        = "SearchModeHref";
    public static final String CHILD_ALERT                      
        = "Alert";
    public static final String CHILD_ORGANIZATION_DN            
        = "HiddenOrganizationDN";
    public static final String CHILD_ORGANIZATION_NAME          
        = "HiddenOrganizationName";
    public static final String CHILD_SEARCH_MODE_TEXT   
        = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT 
        = "SearchCriteriaVal";
    /**
     * Also the key under which the property sheet model holds the selected search type, which
     * handleSearchModeHrefRequest reads as a decimal string.
     */
    public static final String CHILD_SEARCH_TYPE_MENU 
        = "SearchTypeMenu";
    public static final String CHILD_USER_TABLE_VIEW 
        = "UserTableView";
    public static final String CHILD_ORG_TABLE_VIEW 
        = "OrganizationTableView";
    public static final String CHILD_SERVICE_PACKAGE_TABLE_VIEW 
        = "ServicePackageTableView";
    
    /**
     * Set up in the constructor and handed to the child views in createChild. The table models are
     * filled in beginDisplay only when results are flagged.
     */
    private CCPageTitleModel pageTitleModel  = null;    
    private UserTableModel userTableModel           = null;
    private OrganizationTableModel orgTableModel    = null;
    private ServicePackageTableModel spTableModel   = null;
    private AdvancedSearchPageModel propSheetModel  = null;
    
    /**
     * Resource keys that beginShowSearchTextDisplay sets as the value of the mode text, one for
     * each search mode.
     */
    private static final String USER_SEARCH_RESULTS =
        "advancedsearch.usersearchresultslabel";
    private static final String ORG_SEARCH_RESULTS =
        "advancedsearch.organizationsearchresultslabel";
    private static final String SP_SEARCH_RESULTS =
        "advancedsearch.servicepkgsearchresultslabel";
    
    
    /**
     * Becomes true only when the ADVANCED_SEARCH_RESULTS flow attribute is exactly "true". Nothing
     * in this class sets it back to false. It gates table population and whether the header and
     * tables show.
     */
    private boolean results = false;
    
    /* Possible search modes */
    public static final int SEARCH_USERS            = 0;
    /**
     * The modes also serve as the menu option values and the stored ADVANCED_SEARCH_MODE, written
     * as decimal strings, so "1" selects organizations.
     */
    public static final int SEARCH_ORGANIZATIONS    = 1;
    public static final int SEARCH_SERVICE_PACKAGES = 2;
    
    // Initialize to user search mode
    private int searchMode = SEARCH_USERS;
    
    /**
     * Compared with the basicFilter page session attribute. On a match, the user table is
     * populated with its boolean flag set to true.
     */
    private static final String ADMINISTRATORS = "administrators";

   /* search options and role check */
    private OptionList SPAOptions = new OptionList(new String[]{
        "advancedsearch.searchtype.users", 
        "advancedsearch.searchtype.organizations", 
        "advancedsearch.searchtype.servicepackages"}, 
        new String[] {Integer.toString(SEARCH_USERS),
            Integer.toString(SEARCH_ORGANIZATIONS), 
            Integer.toString(SEARCH_SERVICE_PACKAGES)});

    /**
     * createChild picks an option list by role. Top-level and provider administrators get all
     * three search types.
     */
    private OptionList TLAOptions = new OptionList(new String[]{
        "advancedsearch.searchtype.users", 
        "advancedsearch.searchtype.organizations", 
        "advancedsearch.searchtype.servicepackages"}, 
        new String[] {Integer.toString(SEARCH_USERS),
                Integer.toString(SEARCH_ORGANIZATIONS), 
                Integer.toString(SEARCH_SERVICE_PACKAGES)});

    /**
     * Used for every other user and leaves out organizations. The values are the mode constants,
     * not positions, so "2" still means service packages here.
     */
    private OptionList OUAOptions = new OptionList(new String[]{
        "advancedsearch.searchtype.users", 
        "advancedsearch.searchtype.servicepackages"}, 
        new String[] {Integer.toString(SEARCH_USERS),
            Integer.toString(SEARCH_SERVICE_PACKAGES)});


   /**
    * Advanced Search
    *
    */
    public AdvancedSearchViewBean() {
        // Registers the page under PAGE_NAME before any model or child setup.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Each instance builds its own page title model.
        pageTitleModel = createPageTitleModel();
        // Both table models come from the current request's model manager. The user model is also
        // set to 25 rows a page.
        userTableModel = getUserTableModel();
        spTableModel = getServicePackageTableModel();
        // The organization table model is created directly rather than looked up.
        initOrgTable();
        initPropertySheet();
        // Reads the locale data from the current request, so a request must be active when the
        // bean is built.
        bundle = new CCI18N(RequestManager.getRequest(), "resources");
        
        // Runs last because registerChildren calls registerChildren on propSheetModel and
        // pageTitleModel, which are null until initPropertySheet and createPageTitleModel have
        // run.
        registerChildren();

    }
    
    /**
     * Registers the fixed children, then lets the property sheet and page title models register
     * their own. The base class registers last.
     */
    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_SEARCH_MODE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SEARCH_CRITERIA_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_USER_TABLE_VIEW, UserTableView.class);
        registerChild(CHILD_ORG_TABLE_VIEW, UserTableView.class);
        registerChild(CHILD_ORGANIZATION_DN, HiddenField.class);
        registerChild(CHILD_ORGANIZATION_NAME, HiddenField.class);
        registerChild(CHILD_SEARCH_MODE_HREF, CCHref.class);
        registerChild(CHILD_SERVICE_PACKAGE_TABLE_VIEW, 
            ServicePackageTableView.class);
        propSheetModel.registerChildren(this);
        pageTitleModel.registerChildren(this);
        super.registerChildren();
    }

    /**
     * Tests the fixed names first, then names the page title model supports, then the property
     * sheet model, then the base class, and the first match wins. A name none of them knows is
     * logged and rejected with IllegalArgumentException.
     */
    protected View createChild(String name) {
        
        // Keeps the base class result so one createChild call serves both the test and the return.
        View superChild = null;
        
        // First check to see if this is our CCPageTitle child. 
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;

        // Check to see if this is our CCAlert child. 
        } else if (name.equals(CHILD_ALERT)) {
                // Starts as an "info" alert. setAlertMessage later replaces both its summary and
                // its type.
                CCAlertInline child = new CCAlertInline(this, name, null);
                child.setValue("info");
            return child;

        // Check to see if this is our CCStaticText child. 
        } else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;

        // Check to see if this is our CCStaticText child. 
        } else if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;

        // Check to see if this is our Model's child. 
        } else if ( pageTitleModel.isChildSupported(name) ) {
            return pageTitleModel.createChild(this, name);
        
        /* User table view */
        } else if (name.equals(CHILD_USER_TABLE_VIEW)) {
            UserTableView child = 
                new UserTableView(this, userTableModel, name);
            return child;

        /* Organization name */
        } else if (name.equals(CHILD_ORGANIZATION_NAME)) {
            // Copies the current organization name from the flow. The field gets null when the
            // attribute is unset.
            String orgName = 
                (String)getFlowAttribute("CURRENT_ORGANIZATION");
            HiddenField child = 
                new HiddenField(this, name, orgName);
            return child;

        } else if (name.equals(CHILD_SEARCH_MODE_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        
        /* Organization DN */
        } else if (name.equals(CHILD_ORGANIZATION_DN)) {
            // Carries the current organization DN from the flow in the same way.
            String orgDN = 
                (String)getFlowAttribute("CURRENT_ORGANIZATION_DN");
            HiddenField child = 
                new HiddenField(this, name, orgDN);
            return child;
        
        /* Service package table view */
        } else if (name.equals(CHILD_SERVICE_PACKAGE_TABLE_VIEW)) {
            ServicePackageTableView child = 
                new ServicePackageTableView(this, spTableModel, name);
            return child; 

        /* Organization table view */
        } else if (name.equals(CHILD_ORG_TABLE_VIEW)) {
            OrganizationTableView child = 
                new OrganizationTableView(this, orgTableModel, name);
            return child;
        
        /* Property sheet */
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheet child = 
                new CCPropertySheet(this, propSheetModel, name);
            return child;
        
        /* Search type dropdown menu */
        } else if (name.equals(CHILD_SEARCH_TYPE_MENU)) {
            // The property sheet model builds the menu, and its options are then replaced by role.
            // The top-level check runs first, so a user who is both kind of administrator gets
            // TLAOptions. Each check builds a new UserModel.
            CCDropDownMenu child = 
                (CCDropDownMenu) propSheetModel.createChild(this, name);
             
            if (isTLA()) {
                child.setOptions(TLAOptions);
            } else if (isSPA()) {
                child.setOptions(SPAOptions);
            } else { //Default org user role
                child.setOptions(OUAOptions);
            }
            return child;
            
        // Check to see if this is our Model's child. 
        } else if (propSheetModel != null 
                && propSheetModel.isChildSupported(name) ) {
            return propSheetModel.createChild(this, name);
        } else if ((superChild = super.createChild(name)) != null) {
            // Assigns and tests in one step, so the base class is asked only once.
            return superChild;
        } else {
            // Everything goes through exception at this point - must be invalid
            logger.severe("Page: "+getName()+", Invalid child name [" +
                name + "]");
            // Reached only when no source can build the name.
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }

    }

    /**
     * Rebuilds the page state on each display from flow attributes, then fills the table for the
     * current mode when a search was run. The MatchingOption default must be set before getFilter
     * runs further down.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        Integer i = null;
        String mode = null;
        
        System.out.println("* * * * * this: " + this);
        
        //Check if we have results in the flow obj
        String flowResults =
            (String)getFlowAttribute("ADVANCED_SEARCH_RESULTS");
        if (flowResults != null) { //Results from prev search in flow
            if (flowResults.equals(Boolean.toString(true))) {
                results = true;
            }
        }

        //Check what search mode we are in (ie user, org, sp tables view)
        //Get searchmode from flow
        mode = (String)getFlowAttribute("ADVANCED_SEARCH_MODE");
        System.out.println("Flow search mode: " + mode);
        try {
            i = new Integer(Integer.parseInt(mode));
        } catch (java.lang.NumberFormatException nfe) {
            System.out.println("number format exception...");
        }
        if (i == null) {
            searchMode = SEARCH_USERS; //Default
            System.out.println("integer is null...!!!!!!!!!!!!!!!!!!");
        } else {
            searchMode = i.intValue();
        }
        
        // Hide and disply mode options based on search mMode
        if (propSheetModel.getValue("MatchingOption") == null) {
            propSheetModel.setValue("MatchingOption", "all");
        }
        System.out.println("search mode: " + searchMode);
        // Only one filter section is visible at a time, and the matching-option row shows in every
        // mode. An out-of-range mode falls to default and shows the user filters.
        switch (searchMode) {
            
            case SEARCH_ORGANIZATIONS:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", true);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println("Settring orgs section visable...");
                break;
                
            case SEARCH_SERVICE_PACKAGES:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", true);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println("Settring service packages section visable...");
                break;
                
            case SEARCH_USERS:
            default:
                propSheetModel.setVisible("UsersFilters", true);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("Other", true);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println("Settring users section visable...");
                break;
        }
        
        //Insert current searchmode into the page session
        setPageSessionAttribute("ADVANCED_SEARCH_MODE", new Integer(searchMode));
        System.out.println("Search mode: " + searchMode);
        
        
        // Has no default branch, so an out-of-range mode populates no table even when results is
        // true.
        if (results) { 
        
	    System.out.println("Begin display - results is true...");

            switch (searchMode) {
            
                case SEARCH_USERS:
		    {

                        System.out.println("Begin display - displaying user results...");
                        // When basicFilter is "administrators", the user table is populated with
                        // true. handleSearchButtonRequest removes basicFilter, so an advanced
                        // search passes false.
                        String filterVal = (String)
                            getPageSessionAttribute("basicFilter");
                        if ((filterVal != null) && filterVal.equals(ADMINISTRATORS)) {
                            userTableModel.populate(getFilter(), true);
                        } else {
                            userTableModel.populate(getFilter(), false);
                        }

                        break;
                    }
                case SEARCH_ORGANIZATIONS:
                    System.out.println("Begin display - displaying org results...");
                    // getFilter returns null when no filter row has a value, and that null is
                    // passed on as is.
                    orgTableModel.populate(getFilter());
                    break;
                case SEARCH_SERVICE_PACKAGES:
                    System.out.println("Begin display - displaying sp results...");
                    // The service package table reads the whole property sheet model rather than a
                    // filter string.
                    spTableModel.populate(propSheetModel);
                    break;
            }
        }
        
        // Runs before the base class display so it takes effect in this render.
        setBackPage();
        
        super.beginDisplay(event);
    }
    
    /**
     * Show/hide search results header
     *
     */
     public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
         // Returns false to hide the results header when no search was run. Otherwise it sets the
         // header key and the criteria text for the mode. For an out-of-range mode it still
         // returns true but sets neither value.
         if (results) {
             CCStaticTextField modeText = null;
             CCStaticTextField crtText = null;
             modeText = (CCStaticTextField)getChild(CHILD_SEARCH_MODE_TEXT);
             crtText = (CCStaticTextField)getChild(CHILD_SEARCH_CRITERIA_TEXT);
             if (searchMode == SEARCH_USERS) {
                 modeText.setValue(USER_SEARCH_RESULTS);
                 crtText.setValue(getUserSearchCriteria());
             } else if (searchMode == SEARCH_ORGANIZATIONS) {
                 modeText.setValue(ORG_SEARCH_RESULTS);
                 crtText.setValue(getOrgSearchCriteria());
             } else if (searchMode == SEARCH_SERVICE_PACKAGES) {
                 modeText.setValue(SP_SEARCH_RESULTS);
                 crtText.setValue(getSPSearchCriteria());
             }
             return true;
         } else {
             return false;
         }
     }
     
     /**
      * Joins the non-empty values of UFilter1Value to UFilter5Value, each quoted, with commas. For
      * example, "smith", "" and "jo" give "smith","jo". With no values it returns an empty string.
      */
     public String getUserSearchCriteria() {
         StringBuffer crtText = new StringBuffer();
         String filterVal = null;
         for (int i = 1; i < 6; i++) {
             filterVal = (String)propSheetModel.getValue(
                 "UFilter" + i + "Value");
              if ((filterVal != null) && (!filterVal.equals(""))) {
                  if (crtText.length() > 0)
                     crtText.append(",");
                  crtText.append("\"");
                  crtText.append(filterVal);
                  crtText.append("\"");
                  filterVal = null;
              }
         }
         return crtText.toString();
     }
     
     /**
      * Works like getUserSearchCriteria but reads the OFilter1 to OFilter5 values.
      */
     public String getOrgSearchCriteria() {
         StringBuffer crtText = new StringBuffer();
         String filterVal = null;
         for (int i = 1; i < 6; i++) {
             filterVal = (String)propSheetModel.getValue(
                 "OFilter" + i + "Value");
              if ((filterVal != null) && (!filterVal.equals(""))) {
                  if (crtText.length() > 0)
                     crtText.append(",");
                  crtText.append("\"");
                  crtText.append(filterVal);
                  crtText.append("\"");
                  filterVal = null;
              }
         }
         return crtText.toString();
     }
     
     
     /**
      * Quotes the non-empty values of SPFilter1 to SPFilter3. Rows 4 and 5 have a key and a mode
      * instead: mode "enabled" adds +key and "disabled" adds -key, ignoring case, and other modes
      * add nothing. For example, "gold", key mail "enabled" and key cal "Disabled" give
      * "gold",+mail,-cal.
      */
     public String getSPSearchCriteria() {
         StringBuffer crtText = new StringBuffer();
         String filterVal = null;
         /* Special Filters 1-3 */
         for (int i = 1; i < 4; i++) {
             filterVal = (String)propSheetModel.getValue(
                "SPFilter" + i + "Value");
              if ((filterVal != null) && (!filterVal.equals(""))) {
                  if (crtText.length() > 0)
                     crtText.append(",");
                  crtText.append("\"");
                  crtText.append(filterVal);
                  crtText.append("\"");
                  filterVal = null;
              }
         }
         /* Special filters - configured */
         String filterKey = null;
         String filterMode = null;
         for (int i = 4; i < 6; i++) {
             filterKey = (String)propSheetModel.getValue(
                 "SPFilter" + i + "Key");
             filterMode = (String)propSheetModel.getValue(
                 "SPFilter" + i + "Mode");
             // Both key and mode must be non-empty before the row adds anything.
             if ((filterKey != null)   && (!filterKey.equals("")) && 
                 (filterMode != null) && (!filterMode.equals(""))) {
                 if (filterMode.equalsIgnoreCase("enabled")) {
                     if (crtText.length() > 0)
                         crtText.append(",");
                     crtText.append("+");
                     crtText.append(filterKey);
                 } else if (filterMode.equalsIgnoreCase("disabled")) {
                     if (crtText.length() > 0)
                         crtText.append(",");
                     crtText.append("-");
                     crtText.append(filterKey);
                 }
             }
         }
         return crtText.toString();
     }
         
    
    /**
     * Show user table view if we are in that search mode
     *
     */
    public boolean beginShowUserTableViewDisplay(ChildDisplayEvent event) {
        
        // Shows the user table only after a search in user mode.
        System.out.println("begin show user table: " + searchMode);
        
        if (results && (searchMode == SEARCH_USERS)) {
            return true; 
        } else {
            return false;
        }
    }
    
     /**
     * Show org table view if we are in that search mode
     *
     */
     public boolean beginShowOrganizationTableViewDisplay(ChildDisplayEvent event) {
        // Shows the organization table only after a search in organization mode.
        if (results && (searchMode == SEARCH_ORGANIZATIONS)) {
            return true; 
        } else {
            return false;
        }
     }
    
     /**
     * Show sp table view if we are in that search mode
     *
     */
     public boolean beginShowSPTableViewDisplay(ChildDisplayEvent event) {
        // Shows the service package table only after a search in service package mode.
        if (results && (searchMode == SEARCH_SERVICE_PACKAGES)) {
            return true;
        } else {
            return false; 
        }
     }
    
    /**
    * SearchMode Hyperlink
    * Depending on the option selected, switch the search mode
    */
    public void handleSearchModeHrefRequest(RequestInvocationEvent event) 
        throws ServletException,IOException {
        // Expects the menu value to be a decimal string. Values 0 to 2 are stored unchanged in the
        // flow, and any other number is stored as "0", the user mode.
        String type = 
            (String) propSheetModel.getValue(CHILD_SEARCH_TYPE_MENU);
        if (Integer.parseInt(type) == SEARCH_USERS) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_ORGANIZATIONS) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_SERVICE_PACKAGES) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else { // Default search users
            setFlowAttribute("ADVANCED_SEARCH_MODE", 
                Integer.toString(SEARCH_USERS));
        }
        // Clear flow attributes (but not search mode)
        removeFlowAttribute("ADVANCED_SEARCH_RESULTS");
        // Redisplays this page, where beginDisplay applies the new mode.
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Search button
    */
    public void handleSearchButtonRequest(RequestInvocationEvent event) 
        throws ServletException,IOException {  
        // Parses the flow mode the same way beginDisplay does, then flags results for any known
        // mode. An out-of-range mode sets no flag, so the redisplay shows no results.
        Integer i = null;
        
        //Check what search mode we are in (ie user, org, sp tables view)
        //Get searchmode from flow
        String mode = 
            (String)getFlowAttribute("ADVANCED_SEARCH_MODE");
        System.out.println("Flow search mode: " + mode);
        try {
            i = new Integer(Integer.parseInt(mode));
        } catch (java.lang.NumberFormatException nfe) {
            System.out.println("number format exception...");
        }
        if (i == null) {
            searchMode = SEARCH_USERS; //Default
            System.out.println("integer is null...!!!!!!!!!!!!!!!!!!");
        } else {
            searchMode = i.intValue();
        }
        
        switch (searchMode) {
                case SEARCH_USERS:
                {
                    // Put search results flag in flow attribute
                    setResultAttrOn();
                    // Removing basicFilter makes beginDisplay populate the user table with false.
                    removePageSessionAttribute("basicFilter");
                    break;
                }
                case SEARCH_ORGANIZATIONS:
                {
                    // Put search results flag in flow attribute
                    setResultAttrOn();
                    break;
                }
                case SEARCH_SERVICE_PACKAGES:
                {
                    // Put search results flag in flow attribute
                    setResultAttrOn();
                    break;
                }
        }
        
        
        // The search itself happens during the redisplay, in beginDisplay.
        forwardTo(event.getRequestContext());
    }
    
    /**
    * Reset Button
    * Reset the table (revert back to default values)
    */
    public void handleResetButtonRequest(RequestInvocationEvent event) 
        throws ServletException,IOException {  
        
        // Remove the flow attributes and page attributes
        setResultAttrOff();
        // Clears the entered filters but keeps ADVANCED_SEARCH_MODE, so the same filter section
        // comes back empty.
        propSheetModel.clearPageModel();
        forwardTo();
    }
    
    
    /**
    * Cancel Button - back to page before adv search
    */
    public void handleCancelButtonRequest(RequestInvocationEvent event) 
        throws ServletException,IOException {  
        // Goes back to the view class stored in the flow and removes the attribute so a later
        // cancel does not reuse it. If the lookup gives null, it returns to OrganizationsViewBean.
        ViewBean targetView = getViewBean((Class)getFlowAttribute("BACK_TO_AFTER_ADVANCED_SEARCH"));
        removeFlowAttribute("BACK_TO_AFTER_ADVANCED_SEARCH");
        if(targetView == null) {
            targetView = getViewBean(OrganizationsViewBean.class);
        }    
        
        // Remove the flow attributes and page attributes
        setResultAttrOff();
        // Clears the flag and the form before leaving, so the next visit starts with no results.
        propSheetModel.clearPageModel();
        targetView.forwardTo(event.getRequestContext());
    }
    
    /* Private methods */
    private void setResultAttrOn() {
        // True - results from search
        setFlowAttribute("ADVANCED_SEARCH_RESULTS", 
            Boolean.toString(true));
    }
    
    /**
     * Clears the flag that makes beginDisplay populate a table and the beginShow callbacks show
     * it.
     */
    private void setResultAttrOff() {
        // No results from search
        removeFlowAttribute("ADVANCED_SEARCH_RESULTS");
    }
    
    /**
     * Stores the filter built from the current mode and form under ADVANCED_SEARCH_FILTER.
     */
    private void setFilterFlowAttr() {
        // Store filter off for future use
        setFlowAttribute("ADVANCED_SEARCH_FILTER", getFilter());
    }

    /**
     * Loads the title layout from an XML file through the servlet context. The button values are
     * resource keys, and the top set of page buttons is hidden.
     */
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = 
            new CCPageTitleModel(RequestManager.getRequestContext()
                .getServletContext(), 
                "/jsp/common/AdvancedSearchPageTitle.xml");
                
        // Search button
        model.setValue(CHILD_SEARCH_BUTTON, 
            "advancedsearch.searchbutton");
        // Reset button
        model.setValue(CHILD_RESET_BUTTON, 
            "advancedsearch.resetbutton");
        // Cancel button
        model.setValue(CHILD_CANCEL_BUTTON, 
            "advancedsearch.cancelbutton");
            
        model.setShowPageButtonsTop(false);
                
        return model;
    }
    
    /**
     * Looks up the user table model by class under the fixed name "adv_search_user_table_model"
     * and sets 25 rows a page on each call.
     */
    public UserTableModel getUserTableModel() {
        Class modelClass = UserTableModel.class;
        ModelManager manager = 
            RequestManager.getRequestContext().getModelManager();
        UserTableModel model = 
            (UserTableModel)manager.getModel(modelClass, 
                "adv_search_user_table_model");
        model.setNumRows(25);
        return model;
    }
    
    public ServicePackageTableModel getServicePackageTableModel() {
        Class modelClass = 
                ServicePackageTableModel.class;
        ModelManager manager = 
                RequestManager.getRequestContext().getModelManager();
        // Looked up by class alone, with no instance name.
        return (ServicePackageTableModel)manager.getModel(modelClass);
    }
    
    private void initPropertySheet() {
        ModelManager mManager = 
                RequestManager.getRequestContext().getModelManager();
        // Uses the fixed name "advancedSearchPageModel", so createChild, the handlers and the
        // filter builders in this bean all work on the one instance.
        propSheetModel =
                (AdvancedSearchPageModel)mManager.getModel
                    (AdvancedSearchPageModel.class, 
                    "advancedSearchPageModel", true, true);
    }

    private void initOrgTable() {
        orgTableModel = new OrganizationTableModel();
    }
    
    
    /**
     * Builds an LDAP-style filter: "(|" when MatchingOption is "any", otherwise "(&". It then
     * appends a term for each filled row 1 to 5 of the U, O or SP rows and closes the parenthesis.
     * For example, with all, key cn, mode begins and value jo, it gives "(&(cn=jo*))".
     */
    private String getFilter() {
                
        String filter = null;
        String s = (String)propSheetModel.getValue("MatchingOption");
        if (s.equals("any"))
            filter = "(|";
        else
            filter = "(&";
            
        // SP is the prefix for service package mode and also for any out-of-range mode.
        s = "SP";
        if (searchMode == SEARCH_USERS) {
            s = "U";
        } else if (searchMode == SEARCH_ORGANIZATIONS) {
            s = "O";
        } 
        s = s + "Filter";
        
        for (int i = 1; i <= 5; i++) {
            String f = makeFilter(s + i);
            if (f != null)
                filter = filter +f;
        }
        filter = filter + ")";
        // A length of 3 means only "(&)" or "(|)" was built, with no terms, so null is returned
        // instead.
        if (filter.length() == 3)
            filter = null;
        System.out.println("* * * * * search filter: " + filter);  
        return filter;
        
    }
    
    /**
     * Turns one row into a term, or null when its value is missing or empty so the row is skipped.
     * The four modes give: contains (key=*v*), dncontain (!(key=*v*)), begins (key=v*), ends
     * (key=*v). For example, key mail, mode dncontain and value x give "(!(mail=*x*))".
     */
    private String makeFilter(String name) {
        String filter = "(";
        String value = 
            (String)propSheetModel.getValue(name+"Value");
        if (value == null)
            return null;
        if (value.length() == 0)
            return null;
        // Escapes the value before it is joined into the filter, so the user's * and parentheses
        // match as literal text.
        value = escapeFilterValue(value);
        filter = filter + 
            (String)propSheetModel.getValue(name+"Key");
        String mode = (String)propSheetModel.getValue(name+"Mode");
        if (mode.equals("contains"))
            filter = filter + "=*" + value + "*)";
        else if (mode.equals("dncontain"))
            filter = "(!" + filter + "=*" + value + "*))";
        else if (mode.equals("begins"))
            filter = filter + "=" + value + "*)";
        else if (mode.equals("ends"))
            filter = filter + "=*" + value + ")";
        return filter;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP
     * filter value so user input is matched literally.
     */
    private static String escapeFilterValue(String value) {
        // Replaces backslash, *, (, ) and NUL with a backslash and two hex digits in a single
        // pass, so the backslashes it adds are never escaped again. For example, a*(b) becomes
        // a\2a\28b\29.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
                    break;
            }
        }
        return escaped.toString();
    }
    
    /**
     * Set the alert info
     * @param summary the summary message
     * @param alertType the alert type.
     */     
    public void setAlertMessage(String summary, String alertType) {
        // Replaces the summary and the "info" value that createChild gave the alert.
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
    }

    
    /**
     * Is service provider administrator
     */
    private boolean isSPA() {
        // A ModelControlException is logged and counts as false, so a failed check leads to the
        // narrower option list.
        boolean spa = false;
        try {
            spa = (new UserModel()).isProviderAdmin();
        } catch (ModelControlException e) {
            logger.severe("* * * * * usermodel.isProvicerAdmin() exception: " + e.getMessage());
        }
        return spa;
    }

    /**
     * Is top level administrator
     */
    private boolean isTLA() {
        // Fails the same way as isSPA: the error is logged and the user is not treated as a
        // top-level administrator.
        boolean tla = false;
        try {
            tla = (new UserModel()).isTopLevelAdmin();
        } catch (ModelControlException e) {
            logger.severe("* * * * * usermodel.isTopLevelAdmin() exception: " + e.getMessage());
        }
        return tla;
    }
    
}
