/*
 * Builds the table-preferences pagelet for the group list, where the user picks how many rows to
 * show. The constructor creates the page title model first, then registers children. The title
 * model's submit and cancel buttons are registered and created through it. createChild builds a
 * rows drop-down offering 1 to 30 and several text fields. Each of three of those fields holds the
 * qualified name of another element: two are children of the parent view and one is this view's
 * own menu. beginDisplay preselects the menu from the page-session value "maxRows", and
 * getPageletUrl names the JSP that lays the pagelet out.
 */
package com.sun.comm.da.view.group;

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
 * This class creates the preferences dialog for the group list.
 */
public class GroupListPreferencesView extends ContainerViewBase
    implements CCPagelet {

  /////////////////////////////////////////////////////////////////////////////
  // Page Child Declarations
  /////////////////////////////////////////////////////////////////////////////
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
   * Each view has its own title model; it must be set before registerChildren and createChild
   * use it.
   */
  private CCPageTitleModel pageTitleModel = null;

  /////////////////////////////////////////////////////////////////////////////
  // Constructors
  /////////////////////////////////////////////////////////////////////////////

  public GroupListPreferencesView(View parent, String name) {
    super(parent, name);
    // The title model must exist before registerChildren runs, because registerChildren calls
    // pageTitleModel.registerChildren(this); swapping these two lines would throw a
    // NullPointerException.
    pageTitleModel = createPageTitleModel();
    registerChildren();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Registration Methods
  /////////////////////////////////////////////////////////////////////////////

  protected void registerChildren() {
    // Every name registered here needs a matching branch in createChild, or creating it ends in
    // the IllegalArgumentException at the bottom of that method.
    registerChild(CHILD_LABEL, com.sun.web.ui.view.html.CCLabel.class);

    registerChild(CHILD_MAX_ROWS_MENU,
        com.sun.web.ui.view.html.CCDropDownMenu.class);

    registerChild(CHILD_PAGE_TITLE,
        com.sun.web.ui.view.pagetitle.CCPageTitle.class);

    registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
        com.sun.web.ui.view.html.CCStaticTextField.class);
    registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
        com.sun.web.ui.view.html.CCStaticTextField.class);
    registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
        com.sun.web.ui.view.html.CCStaticTextField.class);
    registerChild(CHILD_STATIC_TEXT,
        com.sun.web.ui.view.html.CCStaticTextField.class);

    // Lets the title model register its own children, such as the submit and cancel buttons, which
    // createChild later builds through its isChildSupported fallback.
    pageTitleModel.registerChildren(this);
  }

  protected View createChild(String name) {
    if (name.equals(CHILD_MAX_ROWS_MENU)) {
      // The menu starts at "25" unless beginDisplay overrides it.
      CCDropDownMenu child = new CCDropDownMenu(this, name, "25");

      OptionList options = new OptionList();
      // Labels and values are the same decimal strings; for example, i = 7 adds the option "7"
      // with value "7", giving thirty options in all.
      for (int i = 1; i <= 30; i++) {
        String value = new Integer(i).toString();
        options.add(value, value);
      }
      child.setOptions(options);

      return child;
    } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
      // The text is the fully qualified name of the parent's "PreferencesHref" child, so the
      // parent must be a ContainerView that has a child of that name.
      CCStaticTextField child = new CCStaticTextField(this, name,
          ((ContainerView) getParent()).getChild("PreferencesHref").
          getQualifiedName());
      return child;
    } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
      CCStaticTextField child = new CCStaticTextField(this, name,
          ((ContainerView) getParent()).getChild("PreferencesHiddenField").
          getQualifiedName());
      return child;
    } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
      // Calling getChild here creates the drop-down menu if it does not exist yet, so the name is
      // available whatever order the children are built in.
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

  /////////////////////////////////////////////////////////////////////////////
  // Event Methods
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Sets initial values specified by user
   */
  public void beginDisplay(DisplayEvent event)
      throws ModelControlException {
    super.beginDisplay(event);
    ViewBean vb = this.getParentViewBean();
    // The attribute must be a String or the cast fails; when it is absent, the menu keeps its
    // default of "25".
    String rows = (String)vb.getPageSessionAttribute("maxRows");
    if(rows != null)
        setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
  }

  /**
   * Creates and populates the Page Title Model.
   */
  private CCPageTitleModel createPageTitleModel() {

    // The title model is read from an XML file in the servlet context, so this view can only be
    // built while a request context is available.
    CCPageTitleModel model = new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/groups/groupPreferencesPageTitle.xml");

    // Set up the initial state/values of the model
    model.setValue(CHILD_SUBMIT_BUTTON, "grouplist.ok");
    model.setValue(CHILD_CANCEL_BUTTON, "grouplist.cancel");
    model.setPageTitleText("grouplist.tablepreferences.title");

    return model;

  }

  /////////////////////////////////////////////////////////////////////////////
  // CC Page Methods
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Returns a JSP page which defines the layout and style of this
   * CCPagelet object.  This JSP page is included by the CCPagelet
   * container during page rendering.
   */
  public String getPageletUrl() {
    // The JSP path is relative to the web application root.
    return "/jsp/groups/GroupListPreferences.jsp";
  }

}
