package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The ConfigurationSet object facilitates access to the various
 * configuration options of one domain and language.
 */

public class ConfigurationSet implements SessionConstants {
    public final static String DEFAULT_CONFIG_DIR = "default";
    
    protected final static String BASE_DIR = "..";
    protected final static String RELATIVE_HOME = "home";
    protected final static String CONFIG = "config";

    /* Attributes to hold the DN of the domain specific config
     * node to load.
     */
    protected static String DEFAULTDOMAINCONFIGPATH = 
    	"cn=domainConfiguration, ou=config";
          
    protected static String DOMAINCONFIGPATH = 
    	"cn=domainConfiguration";
  
    /*
     * Default names of the config files and of the directory entries
     * holding them.
     */
    private static String CONFIGORGENTRY = "ou=config";
    private static String MAINCONFIG = "main.conf";
    private static String OPERATIONCONFIG = "op.conf";
    private static String SERVLETSCONFIG = "servlets.conf";
    private static String MACROSCONFIG = "macros.conf";
    private static String MAINCONFIGENTRY = "cn=mainconf";
    private static String OPERATIONCONFIGENTRY = "cn=opconf";
    private static String SERVLETSCONFIGENTRY = "cn=servletsconf";
    private static String MACROSCONFIGENTRY = "cn=macrosconf";
     
    /* Attributes to store the domain and the DN of the directory node
     * containing the configuration for this domain.
     */
    protected String _domainName = null;         
    protected String _domainDN = null;
    protected String _domainConfigDN = null;
    protected String _lang = null;

    private String _loginPage = null;
    private String _charSetEnc = null;
    private String _invalidSessionPage = null;
    private int _sessionLength;
    private Vector _dataTypeSet;
    private Hashtable _objectTypes;
    private Hashtable _macros;
    private Hashtable matchTypes;
    private Hashtable templates;
    private Vector _adminGroups = null;

    protected int _maxResultsListSize;
    protected int _defaultResultsListSize;
    protected int _searchTimeLimit;
    protected String _configDir;
    protected int _lineNo;
    protected String currentConfigFile = null;
    protected String fileSep;
      
    /**
     * Set to true if this is the default configuration name space
     */
    private boolean _isDefaultConfig;
    private BufferedReader _in = null;
    protected ResourceSet _resource = null;

    protected String _prefix = "ConfigurationSet";
    protected String _basedn = null;

    // Directory variables
    protected String _defaultConfigBaseDN = null;
    
    /**
     * This is 32767, not Integer.MAX_VALUE.
     */
    protected static final int MAXINT = 0x7FFF;

    /**
     * Holds the per-domain and per-language settings. Several collections, such as _macros,
     * _adminGroups and _dataTypeSet content, are never filled here, so their getters return null
     * or empty.
     */
    public ConfigurationSet(String domain, String lang)
    throws Exception {
        int err = 0;

        _resource = ResourceSetManager.getResourceSet(ConfigurationStore.PAGEGEN_RESOURCE, lang);

        _domainName = domain;
        _lang = lang;
        _isDefaultConfig = false;

        // Initialize data structures
        _dataTypeSet = new Vector(5, 1);
        _objectTypes = new Hashtable();
        templates = new Hashtable();
        matchTypes = new Hashtable();

	Debug.trace(Debug.UTIL, "Reading Configuration from Directory");
	ResourceSet resource = ResourceSetManager.getResourceSet(
	    "sun.comm.cli.server.servlet.resource");
	
        // _basedn is still null at this point, so the default path ends in ", null".
        if ( null == _defaultConfigBaseDN )
            _defaultConfigBaseDN = DEFAULTDOMAINCONFIGPATH + ", " + _basedn;
        else
            _defaultConfigBaseDN = DOMAINCONFIGPATH + ", " + _defaultConfigBaseDN;

            String adminid = resource.getString("NDAAuth", "uidresdn");
            String adminpw = resource.getString("NDAAuth", "uidrespw");

	    // Exceptions from reading are logged and reported but not rethrown, so construction can
	    // succeed with empty settings.
	    try {
            Debug.trace( Debug.UTIL, "About to read main.conf" );
            } catch (Exception e) {
            Debug.trace( Debug.UTIL, 
                 "Error reading configuration from directory: " + e.toString());

            // The error is reported but not rethrown
            PageGenUtil.reportError("Error reading configuration from directory: " +
                            e.toString());
	    }
	Debug.trace( Debug.UTIL, "About to dump ConfigurationSet" );
    }
    
