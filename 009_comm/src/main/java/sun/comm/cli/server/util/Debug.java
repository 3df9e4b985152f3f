/*
 * Keeps a process-wide logging switch in static fields: a level mask, a category mask, a target
 * file path and a character set. trace and error append one timestamped line to the file only when
 * their level bit is set and every bit of the caller's category is enabled. stackTrace renders an
 * exception's stack into text and routes it through trace. As a servlet, a GET request reads the
 * op, state, package, filename and charset parameters and either changes those static settings or
 * reports them as an HTML page. Because the settings are static, a change made through one request
 * affects every later logging call made through this class.
 */
package sun.comm.cli.server.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Debug utility
 */
public class Debug extends HttpServlet
{

    /**
     * Public category bits that callers pass to trace and error; each equals the matching PACKAGE_
     * constant, so a caller's value tests directly against _package.
     */
    public static final int DATABASE = 1;
    public static final int UTIL = 2;
    public static final int PAGEGEN = 4;
    public static final int SERVLET = 8;

    // Application state
    private static final int STATE_OFF = 0;
    /**
     * Level bits: trace output needs bit 1 and error output needs bit 2, and STATE_ALL combines
     * both (1|2 = 3).
     */
    private static final int STATE_TRACE = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_ALL = 3;

    // Application package
    private static final int PACKAGE_NONE = 0;
    /**
     * Category bits; PACKAGE_ALL is the sum of the four single bits (1+2+4+8 = 15).
     */
    private static final int PACKAGE_DATABASE = 1;
    private static final int PACKAGE_UTIL = 2;
    private static final int PACKAGE_PAGEGEN = 4;
    private static final int PACKAGE_SERVLET = 8;
    private static final int PACKAGE_ALL = 15;

    // Flags turning different states on and off.
    private static int _state = STATE_OFF;
    /**
     * The category mask starts at zero and the level mask starts off, so nothing is written until
     * both setState and setPackage enable something.
     */
    private static int _package = 0;
    /**
     * writeToFile reopens the file with these two values on every call, so a change takes effect
     * with the next message.
     */
    private static String _filename = "/tmp/debug.log";
    private static String _charset = "iso-8859-1";

    public static void trace ( int pkg, String msg ) {
        // Both tests require every bit of the mask. With _package = 3 (database and util), pkg 2
        // passes because 3 & 2 = 2, while pkg 4 fails. A combined pkg such as 6 is written only
        // when both 2 and 4 are enabled.
        if ( ( ( _state & STATE_TRACE ) == STATE_TRACE ) &&
             ( ( _package & pkg ) == pkg ) ) {

            Date date = new Date ();
            // Date.toString gives the current local time in its default format, placed between the
            // level tag and the message.
            writeToFile ( "TRACE [" + date.toString () + "] " + msg );
            date = null;
        }
    }

    /**
     * The stack is captured into one string so it is written as a single message. Since it goes
     * through trace, it is logged only when tracing is on for the given category.
     */
    public static void stackTrace ( int pkg, Exception e ) {
        StringWriter stackTraceBuffer = new StringWriter ();

        e.printStackTrace ( new PrintWriter ( stackTraceBuffer ) );
        trace ( pkg, stackTraceBuffer.toString () );

    }

    public static void error ( int pkg, String msg ) {
        if ( ( ( _state & STATE_ERROR ) == STATE_ERROR ) &&
             ( ( _package & pkg ) == pkg ) ) {

            Date date = new Date ();
            writeToFile ( "ERROR [" + date.toString () + "] " + msg );
            date = null;
        }
    }

    /**
     * Opens the file in append mode, writes one line in the configured charset and closes it
     * again, once per message. The method is synchronized so lines from concurrent callers do not
     * interleave. Any failure, such as an unknown charset name or an unwritable path, is printed
     * to standard error and the message is dropped.
     */
    private static synchronized void writeToFile ( String msg ) {
        try {
            FileOutputStream fos = new FileOutputStream ( _filename, true );
            PrintWriter linePrinter = new PrintWriter ( new OutputStreamWriter(
                    fos, _charset ) );
            linePrinter.println ( msg );
            // Closing flushes the buffered text; without it the line might never reach the file.
            linePrinter.close ();
        } catch ( Exception e ) {
            System.err.println ( "Debug:" + e );
            e.printStackTrace ();
        } finally {
            // Nothing
        }

    }

