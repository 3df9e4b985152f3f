// Stand-in for the UI components (com.sun.web.ui.model): a tab with an id, label (bundle key),
// tool tip and status text, and its sub-tabs.
package com.sun.web.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CCNavNode implements CCNavNodeInterface, Serializable {

    private final int id;
    private final String label;
    private final String toolTip;
    private final String status;
    private boolean acceptsChildren;
    private final List<CCNavNodeInterface> children = new ArrayList<CCNavNodeInterface>();

    public CCNavNode(int id, String label, String toolTip, String status) {
        this.id = id;
        this.label = label;
        this.toolTip = toolTip;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void addChild(CCNavNode child) {
        for (CCNavNodeInterface c : children) {
            if (c.getId() == child.getId()) {
                return;
            }
        }
        children.add(child);
    }

    public void removeAllChildren() {
        children.clear();
    }

    public void setAcceptsChildren(boolean accepts) {
        acceptsChildren = accepts;
    }

    public List<CCNavNodeInterface> getChildren() {
        return children;
    }
}
