/*
 * Marker object, which GetOpts stores for switches; prints as fixed text.
 */
package sun.comm.client;

public class NullObject {

    public String getClassVersion() {
	return sccs_id;
    }

    public String toString() {
	return "NULL OBJECT";
    }

    static final String sccs_id = "%W% %G% SMI";
}
