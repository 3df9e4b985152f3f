/*
 * Opens and authenticates an LDAP connection using directory settings read from SystemProperties,
 * then reads Class of Service definitions and templates from the directory. getACos and getAllCos
 * both start from getAllCosDefinitions, follow each definition's cosTemplateDn to its templates,
 * and merge the matching definition and template pairs into commServicePackage objects. One of the
 * bind methods has to run first, because every query searches over this same connection. The busy
 * flag is this object's only mutable field and is the state shared with the pool.
 */
package sun.comm.cli.server.util;

import com.meltatra.am.util.SystemProperties;
import com.sun.identity.security.AdminDNAction;
import com.sun.identity.security.AdminPasswordAction;

import java.security.AccessController;
import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * A pooled LDAP connection; the busy flag is only set and read by commLdapManager under its lock.
 */
public class commLdapConnection extends LDAPConnection {

    /**
     * Property keys read through SystemProperties by both bind methods; the manager password key
     * is used only by bindAsDirectoryManager.
     */
    private static final String DIR_HOST = "com.meltatra.am.directory.host";
    private static final String DIR_PORT = "com.meltatra.am.directory.port";
    private static final String DIR_MANAGER_PWD = "com.meltatra.am.directory.manager.password";
    /**
     * Starts false, so a newly created connection counts as free until setBusy is called.
     */
    private boolean _isBusy = false;

    public boolean isBusy() {
        return _isBusy;
    }

    public void setBusy() {
        _isBusy = true;
    }

    public void setNotBusy() {
        _isBusy = false;
    }

    /**
     * A missing host or port throws a plain Exception before any network work; otherwise the admin
     * DN and password are fetched and connect opens and authenticates in a single call.
     */
    public void bindAsAMAdmin()
            throws Exception {

        String CommUserDN = null;
        String CommUserPwd = null;
        String dirHost = null;
        String port = null;
        int dirPort = -1;

        dirHost = SystemProperties.get(DIR_HOST);
        if (dirHost == null) {
            throw new Exception(
                "Couldn't get DIR HOST from IS config properties");
        }

        // Trimming lets a host value with surrounding spaces still resolve.
        dirHost = dirHost.trim();

        port = SystemProperties.get(DIR_PORT);
        if (port == null) {
            throw new Exception(
                "Couldn't get DIR PORT from IS config properties");
        }

        // A port that is not a number is only logged, leaving dirPort at -1 for connect.
        try {
            dirPort = Integer.parseInt(port);
        } catch(Exception e){
            Debug.stackTrace(2, e);
        }

        // doPrivileged runs AdminDNAction with this class's permissions instead of the caller's,
        // and the password lookup below works the same way.
        CommUserDN = (String) AccessController.doPrivileged(
                new AdminDNAction());
        // A null DN is only traced, and the connect below still runs with it.
        if (CommUserDN == null) {
            Debug.trace(2,
                    "Internal error: Could not get dsame user DN");
        }
        CommUserPwd = (String) AccessController.doPrivileged(
                new AdminPasswordAction());
        // Only the DN goes to the trace; the password is not written.
        Debug.trace(2,
                "DBG: Got the dsame user creds:"
                        + "dn=" + CommUserDN);
        connect(dirHost, dirPort, CommUserDN, CommUserPwd);
    }

    /**
     * Reads the same properties with no null checks and does not trim the host; a missing or
     * non-numeric port makes Integer.parseInt throw NumberFormatException. It binds with the fixed
     * DN "cn=Directory Manager" and the password property.
     */
    public void bindAsDirectoryManager()
            throws LDAPException {

        this.connect(SystemProperties.get(DIR_HOST), Integer.parseInt(SystemProperties.get(DIR_PORT)), "cn=Directory Manager", SystemProperties.get(DIR_MANAGER_PWD));
    }

    /**
     * Combines every definition under the base DN whose template named theTemplateName matches
     * into one package, taking the first match's template. Returns null if nothing matches or the
     * search fails.
     */
    public commServicePackage getACos(String theDefinitionBaseDn, String theTemplateName) {

        LDAPSearchResults aLdapSearchResults = null;
        LDAPEntry aLdapEntry = null;
        Vector aDefinitions = null;
        commCosTemplate aCosTemplate = null;
        commCosDefinition aCosDefinition = null;
        commServicePackage aServicePackage = null;
        Iterator aIterator = null;

        try {

        // Any LDAPException from this search or from the template reads jumps to the catch below.
        // An empty Vector skips the loop.
        aDefinitions = this.getAllCosDefinitions(theDefinitionBaseDn);

        for (aIterator = aDefinitions.iterator(); aIterator.hasNext();) {

            aCosDefinition = (commCosDefinition) aIterator.next();
            // getACosTemplate reads a single DN, and an entry that is absent throws LDAPException,
            // which ends the whole scan.
            aCosTemplate = this.getACosTemplate(aCosDefinition.getFirstValue("cosTemplateDn"), theTemplateName);

            // For definitions A, B and C where only A and C match, the package is built from A
            // with A's template, C is added to it, and B is skipped.
            if (aCosDefinition.matches(aCosTemplate)) {
                if (aServicePackage == null) {
                    aServicePackage = new commServicePackage(aCosDefinition, aCosTemplate);
                } else {
                    aServicePackage.addCosDefinition(aCosDefinition);
                }
            }
        }

        // Still null here when no definition matched.
        return aServicePackage;

        } catch (LDAPException e) {

            // Only the result code is printed, to standard output. The caller gets null either
            // way, so the return value does not show whether the search failed or nothing matched.
            int errCode = e.getLDAPResultCode();
            System.out.println("LDAPException: return code:" + errCode);

        }
            return null;
    }    

