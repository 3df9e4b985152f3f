/*
 * Builds a pagelet with one drop-down menu for choosing the maximum number of rows, from 1 to 30,
 * plus a label and a page title with OK and cancel buttons. The constructor builds the title model
 * before registering child names, and the framework then calls createChild to build each child
 * from its name. Static text fields give the JSP the qualified names of the menu and of the
 * parent's PreferencesHref and PreferencesHiddenField children. beginDisplay selects the stored
 * row count from the page session.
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
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class UserPreferencesView extends ContainerViewBase
    implements CCPagelet
{
    public static final String CHILD_CANCEL_BUTTON =
        "CancelButton";
    public static final String CHILD_LABEL =
        "Label";
    public static final String CHILD_MAX_ROWS_MENU =
        "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE =
        "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON =
        "SubmitButton";
    public static final String CHILD_STATIC_TEXT =
        "Text";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT =
        "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT =
        "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT =
        "MaxRowsMenuNameText";

    /**
     * Built by each instance's constructor and used by its createChild.
     */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * The title model must exist before registerChildren, which ends with
     * pageTitleModel.registerChildren(this); swapping these lines would throw a
     * NullPointerException.
     */
    public UserPreferencesView(View parent, String name)
    {
	super(parent, name);
	pageTitleModel = createPageTitleModel();
        registerChildren();
    }

    /**
     * Registers each child name with its component class, loading each class once into a static
     * field shared by all instances.
     */
    protected void registerChildren()
    {
        registerChild(CHILD_LABEL,
	    (ccLabelClass == null) ?
	    (ccLabelClass =
	     loadClass("com.sun.web.ui.view.html.CCLabel")) :
	    ccLabelClass);
        registerChild(CHILD_MAX_ROWS_MENU,
	    (ccDropDownMenuClass == null) ?
	    (ccDropDownMenuClass =
	     loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) :
	    ccDropDownMenuClass);
	registerChild(CHILD_PAGE_TITLE,
	    (ccPageTitleClass == null) ?
	    (ccPageTitleClass =
	     loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
	    ccPageTitleClass);
	registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
	    (ccStaticTextFieldClass == null) ?
	    (ccStaticTextFieldClass = 
	     loadClass("com.sun.web.ui.view.html.CCStaticTextField")) :
	    ccStaticTextFieldClass);
	registerChild(CHILD_STATIC_TEXT,
            (ccStaticTextFieldClass == null) ?
            (ccStaticTextFieldClass =
             loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
	    ccStaticTextFieldClass);
	// Lets the title model register its own children, which createChild then builds through its
	// last branches.
	pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name)
    {
	// The menu starts at "25" and lists 1 through 30, with each number as both label and value, so
	// the tenth option is "10". beginDisplay may replace the initial 25 with a stored value.
	if (name.equals(CHILD_MAX_ROWS_MENU)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
	    OptionList options = new OptionList();
	    for (int i = 1; i <= 30; i++) {
		String value = new Integer(i).toString();
		options.add(value, value);
	    }
	    child.setOptions(options);
	    return child;
	} else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT))
        {
	    // Holds the qualified name of the parent's PreferencesHref child for the JSP. The cast
	    // throws ClassCastException if the parent is not a ContainerView.
	    CCStaticTextField child =
		new CCStaticTextField(this, name, 
		    ((ContainerView)getParent()).
		    getChild("PreferencesHref").
		    getQualifiedName());
	    return child;
        }
        else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT))
        {
	    // Same pattern for the parent's PreferencesHiddenField child.
	    CCStaticTextField child =
		new CCStaticTextField(this, name, 
		    ((ContainerView)getParent()).
		    getChild("PreferencesHiddenField").
		    getQualifiedName());
	    return child;
        }
        else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
	    // getChild builds the max rows menu if it does not exist yet, so its qualified name is
	    // available even when this text is created first.
	    CCStaticTextField child =
		new CCStaticTextField(this, name,
	        getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());
	    return child;
	} else if (name.equals(CHILD_STATIC_TEXT)) {
	    CCStaticTextField child =
		new CCStaticTextField(this, name, null);
	    return child;
	} else if (name.equals(CHILD_LABEL)) {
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
     * Lets the superclass run first, then selects the page session attribute "maxRows"; a stored
     * "10" selects the tenth option, and with no attribute the menu keeps 25.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);
	ViewBean vb = getParentViewBean();
	String rows = (String)vb.getPageSessionAttribute("maxRows");
	if (rows != null) {
	    setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }

    /**
     * Reads the title layout through the current request's servlet context and sets the OK and
     * cancel button values to the given keys.
     */
    private CCPageTitleModel createPageTitleModel()
    {
        CCPageTitleModel model =
            new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/preferencesPageTitle.xml");
        model.setValue(CHILD_SUBMIT_BUTTON, "userlist.ok");
	model.setValue(CHILD_CANCEL_BUTTON, "userlist.cancel");
	return model;
    }

    public String getPageletUrl() {
	return
    "/jsp/users/UserListPreferences.jsp";
    }

    /**
     * Classes cached for registerChildren; loadClass turns a missing class into
     * NoClassDefFoundError carrying the exception's message.
     */
    static Class ccLabelClass;
    static Class ccDropDownMenuClass;
    static Class ccPageTitleClass;
    static Class ccStaticTextFieldClass;
    static Class loadClass(String className)
    {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
