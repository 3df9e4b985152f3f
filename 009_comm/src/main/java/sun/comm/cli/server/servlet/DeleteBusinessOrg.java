/*
 * Handles a request to delete an organization of type "businessorg". It either marks the services
 * named in the delete_services parameter as deleted on that organization, or deletes the whole
 * organization when none are named. doTask runs the inherited setup, checks the object type, maps
 * service names through getServiceNames and calls delete, which finds the organization by the DN
 * in the "dn" request parameter. Only the full deletion is written to the operation log.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteBusinessOrg extends DeleteTask {
    public DeleteBusinessOrg() {
    }

    public void doTask(TaskData td) throws Exception {
        super.doTask(td);

        String services[] = null;
        String servicesToDelete[] = null;

        // Stops a task wired to the wrong object type before anything is read or changed; the
        // message comes from the error/internalConfig resource entry.
        if (!objectType.equalsIgnoreCase("businessorg")) {
                throw new CommCLIException(td.resource.getString(
                                "error", "internalConfig"));
        }

        services = td.req.getParameterValues("delete_services");
        // A null or empty delete_services leaves servicesToDelete null, which delete reads as a
        // request to remove the whole organization.
        if ((services != null) && (services.length != 0)) {
                        servicesToDelete = getServiceNames(services);
        }

                delete(td, servicesToDelete);
    }

    protected void delete(TaskData td, String[] servicesToDelete)
                throws Exception {

        String domainDN = null;
        AMOrganization domainAMOrg = null;

        domainDN = td.req.getParameter("dn");
        Debug.trace(Debug.SERVLET, "the DN of the organization " +
                        "for this delete operation is " + domainDN);

        domainAMOrg = amstore.getOrganization(domainDN);

        // Service removal sets each status to "deleted" and leaves the organization in place; this
        // path writes no log entry.
        if ((servicesToDelete != null) && (servicesToDelete.length != 0)) {
                for (int j=0; j<servicesToDelete.length; j++) {
                domainAMOrg.setServiceStatus(
                                servicesToDelete[j],
                                "deleted");
                Debug.trace(Debug.SERVLET, "deleted " + servicesToDelete[j] +
                                " from organization " + domainDN);
                }
        } else {
                Debug.trace(Debug.SERVLET, "deleting organization, "+
                        "no service to be deleted");
                domainAMOrg.delete();

                appendOperationToLog("delete", "businessorg", null,
                        null, domainDN, null);
        }
    }

    /**
     * Any authRoleType other than 1 is refused.
     */
    public boolean isOperationAuthorized() {
        if (authRoleType != 1) {
                return false;
        }

        return true;
    }
}
