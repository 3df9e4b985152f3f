/*
 * Runs named operations on business organizations and their service package allocations, on behalf
 * of the user whose connection is taken from the current principal. execute picks a private
 * handler by operation name. Every handler finds the organization through the role-dependent
 * getBusinessOrganization, then reads or changes its packages and saves it through
 * daConnection.modifyBusinessOrganization. execute itself always returns null. Handlers leave
 * their results in fields (packages, counters, organization list, single organization, error
 * code), so callers run execute and then read those getters. Most failures are only logged, which
 * leaves those fields null or unchanged.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpNameCount;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.comm.jdapi.DAUser;
import com.sun.comm.jdapi.DAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 *
 *	Organization Model
 */
public class OrganizationModel extends DABaseModel {

	private static Logger logger = DALogger.getLogger("da.organizations");

	private DAConnection daConnection;
	/**
	 * Sorted package list of the last looked-up organization, filled only by setServicePackages;
	 * the two counter arrays below are indexed in parallel with it.
	 */
	private DAServicePackage[] servicePackages = null;
	private int[] allocatedPackagesCounter = null;
	private int[] usedPackagesCounter = null;
	/**
	 * Filled by setOrgList, which may hold null entries, or by searchOrganizations, which leaves
	 * it null when nothing is found.
	 */
	private DABusinessOrganization[] orgList = null;
	/**
	 * Set only by the GET_BUSINESS_ORG and GET_BUSINESS_ORG_BY_DN operations and read back, cast,
	 * by getOrganization.
	 */
	private Object returnValue = null;

	// org modification errors
	public static final int ERR_OK = 0;
	/**
	 * Set by assignPkgs and modifyPkgs whenever saving the organization throws a DAException,
	 * whatever the underlying cause; ERR_NOT_POSSIBLE below means the organization could not be
	 * looked up.
	 */
	public static final int ERR_SP_BELOW_USED = 1;
	// general errors
	public static final int ERR_NOT_POSSIBLE = 100;

	/**
	 * Reset to ERR_OK only at the start of assignPkgs and modifyPkgs, so after any other operation
	 * it still holds the outcome of the last assign or modify.
	 */
	private int errorCode = ERR_OK;

	/**
	 * Binds the model to the connection of the principal current at construction, so every later
	 * lookup and save runs with that user's roles.
	 */
	public OrganizationModel() {
		logger.finer( "[PL] OrganizationModel constructor called" );

		daConnection = (DAPrincipal.getPrincipal()).getDAConnection();

	}

	/**
	 * Only passes the name to the base model; no connection is fetched here.
	 */
	public OrganizationModel( String name ) {
		super( name );
	}


	public Object execute( ModelExecutionContext meCtx )
	throws ModelControlException
	{
		String op = null; // operation

		// The operation name must be set: it is matched with case-sensitive equals, and a name
		// that matches nothing falls through without doing anything.
		op = meCtx.getOperationName();
		if (op.equals( "GET_PACKAGES_LIST" )) {
			// Each branch casts the context, so every operation expects an
			// OrganizationModelContext.
			setServicePackages( (OrganizationModelContext) meCtx );
		} else if (op.equals( "SET_PKGS_ALLOCATION" )) {
			setPkgsAllocation( (OrganizationModelContext) meCtx );
		} else if (op.equals( "ASSIGN_PACKAGES" )) {
			assignPkgs( (OrganizationModelContext) meCtx );
		} else if (op.equals( "MODIFY_PACKAGES" )) {
			modifyPkgs( (OrganizationModelContext) meCtx );
		} else if (op.equals( "ALLOCATE_PKGS" )) {
			allocatePkgs( (OrganizationModelContext) meCtx );
		} else if (op.equals( "REMOVE_PKGS" )) {
			removePkgs( (OrganizationModelContext) meCtx );
		} else if (op.equals( "GET_ORGS_LIST" )) {
			setOrgList( (OrganizationModelContext) meCtx );
		} else if (op.equals( "GET_BUSINESS_ORG" )) {
			// Stores the looked-up organization, or null when the lookup returned null, for
			// getOrganization to read.
			returnValue = getBusinessOrganization(((OrganizationModelContext) meCtx).getOrganizationName());
		} else if (op.equals( "GET_BUSINESS_ORG_BY_DN" )) {
			returnValue = getBusinessOrganization(((OrganizationModelContext) meCtx).getOrganizationDn(), true) ;
		} else if (op.equals( "SEARCH_ORGS" )) {
			searchOrganizations( (OrganizationModelContext) meCtx );
		}

		// Results travel only through the model's fields, never through this return value.
		return null;
	}


