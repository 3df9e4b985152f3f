/*
 * Wraps one HTTP exchange with a single URL. The constructor parses the URL, and openConnection
 * creates the HttpURLConnection, sets its request headers and keeps it in urlConn. The no-argument
 * send, recv and close then act on that stored connection, so openConnection must be called before
 * them. The overloads that take a connection or stream do the same work on one the caller
 * supplies. Request bodies go out as UTF-8, and replies come back as a Vector with one String per
 * line.
 */
package sun.comm.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

public class Connection {

    public String getClassVersion() {
	return sccs_id;
    }

    private URL conn = null;
    private HttpURLConnection urlConn = null;

    private static final String CLIENT_TYPE = "CLI/1.0";

    public Connection(String url) throws MalformedURLException {
	conn = new URL(url);
    }

    public HttpURLConnection getURLConnxn() {
	return urlConn;
    }

    public HttpURLConnection openConnection() throws IOException {
	urlConn = (HttpURLConnection)conn.openConnection();
	urlConn.setDoOutput(true);
	urlConn.setDoInput(true);
	urlConn.setRequestProperty("User-Agent", CLIENT_TYPE);
	urlConn.setRequestProperty("Connection", "Keep-Alive");
	// Accept-Language comes from the default locale: language "en" with country "US" gives
	// "en-US", and an empty country gives just "en".
	Locale l = Locale.getDefault();
	String acceptlang = l.getLanguage();
	if(!(l.getCountry() == null)) {
	    if(!(l.getCountry().equals(""))) {
		acceptlang = acceptlang + "-" + l.getCountry();
	    }
	}
	if((acceptlang == null)) {
	    return urlConn;
	}
	// The header is left off when the language part is blank.
	if(!(acceptlang.trim().equals(""))) {
	    urlConn.setRequestProperty("Accept-Language",acceptlang.trim());
	}	
	return urlConn;
    }

    public void send(String data) throws IOException {
	send(urlConn, data);
    }

    public void send(HttpURLConnection uConn, String data)
	throws IOException {

	// A null connection makes send a no-op, so calling send() before openConnection writes
	// nothing.
	if( uConn == null) {
	    return;
	}
		
	OutputStream out = uConn.getOutputStream();
	
	byte[] utf8 = data.getBytes("UTF-8");
	out.write(utf8);
	// Closing the output stream ends the request body.
	out.close();
    
    }

    public Vector recv() throws IOException {
	InputStream instr = urlConn.getInputStream();
	return recv(instr);
    }

    public Vector recv(HttpURLConnection uConn) throws IOException {
	InputStream instr = uConn.getInputStream();
	return recv(instr);
    }

    public Vector recv( InputStream inStream) throws IOException {
	BufferedReader in = new BufferedReader( 
	    new InputStreamReader( inStream, "UTF8" ) );
	String str = null;
	Vector strVec = new Vector();
	int i=0;

	// readLine drops line terminators; an empty body yields an empty Vector, and each line is also
	// echoed through Debug.
	while( (str = in.readLine()) != null) {
	    strVec.addElement(str);
	    Debug.println("RECV: " + str);
	    i++;
	}
	return strVec;
    }

    public void close() {
	close(urlConn);
    }

    public void close(HttpURLConnection uConn) {
	uConn.disconnect();
    }

    static final String sccs_id = "%W% %G% SMI";
}
