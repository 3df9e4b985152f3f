package sun.comm.cli.server.util;

import com.meltatra.am.util.SystemProperties;
import com.sun.identity.security.AdminDNAction;
import com.sun.identity.security.AdminPasswordAction;

import java.security.AccessController;
import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.LDAPSearchResults;

/**
 *	A restricted class for LDAP authentication and operations.
 */

public class commLdapConnection extends LDAPConnection {

        private static final String DIR_HOST = 
            "com.meltatra.am.directory.host";
        private static final String DIR_PORT =
            "com.meltatra.am.directory.port";
        private static final String DIR_MANAGER_PWD =
            "com.meltatra.am.directory.manager.password";

	/**
	 * The busy state of this connection.
	 */
	private boolean _isBusy = false;
	private static ResourceSet _resource = null;
    	public static final String PACKAGE_NAME = 
        	"sun.comm.cli.server.servlet.resource";

	/**
	 *	default Constructor.
	 */
	public commLdapConnection()
	{
		// The resource set is static and loaded once by the first constructor that runs.
		if (_resource == null) {
			_resource = ResourceSetManager.getResourceSet(PACKAGE_NAME);
		}
	}

	/** Check if the connection is busy.
	 * @return a boolean representing the state of this connection.
	 */
	public boolean isBusy()
	{
		return _isBusy;
	}

	/**
	 *	Sets the state of this connection
	 *
	 */
	public void setBusy()
	{
		_isBusy = true;
	}

	/**
	 *	Sets the state of this connection to active
	 *
	 */
	public void setNotBusy()
	{
		_isBusy = false;
	}

	/**
	 * Bind to the directory using the credentials supplied
	 * during installation.
	 */
	public void bindAsAMAdmin() throws Exception
	{
        	String dirHost = 
                	SystemProperties.get(DIR_HOST);
       	 	int dirPort = -1;
        	if (dirHost == null) {
            		throw new Exception(
                		"Couldn't get DIR HOST from IS config properties");
        	}
        	dirHost = dirHost.trim();
        	String port = 
            		SystemProperties.get(DIR_PORT);
        	if (port == null) {
            		throw new Exception(
                		"Couldn't get DIR PORT from IS config properties");
        	}
        	// An unparsable port is only traced, and connect is then attempted with port -1.
        	try {
            		dirPort = Integer.parseInt(port);
        	} catch (Exception e) {
            		Debug.stackTrace(Debug.UTIL, e);
        	}
	
        	String CommUserDN = 
                	(String) AccessController.doPrivileged(new AdminDNAction());
        	// A null admin DN is only traced; the connect below still runs with it.
        	if (CommUserDN == null) {
            		Debug.trace(Debug.UTIL,
                		"Internal error: Could not get dsame user DN");
        	}
        	String CommUserPwd =
                (String) AccessController.doPrivileged(new AdminPasswordAction());
        	Debug.trace(Debug.UTIL,
            "DBG: Got the dsame user creds:" + "dn=" + CommUserDN);
        	connect(dirHost, dirPort, CommUserDN, CommUserPwd);
	}
	
	/**
	 * Bind to the directory as directory manager, at the configured
	 * directory host and port with the configured password.
	 */
	public void bindAsDirectoryManager() throws LDAPException
	{
		connect (SystemProperties.get(DIR_HOST), Integer.parseInt(SystemProperties.get(DIR_PORT)), "cn=Directory Manager", SystemProperties.get(DIR_MANAGER_PWD));
	}

