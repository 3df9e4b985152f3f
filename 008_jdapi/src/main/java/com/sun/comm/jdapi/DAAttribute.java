package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Vector;

/**
 * DAAttribute class is used to describe generic attributes.  An
 * <code>DAAttribute</code> object contains the name and a list of strings
 * which are its values.  
 * An attribute can be defined to be different types such as
 * optional, required, etc.  It can also have a default operation.
 */

public class DAAttribute
{
    private String _name = null;
    private int _opType = DAAttribute.NONE; // type of operation
    private int _attrType = DAAttribute.OPTIONAL;
    private Vector _values = new Vector();

    // Schema meta data
    public static final int NONE      = 0x0001; 
    public static final int ADD       = 0x0002; 
    public static final int REPLACE   = 0x0004; 
    public static final int DELETE    = 0x0008;


    public static final int OPTIONAL  = 0x0010;
    public static final int REQUIRED  = 0x0020;
    public static final int OVERWRITE = 0x0040;
    public static final int COS       = 0x0080;
    public static final int STATUS    = 0x0100;   
    static final int MAIL_SERVICE_TYPE = 0x0200;
    static final int CAL_SERVICE_TYPE  = 0x0400;
    static final int SEARCH           = 0x0800;
    static final int SERVICE          = 0x1000;

    /**
     * Qualifiers sit in the high bits so they can be OR'ed onto the low-order type and operation
     * flags without clashing. 0x80000000 is the sign bit, so an int carrying DEFAULT_QUALIFIER is
     * negative; test it with a mask, never with a comparison against zero.
     */
    public static final int DEFAULT_QUALIFIER         = 0x80000000;
    public static final int OVERRIDE_QUALIFIER        = 0x01000000;
    public static final int MERGE_SCHEMES_QUALIFIER   = 0x02000000;
    public static final int OPERATIONAL_QUALIFIER     = 0x04000000;

    /**
    * Constructor to create an attribute with a values array.  The default 
    * operation to run with this
    * attribute is NONE.
    * @param theName attribute name
    * @param theValues array of values
    */
    public DAAttribute(String theName, String[] theValues) 
    {
        initValues(theName, theValues);
        _opType = DAAttribute.NONE;
        _attrType = DAAttribute.OPTIONAL;
    }

   /**
    * Constructor to create an attribute with a value.  The default 
    * operation to run with this attribute is NONE.
    * @param theName attribute name
    * @param theValue attribute value
    */
    public DAAttribute(String theName, String theValue)
    {
        String[] aValues = {theValue};
        initValues(theName, aValues);
        _opType = DAAttribute.NONE;
        _attrType = DAAttribute.OPTIONAL;
    }

   /**
    * Constructor to create an attribute with an array of values and an
    * operation.
    * @param theName attribute name
    * @param theOp operation
    * @param theValues array of values
    */
    public DAAttribute(String theName, int theOp, String[] theValues) 
    {
        initValues(theName, theValues);
        _opType = theOp;
        _attrType = DAAttribute.OPTIONAL;
    }

   /**
    * Constructor to create an attribute with a value and an operation
    * @param theName attribute name
    * @param theOp operation
    * @param theValue attribute value
    */
    public DAAttribute(String theName, int theOp, String theValue) 
    {
        String[] aValues = {theValue};
        initValues(theName, aValues);
        _opType = theOp;
        _attrType = DAAttribute.OPTIONAL;
    }

    /**
     * Constructor to create an object with only the name of the attribute.
     */
    DAAttribute(String theName) 
    {
        // No values are added, so getValues returns null until values are set.
        setName(theName);
        _opType = DAAttribute.NONE;
        _attrType = DAAttribute.OPTIONAL;
    }

    /** 
     * Gets the values in vector and returns the values as a array of string.
     * @return An array of strings representing the values of the attribute;
     * returns null if empty 
     */
    public String[] getValues() 
    {
        int aSize = _values.size();
        String[] aStrings = null;
        String aErrorMessage = null;

        if (aSize < 1)
        {
            return null;
        }
        // A one-element seed array is enough: toArray allocates a larger String[] when the vector
        // holds more, and the cast to String[] depends on the seed's runtime type.
        aStrings = new String[1];
        aStrings = (String[])_values.toArray(aStrings);
        return aStrings;
    }

    /** 
     * Gets the value at position 0.
     * @return The first value of the attribute; null if empty
     */
    public String getFirstValue()
    {
        String[] aValues = null;
        aValues = getValues();
        if (aValues != null) {
            // Safe because getValues never returns an empty array: an empty vector yields null, so
            // a non-null result has at least one element.
            return aValues[0];
        }
        return null;
    }

    /**
     * Gets the name of the attribute
     * @return The name of the attribute
     */
    public String getName() 
    {
        return _name;
    }

    /**
     * Gets the default operation of the attribute.
     * @return Returns integer representing the operation to run by default.
     */
    public int getOperation() 
    {
        return _opType;
    }

    /**
     * Gets the type of the attribute.
     * @return Returns integer representing the type
     */
    public int getType()
    {
        return _attrType;
    }

