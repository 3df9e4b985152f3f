/*
 * Names the message keys and numeric result codes of the command-line client, and supplies English
 * texts for the keys through ListResourceBundle. A caller passes a key constant to getString. The
 * bundle then finds the row in contents whose first element equals that string, so each constant
 * must match a row exactly; every key constant declared here has one. A key with no row makes
 * getString throw MissingResourceException. The integer codes take no part in lookup.
 */
package sun.comm.client;

import java.util.ListResourceBundle;

/**
 * <code>CLIResourceBundle</code><p>
 * Is the base class containing local "en" (English) messages for the
 * CLI framework. This is a ListResourceBundle; subclasses such as
 * <code>CLIResourceBundle_en</code> override getContents() with their own entries.
 * <p>
 * The syntax in CLIResourceBundle entries are:<br>
 * {"KEY", "VALUE"}<br>
 * 
 * where KEY must remain untranslated or lookups of the message will fail <br>
 * and VALUE will be displayed to the user<br>
 *
 * @see java.util.ResourceBundle
 * @see java.util.ListResourceBundle
 **/

public class CLIResourceBundle extends ListResourceBundle {
     static final String sccs_id = "%W% %G% SMI";

     /**
      * A field name can change freely, but altering a field's string value breaks every lookup
      * that uses it unless the matching row in contents changes with it.
      */
     public static final String Enter = "Enter";
     public static final String Error = "Error";
     public static final String FileNotFound = "FileNotFound";
     public static final String PASSWORDFILEEMPTY = "PASSWORDFILEEMPTY";
     public static final String COULDNOTREADPASSWORDFILE = "COULDNOTREADPASSWORDFILE";
     public static final String InvalidLogin = "InvalidLogin";
     public static final String InvalidObject = "InvalidObject";
     public static final String InvalidOption = "InvalidOption";
     public static final String InvalidTask = "InvalidTask";
     public static final String InvalidValue = "InvalidValue";
     /**
      * Its text ends in a colon and spaces so the exception message can be appended straight after
      * it.
      */
     public static final String IOExceptionreadLine =  "IOExceptionreadLine";
     public static final String NoServletInformation = "NoServletInformation";
     public static final String UnknownOption = "UnknownOption";
     public static final String IllegalCommand = "IllegalCommand";
     public static final String MissingOption = "MissingOption";
     /**
      * MissingAction tells the user a value needs a + or - prefix. ActionNotAllowed, whose text
      * starts with -, reports that - cannot be used for the option.
      */
     public static final String MissingAction = "MissingAction";
     public static final String ActionNotAllowed = "ActionNotAllowed";
     public static final String OptNeedsArg = "OptNeedsArg";
     /**
      * Maps to a colon and two spaces, a separator rather than a message.
      */
     public static final String SeparatorLogSeverity = "SeparatorLogSeverity";

     public static final String UsageMessage = "UsageMessage";
     public static final String UsageOptions = "UsageOptions";
     public static final String UsageValue = "UsageValue";
     public static final String UsageWhereOptional = "UsageWhereOptional";
     public static final String UsageWhereRequired = "UsageWhereRequired";
     public static final String UsageNoneMessage = "UsageNoneMessage";
     public static final String UsageServiceOptions = "UsageServiceOptions";
     /**
      * ValidObjectIs ends in a space so the list of objects can follow it directly.
      */
     public static final String ValidObjectIs = "ValidObjectIs";
     public static final String ValidObjectsR = "ValidObjectsR";
     public static final String ValidTasksR = "ValidTasksR";
     public static final String ObjectTaskCombo = "ObjectTaskCombo";
     public static final String AndWord = "AndWord";
     public static final String RunWord = "RunWord";
     /**
      * The field is spelled Furtherhelp but its value is FurtherHelp. The row in contents uses the
      * field, so the two stay in step, but a lookup by literal string must use FurtherHelp.
      */
     public static final String Furtherhelp = "FurtherHelp";

     /**
      * These texts begin with a colon so they can follow an item's name. For example, domain1
      * followed by NDASucceeded gives domain1: succeeded., and NDAFailed ends in a colon and space
      * so the reason can follow.
      */
     public static final String NDASucceeded = "NDASucceeded";
     public static final String NDAFailed = "NDAFailed";

     /**
      * The _en table has no row for this key, so a lookup through getBundle for that locale falls
      * back to this text in the parent bundle.
      */
     public static final String VersionInfo = "VersionInfo";

         // return code
     public static final  int SuccessCode                   = 0;
     /**
      * Result codes are plain int constants and have no rows in contents.
      */
     public static final  int InvalidObjectCode             = 1;
     public static final  int InvalidTaskCode               = 2;
     /**
      * InvalidTaskCode and InvalidOptionCode share the value 2, so a caller reading only the code
      * cannot tell those two cases apart.
      */
     public static final  int InvalidOptionCode             = 2;
     public static final  int MissingOptionCode             = 3;
     public static final  int UnknownExceptionCode          = 6;

