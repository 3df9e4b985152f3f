package sun.comm.client;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses command-line tokens against optList; recognised values go into optTable, leftovers are
 * returned.
 */
public class GetOpts {

    public String getClassVersion() {
	return sccs_id;
    }

	public static final String DEF_OPT_PREFIX = "-";
    private static final String ARG_INDICATOR = ":";
	
    private static final byte notOptType = -1;
    private static final byte argType = 0;
    private static final byte noArgType = 1;
    private static final byte illegalOptType = 2;
    private static final byte separateType = 3;
	
    /**
     * This is true if we ignore unknown options
     */
    private boolean ignoreUnknownOpts;
	
    /**
     * This is the prefix identifying that string that follows is an
     * option.  For example, options that could be prefixed with a
     * dash '-', optPrefix would be "-", and options would be NOT
     * be prefixed with either a dash or slash, optPrefix would be
     * "".
     */
    private String optPrefix;
	
    /**
     * This hashtable is keyed by option tokens.  If the value
     * associated with the key is a NullObject, then this indicates
     * the option is a switch meaning either present or not, otherwise
     * the value associated with the key represents values passed
     * along with the option.
     */
    private Hashtable optTable;

    /**
     * This Vector contains all tokens which are not an option, or
     * arguments to an option
     */
    private Vector pushBack;
	
    /**
     * This is a String array which stores all recognized options.
     * Options which take an argument are suffixed by a colon.  For
     * instance, if the 'a' option takes an argument, and the 'b'
     * option does not, then the optList would look like this,
     * "a:", "b".
     */
    private String[] optList;

    /**
     * This String array is used to split options grouped together...
     */
    private String[] split;
	
    public GetOpts(String[] opts, boolean ignore) {
	ignoreUnknownOpts = ignore;
	optList = opts;
	optPrefix = DEF_OPT_PREFIX;
	optTable = new Hashtable();
	pushBack = new Vector();
	split = new String[2];
    }

    public GetOpts(String[] opts) {
	this(opts, false);
    }
	
    /**
     * Returns the unrecognised tokens in input order, or null when there are none.
     */
    public String[] parseOpts(String[] argv)
	throws InvalidOptionException {

	int lopt = -1;
	boolean argOk = false;
		
	if( argv != null ) {	
	    for( int i=0; i<argv.length; i++) {
		// An argType option only marks that the next plain token is its value; a following option
		// cancels that, leaving it a switch.
		switch( getType(argv[i]) ) {
		case argType:
		    lopt = i;
		    argOk = true;
		    setSwitch(stripPrefix(argv[i]));
		    break;
					
		case noArgType:
		    setSwitch(stripPrefix(argv[i]));
		    if( argOk )
			argOk = false;
		    break;

		// Unknown options are kept as leftovers when ignoreUnknownOpts is set, otherwise parsing
		// stops.
		case illegalOptType:
		    // cannot recover from here...
		    if( ignoreUnknownOpts ) {
			pushBack.addElement(argv[i]);
		    }
		    else {
			throw new InvalidOptionException(argv[i]);
		    }
		    break;
		// A grouped token is rebuilt as split[0], split[1] and the remaining tokens, then parsed
		// again from the start. With "a:" listed, "-afoo" becomes "-a", "foo"; with "b", "-bc"
		// becomes "-b", "-c". Values already stored stay in optTable.
		case separateType:
		    String nargs[] = new String[argv.length-i+1];
		    nargs[0] = split[0];
		    nargs[1] = split[1];
		    int k = 2;
		    for( int j=i+1; j<argv.length; j++ ) {
			nargs[k++] = argv[j];
		    }
		    return parseOpts(nargs);
					
		default:
		    if( argOk ) {
			setOpt(stripPrefix(argv[lopt]),argv[i]);
			argOk = false;
		    }
		    else {
			pushBack.addElement(argv[i]);
		    }
		}
	    }
	}

	int sz;
		
	if((sz = pushBack.size()) > 0) {
	    String[] rejects = new String[sz];
	    pushBack.copyInto(rejects);
	    return rejects;
	}
		
	return null;
    }

    /**
     * Returns the last value given for opt, or null for a switch or an absent option.
     */
    public String getArg(String opt) {
		
	Object o = optTable.get(opt);
	if( o == null || o instanceof NullObject )
	    return null;

	Vector valVector = (Vector)o;	
	return (String)valVector.elementAt(valVector.size()-1);
    }

