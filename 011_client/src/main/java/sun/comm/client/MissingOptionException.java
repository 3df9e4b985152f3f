/*
 * Checked exception that carries only a message and adds no other state.
 */
package sun.comm.client;

public class MissingOptionException extends Exception {

    public String getClassVersion() {
	return sccs_id;
    }

    public MissingOptionException( String msg ) {
	super(msg);
    }

    static final String sccs_id = "@(#)MissingOptionException.java\t1.2\t10/27/98 SMI";
}