	/**
	 * returns the service packages loaded for the organization
	 * by the last packages list operation.
	 */
	public DAServicePackage[] getServicePackages() {

		// Returns the stored array itself, which is null before any package load or after a failed
		// one.
		return servicePackages;

	}

	private void setServicePackages( OrganizationModelContext ctx )
	throws ModelControlException
	{
		logger.entering( "[PL] { OrganizationModel", "setServicePackages()" );

		DABusinessOrganization org = null; // organization to get packages from
		DASpNameCount[] pkgCount = null; // packages count for the above org
		int n, m, i, j, aCurrentCount; // loop counters
		DASpSearch spSearch = (DASpSearch) ctx.getArg();
		String name = ctx.getOrganizationName();
		boolean aGetAlreadyUsedSwitch = true;


		// Cleared first so that a failed load cannot leave the previous organization's packages in
		// place.
		servicePackages = null;
		// A null organization here, for example an org admin asking for another organization,
		// makes the call below throw; the generic catch turns that into a ModelControlException.
		org = getBusinessOrganization( name );

		logger.finer( "[PL] getting service packages for org: " + name );

		logger.finer( "[PL] spSearch: " + spSearch );

		try {
			// Without a search object every package of the organization is loaded; otherwise only
			// those the DASpSearch selects.
			if( spSearch == null ) {
				servicePackages = org.getServicePackages();
			} else {
				servicePackages = org.getServicePackages( spSearch );
			}

			// sort service packages
			servicePackages = DAUtil.sortServicePackages( servicePackages );

		} catch (DAException dae) {
			logger.severe( "[PL] org.getServicePackages() - DAException: " + dae.getMessage() );
			throw new ModelControlException(
				"getServicePackages() for organization '" + name + "' failed" );
		} catch (Exception e) {
			logger.severe( "[PL] org.getServicePackages() - Exception: " + e.getMessage() );
			throw new ModelControlException(
				"getServicePackages() for organization '" + name + "' failed" );
		}

		// Current allocations of the organization: per package name, the allocated count and the
		// count already in use.
		pkgCount = org.getCurrentServicePackages();

		// check if nothing is null
		if (servicePackages == null || pkgCount == null) {
			allocatedPackagesCounter = null;
			usedPackagesCounter = null;
			return;
		}

		// set the allocate and used packages counter for those packages
		n = pkgCount.length;
		m = servicePackages.length;
		allocatedPackagesCounter = new int[m];
		usedPackagesCounter = new int[m];

		aGetAlreadyUsedSwitch = ctx.getAlreadyUsedSpSwitch();

		// Matches each loaded package to its allocation by case-insensitive name, and the first
		// match wins. Packages with no allocation keep 0 in both arrays. Example: packages [gold,
		// silver] and allocations [SILVER count 10, current 4] give allocated [0, 10] and used [0,
		// 4].
		for (i = 0; i < m; i++) {
			for (j = 0; j < n; j++) {
				if (servicePackages[i].getName().equalsIgnoreCase( pkgCount[j].getName() )) {

					allocatedPackagesCounter[i] = pkgCount[j].getCount();

					// get the current count, however, if its -1, then this is
					// an unlimited service pack, which means the amount used is 0
					aCurrentCount = pkgCount[j].getCurrentCount();
					// A current count of -1 is stored as 0 used.
					if( aCurrentCount == -1 ) {
						aCurrentCount = 0;
					}
					usedPackagesCounter[i] = aCurrentCount;
					break;
				}
			}
		}
		logger.exiting( "[PL] } OrganizationModel", "setServicePackages()" );
	}

