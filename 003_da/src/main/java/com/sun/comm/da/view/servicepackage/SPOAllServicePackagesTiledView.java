/*
 * Renders one tile per row of a service-package table model and opens a package's properties page
 * when the package link in a tile is clicked. The model both registers and creates the child
 * views. The link handler first moves the model to the clicked tile's row, so the value it then
 * reads belongs to that row. It passes the package name and a fixed view type to the properties
 * page as request attributes, then forwards to it.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.comm.da.view.SpPropertiesViewBean;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SPOAllServicePackagesTiledView extends SecuredRequestHandlingTiledViewBase {

    private SPOAllServicePackagesTableModel model = null;
    private static final String CLASS_NAME = "ServicePackageTiledView";
    private static Logger logger = DALogger.getLogger("da.users");
    public static final String SP_HREF = "SpHref";

    public SPOAllServicePackagesTiledView(View parent, SPOAllServicePackagesTableModel model, String name) {
        super(parent, name);
        this.model = model;
        // The model must be assigned before this call, because registerChildren hands the
        // registration over to it.
        registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name +")");
        // A name the model does not support raises IllegalArgumentException instead of returning a
        // null child.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name +")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    public void handleSpHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        String aSpName = null;

        // Other event kinds carry no tile number, so for them no attribute is set and no forward
        // happens.
        if (event instanceof TiledViewRequestInvocationEvent) {
            model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber());
            aSpName = (String) model.getValue("SPName");
            // If the row has no "SPName" value, the link's own value is used as the package name.
            if (aSpName == null) {
                aSpName = (String) model.getValue(SP_HREF);
            }
            RequestManager.getRequest().setAttribute("ServicePackageName", aSpName);

            /* 
             * Set the service package type for the properties view.
             */
            RequestManager.getRequest().setAttribute("ServicePackageType", "spUserAdminView");
            getViewBean(SpPropertiesViewBean.class).
               forwardTo(event.getRequestContext());
        }
    }
}
