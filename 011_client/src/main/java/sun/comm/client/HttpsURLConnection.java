/*
 * Connection whose connect binds the inherited http client to an HttpsClient and takes ps from
 * that client's output stream. The first path reuses a client through HttpsClient.New, while the
 * other always builds a fresh one. connected is set only after both steps succeed, so a thrown
 * IOException leaves it false and allows another attempt.
 */
package sun.comm.client;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import sun.net.www.protocol.http.HttpURLConnection;

public class HttpsURLConnection extends HttpURLConnection {

    public String getClassVersion() {
	return sccs_id;
    }

    private boolean failedOnce = false;

    public HttpsURLConnection(URL u, HttpsHandler handler) throws IOException {
	super(u, handler);
    }
	
	
    public void connect() throws IOException {
		
	if (connected) {
	    return;
	}
		
	try {
	    if ("https".equals(url.getProtocol()) &&
		!failedOnce) {
		http = HttpsClient.New(url);
	    } else {
		http = new HttpsClient(url, false);
	    }
	    ps = (PrintStream) http.getOutputStream();
	} catch (IOException e) {
	    throw e;
	}
	connected = true;
	return;
    }

    static final String sccs_id = "%W% %G% SMI";
}
