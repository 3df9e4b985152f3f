/*
 * Builds and runs the service packages page for the current organization. The page holds a title
 * bar with Save and Reset buttons, a search menu and text field, an SPTableView of packages, the
 * organization navigation menu, two localized message texts and an inline alert. The constructor
 * creates the title model and then registers each child name with its class, and createChild
 * builds each child on demand. The session attribute CURRENT_ORGANIZATION sets the title in
 * beginDisplay and the organization of the table model in getSPTableModel. Each of the three
 * request handlers gets the ActionTable's SPTableModel, acts on it, may set an alert, and forwards
 * back to this page.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.organization.servicepackages.SPTableModel;
import com.sun.comm.da.view.organization.servicepackages.SPTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * The ViewBean for Organization Service Packages Page. It is used to manage the 
 * Service Packages of any organization.
 */
public class OrganizationPackagesViewBean extends DAPageViewBeanBase {
  /**
   * Page name
   */
  public static final String PAGE_NAME = "OrganizationPackages";
  
  /**
   * the default JSP to use.
   */
  public static final String DEFAULT_DISPLAY_URL =
    "/jsp/organizations/OrganizationPackages.jsp";

  /**
   * the definitions of the child names used by this view.
   */
  public static final String CHILD_PAGE_TITLE =
    "PageTitle"; // CCPageTitle from the PageTitle Model
  /**
   * Each name here is both the key registered in registerChildren and the string matched in
   * createChild, so the two uses must agree.
   */
  public static final String CHILD_ORGPACKAGESTABLE_VIEW =
    "SPTableView"; // SPTableView
  public static final String CHILD_SEARCH_MENU =
    "SearchMenu";  // SecuredDropDownMenu
  public static final String CHILD_SEARCH_TEXTFIELD =
    "SearchTextField"; // SecuredTextField
  public static final String CHILD_SEARCH_BUTTON =
    "SearchPrimaryButton"; // SecuredButton
  public static final String CHILD_ORGANIZATION_MENU_VIEW =
    "OrganizationMenuView";  // OrganizationMenuView
  /**
   * The two message children are static texts whose values are localized strings set in
   * createChild.
   */
  public static final String CHILD_MSG_NONESELECTED = "NoneSelected";
  public static final String CHILD_MSG_CONFIRMREMOVE = "ConfirmRemove";
  public static final String CHILD_ALERT = "spAlert";  // CCAlertInline

  // The logger
  private static Logger logger =  DALogger.getLogger("da.organizations");
  
  // the search options for the drop down menu
  private OptionList searchOptions = new OptionList(
    new String[] {
      "orgpackages.searchby.mboxsize",
      "orgpackages.searchby.msgsize",
      "orgpackages.searchby.attachsize"
    },
    new String[] {
      Integer.toString(0), 
      Integer.toString(1),
      Integer.toString(2)
    }
  );
  
  // The model used for the Page Title and its buttons
  private CCPageTitleModel pageTitleModel = null;

  // Link to messages
  private CCI18N i18n = null;
  
  // cached child classes
  static Class pageTitleClass;
  /**
   * These Class objects are looked up once on first use and then reused. Because they are static,
   * every instance shares them.
   */
  static Class spTableViewClass;
  static Class securedDropDownMenuClass;
  static Class securedTextFieldClass;
  static Class securedButtonClass;
  static Class organizationMenuViewClass;
  static Class staticTextFieldClass;
  static Class alertInlineClass;
  static Class spTableModelClass;

  /**
   * Constructor
   */
  public OrganizationPackagesViewBean() {
    // The base class is given PAGE_NAME as this page's name.
    super(PAGE_NAME);
    
    logger.finer("[PL] OrganizationPackagesViewBean constructor called");
    
    // the default JSP
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    
    // i18n init
    i18n = new CCI18N(RequestManager.getRequest(), "resources");

    // model init
    initModels();

    // This must run after initModels, because registerChildren calls
    // pageTitleModel.registerChildren, and pageTitleModel is still null until initModels sets it.
    registerChildren();
    
  } // constructor
  
