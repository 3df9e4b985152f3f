package com.sun.comm.da.view.group;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.GroupListViewBean;
import com.sun.comm.da.view.group.newgroup.GroupSPTableModel;
import com.sun.comm.da.view.group.newgroup.WizardPageModel;
import com.sun.comm.jdapi.DAGroup;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Table View for the Group List page
 */
public class GroupListTableView extends SecuredRequestHandlingViewBase {

    // BEGIN: Wizard
    private boolean wizardLaunched = false;

    /**
     * Cached wizard page model name, filled by getWizardPageModelName and otherwise taken from the
     * page session.
     */
    private String pageModelName;

    /**
     * Cached wizard implementation name, resolved the same way through getWizardImplName.
     */
    private String wizardImplName;

    private GroupSPTableModel tableModel;
    public WizardPageModel wizardPageModel;
    // END: Wizard

    // -------------------- CHILDREN ------------------------------------------
    
    // BEGIN: Wizard
    public static final String CHILD_WIZARDWINDOW = "WizardView";

    public static final String CHILD_PAGES = "pages";

    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";

    public static final String CHILD_PREFERRED_LANGUAGE =
            "PreferredLanguageValue";

    public static final String CHILD_MAIL_DOMAINS = "MaildomainValue";

    public static final String CHILD_ROLES = "RoleValue";

    public static final String WIZARDPAGEMODELNAME = "pageModelName";

    public static final String WIZARDPAGEMODELNAME_PREFIX = "WizardPageModel";

    public static final String WIZARDIMPLNAME = "wizardImplName";

    public static final String WIZARDIMPLNAME_PREFIX = "WizardImpl";
    // END: Wizard

    public static final String CHILD_ACTION_TABLE = "ActionTable";

    public static final String CHILD_ACTION_BUTTON = "ActionButton";

    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";

    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = 
            "ActionButtonNameText";

    public static final String CHILD_SELECTION_NAME_TEXT = 
            "SelectionNameText";
    
    public static final String CHILD_PREFERENCES_HREF = 
            "PreferencesHref";
    
    public static final String CHILD_PREFERENCES_VIEW =
            "PreferencesView";
    
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
            "PreferencesHiddenField";
    
    public static final String CHILD_FILTER_MENU =
            "FilterMenu";
    
    public static final String CHILD_FILTER_MENU_HREF =
            "FilterMenuHref";    
    
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD =
            "AdvancedFilterHiddenField";


    public static final String CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD =
            "AdvancedFilterStatusHiddenField";

    public static final String CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD =
            "AdvancedFilterRoleHiddenField";
            
    public static final String CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD =
            "AdvancedFilterSPHiddenField";
    
    public static final String CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD =
            "AdvancedFilterDeliveryHiddenField";
            
    public static final String CHILD_ADVANCED_FILTER_HREF =
            "AdvancedFilterHref";
    
    public static final String CHILD_ADVANCED_FILTER_VIEW =
            "AdvancedFilterView";    

    
    // keys under which the advanced filter parameters are stored
    private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
    /**
     * Keys inside the table stored under ADVANCED_FILTER; a key is present only when its criterion
     * restricts the list.
     */
    private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
    private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
    private static final String ADVANCED_FILTER_DELIVERY = "ADVANCED_FILTER_DELIVERY";
    
    public static final String CHILD_GROUP_LIST_TILED_VIEW = 
            "GroupListTiledView";

    /**
     * Shared by the action table and the tiled view. handleDeleteButtonRequest replaces it with
     * the table's model.
     */
    private GroupListTableModel model = null;

    // Constants for page-session caching of various user selection data
    // ------------------------------------------------------------------

    public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";

    /**
     * Page session key for the table of advanced filter criteria.
     */
    public static final String ADVANCED_FILTER = "advancedFilter";
    
    public static final String BASIC_FILTER = "basicFilter";    
    
    /**
     * Page session key for the rows-per-page string set from the preferences field.
     */
    public static final String MAX_ROWS = "maxRows";
    
    /**
     * Page session key for the total row count given to the model on display.
     */
    public static final String TOTAL_ROWS = "totalRows";
    
    /** member variable to pass to links of group name */
    public static final String GROUP_HREF = "GroupHref";

