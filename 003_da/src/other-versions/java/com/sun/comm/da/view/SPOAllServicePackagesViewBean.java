/*
 * Displays the service packages table for the login organization, with a drop-down and a text
 * field for searching it. Pressing the search button stores a search-mode flag in the page session
 * and redisplays the page. beginDisplay reads that flag and the optional basic-filter values from
 * the page session, then either runs a search on the table model or lists all packages, and sets
 * the page title to match. beginShowSearchTextDisplay relies on the searchMode field that
 * beginDisplay set, so it must run after it within the same display cycle.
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

public class SPOAllServicePackagesViewBean extends DAPageViewBeanBase {

    public static final String PAGE_NAME = "SPOAllServicePackages";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/servicepackages/SPOAllServicePackages.jsp";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";
    public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";
    public static final String CHILD_SERVICE_PACKAGES_TABLE_VIEW = "SPOAllServicePackagesTableView";
    public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";
    public static final String CHILD_WIZARD_MESSAGE = "WizardMessage";
    
    private static Logger logger = DALogger.getLogger("da.servicepackages");
    
    private static final String SEARCH_MODE = "SEARCH_MODE";
    /**
     * Refreshed from the page session in beginDisplay and read later by
     * beginShowSearchTextDisplay; it stays false until the search button has set the session flag.
     */
    private boolean searchMode = false;
    
    // search messages
    private static final String SEARCH_BY_NAME_MODE_TEXT =
            "spoallservicepackages.searchByNameModeText";
    private static final String SEARCH_BY_MAIL_QUOTA_MODE_TEXT =
            "spoallservicepackages.searchByMailQuotaModeText";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT_MODE_TEXT = 
            "spoallservicepackages.searchByAttachmentSizeLimitModeText";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_MODE_TEXT =
            "spoallservicepackages.searchByMaxMessageSizeModeText";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_MODE_TEXT =
            "spoallservicepackages.searchByMaxNumberOfMessagesModeText";

    // search by menu titles
    private static final String SEARCH_BY_NAME_LABEL = "spoallservicepackages.searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA_LABEL =
            "spoallservicepackages.searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT_LABEL =
            "spoallservicepackages.searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LABEL =
            "spoallservicepackages.searchByMaxMessageSize";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LABEL =
            "spoallservicepackages.searchByMaxNumberOfMessages";

    //search by menu values
    private static final String SEARCH_BY_NAME = "searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT = "searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT = "searchByMaxMessageSizeLimit";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT =
            "searchByMaxNumberOfMessagesLimit";
    
    /**
     * These two keys are only read in this class, in beginDisplay; the filter applies only when
     * both are present in the page session.
     */
    public static final String BASIC_FILTER_ACTIVE = "BasicFilterActive";
    public static final String BASIC_FILTER_VALUE = "BasicFilterValue";

    /**
     * Labels and values are paired by position; the attachment-size constants are not listed, so
     * the menu offers four choices and the first pair is name search.
     */
    private OptionList searchOptions = new OptionList(new String[] {
                SEARCH_BY_NAME_LABEL,
                SEARCH_BY_MAIL_QUOTA_LABEL,
                SEARCH_BY_MAX_MESSAGE_SIZE_LABEL,
                SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LABEL
            }, new String[] {
                SEARCH_BY_NAME, SEARCH_BY_MAIL_QUOTA, SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT,
                SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT

            });
   
    private CCI18N bundle = null;

    /**
     * Default constructor
     */
    public SPOAllServicePackagesViewBean(){
        // The bundle is created after registerChildren, but nothing there uses it; it is first
        // needed in beginDisplay.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
        bundle = new CCI18N(RequestManager.getRequest(), "resources");
    }
    
    /**
     * Return the id of the tab this page belongs to
     */   
    public int getTabId() {
        return 2;
    }

    //----------------------------------------------------------------------------
    //
    // INITIALIZATION
    //
    //----------------------------------------------------------------------------
    /**
     * Register child views
     *
     */
    protected void registerChildren() {
        // Each name registered here must also be handled in createChild, or createChild throws
        // when the child is requested.
        super.registerChildren();
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        
        registerChild(CHILD_SEARCH_MENU, CCDropDownMenu.class);
         
        registerChild(CHILD_SEARCH_TEXTFIELD, SecuredTextField.class); 
        
        registerChild(CHILD_PRIMARY_BUTTON, SecuredButton.class);

        registerChild(CHILD_SERVICE_PACKAGES_TABLE_VIEW, SPOAllServicePackagesTableView.class);
        
        registerChild(CHILD_SEARCH_MODE_TEXT, CCStaticTextField.class);

        registerChild(CHILD_SEARCH_CRITERIA_TEXT, CCStaticTextField.class);

        registerChild(CHILD_WIZARD_MESSAGE, CCStaticTextField.class);
    }

    /**
     * Create child views
     */
    protected View createChild(String name) {
        // The three static text fields are matched only after super.createChild, so a name the
        // base class also supports is served by the base class.
        View superChild = null;
        if (name.equals(CHILD_SERVICE_PACKAGES_TABLE_VIEW)) {
            // The table view and beginDisplay both obtain the table model through
            // getSPOAllServicePackagesTableModel.
            SPOAllServicePackagesTableView child = new SPOAllServicePackagesTableView(this, 
                getSPOAllServicePackagesTableModel(), name);
            return child;
        } else if (name.equals(CHILD_SEARCH_MENU)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchOptions);
            return child;
        } else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child = new SecuredTextField(this, name, null);
            // "*" is the initial search key shown in the text field.
            child.setValue("*");
            return child;
        } else if (name.equals(CHILD_PRIMARY_BUTTON)) {
            SecuredButton child = new SecuredButton(this, name, null);
            return child;
        } else if(name.equals(CHILD_PAGE_TITLE)) {
            // Starts with an empty title model; beginDisplay sets the title text on each display.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if((superChild = super.createChild(name)) != null) {
            return superChild;
        } else if(name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;            
        } else if(name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        } else if(name.equals(CHILD_WIZARD_MESSAGE)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
	    // Builds its own bundle from the current request rather than using the bundle field.
	    child.setValue(i18n.getMessage("servicepackages.allocatewizard.nopkg"));
            return child;
        } else {
            // Any name not matched above, and not supplied by the base class, is rejected.
            logger.severe("Page: " + getName() + ", Invalid child name [" +
                    name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /** 
     * Return table model
     *
     */     
    public SPOAllServicePackagesTableModel getSPOAllServicePackagesTableModel() {
        Class modelClass = SPOAllServicePackagesTableModel.class;
        
        // The instance comes from the request context's model manager, so callers share what it
        // returns instead of creating their own.
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        return (SPOAllServicePackagesTableModel) manager.getModel(modelClass);
    }
    
    /**
     * This method display the current page with new data
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        String searchBy = null;
        String searchKey = null;
        boolean basicFilter = false;
        String basicFilterVal = null;
        CCPageTitle pTitle = (CCPageTitle) getChild(CHILD_PAGE_TITLE);
        CCPageTitleModel pTitleModel = (CCPageTitleModel) pTitle.getModel();
        SPOAllServicePackagesTableModel model = getSPOAllServicePackagesTableModel();

        // searchMode
        if(getPageSessionAttribute(SEARCH_MODE) != null) {
            searchMode = ((Boolean) getPageSessionAttribute(SEARCH_MODE)).booleanValue();
        }
        // Both keys must be present; a filter flag without a value, or a value without a flag,
        // leaves basicFilter false.
        if ((getPageSessionAttribute(BASIC_FILTER_ACTIVE) != null)
            && (getPageSessionAttribute(BASIC_FILTER_VALUE) != null)) {
            basicFilter = ((Boolean) getPageSessionAttribute(BASIC_FILTER_ACTIVE)).booleanValue();
            basicFilterVal = (String) getPageSessionAttribute(BASIC_FILTER_VALUE);
        }
        logger.fine("Search mode: " + searchMode);
        if (searchMode) {
            // search mode
            pTitleModel.setPageTitleText(bundle.getMessage("spoallservicepackages.searchResults") +
                    " - " + bundle.getMessage("spoallservicepackages.pagetitle"));
            // Reads the menu and text field values submitted with the search request.
            searchBy = (String) ((CCDropDownMenu)getChild(CHILD_SEARCH_MENU)).getValue();
            searchKey = (String) ((SecuredTextField)getChild(CHILD_SEARCH_TEXTFIELD)).getValue();

            // A search runs only when both values are present; otherwise the model is left as it
            // is for this display.
            if(searchBy != null && searchKey != null) {
                if (basicFilter) {
                    model.search(searchBy, searchKey, basicFilterVal, true);
                } else {
                    model.search(searchBy, searchKey, null, false);
                }
            }

        } else {
            // display all record
            String myOrgDn = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization().
                getDN();
            // Picks the second DN component when there is more than one, else the first. For
            // example, "o=sales,o=root" splits into two parts, ind is 1, and "o=root" gives the
            // title prefix "ROOT"; "o=root" alone gives "ROOT" as well.
            String[] tmp = myOrgDn.split(",");
            int ind = (tmp.length > 1)? 1 : 0;
            // Expects the chosen component to contain '='; the text after the first '=' is trimmed
            // and upper-cased.
            String myOrgName = tmp[ind].split("=")[1].trim().toUpperCase();

            pTitleModel.setPageTitleText(myOrgName + " - " +
                    bundle.getMessage("spoallservicepackages.pagetitle"));
            if (basicFilter) {
                // With an active basic filter, the full listing becomes a name search for "*"
                // restricted by the filter value.
                model.search(SEARCH_BY_NAME, "*", basicFilterVal, true);
            } else {
                model.displayAllSP();
            }
        }
        // The base display runs only after the model has been searched or loaded and the title
        // set.
        super.beginDisplay(event);
    }

    /**
     * Fill the search mode and criteria texts; shown only in search mode
     */
    public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {

        // Returning false stops this display block from rendering, so the mode and criteria texts
        // appear only in search mode with non-empty values.
        if(searchMode) {

            // mode text
            CCStaticTextField modeText = null;
            CCStaticTextField crtText = null;
            String searchBy = null;
            String searchKey  = null;

            modeText = (CCStaticTextField) getChild(CHILD_SEARCH_MODE_TEXT);
            crtText = (CCStaticTextField) getChild(CHILD_SEARCH_CRITERIA_TEXT);
            searchBy = (String) ((CCDropDownMenu)getChild(CHILD_SEARCH_MENU)).getValue();
            searchKey = (String) ((SecuredTextField)getChild(CHILD_SEARCH_TEXTFIELD)).getValue();
           
            // Empty strings are rejected here as well as nulls, unlike the check in beginDisplay.
            if(searchBy == null || "".equals(searchBy) || searchKey == null || "".equals(searchKey)) {
                return false;
            }

            // search by
            if(searchBy.equals(SEARCH_BY_NAME)) {
                modeText.setValue(SEARCH_BY_NAME_MODE_TEXT);
            } else if(searchBy.equals(SEARCH_BY_MAIL_QUOTA)) {
                modeText.setValue(SEARCH_BY_MAIL_QUOTA_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT)) {
                modeText.setValue(SEARCH_BY_MAX_MESSAGE_SIZE_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT)) {
                modeText.setValue(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_MODE_TEXT);
            }

            // search key
            crtText.setValue("\"" + searchKey + "\"");

            return true;
        }
        return false;
    }

    /**
     * do search
     */
    public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException  {

        // Sets search mode in the page session and redisplays this page, where beginDisplay reads
        // the flag and runs the search with the submitted menu and text field values.
        setPageSessionAttribute(SEARCH_MODE, new Boolean(true));
        forwardTo(event.getRequestContext());
    }
}
