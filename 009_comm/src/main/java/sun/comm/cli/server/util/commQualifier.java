/*
 * A named bit flag used in two ways. It serves as a fixed keyword entry in commCosDefinition's
 * table, and as a reusable accumulator whose type ORs together the bits of every matched keyword.
 * clear resets the name and type before each reuse.
 */
package sun.comm.cli.server.util;

class commQualifier {

    String _name;
    int _type;

    public commQualifier(String theName, int theType)
    {
        _name = theName;
        _type = theType;
    }

    public commQualifier() {
        clear();
    }

    public void clear() {
        _name = null;
        _type = 0;
    }

    public void setName(String theName) {
        _name = theName;
    }

    public void setName(commQualifier theCommQualifier) {
        if (theCommQualifier != null) {
            _name = theCommQualifier._name;
        }
    }

    /**
     * This overloads rather than overrides Object.equals. It ignores case, and its argument must
     * not be null.
     */
    public boolean equals(String theString) {
        return theString.equalsIgnoreCase(_name);
    }

    public String getName() {
        return _name;
    }

    public int getType()
    {
        return _type;
    }

    public void addType(int theType)
    {
        _type |= theType;
    }

    public void addType(commQualifier theQualifier)
    {
        // For example, adding 2 and then 8 leaves the type at 10.
        _type |= theQualifier._type;
    }
}
