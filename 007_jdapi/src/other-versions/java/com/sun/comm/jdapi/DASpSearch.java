/*
 * Collects the criteria for a service-package search: a name pattern plus a list of search items
 * that each test one attribute. Each add method builds a DASpSearchStringItem, DASpSearchIntItem
 * or DASpSearchAccessItem, whose constructor validates the operation and throws DAException before
 * anything is added. The item is then appended to _cmpAttributes, and getSearchItems hands that
 * vector out.
 */
package com.sun.comm.jdapi;

import java.util.Vector;

public class DASpSearch {

    /**
     * The name is held as a regular expression; the default ".*" matches every name.
     */
    protected String _name = ".*";
    protected Vector _cmpAttributes = new Vector();
    protected boolean _wildcard = false;


    String getName() {
	return _name;
    }

    public void setName(String theName) {
	_name = theName; 
    }

    public void setNameBeginsWith(String theBeginsWith) {
	// The argument is joined into the regex unescaped, so characters such as '.' keep their regex
	// meaning; "go" becomes "go.*".
	_name = theBeginsWith + ".*";
    }

    public void setNamesEndsWith(String theEndsWith) {
	_name = ".*" + theEndsWith;
    }

    public void setNameContains(String theContains) {
	_name = ".*" + theContains + ".*";
    }

    public void allowsAccess(String theValue)
                             throws DAException{
	

	// Criteria are only appended, so several calls add separate items, each tested against the
	// mailallowedserviceaccess attribute.
	DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(DASpSearchItem.ALLOWED, 
								    theValue);
	_cmpAttributes.add(aAccessItem);

	return;
    }


    public void disallowsAccess(String theValue)
	                        throws DAException{

	DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(DASpSearchItem.DISALLOWED, 
								    theValue);
	

	_cmpAttributes.add(aAccessItem);

	return;
    }

    

    public void allowsAccess(String[] theValues) 
                             throws DAException {

	DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(DASpSearchItem.ALLOWED,
								    theValues);

	_cmpAttributes.add(aAccessItem);

	return;
    }


    public void disallowsAccess(String[] theValues)
                                throws DAException {

	DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(DASpSearchItem.DISALLOWED,
								    theValues);

	_cmpAttributes.add(aAccessItem);

	return;
    }


    public void compareMaxMsgSize(int theOperation, int theValue) 
                                  throws DAException {

	// The int is widened to long when passed to DASpSearchIntItem; message size is compared
	// against the mailmsgmaxblocks attribute.
	compareIntValue("mailmsgmaxblocks", theOperation, theValue);
    }

    public void compareMaxMessageNumber(int theOperation, int theValue)
                                        throws DAException{

	compareIntValue("mailmsgquota", theOperation, theValue);
    }

    public void compareMsgStorage(int theOperation, int theValue)
                                        throws DAException{

	compareIntValue("mailquota", theOperation, theValue);
    }


    public void compareStringValue(String theAttributeName, int theOperation, String theValue) 
                                   throws DAException {

	DASpSearchStringItem aSearchItem = new DASpSearchStringItem(theAttributeName,
								    theOperation,
								    theValue);
	_cmpAttributes.add(aSearchItem);

    }


    public void compareStringValue(String theAttributeName, int theOperation, String[] theValues) 
                                   throws DAException {

	DASpSearchStringItem aSearchItem = new DASpSearchStringItem(theAttributeName, 
								    theOperation,
								    theValues);

	_cmpAttributes.add(aSearchItem);

    }

    public void compareIntValue(String theAttributeName, int theOperation, int theValue) 
                                throws DAException { 

 	DASpSearchIntItem aSearchItem = new DASpSearchIntItem(theAttributeName,
							      theOperation,
							      theValue);

	_cmpAttributes.add(aSearchItem);


    }

    Vector getSearchItems() {

	// The caller receives the live vector, not a copy, so changes to it alter this search.
	return _cmpAttributes;
    }

}
