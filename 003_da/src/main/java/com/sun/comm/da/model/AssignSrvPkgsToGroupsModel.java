/*
 * Assigns chosen service packages to named groups of one business organization, and fetches that
 * organization's service packages that match a user search. Callers first fill the instance fields
 * through the setters (organization DN, group names, package names, search text and field). They
 * then call execute, which runs the assignment, or retrieve, which builds a DASpSearch criteria
 * and stores the matching packages in _servicePackages for filterNullServicePackages to prune.
 * Both paths start by resolving the business organization from _orgDN through the current
 * principal's connection. During assignment each group is handled on its own, and failures are
 * gathered into flags that raise one exception after the loop.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One instance carries one request's inputs in its fields, and _businessOrg is resolved again on
 * every execute or retrieve, so stale state from an earlier call is not reused for the
 * organization.
 */
public class AssignSrvPkgsToGroupsModel extends DABaseModel {

	private static Logger _log;
	static {
		// Static initializers run in textual order, so this null is replaced by the logger that
		// the next block obtains.
		_log = null;
	}

	/**
	 * The level checks are made once when the class loads, so the messages guarded by these flags
	 * follow the logger level as it was then.
	 */
	private static boolean _isSevereLoggable;
	private static boolean _isWarningLoggable;
	private static boolean _isInfoLoggable;
	private static boolean _isFinestLoggable;

	static {
		_log = DALogger.getLogger("da.servicepackages");
		_isSevereLoggable = _log.isLoggable(Level.SEVERE);
		_isWarningLoggable = _log.isLoggable(Level.WARNING);
		_isInfoLoggable = _log.isLoggable(Level.INFO);
		_isFinestLoggable = _log.isLoggable(Level.FINEST);
	}

	private RequestContext _reqCtx = null;
	private CCI18N _i18nModel = null;
	private DAConnection _con = null;
	/**
	 * Filled by the retrieve path; filterNullServicePackages may shrink it or set it to null when
	 * no named package remains.
	 */
	private DAServicePackage[] _servicePackages;

	private DABusinessOrganization _businessOrg = null;
	private String _orgDN = null;
	private String _spNameFilter = null;
	/**
	 * A fresh map is built only by initializeServicePackageSearchFilters; the criteria object used
	 * by retrieve is built without it.
	 */
	private Map _avPairsFilter = null;

	/**
	 * Each entry is looked up by full name and must match exactly one group; a null or empty array
	 * stops assignment before any group is touched.
	 */
	private String[] _groupnameList = null;
	/**
	 * The same package names are offered to every group in _groupnameList; each group keeps only
	 * the names it does not already hold.
	 */
	private String[] _srvPkgsList = null;

	/**
	 * Trimmed in place by the initialize methods; for size searches it may start with '<' or '>'
	 * before the number.
	 */
	private String _searchText = null;
	private String _searchField = null;
	private String _searchAccessOption = null;

	/**
	 * Replaced on every retrieve by initializeServicePackageSearchCrieteria and then handed to
	 * getServicePackages.
	 */
	private DASpSearch _srvPkgsSearchCrieteria = null;

	public static final String CLASS_NAME = "AssignSrvPkgsToGroupsModel";
	public static final String MODEL_INSTANCE_NAME_FOR_ACTION_TABLE = "AssignSrvPkgsToGroupsModelForActionTable";

	public static final String WILDCARD_SERACH_FILTER = "*";

	public static final String SEARCH_SP_BY_NAME = "SearchSPByName";
	public static final String SEARCH_SP_BY_MAX_MSG_SIZE = "SearchSPByMaxMessageSize";
	/**
	 * Expected values of _searchField; any other value with non-empty text takes the comparison
	 * branch but adds no size constraint.
	 */
	public static final String searchFileds[] = { "SearchSPByName",
			"SearchSPByMaxMessageSize" };

	public AssignSrvPkgsToGroupsModel() {
	}

	public CCI18N getI18nModel() {
		return _i18nModel;
	}

	public void setI18nModel(CCI18N model) {
		_i18nModel = model;
	}

	public DAServicePackage[] getServicePackages() {
		return _servicePackages;
	}

	public void setServicePackages(DAServicePackage[] srvPkgs) {
		_servicePackages = srvPkgs;
	}

	public String getOrganizationDN() {
		return _orgDN;
	}

