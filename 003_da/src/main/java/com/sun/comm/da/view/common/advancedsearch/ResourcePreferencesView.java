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

/**
 * Preferences view. This class represents the resource list preferences pagelet.
 */
public class ResourcePreferencesView extends ContainerViewBase implements CCPagelet {

    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";

    /**
     * Static text display field
     */
    public static final String CHILD_STATIC_TEXT = "Text";

    /**
     * CCStaticTextField for the command child name
     */
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = "CommandChildNameText";

    /**
     * CCStaticTextField for the max rows hidden field name
     */
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT = "MaxRowsHiddenFieldNameText";

    /**
     * CCStaticTextField for the max rows menu name
     */
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";

    /**
     * CCPageTitleModel, recreated by each constructor call.
     */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * Cached CCLabel class.
     */
    static Class labelClass;

    /**
     * Cached CCDropDownMenu class.
     */
    static Class dropDownMenuClass;

    /**
     * Cached CCPageTitle class.
     */
    static Class pageTitleClass;

    /**
     * Cached CCStaticTextField class.
     */
    static Class staticTextFieldClass;

    /**
     * Constructor.
     *
     * @param parent parent view.
     * @param name name of view.
     */
    public ResourcePreferencesView(View parent, String name) {
        // Each instance has its own page title model; it must exist before registerChildren runs,
        // which calls into it.
        super(parent, name);
        
        // Create the page title model holding the submit and cancel buttons
        pageTitleModel = createPageTitleModel();

        // Manditory registration of children
        registerChildren();
    }

    /**
     * Register children.
     */
    protected void registerChildren() {
        // Each child class is resolved once by name and cached in a static field, so later
        // instances skip the lookup; the four text fields share one cached class.
        registerChild(CHILD_LABEL, labelClass == null ? (labelClass = classForName("com.sun.web.ui.view.html.CCLabel")): labelClass);
        registerChild(CHILD_MAX_ROWS_MENU, dropDownMenuClass == null ? (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
        registerChild(CHILD_PAGE_TITLE, pageTitleClass == null ? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")): pageTitleClass);
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")): staticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")): staticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")): staticTextFieldClass);        
        registerChild(CHILD_STATIC_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")): staticTextFieldClass);
        // The page title model registers its own children, the submit and cancel buttons, so that
        // createChild can build them through isChildSupported.
        pageTitleModel.registerChildren(this);
    }

    /**
     * Create View children.
     *
     * @param name name of view.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The menu starts at "25" and offers the values 1 to 30, with each option's label
            // equal to its value; beginDisplay overrides the default when the page session holds
            // maxRows.
            child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            for(int i=1;i <= 30;i++){
                String value = new Integer(i).toString();
                options.add(value, value);
            }
            ((CCDropDownMenu)child).setOptions(options);
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // The parent must be a ContainerView with a "PreferencesHref" child, or this cast or
            // lookup fails; the text holds that child's qualified name.
            child = new CCStaticTextField(this, name, (((ContainerView)getParent()).getChild("PreferencesHref")).getQualifiedName());
        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            child = new CCStaticTextField(this, name, (((ContainerView)getParent()).getChild("PreferencesHiddenField")).getQualifiedName());
        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // This looks up the menu child, creating it first if needed, so the text holds the
            // menu's fully qualified field name.
            child = new CCStaticTextField(this, name, (getChild(ResourcePreferencesView.CHILD_MAX_ROWS_MENU)).getQualifiedName());
        } else if (name.equals(CHILD_STATIC_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            child = pageTitleModel.createChild(this, name);
        } else {
            // Any other name is rejected rather than returning null.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * Initialization.
     *
     * @param event DisplayEvent.
     * @exception ModelControlException.
     */
    public void beginDisplay(DisplayEvent event)  throws ModelControlException {
        super.beginDisplay(event);
        
        // Get maxRows value stored in parent view bean and initialize
        // the dropdown menu with it
        ViewBean vb = getParentViewBean();
        // The value is a String stored under "maxRows"; when it is absent the menu keeps its
        // default of "25".
        String rows = (String)vb.getPageSessionAttribute("maxRows");
        if( rows != null ){
            setDisplayFieldValue(ResourcePreferencesView.CHILD_MAX_ROWS_MENU, rows);
        }
    }

    /**
     * Create page title model from the preferences page title XML and set
     * the submit and cancel button labels.
     *
     * @return the page title model
     */
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
                "/jsp/calendars/CalendarResourceListPreferencesPageTitle.xml");

        // The button values are message keys, which are set on the model rather than on the
        // buttons themselves.
        model.setValue(CHILD_SUBMIT_BUTTON, "rsrclist.ok");
        model.setValue(CHILD_CANCEL_BUTTON, "rsrclist.cancel");
        return model;
    }

    /**
     * Returns the URL of the pagelet JSP.
     *
     * @return url
     */
    public String getPageletUrl() {
        return "/jsp/calendars/CalendarResourceListPreferences.jsp";
    }

    /**
     * Class.forName
     * 
     * @param className
     * @return the loaded class
     */
    static Class classForName(String className){
        try{
            // A missing class is rethrown as an Error, so the failure is not a checked exception
            // and stops the registration.
            return Class.forName(className);
        } catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
