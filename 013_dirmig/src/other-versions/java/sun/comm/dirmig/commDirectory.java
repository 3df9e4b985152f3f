package sun.comm.dirmig;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.LDAPSearchResults;

/**
 * The commDirectory class (not commDirectories)
 * is a wrapper which exposes methods to perform
 * specific calls to the iInternet account directory.
 */

public class commDirectory {

    LDAPConnection myConn                = null;
    commLdifLogger sLdifAudit            = null;
    commLdifLogger sLdifUndo             = null;
    String         osiRoot               = null;
    private static String dcRoot         = null;
    commConfig     myCommConfig          = null;

    public static final String USER_SEARCH_FILTER = "objectclass=inetuser";

    /**
     * Primary constructor; connect to an account directory as some level of basic
     * user with the given parameters
     *
     * @param  host     Name/IP of host to connect to
     * @param  port     Directory port for communication
     * @param  bindDN   DN for directory user to authenticate as
     * @param  bindPasswd Password associated with directory user
     * @param  osi      Root of the user group tree
     */
    public commDirectory(String host, int port, String bindDN,
                         String bindPasswd, String osi) throws LDAPException {
        myConn = new LDAPConnection();
        myConn.connect(host, port, bindDN, bindPasswd);
        myConn.setOption(3, new Integer(0));
        osiRoot = osi;
    }

    /**
     * Sets commConfig
     */

    public void setCommConfig(commConfig gCommConfig) {
        myCommConfig = gCommConfig;
    }

    /**
     * Set the appropriate LDIF logger(s)
     *
     * @param  theAuditLog  LDIF audit log class for write through
     * @param  theUndoLog   LDIF undo log class for write through
     */
    public void setLogs(commLdifLogger theAuditLog, commLdifLogger theUndoLog) {
        sLdifAudit = theAuditLog;
        sLdifUndo = theUndoLog;
    }

    /**
     *  Set the domain DC root for use in looking up domains by DN
     *
     *  @param  dc  The root DN under which domains are stored
     */
    public void setDCRoot(String dc) {
        dcRoot = dc;
    }

    /**
     * Given a domain name, return a commDomain corresponding to that domain
     *
     * @param theDomainName Comm domain to fetch
     * @return commDomainEntry Transactional representation of requested domain;
     */
    public commDomainEntry getDomain_ByDomainName_SI(String theDomainName)
        throws LDAPException {
        String aDomEntryDn = null;

        aDomEntryDn = _domainToDC(theDomainName);
        return getDomain_SI(theDomainName, aDomEntryDn);
    }

    /**
     * Given a domain DN, return a commDomain corresponding to that domain
     *
     * @param theDomainDn Comm domain DN to be fetched
     * @return commDomainEntry Transactional representation of requested domain;
     */
    public commDomainEntry getDomain_ByDn_SI(String theDomainDn)
        throws LDAPException {
        String aDomainName = null;

        aDomainName = domainDnToDomainName(theDomainDn);
        return getDomain_SI(aDomainName, theDomainDn);
    }

    /**
     * Domain lookup reading a DC node from the directory and creating a
     * commDomainEntry from it.  The basedn is not resolved here; use
     * resolveOsiNode() for that.
     *
     * @param  theDomainName   The requested domain's name.
     * @param  theDomainDn     The fully qualified DN which is the destination node
     *
     * @return commDomainEntry Commdomain entry corresponding to the supplied
     *                         DN, or null if the node was not found.
     */
    public commDomainEntry getDomain_SI(String theDomainName, String theDomainDn)
                           throws LDAPException {

        LDAPEntry        aDcNode             = null;
        commDomainEntry  aCommDomainEntry    = null;

        aDcNode = myConn.read(theDomainDn);

        if (aDcNode == null) {
            return null;
        }

        aCommDomainEntry = new commDomainEntry(aDcNode);

        return aCommDomainEntry;
    }

