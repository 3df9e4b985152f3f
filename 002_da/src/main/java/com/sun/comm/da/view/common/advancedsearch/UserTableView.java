/*
 * Manages the user list table on the advanced search page. It registers and builds the child views
 * for the action table, its tiled rows, and the preference and filter links, and it hands any
 * other child name to the shared UserTableModel. Before display it copies page-session values
 * (total rows, max rows, basic filter) into the model and the filter menu. The href handlers write
 * new filter and row-count values back to the parent view bean's page session and forward to it
 * again, so the next display picks them up. The button handlers restore the table's selection and
 * read each selected row's user ID, then either pass the comma-joined IDs to the service package
 * assignment page or delete each user through UserModel.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.AdvancedSearchViewBean;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * The parent view bean must be an AdvancedSearchViewBean for the delete alerts to be set. Its page
 * must also hold the HiddenOrganizationDN and HiddenOrganizationName children that the button
 * handlers read.
 */
public class UserTableView extends SecuredRequestHandlingViewBase {

  // Child keys
  public static final String CHILD_ACTION_TABLE = "ActionTable";
  /**
   * Used here only as a prefix: createChild appends "2" to it to find the button whose qualified
   * name the button-name text field holds.
   */
  public static final String CHILD_ACTION_BUTTON = "ActionButton";
  public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
  public static final String CHILD_ACTION_BUTTON_NAME_TEXT =
    "ActionButtonNameText";
  public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
  public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
  public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
  public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
    "PreferencesHiddenField";
  public static final String CHILD_FILTER_MENU = "FilterMenu";
  public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
  public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD =
    "AdvancedFilterHiddenField";
  public static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";
  public static final String CHILD_ADVANCED_FILTER_VIEW =
    "AdvancedFilterView";
  public static final String CHILD_USER_TILED_VIEW = "UserTiledView";

  // Model
  private UserTableModel model = null;

  //Page Attribute Names
  public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
  /**
   * Keys of page-session attributes on the parent view bean; beginDisplay reads some of them and
   * the href handlers write them.
   */
  public static final String ADVANCED_FILTER = "advancedFilter";
  public static final String BASIC_FILTER = "basicFilter";
  /**
   * Stored as the raw String from the preferences hidden field and parsed in beginDisplay, e.g.
   * "25" becomes setMaxRows(25).
   */
  public static final String MAX_ROWS = "maxRows";
  /**
   * Read as an Integer, unlike MAX_ROWS, which is a String.
   */
  public static final String TOTAL_ROWS = "totalRows";

  // User Tiled view
  public static final String USER_HREF = "UserHref";
  /**
   * Model column holding a user's ID, which the assign and delete handlers read for each selected
   * row.
   */
  public static final String USER_ID = "UserID";

  // Logger
  private static Logger logger = DALogger.getLogger("da.users");
  private static String CLASS_NAME = "UserListTableView";

  // constants
  private static final String ADMINISTRATORS = "administrators";
  private static final String ERROR_NO_USERS_SELECTED_TO_ASSIGN_SP = 
                                  "userlist.ErrorNoUsersSelectedToAssignServicePackages";
  private static final String NOTHING_TO_DELETE_ERROR =
                                  "userlist.nothingToDeleteError";
  private static final String ERROR_DURING_DELETE =
                                   "userlist.errorDuringDelete";

  /**
   * Class caches shared by all instances and filled on first use: each registerChild call loads
   * its class once through loadClass and reuses it afterwards.
   */
  static Class ccActionTableClass;
  static Class ccHrefClass;
  static Class ccStaticTextFieldClass;
  static Class ccHiddenFieldClass;
  static Class userPreferencesViewClass;
  static Class userTiledViewClass;

  static Class userPropertiesViewBeanClass;
  static Class assignSrvPkgsToUsersViewBeanClass;


  /**
   * registerChildren runs inside the constructor and dereferences model, so model must be non-null
   * when it is passed in.
   */
  public UserTableView(View parent, UserTableModel model, String name) {
    super(parent,name);
    this.model = model;
    registerChildren();
  }

