package sun.comm.dirmig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * This Class parses the input file containing option sets
 */

public class inputFileParser { 

    static final String sccs_id = "%W% %G% SMI";

	public inputFileParser(FileInputStream infile) {
		setInfile( infile );
	}
	
    public String getClassVersion() {
        return sccs_id;
    }
	
	
	/// Input variables
	
	private FileInputStream infile = null;
	private StreamTokenizer infileTokenizer = null;
	
	/*******************************************
	
	Gets the input stream
	
	*********************************************/
	
	public FileInputStream getInfile() {
		return infile;
	}
	
	
	
	/********************************************
	
	Sets the input stream and creates an associated tokenizer
	
	********************************************/
	      
	public void setInfile( FileInputStream infile ) {
	  
		this.infile = infile;
	     
		// Create the tokenizer
	    Reader infileReader = new BufferedReader(new InputStreamReader( infile ));
	    // Line ends must come back as tokens, because each non-empty line forms one option set.
	    infileTokenizer = new StreamTokenizer( infileReader );
	    infileTokenizer.eolIsSignificant( true );
	    // Digits, '-' and '.' are first cleared of numeric parsing and then, with the other ranges
	    // below, made word characters, so values such as "-1.5" arrive as text in sval rather than
	    // as numbers.
	    infileTokenizer.ordinaryChars( '-', '.');
	    infileTokenizer.ordinaryChars( '0', '9');
	    infileTokenizer.wordChars( '!', '@');
	    infileTokenizer.wordChars( '[', '`');
		
	}
	
	
	
	/*********************************************
	
	Converts an input buffer into an argument vector
	
	**********************************************/
	
	public String [] parseNextOptionSet() throws IOException {
	
	// option/value vector
		Vector argvVector = new Vector();
	
	// skip empty lines
	   do {
			// Blank lines before an option set are skipped; reaching end of file here means no
			// sets remain.
			infileTokenizer.nextToken();
	   } while ( infileTokenizer.ttype == StreamTokenizer.TT_EOL );
	   
	// if end of file is found then return null
		if ( infileTokenizer.ttype == StreamTokenizer.TT_EOF ) {
			return null;
		}
		
	// there is data, process the argument	   
		do {
	   		// argument is added with a preceding '-' attached.
			argvVector.addElement( "-" + infileTokenizer.sval );
		      		
	   		// if this is eof then stop, some arguments do not have
	    	// values associated with them.
			if( infileTokenizer.nextToken() == StreamTokenizer.TT_EOF ) {
		   		// An option at end of file gets no value, so the returned array can have an odd
		   		// length.
		   		break;
			}
		      		
	   		// Process each attribute and append to a string buffer
	   		StringBuffer value = new StringBuffer("");
	   		// When the option name ends the line, the value added is the empty string.
	   		if (infileTokenizer.ttype != StreamTokenizer.TT_EOL) {
		  	    value.append( infileTokenizer.sval );
				infileTokenizer.nextToken();
		  		while (infileTokenizer.ttype != StreamTokenizer.TT_EOL &&
		         		 infileTokenizer.ttype != StreamTokenizer.TT_EOF) {
					// Tokens after the option name are joined with single spaces, so runs of
					// whitespace in the value collapse to one space.
					value.append(" ");
				    value.append( infileTokenizer.sval );
					infileTokenizer.nextToken();      
		  		}
	   		}
	   		
	   		// Add new String buffer elements to the vector
	   		argvVector.addElement( value.toString() );
	   		if( infileTokenizer.ttype != StreamTokenizer.TT_EOF ) {
		   		// The token after the value becomes the next option name; in practice the line end
		   		// was already reached, so the loop stops after one option per line.
		   		infileTokenizer.nextToken();
	   		}
			 
		} while( infileTokenizer.ttype != StreamTokenizer.TT_EOL &&
	             infileTokenizer.ttype != StreamTokenizer.TT_EOF);
		
		// copy the resulting vector into a string array.
		String [] argv = new String[argvVector.size()];
		// For a line "host a b" the result is {"-host", "a b"}.
		argvVector.copyInto(argv);
		
	return argv;
	}
}