    /** request variable - contains the name of the group */
    public static final String GROUP_NAME = "GroupName";
    
    // Logger
    private static Logger logger = DALogger.getLogger("da.groups");

    // The name of the class
    private static String CLASS_NAME = "GroupListTableView";
    
    // Error message specicific to "no groups selected"
    private static final String ERROR_NO_GROUPS_SELECTED_TO_ASSIGN_SP =
            "AssignSrvPkgsToGroups.Error.NoGroupsSelectedToAssignServicePackages";

    /**
     * Alert message keys passed to the parent view bean.
     */
    private static final String NOTHING_TO_DELETE_ERROR = "grouplist.nothingToDeleteError";
    private static final String ERROR_DURING_DELETE = "grouplist.errorDuringDelete";
    private static final String INFO_DELETE_SUCCESS = "grouplist.infoDeleteSuccess";
    
    // filter value meaning "no restriction"

    private static final String ALL = "all";

    // Cached classes of the registered children and looked-up view beans
    static Class wizardWindowClass;
    static Class basicCommandFieldClass;
    static Class groupListTiledViewClass;
    static Class actionTableClass;
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class hiddenFieldClass;
    static Class groupListPreferencesViewClass;
    static Class groupPropertiesViewBeanClass;
    static Class assignSrvPkgsToGroupsViewBeanClass;
    static Class wizardPageModelClass;

    /**
     * Constructor
     * 
     * @param parent the parent view
     * @param model the table model
     * @param name the view's name
     */
    public GroupListTableView(View parent, GroupListTableModel model, 
            String name) {

        super(parent, name);

        // The model must be assigned before registerChildren runs, because that method hands this
        // view to model.registerChildren.
        this.model = model;

        // The wizard page model is created before the children are registered, so it already
        // exists in the model manager when the wizard window child asks for its name.
        createWizardPageModel();

        registerChildren();
    }

    // Register children
    // --------------------------------------------------------------------------
    protected void registerChildren() {
        // Each child class is looked up once by name and kept in a static field, so later views
        // reuse the cached Class.
        registerChild(CHILD_WIZARDWINDOW, wizardWindowClass == null ?
                (wizardWindowClass = 
                classForName("com.sun.web.ui.view.wizard.CCWizardWindow")) :
                    wizardWindowClass);

        registerChild(CHILD_FRWD_TO_CMDCHILD, basicCommandFieldClass == null ?
                (basicCommandFieldClass = 
                classForName("com.meltatra.jato.view.BasicCommandField")) :
                    basicCommandFieldClass);
        registerChild(CHILD_GROUP_LIST_TILED_VIEW, groupListTiledViewClass == null ?
                (groupListTiledViewClass = 
                classForName("com.sun.comm.da.view.group.GroupListTiledView")) :
                    groupListTiledViewClass);
        registerChild(CHILD_ACTION_TABLE, actionTableClass == null ?
                (actionTableClass = 
                classForName("com.sun.web.ui.view.table.CCActionTable")) :
                    actionTableClass);
        registerChild(CHILD_ACTION_MENU_HREF, hrefClass == null ?
                (hrefClass = 
                classForName("com.sun.web.ui.view.html.CCHref")) :
                    hrefClass);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, staticTextFieldClass == null ?
                (staticTextFieldClass = 
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                    staticTextFieldClass);
        // This shares the cached class with the action button name text above.
        registerChild(CHILD_SELECTION_NAME_TEXT,  staticTextFieldClass == null ?
                (staticTextFieldClass = 
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                    staticTextFieldClass);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, hiddenFieldClass == null ?
                (hiddenFieldClass = 
                classForName("com.sun.web.ui.view.html.CCHiddenField")) :
                    hiddenFieldClass);
        registerChild(CHILD_PREFERENCES_HREF, hrefClass == null ?
                (hrefClass = 
                classForName("com.sun.web.ui.view.html.CCHref")) :
                    hrefClass);
        registerChild(CHILD_PREFERENCES_VIEW, groupListPreferencesViewClass == null ?
                (groupListPreferencesViewClass = 
                classForName("com.sun.comm.da.view.group.GroupListPreferencesView")) :
                    groupListPreferencesViewClass);                
    
        // The model adds its own children here. createChild builds them through model.createChild
        // when no name above matches.
        model.registerChildren(this);
    }

