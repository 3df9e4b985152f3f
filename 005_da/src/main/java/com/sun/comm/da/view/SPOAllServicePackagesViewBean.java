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
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesTableModel;
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Class description of SPOAllServicePackagesViewBean, the page class for 
 * the service packages landing page. 
 */
public class SPOAllServicePackagesViewBean extends DAPageViewBeanBase {

    // Page name
    public static final String PAGE_NAME= "SPOAllServicePackages";

    // URL of the JSP
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/servicepackages/SPOAllServicePackages.jsp";

    // Children
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD= "SearchTextField";
    public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";
    public static final String CHILD_SERVICE_PACKAGES_TABLE_VIEW =
        "SPOAllServicePackagesTableView";
    public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";
    public static final String CHILD_WIZARD_MESSAGE = "WizardMessage";

    // Logger
    private static Logger logger =
        DALogger.getLogger("da.servicepackages");

    // Page variables for search mode
    private static final String SEARCH_MODE ="SEARCH_MODE" ;
    /**
     * Reset per bean instance; beginShowSearchTextDisplay relies on beginDisplay having set it
     * first in the same request.
     */
    private boolean searchMode = false;

    private static final String SEARCH_BY_NAME_MODE_TEXT =
        "spoallservicepackages.searchByNameModeText";
    private static final String SEARCH_BY_MAIL_QUOTA_MODE_TEXT =
        "spoallservicepackages.searchByMailQuotaModeText";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT_MODE_TEXT =
        "spoallservicepackages.searchByAttachmentSizeLimitModeText";

    // Strings to specify the searchby filter
    private static final String SEARCH_BY_NAME_LABEL =
        "spoallservicepackages.searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA_LABEL =
        "spoallservicepackages.searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT_LABEL =
        "spoallservicepackages.searchByAttachmentSizeLimit";

    // Strings to specify the search filter
    private static final String SEARCH_BY_NAME = "searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT =
        "searchByAttachmentSizeLimit";   

    // Page session key for whether basic filtering is active
    public static final String BASIC_FILTER_ACTIVE= "BasicFilterActive";    

    // String representation of the filter expression
    public static final String BASIC_FILTER_VALUE = "BasicFilterValue";    
    
    // Drop-down menu options
    private OptionList searchOptions = new OptionList(new String[] {
            SEARCH_BY_NAME_LABEL,
            SEARCH_BY_MAIL_QUOTA_LABEL,
            SEARCH_BY_ATTACHMENT_SIZE_LIMIT_LABEL },
            new String[] {SEARCH_BY_NAME , SEARCH_BY_MAIL_QUOTA ,
                          SEARCH_BY_ATTACHMENT_SIZE_LIMIT
            });

    // I18N 
    private CCI18N bundle = null;
    
    // Class variables
    static Class pageTitleClass;
    static Class dropDownMenuClass;
    static Class securedTextFieldClass;
    static Class securedButtonClass;

    static Class tableViewClass;
    static Class staticTextFieldClass;
    static Class tableModelClass;

    /**
     * SPOAllServicePackagesViewBean constructor.
     */
    public SPOAllServicePackagesViewBean() {
        // Call to super.
        super(PAGE_NAME);

        // Set the display (JSP) URL for this page.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Register the children objects.
        registerChildren();
        
        // I18N 
        bundle = new CCI18N(RequestManager.getRequest(),
                "resources");        
    }

    /**
     * Method to get the tab id to highlight.
     *
     * @return int
     */
    public int getTabId() {
        // Fixed tab index that the base page uses to pick which tab is highlighted.
        return DAGUIConstants.TAB_ALL_SERVICE_PACKAGES;
    }

