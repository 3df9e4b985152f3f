package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMResource;

import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;

/**
 * Deletes the resource whose uid matches, searched under the default people container of opDomain.
 */
public class DeleteResource extends DeleteTask {
	public DeleteResource() {
	}

	public void doTask(TaskData td) throws Exception {
		super.doTask(td);

		if (!objectType.equalsIgnoreCase("resource")) {
			throw new CommCLIException(td.resource.getString(
				"error", "internalConfig"));
		}

		// Resources carry no services here, so the whole resource is always deleted.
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
		Set rsrcSet = ampc.searchResources(
			rsrcid,
			1,
			null, null);

		// When several resources match, only the first one returned by the set is deleted.
		if ((rsrcSet != null) && (rsrcSet.size() != 0)) {
			String rsrcDN = (String)rsrcSet.iterator().next();
			AMResource myRsrc = amstore.getResource(rsrcDN);
			myRsrc.delete();
		} else {
			throw new Exception(td.resource.getString("error", "noRsrcDn"));
		}
	}
}
