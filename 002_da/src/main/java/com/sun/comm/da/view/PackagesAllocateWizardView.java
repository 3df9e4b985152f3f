/*
 * Wizard container that owns the three allocation pages. It hands each page the same default
 * model, so the property sheet model, its values and its visibility flags are shared among them.
 * registerChildren records each page name together with its class, and createChild builds a page
 * on demand, passing the page name through to the page's constructor. Any other name is logged and
 * rejected.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;

import java.util.logging.Logger;

public class PackagesAllocateWizardView extends SecuredRequestHandlingViewBase {
    public static final String PAGE_NAME = "PackagesAllocateWizard";

    public static final String CHILD_PAGE_1 = "Page1";

     public static final String CHILD_PAGE_2 = "Page2";
     public static final String CHILD_SUBPAGE = "SubPage";
     private static Logger logger = DALogger.getLogger("da.organizations");

    public PackagesAllocateWizardView(View parent, Model model, String name) {
        // The view is always named PAGE_NAME; the name argument is not used.
        super(parent, PAGE_NAME);
        // The model is set before registerChildren, so createChild can pass getDefaultModel() to
        // each page.
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        // Each page class is looked up once by name and kept in its static field for later
        // instances.
        registerChild(CHILD_PAGE_1, page1ViewBeanClass == null ?
            (page1ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "PackagesAllocatePage1ViewBean")) : page1ViewBeanClass);
        registerChild(CHILD_PAGE_2, page2ViewBeanClass == null ?
            (page2ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "PackagesAllocatePage2ViewBean")) : page2ViewBeanClass);
        registerChild(CHILD_SUBPAGE, subPageViewBeanClass == null ?
            (subPageViewBeanClass = loadClass("com.sun.comm.da.view." +
            "PackagesAllocateSubPageViewBean")) : subPageViewBeanClass);
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_PAGE_1)) {
            PackagesAllocatePage1ViewBean page1 = new PackagesAllocatePage1ViewBean(
			    this, getDefaultModel(), name);
            child = page1;
        } else if (name.equals(CHILD_PAGE_2)) {
            PackagesAllocatePage2ViewBean page2 = new PackagesAllocatePage2ViewBean(
			    this, getDefaultModel(), name);
            child = page2;
        } else if (name.equals(CHILD_SUBPAGE)) {
            PackagesAllocateSubPageViewBean subpage = new PackagesAllocateSubPageViewBean(
			    this, getDefaultModel(), name);
            child = subpage;
        } else {
            // Unknown names are logged as severe and then raise IllegalArgumentException, so child
            // is never returned as null.
            logger.severe("Page: " + this.getName() + ", Invalid child name [" +
              name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
              "]");
        }
        return child;
    }

    static Class page1ViewBeanClass;
    static Class page2ViewBeanClass;
    static Class subPageViewBeanClass;

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so the lookups in
     * registerChildren need no throws clause.
     */
    static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