    /**
     * Lookup the basedn of the supplied domain entry and set the corresponding
     * user group LDAPEntry.  On failure the list of traversed nodes is stored
     * in the domain entry instead.
     *
     * @param  theDomainEntry Domain Entry in which the basedn will be
     *     searched and the corresponding user group node stored
     */
    public void resolveOsiNode(commDomainEntry theDomainEntry) {
        LDAPEntry  aOsiNode        = null;
        Vector     aTraversedList  = new Vector();

        // Both a null result and any exception leave the domain without a user group node and
        // store the DNs traversed so far; setOsiFailureList also sets the error code to 101.
        try {
            aOsiNode = findOsiNode(theDomainEntry.getLDAPEntry(), aTraversedList);

            if (aOsiNode != null) {
                theDomainEntry.setOsiNode(aOsiNode);
            }
            else {
                theDomainEntry.setOsiNode(null);
                theDomainEntry.setOsiFailureList(aTraversedList);
            }
        }
        catch (Exception theException) {
            theDomainEntry.setOsiNode(null);
            theDomainEntry.setOsiFailureList(aTraversedList);
        }
    }

    /**
     * Follow the inetdomainbasedn pointers starting at the supplied DC node
     * until a node without the DC marker class is reached.  This node
     * serves as the user group directory node.  DNs already visited are
     * kept in theTraversedList so that cycles end the search.
     *
     * @param  theDcNode LDAPEntry representing the base domain node
     * @param  theTraversedList DNs already visited while following pointers
     * @return aOsiNode User group LDAPEntry sought for the supplied domain,
     *     or null if none could be resolved
     */
    protected LDAPEntry findOsiNode(LDAPEntry theDcNode, Vector theTraversedList)
        throws Exception {
        LDAPEntry aOsiNode       = null;
        String    aBaseDnValue   = null;
        String    aDcNodeMarkerClass = null;

        // The start DN has already been visited, so a cycle of basedn pointers ends here with null
        // rather than recursing forever.
        if (theTraversedList.indexOf(normalizeDn(theDcNode.getDN())) >= 0) {
            return null;
        }

        // Record this node as visited before following its basedn.
        theTraversedList.add(normalizeDn(theDcNode.getDN()));

        // Any node carrying this marker class is a DC node and is followed again; the first node
        // without it is taken as the user group node.
        aDcNodeMarkerClass = commConfig.getMarkerClass("Domain", "Base", "S1");
        try {
            aBaseDnValue = getFirstAttrValue(theDcNode, "inetdomainbasedn");

            // No basedn on this node.
            if (aBaseDnValue == null) {
                return null;
            }

            // The basedn points to the node itself.
            if (normalizeDn(aBaseDnValue).equals(normalizeDn(theDcNode.getDN())))  {
                return theDcNode;
            }

            aOsiNode = myConn.read(aBaseDnValue);

            if (!attributeHasValue(aOsiNode, "objectclass", aDcNodeMarkerClass)) {
                return aOsiNode;
            }

            return findOsiNode(aOsiNode, theTraversedList);
        }
        catch (LDAPException le) {
            // LDAP errors while following pointers are logged and end the search with null, so the
            // caller sees the same result as an unresolved basedn.
            commLogger.writeLog(commConfig.getCodedString(12) +
                         le.errorCodeToString());
            commLogger.writeLog(commConfig.getCodedString(14) +
                         theDcNode.getDN());
        }

        return null;
    }

    /**
     * Lookup a commDomain by name.  Always returns null.
     *
     * @param  theDomainName The requested domain's name.
     *
     * @return commDomainEntry null
     */
    public commDomainEntry getDomain_SII(String theDomainName)
                           throws Exception {
        commDomainEntry  aDomain          = null;
        return aDomain;
    }

