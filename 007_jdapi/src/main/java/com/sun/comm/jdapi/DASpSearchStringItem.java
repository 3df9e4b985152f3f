/*
 * String search criterion that tests an attribute's values by exact, case-insensitive or
 * regular-expression match. The constructors reject other operations through validStringOperation,
 * which subclasses such as the access item override with their own set.
 */
package com.sun.comm.jdapi;

import java.util.Iterator;

public class DASpSearchStringItem
    extends DASpSearchItem {


    public DASpSearchStringItem(String theName, int theOperation, String theValue)
                                throws DAException {

	if (!validStringOperation(theOperation))
	    throw new DAException("invalid operation for string comparison");

	setName(theName);
	setOperation(theOperation);
	setValues(theValue);

    }


    public DASpSearchStringItem(String theName, int theOperation, String[] theValues)
	throws DAException {

	if (!validStringOperation(theOperation))
	    throw new DAException("invalid operation for string comparison");
     
	setName(theName);
	setOperation(theOperation);
	setValues(theValues);

    }


    /**
     * A missing attribute never matches.
     */
    public boolean compare(DAAttribute theAttribute) {

	if (theAttribute == null)
	    return false;

	return compare(theAttribute.getValues());

    }


    // Every search value must match at least one attribute value.

    public boolean compare(String[] theValues) {

	String aSearchValue = null;
	String aAttributeValue = null;
	Iterator aIterator = _values.iterator();
	int aIdx = 0;
	boolean aBoolReturn = true;

	if (theValues == null)
	    return false;

	// The loop stops at the first search value that finds no matching attribute value; with EXACT,
	// values ["a","b"] against attribute ["b","a"] give true, and against ["a"] give false.
	while (aIterator.hasNext() && aBoolReturn) {

	    aSearchValue = (String)aIterator.next();
	    aBoolReturn = false;
	    
	    for (aIdx = 0; aIdx < theValues.length && !aBoolReturn; aIdx++) {

		aAttributeValue = theValues[aIdx];
		aBoolReturn = compareStrings(aSearchValue, aAttributeValue);
	    }
	}
	
	return aBoolReturn;
    }
    
    protected boolean compareStrings(String theSearchString, 
				     String theTargetString) {

	boolean aBoolReturn = false;

	switch (_operation) {

	case EXACT:
	    aBoolReturn = theTargetString.equals(theSearchString);
	    break;

	case CIM:
	    aBoolReturn = theTargetString.equalsIgnoreCase(theSearchString);
	    break;

	// Only WILDCARD reaches here after validation; the search value is a regex that must match the
	// entire attribute value, so "gold.*" matches "golden" but "gold" does not.
	default:
	    aBoolReturn = theTargetString.matches(theSearchString);
	    break;

	}

	return aBoolReturn;
    }
    
    public boolean validStringOperation(int theOperation) {

	boolean aBoolReturn = false;

	switch (theOperation) {

	case DASpSearchItem.EXACT:
	case DASpSearchItem.CIM:
	case DASpSearchItem.WILDCARD:
	    aBoolReturn = true;
	    break;

	default:
	    aBoolReturn = false;
	    

	} // end switch

	return aBoolReturn;
    }

}