    /**
     * Builds one package per distinct definition and template pair; packages found equal by
     * indexOf gain the extra definition instead of a duplicate. Returns null on an LDAP error.
     */
    Vector getAllCos(String theDefinitionBaseDn) {

        LDAPSearchResults aLdapSearchResults = null;
        LDAPEntry aLdapEntry = null;
        Vector aDefinitions = null;
        Vector aTemplates = null;
        Vector aServicePackageVector = new Vector();
        commCosTemplate aCosTemplate = null;
        commCosDefinition aCosDefinition = null;
        commServicePackage aServicePackage = null;
        Iterator aTemplateIterator = null;
        Iterator aIterator = null;
        int aIndex = 0;

        try {

            aDefinitions = this.getAllCosDefinitions(theDefinitionBaseDn);

            for (aIterator = aDefinitions.iterator(); aIterator.hasNext();) {

                aCosDefinition = (commCosDefinition) aIterator.next();
                // Each definition triggers its own one-level search, so N definitions cost N+1
                // searches in total.
                aTemplates = this.getAllCosTemplates(aCosDefinition.getFirstValue("cosTemplateDn"));

                if (aTemplates == null) {
                    continue;
                }

                for (aTemplateIterator = aTemplates.iterator(); aTemplateIterator.hasNext();) {

                    aCosTemplate = (commCosTemplate) aTemplateIterator.next();

                    if (aCosDefinition.matches(aCosTemplate)) {
                        aServicePackage = new commServicePackage(aCosDefinition, aCosTemplate);
                        // indexOf compares by commServicePackage.equals. If the packages built
                        // from (D1,T) and (D2,T) are equal, the vector keeps the first one with
                        // both definitions and the new object is dropped.
                        if ((aIndex = aServicePackageVector.indexOf(aServicePackage)) != -1) {
                            aServicePackage = (commServicePackage) aServicePackageVector.elementAt(aIndex);
                            aServicePackage.addCosDefinition(aCosDefinition);
                        } else {
                            aServicePackageVector.add(aServicePackage);
                        }
                    }
                }
            }

            // An empty Vector here means no matches, unlike getACos, which returns null for that
            // case.
            return aServicePackageVector;

        } catch (LDAPException e) {

            int errCode = e.getLDAPResultCode();
            System.out.println("LDAPException: return code:" + errCode);

        }

        // Reached only after an LDAPException.
        return null;
    }

    /**
     * Returns null when either argument is null. Otherwise read throws LDAPException if no entry
     * exists at the built DN.
     */
    commCosTemplate getACosTemplate(String theTemplateBaseDn, String theTemplateName) throws LDAPException {

        String aTemplateDn = null;
        LDAPEntry aLdapEntry = null;
        commCosTemplate aCosTemplate = null;

        if ((theTemplateBaseDn == null) || (theTemplateName == null)) {
            return null;
        }

        // The template DN is "cn=<name>,<base>"; the name is inserted without escaping.
        aTemplateDn = new StringBuffer().append("cn=").append(theTemplateName).append(",").append(theTemplateBaseDn).toString();
        // read fetches the one entry at exactly this DN.
        aLdapEntry = this.read(aTemplateDn);
        aCosTemplate = new commCosTemplate(aLdapEntry);

        return aCosTemplate;
    }

    Vector getAllCosDefinitions(String theDefinitionBaseDn) throws LDAPException {

        LDAPSearchResults aSearchResults = null;
        String aFilter = null;
        String aObjClass = "cosClassicDefinition";
        String aDaCosAttribute = "daServiceType";
        Vector aDefinitions = new Vector();
        commCosDefinition aCosDefinition = null;

        // Only direct children that are CoS subentries with daServiceType set:
        // (&(objectclass=ldapsubentry)(objectclass=cosClassicDefinition)(daServiceType=*)).
        aFilter = new StringBuffer().

                append("(&(objectclass=ldapsubentry)").
                append("(objectclass=").append(aObjClass).append(")").
                append("(").append(aDaCosAttribute).append("=*))").toString();

        // SCOPE_ONE searches direct children only. The null attribute list asks for all
        // attributes, and false returns values as well as names.
        aSearchResults = this.search(theDefinitionBaseDn, LDAPConnection.SCOPE_ONE, aFilter, null, false);

        while (aSearchResults.hasMoreElements()) {

            // Each entry is wrapped in order as the server returns it.
            aCosDefinition = new commCosDefinition(aSearchResults.next());
            aDefinitions.add(aCosDefinition);
        }

        return aDefinitions;
    }

    Vector getAllCosTemplates(String theTemplateBaseDn) throws LDAPException {

        LDAPSearchResults aSearchResults = null;
        String aFilter = null;
        String aObjClass = "cosTemplate";
        commCosTemplate aCosTemplate = null;
        Vector aTemplates = new Vector();

        // The filter (&(objectclass=ldapsubentry)(objectclass=cosTemplate)) has no attribute
        // condition, so every template subentry under the base is returned.
        aFilter = new StringBuffer().

                append("(&(objectclass=ldapsubentry)").
                append("(objectclass=").append(aObjClass).append("))").toString();

        aSearchResults = this.search(theTemplateBaseDn, LDAPConnection.SCOPE_ONE, aFilter, null, false);

        while (aSearchResults.hasMoreElements()) {

            aCosTemplate = new commCosTemplate(aSearchResults.next());
            aTemplates.add(aCosTemplate);
        }

        // Empty when the base has no matching children; this method returns a Vector or throws,
        // never null.
        return aTemplates;
    }
}
