/*
 * Holds the outcome of one search for a single object type. A factory chosen by configuration
 * turns each LDAPEntry into a commEntry subclass. In synchronous mode the entries are kept in a
 * Vector filled through add(); in asynchronous mode they come from an LDAPSearchListener instead.
 * iterator() hides that difference, and in async mode the iterator stores any search error here
 * for callers to read through getLdapException().
 */
package sun.comm.dirmig;

import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchListener;

public class commSearchResults {

    // Search type: SEARCH_SYNC or SEARCH_ASYNC
    int sSearchType = commConstants.SEARCH_SYNC;

    // List of commEntrys
    Vector sCommEntryList = null;

    // LDAP Listener object for asynchronous mode
    LDAPSearchListener sListener = null;

    // Object string ie. User, Organization
    String sObjectString = "User";

    // Object type id of the object string
    int sObjectType = commConstants.USER_TYPE;

    // Class factory
    commFactoryInterface sFactory = null;

    // Class factory name
    String sFactoryName = null;

    // Search exception
    LDAPException sLdapException = null;

    public commSearchResults(String theObjectString, int theSearchType) throws Exception {
	sSearchType = theSearchType;

	// In async mode no list is created, so add() and getEntryList() only serve non-async results.
	if (sSearchType != commConstants.SEARCH_ASYNC)
	    sCommEntryList = new Vector();

	sObjectString = theObjectString;
	sObjectType = commUtil.getObjectId(sObjectString);

	setFactoryClass();
    }

    public void setFactoryClass() throws Exception {
	Class aClass = null;
	String aFactoryName = null;

	// The configured class name is loaded by reflection and built through its no-argument
	// constructor; the cast requires it to implement commFactoryInterface.
	sFactoryName = commConfig.getFactoryClass(sObjectString);

	try {
	    aClass = Class.forName(sFactoryName);
	    sFactory = (commFactoryInterface)(aClass.newInstance());
	} catch (ClassNotFoundException ce) {
	    throw (ce);
	}
    }

    public void setFactoryClass(commFactoryInterface theFactory) throws Exception {
	sFactory = theFactory;
    }

    public void setListener(LDAPSearchListener theListener) {
	sListener = theListener;
    }

    public void setLdapException(LDAPException theLdapException) {
	sLdapException = theLdapException;
    }

    public commFactoryInterface getClassFactory() {
	return (sFactory);
    }

    public Vector getEntryList() {
	return (sCommEntryList);
    }

    public int getSearchType() {
	return (sSearchType);
    }

    public LDAPSearchListener getListener() {
	return (sListener);
    }

    public LDAPException getLdapException() {
	return (sLdapException);
    }

    public void add(commEntry aCommEntry) {
	sCommEntryList.add(aCommEntry);
    }

    public Iterator iterator() {
	if (sSearchType == commConstants.SEARCH_ASYNC)
	    return (new commSearchResultsAsyncIterator(this));
	else
	    return (new commSearchResultsSyncIterator(this));
    }

    /**
     * Drops references only; sSearchType and sObjectType keep their values.
     */
    public void clear() {
	sCommEntryList = null;
	sListener = null;
	sObjectString = null;
	sFactory = null;
	sFactoryName = null;
	sLdapException = null;
    }

}