    /**
     * General subtree search routine.  Returns a HashSet of commEntries
     * built by the object type's factory, which may be passed via modify
     * or add to act on each element.
     *
     * @param  theObjectType commEntry-derived class being sought.
     * @param  theObjectSearchType Name of the search in commConfig.
     * @param  theDomain Domain being searched (may be null)
     * @param  theValueMap Macro names and values used to build the filter;
     *                     may also supply the search base DN.
     * @param  theRoot 1 for the DC root, 2 for the OSI root, 3 for the
     *                 domain's user group base DN.
     * @return Set of found entries, or null if no base DN could be determined.
     */
    public Set searchObjects(String theObjectType, String theObjectSearchType,
                             commDomainEntry theDomain, Map theValueMap,
                             int theRoot)
                             throws Exception {

        LDAPSearchResults  aSearchResults   = null;
        LDAPEntry          aLdapEntry       = null;
        commEntry          aCommEntry       = null;
        HashSet            aObjects         = new HashSet();
        String             aFilter          = null;
        String             aBaseDn          = null;

        aFilter = getFilter(theObjectType, theObjectSearchType, theDomain, null,
                            theValueMap);

        // Root selection: 1 and 2 read configured macros, 3 needs a resolved domain; any other
        // value, or a missing result, falls back to the %SEARCH_BASEDN% entry of the value map.
        if (theRoot == 1) {
            aBaseDn = commConfig.getMacroValue("%DC_ROOT%");
        }
        else if (theRoot == 2) {
            aBaseDn = commConfig.getMacroValue("%OSI_ROOT%");
        }
        else if (theRoot == 3) {
            if (theDomain != null) {
                aBaseDn = theDomain.getUgBaseDn();
            }
        }
        // if no setting was found in the previous steps, try to get
        // the basedn by other means
        if (aBaseDn == null) {
            if (theValueMap != null) {
                aBaseDn = (String)theValueMap.get("%SEARCH_BASEDN%");
            }
        }
        // if still no value was found return immediately
        if (aBaseDn == null) {
            // Null means no base DN was found, which callers must tell apart from an empty set
            // meaning no entries matched.
            return null;
        }

        // get the factory
        commFactoryInterface fac = null;
        String facName = commConfig.getFactoryClass(theObjectType);
        try {
            // The factory class named in commConfig must have a public no-argument constructor and
            // implement commFactoryInterface, or the cast or instantiation throws.
            Class cl = Class.forName(facName);
            fac = (commFactoryInterface)cl.newInstance();
        } catch (ClassNotFoundException ce) {
            throw ce;
        }

        /* NOTE: This assumes we're not using paged results.
        */
        // Get all matching objects under the base DN.
        try {
            // All results are pulled into memory in one pass; entries for which the factory
            // returns null are skipped.
            aSearchResults = myConn.search(aBaseDn, myConn.SCOPE_SUB, aFilter,
                                            null, false);

            while (aSearchResults.hasMoreElements()) {
                aLdapEntry = (LDAPEntry)aSearchResults.next();
                if((aCommEntry=fac.createObject(aLdapEntry))!=null) {
                    aObjects.add(aCommEntry);
                }
            }
        }
        catch (LDAPException le) {
            // A search failure is logged, not thrown, and the entries gathered before the failure
            // are still returned.
            commLogger.writeLog(commConfig.getCodedString(12) +
                         le.errorCodeToString());
            String matchedDN = le.getMatchedDN();
            if(matchedDN != null) {
                commLogger.writeLog(commConfig.getCodedString(10) + matchedDN);
            }
        }

        return (Set) aObjects;
    }

    /**
     * Performs a search based on the information delivered in a
     * commSearchConstraints class.  The search is run asynchronously
     * or synchronously depending on the constraints' search type.
     *
     * @param  theCommSearchConstraints
     * @return Search results.
     */

