// Stand-in for the UI components (com.sun.web.ui.servlet.wizard): the wizard window servlet
// (mapped at <context>/wizard/*). The first request (from a CCWizardWindow link) names the wizard
// class (wizClassName; made by its static create(RequestContext) method, else its no-argument
// constructor) and instance (wizName); the wizard is kept in the session per instance. Each
// request shows the current page (the wizard's page class, built with (View parent, Model
// model)) with Previous, Next, Finish and Cancel. Posted values go into the page's children; a
// command of the page calls its handler; the buttons call the wizard's step methods with a
// WizardEvent, staying on the page with the event's error message when a step returns false.
// Finish and Cancel end the wizard and return to the launching page (wizParentPage, under the
// module URL) with its refresh command (wizRefreshCmdChild).
package com.sun.web.ui.servlet.wizard;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WizardWindowServlet extends ApplicationServletBase {

    private static final String STATE_ATTR = "com.sun.web.ui.servlet.wizard.WizardWindowServlet.";
    private static final String NAME_PARAM = "wizName";
    private static final String CLASS_PARAM = "wizClassName";
    private static final String REFRESH_PARAM = "wizRefreshCmdChild";
    private static final String BUTTON_PARAM = "jato.wizardButton";

    /** A running wizard of one window. */
    private static final class WizardState {
        WizardInterface wizard;
        String name;
        String pageId;
        final Deque<String> history = new ArrayDeque<String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        String error;
    }

    /** The page holding the wizard's current page as its child. */
    private static final class WizardFrame extends ViewBeanBase {
        private View page;

        WizardFrame() {
            super("WizardWindow");
        }

        void setPage(View page) {
            this.page = page;
            registerChild(page.getName(), page.getClass());
        }

        protected View createChild(String name) {
            return page != null && name.equals(page.getName()) ? page : null;
        }

        void restore() {
            deserializePageAttributes();
        }
    }

    public WizardWindowServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /** The module the wizard returns to; none is known to this servlet itself. */
    public String getModuleURL() {
        return null;
    }

    protected void onBeforeRequest(RequestContext rc) throws ServletException {
        super.onBeforeRequest(rc);
    }

    protected void onAfterRequest(RequestContext rc) {
        super.onAfterRequest(rc);
    }

    protected void onSessionTimeout(RequestContext rc) throws ServletException {
        super.onSessionTimeout(rc);
    }

    protected void onUncaughtException(RequestContext rc, Exception e)
            throws ServletException, IOException {
        super.onUncaughtException(rc, e);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        super.service(req, resp);
    }

    protected void processRequest(final RequestContext rc) throws Exception {
        HttpServletRequest req = rc.getRequest();
        String name = req.getParameter(NAME_PARAM);
        if (name == null) {
            rc.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST, "No wizard named");
            return;
        }
        HttpSession session = req.getSession(true);
        WizardState st = (WizardState) session.getAttribute(STATE_ATTR + name);
        if (st == null) {
            String cls = req.getParameter(CLASS_PARAM);
            if (cls == null) {
                rc.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "No wizard class named");
                return;
            }
            st = new WizardState();
            st.name = name;
            for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
                if (!e.getKey().startsWith("jato.") && e.getValue().length > 0) {
                    st.params.put(e.getKey(), e.getValue()[0]);
                }
            }
            st.wizard = createWizard(cls, rc);
            st.pageId = st.wizard.getFirstPageId();
            session.setAttribute(STATE_ATTR + name, st);
        }
        final WizardState state = st;
        WizardFrame frame = newFrame(st);
        req.setAttribute(PageRequest.FORWARDER_ATTR, new PageRequest.Forwarder() {
            public void forward(ViewBean viewBean, RequestContext ctx) {
                render(state, newFrameOrSame(state, viewBean), ctx);
            }
        });
        boolean posted = req.getParameter(PageRequest.PAGE_SESSION_PARAM) != null;
        if (posted) {
            frame.restore();
        }
        String command = posted ? PageRequest.applyPostedValues(frame, req) : null;
        String button = req.getParameter(BUTTON_PARAM);
        if (button != null) {
            if (step(st, frame, button, rc)) {
                session.removeAttribute(STATE_ATTR + name);
                returnToPage(st, rc);
                return;
            }
            render(st, newFrame(st), rc);
        } else if (command != null) {
            PageRequest.invoke(frame, command, rc);
            if (!PageRequest.isRendered(rc) && !rc.getResponse().isCommitted()) {
                render(st, frame, rc);
            }
        } else {
            render(st, frame, rc);
        }
    }

    private static WizardFrame newFrameOrSame(WizardState st, ViewBean viewBean) {
        return viewBean instanceof WizardFrame ? (WizardFrame) viewBean : newFrame(st);
    }

    private static WizardInterface createWizard(String className, RequestContext rc)
            throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Class<?> c = Class.forName(className, true,
            cl != null ? cl : WizardWindowServlet.class.getClassLoader());
        try {
            Method create = c.getMethod("create", RequestContext.class);
            if (Modifier.isStatic(create.getModifiers())) {
                return (WizardInterface) create.invoke(null, rc);
            }
        } catch (NoSuchMethodException e) {
            // no factory method: the no-argument constructor is used
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
        try {
            return (WizardInterface) c.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable t = e.getCause();
        if (t instanceof Exception) {
            return (Exception) t;
        }
        throw (Error) t;
    }

    private static WizardFrame newFrame(WizardState st) {
        WizardFrame frame = new WizardFrame();
        Class<?> c = st.wizard.getPageClass(st.pageId);
        Model model = st.wizard.getPageModel(st.pageId);
        try {
            View page = (View) c.getConstructor(View.class, Model.class).newInstance(frame, model);
            frame.setPage(page);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException("Cannot create wizard page " + c, t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create wizard page " + c, e);
        }
        return frame;
    }

    /** Runs a wizard button; true when the wizard has ended. */
    private static boolean step(WizardState st, WizardFrame frame, String button,
            RequestContext rc) {
        WizardInterface w = st.wizard;
        WizardEvent event = new WizardEvent(frame.page, st.pageId, rc);
        st.error = null;
        if ("next".equals(button)) {
            if (w.nextStep(event)) {
                String next = w.getNextPageId(st.pageId);
                if (next != null) {
                    st.history.push(st.pageId);
                    st.pageId = next;
                }
            } else {
                st.error = event.getErrorMessage();
            }
        } else if ("previous".equals(button)) {
            if (w.previousStep(event)) {
                if (!st.history.isEmpty()) {
                    st.pageId = st.history.pop();
                }
            } else {
                st.error = event.getErrorMessage();
            }
        } else if ("finish".equals(button)) {
            if (w.finishStep(event)) {
                w.closeStep(event);
                w.done(st.name);
                return true;
            }
            st.error = event.getErrorMessage();
        } else if ("cancel".equals(button)) {
            if (w.cancelStep(event)) {
                w.closeStep(event);
                w.done(st.name);
                return true;
            }
            st.error = event.getErrorMessage();
        }
        return false;
    }

    private void returnToPage(WizardState st, RequestContext rc) throws IOException {
        HttpServletRequest req = rc.getRequest();
        String parentPage = st.params.get(CCWizardWindow.PARENT_PAGE_PARAM);
        String module = getModuleURL();
        if (parentPage == null || module == null) {
            rc.getResponse().setContentType("text/html;charset=UTF-8");
            rc.getResponse().getWriter().write(
                "<!DOCTYPE html>\n<html><body><p>Done.</p></body></html>\n");
            return;
        }
        String target = module + "/" + parentPage;
        String url = module.startsWith("/") ? req.getContextPath() + target
            : URI.create(req.getRequestURI()).resolve(target).toString();
        String cmd = st.params.get(REFRESH_PARAM);
        if (cmd != null) {
            url += "?" + URLEncoder.encode(cmd, "UTF-8") + "=1";
        }
        rc.getResponse().sendRedirect(url);
    }

    private static void render(WizardState st, WizardFrame frame, RequestContext rc) {
        HttpServletRequest req = rc.getRequest();
        WizardInterface w = st.wizard;
        CCI18N i18n = new CCI18N(req, w.getResourceBundle());
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> e : st.params.entrySet()) {
            head.append("<input type=\"hidden\" name=\"").append(PageRequest.esc(e.getKey()))
                .append("\" value=\"").append(PageRequest.esc(e.getValue())).append("\">\n");
        }
        head.append("<h1>").append(PageRequest.esc(i18n.getMessage(w.getTitle())))
            .append("</h1>\n<h2>").append(PageRequest.esc(i18n.getMessage(w.getStepTitle(st.pageId))))
            .append("</h2>\n");
        String instruction = w.getStepInstruction(st.pageId);
        if (instruction != null) {
            head.append("<p>").append(PageRequest.esc(i18n.getMessage(instruction)))
                .append("</p>\n");
        }
        if (st.error != null) {
            head.append("<div class=\"alert alert-error\" role=\"alert\">")
                .append(PageRequest.esc(i18n.getMessage(st.error))).append("</div>\n");
        }
        StringBuilder buttons = new StringBuilder("<div class=\"wizardbuttons\">");
        if (w.hasPreviousPageId(st.pageId)) {
            button(buttons, "previous", "Previous");
        }
        if (w.isFinishPageId(st.pageId)) {
            button(buttons, "finish", "Finish");
        } else {
            button(buttons, "next", "Next");
        }
        button(buttons, "cancel", "Cancel");
        buttons.append("</div>\n");
        String action = req.getContextPath() + req.getServletPath()
            + (req.getPathInfo() != null ? req.getPathInfo() : "");
        PageRequest.writePage(frame, rc, action, head.toString(), buttons.toString());
    }

    private static void button(StringBuilder out, String value, String label) {
        out.append("<button type=\"submit\" name=\"").append(BUTTON_PARAM).append("\" value=\"")
            .append(value).append("\">").append(label).append("</button> ");
    }
}
