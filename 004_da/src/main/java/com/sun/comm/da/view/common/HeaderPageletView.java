/*
 * Builds the header pagelet that sits above each page: masthead text and images, the signed-in
 * user and role, logout, help and advanced-search links, a breadcrumb trail and a tab bar. The
 * constructor builds a tabs model with three top-level nodes and registers every child, and
 * createChild then builds each child on demand. On each display, beginDisplay picks the selected
 * tab from the parent page or a flow attribute, and uses the session attribute
 * CURRENT_ORGANIZATION_DN to either attach the organization sub-tabs or clear them and attach
 * service-package sub-tabs. nodeClicked, the breadcrumb root link and the advanced-search link
 * forward to other view beans. The view and target classes are loaded lazily through classForName
 * and cached in static fields shared by all instances.
 */
package com.sun.comm.da.view.common;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.common.util.HelpUtil;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredCCNavNode;
import com.sun.comm.da.security.model.SecuredTabsModel;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAException;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Acts as its own tab event handler: the CCTabs child built over tabsModel reports clicks to
 * nodeClicked with the clicked node's numeric id.
 */
public class HeaderPageletView extends SecuredViewBeanBase 
implements CCNodeEventHandlerInterface {
    /**
     * Passed to the superclass constructor as this view's name.
     */
    public static final String PAGE_NAME = "HeaderPageletContainerView";
    /**
     * Child names below are the keys that tie each registerChild call to its matching branch in
     * createChild; a name registered but missing from createChild would make createChild return
     * null.
     */
    public static final String CHILD_APPLICATION_TITLE =
        "ApplicationTitle";
    public static final String CHILD_MASTHEAD =
        "Masthead";
    public static final String CHILD_TABS =
        "Tabs";
    public static final String CHILD_ADVANCEDSEARCH_LABEL = "AdvancedSearchLabel";
    public static final String CHILD_ADVANCEDSEARCH_HREF= "AdvancedSearchHREF";
    public static final String CHILD_LOGOUT_LABEL = "LogoutLabel";
    public static final String CHILD_LOGOUT_HREF = "LogoutHREF";
    public static final String CHILD_HELP_HREF = "HelpHREF";
    public static final String CHILD_HELP_LABEL = "HelpLabel";
    public static final String CHILD_MASTHEAD_IMAGE = "MastheadImage";
    public static final String CHILD_PRODUCT_NAME_IMAGE = "ProductNameImage";
    public static final String CHILD_LOGO_IMAGE = "CorporateLogoImage";
    public static final String CHILD_USERID = "UserID";
    public static final String CHILD_ROLE = "Role";
    public static final String CHILD_BC_ROOT_HREF = "breadcrumbRootHREF";
    public static final String CHILD_BC_SPO_BRANCH_STATIC = "breadcrumbSPOBranchLabel";
    public static final String CHILD_BC_ORGANIZATION = "breadcrumbOrganization";
    public static final String CHILD_BC_ROOT = "breadcrumbRootLabel";
    
    public static final String BC_ROOT =
        "header.breadcrumb.root";
    /**
     * Node names of the three top-level tabs built in initTabsModel.
     */
    public static final String TAB_ORGANIZATIONS_NAME = "organizations";
    public static final String TAB_ALL_SERVICE_PACKAGES_NAME = "allservicepackages";
    public static final String TAB_SPO_PROPERTIES_NAME = "properties";
    
    /**
     * Node names of the sub-tabs added under the organizations and all-service-packages tabs.
     */
    public static final String TAB_ORG_USERS="orgusers";
    public static final String TAB_ORG_GROUPS="orggroups";
    public static final String TAB_ORG_CALENDAR_RESOURCES="orgcalendarresources";
    public static final String TAB_ORG_SERVICE_PACKAGES="orgservicepackages";
    public static final String TAB_ORG_PROPERTIES="orgproperties";
	public static final String TAB_ORG_USER_SERVICE_PACKAGES="orguserservicepackages";
	public static final String TAB_ORG_GROUP_SERVICE_PACKAGES="orggroupservicepackages";
	public static final String TAB_SP_USER_SERVICE_PACKAGES="spuserservicepackages";
	public static final String TAB_SP_GROUP_SERVICE_PACKAGES="spgroupservicepackages";
    /**
     * Separator " : " put in front of the provider organization name in the breadcrumb, so a
     * provider organization named Sales shows as " : Sales".
     */
    private static final String SEMICOLON = " : "; 
    
    /**
     * One model per view instance; its child nodes are rebuilt on every display, so its contents
     * depend on the current session state.
     */
    private CCTabsModel tabsModel;

    private static Logger logger = DALogger.getLogger("da");

    //--------------------------------------------------------------------------
    public HeaderPageletView(View parent) {
    	// The model is built before children are registered, so tabsModel is already set whenever
    	// the Tabs child is created from it.
    	super(parent, PAGE_NAME);
    	initTabsModel();
    	registerChildren();
    }
    
    /**
     * Creates the three top-level tab nodes; each gets a node name, the numeric id that
     * nodeClicked and isTopLevelTab switch on, and resource keys for its label, title and status
     * text.
     */
    private void initTabsModel() {
    	tabsModel = new SecuredTabsModel();
    	CCNavNode organizationsNode =  new SecuredCCNavNode(TAB_ORGANIZATIONS_NAME, 
    			DAGUIConstants.TAB_ORGANIZATIONS, "tabs.organizations",
    			"tabs.organizationsTitle", "tabs.organizationsStatus");
    	CCNavNode servicePackagesNode =  new SecuredCCNavNode(TAB_ALL_SERVICE_PACKAGES_NAME, 
    			DAGUIConstants.TAB_ALL_SERVICE_PACKAGES, "tabs.allServicePackages", 
    			"tabs.allServicePackagesTitle", "tabs.allServicePackagesStatus");
    	CCNavNode spoPropertiesNode =  new SecuredCCNavNode(TAB_SPO_PROPERTIES_NAME,
    			DAGUIConstants.TAB_SPO_PROPERTIES, "tabs.spoProperties", 
    			"tabs.spoPropertiesTitle", "tabs.spoPropertiesStatus" );
    	
    	RequestManager.getSession();
		tabsModel.addNode(organizationsNode);
		tabsModel.addNode(servicePackagesNode);
		tabsModel.addNode(spoPropertiesNode);
    }
    
    
    
    
    //--------------------------------------------------------------------------
    protected void registerChildren() {
        registerChild(HeaderPageletView.CHILD_APPLICATION_TITLE, 
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));        
        registerChild(HeaderPageletView.CHILD_ADVANCEDSEARCH_HREF, 
                      ccHrefClass != null
                          ? ccHrefClass
                          : (ccHrefClass =
    classForName("com.sun.web.ui.view.html.CCHref")));        
        registerChild(HeaderPageletView.CHILD_ADVANCEDSEARCH_LABEL, 
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));
        registerChild(HeaderPageletView.CHILD_LOGOUT_HREF,
                      ccHrefClass != null
                          ? ccHrefClass
                          : (ccHrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")));
        registerChild(HeaderPageletView.CHILD_LOGOUT_LABEL,
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));
        registerChild(HeaderPageletView.CHILD_HELP_HREF,
                      ccHrefClass != null
                          ? ccHrefClass
                          : (ccHrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")));
        registerChild(HeaderPageletView.CHILD_HELP_LABEL,
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));        

        registerChild(HeaderPageletView.CHILD_MASTHEAD_IMAGE, 
                      ccImageFieldClass != null
                          ? ccImageFieldClass
                          : (ccImageFieldClass =
        classForName("com.sun.web.ui.view.html.CCImageField")));
        registerChild(HeaderPageletView.CHILD_PRODUCT_NAME_IMAGE, 
                      ccImageFieldClass != null
                          ? ccImageFieldClass
                          : (ccImageFieldClass =
        classForName("com.sun.web.ui.view.html.CCImageField")));
        registerChild(HeaderPageletView.CHILD_LOGO_IMAGE, 
                      ccImageFieldClass != null
                          ? ccImageFieldClass
                          : (ccImageFieldClass =
        classForName("com.sun.web.ui.view.html.CCImageField")));
        
        registerChild(HeaderPageletView.CHILD_USERID, 
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));
        registerChild(HeaderPageletView.CHILD_ROLE, 
                      ccStaticTextFieldClass != null
                          ? ccStaticTextFieldClass
                          : (ccStaticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")));
        // The tab bar is registered as CCTabs; its model comes from tabsModel in createChild.
        registerChild(HeaderPageletView.CHILD_TABS,
                      ccTabsClass != null
                          ? ccTabsClass
                          : (ccTabsClass =
        classForName("com.sun.web.ui.view.tabs.CCTabs")));
        
        // Breadcrumb trail elements
        registerChild(HeaderPageletView.CHILD_BC_ROOT_HREF, 
                ccHrefClass != null ? ccHrefClass
                        : (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")));
           registerChild(HeaderPageletView.CHILD_BC_SPO_BRANCH_STATIC, 
                ccStaticTextFieldClass != null ? ccStaticTextFieldClass
                        : (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")));
           registerChild(HeaderPageletView.CHILD_BC_ORGANIZATION, 
                ccStaticTextFieldClass != null ? ccStaticTextFieldClass
                        : (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")));
           registerChild(HeaderPageletView.CHILD_BC_ROOT, 
                ccStaticTextFieldClass != null ? ccStaticTextFieldClass
                        : (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")));
        
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Creates the named child view.
     *
     * @param name the view name
     * @return the view object
     */
    protected View createChild(String name) {
        // Matches the name against each child constant in turn with equals, so the name must not
        // be null; an unknown name falls through to the final return null.
        if (name.equals(CHILD_APPLICATION_TITLE))  {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_ADVANCEDSEARCH_HREF)) {
            return new CCHref(this, name, null);
        } else if (name.equals(CHILD_ADVANCEDSEARCH_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_LOGOUT_HREF)) {
            return new CCHref(this, name, null);
        } else if (name.equals(CHILD_LOGOUT_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HELP_HREF)) {
	    // Help link is built by HelpUtil from the parent page's name and this child's name rather
	    // than as a plain CCHref.
	    return HelpUtil.getHelpHREF(this, getParent().getName(),name);
        } else if (name.equals(CHILD_HELP_LABEL)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_MASTHEAD_IMAGE)) {
            return new CCImageField(this, name, null);
        } else if (name.equals(CHILD_PRODUCT_NAME_IMAGE)) {
            return new CCImageField(this, name, null);
        } else if (name.equals(CHILD_LOGO_IMAGE)) {
            return new CCImageField(this, name, null);
        } else if(name.equals(CHILD_USERID)) {
            // Shows the display name of the principal of the current request.
            String userID = DAPrincipal.getPrincipal().getDisplayName();
            return new CCStaticTextField(this, name, userID);
        } else if(name.equals(CHILD_ROLE)) {
            // Looks up the DAGUIRole for the principal's main role and shows its role key as the
            // field value.
            String roleKey = DAGUIRole.getRole( DAPrincipal.getPrincipal().getMainRole() ).getRoleKey();
            return new CCStaticTextField(this, name, roleKey);
        } else if (name.equals(CHILD_TABS)) {
            // Built over the shared tabsModel, so the sub-tabs that beginDisplay adds or removes
            // are what this tab bar renders.
            CCTabs child = new CCTabs(this, tabsModel, name);
            return child;
        } else if (name.equals(CHILD_BC_ROOT_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_BC_SPO_BRANCH_STATIC)) {
            // Value is the separator plus the provider organization's name, read when the child is
            // created.
            return new CCStaticTextField(this, name, SEMICOLON + DAPrincipal.getPrincipal().getProviderOrganization().getName());
        } else if (name.equals(CHILD_BC_ORGANIZATION)) {
            HttpSession sess = RequestManager.getSession();
            // Reads the organization name kept in the session; it is null if never set and an
            // empty string after nodeClicked handles a top-level tab.
            String currentOrganizationName = (String)sess.getAttribute("CURRENT_ORGANIZATION");
            return new CCStaticTextField(this, name, currentOrganizationName);
        } else if (name.equals(CHILD_BC_ROOT)) {
            return new CCStaticTextField(this, name, null);
        } 
        
        return null;
    }

    /**
     * True only for the three ids given to the nodes built in initTabsModel; sub-tab ids return
     * false.
     */
    private boolean isTopLevelTab(int id) {
		return (id == DAGUIConstants.TAB_ORGANIZATIONS)
		|| (id == DAGUIConstants.TAB_ALL_SERVICE_PACKAGES)
		|| (id == DAGUIConstants.TAB_SPO_PROPERTIES);
    }
    
    /**
     * Attaches sub-tabs for the organization whose DN is given: users and groups always, calendar
     * resources only for an active calendar domain, then service packages (holding user and group
     * children) and properties, in that order.
     */
    private void addSubTabs(String org_dn) {
    	CCNavNodeInterface organizationsNode =  tabsModel.getNodeById(DAGUIConstants.TAB_ORGANIZATIONS);
    	CCNavNode subtab1Node =  new SecuredCCNavNode(TAB_ORG_USERS, 
				DAGUIConstants.TAB_ORG_USERS, "tabs.orgUsers", "tabs.orgUsersTitle", 
				"tabs.orgUsersStatus");
    	CCNavNode subtab2Node =  new SecuredCCNavNode(TAB_ORG_GROUPS, 
			DAGUIConstants.TAB_ORG_GROUPS, "tabs.orgGroups", "tabs.orgGroupsTitle", 
			"tabs.orgGroupsStatus");
    	CCNavNode subtab3Node =  new SecuredCCNavNode(TAB_ORG_CALENDAR_RESOURCES, 
			DAGUIConstants.TAB_ORG_CALENDAR_RESOURCES, "tabs.orgCalendarResources", "tabs.orgCalendarResourcesTitle", 
			"tabs.orgCalendarResourcesStatus");
    	CCNavNode subtab4Node =  new SecuredCCNavNode(TAB_ORG_SERVICE_PACKAGES, 
			DAGUIConstants.TAB_ORG_SERVICE_PACKAGES, "tabs.orgServicePackages", "tabs.orgServicePackagesTitle", 
			"tabs.orgServicePackagesStatus");
    	CCNavNode subtab5Node =  new SecuredCCNavNode(TAB_ORG_PROPERTIES , 
			DAGUIConstants.TAB_ORG_PROPERTIES, "tabs.orgProperties", "tabs.orgPropertiesTitle", 
			"tabs.orgPropertiesStatus");

    	CCNavNode subtab4aNode =  new SecuredCCNavNode(TAB_ORG_USER_SERVICE_PACKAGES, 
			DAGUIConstants.TAB_ORG_USER_SERVICE_PACKAGES, "tabs.orgUserServicePackages", "tabs.orgUserServicePackagesTitle", 
			"tabs.orgUserServicePackagesStatus");
    	CCNavNode subtab4bNode =  new SecuredCCNavNode(TAB_ORG_GROUP_SERVICE_PACKAGES, 
			DAGUIConstants.TAB_ORG_GROUP_SERVICE_PACKAGES, "tabs.orgGroupServicePackages", "tabs.orgGroupServicePackagesTitle", 
			"tabs.orgGroupServicePackagesStatus");
    	
    	// The service-packages sub-tab is switched to accept children before its two nested nodes
    	// are added.
    	subtab4Node.setAcceptsChildren(true);
    	subtab4Node.addChild(subtab4aNode);
    	subtab4Node.addChild(subtab4bNode);

    	
    	organizationsNode.addChild(subtab1Node);
    	organizationsNode.addChild(subtab2Node);
    	
        // On a DAException org stays null and the error is only logged, so the sub-tabs are still
        // added but without the calendar resources tab.
        DABusinessOrganization org = null;
        try
        {
        	org = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization(org_dn);
        }
        catch(DAException e)
        {
            logger.fine("HeaderPage:Error in getting org entry:dn="+org_dn);
            logger.log(Level.SEVERE, "Stack trace:", e);
        }

        // The calendar resources tab is only shown for active calendar domains
        String ocValues[]= (org == null) ? new String[0] : org.getAttributeValues("objectclass");
        boolean found=false;
        // Scans the object class values for icscalendardomain, ignoring case, and stops at the
        // first match.
        for(int i=0;i<ocValues.length;i++)
        	if(ocValues[i].equalsIgnoreCase("icscalendardomain"))
        	{
        		found=true;
        		break;
        	}
        if(found)
        {
        	// org is non-null here because found can only become true when ocValues came from org;
        	// the status must be present and equal to active, ignoring case.
        	String icsstatus=org.getFirstValue("icsstatus");
        	if(icsstatus!=null && icsstatus.equalsIgnoreCase("active"))
        		organizationsNode.addChild(subtab3Node);
        }
    	
    	// Added after the optional calendar tab so the service packages and properties tabs keep
    	// the same relative position either way.
    	organizationsNode.addChild(subtab4Node);
    	organizationsNode.addChild(subtab5Node);    	
    }
    
    /**
     * Attaches the user and group service-package sub-tabs under the all-service-packages node
     * after allowing that node to take children.
     */
    private void addTopLevelSpSubTabs() {
    	CCNavNodeInterface aAllSpNode =  tabsModel.getNodeById(DAGUIConstants.TAB_ALL_SERVICE_PACKAGES);
    	CCNavNode subtab1Node =  new SecuredCCNavNode(TAB_SP_USER_SERVICE_PACKAGES, 
    	        DAGUIConstants.TAB_SP_USER_SERVICE_PACKAGES, "tabs.spUserServicePackages",
    	        "sp.orgUserServicePackagesTitle", "tabs.spUserServicePackagesStatus");
        CCNavNode subtab2Node =  new SecuredCCNavNode(TAB_SP_GROUP_SERVICE_PACKAGES, 
        		DAGUIConstants.TAB_SP_GROUP_SERVICE_PACKAGES, "tabs.spGroupServicePackages",
    	        "tabs.spGroupServicePackagesTitle", "tabs.spGroupServicePackagesStatus");
        
        aAllSpNode.setAcceptsChildren(true);
        aAllSpNode.addChild(subtab1Node);
        aAllSpNode.addChild(subtab2Node);                             
    }    
    
    /**
     * Clears every child of the organizations node only; the all-service-packages node keeps
     * whatever children it has.
     */
    private void removeSubTabs() {
        logger.fine("VIGD:removing children for orgs tab");
    	CCNavNodeInterface organizationsNode =  tabsModel.getNodeById(DAGUIConstants.TAB_ORGANIZATIONS);
    	organizationsNode.removeAllChildren();    	
    }
    
    /**
     * Handles a tab click: for a top-level tab it clears the current organization so the next
     * display shows no organization sub-tabs, then forwards to the view bean mapped to the id.
     */
    public void nodeClicked(RequestInvocationEvent event, int id)
    {
    	HttpSession sess = RequestManager.getSession();
    	//remove current organization
        if(isTopLevelTab(id))
        {
        	// Empty strings rather than removal; beginDisplay treats an empty DN the same as a
        	// missing one.
        	sess.setAttribute("CURRENT_ORGANIZATION", "");
        	sess.setAttribute("CURRENT_ORGANIZATION_DN", "");        	
        }
        
        // Only the organizations tab drops its sub-tabs here; the other top-level tabs rely on
        // beginDisplay to remove them.
        if(id==DAGUIConstants.TAB_ORGANIZATIONS)
        	removeSubTabs();
    	
        ViewBean targetView = null;

        // Some ids share a target: the organization user service packages tab forwards to the same
        // bean as the organization service packages tab, and the provider user service packages
        // tab to the same bean as the all-service-packages tab.
        switch (id) {
        
        case DAGUIConstants.TAB_ORGANIZATIONS:
        	targetView = getViewBean(organizationsViewBeanClass != null
        			? organizationsViewBeanClass
        					: (organizationsViewBeanClass = classForName("com.sun.comm.da.view.OrganizationsViewBean")) );
        	break;
        case DAGUIConstants.TAB_ALL_SERVICE_PACKAGES:
        	targetView = getViewBean(spoAllServicePackagesViewBeanClass != null
        			? spoAllServicePackagesViewBeanClass
        					: (spoAllServicePackagesViewBeanClass = classForName("com.sun.comm.da.view.SPOAllServicePackagesViewBean")) );
        	break;
        case DAGUIConstants.TAB_SPO_PROPERTIES:
        	targetView = getViewBean(spoPropertiesViewBeanClass != null
        			? spoPropertiesViewBeanClass
        					: (spoPropertiesViewBeanClass = classForName("com.sun.comm.da.view.SPOPropertiesViewBean")) );
        	break;
        case DAGUIConstants.TAB_ORG_USERS:
        	targetView = getViewBean(userListViewBeanClass != null
        			? userListViewBeanClass
        					: (userListViewBeanClass = classForName("com.sun.comm.da.view.UserListViewBean")) );
        	break;
        case DAGUIConstants.TAB_ORG_GROUPS:
        	targetView = getViewBean(groupListViewBeanClass != null
        			? groupListViewBeanClass
        					: (groupListViewBeanClass = classForName("com.sun.comm.da.view.GroupListViewBean")) );
        	break;
        case DAGUIConstants.TAB_ORG_CALENDAR_RESOURCES:
        	targetView = getViewBean(calendarResourceListViewBeanClass != null
        			? calendarResourceListViewBeanClass
        					: (calendarResourceListViewBeanClass = classForName("com.sun.comm.da.view.CalendarResourceListViewBean")) );
        	break;
        case DAGUIConstants.TAB_ORG_SERVICE_PACKAGES:
        	targetView = getViewBean(organizationPackagesViewBeanClass != null
        			? organizationPackagesViewBeanClass
        					: (organizationPackagesViewBeanClass = classForName("com.sun.comm.da.view.OrganizationPackagesViewBean")) );
        	break;
        case DAGUIConstants.TAB_ORG_PROPERTIES:
        	targetView = getViewBean(orgPropertiesViewBeanClass != null
        			? orgPropertiesViewBeanClass
        					: (orgPropertiesViewBeanClass = classForName("com.sun.comm.da.view.OrgPropertiesViewBean")) );
        	break;
		case DAGUIConstants.TAB_ORG_USER_SERVICE_PACKAGES:
        	targetView = getViewBean(organizationPackagesViewBeanClass != null
        			? organizationPackagesViewBeanClass
        					: (organizationPackagesViewBeanClass = classForName("com.sun.comm.da.view.OrganizationPackagesViewBean")) );
	        break;
		case DAGUIConstants.TAB_ORG_GROUP_SERVICE_PACKAGES:
        	targetView = getViewBean(organizationGroupPackagesViewBeanClass != null
        			? organizationGroupPackagesViewBeanClass
        					: (organizationGroupPackagesViewBeanClass = classForName("com.sun.comm.da.view.OrganizationGroupPackagesViewBean")) );
	        break;
		case DAGUIConstants.TAB_SP_USER_SERVICE_PACKAGES:
        	targetView = getViewBean(spoAllServicePackagesViewBeanClass != null
        			? spoAllServicePackagesViewBeanClass
        					: (spoAllServicePackagesViewBeanClass = classForName("com.sun.comm.da.view.SPOAllServicePackagesViewBean")) );
	        break;
		case DAGUIConstants.TAB_SP_GROUP_SERVICE_PACKAGES:
        	targetView = getViewBean(spoAllServicePackagesGroupViewBeanClass != null
        			? spoAllServicePackagesGroupViewBeanClass
        					: (spoAllServicePackagesGroupViewBeanClass = classForName("com.sun.comm.da.view.SPOAllServicePackagesGroupViewBean")) );
	        break;
        } 
     	// An id that matches no case leaves targetView null, and this call then throws a
     	// NullPointerException.
     	targetView.forwardTo(getRequestContext());      
        
    }
    
    // Begin display
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Both the stored flow attribute and the parent's tab id are read; the parent must be a
        // DAPageViewBeanBase or the cast throws ClassCastException.
        Integer tabIDObject =  (Integer)getFlowAttribute("SELECTED_TAB");
        int tabID = ((DAPageViewBeanBase)getParent()).getTabId();
        // A parent id other than -1 wins and is saved to the flow; with -1 the saved value is
        // used, and with neither the id stays -1. For example, a parent id of 5 is stored, and a
        // later display whose parent returns -1 falls back to 5.
        if(tabID !=  -1) {
            setFlowAttribute("SELECTED_TAB", new Integer(tabID));
        } else if (tabIDObject != null) {
            tabID = tabIDObject.intValue();
        }
        logger.finest("Tab id is : " + tabID);
        
        

        HttpSession sess = RequestManager.getSession();
        String currOrg = (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
        
        // A null or empty organization DN both mean no organization is selected.
        boolean subTabVisible = (currOrg!=null && currOrg.length()>0);
        if (subTabVisible) {
        	// Sub-tabs are rebuilt from the session on every display, so they follow the
        	// organization currently held in the session.
        	addSubTabs(currOrg);
        } else {
        	// Without a current organization the organizations tab loses its sub-tabs and the
        	// all-service-packages tab gets its user and group sub-tabs.
        	removeSubTabs();
        	addTopLevelSpSubTabs();
        }

        // Selection is set after the node tree has been rebuilt, so the id is looked up among the
        // current nodes.
        tabsModel.setSelectedNode(tabID);
        // The superclass display runs last, after the model reflects the selected tab.
        super.beginDisplay(event);
    }

    /**
     * Returning false stops the Tabs child from being displayed, which happens only when the
     * parent page is named AdvancedSearch.
     */
    public boolean beginTabsDisplay(ChildDisplayEvent event)
        throws ModelControlException {
       
            
        if (getParent().getName().equals("AdvancedSearch")) {
            logger.finest("Advanced Search page, not displaying tabs");
            return false;
        }
        
    logger.finest("Not Advanced Search page, displaying tabs");
        return true;
    }

        
    
    
    //--------------------------------------------------------------------------
 
    public void handleBreadcrumbRootHREFRequest(RequestInvocationEvent event) {
        // Behaves exactly like clicking the organizations tab: the current organization is
        // cleared, its sub-tabs removed and the organizations view shown.
        nodeClicked(event, DAGUIConstants.TAB_ORGANIZATIONS);
    }

    public void handleLogoutHREFRequest(RequestInvocationEvent event)
         throws ServletException, IOException {
        // Logs out through the principal of the current request; no forward is done here.
        DAPrincipal.getPrincipal().logout();
    }
    
public void handleHelpHREFRequest(RequestInvocationEvent event) {
	// Help page redirection is left to HelpUtil, which receives the event.
	HelpUtil.redirectToHelpPage(event);
    }

    public void handleAdvancedSearchHREFRequest(RequestInvocationEvent event) {
        // Records the parent page's class in the flow before forwarding, so the advanced search
        // page can find the page it was opened from.
        setFlowAttribute("BACK_TO_AFTER_ADVANCED_SEARCH", getParent().getClass());
        final ViewBean targetView = getViewBean(advancedSearchViewBeanClass != null
                ? advancedSearchViewBeanClass
                : (advancedSearchViewBeanClass = classForName("com.sun.comm.da.view.AdvancedSearchViewBean")) );
        // Forwards using the request context of the event rather than this view's own context.
        targetView.forwardTo(event.getRequestContext());
    }
    
    
    //--------------------------------------------------------------------------

    static Class ccStaticTextFieldClass;
    /**
     * Class caches used by registerChildren, nodeClicked and the advanced-search handler; each is
     * null until first used and is then set from classForName, and all instances share them.
     */
    static Class ccHrefClass;
    static Class ccImageFieldClass;
    static Class ccTabsClass;
    static Class organizationsViewBeanClass;
    static Class userListViewBeanClass;
    static Class groupListViewBeanClass;
    static Class calendarResourceListViewBeanClass;
    static Class organizationPackagesViewBeanClass;
    static Class orgPropertiesViewBeanClass;
    static Class spoPropertiesViewBeanClass;
    static Class organizationGroupPackagesViewBeanClass;
    static Class spoAllServicePackagesViewBeanClass;
    static Class spoAllServicePackagesGroupViewBeanClass;
    static Class advancedSearchViewBeanClass;
    
    //----------------------------------------------------------------------------
    
    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className 
    ) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets the class lookups sit inside the
            // conditional expressions above without try blocks; the original exception message is
            // kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
