/*
 * Drives the organization list page: it declares the page's child components, builds each one on
 * demand, and fills them in before the page is drawn. The search button handler stores the chosen
 * criterion, the entered value and a "true"/"false" search flag as page-session attributes, then
 * forwards back to this same page. beginDisplay reads those attributes to pick either a search
 * context or a load-all context for the org list model. It then sets the alert, title and row
 * count, and clears the attributes when an error occurs. The list model and the table model are
 * each fetched once from the request's model manager and cached in fields, so every child and
 * method on one page instance shares them.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.organization.OrgListTableModel;
import com.sun.comm.da.view.organization.OrgListTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/** View Bean class for Organization List Page
 */

public class OrganizationsViewBean
        extends DAPageViewBeanBase {

    // page name
    public static final String PAGE_NAME = "Organizations";
    // class name
    public static final String CLASS_NAME = "OrganizationsViewBean";
    // default jsp that would be used to display this page
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/organizations/Organizations.jsp";

    /**
     * Shared by all instances; every method traces entry and exit through this logger under the
     * CLASS_NAME label.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Each CHILD_* string is both the registered child name and the key matched in createChild, so
     * the two must stay identical.
     */
    public static final String CHILD_HEADER_PAGELET =
            "Header";

    public static final String CHILD_ALERT =
            "Alert";

    public static final String CHILD_PAGE_TITLE =
            "PageTitle";

    /**
     * The drop-down whose selected value becomes the searchAttr page-session attribute in
     * handleSearchButtonRequest.
     */
    public static final String CHILD_SEARCH_CRITERIA =
            "SearchCriteria";

    /**
     * Text field whose string becomes the searchVal page-session attribute; an empty value or "*"
     * turns search mode off instead.
     */
    public static final String CHILD_SEARCH_VALUE =
            "SearchInput";

    public static final String CHILD_SEARCH_BUTTON =
            "SearchButton";

    public static final String CHILD_ORG_LIST_TABLE_VIEW =
            "OrgListTableView";

    /**
     * Shows the message key chosen in beginDisplay for the active search criterion; set only while
     * a search is in effect.
     */
    public static final String CHILD_SEARCH_MODE_TEXT =
            "SearchModeText";

    /**
     * Echoes the search value read back from page session in beginDisplay.
     */
    public static final String CHILD_SEARCH_CRITERIA_TEXT =
            "SearchCriteriaVal";

    /**
     * Holds the org count as a string; its name is also the request parameter read in
     * getOrgListTableModel.
     */
    public static final String CHILD_NUM_DATA_ROWS =
            "NumDataRows";

    /**
     * Its text is fixed when the child is created, from the resources bundle, not per display.
     */
    public static final String CHILD_WIZARD_MESSAGE =
            "WizardMessage";

   
    /**
     * The SEARCH_BY_* values are the option values of the criteria drop-down, paired by position
     * with the label keys below; beginDisplay compares against them ignoring case to choose a
     * search key.
     */
    public static final String SEARCH_BY_NAME =
            "name";
    
    
    public static final String SEARCH_BY_CATEGORY =
            "category";

    public static final String SEARCH_BY_SERVICE =
            "service";
    
    public static final String SEARCH_BY_MAILHOST =
            "mailhost";

    public static final String SEARCH_BY_PACKAGE =
            "package";
    
    public static final String SEARCH_BY_QUOTA =
            "quota";
    
    public static final String SEARCH_BY_KEYWORD =
            "keyword";
    
    public static final String SEARCH_BY_CITY =
            "city";
    
    public static final String SEARCH_BY_STATE =
            "state";
    
    // Localized text for search by
    public static final String SEARCH_MODE_DISPLAY_TEXT_NAME =
            "orgList.searchedByName"; 
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_CATEGORY =
            "orgList.searchedByCategory";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_SERVICE =
            "orgList.searchedByService";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_MAILHOST =
            "orgList.searchedByMailhost";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_PACKAGE =
            "orgList.searchedByServicePackage";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_QUOTA =
            "orgList.searchedByQuota";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_KEYWORD =
            "orgList.searchedByKeyword";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_CITY =
            "orgList.searchedByCity";
    
    public static final String SEARCH_MODE_DISPLAY_TEXT_STATE =
            "orgList.searchedByState";
    
    // Option list used to display the search criteria
    private OptionList searchCriteriaOptionList = new OptionList(new String [] {
                "orgListPage.searchByName",
                "orgListPage.searchByCategory",
                "orgListPage.searchByService",
                "orgListPage.searchByMailHost",
                "orgListPage.searchByPackage",
                "orgListPage.searchByQuota",
                "orgListPage.searchByKeyword",
                "orgListPage.searchByCity",
                "orgListPage.searchByState"
                
            }, new String [] {
                SEARCH_BY_NAME,
                SEARCH_BY_CATEGORY,
                SEARCH_BY_SERVICE,
                SEARCH_BY_MAILHOST,
                SEARCH_BY_PACKAGE,
                SEARCH_BY_QUOTA,
                SEARCH_BY_KEYWORD,
                SEARCH_BY_CITY,
                SEARCH_BY_STATE
            }
           );
    
    // Constants for session attrs
    public static final String SEARCH_MODE =
            "searchMode";
    
    /**
     * Page-session key names, distinct per instance field but identical in value for every
     * instance, so they address the same attributes across requests to this page.
     */
    private String SEARCH_MODE_ATTR =
            "searchAttr";
    
    private String SEARCH_MODE_VAL =
            "searchVal";
    
    /**
     * Set to "true" when the model fetch fails; the next display then skips the fetch and removes
     * this flag instead.
     */
    private String ERROR_OCCURED =
            "errHapp";
    
    /**
     * Recomputed at the start of every beginDisplay and read by the title logic and by
     * beginShowSearchTextDisplay.
     */
    private boolean searchMode = false;
    
    /**
     * Filled lazily by getOrgListBaseModel; null until the first call.
     */
    private OrgListBaseModel orgListBaseModel = null;
    
    /**
     * Cached by getOrgListTableModel so the table child and later callers share one configured
     * instance.
     */
    private OrgListTableModel _orgListTableModel = null;
    
    // Reference to RB Object
    private CCI18N i18nObj = null;
    
    // Alert Title
    private static final String JDAPI_FETCH_ORGS_ERR_SUMMARY =
            "orgListPage.orgListError";

    // class references for children creation
    static Class alertInlineClass;
    /**
     * These Class fields start null and are each resolved once through classForName, then reused
     * by later registrations and model lookups.
     */
    static Class pageTitleClass;
    static Class dropDownMenuClass;
    static Class textFieldClass;
    static Class buttonClass;
    static Class staticTextFieldClass;
    static Class orgListTableViewClass;
    static Class orgListTableModelClass;
    static Class orgListBaseModelClass;
    
    /**
     * Creates a new instance of OrganizationsViewBean
     */
    public OrganizationsViewBean() {
        // The page name must be passed to the superclass before children are registered.
        super(PAGE_NAME);
        // Sets the JSP used to render this page when it is displayed or forwarded to.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registration must come after super(), because the superclass registration runs first
        // inside registerChildren.
        registerChildren();
        logger.finest("Organizations VB created"); 
    }
    
    /**
     * Returns the tab Id
     * 
     * @return - tab id
     */
    public int getTabId() {
        // Lets the base page mark the organizations tab as selected.
        return DAGUIConstants.TAB_ORGANIZATIONS;
    }
    
    /**
     * registers the children.
     */
    protected void registerChildren() {
        // Registers the base page's own children first; names added below must not clash with
        // them.
        super.registerChildren();
        
        // The conditional loads and caches the class only on first use; the same pattern repeats
        // for every child.
        registerChild(CHILD_ALERT,
                alertInlineClass == null ?
            (alertInlineClass = classForName("com.sun.web.ui.view.alert.CCAlertInline")) :
                alertInlineClass
                );
        
        registerChild(CHILD_PAGE_TITLE,
                pageTitleClass == null ? (pageTitleClass =
        classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
            pageTitleClass
            );
            
             registerChild(CHILD_SEARCH_CRITERIA,
                 dropDownMenuClass == null ?     
            (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) :
            dropDownMenuClass
            );
            
            registerChild(CHILD_SEARCH_VALUE,
            textFieldClass == null ?
            (textFieldClass =
            classForName("com.sun.web.ui.view.html.CCTextField")) :
            textFieldClass
            );
            
            registerChild(CHILD_SEARCH_BUTTON, 
            buttonClass == null ? (buttonClass =
            classForName("com.sun.web.ui.view.html.CCButton")) :
             buttonClass                
            );
            
            registerChild(CHILD_NUM_DATA_ROWS,
            staticTextFieldClass == null ?
            (staticTextFieldClass =
            classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
            staticTextFieldClass
            );
            
            registerChild(CHILD_ORG_LIST_TABLE_VIEW,
            orgListTableViewClass == null ? (orgListTableViewClass =
            classForName("com.sun.comm.da.view.organization.OrgListTableView")) :
             orgListTableViewClass
            );
            
           
           // The search-mode text, criteria text, wizard message and row-count children all share
           // the one cached static text field class.
           registerChild(CHILD_SEARCH_MODE_TEXT,
            (staticTextFieldClass == null ?
          (staticTextFieldClass =
            classForName("com.sun.web.ui.view.html.CCStaticTextField")) : 
                staticTextFieldClass)
           );
            
            
           registerChild(CHILD_SEARCH_CRITERIA_TEXT, 
                staticTextFieldClass == null ?
                (staticTextFieldClass =
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) : 
                    staticTextFieldClass
           );
            registerChild(CHILD_WIZARD_MESSAGE, 
                staticTextFieldClass == null ?
                (staticTextFieldClass =
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) : 
                    staticTextFieldClass
           );                                             
    }
    
    /**
     * creates the view of the child with the name passed in
     *
     * @param name child name
     *
     * @return view of the child with the name passed in
     */
    protected com.meltatra.jato.view.View createChild(String name) {
        
        // Traces every call, including names that end in the exception below.
        logger.entering(
                CLASS_NAME, new StringBuffer("createChild(").append(name).
                append(")").toString());
        
        // A null name yields null instead of reaching the superclass or the invalid-name error.
        if (name == null) {
            return null;
        }
        // Each branch builds a fresh component for a name registered in registerChildren;
        // unmatched names fall through to the superclass.
        if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this, name, null);
            // Starts as an informational alert; setAlertMessage later switches it to "error" with
            // a summary.
            child.setValue("info");
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        }  else if (name.equals(CHILD_SEARCH_CRITERIA)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            // The drop-down is given the shared option list built at field initialization.
            child.setOptions(searchCriteriaOptionList);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        } else if (name.equals(CHILD_SEARCH_VALUE)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        } else if (name.equals(CHILD_SEARCH_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        } else if (name.equals(CHILD_NUM_DATA_ROWS)) {
            // Built with the constant name rather than the parameter; both are equal on this
            // branch.
            CCStaticTextField child =
                    new CCStaticTextField(this, CHILD_NUM_DATA_ROWS, null);
            return child;
        } else if (name.equals(CHILD_ORG_LIST_TABLE_VIEW)) {
            // The table is bound to the table model from getOrgListTableModel, which creates and
            // initializes that model if it is not cached yet.
            OrgListTableView child = new OrgListTableView(this,
                    getOrgListTableModel(), name);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        } else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
            
        } else if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
            
        } 
        else if (name.equals(CHILD_WIZARD_MESSAGE)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            // A new resource bundle object is built here from the current request, separate from
            // the one cached by getResourceBundle.
            com.sun.web.ui.common.CCI18N i18n = 
                new com.sun.web.ui.common.CCI18N(
                RequestManager.getRequest(), "resources");
            // The wizard message text is fixed once, at child creation.
            child.setValue(i18n.getMessage("orgpackages.wizard.noorgs"));
            return child;
            
        }
        
        View child = null;
        // Names not handled above are offered to the base page, which may own the header and other
        // shared children.
        if ((child = super.createChild(name)) != null) {
            logger.exiting(
                    CLASS_NAME, new StringBuffer("createChild(").append(name).
                    append(")").toString());
            return child;
        }
        // fall through
        logger.severe(new StringBuffer("Page: ").append(getName()).
                append(", Invalid child name [").append(name).append("]").
                toString());
        // A name neither this class nor the base page recognizes is an error rather than a silent
        // null.
        throw new IllegalArgumentException(new StringBuffer(
                "Invalid child name [").append(name).append("]").toString());
        
    }
    
    /**
     * Begin display of the page
     *
     * @param event Display Event
     *
     * @throws com.meltatra.jato.model.ModelControlException if model control
     * exceptions occur.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        logger.entering(CLASS_NAME, "beginDisplay");
        
        
        OrgListContext ctx = null;
        String isSearchMode = null;
        String searchAttrText = null;
        String searchValueEntered = null;
        String jdapiSearchAttr = null;
        // Get page session value to display search or all based on
        // search mode as specified in the session values. 
        isSearchMode = (String)getPageSessionAttribute(SEARCH_MODE);
        
        // Only the string "true", in any letter case, turns search on; null, "false" or any other
        // value takes the load-all branch.
        if (isSearchMode != null && isSearchMode.equalsIgnoreCase("true")) {
            // The search context tells the list model to run a filtered query; the load-all
            // context in the else branch fetches every org.
            ctx = new OrgListContext(OrgListContext.SEARCH_BUSINESS_ORG_CTX);
            searchMode = true;
            // Retrieve search mode text and value if any and
            // display on the UI using static text fields
            searchAttrText = (String)getPageSessionAttribute(SEARCH_MODE_ATTR);
            searchValueEntered = 
                    (String)getPageSessionAttribute(SEARCH_MODE_VAL);
            
            // The display text children are filled here so the JSP can show what was searched for.
            CCStaticTextField enteredVal =
                    (CCStaticTextField)getChild(CHILD_SEARCH_CRITERIA_TEXT);
            // A missing value leaves the field as it was rather than clearing it.
            if (enteredVal != null && searchValueEntered != null) {
                enteredVal.setValue(searchValueEntered);
            }
            CCStaticTextField modeDisplayText = 
                    (CCStaticTextField)getChild(CHILD_SEARCH_MODE_TEXT);
            
            // An empty or absent criterion leaves jdapiSearchAttr null, which later blocks setting
            // search criteria on the model.
            if (modeDisplayText != null && searchAttrText != null &&
                    searchAttrText.length() > 0) {
                // The checks are separate ifs, but the SEARCH_BY_* values differ from each other,
                // so at most one matches; for example "CITY" matches SEARCH_BY_CITY and yields the
                // key "l".
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_NAME)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_NAME);
                    jdapiSearchAttr = "o";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_CATEGORY)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_CATEGORY);
                    jdapiSearchAttr = "businesscategory";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_SERVICE)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_SERVICE);
                    // Service and package searches map to the same model key and differ only in
                    // their display text.
                    jdapiSearchAttr = "com.sun.comm.jdapi.resource";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_MAILHOST)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_MAILHOST);
                    jdapiSearchAttr = "mailhost";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_PACKAGE)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_PACKAGE);
                    jdapiSearchAttr = "com.sun.comm.jdapi.resource";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_QUOTA)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_QUOTA);
                    jdapiSearchAttr = "maildomaindiskquota";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_KEYWORD)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_KEYWORD);
                    jdapiSearchAttr = "searchguide";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_CITY)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_CITY);
                    jdapiSearchAttr = "l";
                }
                if (searchAttrText.equalsIgnoreCase(SEARCH_BY_STATE)) {
                    modeDisplayText.setValue(SEARCH_MODE_DISPLAY_TEXT_STATE);
                    jdapiSearchAttr = "st";
                }
                
            }
        } else {
            // Clears a leftover "false" flag so later displays start without it.
            removePageSessionAttribute(SEARCH_MODE);
            ctx = new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);
            searchMode = false;
        }
        // Get the name of the provider org which will be used as
        // part of title for the list page. For search results page,
        // we show Search Results in the title
        String orgName = null;
        // The error flag is read before the try block so the fetch can be skipped right after a
        // failure.
        String errOccured = (String)getPageSessionAttribute(ERROR_OCCURED);
        boolean errDisplay = false;
        // Like the search flag, any value other than "true", in any case, counts as no error.
        if (errOccured != null && errOccured.equalsIgnoreCase("true")) {
            errDisplay = true;
        } else {
            errDisplay = false;
        }        
        try {
            // Criteria are set only when a search is on, the criterion was recognized and a value
            // exists, as a one-entry map from model key to value; for example name "Acme" becomes
            // {o=Acme}.
            if (searchMode && jdapiSearchAttr != null &&
                    searchValueEntered != null) {
                HashMap searchCriteria = new HashMap();
                searchCriteria.put(jdapiSearchAttr, searchValueEntered);
                getOrgListBaseModel().setSearchAttrValuePairs(searchCriteria);
            }
            
            // After an error the data is not fetched again; the error flag is cleared instead
            if (!errDisplay) {
                // Runs the query chosen above; its results feed the table, the title and
                // getNumOrgs.
                getOrgListBaseModel().execute(ctx);
            } else {
                // Skipping the fetch on the display after an error keeps the alert visible;
                // removing the flag lets the following display fetch again.
                removePageSessionAttribute(ERROR_OCCURED);                
            }
        }  catch (DAModelControlException mce) {
            // display error
            logger.severe("Failed to Obtain data from JDAPI");
            // Remove the session values if any.
            removePageSessionAttribute(SEARCH_MODE);
            // All three search attributes are dropped so the next display falls back to listing
            // every org.
            removePageSessionAttribute(SEARCH_MODE_ATTR);
            removePageSessionAttribute(SEARCH_MODE_VAL);
            // Set page session indicating error has occured
            setPageSessionAttribute(ERROR_OCCURED, "true");
            // Sets the alert summary to this message key, and setAlertMessage then forwards the
            // request to the view.
            setAlertMessage(JDAPI_FETCH_ORGS_ERR_SUMMARY, "error");
        } finally {
            // set the page title
            CCPageTitle titleChild =  
                    (CCPageTitle)getChild(CHILD_PAGE_TITLE);
            // Runs even after a failed fetch, so the title is always set when the title child and
            // its model exist.
            CCPageTitleModel childModel = null;
            if (titleChild != null) {
                childModel =
                        titleChild.getModel();
            }
            // Search results get a fixed localized title; the load-all case uses the provider org
            // name instead.
            if (searchMode) {
                if (childModel != null) {
                    childModel.setPageTitleText(
                            new StringBuffer(getResourceBundle().getMessage(
                            "orgListPage.searchResultsTitle")).append(" - ").
                            append(getResourceBundle().getMessage(
                            "orgListPage.PageTitle")).toString());
                }
            } else {
                // Reads the provider org name from the list model, which also happens after a
                // failed fetch; a null or empty name leaves the default title in place.
                orgName = getOrgListBaseModel().getProviderOrgName();
                if (orgName != null && orgName.length() > 0 && 
                        childModel != null) {
                    childModel.setPageTitleText(
                            new StringBuffer(orgName).append(" - ").append(
                            getResourceBundle().getMessage(
                            "orgListPage.PageTitle")).toString());
                }
            }
        }
        
        // Get the display field value for number of orgs and
        // set it to text field.
        setDisplayFieldValue(CHILD_NUM_DATA_ROWS,
                String.valueOf(getNumOrgs()));        
        
        // set back page for future redirections if needed.
        setBackPage();
        // The base class display runs only after every child value above is set.
        super.beginDisplay(event);
        logger.exiting(CLASS_NAME, "beginDisplay");
    }

    /**
     * Handler method for Search button
     *
     * @param event RequestInvocationEvent
     *
     * @throws java.io.IOException , javax.servlet.ServletException
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        // Search button forwards to the same page
        CCDropDownMenu dropDownChild = 
                (CCDropDownMenu)getChild(CHILD_SEARCH_CRITERIA);
        // Reads the submitted drop-down value, one of the SEARCH_BY_* strings.
        String searchAttr = dropDownChild.stringValue();
        logger.fine("Search Attr - " + searchAttr);
        
        CCTextField textChild = (CCTextField)getChild(CHILD_SEARCH_VALUE);
        String searchVal = textChild.stringValue();
        
        // A null, empty or "*" value turns search off; for example "*" sets searchMode to "false",
        // so the next display lists all orgs and clears the flag.
        if (!(searchVal == null || searchVal.length()  <= 0 ||
                searchVal.equals("*"))){
            setPageSessionAttribute(SEARCH_MODE, "true");
            setPageSessionAttribute(SEARCH_MODE_ATTR,searchAttr);
            setPageSessionAttribute(SEARCH_MODE_VAL, searchVal);
        } else {
            setPageSessionAttribute(SEARCH_MODE, "false");
        }
        logger.fine("Search Val - " + searchVal);
        // Forwards to this page, whose beginDisplay then reads the attributes just stored.
        forwardTo(event.getRequestContext());
    }  
    
    /**
     * Begin display event handler.
     *
     * @param event Child Display Event
     *
     * @return boolean true or false
     */
    public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
        // Meant for the page's display handler; returning false hides the search-result text when
        // the list is not a search.
        logger.entering(CLASS_NAME, "beginShowSearchTextDisplay()");
        if (searchMode) {
            logger.exiting(CLASS_NAME, "beginShowSearchTextDisplay()");
            return true;
        }
        logger.exiting(CLASS_NAME, "beginShowSearchTextDisplay()");
        return false;
    }
    
    /**
     * Method to get Child model
     *
     * @return OrgListTableModel
     *
     */
    public OrgListTableModel getOrgListTableModel() {
        logger.entering(CLASS_NAME, "getOrgListTableModel()");
        // Returns the cached model, so initialization below happens only once per page instance.
        if (_orgListTableModel != null){ 
            return  _orgListTableModel;
        }
        
        // The model comes from the current request's model manager under the name "orgListModel",
        // so it can be shared within that request.
        ModelManager manager = RequestManager.getRequestContext().
                getModelManager();
        
        // The model class is resolved once and cached in the static field, as with the child
        // classes.
        _orgListTableModel = (OrgListTableModel)
        manager.getModel(orgListTableModelClass == null ? (orgListTableModelClass =
        classForName("com.sun.comm.da.view.organization.OrgListTableModel")) : orgListTableModelClass, 
                "orgListModel");
        
        // Callers such as createChild then receive null, and no initialization is attempted.
        if(_orgListTableModel == null){
            logger.severe("getOrgListTableModel(): Couldn't create OrgListTableModel: "
                    +"Returning null for OrgListTableModel object");
            return _orgListTableModel;
        }
        
        // initialize the model with the page row limit, if any
        Properties modelInitProps = new Properties();
        // An optional page-session row limit; it is passed to the model only when it is non-empty.
        String maxPageRows = (String)getPageSessionAttribute("maxRows");
        if (maxPageRows != null && maxPageRows.length() > 0) {
            modelInitProps.put("maxPageRows", 
                    maxPageRows);        
        }
        // Initialized with the properties even when they are empty.
        _orgListTableModel.initializeModel(modelInitProps);
        
        
        // setting the number of rows requested per page click.
        HttpServletRequest sr = this.getRequestContext().getRequest();
        // Reads the row count posted back from the previous page; null when there is no servlet
        // request.
        String numDataRows = 
                (null == sr) ? null : sr.getParameter(CHILD_NUM_DATA_ROWS);
        // Passes the raw parameter, possibly null, to the model for paging.
        _orgListTableModel.setNumDataRowsInLastRequest(numDataRows);
        
        logger.exiting(CLASS_NAME, "getOrgListTableModel()");
        return _orgListTableModel;
    }
    
    /**
     * Method to get org list base model.
     *
     * @return OrgListBaseModel object
     *
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        // The lookup happens only once; after that every caller shares the cached model.
        if(orgListBaseModel == null) {
            orgListBaseModel = (OrgListBaseModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                    orgListBaseModelClass == null ? (orgListBaseModelClass =
            classForName("com.sun.comm.da.model.OrgListBaseModel")) :
                 orgListBaseModelClass,
                    "orglistbasemodel");
            // A null result is returned as is; callers such as getNumOrgs and the title logic call
            // methods on it without checking.
            if(null == orgListBaseModel){
                logger.severe("getOrgListBaseModel(): Couldn't create OrgListBaseModel: "+
                        "Returning null for CalendarBaseModel object");
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }
    
    /**
     * Returns the resource bundle, creating it on first use
     *
     * @return CCI18N object
     *
     */    
    public CCI18N getResourceBundle() {
        logger.entering(CLASS_NAME, "getResourceBundle()");        
        // Created from the first request that asks for it and reused for the rest of this
        // instance's life.
        if (i18nObj == null) {
            i18nObj =
                    new CCI18N(RequestManager.getRequest(), "resources");
        }
        logger.exiting(CLASS_NAME, "getResourceBundle()");
        return i18nObj;
    }
    
    /**
     * Sets a flow attribute
     *
     * @param attr java.lang.String
     * @param val java.lang.String
     *
     */        
    public void setFlowAttribute(String attr, String val) {
        // Only delegates to the base implementation, making it public.
        super.setFlowAttribute(attr, val);
    }
  
    
    /**
     * Sets the alert message and type and forwards to the view.
     *
     * @param summary java.lang.String
     * @param alertType java.lang.String
     *
     */     
    private void setAlertMessage(String summary, String alertType) {
        logger.entering(CLASS_NAME, "setAlertMessage()");
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        // Takes a message key as the summary, as used in beginDisplay.
        alert.setSummary(summary);
        alert.setValue(alertType);
        logger.finest("Forwarding to View...");
        logger.exiting(CLASS_NAME, "setAlertMessage()");
        // Forwards to this page's view right away, from inside beginDisplay when called there.
        forwardTo();
    }
    
    /**
     * Removes the search related page session values.
     */          
    public void  removeAllPageSessionValues() {        
        // Removes the same three search keys that the search handler sets, which leaves the page
        // in load-all mode.
        removePageSessionAttribute(SEARCH_MODE_ATTR);
        removePageSessionAttribute(SEARCH_MODE_VAL);
        removePageSessionAttribute(SEARCH_MODE);        
    }
    
    /**
     * Get Num Organizations
     *
     * @return int
     */        
    public int getNumOrgs() {
         // Reads the count held by the list model after its last execute.
         return getOrgListBaseModel().getNumOrgs();
    }
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, so registration and model lookup fail
     * loudly instead of getting a null class.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
            
        }
    }
}