	/**
	 * Applies a signed change per package, where allocation[i] refers to servicePackages[i] after
	 * the reload below. Positive values are added, negative values are removed by their magnitude,
	 * and zero is skipped. Example: packages [a, b, c] with allocation [3, 0, -2] give add {a=3}
	 * and rem {c=2}. The allocation array must be at least as long as the loaded package list.
	 */
	private void setPkgsAllocation( OrganizationModelContext ctx ) {
		logger.entering( "[PL] { OrganizationModel", "setPkgsAllocation()" );

		DABusinessOrganization org = null; // target organization
		int n, i; // loop counter
		HashMap add, rem; // hash maps to hold packages to add/assign/remove
		int[] allocation = ctx.getPkgsAllocation();


		try {
			// Reloads and re-sorts the packages so the indices of the allocation array line up; if
			// that fails, servicePackages is null and the method returns below.
			setServicePackages( ctx );
		} catch (ModelControlException e) {
			logger.severe( "[PL] setServicePackages(): " + e.getMessage() );
		}

		// check if we have any service packages
		if (servicePackages == null) {
			return;
		}

		n = servicePackages.length;
		add = new HashMap( n );
		rem = new HashMap( n );

		try {
			// Looks the organization up again, since setServicePackages keeps only its packages
			// and not the organization.
			org = getBusinessOrganization( ctx.getOrganizationName() );
		} catch (ModelControlException e) {
			logger.severe( "[PL] getBusinessOrganization() - ModelControlException: " +
				e.getMessage() );
		}

		if (org == null) {
			return;
		}

		// calculate which pkgs to add and which to remove
		for( i = 0; i < n; i++ ) {
			if( allocation[i] != 0 ) {
				if( allocation[i] > 0 ) {
					add.put(
						servicePackages[i].getName(),
						new Integer( allocation[i] ) );
				} else {
					rem.put(
						servicePackages[i].getName(),
						new Integer( -allocation[i] ) );
				}
			}
		}


		// Additions are applied before removals, and a failed removal is only logged, so the save
		// below still stores the additions.
		org.addServicePackages( add ); // add the pkgs

		try {
			org.removeServicePackages( rem ); // remove the depleted packages
		} catch (DAException e) {
			logger.warning( "[PL] org.removeServicePackages(1) failed: " +
				e.getMessage() );
		}

		try {
			// A failed save is only logged; callers get no error code from this operation.
			daConnection.modifyBusinessOrganization( org ); // save the modifications
		} catch (DAException e) {
			logger.severe( "[PL] DAConnection.modifyBusinessOrganization() failed: " +
				e.getMessage() );
		}

		logger.exiting( "[PL] } OrganizationModel", "setPkgsAllocation()" );

	}


	private DABusinessOrganization getBusinessOrganization( String name )
	throws ModelControlException
	{
		// Name lookup; the two-argument form also accepts a DN.
		return getBusinessOrganization(name, false);
	}


