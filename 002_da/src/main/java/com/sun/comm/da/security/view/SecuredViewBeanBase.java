package com.sun.comm.da.security.view;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.DAViewBeanBase;

import java.util.logging.Logger;

/**
 *
 * This class provides base Viewbean class that can be used for 
 * creating non-secure and secure versions of views.
 */
public class SecuredViewBeanBase extends DAViewBeanBase {

    /**
     * Logger instance.
     */
    private static Logger logger = DALogger.getLogger("da");
    
    /**
     * Constructor.
     *
     * @param name of view bean.
     */
    public SecuredViewBeanBase(String name) {
        super(name);
    }

    public SecuredViewBeanBase(View parent, String name){
        super(parent,name);
    }

    /**
     * Invoked when a view receives a beginChildDisplay event. The child is
     * displayed only if the current principal is allowed to see it.
     *
     * @param event the child display event descriptor.
     *
     * @return true if the specified child is allowed to be displayed.
     *
     * @exception ModelControlException if an error occurs and
     *         the view should not be displayed.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        // Same check order as the other secured views: permission first, then the base display
        // hook only when allowed. A missing principal raises DAGUIException from the check instead
        // of returning false, so an unauthenticated render fails rather than showing a partial
        // page.
        String childName = event.getChildName();
        Object child = event.getSource();

        boolean displayChild = ViewAuthorizationUtil.processAuthorization(this,
            childName,child);

        if (displayChild) {
            displayChild = super.beginChildDisplay(event);
        }
        return displayChild;
    }
}