    /**
     * Returns true if this is the default configuration namespace
     */
    public boolean isDefaultConfiguration() {
	return _isDefaultConfig;
    }

    /**
     * Returns the DIT to search for data
     */
    public String getConfigDirectory() {
	return _configDir;
    }

    /**
     * Returns maximum number of search results to display on screen
     * when a search list is returned
     */
    public int getDefaultListSize() {
	return _defaultResultsListSize;
    }

    /**
     * Returns the maximum search limit for the number of entries returned
     * from a search operation
     */
    public int getMaxListSize() {
	return _maxResultsListSize;
    }
    
    /**
     * Returns maximum search time limit in seconds
     */
    public int getSearchTimeLimit() {
	return _searchTimeLimit;
    }

// Data Type Accessors

    public Vector getDataTypeSet() {
	return _dataTypeSet;
    }

    /**
     * Returns the name of the template file to use for the operation and 
     * user type.
     * @param op the abbreviated operation name
     * @param userType the type of user
     */
    public String getTemplateName(String op, String userType) {
	// Keys are "op$userType"; a missing pair returns null.
	return (String)templates.get(op + "$" + userType);
    }

    public String getCharSetEncoding() {
	return _charSetEnc;
    }

    public String getLoginPage() {
	return _loginPage;
    }

    /**
     * Returns a Vector containing the successive arguments in the string 
     * tokenizer, taking into account that arguments can be quoted. That is,
     * if there are, say, spaces in the string, they will be treated as part 
     * of the string if the string is properly quoted. Quotes can begin and 
     * end with either single (') or double (\") or backward (`) quotes.
     * <p>
     * On output, the Vector contains Strings, without the quotes.
     *
     * @param strTok StringTokenizer containing strings to analyze
     * @return Vector of resulting strings, or null on unbalanced quotes
     */
    public static Vector getUnquotedArgs(StringTokenizer strTok) {
        Vector args = new Vector();
        String str = null;
        String partStr = null;
        boolean quoteOpen = false;
        int pos1 = 0, pos2 = 0;
        char matchQuote1='-', matchQuote2='-';
        
        // Loop through the string tokenizer stripping quoted strings 
        // appropriately
	while (strTok.hasMoreTokens()) {
	    matchQuote1 = '-';		// dummy quote character
            quoteOpen = false;
            partStr = null;
	    str = strTok.nextToken();

	    // Now check for quotes
	    pos1 = 0;	// first string position
	    // Tokenizers never return empty tokens, so charAt(0) is safe.
	    matchQuote1 = str.charAt(pos1);
	    if (matchQuote1 != '"' && matchQuote1 != '\'' && 
                                matchQuote1 != '`')
		matchQuote1 = '-';    // dummy quote character
	    if (matchQuote1 == '-') {
		args.addElement(str);
		continue;
	    }
	    // We have an opening quote(first character of the string)
	    quoteOpen = true;
	    pos2 = str.length() - 1;
	    matchQuote2 = str.charAt(pos2);
	    // A single-character token such as "'" opens a quoted string rather than
	    // closing it.
	    if (pos2 > pos1 && matchQuote2 == matchQuote1) {
                args.addElement(str.substring(pos1+1,pos2));
		continue;	// We have a complete string here
	    }
	
	    // Partial string between quotes, bundle up the pieces until we 
            // reach the end
                partStr = str.substring(pos1 + 1, str.length());

	    // Now begin the loop to the ending quote
	    while (true) {
		try {
		    str = strTok.nextToken();
		}
		catch (NoSuchElementException e) {
		    Debug.error(Debug.UTIL, "Unbalanced quotes: " +
			"partial string: " + partStr);
		    Debug.error(Debug.UTIL, "Trying to match quote: " +
			matchQuote1);
		    // A null result means quotes were unbalanced, and callers skip the line.
		    return null;
		}

		pos1 = 0;
		pos2 = str.indexOf(matchQuote1);
		if (pos2 != -1) {
		    // Last string now
		    if (partStr.length() > 0)
                        partStr = partStr + " " + str.substring(pos1, pos2);
		    else
			partStr = str.substring(pos1, pos2);
		    break;
		}
		// Continue building the quoted string until we reach the end
		if (partStr.length() > 0)
                    partStr = partStr + " " + str;
		else
		    partStr = str;
	    }
	    args.addElement(partStr);
	}

	return args;
    }    
}
