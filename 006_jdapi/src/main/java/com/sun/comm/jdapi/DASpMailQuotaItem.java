package com.sun.comm.jdapi;

/**
 * This class represents a mail quota item.
 */

public class DASpMailQuotaItem 
{
   
		long _longValue = 0L;
		char _suffixPart = (char)0;
		String _numericPart = null;
		String _stringValue = null;
		
	/**
	 * Constructs a DASpMailQuotaItem object
	 * @param theMailQuotaString A String representing the mail quota
	 */
	public DASpMailQuotaItem(String theMailQuotaString)
	{
    		// Only a leading check against the whole string, so "10M" matches while "10MB" and
    		// "M10" do not.
    		String aMailQuotaStringRegex = "^[0-9]+[MmGgKk]{1}";
    		
    		if (theMailQuotaString.matches(aMailQuotaStringRegex))
    		{
    			_stringValue = theMailQuotaString;
    			parseMailQuota(theMailQuotaString);
    			// The suffix, not this radix, picks the multiplier, e.g. "2K" stores 2 * 1024 =
    			// 2048.
    			convertToLong(_numericPart, 1048576);
    		}	
    		else if (theMailQuotaString.matches("[0-9]+"))
    		{
    			_stringValue = theMailQuotaString;
    			// A bare number has no suffix, so it is scaled by the default of 1048576, e.g. "3"
    			// stores 3145728.
    			convertToLong(theMailQuotaString, 1048576);
    		}   
    		else
    		{
    			// Input matching neither form leaves the value at 0, so it compares equal to a
    			// zero quota.
    			_numericPart = null;
    		}  			
						
	}
	
	/**
	 *Constructs a DASpMailQuotaItem object with a user specified radix value. The radix value determines the default unit in which the value of the mail quota string is stored.  
	 * @param theMailQuotaString A String representing the mail quota
	 * @param theRadix An int specifying the radix for the mail quota string
	 */
	public DASpMailQuotaItem(String theMailQuotaString, int theRadix)
	{
    		String aMailQuotaStringRegex = "^[0-9]+[MmGgKk]{1}";
    		
    		if (theMailQuotaString.matches(aMailQuotaStringRegex))
    		{
    			_stringValue = theMailQuotaString;
    			parseMailQuota(theMailQuotaString);
    			convertToLong(_numericPart, theRadix);
    		}	
    		else if (theMailQuotaString.matches("[0-9]+"))
    		{
    			_stringValue = theMailQuotaString;
    			// As in the one-argument constructor, _stringValue keeps the bare number.
    			convertToLong(theMailQuotaString, theRadix);
    		}   
    		else
    		{
    			_numericPart = null;
    		}  			
		
	}
	
	
	/**
	 * Values given with a K, M or G suffix come back exactly as written; bare values are shown in
	 * megabytes.
	 */
	public String getMailQuotaItemAsString(boolean theMegabyteSwitch) 
	{

	    String aReturnString = "n/a";
        long aLongDivisor = 1048576;
        long aMegabyteValue = 0;
        
        if (_suffixPart != (char)0) 
        {
            // if the mail quota string contains a K, M, or G, by default, simply return the mail quota
            // as specified in the attribute
            if (_stringValue != null) 
            {
                aReturnString = _stringValue;
            }
        } 
        else 
        {
            if (theMegabyteSwitch) 
            {
                try {
                    // Integer division truncates, e.g. 1572864 / 1048576 gives "1M".
                    aMegabyteValue = _longValue / aLongDivisor;
                    aReturnString = Long.toString(aMegabyteValue) + "M";
                } catch (Exception aException) {
                    aReturnString = "-1";
                }
            } 
            else 
            {
                // Appends "M" to the raw digits, which is "nullM" when _stringValue was never set.
                aReturnString = _stringValue + "M";
            }
        }


		    return aReturnString;
		}
		
	protected void parseMailQuota(String theString)
	{
		 int aLength = 0;
		 
		if ((theString == null) || (theString.length() == 0)) 
		{
			return;
		}
		aLength = theString.length();
		// The last character is taken as the unit and the rest as digits, e.g. "50G" gives 'G' and
		// "50".
		_suffixPart = theString.charAt(aLength - 1);
		_numericPart = theString.substring(0, aLength - 1);
	 
		return;					
	}
	
	protected void convertToLong(String theNumber, int theRadix)
	{
	    	// switch on the suffix to find out how to parse the numeric part 
	        long aMultiplier = theRadix;

	        // K, M and G override the radix; with no suffix the radix itself is the multiplier.
	        switch (_suffixPart) 
	        {
	
	            case 'M':
	            case 'm':
	            {
	            	aMultiplier = 1048576;
	            	break;
	            }

	            case 'G':
	            case 'g':
	            {
	            	aMultiplier = 1073741824;
	            	break;
	            }

	            case 'K':
	            case 'k':
	            {
	            	aMultiplier = 1024;
	            	break;
	            }
	            default : 
	            {
	            	break;
	            }	            
	
	         }
	                  	     
	    	// A NumberFormatException escapes when the digits exceed the long range, and large
	    	// products can overflow silently.
	    	_longValue = Long.parseLong(theNumber) * aMultiplier;
		
		return;
									
	}
	
	/**
	 * All comparisons use the byte value only, so "1G" equals "1024M".
	 */
	public boolean compareEQ(DASpMailQuotaItem theMailQuotaItem)
	{
		if (_longValue == theMailQuotaItem._longValue)
			return true; 
		else
			return false;
	}
	
	public boolean compareGT(DASpMailQuotaItem theMailQuotaItem)
	{
		if (_longValue > theMailQuotaItem._longValue)
			return true; 
		else
			return false;
	}
	public boolean compareLT(DASpMailQuotaItem theMailQuotaItem)
	{
		if (_longValue < theMailQuotaItem._longValue)
			return true; 
		else
			return false;
	}
	public boolean compareGT_EQ(DASpMailQuotaItem theMailQuotaItem)
	{
		if (_longValue >= theMailQuotaItem._longValue)
			return true; 
		else
			return false;
	}
	public boolean compareLT_EQ(DASpMailQuotaItem theMailQuotaItem)
	{
		if (_longValue <= theMailQuotaItem._longValue)
			return true; 
		else
			return false;
	}

    public static boolean isValidQuotaString(String theMailQuotaString)
    {
		String aMailQuotaStringRegex = "^[0-9]+[MmGgKk]{1}";
		
		if ((theMailQuotaString == null) || (theMailQuotaString.length() == 0))
		{
			return false;
		}				
		
		if (! theMailQuotaString.matches(aMailQuotaStringRegex) && !theMailQuotaString.matches("[0-9]+"))
			return false;
		
		return true;

    }
	
}
