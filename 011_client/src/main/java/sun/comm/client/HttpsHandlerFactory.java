/*
 * Supplies an HttpsHandler only for the protocol "https", in any letter case. For every other
 * protocol it returns null, so the platform's default handler is used.
 */
package sun.comm.client;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class HttpsHandlerFactory implements URLStreamHandlerFactory {

    public String getClassVersion() {
	return sccs_id;
    }

    public URLStreamHandler createURLStreamHandler(String protocol) {
		
	if(protocol != null) {
	    if(protocol.equalsIgnoreCase("https")) {
		return new HttpsHandler();
	    }
	}
	return null;
    }

    static final String sccs_id = "%W% %G% SMI";
}
