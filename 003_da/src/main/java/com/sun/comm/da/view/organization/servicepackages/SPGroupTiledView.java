/*
 * Renders the rows of the service package table, one tile per model row, and handles clicks on a
 * package link. All of its children come from the SPGroupTableModel handed in by SPGroupTableView,
 * which shares that model with its action table. handleSpHrefRequest moves the model to the
 * clicked tile's row, reads the package name and forwards to the properties page.
 */
package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SPGroupTiledView extends SecuredRequestHandlingTiledViewBase {
    /* Table model */
    private SPGroupTableModel model = null;
    /**
     * Used only as the source-class label in the entering and exiting log calls.
     */
    private static final String CLASS_NAME = "SPTiledView";

    private static Logger logger = DALogger.getLogger("da.organizations");
    public static final String SP_HREF = "SpHref";

    // Class Bindings ---------------------------------------------
    //
    static Class spPropertiesViewBeanClass;
    // -------------------------------------------------------------


    /**
     * Creates a new instance of SPGroupTiledView with the specified
     * <code>parent</code>, <code>model</code>, and <code>name</code>.
     */
    public SPGroupTiledView(View parent, SPGroupTableModel model, String name) {
        super(parent, name);
        this.model = model;

        // The model must be set before this call, because registerChildren delegates to it. Making
        // it the primary model is what lets the tiles step through its rows.
        registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * creates the specified child view
     * @param name
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        // This view has no fixed children, so every name must be supported by the model or
        // IllegalArgumentException is thrown.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Handle Service Package href - retrieve Service Package name and forward
     * to Service Package Properties page
     * @param event RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleSpHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

      String aSpName = null;
      // Only tiled-view events carry a tile number. For any other event the method does nothing
      // and does not forward.
      if (event instanceof TiledViewRequestInvocationEvent) {
        // The tile number is used directly as the model row index, so tile 2 reads row 2.
        model.setRowIndex(((TiledViewRequestInvocationEvent)event).
                          getTileNumber());
        aSpName = (String)this.model.getValue("SPName");

        // When "SPName" is null, the value of the "SpHref" child is used as the package name
        // instead.
        if (aSpName == null) {
          aSpName = (String)this.model.getValue(SP_HREF);
        }

        RequestManager.getRequest().setAttribute("ServicePackageName", aSpName);
        RequestManager.getRequest().setAttribute("ServicePackageType", "spGroupType");
        ViewBean aPropertiesViewBean = this.getViewBean(
          spPropertiesViewBeanClass = (spPropertiesViewBeanClass == null)
            ? loadClass("com.sun.comm.da.view.SpPropertiesViewBean")
            : spPropertiesViewBeanClass
        );
        aPropertiesViewBean.forwardTo(event.getRequestContext());
      }
    }

    /**
     * This wraps ClassNotFoundException in NoClassDefFoundError, as in SPGroupTableView, so the
     * lazy class lookup above needs no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // End of SPGroupTiledView class
