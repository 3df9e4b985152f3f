package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.logging.Level;
import java.util.logging.Logger;

/** *************************************************************
 The preferences view for Assign Service Packages to
 Users page. This class holds fields and buttons for managing page
 level preferences.
 */
public class AssignSrvPkgsToUsersPreferencesView extends ContainerViewBase
        implements CCPagelet {
    // --- SCREEN ELEMENT NAMES ---
    // Action Buttons
    public static final String CHILD_SUBMIT_BUTTON               = "SubmitButton";
    public static final String CHILD_CANCEL_BUTTON               = "CancelButton";
    // Page Title
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_MAX_ROWS_LABEL                 = "MaxRowsLabel";
    public static final String CHILD_MAX_ROWS_MENU                  = "MaxRowsMenu";
    public static final String CHILD_COLUMNS_HELP_TEXT              = "ColumnsHelpText";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT        = "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT= "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT        = "MaxRowsMenuNameText";
    // --- UI MEMBERS --- Page Title
    private CCPageTitleModel _pageTitleModel = null;
    // Logger
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;

    static {
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }

    // Constructor
    public AssignSrvPkgsToUsersPreferencesView(View parent, String name) {
        // Builds the page title model before registering children, because registerPageTitleChilds
        // registers through it; if it were still null, the title buttons would never be
        // registered.
        super(parent, name);
        initializePageTitleModel();
        registerChildren();
    }

    // register children, including the Page Title children
    protected void registerChildren() {
        // Each child class is resolved once into a static field by loadClass and reused
        // afterwards; a missing class surfaces as NoClassDefFoundError.
        registerChild(CHILD_MAX_ROWS_LABEL,
                ccLabelClass == null ? (ccLabelClass = loadClass("com.sun.web.ui.view.html.CCLabel")) : ccLabelClass);
        registerChild(CHILD_MAX_ROWS_MENU,
                ccDropDownMenuClass == null ? (ccDropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) : ccDropDownMenuClass);
        registerChild(CHILD_PAGE_TITLE,
                ccPageTitleClass == null ? (ccPageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : ccPageTitleClass);
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
                ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
                ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
                ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_COLUMNS_HELP_TEXT,
                ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerPageTitleChilds();
    }

    protected void registerPageTitleChilds() {
        // The model stays null when no request context existed at construction, so title children
        // are skipped rather than failing.
        if (null != _pageTitleModel) _pageTitleModel.registerChildren(this);

    }

    // create the views
    protected View createChild(String name) {
        if (_isFinestLoggable)
            _log.entering(CLASS_NAME, "createChild(" + name + ")");
        if (null == name)
            throw new IllegalArgumentException("child name is null");
        else if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The menu starts at "25" and offers the whole numbers 1 through 30 as both label and
            // value; beginDisplay may replace the selection with the page session value.
            CCDropDownMenu child = new CCDropDownMenu(this, CHILD_MAX_ROWS_MENU, "25");
            com.meltatra.jato.view.html.OptionList options =
                    new com.meltatra.jato.view.html.OptionList();
            for (int i = 1; i <= 30; i++) {
                String value = new Integer(i).toString();
                options.add(value, value);
            }
            child.setOptions(options);
            return child;
        } // CHILD_COMMAND_CHILD_NAME_TEXT
        else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // Holds the qualified name of the parent's "PreferencesHref" child so the page can
            // refer to it; the parent must be a ContainerView with that child, or the cast or
            // lookup fails.
            CCStaticTextField child = new CCStaticTextField(this,
                    CHILD_COMMAND_CHILD_NAME_TEXT,
                    ((ContainerView) getParent()).getChild("PreferencesHref").getQualifiedName());
            return child;
        } // CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT
        else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            // Holds the qualified name of the parent's "PrefData" child, under the same
            // requirement on the parent.
            CCStaticTextField child = new CCStaticTextField(this,
                    CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
                    ((ContainerView) getParent()).getChild("PrefData").getQualifiedName());
            return child;
        } // CHILD_MAX_ROWS_MENU_NAME_TEXT
        else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            // Looks up the menu child first, which creates it on demand, and then exposes its
            // qualified name.
            CCStaticTextField child = new CCStaticTextField(this,
                    CHILD_MAX_ROWS_MENU_NAME_TEXT,
                    this.getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());
            return child;
        }// CHILD_COLUMNS_HELP_TEXT
        else if (name.equals(CHILD_COLUMNS_HELP_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, CHILD_COLUMNS_HELP_TEXT,
                    null);
            return child;
        }// CHILD_MAX_ROWS_LABEL
        else if (name.equals(CHILD_MAX_ROWS_LABEL)) {
            CCLabel child = new CCLabel(this, CHILD_MAX_ROWS_LABEL, null);
            return child;
        } // CHILD_PAGE_TITLE
        else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, _pageTitleModel, CHILD_PAGE_TITLE);
            return child;
        } // look for the name in the page title model
        else if (null != _pageTitleModel && _pageTitleModel.isChildSupported(name)) {
            return _pageTitleModel.createChild(this, name);
        } // unknown child name
        else {
            // Unknown names are logged and rejected rather than returned as null.
            if (_log.isLoggable(Level.SEVERE))
                _log.severe("Page :" + this.getName() +
                        ": Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        // Restores the rows-per-page choice kept in page session under "maxRows"; with no value
        // stored, the menu keeps its default.
        String rows = (String)vb.getPageSessionAttribute("maxRows");
        if (rows != null)
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU,rows);
    }

    // Initialize PageTitle model
    private void initializePageTitleModel() {
        RequestContext rc = RequestManager.getRequestContext();
        // With no request context there is no servlet context to load the title XML from, so the
        // model is left null.
        if (null == rc) return;
        // Create model and register the child components
        _pageTitleModel = new CCPageTitleModel(rc.getServletContext(),
                "/jsp/servicepackages/AssignSrvPkgsToUsersPrefPgTitle.xml");
        // Page Title modifications
        // -------------------------
        // Set the buttons
        _pageTitleModel.setValue(CHILD_SUBMIT_BUTTON, "common.OK.label");
        // The value for each title button is a resource key, not literal text.
        _pageTitleModel.setValue(CHILD_CANCEL_BUTTON, "common.Cancel.lebel");
    }

    public String getPageletUrl() {
        return "/jsp/servicepackages/AssignSrvPkgsToUsersPreferences.jsp";
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers need no checked handler.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class ccLabelClass;
    static Class ccDropDownMenuClass;
    static Class ccPageTitleClass;
    static Class ccStaticTextFieldClass;
    // --- CLASS ATTRIBUTES ---
    public static final String CLASS_NAME = "AssignSrvPkgsToUsersPreferencesView";

}
