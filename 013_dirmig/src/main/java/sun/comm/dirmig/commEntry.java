package sun.comm.dirmig;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * This is a base class for representing ldap entries. Some functionality provides by this class is,
 * construction of objects, getter and setter methods, add attr or modify attr etc.
 */
public class commEntry {

    protected LDAPEntry myLDAPEntry;
    protected LDAPModificationSet myModSet;

    /**
     * Contructor. gets ldap entry object
     *
     * @param myLDAPEntry LDAPEntry object.
     */
    public commEntry(LDAPEntry myLDAPEntry) {
        // myModSet stays null until removeExistingAttributes runs, and getModLdif then returns
        // null.
        this.myLDAPEntry = myLDAPEntry;
    }

    /**
     * Contructor. Does not get ldap entry object
     */
    public commEntry() {
        this.myLDAPEntry = null;
        this.myModSet = null;
    }

    /**
     * Contructor. gets ldap entry object
     *
     * @param theAttributeSet Attribute set (LDAPAttributeSet) object
     * @param theDn Dn of a ldap entry
     *
     */
    public commEntry(LDAPAttributeSet theAttributeSet, String theDn) {
        // Builds a new LDAPEntry from the given DN and attribute set.
        this.myLDAPEntry = new LDAPEntry(theDn, theAttributeSet);
    }

    /**
     * Contructor. Gets all the parameters commConfigEntry object, commDomainEntry object and a map for
     * applying some variable substitution
     *
     * @param theConfigEntry commConfigEntry object
     * @param theDomain commDomainEntry ob
     * @param theValueMap Map object of all the variable substitution key value pairs
     *
     */
    public commEntry(commConfigEntry theConfigEntry,
            commDomainEntry theDomain, Map theValueMap) throws Exception {
        // Any exception from substitution propagates, and no object is constructed.
        setNewEntry(theConfigEntry, theDomain, theValueMap);
    }

    /**
     * Contructor. Gets two parameters, commConfigEntry object and commDomainEntry object
     *
     * @param theConfigEntry commConfigEntry object
     * @param theDomain commDomainEntry ob
     *
     */
    public commEntry(commConfigEntry theConfigEntry,
            commDomainEntry theDomain) throws Exception {
        setNewEntry(theConfigEntry, theDomain, null);
    }

