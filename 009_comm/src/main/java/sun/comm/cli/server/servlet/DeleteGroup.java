/*
 * Deletes a group, or only some of its services, inside a domain's organization. doTask checks
 * that the object type is "group", turns on tracing when the low bit of the Debug state is set,
 * maps delete_services through getServiceNames and passes the result to delete. delete resolves
 * the domain, builds the group container DN from the configured default container RDN, finds the
 * group by cn and loads it as a dynamic or static group according to its object type. The isDebug
 * and theGroup fields carry state from doTask into delete.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMGroup;
import com.meltatra.am.sdk.AMGroupContainer;
import com.meltatra.am.sdk.AMOrganization;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteGroup extends DeleteTask {
	/**
	 * Holds the group loaded in delete; each call replaces it.
	 */
	private AMGroup theGroup = null;
	/**
	 * Set in doTask before delete runs and never reset to false, so delete traces only after
	 * doTask has seen the debug bit.
	 */
	private boolean isDebug = false;

	public DeleteGroup() {
	}

	public void doTask (TaskData td) throws Exception {
		super.doTask(td);

		String services[] = null;
		String servicesToDelete[] = null;

		if (!objectType.equalsIgnoreCase("group")) {
			throw new CommCLIException(td.resource.getString(
				"error", "internalConfig"));
		}

		// Only bit 1 of the debug state is tested; other bits do not enable this class's traces.
		if ((Debug.getState() & 1) == 1) {
			isDebug = true;
		}

		services = td.req.getParameterValues("delete_services");
		if ((services != null) && (services.length != 0)) {
			servicesToDelete = getServiceNames(services);
		}

		delete(td, servicesToDelete); 
	}

	protected void delete(TaskData td, String[] servicesToDelete)
		throws Exception {
		if (isDebug) {
			Enumeration params = td.req.getParameterNames();

			while (params.hasMoreElements()) {
				Debug.trace(Debug.SERVLET, "Parameter name: " +
					params.nextElement());
			}
		}

		AMOrganization theOrg = null;
		String theOrgDN;
		AMGroupContainer groupContainer;
		String domainName = td.req.getParameter("domain");

		// The explicit "domain" parameter takes precedence and opDomain is only the fallback; the
		// request fails if both are null.
		if (domainName == null) {
			domainName = opDomain;
		}

		if (domainName == null) {
			throw new CommCLIException("Domain name is null.");
		}

		if (isDebug) {
			Debug.trace(Debug.SERVLET, "domainName: " + domainName);
		}

		theOrgDN = amstore.getOrganizationDN(domainName, null);
		theOrg = amstore.getOrganization(theOrgDN);
		if (isDebug) {
			Debug.trace(Debug.SERVLET, "Organization is " + theOrg.getDN());
		}

		// Example: a configured RDN of ou=Groups and an organization DN of o=example,o=root give
		// ou=Groups,o=example,o=root.
		String gcDN = td.resource.getString("DefaultGroupContainer", "rdn") +
			"," + theOrgDN;
		if (isDebug) {
			Debug.trace(Debug.SERVLET, "Group container DN=" + gcDN);
		}

		groupContainer = amstore.getGroupContainer(gcDN);

		// The name of the request parameter holding the group name is read from the attr/cn
		// resource entry, while the search below always uses the literal key cn.
		String groupName = td.req.getParameter(td.resource.getString(
			"attr", "cn"));
		if (groupName == null) {
			throw new CommCLIException("cn is null");
		}

		if (isDebug) {
			Debug.trace(Debug.SERVLET, "groupName: " + groupName);
		}

		Map avPairs = new HashMap();
		Set groupNames = new HashSet();
		groupNames.add(groupName);
		avPairs.put("cn", groupNames);

		// Search for the group
		Set groups = groupContainer.searchGroups(
			"*", avPairs, 1);

		// No match and several matches both end the request with the same not-found message, so an
		// ambiguous name deletes nothing.
		if (groups.size() != 1) {
			throw new CommCLIException("No group found that matches name "
				+ groupName);
		}

		String groupDN = (String)groups.iterator().next();
		int groupType = amstore.getAMObjectType(groupDN);
		// Types 10 and 9 are both loaded as static groups and 11 as dynamic; any other type stops
		// the request before anything is changed.
		if (groupType == 11) {
			theGroup = amstore.getDynamicGroup(groupDN);
		} else if ((groupType == 10) ||
			   (groupType == 9)) {
			theGroup = amstore.getStaticGroup(groupDN);
		} else {
			throw new CommCLIException("Invalid group type: " + groupType);
		}

		// Each listed service is marked "deleted" and the group is kept; only an empty or null
		// list deletes the group entry itself.
		if ((servicesToDelete != null) && (servicesToDelete.length != 0)) {
			if (isDebug) {
				Debug.trace(Debug.SERVLET, "Deleting Services");
			}

			for (int j = 0; j < servicesToDelete.length; j++) {
				theGroup.setServiceStatus(
					servicesToDelete[j],
					"deleted");
				if (isDebug) {
					Debug.trace(Debug.SERVLET, "deleted " +
						servicesToDelete[j] + " from group " + groupName);
				}
			}
		} else {
			if (isDebug) {
				Debug.trace(Debug.SERVLET,  "Deleting group " + groupDN
					+ ", no service to be deleted");
			}
			theGroup.delete();
		}
	}
}
