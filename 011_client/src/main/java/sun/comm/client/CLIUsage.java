/*
 * Prints help text for the command-line tool, either a general list of valid objects and
 * object/task pairs, or the options of one object and task. Option help lists the required
 * options, then the optional ones, with padded columns, using text from the CLIResourceBundle
 * bundle for the default locale. The boolean passed in chooses between result and error output.
 * When the option list holds S, each service's own option list attached to it is printed the same
 * way after the main list.
 */
package sun.comm.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CLIUsage {

    static final String sccs_id = "%W% %G% SMI";

    public String getClassVersion() {
        return "%W% %G% SMI";
    }
    private String objectName = null;
    private ResourceBundle res = null;
    private String taskName = null;
    private CLIValidOptions validOptions = null;
    /**
     * Quoted list of objects shown in the general usage text.
     */
    public static final String VALID_OBJECT_LIST =
            "\"admin|domain|group|resource|user\"";
    /**
     * Each entry is an object followed by its allowed tasks separated by '|', printed one per
     * line.
     */
    public static final String VALID_COMMAND_LIST[] = {
        "admin add|remove|search",
        "domain create|delete|modify|search|purge",
        "group create|delete|modify|search",
        "resource create|delete|modify|search",
        "user create|delete|modify|search"
    };
    public static final String COMMAND_SPECIFIC_HELP_CMD =
            "commadmin <object> <task> -D <adminLogin> -w <adminPasswd> -h";

    /**
     * Loads the bundle per instance. The shorter constructors leave validOptions null, so
     * setValidOptions must be called before printUsage.
     */
    public CLIUsage(String taskName, String objectName,
            CLIValidOptions validOptions) {
        res = ResourceBundle.getBundle("sun.comm.client.CLIResourceBundle",
                Locale.getDefault());
        this.taskName = taskName;
        this.objectName = objectName;
        this.validOptions = validOptions;
    }

    public CLIUsage(String taskName, String objectName) {
        this(taskName, objectName, null);
    }

    public CLIUsage(String taskName) {
        this(taskName, "", null);
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public CLIValidOptions getValidOptions() {
        return validOptions;
    }

    public void setValidOptions(CLIValidOptions validOptions) {
        this.validOptions = validOptions;
    }

    public void printGeneralUsage() {

        String msg = res.getString("UsageMessage") + " " +
                res.getString("Object") + " " +
                res.getString("Task") + " " +
                res.getString("UsageOptions") + "\n";

        msg += res.getString("ValidObjectIs") + " " +
                CLIUsage.VALID_OBJECT_LIST + " " +
                res.getString("AndWord") + "\n";

        msg += res.getString("ObjectTaskCombo") + "\n";

        CLIInteractive.printResult(msg);
        for (int i = 0; i < VALID_COMMAND_LIST.length; i++) {
            CLIInteractive.printResult(VALID_COMMAND_LIST[i]);
        }

        CLIInteractive.printResult("\n" + res.getString("FurtherHelp"));
        CLIInteractive.printResult(res.getString("RunWord") + " \"" +
                COMMAND_SPECIFIC_HELP_CMD + "\"");
    }

    /**
     * Prints the header, then the required options and then the optional ones, before any
     * per-service lists.
     */
    public void printUsage(boolean std) {

        int oldindex = 0;
        String msg = null;

        msg = res.getString("UsageMessage") + " " +
                objectName + " " + taskName + " " +
                res.getString("UsageOptions");

        if (std) {
            CLIInteractive.printResult(msg);
        } else {
            CLIInteractive.printError(msg);
        }

        printOptions(std, true);
        printOptions(std, false);

        int sOptind = validOptions.indexOf("S");

        if (sOptind != -1) {

            HashMap secOptMap = validOptions.getSecOption(sOptind);

            if (secOptMap != null) {

                Iterator keys = secOptMap.keySet().iterator();
                while (keys.hasNext()) {
                    String servName = (String) keys.next();
                    CLIValidOptions secValidOpts = (CLIValidOptions) secOptMap.get(servName);
                    Debug.println(
                            "Going to set sec valid option for " + servName);
                    // printOptions reads this field, so it is reassigned to each service's list in
                    // turn and keeps the last one afterwards.
                    validOptions = secValidOpts;
                    printIt(res.getString("UsageServiceOptions") + " " + servName, std);
                    printOptions(std, true);
                    printOptions(std, false);
                }
            }
        }


    }

    /**
     * Prints the options whose required flag equals the argument, or the none message when no
     * option matches.
     */
    private void printOptions(boolean std, boolean required) {
        String msg = null;

        if (required) {
            msg = res.getString("UsageWhereRequired");
        } else {
            msg = res.getString("UsageWhereOptional");
        }

        printIt(msg, std);

        String[] optionNames = validOptions.getNames();
        Boolean[] takesArgs = validOptions.getTakesArgs();
        Boolean[] requireds = validOptions.getRequireds();
        String[] descriptions = validOptions.getDescriptions();

        // Find the longest option name
        int longestName = 0;
        // The longest name sets the pad width. For example, with a longest name of 2, option "D"
        // gets one base space plus one extra.
        for (int i = 0; i < optionNames.length; i++) {
            if (optionNames[i].length() > longestName) {
                longestName = optionNames[i].length();
            }
        }

        boolean atLeastOneLinePrinted = false;
        for (int i = 0; i < optionNames.length; i++) {
            if (requireds[i].booleanValue() == required) {

                String descriptionString = null;
                String valueString = res.getString("UsageValue");
                // Fall back to the raw description key when no resource text exists
                try {
                    descriptionString = res.getString(descriptions[i]);
                } catch (MissingResourceException e) {
                    descriptionString = descriptions[i];
                }

                // Pad desc to line up all the columns
                // and groom value column depending on if option takes an arg
                StringBuffer pad = new StringBuffer(" ");

                for (int j = 0; j < longestName - optionNames[i].length(); j++) {
                    pad.append(" ");
                }

                // Options that take no argument get extra spaces as long as the value text in
                // place of it, so their descriptions line up with the others.
                if (!takesArgs[i]) {
                    int valueLength = res.getString("UsageValue").length();
                    for (int j = 0; j < valueLength; j++) {
                        pad.append(" ");
                    }
                    valueString = "";
                }

                msg =
                        "  -" + optionNames[i] + " " + valueString + pad + descriptionString;
                printIt(msg,
                        std);
                atLeastOneLinePrinted =
                        true;
            }
        }

        if (!atLeastOneLinePrinted) {
            printIt(res.getString("UsageNoneMessage"), std);
        }
    }

    /**
     * True sends the message to result output and false to error output.
     */
    private void printIt(String msg, boolean which) {
        if (which) {
            CLIInteractive.printResult(msg);
        } else {
            CLIInteractive.printError(msg);
        }
    }
}
