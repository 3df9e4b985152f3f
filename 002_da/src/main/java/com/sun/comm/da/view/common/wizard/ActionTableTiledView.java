package com.sun.comm.da.view.common.wizard;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.logging.Logger;

/**
 * Tiled view that renders the rows of an action table shown on a wizard
 * page; the table model decides which child fields exist.
 */
public class ActionTableTiledView extends RequestHandlingTiledViewBase
{
  private CCActionTableModel model = null;
  private static final String CLASS_NAME = "ActionTableTiledView";
  private static Logger logger = DALogger.getLogger("da");

  /**
   * The model is stored before registerChildren runs, because registration is delegated entirely
   * to the table model.
   */
  public ActionTableTiledView(View parent, CCActionTableModel model, String name) {
    super(parent, name);
    logger.entering(CLASS_NAME,"ActionTableTiledView()");
    this.model = model;
    registerChildren();
    setPrimaryModel(model);
  }

  protected void registerChildren() {
    model.registerChildren(this);
  }

  /**
   * The table model decides which names are valid, and it builds every child. Names it does not
   * support are rejected.
   */
  protected View createChild(String name) {
    if (model.isChildSupported(name)) {
      return model.createChild(this, name);
    } else {
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }
}