    public commSearchResults searchObjects(commSearchConstraints theCommSearchConstraints)
        throws Exception {
        commSearchResults     aCommSearchResults = null;

        // 1001 selects the asynchronous path; every other search type runs synchronously.
        if (theCommSearchConstraints.getSearchType() == 1001) {
            aCommSearchResults = searchObjects_async(theCommSearchConstraints);
        }
        else {
            aCommSearchResults = searchObjects_sync(theCommSearchConstraints);
        }

        return aCommSearchResults;
    }

    /**
     * Internal helper routine which synchronously performs the search and
     * builds a simple (unpaged) results list.
     *
     * @param  theCommSearchConstraints
     * @return Search results list for iteration.
     */
    protected commSearchResults
        searchObjects_sync(commSearchConstraints theCommSearchConstraints)
        throws Exception {
        LDAPSearchResults  aSearchResults     = null;
        LDAPEntry          aLdapEntry         = null;
        commEntry          aCommEntry         = null;
        commSearchResults  aCommSearchResults = null;
        commFactoryInterface aFactory         = null;

        // 1000 marks these results as a filled list, matching the 1001 used for listener-based
        // results.
        aCommSearchResults = new commSearchResults(theCommSearchConstraints.getObjectString(),
                                                   1000);
        aFactory = aCommSearchResults.getClassFactory();

        try {
            String aFilter = theCommSearchConstraints.getFilter();
            String aBaseDn = theCommSearchConstraints.getBaseDn();
            aSearchResults = myConn.search(aBaseDn, myConn.SCOPE_SUB, aFilter,
                                            null, false);
            while (aSearchResults.hasMoreElements()) {
                aLdapEntry = (LDAPEntry) aSearchResults.next();
                if ((aCommEntry = aFactory.createObject(aLdapEntry)) != null) {
                    aCommSearchResults.add(aCommEntry);
                }
            }
        }
        catch (LDAPException le) {
            commLogger.writeLog(commConfig.getCodedString(12) +
                         le.errorCodeToString());
        }

        return aCommSearchResults;

    }


    /**
     * Internal helper routine which asynchronously performs the search and
     * returns results holding the search listener for iteration.
     *
     * @param  theCommSearchConstraints
     * @return Search results holding the listener.
     */

    protected commSearchResults
        searchObjects_async(commSearchConstraints theCommSearchConstraints)
        throws Exception {

        LDAPSearchListener  aLdapSearchListener = null;
        commSearchResults   aCommSearchResults = null;

        aCommSearchResults = new commSearchResults(theCommSearchConstraints.getObjectString(),
                                                   1001);
        try {
            String aFilter = theCommSearchConstraints.getFilter();
            String aBaseDn = theCommSearchConstraints.getBaseDn();
            // The listener passed in is null, so the library creates a new one; if the search
            // throws, the results hold a null listener.
            aLdapSearchListener = myConn.search(aBaseDn, myConn.SCOPE_SUB,
                                                aFilter, null, false,
                                                aLdapSearchListener);
        }
        catch (LDAPException le) {
            commLogger.writeLog(commConfig.getCodedString(12) +
                         le.errorCodeToString());
        }

        aCommSearchResults.setListener(aLdapSearchListener);

        return aCommSearchResults;
    }

    /**
     * Modify a set of users currently represented by commEntries in the
     * enclosed HashSet.
     *
     * NOTE:  In case of failure, the log is written through.
     * In this case, if the option -c was not specified, the program
     * will exit.
     *
     * @param  theEntrySet Set of modified user entries handed in.
     * @return 0
     */
    public int modify(Set theEntrySet)
        throws Exception {
        Iterator aIterator        = theEntrySet.iterator();
        int      aReturn          = 0;

        // Option -o writes to the directory online; otherwise only the
        // LDIF logs are written.
        if (commDirMig.getOptionValue("o") != null) {
            // Every entry path returns 0, so the loop stops early only if a future path returns
            // nonzero.
            while (aIterator.hasNext() && (aReturn == 0)) {
                aReturn = modifyEntryOnline((commEntry)aIterator.next());
            }
        } else {
            while (aIterator.hasNext() && (aReturn == 0)) {
                aReturn = modifyEntryLog((commEntry)aIterator.next());
            }
        }

        return aReturn;
    }

