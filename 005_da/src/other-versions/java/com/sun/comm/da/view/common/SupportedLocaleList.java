package com.sun.comm.da.view.common;

import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Holds the comma-separated "locale.supported" property as a list of trimmed locale names, kept in
 * the order they are listed.
 */
public class SupportedLocaleList {
    
    private static SupportedLocaleList instance = null;
    private ArrayList localeList = new ArrayList();
    
    // property value in DA properties
    private static final String SUPPORTED_LOCALES = "locale.supported";
    
    // resource bundle keys will be of the following format
    // 'locale.en_US'.
    private static final String LOCALE_RESOURCE_BUNDLE_PREFIX = "locale";

    private static Logger logger = DALogger.getLogger("da");
    /**
     * Tokens are trimmed, so "en_US, fr_FR" yields "en_US" and "fr_FR". Empty entries between
     * commas are dropped by StringTokenizer.
     */
    private SupportedLocaleList(Properties props) {
	String localeListString = (String)props.getProperty(SUPPORTED_LOCALES);
	logger.info("Supported locales: [" + localeListString + "]");

        StringTokenizer locales = new StringTokenizer(localeListString,
                                                      ",");
        while (locales.hasMoreTokens()) {
            String locale = locales.nextToken().trim();
	    localeList.add(locale);
        }
    }
    
    /**
     * Replaces any earlier instance; getInstance returns null until this has run once.
     */
    public static void initialize(Properties props) {
        instance = new SupportedLocaleList(props);
    }
    
    public static SupportedLocaleList getInstance() {
        return instance;
    }
    
    public Iterator getLocaleList() {
        return localeList.iterator();
    }

    // get a options list with locale as value and xx_yy_ZZ as the
    // key.. this list contains options for all of the supported
    // locales.
    public OptionList getLocaleOptionList() {
        OptionList supportedLocaleOptions = new OptionList();
        Iterator localeList = getLocaleList();
        while (localeList.hasNext()) {
            String locale = (String)localeList.next();
            String rbKey = getLocaleKey(locale);
            
            // The label is the bundle key "locale.<name>" and the value is the bare locale name,
            // e.g. label "locale.en_US", value "en_US".
            supportedLocaleOptions.add(rbKey, locale);
        }
        
        return supportedLocaleOptions;
    }

    // generate the locale key given a locale.
    public static String getLocaleKey(String locale) {
        return LOCALE_RESOURCE_BUNDLE_PREFIX + "." + locale;
    }
}
