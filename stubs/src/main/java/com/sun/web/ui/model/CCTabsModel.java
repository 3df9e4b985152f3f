// Stand-in for the UI components (com.sun.web.ui.model): the tabs of a page, their sub-tabs and
// the selected one.
package com.sun.web.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CCTabsModel implements Serializable {

    private final List<CCNavNodeInterface> nodes = new ArrayList<CCNavNodeInterface>();
    private int selectedNode = -1;

    public CCTabsModel() {
    }

    public void addNode(CCNavNodeInterface node) {
        nodes.add(node);
    }

    List<CCNavNodeInterface> getNodes() {
        return nodes;
    }

    /** The tab with this id, among the tabs and their sub-tabs; null if none. */
    public CCNavNodeInterface getNodeById(int id) {
        return find(nodes, id);
    }

    private static CCNavNodeInterface find(List<CCNavNodeInterface> list, int id) {
        for (CCNavNodeInterface n : list) {
            if (n.getId() == id) {
                return n;
            }
            CCNavNodeInterface c = find(n.getChildren(), id);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public void setSelectedNode(int id) {
        selectedNode = id;
    }

    int getSelectedNode() {
        return selectedNode;
    }
}
