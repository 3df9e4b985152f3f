package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;

/**
 * Class to remove roles from a specific user.
 * 
 */
public class RemoveUserRole extends Task {
	private Map currentAttributes = null;

	/**
	 * @return the list of current attributes
	 */
	protected Map getCurrentAttributes() {
		return currentAttributes;
	}

	/**
	 * Method to remove roles from a specific user.
	 * 
	 * @param td
	 *            the data associated with the session
	 * @exception Exception
	 *                if unable to remove the role from the user
	 */
	public void doTask(TaskData td) throws Exception {
		super.doTask(td);
		String userDN = td.req.getParameter("dn");
		String roleDN[] = td.req.getParameterValues("nsroledn");
		AMUser amUser = amstore.getUser(userDN);
		if (!amUser.isExists()) {
			throw new CommCLIException(td.resource.getString("error", "userNotFound") + ": " + userDN);
		}

		Set currentRoles = amUser.getAttribute("nsroledn");
		Map userAttributes = amUser.getAttributes();
		// Have to do this to avoid changing map used by Access Manager
		currentAttributes = new HashMap();
		currentAttributes.putAll(userAttributes);
		// Have to do this to avoid changing value used by Access Manager
		if (currentRoles != null && (currentRoles.size() > 0)) {
			Set currentRolesCopy = new HashSet();
			currentRolesCopy.addAll(currentRoles);
			currentAttributes.put("nsroledn", currentRolesCopy);
		}
		if (roleDN != null) {
			for (int i = 0; i < roleDN.length; i++) {
				// currentRoles is dereferenced without a null check, so a user with no nsroledn
				// value and any requested role fails here with a NullPointerException. One missing
				// role aborts the whole request before anything is stored.
				if (!currentRoles.contains(roleDN[i])) {
					throw new CommCLIException(td.resource.getString("error", "roleNotFound") + ": "
							+ roleDN[i] + td.resource.getString("error", "onuserentry") + ": "
							+ userDN);
				}
				// currentRoles is the set returned by Access Manager itself, not the copy in
				// currentAttributes, so the copy still holds the roles as they were before
				// removal.
				currentRoles.remove(roleDN[i]);
			}
		}
		// Only nsroledn is written back; all other attributes are left untouched. With no roles
		// requested, the unchanged set is stored again.
		HashMap myMap = new HashMap();
		myMap.put("nsroledn", currentRoles);
		amUser.setAttributes(myMap);
		amUser.store();

		Map resultAttr = new HashMap();
		resultAttr.putAll(amUser.getAttributes());
		// Re-reading after store means the log records the roles as saved, replacing the value
		// getAttributes gave if one is present.
		Set roleVals = amUser.getAttribute("nsroledn");
		if (roleVals != null && (roleVals.size() > 0)) {
			resultAttr.put("nsroledn", roleVals);
		}
		appendOperationToLog("modify", "user", null, "businessorg", amUser.getDN(), resultAttr,
				"delete", roleDN);
	}
}
