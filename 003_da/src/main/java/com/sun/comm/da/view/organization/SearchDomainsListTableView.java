/*
 * Displays a paged list table backed by a SearchDomainsListTableModel. It wires an action table to
 * a tiled row view, a preferences pagelet, a hidden field and hrefs for the action, filter and
 * preferences menus. Children are registered by name at construction and built on demand in
 * createChild, and any name this view does not handle goes to the model. Page-session attributes
 * on the parent view bean carry state between requests: the preferences handler stores maxRows,
 * the filter handler sets or clears filterPresent, and beginDisplay pushes totalRows and maxRows
 * into the model before the table renders. Both handlers redisplay the parent page by forwarding
 * to it.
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

/**
 * <code>SearchDomainsListTableView</code> class represents
 * a view object that presents tabular data to the user, with
 * sorting and pagination. It provides paged views of the
 * data that it gets from the underlying
 * <code>SearchDomainsListTableModel</code>.
 */
public class SearchDomainsListTableView extends SecuredRequestHandlingViewBase {

    // Children definition.
    public static final String CHILD_GROUP_LIST_ACTION_TABLE = "SearchDomainsListActionTable";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_GROUP_LIST_TILED_VIEW = "SearchDomainsListTiledView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";

    // Page session attribute names
    public static final String MAX_ROWS = "maxRows";
    /**
     * Keys for attributes kept in the parent view bean's page session. The casts in beginDisplay
     * expect MAX_ROWS as a String and TOTAL_ROWS as an Integer, and the filter handler stores
     * FILTER_PRESENT as the string "true".
     */
    public static final String TOTAL_ROWS = "totalRows";
    public static final String FILTER_PRESENT = "filterPresent";

    public static final String FILTER_ALL = "all";


    /** The model that defines what data is displayed in the view. */
    private SearchDomainsListTableModel model = null;
    private OrgListBaseModel orgListBaseModel = null;

    private static final String CLASS_NAME = "SearchDomainsListTableView";
    private static Logger logger = DALogger.getLogger("da.organizations");


    /**
     * The model must be assigned before registerChildren runs, because registration ends by asking
     * the model to register its own children on this view. A null model makes construction fail
     * with a NullPointerException there.
     */
    public SearchDomainsListTableView(View parent, SearchDomainsListTableModel model, String name) {
        super(parent, name);
        this.model = model;

        registerChildren();
    }


    protected void registerChildren() {
        // Each child class is looked up once and cached in a static field shared by all instances.
        // The href class, for example, is resolved on the first href registration and reused for
        // the preferences and filter hrefs.
        registerChild(
            CHILD_GROUP_LIST_ACTION_TABLE,
            ccActionTableClass == null
            ?
            ccActionTableClass = classForName("com.sun.web.ui.view.table.CCActionTable")
            :
            ccActionTableClass
        );

        registerChild(
            CHILD_ACTION_MENU_HREF,
            ccHrefClass == null
            ?
            ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")
            :
            ccHrefClass
        );

        registerChild(
            CHILD_PREFERENCES_HIDDEN_FIELD,
            ccHiddenFieldClass == null
            ?
            ccHiddenFieldClass = classForName("com.sun.web.ui.view.html.CCHiddenField")
            :
            ccHiddenFieldClass
        );

        registerChild(
            CHILD_PREFERENCES_HREF,
            ccHrefClass == null
            ?
            ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")
            :
            ccHrefClass
        );

        registerChild(
            CHILD_PREFERENCES_VIEW,
            prefsViewClass == null
            ?
            prefsViewClass = classForName("com.sun.comm.da.view.organization.SearchDomainsListPrefsView")
            :
            prefsViewClass
        );

        // registerChild for TiledView
        registerChild(
            CHILD_GROUP_LIST_TILED_VIEW,
            tiledViewClass == null
            ?
            tiledViewClass = classForName("com.sun.comm.da.view.organization.SearchDomainsListTiledView")
            :
            tiledViewClass
        );

        registerChild(
            CHILD_FILTER_MENU_HREF,
            ccHrefClass == null
            ?
            ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")
            :
            ccHrefClass
        );
        // Model-defined children are registered last, and createChild sends any name it does not
        // recognize to the model.
        model.registerChildren(this);
    }


