package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

/**
 * This is a static group class.
 *
 */
public class commGroupEntry extends commEntry {

    /**
     * Construtor, which represents another instance of the class using a LDAPEntry object.
     *
     * @param myLDAPEntry LDAP Entry object
     */
    public commGroupEntry(LDAPEntry myLDAPEntry) {
        // This object type selects the static group marker classes.
        super(myLDAPEntry);
        this.objectType = "StaticGroup";
    }

    /**
     * Currently does nothing
     */
    public void prepareForMigration() {
    }

}
