/*
 * Hosts the pages of a new-organization wizard by registering seven child page views (six steps
 * and a summary) and building each one on demand. Every page gets the same default model that the
 * constructor receives. The constructor stores that model and then registers the children; later,
 * the framework calls createChild with one of the registered names. Page classes are loaded by
 * name once and cached in static fields shared by all instances.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.logging.Logger;

public class NewOrganizationWizardView extends SecuredRequestHandlingViewBase
{
    public static final String PAGE_NAME= "NewOrganizationWizard";
    public static final String CHILD_PAGE_1 = "Page1";
    public static final String CHILD_PAGE_2 = "Page2";
    public static final String CHILD_PAGE_3 = "Page3";
    public static final String CHILD_PAGE_4 = "Page4";
    public static final String CHILD_PAGE_5 = "Page5";
    public static final String CHILD_PAGE_6 = "Page6";
    public static final String CHILD_SUMMARY = "Summary";

    private CCPropertySheetModel propertySheetModelInstance = null;
    private static Logger logger = DALogger.getLogger("da.organizations");

    /**
     * NewOrganizationWizardView
     */
    public NewOrganizationWizardView(View parent, Model model, String name) 
    {
        super(parent, PAGE_NAME);
        logger.finer("[PL] NewOrganizationWizardView constructor called");
        setDefaultModel(model);
        // The cast runs after setDefaultModel and throws ClassCastException when the supplied
        // model is not a CCPropertySheetModel.
        propertySheetModelInstance = (CCPropertySheetModel)model;        
        // Registers only the child names and their classes; the page objects themselves are built
        // later by createChild.
        registerChildren();
    }

    /**
     * registerChildren
     */
    protected void registerChildren()
    {
        //  Child Views registeration
        registerChild(CHILD_PAGE_1,
            page1ViewBeanClass == null ? (page1ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage1ViewBean"))
            : page1ViewBeanClass);
        // Each call uses the cached Class when its static field is already set, and otherwise
        // loads the class through classForName and stores it, so only the first instance does the
        // lookup. A class that cannot be found makes construction fail with NoClassDefFoundError.
        registerChild(CHILD_PAGE_2,
            page2ViewBeanClass == null ? (page2ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage2ViewBean"))
            : page2ViewBeanClass);
        registerChild(CHILD_PAGE_3,
            page3ViewBeanClass == null ? (page3ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage3ViewBean"))
            : page3ViewBeanClass);
        registerChild(CHILD_PAGE_4,
            page4ViewBeanClass == null ? (page4ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage4ViewBean"))
            : page4ViewBeanClass);
        registerChild(CHILD_PAGE_5,
            page5ViewBeanClass == null ? (page5ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage5ViewBean"))
            : page5ViewBeanClass);
        registerChild(CHILD_PAGE_6,
            page6ViewBeanClass == null ? (page6ViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage6ViewBean"))
            : page6ViewBeanClass);
        registerChild(CHILD_SUMMARY,
            summaryPageViewBeanClass == null ? (summaryPageViewBeanClass = classForName(
            "com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationSummaryPageViewBean"))
            : summaryPageViewBeanClass);
    }

    /**
     * createChild
     */
    protected View createChild(String name) 
    {
        logger.finest("Entering createChild  for " + name);
        View child = null;
        // Each registered name maps to one page bean, built with this view as parent and the
        // shared default model, so data entered on one page is visible to the others through that
        // model.
        if (name.equals(CHILD_PAGE_1)) {
            child = new NewOrganizationPage1ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_2)) {
            child = new NewOrganizationPage2ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_3)) {
            child = new NewOrganizationPage3ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_4)) {
            child = new NewOrganizationPage4ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_5)) {
            child = new NewOrganizationPage5ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_6)) {
            child = new NewOrganizationPage6ViewBean(this,
                getDefaultModel(), name);
        } else if (name.equals(CHILD_SUMMARY)) {
            child = new NewOrganizationSummaryPageViewBean(this,
                getDefaultModel(), name);
        } else {
            // A name outside the seven registered ones is rejected with an exception rather than
            // returning null.
            throw new IllegalArgumentException(
                "NewOrganizationWizardView : Invalid child name [" +
                name + "]");
        }
        return child;
    }

    /**
     * classForName is used to get the class for various wizard pages.
     */
     private static Class classForName(String className)
     {
         try
         {
             // Class.forName throws the checked ClassNotFoundException; wrapping it in the
             // unchecked NoClassDefFoundError lets registerChildren use the result inline without
             // a throws clause, keeping only the original message.
             return Class.forName (className );
         }
         catch (ClassNotFoundException e)
         {
             throw new NoClassDefFoundError (e.getMessage ( ));
         }
     }
    // Child Views
    static Class page1ViewBeanClass; 
    /**
     * Cache of loaded page classes, static so all wizard instances share them; each stays null
     * until registerChildren first loads it.
     */
    static Class page2ViewBeanClass;
    static Class page3ViewBeanClass; 
    static Class page4ViewBeanClass; 
    static Class page5ViewBeanClass; 
    static Class page6ViewBeanClass; 
    static Class summaryPageViewBeanClass;
}
