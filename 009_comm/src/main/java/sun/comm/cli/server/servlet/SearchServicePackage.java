/*
 * Answers service-package requests in one of two ways, chosen per call by
 * countServicePackageRequest. If the request has a srch_count parameter, it reads the requested
 * service names and the domain, counts each service's users in that organization and stores one
 * "spCounts" entry. Otherwise it loads packages from the cosManager held in the task data and
 * stores each package's formatted values under its name. Both ways merge their maps into
 * searchTaskData.returnValues. The wildcard, search-control and organization hooks are overridden
 * to do nothing.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import sun.comm.cli.server.util.commAttribute;
import sun.comm.cli.server.util.commServicePackage;
import sun.comm.cli.server.util.cosManager;

public class SearchServicePackage extends SearchTask {

	int debug = 5;

	String prefix = "SearchTask - ";
	
	/**
	 * Filled from srch_spnames by countServicePackageRequest and read by countServicePackages, so
	 * the first must run before the second on the same instance; the value stays until the next
	 * count request.
	 */
	String[] _countServiceNames = null;

	/** default constructor */
	public SearchServicePackage() {
	}

	public void doTask(TaskData theTaskData) throws Exception {
		// calls the super class doTask
			super.doTask(theTaskData);
	}
		
	/**
	 * counts or searches service packages, depending on the request
	 */
	protected void searchWithoutTemplate(TaskData theTaskData) throws Exception, AMException {
		Vector aServicePackages = null;

		// process specific for count spackages
		if (countServicePackageRequest(theTaskData)) {
			// countServicePackageRequest has already set _countServiceNames and
			// searchTaskData.domain, which this call depends on.
			aServicePackages = countServicePackages(theTaskData);
			formatCountResults(theTaskData, aServicePackages);
		}
		// process for normal service package
		else {
			aServicePackages = getServicePackages(theTaskData);
			formatSearchResults(theTaskData, aServicePackages);
		}
	}
	/** templates are not used; same as searchWithoutTemplate */
	protected void searchWithTemplate(TaskData theTaskData) throws Exception, AMException {
		Vector aServicePackages = null;

		// process specific for count spackages
		if (countServicePackageRequest(theTaskData)) {
			aServicePackages = countServicePackages(theTaskData);
			formatCountResults(theTaskData, aServicePackages);
		}
		// process for normal service package
		else {
			aServicePackages = getServicePackages(theTaskData);
			formatSearchResults(theTaskData, aServicePackages);
		}
	}

	/**
	 * Precedence: a srch_refresh parameter returns the refreshed full set and ignores
	 * srch_spnames; with no srch_spnames the result is empty; a first name of "*" returns every
	 * package; otherwise only the named packages are returned.
	 */
	protected Vector getServicePackages(TaskData theTaskData) {
		Vector aServicePackages = null;
		cosManager theCosManager = theTaskData.searchTaskData._cosManager;
		String[] aSpNamesArray = null;
		String aFirstValue = null;
		String aSchemaVersion = theTaskData.resource.getString("schema", "version");
		String aSpRefresh = null;
		Enumeration aEnumeration = theTaskData.req.getParameterNames();
		boolean aForcedRefresh = false;
		String aParmName = null;
		
		theCosManager = theTaskData.searchTaskData._cosManager;
		// test if refresh parm was passed
		while (aEnumeration.hasMoreElements()) {
			aParmName = (String) aEnumeration.nextElement();
			if (aParmName.equalsIgnoreCase("srch_refresh")) {
				aForcedRefresh = true;
				break;
			}
		}

		aSpNamesArray = theTaskData.req.getParameterValues("srch_spnames");
		
		// "*" as first name selects all service packages
		try {
			if (aForcedRefresh) {
				aServicePackages = theCosManager.getRefreshedServicePackages(ssoToken, aSchemaVersion);
			} else {
				if (aSpNamesArray == null) {
					aServicePackages = new Vector();
				} else {
					aFirstValue = aSpNamesArray[0];
					// Only the first value is checked, so srch_spnames=* followed by
					// srch_spnames=gold still selects all packages.
					if (aFirstValue.equals("*")) {
						aServicePackages = theCosManager.getAllServicePackages(ssoToken, aSchemaVersion);
					} else {
						aServicePackages = theCosManager.getServicePackages(aSpNamesArray, ssoToken, aSchemaVersion);
					}
				}
			}
			return aServicePackages;
		}
		catch (Exception theException) {
			// Any cosManager failure becomes an empty result, so formatSearchResults adds nothing
			// rather than reporting an error.
			return new Vector();
		}
	}
	
	/** nothing to parse */
	protected void parseArg(TaskData theTaskData) throws Exception {
	}

	/** format our search results. Nothing specific for this class */
	protected void formatSearchResults(TaskData theTaskData, Vector theServicePackages) {
		String aDn = null;
		Iterator aIterator = null;
		Map aEntryMap = null;
		Map aResultsMap = new HashMap();
		commServicePackage aServicePackage = null;

		// With no packages, returnValues is left exactly as it was.
		if ((theServicePackages == null) || (theServicePackages.size() == 0)) {
			return;
		}

		aIterator = theServicePackages.iterator();

		while (aIterator.hasNext()) {
			aServicePackage = (commServicePackage)aIterator.next();
			aDn = aServicePackage.getName();
			aEntryMap = aServicePackage.getMapOfFormattedValues();
			// If two packages share a name, the later one replaces the earlier one in the map.
			aResultsMap.put(aDn, aEntryMap);
		}
		// update theTaskData
		theTaskData.searchTaskData.returnValues.putAll(aResultsMap);
	}

	/** format our count results */
	protected void formatCountResults(TaskData theTaskData, Vector theServicePackages) {
		String aDn = null;
		Iterator aIterator = null;
		Map aEntryMap = null;
		Map aResultsMap = new HashMap();
		commServicePackage aServicePackage = null;

		
		if ((theServicePackages == null) || (theServicePackages.size() == 0)) {
			return;
		}
		aIterator = theServicePackages.iterator();

		while (aIterator.hasNext()) {
			aServicePackage = (commServicePackage)aIterator.next();
			aDn = aServicePackage.getName();
			// spCounts set
			aEntryMap = aServicePackage.getMapOfSpCounts();
			aResultsMap.put(aDn, aEntryMap);
		}
		// update theTaskData
		theTaskData.searchTaskData.returnValues.putAll(aResultsMap);
	}	

	protected boolean countServicePackageRequest(TaskData theTaskData) {
		String aParmName = null;
		boolean aCountSp = false;
	
		// a count request is marked by the srch_count parm
		if (theTaskData.req.getParameterValues("srch_count") != null	) {
			aCountSp = true;
			_countServiceNames = theTaskData.req.getParameterValues("srch_spnames");
			theTaskData.searchTaskData.domain = 
				theTaskData.req.getParameter("domain");
		}
		return aCountSp;
	}	

	
	protected Vector countServicePackages(TaskData theTaskData) throws Exception {
		String aOrgDn = theTaskData.searchTaskData.domain;
		String aServiceName = null;
		String[] aValues = new String[1];
		Vector aReturnVector = new Vector();
		commServicePackage aServicePackage = new commServicePackage("spCounts");
		AMOrganization aAmOrganization = null;
		int aUserCount = 0;
		
		try {
			// The domain string is resolved to an organization DN before the organization is
			// fetched; any failure goes to the caller.
			aOrgDn = amstore.getOrganizationDN(aOrgDn, null);
			aAmOrganization = amstore.getOrganization(aOrgDn);
		} catch (Exception theException) {
			throw theException;
		}
		
		// Example: srch_spnames=mail and calendar with 3 and 0 users gives attributes mail="3" and
		// calendar="0" on the one spCounts package.
		for (int aIdx = 0; aIdx < _countServiceNames.length; aIdx++) {
			aServiceName = _countServiceNames[aIdx];
			aUserCount = getUserServiceCount(aAmOrganization, aServiceName);
			aValues[0] = Integer.toString(aUserCount);
			aServicePackage.addCountAttribute(
				new commAttribute(aServiceName, aValues, 16, aServiceName));
		}

		// The returned vector always holds exactly this one package.
		aReturnVector.add(aServicePackage);

		return aReturnVector;
	}
	
	protected void setWildCard(TaskData theTaskData) throws Exception {
		// do not set wildcard for ServicePackages
	}

	protected void setSearchControl(TaskData theTaskData) throws Exception {
		// do not set setSearchControl for ServicePackages
	}

	public void setOrganization(TaskData theTaskData) throws Exception, AMException {
		// do not set for ServicePackages
	}
}
