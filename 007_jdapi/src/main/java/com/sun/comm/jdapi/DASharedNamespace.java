package com.sun.comm.jdapi;

/**
 * Shared namespace organization.
 * 
 * Provider Organization can create SharedNamespace, and associate
 * ServicePackages with the Shared Namespace.
 */

public class DASharedNamespace extends DAOrganization {

	/**
	 * These fields are declared but never assigned in this class.
	 */
	private String name;
	private String preferredDomain;
	private String [] associatedDomains;
	private DAServicePackage [] includedServicePackageList;
	private DAServicePackage [] excludedServicePackageList;
	private DAServicePackage [] servicePackageList;
	
	
	public DASharedNamespace(String theName) {
		super(theName);
	}
	
	
	private void createProviderOrganization() {
	}
	
	/**
	 * Currently always returns null.
	 */
	public DAProviderOrganization [] getProviderOrganization() {
	
		return null;
	}

}
