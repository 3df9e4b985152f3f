/*
 * Gates console output behind one static flag shared by all callers. println adds the "[Debug]: "
 * prefix and print writes the text unchanged. stackTrace prints whatever the flag says. Each
 * constructor also writes the shared flag, so new Debug() turns debugging off everywhere.
 */
package sun.comm.client;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Debug {
	
    public String getClassVersion() {
	return sccs_id;
    }

    private static boolean debug = false;
    private static final PrintStream out = System.out;
	
    public static void setDebug(boolean state) {
	debug = state;
    }
	
    public Debug() {
	debug = false;
    }
	
    public Debug(boolean state) {
	debug = state;
    }

    public static void println(String str) {
	if( !debug )
	    return;
		
	out.println("[Debug]: "+str);
    }
	
    public static void print(String str) {
	if( !debug )
	    return;
			
	out.print(str);
    }
	
    public static void stackTrace(Exception e) {
	StringWriter stackTraceBuffer = new StringWriter();
	e.printStackTrace (new PrintWriter (stackTraceBuffer));
	Debug.out.println (stackTraceBuffer.toString());
    }

    static final String sccs_id = "%W% %G% SMI";
}
