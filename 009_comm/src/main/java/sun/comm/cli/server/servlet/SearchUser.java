package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMSearchControl;
import com.meltatra.am.sdk.AMSearchResults;
import com.meltatra.am.sdk.AMUser;

import java.util.HashMap;
import java.util.Map;

import sun.comm.cli.server.util.Debug;

/**
 * 
 * search users.
 * 
 */
public class SearchUser extends SearchTask {

	String prefix = "SearchUser - ";

	/** default constructor */
	public SearchUser() {
	}

	public void doTask(TaskData theTaskData) throws Exception {
		// calls the super class doTask
			super.doTask(theTaskData);
	}

	/**
	 * check need for calling the overridable Set methods
	 * 
	 * @param td
	 *            the TaskData
	 */
	protected boolean needToCallSetMethods(TaskData td) {
		// Any userdn value switches to direct lookup by DN, so the overridable set methods are
		// skipped.
		String[] userDN = td.req.getParameterValues("userdn");

		if (userDN == null || userDN.length == 0)
			return true;
		else
			return false;
	}

	/**
	 * search users by DN, or by wildcard, attributes or filter<br>
	 * 
	 * @param theTaskData
	 *            the TaskData
	 * 
	 * @exception Exception
	 *                general exception
	 * @exception AMException
	 *                access manager exception
	 */
	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization) throws Exception,
			AMException {
		String[] userDN = td.req.getParameterValues("userdn");
		if (userDN != null && userDN.length != 0) {
			// Each DN is fetched directly and its attributes stored under that DN. No search
			// limits apply, and a repeated DN overwrites its own entry.
			HashMap toReturn = new HashMap();
			for (int i = 0; i < userDN.length; i++) {
				AMUser usr = amstore.getUser(userDN[i]);
				toReturn.put(userDN[i], usr.getAttributes());
			}
			theTaskData.searchTaskData.returnValues.putAll(toReturn);
		} else {
			// no DNs passed

			AMSearchResults aSearchResults = null;
			String aWildCard = theTaskData.searchTaskData.wildCardValue;
			AMSearchControl aSearchControl = theTaskData.searchTaskData.searchControl;
			Map aAvPairs = theTaskData.searchTaskData.avPairs;
			String aFilter = theTaskData.searchTaskData.filter;
			String aMaxResString;

			// This stays -1 unless a configured value is read, so the early return below fires
			// only when the configuration says 0.
			int aMaxRes = -1;

			// Check for maxResult limit
			if ((aAvPairs == null)
					&& ((aFilter == null) || aFilter.equals("(cn=*)"))) {
				// wildcard search: set search max result limit
				if ((aMaxResString = theTaskData.resource.getString("jdapi", "wildusersearchmaxresults")) != null) {
					// The configured value must be an integer; otherwise NumberFormatException
					// propagates to the caller.
					aMaxRes = Integer.parseInt(aMaxResString);
					if (aMaxRes < 0) {
						// unset maxResult
						theTaskData.searchTaskData.searchControl.setMaxResults(0);
					} else {
						theTaskData.searchTaskData.searchControl.setMaxResults(aMaxRes);
					}
				} else {
					// user did not configure. set the default!
					theTaskData.searchTaskData.searchControl.setMaxResults(100);
				}
			} else { // AvPair search
				// Searches with attribute pairs or a non-wildcard filter are not capped.
				theTaskData.searchTaskData.searchControl.setMaxResults(0);
			}

			// A configured limit of 0 disables wildcard searches: nothing is searched and
			// returnValues is unchanged.
			if (aMaxRes == 0) {
				return;
			}

			if (debug > 3) {
				Debug.trace(Debug.SERVLET, prefix + "doSearchWithoutTemplates - start");
			}

			if (debug > 3) {
				Debug.trace(Debug.SERVLET, prefix + "doSearchWithoutTemplates - wildcard =>"
						+ aWildCard);
				DebugPrintMapWithSet(aAvPairs, prefix + "doSearchWithoutTemplates - avPairs => ");
				DebugPrintSearchControl(aSearchControl);
			}

			// Check if extra filter is passed
			if ((aFilter != null) && (aFilter.length() != 0)) {
				// Extra filter is passed
				Debug.trace(Debug.SERVLET, "Going to use extra filter passed in DASearchConstraint");
				// Take input from avPairs
				aFilter = aFilter + convertToLDAPFilter(aAvPairs);
				Debug.trace(Debug.SERVLET, "Final filter passed to AM SDK = " + aFilter);
				// When a filter is given, the wildcard value is not used. The avPairs are appended
				// as LDAP filter text instead.
				aSearchResults = theOrganization.searchUsers(aSearchControl, aFilter);
			} else {
				// use regular SDK API
				aSearchResults = theOrganization.searchUsers(aWildCard, aAvPairs, aSearchControl);
			}

			formatSearchResults(theTaskData, aSearchResults);
		}
	}

	/**
	 * search users using template<br>
	 * 
	 * @param theTaskData
	 *            the TaskData
	 * 
	 * @exception Exception
	 *                general exception
	 * @exception AMException
	 *                access manager exception
	 */
	protected void doSearchWithTemplate(TaskData theTaskData, AMOrganization theOrganization) throws Exception,
			AMException {
		AMSearchResults aSearchResults = null;
		String aWildCard = theTaskData.searchTaskData.wildCardValue;
		AMSearchControl aSearchControl = theTaskData.searchTaskData.searchControl;
		Map aAvPairs = theTaskData.searchTaskData.avPairs;
		String aSearchTemplate = theTaskData.searchTaskData.templateName;

		if (debug > 3) {
			Debug.trace(Debug.SERVLET, prefix + "doSearchWithTemplates - start");
		}

		if (debug > 3) {
			Debug.trace(Debug.SERVLET, prefix + "doSearchWithTemplates - wildcard =>" + aWildCard);
			DebugPrintMapWithSet(aAvPairs, prefix + "doSearchWithTemplates - avPairs => ");
			DebugPrintSearchControl(aSearchControl);
		}

		aSearchResults = theOrganization.searchUsers(aWildCard, aAvPairs, aSearchTemplate, aSearchControl);
		formatSearchResults(theTaskData, aSearchResults);
	}

	public boolean isOperationAuthorized() {
		return true;
	}
}
