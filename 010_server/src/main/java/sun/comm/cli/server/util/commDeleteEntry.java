package sun.comm.cli.server.util;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 *	A class to delete entries after finding entries that matches
 *	the conditions supplied to it.
 *
 */
public abstract class commDeleteEntry
{
	commSearchAsyncIterator _iterator = null;
	commLdapConnection _connection = null;

	/**
	 *
	 *	@param theIterator an Iterator that has performed a search.
	 *   The iterator will return entries that match the conditions
	 *   supplied to that iterator.
	 *
	 *	@param theConnection An ldapConnection object bound to allow
	 *	operations to be completed after barring entries.
	 */
	commDeleteEntry(commSearchAsyncIterator theIterator,
		commLdapConnection theConnection)
	{
		_iterator = theIterator;
		_connection = theConnection;
	}

	/**
	 *	Deletes a list of entries found after performing a search.
	 *
	 *	The entries must pass the abstract method deleteEntry(LDAPEntry)
	 *
	 *	@see deleteEntry
	 */
	public void deleteList() throws Exception
	{
		LDAPEntry aLdapEntry = null;

		// The loop relies on hasNext() to fetch the next entry; next() only returns what hasNext()
		// last stored, so the two calls must alternate in this order.
		while (_iterator.hasNext()) {
			aLdapEntry  = (LDAPEntry)_iterator.next();
			// A failed delete of one entry is swallowed so the rest of the list is still
			// processed; nothing reports which entries were skipped.
			if (deleteEntry(aLdapEntry)) {
				try {
					// delete the entry
					_connection.delete(aLdapEntry.getDN());
				} catch (LDAPException aException) {
					// continue with the remaining entries even if one fails
				}
			}
		}
	}

	/**
	 * Get a String array of a attribute from an Entry.
	 * @param theEntry an LDAPEntry from which an attribute value is to be returned
	 * @param theAttributeName Name of the attribute whose value is to be returned
	 * @return a String array of values for the attribute or null if it fails.
	 */
	protected String[] getStringValues(LDAPEntry theEntry, String theAttributeName)
	{
		LDAPAttribute aAttribute = null;
		String[] aReturnValues = null;

		// A null entry or attribute name yields null rather than an exception, so callers must
		// handle null.
		if ((theEntry == null) || (theAttributeName == null)) {
			return null;
		}

		// An attribute missing from the entry also yields null, not an empty array.
		aAttribute = theEntry.getAttribute(theAttributeName);
		if (aAttribute != null) {
			aReturnValues = aAttribute.getStringValueArray();
		}

		return aReturnValues;
	}

	/**
	 *	Returns the first value of an attribute from an LDAP entry.
	 *
	 *	@param theEntry an LDAPEntry.
	 *	@param theAttributeName Name of the attribute whose value is to be returned.
	 *	@return a String value of an attribute or null if the attribute does not exist
	 */
	public String getFirstValue(LDAPEntry theEntry, String theAttributeName)
	{
		String[] aValues = null;
		String aValue = null;

		aValues = getStringValues(theEntry, theAttributeName);
		// Both a missing attribute and an attribute with no values give null here.
		if ((aValues != null) && (aValues.length > 0)) {
			aValue = aValues[0];
		}

		return aValue;
	}

	/**
	 *	Tests every entry, returns true if it should be deleted,
	 *	returns false if the entry should not be deleted.
	 * @return true if the entry should be deleted.
	 */
	public abstract boolean deleteEntry(LDAPEntry theEntry);
}
