package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToGroupsModel;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredDropDownMenu;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToGroupsTableModel;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToGroupsTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Class to model various components on the Assign Service Packages to Groups dialog.
 *
 */
public class AssignSrvPkgsToGroupsViewBean extends DAPageViewBeanBase {

    /*
     * Public constants
     */
    public static final String PAGE_NAME = "AssignSrvPkgsToGroups";
        
    //dialog: to capture assign to multiple group dialog
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/servicepackages/AssignSrvPkgsToGroups.jsp";
    
    public static final String PAGE_TITLE_XML =
        "/jsp/servicepackages/AssignSrvPkgsToGroupsPageTitle.xml";
    
    public static final String CHILD_PAGE_TITLE = "PageTitle"; //NOI18N
    
    public static final String CHILD_ALERT = "Alert"; //NOI18N
    
    //search widgets
    public static final String CHILD_SEARCH_MENU = "SearchMenu";
    public static final String CHILD_SEARCH_HREF = "SearchHref";
    public static final String CHILD_SEARCH_TEXT = "SearchText";
    public static final String CHILD_SEARCH_BUTTON = "SearchButton";
    
    //number of service packages shown in the table
    public static final String CHILD_NUM_DATA_ROWS = "NumDataRows";
    
    //table view object for actual data
    public static final String CHILD_ASSIGN_SP_TABLE_VIEW =
        "AssignSrvPkgsToGroupsTableView";
    
    //button to assign the service package to group(s)
    public static final String ASSIGN_SP_BUTTON = "AssignServicePackagesButton";
    
    //the button to go back to the group list page
    public static final String CANCEL_BUTTON = "CancelButton";
    
    //private members 
    private RequestContext _reqCtx = null;
    private CCPageTitleModel _pageTitleModel = null;
    private AssignSrvPkgsToGroupsTableModel _spTblModel = null;
    private AssignSrvPkgsToGroupsModel _spDataModel = null;
    private CCI18N _i18nModel = null;
    private String _spNameFilter = null;
    private Map _avPairsFilter = null;
    
    //constants
    public static final String CLASS_NAME = "AssignSrvPkgsToGroupsViewBean";
    
    //request parameters and page session keys
    public static final String GROUP_NAME_LIST_PARAM = "groupNameList";
    public static final String ORG_DN_PARAM = "orgDN";
    public static final String IS_FRESH_REQ_KEY =
        CLASS_NAME + ":IsFreshRequest";
    public static final String GROUP_NAME_LIST_KEY =
        "GroupNameListPageSessionData";
    public static final String ORG_DN_KEY = "OrgDNPageSessionData";
    
    //alert key
    public static final
        String INFO_ASSIGN_SP_CANCELLED =
        "AssignSrvPkgsToGroups.Info.AssignServicePackageCancelled";

    //logging
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;
    
    //static initializer
    static {
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }
    
    //options for the search drop down list: values are the search fields
    //of the data model
    public static final OptionList searchSpOptions = new OptionList(
        new String[] {
            "AssignSrvPkgsToGroups.SearchOption.SearchSPByName",
            "AssignSrvPkgsToGroups.SearchOption.SearchSPByMessageSize"},
        AssignSrvPkgsToGroupsModel.searchFileds);
    
