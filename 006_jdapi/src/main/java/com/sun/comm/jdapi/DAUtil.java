package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* DAUtil is a container class for many utility methods that support The
* J Directory Services APIs. These methods are used by internal classes
* of the J Directory Services APIs, but are designed to be generally
* useful.  They may be used directly. */

public class DAUtil
{

/**
* This utility method will add a String to a Vector of String
* objects. If the Vector is null, no operation is performed.  When
* theDuplicateSwitch is set to DASwitch.DISALLOW_DUPLICATES, this
* method will only add a String to the Vector if it does not exist
* as an object in the Vector.  When theDuplicateSwitch is set to
* DASwitch.ALLOW_DUPLICATES, this method will always add a String to
* the Vector.
* @param theVector A Vector of String objects
* @param theString A String object
* @param theDuplicateSwitch Flag that indicates duplicate entries in
* the source Vector are ok.
* Default: Duplicate entries are not allowed.
* @param theCaseSwitch Case sensitivity control switch.
* Default is case-sensitive comparisons. */
public static void
addAStringToVector(Vector theVector,
    String theString,
    int theDuplicateSwitch,
    int theCaseSwitch) {
  int aIndex = 0;
  if (theVector == null || theString == null) {  //This is illegal input
    return;
  }
  // Only ALLOW_DUPLICATES allows duplicates. Any other value triggers the uniqueness check.
  if (theDuplicateSwitch == DAConstants.ALLOW_DUPLICATES) {    // Duplicates allowed
    theVector.add(theString);
  } else {
    // Uniqueness follows theCaseSwitch. With a case-insensitive switch, "Abc" is not added when
    // "abc" is already present.
    aIndex = findStringInVector(theVector, theString, theCaseSwitch);
    if (aIndex < 0) {    // The String will be unique
      theVector.add(theString);
    }
  }
}
/**
* This utility method will remove a String from a Vector of String
* objects. If the String does not exist in the Vector, no operation is
* performed.  If the Vector is null, no operation is performed.
* @param theVector A Vector of String objects
* @param theString A String object
* @param theCaseSwitch Case sensitivity control switch.
* Default is case-sensitive comparisons. */
public static void
removeAStringFromVector(Vector theVector,
    String theString,
    int theCaseSwitch) {
  int aIndex = 0;
  if (theVector == null || theString == null) {
    return;
  }
  // The vector is searched again after every removal, so every occurrence is removed, not just the
  // first.
  while ((aIndex = findStringInVector(theVector, theString, theCaseSwitch))
      >= 0)
  {
    theVector.removeElementAt(aIndex);
  }
}
/**
* This utility method will remove an array of Strings from a Vector of
* String objects. If a String does not exist in the Vector or if the
* Vector is null no operation is performed.  If the String array is null,
* no operation is performed.
* @param theVector A Vector of String objects
* @param theStrings An array of Strings
* @param theCaseSwitch Case sensitivity control switch.
* Default is case-sensitive comparisons. */
public static void
removeStringsFromVector(Vector theVector,
    String[] theStrings,
    int theCaseSwitch) {
  int aIdx = 0;
  if (theVector == null || theStrings == null) {
    return;
  }
  for (aIdx = 0; aIdx < theStrings.length; aIdx++) {
    removeAStringFromVector(theVector, theStrings[aIdx], theCaseSwitch);
  }
}
/**
* Add an array of Strings to a Vector of String objects. Each String is
* added with addAStringToVector.  If theStrings is null, no operation
* is performed.
* @param theVector Target Vector containing String objects
* @param theStrings addStringsToVector adds the elements of this array
* of Strings to theVector.
* @param theDuplicateSwitch Flag indicating whether duplicates are
* allowed. Default is disallow duplicates.
* @param theCaseSwitch Case sensitivity control switch.
* Default is case-sensitive comparisons.
* @see #addAStringToVector  */
public static void
addStringsToVector(Vector theVector,
    String[] theStrings,
    int theDuplicateSwitch,
    int theCaseSwitch) {
  String aValue = null;
  int aIdx = 0;
  // A null theVector is not rejected here. It is left to addAStringToVector, which ignores it.
  if (theStrings == null) {
    return;
  }
  for (aIdx = 0; aIdx < theStrings.length; aIdx++) {
    addAStringToVector(theVector, theStrings[aIdx], theDuplicateSwitch,
        theCaseSwitch);
  }
}
/**
* This utility locates a String in a Vector of String objects.
* @param theVector Vector containing target String object for match
* @param theString String to locate in theVector
* @param theCaseSwitch Case sensitivity control switch
* Default: case-sensitive comparisons. 
* @return -1 if no match, otherwise returns (int) index to theString
* in theVector.  If theString is null or theVector is null, no match
* is performed and 0 is returned. */
public static int
findStringInVector(Vector theVector, String theString, int theCaseSwitch) {

  int aIndex = -1;
  int aIdx = 0;
  String[] aStrings = null;
  String aStringValue = null;
  Iterator aIterator = null;

  // Returning 0 for null input is indistinguishable from a match at index 0. Callers that test for
  // "< 0" will treat null input as found.
  if (theVector == null || theString == null) {
    return 0;
  }
  for (aIterator = theVector.iterator(), aIdx = 0; aIterator.hasNext(); aIdx++) {
    // Every element must be a String or this cast throws ClassCastException. A null element throws
    // on the comparison.
    aStringValue = (String) aIterator.next();
    // 1001 selects an exact comparison. Any other value compares ignoring case.
    if (theCaseSwitch == 1001) {    // Exact comparison
      if (aStringValue.equals(theString)) {
        aIndex = aIdx;
        break;
      }
    } else {
      if (aStringValue.equalsIgnoreCase(theString)) {
        aIndex = aIdx;
        break;
      }
    }
  };
  return aIndex;
}
/**
* This utility method will add a non-null Object to a Vector of Objects.
* It performs a cast to Object, so load at your own risk.
* If theVector is null, no operation is performed.  If theObject
* is null, no operation is performed.  When theDuplicateSwitch is
* set to DASwitch.DISALLOW_DUPLICATES and theObject is found in
* theVector, the existing entry is removed and theObject is appended.
* When theDuplicateSwitch is set to DASwitch.ALLOW_DUPLICATES, this method
* will always add theObject to the theVector.
* @param theVector An Vector of Object objects
* @param theObject An Object object
* @param theDuplicateSwitch Flag that indicates duplicate entries in
* the source Vector are allowed.  */
public static void
addObjectToVector(Vector theVector,
    Object theObject,
    int theDuplicateSwitch) {
  int aIndex = 0;
  if (theVector == null || theObject == null) {
    return;
  }
  if (theDuplicateSwitch == DAConstants.ALLOW_DUPLICATES) {    // Duplicates allowed
    theVector.add(theObject);
  } else {        // Disallow duplicates
    // An equal object already present is removed and the new one appended at the end. Under
    // equals() the newer instance replaces the old one and moves to the last position.
    if ((aIndex = findObjectInVector(theVector, theObject)) < 0) {
      theVector.add(theObject);
    } else {      // Found theObject in theVector
      theVector.removeElementAt(aIndex);
      theVector.add(theObject);
    }
  }
}
/**
* This package-private method will find object in Vector and return
* it, if it exists in the Vector.  It relies on findObjectInVector to
* locate theObject in Vector theVector.  This is not public, because
* it locates the memory associated with an Object in Vector, and that
* can be dangerous.
* If theObject or theVector is null, no operation is performed.
* @param theVector An Vector of Object objects
* @param theObject An Object object */
static Object
getObjectInVector(Vector theVector, Object theObject) {
  int aIndex = 0;
  if (theObject == null || theVector == null) {
    return null;
  }
  aIndex = findObjectInVector(theVector, theObject);
  // Returns the stored element, not the argument, so the caller gets the instance already held in
  // the vector.
  if (aIndex > -1) {
    return theVector.elementAt(aIndex);
  } else {
    return null;
  }
}
/**
* This package-private method will remove theObjectName from theVector.
* It relies on removeObjectFromVector(Vector, Object) to locate and remove
* theObjectName from theVector. To use removeObjectFromVector(Vector,
* Object), it has to create a temporary DAObject and set its Name to
* theObjectName.
* If theObjectName or theVector is null, no operation is performed.
* @param theVector A Vector of DAObject objects
* @param theObjectName String name of Object to remove from theVector */
static void
removeObjectFromVector(Vector theVector, String theObjectName) {
  DAObject aObject = null;
  if (theObjectName == null) {
    return;
  }
  // Create a temporary object with the name, theObjectName
  aObject = new DAObject();
  aObject.setName(theObjectName);
  removeObjectFromVector(theVector, aObject);
}
/**
* This package-private method will remove theObject from theVector.  This
* is not public, because identical Objects with different attributes can
* not be removed or "overloaded".
* If theObject or theVector is null, no operation is performed.
* @param theVector An Vector containing Object objects to remove from
* @param theObject An object to locate in theVector and remove */
static void
removeObjectFromVector(Vector theVector, Object theObject) {
  int aIndex = 0;
  if (theObject == null || theVector == null) {
    return;
  }
  aIndex = findObjectInVector(theVector, theObject);
  if (aIndex > -1) {
    theVector.removeElementAt(aIndex);
  }
}
/**
* Locates Object theObject in Vector theVector, using the equals()
* method of the elements.
* If theObject or theVector is null, no search is performed and 0 is
* returned.
* @param theObject An Object object
* @param theVector An Vector of Object objects
* @return index of theObject in theVector, otherwise -1 */
static int
findObjectInVector(Vector theVector, Object theObject) {
  int aIndex = -1;
  int aIdx = 0;
  DAObject aObject = null;
  Iterator aIterator = null;
  // Null input returns 0, which callers that test for "> -1" treat as a hit at index 0. Here the
  // return is reached only when both arguments are non-null.
  if (theObject == null || theVector == null) {
    return 0;
  }
  // Vector.indexOf uses equals(), so the match depends on how the element class defines equality.
  return theVector.indexOf(theObject);
}
/**
* This method compares thePartialDn to its Dn for a String matches. It
* returns a Vector of DAObjects containing Objects with a Dn that has
* a partial match to thePartialDn.  For example, "sc=calendarServer,
* st=California" will match an Organization with Dn "sc=calendarServer,
* sc=commServer,st=California,st=California"
* If theVector or thePartialDn is null, an empty Vector is returned.
* @param thePartialDn The partial Dn to compare against the Dn of Objects
* contained in Vector theVector.
* @return vector of Objects containing elements whose Dn partially matches
* thePartialDn */
static Vector
matchPartialDn(Vector theVector, String thePartialDn) {
  Vector aReturnVector = new Vector();
  DAObject aObject = null;
  Iterator aIterator = null;
  if (theVector == null || thePartialDn == null) {
    return aReturnVector;
  }
  for (aIterator = theVector.iterator(); aIterator.hasNext(); ) {
    // Every element must be a DAObject or this cast throws ClassCastException.
    aObject = (DAObject) aIterator.next();
    if (aObject.matchPartialDn(thePartialDn) == true) {
      aReturnVector.add(aObject);
    }
  }
  return aReturnVector;
}
/**
* This utility method will add a String to an array of Strings.
* When theDuplicatesSwitch is set to DASwitch.DISALLOW_DUPLICATES,
* this method will only add a String to theStringArray when it does
* not exist as an object in theStringArray.  When theDuplicatesSwitch
* is set to DASwitch.ALLOW_DUPLICATES, this method will always add a
* String to the theStringArray.
* If theStringToAdd is already present in theStringArray and duplicates
* are not allowed, then this methods returns theStringArray.
* @param theStringArray An array of String objects
* @param theStringToAdd A String object to add to theStringArray
* @param theDuplicatesSwitch Flag indicating whether duplicate entries are
* allowed.
* @param theCaseSwitch Case sensitivity control switch
* @return the updated String array or a new array containing the String
* theStringToAdd.  If theStringToAdd is null, this method returns a null.
* @see DASwitch */
public static String[]
addStringToArray(String[] theStringArray,
    String theStringToAdd,
    int theDuplicatesSwitch,
    int theCaseSwitch) {
  String[] aReturnArray = null;
  int aIdx = 0;
  if (theStringToAdd == null) {
    return null;
  }
  if (theStringArray == null) {
    aReturnArray = new String[1];
    aReturnArray[0] = theStringToAdd;
  } else if (theDuplicatesSwitch == DAConstants.NO_DUPLICATES) {    // Duplicates disallowed
    if ((isPresentInArray(theStringArray, theStringToAdd, theCaseSwitch) > 0))
    {
      //theStringToAdd is already in theStringArray return theStringArray
      aReturnArray = theStringArray;
    }
  }
  // aReturnArray is still null only when theStringArray is non-null, so the copy below never
  // dereferences a null array. The result is always a new array that is one element longer than
  // the input.
  if (aReturnArray == null) {  // So we had to allocate a new array
    aReturnArray = new String[theStringArray.length + 1];
    if (aReturnArray != null) {
      for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
        aReturnArray[aIdx] = theStringArray[aIdx];
      }
      // After the loop aIdx equals the old length, so the new string goes into the last slot.
      aReturnArray[aIdx] = theStringToAdd;
    }
  }
  return aReturnArray;
}
/**
* This utility method will remove a String from an array of Strings.
* If the String does not exist in the array, no operation is performed.
* @param theStringArray An array of String objects
* @param theStringToRemove A String object
* @param theCaseSwitch Case sensitivity control switch
* @return If theStringToRemove is not found in theStringArray,
* theStringArray is returned.  If theStringArray or theStringToRemove is
* null, null is returned.
* Otherwise, a new String array is returned containing a copy of the
* elements of theStringArray with every element matching
* theStringToRemove removed. */
public static String[]
removeStringFromArray(String[] theStringArray,
    String theStringToRemove, int theCaseSwitch) {
  String[] aReturnArray = null;
  boolean aStringFound = false;
  int aIdx = 0;
  int aNewIdx = 0;
  int aMatchCount = 0;
  if (theStringArray == null || theStringToRemove == null) {
    return null;
  }
  if ((aMatchCount =
      isPresentInArray(theStringArray, theStringToRemove, theCaseSwitch)) == 0)
  {
    return theStringArray;
  }
  // The size is the original length minus every match. For example, 5 elements with 2 matches give
  // an array of 3.
  aReturnArray = new String[theStringArray.length - aMatchCount];
  if (aReturnArray == null) {
    return null;
  }
  for (aIdx = 0, aNewIdx = 0; aIdx < theStringArray.length; aIdx++) {
    // Here 1001 selects equalsIgnoreCase, the opposite of findStringInVector, where 1001 means an
    // exact comparison. It must agree with isPresentInArray, which also uses equalsIgnoreCase for
    // 1001, so that the array size computed from aMatchCount equals the number of elements kept.
    if (theCaseSwitch == 1001) {
      aStringFound = theStringToRemove.equalsIgnoreCase(
          theStringArray[aIdx]);
    } else {
      aStringFound = theStringToRemove.equals(theStringArray[aIdx]);
    }
    if (!aStringFound) {
      aReturnArray[aNewIdx] = theStringArray[aIdx];
      aNewIdx++;
    }
  }
  return aReturnArray;
}
/**
* This utility method will check to see if theTargetString exists
* in theStringArray.
* @param theStringArray An array of String objects.
* @param theTargetString A String object to find in theStringArray.
* @param theCaseSwitch Case sensitivity control switch
* @return Indicates number of matching strings.
* 0 indicates that theTargetString was not found in the array. */
public static int
isPresentInArray(String[] theStringArray,
    String theTargetString,
    int theCaseSwitch)
{
  int aIdx = 0;
  int aMatchCount = 0;
  if (theStringArray == null || theTargetString == null) {
    return 0;
  }
  for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
    // 1001 means case-insensitive here, which is the opposite of the exact comparison used for
    // 1001 in findStringInVector.
    if (theCaseSwitch == 1001) {
      if (theTargetString.equalsIgnoreCase(theStringArray[aIdx]) == true) {
        aMatchCount++;
      }
    } else {
      if (theTargetString.equals(theStringArray[aIdx]) == true) {
        aMatchCount++;
      }
    }
  }
  return aMatchCount;
}
/**
* This method translates a distinguished name Dn, to allow the use
* of spaces around naming attribute separators.  For example,
* "ou=Tools , cn=Bob" will be translated to "ou=Tools,cn=Bob".  If theDn
* is null, null is returned.
* @param theDn distinguished name, may contain blank spaces on either
* side of the commas separating naming attributes.
* @return a normalized distinguished name, where leading and trailing
* spaces of each comma separated part are removed. */
static String
normalizeDn(String theDn) {
  String aReturnDn = new String();
  String[] aSplitDn = null;
  int aIdx = 0;
  if (theDn == null) {
    return null;
  }
  // split drops trailing empty strings, so "a=1,b=2," becomes "a=1,b=2" without the final comma.
  // An escaped comma inside a value is also split.
  aSplitDn = theDn.split(",");
  for (aIdx = 0; aIdx < aSplitDn.length; aIdx++) {
    if (aIdx == aSplitDn.length - 1) {
      aReturnDn = aReturnDn.concat(aSplitDn[aIdx].trim());
    } else {
      aReturnDn = aReturnDn.concat(aSplitDn[aIdx].trim() + ",");
    }
  }
  return aReturnDn;
}
/**
* This is a private utility method for this package. It is used to
* transform a DAServicePackage array into a Vector of DAServicePackage
* objects.  If theArray is null, an empty list will be returned.
* @return Vector of the converted objects from array of Objects */
static Vector
convertToVector(DAServicePackage[] theSpArray) {
  int aIdx = 0;
  Vector aReturnVector = new Vector();
  if (theSpArray == null) {
    return aReturnVector;
  }
  for (aIdx = 0; aIdx < theSpArray.length; aIdx++) {
    aReturnVector.add(theSpArray[aIdx]);
  }
  return aReturnVector;
}
/**
* This is a private utility method for this package. It is used to
* transform a String array into a Vector of String
* objects.  If theArray is null, an empty list will be returned.
* @return Vector of the converted objects from array of Objects */
static Vector
convertToVector(String[] theStringArray) {
  int aIdx = 0;
  Vector aReturnVector = new Vector();
  if (theStringArray == null) {
    return aReturnVector;
  }
  for (aIdx = 0; aIdx < theStringArray.length; aIdx++) {
    aReturnVector.add(theStringArray[aIdx]);
  };
  return aReturnVector;
}
/**
* This is a private utility method for this package. It is used to
* transform an array of Objects into a Vector of Objects.
* If theArray is null, an empty list will be returned.
* @return Vector of the converted objects from array of Objects */
static Vector
convertToVector(Object[] theArray) {
  Vector aReturnVector = new Vector();
  int aIdx = 0;
  if (theArray == null) {
    return aReturnVector;
  }
  for (aIdx = 0; aIdx < theArray.length; aIdx++) {
    aReturnVector.add(theArray[aIdx]);
  };
  return aReturnVector;
}
/**
* This is a private utility method for this package. It is used to
* transform the values of a Map into a Vector of objects.
* If theMap is null, an empty list will be returned.
* @return Vector of the converted objects from map of Objects */
static Vector
convertToVector(Map theMap) {
  Set aKeySet = null;
  Iterator aIterator = null;
  Vector aReturnVector = new Vector();
  // The map's values are collected in the map's key iteration order. Null values are added as null
  // elements.
  if (theMap == null || theMap.size() == 0) {
    return aReturnVector;
  }
  for (aIterator = theMap.keySet().iterator(); aIterator.hasNext(); ) {
    aReturnVector.add(theMap.get(aIterator.next()));
  };
  return aReturnVector;
}
/**
* This is a private utility method for this package. It is used to
* transform a Set into a Vector of objects.
* If theSet is null, an empty list will be returned.
* @return Vector of the converted objects from set of Objects */
static Vector
convertToVector(Set theSet) {
  Iterator aIterator = null;
  Vector aReturnVector = new Vector();
  if (theSet == null || theSet.size() == 0) {
    return aReturnVector;
  }
  for (aIterator = theSet.iterator(); aIterator.hasNext(); ) {
    aReturnVector.add(aIterator.next());
  };
  return aReturnVector;
}
/**
* This utility method will convert an array of String values representing
* the names of services or service packages to a Vector of
* DASpNameCount objects.
* @param theServiceStrings Array of String values representing
* example: { "urn:com:sun:schema:calendar, sun:java:id:schema,
* uid=beowulf",
*            "uid=Grendel,uid=moo" }
* @return a Vector containing DASpNameCount instances for each array element
* If theServiceStrings is null, an empty Vector is returned.
* This method does not return null.
* @see DASpNameCount */
public static Vector
convertToDaSpNameVector(String[] theServiceStrings) {
  DASpNameCount aSpNameCount = null;
  Vector aReturnVector = new Vector();
  int aIdx = 0;
  if (theServiceStrings == null) {
    return aReturnVector;
  }
  for (aIdx = 0; aIdx < theServiceStrings.length; aIdx++) {
    aSpNameCount = new DASpNameCount(theServiceStrings[aIdx]);
    aReturnVector.add(aSpNameCount);
  }
  return aReturnVector;
}
/**
* This utility method will convert a Map of elementName|counter
* pairs into a Vector of DASpNameCount objects. The
* elementName|counter pairs should represent the elementName and count for
* retrieved service objects. The counters are Integer values.
* @param theServiceMap Map of String elementName to Integer counter
* example: { {("urn:com:sun:schema:calendar|5"),
*              ("uid=beowulf|499"),
*              ("uid=Grendel|3"),
*              ("uid=moo|22"),
*              ("mailAccount|91") } }
* @return a Vector containing DASpNameCount instances for each map element.
* If theServiceMap is null, an empty Vector is returned.
* @see DASpNameCount */
public static Vector
convertToDaSpNameVector(Map theServiceMap) {
  DASpNameCount aNewService = null;
  Vector aReturnVector = new Vector();
  Iterator aIterator = null;
  String aServiceName = null;
  String aServiceStringCount = null;
  int aServiceCount = 0;
  if (theServiceMap == null) {
    return aReturnVector;
  }
  for (aIterator = theServiceMap.keySet().iterator(); aIterator.hasNext(); )
  {
    aServiceName = (String) aIterator.next();
    // A missing key or a null value throws NullPointerException before the null check below.
    // Values must be Integer, or the cast fails.
    aServiceStringCount = ((Integer) theServiceMap.get(aServiceName)).toString();
    if (aServiceStringCount == null) {
      aServiceCount = -1;
    } else {
      aServiceCount = Integer.parseInt(aServiceStringCount);
    }
    aNewService = new DASpNameCount(aServiceName, aServiceCount);
    aReturnVector.add(aNewService);
  }
  return aReturnVector;
}
/**
* This package private method will find objects in theObjects
* that match theSearchInfo.  The name in theSearchInfo is used as a
* case-insensitive regular expression that must match the whole object
* name; when theSearchInfo does not require the name to be contained,
* objects whose name does not match are selected instead.
* Objects returned from this method are those that also match all
* the search items provided in theSearchInfo.
* @param theObjects Vector of DAObjects to be searched
* @param theSearchInfo DASpSearch composite object containing DASpSearchItems.
* @return an instance of DASearchResults containing a Vector of DAObject
* instances. This method returns an empty list if no objects match
* the search query. */
static DASearchResults
searchObjects(Vector theObjects,
    DASpSearch theSearchInfo) {
  Iterator aIterator = null;
  DAObject aObject = null;
  DASearchResults aSearchResults = new DASearchResults();
  String aConvertedWildcard = null;
  String aName = null;
  String aObjectName = null;
  Pattern aPattern = null;
  Matcher aMatcher = null;

  // theSearchInfo and theObjects are used without a null check, so passing null throws
  // NullPointerException.
  boolean aNameContains = theSearchInfo.doesNameContain();
  boolean aDoesMatch = true;
  aName = theSearchInfo.getName();
  // Find target objects and then add them to aSearchResults
  // if they match the constraints contained in theSearchInfo
  for (aIterator = theObjects.iterator(); aIterator.hasNext(); ) {
    aObject = (DAObject) aIterator.next();
    aObjectName = aObject.getName();
    // The pattern is compiled again for every object even though aName does not change. A null
    // name, or an invalid regular expression, throws here on the first object.
    aPattern = Pattern.compile(aName, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    aMatcher = aPattern.matcher(aObjectName);
    aDoesMatch = aMatcher.matches();
    // This one comparison covers both modes. With "contain" set, objects whose name matches are
    // kept. With it cleared, only objects whose name does not match are kept.
    if (aNameContains == aDoesMatch) {
      if (compare(aObject, theSearchInfo.getSearchItems())) {
        aSearchResults.addObject(aObject);
      }
    }
  }

  return aSearchResults;
}
/**
* This method compares the search criteria in theSearchItems
* to whether they occur in theObject.  Each DASpSearchItem contains an
* attribute and a value.  The compare method checks these pairs against
* theObject to see if they match.
* @param theObject the DAObject to check
* @param theSearchItems Vector of DASpSearchItem instances
* @return true if the values in theSearchItems match values of attributes
* set in theObject, false otherwise. */
public static boolean
compare(DAObject theObject, Vector theSearchItems) {
  Iterator aIterator = theSearchItems.iterator();
  DASpSearchItem aSearchItem = null;
  boolean aBoolReturn = true;
  String aAttributeName = null;
  DAAttribute aAttribute = null;
  // Stops at the first item that fails, so every item must match (logical AND). An empty item list
  // returns true.
  while (aIterator.hasNext() && aBoolReturn == true)
  {         // Get a search item and compare it to the target object
    aSearchItem = (DASpSearchItem) aIterator.next();
    aAttributeName = aSearchItem.getName();

    //If aAttribute is null, then object does not contain attribute and
    //we break out of this loop and return false.
    aAttribute = theObject.getAttribute(aAttributeName);
    if (aAttribute == null) {
      aBoolReturn = false;
    } else {
      aBoolReturn = aSearchItem.compare(aAttribute);
    }
  };

  return aBoolReturn;
}
/**
* This method searches theObjects for elements whose name match the
* theWildcard parameter according to the scope specified in
* theSearchConstraints. The returned Vector will contain DAObject
* instances.  This method relies on DAUtil.searchObjects(Vector,
* String, Map) to perform the search after extracting Name|Value pairs
* from theSearchConstraints.
* @param theObjects Vector of DAObjects to be searched
* @param theWildcard String or pattern to match, * represents a wildcard
* @param theSearchConstraints Constraints used for the search. Only
* name|value pairs are used
* @return an instance of DASearchResults containing a Vector of DAObject
* instances. This method returns an empty list if no objects match
* the search query, and null if theObjects is null.
* @see DASearchConstraint
* @see DAAttribute
* @see DAObject
* @see #searchObjects(Vector, String, Map) */
static DASearchResults
searchObjects(Vector theObjects,
    String theWildcard,
    DASearchConstraint theSearchConstraints) {
  DASearchResults aSearchResults = null;
  Map aAvPairs = null;
  // This overload returns null when theObjects is null, unlike the Map overload, which never
  // returns null.
  if (theObjects == null) {
    //Nothing to search
    return aSearchResults;
  }

  // Extract constraints used in the search from theSearchConstraints
  if (theSearchConstraints != null) {
    aAvPairs = theSearchConstraints.getFilterAVPairs();
  }
  aSearchResults = searchObjects(theObjects, theWildcard, aAvPairs);

  return aSearchResults;
}
/**
* This method searches theObjects for elements matching the pattern
* theWildcard that contain theAvPairs.  The returned Vector will
* contain DAObject instances.  Wildcard characters (*) in theWildcard
* are matched against the name of the objects.
* Objects with a name that matches theWildcard and that contain the
* attribute/value pairs in theAvPairs will be returned.
* @param theObjects Vector of DAObjects to be searched
* @param theWildcard String or pattern to match. * represents a wildcard
* @param theAvPairs Map of attribute/value pairs to match candidate objects
* against.
* @return an instance of DASearchResults containing a Vector with
* DAObject elements. This method returns an empty list if no objects match
* the search query.  If theWildcard is null, every name matches.
* This method does NOT return null. */
static DASearchResults
searchObjects(Vector theObjects,
    String theWildcard,
    Map theAvPairs) {
  Iterator aIterator = null;
  DAObject aObject = null;
  DASearchResults aSearchResults = new DASearchResults();
  String aConvertedWildcard = null;
  // Match for objects to theWildcard
  if (theWildcard != null) {
    // Only '*' is translated. Other regular expression characters in theWildcard, such as '.',
    // keep their regex meaning. For example, "a*.b" becomes "a.*.b".
    aConvertedWildcard = theWildcard.replaceAll("\\*", ".*");
  } else {
    aConvertedWildcard = ".*";
  }
  // Find target objects and then add them to aSearchResults
  // if they match the constraints contained in theAvPairs
  for (aIterator = theObjects.iterator(); aIterator.hasNext(); ) {
    aObject = (DAObject) aIterator.next();
    // String.matches() must match the whole name, so "ab*" matches "abc" but not "xabc".
    if (aObject.getName().matches(aConvertedWildcard))
    {  // We use String.matches(),instead of creating a Pattern/Matcher
      // here
      if (aObject.match(theAvPairs) == true) {
        aSearchResults.addObject(aObject);
      }
    }
  }
  return aSearchResults;
}
/**
* This method transforms a Vector containing String response lines into
* a set of DAObject instances of the requested type, each pointing to
* myTask.
*
* Each object is described by lines of the form "attribute: value";
* lines starting with a space continue the value of the previous
* attribute.  An empty line ends an object, and "OK" lines are ignored:
*     String[] aResponse = {
*         "dn: uid=joeSchmoe,uid=Grendel,o=Sun",
*         "name: Joe Schmoe",
*         "cn: Joe Schmoe Grendel,uid=joeSchmoe,o=Sun",
*         "state: loggedin",
*         "calendar: Joe Schmoe"};
* @param response Vector of Strings representing the server response
* @param objType the type of the objects to create: "businessorg",
* "providerorg", "org", "user", "group", "resource" or "servicepackage"
* @param myTask the DATask set on every returned object
* @return a DASearchResults containing the created objects.  This method
* does NOT return null.
* @see DATask
* @see DAUser
* @see DAGroup
* @see DASearchResults */
static DASearchResults
convertToSearchResults(Vector response, String objType, DATask myTask) {
  DASearchResults srchResults = new DASearchResults();
  DAObject tmpObj = null; // Used to hold partial object
  boolean newObjRequired = true;

  for (int i = 0; i < response.size(); i++) {
    // Lines are trimmed for the OK and empty-line checks, so a line of spaces counts as an object
    // delimiter.
    String oneLine = ((String)(response.elementAt(i))).trim();

    if (oneLine.equals("OK")) {
      // OK from the server. Ignore
    }
    else if (oneLine.equals("") && newObjRequired) {
      // A blank line with no open entry closes nothing
    }
    // Empty string is used as delimiter between one last object and
    // one new object being returned by the server.
    else if (oneLine.equals("") && tmpObj != null) {
      // We have an object that needs to be added to the result.
      if (tmpObj instanceof DAServicePackage) {
        // If the object is a service package, we need to
        // collate the attributes.
        DAServicePackage sp = (DAServicePackage)tmpObj;
        sp.collateAttributes();
      }
      if (tmpObj instanceof DAUser) {
        // If the object is a User, we need to fill its
        // read services.
        tmpObj.fillReadServices();
      }
      if (tmpObj instanceof DABusinessOrganization) {
        // If the object is a Business Organization, 
        // we need to fill its read services.
        tmpObj.fillReadServices();
      }

      // The finishing steps above run before the object is published. Only objects followed by an
      // empty line are added, so a final object with no trailing empty line is dropped.
      tmpObj.setMyTask(myTask);
      srchResults.addObject(tmpObj);
      newObjRequired = true;
    } else {
      // An unknown objType leaves tmpObj null, so every attribute line is skipped. A null tmpObj
      // is also never added to the results.
      if (newObjRequired) {
        // create a new object of the required type
        if (objType.equals("businessorg")) {
          tmpObj = new DABusinessOrganization();
        } else {
          if (objType.equals("providerorg")) {
            tmpObj = new DAProviderOrganization();
          } else if (objType.equals("org")) {
            tmpObj = new DAOrganization();
          } else if (objType.equals("user")) {
            tmpObj = new DAUser();
          } else if (objType.equals("group")) {
            tmpObj = new DAGroup();
          } else if (objType.equals("resource")) {
            tmpObj = new DAResource();
          } else if (objType.equals("servicepackage")) {
            tmpObj = new DAServicePackage();
          }
        }
        newObjRequired = false;
      }
      // The pattern requires a colon followed by a space, so substring(idx+2) below is always in
      // range. For "dn: uid=a,o=Sun", idx is 2 and the value starts at index 4.
      if (tmpObj != null && oneLine.matches("^[-a-zA-Z0-9;]+: .*")) {
        // All the server lines that have the aformentioned pattern
        // are the attributes that are being returned by the server.
        // Store each attribute of the object into the corresponding
        // instance variables.
        int idx = oneLine.indexOf(":");
        String attrPair[] = new String[2];
        attrPair[0] = oneLine.substring(0, idx);
        attrPair[1] = oneLine.substring(idx+2);
        if (attrPair[0].equalsIgnoreCase("dn")) {
          tmpObj.setDN(attrPair[1]);
        }

        //Add the value for the object
        String val = attrPair[1];

        // Look for multiple lines.
        int j = i+1;
        // Continuation lines are read from the untrimmed raw entries, so the leading space that
        // marks them is still there. The loop has no bound check, so an attribute on the last line
        // of the response throws ArrayIndexOutOfBoundsException unless the response always ends
        // with a non-continuation line such as "OK" or an empty line.
        while (true) {
          String line = (String)(response.elementAt(j));
          if (line.startsWith(" ")) {
            val = val + "\n" + line.trim();
            j++;
          } else {
            break;
          }
        }

        tmpObj.addAttributeValue(attrPair[0], val);
        // Move to the next line after this multiple lines
        // since all these have been processed.
        i = j - 1;
      }
    }
  }
  
  return srchResults;
}
/**
* This method concatenates an array of string values into a single
* string value.
* @param theStrings is an array of String containing information to
* be concatenated into one String object
* @return a String containing the elements of theStrings, each followed
* by a single space
* <br> If theStrings is null or zero length, then an empty string is
* returned
* </br>.
* This method does NOT return null. */
public static String
formatToOneString(String[] theStrings) {
  String aReturnString = new String();
  int aIdx = 0;
  if (theStrings == null || theStrings.length == 0) {
    return aReturnString;
  }
  for (aIdx = 0; aIdx < theStrings.length; aIdx++) {
    // Each element is followed by a space, so {"a","b"} gives "a b " with a trailing space. A null
    // element appears as "null".
    aReturnString = aReturnString + theStrings[aIdx] + " ";
  }
  return aReturnString;
}
/**
* Sort the set of Strings in Vector theStrings. This method takes a
* Vector of String objects and copies them into a sorted Vector of
* String objects.  The strings are sorted by case folding.
* The original Vector is unchanged.
* @param theStrings Vector containing String objects
* @return Vector containing case-folded, sorted objects. */
public static Vector
sortStrings(Vector theStrings) {
  Iterator aIterator = null;
  String aString = null;
  String aSortString = null;
  Vector aReturnVector = new Vector();
  int aIdx = 0;
  int aReturnSize = 0;
  // A null theStrings throws NullPointerException here.
  aIterator = theStrings.iterator();
  while (aIterator.hasNext()) {
    aString = (String) aIterator.next();
    aReturnSize = aReturnVector.size();
    for (aIdx = 0; aIdx < aReturnSize; aIdx++) {
      aSortString = (String) aReturnVector.elementAt(aIdx);
      // Insertion sort, O(n squared). A new string goes before the first element that is not less
      // than it, so strings that are equal ignoring case come out in reverse input order. The
      // strings themselves are not case-folded.
      if (aString.compareToIgnoreCase(aSortString) > 0) {
        // Then aString is greater than aSortString,
        // and aString should not be inserted into
        // aReturnVector at aIdx.
        continue;
      } else {
        // Then aString is less than or equal to aSortString,
        // and aString should be inserted into aReturnVector at
        // aIdx.
        break;
      }
    }
    aReturnVector.add(aIdx, aString);
  }
  return aReturnVector;
}
/**
* Sort the set of ServicePackages in Array theServicePackages.
* This method takes an array of ServicePackage objects and copies
* them into a sorted array of ServicePackage objects.  The ServicePackages
* are sorted by comparison of the names.
* @param theServicePackages array containing ServicePackage objects
* @return array containing case-folded, sorted objects. */
public static DAServicePackage[]
sortServicePackages(DAServicePackage[] theServicePackages) {
  DAServicePackage aSp = null;
  DAServicePackage aSpSort = null;
  DAServicePackage[] aSpArray = new DAServicePackage[0];
  String aSpName = null;
  String aSortString = null;
  Vector aReturnVector = new Vector();
  int aIdx = 0;
  int aSpIdx = 0;
  int aReturnSize = 0;
  // Arrays of length 0 or 1 are returned as they are, not copied, whereas longer arrays get a new
  // array.
  if (theServicePackages == null || theServicePackages.length < 2) {
    return theServicePackages;
  }
  for (aSpIdx = 0; aSpIdx < theServicePackages.length; aSpIdx++) {
    aSp = theServicePackages[aSpIdx];
    // A package with a null name throws NullPointerException in the comparison.
    aSpName = aSp.getName();
    aReturnSize = aReturnVector.size();
    for (aIdx = 0; aIdx < aReturnSize; aIdx++) {
      aSpSort = (DAServicePackage) aReturnVector.elementAt(aIdx);
      aSortString = aSpSort.getName();
      if (aSpName.compareToIgnoreCase(aSortString) > 0) {
        // Then aSpName is greater than aSortString,
        // and aSp should not be inserted into
        // aReturnVector at aIdx.
        continue;
      } else {
        // Then aSpName is less than or equal to aSortString,
        // and aSp should be inserted into aReturnVector at
        // aIdx.
        break;
      }
    }
    aReturnVector.add(aIdx, aSp);
  }
  // The zero-length array passed to toArray gives the result the runtime type DAServicePackage[],
  // so the cast succeeds.
  return (DAServicePackage[]) aReturnVector.toArray(aSpArray);
}
}
