/*
 * Runs a directory migration from the command line. Options come from the command line, merged
 * with an optional input file, and are validated. They are stored in a static table that later
 * steps read through getOptionValue. main then opens the logs and the directory connection and
 * calls migrateDirectory. migrateDirectory picks the domains, groups them by user/group base DN so
 * that one primary domain per group is migrated, and takes each one through prepare and modify
 * steps on commDirectory. The run ends with the top-level service admins and a schematype key
 * written to the schema top entry, unless -k stops it right after bad domains and invalid alias
 * groups are logged.
 */
package sun.comm.dirmig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;

/**
 * Most run state lives in instance fields. The logger, the LDIF output writer and the option table
 * are static, so main's error handling and the static getOptionValue can reach them.
 */
public class commDirMig {

	/**
	 * Built in main before any option handling; later steps get config services and their
	 * attribute sets from it, and initializeDirectory hands it to commDirectory.
	 */
	private commConfig sConfiguration = null;
	/**
	 * Created by initializeDirectory; every directory read and write in the migration goes through
	 * it, so it must exist before migrateDirectory runs.
	 */
	private commDirectory sDirectory = null;
	/**
	 * Null unless -d was given or -k forced it to the single value "*"; getDomainList treats null
	 * here together with a null domainHostMap as all domains.
	 */
	private Vector sDomainNames = null;
	/**
	 * Service names in their configuration spelling (Mail, Calendar) derived from -S. They are
	 * merged with each entry's current services before a config service is chosen, and the vector
	 * stays empty when -S is absent.
	 */
	private Vector sServicesToAdd = new Vector();
	/**
	 * Maps a user/group base DN to the commDomainGroup of every resolved domain sharing it; filled
	 * by addToDomainMap and read in checkDomainConsistency.
	 */
	private java.util.Map sDomainMap = new HashMap();
	/**
	 * Domain name to mail host, read from the -f file; stays null without -f, which getDomainList
	 * uses to pick its source of names.
	 */
	private Map domainHostMap = null;
	/**
	 * Collects domains whose OSI node did not resolve with DOMAIN_CODE_SUCCESS, from both
	 * getDomainList and the consistency check.
	 */
	private java.util.Vector sBadDomainList = new java.util.Vector();
	/**
	 * Null until initializeLogging runs; main checks it to decide whether a stack trace goes to
	 * the log or to standard output.
	 */
	private static commLogger sLog = null;
	/**
	 * Audit and undo LDIF loggers handed to commDirectory by initializeDirectory, so
	 * initializeLogging must create them first.
	 */
	private commLdifLogger sLdifAudit = null;
	private commLdifLogger sLdifUndo = null;
	/**
	 * Writer that outputLdif prints modification LDIF to; exposed through getLdifOutputFile.
	 */
	private static PrintWriter sLdifOutputFile = null;
	/**
	 * Integer value of -t (1, 2 or 3 once validated), passed to domain node preparation; holds
	 * commConstants.S1_TO_S2 until getOptionArgsAndValues parses -t.
	 */
	int sMigrationType = commConstants.S1_TO_S2;

	/**
	 * Set by -k; migrateDirectory then exits with status 0 right after the domain consistency
	 * check, before anything is migrated.
	 */
	private boolean domainConsistencyCheck = false;
	
	/**
	 * Resource bundle package handed to commConfig together with the "en" locale in main.
	 */
	public static final String PACKAGE_NAME = "sun.comm.dirmig.resource";

    /**
     * Multi-valued attribute whose values are key=value strings; read for the bind password and
     * rewritten on the schema top entry.
     */
    private static final String SUN_KEY_VALUE_ATTR = "sunkeyvalue";
	
    private String[] noArgOptions = null;

	/**
	 * Option letter to value, built by getOptionArgsAndValues. Single values are Strings, -d and
	 * -S are Vectors, flags hold "yes", and absent options have no key.
	 */
	private static java.util.Hashtable optionArgsAndValues = null;

	/**
	 * Passed to both the command-line parser and the input-file parser, so both sources accept the
	 * same option set.
	 */
	private String[] validOptionsArray = { "D:", "w:", "p:", "X:", "b:", "r:",
			"u:", "t:", "S:", "o", "a:", "d:", "f:", "l:", "H:", "k:", "v",
			"c", "i:", "h", "?", "V","m:"};

	/**
	 * This is the entry point method which runs other methods
	 */

