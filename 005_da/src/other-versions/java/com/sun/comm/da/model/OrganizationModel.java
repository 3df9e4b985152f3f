/*
 * Answers a view's requests about business organizations and the service packages they hold.
 * execute reads the operation name from the context and dispatches to one private handler, which
 * leaves its result in a field that the view reads afterwards through the getters. Every
 * single-organization lookup in this class goes through getBusinessOrganization, which picks the
 * search scope from the logged-in user's highest role: an org admin reaches only the login
 * organization, a provider admin searches under the provider organization, and a top-level admin
 * searches under the top organization. Changes are made on the organization object and then
 * written back through modifyBusinessOrganization on the connection captured by the no-argument
 * constructor. Fields persist between calls on one instance, so each getter returns whatever the
 * last operation that set it left there.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * OrganizationModel class is responsible to communicate with DA
 * for everything that is related to Organizations and the packages
 * allocated or assigned to them.
 * <p>
 * The information needed from the Model is located in the context object.
 * Also, the actual reason of communicating with DA is specified within the context object.
 * The return value is stored in property "returnValue" for the View to use.
 */
public class OrganizationModel extends DABaseModel {

    /**
     * Static, so all instances log to the same named channel.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Used for every read and write-back; only the no-argument constructor assigns it, from the
     * current principal.
     */
    private DAConnection daConnection;
    /**
     * Filled by setServicePackages. Index i here matches index i of both counter arrays and of the
     * allocation deltas that setPkgsAllocation reads.
     */
    private DAServicePackage []servicePackages = null;
    /**
     * Per-package count from getCurrentServicePackages, matched by package name; stays 0 when no
     * entry has that name.
     */
    private int[] allocatedPackagesCounter = null;
    /**
     * Per-package result of serviceAlreadyUsed; stays 0 when that call throws for the package.
     */
    private int[] usedPackagesCounter = null;
    /**
     * Set by GET_ORGS_LIST, with one slot per requested name or DN and null where a lookup failed.
     * Also set by SEARCH_ORGS, holding only the organizations found, or null when the search did
     * not run or found nothing.
     */
    private DABusinessOrganization[] orgList = null;
    /**
     * Assigned only by the GET_BUSINESS_ORG branch and read back with a cast in getOrganization.
     */
    private Object returnValue = null;

    /**
     * Outcome codes of assignPkgs: ERR_NOT_POSSIBLE when the organization could not be obtained,
     * ERR_SP_BELOW_USED whenever the write-back throws a DAException, whatever its cause.
     */
    public final static int ERR_OK = 0;
    public final static int ERR_SP_BELOW_USED = 1;
    public final static int ERR_NOT_POSSIBLE = 100;
    /**
     * Reset to ERR_OK at the start of each assignPkgs call; no other operation changes it, so it
     * is only meaningful after ASSIGN_PACKAGES.
     */
    private int errorCode = ERR_OK;

    /*
     * Creates a new instance of OrganizationModel
     */
    public OrganizationModel() {
        logger.finer("[PL] OrganizationModel constructor called");
        // The connection is taken once here, so later operations run as the principal that was
        // current at construction.
        this.daConnection = (DAPrincipal.getPrincipal()).getDAConnection();
    }

    public OrganizationModel(String name){
        super(name);
    }

    /*
     * Depending on the operation (GET_PACKAGES_LIST, GET_ORGS_LIST,..)
     * executes the requested operation and sets the appropriate local property.
     */
    public Object execute(ModelExecutionContext meCtx) throws ModelControlException {

        String op = null;
        op = meCtx.getOperationName();
        // getOperationName must not return null, because equals is called on it. A name that
        // matches no branch does nothing. Every branch casts the context, so it must be an
        // OrganizationModelContext.
        if (op.equals("GET_PACKAGES_LIST")) {
            this.setServicePackages((OrganizationModelContext)meCtx);
        } else if (op.equals("SET_PKGS_ALLOCATION")) {
            this.setPkgsAllocation((OrganizationModelContext)meCtx);
        } else if (op.equals("ASSIGN_PACKAGES")) {
            this.assignPkgs((OrganizationModelContext)meCtx);
        } else if (op.equals("ALLOCATE_PKGS")) {
            this.allocatePkgs((OrganizationModelContext)meCtx);
        } else if (op.equals("REMOVE_PKGS")) {
            this.removePkgs((OrganizationModelContext)meCtx);
        } else if (op.equals("GET_ORGS_LIST")) {
            this.setOrgList((OrganizationModelContext)meCtx);
        } else if (op.equals("GET_BUSINESS_ORG")) {
            // The only branch that fills returnValue. It looks the organization up by name, never
            // by DN.
            this.returnValue = getBusinessOrganization(((OrganizationModelContext)meCtx).getOrganizationName());
        } else if (op.equals("SEARCH_ORGS")) {
            this.searchOrganizations((OrganizationModelContext)meCtx);
        }

        // Always null; callers read results through the getters instead.
        return null;
    }

