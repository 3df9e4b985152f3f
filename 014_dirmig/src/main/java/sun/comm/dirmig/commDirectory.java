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
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.LDAPSearchResults;

/**
 * Wraps one LDAPConnection that is bound in the constructor; every read, search, add and modify
 * made by this facade goes through that connection.
 */
public class commDirectory
{
    /**
     * commDirectory Class
     *
     *    This class is a facade for the LDAP Server. commDirectory will provide all the
     *    functionality required by the commDirMig class.
     *
     *    commDirectory implementation will use the Netscape Directory SDK API.
     *
     */
    LDAPConnection  myConn          = null;
    commLdifLogger  sLdifAudit      = null;
    commLdifLogger  sLdifUndo       = null;
    String          osiRoot         = null;
    /**
     * Static, so the last value passed to setDCRoot is shared by every instance and by the static
     * _domainToDC.
     */
    private static String dcRoot    = null;
    commConfig      myCommConfig    = null;

    public static final String USER_SEARCH_FILTER = "objectclass=inetuser";

    /**
    * commDirectory constructor
    *
    * @param host       The DNS or IP address of the LDAP Server host
    * @param port       The Port number of the LDAP Server
    * @param bindDN     The DN of the client
    * @param bindPasswd Password associated with the DN
    * @param osi        Base dn of the osi.domain entry
    *
    */

    public commDirectory(  String host, int port,
                           String bindDN, String bindPasswd,String osi)
                           throws LDAPException
    {

       myConn = new LDAPConnection();
       // Connects and binds in one call, so a bad host, port or credential surfaces here as an
       // LDAPException and no object is built.
       myConn.connect(host, port, bindDN, bindPasswd);
       // no size limit on search results
       myConn.setOption(LDAPConnection.SIZELIMIT,
                        new Integer(0));
       // Kept as given; it is not normalized here.
       osiRoot = osi;
    }

    /**
    * setCommConfig - Sets the configuartion information
    *
    * @param  gCommConfig  The configuration object used by this directory facade.
    *
    */

    public void setCommConfig(commConfig gCommConfig)
    {
        myCommConfig   = gCommConfig;
    }

    /**
    * setLogs - Sets the LDIF Logging class objects.
    *
    * @param  theAuditLog  commLdifLogger object for logging DIT changes
    *
    * @param  theUndoLog   commLdifLogger object for creating undo DIT
    *
    */

    public void setLogs( commLdifLogger     theAuditLog,
                         commLdifLogger     theUndoLog)
    {
        sLdifAudit  = theAuditLog;
        sLdifUndo   = theUndoLog;
    }

    /**
     * Must be called before _domainToDC or getDomain_ByDomainName_SI, since the dc root is
     * appended to every DN built there.
     */
    public void setDCRoot(String dc) {
	dcRoot = dc;
    }

    /**
    * getDomain_ByDomainName_SI - Returns the commDomain object, for the
    *                             specified domain name. The domain name is
    *                             converted to its dc tree DN and read.
    * @param  theDomainName     String specifying the Domain as String
    * @return commDomainEntry   object with a valid Domain
    *                           LDAP Entry or null.
    */

    public commDomainEntry getDomain_ByDomainName_SI(   String theDomainName )
                                                        throws LDAPException
    {
      // For example, "red.meltatra.com" becomes "dc=red,dc=iplanet,dc=com," followed by the dc
      // root, all lower case.
      String aDomEntryDn = _domainToDC(theDomainName);

      return getDomain_SI( theDomainName, aDomEntryDn );
    }

    /**
    * getDomain_ByDn_SI - Returns the commDomain object, for the
    *                             specified domain DN.
    * @param  theDomainDn       String specifying the Domain as DN
    * @return commDomainEntry   object with a valid Domain
    *                           LDAP Entry or null.
    */

    public commDomainEntry getDomain_ByDn_SI(  String theDomainDn )
                                                        throws LDAPException
    {
      // The last RDN of the DN is dropped, so the given DN must end in exactly one root component.
      String aDomainName = domainDnToDomainName( theDomainDn );

      return getDomain_SI( aDomainName, theDomainDn );
    }

    /**
    * getDomain_SI - Reads the entry at the specified DN and wraps it
    *                in a commDomainEntry object.
    * @param  theDomainName     String specifying the Domain
    * @param  theDomainDn       String specifying the Domain as DN
    * @return commDomainEntry   object with a valid Domain
    *                           LDAP Entry or null.
    */

    public commDomainEntry getDomain_SI(  String theDomainName, String theDomainDn )
                                                        throws LDAPException
    {
      LDAPEntry aDcNode = null;
      commDomainEntry aCommDomainEntry = null;


      // A missing entry surfaces as an LDAPException from read, not as null; the null check below
      // only covers a null result.
      aDcNode = myConn.read( theDomainDn );

      if (aDcNode == null)
      {
        return null;
      }

      aCommDomainEntry = new commDomainEntry( aDcNode );

      return aCommDomainEntry;
   }

