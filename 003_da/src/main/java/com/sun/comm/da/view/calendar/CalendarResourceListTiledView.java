/*
 * Renders the rows of a CalendarResourceListTableModel, passing child registration and creation on
 * to that model and setting it as the primary model. When a resource link is clicked, it stores
 * the link's value, the resource DN, as request attribute "RSRC_DN" and forwards to
 * CalendarResourcePropertiesViewBean.
 */
package com.sun.comm.da.view.calendar;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.comm.da.view.CalendarResourcePropertiesViewBean;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Tiled view holding the calendar resource list table model.
 */

public class CalendarResourceListTiledView extends SecuredRequestHandlingTiledViewBase {

    private CalendarResourceListTableModel model = null;
    private static final String CLASS_NAME = "CalendarResourceListTiledView";
    private static Logger logger = DALogger.getLogger("da.resources");

    public static final String RSRC_HREF = "ResourceHref";
    /**
     * constructor for CalendarResourceListTiledView
     */
    public CalendarResourceListTiledView(
        View parent,
        CalendarResourceListTableModel model,
        String name)
    {
	super(parent, name);
	// Assigned before registerChildren, which calls the model and would throw NullPointerException
	// on a null field.
	this.model = model;
	registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren()
    {
	model.registerChildren(this);
    }

    protected View createChild(String name)
    {
	logger.entering(CLASS_NAME,
			"createChild(" + name + ")");
	// Only names the table model supports are valid; on the throw path no exit is logged.
	if (model.isChildSupported(name))
	{
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
	    return model.createChild(this, name);
	}
	else
	{
	    throw new IllegalArgumentException("Invalid child name [" +
					       name + "]");
	}
    }

     public void handleResourceHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException
    {
        ViewBean targetView = null;
        // The href value is the resource DN that the table model's appendRow stores in each row.
        CCHref href = (CCHref)getChild(RSRC_HREF);
        logger.fine("href value: "+href.getValue());
        targetView = getViewBean(CalendarResourcePropertiesViewBean.class);
        // The properties page reads the DN under this request attribute name.
        RequestManager.getRequest().setAttribute("RSRC_DN",href.getValue());
	targetView.forwardTo(getRequestContext());
    }
}
