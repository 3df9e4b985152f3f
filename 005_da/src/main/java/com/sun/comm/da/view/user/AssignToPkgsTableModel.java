/*
 * Builds the user table for assigning service packages, fills it from the user model, and writes
 * package assignments back to the directory. retrieveAllOrgUsers and search each choose a
 * UserModel operation based on whether the session holds CURRENT_ORGANIZATION_DN. Both then hand
 * the resulting DAUser list to appendTableRows, which clears the table and adds one row per user,
 * or only admins when asked. Each row holds the name, an admin label key, the hidden uid, the
 * first mail value, a status key and the comma-joined package names. assignPackages reads the
 * packages from a request attribute, reloads each given uid, assigns the packages and saves
 * through one organization object.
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

public class AssignToPkgsTableModel extends SecuredActionTableModel {

    /** Child names for table columns  */
    public static final String CHILD_COLUMN = "Col";

    /** Child name for static text  */
    public static final String CHILD_STATIC_TEXT = "Text";

    /** Child name for hidden field  */
    public static final String CHILD_HIDDEN = "UserID";

    // Administrator Label - used to indicate Admin user
    public static final String ADMIN_LABEL = "AdminLabel";
    /**
     * This key itself is stored as the ADMIN_LABEL cell value for admin users, and non-admins get
     * an empty string.
     */
    public static final String ADMIN_LABEL_PROPERTY =
                                     "userlist.administratorLabel";

    // status labels
    public static final String STATUS_INACTIVE = "userlist.inactiveLabel";
    /**
     * getUserStatus returns one of these three keys, and the active key is also its default.
     */
    public static final String STATUS_ACTIVE = "userlist.activeLabel";
    public static final String STATUS_DELETED = "userlist.deletedLable";

    // search by types
    public static final String SEARCHBY_NAME = "SEARCHBY_NAME";
    /**
     * search compares searchBy against these values with equals to pick the LDAP attribute, and
     * any other value leaves the attribute name null.
     */
    public static final String SEARCHBY_JOB_TITLE = "SEARCHBY_JOB_TITLE";
    public static final String SEARCHBY_PACKAGE = "SEARCHBY_PACKAGE";
    public static final String SEARCHBY_DEPARTMENT = "SEARCHBY_DEPARTMENT";
    public static final String SEARCHBY_EMAIL_ADDRESS = "SEARCHBY_EMAIL_ADDRESS";

    private static Logger logger = DALogger.getLogger("da.users");

    /**
     *   This constructor defaults the name.
     *
     */
    public AssignToPkgsTableModel() {
        // Passing null leads to setName(null) in the named constructor.
        this(null);
    }

    /**
     *   This constructor takes a name.
     *
     */
    public AssignToPkgsTableModel(String name) {
        // The servlet context comes from the current request context, so the model is built while
        // a request is being handled.
        super(RequestManager.getRequestContext().getServletContext(),
                                     "/jsp/users/AssignToPkgsTable.xml");
        logger.finer("[PL] AssignToPkgsTableModel constructor called");

        setName(name);
        // init runs after setName, so the column actions are set on the named model.
        init();
    }

    /**
     *  Initialize the UI models.
     *
     */
    protected void init() {
        // Add actions (table columns, rows and drop down values) here.
        for (int i=0, k=1; i<4; i++, k++) {
            // k runs from 1 to 4 while i only counts, so Col1..Col4 get the keys
            // userlist.heading1..userlist.heading4.
            setActionValue(CHILD_COLUMN + k,
                           "userlist.heading" + k);
        }
        setPreferencesChild("PreferencesView");
        setProductNameAlt("userlist.productNameAlt");
        setProductNameSrc("userlist.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
        setNumRows(25);
    }

    /**
     *  append all users in organization to table model
     *
     *  @param onlyAdmins boolean.
     */
    public void retrieveAllOrgUsers(boolean onlyAdmins) {
        logger.entering("[PL] { AssignToPkgsTableModel", "retrieveAllOrgUsers()");
        UserModelContext ctx = new UserModelContext();
        
        logger.finer("[PL] reqattr: " +
            RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION_DN"));

        String orgDN = (String) RequestManager.getSession()
                .getAttribute("CURRENT_ORGANIZATION_DN");
        logger.finer("[PL] organization DN: " + orgDN);

        // A DN of the current organization narrows the listing to that organization; otherwise the logged-in
        // administrator's organization is listed.
        if (orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName("OPERATION_RETRIEVE_ALL_ORG_USERS");
        } else {
            ctx.setOperationName(
                    "OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_USERS");
        }

        ArrayList userList = null;
        UserModel uModel = new UserModel();
        String mail = null;
        String[] spNames = null;
        DAUser user = null;
        DAAttribute attr = null;
        try {
            // Any exception is only logged; if it is thrown before appendTableRows runs, the table
            // keeps the rows it had before.
            uModel.retrieve(ctx);
            userList = uModel.getUserList();
            appendTableRows(userList, onlyAdmins);
        } catch (Exception e) {
            logger.severe("[PL] exception while retrieving users" +
                e.getMessage());
        }
        logger.exiting("[PL] } AssignToPkgsTableModel", "retrieveAllOrgUsers()");
    }

    /**
     *  Append list of DAUsers to table model
     *
     *  @param userList List.
     *  @param onlyAdmins boolean.
     */
    public void appendTableRows(ArrayList userList, boolean onlyAdmins) {
        DAUser user = null;
        // Clearing first makes each call replace the rows instead of adding to them, and a null
        // list leaves an empty table.
        clearModelData();
        for (int n=0; userList != null && n < userList.size(); n++) {
            user = (DAUser) userList.get(n);
            // Example: three users with one org admin and onlyAdmins true give a table of one row.
            if (onlyAdmins) {
                if (hasAdminRole(user)) {
                    appendRow(user);
                }
            } else {
                appendRow(user);
            }
        }
    }

    private void appendRow(DAUser user) {
        DAAttribute attr = null;
        String mail = null;
        String[] spNames = null;
        // appendRow() makes a new row current, so the setValue calls that follow write into that
        // row.
        appendRow();
        setValue(CHILD_STATIC_TEXT + '1', user.getName());
        if (hasAdminRole(user)) {
            setValue(ADMIN_LABEL, ADMIN_LABEL_PROPERTY);
        } else {
            setValue(ADMIN_LABEL, "");
        }
        setValue(CHILD_HIDDEN, user.getUId());
        attr = user.getAttribute("mail");
        if (attr != null) {
            // Only the first value of a multi-valued mail attribute is shown, and without the
            // attribute column 2 is not set for the row.
            mail = attr.getValues()[0];
        }
        if (mail != null) {
            setValue(CHILD_STATIC_TEXT + '2', mail);
        }
        setValue(CHILD_STATIC_TEXT + '3', getUserStatus(user));
        spNames = user.getServicePackageNames();
        // Example: packages {"gold","silver"} show as "gold,silver".
        setValue(CHILD_STATIC_TEXT + '4', makeList(spNames));
    }

    /**
     * Joins with commas and no spaces, and returns "" for a null or zero-length array.
     */
    private String makeList(String[] sa) {
        if (sa == null) return "";
        if (sa.length == 0) return "";
        int n = sa.length;
        StringBuffer list = new StringBuffer(sa[0]);
        for (int i = 1; i < n; i++) {
            list.append(',');
            list.append(sa[i]);
        }
        return list.toString();
    }

    /**
     * Stops at the first role that is an org admin or a provider admin, logging each role it
     * inspects on the way; null roles count as not admin.
     */
    private boolean hasAdminRole(DAUser user) {
        DARole[] roles = user.getRoles();
        if (roles != null) {
            for (int i=0; i < roles.length; i++) {
                logger.finer("role name: " + roles[i].getName());
                logger.finer("isOrgAdmin: " + roles[i].isOrgAdmin());
                logger.finer("isProviderAdmin: " + roles[i].isProviderAdmin());
                if ((roles[i].isOrgAdmin()) || (roles[i].isProviderAdmin())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the first mailuserstatus value "inactive", "deleted" or "active" to its key, while a
     * missing attribute, a null value or any other value such as "pending" yields STATUS_ACTIVE.
     */
    private String getUserStatus(DAUser user) {
        String status = STATUS_ACTIVE;
        DAAttribute attr = null;
        String value = null;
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
        return (status);
    }

    /**
     *  Assign packages to users
     *
     *  @param users String[].
     */
    public void assignPackages(String[] users) {
        logger.entering("[PL] { AssignToPkgsTableModel", "assignPackages()");

        Integer[] rowsSelected = null;
        // The package names come from a request attribute set before this call, and the log line
        // below reads index 0, so the array must be non-null and non-empty.
        String[] packages = (String[]) RequestManager.getRequest()
                .getAttribute("_FLOW_packages_to_assign");

        logger.finer("[PL] first package to assign: " + packages[0]);
        
        String orgDN = (String) RequestManager.getSession()
                .getAttribute("CURRENT_ORGANIZATION_DN");
        UserModel userModel = new UserModel();
        UserModelContext ctx = new UserModelContext();
        ctx.setOrganizationDN(orgDN);
        // This operation is used when the session names an organization and is replaced just below
        // when it does not.
        ctx.setOperationName(
                "OPERATION_RETRIEVE_ORG_USER");
        // Without an organization DN in the session, the lookup falls back to the logged-in
        // administrator's organization.
        if (orgDN == null) {
            ctx.setOperationName(
                    "OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
        }
        DAUser user = null;
        DABusinessOrganization org = null;
        
        // users holds uids, and each one is looked up with its own retrieve call on the shared
        // context.
        int n = users.length;
        for (int i=0; i<n; i++) {
            // Resetting user keeps a failed lookup from logging the previous iteration's user.
            user = null;
            logger.finer("[PL] user: " + users[i]);
            ctx.setUserUID(users[i]);
            try {
                userModel.retrieve(ctx);
                user = userModel.getUser();
                user.assignServicePackages(packages);
                if (org == null) {
                   // The organization from the first successful lookup is reused to save every
                   // later user.
                   org = (DABusinessOrganization) userModel.getOrganization();
                }
                org.modifyUser(user);
            } catch (ModelControlException e) {
                logger.warning("[PL] retrieve exception: " + e.getMessage());
            } catch (Exception e) {
                logger.severe("[PL] assignServicePackages failed");
            }
            // This logs whenever the lookup returned a user.
            if (user != null) {
                logger.finer("[PL] packages assigned to user: " +
                    user.getUId());
            }
        }
        
        logger.exiting("[PL] } AssignToPkgsTableModel", "assignPackages()");
    }

    /**
     *  Search users in org or suborg
     *
     *  @param searchBy String.
     *  @param searchFilter String.
     */
    public void search(String searchBy, String searchFilter) {
        logger.exiting("[PL] { AssignToPkgsTableModel", "search()");

        HashMap orgMap = new HashMap();
        UserModel model = new UserModel();
        UserModelContext ctx = new UserModelContext();
        ArrayList userList = null;

        logger.finer("[PL] reqattr: " +
           RequestManager.getSession().getAttribute("CURRENT_ORGANIZATION_DN"));

        String orgDN = (String) RequestManager.getSession()
                .getAttribute("CURRENT_ORGANIZATION_DN");
        logger.finer("[PL] organization DN: " + orgDN);

        if (orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName(
                    "OPERATION_RETRIEVE_ORG_USERS_BY_FILTER");
        } else {
            ctx.setOperationName(
                    "OPERATION_RETRIEVE_LOGGEDIN_ORG_USERS_BY_FILTER");
        }

        String searchAttrName = null;
        // Package searches use the inetcos attribute, and a full-name search uses
        // DAConstants.FULL_NAME.
        if (searchBy != null && searchBy.length() > 0) {
            if (searchBy.equals(SEARCHBY_NAME)) {
               searchAttrName = DAConstants.FULL_NAME;
            } else if (searchBy.equals(SEARCHBY_PACKAGE)) {
               searchAttrName = "inetcos";
            } else if (searchBy.equals(SEARCHBY_JOB_TITLE)) {
               searchAttrName = "title";
            } else if (searchBy.equals(SEARCHBY_DEPARTMENT)) {
               searchAttrName = "departmentnumber";
            } else if (searchBy.equals(SEARCHBY_EMAIL_ADDRESS)) {
               searchAttrName = "mail";
            }
        }

        // Both the attribute choice and the value must be non-empty, or the method returns without
        // touching the table.
        if (searchFilter != null && !searchFilter.equals("") &&
            searchBy != null && !searchBy.equals("")) {

            // Example: SEARCHBY_JOB_TITLE with "R&D (east)*" gives the filter "title=R&D
            // \28east\29*".
            ctx.setLdapFilter(searchAttrName + "=" + escapeFilterValue(searchFilter));

            try {
                model.retrieve(ctx);
                userList = model.getUserList();
            } catch (ModelControlException mce) {
                logger.severe("[PL] ModelControlException while retrieving users: "
                        + mce.getMessage());
            } catch (DAGUIException daguie) {
                logger.severe("[PL] DAGUIException while retrieving users: "
                        + daguie.getMessage());
            } finally {
                // Because this sits in finally, a failed retrieve leaves userList null and the
                // table is cleared to empty; a runtime exception still clears the table before it
                // propagates.
                appendTableRows(userList, false);
            }
        }
        logger.exiting("[PL] } AssignToPkgsTableModel", "search()");
    }

    /**
     *  Escape LDAP filter metacharacters in a search value,
     *  keeping the '*' wildcard usable.
     */
    private String escapeFilterValue(String value) {
        // Each character is looked at once, so the hex escapes it adds are never escaped again,
        // and '*' passes through to keep wildcards working. For example, "a*b(c" becomes
        // "a*b\28c".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     *  Clear model data
     *
     */
    public void clearTable() {
        // Gives callers outside the class a way to empty the rows, the same way appendTableRows
        // does before it refills them.
        clearModelData();
    }
}
