package com.sun.comm.da.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Provide a menu selection to the following organization based
 * views: Users, Service Packages, and Properties.
 */
public class OrganizationMenuView
    extends SecuredViewBeanBase {

    /**
     * The child view name constants.
     */
    public static final String CHILD_MENU_LABEL_TEXT = "OrganizationMenuLabel";
    public static final String CHILD_MENU_HREF  = "OrganizationMenuHref";
    public static final String CHILD_MENU       = "OrganizationMenu";
    /**
     * Define the menu option constants
     */
    public static final String USERS_OPTION            = "USERS_OPTION";
    public static final String SERVICE_PACKAGES_OPTION = "SERVICE_PACKAGES_OPTION";
    public static final String PROPERTIES_OPTION       = "PROPERTIES_OPTION";
    public static final String EMPTY_OPTION            = "EMPTY_OPTION";
   
    
    /**
     * The local option list.
     */
    private OptionList menuOptions = new OptionList(
                           new String[] {
                               "organizationmenu.users",
                               "organizationmenu.servicePackages",
                               "organizationmenu.properties"
                           },
                           new String[] {
                               USERS_OPTION,
                               SERVICE_PACKAGES_OPTION,
                               PROPERTIES_OPTION
                           });

    


    /**
     * The local option list.
     */
    private OptionList userPropMenuOptions = new OptionList(
                           new String[] {
                               "organizationmenu.empty",
                               "organizationmenu.users",
                               "organizationmenu.servicePackages",
                               "organizationmenu.properties"
                           },
                           new String[] {
                               EMPTY_OPTION,
                               USERS_OPTION,
                               SERVICE_PACKAGES_OPTION,
                               PROPERTIES_OPTION
                           });
    
    /**
     * Must be set before the menu child is first created, since createChild reads it only once to
     * choose the option list.
     */
    private boolean isUserProp = false;


    /**
     * The constructor.
     *
     * @param parent the parent view.
     * @param name the name of this view.
     */
    public OrganizationMenuView (View parent, String name) {
        super (parent, name);

        // register children
        registerChildren (); 
    }

    /**
     * The constructor which allows for empty option in menu
     *
     * @param parent the parent view.
     * @param name the name of this view.
     * @param isUserProp whether the menu starts with an empty option
     */
    public OrganizationMenuView (View parent, String name, boolean isUserProp) {
        // The two-argument constructor registers the children; isUserProp is assigned only
        // afterwards, which is safe only because children are created lazily.
        this (parent, name);
        this.isUserProp = isUserProp;
    }

        
    /**
     * Register the children views: the menu label,
     * the menu href and the drop down menu.
     */
    protected void registerChildren () {
        registerChild(CHILD_MENU_LABEL_TEXT, CCStaticTextField.class);
        registerChild(CHILD_MENU_HREF, CCHref.class);
        registerChild(CHILD_MENU,   CCDropDownMenu.class);
    }        

                
    /** 
     * Create a view as a named child.
     * Create methods call this method as a last resort so you can intercept the
     * creation of any view from a single place. You can perform any custom
     * processing required for a view in this method.
     * If the view cannot be resolved an IllegalArgumentException is thrown.
     *
     * @param name the name of the view.
     * @return the child view.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_MENU_LABEL_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;        
        }
        else if (name.equals(CHILD_MENU_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        }        
        else if (name.equals(CHILD_MENU)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    // With isUserProp the menu starts with an empty entry, so no view needs to be shown as
	    // selected.
	    if (isUserProp) {
		child.setOptions(userPropMenuOptions);
	    }
	    else {
		child.setOptions(menuOptions);
	    }
            return child;
        }        
        else {
            // Invalid child.
            throw new IllegalArgumentException("Invalid child name ["
                                               + name + "]");
        } 
    }   
    

    /**
     * Return the View ViewBean Class associated
     * with the val option value.
     *
     * @param val the drop down menu option var.
     */
    public static Class getReturnView(String val) {
	// val must not be null. EMPTY_OPTION and unknown values return null, so callers must check for
	// null before using the result.
	if (val.equals(USERS_OPTION)) {
	    return UserListViewBean.class;
	} 
	else if (val.equals(PROPERTIES_OPTION)) {
            return OrgPropertiesViewBean.class;
	}
	else if (val.equals(SERVICE_PACKAGES_OPTION)) {
            return OrganizationPackagesViewBean.class;
	}
	else  {
	    return null;
	}
    }

    /**
     * Return the menu option value matching the given view,
     * or null if the view has no matching option.
     */
    public static String getReturnViewValue(Object vue) {
	// The reverse of getReturnView, limited to the same three views; any other parent, such as
	// OrganizationGroupPackagesViewBean, maps to null.
	if  (vue instanceof UserListViewBean) {
	    return USERS_OPTION;
	} 
	else if (vue instanceof OrgPropertiesViewBean) {
	    return PROPERTIES_OPTION;
	}
	else if (vue instanceof OrganizationPackagesViewBean) {
	    return SERVICE_PACKAGES_OPTION;
	}
	else  {
	    return null;
	}
    }


    /**
     * Handle the initial display of the user view using the href.
     *
     * @param event the request invocation event.
     */
    public void handleOrganizationMenuHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        CCDropDownMenu ddMenu = (CCDropDownMenu)getChild(CHILD_MENU);
        ViewBean targetView = null;
        String  value = null;
        String flowOrgDN = null;

        // The posted selection must be restored into the menu before getValue, or the value
        // rendered last time would be read.
        ddMenu.restoreStateData();

        // A null value from the menu would throw on the equals calls below.
        value = (String)ddMenu.getValue();
	
        if (value.equals(USERS_OPTION)) { 
            targetView = getViewBean(UserListViewBean.class);
	    flowOrgDN = ((UserListViewBean)targetView).getCurrentOrgDN();
        }
        else if (value.equals(SERVICE_PACKAGES_OPTION)) { 
            targetView = getViewBean(OrganizationPackagesViewBean.class);
		}
        else if (value.equals(PROPERTIES_OPTION)) {  
            targetView = getViewBean(OrgPropertiesViewBean.class);
	    flowOrgDN = ((OrgPropertiesViewBean)targetView).getCurrentOrgDN();
	}
	else {
	    // The empty entry or an unknown value simply redisplays the page that contains this menu.
	    targetView = getParentViewBean();
	}

	// Remember which view the flow started from
	String  retView = getReturnViewValue(getParent());

	RequestContext ctx = event.getRequestContext();
	HttpSession sess = ctx.getRequest().getSession();

	// Stored even when null, which clears any earlier return view for this session.
	sess.setAttribute("retView", retView);

	// Carry the selected organization over to the target view
	if (flowOrgDN != null) {	   
	    sess.setAttribute("CURRENT_ORGANIZATION_DN", flowOrgDN);
	}

	targetView.forwardTo(ctx);
    }
    
    

}
