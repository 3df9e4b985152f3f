package sun.comm.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

/**
* A helper class for obtaining essential information from user.
*/
public class CLIInteractive {

    static final String sccs_id = "%W% %G% SMI";

    /* gets internationalized strings */
    public static ResourceBundle res = null;
    public static String enter = null;
    public static String invalidValue = null;
    public static String unknownOption = null;
    public static String missingOption = null;


    /**
     * return this class version.
     */
    public String getClassVersion() {
	return sccs_id;
    }


    // Standard error stream
    public static PrintStream error = System.err;

    // Standard output stream
    public static PrintStream output = System.out;

    // Standard input stream
    public static InputStream input = System.in;

    // Reader kept across prompts, and the stream it was made on
    private static BufferedReader inputReader = null;
    private static InputStream inputReaderSource = null;

    private static synchronized BufferedReader getInputReader() {
	if (inputReader == null || inputReaderSource != input) {
	    inputReader = new BufferedReader(new InputStreamReader(input));
	    inputReaderSource = input;
	}
	return inputReader;
    }

    
    // get Locale specific error message
    static {
	// Runs once at class load. A missing bundle or key throws here, so the class then fails to
	// initialize.
	res = ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle", Locale.getDefault());

	enter = res.getString("Enter");
	invalidValue = res.getString("InvalidValue");
	unknownOption = res.getString("UnknownOption");
	missingOption = res.getString("MissingOption");
    }


    /**
     * Gets the input from user.
     * @param description short description asked for.
     * @param echo show the old value if true, otherwise mask it.
     * @param oldValue the default value for this option
     * @return user input.
     */
    public static String promptUser(String description, boolean echo,
					String oldValue) {
	// One reader is kept for the current input stream, so input it buffers past the first line
	// stays available to the next prompt.
	BufferedReader inputBR = getInputReader();
	String inputString = new String();

	// A null or empty old value shows no default. Otherwise it is shown in brackets, or as "[*]"
	// when echo is false, so a secret is never printed.
	if ((oldValue != null) && (!(oldValue.equals("")))) {
	    if (echo == false)
		oldValue = "*";
	    oldValue = "[" + oldValue + "]";
	}
	
	output.print (enter + description + oldValue + ": ");
	try {
	    // readLine gives null at end of input. That null is returned to the caller, unlike an
	    // IOException, which gives "".
	    inputString = inputBR.readLine();
	}
	catch (IOException e) {
	    return "";
	}

	return inputString;
    }

    /**
     * Gets the input from user.
     * @param description short description asked for.
     * @return user input.
     */
    public static String promptUser(String description) {
	return promptUser(description, true, "");
    }

    public static String promptUser(String description, boolean echo) {
	return promptUser(description, echo, "");
    }

    /**
     * Prints the error message to the error stream.
     * @param mesg message.
     */
    public static void printError(String mesg) {
	error.println(mesg);
    }

    /**
     * Prints the errorMesg - UnknownOption.
     * @param option unknown option name.
     */
    public static void printUnknown(String option) {
	error.println(unknownOption + ": " + option);
    }

    /**
     * Prints the errorMesg - InvalidValue.
     * @param description short description.
     * @param value invalid value.
     */
    public static void printInvalid(String description, String value, boolean echo) {
	// When echo is false the rejected value is left out, so hidden input never reaches stderr.
	if(echo)
	    error.println(invalidValue + description  + ": " + value);
	else
	    error.println(invalidValue + description);
    }

    /**
     * Prints the errorMesg - MissingOption.
     * @param description name of the missing option.
     */
    public static void printMissing(String description) {
	error.println(missingOption + ": " + description);
    }

    /**
     * Prints the result to the output stream.
     * @param mesg result message to be printed out.
     */
    public static void printResult(String mesg) {
	output.println(mesg);
    }

    /**
     * Prints the errors encountered
     * @param in InputStream of the error.
     */
    public static void printError(InputStream in) throws IOException {
	String errorBuf = null;

	if (in == null)
	    return;

	// Lines from the given stream go to output, not error, even though this prints errors.
	BufferedReader errorBR = new BufferedReader(new InputStreamReader(in));

	try {
	    while ((errorBuf = errorBR.readLine()) != null) {
		output.println (errorBuf);
	    }
	} catch (IOException e) {
	    throw e;
	}
    }

}
