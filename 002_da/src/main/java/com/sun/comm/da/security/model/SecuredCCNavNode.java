package com.sun.comm.da.security.model;

import com.sun.web.ui.model.CCNavNode;

/**
 *
 * This is a navigation node class that is used for creating navigation
 * nodes with security data.
 */
public class SecuredCCNavNode extends CCNavNode {
/**
 * String depicting the name of the tab.
 */
    private String tabName;
    
    private static final String TAB_NAME_PREFIX = "tabs.";

    /**
     * The given tab name is stored with a prefix, so "users" becomes "tabs.users", the key that
     * SecuredTabsModel passes to canView.
     */
    public SecuredCCNavNode(String tabName, int id, String label, 
        String toolTip, String urlString){
        super(id, label, toolTip, urlString);
        this.tabName = TAB_NAME_PREFIX + tabName;
    }
    
    /**
     * Returns tab name for this node.
     *
     * @return String name for the tab corresponding to this node.
     */
    public String getTabName() {
        return tabName;
    }
}
