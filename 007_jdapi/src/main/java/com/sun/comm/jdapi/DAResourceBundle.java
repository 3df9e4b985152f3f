package com.sun.comm.jdapi;

import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class reads strings from a resource file. This class supports creation
 * of resource strings by supporting composed messages and by providing
 * parameterized messages. A resource string is fundamentally composed of:
 * prefix - name - argument(s).
 * When a program query a resource string, it may provide a <I>prefix</I>, in
 * our case this prefix is most of the time <I>componentName</I>. The program
 * also provides <I>name</I>, which directly identifies the string, as well
 * as a list of arguments to replace any occurrences of <I>%...</I> in the
 * string with the provided arguments.
 * This gives a lot of flexibility to construct complex error messages and
 * reuse with a minimum of code.
 */
class DAResourceBundle {
    protected static final String separator = "-";
    protected static final char parameter = '%';
    /**
     * Declared but not used by any method here.
     */
    protected static Hashtable cache = new Hashtable();
    protected PropertyResourceBundle prb;

    /**
     * Each constructor sets the JVM-wide default locale to en_US, affecting all other
     * locale-dependent code in the process.
     */
    DAResourceBundle(String bundle, Locale locale) {
        // set default locale to en_US
        Locale defaultLocale = new Locale("en", "US");
        Locale.setDefault(defaultLocale);

        if (locale == null)
            prb = (PropertyResourceBundle) ResourceBundle.getBundle(bundle, Locale.getDefault());
        else
            prb = (PropertyResourceBundle) ResourceBundle.getBundle(bundle, locale);
    }

    /**
     * Takes a locale string in "lang-country" form, e.g. "fr-CA"; null uses the default en_US.
     */
    DAResourceBundle(String bundle, String locale) {
        // set default locale to en_US
        Locale defaultLocale = new Locale("en", "US");
        Locale.setDefault(defaultLocale);

        if (locale == null)
            prb = (PropertyResourceBundle) ResourceBundle.getBundle(bundle, Locale.getDefault());
        else {
            Locale myLocale = getLocale(locale);
            prb = (PropertyResourceBundle) ResourceBundle.getBundle(bundle, myLocale);
        }
    }

    DAResourceBundle(String bundle) {
        this(bundle, (String) null);
    }

    /**
     * This method return a resource string given a <I>name</I>.
     * @param prefix A prefix name for the string, usually <I>componentName</I>.
     * @param name   The name of the string to retrieve.
     * @return The string.
     */
    public String getString(String prefix, String name) {
        return getString(prefix, name, (String[])null);
    }

    public String getString(String thePrefixOne, String thePrefixTwo, String theStringName, String[] args) {
        // The two prefixes are joined with "-", e.g. "error" and "ldap" give the prefix
        // "error-ldap".
        return getString(new StringBuffer().append(thePrefixOne).append("-").append(thePrefixTwo).toString(), theStringName, args);
    }


    /**
     * This method return a resource string given a <I>name</I> and an
     * argument.
     * @param prefix A prefix name for the string, usually <I>componentName</I>.
     * @param name   The name of the string to retrieve.
     * @param arg    The string argument to use in parameterized resource string.
     * @return The string.
     */
    public String getString(String prefix, String name, String arg) {
        String[] s = new String[1];
        s[0] = arg;
        return getString(prefix, name, s);
    }

    /**
     * This method return a resource string given a <I>name</I> and a list of arguments.
     * @param prefix A prefix name for the string, usually <I>componentName</I>.
     * @param name   The name of the string to retrieve.
     * @param args   An array of string arguments.
     * @return The string.
     */
    public String getString(String prefix, String name, String[] args) {
        // First tries "<prefix>-<name>", then plain "<name>"; any lookup or substitution failure
        // falls through, and null means neither key resolved.
        if (prb != null) {
            if (prefix != null) {
                try {
                    // Look up the string using the modifier
                    return substitute(prb.getString(new StringBuffer().append(prefix).append(separator).append(name).toString()), args);
                    }
                catch (Exception e) {
                    }
            }
            try {
                // a resource without a modifier is valid too, look it up
                return substitute(prb.getString(name), args);
                }
            catch (Exception e) {
            }
        }

        return null;
    }

    /** A helper method that takes a string that contain a locale
     * and transform it into a Locale object.
     * @param locale A String representing a locale.
     * @return The Locale object.
     */
    protected Locale getLocale(String locale) {
        int pos;
        String lang;
        String country;

        // Only the first '-' splits; without one the whole string is the language and the country
        // is empty.
        if ((pos = locale.indexOf('-')) == -1) {
            lang = locale;
            country = "";
        } else {
            lang = locale.substring(0, pos);
            country = locale.substring(pos+1, locale.length());
        }

        return new Locale(lang, country);
    }

    /** A helper method to perform string substitutions in a parameterized
     * resource string.
     * @param s    The string that need replacement.
     * @param args The string array of argument.
     * @return The substituted string.
     */
    protected String substitute(String s, String[] args) {
        // Without args the string is returned unchanged, so '%' markers stay literal.
        if (args == null)
            return s;
        char[] val = s.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<val.length; i++)
            if (val[i] != '%')
                sb.append(val[i]);
            else {
                i++;
                if (i==val.length) {
                    // a trailing '%' is kept as is
                    sb.append(val[i - 1]);
                    break;
                }
                // Each '%' takes one following character as an argument index, so only %0 to %9
                // work; e.g. "File %0 missing" with {"a.txt"} gives "File a.txt missing".
                int num = Character.getNumericValue(val[i]);
                if ((num >= 0) && (num < args.length)) {
                    // A null argument inserts nothing; an index outside the args array inserts
                    // "<error>".
                    if (args[num] != null)
                        sb.append(args[num]);
                } else
                    sb.append("<error>");
            }
        return sb.toString();
    }
}
