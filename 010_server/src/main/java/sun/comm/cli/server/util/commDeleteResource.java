package sun.comm.cli.server.util;

import netscape.ldap.LDAPEntry;

/**
 *  A class that implements commDeleteEntry to provide
 * a method to delete resources after a search
 */
public class commDeleteResource extends commDeleteEntry {

	/**
	 *	commDeleteResource Constructor
	 *
	 *
	 *	@param theIterator an Iterator that has performed a search.
	 *   The iterator will return entries that match the conditions
	 *   supplied to that iterator.
	 *
	 *	@param theConnection An ldapConnection object bound to allow
	 *	operations to be completed after barring entries.
	 */
	commDeleteResource(commSearchAsyncIterator theIterator,
		commLdapConnection theConnection)
	{
		super(theIterator, theConnection);
	}

	/**
	 *	Returns true if the entry should be deleted
	 *
	 *	Entries are accesible through the input iterator via
	 *	its next method
	 */
	public boolean deleteEntry(LDAPEntry theEntry)
	{
		// check the status of each resource, delete if "removed"
		String aStatusValue = getFirstValue(theEntry, "icsstatus");
		// The comparison ignores case, so "Removed" also qualifies; a missing icsstatus gives
		// null, which never matches, so the entry is kept.
		return ("removed".equalsIgnoreCase(aStatusValue));
	}
}
