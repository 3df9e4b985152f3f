/*
 * Sorts a service package's attributes into vectors for optional, required, overwriteable and
 * class-of-service attributes, depending on the type each attribute carries. Both overloads of
 * addCosAttribute are the entry points: the String form reads a "jdtype=<n>" value to set the
 * type, and the DAAttribute form files the attribute into every vector whose type check passes and
 * also into the object's general attribute vector. Attributes flagged as service status are
 * recorded as "attributeName:serviceName" strings, which getServiceTypes and
 * getServiceStatusAttributeName later split back apart. collateAttributes rebuilds all of this
 * from attributes already loaded on the object, and test builds three sample packages to exercise
 * the accessors.
 */
package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DAServicePackage extends DAObject 
{
    /**
     * Holds entries such as "mailuserstatus:mail", built by addCosAttribute from the 512 and 1024
     * checks; the text after the colon is the service name.
     */
    private Vector _statusAttributes    = new Vector();
    private Vector _requiredAttributes  = new Vector();
    private Vector _optionalAttributes  = new Vector();
    private Vector _cosAttributes       = new Vector();
    private Vector _writeableAttributes = new Vector();

    public static final String MAIL_SERVICE = "mail";
    public static final String CALENDAR_SERVICE = "calendar";
    private static Map sServiceMap = null;

    DAServicePackage()
    {
    }

    /**
     * Takes the part after the colon of each status entry, in the order the entries were added, so
     * two status attributes for one service give that service twice.
     */
    public String[] getServiceTypes()
    {
        String[] aServiceTypeArray = null;
        String[] aStatusSplit = null;
        String aStatusString = null;
        Vector aServiceTypeVector = new Vector();
        Iterator aIterator = null;
        if (this._statusAttributes.size() == 0)
        {
            // null is returned, not an empty array, when no status attributes were collected.
            return null;
        }
        aIterator = this._statusAttributes.iterator();
        while (aIterator.hasNext())
        {
            aStatusString = (String)aIterator.next();
            aStatusSplit = aStatusString.split(":");
            // For "mailuserstatus:mail" this adds "mail".
            aServiceTypeVector.add(aStatusSplit[1]);
        }
        aServiceTypeArray = new String[1];
        aServiceTypeArray = (String[])aServiceTypeVector.toArray(aServiceTypeArray);
        return aServiceTypeArray;
    }

    /**
     * Finds the attribute that holds the status of the named service, by a linear scan over the
     * status entries.
     */
    public String getServiceStatusAttributeName(String theServiceName)
        throws DAException
    {
        Iterator aIterator = null;
        String[] aStatusSplit = null;
        String aStatusAttributeName = null;
        String aStatusString = null;


        if (theServiceName == null)
        { 
            throw new DAException("Invalid argument for method");
        }
        
        aIterator = this._statusAttributes.iterator();
        while(aIterator.hasNext())
        {
            aStatusString = (String)aIterator.next();
            aStatusSplit = aStatusString.split(":");
            // Service names match case-insensitively; the first matching entry wins, and no match
            // leaves the name null so the exception below is thrown.
            if (aStatusSplit[1].equalsIgnoreCase(theServiceName))
            {
                aStatusAttributeName = aStatusSplit[0];
                break;
            }
        }
        
        if (aStatusAttributeName == null)
            throw new DAException(":getServiceStatus - no such service : " + theServiceName);
        return aStatusAttributeName;
    } 
    
    /**
     * Resolves the attribute name first, so an unknown service throws here before any attribute
     * lookup.
     */
    DAAttribute getServiceStatusAttribute(String theServiceName)
        throws Exception
    {
        String aStatusAttrName = this.getServiceStatusAttributeName(theServiceName);
        return this.getAttribute(aStatusAttrName);
    }

    public String getObjectType()
    {
        return null;
    }
    
	/**
	 * These getters return the field vectors themselves, so a caller that modifies a returned
	 * vector changes this package's state.
	 */
	public Vector getCOSAttributes()
	{
		return _cosAttributes;
	}
    
	public Vector getOverwriteableCOSAttributes()
	{
		return _writeableAttributes;
	}

    public Vector getRequiredAttributes()
    {
        return _requiredAttributes;
    }

    public Vector getAllowedAttributes()
    {
        return _optionalAttributes;
    }

    /**
     * Unlike the category getters, this returns the general attribute vector, which
     * addCosAttribute fills with every attribute it receives.
     */
    public Vector getAllAttributes()
    {
        return this.getAttributeVector();
    }
    
    
    /**
     * Re-files attributes already loaded on the object: the "dn" attribute sets both DN and name,
     * and every other attribute is passed through the String form of addCosAttribute so its jdtype
     * value is parsed again.
     */
    public void collateAttributes()
    {
        Iterator aIterator = null;
        DAAttribute aAttribute = null;
        Vector aAttributes = this.getAttributes();
        String aAttributeName = null;
        String[] aAttributeValues = null;
        
        if ( aAttributes == null || aAttributes.size() == 0 )
            return;
        // The general vector is reset before the loop, while the loop still walks the vector
        // fetched above, so attributes re-added by addCosAttribute go into the fresh vector.
        _attributes = new Vector();
        aIterator = aAttributes.iterator();
        while(aIterator.hasNext())
        {
            aAttribute = (DAAttribute)aIterator.next();
            aAttributeName = aAttribute.getName();
            aAttributeValues = aAttribute.getValues();
            // Only the first dn value is used, for both the DN and the name.
            if(aAttributeName.equalsIgnoreCase("dn"))
            {
                this.setDN(aAttributeValues[0]);
                setName(aAttributeValues[0]);
            }
            else
            {
                addCosAttribute(aAttribute.getName(), aAttribute.getValues());
            }
        }
    }

    /**
     * Separates the type marker from the real values: for {"jdtype=128", "100"} the type becomes
     * 128 and the attribute gets the single value "100"; for {"jdtype=32"} it gets type 32 and no
     * values.
     */
    public void addCosAttribute(String theAttributeName, String[] theValues)
    {
        int aIdx = 0;
        int aIntType = 16;
        String[] aTokens = null;
        String[] aValuesArray = null;
        String aValue = null;
        String aStringType = null;
        Vector aValueList = new Vector(); 
        DAAttribute aAttribute = null; 

        if(theAttributeName == null || theValues == null)
            return;
        for(aIdx = 0; aIdx < theValues.length; aIdx++)
        {
            aValue = theValues[aIdx];
            // values of the form "jdtype=<n>" carry the attribute type
            if(aValue.toLowerCase().indexOf("jdtype") >= 0)
            {
                // The marker is found case-insensitively, so "jdType=128" also matches; a value
                // that does not split into exactly two tokens leaves the type unchanged, and when
                // several markers appear the last valid one wins.
                aTokens = aValue.split("=");
                if(aTokens.length == 2)
                {
                    aStringType = aTokens[1];
                    // A non-numeric type after "=" makes parseInt throw NumberFormatException,
                    // which is not caught here.
                    aIntType = Integer.parseInt(aStringType.trim());    
                }
            }
            else
                aValueList.add(aValue);
        }
        // With no plain values the attribute is built from its name alone rather than from an
        // empty array.
        if(aValueList.size() > 0)
        {
            aValuesArray = new String[1];
            aAttribute = new DAAttribute(theAttributeName, (String[])aValueList.toArray(aValuesArray));
        } 
        else
            aAttribute = new DAAttribute(theAttributeName);
        // Without any jdtype marker the type stays 16, so the attribute is filed as optional.
        aAttribute.setType(aIntType);
        this.addCosAttribute(aAttribute);
    }

	/**
	 * Null is ignored. Each type check below is independent, so one attribute can be placed in
	 * several category vectors.
	 */
	public void addCosAttribute(DAAttribute theAttribute)
	{
        if ( theAttribute == null )
            return;
		if (theAttribute.isType(16))
		{	
			DAUtil.addObjectToVector(this._optionalAttributes, theAttribute, 1003);
		}
		if (theAttribute.isType(32))
		{	
			DAUtil.addObjectToVector(this._requiredAttributes, theAttribute, 1003);
			
		}
		if (theAttribute.isType(64))
		{	
			DAUtil.addObjectToVector(this._writeableAttributes, theAttribute, 1003);
		}
		if (theAttribute.isType(128))
		{	
			DAUtil.addObjectToVector(this._cosAttributes, theAttribute, 1003);
		}
        // A status attribute is recorded only when the 512 check (mail) or the 1024 check
        // (calendar) also passes; mail is tested first, so an attribute passing both is listed for
        // mail only.
        if (theAttribute.isType(256))
        {
            if (theAttribute.isType(512))
            {
                //Add to Status List
                //Entry is ATTRIBUTE_NAME : SERVICE_NAME
                this._statusAttributes.add(theAttribute.getName() + ":" + MAIL_SERVICE);
            }
            else if (theAttribute.isType(1024))
            {
                //Add to Status List
                //Entry is ATTRIBUTE_NAME : SERVICE_NAME
                this._statusAttributes.add(theAttribute.getName() + ":" + CALENDAR_SERVICE);
            }
            else
            {
                //other service status - ignore
            }
        }   
		// Every non-null attribute also goes into the general attribute vector, whatever its type.
		DAUtil.addObjectToVector(this.getAttributeVector(), theAttribute, 1003);
	}
    
    /**
     * Builds gold, silver and bronze sample packages with the same mail attributes and different
     * quota values, calls getInformation on each, and returns the one whose name matches the
     * argument case-insensitively, or null for any other name.
     */
    DAServicePackage test(String theSPName)
        throws Exception
    {
        DAServicePackage aGoldServicePackage = new DAServicePackage();
        DAServicePackage aSilverServicePackage = new DAServicePackage();
        DAServicePackage aBronzeServicePackage = new DAServicePackage();

        DAServicePackage aSP = null; 

        // The third gold entry spells the marker "jdType", which the case-insensitive check in
        // addCosAttribute still recognises.
        String[][] aGoldValues = { {"jdtype=192", "mailbox"},
            {"jdtype=128", "100"},
            {"jdType=128", "200"} };
        String[][] aSilverValues = { {"jdtype=192", "mailbox"},
            {"jdtype=128", "500"},
            {"jdtype=128", "1000"} };
        String[][] aBronzeValues = { {"jdtype=192", "mailbox"},
            {"jdtype=128", "700"},
            {"jdtype=128", "1200"} };

        String[] aMailServiceAttrNames = {"mailuserstatus", "mail", "mailalternateaddress", "mailallowedserviceaccess", "mailautoreplymode", "mailautoreplysubject", "mailautoreplytext", "mailforwardingaddress", "vacationenddate", "vacationstartdate"};
        String[][] aMailAttributes = { {"jdtype=800", "active"}, {"jdtype=32"}, {"jdtype=16"}, {"jdtype=16"}, {"jdtype=16", "echo"}, {"jdtype=16"}, {"jdtype=16"}, {"jdtype=16"}, {"jdtype=16"}, {"jdtype=16"} };



        //add 'GoldServicePackage'
        aGoldServicePackage.setName("gold");
        // Gold is the only package given maildeliveryoption twice.
        aGoldServicePackage.addCosAttribute("maildeliveryoption",  aGoldValues[0]);
        aGoldServicePackage.addCosAttribute("maildeliveryoption",  aGoldValues[0]);
        aGoldServicePackage.addCosAttribute("mailquota",  aGoldValues[1]);
        aGoldServicePackage.addCosAttribute("mailmsgquota", aGoldValues[2]);
        this.addMailServiceAttributes(aGoldServicePackage, aMailServiceAttrNames, aMailAttributes);

        //Add silver
        aSilverServicePackage.setName("silver");
        aSilverServicePackage.addCosAttribute("maildeliveryoption",  aSilverValues[0]);
        aSilverServicePackage.addCosAttribute("mailquota",  aSilverValues[1]);
        aSilverServicePackage.addCosAttribute("mailmsgquota", aSilverValues[2]);
        this.addMailServiceAttributes(aSilverServicePackage, aMailServiceAttrNames, aMailAttributes);

       //add bronze
        aBronzeServicePackage.setName("bronze");
        aBronzeServicePackage.addCosAttribute("maildeliveryoption",  aBronzeValues[0] );
        aBronzeServicePackage.addCosAttribute("mailquota",  aBronzeValues[1]);
        aBronzeServicePackage.addCosAttribute("mailmsgquota", aBronzeValues[2]);
        this.addMailServiceAttributes(aBronzeServicePackage, aMailServiceAttrNames, aMailAttributes);

        getInformation(aGoldServicePackage);
        getInformation(aSilverServicePackage);
        getInformation(aBronzeServicePackage);
        // All three packages are built before the name is checked, so a null name throws
        // NullPointerException only after that work.
        if (theSPName.equalsIgnoreCase("gold"))
            return aGoldServicePackage;
        else if (theSPName.equalsIgnoreCase("silver"))
           return aSilverServicePackage; 
        else if (theSPName.equalsIgnoreCase("bronze"))
            return aBronzeServicePackage; 
        return null;
    }  

    /**
     * Pairs names and value arrays by index, so the values array must be at least as long as the
     * names array.
     */
    private void addMailServiceAttributes(DAServicePackage theServicePackage, String[] theAttributeNames, String[][] theAttributeValues)
    {
        int aIdx = 0;
        int aIdx2 = 0;
    
        for( aIdx = 0; aIdx < theAttributeNames.length; aIdx++ )
        {
            theServicePackage.addCosAttribute(theAttributeNames[aIdx], theAttributeValues[aIdx]);
        }
    }


    /**
     * Reads every accessor on the package (name, service types, status attribute, category vectors
     * and selected attribute values) into locals; nothing is returned or printed, and any
     * exception from the accessors reaches the caller.
     */
    public static void getInformation(DAServicePackage theServicePackage )
        throws Exception
    {
        String mServiceName = null;
        String[] mServiceTypes = null;
        String mStatusAttrName = null;
        DAAttribute mStatusAttribute = null;
        boolean mJDTypeSpecified = true;
        
        Vector allCOSAttributes = null;
        Vector allAttributes = null;
        Vector requiredAttributes = null;
        Vector allowedAttributes = null;
        Vector overWriteableAttributes = null;

        mServiceName = theServicePackage.getName();
        mServiceTypes = theServicePackage.getServiceTypes();    
        // getServiceTypes returns null when the package has no status attributes.
        if (mServiceTypes != null) {
            mStatusAttribute = theServicePackage.getServiceStatusAttribute(mServiceTypes[0]);
            mStatusAttrName = theServicePackage.getServiceStatusAttributeName(mServiceTypes[0]);
        }
        mServiceTypes = theServicePackage.getServiceTypes();
        allCOSAttributes = theServicePackage.getCOSAttributes();
        overWriteableAttributes = theServicePackage.getOverwriteableCOSAttributes();
        requiredAttributes = theServicePackage.getRequiredAttributes();
        allowedAttributes = theServicePackage.getAllowedAttributes();

        allAttributes = theServicePackage.getAllAttributes();

        String mServicePackageName = theServicePackage.getFirstValue("maildeliveryoption");
        String[] mValues = theServicePackage.getAttributeValues("maildeliveryoption");

        // The type checks run only for attributes present on the package, since getAttribute may
        // return null.
        DAAttribute mAttribute = theServicePackage.getAttribute("mailautoreplymode");
        if ( mAttribute != null)
        {
            mJDTypeSpecified = mAttribute.isType(16);
        }

        mAttribute = theServicePackage.getAttribute("mailuserstatus");
        if ( mAttribute != null)
        {
            mJDTypeSpecified = mAttribute.isType(16);
            mJDTypeSpecified = mAttribute.isType(256);
            mJDTypeSpecified = mAttribute.isType(32);
            mJDTypeSpecified = mAttribute.isType(288);
        }
    }
}
