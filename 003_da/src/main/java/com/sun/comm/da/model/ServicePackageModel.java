/*
 * Answers view-tier requests about service packages by switching on the operation name of a
 * ServicePackageContext and storing results in instance fields. Some branches first open the
 * connection through the logged-in principal and resolve an organization, either a named provider
 * organization or the login organization, then load one package or a whole list. Other branches
 * query the principal directly and scope the lookup by whether the user is a top-level, provider
 * or organization administrator. getValue, getOrganizationName and getServicePackagesList read the
 * stored fields, so they are meaningful only after a matching retrieve. Failures reach the caller
 * as DAGUIException with a message key and "servicepackages".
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

public class ServicePackageModel
extends DABaseModel {
    
    /**
     * Shared by all instances; branch choices are traced at FINE and errors are logged at SEVERE
     * before being turned into DAGUIException.
     */
    private static Logger logger =
        DALogger.getLogger("da.servicepackages");
    
    /**
     * Set once by getDAConnection and reused by later calls on the same model instance.
     */
    private DAConnection con = null;
    /**
     * Last resolved organization, reused by retrieveProviderOrganization when the name matches and
     * read by getOrganizationName.
     */
    private DAOrganization org = null;
    /**
     * Single-package result of the lookup branches, read by getValue.
     */
    private DAServicePackage servicePackage = null;
    /**
     * List result of the list and search branches; retrieveOrganizationServicePackage also scans
     * it.
     */
    private DAServicePackage [] servicePackagesList = null;
    
    public ServicePackageModel() {
    }
    
    public ServicePackageModel(String name) {
        super(name);
    }
    
    /**
     * Required interface for the model.
     *
     * @param context model execution context
     * @return the retrieved service package or service package list,
     *         depending on the operation
     * @throws ModelControlException for unknown operations
     */
    public Object