    /**
     * Checks to see if this attribute contains the specified type.
     * @return If this attribute contains the specified type, return true.
     * Otherwise return false.
     */
    public boolean hasType(int theAttributeType)
    {
        int aResult = 0;
        // True when any bit is shared, e.g. OPTIONAL|COS (0x0090) against a type of 0x0010 gives
        // 0x0010, so true. An argument of 0 always gives false.
        aResult = theAttributeType & _attrType;
        if (aResult == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks to see if this attribute matches the specified type.
     * @return If this attribute matches the specified type, return true.
     * Otherwise return false.
     */

    public boolean matchesType(int theAttributeType)
    {
        int aResult = 0;
        aResult = theAttributeType & _attrType;
        // True only when every bit of theAttributeType is set here, e.g. OPTIONAL|COS (0x0090)
        // against a type of 0x0090 or 0x0190 matches, against 0x0010 it does not. An argument of 0
        // always matches.
        if (aResult == theAttributeType) {
            return true;
        } else {
            return false;
        }
    }

    // Set methods
    /**
     * Sets the name of the attribute.
     * @param theName The name of the attribute
     */
    public void setName(String theName) 
    {
        _name = theName;
    }

    /**
     * Sets the default operation of the attribute.
     * @param theOp operator
     */
    public void setOperation(int theOp) 
    {
        _opType = theOp;
    }

    /**
     * Adds a value to the attribute.
     * @param theValue attribute value
     */
    public void addValue(String theValue) 
    {
        if (theValue == null) {
            return;
        }
        // Null is filtered here, so the vector holds only what DAUtil accepts.
        DAUtil.addAStringToVector(_values, theValue, DAConstants.NO_DUPLICATES, 1001);
    }

    /**
     * Sets the values of the attribute.
     * @param theValues array of values
     */
    public void setValues(String[] theValues) 
    {
        // Clearing first makes this a replace; passing null or an empty array leaves the attribute
        // with no values.
        _values.removeAllElements();
        addValues(theValues);
    }

    /**
     * Adds values to the attribute.
     * @param theValues array of values
     */
    public void addValues(String[] theValues) 
    {
        DAUtil.addStringsToVector(_values, theValues, DAConstants.NO_DUPLICATES, 1001);
    }

    /**
     * Removes the specified value from the attribute.
     * @param theValue attribute value to remove
     */
    public void removeValue(String theValue) 
    {
        if (theValue == null) {
            return;
        }
        DAUtil.removeAStringFromVector(_values, theValue, 1001);
    }

    /**
     * Removes the specified values from the attribute.
     * @param theValues array of values to remove
     */
    public void removeValues(String[] theValues) 
    {
        if (theValues == null) {
            return;
        }
        DAUtil.removeStringsFromVector(_values, theValues, 1001);
    }

    /**
     * Clears all values of the attribute.
     */
    public void clearValues()
    {
        _values.removeAllElements();
    }

    /**
     * Compares two attributes objects for equality.
     * @param theTargetAttribute attribute object to compare with
     * @return Returns TRUE if the attribute names are the same.
     */
    boolean equals(DAObject theTargetAttribute) 
    {
        boolean aBoolean = false;
        // Also throws NullPointerException when this attribute's name is null.
        aBoolean = _name.equalsIgnoreCase(theTargetAttribute.getName());
        return aBoolean;
    }

    /**
     * Compares two attributes objects for equality.
     * @param theObject attribute object to compare with
     * @return Returns TRUE if the attribute names are the same.
     */
    public boolean equals(Object theObject) 
    {
        boolean aBoolean = false;
        // A non-DAAttribute argument throws ClassCastException and null throws
        // NullPointerException on getName. Only the name is compared, ignoring case, so attributes
        // with different values count as equal. hashCode is not overridden to match.
        DAAttribute aAttribute = (DAAttribute) theObject;
        aBoolean = _name.equalsIgnoreCase(aAttribute.getName());
        return aBoolean;
    }

    /**
    * Sets the attribute type.
    * @param theType attribute type
    */
    void setType(int theType) 
    {
       _attrType = theType; 
    }

    /**
    * Checks if a value matches.
    * @param theValue string to match with
    * @returns True if the value matches, false otherwise.
    */
    boolean matchesValue(String theValue) 
    {
        Iterator aIterator = _values.iterator();
        DASpNameCount aService = null;
        String aValue = null;

        // For the available-services attribute each stored value is parsed into a DASpNameCount
        // and matching is delegated to it; all other attributes use plain regex matching on the
        // raw string.
        if (_name.equalsIgnoreCase(DAConstants.AVAILABLE_SERVICES)) {
            while (aIterator.hasNext()) {
                aService = new DASpNameCount((String)aIterator.next());
                if (aService.matches(theValue)) {
                    return true;
                }
            }
        } else {
            aIterator = _values.iterator();
            while (aIterator.hasNext()) {
                aValue = (String)aIterator.next();
                // String.matches treats the argument as a regular expression matched against the
                // whole stored value, so theValue is a pattern, not a literal; characters such as
                // '.' or '*' in it carry regex meaning.
                if (aValue.matches(theValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initValues(String theName, String[] theValues)
    {
        // Values are added before the name is set, so the name is still null while DAUtil runs.
        DAUtil.addStringsToVector(_values, theValues, DAConstants.NO_DUPLICATES, 1001);
        _name = theName;
    }

    void print() 
    {
        for (int i=0; i<_values.size(); i++) {
            System.out.println(_name + ": " + (String)_values.elementAt(i));
        }
    }
}
