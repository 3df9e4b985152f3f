package sun.comm.cli.server.util;

/**
 *  Provides a function to generate a UID for a user.
 */

public interface UidInterface
{
	/**
	 * Each call is expected to return a new identifier for one user.
	 */
	public String generateUID();
    
}
