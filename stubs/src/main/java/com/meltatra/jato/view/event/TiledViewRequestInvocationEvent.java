// Stand-in for the web framework (com.meltatra.jato.view.event): a command child of a tiled view
// was pressed in one tile.
package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;

public class TiledViewRequestInvocationEvent extends RequestInvocationEvent {

    private final int tileNumber;

    public TiledViewRequestInvocationEvent(Object source, RequestContext requestContext,
            int tileNumber) {
        super(source, requestContext);
        this.tileNumber = tileNumber;
    }

    public int getTileNumber() {
        return tileNumber;
    }
}