  /** 
   * registerChildren 
   */
  protected void registerChildren() {
    // The base class children are registered first, and this page's children are added after them.
    super.registerChildren();
    
    registerChild(
      CHILD_PAGE_TITLE,
      (pageTitleClass == null) ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass);
    // Lets the title model register its own children, such as the Save and Reset buttons, on this
    // view. createChild later hands those names back to the model.
    pageTitleModel.registerChildren(this);
    registerChild(
      CHILD_ORGPACKAGESTABLE_VIEW,
      (spTableViewClass == null) ? (spTableViewClass = loadClass("com.sun.comm.da.view.organization.servicepackages.SPTableView")) : spTableViewClass);
    registerChild(
      CHILD_SEARCH_MENU,
      (securedDropDownMenuClass == null) ? (securedDropDownMenuClass = loadClass("com.sun.comm.da.security.view.SecuredDropDownMenu")) : securedDropDownMenuClass);
    registerChild(
      CHILD_SEARCH_TEXTFIELD,
      (securedTextFieldClass == null) ? (securedTextFieldClass = loadClass("com.sun.comm.da.security.view.SecuredTextField")) : securedTextFieldClass);
    registerChild(
      CHILD_SEARCH_BUTTON,
      (securedButtonClass == null) ? (securedButtonClass = loadClass("com.sun.comm.da.security.view.SecuredButton")) : securedButtonClass);
    registerChild(
      CHILD_ORGANIZATION_MENU_VIEW,
      (organizationMenuViewClass == null) ? (organizationMenuViewClass = loadClass("com.sun.comm.da.view.OrganizationMenuView")) : organizationMenuViewClass);
    // Both message children share the single cached staticTextFieldClass.
    registerChild(
      CHILD_MSG_NONESELECTED,
      (staticTextFieldClass == null) ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    registerChild(
      CHILD_MSG_CONFIRMREMOVE,
      (staticTextFieldClass == null) ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    registerChild(
      CHILD_ALERT,
      (alertInlineClass == null) ? (alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);
  }
    
  /**
   * createChild
   */
  protected View createChild(String name) {   
      
    // Holds the base class result, so the last else-if can test it for null and return it without
    // a second call.
    View superChild = null;
    
    // Order matters: the page title comes first, then any name the title model supports, before
    // this page's own names.
    if (name.equals(CHILD_PAGE_TITLE))
    {
      CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
      return child;
    }
    else if (pageTitleModel.isChildSupported(name))
    {
      return pageTitleModel.createChild(this, name);
    }
    else if (name.equals(CHILD_SEARCH_MENU))
    {
      SecuredDropDownMenu child = new SecuredDropDownMenu(this, name, null);
      // The option labels are message keys. The values "0", "1" and "2" are what
      // handleSearchPrimaryButtonRequest reads back as the search-by choice.
      child.setOptions(this.searchOptions);
      return child;
    }
    else if (name.equals(CHILD_SEARCH_TEXTFIELD))
    {
      SecuredTextField child = new SecuredTextField(this, name, null);
      // The filter starts as "*", so a search run without editing the field sends "*".
      child.setValue("*");
      return child;
    }
    else if (name.equals(CHILD_SEARCH_BUTTON))
    {
      SecuredButton child = new SecuredButton(this, name, null);
      return child;
    }
    else if (name.equals(CHILD_ORGPACKAGESTABLE_VIEW))
    {
      // The table is given the model from getSPTableModel, which already has the current
      // organization name set.
      SPTableView child = new SPTableView(
        this,
        getSPTableModel(),
        name
      );
      return child;
    }
    else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW))
    {
      OrganizationMenuView child = new OrganizationMenuView(this, name);
      // set the current value for the Org Packages page
      ((CCDropDownMenu)child.getChild(OrganizationMenuView.CHILD_MENU)).
        setValue(OrganizationMenuView.SERVICE_PACKAGES_OPTION);
      return child;
    }
    else if (name.equals(CHILD_MSG_NONESELECTED))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      child.setValue(i18n.getMessage("orgpackages.remove.noneselected"));
      return child;
    }
    else if (name.equals(CHILD_MSG_CONFIRMREMOVE))
    {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      child.setValue(i18n.getMessage("orgpackages.remove.confirmremove"));
      return child;
    }
    else if (name.equals(CHILD_ALERT))
    {
      CCAlertInline child = new CCAlertInline(this, name, null);
      return child;
    }
    else if ((superChild = super.createChild(name)) != null)
    {
      return superChild;
    }
    else
    {
      // invalid child
      logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
      // Reached only when neither this page, the title model nor the base class knows the name.
      // The name is logged before the exception is thrown.
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }
  
  /**
   * beginDisplay 
   * -set page title
   */
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException
  {
    // The base class display setup runs before the title is set.
    super.beginDisplay(event);
	
    String title = null;
   	
    // A failure to read the session attribute is logged and leaves title null, which then renders as
    // "null - " followed by the localized title.
    try{
      title = (String) RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION");
    }
    catch (Exception e)
    {
      logger.warning("[PL] getSession().getAttribute(CURRENT_ORGANIZATION) throwed! " 
        + "(OrganizationPackagesViewBean)");
    }
    
    // Set up page title.
    title += " - " + i18n.getMessage("orgpackages.pagetitle");
    // For example, an organization "acme" gives "acme - " followed by the localized page title
    // text.
    pageTitleModel.setPageTitleText(title);
  }
  
  /**
   * getSPTableModel
   */
  public SPTableModel getSPTableModel() {
    // Uses the same lazy class cache as registerChildren.
    Class modelClass = (spTableModelClass == null) 
      ? (spTableModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages.SPTableModel"))
      : spTableModelClass;
    
    ModelManager manager = RequestManager.getRequestContext().getModelManager();
    // The model manager looks up, or creates, the model stored under the name "spTableModel" for
    // the current request context.
    SPTableModel _model = (SPTableModel) manager.getModel(modelClass, "spTableModel");
    // set the organization
    _model.setOrganizationName((String)RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION"));
    return _model;
  }

  /**
   * Return the organization name.
   *
   * @return the organization name
   */
  public String getOrganizationName() {
    // Reads the session on every call, so the result is null while CURRENT_ORGANIZATION is unset.
    return (String) RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION");
  }
  
  /**
   * Initialize models
   */
  private void initModels() {
    // init page title model
    pageTitleModel =
      new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(),
      "/jsp/organizations/OrganizationPackagesPageTitle.xml");
    
    // set the button labels
    pageTitleModel.setValue("PageSaveButton", "orgpackages.pagetitle.savebutton");
    // The button values are message keys for the labels, not literal text.
    pageTitleModel.setValue("PageResetButton", "orgpackages.pagetitle.resetbutton");
  }
  
  /**
   * handlePageSaveButtonRequest
   */
  public void handlePageSaveButtonRequest(RequestInvocationEvent event)
    throws Exception
  {
    // All three handlers reach the model the same way: from the table view, to its "ActionTable"
    // child, to that table's model.
    SPTableView tableView = (SPTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
    CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
    SPTableModel model = (SPTableModel)child.getModel();
    HashMap assign = null;
    int k=0;
    int numRows = 0;
    String name = null;
    String quantity = null;
    
    try{
      // Loads the submitted table values before any row is read. If this fails, the page is shown
      // again and nothing is saved.
      child.restoreStateData();
    }catch (ModelControlException e){
      logger.severe("[PL] Could not restore state data!"+e.getMessage());
      forwardTo(getRequestContext());
      return;
    }
    
    if(model == null)
    {
      logger.severe("[PL] child.getModel() returned null!"
        +" [handlePageSaveButtonRequest]");
      forwardTo(getRequestContext());
      return;
    }
    
    // An empty table has nothing to save, so the page is shown again without an alert.
    numRows = model.getNumRows();
    if (numRows <= 0)
    {
      logger.finer("[PL] model.getNumRows()<=0");
      forwardTo(getRequestContext());
      return;
    }
    
    // Maps each package name to its requested count, with -1 meaning unlimited.
    assign = new HashMap(numRows);
    
    boolean numErr = false;
    boolean changed = false;
    
    // read values from table:
    for (int i=0;i<numRows;i++)
    {
      // The row index must be set first, because getValue reads from the current row.
      model.setRowIndex(i);
      
      // Column Text1 gives the package name, which is the key into assign. Column Text5 gives the
      // quantity typed by the user.
      name = (String) model.getValue("Text1");
      quantity = (String) model.getValue("Text5");
      
      // The current allocation is used to detect a change and as the fallback value when the
      // quantity is not a number.
      int allocated = model.getAllocated(name);
      
      // convert unlimited symbol to integer value of -1
      if (quantity.equalsIgnoreCase(
             i18n.getMessage("orgpackages.unlimited")))
        k=-1;
      else
      {
        // A non-numeric entry keeps the row at its current allocation and sets numErr; it is
        // reported, and nothing is saved, even if another row changed.
        try{
          // For example, "12" gives 12. Typing the localized unlimited word in any letter case
          // gives -1 in the branch above.
          k = Integer.parseInt(quantity);
        }catch (Exception e){
          k=allocated;
          logger.finer("[PL] numeric error in row " + i);
          numErr = true;
        }
        
        // check value range
        if ((k<-1) || quantity.equalsIgnoreCase(
               i18n.getMessage("orgpackages.unlimited")))
          k=-1;
      }
      
      // At this point k is -1 for the unlimited word or for any number below -1 (so "-5" becomes
      // -1). Otherwise it is the parsed number, or the current allocation after a parse error.
      logger.finer("[PL] "+name+" - current: "+allocated+", new: "+k);
      // One differing row is enough to mark the whole table as changed.
      if (allocated!=k) changed = true;
      // Every row is stored, changed or not. If two rows have the same name, the later row wins.
      assign.put(name, new Integer(k));
    }
    
    // Nothing to save?
    if (!changed || numErr)
    {
      // A bad-number error takes precedence over the unchanged notice.
      if(numErr)
        displayAlert("error", "orgpackages.alert.badnumber");
      else
        displayAlert("info", "orgpackages.alert.unchanged");
    }
    else
    {
      // Sends the whole map in one call. The returned code is compared with
      // OrganizationModel.ERR_OK.
      int error = model.savePackages(assign);
      // Any code other than ERR_OK is shown as a failure, with the "below used" detail message.
      if(error==OrganizationModel.ERR_OK)
        displayAlert("info", "orgpackages.alert.success",
          "orgpackages.alert.realloc", null);
      else
        displayAlert("error", "orgpackages.alert.failed",
          "orgpackages.alert.belowused", null);
      // The table is reloaded after either outcome, so it shows the values that are now stored.
      model.reload();
    }
    
    // Forwards back to this page so the table and any alert are shown again.
    forwardTo(getRequestContext());
  }

  /**
   * handlePageResetButtonRequest
   */
  public void handlePageResetButtonRequest(RequestInvocationEvent event)
    throws Exception
  {
    // Reset reloads the model without restoring the submitted state, so any edits the user typed
    // are dropped.
    SPTableView tableView = (SPTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
    CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
    SPTableModel model = (SPTableModel)child.getModel();
    int numRows = 0;
    
    if(model == null)
    {
      logger.severe("[PL] child.getModel() returned null!"
        +" [handlePageResetButtonRequest]");
      forwardTo(getRequestContext());
      return;
    }
    
    model.reload();
    
    forwardTo(getRequestContext());
  }
    
  /**
   * handleSearchPrimaryButtonRequest
   */
  public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
    throws Exception
  {
    SPTableView tableView = (SPTableView) getChild(CHILD_ORGPACKAGESTABLE_VIEW);
    CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
    // The search handler passes the submitted menu and text values to the model.
    SPTableModel model = (SPTableModel)child.getModel();
    
    if(model == null)
    {
      logger.severe("[PL] child.getModel() returned null!"
        +" [handleSearchPrimaryButtonRequest]");
      forwardTo(getRequestContext());
      return;
    }
    
    // Save the search criteria in the page session
    setPageSessionAttribute("sptm_searchOn", "true");
    // The search criteria are stored in the page session under "sptm_" keys, so the search state
    // lasts beyond this request.
    setPageSessionAttribute("sptm_searchBy", (String) getDisplayFieldValue(CHILD_SEARCH_MENU));
    setPageSessionAttribute("sptm_searchFilter", (String) getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD));
    
    // The search-by value is the submitted option value, "0", "1" or "2", as set up in
    // createChild.
    model.setSearchMode(
      (String)getDisplayFieldValue(CHILD_SEARCH_MENU),
      (String)getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD)
    );
    
    // The reload applies the new search mode to the table rows.
    model.reload();
    
    forwardTo(getRequestContext());
  }
  
  /**
   * Sets the alert's detail and then its category and summary. The callers in this page pass null
   * for detailArg.
   */
  public void displayAlert(String category, String summary, 
    String detail, String detailArg)
  {
    // A non-null argument is wrapped in a one-element array and passed with the detail message
    // key. Otherwise the detail is set without arguments.
    if(detailArg!=null){
      String[] v = {detailArg};
      ((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail, v);
    } else{
      ((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail);
    }
    
    displayAlert(category, summary);
  }
  
  /**
   * The category, such as "info" or "error", is set as the alert's value. The summary is a message
   * key.
   */
  public void displayAlert(String category, String summary)
  {
    ((CCAlertInline)getChild(CHILD_ALERT)).setValue(category);
    ((CCAlertInline)getChild(CHILD_ALERT)).setSummary(summary);
  }
    
  /**
   * Utility method
   */
  static Class loadClass(String className)
  {
    try
    {
      // A missing class becomes an unchecked NoClassDefFoundError, so the class-caching
      // expressions need no try block.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
