package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

/**
 * Tiled view that renders one tile per row of the package table model.
 */
public class ServicePackagesTable2TiledView
    extends RequestHandlingTiledViewBase {

    private ServicePackagesTable2Model model = null;
    private final static String CLASS_NAME = "ServicePackagesTable2TiledView";
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * Creates the tiled view.
     * @param parent the parent view.
     * @param model the table model this view depends on.
     * @param name the view name.
     */

    public ServicePackagesTable2TiledView(View parent,
                                        ServicePackagesTable2Model model,
                                        String name) {

        super(parent, name);
        // The model must be assigned before registerChildren, which reads it.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }

    /**
     * Registers the model's children.
     */

    protected void registerChildren() {
        // Child names and types come entirely from the table model's configuration.
        model.registerChildren(this);
    }

    /**
     * Creates a child view for the given name.
     */

    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild("+name+")");
        // Only children that the table model declares can be created. Any other name throws
        // IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild("+name+")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

}