  /**
   * registers children
   */
  protected void registerChildren() {
    // Action table children
    registerChild(CHILD_ACTION_TABLE, ccActionTableClass == null
      ? (ccActionTableClass = loadClass(
          "com.sun.web.ui.view.table.CCActionTable")) : ccActionTableClass);
    registerChild(CHILD_ACTION_MENU_HREF, ccHrefClass == null
      ? (ccHrefClass = loadClass(
          "com.sun.web.ui.view.html.CCHref")) : ccHrefClass);
    registerChild(CHILD_ACTION_BUTTON_NAME_TEXT,
      ccStaticTextFieldClass == null
      ? (ccStaticTextFieldClass = loadClass(
          "com.sun.web.ui.view.html.CCStaticTextField"))
      : ccStaticTextFieldClass);
    registerChild(CHILD_SELECTION_NAME_TEXT,
      ccStaticTextFieldClass == null
      ? (ccStaticTextFieldClass = loadClass(
          "com.sun.web.ui.view.html.CCStaticTextField"))
      : ccStaticTextFieldClass);

    // Preferences children
    registerChild(CHILD_PREFERENCES_HIDDEN_FIELD,
      ccHiddenFieldClass == null
      ? (ccHiddenFieldClass = loadClass(
           "com.sun.web.ui.view.html.CCHiddenField")) : ccHiddenFieldClass);
    registerChild(CHILD_PREFERENCES_HREF, ccHrefClass == null
      ? (ccHrefClass = loadClass(
           "com.sun.web.ui.view.html.CCHref"))
      : ccHrefClass);
    registerChild(CHILD_PREFERENCES_VIEW,
      userPreferencesViewClass == null
      ? (userPreferencesViewClass = loadClass(
           "com.sun.comm.da.view.common.advancedsearch.UserPreferencesView"))
      : userPreferencesViewClass);

    // Filter URA Children
    registerChild(CHILD_FILTER_MENU_HREF, ccHrefClass == null
      ? (ccHrefClass = loadClass("com.sun.web.ui.view.html.CCHref"))
      : ccHrefClass);
    registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD,
      ccHiddenFieldClass == null
      ? (ccHiddenFieldClass = loadClass(
          "com.sun.web.ui.view.html.CCHiddenField"))
      : ccHiddenFieldClass);
    registerChild(CHILD_ADVANCED_FILTER_HREF, ccHrefClass == null
      ? (ccHrefClass = loadClass("com.sun.web.ui.view.html.CCHref"))
      : ccHrefClass);

    // register children
    registerChild(CHILD_USER_TILED_VIEW, userTiledViewClass == null
      ? (userTiledViewClass = loadClass(
         "com.sun.comm.da.view.common.advancedsearch.UserTiledView"))
      : userTiledViewClass);

