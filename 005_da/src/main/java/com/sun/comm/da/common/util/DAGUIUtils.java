package com.sun.comm.da.common.util;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAObject;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The Class DAGUIUtils has the util functions that get called by different
 * User Interface classes.
 */
public class DAGUIUtils {
    
    private static Logger logger = null;
    private static Logger _utilsLogger = null;
    
    private static final String CLASS_NAME = "DAGUIUtils";
    
    static {
        // Create da.util logger.
        logger = DALogger.getLogger("da.util");
        _utilsLogger = logger;
    }
    
    private DAGUIUtils() {
    }
    
    public static String constructSearchValue(String value, String condition) {
        logger.entering(CLASS_NAME, "constructSearchValue()");
        String constructedVal = null;
        String wildCard = "*";
        String equals = "=";        
        if ((value != null) && (value.length() > 0)) {
            value = escapeFilterValue(value);
            if (condition.equalsIgnoreCase(
                    DAGUIConstants.SEARCH_COND_BEGINS_WITH)) {
                constructedVal =  new StringBuffer().append(value).append(
                        wildCard).toString();
            }
            
            if(condition.equalsIgnoreCase(
                    DAGUIConstants.SEARCH_COND_ENDS_WITH)) {
                constructedVal = new StringBuffer().append(wildCard).append(
                        value).toString();
            }
            
            if(condition.equalsIgnoreCase(
                    DAGUIConstants.SEARCH_COND_CONTAINS) ||
               condition.equalsIgnoreCase(
                    DAGUIConstants.SEARCH_COND_DOES_NOT_CONTAIN)) {
                constructedVal = new StringBuffer().append(wildCard).
                        append(value).
                        append(wildCard).toString();               
            }
            
           if(constructedVal == null) {
               constructedVal = value;
           }             
        }
        logger.exiting(CLASS_NAME, "constructSearchValue()");
        return constructedVal;
    }
    