	public void setOrganizationDN(String dn) {
		_orgDN = dn;
	}

	public String getSearchText() {
		return _searchText;
	}

	public void setSearchText(String theText) {
		_searchText = theText;
	}

	public String getSearchField() {
		return _searchField;
	}

	public void setSearchField(String filed) {
		_searchField = filed;
	}

	public String getSearchAccessOption() {
		return _searchAccessOption;
	}

	public void setSearchAccessOption(String accessOption) {
		_searchAccessOption = accessOption;
	}

	public String getServicePackageNameFilter() {
		return _spNameFilter;
	}

	public void setServicePackageNameFilter(String filter) {
		_spNameFilter = filter;
	}

	public Map getAVPairsFilter() {
		return _avPairsFilter;
	}

	public void setAVPairsFilter(Map filter) {
		_avPairsFilter = filter;
	}

	public String[] getServicePackageList() {
		return _srvPkgsList;
	}

	public void setServicePackageList(String[] sps) {
		_srvPkgsList = sps;
	}

	public String[] getGroupNameList() {
		return _groupnameList;
	}

	public void setGroupNameList(String[] groupNames) {
		_groupnameList = groupNames;
	}

	/**
	 * A null context defaults to the assign operation, and the name is matched ignoring case; the
	 * operation name appears in the log title only when finest logging is on, and any other name
	 * throws DAGUIException.
	 */
	public Object execute(ModelExecutionContext context)
			throws ModelControlException {
		String _methodTitle = null;

		String opName = null;

		if (null != context) {
			opName = context.getOperationName();
		} else {
			opName = "assign_service_packages_to_groups";
		}

		if (_isFinestLoggable) {
			_methodTitle = (new StringBuffer()).append("execute(").append(
					opName).append(")").toString();
		} else {
			_methodTitle = "execute()";
		}
		_log.entering(CLASS_NAME, _methodTitle);

		if ("assign_service_packages_to_groups"
				.equalsIgnoreCase(opName)) {
			assignServicePackagesToGroups();
			_log.exiting(CLASS_NAME, _methodTitle);
			return null;
		}

		throw new DAGUIException("invalidexecuteoperatoin",
				"AssignSrvPkgsToGroups");
	}

	/**
	 * A null context defaults to the search retrieval, and the name is matched ignoring case; any
	 * other operation name throws DAGUIException, and results are read afterwards through
	 * getServicePackages.
	 */
	public Object retrieve(ModelExecutionContext context)
			throws ModelControlException {
		String _methodTitle = null;

		String opName = null;

		if (null != context) {
			opName = context.getOperationName();
		} else {
			opName = "retrieve_org_packages_by_search_filter";
		}

		if (_isFinestLoggable) {
			_methodTitle = (new StringBuffer()).append("retrieve(").append(
					opName).append(")").toString();
		} else {
			_methodTitle = "retrieve()";
		}
		_log.entering(CLASS_NAME, _methodTitle);

		if ("retrieve_org_packages_by_search_filter"
				.equalsIgnoreCase(opName)) {
			retrieveOrgServicePackagesBySearchFilter();
			_log.exiting(CLASS_NAME, _methodTitle);
			return null;
		}

		throw new DAGUIException("invalidetrieveOperatoin",
				"AssignSrvPkgsToGroups");
	}

