/*
 * Renders the login page and handles its form post. The constructor registers the page's children
 * and loads resource bundles for the browser locale, and createChild builds each child on demand
 * by name. When the login button is submitted, handleLoginButtonRequest authenticates through
 * DALoginManager. On failure it redisplays this page with an error alert. On success it starts a
 * new session holding the principal and forwards to the organizations page or the user list page,
 * depending on whether the principal may view SPOScope. Before rendering, beginDisplay picks an
 * alert message from request flags for logout, session timeout or redirected login.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.common.util.HelpUtil;
import com.sun.comm.da.security.DALoginManager;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAViewBeanBase;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginViewBean
        extends DAViewBeanBase {

    public static final String PAGE_NAME = "Login";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/common/Login.jsp";

    public static final String CHILD_APPLICATION_TITLE = "ApplicationTitle";
    public static final String CHILD_VERSION = "Version";
    public static final String CHILD_HELP_HREF = "HelpHREF";
    public static final String CHILD_HELP_LABEL = "HelpLabel";
    public static final String CHILD_PRODNAME_IMAGE = "ProductNameImage";
    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_LOGINIDLABEL = "LoginIDLabel";
    public static final String CHILD_LOGINID = "LoginID";
    public static final String CHILD_PASSWORDLABEL = "PasswordLabel";
    public static final String CHILD_PASSWORD = "Password";
    public static final String CHILD_LOGINBUTTON = "LoginButton";
    public static final String CHILD_COPYRIGHT1 = "Copyright1";
    public static final String CHILD_COPYRIGHT2 = "Copyright2";

    /**
     * Message keys that beginDisplay passes to the alert's summary; none of them is used unless a
     * matching request flag or attribute is set.
     */
    private static final String LOGOUT_MESSAGE = "login.loggedout";
    private static final String SESSION_TIMEOUT_MESSAGE = "login.sessiontimeout";
    private static final String REDIRECT_LOGIN_MESSAGE = "login.logintoaccess";
    private static final String ERROR_MESSAGE = "login.error";
    private static Logger logger = DALogger.getLogger("da.security");

    // Lazily resolved child and view bean classes
    static Class staticTextFieldClass;
    /**
     * These fields are static, so one resolution serves every instance; staticTextFieldClass and
     * labelClass are each shared by several children.
     */
    static Class hrefClass;
    static Class imageFieldClass;
    static Class alertInlineClass;
    static Class labelClass;
    static Class textFieldClass;
    static Class passwordClass;
    static Class buttonClass;
    static Class organizationsViewBeanClass;
    static Class userListViewBeanClass;

    /** Creates a new instance of LoginViewBean */
    public LoginViewBean() {
        // The display URL and the child registrations are set before the request is consulted.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();

        // No event exists yet in the constructor, so the request comes from the thread-bound
        // RequestManager. The browser locale decides the bundles until login, when
        // handleLoginButtonRequest resets them to the principal's locale.
        HttpServletRequest request = RequestManager.getRequest();
        HttpServletResponse response = RequestManager.getResponse();
        Locale locale = request.getLocale();

        // The same application bundle is registered twice, once under com.sun.web.ui and once
        // under resources.
        CCI18N.setResourceBundle(request, response, "com.sun.comm.da.resources.Resources", "com.sun.web.ui", locale);
        CCI18N.setResourceBundle(request, response, "com.sun.comm.da.resources.Resources", "resources", locale);
    }

    protected void registerChildren() {
        registerChild(CHILD_APPLICATION_TITLE,staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_HELP_HREF,hrefClass == null ? (hrefClass = classForName("com.sun.web.ui.view.html.CCHref")) : hrefClass);
        registerChild(CHILD_HELP_LABEL,staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_PRODNAME_IMAGE,imageFieldClass == null ? (imageFieldClass = classForName("com.sun.web.ui.view.html.CCImageField")) : imageFieldClass);
        registerChild(CHILD_ALERT,alertInlineClass == null ? (alertInlineClass = classForName("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);
        registerChild(CHILD_LOGINIDLABEL,labelClass == null ? (labelClass = classForName("com.sun.web.ui.view.html.CCLabel")) : labelClass);
        registerChild(CHILD_LOGINID,textFieldClass == null ? (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);
        registerChild(CHILD_PASSWORDLABEL,labelClass == null ? (labelClass = classForName("com.sun.web.ui.view.html.CCLabel")) : labelClass);
        registerChild(CHILD_PASSWORD,passwordClass == null ? (passwordClass = classForName("com.sun.web.ui.view.html.CCPassword")) : passwordClass);
        registerChild(CHILD_LOGINBUTTON,buttonClass == null ? (buttonClass = classForName("com.sun.web.ui.view.html.CCButton")) : buttonClass);
        registerChild(CHILD_COPYRIGHT1,staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_COPYRIGHT2,staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    }

    /**
     * The framework calls this the first time a child is requested by name. A name not matched
     * below raises IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_APPLICATION_TITLE)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_VERSION)) {
            return null;
        } else if (name.equals(CHILD_HELP_HREF)) {
            // The help link is built by HelpUtil and given this page's name.
            return HelpUtil.getHelpHREF(this, getName(), name);
        } else if (name.equals(CHILD_HELP_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_PRODNAME_IMAGE)) {
            return new CCImageField(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_LOGINIDLABEL)) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LOGINID)) {
            return new CCTextField(this, name, null);
        } else if (name.equals(CHILD_PASSWORDLABEL)) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_PASSWORD)) {
            return new CCPassword(this, name, null);
        } else if (name.equals(CHILD_LOGINBUTTON)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_COPYRIGHT1)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_COPYRIGHT2)) {
            return new CCStaticTextField(this, name, null);
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public void handleLoginButtonRequest(RequestInvocationEvent event) {
        RequestContext context = event.getRequestContext();
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();
        // Each parameter name is the page name, a dot and the child name, matching PAGE_NAME with
        // CHILD_LOGINID and CHILD_PASSWORD.
        String loginID = request.getParameter("Login.LoginID");
        String password = request.getParameter("Login.Password");
        boolean loginFailed = false;
        DAPrincipal principal = null;
        String alertSummary = null;
        try {
            // A DAGUIException marks a failed login, and its localized message becomes the alert
            // summary. Any other exception propagates out of the handler.
            principal = (DAPrincipal) DALoginManager.getInstance().login(loginID, password);
        } catch (DAGUIException e) {
            loginFailed = true;
            alertSummary = e.getLocalizedMessage();
        }
        // On failure the alert switches to the error style and this page is redisplayed with the
        // summary; the session is not touched.
        if (loginFailed) {
            CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
            alert.setSummary(alertSummary);
            alert.setValue("error");
            forwardTo();
        } else {
            // Any pre-login session is discarded and a fresh one created, so attributes stored
            // before login do not carry into the authenticated session.
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.invalidate();
            }
            session = request.getSession(true);
            // The principal is kept in the session for later requests and bound to the current
            // thread for the rest of this one.
            session.setAttribute("DA_PRINCIPAL", principal);
            DAPrincipal.setThreadLocalPrincipal(principal);
            // The bundles are reloaded for the principal's locale, replacing the browser locale
            // the constructor used.
            Locale locale = principal.getLocale();
            CCI18N.setResourceBundle(request,
                    response,
                    "com.sun.comm.da.resources.Resources",
                    "com.sun.web.ui",
                    locale);
            CCI18N.setResourceBundle(request,
                    response,
                    "com.sun.comm.da.resources.Resources",
                    "resources",
                    locale);
            ViewBean targetView = null;
            // Principals allowed to view SPOScope land on the organizations list with no current
            // organization. All others are pinned to their login organization and sent to the user
            // list.
            if (principal.canView("SPOScope")) {
                logger.fine("User can view SPO scope, forwarding to organizations page");
                // No organization is current yet, as after a click on a top-level tab.
                session.setAttribute("CURRENT_ORGANIZATION", "");
                session.setAttribute("CURRENT_ORGANIZATION_DN", "");
                targetView = getViewBean(organizationsViewBeanClass == null ? (organizationsViewBeanClass = classForName("com.sun.comm.da.view.OrganizationsViewBean")) : organizationsViewBeanClass);
            } else {
                logger.fine("User cannot view SPO scope, forwarding to user list page");
                DAOrganization loginOrganization = principal.getDAConnection().getLoginOrganization();
                // Sets the SELECTED_TAB flow attribute to 1 and flags the session as managing one
                // organization, with the login organization's name and DN as current.
                setFlowAttribute("SELECTED_TAB", new Integer(1));
                session.setAttribute("CURRENT_ORGANIZATION", loginOrganization.getName());
                session.setAttribute("CURRENT_ORGANIZATION_DN", loginOrganization.getDN());
                session.setAttribute("MANAGES_ONE_ORGANIZATION", Boolean.TRUE);
                targetView = getViewBean(userListViewBeanClass == null ? (userListViewBeanClass = classForName("com.sun.comm.da.view.UserListViewBean")) : userListViewBeanClass);
            }
            // The forward reuses this request's context, so the target page renders within the
            // same request.
            targetView.forwardTo(context);
        }
    }

    /**
     * Sets the alert message for logout, session timeout or redirected
     * login before the page is displayed.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // The flags come from three places: LOGGING_OUT as a request attribute, and
        // FLAG_REDIRECT_LOGIN and FLAG_SESSION_TIMEOUT as request parameters.
        HttpServletRequest request = RequestManager.getRequest();
        HttpSession session = request.getSession();
        Boolean isLogout = (Boolean) request.getAttribute("LOGGING_OUT");
        boolean isRedirectToLogin = false;
        boolean isSessionTimeout = false;
        String flagRedirectLogin = request.getParameter("FLAG_REDIRECT_LOGIN");
        if (flagRedirectLogin != null) {
            // Only the exact string "true" sets the flag; "TRUE", "yes" or any other value leaves
            // it false.
            if (flagRedirectLogin.equals(Boolean.TRUE.toString())) {
                isRedirectToLogin = true;
            }
        }
        String flagSessionTimeout = request.getParameter("FLAG_SESSION_TIMEOUT");
        if (flagSessionTimeout != null) {
            if (flagSessionTimeout.equals(Boolean.TRUE.toString())) {
                isSessionTimeout = true;
            }
        }
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        // The alert style defaults to info, and only the logout-with-error case switches it to
        // error.
        alert.setValue("info");
        // Precedence is logout, then session timeout, then redirected login. With no flag set, no
        // summary is given.
        if (isLogout == Boolean.TRUE){
            String msg = (String) request.getAttribute("ERROR_MESG");
            // A non-empty ERROR_MESG attribute selects the generic login.error key; the
            // attribute's own text is not displayed.
            if(msg != null && msg.length() != 0){
                msg = ERROR_MESSAGE;
                alert.setValue("error");
            }else{
                msg = LOGOUT_MESSAGE;
            }            
            alert.setSummary(msg);
        } else if (isSessionTimeout) {
            alert.setSummary(SESSION_TIMEOUT_MESSAGE);
        } else if (isRedirectToLogin) {
            alert.setSummary(REDIRECT_LOGIN_MESSAGE);
        }

        // The base display runs only after the alert has been configured.
        super.beginDisplay(event);
    }

    public void handleHelpHREFRequest(RequestInvocationEvent event) {
        HelpUtil.redirectToHelpPage(event);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
     * inside the field-caching ternaries without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
