/*
 * Renders one tile per row of the GroupTableModel it shares with the group table, and handles a
 * click on a row's group link. All of its children come from the model, which is also set as the
 * primary model that the tiles read from. The link handler treats the link value as a group DN: it
 * puts the DN in the request, puts the organization DN that DAGroup reports for it in the session,
 * and forwards to the group properties page.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.comm.da.view.GroupPropertiesViewBean;
import com.sun.comm.jdapi.DAGroup;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class GroupTiledView extends SecuredRequestHandlingTiledViewBase {

    // models
    private GroupTableModel model = null;

    // class identifier
    private static final String CLASS_NAME = "GroupTiledView";

    // logger
    private static Logger logger = DALogger.getLogger("da.groups");

    // viewbean page session attributes
    public static final String GROUP_DN = "GROUP_DN";

    // model fields
    public static final String GROUP_HREF = "GroupHref";

    /**
     * Constructor for child/view bean instantiation
     *
     */
    public GroupTiledView (View parent, GroupTableModel model, String name) {
        super (parent,name);

        this.model = model;

        registerChildren();
        // Done after registerChildren; both steps need the model assigned just above.
        setPrimaryModel(model);
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * Has no children of its own, so any name the model does not support throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")" );
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")" );
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }

    public void handleGroupHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean targetView = null;
        CCHref href = (CCHref)getChild(GROUP_HREF);
        logger.fine("href value: " + href.getValue());

        // forward to group editor view
        targetView = getViewBean(GroupPropertiesViewBean.class);
        RequestManager.getRequest().setAttribute(GROUP_DN, href.getValue());
        // the properties page finds the group in the current organization, so that is the group's own
        DAGroup group = new DAGroup();
        // The organization DN comes from DAGroup after being given only this DN, and it goes into
        // the session rather than the request, so it stays set for later requests in the same
        // session.
        group.setDN((String) href.getValue());
        RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", group.getOrganizationDn());

        targetView.forwardTo(getRequestContext());
    }

}
