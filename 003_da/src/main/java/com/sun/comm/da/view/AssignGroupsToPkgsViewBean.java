/*
 * Builds a page where a user searches a table of groups, selects rows, and assigns them to the
 * packages chosen earlier in the flow, then returns to the organization packages page. The
 * constructor builds the page title model and then registers the children, which createChild
 * builds on demand by name. The search button stores its criteria in page session attributes;
 * beginDisplay reads them back and either runs a search on the shared table model or clears it.
 * The assign handler checks each package's available count against the number of selected rows and
 * then either shows an inline alert and redisplays, or assigns the groups and forwards. The cancel
 * handler forwards to the organization packages page with no checks.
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
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.group.AssignGroupsToPkgsTableModel;
import com.sun.comm.da.view.group.AssignGroupsToPkgsTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.logging.Logger;

/**
 * A page view bean whose children, models and request handlers all hang off the base page class;
 * each child name below is resolved in createChild.
 */
public class AssignGroupsToPkgsViewBean
        extends DAPageViewBeanBase {
    
    /* Page Constants */
    public static final String PAGE_NAME =
            "AssignGroupsToPkgs";
    /**
     * JSP rendered for this page, set in the constructor through setDefaultDisplayURL.
     */
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/groups/AssignGroupsToPkgs.jsp";
    
    /*Child Field Constants and Variables */
    public static final String CHILD_PAGE_TITLE =
            "PageTitle";               // name of page title
    public static final String CHILD_GROUPS_TABLE_VIEW =
            "AssignGroupsToPkgsTableView";      // type AssignGroupsToPkgsTableView
    public static final String CHILD_SEARCH_MENU =
            "GroupSearchMenu";              // search by type menu
    public static final String CHILD_SEARCH_TEXTFIELD =
            "GroupSearchTextField";         // search keyword
    public static final String CHILD_SEARCH_BUTTON =
            "GroupSearchPrimaryButton";     // button to do actual search
    /**
     * Inline alert child filled in by the displayAlert overloads when the assign check fails.
     */
    public static final String CHILD_ALERT =
            "maxGroupAlert";                    // max num groups
    /**
     * Page session key whose value is the string "true" or "false"; beginDisplay treats only a
     * case-insensitive "true" as search mode.
     */
    public static final String SEARCH_MODE =
            "searchMode";                  // if there's a search criteria
    /**
     * Page session key for the attribute chosen in the search menu; it is read back in
     * beginDisplay.
     */
    private String SEARCH_MODE_ATTR =
            "searchAttr";                   // search by attribute name
    /**
     * Page session key for the text typed into the search field.
     */
    private String SEARCH_MODE_VAL =
            "searchVal";                    // search by value
    /**
     * Set from the page session flag on each beginDisplay.
     */
    private boolean searchMode = false;         // if there's a search criteria
    /**
     * The first array holds resource keys shown as labels, and the second holds the submitted
     * values; the chosen value becomes searchBy for tableModel.search.
     */
    private OptionList searchOptions = new OptionList(
            new String[] {
        "orgpackages.groupassign.searchby.name",
                "orgpackages.groupassign.searchby.emailaddress",
            },
            new String[] {
                "SEARCHBY_NAME",
                "SEARCHBY_EMAIL_ADDRESS"
            }
            );
    
    /* Logging variable */
    private static Logger logger =
            DALogger.getLogger("da.organizations");
    
    
    
    /* MODEL */
    private CCPageTitleModel pageTitleModel =
            null;
    /* Main Controlling Model */
    private AssignGroupsToPkgsTableModel tableModel =
            null;
    
    /* List of available Packages--- packages just selected to add groups */
    private String packages[] = null;
    
    /**
     * Class objects cached on first use by the `x == null ? (x = loadClass(...)) : x` idiom used
     * throughout, so Class.forName runs once per name.
     */
    static Class ccPageTitleClass;
    static Class assignGroupsToPkgsTableViewClass;
    static Class securedDropDownMenuClass;
    static Class securedTextFieldClass;
    static Class securedButtonClass;
    static Class ccAlertInlineClass;
    static Class assignGroupsToPkgsTableModelClass;
    static Class organizationPackagesViewBeanClass;
    
    /**
     * Constructor for AssignGroupsToPkgsViewBean
     */
    public AssignGroupsToPkgsViewBean() {
        super(PAGE_NAME);
        logger.finer("[PL] AssignGroupsToPkgsViewBean constructor called");
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run before registerChildren, because registerChildren calls
        // pageTitleModel.registerChildren and would fail on a null model.
        initModels();
        registerChildren();
    }
    
    /**
     * Register Child View
     */
    protected void registerChildren() {
        super.registerChildren();
        
        // The page title model registers its own children, such as its buttons, right after the
        // title itself.
        registerChild(CHILD_PAGE_TITLE, ccPageTitleClass==null?(ccPageTitleClass=loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")):ccPageTitleClass);
        pageTitleModel.registerChildren(this);
        
        registerChild(CHILD_GROUPS_TABLE_VIEW, assignGroupsToPkgsTableViewClass==null?(assignGroupsToPkgsTableViewClass=loadClass("com.sun.comm.da.view.group.AssignGroupsToPkgsTableView")):assignGroupsToPkgsTableViewClass);
        
        registerChild(CHILD_SEARCH_MENU, securedDropDownMenuClass==null?(securedDropDownMenuClass=loadClass("com.sun.comm.da.security.view.SecuredDropDownMenu")):securedDropDownMenuClass);
        
        registerChild(CHILD_SEARCH_TEXTFIELD, securedTextFieldClass==null?(securedTextFieldClass=loadClass("com.sun.comm.da.security.view.SecuredTextField")):securedTextFieldClass);
        
        // The name GroupSearchPrimaryButton matches the handler
        // handleGroupSearchPrimaryButtonRequest below, which is how the click reaches it.
        registerChild(CHILD_SEARCH_BUTTON, securedButtonClass==null?(securedButtonClass=loadClass("com.sun.comm.da.security.view.SecuredButton")):securedButtonClass);
        
        registerChild(CHILD_ALERT, ccAlertInlineClass==null?(ccAlertInlineClass=loadClass("com.sun.web.ui.view.alert.CCAlertInline")):ccAlertInlineClass);
        
    }
    
    /**
     * Create child component (View)
     */
    protected View createChild(String name) {
        // Holds the superclass's child when it recognizes the name; it is assigned inside the
        // else-if chain.
        View superChild = null;
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child =
                    new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_SEARCH_MENU)) {
            SecuredDropDownMenu child =
                    new SecuredDropDownMenu(this, name, null);
            child.setOptions(searchOptions);
            return child;
        } else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
            SecuredTextField child =
                    new SecuredTextField(this, name, null);
            // The field starts as "*", so submitting it unchanged still counts as a non-empty
            // search.
            child.setValue("*");
            return child;
        } else if (name.equals(CHILD_SEARCH_BUTTON)) {
            SecuredButton child =
                    new SecuredButton(this, name, null);
            return child;
        } else if (name.equals(CHILD_GROUPS_TABLE_VIEW)) {
            // Fetches the shared model by name from the model manager, so beginDisplay and the
            // handlers work on the same instance.
            tableModel = getTableModel();
            AssignGroupsToPkgsTableView child =
                    new AssignGroupsToPkgsTableView(this, tableModel, name);
            return child;
            
        } else if ((superChild = super.createChild(name)) != null) {
            return superChild;
        } else if (name.equals(CHILD_ALERT)) {
            CCAlertInline child =
                    new CCAlertInline(this, name, null);
            return child;
        } else {
            // Any name left unmatched is logged and rejected with IllegalArgumentException.
            logger.severe("Page: " + getName() +
                    ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
    
    /**
     * Invoked before each display of the JSP. Set the view beans appropriately
     * here. Right now, set-up model's search criteria.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
        logger.entering("[PL] { AssignGroupsToPkgsViewBean",
                "beginDisplay()");
        
        // set page title first
        String title = null;
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        
        try {
            // The session attribute holds the current organization name; any exception is only
            // logged and leaves title null.
            title = (String) RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION");
        } catch(Exception e) {
            logger.finer("[PL] getFlowAttribute throwed!");
        }
        // The title reads as "<organization> - <localized assign-groups title>".
        title += " - " + i18n.getMessage("orgpackages.groupassign.pagetitle");
        pageTitleModel.setPageTitleText(title);
        
        // Determine the type of search, if user has done any
        String isSearchMode = (String)getPageSessionAttribute(SEARCH_MODE);
        String searchBy = null;
        String searchFilter = null;
        tableModel = getTableModel();
        
        logger.finer("[PL] is search on: " + isSearchMode);
        
        // Only a case-insensitive "true" triggers a search; null, "false" or any other value falls
        // through to clearing the table.
        if( (isSearchMode != null) && (isSearchMode.equalsIgnoreCase("true")) ) {
            // user has done "search with filter"
            searchMode = true;
            searchBy = (String) getPageSessionAttribute(SEARCH_MODE_ATTR);
            logger.finer("[PL] Search attribute: " + searchBy);
            searchFilter = (String) getPageSessionAttribute(SEARCH_MODE_VAL);
            logger.finer("[PL] Search value: " + searchFilter);
            // Do user search
            tableModel.search(searchBy, searchFilter);
        } else {
            // Drops the flag so a stale "false" does not linger in the page session.
            removePageSessionAttribute(SEARCH_MODE);
            searchMode = false;
            tableModel.clearTable();
        }
        
        
        logger.exiting("[PL] } AssignGroupsToPkgsViewBean",
                "beginDisplay()");
        
    }
    
    /**
     * This method is called and used for dynamic model access
     * instantiation
     */
    public AssignGroupsToPkgsTableModel getTableModel() {
        // The model is looked up under the fixed name "asu2p_model", so every caller in the same
        // request gets the same instance from the model manager.
        Class modelClass = assignGroupsToPkgsTableModelClass==null?(assignGroupsToPkgsTableModelClass=loadClass("com.sun.comm.da.view.group.AssignGroupsToPkgsTableModel")):assignGroupsToPkgsTableModelClass;
        ModelManager manager =
                RequestManager.getRequestContext().getModelManager();
        AssignGroupsToPkgsTableModel _model = (AssignGroupsToPkgsTableModel)
        manager.getModel(modelClass,
                "asu2p_model");
        return _model;
    }
    
    /**
     * Helper
     */
    private void initModels() {
        // create models
        
        pageTitleModel = new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/groups/AssignGroupsToPkgsPageTitle.xml");
        
        // set the button labels of the page title
        pageTitleModel.setValue("PageAssignButton",
                "orgpackages.groupassign.pagetitle.assignbutton");
        
        // Button values are resource keys for the labels of the assign and cancel buttons.
        pageTitleModel.setValue("PageCancelButton",
                "orgpackages.groupassign.pagetitle.cancelbutton");
        
    }
    
    /**
     * Request handlers
     */
    public void handlePageAssignButtonRequest(RequestInvocationEvent event)
    throws Exception {
        // determine the selected packages and its corresponding rows in the table
        String packages[] = null;
        String aOrgName = null;
        String aSpName = null;
        int i = 0;
        // n is set to the selected-row count only when a check against packages actually runs.
        int n = 0;    // number of new groups to be added to this organization
        int aAvailable = 0;    // number of available groups for a spName
        // Starts as true, so when no rows are selected or no packages were passed, the method
        // redisplays this page instead of forwarding.
        boolean aTooManyGroups = true;
        ViewBean vb = null;
        // Used only to ask each package how many more groups it can take.
        OrganizationModel aOrgModel = new OrganizationModel();
        
        logger.finest("In AssignGroupsToPkgsViewBean.handlePageAssignButtonRequest() ");
        aOrgName = (String) RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION");
        // The target view bean is resolved up front but used only when the check passes.
        vb = getViewBean(organizationPackagesViewBeanClass==null?(organizationPackagesViewBeanClass=loadClass("com.sun.comm.da.view.OrganizationPackagesViewBean")):organizationPackagesViewBeanClass);
        
        // retrieve the selected packages to add additional groups
        packages = (String[]) getFlowAttribute("packages_to_assign");
        
        // Obtain reference to table based view
        AssignGroupsToPkgsTableView child = (AssignGroupsToPkgsTableView)
        getChild(CHILD_GROUPS_TABLE_VIEW);
        
        // Obtain reference to table
        CCActionTable groupTable = (CCActionTable)child.getChild("ActionTable");
        AssignGroupsToPkgsTableModel model =
                (AssignGroupsToPkgsTableModel) groupTable.getModel();
        
        try {
            // Restoring the table's state loads the submitted row selection, which getSelectedRows
            // depends on; on failure the page redisplays itself and nothing is assigned.
            groupTable.restoreStateData();
        } catch(ModelControlException e) {
            logger.warning("[PL] AssignGroupsToPkgs.handlePageAssignButtonRequest() - could not restore state data!" +
                    e.getMessage());
            forwardTo(getRequestContext());
            return;
        }
        
        Integer[] rowsSelected = model.getSelectedRows();
        logger.finer("[PL] rowsSelected: " + rowsSelected);
        if(rowsSelected == null) {
            logger.finer("[PL] no groups selected");
        } else if (rowsSelected.length == 0) {
            logger.finer("[PL] no groups selected");
        } else {
            if((packages != null) && (packages.length > 0)) {
                // abort if any package lacks room for all selected groups
                n = rowsSelected.length;
                aTooManyGroups = false;
                // The loop stops at the first package that cannot take every selected group.
                for(i=0; (i<packages.length) && !aTooManyGroups; i++) {
                    aSpName = packages[i];
                    // Example: with 3 rows selected, an available count of 5 passes (5 - 3 = 2), 2
                    // fails (2 - 3 = -1), and 0 or a negative count fails through the else branch.
                    aAvailable = aOrgModel.getAvailableSpCount(aOrgName, aSpName);
                    if(aAvailable > 0) {
                        if((aAvailable - n) < 0) {
                            aTooManyGroups = true;
                        }
                    } else {
                        aTooManyGroups = true;
                    }
                }
                
                if(aTooManyGroups) {
                    // Shows the too-many-groups alert, and the final branch then redisplays this
                    // page.
                    this.displayAlert("error",
                            "orgpackages.alert.toomanygroups");
                } else {
                    String[] groups = new String[n];
                    // Moves the model's cursor to each selected row to read its GroupID, so groups
                    // keeps selection order.
                    for(i=0; i<n; i++) {
                        model.setRowIndex(rowsSelected[i]);
                        groups[i] = (String) model.getValue(
                                "GroupID");
                    }
                    // Hands all selected group IDs to the model in one call.
                    model.assignPackages(groups);
                }
            }
        }
        
        // Forwards to the organization packages page only when the check passed or was never
        // failed, and otherwise redisplays this page.
        if(!aTooManyGroups) {
            vb.forwardTo(getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }
    // Handle "Cancel" Button
    public void handlePageCancelButtonRequest(RequestInvocationEvent event)
    throws Exception {
        ViewBean vb = null;
        // send a request to the parent View Bean
        vb = getViewBean(organizationPackagesViewBeanClass==null?(organizationPackagesViewBeanClass=loadClass("com.sun.comm.da.view.OrganizationPackagesViewBean")):organizationPackagesViewBeanClass);
        // Forwards without reading or changing any table or session state.
        vb.forwardTo(getRequestContext());
    }
    
    /**
     * Handle search by button
     */
    public void handleGroupSearchPrimaryButtonRequest(RequestInvocationEvent event)
    throws Exception {
        SecuredDropDownMenu dropDown = (SecuredDropDownMenu)
        getChild(CHILD_SEARCH_MENU);
        // The selected menu value, for example SEARCHBY_NAME, becomes the stored search attribute.
        String searchAttr = dropDown.stringValue();
        SecuredTextField textChild = (SecuredTextField)
        getChild(CHILD_SEARCH_TEXTFIELD);
        String searchVal = textChild.stringValue();
        
        // has user issued search?
        if( (searchVal != null) &&
                (searchVal.length() > 0) ) {
            
            // set for search mode in table model
            setPageSessionAttribute(SEARCH_MODE, "true");
            setPageSessionAttribute(SEARCH_MODE_ATTR, searchAttr);
            logger.finer("[PL] setting search by: " + searchAttr);
            setPageSessionAttribute(SEARCH_MODE_VAL, searchVal);
            logger.finer("[PL] setting search filter: " + searchVal);
        } else {
            setPageSessionAttribute(SEARCH_MODE, "false");
            logger.finer("[PL] resetting search...");
        }
        
        // Redisplaying triggers beginDisplay, which acts on the attributes just stored.
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Sets the alert detail first, passing detailArg as a single-element argument array when
     * present, then delegates category and summary to the two-argument form.
     */
    public void displayAlert(String category, String summary,
            String detail, String detailArg) {
        if(detailArg!=null) {
            //use alert to pass argument string
            String v[] = { detailArg };
            ((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail, v);
        } else
            ((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail);
        
        displayAlert(category, summary);
    }
    
    /**
     * Category goes in as the alert's value and summary as its summary text.
     */
    public void displayAlert(String category, String summary)
    {
        ((CCAlertInline)getChild(CHILD_ALERT)).setValue(category);
        ((CCAlertInline)getChild(CHILD_ALERT)).setSummary(summary);
    }
    
    /**
     * A missing class surfaces as NoClassDefFoundError carrying the original message, so callers
     * need not handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
