/*
 * Builds the table of service packages that users can be assigned to, with a selection checkbox
 * per row, a tiled child for the rows and a shared table model that supplies the column children.
 * Children are registered up front through class handles that are loaded once, then built on
 * demand by name in createChild, and unknown names go to the model or are rejected. beginDisplay
 * copies the row count, row limit and filter label from page session attributes into the model.
 * The preferences link stores the submitted row limit under that same limit key before the page is
 * redisplayed. getSelectedServicePackages restores the posted table state, collects the names of
 * the selected rows and puts the model's cursor back.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class AssignSrvPkgsToUsersTableView extends SecuredRequestHandlingViewBase {
  public static final String CHILD_ACTION_TABLE = "ActionTable";
  public static final String CHILD_TILED_VIEW = "AssignSrvPkgsToUsersTiledView";
  public static final String CHILD_VIEW_COMPARE_BUTTON = "ViewCompareButton";
  public static final String CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT = "ViewCompareButtonNameText";
  public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
  public static final String CHILD_FILTER_MENU = "FilterMenu";
  public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
  public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
  public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
  public static final String CHILD_PREF_DATA = "PrefData";
  /**
   * The logger and level flags are set once when the class loads, so a later change to the
   * logger's level does not affect the guarded log calls.
   */
  private static Logger _log = null;
  private static boolean _isSevereLoggable = false;
  private static boolean _isWarningLoggable = false;
  private static boolean _isInfoLoggable = false;
  private static boolean _isFinestLoggable = false;

  /**
   * Acts as a first-use marker: initializeData fills it on the first createChild or beginDisplay,
   * whichever comes first.
   */
  private RequestContext _reqCtx = null;
  private AssignSrvPkgsToUsersTableModel _spTblModel = null;
  public static final String CLASS_NAME = "AssignSrvPkgsToUsersTableView";
  public static final String BASIC_FILTER = "basicFilter";
  public static final String MAX_ROWS = "maxRows";
  public static final String TOTAL_ROWS = "totalRows";

  static {
    _log = DALogger.getLogger("da.servicepackages");
    _isSevereLoggable = _log.isLoggable(Level.SEVERE);
    _isWarningLoggable = _log.isLoggable(Level.WARNING);
    _isInfoLoggable = _log.isLoggable(Level.INFO);
    _isFinestLoggable = _log.isLoggable(Level.FINEST);
  }

  public AssignSrvPkgsToUsersTableView(View parent, AssignSrvPkgsToUsersTableModel theModel, String name) {
    super(parent,name);
    _spTblModel = theModel;
    // Must run after _spTblModel is assigned, because registerChildren ends by calling the model.
    registerChildren();
  }

  protected void registerChildren() {
    // Each handle is loaded by name only while it is null and reused afterwards;
    // staticTextFieldClass and hrefClass each serve two children.
    registerChild(CHILD_ACTION_TABLE, srvPkgActionTableClass == null ? (srvPkgActionTableClass = loadClass("com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableView$SrvPkgActionTable")) : srvPkgActionTableClass);
    registerChild(CHILD_TILED_VIEW, tiledViewClass == null ? (tiledViewClass = loadClass("com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTiledView")) : tiledViewClass);
    registerChild(CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    registerChild(CHILD_SELECTION_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    registerChild(CHILD_FILTER_MENU_HREF, hrefClass == null ? (hrefClass = loadClass("com.sun.web.ui.view.html.CCHref")) : hrefClass);
    registerChild(CHILD_PREF_DATA, hiddenFieldClass == null ? (hiddenFieldClass = loadClass("com.sun.web.ui.view.html.CCHiddenField")) : hiddenFieldClass);
    registerChild(CHILD_PREFERENCES_VIEW, preferencesViewClass == null ? (preferencesViewClass = loadClass("com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersPreferencesView")) : preferencesViewClass);
    registerChild(CHILD_PREFERENCES_HREF, hrefClass == null ? (hrefClass = loadClass("com.sun.web.ui.view.html.CCHref")) : hrefClass);
    // The model registers its own column children here; these are the names the final branch of
    // createChild hands back to the model.
    _spTblModel.registerChildren(this);
  }

  protected View createChild(String name) {
    if (_isFinestLoggable)
      _log.entering(CLASS_NAME, "createChild("+name+")");
    // Children can be created before beginDisplay runs, so the first-use setup is repeated here.
    if (null == _reqCtx)
      initializeData();
    if (null == name)
      throw new IllegalArgumentException("child name is null");

    if (name.equals(CHILD_ACTION_TABLE)) {
      // TableView
      SrvPkgActionTable child = new SrvPkgActionTable(this, _spTblModel, name);
      // getChild creates the tiled view if needed and returns the single registered instance, so
      // the table renders its rows through the same tiled view.
      ContainerView tiledView = (ContainerView) getChild(CHILD_TILED_VIEW);
      child.setTiledView(tiledView);
      return child;
    } else if (name.equals(CHILD_TILED_VIEW)) {
      // TiledView
      AssignSrvPkgsToUsersTiledView child = new AssignSrvPkgsToUsersTiledView(this, _spTblModel, CHILD_TILED_VIEW);
      return child;
    } else if (name.equals(CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT)) {
      // The text holds the compare button's qualified name; no explicit branch here builds that
      // button, so getChild obtains it through the model branch below.
      CCStaticTextField child = new CCStaticTextField(this, name, getChild(CHILD_VIEW_COMPARE_BUTTON).getQualifiedName());
      return child;
    } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
      ContainerView actionTable = (ContainerView) getChild(CHILD_ACTION_TABLE);
      // Needs the action table's "SelectionCheckbox" child, so asking for this text also creates
      // the action table and, with it, the tiled view.
      CCStaticTextField child = new CCStaticTextField(this, name, actionTable.getChild("SelectionCheckbox").getQualifiedName());
      return child;
    } else if (name.equals(CHILD_PREFERENCES_HREF) || name.equals(CHILD_FILTER_MENU_HREF)) {
      CCHref child = new CCHref(this, name, null);
      return child;
    } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
      // PreferencesView
      AssignSrvPkgsToUsersPreferencesView child = new AssignSrvPkgsToUsersPreferencesView(this, name);
      return child;
    } else if (name.equals(CHILD_PREF_DATA)) {
      CCHiddenField child = new CCHiddenField(this, name, null);
      return child;
    } else {
      // *be sure* that any new children are registered in registerChildren()!
      if (_spTblModel.isChildSupported(name))
        return _spTblModel.createChild(this, name);
      else
        throw new IllegalArgumentException("Invalid child name ["+name+"]");
    }
  }

  public void beginDisplay(DisplayEvent event) throws ModelControlException {
    _log.entering(CLASS_NAME, "beginDisplay()");
    super.beginDisplay(event);

    if (null == _reqCtx)
      initializeData();

    ViewBean vb = getParentViewBean();
    // TOTAL_ROWS is read as an Integer while MAX_ROWS and BASIC_FILTER are read as Strings; a
    // value of another type under these keys throws ClassCastException.
    Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
    if (rows != null) {
      _spTblModel.setSize(rows);
      vb.setPageSessionAttribute(TOTAL_ROWS, rows);
    }
    String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
    if (maxRows != null) {
      // The value stored by handlePreferencesHrefRequest is only checked for being non-blank, not
      // trimmed: "25" sets 25 rows, while " 25" makes parseInt throw NumberFormatException.
      _spTblModel.setMaxRows(Integer.parseInt(maxRows));
    }
    String basicFilter = (String) vb.getPageSessionAttribute(BASIC_FILTER);
    if (basicFilter != null) {
      _spTblModel.setBasicFilterLabel(basicFilter);
    }
    if (_isFinestLoggable)
      _log.finest(CLASS_NAME+": Exiting from this view");
    _log.exiting(CLASS_NAME, "beginDisplay()");
  }

  public void handleViewCompareButtonRequest(RequestInvocationEvent event)
  throws ServletException, IOException, ModelControlException {
    ViewBean vb = getParentViewBean();
    // Forwards to the parent page itself, so the page redraws and beginDisplay applies the session
    // attributes again.
    vb.forwardTo(getRequestContext());
  }

  public void handlePreferencesHrefRequest(RequestInvocationEvent event)
  throws ServletException, IOException, ModelControlException {
    ViewBean vb = getParentViewBean();
    String value = (String) getDisplayFieldValue(CHILD_PREF_DATA);
    // A null or blank value leaves the previous MAX_ROWS in the page session untouched.
    if ((value != null) && (value.trim().length() > 0))
      vb.setPageSessionAttribute(MAX_ROWS, value);
    vb.forwardTo(getRequestContext());
  }

  public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
  throws ServletException, IOException, ModelControlException {
    ViewBean vb = getParentViewBean();
    // Changes no state; the page is simply redisplayed.
    vb.forwardTo(getRequestContext());
  }

  private void initializeData() {
    _reqCtx = getRequestContext();
  }

  public ArrayList getSelectedServicePackages()
  throws ModelControlException {
    _log.entering(CLASS_NAME, "getSelectedServicePackages()");
    CCActionTable actTblChild = (CCActionTable) getChild(CHILD_ACTION_TABLE);
    AssignSrvPkgsToUsersTableModel actTblModel = (AssignSrvPkgsToUsersTableModel)actTblChild.getModel();
    try {
      // Loads the submitted checkbox states into the model so that isRowSelected below reflects
      // the posted form; a failure is logged and rethrown.
      actTblChild.restoreStateData();
    } catch (ModelControlException e) {
      if (_isSevereLoggable) _log.severe("Could not restore state data: "+e);
      throw e;
    }
    actTblModel.dumpSelectedRowIndexes();

    ArrayList selectedSrvPkgs = new ArrayList();
    // Starting at -1 makes the first row index 0; the index is used only for logging.
    int rowIndex = -1; // reset
    // The cursor is saved and restored after the loop; if it was negative it is not restored and
    // the model stays past its last row.
    int currentRowSelection = actTblModel.getRowIndex();
    actTblModel.beforeFirst();
    while (actTblModel.next()) {
      rowIndex++; // get value for each row
      boolean isRowSelected = actTblModel.isRowSelected();
      // Names are added in model order, and a row with a null name still adds null if it is
      // selected.
      String spName = (String) actTblModel.getValue(AssignSrvPkgsToUsersTiledView.CHILD_SP_NAME);
      if (_isFinestLoggable) {
        _log.finest("SP rowIndex# "+rowIndex);
        _log.finest("SP Name: "+spName);
        _log.finest("SP Selected? "+isRowSelected);
        _log.finest("SP index Selected? "+actTblModel.isRowSelected(rowIndex));
      }
      if (isRowSelected)
        selectedSrvPkgs.add(spName);
    }
    if (currentRowSelection >= 0)
      actTblModel.setRowIndex(currentRowSelection);
    DAGUIUtils.dumpData("SP Selected", selectedSrvPkgs);
    return selectedSrvPkgs;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a missing
   * class fails during child registration.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // table child
  private static class SrvPkgActionTable extends CCActionTable {
    public static final String CLASS_NAME = "AssignSrvPkgsToUsersTableView$SrvPkgActionTable";
    private AssignSrvPkgsToUsersTableModel _srvPkgModel = null;

    /**
     * The model is stored before registerRemainingChildren runs, because that method reads row
     * counts from it.
     */
    public SrvPkgActionTable(ContainerView parent, AssignSrvPkgsToUsersTableModel model, String name) {
      super(parent, model, name);
      _srvPkgModel = model;
      registerRemainingChildren();
    }

    /**
     * Registers checkboxes "SelectionCheckbox"+i for i from the model's row count up to and
     * including the data rows of the last request. With 3 rows and 5 data rows this gives i = 3,
     * 4, 5. When the row count exceeds the data rows plus one, none are registered, and a null
     * model registers nothing.
     */
    protected void registerRemainingChildren() {
      _log.entering(CLASS_NAME, "registerRemainingChildren()");
      if (null != _srvPkgModel) {
        int modelNumRows = _srvPkgModel.getNumRows();
        int modelDataRows = _srvPkgModel.getNumDataRowsInLastRequest();
        if (_isFinestLoggable) {
          _log.finest("spTblModel: NumRows: "+modelNumRows);
          _log.finest("spTblModel: NumDataRowsInLastRequest: "+modelDataRows);
        }
        // Register the selection checkboxes of the dynamic rows
        for (int i=modelNumRows; i<(modelDataRows+1); i++) {
          if (_isFinestLoggable)
            _log.finest("SrvPkgActionTable: Registering SELECTION_CHECKBOX "+i+" ....");
          // Select
          registerChild("SelectionCheckbox"+i, checkBoxClass == null ? (checkBoxClass = loadClass("com.sun.web.ui.view.html.CCCheckBox")) : checkBoxClass);
        }
      }
      _log.exiting(CLASS_NAME, "registerRemainingChildren()");
    }
  }

  // class handles
  static Class srvPkgActionTableClass;
  static Class tiledViewClass;
  static Class staticTextFieldClass;
  static Class hrefClass;
  static Class hiddenFieldClass;
  static Class preferencesViewClass;
  static Class checkBoxClass;
}