    /**
    * resolveOsiNode - Resolves the OSI node that should be associated with the
    *                  specified commDomain Object . This method will attempt
    *                  to resolve the osi node for the domain. Based upon the results
    *                  of this method, the domain may be considred unMigratable,
    *                  additional domain validations should be performed by the caller
    *
    * @param  theDomainEntry     commDomain Object to be resolved
    *
    */

    public void resolveOsiNode(commDomainEntry theDomainEntry)
    {
        // The traversed list is passed down through every recursive call, so on failure it holds
        // each DN visited before the walk stopped.
        LDAPEntry aOsiNode = null;
        Vector aTraversedList = new Vector();

        try
        {
            aOsiNode = findOsiNode( theDomainEntry.getLDAPEntry(), aTraversedList );

            if ( aOsiNode != null)
            {
                theDomainEntry.setOsiNode( aOsiNode );
            }
            else
            {
                // No node found: the DNs walked so far are attached so the caller can report why
                // the domain could not be resolved.
                theDomainEntry.setOsiNode(null);
                theDomainEntry.setOsiFailureList(aTraversedList);
            }
        }
        catch ( Exception theException )
        {
            // Any error is reduced to the same result as "not found": no OSI node plus the list of
            // DNs visited up to the failure.
            theDomainEntry.setOsiNode(null);
            theDomainEntry.setOsiFailureList(aTraversedList);
        }
    }


    /**
    * findOsiNode - Given a Domain Entry(DcNode) and a list of traversed DNs
    *   recursively attempts to find an osi.domain entry reference in the
    *   dc entries.
    *
    * @param  theDcNode             LDAPEntry Object specifiying the Domain Node
    * @param  theTraversedList      Vector ( parameter ) storing normalized DNs, as we walk the DIT
    * @return LDAPEntry             returns a valid Orgnazation Node or NULL
    *
    */
    protected LDAPEntry findOsiNode( LDAPEntry  theDcNode,
                                     Vector     theTraversedList )

                                     throws Exception
    {
        // string arrays to hold the output of the node values

        LDAPEntry     aOsiNode      = null;
        // Walks a chain of inetdomainbasedn references. A node that names itself is the answer,
        // and so is a referenced node lacking the marker class. A referenced node that has the
        // class is followed in turn. Each followed DN is recorded, so a loop ends with null
        // instead of recursing forever.
        String        aBaseDnValue  = null;
        String        aDcNodeMarkerClass = null;


        // recursive processsing ... DCNode is allready blackListed

        if ( theTraversedList.indexOf(normalizeDn( theDcNode.getDN())) >= 0 )
        {
            // This DN was already followed once, so the chain loops; stop with no result.
            return null;
        }

        // Entries carrying this object class are treated as dc nodes still to be followed, not as
        // the OSI node.
        aDcNodeMarkerClass = commConfig.getMarkerClass("Domain", "Base", "S1");

        try{
            aBaseDnValue = getFirstAttrValue( theDcNode, "inetdomainbasedn" );

            // A dc node with no base DN attribute ends the walk without a result.
            if ( aBaseDnValue == null )
            {
                return null;
            }
            else if ( normalizeDn(aBaseDnValue).equals(normalizeDn(theDcNode.getDN()) ))
            {
                // Both DNs are normalized, so case and spaces around '=' and ',' do not matter.
                return theDcNode;
            }

            // read the osi node for the dc entry which has the specified osi dn

            aOsiNode = myConn.read( aBaseDnValue );

            // is this dcNode still not upgraded ?
            if( !attributeHasValue(aOsiNode,"objectclass",aDcNodeMarkerClass))
            {
                // aOsiNode is infact the correct dc node ... return it.
                return aOsiNode;
            }

            // add this entry into the traversed list

            theTraversedList.add( normalizeDn( theDcNode.getDN() ) );

            // The current node's DN is recorded before recursing, so coming back to it returns null
            // at the top of a later call.
            return findOsiNode( aOsiNode, theTraversedList );
        }
        catch ( LDAPException le )
        {
            // LDAP failures, including a base DN that cannot be read, are logged and turned into
            // null; other exceptions still propagate.
            commLogger.writeLog(commConfig.getCodedString(12) + le.errorCodeToString());
            commLogger.writeLog(commConfig.getCodedString(14) + theDcNode.getDN());

            return null;
        }
    }

    /**
    * getDomain_SII - Stub Implementation II, currently always returns null.
    * @param  theDomainName     String specifying the Domain
    * @return commDomain        always null.
    *
    */

    public commDomainEntry getDomain_SII(  String theDomainName )
                                           throws Exception
    {
        commDomainEntry aDomain = null;

        return aDomain;
    }

