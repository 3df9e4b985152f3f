/*
 * Drives the calendar resource list table on its parent page: it builds the action table, its
 * tiled view, the preferences and filter controls, and a wizard window for creating a new
 * resource. Filter, preferences and row-count choices are stored as page session attributes by the
 * request handlers, and beginDisplay reads them back into the table model before rendering. The
 * wizard's page model and implementation are looked up by unique names that are created once and
 * kept in the page session, so later requests reuse the same names. The WIZARDLAUNCHED page
 * session flag, refreshed from the wizardLaunched field on each display, decides whether the
 * wizard button is enabled. Deletion restores the table's posted selection, deletes each selected
 * row through CalendarResourceModel and reports the result as an alert on the parent view bean.
 */
package com.sun.comm.da.view.calendar;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.CalendarResourceModel;
import com.sun.comm.da.model.CalendarResourceModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.CalendarResourceListViewBean;
import com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardPageModel;
import com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardView;
import com.sun.comm.jdapi.DAResource;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class CalendarResourceListTableView extends SecuredRequestHandlingViewBase {
	
   /**
    * Set to true by handleWizardViewRequest and to false by handleForwardToVbRequest. beginDisplay
    * copies it into the WIZARDLAUNCHED page session attribute, which is what createChild reads to
    * decide whether to disable the wizard button.
    */
   private boolean wizardLaunched = false;
   /**
    * Cached by getWizardPageModelName after the first lookup, so the page session is read at most
    * once per instance while this stays non-null.
    */
   private String pageModelName;   
   /**
    * Cached by getWizardImplName in the same way as pageModelName, but under the WIZARDIMPLNAME
    * page session key.
    */
   private String wizardImplName;
   
   /**
    * Held by each instance: the model fetched for that instance's page model name.
    */
   public NewCalendarResourceWizardPageModel wizardPageModel;

   public static final String ORGNAME = "ExampleOrg";

    // wizard window view child
    public static final String CHILD_WIZARDWINDOW = "WizardView";
    public static final String CHILD_PAGES = "pages";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";

   /**
    * Page session keys and name prefixes for the wizard page model and
    * the wizard implementation.
    */
    public static final String WIZARDPAGEMODELNAME = "NewCalendarResourceWizardPageModelName";
    public static final String WIZARDPAGEMODELNAME_PREFIX = "NewCalendarResourceWizardPageModel";

    public static final String WIZARDIMPLNAME = "NewCalendarResourceWizardImplName";
    public static final String WIZARDIMPLNAME_PREFIX = "NewCalendarResourceWizardImpl";  

    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";          
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";         
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";         
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";         
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";         
    public static final String CHILD_FILTER_MENU = "FilterMenu";         
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD = "AdvancedFilterHiddenField";
    public static final String CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD = "AdvancedFilterStatusHiddenField";
    public static final String CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD = "AdvancedFilterRoleHiddenField";
    public static final String CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD = "AdvancedFilterSPHiddenField";
    public static final String CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD = "AdvancedFilterDeliveryHiddenField";
    public static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";    
    public static final String CHILD_ADVANCED_FILTER_VIEW = "AdvancedFilterView";    
    
    /**
     * Keys inside the Hashtable stored under ADVANCED_FILTER; handleAdvancedFilterHrefRequest puts
     * a key only when its hidden field holds a real restriction.
     */
    private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";    
    private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";    
    private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";    
    private static final String ADVANCED_FILTER_DELIVERY = "ADVANCED_FILTER_DELIVERY";        
    
    public static final String CHILD_RESOURCE_LIST_TILED_VIEW = "CalendarResourceListTiledView";
        
    /**
     * The table model given to the constructor, shared by the action table, the tiled view and the
     * children the model registers itself. handleDeleteButtonRequest replaces it with the table's
     * own model before reading the selection.
     */
    private CalendarResourceListTableModel model = null;
    
    /**
     * Page session keys. handleFilterMenuHrefRequest removes only ADVANCED_FILTER_ACTIVE and never
     * ADVANCED_FILTER, so the last stored filter map stays in the page session.
     */
    public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
    public static final String ADVANCED_FILTER = "advancedFilter";
    public static final String BASIC_FILTER = "basicFilter";
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    
    /**
     * Child and column names looked up through this view or the table model; RSRC_ID and RSRC_DN
     * are read per selected row when deleting.
     */
    public static final String RSRC_HREF = "ResourceHref";
    public static final String RSRC_ID = "ResourceID";    
    public static final String RSRC_DN = "ResourceDN";        

    private static Logger logger = 
            DALogger.getLogger("da.resources");
    
    private static String CLASS_NAME = "CalendarResourceListTableView";

    /**
     * Message keys passed to the parent view bean's setAlertMessage along with an "info" or
     * "error" type.
     */
    private static final String NOTHING_TO_DELETE_ERROR = "rsrclist.nothingToDeleteError";
    private static final String ERROR_DURING_DELETE = "rsrclist.errorDuringDelete";
    private static final String INFO_DELETE_SUCCESS = "rsrclist.infoDeleteSuccess";
    /**
     * Filter value that handleAdvancedFilterHrefRequest treats like an empty field, meaning no
     * restriction for that criterion.
     */
    private static final String ALL = "all";        
            
    
    /**
     * Construct a new instance
     * 
     */
    public CalendarResourceListTableView(View parent,
            CalendarResourceListTableModel model, String name) {
        // The parent must be set up by super before createWizardPageModel runs, because that
        // method reaches the request context, and the page model name comes from the parent view
        // bean's page session.
        super(parent, name);
        this.model = model;        
        // create the Page model
        // create and initialize the model
        createWizardPageModel();
        // The page model must exist before registerChildren and createChild run, because the pages
        // child is built from the page model held by this instance.
        model.setModel(CHILD_PAGES, wizardPageModel);

        // finally register children
        registerChildren();
    }
    

    /**
     * registerChildren method
     * 
     */
    protected void registerChildren() {
      // Each registration loads its child class once and caches it in a static field shared by all
      // instances. staticTextFieldClass and hrefClass each serve two children, so whichever
      // registration runs first loads the class.
      registerChild(CHILD_WIZARDWINDOW, wizardWindowClass == null ? 
                    (wizardWindowClass = 
                    loadClass("com.sun.web.ui.view.wizard.CCWizardWindow")) : 
                    wizardWindowClass);
      registerChild(CHILD_PAGES, newCalendarResourceWizardViewClass == null ? 
        (newCalendarResourceWizardViewClass = 
      loadClass("com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardView"))
        : newCalendarResourceWizardViewClass);
      registerChild(CHILD_FRWD_TO_CMDCHILD, basicCommandFieldClass == null ? 
                    (basicCommandFieldClass = 
                    loadClass("com.meltatra.jato.view.BasicCommandField")) : 
                    basicCommandFieldClass);
      registerChild(CHILD_RESOURCE_LIST_TILED_VIEW, tiledViewClass == null ? 
                    (tiledViewClass = 
                    loadClass("com.sun.comm.da.view.calendar.CalendarResourceListTiledView")) : 
                    tiledViewClass);
      registerChild(CHILD_ACTION_TABLE, actionTableClass == null ? 
                    (actionTableClass = 
                    loadClass("com.sun.web.ui.view.table.CCActionTable")) : 
                    actionTableClass);
      registerChild(CHILD_ACTION_MENU_HREF, hrefClass == null ? 
                    (hrefClass = 
                    loadClass("com.sun.web.ui.view.html.CCHref")) : 
                    hrefClass);
      registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, staticTextFieldClass == null ? 
                    (staticTextFieldClass = 
                    loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                    staticTextFieldClass);
      registerChild(CHILD_SELECTION_NAME_TEXT, staticTextFieldClass == null ? 
                    (staticTextFieldClass = 
                    loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                    staticTextFieldClass);
      registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, hiddenFieldClass == null ? 
                    (hiddenFieldClass = 
                    loadClass("com.sun.web.ui.view.html.CCHiddenField")) : 
                    hiddenFieldClass);        
      registerChild(CHILD_PREFERENCES_HREF, hrefClass == null ? 
                    (hrefClass = 
                    loadClass("com.sun.web.ui.view.html.CCHref")) : 
                    hrefClass);
      registerChild(CHILD_PREFERENCES_VIEW, preferencesViewClass == null ? 
        (preferencesViewClass = 
        loadClass("com.sun.comm.da.view.calendar.CalendarResourceListPreferencesView")) : 
                    preferencesViewClass);                
      
      // Lets the table model add its own children to this container; names that match none of the
      // branches in createChild are built by the model when model.isChildSupported accepts them.
      model.registerChildren(this);      
    }

    /**
     * createChild method
     * 
     */
    protected View createChild(String name) {
        
        // A missing WIZARDLAUNCHED flag counts as not launched. On a first visit the attribute is
        // null, so init is true: the window gets a fully filled model and an enabled button. After
        // handleWizardViewRequest the flag is true, so init is false, an empty model is built and
        // the button is disabled.
        if (name.equals(CHILD_WIZARDWINDOW)) {
            Boolean launched = (Boolean) getParentViewBean().getPageSessionAttribute(
                    "WIZARDLAUNCHED");
            boolean init = (launched == null || !launched.booleanValue()) ?
              true : false;
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow child = new CCWizardWindow(this, wizWinModel, name,
                                        "newrsrc.wizardbutton.label");
            // disable the wizard button while a wizard is already launched
            child.setDisabled(!init);
            
            return child;
        } else if (name.equals(CHILD_PAGES)) {
            // Uses the instance's wizardPageModel, the same model the constructor placed on the
            // table model under CHILD_PAGES.
            NewCalendarResourceWizardView child = 
                    new NewCalendarResourceWizardView(this, wizardPageModel, name);
            return child;
            
        } else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            BasicCommandField bcf = new BasicCommandField(this, name);
            return bcf;
            
         } else if((name.equals(CHILD_ACTION_MENU_HREF)) 
                 || (name.equals(CHILD_PREFERENCES_HREF))) { 
                      return new CCHref(this, name , null);            
         } else if(name.equals(CHILD_PREFERENCES_VIEW)) { 
             CalendarResourceListPreferencesView child = 
                    new CalendarResourceListPreferencesView(this,name);
             return child;            
         } else if((name.equals(CHILD_PREFERENCES_HIDDEN_FIELD))
                 || (name.equals(CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD))
                 || (name.equals(CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD))
                 || (name.equals(CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD))
                 || (name.equals(CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD))                 
                 || (name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD))) { 
                      // The advanced filter hidden fields are not registered in registerChildren,
                      // but the handlers read them through getDisplayFieldValue, which comes to
                      // this branch when they are asked for.
                      return new CCHiddenField(this, name, null);                      
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // static text holding the qualified name of the action button
            CCStaticTextField child = new CCStaticTextField(this,
                name, getChild("ActionButton2").getQualifiedName());
            
            return child; 
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Asking for the action table here creates it first if needed, which in turn creates
            // the tiled view, so this child can be requested before the table exists.
            CCStaticTextField child = new CCStaticTextField(this, 
                name, ((ContainerView)getChild(CHILD_ACTION_TABLE)).getChild(
                    "SelectionCheckbox").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_RESOURCE_LIST_TILED_VIEW)) {
            CalendarResourceListTiledView child = 
                    new CalendarResourceListTiledView(this, model, name);
            return child;
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            // The tiled view is fetched through getChild, so both table and tiled view use the
            // same cached child instance and the same shared model.
            CCActionTable child = new CCActionTable(this, model, name);
            // hand the tiled view to the table so it can display the rows
            child.setTiledView((ContainerView)getChild(CHILD_RESOURCE_LIST_TILED_VIEW));
            return child;            
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            // Any name not handled above or by the table model is rejected rather than returning
            // null.
            throw new IllegalArgumentException("Invalid child name ["
                    + name + "]");
        }
    }

    /**
     * beginDisplay method
     * 
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        ViewBean vb = getParentViewBean();

        // set total rows in the model
        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
        // searchMode is compared case-insensitively; a null value or anything other than "true"
        // keeps the model's default title.
        String searchMode = (String) vb.getPageSessionAttribute("searchMode");
        if(searchMode != null) {
          if(searchMode.equalsIgnoreCase("true")) {
            model.setTitle("rsrclist.resultsRetrTitle");
          }                            
        }        
           
        if (rows != null) {
            // set the size to the table model
            logger.fine("Calendar resource list tabele set size: " + rows.intValue());
            // The row count is written back under the same key so that it is still in the page
            // session on the next request.
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);            
        }        
        // MAX_ROWS is stored as a String by handlePreferencesHrefRequest and parsed here, so it
        // must hold a decimal integer; a null value leaves the model's row limit unchanged.
        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // set the max rows to the table model
            model.setMaxRows(Integer.parseInt(maxRows));        
        }
            
        // Republishes the wizard names on every display. Both getters return cached values, so the
        // same names appear on each page.
        vb.setPageSessionAttribute(WIZARDPAGEMODELNAME,
                            getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        vb.setPageSessionAttribute(WIZARDIMPLNAME,
                            getWizardImplName(WIZARDIMPLNAME_PREFIX));
        // Copies the instance flag into the page session so the next request's createChild sees
        // it, and sets the button state now for this render.
        vb.setPageSessionAttribute("WIZARDLAUNCHED", new Boolean(wizardLaunched));
        ((CCWizardWindow)getChild(CHILD_WIZARDWINDOW)).setDisabled(wizardLaunched);  
        
        // Overwrites the organization name that createWizardPageModel took from the HTTP session
        // with the parent page's HiddenOrganizationName field, and only then calls
        // setCalendarHost.
        wizardPageModel.setValue("organization_name", 
            ((HiddenField) vb.getChild("HiddenOrganizationName") ).getValue() );
        wizardPageModel.setCalendarHost();
               
    }
           
/**
 * Handle filter alert link href call
 * 
 * 
 * @param event
 * @throws ServletException
 * @throws IOException
 * @throws ModelControlException
 */
    public void handleAdvancedFilterHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException, 
                    ModelControlException {        
          // Clearing the table state first means the filtered list is not shown with paging or
          // selection left over from the previous list.
          ViewBean vb = getParentViewBean();                           
          
          // get the table and reset its state
          CCActionTable child = 
                ((CCActionTable)getChild(CHILD_ACTION_TABLE));
          child.resetStateData();                    
          
          String value = null;
          // Worked example: status "all", role "r1", sp "" and delivery null leave only
          // ADVANCED_FILTER_ROLE in the table, which is then stored. If all four fields are empty
          // or "all", nothing is written, and the page session keeps whatever filter and flag it
          // had before.
          Hashtable ht = new Hashtable();
          value = (String)getDisplayFieldValue(
                                    CHILD_ADVANCED_FILTER_STATUS_HIDDEN_FIELD);
          logger.fine("Advanced filter status value: " + value);
          if ((value != null) && !(value.equals("")) 
            && !(value.equals(ALL))){
            ht.put(ADVANCED_FILTER_STATUS, value);
          }
          
          value = (String)getDisplayFieldValue(
                                    CHILD_ADVANCED_FILTER_ROLE_HIDDEN_FIELD);
          logger.fine("Advanced filter role value: " + value);
          if ((value != null) && !(value.equals("")) 
            && !(value.equals(ALL))){
            ht.put(ADVANCED_FILTER_ROLE, value);
          }
          
          value = (String)getDisplayFieldValue(
                                    CHILD_ADVANCED_FILTER_SP_HIDDEN_FIELD);
          logger.fine("Advanced filter sp value: " + value);
          if ((value != null) && !(value.equals("")) 
            && !(value.equals(ALL))){
            ht.put(ADVANCED_FILTER_SP, value);
          }          

          value = (String)getDisplayFieldValue(
                                    CHILD_ADVANCED_FILTER_DELIVERY_HIDDEN_FIELD);
          logger.fine("Advanced filter delivery value: " + value);
          if ((value != null) && !(value.equals("")) 
            && !(value.equals(ALL))){
            ht.put(ADVANCED_FILTER_DELIVERY, value);
          }
          
          // Any stored restriction (status, role, service provider or delivery) switches the
          // advanced filter on and stores the table.
          if(!ht.isEmpty()) {
            vb.setPageSessionAttribute(ADVANCED_FILTER,ht); 
            vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE,new Boolean(true));
            logger.fine("Advanced Filter swithed ON");
            // Resets the filter menu to its all-items option after an advanced filter is applied.
            setDisplayFieldValue(CHILD_FILTER_MENU, "allItemsOption");
          }
          
          // Each handler ends by forwarding to the parent view bean, which redisplays the page;
          // beginDisplay then applies the stored page session values.
          vb.forwardTo(getRequestContext());
        
    }

