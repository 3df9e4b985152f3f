/*
 * Gives tiled, request-handling views the same per-child permission gate as the other secured
 * bases: before each child is drawn, ViewAuthorizationUtil decides whether it is visible and may
 * disable it.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;

/**
 *
 * This class provides base view class that uses TiledViewBase for creating 
 * secure views.
 */
public class SecuredRequestHandlingTiledViewBase extends 
        RequestHandlingTiledViewBase {

    public SecuredRequestHandlingTiledViewBase(){
        super();
    }
    
    public SecuredRequestHandlingTiledViewBase(View parent,  String name) {
        super(parent, name);
    }
    
    public boolean beginChildDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        String childName = event.getChildName();
        Object child = event.getSource();

        // Authorization runs first, so a hidden child never reaches the base display logic; with
        // no logged-in principal the call throws DAGUIException instead of returning.
        boolean displayChild = ViewAuthorizationUtil.processAuthorization(this,
            childName,child);

        if (displayChild) {
            displayChild = super.beginChildDisplay(event);
        }
        return displayChild;
    }
    
}
