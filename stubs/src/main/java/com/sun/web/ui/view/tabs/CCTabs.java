// Stand-in for the UI components (com.sun.web.ui.view.tabs): the tabs of a page, from its tabs
// model; clicking a tab calls nodeClicked on the container with the tab's id.
package com.sun.web.ui.view.tabs;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCModelHtml;
import com.sun.web.ui.model.CCTabsModel;

public class CCTabs extends DisplayFieldImpl {

    private final CCTabsModel model;

    public CCTabs(View parent, CCTabsModel model, String name) {
        super(parent, name, null);
        this.model = model;
    }

    protected boolean isCommandField() {
        return true;
    }

    protected boolean invokeCommand(RequestInvocationEvent event) {
        int id;
        try {
            id = Integer.parseInt(stringValue());
        } catch (NumberFormatException e) {
            return false;
        }
        model.setSelectedNode(id);
        if (getParent() instanceof CCNodeEventHandlerInterface) {
            ((CCNodeEventHandlerInterface) getParent()).nodeClicked(event, id);
        }
        return true;
    }

    protected void writeHtml(StringBuilder out) {
        CCModelHtml.writeTabs(getQualifiedName(), model, out);
    }
}