	/**
	 * returns business organization with the given name.
	 * Depending on the role of the logged in user, different
	 * ways of getting the organization are used.
	 */
	private DABusinessOrganization getBusinessOrganization( String name, boolean mode_DN )
	throws ModelControlException
	{
		// Picks the lookup by the user's highest role. An org admin only gets their own login
		// organization, matched by name or DN ignoring case, and otherwise gets null. A provider
		// admin and a top-level admin fetch by DN directly, or search the subtree on attribute o
		// and take the first hit. The top-level admin first tries the top organization itself. An
		// unknown role or an empty search throws ModelControlException. DAException and
		// UnsupportedOperationException are only logged, and whatever org holds then is returned,
		// possibly null.
		logger.entering( "[PL] { OrganizationModel", "getBusinessOrganization()" );

		DABusinessOrganization org = null;
		DAOrganization topOrg = null;

		logger.finer( "[PL] getBusinessOrganization: " + name );
		logger.finer( "[PL] search mode: " + (mode_DN?"DN":"name") );

		DAUser loggedinUser = daConnection.getLoggedInUser();
		DARole role = com.sun.comm.da.security.DAGUIRole.getHighestRole( loggedinUser.getRoles() );

		try {
			// The org admin check comes first, so a user holding several roles is handled by the
			// first matching branch.
			if (role.isOrgAdmin()) {

				// logged in user can access only his own organization
				// ADD SUPPORT FOR OUA WITH SUBSCRIBERS ROLES
				logger.finer( "[PL] logged in user role: OUA" );
				org = (DABusinessOrganization) daConnection.getLoginOrganization();
				if (mode_DN) {
					if (!org.getDN().equalsIgnoreCase( name )) {
						return null;
					}
				} else {
					if (!org.getName().equalsIgnoreCase( name )) {
						return null;
					}
				}

				logger.finer( "[PL] OUA: organization dn: " + org.getDN() );

			} else if (role.isProviderAdmin()) {

				// logged in user must be the Servise Provider Administrator
				// possible to get all organizations from the provider
				logger.finer( "[PL] logged in user role: SPA" );
				// Only the first provider organization the connection returns is searched.
				DAProviderOrganization provider = daConnection.getProviderOrganization()[0];
				HashMap avPair;
				DASearchConstraint search;
				DASearchResults result;

				logger.finer( "[PL] provider organization dn: " + provider.getDN() );

				if (mode_DN) {
					org = daConnection.getBusinessOrganization( name );
				} else {
					avPair = new HashMap( 1 );
					avPair.put( "o", name );

					search = new DASearchConstraint(
						null,
						DASearchConstraint.SUBTREE_SCOPE,
						avPair );

					result = provider.searchOrganization( search );
					// This ModelControlException is not caught by the handlers below and
					// propagates to the caller.
					if (!result.hasMoreElements()) {
						logger.severe( "[PL] SPA: organization not found (???)" );
						throw new ModelControlException (
							"OrganizationModel.getBusinessOrganization() - " +
							"organization not found (SPA)" );
					}

					// If several organizations share the name, only the first result is used.
					org = (DABusinessOrganization) result.nextElement();
				}

				logger.finer( "[PL] SPA: organization dn: " + org.getDN() );

			} else if (role.isTopLevelAdmin()) {

				// see if name is top level organization first
				// else try to get the organization with a search by name
				logger.finer( "[PL] logged in user role: TLA" );

				topOrg = daConnection.getBusinessOrganization( "" );
				logger.finer( "[PL] top level organization dn: " + topOrg.getDN() );

				String topOrgName = topOrg.getFirstValue( "o" );
				// The top organization's o value is compared with the argument in both name and DN
				// mode.
				if (name.equalsIgnoreCase( topOrgName )) {
					org = (DABusinessOrganization) topOrg;
				} else {
					if (mode_DN) {
						org = daConnection.getBusinessOrganization( name );
					} else {
						HashMap avPair = new HashMap( 1 );
						avPair.put( "o", name );

						DASearchConstraint search = new DASearchConstraint(
							null,
							DASearchConstraint.SUBTREE_SCOPE,
							avPair );

						DASearchResults result = topOrg.searchOrganization( search );
						if (!result.hasMoreElements()) {
							logger.severe( "[PL] TLA: organization not found (???)" );
							throw new ModelControlException (
								"OrganizationModel.getBusinessOrganization() - " +
								"organization not found (TLA)" );
						}

						org = (DABusinessOrganization) result.nextElement();
					}
				}

				logger.finer( "[PL] TLA: organization dn: " + org.getDN() );

			} else {
				logger.severe( "[PL] can't determine logged in user role (OUA,SPA,TLA)" );
				throw new ModelControlException (
					"OrganizationModel.getBusinessOrganization() - " +
					"couldn't determine the logged in user role");
			}
		} catch (DAException e) {
			logger.severe( "[PL] DAException while getting org: " +
				e.getMessage() );
		} catch (UnsupportedOperationException e) {
			logger.finer( "[PL] UnsupportedOperationException while getting org: " +
				e.getMessage() );
		}

		// Logs the organization type read from the DAConstants.BUSINESS_ORG_TYPE attribute.
		if (org != null) {
			logger.finer( "[PL] organization type: " +
				org.getFirstValue( DAConstants.BUSINESS_ORG_TYPE ) );
		}

		logger.exiting( "[PL] } OrganizationModel", "getBusinessOrganization()" );

		return org;
	}


