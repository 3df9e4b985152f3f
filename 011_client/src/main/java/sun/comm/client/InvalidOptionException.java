/*
 * Checked exception whose message is the rejected option token. A CLIValidOptions can be attached
 * after construction and stays null until setValidOptions is called.
 */
package sun.comm.client;

public class InvalidOptionException extends Exception {

    public String getClassVersion() {
	return sccs_id;
    }

	private CLIValidOptions validOptions = null;
    public InvalidOptionException( String msg ) {
		super(msg);
    }

    public CLIValidOptions getValidOptions() {
		return validOptions;
    }

	public void setValidOptions(CLIValidOptions validOptions) {
		this.validOptions = validOptions;
	}

    static final String sccs_id = "%W% %G% SMI";
}
