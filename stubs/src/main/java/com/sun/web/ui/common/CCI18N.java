// Stand-in for the UI components (com.sun.web.ui.common): messages from the resource bundle
// registered for a bundle id (setResourceBundle) in the request or session's locale. A key the
// bundle lacks, or an id with no bundle, gives the key back.
package com.sun.web.ui.common;

import com.meltatra.jato.RequestContext;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CCI18N {

    private static final String BUNDLE_ATTR = "com.sun.web.ui.common.CCI18N.bundle.";
    private static final String LOCALE_ATTR = "com.sun.web.ui.common.CCI18N.locale";

    private final ResourceBundle bundle;

    public CCI18N(HttpServletRequest request, String bundleId) {
        bundle = findBundle(request, bundleId);
    }

    public CCI18N(RequestContext requestContext, String bundleId) {
        this(requestContext == null ? null : requestContext.getRequest(), bundleId);
    }

    /** Registers the bundle base name for an id and the locale, for this request and session. */
    public static void setResourceBundle(HttpServletRequest request, HttpServletResponse response,
            String baseName, String bundleId, Locale locale) {
        request.setAttribute(BUNDLE_ATTR + bundleId, baseName);
        request.setAttribute(LOCALE_ATTR, locale);
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.setAttribute(BUNDLE_ATTR + bundleId, baseName);
            session.setAttribute(LOCALE_ATTR, locale);
        }
    }

    private static Object lookup(HttpServletRequest request, String attr) {
        if (request == null) {
            return null;
        }
        Object v = request.getAttribute(attr);
        if (v == null) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                v = session.getAttribute(attr);
            }
        }
        return v;
    }

    private static ResourceBundle findBundle(HttpServletRequest request, String bundleId) {
        Object baseName = lookup(request, BUNDLE_ATTR + bundleId);
        Object locale = lookup(request, LOCALE_ATTR);
        Locale loc = locale instanceof Locale ? (Locale) locale
            : request != null ? request.getLocale() : Locale.getDefault();
        String name = baseName != null ? baseName.toString() : bundleId;
        if (name == null) {
            return null;
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = CCI18N.class.getClassLoader();
        }
        try {
            return ResourceBundle.getBundle(name, loc, cl);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public String getMessage(String key) {
        if (key == null || bundle == null || !bundle.containsKey(key)) {
            return key;
        }
        return bundle.getString(key);
    }

    public String getMessage(String key, Object[] args) {
        String m = getMessage(key);
        if (args == null || args.length == 0 || m == null) {
            return m;
        }
        try {
            return java.text.MessageFormat.format(m, args);
        } catch (IllegalArgumentException e) {
            return m;
        }
    }
}
