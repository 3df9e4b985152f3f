/*
 * Builds the row children of the user list table by handing both their registration and their
 * creation to a UserListTableModel, which also becomes the view's primary model.
 * handleUserHrefRequest takes the value of the UserHref child and stores it in the request as
 * USER_ID. It then forwards the request to UserPropertiesViewBean.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Tiled view whose children all come from the shared UserListTableModel.
 */
public class UserListTiledView extends SecuredRequestHandlingTiledViewBase {

  // ------------------------------------------------------------------------
  // Instance Variables
  // ------------------------------------------------------------------------
  private UserListTableModel model = null;
  private static final String CLASS_NAME = "UserListTiledView";
  private static Logger logger = DALogger.getLogger("da.users");

  // ------------------------------------------------------------------------
  // CONSTANTS
  // ------------------------------------------------------------------------
  public static final String USER_HREF = "UserHref";

  // ========================================================================
  // Constructor
  // ========================================================================
  public UserListTiledView(View parent, UserListTableModel model, String name) {
    // The model must be assigned before registerChildren runs, because registerChildren calls into
    // it and would throw NullPointerException on a null model.
    super(parent, name);
    this.model = model;
    registerChildren();
    setPrimaryModel(model);
  }

  // ------------------------------------------------------------------------
  // register the children
  // ------------------------------------------------------------------------
  protected void registerChildren() {
    // The model alone decides which child names exist and their types; this view adds none of its
    // own.
    model.registerChildren(this);
  }

  // ------------------------------------------------------------------------
  // create the children
  // ------------------------------------------------------------------------
  protected View createChild(String name) {
    logger.entering(CLASS_NAME, "createChild(" + name + ")");
    // Any name the model does not support is rejected with IllegalArgumentException, and on that
    // path no exiting log record is written.
    if (model.isChildSupported(name)) {
      logger.exiting(CLASS_NAME, "createChild(" + name + ")");
      return model.createChild(this, name);
    } else
      throw new IllegalArgumentException("Invalid child name [" + name + "]");

  }

  // ------------------------------------------------------------------------
  // HANDLE EVENT FOR href
  // ------------------------------------------------------------------------
  public void handleUserHrefRequest(RequestInvocationEvent event)
      throws ServletException, IOException, ModelControlException {
    ViewBean targetView = null;
    // The href value is the user id the table model put in UserHref for the clicked row.
    CCHref href = (CCHref) getChild(USER_HREF);
    logger.fine("href value: " + href.getValue());
    targetView = getViewBean(com.sun.comm.da.view.UserPropertiesViewBean.class);
    // USER_ID is set on the current request before forwarding, so the target page can read it
    // while handling that same request.
    RequestManager.getRequest().setAttribute("USER_ID",
        href.getValue());
    targetView.forwardTo(getRequestContext());
  }

}
