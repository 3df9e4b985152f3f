/*
 * Extends the LDAP attribute with operation, type, class and order flags and computes its values
 * by macro substitution. Constructors that take LDAP data leave class and order at 0, and
 * setDefaults sets LDAP_ADD and SINGLE_TYPE. The two copying constructors take all four flags from
 * a commAttrValuePair or from another commAttribute. The substitution methods act on
 * COMPUTED_CLASS values, and the two that return results also handle COMPUTED_MULTI_CLASS. All of
 * them pass each value through commConstants.substitute.
 */
package sun.comm.dirmig;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.ber.stream.BERElement;

public class commAttribute extends LDAPAttribute
{
	int sId;
	int sType;
	String sCase;
	int sOp;
	int sClass;
	int sOrder;

	public commAttribute(LDAPAttribute theLdapAttribute)
	{
		super(theLdapAttribute);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		// setDefaults overwrites the zeroed sOp and sType, so only sId, sClass and sOrder keep the
		// values set just above. The same holds for each constructor that calls it.
		setDefaults();
	}

	public commAttribute(String theAttributeName) {
		super(theAttributeName);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		setDefaults();
	}

	public commAttribute(String theAttributeName, byte[] theAttributeValue) {
		super(theAttributeName, theAttributeValue);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		setDefaults();
	}

	public commAttribute(BERElement theBerElement) throws Exception
	{
		super(theBerElement);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		setDefaults();
	}

	public commAttribute(String theAttributeName, String theAttributeValue) {
		super(theAttributeName, theAttributeValue);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		setDefaults();
	}

	public commAttribute(String theAttributeName, String[] theAttributeValues)
	{
		super(theAttributeName, theAttributeValues);
		sId = 0;
		sType = 0;
		sCase = "cis";
		sOp = 0;
		sClass = 0;
		sOrder = 0;
		setDefaults();
	}
	// Builds the attribute from a commAttrValuePair object
	public commAttribute(commAttrValuePair theAvPair)
	{
		// setDefaults is not called here, so all four flags come from the pair. A pair with no
		// attribute token passes a null name to the superclass.
		super(theAvPair.getAttributeName(), theAvPair.getStringValue());
		sId = 0;
		sCase = "cis";

		sOp = theAvPair.getOp();
		sType = theAvPair.getType();
		sClass = theAvPair.getClassType();
		sOrder = theAvPair.getOrder();
	}
    public commAttribute(commAttribute theCommAttribute)
    {
        // Takes the name, string values and flags of the given attribute, while sId and sCase are
        // reset rather than copied.
        super(theCommAttribute.getName(), theCommAttribute.getStringValueArray());
        sId = 0;
    	sCase = "cis";
        sOp = theCommAttribute.getOperation();
        sType = theCommAttribute.getType();
        sClass = theCommAttribute.getClassType();
        sOrder = theCommAttribute.getOrder();
    }

	public void substitute(commDomainEntry theDomain, LDAPEntry theEntry, Map theValueMap) throws Exception
	{
		String[] aAttributeValues = getStringValueArray();
		String[] aNewValues 	  = new String[aAttributeValues.length];
		int aIdx = 0;
		// Only COMPUTED_CLASS values are substituted in place; every other class is left
		// unchanged.
		if (sClass != commConstants.COMPUTED_CLASS)
			return;
		for (aIdx = 0 ; aIdx < aAttributeValues.length; aIdx++)
			aNewValues[aIdx] = commConstants.substitute(aAttributeValues[aIdx],theDomain, theEntry,theValueMap);
		// setNewValues replaces every value, so the attribute itself holds the substituted strings
		// afterwards. COMPUTED_MULTI_CLASS values are not expanded here.
		setNewValues(aNewValues);
	}

