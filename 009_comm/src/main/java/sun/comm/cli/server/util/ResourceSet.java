/*
 * Wraps one property resource bundle and looks up strings by a prefix and name, falling back to
 * the bare name, then fills %n placeholders from an argument array. The bundle is loaded in the
 * constructor for the given locale, or for en_US when none is given. A string locale such as fr-CA
 * or fr_CA is first split into language and country. A lookup that finds nothing under either key
 * logs an error through Debug and returns null.
 */
package sun.comm.cli.server.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ResourceSet  {
    protected static final String separator = "-";
    protected static final char   parameter = '%';

    protected static Hashtable cache = new Hashtable ();

    protected PropertyResourceBundle prb;

    public ResourceSet ( String bundle, Locale locale ) {
        if ( locale == null ) {
            prb =
                    ( PropertyResourceBundle ) ResourceBundle.getBundle ( bundle,
                    new Locale ( "en",
                    "US" ) );
        } else {
            prb =
                    ( PropertyResourceBundle ) ResourceBundle.getBundle ( bundle,
                    locale );
        }
    }

    public ResourceSet ( String bundle, String locale ) {
        if ( locale == null ) {
            prb =
                    ( PropertyResourceBundle ) ResourceBundle.getBundle ( bundle,
                    new Locale ( "en",
                    "US" ) );
        } else {
            Locale myLocale = getLocale (locale);
            prb =
                    ( PropertyResourceBundle ) ResourceBundle.getBundle ( bundle,
                    myLocale );
        }
    }

    public ResourceSet ( String bundle ) {
        this ( bundle, (String)null );
    }

    public String getString ( String prefix, String name ) {
        return getString ( prefix, name, (String[])null );
    }

    /**
     * Tries prefix-name first, so prefix jdapi and name host gives key jdapi-host, and then the
     * name alone. Any exception in either attempt, whether from a missing key or from substitute,
     * just moves on to the next step.
     */
    public String getString ( String prefix, String name, String[] args ) {
        if ( prb != null ) {
            if ( prefix != null ) {
                try {
                    return substitute ( prb.getString ( prefix + separator
                                                        + name ), args );
                } catch ( Exception e ) {
                }
            }
            try {
                return substitute ( prb.getString ( name ), args );
            } catch ( Exception e ) {
            }
        }
        Debug.error ( Debug.UTIL, "ResourceSet:getString():Unable to resolve "
                      + prefix + "-" + name );
        return null;
    }

    public String getString ( String prefix, String name, String arg ) {
        String[] s = new String[1];
        s[0] = arg;
        return getString ( prefix, name, s );
    }

    protected Locale getLocale ( String locale ) {
        int pos;
        String lang, country;

        // A hyphen is looked for before any underscore. With neither, the whole string is the
        // language and the country is empty; en-US splits at index 2 into en and US.
        if ( ( pos = locale.indexOf ( '-' ) ) == -1
             && ( pos = locale.indexOf ( '_' ) ) == -1 ) {
            lang = locale;
            country = "";
        } else {
            lang = locale.substring ( 0, pos );
            country = locale.substring ( pos + 1, locale.length () );
        }

        return new Locale ( lang, country );
    }

    /**
     * Each % plus one following character is replaced. If the character's numeric value is below
     * args.length, args[value] is inserted, and a null entry drops the placeholder; anything else,
     * including a second %, becomes <error>. With args {x}, a%0b%1 gives axb<error>.
     */
    protected String substitute ( String s, String[] args ) {
        // Without args the text comes back untouched, so % signs survive in plain getString calls.
        if ( args == null ) {
            return s;
        }

        char[] val = s.toCharArray ();
        StringBuffer sb = new StringBuffer ();
        int num;
        for ( int i = 0; i < val.length; i++ ) {
            if ( val[i] != parameter ) {
                sb.append ( val[i] );
                continue;
            }
            i++;
            if ( i == val.length ) {
                // trailing parameter character is kept as is
                sb.append ( parameter );
                break;
            }
            if ( ( num = Character.getNumericValue ( val[i] ) ) >= 0 &&
                 num < args.length ) {
                if ( args[num] != null ) {
                    sb.append ( args[num] );
                }
                continue;
            }
            sb.append ( "<error>" );
        }
        return sb.toString ();
    }

    public ResourceBundle getBundle () {
        return prb;
    }

}
