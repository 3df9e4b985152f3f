package sun.comm.dirmig;

import java.util.Vector;

import netscape.ldap.LDAPEntry;

/**
 * This class represent the dynamic group entry object.
 *
 */
public class commDynamicGroupEntry extends commEntry {

    /**
     * A contructor, which takes LDAP entry object.
     *
     * @param myLDAPEntry LDAP entry object
     */
    public commDynamicGroupEntry(LDAPEntry myLDAPEntry) {
        // This object type selects the marker classes used by getCurrentServices.
        super(myLDAPEntry);
        this.objectType = "DynamicGroup";
    }

    /**
     * This method removes the attributes which are present in this entry but also in the
     * migration attribute set in commattribute classes.
     *
     * @param givenSvc Vector of new commServices.
     * @param migAttrSet Vector of commAttribute objects
     * @param domEntry domain Entry object
     *
     */
    public void prepareForMigration(Vector givenSvc, Vector migAttrSet,
            commDomainEntry domEntry) {
        // Failures are printed and swallowed, so myModSet may keep an older value or stay null
        // after an error.
        try {
            removeExistingAttributes(migAttrSet, domEntry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