    /**
    * search Objects - Searches for directory objects based upon string representations of
    *                  the object,used in the migratable.info file, the search type and the
    *                  domain.Archives the search results into a set. very high level implementation.
    * @param  theObjectType             String specifying the Object type to search for.
    * @param  theObjectSearchType       String specifying the Search type to use
    * @param  theDomain                 commDomain object specifying the Domain used for searching
    * @param  theValueMap               property list with additional search information
    * @param  theRoot                   specified the search root ( DC_TREE = DC, OSI_TREE = OSI, DOMAIN_TREE = domain user/group base )
    * @return Set                       Set of commEntry objects, or null if no base dn was found
    *
    */

    public Set searchObjects( String        theObjectType,
                              String        theObjectSearchType,
                              commDomainEntry theDomain,
                              Map           theValueMap,
                              int           theRoot )
                              throws Exception
    {
        // Returns null when no search base can be found, and otherwise a set that may be empty or
        // partial. An empty set means the search ran and found nothing or failed part way.
        LDAPSearchResults aSearchResults = null;
        LDAPEntry aLdapEntry = null;
        commEntry aCommEntry = null;
        HashSet   aObjects   = new HashSet();
        String    aFilter    = null;
        String    aBaseDn    = null;

        // Get Filter

        aFilter = getFilter( theObjectType,
                             theObjectSearchType,
                             theDomain,
                             null,
                             theValueMap );

        // Get Basedn

        if ( theRoot == commConstants.DC_TREE )
        {
            // Any theRoot other than DC_TREE, OSI_TREE or DOMAIN_TREE leaves the base null and relies on the fallback
            // below.
            aBaseDn = commConfig.getMacroValue("%DC_ROOT%");
        }
        else if ( theRoot == commConstants.OSI_TREE )
        {
            aBaseDn = commConfig.getMacroValue("%OSI_ROOT%");
        }
        else if ( theRoot == commConstants.DOMAIN_TREE )
        {
            if ( theDomain != null)
            {
                aBaseDn = theDomain.getUgBaseDn();
            }
            else
            {
                aBaseDn = null;
            }
        }

        // The value map is consulted only when the chosen root gave no base DN.
        if ( aBaseDn == null && theValueMap != null )
        {
            // Fall back to the base dn in the property list

            aBaseDn = (String) theValueMap.get("%SEARCH_BASEDN%");
        }

        if ( aBaseDn == null )
        {
            return null;
        }

        // Get the factory class

        commFactoryInterface fac = null;


        // The factory class is looked up by object type and created by reflection, so it needs a
        // public no-argument constructor. Errors other than ClassNotFoundException from forName or
        // newInstance also leave this method.
        String facName = commConfig.getFactoryClass(theObjectType);

        try {
            Class cl = Class.forName(facName);

            fac = (commFactoryInterface)cl.newInstance();
        }
        catch (ClassNotFoundException ce) {
            throw ce;
        }

        try
        {
            aSearchResults = myConn.search( aBaseDn,
                                            myConn.SCOPE_SUB,
                                            aFilter,
                                            null,
                                            false);
            // Entries are added as they arrive; an LDAPException part way through keeps the
            // entries already collected.
            while (aSearchResults.hasMoreElements())
            {
                aLdapEntry = aSearchResults.next();

                // Add the result of the search to the Set if the returned
                // object is not null.
                if ( (aCommEntry = fac.createObject( aLdapEntry)) != null)
                {
                    // Entries for which the factory returns null are skipped silently, and HashSet
                    // drops objects that compare equal.
                    aObjects.add(aCommEntry);
                }
            }
        }
        catch ( LDAPException le )
        {
            commLogger.writeLog(commConfig.getCodedString(12) + le.errorCodeToString());
            // When the server reports how much of the base DN exists, it is logged to help find
            // which part is missing.
            String matchedDN = le.getMatchedDN();
            if ( matchedDN != null )
            {
                commLogger.writeLog(commConfig.getCodedString(10) + matchedDN );
            }
        }

        return aObjects;
    }


    /**
    * searchObjects - High level implementation of Object Search
    *
    * Wrapper Method to determin the search type, ( synchronous or aysnchronous ).
    *
    * @param theCommSearchConstraints    Object which specifies the search altering values,
    *                                    and defines the filter and basedn used
    *
    * @return  The Search Result, which can added to, and also keeps track of deferred
    *          asynch search processing.
    */
    public commSearchResults searchObjects( commSearchConstraints theCommSearchConstraints )
                                            throws Exception
    {
        // Every search type other than SEARCH_ASYNC runs synchronously.
        commSearchResults aCommSearchResults = null;

        // SEARCH_ASYNC = asynchronous search
        if ( theCommSearchConstraints.getSearchType() == commConstants.SEARCH_ASYNC )
        {
            aCommSearchResults = searchObjects_async( theCommSearchConstraints );
        }
        else
        {
            aCommSearchResults = searchObjects_sync( theCommSearchConstraints );
        }

        return aCommSearchResults;
    }

