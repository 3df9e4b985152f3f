package com.sun.comm.jdapi;

/**
 * This is a class which has the name of a service package and associated count.
 */
public class DASpNameCount{
    /**
     * -1 means the count was not given.
     */
    int _count = -1;
    /**
     * -1 means the current count was not given.
     */
    int _currentCount = -1;
    /**
     * Stays null when the constructor input is null.
     */
    String _name = null;

    /**
     * Constructor from a String, name:count:currentCount.
     */
    DASpNameCount(String theSpString){
        // Holds the parts of the name:count:currentCount string.
        String[] aStrings = null;
        // Loop counter for trimming the parts.
        int aIdx = 0;

        // invalid string to construct from
        if (theSpString == null)
            return;

        // split on ':' <theName>:<theCount>:<theCurrentCount>.
        aStrings = theSpString.split(":");

        // remove leading and trailing blanks from the values
        for (aIdx = 0 ; aIdx < aStrings.length ; aIdx ++)
            aStrings[aIdx] = aStrings[aIdx].trim();

        // Example: "gold : 10 : 3" gives name "gold", count 10 and current count 3. More than
        // three parts leave every field unset, and a part that is not a number throws
        // NumberFormatException.
        switch (aStrings.length){
            // Only a name is given.
            case 1:
                // Only a name is given.
                setName(aStrings[0]);
                // Only a name is given.
                break;
            // A name and a count are given.
            case 2:
                // A name and a count are given.
                setName(aStrings[0]);
                // A name and a count are given.
                _count = Integer.parseInt(aStrings[1]);
                // A name and a count are given.
                break;
            // A name, a count and a current count are given.
            case 3:
                // A name, a count and a current count are given.
                setName(aStrings[0]);
                // A name, a count and a current count are given.
                _count = Integer.parseInt(aStrings[1]);
                // A name, a count and a current count are given.
                _currentCount = Integer.parseInt(aStrings[2]);
                // A name, a count and a current count are given.
                break;
            // Any other number of parts leaves the defaults in place.
            default:
                // Any other number of parts leaves the defaults in place.
                break;
        }
    }

    /**
     * Constructor from two parts - name and count
     */
    DASpNameCount(String theServiceName, int theServiceCount){

        // A null name leaves the count at -1 as well.
        if (theServiceName == null)
            return;

        // Sets the name before the count.
        setName(theServiceName);
        // The current count is left at -1.
        _count = theServiceCount;
    }

    /**
     * Replaces the name.
     */
    public void setName(String theName){
        // Replaces the name.
        _name = theName;
    }

    /**
     * Returns the name, which may be null.
     */
    public String getName(){
        // Returns the name, which may be null.
        return _name;
    }

    /**
     * Returns -1 when no count was given.
     */
    public int getCount(){
        // Returns -1 when no count was given.
        return _count;
    }

    /**
     * Replaces the count.
     */
    public void setCount(int theCount){
            // Replaces the count.
            _count = theCount;
    }

    /**
     * Returns -1 when no current count was given.
     */
    public int getCurrentCount(){
        // Returns -1 when no current count was given.
        return _currentCount;
    }

    /**
     * @see java.lang.Object#toString
     */
    public String toString(){

        // Returns null rather than a string when there is no name.
        if (_name == null)
            return null;

        // The output always has three parts, with -1 for missing counts, so it can be parsed back
        // by the String constructor.
        return (new StringBuffer().append(getName()).append(":").append(Integer.toString(_count)).append(":").append(Integer.toString(_currentCount)).toString());
    }

    /**
     * The argument is treated as a regular expression matched against the whole name, and a null
     * name throws.
     */
    boolean matches(String theString){
        // The argument is treated as a regular expression matched against the whole name, and a
        // null name throws.
        return _name.matches(theString);
    }

    /**
     * A 'counter' object matches with another counter object with the same
     * name.
     */
    public boolean equals(Object theObject){
        // Name of the object being compared against.
        String aTargetName = null;

        // null object or not a counter object
        if (!(theObject instanceof DASpNameCount))
            return false;

        // get the name from the target object
        aTargetName = ((DASpNameCount)theObject).getName();

        // match on name
        if ((aTargetName != null) && (_name != null))
            return (_name.equals(aTargetName));

        // no match
        return false;
    }

    public int hashCode(){
        return (_name == null) ? 0 : _name.hashCode();
    }
}
