/*
 * Supplies the rows per page preferences pagelet used with the group list. Its drop-down offers 1
 * to 30, starts at 25, and shows the MAX_ROWS page session value when one is set. Three static
 * text children hold qualified names: the parent's preferences link and hidden field, and this
 * view's own menu, giving the rendered page the full names of those fields. The submitted value is
 * stored by the parent's preferences link handler, which writes MAX_ROWS for beginDisplay here to
 * read back. A page title model loaded from an XML descriptor supplies the title children,
 * including the submit and cancel buttons.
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

public class OrganizationPreferencesView extends ContainerViewBase
    implements CCPagelet {

    // children
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_LABEL = "Label";
    public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    public static final String CHILD_STATIC_TEXT = "Text";

    public static final String CHILD_COMMAND_CHILD_NAME_TEXT = "CommandChildNameText";
    public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT = "MaxRowsHiddenFieldNameText";
    public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";

    // models
    private CCPageTitleModel pageTitleModel = null;

    /*
     * Constructor
     */
    public OrganizationPreferencesView(View parent, String name) {
        super(parent, name);

        // Created before registerChildren, which has the title model register its own children.
        pageTitleModel = createPageTitleModel();

        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_ROWS_MENU, CCDropDownMenu.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_STATIC_TEXT, CCStaticTextField.class);

        pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The third argument sets 25 as the initial choice, which beginDisplay replaces with
            // MAX_ROWS when that is set. Each option uses the same text for label and value, e.g.
            // label 7 with value 7.
            CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            for (int i = 1; i <= 30; i++) {
                String value = new Integer(i).toString();
                options.add(value, value);
            }
            child.setOptions(options);
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            // The parent must be a container that supports GroupTableView's PreferencesHref and
            // PreferencesHiddenField names, or these getChild calls fail.
            return new CCStaticTextField(this, name,
                ((ContainerView)getParent()).getChild(
                    GroupTableView.CHILD_PREFERENCES_HREF).getQualifiedName());
        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            return new CCStaticTextField(this, name,
                ((ContainerView)getParent()).getChild(
                    GroupTableView.CHILD_PREFERENCES_HIDDEN_FIELD).getQualifiedName());
        } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            return new CCStaticTextField(this, name,
                getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());
        } else if (name.equals(CHILD_STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_LABEL)) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            // SubmitButton and CancelButton have no branch above, so they can only come from the
            // title model; names it does not support throw IllegalArgumentException.
            return pageTitleModel.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);

        ViewBean vb = getParentViewBean();
        // MAX_ROWS is stored as a String, the same form as the option values, so it is set on the
        // menu without conversion.
        String rows = (String)vb.getPageSessionAttribute(GroupTableView.MAX_ROWS);

        if (rows != null) {
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }

    /**
     * Needs an active request context, since the servlet context used to load the descriptor comes
     * from RequestManager; the submit and cancel children get message keys as their values.
     */
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/OrgListPrefsPageTitle.xml");
        model.setValue(CHILD_SUBMIT_BUTTON, "grouplist.ok");
        model.setValue(CHILD_CANCEL_BUTTON, "grouplist.cancel");

        return (model);
    }

    /**
     *  Return the relative path of the JSP for this pagelet.
     */
    public String getPageletUrl() {
        return ("/jsp/organizations/OrgListPreferences.jsp");
    }
}
