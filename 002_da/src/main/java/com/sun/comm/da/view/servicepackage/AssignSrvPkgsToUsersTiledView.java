/*
 * Renders the rows of the service-package table and takes all of its children from the same table
 * model as the table view. Children are registered and created only through that model, which is
 * also set as the primary model so the tiled view walks its rows. beginChildDisplay hides a child
 * when the model has no rows or the current row's service-package name is empty.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignSrvPkgsToUsersTiledView extends SecuredRequestHandlingTiledViewBase {
  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_STATIC_TEXT1 = "Text1";
  public static final String CHILD_STATIC_TEXT2 = "Text2";
  public static final String CHILD_STATIC_TEXT3 = "Text3";
  public static final String CHILD_STATIC_TEXT4 = "Text4";
  public static final String CHILD_SP_NAME = "SPName";

  private static Logger _log = null;
  private static boolean _isSevereLoggable = false;
  private static boolean _isWarningLoggable = false;
  private static boolean _isInfoLoggable = false;
  private static boolean _isFinestLoggable = false;
  private AssignSrvPkgsToUsersTableModel _spTblModel = null;
  public static final String CLASS_NAME = "AssignSrvPkgsToUsersTiledView";

  static {
    _log = DALogger.getLogger("da.servicepackages");
    _isSevereLoggable = _log.isLoggable(Level.SEVERE);
    _isWarningLoggable = _log.isLoggable(Level.WARNING);
    _isInfoLoggable = _log.isLoggable(Level.INFO);
    _isFinestLoggable = _log.isLoggable(Level.FINEST);
  }

  public AssignSrvPkgsToUsersTiledView(View parent, AssignSrvPkgsToUsersTableModel theModel, String name) {
    super(parent,name);
    _spTblModel = theModel;
    registerChildren();
    // The shared table model becomes the primary model, so the tiled view iterates over the rows
    // of the table view's model.
    setPrimaryModel(_spTblModel);
  }

  protected void registerChildren() {
    _spTblModel.registerChildren(this);
  }

  protected View createChild(String name) {
    if (_isFinestLoggable)
      _log.entering(CLASS_NAME, "createChild("+name+")");
    if (null == name)
      throw new IllegalArgumentException("child name is null");
    // The model decides which names are valid, and any name it does not support is rejected.
    if (_spTblModel.isChildSupported(name))
      return _spTblModel.createChild(this, name);
    else
      throw new IllegalArgumentException("Invalid child name ["+name+"]");
  }

  public boolean beginChildDisplay(ChildDisplayEvent event) {
    _log.entering(CLASS_NAME, "beginChildDisplay()");
    super.endDisplay(event);
    // if this tiled view has no data return false
    int numRows = (null == _spTblModel)? 0 : _spTblModel.getNumRows();
    if (numRows <= 0) {
      _log.exiting(CLASS_NAME, "beginChildDisplay() --> false");
      return false;
    }
    // The name is read from the model's current row. Null or "" hides the child, while a name such
    // as "Basic" shows it.
    String spName = (String) _spTblModel.getValue(CHILD_SP_NAME);
    if ((null == spName) || (spName.length() <= 0)) {
      _log.exiting(CLASS_NAME, "beginChildDisplay() --> false");
      return false;
    }
    _log.exiting(CLASS_NAME, "beginChildDisplay() --> true");
    return true;
  }
}
