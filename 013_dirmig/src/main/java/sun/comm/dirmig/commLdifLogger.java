package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPModificationSet;

/**
 * This class is used to write modifications of commEntry objects to a file in ldif format.
 *
 */
public class commLdifLogger {

    /**
     * Every output from this logger goes through this single writer, which is opened in the
     * constructor.
     */
    private SmartWriter sLdifFile = null;

    /**
     * Constructor. Takes ldif filename, where you want to write the modifications and creates a
     * file handler object.
     *
     * @param theFile filename.
     */
    public commLdifLogger(String theFile) throws Exception {
        this.sLdifFile = new SmartWriter(theFile);
    }

    /**
     * Outputs the passed ldap entry to file.
     *
     * @param theLdapEntry LDAPEntry object.
     */
    public void addLdapEntry(LDAPEntry theLdapEntry) throws Exception {

        String aReturnString = null;
        StringBuffer aStringBuffer = new StringBuffer(120);
        int aIdx = 0;

        // A null entry writes nothing, whereas deleteLdapEntry writes an empty line.
        if (theLdapEntry == null) {
            return;
        }

        // The trailing newline adds a blank line after the record, separating it from the next
        // LDIF record.
        aReturnString = aStringBuffer.append(commEntry.formatDn(theLdapEntry))
                .append("changetype: add").append("\n")
                .append(
                        commEntry.LdapEntryToLdif(theLdapEntry, false)).append(
                        "\n").toString();

        this.printLine(aReturnString);
    }

    /**
     * Outputs the passed ldap entry to file. It only gives 'changetype: delete' value for the
     * 'changetype' attribute
     *
     * @param theLdapEntry LDAPEntry object.
     */
    public void deleteLdapEntry(LDAPEntry theLdapEntry) throws Exception {
        this.printLine(commEntry.LdapEntryToDeleteLdif(theLdapEntry));
    }

    /**
     * Outputs the passed modification set to file.
     *
     * @param theModificationSet LDAPModificationSet object.
     * @param theDn DN value to be used, inaddition to the value given in the modification set.
     *
     */
    public void modifyEntry(LDAPModificationSet theModificationSet, String theDn)
            throws Exception {
        this.printLine(commEntry.LdapModificationSetToLdif(theModificationSet, theDn));
    }

    /**
     * Outputs the passed modification set in a undo format, to the file.
     *
     * @param theModificationSet LDAPModification object.
     * @param theDn DN value to be used, inaddition to the value given in the modification set.
     *
     */
    public void undoModification(LDAPModificationSet theModificationSet,
            String theDn) throws Exception {
        this.printLine(commEntry.LdapModificationSet_UndoToLdif(theModificationSet, theDn));
    }

    /**
     * Outputs the passed string to file.
     *
     * @param line string to output.
     *
     */
    private void printLine(String line) throws Exception {
        sLdifFile.printLine(line);
    }

    /**
     * Outputs the passed string array to the file.
     *
     * @param theStrings string array.
     *
     * @throws java.lang.Exception Exception thrown
     */
    public void outPut(String[] theStrings) throws Exception {

        StringBuffer aStringBuffer = new StringBuffer(120);
        int aIdx = 0;

        // Stops at the first null element, so any strings after it are silently dropped.
        for (aIdx = 0; (aIdx < theStrings.length)
                && (theStrings[aIdx] != null); aIdx++) {
            aStringBuffer.append(theStrings[aIdx]);
        }

        this.printLine(aStringBuffer.toString());

    }

}
