package com.sun.comm.da.security;

import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DARole;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * This is a GUI relavent representation of the role. It holds information
 * about roles that the user is allowed to create.
 */
public class DAGUIRole {
    /**
     * String representing the non administrator role.
     */
    public static final String ROLE_NON_ADMINISTRATOR = "cn=NonAdministrator";

    /**
     * String representing all roles.
     */
    public static final String ROLE_COMMON = "*";

    /**
     * Holds the highest "+" level of the two roles being compared.
     */
    public static final int GREATER = 1;
    /**
     * Holds the lowest "-" level of the two roles being compared.
     */
    public static final int LESSER = -1;
    /**
     * Holds equivalence (0) of the two roles being compared.
     */
    public static final int EQUALS = 0;

    private String roleName;
    private String rbKey;
    private int level;
    private DAGUIRole[] canGrantRoles;
    /**
     * The registry is keyed by full role name. It must stay declared above the role constants at
     * the end of the class. Static fields initialize in textual order and each constructor puts
     * itself here, so the map has to exist first.
     */
    private static HashMap roles = new HashMap();
    private static final String ROLE_RESOURCE_BUNDLE_PREFIX = "role.";
    private static Logger logger = DALogger.getLogger("da.security");

    private DAGUIRole(String _roleName, int _level, DAGUIRole[] _canGrantRoles) {
        roleName = _roleName;
        // The comparison constants double as levels: non-admin -1, organization 0, provider 1,
        // top-level GREATER + 1 = 2. Provider and top-level grant the same lower roles and differ
        // only in level.
        level = _level;
        rbKey = ROLE_RESOURCE_BUNDLE_PREFIX + parseRoleName(roleName);
        // Slot 0 holds the role itself, and the given roles follow in order. For the provider role
        // this gives [provider, organization, non-admin].
        canGrantRoles = new DAGUIRole[_canGrantRoles.length + 1];
        canGrantRoles[0] = this; // Can grant this role & all these roles
        System.arraycopy(_canGrantRoles, 0, canGrantRoles, 1, _canGrantRoles.length);
        // A second role with the same name would replace the first one in the map.
        roles.put(roleName, this);
    }

    private static DAGUIRole getRole(String name) {
        return (DAGUIRole) roles.get(name);
    }

    private int getLevel() {
        return level;
    }

    /**
     * Returns the name of this role for use with JDAPI.
     * @return the name of this role.
     */
    public String getName() {
        return roleName;
    }

    /**
     * Returns the resource bundle key for this role.
     * @return the resource bundle key used for this role.
     */
    public String getRoleKey() {
        return rbKey;
    }

    /**
     * Returns the roles this role is allowed to grant, including itself.
     */
    public DAGUIRole[] getCanGrantRoles() {
        return canGrantRoles;
    }

    /**
     * Returns an array of DAGUIRole objects representing the GUI roles.
     */
    public static DAGUIRole[] getRoles() {
        // The order follows HashMap iteration. It is neither declaration order nor level order.
        DAGUIRole[] guiRoles = new DAGUIRole[roles.size()];
        int i = 0;
        Iterator roleIterator = roles.values().iterator();
        while (roleIterator.hasNext()) {
            guiRoles[i] = (DAGUIRole) roleIterator.next();
            i++;
        }
        return guiRoles;
    }

    /**
     * Given an array of roles, this method returns a boolean value
     * representing wether this array contains a valid GUI role or not.
     * @param roles An array of DARole objects, usually the roles assigned to a user
     * @return A boolean value, <code>true</code> if one of the roles in the array
     * is a GUI defined role.
     */
    public static boolean hasValidRole(DARole[] roles) {
        boolean isValidRole = false;

        // Matching is by exact, case-sensitive name, and roles outside the registry are ignored.
        // An empty array returns false.
        for (int i = 0; i < roles.length; i++) {
            if (getRole(roles[i].getName()) != null) {
                isValidRole = true;
                break;
            }
        }
        return isValidRole;
    }

    /**
     * Returns the roles the current user's main role is allowed to grant.
     * @return returns an OptionList containing a list of
     * roles a user is allowed to manage..
     */
    public static OptionList getRolesOptionList() {
        OptionList canGrantRolesOptions = new OptionList();
        DAPrincipal principal = DAPrincipal.getPrincipal();
        // The principal's main role has to be a registered name, because getRole returns null for
        // any other.
        DAGUIRole mainRole = DAGUIRole.getRole(principal.getMainRole());
        DAGUIRole[] canGrantRolesList = mainRole.getCanGrantRoles();

        // The loop walks backwards, so the list starts with the lowest granted role and ends with
        // the user's own role. For a provider admin that is non-admin, organization, provider.
        for (int i = canGrantRolesList.length - 1; i >= 0; i--) {
            String roleName = canGrantRolesList[i].getName();
            String roleKey = canGrantRolesList[i].getRoleKey();
            canGrantRolesOptions.add(roleKey, roleName);
        }
        return canGrantRolesOptions;
    }

