/*
 * Answers a group request in one of two ways: when the request carries "groupdn" values, it reads
 * each named entry's attributes directly, and otherwise it runs a group search built from the
 * wildcard, attribute-value pairs, filter, search control and template held in searchTaskData.
 * needToCallSetMethods tells the inherited search flow whether to run its overridable set methods.
 * The template path searches the organization's default group container rather than the
 * organization itself. Both search paths hand their results to formatSearchResults, which fills
 * searchTaskData.returnValues.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMGroupContainer;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMSearchControl;
import com.meltatra.am.sdk.AMSearchResults;

import java.util.HashMap;
import java.util.Map;

import sun.comm.cli.server.util.Debug;

/**
 * Class to search for groups
 * 
 */
public class SearchGroup extends SearchTask {
	public SearchGroup() {
	}

	/**
	 * Search for groups.
	 * 
	 * @param theTaskData
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to perform the search
	 */
	public void doTask(TaskData theTaskData) throws Exception {
		super.doTask(theTaskData);
	}

	/**
	 * check need for calling the overridable Set methods
	 * 
	 * @param td
	 *            the TaskData
	 */
	protected boolean needToCallSetMethods(TaskData td) {
		String[] groupDN = td.req.getParameterValues("groupdn");

		// An empty "groupdn" array counts the same as an absent one, so only a non-empty list of
		// DNs turns the set methods off.
		if (groupDN == null || groupDN.length == 0)
			return true;
		else
			return false;
	}

	/**
	 * Method to execute search without templates, or to read the groups whose DNs are given
	 */
	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		String[] groupDN = theTaskData.req.getParameterValues("groupdn");
		// The direct-read branch returns before any search, so the wildcard, filter and template
		// are all ignored here; a DN given twice simply maps to the same key once.
		if (groupDN != null && groupDN.length != 0) {
			HashMap toReturn = new HashMap();
			for (int i = 0; i < groupDN.length; i++) {
				toReturn.put(groupDN[i], amstore.getEntity(groupDN[i]).getAttributes());
			}
			// Entries are gathered in a local map and merged in one step, so a lookup that throws
			// part-way leaves returnValues unchanged.
			theTaskData.searchTaskData.returnValues.putAll(toReturn);
			return;
		}
		AMSearchResults aSearchResults = null;
		String aWildCard = theTaskData.searchTaskData.wildCardValue;
		AMSearchControl aSearchControl = theTaskData.searchTaskData.searchControl;
		Map aAvPairs = theTaskData.searchTaskData.avPairs;
		String aFilter = theTaskData.searchTaskData.filter;

		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchGroup - doSearchWithoutTemplates" + " - " + "start");
		}
		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchGroup - doSearchWithoutTemplates" + " - " + "wildcard =>" + aWildCard);
			DebugPrintMapWithSet(aAvPairs,"SearchGroup - doSearchWithoutTemplates" + " - " + "avPairs => ");
			DebugPrintSearchControl(aSearchControl);
		}

		// With a filter, the attribute-value pairs are turned into LDAP filter text and appended
		// to it, for example the filter followed by the converted pairs, and the filter overload
		// is used; otherwise the pairs go to the search as a map.
		if ((aFilter != null) && (aFilter.length() != 0)) {
			// Extra filter is passed: take input from avPairs too
			aSearchResults = theOrganization.searchGroups(aWildCard, aSearchControl,
					aFilter + convertToLDAPFilter(aAvPairs));
		} else {
			aSearchResults = theOrganization.searchGroups(aWildCard, aAvPairs, aSearchControl);
		}
		formatSearchResults(theTaskData, aSearchResults);
	}

	/**
	 * Method to search for groups with templates.
	 */
	protected void doSearchWithTemplate(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		AMSearchResults aSearchResults = null;
		String aWildCard = theTaskData.searchTaskData.wildCardValue;
		AMSearchControl aSearchControl = theTaskData.searchTaskData.searchControl;
		Map aAvPairs = theTaskData.searchTaskData.avPairs;
		String aSearchTemplate = theTaskData.searchTaskData.templateName;

		// The container DN is the configured relative DN joined to the organization DN, so a
		// relative DN "ou=Groups" under "o=example" gives "ou=Groups,o=example".
		String gcDN = theTaskData.resource.getString("DefaultGroupContainer", "rdn") + ","
				+ theOrganization.getDN();
		AMGroupContainer groupContainer = amstore.getGroupContainer(gcDN);

		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchGroup - doSearchWithTemplates" + " - " + "start");
		}

		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchGroup - doSearchWithTemplates" + " - " + "wildcard =>" + aWildCard);
			DebugPrintMapWithSet(aAvPairs,"SearchGroup - doSearchWithTemplates" + " - " + "avPairs => ");
			DebugPrintSearchControl(aSearchControl);
		}

		// The template search runs against the group container and passes no extra filter, so
		// searchTaskData.filter has no effect on this path.
		aSearchResults = groupContainer.searchGroups(aWildCard, aAvPairs, aSearchTemplate, aSearchControl);

		formatSearchResults(theTaskData, aSearchResults);
	}
	
}