    /*
     * Escapes the characters that delimit LDAP filter terms (RFC 4515);
     * the '*' wildcard is kept as is.
     */
    private static String escapeFilterValue(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
    /*
     * Constructs a LDAP filter based on search criterion and returns the filter string.
     * avPairs are matched positively, negAvPairs negated; several terms are
     * combined with AND if useAndOper is true, otherwise with OR.
     */
    public static String constructLdapFilter(Map avPairs, Map negAvPairs,
            boolean useAndOper) {
        logger.entering(CLASS_NAME, "constructLdapFilter()"); 
        String finalFilter = null;
        String filterString = "";
        String negFilterString = "";
        Set<String> attrValSet = null;
        String attrName = null;
        String attrVal = null;
        String openFilterEnclosure = "(";
        String closeFilterEnclosure = ")";
        String andFilterPrefix = "(&";
        String orFilterPrefix = "(|";
        String equals = "=";
        boolean useCondition = false;
        
        if ((avPairs != null) && avPairs.size() > 0) {
            if (avPairs.size() > 1) {
                useCondition = true;
            }
            attrValSet = avPairs.keySet();
            Iterator<String> itr = attrValSet.iterator();
            
            while (itr.hasNext()) {
                attrName = itr.next();
                attrVal = (String) avPairs.get(attrName);
                
                if (attrName != null && attrVal != null) {                
                        filterString = new StringBuffer().append(filterString).
                        append(openFilterEnclosure).append(attrName).
                        append(equals).append(attrVal).
                        append(closeFilterEnclosure).toString();
                }              
            }
        }
        if ((negAvPairs != null) && negAvPairs.size() > 0) {
            if ((negAvPairs.size() > 1 || filterString.length() > 0) && !useCondition) {
                useCondition = true;
            }
            openFilterEnclosure = "(!(";
            closeFilterEnclosure = "))";
            attrValSet = negAvPairs.keySet();
            Iterator<String> itr = attrValSet.iterator();
            
            while (itr.hasNext()) {
                attrName = itr.next();
                attrVal = (String) negAvPairs.get(attrName);
                if (attrName != null && attrVal != null){
                    filterString = new StringBuffer().append(filterString).
                    append(openFilterEnclosure).
                    append(attrName).
                    append(equals).
                    append(attrVal).
                    append(closeFilterEnclosure).toString();
                }
            }
        }
        openFilterEnclosure = "(";
        closeFilterEnclosure = ")";
        if ((filterString != null) && (filterString.length() > 0)) {
            if (useCondition) {
                if (!useAndOper) {
                    finalFilter = new StringBuffer().append(orFilterPrefix).append(filterString).append(
                            closeFilterEnclosure).toString();
                } else {
                    finalFilter = new StringBuffer().append(andFilterPrefix).append(filterString).append(
                            closeFilterEnclosure).toString();
                }
            } else {
                finalFilter = filterString;
            }
        }
        logger.exiting(CLASS_NAME, "constructLdapFilter()");
        return finalFilter;
    }
    
    
    
    
    /*
     * Returns a string where each of the string element in
     * the <code>values</code> string array is separated by the
     * string <code>delimiter</code>.
     */
    public static String getDelimiterSeperatedString(String[] values,
            String delimiter) {
        if (null == values) {
            return null;
        }
        
        NonSyncStringBuffer delimitedString = new NonSyncStringBuffer(
                16 * values.length);
        int i = 0;
        int len = values.length;
        
        if (len > 0) {
            for (i = 0; i < (len -1); i++) {
                delimitedString.append(values[i] + delimiter);
            }
            
            delimitedString.append(values[len - 1]);
        }
        
        return delimitedString.toString();
    }
    
    /** Convert number of bytes value to Mega Bytes value
     *@param val value to be converted
     *@return int value
     */
    public static int convertToMegaBytes(int val) {
        double fl_val = (double) val;
        // 2^20 = 1048576
        fl_val = Math.floor(fl_val / DAGUIConstants.MEGA);
        return (int) fl_val;
    }
    
    /** Convert Mega Bytes value to Number of Bytes value
     *@param val value to be converted
     *@return long value
     */
    public static long convertToBytes(int val) {
        // 2^20 = 1048576
        return (val * ((long) DAGUIConstants.MEGA));
    }
    
      
    /**
     * printStackTrace
     * @param e Exception to dump stackTrace
     */
    public static void printStackTrace(Exception e) {

        if (_utilsLogger.isLoggable(Level.FINEST)) {
            if (null == e) {
                _utilsLogger.finest("printStackTrace: Exception is null");
                return;
            }

            // Print StackTrace
            String stackTrace = getStackTraceString(e.getStackTrace());
            if (null == stackTrace) {
                _utilsLogger.finest("printStackTrace: StackTrace is not available");
            } else {
                _utilsLogger.finest("***** Printing Stack Trace *****");
                _utilsLogger.finest("\n");
                _utilsLogger.finest(stackTrace);
                _utilsLogger.finest("\n");
            }

            // Print Root Cause
            Throwable rootCause = e.getCause();
            stackTrace = null == rootCause ? null :
                         getStackTraceString(rootCause.getStackTrace());

            if (null != stackTrace) {
                _utilsLogger.finest("***** Printing Root Cause *****");
                _utilsLogger.finest("\n");
                _utilsLogger.finest(stackTrace);
                _utilsLogger.finest("\n");
            }
        }
    }

    /**
     * Converts Stack trace elements to String buffer.
     * @param s Array of Stack Trace elements
     * @return Stack tarce string
     */
    public static String getStackTraceString(StackTraceElement[] s) {
        if (null == s)
            return null;

        NonSyncStringBuffer sb = new NonSyncStringBuffer(s.length * 64);
        for (int i = 0; i < s.length; i++) {
            sb.append(s[i].toString());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Returns localized value or delivers the default value if not available.
     * @param i18nModel the CCI18N object
     * @param key Key which needs valued to be retrieved
     * @param defaultValue if localized value of the key is not available
     * @return Localized value of default value
     */
    public static String getLocalizedLabel(CCI18N i18nModel, String key,
                                           String defaultValue) {
        if (null == key || null == i18nModel) {
            return defaultValue;
        }

        String val = i18nModel.getMessage(key);

        // No resource bundle value available, use default value
        if (null == val) {
            return defaultValue;
        }

        return val;
    }

    /**
     * Logs name, DN, status and attributes of the object at FINEST level.
     * @param msg prefix for each logged line
     * @param daObj object to dump
     */
    public static void dumpData(String msg, DAObject daObj) {
        // Handle null
        if (null == daObj) {
             _utilsLogger.finest(msg + ": Object null!\n\n");
             return;
        }

        // Dump data
        if (_utilsLogger.isLoggable(Level.FINEST)) {
            _utilsLogger.finest(msg + ": Dump inprogress...\n");
            _utilsLogger.finest(msg + "Name: " + daObj.getName() + "\n");
            _utilsLogger.finest(msg + "DN: " + daObj.getDN() + "\n");
            _utilsLogger.finest(msg + "Status: " + daObj.getStatus() + "\n");
            Vector attributes = daObj.getAttributes();
            DAAttribute attr = null;
            String attrName = null;
            String[] attrVals = null;

            if (null != attributes) {
                for (int i = 0; i < attributes.size(); i++) {
                    attr = (DAAttribute)attributes.elementAt(i);
                    if (null != attr) {
                        attrName = attr.getName();
                        _utilsLogger.finest(msg + "Attribute " + i + ": " + attrName);
                        attrVals = attr.getValues();
                        if (null != attrVals) {
                            for (int k = 0; k < attrVals.length; k++) {
                                _utilsLogger.finest(msg + attrName + "[" + k + "]: " +
                                        attrVals[k]);
                            }
                        }
                         _utilsLogger.finest("\n");
                    }
                }
            } else {
                 _utilsLogger.finest(msg + ": No attributes found!\n\n");
            }
        }
    }

    /**
     * Logs the names of the service packages at FINEST level.
     * @param msg prefix for each logged line
     * @param sps service packages to dump
     */
    public static void dumpData(String msg, DAServicePackage[] sps) {
        if (_utilsLogger.isLoggable(Level.FINEST)) {
            int spLen = (null == sps)? 0: sps.length;

            if (spLen < 1) {
                _utilsLogger.finest(msg + " count: 0");
            } else {
                _utilsLogger.finest(msg + " count: " + spLen);
                for (int i = 0; i < spLen; i++) {
                    if (null == sps[i]) {
                        _utilsLogger.finest(msg + "[" + i + "]: null");
                    } else {
                        _utilsLogger.finest(msg + "[" + i + "].Name " + sps[i].getName());
                    }
                }
            }
        }
    }

    /**
     * Logs the array elements at FINEST level.
     * @param msg prefix for each logged line
     * @param strArray strings to dump
     */
    public static void dumpData(String msg, String[] strArray) {
        if (_utilsLogger.isLoggable(Level.FINEST)) {
            int arryLen = (null == strArray) ? 0 : strArray.length;

            if (arryLen < 1) {
                _utilsLogger.finest(msg + " count: 0");
            } else {
                _utilsLogger.finest(msg + " count: " + arryLen);
                for (int i = 0; i < arryLen; i++) {
                    _utilsLogger.finest(msg + "[" + i + "]: " + strArray[i]);
                }
            }
        }
    }

    /**
     * Logs the list elements at FINEST level.
     * @param msg prefix for each logged line
     * @param al list to dump
     */
    public static void dumpData(String msg, ArrayList al) {
        if (_utilsLogger.isLoggable(Level.FINEST)) {
            int aLen = (null == al) ? 0 : al.size();

            if (aLen < 1) {
                _utilsLogger.finest(msg + " count: 0");
            } else {
                _utilsLogger.finest(msg + " count: " + aLen);
                for (int i = 0; i < aLen; i++) {
                    _utilsLogger.finest(msg + "[" + i + "]: " + al.get(i));
                }
            }
        }
    }

    /**
     * Logs the map's keys and values at FINEST level.
     * @param msg prefix for each logged line
     * @param theMap map to dump
     */
    public static void dumpData(String msg, Map theMap) {
        if (_utilsLogger.isLoggable(Level.FINEST)) {
            if (null == theMap) {
                 _utilsLogger.finest(msg + ": null");
                 return;
            }

            Set theSet = theMap.keySet();
            String[] keys = (String[])theSet.toArray(new String[0]);

            if (null == keys) {
                 _utilsLogger.finest(msg + ": count: 0.  No keys found.");
                 return;
            }

            if (keys.length < 1) {
                _utilsLogger.finest(msg + " count: 0");
            } else {
                _utilsLogger.finest(msg + " count: " + keys.length);
                for (int i = 0; i < keys.length; i++) {
                    if (null == keys[i]) {
                        _utilsLogger.finest(msg + "[" + i + "]: key is null");
                    } else {
                        _utilsLogger.finest(msg + "[" + i + "]: key <" + keys[i] +
                                "> value <" + theMap.get(keys[i]) + ">");
                    }
                }
            }
        }
    }
    
    /**
     * Splits the string at any of the delimiter characters.
     * @param stringToParse string to split
     * @param delimiter delimiter characters
     * @return the tokens, the whole string if there are none, or null for
     *         a null or empty input
     */
    public static String[] parseDelimiterSeperatedString(String stringToParse,
                                                         String delimiter) {
        if (stringToParse == null || stringToParse.length() <= 0) {
            return (null);
        }

        if (delimiter == null || delimiter.length() <= 0) {
            return new String[] {stringToParse};
        }

        StringTokenizer st = new StringTokenizer(stringToParse, delimiter, false);
        int tokenCount = st.countTokens();
        String [] parsedStringArray = null;
        int i = 0;

        if (tokenCount <= 0) {
            return new String[] {stringToParse};
        }

        parsedStringArray = new String[tokenCount];
        while (st.hasMoreTokens()) {
            parsedStringArray[i] = st.nextToken();
            i++;
        }

        return parsedStringArray;
    }


    /**
     * Casts each element of the given array to String.
     */
    public static String[] getStringArray(Object[] objVals){
    
        if ( null == objVals ) return (String[])null;
        String[] strVals = new String[objVals.length];
        for(int i = 0; i < objVals.length; i++) strVals[i] = (String)objVals[i];
        return strVals;
    }

    /**
     * Returns the elements of the array separated by ", ", for logging.
     */
    public static String arrayToString(Object[] values) {
        if (null == values) {
            return "null";
        }
        NonSyncStringBuffer buf = new NonSyncStringBuffer(16 * values.length);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(String.valueOf(values[i]));
        }
        return buf.toString();
    }

    /**
     * Converts each element of the given array to its String form.
     */
    public static String[] convertObjectArrayToString(Object[] objVals) {
        if (null == objVals) return (String[])null;
        String[] strVals = new String[objVals.length];
        for (int i = 0; i < objVals.length; i++) {
            strVals[i] = (objVals[i] == null) ? null : objVals[i].toString();
        }
        return strVals;
    }

    /**
     * Fills the selectable group with options whose labels and values are
     * the given strings.
     */
    public static void fillDropDown(SelectableGroup group, String[] labelAndVals) {
        group.setOptions(new OptionList(labelAndVals, labelAndVals));
    }

    /**
     * Joins the strings with "," into one string, e.g. {"mail","calendar"}
     * gives "mail,calendar".
     */
    public static String formatToOneString(String[] values) {
        return getDelimiterSeperatedString(values, ",");
    }

    /**
     * Returns the properties of daconfig.properties, read through the
     * servlet context of the current request.
     */
    public static Properties getConfigProps() {
        return getConfigProps(RequestManager.getRequestContext().getServletContext());
    }

    public static Properties getConfigProps(RequestContext rc) {
        return getConfigProps(rc.getServletContext());
    }

    public static Properties getConfigProps(HttpSession session) {
        return getConfigProps(session.getServletContext());
    }

    private static synchronized Properties getConfigProps(ServletContext sc) {
        if (_configProps == null) {
            Properties props = new Properties();
            InputStream ins = sc.getResourceAsStream(DAGUIConstants.DA_PROPERTIES_FILE);
            try {
                if (ins != null) {
                    props.load(ins);
                    ins.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Exception reading DA config properties file : " +
                    DAGUIConstants.DA_PROPERTIES_FILE, e);
                return props;
            }
            _configProps = props;
        }
        return _configProps;
    }

    private static Properties _configProps = null;

    /**
     * Returns the key of daconfig.properties whose value is the given
     * time zone, or the time zone itself when no key maps to it.
     */
    public static String getI18nTzKey(RequestContext rc, String tzValue) {
        if (tzValue == null) {
            return null;
        }
        Properties props = getConfigProps(rc);
        Iterator it = props.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (tzValue.equals(props.getProperty(key))) {
                return key;
            }
        }
        return tzValue;
    }

    /**
     * Collects the values shown for a service package: name, services,
     * mail quota (in MB when positive), maximum message size, maximum
     * number of messages and IMAP access.
     */
    public static DAGDisplayValues getSpDisplayValues(DAServicePackage sp) {
        return getSpDisplayValues(sp, null);
    }

    public static DAGDisplayValues getSpDisplayValues(DAServicePackage sp,
                                                      CCI18N i18nModel) {
        DAGDisplayValues values = new DAGDisplayValues();
        String aString = null;

        values.setName(sp.getName());

        String[] types = sp.getServiceTypes();
        if (types != null && i18nModel != null) {
            String[] labels = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                labels[i] = getLocalizedLabel(i18nModel, types[i], types[i]);
            }
            types = labels;
        }
        values.setServices(types);

        aString = sp.getFirstValue("mailquota");
        if (aString != null) {
            int qval = 0;
            try {
                qval = Integer.parseInt(aString.trim());
            } catch (NumberFormatException e) {
                qval = 0;
            }
            if (qval > 0) {
                aString = String.valueOf(convertToMegaBytes(qval));
            }
        }
        values.setMailQuota(aString);
        values.setMaxMessageSize(sp.getFirstValue("mailmsgmaxblocks"));
        values.setMaxMessageQuota(sp.getFirstValue("mailmsgquota"));

        boolean access = false;
        aString = sp.getFirstValue("mailallowedserviceaccess");
        if (aString != null) {
            if ((aString.indexOf("imap:") != -1)
                || (aString.indexOf("imap,") != -1)
                || (aString.indexOf("+all:*") != -1)) {
                access = true;
            }
            if ((aString.indexOf("-imap:") != -1)
                || (aString.indexOf("-imap,") != -1)) {
                access = false;
            }
        }
        values.setImapAccess(access);
        return values;
    }

