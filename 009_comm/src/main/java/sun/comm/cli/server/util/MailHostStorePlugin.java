package sun.comm.cli.server.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Class to provide the configured mail store.
 */
public class MailHostStorePlugin 
    implements MailHostStoreInterface {

    /**
     * Construct a MailHostStorePlugin
     */
    public MailHostStorePlugin() {
    }

    /**
     * Get the mail store, read from the first line of the
     * configured plugin file
     *
     * @return configured mail store, or null if the file cannot be read
     */
    public String getMailHostMailStore() {

        ResourceSet aResource =
                ResourceSetManager.getResourceSet ( "sun.comm.cli.server.servlet.resource" );

        // A missing key gives null from getString. FileReader then throws on the null name, and
        // the catch turns that into a null return.
        String mailhoststorefile = aResource.getString (
                "jdapi",
                "mailhoststorepluginfile" );

        try {
            BufferedReader in = new BufferedReader (new FileReader (mailhoststorefile) );
            // An empty file gives null here as well.
            String line = in.readLine();
            in.close();
            return line;
        } catch (Exception e) {
        }
        return null;
    }
}
