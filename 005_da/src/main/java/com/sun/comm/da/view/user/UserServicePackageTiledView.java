/*
 * Row view of the user service package table: registering and creating every child is delegated to
 * the UserServicePackageTableModel passed in, which is also set as the primary model.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Logger;

/**
 * TiledView for the rows of the user service package table
 */

public class UserServicePackageTiledView extends SecuredRequestHandlingTiledViewBase
{
    private UserServicePackageTableModel model = null;
    private final static String CLASS_NAME = "UserServicePackageTiledView";
    private static Logger logger = DALogger.getLogger("da.users");

    public UserServicePackageTiledView(View parent, UserServicePackageTableModel model, String name) {
        super(parent, name);
        // Assigned before registerChildren, which dereferences it.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren() {
	model.registerChildren(this);
    }

    /**
     * Creates the children supported by the table model.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild("+name+")");
        // Names outside the model's supported set raise IllegalArgumentException rather than
        // producing a child.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild("+name+")");
            return model.createChild(this, name);
        }
        else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
}
