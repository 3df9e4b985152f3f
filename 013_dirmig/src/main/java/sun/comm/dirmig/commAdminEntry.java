package sun.comm.dirmig;

import java.util.HashMap;
import java.util.Map;

import netscape.ldap.LDAPEntry;

public class commAdminEntry extends commEntry
{

	String adminType;
	String baseDN;

	// Constructor of the admin object
	public commAdminEntry(LDAPEntry theEntry, String theAdminType, String baseDN)
	{
		super(theEntry);
		objectType = "Admin";
		adminType = theAdminType;
		this.baseDN = baseDN;
	}

	//Forms the map for substitution for the admin entries when ADMIN_DN
	//macro is defined
	public Map getValueMap()
	{
		HashMap valueMap = new HashMap();
		String macroValue = null;
		String rdn = null;

		// Only "serviceadmin" gets the top-level admin RDN; every other admin type gets the org
		// admin RDN.
		if (adminType.equals("serviceadmin"))
			rdn = commConfig.getString("RDN", "topleveladmin");
		else
			rdn = commConfig.getString("RDN", "orgadmin");

		macroValue = rdn + "," + baseDN;
		// The key has percent signs around it, which is how the macro appears in attribute values
		// handed to commConstants.substitute.
		valueMap.put("%ADMIN_DN%", macroValue);
		return valueMap;
	}
}
