package com.sun.comm.da.view.group;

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
 * Shows each row of a GroupListTableModel as one tile. Its children are registered and built by
 * that model. A click on a group's link forwards to GroupPropertiesViewBean and passes the link's
 * value as the request attribute "GROUP_NAME". For the table rows, appendRow in
 * GroupListTableModel stores the group name under GroupHref.
 */
public class GroupListTiledView extends SecuredRequestHandlingTiledViewBase {

  // ------------------------------------------------------------------------
  // Instance Variables
  // ------------------------------------------------------------------------
  private GroupListTableModel model = null;
  private static final String CLASS_NAME = "GroupListTiledView";
  private static Logger logger = DALogger.getLogger("da.groups");

  // ------------------------------------------------------------------------
  // CONSTANTS
  // ------------------------------------------------------------------------
  public static final String GROUP_HREF = "GroupHref";

  // ========================================================================
  // Constructor
  // ========================================================================
  public GroupListTiledView(View parent, GroupListTableModel model, String name) {
    super(parent, name);
    // The model must be assigned before registerChildren, which calls
    // model.registerChildren(this).
    this.model = model;
    registerChildren();
    // The table model becomes the primary model, so the tiles follow its rows.
    setPrimaryModel(model);
  }

  // ------------------------------------------------------------------------
  // register the children
  // ------------------------------------------------------------------------
  protected void registerChildren() {
    model.registerChildren(this);
  }

  // ------------------------------------------------------------------------
  // create the children
  // ------------------------------------------------------------------------
  protected View createChild(String name) {
    logger.entering(CLASS_NAME, "createChild(" + name + ")");
    if (model.isChildSupported(name)) {
      // The exit is logged only on the success path; an unsupported name throws without it.
      logger.exiting(CLASS_NAME, "createChild(" + name + ")");
      return model.createChild(this, name);
    } else
      throw new IllegalArgumentException("Invalid child name [" + name + "]");

  }

  // ------------------------------------------------------------------------
  // HANDLE EVENT FOR href
  // ------------------------------------------------------------------------
  public void handleGroupHrefRequest(RequestInvocationEvent event)
      throws ServletException, IOException, ModelControlException {
    // JATO calls handle<child name>Request when the GroupHref link is clicked.
    ViewBean targetView = null;
    CCHref href = (CCHref) getChild(GROUP_HREF);
    logger.fine("href value: " + href.getValue());
    targetView = getViewBean(com.sun.comm.da.view.GroupPropertiesViewBean.class);
    // The attribute must be set before forwardTo, because the target view reads the group name
    // from the forwarded request.
    RequestManager.getRequest().setAttribute("GROUP_NAME",
        href.getValue());
    targetView.forwardTo(getRequestContext());
  }

}
