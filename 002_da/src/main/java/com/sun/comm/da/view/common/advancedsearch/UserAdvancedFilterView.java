/*
 * Builds a pagelet that offers drop-down menus for narrowing a user list by account status, role,
 * mail delivery and a numbered filter choice, together with labels and a page title that carries
 * submit and cancel buttons. The constructor first builds the title model and then registers every
 * child name with its component class. The container framework calls createChild to build each
 * registered child from its name. Static text fields carry the fully qualified names of this
 * view's filter menu and of the parent's AdvancedFilterHref and AdvancedFilterHiddenField children
 * for the JSP. beginDisplay restores the last chosen filter from the page session before the JSP
 * named by getPageletUrl renders the view.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class UserAdvancedFilterView extends ContainerViewBase
    implements CCPagelet
{
    /**
     * Child names: each name registered in registerChildren must be matched by a branch in
     * createChild or be supported by the page title model, or createChild throws.
     */
    public static final String CHILD_ADVANCED_FILTER_MENU =
        "AdvancedFilterMenu";
    public static final String CHILD_ACCOUNT_STATUS_MENU =
        "AccountStatusMenu";
    public static final String CHILD_USER_TYPE_MENU =
        "UserTypeMenu";
    public static final String CHILD_SP_TYPE_MENU =
        "SPTypeMenu";
    public static final String CHILD_MAIL_DELIVERY_MENU =
        "MailDeliveryMenu";
    public static final String CHILD_DEPARTMENT_MENU =
        "DepartmentMenu";
    /**
     * CancelButton and SubmitButton are not registered as children here; they serve only as keys
     * when createPageTitleModel sets values on the title model.
     */
    public static final String CHILD_CANCEL_BUTTON =
        "CancelButton";
    public static final String CHILD_LABEL =
        "Label";
    public static final String CHILD_ACCOUNT_STATUS_LABEL =
        "AccountStatusLabel";
    public static final String CHILD_USER_TYPE_LABEL =
        "UserTypeLabel";
    public static final String CHILD_SP_TYPE_LABEL =
        "SPTypeLabel";
    public static final String CHILD_MAIL_DELIVERY_LABEL =
        "MailDeliveryLabel";
    public static final String CHILD_DEPARTMENT_LABEL =
        "DepartmentLabel";
    public static final String CHILD_PAGE_TITLE =
        "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON =
        "SubmitButton";
    public static final String CHILD_STATIC_TEXT =
        "Text";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT =
        "CommandChildNameText";
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT =
        "AdvancedFilterHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_MENU_NAME_TEXT =
        "AdvancedFilterMenuNameText";

    /**
     * Each instance has its own model, built by its constructor and read by createChild.
     */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * The first array holds label keys and the second the submitted values, paired by position, so
     * the first option submits "2", the second "3" and the third "4". Each instance gets its own
     * list, which createChild hands straight to the advanced filter menu.
     */
    OptionList options = 
        new OptionList(new String [] {
                "module8.advancedFilterOption1",
                    "module8.advancedFilterOption2",
                    "module8.advancedFilterOption3"
                    },
            new String [] {
                new Integer(2).toString(),
                    new Integer(3).toString(),
                    new Integer(4).toString()
                    });

    private static final String ALL = "all";
    private static final String ACTIVE = "active";
    private static final String INACTIVE = "inactive";
    private static final String HOLD = "hold";
    private static final String DELETED = "deleted";

    private static final String MAIL_DELIVERY_LOCAL = "local";
    private static final String MAIL_DELIVERY_FORWARD = "forward";

    /**
     * Labels and values pair by position, and both arrays list Deleted before Hold, so choosing
     * the fourth entry submits "deleted" and the fifth submits "hold". The first entry submits
     * "all", the same value the mail delivery and user type menus put first.
     */
    OptionList userStatusOptions = 
	new OptionList(
		new String[] { "userlist.advancedfilter.accountStatusAllOption",
			"userlist.advancedfilter.accountStatusActiveOption",
			"userlist.advancedfilter.accountStatusInActiveOption",
			"userlist.advancedfilter.accountStatusDeletedOption",
			"userlist.advancedfilter.accountStatusHoldOption"
		}, 
		new String[] {
			ALL,
			ACTIVE,
			INACTIVE,
			DELETED,
			HOLD}
	);

    /**
     * Submitted values in order: "all", "local", "forward".
     */
    OptionList mailDeliveryOptions =
        new OptionList(
                new String[] { "userlist.advancedfilter.mailDeliveryAllOption",
                        "userlist.advancedfilter.mailDeliveryLocalOption",
                        "userlist.advancedfilter.mailDeliveryForwardOption"
                },
                new String[] {
                        ALL,
                        MAIL_DELIVERY_LOCAL,
                        MAIL_DELIVERY_FORWARD}
        );

    /**
     * The title model must exist before registerChildren runs, because registerChildren ends by
     * handing this view to pageTitleModel.registerChildren; with the two lines swapped that call
     * would throw a NullPointerException.
     */
    public UserAdvancedFilterView(View parent, String name)
    {
	super(parent, name);
	pageTitleModel = createPageTitleModel();
        registerChildren();
    }

    /**
     * Registers each child name with its component class, and createChild later builds the
     * instance. Each ternary loads a class through loadClass only while its static field is null,
     * so later registrations and later instances reuse the cached Class.
     */
    protected void registerChildren()
    {
        registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(
	    CHILD_ADVANCED_FILTER_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(
	    CHILD_ACCOUNT_STATUS_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(
	    CHILD_USER_TYPE_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(
	    CHILD_SP_TYPE_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(
	    CHILD_MAIL_DELIVERY_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(
	    CHILD_DEPARTMENT_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(CHILD_ADVANCED_FILTER_MENU_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(CHILD_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_ACCOUNT_STATUS_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_USER_TYPE_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_SP_TYPE_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_MAIL_DELIVERY_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_DEPARTMENT_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
	registerChild(CHILD_PAGE_TITLE,
	    (ccPageTitleClass == null) ?
	    (ccPageTitleClass =
	     loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
	    ccPageTitleClass);
	registerChild(CHILD_STATIC_TEXT,
            (ccStaticTextFieldClass == null) ?
            (ccStaticTextFieldClass =
             loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
	    ccStaticTextFieldClass);
	// Adds the title model's own children, so names that this class does not list still resolve
	// through the last branches of createChild.
	pageTitleModel.registerChildren(this);
    }

    /**
     * Builds the component for one registered name by matching it against the constants above.
     * Names not found there go to the page title model if it supports them, and any other name
     * throws IllegalArgumentException.
     */
    protected View createChild(String name)
    {
        if (name.equals(CHILD_ADVANCED_FILTER_MENU)) {
	    // No initial value is given here; beginDisplay may select one from the page session.
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(options);
	    return child;
	} else if (name.equals(CHILD_ACCOUNT_STATUS_MENU)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(userStatusOptions);
	    return child;
	} else if (name.equals(CHILD_USER_TYPE_MENU)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    // This local variable hides the options field. The role list from DAGUIRole gets an "all"
	    // entry inserted at index 0, so that entry appears before every role.
	    OptionList options = DAGUIRole.getRolesOptionList();
	    options.add(0, "userlist.advancedfilter.roleAll", "all");
	    child.setOptions(options);
	    return child;
	} else if (name.equals(CHILD_SP_TYPE_MENU)) {
	    // This menu and the department menu get no options in this class.
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_MENU)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(mailDeliveryOptions);
	    return child;
	} else if (name.equals(CHILD_DEPARTMENT_MENU)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    return child;
	} else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT))
        {
	    // Holds the fully qualified name of the parent's AdvancedFilterHref child so the JSP can
	    // refer to it. The cast throws ClassCastException if the parent is not a ContainerView.
	    CCStaticTextField child =
		new CCStaticTextField(this, name, 
		    ((ContainerView)getParent()).
		    getChild("AdvancedFilterHref").
		    getQualifiedName());
	    return child;
        }
        else if (name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT))
        {
	    // Same pattern, naming the parent's AdvancedFilterHiddenField child.
	    CCStaticTextField child =
		new CCStaticTextField(this, name, 
		    ((ContainerView)getParent()).
		    getChild("AdvancedFilterHiddenField").
		    getQualifiedName());
	    return child;
        }
        else if (name.equals(CHILD_ADVANCED_FILTER_MENU_NAME_TEXT)) {
	    // getChild on this view builds the advanced filter menu if it does not exist yet, so the
	    // menu's qualified name is available even when this text is created first.
	    CCStaticTextField child =
		new CCStaticTextField(this, name,
	        getChild(CHILD_ADVANCED_FILTER_MENU).getQualifiedName());
	    return child;
	} else if (name.equals(CHILD_STATIC_TEXT)) {
	    CCStaticTextField child =
		new CCStaticTextField(this, name, null);
	    return child;
	} else if (name.equals(CHILD_LABEL) ||
	    name.equals(CHILD_ACCOUNT_STATUS_LABEL) ||
	    name.equals(CHILD_USER_TYPE_LABEL) ||
	    name.equals(CHILD_SP_TYPE_LABEL) ||
	    name.equals(CHILD_MAIL_DELIVERY_LABEL) ||
	    name.equals(CHILD_DEPARTMENT_LABEL)) {
		// All six label names share this branch and start with no text.
		CCLabel child = new CCLabel(this, name, null);
		return child;
	} else if (name.equals(CHILD_PAGE_TITLE)) {
	    CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
	    return child;
	} else if (pageTitleModel.isChildSupported(name)) {
	    return pageTitleModel.createChild(this, name);
	} else {
	    throw new IllegalArgumentException(
		"Invalid child name [" + name + "]");
	}
    }

    /**
     * Lets the superclass run first, then selects the menu entry whose value matches the page
     * session attribute "advancedFilter". For example, a stored "3" selects the second option.
     * When the attribute is absent, the menu keeps the value it already has.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);
	ViewBean vb = getParentViewBean();
	String filter = (String)vb.getPageSessionAttribute("advancedFilter");
	if (filter != null) {
		setDisplayFieldValue(CHILD_ADVANCED_FILTER_MENU, filter);
	}

    }

    /**
     * Loads the title layout from the XML file through the servlet context of the current request,
     * so the view can only be built while a request context is active. It then sets the submit and
     * cancel button values to the given keys.
     */
    private CCPageTitleModel createPageTitleModel()
    {
        CCPageTitleModel model =
            new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/AdvancedFilterPageTitle.xml");
        model.setValue(CHILD_SUBMIT_BUTTON, "userlist.advancedfilter.filterbutton");
	model.setValue(CHILD_CANCEL_BUTTON, "userlist.advancedfilter.cancelbutton");
	return model;
    }

    /**
     * Path of the JSP that renders this pagelet.
     */
    public String getPageletUrl() {
	return
    "/jsp/users/UserListAdvancedFilter.jsp";
    }

    /**
     * These Class objects are shared by all instances and stay null until registerChildren first
     * loads them.
     */
    static Class ccStaticTextFieldClass;
    static Class ccDropDownMenuClass;
    static Class ccLabelClass;
    static Class ccPageTitleClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the exception's
     * message, so the registration code needs no throws clause.
     */
    static Class loadClass(String className)
    {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
