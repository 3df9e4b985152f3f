/*
 * Deletes one resource entry, found by its uid in the default people container of the operating
 * domain's organization. doTask only checks that the object type is "resource" and calls delete
 * with no service list, so this task never removes individual services.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMResource;

import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;

public class DeleteResource extends DeleteTask {
	public DeleteResource() {
	}

	public void doTask(TaskData td) throws Exception {
		super.doTask(td);

		if (!objectType.equalsIgnoreCase("resource")) {
			throw new CommCLIException(td.resource.getString(
				"error", "internalConfig"));
		}

		delete(td, null);
	}

	protected void delete(TaskData td, String[] servicesToDelete)
		throws Exception {

		String orgDN = null;
		String pcDN = null;
		orgDN = amstore.getOrganizationDN(opDomain, null);
		pcDN = td.resource.getString("DefaultPeopleContainer", "rdn") +
			"," + orgDN;
		AMPeopleContainer ampc =
			amstore.getPeopleContainer(pcDN);

		String rsrcid = td.req.getParameter("uid");
		// A uid containing '*' is refused so the search cannot act as a wildcard over several
		// resources; a missing uid gets the same noRsrcDn error.
		if ((rsrcid == null) || (rsrcid.indexOf('*') >= 0)) {
			throw new Exception(td.resource.getString("error", "noRsrcDn"));
		}
		Set rsrcSet = ampc.searchResources(
			rsrcid,
			1,
			null, null);

		// The resource is deleted only when exactly one resource matches.
		if ((rsrcSet != null) && (rsrcSet.size() == 1)) {
			String rsrcDN = (String)rsrcSet.iterator().next();
			AMResource myRsrc = amstore.getResource(rsrcDN);
			myRsrc.delete();
		} else {
			throw new Exception(td.resource.getString("error", "noRsrcDn"));
		}
	}
}
