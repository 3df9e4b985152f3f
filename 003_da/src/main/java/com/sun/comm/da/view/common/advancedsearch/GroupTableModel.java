/*
 * Fills a group table with one row per group: its name, first mail value, a status label key, and
 * its service package names joined by commas, plus its DN under both GroupHref and GroupDN. The
 * constructor sets the delete action, four column headers, the preferences pagelet and the
 * product-name image values. Rows come from one of three calls. retrieveAllOrgGroups fetches every
 * group of an organization, search matches a single attribute value, and populate runs a filter in
 * a subtree search under an organization chosen by the logged-in user's highest role. All three
 * end in appendTableRows, which clears the table before appending, so each fill replaces the
 * previous rows.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupTableModel extends SecuredActionTableModel {
    public static final    String    CHILD_COLUMN = "Col";
    public static final    String    CHILD_STATIC_TEXT = "Text";
    public static final    String    GROUP_HREF = "GroupHref";
    public static final    String    GROUP_DN = "GroupDN";
 
    public static final    String STATUS_INACTIVE = "grouplist.inactiveLabel";
    public static final    String STATUS_ACTIVE = "grouplist.activeLabel";
    public static final    String STATUS_DELETED = "grouplist.deletedLabel";
    
    private static Logger logger = DALogger.getLogger("da.groups");    

    public GroupTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),
            xmlFilePath);

        //Initialize
        initModel();
    }

    public GroupTableModel() {
        this("/jsp/common/AdvancedSearchGroupTable.xml");
    }

    /**
     * Runs from the constructor, after the superclass constructor has read the given XML file;
     * each of the four steps is protected, so a subclass can override it.
     */
    protected void initModel() {
        initActionButtons();
        initHeaders();
        initPagelets();
        initProductName();                
    }    

    protected void initActionButtons() {
        setActionValue("DeleteButton", "grouplist.deleteButton");        
    }
    
    protected void initHeaders() {
        // i counts four passes while k runs from 1 to 4, giving Col1 to Col4 with keys
        // grouplist.heading1 to grouplist.heading4; the same 1 to 4 numbering names the Text1 to
        // Text4 cells filled in appendRow.
        for(int i=0,k=1; i<4; i++,k++) {
            setActionValue(CHILD_COLUMN + k, "grouplist.heading" + k);
        }
    }

    protected void initPagelets() {
        setPreferencesChild("PreferencesView");        
    }
    
    protected void initProductName() {
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }
    
    public void retrieveAllOrgGroups(boolean onlyAdmins){
        GroupModelContext ctx = new GroupModelContext();
        
        logger.fine("Reqattr: "+RequestManager.getRequestContext().
            getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));

        //Get the requested organization
        String orgDN = (String)RequestManager.getRequest().
            getAttribute("_FLOW_CURRENT_ORGANIZATION_DN");        
        
        logger.fine("Organization DN: "+orgDN);
        // The organization DN comes from the request attribute _FLOW_CURRENT_ORGANIZATION_DN; when
        // that attribute is absent, a different operation name selects the logged-in user's
        // organization.
        if (orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ALL_ORG_GROUPS");                
        } else {
            ctx.setOperationName("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_GROUPS");
        }
        
        ArrayList groupList = null;        
	    GroupModel gModel = new GroupModel();                
        String mail = null;
        String[] spNames = null;
        DAGroup group = null;
        DAAttribute attr = null;
        // Any exception from the retrieve or from building rows is only logged, so the caller gets
        // no signal; if it happens before appendTableRows runs, the earlier rows stay.
        try{            
            logger.fine("Before retrieve...");
            gModel.retrieve(ctx);
            logger.fine("Before get groupList...");            
            groupList = gModel.getGroupList();
            logger.fine("Before appedn row...");
            appendTableRows(groupList, onlyAdmins);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving groups", e);
        }
    }
    
    private void appendRow(DAGroup group) {
        DAAttribute attr = null;
        String mail = null;
        String[] spNames = null;
        logger.fine("##### Group dn: "+group.getDN());
        // appendRow() adds an empty row and makes it current, so each setValue below writes into
        // that new row.
        appendRow();                
        setValue(CHILD_STATIC_TEXT + 1, group.getName());
        setValue(GROUP_HREF, group.getDN());
        setValue(GROUP_DN, group.getDN());
        setValue(GroupTableView.GROUP_NAME, group.getName());
        // retrieve email
        attr = group.getAttribute("mail");
        // Only the first mail value is shown; a group without a mail attribute gets an empty
        // string in column 2.
        if (attr != null) mail = attr.getValues()[0];
        if (mail != null) {
            setValue(CHILD_STATIC_TEXT + 2, mail);
        } else {
            setValue(CHILD_STATIC_TEXT + 2, "");
        }
        setValue(CHILD_STATIC_TEXT + 3,
            getGroupStatus(group));
        // For example, names {"a", "b", "c"} become "a,b,c"; a null or empty array puts an empty
        // string in column 4.
        spNames = group.getServicePackageNames();
        if (spNames != null && spNames.length>0) {
            StringBuffer sb = new StringBuffer(spNames[0]);
            for(int i=1; i<spNames.length; i++) {
                sb.append(",");
                sb.append(spNames[i]);
            }
            setValue(CHILD_STATIC_TEXT + 4, sb.toString());
        } else {
            setValue(CHILD_STATIC_TEXT + 4, "");
        }
    }
    
    public void appendTableRows(ArrayList groupList, boolean onlyAdmins) {            
        DAGroup group = null;
        // Clearing first means that an empty list leaves an empty table rather than the earlier
        // rows.
        clearModelData();
        for(int n=0; n<groupList.size(); n++){
            group = (DAGroup)groupList.get(n);
            appendRow(group);            
        }
    }
    
    
    private String getGroupStatus(DAGroup group) {
        // A missing attribute or value, or a value matching none of the three words, gives the
        // active label; the match ignores case, so "Deleted" gives grouplist.deletedLabel.
        String status = STATUS_ACTIVE;
        DAAttribute attr = null;
        String value = null;
        
        attr = group.getAttribute("inetmailgroupstatus");
        if (attr != null) value = attr.getValues()[0];
        if (value == null) {
            return status;
        }
        if (value.equalsIgnoreCase("inactive")) {
            status = STATUS_INACTIVE;
        } else if (value.equalsIgnoreCase("deleted")) {
            status = STATUS_DELETED;      
        } else if (value.equalsIgnoreCase("active")) {
            status = STATUS_ACTIVE;      
        }

        return status;
    }
    
    
  /**
   * Search for groups under a specified organization.
   * @param searchValue Value to search for
   * @param searchAttrName Name of the attribute to match against
   * @param onlyAdmins passed on to appendTableRows
   */              
    public void search(String searchValue, String searchAttrName, boolean onlyAdmins) {
        logger.fine("Entering search in table model..");
        HashMap avPairs = new HashMap();
        GroupModel model = new GroupModel();
        GroupModelContext ctx = new GroupModelContext();        
        ArrayList groupList = null;

        // Get the requested organization DN
        logger.fine("Reqattr: "+RequestManager.getRequestContext().
            getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
        String orgDN = (String)RequestManager.getRequest().
            getAttribute("_FLOW_CURRENT_ORGANIZATION_DN");
        logger.fine("Organization DN: "+orgDN);
        if (orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ORG_GROUPS");
        } else {
            ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS");
        }
        
        // The value and the attribute name must both be non-null and non-empty; otherwise nothing
        // is queried and the table keeps its current rows.
        if (searchValue != null && !searchValue.equals("") && searchAttrName !=
            null && !searchAttrName.equals("")) {
            // The map holds a single pair, so the search matches on one attribute only.
            avPairs.put(searchAttrName, searchValue);                        
            ctx.setSearchAVPairs(avPairs);
            try{
                // Retrieve groups and store in list
                logger.fine("retrieving groups....");
                model.retrieve(ctx); 
                groupList = model.getGroupList();
                logger.fine("appending rows to the table...");
                appendTableRows(groupList, onlyAdmins);
            } catch (ModelControlException mex){
                logger.log(Level.SEVERE, "Error retrieving groups", mex);
            } catch (DAGUIException e){
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }                        
    }    
    
   /**
    * Return the organization matching the logged in user's highest role
    */
    private DAOrganization getOrganization(){
        DAOrganization org = null;
        DAUser user = null;
        DARole role = null;

        // The highest role is tested as top-level admin, then provider admin, then organization
        // admin, and the first match decides; if none matches, null is returned.
        user = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
        role = DAGUIRole.getHighestRole(user.getRoles());
        if (role.isTopLevelAdmin()) {
            logger.fine("####### User is tla returning top organization...");
            // Get Top Org
            try {
                // A DAException here is logged and the method returns null.
                org = DAPrincipal.getPrincipal().getDAConnection().
                    getBusinessOrganization("");
            } catch (DAException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        } else if (role.isProviderAdmin()) {
            logger.fine("####### User is spa returning provider organization...");            
            // Get Provider Orgs
            org = DAPrincipal.getPrincipal().getProviderOrganization();
        } else if (role.isOrgAdmin()) {
            logger.fine("####### User is oua returning business organization...");            
            // Get Business Orgs
            org = DAPrincipal.getPrincipal().getDAConnection().
                getLoginOrganization();
        }
        
       return org;
    } 
    
    
    /**
     * Populate the table
     */
  public void populate(String filter, boolean onlyAdmins){

    logger.fine("###### AdvSrch - group model filter value: "+filter);
    
    // Get the organization
    DAOrganization org = getOrganization();

    DASearchResults results = null;
    ArrayList groupList = new ArrayList();
    // Expects getOrganization to have found an organization, whose DN becomes the base of the
    // search.
    logger.fine("###### org dn: "+org.getDN());

    // Searches the whole subtree below the organization's DN, narrowed by the caller's filter set
    // on the next statement.
    DASearchConstraint constraint = new
    DASearchConstraint(org.getDN(),
                       DASearchConstraint.SUBTREE_SCOPE,
                       null);

    constraint.setFilter(filter);

    try {
        results = org.searchGroups(constraint);

        // Results are collected into a list because appendTableRows takes an ArrayList; a null
        // result clears the table instead.
        if (results != null) {
            while(results.hasMoreElements()){
                groupList.add(results.nextElement());
            }
            appendTableRows(groupList, onlyAdmins);
        } else {
            clearModelData();
        }
        
    } catch (DAException dae) {
        // If the search throws a DAException, it is only logged, and the table keeps whatever rows
        // it had.
        logger.log(Level.SEVERE, dae.getMessage(), dae);
    }

  }    

}
