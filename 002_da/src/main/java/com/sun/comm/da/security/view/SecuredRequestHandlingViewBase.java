/*
 * Applies the permission check to each child of a plain request-handling view, sharing
 * ViewAuthorizationUtil with the other secured view bases.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;

/**
 *
 * This class provides base view class that uses ViewBase for creating 
 * secure views.
 */
public class SecuredRequestHandlingViewBase extends RequestHandlingViewBase {
    
    public SecuredRequestHandlingViewBase(){
        super();
    }

    public SecuredRequestHandlingViewBase(View parent, String name) {
        super(parent, name);
    }

    public boolean beginChildDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        String childName = event.getChildName();
        Object child = event.getSource();

        // The key checked is this view's name, a dot, then the child name; without visible
        // permission false is returned and super.beginChildDisplay is skipped.
        boolean displayChild = ViewAuthorizationUtil.processAuthorization(this,
            childName,child);

        if (displayChild) {
            displayChild = super.beginChildDisplay(event);
        }
        return displayChild;
    }
    
}
