/*
 * Streams asynchronous search results one at a time. hasNext() reads messages from the listener
 * until the factory can build a commEntry from one, and next() hands back that entry. Search
 * errors end the iteration and are recorded on the owning commSearchResults rather than thrown, so
 * hasNext() must be called before each next().
 */
package sun.comm.dirmig;

import java.util.Iterator;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPMessage;
import netscape.ldap.LDAPResponse;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.LDAPSearchResult;
import netscape.ldap.LDAPSearchResultReference;

class commSearchResultsAsyncIterator implements Iterator {

    LDAPSearchListener sListener = null;
    commFactoryInterface sFactory = null;
    LDAPMessage sLdapMessage = null;
    commEntry sCommEntry = null;
    commSearchResults sCommSearchResults = null;


    public commSearchResultsAsyncIterator(commSearchResults theCommSearchResults) {
	sListener = theCommSearchResults.getListener();
	sFactory = theCommSearchResults.getClassFactory();
	sCommSearchResults = theCommSearchResults;
    }

    public boolean hasNext()  {
	LDAPResponse aResponse = null;
	LDAPEntry aLdapEntry = null;
	int aStatus = 0;
	boolean aReturn = true;
	String aErrorString = null;

	try {
	    aReturn = true;
	    sCommEntry = null;
	    // Loops because a message may yield nothing. Referrals, entries the factory maps to null,
	    // and responses with SUCCESS all leave sCommEntry null, so the next getResponse() call
	    // decides what follows.
	    while (aReturn == true && sCommEntry == null) {
		sLdapMessage = sListener.getResponse();

		// End of list was reached
		if (sLdapMessage == null) {
		    aReturn = false;
		// Referrals are not followed; skip them and read on
		} else if (sLdapMessage instanceof LDAPSearchResultReference) {
		    LDAPSearchResultReference refs = (LDAPSearchResultReference)sLdapMessage;
		    refs.getUrls();
		// Got an entry, so find the associated commEntry
		} else if (sLdapMessage instanceof LDAPSearchResult) {
		    aLdapEntry = ((LDAPSearchResult)sLdapMessage).getEntry();
		    sCommEntry = sFactory.createObject(aLdapEntry);
		    if (sCommEntry == null) {
		    }
		// Was an exception found?
		} else {
		    aResponse = (LDAPResponse)sLdapMessage;
		    aStatus = aResponse.getResultCode();

		    if (aStatus != LDAPException.SUCCESS) {
			aErrorString = LDAPException.errorCodeToString(aStatus);
			sCommSearchResults.setLdapException(new LDAPException(aErrorString, aStatus, aResponse.getErrorMessage(), aResponse.getMatchedDN()));
			aReturn = false;
		    }
		}
	    }
	} catch (LDAPException aLdapException) {
	    sCommSearchResults.setLdapException(aLdapException);
	    aReturn = false;
	}

	return (aReturn);
    }

    public Object next() {
	// Returns the entry found by the last hasNext(); calling next() twice returns the same entry
	// twice.
	return (sCommEntry);
    }

    /**
     * Does nothing; entries cannot be removed through this iterator.
     */
    public void remove() {
    }

}
