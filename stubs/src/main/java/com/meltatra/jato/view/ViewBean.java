// Stand-in for the web framework (com.meltatra.jato.view): a page, with its page session.
package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;

import java.io.Serializable;

public interface ViewBean extends ContainerView {

    void forwardTo(RequestContext requestContext);

    Object getPageSessionAttribute(String name);

    void setPageSessionAttribute(String name, Serializable value);

    void removePageSessionAttribute(String name);
}
