/*
 * Shows a page that lists group service packages in a table, with a search driven by a drop-down
 * choice and a text key. Children are registered by name with class objects cached in static
 * fields, and createChild builds each one on demand; the table view is backed by a table model
 * taken from the request's model manager. Search state lives in the page session: the search
 * button stores SEARCH_MODE and forwards back to this page. beginDisplay then reads that flag and
 * any basic-filter pair, sets the title, and either runs model.search or displayAllSP before
 * calling the superclass. beginShowSearchTextDisplay reads the searchMode field that beginDisplay
 * set earlier in the same request.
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
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesGroupTableModel;
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesGroupTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

// This ViewBean lists Group service packages.
public class SPOAllServicePackagesGroupViewBean extends DAPageViewBeanBase
{
    /**
     * Passed to the superclass constructor as this page's name.
     */
    public static final String PAGE_NAME = "SPOAllServicePackagesGroup";

    // Default JSP.
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/servicepackages/SPOAllServicePackagesGroup.jsp";

    // Child View Names. 
    public static final String CHILD_PAGE_TITLE = "PageTitle"; 
    /**
     * Each child name here must match a registerChild call and a branch in createChild, or
     * createChild throws for it.
     */
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";
    public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";
    public static final String CHILD_SERVICE_PACKAGES_GROUP_TABLE_VIEW =
        "SPOAllServicePackagesGroupTableView";
    public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";
    public static final String CHILD_WIZARD_MESSAGE = "WizardMessage";

    // Message logger
    private static Logger logger = DALogger.getLogger("da.servicepackages");
        
    /**
     * Page-session key whose value is a Boolean; handleSearchPrimaryButtonRequest writes it and
     * beginDisplay reads it.
     */
    private static final String SEARCH_MODE = "SEARCH_MODE";
    
    /**
     * Stays false unless the page session holds SEARCH_MODE when beginDisplay runs.
     */
    private boolean searchMode = false;
    
    /**
     * Resource keys that beginShowSearchTextDisplay sets as the mode text's value, chosen by the
     * selected search option.
     */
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
    
    /**
     * Resource keys used as labels in the drop-down; only the name and max message size labels are
     * placed in searchOptions.
     */
    private static final String SEARCH_BY_NAME_LABEL =
        "spoallservicepackages.searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA_LABEL =
        "spoallservicepackages.searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT_LABEL =
        "spoallservicepackages.searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LABEL =
        "spoallservicepackages.searchByMaxMessageSize";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LABEL =
        "spoallservicepackages.searchByMaxNumberOfMessages";
    
    /**
     * Option values that the search menu returns from getValue; beginShowSearchTextDisplay
     * compares against them, and beginDisplay passes them to model.search.
     */
    private static final String SEARCH_BY_NAME = "searchByName";
    private static final String SEARCH_BY_MAIL_QUOTA = "searchByMailQuota";
    private static final String SEARCH_BY_ATTACHMENT_SIZE_LIMIT =
            "searchByAttachmentSizeLimit";
    private static final String SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT =
            "searchByMaxMessageSizeLimit";
    private static final String SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT =
            "searchByMaxNumberOfMessagesLimit";
    
    /**
     * Page-session keys for a basic filter; beginDisplay applies the filter only when both keys
     * hold values.
     */
    public static final String BASIC_FILTER_ACTIVE = "BasicFilterActive";
    public static final String BASIC_FILTER_VALUE = "BasicFilterValue";
    
    /**
     * Labels and values are paired by index, so the menu offers two choices: name, then max
     * message size.
     */
    private OptionList searchOptions = new OptionList(
        new String[] {SEARCH_BY_NAME_LABEL,
                       SEARCH_BY_MAX_MESSAGE_SIZE_LABEL
                       }, new String[] {SEARCH_BY_NAME,
                                        SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT
    }
    );
    
    /**
     * Built in the constructor from the current request and used for both page title texts.
     */
    private CCI18N bundle = null;
    
    // Create a SPOAllServicePackagesGroupViewBean instance.  
    public SPOAllServicePackagesGroupViewBean() {
        // Calls run in this order: the superclass takes the page name, then the default JSP is
        // set, then children are registered and the resource bundle is created.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
        bundle = new CCI18N(RequestManager.getRequest(), "resources");
    }
    
    // Get the page tab Id.
    public int getTabId() {
        return 19;
    }
            
    // Register its children.
    protected void registerChildren() {
        // Registers the base page's children first; the children below are then added on top of
        // them.
        super.registerChildren();
        
        //
        // Register child display view beans.
        //
        registerChild(CHILD_PAGE_TITLE, ccPageTitleClass == null ?
            (ccPageTitleClass = loadClass(
                "com.sun.web.ui.view.pagetitle.CCPageTitle")) :
                ccPageTitleClass);
        
        // Each child uses the same pattern: load the class once into its static cache on first
        // use, then reuse the cached object.
        registerChild(CHILD_SEARCH_MENU, ccDropDownMenuClass == null ?
            (ccDropDownMenuClass =
            loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
            ccDropDownMenuClass);
        
        registerChild(CHILD_SEARCH_TEXTFIELD, securedTextFieldClass == null ?
            (securedTextFieldClass =
            loadClass("com.sun.comm.da.security.view.SecuredTextField")) :
            securedTextFieldClass);
        
        registerChild(CHILD_PRIMARY_BUTTON, securedButtonClass == null ?
            (securedButtonClass =
            loadClass("com.sun.comm.da.security.view.SecuredButton")) :
            securedButtonClass);
        
        
        registerChild(CHILD_SERVICE_PACKAGES_GROUP_TABLE_VIEW,
            tableViewClass == null ?
            (tableViewClass =
            loadClass("com.sun.comm.da.view.servicepackage." +
            "SPOAllServicePackagesGroupTableView")) :
            tableViewClass);
        
        // This view will display the search mode
        registerChild(CHILD_SEARCH_MODE_TEXT, ccStaticTextFieldClass == null ?
            (ccStaticTextFieldClass =
            loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);
        
        // This view will display the search criteria
        registerChild(CHILD_SEARCH_CRITERIA_TEXT, 
                ccStaticTextFieldClass == null ?
            (ccStaticTextFieldClass =
            loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);
        
        // All three static text children share the one cached CCStaticTextField class.
        registerChild(CHILD_WIZARD_MESSAGE,
                ccStaticTextFieldClass == null ?
            (ccStaticTextFieldClass =
            loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);
    }
    
    // Create child view.
    protected View createChild(String name) {
        // Holds the base class's result, so a name the base class knows is returned unchanged.
        View superChild = null;
        
        //
        // Create the service package table view, backed by the
        // table model from the model manager.
        //
        if (name.equals(CHILD_SERVICE_PACKAGES_GROUP_TABLE_VIEW)) {
            // Return an instance of the SPOAllServicePackagesGroupTableView.
            SPOAllServicePackagesGroupTableView child =
                new SPOAllServicePackagesGroupTableView(this,
                getSPOAllServicePackagesGroupTableModel(),
                name);
            return child;
        }
        // Menu options come from searchOptions, so the selected value is one of the two option
        // values.
        if (name.equals(CHILD_SEARCH_MENU)) {
            CCDropDownMenu child =
                new CCDropDownMenu(this, name, (String)null);
            child.setOptions(searchOptions);
            return child;
        } else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child =
                new SecuredTextField(this, name, (String)null);
            // Defaults the key to "*", which is also the key beginDisplay uses for a name search
            // when only the basic filter is active.
            child.setValue("*");
            return child;
        } else if (name.equals(CHILD_PRIMARY_BUTTON)) {
            SecuredButton child = new SecuredButton(this, name, (String)null);
            return child;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // Starts with an empty title model; beginDisplay sets its text on each display.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            
            CCPageTitle child =
                new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if ((superChild = super.createChild(name)) != null) {
            return superChild;
        } else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child =
                new CCStaticTextField(this, name, (String)null);
            return child;
        } else if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child =
                new CCStaticTextField(this, name, (String)null);
            return child;
        } else if (name.equals(CHILD_WIZARD_MESSAGE)) {
            CCStaticTextField child =
                new CCStaticTextField(this, name, (String)null);
            // The message is looked up once, when the child is created, through a bundle built
            // from the current request.
            CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
            child.setValue(i18n.getMessage(
                    "servicepackages.allocatewizard.nopkg"));
            return child;
        } else {
            // An unknown name is logged as severe and rejected with IllegalArgumentException.
            logger.severe("Page: " + getName()
            + ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name ["
                + name + "]");
        }
    }
    
    
    /**
     * Gets servicepackage table model object from the manager.
     */
    public SPOAllServicePackagesGroupTableModel
        getSPOAllServicePackagesGroupTableModel() {
        // Caches the model class in the same way as the child classes.
        Class modelClass = tableModelClass == null ?
            (tableModelClass =
                 loadClass("com.sun.comm.da.view.servicepackage." +
                           "SPOAllServicePackagesGroupTableModel")) :
                tableModelClass;
        // Return the servicepackages group model.
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        // The model manager supplies the model instance for this class, which is cast to the table
        // model type.
        return (SPOAllServicePackagesGroupTableModel)
            manager.getModel(modelClass);
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        String searchBy = null;
        String searchKey = null;
        boolean basicFilter = false;
        String basicFilterVal = null;
    
        CCPageTitle pTitle =
            (CCPageTitle)getChild(CHILD_PAGE_TITLE);          
        CCPageTitleModel pTitleModel  = pTitle.getModel();
        
        SPOAllServicePackagesGroupTableModel model = 
                getSPOAllServicePackagesGroupTableModel();
        
        // The field is updated only when the key is present; otherwise it keeps its current value.
        if (getPageSessionAttribute(SEARCH_MODE) != null) {
            searchMode = ((Boolean)getPageSessionAttribute(SEARCH_MODE)).
                    booleanValue();
        }

        // Both keys must hold values; if only one does, basicFilter stays false and basicFilterVal
        // stays null.
        if ((getPageSessionAttribute(BASIC_FILTER_ACTIVE) != null) &&
                (getPageSessionAttribute(BASIC_FILTER_VALUE) != null)) {
            // Assumes that a Boolean and a String were stored; any other types would throw
            // ClassCastException here.
            basicFilter = ((Boolean)getPageSessionAttribute(
                    BASIC_FILTER_ACTIVE)).booleanValue();
            basicFilterVal = (String)getPageSessionAttribute(BASIC_FILTER_VALUE);
            
        }
        logger.fine("Search mode: " + searchMode);
        
        
        // The search branch titles the page as search results and searches with the current menu
        // and text field values.
        if (searchMode) {
            pTitleModel.setPageTitleText(
                bundle.getMessage("spoallservicepackages.searchResults")
                + " - " + bundle.getMessage(
                "spoallservicepackages.pagetitle"));
        // Get the search key and search to display the appropriate view.
            searchBy = (String) ((CCDropDownMenu)getChild(CHILD_SEARCH_MENU)).
                getValue();
            searchKey = (String) ((SecuredTextField)getChild(
                CHILD_SEARCH_TEXTFIELD)).getValue();
            
            // When either value is null, no search runs in this call.
            if ((searchBy != null) && (searchKey != null)) {
                // The filter value and true are passed only when the basic filter is active;
                // otherwise null and false are passed.
                if (basicFilter == true) {
                    model.search(searchBy, searchKey, basicFilterVal, true);
                } else {
                    model.search(searchBy, searchKey, null, false);
                }
            }
        } else {
            // Get the login org DN and take its name for the title
            String myOrgDn = DAPrincipal.getPrincipal().
                    getDAConnection().getLoginOrganization().getDN();
            // The DN is split on commas, and the second component is taken when there is more than
            // one: "o=sales,o=root" gives "ROOT", while "o=sales" alone gives "SALES".
            String[] parts = myOrgDn.split(",");
            int ind = 0 ;
            if (parts.length > 1) {
                ind = 1;
            }
            // A component without "=" would throw ArrayIndexOutOfBoundsException at index 1.
            String myOrgName = parts[ind].split("=")[1].trim().toUpperCase();
            pTitleModel.setPageTitleText(myOrgName + " - " + 
                bundle.getMessage("spoallservicepackages.pagetitle"));

            // Outside search mode, an active basic filter runs a name search with "*" and the
            // filter value; otherwise every service package is loaded.
            if (basicFilter == true) {
                model.search(SEARCH_BY_NAME, "*", basicFilterVal, true);
            } else {
                model.displayAllSP();
            }
        }
               
        // The superclass display runs only after the model has been filled for this request.
        super.beginDisplay(event);
    }
    
    /**
     * Sets the search mode and criteria texts and returns
     * <code>true</code> if in search mode with non-empty search criteria
    */
    public boolean beginShowSearchTextDisplay(ChildDisplayEvent event) {
        // Outside search mode it returns false and leaves both texts unset.
        if (searchMode) {
            CCStaticTextField modeText = null;
            CCStaticTextField crtText = null;
            String searchBy = null;
            String searchKey = null;
            
            modeText = (CCStaticTextField) getChild(
                CHILD_SEARCH_MODE_TEXT);
            crtText = (CCStaticTextField) getChild(
                CHILD_SEARCH_CRITERIA_TEXT);
            searchBy =
                (String) ((CCDropDownMenu)getChild(CHILD_SEARCH_MENU)).getValue();
            searchKey =
                (String) ((SecuredTextField)getChild(CHILD_SEARCH_TEXTFIELD)).
                    getValue();
            // A null or empty choice or key returns false before either text is set.
            if ((searchBy == null) || searchBy.equals("") ||
                    (searchKey == null) || searchKey.equals("")) {
                return (false);
            }
            
            // A value that matches none of these four keeps the mode text's current value, but the
            // method still returns true.
            if (searchBy.equals(SEARCH_BY_NAME)) {
                modeText.setValue(SEARCH_BY_NAME_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAIL_QUOTA)) {
                modeText.setValue(SEARCH_BY_MAIL_QUOTA_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAX_MESSAGE_SIZE_LIMIT)) {
                modeText.setValue(SEARCH_BY_MAX_MESSAGE_SIZE_MODE_TEXT);
            } else if (searchBy.equals(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_LIMIT)) {
                modeText.setValue(SEARCH_BY_MAX_NUMBER_OF_MESSAGES_MODE_TEXT);
            }
            
            // The key is shown in double quotes, so a key of abc displays as "abc".
            crtText.setValue("\"" + searchKey + "\"");
            return true;
        }
        return false;
    }
        
    
    
    // Handler for the search button. It turns on search mode
    // and redisplays this page.
    public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        // Nothing in this class clears the flag, so later displays of this page stay in search
        // mode.
        setPageSessionAttribute(SEARCH_MODE, new Boolean(true));
        // Forwarding back to this page makes beginDisplay run again, and this time it reads the
        // flag that was just stored.
        forwardTo(event.getRequestContext());
    }

    /**
     * Loads a class by name, turning a missing class into
     * a NoClassDefFoundError.
   */
    static Class loadClass(String className) {
        try {
            // Class.forName loads and initializes the class through the caller's class loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so the registration and model code that
            // calls this needs no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Cached class objects, loaded on first use.
    static Class ccPageTitleClass = null;
    /**
     * These static caches are shared by every instance of this page and filled on first use.
     */
    static Class ccDropDownMenuClass = null;
    static Class securedTextFieldClass = null;
    static Class securedButtonClass = null;
    static Class tableViewClass = null;
    static Class ccStaticTextFieldClass = null;
    static Class tableModelClass = null;
}
