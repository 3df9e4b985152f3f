/*
 * Renders the repeating rows of the organization table. Each tile's children come from the shared
 * OrganizationTableModel, which is also set as the primary model, so the view walks the rows that
 * populate filled. Clicking a row's organization link stores the link's DN in the HTTP session as
 * CURRENT_ORGANIZATION_DN and forwards to the organization properties page. Constructing the view
 * blanks both current-organization session keys.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class OrganizationTiledView extends SecuredRequestHandlingTiledViewBase {
    
            private OrganizationTableModel model = null;
            private static final String CLASS_NAME = "OrganizationTiledView";
            private static Logger logger = DALogger.getLogger("da.organizations");
            public static final String ORGANIZATION_DN = "OrganizationDN";
            public static final String ORGANIZATION_HREF = "OrgHref";
    
            public OrganizationTiledView(View parent, 
                                     OrganizationTableModel model, String name) {
                    super(parent, name);
                    // Assigned before registerChildren, which calls into the model.
                    this.model = model;
                    registerChildren();

                    // Making the table model primary is what ties the tiles to its rows.
                    setPrimaryModel(model);
                    HttpSession sess = RequestManager.getSession();

                    sess.setAttribute("CURRENT_ORGANIZATION", "");
                    sess.setAttribute("CURRENT_ORGANIZATION_DN", "");
                }
                
                protected void registerChildren ()
                {
                    model.registerChildren(this);
                }
            
	    /**
	     * Only names the model supports are created here; any other name throws
	     * IllegalArgumentException, and the exiting log entry is written only on success.
	     */
	    protected View createChild( String name ) {
                logger.entering(CLASS_NAME,"createChild("+name+")");

                if (model.isChildSupported(name)) {
                    logger.exiting(CLASS_NAME,"createChild("+name+")");
                    return model.createChild(this, name);
                }
            
	        // Invalid child
	        throw new IllegalArgumentException("Invalid child name [" + name + "]");
	    }

    
            /**
             * Reads the clicked link's value, which populate set to the organization DN, saves it
             * in the session, and forwards to the properties view bean.
             */
            public void handleOrgHrefRequest (RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
            {
                ViewBean targetView = null;
                CCHref href = (CCHref)this.getChild(ORGANIZATION_HREF);
                logger.fine("href value: " + href.getValue());
                targetView = this.getViewBean(orgPropertiesViewBeanClass == null ? (orgPropertiesViewBeanClass = classForName("com.sun.comm.da.view.OrgPropertiesViewBean")) : orgPropertiesViewBeanClass);
                RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", href.getValue());
                targetView.forwardTo(getRequestContext());
            }
            
            /**
             * Cached properties view bean class, null until the first click loads it.
             */
            static Class orgPropertiesViewBeanClass;
            
            /**
             * Wraps ClassNotFoundException in NoClassDefFoundError so the lookup fits inside the
             * inline ternary above.
             */
            static Class classForName(String name)
            {
                try
                {
                    return Class.forName(name);
                }
                catch (ClassNotFoundException ex)
                {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
             }

}