    /**
    * searchObjects_sync - Synchronous implementation of Object Search.
    *
    * @param theCommSearchConstraints    Object which specifies the search altering values,
    *                                    and defines the filter and basedn used
    *
    * @return  The Search Result, holding the objects created from the found entries.
    *
    * This method should ONLY be called by searchObjects
    */
    protected commSearchResults searchObjects_sync( commSearchConstraints theCommSearchConstraints )
                                                    throws Exception
    {
        // variable declrations
        LDAPSearchResults aSearchResults = null;
        LDAPEntry aLdapEntry = null;
        commEntry aCommEntry = null;
        // Built with SEARCH_SYNC here, against SEARCH_ASYNC in the asynchronous path.
        commSearchResults aCommSearchResults = null;
        commFactoryInterface aFactory = null;


        // 01 ******************************************************
        // Create the Search Result Object

        aCommSearchResults = new commSearchResults( theCommSearchConstraints.getObjectString(),
                                                    commConstants.SEARCH_SYNC );

        // 02 ******************************************************
        // Get the appropriate factory from the commSearchResults object

        aFactory = aCommSearchResults.getClassFactory();


        // 03 ******************************************************
        // Execute the search, LDAP errors are logged

        try
        {
            // Filter and base DN are taken as given by the constraints object; no macro expansion
            // happens here.
            String aFilter = theCommSearchConstraints.getFilter();
            String aBaseDn = theCommSearchConstraints.getBaseDn();

            aSearchResults = myConn.search( aBaseDn,
                                            myConn.SCOPE_SUB,
                                            aFilter,
                                            null,
                                            false);

            // 04 ******************************************************
            // Use the commFactoryInterface.createObject(LDAPEntry) method to create a new
            // object and add to the Object Set of the commSearchResults object

            while (aSearchResults.hasMoreElements())
            {
                aLdapEntry = aSearchResults.next();

                // Add the result of the search to the Set if the returned
                // object is not null.
                if ( (aCommEntry = aFactory.createObject( aLdapEntry)) != null)
                {
                    aCommSearchResults.add(aCommEntry);
                }
            }
        }
        catch ( LDAPException le )
        {
            // An LDAP error is only logged; the caller gets whatever results were collected before
            // it.
            commLogger.writeLog(commConfig.getCodedString(12) + le.errorCodeToString());
        }

        return aCommSearchResults;
    }


    /**
    * searchObjects_async - Asynchronous implementation of Object Search, using
    *                       the netscape LDAPSearchListener object.
    *
    * @param theCommSearchConstraints    Object which specifies the search altering values,
    *                                    and defines the filter and basedn used
    *
    * @return  The Search Result, which keeps track of deferred
    *          asynch search processing.
    *
    * This method should ONLY be called by searchObjects
    */
    protected commSearchResults searchObjects_async( commSearchConstraints theCommSearchConstraints )
                                                    throws Exception
    {
        // variable declrations
        LDAPSearchListener aLdapSearchListener = null;
        // Built with SEARCH_ASYNC; the listener set below carries the outstanding results.
        commSearchResults aCommSearchResults = null;

        // 01 ******************************************************
        // Create the Search Result Object

        aCommSearchResults = new commSearchResults( theCommSearchConstraints.getObjectString(),
                                                    commConstants.SEARCH_ASYNC );

       // 02 ******************************************************
        // Start the search, LDAP errors are logged

        try
        {
            String aFilter = theCommSearchConstraints.getFilter();
            String aBaseDn = theCommSearchConstraints.getBaseDn();

            aLdapSearchListener = myConn.search( aBaseDn,
                                                 myConn.SCOPE_SUB,
                                                 aFilter,
                                                 null,
                                                 false, aLdapSearchListener);

        }
        catch ( LDAPException le )
        {
            // On an LDAP error the listener passed on below is whatever value it held before the
            // failed call.
            commLogger.writeLog(commConfig.getCodedString(12) + le.errorCodeToString());
        }

        aCommSearchResults.setListener(aLdapSearchListener);

        return aCommSearchResults;
    }


    /**
    * modify - modify or audits(default) Object entries. Will accept a series of
    *          Objects as a set. Additionally will update, make
    *          undo audit entires, if required.
    * @param theEntrySet          Set specifying the Entries to be modified passed by reference
    *
    */
    public int modify( Set theEntrySet ) throws Exception
    {
        // Stops at the first entry that returns non-zero; the shown helpers always return 0, so
        // every entry is processed.
        Iterator aIterator = theEntrySet.iterator();
        int      aReturn   = 0;


        // Option "o" selects online mode, writing to the server; without it changes only go to the
        // audit and undo logs.
        if ( commDirMig.getOptionValue("o") != null )
        {
            while ( aIterator.hasNext() && aReturn == 0 )
            {
                aReturn = modifyEntryOnline( (commEntry) aIterator.next());
            }
        }
        else
        {
            while ( aIterator.hasNext() && aReturn == 0 )
            {
                aReturn = modifyEntryLog( (commEntry) aIterator.next());
            }
        }
        return aReturn;
    }

