/*
 * Matches the mailquota attribute against a size in bytes. The constructor checks the operation
 * and wraps the search string in a DASpMailQuotaItem. compare(DAAttribute) passes the attribute's
 * values to compare(String[]). That method parses each attribute value into its own
 * DASpMailQuotaItem and has compareMailQuotaItems test the two byte counts under _operation.
 */
package com.sun.comm.jdapi;

import java.util.Iterator;

public class DASpSearchMailQuotaItem extends DASpSearchItem
{
    Integer _aIntegerValue = null;
    String _suffix = null;

    /**
     * Only EQUALS, GT, LT, GT_EQ and LT_EQ are accepted as operations; any other value throws before any state
     * is set.
     */
    DASpSearchMailQuotaItem(int theOperation, String theMailQuotaValue)
            throws DAException
    {
        // make sure that the operation is valid for an integer
        if (!validIntegerOperation(theOperation))
        {
            throw new DAException("invalid operation for integer comparison");
        }
        setName("mailquota");
        setOperation(theOperation);
        setValues(new DASpMailQuotaItem(theMailQuotaValue));
    }

    /**
     * A null attribute never matches; otherwise the result is that of the String[] overload.
     */
    public boolean compare(DAAttribute theAttribute)
    {
        if (theAttribute == null)
        {
            return false;
        }
        else
        {
            return compare(theAttribute.getValues());
        }
    }

    public boolean compare(String[] theValues)
    {

        String aAttributeValue = null;
        Iterator aIterator = _values.iterator();
        int aIdx = 0;
        int aAttributeInt = 0;
        DASpMailQuotaItem aSearchMailQuotaItem = null;
        DASpMailQuotaItem aAttributeMailQuotaItem = null;
        // Starting at true means an empty search-value list matches any non-null array. A
        // non-empty list with an empty array gives false, because the inner loop never runs.
        boolean aBoolReturn = true;
        
        if (theValues == null)
        {
            return false;
        }	

        // every search value has to match at least one of the attribute values
        while (aIterator.hasNext() && aBoolReturn)
        {
            // The cast requires every element of _values to be a DASpMailQuotaItem.
            aSearchMailQuotaItem = (DASpMailQuotaItem)aIterator.next();
            aBoolReturn = false;
            aIdx = 0;
            
            while ((aIdx < theValues.length) && !aBoolReturn)
            {
            	aAttributeValue = theValues[aIdx];
            	// A radix of 1 reads a bare attribute number as bytes. The search value, built
            	// with the one-argument constructor, reads a bare number as megabytes. So search
            	// "5" becomes 5242880, and it equals attribute "5242880" or "5M". An attribute
            	// that fits neither pattern keeps a byte count of 0.
            	aAttributeMailQuotaItem = new DASpMailQuotaItem(aAttributeValue, 1);
                aBoolReturn = compareMailQuotaItems(aSearchMailQuotaItem, aAttributeMailQuotaItem);
                aIdx++;
            }
        }
        
        return aBoolReturn;
    }

    protected boolean compareMailQuotaItems(DASpMailQuotaItem theSearchMailQuotaItem,
            DASpMailQuotaItem theAttributeMailQuotaItem)
    {
        boolean aBoolReturn = false;
        
    	switch (_operation)
        {
            case EQUALS: // =
            {
                // The attribute is on the left, so GT (>) means attribute greater than search
                // value.
                aBoolReturn = theAttributeMailQuotaItem.compareEQ(theSearchMailQuotaItem);
                break;
            }
            case GT: // >
            {
                aBoolReturn = theAttributeMailQuotaItem.compareGT(theSearchMailQuotaItem);
                break;
            }
            case LT: // <
            {
                aBoolReturn = theAttributeMailQuotaItem.compareLT(theSearchMailQuotaItem);
                break;
            }
            case GT_EQ: // >=
            {
                aBoolReturn = theAttributeMailQuotaItem.compareGT_EQ(theSearchMailQuotaItem);
                break;
            }
            case LT_EQ: // <=
            {
                aBoolReturn = theAttributeMailQuotaItem.compareLT_EQ(theSearchMailQuotaItem);
                break;
            }
            // Any other operation gives false.
            default:
            {
                break;
            }
        }

    	return aBoolReturn;
    }
    
    protected void setValues(String theMailQuotaValue)
    {    	
    	
    }

    public boolean validIntegerOperation(int theOperation)
    {
        boolean aBoolReturn = false;

        switch (theOperation)
        {
            case EQUALS:
            case GT:
            case LT:
            case GT_EQ:
            case LT_EQ:
            {
                aBoolReturn = true;
                break;
            }
            default:
            {
                aBoolReturn = false;
                break;
            }
        }

        return aBoolReturn;
    }
}
