package sun.comm.dirmig;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPEntry;

/**
* This class handles the processing of the Comm Dir Mig resource bundle. 
* It is responsible for parsing and the creation of SDK objects that 
* correspond to ldap objects such as users, domains, et...
*
*
*/
public class commConfig {

	/* 
	 * =================================================
	 * MEMBER VARIABLES
	 * =================================================
	 */
	 
	// Resource definitions
	private static commResourceSet sResourceSet = null;
	// Services defined
	private Vector sServices = new Vector();
	Vector sDomainSubEntryTypes = new Vector();
	Vector sDomainAdminTypes = new Vector();
	// Service combinations mapped by key: object, service list
	private Map sServiceMap = new HashMap();
	// Identifyers defining to ldap objects
	private Map sObjectIdentifer = new HashMap();
	// Domain defaults, sub entries
	private static Vector sDomainSubEntries = new Vector();
	// Macros
	private static Map sMacros = new HashMap();
	// Domain admin defaults
	private static Map sDomainAdminEntries = new HashMap();
	// Object types
	private static Set sObjects = new HashSet();
	
	/* 
	 * =================================================
	 * CONSTRUCTORS
	 * =================================================
	 */
	public commConfig(String theResourceBundle, String theLocale) throws Exception {
		// The resource set is static, so every later construction replaces it for all instances
		// and for every static accessor below.
		sResourceSet = new commResourceSet(theResourceBundle, theLocale);
	}
	/**
	 * Same as the String form but takes an already built Locale; it also replaces the shared
	 * static resource set.
	 */
	public commConfig(String theResourceBundle, Locale theLocaleLocale) throws Exception {
		sResourceSet = new commResourceSet(theResourceBundle, theLocaleLocale);
	}

	/* 
	 * =================================================
	 * ACCESS METHODS FOR VARIOUS CONFIG OBJECTS
	 * =================================================
	 */

	public  commConfigService getConfigService(String theObjectName, Vector theServices) throws Exception {
		// A null order selects the plain service entries; the Move variant passes "Move" instead.
		return getConfigService(theObjectName, theServices, null);
	}

	public  commConfigService getConfigServiceToMove(String theObjectName, Vector theServices) throws Exception {
		// Each requested name gets "Move" appended, so "Base" becomes "BaseMove" and the lookup
		// hits the Move entries built by loadServiceMap.
		return getConfigService(theObjectName, createMoveServiceKey(theServices), "Move");
	}
	
	private  commConfigService getConfigService(String theObjectName, Vector theServices, String theOrder) throws Exception {
		String aServiceKey = null;
		commConfigService aConfigService = null;
		
		// The key is the object name followed by the matching configured service names, so the
		// same request always resolves to one cached object.
		aServiceKey = createServiceKey(theObjectName, theServices);
		
        // Combinations are built lazily on first request and cached in sServiceMap by
        // makeServiceCombination.
        if ((aConfigService = (commConfigService) sServiceMap.get(aServiceKey)) == null) {
			aConfigService = makeServiceCombination(theObjectName, theServices, aServiceKey);
		}
		
		return aConfigService;
	}

	 /**
	 * Utility method to retrieve attribute values associated with commConfigService objects
     *
     * @param theEntryName Object name for this attribute set
	 * @param theServices Services for requested attributes
	 */
	public  Vector getServiceAttributeSet(String theEntryName, Vector theServices) throws Exception {
		commConfigService aConfigService = null;
		Vector attributeSet = null;
		
		aConfigService = getConfigService(theEntryName, theServices);
		// Returns null only when no config service is found; makeServiceCombination always returns
		// one, so normally an attribute set comes back.
		if (aConfigService != null) attributeSet = aConfigService.getAttributeSet();
		
		return attributeSet;
	}

    public  Vector getUserServiceAttributeSet(Vector theServices) throws Exception {
		return getServiceAttributeSet("User", theServices);
	}
    public  Vector getDomainServiceAttributeSet(Vector theServices) throws Exception {
		return getServiceAttributeSet("Domain", theServices);
	}
    public  Vector getStaticGroupServiceAttributeSet(Vector theServices) throws Exception {
		return getServiceAttributeSet("StaticGroup", theServices);
	}
    public  Vector getResourceServiceAttributeSet(Vector theServices) throws Exception {
		return getServiceAttributeSet("Resource", theServices);
	}
    
