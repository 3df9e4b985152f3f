// Stand-in for the UI components (com.sun.web.ui.model): a tab (navigation node) with sub-tabs.
package com.sun.web.ui.model;

import java.util.List;

public interface CCNavNodeInterface {

    int getId();

    String getLabel();

    void addChild(CCNavNode child);

    void removeAllChildren();

    void setAcceptsChildren(boolean accepts);

    List<CCNavNodeInterface> getChildren();
}
