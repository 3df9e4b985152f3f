package sun.comm.cli.server.util;

public class commSpNameCount {
  int _count = 0;
  String _name = null;

  /**
   * Parses "name", "name:count" or "name:count:currentcount" (the current count is not kept),
   * with whitespace trimmed. A bare name gets count -1, which toString prints without a count.
   * Four or more parts leave the name null and the count 0.
   */
  public commSpNameCount(String theSpString) {
    String[] aStrings = null;
    int aIdx = 0;

    if (theSpString == null) {

      return;
    }

    aStrings = theSpString.split(":");

    for (aIdx = 0; aIdx < aStrings.length; aIdx++) {
      aStrings[aIdx] = aStrings[aIdx].trim();
    }

    switch (aStrings.length) {
    case 1:
      setName(aStrings[0]);
      _count = -1;
      break;
    case 2:
    case 3:
      setName(aStrings[0]);
      // A count that is not a number throws NumberFormatException.
      _count = Integer.parseInt(aStrings[1]);
      break;
    default:
      break;
    }
  }

  public commSpNameCount(String theServiceName, int theServiceCount) {

    if (theServiceName == null) {

      return;
    }
    setName(theServiceName);
    _count = theServiceCount;

    return;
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

  public String toString() {
    if (_count >= 0) {
      
      return new StringBuffer().append(getName()).append(":").
        append(Integer.toString(_count)).toString();
    } else {

      return getName();
    }
  }

  /**
   * The argument is a regular expression that must match the whole name.
   */
  boolean matches(String theString) {
    return _name.matches(theString);
  }

  public boolean equals(Object theObject) {
    String aTargetName = null;

    if (theObject == null) {

      return false;
    }
    aTargetName = ((commSpNameCount)theObject).getName();
    if (aTargetName == null) {

      return false;
    }

    // The comparison is case-sensitive, unlike commServicePackage names.
    return _name.equals(aTargetName);
  }
}