	public  static Iterator getObjectTypeIterator() {
		return sObjects.iterator();
	}
	
	public  static Iterator getDomainSubEntryIterator() {
		return sDomainSubEntries.iterator();
	}
	
	public  static Iterator getDomainAdminKeySetIterator() {
		return sDomainAdminEntries.keySet().iterator();
	}
	
	public  static commConfigEntry getAdminEntry(Object theKey) {
		return (commConfigEntry) sDomainAdminEntries.get(theKey);
	}
	
	/* 
	 * =================================================
	 * METHODS: CREATE COMM CONFIG OBJECTS
	 * =================================================
	 */

	/**
	 * Entry point for loading configuration data.
	 * Invokes all of the loading methods for setting up migration services.
	 */
	public void loadMigrationInformation() throws Exception {
		// Order matters: loadServiceMap iterates sObjects and sServices, and the sub entry and
		// admin loaders iterate the type vectors, so those must be filled first.
		loadServices();
		loadObjects();
		loadDomainSubEntryTypes();
		loadDomainAdminTypes();
		loadServiceMap();
		loadDomainSubEntries();
		loadDomainAdminEntries();
		// Macros come last because getMarkerClass reads the resource set, and the command line
		// options must already be parsed by commDirMig.
		loadMacros();
	}

	/**
	 * Retrieves list of services from resource file
     *
	 */
	private void loadServices() {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		
		aCommIterator = new commResourceSetIterator(sResourceSet, "Service");
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
            sServices.add(aConfigAttribute);
		}
	}

	/**
	 * Retrieves list of sub entry types from resource file
     *
	 */
	private void loadDomainSubEntryTypes() {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		
		aCommIterator = new commResourceSetIterator(sResourceSet, "DomainSubEntry");
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
            sDomainSubEntryTypes.add(aConfigAttribute);
		}
	}

	/**
	 * Retrieves list of sub admin types from resource file
     *
	 */
	private void loadDomainAdminTypes() {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		
		aCommIterator = new commResourceSetIterator(sResourceSet, "DomainAdminEntry");
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
            sDomainAdminTypes.add(aConfigAttribute);
		}
	}

	/**
	 * Retrieves list of objects types from resource file
     *
	 */
	private void loadObjects() {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		
		aCommIterator = new commResourceSetIterator(sResourceSet, "Object");
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
            sObjects.add(aConfigAttribute);
		}
	}

	/**
	 * Retrieves startup time values from the command line options and the resource file.
     *
	 */
	private void loadMacros() throws Exception {
		String aMacroString = null;
		
		// Only options actually given on the command line create macros; an absent option leaves
		// the macro unset, so getMacroValue returns null for it.
		if ((aMacroString = (String) commDirMig.getOptionValue("b")) != null) {
			sMacros.put("%OSI_ROOT%", aMacroString);
		}
		if ((aMacroString = (String) commDirMig.getOptionValue("r")) != null) {
			sMacros.put("%DC_ROOT%", aMacroString);
		}

		if ((aMacroString = (String) commDirMig.getOptionValue("H")) != null) {
			sMacros.put("%MAIL_HOST%", aMacroString);
		}

		// Marker macros come from "<Object>-Marker-Base" under the "S1" schema; a missing resource
		// leaves the macro undefined rather than empty.
		if ((aMacroString = getMarkerClass("Domain", "Base", "S1")) != null) {
			sMacros.put("%DOMAIN_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("User", "Base", "S1")) != null) {
			sMacros.put("%USER_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("StaticGroup", "Base", "S1")) != null) {
			sMacros.put("%STATIC_GROUP_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("DynamicGroup", "Base", "S1")) != null) {
			sMacros.put("%DYNAMIC_GROUP_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("Resource", "Base", "S1")) != null) {
			sMacros.put("%RESOURCE_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("PeopleContainer", "Base", "S1")) != null) {
			sMacros.put("%PEOPLE_CONTAINER_MARKER%", aMacroString);
		}
		if ((aMacroString = getMarkerClass("GroupContainer", "Base", "S1")) != null) {
			sMacros.put("%GROUP_CONTAINER_MARKER%", aMacroString);
		}
	}

	/**
	 * Creates all of the services that are able to be handled by the migrator application.
	 * A service is an object representing the attr/value pairs associated with an ldap
	 * object. An example might be a service called "Base" for a user.
	 */
	private void loadServiceMap() throws Exception {
		Iterator aObjectIterator = null;
		Iterator aServiceIterator = null;
		Iterator aIterator = null;
		commAttrValuePair aObjectAttribute = null;
		commAttrValuePair aServiceAttribute = null;
		commConfigService aConfigService = null;
		StringBuffer aKey = null;
		String aKeyString = null;
		String aServiceName = null;
		
		/* Iteration over every combination of service and object from resource file */
		aObjectIterator = sObjects.iterator();
		// Builds every object by service pair twice: once from the "attribute" class under key
		// object+service, and once from the "Move" class under key object+service+"Move". For
		// example User and Base yield "UserBase" and "UserBaseMove".
		while (aObjectIterator.hasNext()) {
			aObjectAttribute = (commAttrValuePair) aObjectIterator.next();
			aServiceIterator = sServices.iterator();
			while (aServiceIterator.hasNext()) {
	            aKey = new StringBuffer();
				aServiceAttribute = (commAttrValuePair) aServiceIterator.next();
				aConfigService = createService(aObjectAttribute, aServiceAttribute, "attribute");
				aKey.append(aObjectAttribute.getAttributeName()).append(aServiceAttribute.getAttributeName());
				aKeyString = aKey.toString();
				sServiceMap.put(aKey.toString(), aConfigService);
				aConfigService = createService(aObjectAttribute, aServiceAttribute, "Move");
                // Reuses the same buffer, so the Move key is the plain key with the suffix added.
                aKey.append("Move");
				aKeyString = aKey.toString();
				sServiceMap.put(aKey.toString(), aConfigService);
			}
		}
		// Move names are appended to sServices only after the loop, so the loop never sees them;
		// afterward getServiceNames can match requests like "BaseMove".
		sServices.addAll(createMoveServiceAvPair(sServices));
	}

	/**
	 * Sub entries are the entries that are created automatically below a domain during
	 * the domain creation process.
	 */
	private void loadDomainSubEntries() throws Exception {
		Iterator aDomainSETIterator = null;
		commAttrValuePair aSubEntryType = null;
		commAttrValuePair aServiceAttribute = null;
		commConfigEntry aConfigEntry = null;
		
		aDomainSETIterator = sDomainSubEntryTypes.iterator();
		while (aDomainSETIterator.hasNext()) {
			aSubEntryType = (commAttrValuePair) aDomainSETIterator.next();
			aConfigEntry = createEntry("DomainSubEntry", aSubEntryType);
			// Order follows the resource file so sub entries are created under a domain in that
			// sequence.
			sDomainSubEntries.add(aConfigEntry);
		}
	}

	/**
	 * New domains are created with aci's that are really just default values for
	 * what gets created at time of domain creation.
	 */
	private void loadDomainAdminEntries() throws Exception {
		Iterator aDomainAdminTypeIterator = null;
		commAttrValuePair aAdminType = null;
		commAttrValuePair aServiceAttribute = null;
		commConfigEntry aConfigEntry = null;
		
		aDomainAdminTypeIterator = sDomainAdminTypes.iterator();
		while (aDomainAdminTypeIterator.hasNext()) {
			aAdminType = (commAttrValuePair) aDomainAdminTypeIterator.next();
			aConfigEntry = createEntry("DomainAdminEntry", aAdminType);
			// Keys are "DomainAdminEntry" plus the type name; a duplicate type name overwrites the
			// earlier entry.
			sDomainAdminEntries.put(new StringBuffer().append("DomainAdminEntry").append(aAdminType.getAttributeName()).toString(), aConfigEntry);
		}
	}

	/**
	 * Create a config object using the resource file.
     * @return A config service object initialized with data from the resource file.
     *
	 */
	private  commConfigService createService(commAttrValuePair theObject, commAttrValuePair theService, String theServiceClass) {
		return createService(theObject.getAttributeName(), theService.getAttributeName(), theServiceClass);
	}

	/**
	 * Create a config object using the resource file.
     * @return A config service object initialized with data from the resource file.
     *
	 */
	private  commConfigService createService(String theObjectName, String theServiceName, String theServiceClass) {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		commConfigService aConfigService = new commConfigService(theServiceName);
		
		/* Create the base attributes that are specific to this object/service combination */
		aCommIterator = new commResourceSetIterator(sResourceSet, theObjectName, theServiceName, theServiceClass);
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
	            aConfigService.addAttribute(aConfigAttribute);
		}
		
		return aConfigService;
	}
	 
	/**
	 * Create a config object using the resource file.
     * @return A config service object initialized with data from the resource file.
     *
	 */
	private  commConfigEntry createEntry(String theEntryClass, commAttrValuePair theEntryType) {
		commResourceSetIterator aCommIterator = null;
		commAttrValuePair aConfigAttribute = null;
		commConfigEntry aConfigEntry = new commConfigEntry(theEntryType);
		
		/* Create the base attributes that are specific to this object/service combination */
		aCommIterator = new commResourceSetIterator(sResourceSet, theEntryClass, theEntryType.getAttributeName());
		while ((aConfigAttribute = aCommIterator.nextAttrValue()) != null) {
	            aConfigEntry.addAttribute(aConfigAttribute);
		}
		
		return aConfigEntry;
	}
	
	/**
	 * When a service is requested that does not exist in memory, this method
	 * creates the new combination service and places that service into 
	 * a hashmap so that subsequent request can access the same object.
     *
	 */
	private  commConfigService makeServiceCombination(String theEntryName, Vector theRequestedServices, String theServiceKey) throws Exception {
		String aStandardServiceKey = null;
		String aServiceName = null;
		Set aServiceNameSet = null;
		Iterator aIterator = null;
		commConfigService aStandardService = null;
		// The combination is named by its full key and aggregates the per service objects in the
		// set's iteration order.
		commConfigService aCombinationService = new commConfigService(theServiceKey);
		
		aServiceNameSet = getServiceNames(theRequestedServices);
		aIterator = aServiceNameSet.iterator();
		while (aIterator.hasNext()) {
			aServiceName = (String) aIterator.next();
			aStandardServiceKey = new StringBuffer().append(theEntryName).append(aServiceName).toString();
			// A name with no stored service yields null, which is still passed to add.
			aStandardService = (commConfigService) sServiceMap.get(aStandardServiceKey);
			aCombinationService.add(aStandardService);
		}
		// Caches under the full key so the next identical request skips this work.
		sServiceMap.put(theServiceKey, aCombinationService);

		return aCombinationService;
	}

	/**
	 * Method responsible for taking an entry name and a list of services associated with that
     * object and creating a string representing an object/service combination. This can be used
     * as a key in a hash.
     *
	 */
	private  String createServiceKey(String theEntryName, Vector theServices) {
		// The concatenation follows HashSet iteration order, which is stable for a given set of
		// names, so equal requests give equal keys.
		String aServiceKey = new String(theEntryName);
        Set aServiceNameSet = null;
		Iterator aIterator = null;
	
        aServiceNameSet = getServiceNames(theServices);
		aIterator = aServiceNameSet.iterator();
		while (aIterator.hasNext()) {
			aServiceKey = aServiceKey.concat((String) aIterator.next());
		}

		return aServiceKey;
	}

	/**
	 * From a list of requested services, this method returns the names of the
     * configured services that were requested, plus the "Base" service.
     *
	 */
	private  Set getServiceNames(Vector theServices) {
		Set aServiceNameSet = new HashSet();
		Iterator aServiceIterator = null;
		commAttrValuePair aAttrValuePair = null;
		
		aServiceIterator = sServices.iterator();
		while (aServiceIterator.hasNext()) {
			aAttrValuePair = (commAttrValuePair) aServiceIterator.next();
            // Matching is case sensitive here, while the Base fallback below ignores case.
            if (theServices.indexOf(aAttrValuePair.getAttributeName()) != -1) {
                aServiceNameSet.add(aAttrValuePair.getAttributeName());
			} else if (aAttrValuePair.getAttributeName().equalsIgnoreCase("Base")){
                aServiceNameSet.add(aAttrValuePair.getAttributeName());
            }
		}
		return aServiceNameSet;
	}
	
	/* 
	 * =================================================
	 * ACCESS METHODS FOR RESOURCE BUNDLES 
	 * =================================================
	 */
	
	/**
	 * Retrieve marker class corresponding to a migrator object
	 *
	 */
	public static String getMarkerClass(
		String theObjectType, 
		String theServiceName, 
		String theSchema) {

		String aResourceString = null;
		String aMarkerClass = null;
		
		// Resource key has the form "<Object>-Marker-<Service>", e.g. "User-Marker-Base".
		aResourceString = new StringBuffer().append(theObjectType).append("-").append("Marker").append("-").append(theServiceName).toString();
		aMarkerClass = sResourceSet.getString(aResourceString, theSchema);
		if (aMarkerClass != null) {
			// Trimmed because resource values may carry trailing spaces; null passes through
			// unchanged.
			aMarkerClass = aMarkerClass.trim();
		}

		return aMarkerClass;
	}

	/**
	 * Retrieve factory class corresponding to a migrator object
	 *
	 */
	public static String getFactoryClass(String theObjectType) {

		String aResourceString = null;
		String aFactoryClass = null;

		aFactoryClass = sResourceSet.getString(theObjectType, "Factory");

		return aFactoryClass;
	}

	/**
	 * Retrieve string corresponding to a numeric code
	 *
	 */
	public static String getCodedString(int theCode) {
		return sResourceSet.getString("Coded", Integer.toString(theCode));
	}

	/**
	 * Retrieve string for logging.
	 *
	 */
	public static String getLogString(String theIndexString) {
		return sResourceSet.getString("Log", theIndexString);
	}
	
	/**
	 * Retrieve string from the resource set.
	 *
	 */
	public static String getString(String key1, String key2) {
		return sResourceSet.getString(key1, key2);
	}
	
	/**
	 * Retrieve filter corresponding to a migrator object
	 *
	 */
	public static String getSearchFilter(
		String theObject, 
		String theSearchType, 
		commDomainEntry theDomain,
		LDAPEntry theEntry, 
		Map theValueMap) throws Exception {
			
		String aResourceRoot = theObject;
		String aResourceSuffix = null;
		String aResourceString = null;
		String aFilter = null;
		Map aValueMap = new HashMap();
		
		aResourceString = sResourceSet.getString(aResourceRoot, theSearchType);
		// The locally built value map is not used; only the caller's map goes to substitution.
		aFilter = commConstants.substitute(aResourceString, theDomain, theEntry, theValueMap);
		
		return aFilter; 
	}

	/**
	 * Retrieve value of a macro
	 *
	 */
	 public static String getMacroValue(String theMacroName) throws Exception {
	 	return (String) sMacros.get(theMacroName);
	 }
	
	/**
	 * Set macro value at run time
	 * 
	 * @param theMacroName Macro name
	 * @param theMacroValue Associated value
	 */
	 public static void setMacroValue(String theMacroName, String theMacroValue) throws Exception {
	 	// Runtime values overwrite macros loaded at startup, and the change is visible to every
	 	// caller because the map is static.
	 	sMacros.put(theMacroName, theMacroValue);
	 }
		 
	/**
	 * Returns the requested service names with "Move" appended to each.
     *
	 */
	private  Vector createMoveServiceKey(Vector theServices) {
		Vector aReturnVector = new Vector();
		Iterator aIterator = theServices.iterator();
		String aMoveServiceKey = null;
		
		while (aIterator.hasNext()) {
            // Each element must be a String; any other type throws ClassCastException.
            aMoveServiceKey = new StringBuffer().append((String) aIterator.next()).append("Move").toString();
            aReturnVector.add(aMoveServiceKey);
		}
		return aReturnVector;
	}
	
	/**
	 * Returns a "Move" attr/value pair for each of the given services.
     *
	 */
	private Vector createMoveServiceAvPair(Vector theServices) {
		Iterator aIterator = theServices.iterator();
		String aServiceName = null;
		Vector aMoveServices = new Vector();
		
		while (aIterator.hasNext()) {
            // Each element must be a commAttrValuePair; the new pair holds only the suffixed name.
            aServiceName = new StringBuffer().append(((commAttrValuePair) aIterator.next()).getAttributeName()).append("Move").toString();
            aMoveServices.add(new commAttrValuePair(aServiceName));
		}
		return aMoveServices;
	}
	
	/**
	 * Really quick test method.
	 *
	 */
	 public void test() throws Exception {
		Set aAttributeSet = new HashSet();
		Set aServiceSet = new HashSet();
		Set aAttributes = null;
		String aMarkerClass = null;
		String aFactoryClass = null;
		String aSearchFilter = null;
		String aDnValue = null;
		String aAttributeValue = null;
		String aReturnString = null;
		String[] aValues = null;
		commConfigService aConfigService = null;
		commConfigEntry aConfigEntry = null;
		Iterator aAttributeIterator = null;
		Iterator aEntryIterator = null;
		Iterator aIterator = null;
		commAttribute aCommAttribute = null;
		commResourceSetIterator aCommIterator = null;
		Enumeration aValueEnumerator = null;
		
		Map aValueMap = new HashMap();

	aIterator = getDomainAdminKeySetIterator();
	testConfigEntries(aIterator, sDomainAdminEntries);
	aIterator = getDomainSubEntryIterator();
	testConfigEntries(aIterator, null);

aSearchFilter = getSearchFilter("Domain", "All", null, null, null);
aSearchFilter = getSearchFilter("Domain", "Single", null, null, null);
aSearchFilter = getSearchFilter("User", "All", null, null, null);
aSearchFilter = getSearchFilter("User", "Single", null, null, null);
aSearchFilter = getSearchFilter("StaticGroup", "All", null, null, null);
aSearchFilter = getSearchFilter("DynamicGroup", "All", null, null, null);
aSearchFilter = getSearchFilter("Resource", "All", null, null, null);
aSearchFilter = getSearchFilter("Resource", "Single", null, null, null);
aSearchFilter = commConstants.substitute("%USER_UID%@%DOMAIN_NAME%", null, null, null);
aSearchFilter = commConstants.substitute("%USER_UID%", null, null, null);
aSearchFilter = commConstants.substitute("sunpreferreddomain=%DOMAIN_NAME%", null, null, null);
aSearchFilter = commConstants.substitute("%USER_UID%@wellknown.domain", null, null, null);

	}
	   
	private void testConfigEntries(Iterator theIterator, Map theMap) throws Exception {
		commConfigEntry aConfigEntry = null;
		String aDnValue = null;
		String aAttributeValue = null;
		String aReturnString = null;
		String aNameString = null;
		Iterator aAttributeIterator = null;
		commAttribute aCommAttribute = null;
		Enumeration aValueEnumerator = null;
		Map aValueMap = new HashMap();
		
		aValueMap.put("%OSI_ROOT%","o=domainRoot");
		aValueMap.put("%USER_UID%", "testuser");
		aValueMap.put("%DOMAIN_UG_DN%", "o=aIsDomain1,o=domainRoot");
		aValueMap.put("%DOMAIN_NAME%", "aIsDomain1.com");
		aValueMap.put("%MAIL_HOST%", "mailhost.example");
		aValueMap.put("%GROUP_NAME%","GroupOne");
	
		while (theIterator.hasNext()) {
			// With a map the iterator yields keys to look up; without one it yields the entries
			// themselves.
			if (theMap != null) {
				aConfigEntry = (commConfigEntry) theMap.get(theIterator.next());
			} else {
				aConfigEntry = (commConfigEntry) theIterator.next();
			}
			if (aConfigEntry.getOrder() == commConstants.ORG_GROUPADMIN_ORDER) {
				aNameString = aConfigEntry.getName();
			} else {
				aNameString = aConfigEntry.getName();
			}
			aDnValue = aConfigEntry.getDnValue();
			// Test values stand in for the runtime macros so the printed DN and values show
			// expanded text.
			aDnValue = commConstants.substitute(aDnValue, aValueMap);
			aAttributeIterator = aConfigEntry.getAttributeIterator();
			while (aAttributeIterator.hasNext()) {
				aCommAttribute = (commAttribute) aAttributeIterator.next();
				aValueEnumerator = aCommAttribute.getStringValues();

				while (aValueEnumerator.hasMoreElements()) {
					aAttributeValue = (String) aValueEnumerator.nextElement();
					// Only attributes of class COMPUTED_CLASS get macro substitution; others print
					// verbatim.
					if (aCommAttribute.getClassType() == commConstants.COMPUTED_CLASS) {
						aReturnString = commConstants.substitute(aAttributeValue, aValueMap);
						System.out.println(aReturnString);
					} else {
						System.out.println(aAttributeValue);
					}
				}
			}
		}
	}

}
