package com.sun.comm.da.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *
 * This class stores the permission information.
 */
public class PermissionStore {
    /**
     * Classpath-style location under the web application root; this class never reads it itself,
     * callers open it and pass the stream to initialize.
     */
    public static final String SECURITY_FILE
            = "/WEB-INF/classes/com/sun/comm/da/resources/Security.properties";

/**
 * Singleton instance
 */
    private static PermissionStore instance = null;
    
/**
 * Collection of permissions
 */
    private Properties permissions = new Properties();
 
    
/**
 * Private constructor.
 */
    private PermissionStore(InputStream ins) throws IOException {
        // Keys have the form "role.element" and values are permission names resolved through
        // DAPermission.
        permissions.load(ins);
    }
   
    /**
     * Initialize the permission store by reading permission information
     * from a data source specified as an input stream.
     *
     * @param ins -- input stream from which permission store is constructed.
     *
     * @throws IOException -- if there is a problem reading the input stream.
     */
    public static void initialize(InputStream ins) throws IOException {
        // Only the first call builds the store; later calls ignore their stream, so reloading
        // needs a new class loader. The check is unsynchronized, so concurrent first calls may
        // each build one.
        if (instance == null) {
            instance = new PermissionStore(ins);
        }
    }
    
    /**
     * Returns the singleton instance of this class.
     * 
     * @return the singleton instance
     */
    protected static PermissionStore getInstance() {
        return instance;
    }
    
    /**
     *  Returns permission information associated with role and graphical
     *  object in a permission object.
     *
     *  @param role -- role name for which permission to be retrieved.
     *
     *  @param element -- the object for which permission to be retrieved.
     *
     *  @return permission object corresponding to role and element.
     */
    protected DAPermission getPermission(String role, String element) {
        // A missing "role.element" key yields null rather than a default permission, so callers
        // must handle null.
        String permissionName = permissions.getProperty(role + "." + element);
        if (permissionName == null) {
            return null;
        }else {
            return DAPermission.getPermissionByName(permissionName);
        }
    }
}
