package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.organization.servicepackages.SPGroupTableModel;
import com.sun.comm.da.view.organization.servicepackages.SPGroupTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This ViewBean controls the Organization Group Package View 
 * which allows organization administrators to allocate packages
 * to groups.
 */
public class OrganizationGroupPackagesViewBean
    extends DAPageViewBeanBase {

    /**
     * The page title view bean name.
     */
    public static final String PAGE_NAME = "OrganizationGroupPackages";

    /**
     * The default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/organizations/OrganizationGroupPackages.jsp";

    /**
     * The child view name constants.
     */
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_ORGPACKAGESTABLE_VIEW = "SPGroupTableView";
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";
    public static final String CHILD_SEARCH_BUTTON = "SearchPrimaryButton";
    public static final String CHILD_ORGANIZATION_MENU_VIEW = "OrganizationMenuView";
    public static final String CHILD_MSG_NONESELECTED = "NoneSelected";
    public static final String CHILD_MSG_CONFIRMREMOVE = "ConfirmRemove";
    public static final String CHILD_ALERT = "spAlert";
        

    /**
     * The logger
     */
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    /**
     * The searchBy OptionList.
     */
    private OptionList searchOptions = new OptionList(
				      new String[] {"orgpackages.searchby.msgsize"},
				      new String[] {
					  Integer.toString(2)
				      });
    

    /**
     * The PageTitle model.
     */
    private CCPageTitleModel pageTitleModel = null;

    
    /**
     * CCI18N instance
     **/
    private CCI18N i18n = null;
    
    
    /**
     * The constructor.
     */
    public OrganizationGroupPackagesViewBean() {
	super(PAGE_NAME);

	logger.finer("[PL] OrganizationGroupPackagesViewBean constructor called");
	
	// Create the URL and register the HTML
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	
	// Built once per view bean instance from the request current at construction, so messages use
	// that request's locale.
	i18n = new CCI18N(RequestManager.getRequest(),"resources");
	
	// Create the models.
	initModels();
	
	// Register the children
	registerChildren();
    }
    

    /**
     * Return the property tab id associated with this view.
     *
     * @return the property tab id
     */
    public int getTabId() {
	return 17;
    }
    
    
    /** 
     * Registers the children views with the page title and
     * organizations table, and the page title and organizations 
     * table views are registered implicitly by this method.
     */
    protected void registerChildren() {
	// The base class registers its children first; the page title model then registers the
	// title-region children its XML descriptor declares.
	super.registerChildren();

	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
	pageTitleModel.registerChildren(this);
	registerChild(CHILD_ORGPACKAGESTABLE_VIEW, SPGroupTableView.class);
	registerChild(CHILD_SEARCH_MENU, SecuredDropDownMenu.class );
	registerChild(CHILD_SEARCH_TEXTFIELD, SecuredTextField.class);
	registerChild(CHILD_SEARCH_BUTTON, SecuredButton.class);
	registerChild(CHILD_ORGANIZATION_MENU_VIEW, OrganizationMenuView.class);
	registerChild(CHILD_MSG_NONESELECTED, CCStaticTextField.class);
	registerChild(CHILD_MSG_CONFIRMREMOVE, CCStaticTextField.class);
	registerChild(CHILD_ALERT, CCAlertInline.class);
    }
    
    
    /** 
     * Create a view as a named child.
     * Create methods call this method as a last resort so you can intercept
     * the creation of any view from a single place. You can perform any custom
     * processing required for a view in this method. If the view cannot be
     * resolved an IllegalArgumentException is thrown.
     *
     * @param name  a name of the view
     *
     * @return the child view
     */
    protected View createChild(String name) {
	// Lookup order matters: the page title model is asked before the explicit names, so a name it
	// supports is never built by the branches below it.
	View superChild = null;
	
	if (name.equals(CHILD_PAGE_TITLE)) {
	    CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
	    return child;
	}
	else if (pageTitleModel.isChildSupported(name)) {
	    return pageTitleModel.createChild(this, name);
	}	
	else if (name.equals(CHILD_SEARCH_MENU)) {
	    SecuredDropDownMenu child = new SecuredDropDownMenu(this, name, null);
	    child.setOptions( searchOptions );
	    return child;
	} 
	else if (name.equals(CHILD_SEARCH_TEXTFIELD)) {
	    SecuredTextField child = new SecuredTextField(this, name, null);
	    // The filter starts as "*" so a first search with an untouched field still carries a
	    // filter value.
	    child.setValue( "*" );
	    return child;
	} 
	else if (name.equals(CHILD_SEARCH_BUTTON)) {
	    SecuredButton child = new SecuredButton(this, name, null);
	    return child;
	} 
	else if (name.equals(CHILD_ORGPACKAGESTABLE_VIEW)) {
	    SPGroupTableView child = new SPGroupTableView(this,
		getSPGroupTableModel(), name);
	    return child;
	}
	else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
	    // The shared organization menu is preselected on the service packages entry so it shows
	    // which page is open.
	    OrganizationMenuView child = new OrganizationMenuView(this, name);
	    ((CCDropDownMenu)child.getChild("OrganizationMenu")).setValue(
		OrganizationMenuView.SERVICE_PACKAGES_OPTION);
	    return child;
	}
	else if (name.equals(CHILD_MSG_NONESELECTED)) {
		CCStaticTextField child = new CCStaticTextField(this, name, null);
		child.setValue(i18n.getMessage("orgpackages.remove.noneselected"));
		return child;
	}    
	else if (name.equals(CHILD_MSG_CONFIRMREMOVE)) {
		CCStaticTextField child = new CCStaticTextField(this, name, null);
		child.setValue(i18n.getMessage("orgpackages.remove.confirmremove"));
		return child;
	}
	else if (name.equals(CHILD_ALERT)) {
	    CCAlertInline child = new CCAlertInline(this, name, null);
	    return child;
	}
	else if ((superChild = super.createChild(name)) != null) {
	    return superChild;
	}
	else {
	    // Invalid child.
	    logger.severe("Page: " + this.getName() + ", Invalid child name ["
			  + name + "]");
	    throw new IllegalArgumentException("Invalid child name [" + name
					       + "]");
	} 
    }
    
    
    /** 
     * Set the page title from the current organization before display.
     *
     * @param event the given display event
     */
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	super.beginDisplay(event);
	
	String title = null;

	try {
		HttpSession sess = RequestManager.getSession();
		title = (String)sess.getAttribute("CURRENT_ORGANIZATION");
	} catch (Exception e) { logger.warning(" sess.getAttribute(CURRENT_ORGANIZATION) threw Exception! (OrganizationGroupPackagesViewBean)"); }
	// If the session lookup failed or the attribute is absent, title is still null here and the
	// concatenation yields a title starting with the text "null".
	title += " - " + i18n.getMessage("orgpackages.pagetitle");
	   
	// Set the page title
	pageTitleModel.setPageTitleText(title);
    }
    
    
    /**
     * Return the table model.
     *
     * @return the table model
     */
    public SPGroupTableModel getSPGroupTableModel() {
	
	Class modelClass = SPGroupTableModel.class;
	
	SPGroupTableModel _model = null;
	ModelManager manager =
	    RequestManager.getRequestContext().getModelManager();
	// The model is looked up by name from the request's model manager, so every caller in the same
	// request gets the same instance, and the organization is reset from the session on each call.
	_model = (SPGroupTableModel) manager.getModel(modelClass, 
						      "spGroupTableModel");
	
	// build the model instance
	HttpSession sess = RequestManager.getSession();
	_model.setOrganizationName( (String)sess.getAttribute(
	    "CURRENT_ORGANIZATION") );
	
	return _model;
    }
    
    
    /**
     * Return the organization name.
     *
     * @return the organization name
     */
    public String getOrganizationName() {
	HttpSession sess = RequestManager.getSession();
	return (String)sess.getAttribute(
	    "CURRENT_ORGANIZATION");
    }        


    /**
     * initialize models
     */
    private void initModels() {
	pageTitleModel = new CCPageTitleModel(
	    RequestManager.getRequestContext().getServletContext(), 
	    "/jsp/organizations/OrganizationGroupPackagesPageTitle.xml");
	
	// Initialize the contents of the title region
	pageTitleModel.setValue("PageSaveButton", "orgpackages.pagetitle.savebutton");
	pageTitleModel.setValue("PageResetButton", "orgpackages.pagetitle.resetbutton");
    }
    

    // //////////////////////////////////////////////////////////////////////////
    // Request Handling Methods
    // //////////////////////////////////////////////////////////////////////////    
	
	/**
	 *	Handles the 'Save' page button request.
	 * 
	 *	@param RequestInvocationEvent event
	 *	@exception Exception
	 */	
	public void handlePageSaveButtonRequest(RequestInvocationEvent event)
		throws Exception
	{
		SPGroupTableView tableView = (SPGroupTableView)getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
		SPGroupTableModel model = (SPGroupTableModel)child.getModel();
		HashMap assign = null;
		int numRows = 0;
		boolean changed = false;
		boolean numErr = false;
		int k = 0;
		String name = null;
		String quantity = null;
		
		try {
			// Row values posted by the browser must be restored into the table before the model is
			// read, or the loop below would see stale data.
			child.restoreStateData();
		} catch ( ModelControlException e ) {
			logger.severe( "[PL] Could not restore state data!" + e.getMessage());
			forwardTo(getRequestContext());
			return;
		}
		
		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handlePageSaveButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}
		
		numRows = model.getNumRows();
		// An empty table has nothing to save, so the page is redisplayed without any alert.
		if (numRows <= 0) {
			logger.finer( "[PL] model.getNumRows()<=0" );
			forwardTo(getRequestContext());
			return;
		}
		
		assign = new HashMap(numRows);
		
		for (int i=0; i<numRows; i++) {
			model.setRowIndex(i);
			name = (String)model.getValue("Text1");
			quantity = (String)model.getValue("Text5");
			// The stored allocation is read before parsing so a non-numeric entry can fall back to
			// it and count as unchanged for that row.
			int allocated = model.getAllocated(name);
			
			// The localized "unlimited" word, in any case, maps to -1, which is the value used for
			// an unlimited quantity.
			if (quantity.equalsIgnoreCase(i18n.getMessage("orgpackages.unlimited")))
				k = -1;
			else {
				try {
					k = Integer.parseInt(quantity);
				} catch (Exception e) {
					k = allocated;
					logger.finer("[PL] numeric error in row "+i);
					numErr = true;
				}
				// Any number below -1 is clamped to -1 and also treated as unlimited; for example
				// "-5" is saved as -1.
				if (k<-1 || quantity.equalsIgnoreCase(i18n.getMessage("orgpackages.unlimited")))
					k = -1;
			}
			
			logger.finer("[PL] "+name+" - current: "+allocated+", new: "+k);
			
			// One differing row is enough to save the whole map, since every row goes into it.
			if (allocated != k) changed = true;
			
			// Every row is collected, changed or not
			assign.put(name,new Integer(k));

		} // for (int i=0; i<numRows; i++)
		
		
		// A bad number is reported, and nothing is saved, whether or not another row changed.
		if (!changed || numErr) {
			if (numErr) {
				displayAlert("error", "orgpackages.alert.badnumber");
			} else {
				displayAlert("info", "orgpackages.alert.unchanged");
			}
		} else { // save changes
			// A nonzero result is shown as the below-used failure; no other error code is told
			// apart here.
			int error = model.savePackages(assign);
			
			if (error == 0) { // NO ERROR
				displayAlert("info", "orgpackages.alert.success", "orgpackages.alert.realloc", null);
			} else { // BELOW_USED
				displayAlert("error", "orgpackages.alert.failed", "orgpackages.alert.belowused", null);
			}
			
			// Reloading after the save shows stored values, whether or not the save succeeded.
			model.reload();	
		} // else { // save changes
		
		forwardTo(getRequestContext());
		
	} // handlePageSaveButtonRequest   
	
	/**
	 *	Handles the 'Reset' page button request.
	 * 
	 *	@param RequestInvocationEvent event
	 *	@exception Exception
	 */	
	public void handlePageResetButtonRequest(RequestInvocationEvent event)
		throws Exception
	{
		SPGroupTableView tableView = (SPGroupTableView)getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
		SPGroupTableModel model = null;
		
		int numRows = 0;
		
		model = (SPGroupTableModel)child.getModel();
		
		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handlePageResetButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}
		
		// Reset drops the edited values by reloading the model from the stored data.
		model.reload();

		forwardTo(getRequestContext());
		
	} // handlePageResetButtonRequest   
	
	/**
	 *	Handles the 'Search' button request.
	 * 
	 *	@param RequestInvocationEvent event
	 *	@exception Exception
	 */	
	public void handleSearchPrimaryButtonRequest(RequestInvocationEvent event)
		throws Exception
	{
		SPGroupTableView tableView = (SPGroupTableView)getChild(CHILD_ORGPACKAGESTABLE_VIEW);
		CCActionTable child = (CCActionTable)tableView.getChild("ActionTable");
		SPGroupTableModel model = null;
		
		model = (SPGroupTableModel)child.getModel();
		
		if (model == null) {
			logger.severe("[PL] child.getModel() returned null! [handleSearchPrimaryButtonRequest]");
			forwardTo(getRequestContext());
			return;
		}
		
		// The search settings are kept in the page session so they survive the redisplay; the
		// model also gets them directly for this request.
		setPageSessionAttribute("sptm_searchOn", "true");
		setPageSessionAttribute("sptm_searchBy", (String)getDisplayFieldValue(CHILD_SEARCH_MENU));
		setPageSessionAttribute("sptm_searchFilter", (String)getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD));
		
		model.setSearchMode(
			(String)getDisplayFieldValue(CHILD_SEARCH_MENU),   // search by
			(String)getDisplayFieldValue(CHILD_SEARCH_TEXTFIELD) // searchfilter
		);
		
		model.reload();		
		
		forwardTo(getRequestContext());
		
	} // handleSearchPrimaryButtonRequest  	
	
	/**
	 * The detail is set before the summary and category; a null detailArg sets the detail without
	 * arguments.
	 */
	public void displayAlert(String category, String summary, String detail, String detailArg) {
		if (detailArg!=null) {
			String[] v = {detailArg};
			((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail, v);
		} else ((CCAlertInline)getChild(CHILD_ALERT)).setDetail(detail);
		displayAlert(category,summary);
	}
	
	/**
	 * The category string, such as "error" or "info", becomes the alert's value and picks its
	 * style.
	 */
	public void displayAlert(String category, String summary) {
		((CCAlertInline)getChild(CHILD_ALERT)).setValue(category);
		((CCAlertInline)getChild(CHILD_ALERT)).setSummary(summary);
	}
} // public class OrganizationGroupPackagesViewBean
