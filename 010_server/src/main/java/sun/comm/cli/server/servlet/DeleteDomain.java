/*
 * Deletes a domain, or marks chosen services on it as deleted. doTask runs the superclass handling
 * first, then checks authorization and that the object type is "domain", and passes the
 * delete_services names to delete. delete finds the organization named by the "domain" request
 * parameter. If services are given, each one is set to status "deleted"; if not, the whole
 * organization entry is removed.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteDomain extends DeleteTask {

     public void doTask(TaskData td)
                        throws Exception {
          super.doTask(td);

          String[] services = null;
          String[] servicesToDelete = null;

          // Authorization is checked before the object type, so a refused caller gets the LDAP
          // error keyed "50" whatever object type was sent.
          if (!isOperationAuthorized()){
            throw new CommCLIException(td.resource.getString("ldaperror", "50"));
          }

          if (!objectType.equalsIgnoreCase("domain")) {
            throw new CommCLIException(td.resource.getString("error", "internalConfig"));
          }
          services = td.req.getParameterValues("delete_services");

          // If delete_services is missing or empty, servicesToDelete stays null, and delete then
          // removes the entire domain.
          if ( (services != null) && (services.length != 0) ) {
            servicesToDelete = getServiceNames(services);
          }

          delete(td, servicesToDelete);
    }

    protected void delete(TaskData td, String[] servicesToDelete)
	                        throws Exception {
	String domainDN = null;
        String domainName = null;
        AMOrganization domainAMOrg = null;

	domainName = td.req.getParameter("domain");
	domainDN = amstore.getOrganizationDN(domainName, null);
	Debug.trace(Debug.SERVLET, "the DN of the domain for this delete operation is " + domainDN);
	domainAMOrg = amstore.getOrganization(domainDN);

         if ((servicesToDelete != null) && (servicesToDelete.length != 0) ){
             for(int j=0; j<servicesToDelete.length; j++){
                domainAMOrg.setServiceStatus(servicesToDelete[j], "deleted");
                Debug.trace(Debug.SERVLET, "deleted "+servicesToDelete[j]+" from domain "+domainName);
             }
         } else {
             //delete the entire domain node if no services are given
             Debug.trace(Debug.SERVLET, "deleting Domain, no service to be deleted");
             domainAMOrg.delete();
         }
    }

    /**
     * Only authRoleType 1 is allowed; any other value is refused.
     */
    public boolean  isOperationAuthorized() {
        if (authRoleType != 1)
                        return false;
        else return true;
    }
}
