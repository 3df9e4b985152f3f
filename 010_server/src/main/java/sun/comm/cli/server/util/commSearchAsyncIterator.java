package sun.comm.cli.server.util;

import java.util.Iterator;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPMessage;
import netscape.ldap.LDAPResponse;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.LDAPSearchResult;
import netscape.ldap.LDAPSearchResultReference;

/**
 *	A class that is the asynchronous iterator class used for searching
 *
 *
 */
class commSearchAsyncIterator implements Iterator {

	LDAPSearchListener _ldapListener = null;
	LDAPEntry _ldapEntry = null;
	LDAPException _ldapException = null;
	

	/**
	 *	Constructor for the search async iterator
	 */
	public commSearchAsyncIterator(LDAPSearchListener theListener) 
	{
		_ldapListener = theListener;
	}

	/**
	 *	Remove unimplemented from superclass
	 */
	public void remove() { }

	/**
	 *	returns the next object from the search tree.
	 *
	 *	@return An object that implements netscape.ldap.LDAPEntry, null
	 *	if no elements remain with the search tree.
	 */
	public Object next() {
	
		// Returns the entry stored by the last hasNext(); calling it twice gives the same entry.
		return _ldapEntry; 
	}

	/**
	 *	Notifies if more elements remain in the tree.
	 *
	 *	@return True if remaining results exist in the tree, false
	 *	if the end of the tree has been reached.
	 */
	public boolean hasNext()
	{
		LDAPResponse aResponse = null;
		LDAPMessage aMessage = null;
		int aStatus = 0;
		boolean aReturn = true;
		String aErrorString = null;

		try {
			// get the next entry 
			while (aReturn) {
				// getResponse blocks until the next message arrives, or returns null once the
				// search is done.
				aMessage = _ldapListener.getResponse();
				if (aMessage == null) {
					aReturn = false;
				} else {
					// in case of referrals
					if (aMessage instanceof LDAPSearchResultReference ) {
						((LDAPSearchResultReference)aMessage).getUrls();
						continue;
					// if we got an entry, break
					} else if (aMessage instanceof LDAPSearchResult) {

						// retrieve the entry from the search result
						_ldapEntry = 
							((LDAPSearchResult)aMessage).getEntry();
						break;
					} else {
						// Server error; probably have exceeded limit
						// make up our own exception

						aResponse = (LDAPResponse)aMessage;
						aStatus = aResponse.getResultCode();
						// A failure is stored rather than thrown so callers can check
						// hasException() after the loop.
						if (aStatus != LDAPException.SUCCESS) {
							aErrorString =  
								LDAPException.errorCodeToString(aStatus);
							_ldapException = new LDAPException(aErrorString,
                                	                          	aStatus,
                                	                          	aResponse.getErrorMessage(),
                                	                          	aResponse.getMatchedDN());
							
							// set no more entries
							aReturn = false;
							break;
                        			}
					}
				}
			}
                } catch (LDAPException aLdapException) {
			_ldapException = aLdapException;
		}

		// Once an exception is stored, every later call returns false.
		if (_ldapException != null) {
			return false;
		}
	
		// if nothing remains
		return aReturn;
	}

	/**
	 *	checks if an exception occured
	 */
	public boolean hasException()
	{
		return (_ldapException != null);
	}
	/**
	 * Return error, if exists
	 * @return an exception
	 */
	public LDAPException getException() {
		return _ldapException;
	}
}
