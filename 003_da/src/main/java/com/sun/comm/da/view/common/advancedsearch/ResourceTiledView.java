package com.sun.comm.da.view.common.advancedsearch;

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
 * ResourceTiledView class responsible for rendering calendar resource lists on
 * the calendar resource advanced search page via CCActionTable extensions
 */
public class ResourceTiledView extends SecuredRequestHandlingTiledViewBase {

    /* Model handles access to the data source. */
    private ResourceTableModel model = null;

    /**
     * Used as the source class name in the entering and exiting log records.
     */
    private static final String CLASS_NAME = "ResourceTiledView";

    private static Logger logger = DALogger.getLogger("da.resources");

    /**
     * Request variable used to store rsrc DN
     */
    public static final String RSRC_DN = "RSRC_DN";

    public static final String RSRC_HREF = "ResourceHref";

    /**
     * Constructs a ResourceTiledView and associates a Model with it.
     */
    public ResourceTiledView(View parent, ResourceTableModel model, String name) {
        super(parent, name);
        // The model must be set before registerChildren, which hands this view to the model; it
        // also becomes the primary model the rows are taken from.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }

    /**
     * Iterate over the fields in the model and register them
     */
    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * Create the requested child view.
     * 
     * @param name
     *            The child view name
     * @return View The child view object
     */
    protected View createChild(String name) {
        // An exiting record is logged only on success; an unknown name throws with no matching
        // exiting record.
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /**
     * Forward to resource details page (CalendarResourcePropertiesViewBean.java) for
     * selected calendar resource
     * 
     * @param event
     *            RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    public void handleResourceHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        ViewBean targetView = null;

        CCHref href = ((CCHref) getChild(RSRC_HREF));

        logger.fine("href value: " + href.getValue());

        targetView = getViewBean(CalendarResourcePropertiesViewBean.class);

        // The link's value is the resource DN, passed to the properties page through the request
        // rather than the page session.
        RequestManager.getRequest().setAttribute(RSRC_DN, href.getValue());

        targetView.forwardTo(getRequestContext());
    }
}
