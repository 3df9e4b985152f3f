package sun.comm.dirmig;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*	This class implements an object that is intended to facilitate
*	command line processing. The constructor of the class should make use
*	of the {@linkplain #GetOpts} constructor so that
*	the array of valid options and their types can be set. The {@linkplain #parseOpts}
*	method should then be used to parse the command line options and load them into
*	a container owned by each instance. Retrieval of the options is then accomplished
*	through the public {@linkplain #getArg}, {@linkplain #setOpt}, ... methods of
*	this class.
*/

public class GetOpts
{
    static final String sccs_id = "%W% %G% SMI";

public String getClassVersion() {return sccs_id;}

/**
*	The default prefix for the options.
*/
public static final String DEF_OPT_PREFIX = "-";

/**
*	The string that indicates that the option with which this sequence of
*	<CODE>char</CODE> appears takes an argument.
*/
private static final String ARG_INDICATOR = ":";

/**
*	Returned by {@linkplain #getType} when the given string is not an option.
*/
private final static byte notOptType = -1;

/**
*	Used by the {@linkplain #parseOpts} method to indicate that the current
*	index of the options array holds a valid option that takes an argument.
*	The next non-option string in the array is taken as its argument.
*/
private final static byte argType = 0;

/**
*	Used internally as the given option is search for in the array of valid options.
*	Specifically, it states that the next value in the array will be an option and
*	not its argument.
*/
private final static byte noArgType = 1;

/**
*	Used internally by the {@linkplain #parseOpts} method to indicate that the option
*	parsed is no legal. If {@linkplain #ignoreUnknownOpts} is set to {@code false},
*	then an exception is thrown. Otherwise, the option is stored in the container
*	pushback and the parsing continues.
*/
private final static byte illegalOptType = 2;

/**
*	Used internally by the {@linkplain #parseOpts} method to indicate that
*	the type is legal, but the arguments need to be separated before parsing
*	continues.
*/
private final static byte separateType = 3;



/**
*	<CODE>boolean</CODE> value which instructs the instance of this class whether
*	or not an illegal option should result in an exception
*/
private boolean ignoreUnknownOpts = false;

/**
*	Used to store the options that are to be set and their arguments. When
*	{@linkplain #getArg}, {@linkplain #isOpt}, ... methods are used by consumers
*	of this object, this object is the container that is queried.
*/
private Hashtable optTable;

/**
*	Used to hold on to the rejected arguments during parsing. If the object's
*	size is greater than zero after parsing, its contents are returned by the
*	{@linkplain #parseOpts} method.
*/
private Vector pushBack;

/**
*	The array value of the valid options passed into this object through
*	the {@linkplain #GetOpts} constructor
*/
private String[] optList;

/**
*	The prefix that marks a command line option. It is stripped off each
*	option before it is inserted into the {@linkplain #optTable} container.
*	This default value maybe overwritten calling {@linkplain #setOptPrefix}.
*/
private String optPrefix;

/**
*	A container used internally while a string is split into two. It is
*	used by {@linkplain #getType}, which sets the two split strings, and
*	{@linkplain #parseOpts} which reads the two split strings.
*/
private String[] split;


/**
*	The constructor for this class.
*
*	@param opts The array value of the valid options for use with this object
*	instance.
*
*	@param ignoreIt If set to {@code true}, any option that is not
*	recognized will be ignored. It will be placed into the {@linkplain #pushBack}
*	container and returned by {@linkplain #parseOpts}.
*/
public GetOpts(String[] opts, boolean ignoreIt)
{
	super();
	ignoreUnknownOpts = ignoreIt;
	optList = opts;
	optPrefix = DEF_OPT_PREFIX;
	optTable = new Hashtable();
	pushBack = new Vector();
	split = new String[2];
} // GetOpts(String arr, boolean)


/**
*	The constructor for this class. It is the same as <CODE>GetOpts(opts, false)</CODE>.
*	Because of this, an unknown option results in an {@linkplain InvalidOptionException}.
*
*	@param opts The array value of the valid options for use with this object instance.
*
*	@see        #GetOpts(String[], boolean)
*/
public GetOpts(String[] opts)
{
	this(opts, false);
} // GetOpts(String arr)


/**
*	<P>
*	This is the main method of the class that is responsible for parsing the command
*	line option array and loading it into the container {@linkplain #optTable}.
*	It runs through each String provided and determines whether the given String
*	corresponds to an option or an argument of an option. If the String corresponds
*	to an argument of an option, a new value is added to the value {@linkplain Vector}
*	that stores the value of the given option. Otherwise a non-option String is placed
*	into {@linkplain #pushBack}. If the String corresponds to an option, the
*	method will look it up in the valid option list provided with the
*	constructor. If the option is found in the list, the method will analyze it
*	a little more to determine what type of option it is.</P>
*
*	<P>
*	If an option is not itself a valid option but begins with the name of a
*	valid one, it is split into two parts: the valid option (or its first
*	character) and the remnant, which is either the argument of the valid option
*	or a further option. The remaining command line is then parsed again with the
*	two parts in place of the original option.
*	</P>
*
*	@param theArgs The command line arguments.
*
*	@return The rejected arguments (unknown options when {@linkplain #ignoreUnknownOpts}
*	is {@code true}, and strings that are not the argument of an option), or
*	{@code null} if there were none.
*
*	@throws InvalidOptionException if an unknown option is found and
*	{@linkplain #ignoreUnknownOpts} is {@code false}.
*
*	@see	#ignoreUnknownOpts
*	@see	#pushBack
*	@see	#getType
*	@see	#takesArg
*	@see	#ARG_INDICATOR
*	@see	#stripPrefix
*	@see	#getOptName
*/
public String[] parseOpts(String[] theArgs) throws InvalidOptionException
{
	// lastopt.
	//
	int lopt = -1;

	// Indicates whether the next non-option string is the argument of the
	// last read in option.
	//
	boolean argOk = false;

	// Holds each argument as it is worked on.
	//
	String tok;

	// The temporary array that is used when an option has to be split into
	// two parts.
	//
	String[] nargs;

	// Used to keep track of where the valid command line options are in nargs
	//
	int k;


	// The cycle through the options, processing each one according to its
	// argument type.
	//
	if (theArgs != null) {
		// Each pass rebuilds the remaining arguments, so a compound option is split one piece at a
		// time until every part is a plain option or argument.
		for (int i = 0; i < theArgs.length; i++) {
        
			tok = theArgs[i];
			// getType also fills split[0] and split[1] when it returns separateType, and the
			// separateType case reads them straight away, before any other getType call can
			// overwrite them.
			switch (getType(tok)) {

				// If we get an 'argType', lopt remembers the index of the option
				// whose argument is expected next.
				//
				case argType:
					// lopt records where the option sits in theArgs, so the value read later is
					// stored under that option's name with the prefix stripped.
					lopt = i;
					argOk = true;
					// The option is recorded as a switch first; if an argument follows, setOpt
					// replaces the NullObject with a Vector of values.
					setSwitch (stripPrefix (tok));
				break;

				// If we get a 'noArgType' we update the values in the optTable as
				// no parsing of the next String is needed.
				// 
				case noArgType:
					setSwitch (stripPrefix (tok));
					// A no-argument option right after an argument-taking one cancels that pending
					// argument, so "-a -b x" pushes x back and leaves a as a switch.
					if (argOk) {
						argOk = false;
					}
				break;

				// If ignoreUnknownOpts is set to 'false' and we get an illegal
				// option we throw an exception.  If it is set to 'true', we add it
				// to pushBack.
				//
				case illegalOptType:
					if (ignoreUnknownOpts) {
						pushBack.addElement (tok);
					} else {
						// When unknown options are not ignored, the exception stops parsing at
						// once, so options read before it stay in optTable and pushBack keeps
						// whatever it already held.
						throw new InvalidOptionException (tok);
					}
				break;

				// The token has been split so that is composed of two parts, the first
				// one of which is a valid option and the second one possibly parsible.
				// Therefore, we reparse the array from the point where we got the
				// separateType.
				//
				case separateType:

					// Find the number of tokens in the unparsed section of theArgs.
					// add to that 2 slots for the two elements of the split String.
					// Subtract 1, because we are going to be reparsing i.
					//
					nargs = new String [(theArgs.length - i) + 1];

					nargs[0] = split[0];
					nargs[1] = split[1];
					k = 2; // Starting position for the non-compound split options.

					// The arguments after i are copied unchanged behind the split parts.
					//
					for (int j = i + 1; j < theArgs.length; j++) {
						nargs[k++] = theArgs[j];
					}

					// Now that we have the new array, we reparse it from index 0.
					//
					return parseOpts (nargs);
				default:
					if (argOk) {
						// Values go through setOpt, so a repeated option adds to its list rather
						// than replacing it, and the value is trimmed.
						setOpt (stripPrefix (theArgs[lopt]), theArgs[i]);
						argOk = false;
					} else {
						pushBack.addElement (tok);
					}
				break;
			} // switch (getType(tok))
		}
	} // theArgs != null


	// If there was a pushBack size greater than zero, we will return
	// the contents of pushBack in an array. If there was nothing, we will return
	// null.
	//
	int sz;
	// pushBack is never cleared, so a second call to parseOpts on the same instance also returns
	// the rejects from earlier calls.
	if ((sz = pushBack.size()) > 0) {
		String[] rejects = new String [sz];
		pushBack.copyInto(rejects);
        return rejects;
	}

	return null;

} // parseOpts()


/**
*	This method returns the arguments for the given option.  If the option
*	passed in takes no arguments and it is passed in this method, the value of
*	null will be returned.  This method is the equivalent of the following code:
*
*		<CODE>
*			GetOpts g = new GetOpts(someValidStringArray);
*			Vector v = g.getMultiArgs(opt);
*
*			return (String)v.elementAt(v.size() - 1);
*		</CODE>
*
*	If opt was specified multiple times on the command line, only the last
*		one will be returned.
*
*	@param  opt	The name of the option to get the arguments for
*
*	@return If the option is known, and if it takes arguments, a String in vector
*			corresponding to the last instance of that option's instantiation will
*			be returned.  If the option takes no arguments or if the option is unkown,
*			the method will return null.
*
*	@see #optTable
*/
public String getArg(String opt)
{
	Vector valVector;
	Object o;

	// Try and get the option from optTable
	//
	o = optTable.get(opt);


	// If the object is null or if it is a nullObject,return null. Otherwise,
	// take the last entry in the vector and return it.
	//
	if ((o == null) || (o instanceof NullObject)) {
		// A switch stores a NullObject rather than a Vector, so it reports null here the same way
		// an option that was never given does.
		return null;
	}

	valVector = (Vector)o;
	// The last value wins. For example, after "-f a -f b" this returns "b".
	return (String)valVector.elementAt(valVector.size() - 1);

} // getArg(String)

/* Public method -- returns all options passed in */

public Enumeration getAllOptions()
{
	// Keys are option names with the prefix stripped, and the order comes from the Hashtable
	// rather than the command line.
	return optTable.keys();

}

/**
*	This method returns all arguments for the given option.
*
*	@param  opt	The name of the option to get the arguments for
*
*	@return If the option is known, and if it takes arguments, a vector of
*			Strings corresponding to each use of that option will be returned.
*			If the option is unknown, or if it exists but takes no arguments, the
*			method will return null.
*
*	@see #optTable
*/
public Vector getMultiArgs(String opt)
{
	Object o;

	o =  optTable.get(opt);
	if ((o == null) || (o instanceof NullObject)) {
		return null;
	}

	return (Vector)o;
} // getMultiArgs(String)


/**
*	Returns whether or the option searched for has been set. For the purposes
*	of this method, an option has been set if it is a key of the optTable
*	container. The lookup is case-sensitive and no substrings are compared.
*
*	@param opt		The name of the option to search for in the container
*					{@linkplain #optTable}.
*
*	@return {@code true} if opt exists in the optTable or the value {@code false}
*			if it does not.
*
*	@see	#optTable
*/
public boolean isOpt(String opt)
{
	return optTable.containsKey(opt);
} // isOpt (String opt)


/**
*	This method set the value of the corresponding options.
*
*	@param opt	The name of the option to set the value of
*
*	@param val	The value you wish to assign to the option
*
*	@see #optTable
*/
public void setOpt(String opt, String val)
{
	Vector valVector = null;
	Object o;

	// Get rid of any useless white-space.
	//
	if (val != null) {
		val = val.trim();
	}

	// A NullObject left by setSwitch is replaced by a new Vector, so a switch that later gets a
	// value becomes an argument option.
	if (isOpt(opt)) {
    
		o = optTable.get(opt);
		if ((o == null) || (o instanceof NullObject)) {
			valVector = new Vector();
		} else {
			// The stored Vector is changed in place, so a Vector returned earlier by getMultiArgs
			// sees the new value.
			valVector = (Vector)o;
		}
        
		valVector.addElement(val);
		setMultiOpt(opt, valVector);
	} else {
    
		valVector = new Vector();
		valVector.addElement (val);
		optTable.put (opt, valVector);
	}

} // setOpt
	

/**
*	This method replaces all values of the option with the ones passed in val.
*	Nothing is done if val is null.
*
*	@param opt	The name of the option to set the value of
*
*	@param val	The multi value for the option
*
*	@see #optTable
*/
public void replaceMultiArgsOpt(String opt, Vector val)
{
	if (val == null) {
		return;
	}

	if (isOpt(opt)) {
		setMultiOpt(opt, val);
	} else {
		// The caller's Vector is stored as given, so later changes the caller makes to it show up
		// in this object.
		optTable.put(opt, val);
	}
} // replaceMultArgsOpt()


/**
*	This method replaces all values of the option with the single value val.
*
*	@param opt	The name of the option to set the value of
*
*	@param val	The new value for the option
*
*	@see #optTable
*/
public void replaceOpt(String opt, String val)
{
	Vector valVector = null;

	// Get rid of any useless white-space.
	//
	if (val != null) {
		val = val.trim();
	}

	if (isOpt (opt)) {
		valVector = new Vector();
		valVector.addElement (val);
 
		setMultiOpt(opt, valVector);
	} else {
		valVector = new Vector();
		valVector.addElement(val);
 
		optTable.put(opt, valVector);
	}

} // replaceOpt (String, String)

/**
*	Marks the option corresponding to opt as set without arguments by storing
*	a {@linkplain NullObject} for it, unless the option already has a value.
*
*	@param opt	The name of the option to be handled
*
*	@see #optTable
*/
public void setSwitch(String opt)
{
	Object o;

	o = optTable.get(opt);
	// An option that already has values keeps them, so setting the switch again cannot wipe out
	// arguments stored for it.
	if (o == null) {
		optTable.put(opt, new NullObject());
    }

} // setSwitch(String)


/**
*	Sets the value of the option corresponding to opt to vals, replacing any
*	value already present.
*
*	@param opt	The name of the option to be handled
*
*	@param vals	The multiple values for the option
*
*	@see #optTable
*/
public void setMultiOpt(String opt, Vector vals)
{
	optTable.put(opt, vals);

} // setMulti(String, Vector)


/**
*	This method returns the prefix that marks an option on the command line.
*	It is stripped off each option before it is put into optTable.
*
*	@see #optPrefix
*/
public String getOptPrefix()
{
	return optPrefix;
} // getOptPrefix()


/**
*	This method sets the prefix that marks an option on the command line.
*	It only affects parsing done after the call.
*
*	@param pre	The new prefix of the options.
*
*	@see #optPrefix
*/
public void setOptPrefix(String pre)
{
	optPrefix = pre;
} // setOptPrefix()


/**
*	Converts the {@linkplain #optTable} to a string.
*
*	@return		The String value of the parse options
*/
public String toString()
{
	StringBuffer buf = new StringBuffer();
	String oName;
	Vector args;

	// The output follows the order of optList and covers every valid option, including ones that
	// were never set.
	for (int i = 0; i < optList.length; i++) {
		oName = getOptName (optList[i]);
		buf.append (oName);
		buf.append (": ");
		if (isOpt (oName)) {
			args = getMultiArgs (oName);
			if (args == null) {
				buf.append ("<true>");
			} else {
				// An option stored with an empty Vector would fail here, because its first element
				// is read without a size check.
				buf.append ((String)args.elementAt (0));
				for (int j = 1; j < args.size(); j ++) {
					buf.append (", ");
					buf.append ((String)args.elementAt (j));
				}
			}
		} else {
			buf.append ("<false>");
		}
		buf.append ("\n");
	}

	return buf.toString();
} // toString()


/**
*	Returns whether the given entry of {@linkplain #optList} takes an argument,
*	that is, whether it ends with {@linkplain #ARG_INDICATOR}.
*
*	@param optListEntry	The option list entry in question
*
*	@see	#ARG_INDICATOR
*	@see	#getOptName
*/
private boolean takesArg(String optListEntry)
{
	return optListEntry.endsWith(ARG_INDICATOR);
} // takesArg(String)


/**
*	Returns the name of the option according to the given optListEntry. What this
*	means is that if it is an argument taking option, the <CODE>:</CODE> suffix is
*	removed to obtain the name of the string.
*
*	@param optListEntry		The option to be modified
*
*	@return	If the option is an argument taking option
*				The part of the option before the first {@linkplain #ARG_INDICATOR}.
*			Otherwise,
*				The option passed in
*
*	@see	#ARG_INDICATOR
*	@see	#takesArg
*/
private String getOptName(String optListEntry)
{
	if (takesArg (optListEntry)) {
		// With "f:" this returns "f". The first ARG_INDICATOR is used, so for "f::" it also
		// returns "f".
		return optListEntry.substring (0, optListEntry.indexOf (ARG_INDICATOR));
	}
	
	return optListEntry;

} // getOptName(String)


/**
*	This method strips off the prefix of the option.
*
*	@param opt	The command line argument that is to be stripped of prfix.
*
*	@see		#optPrefix
*/
private String stripPrefix(String opt)
{
	// The caller must make sure opt starts with optPrefix; only the prefix's length is removed,
	// not its text.
	return opt.substring(optPrefix.length());

} // stripPrefix (String opt)

/**
* This method is used by the {@linkplain #parseOpts} method in order to determine
* if the given String is one of the valid options in {@linkplain #optList}.
*
* @param opt	The command line argument in question
*
* @return		0	for {@linkplain #argType}, indicating that the option is
*				valid and takes an argument
* <BR>
*			1	for {@linkplain #noArgType}, indicating that the option is valid
*				and it takes no arguments
* <BR>
*			2	for {@linkplain #illegalOptType}, indicating that the parameter
*				passed in is an illegal option
* <BR>
*			3	for {@linkplain #separateType}, indicating that the string is
*				really a compound and contains two parts, the first of which is
*				valid and the second of which is its argument or further options.
* <BR>
*			-1	otherwise, {@linkplain #notOptType}, indicating that the String is
*				not an option.
*
* @see	#ARG_INDICATOR
* @see	#getOptName
* @see  #optList
* @see	#optPrefix
*/
private byte getType(String opt)
{
	int i;
	String optName;
	String oName;

	if (opt.startsWith(optPrefix)) {
		oName = stripPrefix (opt);
		// A bare prefix such as "-" is treated as a plain argument and not as an option.
		if (oName.equals ("")) {
			return notOptType;
		}

		// The list is scanned from the end, so when two entries match, the one listed later wins.
		for (i = optList.length - 1; i >=0 ; i--) {
			if (getOptName(optList[i]).equals(oName)) {
				return takesArg (optList[i]) ? argType : noArgType;
			}
		}
		for (i = optList.length - 1; i >=0 ; i--) {
			optName = getOptName(optList[i]);

			// Exact matches are all checked by the loop above before any prefix test, so an
			// exact match always wins over a prefix match wherever it sits in the list.
			if (optName.equals(oName)) {
				if (takesArg (optList[i])) {
					return argType;
				}

				return noArgType;
			} else if (oName.startsWith(optName)) {
				// This is the case where we separate out the commands into its
				// two sections.	The preference is given to legal options follwed
				// by any possible combination of legal options.
				//
				if (takesArg(optList[i])) {
					split[0] = optPrefix + optName;
					// For example, with "f:" valid, "-fname" splits into "-f" and "name", and
					// "name" is then read as f's argument.
					split[1] = oName.substring(optName.length());
					return separateType;
				}
				// For a switch, only one character is split off, so "-abc" becomes "-a" and "-bc",
				// and the rest is parsed again as options. This assumes the matching switch name
				// is one character long.
				split[0] = optPrefix + oName.charAt(0);
				split[1] = optPrefix + oName.substring(1);
				return separateType;
				
			}
		}
		return illegalOptType;
	}

	// If the string does not start with the prefix, we return notOptType.
	//
	return notOptType;

} // getType(String)


} // GetOpts
