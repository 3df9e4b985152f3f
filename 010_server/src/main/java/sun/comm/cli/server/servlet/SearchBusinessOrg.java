package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMSearchResults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.Debug;

/**
 * Task class searching for business organizations
 *
 *
 */

public class SearchBusinessOrg extends SearchTask {


    //for debugging
    String prefix = "SearchBusinessOrg - ";


   /**
    * Performs searches on business orgs
    *
    * @param td Has all the information/data required to
    *           process the task, including
    *           the parameters contained in the
    *           request.
    * @exception Exception if there is an error.
    *
    */

    public void doTask(TaskData td)
    throws Exception {
	super.doTask(td);
    }

   /**
    * Does search with no template, without a given organization.
    */

    protected void searchWithoutTemplate(TaskData theTaskData)
    throws Exception, AMException {
	doSearchWithoutTemplate(theTaskData, null);
    }

   /**
    * Does nothing; this task sets no organization.
    *
    */

    public void setOrganization(TaskData theTaskData) {
    }

   /**
    * Does search with no values specified in the template
    */

    protected void doSearchWithoutTemplate(TaskData theTaskData,
	AMOrganization theOrganization)
	throws Exception, AMException {
	// check to see if borgdn attrib is present
	String []businessOrgDN = td.req.getParameterValues("borgdn");

	// An absent or empty borgdn parameter falls through to a wildcard search under the domain and
	// its business org bases.
	if ((businessOrgDN != null)&&(businessOrgDN.length != 0)) {
	    HashMap toReturn = new HashMap();
	    // get attrs for the businessOrgDN
	    for (int i=0;i<businessOrgDN.length;i++) {

		// An empty DN entry stands for the root organization; the array slot is overwritten so the
		// result is keyed by the resolved DN.
		if (businessOrgDN[i].length() == 0) {
		    businessOrgDN[i] = amstore.getOrganizationDN(null,null);
		}

		AMOrganization bOrg =
		    amstore.getOrganization(businessOrgDN[i]);

		// Duplicate DNs in the request collapse to one entry, the last read winning.
		toReturn.put(businessOrgDN[i], bOrg.getAttributes());
	    }
	    // add to return values
	    (theTaskData.searchTaskData.returnValues).putAll(toReturn);
	} else {

	    searchBusinessOrgWithBase(theTaskData);
	    Iterator aSetIterator =
		(theTaskData.searchTaskData.organizationSet).iterator();
	    while (aSetIterator.hasNext()) {
		theOrganization = (AMOrganization)aSetIterator.next();
		formatSearchResults(theTaskData, theOrganization);
	    }
	}
    }

   /**
    * Puts the organization's attributes into the return values,
    * keyed by its DN.
    *
    */

    protected void formatSearchResults(TaskData theTaskData,
	AMOrganization theOrganization)
	throws Exception, AMException {

        String aDomainDn = null;
	Map aDomainAttributeMap = null;

        aDomainDn = theOrganization.getDN();
        aDomainAttributeMap = theOrganization.getAttributes();
        (theTaskData.searchTaskData.returnValues).put(aDomainDn, aDomainAttributeMap);
    }

   /**
    * Searches the sub organizations of the domain and of its
    * business organization bases.
    *
    */

