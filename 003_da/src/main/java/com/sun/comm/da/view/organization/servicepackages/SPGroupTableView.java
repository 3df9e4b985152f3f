/*
 * Shows a paged action table of service packages for an organization's groups and handles the
 * table's toolbar and link actions. The constructor registers fixed children and then lets the
 * SPGroupTableModel register its own children; createChild builds each child on first use and
 * passes any other name to that model. The action table and the tiled view are built over the same
 * model, so a row index set through one is seen by the other. beginDisplay restores size, rows per
 * page and filter state from page-session attributes that the preferences and filter handlers
 * write. The button handlers restore the table state, read the selected rows, and forward either
 * back to the parent page or to a properties or assignment page with the package names.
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
import com.sun.comm.da.view.OrganizationGroupPackagesViewBean;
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
 * SPGroupTableView is the ViewBean class for Table encapsulation
 */
public class SPGroupTableView
        extends SecuredRequestHandlingViewBase {

    /* Child View Names */
    public static final String CHILD_ACTION_TABLE = "ActionTable";
    /**
     * Used as a prefix only: createChild asks for CHILD_ACTION_BUTTON+2, i.e. "ActionButton2",
     * which is not registered here and so must be a child the model supports.
     */
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT =
            "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT =
            "SelectionNameText";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
            "PreferencesHiddenField";

    public static final String CHILD_SP_TILED_VIEW = "SPGroupTiledView";
    /**
     * Page-session keys. MAX_ROWS holds a String written by handlePreferencesHrefRequest.
     * TOTAL_ROWS is cast to Integer in beginDisplay, so any other type stored there throws
     * ClassCastException.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";

    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Resource key used as the alert summary when a selected package has no available count left.
     */
    private static final String SP_USED_UP = "orgpackages.alert.spusedup";

    /* Table model */
    private SPGroupTableModel model = null;

    // Class Bindings ---------------------------------------------
    //
    static Class spGroupTiledViewClass;
    /**
     * Static Class caches shared by all instances. Each is filled on first use by the pattern
     * field = (field == null) ? loadClass(...) : field, so Class.forName runs once per class name
     * per field.
     */
    static Class ccActionTableClass;
    static Class ccHrefClass;
    static Class ccStaticTextFieldClass;
    static Class ccHiddenFieldClass;
    static Class spoAllServicePackagesPreferencesViewClass;
    static Class spPropertiesViewBeanClass;
    static Class userPropertiesViewBeanClass;
    /**
     * Holds the class loaded for AssignGroupsToPkgsViewBean, the target of
     * handleAssignButtonRequest.
     */
    static Class assignUsersToPkgsViewBeanClass;
    // -------------------------------------------------------------


    /**
     * Creates a new instance of SPGroupTableView
     * @param name String
     * @param model SPGroupTableModel
     */
    public SPGroupTableView(View parent, SPGroupTableModel model, String name) {
        super(parent, name);
        logger.finer("[PL] SPGroupTableView constructor called");
        // The model must be stored before registerChildren runs, because registerChildren ends by
        // calling model.registerChildren(this); calling it first would throw NullPointerException.
        this.model = model;
        registerChildren();
    }

    protected void registerChildren() {
        // The registered class tells the framework the child's type; the instance itself is made
        // later in createChild.
        registerChild(CHILD_SP_TILED_VIEW,
                spGroupTiledViewClass = (spGroupTiledViewClass == null)
                ? loadClass("com.sun.comm.da.view.organization.servicepackages.SPGroupTiledView")
                :
                spGroupTiledViewClass);
        registerChild(CHILD_ACTION_TABLE,
                ccActionTableClass = (ccActionTableClass == null)
                ? loadClass("com.sun.web.ui.view.table.CCActionTable")
                :
                ccActionTableClass);
        registerChild(CHILD_ACTION_MENU_HREF,
                ccHrefClass = (ccHrefClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCHref")
                :
                ccHrefClass);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT,
                ccStaticTextFieldClass =
                (ccStaticTextFieldClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCStaticTextField")
                :
                ccStaticTextFieldClass);
        // This reuses the class cached by the previous registration, so both static text children
        // share one Class object.
        registerChild(CHILD_SELECTION_NAME_TEXT,
                ccStaticTextFieldClass =
                (ccStaticTextFieldClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCStaticTextField")
                :
                ccStaticTextFieldClass);
        registerChild(CHILD_FILTER_MENU_HREF,
                ccHrefClass = (ccHrefClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCHref")
                :
                ccHrefClass);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
                ccHiddenFieldClass =
                (ccHiddenFieldClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCHiddenField")
                :
                ccHiddenFieldClass);
        registerChild(CHILD_PREFERENCES_HREF,
                ccHrefClass = (ccHrefClass == null)
                ? loadClass("com.sun.web.ui.view.html.CCHref")
                :
                ccHrefClass);
        // After this last fixed child, the model adds its own children to this view; createChild
        // hands those names back to the model.
        registerChild(CHILD_PREFERENCES_VIEW,
                spoAllServicePackagesPreferencesViewClass =
                (spoAllServicePackagesPreferencesViewClass == null)
                ? loadClass("com.sun.comm.da.view.servicepackage.SPOAllServicePackagesPreferencesView")
                :
                spoAllServicePackagesPreferencesViewClass);
        // Delegate Model
        model.registerChildren(this);
    }

    /**
     * creates the specified child
     * @param name
     */
    protected View createChild(String name) {
        // Fixed names are matched first. Only names matching none of them go to the model, and
        // names the model does not support throw IllegalArgumentException.
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
                name.equals(CHILD_FILTER_MENU_HREF) ||
                name.equals(CHILD_PREFERENCES_HREF)) {
            // Hrefs
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            SPOAllServicePackagesPreferencesView child =
                    new SPOAllServicePackagesPreferencesView(this, name);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            // Starts with no value. handlePreferencesHrefRequest later reads its submitted value
            // as the rows-per-page setting.
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // Set the name from ActionTable button2
            CCStaticTextField child = new CCStaticTextField(this, name,
                    getChild(CHILD_ACTION_BUTTON+2).getQualifiedName());
            // The text's value is the qualified name of "ActionButton2". getChild creates that
            // button through the model if it does not exist yet.
            return child;
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Set the name from ActionTable SelectionCheckbox
            CCStaticTextField child = new CCStaticTextField(this, name,
                    ((ContainerView)getChild(CHILD_ACTION_TABLE)).getChild(
                    "SelectionCheckbox").getQualifiedName());
            // getChild(CHILD_ACTION_TABLE) creates the table, and with it the tiled view, if
            // needed before its SelectionCheckbox child's qualified name is read.
            return child;
        } else if ((name.equals(CHILD_ACTION_TABLE))) {
            // Table
            CCActionTable child =
                    new CCActionTable(this, model, name);
            // The tiled view renders the rows. Both objects wrap the same model, so they always
            // agree on the current row.
            child.setTiledView((ContainerView)getChild(CHILD_SP_TILED_VIEW));
            return child;
        } else if (name.equals(CHILD_SP_TILED_VIEW)) {
            SPGroupTiledView child = new SPGroupTiledView(this, model, name);
            return child;
        } else {
            // Delegate
            if (model.isChildSupported(name)) {
                // Columns such as "Text1", "SPName" and "Text4", which the handlers read, come
                // from the model.
                return model.createChild(this, name);
            } else {
                throw new IllegalArgumentException(
                        "Invalid child name [" + name + "]");
            }
        }
    }

    /**
     * begin display event
     * Establishes the size of the model thus this is valid for the only
     * scroller model
     * @param event DisplayEvent
     * @throws ModelControlException
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);

        ViewBean vb = getParentViewBean();
        // When TOTAL_ROWS is absent, the model keeps whatever size it already has. When present,
        // the value is applied and written back unchanged.
        Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }
        String maxRows =
                (String)vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // The stored text is parsed as a base-10 integer; for example, "25" sets 25 rows per
            // page. Text that is not numeric throws NumberFormatException.
            model.setMaxRows(
                    Integer.parseInt(maxRows));
        }

        // Search state lives in the parent's page session under the "sptm_" keys. Only the exact
        // string "true" turns it on; handleFilterMenuHrefRequest writes that value.
        String s = (String)(getParentViewBean().getPageSessionAttribute("sptm_searchOn"));
        logger.finer("[PL] pageSessionAttribute SEARCH_ACTIVE: " + s);
        if (s != null && s.equals("true")) {
            // A search is active, restore the search parameters
            s = (String)(getParentViewBean().getPageSessionAttribute("sptm_searchBy"));
            logger.finer("[PL] pageSessionAttribute SEARCH_BY: " + s);
            String v = (String)(getParentViewBean().getPageSessionAttribute("sptm_searchFilter"));
            logger.finer("[PL] pageSessionAttribute SEARCH_FILTER: " + v);
            // The search mode applies only when both the field and the filter value are stored.
            // One without the other is ignored.
            if (s != null && v != null) {
              model.setSearchMode(s, v);
            }
            s = (String)(getParentViewBean().getPageSessionAttribute("sptm_searchAccess"));
            logger.finer("[PL] pageSessionAttribute SEARCH_ACCESS: " + s);
            if (s != null) {
              model.setAccess(s);
            }
            // The model reloads only while a search is on, so the stored criteria and access value
            // take effect before rendering.
            model.reload();
        }
    }


    /**
     * Show the properties of the selected service packages
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleViewCompareButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

      // This is the same object as the model field when the table was built by createChild.
      CCActionTable aChild = (CCActionTable)getChild(CHILD_ACTION_TABLE);
      SPGroupTableModel aSpTableModel = (SPGroupTableModel)aChild.getModel();
      ViewBean aParentViewBean = null;
      ViewBean aPropertiesViewBean = null;
      Integer[] aRowsSelected = null;
      String[] aSpNames = null;
      int aRowCount = 0;
      int aIdx = 0;

      aParentViewBean = this.getParentViewBean();
      // getViewBean returns the properties page instance for the lazily loaded and cached class.
      aPropertiesViewBean = this.getViewBean(
        spPropertiesViewBeanClass = (spPropertiesViewBeanClass == null)
          ? loadClass("com.sun.comm.da.view.SpPropertiesViewBean")
          : spPropertiesViewBeanClass
        );

      try {
        // This restores the table state from the request into the model, so getSelectedRows
        // reflects the user's checkboxes. On failure the parent page is redisplayed unchanged.
        aChild.restoreStateData();
      }
      catch (ModelControlException e) {
        logger.severe("Could not restore state data!" + e.getMessage());
        aParentViewBean.forwardTo(getRequestContext());
        return;
      }

      // A null selection and an empty selection both mean nothing was chosen, and the parent page
      // is redisplayed.
      aRowsSelected = this.model.getSelectedRows();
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
      for (aIdx = 0; aIdx < aRowCount; ++aIdx) {
        // The row index is set on aSpTableModel but the value is read from this.model. Both are
        // one object, so selecting rows [0, 3] yields the "SPName" values of rows 0 and 3, in
        // selection order.
        aSpTableModel.setRowIndex(aRowsSelected[aIdx].intValue());
        aSpNames[aIdx] = (String)this.model.getValue("SPName");
      }

      // The names travel as request attributes, and "spGroupType" tells the properties page that
      // these are group packages. Both attributes must be set before the forward.
      RequestManager.getRequest().setAttribute("ServicePackageArray", aSpNames);
      RequestManager.getRequest().setAttribute("ServicePackageType", "spGroupType");

      // Display group sp properties page
      aPropertiesViewBean.forwardTo(event.getRequestContext());
    }

    /**
     * Handle preferences ref
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        ViewBean vb = getParentViewBean();
        // The preferences view submits the chosen row count in this hidden field. A null or blank
        // value leaves MAX_ROWS as it was. Redisplaying the parent runs beginDisplay, which
        // applies the new value.
        String value = (String)getDisplayFieldValue(
                CHILD_PREFERENCES_HIDDEN_FIELD);
        if (value != null && value.trim().length() > 0) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }
        vb.forwardTo(getRequestContext());
    }


    /**
     * Users refresh href on creating user
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleUserHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        ViewBean targetView = null;
        // This forwards to the user properties page and passes no request or flow attributes.
        targetView = this.getViewBean(userPropertiesViewBeanClass = (userPropertiesViewBeanClass == null) ?
            loadClass("com.sun.comm.da.view.UserPropertiesViewBean"):
            userPropertiesViewBeanClass);

        targetView.forwardTo(getRequestContext());
    }

    /**
     * Handle re-assigning service package to user
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleAssignButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        logger.entering("[PL] { SPGroupTableView", "handleAssignButtonRequest()");

        Integer[] rowsSelected = null;
        String[] names = null;
        String aOrgName = null;
        int i = 0;
        int n = 0;
        int aAvailableCount = 0;
        // This model is used only for the per-package availability check below.
        OrganizationModel aOrgModel = new OrganizationModel();

        ViewBean vb = null;
        ViewBean parent = null;

        vb = this.getViewBean(assignUsersToPkgsViewBeanClass = (assignUsersToPkgsViewBeanClass == null) ?
            loadClass("com.sun.comm.da.view.AssignGroupsToPkgsViewBean"):
            assignUsersToPkgsViewBeanClass);

        parent = this.getParentViewBean();
        // The parent must be an OrganizationGroupPackagesViewBean, and later a DAPageViewBeanBase, or
        // the casts fail.
        aOrgName = ((OrganizationGroupPackagesViewBean)parent).getOrganizationName();
        // The table's model is read from the table rather than the field; both are the same object
        // when the table was built by createChild.
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        SPGroupTableModel model = (SPGroupTableModel)child.getModel();

        try {
          child.restoreStateData();
        }
        catch (ModelControlException e) {
          logger.severe("Could not restore state data!" + e.getMessage());
          parent.forwardTo(getRequestContext());
          return;
        }

        // Restoring the state above must happen first, or the selection would not reflect the
        // submitted checkboxes.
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

        n = rowsSelected.length;
        logger.finer("[PL] packages to assign #: " + n);
        names = new String[n];

        for (i = 0; i < n; i++) {
          model.setRowIndex(rowsSelected[i].intValue());

          // Column "Text1" supplies the package name used both for the availability check and for
          // the assignment list.
          names[i] = (String)model.getValue("Text" + "1");

          //
          // Check if service packages are still available for assignment
          //

          aAvailableCount = aOrgModel.getAvailableSpCount(aOrgName,
            names[i]);

          // A single selected package with a count of 0 aborts the whole assignment. The "spAlert"
          // alert is set on the parent, nothing is stored for the next page, and later packages
          // are not checked. For example, with three packages selected and the second used up,
          // only two are checked.
          if (aAvailableCount == 0) {
            this.setAlertMessage(SP_USED_UP, "error");
            parent.forwardTo(this.getRequestContext());
            return;
          }

          logger.finer("[PL] package: " + names[i]);
        }

        ((DAPageViewBeanBase)parent).setFlowAttribute(
           "packages_to_assign", names);

        // The names were stored as flow attribute "packages_to_assign" on the parent, which must
        // be a DAPageViewBeanBase, before the forward to the assignment page.
        vb.forwardTo(getRequestContext());
        logger.exiting("[PL] } SPGroupTableView", "handleAssignButtonRequest()");
    }

    /**
     * handle delete button request
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        logger.entering("[PL] { SPGroupTableView", "handleDeleteButtonRequest()");
        ViewBean vb = null;
        vb = getParentViewBean();
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        SPGroupTableModel model = (SPGroupTableModel)child.getModel();
        Integer[] rowsSelected = null;
        String[] names = null;
        int i;
        // A missing model sends the user back to the parent page rather than failing on the calls
        // below.
        if (model == null) {
          logger.severe("[PL] table model==null!");
          vb.forwardTo(getRequestContext());
          return;
        }
        // List values are changed to url i.e. display values are not available
        // on the request event. thus model has to be retrieved
        try {
            child.restoreStateData();
        } catch (ModelControlException e) {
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
          logger.finer("[PL] no rows selected (null), leaving");
          vb.forwardTo(getRequestContext());
          return;
        }

        int n = rowsSelected.length;
        logger.finer("[PL] remove packages #: " + n);
        names = new String[n];

        for (i = 0; i < n; i++) {
          model.setRowIndex(rowsSelected[i].intValue());
          // Column "Text4" holds an Integer use count. Any selected package with a non-zero count
          // stops the delete before removePkgs, so none of the selected packages is removed.
          Integer used = (Integer)model.getValue("Text" + "4");

          if (used.intValue() != 0) {
            ((OrganizationGroupPackagesViewBean)vb).displayAlert("error",
              "orgpackages.alert.removeused");
            // The reload comes before the early return so the redisplayed table shows current data
            // alongside the alert.
            model.reload();
            vb.forwardTo(getRequestContext());
            return;
          }
          names[i] = (String)model.getValue("Text" + "1");
          logger.finer("[PL] to remove: " + names[i]);
        }

        // Delete from the model
        model.removePkgs(names);

        // Reload child tables because model has changed
        model.reload();

        // After removal and reload, the table state such as the old selection is cleared. A
        // failure here is only logged, and the page is still redisplayed.
        try {
            child.resetStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] resetStateData() for action table failed");
        }

        vb.forwardTo(getRequestContext());
        logger.exiting("[PL] } SPGroupTableView", "handleDeleteButtonRequest()");
    }


    /**
     * Handle filter menu selection
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

      // The flag and the access value are saved so that beginDisplay reapplies the filter on later
      // displays. The model is also filtered and reloaded at once for this response. "FilterMenu"
      // is not a fixed child, so its value comes from a model-supplied child.
      getParentViewBean().setPageSessionAttribute("sptm_searchOn", "true");
      getParentViewBean().setPageSessionAttribute("sptm_searchAccess", (String)getDisplayFieldValue(CHILD_FILTER_MENU));
      model.setAccess((String)getDisplayFieldValue(CHILD_FILTER_MENU));
      model.reload();
      getParentViewBean().forwardTo(getRequestContext());
    }
    /**
     * Set alert message and type
     * @param summary String
     * @param alertType String
     */
    private void setAlertMessage(String summary, String alertType) {

      // The parent view bean must have a CCAlertInline child named "spAlert", or the cast fails.
      // The summary is a resource key, and the value is the alert type, such as "error".
      ViewBean vb = getParentViewBean();
      CCAlertInline alert = (CCAlertInline)vb.getChild("spAlert");
      alert.setSummary(summary);
      alert.setValue(alertType);
    }

    /**
     * This turns ClassNotFoundException into NoClassDefFoundError, an Error, so the initializers
     * that call it need no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
