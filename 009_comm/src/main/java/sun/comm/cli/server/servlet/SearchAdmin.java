package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMRole;
import com.meltatra.am.sdk.AMUser;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import sun.comm.cli.server.util.Debug;
import sun.comm.server.pagegen.CLIPageData;

/**
 * Class to facilitate searching for admins of an admin role. This is using Sun's
 * Access Manager to manage the roles.
 * 
 */
public class SearchAdmin extends Task {
	private Set orgAdmins = null;

	/**
	 * Method to search for users in an admin role.
	 * 
	 * @param td
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to search for the user
	 */
	public void doTask(TaskData td) throws Exception {
		String[] parameters = null;

		// First set up access to AM store
		super.doTask(td);
		parameters = Admin.getParameters(td);
		if (parameters.length != 1) {
			throw new Exception(td.resource.getString("error", "adminGroupInternalError"));
		}
		Debug.trace(Debug.SERVLET, "Parameters returned: \"" + parameters[0] + "\"");
		doSearch(td, parameters[0], opDomain);
	}

	/**
	 * Method to perform the actual search of the user in the admin group
	 * 
	 * @param td
	 *            the data associated with the session
	 * @param adminUID
	 *            the user ID to search for in the admin group
	 * @param adminDomain
	 *            the domain in which to search for the user
	 * @exception Exception
	 *                if unable to search for the user or the caller is not
	 *                authorized
	 */
	protected void doSearch(TaskData td, String adminUID, String adminDomain) throws Exception {

		String adminDomainDN = null;
		AMOrganization adminOrg = null;
		AMUser adminUser = null;
		String adminRoleDN = null;
		AMRole adminRole = null;

		// Get the admin role to search for
		adminRoleDN = Admin.getAdminRole(td, amstore, adminDomain);
		adminRole = amstore.getRole(adminRoleDN);

		// A missing or blank user ID becomes "*", so the search lists every member of the role.
		if ((adminUID == null) || (adminUID.trim().equals(""))) {
			adminUID = "*";
		}
		Debug.trace(Debug.SERVLET, "Role type is " + authRoleType);
		Debug.trace(Debug.SERVLET, "Auth domain is " + authDomain);
		// Check authorization
		//
		// if roletype is 1, authorized.
		// if roletype is 2, authorized iff admindomain is the auth domain
		// otherwise not authorized
		//
		if (authRoleType != 1) {
			if (authRoleType == 2) {
				if (!authDomain.equalsIgnoreCase(adminDomain)) {
					throw new Exception(td.resource.getString("error", "notAdmin"));
				}
			} else {
				throw new Exception(td.resource.getString("error", "notAdmin"));
			}
		}

		// Add everybody to the search, based on input pattern
		orgAdmins = adminRole.searchUsers(adminUID, 2);

		if ((orgAdmins != null) && (orgAdmins.size() > 0)) {
			Debug.trace(Debug.SERVLET, "Found " + orgAdmins.size() + " matching users");
			Iterator it = orgAdmins.iterator();

			while (it.hasNext()) {
				// Each result is cast to String, so the set must hold DN strings and not user
				// objects.
				Debug.trace(Debug.SERVLET, "Matched DN: " + (String) it.next());
			}
		} else {
			Debug.trace(Debug.SERVLET, "No matching users found");
		}
	}

	/**
	 * Override the default method to allow this method to set the data in the
	 * operation data to be output
	 * 
	 * @param theTaskData
	 *            The task data
	 * @param theOpData
	 *            The page generation operation data
	 * @exception Exception
	 *                if error getting data
	 */
	public void prepareForPrint(TaskData theTaskData, CLIPageData theOpData) throws Exception {
		// orgAdmins is set only by doSearch; if no search ran it is still null here.
		theOpData.setSearchFlag(true);
		theOpData.setSearchResults(orgAdmins);
		theOpData.setStatus(CLIPageData.OK);
	}

	/**
	 * Special method to print format the admin search results
	 * 
	 * @param results
	 *            the search results
	 * @param thePrefix
	 *            prefix to use in logging
	 * @param out
	 *            the writer for output
	 * @param theDebugSwitch
	 *            debug switch status
	 */
	public static void printSearchResults(Set results, String thePrefix, PrintWriter out, int theDebugSwitch) {
		Iterator resultsIterator = null;
		String resultsUser = null;

		Debug.trace(Debug.SERVLET, thePrefix + " Returning to client...");

		// Print itemized user list
		out.println("OK");
		// results must not be null, since size is called with no check. "OK" is printed even when
		// nothing matched.
		if (results.size() > 0) {
			resultsIterator = results.iterator();

			while (resultsIterator.hasNext()) {
				resultsUser = (String) resultsIterator.next();
				Debug.trace(Debug.SERVLET, "Working on " + resultsUser);
				out.println(resultsUser);
			}
		} else {
			out.println("No users match search criteria");
		}
	}
}