    /**
     * Modify user currently represented by commEntry.
     *
     * In case of failure, the log is written through.  In this case, if the
     * option -c was not specified, the program will exit.
     *
     * @param  theCommEntry Modified user entry handed in.
     * @return 0
     */
    public int modify(commEntry theCommEntry)
        throws Exception {

        if (commDirMig.getOptionValue("o") != null) {
            return modifyEntryOnline(theCommEntry);
        } else {
            return modifyEntryLog(theCommEntry);
        }
    }

    protected int modifyEntryOnline(commEntry theCommEntry)
        throws Exception {
        LDAPModificationSet modSet = theCommEntry.getModificationSet();
        String              aEntryDn       = "";

        if ((modSet != null) && (modSet.size() > 0)) {
            try {
                aEntryDn = theCommEntry.getLDAPEntry().getDN();

                // The logs are written only after the directory accepts the change, so they never
                // record a failed modification.
                myConn.modify(aEntryDn, modSet);

                sLdifAudit.modifyEntry(modSet, aEntryDn);
                sLdifUndo.undoModification(modSet, aEntryDn);

            } catch (LDAPException e) {
                commLogger.writeLog(1, e, modSet, aEntryDn);

                // With -c the failure is logged and processing continues; without it the whole
                // program exits with status -1.
                if (commDirMig.getOptionValue("c") == null)
                {
                    System.err.println(commConfig.getCodedString(12) +
                                       e.errorCodeToString());
                    System.exit(-1);
                }
            }
        } else {
            // An entry with no modifications is only logged, not sent to the directory or the LDIF
            // logs.
            commLogger.writeLog(2, theCommEntry.getLDAPEntry().getDN());
        }

        return 0;
    }

    protected int modifyEntryLog(commEntry theCommEntry)
        throws Exception {
        LDAPModificationSet modSet = theCommEntry.getModificationSet();
        String              aEntryDn       = "";

        aEntryDn = theCommEntry.getLDAPEntry().getDN();
        if ((modSet != null) && (modSet.size() > 0)) {
            sLdifAudit.modifyEntry(modSet, aEntryDn);
            sLdifUndo.undoModification(modSet, aEntryDn);
        } else {
            commLogger.writeLog(2, theCommEntry.getLDAPEntry().getDN());
        }

        return 0;
    }

    /**
     * Wrapper for adding a set of new entries.  The set is copied into
     * a Vector and passed to add(Vector).
     *
     * In case of failure, the log is written through.  In this case, if the
     * option -c was not specified, the program will exit.
     *
     * @param  theEntrySet Set of added user commEntrys
     * @return 0
     */

    public int add(Set theEntrySet)
        throws Exception {
        // The Vector copy keeps the set's iteration order, which for a HashSet is unspecified, so
        // add order is not guaranteed.
        Vector theEntryVector = new Vector(theEntrySet);

        return add(theEntryVector);
    }

    /**
     * Adds a set of new users in a simple Vector of commEntrys.
     *
     * In case of failure, the log is written through.  In this case, if the
     * option -c was not specified, the program will exit.
     *
     * @param  theEntryVector Vector of added user commEntrys
     * @return 0
     */

