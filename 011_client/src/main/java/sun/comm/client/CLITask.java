/*
 * Runs one administration command given as an object, a task and options. It swaps password-file
 * names for the password read from the file, parses the connection options and authenticates. It
 * then fetches the servlet descriptions for the object/task pair once, and sends each servlet a
 * URL-encoded request built from the parsed options. doStuff runs a loop that prompts again after
 * a bad connection or login in interactive mode, and reruns the command for each option set when
 * an input file is given. doOne relies on servInfo, allValidOptions and perIterValidOptions having
 * been set by doStuff first.
 */
package sun.comm.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CLITask extends CLIObject {

    static final String sccs_id = "%W% %G% SMI";

    @Override
    public String getClassVersion() {
        return "%W% %G% SMI";
    }
    /**
     * Connection options parsed before authentication. doStuff reads them back by letter: D is the
     * bind user, w the bind password, n the domain, X the host and p the port.
     */
    private String validConnOptionsArray[][] = {
        {"D", "true", "", "true", "true", "ObjectOptDesc_binddn", ""},
        {"n", "true", "", "true", "true", "ObjectOptDesc_domain", ""},
        {"p", "true", "", "true", "true", "ObjectOptDesc_ldapport", ""},
        {"w", "true", "", "true", "false", "ObjectOptDesc_bindpw", ""}, {"X", "true", "", "true", "true", "ObjectOptDesc_ldaphost", ""}
    };
    /**
     * Rebuilt from the table on each doStuff call, then copied into allValidOptions on the first
     * pass only.
     */
    private CLIValidOptions connValidOptions = null;
    /**
     * A fresh copy of allValidOptions on each command pass, so each pass parses and prompts
     * against its own list; doOne reads it too.
     */
    private CLIValidOptions perIterValidOptions = null;
    /**
     * Fetched at most once per instance and left null until getObjTaskArgs succeeds; doOne returns
     * 0 while it is null.
     */
    private ServletInfo servInfo[] = null;
    private static final String APPKEY = "appName";
    private static final String DEFAULTAPPNAME = "commcli";
    // Special character Hack
    private static final String ARGSEPARATOR = "+";
    /**
     * Prefix token that switches the R and A options to +/-/none handling, giving add_, delete_ or
     * replace_.
     */
    private static final String CLIMODIFYARG = "CLIModifyArg";   // hack
    //  Usage related stuff
    private String usageObject = null;
    private String usageTask = null;
    /**
     * Kept after login so doOne can authenticate again with the same values when the server
     * reports a lost login.
     */
    private String bindUser, bindPw, bindDomain;

    // Constructor CLITask()
    public CLITask() {
    }

    public CLITask(boolean ssl) {
        super(ssl);
    }

    public String getUsageObject() {
        return usageObject;
    }

    public String getUsageTask() {
        return usageTask;
    }

    /**
     * Returns -1 for fewer than two arguments and 101 for a command not allowed in this CLI
     * context. Otherwise it returns the last returnCode, which starts at 6 and is replaced by
     * doOne's result or by an option error code.
     */
    public int doStuff(String[] argv)
            throws InvalidOptionException, MissingOptionException {
        String[] taskObjArgsArray = null;
        String[] allArgs = null;
        Hashtable optionArgs = new Hashtable();
        Hashtable commandOnlyTable = null;

        // Read the password if its a file name - hack for now
        for (int argIndex = 0; argIndex < argv.length; argIndex++) {
            String optionName = argv[argIndex].trim();
            if (optionName.equalsIgnoreCase("-w")) {
                String bindPw = argv[argIndex + 1];
                if ((new File(bindPw).exists())) {
                    bindPw = readPasswordFile(bindPw);
                    argv[argIndex + 1] = bindPw;
                }
            }
            if (optionName.equalsIgnoreCase("-W")) {
                String usrPw = argv[argIndex + 1];
                if ((new File(usrPw)).exists()) {
                    bindPw = readPasswordFile(usrPw);
                    argv[argIndex + 1] = usrPw;
                }
            }
        }

        int iterationNum = 0;
        // At least 2 arguments are expected: Object and Task
        if (argv == null || argv.length < 2)
        {
            Debug.println("Not Implemented connxn yet !");

            return - 1;
        }

        String object = argv[0];
        String task = argv[1];

        Debug.println("DBG:Object = " + object + " ; " + "task = " + task);

        // Everything after the object and the task is the option list; for example
        // {"user","create","-D","admin"} gives {"-D","admin"}.
        taskObjArgsArray = new String[argv.length - 2];

        for (int i = 0; i < argv.length - 2; i++) {
            taskObjArgsArray[i] = argv[i + 2];
        }

        connValidOptions = new CLIValidOptions(validConnOptionsArray);
        setDefaultProperties(connValidOptions);

        // This first parse fills optionArgs with the connection options only; the full list is
        // parsed again in the loop once the servlet options are known.
        parseOptionValues(optionArgs, connValidOptions, taskObjArgsArray);

        allArgs = taskObjArgsArray;
        int returnCode = 6;

        // Authentication
        iterationNum = 0;
        while (true) {
            // Later passes keep the same list, so the appended servlet options and the invalid
            // marks from earlier attempts carry over.
            if (iterationNum == 0) {
                allValidOptions = connValidOptions.getCopy();
            }
            try {
                // In non-interactive mode a missing value is not fatal here, and authentication is
                // tried with whatever values exist. The message is held back on the first pass.
                promptMissingValues(optionArgs, allValidOptions);
            } catch (MissingOptionException e) {
                // ERROR
                if (!(CommAdmin.getNonInteractive())) {
                    throw e;
                } else {
                    if (iterationNum > 0) {
                        CLIInteractive.printMissing(e.getMessage());
                    }
                }
            }

            bindUser = getOptionArg(optionArgs, "D");
            bindPw = getOptionArg(optionArgs, "w");
            bindDomain = getOptionArg(optionArgs, "n");
            String ndaHost = getOptionArg(optionArgs, "X");
            int ndaPort = 0;
            try {
                // A non-numeric port marks p invalid and leaves the port at 0.
                ndaPort = Integer.valueOf(getOptionArg(optionArgs, "p"));
            } catch (NumberFormatException e) {
                invalidValue(optionArgs, allValidOptions, "p");
            }
            setCurrentHostPort(ndaHost, ndaPort);

            int status = 0;
            try {
                // An IOException counts as a bad host or port, and a BadLoginException as bad
                // credentials. The matching options are marked invalid, and interactive mode loops
                // back to prompt for them. Non-interactive mode falls through to the servlet
                // lookup.
                authenticate(bindUser, bindPw, bindDomain);
            } catch (MalformedURLException e) {
                CLIInteractive.printError(e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                CLIInteractive.printError(e.getMessage());
                
                invalidValue(optionArgs, allValidOptions, "X");
                invalidValue(optionArgs, allValidOptions, "p");
                status = 3;
                // In interactive mode, prompt again for the connection values
                if (!(CommAdmin.getNonInteractive())) {
                    iterationNum += 1;
                    continue;
                }
            } catch (BadLoginException e) {
                invalidValue(optionArgs, allValidOptions, "D");
                invalidValue(optionArgs, allValidOptions, "w");
                invalidValue(optionArgs, allValidOptions, "n");
                if (!(CommAdmin.getNonInteractive())) {
                    iterationNum += 1;
                    continue;
                }
            }

            Debug.println(
                    "DBG: before getobjtaskargs");
            try {
                // The null check stops a retry pass from appending the servlet options to
                // allValidOptions a second time.
                if (servInfo == null) {
                    servInfo = getObjTaskArgs(object, task);
                    // If the command received is illegal in this 
                    // context then dont do the command and exit with Message	
                    if (servInfo != null && servInfo.length > 0 && servInfo[0].isJDAPIOnly() == true) {
                        Debug.println("CLITask: illegal command in CLI context:object=" + object + ",task=" + task);
                        CLIInteractive.printError(res.getString("IllegalCommand"));
                        return 101;

                    }
                    Debug.println(
                            "DBG: getObjTaskArgs done");

                    // The servlet options are appended to allValidOptions once, when the servlet
                    // descriptions are fetched; later passes keep using them.
                    CLIValidOptions validObjTaskOptions = null;
                    for (int i = 0; servInfo != null && i < servInfo.length; i++) {
                        validObjTaskOptions = servInfo[i].getValidOptions();
                        // append these options to both conn and object,task list
                        allValidOptions.addValidOptions(validObjTaskOptions);
                    }
                }

            } catch (BadLoginException e) {
                CLIInteractive.printError(e.getMessage());
                if (CommAdmin.getNonInteractive()) {
                    break;
                }
            } catch (Exception e) {
                Debug.println("doStuff, Excptn: " + e.getMessage());
                Debug.stackTrace(e);
                CLIInteractive.printError(e.getMessage());
            }

            // Storing usage object & object for once 
            if (servInfo != null) {
                usageObject = object;
                usageTask = task;
            } else {
                Debug.println("servinfo == null");
            }

            // After getting & appending servlet specific args, skip the command
            // if usage or version is to be printed.
            if (!CommAdmin.getPrintUsage() && !CommAdmin.getPrintVersion()) {
                perIterValidOptions = allValidOptions.getCopy();

                try {
                    boolean inputFilePresent = (CommAdmin.getInputFile() != null);

                    String[] argsLeft = null;
                    // On later iterations with an input file, start again
                    // from the command line options only
                    if (iterationNum > 0 && inputFilePresent && commandOnlyTable != null) {
                        optionArgs = new Hashtable();
                        Enumeration keys = commandOnlyTable.keys();
                        while (keys.hasMoreElements()) {
                            String key = (String) keys.nextElement();
                            optionArgs.put(key, commandOnlyTable.get(key));
                        }
                    } else 
                    {
                        // appending any optargs also
                        argsLeft = parseOptionValues(optionArgs, perIterValidOptions, allArgs, true);

                        // Store the command only option table
                        commandOnlyTable = new Hashtable();
                        Enumeration keys = optionArgs.keys();
                        while (keys.hasMoreElements()) {
                            String key = (String) keys.nextElement();
                            commandOnlyTable.put(key, optionArgs.get(key));
                        }

                    }

                    // Read the next set of options from the input file
                    if (inputFilePresent) 
                    {
                        // the call below returns the put back args
                        allArgs = parseNextOptionValues(optionArgs, perIterValidOptions);
                    }

                    if (argsLeft != null && argsLeft.length > 0) {
                        throw new InvalidOptionException("Unknown options/additional data entered.");
                    }

                    // Finally do command
                    returnCode = doOne(object, task, optionArgs);
                    Debug.println("DBG: doOne returned code=" + returnCode);

                } catch (InvalidOptionException e) {
                    // In interactive mode, turning on print usage makes the next pass, if there is
                    // one, leave the loop at the usage check.
                    returnCode = CLIResourceBundle.InvalidOptionCode;
                    CLIInteractive.printUnknown(e.getMessage());
                    if (!(CommAdmin.getNonInteractive())) {
                        CommAdmin.setPrintUsage(true);
                    }
                } catch (MissingOptionException e) {
                    returnCode = CLIResourceBundle.MissingOptionCode;
                    if (iterationNum > 0) {
                        CLIInteractive.printMissing(e.getMessage());
                    }
                } catch (NoMoreOptionsException e) {
                    break;
                }
                // With an input file, we need to do this more than once
                if (CommAdmin.getInputFile() == null) {
                    break;
                }
            } else {
                break;
            }
            // A non-zero count enables the missing-value messages and the reuse of the saved
            // command-line table on later passes.
            iterationNum += 1; // num of times we have already prompted
        } // End of while(true)
        try {
            // Logout is always attempted once the loop ends; a failure is only logged, so it never
            // changes the return code.
            logout();
        } catch (Exception e) {
            Debug.println("logout exception: " + e.getMessage());
        }
        dsMesg = null;
        successMesg = null;

        return returnCode;
    }

    /**
     * Sends one request per servlet in servInfo order and stops after the first whose status is
     * "FAIL". Returns 0 when servInfo is null and 4 on an IOException; otherwise it returns
     * printStatus of the last response.
     */
    public int doOne(String object, String task, Hashtable args)
            throws MissingOptionException {
        CLIValidOptions validObjTaskOptions = null;
        String[] ObjTaskoptionMultiValues = null;
        Vector resp = null;

        if (servInfo == null) {
            return 0;
        }
        Debug.println("servInfo len = " + servInfo.length);

        for (int servNum = 0; servNum < servInfo.length; servNum++) {
            boolean promptAll = false;
            // True means the same servlet is tried again. It is set when a value is rejected, when
            // the server reports an invalid option, or when re-authentication returns 0.
            boolean missingRequired = true;
            while (missingRequired) {
                missingRequired = false;
                validObjTaskOptions = servInfo[servNum].getValidOptions();
                // The app name comes from cliRes and falls back to commcli, giving a servlet path
                // such as "/commcli/" followed by the servlet name.
                String appName = cliRes.getString(APPKEY);
                if (appName == null || appName.length() == 0) {
                    appName = DEFAULTAPPNAME;
                }
                String servlet = "/" + appName + "/" + servInfo[servNum].getName();
                String[] servArg = servInfo[servNum].getservletArgs();

                // Called before every attempt, so values rejected by the previous attempt can be
                // asked for again; promptAll is true after the server refused an option.
                promptMissingValues(args, perIterValidOptions, promptAll);

                String servCommand = null;
                // Joins the servlet's fixed arguments with '&'; for example {"a=1","b=2"} gives
                // "a=1&b=2".
                for (int argNum = 0; argNum < servArg.length; argNum++) {
                    servCommand = servCommand == null ? servArg[argNum] :
                        servCommand + "&" + servArg[argNum];
                }

                // Stops at the first rejected value, so no request is built from a partial set.
                for (int optNum = 0; !missingRequired && optNum < perIterValidOptions.size(); optNum++) {
                    String currentOption = perIterValidOptions.getName(optNum);
                    String servArgDesc = perIterValidOptions.getArgPrefix(optNum);
                    ObjTaskoptionMultiValues = getOptionArgs(args, currentOption);

                    for (int j = 0; ObjTaskoptionMultiValues != null && !missingRequired && j < ObjTaskoptionMultiValues.length; j++) {
                        String argVal = ObjTaskoptionMultiValues[j];

                        // 	if the -R option passed is +ACI_desc then prefix = add_
                        // 	if -R -ACI_desc -> prefix = delete_
                        // 	if -R ACI_desc  -> prefix = replace_

                        StringTokenizer st = new StringTokenizer(servArgDesc, ARGSEPARATOR);

                        // Skip the null values if any in the option                        
                        if ((argVal == null) || (argVal.equals("")))
                            continue;
                        
                        // To escape the special char in the values passed
                        if (argVal.startsWith("\\")) {
                            argVal = argVal.substring(1);
                        }                        

                        while (st.hasMoreTokens()) {

                            String prefix = st.nextToken();
                            // For an option that takes no argument, the prefix token alone becomes
                            // the parameter and the value is not sent.
                            if (perIterValidOptions.getTakesArg(optNum) == false) {
                                servCommand = servCommand + "&" + prefix; // A leading '&' is stripped later.
                            }
                            //group specific
                            else if (object.equalsIgnoreCase("group") &&
                                    (currentOption.equals("m") || currentOption.equals("M") || currentOption.equals("f"))) {

                                if (task.equalsIgnoreCase("modify")) {
                                    if (argVal.startsWith("+")) {
                                        prefix = "add_";
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        prefix = "delete_";
                                        argVal = argVal.substring(1);
                                    } else {
                                        invalidValue(args, perIterValidOptions, currentOption, res.getString("MissingAction"));
                                        missingRequired = true;
                                        break;
                                    }
                                } else if (task.equalsIgnoreCase("create")) {
                                    if (argVal.startsWith("+")) {
                                        prefix = "add_";
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        invalidValue(args, perIterValidOptions, currentOption, res.getString("ActionNotAllowed"));
                                        missingRequired = true;
                                        break;
                                    } else {
                                        prefix = "add_";
                                    }

                                }
                                String attrName;
                                if (currentOption.equals("m")) {
                                    attrName = "uniquemember";
                                } else if (currentOption.equals("M")) {
                                    attrName = "mgrprfc822mailmember";
                                } else {
                                    attrName = "memberurl";
                                }

                                servCommand = servCommand + "&" + prefix + attrName + "=" + MyURLEncoder(argVal);
                            } //resource specific		    
                            else if (currentOption.equals("R")) {
                                if (prefix.equalsIgnoreCase(CLIMODIFYARG)) {
                                    Debug.println(
                                            "With 'R' received for modify command: " + prefix);
                                    if (argVal.startsWith("+")) {
                                        prefix = "add_";
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        prefix = "delete_";
                                        argVal = argVal.substring(1);
                                    } else {
                                        prefix = "replace_";
                                    }
                                    String attrName = "icsallowrights";
                                    servCommand = servCommand + "&" + prefix + attrName + "=" + MyURLEncoder(argVal);
                                } else if (task.equalsIgnoreCase("create")) {
                                    if (argVal.startsWith("+")) {
                                        prefix = "add_";
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        // Removal is not allowed on create
                                        invalidValue(args, perIterValidOptions, currentOption, res.getString("ActionNotAllowed"));
                                        missingRequired = true;
                                        break;
                                    } else {
                                        prefix = "add_";
                                    }

                                    String attrName = "icsallowrights";
                                    servCommand = servCommand + "&" + prefix + attrName + "=" + MyURLEncoder(argVal);
                                }
                            } // resource specific (for modify, all 3 args with +/-)
                            else if (currentOption.equals("A")) {
                                if (task.equalsIgnoreCase("create")) {
                                    // DBG
                                    Debug.println(
                                            "Option 'A' recvd for create command: " + prefix);
                                    if (argVal.startsWith("+")) {
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        
                                        invalidValue(args, perIterValidOptions, currentOption, res.getString("ActionNotAllowed"));
                                        missingRequired = true;
                                        break;
                                    }
                                } else if (prefix.equalsIgnoreCase(CLIMODIFYARG)) {
                                    Debug.println(
                                            "With 'A' recvd for modify command: " + prefix);
                                    if (argVal.startsWith("+")) {
                                        prefix = "add_";
                                        argVal = argVal.substring(1);
                                    } else if (argVal.startsWith("-")) {
                                        prefix = "delete_";
                                        argVal = argVal.substring(1);
                                    } else {
                                        prefix = "replace_";
                                    }
                                }

                                // Value is expected as attribute:value
                                int index = argVal.indexOf(':');
                                if (index > 0) {
                                    Debug.println(
                                            "argVal.substring(index+1) =" + argVal.substring(index + 1));
                                    servCommand = servCommand + "&" +
                                            prefix + argVal.substring(0, index).toLowerCase() + "=" + MyURLEncoder(argVal.substring(index + 1));
                                } else {
                                    invalidMultiValue(args, perIterValidOptions, "A", j + 1);
                                    missingRequired = true;
                                    break;
                                }
                            }
                            else {
                                // For every other option the value is sent as prefix=encoded
                                // value.
                                Debug.println("argVal =" + argVal);
                                servCommand = servCommand + "&" +
                                        prefix + "=" + MyURLEncoder(argVal);

                            }

                            Debug.println("servCommand =" + servCommand);
                        }

                    }
                }

                // Only one leading '&' is removed.
                if (servCommand != null && servCommand.startsWith("&")) {
                    servCommand = servCommand.substring(1);
                }
                try {
                    // Send only when all required values are present
                    if (!missingRequired && !missingRequired) {
                        resp = sendservCommand(servlet, servCommand);
                    }
                } catch (IOException e) {
                    CLIInteractive.printError(e.getMessage());
                    return 4;
                } catch (InvalidOptionException e) {
                    missingRequired = true;
                    promptAll = true;
                } catch (BadLoginException e) {
                    try {
                        // After a lost login this re-authenticates and, on success, the
                        // request is resent.
                        missingRequired = (authenticate(bindUser, bindPw, bindDomain) == 0);
                    } catch (Exception e1) {
                        CLIInteractive.printError(e1.getMessage());
                    }
                }
            }
            // The first element of the response is the status string; "FAIL" skips the remaining
            // servlets.
            if (resp != null) {
                rcStat =
                        (String) resp.elementAt(0);
                Debug.println("CLITask: status returned =" + rcStat);
                if (rcStat.equals("FAIL")) {
                    break;
                }
            }
        }

        return printStatus(resp);
    }

    /**
     * Form-encodes the value as UTF-8, so "a b" becomes "a+b" and "a@b" becomes "a%40b". On any
     * exception it logs the error and returns the input unchanged.
     */
    public String MyURLEncoder(String data) {
        String encodedData = null;

        try {
            encodedData =
                    URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            Debug.println(
                    "exception =" + e.toString());
            encodedData =
                    data;
        }

        return encodedData;
    }
    
    /**
     * Returns only the first line of the file, without its line terminator. A read error and an
     * empty file each raise an InvalidOptionException carrying a resource message.
     */
    private String readPasswordFile(String fileName) throws InvalidOptionException {
        BufferedReader reader = null;
        String toReturn=null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
            toReturn = reader.readLine();
        } catch (Exception e) {
            throw new InvalidOptionException(res.getString("COULDNOTREADPASSWORDFILE"));
        }
        if (toReturn == null) {
            throw new InvalidOptionException(res.getString("PASSWORDFILEEMPTY"));
        }
        return toReturn;
    }
}
