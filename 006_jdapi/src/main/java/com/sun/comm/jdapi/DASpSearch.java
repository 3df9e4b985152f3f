package com.sun.comm.jdapi;

import java.util.Vector;

/**
 * This class represents an LDAP search filter.
 */

public class DASpSearch
{
    /**
     * ".*" matches every name until one of the setters replaces it.
     */
    protected String _name = ".*";
    protected Vector _cmpAttributes = new Vector();
    protected boolean _wildcard = false;
    /**
     * The name setters work by regex: the contains, begins-with and ends-with forms differ only in
     * where ".*" is placed.
     */
    protected boolean _nameContains = true;


    String getName()
    {
        return _name;
    }

    /**
     * @return false if setNameDoesNotContain has been used to set the
     * filter string, true otherwise. */
    public boolean doesNameContain()
    {
    	return _nameContains;
    }

    /**
     * Sets the name of the LDAP search filter.
     * @param theName A String specifying a Java Regular Expression pattern
     */
    public void setName(String theName)
    {
        _name = theName;
        _nameContains = true;
    }
    
    /**
     * Sets the name of the LDAP search filter to be of the form (theBeginsWith.*).
     * @param theBeginsWith A String specifying the beginnings of the names to be searched for
     */
    public void setNameBeginsWith (String theBeginsWith)
    {
        // The argument is inserted unescaped, so regex metacharacters in it keep their special
        // meaning.
        _name = theBeginsWith + ".*";
        _nameContains = true;
    }

    /**
     * Sets the name of the LDAP search filter to be of the form (.*theEndsWith).
     * @param theEndsWith A String specifying the endings of the names to be searched for
     */
    public void setNamesEndsWith (String theEndsWith)
    {
        _name = ".*" + theEndsWith;
        _nameContains = true;
    }

    /**
     * Sets the name of the LDAP search filter to be of the form (.*theContains.*).
     * @param theContains A String specifying the text the names to be searched for contain
     */
    public void setNameContains (String theContains)
    {
        _name = ".*" + theContains + ".*";
        _nameContains = true;
    }

    /**
     * Sets the name of the LDAP search filter to be of the form (.*theDoesNotContain.*)
     * and sets the boolean test to be negative.
     * @param theDoesNotContain A String specifying the text the names to be
     * searched for do not contain */
    public void setNameDoesNotContain (String theDoesNotContain)
    {
        // The pattern is the same as setNameContains; only the flag turns the match negative.
        _name = ".*" + theDoesNotContain + ".*";
        _nameContains = false;
    }

    /**
     * Specifies that users who can access theValue are to be included in the search set.
     * @param theValue A String specifying the userPermission value
     */
    public void allowsAccess(String theValue) throws DAException
    {
        // allows access
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(
                DASpSearchItem.ALLOWED, theValue);

        // Each call adds another criterion; earlier ones are kept, not replaced.
        _cmpAttributes.add(aAccessItem);
    }

    /**
     * Specifies that users who are disallowed access to theValue are to be included
     * in the search set.
     * @param theValue A String specifying the userPermission value
     */
    public void disallowsAccess(String theValue) throws DAException
    {
        // disallows access
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(
                DASpSearchItem.DISALLOWED, theValue);

        _cmpAttributes.add(aAccessItem);
    }

    /**
     * Specifies that users who can access any one of the values in theValues array
     * are to be included in the search set.
     * @param theValues An array of String specifying the userPermission values
     */
    public void allowsAccess(String[] theValues) throws DAException
    {
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(
                DASpSearchItem.ALLOWED, theValues);

        _cmpAttributes.add(aAccessItem);
    }

    /**
     * Specifies that users who are disallowed access to any one of the values
     * in theValues array are to be included in the search set.
     * @param theValues An array of String specifying the userPermission values
     */
    public void disallowsAccess(String[] theValues) throws DAException
    {
        DASpSearchAccessItem aAccessItem = new DASpSearchAccessItem(
                DASpSearchItem.DISALLOWED, theValues);

        _cmpAttributes.add(aAccessItem);
    }

