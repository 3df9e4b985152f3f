// Stand-in for the UI components (com.sun.web.ui.view.tabs): the container of a tabs child,
// told which tab was clicked.
package com.sun.web.ui.view.tabs;

import com.meltatra.jato.view.event.RequestInvocationEvent;

public interface CCNodeEventHandlerInterface {

    void nodeClicked(RequestInvocationEvent event, int id);
}
