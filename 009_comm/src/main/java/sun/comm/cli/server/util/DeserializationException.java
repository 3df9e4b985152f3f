/*
 * Checked exception carrying a message and a line number, which stays -1 unless the public
 * constructor supplies one.
 */
package sun.comm.cli.server.util;

public class DeserializationException extends Exception {
    int lineNumber = -1;

    private DeserializationException() {

    }

    public DeserializationException(String string, int lineNumber) {
        super(string);
        this.lineNumber = lineNumber;
    }

    public int lineNumber()  {
        return(lineNumber);
    }
}