    /**
     * Method to register children.
     */
    protected void registerChildren() { // Register the Sun-specific children.
        // Call to super (DAPageViewBeanBase).
        super.registerChildren();

        // Register the CCPageTitle view child.
        registerChild(CHILD_PAGE_TITLE,
            (pageTitleClass == null)
            ? (pageTitleClass =
                classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
            : pageTitleClass);
        // Register the CCDropDownMenu view child.
        registerChild(CHILD_SEARCH_MENU,
            (dropDownMenuClass == null)
            ? (dropDownMenuClass =
                classForName("com.sun.web.ui.view.html.CCDropDownMenu"))
            : dropDownMenuClass);
        // Register the SecuredTextField view child.
        registerChild(CHILD_SEARCH_TEXTFIELD,
            (securedTextFieldClass == null)
            ? (securedTextFieldClass =
                classForName("com.sun.comm.da.security.view.SecuredTextField"))
            : securedTextFieldClass);
        // Register the SecuredButton view child.
        registerChild(CHILD_PRIMARY_BUTTON,
            (securedButtonClass == null)
            ? (securedButtonClass =
                classForName("com.sun.comm.da.security.view.SecuredButton"))
            : securedButtonClass);

        // Register the view child.
        registerChild(CHILD_SERVICE_PACKAGES_TABLE_VIEW,
                (tableViewClass == null)
                ? (tableViewClass = classForName(
                        "com.sun.comm.da.view.servicepackage." +
                        "SPOAllServicePackagesTableView"))
                : tableViewClass);
        // Register the view child.
        registerChild(CHILD_SEARCH_MODE_TEXT,
                (staticTextFieldClass == null)
                ? (staticTextFieldClass =  classForName(
                        "com.sun.web.ui.view.html.CCStaticTextField"))
                : staticTextFieldClass);
        // Register the view child.
        registerChild(CHILD_SEARCH_CRITERIA_TEXT,
                (staticTextFieldClass == null)
                ? (staticTextFieldClass =  classForName(
                        "com.sun.web.ui.view.html.CCStaticTextField"))
                : staticTextFieldClass);
        
        // Register the wizard message child
        registerChild(CHILD_WIZARD_MESSAGE,
                (staticTextFieldClass == null)
                ? (staticTextFieldClass =  classForName(
                        "com.sun.web.ui.view.html.CCStaticTextField"))
                : staticTextFieldClass);
    }

    /**
     * Method to create the child object.
     *
     * @param name a String name for the child
     * @return View object
     */
    protected View createChild(String name) {
        // Initialize the return value.
        View superChild = null;

        if (name.equals(CHILD_SERVICE_PACKAGES_TABLE_VIEW)) {
            SPOAllServicePackagesTableView child =
                    new SPOAllServicePackagesTableView(
                    this, getSPOAllServicePackagesTableModel(), name);
            return child;
        }                

        if (name.equals(CHILD_SEARCH_MENU)) {
            // The menu's options come from searchOptions, whose values are the SEARCH_BY_* keys
            // matched in beginShowSearchTextDisplay.
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchOptions);
            return child;
        }                

        if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child = new SecuredTextField(this, name, null);
            // Starts at "*", the key the default listing also searches with, so the first search
            // matches everything unless the user changes it.
            child.setValue("*");
            return child;
        }

