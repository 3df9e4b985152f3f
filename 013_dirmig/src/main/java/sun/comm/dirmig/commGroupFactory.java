package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * Factory implementation class to create static group objects.
 *
 */
public class commGroupFactory implements commFactoryInterface {

    /**
     * Creates a commGroupEntry object, from the ldap entry object. This method of factory interface
     * is implemented.
     *
     * @param objEntry LDAPEntry object.
     *
     * @return Returns commGroupEntry object
     */
    public commEntry createObject(LDAPEntry objEntry) {
        // Each call wraps the given LDAP entry in a new static group object.
        return new commGroupEntry(objEntry);
    }

}
