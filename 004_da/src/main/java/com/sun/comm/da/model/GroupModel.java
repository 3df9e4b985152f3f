/*
 * Creates, finds, updates and deletes directory groups for the group pages, working through a
 * connection taken from the current principal. Each public operation first loads the principal and
 * its connection into fields. It then picks a target organization into org, by the user's highest
 * role, by a DN search or from the login organization, and acts on groups beneath it. Results stay
 * on the instance: one group in group, search hits in groupList, and insert failures as a code in
 * error. Attribute maps handed to addSubPageData are merged into the group built by insert, so
 * they must be added before insert runs.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This model class provides access to group data.
 */
public class GroupModel extends DABaseModel {
    /**
     * Result codes compared against getErrorCode; insert sets ERR_ORG_NOT_FOUND,
     * ERR_NOT_PERMITTED, ERR_UNKNOWN, ERR_BAD_EMAIL_ALIAS, ERR_DYNAMIC_GROUP_CREATE,
     * ERR_MAIL_MALFORMED and ERR_GROUP_ALREADY_EXISTS on its failure paths.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_GROUP_ALREADY_EXISTS = 1;
    public static final int ERR_MAIL_ALREADY_USED = 2;
    public static final int ERR_MAIL_MALFORMED = 3;
    public static final int ERR_ORG_NOT_FOUND = 4;
    public static final int ERR_NOT_PERMITTED = 5;
    public static final int ERR_GET_ADMIN_ROLE = 6;
    public static final int ERR_SET_ROLE = 7;
    public static final int ERR_SPCOUNT_MAX = 8; // maximum of service package reached
    public static final int ERR_EXCEEDS_ALLOWED_GROUP_COUNT = 9;
    public static final int ERR_INACTIVE_DOMAIN_MAIL_SERVICE = 10; // this domain has inactive mail service
    public static final int ERR_DYNAMIC_GROUP_CREATE = 11;
    public static final int ERR_BAD_EMAIL_ALIAS = 12;
    public static final int ERR_PASSWORD_NON_ASCII = 13;
    public static final int ERR_UNKNOWN = -1;
    
    public static final int NOT_SPA = 0;
    public static final int SPA_ALLOWED = 1;
    public static final int SPA_NOT_ALLOWED = 2;
    
    /**
     * Starts as ERR_OK and is assigned only on insert's failure paths, so it keeps whatever value
     * the last failing insert on this instance left.
     */
    private int error = ERR_OK;
    
    /**
     * Static, so one value is shared by all instances; it stays false unless initialize finds the
     * property.
     */
    private static boolean _singleServicePackage = false;
    private static Logger logger = DALogger.getLogger("da.users");
    /**
     * Parallel vectors created together by addSubPageData: entry i of subPageList names the page
     * whose attribute map is entry i of subAVMap.
     */
    private Vector subPageList = null;
    private Vector subAVMap = null;
    
    /** Creates new GroupModel */
    public GroupModel() {
        logger.finer("[PL] GroupModel constructor called");
    }
    
    /** Creates new GroupModel with its name */
    public GroupModel(String name) {
        super(name);
    }
    
    /**
     * Boolean.valueOf yields true only for the text "true" in any case, so any other text sets the
     * flag false, while an absent key leaves the current value untouched; props itself must not be
     * null.
     */
    public static void initialize(Properties props) {
        String strSingleServicePackage = props.getProperty("group.singleServicePackage");
        if (strSingleServicePackage != null) {
            _singleServicePackage = Boolean.valueOf(strSingleServicePackage).booleanValue();
        }
        logger.info("Add new group single service package is ["+_singleServicePackage+"]");
    }
    
