package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class DAUtil {
    public static void addAStringToVector (Vector theVector,
                                           String theString,
                                           int theDuplicateSwitch,
                                           int theCaseSwitch) {
        int aIndex = 0;

        if ((theVector == null) || (theString == null)) {
            return;
        }

        // 1002 appends unconditionally. Any other value appends only when findStringInVector
        // reports no match.
        if (theDuplicateSwitch == 1002) {
            theVector.add (theString);
        } else {
            aIndex = findStringInVector (theVector, theString, theCaseSwitch);

            if (aIndex < 0) {
                theVector.add (theString);
            }
        }
    }

    public static void removeAStringFromVector (Vector theVector,
                                                String theString,
                                                int theCaseSwitch) {
        int aIndex = 0;

        if ((theVector == null) || (theString == null)) {
            return;
        }

        aIndex = findStringInVector (theVector, theString, theCaseSwitch);

        // Searching again after each removal deletes every match, not just the first. Since
        // removeElementAt shifts later elements, the search restarts from the front each time.
        while (aIndex >= 0) {
            theVector.removeElementAt (aIndex);
            aIndex = findStringInVector (theVector, theString, theCaseSwitch);
        }
    }

    public static void removeStringsFromVector (Vector theVector,
                                                String[] theStrings,
                                                int theCaseSwitch) {
        int aIdx = 0;

        if ((theVector == null) || (theStrings == null)) {
            return;
        }

        for (aIdx = 0; aIdx < theStrings.length; aIdx++) {
            removeAStringFromVector (theVector, theStrings[aIdx], theCaseSwitch);
        }
    }

    public static void addStringsToVector (Vector theVector,
                                           String[] theStrings,
                                           int theDuplicateSwitch,
                                           int theCaseSwitch) {
        String aValue = null;
        int aIdx = 0;

        if (theStrings == null) {
            return;
        }

        for (aIdx = 0; aIdx < theStrings.length; aIdx ++) {
            addAStringToVector (theVector, theStrings[aIdx], theDuplicateSwitch, theCaseSwitch);
        }
    }

    public static int findStringInVector (Vector theVector,
                                          String theString,
                                          int theCaseSwitch) {
        int aIndex = -1;
        int aIdx = 0;
        String[] aStrings = null;
        String aStringValue = null;
        Iterator aIterator = null;

        if ((theVector == null) || (theString == null)) {
            return 0;
        }

        aIterator = theVector.iterator();

        aIdx = 0;
        while (aIterator.hasNext()) {
            aStringValue = (String) aIterator.next();

            // Here 1001 means an exact, case-sensitive match and any other value ignores case. The
            // result is the index of the first match, or -1 when nothing matches.
            if (theCaseSwitch == 1001) {
                if (aStringValue.equals (theString)) {
                    aIndex = aIdx;
                    break;
                }
            } else {
                if (aStringValue.equalsIgnoreCase (theString)) {
                    aIndex = aIdx;
                    break;
                }
            }

            aIdx++;
        }

        return aIndex;
    }

    public static void addObjectToVector (Vector theVector,
                                          Object theObject,
                                          int theDuplicateSwitch) {
        int aIndex = 0;

        if ((theVector == null) || (theObject == null)) {
            return;
        }

        // Without 1002, an existing equal object is removed and the new one appended, so a
        // replaced element moves to the end of the vector.
        if (theDuplicateSwitch == 1002) {
            theVector.add (theObject);
        } else {
            aIndex = findObjectInVector (theVector, theObject);

            if (aIndex < 0) {
                // Object is not there, add it
                theVector.add (theObject);
            } else {
                // Object is present, replace it
                theVector.removeElementAt (aIndex);
                theVector.add (theObject);
            }
        }
    }

    /**
     * Returns the vector's own element, not the probe passed in, so a name-only probe yields the
     * fully populated stored object.
     */
    static Object getObjectInVector (Vector theVector, Object theObject) {
        int aIndex = 0;

        if ((theObject == null) || (theVector == null)) {
            return null;
        }

        aIndex = findObjectInVector (theVector, theObject);

        if (aIndex > -1) {
            return theVector.elementAt (aIndex);
        } else {
            return null;
        }
    }

    static void removeObjectFromVector (Vector theVector, String theObjectName) {
        DAObject aObject = null;

        if (theObjectName == null) {
            return;
        }

        // Create a dummy object with just the name
        aObject = new DAObject();
        aObject.setName (theObjectName);

        removeObjectFromVector (theVector, aObject);
    }

    static void removeObjectFromVector (Vector theVector, Object theObject) {
        int aIndex = 0;

        if ((theObject == null) || (theVector == null)) {
            return;
        }

        aIndex = findObjectInVector (theVector, theObject);

        if (aIndex > -1) {
            // Object is present, remove it
            theVector.removeElementAt (aIndex);
        }
    }

    static int findObjectInVector (Vector theVector, Object theObject) {
        int aIndex = -1;
        int aIdx = 0;
        DAObject aObject = null;
        Iterator aIterator = null;

        if ((theVector == null) || (theObject == null)) {
            return 0;
        }

        // Vector.indexOf calls theObject.equals on each element, so the argument's equals decides
        // the match.
        aIndex = theVector.indexOf (theObject);

        return aIndex;
    }

    static Vector matchPartialDn (Vector theVector, String thePartialDn) {
        Vector aReturnVector = new Vector();
        DAObject aObject = null;
        Iterator aIterator = null;

        if ((theVector == null) || (thePartialDn == null)) {
            return aReturnVector;
        }

        aIterator = theVector.iterator();

        // Every element must be a DAObject or the cast fails. The result is never null: null
        // inputs give an empty vector.
        while (aIterator.hasNext()) {
            aObject = (DAObject) aIterator.next();

	        if (aObject.matchPartialDn (thePartialDn) == true) {
                aReturnVector.add (aObject);
	        }
        }

        return aReturnVector;
    }

    /**
     * Utility method used to add a new String element to an array of type String.
     *
     * @param theStringArray The array to add the String into.
     * @param theStringToAdd The String to put in the array.
     * @param theDuplicatesSwitch A switch to determine if duplicates are ok.
     * @param theCaseSwitch A switch to determine if the search should be case
     *                      sensitive.
     * @return A new array with the string included at the end.
     */
    public static String[] addStringToArray (String[] theStringArray,
                                             String theStringToAdd,
                                             int theDuplicatesSwitch,
                                             int theCaseSwitch) {
        String[] aReturnArray = null;
        int aIdx = 0;

        if (theStringToAdd == null) {
            return null;
        }

        // A null array yields a new one-element array. With 1003, a string already present (as
        // judged by isPresentInArray with theCaseSwitch) returns the same array instance.
        // Otherwise a copy one element longer is made. Example: adding "c" to ["a","b"] gives
        // ["a","b","c"].
        if (theStringArray == null) {
            aReturnArray = new String[1];
            aReturnArray[0] = theStringToAdd;
        } else if (theDuplicatesSwitch == 1003) {
            if (isPresentInArray (theStringArray, theStringToAdd, theCaseSwitch) > 0) {
                aReturnArray = theStringArray;
            }
        }

        if (aReturnArray == null) {
            aReturnArray = new String[theStringArray.length + 1];

            if (aReturnArray != null) {
                for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
                    aReturnArray[aIdx] = theStringArray[aIdx];
                }

                aReturnArray[aIdx] = theStringToAdd;
            }
        }

        return aReturnArray;
    }

    /**
     * Utility method used to remove a String element in an array of type String.
     *
     * @param theStringArray The array to remove the String from.
     * @param theStringToRemove The String to remove from the array.
     * @param theCaseSwitch A switch to determine if case is relevant.
     * @return A new array containing all String in the initial array except
     *         those matching theStringToRemove . If theStringToRemove is not
     *         in the array, the initial array is returned.
     */
    public static String[] removeStringFromArray (String[] theStringArray,
                                                  String theStringToRemove,
                                                  int theCaseSwitch) {
        String[] aReturnArray = null;
        boolean aStringFound = false;
        int aIdx = 0;
        int aNewIdx = 0;
        int aMatchCount = 0;

        if ((theStringArray == null) || (theStringToRemove == null)) {
            return null;
        }

        aMatchCount = isPresentInArray (theStringArray, theStringToRemove, theCaseSwitch);

        // If the String is not present, do nothing
        if (aMatchCount == 0) {
            // When nothing matches, the caller's own array is returned, not a copy.
            return theStringArray;
        }

        // Create an array that is large enough
        aReturnArray = new String[theStringArray.length - aMatchCount];

        if (aReturnArray == null) {
            return null;
        }

        aNewIdx = 0;
        for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {

            if (theCaseSwitch == 1001) {
                aStringFound = theStringToRemove.equalsIgnoreCase (theStringArray[aIdx]);
            } else {
                aStringFound = theStringToRemove.equals (theStringArray[aIdx]);
            }

            if (aStringFound == false) {
                aReturnArray[aNewIdx] = theStringArray[aIdx];
                aNewIdx++;
            }
        }

        return aReturnArray;
    }

    /**
     * Check to see if a String is present in an array of type String.
     *
     * @param theStringArray The array to check the String against.
     * @param theTargetString The String to find in the array.
     * @param theCaseSwitch A switch to determine if the search should be case sensitive.
     * @return The number of String in the array that match the target. If the target
     *         is not found, 0 is returned.
     */
    public static int isPresentInArray (String[] theStringArray, String theTargetString, int theCaseSwitch) {
        int aIdx = 0;
        int aMatchCount = 0;

        if ((theStringArray == null) || (theTargetString == null)) {
            return 0;
        }

        for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
            // Here 1001 ignores case and any other value compares exactly. Every match is counted,
            // not only the first.
            if (theCaseSwitch == 1001) {
                if (theTargetString.equalsIgnoreCase(theStringArray[aIdx]) == true) {
                    aMatchCount++;
                }
            } else if (theTargetString.equals (theStringArray[aIdx])) {
                aMatchCount++;
            }
        }

        return aMatchCount;
    }

    /**
     * Normalize a DN. Sometimes a DN shows up with one or more spaces next to a comma.
     * It is a valid DN, but it needs to be normalize because a getAttribute for this specific
     * DN will not work with the spaces.
     *
     * @param theDn The DN to normalize
     * @return The normalized DN
     */
    static String normalizeDn (String theDn) {
        String aReturnDn = new String();
        String[] aSplitDn = null;
        int aIdx = 0;

        if (theDn == null) {
            return null;
        }

        // Split the DN on the commas
        aSplitDn = theDn.split (",");

        // Remove the spaces around the commas but not inside a DN component
        for (aIdx = 0; aIdx < aSplitDn.length; aIdx++) {
            // Last split should not end with a comma
            if (aIdx == (aSplitDn.length - 1)) {
                aReturnDn = aReturnDn.concat (aSplitDn[aIdx].trim());
            } else {
                aReturnDn = aReturnDn.concat (aSplitDn[aIdx].trim() + ",");
            }
        }

        return aReturnDn;
    }

    /**
     * Convert a DAServicePackage array into a Vector.
     *
     * @param theSpArray A DAServicePackage array
     * @return A Vector with the elements of the array in the same order as
     *         in the array. If the array is null or empty, a Vector with
     *         0 element is returned.
     */
    static Vector convertToVector (DAServicePackage[] theSpArray) {
        int aIdx = 0;
        Vector aReturnVector = new Vector();

        if (theSpArray == null) {
            return aReturnVector;
        }

        for (aIdx = 0; aIdx < theSpArray.length; aIdx++) {
            aReturnVector.add (theSpArray[aIdx]);
        }

        return aReturnVector;
    }

    /**
     * Convert a String array into a Vector.
     *
     * @param theStringArray A String array
     * @return A Vector with the elements of the array in the same order as
     *         in the array. If the array is null or empty, a Vector with
     *         0 element is returned.
     */
    static Vector convertToVector (String[] theStringArray) {
        int aIdx = 0;
        Vector aReturnVector = new Vector();

        if (theStringArray == null) {
            return aReturnVector;
        }

        for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
            aReturnVector.add (theStringArray[aIdx]);
        }

        return aReturnVector;
    }

    /**
     * Convert the values of a Map into a Vector.
     *
     * @param theMap A Map
     * @return A Vector with the values of the Map in the iteration order of
     *         its keys. If the Map is null or empty, a Vector with
     *         0 element is returned.
     */
    static Vector convertToVector (Map theMap) {
        Set aKeySet = null;
        Iterator aIterator = null;
        Vector aReturnVector = new Vector();

        if ((theMap == null) || (theMap.size() == 0)) {
            return aReturnVector;
        }

        // Values come out in the key iteration order of the given Map, so their order depends on
        // the Map implementation.
        aIterator = theMap.keySet().iterator();

        while (aIterator.hasNext()) {
            aReturnVector.add (theMap.get (aIterator.next()));
        }

        return aReturnVector;
    }

    /**
     * Convert a Set into a Vector.
     *
     * @param theSet A Set
     * @return A Vector with the elements of the Set in the iteration order
     *         of the Set. If the Set is null or empty, a Vector with
     *         0 element is returned.
     */
    static Vector convertToVector (Set theSet) {
        Iterator aIterator = null;
        Vector aReturnVector = new Vector();

        if ((theSet == null) || (theSet.size() == 0)) {
            return aReturnVector;
        }

        aIterator = theSet.iterator();

        while (aIterator.hasNext()) {
            aReturnVector.add (aIterator.next());
        }

        return aReturnVector;
    }

    static DASearchResults searchObjects (Vector theObjects, DASpSearch theSearchInfo) {
        Iterator aIterator = null;
        DAObject aObject = null;
        DASearchResults aSearchResults = new DASearchResults();
        String aConvertedWildcard = null;
        String aName = null;

        aName = theSearchInfo.getName();

        // Browse the list of all objects to find the objects that match the name and the search items
        aIterator = theObjects.iterator();

        while (aIterator.hasNext()) {
            aObject = (DAObject) aIterator.next();

            // The search name is used directly as a regular expression and must match the whole
            // object name. Unlike the wildcard overload, "*" is not translated here.
            if ((aObject.getName().matches (aName))
                && (compare (aObject, theSearchInfo.getSearchItems())) == true){
                aSearchResults.addObject (aObject);
            }
        }

        return aSearchResults;
    }

    public static boolean compare (DAObject theObject, Vector theSearchItems) {
        // An empty list of search items matches any object. An object lacking a searched attribute
        // fails.
        Iterator aIterator = theSearchItems.iterator();
        DASpSearchItem aSearchItem = null;
        boolean aBoolReturn = true;
        String aAttributeName = null;
        DAAttribute aAttribute = null;

        // Check every search item against the object, stop at the first mismatch
        while (aIterator.hasNext() && aBoolReturn){
            aSearchItem = (DASpSearchItem) aIterator.next();
            aAttributeName = aSearchItem.getName();
            
            // Retrieve the attribute for this object
            aAttribute = theObject.getAttribute (aAttributeName);

            // Does the object possess this attribute
            if (aAttribute == null) {
                aBoolReturn = false;
                continue;
            }

            aBoolReturn = aSearchItem.compare (aAttribute);
        }
        return aBoolReturn;
    }

    static DASearchResults searchObjects (Vector theObjects,
                                          String theWildcard,
                                          DASearchConstraint theSearchConstraints) {
        DASearchResults aSearchResults = null;
        Map aAvPairs = null;

        // Returns null, not empty results, when theObjects is null. A null constraint passes no
        // attribute/value filter on.
        if (theObjects == null) {
            return aSearchResults;
        }

        if (theSearchConstraints != null) {
            aAvPairs = theSearchConstraints.getFilterAVPairs();
        }

        aSearchResults = searchObjects (theObjects, theWildcard, aAvPairs);

        return aSearchResults;
    }

    static DASearchResults searchObjects (Vector theObjects,
                                          String theWildcard,
                                          Map theAvPairs) {
        Iterator aIterator = null;
        DAObject aObject = null;
        DASearchResults aSearchResults = new DASearchResults();
        String aConvertedWildcard = null;

        if (theWildcard != null) {
            // Only "*" is translated to ".*"; other regex metacharacters in the wildcard keep
            // their regex meaning. String.matches needs the whole name to match. Example: "jo*n"
            // becomes "jo.*n", which matches "john" but not "johnny". A null wildcard matches
            // every name.
            aConvertedWildcard = theWildcard.replaceAll ("\\*", ".*");
        } else {
            aConvertedWildcard = ".*";
        }

        // Browse the list of all objects to find the objects that match the wildcard
        aIterator = theObjects.iterator();

        while (aIterator.hasNext()) {
            aObject = (DAObject) aIterator.next();

            if ((aObject.getName().matches (aConvertedWildcard))
                && (aObject.match (theAvPairs)) == true){
                aSearchResults.addObject (aObject);
            }
        }

        return aSearchResults;
    }

    static DASearchResults convertToSearchResults (Vector response, String objType, DATask myTask) {
        DASearchResults srchResults = new DASearchResults();
        DAObject tmpObj = null;
        boolean newObjRequired = true;

        // The input is a line-oriented reply. "OK" lines are skipped, "attr: value" lines fill the
        // current object, and a blank line closes it. An entry reaches the results only when a
        // blank line follows it, so a last entry with no trailing blank line is not added.
        for (int i = 0; i < response.size(); i++) {
            String oneLine = ((String) response.elementAt(i)).trim();

            // Check if the current entry is OK
            if (oneLine.equals("OK"))
                continue;
            // A blank line with no open entry closes nothing
            if (oneLine.equals("") && newObjRequired == true)
                continue;
           // Post-processing runs before the object is added. Service packages collate their
           // repeated attributes, users and business organizations take a snapshot of their stored
           // services, and every object gets the task.
           if (oneLine.equals("") && tmpObj != null) { // New object for the searchresults

                // Here is where we should check if the objtype is servicepackage.
                // If yes, then collate the attributes values into one attr with multiple values
                if (tmpObj instanceof DAServicePackage) {
                    (( DAServicePackage) tmpObj).collateAttributes ();
                }

                // If the search was about users then fill in the view of services for
                // this user already stored in server. Needed to calculate changes to add and remove only.
                if (tmpObj instanceof DAUser) {
                    tmpObj.fillReadServices ();
                }

                // If the search was about businessorg then fill in the view of services for
                // this organization already stored in server. Needed to calculate changes to add and remove only.
                if (tmpObj instanceof DABusinessOrganization) {
                    tmpObj.fillReadServices ();
                }

                tmpObj.setMyTask (myTask);
                srchResults.addObject(tmpObj);
                newObjRequired = true; // For the next object.
            } else {
                if (newObjRequired == true) { // get a new object
                    if (objType.equals ("businessorg")) {
                        tmpObj = new DABusinessOrganization ();
                    } else if (objType.equals ("providerorg")) {
                        tmpObj = new DAProviderOrganization();
                    } else if (objType.equals ("org")) {
                        tmpObj = new DAOrganization();
                    } else if (objType.equals ("user")) {
                        tmpObj = new DAUser();
                    } else if (objType.equals ("group")) {
                        tmpObj = new DAGroup();
                    } else if (objType.equals ("resource")) {
                        tmpObj = new DAResource();
                    } else if (objType.equals ("servicepackage")) {
                        tmpObj = new DAServicePackage();
                    }

                    newObjRequired = false;
                }

                // Only lines that split into exactly two parts on ": " are used, so a value that
                // itself contains ": " is ignored. The dn line both sets the DN and is stored as
                // an ordinary attribute; for a user, setting the DN also derives its organization
                // DN.
                String[] strArray = oneLine.split(": ");
                if (strArray.length == 2) {
                    // need to use the attr names and vals to set  fields in the tmpObj
                    if (tmpObj != null) {
                        if (strArray[0].equalsIgnoreCase ("dn")) {
                            tmpObj.setDN (strArray[1]);
                        } 

                        tmpObj.addAttributeValue (strArray[0], strArray[1]);
                    }
                }
            }
        }
        return srchResults;
    }
}