     public static final  int AuthenticationFailedCode      = 32;
     public static final  int FileNotFoundCode              = 4;


     // CLI Management Help Messages

        // Common Services Options
     public static final String OptDesc_debug =             "OptDesc_debug";
     public static final String OptDesc_help =              "OptDesc_help";
     public static final String OptDesc_CLIPhelp =          "OptDesc_CLIPhelp";
     public static final String OptDesc_infile =            "OptDesc_infile";
     public static final String OptDesc_ssl =               "OptDesc_ssl";
     public static final String OptDesc_version =           "OptDesc_version";
     public static final String OptDesc_n =                 "OptDesc_n";
     public static final String OptDesc_outfile =           "OptDesc_outfile";

        // Object specific options
     public static final String ObjectOptDesc_binddn =      "ObjectOptDesc_binddn";
     /**
      * Keys for the object-specific login and server options; their texts are short noun phrases
      * such as login ID.
      */
     public static final String ObjectOptDesc_bindpw =      "ObjectOptDesc_bindpw";
     public static final String ObjectOptDesc_domain =      "ObjectOptDesc_domain";
     public static final String ObjectOptDesc_ldaphost =    "ObjectOptDesc_ldaphost";
     public static final String ObjectOptDesc_ldapport =    "ObjectOptDesc_ldapport";

    // CLIMap error return string
     public static final String CLIMapInvalid = "CLIMapInvalid";

    // Help placeholders
     public static final String Object = "Object";
     /**
      * Object and Task map to the placeholders <object> and <task>.
      */
     public static final String Task = "Task";

    /**
     * Returns the static table itself, from which ListResourceBundle builds its lookup map. The
     * field named Object does not hide java.lang.Object, because Java reads Object[][] in a type
     * position as the type.
     */
    public Object[][] getContents() { return contents; }

    /**
     * Several values end in a space or separator because callers join them straight onto other
     * text, as with Enter + description.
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
    	{IllegalCommand,"Illegal command."},
    	{IOExceptionreadLine, "Unable to readLine from stdin IOException:  "},
    	{MissingOption,"Missing required option"},
    	{ActionNotAllowed,"- is not allowed as action for this command option"},
    	{MissingAction,"+ or - is required as a prefix to the value of this option"},
    	{NoServletInformation,"Servlet information not available"},
    	{UnknownOption,"Unknown option specified"},

    	{Object, "<object>"},
        {OptDesc_debug,     "enable debug information"},
	{OptDesc_help,      "prints command usage syntax"},
	{OptDesc_CLIPhelp,  "prints command usage syntax(same as -h)"},
	{OptDesc_version,   "prints version information"},
	{OptDesc_infile,    "input file"},
	{OptDesc_ssl,       "use SSL to connect to server"},
	{OptDesc_n,         "non-interactive: do not prompt for missing values"},
	{OptDesc_outfile,   "output file"},

	{ObjectOptDesc_binddn,      "login ID"},
	{ObjectOptDesc_bindpw,      "login password"},
	{ObjectOptDesc_domain,      "login domain"},
	{ObjectOptDesc_ldaphost,     "Identity server host name"},
	{ObjectOptDesc_ldapport,     "Identity server port"},

    	{OptNeedsArg,"option needs argument: "},
    	{SeparatorLogSeverity,":  "},
    	{AndWord,"and"},
    	{RunWord,"run"},
    	{Task, "<task>"},
    	{ObjectTaskCombo,"where <object> <task> pairs must be one of the following:"},

    	{UsageMessage,"Usage: commadmin"},
    	{UsageOptions,"<mandatory options> [non-mandatory options]"},
    	{UsageValue,"<value>"},
    	{UsageWhereOptional,"and non-mandatory options can be:"},
    	{UsageWhereRequired,"where mandatory options are:"},
    	{UsageServiceOptions,"Service options for -S"},
    	{UsageNoneMessage,"None"},
    	{ValidObjectsR,"Valid objects are:"},
    	{ValidTasksR,"Valid tasks are:"},
        {ValidObjectIs,   "where <object> is one of "},
	{Furtherhelp,"For command-specific help,"},

	{VersionInfo,"User Management Utility 6 2005Q1"},

    	{NDASucceeded,": succeeded."},
    	{NDAFailed,": failed: "},

	{PASSWORDFILEEMPTY, "Password file is empty"},
	{COULDNOTREADPASSWORDFILE, "Could not read password file"},

    	{CLIMapInvalid, "CLIMap servlet returned invalid data; Look at server log"},

        {"", ""}
    };

}