    /**
     * @return the servicePackages
     */
    public DAServicePackage []getServicePackages() {
	return servicePackages;
    }

    /**
     * @param ctx  The context object containing all the information needed by the Model
     * @throws ModelControlException  Thrown if the service packages couldn't be read
     */
    private void setServicePackages(OrganizationModelContext ctx) throws ModelControlException {
        logger.entering("[PL] { OrganizationModel", "setServicePackages()");

        DABusinessOrganization org = null;
        DASpNameCount []pkgCount = null;
        // The context argument is an optional package filter; when it is null, the organization's
        // full package list is read.
        DASpSearch spSearch = (DASpSearch)ctx.getArg();
        String name = ctx.getOrganizationName();

	// Cleared before the lookup, so a failure below leaves null rather than the previous
	// organization's list.
	servicePackages = null;
        // May return null, for instance when an org admin names another organization. The call on
        // org then raises a NullPointerException, which the generic catch turns into a
        // ModelControlException.
        org = getBusinessOrganization(name);

        logger.finer("[PL] getting service packages for org: " + name);
        logger.finer("[PL] spSearch: " + spSearch);
        try {
	    if (spSearch == null) {
		servicePackages = org.getServicePackages();
	    } else {
		servicePackages = org.getServicePackages(spSearch);
	    }
        } catch (DAException dae) {
            logger.severe("[PL] org.getServicePackages() - DAException: " + dae.getMessage());
            throw new ModelControlException("getServicePackages() for organization '" + name + "' failed");
        } catch (Exception e) {
            logger.severe("[PL] org.getServicePackages() - Exception: " + e.getMessage());
            throw new ModelControlException("getServicePackages() for organization '" + name + "' failed");
        }
        // The counter arrays are built only when both the package list and the current counts
        // exist; otherwise both counters are set to null, and readers must check for that.
        pkgCount = org.getCurrentServicePackages();
        if ((servicePackages != null) && (pkgCount != null)) {
            int n = pkgCount.length;
            int m = servicePackages.length;
            this.allocatedPackagesCounter = new int[m];
            this.usedPackagesCounter = new int[m];
            // Example: packages [Gold, Silver] and counts [(Silver, 5)] give allocated [0, 5]. The
            // inner loop stops at the first case-sensitive name match.
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    if (servicePackages[i].getName().equals(pkgCount[j].getName())) {
                        allocatedPackagesCounter[i] = pkgCount[j].getCount();
                        break;
                    }
                }
                // A failure for one package is logged, its used count stays 0, and the loop goes
                // on to the next package.
                try {
                    usedPackagesCounter[i] = org.serviceAlreadyUsed(servicePackages[i].getName());
                } catch (DAException e) {
                    logger.warning("[PL] org.serviceAlreadyUsed() - DAException: " + e.getMessage());
                }
                logger.finer("[PL] pkg: " + servicePackages[i].getName() 
                        + ", allocated: " + this.allocatedPackagesCounter[i]
                        + ", used: " + this.usedPackagesCounter[i]);
            }
            logger.exiting("[PL] } OrganizationModel", "setServicePackages()");
        } else {
            allocatedPackagesCounter = null;
            usedPackagesCounter = null;
        }
    }

    /**
     * @param  ctx  The context object containing all the information needed by the Model
     */
    private void setPkgsAllocation(OrganizationModelContext ctx) {
        logger.entering("[PL] { OrganizationModel", "setPkgsAllocation()");

        DABusinessOrganization org = null;
        // Signed deltas, index-aligned with servicePackages as re-read just below. The array must
        // be at least as long as that list.
        int []allocation = ctx.getPkgsAllocation();

        try {
            // Refreshes servicePackages so that the indexes line up with the current list. A
            // failure is only logged; it leaves servicePackages null, so the method returns at the
            // next check.
            this.setServicePackages(ctx);
        } catch (ModelControlException e) {
            logger.severe("[PL] setServicePackages(): " + e.getMessage());
        }

        if (servicePackages == null)
            return;

        int n = this.servicePackages.length;
        // Both maps are keyed by package name with Integer counts and may stay empty.
        HashMap add = new HashMap(n);
        HashMap rem = new HashMap(n);

        try {
            // A second lookup of the same organization. This object is the one changed and written
            // back.
            org = getBusinessOrganization(ctx.getOrganizationName());
        } catch (ModelControlException e) {
            logger.severe("[PL] getBusinessOrganization() - ModelControlException: " + e.getMessage());
        }
        if (org == null)
            return;

        // Positive deltas go into add and negative ones into rem as their absolute value; zero is
        // skipped. Example: deltas {3, 0, -2} over packages [A, B, C] give add {A=3} and rem
        // {C=2}.
        for (int i = 0; i < n; i++) {
            if (allocation[i] != 0) {
                if (allocation[i] > 0) {
                    add.put(servicePackages[i].getName(), new Integer(allocation[i]));
                } else {
                    rem.put(servicePackages[i].getName(), new Integer(-allocation[i]));
                }
            }
        }
        // Additions are applied before removals. A removal failure is only logged, and the write
        // below still goes ahead carrying the additions.
        org.addServicePackages(add);
        try {
            org.removeServicePackages(rem);
        } catch (DAException e) {
            logger.warning("[PL] org.removeServicePackages(1) failed: " + e.getMessage());
        }
        try {
            // One write-back carries both the additions and the removals.
            daConnection.modifyBusinessOrganization(org);
        } catch (DAException e) {
            logger.severe("[PL] DAConnection.modifyBusinessOrganization() failed: " + e.getMessage());
        }
        
        logger.exiting("[PL] } OrganizationModel", "setPkgsAllocation()");
    }

    /**
     * @param  name  The organization name that shall be 'returned'
     * @return DABusinessOrganization
     * @throws ModelControlException if the organization wasn't found or the user role is unknown
     */
    private DABusinessOrganization getBusinessOrganization(String name) throws ModelControlException {
        // Looks the organization up by its name, not its DN.
        return getBusinessOrganization(name, false);
    }

    /**
     * @param  name  The organization name that shall be 'returned'
     * @param mode_DN  if true, search by DN; if false search by name
     * @return DABusinessOrganization
     * @throws ModelControlException if the organization wasn't found or the user role is unknown
     */
    private DABusinessOrganization getBusinessOrganization(String name, boolean mode_DN) throws ModelControlException {
        logger.entering("[PL] { OrganizationModel", "getBusinessOrganization()");

        DABusinessOrganization org = null;
        DAProviderOrganization provider = null;

        logger.finer("[PL] getBusinessOrganization: " + name);
        logger.finer("[PL] search mode: " + (mode_DN == true ? "DN" : "name"));

        // Only the highest of the user's roles decides which branch runs.
        DAUser loggedinUser = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(loggedinUser.getRoles());
        try {
            // An org admin never searches. The login organization is returned only when its DN or
            // name matches ignoring case; a mismatch returns null without throwing.
            if (role.isOrgAdmin()) {
                logger.finer("[PL] logged in user role: OUA");

                // an org admin only ever sees the organization logged into
                org = (DABusinessOrganization)daConnection.getLoginOrganization();
                if (mode_DN == true) {
                    if (org.getDN().equalsIgnoreCase(name) == false)
                        return null;
                } else {
                    if (org.getName().equalsIgnoreCase(name) == false)
                        return null;
                }
                logger.finer("[PL] OUA: organization dn: " + org.getDN());
            } else if (role.isProviderAdmin()) {
                logger.finer("[PL] logged in user role: SPA");
                // The first provider organization in the returned array is used as the search
                // base.
                provider = (daConnection.getProviderOrganization())[0];
                logger.finer("[PL] provider organization dn: " + provider.getDN());
                if (mode_DN == true) {
                    // In DN mode the organization is fetched from the connection by DN rather than
                    // searched under the provider.
                    org = (DABusinessOrganization)daConnection.getBusinessOrganization(name);
                } else {
                    // In name mode a subtree search matches attribute "o" to the name. The first
                    // hit is taken, and no hit throws ModelControlException.
                    HashMap avPair = new HashMap(1);
                    avPair.put("o", name);
                    DASearchConstraint search = new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE, avPair);
                    DASearchResults result = provider.searchOrganization(search);
                    if (result.hasMoreElements()) {
                        org = (DABusinessOrganization)result.nextElement();
                    } else {
                        logger.severe("[PL] SPA: organization not found (???)");
                        throw new ModelControlException("OrganizationModel.getBusinessOrganization() - organization not found (SPA)");
                    }
                }
                logger.finer("[PL] SPA: organization dn: " + org.getDN());
            } else if (role.isTopLevelAdmin()) {
                logger.finer("[PL] logged in user role: TLA");
                // The top organization serves as the search base in the same way the provider
                // organization does for SPA.
                DAOrganization topOrg = daConnection.getBusinessOrganization("");
                logger.finer("[PL] top level organization dn: " + topOrg.getDN());
                if (mode_DN == true) {
                    org = (DABusinessOrganization)daConnection.getBusinessOrganization(name);
                } else {
                    HashMap avPair = new HashMap(1);
                    avPair.put("o", name);
                    DASearchConstraint search = new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE, avPair);
                    DASearchResults result = topOrg.searchOrganization(search);
                    if (result.hasMoreElements()) {
                        org = (DABusinessOrganization)result.nextElement();
                    } else {
                        logger.severe("[PL] TLA: organization not found (???)");
                        throw new ModelControlException("OrganizationModel.getBusinessOrganization() - organization not found (TLA)");
                    }
                }
                logger.finer("[PL] TLA: organization dn: " + org.getDN());
            } else {
                logger.severe("[PL] can't determine logged in user role (OUA,SPA,TLA)");
                throw new ModelControlException("OrganizationModel.getBusinessOrganization() - couldn't determine the logged in user role");
            }
        } catch (DAException e) {
            logger.severe("[PL] DAException while getting org: " + e.getMessage());
        } catch (UnsupportedOperationException e) {
            logger.finer("[PL] UnsupportedOperationException while getting org: " + e.getMessage());
        }
        if (org != null) {
            // Logging only; it reads the business organization type attribute.
            logger.finer("[PL] organization type: " + org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE));
        }
        logger.exiting("[PL] } OrganizationModel", "getBusinessOrganization()");

        return org;
    }

    /**
     * @param  ctx  The context object containing all the information needed by the Model
     */
    private void allocatePkgs(OrganizationModelContext ctx) {
        logger.entering("[PL] { OrganizationModel", "allocatePkgs()");

        // The same package map is applied to every organization in the list.
        DABusinessOrganization []orgs = ctx.getOrgList();
        HashMap add = (HashMap)ctx.getPkgsMap();

        logger.finer("[PL] add pkgs:" +  add);
        int n = orgs.length;
        for (int i = 0; i < n; i++) {
            // Null slots, such as those setOrgList leaves for failed lookups, are skipped.
            if (orgs[i] != null) {
                logger.finer("[PL] allocating packages for: " + orgs[i].getName());
                // An organization that already holds packages gets addServicePackages; one with
                // none gets assignServicePackages.
                if (orgs[i].getCurrentServicePackages() != null) {
                    orgs[i].addServicePackages(add);
                } else {
                    orgs[i].assignServicePackages(add);
                }
                // Each organization is written separately. A failure is logged and the loop
                // continues, so organizations written earlier keep their changes.
                try {
                    daConnection.modifyBusinessOrganization(orgs[i]);
                } catch (DAException e) {
                    logger.severe("[PL] failed to add/assign service packages for org: "
                            + orgs[i].getName());
                    logger.severe("[PL] daConnection.modifyBusinessOrganization() - DAException: " 
                            + e.getMessage());
                }
            }
        }

        logger.exiting("[PL] } OrganizationModel", "allocatePkgs()");
    }

    /**
     * @param  ctx  The context object containing all the information needed by the Model
     */
    private void removePkgs(OrganizationModelContext ctx) {
        logger.entering("[PL] { OrganizationModel", "removePkgs()");

        DABusinessOrganization org = null;
        try {
            org = getBusinessOrganization(ctx.getOrganizationName());
        } catch (ModelControlException e) {
            logger.severe("[PL] OrganizationModel.removePkgs() - ModelControlException: " + e.getMessage());
        }
        if (org == null) {
            return;
        }
        // Null names are skipped, and duplicate names collapse into one map key, each given the
        // count -1.
        String []names = ctx.getPkgNames();
        int n = names.length;
        HashMap del = new HashMap(n);
        for (int i = 0; i < n; i++) {
            if (names[i] != null) {
                del.put(names[i], new Integer(-1));
            }
        }
        logger.finer("[PL] packages to remove: " + del);
        // If the removal fails, the method returns before writing anything back.
        try {
            org.removeServicePackages(del);
        } catch (DAException e) {
            logger.severe("[PL] org.removeServicePackages(2) failed: " + e.getMessage());
            return;
        }
        try {
            daConnection.modifyBusinessOrganization(org);
        } catch (DAException e) {
            logger.severe("[PL] DAConnection.modifyBusinessOrganization() - DAException: " + e.getMessage());
        }

        logger.exiting("[PL] } OrganizationModel", "removePkgs()");
    }

    /**
     * @param  ctx  The context object containing all the information needed by the Model
     */
    private void setOrgList(OrganizationModelContext ctx) {
        logger.entering("[PL] { OrganizationModel", "setOrgList()");

        boolean mode_DN = false;
        // Names take precedence; only when the names array is null are DNs used, and each lookup
        // then runs in DN mode. At least one of the two arrays must be non-null.
        String[] names = ctx.getOrgNames();
        if (names == null) {
            mode_DN = true;
            names = ctx.getOrgDNs();
            logger.finer("[PL] no names list - setting DN mode...");
        }

        int n = names.length;
        logger.finer("[PL] orgs #: " + n);
        // A fresh array the length of the request. Slot i answers names[i] and is null when that
        // lookup threw or returned null.
        orgList = new DABusinessOrganization[n];
        for (int i = 0; i < n; i++) {
            try {
                orgList[i] = getBusinessOrganization(names[i], mode_DN);
            } catch (ModelControlException e) {
                orgList[i] = null;
                logger.warning("[PL] OrganizationModel.setOrgList() - ModelControlException: " + e.getMessage());
            }
        }

        logger.exiting("[PL] } OrganizationModel", "setOrgList()");
    }

    /**
     * @param ctx  The context object containing all the information needed by the Model
     */
    private void assignPkgs(OrganizationModelContext ctx) {
        logger.entering("[PL] { OrganizationModel", "assignPkgs()");

        DABusinessOrganization org = null;
        Map assign = null;
        // Reset first, so the code left after the call reflects only this attempt.
        errorCode = ERR_OK;

        try {
            org = getBusinessOrganization(ctx.getOrganizationName());
            // The map is read only after the lookup has succeeded.
            assign = ctx.getPkgsMap();
        } catch (ModelControlException e) {
            logger.severe("[PL] getBusinessOrganization() - ModelControlException: " + e.getMessage());
            // ERR_NOT_POSSIBLE is set when the lookup throws. A null organization returned
            // without an exception is handled just below.
            errorCode = ERR_NOT_POSSIBLE;
            return;
        }
        if (org == null) {
            errorCode = ERR_NOT_POSSIBLE;
            return;
        }
        logger.finer("[PL] packages to assign: " + assign.toString());
        // Assigns the given map to the organization before the write-back.
        org.assignServicePackages(assign);

        // Any DAException from the write-back is reported as ERR_SP_BELOW_USED; the DA, IS and
        // LDAP codes are only logged.
        try {
            daConnection.modifyBusinessOrganization(org);
        } catch (DAException e) {
            logger.severe("[PL] DAConnection.modifyBusinessOrganization() - DAException: " + e.getMessage());
            logger.finer("[PL]  DA  errorcode: " + e.getDAErrorCode());
            logger.finer("[PL]  IS  errorcode: " + e.getISErrorCode());
            logger.finer("[PL] LDAP errorcode: " + e.getLDAPErrorCode());
            errorCode = ERR_SP_BELOW_USED;
        }

        logger.exiting("[PL] } OrganizationModel", "assignPkgs()");
    }

    /**
     * Runs a subtree search with the context's filter, rooted at the provider organization for a
     * provider admin or at the top organization for a top-level admin. For other roles no base is
     * found, and orgList stays null.
     */
    private void searchOrganizations(OrganizationModelContext meCtx) {
        DAOrganization provider = null;
        // Cleared first, so every early return leaves null rather than an earlier result.
        orgList = null;

        System.out.println("* * * * * search filter: " + meCtx.getFilter());
        try {
            if (isProviderAdmin()) {
                provider = (daConnection.getProviderOrganization())[0];
            } else if (isTopLevelAdmin()) {
                provider = daConnection.getBusinessOrganization("");
            }
        } catch (UnsupportedOperationException e) {
            System.out.println("* * * * * getProviderOrganization(1): " + e.getMessage());
            logger.severe("* * * * * getProviderOrganization(1): " + e.getMessage());
            return;
        } catch (DAException e) {
            System.out.println("* * * * * getProviderOrganization(2): " + e.getMessage());
            logger.severe("* * * * * getProviderOrganization(2): " + e.getMessage());
            return;
        } catch (ModelControlException ex) {
            System.out.println("* * * * * getProviderOrganization(3): " + ex.getMessage());
            logger.severe("* * * * * getProviderOrganization(3): " + ex.getMessage());
            return;
        }

        if (provider == null) {
            return;
        }
        DASearchConstraint daSearch = new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE, null);
        daSearch.setFilter(meCtx.getFilter());
        // Sets a page size of 10 on the search constraint; the loop below keeps reading until
        // hasMoreElements reports false.
        daSearch.setResultPageSize(10);
        DASearchResults results = null;
        try {
            results = provider.searchOrganization(daSearch);
        } catch (DAException e) {
            /*
             * the "results" variable is null - check below...
             */
            System.out.println("* * * * * DAConnection.getBusinessOrganization() failed: " + e.getMessage());
        }
        // A failed search and an empty result both leave orgList null rather than an empty array.
        if (results == null) {
            return;
        } else if (results.hasMoreElements() == false) {
            System.out.println("* * * * * found no orgs");
            return;
        }
        ArrayList al = new ArrayList();
        while (results.hasMoreElements()) {
            // Entries whose read throws DAException are skipped, so the list can be shorter than
            // the result set.
            try {
                al.add(results.nextElement());
            } catch (DAException e) {
                // entries that can't be read are skipped
            }
        }
        // Converts the collected entries into the typed array that getOrgList returns.
        orgList = (DABusinessOrganization[])al.toArray(new DABusinessOrganization[0]);

        return;
    }

    /**
     * @return the allocatedPackagesCounter
     */
    public int[] getAllocatedPackagesCounter() {
        // Index-aligned with getServicePackages; null after a read that lacked either list.
        return allocatedPackagesCounter;
    }

    /**
     * @return the usedPackagesCounter
     */
    public int[] getUsedPackagesCounter() {
        // Index-aligned with getServicePackages; a package whose used count could not be read
        // shows 0.
        return usedPackagesCounter;
    }

    /**
     * @return the orgList
     */
    public DABusinessOrganization[] getOrgList() {
        // See the orgList field for which operation fills it and how null slots arise.
        return orgList;
    }

    /**
     * @return the organization
     */
    public DABusinessOrganization getOrganization() {
	// Null unless GET_BUSINESS_ORG last ran and found an organization.
	return (DABusinessOrganization)returnValue;
    }

    public int getErrorCode() {
        // Holds one of the ERR_ constants, set by the last ASSIGN_PACKAGES call.
        return errorCode;
    }

    /** Determines if the logged in user is a provider admin.
     * @return boolean true if the user's highest role is provider admin
     * @throws ModelControlException
     */
    public boolean isProviderAdmin() throws ModelControlException {
        // Only the highest role is tested, so this and isTopLevelAdmin can both be false.
        // searchOrganizations checks this method first.
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());
        logger.finer("[PL] user role: " + role
            +  " isSPA: " + role.isProviderAdmin()
        );
        return role.isProviderAdmin();
    }

    /** Determines if the logged in user is a top level admin.
     * @return boolean true if the user's highest role is top level admin
     * @throws ModelControlException
     */
    public boolean isTopLevelAdmin() throws ModelControlException {
        // Same highest-role test as isProviderAdmin; searchOrganizations consults it only when the
        // provider check is false.
        DAUser user = daConnection.getLoggedInUser();
        DARole role = DAGUIRole.getHighestRole(user.getRoles());
        logger.finer("[PL] user role: " + role
            +  " isTLA: " + role.isTopLevelAdmin()
        );
        return role.isTopLevelAdmin();
    }
}
