package sun.comm.dirmig;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

/**
* commDomains are objects for passing around domain-based
* user data.  Domains here may represent a mail domain,
* a user group space, or an authentication domain among others.
* commDomainEntry represents the DN and the attributes ready for
* processing of a single iInternet account directory domain,
* together with its user group node if resolved.
*/
public class commDomainEntry extends commEntry {

    String sBaseDn = null;
    String sDomainName = null;
    String sCanonicalName = null;
    String sCanonicalAttrValue = null;
    String sPreferredMailHost = null;

    commOsiEntry sOsiCommEntry = null;
    int sSchemaType  = 0;
    /**
     * DOMAIN_CODE_SUCCESS is the starting error code; setOsiFailureList changes it to DOMAIN_CODE_FAILURE.
     */
    int sErrorCode   = commConstants.DOMAIN_CODE_SUCCESS;

    boolean sIndirectState = false; // This can be used to restrict indirection.
    // Names of domains associated with this domain.
    Vector sAssociatedDomains = null;

    // DNs traversed while the user group node could not be resolved.
    Vector sFailedOsiList = null;

    /**
     * Build the domainEntry class from the appropriate LDAPEntry, which
     * may or may not contain the canonical domain name (see
     * inetCanonicalDomainName).  If it does not, the domain name is used
     * as the canonical name.
     *
     * @param  theLdapEntry Actual entry returned
     */
    public commDomainEntry(LDAPEntry theLdapEntry) {
        super(theLdapEntry);
        objectType = "Domain";

        String aSI_markerClass = commConfig.getMarkerClass("Domain",
                                                           "Base", "S1");
        try {
            // SCHEMA_I_TYPE is a DC-tree node whose name comes from its DN; SCHEMA_II_TYPE reads
            // sunpreferreddomain instead.
            if (commDirectory.attributeHasValue(theLdapEntry,
                                              "objectclass",
                                              aSI_markerClass)) {
                sSchemaType = commConstants.SCHEMA_I_TYPE;
                sDomainName = commDirectory.domainDnToDomainName(theLdapEntry.getDN());
                sCanonicalAttrValue =
                                    commDirectory.getFirstAttrValue(theLdapEntry,
                                     "inetCanonicalDomainName");

                // Without inetCanonicalDomainName the domain name doubles as the canonical name.
                if (sCanonicalAttrValue != null) {
                    sCanonicalAttrValue = sCanonicalAttrValue.trim();
                    sCanonicalName = sCanonicalAttrValue;
                } else {
                    sCanonicalAttrValue = null;
                    sCanonicalName = sDomainName;
                }
            } else {
                sSchemaType = commConstants.SCHEMA_II_TYPE;
                sDomainName =
                            commDirectory.getFirstAttrValue(theLdapEntry,
                                                     "sunpreferreddomain");
                // A SCHEMA_II_TYPE entry without sunpreferreddomain throws NullPointerException here,
                // which is caught below and leaves the names null.
                sDomainName = sDomainName.trim();
                sCanonicalName = sDomainName;
            }
        } catch (Exception theException){
            theException.printStackTrace();
        }
    }

    public commDomainEntry(LDAPEntry theLdapEntry, String theDomainName,
                           LDAPEntry theOsiEntry) throws Exception {
        super(theLdapEntry);
        objectType = "Domain";

        String[] aAttrValues          = null;
        String   aCanonicalNameValue  = null;

        sSchemaType = commConstants.SCHEMA_I_TYPE;
        sDomainName = theDomainName;
        // Unlike the other constructor, the canonical name is not trimmed and stays null when the
        // attribute is absent.
        sCanonicalName = commDirectory.getFirstAttrValue(theLdapEntry,
                                                         "inetCanonicalDomainName");
        setOsiNode(theOsiEntry);
    }