    /**
     * Returns the value of the first RDN: "uid=u1, o=org1" splits on commas to "uid=u1", is
     * trimmed, then split on "=" to give "u1"; a null DN gives null, and a first part without "="
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getUidPart(String dn) {
        if (dn == null) {
            return null;
        }
        String[] tmp = dn.split(",");
        return tmp[0].trim().split("=")[1];
    }
    
    /**
     * Reports the static flag loaded by initialize, not anything tied to this instance.
     */
    public boolean isOnlyOneServicePackage() {
        return _singleServicePackage;
    }
    
    /**
     * Create a new group entry in the directory.
     *
     * @return Object null as the model is used to set properties.
     * @throws com.meltatra.jato.model.ModelControlException the exception to be thrown
     */
    
    public Object insert(ModelExecutionContext meCtx) throws ModelControlException {
        DABusinessOrganization org = null;
        logger.entering("[PL] { GroupModel", "insert()");
        
        // Both calls must run before daConnection is read on the next line; getConnection throws
        // DAGUIException when the principal has no connection.
        getPrincipal();
        getConnection();
        DAUser loggedinUser = daConnection.getLoggedInUser();
        // The highest role decides where the group is created; org admin is tested first, then
        // provider admin, then top-level admin.
        DARole role = DAGUIRole.getHighestRole(loggedinUser.getRoles());
        try {
            if (role.isOrgAdmin()) {
                logger.finer(" logged in user role: OUA");
                // An org admin always creates into its own login organization, whatever name the
                // context holds; the cast requires that organization to be a business
                // organization.
                org = (DABusinessOrganization) daConnection.getLoginOrganization();
                logger.finer(" OUA organization dn: "+((DAOrganization)org).getDN());
            } else if (role.isProviderAdmin()) {
                logger.finer(" logged in user role: SPA");
                // Only the first provider organization is searched; the subtree search matches "o"
                // against the organization name from the context, and the first hit is taken.
                DAProviderOrganization provider = daConnection.getProviderOrganization()[0];
                logger.finer(" provider organization dn: "+provider.getDN());
                Hashtable avPair = new Hashtable(1);
                // meCtx must be a GroupModelContext; any other type raises a ClassCastException
                // that none of the catch clauses handle.
                avPair.put("o", ((GroupModelContext)meCtx).getOrganizationName());
                DASearchConstraint search = new DASearchConstraint(null,DASearchConstraint.SUBTREE_SCOPE,avPair);
                DASearchResults result = provider.searchOrganization(search);
                if (result.hasMoreElements()) {
                    org = (DABusinessOrganization) result.nextElement();
                    logger.finer("[PL] SPA: organization dn: "+org.getDN());
                } else {
                    error = ERR_ORG_NOT_FOUND;
                    logger.severe("SPA: organization not found (???)");
                    throw new ModelControlException("create group - organization not found (SPA)");
                }
            } else if (role.isTopLevelAdmin()) {
                logger.finer("[PL] logged in user role: TLA");
                // The empty name returns the top organization; if its "o" value equals the
                // requested name ignoring case, that organization is used, otherwise its subtree
                // is searched for the name.
                DAOrganization topOrg = daConnection.getBusinessOrganization("");
                logger.finer("[PL] top level organization dn: "+topOrg.getDN());
                String topOrgName = topOrg.getFirstValue("o");
                if (((GroupModelContext)meCtx).getOrganizationName().equalsIgnoreCase(topOrgName)) {
                    org = (DABusinessOrganization) topOrg;
                } else {
                    Hashtable avPair = new Hashtable(1);
                    avPair.put("o", ((GroupModelContext)meCtx).getOrganizationName());
                    DASearchConstraint search = new DASearchConstraint(null,DASearchConstraint.SUBTREE_SCOPE,avPair);
                    DASearchResults result = topOrg.searchOrganization(search);
                    if (result.hasMoreElements()) {
                        org = (DABusinessOrganization) result.nextElement();
                    } else {
                        error = ERR_ORG_NOT_FOUND;
                        logger.severe("TLA: organization not found (???)");
                        throw new ModelControlException("create group - organization not found (TLA)");
                    }
                }
                logger.finer("[PL] TLA: organization dn: "+org.getDN());
            } else {
                // A user with none of the three roles gets ERR_NOT_PERMITTED before any directory
                // write happens.
                error = ERR_NOT_PERMITTED;
                logger.severe("[PL] can't determine logged in user role (OUA,SPA,TLA)");
                throw new ModelControlException("create group - couldn't determine the logged in user role");
            }
        } catch (DAException e) {
            error = ERR_ORG_NOT_FOUND;
            logger.severe("[PL] DAException while getting org: "+e.getMessage());            
            throw new ModelControlException("create group - organization not found: "+e.getMessage());
        } catch (UnsupportedOperationException e) {
            error = ERR_ORG_NOT_FOUND;
            logger.finer("[PL] UnsupportedOperationException while getting org: "+e.getMessage());
            throw new ModelControlException("create group - organization not found: "+e.getMessage());
        }
        
        // Reached with org set.
        logger.info("trying to create group in organization "+org.getName());
        
        // The new group is filled from model values; GroupName is set even when null, while each
        // optional string below is skipped when null or empty.
        DAGroup group = new DAGroup();
        
        // Name
        String value = (String) getValue("GroupName");
        group.setAttributeValues(DAConstants.FULL_NAME, value);
        
        //Desc
        value = (String) getValue("Description");
        if ((value != null) && (value.length() > 0)) {
            group.setAttributeValues("description", value);
        }
        
        //Owner
        value = (String) getValue("Owner");
        if ((value != null) && (value.length() > 0)) {
            group.setAttributeValues("owner", value);
        }
        
        //InternalMembers
        String[] valueArr = (String[]) getValue("InternalMembers");
        if (valueArr != null && valueArr.length > 0) {
            logger.fine("groupmodel.insert:int.mem="+DAGUIUtils.arrayToString(valueArr));
            group.addStaticMembers(valueArr);
        }
        
        //DynamicMembers
        valueArr = (String[]) getValue("DynamicMembers");
        if (valueArr != null && valueArr.length > 0) {
            logger.fine("groupmodel.insert: Dyn mem="+DAGUIUtils.arrayToString(valueArr));
            group.addDynamicMembers(valueArr);
        }
        
        //Joinable
        value = (String) getValue("Joinable");
        if ((value != null) && (value.length() > 0)) {
            group.setAttributeValues("mgmanjoinability", value);
        }
        
        //MemberVisibility
        value = (String) getValue("MemberVisibility");
        if ((value != null) && (value.length() > 0)) {
            group.setAttributeValues("mgmanmembervisibility", value);
        }
        
        //HideMailList
        value = (String) getValue("HideMailList");
        if ((value != null) && (value.length() > 0)) {
            group.setAttributeValues("mgmanhidden", value);
        }
        
        // Sub-page maps are applied after the form fields, in the order they were added; every
        // value in each map must be a String array, or the cast throws ClassCastException.
        if (subPageList != null && subPageList.size() > 0) {
            Iterator itr = subAVMap.iterator();
            while (itr.hasNext()) {
                java.util.Map avMap = (java.util.Map)itr.next();
                Iterator itr2 = avMap.keySet().iterator();
                while (itr2.hasNext()) {
                    String attr = (String)itr2.next();
                    String[] vals = (String[])avMap.get(attr);
                    group.setAttributeValues(attr, vals);
                }
            }
        }
        
        // Service packages are assigned before the group is created, so a failure here stops the
        // insert; that failure leaves error unchanged.
        String[] pkgNames = (String[])getValue("ServicePackages");
        if ((pkgNames != null) && (pkgNames.length > 0)) {
            for (int i=0; i<pkgNames.length; i++) {
                logger.finer("group service package: "+pkgNames[i]);
            }
            try {
                group.assignServicePackages(pkgNames);
            } catch (Exception e) {
                logger.finer("[PL] assignServicePackages failed: "+DAGUIUtils.arrayToString(pkgNames));
                throw new ModelControlException("assignServicePackages() - "+e.getMessage());
            }
        }
        
        try {
            // On DAException error first becomes ERR_UNKNOWN, then is refined: directory code 5045
            // gives ERR_BAD_EMAIL_ALIAS and 5063 gives ERR_DYNAMIC_GROUP_CREATE, then the IS code
            // 976 gives ERR_MAIL_MALFORMED and 473 gives ERR_GROUP_ALREADY_EXISTS. The IS check
            // runs second, so with codes "5045" and "473" the result is ERR_GROUP_ALREADY_EXISTS.
            // A non-numeric directory code makes parseInt throw NumberFormatException instead of
            // the ModelControlException.
            org.createGroup(group);
        } catch (DAException e) {
            logger.fine("Error:mesg="+e.getMessage());
            logger.log(Level.SEVERE, "groupmodel.insert:stack trace", e);
            error = ERR_UNKNOWN;
            // Map directory error codes to model error codes
            String errorCode = e.getDAErrorCode();
            if (errorCode != null) {
                int errInt = Integer.parseInt(errorCode);
                switch (errInt) {
                    case 5045:
                        error = ERR_BAD_EMAIL_ALIAS;
                        break;
                    case 5063:
                        error = ERR_DYNAMIC_GROUP_CREATE;
                        break;
                }
            }
            errorCode = e.getISErrorCode();
            if (errorCode != null) {
                logger.severe("AM error - code: "+errorCode);
                if (errorCode.equals("976")) {
                    error = ERR_MAIL_MALFORMED;
                }else if (errorCode.equals("473"))
                    error = ERR_GROUP_ALREADY_EXISTS;
            }
            throw new ModelControlException("createGroup() - "+e.getMessage());
        }
        // Always null on success; callers learn the outcome from the absence of an exception and
        // from getErrorCode.
        return null;
    }
    
