package sun.comm.cli.server.servlet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import sun.comm.cli.server.util.Debug;

/**
 * This class is used to bundle values of rights found in a
 * Calendar Server DAScos object. <p>
 * It has three basic instance variables:
 * <UL>
 *  <LI>an Int <b>sCurrentRightInt</b> with its own
 *      <code>get / set</code> methods
 *  <LI>a String <b>sCurrentRightString</b> with its own
 *      <code>get / set</code> methods to GET it
 *  <LI>a 'private' Set containing the allowable Rights
 *      created in setupRightInfo
 * </UL> <p>
 * Basic methods that these rights have is the to be
 * <code>added, deleted, set and returned</code>. <p>
 * The default constructor leaves the rights Int at 0.
 */
public class commAccessRights {

  Set sRightsSet = null;
  int sCurrentRightInt = 0;
  String sCurrentRightString = null;
  boolean sHasBeenSet = false;

  /**
   * Constructor that initializes all access rights found to 0.
   */
  public commAccessRights() throws Exception {
	Debug.trace(Debug.SERVLET, "commAccessRights : constructing (0)");
	setupRightInfo();
  }

  /**
   * Constructor that initializes all access rights found to
   * <code>theRightInt</code>.
   */
  public commAccessRights(int theRightInt) throws Exception {
	Debug.trace(Debug.SERVLET, "commAccessRights : constructing (1)");
	setupRightInfo();
	setAccessRights(theRightInt);
  }

  /**
   * Creates all Right objects supported by this tool and adds them
   * to the Set sRightsSet.
   *
   * @exception   Exception   If Right object exception thrown
   */
  protected void setupRightInfo() throws Exception {

	int aIdx = 0;
	boolean aMore = true;
	commRight aCommRight = null;

	// Each call builds a fresh Set, so calling this again discards the earlier right definitions.
	// Both constructors call it first, so getRightIntValue always has a Set to search.
	sRightsSet = new HashSet();

	aIdx = 1;
	aMore = true;
	// Cases must stay consecutive from 1. The first index without a case reaches default, which
	// ends the loop, so a new right needs the next number (13) placed before default.
	while (aMore) {
	  switch (aIdx) {
		case 1:
		  aCommRight = new commRight(
			  "allowuserdoublebook",
			  8);
		  break;
		case 2:
		  aCommRight = new commRight(
			  "allowresourcedoublebook",
			  9);
		  break;
		case 3:
		  aCommRight = new commRight(
			  "allowmodifyuserpreferences",
			  4);
		  break;
		case 4:
		  aCommRight = new commRight(
			  "allowmodifypassword",
			  5);
		  break;
		case 5:
		  aCommRight = new commRight(
			  "allowcalendarcreation",
			  0);
		  break;
		case 6:
		  aCommRight = new commRight(
			  "allowcalendardeletion",
			  1);
		  break;
		case 7:
		  aCommRight = new commRight(
			  "allowpublicwritablecalendars",
			  2);
		  break;
		case 8:
		  aCommRight = new commRight(
			  "allowsetcn",
			  10);
		  break;
		case 9:
		  aCommRight = new commRight(
			  "allowsetgivenname",
			  11);
		  break;
		case 10:
		  aCommRight = new commRight(
			  "allowsetgivenmail",
			  12);
		  break;
		case 11:
		  aCommRight = new commRight(
			  "allowsetpreflang",
			  13);
		  break;
		case 12:
		  aCommRight = new commRight(
			  "allowsetsn",
			  14);
		  break;

		// The null here keeps the end-of-loop marker out of the Set.
		default:
		  aCommRight = null;
		  aMore = false;
	  } // switch

	  // NOTE: want to change if a null so we can check with all||none later
	  if (aCommRight != null) sRightsSet.add(aCommRight);

	  // bump to next right
	  aIdx++;

	} // while

  } // setupRightInfo

