/*
 * Builds the organization's service-package table section and handles its requests. It registers a
 * fixed set of child components plus those declared by SPTableModel, and creates each child on
 * demand. The action table is wired to an SPTiledView that shares the same model. Before each
 * display it copies page-session attributes from the parent view bean into the model: the row
 * total, rows per page, and the search and access filter. It reloads the model when a search is
 * on. Request handlers restore the table's submitted state, read package names from the selected
 * rows, and then either forward to another view bean or change the model and redisplay the parent
 * page. The filter and preferences handlers write the page-session attributes that beginDisplay
 * later reads.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.AssignUsersToPkgsViewBean;
import com.sun.comm.da.view.OrganizationPackagesViewBean;
import com.sun.comm.da.view.SpPropertiesViewBean;
import com.sun.comm.da.view.UserPropertiesViewBean;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesPreferencesView;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * The <code>SPTableView</code> object handles the display and event handling
 * of the organization's service packages table.
 */
public class SPTableView
    extends SecuredRequestHandlingViewBase {

    // --- Constants -----------------------------------------------------------
    public static final String CHILD_ACTION_TABLE         = "ActionTable";
    /**
     * Names under which children are registered and looked up; a name not registered in
     * registerChildren can still be created if the model reports it as supported.
     */
    public static final String CHILD_ACTION_BUTTON        = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF     = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT  = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT  = "SelectionNameText";
    public static final String CHILD_FILTER_MENU          = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF     = "FilterMenuHref";
    public static final String CHILD_PREFERENCES_HREF     = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW     = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD    = "PreferencesHiddenField";
    public static final String SP_HREF                    = "SpHref";
    public static final String CHILD_SP_TILED_VIEW        = "SPTiledView";

    /** The number of rows per page */
    public static final String MAX_ROWS          = "maxRows";
    
    /** The total number of rows in the model */
    public static final String TOTAL_ROWS          = "totalRows";
    
    //Logging
    private static Logger logger = DALogger.getLogger("da.organizations");

    //--------------------------------------------------------------------------
    // Class Variables
    //--------------------------------------------------------------------------
    // Message keys
    private static final String SP_USED_UP             = "orgpackages.alert.spusedup";
 
    //--------------------------------------------------------------------------
    // Member Variables
    //--------------------------------------------------------------------------


    private SPTableModel model = null;
    
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public SPTableView(View parent, SPTableModel model, String name) {
        super(parent, name);

        logger.finer("[PL] SPTableView constructor called");
        
        // The model must be stored before registerChildren runs, because registration passes this
        // view to model.registerChildren.
        this.model = model;
        registerChildren();
    }

    //--------------------------------------------------------------------------
    // Register Children
    //--------------------------------------------------------------------------
    protected void registerChildren(){
        // Every name registered here needs a matching branch in createChild; names the model
        // registers are served there by the model-supported fallback.
        registerChild(CHILD_SP_TILED_VIEW, SPTiledView.class);
        registerChild(CHILD_ACTION_TABLE,  CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF,  CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW,  SPOAllServicePackagesPreferencesView.class);
        // Lets the table model add its own children to this container; createChild hands those
        // names back to the model.
        model.registerChildren(this);
    }

    //--------------------------------------------------------------------------
    // Create child
    //--------------------------------------------------------------------------
    protected View createChild(String name) {
        // Called on the first getChild for a name; a name that matches no branch and is not
        // supported by the model raises IllegalArgumentException.
        View child = null;
        if (name.equals(CHILD_ACTION_MENU_HREF) || 
            name.equals(CHILD_FILTER_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            child = new SPOAllServicePackagesPreferencesView (this, name);
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // Resolving ActionButton2 goes back through getChild, and no explicit branch covers
            // that name, so it can only be created by the model-supported branch.
            child = new CCStaticTextField(
                this, name,
                getChild("ActionButton2").getQualifiedName()
            );
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Reads the qualified name of the action table's SelectionCheckbox child; this forces
            // the action table, and with it the tiled view, to be created first.
            child = new CCStaticTextField(
                this,
                name,
                ((ContainerView)getChild("ActionTable")).getChild(
                    "SelectionCheckbox").getQualifiedName()
            );
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            // The table shares this view's model and renders its rows through the tiled view,
            // which getChild creates via the SPTiledView branch below if needed.
            child = new CCActionTable(this, model, name);
            ((CCActionTable)child).setTiledView(
                (ContainerView)getChild(CHILD_SP_TILED_VIEW));
        } else if (name.equals(CHILD_SP_TILED_VIEW)) {
            child = new SPTiledView(this, model, name);            
        } else if (model.isChildSupported(name)) {
            child = model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return child;
    }

    //--------------------------------------------------------------------------
    // Begin Display
    //--------------------------------------------------------------------------
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // The base display setup runs first; the steps below then bring the shared model up to
        // date before the table renders.
        super.beginDisplay(event);

        // Sync model with parentViewBean's
        ViewBean vb = getParentViewBean();
        // TOTAL_ROWS is stored as an Integer, while MAX_ROWS is stored as a String by
        // handlePreferencesHrefRequest; a value of the other type would make these casts throw
        // ClassCastException.
        Integer obj = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        if (obj != null) {
             model.setSize(obj.intValue());
             vb.setPageSessionAttribute(TOTAL_ROWS, obj);
        }

        // Set maxRows for model
        String str = (String)vb.getPageSessionAttribute(MAX_ROWS);
        if (str != null) {
            // The stored text must parse as an int: "25" sets 25 rows per page, while non-numeric
            // text makes parseInt throw NumberFormatException.
            model.setMaxRows(Integer.parseInt(str));
        }
        
        // For the case after search button, set the model per search settings
        str = ((String)getParentViewBean().getPageSessionAttribute("sptm_searchOn"));
        logger.finer("[PL] pageSessionAttribute SEARCH_ACTIVE: " + str);
        // Only the exact string "true" turns search on, which is how handleFilterMenuHrefRequest
        // sets it.
        if ((str != null) && str.equals("true")) {
            str = (String)getParentViewBean().getPageSessionAttribute("sptm_searchBy");
            logger.finer("[PL] pageSessionAttribute SEARCH_BY: " + str);
            String v = (String)getParentViewBean().getPageSessionAttribute("sptm_searchFilter");
            logger.finer("[PL] pageSessionAttribute SEARCH_FILTER: " + v);
            // Search mode is applied only when both the field and the filter text are present; if
            // either is missing, the model's search settings are left as they are, but the model
            // still reloads below.
            if ((str != null) && (v != null)) {
                model.setSearchMode(str, v);
            }
            str = ((String)getParentViewBean().getPageSessionAttribute("sptm_searchAccess"));
            logger.finer("[PL] pageSessionAttribute SEARCH_ACCESS: " + str);
            if (str != null) {
                // The access filter saved by handleFilterMenuHrefRequest is reapplied on each
                // display.
                model.setAccess(str);                             
            }        
            // The reload runs on every display while search is on, so the rows match the current
            // search and access settings.
            model.reload();  
        }
    }

    //--------------------------------------------------------------------------
    // Preferences request (server side) handler
    //--------------------------------------------------------------------------
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // The submitted hidden-field value becomes the MAX_ROWS page-session attribute, which
        // beginDisplay parses into model.setMaxRows on the next display.
        ViewBean vb = getParentViewBean();

        String value = (String)getDisplayFieldValue("PreferencesHiddenField");
        // Null or blank input leaves the earlier rows-per-page setting in place; the page is
        // redisplayed either way.
        if (value != null && value.trim().length() > 0) {
            // Set the pagesession attribute
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        // Forward to self
        vb.forwardTo(getRequestContext());
    }

    //--------------------------------------------------------------------------
    // User href request (server side) handler
    //--------------------------------------------------------------------------
    public void handleUserHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Forwards to the user properties page without reading any selection or setting request
        // attributes.
        ViewBean targetView = null;
        targetView = getViewBean(UserPropertiesViewBean.class);
        targetView.forwardTo(getRequestContext());
    }
    
    //--------------------------------------------------------------------------
    // Assign Button request (server side) handler
    //--------------------------------------------------------------------------
    public void handleAssignButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
  
        // Collects the names of the selected packages, checks that each one still has licenses
        // available in the organization, and passes the list to the assign-users page.
        logger.entering("[PL] { SPTableView", "handleAssignButtonRequest()");
   
        Integer  aRowsSelected[] = null;
        String aSpNames[] = null;
        String aSpName = null;
        String aOrgName = null;
        int aRowsSelectedLength  = 0;
        int aRowIdx              = 0;
        int aAvailableCount      = 0;
        // Used only for the per-package availability lookups in the loop below.
        OrganizationModel aOrgModel = new OrganizationModel();
 
        ViewBean vb = null;
        ViewBean parentViewBean = null;
        
        // Setup the landing page
        vb = getViewBean(AssignUsersToPkgsViewBean.class);
        // Get the parent view bean
        parentViewBean = this.getParentViewBean();
        // The cast requires this view to sit on an OrganizationPackagesViewBean page; any other
        // parent makes it throw ClassCastException.
        aOrgName = ((OrganizationPackagesViewBean)parentViewBean).getOrganizationName();
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        // This local variable shadows the model field for the rest of the method.
        SPTableModel model  = (SPTableModel)child.getModel();

        try {
            // Loads the submitted table state, including row selections, into the model before
            // getSelectedRows reads it; on failure the parent page is simply redisplayed.
            child.restoreStateData();
        } catch (ModelControlException e){
            logger.severe("Could not restore state data!" + e.getMessage());
            parentViewBean.forwardTo(getRequestContext());
            return;
        }
        // A null or an empty selection both just redisplay the parent page.
        aRowsSelected = model.getSelectedRows();
        // if no rows selected return
        if (aRowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            parentViewBean.forwardTo(getRequestContext());
            return;
        }
        if (aRowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            parentViewBean.forwardTo(getRequestContext());
            return;
        }

        aRowsSelectedLength = aRowsSelected.length;
        logger.finer("[PL] packages to assign #: " + aRowsSelectedLength);
        aSpNames = new String[aRowsSelectedLength];
        
        for (aRowIdx = 0; aRowIdx < aRowsSelectedLength; aRowIdx++) {
            // Each selected index moves the model to that row so that getValue reads its columns;
            // Text1 supplies the package name.
            model.setRowIndex(aRowsSelected[aRowIdx].intValue());
            aSpName = (String) model.getValue("Text1");
            aSpNames[aRowIdx] = aSpName;
            
            // do not allow to pass package with no available Sp licenses
            aAvailableCount = aOrgModel.getAvailableSpCount(aOrgName, aSpName);
            // A count of exactly zero aborts the whole assignment: an alert is set and the parent
            // is redisplayed, even if earlier packages passed. For example, selecting A with 3
            // licenses left and B with 0 assigns neither.
            if (aAvailableCount == 0) {
                this.setAlertMessage(SP_USED_UP, "error");
                parentViewBean.forwardTo(getRequestContext());
                return;
            }
            
            logger.finer("[PL] package: " + aSpName);
        }  
       
        ((DAPageViewBeanBase)parentViewBean).setFlowAttribute("packages_to_assign", aSpNames);
        vb.forwardTo(getRequestContext());

        logger.exiting("[PL] } SPTableView", "handleAssignButtonRequest()");
    }

    //--------------------------------------------------------------------------
    // ViewCompare principals Button request (server side) handler
    //--------------------------------------------------------------------------
    public void handleViewCompareButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Gathers the selected package names and forwards them to the service package properties
        // page as request attributes.
        CCActionTable   aChild           = 
            (CCActionTable) getChild(CHILD_ACTION_TABLE);
        SPTableModel aSpTableModel = (SPTableModel) aChild.getModel();
        ViewBean        aParentViewBean  = null;
        ViewBean        aPropertiesViewBean  = null; 
        Integer         aRowsSelected[] = null;
        String          aSpNames[]      = null; 
        int             aRowCount        = 0;
        int             aIdx             = 0;

        aParentViewBean = this.getParentViewBean();
        aPropertiesViewBean = 
            this.getViewBean(SpPropertiesViewBean.class);

        try {
            // The submitted selections must be restored before they are read; on failure the
            // parent page is redisplayed.
            aChild.restoreStateData();
        } catch (ModelControlException e) {
            logger.severe("Could not restore state data!" + e.getMessage());
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }
        // 
        // Get selected Sp's. 
        //
        aRowsSelected = model.getSelectedRows();
        // if no rows selected return
        if (aRowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }
        if (aRowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            aParentViewBean.forwardTo(getRequestContext());
            return;
        }

        aRowCount = aRowsSelected.length;
        logger.finer("[PL] packages to assign #: " + aRowCount);
        aSpNames = new String[aRowCount];
        // Names are collected from the SPName column in selection order.
        for (aIdx = 0; aIdx < aRowCount; aIdx++) {
            aSpTableModel.setRowIndex(aRowsSelected[aIdx].intValue());
            aSpNames[aIdx] = 
                (String) model.getValue("SPName");
        }

        // Show the properties page
        RequestManager.getRequest().setAttribute ("ServicePackageArray", aSpNames);
        // Both attributes belong to the current request only, so they are available to the page
        // that the forward below renders.
        RequestManager.getRequest().setAttribute ("ServicePackageType", "spUserType");
        aPropertiesViewBean.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------
    // Delete Button request (server side) handler
    //--------------------------------------------------------------------------
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException  {
 
        // Removes the selected packages, but refuses the whole batch if any of them is assigned to
        // users.
        logger.entering("[PL] { SPTableView", "handleDeleteButtonRequest()");
        ViewBean vb = null;
        vb = getParentViewBean();

        // table and model
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        SPTableModel model  = (SPTableModel)child.getModel();

        Integer  aRowsSelected[] = null;
        String aSpNames[] = null;

        // Without a table model nothing can be read, so the page is redisplayed unchanged.
        if (model == null) {
            logger.severe("[PL] table model==null!");
            vb.forwardTo(getRequestContext());
            return;
        }

        try {
            child.restoreStateData();
        } catch (ModelControlException e){
            logger.severe("[PL] Could not restore state data!" + e.getMessage());
            vb.forwardTo(getRequestContext());
            return;
        }

        // A null or an empty selection redisplays the page without removing anything.
        aRowsSelected = model.getSelectedRows();
        // if no rows selected return
        if (aRowsSelected == null || aRowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (null), leaving");
            vb.forwardTo(getRequestContext());
            return;
        }

        int n = aRowsSelected.length;
        logger.finer("[PL] remove packages #: " + n);
        aSpNames = new String[n];
        for (int i = 0; i < n; i++) {
            model.setRowIndex(aRowsSelected[i].intValue());
            // Disallow removal of any packages that have been assigned to users
            Integer used = (Integer) model.getValue ("Text4");
            if (used.intValue() != 0) {
                // Show alert message
                ((OrganizationPackagesViewBean) vb).displayAlert("error", "orgpackages.alert.removeused");
                // The model is reloaded before redisplay, so the table shows current data
                // alongside the removeused alert.
                model.reload();
                vb.forwardTo(getRequestContext());
                return;
            }
            aSpNames[i] = (String) model.getValue("Text1");
            logger.finer("[PL] to remove: " + aSpNames[i]);
        }
        
        // All names are removed in one call, only after every row has passed the check; the reload
        // then drops them from the table.
        model.removePkgs(aSpNames);
        model.reload();

        try {
            // Clears the table's saved state, including the previous selection; a failure here is
            // only logged, and the page is still redisplayed.
            child.resetStateData();
        } catch (ModelControlException e){
            logger.warning ("[PL] resetStateData() for action table failed");
        }

        vb.forwardTo(getRequestContext());
        logger.exiting("[PL] } SPTableView", "handleDeleteButtonRequest()");
        return;
    }

    //--------------------------------------------------------------------------
    // FilterMenu href request (server side) handler
    //--------------------------------------------------------------------------
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Turns search on and stores the chosen access filter in the page session, so later
        // beginDisplay calls reapply it.
        getParentViewBean().setPageSessionAttribute("sptm_searchOn", "true");
        getParentViewBean().setPageSessionAttribute("sptm_searchAccess", (String)getDisplayFieldValue("FilterMenu"));
       
        // The model is also updated and reloaded at once, so the forwarded page shows the filtered
        // rows.
        model.setAccess((String)getDisplayFieldValue("FilterMenu"));
        model.reload(); 
        getParentViewBean().forwardTo(getRequestContext());
        return;
    }

    //--------------------------------------------------------------------------
    // Set a page alert message
    //--------------------------------------------------------------------------
    private void setAlertMessage(String summary, String alertType) {

        // Requires the parent page to have a CCAlertInline child named spAlert. The summary is a
        // message key such as SP_USED_UP, and alertType is a value such as "error".
        ViewBean vb = getParentViewBean();
        CCAlertInline alert = (CCAlertInline) (vb.getChild("spAlert"));
        alert.setSummary(summary);
        alert.setValue(alertType);
    }
}