    /**
     * Get the principal object.
     */
    private void getPrincipal() throws ModelControlException {
        // Stores the principal in daPrincipal; getConnection depends on this having run first.
        daPrincipal = DAPrincipal.getPrincipal();
    }
    
    /**
     * Get the DAS connection.
     */
    private void getConnection() throws ModelControlException {
        // Calling this before getPrincipal would read a null daPrincipal and throw
        // NullPointerException.
        daConnection = daPrincipal.getDAConnection();
        if (null == daConnection)
            throw new DAGUIException("daconnectionnotavailable", "groups");
    }
        
    /**
     * Appends the page name and its map at the same index of the two vectors and creates both
     * vectors on first use; insert later applies the maps in this order.
     */
    public void addSubPageData(String pgName, Map avMap) {
        if (subPageList == null) {
            subPageList = new Vector();
            subAVMap = new Vector();
        }
        
        subPageList.add(pgName);
        subAVMap.add(avMap);
        
        Iterator itr = avMap.keySet().iterator();
        while (itr.hasNext()) {
            String at = (String)itr.next();
            String[] vals = (String[])avMap.get(at);
        }
    }
    
    /**
     *  Method to get the organization with the given DN, or the login organization
     *  of the logged in user when the SPO scope can't be viewed
     */
    private void getOrganization(String orgDN) throws DAGUIException {
        // When the principal may view "SPOScope", the search base is the top organization for a
        // top-level admin and the provider organization otherwise, and the first subtree match on
        // "borgdn" becomes org. Without that right orgDN is ignored and the login organization is
        // used. Every failure, including a NullPointerException, becomes DAGUIException
        // "user.organizationnotfound".
        logger.entering("GroupModel", "getOrganization(String orgName)");
        
        DASearchResults orgTab = null;
        
        try {
            // Added this check as for CMS(canned mode), principal returned is not DAPriincipal
            if(DAPrincipal.getPrincipal().canView("SPOScope"))
            {
                DAOrganization organization = null;
                DAUser loggedUser = null;
                DARole userRole = null;
                // Obtain highest level of role
                loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
                userRole = DAGUIRole.getHighestRole(loggedUser.getRoles());
                if(userRole.isTopLevelAdmin())
                {
                    organization =  DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
                }
                else
                {
                    organization = DAPrincipal.getPrincipal().getProviderOrganization();
                }
                
                HashMap aAvPairs = new HashMap();
                aAvPairs.put("borgdn", orgDN);
                DASearchConstraint constraint = new DASearchConstraint(organization.getDN(), DASearchConstraint.SUBTREE_SCOPE, aAvPairs);
                
                logger.finest("Searching for organization ["+orgDN+"]");
                orgTab = organization.searchOrganization(constraint);
                if(orgTab == null || !orgTab.hasMoreElements()) {
                    logger.fine("Organization not found");
                    throw new DAGUIException("user.organizationnotfound", "groups");
                }
                // Only the first match is kept; any further matches are not read.
                org = (DAOrganization)orgTab.nextElement();
            }
            else
            {
                // Set organization according to logged in user
                org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
            }
            
            logger.fine("Organization name: " + org.getName());
        } catch (DAException e) {
            logger.log(Level.SEVERE, "Error retrieving business org", e);
            throw new DAGUIException("user.organizationnotfound", "groups");
        }
        catch(NullPointerException e)
        {
            logger.log(Level.SEVERE, "Error retrieving business org... probably due to search in canned mode...", e);
            throw new DAGUIException("user.organizationnotfound", "groups");
        }
        
        logger.exiting("GroupModel", "getOrganization(String orgDN)");
    }
    
    
    /**
     *  Method to get the business organization associated with the logged in user
     */
    private void getLoginOrganization() throws DAGUIException {
        // Reads the daConnection field rather than the principal, so getConnection must have run;
        // a null login organization raises "user.organizationnotfound".
        logger.entering("GroupModel", "getLoginOrganization()");
        
        // Execute with logged in user authorization
        org = daConnection.getLoginOrganization();
        
        if (null == org) {
            logger.severe("Login organization not found...");
            throw new DAGUIException("user.organizationnotfound", "groups");
        }
        
        logger.exiting("GroupModel", "getLoginOrganization()");
    }
    