	/**
	 * Returns one COS respresenting definitions, template and services.
	 *
	 */
	public commServicePackage getACos (String theDefinitionBaseDn,
		String theTemplateName)
	{
		LDAPSearchResults aLdapSearchResults = null;
		LDAPEntry aLdapEntry = null;
		Vector aDefinitions = null;
		commCosTemplate aCosTemplate = null;
		commCosDefinition aCosDefinition = null;
		commServicePackage aServicePackage = null;
		Iterator aIterator = null;

		try {

			aDefinitions = getAllCosDefinitions(theDefinitionBaseDn);

			// get a cos for each definition found
			aIterator = aDefinitions.iterator();
			while (aIterator.hasNext()) {

				// get the definition DN
				aCosDefinition = (commCosDefinition) aIterator.next();

				// look for the matching template using the template DN
				aCosTemplate = getACosTemplate (
					aCosDefinition.getFirstValue("cosTemplateDn"),
					theTemplateName);

				// Definitions whose template does not match are skipped; the first match creates
				// the package and later matches are merged into it.
				if (aCosDefinition.matches(aCosTemplate)) {

					// preserve the hierarchy atrributes
					if (aServicePackage == null) {

						aServicePackage = new commServicePackage
							(aCosDefinition, aCosTemplate);

					// merge the service attributes into a servicePackage
					} else {

						aServicePackage.addCosDefinition(aCosDefinition);
					}
				}
			}

			// Returns null when no definition matched.
			return aServicePackage;

		} catch (LDAPException e) {

			int errCode = e.getLDAPResultCode();
			System.out.println("LDAPException: return code:" + errCode);
			return null;
		}
	}

	/**
	 * Returns a vector of commServicePackages.
	 * Each package represents a COS definitions, template, hierarchy level
	 * and the list of services supported by the definitions and the template.
	 */
	Vector getAllCos (String theDefinitionBaseDn)
	{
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
		int aPackageCounter = 0;

		try {

			Debug.trace(Debug.SERVLET,
				"commLdapConnection.getAllCos() : cosdefbasedn => "
				+ theDefinitionBaseDn);
			aDefinitions = getAllCosDefinitions(theDefinitionBaseDn);

			// get a cos for each definition
			aIterator = aDefinitions.iterator();
			while (aIterator.hasNext()) {

				// get the definition DN
				aCosDefinition = (commCosDefinition) aIterator.next();

				// look for the matching template using the template DN
				aTemplates = getAllCosTemplates (
					aCosDefinition.getFirstValue("cosTemplateDn"));

				// Counts the templates matched by this definition, whether they add a new package
				// or are merged into an existing one.
				aPackageCounter = 0;
				if (aTemplates != null) {
					aTemplateIterator = aTemplates.iterator();
					while (aTemplateIterator.hasNext()) {
						// get the template DN
						aCosTemplate = (commCosTemplate)
							aTemplateIterator.next();

						// match the template and definition
						if (aCosDefinition.matchesServices(aCosTemplate)) {

							aServicePackage = new commServicePackage
								(aCosDefinition, aCosTemplate);

							// look for the package in a vector using index
							if ((aIndex = aServicePackageVector.indexOf(
									aServicePackage)) != -1) {

								// if found, add the definition to the package
								aServicePackage = (commServicePackage)
									aServicePackageVector.elementAt(aIndex);
								aServicePackage.addCosDefinition(aCosDefinition);
								aPackageCounter++;

							// else add the new servicePackage into vector
							} else {

								aServicePackageVector.add(aServicePackage);
								aPackageCounter++;
							}
						}
					}
				}

				// if we couldn't find a matching attribute, we have to create
				// a package with the definition attributes only
				// i.e., with a null template
				if (aPackageCounter == 0) {

					aServicePackage = new commServicePackage
						(aCosDefinition, null);
					aServicePackageVector.add(aServicePackage);
				}
			}

			return aServicePackageVector;

		} catch (LDAPException e) {

			int errCode = e.getLDAPResultCode();
			System.out.println("LDAPException: return code:" + errCode);
			// Any LDAP failure discards the partial result and returns null, not an empty vector.
			return null;
		}
	}

	/**
	 * Returns a commCosTemplate object.
	 */
	commCosTemplate getACosTemplate
		(String theTemplateBaseDn, String theTemplateName)
		throws LDAPException
	{
		String aTemplateDn = null;
		LDAPEntry aLdapEntry = null;
		commCosTemplate aCosTemplate = null;

		if ((theTemplateBaseDn == null) || (theTemplateName == null)) {
			return null;
		}

		// The template DN is built as "cn=<name>,<base>"; for example name "gold" and base "o=x"
		// give "cn=gold,o=x".
		aTemplateDn = new StringBuffer("cn=")
			.append(theTemplateName)
			.append(",")
			.append(theTemplateBaseDn)
			.toString();

		aLdapEntry = read(aTemplateDn);
		aCosTemplate = new commCosTemplate(aLdapEntry);

		return aCosTemplate;
	}

