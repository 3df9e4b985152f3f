package com.sun.comm.da.security.model;

import com.sun.comm.da.security.DAPrincipal;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModel;

/**
 *
 * This model is used for creating secured tabs in the view.
 */
public class SecuredTabsModel extends CCTabsModel{

    /**
     *  Adds a node to the end of the list.
     *  Overrides the base class implementation.
     */
   public void addNode(CCNavNodeInterface node) {
       // Every node must be a SecuredCCNavNode, otherwise the cast throws ClassCastException.
       DAPrincipal u = DAPrincipal.getPrincipal();
       String tabName = ((SecuredCCNavNode) node).getTabName();
       // Tabs the principal cannot view are silently dropped, so later tab positions shift.
       if (u.canView(tabName)) {
           super.addNode(node);
       }
   }
}
