package sun.comm.cli.server.servlet;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ResourceSet;

/**
 * Pushes repeated progress pages to the browser while a long operation runs, until the stop flag
 * is set.
 */
public class ServerPushThread extends Thread {

	/** html content-type */
	private static String _htmlContentType = "Content-type: text/html";

	/** html beginning of head */
	private static String _headBegin = "<html><head><title>";

	/** html end of head */
	private static String _headEnd = "</title></head>";

	/** html beginning of body */
	private static String _bodyBegin = "<body bgcolor=\"#FFFFFF\">";

	/** html end of body */
	private static String _bodyEnd = "</body></html>";

	/** html separator message for Netscape */
	private static String _deleteProgressMsgSeparator = null;

	/** html delete progress content type */
	private static String _deleteProgressMsgCT = null;

	/** html delete progress message */
	private static String _deleteProgressMsg = null;

	/** response object where progress messages are pushed */
	private HttpServletResponse _res;

	/** resource set */
	private ResourceSet _resource;

	/** character set encoding of this resource set */
	private String _charSetEnc;

	/** user agent (MSIE or Netscape) */
	private String _userAgent;

	/** stop flag */
	private boolean _stop;

	/** sync. object */
	private Object _sync;

	/** interval in milliseconds after which to start pushing */
	private int _startAfter;

	/** push progress interval in milliseconds */
	private int _progressInterval;

	/** ctor. */
	public ServerPushThread(HttpServletResponse res, ResourceSet resource, String charSetEnc, String userAgent,
			int startAfter, int progressInterval) {
		_res = res;
		_resource = resource;
		_charSetEnc = charSetEnc;
		_stop = false;
		_startAfter = startAfter;
		_progressInterval = progressInterval;
		// MSIE agent strings also contain "Mozilla", so MSIE must be tested first. Unknown or
		// missing agents start stopped, and run() pushes nothing.
		if (userAgent != null) {
			if (userAgent.indexOf("MSIE") != -1) {
				_userAgent = "MSIE";
			} else if (userAgent.indexOf("Mozilla") != -1) {
				_userAgent = "Netscape";
			} else {
				_userAgent = null;
				_stop = true;
			}
		} else {
			_userAgent = null;
			_stop = true;
		}
		_sync = new Object();
	}

	/** run ServerPush handler */
	public void run() {
		// The messages are static and loaded by the first thread to run. Later threads reuse them,
		// whatever their own resource set.
		if (_deleteProgressMsgSeparator == null) {
			_deleteProgressMsgSeparator = _resource.getString("Page", "deleteProgressMsgSeparator");
			_deleteProgressMsgCT = _resource.getString("Page", "deleteProgressMsgContentType");
			_deleteProgressMsg = _resource.getString("Page", "deleteProgressMsg");
		}
		// give users some time to read the title text
		try {
			// An interrupt ends this wait early, and pushing starts at once.
			sleep(_startAfter);
		} catch (Exception ignore) {
			Debug.trace(
				8, "ServerPushThread: " + ignore.toString());
		}
		// send the milestone text to client if not yet stopped
		if (_userAgent != null) {
			if (_userAgent.equals("MSIE")) {
				doPushForMSIE();
			} else {
				doPushForNetscape();
			}
		}
		Debug.trace(
			8, "ServerPushThread: done");
	}

	/** set stop flag */
	public void setStopFlag(boolean stopFlag) {
		// Taking the lock makes the change wait for any page being written, so a stop never cuts a
		// page off mid-output.
		synchronized (_sync) {
			Debug.trace(
				8, "ServerPushThread: setting stop flag");
			_stop = stopFlag;
		}
	}

	/** do push for netscape */
	protected void doPushForNetscape() {
		boolean first = true;
		StringBuffer progress = new StringBuffer(_deleteProgressMsg);
		PrintWriter out = null;
		// _stop is checked again under the lock because setStopFlag may have changed it during the
		// sleep.
		while (!_stop) {
			synchronized (_sync) {
				if (!_stop) {
					Debug
						.trace(
							8, "ServerPushThread: ready to output progress for Netscape");
					try {
						// The content type and writer are set up once, and the multipart boundary
						// is opened before the first part.
						if (first) {
							_res.setContentType(_deleteProgressMsgCT + ";charset=" + _charSetEnc);
							out = _res.getWriter();
							out.println("--" + _deleteProgressMsgSeparator);
						}
						out.println(_htmlContentType + ";charset=" + _charSetEnc);
						out.println();
						out.println(_headBegin);
						out.println(_deleteProgressMsg);
						out.println(_headEnd);
						out.println(_bodyBegin);
						if (first) {
							first = false;
						} else {
							// Each later page shows one more dot: message, "message .", "message .
							// .".
							progress.append(" .");
						}
						out.println(progress.toString());
						out.println(_bodyEnd);
						// Closing each part with the boundary readies the stream for the next
						// part.
						out.println("--" + _deleteProgressMsgSeparator);
						out.flush();
					} catch (Exception ignore) {
						Debug
							.trace(
								8, "ServerPushThread: " + ignore.toString());
					}
				}
			}
			// wait a bit more
			try {
				// Sleeping outside the lock lets setStopFlag proceed without waiting out the
				// interval.
				sleep(_progressInterval);
			} catch (Exception ignore) {
				Debug
					.trace(
						8, "ServerPushThread: " + ignore.toString());
			}
		}
	}

	/** do push for MSIE */
	protected void doPushForMSIE() {
		boolean first = true;
		PrintWriter out = null;
		while (!_stop) {
			synchronized (_sync) {
				if (!_stop) {
					Debug
						.trace(
							8, "ServerPushThread: ready to output progress for MSIE");
					try {
						// No multipart here. Each push appends another small page to the same
						// stream: the message first, then a single "." each time.
						if (first) {
							_res.setContentType(_deleteProgressMsgCT + ";charset=" + _charSetEnc);
							out = _res.getWriter();
						}
						out.println(_headBegin);
						out.println(_deleteProgressMsg);
						out.println(_headEnd);
						out.println(_bodyBegin);
						if (first) {
							out.println(_deleteProgressMsg);
							first = false;
						} else {
							out.println(".");
						}
						out.println(_bodyEnd);
						out.flush();
					} catch (Exception ignore) {
						Debug
							.trace(
								8, "ServerPushThread: " + ignore.toString());
					}
				}
			}
			// wait a bit more
			try {
				sleep(_progressInterval);
			} catch (Exception ignore) {
				Debug
					.trace(
						8, "ServerPushThread: " + ignore.toString());
			}
		}
	}
}
