/*
 * Checked exception whose only content is a message string passed to Exception.
 */
package sun.comm.dirmig;

public class commDirMigException extends Exception 
{
    public commDirMigException(String msg)
    {
	super(msg);
    }

}
