package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.Debug;

/**
 * Class to search for a service domain.
 * 
 */
public class SearchDomain extends SearchTask {
	String prefix = "SearchDomain - ";

	public SearchDomain() {
	}

	/**
	 * Search for service domains.
	 * 
	 * @param theTaskData
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to perform the search
	 */
	public void doTask(TaskData theTaskData) throws Exception {
		super.doTask(theTaskData); // doTask org search
	}

	/**
	 * Method to execute search without templates
	 */
	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		// Organizations that do not pass the attribute match are quietly left out of the results.
		if (hasDomainService(theTaskData, theOrganization) == true) {
			formatSearchResults(theTaskData, theOrganization);
		}
	}

	/**
	 * Method to format the search results
	 * 
	 * @param theTaskData
	 * @param theOrganization
	 * @exception Exception
	 *                if unable to format the search results
	 */
	protected void formatSearchResults(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		String aDomainDn = null;
		Map aDomainAttributeMap = null;

		aDomainDn = theOrganization.getDN();
		aDomainAttributeMap = theOrganization.getAttributes();
		theTaskData.searchTaskData.returnValues.put(aDomainDn, aDomainAttributeMap);
	}

	protected boolean hasDomainService(TaskData theTaskData, AMOrganization theOrganization)
			throws Exception, AMException {
		Map aRequestedServices = theTaskData.searchTaskData.avPairs; // requested attribute values
		Map aDomainAttributes = theOrganization.getAttributes(); // domain
		Set aRequestedObjectClasses = null;
		Set aDomainObjectClasses = null;

		// With no requested attribute values every organization matches.
		if (aRequestedServices == null) {
			return (true);
		}

		// the domain must have all requested values of every attribute (case-insensitive)
		for (Iterator ik = theTaskData.searchTaskData.avPairs.entrySet().iterator(); ik.hasNext();) {
			Map.Entry entry = (Map.Entry) ik.next();
			String attr = (String) entry.getKey();
			// The cast requires every value to be a HashSet of Strings; any other Set type throws
			// ClassCastException.
			Set aRequestedValues = (HashSet) entry.getValue();
			Object[] arrayRequestedValues = aRequestedValues.toArray();
			aRequestedValues = new HashSet();

			for (int i = 0; i < arrayRequestedValues.length; i++) {
				aRequestedValues.add(((String) arrayRequestedValues[i]).toLowerCase());
			}

			Debug.trace(Debug.SERVLET,"Matching attribute " + attr + " with values: " + aRequestedValues);
			Set aValues = (Set) aDomainAttributes.get(attr); // domain values
			// An attribute the organization lacks fails the match, even if the requested value set
			// is empty.
			if (aValues == null) {
				return (false);
			}

			Object[] arrayValues = aValues.toArray();
			aValues = new HashSet();

			for (int i = 0; i < arrayValues.length; i++) {
				aValues.add(((String) arrayValues[i]).toLowerCase());
			}

			Debug.trace(Debug.SERVLET,"Domain attribute " + attr + " has values: " + aValues);
			if (aValues.containsAll(aRequestedValues) == true) {
				// has it
			} else {
				// doesn't have it
				return (false);
			}
		}

		return (true);
	}
}
