/*
 * Registers the five pages of the organization service packages wizard as named children and
 * builds the page asked for. Each page class is loaded by name the first time it is registered and
 * kept in a static field. The constructor sets the WizardPageModel as default model before
 * registering children, and createChild passes that model to each page it builds. A name outside
 * the five page constants is logged as severe and rejected with IllegalArgumentException.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.organization.servicepackages.WizardPageModel;

import java.util.logging.Logger;

/**
 * Container for the organization service packages wizard pages. All pages
 * are built on this view's default model, so they share one property sheet.
 */
public class OrgPackagesWizardView extends SecuredRequestHandlingViewBase {
    /**
     * Passed to the superclass as this view's name by the constructor.
     */
    public static final String PAGE_NAME = "OrgPackagesWizard";

    public static final String CHILD_PAGE_1 = "Page1";
    public static final String CHILD_PAGE_11 = "Page11";
    public static final String CHILD_PAGE_12 = "Page12";
    public static final String CHILD_PAGE_2 = "Page2";
    public static final String CHILD_PAGE_3 = "Page3";
    private static Logger logger = DALogger.getLogger("da.organizations");

    public OrgPackagesWizardView(View parent, WizardPageModel model, String name) {
        super(parent, PAGE_NAME);
        // Set before registerChildren so the model is already in place whenever createChild reads
        // getDefaultModel.
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        // Each ternary loads the page class only while its static field is still null and stores
        // it in the same expression, so the value handed to registerChild is the cached Class and
        // later instances skip the lookup.
        registerChild(CHILD_PAGE_1, page1ViewBeanClass == null ?
            (page1ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "OrgPackagesPage1ViewBean")) : page1ViewBeanClass);
        registerChild(CHILD_PAGE_11, page11ViewBeanClass == null ?
            (page11ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "OrgPackagesPage11ViewBean")) : page11ViewBeanClass);
        registerChild(CHILD_PAGE_12, page12ViewBeanClass == null ?
            (page12ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "OrgPackagesPage12ViewBean")) : page12ViewBeanClass);
        registerChild(CHILD_PAGE_2, page2ViewBeanClass == null ?
            (page2ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "OrgPackagesPage2ViewBean")) : page2ViewBeanClass);
        registerChild(CHILD_PAGE_3, page3ViewBeanClass == null ?
            (page3ViewBeanClass = loadClass("com.sun.comm.da.view." +
            "OrgPackagesPage3ViewBean")) : page3ViewBeanClass);
    }

    /**
     * Every page receives the same default model, so values such as
     * "pkgNames" and "orgDNs" pass between steps.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_PAGE_1)) {
            child = new OrgPackagesPage1ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_11)) {
            child = new OrgPackagesPage11ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_12)) {
            child = new OrgPackagesPage12ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_2)) {
            child = new OrgPackagesPage2ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_3)) {
            child = new OrgPackagesPage3ViewBean(this, getDefaultModel(), name);
        } else {
            // Any other name ends here, including a page name in a different letter case, since
            // equals compares case-sensitively.
            logger.severe("Page: " + this.getName() + ", Invalid child name [" +
              name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
              "]");
        }
        return child;
    }

    /**
     * Shared by all instances and filled lazily by registerChildren; null means that page class
     * has not been loaded yet.
     */
    static Class page1ViewBeanClass;
    static Class page11ViewBeanClass;
    static Class page12ViewBeanClass;
    static Class page2ViewBeanClass;
    static Class page3ViewBeanClass;

    /**
     * Turns a missing class into NoClassDefFoundError carrying the lookup message; as an Error it
     * needs no throws clause in registerChildren.
     */
    static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
