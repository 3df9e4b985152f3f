/*
 * Holds one named access right as a single bit, so several rights can be packed into one int and
 * tested with a mask. The bit is 1 shifted left by the given place.
 */
package sun.comm.cli.server.servlet;

import sun.comm.cli.server.util.Debug;

/**
 * The class encapsulating an Access Control Right.
 *
 */
public class commRight {

    // ------------------------------------------------------------------------
    // members
    // ------------------------------------------------------------------------

    int rightValue = 0;
    String rightName = null;

    // ------------------------------------------------------------------------
    // constructors
    // ------------------------------------------------------------------------

    // constructor for a right
    public commRight(String theRightName, int theRightPlace) {
	rightName = theRightName;
	// For place 3 the value is 1 << 3 = 8.
	rightValue = 1 <<  theRightPlace;
	Debug.trace(Debug.SERVLET, "commRight : right value => "+rightValue+" ( "+theRightPlace+")");
    }

    // ------------------------------------------------------------------------
    // public methods
    // ------------------------------------------------------------------------

    public boolean matches(String theString) {
	// Ignores case, so "Read" and "READ" both match; a null argument throws.
	return theString.equalsIgnoreCase(rightName);
    }

    public boolean containedIn(int theRightInt) {
	// With value 8 and mask 12 (binary 1100) the AND is 8, so the right is contained; with mask 4
	// the AND is 0.
	if ((theRightInt & rightValue)>0)
	    return true;
	return false;
    }

    public int getValue() {
	return rightValue;
    }

    // ------------------------------------------------------------------------
    // debug methods
    // ------------------------------------------------------------------------

    public void DebugPrint() {
	Debug.trace(Debug.SERVLET, "commRight : name => "+rightName+" : value => "+rightValue);
    }

}
