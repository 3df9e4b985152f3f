/*
 * Narrows the string search item to the mailallowedserviceaccess attribute, where each attribute
 * value holds '$'-separated filters. Each filter is parsed into a DATcpWrap and asked whether it
 * allows or disallows the search string. The inherited compare(String[]) supplies the outer loop
 * over values, and compareStrings here decides one search value against one attribute value.
 */
package com.sun.comm.jdapi;

public class DASpSearchAccessItem 
    extends DASpSearchStringItem {

    public DASpSearchAccessItem(int theOperation, String[] theValues)
	throws DAException {

	super("mailallowedserviceaccess", theOperation, theValues);
    }

    public DASpSearchAccessItem(int theOperation, String theValue)
	throws DAException {

	super("mailallowedserviceaccess", theOperation, theValue);

    }

    /**
     * Unlike the other search items, a null attribute counts as a match here, so a package without
     * an access attribute passes.
     */
    public boolean compare(DAAttribute theAttribute) {

	if (theAttribute == null)
	    return true;

	return compare(theAttribute.getValues());
    }


    // For access searches, override compareStrings() method.
    // Attribute string must be a serviceaccess string of '$'-separated
    //   filters, each evaluated against the search string.

    protected boolean compareStrings(String theSearchString, String theAttributeString) {

	int aIdx = 0;
	String aFilters[] = null;
	boolean aBoolReturn = false;


	if (theSearchString == null || theSearchString.length() == 0) 
	    return false;

	if (theAttributeString == null)
	    return true;

	// The dollar sign is escaped because split takes a regex; "a$b" yields the two filters "a" and
	// "b".
	aFilters = theAttributeString.split("\\$");

	if (_operation == DASpSearchItem.ALLOWED) {
	    // Return true if any filters allow string

	    aBoolReturn = false;

	    for (aIdx = 0; aIdx < aFilters.length && !aBoolReturn; aIdx++) {

		if (evaluateFilter(theSearchString, aFilters[aIdx]))
		    aBoolReturn = true;

	    }

	}
	else {
	    // Return true only if every filter disallows string

	    aBoolReturn = true;

	    // With DISALLOWED, the first filter that fails to disallow ends the loop with false.
	    for (aIdx = 0; aIdx < aFilters.length && aBoolReturn; aIdx++) {

		if (!evaluateFilter(theSearchString, aFilters[aIdx]))
		    aBoolReturn = false;

	    }

	}

	return aBoolReturn;
    }


    protected boolean evaluateFilter(String theSearchString, String theFilter) {

	DATcpWrap aAccessObject = new DATcpWrap();
	boolean aBoolReturn = false;

	aAccessObject.parse(theFilter);

	if (_operation == DASpSearchItem.ALLOWED)
	    aBoolReturn = aAccessObject.allows(theSearchString);

	else
	    
	    aBoolReturn = aAccessObject.disallows(theSearchString);

	return aBoolReturn;
    }

    /**
     * The superclass constructor calls this method and dispatch reaches this override, so only
     * ALLOWED and DISALLOWED are accepted, while EXACT, CIM and WILDCARD make the constructor
     * throw DAException.
     */
    public boolean validStringOperation(int theOperation) {

	if (theOperation != DASpSearchItem.ALLOWED && 
	    theOperation != DASpSearchItem.DISALLOWED) {

	    return false;

	}

	return true;
    }


}
