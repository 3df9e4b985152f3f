package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.advancedsearch.AdvancedSearchPageModel;
import com.sun.comm.da.view.common.advancedsearch.GroupTableModel;
import com.sun.comm.da.view.common.advancedsearch.GroupTableView;
import com.sun.comm.da.view.common.advancedsearch.OrganizationTableModel;
import com.sun.comm.da.view.common.advancedsearch.OrganizationTableView;
import com.sun.comm.da.view.common.advancedsearch.ResourceTableModel;
import com.sun.comm.da.view.common.advancedsearch.ResourceTableView;
import com.sun.comm.da.view.common.advancedsearch.ServicePackageTableModel;
import com.sun.comm.da.view.common.advancedsearch.ServicePackageTableView;
import com.sun.comm.da.view.common.advancedsearch.UserTableModel;
import com.sun.comm.da.view.common.advancedsearch.UserTableView;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Advanced Search Page ViewBean 
 * 
 */
public class AdvancedSearchViewBean extends DAPageViewBeanBase {
    public static final String  PAGE_NAME = "AdvancedSearch";
    public static final String  DEFAULT_DISPLAY_URL =
        "/jsp/common/AdvancedSearch.jsp";
	
    private static Logger logger = DALogger.getLogger("da.organizations");
    private CCI18N bundle = null;

    // Interface child views - Hierarchy dependent
    public static final String CHILD_PROPERTYSHEET  = "PropertySheet";
    public static final String CHILD_SEARCH_BUTTON = "SearchButton";
    public static final String CHILD_RESET_BUTTON  = "ResetButton";
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_PAGE_TITLE  = "PageTitle";
    public static final String CHILD_SEARCH_MODE_HREF  = "SearchModeHref";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_ORGANIZATION_DN = "HiddenOrganizationDN";
    public static final String CHILD_ORGANIZATION_NAME = "HiddenOrganizationName";
    public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";
    public static final String CHILD_SEARCH_CRITERIA_TEXT = "SearchCriteriaVal";

    public static final String CHILD_SEARCH_TYPE_MENU = "SearchTypeMenu";
    public static final String CHILD_USER_TABLE_VIEW = "UserTableView";
    public static final String CHILD_GROUP_TABLE_VIEW = "GroupTableView";
    public static final String CHILD_ORG_TABLE_VIEW = "OrganizationTableView";
    public static final String CHILD_SERVICE_PACKAGE_TABLE_VIEW = "ServicePackageTableView";
    public static final String CHILD_RESOURCE_TABLE_VIEW = "ResourceTableView";

    private CCPageTitleModel pageTitleModel = null;

    private UserTableModel userTableModel = null;
    private GroupTableModel groupTableModel = null;
    private OrganizationTableModel orgTableModel = null;
    private ServicePackageTableModel spTableModel = null;
    private ResourceTableModel resTableModel = null;
    
    private AdvancedSearchPageModel propSheetModel = null;

    private static final String USER_SEARCH_RESULTS = "advancedsearch.usersearchresultslabel";
    private static final String GROUP_SEARCH_RESULTS = "advancedsearch.groupsearchresultslabel";
    private static final String ORG_SEARCH_RESULTS = "advancedsearch.organizationsearchresultslabel";
    private static final String SP_SEARCH_RESULTS = "advancedsearch.servicepkgsearchresultslabel";
    private static final String RESOURCE_SEARCH_RESULTS = "advancedsearch.resourcesearchresultslabel";

    private boolean results = false;

    public static final int SEARCH_USERS = 0;
    public static final int SEARCH_ORGANIZATIONS = 1;
    public static final int SEARCH_SERVICE_PACKAGES = 2;
    public static final int SEARCH_RESOURCES = 3;
    public static final int SEARCH_GROUPS = 4;

    private int searchMode = SEARCH_USERS;

    private static final String ADMINISTRATORS = "administrators";