	/**
	 * Checks the organization, groups and packages before touching any group, then processes each
	 * group separately so one failing group does not stop the rest.
	 */
	private void assignServicePackagesToGroups() throws DAGUIException {
		String _methodTitle = null;

		boolean assignFailed = false;
		boolean aGroupCantBeFound = false;
		boolean aNoServicePackages = false;
		boolean aOnlyOneSp = false;
		boolean aAlreadyAssigned = false;

		_log.entering(CLASS_NAME, _methodTitle = "assignServicePackagesToGroups()");

		// Must be set before the loop, because retrieveGroup searches under it and modifyGroup
		// writes through it.
		_businessOrg = getBusinessOrg(_orgDN);

		if (null == _businessOrg) {
			_log.severe("Get Business Organization returned null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.CannotRetrieveOrganizationDetails",
					"AssignSrvPkgsToGroups");
		}

		if (null == _groupnameList || _groupnameList.length < 1) {
			_log.severe("Groups Data unavailable !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.GroupsDataUnavailable",
					"AssignSrvPkgsToGroups");
		}

		if (null == _srvPkgsList || _srvPkgsList.length < 1) {
			_log.severe("Service Packages Data unavailable !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.ServicePackagesDataUnavailable",
					"AssignSrvPkgsToGroups");
		}

		for (int i = 0; i < _groupnameList.length; i++) {
			DAGroup theGroup = null;

			try {
				theGroup = retrieveGroup(_groupnameList[i]);
			} catch (Exception e) {
				theGroup = null;
				if (_isSevereLoggable) {
					_log
							.severe((new StringBuffer())
									.append("Group retrieval failed \"")
									.append(_groupnameList[i]).append("\": ")
									.append(e).toString());
				}
				DAGUIUtils.printStackTrace(e);
			}

			// Covers a failed lookup; the failure is recorded and the loop moves on without trying
			// to add packages to this group.
			if (null == theGroup) {
				assignFailed = true;
				if (_isSevereLoggable) {
					_log
							.severe((new StringBuffer())
									.append("Can't retrieve group \"").append(
											_groupnameList[i]).append("\": ")
									.append(
											"Assign service packages failed for this group!")
									.toString());
				}
			} else {
				try {
					DAGUIUtils.dumpData("DAGroup_Before_Add_SP ", theGroup);
					int addSuccess = addServicePackagesToGroup(theGroup,
							_srvPkgsList);
					DAGUIUtils.dumpData("DAGroup_After_Add_SP ", theGroup);

					// Only code 0 writes the group back to the directory; the negative codes leave
					// it as it was. For example, with packages [p1], a group already holding p1
					// gets -4 and no modify, while a group without it gets 0 and is modified.
					switch (addSuccess) {
					case -1: {
						aGroupCantBeFound = true;
						break;
					}

					case -2: {
						aNoServicePackages = true;
						break;
					}

					case -3: {
						aOnlyOneSp = true;
						_log
								.finest("Group only allowed one service package and one already assigned");
						break;
					}

					case -4: {
						aAlreadyAssigned = true;
						_log.finest("No need to Modify the group entry!");
						break;
					}

					case 0: {
						_log.finest("Modifying the group entry!");
						_businessOrg.modifyGroup(theGroup);
						break;
					}
					}

				} catch (Exception e) {
					// Errors from adding or from modifyGroup are logged and recorded, and the next
					// group is still processed.
					assignFailed = true;
					if (_isSevereLoggable) {
						_log
								.severe((new StringBuffer())
										.append("Assign service packages failed for \"")
										.append(_groupnameList[i]).append(
												"\": ").append(e).toString());
					}
					DAGUIUtils.printStackTrace(e);
				}
			}
		}

		// A general failure takes precedence over the single-package case; groups already modified
		// in the loop stay modified even when this throws.
		if (assignFailed) {
			throw new DAGUIException("Error.CouldNotAssignServicePackages",
					"AssignSrvPkgsToGroups");
		}

		// Raised only after every group has been tried, so other groups still receive their
		// packages.
		if (aOnlyOneSp) {			
			throw new DAGUIException("Error.AssignOneServicePackage", "AssignSrvPkgsToGroups");
		}

		return;
	}