  /**
   * Sets the Int contained in sCurrentRightInt
   * using String theStringRights. <p>
   * This function prepares the string to be converted to
   * an int and passes the converted string to:
   * <code>setAccessRights(int theIntAccessRights)</code>. <p>
   * Note: a null string will cause this to be set to 0.
   *
   * @param   theStringRights   The new rights as a string
   * @exception   Exception   If Right object exception thrown
   */
  public void setAccessRights(String theStringRights) throws Exception {
	int aRightInt = 0;
	// A null string gives 0, but a non-numeric string throws NumberFormatException from parseInt.
	if (theStringRights != null)
	  aRightInt = Integer.parseInt(theStringRights);

	// call basic funtion to set this to the integer passed
	setAccessRights(aRightInt);

  } // setAccessRights

  /**
   * Sets the Int contained in sCurrentRightInt
   * using int theIntAccessRights. <p>
   * This functions sets sCurrentRightString string
   * for printing.
   *
   * @param   theIntAccessRights   The new int rights
   * @exception   Exception   If Right object exception thrown
   */
  public void setAccessRights(int theIntAccessRights) throws Exception {

	commRight aCommRight = null;

	// set string for debugging
	sCurrentRightString = Integer.toString(theIntAccessRights);
	// This replaces all current rights, unlike addRightValue and deleteRightValue, which change
	// them relative to the current value.
	sCurrentRightInt = theIntAccessRights;

	// mark as set
	sHasBeenSet = true;

  } // setAccessRights

  /**
   * This is a private(protected) function that finds the value
   * of the right requested. <p>
   * Iterates over private best Set and returns the
   * value for the given right found. If not found,
   * and exception will be thrown.
   *
   * @param    theRightString  The name of the right to find
   * @exception   Exception   If the right is not found
   */
  protected int getRightIntValue(String theRightString) throws Exception {
	commRight aCommRight = null;
	Iterator aIterator = null;

	aIterator = sRightsSet.iterator();

	// A null name skips the search and reaches the throw, giving the message "null => is not a
	// valid right".
	if (theRightString != null) {
	  // The Set is scanned in HashSet order, so if two rights matched the same name, which one
	  // wins is unspecified.
	  while (aIterator.hasNext()) {
		aCommRight = (commRight)aIterator.next();
		if (aCommRight.matches(theRightString)) {
		  return aCommRight.getValue();
		}
	  }
	}

	// not found, then throw an Excpetion
	throw new Exception(theRightString + " => is not a valid right");

  } // getRightIntValue

  /**
   * This functions adds a Set of rights that are found
   * in 'theRightSet' to the current rights.
   *
   * @param   theRightSet   The right(s) to add
   * @exception   Exception   If Right object exception thrown
   */
  public void addRightValue(Set theRightSet) throws Exception {

	Iterator aIterator = theRightSet.iterator();
	String aRightString = null;

	SearchTask.DebugPrintSet(theRightSet,
		"commAccessRights :: Rights to Set => ");

	while (aIterator.hasNext()) {
	  aRightString = (String)aIterator.next();
	  Debug.trace(Debug.SERVLET,
		  "commAccessRights.addRightValue(Set) :: rightString => " +
		  aRightString);
	  addRightValue(aRightString);
	} // while

  } // addRightValue

  /**
   * This functions adds one right (as a number or a right name)
   * to the current rights.
   *
   * @param   theRightString   The right to add
   * @exception   Exception   If Right object exception thrown
   */
  public void addRightValue(String theRightString) throws Exception {

	int aIntRightValue = 0;

	try {
	  // Numeric strings are used as they are, without checking them against the known rights. A
	  // null string also fails here and then fails the name lookup with an Exception.
	  aIntRightValue = Integer.parseInt(theRightString);
	} catch (NumberFormatException theException) {
	  // not a number, so look it up as a right name
	  aIntRightValue = getRightIntValue(theRightString);
	} // catch

	  Debug.trace(Debug.SERVLET,
		  "commAccessRights.addRightValue(String) :: rightInt => " +
		  aIntRightValue);

	addRightValue(aIntRightValue);

  } // addRightValue

