/*
 * Bundles the servlet session, request, response, configuration, resources and LDAP manager for
 * one task call. It also creates a new SearchTaskData that holds the cosManager. Fields are
 * public, so tasks read them directly.
 */
package sun.comm.cli.server.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sun.comm.cli.server.util.ConfigurationSet;
import sun.comm.cli.server.util.ResourceSet;
import sun.comm.cli.server.util.commLdapManager;
import sun.comm.cli.server.util.cosManager;

public class TaskData {
	  
	public HttpSession s; 
	public HttpServletRequest req;
	public HttpServletResponse res;
	public ConfigurationSet config;
	public SearchTaskData searchTaskData;
	public commLdapManager ldapManager;
	public ResourceSet resource;

	/** Creates a new instance of TaskData */
	public TaskData(
			HttpSession s, 
			HttpServletRequest req, 
			HttpServletResponse res, 
			ConfigurationSet config,
			ResourceSet resource,
			cosManager theCosManager,
			commLdapManager theLdapManager) {
		
		this.s = s;
		this.req = req;
		this.res = res;	
		this.config = config;
		this.resource = resource;
		this.searchTaskData = new SearchTaskData();
		// The cosManager is kept only in searchTaskData, and SearchServicePackage reads it from
		// searchTaskData._cosManager.
		this.searchTaskData.setCosManager(theCosManager);
		this.ldapManager = theLdapManager;	
	}
	
}
