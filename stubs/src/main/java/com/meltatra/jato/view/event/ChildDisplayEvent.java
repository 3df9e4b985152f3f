// Stand-in for the web framework (com.meltatra.jato.view.event): a child of a container is about
// to be displayed; the source is the container that shows it (the child is created afterwards).
package com.meltatra.jato.view.event;

public class ChildDisplayEvent extends DisplayEvent {

    private final String childName;

    public ChildDisplayEvent(Object source, String childName) {
        super(source);
        this.childName = childName;
    }

    public String getChildName() {
        return childName;
    }
}
