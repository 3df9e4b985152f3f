/*
 * Carries the search state for one request between search task classes: criteria such as attribute
 * pairs, wildcard, template, filter, domain and level, an AM search control, and the map that
 * tasks fill with results. The constructor calls clear(), which resets the criteria and creates a
 * new control, result map and organization set. Fields are package-private, so same-package tasks
 * read and write them directly.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMSearchControl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.cosManager;

public class SearchTaskData {
    
    Map avPairs;
    String wildCardValue;
    String templateName;
    String domain;
    AMSearchControl searchControl;
    int level;
    Set services;
    Map returnValues;
    int scope = 2;
    String filter;
    String[] returnAttributes;
    int resultpagesize = -1;
    String sortAttribute;
    Set organizationSet;
    cosManager _cosManager;
    
    /** Creates a new instance of SearchTaskData */
    public SearchTaskData() {
	
	clear();
    }
    
    /**
     * clear() leaves scope, filter, returnAttributes, resultpagesize, sortAttribute and
     * _cosManager unchanged.
     */
    public void clear() {
	
	avPairs = null;
	wildCardValue = null;
	templateName = null;
	domain = null;
	searchControl = new AMSearchControl();
	level = 2;
	services = null;
	returnValues = new HashMap();
	organizationSet = new HashSet();
    }
	
	public void setCosManager(cosManager theCosManager) {
		this._cosManager = theCosManager;
	}

	public cosManager getCosManager() {
		return this._cosManager;
	}
    
    public Map getAvPairs() {
	
	return avPairs;
    }
    
    public String getWildCard() {
	
	return wildCardValue;
    }
    
    public String getTemplate() {
	
	return templateName;
    }
    
    public String getDomain() {
	
	return domain;
    }
    
    public AMSearchControl getSearchControl() {	 
	
	return searchControl;
    }
    
    public int getLevel() {
	return level;
    }
    
    public Set getServices() {
	return services;
    }
    
    public Map getReturnValues() {
	
	return returnValues;
    }
    
    public Set getOrganizations() {

	return organizationSet;
    }



}
