package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMSearchControl;
import com.meltatra.am.sdk.AMSearchResults;

import java.util.HashMap;
import java.util.Map;

import sun.comm.cli.server.util.Debug;

/**
 * Class to search for resources
 * 
 */
public class SearchResource extends SearchTask {
	String prefix = "SearchResource - ";

	public SearchResource() {
	}

	/**
	 * Search for resources.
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
		String[] resourceDN = td.req.getParameterValues("icsresourcedn");

		if (resourceDN == null || resourceDN.length == 0)
			return true;
		else
			return false;
	}

	/**
	 * Method to execute search without templates, or to read the resources whose DNs are given
	 */
	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		String[] resourceDN = theTaskData.req.getParameterValues("icsresourcedn");
		if (resourceDN != null && resourceDN.length != 0) {
			HashMap toReturn = new HashMap();
			for (int i = 0; i < resourceDN.length; i++) {
				toReturn.put(resourceDN[i], amstore.getResource(resourceDN[i]).getAttributes());
			}
			theTaskData.searchTaskData.returnValues.putAll(toReturn);
			return;
		}
		// Resources are always searched with the template path, even when no template was
		// requested, so templateName may be null.
		doSearchWithTemplate(theTaskData, theOrganization);
	}

	/**
	 * Method to search for resources with templates.
	 */
	protected void doSearchWithTemplate(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		AMSearchResults aSearchResults = null;
		String aWildCard = theTaskData.searchTaskData.wildCardValue;
		AMSearchControl aSearchControl = theTaskData.searchTaskData.searchControl;
		Map aAvPairs = theTaskData.searchTaskData.avPairs;
		String aSearchTemplate = theTaskData.searchTaskData.templateName;
		String aFilter = theTaskData.searchTaskData.filter;

		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchResource - doSearchWithTemplates" + " - " + "start");
		}

		if (debug > 3) {
			Debug.trace(Debug.SERVLET,"SearchResource - doSearchWithTemplates" + " - " + "wildcard =>" + aWildCard);
			DebugPrintMapWithSet(aAvPairs,"SearchResource - doSearchWithTemplates" + " - " + "avPairs => ");
			DebugPrintSearchControl(aSearchControl);
		}

		String pcDN = theTaskData.resource.getString("DefaultPeopleContainer", "rdn") + ","
				+ theOrganization.getDN();
		Debug.trace(Debug.SERVLET,"people container for rsrc=" + pcDN);
		// If no people container exists, aSearchResults stays null and that null is passed on to
		// formatSearchResults.
		if (amstore.isValidEntry(pcDN)) {
			AMPeopleContainer thePC = amstore.getPeopleContainer(pcDN);
			if ((aFilter != null) && (aFilter.length() != 0)) {
				// Extra filter is passed: take input from avPairs too
				aSearchResults = thePC.searchResources(aWildCard, aSearchControl,
						aFilter + convertToLDAPFilter(aAvPairs));
			} else {
				aSearchResults = thePC.searchResources(aWildCard, aAvPairs, aSearchTemplate, aSearchControl);
			}
		}
		formatSearchResults(theTaskData, aSearchResults);
	}
}
