/*
 * Renders each row of the group service package table. Every child is created by the table model
 * passed to the constructor, and that model is also set as the primary model, so the rows come
 * from its data.
 */
package com.sun.comm.da.view.group;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Logger;

/**
 * TiledView for the rows of the group service package table
 */

public class GroupServicePackageTiledView extends SecuredRequestHandlingTiledViewBase
{
    private GroupServicePackageTableModel model = null;
    private final static String CLASS_NAME = "GroupServicePackageTiledView";
    private static Logger logger = DALogger.getLogger("da.groups");
    public static final String SP_NAME = "SPName";

    public GroupServicePackageTiledView(View parent, GroupServicePackageTableModel model, String name) {
        super(parent, name);
        this.model = model;
        // registerChildren uses the model field, so the field must be assigned first.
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
        // Any name the table model does not support is rejected with IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild("+name+")");
            return model.createChild(this, name);
        }
        else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
}