    /**
     * Search groups in the organization.
     */
    private void retrieveGroup(GroupModelContext ctx) throws ModelControlException {
        // Searches the subtree of org for groups whose FULL_NAME equals the context's group name,
        // asking for the context's attributes, or an empty list when it gives none.
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        int length = 0;
        
        logger.entering("GroupModel", "retrieveGroup()");
        
        avPairs = new HashMap();
        avPairs.put(DAConstants.FULL_NAME, ctx.getGroupName());
        
        // The requested attribute list is kept in the attributeList field as well as passed to the
        // search.
        attributeList = ctx.getAttributeList();
        if (attributeList == null) {
            attributeList = new Vector();
        }
        
        logger.fine("org dn: " + org.getDN());
        logger.fine("CN: " + ctx.getGroupName());
        constraint = new DASearchConstraint(org.getDN(),
                DASearchConstraint.SUBTREE_SCOPE, avPairs, attributeList);
        
        try {
            results = org.searchGroups(constraint);
            
            if (null != results) {
                // Each result overwrites group, so after the loop group holds the last match and
                // length counts matches only for the log; with no matches group keeps its previous
                // value.
                while (results.hasMoreElements()) {
                    group = (DAGroup) results.nextElement();
                    length++;
                }
            }
            
        } catch (Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("group.notfound", "groups");
        }
        logger.fine("result length = " + length);
    }
    