	public static void main(String[] args) {
		commDirMig aCommDirMig = new commDirMig();
		try {
			aCommDirMig.sConfiguration = new commConfig(
					PACKAGE_NAME, "en");
			// The order of these calls matters. Options must be parsed before logging, because
			// logging reads -l, -a, -u and -v through getOptionValue. Logging must come before the
			// directory, which receives the LDIF loggers.
			aCommDirMig.processCommandLine(args);
			aCommDirMig.initializeLogging();
			aCommDirMig.sConfiguration.loadMigrationInformation();
			aCommDirMig.initializeDirectory();
			aCommDirMig.migrateDirectory();

		} catch (LDAPException le) {
			try {
				// LDAP failures are logged with the library's error text, the matched DN when the
				// server returned one, and the full stack trace; main then returns without
				// rethrowing.
				commLogger.writeLog(commConfig.getCodedString(12) + le.errorCodeToString());
				String matchedDN = le.getMatchedDN();
				if (matchedDN != null) {
					commLogger.writeLog(commConfig.getCodedString(10)
							+ matchedDN);
				}

				StackTraceElement[] trace = le.getStackTrace();
				for (int w = 0; w < trace.length; w++) {
					commLogger.writeLog(trace[w].toString());
				}

			} catch (Exception e) {
				// A failure while logging falls back to standard error.
				System.err.println(e.toString());
			}
		} catch (Exception theException) {
			try {
				StackTraceElement[] trace = theException.getStackTrace();
				for (int w = 0; w < trace.length; w++) {
					// sLog is only set once initializeLogging has run, so a failure before that,
					// such as in option parsing, prints its trace to standard output.
					if (sLog != null) {
						commLogger.writeLog(trace[w].toString());
					} else {
						System.out.println(trace[w].toString());
					}
				}
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}

	}

	/**
	 * Drives the whole migration and always returns 0. LDAP errors while reading the bind password
	 * or updating the schema entry are logged and the run continues. Any other exception,
	 * including one from migrating a domain, propagates to main.
	 */
	public int migrateDirectory() throws Exception {
		
		Set aDomainSet = null;
		Iterator aDomainListIterator = null;
		
		// Read the LDAP bind password from the default LDAP
		// authentication entry
        String osiRoot = (String)getOptionValue("b");
        
        // DN of the default LDAP authentication entry: the configured RDN joined to the OSI root
        // (-b) with a comma, so RDN r and root o=x give "r,o=x".
        String defAuthLDAPDN =
            commConfig.getString("RDN", "defaultAuthLDAP") + "," +
            osiRoot;
        LDAPEntry defAuthLDAPEntry = null;
        LDAPAttribute sunKeyAttr = null;
        try {
            defAuthLDAPEntry = sDirectory.getLDAPEntry(defAuthLDAPDN);
            if (defAuthLDAPEntry != null) {
                sunKeyAttr = defAuthLDAPEntry.getAttribute(SUN_KEY_VALUE_ATTR);
            }
            // A missing entry or attribute yields an empty array, so passwd stays null and the
            // macro is set to null.
            String[] sunKeyVal = (sunKeyAttr == null) ? new String[0]
                : sunKeyAttr.getStringValueArray();
            String passwd = null;
            // The first value containing the bind-password key wins. Everything after its first
            // "=" becomes the password, so "key=a=b" gives "a=b". A value with no "=" makes
            // indexOf return -1, and the whole value is taken.
            for (int i = 0; i < sunKeyVal.length; i++) {
                if (sunKeyVal[i].indexOf("iplanet-am-auth-ldap-bind-passwd")
                    != -1) {
                    int eqInd = sunKeyVal[i].indexOf("=");
                        passwd = sunKeyVal[i].substring(eqInd+1);
                    break;
                }
            }
            // The found password, or null, becomes the %LDAP_BIND_PASSWORD% macro in commConfig.
            commConfig.setMacroValue("%LDAP_BIND_PASSWORD%",passwd); 
        }
		 catch (LDAPException e) {
			 
			 	// The read failure is reported on standard error and in the log, but migration
			 	// goes on without the macro being set here.
			 	System.err.println(commConfig.getCodedString(15));
				commLogger.writeLog(commConfig.getCodedString(12) 
						+ e.errorCodeToString());
				String matchedDN = e.getMatchedDN();
				if (matchedDN != null) {
					commLogger.writeLog(commConfig.getCodedString(10) + matchedDN);
				}
		
				StackTraceElement[] trace = e.getStackTrace();
				for (int w = 0; w < trace.length; w++) {
					commLogger.writeLog(trace[w].toString());
				}
		 }
		
		// Domains are first selected, then reduced to one primary per user/group base DN; failures
		// land in sBadDomainList along the way.
		aDomainSet = getDomainList();
        	aDomainSet = checkDomainConsistency(aDomainSet);
        // With -k the run stops here with status 0, after bad domains and invalid alias groups
        // have already been logged.
        if(domainConsistencyCheck) {
        	System.exit(0);
        }
		// An exception from any domain ends this loop and reaches main, so later domains, the
		// top-level admins and the schema update are then skipped.
		aDomainListIterator = aDomainSet.iterator();
		while (aDomainListIterator.hasNext()) {
			migrateDomain((commDomainEntry) aDomainListIterator.next());
		}
		// Service admins under the OSI root are handled once, after all domains.
		migrateTopLevelAdmin();
		
		// finally update the schema top entry
		String schemaTopEntryDN = commConfig.getString("DN", "schematopentry");
		// Only migration type 2 writes schematype=1.5; types 1 and 3 write schematype=2. -t is
		// always in the table here because validation requires it.
		String schemaTypeVal = "schematype=";
		String migType = (String)getOptionValue("t");
		if (migType.equals("2")) {
			schemaTypeVal += "1.5";
		} else {
			schemaTypeVal += "2";
		}
		try {
			LDAPEntry aSchemaEntry = null;
			LDAPModification aLdapModification = null;
			
			aSchemaEntry = sDirectory.getLDAPEntry(schemaTopEntryDN);
			// The modification replaces the whole sunkeyvalue attribute, keeping other keys and
			// swapping or appending the schematype pair.
			aLdapModification =
				getSunKeyModification(aSchemaEntry, schemaTypeVal);
			sDirectory.modify(schemaTopEntryDN, aLdapModification);
			
		} catch (LDAPException e) {
			// A failed schema update is only logged; the return value stays 0.
			commLogger.writeLog(commConfig.getCodedString(12) 
					+ e.errorCodeToString());
			String matchedDN = e.getMatchedDN();
			if (matchedDN != null) {
				commLogger.writeLog(commConfig.getCodedString(10) + matchedDN);
			}
	
			StackTraceElement[] trace = e.getStackTrace();
			for (int w = 0; w < trace.length; w++) {
				commLogger.writeLog(trace[w].toString());
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns one primary domain per user/group base DN among the domains that resolve. Whole
	 * groups whose state is neither YES nor MAYBE canonical are dropped and logged.
	 */
	protected Set checkDomainConsistency(Set theDomainSet) throws Exception {
		
		commDomainEntry aDomainEntry = null;
		commDomainGroup aDomainGroup = null;
		Iterator aIterator = null;
		String aOsiNode = null;
		Set aDomainEntrySet = new HashSet();
		Set aKeySet = null;
		Vector aDomainEntryVector = new Vector();
		int aDomainGroupStatus = commConstants.DOMAIN_GROUP_NO_CANONICAL;
	    
		int aReturnInt = 0;
		
		// resolve the OSI node of each domain and group them by UgBaseDn
		aIterator = theDomainSet.iterator();
		while (aIterator.hasNext()) {
			aDomainEntry = (commDomainEntry)aIterator.next();
			// resolveOsiNode records its outcome in the entry's error code, which is read right
			// after.
			sDirectory.resolveOsiNode(aDomainEntry);
			// DOMAIN_CODE_SUCCESS is the only outcome treated as a resolved domain here and in
			// getDomainList and resolveDomainOsiNode.
			if (aDomainEntry.getErrorCode() == commConstants.DOMAIN_CODE_SUCCESS) {
				addToDomainMap(aDomainEntry);
			} else {
				sLog.writeLog(commConstants.INVALID_DOMAIN_CODE, aDomainEntry.getDomainName());
				sBadDomainList.add(aDomainEntry);
			}
		}
		aKeySet = sDomainMap.keySet();
		aIterator = aKeySet.iterator();
		// Each group is judged as a whole: either its primary domain goes into the result or none
		// of its domains do.
		while (aIterator.hasNext()) {
			aDomainGroup = (commDomainGroup)sDomainMap.get(aIterator.next());
			aDomainGroupStatus = aDomainGroup.getState();
			if ( (aDomainGroupStatus != commConstants.DOMAIN_GROUP_YES_CANONICAL) &&
			    	(aDomainGroupStatus != commConstants.DOMAIN_GROUP_MAYBE_CANONICAL) ) {
				// these are the group which has errors
				sLog.writeLog(commConstants.INVALID_ALIAS_DOMAIN_CODE,aDomainGroup);
			} else {
				// Now update DomainGroup and update primary domain
				aDomainGroup.updatePrimaryDomain();
				aDomainEntrySet.add(aDomainGroup.getPrimaryDomain());
			}
		}
		return aDomainEntrySet;
	}
	
	/**
	 * Migrates one domain in a fixed order: its domain node, then the other configured object
	 * types, then missing admin-role entries and sub-entries are added, and finally the domain
	 * admins. Returns 0; an exception stops the remaining steps for this domain.
	 */
	public int migrateDomain(commDomainEntry theDomain) throws Exception {
		
		migrateDomainNode(theDomain);
		migrateEntry(theDomain);
		createAdminRoles(theDomain);
		createDomainSubEntries(theDomain);
		migrateAdmin(theDomain);
		
		return 0;

	}
	
	/**
	 * Takes every configured object type except those whose name contains "Domain" or "Admin" (a
	 * case-sensitive substring test, so "DomainDc" is skipped). For each type it searches the
	 * domain's entries, prepares each one and writes it back. Returns 0, since aReturn never
	 * changes.
	 */
	public int migrateEntry(commDomainEntry theDomain) throws Exception {
		Set aEntrySet = null;
		Set aUserServiceSet = null;
		// The iterator yields commAttrValuePair items whose attribute name is the object type.
		Iterator aIterator = commConfig.getObjectTypeIterator();
		Iterator aSearchResultsIterator = null;
		String aObjectType = null;
		int aReturn = 0;
		commSearchResults aCommSearchResults = null;
		commSearchConstraints aCommSearchConstraints = null;
		commEntry aCommEntry = null;
		LDAPException aLdapException = null;

		while (aIterator.hasNext()) {
			aObjectType = ((commAttrValuePair) aIterator.next())
					.getAttributeName();
			// exclude domain and admin types
			if ((aObjectType.indexOf("Domain") != -1)
					|| (aObjectType.indexOf("Admin") != -1)) {
				continue;
			}
			aCommSearchConstraints = new commSearchConstraints(aObjectType,
					theDomain);
			// user, Group, role and service entries need to be searched
			// asynchronously
			aCommSearchConstraints.setAsyncSearch();
			aCommSearchResults = sDirectory
					.searchObjects(aCommSearchConstraints);
			aSearchResultsIterator = aCommSearchResults.iterator();
			while (aSearchResultsIterator.hasNext()) {
				aCommEntry = (commEntry) aSearchResultsIterator.next();
				// prepareEntry returns 0 unless it throws, so every entry found is modified.
				if (prepareEntry(aObjectType, aCommEntry, theDomain) == 0) {
					sDirectory.modify(aCommEntry);
				}
			}
			// An error the asynchronous search hit is only raised after the results already
			// received were processed. The results are cleared in both branches, before the next
			// type or the throw.
			if ((aLdapException = aCommSearchResults.getLdapException()) != null) {
				aCommSearchResults.clear();
				throw aLdapException;
			} else {
				aCommSearchResults.clear();
			}
		}

		return aReturn;
	}

	/**
	 * Prepares each entry in the set in place for the given object type; nothing is written to the
	 * directory. prepareEntry results are ignored and 0 is returned.
	 */
	public int prepareEntries(String theObjectType, Set theEntrySet,
							  commDomainEntry theDomain)
		throws Exception {
		Iterator aIterator = theEntrySet.iterator();
		commEntry aCommEntry = null;
		while (aIterator.hasNext()) {
			aCommEntry = (commEntry) aIterator.next();
			prepareEntry(theObjectType, aCommEntry,theDomain);
		}
		return 0;
	}

	/**
	 * Chooses the config service from the entry's current services merged with the -S services,
	 * and prepares the entry with that service's attribute set. For example, an entry with Mail
	 * under -S cal is matched against Mail plus Calendar. Returns 0 unless an exception is thrown.
	 */
	public int prepareEntry(String theObjectType, commEntry theCommEntry,
			commDomainEntry theDomain) throws Exception {
		commConfigService aCommConfigService = null;
		Vector migratedAttrSet = null;
		Vector currentSvcs = theCommEntry.getCurrentServices();
        Vector allSvcs = new Vector();
		// A fresh vector is the merge target, so neither the entry's list nor sServicesToAdd is
		// changed.
		commUtil.mergeVector(allSvcs, currentSvcs);
		commUtil.mergeVector(allSvcs, sServicesToAdd);
		aCommConfigService = sConfiguration.getConfigService(theObjectType, 
		        allSvcs);
		
		migratedAttrSet = aCommConfigService.getAttributeSet();
		theCommEntry.prepareForMigration(allSvcs, migratedAttrSet,theDomain);
		return 0;
	}

	/**
	 * Prepares the domain's own node with three config services chosen from its current services
	 * plus -S: the DomainOsi and DomainDc services to add, and the DomainDc services to move. The
	 * migration type steers the preparation, and every entry it returns is modified.
	 */
	protected int migrateDomainNode(commDomainEntry theDomainEntry)
			throws Exception {

		Vector aCurrentServices = theDomainEntry.getCurrentServices();
		Vector aTotalServices = new Vector();
		Vector aMigratedAttributeSet = new Vector();
		Iterator aIterator = null;
		String aService = null;
		commConfigService aConfigOsiServiceToAdd = null;
		commConfigService aConfigDcServiceToAdd = null;
		commConfigService aConfigServiceToMove = null;
		Vector aMigratedAttributeSet1 = null;
		Set aEntrySet = null;

		commUtil.mergeVector(aTotalServices, aCurrentServices);
		commUtil.mergeVector(aTotalServices, sServicesToAdd);
		aConfigOsiServiceToAdd = sConfiguration.getConfigService("DomainOsi",
				aTotalServices);
		aConfigDcServiceToAdd = sConfiguration.getConfigService("DomainDc",
				aTotalServices);
		// retrieve services to move
		aConfigServiceToMove = sConfiguration.getConfigServiceToMove(
				"DomainDc", aTotalServices);
		aEntrySet = theDomainEntry.prepareForMigration(aConfigOsiServiceToAdd,
				aConfigDcServiceToAdd, aConfigServiceToMove, sMigrationType);
		// output this Set, it may contain atleast one commEntry
		outputEntriesModify (aEntrySet);
		return 0;
	}

	/**
	 * Hands the whole set to commDirectory.modify in one call; always returns 0.
	 */
	public int outputEntriesModify(Set theEntrySet) throws Exception {
		sDirectory.modify(theEntrySet);
		return 0;
	}

	/**
	 * Single-entry form of outputEntriesModify: wraps the entry in a one-element set.
	 */
	public int outputEntryModify(commEntry theCommEntry) throws Exception {
		Set aSet = new HashSet();
		aSet.add(theCommEntry);
		sDirectory.modify(aSet);
		return 0;
	}

	/**
	 * Prints each entry's modification LDIF with one println per entry; the set's iteration order
	 * decides the output order.
	 */
	protected int outputLdif(Set theEntries) throws Exception {
		Iterator aIterator = theEntries.iterator();
		commEntry aCommEntry = null;
		while (aIterator.hasNext()) {
			aCommEntry = (commEntry) aIterator.next();
			sLdifOutputFile.println(aCommEntry.getModLdif());
		}
		return 0;
	}

	/**
	 * Returns whatever commDirectory.add reports for the vector.
	 */
	public int outputEntriesAdd(Vector theEntryVector) throws Exception {
		return sDirectory.add(theEntryVector);
	}

	/**
	 * Returns whatever commDirectory.add reports for the set.
	 */
	public int outputEntriesAdd(Set theEntrySet) throws Exception {
		return sDirectory.add(theEntrySet);
	}
	
	/**
	 * Migrates the members of the service admin group under the OSI root. Returns 0 without
	 * changes when the group entry or its uniquemember attribute is missing, since a null from
	 * getLDAPEntry is taken as absent.
	 */
	public int migrateTopLevelAdmin() throws Exception {
		Vector aServices = new Vector();
		String[] aAttributesToRetrieve = null;
		
		String baseDN = (String)getOptionValue("b");
		String serviceAdminGroupDN =
			commConfig.getString("RDN", "serviceadmin") + "," +
				baseDN;

		LDAPEntry adminGroupEntry = sDirectory.getLDAPEntry(serviceAdminGroupDN);
	    if (adminGroupEntry == null) { /* no need to proceed */
	        return 0;
	    }

	    LDAPAttribute memberAttr = adminGroupEntry.getAttribute("uniquemember");
	    if (memberAttr == null) { return 0; }
	    // aServices is empty, so the attribute names come from the Admin config service with no
	    // extra services, with objectclass appended last.
	    aAttributesToRetrieve = getAttributesToRetrieve("Admin", aServices);
	    String[] adminDNs =memberAttr.getStringValueArray();
	    // this is OSI dn so no need to append
		HashSet aEntrySet = new HashSet();
	    for(int i=0; i< adminDNs.length; i++) {
	        // Only the listed attributes are fetched for each member, so preparation sees just
	        // what the Admin config service migrates.
	        LDAPEntry adminLdapEntry = sDirectory.getLDAPEntry(adminDNs[i], aAttributesToRetrieve);
	        commAdminEntry adminEntry = new commAdminEntry(adminLdapEntry, "serviceadmin",  baseDN);
	        aEntrySet.add(adminEntry);
	    }
		

		// A null domain is passed because these admins are not tied to any domain.
		prepareEntries("Admin", aEntrySet, null);
		// Final output
	    outputEntriesModify(aEntrySet);
		return 0;		
	}
	
	/**
	 * Same flow for the domain admin group under the domain's user/group base DN, again returning
	 * 0 early when the group or its members are missing.
	 */
	protected int migrateAdmin(commDomainEntry theDomain) throws Exception {
	    String baseDN = theDomain.getUgBaseDn();
	    String domainAdminGroupDN =
		commConfig.getString("RDN", "domainadmin") + "," +
			baseDN;

	    LDAPEntry adminGroupEntry = sDirectory.getLDAPEntry(domainAdminGroupDN);
	    LDAPAttribute memberAttr = null;
	    if (adminGroupEntry == null) { /* no need to proceed */
	        return 0;
	    }

	    memberAttr = adminGroupEntry.getAttribute("uniquemember");
	    if (memberAttr == null) { return 0; }
	    String[] adminDNs =memberAttr.getStringValueArray();
	    HashSet aEntrySet = new HashSet();
	    for(int i=0; i< adminDNs.length; i++) {
	        // Unlike the top-level admins, each member is fetched with all its attributes and
	        // prepared against theDomain.
	        LDAPEntry adminLdapEntry = sDirectory.getLDAPEntry(adminDNs[i]);
	        commAdminEntry adminEntry = new commAdminEntry(adminLdapEntry, "domainadmin",baseDN );
	        aEntrySet.add(adminEntry);
	    }

	    prepareEntries("Admin", aEntrySet, theDomain);
		// Final output
	        outputEntriesModify(aEntrySet);
		return 0;
	}

	/**
	 * Builds one commEntry per configured domain-admin key for this domain and adds only those
	 * whose DN is not already in the directory. Returns 0 whatever add reports.
	 */
	protected int createAdminRoles(commDomainEntry theDomain) throws Exception {
		Iterator aIterator = commConfig.getDomainAdminKeySetIterator();
		commConfigEntry aConfigEntry = null;
		commEntry aCommEntry = null;
		Vector aEntryList = new Vector();
		Vector aCulledEntryList = null;
		String aDnValue = null;
		int aReturnInt = 0;

		while (aIterator.hasNext()) {
			aConfigEntry = commConfig
					.getAdminEntry((String) aIterator.next());
			// Admin entries with ORG_GROUPADMIN_ORDER are never created by this step.
			if (aConfigEntry.getOrder() == commConstants.ORG_GROUPADMIN_ORDER) {
				continue;
			}
			aCommEntry = new commEntry(aConfigEntry, theDomain);
			aEntryList.add(aCommEntry);
		}

		// check whether that entry already exists return those who does not
		aCulledEntryList = checkEntryPresence(aEntryList);
		    outputEntriesAdd(aCulledEntryList);
		return aReturnInt;
	}

	/**
	 * Works like createAdminRoles for every configured domain sub-entry, with no order filter;
	 * returns 0.
	 */
	protected int createDomainSubEntries(commDomainEntry theDomain)
			throws Exception {
		Iterator aIterator = commConfig.getDomainSubEntryIterator();
		commEntry aCommEntry = null;
		commConfigEntry aConfigEntry = null;
		Vector aEntryList = new Vector();
		Vector aCulledEntryList = null;

		int aReturnInt = 0;
		while (aIterator.hasNext()) {
			aConfigEntry = (commConfigEntry) aIterator.next();
			aCommEntry = new commEntry(aConfigEntry, theDomain);
			aEntryList.add(aCommEntry);
		}

		// check whether that entry already exists return those who does not
		aCulledEntryList = checkEntryPresence(aEntryList);
		    outputEntriesAdd(aCulledEntryList);
		return aReturnInt;
	}

	/**
	 * Keeps, in input order, the entries whose DN gets null from getLDAPEntry; this costs one
	 * directory read per entry.
	 */
	protected Vector checkEntryPresence(Vector theEntryList) throws Exception {

		Iterator aIterator = theEntryList.iterator();
		Vector aReturnList = new Vector();
		String aEntryDn = null;
		LDAPEntry aLdapEntry = null;
		commEntry aCommEntry = null;
		while (aIterator.hasNext()) {
			aCommEntry = (commEntry) aIterator.next();

			aEntryDn = aCommEntry.getDn();
			aLdapEntry = sDirectory.getLDAPEntry(aEntryDn);
			if (aLdapEntry == null) {
				aReturnList.add(aCommEntry);
			}
		}

		return aReturnList;

	}

	/**
	 * Returns the domains to work on. For named domains, this includes every domain found by the
	 * alias search on the domain's base DN, each base DN searched once.
	 */
	protected Set getDomainList() throws Exception {
		Iterator aIterator = null;
		commDomainEntry aDomainEntry = null;
		commDomainGroup aDomainGroup = null;
		Set aDomainEntrySet = new HashSet();
		Set aDomainAliasSet = null;
		Set aKeySet = null;
		Vector aDomainEntryVector = new Vector();
		Vector aDomainsTraversed = new java.util.Vector();
		int aDomainGroupStatus = commConstants.DOMAIN_GROUP_NO_CANONICAL;

		// A single "*" (from -d * or forced by -k), or neither -d nor -f, selects every domain. Any
		// other list, such as "*,a.com", is treated as literal domain names.
		if ((sDomainNames == null && domainHostMap == null) || (sDomainNames != null)
				&& (sDomainNames.size() == 1) && (sDomainNames.indexOf("*") >= 0)) {
			// One search returns every domain in the DC tree; OSI resolution is left to
			// checkDomainConsistency.
			aDomainEntrySet = sDirectory.searchObjects("Domain", "All",
					null, null, commConstants.DC_TREE);
		} else {
			if (sDomainNames != null) {
				aIterator = sDomainNames.iterator();
			} else {
				// Without -d the domains come from the -f file map.
				aIterator = domainHostMap.keySet().iterator();
			}
			String domainName = null;
			// Example: for -d a.com,b.com where both resolve to the same user/group base DN,
			// a.com's alias search result is added and b.com is skipped, because its base DN is
			// already in aDomainsTraversed.
			while (aIterator.hasNext()) {
				try {
					domainName = (String)aIterator.next();
                    aDomainEntry = sDirectory.getDomain_ByDomainName_SI(domainName);
                    sDirectory.resolveOsiNode(aDomainEntry);
                    if (aDomainEntry.getErrorCode() == commConstants.DOMAIN_CODE_SUCCESS) {
                        if (aDomainsTraversed.indexOf(aDomainEntry.getUgBaseDn()) == -1) {
                            aDomainAliasSet = sDirectory
                                .searchObjects("Domain",
                                        "All-Inetdomainbasedn", aDomainEntry, null,
                                        commConstants.DC_TREE);
                            // With -f, every domain found for the name gets the mail host listed
                            // for that name, which is the -H value when its file line gave only
                            // the domain.
                            if (domainHostMap != null) {
                                // set each domain's mail host
                                Iterator domIterator = aDomainAliasSet.iterator();
                                while (domIterator.hasNext()) {
                                    commDomainEntry eachDomainEntry = 
                                            (commDomainEntry)domIterator.next();
                                    eachDomainEntry.setMailHost((String)domainHostMap.get(domainName));
                                }
                            }
                            
                            aDomainEntrySet.addAll(aDomainAliasSet);
                            aDomainsTraversed.add(aDomainEntry.getUgBaseDn());
                        }
                        
                    } else {
                        sLog.writeLog(commConstants.INVALID_DOMAIN_CODE, aDomainEntry
                                .getDomainName());
                        sBadDomainList.add(aDomainEntry);
                    }
				} catch(LDAPException theException) {
					 System.err.println(commConfig.getCodedString(9) + domainName);
		            commLogger.writeLog(commConfig.getCodedString(12) 
		                   + theException.errorCodeToString());
					commLogger.writeLog(commConfig.getCodedString(9) 
		                   + domainName);
		            String matchedDN = theException.getMatchedDN();
		            if (matchedDN != null) {
		                commLogger.writeLog(commConfig.getCodedString(10) 
		                        + matchedDN);
		            }
		           
		            StackTraceElement[] trace = theException.getStackTrace();
		            for (int w = 0; w < trace.length; w++) {
		                commLogger.writeLog(trace[w].toString());
		            }			
				}
			}

		}
		return aDomainEntrySet;
	}

	/**
	 * Keeps the domains that resolve with DOMAIN_CODE_SUCCESS and moves the rest into sBadDomainList.
	 */
	public Set resolveDomainOsiNode(Set theDomainEntrySet) {
		commDomainEntry aDomainEntry = null;
		Iterator aIterator = null;
		Set aDomainEntrySet = new HashSet();

		// Unlike checkDomainConsistency, failures are not logged here and no grouping by base DN
		// is done.
		aIterator = theDomainEntrySet.iterator();
		while (aIterator.hasNext()) {
			aDomainEntry = (commDomainEntry)aIterator.next();
			sDirectory.resolveOsiNode(aDomainEntry);
			if (aDomainEntry.getErrorCode() == commConstants.DOMAIN_CODE_SUCCESS) {
				aDomainEntrySet.add(aDomainEntry);
			} else {
				sBadDomainList.add(aDomainEntry);
			}	
		}
		return aDomainEntrySet;
	}

	/*
	 * This method handles all the command line input options
	 */
	protected void processCommandLine(String[] args) throws Exception {

		GetOpts opts = null;
		GetOpts mergedOpts = null;
		
		opts = new GetOpts(validOptionsArray, true);
		
		try {
			/*
			 * noArgOptions contains all the option strings 
			 * that had been inputted because of the
			 * options they took as arguments
			 * The getArg method can be used to get the relevant arguments
			 * The getMultiArgs must be used to get arguments for the
			 * multi value options like -d and -S
			 */
			noArgOptions = opts.parseOpts(args);
			
			/* 
			 * read in the input file options (if any)
			 * and generate a getopts object containing
			 * all the options
			 * A new GetOpts object is generated and returned by 
			 * this method
			 */
			mergedOpts = mergeCommandLineAndInputFileOptions(opts);

			/*
			 * print usage information or version if the 
			 * user had given those options at the command line
			 */
			printUsageOrVersion(mergedOpts);
			
			
			/*
			 * The directory connection arguments and the log max size
			 * are written in to the property file
			 */
			createUserPrefsPropertyFile(mergedOpts);
			
			/*
			 * Now validate the options using the getopts object returned by 
			 * the merge method 
			 */
			validateOpts(mergedOpts);
			/*
			 * create a global hashtable containing the option and the argument
			 * absent options will not have an entry
			 * options with no arguments will be given the value "yes"
			 * multi argument options will be given the value as a Vector
			 */
			optionArgsAndValues = getOptionArgsAndValues(mergedOpts);
						
		} catch (InvalidOptionException e) {
			
			/*
			 * System.exits in all cases but two
			 */
			String msg = e.getMessage();
			// What happens next depends on the message text, so these prefixes must match the
			// strings thrown in validateOpts exactly. Invalid domain names skip the usage text,
			// and the two -k warnings skip both the usage text and the exit.
			System.err.println(msg);
			if (!(msg.startsWith("Invalid Domain Name")) && 
					!(msg.startsWith("When -k is specified only " +
							"erroneous provisioning of domains are checked and logged. " +
							"-o does not take affect. No migration takes place")) && 
							!msg.startsWith("When -k is specified erroneous provisioning" +
                                " of all domains are checked and logged. -d doesn't take affect")) {
			
				System.err.println("Usage :" + 
						"\nMandatory Options : \n\n-D  <authentication id> " +
						"\n-w  <password> " +
						"\n-t  migration type : allowed values are <1,2,3> " +
						"\n                   (1= S1 to s2, 2= S1 to S2c," +
						" 3= S2c to S2) " +
						"\n\nMandatory and configurable options :\n\n"+
						"-X  <directory server hostname> " +
						"\n-p  <directory server port no.> " +
						"\n-b  <OSI root suffix> " +
						"\n-r  <DC root suffix> " +
						"\n\nNon Mandatory Options :\n\n-S  service to add" +
						" : allowed values are <mail,cal>  " +
						"\n                   service to be added to user, " +
						"groups of the domain " +
						"\n-H  <mailHost>     The mailhost to be used to add " +
						"mail services to users " +
						"\n                   and groups. This is mandatory " +
						"when -S mail is used. " +
						"\n\n-o                 To change directory data this " +
						"option is needed.\n\t\t\tIf this option is not given only" +
						" ldif s are generated " +
						"\n                   no directory changes are done " +
						"\n\n-a  <audit ldif file> \n                   default name " +
						"of the file is commdirmig.audit.ldif " +
						"\n-u  <undo ldif file> \n                   default name of" +
						" the file is commdirmig.undo.ldif " +
						"\n-d  <domain>       * means all domains " +
						"\n-f  < file>         an input file with domain names " +
						"\n                   or with sets of domain names" +
						" and preferredMailHost " +
						"\n                   values, which can be used as mailhost" +
						" when mail " +
						"\n                   service is being added to users " +
						"and groups of the domain " +
						"\n                    either of -d or -f can be used at a " +
						"time " +
						"\n\n-l  <log filename> dfeualt name of the file is " +
						"commdirmig.log " +
						"\n                   " +
						"\n-m  <logmaxsize>   It is an integer followed by an unit. " +
						"\n                   Unit should be k or m; " +
						"k for KiloBytes, m for Megabytes " +
						"\n\n-k  \t\tcheck for erroneously provisioned domains." +
						" Bad domains " + 
						"\n                   are reported in the log file " +
						"\n\n-v  verbose " +
						"\n-c  continue on error " +
						"\n-i  <input file>   contains option arguments in a file "+
						"\n-h  prints help information " +
						"\n-?  prints help information " +
						"\n-V  version \n\n"
				);
			}
			// Every other invalid option ends the process with status 1; after a -k warning the
			// run goes on with the options as given.
			if (!(msg.startsWith("When -k is specified only " +
					"erroneous provisioning of domains are checked and logged." +
					" -o does not take affect. No migration takes place")) && 
					!msg.startsWith("When -k is specified erroneous provisioning" +
	                                " of all domains are checked and logged. -d doesn't take affect"))
				System.exit(1);
			// Reached only for the two -k warnings, which validateOpts throws after -D, -w and -t
			// have passed. The table is built from the same merged options, where -k forces all
			// domains, so -d is ignored and the run stops before migration even with -o.
			optionArgsAndValues = getOptionArgsAndValues(mergedOpts);

		} catch(Exception e) {
			// Other failures are printed and logged but not rethrown, so main goes on to
			// initializeLogging.
			System.err.println(e.toString());
			StackTraceElement[] trace = e.getStackTrace();
			commLogger.writeLog(13, e.toString());
			for (int w = 0; w < trace.length; w++) {
				commLogger.writeLog(trace[w].toString());
			}	
		}

	}

	/*
	 * This method handles the input file, if it is provided,
	 * and merges its options with those of the command line
	 */
	private GetOpts mergeCommandLineAndInputFileOptions(GetOpts opts) 
	                                                        throws Exception {
		String infile = null;
		inputFileParser parser = null;
		String[] argz = null;
		GetOpts infileOpts = null;
		String[] infileNoArgsOptions = null;
		String option = null;
		Enumeration commandLineOpts = null;
		
		/*
		 *  The only function of this method is
		 *  That while an infile is given, the options given on the command
		 *  line shall override identical options given in the file
		 */
		
		infile = opts.getArg("i");
		if (infile != null) {
			
			/*
			 * open the infile
			 * First parseNextOptionSet call on the parser object does the
			 * parsing of the whole file
			 */
			
			parser = new inputFileParser(new FileInputStream(infile));
			
			/*
			 * argz will return the first set of input options from the file
			 * The objective of this is to make an infile options getopts object
			 * and then override entries in it with relevant entries from the
			 * opts object.
			 * Finally return the infile-options overridden getopts object
			 */
			
			argz = parser.parseNextOptionSet();
			// Only the first option set of the input file is read.
			infileOpts = new GetOpts(validOptionsArray, true);
			infileNoArgsOptions = infileOpts.parseOpts(argz);
			
			commandLineOpts = opts.getAllOptions();
			while(commandLineOpts.hasMoreElements()) {
				
				option = (String)commandLineOpts.nextElement();
				
				if (infileOpts.isOpt(option)) {
					
				/*
				 *  The multi value options -d and -S are merged from
				 *  both sources, the others are overridden
				 */
				option = option.trim();
				// Example: -d a.com on the command line and d a.com,b.com in the file give [a.com,
				// a.com, b.com]. getOptionArgsAndValues later passes this through
				// splitCommaSeparatedList, which drops the repeat.
				if (option.equalsIgnoreCase("d") ||
					option.equalsIgnoreCase("S")) {
					// -d or -S
					java.util.Vector commandLineValues = 
						splitCommaSeparatedList(opts.getMultiArgs(option));
					java.util.Vector fileValues = 
						splitCommaSeparatedList(infileOpts.getMultiArgs(option));
					
					commandLineValues.addAll(fileValues);
					infileOpts.replaceMultiArgsOpt(option, commandLineValues);
				} else {
					// Any other option given on both sides takes the command-line value.
					infileOpts.replaceOpt(option, opts.getArg(option));
					}
				} else {
				/*
				 * option only given on the command line,
				 * so it is added to the infile options
				 */
					
					infileOpts.setOpt(option, opts.getArg(option));
				}				
			}
			
			/*
			 * now return the infileOpts object
			 */
			return infileOpts;
		} else {
			// Without -i the command-line options are used unchanged.
			return opts;
		}
	}
	
	/**
	 * Stores the connection settings in ../lib/commdirmig-userprefs.properties (the directory can be
	 * set with the system property commdirmig.lib, which must also be on the class path). The file is
	 * written only when it does not already exist, so the first values saved are kept. If a
	 * required value is missing, the partial file is deleted before throwing.
	 */
	private void createUserPrefsPropertyFile(GetOpts options) throws Exception {
		
		PrintWriter writer = null;
		java.io.File libdir = new java.io.File(System.getProperty("commdirmig.lib", "../lib"));
		java.io.File prefsFile = new java.io.File(libdir, "commdirmig-userprefs.properties");
		String ldap_host = null;
		String ldap_port = null;
		String osi_root = null;
		String dc_root = null;
		String logmaxsize = null;
		
		// mkdir's result is ignored, so an already existing directory is fine.
		libdir.mkdir();
		
		// createNewFile is true only when this call created the file. An existing prefs file
		// therefore skips every check here, and getOptionArgsAndValues later fills a missing -X,
		// -p, -b or -r from it.
		if (prefsFile.createNewFile()) {
			writer = new PrintWriter(new FileOutputStream(prefsFile), true);
			
			ldap_host = options.getArg("X");
			if (ldap_host == null) {
				prefsFile.delete();
				throw new InvalidOptionException("Directory server host name is required");
			} else {
				writer.println("ldaphost="+ldap_host);
			}
			
			ldap_port = options.getArg("p");
			if (ldap_port == null) {
				prefsFile.delete();
				throw new InvalidOptionException("Directory server port no. is required");
			} else {
				writer.println("ldapport="+ldap_port);
			}

			osi_root = options.getArg("b");
			if (osi_root == null) {
				prefsFile.delete();
				throw new InvalidOptionException("OSI root suffix is required");
			} else {
				writer.println("osiroot="+osi_root);
			}

			dc_root = options.getArg("r");
			if (dc_root == null) {
				prefsFile.delete();
				throw new InvalidOptionException("DC root suffix is required");
			} else {
				writer.println("dcroot="+dc_root);
			}

			logmaxsize = options.getArg("m");
			if (logmaxsize != null) {
				writer.println("logmaxsize=" + logmaxsize);
			} else {
				// Without -m the stored log size defaults to 500k.
				writer.println("logmaxsize=500k");
			}
			
			writer.close();
		}
	}
	
	/**
	 * Throws InvalidOptionException on the first rule broken, in this order: -D, -w, -t present
	 * and 1 to 3, -H needs -S, valid -S values, -H needs mail and mail needs -H, -k with -o, -k
	 * with -d, -d with -f, then each -d name. Because the -k rules come after the mandatory ones,
	 * processCommandLine tolerates them only when -D, -w and -t are valid.
	 */
	private void validateOpts(GetOpts opts) throws Exception {
		
		String admin = null;
		String password = null;
		String mig_type = null;
		String mailhost = null;
		Vector services = null;
		Vector domains = null;
		ValDomain valDomain = null;
		Vector svcList = null;
		
		admin = opts.getArg("D");
		password = opts.getArg("w");
		mig_type = opts.getArg("t");
		services = opts.getMultiArgs("S");
		
		if (admin == null) { 
			throw new InvalidOptionException("Administrator login "
					+ "id is required "); 
		}
		
		if (password == null) { 
			throw new InvalidOptionException("Administrator password "
					+ "is required "); 
		}
				
		if (mig_type == null) { 
			throw new InvalidOptionException("Migration type is required"); 
		} else {
			
			mig_type = mig_type.trim();
			
			if (!(mig_type.equals("1") || mig_type.equals("2") 
						|| mig_type.equals("3"))) {
				
				throw new InvalidOptionException(
						"Invalid Value for Migration" 
						+ " Type, Valid values are 1, 2, 3");
			}			
		}
		
		if (opts.isOpt("H") && (services == null)) { 
			throw new InvalidOptionException("Mailhost is valid " +
						"only when mail service to be added"); 
		}
		
		// Example: -S mail,cal gives svcList [mail, cal], and -S mail -S cal gives the same. -S
		// mail,cal,x or three separate -S options are rejected as too many.
		if (services != null) {
			
			/*
			 *  There is a possibility of both separate 
			 *  -S options or coma separated values within a single
			 *  option being provided
			 *  but the services should be carefully chosen (i.e. mail & cal)
			 */			
			
			if (services.size() > 2) {
				throw new InvalidOptionException("Invalid no. of Services");
			} else {
				svcList = new Vector();
				for (int i = 0; i < services.size(); i++) {
					String svc = ((String)services.elementAt(i)).trim();
					if (svc.indexOf(",") == -1) {
						svcList.add(svc.toLowerCase());
						if (!(svc.equalsIgnoreCase("mail") 
								|| svc.equalsIgnoreCase("cal"))) {
							
							throw new InvalidOptionException("Invalid " +
									"Service value " + svc);
						}
					} else {
						String[] svcs = svc.split(",");
						if (svcs.length > 2) {
							throw new InvalidOptionException("Invalid no. " +
													"of Services");
						} else {
							/* 
							 * Each of the values of the svcs array is to 
							 * be matched against the equalsIgnoreCase methods
							 * of String
							 */
							for (int l = 0; l < svcs.length; l++) {
								
								svcs[l] = svcs[l].trim();
								svcList.add(svcs[l].toLowerCase());
								
								if (!(svcs[l].equalsIgnoreCase("mail") || 
										svcs[l].equalsIgnoreCase("cal"))) {
									
									throw new InvalidOptionException("Invalid" +
											" Service value " + svcs[l]);
								}
							}
						}
					}
				}
			}
		}

		// -H is rejected unless mail is among the services, so -S cal -H h fails here even though
		// the earlier -H check passed.
		if ((opts.isOpt("H")) && ((svcList == null) 
				|| (svcList.indexOf("mail") == -1))) {
			
				throw new InvalidOptionException("Mailhost is valid only when " +
						"mail service to be added"); 
			}
		
		// Adding mail without -H fails even when a -f file lists hosts.
		if ((svcList != null) && !(opts.isOpt("H")) 
				&& (svcList.indexOf("mail") != -1)) {
			
			throw new InvalidOptionException("Mailhost is required option" +
					" to add mail service"); 
		}
		
		if (opts.isOpt("o") && opts.isOpt("k")) {
			throw new InvalidOptionException("When -k is specified only " +
					"erroneous provisioning of domains are checked and logged. " +
					"-o does not take affect. No migration takes place"); 
		}
    
		if ((opts.isOpt("d") && (opts.isOpt("k")))) {													
			throw new InvalidOptionException("When -k is specified erroneous" +
                " provisioning of all domains are checked and logged." +
                " -d doesn't take affect"); 
		} 

		if ((opts.isOpt("d") && (opts.isOpt("f")))) {
			throw new InvalidOptionException("-d and -f both can not " +
					"be used together"); 
		} 
		
		// Each comma-separated piece goes to ValDomain untrimmed, so "a.com, b.com" passes "
		// b.com" with its leading space.
		domains = opts.getMultiArgs("d");
		if ((domains != null) && (domains.size() != 0)) {
			valDomain = new ValDomain();
			String dom = null;
			String[] doms = null;
			for (int j = 0; j < domains.size(); j++) {
				dom = (String)domains.elementAt(j);
				if (dom.indexOf(",") == -1) {
					if (!(valDomain.validate(dom))) {
					throw new InvalidOptionException(
							"Invalid Domain Name " + dom);
					}
				} else {
					doms = dom.split(",");
					for (int k = 0; k < doms.length; k++) {
						if (!(valDomain.validate(doms[k]))) {
							throw new InvalidOptionException(
							"Invalid Domain Name " + doms[k]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs before the prefs file is written and before validation, so -h, -? and -V work without
	 * the mandatory options. Help takes priority over version, and both exit with status 0.
	 */
	private void printUsageOrVersion(GetOpts opts) {

		if ((opts.isOpt("h")) || (opts.isOpt("?"))) {
			System.out.println("Usage :" + 
			"\nMandatory Options : \n\n-D  <authentication id> " +
			"\n-w  <password> " +
			"\n-t  migration type : allowed values are <1,2,3> " +
			"\n                   (1= S1 to s2, 2= S1 to S2c, 3= S2c to S2) " +
			"\n\nMandatory and configurable options :\n\n-X  <directory " +
			"server hostname> " +
			"\n-p  <directory server port no.> " +
			"\n-b  <OSI root suffix> \n-r  <DC root suffix> " +
			"\n\nNon Mandatory Options :\n\n-S  service to add : allowed values " +
			"are <mail,cal>  " +
			"\n                   service to be added to user, groups of the " +
			"domain " +
			"\n-H  <mailHost>     The mailhost to be used to add mail services" +
			" to users " +
			"\n                   and groups. This is mandatory when -S mail " +
			"is used. " +
			"\n\n-o                 To change directory data this option is " +
			"needed.\n\t\t\tIf this option is not given only ldif s are generated " +
			"\n                   no directory changes are done " +
			"\n\n-a  <audit ldif file> " +
			"\n                   default name of the file is commdirmig.audit.ldif " +
			"\n-u  <undo ldif file> " +
			"\n                   default name of the file is commdirmig.undo.ldif " +
			"\n-d  <domain>       * means all domains " +
			"\n-f  < file>         an input file with domain names " +
			"\n                   or with sets of domain names and preferredMailHost " +
			"\n                   values, which can be used as mailhost when mail " +
			"\n                   service is being added to users and groups of the domain " +
			"\n                    either of -d or -f can be used at a time " +
			"\n\n-l  <log filename> dfeualt name of the file is commdirmig.log " +
			"\n                   " +
			"\n-m  <logmaxsize>   It is an integer followed by an unit. " +
			"\n                   Unit should be k or m; k for KiloBytes, m for Megabytes " +
			"\n\n-k  \t\tcheck for erroneously provisioned domains. " +
			"Bad domains " +
			"\n                   are reported in the log file " +
			"\n\n-v  verbose " +
			"\n-c  continue on error " +
			"\n-i  <input file>   contains option arguments in a file " +
			"\n-h  prints help information " +
			"\n-?  prints help information " +
			"\n-V  version \n\n");
			
			System.exit(0);
		}

		if (opts.isOpt("V")) {
			System.out.println("commdirmig 1.0");
			System.exit(0);
		}
	}
	
	/*
	 * This is called after the validation of options
	 * Hence this method assumes that option values are not invalid
	 * it does not validate directory type either
	 * 
	 * Directory host, port, OSI root and DC root fall back to the
	 * values stored in the user preferences property file when they
	 * are not given as options
	 */


	private Hashtable getOptionArgsAndValues(GetOpts myopts) throws Exception {
		
		Hashtable toReturn = new Hashtable();
		String bindPassword = null;
		String ldap_host = null;
		String ldap_port = null;
		String osi_root = null;
        String dc_root = null;
        String mail_host = null;
        String migration_type = null;
        Vector services_to_add = null;
        Vector services = null;
        String ldif_output_file = null;
        String undo_ldif_file = null;
        Vector domains = null;
		Vector domainSet = null;
		String domainsfile = null;
		String logfile = null;
		String inputfile = null;
		String onLine = null;
		String logmaxsize = null;
		// Looked up with the same keys that createUserPrefsPropertyFile writes; its values are
		// used only where an option is missing.
		userPrefsProperties prefs = new userPrefsProperties();
		
		toReturn.put("D", myopts.getArg("D"));
		
		bindPassword = myopts.getArg("w");
	    // If the -w value names an existing file, the password is that file's first line;
	    // otherwise the value itself is the password.
	    if (new java.io.File(bindPassword).exists()) {
			String passwdFromFile = readPasswordFile(bindPassword);
			toReturn.put("w", passwdFromFile);
		} else {
			toReturn.put("w", bindPassword);
		}
		
		// -X, -p, -b and -r fall back to the saved preferences; a value given as an option wins
		// but does not update the file.
		ldap_host = myopts.getArg("X");
	    if (ldap_host != null) {
			toReturn.put("X", ldap_host);
		} else {
			ldap_host = prefs.getString("ldaphost");
			if (ldap_host == null) {
				throw new InvalidOptionException("Directory" +
						" server host name is required");
			} else {
				toReturn.put("X", ldap_host);
			}
		}
		
		ldap_port = myopts.getArg("p");
		if (ldap_port != null) {
			toReturn.put("p", ldap_port);
		} else {
			ldap_port = prefs.getString("ldapport");
			if (ldap_port == null) {
				throw new InvalidOptionException("Directory" +
						" server port no. is required");
			} else {
				toReturn.put("p", ldap_port);
			}
		}		
		
		osi_root = myopts.getArg("b");
		if (osi_root != null) {
			toReturn.put("b", osi_root);
		} else {
			osi_root = prefs.getString("osiroot");
			if (osi_root == null) {
				throw new InvalidOptionException("OSI root" +
						" suffix is required");
			} else {
				toReturn.put("b", osi_root);
			}
		}

		dc_root = myopts.getArg("r");
		if (dc_root != null) {
			toReturn.put("r", dc_root);
		} else {
			dc_root = prefs.getString("dcroot");
			if (dc_root == null) {
				throw new InvalidOptionException("DC root" +
						" suffix is required");
			} else {
				toReturn.put("r", dc_root);
			}
		}

		mail_host = myopts.getArg("H");
		if (mail_host != null) {
			toReturn.put("H", mail_host);
		}

		migration_type = myopts.getArg("t");
		if (migration_type != null) {
			toReturn.put("t", migration_type);
			// Integer.valueOf succeeds here because validation allowed only 1, 2 or 3.
			sMigrationType = Integer.valueOf(migration_type);
		}
		services = myopts.getMultiArgs("S");
		if ((services != null) && (services.size() >= 1)) {
			services_to_add = splitCommaSeparatedList(services);
			toReturn.put("S", services_to_add);
			// Only mail and cal are mapped, ignoring case, to Mail and Calendar; the vector is
			// replaced rather than appended to.
			sServicesToAdd = new Vector();
			for (int i = 0; i < services_to_add.size(); i++) {
	            if (((String)services_to_add.elementAt(i)).equalsIgnoreCase("mail")) {
	                sServicesToAdd.add("Mail");
	            } else if (((String)services_to_add.elementAt(i)).equalsIgnoreCase("cal")) {
	                sServicesToAdd.add("Calendar");
	            }		
			}
		}

		ldif_output_file = myopts.getArg("a");
		if (ldif_output_file != null) {
			toReturn.put("a", ldif_output_file);
		}

		undo_ldif_file = myopts.getArg("u");
		if (undo_ldif_file != null) {
			toReturn.put("u", undo_ldif_file);
		}	
		
		// -k overrides any -d with the single "*" that getDomainList reads as every domain.
		if (myopts.isOpt("k")) {
			toReturn.put("k", "yes");
			domainConsistencyCheck = true;
			java.util.Vector doms = new java.util.Vector();
			doms.addElement("*");
			toReturn.put("d", doms);
			sDomainNames = doms;
		} else {
			domains = myopts.getMultiArgs("d");
			if ((domains != null) && (domains.size() >= 1)) {
				domainSet = splitCommaSeparatedList(domains);
				sDomainNames = new Vector();
				toReturn.put("d", domainSet);
				for (int i = 0; i < domainSet.size(); i++) {
					sDomainNames.add(domainSet.elementAt(i));
				}
			}	
		}
		
		logfile = myopts.getArg("l");
		if (logfile != null) {
			toReturn.put("l", logfile);
		} 
		
		logmaxsize = myopts.getArg("m");
		if (logmaxsize == null) {
			// The prefs file holds 500k unless -m was given when it was created.
			logmaxsize = prefs.getString("logmaxsize");
		}
		if (logmaxsize != null) {
			toReturn.put("m", logmaxsize);
		} 

		domainsfile = myopts.getArg("f");
		if (domainsfile != null) {
			toReturn.put("f", domainsfile);
			// -H was read above, so lines of the -f file without a host use the -H value, or null
			// without -H.
			readDomainHostInfo(domainsfile, mail_host);
		}
		
		inputfile = myopts.getArg("i");
		if (inputfile != null) {
			toReturn.put("i", inputfile);
		}
		
		if (myopts.isOpt("o")) {
			toReturn.put("o", "yes");
		}
		
		if (myopts.isOpt("c")) {
			toReturn.put("c", "yes");
		}
		
		if (myopts.isOpt("v")) {
			toReturn.put("v", "yes");
		}
		
		return toReturn;
	}
	
	
	/**
	 * Returns the stored value, or null when the option was absent; the table only exists once
	 * processCommandLine has built it.
	 */
	public static Object getOptionValue(String theOption) throws Exception {
		
		return optionArgsAndValues.get(theOption);
	}
	
	/**
	 * Opens the directory from the option table, so processCommandLine and initializeLogging must
	 * have run first. The port string must parse as an integer, or Integer.valueOf throws
	 * NumberFormatException.
	 */
	public void initializeDirectory() throws LDAPException {
		String ldap_host = null;
		String ldap_port = null;
		String admin_id = null;
		String admin_password = null;
		String osi_root = null;
		String dc_root = null;
		int port = 389;

		ldap_host = (String)optionArgsAndValues.get("X");
		ldap_port = (String)optionArgsAndValues.get("p");

		// The 389 starting value is replaced by the -p or saved port.
		port = Integer.valueOf(ldap_port);

		admin_id = (String)optionArgsAndValues.get("D");
		admin_password = (String)optionArgsAndValues.get("w");

		osi_root = (String)optionArgsAndValues.get("b");
		dc_root = (String)optionArgsAndValues.get("r");

		sDirectory = new commDirectory(ldap_host, port, admin_id, admin_password,
				osi_root);
		sDirectory.setDCRoot(dc_root);
		sDirectory.setCommConfig(sConfiguration);
		sDirectory.setLogs( sLdifAudit, sLdifUndo);
	}
	
	/**
	 * Files default to /tmp/commdirmig.log, /tmp/commdirmig.audit.ldif and
	 * /tmp/commdirmig.undo.ldif. LOG_LEVEL_VERBOSE is selected only when the "v" option is present.
	 */
	public void initializeLogging() throws Exception {
		commLogger aCommLogger = null;
		commLdifLogger aAuditLdif = null;
		String aLogOutputFile = (String)getOptionValue("l");
		String aLdifAuditFile = (String)getOptionValue("a");
		String aLdifUndoFile = (String)getOptionValue("u");
		int aLogLevel = commConstants.LOG_LEVEL_NORMAL;

		if (aLogOutputFile == null) {
			aLogOutputFile = "/tmp/commdirmig.log";
		}

		// The option table stores "yes" for -v, so any non-null value means verbose.
		if (getOptionValue("v") != null) {
			aLogLevel = commConstants.LOG_LEVEL_VERBOSE;
		}

		sLog = new commLogger(aLogOutputFile, aLogLevel);
		if (aLdifAuditFile == null) {
			aLdifAuditFile = "/tmp/commdirmig.audit.ldif";
		}
		sLdifAudit = new commLdifLogger(aLdifAuditFile);

		if (aLdifUndoFile == null) {
			aLdifUndoFile = "/tmp/commdirmig.undo.ldif";
		}
		sLdifUndo = new commLdifLogger(aLdifUndoFile);

	}

	public static PrintWriter getLdifOutputFile() {
		return sLdifOutputFile;
	}
	
	/**
	 * Groups domains by user/group base DN: the first domain seen for a DN creates its
	 * commDomainGroup and later ones join it. A null domain is ignored.
	 */
	public void addToDomainMap(commDomainEntry theDomain) {
		commDomainGroup aDomainGroup = null;
		String aUgBaseDn = null;
		
		if (theDomain == null) {
			return;
		}
		
		aUgBaseDn = theDomain.getUgBaseDn();
		aDomainGroup = (commDomainGroup)sDomainMap.get(aUgBaseDn);
		if (aDomainGroup == null) {
			aDomainGroup = new commDomainGroup(theDomain);
			sDomainMap.put(aUgBaseDn, aDomainGroup);
		} else {
			aDomainGroup.add(theDomain);
		}
		
	}
	
    /**
     * Reads the -f file set by set into domainHostMap. A set of four strings maps the second to
     * the fourth, a set of two maps the second to the -H host, and other lengths are skipped.
     * Reading stops at the first null or empty set, and a repeated domain keeps its last host.
     */
    private void readDomainHostInfo(String domainsFile,
            String mailHostInCommandLine) throws Exception {
        domainHostMap = new HashMap();
    	inputFileParser domainFileParser = new inputFileParser(new FileInputStream(domainsFile));
        String[] domainInfo = domainFileParser.parseNextOptionSet();
    	while ((domainInfo != null) && (domainInfo.length != 0)) {
    	    if (domainInfo.length == 4) {
    	        // both domain and mail host are specified for the domain
    	        domainHostMap.put(domainInfo[1], domainInfo[3]);
    	    } else if (domainInfo.length == 2) {
    	        // only domain is specifed, use the mailhost specified in the command line
    	        domainHostMap.put(domainInfo[1], mailHostInCommandLine);
    	    }
    	    domainInfo = domainFileParser.parseNextOptionSet();
    	}
    }
    
    /**
     * Returns only the first line, without its line terminator; an empty file raises
     * commDirMigException.
     */
    private String readPasswordFile(String fileName) throws Exception {
    	String toReturn = null;
    	java.io.BufferedReader reader = 
    		new java.io.BufferedReader(
    				new java.io.InputStreamReader(
    					new java.io.FileInputStream(fileName)));
    	toReturn = reader.readLine();
    	if (toReturn == null) {
    		throw new commDirMigException("Password file is empty");
    	}
    	return toReturn;
    }
    
    /**
     * Flattens values that may hold comma-separated lists into one list without duplicates,
     * keeping first-seen order, with pieces left untrimmed. Example: ["a.com,b.com", "a.com"]
     * gives [a.com, b.com]. String.split drops trailing empty pieces, so "a.com," gives just
     * a.com.
     */
    private Vector splitCommaSeparatedList(Vector list) {
    	Vector listToReturn = new Vector();
    	for (int i = 0; i < list.size(); i++){
    		String domain = (String)list.elementAt(i);
    		String[] domArray = null;
    		if (domain.indexOf(",") != -1) {
    			domArray = domain.split(",");
    			for (int j = 0; j < domArray.length; j++) {
    				if (listToReturn.indexOf(domArray[j]) == -1) {
    					listToReturn.addElement(domArray[j]);
    				}
    			}
    		} else {
    				if (listToReturn.indexOf(domain) == -1 ) {
    					listToReturn.addElement(domain);
    				}
    			}
    	}
    	return listToReturn;
    }

	
	/**
	 * Lists the attribute names of the config service for the object type and services, followed
	 * by objectclass. Example: three configured attributes give a four-element array with
	 * objectclass at index 3, which is where aIdx stands after the loop.
	 */
	public String[] getAttributesToRetrieve(String theObjectType, 
			Vector theServices) throws Exception {
		Vector aMigratedAttrVector = null;
		commConfigService aCommConfigService = null;
		int aSize = 0;
		int aIdx = 0;
		commAttribute aCommAttribute = null;
		String[] aAttributeNames = null;

		aCommConfigService =
			sConfiguration.getConfigService(theObjectType, theServices);
		aMigratedAttrVector = aCommConfigService.getAttributeSet();
		aSize = aMigratedAttrVector.size();
		// one extra slot for objectclass
		aAttributeNames = new String[aSize+1];
		for (aIdx=0; aIdx<aSize; aIdx++) {
			aCommAttribute = (commAttribute)aMigratedAttrVector.elementAt(aIdx);
			aAttributeNames[aIdx] = aCommAttribute.getName();
		}
		aAttributeNames[aIdx] = "objectclass";
		return aAttributeNames;
	}

	/**
	 * Builds a REPLACE of the whole sunkeyvalue attribute that sets one key=value pair. Current
	 * values whose key (the text before the first "=") matches ignoring case are swapped for
	 * theSunKeyValue, others are kept, and the pair is appended when nothing matched. Example:
	 * [schematype=2, a=b] with "SchemaType=1.5" gives [SchemaType=1.5, a=b]. Returns null for a
	 * null entry or value.
	 */
	protected LDAPModification getSunKeyModification(LDAPEntry theEntry,
				String theSunKeyValue) throws Exception {
		LDAPModification aMod = null;
		LDAPAttribute aCurrentAttribute = null;
		LDAPAttribute aNewAttribute = null;
		String[] aCurrentValues = null;
		String[] aNewValues = null;
		String aCurrentString = null;
		String aCurrentId = null;
		String aSunKeyId = null;
		Vector aNewValuesVector = null;
		boolean aFoundIt = false;
		int aIdx = 0;
		
		if (theEntry == null || theSunKeyValue == null) {
			return null;
		}
		
		if ( (aCurrentAttribute = theEntry.getAttribute(SUN_KEY_VALUE_ATTR)) != null) {
			aCurrentValues = aCurrentAttribute.getStringValueArray();
		}
		
		// With no current values, the attribute becomes just the given pair.
		if (aCurrentAttribute == null || aCurrentValues== null || aCurrentValues.length == 0) {
			aNewAttribute = new LDAPAttribute(SUN_KEY_VALUE_ATTR, theSunKeyValue);
			aMod = new LDAPModification(LDAPModification.REPLACE, aNewAttribute);
			return aMod;
		}
		
		aNewValuesVector = new Vector();
		
		// The given value and every current value must contain "=", since substring with an end of
		// -1 throws StringIndexOutOfBoundsException.
		aSunKeyId = theSunKeyValue.substring(0, theSunKeyValue.indexOf('='));
		
		for(aIdx=0; aIdx<aCurrentValues.length; aIdx++) {
			aCurrentString = aCurrentValues[aIdx];
			aCurrentId = aCurrentString.substring(0, aCurrentString.indexOf('='));
			if (aSunKeyId.equalsIgnoreCase(aCurrentId) ) {
				// need to replace current values with this one
				aNewValuesVector.add(theSunKeyValue);
				aFoundIt = true;
			} else {
				aNewValuesVector.add(aCurrentString);
			}
		}
		
		if (!aFoundIt) {
			aNewValuesVector.add(theSunKeyValue);
		}
		
		// The vector holds at least one value here, so toArray returns an array of exactly its
		// size instead of filling the one-slot template.
		aNewValues = (String[])aNewValuesVector.toArray(new String[1]);
		
		aNewAttribute = new LDAPAttribute(SUN_KEY_VALUE_ATTR, aNewValues);
		aMod = new LDAPModification(LDAPModification.REPLACE, aNewAttribute);
		return aMod;

	}

	/**
	 * Merges a fixed source list into a fixed target list with commUtil.mergeVector and walks the
	 * result; it returns nothing and prints nothing.
	 */
	private static void test() {
		Vector aTargetVector = new Vector();
		Vector aSourceVector = new Vector();
		Iterator aIterator = null;
		String aString = null;
		aTargetVector.add("attribute");
		aTargetVector.add("Move");
		aTargetVector.add("Service");
		aTargetVector.add("op");
		aSourceVector.add("attribute");
		aSourceVector.add("Move");
		aSourceVector.add("Service");
		aSourceVector.add("Object");
		aSourceVector.add("DomainSubEntry");
		aSourceVector.add("DomainAdminEntry");
		commUtil.mergeVector(aTargetVector, aSourceVector);

		aIterator = aTargetVector.iterator();
		while (aIterator.hasNext()) {
			aString = (String)aIterator.next();
			
		}
	}

}
