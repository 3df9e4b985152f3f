package com.sun.comm.da.security.view;

import com.meltatra.jato.view.ContainerView;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPermission;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;

import java.util.logging.Logger;

/**
 * Utility class used to process authorization of the views.
 */
class ViewAuthorizationUtil {

    /**
     * Logger instance.
     */
    private static Logger logger = DALogger.getLogger(
                "da.security");
    
    
    /**
     * This method is invoked by the secured views before a child
     * is displayed.
     *
     * @param contextView container view - parent for childView.
     * @param childView child view
     * @param child source object
     *
     * @return true if child view may be displayed, false otherwise
     */
     static boolean processAuthorization(
        ContainerView contextView, String childView, Object child) {
        // Shared by all secured views so each child uses the same "container.child" permission key
        // and the same visible and editable rules.
        boolean displayChild = true;

        // Uses the container's short name, so containers with equal names in different pages share
        // permission entries.
        String child_name = contextView.getName() + "." + childView;

        logger.finest("Child [" + child_name + "], "
            + "class [" + child.getClass().getName() + "]");

        DAPrincipal u = DAPrincipal.getPrincipal();
        // A missing principal is an error, not a silent hide, so the page fails instead of
        // rendering with no checks.
        if (u == null) {
            logger.fine("User is not logged in, access denied");
            throw new DAGUIException(
                "notloggedin",
                "security");
        }

        // Assumes getPermission never returns null for a logged-in principal; a null here throws
        // NullPointerException.
        DAPermission p = u.getPermission(child_name);
        if (!p.implies(DAPermission.PERMISSION_VISIBLE)) {
            logger.finest("Child is invisible [" + childView + "]");
            displayChild = false;
        } else {
            if (!p.implies(DAPermission.PERMISSION_EDITABLE)) {
                logger.finest(
                    "Child is non-editable [" + childView + "]");
                // Only tag-based display fields can be disabled here; other visible sources stay
                // displayed and enabled even without the editable permission.
                if (child instanceof CCDisplayFieldTagBase) {
                    CCDisplayFieldTagBase tag = (CCDisplayFieldTagBase) child;
                    tag.setDisabled(Boolean.TRUE.toString());
                }
            }
        }

        return displayChild;
    }

}