	/**
	 * Returns a vector of commCosDefinition objects.
	 */
	Vector getAllCosDefinitions (String theDefinitionBaseDn)
		throws LDAPException
	{
		LDAPSearchResults aSearchResults = null;
		String aFilter = null;
		String aObjClass = "cosClassicDefinition";
		String aDaCosAttribute = "daServiceType";
		Vector aDefinitions = new Vector();
		commCosDefinition aCosDefinition = null;
		LDAPEntry aLdapEntry = null;

		// The filter requires ldapsubentry, the definition object class and a present
		// daServiceType; for example
		// "(&(objectclass=ldapsubentry)(objectclass=cosClassicDefinition)(daServiceType=*))".
		aFilter = new StringBuffer("(&")
			.append("(objectclass=").append("ldapsubentry").append(")")
			.append("(objectclass=").append(aObjClass).append(")")
			.append("(").append(aDaCosAttribute).append("=*))")
			.toString();

		Debug.trace(Debug.SERVLET,
			"commLdapConnection.getAllCosDefinitions : cosdefbasedn => "
			+ theDefinitionBaseDn);

		// SCOPE_ONE reads only the direct children of the base, not deeper levels.
		aSearchResults = search(theDefinitionBaseDn,
			LDAPConnection.SCOPE_ONE, aFilter, null, false);

		while (aSearchResults.hasMoreElements()) {

			aLdapEntry = aSearchResults.next();
			aCosDefinition = new commCosDefinition(aLdapEntry);
			aDefinitions.add(aCosDefinition);
		}

		return aDefinitions;
	}

	/**
	 * Returns a vector of the commCosTemplate objects.
	 */
	Vector getAllCosTemplates (String theTemplateBaseDn)
		throws LDAPException
	{
		LDAPSearchResults aSearchResults = null;
		String aFilter = null;
		String aObjClass = "cosTemplate";
		commCosTemplate aCosTemplate = null;
		Vector aTemplates = new Vector();

		aFilter = new StringBuffer("(&")
			.append("(objectclass=").append("ldapsubentry").append(")")
			.append("(objectclass=").append(aObjClass).append("))")
			.toString();

		aSearchResults = search(theTemplateBaseDn,
			LDAPConnection.SCOPE_ONE, aFilter, null, false);

		while (aSearchResults.hasMoreElements()) {

			aCosTemplate = new commCosTemplate(aSearchResults.next());
			aTemplates.add(aCosTemplate);
		}

		return aTemplates;
	}


	/**
	 *
	 *	Returns the first non null preferred domain from the DN's
	 *	above the one passed in as a parameter, starting with its
	 *	parent and continuing up the DN tree.
	 *
	 *	@param theDomainDn A String formatted in ldap Distinguished Name ordering.
	 *
	 *	@param theBindSwitch A boolean whether the connection should be bound and unbound;
	 *	true, it will be bound and unbound during the operation
	 *	false, the bind and unbind will be skipped
	 *
	 */
	public String getFirstDomain(String theDomainDn, boolean theBindSwitch)
	{
		LDAPEntry aOrgEntry = null;
		LDAPAttribute aPreferredDomain = null;
		int aBeginIndex = 0;
		String aCurrentString = null;
		String aReturnString = null;
		String aOrgDn = null;
		String aValues[] = null;

		if (theDomainDn == null) {
			return null;
		}

		if (theBindSwitch) {
			try {
				bindAsAMAdmin();
			} catch (Exception theException) {
				// If the bind fails, the input DN itself is returned instead of null.
				return theDomainDn;
			}
		}

		aCurrentString = theDomainDn;
		aReturnString = theDomainDn;
		// Each pass strips the leftmost RDN; for "ou=a,o=b,o=c" the reads are "o=b,o=c" and then
		// "o=c". The input DN itself is never read.
		while (aCurrentString.length() > 0) {

			aBeginIndex = aCurrentString.indexOf(",");
			if (aBeginIndex == -1) {
				break;
			}

			// increment the begining of the string to exclude the comma
			aBeginIndex++;
			aCurrentString = aCurrentString.substring(aBeginIndex);

			if ((aCurrentString == null) ||
			    (aCurrentString.length() == 0)) {

				break;
			}

			try {
				aOrgDn = aCurrentString;
				aOrgEntry = read(aOrgDn);
				if (aOrgEntry != null) {
					aPreferredDomain =
						aOrgEntry.getAttribute("sunpreferreddomain");

					if (aPreferredDomain != null) {
						aValues = aPreferredDomain.getStringValueArray();
						// The first value of the nearest ancestor that has one wins.
						if (aValues.length >= 1 ) {
							aReturnString = aValues[0];
							break;
						}
					}
				}
			} catch (Exception theException) {
				// A read error on one ancestor moves on to the next level up.
				continue;
			}
    		} // end while

		if (theBindSwitch) {
			try {
				disconnect();
			} catch (Exception theException) {
				// ignore all errors from disconnect() method
			}
		}

		return aReturnString;
	}

