package com.sun.comm.jdapi;

/**
 * Search item matching the commservice type of an entity.
 */
public class DASpSearchTypeItem extends DASpSearchStringItem {

    /**
     * Constructor for the DASpSearchTypeItem object
     * 
     * @param   theValues            the types to match
     * @exception com.sun.comm.jdapi.DAException
     */
    public DASpSearchTypeItem(String[] theValues) throws DAException {
        // Fixes the attribute to commservice and the operation to CIM for every type item.
        super("commservice", CIM, theValues);
    }

    /**
     * Constructor for the DASpSearchTypeItem object
     * 
     * @param   theValue             the type to match
     * @exception com.sun.comm.jdapi.DAException
     */
    public DASpSearchTypeItem(String theValue) throws DAException {
        super("commservice", CIM, theValue);
    }

    /**
     * Matches the search string against either of the first two
     * whitespace-separated tokens of the attribute value.
     * 
     * @param   theSearchString      the type searched for
     * @param   theAttributeString   the attribute value
     * @return                       true if one of the tokens matches
     */
    protected boolean compareStrings(String theSearchString, String theAttributeString) {
        // Case-insensitive match against only the first two whitespace-separated tokens. For "mail
        // user extra", "USER" matches and "extra" does not.
        int aIdx = 0;
        String[] aArray = null;
        boolean aBoolReturn = false;

        if (theSearchString == null || theSearchString.length() == 0 || theAttributeString == null
                || theAttributeString.length() == 0) {
            return false;
        }

        // The pattern splits on single whitespace characters, so two spaces in a row produce an
        // empty token at that position.
        aArray = theAttributeString.split("\\s");

        // A value with only one token never matches, even if that token equals the search string.
        if (aArray.length < 2) {
            return false;
        }

        aBoolReturn = theSearchString.equalsIgnoreCase(aArray[0]);

        if (!aBoolReturn) {
            aBoolReturn = theSearchString.equalsIgnoreCase(aArray[1]);
        }

        return aBoolReturn;
    }
}
