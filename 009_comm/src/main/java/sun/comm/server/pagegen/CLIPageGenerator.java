/*
 * Writes the plain-text reply for a CLI request from a CLIPageData. generateOutput reads the
 * "statusmessage" attribute from the request's session. When a search was run, it hands off to
 * printISSearchResults, which prints a Map through SearchTask or a Set through SearchAdmin.
 * Otherwise it prints two lines: "OK" or "FAIL", then the message. All members are static, and the
 * constructor is protected.
 */
package sun.comm.server.pagegen;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import sun.comm.cli.server.servlet.SearchAdmin;
import sun.comm.cli.server.servlet.SearchTask;
import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.Session;
import sun.comm.cli.server.util.SessionConstants;

/**
 * User interface generator.  
 */

public class CLIPageGenerator implements SessionConstants
{

    private static String _prefix="CLIPageGenerator";	
    private static final String SEPARATOR = "=";
    private static final int TAG_END = 62;

    protected CLIPageGenerator() {
	   	
    } 

    /**
     * generateOutput method is called to generate display page.
     *
     */

    public static int generateOutput(CLIPageData cliData, PrintWriter out)
    throws Exception {
    
        String statusMessage = "";
        int status = -1;
        boolean srch = false;
        // The data must carry a session, because the attribute lookup below dereferences it.
        HttpSession s   = cliData.getSessionObject();
    	Session.getResourceSet(s);
        String message = (String)s.getAttribute("statusmessage");  
        
        Debug.trace(Debug.PAGEGEN, "In CLIPageGenerator ....");
        Debug.trace(Debug.PAGEGEN, "CLIPageGenerator - generateOutput : cliData.status = " + cliData.getStatus());
        Debug.trace(Debug.PAGEGEN, "CLIPageGenerator - generateOutput : CLIPageData.OK = " + CLIPageData.OK);
        Debug.trace(Debug.PAGEGEN, "CLIPageGenerator - generateOutput : CLIPageData.FAIL = " + CLIPageData.FAIL);
        
        // With no status message, search results are not printed even if the search flag is set.
        // The message becomes empty, so a failed request prints "FAIL" followed by a blank line.
        if(message == null) {		
            status = CLIPageData.OK;
            message = ""; 
            Debug.trace(Debug.PAGEGEN, "Null Status message");
        }	 
        else {
            // Search results take priority over the status branches and are printed only when a
            // status message exists.
            if (cliData.isSearchDone()) {
                Debug.trace(Debug.PAGEGEN, "Display search results");
                printISSearchResults(cliData, out);
            }
            else if(cliData.getStatus() == CLIPageData.OK) {
                status = CLIPageData.OK;
                Debug.trace(Debug.PAGEGEN, "Everything OK");		
            } 
            else if (cliData.getStatus() == CLIPageData.FAIL) {
                status = CLIPageData.FAIL;
                Debug.trace(Debug.PAGEGEN, "Failed: " + message); 
            } 
            else {
                Debug.trace(Debug.PAGEGEN, "Unknown status message: " + message);	
            }		
        }  
     	
        // Not printing search results using this interface
        if (!cliData.isSearchDone()) {
            // Any status other than OK, such as FAIL (1) or an unknown value like 5, prints
            // FAIL_Message.
            if (cliData.getStatus() == CLIPageData.OK) {
                statusMessage = CLIPageData.OK_Message;
            }
            else {
                statusMessage = CLIPageData.FAIL_Message;
            }
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - generateOutput - Printing successfull results");
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - generateOutput - status  => " + statusMessage);
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - generateOutput - message => " + message);
            // The reply is always exactly two lines: the status word, then the session message.
            out.println(statusMessage);
            out.println(message);   
        }
        // Returns 0 on every path, so callers cannot tell success from failure by the return
        // value.
        return 0;
    }
    
    
    /**
     * Prints the map when one is set, otherwise the set; if both are null, nothing is written.
     * Both printers are passed null and 0 as their second and fourth arguments.
     */
    private static int printISSearchResults(CLIPageData cliData, PrintWriter out)
    throws IOException, Exception {
   
        Map aSearchResultsMap = null;
        Set aSearchResultsSet = null;
        
        Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - printISSearchResults - start");
   
        if ((aSearchResultsMap = cliData.getSearchResults()) != null) {
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - printISSearchResults - with map start");
            SearchTask.printSearchResults(aSearchResultsMap, null, out, 0);
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - printISSearchResults - with map finish");
        }
        else if ((aSearchResultsSet = cliData.getSearchResultSet()) != null) {
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - printISSearchResults - with set start");
            SearchAdmin.printSearchResults(aSearchResultsSet, null, out, 0);
            Debug.trace(Debug.PAGEGEN,"CLIPageGenerator - printISSearchResults - with set finish");
        }
        return 0;
    }
    
    
    
    private static int printSearchResults(CLIPageData cliData, PrintWriter out)
    throws IOException {
    
        return 0;
    }
    
    
}
