package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import sun.comm.cli.server.util.Debug;

/**
 * Class to facilitate removing a user from an admin role. This uses Sun's
 * Access Manager to manage the roles.
 * 
 */
public class RemoveUserFromAdminGroup extends RemoveTask {
	/**
	 * Method to remove a user from an admin role.
	 * 
	 * @param td
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to remove the user from the role or the user is not
	 *                currently in the role
	 */
	public void doTask(TaskData td) throws Exception {
		String[] parameters = null;

		// First set up access to AM store
		super.doTask(td);
		// Exactly one parameter, the user ID, is accepted; none or several is treated as an
		// internal error rather than a user input error.
		parameters = Admin.getParameters(td);
		if (parameters.length != 1) {
			throw new Exception(td.resource.getString("error", "adminGroupInternalError"));
		}
		// The domain comes from opDomain, set up by the parent doTask, so that call must run
		// first.
		doRemove(td, parameters[0], opDomain);
	}

	/**
	 * Method to perform the actual removal of the user from the admin group
	 * 
	 * @param td
	 *            the data associated with the session
	 * @param adminUID
	 *            the user ID to remove from the admin group
	 * @param adminDomain
	 *            the domain in which to remove the user
	 * @exception Exception
	 *                if unable to remove the user from the domain or the admin
	 *                role or if the user is not currently in the admin role
	 */
	protected void doRemove(TaskData td, String adminUID, String adminDomain) throws Exception {
		String adminDomainDN = null;
		AMOrganization adminOrg = null;
		AMUser adminUser = null;
		String adminRoleDN = null;

		// Get the admin role to remove
		adminRoleDN = Admin.getAdminRole(td, amstore, adminDomain);

		// Get the domain
		adminDomainDN = amstore.getOrganizationDN(adminDomain, null);
		// A DN that resolves but has no entry is rejected here, before getOrganization is asked
		// for an object that does not exist.
		if ((adminDomainDN == null) || (!amstore.isValidEntry(adminDomainDN))) {
			throw new Exception(td.resource.getString("error", "adminGroupDomainDNInvalid"));
		}
		adminOrg = amstore.getOrganization(adminDomainDN);

		// Find the user in question
		adminUser = adminOrg.getUser(adminUID, null);
		if (adminUser == null) {
			throw new Exception(td.resource.getString("error", "adminGroupUserNotFound"));
		}
		Debug.trace(Debug.SERVLET, "Set up user object");

		// Does he have the role?
		if (!adminUser.getRoleDNs().contains(adminRoleDN)) {
			throw new Exception(td.resource.getString("error", "adminGroupAdminRoleNotAssigned"));
		}

		// He has it, so remove it
		Debug.trace(Debug.SERVLET, "Removing user from role");
		// The role DN is matched exactly as returned by getAdminRole; a DN differing only in case
		// fails the check above.
		adminUser.removeRole(adminRoleDN);
	}
}