	/**
        * delete entries under given base DN
        *
        * @param theDn Dn from which recursive delete has to happen
        *
	*/
  
        public void delete(String theDn, boolean theRecursiveSwitch)
        throws LDAPException
        {
	    if (theRecursiveSwitch) {
	   	deleteRecursive(theDn);
	    } else {
		delete(theDn);
	    }
        }

	/**
        * delete entries under given base DN
        *
        * @param theDn Dn from which recursive delete has to happen
        *
	*/
  
        private void deleteRecursive (String theDn) throws LDAPException
	{
		commSearchAsyncIterator aCommSearchIterator = null;
		// Matching ldapsubentry explicitly is needed because such entries are not returned by
		// objectclass=* alone.
		String aFilter = "(|(objectclass=*)(objectclass=ldapsubentry))";
		String aDn = null;
		String[] aReturnAttrs = {"dn"};
		LDAPEntry aLdapEntry = null;
		int aErrorCode = 0;

		// Try deleting the DN directly no matter there is a entry
		// For ex: sungroup
		try {
		   // The first delete handles a leaf at once. Any error other than NOT_ALLOWED_ON_NONLEAF,
		   // including no such object, is rethrown.
		   delete(theDn);
		   return;
		} catch (LDAPException aException) {
		   aErrorCode = aException.getLDAPResultCode();
		   if (aErrorCode != LDAPException.NOT_ALLOWED_ON_NONLEAF) {
		      throw aException;
		   }
		}
		aCommSearchIterator = searchAsync(
			theDn,
			LDAPConnection.SCOPE_ONE,
			aFilter,
			aReturnAttrs);

		// delete each entry found
		while (aCommSearchIterator.hasNext()) {

			aLdapEntry = (LDAPEntry)aCommSearchIterator.next();
			aDn = aLdapEntry.getDN();
			try {
				delete (aDn);
			} catch (LDAPException aException) {

				// if the entry is not a leaf try to delete them under
				// that entry
				aErrorCode = aException.getLDAPResultCode();
				if (aErrorCode != LDAPException.NOT_ALLOWED_ON_NONLEAF) {
		        		   throw aException;
				}
				// Recursion clears the child's subtree, and that call deletes the child itself at
				// its end.
				deleteRecursive (aDn);
			}
		}
		// throw exception
		if (aCommSearchIterator.hasException()) {
			// Search errors are raised only after every child that was found has been handled.
			throw aCommSearchIterator.getException();
		}

		// delete the DN at the end of search under that base.
		delete(theDn);

	}

	/**
	 * Return  a asychronous search iterator.
	 *
	 * @param the base for the ldap search.
	 * @param the search scope used.
	 * @param the filter used.
	 * @param return attributes.
	 * @return asychronous iterator.
	 */
	public commSearchAsyncIterator searchAsync(
		String theBase,
		int theScope,
		String theFilter, String[] theReturnAttrs) throws LDAPException
	{
		LDAPSearchListener aLdapSearchListener = null;
		commSearchAsyncIterator aCommSearchIterator = null;

		// The search runs asynchronously, so results are pulled one at a time through the
		// iterator.
		aLdapSearchListener = search(
			theBase,
			theScope,
			theFilter,
			theReturnAttrs,
			false,
			aLdapSearchListener);

		aCommSearchIterator = new commSearchAsyncIterator(
			aLdapSearchListener);
		return aCommSearchIterator;
	}

