/*
 * Deletes a domain organization, or marks selected domain services as deleted on it. doTask checks
 * that the object type is "domain" and maps delete_services, for example "mail" to
 * DomainMailService and "cal" to DomainCalendarService. It then calls delete, which finds the
 * organization DN from the "domain" request parameter. Unlike the business-organization task, this
 * task writes no operation log entry.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteDomain extends DeleteTask {
        public DeleteDomain() {
        }

        public void doTask(TaskData td) throws Exception {
                super.doTask(td);

                String services[] = null;
                String servicesToDelete[] = null;

                if (!objectType.equalsIgnoreCase("domain")) {
                        throw new CommCLIException(td.resource.getString(
                                        "error", "internalConfig"));
                }

                services = td.req.getParameterValues("delete_services");
                if ((services != null) && (services.length != 0)) {
                        servicesToDelete = getServiceNames(services);
                }

                delete(td, servicesToDelete);
        }

        protected void delete(TaskData td, String[] servicesToDelete)
                throws Exception {

            String domainDN = null;
                String domainName = null;
                AMOrganization domainAMOrg = null;

                // The domain name comes only from the request here, with no fallback to the
                // operating domain.
                domainName = td.req.getParameter("domain");
                domainDN = amstore.getOrganizationDN(domainName, null);
                Debug.trace(8,  "the DN of the domain " +
                        "for this delete operation is " + domainDN);

                domainAMOrg = amstore.getOrganization(domainDN);
                // A non-empty list removes only those services; the organization is deleted only
                // when the list is null or empty.
                if ((servicesToDelete != null) && (servicesToDelete.length != 0)) {
                        for (int j=0; j<servicesToDelete.length; j++) {
                                domainAMOrg.setServiceStatus(
                                        servicesToDelete[j],
                                        "deleted");
                        Debug.trace(8, "deleted " + servicesToDelete[j] +
                        " from domain " + domainName);
                        }
                } else {
                        Debug.trace(8,  "deleting Domain, " +
                                "no service to be deleted");
                        domainAMOrg.delete();
                }
        }

        /**
         * Only authRoleType 1 is allowed to run this operation.
         */
        public boolean isOperationAuthorized() {
                if (authRoleType != 1) {
                        return false;
                }

                return true;
        }
}
