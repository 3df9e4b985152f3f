/*
 * Registers and builds one header pagelet child for secured DA pages. registerChildren maps the
 * child name to the pagelet class, which is resolved once by reflection and cached in a static
 * field. createChild then returns a new HeaderPageletView for that name and null for any other
 * name. getTabId returns -1 unless a subclass overrides it.
 */
package com.sun.comm.da.view.common;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;

import java.util.logging.Logger;

/**
 * Base class for DA page view beans carrying the header pagelet.
 */
public class DAPageViewBeanBase extends SecuredViewBeanBase {

    public static final String CHILD_HEADER_PAGELET =
        "HeaderPageletContainerView";


    private static Logger logger = DALogger.getLogger("da");

    public DAPageViewBeanBase(String name) {
        super(name);
    }

    /**
     * Constructor for <code>ViewBean</code> and pagelet
     * <code>View</code> to be registered as children.
     *
     */
    public DAPageViewBeanBase(View parentView, String name) {
        super(parentView, name);
    }

    protected void registerChildren() {
        // The class is looked up only while the static cache is null. The assignment inside the
        // conditional stores it, so later calls reuse it.
        registerChild(CHILD_HEADER_PAGELET, headerPageletViewClass == null ?
            headerPageletViewClass = classForName(
                "com.sun.comm.da.view.common.HeaderPageletView") :
                headerPageletViewClass);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_HEADER_PAGELET)) {
            return new HeaderPageletView(this);
        }
        return null;
    }

    public int getTabId(){
        return -1;
    }

    // To support registerChildren
	static Class headerPageletViewClass = null;
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// Turns the checked lookup failure into an unchecked error, so registerChildren needs
			// no throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