	/**
	 * deletes the resources under theBaseDn which have status "removed"
	 *
	 * @return None
	 * @param theBaseDn  DN for the search.
	 * @throws Exception Exception if operation fails.
	 */
	public void deleteResource(String theBaseDn) throws Exception
	{
		commSearchAsyncIterator aSearchIterator = null;
		commDeleteEntry aDeleteClass = null;

		aSearchIterator = searchResource(theBaseDn);
        	aDeleteClass = new commDeleteResource(aSearchIterator, this);
        	aDeleteClass.deleteList();
	}

	/**
	 * search the resources
	 *
	 * @return an iterator
	 * @param theBaseDn  DN for the search
	 */
	public commSearchAsyncIterator searchResource(String theBaseDn)
		throws LDAPException
	{
		commSearchAsyncIterator aIterator = null;
		String aFilter = "(objectclass=icsCalendarResource)";
		// A null attribute list returns all attributes, including icsstatus, which the delete
		// check needs.
		String[] aReturnAttrs = null;

		aIterator = searchAsync(
			theBaseDn,
			LDAPConnection.SCOPE_SUB,
			aFilter,
			aReturnAttrs);

		return aIterator;
	}



	/**
	 * Returns the DN of the specified domain
	 * @param theDomainName domain name for which DN is requested
	 * @return DN of the domain
	 */
	public String getDomainDn(String theDomainName)
		throws CommCLIException, LDAPException
	{
		LDAPSearchResults aSearchResults = null;
		LDAPEntry aLdapEntry = null;
		String aSearchBase =
			_resource.getString("loginAuth", "searchBase");
		String aFilter = null;
		String aDn = null;
		String[] aReturnAttrs = { "dn" };
		
		
		if (aSearchBase == null || aSearchBase.length() == 0) {
			throw new CommCLIException
				(_resource.getString("error", "nosuffix"));
		}
		
		if (theDomainName == null || theDomainName.length() == 0) {
			throw new CommCLIException
				(_resource.getString("error", "nosuffix"));
		}
		
		// The value is escaped so characters such as '*' or '(' in the name cannot change the
		// filter.
		aFilter = new StringBuffer()
			.append("(sunpreferreddomain=")
			.append(escapeFilterValue(theDomainName))
			.append(")")
			.toString();
		
		try {
			aSearchResults = search(
								aSearchBase, 
								LDAPConnection.SCOPE_SUB, 
								aFilter,
								aReturnAttrs,
								false);
								
			// Zero matches and more than one match are both rejected, so a domain name must map to
			// exactly one entry.
			if (aSearchResults == null || 
				!aSearchResults.hasMoreElements()) {
				
				throw new CommCLIException
					(_resource.getString("error", "notasingleresult"));
			}
			
			aLdapEntry = aSearchResults.next();
			if (aSearchResults.hasMoreElements()) {
				throw new CommCLIException
					(_resource.getString("error", "notasingleresult"));
			}
			if (aLdapEntry == null) {
				throw new CommCLIException
					(_resource.getString("error", "failedsearch"));
			}
			
			aDn = aLdapEntry.getDN();							
		} catch (LDAPException aException) {
			throw aException;
		}
		return aDn;					
	}

	/**
	 * Escapes the characters that have a special meaning in an
	 * LDAP search filter value.
	 */
	private static String escapeFilterValue(String theValue)
	{
		StringBuffer aBuffer = new StringBuffer();

		for (int i = 0; i < theValue.length(); i++) {
			char aChar = theValue.charAt(i);
			switch (aChar) {
				// Escapes follow the LDAP filter form of a backslash and two hex digits; for
				// example "a*b" becomes "a\2ab".
				case '\\': aBuffer.append("\\5c"); break;
				case '*': aBuffer.append("\\2a"); break;
				case '(': aBuffer.append("\\28"); break;
				case ')': aBuffer.append("\\29"); break;
				case '\0': aBuffer.append("\\00"); break;
				default: aBuffer.append(aChar);
			}
		}
		return aBuffer.toString();
	}
		
}
