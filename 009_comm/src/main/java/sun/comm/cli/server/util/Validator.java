package sun.comm.cli.server.util;

/**
 * The Validator interface is used to define validation plug-ins
 * for attribute values.
 */

public interface Validator
{
    /**
     * <b>This method is used to validate the given string.</b><br>
     * @param aValue - the given string.
     * @return boolean value indicating the validation status.
     */

    public boolean validate(String aValue);
}
