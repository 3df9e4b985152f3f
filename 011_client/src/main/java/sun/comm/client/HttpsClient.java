/*
 * An HttpClient that connects over JSS SSL sockets and is also its own certificate approval
 * callback. When the class loads, JSS is initialized with a directory taken from a system
 * property, falling back to user.home and always ending in the file separator. New reuses a client
 * found in kac for the URL, setting its url field, and otherwise builds a new one.
 */
package sun.comm.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.crypto.X509Certificate;
import org.mozilla.jss.ssl.SSLCertificateApprovalCallback;
import org.mozilla.jss.ssl.SSLSocket;

import sun.net.www.http.HttpClient;

public class HttpsClient extends HttpClient implements SSLCertificateApprovalCallback {

    public String getClassVersion() {
	return sccs_id;
    }

    static {
        String certdir = System.getProperty("os.tmpdir");
	if( certdir == null )
	    certdir = System.getProperty("user.home");

	String filesep = System.getProperty("file.separator");
	if (!certdir.endsWith( filesep))
	    certdir = certdir + filesep;

	String certprefix=System.getProperty("user.name")+"-";

	try {
	    CryptoManager.initialize(certdir);
	}
	catch (Exception ee) {
        }
    }

    public HttpsClient(URL url, boolean proxyDisabled) throws IOException {
        super(url, proxyDisabled);
    }

    public static HttpClient New(URL url) throws IOException {
        HttpsClient ret = (HttpsClient)kac.get(url);
    	if (ret == null) {
    	    ret = new HttpsClient(url, false);
    	} else {
    	    ret.url = url;
    	}
    	return ret;
    }

    /**
     * An implementation of the SSLCertificateApprovalCallback
     * that approves the certificate only when no validity problems
     * were reported for it.
     */
    public boolean approve(X509Certificate cert, ValidityStatus status) {
	// A missing status is rejected; otherwise approval needs an empty reasons enumeration.
	if( status == null )
	    return false;
	return !status.getReasons().hasMoreElements();
    }

    protected Socket doConnect (String server, int port) throws IOException, UnknownHostException {
        SSLSocket socket = null;
        try {
	    socket = new SSLSocket (InetAddress.getByName (server), port, null, 0, true, this, null);
	    // The handshake is forced here, so certificate approval runs before the socket is
	    // returned.
	    socket.forceHandshake ();
	    return socket;
        }
	catch (Exception e) {
	    e.printStackTrace ();
	    // Any failure is printed and surfaces as an IOException with no message.
	    throw new IOException ();
	}
    }

    static final String sccs_id = "%W% %G% SMI";
}
