// Stand-in for the web framework (com.meltatra.jato.view.event): the display event of a page
// render. Pages are rendered without JSP here, so the page context offers what the code asks of
// it, the request (a request wrapper's getRequest() gives the request back).
package com.meltatra.jato.view.event;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;

public class JspDisplayEvent extends DisplayEvent {

    private final ServletRequest request;

    public JspDisplayEvent(Object source, ServletRequest request) {
        super(source);
        this.request = request;
    }

    public ServletRequestWrapper getPageContext() {
        return new ServletRequestWrapper(request);
    }
}
