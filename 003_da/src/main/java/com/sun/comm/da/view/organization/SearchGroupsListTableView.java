/*
 * Hosts the group search results on a page: an action table whose rows come from a
 * SearchGroupsListTableModel and are rendered through a tiled view, plus preferences and filter
 * links. Child names it does not create itself are passed to the shared model, and any other name
 * is rejected. Page-session attributes carry state between requests. The preferences link stores a
 * maxRows value and forwards back to the page, and beginDisplay then applies that value and any
 * stored totalRows to the model before the table renders. The filter link resets the table's state
 * and records whether a filter other than all items is active.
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

public class SearchGroupsListTableView extends SecuredRequestHandlingViewBase {

    //
    // Child View Names
    // Note: Values must match child declarations in the View JSP file
    //
    public static final String CHILD_GROUP_LIST_ACTION_TABLE
                                            = "SearchGroupsListActionTable";

    public static final String CHILD_ACTION_MENU_HREF
                                            = "ActionMenuHref";
    public static final String CHILD_FILTER_MENU
                                            = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF
                                            = "FilterMenuHref";
    public static final String CHILD_PREFERENCES_HREF
                                            = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW
                                            = "PreferencesView";
    public static final String CHILD_GROUP_LIST_TILED_VIEW
                                            = "SearchGroupsListTiledView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD
                                            = "PreferencesHiddenField";

    /** maxRows key */
    public static final String MAX_ROWS = "maxRows";

    /** totalRows key */
    public static final String TOTAL_ROWS = "totalRows";

    //
    // for filter menu
    //
    public static final String FILTER_PRESENT = "filterPresent";

    public static final String FILTER_ALL = "all";

    /**
     * Shared with the tiled view and the action table, so all three read the same rows.
     */
    private SearchGroupsListTableModel model = null;
    private OrgListBaseModel orgListBaseModel = null;

    private static final String CLASS_NAME = "SearchGroupsListTableView";

    private static Logger logger = DALogger.getLogger("da.organizations");


    /**
     * The model is assigned before registerChildren runs, because registration calls into the
     * model.
     */
    public SearchGroupsListTableView(View parent, SearchGroupsListTableModel model, String name) {
        super(parent, name);
        this.model = model;
        registerChildren();
    }

    //-------------------------------------------------------------
    protected void registerChildren() {
        registerChild(CHILD_GROUP_LIST_ACTION_TABLE,
            com.sun.web.ui.view.table.CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF,
            com.sun.web.ui.view.html.CCHref.class);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
            com.sun.web.ui.view.html.CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF,
            com.sun.web.ui.view.html.CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW,
            SearchGroupsListPrefsView.class);
        registerChild(CHILD_GROUP_LIST_TILED_VIEW,
            com.sun.comm.da.view.organization.SearchGroupsListTiledView.class);
        registerChild(CHILD_FILTER_MENU_HREF,
            com.sun.web.ui.view.html.CCHref.class);
        // Adds the model's own declared children to this view, so createChild can hand those names
        // back to the model.
        model.registerChildren(this);
    }

    //-------------------------------------------------------------
    protected View createChild(String name) {
	logger.entering(CLASS_NAME,
			"createChild(" + name + ")");
        // Clicks on the preferences and filter links are handled by handlePreferencesHrefRequest
        // and handleFilterMenuHrefRequest.
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF) ||
            name.equals(CHILD_FILTER_MENU_HREF) ) {
	    CCHref child = new CCHref(this, name, null);
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
            return child;
        }

        if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SearchGroupsListPrefsView child = new SearchGroupsListPrefsView(this, name);
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
            return child;
        }

        if (name.equals(CHILD_GROUP_LIST_TILED_VIEW)) {
	    logger.finest("ALEX - constructing SearchGroupsListTiledView");
            SearchGroupsListTiledView child = new SearchGroupsListTiledView(this, model, name);
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
            return child;
        }

        if (name.equals(CHILD_GROUP_LIST_ACTION_TABLE)) {
	    CCActionTable child = new CCActionTable(this, model, name);
            // getChild builds or reuses the tiled view, so the table renders its rows through that
            // child over the same model.
            child.setTiledView((ContainerView)getChild(CHILD_GROUP_LIST_TILED_VIEW));
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
            return child;
        }

        if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
	    CCHiddenField child = new CCHiddenField(this, name, null);
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
            return child;
        }

       // Any name not created above must be a child the model supports; otherwise it is rejected
       // with IllegalArgumentException.
       if (model.isChildSupported(name)) {
	   logger.exiting(CLASS_NAME,
			  "createChild(" + name + ")");
           return model.createChild(this, name);
       }
       else {
           throw new IllegalArgumentException("Invalid child name [" + name + "]");
       }
    }


    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	logger.entering(CLASS_NAME, "beginDisplay()");
	ViewBean vb = getParentViewBean();
	// found totalRows, set the model size
        Integer totalRows =
            (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);

        if (totalRows != null) {
            // Sets the model's size from the stored total, then writes the value back so it
            // remains in the page session.
            model.setSize(totalRows);
            vb.setPageSessionAttribute(TOTAL_ROWS, totalRows);
        }
	// found maxRows, set the model maxRows
	String count
	    = (String) vb.getPageSessionAttribute(MAX_ROWS);
	if (count != null) {
	    // The maxRows session value comes from the preferences hidden field, so a non-numeric
	    // entry is ignored and the model keeps its current maxRows.
	    try {
		model.setMaxRows(Integer.parseInt(count.trim()));
	    } catch (NumberFormatException nfe) {
		logger.finest("Ignoring non-numeric maxRows value: " + count);
	    }
	}
	logger.exiting(CLASS_NAME, "beginDisplay()");
	// The model is adjusted before super.beginDisplay, so the table displays with these values.
	super.beginDisplay(event);
    }

    //-------------------------------------------------------------
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
        String value =
            (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        // A blank field leaves the previous maxRows in place. A value such as "20" is stored as a
        // string and parsed by beginDisplay when forwardTo redisplays the page.
        if (value != null && value.trim().length() > 0) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }
        vb.forwardTo(getRequestContext());
    }

    //-------------------------------------------------------------
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
	// The action table's state is reset before the filter flag changes.
	resetStateData();

	String filter
	    = (String) getDisplayFieldValue(CHILD_FILTER_MENU);
	// The "allItemsOption" choice removes filterPresent, and any other selection sets it to
	// "true"; a null value leaves the attribute as it was.
	if (filter != null) {
	    logger.finest("ALEX - Filter Dropdown Value Selected: " + filter);
	    if (filter.equals("allItemsOption")) {
		vb.removePageSessionAttribute(FILTER_PRESENT);
	    }
	    else {
		vb.setPageSessionAttribute(FILTER_PRESENT, "true");
	    }
	}
	getParentViewBean().forwardTo(getRequestContext());
    }

    //-------------------------------------------------------------
    private void resetStateData()
        throws ModelControlException {
        CCActionTable child = (CCActionTable)getChild(
            SearchGroupsListTableView.CHILD_GROUP_LIST_ACTION_TABLE);

        child.resetStateData();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the call can sit
     * inside an expression without a try block.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException x) {
	    throw new NoClassDefFoundError(
					   x.getMessage());
	}
    }

    /**
     * Action table variant that also registers one selection checkbox child per row reported by
     * the last request.
     */
    private static class SearchGroupListActionTable extends CCActionTable {

        public static final String CLASS_NAME = "SearchGroupsListTableView$SearchGroupListActionTable";
        //
        // Private member variables
        //
        private SearchGroupsListTableModel _SearchGroupsListTableModel;
        private final SearchGroupsListTableView tableView;
        /**
         * Loaded on first use and then shared by all instances.
         */
        private static Class checkBoxClass;

        //---------------------------------------------------------
        public SearchGroupListActionTable(SearchGroupsListTableView container,
                                      ContainerView parent,
                                      SearchGroupsListTableModel model,
                                      String name) {
            super(parent, model, name);
	    tableView = container;
            _SearchGroupsListTableModel = null;

            // The model must be stored before registerRemainingChildren runs, since a null model
            // registers no checkboxes.
            _SearchGroupsListTableModel = model;
            registerRemainingChildren();
        }

        //----------------------------------------------------------
        protected void registerRemainingChildren() {
	    logger.entering(CLASS_NAME, "registerRemainingChildren()");

            //
            // Register selection checkboxes
            //
            if (null != _SearchGroupsListTableModel) {
                int modelNumRows = _SearchGroupsListTableModel.getNumRows();
                int modelDataRows = _SearchGroupsListTableModel.getNumDataRowsInLastRequest();

		logger.finest("_SearchGroupsListTableModel: NumRows: " + modelNumRows);
		logger.finest("_SearchGroupsListTableModel: NumDataRowsInLastRequest: " + modelDataRows);

                // Registers names from the model's current row count up to and including the last
                // request's data row count. For example, 3 rows with 5 reported gives
                // SelectionCheckbox3 to SelectionCheckbox5. If the reported count is below the row
                // count, none are registered.
                for (int i=modelNumRows; i < (modelDataRows + 1); i++) {
                    registerChild("SelectionCheckbox" + i,
                        checkBoxClass == null
					? checkBoxClass = loadClass("com.sun.web.ui.view.html.CCCheckBox")
					: checkBoxClass );
                }
            }
	    logger.exiting(CLASS_NAME, "registerRemainingChildren()");
        }
    }
}
