package sun.comm.client;

import java.util.ListResourceBundle;

/**
 * Default English messages, looked up by the key constants below. Each key must match a row in
 * contents, or getString throws MissingResourceException.
 */
public class CLIResourceBundle extends ListResourceBundle {

    static final String sccs_id = "%W% %G% SMI";

    /**
     * Returns the shared static array itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The constant name and its key text can differ, as with Furtherhelp and "FurtherHelp".
     * Lookups always go through the constant, so only the string value has to match the row.
     */
    static public final String Enter = "Enter";
    static public final String Error = "Error";
    static public final String FileNotFound = "FileNotFound";

    // Password file messages
    static public final String PASSWORDFILEEMPTY = "PASSWORDFILEEMPTY";
    static public final String COULDNOTREADPASSWORDFILE = "COULDNOTREADPASSWORDFILE";

    static public final String InvalidLogin = "InvalidLogin";
    static public final String InvalidObject = "InvalidObject";
    static public final String InvalidOption = "InvalidOption";
    static public final String InvalidTask = "InvalidTask";
    static public final String InvalidValue = "InvalidValue";
    static public final String IOExceptionreadLine = "IOExceptionreadLine";
    static public final String NoServletInformation = "NoServletInformation";
    static public final String UnknownOption = "UnknownOption";
    static public final String IllegalCommand = "IllegalCommand";
    static public final String MissingOption = "MissingOption";
    static public final String MissingAction = "MissingAction";
    static public final String ActionNotAllowed = "ActionNotAllowed";
    static public final String OptNeedsArg = "OptNeedsArg";

    static public final String SeparatorLogSeverity = "SeparatorLogSeverity";

    // Variables for Usage message
    static public final String UsageMessage = "UsageMessage";
    static public final String UsageOptions = "UsageOptions";
    static public final String UsageValue = "UsageValue";
    static public final String UsageWhereOptional = "UsageWhereOptional";
    static public final String UsageWhereRequired = "UsageWhereRequired";
    static public final String UsageNoneMessage = "UsageNoneMessage";

    // Service options usage
    static public final String UsageServiceOptions = "UsageServiceOptions";

    // Object and task usage parts
    static public final String ValidObjectIs = "ValidObjectIs";
    static public final String ValidObjectsR = "ValidObjectsR";
    static public final String ValidTasksR = "ValidTasksR";
    static public final String ObjectTaskCombo = "ObjectTaskCombo";
    static public final String AndWord = "AndWord";
    static public final String RunWord = "RunWord";

    static public final String Furtherhelp = "FurtherHelp";
    static public final String NDASucceeded = "NDASucceeded";
    static public final String NDAFailed = "NDAFailed";

    static public final String VersionInfo = "VersionInfo";
    /**
     * Numeric result codes for the command line. InvalidTaskCode and InvalidOptionCode are both 2,
     * so a caller cannot tell these two cases apart by code alone.
     */
    public static final int SuccessCode = 0;
    public static final int InvalidObjectCode = 1;
    public static final int InvalidTaskCode = 2;
    public static final int InvalidOptionCode = 2;
    public static final int MissingOptionCode = 3;
    /**
     * Codes are not in order and leave gaps, so do not derive them by counting. FileNotFoundCode
     * is 4 and AuthenticationFailedCode is 32.
     */
    public static final int UnknownExceptionCode = 6;
    public static final int AuthenticationFailedCode = 32;
    public static final int FileNotFoundCode = 4;

