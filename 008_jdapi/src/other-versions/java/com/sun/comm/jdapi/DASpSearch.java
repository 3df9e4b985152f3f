package com.sun.comm.jdapi;

import java.util.Vector;

/**
 * Collects the criteria of a service package search.
 */
public class DASpSearch {

    protected String  _name        = ".*";

    protected Vector  _cmpAttributes = new Vector();

    protected boolean _wildcard    = false;

    /**
     * Gets the name attribute of the DASpSearch object
     * 
     * @return   The name value
     */
    String getName() {
        // Null until a caller sets a name; the setters build a regular-expression style pattern,
        // and the default ".*" matches any name.
        return _name;
    }

    /**
     * Sets the name attribute of the DASpSearch object
     * 
     * @param   theName  The new name value
     */
    public void setName(String theName) {
        // The value is stored as given, so regex metacharacters in theName stay active and are not
        // escaped.
        _name = theName;
    }

    /**
     * Sets the NameBeginsWith attribute of the DASpSearch object
     * 
     * @param   theBeginsWith  The new NameBeginsWith value
     */
    public void setNameBeginsWith(String theBeginsWith) {
        // Builds a "begins with" pattern: "mail" becomes "mail.*". The argument is not escaped, so
        // "a.b" also matches "axb...".
        _name = theBeginsWith + ".*";
    }

    /**
     * Sets the NamesEndsWith attribute of the DASpSearch object
     * 
     * @param   theEndsWith  The new NamesEndsWith value
     */
    public void setNamesEndsWith(String theEndsWith) {
        // Builds an "ends with" pattern: "pkg" becomes ".*pkg". Each name setter replaces the
        // previous pattern rather than combining with it.
        _name = ".*" + theEndsWith ;
    }

    /**
     * Sets the NameContains attribute of the DASpSearch object
     * 
     * @param   theContains  The new NameContains value
     */
    public void setNameContains(String theContains) {
        // Builds a "contains" pattern: "gold" becomes ".*gold.*".
        _name = ".*" + theContains + ".*";
    }

    /**
     * The result will contain serviceaccess of the service package
     * allowing the access denoted by the value<p>
     * Exactly one value must be specified
     * 
     * @param   theValue  result item value
     * @exception com.sun.comm.jdapi.DAException
     */
    public void allowsAccess(String theValue)
        throws DAException {
        // 256 is the operation code passed for "allows"; disallowsAccess uses 512 instead. Each
        // call appends a new item, so repeated calls add criteria rather than replace one.
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(256, theValue);
        _cmpAttributes.add(aAccessItem);
    }

    /**
     * The result will contain serviceaccess of the service package
     * forbidding the access denoted by the value<p>
     * Exactly one value must be specified
     * 
     * @param   theValue  result item value
     * @exception com.sun.comm.jdapi.DAException
     */
    public void disallowsAccess(String theValue)
        throws DAException {
        // 512 marks the "forbids" variant of the access item; the value handling is the same as in
        // allowsAccess.
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(512, theValue);
        _cmpAttributes.add(aAccessItem);
    }

    /**
     * The result will contain serviceaccess of the service package
     * allowing the access denoted by one of the values<p>
     * At least one value must be specified
     * 
     * @param   theValues  result item values
     * @exception com.sun.comm.jdapi.DAException
     */
    public void allowsAccess(String[] theValues)
        throws DAException {
        // The whole array goes into one item, so its values form a single criterion with one entry
        // per value.
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(256, theValues);
        _cmpAttributes.add(aAccessItem);
    }

    /**
     * The result will contain serviceaccess of the service package
     * forbidding the access denoted by one of the values<p>
     * At least one value must be specified
     * 
     * @param   theValues  result item values
     * @exception com.sun.comm.jdapi.DAException
     */
    public void disallowsAccess(String[] theValues)
        throws DAException {
        // Same as the single-value form with 512, but all values share one item.
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(512, theValues);
        _cmpAttributes.add(aAccessItem);
    }

