package sun.comm.dirmig;

/**
 * Accepts a valid DNS domain name: dot-separated labels of letters, digits
 * and hyphens, each 1 to 63 characters, not starting or ending with a hyphen,
 * or "*" (all domains).
 */
public class ValDomain implements Validator {

	public boolean validate(String str) {
		// Each label has a first and a last character plus {0,61} between them, so at most 63. The
		// limit of 255 caps the whole name.
		if (str == null || str.length() == 0 || str.length() > 255) {
			return false;
		}
		if (str.equals("*")) {
			return true;
		}
		return str.matches("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)*"
				+ "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
	}
}