    // Variables for CLI options
    static public final String OptDesc_debug = "OptDesc_debug";
    static public final String OptDesc_help = "OptDesc_help";
    static public final String OptDesc_CLIPhelp = "OptDesc_CLIPhelp";
    static public final String OptDesc_infile = "OptDesc_infile";
    static public final String OptDesc_ssl = "OptDesc_ssl";
    static public final String OptDesc_version = "OptDesc_version";
    static public final String OptDesc_n = "OptDesc_n";
    static public final String OptDesc_outfile = "OptDesc_outfile";
    static public final String ObjectOptDesc_binddn = "ObjectOptDesc_binddn";
    static public final String ObjectOptDesc_bindpw = "ObjectOptDesc_bindpw";
    static public final String ObjectOptDesc_domain = "ObjectOptDesc_domain";
    static public final String ObjectOptDesc_ldaphost = "ObjectOptDesc_ldaphost";
    static public final String ObjectOptDesc_ldapport = "ObjectOptDesc_ldapport";
    static public final String CLIMapInvalid = "CLIMapInvalid";

    static public final String Object = "Object";
    static public final String Task = "Task";

    /**
     * Each row is a {key, message} pair. Translated bundles must supply the same keys, because
     * CLIInteractive reads some of them while the class loads.
     */
    protected static final Object[][] contents = {
            // LOCALIZE THIS Enter
            { CLIResourceBundle.Enter, "Enter " },

            // LOCALIZE THIS Error
            { CLIResourceBundle.Error, "Error" },

            // LOCALIZE THIS FileNotFound
            { CLIResourceBundle.FileNotFound, "File not found: " },

            // The user has not provided a valid login.
            // LOCALIZE THIS InvalidLogin
            { CLIResourceBundle.InvalidLogin, "Invalid login" },

            // LOCALIZE THIS InvalidObject
            { CLIResourceBundle.InvalidObject, "Invalid object." },

            // LOCALIZE THIS InvalidOption
            { CLIResourceBundle.InvalidOption, "Invalid option" },

            // LOCALIZE THIS InvalidTask
            { CLIResourceBundle.InvalidTask, "Invalid task." },

            // LOCALIZE THIS InvalidValue
            { CLIResourceBundle.InvalidValue, "Invalid value for " },

            // LOCALIZE THIS Illegal command.
            { CLIResourceBundle.IllegalCommand, "Illegal command." },

            // LOCALIZE THIS IOExceptionreadLine
            {
                    CLIResourceBundle.IOExceptionreadLine,
                    "Unable to readLine from stdin IOException:  " },

            // LOCALIZE THIS MissingOption
            { CLIResourceBundle.MissingOption, "Missing required option" },

            // LOCALIZE THIS ActionNotAllowed
            {
                    CLIResourceBundle.ActionNotAllowed,
                    "- is not allowed as action for this command option" },

            // LOCALIZE THIS MissingAction
            {
                    CLIResourceBundle.MissingAction,
                    "+ or - is required as a prefix to the value of this option" },

            // LOCALIZE THIS NoServletInformation
            {
                    CLIResourceBundle.NoServletInformation,
                    "Servlet information not available" },

            // LOCALIZE THIS UnknownOption
            { CLIResourceBundle.UnknownOption, "Unknown option specified" },

            // LOCALIZE THIS Object
            { CLIResourceBundle.Object, "<object>" },

            // Descriptions of Command line options
            // LOCALIZE THIS OptDesc_debug
            { CLIResourceBundle.OptDesc_debug, "enable debug information" },

            // LOCALIZE THIS OptDesc_help
            { CLIResourceBundle.OptDesc_help, "prints command usage syntax" },

            // LOCALIZE THIS OptDesc_CLIPhelp
            {
                    CLIResourceBundle.OptDesc_CLIPhelp,
                    "prints command usage syntax(same as -h)" },

            // LOCALIZE THIS OptDesc_version
            {
                    CLIResourceBundle.OptDesc_version,
                    "prints version information" },

            // LOCALIZE THIS OptDesc_infile
            { CLIResourceBundle.OptDesc_infile, "input file" },

            // LOCALIZE THIS OptDesc_ssl
            {
                    CLIResourceBundle.OptDesc_ssl, "use SSL to connect to server" },

            // LOCALIZE THIS ObjectOptDesc_binddn
            { CLIResourceBundle.ObjectOptDesc_binddn, "login ID" },

            // LOCALIZE THIS ObjectOptDesc_bindpw
            { CLIResourceBundle.ObjectOptDesc_bindpw, "login password" },

            // LOCALIZE THIS ObjectOptDesc_domain
            { CLIResourceBundle.ObjectOptDesc_domain, "login domain" },

            // LOCALIZE THIS ObjectOptDesc_ldaphost
            {
                    CLIResourceBundle.ObjectOptDesc_ldaphost,
                    "Identity server host name" },

            // LOCALIZE THIS ObjectOptDesc_ldapport
            {
                    CLIResourceBundle.ObjectOptDesc_ldapport,
                    "Identity server port" },

            // LOCALIZE THIS OptNeedsArg
            { CLIResourceBundle.OptNeedsArg, "option needs argument: " },

            // LOCALIZE THIS SeparatorLogSeverity
            { CLIResourceBundle.SeparatorLogSeverity, ":  " },

            // LOCALIZE THIS and
            { CLIResourceBundle.AndWord, "and" },

            // LOCALIZE THIS run
            { CLIResourceBundle.RunWord, "run" },

            // LOCALIZE THIS <task>
            { CLIResourceBundle.Task, "<task>" },

            // LOCALIZE THIS where <object> <task> pairs must be one of the
            // following
            {
                    CLIResourceBundle.ObjectTaskCombo,
                    "where <object> <task> pairs must be one of the following:" },

            // LOCALIZE THIS Usage: commadmin
            {
                    CLIResourceBundle.UsageMessage,
                    "Usage: commadmin" },

            // LOCALIZE THIS <mandatory options> [non-mandatory options]
            { CLIResourceBundle.UsageOptions,
                    "<mandatory options> [non-mandatory options]" },

            // LOCALIZE THIS <value>
            { CLIResourceBundle.UsageValue, "<value>" },

            // LOCALIZE THIS and non-mandatory options can be:
            { CLIResourceBundle.UsageWhereOptional,
                    "and non-mandatory options can be:" },

            // LOCALIZE THIS where mandatory options are:
            {
                    CLIResourceBundle.UsageWhereRequired,
                    "where mandatory options are:" },

            // LOCALIZE THIS Service option descriptions
            {
                    CLIResourceBundle.UsageServiceOptions,
                    "Service options for -S" },

            // LOCALIZE THIS None
            { CLIResourceBundle.UsageNoneMessage, "None" },

            // LOCALIZE THIS Valid objects are:
            {
                    CLIResourceBundle.ValidObjectsR, "Valid objects are:" },

            // LOCALIZE THIS Valid tasks are:
            {
                    CLIResourceBundle.ValidTasksR, "Valid tasks are:" },

            // LOCALIZE THIS where <object> is one of
            {
                    CLIResourceBundle.ValidObjectIs, "where <object> is one of " },

            // LOCALIZE THIS Furtherhelp
            { CLIResourceBundle.Furtherhelp, "For command-specific help," },

            // LOCALIZE THIS VersionInfo
            {
                    CLIResourceBundle.VersionInfo,
                    "Delegated Administrator 6.3-2.02 (built Mar  7, 2006)" },

            // LOCALIZE THIS NDASucceeded
            {
                    CLIResourceBundle.NDASucceeded, ": succeeded." },

            // LOCALIZE THIS NDAFailed
            {
                    CLIResourceBundle.NDAFailed, ": failed: " },

            // LOCALIZE THIS PASSWORDFILEEMPTY
            {
                    CLIResourceBundle.PASSWORDFILEEMPTY,
                    "Password file is empty" },

            // LOCALIZE THIS COULDNOTREADPASSWORDFILE
            {
                    CLIResourceBundle.COULDNOTREADPASSWORDFILE,
                    "Could not read password file" },

            {
                    CLIResourceBundle.CLIMapInvalid,
                    "CLIMap servlet returned invalid data; Look at server log" },

            // LAST LINE
            { "", "" } };
}
