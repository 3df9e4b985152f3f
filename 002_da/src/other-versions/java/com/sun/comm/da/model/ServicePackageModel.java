/*
 * Serves read requests for service packages: retrieve takes a ServicePackageContext, picks a
 * branch by its operation name and fills the shared fields servicePackage or servicePackagesList,
 * which getValue and getServicePackagesList read afterwards. Most branches first cache a
 * connection in con and resolve an organization into org; the later ones instead choose their
 * scope from the role of the current DAPrincipal, where a top-level admin sees every package, a
 * provider admin those of its provider organization and an org admin those of its login
 * organization. Every failure reaches the caller as a DAGUIException keyed under
 * "servicepackages".
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServicePackageModel extends DABaseModel {

    private static Logger logger = DALogger.getLogger("da.servicepackages");
    /**
     * Cached connection, filled once by getDAConnection and reused on every later call on this
     * instance.
     */
    private DAConnection con = null;
    /**
     * Organization resolved by the last provider or logged-in branch; it stays in place between
     * calls, so getOrganizationName and retrieveProviderOrganization see what an earlier request
     * left here.
     */
    private DAOrganization org = null;
    private DAServicePackage servicePackage = null;
    private DAServicePackage[] servicePackagesList = null;

    /**
     * Constructor
     */
    public ServicePackageModel() {
    }

    public ServicePackageModel(String name) {
        super(name);
    }

    /**
     * A context of another class fails the cast with a ClassCastException, and a null operation
     * name fails the first equals call.
     */
    public Object retrieve(ModelExecutionContext context)
            throws ModelControlException {

        ServicePackageContext spContext = (ServicePackageContext) context;

        if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_RETRIEVE_PROVIDER_SERVICE_PACKAGE)) {

            getDAConnection();
            retrieveProviderOrganization(spContext.getOrganizationName());
            retrieveServicePackage(spContext.getServicePackageName());

            return servicePackage;
        } else if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_RETRIEVE_FROM_LOGGED_IN)) {

            getDAConnection();
            getLoggedInOrganization();
            retrieveOrganizationServicePackage(spContext
                    .getServicePackageName());

            return servicePackage;
        } else if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_RETRIEVE_ALL_FROM_LOGGED_IN)) {

            // This branch returns null; the packages it loads are read afterwards through
            // getServicePackagesList.
            getDAConnection();
            getLoggedInOrganization();
            retrieveOrganizationServicePackages();

            return null;
        } else if (context.getOperationName().equals("retrieve")) {

            getDAConnection();
            retrieveServicePackage(spContext.getServicePackageName());

            return servicePackage;
        } else if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_SEARCH_SERVICE_PACKAGES)) {

            getDAConnection();
            searchServicePackages(spContext.getSpSearch());

            return servicePackagesList;
        } else if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_RETRIEVE_ALL_SERVICE_PACKAGES)) {
            // This branch and the next skip getDAConnection and reach the connection through
            // DAPrincipal themselves.
            retrieveServicePackages();
            return servicePackagesList;
        } else if (context.getOperationName().equals(
                ServicePackageContext.OPERATION_RETRIEVE_SERVICE_PACKAGE)) {
            searchServicePackage(spContext.getServicePackageName());
            return servicePackage;
        } else {
            // Any name not matched above lands here, including the two ServicePackageContext
            // constants that have no branch.
            throw new DAGUIException("invalidetrieveOperatoin",
                    "servicepackages");
        }
    }

    /**
     * retrieve service package by name
     */
    private void searchServicePackage(String name)
            throws ModelControlException {
        // A role that is none of the three admin kinds leaves result null, and the size check
        // below then reports the package as not found.
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        DAOrganization organization = null;
        DASpSearch spSearch = null;
        DAServicePackage[] result = null;

        try {
            spSearch = new DASpSearch();
            spSearch.setName(name);

            if (role.isTopLevelAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service package for TLA user...");
                result = DAPrincipal.getPrincipal().getDAConnection()
                        .getAllServicePackages(spSearch);
            } else if (role.isProviderAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service package for SPA user...");

                organization = DAPrincipal.getPrincipal()
                        .getProviderOrganization();

                result = organization.getServicePackages(spSearch);
            } else if (role.isOrgAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service package for OUA user...");

                organization = DAPrincipal.getPrincipal().getDAConnection()
                        .getLoginOrganization();

                result = organization.getServicePackages(spSearch);
            }

            // Exactly one match is required: a search that finds none or two packages with that
            // name both end in the same not-found exception.
            if (result == null || result.length != 1) {
                throw new DAGUIException("servicepackagenotfound",
                        "servicepackages");
            }

            servicePackage = result[0];
        } catch (DAException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }

    /**
     * Unlike searchServicePackage, this writes straight into the shared list, so when no role
     * branch matches, the list from an earlier call is kept and returned.
     */
    private void retrieveServicePackages()
            throws ModelControlException {
        DARole role = DAPrincipal.getPrincipal().getMainRole();

        try {
            if (role.isTopLevelAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service packages for TLA user...");
                servicePackagesList = DAPrincipal.getPrincipal()
                        .getDAConnection().getAllServicePackages();
            } else if (role.isProviderAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service packages for SPA user...");

                servicePackagesList = DAPrincipal.getPrincipal()
                        .getProviderOrganization().getServicePackages();
            } else if (role.isOrgAdmin()) {
                logger
                        .fine("ServicePackageModel - retrieving service packages for OUA user...");

                servicePackagesList = DAPrincipal.getPrincipal()
                        .getDAConnection().getLoginOrganization()
                        .getServicePackages();
            }

        } catch (DAException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }

        // This check only catches a list that no call has ever set, or one the connection returned
        // as null.
        if (servicePackagesList == null) {
            logger.log(Level.SEVERE, "Service packages list is null...");
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }
    
    private void retrieveServicePackage(String servicePackageName)
             throws ModelControlException {
        
    }

    /**
     * Depends on getDAConnection having run first, since it reads con; every retrieve branch that
     * calls it does so in that order.
     */
    private void getLoggedInOrganization() {
        org = con.getLoginOrganization();
    }

    /**
     * Retrieves the service package of the loggedIn organization
     */
    private void retrieveOrganizationServicePackage(String servicePackageName)
            throws ModelControlException {
        // The list is reloaded from org on each call, and servicePackage is cleared so that a
        // package found by an earlier call cannot pass the check below.
        retrieveOrganizationServicePackages();
        servicePackage = null;
        // The loop has no break, so the last match is kept: for names a, b, a and a request for a,
        // index 2 wins. A null requested name matches nothing and ends in the not-found exception.
        for (int i = 0; i < servicePackagesList.length; i++) {
            if (servicePackagesList[i].getName().equals(servicePackageName)) {
                servicePackage = servicePackagesList[i];
            }
        }

        if (servicePackage == null) {
            logger.info("Service package not found [" + servicePackageName + "]");
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }

    /**
     * Retrieves specified Provider Organization
     */
    private void retrieveProviderOrganization(String providerOrganizationName)
            throws ModelControlException {
        // A cached org with the requested name is reused without a lookup; any other case,
        // including a first call, fetches the provider organizations again.
        if ((org == null) || (!org.getName().equals(providerOrganizationName))) {
            DAProviderOrganization[] providerOrgTable = null;
            try {
                providerOrgTable = con.getProviderOrganization();
            } catch (DAException e) {
                // The DAException is only logged here; the table then stays null and the else
                // branch below turns this into providerorganizationnotfound.
                logger.severe(e.getMessage());
            }
            if (providerOrgTable != null) {
                // Cleared before the scan so that a miss cannot leave the previous organization in
                // place.
                org = null;
                for (int i = 0; i < providerOrgTable.length; i++) {
                    if (providerOrgTable[i].getName().equals(
                            providerOrganizationName)) {
                        org = providerOrgTable[i];
                        break;
                    }
                }
                if (org == null) {
                    throw new DAGUIException("providerorganizationnotfound",
                            "servicepackages");
                }
            } else {
                throw new DAGUIException("providerorganizationnotfound",
                        "servicepackages");
            }
        }
    }

    /**
     * Retrieves the service packages of the loggedIn organization
     */
    private void retrieveOrganizationServicePackages()
            throws ModelControlException {
        // Needs org to have been resolved already by the provider or logged-in step that precedes
        // it.
        try {
            servicePackagesList = org.getServicePackages();
        } catch (DAException e) {

            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }

    /**
     * Get the DAConnection from the DAPrincipal
     */
    private void getDAConnection() throws ModelControlException {
        // get the connection from the authentication context
        if (con == null) {
            DAPrincipal principal = DAPrincipal.getPrincipal();
            con = principal.getDAConnection();
            // Nothing is cached when the principal has no connection, so the next call asks the
            // principal again.
            if (con == null) {
                throw new DAGUIException("daconnectionnotavailable",
                        "servicepackages");
            }
        }
    }

    /**
     * searchServicePackages By search criteria.
     */
    private void searchServicePackages(DASpSearch spSearch)
            throws ModelControlException {

        // This local variable hides the field, so a search never changes the organization that
        // getOrganizationName reports.
        DAOrganization org = null;

        DARole role = DAPrincipal.getPrincipal().getMainRole();

        // No count check follows, so an empty result is returned as it is; and when no role
        // matches, the previous list stays in place.
        try {
            if (role.isTopLevelAdmin()) {
                logger
                        .fine("ServicePackageModel - searching service package for TLA user...");
                servicePackagesList = DAPrincipal.getPrincipal()
                        .getDAConnection().getAllServicePackages(spSearch);
            } else if (role.isProviderAdmin()) {
                logger
                        .fine("ServicePackageModel - searching service package for SPA user...");

                org = DAPrincipal.getPrincipal().getProviderOrganization();

                servicePackagesList = org.getServicePackages(spSearch);
            } else if (role.isOrgAdmin()) {
                logger
                        .fine("ServicePackageModel - searching service package for OUA user...");

                org = DAPrincipal.getPrincipal().getDAConnection()
                        .getLoginOrganization();

                servicePackagesList = org.getServicePackages(spSearch);
            }
        } catch (DAException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            
            throw new DAGUIException("servicepackagenotfound",
                    "servicepackages");
        } catch (Exception e) {
        	logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound",
                    "servicepackages");
        }
    }
    
    /**
     * Reports the organization that the last provider or logged-in branch stored; before any of
     * those branches has run, org is null.
     */
    public String getOrganizationName() {
        return org.getName();
    }

    /**
     * Reads an attribute of the package stored by the last single-package branch, so it depends on
     * one of those branches having succeeded first.
     */
    public Object getValue(String key) {
        return servicePackage.getAttribute(key);
    }

    /**
     * Retrieves the service packages list
     * 
     * @return the servicePackagesList
     */
    public DAServicePackage[] getServicePackagesList() {
        return this.servicePackagesList;
    }
}