    public int add(Vector theEntryVector)
        throws Exception {
        Iterator aIterator        = theEntryVector.iterator();
        LDAPEntry   aLdapEntry    = null;
        commEntry aCommEntry      = null;
        String aDn                = null;
        String aStringRep         = null;

        // The return value is ignored; only the call's side effect matters here.
        commDirMig.getLdifOutputFile();

        if (commDirMig.getOptionValue("o") != null) {
            while (aIterator.hasNext()) {
                aCommEntry = (commEntry)aIterator.next();

                try {
                        aLdapEntry = aCommEntry.getLDAPEntry();

                        aDn = aLdapEntry.getDN();
                        // The audit and undo logs are written after a successful add, so the undo
                        // log holds a delete only for entries that exist.
                        myConn.add(aLdapEntry);
                        sLdifAudit.addLdapEntry(aLdapEntry);
                        sLdifUndo.deleteLdapEntry(aLdapEntry);
                } catch (LDAPException e) {
                    // If getLDAPEntry itself failed, aLdapEntry may still hold the previous entry
                    // when logged.
                    commLogger.writeLog(1, e, aLdapEntry);

                    if (commDirMig.getOptionValue("c") == null){
                        System.err.println(commConfig.getCodedString(12) +
                                           e.errorCodeToString());
                        System.exit(-1);
                    }
                }
            }
        } else {
            while (aIterator.hasNext()) {
                aCommEntry = (commEntry)aIterator.next();

                sLdifAudit.addLdapEntry(aCommEntry.getLDAPEntry());
                sLdifUndo.deleteLdapEntry(aCommEntry.getLDAPEntry());
            }
        }

        return 0;
    }

    /**
     * Add a single entry off an LDAPAttributeSet and controlling DN.
     *
     * In case of failure, the log is written through.  In this case, if the
     * option -c was not specified, the program will exit.
     *
     * @param  theAttributeSet Attribute set for a new entry
     * @param  theDn DN for a new entry
     * @return 0
     */
    public int add(LDAPAttributeSet theAttributeSet, String theDn)
        throws Exception {

        LDAPEntry aLdapEntry = null;

        // This single-entry add writes no audit or undo LDIF record, unlike the set and Vector
        // forms.
        try {
            aLdapEntry = new LDAPEntry(theDn, theAttributeSet);
            myConn.add(aLdapEntry);
        } catch (LDAPException e) {
            commLogger.writeLog(1, e, aLdapEntry);

            if (commDirMig.getOptionValue("c") == null) {
                System.err.println(commConfig.getCodedString(12) +
                                   e.errorCodeToString());
                System.exit(-1);
            }
        }

        return 0;
    }

    /**
     * Read an LDAPEntry from the directory.
     *
     * @param  dn DN of the entry to read.
     * @return LDAP entry which has been successfully fetched or null if
     *     it does not exist
     * @throws Exception on any other LDAP error
     */
    public LDAPEntry getLDAPEntry(String dn)
        throws Exception {
        LDAPEntry aLdapEntry = null;

        try {
            aLdapEntry = myConn.read(dn);
        } catch (LDAPException le) {
            int aResultCode = le.getLDAPResultCode();

            // Only a missing entry is turned into null; all other LDAP errors reach the caller.
            if (aResultCode != LDAPException.NO_SUCH_OBJECT) {
                throw le;
            } else {
                aLdapEntry = null;
            }
        }

        return aLdapEntry;
    }

    /**
     * Read an LDAPEntry from the directory with the given attributes.
     *
     * @param  dn DN of the entry to read.
     * @param  theAttributesToRetrieve Attributes to fetch.
     * @return LDAP entry which has been successfully fetched or null if
     *     it does not exist
     * @throws Exception on any other LDAP error
     */
    public LDAPEntry getLDAPEntry(String dn,
                                  String[] theAttributesToRetrieve)
        throws Exception {
        LDAPEntry aLdapEntry = null;

        try {
            aLdapEntry = myConn.read(dn, theAttributesToRetrieve);
        } catch (LDAPException le) {
            int aResultCode = le.getLDAPResultCode();

            if (aResultCode != LDAPException.NO_SUCH_OBJECT) {
                throw le;
            } else {
                aLdapEntry = null;
            }
        }

        return aLdapEntry;
    }