    /**
     * Removes the attributes of the migration set that already exist in this entry. Subclasses
     * may override this method.
     *
     * @param givenSvc Destination service vector
     * @param migAttrSet Vector of commAttribute objects
     * @param theDomainEntry Source domain entry object
     *
     */
    public void prepareForMigration(Vector givenSvc, Vector migAttrSet,
            commDomainEntry theDomainEntry) {

        // Exceptions are printed rather than rethrown, so a caller cannot tell whether myModSet
        // was rebuilt.
        try {
            removeExistingAttributes(migAttrSet, theDomainEntry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the modification set object. Usually native objects have this object set, as they apply their
     * changes to the ldap entry during migration.
     *
     * @return Returns the modification set object. Usually native objects have this object set.
     */
    public LDAPModificationSet getModificationSet() {
        return myModSet;
    }

    /**
     * gets the value map which is supposed to be used for doing some variable substitution. The method
     * is preseent here, so that it can be overwritten as required.
     *
     * @return Returns a map object
     */
    public Map getValueMap() {
        return null;
    }

    /**
     * Prepares the modification ldif string, after applying all the changes to the existing
     * ldap entry
     *
     * @return Returns the modification ldif string
     */
    public String getModLdif() throws Exception {
        // Throws NullPointerException if there is no LDAP entry.
        return LdapModificationSetToLdif(myModSet, myLDAPEntry.getDN());
    }

    /**
     * Returns the add ldif string. This class does not provide one and returns null.
     *
     * @return Returns null
     */
    public String getAddLdif() throws Exception {
        return null;
    }

    /**
     * returns a vector of services, which actually takes values from objectclass
     * attribute of the entry. It assumes the equalence between marker classes
     * and attribute names
     *
     * @return Returns a vector of services
     */
    public Vector getCurrentServices() {

        // Assumes the entry has an objectclass attribute; if it is missing this throws
        // NullPointerException.
        LDAPAttribute objAttr = myLDAPEntry.getAttribute("objectclass");
        String[] values = objAttr.getStringValueArray();
        Vector servicesToAdd = new Vector();
        String mailMarkerClass = commConfig.getMarkerClass(objectType, "Mail",
                "S1");
        String calMarkerClass = commConfig.getMarkerClass(objectType,
                "Calendar", "S1");

        // A value matching both marker classes adds both services, and repeated matches give
        // duplicate service names.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(mailMarkerClass)) {
                servicesToAdd.add("Mail");
            }
            if (values[i].equalsIgnoreCase(calMarkerClass)) {
                servicesToAdd.add("Calendar");
            }
        }
        return servicesToAdd;
    }

    /**
     * checks whether the given attribute exists in the ldap entry or not
     *
     * @param attr attribute object
     *
     * @return true or false
     */
    private boolean checkPresence(LDAPAttribute attr) {
        LDAPAttributeSet myAttrSet = myLDAPEntry.getAttributeSet();
        Enumeration myAttrs = myAttrSet.getAttributes();
        while (myAttrs.hasMoreElements()) {
            LDAPAttribute myAttr = (LDAPAttribute) myAttrs.nextElement();
            String name = myAttr.getName();
            // Presence depends only on the attribute name, compared without regard to case; values
            // are ignored.
            if (name.equalsIgnoreCase(attr.getName()))
                return true;
        }
        return false;
    }

    /**
     * This method removes the attributes which are present in this entry but also in the migration
     * attribute set in commAttribute classes, checks if values are present and removes them
     * if the size is of multiple values the attributes
     *
     * @param migAttrSet Vector of commAttribute objects
     * @param domEntry domain Entry object
     *
     */
    protected void removeExistingAttributes(Vector migAttrSet,
            commDomainEntry domEntry) throws Exception {
        // Leaves myModSet untouched when there is no entry.
        if (myLDAPEntry == null) {
            // nothing to repair
            return;
        }

        Iterator itr = migAttrSet.iterator();
        LDAPAttributeSet myAttrSet = myLDAPEntry.getAttributeSet();
        LDAPModificationSet newModSet = new LDAPModificationSet();

        while (itr.hasNext()) {
            commAttribute attr = (commAttribute) itr.next();
            String name = attr.getName();

            LDAPAttribute newAttr = null;
            String[] values = attr.getStringValueArray();

            // service attributes get their values substituted first
            if ((attr.getClassType() == commConstants.COMPUTED_CLASS)
                    || (attr.getClassType() == commConstants.COMPUTED_MULTI_CLASS)) {
                // COMPUTED_CLASS and COMPUTED_MULTI_CLASS attributes have their values replaced by substituted ones; a null
                // result skips the attribute below.
                String[] newvals = attr
                        .getSubstitutedValues(domEntry, myLDAPEntry,
                                getValueMap());
                values = newvals;
            }

            if (values == null)
                continue;

            newAttr = new LDAPAttribute(name, values);

            // single valued attribute
            if (attr.getType() == commConstants.SINGLE_TYPE) {
                // A single valued attribute is added only when absent; an existing value is never
                // overwritten, even if it differs.
                if (!checkPresence(attr)) {
                    newModSet.add(attr.getOperation(), newAttr);
                }
            } else {
                Enumeration myAttrs = myAttrSet.getAttributes();
                boolean addIt = true;

                while (myAttrs.hasMoreElements()) {
                    LDAPAttribute myAttr = (LDAPAttribute) myAttrs
                            .nextElement();

                    // Only values missing from the entry, ignoring case, are kept; for example,
                    // new {a,B,c} against existing {b} leaves {a,c}.
                    if (name.equalsIgnoreCase(myAttr.getName())) {
                        // trim out the already existing values
                        String[] myValues = myAttr.getStringValueArray();
                        // The HashSet drops exact duplicates and loses the original value order.
                        HashSet uniqValues = new HashSet();
                        boolean isValUniq = true;

                        for (int i = 0; i < values.length; i++) {
                            String cval = values[i];
                            isValUniq = true;

                            for (int j = 0; j < myValues.length; j++) {
                                if (cval.equalsIgnoreCase(myValues[j])) {
                                    isValUniq = false;
                                    break;
                                }
                            }

                            if (isValUniq) {
                                uniqValues.add(cval);
                            }
                        }

                        // if uniqVals > 0
                        if (uniqValues.size() > 0) {
                            String[] uvals = new String[uniqValues.size()];
                            newAttr = new LDAPAttribute(name,
                                    (String[]) uniqValues.toArray(uvals));
                        } else {
                            // no need to add this attribute
                            addIt = false;
                        }
                        // Only the first attribute with a matching name is checked.
                        break;
                    }
                }

                if (addIt) {
                    newModSet.add(attr.getOperation(), newAttr);
                }
            }
        }
        // The previous set is replaced completely, even when the new set is empty.
        this.myModSet = newModSet;
    }

    /**
     * Sets the ldapentry with new values, after doing variable substitution and variable converstion
     * based on the parameters
     *
     * @param theConfigEntry commConfigEntry object
     * @param theDomain commDomainEntry object
     * @param theValueMap Map object to facilate a new set of substitution key value pairs
     */
    public void setNewEntry(commConfigEntry theConfigEntry,
            commDomainEntry theDomain, Map theValueMap) throws Exception {
        Iterator aIterator = null;
        LDAPAttributeSet aLdapAttributeSet = null;
        String aDnValue = null;

        // Only a missing config entry is rejected; a null domain is passed on to substitution.
        if (theConfigEntry == null) {
            throw new Exception("00001 - No new entry to prepare");
        }

        aLdapAttributeSet = theConfigEntry.getAttributeSetWithSubstitution(
                theDomain, null, theValueMap);
        aDnValue = theConfigEntry.getDnValue();
        aDnValue = commConstants.substitute(aDnValue, theDomain, null, null);

        // create a new ldap entry with the given attribute set , object class
        // value and dn value
        myLDAPEntry = new LDAPEntry(aDnValue, aLdapAttributeSet);

        // A freshly built entry has no pending modifications.
        myModSet = null;
    }

    /**
     * Converts the passed ldap entry to ldif string.
     *
     * @param theLdapEntry LDAPEntry object.
     * @param theDnSwitch true if you need DN value, else false. to get addv kind of ldif string set it to true
     *
     * @return ldif string.
     */
    public static String LdapEntryToLdif(LDAPEntry theLdapEntry,
            boolean theDnSwitch) {

        StringBuffer aReturnBuffer = new StringBuffer(500);
        String aAttributeValue = null;
        String aFormattedString = null;
        String aAttributeName = null;
        String[] aAttributeValues = null;
        Enumeration aAttributeEnumerator = null;
        LDAPAttribute aAttribute = null;
        int aIdx = 0;

        // Add the DN value
        if (theDnSwitch) {
            aAttributeValue = theLdapEntry.getDN();

            aFormattedString = commEntry.formatLdifLine("dn", aAttributeValue);
            aReturnBuffer.append(aFormattedString).append("\n");
        }

        // Add all other attributes
        aAttributeEnumerator = theLdapEntry.getAttributeSet().getAttributes();
        while (aAttributeEnumerator.hasMoreElements()) {
            aAttribute = (LDAPAttribute) aAttributeEnumerator.nextElement();

            aAttributeName = aAttribute.getName();
            aAttributeValues = aAttribute.getStringValueArray();

            // Each value of a multi valued attribute is written as its own line.
            for (aIdx = 0; aIdx < aAttributeValues.length; aIdx++) {
                aFormattedString = commEntry.formatLdifLine(aAttributeName,
                        aAttributeValues[aIdx]);
                aReturnBuffer.append(aFormattedString).append("\n");
            }
        }

        return aReturnBuffer.toString();
    }

    /**
     * Converts the ldap entry object to ldif string. It only gives 'changetype: delete' value for the
     * 'changetype' attribute
     *
     * @param theLdapEntry LDAPEntry object.
     *
     * @return ldif string.
     */
    public static String LdapEntryToDeleteLdif(LDAPEntry theLdapEntry) {
        String aReturnString = null;
        StringBuffer aBuffer = new StringBuffer(120);
        int aIdx = 0;

        // A null entry gives an empty string, so callers still print one line.
        if (theLdapEntry == null) {
            return "";
        }

        aReturnString = aBuffer.append(commEntry.formatDn(theLdapEntry)).append(
                "changetype: delete").append("\n").toString();
        return aReturnString;
    }

    /*
     * Represent LDAPModificationSet in LDIF format.
     *
     * @param theModificationSet LDAPModificationSet object. @param theDn Dn value to be used.
     * @return ldif string.
     */
    public static String LdapModificationSetToLdif(
            LDAPModificationSet theModificationSet, String theDn) {

        LDAPModification aModification = null;
        LDAPAttribute aLdapAttribute = null;
        StringBuffer aStringBuffer = new StringBuffer(120);
        StringBuffer aOpBuffer = null;
        String aName = null;
        String aOpString = null;
        String[] aValueArray = null;
        int aModSize = 0;
        int aIdx = 0;
        int aInnerIdx = 0;

        // Returns null rather than an empty LDIF when there is no set, and the logger passes that
        // null on to the writer.
        if (theModificationSet == null) {
            return null;
        }

        // Prepare the common prefix
        aStringBuffer.append(
                commEntry.formatLdifLine("dn", theDn))
                .append("\n").append("changetype: modify").append("\n");

        aModSize = theModificationSet.size();

        for (aIdx = 0; aIdx < aModSize; aIdx++) {
            // Add separator
            if (aIdx > 0) {
                // Modifications are separated by "-" lines, as LDIF modify records require.
                aStringBuffer.append("-")
                        .append("\n");
            }

            aModification = theModificationSet.elementAt(aIdx);
            aLdapAttribute = aModification.getAttribute();
            aName = aLdapAttribute.getName();
            aValueArray = aLdapAttribute.getStringValueArray();

            aOpBuffer = new StringBuffer(64);
            switch (aModification.getOp()) {
            case LDAPModification.ADD:
                aOpBuffer.append("add");
                break;
            case LDAPModification.DELETE:
                aOpBuffer.append("delete");
                break;
            case LDAPModification.REPLACE:
                aOpBuffer.append("replace");
                break;
            // An unknown operation leaves an empty op name, which produces a ": name" line.
            default:
                break;
            }

            aOpString = aOpBuffer.append(": ").append(
                    aName).append("\n").toString();

            // One op line per modification, followed by all of its values, so one attribute with
            // three values stays a single change.
            aStringBuffer.append(aOpString);
            for (aInnerIdx = 0; aInnerIdx < aValueArray.length; aInnerIdx++) {
                aStringBuffer.append(
                        formatLdifLine(aName, aValueArray[aInnerIdx])).append(
                        "\n");
            }
        }

        return aStringBuffer.toString();
    }

    /**
     * Undo the command given by LDAPModificationSet.
     *
     * @param theModificationSet ModificationSet object.
     * @param theDn Dn value to be used.
     * @return ldif string which is undo string.
     */
    public static String LdapModificationSet_UndoToLdif(
            LDAPModificationSet theModificationSet, String theDn) {

        LDAPModification aModification = null;
        LDAPAttribute aLdapAttribute = null;
        StringBuffer aStringBuffer = new StringBuffer(120);
        StringBuffer aOpBuffer = null;
        String aName = null;
        String aOpString = null;
        String[] aValueArray = null;
        int aModSize = 0;
        int aIdx = 0;
        int aInnerIdx = 0;
        boolean aWritten = false;

        if (theModificationSet == null) {
            return null;
        }

        // Prepare the common prefix
        aStringBuffer.append(formatLdifLine("dn", theDn))
                .append("\n").append("changetype: modify").append("\n");

        aModSize = theModificationSet.size();

        for (aIdx = 0; aIdx < aModSize; aIdx++) {

            aModification = theModificationSet.elementAt(aIdx);
            aLdapAttribute = aModification.getAttribute();
            aName = aLdapAttribute.getName();

            aValueArray = aLdapAttribute.getStringValueArray();

            aOpBuffer = new StringBuffer(64);
            switch (aModification.getOp()) {
            case LDAPModification.ADD:
                aOpBuffer.append("delete");
                break;
            case LDAPModification.DELETE:
                aOpBuffer.append("add");
                break;
            // Replaced values are never restored, since the old values are not known here.
            case LDAPModification.REPLACE:
                // no need to undo the replace
                continue;
            // This continue skips the modification before any separator is written.
            default:
                break;
            }

            // Add separator
            if (aWritten) {
                aStringBuffer.append("-")
                        .append("\n");
            }
            aWritten = true;

            aOpString = aOpBuffer.append(": ").append(
                    aName).append("\n").toString();

            for (aInnerIdx = 0; aInnerIdx < aValueArray.length; aInnerIdx++) {
                if (aInnerIdx > 0) {
                    aStringBuffer.append(
                            "-").append(
                            "\n");
                }

                aStringBuffer.append(aOpString).append(
                        formatLdifLine(aName, aValueArray[aInnerIdx])).append(
                        "\n");
            }
        }

        return aStringBuffer.toString();

    }

    /**
     * Formats a attribute value pair to ldif format.. Does the folding
     *
     * @param theAttributeName name of the attribute
     * @param theAttributeValue value of the attribute
     *
     * @return formatted ldif string
     */
    public static String formatLdifLine(String theAttributeName,
            String theAttributeValue) {

        // Throws NullPointerException if either the name or the value is null.
        StringBuffer aStringBuffer = new StringBuffer(theAttributeName.length()
                + theAttributeValue.length() + 32);
        int aMargin = 72;
        int aFormattedLength = 0;

        // Format first the attribute name.
        aStringBuffer.append(theAttributeName).append(
                ": ").append(theAttributeValue);

        // add margings to the attribute value
        aFormattedLength = 0;
        // Each pass inserts a newline and a space every 72 characters; the two inserted characters
        // count toward the next 72, so a 150 character line gets breaks at 72 and 144.
        while ((aStringBuffer.length() - aFormattedLength) > aMargin) {
            aStringBuffer.insert(aFormattedLength + aMargin,
                    "\n ");
            aFormattedLength += aMargin;
        }

        return aStringBuffer.toString();
    }

    /**
     * Converts the passed ldap entry to string which is in DN format.
     *
     * @param theLdapEntry LDAPEntry object.
     *
     * @return formatted string.
     */
    public static String formatDn(LDAPEntry theLdapEntry) {
        StringBuffer aReturnBuffer = new StringBuffer(120);
        String aAttributeValue = null;
        String aFormattedString = null;

        // Add the DN value
        aAttributeValue = theLdapEntry.getDN();

        aFormattedString = formatLdifLine("dn", aAttributeValue);
        aReturnBuffer.append(aFormattedString).append(
                "\n");

        return aReturnBuffer.toString();
    }

    /**
     * Returns the object's object type
     *
     * @return object's object type
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Returns the object's ldap entry object
     *
     * @return object's ldap entry object
     */
    public LDAPEntry getLDAPEntry() {
        return myLDAPEntry;
    }

    /**
     * Returns the object's DN value
     *
     * @return object's DN value
     */
    public String getDn() {
        return myLDAPEntry.getDN();
    }

    // A string constant store, object type of the document
    protected String objectType = null;
}
