/*
 * Fills a secured action table with one row per directory user for the advanced search view.
 * retrieveAllOrgUsers and search build a UserModelContext from the current organization DN request
 * attribute, run UserModel.retrieve and pass the resulting list to appendTableRows. populate
 * instead runs a raw filter over the subtree of an organization chosen from the logged-in user's
 * highest role. appendTableRows clears the table and then calls appendRow for each user,
 * optionally keeping only users that hold an administrative role. The constructor sets the
 * buttons, headers, preferences pagelet and product image before any rows are added.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserTableModel extends SecuredActionTableModel {

  /**
   * Prefixes joined with the numbers 1 to 4 to form child names, such as Col2 for a header or
   * Text3 for the status cell of a row.
   */
  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_STATIC_TEXT = "Text";
  public static final String USER_HREF = "UserHref";
  public static final String USER_DN = "UserDN";
  public static final String ADMIN_LABEL = "AdminLabel";
  /**
   * The admin and status constants are resource keys, and it is these keys, not display text, that
   * are stored in the row values.
   */
  public static final String ADMIN_LABEL_PROPERTY = "userlist.administratorLabel";
  public static final String STATUS_INACTIVE = "userlist.inactiveLabel";
  public static final String STATUS_ACTIVE = "userlist.activeLabel";
  public static final String STATUS_DELETED = "userlist.deletedLabel";
  public static final String STATUS_HOLD = "userlist.holdLabel";

  private static Logger logger = DALogger.getLogger("da.users");

  /**
   * The XML file at xmlFilePath defines the table layout, and initModel can only set action values
   * once the superclass has loaded that layout.
   */
  public UserTableModel(String xmlFilePath) {
    super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
    initModel();
  }
  public UserTableModel() {
    this("/jsp/common/AdvancedSearchUserTable.xml");
  }

  protected void initModel() {
    initActionButtons();
    initHeaders();
    initPagelets();
    initProductName();
  }

  protected void initActionButtons() {
    setActionValue("DeleteButton", "userlist.deleteButton");
  }

  protected void initHeaders() {
    // i only bounds the loop while k supplies the suffix, so the four passes map Col1 to Col4 onto
    // userlist.heading1 to userlist.heading4.
    for(int i=0,k=1; i < 4; i++,k++) {
      setActionValue(CHILD_COLUMN + k,"userlist.heading" + k);
    }
  }

  protected void initPagelets() {
    setPreferencesChild("PreferencesView");
  }

  protected void initProductName() {
    setProductNameAlt("userlist.productNameAlt");
    setProductNameSrc("userlist.productNameSrc");
    setProductNameHeight("20");
    setProductNameWidth("188");
  }

    /**
     * Loads every user of the current organization. When the request attribute is absent, it asks
     * for the users of the logged-in administrator's organization instead.
     */
    public void retrieveAllOrgUsers(boolean onlyAdmins) {
        UserModelContext ctx = new UserModelContext();
        logger.fine("Reqattr: "+RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
        String orgDN = (String)RequestManager.getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN");

        logger.fine("Organization DN: "+orgDN);
        if(orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ALL_ORG_USERS");
        } else {
            ctx.setOperationName("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS");
        }
        ArrayList userList = null;
        UserModel uModel =
            new UserModel();

        String mail = null;
        String[] spNames = null;
        DAUser user = null;
        DAAttribute attr = null;

        // Any exception is only logged, and because the table is cleared only inside
        // appendTableRows, a failed retrieve leaves the earlier rows on screen.
        try {
                logger.fine("Before retrieve...");
                uModel.retrieve(ctx);
                logger.fine("Before get userlist...");
                userList = uModel.getUserList();
                logger.fine("Before appedn row...");

                appendTableRows(userList, onlyAdmins);
        } catch(Exception e) {
          logger.log(Level.SEVERE, "Error retrieving users", e);
        }
    }

    /**
     * Writes one user into a new row: name, DN as link target and hidden value, user id, admin
     * label key, first mail value, status key and the joined service package names.
     */
    private void appendRow(DAUser user) {
        DAAttribute attr = null;
        String mail = null;
        String[] spNames = null;

        System.out.println("##### User dn: "+user.getDN());
        
        // appendRow must come first, because each following setValue writes into the row it has
        // just added.
        appendRow();
        setValue(CHILD_STATIC_TEXT + 1, user.getName());
        setValue(USER_HREF, user.getDN());
        setValue(UserTableView.USER_ID, user.getUId());

        //Set DN
        setValue(USER_DN, user.getDN());

        //Set admin label
        if(hasAdminRole(user)) setValue(ADMIN_LABEL, ADMIN_LABEL_PROPERTY);
        else setValue(ADMIN_LABEL, "");
                    
        // Only the first value of the mail attribute is shown, and a user without that attribute
        // gets an empty cell.
        attr = user.getAttribute("mail");
        if(attr != null)
            mail = attr.getValues()[0];

        if(mail != null)
            setValue(CHILD_STATIC_TEXT + 2, mail);
        else
            setValue(CHILD_STATIC_TEXT + 2, "");

        //Set user status
        setValue(CHILD_STATIC_TEXT + 3, getUserStatus(user));

        //Set packages
        spNames = user.getServicePackageNames();
        // Joins the package names with commas and no spaces; for example, gold and silver become
        // "gold,silver", and a null or empty array gives an empty cell.
        if(spNames != null && spNames.length > 0) {
            StringBuffer sb = new StringBuffer(spNames[0]);
            for(int i=1; i < spNames.length; i++) {
                sb.append(",");
                sb.append(spNames[i]);
            }
            setValue(CHILD_STATIC_TEXT + 4, sb.toString());
         } else
            setValue(CHILD_STATIC_TEXT + 4, "");
    }

    /**
     * Clears the table, then appends users in list order. A null list throws NullPointerException
     * at the size call, and with onlyAdmins set, users failing hasAdminRole are skipped.
     */
    public void appendTableRows(ArrayList userList, boolean onlyAdmins) {
        DAUser user = null;

        //clear table
        clearModelData();

        for(int n=0; n < userList.size(); n++) {
            user = (DAUser)userList.get(n);

            if(onlyAdmins) {
                if(hasAdminRole(user))
                    appendRow(user);
            } else
                appendRow(user);
        }
    }

    /**
     * Returns true at the first role that is an organization, provider or top-level admin role.
     * Null or empty roles give false.
     */
    private boolean hasAdminRole(DAUser user) {
        DARole[] roles = user.getRoles();
        
        if(roles != null) {
            for(int i=0; i < roles.length; i++) {
                logger.fine("role name: "+roles[i].getName());
                logger.fine("isOrgAdmin: "+roles[i].isOrgAdmin());
                logger.fine("isProviderAdmin: "+roles[i].isProviderAdmin());
                logger.fine("isProviderAdmin: "+roles[i].isTopLevelAdmin());
                if(roles[i].isOrgAdmin() ||
                   roles[i].isProviderAdmin() ||
                   roles[i].isTopLevelAdmin())
                    return true;
                
            }
        }
        return false;
    }

    /**
     * Maps the first mailuserstatus value, ignoring case, to a label key; for example, "HOLD"
     * gives userlist.holdLabel. A missing attribute, a null first value or an unknown value all
     * leave the active key.
     */
    private String getUserStatus(DAUser user) {
        String status = STATUS_ACTIVE;
        DAAttribute attr = null;
        String value = null;

        attr = user.getAttribute("mailuserstatus");
        if(attr != null) {
            value = attr.getValues()[0];

            if(value == null) return status;

            if(value.equalsIgnoreCase("inactive"))
                status = STATUS_INACTIVE;
            else
            if(value.equalsIgnoreCase("deleted"))
                status = STATUS_DELETED;
            else
            if(value.equalsIgnoreCase("active"))
                status = STATUS_ACTIVE;
            else
            if(value.equalsIgnoreCase("hold"))
                status = STATUS_HOLD;
            
        }
        
        return status;
    }

    /**
     * Search users given a search characteristics (store in avPairs).
     * Retrieve users from the same organization that is currently selected.
     */
    public void search(String searchValue, String searchAttrName, boolean onlyAdmins) {

        logger.fine("Entering search in table model..");
        HashMap avPairs = new HashMap();
        UserModel model = new UserModel();
        UserModelContext ctx = new UserModelContext();
        ArrayList userList = null;

        //check domain and search here.. return user/users
        logger.fine("Reqattr: "+RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));

        String orgDN = (String)RequestManager.getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN");

        logger.fine("Organization DN: "+orgDN);
        // Picks the operation that searches within the given organization, or within the logged-in
        // organization when no DN is set on the request.
        if(orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ORG_USERS");
        } else {
            ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS");   
        }

        // An empty search value or attribute name returns before anything is cleared, so the table
        // keeps whatever rows it showed before.
        if(searchValue == null || searchValue.equals("") ||
           searchAttrName == null || searchAttrName.equals(""))
            return;

        // The search carries exactly one attribute and value pair, taken from the caller's choice.
        avPairs.put(searchAttrName, searchValue);
        ctx.setSearchAVPairs(avPairs);

        // Only ModelControlException and DAGUIException are caught and logged, and on either one
        // the table is left unchanged.
        try {

                logger.fine("retrieving users....");
                model.retrieve(ctx);

                userList = model.getUserList();

                logger.fine("appending rows to the table...");
                appendTableRows(userList, onlyAdmins);
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, "Error retrieving users", e);
        } catch (DAGUIException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Picks the organization to search from the highest role of the logged-in user. Top-level
     * admins get getBusinessOrganization called with an empty name, provider admins get the
     * provider organization, and organization admins get their login organization.
     */
    private DAOrganization getOrganization() {
        DAOrganization org = null;
        DAUser user = null;
        DARole role = null;

        user = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
        role = DAGUIRole.getHighestRole(user.getRoles());

        if(role.isTopLevelAdmin()) {
            System.out.println("####### User is tla returning top organization...");
            try {
            org = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
            } catch(DAException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
            
        } else if(role.isProviderAdmin()) {
            System.out.println("####### User is spa returning provider organization...");
            org = DAPrincipal.getPrincipal().getProviderOrganization();
        } else if(role.isOrgAdmin()) {
        System.out.println("####### User is oua returning business organization...");
            org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
        }

        return org;
    }
    
    /**
     * Runs the caller's LDAP filter over the subtree of the role-chosen organization and shows the
     * matches, with onlyAdmins applied by appendTableRows.
     */
    public void populate(String filter, boolean onlyAdmins) {
        System.out.println("###### AdvSrch - user model filter value: "+filter);
        // 3 possibilities here: oua, spa or tla
        DAOrganization org = getOrganization();
        DASearchResults results = null;
        ArrayList userList = new ArrayList();
        
        System.out.println("###### org dn: "+org.getDN());
        // Roots the search at the organization DN with subtree scope, and the caller's filter is
        // set on the constraint afterwards.
        DASearchConstraint constraint = new DASearchConstraint(org.getDN(),
                                  DASearchConstraint.SUBTREE_SCOPE,
                                  null);
        constraint.setFilter(filter);
        
        try {
            results = org.searchUsers(constraint);    
            // All results are drained into a list before any rows are written. A null result
            // clears the table, and a DAException is only logged, leaving earlier rows in place.
            if(results != null) {
                while(results.hasMoreElements()) {
                    userList.add(results.nextElement());
                    System.out.println("jest user!!!");
                }

                appendTableRows(userList, onlyAdmins);
            } else {
                clearModelData();
            }

        }catch(DAException dae) {
            logger.log(Level.SEVERE, dae.getMessage(), dae);
        }
        
    }
}
