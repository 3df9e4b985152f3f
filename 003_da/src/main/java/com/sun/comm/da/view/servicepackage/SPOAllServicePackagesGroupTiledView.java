/*
 * Shows the rows of a group service-package table model as tiles, and turns a click on a row's
 * package link into a forward to the service package properties page. Child registration and
 * creation are handed to the table model passed in, which also becomes the primary model. When a
 * link is clicked, the handler moves the model to the clicked tile's row. It then reads that row's
 * package name and passes it on through request attributes to SpPropertiesViewBean.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.comm.da.view.SpPropertiesViewBean;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Table acts as a view for a group
 */
public class SPOAllServicePackagesGroupTiledView extends SecuredRequestHandlingTiledViewBase {

    //********************************************************************
    //**************************Private members***************************
    //********************************************************************
    private SPOAllServicePackagesGroupTableModel model = null;
    private static final String CLASS_NAME = "ServicePackageGroupTiledView";
    private static Logger logger = DALogger.getLogger("da.users");
    
    //********************************************************************
    //**************************** Constants *****************************
    //********************************************************************
    public static final String SP_HREF = "SpHref";

    /**
     * Class construction
     * @param parent container's instance
     * @param model table model
     * @param name view name
     */
    public SPOAllServicePackagesGroupTiledView(View parent,
            SPOAllServicePackagesGroupTableModel model, String name) {
        super(parent, name);
        // The model must be stored before registerChildren runs, because that method and
        // createChild both dereference it.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }


    /**
     * register children
     */
    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * create child
     *
     * @param name name of child
     * @return created view
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        // Only names that the model reports as supported are built; any other name throws
        // IllegalArgumentException instead of returning null.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
    
    public void handleSpHrefRequest(RequestInvocationEvent event) throws ServletException, IOException {
        String aSpName = null;
         //store spname in the request            
        if (event instanceof TiledViewRequestInvocationEvent) {
            // The tile number selects the row, so the getValue calls below read the clicked row
            // rather than whatever row the model was last positioned on.
            model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber());
            aSpName = (String) model.getValue("SPName");
            // Fall back to the href value
            if (aSpName==null){
                aSpName =  (String) model.getValue(SP_HREF);
            }
            // Both lookups may yield null, in which case null is what gets passed to setAttribute.
            // Events that are not tiled events skip this whole block, so nothing is forwarded for
            // them.
            RequestManager.getRequest().setAttribute("ServicePackageName", aSpName);
            RequestManager.getRequest().setAttribute("ServicePackageType", "spGroupAdminView");
            ViewBean viewBean = getViewBean(SpPropertiesViewBean.class);
            viewBean.forwardTo(event.getRequestContext());
        }
    }
}
