// Stand-in for the web framework (com.meltatra.jato.view): the request cycle of a page. A post
// restores the page session, copies each posted value into the child its qualified name names
// (tiles by number), and calls handle<Child>Request on the container of the pressed command (with
// the tile for tiled views); with no command the page's handleDefaultRequest runs if it has one,
// else the page is shown. Display writes the page as one plain HTML form of its children (and of
// the compare data a page hands its layout), once per request (a later forward finds the
// response sent).
package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class PageRequest {

    /** Form field carrying the id of the page session kept in the HTTP session. */
    public static final String PAGE_SESSION_PARAM = "jato.pageSession";
    /** Form field naming each check box shown, so that an unchecked box is seen on post. */
    public static final String SHOWN_PARAM = "jato.shown";
    /** Request attribute: a {@link Forwarder} that shows pages instead of a plain render. */
    public static final String FORWARDER_ATTR = "com.meltatra.jato.view.PageRequest.forwarder";
    private static final String ACTION_ATTR = "com.meltatra.jato.view.PageRequest.action";
    private static final String RENDERED_ATTR = "com.meltatra.jato.view.PageRequest.rendered";
    private static final String STORE_ATTR = "com.meltatra.jato.view.PageRequest.pageSessions";
    /** Request attribute: the compare data a page hands its layout (written after its children). */
    private static final String COMPARE_DATA_ATTR = "COMPARE_DATA";
    private static final int STORE_SIZE = 64;

    /** Shows a page in place of the plain render (the wizard window uses it). */
    public interface Forwarder {
        void forward(ViewBean viewBean, RequestContext rc);
    }

    private PageRequest() {
    }

    // ---- requests

    /**
     * Handles a request for a page: posted values into children, then the pressed command or
     * the default request; shows the page when nothing else was written.
     */
    public static void process(ViewBean viewBean, RequestContext rc) throws Exception {
        ViewBeanBase vb = (ViewBeanBase) viewBean;
        HttpServletRequest req = rc.getRequest();
        boolean posted = req.getParameter(PAGE_SESSION_PARAM) != null;
        if (posted) {
            vb.deserializePageAttributes();
        }
        String command = applyPostedValues(vb, req);
        if (command != null) {
            invoke(vb, command, rc);
        } else if (posted && findMethod(vb.getClass(), "handleDefaultRequest",
                RequestInvocationEvent.class) != null) {
            invokeHandler(vb, "handleDefaultRequest", new RequestInvocationEvent(vb, rc));
        } else {
            vb.forwardTo(rc);
        }
        if (req.getAttribute(RENDERED_ATTR) == null && !rc.getResponse().isCommitted()) {
            vb.forwardTo(rc);
        }
    }

    /**
     * Copies the posted values into the children of the page they name and returns the
     * qualified name of the pressed command, or null.
     */
    public static String applyPostedValues(ViewBean viewBean, HttpServletRequest req) {
        String command = null;
        Set<RequestHandlingTiledViewBase> tiled = new HashSet<RequestHandlingTiledViewBase>();
        Map<String, String[]> params = req.getParameterMap();
        for (Map.Entry<String, String[]> e : params.entrySet()) {
            View v = resolve(viewBean, e.getKey(), tiled);
            if (v instanceof DisplayFieldImpl) {
                DisplayFieldImpl f = (DisplayFieldImpl) v;
                if (f.isCommandField()) {
                    if (command == null) {
                        command = e.getKey();
                    }
                }
                f.acceptPosted(e.getValue());
            }
        }
        String[] shown = req.getParameterValues(SHOWN_PARAM);
        if (shown != null) {
            for (String name : shown) {
                if (!params.containsKey(name)) {
                    View v = resolve(viewBean, name, tiled);
                    if (v instanceof DisplayFieldImpl) {
                        ((DisplayFieldImpl) v).acceptNotPosted();
                    }
                }
            }
        }
        for (RequestHandlingTiledViewBase t : tiled) {
            t.setTile(-1);
        }
        return command;
    }

    /** Finds the child a qualified name names, selecting the tiles on the way. */
    public static View resolve(ViewBean viewBean, String qualifiedName) {
        return resolve(viewBean, qualifiedName, null);
    }

    private static View resolve(ViewBean viewBean, String qualifiedName,
            Set<RequestHandlingTiledViewBase> tiled) {
        String[] parts = qualifiedName.split("\\.");
        if (parts.length < 2 || !parts[0].equals(viewBean.getName())) {
            return null;
        }
        View current = viewBean;
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            int tile = -1;
            int b = part.indexOf('[');
            if (b > 0 && part.endsWith("]")) {
                try {
                    tile = Integer.parseInt(part.substring(b + 1, part.length() - 1));
                } catch (NumberFormatException ex) {
                    return null;
                }
                part = part.substring(0, b);
            }
            if (!(current instanceof ContainerView)) {
                return null;
            }
            try {
                current = ((ContainerView) current).getChild(part);
            } catch (RuntimeException ex) {
                return null;
            }
            if (tile >= 0) {
                if (!(current instanceof RequestHandlingTiledViewBase)) {
                    return null;
                }
                RequestHandlingTiledViewBase t = (RequestHandlingTiledViewBase) current;
                if (tile >= t.getNumTiles() && !t.takesPostedRows()) {
                    return null;
                }
                t.setTile(tile);
                if (tiled != null) {
                    tiled.add(t);
                }
            }
        }
        return current;
    }

    /** Runs the command child a qualified name names (its tile made current). */
    public static void invoke(ViewBean viewBean, String command, RequestContext rc)
            throws Exception {
        View v = resolve(viewBean, command);
        if (v instanceof DisplayFieldImpl) {
            invokeCommand((DisplayFieldImpl) v, rc);
        }
    }

    /** Whether a page was written for this request. */
    public static boolean isRendered(RequestContext rc) {
        return rc.getRequest().getAttribute(RENDERED_ATTR) != null;
    }

    private static void invokeCommand(DisplayFieldImpl field, RequestContext rc)
            throws Exception {
        View parent = field.getParent();
        RequestInvocationEvent event;
        if (parent instanceof RequestHandlingTiledViewBase
                && ((RequestHandlingTiledViewBase) parent).getTile() >= 0) {
            event = new TiledViewRequestInvocationEvent(field, rc,
                ((RequestHandlingTiledViewBase) parent).getTile());
        } else {
            event = new RequestInvocationEvent(field, rc);
        }
        if (field.invokeCommand(event)) {
            return;
        }
        String name = field.getName();
        String method = "handle" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Request";
        if (parent != null && findMethod(parent.getClass(), method,
                RequestInvocationEvent.class) != null) {
            invokeHandler(parent, method, event);
        }
    }

    /** Calls a handler method taking a RequestInvocationEvent; the handler's own exception is thrown. */
    public static void invokeHandler(Object target, String method, RequestInvocationEvent event)
            throws Exception {
        Method m = findMethod(target.getClass(), method, RequestInvocationEvent.class);
        if (m == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + method);
        }
        try {
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            throw (Error) t;
        }
    }

    static Method findMethod(Class<?> c, String name, Class<?> argType) {
        try {
            Method m = c.getMethod(name, argType);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- page session

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Serializable>> store(RequestContext rc) {
        HttpSession session = rc.getRequest().getSession(true);
        synchronized (session) {
            Map<String, Map<String, Serializable>> m =
                (Map<String, Map<String, Serializable>>) session.getAttribute(STORE_ATTR);
            if (m == null) {
                m = new LinkedHashMap<String, Map<String, Serializable>>() {
                    protected boolean removeEldestEntry(
                            Map.Entry<String, Map<String, Serializable>> eldest) {
                        return size() > STORE_SIZE;
                    }
                };
                session.setAttribute(STORE_ATTR, m);
            }
            return m;
        }
    }

    static Map<String, Serializable> postedPageSession(RequestContext rc) {
        String id = rc.getRequest().getParameter(PAGE_SESSION_PARAM);
        if (id == null) {
            return null;
        }
        Map<String, Map<String, Serializable>> store = store(rc);
        synchronized (store) {
            return store.get(id);
        }
    }

    /** Keeps a copy of a page session and gives the id the form carries back. */
    @SuppressWarnings("unchecked")
    public static String savePageSession(ViewBean viewBean, RequestContext rc) {
        Map<String, Serializable> copy =
            new LinkedHashMap<String, Serializable>(((ViewBeanBase) viewBean).getPageSessionAttributes());
        String id = com.meltatra.jato.util.HtmlUtil.getUniqueValue();
        Map<String, Map<String, Serializable>> store = store(rc);
        synchronized (store) {
            store.put(id, copy);
        }
        return id;
    }

    // ---- display

    static void forward(ViewBeanBase vb, RequestContext rc) {
        HttpServletRequest req = rc.getRequest();
        Forwarder f = (Forwarder) req.getAttribute(FORWARDER_ATTR);
        if (f != null) {
            f.forward(vb, rc);
            return;
        }
        if (isRendered(rc)) {
            return; // as after a container's forward, the response is already sent
        }
        String action = req.getContextPath() + req.getServletPath() + "/" + pageName(vb);
        writePage(vb, rc, action, "", "");
    }

    /** The name a page is requested by: its class name without "ViewBean". */
    public static String pageName(ViewBean vb) {
        String n = vb.getClass().getSimpleName();
        return n.endsWith("ViewBean") ? n.substring(0, n.length() - "ViewBean".length()) : n;
    }

    /**
     * Writes a page as one HTML form posting to action, with extra hidden fields and markup
     * (buttons) after the page's own children.
     */
    public static void writePage(ViewBean viewBean, RequestContext rc, String action,
            String extraHidden, String extraHtml) {
        ViewBeanBase vb = (ViewBeanBase) viewBean;
        StringBuilder body = new StringBuilder();
        rc.getRequest().setAttribute(ACTION_ATTR, action);
        try {
            vb.writeHtml(body);
        } catch (ModelControlException e) {
            throw new IllegalStateException("Display of [" + vb.getName() + "] failed", e);
        }
        Object compare = rc.getRequest().getAttribute(COMPARE_DATA_ATTR);
        if (compare instanceof List) {
            writeCompareData((List<?>) compare, body);
        }
        String id = savePageSession(vb, rc);
        StringBuilder out = new StringBuilder();
        out.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>")
            .append(esc(vb.getName())).append("</title></head>\n<body>\n")
            .append("<form method=\"post\" accept-charset=\"UTF-8\" name=\"")
            .append(esc(vb.getName())).append("\" action=\"").append(esc(action)).append("\">\n")
            .append("<input type=\"hidden\" name=\"").append(PAGE_SESSION_PARAM)
            .append("\" value=\"").append(esc(id)).append("\">\n")
            .append(extraHidden).append(body).append(extraHtml)
            .append("</form>\n</body></html>\n");
        HttpServletResponse resp = rc.getResponse();
        rc.getRequest().setAttribute(RENDERED_ATTR, Boolean.TRUE);
        resp.setContentType("text/html;charset=UTF-8");
        try {
            PrintWriter w = resp.getWriter();
            w.write(out.toString());
            w.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write page [" + vb.getName() + "]", e);
        }
    }

    /**
     * Writes the data a page hands its layout in COMPARE_DATA, as its layout is not rebuilt: a
     * name (service type) as a heading, and a run of columns (attribute names, then each
     * package's values) as one table read across; a list of such entries is written in turn.
     */
    private static void writeCompareData(List<?> data, StringBuilder out) {
        List<List<?>> columns = new ArrayList<List<?>>();
        int rows = 0;
        for (Object o : data) {
            if (o instanceof List && !((List<?>) o).isEmpty() && ((List<?>) o).get(0) instanceof List) {
                writeCompareData((List<?>) o, out);
            } else if (o instanceof List) {
                columns.add((List<?>) o);
                rows = Math.max(rows, ((List<?>) o).size());
            } else if (o != null) {
                out.append("<h2>").append(esc(o.toString())).append("</h2>\n");
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        out.append("<table>\n");
        for (int r = 0; r < rows; r++) {
            out.append("<tr>");
            for (List<?> column : columns) {
                Object v = r < column.size() ? column.get(r) : null;
                out.append(r == 0 ? "<th>" : "<td>").append(esc(v == null ? "" : v.toString()))
                    .append(r == 0 ? "</th>" : "</td>");
            }
            out.append("</tr>\n");
        }
        out.append("</table>\n");
    }

    /** The URL the page being written posts to. */
    public static String formAction() {
        RequestContext rc = com.meltatra.jato.RequestManager.getRequestContext();
        Object a = rc == null ? null : rc.getRequest().getAttribute(ACTION_ATTR);
        return a == null ? "" : a.toString();
    }

    static JspDisplayEvent displayEvent(Object source) {
        RequestContext rc = com.meltatra.jato.RequestManager.getRequestContext();
        return new JspDisplayEvent(source, rc == null ? null : rc.getRequest());
    }

    /** Writes the named children of a container, skipping those another child writes. */
    public static void writeChildren(ContainerViewBase container, Collection<String> names,
            StringBuilder out) throws ModelControlException {
        List<String> order = new ArrayList<String>(names);
        Set<String> claimed = new HashSet<String>();
        for (String name : order) {
            // display fields write no siblings: they are created only when shown; nor is a child
            // created that its beginShow<Child>Display hides
            Class type = container.getRegisteredChildClass(name);
            View child = type != null && DisplayFieldImpl.class.isAssignableFrom(type)
                || !container.beginShowChildDisplay(new ChildDisplayEvent(container, name)) ? null
                : childOrNull(container, name);
            if (child instanceof ContainerViewBase) {
                claimed.addAll(((ContainerViewBase) child).getRenderedSiblingNames());
            }
        }
        for (String name : order) {
            if (!claimed.contains(name)) {
                writeChild(container, name, out);
            }
        }
    }

    /** Whether the container registered a child of that name. */
    public static boolean isRegistered(ContainerView container, String name) {
        return container instanceof ContainerViewBase
            && ((ContainerViewBase) container).getRegisteredChildClass(name) != null;
    }

    /** The child, or null when the container has no child of that name. */
    private static View childOrNull(ContainerView container, String name) {
        try {
            return container.getChild(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Asks the container whether to show a child, then creates and writes it. */
    public static void writeChild(ContainerView container, String name, StringBuilder out)
            throws ModelControlException {
        if (container instanceof ContainerViewBase
                && !((ContainerViewBase) container).beginChildDisplay(
                    new ChildDisplayEvent(container, name))) {
            return;
        }
        View child = childOrNull(container, name);
        if (child != null) {
            writeView(child, out);
        }
    }

    /** Writes any view as HTML. */
    public static void writeView(View child, StringBuilder out) throws ModelControlException {
        if (child instanceof ContainerViewBase) {
            ((ContainerViewBase) child).writeHtml(out);
        } else if (child instanceof DisplayFieldImpl) {
            ((DisplayFieldImpl) child).writeHtml(out);
            out.append('\n');
        }
    }

    /** Makes a tile of a tiled view current (its primary model moves to that row); -1 for none. */
    public static void selectTile(TiledView tiledView, int tile) {
        if (tiledView instanceof RequestHandlingTiledViewBase) {
            ((RequestHandlingTiledViewBase) tiledView).setTile(tile);
        }
    }

    /** Number of tiles (rows of the primary model) of a tiled view. */
    public static int tileCount(TiledView tiledView) {
        return tiledView instanceof RequestHandlingTiledViewBase
            ? ((RequestHandlingTiledViewBase) tiledView).getNumTiles() : 0;
    }

    /** Binds a field's value to a model field (no effect on other views or without a model). */
    public static void bind(View field, com.meltatra.jato.model.Model model, String boundName,
            Object initial) {
        if (field instanceof DisplayFieldImpl && model != null) {
            ((DisplayFieldImpl) field).bindModel(model, boundName);
        }
    }

    /** Whether the field is a command (button or link). */
    public static boolean isCommand(View v) {
        return v instanceof DisplayFieldImpl && ((DisplayFieldImpl) v).isCommandField();
    }

    static String qualify(View parent, String name) {
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&#39;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