	/**
	 * allocate new service packages to one or more organizations.
	 * Organizations list and the packages list should've been passed
	 * in the set model context. The packages list is a HashMap of, well,
	 * packages and their counts, and the list of organizations consists
	 * of organizations to allocate these packages to.
	 */
	private void allocatePkgs( OrganizationModelContext ctx ) {

		logger.entering( "[PL] { OrganizationModel", "allocatePkgs()" );
		// The organizations come ready-made from the context, not from getBusinessOrganization,
		// and the same package map is applied to every one of them.
		DABusinessOrganization[] orgs = ctx.getOrgList();
		HashMap add = (HashMap) ctx.getPkgsMap();
		int n, i;
		logger.finer( "[PL] add pkgs:" + add );

		n = orgs.length;
		for (i = 0; i < n; i++) {

			// Null entries, such as the ones setOrgList leaves for failed lookups, are skipped.
			if (orgs[i] != null) {

				logger.finer("[PL] allocating packages for: " + orgs[i].getName());

				// Organizations that already have allocations get the map added to them; those
				// without any get it assigned instead.
				if (orgs[i].getCurrentServicePackages() != null) {
					orgs[i].addServicePackages( add );
				} else {
					orgs[i].assignServicePackages( add );
				}

				try {
					// Each organization is saved separately, and one failure is logged without
					// stopping the loop.
					daConnection.modifyBusinessOrganization( orgs[i] );
				} catch (DAException e) {
					logger.severe( "[PL] failed to add/assign service packages for org: " +
						orgs[i].getName() );
					logger.severe( "[PL] daConnection.modifyBusinessOrganization() - DAException: " +
						e.getMessage() );
				}
			}
		}

		logger.exiting( "[PL] } OrganizationModel", "allocatePkgs()" );
	}


	/**
	 * remove packages from the supplied organization.
	 * packages that need to be removed should be supplied in
	 * according servicePackages names from the organization model.
	 */
	private void removePkgs( OrganizationModelContext ctx ) {

		logger.entering( "[PL] { OrganizationModel", "removePkgs()" );
		DABusinessOrganization org = null;
		HashMap del;
		String[] names;
		int n, i;

		try {
			org = getBusinessOrganization( ctx.getOrganizationName() );
		} catch (ModelControlException e) {
			logger.severe( "[PL] OrganizationModel.removePkgs() - ModelControlException: " +
				e.getMessage() );
		}
		if (org == null) {
			return;
		}

		// Names should come from the package names this model loaded; null entries are skipped.
		names = ctx.getPkgNames();

		n = names.length;
		del = new HashMap( n );
		for (i = 0; i < n; i++) {
			if (names[i] != null) {
				// Each named package is entered with -1 as its count, unlike setPkgsAllocation,
				// which passes the positive amount to remove.
				del.put( names[i], new Integer( -1 ) );
			}
		}

		logger.finer( "[PL] packages to remove: " + del );

		try {
			org.removeServicePackages( del ); // remove the named packages
		} catch (DAException e) {
			logger.severe( "[PL] org.removeServicePackages(2) failed: " +
				e.getMessage() );
			// Unlike setPkgsAllocation, a failed removal returns here without saving the
			// organization.
			return;
		}

		try {
			daConnection.modifyBusinessOrganization( org ); // save the modifications
		} catch (DAException e) {
			logger.severe( "[PL] DAConnection.modifyBusinessOrganization() - DAException: " +
				e.getMessage() );
		}

		logger.exiting( "[PL] } OrganizationModel", "removePkgs()" );
	}


