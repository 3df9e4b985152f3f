/*
 * Walks numbered entries under one root name in a ResourceSet. The constructors fix the root name
 * from up to two prefixes and a name joined by "-". Each next call asks the set for the current
 * index as the key under that root, starting at 1, then moves the index on. nextAttrValue ends a
 * section at a null entry or at one holding the section-end marker, and resetIndex starts the walk
 * over.
 */
package sun.comm.cli.server.util;

public class commResourceSetIterator {
  private ResourceSet sResourceSet = null;
  private String sRootName = null;
  /**
   * Next key to read; counting starts at 1, not 0.
   */
  private int sIndex = 1;
  protected final static String sSeparator = "-";

  public final static String ID_SEPARATOR = "-";
  public final static String SECTION_END = "%%END%%";

  public commResourceSetIterator(ResourceSet theResourceSet, String theName) {
    createResourceSetIterator(theResourceSet, null, null, theName);
  }

  public commResourceSetIterator(ResourceSet theResourceSet, String thePrefix, String theName) {
    createResourceSetIterator(theResourceSet, null, thePrefix, theName);
  }

  public commResourceSetIterator(ResourceSet theResourceSet, String thePrefixOne, 
                                 String thePrefixTwo, String theName) {
    createResourceSetIterator(theResourceSet, thePrefixOne, thePrefixTwo, theName);
  }

  public int createResourceSetIterator(ResourceSet theResourceSet, String thePrefixOne, 
                                 String thePrefixTwo, String theName) {
    String aSeparator = commResourceSetIterator.sSeparator;

    sResourceSet = theResourceSet;

    // With prefix one given, the root is "one-two-name", so "a", "b", "c" gives "a-b-c". With only
    // prefix two it is "b-c", and with only a name it is "c". If all three are null or empty, the
    // root name keeps its earlier value.
    if (thePrefixOne != null && thePrefixOne.length() > 0) {
      sRootName = new StringBuffer().append(thePrefixOne).append(aSeparator)
        .append(thePrefixTwo).append(aSeparator).append(theName).toString();
    } else if (thePrefixTwo != null && thePrefixTwo.length() > 0) {
      sRootName = new StringBuffer().append(thePrefixTwo).append(aSeparator)
        .append(theName).toString();
    } else if (theName != null && theName.length() > 0) {
      sRootName = theName;
    }

    return(0);
  }

  public String nextResourceString() {

    // The index moves on after each use, so calls read keys "1", "2", "3" in turn, and a null
    // result still uses up its index.
    return sResourceSet.getString(sRootName, Integer.toString(sIndex++));
  }

  public String nextAttrValue() {
    String aResourceString = null;
    aResourceString = sResourceSet.getString(sRootName,
      Integer.toString(sIndex++));
    // The marker anywhere in the string, not only as the whole value, ends the section; the index
    // has already moved past it.
    if (aResourceString != null &&
        (aResourceString.indexOf(SECTION_END) == -1)) {

      return aResourceString;
    } else {
      return null;
    }
  }

  public void resetIndex() {
    sIndex = 1;
  }
}
