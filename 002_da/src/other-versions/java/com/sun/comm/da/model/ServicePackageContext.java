/*
 * Carries the request from a view to ServicePackageModel: an operation name plus the organization
 * name, service package name and search criteria that operation reads.
 * ServicePackageModel.retrieve compares the operation name with these constants using
 * String.equals, so a name is matched exactly and case by case, and any unmatched name ends in a
 * DAGUIException.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.jdapi.DASpSearch;

/**
 * <code>ServicePackageContext</code> is an implementation of <code>ModelExecutionContext</code>.
 * It defines the contract between <code>ServicePackageViewBean</code> and
 * <code>ServicePackageModel</code>
 */

public class ServicePackageContext implements ModelExecutionContext {

	/** retrieve the service package of a provider organization */
	public static final String OPERATION_RETRIEVE_PROVIDER_SERVICE_PACKAGE = "retrieve_provider_service_package";

	/** retrieve the service package of the loggedIn organization */
	public static final String OPERATION_RETRIEVE_FROM_LOGGED_IN = "retrieve_from_logged_in";

	/** retrieve all the service packages of the loggedIn organization */
	public static final String OPERATION_RETRIEVE_ALL_FROM_LOGGED_IN = "retrieve_all_from_logged_in";

	/**
	 * ServicePackageModel.retrieve has no branch for this name or for the assign name below, so
	 * passing either one ends in its invalid-operation exception.
	 */
	public static final String OPERATION_RETRIEVE_ORG_PACKAGES_BY_SEARCH_FILTER = "retrieve_org_packages_by_search_filter";

	public static final String OPERATION_ASSIGN_SERVICE_PACKAGES_TO_USERS = "assign_service_packages_to_users";

	public static final String OPERATION_SEARCH_SERVICE_PACKAGES = "search_service_packages";
	public static final String OPERATION_RETRIEVE_ALL_SERVICE_PACKAGES = "retrieve_all_service_packages";
	public static final String OPERATION_RETRIEVE_SERVICE_PACKAGE = "retrieve_service_package";

	/**
	 * Must be set, through a constructor or the setter, before retrieve is called, because the
	 * model calls equals on it directly.
	 */
	private String operationName = null;
	private String organizationName = null;
	private String servicePackageName = null;

	/**
	 * Read only by the search operation; the other operations ignore it.
	 */
	private DASpSearch spSearch = null;

	public ServicePackageContext() {

	}

	public ServicePackageContext(String ctxName) {
		this.operationName = ctxName;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String name) {
		operationName = name;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String name) {
		organizationName = name;
	}

	public String getServicePackageName() {
		return servicePackageName;
	}

	public void setServicePackageName(String name) {
		servicePackageName = name;
	}

	public DASpSearch getSpSearch() {
		return spSearch;
	}

	public void setSpSearch(DASpSearch s) {
		spSearch = s;
	}

}
