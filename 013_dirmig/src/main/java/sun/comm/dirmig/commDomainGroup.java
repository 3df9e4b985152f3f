package sun.comm.dirmig;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a domain name spaces which are syntactically related to each other. They form a tree (in the
 * syntactical sense). One of the domain is designated as the canonical domain. The objects under all other
 * sub domains refer to the canonical domain (represented by the tree).
 *
 */
public class commDomainGroup {

    // The canonical domain object. It is simply a refernece to one of the domain object
    // in the vector
    commDomainEntry sPrimaryDomain = null;

    // name of the canonical domain. Set as soon as the canonical domain is found
    // The purpose of this is to avoid looping through the vector, everytime
    // we encounter a new bottom level domain
    String sCanonicalName = null;

    // list of all the domains in a group. This includes the canonical as well
    Vector sAssociatedDomains = new Vector();

    // a state variable
    int sCanonicalState = commConstants.DOMAIN_GROUP_NO_CANONICAL;

    /**
     * Constructor
     *
     */
    commDomainGroup(commDomainEntry objDomain) {
        // The first domain always goes through DOMAIN_GROUP_NO_CANONICAL, so it either becomes the primary domain or
        // joins the associated list, depending on its canonical attribute and indirect flag.
        this.add(objDomain);
    }

    /**
     * Adds a new domain to the group. This method builds the tree structure and finds the
     * canonical domain
     *
     * @param objDomain domain entry object
     */
    public void add(commDomainEntry objDomain) {
        String strDomain = null;
        String strCanonical = null;
        boolean bProblem = true;

        strCanonical = objDomain.getCanonicalAttrValue();
        strDomain = objDomain.getDomainName();

        // States are DOMAIN_GROUP_NO_CANONICAL (nothing found yet), DOMAIN_GROUP_YES_CANONICAL
        // (primary named by its own canonical attribute), DOMAIN_GROUP_MAYBE_CANONICAL (primary
        // assumed because it lacks the attribute and is not indirect) and
        // DOMAIN_GROUP_ERROR_CANONICAL (conflict); DOMAIN_GROUP_MULTI_CANONICAL is never set here.
        switch (sCanonicalState) {
        case commConstants.DOMAIN_GROUP_NO_CANONICAL:
            // initial state. No canonical domain has been found as yet

            if (strCanonical != null) {
                // inetCanonicalAttr is present

                if (strCanonical.equalsIgnoreCase(strDomain)) {
                    // domain is the same as the canonical name. So we have found the canonical domain
                    sPrimaryDomain = objDomain;
                    // Comparisons against the canonical name ignore case, so "Example.com" and
                    // "example.com" count as the same domain.
                    sCanonicalName = strCanonical;
                    sCanonicalState = commConstants.DOMAIN_GROUP_YES_CANONICAL;
                    recheckAssociatedDomains();
                } else {
                    // domain is unaware of the presence or value of canonical domain name
                    sAssociatedDomains.add(objDomain);
                }
            } else {
                // inetCanonicalAttr is not present

                if (objDomain.getIndirectState()) {
                    // domain is an indirect domain pointing to some other domain with value in eq
                    sAssociatedDomains.add(objDomain);
                } else {
                    // domain does not know whether there exists a bottom level domain
                    // as soon as we find one, it is treated as a canonical domain

                    sPrimaryDomain = objDomain;
                    // Without a canonical attribute, the domain's own name becomes the reference
                    // that later domains must match.
                    sCanonicalName = strDomain;
                    sCanonicalState = commConstants.DOMAIN_GROUP_MAYBE_CANONICAL;
                    recheckAssociatedDomains();
                }
            }
            break;

        case commConstants.DOMAIN_GROUP_YES_CANONICAL:
            // canonical domain has been found

            if (objDomain.getIndirectState()) {
                // we know it is an indirect domain
                sAssociatedDomains.add(objDomain);
            } else if ((strCanonical != null)
                    && strCanonical.equalsIgnoreCase(sCanonicalName)) {
                // it is unaware of the presence of indirect domain
                sAssociatedDomains.add(objDomain);
            } else {
                // we have found more bottom level domains -> big trouble
                sAssociatedDomains.add(sPrimaryDomain);
                // On a conflict the former primary is pushed back into the list, so the error
                // message covers both bottom level domains.
                sAssociatedDomains.add(objDomain);
                sPrimaryDomain = null;
                sCanonicalName = null;
                // DOMAIN_GROUP_ERROR_CANONICAL is terminal: add only appends from here on, and updatePrimaryDomain
                // refuses to run.
                sCanonicalState = commConstants.DOMAIN_GROUP_ERROR_CANONICAL;
            }
            break;

        case commConstants.DOMAIN_GROUP_MAYBE_CANONICAL:
            // we know we have a bottom level domain, but we are not sure if it is the only one

            bProblem = false;

            // Unlike DOMAIN_GROUP_YES_CANONICAL, a domain carrying a matching canonical attribute is accepted here
            // even when it is also marked indirect.
            if (strCanonical != null) {
                if (strCanonical.equalsIgnoreCase(sCanonicalName)) {
                    sAssociatedDomains.add(objDomain);
                } else {
                    // we have found more than one bottom level domain -> trouble
                    bProblem = true;
                }
            } else {
                if (objDomain.getIndirectState()) {
                    sAssociatedDomains.add(objDomain);
                } else {
                    // we have found more than one bottom level domain -> trouble
                    bProblem = true;
                }
            }

            // Any domain that neither names the assumed primary nor is indirect means a second
            // bottom level domain exists.
            if (bProblem) {
                // trouble found -> setting new state and clear canonicaldomain variables
                sAssociatedDomains.add(sPrimaryDomain);
                sAssociatedDomains.add(objDomain);
                sPrimaryDomain = null;
                sCanonicalName = null;
                sCanonicalState = commConstants.DOMAIN_GROUP_ERROR_CANONICAL;
            }
            break;

        case commConstants.DOMAIN_GROUP_ERROR_CANONICAL:
            // we already found a problem
            sAssociatedDomains.add(objDomain);
            break;

        // Unknown states ignore the domain, so it is neither stored nor reported.
        default:
            break;
        }
    }

