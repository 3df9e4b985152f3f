// Stand-in for the web framework (com.meltatra.jato.view): a page. Its page-session attributes
// travel with the rendered form (kept in the HTTP session under an id the form posts back);
// forwardTo writes the page as HTML. A view bean placed inside another page shares that page's
// page session.
package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewBeanBase extends ContainerViewBase implements ViewBean {

    private final Map<String, Serializable> pageSession = new LinkedHashMap<String, Serializable>();
    private String defaultDisplayURL;

    public ViewBeanBase(String name) {
        super(null, name);
    }

    public ViewBeanBase(View parent, String name) {
        super(parent, name);
    }

    View createChildInternal(String name) {
        View child = createChildReserved(name);
        return child != null ? child : createChild(name);
    }

    protected View createChildReserved(String name) {
        return null;
    }

    private ViewBeanBase pageSessionOwner() {
        ViewBeanBase owner = this;
        for (View v = getParent(); v != null; v = v.getParent()) {
            if (v instanceof ViewBeanBase) {
                owner = (ViewBeanBase) v;
            }
        }
        return owner;
    }

    public Object getPageSessionAttribute(String name) {
        return pageSessionOwner().pageSession.get(name);
    }

    public void setPageSessionAttribute(String name, Serializable value) {
        pageSessionOwner().pageSession.put(name, value);
    }

    public void removePageSessionAttribute(String name) {
        pageSessionOwner().pageSession.remove(name);
    }

    public Map getPageSessionAttributes() {
        return pageSessionOwner().pageSession;
    }

    /** Restores the page-session attributes the posted form carried. */
    protected void deserializePageAttributes() {
        Map<String, Serializable> posted = PageRequest.postedPageSession(getRequestContext());
        if (posted != null) {
            pageSessionOwner().pageSession.putAll(posted);
        }
    }

    public void setDefaultDisplayURL(String url) {
        defaultDisplayURL = url;
    }

    public void forwardTo() {
        forwardTo(getRequestContext());
    }

    public void forwardTo(RequestContext requestContext) {
        PageRequest.forward(this, requestContext);
    }
}
