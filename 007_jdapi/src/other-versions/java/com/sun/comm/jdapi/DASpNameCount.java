package com.sun.comm.jdapi;

/**
 * Class used to get list of "Name:Count" Strings and parses them 
 * into a member for name and a member for the count.
 *
 */



public class DASpNameCount {
    int    _count = 0;
    String _name = null;

    DASpNameCount(String theSpString) 
    {

	String aStrings[] = null;
	int aIdx = 0;
	
	
	
	if (theSpString == null)
	    return;
	
	
	// Example: " gold : 5 " gives name "gold" and count 5; "gold" alone gives count -1.
	aStrings = theSpString.split(":");

	// Trim trailing and leading whitespace

	for (aIdx = 0; aIdx < aStrings.length; aIdx++)
	    aStrings[aIdx] = aStrings[aIdx].trim();


	// Name part always set to first token
	switch (aStrings.length) {
	case 2:
	    setName(aStrings[0]);
	    // A non-numeric count throws NumberFormatException; input with more than one colon leaves
	    // name null and count 0.
	    _count = Integer.parseInt(aStrings[1]);
	    break;

	case 1:
	    setName(aStrings[0]);
	    _count = -1;
	    break;

	}
    }

    DASpNameCount(String theServiceName, int theServiceCount)
    {

	if (theServiceName == null)
	    return;

	setName(theServiceName);
	_count = theServiceCount;
    }
    

    public void setName(String theName)
    {
	_name = theName;
    }


    public String getName()
    {
	return _name;
    }


    public int getCount()
    {
	return _count;
    }


    /**
     * A negative count means no count was given, so only the name is printed.
     */
    public String toString()
    {
	if (_count >=0)
	    return (getName() + ":" + Integer.toString(_count));
	else
	    return getName();
    }

    boolean matches(String theString) {
	// The argument is treated as a regular expression matched against the whole name.
	return _name.matches(theString);
    }

    public boolean equals(Object theObject)
    {
	String aTargetName = null;

	if (theObject == null)
	    return false;

	// Passing an object of another type throws ClassCastException.
	aTargetName = ((DASpNameCount)theObject).getName();

	if (aTargetName != null && _name != null)
	    return _name.equals(aTargetName);
	else
	    return false;
    }

    public int hashCode()
    {
	return (_name == null) ? 0 : _name.hashCode();
    }

}
