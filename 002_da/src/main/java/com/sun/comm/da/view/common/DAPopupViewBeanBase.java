package com.sun.comm.da.view.common;

import com.meltatra.jato.view.View;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;

/**
 * Base class for DA popup view beans carrying a secondary masthead.
 */
public class DAPopupViewBeanBase extends SecuredViewBeanBase {
    public static final String PAGE_NAME = "PopupHeaderPagelet";
    public static final String CHILD_MASTHEAD = "Masthead";

    public DAPopupViewBeanBase(String name) {
        super(name);
    }

    /**
     * Constructor for <code>ViewBean</code> and pagelet
     * <code>View</code> to be registered as children.
     *
     */
    public DAPopupViewBeanBase(View parentView, String name) {
        super(parentView, name);
    }

    protected void registerChildren() {
        // The masthead class is resolved by name on first registration and cached in the static
        // field for later calls.
        registerChild(CHILD_MASTHEAD, ccSecondaryMastheadClass == null ?
            ccSecondaryMastheadClass = classForName(
                "com.sun.web.ui.view.masthead.CCSecondaryMasthead") :
            ccSecondaryMastheadClass);
    }

    protected View createChild(String name) {
        // The child is created with the registered name, which is always CHILD_MASTHEAD here;
        // other names yield null.
        if (name.equals(CHILD_MASTHEAD)) {
            return new CCSecondaryMasthead(this, name);
        }
        return null;
    }

    /* Class Variables and Utility Method to support registerChildren*/
    static Class ccSecondaryMastheadClass = null;
    /**
     * A missing class becomes a NoClassDefFoundError, an unchecked Error, so callers need no
     * checked handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
