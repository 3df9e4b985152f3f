package sun.comm.dirmig;

/**
 * Walks numbered keys root-1, root-2 and onwards in a resource set.
 */
public class commResourceSetIterator {

    private commResourceSet sResourceSet = null;
    private String sRootName = null;
    private int sIndex = 1;

    protected static final String sSeparator = "-";

    public commResourceSetIterator( commResourceSet theResourceSet, String theName)
    {
	createResourceSetIterator( theResourceSet, null, null, theName);
    }


    public commResourceSetIterator( commResourceSet theResourceSet, String thePrefix, String theName)
    {
	createResourceSetIterator( theResourceSet, null, thePrefix, theName);
    }


    public commResourceSetIterator( commResourceSet theResourceSet, String thePrefixOne, String thePrefixTwo, String theName)
    {
	createResourceSetIterator( theResourceSet, thePrefixOne, thePrefixTwo, theName);
    }

    /**
     * Create an iterator for a resource set
     * @param theResourceSet - set of resource strings
     * @param thePrefixOne - prefix for first portion of key
     * @param thePrefixTwo - prefix for second portion of key
     * @param theName - base name for iterated strings
     */

    public int createResourceSetIterator( commResourceSet theResourceSet, String thePrefixOne, String thePrefixTwo, String theName)
    {
	// Separator string
	String aSeparator = sSeparator;

	// Store the resource set for the next value call
	sResourceSet = theResourceSet;

	// Build the root name
	if (thePrefixOne != null && thePrefixOne.length() > 0)
	{
	    // The first prefix is used only if present; the second is then joined even when null or
	    // empty.
	    sRootName = thePrefixOne + aSeparator + thePrefixTwo + aSeparator + theName;
	}
	else if (thePrefixTwo != null && thePrefixTwo.length() > 0)
	{
	    sRootName = thePrefixTwo + aSeparator + theName;
	}
	else if (theName != null && theName.length() > 0)
	{
	    // If every part is null or empty the root name keeps its previous value.
	    sRootName = theName;
	}

	return (0);
    }

    /**
     * Return the next resource string.
     * The resource name is formed by concatenating a root name with a running counter.
     */

    public String nextResourceString()
    {
	// Each call uses and advances the counter, so the same key is never read twice without
	// resetIndex.
	return (sResourceSet.getString(sRootName, Integer.toString(sIndex++)));
    }

    public commAttrValuePair nextAttrValue()
    {
	String aResourceString = null;

	aResourceString = sResourceSet.getString( sRootName, Integer.toString(sIndex++));

	// Null at the end of the numbered keys or at a key whose text contains the section-end marker.
	return (aResourceString != null && aResourceString.indexOf("%%SECTION_END%%") == -1 ? new commAttrValuePair(aResourceString) : null);
    }

    public void resetIndex()
    {
	sIndex = 1;
    }

}