    /**
     * Sets an integer search for theValue on the mailmsgmaxblocks attribute.
     * @param theOperation A int specifying the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue The integer value to compare against 
     */
    public void compareMaxMsgSize(int theOperation, int theValue)
            throws DAException
    {
        // Passes straight through to compareIntValue, so the same operation check applies to this
        // attribute.
        compareIntValue("mailmsgmaxblocks", theOperation, theValue);
    }

    /**
     * Sets an integer search for theValue on the mgrpmsgmaxsize attribute.
     * @param theOperation A int specifying the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue The integer value to compare against 
     */
    public void compareGroupMaxMsgSize(int theOperation, int theValue)
            throws DAException
    {
        compareIntValue("mgrpmsgmaxsize", theOperation, theValue);
    }

    /**
     * Sets an integer search for theValue on the mailmsgquota attribute.
     * @param theOperation A int specifying the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue The integer value to compare against 
     */
    public void compareMaxMessageNumber(int theOperation, int theValue)
            throws DAException
    {
        compareIntValue("mailmsgquota", theOperation, theValue);
    }

    /**
     * Sets an integer search for theValue on the mailquota attribute.
     * @param theOperation A int specifying the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue A String specifying the mailquota value to compare against
     */	
    public void compareMsgStorage(int theOperation, String theValue)
            throws DAException
    {
        // Unlike the String-only overload, the operation here is passed in directly rather than
        // parsed from a prefix.
        _cmpAttributes.add(new DASpSearchMailQuotaItem(theOperation, theValue));
    }

    /**
     * Sets an integer search for theValue on the mailquota attribute.
     * @param theOperation A int specifying the integer compare operation
     * @param theValue The integer value to compare against
     */
    public void compareMsgStorage(int theOperation, int theValue)
            throws DAException
    {
        compareIntValue("mailquota", theOperation, theValue);
    }

    /**
     * Sets an integer search for theValue on the mailquota attribute.
     * @param theValue A String specifying the mailquota value to compare against in the
     * format: [op]number[scale] where op is an optional operator: <,>,<=,>= or = for exact
     * match
     */	
    public void compareMsgStorage(String theValue) throws DAException
    {
        // operators: EQUALS (=), GT (>), LT (<), GT_EQ (>=), LT_EQ (<=)
        int aCompareOperator = DASpSearchItem.GT_EQ;
        // Parsed examples: "<=5M" gives LT_EQ and "5M", ">3" gives GT and "3", and "10G" gives GT_EQ and
        // "10G".
        String aNumericPart = null;
        boolean aDone = false;

        // Null or empty input adds no criterion at all.
        if ((theValue == null) || (theValue.length() == 0)) 
        {
            return;
        }

        try 
        {
            // check the first two characters for <= or >=, then the first one for <, > or =,
            // and finally, no operator means >=
            //
            if (theValue.length() >= 3) 
            {
                // Taken before the prefix test, so it is overwritten when no two-character
                // operator follows.
                aNumericPart = theValue.substring(2);

                if (theValue.indexOf("<=") == 0) 
                {
                    aCompareOperator = DASpSearchItem.LT_EQ;
                    aDone = true;
                } 
                else if (theValue.indexOf(">=") == 0) 
                {
                    aCompareOperator = DASpSearchItem.GT_EQ;
                    aDone = true;
                }

            }

            // A two-character value such as "<5" reaches this step; one like ">=" with no number
            // does not.
            if (! aDone) 
            {

                aNumericPart = theValue.substring(1);

                switch (theValue.charAt(0)) 
                {
                    case '<':
                        aCompareOperator = DASpSearchItem.LT;
                        break;

                    case '>':
                        aCompareOperator = DASpSearchItem.GT;
                        break;

                    case '=':
                        aCompareOperator = DASpSearchItem.EQUALS;
                        break;

                    default:
                        aCompareOperator = DASpSearchItem.GT_EQ;
                        aNumericPart = theValue;
                        break;

                }

            }
        } 
        catch (Exception aException) 
        {
            throw new DAException("General Exception: "	+ aException.getMessage());
        }

        // The numeric part is not checked here; an invalid value reaches DASpMailQuotaItem and
        // parses to 0.
        _cmpAttributes.add(new DASpSearchMailQuotaItem(aCompareOperator, aNumericPart));

    }

