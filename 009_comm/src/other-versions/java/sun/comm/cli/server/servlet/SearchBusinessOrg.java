/*
 * Finds business organizations either by reading the entries named in the "borgdn" request values
 * or by searching under the search domain and under each of its business-organization bases. The
 * search path first sets the result limit and sort key on the shared search control. It then calls
 * addOrganization for each match, after which every entry of searchTaskData.organizationSet is
 * formatted into searchTaskData.returnValues, keyed by DN. The per-task organization setup is
 * overridden to do nothing, because the organizations come from this search rather than from a
 * single target.
 */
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
 * Class to search for a business organization.
 * 
 */
public class SearchBusinessOrg extends SearchTask {
	String prefix = "SearchBusinessOrg - ";

	public SearchBusinessOrg() {
	}

	/**
	 * Search for business organizations.
	 * 
	 * @param td
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to perform the search
	 */
	public void doTask(TaskData td) throws Exception {
		super.doTask(td);
	}

	/**
	 * Request to search without any template.
	 */
	protected void searchWithoutTemplate(TaskData theTaskData) throws Exception, AMException {
		// A null organization is passed because doSearchWithoutTemplate chooses its own
		// organizations from the request or the search.
		doSearchWithoutTemplate(theTaskData, null);
	}

	/**
	 * Overrides Task.setOrganization to do nothing.
	 */
	public void setOrganization(TaskData theTaskData) {
	}