	private void setOrgList( OrganizationModelContext ctx ) {
		logger.entering( "[PL] { OrganizationModel", "setOrgList()" );

		String[] names;
		boolean mode_DN = false;
		int n, i;

		// Names take precedence; only when no name list is set are the DNs used, and then in DN
		// mode. One of the two lists must be set.
		names = ctx.getOrgNames();
		if (names == null) {
			mode_DN = true;
			names = ctx.getOrgDNs();
			logger.finer( "[PL] no names list - setting DN mode..." );
		}


		n = names.length;
		logger.finer( "[PL] orgs #: " + n );
		// The result keeps the input order and length, and an entry is null when its lookup threw
		// or returned null.
		orgList = new DABusinessOrganization[n];
		for (i = 0; i < n; i++) {
			try {
				orgList[i] = getBusinessOrganization( names[i], mode_DN );
			} catch (ModelControlException e) {
				orgList[i] = null;
				logger.warning( "[PL] OrganizationModel.setOrgList() - ModelControlException: " +
					e.getMessage() );
			}
		}

		logger.exiting( "[PL] } OrganizationModel", "setOrgList()" );

	}


	private void assignPkgs( OrganizationModelContext ctx ) {

		logger.entering( "[PL] { OrganizationModel", "assignPkgs()" );

		DABusinessOrganization org = null;
		Map assign = null;

		// Cleared before the lookup so the caller sees only this call's outcome.
		errorCode = ERR_OK;

		try {
			org = getBusinessOrganization( ctx.getOrganizationName() );
			// The package map is read only when the lookup did not throw.
			assign = ctx.getPkgsMap();
		} catch (ModelControlException e) {
			logger.severe( "[PL] getBusinessOrganization() - ModelControlException: " +
				e.getMessage() );
			errorCode = ERR_NOT_POSSIBLE;
			return;
		}

		// org can be null here when lookup returns null without throwing.
		if (org == null) {
			errorCode = ERR_NOT_POSSIBLE;
			return;
		}
		logger.finer( "[PL] packages to assign: " + assign.toString() );

		org.assignServicePackages( assign );



		try {
			// The modified organization is only stored in the directory here; a rejected save is
			// reported as ERR_SP_BELOW_USED after its DA, IS and LDAP error codes are logged.
			daConnection.modifyBusinessOrganization( org );
		} catch (DAException e) {
			logger.severe( "[PL] DAConnection.modifyBusinessOrganization() - DAException: " +
				e.getMessage() );
			logger.finer( "[PL]  DA  errorcode: " + e.getDAErrorCode() );
			logger.finer( "[PL]  IS  errorcode: " + e.getISErrorCode() );
			logger.finer( "[PL] LDAP errorcode: " + e.getLDAPErrorCode() );
			errorCode = ERR_SP_BELOW_USED;
		}

		logger.exiting( "[PL] } OrganizationModel", "setOrgList()" );
	}

