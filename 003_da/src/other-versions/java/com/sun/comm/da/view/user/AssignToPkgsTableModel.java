/*
 * Backs a 25-row user table used to assign service packages. It lists the users of the session's
 * current organization, or of the logged-in user's organization when the session holds no
 * organization DN, optionally only administrators or only those matching a search. Every listing
 * path goes through appendTableRows, which clears the table and writes one row per user: name,
 * admin label, hidden ID, mail, status key and a comma-joined package list. assignPackages reads
 * the package names from a request attribute, fetches each listed user, assigns the packages and
 * saves the user through the organization. Caught lookup and update errors are logged, not
 * rethrown.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class AssignToPkgsTableModel extends SecuredActionTableModel {
    /**
     * Column header IDs are this prefix plus 1..4.
     */
    public static final String CHILD_COLUMN = "Col";  // Cell ID prefix
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_HIDDEN = "UserID";
    public static final String ADMIN_LABEL = "AdminLabel";
    public static final String ADMIN_LABEL_PROPERTY = "userlist.administratorLabel";

    /**
     * These are resource keys written into the Text3 cell, not the displayed words.
     */
    public static final String STATUS_INACTIVE = "userlist.inactiveLabel";
    public static final String STATUS_ACTIVE = "userlist.activeLabel";
    public static final String STATUS_DELETED = "userlist.deletedLable";

    /**
     * These values are compared against the searchBy argument of search to pick the directory
     * attribute.
     */
    public static final String SEARCHBY_NAME = "SEARCHBY_NAME";
    public static final String SEARCHBY_JOB_TITLE = "SEARCHBY_JOB_TITLE";
    public static final String SEARCHBY_PACKAGE = "SEARCHBY_PACKAGE";
    public static final String SEARCHBY_DEPARTMENT = "SEARCHBY_DEPARTMENT";
    public static final String SEARCHBY_EMAIL_ADDRESS = "SEARCHBY_EMAIL_ADDRESS";

    private static Logger logger = DALogger.getLogger("da.users");

    public AssignToPkgsTableModel() {
        this(null);
    }

    public AssignToPkgsTableModel(String name) {
        super(RequestManager.getRequestContext().getServletContext(),
                                            "/jsp/users/AssignToPkgsTable.xml");
        logger.finer("[PL] AssignToPkgsTableModel constructor called");
        setName(name);
        init();
    }

    protected void init() {
        // set column headers
        int i = 0, k = 1;

        // Binds Col1..Col4 to the resource keys userlist.heading1..userlist.heading4.
        for (i = 0; i < 4; i++, k++) {
            setActionValue(CHILD_COLUMN + k,
                    "userlist.heading" + k);
        }

        setPreferencesChild("PreferencesView");
        setProductNameAlt(
                "common.productNameAlt");
        setProductNameSrc(
                "common.productNameSrc");
        setProductNameHeight(
                "20");
        setProductNameWidth(
                "188");
        setNumRows(25);
    }

    public void retrieveAllOrgUsers(boolean onlyAdmins) {
        logger.entering("[PL] { AssignToPkgsTableModel",
                        "retrieveAllOrgUsers()");
        UserModelContext ctx = new UserModelContext();
        HttpSession sess = RequestManager.getSession();
        String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
        logger.finer("[PL] reqattr: "+orgDN);
        logger.finer("[PL] organization DN: "+orgDN);
        // Whether the session holds an organization DN decides between listing that organization
        // and the logged-in user's organization.
        if (orgDN != null)
        {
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

        // If retrieval throws, appendTableRows is not reached and the table keeps its earlier
        // rows.
        try {
            uModel.retrieve(ctx);
            userList = uModel.getUserList();
            appendTableRows(userList, onlyAdmins);
        } catch (Exception e) {
            logger.severe("[PL] exception while retrieving users" +
                e.getMessage());
        }
        logger.exiting("[PL] } AssignToPkgsTableModel",
                "retrieveAllOrgUsers()");
    }

    /**
     * Clears first, so a null or empty list leaves an empty table. With onlyAdmins set, only users
     * for whom hasAdminRole is true get a row.
     */
    public void appendTableRows(ArrayList userList, boolean onlyAdmins) {
        DAUser user = null;
        clearModelData();

        for (int n = 0; userList != null && n < userList.size(); n++) {
            user = (DAUser) userList.get(n);
            if (onlyAdmins == true) {
                if (hasAdminRole(user) == true)
                    appendRow(user);
            } else {
                appendRow(user);
            }
        }
    }

    /**
     * The setValue calls that follow fill the row just appended; the cells are Text1 name, Text2
     * mail, Text3 status key and Text4 packages.
     */
    private void appendRow(DAUser user) {
        DAAttribute attr = null;
        String mail = null;
        String[] spNames = null;

        //Append a new row to the Table Model.
        appendRow();

        //Set the row values.
        setValue("Text1", user.getName());
        if (hasAdminRole(user)) {
            setValue(ADMIN_LABEL, ADMIN_LABEL_PROPERTY);
        } else {
            setValue(ADMIN_LABEL, "");
        }
        setValue("UserID", user.getUId());
        attr = user.getAttribute("mail");
        // Only the first mail value is shown, and a user without a mail attribute leaves Text2
        // unset.
        if (attr != null) {
            mail = attr.getValues()[0];
        }
        if (mail != null) {
            setValue("Text2", mail);
        }
        setValue("Text3", getUserStatus(user));
        spNames = user.getServicePackageNames();
        setValue("Text4", makeList(spNames));
    }

    /**
     * Joins with commas and no spaces; for example, {"gold","silver"} gives "gold,silver", and
     * null or an empty array gives "".
     */
    private String makeList(String[] sa) {
        if (sa == null) {
            return "";
        }
        if (sa.length == 0) {
            return "";
        }
        int n = sa.length;
        StringBuffer list = new StringBuffer(sa[0]);
        for (int i = 1; i < n; i++) {
            list.append(',');
            list.append(sa[i]);
        }
        return list.toString();
    }

    /**
     * Returns true at the first role that is an org or provider admin; a user with no roles is not
     * an admin.
     */
    private boolean hasAdminRole(DAUser user)
    {
        DARole[] roles = user.getRoles();
        if (roles != null) {
            for (int i = 0; i < roles.length; i++) {
                //test to see if is role is an admin. See the DARole.isOrgAdmin()
                //and DARole.isProviderAdmin() For details.
                logger.finer("role name: "+roles[i].getName());
                logger.finer("isOrgAdmin: "+roles[i].isOrgAdmin());
                logger.finer("isProviderAdmin: "+roles[i].isProviderAdmin());
                if (roles[i].isOrgAdmin() || roles[i].isProviderAdmin()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts as active and stays active when the attribute or its first value is missing, or when
     * the value is none of the three known words.
     */
    private String getUserStatus(DAUser user) {
        String status = STATUS_ACTIVE;

        DAAttribute attr = null;
        String value = null;

        // Read user status.
        attr = user.getAttribute("mailuserstatus");
        if (attr != null) {
            value = attr.getValues()[0];
            if (value == null) {
                return status;
            }

            if (value.equals("inactive")) {
                status = STATUS_INACTIVE;
            } else if (value.equals("deleted")) {
                status = STATUS_DELETED;
            } else if (value.equals("active")) {
                status = STATUS_ACTIVE;
            }
        }
        return status;
    }

    public void assignPackages(String[] users) {
        logger.entering("[PL] { AssignToPkgsTableModel",
                        "assignPackages()");
        Integer[] rowsSelected = null;
        // The package names come from the request; element 0 is read for logging, so a non-empty
        // array is needed here.
        String[] packages = (String[])RequestManager.getRequest().
                     getAttribute("_FLOW_packages_to_assign");
        logger.finer("[PL] first package to assign: "+
                     packages[0] );

        // get user obj for each and assign packages
        HttpSession sess = RequestManager.getSession();
        String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
        UserModel userModel = null;
        UserModelContext ctx = null;
        DAUser user = null;
        DABusinessOrganization org = null;

        userModel = new UserModel();
        // One context is reused for every user, and only the user UID changes in each pass of the
        // loop.
        ctx = new UserModelContext();
        ctx.setOrganizationDN(orgDN);
        ctx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
        // Without a session DN, the user is looked up in the logged-in user's organization.
        if (orgDN == null) {
            ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
        }

        int n= users.length, i=0;
        for (i=0; i< n; i++)
        {
            user = null;
            logger.finer("[PL] user: "+users[i]);
            ctx.setUserUID(users[i]);
            try {
                userModel.retrieve(ctx);
                user = userModel.getUser();
                user.assignServicePackages(packages);

                // The organization is taken from the first user fetched successfully and is reused
                // to save every later user.
                if (null==org) {
                    org = (DABusinessOrganization) userModel.getOrganization();
                }

                org.modifyUser(user);
            } catch (ModelControlException e) {
                logger.warning("[PL] retrieve exception: "+e.getMessage());
            } catch (Exception e) {
                logger.severe("[PL] assignServicePackages failed");
            }
            if (user != null) {
                logger.finer("[PL] packages assigned to user: "+
                               user.getUId());
            }
        }
        logger.exiting("[PL] } AssignToPkgsTableModel", "assignPackages()");
    }

    public void search(String searchBy, String searchFilter) {
        logger.entering("[PL] { AssignToPkgsTableModel", "search()");
        HashMap avPairs = new HashMap();
        UserModel model = new UserModel();
        UserModelContext ctx = new UserModelContext();
        ArrayList userList = null;

        HttpSession sess = RequestManager.getSession();
        String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
        logger.finer("[PL] reqattr: "+orgDN);
        logger.finer("[PL] organization DN: "+orgDN);
        if (orgDN != null)
        {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ORG_USERS_BY_FILTER");
        } else {
            ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER");
        }

        String searchAttrName = null;

        // Maps searchBy to a directory attribute; for example, SEARCHBY_PACKAGE searches inetcos
        // and SEARCHBY_EMAIL_ADDRESS searches mail.
        if ((searchBy != null) && (searchBy.length() > 0)) {
            if (searchBy.equals(SEARCHBY_NAME)) {
                searchAttrName = DAConstants.FULL_NAME;
            }
            else if (searchBy.equals(SEARCHBY_PACKAGE)) {
                searchAttrName = "inetcos";
            }
            else if (searchBy.equals(SEARCHBY_JOB_TITLE)) {
                searchAttrName = "title";
            }
            else if (searchBy.equals(SEARCHBY_DEPARTMENT)) {
                searchAttrName = "departmentnumber";
            }
            else if (searchBy.equals(SEARCHBY_EMAIL_ADDRESS)) {
                searchAttrName = "mail";
            }
        }

        // The query runs only when both the filter and searchBy are non-empty; otherwise the table
        // is left as it was.
        if ((searchFilter != null) && (!searchFilter.equals("")) && (searchBy != null) && (!searchBy.equals(""))){
            // The value is escaped but the attribute is not; for example, an email search for
            // "a(b*" becomes mail=a\28b*.
            ctx.setLdapFilter(searchAttrName+"="+escapeFilterValue(searchFilter));
            try {
                model.retrieve(ctx);
                userList = model.getUserList();
            } catch (ModelControlException e) {
                logger.severe("[PL] ModelControlException while retrieving users: " +
                              e.getMessage());
            } catch (DAGUIException e) {
                logger.severe("[PL] DAGUIException while retrieving users: " +
                      e.getMessage());
            } finally{
                // The finally block rebuilds the table even after a failed retrieve, and then
                // leaves it empty because userList is still null.
                this.appendTableRows(userList, false);
            }
        }

        logger.exiting("[PL] } AssignToPkgsTableModel",
                        "search()");
    }

    public void clearTable() {
        // clear out all rows in the table
        clearModelData();
    }

    /**
     * Encodes the LDAP filter special characters of a search value,
     * leaving '*' in place so that wildcard searches keep working.
     */
    private static String escapeFilterValue(String value) {
        // Handles each input character once, so the backslashes added here are never escaped a
        // second time. A backslash becomes \5c, parentheses become \28 and \29, NUL becomes \00,
        // and every other character is copied unchanged.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
