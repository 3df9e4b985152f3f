/*
 * Provides static helpers that turn "%u" escapes into backslash-u text, map a domain name or DN to
 * a directory and an optional configuration value, and list a string's character codes in hex. The
 * domain lookups share two static tables that initDomainDirectoryTable fills once from domain.map
 * in the configuration home. getDomainDirectory and getDomainConfig both call it first. Each then
 * normalizes its input through DN and tries the lower-cased DN string as the key. If that misses,
 * it falls back to a dotted name built from the DN's RDN values.
 */
package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.ldap.LDAPDN;
import netscape.ldap.util.DN;

public class CharSetConverter
{
    protected final static String DOMAIN_FILE = "domain.map";
    /**
     * Both tables are null until the first lookup. Keys are lower-cased normalized DN strings, or
     * the lower-cased raw name when it does not normalize to a non-empty DN.
     */
    protected static Hashtable domainDirTable = null;
    protected static Hashtable domainConfigTable = null;

    private final static String _prefix = "CharSetConverter";

    /**
     * Case-insensitive. An empty string passes, because the loop never runs.
     */
    private static boolean isHexStr(String theStr) {
        int i = 0;
        String str = theStr.toLowerCase();
        for (;i < str.length();i++) {
            char c = str.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'f')) return false;
        }
        return true;
    }

    public static String ECMA_unescape(String encStr) {
        int pos = 0, i = 0;
        String str = new String("");

        while (i < encStr.length()) {
            pos = encStr.indexOf("%u", i);
            if (pos == -1) {
                str += encStr.substring(i, encStr.length());
                break;
            }
            else  {
                str += encStr.substring(i, pos);
                // When at least six characters remain from the "%u", four hex digits are expected.
                // If they are not hex, the "%u" is copied literally and scanning resumes right
                // after it.
                if (encStr.length() - pos >= 6) {
                    if (isHexStr(encStr.substring(pos + 2, pos + 6))) {
                        str += encStr.substring(pos, pos + 6).replace('%','\\');
                        i = pos + 6;
                    }
                    else  {
                        str += "%u";
                        i = pos + 2;
                    }
                    continue;
                }
                else if (encStr.length() - pos >= 4) {
                    if (isHexStr(encStr.substring(pos + 2 , pos + 4))) {
                        str += "\\u00" + encStr.substring(pos + 2,pos + 4);
                    }
                    else  {
                        str += encStr.substring(pos, encStr.length());
                    }
                }
                else  {
                    str += encStr.substring(pos, encStr.length());
                }
                // Scanning stops here, because the shorter cases above only occur at the tail of
                // the input.
                break;
            }
        }
        return str;
    }

    /**
     * Synchronized, and it returns early once domainDirTable exists, so only the first caller
     * reads the file.
     */
    private static synchronized void initDomainDirectoryTable() throws Exception
    {
        if (domainDirTable != null)
            return;
        // In case the table was not initialized
        domainDirTable = new Hashtable();
        domainConfigTable = new Hashtable();

        String line = null;
        String domainName   = null;       // variable to hold domain name
        String domainDir    = null;       // var to hold domain directory
        String domainConfig = null;       // variable to hold domain configuration
        StringTokenizer strTok = null;
        BufferedReader in = null;

        Properties p = System.getProperties();
        String fileSep = new String(p.getProperty("file.separator"));
        // The path is the configuration home, then the platform file separator, then domain.map.
        String domainFile = new String(ConfigurationStore.getConfigHome()+
                                       fileSep+DOMAIN_FILE);

        try {
            in = new BufferedReader(new FileReader(domainFile));
        }
        catch (FileNotFoundException e) {
            throw (new Exception(domainFile+" : "+e.toString()));
        }

        while (true) {
            try {
                 if ((line = in.readLine()) == null) {
                     break;
                 }

            }
            catch (IOException e) {
                   throw(new Exception(domainFile+" : "+e.toString()));
            }
            // Empty lines and lines starting with '#' are skipped. A line of only blanks yields
            // fewer than two fields and is dropped below.
            if (line.length() == 0 || line.charAt(0) == '#')
                continue;
            strTok = new StringTokenizer(line," \t");
            // Arguments may be quoted
           try {
				Vector args = null;
				// Fields are split on spaces and tabs, and quoted fields stay whole. A null result
				// means the quotes are unbalanced, and the line is skipped.
				args = ConfigurationSet.getUnquotedArgs(strTok);
				if ( null == args )
					continue;

				// Make sure we have at least two tokens
				int argssize = args.size();
				if ( argssize < 2 )
					continue;

				// The first field is the lower-cased name, the second is the directory, and an
				// optional third is the configuration. Any further fields are ignored.
				domainName 	    = ((String)args.elementAt(0)).toLowerCase();
				domainDir 	    = (String)args.elementAt(1);
				domainConfig    = null;
				if (argssize > 2)
					domainConfig    = (String)args.elementAt(2);
            }
            catch (NoSuchElementException e) {
            	/**
            	 * Ignore bogus entry.
            	 */
                continue;
            }

            // The name is normalized the same way as lookup input, so both sides use matching
            // keys. A later line with the same key overwrites an earlier one.
            String domainDNString = new DN(domainName).toString().toLowerCase();

            if (domainDNString == null || domainDNString.trim().length() == 0) {
                Debug.trace(Debug.UTIL,"initDomainDirectoryTable: adding: "+
                        domainName+" dir: "+domainDir);
                domainDirTable.put(domainName.toString(),domainDir.toString());
            }
            else {
                Debug.trace(Debug.UTIL,"initDomainDirectoryTable: adding: "+
                        domainDNString+" dir: "+domainDir);
                domainDirTable.put(domainDNString,domainDir.toString());
            }
            
            // If we have a value for domainConfig we need to store it
            if ( null != domainConfig ) {
                if (domainDNString == null || domainDNString.trim().length() == 0)
                    domainConfigTable.put(domainName.toString(),domainConfig.toString());
                else
                    domainConfigTable.put(domainDNString,domainConfig.toString());
            }                    
        }
    }

    /**
     * Returns the mapped directory or, if none is found, the normalized DN string itself (possibly
     * empty). The table is read once, under a lock, by the first call.
     */
    public static String getDomainDirectory(String domainStr) throws Exception {
        int u = 0;
        String domainDir = null;

        Debug.trace(Debug.UTIL,"Entering getDomainDirectory()");

        initDomainDirectoryTable();

        // The input is normalized exactly as the table keys were, so DN spacing and case do not
        // affect the match.
        String domainDNString = new DN(domainStr).toString().toLowerCase();

        Debug.trace(Debug.UTIL,"domainDNString ="+domainDNString);

        if (domainDNString == null || domainDNString.trim().length() == 0) {
            domainDir = (String)domainDirTable.get(domainStr.toLowerCase());
        }
        else {
            domainDir = (String)domainDirTable.get(domainDNString);

            if (domainDir == null || domainDir.trim().length() == 0) {

                // The RDN values, with attribute types stripped, are joined with dots, and the
                // last RDN is left out. For example, "dc=sales,dc=example,dc=com" gives
                // "sales.example", and a single-RDN DN gives just its value.
                String rdns[] = LDAPDN.explodeDN(domainDNString,true);
                String actualDomainName = new String();
                for (u=0;u<rdns.length-2;u++) {
                    actualDomainName = actualDomainName + rdns[u] + ".";
                }
                actualDomainName = actualDomainName + rdns[u];

                domainDir = (String)domainDirTable.get(actualDomainName.
                    toLowerCase());
            }
        }

        Debug.trace(Debug.UTIL,"Received domainStr -> "+domainStr);
        Debug.trace(Debug.UTIL,"domainDir -> "+domainDir);
        Debug.trace(Debug.UTIL,"Leaving getDomainDirectory()");

        if (domainDir == null) {
            Debug.trace(Debug.UTIL,"domainDNString ->"+domainDNString);
            return (domainDNString);
        }
        else {
            return (domainDir);
        }
    }
    
    /**
     * Returns the configuration that is used for this domain.
     * @param domainStr which is a string containing the domain DN of the
     * domain required
     * @return String representing the config that is used, or null.
     */
    public static String getDomainConfig(String domainStr) throws Exception {
        int u = 0;
        String domainConfig = null;

        Debug.trace(Debug.UTIL,"Entering getDomainConfig()");

        initDomainDirectoryTable();

        // This mirrors getDomainDirectory but uses the configuration table. It returns null when
        // neither the DN key nor the dotted name matches.
        String domainDNString = new DN(domainStr).toString().toLowerCase();

        if (domainDNString == null || domainDNString.trim().length() == 0) {
            domainConfig = (String)domainConfigTable.get(domainStr.toLowerCase());
        }
        else {
            domainConfig = (String)domainConfigTable.get(domainDNString);

            if (domainConfig == null || domainConfig.trim().length() == 0) {

                // The same dotted-name fallback is used here, so "o=example.com,o=root" is looked
                // up as "example.com".
                String rdns[] = LDAPDN.explodeDN(domainDNString,true);
                String actualDomainName = new String();
                for (u=0;u<rdns.length-2;u++) {
                    actualDomainName = actualDomainName + rdns[u] + ".";
                }
                actualDomainName = actualDomainName + rdns[u];

                domainConfig = (String)domainConfigTable.get(actualDomainName.
                    toLowerCase());
            }
        }

        Debug.trace(Debug.UTIL,"Leaving getDomainConfig()");
        return domainConfig;
    }

    /**
     * Each character's code is written in lower-case base 16, followed by a space. For example,
     * "Az" gives "41 7a ".
     */
    public static String toHexString(String s) {
        String hexstr = "";
        for (int i=0;i<s.length();i++) {
        int value = (int)s.charAt(i);
        if (value < 0)
            value = 65536+value;
        hexstr = hexstr+Integer.toString(value,16)+" ";
        }
        return hexstr;
    }
}