	/*
	 * Returns 0 when packages were added, -1 for a null group, -2 for no
	 * packages, -3 when the group may hold only one package and already has
	 * one, -4 when all packages are already assigned.
	 */
	private int addServicePackagesToGroup(DAGroup group, String sps[])
			throws Exception {
		String _methodTitle = null;
		// Created only to ask whether groups are limited to one service package.
		GroupModel groupModel = new GroupModel();

		_log.entering(CLASS_NAME, _methodTitle = "addServicePackagesToGroup()");

		if (null == group) {
			_log
					.warning("Group object is null. So not adding service packages to group!");
			return -1;
		}

		if (null == sps || sps.length < 1) {
			_log
					.warning("No service packages found. So not adding service packages to group!");
			return -2;
		}

		HashMap hm = new HashMap();

		String[] curSPs = group.getServicePackageNames();
		// When that rule holds, any non-null current list returns -3 before duplicates are
		// checked, so no package is added to such a group.
		if (curSPs != null && groupModel.isOnlyOneServicePackage()) {
			if (_isFinestLoggable) {
				_log.finest("Service Package not assigned, because only one allowed per group and group has one");
			}
			
			return -3;
		}
		
		// Current names go into a map used as a set, so each requested name is tested for
		// membership in constant time.
		if (null != curSPs) {
			for (int i = 0; i < curSPs.length; i++) {
				hm.put(curSPs[i], curSPs[i]);
				if (_isFinestLoggable) {
					_log.finest((new StringBuffer()).append("Groups Current SP[")
							.append(i).append("]: ").append(curSPs[i])
							.toString());
				}
			}
		}

		ArrayList aList = new ArrayList();
		// Example: current [gold] and requested [gold, silver, silver] give [silver, silver]; only
		// names already on the group are skipped, not repeats within the request.
		for (int i = 0; i < sps.length; i++) {
			if (hm.containsKey(sps[i])) {
				if (_isFinestLoggable) {
					_log.finest((new StringBuffer()).append("Assign SP[")
							.append(i).append("]: ").append(sps[i]).append(
									": Not added, because already assigned to group")
							.toString());
				}
			} else {
				aList.add(sps[i]);
				if (_isFinestLoggable) {
					_log.finest((new StringBuffer()).append("Assign SP[")
							.append(i).append("]: ").append(sps[i]).append(
									": Added").toString());
				}
			}
		}

		// toArray with the shared zero-length array gives a String[] sized to the list and never
		// null, so the length test alone decides -4.
		String[] assignSPS = (String[]) aList
				.toArray(DAGUIConstants.ZERO_STRING_ARRAY);

		DAGUIUtils.dumpData("Assigning SP", assignSPS);

		if (null == assignSPS || assignSPS.length < 1) {
			_log
					.finest("Service packages already assigned. Not adding service packages to group!");
			return -4;
		}

		// Only the in-memory group changes here; the caller persists it with modifyGroup when this
		// returns 0.
		group.addServicePackages(assignSPS);

		_log.finest("Service packages have been added.");
		_log.exiting(CLASS_NAME, _methodTitle = "addServicePackagesToGroup()");
		return 0;
	}

