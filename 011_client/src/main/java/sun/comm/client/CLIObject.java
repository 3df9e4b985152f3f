/*
 * Drives a command-line admin client: it parses option arguments, from the command line or an
 * input file, into a table of per-option value vectors, prompts for missing or invalid values, and
 * talks to a set of servlets over HTTP or HTTPS. A login through authenticate or
 * loginOnlyAuthenticate stores the session cookies. getObjTaskArgs and sendservCommand then send
 * those cookies in a Cookie header, and logout walks every stored session. The current host and
 * port are shared state, set by the constructor or by setCurrentHostPort, and every connection
 * needs both set or URL building fails. Results are reported through CLIInteractive and through
 * the rcStat, successMesg, dsMesg and msMesg fields that printStatus reads.
 */
package sun.comm.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class CLIObject {
    static final String sccs_id =	"%W% %G% SMI";
    public String
    getClassVersion() {
	return sccs_id;
    }
    /**
     * Limit that promptMissingValues checks against retries; once retries reaches it, prompting
     * stops with MissingOptionException.
     */
    public static final int MAXRETRIES=3;
	
	/**
	 * Per-session record kept in authSessions: the cookies from one login plus the host and port
	 * they were obtained from, so logout can reach each server later.
	 */
	private class AuthContainer {
		String host;
		int port;
		String[] cookies;
		Vector response;
	}

	private String[][] validAddOptionsArray = new String[0][];
	private String[][] validDeleteOptionsArray= new String[0][];
	private String[][] validModifyOptionsArray = new String[0][];
	private String[][] validSearchOptionsArray = new String[0][];
	/**
	 * Outcome flag read by printStatus; any value other than STATUSOK, including this initial one,
	 * is reported as a failure with return code 6.
	 */
	protected String rcStat="INIT";
	protected String dsMesg = null;
	protected ResourceBundle dsRes = null;
	protected CLIInfileParser infileParser = null;
	protected String msMesg = null;
	protected ResourceBundle res = null;
	protected int retries = 0;
	protected String successMesg = null;
	protected Vector currResponse = null;
	/**
	 * Cookies of the active login; null means no login, which makes getObjTaskArgs and
	 * sendservCommand throw BadLoginException.
	 */
	private String[] currCookies = null;
	/**
	 * Target of new connections; a null host or a zero port makes makeURL return null, and the 80
	 * below is always replaced by the constructor.
	 */
	private String currNDAHost = null;
	private int currNDAPort = 80;
	protected CLIValidOptions allValidOptions = null;
	protected CLIProperties cliRes = null;
	/**
	 * Maps a session key to its AuthContainer; the key comes from makeKey, or is the first cookie
	 * under unique login. Repeated logins reuse these cookies, and logout ends every session in
	 * it.
	 */
	private Hashtable authSessions = null;
	/**
	 * URL scheme prefix, chosen once from secure in the constructor.
	 */
	protected String protocol = null;
	protected boolean secure = false;

	private static final String DEFAULTDOMAIN="DefaultDomain";
	private static final String ISHOST="IdentityServerHost";
	private static final String ISPORT="IdentityServerPort";
	private static final String ISSSLPORT="IdentityServerSSLPort";
	private static final String AUTHSERVLET = "auth";
	private static final String MAPSERVLET = "climap";
	private static final String LOGOUTSERVLET = "logout";
	private static final String EQUALS = "=";
	private static final String AMPERSAND = "&";
	private static final String HTTP="http://";
	private static final String HTTPS="https://";	
	private static final String POST = "POST";
	private static final String GET = "GET";

	private static final String DOMAIN = "domain";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String ENCODING = "charsetenc";

	private static final String SERVLET_AUTH = "/commcli/auth";
	private static final String SERVLET_CLIMAP = "/commcli/climap";
	private static final String SERVLET_LOGOUT = "/commcli/logout";
	private static final String SET_COOKIE = "Set-Cookie";
	private static final String COOKIE = "Cookie";
	private static final String COOKIE_SEPARATOR = ";";
	public static final String STATUSOK = "OK";
	public static final String STATUSFAIL = "FAIL";
	private static final String HTML_TITLE = "<title>";

    public CLIObject() {
	this(null, 0, false);
    }
    public CLIObject(boolean secure) {
	this(null, 0, secure);
    }
    public CLIObject(String host, int port) {
	this(host, port, false);
    }
    /**
     * Every other constructor delegates here, so the bundle, the optional input-file parser, the
     * properties and an empty session table are set up once per object; the no-host forms leave
     * host null and port 0 until setCurrentHostPort is called.
     */
    public CLIObject(String host, int port,boolean secure) {
    	res = ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle", Locale.getDefault());
	// A parser exists only when an input file was given; without one, parseNextOptionValues
	// signals no more options at once.
	if (CommAdmin.getInputFile() != null) {
	    infileParser = new CLIInfileParser(CommAdmin.getInputFile());
	}
	currNDAHost = host;
	currNDAPort = port;
	cliRes = new CLIProperties();

	this.secure = secure;
	if (secure) {
		protocol = HTTPS;
	} else {
		protocol = HTTP;
	}
	authSessions = new Hashtable();
    }
    public CLIValidOptions getValidOptions() {
	return allValidOptions;
    }
    /**
     * Same as the four-argument form, with unknown options ignored rather than rejected.
     */
    protected String [] parseOptionValues(Hashtable ht, CLIValidOptions vo, String [] av)
	throws InvalidOptionException {
	return parseOptionValues(ht, vo, av, true);
    }

    /* 
     * Split all ',' separated values into separate entries in the vector
     */
    private Vector flattenArgsList(Vector src) {
	Vector res = new Vector();
	String elem = "";
	int count=0;
	String []sublist;
	for (int i=0; i < src.size(); i++) {
	    elem = (String)src.elementAt(i);
	    // split drops trailing empty strings, so "a,B," gives "a" and "b"; only a string made of
	    // commas alone, such as ",", splits to nothing and is kept as it stands, without
	    // lowercasing.
	    sublist = elem.split(",");
	    if (sublist.length > 0) {
		int j=0;
		for (j=0; j < sublist.length; j++) {
		    // An empty value between two ',' shows up as ""
		    res.addElement(sublist[j].toLowerCase());
		    count++;
		}
	    } else {
		res.addElement(elem);
		count++;
	    }
	}
	return res;
    }
    /* returns the array list of arguments with appropriate options 
     * and their values inserted into the hashtable */
    protected String [] parseOptionValues(Hashtable optiontable, CLIValidOptions validOptions, String [] argv, boolean ignoreUnknownOpts)
	throws InvalidOptionException {
	String []argvLeft = null;
	String currentOption = null, defaultValue;
	Vector temp = null, maybe = null;
	HashMap secOptMap = null;
	int i;
	Hashtable sectable = null;
	CLIValidOptions validSecOptions = null;
	GetOpts opts = new GetOpts(validOptions.getNames(true),ignoreUnknownOpts);
	if (argv == null)
	    return null;
	// parseOpts returns the arguments it did not consume; secondary-option parsing works on these
	// leftovers, and they are what the caller gets back.
	try {
	    argvLeft = opts.parseOpts(argv);
	} catch (InvalidOptionException e) {
	    e.setValidOptions(validOptions);
	    throw e;
	}

	/* get all values found in the arg array argv
	 * and enter them into the hashtable optiontable */
	for(i = 0; i < validOptions.size(); i++) {
	    currentOption = validOptions.getName(i);
	    defaultValue = validOptions.getDefaultValue(i);
	    /* check if there are values supplied for each option */
	    temp = null;
	    sectable = null;
	    validSecOptions = null;
	    if (opts.isOpt(currentOption)) {
		/* option found in arg array */
		temp = opts.getMultiArgs(currentOption);
		/* need to flatten any arglists */
		if (currentOption.equals("S")) {
			// Only option S has its values split on commas and lowercased, so "All,Mail" becomes
			// "all" and "mail" before the secondary-option lookup.
			temp = flattenArgsList(temp);
		}
		/* a Vector of values found */
		if (temp != null) {
		    /* handle secondary options of this option */
		    secOptMap = validOptions.getSecOption(i);
		    if (secOptMap != null) {
			/* get secondary options relevant to the given values */ 
			if (  (validSecOptions = getValidSecOptions(secOptMap, temp)) != null) {
			    sectable = new Hashtable();
			    argvLeft = parseOptionValues(sectable, validSecOptions, argvLeft, true);
			    /* secondary Options found, merge it with primary options */
			    validOptions.addValidOptions(validSecOptions);
			}
		    }
		    // The state flag is put in front only after the secondary lookup, because
		    // getValidSecOptions treats every element of temp as a value key.
		    temp.insertElementAt("true", 0);
		} else {
		    /* simple case when say, A is found */
		    temp = new Vector();
		    temp.addElement("true");
		    // A flag that takes no argument stores its arg prefix as its value; one that needs an
		    // argument but got none is stored with an empty value and marked invalid at once, and
		    // the put below stores that same Vector, so the InvalidValue mark survives.
		    if(validOptions.getTakesArg(i) == false) {
			/* no mult values */
			temp.addElement(validOptions.getArgPrefix(i));
		    } else {
			/* missing argument */
			temp.addElement("");
			optiontable.put(currentOption, temp);
			invalidValue(optiontable, validOptions, currentOption);
		    }
		}
	    } else {
		// Don't set option if it has been previously been set to true
		maybe = (Vector)optiontable.get(currentOption);
		if ((maybe != null) && ((String)maybe.elementAt(0)).equals("true"))
		    continue;

		// must add default if not found - so that subsequent processing
		// always finds a default value to work with
		temp = new Vector();
		temp.addElement("false");
		temp.addElement(defaultValue);
	    }
	    optiontable.put(currentOption, temp);

	    if (sectable != null) {
		/* add secondary options to the table */
		optiontable.putAll(sectable);
	    }
	} /* end main for loop */
	
	return argvLeft;
    }
    /**
     * Looks up each value of temp as a key in secOptMap: the first match becomes the result
     * object, and later matches are added into it with addValidOptions. A value of "all" merges
     * every non-null map entry and returns at once, ignoring the rest; null means nothing matched.
     */
    private CLIValidOptions getValidSecOptions(Map secOptMap, Vector temp) {
	String val = "";
	CLIValidOptions cv, validSecOptions;
	validSecOptions = null;
	int k=0;
	Iterator opts = null;
	while (k < temp.size()) {
	    val = (String)temp.elementAt(k);
	    if ( val.equals("all") ) {
		opts = secOptMap.values().iterator();
		while (opts.hasNext()) {
		    cv = (CLIValidOptions)opts.next();
		    if (cv != null) { 
			if (validSecOptions != null) {
			    validSecOptions.addValidOptions(cv);
			} else {
			    validSecOptions = cv;
			}
		    }
		}
		return validSecOptions;
	    }

	    cv = (CLIValidOptions)secOptMap.get(val);
	    if (cv != null) { 
		if (validSecOptions != null) {
		    validSecOptions.addValidOptions(cv);
		} else {
		    validSecOptions = cv;
		}
	    }
	    k++;	    
	}
	return validSecOptions;
    }
    /* returns arg array of next options set in infile */
    /* NOTE this version of parseOptionValues must be called in 
     * while loops, till a NoMoreOptionsException is raised */
    protected String[] parseNextOptionValues(Hashtable optiontable, CLIValidOptions validOptions)
	throws NoMoreOptionsException, InvalidOptionException{
	// Both a missing input file and a read failure surface as NoMoreOptionsException, just like
	// the end of the file, so callers cannot tell them apart; the array returned is the whole set
	// read, not the leftovers from parsing.
	if (infileParser == null) {
	    throw new NoMoreOptionsException();
	}
	String[] argv = null;
	
	try {
	    argv = infileParser.parseNextOptionSet();
	}
	catch(IOException e) {
	    throw new NoMoreOptionsException();
	}
	if (argv == null) {
	    throw new NoMoreOptionsException();
	}
	parseOptionValues(optiontable, validOptions, argv);
	return argv;
    }
    /* this function handles invalid arguments */
    protected void invalidValue(Hashtable optiontable, CLIValidOptions validOptions, String opt) {
	invalidMultiValue(optiontable, validOptions, opt, 1);
    }
    /* this function handles invalid arguments */
    protected void invalidValue(Hashtable optiontable, CLIValidOptions validOptions, String opt, String reason) {
	CLIInteractive.printError(reason);
	invalidValue(optiontable, validOptions, opt);
    }
    /* this function handles invalid arguments (when there can be multiple occurances) */
    protected void invalidMultiValue(Hashtable optiontable, CLIValidOptions validOptions, String opt, int multiIndex) {
	Vector optionMultiValues = (Vector)optiontable.get(opt);
	// The option's description doubles as a resource key; when the bundle lacks it, the raw
	// description is shown, together with the value at multiIndex when the entry holds any value.
	int index = validOptions.indexOf(opt);
	String resp = validOptions.getDescription(index);
	String element = "";
	if ((optionMultiValues != null) && (optionMultiValues.size() > 1 ))
	    element = (String)optionMultiValues.elementAt(multiIndex);
	try {
	    resp = res.getString(resp);
	} catch(MissingResourceException e) {}
	CLIInteractive.printInvalid(resp, element, validOptions.getEcho(index));
	/* set en entry so the program recognizes it is not valid */
	optionMultiValues.setElementAt("InvalidValue", 0);
	// Marking the option required also makes promptMissingValues prompt when its value is empty.
	validOptions.setRequired(true, index);
    }
    
    /* merge any missing options into the hashtable optiontable */
    protected void promptMissingValues(Hashtable optiontable, CLIValidOptions validOptions) throws MissingOptionException {
	// Prompts only for options that are required but empty, or that were marked invalid.
	promptMissingValues(optiontable, validOptions, false);
    }
    /* get the array of arguments */
    protected String[] getOptionArgs(Hashtable ht,String opt) {
	Vector temp = (Vector)ht.get(opt);
	Vector newTemp = null;
	String [] argArr = null;
	
	if (temp != null)
	{
	    newTemp = new Vector();
	    
	    for(int i = 1; i < temp.size(); i++)
		newTemp.addElement((String)temp.elementAt(i)); // copy to Vector
	    argArr = new String[newTemp.size()];
	    newTemp.copyInto(argArr);
	}
	return argArr;
    }
    /* get the argument as one string */
    /* if there are more than one, the first is returned */
    protected String getOptionArg(Hashtable ht,String opt)
    {
	String arg = "";
	String[] temp = getOptionArgs(ht, opt);
	
	if (temp != null)
	{
	    arg = temp[0];
	}
	return arg;
    }
    /**
     * An option missing from the table counts as invalid; otherwise only the state "InvalidValue",
     * in any letter case, makes it invalid, so "true" and "false" both count as valid.
     */
    protected boolean isOptionValid(Hashtable optiontable, String name){
	boolean valid = false;
	Vector temp = (Vector)optiontable.get(name);
	
	if (temp != null)
	{
	    String state = (String)temp.elementAt(0);
	    if (state.equalsIgnoreCase("InvalidValue") == false)
		valid = true;
	}
	return valid;
    }
    // merge any missing options or options with invalid values
    /* into the hashtable optiontable */
    protected void promptMissingValues(Hashtable optiontable, CLIValidOptions validOptions, boolean promptAll) throws MissingOptionException {
	int i=0, j=0;
	String opt;
	Vector optionMultiValues = null;
	boolean optionValid = false;
	
	for(i=0; i < validOptions.size(); i++) {
	    opt = validOptions.getName(i);
	    /* retrieve all values from table */
	    optionMultiValues = (Vector)optiontable.get(opt);
	    optionValid = isOptionValid(optiontable, opt);
	    String optArg = getOptionArg(optiontable, opt);
	    /* fill in missing options */
	    if ( (promptAll) || (validOptions.getRequired(i) && optArg.equals("")) || (! optionValid) ) {
		// Each value slot gets its own prompt showing its current value; an empty reply keeps that
		// value and any other reply replaces it, trimmed, and either way the state becomes "true".
		for (j=1; j < optionMultiValues.size(); j++) {
		    // Non-interactive mode fails on the first value that needs input instead of prompting.
		    if(CommAdmin.getNonInteractive())
			throw new MissingOptionException(validOptions.getName(i));
		    if (retries >= MAXRETRIES) {
			throw new MissingOptionException(validOptions.getName(i));
		    }
		    
		    String retStr, resp = validOptions.getDescription(i);
		    
		    try {
			resp = res.getString(resp);
		    } catch(MissingResourceException e) {}
		    retStr = CLIInteractive.promptUser(resp, validOptions.getEcho(i), (String)optionMultiValues.elementAt(j));
		    
		    // A null reply aborts with MissingOptionException naming the option.
		    if (retStr == null) {
			throw new MissingOptionException(validOptions.getName(i));
		    }
		    else if(retStr.equals("")) {
			optionMultiValues.setElementAt("true", 0);
		    }
		    else
		    {
			optionMultiValues.setElementAt("true", 0);
			optionMultiValues.removeElementAt(j);
			optionMultiValues.insertElementAt(retStr.trim(), j);
		    }
		}
		optiontable.put(opt, optionMultiValues);
	    }
	}
    }
    /**
     * Prints every response line, then the success message or the error messages; returns 0 when
     * rcStat is STATUSOK and 6 otherwise.
     */
    protected int printStatus(Vector resp) {

	int rc = 0;
	String msg;
	if ( resp != null) {
	    for (int i=0; i < resp.size(); i++) {
		msg = (String)resp.elementAt(i);
		// Only the text before the first '^' is printed, so "Done^0" prints "Done".
		msg = msg.split("\\^")[0]; // Machine readable part ignored
		CLIInteractive.printResult(msg);
	    }
	}
	
	if (rcStat.equals(CLIObject.STATUSOK)) {
	    if (successMesg != null) {
		CLIInteractive.printResult(successMesg);
		CLIInteractive.printResult("");
	    }
	} else {
		if (dsMesg != null) {
			CLIInteractive.printError(dsMesg);
		}
		if (msMesg != null) {
			CLIInteractive.printError(msMesg);
		}
		CLIInteractive.printError("");
		rc=6;
	}
	return rc;
    }
    
    /**
     * Repeats the prompt until the reply matches an entry of trueInputs or falseInputs, ignoring
     * case. True entries are checked first, so a reply found in both lists gives true. A read
     * failure, or any exception while matching (such as a null line at end of input when
     * trueInputs is not empty), prints an error and returns false.
     */
    protected boolean promptBoolean(String optionalPreHeader, String promptMsg, String[] trueInputs, String[] falseInputs) {
    String inputString = null;
		int f=0,t=0;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while(true) {
			//ask the question
			if (optionalPreHeader != null){
				System.out.print(optionalPreHeader+res.getString("SeparatorLogSeverity")+promptMsg);
			} else {
				System.out.print(promptMsg);
			}

			try {
				// get an input
				inputString = in.readLine();
			} catch (IOException e) {
				System.err.println(res.getString("Error")+
						res.getString("SeparatorLogSeverity")+
						res.getString("IOExceptionreadLine")+
						e.getLocalizedMessage());
				return false;
			}
			
			try {
				//if that is true value then return true
				for(t=0; t < trueInputs.length; t++){
					if (inputString.equalsIgnoreCase(trueInputs[t])) {						
						return true;
					}
				}
			} catch(Exception e) {
				System.err.println(
						res.getString("Error")+
						res.getString("SeparatorLogSeverity")+
						e.getLocalizedMessage());
				return false;
			}
			
			try {
				//test for return false values
				for(f=0; f<falseInputs.length; f++){
					if (inputString.equalsIgnoreCase(falseInputs[f])) {
						return false;
					}
				}
			} catch(Exception e) {
				System.err.println(
						res.getString("Error")+
						res.getString("SeparatorLogSeverity")+
						e.getLocalizedMessage());
				return false;
			}
		}	      			
    }

	protected void setCookie(String[] cookiesToset) {
		currCookies = cookiesToset;
	}

	protected String[] getCookies() {
		return currCookies;
	}
	
	/**
	 * Checks only that a cookie array is held; the server is not asked whether it is still
	 * accepted.
	 */
	protected boolean isCookieValid() {
		String[] ndaCookie = getCookies();
		return (ndaCookie == null) ? false : true;
	}

	private String makeURL(String prot, String host, int port, String serv) {
		String url = null;
		if ((host != null ) && (port != 0)) {
			url = prot + host + ":" + port + serv;
		}
		return url;
	}

	private Connection getConnection(String protocol, String servlet) 
	throws MalformedURLException, IOException {
		return getConnection(protocol, currNDAHost, currNDAPort, servlet);
	}

	/**
	 * A null URL becomes MalformedURLException; the Connection returned is already opened.
	 */
	private Connection getConnection(String protocol, String host, int port, String servlet) 
	throws MalformedURLException, IOException {		
		String url = makeURL(protocol, host, port, servlet);
		if (url == null) {
			throw new MalformedURLException();
		}
		Debug.println("Contacting : "+url);
		Connection connxn = new Connection(url);
		connxn.openConnection();
		return connxn;
	}

	/**
	 * ("h", 8080, "u", "d") gives "h:8080/u@d"; a null host or a zero port gives null, and then
	 * nothing is looked up or stored.
	 */
	private String makeKey(String host, int port, String user, String domain) {
		String key = null;
		if ((host != null ) && (port != 0)) {			
			key = host + ":" + port + "/" + user + "@" + domain;
		}
		return key;
	}

	private AuthContainer getUserSession(String user, String domain) {
		AuthContainer cont = null;
		String key = makeKey(currNDAHost, currNDAPort, user, domain);
		if (key != null) {
			cont = (AuthContainer)authSessions.get(key);
		}
		return cont;
	}

	/**
	 * Callers pass only non-null arrays from retrvCookies, which always hold at least one entry.
	 * Under unique login the first cookie is the key, and getUserSession always builds the
	 * host/port/user/domain key, so such sessions are never reused by a later login, though logout
	 * still ends them.
	 */
	private void saveUserSession(String user, String domain, String[] cookies) {
		String key = null;
		if (CommAdmin.getUniqLogin()) {
			key = cookies[0];
		} else {
			key = makeKey(currNDAHost, currNDAPort, user, domain);
		}
		if (key != null) {
			AuthContainer cont = new AuthContainer();
			cont.cookies = cookies;
			cont.host = currNDAHost;
			cont.port = currNDAPort;
			authSessions.put(key, cont);
		}
	}

	/**
	 * Builds a form body with each user value URL-encoded in UTF-8 and charsetenc fixed to UTF-8;
	 * a domain "a b" is sent as "domain=a+b".
	 */
	private String constructDomainArg(String domName, String user, String passwd) {
		String arg = DOMAIN+EQUALS+URLEncoder.encode(domName, StandardCharsets.UTF_8)+AMPERSAND+
		USERNAME+EQUALS+URLEncoder.encode(user, StandardCharsets.UTF_8)+AMPERSAND+
		PASSWORD+EQUALS+URLEncoder.encode(passwd, StandardCharsets.UTF_8)+AMPERSAND+
		ENCODING+EQUALS+ "UTF-8";
		return arg;
	}
	
	/**
	 * loginAttrName itself is used, unencoded, as the parameter name for the user.
	 */
	private String constructLoginOnlyArg(String loginAttrName, String user, String passwd) {
		String arg = loginAttrName+EQUALS+URLEncoder.encode(user, StandardCharsets.UTF_8)+AMPERSAND+
		PASSWORD+EQUALS+URLEncoder.encode(passwd, StandardCharsets.UTF_8)+AMPERSAND+
		ENCODING+EQUALS+ "UTF-8";
		return arg;
	}
	
	/**
	 * Returns 3 without contacting the server when user or domain is empty, and 0 on success. A
	 * cached session for this host, port, user and domain is reused with no request, and the
	 * password is not part of that check.
	 */
	public int authenticate(String user, String passwd, String domain)
	throws MissingOptionException, MalformedURLException, IOException, 
	BadLoginException  {
		AuthContainer ac = null;
		if ((user == null) || (user.length() == 0) ||
			(domain == null) || (domain.length() == 0)) {
			return 3;
		}
		String servlet = SERVLET_AUTH; // Assume default value;
		String auth_serv = null;
		if (( cliRes != null) &&
				((auth_serv = cliRes.getString(AUTHSERVLET)) != null)) {
			servlet = auth_serv;
		}
		
		if ( 
				((ac = getUserSession(user, domain)) != null) &&
				(ac.cookies != null)) {
			setCookie(ac.cookies);
			/* Optimizing Auth request for already registered user
			 *  and already acquired cookie for the user/domain combination
			 */
			Debug.println("OPTIMIZED login for: " + user + "@" + domain);
			return 0; 
		}
		Connection connxn = getConnection(protocol,servlet);
		
		HttpURLConnection urlConnxn = connxn.getURLConnxn();		
		String arg = constructDomainArg(domain, user, passwd); 
		urlConnxn.setRequestMethod(POST);
		Debug.println("To servlet: login request for " + user + "@" + domain);
		connxn.send(arg);
		
		/* Collect the response codes to see what happened */
		try {
			// The MalformedURLException thrown for a non-200 status is itself an IOException, so
			// the catch below rewraps it as a plain IOException with the response message
			// appended.
			if (urlConnxn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				String msg = urlConnxn.getResponseMessage();
				Debug.println("Http Error recvd: "+msg);
				throw new MalformedURLException(msg);
			}
		} catch (IOException e) {
			urlConnxn.getResponseMessage();
			throw new IOException(e.getMessage()+": "+
					urlConnxn.getResponseMessage());
		}
		String[] hdrCookie = retrvCookies(urlConnxn);
		// setCookie runs before the null check, so a rejected login also drops the cookie of any
		// earlier login.
		setCookie(hdrCookie);
		if (hdrCookie == null) {
			// No Set-Cookie header counts as a rejected login: the HTML title of the body is
			// printed, and the body's first line becomes the exception message.
			Vector msg = connxn.recv();
			currResponse = msg;
			printHTMLTitle(msg);
			throw new BadLoginException(msg.elementAt(0).toString());
		}
		saveUserSession(user, domain, hdrCookie);
		currResponse = connxn.recv();
		connxn.close();
		return 0;
	}
	
	/**
	 * Same flow as authenticate, but the user goes under the parameter named by loginAttrName with
	 * no domain, and loginAttrName takes the domain's place in the session key, so one user under
	 * different attribute names gets separate sessions.
	 */
	public int loginOnlyAuthenticate(String user, String passwd, String loginAttrName)
			throws MissingOptionException, MalformedURLException, IOException, 
			BadLoginException  {
				AuthContainer ac = null;
				if ((user == null) || (user.length() == 0) ||
					(loginAttrName == null) || (loginAttrName.length() == 0)) {
					return 3;
				}
				String servlet = SERVLET_AUTH; // Assume default value;
				String auth_serv = null;
				if (( cliRes != null) &&
						((auth_serv = cliRes.getString(AUTHSERVLET)) != null)) {
					servlet = auth_serv;
				}
				
				if ( 
						((ac = getUserSession(user, loginAttrName)) != null) &&
						(ac.cookies != null)) {
					setCookie(ac.cookies);
					/* Optimizing Auth request for already registered user
					 *  and already acquired cookie for the user/login attribute combination
					 */
					Debug.println("OPTIMIZED login for login: " + user );
					return 0; 
				}
				Connection connxn = getConnection(protocol,servlet);
				
				HttpURLConnection urlConnxn = connxn.getURLConnxn();		
				String arg = constructLoginOnlyArg(loginAttrName, user, passwd); 
				urlConnxn.setRequestMethod(POST);
				Debug.println("To servlet: login request for " + user);
				connxn.send(arg);
				
				/* Collect the response codes to see what happened */
				try {
					if (urlConnxn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						String msg = urlConnxn.getResponseMessage();
						Debug.println("Http Error recvd: "+msg);
						throw new MalformedURLException(msg);
					}
				} catch (IOException e) {
					urlConnxn.getResponseMessage();
					throw new IOException(e.getMessage()+": "+
							urlConnxn.getResponseMessage());
				}
				String[] hdrCookie = retrvCookies(urlConnxn);
				setCookie(hdrCookie);
				if (hdrCookie == null) {
					Vector msg = connxn.recv();
					currResponse = msg;
					printHTMLTitle(msg);
					throw new BadLoginException(msg.elementAt(0).toString());
				}
				saveUserSession(user, loginAttrName, hdrCookie);
				currResponse = connxn.recv();
				connxn.close();
				return 0;
			}
	
	
	/* This function is to get current response */
	public Vector getCurrentResponse() {
		return currResponse;
	}

	/* This function contacts the Servlet mapping service & 
	/* returns the valid options for the servlets as well */
	public ServletInfo[] getObjTaskArgs(String object, String task)
	throws BadLoginException, MalformedURLException, IOException {
		ServletInfo[] servInfo = null;
		Debug.println("In getObjTaskArgs for: "+object+"; "+task);
		// Requires a prior login; task and object are put into the form body without URL encoding.
		if (!isCookieValid()) {
			throw new BadLoginException("InvalidLogin");
		}
		String[] ndaCookie = getCookies();
		
		String servlet = SERVLET_CLIMAP; // Assume default value;		
		String map_serv = null;
		if (( cliRes != null) &&
				( (map_serv = cliRes.getString(MAPSERVLET)) != null)) {
			servlet = map_serv;
		}
		
		Connection connxn = getConnection(protocol,servlet);
		HttpURLConnection urlConnxn = connxn.getURLConnxn();
		
		urlConnxn.setRequestMethod(POST);
		setCookieInHeader(urlConnxn, ndaCookie);
		
		String arg = "task"+EQUALS+task+AMPERSAND+
		"object"+EQUALS+object;
		Debug.println("Sending to servlet: "+arg);
		connxn.send(arg);
		try {
			if (urlConnxn.getResponseCode() != HttpURLConnection.HTTP_OK){
				String msg = urlConnxn.getResponseMessage();
				throw new IOException(msg);
			}
		} catch (IOException e) {
			urlConnxn.getResponseMessage();
			throw new IOException(e.getMessage()+": "+
					urlConnxn.getResponseMessage());
		}
		
		InputStream in = urlConnxn.getInputStream();
		
		
		ObjectInputStream deser = null;
		int status = -1;
		try {
			deser = new ObjectInputStream(in);
			// The filter admits only String and Object, with arrays judged by their element type,
			// and rejects every other class, so the reply must arrive as nested Object and String
			// arrays.
			deser.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.String;java.lang.Object;!*"));
			// The server writes the status int first, so it must be read before any object.
			status = deser.readInt();
		} catch (Exception e) {
			Debug.println("getObjTaskArgs, Excptn: "+e.getMessage());
			Debug.stackTrace(e);
			CLIInteractive.printError(res.getString("CLIMapInvalid") + ": " + e.getMessage());
			return null;
		}
		ServletInfo[] servInf = null;
		Debug.println("getObjTaskArgs Status: "+status);
		// Status 0 means the object and task are valid and a servlet table follows. Any other
		// status turns on usage printing, prints the error for 1 (object) or 2 (task), then prints
		// the list of valid names that follows, and the method returns null.
		if (status == 0) {
			try {
				servInf = readServletInfo(deser);
			} catch (java.lang.
					ClassCastException e) {
				Debug.println("getObjTaskArgs, ClassCastException: "+
						e.getMessage());
			}
			if (servInf == null) {
				CLIInteractive.printError(res.getString("CLIMapInvalid"));
			}
		} else {			
			String[] list=null;
			CommAdmin.setPrintUsage(true);
			if (status == 1) {
				CLIInteractive.printError(res.getString("InvalidObject"));
				CLIInteractive.printError(res.getString("ValidObjectsR"));
			} else if (status == 2) {
				CLIInteractive.printError(res.getString("InvalidTask"));
				CLIInteractive.printError(res.getString("ValidTasksR"));
			}																												
			try {
				list = readObjTasklist(deser);
			} catch (java.lang.
					ClassCastException e) {
				Debug.println("getObjTaskArgs, ClassCastException: "+
						e.getMessage());
			}
			if ((list == null) || (list.length == 0)) {
				CLIInteractive.printError(res.getString("CLIMapInvalid"));
			} else {
				for (int i=0; i < list.length; i++) {
					CLIInteractive.printError("  "+list[i]);
				}
			}
		}
		deser.close();
		in.close();
		connxn.close();
		return servInf;
	}
	
	private String[] readObjTasklist(ObjectInputStream deser) {
		String[] objTask = null;
		try {
			objTask = (String[])deser.readObject();
		} catch(Exception e) {
			Debug.println("readObjTasklist:"+e.getMessage());
			return null;
		}
		return objTask;
	}
	/**
	 * Expects an Object[] whose entries are each Object[3]: the name as a String, its arguments as
	 * a String[], and an Object[] of String[] rows of valid options. For example, the entry {"s1",
	 * {"a"}, {{"x","y"}}} becomes ServletInfo("s1", {"a"}, {{"x","y"}}). A wrong type inside an
	 * entry throws ClassCastException, which getObjTaskArgs catches.
	 */
	private ServletInfo[] readServletInfo(ObjectInputStream deser) {
		Object[] servObj =null, oneServ=null, optObjArr=null;
		String servName=null;
		String[] servArgs=null;
		ServletInfo[] serinf= null;
		try {
			servObj = (Object[])deser.readObject();
		} catch (Exception e) {			
			Debug.println("Excptn, readServletInfo: "+e.getMessage());
			return null;
		}
		
		serinf = new ServletInfo[servObj.length];
		Debug.println("Number of servlets: "+servObj.length);		
		for(int i=0; i < servObj.length; i++) {
			oneServ = (Object[])servObj[i];
			servName = (String)oneServ[0];
			Debug.println("Servlet Name: "+servName);
			servArgs = (String[])oneServ[1];
			for (int j=0; j < servArgs.length; j++) {
				Debug.println("Servlet args: "+servArgs[j]);
			}

			optObjArr = (Object[])oneServ[2];
			String[][] valOptArr = new String[optObjArr.length][];
			for (int j=0;  j < optObjArr.length; j++) {
				valOptArr[j] = (String[])optObjArr[j];
			}

			Debug.println("Valid Options Array: "+valOptArr.length);
			for (int row=0; row < valOptArr.length; row++) {
				for (int col=0; col < valOptArr[row].length; col++) {
					Debug.print(valOptArr[row][col]+", ");
				}
				Debug.print("\n");
			}	
			serinf[i] = new ServletInfo(servName,servArgs,valOptArr);
		}
		return serinf;
	}
	/* This function sends the request command to the servlet */
	/* and returns the response */
	/* Returns null on a non-OK HTTP status and throws
	 * InvalidOptionException when no response is received
	 */
	public Vector sendservCommand(String servlet, String arg)
	throws MalformedURLException, IOException, BadLoginException, 
	InvalidOptionException {		
		// Needs a stored login cookie; arg is sent unchanged as the request body.
		if (!isCookieValid()) {
			throw new BadLoginException("InvalidLogin");
		}
		String[] ndaCookie = getCookies();
		Connection connxn = getConnection(protocol,servlet);
		
		
		HttpURLConnection urlConnxn = connxn.getURLConnxn();	
		
		urlConnxn.setRequestMethod(POST);
		setCookieInHeader(urlConnxn, ndaCookie);
		
		Debug.println("To servlet: "+arg);
		
		connxn.send(arg);
		int urlstat = 0;
		try {
			if ((urlstat = urlConnxn.getResponseCode()) != HttpURLConnection.HTTP_OK){
				return null;
			}
		} catch (IOException e) {
			String msg = urlConnxn.getResponseMessage();
			throw new IOException(e.getMessage()+": "+msg);
		}	
		Vector resp = connxn.recv();
		if (resp == null) {
			throw new InvalidOptionException("InvalidOption");
		}
		return resp;
	}
	/* this functions adds the default properties to the option list */
	protected
	void
	setDefaultProperties(CLIValidOptions val) {
		// Values from the properties replace the defaults of the domain, host and port options,
		// and the SSL port key is used when secure is set; with val or cliRes null, nothing
		// changes.
		String defDomain, host, port;
		if (val == null)
			return;
		if (cliRes == null)
			return;
		
		if (((defDomain = cliRes.getString(DEFAULTDOMAIN)) != null)) {
			Debug.println("default domain from Properties: "+defDomain);
			// domain option is of type "n"
			val.setDefaultValue(defDomain, val.indexOf("n"));
		}
		if (((host = cliRes.getString(ISHOST)) != null)) {
			Debug.println("IShost from Properties: "+host);
			// host option is of type "X"
			val.setDefaultValue(host, val.indexOf("X"));
		}
		if (secure) {
			if (((port = cliRes.getString(ISSSLPORT)) != null)) {
				Debug.println("ISSSLPort from Properties: "+port);
				// port option is of type "p"
				val.setDefaultValue(port, val.indexOf("p"));
			}
		} else {
			if (((port = cliRes.getString(ISPORT)) != null)) {
				Debug.println("ISPort from Properties: "+port);
				// port option is of type "p"
				val.setDefaultValue(port, val.indexOf("p"));
			}
		}
	}
	public int logout() throws
	MalformedURLException, IOException, BadLoginException {

		// When CommAdmin says not to log out, nothing is sent. Otherwise each stored session that
		// holds cookies gets a POST to the logout servlet at its own saved host and port, with
		// those cookies in the header; the result is always 0 and the session table is kept.
		if (CommAdmin.getDontLogout()) {
			return 0;
		}

		String servlet = SERVLET_LOGOUT; // Assume default value;
		String name = null;
		String [] ndaCookie = null;
		AuthContainer cont = null;
		if (authSessions == null) return 0;

		String logout_serv = null;
		if (( cliRes != null) &&
				((logout_serv = cliRes.getString(LOGOUTSERVLET)) != null)) {
			servlet = logout_serv;
		}
		Enumeration keys = authSessions.keys();
		while (keys.hasMoreElements()) {
			name = (String)keys.nextElement();
			if ((cont = (AuthContainer)authSessions.get(name)) == null) {
				continue;
			}
			if ((ndaCookie = cont.cookies) != null) {
				Connection connxn = getConnection(protocol, cont.host, cont.port, servlet);
				
				HttpURLConnection urlConnxn = connxn.getURLConnxn();
				
				urlConnxn.setRequestMethod(POST);
				setCookieInHeader(urlConnxn, ndaCookie);
				
				Debug.println("Logout ... ");
				// The reply is read and discarded.
				connxn.recv();
				connxn.close();
			}
		}
		return 0;
	}
	/**
	 * The tag is searched for in the lowercased line, so it must be given in lowercase. Only the
	 * first matching line counts, and the text after the tag up to the next '<' on that line is
	 * returned: "<TITLE>Login failed</TITLE>" yields "Login failed"; null when no line holds the
	 * tag.
	 */
	protected String getFromHTML(Vector msg, String tag) {
		int i, index = -1;
		String line, temp, buf = null;
		// Return the text following the tag - if found
		i=0;
		while (i < msg.size()) {
			line = (String)msg.elementAt(i);
			if ((index = line.toLowerCase().indexOf(tag)) < 0) {
				i++;
				continue;
			} else {
				temp = line.substring(index+tag.length());
				if ((index = temp.indexOf("<")) >= 0) {
					buf = temp.substring(0,index);
				} else {
					buf = temp;
				}
				break;
			}
		}
		return buf;
	}
	protected void printHTMLTitle(Vector msg) {
		String header = getFromHTML(msg, HTML_TITLE);
		if (header != null) {
			CLIInteractive.printError(header);
		}
	}
	protected String[] retrvCookies(HttpURLConnection uConn) {
		String header=null;
		Vector temp = new Vector();	
		String[] hdrCookies = null;
		// Header indexes start at 1 because index 0 holds the status line, whose key is null and
		// would end the loop at once.
		int i=1;
		while ((header = uConn.getHeaderFieldKey(i)) != null) {
			if (header.equalsIgnoreCase(SET_COOKIE)) {
				String cookie = uConn.getHeaderField(i);
				// Each Set-Cookie value is cut at its first ';', so "SID=abc; Path=/" keeps
				// "SID=abc"; with no cookie at all the result is null rather than an empty array.
				int separator = cookie.indexOf(COOKIE_SEPARATOR);
				if (separator == -1) {
					temp.addElement(cookie);
				} else {
					temp.addElement(cookie.substring(0,separator));
				}
				Debug.println("cookie => "+cookie);
			}
			i++;
		}
		
		if (temp.size() > 0) {
			hdrCookies = new String[temp.size()];
			temp.copyInto(hdrCookies);
		}
		return hdrCookies;
	}

	/**
	 * {"a=1","b=2"} gives the header "a=1; b=2; " with a trailing separator; a null array sets no
	 * header.
	 */
	protected void setCookieInHeader(HttpURLConnection urlConnxn, String[] ndaCookie)  {
		String header="";
		if (ndaCookie != null) {
			for (int i=0; i < ndaCookie.length; i++) {
				header += ndaCookie[i]+"; ";
			}
			urlConnxn.setRequestProperty(COOKIE, header);
		}
	}

	/**
	 * Affects later connections and session-key lookups; stored sessions keep the host and port
	 * they were saved with, and logout uses those.
	 */
	protected void setCurrentHostPort(String host, int port) {
		currNDAHost = host;
		currNDAPort = port;
	}
}