    // Lets the model register its own column children after this view's; createChild falls back to
    // model.createChild for exactly those names.
    model.registerChildren(this);

  }

  /**
   * Create child object for authenticated user
   *
   * @param name Name of child
   * @return View child view
   */
  protected View createChild(String name) {
    // check for href
    if(name.equals(CHILD_ACTION_MENU_HREF)||
       name.equals(CHILD_ADVANCED_FILTER_HREF) ||
       name.equals(CHILD_PREFERENCES_HREF) ||
       name.equals(CHILD_FILTER_MENU_HREF)) {
        // The four links share one CCHref type with no initial value, and the handle...Request
        // methods below match them by name.
        CCHref child = new CCHref(this, name, null);
        return child;
    } else {
      if(name.equals(CHILD_PREFERENCES_VIEW)) {
        UserPreferencesView child =
          new UserPreferencesView(this,name);
        return child;
      } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD) ||
           name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD)) {
        CCHiddenField child = new CCHiddenField(this, name, null);
        return child;
      } else if(name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
        // No branch above matches ActionButton2, so getChild builds it through the model branch
        // further down; its qualified name becomes this text field's value.
        CCStaticTextField child =
          new CCStaticTextField(this, name, getChild(
            CHILD_ACTION_BUTTON + "2").getQualifiedName());
        return child;
      } else if(name.equals(CHILD_SELECTION_NAME_TEXT)) {
        // Asking the action table for its SelectionCheckbox forces the table, and with it the
        // tiled view, to be created first.
        CCStaticTextField child = new CCStaticTextField(this, name,  ((
          ContainerView)getChild(
            CHILD_ACTION_TABLE)).getChild(
             "SelectionCheckbox").getQualifiedName());
        return child;
      } else if (name.equals(CHILD_USER_TILED_VIEW)) {
        UserTiledView child =
          new UserTiledView(this, model, name);
        return child;
      } else if(name.equals(CHILD_ACTION_TABLE)) {
        // action table
        CCActionTable child = new CCActionTable(this, model, name);
        // The table renders its rows through the tiled view, which getChild creates on first use
        // with the same model.
        child.setTiledView((ContainerView)getChild(CHILD_USER_TILED_VIEW));
        return child;
      } else if(model.isChildSupported(name)) {
        return model.createChild(this, name);
      } else {
        throw new IllegalArgumentException("Invalid child name [" + name +
        "]");
      }
    }
  }

  /**
   * beginDisplay event.
   * Retrieve page attributes and populate the model with the session
   * attribute values before children are rendered. Also reset the filter
   * menu to all items unless the administrators filter is set.
   *
   * @param event DisplayEvent
   */
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
    super.beginDisplay(event);

    // Table state lives in the parent view bean's page session, so it survives the handlers'
    // forwards back to this same page.
    ViewBean vb = getParentViewBean();

    //set the total size to current session value
    Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);

    if(rows != null) {
      this.model.setSize(rows.intValue());
      vb.setPageSessionAttribute(TOTAL_ROWS, rows);
    }

    //set maxRows value to session value
    String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);

    if (maxRows != null) {
      // A non-numeric stored value makes Integer.parseInt throw NumberFormatException here.
      model.setMaxRows(Integer.parseInt(maxRows));
    }

    String basicFilter =
      (String)vb.getPageSessionAttribute("basicFilter");
    // Only the administrators filter keeps its menu selection on redisplay; a missing basic
    // filter, or any other one, shows allItemsOption. The literal "basicFilter" equals
    // BASIC_FILTER.
    if( (basicFilter == null) || !basicFilter.equals(ADMINISTRATORS)) {
      setDisplayFieldValue(CHILD_FILTER_MENU,
                        "allItemsOption");
    }

  }

  /**
   * Handle request for applying the advanced filter.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   * @throws java.io.IOException
   */
  public void handleAdvancedFilterHrefRequest(
    RequestInvocationEvent event) throws ServletException, IOException,
    ModelControlException {
    // Child - Models Attributes
    ViewBean vb = getParentViewBean();

    // Display Fields
    CCActionTable child = (CCActionTable) getChild(CHILD_ACTION_TABLE);
    // Clears the table's stored state before the filter changes the rows it shows.
    child.resetStateData();

    // get advanced filter value
    String value =
      (String)getDisplayFieldValue(CHILD_ADVANCED_FILTER_HIDDEN_FIELD);

    // A null, empty or whitespace-only value leaves every filter attribute unchanged, so the page
    // redisplays with its previous filter.
    if((value != null) && (value.trim().length() > 0)) {
      //remove basic filter - advanced filter replaces it
      vb.removePageSessionAttribute(BASIC_FILTER);

      //set advanced filter to new value
      vb.setPageSessionAttribute(ADVANCED_FILTER, value);
      vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE,
             new Boolean(true));

    }

    // Forwarding to the parent re-renders the page, and beginDisplay then runs with the updated
    // session values.
    vb.forwardTo(getRequestContext());
  }

  /**
   * Handle the request when a link in the table is clicked.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   * @throws java.io.IOException
   */
  public void handleUserHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
    ViewBean targetView = null;
    // createChild has no branch of its own for UserHref, so this child comes from the model.
    CCHref href = (CCHref) getChild(USER_HREF);
    logger.fine("href value: " + href.getValue());
    targetView =
      getViewBean(userPropertiesViewBeanClass == null
        ? (userPropertiesViewBeanClass =
           loadClass("com.sun.comm.da.view.UserPropertiesViewBean"))
        : userPropertiesViewBeanClass);

    // The clicked link's value goes into a request attribute named USER_ID, so it lasts only for
    // this forward.
    RequestManager.getRequest().setAttribute("USER_ID", href.getValue());
    targetView.forwardTo(getRequestContext());

  }

  /**
   * Handle the preferences request.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   * @throws java.io.IOException
   */
  public void  handlePreferencesHrefRequest(
    RequestInvocationEvent event) throws ServletException, IOException,
    ModelControlException {

    ViewBean vb = getParentViewBean();
    String value;
    // Read display field
    value =(String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);

    // Only a non-blank value replaces MAX_ROWS; it is stored as the raw string and parsed in
    // beginDisplay.
    if((value != null) && (value.trim().length() > 0)) {

      //set maxRows with the new value
      vb.setPageSessionAttribute(MAX_ROWS, value);

    }

    vb.forwardTo(getRequestContext());
  }

  /**
   * Handle request from the viewMenu.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   * @throws java.io.IOException
   */
  public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
       throws ServletException, IOException,
              ModelControlException {

    // Child - Models Attributes
    ViewBean vb = getParentViewBean();

    // Display Fields
    CCActionTable child = (CCActionTable) getChild(CHILD_ACTION_TABLE);
    // Clears the table's stored state, as the advanced filter handler does, because the row set
    // may change.
    child.resetStateData();
    // get filter menu value
    String value = (String) getDisplayFieldValue(CHILD_FILTER_MENU);
    logger.fine("filter menu value: " + value);

    // Check it
    if(value != null) {

      if(value.equals("allItemsOption")) {
        vb.removePageSessionAttribute(BASIC_FILTER);
      } else if(value.equals(ADMINISTRATORS)) {
        vb.setPageSessionAttribute(BASIC_FILTER, value);
      } else {
        vb.removePageSessionAttribute(BASIC_FILTER);
      }
    }

    vb.forwardTo(getRequestContext());
  }


  /**
   * Handle assign button request.  This method loads the
   * AssignSrvPkgs view bean.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   */
  public void handleAssignButtonRequest(RequestInvocationEvent event)
       throws ServletException, ModelControlException {

    logger.entering(CLASS_NAME, "handleAssignButtonRequest()");

    // get org dn from previous page
    ViewBean parentVB = getParentViewBean();
    // Both values are read from the parent page's hidden fields and name the organization whose
    // users are listed.
    String orgDN = 
           (String)((HiddenField)parentVB.getChild("HiddenOrganizationDN")).
                                                               getValue();
    String orgName = 
           (String)((HiddenField)parentVB.getChild("HiddenOrganizationName")).
                                                               getValue();

    if(logger.isLoggable(Level.FINEST)) {
      logger.finest("Handle Assign SP: orgDN: "+ orgDN);
      logger.finest("Handle Assign SP: orgName: "+ orgName);
    }

    // These request attributes reach whichever page is shown next, including the current page when
    // no usable ID is found.
    event.getRequestContext().getRequest().setAttribute(
                             "_FLOW_CURRENT_ORGANIZATION", orgName);
    event.getRequestContext().getRequest().setAttribute(
                             "_FLOW_CURRENT_ORGANIZATION_DN", orgDN);

    CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
    // Restores the submitted table state so that model.getSelectedRows reflects the ticked
    // checkboxes.
    table.restoreStateData();

    // build string buffer with list of selected users
    NonSyncStringBuffer usersIdBuffer = null;
    Integer[] selected = model.getSelectedRows();
    if(null != selected && selected.length > 0 ) {

      for(int selIndex = 0; selIndex < selected.length; selIndex++) {
        int selectedRowIndex = selected[selIndex];
        // Moving the model's row index makes getValue(USER_ID) read from that row.
        model.setRowIndex(selectedRowIndex);
        String userID = (String)model.getValue(USER_ID);
        // Null or blank IDs are skipped.
        if (null != userID && !userID.trim().equals(""))
        {
          // The buffer is created at the first valid ID, so the list has no leading comma; e.g.
          // rows with IDs a, blank and b give "a,b".
          if (null == usersIdBuffer)
          {
            usersIdBuffer = new NonSyncStringBuffer(userID);
          }
          else
          {
            usersIdBuffer.append(",");
            usersIdBuffer.append(userID);
          }
          if(logger.isLoggable(Level.FINEST)) {
            logger.finest("Handle Assign SP " + selIndex + ": userID["
              +selectedRowIndex+"]: \""+ userID +"\" --> Added");
          }
        }
        else
        {
          if(logger.isLoggable(Level.FINEST)) {
            logger.finest("Handle Assign SP " + selIndex + ": userID["
              +selectedRowIndex+"]: \""+ userID +"\" --> NOT Added");
          }
        }

      }
    }

    // A null buffer means no selected row had a usable ID, which includes the case where nothing
    // was selected.
    if(null == usersIdBuffer)
    {
      // nothing selected - stay on the current page
      parentVB.forwardTo(getRequestContext());
      logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");
      return ;
    }

    String userIdList = usersIdBuffer.toString();
    if(logger.isLoggable(Level.FINEST)) {
      logger.finest("Handle Assign SP: Passing userIdList: "+ userIdList);
      logger.finest("Handle Assign SP: Passing orgDN: "+ orgDN);
    }
    // load assign view bean passing the selected ids
    ViewBean assignSPViewBean = getViewBean(
      assignSrvPkgsToUsersViewBeanClass == null
        ? (assignSrvPkgsToUsersViewBeanClass =
          loadClass("com.sun.comm.da.view.AssignSrvPkgsToUsersViewBean"))
        : assignSrvPkgsToUsersViewBeanClass);

    // The assignment page reads the selection from its own page session under userIdList and
    // orgDN.
    assignSPViewBean.setPageSessionAttribute("userIdList",
    userIdList);
    assignSPViewBean.setPageSessionAttribute("orgDN",
    orgDN);

    assignSPViewBean.forwardTo(getRequestContext());
    logger.exiting(CLASS_NAME, "handleAssignButtonRequest()");

  }

  /**
   * Handle delete button clicked.
   *
   * @param event RequestInvocationEvent
   * @throws ServletException
   */
  public void handleDeleteButtonRequest(RequestInvocationEvent event)
       throws ServletException, ModelControlException {

    ViewBean target = getParentViewBean();

    // get org dn from previous page
    HiddenField child = null;
    child = (HiddenField) target.getChild("HiddenOrganizationDN");
    String orgDN = (String) child.getValue();

    child = (HiddenField) target.getChild("HiddenOrganizationName");
    String orgName = (String) child.getValue();

    logger.fine("handle dlete user - orgDN: " + orgDN);
    logger.fine("handle delete user - orgName: " + orgName);

    //set the org name attribute
    event.getRequestContext().getRequest().setAttribute(
      "_FLOW_CURRENT_ORGANIZATION", orgName);
      //set the org dn attribute
    event.getRequestContext().getRequest().setAttribute(
      "_FLOW_CURRENT_ORGANIZATION_DN", orgDN);

    CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
    // This local variable shadows the field; the rows are read from the table's own model, whose
    // state is restored on the next line.
    UserTableModel model = (UserTableModel)table.getModel();
    table.restoreStateData();

    Integer[] selected = model.getSelectedRows();
    // An empty selection skips the deletes and shows the nothing-to-delete alert instead.
    if(selected.length > 0 ) {
      UserModelContext ctx = new UserModelContext();
      UserModel userModel = new UserModel();
      DAUser user = null;

      // With an organization DN, the context carries that DN and the org-user delete operation;
      // without one, it carries a different operation name and no DN.
      if(orgDN != null) {
        ctx.setOrganizationDN(orgDN);
        ctx.setOperationName("OPERATION_DELETE_ORG_USER");
      } else {
        ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_USER");
      }

      // One context serves every row: only the UID changes per row, so each delete uses the same
      // organization and operation.
      for(int i = 0; i < selected.length; i++) {
        //set the row index to the selected row
        model.setRowIndex(selected[i]);

        ctx.setUserUID((String) model.getValue(USER_ID));
        logger.fine("User [ " + (String) model.getValue(USER_ID)
                    + " ] before delete...");

        // A failure on one user sets the error alert, and the loop goes on with the remaining
        // selected users.
        try {
          // Delete user
          userModel.delete(ctx);
        } catch(DAGUIException e) {
          logger.log(Level.SEVERE, "Error during user delete...", e);
          ((AdvancedSearchViewBean)getParentViewBean()).setAlertMessage(
                       ERROR_DURING_DELETE, "error");
        }

        logger.fine("User [ " + ctx.getUserUID() +
                    " ] has been deleted...");
      }
      // Clears the table's state after the deletes, before the page is shown again.
      table.resetStateData();
    } else {
      ((AdvancedSearchViewBean)getParentViewBean()).setAlertMessage(
                       NOTHING_TO_DELETE_ERROR, "error");
    }
    // The parent page is shown again in both branches, with any alert that was set.
    target.forwardTo(getRequestContext());
  }

  /**
   * Loads the class with the given fully qualified name.
   *
   * @param className fully qualified class name.
   *
   * @return the loaded class.
   */
  static Class loadClass(String className) {
    // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the ternary
    // expressions that call this need no try block.
    try {

      return Class.forName(className);

    } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
