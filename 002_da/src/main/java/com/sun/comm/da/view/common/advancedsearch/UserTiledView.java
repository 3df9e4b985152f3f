/*
 * Builds the repeating per-row children of the user table from the shared UserTableModel, which is
 * also its primary model, so each tile reads the model's current row. When a user link is clicked,
 * it passes the link value as the user's DN in a request attribute and stores that DN's
 * organization in the session. It then forwards to the user properties page.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class UserTiledView extends SecuredRequestHandlingTiledViewBase {
  
	  // Model
	  private UserTableModel model = null;
	  
	  // Logger
	  private static final String CLASS_NAME = "UserTiledView";
	  private static Logger logger = DALogger.getLogger("da.users");  
	  
	  // User Tiled view
	  public static final String USER_DN ="USER_DN";	
	  public static final String USER_HREF = "UserHref"; 
  
	  //Class
	  static Class userPropertiesViewBeanClass;
	  
	  /**
	   * registerChildren runs before setPrimaryModel, and both rely on a non-null model.
	   */
	  public UserTiledView(View parent, UserTableModel model, String name) {
	  super(parent, name);
	  this.model = model;
	  registerChildren();
	  setPrimaryModel(model);
	  }
  
	  /**
	   * registers children
	   */
  
	  protected void registerChildren() {
		  // The model supplies every child; createChild accepts only the names the model supports.
		  model.registerChildren(this);
	  }

	  /**
	   * Create child object for authenticated user.
	   *  
	   * @param name Name of child.
	   * @return View child view.
	   */    
  
	  protected View createChild(String name) {
  
		  logger.entering(
				  CLASS_NAME,
				  (new StringBuffer()).append("createChild(").append(name).append(")").toString());
		  
		  // Names the model does not support throw IllegalArgumentException.
		  if (model.isChildSupported(name)) {
			  logger.exiting(
					  CLASS_NAME,
					  (new StringBuffer()).append("createChild(").append(name).append(")").toString());
			  
			  return model.createChild(this, name);
		  } else {		  
			  throw new IllegalArgumentException(
								(new StringBuffer())
								.append("Invalid child name [")
								.append(name)
								.append("]")
								.toString());	
		  }		  
	  }
  
	  /**
	   * Handle the request when a user link in the table is clicked.
	   *
	   * @param event RequestInvocationEvent
	   */  
  
	  public void handleUserHrefRequest(RequestInvocationEvent event)
		    throws ServletException, IOException, ModelControlException {
    	  	
 			ViewBean targetView = null;
 			CCHref href = (CCHref) getChild(USER_HREF);
 			
 			logger.fine("href value: " + href.getValue());
 			
 			targetView = getViewBean(userPropertiesViewBeanClass == null
 			        ? (userPropertiesViewBeanClass =
 			           loadClass("com.sun.comm.da.view.UserPropertiesViewBean"))
 			        : userPropertiesViewBeanClass);

 			// Here the href value is passed as a DN under USER_DN, whereas the table view's
 			// handler passes it under USER_ID.
 			RequestManager.getRequest().setAttribute(USER_DN, href.getValue());
 			// the properties page finds the user in the current organization, so that is the user's own
 			DAUser user = new DAUser();
 			user.setDN((String) href.getValue());
 			// DAUser takes the organization DN from the DN set just above; it is stored in the
 			// session, so it outlasts this request.
 			RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", user.getOrganizationDn());
 			targetView.forwardTo(getRequestContext());
	  }
	  
	  /**
	   * Same pattern as in UserTableView: a missing class becomes NoClassDefFoundError, so the
	   * cached lookup above needs no try block.
	   */
	  static Class loadClass(String className) {

	    try {
	    	
	    	return Class.forName(className);
	    	
	    } catch (ClassNotFoundException ex) {
	    	
	    	throw new NoClassDefFoundError(ex.getMessage());
	    	
	    }
	  }
}
