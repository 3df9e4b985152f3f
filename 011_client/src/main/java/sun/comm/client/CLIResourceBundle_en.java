package sun.comm.client;

/**
 * <code>CLIResourceBundle_en</code><p>
 * Is the ResourceBundle containing Locale specific messages for the
 * CLI framework.
 *<code>
 *	
 * Then to access your strings in code:<br>
 *	java.util.ResourceBundle msgRB = java.util.ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle", locale);<br>
 *	String strMSG = msgRB.getString(CLIResourceBundle.MSG_IDENTIFIER);<br>
 *</code><br>
 * The syntax in CLIResourceBundle_en entries are:<br>
 * {"KEY", "VALUE"}<br>
 * 
 * where KEY must remain untranslated or lookups of the message will fail
 * and VALUE will be displayed to the user<br>
 *
 * @see java.util.ResourceBundle
 * @see java.util.ListResourceBundle
 *
 **/

public class CLIResourceBundle_en extends CLIResourceBundle {
     static final String sccs_id = "%W% %G% SMI";

    /**
     * This overrides the base table, and parent lookup falls back to the base for any missing key,
     * such as ActionNotAllowed or VersionInfo.
     */
    public Object[][] getContents() { return contents; }


    /**
     * This table must keep the same keys as the base class. A key left out here still resolves
     * through the parent bundle with its base-class text.
     */
    protected static final Object[][] contents = {

    	{Enter,"Enter "},
    	{Error,"Error"},
    	{FileNotFound,"File not found: "},
    	{InvalidLogin,"Invalid login"},
    	{InvalidObject,"Invalid object."},
    	{InvalidOption,"Invalid option"},
    	{InvalidTask,"Invalid task."},
    	{InvalidValue,"Invalid value for "},
    	{IOExceptionreadLine, "Unable to readLine from stdin IOException:  "},
    	{MissingOption,"Missing required option"},
    	{NoServletInformation,"Servlet information not available"},
    	{UnknownOption,"Unknown option specified"},

     {OptDesc_debug,     "enable debug information"},
	{OptDesc_help,      "prints command usage syntax"},
	{OptDesc_CLIPhelp,  "prints command usage syntax(same as -h)"},
	{OptDesc_version,   "prints version information"},
	{OptDesc_infile,    "input file"},
	{OptDesc_ssl,       "use SSL to connect to server"},

	{ObjectOptDesc_binddn,      "login ID"},
	{ObjectOptDesc_bindpw,      "login password"},
	{ObjectOptDesc_domain,      "login domain"},
	{ObjectOptDesc_ldaphost,     "Identity server host name"},
	{ObjectOptDesc_ldapport,     "Identity server port"},

    	{OptNeedsArg,"option needs argument: "},
    	{SeparatorLogSeverity,":  "},

    	{Object, "<object>"},
    	{Task, "<task>"},
    	{UsageMessage,"Usage: commadmin"},
    	{UsageOptions,"<mandatory options> [non-mandatory options]"},
    	{UsageValue,"<value>"},
    	{UsageWhereOptional,"and non-mandatory options can be:"},
    	{UsageWhereRequired,"where mandatory options are:"},
    	{ValidObjectsR,"Valid objects are:"},
    	{ValidTasksR,"Valid tasks are:"},

    	{NDASucceeded,": succeeded."},
    	{NDAFailed,": failed: "},

	{PASSWORDFILEEMPTY, "Password file is empty"},
	{COULDNOTREADPASSWORDFILE, "Could not read password file"},

    	{CLIMapInvalid, "CLIMap servlet returned invalid data; Look at server log"},

        {"", ""}
    };

}
