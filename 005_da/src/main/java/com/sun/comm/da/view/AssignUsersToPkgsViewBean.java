/*
 * Runs a page that searches the current organization's users and assigns the selected ones to
 * packages chosen earlier in the flow. The search button stores the chosen attribute and filter
 * text as page session attributes and re-displays the page. beginDisplay reads them back and
 * either runs the table model's search or clears the table. The Assign handler reads the package
 * list from the flow attribute "packages_to_assign", restores the table's row selection, collects
 * the UserID of each selected row and calls assignPackages, then forwards to the organization
 * packages page. Cancel forwards there with no changes.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.user.AssignToPkgsTableModel;
import com.sun.comm.da.view.user.AssignToPkgsTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.logging.Logger;

/**
 *  This class handles the Assign To Packages Page in Organization Packages flow.
 * Primary button and corresponding menu are used to search all users of the organization matching 
 * given criteria. The result is displayed in a table and pagetitle to navigate back.
 *  On pressing Assign button, users are assigned to selected packages.
 *
 */

public class AssignUsersToPkgsViewBean extends DAPageViewBeanBase {
 
    /* Default url for View Bean */
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/users/AssignToPkgs.jsp";

    /* Name of the page */
    public static final String PAGE_NAME = "AssignUsersToPkgs";


    /* Child views names for the view bean */
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    /**
     * createChild matches requested names against these constants; a name that matches none of
     * them and that the base class also rejects raises IllegalArgumentException.
     */
    public static final String CHILD_USERSTABLE_VIEW = "AssignToPkgsTableView";
    public static final String CHILD_SEARCH_MENU    = "UserSearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD   = "UserSearchTextField";
    public static final String CHILD_SEARCH_BUTTON      = "UserSearchPrimaryButton";

    /**
     * Page session key whose value is the string "true" or "false"; beginDisplay compares it
     * ignoring case.
     */
    public static final String SEARCH_MODE      = "searchMode";

    /**
     * Page session keys holding the search attribute and the filter text between the search
     * request and the following display.
     */
    private String SEARCH_MODE_ATTR = "searchAttr";
    private String SEARCH_MODE_VAL = "searchVal";

    
    /**
     * Set by beginDisplay to mirror whether the stored search flag was "true".
     */
    private boolean searchMode = false;
    /**
     * The first array holds resource keys shown as labels, and the second holds the matching
     * values. The drop-down returns one of these values, and it is stored as the search attribute.
     */
    private OptionList searchOptions = new OptionList(
        new String[] {
            "orgpackages.assign.searchby.name",
            "orgpackages.assign.searchby.package",
            "orgpackages.assign.searchby.jobtitle",
            "orgpackages.assign.searchby.department",
            "orgpackages.assign.searchby.emailaddress"},
        new String[] {
            "SEARCHBY_NAME",
            "SEARCHBY_PACKAGE",
            "SEARCHBY_JOB_TITLE",
            "SEARCHBY_DEPARTMENT",
            "SEARCHBY_EMAIL_ADDRESS"});

    /**
     * <code>Logger</code> object.
     */
    private static Logger logger =
        DALogger.getLogger("da.organizations");
    
    /**
     * Page title model for this view bean
     */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * Table model for this view bean
     */
    private AssignToPkgsTableModel tableModel = null;

    private String[] packages = null;

    /**
     * Constructor
     */
    public AssignUsersToPkgsViewBean() {
    
        // The page name and default display URL must be set before the models and children are
        // built.
        super(PAGE_NAME);
        logger.finer("[PL] AssignUsersToPkgsViewBean constructor called");
        // initModels must run before registerChildren, because registerChildren and later
        // createChild dereference pageTitleModel.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        
        // Initialize models
        initModels();
        
        // Register the children views
        registerChildren();
    }

    /**
     * This method registers the children views used in the JSP file of
     * this view bean.
     */
    protected void registerChildren() {
        super.registerChildren();
        // Each child class is resolved once through classForName and cached in a static field, so
        // later instances skip the lookup.
        registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ?
                          (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
                      pageTitleClass);
        // Registers the children declared by the page title XML, such as the Assign and Cancel
        // buttons, which createChild later builds through isChildSupported.
        pageTitleModel.registerChildren(this);

        registerChild(CHILD_USERSTABLE_VIEW, assignToPkgsTableViewClass == null ?
                      (assignToPkgsTableViewClass = classForName("com.sun.comm.da.view.user.AssignToPkgsTableView")) :
                      assignToPkgsTableViewClass);

        registerChild(CHILD_SEARCH_MENU, securedDropDownMenuClass == null ?
                      (securedDropDownMenuClass = classForName("com.sun.comm.da.security.view.SecuredDropDownMenu")) :
                      securedDropDownMenuClass);

        registerChild(CHILD_SEARCH_TEXTFIELD, securedTextFieldClass == null ?
                      (securedTextFieldClass = classForName("com.sun.comm.da.security.view.SecuredTextField")) :
                      securedTextFieldClass);

        registerChild(CHILD_SEARCH_BUTTON, securedButtonClass == null ?
                      (securedButtonClass = classForName("com.sun.comm.da.security.view.SecuredButton")) :
                      securedButtonClass);
    }

