/*
 * Provides the navigation block shared by the organization pages: a label, a link and a drop-down
 * menu whose options lead to the users, service packages and properties pages. The constructor
 * registers the three children, and createChild builds them and gives the menu its options. When
 * the link is used, the handler reads the submitted menu value, picks the matching page, and
 * passes that page's current organization DN on as a flow attribute when it has one. It then
 * forwards to the chosen page.
 */
package com.sun.comm.da.view;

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

/**
 * OrganizationMenuView is a dropdown menu that allows the user to navigate between
 * the users, service packages and properties pages of an organization.
 */
public class OrganizationMenuView extends SecuredViewBeanBase
{
  /**
   * constants 
   */
  public static final String CHILD_MENU_LABEL_TEXT = "OrganizationMenuLabel";
  public static final String CHILD_MENU_HREF = "OrganizationMenuHref";
  public static final String CHILD_MENU = "OrganizationMenu";
    
  /**
   * These values are what the menu submits and what the link handler compares against.
   * OrganizationPackagesViewBean preselects SERVICE_PACKAGES_OPTION.
   */
  public static final String USERS_OPTION = "USERS_OPTION";
  public static final String SERVICE_PACKAGES_OPTION = "SERVICE_PACKAGES_OPTION";
  public static final String PROPERTIES_OPTION = "PROPERTIES_OPTION";
  
  /**
   * The labels are message keys, paired in order with the three option values.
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
    }
  );
  
  /**
   * Class objects cached on first use and shared by all instances, as in
   * OrganizationPackagesViewBean.
   */
  static Class staticTextFieldClass;
  static Class hrefClass;
  static Class dropDownMenuClass;
  static Class userListViewBeanClass;
  static Class organizationPackagesViewBeanClass;
  static Class orgPropertiesViewBeanClass;
  
  /**
   * Constructor
   */
  public OrganizationMenuView(View parent, String name) {
    super(parent, name);
    // Children are registered in the constructor, so a parent can call getChild(CHILD_MENU) right
    // after construction, as OrganizationPackagesViewBean does.
    registerChildren();
  }
  
  /**
   * called when creating the view.
   */
  protected void registerChildren() {
    registerChild(
      CHILD_MENU_LABEL_TEXT,
      (staticTextFieldClass == null) ? (staticTextFieldClass =
        loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    registerChild(
      CHILD_MENU_HREF,
      (hrefClass == null) ? (hrefClass =
        loadClass("com.sun.web.ui.view.html.CCHref")) : hrefClass);
    registerChild(
      CHILD_MENU,
      (dropDownMenuClass == null) ? (dropDownMenuClass =
        loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
  }
  
  /**
   * createChild
   */
  protected View createChild(String name) {
    if (name.equals(CHILD_MENU_LABEL_TEXT)) 
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      return child;
    } 
    else if (name.equals(CHILD_MENU_HREF)) 
    {
      CCHref child = new CCHref(this, name, null);
      return child;
    } 
    else if (name.equals(CHILD_MENU)) 
    {
      CCDropDownMenu child = new CCDropDownMenu(this, name, null);
      child.setOptions(this.menuOptions);
      return child;
    }
    else 
    {
      // There is no fallback to a base class here, so any name other than the three registered
      // ones throws.
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }
  
  /**
   * handleOrganizationMenuHrefRequest
   */
  public void handleOrganizationMenuHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException
  {
    // Forward control to the target View
    ViewBean targetView = null;
    String value = null;
    String flowOrgDN = null;
    
    CCDropDownMenu ddMenu = (CCDropDownMenu)this.getChild(CHILD_MENU);
    // Restoring the state first makes getValue return the option that was just submitted.
    ddMenu.restoreStateData();
    value = (String)ddMenu.getValue();
    
    if (value.equals(USERS_OPTION))
    {
      targetView = (UserListViewBean) getViewBean(
        (userListViewBeanClass == null) ? (userListViewBeanClass =
        loadClass("com.sun.comm.da.view.UserListViewBean")) : userListViewBeanClass);
      // The users page supplies the DN that is passed on below.
      flowOrgDN = ((UserListViewBean)targetView).getCurrentOrgDN();
    }
    else if (value.equals(SERVICE_PACKAGES_OPTION))
    {
      // No DN is read for the packages page, so flowOrgDN stays null and no flow attribute is set.
      targetView = getViewBean(
        (organizationPackagesViewBeanClass == null) ? (organizationPackagesViewBeanClass =
        loadClass("com.sun.comm.da.view.OrganizationPackagesViewBean")) : organizationPackagesViewBeanClass);
    }
    else if (value.equals(PROPERTIES_OPTION))
    {
      targetView = (OrgPropertiesViewBean) getViewBean(
        (orgPropertiesViewBeanClass == null) ? (orgPropertiesViewBeanClass =
        loadClass("com.sun.comm.da.view.OrgPropertiesViewBean")) : orgPropertiesViewBeanClass);
      // The properties page also supplies a DN, in the same way as the users page.
      flowOrgDN = ((OrgPropertiesViewBean)targetView).getCurrentOrgDN();
    }
    else
    {
      // unknown option: go back to the parent page
      targetView = getParentViewBean();
    }
    
    // Pass the current organization DN on to the target page.
    if (flowOrgDN !=null){
      // Stored under "_FLOW_CURRENT_ORGANIZATION_DN" only when the target page returned a DN.
      super.setFlowAttribute("_FLOW_CURRENT_ORGANIZATION_DN", flowOrgDN);
    }
    // Forwards with the event's own request context, not a stored one.
    targetView.forwardTo(event.getRequestContext());
  }
  
  /**
   * Utility method
   */
  static Class loadClass(String className)
  {
    try
    {
      // Same lookup as in OrganizationPackagesViewBean: a missing class becomes an unchecked
      // NoClassDefFoundError.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
