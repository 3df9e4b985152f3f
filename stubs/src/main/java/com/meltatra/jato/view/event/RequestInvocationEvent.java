// Stand-in for the web framework (com.meltatra.jato.view.event): a command child was pressed.
package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;

public class RequestInvocationEvent {

    private final Object source;
    private final RequestContext requestContext;

    public RequestInvocationEvent(Object source, RequestContext requestContext) {
        this.source = source;
        this.requestContext = requestContext;
    }

    public Object getSource() {
        return source;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }
}
