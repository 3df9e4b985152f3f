/*
 * Reads a CoS template entry. Every attribute except objectclass, cn and the four creator,
 * modifier and timestamp names becomes a commAttribute flagged COS with its values. Definitions
 * match templates by these attribute names through findCosAttribute.
 */
package sun.comm.cli.server.util;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

class commCosTemplate extends commCosEntry {

    /**
     * These names are compared ignoring case, so "objectClass" and "CN" are skipped too.
     */
    protected static String _ignoredAttributeNames[] = null;

    static {

        int aIdx = 0;

        _ignoredAttributeNames = new String[6];
        _ignoredAttributeNames[aIdx++] = "objectclass";
        _ignoredAttributeNames[aIdx++] = "cn";
        _ignoredAttributeNames[aIdx++] = "creatorsName";
        _ignoredAttributeNames[aIdx++] = "modifiersName";
        _ignoredAttributeNames[aIdx++] = "createTimeStamp";
        _ignoredAttributeNames[aIdx++] = "modifyTimeStamp";
    }

    commCosTemplate(LDAPEntry theEntry) {
        super(theEntry);
    }

    void setCosAttributes() {

        LDAPAttributeSet aAttributeSet = getAttributeSet();
        LDAPAttribute aAttribute = null;
        String aAttributeName = null;
        int aIdx = 0;
        int aSize = 0;

        // A null attribute set leaves the list empty.
        if (aAttributeSet == null) {
            return;
        }

        aSize = aAttributeSet.size();

        for (aIdx = 0; aIdx < aSize; aIdx++) {

            aAttribute = aAttributeSet.elementAt(aIdx);
            aAttributeName = aAttribute.getName();

            if (isCosAttribute(aAttributeName)) {
                // The type is COS (128), and the null service adds no service bit.
                _cosAttributes.add(new commAttribute(aAttribute.getName(), aAttribute.getStringValueArray(), commAttribute.COS, null));
            }
        }
    }

    boolean isCosAttribute(String theAttributeName) {

        int aIdx = 0;
        boolean aCosAttribute = true;

        // The loop stops at the first ignored name it matches. For example, "mailQuota" gives true
        // and "CN" gives false.
        for (aIdx = 0; (aCosAttribute && (aIdx < _ignoredAttributeNames.length)); aIdx++) {
            if (theAttributeName.equalsIgnoreCase(_ignoredAttributeNames[aIdx])) {
                aCosAttribute = false;
            }
        }

        return aCosAttribute;
    }
}