    /**
     * This method creates the Child view according to the passed name
     * variable.
     *
     * @param name passed to this method to create view
     * @return View the child view
     */

    protected View createChild(String name) {

      
        // Page Title
        View superChild = null;
        // The page title and its model's children are checked before the page's own names, so any
        // name the title model supports is created by that model.
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this,
                    pageTitleModel, name);
            return child;
        
        }
        else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);

        }
        else if (name.equals(CHILD_SEARCH_MENU)) {
            SecuredDropDownMenu child = 
                new SecuredDropDownMenu(this, name, null);
            // The options are shared by every menu this instance creates.
            child.setOptions(searchOptions);
            return child;
            
        } else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child = 
                new SecuredTextField(this, name, null);
            // A default of "*" means pressing search without editing the field submits a non-empty
            // filter and turns search mode on.
            child.setValue("*");
            return child;
            
        } else if (name.equals(CHILD_SEARCH_BUTTON)) {
            SecuredButton child =
                new SecuredButton(this, name, null);
            return child;
        } 

        else if (name.equals(CHILD_USERSTABLE_VIEW)) {
            // Keeps the looked-up model in the field and hands the same instance to the table
            // view.
            tableModel = getTableModel();
            AssignToPkgsTableView child =
                new AssignToPkgsTableView(this, tableModel, name);
            return child;

        }else if ((superChild = super.createChild(name)) != null) {
            return (superChild);
        } else {

            logger.severe("Page: " + getName() + ", Invalid child name ["
                + name + "]");
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException {
        
        // The base class display runs before this page's title and table are prepared.
        super.beginDisplay(event);
        logger.entering("[PL] { AssignUsersToPkgsViewBean", "beginDisplay()" );
        

        String title = null;
        CCI18N i18n =
            new CCI18N(RequestManager.getRequest(), "resources");
       try {
            title = (String)RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION");

        } catch(Exception e) {
            // Any failure reading the session is only logged, and title stays null.
            logger.finer("[PL] getFlowAttribute throwed!");

        }
        
        // With an organization attribute of "Sales", the title becomes "Sales - " followed by the
        // localized page title text.
        title = title + " - " + i18n.getMessage("orgpackages.assign.pagetitle");

        // Set page title
        pageTitleModel.setPageTitleText(title);


        // Written by handleUserSearchPrimaryButtonRequest in the request that led to this display.
        String isSearchMode = (String) getPageSessionAttribute(SEARCH_MODE);
        String searchBy = null;
        String searchFilter = null;
        
        tableModel = getTableModel(); 

        logger.finer("[PL] is search on: " + isSearchMode);

        // Only the string "true", in any case, enables search; null, "false" or anything else
        // clears the table.
        if ((isSearchMode != null) && isSearchMode.equalsIgnoreCase("true")) {
            searchMode = true;
            searchBy = (String) getPageSessionAttribute(SEARCH_MODE_ATTR);
            logger.finer("[PL] Search attribute: " + searchBy);
            searchFilter = (String) getPageSessionAttribute(SEARCH_MODE_VAL);
            logger.finer("[PL] Search value: " + searchFilter);

            // searchBy is one of the SEARCHBY_* option values, and searchFilter is the raw text
            // entered, for example "*".
            tableModel.search(searchBy, searchFilter);

        } else {
            // Removing the flag means later displays show an empty table until a search is
            // submitted again.
            removePageSessionAttribute(SEARCH_MODE);
            searchMode = false;
            tableModel.clearTable();
        }

        logger.exiting("[PL] } AssignUsersToPkgsViewBean", "beginDisplay()");

    }


    /**
     * Returns the AssignToPkgsTableModel associated with this Page
     * @return the AssignToPkgsTableModel
     */
    public AssignToPkgsTableModel getTableModel() {
           // The model class is resolved once and cached like the child view classes.
           Class modelClass = assignToPkgsTableModelClass == null ? (assignToPkgsTableModelClass = classForName("com.sun.comm.da.view.user.AssignToPkgsTableModel")) : assignToPkgsTableModelClass;
            ModelManager manager = RequestManager.getRequestContext().getModelManager();
            // The model is fetched from the request's model manager under the fixed name
            // "asu2p_model".
            AssignToPkgsTableModel _model = (AssignToPkgsTableModel) manager.getModel(modelClass, "asu2p_model");

        return _model;
    }


    private void initModels() {

        // Initialize the page title model
        pageTitleModel =
            new CCPageTitleModel(RequestManager.
            getRequestContext().getServletContext(),
            "/jsp/users/AssignToPkgsPageTitle.xml");


        // Initialize the page title properties


        pageTitleModel.setValue(
            "PageAssignButton",
            "orgpackages.assign.pagetitle.assignbutton");
        // These values are resource keys used as button labels.
        pageTitleModel.setValue(
            "PageCancelButton",
            "orgpackages.assign.pagetitle.cancelbutton");
    }

    public void handlePageAssignButtonRequest(RequestInvocationEvent event) throws Exception {
        String packages[] = null;
        ViewBean vb = null;
        // The target page is resolved up front and reached after the assignment, whether or not
        // rows were selected.
        vb = getViewBean(organizationPackagesViewBeanClass == null ? (organizationPackagesViewBeanClass = classForName("com.sun.comm.da.view.OrganizationPackagesViewBean")) : organizationPackagesViewBeanClass);
        // The package list is put in the flow elsewhere; this local hides the field of the same
        // name.
        packages = (String[]) getFlowAttribute("packages_to_assign");

        // Get the table
        AssignToPkgsTableView child = (AssignToPkgsTableView) getChild(CHILD_USERSTABLE_VIEW);
        CCActionTable userTable =
            (CCActionTable) child.getChild("ActionTable");

        AssignToPkgsTableModel model = (AssignToPkgsTableModel) userTable.getModel();

        try {
            // The selections submitted with the form must be restored before getSelectedRows can
            // report them. On failure this page is shown again and nothing is assigned.
            userTable.restoreStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] AssignUsersToPkgs.handlePageAssignButtonRequest() - could not restore state data!" + e.getMessage());
            forwardTo(getRequestContext());
            return;
        }

        // Each entry is a row index into the table model; for example, [0, 2] means the first and
        // third rows.
        Integer rowsSelected[] = model.getSelectedRows();
        logger.finer("[PL] rowsSelected: " + rowsSelected);

        // With no selection nothing is assigned, but the forward below still happens.
        if (rowsSelected == null) {
            logger.finer("[PL] no users selected");
        } else if (rowsSelected.length == 0) {
            logger.finer("[PL] no users selected");
        } else {
        // add users to the package
            if( (packages == null) || (packages.length <= 0))
                ;
            else {
                // This branch is reached only when at least one row is selected and the package
                // list is non-empty. Only the user IDs are passed on, so the model must supply the
                // packages itself.
                int n = rowsSelected.length;
                String[] users = new String[n];

                for (int i = 0; i < n; i++) {
                    // setRowIndex moves the model's current row, so getValue reads UserID from
                    // that row.
                    model.setRowIndex(rowsSelected[i]);
                    users[i] = (String)model.getValue("UserID");
                }
                model.assignPackages(users);
            }
        }
        // Every path that gets past the state restore ends here.
        vb.forwardTo(getRequestContext());
    }

    public void handlePageCancelButtonRequest(RequestInvocationEvent event) throws Exception {
        ViewBean vb = null;
        vb = getViewBean(organizationPackagesViewBeanClass == null ? (organizationPackagesViewBeanClass = classForName("com.sun.comm.da.view.OrganizationPackagesViewBean")) : organizationPackagesViewBeanClass);

        // Cancel performs no model changes before leaving the page.
        vb.forwardTo(getRequestContext());
    }

    public void handleUserSearchPrimaryButtonRequest(RequestInvocationEvent event)
        throws Exception {

        SecuredDropDownMenu dropDown =
            (SecuredDropDownMenu)getChild(CHILD_SEARCH_MENU);
        // stringValue yields the selected option's value, for example "SEARCHBY_NAME", not its
        // label.
        String searchAttr = dropDown.stringValue();

        SecuredTextField textChild =
            (SecuredTextField) getChild(CHILD_SEARCH_TEXTFIELD);
        String searchVal = textChild.stringValue();

        // A null or empty filter turns search off. Because the field defaults to "*", clearing it
        // is how the user resets the table.
        if((searchVal != null) && (searchVal.length() > 0)) {
            setPageSessionAttribute(SEARCH_MODE, "true");

            setPageSessionAttribute(SEARCH_MODE_ATTR, searchAttr);
            logger.finer("[PL] setting search by: " + searchAttr);

            setPageSessionAttribute(SEARCH_MODE_VAL, searchVal);
            logger.finer("[PL] setting search filter: " + searchVal);

        } else {
            setPageSessionAttribute(SEARCH_MODE, "false");
            logger.finer("[PL] resetting search...");

        }

        // The page is shown again, and beginDisplay acts on the attributes just stored.
        forwardTo(event.getRequestContext());
    }

    /**
     * These caches are static, so they are shared by every instance and filled on first use.
     */
    static Class pageTitleClass;
    static Class assignToPkgsTableViewClass;
    static Class securedDropDownMenuClass;
    static Class securedTextFieldClass;
    static Class securedButtonClass;
    static Class assignToPkgsTableModelClass;
    static Class organizationPackagesViewBeanClass;
    
    /**
     * The checked ClassNotFoundException is converted to NoClassDefFoundError, an Error, so
     * callers need no catch clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