        if (name.equals(CHILD_PRIMARY_BUTTON)) {
            SecuredButton child = new SecuredButton(this, name, null);
            return child;
        }                       


        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child =
                    new CCPageTitle(this, pageTitleModel, name);
            return child;
        }

        // Children managed by the superclass
        if ((superChild = super.createChild(name)) != null) {
            // The superclass is asked before the three static text children, so a name it also
            // handles gets the superclass view, not the one built below.
            return superChild;
        }
        if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child =
                    new CCStaticTextField(this, name, null);
            return child;
        }
        if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child =
                    new CCStaticTextField(this, name, null);
            return child;
        }  
        
        if (name.equals(CHILD_WIZARD_MESSAGE)) {
            CCStaticTextField child =
                    new CCStaticTextField(this, name, null);
            // Built from the current request so the message follows that request's locale.
            CCI18N i18n = new CCI18N(RequestManager.getRequest(),
                    "resources");
            child.setValue(i18n.getMessage(
                    "servicepackages.allocatewizard.nopkg"));
            return child;
        }              

        // Invalid child.
        logger.severe("Page: " + this.getName() +
                ", Invalid child name [" + name + "]");
        // Any name not matched above, including one neither this class nor the superclass knows,
        // fails here after being logged.
        throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
    }

    /**
     * Returns the model for the service packages table.
     */
    public SPOAllServicePackagesTableModel getSPOAllServicePackagesTableModel() {
        // The model class is looked up once and cached in a static field; later calls reuse it.
        Class modelClass = (tableModelClass == null)
                ? (tableModelClass = classForName(
                "com.sun.comm.da.view.servicepackage." +
                "SPOAllServicePackagesTableModel"))
                : tableModelClass;

        // The model comes from the request's model manager, so the table view built in createChild
        // and beginDisplay get the same instance within a request.
        ModelManager manager =
                RequestManager.getRequestContext().getModelManager();
        return (SPOAllServicePackagesTableModel)
                manager.getModel(modelClass);
    }

    /**
     * Overrides the DAPageViewBeanBase beginDisplay method for setting 
     * the page title strings. 
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        String      searchBy = null;
        String      searchKey = null;
        boolean     basicFilter = false;
        String      basicFilterVal = null;

        CCPageTitle pTitle = (CCPageTitle) getChild(CHILD_PAGE_TITLE);
        CCPageTitleModel pTitleModel = pTitle.getModel();

        SPOAllServicePackagesTableModel model = 
            getSPOAllServicePackagesTableModel();
        // searchMode starts false on each new bean and only becomes true from the page session
        // flag, so it survives the forward done by the search button handler.
        if (getPageSessionAttribute(SEARCH_MODE) != null) {
            searchMode = ((Boolean) getPageSessionAttribute(SEARCH_MODE)).
                    booleanValue();
        }

        // Both keys must be present; if only one is set the basic filter stays off and
        // basicFilterVal stays null.
        if ((getPageSessionAttribute (BASIC_FILTER_ACTIVE) != null) &&
                (getPageSessionAttribute (BASIC_FILTER_VALUE) != null)) {
            basicFilter = ((Boolean) getPageSessionAttribute
                    (BASIC_FILTER_ACTIVE)).booleanValue();

            basicFilterVal = (String) getPageSessionAttribute
            (BASIC_FILTER_VALUE);
        }
        
        logger.fine("Search mode: " + searchMode);
        if (searchMode) {
            // Page is in search mode - set and show the search text
            pTitleModel.setPageTitleText(
                    bundle.getMessage("spoallservicepackages.searchResults")
                    + " - "
                    + bundle.getMessage("spoallservicepackages.pagetitle"));

            // Extract the searchBy and searchKey values from the page
            searchBy =
                    (String)
                    ((CCDropDownMenu) getChild(CHILD_SEARCH_MENU)).
                    getValue();

            searchKey= (String)
            ((SecuredTextField) getChild(CHILD_SEARCH_TEXTFIELD)).
                    getValue();

            // With no menu or text field value the model is not searched and keeps whatever rows
            // it already holds.
            if ((searchBy != null) && (searchKey != null)) {
                if (basicFilter) {
                    model.search(searchBy,searchKey,
                    basicFilterVal,true);
                } else {
                    // Without a basic filter the filter value is passed as null with the flag
                    // false.
                    model.search(searchBy,searchKey,null,false);
                }
            }
        } else {
            // Page is in a defaut show all request mode

            String  providerOrgName = DAPrincipal.getPrincipal().
            getDAConnection().getLoginOrganization().getName();

            pTitleModel.setPageTitleText(providerOrgName + " - " +
                    bundle.getMessage("spoallservicepackages.pagetitle"));

            // Outside search mode an active basic filter still goes through search, by name with
            // "*", so the filter applies to the full listing.
            if (basicFilter) {
                    model.search(SEARCH_BY_NAME,"*",
                    basicFilterVal,true);
            } else {
                model.displayAllSP();
            }
        }

        // Call to super - let the base class processing take over
        super.beginDisplay(event);
    }


   /**
     * Method to decide weather show search mode message and table
     * or not. In search mode it's true and false if in default
     * show all users mode.
     *
     * @param event a ChildDisplay Begin event
     * @return boolean depending on whether table display or not
     */
    public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
        if (searchMode) {
            // Static text fields for the search mode and criteria
            CCStaticTextField modeText = null;
            CCStaticTextField crtText = null;
            String searchBy = null;
            String searchKey = null;

            modeText = (CCStaticTextField) getChild(CHILD_SEARCH_MODE_TEXT);
            crtText = (CCStaticTextField) getChild(CHILD_SEARCH_CRITERIA_TEXT);
            searchBy =
                    (String)
                    ((CCDropDownMenu) getChild(CHILD_SEARCH_MENU)).getValue();
            searchKey=
                    (String)
                    ((SecuredTextField) getChild(CHILD_SEARCH_TEXTFIELD)).
                    getValue();

            if ((searchBy == null) || (searchBy.equals("")) ||
                    (searchKey == null) || (searchKey.equals(""))) {
                // An empty searchBy or searchKey hides the search text even in search mode,
                // although beginDisplay still searches with an empty key.
                return false;
            }

            // Set the mode text matching the searchBy value
            if (searchBy.equals(SEARCH_BY_NAME)) {
                // The mode text is set to the resource key, not a resolved message.
                modeText.setValue(SEARCH_BY_NAME_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAIL_QUOTA)) {
                modeText.setValue(SEARCH_BY_MAIL_QUOTA_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_ATTACHMENT_SIZE_LIMIT)) {
                modeText.setValue(SEARCH_BY_ATTACHMENT_SIZE_LIMIT_MODE_TEXT);
            }
            // Wraps the key in quotes for display, e.g. mail* shows as "mail*".
            crtText.setValue("\"" +  searchKey + "\"");
            return true;
        }
        return false;
    }

    /**
     * Loads a class by name.
     *
     * @param name a String name for the class
     * @return Class instance
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, so registration fails hard instead of
            // returning null to registerChild.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Handler for the Primary Button for Search.
     * This is reached if anyone clicks on search - just set a page session
     * attribute telling the beginDisplay and beginShowSearchTextDisplay
     * methods to process the incoming search key appropriately.
     * @throws ServletException
     * @throws IOException
     */
  public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
      throws
      ServletException,
      IOException {
    // Set search mode variable to true
    setPageSessionAttribute(SEARCH_MODE, new Boolean(true));

    // And just forward it back to the same place
    forwardTo(event.getRequestContext());
  }
}