    /**
    * modify - modify or audits(default) a single Object entry. Additionally
    *          will update, make undo audit entires, if required.
    * @param theCommEntry         The commEntry to modify or Audit.
    *
    */
    public int modify( commEntry theCommEntry ) throws Exception
    {
        if ( commDirMig.getOptionValue("o") != null )
        {
            return modifyEntryOnline( theCommEntry );
        }
        else
        {
            return modifyEntryLog( theCommEntry );
        }
    }

    /**
    * modifyEntryOnline - modify an Object entry, Additionally will update, make
    *          undo audit entires, if required.
    * @param theCommEntry         The commEntry to modify or Audit.
    *
    */
    protected int modifyEntryOnline( commEntry theCommEntry ) throws Exception
    {
        // An entry with no modification set, or an empty one, is not sent and is only logged.
        LDAPModificationSet modSet      = theCommEntry.getModificationSet();
        String              aEntryDn    = "";

        if ( modSet != null && modSet.size() > 0 )
        {
            try{
                aEntryDn = theCommEntry.getLDAPEntry().getDN();
                // Audit and undo records follow the server call, so they are written only for
                // changes the server accepted.
                myConn.modify ( aEntryDn, modSet );
                // Auditing the Modification
                sLdifAudit.modifyEntry( modSet, aEntryDn );
                // Undo the modifications ( make a new modification set )
                sLdifUndo.undoModification( modSet, aEntryDn );
            }
            catch ( LDAPException e )
            {
                commLogger.writeLog(1, e, modSet, aEntryDn );
                // Without option "c" the first LDAP failure ends the process. With it the error is
                // logged, the entry is skipped and 0 is still returned.
                if( commDirMig.getOptionValue("c")==null)
                {
                    System.err.println(commConfig.getCodedString(12)+
                        e.errorCodeToString());
                    System.exit(-1);
                }
            }
        }
        else // no modifications, log the response
        {
            commLogger.writeLog(2, theCommEntry.getLDAPEntry().getDN());
        }

        return 0;
    }

    /**
    * modifyEntryLog - Log a modification.
    * @param theCommEntry         The commEntry to modify or Audit.
    *
    */
    protected int modifyEntryLog( commEntry theCommEntry) throws Exception
    {
        // Offline counterpart of modifyEntryOnline: the same audit and undo records are written,
        // but nothing is sent to the server.
        LDAPModificationSet modSet      = theCommEntry.getModificationSet();
        String              aEntryDn    = "";

        aEntryDn = theCommEntry.getLDAPEntry().getDN();

        if ( modSet != null && modSet.size() > 0)
        {
            // Auditing the Modification
            sLdifAudit.modifyEntry( modSet, aEntryDn );
            // Undo the modifications ( make a new modification set )
            sLdifUndo.undoModification( modSet, aEntryDn );
        }
        else
        {
            commLogger.writeLog(2, theCommEntry.getLDAPEntry().getDN());
        }
        return 0;
    }


    /**
    * add - add or audit(default) Object entries. Will accept a series of
    *          Objects as a set. Additionally will update, make
    *          undo audit entires, if required.
    * @param theEntrySet          Set specifying the Entries to be added
    *
    */
    public int add( Set theEntrySet ) throws Exception
    {
        // copies the set into a vector and calls the add vector method
        Vector theEntryVector = new Vector( theEntrySet );
        // The order of adds follows the set's iteration order, so dependent entries such as a
        // parent before its child are not ordered here.
        return add( theEntryVector );
    }

