package com.sun.comm.jdapi;

public class DAException extends Exception
{
	

	private String isCode = null;
	private String ldapCode = null;
	private String myCode = null;
	private String myMessage = null;
	private static String extractedCode = null;
	
	
	public  DAException(String message)
	{
			super(extractDAErrorCode(message)) ;
			this.myCode = DAException.codeOf(message);
	}
	
	/**
	 * Splits "code:text" on ':' and returns the text for the superclass message, leaving the code
	 * in extractedCode, e.g. "42:bad value" gives message "bad value" and code "42".
	 */
	private static synchronized String extractDAErrorCode(String msg)
	{
		
			String[] arr = null;
			int code = 0;
			
			DAException.extractedCode = null;
			if ((msg == null) || (msg.length() == 0)) 
			{
				return msg;
			}
			arr = msg.split("\\:");
			 try 
             {
                   code = Integer.parseInt(arr[0]); 
              } 
              catch(NumberFormatException ne )
              {
                 code = -1;
              }
			
			// A non-numeric or negative prefix, or no colon at all, keeps the whole message and
			// sets the code to "-1".
			if ((arr.length > 1) && code >= 0)
			{
				DAException.extractedCode = arr[0];
				
				return arr[1];		
			}
			else
			{
				
				DAException.extractedCode = "-1";
				return msg;
			} 
	}
	
	
	
	public DAException(String message, String isCode, String ldapCode) 
	{
			super(DAException.extractDAErrorCode(message));
			// The code is read under the class lock, because extractedCode is a shared static
			// that the next construction overwrites.
			this.myCode = DAException.codeOf(message);
			this.isCode = isCode;
			this.ldapCode = ldapCode;
	}
	
	
	public DAException() {
	}

	private static synchronized String codeOf(String msg)
	{
		extractDAErrorCode(msg);
		return DAException.extractedCode;
	}

	public String getISErrorCode()
	{
		return this.isCode;
	}
		
	public String getLDAPErrorCode()
	{
		return this.ldapCode;
	}
	
	public String getDAErrorCode()
	{
		return this.myCode;
	}
	
}
