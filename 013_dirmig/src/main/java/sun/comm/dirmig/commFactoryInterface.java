package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * Interface which defines contract for any Comm Entry factory implementation.
 *
 */
public interface commFactoryInterface {

    /**
     * Creates a commEntry object, from the ldap entry object
     *
     * @param objEntry ldap entry object.
     *
     * @return Returns commEntry
     */
    public commEntry createObject(LDAPEntry objEntry);
}
