/*
 * Assembles the search-users action table from a SearchUsersListTableModel. It registers each
 * child's class, creates each child on demand, and passes any name it does not own to the model.
 * The preferences and filter links save the user's choices as page-session attributes of the
 * parent view bean and forward back to it. On the next render, beginDisplay reads those attributes
 * and applies the total and maximum row counts to the model before the base class displays. A
 * nested action table subclass registers selection checkboxes for data rows beyond the model's
 * current row count.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SearchUsersListTableView extends SecuredRequestHandlingViewBase {
    // *************************************************************************
    // Child names
    
    public static final String CHILD_USER_LIST_ACTION_TABLE =
            "SearchUsersListActionTable";
    
    public static final String CHILD_ACTION_MENU_HREF =
            "ActionMenuHref";
    
    public static final String CHILD_FILTER_MENU =
            "FilterMenu";
    
    public static final String CHILD_FILTER_MENU_HREF =
            "FilterMenuHref";
    
    public static final String CHILD_PREFERENCES_HREF =
            "PreferencesHref";
    
    public static final String CHILD_PREFERENCES_VIEW =
            "PreferencesView";
    
    public static final String CHILD_USER_LIST_TILED_VIEW =
            "SearchUsersListTiledView";
    
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
            "PreferencesHiddenField";
    
    
    /**
     * Page-session keys. MAX_ROWS is stored and read as a String of digits, and TOTAL_ROWS is read
     * as an Integer.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    
    /**
     * Set to "true" when a filter other than all items is chosen, and removed when all items is
     * chosen again.
     */
    public static final String FILTER_PRESENT = "filterPresent";
    public static final String FILTER_ALL = "all";
    
    
    /**
     * This one instance backs the action table and the tiled view, and also supplies the children
     * this view does not create itself.
     */
    private SearchUsersListTableModel model= null;
    
    private OrgListBaseModel orgListBaseModel = null;
    
    private static final String CLASS_NAME = "SearchUsersListTableView";
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    
    public SearchUsersListTableView(View owner, SearchUsersListTableModel model, String name) {
        super(owner, name);
        this.model = model;
        
        // The model field must be set before this call, because registerChildren ends by asking
        // the model to register its own children.
        registerChildren();
    }
    
    
    /**
     * Each child class is resolved once into a static field, and the CCHref class is shared by all
     * three links. The model's children are registered last, through model.registerChildren.
     */
    protected void registerChildren() {
        registerChild(CHILD_USER_LIST_ACTION_TABLE,
                ccActionTableClass == null ? (ccActionTableClass = classForName("com.sun.web.ui.view.table.CCActionTable"))
                : ccActionTableClass);
        registerChild(CHILD_ACTION_MENU_HREF,
                ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref"))
                : ccHrefClass);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
                ccHiddenFieldClass == null ? (ccHiddenFieldClass = classForName("com.sun.web.ui.view.html.CCHiddenField"))
                : ccHiddenFieldClass);
        registerChild(CHILD_PREFERENCES_HREF,
                ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref"))
                : ccHrefClass);
        registerChild(CHILD_PREFERENCES_VIEW,
                prefsViewClass == null ? (prefsViewClass = classForName("com.sun.comm.da.view.organization.SearchUsersListPrefsView"))
                : prefsViewClass);
        registerChild(CHILD_USER_LIST_TILED_VIEW,
                tiledViewClass == null ? (tiledViewClass = classForName("com.sun.comm.da.view.organization.SearchUsersListTiledView"))
                : tiledViewClass);
        registerChild(CHILD_FILTER_MENU_HREF,
                ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref"))
                : ccHrefClass);
        model.registerChildren(this);
    }
    
    
    protected View createChild(String name) {
        logger.entering("SearchUsersListTableView", "createChild("+name+")");
        
        // The three links share one CCHref type with no initial value. Their clicks reach the
        // handle...Request methods named after them.
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
                name.equals(CHILD_PREFERENCES_HREF) ||
                name.equals(CHILD_FILTER_MENU_HREF)) {
            CCHref child = new CCHref(this, name, null);
            
            logger.exiting("SearchUsersListTableView", "createChild("+name+")");
            return child;
            
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SearchUsersListPrefsView child =
                    new SearchUsersListPrefsView(this, name);
            
            logger.exiting("SearchUsersListTableView", "createChild("+name+")");
            
            return child;
            
        } else if (name.equals(CHILD_USER_LIST_TILED_VIEW)) {
            
            logger.finest("ROWAN - constructing "+CHILD_USER_LIST_TILED_VIEW);
            // The tiled view gets the same model, so the rows it repeats are the rows the model
            // loaded.
            SearchUsersListTiledView child =
                    new SearchUsersListTiledView(this, model, name);
            
            logger.exiting("SearchUsersListTableView", "createChild("+name+")");
            
            return child;
            
        } else if (name.equals(CHILD_USER_LIST_ACTION_TABLE)) {
            CCActionTable child =
                    new CCActionTable(this, model, name );
            
            
            // single selection when the owner flag is set
            String ownerStr = (String)model.getValue("owner");
            // The model's "owner" value must equal "true" exactly to switch to single selection.
            // Otherwise the selection type stays as configured.
            if (ownerStr != null && ownerStr.equals("true"))
                model.setSelectionType("single");
            
            // getChild creates the tiled view if it does not exist yet, then binds it to this
            // table so the table renders the tiled view's rows.
            child.setTiledView((com.meltatra.jato.view.ContainerView)
            getChild(CHILD_USER_LIST_TILED_VIEW));
            
            logger.exiting("SearchUsersListTableView", "createChild("+name+")");
            
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            
            logger.exiting("SearchUsersListTableView", "createChild("+name+")");
            
            return child;
        } else {
            // The model supplies children such as the column fields. Any name that neither this
            // view nor the model supports throws IllegalArgumentException.
            if (model.isChildSupported(name)) {
                logger.exiting("SearchUsersListTableView", "createChild("+name+")");
                return model.createChild(this, name);
            } else {
                throw new IllegalArgumentException(
                        "Invalid child name [" + name + "]");
            }
        }
    }
    
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        logger.entering("SearchUsersListTableView","beginDisplay()");
        
        ViewBean vb = getParentViewBean();
        
        // The stored total sets the model size. It is then written back, so it stays in the page
        // session for later requests.
        Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows);
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }
        
        // This is the String saved by handlePreferencesHrefRequest. parseInt throws
        // NumberFormatException if the text is not an integer.
        String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null)
            model.setMaxRows(Integer.parseInt(maxRows));
        
        logger.exiting("SearchUsersListTableView","beginDisplay()");
        // The model's size and page settings are applied before the base class display runs, so
        // that display uses them.
        super.beginDisplay(event);
    }
    
    
    // *************************************************************************
    // Request Handlers
    
    
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
        
        // Getting and Saving max rows
        String value =
                (String)getDisplayFieldValue( CHILD_PREFERENCES_HIDDEN_FIELD );
        
        // A blank or missing field keeps the earlier max rows setting, so the preferences link can
        // be clicked without changing the page size.
        if (value != null && value.trim().length() > 0)
            vb.setPageSessionAttribute(MAX_ROWS, value);
        
        // Forwarding to parent view bean
        vb.forwardTo(getRequestContext());
    }
    
    
    
    
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
        
        
        // The table's state data is reset before the new filter is applied, so table state from
        // the old filter does not carry over.
        resetStateData();
        
        // Getting the current Filter Dropdown Menu value for use in the backend
        String value =
                (String)getDisplayFieldValue(CHILD_FILTER_MENU);
        
        if (value != null) {
            logger.finest("ROWAN - Filter Dropdown Value Selected: "+value);
            
            // "allItemsOption" clears the filter flag, and any other value sets it. A null value
            // leaves the flag as it was.
            if (value.equals("allItemsOption")) {
                vb.removePageSessionAttribute(FILTER_PRESENT);
            } else {
                vb.setPageSessionAttribute(FILTER_PRESENT, "true");
            }
        }
        
        // Forwarding to parent view bean
        getParentViewBean().forwardTo(getRequestContext());
    }
    
    
    
    // Reset CC Action Table Model.
    private void resetStateData()
    throws ModelControlException {
        // getChild creates the action table if it does not exist yet, so the reset also works on a
        // request that has not displayed the table.
        CCActionTable child =
                (CCActionTable)getChild(CHILD_USER_LIST_ACTION_TABLE);
        
        child.resetStateData();
    }
    
    
    
    // Lazily resolved child classes
    private static Class prefsViewClass;
    private static Class ccActionTableClass;
    private static Class ccHrefClass;
    private static Class ccHiddenFieldClass;
    private static Class tiledViewClass;
    /**
     * Used only by the nested action table, which registers its checkboxes through it.
     */
    private static Class ccCheckBoxClass;
    
    
    /**
     * Converts a missing class into an unchecked NoClassDefFoundError, so the lazy class lookups
     * in registerChildren can stay inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
    
    /**
     *  Action table that registers selection checkboxes for data rows
     *  the model holds beyond its current row count.
     */
    private static class SearchUserListActionTable extends CCActionTable {
        
        public static final String CLASS_NAME =
                "SearchUsersListTableView$SearchUserListActionTable";
        private SearchUsersListTableModel _searchUsersListTableModel;
        private final SearchUsersListTableView tableView;
        
        public SearchUserListActionTable(SearchUsersListTableView tableView, ContainerView parent, SearchUsersListTableModel model, String name) {
            super(parent, model, name);
            this.tableView = tableView;
            _searchUsersListTableModel = null;
            _searchUsersListTableModel = model;
            registerRemainingChildren();
        }
        
        /**
         * Registers checkboxes from the model's current row count up to and including the last
         * request's data row count. For example, 5 rows and 8 data rows give SelectionCheckbox5
         * through SelectionCheckbox8. With a null model, or a data count below the row count,
         * nothing is registered.
         */
        protected void registerRemainingChildren() {
            
            logger.entering(CLASS_NAME, "registerRemainingChildren()" );
            
            if ( null != _searchUsersListTableModel ) {
                int modelNumRows = this._searchUsersListTableModel.getNumRows();
                int modelDataRows =
                        this._searchUsersListTableModel.getNumDataRowsInLastRequest();
                logger.finest("_searchUsersListTableModel: NumRows: " +
                        modelNumRows );
                logger.finest("_searchUsersListTableModel: NumDataRowsInLastRequest: " +
                        modelDataRows );
                // Register checkbox children for data rows that were not
                // registered when the table was created.
                for ( int i = modelNumRows; i < modelDataRows+1; i++ ) {
                    // The CCCheckBox class is resolved once and stored in the outer class's static
                    // field, which all instances share.
                    this.registerChild("SelectionCheckbox"+i,
                            ccCheckBoxClass == null ? (ccCheckBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox"))
                            : ccCheckBoxClass );
                }
            }
            
            logger.exiting(CLASS_NAME, "registerRemainingChildren()" );
        }
    }
    
}