    /**
     * Provide a handle to this instance's LDAP connection.
     *
     * @return A handle to the local connection in context.
     */
    public LDAPConnection getConnection() {
        return myConn;
    }

    /**
     * Convenience routine to return a search filter from commConfig.
     *
     * @param theObject string name of the component sought in commConfig;
     * @param theSearchType string name of the search required in commConfig;
     * @param theDomainEntry Domain being examined;
     * @param theLdapEntry LDAPEntry optionally used by the filter;
     * @param theValueMap Map containing names and values of macros used
     * as inputs to searches in commConfig.
     *
     * @return Filter string corresponding to the incoming context.
     */
    private String getFilter(String theObject,
                             String theSearchType, commDomainEntry theDomainEntry,
                             LDAPEntry theLdapEntry,
                             Map theValueMap)
        throws Exception {
        String aFilter = null;

        aFilter = commConfig.getSearchFilter(theObject,
                                             theSearchType, theDomainEntry,
                                             theLdapEntry, theValueMap);
        return aFilter;
    }

   /**
    * Retrieve a commEntry corresponding to the supplied name.
    * Always returns null.
    *
    * @param theObjectName Name of a class to retrieve;
    * @param theEntry LDAPEntry which corresponds to the commEntry class;
    * @param theCommConfig commConfig for this commEntry instance;
    * @return null
    */

    protected commEntry getEntry(String theObjectName, LDAPEntry theEntry,
                              commConfig theCommConfig)
                              throws Exception {
        commEntry aCommEntry = null;

        return aCommEntry;
    }

    /**
     * Utility routine to build a fully qualified DC node from a given domain
     * name.
     *
     * @param  domainName Domain to convert (sales.example.com would
     *     result in "dc=sales,dc=example,dc=com," followed by the DC root).
     * @return Fully qualified DC-tree DN used to store the node.
     */
    public static String _domainToDC(String domainName) {
        // Each label becomes one dc component in order, e.g. "sales.example.com" with root
        // "o=internet" gives "dc=sales,dc=example,dc=com,o=internet". The static DC root must be
        // set first, or the text "null" is appended.
        String[] comps = domainName.split("\\.");
        String dn = "dc=" + comps[0];

        for (int i = 1; i < comps.length; i++) {
            dn += ",dc=" + comps[i];
        }

        // dcRoot is static, so setDCRoot on any instance changes the result for all of them.
        dn += "," + dcRoot;

        return normalizeDn(dn);
    }

    /**
     * Convert a domain DN to a standard domain name.
     *
     * @param theDomainDn Fully qualified DN for a domain node.
     * @return Standard expression of the domain (i.e. sales.example.com).
     */
    public static String domainDnToDomainName(String theDomainDn) {
        StringBuffer aReturnBuffer   = new StringBuffer(64);
        String[]     aElements       = theDomainDn.split(",");
        // The last element is taken to be the DC root and dropped: "dc=Red, dc=Iplanet, dc=Com,
        // dc=internet" gives "red.meltatra.com". A DC root with commas would leave extra labels.
        int          aElementCount   = aElements.length - 2;
        int          aIdx            = 0;

        for (aIdx = 0; aIdx < aElementCount; aIdx++) {
            aReturnBuffer.append(aElements[aIdx].split("=")[1].trim())
                .append(".");
        }

        // A DN with a single element makes the count negative; the loop is skipped and that one
        // value is returned.
        aReturnBuffer.append(aElements[aIdx].split("=")[1].trim());

        return aReturnBuffer.toString().toLowerCase();
    }

