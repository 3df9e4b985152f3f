/*
 * Builds the header pagelet that appears on each console page: application title, links, images,
 * user and role text, a tab bar and breadcrumbs. The constructor builds a three-tab secured tab
 * model and then registers the children. createChild later creates each child by name, filling
 * user, role and organization values from the current principal and the flow. Tab clicks, the
 * breadcrumb root link and the advanced search link clear or set flow attributes and forward to
 * another view bean. beginDisplay chooses the selected tab from the parent page's tab id or from
 * the "SELECTED_TAB" flow attribute remembered from an earlier click.
 */
package com.sun.comm.da.view.common;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.common.util.HelpUtil;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredCCNavNode;
import com.sun.comm.da.security.model.SecuredTabsModel;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.AdvancedSearchViewBean;
import com.sun.comm.da.view.OrganizationsViewBean;
import com.sun.comm.da.view.SPOAllServicePackagesViewBean;
import com.sun.comm.da.view.SPOPropertiesViewBean;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
  *
  * This class contains all the child display definitions for the masthead
  * that is present in every view. The masthead 
  * contains the following information :
  *      - Masthead image
  *      - Corporate Logo image
  *      - Application Title
  *      - Product Name image
  *      - User ID of the logged-in user
  *      - Role of the logged-in user
  *      - Tabs
  *      - Breadcrumbs
  *
  */
