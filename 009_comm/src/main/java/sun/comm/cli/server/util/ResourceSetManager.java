package sun.comm.cli.server.util;

import java.util.Hashtable;

/**
 * The ResourceSetManager class provides an easy
 * way to access resource strings across different
 * packages and across different locales. It operates
 * based on the concept that a package (this is locale neutral)
 * and locale define the resource set. In addition
 * to managing the actual resources, this class also manages
 * the cache of resources.
 * */

public class ResourceSetManager {

    ////////////////////////////////////////////////
    //                Methods                     //
    ////////////////////////////////////////////////

    /**
     * Reset cache of resources
     */

    public static void reset () {
        // The table is replaced rather than cleared, so a set already returned to callers stays
        // valid.
        _resourceSetCache = new Hashtable();
    }

    /**
     * Add resourceSet to the cache. The resource set
     * is identified by a package and a locale. This
     * variant assumes that the locale is default
     * @param pkg Java package identifier (class name of properties)
     * @param resource Resource set that corresponds to mentioned locale
     */

    public static synchronized void addResourceSet ( String pkg,
            ResourceSet resource ) {
        addResourceSet ( pkg, "default", resource );
    }

    /**
     * Add resourceSet to the cache. The resource set
     * is identified by a package and a locale. This
     * variant takes the locale as an argument.
     * @param pkg Java package identifier (class name of properties)
     * @param locale Locale identifier
     * @param resource Resource set that corresponds to mentioned locale
     */

    public static synchronized void addResourceSet ( String pkg,
            String locale, ResourceSet resource ) {
        // The first set stored under a key is kept, and later adds for the same key are ignored.
        if ( !existsResourceSet ( pkg, locale ) ) {
            // The key is the package and locale joined by $, as in pkg$en_US, and every lookup
            // must use the same form.
            String key = new String (pkg + "$" + locale);
            _resourceSetCache.put ( key, resource );
        }
    }

    /**
     * Check to see if a resource set already exists in the
     * cache. This method takes a locale as an argument
     * @param pkg Java package identifier (class name of properties)
     * @param locale Java locale identifier (like en_US)
     */

    public static boolean existsResourceSet ( String pkg, String locale ) {

        if ( _resourceSetCache.get ( pkg +"$" + locale ) != null ) {
            return true;
        }

        return false;
    }

    /**
     * Get a resourceSet. The resource set
     * is identified by a package and a locale. This
     * variant assumes that the locale is default
     * @param pkg Java package identifier (class name of properties)
     */

    public static ResourceSet getResourceSet ( String pkg ) {
        return getResourceSet (pkg, "default");
    }

    /**
     * Get a resourceSet. The resource set
     * is identified by a package and a locale. This
     * variant takes the locale as an argument.
     * @param pkg Java package identifier (class name of properties)
     * @param locale Java locale identifier (like en_US)
     */

    public static ResourceSet getResourceSet ( String pkg, String locale ) {
        ResourceSet resource = null;
        // On a miss the set is built and cached. If two callers miss at once, each may build one,
        // and only the first stays in the cache.
        if ( ( resource =
                      ( ResourceSet ) _resourceSetCache.get
                        ( pkg + "$" + locale) ) == null ) {
            if (locale == "default") {
                resource = new ResourceSet ( pkg );
            } else {
                resource = new ResourceSet ( pkg, locale );
            }

            addResourceSet ( pkg, locale, resource );
        }

        return resource;
    }

    /**
     * Get a resource String identified by a particular
     * package, locale and string name.
     * @param pkg Java package identifier (class name of properties)
     * @param locale Java locale identifier (like en_US)
     * @param prefix Prefix to use for the property (like "demo")
     * @param name The name of the property (cn for "demo.cn")
     */

    public static String getString ( String pkg, String locale, String prefix, String name ) {
        // A missing key is not an error here: a null string is returned, as logged by
        // ResourceSet.getString.
        ResourceSet resource = getResourceSet (pkg, locale);
        return resource.getString ( prefix, name);
    }

    /**
     * Get a resource String identified by a particular
     * package, locale and string name. A strings is return by
     * substituting a desired arg for each instance of %0.
     * @param pkg Java package identifier (class name of properties)
     * @param locale Java locale identifier (like en_US)
     * @param prefix Prefix to use for the property (like "demo")
     * @param name The name of the property (cn for "demo.cn")
     * @param arg valued used to substitute all instances of %0 inside value string.
     */
    public static String getString ( String pkg, String locale, String prefix, String name, String arg ) {
        ResourceSet resource = getResourceSet (pkg, locale);
        return resource.getString ( prefix, name, arg);
    }


    /**
     * Get a resource String identified by a particular
     * package, locale and string name. A strings is return by
     * substituting a desired arg[x] for each instance of %(x).
     * @param pkg Java package identifier (class name of properties)
     * @param locale Java locale identifier (like en_US)
     * @param prefix Prefix to use for the property (like "demo")
     * @param name The name of the property (cn for "demo.cn")
     * @param arg string array used to substitute all instances of %x in the value string.
     *        A null string can be used to delete the instance of %x found in the value string.
     */
    public static String getString ( String pkg, String locale, String prefix, String name, String[] arg ) {
        ResourceSet resource = getResourceSet (pkg, locale);
        return resource.getString ( prefix, name, arg);
    }

    protected static Hashtable _resourceSetCache = new Hashtable();

}