retrieve(ModelExecutionContext context)
    throws ModelControlException {
        // The cast assumes callers always pass a ServicePackageContext; any other context type
        // fails here with ClassCastException.
        ServicePackageContext spContext = (ServicePackageContext) context;
        
        // A null operation name throws NullPointerException at this first comparison, before any
        // branch runs.
        if (context.getOperationName().equals(
            ServicePackageContext.OPERATION_RETRIEVE_PROVIDER_SERVICE_PACKAGE)) {
            // Order matters: con must be set before retrieveProviderOrganization calls
            // con.getProviderOrganization.
            getDAConnection();
            retrieveProviderOrganization(spContext.getOrganizationName());
            retrieveServicePackage(spContext.getServicePackageName());
            return servicePackage;
        } else if (context.getOperationName().equals(
            ServicePackageContext.OPERATION_RETRIEVE_FROM_LOGGED_IN)) {
            getDAConnection();
            // Sets org from the cached connection, and the next call scans that organization's
            // packages for the given name.
            getLoggedInOrganization();
            retrieveOrganizationServicePackage(spContext.getServicePackageName());
            return servicePackage;
        } else if (context.getOperationName().equals(
            ServicePackageContext.OPERATION_RETRIEVE_ALL_FROM_LOGGED_IN)) {
            getDAConnection();
            getLoggedInOrganization();
            // Returns null; the loaded list is reached through getServicePackagesList.
            retrieveOrganizationServicePackages();
            return null;
        } else if (context.getOperationName().equals(
            "retrieve")) {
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
            // This branch and the next skip getDAConnection and org; they resolve everything
            // through DAPrincipal by role.
            retrieveServicePackages(context);
            return servicePackagesList;
        } else if (context.getOperationName().equals(
            ServicePackageContext.OPERATION_RETRIEVE_SERVICE_PACKAGE)) {
            searchServicePackage(spContext.getServicePackageName());
            return servicePackage;
        } else {
            // Reached for any operation name not matched above.
            throw new DAGUIException("invalidetrieveOperatoin",
                "servicepackages");
        }
    }

    /**
     * Finds exactly one package by name within the scope of the user's main role. Zero or several
     * matches both count as not found: a name matching two packages gives result.length 2 and an
     * error. The not-found DAGUIException thrown inside the try is caught by the generic handler,
     * logged at SEVERE and replaced by a new one with the same key.
     */
    private void searchServicePackage(String name)
    throws ModelControlException {
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        DAOrganization organization = null;
        DASpSearch spSearch = null;
        DAServicePackage[] result = null;
        try {
            spSearch = new DASpSearch();
            spSearch.setName(name);
            
            // Roles are checked in this order, so a user who is both top-level and provider admin
            // searches across all packages. If no role matches, result stays null and the lookup
            // fails as not found.
            if(role.isTopLevelAdmin()){
                logger.fine("ServicePackageModel - retrieving service package for TLA user...");
                result = DAPrincipal.getPrincipal().getDAConnection(
                    ).getAllServicePackages(spSearch);
            } else if (role.isProviderAdmin()){
                logger.fine("ServicePackageModel - " +
                    "retrieving service package for SPA user...");
                organization = DAPrincipal.getPrincipal(
                    ).getProviderOrganization();
                result = organization.getServicePackages(spSearch);
            } else if (role.isOrgAdmin()) {
                logger.fine("ServicePackageModel - retrieving service package " +
                    "for OUA user...");
                organization = DAPrincipal.getPrincipal(
                    ).getDAConnection().getLoginOrganization();
                result = organization.getServicePackages(spSearch);
            }
            if (result == null || result.length != 1){
                throw new DAGUIException("servicepackagenotfound",
                    "servicepackages");
            } else {
                servicePackage = result[0];
            }
        } catch(DAException e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        } catch(Exception e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
        
    }
    
    /**
     * Loads every package visible to the main role, or only those matching the context's
     * DASpSearch when one is set.
     */
    private void retrieveServicePackages(ModelExecutionContext context)
    throws ModelControlException {
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        ServicePackageContext spContext = (ServicePackageContext) context;
        DASpSearch aSpS = null;
        
        if (spContext != null) {
            aSpS = spContext.getSpSearch();
        }
        try {
            // If no role matches, no assignment happens and servicePackagesList keeps whatever an
            // earlier call stored, without an error.
            if(role.isTopLevelAdmin()){
                logger.fine("ServicePackageModel - retrieving service packages for TLA user...");
                if (aSpS == null) {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getDAConnection().getAllServicePackages();
                } else {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getDAConnection().getAllServicePackages(aSpS);
                }
            }else if (role.isProviderAdmin()){
                logger.fine("ServicePackageModel - " +
                    "retrieving service packages for SPA user...");
                
                if (aSpS == null) {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getProviderOrganization().getServicePackages();
                } else {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getProviderOrganization().getServicePackages(aSpS);
                }
            }else if (role.isOrgAdmin()) {
                logger.fine("ServicePackageModel - " +
                    "retrieving service packages for OUA user...");
                if (aSpS == null) {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getDAConnection().getLoginOrganization().getServicePackages();
                } else {
                    servicePackagesList = DAPrincipal.getPrincipal().
                        getDAConnection().getLoginOrganization().getServicePackages(aSpS);
                }
            }
        } catch(DAException e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        } catch(Exception theException){
            logger.log(Level.SEVERE, theException.getMessage(), theException);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
        
    }
    
    private void retrieveServicePackage(String servicePackageName)
    throws ModelControlException{            
    }
    
    /**
     * Needs con to be set first; callers run getDAConnection before this.
     */
    private void getLoggedInOrganization(){
        org = con.getLoginOrganization();
    }
    
    /**
     * Looks up a package by name in the current org's full list, comparing names with equals.
     */
    private void
    retrieveOrganizationServicePackage(String servicePackageName)
    throws ModelControlException {
        retrieveOrganizationServicePackages();
        // Reset first so a package found by an earlier call is not taken for a match now.
        servicePackage = null;
        // The loop does not break, so if two entries share the name, the later one is kept.
        for(int i=0; i < servicePackagesList.length; i++){
            if(servicePackagesList[i].getName().equals(servicePackageName)){
                servicePackage = servicePackagesList[i];
            }
        }
        
        if (servicePackage == null) {
            logger.info(new StringBuffer().
                append("Service package not found [").append(servicePackageName).
                append("]").toString());
            
            throw new DAGUIException("servicepackagenotfound",
                "servicepackages");
        }
    }
    
    
    /**
     * Resolves org as the provider organization with the given name, using exact equals on names.
     */
    private void retrieveProviderOrganization(String providerOrganizationName)
    throws ModelControlException {
        // Skips the lookup when org already has this name; with org named "A", a request for "A"
        // reuses it and a request for "B" fetches the table again.
        if((org == null) || !org.getName().equals(providerOrganizationName)){
            DAProviderOrganization providerOrgTable[] = null;
            org = null;
            try {
                providerOrgTable = con.getProviderOrganization();
            } catch(DAException e){
                logger.severe(e.getMessage());
            }
            
            if (providerOrgTable != null) {
                for (int i = 0; i < providerOrgTable.length; i++){
                    if(providerOrgTable[i].getName().equals(
                        providerOrganizationName)){
                        
                        org = providerOrgTable[i];
                        break;
                    }
                }
                
                if (org == null) {
                    throw new DAGUIException("providerorganizationnotfound",
                        "servicepackages");
                }
            }else {
                throw new DAGUIException("providerorganizationnotfound",
                    "servicepackages");
            }
        }
    }
    
    /**
     * Needs org resolved first by getLoggedInOrganization or retrieveProviderOrganization.
     */
    private void retrieveOrganizationServicePackages()
    throws ModelControlException{
        
        try {
            servicePackagesList = org.getServicePackages();
        } catch(DAException e){
            throw new DAGUIException("servicepackagenotfound",
                "servicepackages");
        }
    }
    
    
    /**
     * Opens the connection lazily from the current principal; a null connection ends the operation
     * with daconnectionnotavailable.
     */
    private void getDAConnection() throws ModelControlException {
        if (con == null) {
            DAPrincipal principal = DAPrincipal.getPrincipal();
            
            con = principal.getDAConnection();
            if (con == null) {
                throw new DAGUIException("daconnectionnotavailable",
                    "servicepackages");
            }
        }
    }
    
    private void
    searchServicePackages(DASpSearch spSearch)
    throws ModelControlException {
        // This local org hides the field, so searching never changes the organization cached for
        // other operations.
        DAOrganization org = null;
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        
        try {
            if(role.isTopLevelAdmin()){
                logger.fine("ServicePackageModel - searching service package for TLA user...");
                // Top-level admins search all packages; other roles search only their own
                // organization's packages.
                servicePackagesList = DAPrincipal.getPrincipal().
                    getDAConnection().getAllServicePackages(spSearch);
            } else if (role.isProviderAdmin()){
                logger.fine("ServicePackageModel - searching service package for SPA user...");
                org = DAPrincipal.getPrincipal().getProviderOrganization();
                servicePackagesList = org.getServicePackages(spSearch);
            } else if (role.isOrgAdmin()) {
                logger.fine("ServicePackageModel - searching service package for OUA user...");
                org = DAPrincipal.getPrincipal().getDAConnection(
                    ).getLoginOrganization();
                servicePackagesList = org.getServicePackages(spSearch);
            }
        } catch(DAException e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        } catch(Exception e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }
    
    /**
     * Needs org to be set by one of the organization-resolving branches.
     */
    public String getOrganizationName() {
        return org.getName();
    }
    
    /**
     * Reads an attribute of the most recently retrieved single package, so a package-returning
     * retrieve must run first.
     */
    public Object getValue(String name) {
        return servicePackage.getAttribute(name);
    }
    
    /**
     * Returns the stored array itself, as set by the last list or search operation.
     */
    public DAServicePackage [] getServicePackagesList(){
        return servicePackagesList;
    }
}
