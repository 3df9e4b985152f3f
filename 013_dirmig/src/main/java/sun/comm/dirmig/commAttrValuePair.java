/*
 * Parses one attribute specification string into an attribute name, a value, and the operation,
 * type, class and order flags. The constructor sets defaults and then calls parseLine, which
 * resets the flags and reads them from the string. commAttribute copies the result through the
 * getters.
 */
package sun.comm.dirmig;

import java.util.StringTokenizer;

public class commAttrValuePair {

	private String sAttrName;
	private String sValue;
	private String sDnValue;
	private int sOp;
	private int sType;
	private int sClass;
	private int sOrder;
	private int sRank;

	commAttrValuePair(String theAttrValueString)
	{
		sAttrName = null;
		sValue  = null;
		sDnValue = null;
		sOp = commConstants.LDAP_ADD;
		sType = commConstants.MULTI_TYPE;
		// These defaults are mostly set again by parseLine, where sType starts at SINGLE_TYPE. sRank is only
		// ever set here.
		sClass = commConstants.STATIC_CLASS;
		sOrder = commConstants.ATTRIBUTE_ORDER;
		sRank = 2;

		parseLine(theAttrValueString, "-");
	}

	// Parses a '^' separated list of name=value tokens; the op, type, class and
	// order tokens set the flags, any other token is the attribute itself.
	public void parseLine(String theAttrValueString, String theSeparator)
	{
		StringTokenizer aTokenizer = new StringTokenizer(theAttrValueString, "^");
		StringTokenizer aValueTokenizer = null;
		String aAttributeName;
		String aValue;
		String aToken;
		int aIdx = 0;
		int aEqualIndex = 0;

		aAttributeName = null;
		aValue = null;
		aToken = null;

		// Each call resets the four flags but not sAttrName and sValue. A repeated call whose
		// string has no attribute token therefore keeps the earlier name and value.
		sOp = commConstants.LDAP_ADD;
		sType = commConstants.SINGLE_TYPE;
		sClass = commConstants.STATIC_CLASS;
		sOrder = commConstants.ATTRIBUTE_ORDER;

		while (aTokenizer.hasMoreTokens())
		{
			aToken = aTokenizer.nextToken();

			// A token with '=' after its first character is split at the first '=', and both parts
			// are trimmed. Otherwise the whole untrimmed token becomes the name with a null value,
			// e.g. "=x" becomes the name "=x".
			if ((aEqualIndex = aToken.indexOf("=")) > 0)
			{
				aAttributeName = aToken.substring(0, aEqualIndex).trim();
				aValue = aToken.substring(aEqualIndex + 1).trim();
			}
			else
			{
				aAttributeName = aToken;
				aValue = null;
			}
			if (aAttributeName != null)
			{
				if (aAttributeName.equalsIgnoreCase("op"))
				{
					if (aValue != null)
					{
						// Flag values are matched case-insensitively. An unknown or missing value
						// keeps the default set above, e.g. op=modify stays LDAP_ADD.
						if (aValue.equalsIgnoreCase("replace"))
							sOp = commConstants.LDAP_REPLACE;
						else if (aValue.equalsIgnoreCase("delete"))
							sOp = commConstants.LDAP_DELETE;
					}
				}
				else if (aAttributeName.equalsIgnoreCase("type"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("multi"))
							sType = commConstants.MULTI_TYPE;
						else if (aValue.equalsIgnoreCase("admin"))
							sType = commConstants.ADMIN_TYPE;
					}

				}
				else if (aAttributeName.equalsIgnoreCase("class"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("computed"))
							sClass = commConstants.COMPUTED_CLASS;
						else if (aValue.equalsIgnoreCase("computed-multi"))
							sClass = commConstants.COMPUTED_MULTI_CLASS;
						else if (aValue.equalsIgnoreCase("move"))
							sClass = commConstants.MOVE_CLASS;
					}
				}
				else if (aAttributeName.equalsIgnoreCase("order"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("dn"))
							sOrder = commConstants.DN_ORDER;
						else if (aValue.equalsIgnoreCase("attribute"))
							sOrder = commConstants.ATTRIBUTE_ORDER;
						else if (aValue.equalsIgnoreCase("orgpolicy"))
							sOrder = commConstants.ORG_POLICY_ORDER;
						else if (aValue.equalsIgnoreCase("helpdesk"))
							sOrder = commConstants.ORG_HELPDESK_ORDER;
						else if (aValue.equalsIgnoreCase("orgadmin"))
							sOrder = commConstants.ORG_ORGADMIN_ORDER;
						else if (aValue.equalsIgnoreCase("contdeftemplate"))
							sOrder = commConstants.ORG_CONTDEFTEMPLATE_ORDER;
						else if (aValue.equalsIgnoreCase("peoplecontainer"))
							sOrder = commConstants.ORG_PEOPLECONTAINER_ORDER;
						else if (aValue.equalsIgnoreCase("groupadmin"))
							sOrder = commConstants.ORG_GROUPADMIN_ORDER;
						else if (aValue.equalsIgnoreCase("move"))
							sOrder = commConstants.ATTRIBUTE_MOVE_ORDER;
					}
				}
				else {
					// Any token that is not a flag is the attribute, and if several appear the
					// last one wins. For example, cn=foo^op=replace^type=multi gives name cn,
					// value foo, LDAP_REPLACE and MULTI_TYPE.
					sAttrName = aAttributeName;
					sValue = aValue;
				}
			}
		} // While
	} // parseLine

	public String getAttributeName() { return sAttrName;}
	public String getStringValue() { return sValue;}
	public int getType() { return sType;}
	public int getOp() { return sOp;}
	public int getClassType() { return sClass;}
	public int getOrder() { return sOrder;}
	public int getRank() { return sRank;}

	public boolean matches(String theString)
	{
		// Comparison ignores case and returns false when no attribute name was parsed. theString
		// itself must be non-null.
		return (theString.equalsIgnoreCase(sAttrName) ? true : false);
	}
	public void setClassType(int theClassType) { sClass = theClassType;}
	public void setType(int theType) { sType = theType;}
	public void setOrder(int theOrderType) { sOrder = theOrderType;}
}
