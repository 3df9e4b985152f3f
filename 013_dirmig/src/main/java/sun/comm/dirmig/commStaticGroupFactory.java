/*
 * Wraps each given LDAP entry in a new commStaticGroupEntry, one per call.
 */
package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

public class commStaticGroupFactory implements commFactoryInterface {

	public commEntry createObject(LDAPEntry theLDAPEntry) {
		return new commStaticGroupEntry(theLDAPEntry);
	}
	
}
