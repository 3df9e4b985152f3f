/*
 * Derives an internal login from the volmaillogin set in the attribute map. It joins one of that
 * set's values, with '@', to the first line of a file named in the servlet resource set. The
 * result is stored as a one-element set under volinternallogin.
 */
package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VolInternalLoginPlugin
{
	public void addVolInternalLogin(Map theAttributeMap)
	{
		ResourceSet aResource = ResourceSetManager.getResourceSet("sun.comm.cli.server.servlet.resource");
        String volinternalloginfile = aResource.getString("jdapi","volinternalloginpluginfile");

		String aLine = null;
        String aValue = null;
        BufferedReader aBufReader = null;

		Set aSet = null;
        Iterator aIterator = null;

		try
		{
			// Returning here skips the file read entirely when there is no mail login.
			if (!theAttributeMap.containsKey("volmaillogin")) return;

			aBufReader = new BufferedReader(new FileReader(volinternalloginfile));
			aLine = aBufReader.readLine();
			aBufReader.close();
			aSet = (Set)theAttributeMap.get("volmaillogin");
            aIterator = aSet.iterator();

			// keeps the last value of the set
			while (aIterator.hasNext())
			{
				aValue = (String)aIterator.next();
			}

			// An empty set leaves aValue null, so nothing is stored.
			if (aValue != null)
			{
				aValue = aValue + "@" + aLine;
				aSet = new HashSet();
				aSet.add(aValue);
				theAttributeMap.put("volinternallogin",aSet);
			}
		}
		catch (Exception e)
		{
			// failures are ignored; the map is left unchanged
		}
	}
}
