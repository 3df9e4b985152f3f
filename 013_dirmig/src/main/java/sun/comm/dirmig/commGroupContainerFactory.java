package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * Factory implementation to create group containers.
 *
 */
public class commGroupContainerFactory implements commFactoryInterface {

    /**
     * Creates a commGroupContainerEntry from the given ldap entry
     *
     * @param objEntry LDAP entry object
     */
    public commEntry createObject(LDAPEntry objEntry) {
        // Each call wraps the given LDAP entry in a new group container object.
        return new commGroupContainerEntry(objEntry);
    }
}
