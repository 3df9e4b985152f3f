/*
 * Builds the table-preferences pagelet for the user list: a page title with OK and Cancel buttons,
 * a label, a max-rows dropdown, and static text fields holding the qualified names of the parent's
 * href and hidden field and of this view's own menu. The constructor creates the page title model
 * and then registers the children. createChild builds each child on demand and passes names it
 * does not know to the page title model. beginDisplay preselects the menu from the page session
 * attribute "maxRows" when one is stored.
 */
package com.sun.comm.da.view.user;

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

/**
 *
 * A container view class which hosts the user list table preferences pagelet.
 */
public class UserListPreferencesView extends ContainerViewBase
        implements CCPagelet {

    // Child View Name
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";

    public static final String CHILD_LABEL = "Label";

    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";

    public static final String CHILD_PAGE_TITLE = "PageTitle";

    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";

    // General
    public static final String CHILD_STATIC_TEXT = "Text";

    //Field and Menu Name
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT =
            "CommandChildNameText";

    /**
     * Its text is the qualified name of the parent's PreferencesHiddenField child.
     */
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT =
            "MaxRowsHiddenFieldNameText";

    /**
     * Its text is the qualified name of this view's own MaxRowsMenu child.
     */
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT =
            "MaxRowsMenuNameText";
    
    //PageTitle
    private CCPageTitleModel pageTitleModel = null;

    /**
     * Class objects shared by all instances, loaded on first registration through classForName and
     * reused after that.
     */
    static Class labelClass;

    static Class dropDownMenuClass;

    static Class pageTitleClass;

    static Class staticTextFieldClass;

    /**
     * Constructor function
     */
    public UserListPreferencesView(View parent, String name) {
        super(parent, name);
        // Each instance has its own page title model; it must exist before registerChildren.
        pageTitleModel = createPageTitleModel();
        registerChildren();
    }

    /**
     * Method to register a child ui component.
     */
    protected void registerChildren() {
        registerChild(CHILD_LABEL, (labelClass == null ?
                                 (labelClass = 
                                      classForName("com.sun.web.ui.view.html.CCLabel")) :
                                 labelClass));
        registerChild(CHILD_MAX_ROWS_MENU, (dropDownMenuClass == null ?
                             (dropDownMenuClass = 
                                  classForName("com.sun.web.ui.view.html.CCDropDownMenu")) :
                             dropDownMenuClass));
        registerChild(CHILD_PAGE_TITLE, (pageTitleClass == null ?
                              (pageTitleClass = 
                                   classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
                              pageTitleClass));
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
                      (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        registerChild(CHILD_STATIC_TEXT, (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        // Registers the page title model's children on this view; createChild later builds them
        // through the model.
        pageTitleModel.registerChildren(this);
    }

    /**
     * Method to create  a child ui component.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The menu starts at "25". The loop adds 30 options whose labels and values are the
            // strings "1" through "30", so the default is one of the choices.
            CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            for (int i = 1; i <= 30; i++) {
                String value = ((new Integer(i)).toString());
                options.add(value, value);
            }
            child.setOptions(options);
            return child;
        }
        if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // The parent must be a ContainerView with a PreferencesHref child; that child's
            // qualified name becomes this text.
            CCStaticTextField child = new CCStaticTextField(this, name,
                    ((ContainerView)getParent()).getChild("PreferencesHref").getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                    ((ContainerView)getParent()).getChild("PreferencesHiddenField").getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // Looks up this view's own menu child, not one in the parent, so the text names the
            // MaxRowsMenu field inside this pagelet.
            CCStaticTextField child = new CCStaticTextField(this, name,
                    getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());
            return child;
        }
        if(name.equals(CHILD_STATIC_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }  
        
        if (name.equals(CHILD_LABEL)) {
            CCLabel child = new CCLabel(this, name, null);
            return child;
        }
        if(name.equals(CHILD_PAGE_TITLE)){
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        }
        // Names not handled above go to the page title model before being rejected.
        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
    }

    /**
     *  Overridden method from ContainerViewBase to preselect the max rows
     *  menu from the page session.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        // The attribute is read as a String; when it is null, the menu keeps the value it was
        // created with, "25".
        String rows = (String) vb.getPageSessionAttribute("maxRows");
        if(rows != null) {
            setDisplayFieldValue("MaxRowsMenu", rows);
        }
    }

    /**
     *  Function to initialize the page title model.
     */
    private CCPageTitleModel createPageTitleModel() {
        // The model is read through the current request's servlet context, so construction needs
        // an active request.
        CCPageTitleModel model = new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/preferencesPageTitle.xml");

        // Button labels
        model.setValue("SubmitButton", "userlist.ok");
        model.setValue("CancelButton", "userlist.cancel");
        // Unlike the button values, this sets the title text shown above the menu.
        model.setPageTitleText("userlist.tablepreferences.title");
        return model;
    }

    /* Become a pagelet */
    public String getPageletUrl() {
        return "/jsp/users/UserListPreferences.jsp";
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping its message, so the
     * registration expressions need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