    public Set prepareForMigration(commConfigService theOsiServiceToUpdate,
                                     commConfigService theDcServiceToAdd,
                                     commConfigService theServiceToMove,
                                     int theMigrationType) {

        commConfigService aTotalConfigService = null;
        commConfigService aDcServiceToMove = null;
        Vector            aOsiAttrVector = theOsiServiceToUpdate.getAttributeSet();
        Vector            aDcAttrVector = theDcServiceToAdd.getAttributeSet();
        LDAPAttributeSet  aMoveLdapAttributeSet = null;
        Set               aEntrySet = new HashSet();

        try {
            // S1_TO_S2C updates the user group and DC entries separately; all other types fold the
            // moved services into the user group entry alone.
            if (theMigrationType == commConstants.S1_TO_S2C) {
                // sOsiCommEntry must be set through setOsiNode first; if not, the exception is
                // printed and an empty set is returned.
                sOsiCommEntry.removeExistingAttributes(aOsiAttrVector, this);
                removeExistingAttributes(aDcAttrVector, this);
                aEntrySet.add(sOsiCommEntry);
                aEntrySet.add(this);
            } else {
                // All services are combined and applied to the user group entry only.
                aDcServiceToMove = theServiceToMove.getExclusive(myLDAPEntry);

                aTotalConfigService = new commConfigService("totalServices");

                aTotalConfigService.add(theOsiServiceToUpdate);
                aTotalConfigService.add(theDcServiceToAdd);
                aTotalConfigService.add(aDcServiceToMove);

                sOsiCommEntry.removeExistingAttributes(aTotalConfigService.getAttributeSet(), this);
                aEntrySet.add(sOsiCommEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aEntrySet;
    }


    public void setOsiNode(LDAPEntry theOsiNode) {
        if (theOsiNode != null) {
            // The DN is normalized so later comparisons and base DN searches match regardless of
            // case or spacing.
            sBaseDn = commDirectory.normalizeDn(theOsiNode.getDN());
            sOsiCommEntry = new commOsiEntry(theOsiNode);
        } else {
            sBaseDn = null;
            sOsiCommEntry = null;
        }
    }

    public String getUgBaseDn() {
        return sBaseDn;
    }

    public String getDomainName() {
        return sDomainName;
    }

    public String getCanonicalName() {
        return sCanonicalName;
    }

    public String getCanonicalAttrValue() {
        return sCanonicalAttrValue;
    }

    public String getMailHost() {
        return sPreferredMailHost;
    }

    public void setMailHost(String host) {
        sPreferredMailHost = host;
    }

    public void clearAssociatedValues() {
        sAssociatedDomains = null;
    }

    public void setAssociatedValues(Vector theDomainNames) {
        sAssociatedDomains = theDomainNames;
    }

    public Vector getAssociatedDomains() {
        return sAssociatedDomains;
    }

    public void setIndirectState() {
        sIndirectState = true;
    }

    public boolean getIndirectState() {
        return sIndirectState;
    }

    public void setOsiFailureList(Vector theList) {
        sErrorCode = commConstants.DOMAIN_CODE_FAILURE;
        sFailedOsiList = theList;
    }

    public Vector getFailedOsiList() {
        return sFailedOsiList;
    }

    public void setErrorCode(int theCode) {
        sErrorCode = theCode;
    }

    public int getErrorCode() {
        return sErrorCode;
    }

    /**
     * Private routine to convert DC-style domains to regular comm domains.
     * The last element of the DN is taken to be the DC root and is skipped.
     *
     * @return String version <dc>.<dc>.<dc> for the given object
     */
    private String dcToDomainName() {
        String     aReturnString  = "";
        String     aDnValue       = null;
        String[]   aElements      = getDn().split(",");
        // Same as domainDnToDomainName but without lowercasing, e.g. "dc=Red,dc=Com,dc=internet"
        // gives "Red.Com".
        int        aElementCount  = aElements.length - 2;
        int        aIdx           = 0;

        for (aIdx = 0; aIdx < aElementCount; aIdx++) {
            aReturnString += aElements[aIdx].split("=")[1].trim() +
                ".";
        }

        aReturnString += aElements[aIdx].split("=")[1].trim();

        return aReturnString;
    }
}
