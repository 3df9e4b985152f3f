/*
 * Builds the table-preferences pagelet, which offers a drop-down for the number of rows shown. The
 * constructor first creates a page title model from an XML descriptor, setting resource keys for
 * the OK and Cancel buttons and the title, and then registers the children. createChild builds
 * each child by name; three static text children carry the qualified names of the parent's
 * PreferencesHref and PreferencesHiddenField children and of this view's own menu. beginDisplay
 * preselects the menu from the page-session "maxRows" attribute. The parent container must have
 * the two named children.
 */
package com.sun.comm.da.view.calendar;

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

public class CalendarResourceListPreferencesView
    extends ContainerViewBase implements CCPagelet {
    // Child view names
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    public static final String CHILD_STATIC_TEXT = "Text";	
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = 
        "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT =
        "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = 
        "MaxRowsMenuNameText";

    
    /**
     * Built in the constructor before registerChildren runs, because registerChildren and
     * createChild both call it and would throw NullPointerException if it were still null.
     */
    private com.sun.web.ui.model.CCPageTitleModel
     pageTitleModel = null;

    /**
     * Each instance builds its own page title model on construction.
     */
    public CalendarResourceListPreferencesView(
        View parent,
        String name) {
        super(parent, name);
        // Must come before registerChildren, which passes this view to the title model to register
        // its children.
        pageTitleModel = createPageTitleModel();
        registerChildren();
    }
	
    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_ROWS_MENU, CCDropDownMenu.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT, CCStaticTextField.class);
        registerChild(
            CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT, CCStaticTextField.class);
	registerChild(CHILD_STATIC_TEXT, CCStaticTextField.class);	
        // Registers the title model's own children so that createChild's fallback branch can build
        // them later.
        pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // "25" is the initial selection, kept whenever beginDisplay finds no "maxRows"
            // page-session value.
            CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            // Builds options "1" through "30", each with the same label and value, so "25" is
            // among them.
            for (int i = 1; i <= 30; i++) {
                String value = (new Integer(i)).toString();
                options.add(value, value);
            }
            child.setOptions(options);
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
                // Requires the parent to be a ContainerView with a child named "PreferencesHref";
                // the text holds that child's qualified name, not its value.
                CCStaticTextField child  = new CCStaticTextField(
                    this, name,
                    ((ContainerView)getParent()).getChild(
                         "PreferencesHref").getQualifiedName());
               return child;

        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
                CCStaticTextField child  = new CCStaticTextField(
                    this, name, ((ContainerView)getParent()).getChild(
                        "PreferencesHiddenField").getQualifiedName());
               return child;

        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
                // Calling getChild here creates the menu first if it does not exist yet, so its
                // qualified name is always available.
                CCStaticTextField child  = new CCStaticTextField(
                    this, name, getChild(CHILD_MAX_ROWS_MENU).
                        getQualifiedName());
               return child;

        } else if (name.equals(CHILD_STATIC_TEXT)) {
                CCStaticTextField child  = new CCStaticTextField(
                    this, name, null);
               return child;	
        } else if (name.equals(CHILD_LABEL)) {
                CCLabel child  = new CCLabel(
                    this, name, null);
               return child;	
        } else if (name.equals(CHILD_PAGE_TITLE)) {
                CCPageTitle child  = new CCPageTitle(this, pageTitleModel, name);
               return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
         }
         else {
            // Any other name is a programming error, so it fails at once rather than returning
            // null.
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }
    /**
     * Sets the default value of the page.
     * @param event
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        // Cast to String, so a value of another type stored under "maxRows" throws
        // ClassCastException; a missing value leaves the menu at its default.
        String rows = (String)vb.getPageSessionAttribute("maxRows");
        if (rows != null) {
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }

    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel ptModel = new CCPageTitleModel(
            RequestManager.getRequestContext().
            getServletContext(),
            "/jsp/calendars/CalendarResourceListPreferencesPageTitle.xml");
        // These are resource keys, resolved to text when the page renders.
        ptModel.setValue(
            CHILD_SUBMIT_BUTTON, "rsrclist.ok");
        ptModel.setValue(
            CHILD_CANCEL_BUTTON, "rsrclist.cancel");
        ptModel.setPageTitleText("rsrclist.tablepreferences.title");
        return ptModel;	
    }

    /**
     * The JSP that renders this pagelet.
     */
    public String getPageletUrl() {
        return "/jsp/calendars/CalendarResourceListPreferences.jsp";
    }
}
