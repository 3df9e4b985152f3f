/*
 * Renders one repeat of the groups table per row; its children are only those declared by the
 * shared table model, which is also set as its primary model so child values come from that
 * model's current row.
 */
package com.sun.comm.da.view.group;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Logger;


public class AssignGroupsToPkgsTiledView
    extends SecuredRequestHandlingTiledViewBase
{
    private AssignGroupsToPkgsTableModel model = null;

    private static final String CLASS_NAME = "SPTiledView";

    private static Logger logger = DALogger.getLogger("da.groups");

    public AssignGroupsToPkgsTiledView(View parent,
	AssignGroupsToPkgsTableModel model, String name)
    {
        super(parent, name);
        this.model = model;
        registerChildren();
	// Setting the primary model makes the children read their values from this model's rows.
	setPrimaryModel(model);
    }

    protected void registerChildren() 
    {
        model.registerChildren(this);
    }

    protected View createChild(String name)
    {
        logger.entering(CLASS_NAME, "createChild("+name+")");
        // Any name the model does not support throws IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild("+name+")");
	    return model.createChild(this,name);
} 
        else {
        throw new IllegalArgumentException("Invalid child name ["+name+"]");
	    }
    }
}