	/**
	 * Follows the same steps and error codes as assignPkgs, but applies the map with
	 * modifyServicePackages.
	 */
	private void modifyPkgs( OrganizationModelContext ctx ) {

		logger.entering( "[PL] { OrganizationModel", "assignPkgs()" );

		DABusinessOrganization org = null;
		Map aModify = null;

		int i = 0;
		int n = 0;

		errorCode = ERR_OK;

		try {
			org = getBusinessOrganization( ctx.getOrganizationName() );
			aModify = ctx.getPkgsMap();
		} catch (ModelControlException e) {
			logger.severe( "[PL] getBusinessOrganization() - ModelControlException: " +
				e.getMessage() );
			errorCode = ERR_NOT_POSSIBLE;
			return;
		}

		if (org == null) {
			errorCode = ERR_NOT_POSSIBLE;
			return;
		}
		logger.finer( "[PL] packages to assign: " + aModify.toString() );

		org.modifyServicePackages( aModify );



		try {
			daConnection.modifyBusinessOrganization( org );
		} catch (DAException e) {
			logger.severe( "[PL] DAConnection.modifyBusinessOrganization() - DAException: " +
				e.getMessage() );
			logger.finer( "[PL]  DA  errorcode: " + e.getDAErrorCode() );
			logger.finer( "[PL]  IS  errorcode: " + e.getISErrorCode() );
			logger.finer( "[PL] LDAP errorcode: " + e.getLDAPErrorCode() );
			errorCode = ERR_SP_BELOW_USED;
		}

		logger.exiting( "[PL] } OrganizationModel", "setOrgList()" );
	}

	private void searchOrganizations( OrganizationModelContext meCtx ) {

		DAOrganization provider = null;
		DASearchConstraint daSearch = null;
		DASearchResults results = null;

		// cleanup from previous queries
		orgList = null;

		System.out.println( "* * * * * search filter: " + meCtx.getFilter() );

		try {
			// A provider admin searches under the first provider organization and a top-level
			// admin under the organization the connection returns for an empty name. Any other
			// role leaves provider null, and the method returns.
			if (isProviderAdmin()) {
				provider = daConnection.getProviderOrganization()[0];
			} else if (isTopLevelAdmin()) {
				provider = daConnection.getBusinessOrganization( "" );
			}
		} catch (UnsupportedOperationException e) {
			System.out.println( "* * * * * getProviderOrganization(1): " + e.getMessage() );
			logger.severe( "* * * * * getProviderOrganization(1): " + e.getMessage() );
			return;
		} catch (DAException e) {
			System.out.println( "* * * * * getProviderOrganization(2): " + e.getMessage() );
			logger.severe( "* * * * * getProviderOrganization(2): " + e.getMessage() );
			return;
		} catch (ModelControlException ex) {
			System.out.println( "* * * * * getProviderOrganization(3): " + ex.getMessage() );
			logger.severe( "* * * * * getProviderOrganization(3): " + ex.getMessage() );
			return;
		}

		if (provider == null) {
			return;
		}

		// now search for the pattern in the provider organization
		daSearch = new DASearchConstraint( null,
			DASearchConstraint.SUBTREE_SCOPE, null );
		// The filter is taken as given from the context and searched over the whole subtree.
		daSearch.setFilter( meCtx.getFilter() );
		// Results are paged ten at a time, and the loop below reads them until none are left.
		daSearch.setResultPageSize( 10 );

		try {
			results = provider.searchOrganization( daSearch);
		} catch (DAException e) {
			System.out.println( "* * * * * DAConnection.getBusinessOrganization() failed: " + e.getMessage() );
		}

		// results is null when the search failed.
		if (results == null) {
			return;
		}

		if (!results.hasMoreElements()) {
			System.out.println( "* * * * * found no orgs" );
			return;
		}

		ArrayList al = new ArrayList();
		while (results.hasMoreElements()) {
			try {
				// An element that fails to load is dropped and the loop moves on to the next one.
				al.add( results.nextElement() );
			} catch (DAException e) {}
		}

		// Every collected element is cast to DABusinessOrganization when the array is built.
		orgList = (DABusinessOrganization[]) al.toArray( new DABusinessOrganization[0] );
	}


	/**
	 * Indexed like getServicePackages: the allocated count per package, and 0 for packages without
	 * an allocation.
	 */
	public int[] getAllocatedPackagesCounter() {
		return allocatedPackagesCounter;
	}

