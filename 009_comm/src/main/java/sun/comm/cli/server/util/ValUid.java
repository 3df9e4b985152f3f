/*
 * Validates uid strings character by character. A null or empty value passes. Any other value
 * fails at the first character that is not whitespace, not a letter or digit, and appears in the
 * fixed table that isValidUidChar checks.
 */
package sun.comm.cli.server.util;

public class ValUid implements Validator
{
    /**
     * Checks if the given character is a valid uid character.
     */

    public boolean isValidUidChar(char theChar)
    {
        // Code points rejected by isValidUidChar; any char not listed here, including non-ASCII
        // ones, counts as valid.
        int[]   invalchars = {0x21, 0x22, 0x23, 0x24, 0x25, 0x26,
                               0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2F,
                               0x3A, 0x3B, 0x3C, 0x3D, 0x3E, 0x3F,
                               0x40, 0x5B, 0x5C, 0x5D, 0x60, 0x7B,
                               0x7D, 0x7E};
        int     aVal = (int)theChar;

        for (int i =0; i<invalchars.length; i++)
        {
            if (aVal == invalchars[i])
                 return false;
        }

        return true;
    }

	public boolean validate(String value)
	{
		// a null or empty string is accepted
		if ((value == null) || (value.compareTo("") == 0)) return true;

		StringBuffer buf = new StringBuffer(value);

		for (int aIndex = 0; aIndex < buf.length(); aIndex++)
        {
            char aChar = buf.charAt(aIndex);

            // Whitespace, letters and digits pass before the table is consulted, so the table only
            // decides for other characters.
            if (!Character.isWhitespace(aChar) && !Character.isLetterOrDigit(aChar) && !isValidUidChar(aChar))
			     return false;
        }
		return true;
	}
}
