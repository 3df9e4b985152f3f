// Stand-in for the web framework (com.meltatra.jato.view): a view with registered children that
// are created on first use through createChild, and the display events of a render.
package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContainerViewBase implements ContainerView {

    private View parent;
    private String name;
    private final Map<String, Class> registered = new LinkedHashMap<String, Class>();
    private final Map<String, View> children = new HashMap<String, View>();
    private Model defaultModel;

    protected ContainerViewBase() {
    }

    public ContainerViewBase(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public String getQualifiedName() {
        return PageRequest.qualify(parent, name);
    }

    public void registerChild(String name, Class childClass) {
        registered.put(name, childClass);
    }

    Collection<String> getRegisteredChildNames() {
        return registered.keySet();
    }

    Class getRegisteredChildClass(String name) {
        return registered.get(name);
    }

    public View getChild(String name) {
        View child = children.get(name);
        if (child == null) {
            child = createChildInternal(name);
            if (child == null) {
                throw new IllegalArgumentException("Invalid child name [" + name + "] in ["
                    + getQualifiedName() + "]");
            }
            children.put(name, child);
        }
        return child;
    }

    View createChildInternal(String name) {
        return createChild(name);
    }

    protected View createChild(String name) {
        return null;
    }

    protected void registerChildren() {
    }

    public Model getDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new DefaultModel();
        }
        return defaultModel;
    }

    public void setDefaultModel(Model model) {
        defaultModel = model;
    }

    public RequestContext getRequestContext() {
        return RequestManager.getRequestContext();
    }

    public ViewBean getParentViewBean() {
        View top = null;
        for (View v = getParent(); v != null; v = v.getParent()) {
            if (v instanceof ViewBean) {
                top = v;
            }
        }
        if (top == null && this instanceof ViewBean) {
            top = this;
        }
        return (ViewBean) top;
    }

    public ViewBean getViewBean(Class viewBeanClass) {
        return getRequestContext().getViewBeanManager().getViewBean(viewBeanClass);
    }

    public void setDisplayFieldValue(String name, Object value) {
        View child = getChild(name);
        if (child instanceof DisplayFieldImpl) {
            ((DisplayFieldImpl) child).setValue(value);
        } else {
            throw new IllegalArgumentException("Child [" + name + "] is not a display field");
        }
    }

    public Object getDisplayFieldValue(String name) {
        View child = getChild(name);
        if (child instanceof DisplayFieldImpl) {
            return ((DisplayFieldImpl) child).getValue();
        }
        throw new IllegalArgumentException("Child [" + name + "] is not a display field");
    }

    public String getDisplayFieldStringValue(String name) {
        View child = getChild(name);
        if (child instanceof DisplayFieldImpl) {
            return ((DisplayFieldImpl) child).stringValue();
        }
        throw new IllegalArgumentException("Child [" + name + "] is not a display field");
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Asks this container whether a child is shown: calls beginShow&lt;Child&gt;Display(event) (the
     * content a page layout wraps around the child) and then begin&lt;Child&gt;Display(event), each
     * when the container declares it; yes when both say so.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        return beginShowChildDisplay(event)
            && gate("begin" + event.getChildName() + "Display", event);
    }

    /** Calls beginShow&lt;Child&gt;Display(event) when this container declares it, otherwise yes. */
    boolean beginShowChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        return gate("beginShow" + event.getChildName() + "Display", event);
    }

    private boolean gate(String method, ChildDisplayEvent event) throws ModelControlException {
        Method m = PageRequest.findMethod(getClass(), method, ChildDisplayEvent.class);
        if (m == null) {
            return true;
        }
        try {
            Object r = m.invoke(this, event);
            return !(r instanceof Boolean) || ((Boolean) r).booleanValue();
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof ModelControlException) {
                throw (ModelControlException) t;
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new ModelControlException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void endDisplay(DisplayEvent event) {
    }

    /** Names of sibling children that this view writes itself (so the container skips them). */
    protected Collection<String> getRenderedSiblingNames() {
        return Collections.emptyList();
    }

    /** Writes this container as HTML: its children in registration order. */
    protected void writeHtml(StringBuilder out) throws ModelControlException {
        beginDisplay(PageRequest.displayEvent(this));
        out.append("<div class=\"view\" id=\"").append(PageRequest.esc(getQualifiedName()))
            .append("\">\n");
        PageRequest.writeChildren(this, getRegisteredChildNames(), out);
        out.append("</div>\n");
        endDisplay(PageRequest.displayEvent(this));
    }
}
