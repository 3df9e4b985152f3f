package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CLI map of one domain and language: for each object and task, the
 * servlets to call, their fixed arguments and the options they take. It is
 * read from the command map file climap.conf that ships beside this class
 * (see that file for its form).
 */
public class CLIConfigurationSet extends ConfigurationSet {

    public static final String CLIMAP_FILE = "climap.conf";

    /**
     * object -> (task -> Object[] of servlets {name, String[] args, Object[] of String[] rows})
     */
    private Hashtable _objects = new Hashtable();

    /**
     * object -> task names in file order
     */
    private Hashtable _taskNames = new Hashtable();

    /**
     * object names in file order
     */
    private Vector _objectNames = new Vector();

    public CLIConfigurationSet(String domainDN, String lang)
    throws Exception {
        super(domainDN, lang);
        _domainDN = domainDN;

        // The map is looked up next to this class in its package. A missing file stops
        // construction.
        InputStream in = CLIConfigurationSet.class.getResourceAsStream(CLIMAP_FILE);
        if (in == null) {
            throw new Exception("Command map " + CLIMAP_FILE + " not found");
        }
        // The file is read as UTF-8 whatever the platform's default encoding is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            readMap(reader);
        } finally {
            // The reader is closed in finally, so a malformed line does not leave the stream open.
            reader.close();
        }
    }

    /**
     * Reads the command lines and their indented option lines.
     */
    protected void readMap(BufferedReader reader) throws Exception {
        String line = null;
        Vector rows = null;
        // Counting restarts at zero for each read, so error messages give the line number within
        // this file.
        _lineNo = 0;

        while ((line = reader.readLine()) != null) {
            _lineNo++;
            // Blank lines and lines starting with # are skipped but still counted.
            if ((line.trim().length() == 0) || line.trim().startsWith("#")) {
                continue;
            }
            Vector args = getUnquotedArgs(new StringTokenizer(line));
            if (args == null) {
                throw new Exception(CLIMAP_FILE + ":" + _lineNo + ": unbalanced quotes");
            }
            // A line starting with whitespace is an option row of the latest command line. One
            // that comes before any command, or that has fewer than seven fields, is rejected.
            if (Character.isWhitespace(line.charAt(0))) {
                if ((rows == null) || (args.size() < 7)) {
                    throw new Exception(CLIMAP_FILE + ":" + _lineNo + ": bad option line");
                }
                String[] row = new String[args.size()];
                args.copyInto(row);
                rows.addElement(row);
                continue;
            }
            // A command line is object, task, servlet name, then fixed arguments. For example,
            // user create CreateUser a b gives the arguments {a, b}.
            if (args.size() < 3) {
                throw new Exception(CLIMAP_FILE + ":" + _lineNo + ": bad command line");
            }
            String object = (String)args.elementAt(0);
            String task = (String)args.elementAt(1);
            String[] servletArgs = new String[args.size() - 3];
            for (int i = 3; i < args.size(); i++) {
                servletArgs[i - 3] = (String)args.elementAt(i);
            }
            // A fresh list is made, so the option lines that follow attach to this command only.
            rows = new Vector();

            Hashtable tasks = (Hashtable)_objects.get(object);
            // The first line for an object records its name in file order.
            if (tasks == null) {
                tasks = new Hashtable();
                _objects.put(object, tasks);
                _taskNames.put(object, new Vector());
                _objectNames.addElement(object);
            }
            // A later line with the same object and task replaces the stored entry.
            tasks.put(task, new Object[] {args.elementAt(2), servletArgs, rows});
            ((Vector)_taskNames.get(object)).addElement(task);
        }
    }

    /**
     * Returns the tasks of the object, or null when the object is unknown.
     */
    public String[] getObject(String object) {
        // Unlike getTasks, an unknown object gives null, not an empty array.
        if ((object == null) || !_taskNames.containsKey(object)) {
            return null;
        }
        return getTasks(object);
    }

    /**
     * Returns the servlets of the object and task as an Object[] of
     * Object[]{String servlet name, String[] fixed args, Object[] of String[]
     * option rows}, or null when the pair is unknown.
     */
    public Object[] getTask(String object, String task) {
        Hashtable tasks = (Hashtable)_objects.get(object);
        if ((tasks == null) || (task == null) || !tasks.containsKey(task)) {
            return null;
        }
        Object[] entry = (Object[])tasks.get(task);
        Vector rows = (Vector)entry[2];
        // The option rows are copied into a new array, so callers cannot change the stored list.
        // The row arrays themselves are shared.
        Object[] options = new Object[rows.size()];
        rows.copyInto(options);
        Object[] servlet = {entry[0], entry[1], options};
        // Each task maps to exactly one servlet, wrapped in an outer array.
        return new Object[] {servlet};
    }

    public String[] getTasks(String object) {
        Vector tasks = (Vector)_taskNames.get(object);
        if (tasks == null) {
            return new String[0];
        }
        String[] names = new String[tasks.size()];
        tasks.copyInto(names);
        return names;
    }

    public String[] getObjects() {
        String[] names = new String[_objectNames.size()];
        _objectNames.copyInto(names);
        return names;
    }
}
