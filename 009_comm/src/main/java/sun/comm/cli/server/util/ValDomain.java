package sun.comm.cli.server.util;

/**
 * Accepts a valid DNS domain name: dot-separated labels of letters, digits
 * and hyphens, each 1 to 63 characters, not starting or ending with a hyphen.
 */
public class ValDomain implements Validator
{
    public boolean validate(String aValue)
    {
        // Null, empty and names over 255 characters fail before the pattern runs.
        if (aValue == null || aValue.length() == 0 || aValue.length() > 255) {
            return false;
        }
        // A single label such as localhost passes. A trailing dot does not.
        return aValue.matches("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)*"
                + "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
    }
}