    /**
    * add - add or audit(default) Object entries. Will accept a series of
    *          Objects as a Vector. Additionally will update, make
    *          undo audit entires, if required.
    * @param theEntryVector       Vector specifying the Entries to be added
    *
    */
    public int add( Vector theEntryVector ) throws Exception
    {
        Iterator    aIterator       = theEntryVector.iterator();
        LDAPEntry   aLdapEntry      = null;
        commDirMig.getLdifOutputFile();
        commEntry   aCommEntry      = null;
        String      aDn             = null;
        String      aStringRep      = null;


        // In online mode each entry is added and then audited; in offline mode the audit and undo
        // records are written without any server call.
        if ( commDirMig.getOptionValue("o") != null )
        {
            // ***********************************************************************
            // Online Processing.
            // ***********************************************************************

            while ( aIterator.hasNext() )
            {

                // Get the LDAPEntry

                aCommEntry = (commEntry) aIterator.next();

                try
                {
                    aLdapEntry = aCommEntry.getLDAPEntry();

                    aDn =aLdapEntry.getDN();

                    // The audit and undo records come after the add, so a rejected entry leaves no
                    // record in either log.
                    myConn.add(aLdapEntry);


                    // Audit the Entry - add to the existing Entries list

                    sLdifAudit.addLdapEntry( aLdapEntry );

                    // create a delete entry log => Undo data

                    sLdifUndo.deleteLdapEntry( aLdapEntry );
                }
                catch ( LDAPException e )
                {
                    commLogger.writeLog(1, e, aLdapEntry );
                    // Without option "c" the first failed add ends the process, leaving earlier
                    // entries in place on the server.
                    if( commDirMig.getOptionValue("c")==null)
                    {
                        System.err.println(commConfig.getCodedString(12)+
                        e.errorCodeToString());
                        System.exit(-1);
                    }
                }
            }
        }
        else
        {
            // ***********************************************************************
            // Offline Processing.
            // ***********************************************************************

            while ( aIterator.hasNext() )
            {

                aCommEntry = (commEntry) aIterator.next();

                sLdifAudit.addLdapEntry( aCommEntry.getLDAPEntry() );

                // create a delete entry log => Undo data

                sLdifUndo.deleteLdapEntry( aCommEntry.getLDAPEntry() );
            }
        }
        return 0;
    }

    /**
    * add - adds a single entry, built from the attribute set and DN, to the
    *          directory. No audit or undo entries are written.
    * @param theAttributeSet      Attributes of the new entry
    * @param theDn                DN of the new entry
    *
    */
    public int add( LDAPAttributeSet theAttributeSet, String theDn ) throws Exception
    {
        // This add always goes to the server regardless of option "o", and writes no audit or undo
        // record.
        LDAPEntry   aLdapEntry      = null;


        try
        {
            aLdapEntry = new LDAPEntry(theDn, theAttributeSet);

            myConn.add(aLdapEntry);

        }
        catch ( LDAPException e )
        {
            commLogger.writeLog(1, e, aLdapEntry );
            // With option "c" a failure is logged and 0 is returned as for success.
            if( commDirMig.getOptionValue("c")==null)
            {
                System.err.println(commConfig.getCodedString(12)+
                e.errorCodeToString());
                System.exit(-1);
            }
        }
        return 0;
    }

    /**
    * getLDAPEntry - If the specified LDAPEntry exists and can be read
    *                this method will return an object for this LDAPEntry
    *
    * @param dn         Dn of the LDAPEntry required
    *
    * @return LDAPEntry object if the entry was read , else returns NULL
    *                   No error if entry does not exist
    */
    public LDAPEntry getLDAPEntry( String dn ) throws Exception
    {
        // Only NO_SUCH_OBJECT maps to null; every other LDAP error, including a lack of read
        // access, is thrown to the caller.
        LDAPEntry aLdapEntry = null;

        try
        {
            aLdapEntry = myConn.read(dn);
        }
        catch (LDAPException le)
        {
            int aResultCode = le.getLDAPResultCode();

            // TODO: Check whether these are valid use cases.

            if ( aResultCode == LDAPException.NO_SUCH_OBJECT )
            {
                // if the entry does not exist dont flag an exception
                aLdapEntry = null;
            }
            // TODO : - case where user does not have permission to read the entry
            else
            {
                // let this be handled else where .. just throw an exception up
                throw le;
            }
        }

        return aLdapEntry;
    }

    /**
    * getLDAPEntry - If the specified LDAPEntry exists and can be read
    *                this method will return an object for this LDAPEntry
    *
    * @param dn                     Dn of the LDAPEntry required
    * @param theAttributesToRetrieve String array of attribute names to retrieve
    *
    * @return LDAPEntry object if the entry was read , else returns NULL
    *
    */
    public LDAPEntry getLDAPEntry( String dn,
                                   String[] theAttributesToRetrieve ) throws Exception
    {
        LDAPEntry aLdapEntry = null;

        try
        {
            // Same null-on-missing rule as the single-argument form, limited to the named
            // attributes.
            aLdapEntry = myConn.read(dn, theAttributesToRetrieve);
        }
        catch (LDAPException le)
        {
            int aResultCode = le.getLDAPResultCode();

            // TODO: Check whether these are valid use cases.
            if ( aResultCode == LDAPException.NO_SUCH_OBJECT )
            {
                // if the entry does not exist dont flag an exception
                aLdapEntry = null;
            }
            // TODO : - case where user does not have permission to read the entry
            else
            {
                // let this be handled else where .. just throw an exception up
                throw le;
            }
        }

        return aLdapEntry;
    }

    /**
    * modify -  Executes a single LDAPMOdification on the specified LDAPEntry
    *           This method will create a temporary LDAPModificationSet for applying
    *           this modification
    *
    * @param theEntryDn          String representation of the LDAPEntry DN.
    * @param theModification     LDAPModification Object to update the specified Entry.
    *
    */
    public void modify( String theEntryDn,
                        LDAPModification theModification ) throws Exception
    {
        // Wraps one modification in a set so it follows the same online/offline, audit and undo
        // path as a full set.
        LDAPModificationSet aModSet = new LDAPModificationSet();
        aModSet.add( theModification.getOp(), theModification.getAttribute() );

        modify( theEntryDn, aModSet );

    }


