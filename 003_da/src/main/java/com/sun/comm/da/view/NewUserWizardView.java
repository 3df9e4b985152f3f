/*
 * Container view for the new-user wizard that registers six named child pages and builds each one
 * on request. Each child is constructed with this container's default model, so all pages read and
 * write the same model object, which is how the summary page sees earlier entries.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.comm.da.security.view.SecuredViewBeanBase;

/**
 * Wizard container viewBean for "New User Wizard"
 */
public class NewUserWizardView extends SecuredViewBeanBase {

    /*
     * Wizard Window Constants
     */
    public static final String PAGE_NAME = "WizardView";
    public static final String CHILD_PAGE_1 = "Page1";
    public static final String CHILD_PAGE_2 = "Page2";
    public static final String CHILD_PAGE_3 = "Page3";
    public static final String CHILD_PAGE_4 = "Page4";
    public static final String CHILD_PAGE_5 = "Page5";
    public static final String CHILD_SUMMARY = "Summary";

    /*
     * Constructor
     */
    public NewUserWizardView(View parent, Model model, String name) {
        super(parent, PAGE_NAME);
        setDefaultModel(model);
        registerChildren();
    }

    /*
     * Register the wizard page and summary ViewBeans
     */
    protected void registerChildren() {
        registerChild(CHILD_PAGE_1, NewUserPage1ViewBean.class);
        registerChild(CHILD_PAGE_2, NewUserPage2ViewBean.class);
        registerChild(CHILD_PAGE_3, NewUserPage3ViewBean.class);
        registerChild(CHILD_PAGE_4, NewUserPage4ViewBean.class);
        registerChild(CHILD_PAGE_5, NewUserPage4ViewBean.class);
        registerChild(CHILD_SUMMARY, NewUserSummaryPageViewBean.class);
    }

    /**
     * Create child view beans for each page
     */
    protected View createChild(String name) {
        // Each branch passes the requested name through as the child's view name together with the
        // shared default model.
        View child = null;
        if (name.equals(CHILD_PAGE_1)) {
            child = new NewUserPage1ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_2)) {
            child = new NewUserPage2ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_3)) {
            child = new NewUserPage3ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_4)) {
            child = new NewUserPage4ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_PAGE_5)) {
            child = new NewUserPage4ViewBean(this, getDefaultModel(), name);
        } else if (name.equals(CHILD_SUMMARY)) {
            child = new NewUserSummaryPageViewBean(this, getDefaultModel(), name);
        } else {
            // Any name other than the six registered constants is rejected, and the message is
            // prefixed with PAGE_NAME.
            throw new IllegalArgumentException(PAGE_NAME +
                    " : Invalid child name [" + name + "]");
        }
        return child;
    }
}
