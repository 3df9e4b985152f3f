/*
 * Builds popup help links for pages and later redirects the help request to a page under the
 * user's language folder. getHelpHREF puts the resolved help file name into the link as the
 * HELP_PAGE value. redirectToHelpPage reads that value back from the request, picks a language
 * directory and redirects. Both methods fall back to the "help.default" page: one when no
 * page-specific message exists, the other when the requested page would land outside the help
 * folder.
 */
package com.sun.comm.da.common.util;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHref;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <b>HelpUtil</b> provides utility methods to assist with Help link,
 *   and redirection from the JSP page to the appropriate Help HTML page.<br>
 */
public class HelpUtil {
    private static Logger logger = DALogger.getLogger("da");

    /**
     * The link is built under the current request's locale, so the file name stored in it is
     * localized before redirectToHelpPage adds the language directory.
     */
    public static CCHref getHelpHREF(ContainerView container,
                                     String pageName,
                                     String childName) {
        CCHref helpHREF = new CCHref(container, childName, null);

        // Make sure using the correct locale
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");

        String helpPageKey = "help." + pageName;
        String loginHelpPage = i18n.getMessage(helpPageKey);
        // This relies on the message lookup returning the key itself when "resources" has no
        // entry. For example, an unknown page "foo" yields "help.foo" and switches to the default
        // page.
        if (loginHelpPage.equals(helpPageKey)) {
            // Couldn't find - just use generic help
            loginHelpPage = i18n.getMessage("help.default");
        }

        logger.finest("Set help URL to [" + loginHelpPage + "]");
        // This is the same HELP_PAGE parameter that redirectToHelpPage appends to the help base
        // path.
        helpHREF.addExtraValue("HELP_PAGE", loginHelpPage);
        helpHREF.setIsPopup(true);
        return helpHREF;
    }

    public static void redirectToHelpPage(RequestInvocationEvent event) {
        //
        // Try to match user's locale with current locales supported
        //
        Locale locale = null;
        // A logged-in user's stored locale takes precedence over the browser's locale.
        DAPrincipal principal = DAPrincipal.getPrincipal();
        if (principal == null) {
            // User not logged in
            locale = RequestManager.getRequest().getLocale();
        } else {
            locale = principal.getLocale();
        }
        String loc = locale.toString();
        String lang = locale.getLanguage();
        String supportedLocales =
            DAGUIUtils.getConfigProps().getProperty("locale.supported");
        // This is a substring test on the configured list, not an exact match. For example,
        // "fr_FR" absent from the list forces lang "en", giving "../help/en/".
        if (supportedLocales.indexOf(loc) == -1) {
            // Default to English
            lang = "en";
        }
        String helpBase = "../help/" + lang + "/";
        // The request parameter is appended unchanged, so the next check decides whether it may be
        // used.
        String helpPage = helpBase +
                          event.getRequestContext().getRequest().getParameter("HELP_PAGE");
        if (!isInHelpFolder(helpBase, helpPage)) {
            // Not a page inside the help folder - use generic help
            CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
            helpPage = helpBase + i18n.getMessage("help.default");
        }

        logger.finest("Redirecting to help page [" + helpPage + "]");
        try {
            event.getRequestContext().getResponse().sendRedirect(helpPage);
        } catch (Exception e) {
            logger.log(Level.SEVERE,
                       "Error redirecting to help page", e);
            // The failure is logged and rethrown as a DAGUIException with the
            // "help.redirectFailed" key, so callers see a GUI exception rather than the I/O error.
            throw new DAGUIException("help.redirectFailed",
                                     "common",
                                     e);
        }
    }

    /**
     * Returns true only for a relative reference with no scheme or authority whose normalized path
     * still begins with helpBase. For example, "../help/en/../../x.html" normalizes to
     * "../x.html", fails the prefix test and returns false. Text that is not a valid URI also
     * returns false.
     */
    private static boolean isInHelpFolder(String helpBase, String helpPage) {
        try {
            URI uri = new URI(helpPage);
            if (uri.getScheme() != null || uri.getRawAuthority() != null) {
                return false;
            }
            String path = uri.normalize().getRawPath();
            return path != null && path.startsWith(helpBase);
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