    /**
    * modify -  Applies (online mode) and audits the specified modifications
    *           on the specified LDAPEntry, writing undo entries as well.
    *
    * @param theEntryDn          String representation of the LDAPEntry DN.
    * @param theModifications    LDAPModifications Object to update the specified Entry.
    *
    */
    public void modify( String theEntryDn,
                        LDAPModificationSet theModifications ) throws Exception
    {
        // Online Mode

        if ( commDirMig.getOptionValue("o") != null )
        {
            // In online mode a server error leaves this method before anything is audited, unlike
            // modifyEntryOnline, which catches it.
            myConn.modify( theEntryDn, theModifications );

            // Audit processing ....

            sLdifAudit.modifyEntry( theModifications, theEntryDn );

            sLdifUndo.undoModification( theModifications, theEntryDn );
        }
        // Offline mode
        else
        {
            sLdifAudit.modifyEntry( theModifications, theEntryDn );

            sLdifUndo.undoModification( theModifications, theEntryDn );
        }
    }

    public LDAPConnection getConnection()
    {
        return this.myConn;
    }

    /**
    * getFilter - PRIVATE HELPER METHOD
    *                   Returns the required filter string from the commConfig object
    * @param theObject              String specifying the Object 'group' by which
    *                               the commConfig object will lookup the filter
    * @param theSearchType          String specifying the search type, for the object
    * @param theDomainEntry         commDomain entry object
    * @param theLdapEntry           LDAPEntry wrapped by the commEntry object
    * @param theValueMap            Map containing required information for the Search filter macros
    * @return String                Returns the fully interpreted Filter String
    *
    */

    private String getFilter( String theObject,
                              String theSearchType,
                              commDomainEntry theDomainEntry,
                              LDAPEntry         theLdapEntry,
                              Map               theValueMap ) throws Exception
    {
        String aFilter=null;


        aFilter =  commConfig.getSearchFilter(
                                   theObject,
                                   theSearchType,
                                   theDomainEntry,
                                   theLdapEntry,
                                   theValueMap);


        return aFilter;
    }

    /**
    * getEntry - Given the Object name and LDAP Entry, returns the requested
    *            commEntry instance. Currently always returns null.
    *
    * @param  theObjectName     String specifying the object represented by
    *                           commEntry
    * @param  theEntry          LDAPEntry specifying the entry
    *
    */

    protected commEntry getEntry( String        theObjectName,
                                  LDAPEntry     theEntry,
                                  commConfig    theCommConfig)
                                  throws Exception
    {
        commEntry aCommEntry     = null;

        return aCommEntry;
    }

    /**
     * Splits on '.', and each label becomes one dc component, in order. For example, with dc root
     * "o=internet", "Red.Iplanet.Com" gives "dc=red,dc=iplanet,dc=com,o=internet". The dc root
     * must itself be a parseable DN for normalizeDn.
     */
    public static String _domainToDC(String domainName) {
	String[] comps = domainName.split("\\.");
	String dn = "dc="+comps[0];
	for ( int i =1 ; i < comps.length; i++) {
	    dn = dn + ",dc=" + comps[i];
	}
	dn = dn + "," + dcRoot;

        return normalizeDn(dn);
    }

    /**
     * Drops the last RDN and joins the remaining values with dots, in lower case. For example,
     * "dc=Red, dc=Iplanet, dc=Com, dc=internet" gives "red.meltatra.com". A one-element DN yields
     * its own value.
     */
    public static String domainDnToDomainName(  String theDomainDn )
    {
        StringBuffer aReturnBuffer = new StringBuffer(64);

        String[] aElements = theDomainDn.split(",");

        // For example, with four elements this is 2, so the loop appends two values with dots and
        // the third is added below.
        int aElementCount = aElements.length - 2;
        int aIdx  = 0;

        // append the element values up to the third last element, each followed by a dot

        for ( aIdx = 0; aIdx < aElementCount; aIdx++ )
        {
            aReturnBuffer.append(aElements[aIdx].split("=")[1].trim()).append(".");
        }

        // append the second last element, the last (root) element is dropped

        aReturnBuffer.append(aElements[aIdx].split("=")[1].trim());

        // return the string in lower case

        return aReturnBuffer.toString().toLowerCase();
    }