    /**
     * Includes objects of objectclass userObject in the search set.
     */
    public void matchUserType() throws DAException
    {
        this.matchType("user");
    }

    /**
     * Includes objects of objectclass groupObject in the search set.
     */
    public void matchGroupType() throws DAException
    {
        this.matchType("group");
    }

    /**
     * Includes objects of objectclass userObject and groupObject in the search
     * set.
     */
    public void matchUserAndGroupType() throws DAException
    {
        // Both types go into a single criterion rather than two separate ones.
        String aTypes[] =
        { "user", "group" };

        this.matchType(aTypes);
    }

    /**
     * Includes objects of objectclass mailObject in the search set.
     */
    public void matchMailServiceType() throws DAException
    {
        this.matchType("mail");
    }

    /**
     * Includes objects of objectclass calendarObject in the search set.
     */
    public void matchCalendarServiceType() throws DAException
    {
        this.matchType("calendar");
    }
      
    /**
     * Sets a String search on the specified attribute for theValue
     * using the specified compare operator.
     * @param theAttributeName The attribute to perform the search on
     * @param theOperation An int which specifies the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue A String specifying the string to compare against
     */

    public void compareStringValue(String theAttributeName, int theOperation,
            String theValue) throws DAException
    {
        DASpSearchStringItem aSearchItem = new DASpSearchStringItem(
                theAttributeName, theOperation, theValue);

        _cmpAttributes.add(aSearchItem);
    }

    /**
     * Sets a String search on the specified attribute for any one of the values
     * in the array of Strings using the specified compare operator.
     * @param theAttributeName The attribute to perform the search on
     * @param theOperation An int which specifies the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValues An array of String specifying the strings to compare against
     */

    public void compareStringValue(String theAttributeName, int theOperation,
            String[] theValues) throws DAException
    {
        DASpSearchStringItem aSearchItem = new DASpSearchStringItem(
                theAttributeName, theOperation, theValues);

        _cmpAttributes.add(aSearchItem);
    }

    /**
     * Sets an integer search on the specified attribute for theValue
     * using the specified compare operator.
     * @param theAttributeName The attribute to perform the search on
     * @param theOperation An int which specifies the integer compare operation
     * <table width="100%" border="1">
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_EQ </td>
     * <td>(=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT </td>
     * <td>(&gt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT </td>
     * <td>(&lt;)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_GT_EQ </td>
     * <td>(&gt;=)</td>
     * </tr>
     * <tr>
     * <td>DADSServiceProvisioning.COMPARE_LT_EQ </td>
     * <td>(&lt;=)</td>
     * </tr>
     * </table>
     * @param theValue The integer value to compare against
     */

    public void compareIntValue(String theAttributeName, int theOperation,
            long theValue) throws DAException
    {
        DASpSearchIntItem aSearchItem = new DASpSearchIntItem(theAttributeName,
                theOperation, theValue);

        _cmpAttributes.add(aSearchItem);
    }

    public void matchType(String theValue) throws DAException
    {
        DASpSearchTypeItem aSearchItem = new DASpSearchTypeItem(theValue);

        _cmpAttributes.add(aSearchItem);
    }

    public void matchType(String[] theValues) throws DAException
    {
        DASpSearchTypeItem aSearchItem = new DASpSearchTypeItem(theValues);

        _cmpAttributes.add(aSearchItem);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this search.
     */
    Vector getSearchItems()
    {
        return _cmpAttributes;
    }

}
