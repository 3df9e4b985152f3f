/*
 * Accepts a value only when it equals active, inactive or deleted, ignoring case.
 */
package sun.comm.cli.server.util;

public class ValStatus implements Validator
{
    public boolean validate(String value)
    {
    	if (value.equalsIgnoreCase("active") || value.equalsIgnoreCase("inactive") || value.equalsIgnoreCase("deleted")) return true;

		return false;
    }
}
