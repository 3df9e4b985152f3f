package sun.comm.cli.server.util;

import java.util.Hashtable;

/**
 * This class is used to hold different configuration states for different
 * users and domains. Configuration instances are held in a hashtable
 * and are referenced using the user domain and the localized language ID.
 * Servlets call this class to obtain the appropriate ConfigurationSet object.
 */

public class ConfigurationStore {
    public static String PAGEGEN_RESOURCE = new String("sun.comm.server.pagegen.resource");

    /**
     * The key is "domain$lang" (see getKey); a default configuration is also stored under the
     * domain "default".
     */
    protected static Hashtable _configStore = new Hashtable();
    private static String _configHome = null;
    private static String _prefix = new String("ConfigurationStore");

    /**
     * reset is unsynchronized, so it swaps in a new table that readers see on their next access.
     */
    public static void reset() {
	_configStore = new Hashtable();
    }

    /**
     * The first configuration stored wins; a duplicate is refused with false rather than replaced.
     */
    public static synchronized boolean addConfiguration(String domain, String lang,
    ConfigurationSet config) {
	if (ConfigurationStore.existsConfiguration(domain, lang))
	    return false;
        String key = new String(getKey(domain, lang));
        Debug.trace(Debug.UTIL,"ConfigurationStore: addConfiguration: key: "+key);
	_configStore.put(key, config);
	return true;
    }

    public static synchronized boolean removeConfiguration(String domain,
    String lang) {
        String key = new String(getKey(domain, lang));
	_configStore.remove(key);
        Debug.trace(Debug.UTIL,"ConfigurationStore: removeConfiguration: key: "+key);
	return true;
    }

    /**
     * This method is supposed to get the configuration for the specified
     * domain and language combination from the configuration store and
     * update it. It has to remove the old configuration and add a new one.
     * @param domain the domain name of the requested configuration
     * @param lang the language id of the requested configuration
     * @return 0 on successfully reloading the configuration
     * 	-1 on failure
     */
    public static synchronized int reload(String domain, String lang) {
	// If the entry is removed first, addConfiguration cannot reject the fresh set as a duplicate.
	// A failed constructor leaves the entry removed and returns -1.
	ConfigurationSet cs = getConfiguration(domain, lang);
	Debug.trace(Debug.UTIL,
	    "ConfigurationStore.reload: domain: " + domain + " lang: " + lang);
	try {
	    if (null != cs) {
		Debug.trace(Debug.UTIL,
		    "ConfigurationStore.reload: removing configuration for domain: " +
			domain + " lang: " + lang);
		removeConfiguration(domain, lang);
		if (cs.isDefaultConfiguration()) {
		    Debug.trace(Debug.UTIL,
			"ConfigurationStore.reload: removing configuration for domain: " +
			    "default" + " lang: " + lang);
		    removeConfiguration("default", lang);
		}
		cs = new ConfigurationSet(domain, lang);
		Debug.trace(Debug.UTIL,
		    "ConfigurationStore.reload: adding configuration for domain: " +
			domain + " lang: " + lang);
		addConfiguration(domain, lang, cs);
		if (cs.isDefaultConfiguration()) {
		    Debug.trace(Debug.UTIL,
			"ConfigurationStore.reload: adding configuration for domain: " +
			    "default" + " lang: " + lang);
		    addConfiguration("default", lang, cs);
		}
		return 0;
	    }
	    else {
		// When nothing was loaded, reload just creates the set, so 0 means it now exists.
		cs = ConfigurationStore.getConfiguration(domain, lang, true);
		if (null != cs)
		    return 0;
	    }
	    return -1;
	}
	catch (Exception e) {
	    /* If there was an exception here, we did not create
	     * a configuration. Just return error.
	     */
	    return -1;
	}
    }

    public static ConfigurationSet getConfiguration(String domain, String lang) {
	return (ConfigurationSet)_configStore.get(getKey(domain, lang));
    }

    /**
     * This method will look up the specified domain/language value to find
     * the specified ConfigurationSet in the store.  If not found, and
     * create is true, then it will create a ConfigurationSet for the
     * specifed domain/language and return that.  Otherwise it will
     * return null.  If the created ConfigurationSet is the default
     * configuration, then it is also stored under the name "default".
     * <p>
     * @param domain the domain name of the requested configuration
     * @param lang the language id of the requested configuration
     * @param create create and add new ConfigurationSet if nonexistant and
     * this is true
     * @return the new / existant configuration set or null.
     */
    public static ConfigurationSet getConfiguration(String domain, String lang,
    boolean create) throws Exception {
	// This is not synchronized, so two callers may both build a set; addConfiguration keeps only
	// the first.
	ConfigurationSet cs = getConfiguration(domain, lang);
	if (cs == null && create == true) {
	    cs = new ConfigurationSet(domain, lang);
	    addConfiguration(domain, lang, cs);
	    if (cs.isDefaultConfiguration()) {
		addConfiguration("default", lang, cs);
	    }
	}
	return cs;
    }

    public static boolean existsConfiguration(String domain, String lang) {
        if (_configStore.get(getKey(domain, lang)) != null)
	    return true;
	return false;
    }

    /**
     * The value is cached after the first successful read. A missing value is reported, throws,
     * and is retried on the next call.
     */
    public static String getConfigHome() throws Exception {
    	if ( _configHome == null ) {
            ResourceSet resource = ResourceSetManager.getResourceSet(
		PAGEGEN_RESOURCE);
	    if ( (_configHome = resource.getString(_prefix, "configHome")) == null ) {
                PageGenUtil.reportError(resource.getString(_prefix, "ConfigHomeNotSet"));
            	throw new Exception(
		    resource.getString(_prefix, "ConfigHomeNotSet"));
	    }
        }
        return _configHome;
    }

    public static String getConfigLocation() {
        ResourceSet resource = ResourceSetManager.getResourceSet(
            PAGEGEN_RESOURCE);
        String dontUseDirectory = resource.getString(_prefix, "dontUseDirectory");
	return dontUseDirectory;
    }

    /**
     * Domains containing '$' can collide; for example ("a$b","c") and ("a","b$c") both give
     * "a$b$c".
     */
    protected static String getKey(String domain, String lang) {
	StringBuffer key = new StringBuffer(domain);
	key.append("$");
	key.append(lang);
	return key.toString();
    }
}
