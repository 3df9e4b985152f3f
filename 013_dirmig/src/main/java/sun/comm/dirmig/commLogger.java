package sun.comm.dirmig;

import java.util.Date;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModificationSet;

//	This class writes log messages to the log file.
//
public class commLogger
{
    /**
     * All state is static, so every instance shares one log file and one level; constructing a
     * second logger replaces them for all callers.
     */
    private static SmartWriter	sLogFile = null;            // Output Log file
    private static int sLogLevel = 0;                       // Log level -- output filter
    private static String sStringSpacer = " ^^ ";
    private static String sNewLine = "\n";
    private static String sArrow = " => ";
    private static String sMissingCodedString = null;
    private static String sException = null;
    private static String sLdapException = null;
    private static String sDnTitle = "dn => ";


    /**
     * Must run before any writeLog call, since printLine writes through sLogFile and the
     * coded-string fallbacks come from the config read here.
     */
    public commLogger(String theFile, int theLogLevel)
	throws Exception
    {
	sLogFile = new SmartWriter(theFile);
	sLogLevel = theLogLevel;

	sMissingCodedString = commConfig.getLogString("missing_coded_string");
	sException = commConfig.getLogString("exception");
	sLdapException = commConfig.getLogString("ldap_exception");
    }

    
    
    /**
     * Messages whose level is below the configured log level are dropped; a null message is
     * ignored.
     */
    public static void writeLog( String theString, int theLevel)
	throws Exception
    {
	if (theString == null)
	    return;

	if (theLevel >= sLogLevel)
	{
	    // Fill in the data and call the Logger.
	    String[] aStrings = new String[1];			// aStrings holds the output strings
	    aStrings[0] = theString;
	    printLine( aStrings);
	}

    }
    /**
     * An unknown code is logged as the missing-code text followed by the code number, so a code of
     * 42 with no entry prints that prefix then "42".
     */
    public static void writeLog( int theStringCode, int theLevel)
	throws Exception
    {
	String aStatusString = commConfig.getCodedString(theStringCode);
	if (aStatusString == null)
	    aStatusString = sMissingCodedString + theStringCode;

	if (theLevel >= sLogLevel)
	{
	    // Fill in the data and call the Logger.
	    String[] aStrings = new String[1];			// aStrings holds the output strings
	    aStrings[0] = aStatusString;
	    printLine( aStrings);
	}

    }

    /**
     * Always written regardless of log level; the line reads as coded text, an arrow, then the
     * given string.
     */
    public static void writeLog( int theCode, String theString)
	throws Exception
    {
	String aStatusString = commConfig.getCodedString(theCode);
	if (aStatusString == null)
	    aStatusString = sMissingCodedString + theCode;

	// Fill in the data and call the Logger.
	String[] aStrings = new String[3];				// aStrings holds the output strings
	aStrings[0] = aStatusString;
	aStrings[1] = sArrow;
	aStrings[2] = theString;
	printLine( aStrings);
    }

    /**
     * Always written regardless of log level.
     */
    public static void writeLog( String theString)
    throws Exception
    {
	// Fill in the data and call the Logger.
	String[] aStrings = new String[1];				// aStrings holds the output strings
	aStrings[0] = theString;
	printLine( aStrings);
    }

    /**
     * Logs a coded message with a java exception
    */
    public static void writeLog( int theErrorCode, Exception theException)
	throws Exception
    {

	// Ten slots leave room for the terminating null that printLine stops at.
	String[] aStrings = new String[10];				// aStrings holds the output strings
	String aErrorString = commConfig.getCodedString(theErrorCode);
	int aIdx = 0;

	if (aErrorString == null)
	    aErrorString = sMissingCodedString + theErrorCode;
	aStrings[aIdx++] = aErrorString;

	// If log level was high enough, put up a message
	if (sLogLevel >= commConstants.LOG_LEVEL_VERBOSE)
	{
	    aStrings[aIdx++] = sException;  						// exception thrown
	    aStrings[aIdx++] = sArrow; 						// =>
	    aStrings[aIdx++] = theException.getMessage();				// java exception message
	}

	// printLine stops at the first null, so this marks the end of the filled slots.
	aStrings[aIdx] = null;
	printLine( aStrings);
    }

    /**
     * Logs a coded message with an ldap exception
    */
    public static void writeLog( int theErrorCode, LDAPException theLdapException)
	throws Exception
    {

	// Written regardless of log level; the LDAP error name is always included.
	String[] aStrings = new String[10];				// aStrings holds the output strings
	String aErrorString = commConfig.getCodedString(theErrorCode);
	int aIdx = 0;

	if (aErrorString == null)
	    aErrorString = sMissingCodedString + theErrorCode;
	aStrings[aIdx++] = aErrorString;

	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = sLdapException;
	aStrings[aIdx++] = sArrow;
	aStrings[aIdx++] = theLdapException.errorCodeToString();

	aStrings[aIdx] = null;
	printLine( aStrings);
    }

    /**
     * Logs a coded message with an ldap exception for a commEntry
    */
    public static void writeLog( int theErrorCode, LDAPException theLdapException, commEntry theCommEntry)
	throws Exception
    {
	// Delegates with the wrapped LDAPEntry so both forms produce the same line.
	writeLog( theErrorCode, theLdapException, theCommEntry.getLDAPEntry());
    }

