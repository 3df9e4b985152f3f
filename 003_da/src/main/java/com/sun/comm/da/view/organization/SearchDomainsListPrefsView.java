/*
 * Builds a pagelet panel where the user picks how many rows the search-domains list shows (10, 25
 * or 50), with OK and Cancel buttons and a title taken from a page title model. The constructor
 * creates the title model first, then registers every child, and createChild later builds each
 * registered child by name. Three static text children carry the qualified names of other
 * children: two from the parent view and one from this view's own menu. beginDisplay restores the
 * menu choice from the page session attribute "maxRows", and getPageletUrl names the JSP that
 * renders the panel.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.logging.Logger;

/**
 * As a CCPagelet the view supplies its own JSP through getPageletUrl, so a parent page can include
 * it as a unit.
 */
public class SearchDomainsListPrefsView extends ContainerViewBase
    implements CCPagelet {
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    public static final String CHILD_STATIC_TEXT = "Text";
    /**
     * These name-text children hold qualified child names rather than user text, so the JSP can
     * refer to the matching fields of this view and its parent.
     */
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT =
      "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";
    //-------------------------------------------------------------------------
    private CCPageTitleModel pageTitleModel = null;

    private static final String CLASS_NAME = "SearchDomainsListPrefsView";
    private static Logger logger = DALogger.getLogger("da.organizations");

    // Classes looked up by name on first use and cached here
    static Class ccLabelClass;
    /**
     * Filled lazily by registerChildren; ccStaticTextFieldClass is looked up at most once and then
     * reused for all four static text children.
     */
    static Class ccDropDownMenuClass;
    static Class ccPageTitleClass;
    static Class ccStaticTextFieldClass;

    public SearchDomainsListPrefsView(View parent, String name) {
        super(parent, name);
        logger.entering(CLASS_NAME, "SearchDomainsListPrefsView(parent, name)");
        // Each instance builds its own title model; it must exist before registerChildren, which
        // registers its children.
        pageTitleModel = createPageTitleModel();
        registerChildren();
        logger.exiting(CLASS_NAME, "SearchDomainsListPrefsView(parent, name)");
    }

    /**
     * Registers a class for each named child, then the title model's own children, so that
     * createChild's fallback branch can build those (such as the OK and Cancel buttons) when they
     * are requested.
     */
    protected void registerChildren() {
        registerChild(CHILD_LABEL, (ccLabelClass == null) ?
            (ccLabelClass = classForName(
                "com.sun.web.ui.view.html.CCLabel")) :
            ccLabelClass);

        registerChild(CHILD_MAX_ROWS_MENU, (ccDropDownMenuClass == null) ?
            (ccDropDownMenuClass = classForName(
                "com.sun.web.ui.view.html.CCDropDownMenu")) :
            ccDropDownMenuClass);

        registerChild(CHILD_PAGE_TITLE, (ccPageTitleClass  == null) ?
            (ccPageTitleClass = classForName(
                "com.sun.web.ui.view.pagetitle.CCPageTitle")) :
            ccPageTitleClass);

        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
            (ccStaticTextFieldClass == null) ?
             (ccStaticTextFieldClass = classForName(
                 "com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);

        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
            (ccStaticTextFieldClass == null) ?
             (ccStaticTextFieldClass = classForName(
                 "com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);

        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
            (ccStaticTextFieldClass == null) ?
             (ccStaticTextFieldClass = classForName(
                 "com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);

        registerChild(CHILD_STATIC_TEXT, (ccStaticTextFieldClass  == null) ?
             (ccStaticTextFieldClass = classForName(
                 "com.sun.web.ui.view.html.CCStaticTextField")) :
            ccStaticTextFieldClass);

        pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The third argument makes "25" the initial selection; beginDisplay replaces it when
            // the page session holds "maxRows".
            CCDropDownMenu menu = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            options.add("10", "10");
            options.add("25", "25");
            options.add("50", "50");
            menu.setOptions(options);
            return menu;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // Requires the parent to be a ContainerView that has a child named "PreferencesHref";
            // any other parent type throws ClassCastException here.
            child = new CCStaticTextField(this, name,
                ((ContainerView) getParent()).
                    getChild("PreferencesHref").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            // Likewise depends on a parent child named "PreferencesHiddenField" and stores that
            // child's qualified name as the text.
            child = new CCStaticTextField(this, name,
                ((ContainerView) getParent()).
                    getChild("PreferencesHiddenField").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // Looking up "MaxRowsMenu" creates the menu through the first branch if it does not
            // exist yet, so its qualified name is always available here.
            child = new CCStaticTextField(this, name,
                getChild("MaxRowsMenu").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_STATIC_TEXT)) {
            child = new CCStaticTextField(this, name, null);
            return child;
        } else if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
            return child;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            child = pageTitleModel.createChild(this, name);
            return child;
        } else {
            // Any name that neither this view nor the title model supports is rejected.
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);

        // Restore the max rows selection from the page session, if set
        ViewBean vb = getParentViewBean();

        // The attribute is cast to String, so whatever stored it must use a String such as "50";
        // when it is missing, the menu keeps its default "25".
        String rows = (String) vb.getPageSessionAttribute("maxRows");
        if (null != rows)
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
    }

    /**
     * Creates the page title model with its button labels and title.
     */
    private CCPageTitleModel createPageTitleModel() {
        // Needs a current request context to reach the servlet context that loads the XML
        // descriptor, so the view can only be built while a request is being handled.
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/SearchDomainsListPrefsPageTitle.xml");

        // These values are resource keys, not display text; they are resolved when the buttons and
        // title render.
        model.setValue(CHILD_SUBMIT_BUTTON, "SearchDomainsListPrefs.okButton");
        model.setValue(CHILD_CANCEL_BUTTON,
            "SearchDomainsListPrefs.cancelButton");
        model.setPageTitleText("SearchDomainsListPrefs.title");

        return model;
    }

    public String getPageletUrl() {
        return "/jsp/organizations/SearchDomainsListPrefs.jsp";
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
