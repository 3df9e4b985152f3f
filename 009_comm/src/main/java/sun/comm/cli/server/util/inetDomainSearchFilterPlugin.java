/*
 * Reads a domain search filter from a plugin file whose path comes from the "jdapi" section of the
 * servlet resource set. It returns the file's first line, or null when the file cannot be read or
 * is empty.
 */
package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.io.FileReader;

public class inetDomainSearchFilterPlugin implements inetDomainSearchFilterInterface
{
    public String getFilter() {
      String pluginfile;
      BufferedReader in;
      String line = null;

      ResourceSet aResource = ResourceSetManager.getResourceSet("sun.comm.cli.server.servlet.resource");
      pluginfile = aResource.getString("jdapi", "inetdomainsearchfilterpluginfile");

      // the filter is the first line of the plugin file
      try {
	in = new BufferedReader(new FileReader(pluginfile));
	line = in.readLine();
	in.close();
	return line;
      } catch (Exception e) {
	return null;
      }
  }
}
