package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * Factory implementation class to create dynamic group entry objects.
 *
 */
public class commDynamicGroupFactory implements commFactoryInterface {

    /**
     * Creates a commDynamicGroupEntry object, from the ldap entry object. This method of factory interface
     * is implemented.
     *
     * @param objEntry LDAPEntry object.
     *
     * @return Returns commDynamicGroupEntry object
     */
    public commEntry createObject(LDAPEntry objEntry) {
        // Each call wraps the given LDAP entry in a new dynamic group object.
        return new commDynamicGroupEntry(objEntry);
    }
}
