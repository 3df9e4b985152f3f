/*
 * Pagelet for choosing rows per page in the service packages table, offering a drop-down of 1 to
 * 30 plus submit and cancel buttons supplied by its own page title model. The constructor creates
 * that model before registering children, because registration also registers the model's
 * children. createChild builds each child on demand; three static text fields carry the qualified
 * names of the parent's "PreferencesHref" and "PreferencesHiddenField" children and of this view's
 * menu, so the parent must be a container holding those children. beginDisplay preselects the menu
 * from the page session's "maxRows" value.
 */
package com.sun.comm.da.view.servicepackage;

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

public class SPOAllServicePackagesPreferencesView extends ContainerViewBase
    implements CCPagelet {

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
     * Each instance has its own page title model.
     */
    private CCPageTitleModel pageTitleModel = null;

    public SPOAllServicePackagesPreferencesView(
        View parent,
        String name) {
        super(parent, name);
        // create and initialize the page title model
        pageTitleModel = createPageTitleModel();
        // Must stay after pageTitleModel is assigned, since registerChildren calls into it.
        registerChildren();
    }

    protected void registerChildren() {
        // Each child class is looked up once and cached in a static field; later registrations
        // reuse it.
        registerChild(CHILD_LABEL,
            ccLabelClass == null ? (ccLabelClass = classForName("com.sun.web.ui.view.html.CCLabel")) : ccLabelClass);
        registerChild(CHILD_MAX_ROWS_MENU,
            ccDropDownMenuClass == null ? (ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : ccDropDownMenuClass);
        registerChild(CHILD_PAGE_TITLE,
            ccPageTitleClass == null ? (ccPageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) : ccPageTitleClass);
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
            ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT,
            ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT,
            ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        registerChild(CHILD_STATIC_TEXT,
            ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
        pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_ROWS_MENU)) {
            // The menu starts at "25" and offers options "1" through "30", each with the same
            // string as label and value.
            CCDropDownMenu child = new CCDropDownMenu(this, name, "25");
            OptionList options = new OptionList();
            for (int i = 1; i <= 30; i++) {
                String value = (new Integer(i)).toString();
                options.add(value, value);
            }
            child.setOptions(options);
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                ((ContainerView) getParent()).getChild("PreferencesHref").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                ((ContainerView) getParent()).getChild("PreferencesHiddenField").getQualifiedName());
            return child;
         } else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, 
                this.getChild(SPOAllServicePackagesPreferencesView.CHILD_MAX_ROWS_MENU).getQualifiedName());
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
    
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
        
        ViewBean vb = getParentViewBean();
        // When the page session holds "maxRows", e.g. "10", that option is selected instead of the
        // default "25"; with no value the default stays.
        String rows = (String) vb.getPageSessionAttribute("maxRows");
        if (rows != null) {
            setDisplayFieldValue(CHILD_MAX_ROWS_MENU, rows);
        }
    }
    
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(),
            "/jsp/servicepackages/preferencesPageTitle.xml");
        // The submit and cancel buttons get their label keys through the page title model, not as
        // children of this view.
        model.setValue(CHILD_SUBMIT_BUTTON, "spoallservicepackages.ok");
        model.setValue(CHILD_CANCEL_BUTTON, "spoallservicepackages.cancel");
        return model;
    }
    
    public String getPageletUrl() {
        return "/jsp/servicepackages/SPOAllServicePackagesPreferences.jsp";
    }

    static Class ccLabelClass;
    static Class ccDropDownMenuClass;
    static Class ccPageTitleClass;
    static Class ccStaticTextFieldClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing class fails
     * at registration without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
