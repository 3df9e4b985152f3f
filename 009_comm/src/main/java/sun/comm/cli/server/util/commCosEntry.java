/*
 * Base for CoS definition and template entries. The constructor copies the LDAP entry, reads cn as
 * the name, runs the overridable hooks setServiceTypes and setCosAttributes, and then records the
 * lowercased names of the collected attributes. The base hooks do nothing, so a plain commCosEntry
 * holds no CoS attributes. Lookups match attributes by name, ignoring case.
 */
package sun.comm.cli.server.util;

import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

class commCosEntry extends commCliEntry {

    protected String _name = null;
    protected Vector _cosAttributes = new Vector();
    protected Vector _cosAttributeNames = new Vector();

    commCosEntry(LDAPEntry theLdapEntry) {

        super(theLdapEntry);
        // The order matters: setCosAttributeNames reads the list that setCosAttributes fills.
        // These hooks run before any subclass field initializers.
        setName();
        setServiceTypes();
        setCosAttributes();
        setCosAttributeNames();
    }

    void setName() {
        _name = getFirstValue("cn");
    }

    String getName() {
        return _name;
    }

    void setCosAttributes() {
    }

    void setServiceTypes() {
    }

    void setCosAttributeNames() {

        Iterator aIterator = null;
        LDAPAttribute aAttribute = null;

        if (_cosAttributes == null) {
            return;
        }

        for (aIterator = _cosAttributes.iterator(); aIterator.hasNext();) {

            aAttribute = (LDAPAttribute) aIterator.next();
            // For example, "mailQuota" is stored as "mailquota".
            _cosAttributeNames.add(aAttribute.getName().toLowerCase());
        }
    }

    public Vector getCosAttributes() {
        return _cosAttributes;
    }

    commAttribute findCosAttribute(commAttribute theAttribute) {

        Iterator aIterator = null;
        int aIndex = 0;
        commAttribute aReturnAttribute = null;

        if ((theAttribute == null) || (_cosAttributes == null)) {
            return null;
        }

        // indexOf calls the argument's equals against each element, so this returns the first
        // stored attribute whose name matches ignoring case, not the argument itself.
        if ((aIndex = _cosAttributes.indexOf(theAttribute)) >= 0) {
            aReturnAttribute = (commAttribute) _cosAttributes.elementAt(aIndex);
        }

        return aReturnAttribute;
    }

    /**
     * This must run before getOutputFormat is read on these attributes, or that call returns null.
     */
    public void setAttributeOutputFormat() {

        Iterator aIterator = _cosAttributes.iterator();
        commAttribute aAttribute = null;

        while (aIterator.hasNext()) {

            aAttribute = (commAttribute) aIterator.next();
            aAttribute.formatSetValues();
        }
    }

}
