package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * Factory implementation class to create domain objects.
 *
 */
public class commDomainFactory implements commFactoryInterface {

    /**
     * Creates a domain entry object, from the ldap entry object. This method of factory interface
     * is implemented.
     *
     * @param objEntry ldap entry object.
     *
     * @return Returns domain entry object
     */
    public commEntry createObject(LDAPEntry objEntry) {
        // Each call wraps the given LDAP entry in a new domain object; nothing is cached, so the
        // same entry passed twice yields two distinct objects.
        return new commDomainEntry(objEntry);
    }
}
