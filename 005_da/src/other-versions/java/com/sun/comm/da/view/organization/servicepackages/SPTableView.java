/*
 * Shows a table of service packages and handles the actions taken on it. Child components are
 * registered by name, with their classes, and are built on demand in createChild. The action table
 * and its SPTiledView both use the SPTableModel given to the constructor. beginDisplay reads row
 * counts, maximum rows and search settings from the parent view bean's page session and reloads
 * the model. The request handlers either write those attributes back and redisplay the parent
 * page, or act on the selected rows. Assign hands the selected package names to another page, and
 * delete removes packages only if none of them is in use.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.OrganizationPackagesViewBean;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.SPOAllServicePackagesPreferencesView;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SPTableView extends SecuredRequestHandlingViewBase {

    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";
    public static final String CHILD_SP_TILED_VIEW = "SPTiledView";
    /**
     * Page session keys: MAX_ROWS is stored as a String and parsed in beginDisplay, while
     * TOTAL_ROWS is stored as an Integer.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    private static Logger logger =
            DALogger.getLogger("da.organizations");
    /**
     * Shared by the action table and the tiled view that createChild builds. beginDisplay and
     * handleFilterMenuHrefRequest also use it directly.
     */
    private SPTableModel model = null;

    public SPTableView(
            View parent,
            SPTableModel model,
            String name) {
        super(parent, name);
        logger.finer("[PL] SPTableView constructor called");
        this.model = model;
        // Must run after the model is assigned, because registerChildren ends by calling
        // model.registerChildren(this).
        registerChildren();
    }

    protected void registerChildren() {
        // Each child class is loaded once through loadClass and cached in a static field; later
        // registrations reuse the cached Class.
        registerChild(CHILD_ACTION_TABLE,
                (ccActionTableClass == null) ?
                    (ccActionTableClass =
                        loadClass("com.sun.web.ui.view.table.CCActionTable")) :
                     ccActionTableClass
        );
        registerChild(CHILD_ACTION_MENU_HREF,
                (ccHrefClass == null) ?
                    (ccHrefClass =
                        loadClass("com.sun.web.ui.view.html.CCHref")) :
                     ccHrefClass
        );
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT,
                (ccStaticTextFieldClass == null) ?
                    (ccStaticTextFieldClass =
                        loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
                     ccStaticTextFieldClass
        );
        registerChild(CHILD_SELECTION_NAME_TEXT,
                (ccStaticTextFieldClass == null) ?
                    (ccStaticTextFieldClass =
                        loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
                     ccStaticTextFieldClass
        );
        registerChild(CHILD_FILTER_MENU_HREF,
                (ccHrefClass == null) ?
                    (ccHrefClass =
                        loadClass("com.sun.web.ui.view.html.CCHref")) :
                     ccHrefClass
        );
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
                (ccHiddenFieldClass == null) ?
                    (ccHiddenFieldClass =
                        loadClass("com.sun.web.ui.view.html.CCHiddenField")) :
                     ccHiddenFieldClass
        );
        registerChild(CHILD_PREFERENCES_HREF,
                (ccHrefClass == null) ?
                    (ccHrefClass =
                        loadClass("com.sun.web.ui.view.html.CCHref")) :
                     ccHrefClass
        );
        registerChild(CHILD_PREFERENCES_VIEW,
                (spPreferencesViewClass == null) ?
                    (spPreferencesViewClass =
                        loadClass("com.sun.comm.da.view.servicepackage.SPOAllServicePackagesPreferencesView")) :
                     spPreferencesViewClass
        );
        registerChild(CHILD_SP_TILED_VIEW,
                (spTiledViewClass == null) ?
                    (spTiledViewClass =
                        loadClass("com.sun.comm.da.view.organization.servicepackages.SPTiledView")) :
                     spTiledViewClass
        );
        // Lets the model register its own children on this view; createChild hands any name it
        // does not handle itself to model.createChild.
        model.registerChildren(this);
    }

    /**
     * Called when a registered child is first requested by name. "ActionButton2" is not one of the
     * names matched here, so getChild resolves it through the model branch at the end.
     */
    protected View createChild(String name) {
        if (
            name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals(CHILD_FILTER_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF)
           ) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SPOAllServicePackagesPreferencesView child =
                new SPOAllServicePackagesPreferencesView(this, name);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child =
                new CCHiddenField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                    getChild("ActionButton2").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Reading the table's SelectionCheckbox name through getChild builds the action table
            // first if it does not exist yet.
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                ((ContainerView)getChild(CHILD_ACTION_TABLE)).
                    getChild("SelectionCheckbox").getQualifiedName());
            return child;
        } else if (
                   name.equals(CHILD_ACTION_TABLE)
                  ) {
            CCActionTable child =
                new CCActionTable(this, model, name);
            // Creating the action table also creates the SPTiledView, which renders the table's
            // rows from the same model.
            child.setTiledView(((ContainerView)getChild(CHILD_SP_TILED_VIEW)));
            return child;
        } else if (name.equals(CHILD_SP_TILED_VIEW)) {
            SPTiledView child =
                new SPTiledView(this, model, name);
            return child;
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            // Any name that neither this view nor the model supports is rejected.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);
        // The values set in the page session by the handlers below are applied here on every
        // display, before rendering.
        ViewBean vb = getParentViewBean();

        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }
        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number;
            // handlePreferencesHrefRequest stores any non-blank field value.
            model.setMaxRows(Integer.parseInt(maxRows));
        }
        String s = (String)getParentViewBean().getPageSessionAttribute("sptm_searchOn");
        logger.finer("[PL] pageSessionAttribute SEARCH_ACTIVE: " + s);
        // Search settings apply only when sptm_searchOn is exactly "true", which
        // handleFilterMenuHrefRequest sets. Mode and filter are applied only as a pair, access is
        // applied on its own, and the model is reloaded in either case.
        if (s != null) {
            if (s.equals("true")) {
                s = (String)getParentViewBean().getPageSessionAttribute("sptm_searchBy");
                logger.finer("[PL] pageSessionAttribute SEARCH_BY: " + s);
                String v = (String)getParentViewBean().getPageSessionAttribute("sptm_searchFilter");
                logger.finer("[PL] pageSessionAttribute SEARCH_FILTER: " + v);
                if ((s != null) &&
                    (v != null)) {
                    model.setSearchMode(s, v);
                }
                s = (String)getParentViewBean().getPageSessionAttribute("sptm_searchAccess");
                logger.finer("[PL] pageSessionAttribute SEARCH_ACCESS: " + s);
                if (s != null) {
                    model.setAccess(s);
                }
                model.reload();
            }
        }
    }

    /**
     * Copies the preferences hidden field into MAX_ROWS when it is not blank, then redisplays the
     * parent page so that beginDisplay applies the new row limit. A blank value leaves the earlier
     * limit in place.
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        ViewBean vb = getParentViewBean();
        String value =
            (String) getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        if (value != null) {
            if (value.trim().length() > 0) {
                vb.setPageSessionAttribute(MAX_ROWS, value);
            }
        }
        vb.forwardTo(getRequestContext());
    }

    /**
     * Forwards to the user properties page; the event itself is not used.
     */
    public void handleUserHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        ViewBean targetView = null;
        targetView =
            getViewBean(
                (userPropertiesViewBeanClass == null) ?
                    (userPropertiesViewBeanClass =
                        loadClass("com.sun.comm.da.view.UserPropertiesViewBean")) :
                     userPropertiesViewBeanClass);
        targetView.forwardTo(getRequestContext());
    }

    /**
     * Collects the names of the selected packages, stores them on the parent page as the flow
     * attribute "packages_to_assign" and forwards to the assign page. A state-restore failure or
     * an empty selection returns to the parent page instead.
     */
    public void handleAssignButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        logger.entering("[PL] { SPTableView", "handleAssignButtonRequest()");
        Integer rowsSelected[] = null;
        String names[] = null;
        ViewBean vb = null;
        ViewBean parent = null;
        vb =
            getViewBean(
                (assignUsersToPkgsViewBeanClass == null) ?
                    (assignUsersToPkgsViewBeanClass =
                        loadClass("com.sun.comm.da.view.AssignUsersToPkgsViewBean")) :
                     assignUsersToPkgsViewBeanClass);
        parent = getParentViewBean();
        CCActionTable child =
            (CCActionTable) getChild(CHILD_ACTION_TABLE);
        SPTableModel model =
            (SPTableModel) child.getModel();

        try {
            // Loads the submitted checkbox selections into the table model so that getSelectedRows
            // reflects them.
            child.restoreStateData();
        } catch ( ModelControlException e) {
            logger.severe("Could not restore state data!" + e.getMessage());
            parent.forwardTo(getRequestContext());
            return;
        }
        
        rowsSelected = model.getSelectedRows();

        if (rowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            parent.forwardTo(getRequestContext());
            return;
        }
        if (rowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            parent.forwardTo(getRequestContext());
            return;
        }

        int n = rowsSelected.length;
        logger.finer("[PL] packages to assign #: " + n);
        names = new String[n];

        for (int i = 0; i < n; i++) {
            // Moves the model cursor so that getValue reads the selected row. For example, a
            // selection of rows 0 and 3 yields the Text1 names of those two rows, in that order.
            model.setRowIndex(rowsSelected[i].intValue());
            names[i] = (String) model.getValue("Text" + "1");
            logger.finer("[PL] package: " + names[i]);
        }
        ((DAPageViewBeanBase)parent).setFlowAttribute("packages_to_assign", names);
        vb.forwardTo(getRequestContext());
        logger.exiting("[PL] } SPTableView", "handleAssignButtonRequest()");
    }

    /**
     * Removes the selected packages from the model and reloads it. Every exit path forwards back
     * to the parent page.
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        logger.entering("[PL] { SPTableView", "handleDeleteButtonRequest()");
        ViewBean vb = null;
        vb = getParentViewBean();
        CCActionTable child =
            (CCActionTable) getChild(CHILD_ACTION_TABLE);
        SPTableModel model =
            (SPTableModel) child.getModel();
        Integer rowsSelected[] = null;
        String names[] = null;

        if (model == null) {
            logger.severe("[PL] table model==null!");
            vb.forwardTo(getRequestContext());
            return;
        }

        try {
            child.restoreStateData();
        } catch ( ModelControlException e) {
            logger.severe("[PL] Could not restore state data!" + e.getMessage());
            vb.forwardTo(getRequestContext());
            return;
        }

        rowsSelected = model.getSelectedRows();

        if (rowsSelected == null) {
            logger.finer("[PL] no rows selected (null), leaving");
            vb.forwardTo(getRequestContext());
            return;
        }
        if (rowsSelected.length == 0) {
            logger.finer("[PL] no rows selected (0), leaving");
            vb.forwardTo(getRequestContext());
            return;
        }

        int n = rowsSelected.length;
        logger.finer("[PL] remove packages #: " + n);
        names = new String[n];

        // Every selected row is checked before anything is removed. If rows 1 and 2 are selected
        // and row 2 has a nonzero Text4 count, the alert is shown and neither package is removed.
        for (int i = 0; i < n; i++) {
            model.setRowIndex(rowsSelected[i].intValue());
            Integer used = (Integer)
                model.getValue("Text" + "4");
            // Packages still in use must not be removed
            if (used.intValue() != 0) {
                ((OrganizationPackagesViewBean)vb).
                    displayAlert("error", "orgpackages.alert.removeused");
                model.reload();
                vb.forwardTo(getRequestContext());
                return;
            }
            names[i] = (String)
                model.getValue("Text" + "1");
            logger.finer("[PL] to remove: " + names[i]);
        }
        // Reached only when every selected package has a zero Text4 count; all the names are
        // passed in one call.
        model.removePkgs(names);

        model.reload();
        try {
            // Clears the old selection state, since the row positions changed after the reload. A
            // failure here is only logged, and the page is still shown.
            child.resetStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] resetStateData() for action table failed");
        }
        vb.forwardTo(getRequestContext());

        logger.exiting("[PL] } SPTableView", "handleDeleteButtonRequest()");
    }

    /**
     * Turns the search on and stores the chosen access filter in the page session so that later
     * displays reapply it. It also applies the filter to the model right away and reloads the
     * model before redisplaying.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        getParentViewBean().setPageSessionAttribute("sptm_searchOn", "true");
        getParentViewBean().setPageSessionAttribute("sptm_searchAccess", (String)getDisplayFieldValue(CHILD_FILTER_MENU));
        model.setAccess((String)getDisplayFieldValue(CHILD_FILTER_MENU));
        model.reload();
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so that callers inside
     * expressions need not catch a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Class caches filled on first use by the ternaries above and shared by all instances.
     */
    static Class ccActionTableClass;
    static Class ccHrefClass;
    static Class ccStaticTextFieldClass;
    static Class ccHiddenFieldClass;
    static Class spPreferencesViewClass;
    static Class spTiledViewClass;
    static Class userPropertiesViewBeanClass;
    static Class assignUsersToPkgsViewBeanClass;
}
