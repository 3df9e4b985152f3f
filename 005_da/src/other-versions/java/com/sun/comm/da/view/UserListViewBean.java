package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.user.UserListTableModel;
import com.sun.comm.da.view.user.UserListTableView;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class UserListViewBean extends DAPageViewBeanBase
{
  /**
   * Constant representing this page and used as the page name
   */
  public static final String PAGE_NAME = "UserList";

  /**
   * Constant representing this page's default display URL and used as the actual physical filename.
   */
  public static final String DEFAULT_DISPLAY_URL = "/jsp/users/UserList.jsp";

  /**
   * Name of the basic filter "Administrators".
   */
  public static final String BASIC_FILTER_ADMINISTRATORS = "administrators";

  /** Logger for DA **/
  private static Logger logger = DALogger.getLogger("da.users");

  /** Resource bundle to obtain values from resources **/
  private CCI18N bundle = null;

  /**
   * Child name for Page Title
   */
  public static final String CHILD_PAGE_TITLE = "PageTitle";

  /** Child name for inline alert */
  public static final String CHILD_ALERT = "Alert";

  /**
   * Child name for user list table view
   */
  public static final String CHILD_USER_LIST_TABLE_VIEW = "UserListTableView";

  /**
   * Child name for search menu
   */
  public static final String CHILD_SEARCH_MENU = "SearchMenu";

  /**
   * Child name for search text field
   */
  public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";

  /**
   * Child name for search button
   */
  public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";

  /**
   * Child name for organization menu
   */
  public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";

  /**
   * Hidden field to hold the organization DN
   */
  public static final String CHILD_ORGANIZATION_DN = "HiddenOrganizationDN";

  /**
   * Hidden field to hold the organization name
   */
  public static final String CHILD_ORGANIZATION_NAME = "HiddenOrganizationName";

  /**
   * Static Text Field to hold the Search mode text
   */
  public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";

  /**
   * Static Text Field to hold the Search criteria entered by user
   */
  public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";

  /**
   * Static Text Field to hold user delete warning text
   */
  public static final String CHILD_CHECK_USER_DELETE_ALERT_TEXT = "CheckUserDeleteAlertText";

  /**
   * Static Text Field to hold user assign warning text
   */
  public static final String CHILD_CHECK_USER_ASSIGN_ALERT_TEXT = "CheckUserAssignAlertText";

  /**
   * Search Options - By name
   */
  public static final String SEARCH_BY_NAME = "SEARCH_BY_NAME";

  /**
   * Search Options - By Service Package
   */
  public static final String SEARCH_BY_SERVICE_PACKAGE = "SEARCH_BY_SERVICE_PACKAGE";

  /**
   * Search Options - By Job Title
   */
  public static final String SEARCH_BY_JOB_TITLE = "SEARCH_BY_JOB_TITLE";

  /**
   * Search Options - By Department
   */
  public static final String SEARCH_BY_DEPARTMENT = "SEARCH_BY_DEPARTMENT";

  /**
   * Search Options - By Email Address
   */
  public static final String SEARCH_BY_EAMIL_ADDRESS = "SEARCH_BY_EAMIL_ADDRESS";

  /**
   * Display the search result by name(User List)
   */
  public static final String SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT = "userlist.searchByNameResultsDisplayText";

  /**
   * Display the search result by Service Package(User List)
   */
  public static final String SEARCH_BY_SERVICE_PACKAGE_RESULTS_DISPLAY_TEXT =
      "userlist.searchByServicePackageResultsDisplayText";

  /**
   * Display the search result by Job Title(User List)
   */
  public static final String SEARCH_BY_JOB_TITLE_RESULTS_DISPLAY_TEXT =
      "userlist.searchByJobTitleResultsDisplayText";

  /**
   * Display the search result by Department(User List)
   */
  public static final String SEARCH_BY_DEPARTMENT_RESULTS_DISPLAY_TEXT =
      "userlist.searchByDepartmentResultsDisplayText";

  /**
   * Display the search result by Email Address(User List)
   */
  public static final String SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT =
      "userlist.searchByEmailAddressResultsDisplayText";

  /**
   * Option list for the search criteria
   */
  private OptionList searchOptions = new OptionList(new String[] {
      "userlist.searchByName",
      "userlist.searchByServicePackage",
      "userlist.searchByJobTitle",
      "userlist.searchByDepartment",
      "userlist.searchByEmailAddress" },
      new String[] { SEARCH_BY_NAME, SEARCH_BY_SERVICE_PACKAGE, SEARCH_BY_JOB_TITLE,
          SEARCH_BY_DEPARTMENT, SEARCH_BY_EAMIL_ADDRESS });

  /**
   * Table model for the user list
   */
  private UserListTableModel tableModel = null;

  public static final String SEARCH_MODE = "searchMode";

  private String SEARCH_MODE_ATTR = "searchAttr";

  private String SEARCH_MODE_VAL = "searchVal";

  /**
   * Stores the searching status
   */
  private boolean searchMode = false;

  /**
   * Current Organization DN
   */
  private String currOrgDN = null;

  public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
  public static final String ADVANCED_FILTER = "advancedFilter";

  /**
   * Creates an instance of this class
   *
   */
  public UserListViewBean()
  {
    // The constructor runs in the order shown: the table model is fetched before registerChildren,
    // because createChild hands tableModel to the UserListTableView when that child is built.
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    tableModel = getUserListTableModel();

    registerChildren();
  }

  /**
   * Registers children of this viewbean
   *
   */
  protected void registerChildren()
  {
    // The superclass children are registered first. Names not matched here are resolved by
    // super.createChild in the fallback branch of createChild.
    super.registerChildren();

    registerChild(CHILD_PAGE_TITLE,
        pageTitleClass == null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass);

    registerChild(CHILD_ALERT,
        alertInlineClass == null ? (alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);

    registerChild(CHILD_USER_LIST_TABLE_VIEW,
        userListTableViewClass == null ? (userListTableViewClass = loadClass("com.sun.comm.da.view.user.UserListTableView")) : userListTableViewClass);

    registerChild(CHILD_SEARCH_MENU,
        dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);

    registerChild(CHILD_SEARCH_TEXTFIELD,
        securedTextFieldClass == null ? (securedTextFieldClass = loadClass("com.sun.comm.da.security.view.SecuredTextField")) : securedTextFieldClass);

    registerChild(CHILD_PRIMARY_BUTTON,
        securedButtonClass == null ? (securedButtonClass = loadClass("com.sun.comm.da.security.view.SecuredButton")) : securedButtonClass);

    registerChild(CHILD_ORGANIZATION_MENU_VIEW,
        organizationMenuViewClass == null ? (organizationMenuViewClass = loadClass("com.sun.comm.da.view.OrganizationMenuView")) : organizationMenuViewClass);

    // The two hidden fields share one cached HiddenField class, and the four static text fields
    // share another. Each class is loaded once and then reused.
    registerChild(CHILD_ORGANIZATION_DN,
        hiddenFieldClass == null ? (hiddenFieldClass = loadClass("com.meltatra.jato.view.html.HiddenField")) : hiddenFieldClass);

    registerChild(CHILD_ORGANIZATION_NAME,
        hiddenFieldClass == null ? (hiddenFieldClass = loadClass("com.meltatra.jato.view.html.HiddenField")) : hiddenFieldClass);

    registerChild(CHILD_SEARCH_MODE_TEXT,
        staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

    registerChild(CHILD_SEARCH_CRITERIA_TEXT,
        staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

    registerChild(CHILD_CHECK_USER_DELETE_ALERT_TEXT,
        staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

    registerChild(CHILD_CHECK_USER_ASSIGN_ALERT_TEXT,
        staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

  }

  /**
   * Creates child components of this viewbean
   *
   */
  protected View createChild(String name)
  {
    // Each child name is matched in turn. A name neither this class nor the superclass knows is
    // logged and rejected with IllegalArgumentException.
    View superChild = null;

    if (name.equals(CHILD_PAGE_TITLE))
    {
      CCPageTitleModel pageTitleModel = new CCPageTitleModel();

      CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);

      return child;
    }
    else if (name.equals(CHILD_ALERT))
    {
      CCAlertInline child = new CCAlertInline(this, name, null);
      // The alert starts with type "info". setAlertMessage replaces both its type and its summary.
      child.setValue("info");
      return child;
    }
    else if (name.equals(CHILD_SEARCH_MENU))
    {
      CCDropDownMenu child = new CCDropDownMenu(this, name, null);
      child.setOptions(searchOptions);
      return child;
    }
    else if (name.equals(CHILD_SEARCH_TEXTFIELD))
    {
      SecuredTextField child = new SecuredTextField(this, name, null);
      // The search field starts as "*". Since that text is not empty, submitting it unchanged
      // turns search mode on.
      child.setValue("*");
      return child;
    }
    else if (name.equals(CHILD_PRIMARY_BUTTON))
    {
      SecuredButton child = new SecuredButton(this, name, null);

      return child;
    }
    else if (name.equals(CHILD_USER_LIST_TABLE_VIEW))
    {
      UserListTableView child = new UserListTableView(this, tableModel, name);

      return child;
    }
    else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW))
    {
      OrganizationMenuView child = new OrganizationMenuView(this, name);
      return child;
    }
    else if (name.equals(CHILD_ORGANIZATION_NAME))
    {
      // Both hidden fields take their first value from flow attributes. A missing attribute leaves
      // the value null.
      String orgName = (String) getFlowAttribute("CURRENT_ORGANIZATION");
      HiddenField child = new HiddenField(this, name, orgName);
      return child;
    }
    else if (name.equals(CHILD_ORGANIZATION_DN))
    {
      String orgDN = (String) getFlowAttribute("CURRENT_ORGANIZATION_DN");
      HiddenField child = new HiddenField(this, name, orgDN);
      return child;
    }
    else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      return child;
    }
    else if (name.equals(CHILD_SEARCH_MODE_TEXT))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      return child;
    }
    else if (name.equals(CHILD_CHECK_USER_DELETE_ALERT_TEXT))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      // These values look like resource keys, not finished text.
      child.setValue("userlist.nothingToDeleteError");
      return child;
    }
    else if (name.equals(CHILD_CHECK_USER_ASSIGN_ALERT_TEXT))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      child.setValue("AssignSrvPkgsToUsers.Error.NoUsersSelectedToAssignServicePackages");
      return child;
    }
    else if ((superChild = super.createChild(name)) != null)
    {
      return superChild;
    }
    else
    {
      logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");

      throw new IllegalArgumentException("UserList" + "  Invalid child name [" + name + "]");
    }

  }

  /**
   * Returns the user list table model from the model manager
   *
   */
  public UserListTableModel getUserListTableModel()
  {
    Class modelClass = (userListTableModelClass == null) ? (userListTableModelClass = loadClass("com.sun.comm.da.view.user.UserListTableModel"))
        : userListTableModelClass;

    ModelManager manager = RequestManager.getRequestContext().getModelManager();

    UserListTableModel tabModel = (UserListTableModel) manager.getModel(modelClass, "user_list_model");

    // The model is looked up from the request's model manager under "user_list_model", so each
    // lookup sets the page size to 25 rows again.
    tabModel.setNumRows(25);
    return tabModel;
  }

  /**
   * Load required view properties
   *
   */
  public void beginDisplay(DisplayEvent event) throws ModelControlException
  {

    // This runs on every display and decides between showing search results and showing all users,
    // based on the page session attributes set by handleSearchPrimaryButtonRequest.
    String isSearchMode = null;
    String searchAttrText = null;
    String searchValueEntered = null;
    String queryAttrName = null;
    String basicFilterValue = null;
    boolean onlyAdmins = false;
    Boolean advFilterActive = null;
    Hashtable advFilterCrit = null;

    bundle = new CCI18N(RequestManager.getRequest(), "resources");

    String orgName = (String) getFlowAttribute("CURRENT_ORGANIZATION");

    String orgDN = (String) getFlowAttribute("CURRENT_ORGANIZATION_DN");

    logger.fine("FlowAttr - current organization: " + orgName);
    logger.fine("FlowAttr - current organization dn: " + orgDN);

    // retrieve the filter info
    advFilterActive = (Boolean) getPageSessionAttribute(ADVANCED_FILTER_ACTIVE);
    advFilterCrit = (Hashtable) getPageSessionAttribute(ADVANCED_FILTER);
    logger.fine("UserList begin advFilter: " + advFilterActive);
    // The advanced filter is applied only when the active flag is TRUE and criteria are stored. If
    // the flag is missing, FALSE or the criteria are null, the model's filter is disabled, but any
    // stored criteria stay in the page session.
    if ((advFilterActive != null) && (advFilterActive.booleanValue() == true) && (advFilterCrit != null))
    {
      // the filter is active...enable it
      tableModel.enableAdvancedFilter(advFilterCrit);
    }
    else
    {
      // there is no filter active, disable it in the model
      // (the criteria entered may still be stored in the session)
      tableModel.disableAdvancedFilter();
    }

    // Check if advanced filter is available
    Hashtable filter = (Hashtable) getPageSessionAttribute(ADVANCED_FILTER);
    // Any stored criteria mark the advanced filter as available, even while it is inactive. That
    // lets a filter switched off by a search still be offered again.
    if (filter != null)
      tableModel.setAdvancedFilterAvailable(true);

    // currOrgDN keeps its previous value when the flow gives no DN.
    if (orgDN != null)
      currOrgDN = orgDN;

    // Get the value of the basic filter.( Tests what was selected in the menu.)
    UserListTableView tView = (UserListTableView) getChild(CHILD_USER_LIST_TABLE_VIEW);
    basicFilterValue = (String) tView.getDisplayFieldStringValue("FilterMenu");

    logger.fine("Begin display - basic filter: " + basicFilterValue);

    // Only the exact value "administrators" limits the search to admins. A null value or any other
    // menu value searches all users.
    if (basicFilterValue != null && basicFilterValue.equals(BASIC_FILTER_ADMINISTRATORS))
    {
      onlyAdmins = true;
    }

    // if the last operation was search, determine what to display
    isSearchMode = (String) getPageSessionAttribute(SEARCH_MODE);

    logger.fine("Begin display search mode: " + isSearchMode);

    // We have enter on the text field and search
    if (isSearchMode != null && isSearchMode.equalsIgnoreCase("true"))
    {
      searchMode = true;

      // Get how the user wants to search
      searchAttrText = (String) getPageSessionAttribute(SEARCH_MODE_ATTR);

      logger.fine("Search attribute: " + searchAttrText);

      // Get what the user typed
      searchValueEntered = (String) getPageSessionAttribute(SEARCH_MODE_VAL);

      logger.fine("Search value: " + searchValueEntered);

      // Show the value entered, in quotes, in the SearchCriteriaVal child
      CCStaticTextField enteredVal = (CCStaticTextField) getChild(CHILD_SEARCH_CRITERIA_TEXT);

      // The entered value is shown with a leading space and in quotes. For example, entering smith
      // displays  "smith" next to the mode text.
      if (enteredVal != null && searchValueEntered != null)
        enteredVal.setValue(" \"" + searchValueEntered + "\"");

      // Determine the type of mode the user selected on the search option
      CCStaticTextField modeDisplayText = (CCStaticTextField) this
          .getChild(CHILD_SEARCH_MODE_TEXT);

      // The attribute is picked only when the mode text child exists and the stored attribute is
      // non-empty and matches one of the five options. Otherwise queryAttrName stays null and is
      // still passed to search.
      if (modeDisplayText != null && searchAttrText != null)
      {
        if (searchAttrText.length() > 0)
        {
          if (searchAttrText.equalsIgnoreCase(SEARCH_BY_NAME))
          {
            modeDisplayText.setValue(SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT);
            queryAttrName = DAConstants.FULL_NAME;

          }
          else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_SERVICE_PACKAGE))
          {
            modeDisplayText.setValue(SEARCH_BY_SERVICE_PACKAGE_RESULTS_DISPLAY_TEXT);
            queryAttrName = "inetcos";

          }
          else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_JOB_TITLE))
          {
            modeDisplayText.setValue(SEARCH_BY_JOB_TITLE_RESULTS_DISPLAY_TEXT);
            queryAttrName = "title";

          }
          else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_DEPARTMENT))
          {
            modeDisplayText.setValue(SEARCH_BY_DEPARTMENT_RESULTS_DISPLAY_TEXT);
            queryAttrName = "departmentnumber";

          }
          else if (searchAttrText.equalsIgnoreCase(SEARCH_BY_EAMIL_ADDRESS))
          {
            modeDisplayText.setValue(SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT);
            queryAttrName = "mail";

          }
        }

      }
      logger.fine("UserLIstViewBean - invoking search on tablemodel...");
      // This call always runs in search mode, even when the attribute or the value is null.
      tableModel.search(searchValueEntered, queryAttrName, onlyAdmins);
    }
    else
    // not in search mode
    {
      // Display all users
      removePageSessionAttribute(SEARCH_MODE);
      searchMode = false;

      tableModel.retrieveAllOrgUsers(onlyAdmins);
    }

    CCPageTitle pTitle = (CCPageTitle) getChild(CHILD_PAGE_TITLE);

    if (searchMode)
    {
      pTitle.getModel().setPageTitleText(
          bundle.getMessage("userlist.searchResultsTitle") + bundle.getMessage("userlist.pagetitle"));
    }
    else
    {
      // If the flow has no organization name, the title falls back to the name of the login
      // organization.
      if (null == orgName)
      {
        orgName = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization().getName();
        logger.severe("Flow attribute CURRENT_ORGANIZATION is empty - reading logged in org...");
      }
      pTitle.getModel().setPageTitleText(orgName + bundle.getMessage("userlist.pagetitle"));
    }
    setBackPage();
    // The title, back page and models are set up before the superclass display runs.
    super.beginDisplay(event);

  }

  /**
   * Shows the search text only in search mode
   */
  public boolean beginShowSearchTextDisplay(ChildDisplayEvent event)
  {
    logger.entering("UserListViewBean", "beginShowSearchTextDisplay()");
    // The search text is shown only when the last beginDisplay ran in search mode. This depends on
    // that call having set searchMode earlier in the same request.
    if (searchMode)
    {
      logger.exiting("UserListViewBean", "beginShowSearchTextDisplay()");
      return true;
    }

    else
    {
      logger.exiting("UserListViewBean", "beginShowSearchTextDisplay()");
      return false;
    }
  }

  /**
   * Handle searching
   *
   * @param event
   */
  public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
      throws ServletException,
      IOException
  {

    // A basic search always turns the advanced filter off, both in the page session and in the
    // model. The stored criteria stay, so the filter remains available.
    removePageSessionAttribute(ADVANCED_FILTER_ACTIVE);
    tableModel.setAdvancedFilterActive(false);
    logger.fine("Advanced Filter swithed OFF");

    CCDropDownMenu dropDown = (CCDropDownMenu) getChild(CHILD_SEARCH_MENU);
    String searchAttr = dropDown.stringValue();

    logger.fine("handle search - Search Attr - " + searchAttr);

    SecuredTextField textChild = (SecuredTextField) getChild(CHILD_SEARCH_TEXTFIELD);
    String searchVal = textChild.stringValue();

    // Search mode is set only for a non-empty value. An empty or null value stores "false", which
    // makes the next display list all users.
    if (searchVal != null && searchVal.length() > 0)
    {
      setPageSessionAttribute(SEARCH_MODE, "true");
      setPageSessionAttribute(SEARCH_MODE_ATTR, searchAttr);
      setPageSessionAttribute(SEARCH_MODE_VAL, searchVal);
    }
    else
    {
      setPageSessionAttribute(SEARCH_MODE, "false");
    }

    // Reset the basic filter pick when a search is involved
    UserListTableView tView = (UserListTableView) getChild(CHILD_USER_LIST_TABLE_VIEW);

    // The basic filter menu is reset to all items, so the new search does not silently stay
    // limited to administrators.
    tView.setDisplayFieldValue("FilterMenu", "allItemsOption");

    logger.fine("handle search - Search Val - " + searchVal);

    // The page is forwarded again, so beginDisplay reads the attributes stored above.
    forwardTo(event.getRequestContext());

  }

  /**
   * Populates and shows alert box
   *
   */
  public void setAlertMessage(String summary, String alertType)
  {
    logger.entering("UserListViewBean", "setAlertMessage()");
    CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
    // This only sets the alert's summary and type on the child and does not forward.
    alert.setSummary(summary);
    alert.setValue(alertType);
    logger.exiting("UserListViewBean", "setAlertMessage():used to have forwardTo()");
  }

  /**
   * Return the current organization DN
   *
   * @return The current organization DN
   */
  public String getCurrentOrgDN()
  {
    // This returns the DN kept by the last beginDisplay, which can differ from the current flow
    // attribute that getCurrentOrgDNFlowAttr reads.
    return currOrgDN;
  }

  /**
   * Return the current organization DN from the flow attributes
   *
   * @return The current organization DN
   */
  public String getCurrentOrgDNFlowAttr()
  {
    return (String) getFlowAttribute("CURRENT_ORGANIZATION_DN");
  }

  // --------------------- Class References --------------------------------------

  static Class pageTitleClass;

  static Class alertInlineClass;

  static Class userListTableViewClass;

  static Class dropDownMenuClass;

  static Class securedTextFieldClass;

  static Class securedButtonClass;

  static Class organizationMenuViewClass;

  static Class hiddenFieldClass;

  static Class staticTextFieldClass;

  static Class userListTableModelClass;

  /**
   * A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no checked
   * exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
