/*
 * Static helpers for the admin-group tasks. getParameters pulls the uid from the request.
 * getAdminRole builds and checks the admin role DN for a domain, and throws if the domain or the
 * role entry is not a valid directory entry.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMRole;
import com.meltatra.am.sdk.AMStoreConnection;

import java.util.Enumeration;

import sun.comm.cli.server.util.Debug;

public class Admin {
	
	    public static String[] getParameters(TaskData td) throws Exception{
		Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData");
		Enumeration params = td.req.getParameterNames();
		String pname = null;
		String [] valuesArray = null;

		String newUID = null;

		String newDomain = null;

		String[] returnArray = new String[1];

		while(params.hasMoreElements())
		{
			pname = (String)params.nextElement();
			valuesArray = td.req.getParameterValues(pname);
Debug.trace(Debug.SERVLET, "In Admin, pname= "+pname);
			for (int u = 0; u < valuesArray.length; u++) {
		Debug.trace(Debug.SERVLET, "In Admin, valuesArray["+u+"]="+valuesArray[u]);

}
			// A parameter whose only value is blank or whitespace is skipped, so it cannot set the
			// uid.
			if (valuesArray == null || (valuesArray.length == 1 && valuesArray[0].trim().equals("")))
			{
				continue;
			}

			// The name is matched case-insensitively and the last matching parameter wins. If none
			// is present, the single array slot stays null.
			if (pname.equalsIgnoreCase("uid"))
			{
				newUID = valuesArray[0];
			}

	
		}

   Debug.trace(Debug.SERVLET, "Found newUID = "+newUID);

		returnArray[0] = newUID;
		return returnArray ;

	}
	public static String getAdminRole(TaskData td, AMStoreConnection amstore, String adminDomain)
		throws Exception
	{
		String adminDomainDN = null;
		AMOrganization adminOrg = null;
		String adminRoleDN = null;
		AMRole adminRole = null;

		adminDomainDN = amstore.getOrganizationDN(adminDomain, null);

		if ((adminDomainDN == null) || (!amstore.isValidEntry(adminDomainDN)))
		{
			throw new Exception(td.resource.getString("error", "adminGroupDomainInvalid"));
		}

		Debug.trace(Debug.SERVLET, "Found domain DN: " + adminDomainDN);

		adminOrg = amstore.getOrganization(adminDomainDN);

		// The role DN is the configured AdminGroup RDN joined to the domain DN. For example, an
		// RDN "cn=A" and domain DN "o=d,o=r" give "cn=A,o=d,o=r".
		adminRoleDN = td.resource.getString("AdminGroup", "rdn") + "," + adminDomainDN;
		Debug.trace(Debug.SERVLET, "Found admin DN to be: " + adminRoleDN);	

		if (!amstore.isValidEntry(adminRoleDN))
		{
			throw new Exception(td.resource.getString("error", "adminGroupAdminRoleNotFound"));
		}

		return adminRoleDN;

	}

}
