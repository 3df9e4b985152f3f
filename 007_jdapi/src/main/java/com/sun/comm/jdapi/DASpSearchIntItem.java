/*
 * Search criterion that compares a numeric attribute against a stored value using EQUALS, GT, LT,
 * GT_EQ or LT_EQ; attribute values arrive as strings and are parsed to long before comparison.
 */
package com.sun.comm.jdapi;

import java.util.Iterator;

public class DASpSearchIntItem 
    extends DASpSearchItem {

    int _intValue = 0;

    DASpSearchIntItem(String theName, int theOperation, long theValue)
	throws DAException {

	if (!validIntegerOperation(theOperation))
	    throw new DAException("invalid operation for integer comparison");

	setName(theName);
	setOperation(theOperation);
	// The value is boxed as a Long, which compare(String[]) casts back when iterating _values.
	setValues(new Long(theValue));
    }

      
    public boolean compare(DAAttribute theAttribute) {

	if (theAttribute == null)
	    return false;

	return compare(theAttribute.getValues());

    }


    // Every search value must compare true against at least one
    //  attribute value.

    public boolean compare(String[] theValues) {

	String aAttributeValue = null;
	Iterator aIterator = _values.iterator();
	int aIdx = 0;
	long aAttributeInt = 0;
	Long aSearchInt = null;
	boolean aBoolReturn = true;

	if (theValues == null)
	    return false;


	// Each stored search value needs at least one attribute value that satisfies the operation;
	// with no stored values the loop is skipped and the result is true.
	while (aIterator.hasNext() && aBoolReturn) {

	    aSearchInt = (Long)aIterator.next();
	    aBoolReturn = false;
	    
	    for (aIdx = 0; aIdx < theValues.length && !aBoolReturn; aIdx++) {

		aAttributeValue = theValues[aIdx];
		// A value that is not a decimal long makes parseLong throw NumberFormatException.
		aAttributeInt = Long.parseLong(aAttributeValue);
		aBoolReturn = compareInts(aSearchInt, aAttributeInt);
	    }
	}
	
	return aBoolReturn;
    }


    protected boolean compareInts(long theSearchInt, long theAttributeInt) {

	boolean aBoolReturn = false;

	// The attribute is the left operand: GT with search 100 and attribute 150 gives true, and with
	// attribute 100 gives false.
	switch (_operation) {

	case EQUALS:
	    aBoolReturn = (theAttributeInt == theSearchInt);
	    break;

	case GT:
	    aBoolReturn = (theAttributeInt > theSearchInt);
	    break;

	case LT:
	    aBoolReturn = theAttributeInt < theSearchInt;
	    break; 

	case GT_EQ:
	    aBoolReturn = theAttributeInt >= theSearchInt;
	    break;

	case LT_EQ:
	    aBoolReturn = theAttributeInt <= theSearchInt;
	    break;

	}

	return aBoolReturn;

    }

    public boolean validIntegerOperation(int theOperation) {

	boolean aBoolReturn = false;

	switch (theOperation) {

	case EQUALS:
	case GT:
	case LT:
	case GT_EQ:
	case LT_EQ:
	    aBoolReturn = true;
	    break;

	default:
	    aBoolReturn = false;
	    

	} // end switch

	return aBoolReturn;
    }
}