  /**
   * This functions adds an Int that contains potential rights
   * to the current rights Int. <p>
   * This check is made to ensure nothing is added twice. If it
   * is, nothing is added.
   * Having this as protected instead of private to allow
   * sibling (currently only test classes) access.
   *
   * @param   theRightInt   The right(s) to add
   */
  protected void addRightValue(int theRightInt) throws Exception {

	// If rights already added, then do nothing
	// NOTE: bad value was passed so just return
	if ((sCurrentRightInt & theRightInt) > 0) return;

	// add right token passed to the right already set
	sCurrentRightInt += theRightInt;

	// String that is saved for debugging
	sCurrentRightString = Integer.toString(sCurrentRightInt);

  } // addRightValue

  /**
   * This function deletes rights that are in the Set to be
   * removed passed via. the arg 'theRightSet'. <P>
   *
   * @param   theRightSet   The Set of rights to remove
   * @exception   Exception   if Right names are incorrect
   */
  public void deleteRightValue(Set theRightSet) throws Exception {

	Iterator aIterator = theRightSet.iterator();
	String aRightString = null;

	// Only the first element the iterator returns is deleted, and for a HashSet that element is
	// unspecified. An empty Set changes nothing.
	if (aIterator.hasNext()) {

	  // should be only one right value
	  aRightString = (String)aIterator.next();

	  deleteRightValue(aRightString);

	}

  } // deleteRightValue

  /**
   * This function deletes a right found that is in the string
   * to be removed passed via. the arg 'theRightString'. <P>
   * This function checks only to see if it is a valid value and
   * prepares it to be deleted. This is a public function
   * to find the right and pass it to
   * <code>deleteRightValue(int theRightInt)</code>
   *
   * @param   theRightString   The right to remove
   * @exception   Exception   if Right name is incorrect
   */
  public void deleteRightValue(String theRightString) throws Exception {

	int aIntRightValue = 0;

	// Unlike addRightValue(String), this accepts only right names. A numeric string throws because
	// it matches no right.
	aIntRightValue = getRightIntValue(theRightString);

	deleteRightValue(aIntRightValue);

  } // deleteRightValue

  /**
   * This method unsets a previously set Right value. <P>
   * This functions sets sCurrentRightString string
   * for printing. <P>
   * Having this as protected instead of private to allow
   * sibling (currently only test classes) access.
   *
   * @param   theRightInt   This is the int of the right to delete
   */
  protected void deleteRightValue(int theRightInt) throws Exception {

	// remove right token passed to the right already set
	if ((sCurrentRightInt & theRightInt) > 0) {
	  sCurrentRightInt -= theRightInt;

	  // String that is saved for debugging
	  sCurrentRightString = Integer.toString(sCurrentRightInt);

	} // if
	else {
	  // do nothing (this should never happen)
	  return;
	} // else

  } // deleteRightValue

  /**
   * This function returns a Set holding the current rights
   * value as a string.
   * @return  Set of Rights as Set (converted from Integer)
   */
  public Set getRightsAsSet() throws Exception {

	Set aRightsSet = new HashSet();

	// add the one key Right value in the best Set
	aRightsSet.add(sCurrentRightString);

	return (aRightsSet);

  } // getRightsAsSet

  /**
   * This function returns an Int that contains bit mapped Rights
   * combined together for accurate returning into LDAP.
   *
   * @return  Int of rights combinations
   */
  public int getRightsInt() { return sCurrentRightInt; }

  public boolean hasBeenSet() { return sHasBeenSet; }

  public void DebugPrint() {
	commRight aCommRight = null;
	Iterator aIterator = null;

	Debug.trace(Debug.SERVLET, "Printing commAccessRights =>");
	Debug.trace(Debug.SERVLET, " sCurrentRightInt    => " +
		Integer.toString(sCurrentRightInt));
	Debug.trace(Debug.SERVLET, " sCurrentRightString => " + sCurrentRightString);

	// finally, just print rights Set
	aIterator = sRightsSet.iterator();
	while (aIterator.hasNext()) {
	  aCommRight = (commRight)aIterator.next();
	  aCommRight.DebugPrint();
	} // while

  } // DebugPrint

} // class commAccessRights
