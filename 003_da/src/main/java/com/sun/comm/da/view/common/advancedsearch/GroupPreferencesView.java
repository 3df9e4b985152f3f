/*
 * Shows a preferences pagelet where the user picks how many group rows to display, from a
 * drop-down of 1 to 30 that defaults to 25, under a page title that carries submit and cancel
 * button values. The constructor builds the title model, then registers child classes, and
 * createChild builds each child on demand. Some of those children are static text fields holding
 * the qualified names of the parent's PreferencesHref and PreferencesHiddenField children and of
 * this view's own menu. Before the children render, beginDisplay preselects the menu from the
 * parent view bean's maxRows page-session attribute. getPageletUrl names the JSP that lays the
 * pagelet out.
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

public class GroupPreferencesView extends ContainerViewBase
    implements CCPagelet
{
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT = "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";
    /**
     * Each instance has its own title model, created in its constructor.
     */
    private CCPageTitleModel pageTitleModel = null;
    
   /**
    *
    * Constructs a GroupPreferencesView object.
    *
    * @param parent The parent view object.
    * @param name The name of this view.
    */   
    public GroupPreferencesView(View parent, String name) {
        super(parent, name);

        // The title model must exist before registerChildren runs, because that method ends by
        // calling pageTitleModel.registerChildren(this); with the two lines swapped it would throw
        // a NullPointerException.
        pageTitleModel = createPageTitleModel();
        registerChildren();
    }

    /**
     * Registers children views with the parent view.
     */
    protected void registerChildren() {

        // Each class is loaded once and cached in a static field shared by every instance; the
        // four static text children below all reuse staticTextFieldClass after the first of them
        // loads it.
        registerChild(CHILD_LABEL, labelClass ==
            null ? (labelClass = loadClass("com.sun.web.ui.view.html.CCLabel")) : 
                labelClass);
                
        registerChild(CHILD_MAX_ROWS_MENU, dropDownMenuClass ==
            null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) : 
                dropDownMenuClass);
                
        registerChild(CHILD_PAGE_TITLE, pageTitleClass ==
            null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : 
                pageTitleClass);
                
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, staticTextFieldClass ==
            null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                staticTextFieldClass);

        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT, staticTextFieldClass ==
            null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                staticTextFieldClass);
                
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT, staticTextFieldClass ==
            null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                staticTextFieldClass);
                
        registerChild(CHILD_STATIC_TEXT, staticTextFieldClass ==
            null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                staticTextFieldClass);

        // Lets the title model register the children its XML file defines; createChild passes
        // those names back to the model in its last branch before the exception.
        pageTitleModel.registerChildren(this);
    }

    /**
     * Create a child view.
     *
     * @param name The name of the child.
     * @return View The child view.
     */
    protected View createChild(String name) {        
        // Builds the max-rows menu with default "25" and options "1" through "30", each using the
        // same string as label and value; the bound 31 is exclusive.
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, 
                "25");
            OptionList options = new OptionList();
                for (int i=1; i<31; i++) {
                    String value = new Integer(i).toString();
                    options.add(value, value);
                }
            child.setOptions(options);
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {

            // Holds the qualified name of the parent's PreferencesHref child; the cast throws
            // ClassCastException if this view's parent is not a ContainerView.
            CCStaticTextField child = new CCStaticTextField(this, name, 
		        ((ContainerView)getParent()).getChild("PreferencesHref").getQualifiedName());

            return child;
        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, 
		        ((ContainerView)getParent()).getChild("PreferencesHiddenField").getQualifiedName());

            return child;
        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // Reads the qualified name from this view's own max-rows menu, obtained through
            // getChild from the class registered above.
            CCStaticTextField child = new CCStaticTextField(this, name, 
		        getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());

            return child;

        } else if (name.equals(CHILD_STATIC_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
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
           throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }

    }

    /**
     * This method is called once when the view object is being displayed
     * in response to the request and before any of the children views are
     * rendered.
     *
     * @param event The display event.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        
        // The cast expects the page-session value to be a String; when the attribute is absent,
        // the menu keeps the default of 25 given when it was created.
        String rows = (String)vb.getPageSessionAttribute("maxRows");
        if (rows != null) {
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }
    
   private CCPageTitleModel createPageTitleModel() {
        // Loads the title layout from groupPreferencesPageTitle.xml and stores values under the
        // submit and cancel button names before the model is handed to the CCPageTitle child.
        CCPageTitleModel ptModel = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/groups/groupPreferencesPageTitle.xml");

        //Set the Submit/Cancel buttons
        ptModel.setValue(CHILD_SUBMIT_BUTTON, 
            "grouplist.ok");

        ptModel.setValue(CHILD_CANCEL_BUTTON, 
            "grouplist.cancel");

        return ptModel;
    }
    
    /**
     * This method returns the URL for the JSP page that displays the
     * pagelet.
     *
     * @return The URL for the JSP page as a string.
     */
    public String getPageletUrl(){
            return "/jsp/groups/GroupListPreferences.jsp";
    }

    static Class labelClass;
    static Class dropDownMenuClass;
    static Class pageTitleClass;
    static Class staticTextFieldClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the registration
     * expressions above need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
