/*
 * Renders one repeated tile per row of the shared SPTableModel and handles clicks on a package
 * link inside a tile. All of its children are declared and created by the model, and any other
 * name throws IllegalArgumentException. A link click moves the model to the clicked tile's row and
 * forwards to the package properties page, with the package name and type set as request
 * attributes.
 */
package com.sun.comm.da.view.organization.servicepackages;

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

public class SPTiledView
    extends SecuredRequestHandlingTiledViewBase {

    // --- Member variables -------------------------------------------------- 
    private SPTableModel model = null;
    private static final String CLASS_NAME = "SPTiledView";    
    private static Logger logger = DALogger.getLogger("da.organizations");
   
    public static final String SP_HREF              = "SpHref";

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public SPTiledView(View parent, SPTableModel model, String name) {
        super(parent, name);
   
        // The model must be stored before registerChildren, which delegates registration to it.
        this.model = model;
        registerChildren();
        // Setting the shared model as the primary model ties the tiles and their child values to
        // its rows.
        setPrimaryModel(model);
    }

    //--------------------------------------------------------------------------
    // Register Children
    //--------------------------------------------------------------------------
    protected void registerChildren(){
        model.registerChildren(this);
    }

    //--------------------------------------------------------------------------
    // Create child
    //--------------------------------------------------------------------------
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        View child = null;
        // Only names the model supports are accepted; this view has no children of its own.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            child = model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return child;
    }

   //--------------------------------------------------------------------------
   // Sp Href Request handler (server side)
   //--------------------------------------------------------------------------
    public void handleSpHrefRequest (RequestInvocationEvent event) 
        throws ServletException, IOException {
        String aSpName = null;
        // Only tiled-view events carry a tile number; for any other event type nothing is done and
        // no forward happens.
        if(event instanceof TiledViewRequestInvocationEvent) {
            // The tile number is used directly as the model row index, so clicking the link in
            // tile 2 reads row 2.
            model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber() );
            aSpName = (String) model.getValue("SPName");
            // Falls back to the SpHref value when the SPName column is null for that row.
            if(aSpName == null) {
                aSpName = (String) model.getValue("SpHref");
            }

            // Show the properties page
            RequestManager.getRequest().setAttribute ("ServicePackageName", aSpName);
            // The name and the fixed type spUserType live only for this request and are set before
            // the forward to the properties page.
            RequestManager.getRequest().setAttribute ("ServicePackageType", "spUserType");
            getViewBean(SpPropertiesViewBean.class).forwardTo(event.getRequestContext());
        }
    }
}
