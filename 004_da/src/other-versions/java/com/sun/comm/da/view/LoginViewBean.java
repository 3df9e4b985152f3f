/*
 * Renders the login page and authenticates the credentials posted from it. The constructor
 * registers the page's widgets and binds the resource bundles to the browser's locale, and
 * createChild builds each widget by name when the framework asks for it. Before rendering,
 * beginDisplay picks the alert's text and type from request attributes and parameters. When the
 * login button is pressed, handleLoginButtonRequest gets a principal from the login manager,
 * replaces the HTTP session, stores the principal there, rebinds the bundles to the principal's
 * locale and forwards to the organizations page or the user list page, depending on what the
 * principal may view.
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
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.common.util.HelpUtil;
import com.sun.comm.da.security.DALoginManager;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAViewBeanBase;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;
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

public class LoginViewBean extends DAViewBeanBase {
    //Page name
    public static final String PAGE_NAME = "Login";
    //Display URL
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/common/Login.jsp";
 
    public static final String CHILD_APPLICATION_TITLE =
        "ApplicationTitle";

    public static final String CHILD_VERSION =
        "Version";
    
    public static final String CHILD_HELP_HREF =
        "HelpHREF";

    public static final String CHILD_HELP_LABEL =
        "HelpLabel";
    
    public static final String CHILD_PRODNAME_IMAGE =
        "ProductNameImage";

    public static final String CHILD_ALERT =
        "Alert";
    
    public static final String CHILD_LOGINIDLABEL =
        "LoginIDLabel";

    public static final String CHILD_LOGINID =
        "LoginID";

    public static final String CHILD_PASSWORDLABEL =
        "PasswordLabel";

    public static final String CHILD_PASSWORD =
        "Password";

    public static final String CHILD_LOGINBUTTON =
        "LoginButton";

    public static final String CHILD_COPYRIGHT1 =
        "Copyright1";

    public static final String CHILD_COPYRIGHT2 =
        "Copyright2";
    
    /**
     * Resource keys, not display text, that beginDisplay sets as the alert summary to say why the
     * login page is showing.
     */
    private static final String LOGOUT_MESSAGE               = "login.loggedout";
    private static final String SESSION_TIMEOUT_MESSAGE     = "login.sessiontimeout";
    private static final String REDIRECT_LOGIN_MESSAGE       = "login.logintoaccess";
    private static final String ERROR_MESSAGE                = "login.error";

    private static Logger logger =  DALogger.getLogger("da.security");
    
    /**
     * Creates a new instance
     */
    public LoginViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registration runs before any child is requested, so the framework knows every name that
        // createChild has to build.
        registerChildren();
        // No user is known yet, so both bundle names are bound to the request's locale; a
        // successful login rebinds them to the principal's locale.
        HttpServletRequest req = RequestManager.getRequest();
        HttpServletResponse resp = RequestManager.getResponse();
        Locale loc = req.getLocale();
        CCI18N.setResourceBundle(req, resp, "com.sun.comm.da.resources.Resources",
                         "com.sun.web.ui", loc);
        CCI18N.setResourceBundle(req, resp, "com.sun.comm.da.resources.Resources",
                         "resources", loc);
    }

    /**
     * @see com.meltatra.jato.view.View#registerChildren()
     */
    protected void registerChildren() {
        registerChild(CHILD_APPLICATION_TITLE, CCStaticTextField.class);
        registerChild(CHILD_HELP_HREF, CCHref.class);
        registerChild(CHILD_HELP_LABEL, CCStaticTextField.class);
        registerChild(CHILD_PRODNAME_IMAGE, CCImageField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_LOGINIDLABEL, CCLabel.class);
        registerChild(CHILD_LOGINID, CCTextField.class);
        registerChild(CHILD_PASSWORDLABEL, CCLabel.class);
        registerChild(CHILD_PASSWORD, CCPassword.class);
        registerChild(CHILD_LOGINBUTTON, CCButton.class);
        registerChild(CHILD_COPYRIGHT1, CCStaticTextField.class);
        registerChild(CHILD_COPYRIGHT2, CCStaticTextField.class);
    }

    /**
     * @see com.meltatra.jato.view.View#createChild(String)
     */
    protected View createChild(String name) {
        // Each name registered in registerChildren has a branch here; Version yields null, and any
        // other name throws IllegalArgumentException.
        if (name.equals(CHILD_APPLICATION_TITLE)) {
            CCStaticTextField staticTextField =
                new CCStaticTextField(this, name, null);
            return staticTextField;
        }
        if (name.equals(CHILD_VERSION)) {
            return null;
        }
        if (name.equals(CHILD_HELP_HREF)) {
            // HelpUtil receives this page's name, so the link opens help for this page.
            View child = HelpUtil.getHelpHREF(this, getName(), name);
            return child;
        }
        if (name.equals(CHILD_HELP_LABEL)) {
            CCStaticTextField staticTextField =
                new CCStaticTextField(this, name, null);
            return staticTextField;
        }

        if (name.equals(CHILD_PRODNAME_IMAGE)) {
            CCImageField imageField =
                new CCImageField(this, name, null);
            return imageField;
        }

        if (name.equals(CHILD_ALERT)) {
            CCAlertInline alertInline =
                new CCAlertInline(this, name, null);
            return alertInline;
        }
        
        if (name.equals(CHILD_LOGINIDLABEL)) {
            CCLabel label = new CCLabel(this, name, null);
            return label;
        }

        if (name.equals(CHILD_LOGINID)) {
            CCTextField textField = new CCTextField(this, name, null);
            return textField;
        }

        if (name.equals(CHILD_PASSWORDLABEL)) {
            CCLabel label = new CCLabel(this, name, null);
            return label;
        }

        if (name.equals(CHILD_PASSWORD)) {
            CCPassword password = new CCPassword(this, name, null);
            return password;
        }

        if (name.equals(CHILD_LOGINBUTTON)) {
            CCButton button = new CCButton(this, name, null);
            return button;
        }

        if (name.equals(CHILD_COPYRIGHT1)) {
            CCStaticTextField staticTextField =
                new CCStaticTextField(this, name, null);
            return staticTextField;
        }

        if (name.equals(CHILD_COPYRIGHT2)) {
            CCStaticTextField staticTextField =
                new CCStaticTextField(this, name, null);
            return staticTextField;
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public void handleLoginButtonRequest(RequestInvocationEvent event) {
        RequestContext requestContext = event.getRequestContext();
        HttpServletRequest request = requestContext.getRequest();
        HttpServletResponse response = requestContext.getResponse();

        // The parameter names are the page name plus the child name, matching PAGE_NAME "Login"
        // and the LoginID and Password children.
        String loginID = (String)request.getParameter("Login.LoginID");
        String password = (String)request.getParameter("Login.Password");
        
        boolean success = true;

        DAPrincipal principal = null;
        try {
            // A DAGUIException puts its localized message into the alert with type "error", and
            // the login page is shown again through forwardTo; no session is touched in that case.
            principal = (DAPrincipal)
                DALoginManager.getInstance().login(loginID, password);
        } catch (DAGUIException guie) {
            success = false;
            //get error message from exception and set it to the alert
            CCAlertInline alertInline =
                (CCAlertInline) getChild(CHILD_ALERT);
            alertInline.setSummary(guie.getLocalizedMessage());
            alertInline.setValue("error");            
        }
        
        if (success == false) {
            forwardTo();
        } else {
	   /**
            * Store the principal in the session
	    */
	   HttpSession oldSession = request.getSession(false);
	   // getSession(false) returns any existing session without creating one, and that session is
	   // invalidated, so attributes from before the login do not carry into the authenticated
	   // session.
	   if (oldSession != null) {
	       oldSession.invalidate();
	   }
	   HttpSession session = request.getSession(true);
            // The principal is kept both in the session, for later requests, and in a
            // thread-local, for the rest of this request.
            session.setAttribute("DA_PRINCIPAL", principal);
            DAPrincipal.setThreadLocalPrincipal(principal);
            Locale locale = principal.getLocale();
            // From here on the bundles follow the principal's locale instead of the browser's.
            CCI18N.setResourceBundle(request, response, "com.sun.comm.da.resources.Resources",
                                     "com.sun.web.ui", locale);

            CCI18N.setResourceBundle(request, response, "com.sun.comm.da.resources.Resources",
                                 "resources", locale);
        
            ViewBean nextPage;
            // Principals with view rights on SPOScope go to the organizations page; all others are
            // tied to their login organization.
            if (principal.canView("SPOScope")) {
                logger.fine("User can view SPO scope, forwarding to organizations page");
                nextPage = (ViewBean) getViewBean(OrganizationsViewBean.class);
            } else {
                logger.fine("User cannot view SPO scope, forwarding to user list page");
                DAOrganization lo =
                  principal.getDAConnection().getLoginOrganization();
                // Before the user list page is shown, the session gets that organization's name
                // and DN and a flag marking that the user manages a single organization.
                setFlowAttribute("SELECTED_TAB",new Integer(1));
                session.setAttribute("CURRENT_ORGANIZATION",lo.getName());
                session.setAttribute("CURRENT_ORGANIZATION_DN",lo.getDN());
                session.setAttribute("MANAGES_ONE_ORGANIZATION",Boolean.TRUE);
                nextPage = 
                    (ViewBean) getViewBean(UserListViewBean.class);
            }
            nextPage.forwardTo(requestContext);
        }
    }
   public void beginDisplay(DisplayEvent event)
           throws ModelControlException {
       HttpServletRequest httpRequest = RequestManager.getRequest();
       // Creates a session if the request has none; the returned session is not used here.
       httpRequest.getSession();
       Boolean  loggingOut = (Boolean) httpRequest.getAttribute("LOGGING_OUT");
       boolean isRedirectToLogin = false;
       boolean isSessionTimeout = false;
       String flagRedirectsSupported = httpRequest.getParameter("FLAG_REDIRECT_LOGIN");
       DAGUIUtils.getConfigProps(getRequestContext());
       // The flag counts only when the parameter equals "true" exactly; String.equals is
       // case-sensitive, so a value of "TRUE" leaves it false.
       if ((flagRedirectsSupported != null) && (flagRedirectsSupported.equals(Boolean.TRUE.toString()))) {
            isRedirectToLogin = true;
       }
        
       String flagSessionTimeout = httpRequest.getParameter("FLAG_SESSION_TIMEOUT");
       if ((flagSessionTimeout != null) && (flagSessionTimeout.equals(Boolean.TRUE.toString()))) {
            isSessionTimeout = true;
       }
       
       // The alert type starts as "info" and is changed to "error" only in the logout branch
       // below.
       CCAlertInline alertInline = (CCAlertInline)getChild(CHILD_ALERT);
       alertInline.setValue("info");
       // Only one message is chosen, in this order: logout, then session timeout, then redirect.
       // For example, with both FLAG_SESSION_TIMEOUT and FLAG_REDIRECT_LOGIN set to "true", the
       // timeout key is shown. If none applies, no summary is set.
       if (loggingOut == Boolean.TRUE) {
           // When ERROR_MESG holds non-empty text, the generic login.error key is shown with type
           // "error" instead of that text; a missing or empty value shows the logout key.
           String msg = (String) httpRequest.getAttribute("ERROR_MESG");
           if ((msg != null) && (msg.length() != 0)) {
               msg = ERROR_MESSAGE;
               alertInline.setValue("error");
           } else {
               msg = LOGOUT_MESSAGE;
           }
           alertInline.setSummary(msg);
       } else if (isSessionTimeout) {
           alertInline.setSummary(SESSION_TIMEOUT_MESSAGE);
       } else if (isRedirectToLogin) {
           alertInline.setSummary(REDIRECT_LOGIN_MESSAGE);
       }      
       // The superclass display runs after the alert is set up.
       super.beginDisplay(event);
   }

   /**
    * The help link's request is passed to HelpUtil to send the browser to the help page.
    */
   public void handleHelpHREFRequest(RequestInvocationEvent event) {
       HelpUtil.redirectToHelpPage(event);
   }
}