    /* search type options for each kind of administrator */
    private OptionList SPAOptions = new OptionList(
        new String[]{
            "advancedsearch.searchtype.users",
            "advancedsearch.searchtype.servicepackages",
            "advancedsearch.searchtype.resources"
        },
        new String[]{
            Integer.toString(SEARCH_USERS),
            Integer.toString(SEARCH_SERVICE_PACKAGES),
            Integer.toString(SEARCH_RESOURCES)
        }
    );
    private OptionList TLAOptions = new OptionList(
        new String[]{
            "advancedsearch.searchtype.users",
            "advancedsearch.searchtype.servicepackages",
            "advancedsearch.searchtype.resources"
        },
        new String[]{
            Integer.toString(SEARCH_USERS),
            Integer.toString(SEARCH_SERVICE_PACKAGES),
            Integer.toString(SEARCH_RESOURCES)
        }
    );
    private OptionList OUAOptions = new OptionList(
        new String[]{
            "advancedsearch.searchtype.users",
            "advancedsearch.searchtype.servicepackages",
            "advancedsearch.searchtype.resources"
        },
        new String[]{
            Integer.toString(SEARCH_USERS),
            Integer.toString(SEARCH_SERVICE_PACKAGES),
            Integer.toString(SEARCH_RESOURCES)
        }
    );