    /**
     * Trims spaces around each attribute name and value and around commas, then lower-cases
     * everything. Spaces inside a value are kept. For example, "o=Sub Domain one  ,  o = Sub
     * Domain Two" gives "o=sub domain one,o=sub domain two". Every RDN must contain '='.
     */
    public static String normalizeDn( String theDn )
    {
        String[] aElements = theDn.split(",");
        String[] aSingleElement = null;

        StringBuffer aReturnDn = new StringBuffer(128);

        int aIdx    = 0;
        // The last RDN is appended after the loop so no trailing comma is written.
        int aCount  = aElements.length -1;

        for ( aIdx = 0; aIdx < aCount; aIdx++ )
        {
            aSingleElement = aElements[aIdx].split("=");

            aReturnDn.append(aSingleElement[0].trim()).
                      append("=").
                      append(aSingleElement[1].trim()).
                      append(",");
        }

        aSingleElement = aElements[aIdx].split("=");

        aReturnDn.append(aSingleElement[0].trim()).
                  append("=").
                  append(aSingleElement[1].trim());

        return aReturnDn.toString().toLowerCase();
    }

    /**
    * attributeHasValue -  Given an LDAPEntry, String atribute and String value
    *                 , returns true if the attribute in the LDAPEntry contains
    *                 the specified value, else return false. Returns false if a
    *                 valid check cannot be perfomed
    *
    * @param  theLdapEntry                  LDAPEntry to check
    * @param  theAttributeName              String specifying the attribute to check
    * @param  theAttributeValue             String specifying the attribute value to check
    * @return boolean                       true or false
    *
    */

    public static boolean attributeHasValue(    LDAPEntry   theLdapEntry,
                                                String  theAttributeName,
                                                String  theAttributeValue )
    {
        LDAPAttribute aLdapAttribute = null;
        String[]    aAttrValues   = null;
        boolean     aBoolReturn     = false;
        int         aIdx            = 0;

        // have we been passed valid objects/Strings

        if ( theLdapEntry == null ||
            theAttributeName == null ||
            theAttributeValue == null )
        {
            return false;
        }

        // operating under assert: all args are valid

        // trim the atribute name, to make sure it's clean

        theAttributeName = theAttributeName.trim();

        // The attribute name is trimmed before lookup, but the value argument is compared as
        // given.
        aLdapAttribute = theLdapEntry.getAttribute( theAttributeName );

        // if the object has no values for the given attribute, or this attribute
        // does not exist return false.

        if ( aLdapAttribute == null )
        {
            return aBoolReturn;
        }

        aAttrValues = aLdapAttribute.getStringValueArray();

        for ( aIdx = 0; aIdx < aAttrValues.length; aIdx++ )
        {
            // Matching ignores case, and only the stored values are trimmed.
            if ( theAttributeValue.equalsIgnoreCase(aAttrValues[aIdx].trim()) )
            {
                // found a matching value

                aBoolReturn = true;
                break;
            }
        }

        return aBoolReturn;
    }

    /**
    * getFirstAttrValue -  Given an LDAPEntry, String representation of the attribute , returns the
    *                      First attruibute value for the specified LDAPEntry.
    *                      if the specified attribute value contains a List of values, the first
    *                      value is returned. This is based upon an output of the LDAPJDK.getStringValueArray() method,
    *                      without any additional information,
    * @param  theLdapEntry                  LDAPEntry to check
    * @param  theAttributeName              String specifying the attribute to retreve
    * @return String                        String representation of the first value
    */

    public static String getFirstAttrValue( LDAPEntry   theLdapEntry,
                                            String      theAttributeName )
                                            throws Exception
    {
        // Returns the first value untrimmed. Null is returned when the entry or name is null, the
        // attribute is absent, or it has no values.
        LDAPAttribute aLdapAttribute = null;
        String[]    aAttrValues   = null;
        String      aReturnString     = null;

        // have we been passed valid objects/Strings

        if ( theLdapEntry == null ||
            theAttributeName == null )
        {
            return null;
        }

        // operating under assert: all args are valid

        aLdapAttribute = theLdapEntry.getAttribute( theAttributeName );

        // if the object has no values for the given attribute, or this attribute
        // does not exist return null.

        if ( aLdapAttribute != null )
        {
            aAttrValues = aLdapAttribute.getStringValueArray();

            if ( aAttrValues != null && aAttrValues.length  > 0 )
            {
                aReturnString = aAttrValues[0];
            }
            else
            {
                aReturnString = null;
            }
        }

        return aReturnString;
    }

    public int test() throws Exception
    {
        // Exercises the three DN helpers on mixed case and spacing; results are discarded and 1 is
        // always returned.
        String aDomainDn = "o=Sub Domain one  ,  o = Sub Domain Two,  o=Domain Three, o= internet";
        String aDcDn     = "dc=Red,   dc  = Iplanet,  dc=Com  ,  dc  = internet";
        String aDomainName = "reD.iplaneT.coM";

        String aReturnString = null;

        aReturnString = normalizeDn(aDomainDn);

        aReturnString = domainDnToDomainName(aDcDn);

        aReturnString = _domainToDC(aDomainName);

        return 1;
    }

}
