package com.sun.comm.jdapi;

/**
 * {@link DAException} is the class used by the Jdapi. Extends the 'Exception' class.
 * 
 *
 */

public class DAException extends Exception {

	private String isCode = null;
	private String ldapCode = null;
	private String myCode = null;
	private String myMessage = null;

	/**
	 * Constructor with error message.
	 * @param message Error string.
	 * @see Exception#Exception(String)
	 */
	public DAException(String message) {
		super(extractDAErrorCode(message));
		// The code is parsed from the message itself so that each exception keeps its own code.
		myCode = extractDACode(message);
	}

	// error code parsed by the last call to extractDAErrorCode
	private static String tempVar = null;

	/**
	 * Splits at every colon and keeps only the text between the first and second colon. For
	 * example "12:no such user" gives message "no such user" and code "12", while "abc:x" or a
	 * message with no colon gives the whole message and code null. "12:a:b" gives only "a". A null
	 * message throws NullPointerException.
	 */
	private static String extractDAErrorCode(String msg) {
		tempVar = null;
		//parse the msg to get the code.
		String arr[] = msg.split("\\:");
		int code = 0;

		try {
			code = Integer.parseInt(arr[0]);
		}
		catch(NumberFormatException ne) {
			// A first field that is not a number marks the message as having no code.
			code = -1;
		}

		// A negative number such as "-5:x" is also treated as having no code.
		if (arr.length > 1 && code >= 0) {
			tempVar = arr[0];
			return arr[1];
		}

		return msg;
	}

	/**
	 * Returns the code that extractDAErrorCode would find in the message, or null.
	 */
	private static String extractDACode(String msg) {
		String arr[] = msg.split("\\:");
		try {
			if (arr.length > 1 && Integer.parseInt(arr[0]) >= 0) {
				return arr[0];
			}
		}
		catch(NumberFormatException ne) {
			// A first field that is not a number marks the message as having no code.
		}
		return null;
	}


	/**
	 * Constructor with error message and another params. This is intended
	 * to prepare IS,LDAP and other error responses.
	 *@param message Message.
	 *@param isCode Iplanet Code.
	 *@param ldapCode Ldap Code.
	 * @see Exception#Exception(String)
	 */
	public DAException(String message, String isCode, String ldapCode) {
		super(extractDAErrorCode(message));
		// The code is parsed from the message, as in the one-argument constructor.
		myCode = extractDACode(message);
		this.isCode = isCode;
		this.ldapCode = ldapCode;
	}

	/**
	 * Default constructor.
	 */
	public DAException() {
	}

	/**
	 * get the ISCode
	 *@return String ISCode.
	 */
	public String getISErrorCode() {
		return isCode;
	}

	/**
	 * get the LdapErrorCode
	 *@return String LdapErrorCode.
	 */
	public String getLDAPErrorCode() {
		return ldapCode;
	}

	/** get the DaErrorCode.
	 * @return Returns the myCode.
	 */
	public String getDAErrorCode() {
		return myCode;
	}
}//end DaException
