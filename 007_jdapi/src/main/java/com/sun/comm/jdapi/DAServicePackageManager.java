package com.sun.comm.jdapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds service packages keyed by lower-cased name and re-reads them from the server once the time
 * to live has passed, only in the connection mode checked below.
 */
class DAServicePackageManager
{
    private Map _servicePackageMap = new HashMap();
    private long _timeToLive = 0;
    private long _refreshTime = 0;


    DAServicePackageManager()
    {

	// Initialize  refresh time for use in getServicePackages()
	//  method.  Refresh will not occur before refresh time.
	setRefreshTime();

    }


    /**
     * Returns null when no package of that name is known.
     */
    public synchronized DAServicePackage getServicePackage(String theServicePackageName,
							   DATask theTask)
	                                                   throws DAException
    {

	Vector aRequestVector = new Vector();
	Vector aReturnVector = null;
	DAServicePackage aReturnServicePackage = null;
	
	aRequestVector.add(theServicePackageName);
	aReturnVector = getServicePackages(aRequestVector, null, theTask);

	if (aReturnVector.size() > 0) {
	    aReturnServicePackage = (DAServicePackage)aReturnVector.elementAt(0);
	}
	
	return aReturnServicePackage;

    }

    public synchronized Vector getServicePackages(String[] theIncludeServices,
						  String[] theExcludeServices,
						  DATask   theTask)
	                                          throws DAException
    {

	Vector aIncludeNames = null;
	Vector aExcludeNames = null;

	aIncludeNames = DAUtil.convertToVector(theIncludeServices);
	aExcludeNames = DAUtil.convertToVector(theExcludeServices);

	return getServicePackages(aIncludeNames, aExcludeNames, theTask);

    }


    public synchronized Vector getServicePackages(Vector theIncludeSpNames,
						  Vector theExcludeSpNames,
						  DATask theTask)
	                                          throws DAException
    {

	long aCurrentTime = System.currentTimeMillis();
	Vector aReturnVector = null;

	// Check DAConnection mode.  If LIVE, make sure cached service package
	//  information has not expired.  
	// Server-side package info is only refreshed as needed when in LIVE mode  

	if (DAConnection.getMode() == DAConstants.LIVE) {

	    // The refresh time starts at construction time, so the first call in this mode always
	    // searches the server.
	    if (aCurrentTime >= _refreshTime)
		refresh(theTask);

	}


	//  Set up return vector using inclusive and exclusive name lists:
	//  1.  Both lists null, return entire _servicePackageMap as vector
	//  2.  Inclusive list not null, ignore exclusive list
	//  3.  Inclusive list null, exclusive list not null. 

	if ( theIncludeSpNames != null &&
	     theIncludeSpNames.size() > 0 ) {

	    // Names with no matching package are skipped, so the result can be shorter than the
	    // request or empty.
	    aReturnVector = getIncludeServices(theIncludeSpNames);

	} else if ( theExcludeSpNames != null &&
		    theExcludeSpNames.size() > 0 ) {

	    aReturnVector = getExcludeServices(theExcludeSpNames);

	} else {

	    // Both include and exclude lists not set, return entire service 
	    //  package map as vector
	    aReturnVector = DAUtil.convertToVector(_servicePackageMap);

	}
	
	return aReturnVector;

    }

    public synchronized Vector getServicePackageNames(String[] theIncludeServices,
						      String[] theExcludeServices,
						      DATask theTask)
    {

	Vector aServicePackages = null;
	Vector aReturnVector = new Vector();
	Iterator aIterator = null;
	DAServicePackage aSp = null;
	String aSpName = null;
	
	// A DAException is swallowed here and the caller gets an empty vector instead.
	try {
	    aServicePackages = getServicePackages(theIncludeServices,
						  theExcludeServices,
						  theTask);
	}
	catch (DAException theException) {
	}

	if (aServicePackages == null)
	    return aReturnVector;
	
	aIterator = aServicePackages.iterator();

	while (aIterator.hasNext()) {
	    aSp = (DAServicePackage)aIterator.next();
	    aSpName = aSp.getName();

	    aReturnVector.add(aSpName);
	}

	return aReturnVector;

    }


    private synchronized void refresh(DATask theTask)
                                  throws DAException
    {

	//  Searches the server for service package information in LIVE mode.
	//  SPs in the _servicePackageMap are replaced by those received from
	//   the server.
	

	DAProviderOrganization aProviderOrganization = new DAProviderOrganization();
	DAServicePackage aServicePackage = new DAServicePackage();
	DAAttribute aRefreshAttribute = null;
	DAAttribute aNamesAttribute = null;
	DAResults aResults = null;
	Vector aSpVector = null;
	Iterator aIterator = null;

	aProviderOrganization.setDN("cn=providerOrganization");
	aProviderOrganization.setName("providerOrganization");

	aRefreshAttribute = new DAAttribute("refresh", 
					    DAAttribute.SEARCH,
					    "*");
	aNamesAttribute = new DAAttribute("spnames", 
					  DAAttribute.SEARCH,
					  "*");
	
	aServicePackage.addAttribute(aRefreshAttribute);
	aServicePackage.addAttribute(aNamesAttribute);

	
	try {
	    aResults = theTask.doTask("search", (DAObject)aServicePackage,
				      (DAOrganization)aProviderOrganization);

	    aSpVector = aResults.getSearchResult().getResultVector();

	} 
	catch (Exception theException) {
	    // Any failure from the task or its results, including a missing result vector, becomes
	    // this single DAException and the cause is dropped.
	    throw new DAException("Unable to retrieve service package information from server");
	}

	
	// The map is cleared only after the search succeeded, so a failed search leaves the previous
	// packages in place.
	_servicePackageMap.clear();
	
	aIterator = aSpVector.iterator();

	while (aIterator.hasNext()) {
	    aServicePackage = (DAServicePackage)aIterator.next();
	    // Keys are lower-cased here and every lookup lower-cases the requested name, so name
	    // matching is case-insensitive.
	    _servicePackageMap.put(aServicePackage.getName().toLowerCase(), 
				   aServicePackage);
	}

	// The next refresh is due one time to live after this search completes; with the two hour
	// default that is 7,200,000 ms later.
	_refreshTime = (System.currentTimeMillis() + _timeToLive);

    }


