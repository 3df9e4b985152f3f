/*
 * Carries one CLI request's results to CLIPageGenerator.generateOutput, which reads them. It holds
 * the HTTP session, an integer status, a flag saying whether a search was run, and search results
 * as either a Map or a Set. The request handler fills it through the constructor and setters
 * before the page is generated.
 */
package sun.comm.server.pagegen;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import sun.comm.cli.server.util.Debug;

public class CLIPageData {
    private HttpSession _session;
    /**
     * The generator checks this map first and falls back to the set only when the map is null.
     */
    private Map _commAdminSearchResults     = null;
    private Set _commAdminSearchResultSet   = null;
    /**
     * The default of 0 equals OK.
     */
    private int _status         = 0;
    private boolean _srchFlag   = false;

    public static final int OK         = 0;
    public static final int FAIL       = 1;
        
    public static final String OK_Message   = "OK";
    public static final String FAIL_Message = "FAIL";

    public CLIPageData(HttpSession s, int stat) {
        Debug.trace(Debug.PAGEGEN, "in CLIPageData constructor:status = " + stat);
	_session 	= s;
	_status		= stat;
    }

    public void setSessionObject(HttpSession s) { 
	_session = s;
    }
    
    public void setStatus(int stat) {
	_status = stat;
    }

    public void setSearchFlag(boolean flag) {
	_srchFlag= flag;
    }

    public void setSearchResults(Map theSearchResults) {
	_commAdminSearchResults = theSearchResults;
    }	

    public void setSearchResults(Set theSearchResults) {
	_commAdminSearchResultSet = theSearchResults;
    }
	
    public Map getSearchResults() {
	return _commAdminSearchResults;
    }

    public Set getSearchResultSet() {
	return _commAdminSearchResultSet;
    }	

    public HttpSession getSessionObject() {
	return _session;
    }
	
    public int getStatus() {
	return _status;
    }

    /**
     * When true, the generator prints the search results instead of the status and message lines.
     */
    public boolean isSearchDone() {
	return _srchFlag;
    }

}