	/**
	 * Returns macro-substituted values without changing the attribute. Non-computed classes and
	 * empty value lists return the current values as they are. COMPUTED_MULTI_CLASS returns null
	 * when getValuesForMacro finds no domains.
	 */
	public String[] getSubstitutedValues(commDomainEntry theDomain, LDAPEntry theEntry, Map theValueMap) throws Exception
	{
		String[] aAttributeValues = getStringValueArray();
		String[] aNewValues 	  = new String[aAttributeValues.length];
		String[] aMultiMacroValues = null;;
		String   aMacroString	  = null;
		String   aAttributeString = null;
		Map      aValueMap 		  = null;
		Vector   aVectorOfMaps 	  = null;

		int aIdx = 0;
		int aVectorSize = 0;;

		if ((sClass != commConstants.COMPUTED_CLASS) &&
			(sClass != commConstants.COMPUTED_MULTI_CLASS))
			return aAttributeValues;

		if (aAttributeValues.length == 0)
			return aAttributeValues;

		if (sClass == commConstants.COMPUTED_MULTI_CLASS)
		{
			// For COMPUTED_MULTI_CLASS only the first value is used as a template, and it is expanded once for
			// each associated domain.
			aAttributeString = aAttributeValues[0];
			aVectorOfMaps = getValuesForMacro(aAttributeString, theDomain, theEntry);

			if (aVectorOfMaps == null)
				return null;
			aVectorSize   = aVectorOfMaps.size();
			aMultiMacroValues = new String[aVectorSize];

			for (aIdx = 0 ; aIdx < aVectorSize ; aIdx++)
			{
				aValueMap = (Map)aVectorOfMaps.elementAt(aIdx);
				// This pass fills in only the associated domain from the per-domain map, with null
				// passed for domain and entry. For example, a template holding the macro, for a
				// domain whose associated domains are a.com and b.com, yields two values, one for
				// each.
				aMultiMacroValues[aIdx] = commConstants.substitute(aAttributeString,null,null,aValueMap);
			}
			aAttributeValues = aMultiMacroValues;
			aNewValues 	     = new String[aAttributeValues.length];
		}

		// Every value, whether expanded or not, then gets the general substitution with the
		// domain, the entry and the caller's map.
		for (aIdx = 0 ; aIdx < aAttributeValues.length; aIdx++)
			aNewValues[aIdx] = commConstants.substitute(aAttributeValues[aIdx],theDomain, theEntry,theValueMap);

		return aNewValues;
	}

	/**
	 * Same computation as getSubstitutedValues, but the result is a plain LDAPAttribute with this
	 * attribute's name, so the flags are not carried over. Non-computed classes and empty value
	 * lists get a flag-free copy from getLDAPAttribute.
	 */
	public LDAPAttribute getLdapAttrWithSubstitution(commDomainEntry theDomain, LDAPEntry theEntry, Map theValueMap) throws Exception
	{
		String[] aAttributeValues  = getStringValueArray();
		String[] aNewValues 	   = new String[aAttributeValues.length];
		String[] aMultiMacroValues = null;;
		String   aMacroString	   = null;
		String   aAttributeString  = null;

		LDAPAttribute aLdapAttribute = null;
		Map      aValueMap 		  = null;
		Vector   aVectorOfMaps 	  = null;

		int aIdx = 0;
		int aVectorSize = 0;;

		if ((sClass != commConstants.COMPUTED_CLASS) &&
			(sClass != commConstants.COMPUTED_MULTI_CLASS))
			return getLDAPAttribute();

		if (aAttributeValues.length == 0)
			return getLDAPAttribute();

		if (sClass == commConstants.COMPUTED_MULTI_CLASS)
		{
			aAttributeString = aAttributeValues[0];
			aVectorOfMaps = getValuesForMacro(aAttributeString, theDomain, theEntry);

			// As in getSubstitutedValues, COMPUTED_MULTI_CLASS with no associated domains gives null rather
			// than an attribute.
			if (aVectorOfMaps == null)
				return null;
			aVectorSize   	  = aVectorOfMaps.size();
			aMultiMacroValues = new String[aVectorSize];

			for (aIdx = 0 ; aIdx < aVectorSize ; aIdx++)
			{
				aValueMap = (Map) aVectorOfMaps.elementAt(aIdx);
				aMultiMacroValues[aIdx] = commConstants.substitute(aAttributeString,null,null,aValueMap);
			}
			aAttributeValues = aMultiMacroValues;
			aNewValues 	     = new String[aAttributeValues.length];
		}

		for (aIdx = 0 ; aIdx < aAttributeValues.length; aIdx++)
			aNewValues[aIdx] = commConstants.substitute(aAttributeValues[aIdx],theDomain, theEntry,theValueMap);

		aLdapAttribute = new LDAPAttribute(getName(), aNewValues);
		return aLdapAttribute;
	}

