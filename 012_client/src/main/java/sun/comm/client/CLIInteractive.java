/*
 * A console helper for a command-line client. At class load it reads localized message prefixes
 * from a resource bundle. It then uses them to prompt for values on the shared input stream, to
 * print results on the output stream and to print diagnostics on the error stream. The three
 * public stream fields can be reassigned, and the cached reader follows whatever input currently
 * points to.
 */
package sun.comm.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

public class CLIInteractive extends Object {

    /**
     * Returned by getClassVersion.
     */
    static final String sccs_id = "%W% %G% SMI";

    public static ResourceBundle res = null;

    // prompt messages
    public static String enter = null;
    public static String invalidValue = null;
    public static String unknownOption = null;
    public static String missingOption = null;

    // message channel
    public static PrintStream error = System.err;
    public static PrintStream output = System.out;
    public static InputStream input = System.in;

    // reader kept across prompts so buffered lines are not lost
    private static BufferedReader inputReader = null;
    private static InputStream inputReaderSource = null;

    /**
     * Rebuilds the reader only when input has been reassigned. Reusing one BufferedReader keeps
     * bytes it has already read ahead, which a fresh reader per prompt would lose. The method is
     * synchronized so concurrent first calls don't create two readers.
     */
    private static synchronized BufferedReader getInputReader() {
        if (inputReader == null || inputReaderSource != input) {
            inputReader = new BufferedReader(new InputStreamReader(input));
            inputReaderSource = input;
        }
        return inputReader;
    }

    static {
        // Runs once at class load. A key missing from the bundle makes getString throw, so the
        // class fails to initialize.
        res = ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle",
                Locale.getDefault());
        enter = res.getString(CLIResourceBundle.Enter);
        invalidValue = res.getString(CLIResourceBundle.InvalidValue);
        unknownOption = res.getString(CLIResourceBundle.UnknownOption);
        missingOption = res.getString(CLIResourceBundle.MissingOption);
    }

    public String getClassVersion() {
        return sccs_id;
    }

    /**
     * With a non-empty oldValue, the hint is shown in brackets, for example "Enter port[389]: ".
     * When echo is false the hint becomes "[*]", so the old value is never printed. Typed input is
     * not hidden. Returns the raw line, null at end of input, or "" on a read error.
     */
    public static String promptUser(String description, boolean echo,
            String oldValue) {

        // One reader is kept for input and reused while input stays the same stream.
        BufferedReader inputBR = getInputReader();
        String inputString = new String();
        if (oldValue != null && !oldValue.equals("")) {
            if (!echo) {
                // password type input
                oldValue = "*";
            }
            oldValue = new StringBuffer().append("[").append(oldValue)
                    .append("]").toString();
        }
        try {
            // keep asking while no previous value exists and the answer is blank
            do {
                output.print(new StringBuffer().append(enter)
                        .append(description).append(oldValue).append(": ")
                        .toString());
                inputString = inputBR.readLine();
                // Re-prompts only when there is no old value and the answer is blank. A blank
                // answer with an old value is returned as typed, not replaced by the old value. A
                // null line ends the loop.
                if ((oldValue == null || oldValue
                        .equals(""))
                        && (inputString != null && inputString.trim().equals(
                                ""))) {
                    output.println(new StringBuffer().append(description)
                            .append(" cannot be blank").toString());
                } else {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            return "";
        }
        return inputString;
    }

    public static String promptUser(String description) {
        return promptUser(description, true, "");
    }

    public static String promptUser(String description, boolean echo) {
        return promptUser(description, echo, "");
    }

    public static void printError(String mesg) {
        error.println(mesg);
    }

    public static void printUnknown(String option) {
        error.println(new StringBuffer().append(unknownOption).append(": ")
                .append(option).toString());
    }

    /**
     * With echo false the value is left out, so hidden input is not written to the error stream.
     */
    public static void printInvalid(String description, String value,
            boolean echo) {
        if (echo) {
            error.println(new StringBuffer().append(invalidValue)
                    .append(description).append(": ").append(value).toString());
        } else {
            error.println(new StringBuffer().append(invalidValue)
                    .append(description).toString());
        }
    }

    public static void printMissing(String description) {
        error.println(new StringBuffer().append(missingOption).append(": ")
                .append(description).toString());
    }

    public static void printResult(String mesg) {
        output.println(mesg);
    }

    /**
     * Copies each line of the given stream to output, not to error. A null stream is ignored, and
     * the stream is left open.
     */
    public static void printError(InputStream in) throws IOException {
        String errorBuf = null;

        if (in == null) {
            return;
        }
        BufferedReader errorBR = new BufferedReader(new InputStreamReader(in));
        while ((errorBuf = errorBR.readLine()) != null) {
            output.println(errorBuf);
        }
    }
};
