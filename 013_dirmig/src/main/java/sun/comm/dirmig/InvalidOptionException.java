/*
 * Checked exception that GetOpts.parseOpts throws with the unknown option as its message.
 */
package sun.comm.dirmig;

public class InvalidOptionException extends Exception
{
    static final String sccs_id = "%W% %G% SMI";

public String getClassVersion() {return sccs_id;}

public InvalidOptionException(String msg) {super(msg);}

} // InvalidOptionException