    /**
     * Constructor: Registers the view beans associated with the this view.
     * Sets the URL for the default display page.
     */
    public AssignSrvPkgsToGroupsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Called before registerChildren so the page title children can be registered; with no
        // request context the model stays null and its children are skipped.
        initializePageTitleModel(null);
        registerChildren();
    }
    
    /**
     * Overwrites super() to register child views in this container view bean.
     */
    protected void registerChildren() {
        super.registerChildren();
        
        //page level stuff
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        
        //search widgets
        registerChild(CHILD_SEARCH_MENU, SecuredDropDownMenu.class);
        registerChild(CHILD_SEARCH_HREF, CCHref.class);
        registerChild(CHILD_SEARCH_TEXT, SecuredTextField.class);
        registerChild(CHILD_SEARCH_BUTTON, SecuredButton.class);
        registerChild(CHILD_NUM_DATA_ROWS, CCStaticTextField.class);
        
        //child for data display
        registerChild(CHILD_ASSIGN_SP_TABLE_VIEW,
            AssignSrvPkgsToGroupsTableView.class);
        
        //register page title childs
        registerPageTitleChilds();
    }
    
    /**
     * Registers children in the page title model xml.
     */
    protected void registerPageTitleChilds() {
        if (null != _pageTitleModel) {
            _pageTitleModel.registerChildren(this);
        }
    }
    
    /**
     * Overwrites super() to create child view beans.
     */
    protected View createChild(final String name) {
        if (_isFinestLoggable) {
            _log.entering(CLASS_NAME, "createChild(" + name +  ")");
        }
        
        //get the request context
        if (null == _reqCtx) {
            initializeData();
        }
        View superChild = null;
        if (null == name) {
            throw new IllegalArgumentException("child name is null");
        }
        
        //page level stuff
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, _pageTitleModel, CHILD_PAGE_TITLE);
            return child;
        } else if (name.equals(CHILD_ALERT)) {
             // The alert starts as an info type; setAlertMessage replaces its type, summary and
             // detail.
             CCAlertInline child = new CCAlertInline(this, CHILD_ALERT, null);
            child.setValue("info"); //NOI18N
            return child;
        } else if (name.equals(CHILD_SEARCH_MENU)) {
            SecuredDropDownMenu child = new SecuredDropDownMenu(this,
                CHILD_SEARCH_MENU, null);
            child.setOptions(searchSpOptions);
            return child;
        } else if (name.equals(CHILD_SEARCH_HREF)) {
            CCHref child = new CCHref(this, CHILD_SEARCH_HREF, null);
            return child;
        } else if (name.equals(CHILD_SEARCH_TEXT)) {
            SecuredTextField child = new SecuredTextField(this, CHILD_SEARCH_TEXT, null);
            child.setValue("*"); //NOI18N
            return child;
        } else if (name.equals(CHILD_SEARCH_BUTTON)) {
            SecuredButton child = new SecuredButton(this, CHILD_SEARCH_BUTTON, null);
            return child;
        } else if (name.equals(CHILD_NUM_DATA_ROWS)) {
            CCStaticTextField child = new CCStaticTextField(this, CHILD_NUM_DATA_ROWS,
                null);
            return child;
        }
        //data display table
        else if (name.equals(CHILD_ASSIGN_SP_TABLE_VIEW)) {
            //create the service package table view with supplied
            //service packages
            AssignSrvPkgsToGroupsTableView child = new AssignSrvPkgsToGroupsTableView(this,
                _spTblModel, name);
            return child;
        }  else if ((superChild = super.createChild(name)) != null){
            return superChild;
        }
        //see if it is pagetitle: title childs are dynamic and can't be
        //registered in advance
        else if ((null != _pageTitleModel) &&
            (_pageTitleModel.isChildSupported(name))) {
            return _pageTitleModel.createChild(this,name);
        }
        //no such view is supported
        else {
            //log and throw it
            if (_log.isLoggable(Level.SEVERE)) {
                _log.severe("Page :" + getName() +
                ": Invalid child name [" + name + "]" );
            }
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }
    
    /**
     * Invoked when this page view bean is requested by the underlying servlet.
     * At this moment it is possible to modify the view children/setup the
     * display data since request/session event is active. Do the page level stuff.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        _log.entering(CLASS_NAME, "beginDisplay()");
        
        //super() init
        super.beginDisplay(event);
        
        //get the request context
        if (null == _reqCtx) {
            initializeData();
        }
        
        if (_isFinestLoggable) {
            _log.finest(CLASS_NAME + ": " +  "Processing the request parameters");
        }
        
        //see if it is a fresh request
        boolean isFreshRequest = false;
        String groupNameListParam = null;
        String orgDNParam = null;
        ArrayList groupNameList = null;
        String orgDN = null;
        // The marker under IS_FRESH_REQ_KEY only records that request parameters were already
        // read; its value is never inspected. While it is present, later displays (sorting,
        // paging, search) reuse the stored group list and org DN instead of reparsing the URL.
        if (null == getPageSessionAttribute(IS_FRESH_REQ_KEY)) {
            
            //if here, this is first time this view is called with specific
            //request parameters: so set the state so that page session
            //tracks it
            isFreshRequest = true;
            // Set before the parameters are parsed, so any later display in the same page session
            // takes the else branch even if parsing yields no groups.
            setPageSessionAttribute (IS_FRESH_REQ_KEY, new ArrayList());
        }
        
        //proces the parameter only in affirmative
        if (isFreshRequest) {
            //get the servlet request
            ServletRequest sr =
                ((JspDisplayEvent) event).getPageContext().getRequest();
            
            //the actual group(s) to whom the selected service packages
            //will be assigned: assuming multiple groups
            groupNameListParam = sr.getParameter(GROUP_NAME_LIST_PARAM);
            
            //the organization containing the group
            orgDNParam =  sr.getParameter(ORG_DN_PARAM);
            
            //log
            if (_isFinestLoggable) {
                _log.finest("groupNameListParam in url <" +
                    groupNameListParam + ">");
                _log.finest("orgDNParam in url <" +
                    orgDNParam + ">");
            }
            
            //if request parameters are not specified, still try to get it
            //from page session
            if (null == groupNameListParam) {
                groupNameListParam =  (String) getPageSessionAttribute(
                    GROUP_NAME_LIST_PARAM);
                if (_isFinestLoggable) {
                    _log.finest("groupNameListParam from page session <" +
                        groupNameListParam + ">");
                }
            }
            if (null == orgDNParam) {
                orgDNParam =  (String) getPageSessionAttribute(ORG_DN_PARAM);
                if (_isFinestLoggable) {
                    _log.finest("orgDNParam from page session <" +
                        orgDNParam + ">");
                }
            }
            
            //set the values
            final String[] groupNames = (null == groupNameListParam) ? null:
                groupNameListParam.split(",");
            if ((null != groupNames) && (groupNames.length > 0)) {
                groupNameList = new ArrayList();
                for (int i =0; i < groupNames.length; i++) {
                    groupNameList.add(groupNames[i]);
                }
            }
            if (null != orgDNParam) {
                orgDN = orgDNParam;
            }
            
            
            //log and dump
            if (_isFinestLoggable) {
                DAGUIUtils.dumpData(
                    GROUP_NAME_LIST_PARAM,
                    groupNameList);
                _log.finest(ORG_DN_PARAM + ": <" + orgDN + ">");
            }
            
            //keep the values in page session for later requests
            setPageSessionAttribute(GROUP_NAME_LIST_KEY, groupNameList);
            setPageSessionAttribute(ORG_DN_KEY, orgDN);
        } else {
            //get the group list and orgDN from page session: this could be
            //if there is any request to display/set sort order etc.
            groupNameList = (ArrayList) getPageSessionAttribute(GROUP_NAME_LIST_KEY);
            orgDN = (String) getPageSessionAttribute(ORG_DN_KEY);
        }
        
        //check if the group list is empty
        if ((null == groupNameList) || (groupNameList.size() < 1)) {
            setAlertMessage(appendModuleKey("Error.GroupsDataUnavailable"), "", "error");
            //exiting
            _log.exiting(CLASS_NAME, "beginDisplay()");
            return;
        }
        
        //set the sort order to be default as name and ascending
        if (null == _spTblModel.getPrimarySortName()) {
            _spTblModel.setPrimarySortName("Text1");
        }
        if (null == _spTblModel.getPrimarySortOrder()) {
            _spTblModel.setPrimarySortOrder("ascending");
        }
        //retrieve the service packages
        if (_isFinestLoggable) {
            _log.finest(CLASS_NAME + ": Retrieve service packages");
        }
        try {
            //set the search text and criteria
            _spDataModel.setSearchText(
                getDisplayFieldStringValue(CHILD_SEARCH_TEXT));
            _spDataModel.setSearchField(
                getDisplayFieldStringValue(CHILD_SEARCH_MENU));
            final AssignSrvPkgsToGroupsTableView tableView =
                (AssignSrvPkgsToGroupsTableView) getChild(CHILD_ASSIGN_SP_TABLE_VIEW);
            //process the parameters
            _spDataModel.setOrganizationDN(orgDN);
            //retrieval
            _spDataModel.retrieve(
                new ServicePackageContext(
                    "retrieve_org_packages_by_search_filter"));
            //filter out any invalid data
            _spDataModel.filterNullServicePackages();
            //set the model
            _spTblModel.setServicePackages(
                _spDataModel.getServicePackages());
            //set the number of items
            setDisplayFieldValue(
                CHILD_NUM_DATA_ROWS,
                String.valueOf(_spTblModel.getNumServicePackages()));
        } catch (DAGUIException guie) {
            if (_isSevereLoggable) {
                _log.severe("Service package retrieval failed: " + guie);
            }
            //set the alert
            setAlertMessage(appendModuleKey("Error.ServicePackageRetrievalFailed"),
                guie.getLocalizedMessageKey(),
                "error");
            
            //show the error and exit
            _log.exiting(CLASS_NAME, "beginDisplay()");
            return;
        } catch (ModelControlException e) {
            if (_isSevereLoggable) {
                _log.severe("Service package retrieval failed: " + e);
            }
            //set the alert
            setAlertMessage(appendModuleKey("Error.ServicePackageRetrievalFailed"),
                "",
                "error");
            
            //show the error and exit
            _log.exiting(CLASS_NAME, "beginDisplay()");
            return;
        }
        //log and exit
        if (_isFinestLoggable) {
            _log.finest(CLASS_NAME + ": Exiting from this view");
        }
        _log.exiting(CLASS_NAME, "beginDisplay()");
    }

    /**
     * Handles the Search button request. Forwards back to this view.
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToSelf();
    }

    /**
     * Handles the Search link request. Forwards back to this view.
     */
    public void handleSearchHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToSelf();
    }

    /**
     * Handles the Assign button event.
     */
    public void handleAssignServicePackagesButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        
        //construct the group model to be used to query the back end
        final GroupModel groupModel = new GroupModel();
        
        //retrieve the group names from the page session
        ArrayList groupNameArray = (ArrayList)
            getPageSessionAttribute(GROUP_NAME_LIST_KEY);
            
        //convert to string array
        final String[] groupNameList =
            (null == groupNameArray) ? null:
        (String[]) groupNameArray.toArray(DAGUIConstants.ZERO_STRING_ARRAY);
        
        //log and dump
        DAGUIUtils.dumpData("Groups to be Assigned", groupNameList);
        if ((null == groupNameList) || (groupNameList.length < 1)) {
            //set the alert value and forward back to this page
            setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                appendModuleKey("Error.GroupsDataUnavailable"),
                "error");
            forwardToSelf();
            return;
        }
        
        //Assign the service package(s) to group(s)
        final String displayGroupsList =
            "Groups: " + getStringArrayConcat(groupNameList);
        
        //first retrieve the user input service packages
        String[] selectedSrvPkgsList = null;
        try {
            final AssignSrvPkgsToGroupsTableView tileView =
                (AssignSrvPkgsToGroupsTableView) getChild(CHILD_ASSIGN_SP_TABLE_VIEW);
            //now get the selected service package
            final ArrayList selectedSrvPkgsArray =
                tileView.getSelectedServicePackages();
            //convert them to string array
            selectedSrvPkgsList =
                (null == selectedSrvPkgsArray) ? null:
            (String[]) selectedSrvPkgsArray.toArray(new String[0]);
        } catch (ModelControlException e) {
            if (_log.isLoggable(Level.SEVERE)) {
                _log.severe("Falied retrieving selected service packages: " + e);
            }
            //show error and exit
            setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                appendModuleKey("Error.GetSelectedServicePackagesFailed"),
                "error");
            forwardToSelf();
            return;
        }
        
        //log and dump
        DAGUIUtils.dumpData("Service Packages to be Assigned", selectedSrvPkgsList);
        if ((null == selectedSrvPkgsList) || (selectedSrvPkgsList.length < 1)) {
            //set the alert value and forward back to this page
            setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                appendModuleKey("Error.NoServicePackagesSelected"),
                "error");
            forwardToSelf();
            return;
        } else if ((selectedSrvPkgsList.length > 1)
            && (groupModel.isOnlyOneServicePackage())) {
            //set the alert value and return back
            setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                appendModuleKey("Error.MoreThanOneServicePackageSelected"),
                "error");
            forwardToSelf();
            return;
        }
        
        //log the details
        final String displaySPList =
            "Service Packages: " + getStringArrayConcat(selectedSrvPkgsList);
        
        //now set the information into Data Model
        final String orgDN = (String) getPageSessionAttribute(ORG_DN_KEY);
        try {
            _spDataModel.setOrganizationDN(orgDN);
            _spDataModel.setServicePackageList(selectedSrvPkgsList);
            _spDataModel.setGroupNameList(groupNameList);
            
            //now param is set, execute
            _spDataModel.execute(
                new ServicePackageContext(
                    "assign_service_packages_to_groups"));
        } catch (DAGUIException guie) {
            // This assumes the exception carries an error code; a null code would fail on equals.
            final String errCode = guie.getErrorCode();
            // Partial success still leaves this dialog and returns to the group list with an info
            // alert, because some assignments were made.
            if (errCode.equals("Error.CouldAssignSomeServicePackages")) {
                 if (_log.isLoggable(Level.SEVERE)) {
                    _log.severe("Partial success assigning service packages: " + guie);
                }
                //set the alert message in the forward target
                final RequestContext ctx = event.getRequestContext();
                final ViewBean vb = ctx.getViewBeanManager().getViewBean(
                    GroupListViewBean.class);
                    ((GroupListViewBean) vb).setAlertMessage(
                        appendModuleKey("Error.CouldAssignSomeServicePackages"), "info");
                    vb.forwardTo(ctx);
                    return;
            } else if (errCode.equals("Error.AssignOneServicePackage")) {
                if (_log.isLoggable(Level.SEVERE)) {
                    _log.severe("Some groups were not assigned service package as only one allowed and they have one: " + guie);
                }
                //set the alert message in the forward target
                final RequestContext ctx = event.getRequestContext();
                final ViewBean vb = ctx.getViewBeanManager().getViewBean(
                    GroupListViewBean.class);
                    ((GroupListViewBean) vb).setAlertMessage(
                        appendModuleKey("Error.AssignOneServicePackage"), "info");
                    vb.forwardTo(ctx);
                    return;
            } //otherwise it is unknown error
            else {
                if (_log.isLoggable(Level.SEVERE)) {
                    _log.severe("Failed assigning service packages: " + guie);
                }
                
                //set the alert value and forward back to this page
                setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                    guie.getLocalizedMessageKey(),
                    "error");
                forwardToSelf();
                return;
            }
        } catch (ModelControlException e) {
            if (_log.isLoggable(Level.SEVERE)) {
                _log.severe("Failed assigning service packages: " + e);
            }
            
            //set the alert value and forward back to this page
            setAlertMessage(appendModuleKey("Error.AssignServicePackageFailed"),
                "",
                "error");
            forwardToSelf();
            return;
        }
        if (_isFinestLoggable) {
            _log.finest("Success: Assign service packages is success! " +
                "\nDetails: \n\n" + displayGroupsList + "\n\n" +
                displaySPList);
        }
        
        //if here, it was a complete success! We can fwd to
        //GroupListViewBean with success alert as top level view!
        final RequestContext ctx = event.getRequestContext();
        final ViewBean vb = ctx.getViewBeanManager().getViewBean(
            GroupListViewBean.class);
        ((GroupListViewBean) vb).setAlertMessage(
            appendModuleKey("Info.AssignSrvPkgsSuccess"), "info");
        vb.forwardTo(ctx);
        return;
    }
        
    /**
     * Handles the cancel button. Forwards to GroupListViewBean.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        final ViewBean vb = getViewBean(GroupListViewBean.class);
        vb.forwardTo(getRequestContext());
    }

    /**
     * Performs page level initialization.
     */
    private void initializeData() {
        //get the request context
        _reqCtx = getRequestContext();
        
        //get the I18n model
        getI18nModel(_reqCtx);
        
        //get the AssignSrvPkgsToGroupsTableModel object: used to display
        //service packages in paged mode
        try {
            _spTblModel = getAssignSrvPkgsToGroupsTableModel(
                _reqCtx, "AssignSrvPkgsToGroupsTableModelForActionTable");
        } catch (Exception e) {
            if (_isSevereLoggable) {
                _log.severe(
                    "Couldn't get AssignSrvPkgsToGroupsTableModel object: " + e);
                DAGUIUtils.printStackTrace(e);
            }
        }
        //sanity check
        if (null == _spTblModel) {
            _log.severe(
                "Couldn't get AssignSrvPkgsToGroupsTableModel object");
        }
        
        //get the service packages list
        try {
            _spDataModel = getAssignSrvPkgsToGroupsModel(_reqCtx,
                "AssignSrvPkgsToGroupsModelForActionTable");
        } catch (Exception e) {
            if (_isSevereLoggable) {
                _log.severe(
                    "Couldn't get AssignSrvPkgsToGroupsModel object: " + e);
                DAGUIUtils.printStackTrace(e);
            }
        }
        //sanity check
        if (null == _spDataModel) {
            _log.severe(
                "Couldn't get AssignSrvPkgsToGroupsModel object");
        }
    }

    /**
     * Invoked to initialize the page title model.
     */
    public void initializePageTitleModel(RequestContext rc) {
        if (null == rc) {
            rc = RequestManager.getRequestContext();
        }
        
        //check
        if (null == rc) {
            _log.severe("initializePageTitleModel: RequestContext is null: Could not initialize page title model");
            return;
        }
        
        //get the value
        _pageTitleModel = new CCPageTitleModel(rc.getServletContext(),
            PAGE_TITLE_XML);
        
        //set values
        _pageTitleModel.setValue(ASSIGN_SP_BUTTON,
            "AssignSrvPkgsToGroups.AssignServicePackages.label");
        _pageTitleModel.setValue(CANCEL_BUTTON,
            "common.Cancel.lebel");
    }

    /**
     * Returns the CCI18N object based on request.
     */
    public CCI18N getI18nModel(RequestContext rc) {
        //return the cached model, if any
        if (null != _i18nModel) {
            _log.finest("getI18nModel: Returning ResourceBundle");
            return _i18nModel;
        }
        
        if (null == rc) {
            rc = RequestManager.getRequestContext();
        }
        
        //check
        if (null == rc) {
            _log.severe("getI18nModel: RequestContext is null: Returing null");
            return null;
        }
        //get the value
        _i18nModel = new CCI18N(rc, "resources"); //NOI18N
        if (null == _i18nModel) {
            _log.severe("getI18nModel: Couldn't create CCI18N: Returning null for CCI18N object");
            return _i18nModel;
        }
        
        //log and return
        _log.finest("getI18nModel: Returning ResourceBundle");
        return _i18nModel;
    }

    /**
     * Returns the AssignSrvPkgsToGroupsTableModel based on request and modelName.
     */
    public AssignSrvPkgsToGroupsTableModel getAssignSrvPkgsToGroupsTableModel(
        RequestContext rc, String modelName) {
        
        //sanity check
        if (null == rc) {
            rc = RequestManager.getRequestContext();
        }
        //check
        if (null == rc) {
            _log.severe("getAssignSrvPkgsToGroupsTableModel: RequestContext is null: Returing null");
            return null;
        }
        //get the model manager
        final ModelManager manager = rc.getModelManager();
        
        //See If the model name is null, set to default value retrieve from
        //the model manager
        if (null == modelName) {
            // A null name falls back to a fixed default, so callers passing null share one model
            // instance per model manager.
            modelName = "AssignSrvPkgsToGroupsTableModel";
        }
        
        //get the model from the model manager
        final AssignSrvPkgsToGroupsTableModel spModel = (null == manager)?
            null : (AssignSrvPkgsToGroupsTableModel) manager.getModel(
            AssignSrvPkgsToGroupsTableModel.class,
            modelName);
        if (null == spModel) {
            _log.severe("getAssignSrvPkgsToGroupsTableModel: Couldn't create getAssignSrvPkgsToGroupsTableModel: Returning null for getAssignSrvPkgsToGroupsTableModel object");
            return spModel;
        }
        //set the user preferred page rows if set
        final Properties modelInitProps = new Properties();
        String maxPageRows = (String) getPageSessionAttribute(
            "maxRows");
        if ((null != maxPageRows) && (maxPageRows.length() > 0 )) { //NOI18N
            modelInitProps.put("maxRows",
                maxPageRows);
        }
        //init the model with properties
        spModel.initModel(modelInitProps);
        
        //setup i18n bundle: load it, if not already loaded
        final CCI18N resBundle= getI18nModel(rc);
        if (null != resBundle) {
            spModel.setI18nModel(resBundle);
        }
        //use the number of data rows set in the result set so table model
        //can refer to this incase current request doesn't have it!
        final HttpServletRequest sr = rc.getRequest();
        final String numDataRows =
            (null == sr) ? null :
                sr.getParameter(AssignSrvPkgsToGroupsViewBean.CHILD_NUM_DATA_ROWS);
        spModel.setNumDataRowsInLastRequest(numDataRows);
        
        return spModel;
    }

    /**
     * Returns the instance of AssignSrvPkgsToGroupsModel.
     */
    public AssignSrvPkgsToGroupsModel getAssignSrvPkgsToGroupsModel(
        RequestContext rc, String modelName) {
        
        //sanity check
        if (null == rc) {
            rc = RequestManager.getRequestContext();
        }
        //check
        if (null == rc) {
            _log.severe("getAssignSrvPkgsToGroupsModel: RequestContext is null: Returing null");
            return null;
        }
        //get the model manager
        final ModelManager manager = rc.getModelManager();
        
        //See If the model name is null, set to default value retrieve from
        //the model manager
        if (null == modelName) {
            modelName = "AssignSrvPkgsToGroupsModel";
        }
        
        //get the model from the model manager
        final AssignSrvPkgsToGroupsModel spDataModel = (null == manager)?
            null : (AssignSrvPkgsToGroupsModel) manager.getModel(
            AssignSrvPkgsToGroupsModel.class,
            modelName);
        if (null == spDataModel) {
            _log.severe("getAssignSrvPkgsToGroupsModel: Couldn't create getAssignSrvPkgsToGroupsModel: Returning null for getAssignSrvPkgsToGroupsModel object");
            return spDataModel;
        }
        
        //return   
        return spDataModel;
    }

    /**
     * Utility method to forward the request to viebean itself.
     */
    private void forwardToSelf() {
        //export the page session data
        exportPageSessionValues();
        //forward back to this page
        forwardTo();
        //remove the page session data
        deletePageSessionValues();
    }

    /**
     * Returns the summary of elements in the string array. Used to get the
     * short version of a list.
     */
    public static String getStringArrayConcat(String[] strArray) {
        //sanity check
        final int nElements =
            (null == strArray) ? 0 : strArray.length;
        
        NonSyncStringBuffer summary = new NonSyncStringBuffer();
        if (nElements < 1) {
            summary.append("None");
        } else {
            for (int i = 0; i < nElements; i++) {
                summary.append("  " + strArray[i]);
            }
        }
        return summary.toString();
    }

    /**
     * User specified inline alert viewbean.
     */
    public void setAlertMessage(String summary, String details) {
        setAlertMessage(summary, details, "info");
    }

    /**
     * User specified inline alert viewbean, and alert type.
     */
    public void setAlertMessage(String summary, String details, String alertType) {
        //log and trace_enter
        _log.entering(CLASS_NAME, "setAlertMessage()");
        if (_isFinestLoggable) {
            _log.finest("Alert Summary: " + summary);
            _log.finest("Alert Details: " + details);
            _log.finest("Alert Type: " + alertType);
        }
        
        //do it
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setDetail(details);
        alert.setType(alertType);
        
        //trace_exit and return
        _log.exiting(CLASS_NAME, "setAlertMessage()");
    }

    /**
     * Exports the instance variable into page session.
     */
    public void exportPageSessionValues() {
        //export values: no need to set if object is null
        ArrayList val = (ArrayList)
        getPageSessionAttribute(IS_FRESH_REQ_KEY);
        if (null != val) {
            setPageSessionAttribute(IS_FRESH_REQ_KEY, val);
        }
        val = (ArrayList)
        getPageSessionAttribute(GROUP_NAME_LIST_KEY);
        if (null != val) {
            setPageSessionAttribute(GROUP_NAME_LIST_KEY, val);
        }
        String strVal = (String)
        getPageSessionAttribute(ORG_DN_KEY);
        if (null != strVal) {
            setPageSessionAttribute(ORG_DN_KEY, strVal);
        }
    }

    //overwrites it to provide location of the page in the application by
    //providing an unique ID
    public int getTabId() {
        return 15;
    }

    /**
     * Removes page session variables.
     */
    public void deletePageSessionValues() {
        //delete page session values
        removePageSessionAttribute(IS_FRESH_REQ_KEY);
        removePageSessionAttribute(GROUP_NAME_LIST_KEY);
        removePageSessionAttribute(ORG_DN_KEY);
    }

    /**
     * Utility function to concat the module name with the error key. This should
     * be used to form the key for the error or other messages retrieved from
     * resource bundle
     */
    private String appendModuleKey(String errorKey) {
        return PAGE_NAME + '.' + errorKey;
    }
}