    /**
     * Fetches the group by its DN straight from the connection, independent of org; both a null
     * result and any exception end in "group.notfound".
     */
    private void retrieveGroupByDN(GroupModelContext ctx) throws ModelControlException {
        logger.fine("GO - group dn: "+ctx.getGroupDN());
        try {
            group = DAPrincipal.getPrincipal().getDAConnection().getGroup(ctx.getGroupDN());
            if (group != null)
                logger.fine("GO - group found by dn: "+group.getName());
        } catch (Exception e) {
            logger.severe(e.getMessage());
            throw new DAGUIException("group.notfound", "groups");
        }
        if (group == null)
            throw new DAGUIException("group.notfound", "groups");
    }
    /**
     * Get the group and delete it.
     */
    private void deleteGroup(GroupModelContext ctx) throws ModelControlException {
        // Deletes from org the group found by name, so org must already be resolved and be a
        // business organization.
        logger.entering("GroupModel", "deleteGroup()");
        
        // Retrieve group
        group = null;
        retrieveGroup(ctx);
        if (group == null)
            throw new DAGUIException("group.notfound", "groups");
        
        // Execute with logged in user authorization
        DABusinessOrganization bOrg = (DABusinessOrganization) org;
        try {
            bOrg.deleteGroup(group);
        } catch (DAException e) {
            e.printStackTrace();
            logger.severe(e.getMessage());
            throw new DAGUIException("group.notdeleted", "groups");
        }
    }
    