    /**
     * Returns the roles the current user's main role is allowed to grant.
     * @param omitSPA if true, SPA role will be omitted, else will be displayed.
     * @return returns an OptionList containing a list of
     * roles a user is allowed to manage..
     */
    public static OptionList getRolesOptionList(boolean omitSPA) {
        OptionList canGrantRolesOptions = new OptionList();
        DAPrincipal principal = DAPrincipal.getPrincipal();
        DAGUIRole mainRole = DAGUIRole.getRole(principal.getMainRole());
        DAGUIRole[] canGrantRolesList = mainRole.getCanGrantRoles();

        for (int i = canGrantRolesList.length - 1; i >= 0; i--) {
            String roleName = canGrantRolesList[i].getName();
            String roleKey = canGrantRolesList[i].getRoleKey();
            // With omitSPA set, entries whose name equals DAConstants.PROVIDER_ADMIN ignoring case
            // are left out. All others keep the same order.
            if (!omitSPA) {
                canGrantRolesOptions.add(roleKey, roleName);
            } else if (!roleName.equalsIgnoreCase(DAConstants.PROVIDER_ADMIN)) {
                canGrantRolesOptions.add(roleKey, roleName);
            }
        }
        return canGrantRolesOptions;
    }

    /**
     * Compares two role names.
     * @param role1 name of the first role to be compared.
     * @param role2 name of the second role to be compared.
     * @return returns an integer representing the levels amongst
     * roles. See constants <code>LESSER</code>, <code>GREATER</code>
     * or <code>EQUALS</code>
     */
    public static int compare(String role1, String role2) {
        // Top-level against provider compares 2 with 1, giving GREATER. Organization against
        // organization gives EQUALS.
        int comparator = EQUALS;

        DAGUIRole guiRole1 = getRole(role1);
        DAGUIRole guiRole2 = getRole(role2);

        logger.finest("Comparing [" + role1 + "] and [" + role2 + "]");

        // An unregistered first role is always LESSER, even when the second is also unregistered,
        // so two unknown names never compare EQUALS. A registered role always ranks above an
        // unknown one.
        if (guiRole1 == null) {
            comparator = LESSER;
        } else if (guiRole2 == null) {
            comparator = GREATER;
        } else if (guiRole1.getLevel() > guiRole2.getLevel()) {
            // role 1 is "higher" in level than role 2
            // higher level => more privileges
            comparator = GREATER;
        } else if (guiRole1.getLevel() < guiRole2.getLevel()) {
            // role 1 is "lower" in level than role 2
            // lower level => fewer privileges
            comparator = LESSER;
        } else {
            comparator = EQUALS;
        }
        return comparator;
    }

    /**
     * Compares two DARoles.
     * @param role1 the first role to be compared.
     * @param role2 the second role to be compared.
     * @return returns an integer representing the levels amongst
     * roles.
     */
    public static int compare(DARole role1, DARole role2) {
        return compare(role1.getName(), role2.getName());
    }

    /**
     * Returns the role with the highest level in the given array.
     * @param roles an array of DARole objects.
     * @return returns the highest role from this array.
     */
    public static DARole getHighestRole(DARole[] roles) {
        // The array must hold at least one role, because the first is read unconditionally. Only a
        // strictly higher role replaces the current one, so among equals the earliest wins.
        DARole highestRole = roles[0];
        if (roles.length > 1) {
            for (int i = 1; i < roles.length; i++) {
                if (compare(highestRole, roles[i]) == LESSER) {
                    highestRole = roles[i];
                    logger.finest("Set highest role to [" +
                            roles[i].getName() + "]");
                }
            }
        }
        return highestRole;
    }

    /**
     * Retrieves the DAGUIRole associated with the given role.
     * @param role the role to get DAGUIRole for.
     * @return returns the GUI encapsulation of this role.
     */
    public static DAGUIRole getRole(DARole role) {
        // The lookup uses the exact name and returns null for a role not registered in this class.
        return (DAGUIRole) roles.get(role.getName());
    }

    /**
     * Convenience method to parse the role name at index 3. Strip spaces from the role name.
     * Ex. cn=Top Level Admin Role returns
     * TopLevelAdminRole
     * @param roleName The role name to parse
     * @return The parsed role name
     */
    protected static String parseRoleName(String roleName) {
        // This drops the first three characters (the "cn=" prefix of every name here), then all
        // spaces. "cn=Organization Admin Role" becomes "OrganizationAdminRole", giving the key
        // "role.OrganizationAdminRole". Names shorter than three characters throw.
        String parsedRoleName = roleName.substring(3);
        parsedRoleName = parsedRoleName.replaceAll(" ", "");
        return parsedRoleName;
    }
    // Static initialization for the ROLE_NONADMINISTRATOR DAGUIRole object.
    /**
     * Non-administrator role.
     */
    private final static DAGUIRole nonAdminRole =
            new DAGUIRole(ROLE_NON_ADMINISTRATOR, LESSER, new DAGUIRole[0]);

    // Static initialization of the GUI roles known by service providers.
    /**
     * Organisation admin role.
     */
    private final static DAGUIRole ouaRole =
            new DAGUIRole(
            "cn=Organization Admin Role",
            EQUALS,
            new DAGUIRole[]{
                DAGUIRole.nonAdminRole
            });

    /**
     * SP admin role.
     */
    private final static DAGUIRole spaRole =
            new DAGUIRole(
            "cn=Provider Admin Role",
            GREATER,
            new DAGUIRole[]{
                DAGUIRole.ouaRole,
                DAGUIRole.nonAdminRole
            });

    /**
     * Top-level admin role.
     */
    private final static DAGUIRole tlaRole =
            new DAGUIRole(
            "cn=Top-level Admin Role",
            GREATER + 1,
            new DAGUIRole[]{
                DAGUIRole.ouaRole,
                DAGUIRole.nonAdminRole
            });
}