	/**
	 * Method to execute search without templates
	 */
	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization) throws Exception,
			AMException {
		Map toReturn = null;

		String[] businessOrgDN = td.req.getParameterValues("borgdn");

		if (businessOrgDN == null || businessOrgDN.length == 0) {
			// The search fills organizationSet, and each entry is then stored under its DN with
			// its full attribute map.
			searchBusinessOrgWithBase(theTaskData);
			Iterator aSetIterator = theTaskData.searchTaskData.organizationSet.iterator();
			while (aSetIterator.hasNext()) {
				theOrganization = (AMOrganization) aSetIterator.next();
				formatSearchResults(theTaskData, theOrganization);
			}
		} else {
			toReturn = new HashMap();
			for (int i = 0; i < businessOrgDN.length; i++) {
				// an empty DN stands for the root organization
				if (businessOrgDN[i].length() == 0) {
					businessOrgDN[i] = amstore.getOrganizationDN(null, null);
				}
				// The replaced root DN, not the empty string, becomes the key in returnValues.
				AMOrganization bOrg = amstore.getOrganization(businessOrgDN[i]);
				toReturn.put(businessOrgDN[i], bOrg.getAttributes());
			}
			theTaskData.searchTaskData.returnValues.putAll(toReturn);
		}
	}

	/**
	 * Method to format the search results
	 * 
	 * @param theTaskData
	 * @param theOrganization
	 * @exception Exception
	 *                if unable to format search results
	 */
	protected void formatSearchResults(TaskData theTaskData, AMOrganization theOrganization) throws Exception, AMException {
		String aDomainDn = null;
		Map aDomainAttributeMap = null;

		aDomainDn = theOrganization.getDN();
		aDomainAttributeMap = theOrganization.getAttributes();
		theTaskData.searchTaskData.returnValues.put(aDomainDn, aDomainAttributeMap);
	}

	/**
	 * Runs in two phases that share one search control: first the sub-organizations of the search
	 * domain, then the sub-organizations of each business-organization base.
	 */
	void searchBusinessOrgWithBase(TaskData theTaskData) throws Exception, AMException {
		AMOrganization aOrganization = null;
		Set aOrgDnSet = null;
		String aOrganizationDn = null;
		String aRootOrganizationDn = null;
		Iterator aSetIterator = null;
		AMSearchResults aSrchR = null;
		int aMaxRes = -1;

		// Any filter, or any wildcard other than "*", removes the limit. A plain "*" uses the
		// configured maximum, where a negative value means no limit and a missing property means
		// 100.
		if (theTaskData.searchTaskData.filter != null || !theTaskData.searchTaskData.wildCardValue.equals("*")) {
			// force no limits
			theTaskData.searchTaskData.searchControl.setMaxResults(0);

		} else {
			// get it from properties
			String tmp = theTaskData.resource.getString("jdapi", "wildorgsearchmaxresults");
			if(tmp!=null){
			aMaxRes = Integer.parseInt(tmp);			
			if (aMaxRes < 0)
				theTaskData.searchTaskData.searchControl.setMaxResults(0);
			else
				theTaskData.searchTaskData.searchControl.setMaxResults(aMaxRes);
		} else
			theTaskData.searchTaskData.searchControl.setMaxResults(100);
		}

		// aMaxRes stays -1 unless the property was read, so only a configured value of 0 ends the
		// method here without searching.
		if(aMaxRes == 0){
			return ;
		}

		String keys[] = new String[1];
		keys[0] = "o";
		// Results are sorted on the "o" attribute.
		theTaskData.searchTaskData.searchControl.setSortKeys(keys);
		// get the organization of the search domain
		aOrganization = amstore.getOrganization(theTaskData.searchTaskData.domain);

		if (debug > 3) {
			Debug.trace(8,prefix +"getOrganization - "+ "org base => " + aRootOrganizationDn);
		}

		aSrchR = aOrganization.searchSubOrganizations(theTaskData.searchTaskData.wildCardValue,
				theTaskData.searchTaskData.avPairs,
				theTaskData.searchTaskData.searchControl);
		if (aSrchR != null) {
			aOrgDnSet = aSrchR.getSearchResults();
		}

		if (aOrgDnSet == null || aOrgDnSet.isEmpty() == true) {
			// nothing found
		} else {
			if (debug > 3) {
				DebugPrintSet(aOrgDnSet,prefix +"getOrganization - orgDnSet => ");
			}
			aSetIterator = aOrgDnSet.iterator();
			while (aSetIterator.hasNext()) {
				String aOrgDn = (String) aSetIterator.next();
				// The search domain itself is left out, so only its sub-organizations are added.
				if (aOrgDn.equalsIgnoreCase(theTaskData.searchTaskData.domain) == false) {
					addOrganization(theTaskData, aOrgDn, aRootOrganizationDn);
				}
			}
		}

		// find the bases of business orgs, either from the attribute or by searching
		// for orgs whose business org base is this organization
		Set aBase = aOrganization.getAttribute("sunbusinessorgbase");
		// When the organization names no bases, the bases are taken to be the organizations under
		// the root whose "sunbusinessorgbase" attribute holds this organization's DN.
		if (aBase == null || aBase.isEmpty()) {
			String rootDN = amstore.getOrganizationDN(null, null);
			AMOrganization rootOrg = amstore.getOrganization(rootDN);

			Set attributeValues = new HashSet();
			attributeValues.add(aOrganization.getDN());
			Map avPairs = new HashMap();
			avPairs.put("sunbusinessorgbase", attributeValues);

			aBase = rootOrg.searchSubOrganizations("*", avPairs, 2);

		}
		if (!aBase.isEmpty()) {
			Iterator it = aBase.iterator();
			while (it.hasNext()) {
				String aBaseDn = (String) it.next();
				if (debug > 3) {
					Debug.trace(8,prefix +"getOrganization - "+ "org base => " + aBaseDn);
				}
				aOrganization = amstore.getOrganization(aBaseDn);
				// Each base is searched with the same wildcard, pairs and search control as the
				// first phase, so the limit and sort order set above apply here too.
				aSrchR = aOrganization.searchSubOrganizations(theTaskData.searchTaskData.wildCardValue,
						theTaskData.searchTaskData.avPairs,
						theTaskData.searchTaskData.searchControl);
				if (aSrchR != null) {
					aOrgDnSet = aSrchR.getSearchResults();
				}

				if (aOrgDnSet == null || aOrgDnSet.isEmpty() == true) {
					// nothing found
				} else {
					if (debug > 3) {
						DebugPrintSet(aOrgDnSet,prefix +"getOrganization - orgDnSet => ");
					}
					aSetIterator = aOrgDnSet.iterator();
					while (aSetIterator.hasNext()) {
						String aOrgDn = (String) aSetIterator.next();
						// The base itself is skipped, and its DN is passed to addOrganization
						// along with each match found under it.
						if (aOrgDn.equalsIgnoreCase(aBaseDn) == false) {
							addOrganization(theTaskData, aOrgDn, aBaseDn);
						}
					}
				}
			} // while
		}// if not empty aBase
	}
}