    /**
     * Delete a group
     */
    public Object delete(GroupModelContext ctx)
    throws ModelControlException {
        // Acts only for the two operation names below; any other name does nothing and returns
        // null, and a null operation name throws NullPointerException.
        logger.entering("GroupModel", "delete()");
        
        getPrincipal();
        getConnection();
        
        // Check operation
        if (ctx.getOperationName().equals("OPERATION_DELETE_ORG_GROUP")) {
            logger.finer("GroupModel.delete(), operation is OPERATION_DELETE_ORG_GROUP");
            // Get organization specified in group model context
            getOrganization(ctx.getOrganizationDN());
            // Delete group specified in group model context
            deleteGroup(ctx);
        } else if (ctx.getOperationName().equals("OPERATION_DELETE_LOGGEDIN_ORG_GROUP")) {
            // Get login organization for logged user
            this.getLoginOrganization();
            // Delete group specified in group model context
            this.deleteGroup(ctx);
        }
        
        logger.exiting("GroupModel", "delete()");
        return null;
    }
    
    
    /**
     * Modify a group.
     */
    public Object update(GroupModelContext ctx)
    throws ModelControlException {
        // The group to write comes from ctx.getGroupForUpdate(); org must be a business
        // organization for the cast, and modify failures become "group.updateerror".
        logger.entering("GroupModel", "update()");
        
        getPrincipal();
        getConnection();
        
        // Check operation
        if (ctx.getOperationName().equals("OPERATION_UPDATE_GROUP")) {
            // Get organization specified in group model context
            getOrganization(ctx.getOrganizationDN());
            try {
                // Update group
                ((DABusinessOrganization) org).modifyGroup(ctx.getGroupForUpdate());
            } catch (DAException e) {
                logger.log(Level.SEVERE, "Error during group update: "+e.getMessage(), e);
                throw new DAGUIException("group.updateerror", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_UPDATE_LOGGEDIN_ORG_GROUP")) {
            // Get login organization for logged user
            this.getLoginOrganization();
            
            // Update group
            try {
                ((DABusinessOrganization) org).modifyGroup(ctx.getGroupForUpdate());
            } catch (DAException e) {
                logger.log(Level.SEVERE, "Error during group update...", e);
                throw new DAGUIException("group.updateerror", "groups");
            }
        }
        logger.exiting("GroupModel", "update()");
        return null;
    }
    
    
    
    /**
     * Search a group
     */
    public Object retrieve(GroupModelContext ctx)
    throws ModelControlException {
        // Dispatches on the operation name: the single-group operations fill group, and the list
        // operations replace groupList with a new ArrayList of every hit. Unmatched names do
        // nothing and return null.
        logger.entering("GroupModel", "retrieve()");
        
        HashMap avPairs = null;
        DASearchResults results = null;
        DASearchConstraint constraint = null;
        
        getPrincipal();
        getConnection();
        
        // Check operation
        if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_GROUP")) {
            
            // Get organization specified in group model context
            this.getOrganization(ctx.getOrganizationDN());
            // Get group specified in group model context
            this.retrieveGroup(ctx);
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP")) {
            // Get login organization for logged user
            this.getLoginOrganization();
            // Get group specified in group model context
            this.retrieveGroup(ctx);
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_ORG_GROUPS")) {
            //return all groups
            
            // Get organization specified in group model context
            this.getOrganization(ctx.getOrganizationDN());
            
            // Execute search
            avPairs = new HashMap();
            
            // An empty attribute map is passed as the match set, which is how this branch asks for
            // every group in the organization's subtree.
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchGroups(constraint);
                // groupList is replaced only after searchGroups returns, so if the search throws,
                // the list from an earlier call is still returned by getGroupList.
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements()) {
                        groupList.add(results.nextElement());
                    }
                }
            } catch (Exception e1) {
                logger.severe(e1.getMessage());
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_GROUPS")) {
            // Get organization specified in group model context
            this.getOrganization(ctx.getOrganizationDN());
            
            // Execute search
            avPairs = ctx.getSearchAVPairs();
            
            // Matches the attribute pairs supplied by the context against the organization's
            // subtree.
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchGroups(constraint);
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements()) {
                        groupList.add(results.nextElement());
                    }
                }
            } catch (Exception e1) {
                logger.log(Level.SEVERE, e1.getMessage(), e1);
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_GROUPS_BY_FILTER")) {
            // Get organization specified in group model context
            this.getOrganization(ctx.getOrganizationDN());
            
            // Execute search
            constraint = new DASearchConstraint(org.getDN(), DASearchConstraint.SUBTREE_SCOPE, null);
            // Pairs go in through setFilterAvPairs instead of the constructor, unlike the branch
            // above.
            constraint.setFilterAvPairs(ctx.getSearchAVPairs());
            
            try {
                results = org.searchGroups(constraint);
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements())
                        groupList.add(results.nextElement());
                }
            } catch (Exception e1) {
                logger.log(Level.SEVERE, e1.getMessage(), e1);
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_GROUPS")) {
            //return all groups
            
            // Get login organization for logged user
            this.getLoginOrganization();
            
            // Execute search
            avPairs = new HashMap();
            
            // Same listing as the all-groups branch above, but rooted at the login organization.
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchGroups(constraint);
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements()) {
                        groupList.add(results.nextElement());
                    }
                }
            } catch (Exception e2) {
                logger.severe(e2.getMessage());
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS")) {
            // Get login organization for logged user
            this.getLoginOrganization();
            
            // Execute search
            avPairs = ctx.getSearchAVPairs();
            
            // Uses the context's attribute pairs under the login organization.
            constraint = new DASearchConstraint(org.getDN(),
                    DASearchConstraint.SUBTREE_SCOPE, avPairs);
            
            try {
                results = org.searchGroups(constraint);
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements()) {
                        groupList.add(results.nextElement());
                    }
                }
            } catch (Exception e2) {
                logger.severe(e2.getMessage());
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS_BY_FILTER")) {
            // Get login organization for logged user
            this.getLoginOrganization();
            
            // Execute search
            constraint = new DASearchConstraint(org.getDN(), DASearchConstraint.SUBTREE_SCOPE, null);
            // This logged-in variant takes a raw LDAP filter string from the context instead of
            // attribute pairs.
            constraint.setFilter(ctx.getLdapFilter());
            
            try {
                results = org.searchGroups(constraint);
                groupList = new ArrayList();
                if (null != results) {
                    while (results.hasMoreElements()) {
                        groupList.add(results.nextElement());
                    }
                }
            } catch (Exception e2) {
                logger.severe(e2.getMessage());
                throw new DAGUIException("group.notfound", "groups");
            }
        } else if (ctx.getOperationName().endsWith("OPERATION_RETRIEVE_GROUP_BY_DN")) {
            getOrganizationAccordingToRole();
            retrieveGroupByDN(ctx);
        }
        
        logger.exiting("GroupModel", "retrieve()");
        return null;
    }
    
    /**
     * Sets org from the highest role, testing top-level admin first: the top organization, the
     * provider organization or the login organization. With another role, or when fetching the top
     * organization throws a DAException that is only logged, org keeps its earlier value.
     */
    private void getOrganizationAccordingToRole() {
        DAUser loggedUser = null;
        DARole mainRole = null;
        // Obtain highest level of role
        loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
        mainRole = DAGUIRole.getHighestRole(loggedUser.getRoles());
        if(mainRole.isTopLevelAdmin()) {
            try {
                org = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
            } catch (DAException e) {
                logger.log(Level.SEVERE, e.getMessage(),e);
            }
        } else if(mainRole.isProviderAdmin()) {
            org = DAPrincipal.getPrincipal().getProviderOrganization();
        } else if(mainRole.isOrgAdmin()) {
            org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
        } 
    }    
    
    
    /**
     * Return group.
     *
     * @return DAGroup associated with the model.
     */
    public DAGroup getGroup()
    throws ModelControlException {
        // Throws "group.notfound" rather than returning null when no group has been loaded.
        if (null == group)
            throw new DAGUIException("group.notfound", "groups");
        
        return group;
    }
    /**
     * Return group list.
     *
     * @return arraylist of group associated with the model.
     */
    public ArrayList getGroupList()
    throws ModelControlException {
        // Null until a list operation of retrieve has completed on this instance.
        return groupList;
    }
    /**
     * Return true if logged in user is SPA (service provider administrator).
     */
    public boolean isProviderAdmin() throws ModelControlException {
        // Reloads the principal and connection into their fields before testing the role, so it
        // can be called before any other operation.
        DAUser user;
        DARole role;
        
        getPrincipal();
        getConnection();
        
        user = daConnection.getLoggedInUser();
        role = DAGUIRole.getHighestRole(user.getRoles());
        logger.finer("[PL] user role: "+role+" isSPA: "+role.isProviderAdmin());
        return role.isProviderAdmin();
    }
    
    /**
     * Return true if logged in user is TLA (top-level administrator).
     */
    public boolean isTopLevelAdmin() throws ModelControlException {
        // Same as isProviderAdmin, but tests the top-level admin flag of the highest role.
        DAUser user;
        DARole role;
        
        getPrincipal();
        getConnection();
        
        user = daConnection.getLoggedInUser();
        role = DAGUIRole.getHighestRole(user.getRoles());
        logger.finer("[PL] user role: "+role+" isTLA: "+role.isTopLevelAdmin());
        return role.isTopLevelAdmin();
    }
    
    /**
     * Method to get last organization used.
     * @return DAOrganization last organization used
     */
    public DAOrganization getOrganization() {
        // Returns the organization picked by the most recent operation, or null before any has
        // run.
        return org;
    }
    
    /**
     * Meaningful after insert; see the ERR_ constants.
     */
    public int getErrorCode() {
        return error;
    }
    
    /**
     * Set by getPrincipal and getConnection at the start of each public operation and read by the
     * private helpers afterwards.
     */
    private DAPrincipal daPrincipal = null;
    private DAConnection daConnection = null;
    /**
     * Target organization shared by all helpers; each organization lookup overwrites it, so its
     * value depends on the order of calls.
     */
    private DAOrganization org = null;
    /**
     * Single group from the last retrieve or delete lookup.
     */
    private DAGroup group = null;
    private ArrayList groupList = null;
    
    /**
     * Attribute names last requested by retrieveGroup, replaced on each call.
     */
    private Vector attributeList = null;
    
}