    /**
     * Logs a coded message with an ldap exception for an LDAPEntry
    */
    public static void writeLog( int theErrorCode, LDAPException theLdapException, LDAPEntry theLdapEntry)
	throws Exception
    {
	int aIdx = 0;
	String aErrorString = commConfig.getCodedString(theErrorCode);
	// Fourteen slots: at most eleven filled plus the terminating null.
	String[] aStrings = new String[14];				// aStrings holds the output strings

	if (aErrorString == null)
	    aErrorString = sMissingCodedString + theErrorCode;
	aStrings[aIdx++] = aErrorString;

	// Write out the distinguished name
	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = sDnTitle;                             // dn =>
	aStrings[aIdx++] = theLdapEntry.getDN();                 // distinguished name

	// Write out the ldap exception
	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = sLdapException;
	aStrings[aIdx++] = sArrow;
	aStrings[aIdx++] = theLdapException.errorCodeToString();

	// If log level was high enough, put up a message
	if (sLogLevel >= commConstants.LOG_LEVEL_VERBOSE)
	{
	    // Write out the entry as LDIF on a new line
	    aStrings[aIdx++] = sNewLine;
	    aStrings[aIdx++] = commEntry.LdapEntryToLdif(theLdapEntry, true);
	}

	aStrings[aIdx] = null;
	printLine( aStrings);
    }

    /**
     * Logs a coded message with an ldap exception for a modification set on a DN
    */
    public static void writeLog( int theErrorCode, LDAPException theLdapException, LDAPModificationSet theLdapModificationSet, String theDn)
	throws Exception
    {
	int aIdx = 0;
	String aErrorString = commConfig.getCodedString(theErrorCode);
	// Fourteen slots: at most eleven filled plus the terminating null.
	String[] aStrings = new String[14];				// aStrings holds the output strings

	if (aErrorString == null)
	    aErrorString = sMissingCodedString + theErrorCode;
	aStrings[aIdx++] = aErrorString;

	// Write out the distinguished name
	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = sDnTitle;                             // dn =>
	aStrings[aIdx++] = theDn;                                // distinguished name

	// Write out the ldap exception
	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = sLdapException;
	aStrings[aIdx++] = sArrow;
	aStrings[aIdx++] = theLdapException.errorCodeToString();

	// If log level was high enough, put up a message
	if (sLogLevel >= commConstants.LOG_LEVEL_VERBOSE)
	{
	    // Write out the modification set as LDIF on a new line
	    aStrings[aIdx++] = sNewLine;
	    aStrings[aIdx++] = commEntry.LdapModificationSetToLdif(theLdapModificationSet, theDn);
	}

	aStrings[aIdx] = null;
	printLine( aStrings);
    }

    /**
     * Logs a coded message with a domain group error message
    */
    public static void writeLog( int theCode, commDomainGroup theDomainGroup)
	throws Exception
    {
	int aIdx = 0;
	String aErrorString = commConfig.getCodedString(theCode);
	// The unused slots stay null, so printLine stops after the newline.
	String[] aStrings = new String[12];				// aStrings holds the output strings

	if (aErrorString == null)
		aErrorString = sMissingCodedString + theCode;
	aStrings[aIdx++] = aErrorString;

	aStrings[aIdx++] = sStringSpacer;
	aStrings[aIdx++] = theDomainGroup.getErrorMessage();
	aStrings[aIdx++] = sNewLine;

	// Written regardless of log level.
	printLine( aStrings);

    }

    /**
     * Does nothing
    */

    public static void writeLog( String theString, Exception theException, commEntry theCommEntry, int theLevel)
	throws Exception
    {
    }

    /**
     * Does nothing
    */

    public static void writeLog(
	    String theString,
	    LDAPException theLdapException,
	    Exception theException,
	    commEntry theCommEntry,
	    LDAPEntry theLdapEntry,
	    LDAPModificationSet theLdapModificationSet,
	    int theLevel)
	throws Exception
    {
    }

    /**
     * Each line is the current time, the spacer, then the strings up to the first null or the
     * array end.
     */
    protected static void printLine( String[] theStrings)
	throws Exception
    {
	    Date aNow = new Date(System.currentTimeMillis());
	    String aCurrentTime = aNow.toString();
	    StringBuffer aStringBuffer = new StringBuffer(120);
	    int aIdx = 0;

	    // Start with timestamp
	    aStringBuffer.append(aCurrentTime).append(sStringSpacer);

	    // Loop until the end
	    for (aIdx = 0; aIdx < theStrings.length && theStrings[aIdx] != null; aIdx++)
	    {
		aStringBuffer.append(theStrings[aIdx]);
	    }

	    // Write out the line
	    sLogFile.printLine(aStringBuffer.toString());
    }

    /**
     * Inserts a line break every theMargin characters, each followed by the continuation text if
     * given; e.g. margin 10 on a 25-character string breaks after characters 10 and 20. The
     * inserted text is not counted toward the next margin.
     */
    static public String formatMargin(String theString, int theMargin, String theContinuationLine)
    {
	StringBuffer aStringBuffer = new StringBuffer(theString);
	String aInsertString = null;
	int aFormattedLength = 0;

	if (theContinuationLine != null)
	    aInsertString = "\n" + theContinuationLine;
	else
	    aInsertString = "\n";
	// A margin of zero or less never advances past the start, so callers must pass a positive
	// margin.
	while (aStringBuffer.length() - aFormattedLength > theMargin)
	{
	    aStringBuffer.insert(aFormattedLength + theMargin, aInsertString);
	    aFormattedLength += theMargin + aInsertString.length();
	}

	return aStringBuffer.toString();
    }
}
