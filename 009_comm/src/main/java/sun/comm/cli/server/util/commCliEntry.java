/*
 * Copies an existing LDAP entry's DN and attribute set into a new entry and adds helpers that read
 * the first string value of an attribute. The helpers return null when the attribute is absent or
 * has no values.
 */
package sun.comm.cli.server.util;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

class commCliEntry extends LDAPEntry {

    commCliEntry(LDAPEntry theLdapEntry) {
        super(theLdapEntry.getDN(), theLdapEntry.getAttributeSet());
    }

    String getFirstValue(String theAttributeName) {

        LDAPAttribute aAttribute = getAttributeSet().getAttribute(theAttributeName);

        return getFirstValueOfAttribute(aAttribute);
    }

    String getFirstValueOfAttribute(LDAPAttribute theAttribute) {

        String[] aAttributeValues = null;
        String aReturnValue = null;

        if (theAttribute != null) {

            aAttributeValues = theAttribute.getStringValueArray();

            // The first value is taken in the order the attribute's array gives; an empty array
            // yields null.
            if (aAttributeValues.length > 0) {
                aReturnValue = aAttributeValues[0];
            }
        }

        return aReturnValue;
    }
}
