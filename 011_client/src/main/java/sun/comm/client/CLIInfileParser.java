package sun.comm.client;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

/*
 * Parses the input file (passed in) into option sets. Each line holds an
 * option name followed by its value; an option set is a group of such
 * lines ended by a blank line or the end of the file.
 */
public class CLIInfileParser {

    static final String sccs_id = "%W% %G% SMI";

    public String getClassVersion() {
	return sccs_id;
    }
    
    private FileInputStream infile = null;
    private StreamTokenizer infileTokenizer = null;


    public CLIInfileParser(FileInputStream infile) {
	setInfile(infile);
    }

    public FileInputStream getInfile() {
	return infile;
    }

    public void setInfile(FileInputStream infile) {
	this.infile = infile;
	// Uses the platform default charset, so the input file must be in that encoding.
	Reader infileReader = new BufferedReader(new InputStreamReader(infile));
	infileTokenizer = new StreamTokenizer(infileReader);
	// End of line must come back as a token, because one line is one option and a blank line ends
	// a set.
	infileTokenizer.eolIsSignificant(true);
	// Clearing '-' through '.' stops numeric parsing of signs and dots, so they reach the word
	// rules below.
	infileTokenizer.ordinaryChars('-', '.'); // treat characters like '-' as normal
	// Digits are cleared as well, so a value such as a port arrives in sval rather than nval.
	infileTokenizer.ordinaryChars('0', '9'); // treat digits as normal
	// Makes all of '!' through '@' word characters, which covers the punctuation and digits
	// cleared above, so a token like host.example:389 stays one word.
	infileTokenizer.wordChars('!', '@');
	infileTokenizer.wordChars('[', '`');
    }


    /**
     * Returns one set as argv-style pairs, {"-name", "value", ...}, or null once only blank lines
     * remain. A line with no value yields "". Quoted strings keep their text in sval, but the
     * quote marks are dropped.
     */
    public String[] parseNextOptionSet() throws IOException {

	Vector argvVector = new Vector();
	for(;;) {
	    // consume up to the first non-newline token
	    do {
		infileTokenizer.nextToken();
	    } while (infileTokenizer.ttype == StreamTokenizer.TT_EOL);

	    // hit the very end of the file
	    if (infileTokenizer.ttype == StreamTokenizer.TT_EOF) return null;
	    
	    // parse an option set
	    do {
		// parse the "-" plus the option name
		argvVector.addElement("-"+infileTokenizer.sval);
		// If the file ends right after a name, the name is kept with no value entry, so argv has
		// an odd length.
		if (infileTokenizer.nextToken() == StreamTokenizer.TT_EOF) break;

		// parse the option value (if any)
		StringBuffer value = new StringBuffer("");
		if (infileTokenizer.ttype != StreamTokenizer.TT_EOL) {
		    value.append(infileTokenizer.sval);
		    infileTokenizer.nextToken();
		    // Words after the first are joined with single spaces, so "a   b" comes back as "a b".
		    while ((infileTokenizer.ttype != StreamTokenizer.TT_EOL) &&
			   (infileTokenizer.ttype != StreamTokenizer.TT_EOF)) {
			value.append(" ");
			value.append(infileTokenizer.sval);
			infileTokenizer.nextToken();
		    }
		}
		argvVector.addElement(value.toString());

		// consume the newline
		if (infileTokenizer.ttype != StreamTokenizer.TT_EOF) {
		    infileTokenizer.nextToken();
		}
		
		// check for end of the option set
		if ((infileTokenizer.ttype == StreamTokenizer.TT_EOL) ||
		    (infileTokenizer.ttype == StreamTokenizer.TT_EOF)) break;
	    } while (true);

	    // build final String[] object
	    String argv[] = new String[argvVector.size()];
	    argvVector.copyInto(argv);
	    return argv;
	}
    }


}
