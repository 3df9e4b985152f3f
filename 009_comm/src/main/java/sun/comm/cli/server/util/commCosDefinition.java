/*
 * Reads a class-of-service definition entry. Each cosAttribute value becomes a commAttribute
 * marked COS_DEF plus its qualifier bits, and each daServiceType value becomes a service name.
 * Both run from the commCosEntry constructor, which calls setServiceTypes before setCosAttributes.
 * matches checks whether a template holds any of the same attribute names, and matchesServices
 * also requires at least one service name.
 */
package sun.comm.cli.server.util;

import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

class commCosDefinition extends commCosEntry {

    /**
     * Shared table of the four qualifier keywords, which tokens are compared against ignoring
     * case.
     */
    private static commQualifier _qualifiers[];
    /**
     * This field is set by setServiceTypes during the superclass constructor, before this class's
     * field initializers run. Giving it an initializer would wipe that value once construction
     * finishes.
     */
    private Vector _serviceNames;

    static {

        int aIdx = 0;

        _qualifiers = new commQualifier[4];

        _qualifiers[aIdx++] = new commQualifier("default", commAttribute.DEFAULT_QUALIFIER);
        _qualifiers[aIdx++] = new commQualifier("override", commAttribute.OVERRIDE_QUALIFIER);
        _qualifiers[aIdx++] = new commQualifier("merge-schemes", commAttribute.MERGE_SCHEMES_QUALIFIER);
        _qualifiers[aIdx++] = new commQualifier("operational", commAttribute.OPERATIONAL_QUALIFIER);
    }

    commCosDefinition(LDAPEntry theLdapEntry) {

        super(theLdapEntry);
    }

    @Override
    void setCosAttributes() {

        LDAPAttributeSet aAttributeSet = getAttributeSet();
        LDAPAttribute aAttribute = null;
        String[] aValueArray = null;
        String[] aStrArray = null;
        String aCosAttributeName = null;
        // One qualifier and one value vector are reused for every cosAttribute value.
        // parseCosAttributeString clears both first, so each attribute receives only its own
        // qualifiers.
        commQualifier aCommQualifier = new commQualifier();
        Vector aValues = new Vector();
        Vector aServiceTypes = null;
        int aIdx = 0;

        // Without cosAttribute, the list created in commCosEntry stays empty.
        if ((aAttribute = getAttribute("cosAttribute")) == null)
        {
            return;
        }

        aValueArray = aAttribute.getStringValueArray();

        for (aIdx = 0; aIdx < aValueArray.length; aIdx++) {

            aCosAttributeName = parseCosAttributeString(aValueArray[aIdx], aValues, aCommQualifier);
            // A new array is made on each pass, so no two attributes are handed the same array.
            aStrArray = new String[1];

            // For example, "mailQuota override" gives name mailQuota, values ["override"] and type
            // COS_DEF | OVERRIDE = 2048 | 2 = 2050. The null service name adds no service bit.
            _cosAttributes.add(new commAttribute(aCosAttributeName, (String[]) aValues.toArray(aStrArray), commAttribute.COS_DEF | aCommQualifier.getType(), null));
        }
    }

    @Override
    void setServiceTypes() {

        LDAPAttribute aAttribute = null;
        String[] aValueArray = null;
        int aIdx = 0;

        // Without daServiceType, _serviceNames stays null and matchesServices returns false.
        if ((aAttribute = getAttribute("daServiceType")) == null) {
            return;
        }

        aValueArray = aAttribute.getStringValueArray();

        if (aValueArray == null) {
            return;
        }

        _serviceNames = new Vector();

        for (aIdx = 0; aIdx < aValueArray.length; aIdx++) {
            _serviceNames.add(new commServiceName(aValueArray[aIdx]));
        }
    }

    Vector getServiceNames() {
        return _serviceNames;
    }

    /**
     * The scan ends at the first shared name. Names match ignoring case, so a definition's
     * mailQuota matches a template's MAILQUOTA whatever their values or qualifiers.
     */
    boolean matches(commCosTemplate theCosTemplate) {

        Iterator aIterator = null;
        boolean aBoolReturn = false;
        commAttribute aCommAttribute = null;

        if (_cosAttributes == null) {
            return aBoolReturn;
        }

        for (aIterator = _cosAttributes.iterator(); aIterator.hasNext();) {

            aCommAttribute = (commAttribute) aIterator.next();

            if (theCosTemplate.findCosAttribute(aCommAttribute) != null) {

                aBoolReturn = true;
                break;
            }
        }

        return aBoolReturn;
    }

    /**
     * True if this definition names at least one service and the template holds at least one of
     * its CoS attributes; a null template never matches.
     */
    boolean matchesServices(commCosTemplate theCosTemplate) {

        if ((theCosTemplate == null) || (_serviceNames == null) || _serviceNames.isEmpty()) {
            return false;
        }

        return matches(theCosTemplate);
    }

    String parseCosAttributeString(String theAttributeString, Vector theValues, commQualifier theQualifier)
    {
        String[] aValueSplit = null;
        String aCosAttributeName = null;
        commQualifier aCommQualifier = null;
        int aIdx = 0;
        int aIIdx = 0;

        if ((theAttributeString == null) || (theValues == null)) {
            return null;
        }

        theValues.removeAllElements();
        theQualifier.clear();

        // The first whitespace-separated token is the attribute name. For example, "a override
        // operational" gives values [override, operational] and type 2 | 8 = 10. Unknown tokens
        // are skipped, so a string whose extra tokens are all unknown gets no values and type 0.
        // Leading whitespace makes the first token, and so the name, an empty string.
        aValueSplit = theAttributeString.split("\\s+");
        aCosAttributeName = aValueSplit[0];

        // Check to determine if we need to add in the default qualifier...

        if (aValueSplit.length == 1) {

            // A bare name gets the value "default" and bit 1.
            theValues.add("default");
            theQualifier.addType(commAttribute.DEFAULT_QUALIFIER);

        } else {

            for (aIdx = 1; aIdx < aValueSplit.length; aIdx++)
            {
                for (aIIdx = 0; aIIdx < this._qualifiers.length; aIIdx++) {

                    aCommQualifier = _qualifiers[aIIdx];

                    // Matching ignores case, so "Override" matches, and the value stored is the
                    // table's lowercase name. A repeated keyword adds its value twice but its bit
                    // only once.
                    if (aCommQualifier.equals(aValueSplit[aIdx])) {

                        theValues.add(aCommQualifier.getName());
                        theQualifier.addType(aCommQualifier);
                    }
                }
            }

        }

        return aCosAttributeName;
    }
}