/**
 * Handle resource name link call directed to its properties
 * 
 * @param event
 * @throws ServletException
 * @throws IOException
 * @throws ModelControlException
 */
    public void handleResourceHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException, 
                    ModelControlException {    
        ViewBean targetView = null;
        // RSRC_HREF is not registered in this class, so the link is resolved through the table
        // model's children; its value is the resource DN.
        CCHref href = (CCHref)getChild(RSRC_HREF);
        logger.fine("href value: " + href.getValue());
        targetView = 
            getViewBean(propertiesViewBeanClass == null ?
                (propertiesViewBeanClass = 
      loadClass("com.sun.comm.da.view.CalendarResourcePropertiesViewBean")) : 
                 propertiesViewBeanClass);
        // pass the DN in the request
        RequestManager.getRequest().setAttribute("RSRC_DN", href.getValue());
        // The properties view bean reads the DN from the RSRC_DN request attribute set just above,
        // so that attribute must be set before forwarding.
        targetView.forwardTo(getRequestContext());        
    }

    
/**
 * Handle preferecnces menu href request 
 * 
 * @param event
 * @throws ServletException
 * @throws IOException
 * @throws ModelControlException
 */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException, 
                    ModelControlException {
          ViewBean vb = getParentViewBean();
          
          String value = 
             (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
          
          // A null, empty or all-blank value leaves the previous MAX_ROWS in place; any other
          // string is stored untrimmed and parsed in beginDisplay.
          if(!(value == null) && !(value.trim().length() <= 0)) {
            vb.setPageSessionAttribute(MAX_ROWS,value);
          }
          
          vb.forwardTo(getRequestContext());
    }
       
  
/**
 * Handle filter menu href request 
 * 
 * @param event
 * @throws ServletException
 * @throws IOException
 * @throws ModelControlException
 */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException, 
                    ModelControlException {
          ViewBean vb = getParentViewBean();         
          
         // get the table and reset its state
          CCActionTable child = 
                ((CCActionTable)getChild(CHILD_ACTION_TABLE));
          child.resetStateData();
          
          String value = 
             (String)getDisplayFieldValue(CHILD_FILTER_MENU);
          logger.fine("filter menu value: " + value);
          // Only advancedFilterOption turns the flag on, reusing the filter map already in the
          // page session. Any other choice, including null, removes the flag and switches the
          // filter off in the model.
          if((value != null) && (value.equals("advancedFilterOption"))) {
            vb.setPageSessionAttribute(ADVANCED_FILTER_ACTIVE,new Boolean(true));
          }else {
              vb.removePageSessionAttribute(ADVANCED_FILTER_ACTIVE);
              model.setAdvancedFilterActive(false);
              logger.fine("Advanced Filter swithed OFF");              
          }
          
          // forward the call back to  parent         
          getParentViewBean().forwardTo(getRequestContext());
    }    
      
/**
 *
 * Deletes selected resources
 *
 *
 * @param event
 * @throws ServletException
 * @throws ModelControlException 
 */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
       throws ServletException, ModelControlException  {
        
    ViewBean target = getParentViewBean();       
    
    // The organization name and DN come from the HTTP session, not from the page session, and are
    // copied onto the request under the _FLOW_ keys.
    HttpSession sess = RequestManager.getSession();
    
    String orgName = 
        (String)sess.getAttribute("CURRENT_ORGANIZATION");
    String orgDN =
        (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");    
    
    logger.fine("handle delete resource - orgDN: " + orgDN);
    logger.fine("handle delete resource - orgName: " + orgName);    
      
    // to set the atributes from the orgsearch view
    event.getRequestContext().getRequest().setAttribute("_FLOW_CURRENT_ORGANIZATION", orgName);
    event.getRequestContext().getRequest().setAttribute("_FLOW_CURRENT_ORGANIZATION_DN", orgDN);
        
    // get the table
    // make sure to call the restoreStateData first
    CCActionTable table = 
            ((CCActionTable)getChild(CHILD_ACTION_TABLE));

    // The field is replaced by the table's model so that getSelectedRows below reads the same
    // model that restoreStateData fills.
    model = (CalendarResourceListTableModel)table.getModel(); 
    
    // restoreStateData must run before getSelectedRows; without it the selection posted with this
    // request would not be in the model and the list would be empty.
    table.restoreStateData();
    Integer[] selected = model.getSelectedRows();

    logger.fine("Delete resources - number of selected rows: " + selected.length);
      
    if(selected.length > 0) {
      CalendarResourceModelContext ctx = new CalendarResourceModelContext();
      CalendarResourceModel rsrcModel = new CalendarResourceModel();
      DAResource rsrc = null;
      // With an organization DN present the delete is scoped to that organization. Without one the
      // context carries only the logged-in organization operation name, and no DN is set.
      if(orgDN != null ) {
        ctx.setOrganizationDN(orgDN);
        ctx.setOperationName("OPERATION_DELETE_ORG_RESOURCE");
      }else {
          ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_RESOURCE");
      }           
        // One context object is reused for every row; setting the row index first makes getValue
        // return that row's ID and DN. Each row's result overwrites the alert, so the last row
        // decides it: with three rows where only the second fails, the success message is shown.
        for(int i =0; i < selected.length; i++) {
          model.setRowIndex(selected[i].intValue());
            ctx.setUID((String)model.getValue(RSRC_ID));
            ctx.setDN((String)model.getValue(RSRC_DN));
            logger.fine("Resource [ " + (String)model.getValue(RSRC_ID) + " ] before delete...");            
            try {
                rsrcModel.delete(ctx);
                ((CalendarResourceListViewBean)getParentViewBean()).setAlertMessage(
                            INFO_DELETE_SUCCESS, "info");
            }catch(DAGUIException e) {
                logger.log(Level.SEVERE, "Error during resource delete...", e);
                ((CalendarResourceListViewBean)getParentViewBean()).setAlertMessage(
                            ERROR_DURING_DELETE, "error");          
            }
            logger.fine("Resource [ " + ctx.getUID() + " ] has been deleted...");            
        }
        // Clears the selection after deleting so the redisplayed table does not keep the old rows
        // checked.
        table.resetStateData();
    }else {
      // set alert on the view bean
          ((CalendarResourceListViewBean)getParentViewBean()).setAlertMessage(
              NOTHING_TO_DELETE_ERROR, "error");        
    }
         
    target.forwardTo(getRequestContext());            
 }

    /**
     * With init false the wizard window gets an empty model; the window is also disabled in that
     * case.
     */
    private CCWizardWindowModel createModel(boolean init) {
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();

        if (init) {
            wizWinModel.setValue("wizWinBaseName", "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "resources");
            wizWinModel.setValue("wizWinMsthdSrc","common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt","common.productNameAlt");
            wizWinModel.setValue("wizWinTitle", "newrsrc.wizard.title");
            wizWinModel.setValue("wizWinHeight", new Integer(600));
            wizWinModel.setValue("wizWinWidth", new Integer(800));
            // Names this view's forwardToVb command child, whose handler here is
            // handleForwardToVbRequest, clears the launched flag and redisplays the list.
            wizWinModel.setValue("wizRefreshCmdChild", getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);
            wizWinModel.setValue("wizClassName", 
                "com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardImpl");

            // The wizard and page model names come from the same cached getters as beginDisplay,
            // so the window and the page session refer to the same unique names.
            wizWinModel.setValue("wizName", getWizardImplName(
                CalendarResourceListTableView.WIZARDIMPLNAME_PREFIX));

            wizWinModel.setValue(
                CalendarResourceListTableView.WIZARDPAGEMODELNAME,
                getWizardPageModelName(
                    CalendarResourceListTableView.WIZARDPAGEMODELNAME_PREFIX));
            wizWinModel.setValue("CURRENT_ORGANIZATION",
                RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION"));
            // Disable the burn in of pageSession value into JSP.
            wizWinModel.setValue("wizPassPageSession", "false");
        }
        return wizWinModel;
    }

     
  /**
   * Create WizardPage Model.
   */
    private void createWizardPageModel() {   
    
        // The page model is fetched by its unique page session name, so requests within the same
        // page session ask the model manager for the same name rather than a fresh one.
        ModelManager mm = getRequestContext().getModelManager();
        // Use following call to create model.
        wizardPageModel = (NewCalendarResourceWizardPageModel)
        mm.getModel(wizardPageModelClass == null ? (wizardPageModelClass = 
        loadClass("com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardPageModel")) :
            wizardPageModelClass, getWizardPageModelName(
                WIZARDPAGEMODELNAME_PREFIX), true, true);
        // The wizard context is selected before organization_name is written, so the value goes
        // into that context.
        wizardPageModel.selectWizardContext();

        HttpSession sess = RequestManager.getSession();
        String name = (String) sess.getAttribute("CURRENT_ORGANIZATION");
        logger.finer("[CC] organizaton name: " + name);
        logger.finer("[PL] (1) wizardmodel - current context: " + wizardPageModel.getCurrentContextName());
        logger.finer("[PL] (1) organizaton name: " + wizardPageModel.getValue("organization_name"));
        // Puts the HTTP session organization name into the model at construction time;
        // beginDisplay later overwrites it with the page's hidden field value.
        wizardPageModel.setValue("organization_name", name);
    }


    /**
     * Resolves the name in three steps: the instance cache, then the page session, then a new
     * prefix + "_" + unique value that is also saved to the page session. Once a name exists, the
     * prefix argument is ignored.
     */
    private String getWizardPageModelName(String prefix) {
        if (pageModelName == null) {
            pageModelName = (String)
                getParentViewBean().getPageSessionAttribute(WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                // Create one
                pageModelName =
                    prefix + "_" + HtmlUtil.getUniqueValue();
                getParentViewBean().setPageSessionAttribute(
                    WIZARDPAGEMODELNAME, pageModelName);
            }
        }
        return pageModelName;
    }

    /**
     * Same three-step lookup as getWizardPageModelName, kept under the WIZARDIMPLNAME page session
     * key.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            wizardImplName = (String)
                getParentViewBean().getPageSessionAttribute(WIZARDIMPLNAME);
                if (wizardImplName == null) {
                    // Create one
                    wizardImplName =
                        prefix + "_" + HtmlUtil.getUniqueValue();
                    getParentViewBean().setPageSessionAttribute(
                        WIZARDIMPLNAME, wizardImplName);
                }
        }
        return wizardImplName;
    }

    public void handleWizardViewRequest(RequestInvocationEvent event)
      throws ServletException, IOException {        
        // Only the field is set here; beginDisplay copies it into the page session and disables
        // the wizard button during the forward.
        wizardLaunched = true;
        getParentViewBean().forwardTo(getRequestContext());

    }

    public void handleForwardToVbRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
        HttpSession sess = RequestManager.getSession();
        // A success message left in the HTTP session is shown once as an info alert and then
        // removed, so it does not appear again on later displays.
        String msg = (String) sess.getAttribute("wizardSucessMesg");

        CalendarResourceListViewBean parent = 
            (CalendarResourceListViewBean)getParentViewBean();

        if ((msg != null) && (msg.length() > 0)) {
            parent.setAlertMessage(msg, "info");
            sess.removeAttribute("wizardSucessMesg");
        }
        // Clears the launched state so the next display enables the wizard button again.
        wizardLaunched = false;
        parent.forwardTo(getRequestContext());
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the lazy
     * class-loading expressions in registerChildren, createWizardPageModel and
     * handleResourceHrefRequest need no try blocks.
     */
    static Class loadClass( String className ) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }
    
    /**
     * Class cache for loadClass, shared by all instances; each field is null until its first use
     * and then keeps the loaded class.
     */
    static Class wizardWindowClass;
    static Class newCalendarResourceWizardViewClass;
    static Class basicCommandFieldClass;
    static Class tiledViewClass;
    static Class actionTableClass;
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class hiddenFieldClass;
    static Class preferencesViewClass;
    static Class propertiesViewBeanClass;
    
    static Class wizardPageModelClass;
}
