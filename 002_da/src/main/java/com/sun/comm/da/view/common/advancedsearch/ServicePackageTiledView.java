/*
 * Renders the repeating rows of the service package table, with the shared table model as the
 * primary model and all child registration and creation handed to that model.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Logger;

public class ServicePackageTiledView
        extends SecuredRequestHandlingTiledViewBase {

    private ServicePackageTableModel model = null;
    private static final String CLASS_NAME = "ServicePackageTiledView";
    private static Logger logger =
            DALogger.getLogger("da.users");

    public ServicePackageTiledView(View parent,
            ServicePackageTableModel model,
            String name) {
        super(parent, name);
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * Logs entry and exit around child creation, then delegates to the model; a name the model
     * does not support throws IllegalArgumentException without logging the exit.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME,
                "createChild(" + name + ")");

        if (model.isChildSupported(name)) {
        logger.exiting(CLASS_NAME,
                "createChild(" + name + ")");

            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
    }
}