    /**
     * Utility routine to normalize an arbitrary DN used as a navigation point
     * in the directory.  Use this utility method on any DN used in an
     * equality for comparison.
     *
     * @param  theDn DN to be normalized by this routine.
     * @return Normalized DN.
     */
    public static String normalizeDn(String theDn) {
        // Splitting on every comma and equals sign means escaped commas or equals signs in values
        // are not handled; an element without "=" throws ArrayIndexOutOfBoundsException.
        String[]     aElements      = theDn.split(",");
        String[]     aSingleElement = null;
        StringBuffer aReturnDn      = new StringBuffer(128);
        int          aIdx           = 0;
        int          aCount         = aElements.length - 1;

        for (aIdx = 0; aIdx < aCount; aIdx++) {
            aSingleElement = aElements[aIdx].split("=");
            aReturnDn.append(aSingleElement[0].trim()).append("=")
                .append(aSingleElement[1].trim()).append(",");
        }

        aSingleElement = aElements[aIdx].split("=");
        aReturnDn.append(aSingleElement[0].trim()).append("=")
            .append(aSingleElement[1].trim());

        // Spaces around names and values are trimmed and all is lowercased, e.g. "o = Sub Domain
        // Two" becomes "o=sub domain two"; inner spaces are kept.
        return aReturnDn.toString().toLowerCase();
    }

    /**
     * Test to see if the an attribute of an entry has the specified value.
     *
     * @param theLdapEntry Entry to be tested.
     * @param theAttributeName Attribute to be tested.
     * @param theAttributeValue Value to be tested.
     *
     * @return True is attribute has value.
     */
    public static boolean attributeHasValue(LDAPEntry theLdapEntry, String theAttributeName,
                                            String theAttributeValue) {
        LDAPAttribute  aLdapAttribute = null;
        String[]       aAttrValues    = null;
        boolean        aBoolReturn    = false;
        int            aIdx           = 0;

        if (theLdapEntry == null || theAttributeName == null || theAttributeValue == null) {
            return false;
        }

        theAttributeName = theAttributeName.trim();

        if ((aLdapAttribute = theLdapEntry.getAttribute(theAttributeName)) != null) {
            aAttrValues = aLdapAttribute.getStringValueArray();

            for (aIdx = 0; aIdx < aAttrValues.length; aIdx++) {
                // Values are compared trimmed and case-insensitively, while the sought value
                // itself is not trimmed.
                if (theAttributeValue.equalsIgnoreCase(aAttrValues[aIdx].trim())) {
                    aBoolReturn = true;

                    break;
                }
            }
        }

        return aBoolReturn;
    }

    /**
     * Get the first value of an attribute of an entry.
     *
     * @param theLdapEntry Entry to retrieve from.
     * @param theAttributeName Attribute to retrieve.
     * @return First value, or null if there is none.
     */
    public static String getFirstAttrValue(LDAPEntry theLdapEntry, String theAttributeName)
        throws Exception {
        LDAPAttribute  aLdapAttribute = null;
        String[]       aAttrValues    = null;
        String         aReturnString  = null;

        if (theLdapEntry == null || theAttributeName == null) {
            return null;
        }

        aLdapAttribute = theLdapEntry.getAttribute(theAttributeName);

        if (aLdapAttribute != null) {
            aAttrValues = aLdapAttribute.getStringValueArray();

            if ((aAttrValues != null) && (aAttrValues.length > 0)) {
                // Only the raw first value is returned; callers trim it themselves.
                aReturnString = aAttrValues[0];
            }
        }

        return aReturnString;
    }

    public int test()
        throws Exception {

         // These inputs exercise the spacing and case handling of the three DN helpers; the
         // results are discarded and 1 is always returned.
         String    aDomainDn      = "o=Sub Domain one  ,  o = Sub Domain Two,  o=Domain Three, o= internet";
        String     aDcDn          = "dc=Red,   dc  = Iplanet,  dc=Com  ,  dc  = internet";
        String     aDomainName    = "reD.iplaneT.coM";
        String     aReturnString  = null;

        aReturnString = normalizeDn(aDomainDn);
        aReturnString = domainDnToDomainName(aDcDn);
        aReturnString = _domainToDC(aDomainName);

        return 1;
    }
}
