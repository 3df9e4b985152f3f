/*
 * Builds the rows of a table listing one user's service packages: name, mail quota in megabytes,
 * message quota and IMAP access. A caller may first hand in names through setDeletedList.
 * appendUserServicePackagesRows then clears the table and adds one row per package whose name is
 * not on that list. The list stays in effect for later appends until it is replaced.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserServicePackageTableModel extends SecuredActionTableModel {

  // Child name constants
  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_STATIC_TEXT = "Text";
  public static final String CHILD_SP_NAME = "SPName";
  private static Logger logger = DALogger.getLogger("da.users");
  /**
   * Package names hidden from the table, compared without regard to case; while it is null or
   * empty, every package gets a row.
   */
  private ArrayList deletedList = null;

  public UserServicePackageTableModel(String xmlFilePath) {
    super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
    init();
  }

  public UserServicePackageTableModel() {
    this("/jsp/users/UserServicePackageTable.xml");
  }

  protected void init() {
    setActionValue("RemoveButton",
        "userproperties.servicePackageTableRemoveButton");

    for (int i = 0, colNum = 1; i < 4; i++, colNum++) {
      setActionValue(CHILD_COLUMN + colNum,
          "userproperties.servicePackageTableHeading" + colNum);
    }
  }

  public void clearTableModelData() {
    clearModelData();
  }

  public void setDeletedList(ArrayList list) {
    deletedList = list;
  }

  private boolean isOnDeletedList(String name) {
    if ((deletedList != null) && (deletedList.size() > 0)) {

      for (int i = 0; i < deletedList.size(); i++) {
        if (name.equalsIgnoreCase((String) deletedList.get(i))) {
          return true;
        }
      }
    }

    return false;
  }

  public void appendUserServicePackagesRows(DAUser user) {
    logger.fine("GO - (model) Service packages...........");
    DAServicePackage[] spTab = null;
    DAServicePackage sp = null;
    String access = null;
    String allowedServices = null;
    // Clearing first means a repeated call replaces the rows rather than adding to them.
    clearModelData();

    // If fetching the packages throws, spTab stays null, so the table is left empty and the error
    // is only logged.
    try {
      spTab = user.getServicePackages();
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Error retrieving user service packages...", e);
    }

    if (spTab != null) {

      for (int k = 0; k < spTab.length; k++) {
        sp = spTab[k];

        if (!isOnDeletedList(sp.getName())) {
          appendRow();
          setValue(CHILD_STATIC_TEXT + "1", sp.getName());
          setValue(CHILD_SP_NAME, sp.getName());

          // The raw mailquota value becomes an int here, with 0 passed as the fallback, and is
          // then shown after conversion to megabytes.
          int qval =
              AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(sp.getFirstValue(
                      "mailquota"), 0);
          setValue(CHILD_STATIC_TEXT + "2",
              String.valueOf(DAGUIUtils.convertToMegaBytes(qval)));

          setValue(CHILD_STATIC_TEXT + "3",
              getSPAttributeValue("mailmsgquota", sp));

          // compute the IMAP access value for the service package.
          access = "disabled";
          // The helper may still pass on a null from getFirstValue, hence the null check below.
          allowedServices = getSPAttributeValue("userallowedservices", sp);

          if (allowedServices != null) {
            if ((allowedServices.indexOf("imap:") != -1) ||
                (allowedServices.indexOf("imap,") != -1) ||
                (allowedServices.indexOf("+all:*") != -1)) {
              access = "enabled";
            }

            // This deny check must follow the allow check, because "-imap:" also contains "imap:".
            // For example, "imap:*,-imap:*" first sets enabled, then this line sets disabled.
            // "+all:*,-imap:*" ends disabled the same way.
            if ((allowedServices.indexOf("-imap:") != -1) ||
                (allowedServices.indexOf("-imap,") != -1)) {
              access = "disabled";
            }
          }
          setValue(CHILD_STATIC_TEXT + "4", access);

          logger.fine("GO - sp name: " + spTab[k].getName());
        }
      } // END for loop
    } else {
      logger.fine("GO - servicepackages names table is null....");
    }
  }

  // return the first value of the attribute, or an empty string if it is not set
  private String getSPAttributeValue(String attrName, DAServicePackage sp) {
    DAAttribute attr = null;
    attr = sp.getAttribute(attrName);

    if (attr != null) {
      return attr.getFirstValue();
    } else {
      return "";
    }
  }

  /**
   * Empty table model rows
   */
  public void clearModel() {
    clearModelData();
  }
}
