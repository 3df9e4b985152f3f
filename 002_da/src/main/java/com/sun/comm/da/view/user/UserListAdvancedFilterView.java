/*
 * Builds the advanced-filter pagelet for the user list: a page title with submit and cancel
 * buttons, a property sheet of dropdown fields, and static text fields that hold the qualified
 * names of the parent view's href and hidden fields. The constructor creates both models and then
 * registers the children. createChild later builds each child on demand, passing any name it does
 * not handle itself to the page title model or the property sheet model. Before display,
 * beginDisplay copies saved filter values from the page session hashtable "advancedFilter" into
 * the property sheet, so earlier choices reappear. The parent view bean must be a
 * UserListViewBean, because building the property sheet model casts to that type.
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
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.UserListViewBean;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.Hashtable;

/**
 *
 * A container view class which hosts the user list advanced filter pagelet.
 */
public class UserListAdvancedFilterView extends ContainerViewBase
        implements CCPagelet {

    // Child View Name
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";

    // General
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    /**
     * Built once per instance in the constructor; beginDisplay writes saved filter values into it,
     * and createChild passes it to the property sheet and to that sheet's field children.
     */
    private DAPropertySheetModel propertySheetModel = null;

    //Field and Menu Name
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT =
            "CommandChildNameText";
    /**
     * Each HiddenFieldNameText child holds, as its text, the qualified name of the matching hidden
     * field in the parent view; createChild resolves that name.
     */
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT = 
            "AdvancedFilterHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD_NAME_TEXT = 
            "AdvancedFilterStatusHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD_NAME_TEXT = 
            "AdvancedFilterRoleHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD_NAME_TEXT = 
            "AdvancedFilterSPHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD_NAME_TEXT = 
            "AdvancedFilterDeliveryHiddenFieldNameText";
    public static final String CHILD_ADVANCED_FILTER_MENU_NAME_TEXT =
            "AdvancedFilterMenuNameText";
    public static final String CHILD_ADVANCED_FILTER_STATUS_MENU_NAME_TEXT =
            "AdvancedFilterStatusMenuNameText";
    public static final String CHILD_ADVANCED_FILTER_ROLE_MENU_NAME_TEXT =
            "AdvancedFilterRoleMenuNameText";
    public static final String CHILD_ADVANCED_FILTER_SP_MENU_NAME_TEXT =
            "AdvancedFilterSPMenuNameText";
    public static final String CHILD_ADVANCED_FILTER_DELIVERY_MENU_NAME_TEXT =
            "AdvancedFilterDeliveryMenuNameText";

    //PageTitle
    private CCPageTitleModel pageTitleModel = null;

    /**
     * ALL is the value and ALL_LABEL the label of the first option in the user type and service
     * package menus, meaning no restriction on that field.
     */
    private static final String ALL = "all";
    private static final String ALL_LABEL = "userlist.advancedfilter.allOption";
    private static final String ACTIVE = "active";
    private static final String INACTIVE = "inactive";
    private static final String HOLD = "hold";
    private static final String DELETED = "deleted";
    private static final String MAIL_DELIVERY_LOCAL = "local";
    private static final String MAIL_DELIVERY_FORWARD = "forward";

    // Hashtable parameters
    private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
    private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
    private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
    private static final String ADVANCED_FILTER_DELIVERY = 
            "ADVANCED_FILTER_DELIVERY";

    /**
     * Class objects for registerChild, shared by all instances and filled on first use through
     * classForName; null means the class is not yet loaded.
     */
    static Class propertySheetClass;

    static Class staticTextFieldClass;

    static Class pageTitleClass;

    /**
     * Constructor function
     */
    public UserListAdvancedFilterView(View parent, String name) {
        super(parent, name);
        // Each instance has its own page title model; it must be built before registerChildren,
        // which registers its children.
        pageTitleModel = createPageTitleModel();
        // The property sheet model must also exist before registerChildren, because
        // registerChildren calls its registerChildren method.
        propertySheetModel = createPropertySheetModel();
        registerChildren();
    }

    /**
     * Method to register a child ui component.
     */
    protected void registerChildren() {
        // Each registration reuses the cached Class if it is set, and otherwise loads and stores
        // it, so later registrations skip the reflective lookup.
        registerChild(CHILD_PROPERTY_SHEET, (propertySheetClass == null ?
                              (propertySheetClass = 
                      classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                        : propertySheetClass));
        // Registers, on this view, the field children named in the property sheet XML, so that
        // createChild later receives those names.
        propertySheetModel.registerChildren(this);
        registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        registerChild(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                            (staticTextFieldClass = 
                                 classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                            staticTextFieldClass));
        registerChild(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                            (staticTextFieldClass = 
                                 classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                            staticTextFieldClass));
        registerChild(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                           (staticTextFieldClass = 
                                classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                           staticTextFieldClass));
        registerChild(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                       (staticTextFieldClass = 
                                classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                       staticTextFieldClass));
        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT,
                      (staticTextFieldClass == null ?
                          (staticTextFieldClass = 
                               classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                          staticTextFieldClass));
        registerChild(CHILD_PAGE_TITLE, (pageTitleClass == null ?
                              (pageTitleClass = 
                                   classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
                              pageTitleClass));
        registerChild(CHILD_STATIC_TEXT, (staticTextFieldClass == null ?
                              (staticTextFieldClass = 
                                   classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
                              staticTextFieldClass));
        // Registers the page title model's children on this view; createChild builds them through
        // that model.
        pageTitleModel.registerChildren(this);
    }

    /**
     * Method to create  a child ui component.
     */
    protected View createChild(String name) {
        // The text is the qualified name of the parent's AdvancedFilterHref child, so the parent
        // must be a ContainerView with a child of that name; the hidden-field branches below
        // follow the same pattern.
        if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                       ((ContainerView)getParent()).getChild("AdvancedFilterHref").
                                      getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                     ((ContainerView)getParent()).getChild("AdvancedFilterHiddenField").
                                    getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                   ((ContainerView)getParent()).getChild("AdvancedFilterStatusHiddenField").
                                  getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                    ((ContainerView)getParent()).getChild("AdvancedFilterRoleHiddenField").
                                 getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                 ((ContainerView)getParent()).getChild("AdvancedFilterSPHiddenField").
                                getQualifiedName());
            return child;
        }
        if (name.equals(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD_NAME_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                     ((ContainerView)getParent()).getChild("AdvancedFilterDeliveryHiddenField").
                                    getQualifiedName());
            return child;
        }
        if(name.equals(CHILD_STATIC_TEXT)) {
            // Plain static text with a null initial value.
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }
        if(name.equals(CHILD_PAGE_TITLE)){
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        }
        // This check comes before the property sheet check, so a name supported by both models is
        // built by the page title model.
        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propertySheetModel, name);
            return child;
        } 
        else if ((propertySheetModel != null) && (propertySheetModel.isChildSupported(name))) {
            View child = propertySheetModel.createChild(this, name);
            return child;
        }
        // Names that neither this view nor either model claims end here.
        throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
    }

    /**
     *  Overridden method from ContainerViewBase to preset the property sheet
     *  values from the advanced filter stored in the page session.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();
        // When no filter has been stored this is null, and the sheet keeps its current values.
        Hashtable filter = (Hashtable) vb.getPageSessionAttribute("advancedFilter");
        String filterVal = null;
        if( filter != null) {
            filterVal = (String)filter.get(ADVANCED_FILTER_STATUS);
            // Null or empty values are skipped so the field keeps its value; for example, a stored
            // status of "active" sets AccountStatusValue to "active", while an empty role leaves
            // UserTypeValue untouched.
            if (filterVal != null && ! filterVal.equals("")) {
                propertySheetModel.setValue("AccountStatusValue", filterVal);
            }
            filterVal = (String)filter.get(ADVANCED_FILTER_ROLE);
            if (filterVal != null && ! filterVal.equals("")) {
                propertySheetModel.setValue("UserTypeValue", filterVal);
            }
            filterVal = (String)filter.get(ADVANCED_FILTER_SP);
            if (filterVal != null && ! filterVal.equals("")) {
                propertySheetModel.setValue("SPTypeValue", filterVal);
            }
            filterVal = (String)filter.get(ADVANCED_FILTER_DELIVERY);
            if (filterVal != null && ! filterVal.equals("")) {
                propertySheetModel.setValue("MailDeliveryValue", filterVal);
            } 
        }
    }

    /**
     *  Function to initialize the page title model.
     */
    private CCPageTitleModel createPageTitleModel() {
        // The model is read from the page title XML through the current request's servlet context,
        // so a request context must be active when the view is constructed.
        CCPageTitleModel model = new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/AdvancedFilterPageTitle.xml");

        // Button labels
        model.setValue("SubmitButton", "userlist.advancedfilter.filterbutton");
        model.setValue("CancelButton", "userlist.advancedfilter.cancelbutton");

        return model;
    }

    /**
     *  Function to initialize the property sheet model and add suitable
     *  option names to the dropdown menu fields.
     */
    private DAPropertySheetModel createPropertySheetModel() {
        DAPropertySheetModel model = new DAPropertySheetModel(
                RequestManager.getRequestContext().getServletContext(),
                         "/jsp/users/AdvancedFilter.xml");

        // Inserting at index 0 puts the "all" choice ahead of every role; for example, roles A and
        // B give the options all, A, B.
        OptionList userTypes = DAGUIRole.getRolesOptionList();
        userTypes.add(0, ALL_LABEL, ALL);
        model.setOptions("UserTypeValue", userTypes);

        // The cast needs the parent view bean to be a UserListViewBean; its current organization
        // DN decides which service packages are listed.
        UserListViewBean parent = (UserListViewBean) getParentViewBean();
        String orgDN = parent.getCurrentOrgDNFlowAttr();

        DAOrganization org = null;
        OptionList sp = new OptionList();
        String[] spNames = null;
        sp.add(ALL_LABEL, ALL);
        try {
            org = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization(orgDN);

            // No business organization: use the login organization instead
            if (org == null) {
                org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
            }
            // After the "all" entry, each service package name becomes an option whose label and
            // value are the same; for example, names gold and silver give all, gold, silver.
            spNames = org.getServicePackageNames();
          
            // A null array leaves "all" as the only option.
            if(spNames != null) {
                for(int i = 0; i < spNames.length; i++) {
                    sp.add(spNames[i], spNames[i]);
                }
            }
        } catch (DAException e) {
            // Only the "all" option is offered then
        }

        // This call sits outside the try, so the menu still gets at least the "all" option after a
        // DAException.
        model.setOptions("SPTypeValue", sp);
        return model;
    }

    /* Become a pagelet */
    public String getPageletUrl() {
        // The JSP that renders this view as a pagelet.
        return "/jsp/users/UserListAdvancedFilter.jsp";
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping its message, so
     * the registration expressions in registerChildren need no exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
