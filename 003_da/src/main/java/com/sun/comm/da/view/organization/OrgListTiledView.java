package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * The <code>OrgListTiledView</code> is the class that defines the Organization 
 * names list displayed on the Organizations page.
 */
public class OrgListTiledView extends RequestHandlingTiledViewBase {

    // Hyperlink URL for Organization in the list of organizations returned
    public static final String CHILD_NAME_HREF = "NameHref";

    // Organization Name in the list of organizations returned
    public static final String CHILD_NAME_TEXT = "NameText";

    // Organization DN in the list of organizations returned
    public static final String CHILD_ORGDN_HIDDEN = "OrgDN";

    // Domain
    public static final String CHILD_DOMAIN_TEXT = "DomainText";

    // Domain Status
    public static final String CHILD_DOMAIN_STATUS_TEXT = "DomainStatusText";

    // User Count
    public static final String CHILD_USER_COUNT_TEXT = "UserCountText";

    // Model to use
    private OrgListTableModel model = null;

    private static final String CLASS_NAME = "OrgListTiledView";
    private static Logger logger = DALogger.getLogger("da.organizations");

    // Class looked up by name on first use and cached here
    static Class userListViewBeanClass;

    public OrgListTiledView(View parent, OrgListTableModel model, 
        String name) {
        // Children are registered through the model, so the model must be assigned before
        // registerChildren runs.
        super(parent, name);
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    @Override
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild("+name+")");
        View child = null;

        // Only names the model reports as supported can be created; any other name throws
        // IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild("+name+")");
            child = model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }

        return child;
    }

    /**
     * Stores the selected organization in the session and forwards
     * to the user list page.
     */
    public void handleNameHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        String orgDN = null;
        String orgName = null;

        // Events that carry no tile number are ignored, and no forward happens.
        if (event instanceof TiledViewRequestInvocationEvent) {
            TiledViewRequestInvocationEvent e =
                (TiledViewRequestInvocationEvent)event;
    
            // The tile number of the clicked link selects the model row, so the values read below
            // belong to that row.
            model.setRowIndex(e.getTileNumber());

            orgDN = (String)model.getValue(CHILD_ORGDN_HIDDEN);
            logger.finest("OrgDN for Href: " + orgDN);

            orgName = (String)model.getValue(CHILD_NAME_TEXT);
            // prefer the name from the list text, fall back to the href
            logger.finest("OrgName: " + orgName);

            // When the name text is null, the href value of the same row is used as the
            // organization name.
            if (orgName == null) {
                orgName = (String)model.getValue(CHILD_NAME_HREF);
	    }

            logger.finest("OrgNameHref: " + orgName);

            logger.finest("Forwarding to UserList page");

            // set the values directly on the HTTP session before forwarding
            logger.finest("VIG:getting session");
            // Both attributes are set before the forward so the user list page can read the
            // selected organization from the session.
            HttpSession sess = RequestManager.getSession();
            sess.setAttribute("CURRENT_ORGANIZATION_DN", orgDN);
            sess.setAttribute("CURRENT_ORGANIZATION", orgName);

            // The view bean class is resolved on first use and cached in the static field;
            // unsynchronized concurrent first calls only repeat the same lookup.
            ViewBean nextView = getViewBean(
                (userListViewBeanClass == null) ?
                (userListViewBeanClass =
                    classForName("com.sun.comm.da.view.UserListViewBean")) :
                userListViewBeanClass);
            nextView.forwardTo(event.getRequestContext());
        }
    }

    /**
     * A missing class surfaces as NoClassDefFoundError, which callers need not declare or catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