    void searchBusinessOrgWithBase(TaskData theTaskData) throws Exception, AMException {

	AMOrganization aOrganization = null;
	Set aOrgDnSet = null;
	String aOrganizationDn = null;
	String aRootOrganizationDn = null;
	Iterator aSetIterator = null;
        AMSearchResults aSrchR = null;
	int aMaxRes = -1;
	// Absent property gives a cap of 100; a negative value sets the cap to 0; any other value is
	// used as given.
	String aMaxResString = theTaskData.resource.getString("jdapi",
	    "wildorgsearchmaxresults");
	if (aMaxResString != null) {
	    aMaxRes = Integer.parseInt(aMaxResString);
	    if (aMaxRes < 0) {
		theTaskData.searchTaskData.searchControl.setMaxResults(0);
	    } else {
	        theTaskData.searchTaskData.searchControl.setMaxResults(aMaxRes);
	    }
	} else {
	    theTaskData.searchTaskData.searchControl.setMaxResults(100);
	}

	// Only an explicit 0 in the property skips the search; a negative value still searches, with
	// the control's cap set to 0.
	if (aMaxRes == 0) {
	    return;
	}
	// sort results by organization name
	String keys[] = new String[1];
	// One sort key, "o", so every sub-organization search below returns results ordered by
	// organization name.
	keys[0] = "o";
	theTaskData.searchTaskData.searchControl.setSortKeys(keys);

        // A domain that is not a valid entry is resolved to an organization DN before it is
        // fetched.
        if (!amstore.isValidEntry(theTaskData.searchTaskData.domain)) {
           theTaskData.searchTaskData.domain = amstore.getOrganizationDN(theTaskData.searchTaskData.domain, null);
	}

	aOrganization =
	    amstore.getOrganization(theTaskData.searchTaskData.domain);

	if (debug > 3) Debug.trace(Debug.SERVLET, prefix+"getOrganization - " +
	    "org base => " + aRootOrganizationDn);
	// Extra filter is passed: take input from avPairs too
	String aFilter = theTaskData.searchTaskData.filter;
	if ((aFilter != null) && (aFilter.length() != 0)) {
	    aFilter = aFilter + convertToLDAPFilter(theTaskData.searchTaskData.avPairs);
	    aSrchR = aOrganization.searchSubOrganizations(
		theTaskData.searchTaskData.wildCardValue,
		theTaskData.searchTaskData.searchControl, aFilter);
	} else {
	aSrchR = aOrganization.searchSubOrganizations(
		theTaskData.searchTaskData.wildCardValue,
		theTaskData.searchTaskData.avPairs,
		theTaskData.searchTaskData.searchControl);
	}
	if (aSrchR != null) {
		aOrgDnSet = aSrchR.getSearchResults();
	}

	if ((aOrgDnSet != null) && !aOrgDnSet.isEmpty()) {

	    if (debug > 3) DebugPrintSet(aOrgDnSet, 
		prefix+"getOrganization - orgDnSet => ");

	    aSetIterator = aOrgDnSet.iterator();
	    while (aSetIterator.hasNext()) {
		String aOrgDn = (String)aSetIterator.next();
		// The search base can appear in its own results, so it is skipped case-insensitively.
		if( !aOrgDn.equalsIgnoreCase( theTaskData.searchTaskData.domain) ) {
                    addOrganization(theTaskData, aOrgDn, aRootOrganizationDn);
		}
	    }
	}

	Set aBase = aOrganization.getAttribute("sunbusinessorgbase");

	// if sunbusinessorgbase is not present, use the orgs under the root
	// whose sunbusinessorgbase holds this organization's DN
	if (aBase == null || aBase.isEmpty()) {
	    // Fallback: find the organizations directly below the root whose sunbusinessorgbase lists
	    // this organization's DN, and use those as bases.
	    String rootDN = amstore.getOrganizationDN(null,null);
	    AMOrganization rootOrg =
		amstore.getOrganization(rootDN);
	    Set attributeValues = new HashSet();
	    attributeValues.add(aOrganization.getDN());
	    Map avPairs = new HashMap();
	    avPairs.put("sunbusinessorgbase",attributeValues);
	    aBase = rootOrg.searchSubOrganizations("*",avPairs,
		2);
	}

	if (!aBase.isEmpty()) {
	    Iterator it = aBase.iterator();
	    while (it.hasNext()) {
		String aBaseDn = (String) it.next();
		if (debug > 3) {
		    Debug.trace(Debug.SERVLET, prefix+"getOrganization - " +
		    	"org base => " + aBaseDn);
		}
		aOrganization =
		    amstore.getOrganization(aBaseDn);

		if ((aFilter != null) && (aFilter.length() != 0)) {
		    aSrchR = aOrganization.searchSubOrganizations(
			theTaskData.searchTaskData.wildCardValue,
			theTaskData.searchTaskData.searchControl, aFilter);
		} else {
		aSrchR = aOrganization.searchSubOrganizations(
			theTaskData.searchTaskData.wildCardValue, 
			theTaskData.searchTaskData.avPairs, 
			theTaskData.searchTaskData.searchControl);
		}
		// A null result leaves aOrgDnSet holding the previous base's results, which are then added
		// again under this base.
		if (aSrchR != null) {
			aOrgDnSet = aSrchR.getSearchResults();
		}
		if ((aOrgDnSet != null) && !aOrgDnSet.isEmpty()) {

		    if (debug > 3) DebugPrintSet(aOrgDnSet, 
			prefix+"getOrganization - orgDnSet => ");

		    aSetIterator = aOrgDnSet.iterator();
		    while (aSetIterator.hasNext()) {
			String aOrgDn = (String)aSetIterator.next();
			if( !aOrgDn.equalsIgnoreCase( aBaseDn ) ) {
			    addOrganization(theTaskData, aOrgDn, aBaseDn);
			}
		    }
		}
	    }
	}
    }
}
