/*
 * Loads a property resource bundle by name, checking a shared static cache before calling
 * ResourceBundle.getBundle, and serves trimmed string values from it. Every failure ends as a null
 * result rather than an exception. That covers a bundle that cannot be loaded or cast, as well as
 * a key that is absent.
 */
package sun.comm.client;

import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 *  Extract Configuration parameters from a properties resource bundle.
 */
public class CLIProperties {

	static final String sccs_id = "%W% %G% SMI";

	/**
	 * return this class version.
	 */
	public String getClassVersion() {
    		return sccs_id;
	}

    private static final String           propertyFileName  = "cli-usrprefs";
    private static String                 filename          = null;
    private PropertyResourceBundle        prb               = null;
    protected static Hashtable            _resourceSetCache = new Hashtable();

    public CLIProperties(String bundle) {

        if( (prb = (PropertyResourceBundle) _resourceSetCache.get(bundle))
                == null) {
            try {
                // The cast throws ClassCastException if the name resolves to a class-based bundle;
                // the catch below turns that into a null bundle as well.
                prb = (PropertyResourceBundle) ResourceBundle.getBundle(bundle);
            } catch (Exception e) {
                prb = null;
                Debug.println("Could not find properties file: " + bundle 
                        + ".properties");
            }
        } else {
            Debug.println("Got properties from cache: ");
        }
    }
                

    /**
     *  Default constructor
     */
    public CLIProperties() {
        // Falls back to the base name cli-usrprefs.
        this(propertyFileName);
    }


    /**
     *  Use ResourceBundle to read from properties file
     *  @param key String  
     *
     */
    public String getString(String key) {

        String val = null;

        if( (prb==null) || (key == null) ) {
            return(null);
        }

        // Find and return value for key
        try {
            // A MissingResourceException for an absent key is swallowed, leaving val null.
            val = prb.getString(key);
        } catch (Exception e) { }


        if(val != null) {
            val = val.trim();
        }

        return(val);
    }
}