    /**
     * OFF and ALL replace the mask outright; any other value is ORed in. So setState(1) followed
     * by setState(2) leaves 3, and the only way to clear one bit is to reset with STATE_OFF.
     */
    public static void setState ( int state ) {
        if ( ( state == STATE_OFF ) || ( state == STATE_ALL ) ) {
            _state = state;
        } else {
            _state |= state;
        }
    }

    public static int getState () {
        return _state;
    }

    /**
     * Same merging rule as setState: NONE or ALL replace the mask, and any other value is added to
     * it. Selecting util and then pagegen gives 2|4 = 6.
     */
    public static void setPackage ( int pkg ) {
        if ( ( pkg == PACKAGE_NONE ) || ( pkg == PACKAGE_ALL ) ) {
            _package = pkg;
        } else {
            _package |= pkg;
        }
    }

    public static int getPackage () {
        return _package;
    }

    /**
     * A null argument is ignored and the previous path is kept.
     */
    public static void setFilename ( String filename ) {
        if ( filename != null ) {
            _filename = filename;
        }
    }

    public static String getFilename () {
        return _filename;
    }

    /**
     * A null argument is ignored. The name is not validated here, so an unknown charset only shows
     * up when writeToFile next runs and reports to standard error.
     */
    public static void setCharset ( String charset ) {
        if ( charset != null ) {
            _charset = charset;
        }
    }

    public static String getCharset () {
        return _charset;
    }

    // Tells whether the given file lies in the folder of the current log file
    private static boolean isInLogFolder ( String filename ) throws IOException {
        // Compares canonical paths, so dot segments and symbolic links are resolved before the
        // prefix test. The allowed folder is the parent of the current log path; a log path with
        // no parent yields false.
        File base = new File ( _filename ).getAbsoluteFile ().getParentFile ();
        if ( base == null ) {
            return false;
        }
        String basePath = base.getCanonicalPath ();
        // The trailing separator stops a sibling such as /tmpfoo/x from matching base /tmp. With
        // base /tmp the prefix becomes /tmp/, and only paths inside it, at any depth, pass.
        if ( !basePath.endsWith ( File.separator ) ) {
            basePath = basePath + File.separator;
        }
        return new File ( filename ).getCanonicalPath ().startsWith ( basePath );
    }

    // Escapes HTML special characters in text echoed back to the page
    private static String escapeHtml ( String text ) {
        // Null passes through, so concatenating the result into the page prints null. Each of the
        // five characters below becomes its entity, and every other character is copied as is.
        if ( text == null ) {
            return null;
        }
        StringBuffer sb = new StringBuffer ();
        for ( int i = 0; i < text.length (); i++ ) {
            char c = text.charAt ( i );
            switch ( c ) {
                case '<':
                    sb.append ( "&lt;" );
                    break;
                case '>':
                    sb.append ( "&gt;" );
                    break;
                case '&':
                    sb.append ( "&amp;" );
                    break;
                case '"':
                    sb.append ( "&quot;" );
                    break;
                case '\'':
                    sb.append ( "&#39;" );
                    break;
                default:
                    sb.append ( c );
            }
        }
        return sb.toString ();
    }

