// Stand-in for the web framework (com.meltatra.jato.view.event): a view is being displayed.
package com.meltatra.jato.view.event;

public class DisplayEvent {

    private final Object source;

    public DisplayEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
