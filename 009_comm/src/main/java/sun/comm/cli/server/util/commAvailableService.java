/*
 * Holds a service name with an optional count and current count, either parsed from a
 * colon-separated string or given directly. toString writes the same colon form back out. A count
 * of -1 means there is no count, and a current count of -1 means it is unknown. Increment and
 * decrement leave an unknown current count alone, and decrement stops at zero. Two services are
 * equal when their names match, ignoring case.
 */
package sun.comm.cli.server.util;

/**
 * A service name with an optional count and current count, parsed from "name", "name:count" or
 * "name:count:currentcount".
 */
public class commAvailableService {

    /**
     * The default of 0 stays when the string is null or splits into four or more parts. A one-part
     * string sets the count to -1.
     */
    int _count = 0;
    int _currentCount = -1;
    String _name = null;

    public commAvailableService(String theSpString) {

        String[] aStrings = null;
        int aIdx = 0;

        if (theSpString == null) {
            return;
        }

        // For example, " mail : 5 : 2 " splits into "mail", "5" and "2" after trimming, giving
        // count 5 and current count 2. split drops trailing empty parts, so "mail:" counts as one
        // part. A part that is not a number makes parseInt throw NumberFormatException.
        aStrings = theSpString.split(":");

        for (aIdx = 0; aIdx < aStrings.length; aIdx++) {
            aStrings[aIdx] = aStrings[aIdx].trim();
        }

        switch (aStrings.length) {

            case 1:

                setName(aStrings[0]);
                // A count of -1 makes toString print only the name.
                _count = -1;
                break;

            case 2:

                setName(aStrings[0]);
                _count = Integer.parseInt(aStrings[1]);
                break;

            case 3:

                setName(aStrings[0]);
                _count = Integer.parseInt(aStrings[1]);
                _currentCount = Integer.parseInt(aStrings[2]);
                break;

            // Four or more parts leave the name null and the count 0.
            default:
                break;
        }
    }

    public commAvailableService(String theServiceName, int theServiceCount) {

        if (theServiceName == null) {
            return;
        }

        setName(theServiceName);
        _count = theServiceCount;
    }

    public void setName(String theName) {
        _name = theName;
    }

    public String getName() {
        return _name;
    }

    public void setCount(int theNewCount) {
        _count = theNewCount;
    }

    public int getCount() {
        return _count;
    }

    /**
     * -1 marks a current count that is not known.
     */
    public int getCurrentCount() {
        return _currentCount;
    }

    public void setCurrentCount(int theCurrentCount) {
        _currentCount = theCurrentCount;
    }

    /**
     * Only a known count (0 or more) moves, so -1 stays unknown.
     */
    public void incrementCurrentCount() {
        if (_currentCount >= 0) {
            _currentCount++;
        }
    }

    /**
     * Stopping at 0 keeps the count from reaching -1, which would read as unknown.
     */
    public void decrementCurrentCount() {
        if (_currentCount > 0) {
            _currentCount--;
        }
    }

    public String toString() {

        // For example, count 5 with current count 2 gives "mail:5:2", count 5 with current count
        // -1 gives "mail:5", and count -1 gives "mail". A count of -1 with a known current count
        // prints "mail:-1:2".
        if (_currentCount >= 0) {
            return new StringBuffer().append(getName()).append(":").append(Integer.toString(_count)).append(":").append(Integer.toString(_currentCount)).toString();
        } else if (_count >= 0) {
            return new StringBuffer().append(getName()).append(":").append(Integer.toString(_count)).toString();
        } else {
            return getName();
        }
    }

    /**
     * The argument is a regular expression, and it must match the whole name.
     */
    boolean matches(String theString) {
        return _name.matches(theString);
    }

    /**
     * Only the names are compared, ignoring case; the counts are not. A null target, or a target
     * with a null name, gives false.
     */
    public boolean equals(Object theObject) {

        String aTargetName = null;

        if (theObject == null) {
            return false;
        }

        aTargetName = ((commAvailableService) theObject).getName();

        if (aTargetName == null) {
            return false;
        }

        return _name.equalsIgnoreCase(aTargetName);
    }
}
