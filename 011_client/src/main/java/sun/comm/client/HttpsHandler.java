/*
 * URL stream handler that gives each URL a new HttpsURLConnection, passing itself as the handler.
 */
package sun.comm.client;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.net.www.protocol.http.Handler;

public class HttpsHandler extends Handler {

    public String getClassVersion() {
	return sccs_id;
    }

    public URLConnection openConnection(URL u) throws IOException {
	return new HttpsURLConnection(u, this); 
    }
    public String proxy;
    public int proxyPort;
    
    static final String sccs_id = "%W% %G% SMI";

}
