/*
 * Wraps an LDAP entry as a commEntry whose objectType is "User".
 */
package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

public class commUserEntry extends commEntry {
	
	public commUserEntry(LDAPEntry myLDAPEntry) {
		super(myLDAPEntry);
		objectType = "User";
	}
}
