package sun.comm.dirmig;

import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Looks up strings in a property bundle by prefixed keys and fills in '%' parameters.
 */
public class commResourceSet {
      protected static final String separator = "-";
      protected static final char parameter = '%';
      /**
       * Not read or written by the code shown here.
       */
      protected static Hashtable cache = new Hashtable();
      protected PropertyResourceBundle prb;

    /**
     * Constructor.
     * @param bundle resource name
     * @param locale locale of resource
     */
    public commResourceSet(String bundle, Locale locale) {
    	//Default locale may be defined as JVM startup parameter.
    	//We just want en_US to be set as default.
       	Locale defaultLocale = new Locale("en", "US");
       	// Overrides the process-wide default locale for the whole JVM, not just this bundle.
       	Locale.setDefault(defaultLocale);
       	if (locale == null) {
		prb =
               (PropertyResourceBundle)ResourceBundle.getBundle(bundle, Locale.getDefault());
	} else {
		prb = (PropertyResourceBundle)ResourceBundle.getBundle(bundle, locale);
	}
    }

    /**
     * Constructor.
     * @param locale string of language code hyphen country code.
     * Setup the locale string to match the resource file.
     */
    public commResourceSet(String bundle, String locale) {
	//Default locale may be defined as JVM startup parameter.
    	//We just want en_US to be set as default.
       	Locale defaultLocale = new Locale("en", "US");
       	Locale.setDefault(defaultLocale);
       	if (locale == null) {
	   prb =
               (PropertyResourceBundle)ResourceBundle.getBundle(bundle, Locale.getDefault());
	} else {
	        // A string like "fr-CA" becomes language "fr" and country "CA".
	        Locale myLocale = getLocale(locale);
		prb = (PropertyResourceBundle)ResourceBundle.getBundle(bundle, myLocale);
	}
    }

    /**
     * Constructor.
     * The default locale is used.
     */
    public commResourceSet(String bundle) {
       this(bundle, (String)null);
    }

    /**
     * Get a resource string.
     * The string is found by concatenating the previx-base to produce
     * the key.  During the key generation a 'separator' is inserted
     * between prefix and base.
     * @param prefix prefix of key base
     * @param base base of key
     * @return string from resource, if any, else null
     */
    public String getString(String prefix, String base) {
    	return getString(prefix, base, (String[])null);
    }

    /**
     * Get a resource string.
     * The string is found by concatenating the previx-base to produce
     * a key.  The key is augmented by insersion of 'separator's between
     * prefix_one, and prefix_two and base.
     * '%' sequences in the resource string are replaced by the substitutions.
     * @param theprefix_one first prefix of key base
     * @param theprefix_two second prefix of key base
     * @param base base of key
     * @param substitutions array of replacments for sequences
     * @return string from resource, if any, else null
     */
    public String getString(String theprefix_one, String theprefix_two, String base, String[] substitutions) {
    	// Both prefixes are joined with the separator, so "a", "b" and base "c" looks up "a-b-c"
    	// first.
    	return getString(theprefix_one + separator + theprefix_two, base, substitutions);
    }

    /**
     * Get a resource string.
     * The string is found by concatenating the previx-base to produce
     * a key.  The key is augmented by insersion of a 'separator' between
     * prefix and base.
     * '%0' in the resource string is replaced by the argument string
     * @param prefix prefix of the key
     * @param base base key for lookup
     * @param arg replacement value for %0
     * @return string from resource, if any, else null
     */

    public String getString(String prefix, String base, String arg) {
       String[] s = new String[1];
        s[0] = arg;
        return getString(prefix, base, s);
    }

    /**
     * Get a resource string.
     * The string is found by concatenating the previx-base to produce
     * a key.  The key is augmented b insersion of a 'separator' between
     * prefix and base.
     * '%' sequences in the resource string are replaced by the args.
     * @param prefix prefix of the key
     * @param base base key for lookup
     * @param args array of replacments for sequences
     * @return string from resource, if any, else null
     */
    public String getString(String prefix, String base, String[] args) {
	// The prefixed key "prefix-base" is tried first; if missing, the bare base key is tried; null
	// if neither exists.
	if (prb != null) {
	    if (prefix != null) {
	try {
	    // A missing key throws and is swallowed so the bare-key lookup can follow.
	    return substitute(prb.getString(prefix + separator + base), args);
	} catch (Exception e) { }
	    }

	    try {
	        return substitute(prb.getString(base), args);
	    } catch (Exception e) { }
	}

        return null;
    }

    protected Locale getLocale(String s) {
        int pos;
        String lang, country;

        // Without a hyphen the whole string is the language and the country is empty.
        if ((pos = s.indexOf('-')) == -1) {
            lang = s;
            country = "";
        } else {
            lang = s.substring(0, pos);
            country = s.substring(pos + 1, s.length());
        }

        return new Locale(lang, country);
    }

    /**
     * Each '%' takes the next character as an index into args, e.g. "%1" with args {"x","y"}
     * becomes "y". Indexes outside args give "<error>", and a null arg gives nothing.
     */
    protected String substitute(String s, String[] args) {
        if (args == null) {
            return s;
        } else {
        char[] val = s.toCharArray();
        StringBuffer sb = new StringBuffer();
        int num;
        for (int i = 0; i < val.length; i++) {
            if (val[i] != parameter) {
                sb.append(val[i]);
            } else {
                i++;
		if (i == val.length) {
                    // A trailing '%' is kept as is
                    sb.append(parameter);
		} else {
		    // Only one character is read, so at most ten parameters %0 to %9 can be addressed.
		    num = Character.getNumericValue(val[i]);
		    if (num >= 0 && num < args.length) {
			if (args[num] != null)
			    sb.append(args[num]);
		    } else {
			sb.append("<error>");
		    }
	        }
            }
        }
	return sb.toString();
      }
    }
}
