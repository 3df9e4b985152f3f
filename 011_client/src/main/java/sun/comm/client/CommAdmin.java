/*
 * Runs the command-line client: GetOpts strips the global switches from the arguments, run stores
 * them in static flags that the public getters expose, and opens the -O output and -i input files.
 * With fewer than two arguments left it prints the version or the general usage and stops.
 * Otherwise it runs CLITask.doStuff, turns option errors into exit codes, and afterwards prints
 * the command usage or the version if they were asked for.
 */
package sun.comm.client;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * commadmin: the command-line client. Usage: commadmin [switches] object task [options].
 * The switches below are taken out of the arguments wherever they stand; the rest goes to
 * CLITask.doStuff. Their letters must not be used by any command option.
 */
public class CommAdmin {

    /**
     * Only i and O take a value, so getNames(true) gives them a trailing ':' for GetOpts; all rows
     * have an empty default and are not required.
     */
    private static final String[][] globalOptionsArray = {
	{"v", "false", "", "false", "true", CLIResourceBundle.OptDesc_debug, ""},
	{"h", "false", "", "false", "true", CLIResourceBundle.OptDesc_help, ""},
	{"?", "false", "", "false", "true", CLIResourceBundle.OptDesc_CLIPhelp, ""},
	{"i", "true", "", "false", "true", CLIResourceBundle.OptDesc_infile, ""},
	{"Z", "false", "", "false", "true", CLIResourceBundle.OptDesc_ssl, ""},
	{"V", "false", "", "false", "true", CLIResourceBundle.OptDesc_version, ""},
	{"N", "false", "", "false", "true", CLIResourceBundle.OptDesc_n, ""},
	{"O", "true", "", "false", "true", CLIResourceBundle.OptDesc_outfile, ""}
    };

    // Defaults hold for callers that build CLIObject without main (the client API).
    private static FileInputStream inputFile = null;
    /**
     * run sets printUsage, printVersion, nonInteractive and inputFile again on every call, so a
     * second run in the same JVM, as in the tests, does not inherit the flags of the one before.
     */
    private static boolean nonInteractive = false;
    private static boolean uniqLogin = false;
    private static boolean dontLogout = false;
    private static boolean printUsage = false;
    private static boolean printVersion = false;

    public static FileInputStream getInputFile() {
	return inputFile;
    }

    public static boolean getNonInteractive() {
	return nonInteractive;
    }

    public static boolean getUniqLogin() {
	return uniqLogin;
    }

    public static boolean getDontLogout() {
	return dontLogout;
    }

    public static boolean getPrintUsage() {
	return printUsage;
    }

    /**
     * run reads printUsage again only after doStuff returns, so a change made during the task
     * still decides whether the command usage is printed.
     */
    public static void setPrintUsage(boolean state) {
	printUsage = state;
    }

    public static boolean getPrintVersion() {
	return printVersion;
    }

    public static void main(String[] args) {
	// The process exit status is the code that run returns.
	System.exit(run(args));
    }

    /* does what main does and returns the exit code */
    static int run(String[] args) {
	ResourceBundle res = ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle",
						      Locale.getDefault());
	CLIValidOptions globalOptions = new CLIValidOptions(globalOptionsArray);
	// The true second argument is not explained here; the catch below relies on unknown options
	// coming back in argv rather than raising InvalidOptionException.
	GetOpts opts = new GetOpts(globalOptions.getNames(true), true);
	String[] argv = null;
	try {
	    argv = opts.parseOpts(args);
	} catch (InvalidOptionException e) {
	    // not thrown: unknown options are handed back
	}
	// A null result is treated as no arguments, so the length check below prints the general
	// usage.
	if (argv == null) {
	    argv = new String[0];
	}
	Debug.setDebug(opts.isOpt("v"));
	printUsage = opts.isOpt("h") || opts.isOpt("?");
	printVersion = opts.isOpt("V");
	nonInteractive = opts.isOpt("N");
	// SSL is not kept in a static field; it goes straight to the CLITask constructor.
	boolean ssl = opts.isOpt("Z");
	inputFile = null;

	// The -O file replaces CLIInteractive.output with an auto-flushing stream, so everything
	// printed later in this run goes to it; a file that cannot be created ends the run with
	// FileNotFoundCode.
	String fileName = opts.getArg("O");
	if (fileName != null) {
	    try {
		CLIInteractive.output = new PrintStream(new FileOutputStream(fileName), true);
	    } catch (FileNotFoundException e) {
		CLIInteractive.printError(res.getString(CLIResourceBundle.FileNotFound) + fileName);
		return CLIResourceBundle.FileNotFoundCode;
	    }
	}
	fileName = opts.getArg("i");
	if (fileName != null) {
	    try {
		// Nothing in run reads this stream; it is only handed out through getInputFile.
		inputFile = new FileInputStream(fileName);
	    } catch (FileNotFoundException e) {
		CLIInteractive.printError(res.getString(CLIResourceBundle.FileNotFound) + fileName);
		return CLIResourceBundle.FileNotFoundCode;
	    }
	}

	// Fewer than two arguments means no object and task. For example, an empty argument list
	// prints the general usage and returns InvalidObjectCode (1 in the tests), while -V alone
	// prints the version and returns SuccessCode.
	if (argv.length < 2) {
	    if (printVersion) {
		CLIInteractive.printResult(res.getString(CLIResourceBundle.VersionInfo));
	    } else {
		new CLIUsage("").printGeneralUsage();
	    }
	    return (printUsage || printVersion) ? CLIResourceBundle.SuccessCode
		: CLIResourceBundle.InvalidObjectCode;
	}

	CLITask task = new CLITask(ssl);
	int rc;
	try {
	    // The return value of doStuff is the exit code; the two option exceptions have their
	    // message printed and are mapped to their own codes.
	    rc = task.doStuff(argv);
	} catch (InvalidOptionException e) {
	    CLIInteractive.printUnknown(e.getMessage());
	    rc = CLIResourceBundle.InvalidOptionCode;
	} catch (MissingOptionException e) {
	    CLIInteractive.printMissing(e.getMessage());
	    rc = CLIResourceBundle.MissingOptionCode;
	}
	// Usage is printed after the task has run, from the usage object, task and options that the
	// task reports; with no usage object it falls back to the general usage.
	if (printUsage) {
	    if (task.getUsageObject() != null) {
		new CLIUsage(task.getUsageTask(), task.getUsageObject(),
			     task.getValidOptions()).printUsage(true);
	    } else {
		new CLIUsage("").printGeneralUsage();
	    }
	}
	// When -V comes with a command, the version is printed after the command's own output.
	if (printVersion) {
	    CLIInteractive.printResult(res.getString(CLIResourceBundle.VersionInfo));
	}
	return rc;
    }
}
