package sun.comm.dirmig;

/**
 * Implementations report whether str is acceptable.
 */
public interface Validator {
	// Checks whether the String str is valid and returns true or false
	// if it is not.
	public boolean validate(String str);
}