    /**
     * Handles one request. op=set applies state, package, charset and filename in that order, each
     * one independently; op=get reports the current settings; any other or missing op prints a
     * usage message. Every reply is a complete HTML page, and each echoed parameter goes through
     * escapeHtml.
     */
    public void doGet ( HttpServletRequest req, HttpServletResponse res )
            throws ServletException, IOException {
        String op = req.getParameter ( "op" );
        String state = req.getParameter ( "state" );
        String pkg = req.getParameter ( "package" );
        String filename = req.getParameter ( "filename" );
        String charset = req.getParameter ( "charset" );

        res.setContentType ( "text/html" );

        PrintWriter out = res.getWriter ();

        out.println ( "<html><head><title>Debug</title></head><body>" );

        if ( ( op != null ) && op.equalsIgnoreCase ( "set" ) ) {
            if ( state == null ) {
                out.println ( "State not changed.<br>" );
            } else
                if ( state.equalsIgnoreCase ( "off" ) ) {
                // Because setState merges values other than off and all, state=trace sent after
                // state=error leaves both levels on, not trace alone.
                setState ( STATE_OFF );
                out.println ( "State changed to \"off\".<br>" );
            } else
                    if ( state.equalsIgnoreCase ( "trace" ) ) {
                setState ( STATE_TRACE );
                out.println ( "All \"trace\" messages will be displayed.<br>" );
            } else
                        if ( state.equalsIgnoreCase ( "error" ) ) {
                setState ( STATE_ERROR );
                out.println ( "All \"error\" messages will be displayed.<br>" );
            } else
                            if ( state.equalsIgnoreCase ( "all" ) ) {
                setState ( STATE_ALL );
                out.println ( "State changed to \"all\".<br>" );
            } else {
                out.println ( "State not changed. \"" + escapeHtml ( state ) +
                              "\" is not a valid state.<br>" );
                out
                        .println ( "Valid states are \"off\", \"trace\", \"error\", and \"all\".<br>" );
            }

            if ( pkg == null ) {
                out.println ( "Package not changed.<br>" );
            } else
                    if ( pkg.equalsIgnoreCase ( "none" ) ) {
                // none clears the mask outright, while a single package name is added to those
                // already enabled.
                setPackage ( PACKAGE_NONE );
                out.println ( "Package changed to \"off\".<br>" );
            } else
                        if ( pkg.equalsIgnoreCase ( "database" ) ) {
                setPackage ( PACKAGE_DATABASE );
                out.println ( "\"database\" package will be displayed.<br>" );
            } else
                            if ( pkg.equalsIgnoreCase ( "util" ) ) {
                setPackage ( PACKAGE_UTIL );
                out.println ( "\"util\" package will be displayed.<br>" );
            } else
                                if ( pkg.equalsIgnoreCase ( "pagegen" ) ) {
                setPackage ( PACKAGE_PAGEGEN );
                out
                        .println ( "\"pagegen\" package will be displayed.<br>" );
            } else
                                    if ( pkg.equalsIgnoreCase ( "servlet" ) ) {
                setPackage ( PACKAGE_SERVLET );
                out.println ( "\"servlet\" package will be displayed.<br>" );
            } else
                                        if ( pkg.equalsIgnoreCase ( "all" ) ) {
                setPackage ( PACKAGE_ALL );
                out.println ( "Package changed to \"all\".<br>" );
            } else {
                out.println ( "Package not changed. \"" + escapeHtml ( pkg ) +
                              "\" is not a valid package.<br>" );
                out.println ( "Valid package values are \"none\", "
                              + "\"database\", \"util\", \"pagegen\", "
                              + "\"servlet\", and \"all\".<br>" );
            }

            if ( charset == null ) {
                out.println ( "Charset not changed.<br>" );
            } else {
                try {

                    // The charset is applied before the filename below, so a new file named in the
                    // same request is probed with the new charset.
                    setCharset ( charset );

                    out.println ( "Charset changed to \"" + escapeHtml ( charset ) +
                                  "\".<br>" );
                } catch ( Exception e ) {
                    out.println ( "Charset not changed.<br>" );

                }
            }

            if ( filename == null ) {
                out.println ( "Filename not changed.<br>" );
            } else {
                try {

                    // The new path must lie inside the folder of the current log file; any other
                    // path raises here and lands in the catch, leaving the filename unchanged.
                    if ( !isInLogFolder ( filename ) ) {
                        throw new IOException ( "not in the folder of the current log file" );
                    }

                    // Opening and closing the file in append mode checks that it can be created or
                    // written with the current charset. The switch happens only after this probe
                    // succeeds, and existing content is kept.
                    FileOutputStream fos = new FileOutputStream ( filename,
                            true );
                    Writer linePrinter = new OutputStreamWriter ( fos,
                            _charset );

                    linePrinter.close ();

                    setFilename ( filename );

                    out.println ( "Filename changed to \"" + escapeHtml ( filename ) +
                                  "\" with output charset \"" + escapeHtml ( _charset ) +
                                  "\".<br>" );
                } catch ( Exception e ) {
                    // The exception text is escaped as well, since it can contain the requested
                    // path.
                    out.println ( "Filename not changed. No access to \""
                                  + escapeHtml ( filename ) + "\": "
                                  + escapeHtml ( String.valueOf ( e ) ) + "<br>" );
                }
            }
        } else
            if ( ( op != null ) && op.equalsIgnoreCase ( "get" ) ) {
            out.print ( "Current state is " );
            int currentState = getState ();
            // OFF and ALL are reported by name; otherwise the set bits are listed, so state 2
            // prints just error.
            if ( currentState == STATE_OFF ) {
                out.println ( "\"off\".<br>" );
            } else
                    if ( currentState == STATE_ALL ) {
                out.println ( "\"all\".<br>" );
            } else {
                boolean isFirst = true;
                if ( ( currentState & STATE_TRACE ) == STATE_TRACE ) {
                    out.println ( "\"trace\"" );
                    isFirst = false;
                }
                if ( ( currentState & STATE_ERROR ) == STATE_ERROR ) {
                    if ( isFirst ) {
                        out.println ( "\"error\"" );
                    } else {
                        out.println ( ", \"error\"" );
                    }
                }
                out.println ( ".<br>" );
            }

            out.print ( "Current package is " );
            int currentPkg = getPackage ();
            if ( currentPkg == PACKAGE_NONE ) {
                out.println ( "\"none\".<br>" );
            } else
                    if ( currentPkg == PACKAGE_ALL ) {
                out.println ( "\"all\".<br>" );
            } else {
                // Names are listed in bit order, with isFirst deciding whether a comma goes before
                // the next one; mask 6 prints util, pagegen.
                boolean isFirst = true;
                if ( ( currentPkg & PACKAGE_DATABASE ) == PACKAGE_DATABASE ) {
                    out.println ( "\"database\"" );
                    isFirst = false;
                }
                if ( ( currentPkg & PACKAGE_UTIL ) == PACKAGE_UTIL ) {
                    if ( isFirst ) {
                        out.println ( "\"util\"" );
                        isFirst = false;
                    } else {
                        out.println ( ", \"util\"" );
                    }
                }
                if ( ( currentPkg & PACKAGE_PAGEGEN ) == PACKAGE_PAGEGEN ) {
                    if ( isFirst ) {
                        out.println ( "\"pagegen\"" );
                        isFirst = false;
                    } else {
                        out.println ( ", \"pagegen\"" );
                    }
                }
                if ( ( currentPkg & PACKAGE_SERVLET ) == PACKAGE_SERVLET ) {
                    if ( isFirst ) {
                        out.println ( "\"servlet\"" );
                    } else {
                        out.println ( ", \"servlet\"" );
                    }
                }
                out.println ( ".<br>" );
            }

            out.println ( "Current filename is \"" + escapeHtml ( getFilename () )
                          + "\".<br>" );

            out.println ( "Current charset is \"" + escapeHtml ( getCharset () ) + "\".<br>" );

        } else {
            out.println ( "Nothing to do. \"" + escapeHtml ( op ) + "\" is not a valid op.<br>" );
            out.println ( "Valid op values are \"get\" and \"set\".<br>" );
        }

        out.println ( "</body></html>" );

        // Closing the writer completes the response body.
        out.close ();
    }
}
