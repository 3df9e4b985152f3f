/*
 * Page2TiledView is a tiled view that repeats its children once per row of a Page2TableModel. It
 * passes both child registration and child creation to that model, so the children it offers are
 * exactly those the model supports.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

public class Page2TiledView extends RequestHandlingTiledViewBase
{
  private Page2TableModel model = null;
  private static final String CLASS_NAME = "Page2TiledView";
  private static Logger logger =  
     DALogger.getLogger("da.organizations");

  public Page2TiledView(View parent, Page2TableModel model, String name) {
    super(parent, name);
    // The model must be stored before registerChildren runs, because that method reads this field.
    this.model = model;
    registerChildren();
    setPrimaryModel(model);
  }

  protected void registerChildren() {
    model.registerChildren(this);
  }

 /**
 * create a childview instance for the specified child name.
 * this method is called by the underlying jato framework.
 */
  protected View createChild(String name) {
    logger.entering(CLASS_NAME,
          "createChild("+name+")");
    // A name the model does not support throws IllegalArgumentException, and the exit log is
    // written only when a child is created.
    if (model.isChildSupported(name)) {
      logger.exiting(CLASS_NAME,
            "createChild("+name+")");
      return model.createChild(this, name);
    }else {
      throw new IllegalArgumentException("Invalid child name ["
          + name + "]");
    }
  }
}
