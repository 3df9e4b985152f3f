package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import sun.comm.cli.server.util.Debug;

/**
* This class is used for task handling add the new user to an admin group.
*/
public class AddUserToAdminGroup extends AddTask
{
  public AddUserToAdminGroup()
  {
  }

  /**
   * This is method for task handling add the new user to an admin group.
   *
   * @param td Task data.
   *
   * @exception Exception On error occurred during task hadling.
   */
  public void doTask(TaskData td)
        throws Exception
        {
        String[] parameters = null;
               super.doTask(td);

       // getParameters always returns a one-element array holding the uid value, which may be
       // null. The length check guards that shape.
       parameters = Admin.getParameters(td);
		if (parameters.length != 1)
		{
			throw new Exception(td.resource.getString("error", "adminGroupInternalError"));
		}
		Debug.trace(Debug.SERVLET, "Parameters returned: \"" + parameters[0] + "\"");

               doAdd(td, parameters[0], opDomain);
        }

        /**
         * Assigns the admin role of adminDomain to the user adminUID in that domain. getAdminRole
         * throws if the domain or role entry does not exist. A role that is already assigned is
         * reported as an error rather than assigned again.
         */
        protected void doAdd(TaskData td, String adminUID, String adminDomain) 
        throws Exception 
	{
		String adminDomainDN = null;
		AMOrganization adminOrg = null;
		AMUser adminUser = null;
		String adminRoleDN = null;
		adminRoleDN = Admin.getAdminRole(td, amstore, adminDomain);
		adminDomainDN = amstore.getOrganizationDN(adminDomain, null);

		if ((adminDomainDN == null) || (!amstore.isValidEntry(adminDomainDN)))
		{
			throw new Exception(td.resource.getString("error", "adminGroupDomainDNInvalid"));
		}

		adminOrg = amstore.getOrganization(adminDomainDN);

		// Read the user object.

		adminUser = adminOrg.getUser(adminUID, null);
		// A uid that is not found in the domain stops here with an error.
		if (adminUser == null)
		{
			throw new Exception(td.resource.getString("error", "adminGroupUserNotFound"));
		}
		Debug.trace(Debug.SERVLET, "Set up user object");

		// Is the role currently assigned?

		if (adminUser.getRoleDNs().contains(adminRoleDN))
		{
                        throw new Exception(td.resource.getString("error", "adminGroupAdminRoleAlreadyAssigned"));
		}
				
		Debug.trace(Debug.SERVLET, "Adding user to role");
             	adminUser.assignRole(adminRoleDN);
	}
}