	public void mergeAttributeValues(LDAPAttribute theSourceAttribute) throws Exception
	{
		String[] aSourceValueArray = theSourceAttribute.getStringValueArray();
		String[] aTargetValueArray = getStringValueArray();

		String   aSourceValue = null;
		String   aTargeValue = null;

		int 	 aSourceIdx = 0;
		int      aSourceLength = aSourceValueArray.length;

		int      aTargetIdx = 0;
		int      aTargetLength = aTargetValueArray.length;

		boolean  aFoundIt = false;


		// Adds each source value not already present, compared case-insensitively; e.g. target {a,
		// B} and source {b, c} adds only c. Presence is checked against the values read before the
		// loop. Two source values that match each other but not the target are therefore both
		// added.
		for (aSourceIdx =0; aSourceIdx < aSourceLength;aSourceIdx++)
		{
			aSourceValue = aSourceValueArray[aSourceIdx];
			aTargetIdx   = 0;
			aFoundIt	 = false;

			while ((!aFoundIt) && (aTargetIdx < aTargetLength))
			{
				if (aSourceValue.equalsIgnoreCase(aTargetValueArray[aTargetIdx]))
					aFoundIt = true;

				aTargetIdx++;
			}

			if (!aFoundIt)
				addValue(aSourceValue);
		}
	}

	public int getType() { return sType;}
	public int getOperation() { return sOp;}
	public int getClassType() { return sClass;}
    public int getOrder() { return sOrder;}

    public LDAPAttribute getLDAPAttribute()/*return a LDAPAttribute obj*/
    {
        // Copies only the name and string values into a plain LDAPAttribute, so the flags are
        // dropped.
        String[] myValues = super.getStringValueArray();
        return new LDAPAttribute(getName(), myValues);
    }

	public void setNewValues(String[] values) {	super.setValues(values);}

	private void setDefaults()
	{
		sOp = commConstants.LDAP_ADD;
		sType = commConstants.SINGLE_TYPE;
	}

	/**
	 * Builds one map per associated domain of the domain entry, each mapping
	 * %DOMAIN_ASSOCIATED_DOMAIN% to that domain. Returns null when the value lacks the macro or
	 * the domain has no associated domains, which makes COMPUTED_MULTI_CLASS callers return null.
	 * theDomainEntry is only dereferenced when the macro is present.
	 */
	private Vector getValuesForMacro(String theValueString, commDomainEntry theDomainEntry, LDAPEntry theEntry)
	{
		Vector aAssociatedValues = null;
		Vector aVectorOfMaps     = null;
		String aMacroString      = null;
		Map    aValueMap 		 = null;
		int	   aIdx				 = 0;
		int	   aSize			 = 0;



		if (theValueString.indexOf("%DOMAIN_ASSOCIATED_DOMAIN%") != -1)
		{
			aMacroString = "%DOMAIN_ASSOCIATED_DOMAIN%";
			aAssociatedValues = theDomainEntry.getAssociatedDomains();

			if ((aAssociatedValues != null) && ((aSize = aAssociatedValues.size()) > 0))
			{
				aVectorOfMaps = new Vector();
				for (aIdx = 0; aIdx < aSize; aIdx++)
				{
					aValueMap = new HashMap();
					aValueMap.put(aMacroString, aAssociatedValues.elementAt(aIdx));
					aVectorOfMaps.add(aValueMap);
				}
			}

		}

		return aVectorOfMaps;
	}
}
