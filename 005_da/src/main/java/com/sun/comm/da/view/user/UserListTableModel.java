package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserListTableModel extends SecuredActionTableModel {

  // Child names constants
  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_STATIC_TEXT = "Text";
  public static final String USER_HREF = "UserHref";
  public static final String USER_ID = "UserID";
  public static final String ADMIN_LABEL = "AdminLabel";

  // Resource key for labels
  public static final String ADMIN_LABEL_PROPERTY =
      "userlist.administratorLabel";
  public static final String STATUS_INACTIVE = "userlist.inactiveLabel";
  public static final String STATUS_ACTIVE = "userlist.activeLabel";
  public static final String STATUS_DELETED = "userlist.deletedLabel";
  public static final String STATUS_HOLD = "userlist.holdLabel";

  private static Logger logger = DALogger.getLogger("da.users");
  private boolean useAdvFilter = false;
  private Hashtable advFilterVals = null;
  private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
  private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
  private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
  private static final String ADVANCED_FILTER_DELIVERY =
      "ADVANCED_FILTER_DELIVERY";
  private static final String ALL = "all";
  private static final String ACTIVE = "active";
  private static final String MAILBOX = "mailbox";

  public UserListTableModel(String xmlFilePath) {
    super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
    initModel();
  }

  public UserListTableModel() {
    this("/jsp/users/UserListTable.xml");
  }

  protected void initModel() {
	initActionButtons();
	initHeaders();
	initPagelets();
	initProductName();
  }

  protected void initActionButtons() {
	setActionValue("WizardView", "userlist.newUserButton");
	setActionValue("DeleteButton", "userlist.deleteButton");
	setActionValue("AssignButton", "userlist.assignButton");
  }

  protected void initHeaders() {
	for (int i = 0, colNum = 1; i < 4; i++, colNum++) {
		setActionValue(CHILD_COLUMN + colNum, "userlist.heading" + colNum);
	}
  }

  protected void initPagelets() {
	setAdvancedFilterChild("AdvancedFilterView");
	setPreferencesChild("PreferencesView");
  }

  protected void initProductName() {
	setProductNameAlt("userlist.productNameAlt");
	setProductNameSrc("userlist.productNameSrc");
	setProductNameHeight("20");
	setProductNameWidth("188");
  }

  protected void initModelRows() {
	for (int rowIndex = 0; rowIndex < 10; rowIndex++) {
		appendRow();
	}
  }

  public void enableAdvancedFilter(Hashtable hTab) {

    if (hTab != null) {
      useAdvFilter = true;
      advFilterVals = hTab;
    }
  }

  public void disableAdvancedFilter() {
    useAdvFilter = false;
  }

  public void retrieveAllOrgUsers(boolean onlyAdmins) {
    UserModelContext ctx = new UserModelContext();
    logger.fine("Reqattr: " + RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
    String orgDN =
        (String) RequestManager.getRequest().getAttribute(
            "_FLOW_CURRENT_ORGANIZATION_DN");
    logger.fine("Organization DN: " + orgDN);

    if (orgDN != null) {
      ctx.setOrganizationDN(orgDN);
      ctx.setOperationName("OPERATION_RETRIEVE_ALL_ORG_USERS");
    } else {
      ctx.setOperationName("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS");
    }
    ArrayList userList = null;
    UserModel uModel = new UserModel();
    String mail = null;
    String[] spNames = null;
    DAUser user = null;
    DAAttribute attr = null;

    try {
      logger.fine("Before retrieve...");
      uModel.retrieve(ctx);
      logger.fine("Before get userlist...");
      userList = uModel.getUserList();
      logger.fine("Before appedn row...");
      appendTableRows(userList, onlyAdmins);

    } catch (Exception e) {
      logger.log(Level.SEVERE, "Error retrieving users", e);
    }
  }

  /**
   * Appending one table row with the values taken from a user entry
   */
  private void appendRow(DAUser user) {
    DAAttribute attr = null;
    String mail = null;
    String[] spNames = null;

    appendRow();
    setValue(CHILD_STATIC_TEXT + "1", user.getName());
    setValue(USER_HREF, user.getUId());
    setValue(USER_ID, user.getUId());

    if (hasAdminRole(user)) {
      setValue(ADMIN_LABEL, ADMIN_LABEL_PROPERTY);
    } else {
      setValue(ADMIN_LABEL, "");
    }
    attr = user.getAttribute("mail");
    if (attr != null) {
      mail = attr.getValues()[0];
    }

    if (mail != null) {
      setValue(CHILD_STATIC_TEXT + "2", mail);
    } else {
      setValue(CHILD_STATIC_TEXT + "2", "");
    }

    setValue(CHILD_STATIC_TEXT + "3", getUserStatus(user));
    spNames = user.getServicePackageNames();

    if ((spNames != null) && (spNames.length > 0)) {
      StringBuffer sb = new StringBuffer(spNames[0]);

      for (int i = 1; i < spNames.length; i++) {
        sb.append(",");
        sb.append(spNames[i]);
      }
      setValue(CHILD_STATIC_TEXT + "4", sb.toString());
    } else {
      setValue(CHILD_STATIC_TEXT + "4", "");
    }
  }

  /**
   * Appending all table rows with values taken from specified user array-list
   */
  public void appendTableRows(ArrayList userList, boolean onlyAdmins) {
    DAUser user = null;
    clearModelData();

    if (userList != null) {
      for (int index = 0; index < userList.size(); index++) {
        user = (DAUser) userList.get(index);

        if ((isMatchingAdvFilter(user)) == false) {
          continue;
        }
        if (onlyAdmins) { // filter non-admin users
          if (hasAdminRole(user)) { // only add admin users
            logger.fine("Appending admin user: " + user.getUId());
            appendRow(user);
          }
        } else {
          logger.fine("Appending user: " + user.getUId());
          appendRow(user);
        }
      }
    }
  }

  private boolean isMatchingAdvFilter(DAUser user) {

    if (useAdvFilter) {

      if (checkStatus(user) && checkRole(user) && checkSP(user) &&
          checkDelivery(user)) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  private boolean checkDelivery(DAUser user) {
    String delivery = null;
    DAAttribute userDeliveryAttr = null;
    String[] userDelivery = null;

    delivery = (String) advFilterVals.get(ADVANCED_FILTER_DELIVERY);

    if (delivery == null || delivery.equals(ALL)) {
      return true;
    }

    userDeliveryAttr = user.getAttribute("maildeliveryoption");

    if (userDeliveryAttr == null) { // for user with no delivery option set, only return true when delivery option set to mailbox.
      if (delivery.equalsIgnoreCase(MAILBOX)) {
        return true;
      } else {
        return false;
      }
    }

    userDelivery = userDeliveryAttr.getValues();

    if ((userDelivery == null) || (userDelivery.length <= 0)) {
      return false;
    }

    for (int i = 0; i < userDelivery.length; i++) {
      if (userDelivery[i].equalsIgnoreCase(delivery)) {
        return true;
      }
    }
    return false;
  }

  private boolean checkSP(DAUser user) {
    String[] userSPkgs = null;
    String spName = (String) advFilterVals.get(ADVANCED_FILTER_SP);

    if ((spName == null) || spName.equals(ALL)) {
      return true;
    }

    userSPkgs = user.getServicePackageNames();

    if ((userSPkgs == null) || (userSPkgs.length <= 0)) {
      return false;
    }

    for (int i = 0; i < userSPkgs.length; i++) {
      if (spName.equalsIgnoreCase(userSPkgs[i])) {
        return true;
      }
    }
    return false;
  }

  private boolean checkRole(DAUser user) {
    DARole[] userRoles = null;
    DARole highestRole = null;
    String role = (String) advFilterVals.get(ADVANCED_FILTER_ROLE);

    if ((role == null) || role.equals(ALL)) {
      return true;
    }

    // handle this case separately
    if ((role != null) && role.equals("cn=NonAdministrator")) {
      userRoles = user.getRoles();

      if ((userRoles == null) || (userRoles.length <= 0)) {
        return true;
      }
      highestRole = DAGUIRole.getHighestRole(userRoles);

      if ((highestRole.isOrgAdmin() || highestRole.isProviderAdmin()) ||
          highestRole.isTopLevelAdmin()) {
        return false;
      } else {
        return true;
      }
    } else {
      userRoles = user.getRoles();

      if ((userRoles == null) || (userRoles.length <= 0)) {
        return false;
      } else {

        for (int i = 0; i < userRoles.length; i++) {
          logger.fine("Role name: " + userRoles[i].getName());
          if(userRoles[i].getName().equalsIgnoreCase(role))
              return true;
        }

      }

      return false;
    }

  }

  private boolean checkStatus(DAUser user) {
    String userStatus = null;
    DAAttribute userStatusAttr = null;
    String status = (String) advFilterVals.get(ADVANCED_FILTER_STATUS);

    if ((status == null) || status.equals(ALL)) {
      return true;
    }
    userStatusAttr = user.getAttribute("mailuserstatus");

    if (userStatusAttr == null) { // user with no mail status is treated as active
      if (status.equalsIgnoreCase(ACTIVE)) {
        return true;
      } else {
        return false;
      }
    }

    userStatus = userStatusAttr.getFirstValue();

    logger.fine("checkStatus - user status: " + userStatus);
    logger.fine("checkStatus - advFilter status: " + status);

    if (userStatus.equalsIgnoreCase(status)) {
      return true;
    }
    return false;
  }

  private boolean hasAdminRole(DAUser user) {
    DARole[] roles = user.getRoles();

    if (roles != null) {

      for (int i = 0; i < roles.length; i++) {
        logger.fine("role name: " + roles[i].getName());
        logger.fine("isOrgAdmin: " + roles[i].isOrgAdmin());
        logger.fine("isProviderAdmin: " + roles[i].isProviderAdmin());
        logger.fine("isTopLevelAdmin: " + roles[i].isTopLevelAdmin());

        if ((roles[i].isOrgAdmin() || roles[i].isProviderAdmin()) ||
            roles[i].isTopLevelAdmin()) {
          return true;
        }
      }
    }
    return false;
  }

  private String getUserStatus(DAUser user) {
    String status = STATUS_ACTIVE;
    DAAttribute attr = null;
    String value = null;
    attr = user.getAttribute("mailuserstatus");

    if (attr != null) {
      value = attr.getValues()[0];

      if (value == null) {
        return status; // return immediately -- as this is the default value
      }

      if (value.equalsIgnoreCase("inactive")) {
        status = STATUS_INACTIVE;
      } else if (value.equalsIgnoreCase("deleted")) {
        status = STATUS_DELETED;
      } else if (value.equalsIgnoreCase("active")) {
        status = STATUS_ACTIVE;
      } else if (value.equalsIgnoreCase("hold")) {
        status = STATUS_HOLD;
      }
    }
    return status;
  }

  public void search(String searchValue, String searchAttrName,
      boolean onlyAdmins) {
    logger.fine("Entering search in table model..");
    HashMap avLists = new HashMap();
    UserModel model = new UserModel();
    UserModelContext ctx = new UserModelContext();
    ArrayList userList = null;
    logger.fine("UserTableModel.search() - search attribute: " + searchAttrName);
    logger.fine("UserTableModel.search() - search key: " + searchValue);

    logger.fine("Reqattr: " + RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
    String orgDN =
        (String) RequestManager.getRequest().getAttribute(
            "_FLOW_CURRENT_ORGANIZATION_DN");
    logger.fine("Organization DN: " + orgDN);

    if (orgDN != null) {
      ctx.setOrganizationDN(orgDN);
      ctx.setOperationName("OPERATION_RETRIEVE_ORG_USERS_BY_FILTER");
    } else {
      ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER");
    }

    if ((searchValue == null) || searchValue.equals("")) {
      return;
    }

    if ((searchAttrName == null) || searchAttrName.equals("")) {
      return;
    }
    if (!isValidAttributeName(searchAttrName)) {
      return;
    }
    String searchString = "";
    searchString = searchAttrName + "=" + escapeFilterValue(searchValue);

    // send the LDAP filter to the UserModel
    ctx.setLdapFilter(searchString);

    try {
      logger.fine("retrieving users....");
      model.retrieve(ctx);
      userList = model.getUserList();
    } catch (ModelControlException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    } catch (DAGUIException daEx) {
      logger.log(Level.SEVERE, daEx.getMessage(), daEx);
    } finally {
      logger.fine("appending rows to the table...");
      appendTableRows(userList, onlyAdmins);
    }
  }

  // attribute descriptions consist of letters, digits, hyphens, dots (OIDs) and ';' (options)
  private static boolean isValidAttributeName(String name) {
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
          (c >= '0' && c <= '9') || c == '-' || c == '.' || c == ';')) {
        return false;
      }
    }
    return true;
  }

  // escape filter special characters in an assertion value, keeping '*' as wildcard
  private static String escapeFilterValue(String value) {
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\5c"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\u0000': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Remove all rows present in the table.
   */
  public void clearTable() {
    clearModelData();
  }
}
