/*
 * Placeholder that GetOpts stores for an option given without arguments.
 */
package sun.comm.dirmig;

public class NullObject
{
    static final String sccs_id = "%W% %G% SMI";

public String getClassVersion() {return sccs_id;}

public String toString() {return "NULL OBJECT";}

} // NullObject
