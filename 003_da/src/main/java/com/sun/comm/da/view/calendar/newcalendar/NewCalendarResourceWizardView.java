package com.sun.comm.da.view.calendar.newcalendar;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.comm.da.security.view.SecuredViewBeanBase;

/**
 * This class manages the page flow for the New Calendar Resource Creation.
 * It provides property sheet based views for each wizard screen.
 */
public class NewCalendarResourceWizardView
	extends SecuredViewBeanBase {
	// Page name for this bean.
	public static final String PAGE_NAME = "NewCalendarResourceWizardView";

	// Child views.
	public static final String CHILD_PAGE_1     = "Page1";
    public static final String CHILD_SUMMARY    = "Summary";

	/**
	 * Constructor.
	 */
	public NewCalendarResourceWizardView(View parent, Model model, String name) {
		// The name argument is ignored, and the bean is always registered under PAGE_NAME.
		super(parent, PAGE_NAME);
		setDefaultModel(model);

		registerChildren();
	}

	/**
	 * Registers with this ViewBean all the child Views.
	 */
	protected void registerChildren() {
		// The child class is resolved by name once and cached in the static field. Later calls
		// reuse the cached class.
		registerChild(CHILD_PAGE_1, page1ViewBeanClass ==
                      null ? (page1ViewBeanClass =
                      loadClass("com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourcePage1ViewBean")) : page1ViewBeanClass);
        registerChild(CHILD_SUMMARY, summaryPageViewBeanClass ==
                      null ?
                      (summaryPageViewBeanClass =
                       loadClass("com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceSummaryPageViewBean")) 
                      : summaryPageViewBeanClass);

	}

	/**
	 * Creates Views for this ViewBean
	 */
	protected View createChild(String name) {
		View child = null;

		// lookup child names
		if (name.equals(CHILD_PAGE_1)) {
			child = new NewCalendarResourcePage1ViewBean(this, getDefaultModel(), name);
		}
                else if (name.equals(CHILD_SUMMARY)) {
                        child = new NewCalendarResourceSummaryPageViewBean(this, getDefaultModel(), name);
		}
                else {
			// Only names registered in registerChildren() are valid here.
			throw new IllegalArgumentException("NewCalendarWizardView : Invalid child name [" + name + "]");
		}
		return child;
	}

	static Class page1ViewBeanClass;
        static Class summaryPageViewBeanClass;
	/**
	 * Turns a missing class into an Error, so a wrong class name fails loudly at registration time
	 * rather than returning null.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
