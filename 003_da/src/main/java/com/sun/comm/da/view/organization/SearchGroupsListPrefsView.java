/*
 * Provides the rows-per-page preferences pagelet, rendered by the JSP named in getPageletUrl. It
 * offers a drop-down of 10, 25 or 50 rows and a page title whose buttons and title text come from
 * a CCPageTitleModel loaded from an XML descriptor. Several static text children publish qualified
 * names: those of the parent's PreferencesHref and PreferencesHiddenField, and that of this view's
 * own menu. On display, the menu is preselected from the page session's maxRows, the same
 * attribute that SearchDomainsListTableView.handlePreferencesHrefRequest fills from that hidden
 * field.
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
 * This view is used for displaying search group list preferences the
 * user would like to apply for this session: rows per page.
 */
public class SearchGroupsListPrefsView extends ContainerViewBase
    implements CCPagelet {

    // Children
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT = "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";


    // Page Title Model
    private CCPageTitleModel pageTitleModel = null;

    private static final String CLASS_NAME = "SearchGroupsListPrefsView";
    private static Logger logger;

    static {
        logger = DALogger.getLogger("da.organizations");
    }

    /**
     * The page title model is built before registerChildren, because registration ends by letting
     * that model register its children and createChild builds the title from it. In the reverse
     * order a NullPointerException would follow.
     */
    public SearchGroupsListPrefsView(View parent, String name) {
        super(parent, name);
        logger.entering(CLASS_NAME, "SearchGroupsListPrefsView(parent, name)");
        pageTitleModel = createPageTitleModel();
        registerChildren();
        logger.exiting(CLASS_NAME, "SearchGroupsListPrefsView(parent, name)");
    }


    /**
     * Child classes are resolved once into static caches, and the static text class is shared by
     * four children.
     */
    protected void registerChildren() {
        registerChild(
            CHILD_LABEL,
            ccLabelClass == null
            ?
            ccLabelClass = classForName("com.sun.web.ui.view.html.CCLabel")
            :
            ccLabelClass
        );

        registerChild(
            CHILD_MAX_ROWS_MENU,
            ccDropDownMenuClass == null
            ?
            ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")
            :
            ccDropDownMenuClass
        );

        registerChild(
            CHILD_PAGE_TITLE,
            ccPageTitleClass == null
            ?
            ccPageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")
            :
            ccPageTitleClass
        );

        registerChild(
            CHILD_COMMAND_CHILD_NAME_TEXT,
            ccStaticTextFieldClass == null
            ?
            ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")
            :
            ccStaticTextFieldClass
        );

        registerChild(
            CHILD_MAX_ROWS_MENU_NAME_TEXT,
            ccStaticTextFieldClass == null
            ?
            ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")
            :
            ccStaticTextFieldClass
        );

        registerChild(
            CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
            ccStaticTextFieldClass == null
            ?
            ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")
            :
            ccStaticTextFieldClass
        );

        registerChild(
            CHILD_STATIC_TEXT,
            ccStaticTextFieldClass == null
            ?
            ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")
            :
            ccStaticTextFieldClass
        );

        // Page title children are registered after the fixed children, and createChild falls back
        // to the page title model for names it does not handle itself.
        pageTitleModel.registerChildren(this);
    }


    /**
     * Builds each registered child by name. The branches that build name texts cast the parent to
     * ContainerView and read its PreferencesHref and PreferencesHiddenField children, as
     * SearchDomainsListTableView provides them. A name unknown here goes to the page title model,
     * or raises IllegalArgumentException if that model does not support it either.
     */
    @SuppressWarnings("unchecked")
    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The menu starts at "25" until beginDisplay overrides it with a saved choice, and
            // each option's value and label are the same string.
            CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            options.add("10","10");
            options.add("25","25");
            options.add("50","50");
            child.setOptions(options);
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // Qualified name of the parent's preferences href
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                ((ContainerView) getParent()).getChild(
                    "PreferencesHref").getQualifiedName());
            return child;
        }  else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            // Qualified name of the parent's preferences hidden field
            CCStaticTextField child =
                new CCStaticTextField(this, name,
                ((ContainerView) getParent()).getChild(
                    "PreferencesHiddenField").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // Qualified name of the max rows dropdown menu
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
            CCPageTitle child =
                new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else {
            throw new IllegalArgumentException
                    ("Invalid child name [" + name + "]");
        }
    }


    /**
     * This method is called from the container before the
     * <code>beginDisplay</code> method is called on the children.
     * Preselects the max rows menu from the page session.
     *
     * @param event Display event indicating the display of this
     * view is being initiated.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        // The literal "maxRows" matches SearchDomainsListTableView.MAX_ROWS. A saved string such
        // as "50" selects the matching menu option, and without the attribute the default "25"
        // stays selected.
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        String rows = (String)
            vb.getPageSessionAttribute("maxRows");
        if (rows != null) {
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }


    /**
     * Needs an active request context to reach the servlet context from which the XML descriptor
     * is loaded. The submit and cancel button children and the page title text are set to strings
     * prefixed with SearchGroupsListPrefs.
     */
    protected CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/SearchGroupsListPrefsPageTitle.xml");

        // Set the button labels
        model.setValue(CHILD_SUBMIT_BUTTON, "SearchGroupsListPrefs.okButton");
        model.setValue(CHILD_CANCEL_BUTTON,
            "SearchGroupsListPrefs.cancelButton");
        model.setPageTitleText("SearchGroupsListPrefs.title");
        return model;
    }

    /** Returns the URL of the JSP file which generates this view. */
    public String getPageletUrl() {
        return "/jsp/organizations/SearchGroupsListPrefs.jsp";
    }


    //
    // Static helpers
    //

    static Class classForName(String className) {
        // Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class makes
        // registration fail with an unchecked Error.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each cache stays null until its first registration and is then shared by every instance of
     * this view.
     */
    static Class ccLabelClass = null;
    static Class ccDropDownMenuClass = null;
    static Class ccPageTitleClass = null;
    static Class ccStaticTextFieldClass = null;
}