public class HeaderPageletView extends SecuredViewBeanBase
            implements CCNodeEventHandlerInterface {
       
    /**
     * This name is passed to the superclass as this view's name.
     */
    public static final String PAGE_NAME = "HeaderPageletContainerView";
    
    // Child View Names
    public static final String CHILD_APPLICATION_TITLE = "ApplicationTitle";
    public static final String CHILD_MASTHEAD="Masthead";
    public static final String CHILD_TABS = "Tabs";
    public static final String CHILD_ADVANCEDSEARCH_LABEL="AdvancedSearchLabel";
    public static final String CHILD_ADVANCEDSEARCH_HREF="AdvancedSearchHREF";
    public static final String CHILD_LOGOUT_LABEL="LogoutLabel";
    public static final String CHILD_LOGOUT_HREF="LogoutHREF";
    public static final String CHILD_HELP_HREF="HelpHREF";
    public static final String CHILD_HELP_LABEL="HelpLabel";
    public static final String CHILD_MASTHEAD_IMAGE = "MastheadImage";
    public static final String CHILD_PRODUCT_NAME_IMAGE = "ProductNameImage";
    public static final String CHILD_LOGO_IMAGE = "CorporateLogoImage";
    public static final String CHILD_USERID = "UserID";
    public static final String CHILD_ROLE = "Role";
    
    /**
     * Names of the breadcrumb children; each needs a matching branch in createChild.
     */
    public static final String CHILD_BC_ROOT_HREF = "breadcrumbRootHREF";
    public static final String CHILD_BC_SPO_BRANCH_STATIC = "breadcrumbSPOBranchLabel";
    public static final String CHILD_BC_ORGANIZATION = "breadcrumbOrganization";
    public static final String CHILD_BC_ROOT = "breadcrumbRootLabel";
    
    public static final String BC_ROOT= "header.breadcrumb.root";
    
    /**
     * Tab names given to the nav nodes; their numeric ids 1 to 3 are set in initTabsModel.
     */
    public static final String TAB_ORGANIZATIONS_NAME = "organizations";
    public static final String TAB_ALL_SERVICE_PACKAGES_NAME = "allservicepackages";
    public static final String TAB_SPO_PROPERTIES_NAME = "properties";
    
    /**
     * Despite its name, this holds " : ", the separator placed before the provider organization
     * name in the breadcrumb.
     */
    private static final String SEMICOLON=" : ";
    
    /**
     * Built once per view in the constructor, handed to the CCTabs child, and given its selected
     * node on each beginDisplay.
     */
    private CCTabsModel tabsModel; 
    private static Logger logger = DALogger.getLogger("da");

    /**
     * Creates a HeaderPagelet instance within the view manager
     *
     * @param parent the parent view
     */
    public HeaderPageletView(View parent){
        super(parent,PAGE_NAME);
        // The tab model must exist before the tabs child is created, because createChild passes
        // tabsModel to CCTabs.
        initTabsModel();
        registerChildren();
    }
    
    /**
     * Initializes the tab navigation model with the tabs that need to be
     * displayed on the console.
     *
     */
    private void initTabsModel (){
        tabsModel = new SecuredTabsModel();
        
        // The id 1 here is the value nodeClicked receives and setSelectedNode is given, so it must
        // stay in step with the case labels in nodeClicked.
        CCNavNode organizationsNode = new SecuredCCNavNode(
                TAB_ORGANIZATIONS_NAME,
                1,
                "tabs.organizations",
                "tabs.organizationsTitle",
                "tabs.organizationsStatus");
        
        CCNavNode servicePackagesNode = new SecuredCCNavNode(
                TAB_ALL_SERVICE_PACKAGES_NAME,
                2,
                "tabs.allServicePackages",
                "tabs.allServicePackagesTitle",
                "tabs.allServicePackagesStatus");
        
        CCNavNode spoPropertiesNode = new SecuredCCNavNode(
                TAB_SPO_PROPERTIES_NAME,
                3,
                "tabs.spoProperties",
                "tabs.spoPropertiesTitle",
                "tabs.spoPropertiesStatus");
        
        tabsModel.addNode(organizationsNode);
        tabsModel.addNode(servicePackagesNode);
        tabsModel.addNode(spoPropertiesNode);
    }
    
    /**
     * Registers children for the header pagelet.
     */
    protected void registerChildren() {
        // Every name registered here has a matching branch in createChild, which returns null for
        // any name it does not handle.
        registerChild(CHILD_APPLICATION_TITLE, CCStaticTextField.class);
        registerChild(CHILD_ADVANCEDSEARCH_HREF,CCHref.class);
        registerChild(CHILD_ADVANCEDSEARCH_LABEL, CCStaticTextField.class);
        registerChild(CHILD_LOGOUT_HREF,CCHref.class);
        registerChild(CHILD_LOGOUT_LABEL, CCStaticTextField.class);
        registerChild(CHILD_HELP_HREF,CCHref.class);
        registerChild(CHILD_HELP_LABEL, CCStaticTextField.class);
        registerChild(CHILD_MASTHEAD_IMAGE, CCImageField.class);
        registerChild(CHILD_PRODUCT_NAME_IMAGE, CCImageField.class);
        registerChild(CHILD_LOGO_IMAGE, CCImageField.class);
        registerChild(CHILD_USERID,CCStaticTextField.class);
        registerChild(CHILD_ROLE,CCStaticTextField.class);
        registerChild(CHILD_TABS,CCTabs.class);
        
        registerChild(CHILD_BC_ROOT_HREF,CCHref.class);
        registerChild(CHILD_BC_SPO_BRANCH_STATIC,CCStaticTextField.class);
        registerChild(CHILD_BC_ORGANIZATION,CCStaticTextField.class);
        registerChild(CHILD_BC_ROOT,CCStaticTextField.class);
    }
    
    /**
     * Instantiate the child components of the header pagelet
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_APPLICATION_TITLE)) {
            return new CCStaticTextField(this,name,null);
        } else if (name.equals(CHILD_ADVANCEDSEARCH_HREF)) {
            return new CCHref(this, name, null);
        } else if (name.equals(CHILD_ADVANCEDSEARCH_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_LOGOUT_HREF)) {
            return new CCHref(this, name, null);
        } else if (name.equals(CHILD_LOGOUT_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HELP_HREF)) {
            // The help link is built from the parent view's name, so it depends on the page that
            // contains this header.
            return HelpUtil.getHelpHREF(
                this, getParent().getName(), name);
        } else if (name.equals(CHILD_HELP_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_MASTHEAD_IMAGE)) {
            return new CCImageField(this,name,null);
        } else if (name.equals(CHILD_PRODUCT_NAME_IMAGE)) {
            return new CCImageField(this,name,null);
        } else if (name.equals(CHILD_LOGO_IMAGE)) {
            return new CCImageField(this,name,null);
        } else if (name.equals(CHILD_USERID)) {
            // The display name is read when the child is created, from the principal of the
            // current request.
            String userID = DAPrincipal.getPrincipal().getDisplayName();
            return new CCStaticTextField(this,name,userID);
        } else if (name.equals(CHILD_ROLE)) {
            // The principal's main role is mapped to a GUI role, and that role's key becomes the
            // displayed text.
            String roleKey = DAGUIRole.getRole(
                    DAPrincipal.getPrincipal().getMainRole()).getRoleKey();
            return new CCStaticTextField(this,name,roleKey);
        } else if (name.equals(CHILD_TABS)){
            CCTabs child = new CCTabs(this,tabsModel,name);
            return child;
        } else if (name.equals(CHILD_BC_ROOT_HREF)) {
            CCHref child= new CCHref(this,name,null);
            return child;
            
        } else if (name.equals(CHILD_BC_SPO_BRANCH_STATIC)) {
            
            // For a provider organization named "Sales", the breadcrumb text is " : Sales".
            CCStaticTextField child= new CCStaticTextField(this,name,
                SEMICOLON + DAPrincipal.getPrincipal().getProviderOrganization().getName());
            
            return child;
        } else if (name.equals(CHILD_BC_ORGANIZATION)) {
            // Holds null when no organization has been stored in the flow, for example right after
            // nodeClicked has removed it.
            String currentOrganizationName = (String) getFlowAttribute("CURRENT_ORGANIZATION");
            CCStaticTextField child= new CCStaticTextField(this,name,currentOrganizationName);
            return child;
        } else if (name.equals(CHILD_BC_ROOT)) {
            CCStaticTextField child= new CCStaticTextField(this,name,null);
            return child;
            
        } else {
            return null;
        }
    }
    
    /**
     *
     * A Tab has been clicked on, all breadcrumbs should be reset
     */
    public void nodeClicked(RequestInvocationEvent event, int id) {
        // Both organization attributes are removed so that the breadcrumbs start again from the
        // root on the target page.
        removeFlowAttribute("CURRENT_ORGANIZATION");
        removeFlowAttribute("CURRENT_ORGANIZATION_DN");
        
        ViewBean targetView = null;
        // Ids 1, 2 and 3 map to the organizations, all service packages and properties views,
        // matching the nodes in initTabsModel.
        switch (id) {
            case 1:
                targetView =
                    getViewBean(OrganizationsViewBean.class);
                break;
            case 2:
                targetView =
                    getViewBean(SPOAllServicePackagesViewBean.class);
                break;
 
            case 3:
                targetView =
                    getViewBean(SPOPropertiesViewBean.class);
                break;
                
            default:
                break;
        }
        // Forwards the current request to the chosen view bean.
        targetView.forwardTo(getRequestContext());
    }
    
    
    /**
     * Called before each display of this pagelet.
     *
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Tab id remembered from an earlier page in the flow, or null if none has been stored.
        Integer tabIDObject =
            (Integer)getFlowAttribute("SELECTED_TAB");
        // The cast requires the parent to be a DAPageViewBeanBase; its getTabId returns -1 when
        // this request did not come from a tab click.
        int tabID =
            ((DAPageViewBeanBase)getParent()).getTabId();
        // If the tabID is not -1 then the user just clicked on a main tab,
        // so remember it; otherwise use the tab stored in the flow attribute.
        if (tabID != -1) {
            // If the parent reports 2, then 2 is stored and selected; a later page reporting -1
            // reuses the stored 2. If nothing is stored either, -1 is passed to setSelectedNode.
            setFlowAttribute("SELECTED_TAB", new Integer(tabID));
        } else if (tabIDObject != null) {
            tabID = tabIDObject.intValue();
        }
        logger.finest("Tab id is : " + tabID);
        tabsModel.setSelectedNode(tabID);
        
        // The selected node is set before the base class display logic runs.
        super.beginDisplay(event);
    }
    
    /**
     * Decides whether the tabs are displayed. They are hidden on the
     * advanced search page.
     *
     * @param event ChildDisplayEvent object
     * @return boolean indicating whether the tabs should be displayed
     */
    public boolean beginTabsDisplay(ChildDisplayEvent event)
    throws ModelControlException {
        // Only a parent view named exactly "AdvancedSearch" hides the tabs; all other pages show
        // them.
        if (getParent().getName().equals("AdvancedSearch")){
            logger.finest("Advanced Search page, not displaying tabs");
            return false;
        }else{
            logger.finest("Not Advanced Search page, displaying tabs");
            return true;
        }
    }
    
    /**
     * Redirects to organizations page (first tab)
     */
    public void handleBreadcrumbRootHREFRequest(RequestInvocationEvent event) {
        
        // Reuses the first-tab path, which clears the breadcrumb attributes and forwards to the
        // organizations view.
        nodeClicked(event, 1);
    }
    
    /**
     * Logs out the user when they click the logout link.
     */
    public void handleLogoutHREFRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        // The logout itself is done by the current principal.
        DAPrincipal.getPrincipal().logout();
    }
    
    /**
     * Redirects to the help page.
     */
    public void handleHelpHREFRequest(RequestInvocationEvent event) {
        HelpUtil.redirectToHelpPage(event);
    }
    
    /**
     * Launches the advanced search view
     */
    public void handleAdvancedSearchHREFRequest(RequestInvocationEvent event){
        // Remember the page to return to after the advanced search.
        setFlowAttribute("BACK_TO_AFTER_ADVANCED_SEARCH",
                getParent().getClass());
        // The parent's Class object, not the view instance, is stored under
        // "BACK_TO_AFTER_ADVANCED_SEARCH" before the forward.
        ViewBean targetView =
                getViewBean(AdvancedSearchViewBean.class);
        targetView.forwardTo(event.getRequestContext());
    }
}
