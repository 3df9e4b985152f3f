package com.sun.comm.da.security;

import java.util.HashMap;

/**
 * This class encapsulates the abstraction of a permission for display
 * and viewing elements of the GUI. The hierarchy of permissions if as follows:
 * <ol>
 * <li>EDITABLE</li>
 * <li>NONEDITABLE</li>
 * <li>VISIBLE</li>
 * <li>INVISIBLE</li>
 * </ol>
 */
public class DAPermission {
    /**
     * This field must keep having no initializer. One would run after the constants, because
     * static initializers go in textual order, and would reset the value they set.
     */
    private static DAPermission highestPermission;
    
    /**
     * This map must stay declared above the constants, since each constructor registers into it.
     */
    private static HashMap permissionsByName = new HashMap();

    /**
     * Predefined permission basis enumerated from highest to lowest.
     */
    public static final DAPermission PERMISSION_EDITABLE =
            new DAPermission(4, "EDITABLE");
    /**
     * Predefined permission basis enumerated from highest to lowest.
     */
    public static final DAPermission PERMISSION_NONEDITABLE =
            new DAPermission(3, "NONEDITABLE");
    /**
     * Predefined permission basis enumerated from highest to lowest.
     */
    public static final DAPermission PERMISSION_VISIBLE =
            new DAPermission(2, "VISIBLE");
    /**
     * Predefined permission basis enumerated from highest to lowest.
     */
    public static final DAPermission PERMISSION_INVISIBLE =
            new DAPermission(1, "INVISIBLE");

    private int permissionLevel;
    private String permissionName;

    private DAPermission(int permissionLevel, String permissionName) {
        this.permissionLevel = permissionLevel;
        this.permissionName = permissionName;

        // A second permission with the same name would replace the first one in the map.
        permissionsByName.put(permissionName, this);

        // implies uses >=, so a later permission of equal level also takes over. With levels 4, 3,
        // 2, 1, EDITABLE stays highest.
        if (highestPermission == null ||
                implies(highestPermission)) {
            highestPermission = this;
        }
    }

    /**
     * Retrieves the permission level.
     * @return level of this permission.
     */
    public int getPermissionLevel() {
        return permissionLevel;
    }
    
    /**
     * Retrieves the name of this permission.
     * @return name of this permission
     */
    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Method to determine if this permission translates to
     * the one supplied or not.
     * @param permission pertinent permission.
     * @return if this permission implies or is equal to the
     * <code>permission</code> return <code>true</code>,
     * <code>false</code> otherwise.
     */
    public boolean implies(DAPermission permission) {
        boolean impliesPermission = false;
        // A higher level implies every lower one: EDITABLE (4) implies VISIBLE (2), but not the
        // reverse. Equal levels imply each other.
        if (this.getPermissionLevel() >= permission.getPermissionLevel()) {
            impliesPermission = true;
        }
        return impliesPermission;
    }

    /**
     * Retrieves the highest permission supported by the underlying
     * system.
     * @return highest level of permission.
     */
    public static DAPermission getHighestPermission() {
        return highestPermission;
    }

    /**
     * Method to retrieve the permission enumeration by it's name.
     * Visibility is rectricted to inclusion in this package only.
     * @param name the name of the permission.
     * @return the permission with the given name or <code>null</code>
     * if one is not defined.
     */
    protected static DAPermission getPermissionByName(String name) {
        // Names are case-sensitive, as in "EDITABLE", and an unknown name returns null.
        return (DAPermission) permissionsByName.get(name);
    }
}
