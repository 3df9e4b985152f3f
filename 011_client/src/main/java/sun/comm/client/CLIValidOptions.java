package sun.comm.client;

import java.util.HashMap;
import java.util.Vector;

/**
 * The options valid for one command, one row per option. A row is
 * {name, takesArg, argPrefix, required, echo, descriptionKey, defaultValue}; a row with an eighth
 * value is a service option: it goes into the secondary options of the last row before it that
 * has none, under that service name.
 */
public class CLIValidOptions {

    protected Vector name = new Vector();
    protected Vector takesArg = new Vector();
    protected Vector argPrefix = new Vector();
    protected Vector required = new Vector();
    protected Vector echo = new Vector();
    protected Vector description = new Vector();
    protected Vector defaultValue = new Vector();
    protected Vector secOption = new Vector();

    public CLIValidOptions() {
    }

    /**
     * Rows keep their order. A service row is filed under the nearest plain row above it. A
     * service row before any plain row is kept as a plain row, since primary is still -1.
     */
    public CLIValidOptions(String[][] rows) {
	int primary = -1;
	for (int i = 0; rows != null && i < rows.length; i++) {
	    String[] row = rows[i];
	    if (row.length > 7 && row[7] != null && row[7].length() > 0 && primary >= 0) {
		HashMap services = getSecOption(primary);
		CLIValidOptions cv = (CLIValidOptions)services.get(row[7]);
		if (cv == null) {
		    cv = new CLIValidOptions();
		    services.put(row[7], cv);
		}
		cv.addRow(row);
	    } else {
		addRow(row);
		// Later service rows go under this option.
		primary = size() - 1;
	    }
	}
    }

    private void addRow(String[] row) {
	// Only "true", in any case, sets a flag, and null counts as false. A missing or null default
	// becomes "".
	add(row[0], "true".equalsIgnoreCase(row[1]), row[2],
	    "true".equalsIgnoreCase(row[3]), "true".equalsIgnoreCase(row[4]), row[5],
	    row.length > 6 && row[6] != null ? row[6] : "", new HashMap());
    }

    private void add(String n, boolean t, String p, boolean r, boolean e, String d,
		     String v, HashMap s) {
	name.addElement(n);
	takesArg.addElement(Boolean.valueOf(t));
	// A null prefix is stored as "", so getArgPrefix never returns null.
	argPrefix.addElement(p == null ? "" : p);
	required.addElement(Boolean.valueOf(r));
	echo.addElement(Boolean.valueOf(e));
	description.addElement(d);
	defaultValue.addElement(v);
	// Every add appends to all eight vectors, which keeps them the same length. The array getters
	// rely on this when they copy into arrays of size().
	secOption.addElement(s);
    }

    public int size() {
	return name.size();
    }

    public int indexOf(String opt) {
	return name.indexOf(opt);
    }

    public String getName(int i) {
	return (String)name.elementAt(i);
    }

    public String[] getNames() {
	return getNames(false);
    }

    /* with withArgs, names of options taking a value end in ':' (for GetOpts) */
    public String[] getNames(boolean withArgs) {
	String[] names = new String[size()];
	for (int i = 0; i < names.length; i++) {
	    names[i] = getName(i) + ((withArgs && getTakesArg(i)) ? ":" : "");
	}
	return names;
    }

    public boolean getTakesArg(int i) {
	return ((Boolean)takesArg.elementAt(i)).booleanValue();
    }

    public Boolean[] getTakesArgs() {
	Boolean[] b = new Boolean[size()];
	// copyInto fails if the vector is longer than the array. Both have size() elements here.
	takesArg.copyInto(b);
	return b;
    }

    public boolean getRequired(int i) {
	return ((Boolean)required.elementAt(i)).booleanValue();
    }

    public Boolean[] getRequireds() {
	Boolean[] b = new Boolean[size()];
	required.copyInto(b);
	return b;
    }

    public void setRequired(boolean req, int i) {
	required.setElementAt(Boolean.valueOf(req), i);
    }

    public boolean getEcho(int i) {
	return ((Boolean)echo.elementAt(i)).booleanValue();
    }

    public String getDescription(int i) {
	return (String)description.elementAt(i);
    }

    public String[] getDescriptions() {
	String[] d = new String[size()];
	description.copyInto(d);
	return d;
    }

    public String getDefaultValue(int i) {
	return (String)defaultValue.elementAt(i);
    }

    public void setDefaultValue(String value, int i) {
	defaultValue.setElementAt(value, i);
    }

    public String getArgPrefix(int i) {
	return (String)argPrefix.elementAt(i);
    }

    /* service name -> CLIValidOptions of that service; empty when the option has none */
    public HashMap getSecOption(int i) {
	return (HashMap)secOption.elementAt(i);
    }

    /* appends all options of other (nothing when other is null) */
    public void addValidOptions(CLIValidOptions other) {
	for (int i = 0; other != null && i < other.size(); i++) {
	    // The service maps are shared, not copied. A copy's secondary options are the same objects
	    // as this one's.
	    add(other.getName(i), other.getTakesArg(i), other.getArgPrefix(i),
		other.getRequired(i), other.getEcho(i), other.getDescription(i),
		other.getDefaultValue(i), other.getSecOption(i));
	}
    }

    /* a copy whose required marks and defaults can change without touching this one */
    public CLIValidOptions getCopy() {
	CLIValidOptions copy = new CLIValidOptions();
	copy.addValidOptions(this);
	return copy;
    }
}