    /**
     * Returns the i18n model of the current request for the "resources"
     * bundle.
     */
    public static CCI18N geti18nModel() {
        return new CCI18N(RequestManager.getRequestContext(), "resources");
    }

    /**
     * Returns the web app path of the XML file named by the given path
     * without extension, e.g. "jsp/organizations/newOrganization" gives
     * "/jsp/organizations/newOrganization.xml".
     */
    public static String getWrappedXMLFilename(String name) {
        NonSyncStringBuffer buf = new NonSyncStringBuffer(name.length() + 5);
        if (!name.startsWith("/")) {
            buf.append("/");
        }
        buf.append(name);
        if (!name.endsWith(".xml")) {
            buf.append(".xml");
        }
        return buf.toString();
    }

    /**
     * True when every character of the value is 7-bit ASCII.
     */
    public static boolean isAscii(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds an integer compare to the service package search. The field is
     * either a search mode number ("1" mailbox size, "2" maximum message
     * size, "3" maximum number of messages) or one of the
     * AssignSrvPkgsToUsersModel SEARCH_SP_BY_ names. The value may start
     * with an operator: <, >, =, <= or >= (no operator means >=).
     */
    public static void setIntegerSearchObject(String searchField, String searchValue,
                                              DASpSearch spSearch) throws DAException {
        if (searchValue == null || searchValue.trim().length() == 0) {
            return;
        }
        String value = searchValue.trim();

        if ("1".equals(searchField) || "SearchSPByMailQuota".equals(searchField)) {
            spSearch.compareMsgStorage(value);
            return;
        }

        // operators: 1 (=), 2 (>), 4 (<), 8 (>=), 16 (<=)
        int op = 8;
        String number = value;
        if (value.startsWith("<=")) {
            op = 16;
            number = value.substring(2);
        } else if (value.startsWith(">=")) {
            op = 8;
            number = value.substring(2);
        } else if (value.startsWith("<")) {
            op = 4;
            number = value.substring(1);
        } else if (value.startsWith(">")) {
            op = 2;
            number = value.substring(1);
        } else if (value.startsWith("=")) {
            op = 1;
            number = value.substring(1);
        }
        int intValue;
        try {
            intValue = Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            throw new DAException("Invalid number: " + searchValue);
        }

        if ("2".equals(searchField) || "SearchSPByMaxMessageSize".equals(searchField)) {
            spSearch.compareMaxMsgSize(op, intValue);
        } else if ("3".equals(searchField)
                   || "SearchSPByMaxNumberOfMessages".equals(searchField)) {
            spSearch.compareMaxMessageNumber(op, intValue);
        } else if ("SearchSPByAttachmentSizeLimit".equals(searchField)) {
            spSearch.compareIntValue("mailclientattachmentquota", op, intValue);
        } else {
            throw new DAException("Invalid search field: " + searchField);
        }
    }

    /**
     * Returns the service type of the named service packages: 1 when they
     * hold the mail service only, 2 calendar only, 3 both; the given type
     * when no package names a service.
     */
    public static int setServiceType(String[] spNames, int serviceType) {
        if (spNames == null || spNames.length == 0) {
            return serviceType;
        }
        int aType = 0;
        ServicePackageModel aSpModel = (ServicePackageModel) RequestManager
            .getRequestContext().getModelManager().getModel(ServicePackageModel.class);
        for (int i = 0; i < spNames.length; i++) {
            ServicePackageContext aSpCtx = new ServicePackageContext();
            aSpCtx.setOperationName(
                ServicePackageContext.OPERATION_RETRIEVE_SERVICE_PACKAGE);
            aSpCtx.setServicePackageName(spNames[i]);
            DAServicePackage aSp = null;
            try {
                aSp = (DAServicePackage) aSpModel.retrieve(aSpCtx);
            } catch (ModelControlException e) {
                logger.log(Level.WARNING, "Error retrieving service package " + spNames[i], e);
            }
            if (aSp == null || aSp.getServiceTypes() == null) {
                continue;
            }
            String[] types = aSp.getServiceTypes();
            for (int j = 0; j < types.length; j++) {
                if (DAServicePackage.MAIL_SERVICE.equalsIgnoreCase(types[j])) {
                    aType |= 1;
                } else if (DAServicePackage.CALENDAR_SERVICE.equalsIgnoreCase(types[j])) {
                    aType |= 2;
                }
            }
        }
        return (aType == 0) ? serviceType : aType;
    }

    /**
     * Returns the index of the package shown in the given table row, where the table leaves out
     * the packages whose allocated count is zero, or -1 when no package is shown in that row.
     */
    public static int packageIndexForRow(int[] allocatedCounts, int row) {
        for (int i = 0; i < allocatedCounts.length; i++) {
            if (allocatedCounts[i] != 0 && row-- == 0) {
                return i;
            }
        }
        return -1;
    }
}
