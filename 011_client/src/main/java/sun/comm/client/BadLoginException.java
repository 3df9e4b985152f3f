/*
 * Checked exception carrying an optional detail message and no other state.
 */
package sun.comm.client;

public class BadLoginException extends Exception {

    private static final String sccs_id = "%W% %G% SMI";

    public BadLoginException() {
    }
    
    public BadLoginException(String mesg) {
	super(mesg);
    }
}
