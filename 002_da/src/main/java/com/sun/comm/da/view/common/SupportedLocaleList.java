/*
 * Keeps the locale codes listed in the comma-separated "locale.supported" property and turns them
 * into option lists whose labels are resource bundle keys. initialize must be called before
 * getInstance returns anything but null, and each call replaces the shared instance. The
 * option-list methods build each label through getLocaleKey. The "defaulted" variants put a
 * "_default" entry ahead of the configured locales.
 */
package com.sun.comm.da.view.common;

import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class SupportedLocaleList {
    /**
     * Shared by all callers and set only by initialize.
     */
    private static SupportedLocaleList instance  = null;
    /**
     * Holds the trimmed locale codes in the order they appear in the property.
     */
    private ArrayList localeList                 = new ArrayList();
    
    private static final String SUPPORTED_LOCALES           = "locale.supported";
    private static final String LOCALE_RESOURCE_BUNDLE_PREFIX = "locale";
    private static Logger       logger                      = DALogger.getLogger("da");
    
    
    // No public constructor.
    private
    SupportedLocaleList(Properties props){
        String localeListString = props.getProperty(SUPPORTED_LOCALES);
        logger.info("Supported locales: [" + localeListString + "]");
        // StringTokenizer drops empty tokens between commas, so "en, ,fr,,de" yields "en", "" and
        // then "fr" and "de", because trimming happens after the split.
        StringTokenizer locales = new StringTokenizer(localeListString,",");
        while (locales.hasMoreTokens()){
            String locale = locales.nextToken().trim();
            localeList.add(locale);
        }
    }
    
    public static void
    initialize(Properties props){
        // Builds a new list from the given properties and replaces any earlier instance.
        instance = new SupportedLocaleList(props);
    }
    
    public static SupportedLocaleList
    getInstance(){
        return instance;
    }
    
    public Iterator
    getLocaleList(){
        return localeList.iterator();
    }
    
    public Iterator
    getDefaultedLocaleList(){
        // The list is copied so that inserting "_default" does not change the shared list.
        ArrayList def_localeList = new ArrayList(localeList);
        def_localeList.add(0,"_default");
        return def_localeList.iterator();
    }
    
    public OptionList
    getLocaleOptionList() {
        OptionList supportedLocaleOptions = new OptionList();
        Iterator localeList = getLocaleList();
        while(localeList.hasNext()) {
            String locale = (String) localeList.next();
            // For "fr" this gives the key "locale.fr", and that key is added together with the
            // code "fr".
            String rbKey = getLocaleKey(locale);
            supportedLocaleOptions.add( rbKey, locale);
        }
        return supportedLocaleOptions;
    }
    
    public OptionList
    getDefaultedLocaleOptionList() {
        OptionList localeOptions = new OptionList();
        Iterator localeList = getLocaleList();
        // The default entry uses the fixed key "locale.default" rather than getLocaleKey, which
        // would give "locale._default".
        localeOptions.add("locale.default","_default");
        while(localeList.hasNext()) {
            String locale = (String) localeList.next();
            String rbKey = getLocaleKey(locale);
            localeOptions.add( rbKey, locale);
        }
        return localeOptions;
    }
    
    /** 
     * get the jato model bundle key for a given locale
     */ 
    static public String 
    getLocaleKey(String locale) { 
            return LOCALE_RESOURCE_BUNDLE_PREFIX + "." + locale; 
    }
}
