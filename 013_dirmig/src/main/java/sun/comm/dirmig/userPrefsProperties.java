/*
 * Loads a properties resource bundle, by default commdirmig-userprefs, and returns trimmed string
 * values from it. If the bundle cannot be loaded, prb stays null and every lookup returns null.
 */
package sun.comm.dirmig;

import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class userPrefsProperties { 

    static final String sccs_id = "%W% %G% SMI";

    public userPrefsProperties() {
    	this(propertyFileName);
    }

    public userPrefsProperties(String name) {

        // The shared cache is checked by name first, and the bundle is loaded only on a miss.
        if ((prb = (PropertyResourceBundle) _resourceSetCache.get(name)) == null) { 
            try {
                prb = (PropertyResourceBundle)ResourceBundle.getBundle(name);
            } catch (Exception ex) {
                prb = null;
                return;
            }
        }
    }
    
     
    public String getClassVersion() {
        return sccs_id;
    }


	/// resource file to open
    private static final String propertyFileName = "commdirmig-userprefs";

	private static String filename = null;
    private PropertyResourceBundle prb = null;
    protected static Hashtable _resourceSetCache = new Hashtable();
 
    /*************************************
    
    	Return property String
    
    *************************************/

    public String getString(String key) {
        String val = null;
        if (prb == null || key == null)
            return null;
		
		// A missing key throws MissingResourceException, which is swallowed so the caller gets
		// null.
		try { 		
	    	val = prb.getString(key);
		} catch (Exception e) { 
		}
		// Trims surrounding whitespace, so " yes " becomes "yes".
		if (val != null) 
		    val = val.trim();
		
		return val;
    }
}
