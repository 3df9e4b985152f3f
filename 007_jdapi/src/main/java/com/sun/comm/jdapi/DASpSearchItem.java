/*
 * Abstract base for the service-package search criteria: it holds an attribute name, an operation
 * code and the list of values to compare, and subclasses decide how compare(DAAttribute) tests an
 * attribute.
 */
package com.sun.comm.jdapi;

import java.util.Vector;

public abstract class DASpSearchItem {
    
    protected String _name = null;
    protected Vector _values = new Vector();
    protected int _operation = EXACT;

    /**
     * Each operation code is a distinct bit, but the subclasses treat _operation as a single code
     * in switch statements rather than as a mask.
     */
    public final static int EQUALS     = 0x0001;
    public final static int GT         = 0x0002;
    public final static int LT         = 0x0004;
    public final static int GT_EQ      = 0x0008;
    public final static int LT_EQ      = 0x0010;
    public final static int EXACT      = 0x0020;
    public final static int CIM        = 0x0040;
    public final static int WILDCARD   = 0x0080;
    public final static int ALLOWED    = 0x0100;
    public final static int DISALLOWED = 0x0200;

    
    public void setName(String theName) {
	_name = theName;
    }

    public String getName()
    {
	return _name;
    }

    /**
     * Values are appended, so repeated calls accumulate rather than replace.
     */
    public void setValues(Object [] theObjects) {
	int aIdx = 0;
	for (aIdx = 0; aIdx < theObjects.length; aIdx++)
	    _values.add(theObjects[aIdx]);
    }

    public void setValues(Object theObject) {
      _values.add(theObject);
    }

    public void setOperation(int theOperation) {
      _operation = theOperation;
    }

    /**
     * _name is used as a regular expression that must match the whole given name.
     */
    public boolean matchesName(String theName) {

	return theName.matches(_name);
    }


    public boolean equalsName(String theName) {

      return _name.equalsIgnoreCase(theName);
    }


    public boolean equalsName(DAAttribute theAttribute) {

	String aAttributeName = theAttribute.getName();

	return _name.equalsIgnoreCase(aAttributeName);
    }


    public boolean equalsName(DASpSearchItem theSearchItem) {
	
	return _name.equalsIgnoreCase(theSearchItem._name);

    }

    public abstract boolean compare(DAAttribute theAttribute);

}