    /**
     * Updates the primary domain object with the names of the associated domains
     *
     * @return Returns the success of the operation. DOMAIN_CODE_SUCCESS on success, error id in case of errors
     */
    public int updatePrimaryDomain() {
        Vector vNames = new Vector();
        Iterator iter = sAssociatedDomains.iterator();
        commDomainEntry objCurrentEntry = null;

        // DOMAIN_CODE_FAILURE is returned whenever no single primary exists, including after a conflict, because
        // that clears sPrimaryDomain.
        if (sPrimaryDomain == null) {
            return commConstants.DOMAIN_CODE_FAILURE;
        }

        // The primary's canonical name must still match the name recorded when it was chosen; if
        // it has changed, nothing is written.
        if (!sPrimaryDomain.getCanonicalName().equalsIgnoreCase(
                sCanonicalName)) {
            return commConstants.DOMAIN_CODE_FAILURE;
        }

        // This branch cannot be reached, since DOMAIN_GROUP_ERROR_CANONICAL always clears sPrimaryDomain and the
        // earlier check returns first.
        if (sCanonicalState == commConstants.DOMAIN_GROUP_ERROR_CANONICAL) {
            // do not allow the update-operation in case of set domains
            sPrimaryDomain.clearAssociatedValues();
            return commConstants.DOMAIN_CODE_FAILURE;
        }

        // The primary itself is never in the list unless a conflict occurred, so only the other
        // domains' names are collected.
        while (iter.hasNext()) {
            objCurrentEntry = (commDomainEntry) iter.next();
            vNames.add(objCurrentEntry.getDomainName());
        }

        // The primary is updated only here, after both checks pass; on every failure it keeps its
        // previous associated values.
        sPrimaryDomain.setAssociatedValues(vNames);
        return commConstants.DOMAIN_CODE_SUCCESS;
    }

    /**
     * Returns the internal state of the object.
     *
     * @return Returns the internal state of the object.
     */
    public int getState() {
        return sCanonicalState;
    }

    // Checks the domains collected before the primary was chosen against its canonical name
    private void recheckAssociatedDomains() {
        Iterator iter = sAssociatedDomains.iterator();
        while (iter.hasNext()) {
            commDomainEntry objEntry = (commDomainEntry) iter.next();
            String strValue = objEntry.getCanonicalAttrValue();
            if ((strValue != null) && !strValue.equalsIgnoreCase(sCanonicalName)
                    && !(sCanonicalState == commConstants.DOMAIN_GROUP_YES_CANONICAL && objEntry.getIndirectState())) {
                sAssociatedDomains.add(sPrimaryDomain);
                sPrimaryDomain = null;
                sCanonicalName = null;
                sCanonicalState = commConstants.DOMAIN_GROUP_ERROR_CANONICAL;
                return;
            }
        }
    }

    /**
     * Returns the domain entry object which was flagged as canonical object.
     * @return Returns the domain entry object which was flagged as canonical object.
     */
    public commDomainEntry getCanonicalDomain() {
        return sPrimaryDomain;
    }

    /**
     * returns the domain entry object which was flagged as primary object. Excatly the same
     * as getCanonicalDomain()
     *
     * @return Returns the domain entry object which was flagged as primary object.
     */
    public commDomainEntry getPrimaryDomain() {
        return sPrimaryDomain;
    }

    /**
     * Prepares and returns the error message for a given domain, used to display when
     * unable to find a canonical domain
     *
     * @return Returns the error message for a given domain, used to display when
     *         unable to find a canonical domain
     */
    public String getErrorMessage() {
        String strDomain = null;
        String strCanonical = null;

        String strMissing = commConfig.getLogString("missingword");
        StringBuffer objName = new StringBuffer();
        commDomainEntry objEntry = null;
        Iterator iterNames = null;

        // One line per listed domain in the form "dn => canonical", or the localized missing word
        // plus the attribute name; an empty list gives an empty string.
        iterNames = sAssociatedDomains.iterator();
        while (iterNames.hasNext()) {
            objEntry = (commDomainEntry) iterNames.next();
            strDomain = objEntry.getDn();
            strCanonical = objEntry.getCanonicalAttrValue();

            objName.append(strDomain).append(" => ");
            if (strCanonical == null) {
                objName.append(strMissing).append(" ").append(
                        "inetCanonicalDomainName");
            } else {
                objName.append(strCanonical);
            }
            objName.append("\n");
        }

        return objName.toString();
    }
}