    /**
     * The result will contain users of the service package having the
     * specified mailmsgmaxblocks value<p>
     * Only operations LT, LE, GT, GE and EQ can be used.
     * 
     * @param   theOperation  a comparison operation
     * @param   theValue      the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareMaxMsgSize(int theOperation, int theValue)
        throws DAException {
        // Despite the method name, the attribute compared is mailmsgmaxblocks; the unit is
        // whatever that attribute holds.
        compareIntValue("mailmsgmaxblocks", theOperation, theValue);
    }

    /**
     * The result will contain users of the service package having the
     * specified mgrpmsgmaxsize value<p>
     * Only operations LT, LE, GT, GE and EQ can be used.
     * 
     * @param   theOperation  a comparison operation
     * @param   theValue      the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareGroupMaxMsgSize(int theOperation, int theValue)
        throws DAException {
        compareIntValue("mgrpmsgmaxsize", theOperation, theValue);
    }

    /**
     * The result will contain users of the service package having the
     * specified mailmsgquota value<p>
     * Only operations LT, LE, GT, GE and EQ can be used.
     * 
     * @param   theOperation  a comparison operation
     * @param   theValue      the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareMaxMessageNumber(int theOperation, int theValue)
        throws DAException {
        // The method name says message number and the attribute is mailmsgquota, a per-user
        // message count quota.
        compareIntValue("mailmsgquota", theOperation, theValue);
    }

    /**
     * The result will contain users of the service package having the
     * specified mailquota value<p>
     * Only operations LT, LE, GT, GE and EQ can be used.
     * 
     * @param   theOperation  a comparison operation
     * @param   theValue      the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareMsgStorage(int theOperation, int theValue)
        throws DAException {
        // The method name says storage and the attribute compared is mailquota.
        compareIntValue("mailquota", theOperation, theValue);
    }

    /**
     * The result will contain users in the service package<p>
     * 
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchUserType()
        throws DAException {
        matchType("user");
    }

    /**
     * The result will contain groups in the service package<p>
     * 
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchGroupType()
        throws DAException {
        matchType("group");
    }

    /**
     * The result will contain users and groups in the service package
     * package<p>
     * 
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchUserAndGroupType()
        throws DAException {
        // Both types go into one type item instead of two separate items, so an entity of either
        // type can match.
        String[] aTypes = { "user", "group" };
        matchType(aTypes);
    }

    /**
     * The result will contain service packages allowing Mail Services<p>
     * 
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchMailServiceType()
        throws DAException {
        // Service types go through the same commservice type item as entity types; see
        // DASpSearchTypeItem for how the tokens are matched.
        matchType("mail");
    }

    /**
     * The result will contain service packages allowing Calendar Service
     * package<p>
     * 
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchCalendarServiceType()
        throws DAException {
        matchType("calendar");
    }

    /**
     * The result will contain service packages or entities of the service
     * package having the specified attribute value<p>
     * Only operations EQ, NEQ, BEGINS, ENDS and CONTAINS can be used.
     * 
     * @param   theAttributeName  the attribute's name
     * @param   theOperation      the comparison operation
     * @param   theValue          the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareStringValue(String theAttributeName, int theOperation, String theValue)
        throws DAException {
        // Operation-code validation, if any, happens in the item constructor, which may throw
        // DAException. The item is only appended if construction succeeds.
        DASpSearchStringItem aSearchItem = new DASpSearchStringItem(theAttributeName, theOperation, theValue);
        _cmpAttributes.add(aSearchItem);
    }

    /**
     * The result will contain service packages or entities of the service
     * package having the specified attribute value of one of theValues
     * parameter.<br>
     * On the server side, the request will be implemented as an
     * "OR LIST". <p>
     * At least one value must be provided.
     * Only operations EQ and NEQ can be used.
     * 
     * @param   theAttributeName  the attribute's name
     * @param   theOperation      the comparison operation
     * @param   theValues         the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareStringValue(String theAttributeName, int theOperation, String[] theValues)
        throws DAException {
        // The array form becomes one item, which the server treats as an OR list over the values.
        DASpSearchStringItem aSearchItem = new DASpSearchStringItem(theAttributeName, theOperation, theValues);
        _cmpAttributes.add(aSearchItem);
    }

    /**
     * The result will contain service packages or entities of the service
     * package having the specified attribute value<p>
     * Only operations LT, LE, GT, GE and EQ can be used.
     * 
     * @param   theAttributeName  the attribute's name
     * @param   theOperation      the comparison operation
     * @param   theValue          the value to compare against
     * @exception com.sun.comm.jdapi.DAException
     */
    public void compareIntValue(String theAttributeName, int theOperation, int theValue)
        throws DAException {
        // Every int comparison, including the named compare methods, ends here and adds one item
        // per call.
        DASpSearchIntItem aSearchItem = new DASpSearchIntItem(theAttributeName, theOperation, theValue);
        _cmpAttributes.add(aSearchItem);
    }

    /**
     * The result will contain some abstract entities of the service package
     * denoted by the value<p>
     * Exactly one value must be specified
     * 
     * @param   theValue  result item value
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchType(String theValue)
        throws DAException {
        // A type item is a string item on the commservice attribute, so it sits in the same list
        // as the other criteria.
        DASpSearchTypeItem aSearchItem = new DASpSearchTypeItem(theValue);
        _cmpAttributes.add(aSearchItem);
    }

    /**
     * The result will contain some abstract entities of the service package
     * denoted by one of the values<p>
     * At least one value must be specified
     * 
     * @param   theValues  result item values
     * @exception com.sun.comm.jdapi.DAException
     */
    public void matchType(String[] theValues)
        throws DAException {
        DASpSearchTypeItem aSearchItem = new DASpSearchTypeItem(theValues);
        _cmpAttributes.add(aSearchItem);
    }

    /**
     * Gets the searchItems attribute of the DASpSearch object
     * 
     * @return   The searchItems value
     */
    Vector getSearchItems() {
        // Returns the live internal Vector, not a copy, so changes made by the caller show up in
        // this search.
        return _cmpAttributes;
    }
}
