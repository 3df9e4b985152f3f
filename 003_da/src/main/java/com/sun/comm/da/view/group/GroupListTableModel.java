/*
 * Fills a group list table, with one row per directory group. retrieveAllOrgGroups and search both
 * build a GroupModelContext whose operation depends on whether the session holds
 * "CURRENT_ORGANIZATION_DN". They fetch the groups through GroupModel and hand the list to
 * appendTableRows. That method clears the table and then adds a row for each group that passes the
 * optional status filter. Each row holds the name, the first mail value, a status label key and
 * the service packages joined with commas in columns Text1 to Text4. The filter is set with
 * enableAdvancedFilter and lasts across later fetches until disableAdvancedFilter is called.
 */
package com.sun.comm.da.view.group;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class GroupListTableModel extends SecuredActionTableModel {

  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_STATIC_TEXT = "Text";
  public static final String GROUP_HREF = "GroupHref";
  public static final String GROUP_NAME = "GroupName";
  public static final String STATUS_INACTIVE = "grouplist.inactiveLabel";
  public static final String STATUS_ACTIVE = "grouplist.activeLabel";
  public static final String STATUS_DELETED = "grouplist.deletedLabel";

  private static Logger logger = DALogger.getLogger("da.groups");

  private boolean useAdvFilter = false;
  /**
   * Used only while useAdvFilter is true; disableAdvancedFilter leaves this table in place, and
   * checkStatus reads it without a null check.
   */
  private Hashtable advFilterVals = null;

  private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
  private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
  private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
  private static final String ADVANCED_FILTER_DELIVERY =
      "ADVANCED_FILTER_DELIVERY";
  ////////////////////////////////////////////////////////////////////////////////
  private static final String ALL = "all";
  private static final String ACTIVE = "active";
  private static final String MAILBOX = "mailbox";

  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructor declaration
   */
  public GroupListTableModel(String xmlFilePath) {
    super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
    // Runs while the object is being built, so the buttons, headers, preferences pagelet and
    // product image are set before any rows are added.
    initModel();
  }

  /**
   * Constructor declaration
   */
  public GroupListTableModel() {
    this("/jsp/groups/GroupListTable.xml");
  }

  protected void initModel() {
    initActionButtons();
    initHeaders();
    initPagelets();
    initProductName();
  }

  protected void initActionButtons() {
    setActionValue("DeleteButton", "grouplist.deleteButton");
    setActionValue("AssignButton", "grouplist.assignButton");

  }

  /**
   * sets headings for the table
   */
  protected void initHeaders() {
    int k = 1;
    // Runs four times, with k going from 1 to 4, and sets Col1 to Col4 to "grouplist.heading1"
    // through "grouplist.heading4", one for each Text column that appendRow fills.
    for (int i = 0; i < 4; i++, k++) {
      setActionValue(CHILD_COLUMN + k, "grouplist.heading" + k);
    }
  }

  protected void initPagelets() {
    // This child name must match the name under which the preferences pagelet is created.
    setPreferencesChild("PreferencesView");
  }

  protected void initProductName() {
    setProductNameAlt("common.productNameAlt");
    setProductNameSrc("common.productNameSrc");
    setProductNameHeight("20");
    setProductNameWidth("188");

  }

  protected void initModelRows() {
    for (int k = 0; k < 10; k++) {
      appendRow();
    }
  }

  public void enableAdvancedFilter(Hashtable hTab) {
    // A null table is ignored, so any filter already enabled stays in force.
    if (hTab != null) {
      useAdvFilter = true;
      advFilterVals = hTab;
    }
  }

  public void disableAdvancedFilter() {
    useAdvFilter = false;
  }

  public void retrieveAllOrgGroups(boolean onlyAdmins) {
    GroupModelContext ctx = new GroupModelContext();
    HttpSession sess = RequestManager.getSession();
    // With an organization in the session, that organization's groups are fetched; without one,
    // the logged-in organization's groups are fetched.
    String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
    logger.fine("Reqattr: " + orgDN);
    logger.fine("Organization DN: " + orgDN);
    // Checks if Organization is selected.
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

    try {
      logger.fine("Before retrieve...");
      gModel.retrieve(ctx);
      logger.fine("Before get grouplist...");
      // Retrieve list of groups.
      groupList = gModel.getGroupList();
      // Go through and create table rows and set values at each column of table
      // row
      logger.fine("Before appedn row...");
      appendTableRows(groupList, onlyAdmins);
    } catch (Exception e) {
      // Any failure is only logged. Because appendTableRows is then skipped, the table keeps the
      // rows it had before.
      logger.log(Level.SEVERE, "Error retrieving groups", e);
    }

  }

  private void appendRow(DAGroup group) {
    DAAttribute attr = null;
    String mail = null;
    String[] spNames = null;

    // Adding the row makes it the current one, so the setValue calls below write into it.
    appendRow();
    setValue(CHILD_STATIC_TEXT + 1, group.getName());
    setValue(GROUP_HREF, group.getName());
    setValue(GROUP_NAME, group.getName());
    attr = group.getAttribute("mail");
    // Only the first mail value is shown; a group without a mail attribute gets an empty cell.
    if (attr != null)
      mail = attr.getValues()[0];
    if (mail != null)
      setValue(CHILD_STATIC_TEXT + 2, mail);
    else
      setValue(CHILD_STATIC_TEXT + 2, "");
    setValue(CHILD_STATIC_TEXT + 3, getGroupStatus(group));
    spNames = group.getServicePackageNames();
    if (spNames != null && spNames.length > 0) {
      // The names are joined with commas and no spaces; for example, {"a","b","c"} becomes
      // "a,b,c".
      StringBuffer sb = new StringBuffer(spNames[0]);
      for (int i = 1; i < spNames.length; i++) {
        sb.append(",");
        sb.append(spNames[i]);
      }
      setValue(CHILD_STATIC_TEXT + 4, sb.toString());
    } else
      setValue(CHILD_STATIC_TEXT + 4, "");
  }

  public void appendTableRows(ArrayList groupList, boolean onlyAdmins) {
    DAGroup group = null;
    // Clearing first means each call replaces the table contents; a null or empty list leaves an
    // empty table.
    this.clearModelData();
    if (groupList != null) {
      for (int n = 0; n < groupList.size(); n++) {
        group = (DAGroup) groupList.get(n);
        if (isMatchingAdvFilter(group)) {
          appendRow(group);
        }
      }
    }
  }

  private boolean isMatchingAdvFilter(DAGroup group) {
    if (useAdvFilter) {
      if (checkStatus(group))
        return true;
      else
        return false;
    }
    return true;
  }

  private boolean checkStatus(DAGroup group) {
    String groupStatus = null;
    DAAttribute groupStatusAttr = null;
    String status = (String) advFilterVals.get(ADVANCED_FILTER_STATUS);
    // A null status or "all" lets every group through.
    if (status != null && !status.equals(ALL)) {
      groupStatusAttr = group.getAttribute("inetmailgroupstatus");
      // A group without a status attribute counts as active, so it matches only the filter value
      // "active", in any letter case.
      if (groupStatusAttr == null) {
        if (status.equalsIgnoreCase(ACTIVE))
          return true;
        else
          return false;
      }

      groupStatus = groupStatusAttr.getFirstValue();
      logger.fine("checkStatus - group status: " + groupStatus);
      logger.fine("checkStatus - advFilter status: " + status);
      // The comparison ignores case, so the stored value "Inactive" matches the filter "inactive".
      if (groupStatus.equalsIgnoreCase(status))
        return true;
      else
        return false;
    }
    return true;
  }

  private String getGroupStatus(DAGroup group) {
    // Returns a label key, not the raw value; a missing attribute, a null first value or any value
    // other than the three checked gives the active key.
    String status = STATUS_ACTIVE;
    DAAttribute attr = null;
    String value = null;

    attr = group.getAttribute("inetmailgroupstatus");
    if (attr != null) {
      value = attr.getValues()[0];
    } else {
      return status;
    }

    if (value == null) {
      return status;
    } else if (value.equalsIgnoreCase("inactive"))
      status = STATUS_INACTIVE;
    else if (value.equalsIgnoreCase("deleted"))
      status = STATUS_DELETED;
    else if (value.equalsIgnoreCase("active"))
      status = STATUS_ACTIVE;

    return status;
  }

  /**
   * Method searches in groups by a particular attribute and attribute value.
   */
  public void search(String searchValue, String searchAttrName,
      boolean onlyAdmins) {
    logger.fine("Entering search in table model..");
    HashMap avPairs = new HashMap();
    GroupModel model = new GroupModel();
    GroupModelContext ctx = new GroupModelContext();
    ArrayList groupList = null;

    logger.fine("GroupTableModel.search() - search attribute: "
        + searchAttrName);
    logger.fine("GroupTableModel.search() - search key: " + searchValue);
    HttpSession sess = RequestManager.getSession();
    String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
    logger.fine("Reqattr: " + orgDN);
    logger.fine("Organization DN: " + orgDN);
    if (orgDN != null) {
      ctx.setOrganizationDN(orgDN);
      ctx.setOperationName("OPERATION_RETRIEVE_ORG_GROUPS_BY_FILTER");
    } else
      ctx
          .setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS_BY_FILTER");

    // If either the value or the attribute name is null or empty, nothing is fetched and the table
    // keeps its old rows.
    if (searchValue != null && !searchValue.equals("") && searchAttrName !=
        null && !searchAttrName.equals("")) {
      avPairs.put(searchAttrName, searchValue);
      ctx.setSearchAVPairs(avPairs);
      try {
        logger.fine("retrieving groups....");
        model.retrieve(ctx);
        groupList = model.getGroupList();
      } catch (ModelControlException mce) {
        logger.log(Level.SEVERE, mce.getMessage(), mce);
      } catch (DAGUIException danfe) {
        logger.log(Level.SEVERE, danfe.getMessage(), danfe);
      } finally {
        logger.fine("appending rows to the table...");
        // This runs even when retrieval fails; groupList is then still null, so the table is
        // emptied, which differs from retrieveAllOrgGroups.
        appendTableRows(groupList, onlyAdmins);
      }
    }
  }

  public void clearTable() {
    this.clearModelData();
  }

}