    private synchronized Vector getIncludeServices(Vector theIncludeSpNames)
    { 

	// For inclusive request, move SPs found in local map to Vector.
	
	Iterator aIterator = theIncludeSpNames.iterator();
	Vector aReturnVector = new Vector();
	DAServicePackage aSp = null;
	String aSpName = null;

	while (aIterator.hasNext()) {

	    aSpName = (String)aIterator.next();

	    if ((aSp = (DAServicePackage)_servicePackageMap.get(aSpName.toLowerCase()) ) != null) 
		aReturnVector.add(aSp);
	} 
	
	return aReturnVector;
	
    }

    private synchronized Vector getExcludeServices(Vector theExcludeSpNames)
    {

	// For exclusive request, remove SP names from a copy of the local
	//  hash map, then return values in vector

	Iterator aIterator = theExcludeSpNames.iterator();
	Iterator aKeySetIterator = null;
	String aSpName = null;
	// Works on a copy so excluded names are never removed from the cache itself.
	Map aReturnMap = new HashMap(_servicePackageMap);
	Vector aReturnVector = new Vector();
	DAServicePackage aServicePackage = null;

	while (aIterator.hasNext()) {
	    aSpName = (String)aIterator.next();
	    aReturnMap.remove(aSpName.toLowerCase());
	}
	

	// aReturnMap should contain set of all SPs not excluded.  Get
	//  set of all keys and generate return vector
	
	aKeySetIterator = aReturnMap.keySet().iterator();

	// Order follows the HashMap, so callers must not rely on it.
	while (aKeySetIterator.hasNext()) {

	    aSpName = (String)aKeySetIterator.next();
	    aServicePackage = (DAServicePackage)aReturnMap.get(aSpName);
	    aReturnVector.add(aServicePackage);
	}

	return aReturnVector;

    }


     private void setRefreshTime()
     {

	 DAResourceBundle _resourceSet = new DAResourceBundle("com.sun.comm.jdapi.resource", 
							      "en");
	 String aHoursString = null;
	 String aMinutesString = null;
	 int    aHours = 0;
	 int    aMinutes = 0;
	 long   aMilleMinute = 1 * 60 * 1000;
	 long   aMilleHour = aMilleMinute * 60;
	 long   aTotalMilles = 0;

	 aHoursString = _resourceSet.getString("ServicePackage", "ttlhours");
	 aMinutesString = _resourceSet.getString("ServicePackage", "ttlminutes");

	 // A value that is not a whole number makes Integer.parseInt throw NumberFormatException out
	 // of the constructor.
	 if (aHoursString != null)
	     aHours = Integer.parseInt(aHoursString);

	 if (aMinutesString != null)
	     aMinutes = Integer.parseInt(aMinutesString);


	 // Default to a two hour time to live when none is configured
	 if (aHours == 0 && aMinutes == 0)
	     aHours = 2;

	 // Example: ttlhours 1 and ttlminutes 30 give 3,600,000 + 1,800,000 = 5,400,000 ms.
	 _timeToLive = (aMilleHour * aHours) + (aMilleMinute * aMinutes);


	 _refreshTime = System.currentTimeMillis();

     }


     DAServicePackage getServicePackage(String theServicePackageName)
     {

	 // The lookup uses the name as given, not lower-cased, so it only finds names already in lower
	 // case.
	 DAServicePackage aServicePackage = 
	     (DAServicePackage)_servicePackageMap.get(theServicePackageName);
	 DAObject aObjectSp = null;
	 DAOrganization aOrganization = null;

	 Vector aServicePackages = null;
	 DAResults aResponse = null;
	 int aResultSize = 0;

	 if (DAConnection.getMode() == DAConstants.CANNED)
	     return aServicePackage;

	 return aServicePackage;

    }


    // TESTING 
    public void initCannedData()
                               throws Exception
    {
	// Canned entries are stored under fixed lower-case keys to match the lookup convention.
	DAServicePackage aServicePackage = new DAServicePackage();
	DAServicePackage aWorkingSp = null;

	if ( (aWorkingSp = aServicePackage.test("gold")) != null)
	    _servicePackageMap.put("gold", aWorkingSp);

	if ( (aWorkingSp = aServicePackage.test("silver")) != null)
	    _servicePackageMap.put("silver", aWorkingSp);

	if ( (aWorkingSp = aServicePackage.test("bronze")) != null)
	    _servicePackageMap.put("bronze", aWorkingSp);

    }

}