    public AdvancedSearchViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        pageTitleModel = createPageTitleModel();
        userTableModel = getUserTableModel();
        spTableModel = getServicePackageTableModel();
        resTableModel = getResourceTableModel();
        groupTableModel = getGroupTableModel();
        initOrgTable();
        initPropertySheet();
        bundle = new CCI18N(RequestManager.getRequest(),"resources");
        registerChildren();
    }


    // Register Interface Child
    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);

        registerChild(CHILD_SEARCH_MODE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SEARCH_CRITERIA_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_USER_TABLE_VIEW, UserTableView.class);
        registerChild(CHILD_GROUP_TABLE_VIEW, GroupTableView.class);
        registerChild(CHILD_ORG_TABLE_VIEW, UserTableView.class);
        registerChild(CHILD_ORGANIZATION_DN, HiddenField.class);
        registerChild(CHILD_ORGANIZATION_NAME, HiddenField.class);
        registerChild(CHILD_SEARCH_MODE_HREF, CCHref.class);
        registerChild(CHILD_SERVICE_PACKAGE_TABLE_VIEW, ServicePackageTableView.class);
        registerChild(CHILD_RESOURCE_TABLE_VIEW, ResourceTableView.class);
        propSheetModel.registerChildren(this);
        pageTitleModel.registerChildren(this);
        super.registerChildren();
    }


    // Create View Child
    protected View createChild(String name) {
        View superChild = null;
        // Hierarchy dependent
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this,pageTitleModel,name);
            return child;
        } else if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this,name,null);
            child.setValue("info");
            return child;
        } else if (name.equals(CHILD_SEARCH_CRITERIA_TEXT)) {
            CCStaticTextField child  = new CCStaticTextField(this,name,null);
            return child;
        } else if (name.equals(CHILD_SEARCH_MODE_TEXT)) {
            CCStaticTextField child  = new CCStaticTextField(this,name,null);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this,name);
        } else if (name.equals(CHILD_USER_TABLE_VIEW)) {
            UserTableView child = new UserTableView(this, userTableModel, name);
            return child;
        } else if (name.equals(CHILD_GROUP_TABLE_VIEW)) {
            GroupTableView child = new GroupTableView(this, groupTableModel, name);
            return child;
        } else if (name.equals(CHILD_ORGANIZATION_NAME)) {
            String orgName = (String)getFlowAttribute("CURRENT_ORGANIZATION");
            HiddenField child = new HiddenField(this, name, orgName);
            return child;
        } else if (name.equals(CHILD_RESOURCE_TABLE_VIEW)) {
            ResourceTableView child = new ResourceTableView(this, resTableModel, name);
            return child;
        } else if (name.equals(CHILD_SEARCH_MODE_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_ORGANIZATION_DN)) {
            String orgDN = (String)getFlowAttribute("CURRENT_ORGANIZATION_DN");
            HiddenField child = new HiddenField(this, name, orgDN);
            return child;
        } else if (name.equals(CHILD_SERVICE_PACKAGE_TABLE_VIEW)) {
            ServicePackageTableView child = new ServicePackageTableView(this, spTableModel, name);
            return child;
        } else if (name.equals(CHILD_ORG_TABLE_VIEW)) {
            OrganizationTableView child = new OrganizationTableView(this, orgTableModel, name);
            return child;
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            return child;
        } else if (name.equals(CHILD_SEARCH_TYPE_MENU)) {
			CCDropDownMenu child = (CCDropDownMenu)propSheetModel.createChild(this, name);
            if (isTLA()) {
                child.setOptions(TLAOptions);
            } else if (isSPA()) {
                child.setOptions(SPAOptions);
            }else {
                child.setOptions(OUAOptions);
            }
            return child;
        } else if ((propSheetModel != null) &&
            (propSheetModel.isChildSupported(name))) {
            return propSheetModel.createChild(this, name);
        } else if ((superChild = super.createChild(name))!=null) {
            return superChild;
        } else {
            logger.severe("Page: " + getName()+ ", Invalid child name ["
                + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /** 
     * Shows the filter section of the current search mode and, once a
     * search was run, fills the matching results table.
     *
     * @param event display event
     * @exception ModelControlException if the page display fails
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        Integer i = null;
        String mode = null;
        System.out.println ("* * * * * this: " + this);
        String flowResults = (String)getFlowAttribute("ADVANCED_SEARCH_RESULTS");
        if (flowResults != null) {
            if (flowResults.equals(Boolean.toString(true))) {
                results = true;
            }
        }

        mode = (String)getFlowAttribute("ADVANCED_SEARCH_MODE");

        System.out.println ("Flow search mode: " + mode);

        try {
            i = new Integer(Integer.parseInt(mode));
        } catch (NumberFormatException nfe) {
            System.out.println("number format exception...");
        }

        if (i == null) {
            searchMode = SEARCH_USERS;
            System.out.println("integer is null...!!!!!!!!!!!!!!!!!!");
        } else {
            searchMode = i.intValue();
        }

        String matchingOption = (String)getFlowAttribute("MatchingOption");

        if (matchingOption == null) {
            propSheetModel.setValue("MatchingOption", "all");
        } else {
            propSheetModel.setValue("MatchingOption", matchingOption);
        }
        
        System.out.println ("search mode: " + searchMode);

        switch (searchMode) {
            case SEARCH_ORGANIZATIONS:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("GroupsFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", true);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("ResourcesFilters", false);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);

                System.out.println ("Settring orgs section visable...");
                break;
            case SEARCH_SERVICE_PACKAGES:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("GroupsFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", true);
                propSheetModel.setVisible("ResourcesFilters", false);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);

                System.out.println ("Settring service packages section visable...");
                break;
            case SEARCH_RESOURCES:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("GroupsFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("ResourcesFilters", true);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println ("Setting resources section visible...");
                break;
            case SEARCH_GROUPS:
                propSheetModel.setVisible("UsersFilters", false);
                propSheetModel.setVisible("GroupsFilters", true);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("ResourcesFilters", false);
                propSheetModel.setVisible("Other", false);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println ("Setting group section visible...");
                break;
            case SEARCH_USERS: //FALL THROUGH
            default:
                propSheetModel.setVisible("UsersFilters", true);
                propSheetModel.setVisible("GroupsFilters", false);
                propSheetModel.setVisible("OrganizationsFilters", false);
                propSheetModel.setVisible("PackagesFilters", false);
                propSheetModel.setVisible("ResourcesFilters", false);
                propSheetModel.setVisible("Other", true);
                propSheetModel.setVisible("MatchingOptionProperty", true);
                System.out.println ("Settring users section visable...");
                break;
        }
        setPageSessionAttribute("ADVANCED_SEARCH_MODE",
                    new Integer(searchMode));
        System.out.println("Search mode: " + searchMode);
        if (results) {
            System.out.println("Begin display - results is true...");
            switch (searchMode) {
                case SEARCH_USERS:
                    System.out.println("Begin display - displaying user results...");
                    String filterVal = (String) 
                        getPageSessionAttribute("basicFilter");
                    if ((filterVal != null) && 
                        (filterVal.equals(ADMINISTRATORS))) {
                        userTableModel.populate(getFilter(), true);
                    } else {
                        userTableModel.populate(getFilter(), false);
                    }
                    break;
                case SEARCH_ORGANIZATIONS:
                    System.out.println("Begin display - displaying org results...");
                    orgTableModel.populate(getFilter());
                    break;
                case SEARCH_SERVICE_PACKAGES:
                    System.out.println("Begin display - displaying sp results...");
                    spTableModel.populate(propSheetModel);
                    break;
                case SEARCH_RESOURCES:
                    System.out.println("Begin display - displaying resource results...");
                    resTableModel.populate(getFilter());
                    break;
				case SEARCH_GROUPS:
                    System.out.println("Begin display - displaying group results...");
                    groupTableModel.populate(getFilter(), false);
					break;
                default:
                    break;
                }
        }
        setBackPage();
        super.beginDisplay(event);

    }

    public boolean beginShowSearchTextDisplay(ChildDisplayEvent  event) {
        if (results) {
            CCStaticTextField modeText = null;
            CCStaticTextField crtText = null;
            modeText = (CCStaticTextField)getChild(CHILD_SEARCH_MODE_TEXT);
            crtText = (CCStaticTextField)getChild(CHILD_SEARCH_CRITERIA_TEXT);
            if (searchMode == SEARCH_USERS) {
                modeText.setValue(USER_SEARCH_RESULTS);
                crtText.setValue(getUserSearchCriteria());
            } else if (searchMode == SEARCH_GROUPS) {
                modeText.setValue(GROUP_SEARCH_RESULTS);
                crtText.setValue(getGroupSearchCriteria());
            } else if (searchMode == SEARCH_ORGANIZATIONS) {
                modeText.setValue(ORG_SEARCH_RESULTS);
                crtText.setValue(getOrgSearchCriteria());
            } else if (searchMode == SEARCH_SERVICE_PACKAGES) {
                modeText.setValue(SP_SEARCH_RESULTS);
                crtText.setValue(getSPSearchCriteria());
            } else if (searchMode == SEARCH_RESOURCES) {
                modeText.setValue(RESOURCE_SEARCH_RESULTS);
                crtText.setValue(getResourceSearchCriteria());
            }
            return true;
        } else {
            return false;
        }
    }

    public String getUserSearchCriteria() {
        StringBuffer crtText= new StringBuffer();
        String filterVal = null;
        for (int i=1; i<6; i++) {
            filterVal = (String)propSheetModel.getValue(
                "UFilter" + i + "Value");
            if ( (filterVal != null) && (!filterVal.equals("")) ) {
                if (crtText.length() > 0)
                    crtText.append(",");
                crtText.append("\"");
                crtText.append(filterVal);
                crtText.append("\"");
                filterVal = null;
            }
        }
        return crtText.toString();
    }

    public String getGroupSearchCriteria() {
        StringBuffer crtText= new StringBuffer();
        String filterVal = null;
        for (int i=1; i <= 4; i++) {
            filterVal = (String)propSheetModel.getValue(
                "GFilter" + i + "Value");
            if ( (filterVal != null) && (!filterVal.equals("")) ) {
                if (crtText.length() > 0)
                    crtText.append(",");
                crtText.append("\"");
                crtText.append(filterVal);
                crtText.append("\"");
                filterVal = null;
            }
        }
        return crtText.toString();
    }

    public String getOrgSearchCriteria() {
        StringBuffer crtText= new StringBuffer();
        String filterVal = null;
        for (int i=1; i<6; i++) {
            filterVal = (String)propSheetModel.getValue(
                "OFilter" + i + "Value");
            if ( (filterVal != null) && (!filterVal.equals("")) ) {
                if (crtText.length() > 0)
                    crtText.append(",");
                crtText.append("\"");
                crtText.append(filterVal);
                crtText.append("\"");
                filterVal = null;
            }
        }
        return crtText.toString();
    }

    public String getSPSearchCriteria() {
        StringBuffer crtText= new StringBuffer();
        String filterVal = null;
        for (int i=1; i<4; i++) {
            filterVal = (String)propSheetModel.getValue(
                "SPFilter" + i + "Value");
            if ( (filterVal != null) && (!filterVal.equals("")) ) {
                if (crtText.length() > 0)
                    crtText.append(",");
                crtText.append("\"");
                crtText.append(filterVal);
                crtText.append("\"");
                filterVal = null;
            }
        }
        
        // filters 4 and 5 select services by enabled/disabled state
        String filterKey = null;
        String filterMode = null;
        for (int i=4; i<6; i++) {
            filterKey = (String)propSheetModel.getValue(
                "SPFilter" + i + "Key");
            filterMode = (String)propSheetModel.getValue(
                "SPFilter" + i + "Mode");
            if ( ((filterKey != null) && (!filterKey.equals(""))) &&
                ((filterMode != null) && (!filterMode.equals(""))) ) {
                if (filterMode.equalsIgnoreCase("enabled")) {
                    if (crtText.length() > 0)
                        crtText.append(",");
                    crtText.append("+");
                    crtText.append(filterKey);
                } else if (filterMode.equalsIgnoreCase("disabled")) {
                    if (crtText.length() > 0)
                        crtText.append(",");
                    crtText.append("-");
                    crtText.append(filterKey);
                }
            }
        }

        return crtText.toString();
    }

    public String getResourceSearchCriteria() {
        StringBuffer crtText= new StringBuffer();
        String filterVal = null;
        for (int i=1; i <= 4; i++) {
            filterVal = (String)propSheetModel.getValue(
                "RFilter" + i + "Value");
            if ( (filterVal != null) && (!filterVal.equals("")) ) {
                if (crtText.length() > 0)
                    crtText.append(",");
                crtText.append("\"");
                crtText.append(filterVal);
                crtText.append("\"");
                filterVal = null;
            }
        }
        return crtText.toString();
    }

    /**
     * This method is called by the JATO framework each time the child
     * is about to be displayed.
     *
     * @param event child display event
     * @return a boolean indicating whether or not this child should be
     *    rendered.
     */
    public boolean beginShowUserTableViewDisplay(ChildDisplayEvent event) {
        System.out.println("begin show user table: " + searchMode);
        if (results && (searchMode == SEARCH_USERS)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * This method is called by the JATO framework each time the child
     * is about to be displayed.
     *
     * @param event child display event
     * @return a boolean indicating whether or not this child should be
     *    rendered.
     */
    public boolean beginShowGroupTableViewDisplay(ChildDisplayEvent event) {
        System.out.println("begin show group table: " + searchMode);
        if (results && (searchMode == SEARCH_GROUPS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is called by the JATO framework each time the child
     * is about to be displayed.
     *
     * @param event child display event
     * @return a boolean indicating whether or not this child should be
     *    rendered.
     */
    public boolean beginShowOrganizationTableViewDisplay(ChildDisplayEvent
        event) {
        if (results && (searchMode == SEARCH_ORGANIZATIONS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is called by the JATO framework each time the child
     * is about to be displayed.
     *
     * @param event child display event
     * @return a boolean indicating whether or not this child should be
     *    rendered.
     */
    public boolean beginShowSPTableViewDisplay(ChildDisplayEvent event) {
        if (results && (searchMode == SEARCH_SERVICE_PACKAGES)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is called by the JATO framework each time the child
     * is about to be displayed.
     *
     * @param event child display event
     * @return a boolean indicating whether or not this child should be
     *    rendered.
     */
    public boolean beginShowResourceTableViewDisplay(ChildDisplayEvent event) {
        System.out.println("begin show resource table: " + searchMode);
        if (results && (searchMode == SEARCH_RESOURCES)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Handle Search Mode Href Request
     *
     * @param event
     * @exception IOException if the forward fails for an IO reason
     * @exception ServletException if the forward fails for a servlet reason
     */
    public void handleSearchModeHrefRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        String type = (String)propSheetModel.getValue(CHILD_SEARCH_TYPE_MENU);
        if (Integer.parseInt(type) == SEARCH_USERS) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_GROUPS) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_ORGANIZATIONS) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_SERVICE_PACKAGES) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else if (Integer.parseInt(type) == SEARCH_RESOURCES) {
            setFlowAttribute("ADVANCED_SEARCH_MODE", type);
        } else {
            setFlowAttribute("ADVANCED_SEARCH_MODE",
                Integer.toString(SEARCH_USERS));
        }

        removeFlowAttribute("ADVANCED_SEARCH_RESULTS");
        forwardTo(event.getRequestContext());
    }

    /**
     * Handle Search Button Request
     *
     * @param event
     * @exception IOException if the forward fails for an IO reason
     * @exception ServletException if the forward fails for a servlet reason
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        Integer i = null;
        String mode = (String)getFlowAttribute("ADVANCED_SEARCH_MODE");
        
        System.out.println ("Flow search mode: " + mode);
        try {
            i = new Integer(Integer.parseInt(mode));
        } catch (NumberFormatException nfe) {
            System.out.println("number format exception...");
        }

        if (i == null) {
            searchMode = SEARCH_USERS;
            System.out.println("integer is null...!!!!!!!!!!!!!!!!!!");
        } else {
            searchMode = i.intValue();
        }

        switch (searchMode) {
            case SEARCH_USERS: {
                setResultAttrOn();
                removePageSessionAttribute("basicFilter");
                break;
            }
            case SEARCH_ORGANIZATIONS: {
                setResultAttrOn();
                break;
            }
            case SEARCH_SERVICE_PACKAGES: {
                setResultAttrOn();
                break;
            }
            case SEARCH_RESOURCES: {
                setResultAttrOn();
                break;
            }
			case SEARCH_GROUPS: {
                setResultAttrOn();
                break;
            }
            default: {
                break;
            }
        }
        setFlowAttribute("MatchingOption", (String)propSheetModel.getValue("MatchingOption"));

        forwardTo(event.getRequestContext());
    }
    
    /**
     * Handle Reset Button Request
     *
     * @param event
     * @exception IOException if the forward fails for an IO reason
     * @exception ServletException if the forward fails for a servlet reason
     */
    public void handleResetButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        setResultAttrOff();
        propSheetModel.clearPageModel();
        setFlowAttribute("MatchingOption", "all");
        forwardTo();
    }

    /**
     * Handle Cancel Button Request
     *
     * @param event
     * @exception IOException if the forward fails for an IO reason
     * @exception ServletException if the forward fails for a servlet reason
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        ViewBean targetView = null;
        removeFlowAttribute("BACK_TO_AFTER_ADVANCED_SEARCH");        
        removeFlowAttribute("MatchingOption");
        if (isSPA() || isTLA()) {
            targetView = getViewBean(OrganizationsViewBean.class);
        } else {
            targetView = getViewBean(UserListViewBean.class);
        }
        setResultAttrOff();
        propSheetModel.clearPageModel();
        targetView.forwardTo(event.getRequestContext());
    }
     
    /**
     * Set Result Attributes to be true
     */
    private void setResultAttrOn() {
        setFlowAttribute("ADVANCED_SEARCH_RESULTS", 
                Boolean.toString(true));
    }

    /**
     * Remove the Result Attribute
     */
    private void setResultAttrOff() {
        removeFlowAttribute("ADVANCED_SEARCH_RESULTS");
    }

    private void setFilterFlowAttr() {
        setFlowAttribute("ADVANCED_SEARCH_FILTER", getFilter());
    }

    /**
     * Create PageTitleModel From XML File
     */
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model =  new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/common/AdvancedSearchPageTitle.xml"
        );
        model.setValue(CHILD_SEARCH_BUTTON,
            "advancedsearch.searchbutton");
        model.setValue(CHILD_RESET_BUTTON,
            "advancedsearch.resetbutton");
        model.setValue(CHILD_CANCEL_BUTTON,
            "advancedsearch.cancelbutton");
        model.setShowPageButtonsTop(false);
        return model;
    }

    // Users table model
    public UserTableModel getUserTableModel(){
        Class modelClass = UserTableModel.class ;
        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();
        UserTableModel model = (UserTableModel) manager.getModel(modelClass, "adv_search_user_table_model");
        model.setNumRows(25);
        return model;
    }

    /* Service package table model */
    public ServicePackageTableModel getServicePackageTableModel() {
        Class modelClass = ServicePackageTableModel.class;
        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();
        return (ServicePackageTableModel)manager.getModel(modelClass);
    }

    /* Resource table model */
    public ResourceTableModel getResourceTableModel() {
        Class modelClass = ResourceTableModel.class;
        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();
        ResourceTableModel model = (ResourceTableModel) manager.getModel(modelClass, "adv_search_resource_table_model");
        model.setNumRows(25);
        return model;
    }

    public GroupTableModel getGroupTableModel(){
        Class modelClass = GroupTableModel.class ;
        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();
        GroupTableModel model = (GroupTableModel) manager.getModel(modelClass,"adv_search_group_table_model");
        model.setNumRows(25);
        return model;
    }

    /**
     * Intialize Property Sheet With PageModel
     */
    private void initPropertySheet() {
        ModelManager mManager = RequestManager.
            getRequestContext().
            getModelManager();
        propSheetModel = (AdvancedSearchPageModel) mManager.getModel(
            AdvancedSearchPageModel.class,
            "advancedSearchPageModel", true, true);
    }

    /**
     * Initialize Orgs Table
     */
    private void initOrgTable() {
        orgTableModel = new OrganizationTableModel();
    }

    /**
     * Create Search Filters From PageModel 
     *
     * @return Search Filter, or null if no filter value is set
     */
    private String getFilter() {
        String filter = null;
        String s = (String)propSheetModel.getValue("MatchingOption");
        filter = (s.equals("any")) ? "(|" :
            "(&";

        s = (searchMode == SEARCH_USERS ? "U" : searchMode == SEARCH_GROUPS ?
            "G" :
            searchMode == SEARCH_ORGANIZATIONS ? "O" :
            searchMode == SEARCH_RESOURCES ? "R" : "SP");

        s += "Filter";

        for (int i = 1; i <= 5; i++) {
            String f = makeFilter(s + i);
            if ( f != null ) filter += f;
        }

        filter += ")";

        // only "(&)" or "(|)" left: no filter value was given
        if (filter.length() == 3) {
            filter = null;
        }

        System.out.println ("* * * * * search filter: " + filter);

        return filter;
    }

    /**
     * Create Filter From PageModel
     *
     * @return Filter
     */
    private String makeFilter(String name) {
        String filter = "(";
        String value = (String)propSheetModel.getValue(name + "Value");

        if (value == null)
            return null;
        else if (value.length() == 0)
            return null;

        value = escapeFilterValue(value);

        filter += (String)propSheetModel.getValue(name + "Key");

        String mode = (String)propSheetModel.getValue(
            name + "Mode");
        if (mode.equals("contains")) {
            filter += "=" + "*" + value +
                "*" + ")";
        } else if (mode.equals("dncontain")) {
            filter = "(" + "!" + filter +
                "=" + "*" + value + "*" +
                ")" + ")";
        } else if (mode.equals("begins")) {
            filter += "=" + value +
                "*" + ")";
        } else if (mode.equals("ends")) {
            filter += "=" + "*" + value +
                ")";
        }
        return filter;
    }

    /**
     * Escape the characters that would change the structure of an LDAP
     * filter; wildcards are left as typed.
     */
    private String escapeFilterValue(String value) {
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                escaped.append("\\5c");
            } else if (c == '(') {
                escaped.append("\\28");
            } else if (c == ')') {
                escaped.append("\\29");
            } else if (c == '\u0000') {
                escaped.append("\\00");
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Set Alert Message
     * @param summary Message
     * @param alertType alert type
     */
    public void setAlertMessage(String summary, String alertType) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);
    }

    private boolean isSPA() {
        boolean spa = false;
        try {
            spa = new UserModel().isProviderAdmin();
        } catch (ModelControlException e) {
            logger.severe("* * * * * usermodel.isProvicerAdmin() exception: " + e.getMessage());
        }
        return spa;
    }

    private boolean isTLA() {
        boolean tla = false;
        try {
            tla = new UserModel().isTopLevelAdmin();
        } catch (ModelControlException e) {
            logger.severe("* * * * * usermodel.isTopLevelAdmin() exception: " + e.getMessage());
        }
        return tla;
    }
}