    public Vector getMultiArgs(String opt) {
		
	Object o = optTable.get(opt);
	if( o == null || o instanceof NullObject )
	    return null;

	return (Vector)o;		
    }
	
    public boolean isOpt(String opt) {
	return optTable.containsKey(opt);
    }
	
    /**
     * Repeated options accumulate values in order; a switch set earlier is replaced by a value
     * list.
     */
    public void setOpt(String opt, String val) {
	Vector valVector = null;
		
	if (val != null )
	    val = val.trim();

	if( isOpt(opt) ) {
			
	    Object o = optTable.get(opt);
	    if( o == null || o instanceof NullObject)
		valVector = new Vector();
	    else
		valVector = (Vector)o;
	    valVector.addElement(val);
	    setMultiOpt(opt, valVector);
	}
	else {
	    valVector = new Vector();
	    valVector.addElement(val);
	    optTable.put(opt, valVector);
	}
    }

    public void replaceOpt(String opt, String val) {
	Vector valVector = null;
	if (val != null )
	    val = val.trim();

	if( isOpt(opt) ) { 			
	    // replace all args on given opt with the new one
	    valVector = new Vector();
	    valVector.addElement(val);
	    setMultiOpt(opt, valVector);
	}
	else {
	    valVector = new Vector();
	    valVector.addElement(val);
	    optTable.put(opt, valVector);
	}
    }

    /**
     * Never overwrites an existing entry, so values already stored are kept.
     */
    public void setSwitch(String opt) {
	Object o = optTable.get(opt);
	if( o == null )
	    optTable.put(opt, new NullObject());
    }

    public void setMultiOpt(String opt, Vector vals) {
	optTable.put(opt, vals);
    }
	
    public String getOptPrefix() {
	return optPrefix;
    }
	
    public void setOptPrefix(String pre) {
	optPrefix = pre;
    }

    /**
     * One line per entry in optList: its values, "<true>" for a switch, or "<false>" when absent.
     */
    public String toString() {
		
	StringBuffer buf = new StringBuffer();
	for(int i=0;i<optList.length;i++) {
	    String oName = getOptName(optList[i]);
	    buf.append(oName);
	    buf.append(": ");
				
	    if( isOpt(oName) ) { // opt existed
						
		Vector args = getMultiArgs(oName);
		if( args == null )
		    buf.append("<true>");
		else {
		    buf.append((String)args.elementAt(0));
		    for(int j=1;j<args.size();j++) {
			buf.append(", ");
			buf.append((String)args.elementAt(j));
		    }
		}
	    }
	    else
		buf.append("<false>");
	    buf.append("\n");	
	}
		
	return buf.toString();
    }	
	
	
    /**
     * Routines to parse the optList entries
     */
	
    private boolean takesArg(String optListEntry) {
	return optListEntry.endsWith(ARG_INDICATOR);
    }
	
    private String getOptName(String optListEntry) {
	if (takesArg(optListEntry))
	    return optListEntry.substring(0,optListEntry.indexOf(ARG_INDICATOR));
	else
	    return optListEntry;
    }
	
	
    /**
     * Assumes opt begins with optPrefix; callers check that first.
     */
    private String stripPrefix(String opt) {
	return opt.substring(optPrefix.length());
    }

    /**
     * Also fills split when it returns separateType. Entries are scanned from last to first, so a
     * later optList entry wins over an earlier prefix match; an exact match wins over any prefix
     * match.
     */
    private byte getType(String opt) {
		
	if( opt.startsWith(optPrefix) ) {
			
	    String oName = stripPrefix(opt);
	    // A bare prefix such as "-" alone is treated as a plain token.
	    if( oName.equals("") )
		return notOptType;
			
	    for(int i=optList.length-1;i>=0;i--) {
		if( getOptName(optList[i]).equals(oName) )
		    return takesArg(optList[i]) ? argType : noArgType;
	    }
	    for(int i=optList.length-1;i>=0;i--) {
		String optName = getOptName(optList[i]);
		if( optName.equals(oName) ) {
		    if( takesArg(optList[i]) )
			return argType;
		    return noArgType;
		}
		if(oName.startsWith(optName)) {
		    if( takesArg(optList[i]) ) {
			split[0] = optPrefix + optName;
			split[1] = oName.substring(optName.length());
		    }
		    else {
			split[0] = optPrefix+oName.charAt(0);
			split[1] = optPrefix+oName.substring(1);
		    }
		    return separateType;			
		}
	    }
	    return illegalOptType;
	}
	return notOptType;
    }

    static final String sccs_id = "%W% %G% SMI";

}