	/**
	 * Searches the whole subtree under the business organization for groups whose full name equals
	 * groupName, with an empty attribute list, and requires exactly one match.
	 */
	private DAGroup retrieveGroup(String groupName) throws DAGUIException {
		String _methodTitle = null;

		_log.entering(CLASS_NAME, _methodTitle = "retrieveGroup()");

		DAGroup theGroup = null;

		int numGroups = 0;
		HashMap avPairs = new HashMap();
		Vector attributeList = new Vector();

		avPairs.put(DAConstants.FULL_NAME, groupName);
		String businessOrgDN = _businessOrg.getDN();

		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append("SP groupName: ").append(
					groupName).toString());
			_log.finest((new StringBuffer()).append("SP businessOrgDN: ")
					.append(businessOrgDN).toString());
			DAGUIUtils.dumpData("Retrieve Group avParis", avPairs);
		}

		DASearchConstraint constraint = new DASearchConstraint(businessOrgDN,
				DASearchConstraint.SUBTREE_SCOPE, avPairs, attributeList);

		try {
			DASearchResults results = _businessOrg.searchGroups(constraint);

			if (null != results) {
				// Keeps the last element while counting; the count check below ensures it is the
				// only one.
				while (results.hasMoreElements()) {
					theGroup = (DAGroup) results.nextElement();
					numGroups++;
				}
			}
		} catch (Exception e) {
			// A search error is reported with the same message key as a zero or multiple match.
			if (_isSevereLoggable) {
				_log.severe((new StringBuffer()).append(
						"Group retrieval failed: ").append(e).toString());
			}
			throw new DAGUIException("Error.GroupRetrieveFailed",
					"AssignSrvPkgsToGroups");
		}

		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append(
					"Number of groups retrieved: ").append(numGroups)
					.toString());
		}

		if (1 != numGroups) {
			_log
					.severe("Zero or multiple groups with the same name has been found");
			throw new DAGUIException("Error.GroupRetrieveFailed",
					"AssignSrvPkgsToGroups");
		}

		return theGroup;
	}

	/**
	 * Resolves the organization, builds criteria from _searchText and _searchField, and stores the
	 * matching packages in _servicePackages; errors while building or searching become
	 * Error.CouldNotRetrieveServicePackages.
	 */
	private void retrieveOrgServicePackagesBySearchFilter()
			throws DAGUIException {
		String _methodTitle = null;

		_log
				.entering(CLASS_NAME,
						_methodTitle = "retrieveOrgServicePackagesBySearchFilter()");

		_businessOrg = getBusinessOrg(_orgDN);

		if (null == _businessOrg) {
			_log.severe("Get Business Organization returned null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.CannotRetrieveOrganizationDetails",
					"AssignSrvPkgsToGroups");
		}

		// A null name filter becomes the wildcard; the criteria built next are derived from the
		// search text and field.
		if (null == _spNameFilter) {
			_spNameFilter = WILDCARD_SERACH_FILTER;
		}

		try {
			initializeServicePackageSearchCrieteria();
			_servicePackages = _businessOrg
					.getServicePackages(_srvPkgsSearchCrieteria);

		} catch (Exception e) {
			if (_isSevereLoggable) {
				_log.severe((new StringBuffer()).append("getServicePackages failed: ").append(e).toString());
			}
			DAGUIUtils.printStackTrace(e);
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.CouldNotRetrieveServicePackages",
					"AssignSrvPkgsToGroups");
		}

		DAGUIUtils.dumpData("SP Retrieved", _servicePackages);
		_log.exiting(CLASS_NAME, _methodTitle);
	}

	/**
	 * Uses the current principal's connection; a null DN or null connection throws before any
	 * lookup, and a DAException from the lookup is wrapped. A null organization from the lookup is
	 * returned as is, and the callers turn it into Error.CannotRetrieveOrganizationDetails.
	 */
	private DABusinessOrganization getBusinessOrg(String theOrgDN)
			throws DAGUIException {
		String _methodTitle = null;
		_log.entering(CLASS_NAME, _methodTitle = "getBusinessOrg()");

		if (null == theOrgDN) {
			_log.severe("Organization DN is null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException(
					"Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToGroups");
		}

		DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
		DAConnection con = daPrinciple.getDAConnection();

		if (null == con) {
			_log.severe("Get DA Connection object returned null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("daconnectionnotavailable",
					"AssignSrvPkgsToGroups");
		}

		DABusinessOrganization bOrg = null;

		try {
			bOrg = con.getBusinessOrganization(theOrgDN);

		} catch (DAException e) {
			if (_isSevereLoggable) {
				_log.severe((new StringBuffer()).append("Get Business Organization failed: ").append(e).toString());
			}
			DAGUIUtils.printStackTrace(e);
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.SearchBusinessOrganizationFailed",
					"AssignSrvPkgsToGroups");
		}

		_log.exiting(CLASS_NAME, _methodTitle);
		return bOrg;
	}

	/**
	 * Returns the connection's login organization cast to a business organization, so no DN is
	 * needed.
	 */
	private DABusinessOrganization retrieveBusinessOrgForOUA()
			throws DAGUIException {
		String _methodTitle = null;
		_log.entering(CLASS_NAME, _methodTitle = "retrieveBusinessOrgForOUA()");

		DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
		DAConnection con = daPrinciple.getDAConnection();

		if (null == con) {
			_log.severe("Get DA Connection object returned null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("daconnectionnotavailable",
					"AssignSrvPkgsToGroups");
		}

		_log.exiting(CLASS_NAME, _methodTitle);
		return (DABusinessOrganization) con.getLoginOrganization();
	}

	/**
	 * Searches below the principal's provider organization for business organizations whose borgdn
	 * attribute equals theOrgDN, and returns the first non-null match, or null when none is found.
	 */
	private DABusinessOrganization retrieveBusinessOrgForSPA(String theOrgDN)
			throws DAGUIException {
		String _methodTitle = null;

		_log.entering(CLASS_NAME, _methodTitle = "retrieveBusinessOrgForSPA()");

		if (null == theOrgDN) {
			_log.severe("Organization DN is null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException(
					"Error.CouldNotDetermineOrganizationDN", "AssignSrvPkgsToGroups");
		}

		DAPrincipal daPrinciple = DAPrincipal.getPrincipal();
		DAProviderOrganization providerOrg = daPrinciple
				.getProviderOrganization();

		if (null == providerOrg) {
			_log.severe("Get provider organization returned null !");
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException(
					"Error.CannotRetrieveProviderOrganizationDetails", "AssignSrvPkgsToGroups");
		}

		String providerOrgDN = providerOrg.getDN();
		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append("SP Provider Org DN: ")
					.append(providerOrgDN).toString());
			_log.finest((new StringBuffer()).append(
					"SP Business Org DN searched for: ").append(theOrgDN)
					.toString());
		}

		HashMap filterAvPairs = new HashMap();
		filterAvPairs.put("borgdn", theOrgDN);

		DASearchConstraint constrainsts = new DASearchConstraint(providerOrgDN,
				DASearchConstraint.SUBTREE_SCOPE, filterAvPairs);

		try {
			DASearchResults results = providerOrg
					.searchOrganization(constrainsts);

			if (null != results) {
				ArrayList aList = new ArrayList();
				while (results.hasMoreElements()) {
					DABusinessOrganization businessOrg = (DABusinessOrganization) results
							.nextElement();

					if (null != businessOrg) {
						aList.add(businessOrg);
						if (_isFinestLoggable) {
							_log
									.finest((new StringBuffer())
											.append("SP Added Business Org DN: ")
											.append(businessOrg.getDN())
											.toString());
						}
					}
				}

				if (null != aList && aList.size() > 0) {
					return ((DABusinessOrganization) aList.get(0));
				}
			}

		} catch (DAException e) {
			if (_isSevereLoggable) {
				_log.severe((new StringBuffer()).append("Search Business Organization failed: ").append(e).toString());
			}
			DAGUIUtils.printStackTrace(e);
			_log.exiting(CLASS_NAME, _methodTitle);
			throw new DAGUIException("Error.SearchBusinessOrganizationFailed",
					"AssignSrvPkgsToGroups");
		}

		_log.exiting(CLASS_NAME, _methodTitle);
		return null;
	}

	/**
	 * Drops null entries and packages whose name is null; an array left empty becomes null.
	 * Example: [a, null, unnamed] becomes [a], and [null] becomes null.
	 */
	public void filterNullServicePackages() throws ModelControlException {

		_log.entering(CLASS_NAME, "filterNullServicePackages()");

		if (null != _servicePackages) {
			ArrayList newSPList = new ArrayList();
			for (int spIndex = 0; spIndex < _servicePackages.length; spIndex++) {
				DAServicePackage sp = _servicePackages[spIndex];
				if (null != sp && null != sp.getName()) {
					newSPList.add(sp);
				}
			}

			_servicePackages = (DAServicePackage[]) newSPList
					.toArray(new DAServicePackage[0]);

			if (null != _servicePackages && _servicePackages.length < 1) {
				_servicePackages = null;
			}
		}

		DAGUIUtils.dumpData("SP Filtered", _servicePackages);

		_log.exiting(CLASS_NAME, "filterNullServicePackages()");
	}

	/**
	 * Trims the text, defaulting null to the wildcard, and for a size search puts the text under
	 * mgrpmsgmaxsize in a new map; in every case the name filter ends equal to the search text.
	 */
	protected void initializeServicePackageSearchFilters() {
		_log.entering(CLASS_NAME, "initializeServicePackageSearchFilters()");

		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append("SP Search Text <").append(
					_searchText).append(">").toString());
			_log.finest((new StringBuffer()).append("SP Search Option <")
					.append(_searchField).append(">").toString());
			_log.finest((new StringBuffer()).append("SP Search Access Option <")
					.append(_searchAccessOption).append(">").toString());
		}

		if (null == _searchText) {
			_searchText = WILDCARD_SERACH_FILTER;
		} else {
			_searchText = _searchText.trim();
		}

		_avPairsFilter = new HashMap();

		if (SEARCH_SP_BY_MAX_MSG_SIZE.equals(_searchField)) {
			_spNameFilter = WILDCARD_SERACH_FILTER;
			_avPairsFilter.put("mgrpmsgmaxsize", _searchText);
		}

		_spNameFilter = _searchText;

		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append("SP NameFilter <").append(
					_spNameFilter).append(">").toString());
			DAGUIUtils.dumpData("SP AV Pairs", _avPairsFilter);
		}

		_log.exiting(CLASS_NAME, "initializeServicePackageSearchFilters()");
	}

	/**
	 * Replaces the criteria object, which is always restricted to the group type. Non-empty text
	 * with a field other than the name search is read as an optional '<' or '>' and an integer;
	 * name searches and empty or null text become a contains match or a match-all name.
	 */
	public void initializeServicePackageSearchCrieteria() throws DAException {
		int aCompareType = 8;
		int aIntValue = 0;
		char aPrefix = 0;
		_log
				.entering(CLASS_NAME,
						"initializeServicePackageSearchCrieteria()");

		if (_isFinestLoggable) {
			_log.finest((new StringBuffer()).append("SP Search Text <").append(
					_searchText).append(">").toString());
			_log.finest((new StringBuffer()).append("SP Search Field <")
					.append(_searchField).append(">").toString());
			_log.finest((new StringBuffer()).append("SP Search Access Option <")
					.append(_searchAccessOption).append(">").toString());
		}
		_searchText = null == _searchText ? null : _searchText.trim();

		_srvPkgsSearchCrieteria = new DASpSearch();
		_srvPkgsSearchCrieteria.matchGroupType();

		if (!SEARCH_SP_BY_NAME.equals(_searchField)
				&& (_searchText != null && !(_searchText
						.equals("")))) {

			// A leading '<' or '>' selects the comparison; otherwise equality
			aPrefix = _searchText.charAt(0);
			// Example: '>1024' gives code 2 with 1024, '<10' gives 4 with 10, and '500' gives 8
			// with 500; an unparsable rest such as '>abc' falls back to 0.
			switch (aPrefix) {
			case '<': {
				aCompareType = 4;
				aIntValue = parseIntegerAndIgnoreAnyException(_searchText
						.substring(1), 0);
				break;
			}

			case '>': {
				aCompareType = 2;
				aIntValue = parseIntegerAndIgnoreAnyException(_searchText
						.substring(1), 0);
				break;
			}

			default: {
				aCompareType = 8;
				aIntValue = parseIntegerAndIgnoreAnyException(_searchText, 0);
				break;
			}
			}

			// Only the max-message-size field adds a size constraint here.
			if (SEARCH_SP_BY_MAX_MSG_SIZE.equals(_searchField)) {
				_srvPkgsSearchCrieteria.compareGroupMaxMsgSize(aCompareType,
						aIntValue);
			}
		} else {
			// Empty text and the bare wildcard both set the name '.*', which matches every package
			// name.
			if (null != _searchText && (!_searchText.equals(""))
					&& !WILDCARD_SERACH_FILTER.equals(_searchText)) {
				if (_isFinestLoggable) {
					_log.finest((new StringBuffer()).append(
							"Searching NameContains <").append(_searchText)
							.append(">").toString());
				}
				// Other text becomes a contains match after each '*' is rewritten, so 'gold*' is
				// searched as 'gold.*'.
				_srvPkgsSearchCrieteria
						.setNameContains(formatSearchValue(_searchText));
			} else {
				if (_isFinestLoggable) {
					_log.finest("Searching for Name <.*>");
				}
				_srvPkgsSearchCrieteria.setName(".*");
			}
		}

		_log.exiting(CLASS_NAME, "initializeServicePackageSearchCrieteria()");
	}

	/**
	 * Returns defaultValue on any parse failure, such as null, an empty string, surrounding spaces
	 * or a number outside the int range, and logs the failure at warning level.
	 */
	public static int parseIntegerAndIgnoreAnyException(String str, int defaultValue) {
		try {
			int intVal = Integer.parseInt(str);
			if (_isFinestLoggable) {
				_log.finest((new StringBuffer())
						.append("parseIntegerAndIgnoreAnyException(")
						.append(str).append("): Returning ").append(intVal)
						.toString());
			}
			return intVal;
		} catch (Exception e) {
			if (_isWarningLoggable) {
				_log.warning((new StringBuffer())
						.append("parseIntegerAndIgnoreAnyException(")
						.append(str).append("): Failed with exception: ")
						.append(e).append(": Returning ").append(defaultValue)
						.toString());
			}
			return defaultValue;
		}
	}

	// Turns each '*' wildcard into the regular expression ".*"
	private String formatSearchValue(String val) {
		StringBuffer sb = new StringBuffer();
		// With delimiters returned as tokens each '*' arrives on its own and is replaced, while
		// other text is copied unchanged, so regex characters such as '.' keep their regex
		// meaning. Example: 'a*b' yields a, *, b and returns 'a.*b'.
		StringTokenizer st = new StringTokenizer(val, "*", true);
		String token = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (token.equals("*")) {
				sb.append(".*");
			} else {
				sb.append(token);
			}
		}

		return sb.toString();
	}
}