    @SuppressWarnings("unchecked")
    protected View createChild(String name) {
        // Each branch logs its exit before returning the new child. A name that neither this view
        // nor the model supports raises IllegalArgumentException.
        logger.entering(CLASS_NAME, "createChild(" + name + ")");

        if (name.equals(CHILD_ACTION_MENU_HREF) ||
                name.equals(CHILD_PREFERENCES_HREF) ||
                name.equals(CHILD_FILTER_MENU_HREF)) {
            CCHref child = new CCHref(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SearchDomainsListPrefsView child =
                new SearchDomainsListPrefsView(this, name);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(SearchDomainsListTiledView.class.getSimpleName() ) ) {
            logger.finest("SAI - constructing " + SearchDomainsListTiledView.class.getSimpleName());
            SearchDomainsListTiledView child = new SearchDomainsListTiledView(this, model, name);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_GROUP_LIST_ACTION_TABLE)) {
            // The action table and the tiled view share one model, and the table is handed the
            // tiled view obtained by name so that it renders its rows through it.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView((ContainerView)
                        getChild(SearchDomainsListTiledView.class.getSimpleName() ) );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException
                    ("Invalid child name [" + name + "]");
        }

    }


    /**
     * Runs before the children render and restores sizing from the parent page session. A present
     * totalRows sets the model size and is written back unchanged. A present maxRows, a numeric
     * string such as "25", becomes the model's rows per page through Integer.parseInt, which
     * throws NumberFormatException for non-numeric text. A missing attribute leaves that setting
     * of the model as it was. The superclass call comes only after the model is configured.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        logger.entering(CLASS_NAME, "beginDisplay()");
        ViewBean vb = getParentViewBean();

        Integer rows = (Integer) vb.getPageSessionAttribute(
            SearchDomainsListTableView.TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows);
            vb.setPageSessionAttribute(SearchDomainsListTableView.TOTAL_ROWS,
                rows);
        }

        String maxRows = (String) vb.getPageSessionAttribute(
            SearchDomainsListTableView.MAX_ROWS);
        if (maxRows != null) {
            model.setMaxRows(Integer.parseInt(maxRows));
        }

        logger.exiting(CLASS_NAME, "beginDisplay()");
        super.beginDisplay(event);
    }


    /**
     * Handles user click on the "Preferences..."
     * hyperlink.
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
    throws ServletException, java.io.IOException, ModelControlException {
        // The hidden field carries the rows-per-page choice, and a null or blank value keeps the
        // previous maxRows. The forward redisplays the page, so beginDisplay applies the stored
        // value to the model.
        ViewBean vb = getParentViewBean();
        String value = (String) getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        if ((value != null) && (value.trim().length() > 0)) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        vb.forwardTo(getRequestContext());
    }

    /**
     * Handles user selection option from the "Filter"
     * select menu setting filter for the resultset.
     *
     * Method causes a reset of any selected checkboxes in the table.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
    throws ServletException, java.io.IOException, ModelControlException {
        ViewBean vb = getParentViewBean();

        // Selections are cleared before the filter attribute changes, so checked rows never
        // survive a filter change.
        resetStateData();

        String value = (String) getDisplayFieldValue(CHILD_FILTER_MENU);
        if (value != null) {
            logger.finest("SAI - Filter Dropdown Value Selected: " + value);
            // The value "allItemsOption" removes filterPresent, and any other non-null choice sets
            // it to "true". A null value leaves the attribute untouched, but the forward still
            // happens.
            if( value.equals("allItemsOption") ) {
                vb.removePageSessionAttribute(FILTER_PRESENT);
            } else {
                vb.setPageSessionAttribute(FILTER_PRESENT, "true");
            }
        }
        // forward
        getParentViewBean().forwardTo(getRequestContext());
    }


    /**
     * Reset any selections in the table
     * @exception ModelControlException if an error occurs
     */
    private void resetStateData()
    throws ModelControlException {
        CCActionTable child =
            (CCActionTable) getChild(CHILD_GROUP_LIST_ACTION_TABLE);
        child.resetStateData();
    }


    //
    // Static helpers
    //

    static Class classForName(String className) {
        // Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
        // registration expressions need no checked-exception handling.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily filled caches of child classes that stay null until first needed. ccCheckBoxClass is
     * filled only by the nested action table.
     */
    static Class ccActionTableClass = null;
    static Class ccHrefClass = null;
    static Class ccHiddenFieldClass = null;
    static Class prefsViewClass = null;
    static Class tiledViewClass = null;
    static Class ccCheckBoxClass = null;

    /**
     * An action table variant that keeps its own reference to the model and, during construction,
     * registers selection checkbox children based on the model's row counts.
     */
    private static class SearchGroupListActionTable
    extends CCActionTable {

        public static final String CLASS_NAME =
        SearchDomainsListTableView.CLASS_NAME +
        "$SearchGroupListActionTable";

        private SearchDomainsListTableModel _SearchDomainsListTableModel = null;

        public SearchGroupListActionTable(
        ContainerView parent,
        SearchDomainsListTableModel model,
        String name) {
            super(parent, model, name);
            _SearchDomainsListTableModel = model;
            registerRemainingChildren();
        }

        @SuppressWarnings("unchecked")
        protected void registerRemainingChildren() {
            logger.entering(CLASS_NAME, "registerRemainingChildren()");
            // With no model, nothing is registered. Otherwise one CCCheckBox child named
            // SelectionCheckbox plus an index is registered for each index from getNumRows through
            // getNumDataRowsInLastRequest inclusive. For example, counts of 3 and 5 register
            // SelectionCheckbox3, SelectionCheckbox4 and SelectionCheckbox5, while a row count
            // above the data count registers none.
            if (null != _SearchDomainsListTableModel) {
		int modelNumRows = _SearchDomainsListTableModel.getNumRows();
		int modelDataRows = _SearchDomainsListTableModel.getNumDataRowsInLastRequest();

		logger.finest("_SearchDomainsListTableModel: NumRows: " + modelNumRows);
		logger.finest("_SearchDomainsListTableModel: NumDataRowsInLastRequest: " + modelDataRows);

              // Checkboxes
              for (int i = modelNumRows; i < modelDataRows + 1; i++) {
                  registerChild(
                      "SelectionCheckbox" + i,
                      ccCheckBoxClass == null
                      ?
                      ccCheckBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")
                      :
                      ccCheckBoxClass
                  );
              }
            }
            logger.exiting(CLASS_NAME, "registerRemainingChildren()");
        }
    }
}
