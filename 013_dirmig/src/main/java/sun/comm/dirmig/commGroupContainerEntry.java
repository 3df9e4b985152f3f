package sun.comm.dirmig;

import java.util.Vector;

import netscape.ldap.LDAPEntry;

/**
 * Represents the group container object under one of the domain.
 *
 */
public class commGroupContainerEntry extends commEntry {

    /**
     * A contructor, which takes only LDAP entry object.
     *
     * @param myLDAPEntry ldap entry object.
     */
    public commGroupContainerEntry(LDAPEntry myLDAPEntry) {
        // The object type is "User", so User marker classes apply to containers.
        super(myLDAPEntry);
        this.objectType = "User";
    }

    /* removes the migration attributes that already exist in this entry */
    public void prepareForMigration(Vector givenSvc, Vector migAttrSet,
            commDomainEntry domEntry) {
        // Errors are printed and swallowed, as in the base class.
        try {
            removeExistingAttributes(migAttrSet, domEntry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
