/*
 * Returns the role DNs of one user as a search result. doTask runs the inherited search setup and
 * checks that the object type is "user". doSearchWithoutTemplate looks the user up by the uid
 * parameter in the operating domain's organization. It adds a map from the user's DN to {nsrole:
 * role DNs} to the shared returnValues of the search task data.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;

public class GetUserRole extends SearchTask {
	public GetUserRole() {
	}
	
	public void doTask(TaskData td) throws Exception {
		super.doTask(td);

		if (!objectType.equalsIgnoreCase("user")) {
			throw new CommCLIException(td.resource.getString(
				"error", "internalConfig"));
		}

	}

	protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization)
		throws Exception, AMException {
		String opOrgDn = amstore.getOrganizationDN(opDomain, null);
		AMOrganization opOrg = amstore.getOrganization(opOrgDn);

		/*
		 ** support only unique UID search first
		 */
		String uid = td.req.getParameter("uid");
		AMUser user = opOrg.getUser(uid, null) ;
        Set roles = user.getRoleDNs() ;
        Map myMap = new HashMap();
        Map finalMap = new HashMap();
        myMap.put("nsrole" , roles);
        finalMap.put(user.getDN(), myMap);
        // putAll merges into the results already held; it replaces an entry only when the same
        // user DN is already present.
        theTaskData.searchTaskData.returnValues.putAll(finalMap);
	}
}