    //--------------------------------------------------------------------------
    // Adds dynamic children to the view.
    //--------------------------------------------------------------------------
    protected View createChild(String name) {
        // The wizard window is initialised only while the page session has no true
        // "WIZARDLAUNCHED" value. Once it does, the window gets an empty model and its button is
        // disabled.
        if (name.equals(CHILD_WIZARDWINDOW)) {
            Boolean launched = (Boolean) getParentViewBean()
                    .getPageSessionAttribute("WIZARDLAUNCHED");
            boolean init = (launched == null || !launched.booleanValue());
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow child = new CCWizardWindow(this, wizWinModel, name,
                    "newgroup.wizardbutton.label");
            child.setDisabled(!init);
            return child;
        }

        if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
        }

        if (name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF)) {
 
            CCHref child = new CCHref(this, name, null);
            return child;
        }
        
        if (name.equals(CHILD_PREFERENCES_VIEW)) {
            GroupListPreferencesView child =
                    new GroupListPreferencesView(this, name);
            return child;
        }
        
        if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        }
             
        if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // "ActionButton2" is not registered here, so it must be a child the table model
            // supports. Otherwise getChild ends in the IllegalArgumentException at the bottom of
            // this method.
            CCStaticTextField child = new CCStaticTextField(this, name, 
                    getChild("ActionButton2").
                        getQualifiedName());
            return child;
        }

        if (name.equals(CHILD_SELECTION_NAME_TEXT)) {

            // Looking up SelectionCheckbox forces the action table, and with it the tiled view, to
            // be created first.
            CCStaticTextField child = new CCStaticTextField(this, name, 
                    ((ContainerView)getChild(CHILD_ACTION_TABLE)).getChild(
                    "SelectionCheckbox").
                    getQualifiedName());
            return child;
        }

        if (name.equals(CHILD_GROUP_LIST_TILED_VIEW)) {

            GroupListTiledView child = new GroupListTiledView(this, model, name);
            return child;
        }

        if (name.equals(CHILD_ACTION_TABLE)) {

            CCActionTable child = new CCActionTable(this, model, name);
            
            // The table renders rows through the tiled view, which shares the same table model as
            // the table itself.
            child.setTiledView(
                (ContainerView)getChild(CHILD_GROUP_LIST_TILED_VIEW));
                
            return child;
        } 

        // Dynamically add the model's children
        if (model.isChildSupported(name)) {
            // Any name not handled above is delegated to the model; names it does not support fall
            // through to the exception.
            return model.createChild(this, name);
        }

        // Child names are fixed; anything unknown to this view and to the model is rejected.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Called before the page is displayed.
     *
     * @param event the display event
     * @throws ModelControlException if a model related exception occurrs
     */
    public void beginDisplay(DisplayEvent event) 
            throws ModelControlException {

        super.beginDisplay(event);       
        
        ViewBean vb = getParentViewBean();
        
        // Get the total number of rows from the parent view and set on
        // the model.
        
        Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        String searchMode = 
                (String)vb.getPageSessionAttribute("searchMode");
        
        // Search mode matches "true" in any letter case and only changes the table title.
        if (searchMode != null && 
            searchMode.equalsIgnoreCase("true")) {
            
            model.setTitle("grouplist.resultsRetrTitle");
        }     
 
        if (rows != null) { 
            logger.fine("Group list table set size: " + rows.intValue());
            model.setSize(rows);
            // The row count is written back to the page session unchanged.
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }        
        
        // Set the max rows on the model
        
        String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // The stored value must parse as an int, otherwise a NumberFormatException propagates
            // out of beginDisplay.
            model.setMaxRows(Integer.parseInt(maxRows));
        }
    } 
      
    //--------------------------------------------------------------------------
    // HANDLE EVENTS------------------------------------------------------------
    //--------------------------------------------------------------------------
    
    /**
     * Handles the advanced filter href request event type
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     * @exception java.io.IOException if io related error occurred.
     */
    public void handleAdvancedFilterHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Grab the viewbean
        ViewBean vb = getParentViewBean();
        
        // Clear the table state data because reloading.
        // --------------------------------------------
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // Table state is reset because the list is reloaded with a new filter, so the old
        // selection and paging no longer apply.
        child.resetStateData();


        //Filter condition
        String value = null;
        // Holds only the criteria that restrict the list.
        Hashtable ht = new Hashtable();
        value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD);
        logger.fine("Advanced filter status value: " + value);
        // Null, empty and "all" mean no restriction, so those criteria are left out of the table.
        if((value != null) && (!value.equals("")) && (!value.equals (ALL))) {
            ht.put(ADVANCED_FILTER_STATUS,value);
        }
        
        value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD);
        logger.fine("Advanced filter role value: " + value);
        if((value != null) && (!value.equals("")) && (!value.equals (ALL))) {
            ht.put(ADVANCED_FILTER_ROLE,value);
        }
        
        value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD);
        logger.fine("Advanced filter sp value: " + value);
        if((value != null) && (!value.equals("")) && (!value.equals (ALL))) {
            ht.put(ADVANCED_FILTER_SP,value);
        }
        
        value = (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD);
        logger.fine("Advanced filter delivery value: " + value);
        if((value != null) && (!value.equals("")) && (!value.equals (ALL))) {
            ht.put(ADVANCED_FILTER_DELIVERY,value);
        }
        
        // If every criterion is unrestricted, nothing is written, and any earlier advanced filter
        // and its active flag stay in the page session.
        if(!ht.isEmpty()) {
            vb.setPageSessionAttribute(ADVANCED_FILTER, ht);
            vb.setPageSessionAttribute(
                    ADVANCED_FILTER_ACTIVE, new Boolean(true));
            logger.fine("Advanced Filter swithed ON");
            // Now set FilterMenu to allItemsOption
            setDisplayFieldValue(CHILD_FILTER_MENU, "allItemsOption");
        
        }
      
        // The parent view bean is redisplayed, and the model reads the stored filter from the page
        // session.
        vb.forwardTo(getRequestContext());
    }
    
    /**
     * Handles the href click on the group name, send the user to a view bean
     * that contains the group properties.
     * Send the GROUP_NAME on the request context.
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     * @exception java.io.IOException if io related error occurred.
     */
    public void handleGroupHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        ViewBean targetView = null;
        
        // "GroupHref" is not registered in this class, so the table model has to supply it.
        CCHref href = (CCHref)getChild(GroupListTableView.GROUP_HREF);
        logger.fine("href value: " + href.getValue());
            targetView = getViewBean(groupPropertiesViewBeanClass == null ?
                (groupPropertiesViewBeanClass = 
                classForName("com.sun.comm.da.view.GroupPropertiesViewBean")) :
                    groupPropertiesViewBeanClass);
            // The request attribute key is the literal "GROUP_NAME", not the value of the
            // GROUP_NAME constant ("GroupName").
            RequestManager.getRequest().setAttribute("GROUP_NAME",href.getValue());
        
        targetView.forwardTo(getRequestContext());
    }
    
    /**
     * Handles the preferences href request event type
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     * @exception java.io.IOException if io related error occurred.
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Grab the viewbean
        ViewBean vb = getParentViewBean();       
        
        // User wants to change maxRows. Get the value of hidden field
        // Get the value from the hidden field and save on the parent
        // view for the next display.
        
        String value = (String)getDisplayFieldValue(
                CHILD_PREFERENCES_HIDDEN_FIELD);
        // A null or blank value keeps the previous maxRows. The stored string is parsed with
        // Integer.parseInt in beginDisplay.
        if ((value != null) && (value.trim().length() > 0)) {
            vb.setPageSessionAttribute(MAX_ROWS, value); 
        }
        
        vb.forwardTo(getRequestContext());
    }   
    
    /**
     * Handles the filter menu href request event type
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     * @exception java.io.IOException if io related error occurred.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Grab the viewbean
        ViewBean vb = getParentViewBean();
        
        // Clear the table state data because reloading.
        // --------------------------------------------
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // Table state is reset here as well, since the filter change reloads the list.
        child.resetStateData();

        String value = (String)getDisplayFieldValue(CHILD_FILTER_MENU);
        logger.fine("filter menu value: " + value);
        // Only "advancedFilterOption" turns the advanced filter on. Any other value, including
        // null, removes the flag and also switches it off on the model directly.
        if ((value != null) && (value.equals(
            "advancedFilterOption"))) {

            /*
             * Remember advanced filter active for table model.
             * Note that the basic filter doesn't 
             * need to have a member variable because it reads it from the
             * page session when needed. That is why we don't do anything
             * for basic filter.
             */

            vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE, new Boolean(true));
        } else {
            
            // The stored advanced filter table itself is left in the page session, so it is still
            // there if the advanced option is picked again.
            vb.removePageSessionAttribute(ADVANCED_FILTER_ACTIVE);
            model.setAdvancedFilterActive(false);
            logger.fine("Advanced Filter swithed OFF");
        }   
                         
        getParentViewBean().forwardTo(getRequestContext());
    }    
    

    /**
     * Handles the request event type originating from the Assign Service Packages
     * button.
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     */
    public void handleAssignButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException {
        logger.entering(CLASS_NAME, "handleAssignButtonRequest()");
        
        ViewBean parentVB = getParentViewBean();
        
        String orgDN = (String)((HiddenField)parentVB.
            getChild("HiddenOrganizationDN")).getValue();
            
        String orgName = (String)((HiddenField) parentVB.
            getChild("HiddenOrganizationName")).getValue();  
            
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest ("Handle Assign SP: orgDN: " + orgDN);
            logger.finest ("Handle Assign SP: orgName: " + orgName);
        }   
        
        // Set the orgnization name and DN in the session.
        
        RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION", 
                orgName);
        RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", 
                orgDN);

            // Get a handle to the table so that we can restore table state data 
            // for traversing the selected rows. Restore data restores only 
            // selected rows and not sorted data.
            
            CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
            
            // Restore must precede getSelectedRows, or the selection from the submitted page is
            // not visible to the model.
            table.restoreStateData();
            
            // Traverse the selected rows and get the group names to 
            // construct group list string.
            NonSyncStringBuffer groupsIdBuffer = null;
            Integer[] selected = model.getSelectedRows();

            if (null != selected && selected.length > 0) {
                for (int selIndex = 0; selIndex < selected.length; selIndex++){
                    int selectedRowIndex = selected[selIndex];
                    // getValue below reads from whichever row is current, so the cursor is moved
                    // to each selected row first.
                    model.setRowIndex(selectedRowIndex);
                    
                    String groupName = (String)model.getValue(GROUP_NAME);

                    // Null or blank names are skipped. For selected rows named "a", " " and "b"
                    // the list becomes "a,b", with no trailing or doubled comma.
                    if (null != groupName && !groupName.trim().equals("")) {
                        if (null == groupsIdBuffer) {
                            groupsIdBuffer = new NonSyncStringBuffer(groupName);
                        } else {
                            // Append a comma first, then the group name
                            groupsIdBuffer.append(",");
                            groupsIdBuffer.append(groupName);
                        }
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.finest ("Handle Assign SP " + selIndex + 
                                ": groupName[" + selectedRowIndex + "]: \"" + 
                                groupName + "\" --> Added");
                        }
                    } else {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.finest ("Handle Assign SP " + selIndex + 
                                ": groupName[" + selectedRowIndex + "]: \"" + 
                                groupName + "\" --> NOT Added");
                        }
                    }
                }
            }

            /*
             * If no groups was selected to assign SPs to, just forward to the 
             * current page.
             */
            if (null == groupsIdBuffer) {
                ((GroupListViewBean)parentVB)
                    .setAlertMessage(ERROR_NO_GROUPS_SELECTED_TO_ASSIGN_SP, 
                        "error");
                // The alert is shown on the current page.
                parentVB.forwardTo(getRequestContext());
                logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");
                // Returning here keeps the assign view bean from being forwarded to with an empty
                // group list.
                return;
            }

            String groupNameList = groupsIdBuffer.toString();
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest ("Handle Assign SP: Passing groupNameList: " + 
                    groupNameList);
                logger.finest ("Handle Assign SP: Passing orgDN: " + orgDN);
            }

            // Forward to Assign Service Packages page with both orgDN and
            // groupNameList
            ViewBean assignSPViewBean = getViewBean(
                assignSrvPkgsToGroupsViewBeanClass == null ?
                (assignSrvPkgsToGroupsViewBeanClass =
                classForName("com.sun.comm.da.view." +
                    "AssignSrvPkgsToGroupsViewBean")) : 
                    assignSrvPkgsToGroupsViewBeanClass);
            
            // The target view bean receives the comma-separated names and the organization DN
            // through its page session.
            assignSPViewBean.setPageSessionAttribute("groupNameList", 
                groupNameList);
            assignSPViewBean.setPageSessionAttribute("orgDN", orgDN);
            assignSPViewBean.forwardTo(getRequestContext());

        logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");
    }    
    
    /**
     * Handles the delete button request: deletes the selected groups.
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException {
            
            ViewBean target = getParentViewBean();
            
            // get organization DN and Name from the hidden fields
            HiddenField child = null;
            child = (HiddenField)target.getChild(
            "HiddenOrganizationDN");
            String orgDN = (String)child.getValue();
            child = (HiddenField)target.getChild(
            "HiddenOrganizationName");
            String orgName = (String)child.getValue(); 
            
            logger.fine("handle dlete group - orgDN: " + orgDN);
            logger.fine("handle delete group - orgName: " + orgName);

            // Set the orgnization name and DN in the session.
            RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION", 
                    orgName);
            RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN",
                    orgDN);
            
            // get the table model selected rows
            CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
            
            // The model field is replaced by the table's own model, so the selection read below
            // and every later use of the field in this view refer to that instance.
            model = (GroupListTableModel)table.getModel();

            // Table state has to be restored before the selected rows are read; without it the
            // model has no selection from the submitted form.
            table.restoreStateData();

            Integer[] selected = model.getSelectedRows();        

            // One delete is attempted per selected row, in selection order.
            logger.fine("Delete groups - number of selected rows: " + selected.length);
            
            if (selected.length > 0){
                // we got selected rows to delete        
                GroupModelContext ctx = new GroupModelContext();
                
                GroupModel groupModel = new GroupModel();

                DAGroup group = null;
                
                // A null organization DN selects the delete operation for the logged-in user's
                // organization instead of a named one.
                if (orgDN != null) {
                    ctx.setOrganizationDN(orgDN);
                    ctx.setOperationName("OPERATION_DELETE_ORG_GROUP");
                } else {
                    ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_GROUP");
                }
                
                // delete groups
                boolean deleteFailed = false;
                // One context is reused for all rows. The operation name and organization are set
                // once above, and only the group name changes per iteration.
                for (int i = 0; i < selected.length; i++){
                    model.setRowIndex(selected[i]);
                    ctx.setGroupName((String)model.getValue(GROUP_NAME));
                    
                    logger.fine("Group [ " + (String)model.getValue(GROUP_NAME) + " ] before delete...");
                    
                    try {
                        groupModel.delete(ctx);
                    
                        // The success alert is set only while no delete has failed. A success set
                        // earlier is overwritten by the error alert, so the final alert is "error"
                        // if any group failed and "info" only if all succeeded.
                        if (!deleteFailed) {
                            ((GroupListViewBean)getParentViewBean()).setAlertMessage(
                                             INFO_DELETE_SUCCESS,
                                             "info");
                        }
                    } catch (DAGUIException e) {
                        logger.log(Level.SEVERE,
                                "Error during group delete...", e);
                        deleteFailed = true;
                        ((GroupListViewBean)getParentViewBean()).setAlertMessage(
                                             ERROR_DURING_DELETE,
                                             "error");

                    }
                    // This message is logged for every row, whether or not its delete threw.
                    logger.fine("Group [ " + ctx.getGroupName() + " ] has been deleted...");
                }
                
                // Clear selection data
                table.resetStateData();
            }
            else {
                ((GroupListViewBean)getParentViewBean()).setAlertMessage(
                                         NOTHING_TO_DELETE_ERROR,
                                         "error");          
            }       
            
            // Refresh and display.          
            target.forwardTo(getRequestContext());
    }
    /**
     * Creates the wizard window model; it is only filled in when init is true.
     *
     */
    private CCWizardWindowModel createModel(boolean init) {

        // Without init the model is returned empty.
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();

        if (init) {
            // The base Name of the resource bundle used for localizing 
            // the message.
            wizWinModel.setValue("wizWinBaseName",
            "com.sun.comm.da.resources.Resources");

            // The identifier for the bundle in the front end resource xml file.
            wizWinModel.setValue("wizWinBundleId",
            "resources");

            // The Source of the Masthead in the wizard window.
            wizWinModel.setValue("wizWinMsthdSrc",
            "common.productNameSrc");

            // The Alternate text for the MASTHEAD image in the wrapping window.
            wizWinModel.setValue("wizWinMsthdAlt",
            "common.productNameAlt");

            // The Title to wrap around the Wizard Window Area.
            wizWinModel.setValue("wizWinTitle",
            "newgroup.wizard.title");

            // The height of the Wizard Window Area
            wizWinModel.setValue("wizWinHeight",
            new Integer(500));

            // The weidthof the Wizard Window Area
            wizWinModel.setValue("wizWinWidth",
            new Integer(800));
            
            // The Command Child we will be dispatching to in order to 
            // refresh the Parent and adjust its display.
            wizWinModel.setValue("wizRefreshCmdChild",
            getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);

            // The full class name for the class which implements the 
            // WizardInterface for processing
            // the wizard steps as they are submitted, or refreshed.
            wizWinModel.setValue("wizClassName",
            "com.sun.comm.da.view.group.newgroup.WizardImplementation");

            // This is the name under which the implementation class will be 
            // persisted
            // in the ViewBean
            wizWinModel.setValue("wizName",
            getWizardImplName(WIZARDIMPLNAME_PREFIX));

            // The name of the PageModel instance that this 
            // WizardWindow.Step will use to store
            // page state data. Make sure that it has been created already.
            String modelInstanceName = getWizardPageModelName(
                         WIZARDPAGEMODELNAME_PREFIX);
            // The same instance name is kept on the window model and in the HTTP session, and it
            // is the name the constructor used to fetch the page model.
            wizWinModel.setValue(WIZARDPAGEMODELNAME, modelInstanceName);

            HttpSession sess = RequestManager.getSession();
            sess.setAttribute(WIZARDPAGEMODELNAME, modelInstanceName);
            // The organization comes from the session and may be null if nothing has set it yet.
            wizWinModel.setValue("CURRENT_ORGANIZATION", 
                    sess.getAttribute("CURRENT_ORGANIZATION"));

            // If true, the page session of the current view bean will be passed
            // to the view beans of the wizard steps upon navigation.
            // If false, each step has to set up page state separately.
            // Here the page session is not being passed, since the 
            // data is being persisted in the wizard page model.
            wizWinModel.setValue("wizPassPageSession",
                "false");
        }

        // When init is false this is a bare model, used together with the disabled wizard button.
        return wizWinModel;
    }
    
        /**
     * Creates the WizardPageModel instance used to store CCPageTitle 
     * details, and other
     * page state data that the wizard windows need.
     */
    private void createWizardPageModel()
    {
        // The page model is looked up under a name kept in the page session, so each request of
        // this page resolves the same name.
        ModelManager mm = getRequestContext().getModelManager();

        wizardPageModel = (WizardPageModel)mm.getModel(
                wizardPageModelClass == null ? 
                    (wizardPageModelClass =
                    classForName("com.sun.comm.da.view.group."+
                        "newgroup.WizardPageModel")) :
                    wizardPageModelClass,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX),
                true, true);

        wizardPageModel.selectWizardContext();

        // for group
        Class tbModelClass=null;
        try{
            tbModelClass=Class.forName("com.sun.comm.da.view.group.newgroup.GroupSPTableModel");

        }catch(ClassNotFoundException cnfe){
            logger.log(Level.SEVERE,"sptablemodel class not found:stack trace=====>",cnfe);
        }
        // The table model is fetched under the fixed name "nugroupTable".
        Model md= mm.getModel(tbModelClass,"nugroupTable");
        logger.fine("group sptablemodel class=" +md.getClass().getName());
        tableModel=(GroupSPTableModel)md;
        HttpSession sess = RequestManager.getSession();
        String name = (String)sess.getAttribute("CURRENT_ORGANIZATION");
        // The organization is taken from the session and may be null. It is copied into both the
        // table model and the wizard page model.
        tableModel.setOrganizationName(name);
        wizardPageModel.setValue("organization_name",name);

        // The table model is attached only after its organization name is set.
        wizardPageModel.setModel("nuServicePackages",tableModel);
        
          wizardPageModel.setMailHost();

    }

    /**
     * Returns The name the instance of the page model which this view of the 
     * Wizard Page 
     * will use when storing page data.
     */
    private String getWizardPageModelName(String prefix) {

        // Get the instance name that this instance of the Wizard View will use

        if (pageModelName == null) {

            // See if the instance name was stored on the view already, if not 
            // generate & store
            pageModelName = (String)getParentViewBean().
                    getPageSessionAttribute(WIZARDPAGEMODELNAME);

            // Lookup order is the field first, then the page session, and only then a newly
            // generated name. The prefix matters only on generation, giving "WizardPageModel_"
            // followed by the unique value.
            if (pageModelName == null) {

                // Generate a Unique name for this instance
                pageModelName = prefix + "_" + HtmlUtil.getUniqueValue();

                // Stash it in the Page Session where it may be retrieved later
                getParentViewBean().setPageSessionAttribute(
                        WIZARDPAGEMODELNAME, pageModelName);
            }
        }

        // The name stays fixed for the life of the page session, so repeated calls within one
        // request and across requests agree.
        return pageModelName;
    }

    /**
     * Returns The name the instance of the page model which this view of the 
     * WizardInterface implementation. This is required in order to support wizard
     * view instance specific implementations of the WizardInterface, as well 
     * as make
     * the WizardInterface implementation available for resubmission of form when 
     * modal
     * dialogue box is launched to a different context (i.e. a new domain of view 
     * and model)
     * without the user actually completing the previously launch wizard.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            // See if the instance name was stored on the view already, if not 
            // generate & store
            wizardImplName = (String)getParentViewBean().
                getPageSessionAttribute(WIZARDIMPLNAME);

            // Same order as for the page model name: field, page session, then "WizardImpl_" plus
            // a unique value that is stored for reuse.
            if (wizardImplName == null) {

                // Generate a Unique name for this instance
                wizardImplName = prefix + "_" + HtmlUtil.getUniqueValue();

                // Stash it in the Page Session where it may be retrieved later
                getParentViewBean().setPageSessionAttribute(WIZARDIMPLNAME, 
                        wizardImplName);
            }
        }

        return wizardImplName;
    }
    
    /**
     * Handles the request event for launching the wizard. 
     *
     * @param event The request invocation event
     * @exception ServletException if servlet related error occurred.
     * @exception java.io.IOException if io related error occurred
     */
    public void handleWizardViewRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // The flag is set and processing goes back to the parent view bean, which handles display
        // from there.
        wizardLaunched = true;

        // Forward processing to the Parent View Bean. since we assume that is 
        // where we
        // started, so we should go back there. Processing will continue to flow 
        // until
        // the ViewBean itself is displayed.
        getParentViewBean().forwardTo(getRequestContext());
    }

    
    
    /**
     * Called when this component is submitted
     *
     * @param event submitted event
     */

     public void handleForwardToVbRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
            
        // We are going to the parent VB now that the Wizard Has been terminated, 
        // and the returned
        // Modeless Dialog if it existed processed, so reset the launched flag.

        HttpSession sess = RequestManager.getSession();
        String msg = (String) sess.getAttribute("wizardSucessMesg");
        GroupListViewBean parent = (GroupListViewBean)getParentViewBean();

        // A null or empty message adds no alert. The message is removed after use, so it is shown
        // only once.
        if ((msg != null) && (msg.length() > 0)) {
            parent.setAlertMessage(msg,
                "info");
            // The message is removed here after being shown.
            sess.removeAttribute("wizardSucessMesg");
       }
        // This flag is reset before returning to the list page.
        wizardLaunched = false;

        parent.forwardTo(getRequestContext());
    
    }

        
    /**
     * A missing class becomes an unchecked NoClassDefFoundError, so the lookup can be used inline
     * in the caching expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
    
}