	/**
	 * Indexed like getServicePackages: the count in use per package, and 0 for packages with an
	 * allocation of -1.
	 */
	public int[] getUsedPackagesCounter() {
		return usedPackagesCounter;
	}


	public DABusinessOrganization[] getOrgList() {
		return orgList;
	}

	/**
	 * Null until one of the single-organization operations has run, or when its lookup returned
	 * null.
	 */
	public DABusinessOrganization getOrganization() {
		return (DABusinessOrganization) returnValue;
	}

	public int getErrorCode() {
		return errorCode;
	}


	public boolean isProviderAdmin()
	throws ModelControlException
	{
		DAUser user;
		DARole role;

		// The user's roles are read again on each call and reduced to the highest one, as
		// getBusinessOrganization does.
		user = daConnection.getLoggedInUser();
		role = com.sun.comm.da.security.DAGUIRole.getHighestRole( user.getRoles() );

		logger.finer( "[PL] user role: " + role + " isSPA: " + role.isProviderAdmin() );

		return role.isProviderAdmin();
	}

	public boolean isTopLevelAdmin()
	throws ModelControlException
	{
		DAUser user;
		DARole role;

		user = daConnection.getLoggedInUser();
		role = com.sun.comm.da.security.DAGUIRole.getHighestRole( user.getRoles() );

		logger.finer( "[PL] user role: " + role + " isTLA: " + role.isTopLevelAdmin() );

		return role.isTopLevelAdmin();
	}

	/**
	 * Returns -1 when the package's allocation is -1, otherwise the allocated count minus the
	 * amount already used, never below 0. Examples: allocated 10 with 7 used gives 3, and
	 * allocated 10 with 12 used gives 0. The value 1 is also returned for null arguments, a failed
	 * lookup, missing allocations, a package that is not found, or any exception.
	 */
	public int getAvailableSpCount(
		String theOrganizationName,
		String theSpName)
	{
		int aAlreadyUsed = 0;
		int aAllocated = 0;
		int aAvailable = 0;
		int aReturn = 1; // ok

		int aIdx = 0;
		boolean aFound = false;
		DASpNameCount[] aSpNameCounts = null;
		DABusinessOrganization aBusinessOrganization = null;

		if(
		(theSpName == null )
		||
		(theOrganizationName == null ) )
		{
			return aReturn;
		}

		try
		{

aBusinessOrganization = getBusinessOrganization( theOrganizationName );

if( aBusinessOrganization == null )
{

	return aReturn;

}
			// Usage is read before the allocations are checked, so an exception here also ends in
			// the catch below.
			aAlreadyUsed =
			aBusinessOrganization.serviceAlreadyUsed(theSpName);

			aSpNameCounts = aBusinessOrganization.getCurrentServicePackages();
			if( aSpNameCounts == null )
			{
				return aReturn;
			}

			// Now calculate what we are left with, if we
			// have everything
			aIdx = 0;
			aFound = false;
			for( ; aIdx < aSpNameCounts.length; aIdx++ )
			{
				// Make sure the name matches
				if( theSpName.equals(aSpNameCounts[aIdx].getName() ) )
				{

					aAllocated = aSpNameCounts[aIdx].getCount();
					aFound = true;
					break;

				}
			}

// -1 is returned for an unlimited allocation, otherwise
// the count still available (never below 0).

			if( aFound == true )
			{
				// An allocation of 0 returns 0 without consulting usage.
				switch( aAllocated )
				{
					case -1:
						aReturn = -1;
						break;
					case 0:
						// Just being thorough
						// Means nothing left
						aReturn = 0;
						break;
					default:

					// Need to see what has already been used
					aReturn = (aAllocated - aAlreadyUsed);
					if( aReturn < 0 )
					{
						aReturn = 0;
					}

				}

			} else {
				// Means a problem
				aReturn = 1;
			}

		} catch(Exception theException)
		{
			// Any exception, including a ModelControlException from the lookup, gives the same
			// result as a missing package.
			aReturn = 1;
		}

		return aReturn;

	} // method

}
