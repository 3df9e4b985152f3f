package com.sun.comm.jdapi;

/**
 * This class represents a name count pair.
 */

public class DASpNameCount 
{
	/**
	 * -1 marks a count that was not given.
	 */
	int _count = -1;
	int _currentCount = -1;

	String _name = null;
	
	
	/**
	 * Constructs a DASpNameCount object from a String.
	 * @param theSpString A String in the format name:count:currentcount
	 */
	public DASpNameCount(String theSpString)
	{
		String[] aStrings = null;
		int aIdx = 0;
		
		if (theSpString == null)
		{
			return;
		}
		
		// We are working with a String representation of the name or
		// a String representation in the format:
		//
		// name:count:currentcount
		//
		
		aStrings = theSpString.split(":");							
		
		// Trimming lets "name : 5" parse the same as "name:5".
		for (aIdx = 0; aIdx < aStrings.length; aIdx++)
		{
			aStrings[aIdx] = aStrings[aIdx].trim();
		}
					
		switch (aStrings.length)
		{
			case 1:
			{
				setName(aStrings[0]);
				break;
			}
			
			case 2:
			{
				setName(aStrings[0]);
				// A non-numeric count throws NumberFormatException from the constructor.
				_count = Integer.parseInt(aStrings[1]); 				
				break;					
			}
			
			case 3:
			{
				setName(aStrings[0]);
				_count = Integer.parseInt(aStrings[1]); 
				_currentCount = Integer.parseInt(aStrings[2]);
				break;
			}
			
			// More than three fields leaves the name null and both counts at -1.
			default:
			{
				break;
			}
		}
		
	}	
	
	/**
	 * Constructs a DASpNameCount object
	 * @param theServiceName A String specifying the name
	 * @param theServiceCount A int specifying the count for the specified name
	 */
	
	public DASpNameCount(String theServiceName, int theServiceCount)
	{
		if (theServiceName == null)
		{
			return;
		}
		
		this.setName(theServiceName);
		this._count = theServiceCount; 
	}
	
	/**
	 * Sets the name of the pair.
	 * @param theName A String specifying the name
	 */
	
	public void setName(String theName)
	{
		_name = theName;
	}
	

	/**
	 * Gets the name of the of the object
	 * @return A String specifying the name 
	 */
	
	public String getName()
	{
		return _name;
	}
	

	/**
	 * Gets the count of the object
	 * @return A int specifying the count 
	 */
	
	public int getCount()
	{
		return _count;
	}	           

	
	/**
	 * Sets the count of the object
	 * @param theCount A int specifying the count 
	 */
	
	public void setCount(int theCount)
	{
		_count = theCount;
	}

	
	/**
	 * Gets the current count of the object
	 * @return A int specifying the current count
	 */
	
	public int getCurrentCount()
	{
		return _currentCount;
	}	           

	/**
	 * Converts the object to a String
	 * @return A String representation of the object being converted.
	 */		

	public String toString()
	{
        if (_name == null)
        {
            return null;
        }
        else 
        {
			// Output is always name:count:currentcount, even when some counts are -1.
			return (getName() + ":" + Integer.toString(_count) + ":" + Integer.toString(_currentCount));    
		}
	}
	
	boolean matches(String theString)
	{
		// The argument is a regex pattern, and a null name raises NullPointerException.
		return (_name.matches(theString));
	}		
	
	/**
	 * Compares two DASpNameCount objects
	 * @return boolean result of the equality check
	 * @param theObject An object that we are going to compare to the current object
	 */
	public boolean equals(Object theObject)
	{
		String aTargetName = null;
		
		if (theObject == null)
		{
			return false;
		}
		
		// A non-DASpNameCount argument raises ClassCastException.
		aTargetName = ((DASpNameCount)theObject).getName();
		
		if ((aTargetName == null) || (_name == null))
		{
			return false;
		}
		
		return (_name.equals(aTargetName));
	}

	/**
	 * Returns a hash code consistent with equals
	 * @return A int hash code based on the name
	 */
	public int hashCode()
	{
		return (_name == null) ? 0 : _name.hashCode();
	}
}
