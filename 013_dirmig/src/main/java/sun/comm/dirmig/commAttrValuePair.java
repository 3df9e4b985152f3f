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
		sOp = 0;
		sType = 2;
		// These defaults are mostly set again by parseLine, where sType starts at 1. sRank is only
		// ever set here.
		sClass = 6;
		sOrder = 9;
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

		sOp = 0;
		sType = 1;
		sClass = 6;
		sOrder = 9;

		while (aTokenizer.hasMoreTokens())
		{
			aToken = aTokenizer.nextToken();

			// A token that starts with '=' has its index at 0, so the whole token is taken as an
			// attribute name with no value.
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
				// Unknown values for op, type, class and order leave the default that parseLine
				// set.
				if (aAttributeName.equalsIgnoreCase("op"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("replace"))
							sOp = 2;
						else if (aValue.equalsIgnoreCase("delete"))
							sOp = 1;
					}
				}
				else if (aAttributeName.equalsIgnoreCase("type"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("multi"))
							sType = 2;
						else if (aValue.equalsIgnoreCase("admin"))
							sType = 3;
					}

				}
				else if (aAttributeName.equalsIgnoreCase("class"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("computed"))
							sClass = 4;
						else if (aValue.equalsIgnoreCase("computed-multi"))
							sClass = 5;
						else if (aValue.equalsIgnoreCase("move"))
							sClass = 7;
					}
				}
				else if (aAttributeName.equalsIgnoreCase("order"))
				{
					if (aValue != null)
					{
						if (aValue.equalsIgnoreCase("dn"))
							sOrder = 8;
						else if (aValue.equalsIgnoreCase("attribute"))
							sOrder = 9;
						else if (aValue.equalsIgnoreCase("orgpolicy"))
							sOrder = 10;
						else if (aValue.equalsIgnoreCase("helpdesk"))
							sOrder = 11;
						else if (aValue.equalsIgnoreCase("orgadmin"))
							sOrder = 12;
						else if (aValue.equalsIgnoreCase("contdeftemplate"))
							sOrder = 13;
						else if (aValue.equalsIgnoreCase("peoplecontainer"))
							sOrder = 14;
						else if (aValue.equalsIgnoreCase("groupadmin"))
							sOrder = 15;
						else if (aValue.equalsIgnoreCase("move"))
							sOrder = 16;
					}
				}
				else {
					// When several plain tokens are given, the last one sets the attribute name
					// and value.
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
		// theString must not be null; a null sAttrName simply gives false.
		return (theString.equalsIgnoreCase(sAttrName) ? true : false);
	}
	public void setClassType(int theClassType) { sClass = theClassType;}
	public void setType(int theType) { sType = theType;}
	public void setOrder(int theOrderType) { sOrder = theOrderType;}
}
