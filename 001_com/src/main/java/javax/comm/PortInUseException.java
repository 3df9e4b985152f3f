package javax.comm;

/**
 * This is an exception that can be thrown when one attempts to open a port
 * that is already is use.  The open method on a CommPortIdentifier can throw
 * this if the port is in use.
 */


public class PortInUseException extends Exception
{
	/** 
	 * This holds the name of the current owner of the Port.  The owner
	 * is a string because any application can open a port.
	 */
	 public String currentOwner;
	/** 
	 * The constructor just takes the string that represents the current
	 * owner and puts it in the currentOwner field.  The constructor is
	 * package-private, so only the javax.comm package can create one.
	 */
	 PortInUseException( String owner)
	 {
	 	// The message includes the owner name, so a null owner reads as "null".
	 	super( "Port currently owned by " + owner);
	 	// Kept as a public field so callers can read the owner without parsing the message.
	 	currentOwner = owner;
	 }
}
