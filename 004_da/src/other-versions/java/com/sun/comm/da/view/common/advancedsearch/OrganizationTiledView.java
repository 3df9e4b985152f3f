/*
 * Renders the repeated rows of the organization table; every child comes from the shared
 * OrganizationTableModel, which is also set as this view's primary model. Like the table view, its
 * constructor blanks the session's current organization when UserModel reports a non-admin, and
 * treats a failed check as admin. Clicking an organization link stores the link's value as
 * CURRENT_ORGANIZATION_DN in the session and forwards to the organization properties page.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class OrganizationTiledView extends 
    com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase {
   
   private OrganizationTableModel model = null;
   private static final String CLASS_NAME = "OrganizationTiledView";
   private static Logger logger = DALogger.getLogger("da.organizations");
  
   public static final String ORGANIZATION_DN = "OrganizationDN";
   public static final String ORGANIZATION_HREF = "OrgHref";

   
    /** Creates a new instance of OrganizationTiledView */
    public OrganizationTiledView(View parent, 
	OrganizationTableModel model, String name) {
        super(parent, name);
        // The model is assigned before registerChildren, which delegates entirely to it;
        // setPrimaryModel then makes it the model this tiled view works over.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
	HttpSession sess = RequestManager.getSession();
	boolean aIsOrgAdmin = false;
	try {
	    aIsOrgAdmin = new UserModel().isOrgAdmin();
	} catch (Exception e) {
	    // guess if this is an organization admin or not
	    aIsOrgAdmin = true;
	    logger.severe("* * * * * usermodel.isOrgAdmin() exception: " + e.getMessage());
	}

	// For non-admins both current-organization session keys become empty strings, the same reset
	// the table view performs.
	if (aIsOrgAdmin == false) {
	    // if we are not an org admin then we reset the session 
	    // attribute of current org
	    sess.setAttribute("CURRENT_ORGANIZATION", "");
	    sess.setAttribute("CURRENT_ORGANIZATION_DN", "");
	}
    }
    
    protected void registerChildren() {
        model.registerChildren(this);
    }

    protected View createChild(String name) {
       logger.entering(CLASS_NAME, "createChild(" + name + ")");

       // Only names the model supports are accepted, and the exiting log entry is written only on
       // this success path.
       if(model.isChildSupported(name)) {
	     logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	     return model.createChild(this, name);

       } else {
	     // Invalid child.
	     throw new IllegalArgumentException("Invalid child name [" 
	                + name + "]");
       }
    }

    public void handleOrgHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
	ViewBean targetView = null;
	// The href child is built by model.createChild; its value is stored in the session as the
	// organization DN before forwarding.
	CCHref href = (CCHref) getChild(ORGANIZATION_HREF);
	logger.fine("href value: " + href.getValue());
	targetView = getViewBean(classOrgPropertiesViewBean == null ? (classOrgPropertiesViewBean = classForName("com.sun.comm.da.view.OrgPropertiesViewBean")) : classOrgPropertiesViewBean);
	RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", href.getValue());
	targetView.forwardTo(getRequestContext());
    }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError so the cached lookup of
    * classOrgPropertiesViewBean fits in one expression.
    */
   static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }

   static Class classOrgPropertiesViewBean; 
}
