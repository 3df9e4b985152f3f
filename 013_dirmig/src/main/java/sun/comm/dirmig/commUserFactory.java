/*
 * Creates a new commUserEntry around each LDAP entry passed to createObject.
 */
package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

public class commUserFactory implements commFactoryInterface {

	public commEntry createObject(LDAPEntry theLDAPEntry) {
		return new commUserEntry(theLDAPEntry);
	}
	
}
