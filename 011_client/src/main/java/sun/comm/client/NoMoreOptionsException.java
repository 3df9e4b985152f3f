/*
 * Checked exception with an optional message; the no-argument form leaves it null.
 */
package sun.comm.client;

public class NoMoreOptionsException extends Exception {

    public String getClassVersion() {
	return sccs_id;
    }

    public NoMoreOptionsException(String msg) {
	super(msg);
    }

    public NoMoreOptionsException() {
    }
    
    static final String sccs_id = "%W% %G% SMI";
}
