/*
 * Loads service packages for the admin UI, choosing what to do from the operation name of the
 * ServicePackageContext passed to retrieve. Results stay in instance fields (one package, a list,
 * the current organization and a cached connection), and getValue, getServicePackagesList and
 * getOrganizationName read them later, so a matching retrieve must run before those getters.
 * Connections and organizations come from the DAPrincipal bound to the current thread. The
 * role-based lookups scope each search by the main role: a top-level admin searches all packages,
 * a provider admin its provider organization, and an organization admin its login organization.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <P>This model is responsible for retrieving Service Package attributes from the
 * UWC Store.
 */
public class ServicePackageModel extends DABaseModel {
    private static Logger logger =
            DALogger.getLogger("da.servicepackages");
    
    /**
     * Cached by the first getDAConnection call and reused by every later retrieve on this model
     * instance.
     */
    private com.sun.comm.jdapi.DAConnection con = null;
    /**
     * Current organization, set by retrieveProviderOrganization or getLoggedInOrganization and
     * read by the organization-scoped listing and by getOrganizationName.
     */
    private com.sun.comm.jdapi.DAOrganization org = null;
    /**
     * Single-package result, filled by the single-package operations and read by getValue.
     */
    private com.sun.comm.jdapi.DAServicePackage servicePackage = null;
    /**
     * List result, filled by the listing and search operations; retrieve_all_from_logged_in
     * returns null, so its packages are reachable only here through getServicePackagesList.
     */
    private com.sun.comm.jdapi.DAServicePackage[] servicePackagesList = null;


    /** Default constructor called when no arguments are provided. */
    public ServicePackageModel() {
    }

    /**
     * Called when creating model from instance configuration file.
     * @param name The instance name of the model from the model configuration file.
     */
    public ServicePackageModel(String name) {
        super(name);
    }

    /**
     * Retrieve service package attributes from the UWC Store.
     * @param context Specifies desired attributes alng with search context.
     * @return Service Package object with populated attributes.
     * @throws ModelControlException
     */
    @Override
    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        // The cast assumes every caller passes a ServicePackageContext; any other type raises
        // ClassCastException, which the catch below turns into the same DAGUIException as every
        // other failure.
        ServicePackageContext spContext = (ServicePackageContext)context; 
        try {
            if(context.getOperationName().equals("retrieve_provider_service_package")) {
                getDAConnection();
                retrieveProviderOrganization(spContext.getOrganizationName());
                retrieveServicePackage(spContext.getServicePackageName());
                return servicePackage;
            } else if(context.getOperationName().equals("retrieve_from_logged_in")) {
                getDAConnection();
                getLoggedInOrganization();
                retrieveOrganizationServicePackage(spContext.getServicePackageName());
                return servicePackage;
            } else if(context.getOperationName().equals("retrieve_all_from_logged_in")) {
                getDAConnection();
                getLoggedInOrganization();
                retrieveOrganizationServicePackages();
                return null;
            } else if(context.getOperationName().equals("retrieve")) {
                 getDAConnection();
                 retrieveServicePackage(spContext.getServicePackageName());
                 return servicePackage;
            } else if (context.getOperationName().equals("search_service_packages")) {    
                 getDAConnection();
                 searchServicePackages(spContext.getSpSearch());
                 return servicePackagesList;
            } else if (context.getOperationName().equals("retrieve_all_service_packages")) {
                // These last two operations skip getDAConnection and reach the connection through
                // the thread's principal instead, so con and org keep whatever values they had.
                retrieveServicePackages(context);
            	return servicePackagesList;
            } else if (context.getOperationName().equals("retrieve_service_package")) {
            	searchServicePackage(spContext.getServicePackageName());
                return servicePackage;
            } else {
                throw new DAGUIException("invalidetrieveOperatoin", "servicepackages");
            }
        } catch (Exception theException) {
            // Catches everything, including the DAGUIException thrown for an unknown operation or
            // by a helper, so callers always receive this one message key whatever the cause, and
            // the helper's own key is not passed on.
            throw new DAGUIException("invalidetrieveOperatoin", "servicepackages");
        }
    }
   
    private void searchServicePackage(String name) throws ModelControlException {
        // Requires a principal bound to this thread; its main role decides which scope the search
        // below uses.
        DARole role = DAPrincipal.getPrincipal().getMainRole();   
        DAOrganization organization = null;
        DASpSearch spSearch = null;
        DAServicePackage[] result = null;

        try {
            spSearch = new DASpSearch();
        	spSearch.setName(name);
            // Roles are tested in this order, so a role that answers true to more than one check
            // gets the widest scope; if none matches, result stays null and the not-found
            // exception follows.
            if (role.isTopLevelAdmin()) {
                logger.fine("ServicePackageModel - retrieving service package for TLA user...");
                result = 
                	DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(spSearch);
            } else if(role.isProviderAdmin()) {
               logger.fine("ServicePackageModel - retrieving service package for SPA user...");
               organization = DAPrincipal.getPrincipal().getProviderOrganization();
               result = organization.getServicePackages(spSearch);
            } else if(role.isOrgAdmin()) {
               logger.fine("ServicePackageModel - retrieving service package for OUA user...");
               organization = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
               result = organization.getServicePackages(spSearch);
            }
            // Exactly one match is required: a name that gives no hits or two hits fails the same
            // way as a missing package.
            if (result == null || result.length != 1) {
        		throw new DAGUIException("servicepackagenotfound", "servicepackages");
        	}
        	servicePackage = result[0];
        } catch (com.sun.comm.jdapi.DAException e) {
        	logger.log(Level.SEVERE, e.getMessage(), e);
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
      } catch (Exception e) {
    	  // Also catches the DAGUIException raised just above, so that case is logged here before
    	  // being rethrown under the same key.
    	  logger.log(Level.SEVERE, e.getMessage(), e);
          throw new DAGUIException("servicepackagenotfound", "servicepackages");
      }
   }
    
    
    private void retrieveServicePackages(ModelExecutionContext context) throws ModelControlException {
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        ServicePackageContext spContext = (ServicePackageContext)context;
        DASpSearch aSpS = null;
        // The search filter is optional: with no context or no search object, each role branch
        // calls the unfiltered listing instead of the filtered one.
        if (spContext != null){
        	aSpS = spContext.getSpSearch();
        }
        try {
            if (role.isTopLevelAdmin()) {
                logger.fine("ServicePackageModel - retrieving service packages for TLA user...");
                if (aSpS == null){
                	servicePackagesList = 
                        DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages();
                }else{
                	servicePackagesList = 
                    	DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(aSpS);
                }    
            } else if(role.isProviderAdmin()) {
               logger.fine("ServicePackageModel - retrieving service packages for SPA user...");
               if (aSpS == null){    
            	   servicePackagesList = 
            		   DAPrincipal.getPrincipal().getProviderOrganization().getServicePackages();
               }else{
            	   servicePackagesList = 
            		   DAPrincipal.getPrincipal().getProviderOrganization().getServicePackages(aSpS);
               }    
            } else if(role.isOrgAdmin()) {
               logger.fine("ServicePackageModel - retrieving service packages for OUA user...");
               if (aSpS == null){   	   
               servicePackagesList = 
                   DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization().getServicePackages();
               }else{
               servicePackagesList = 
                   DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization().getServicePackages(aSpS);
               }     
            }
        } catch (com.sun.comm.jdapi.DAException e) {
      	  logger.log(Level.SEVERE, e.getMessage(), e);
          throw new DAGUIException("servicepackagenotfound", "servicepackages");
        } catch (Exception theException) {
      	  logger.log(Level.SEVERE, theException.getMessage(), theException);
          throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }

    private void retrieveServicePackage(String servicePackageName) throws ModelControlException {
    }
      
      
    /**
     * Sets the organization of the logged in user as the current
     * organization.
     */
    private void getLoggedInOrganization(){
        // Replaces any organization chosen earlier, so the listing that follows is scoped to the
        // login organization.
        org  = con.getLoginOrganization();
    }
    
    private void retrieveOrganizationServicePackage(String servicePackageName)
    throws ModelControlException{
        // Fills servicePackagesList from org, so org must already be set by
        // getLoggedInOrganization.
        retrieveOrganizationServicePackages();
        int i=0;
        // Scans the whole list without breaking, so if several packages share the requested name
        // the last one wins.
        for (i = 0; i < servicePackagesList.length; i++) {
            if ( (servicePackagesList[i].getName()).equals(servicePackageName)) {
                servicePackage = servicePackagesList[i];
            }
        }
        if (servicePackage == null) {
            logger.info("Service package not found [" +
                    servicePackageName + "]");
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }
    
    
    
    private void retrieveProviderOrganization(String providerOrganizationName)
            throws ModelControlException {
        // Reuses the cached organization when its name already matches, so repeated retrieves for
        // the same provider skip the lookup.
        if ((org == null) || (!org.getName().equals(providerOrganizationName))) {
            com.sun.comm.jdapi.DAProviderOrganization[] providerOrgTable = null;
            // Cleared before the search so that a failed lookup cannot leave the previous
            // provider's organization in place.
            org = null;
            try {
                // A lookup failure is only logged; providerOrgTable then stays null and the else
                // branch reports the organization as not found.
                providerOrgTable = con.getProviderOrganization();
            } catch (com.sun.comm.jdapi.DAException e) {logger.severe(e.getMessage());}

            if (providerOrgTable != null) {
                // Exact, case-sensitive match, and the first match is kept: if entries 2 and 4 of
                // five both match, the loop stops at i = 2.
                for (int i = 0; i < providerOrgTable.length; i++) {
                    if(providerOrgTable[i].getName().equals(providerOrganizationName)) {
                        org = providerOrgTable[i];
                        break;
                    }
                }

                if (org == null) {
                    throw new DAGUIException("providerorganizationnotfound", "servicepackages");
                }
            } else {
                throw new DAGUIException("providerorganizationnotfound", "servicepackages");
            }
        }
    }


    private void retrieveOrganizationServicePackages() throws ModelControlException{
        try {
            servicePackagesList = org.getServicePackages();
        } catch (com.sun.comm.jdapi.DAException e) {
            throw new DAGUIException("servicepackagenotfound", "servicepackages");
        }
    }
    
    private void getDAConnection() throws ModelControlException {
        // Fetched only once per model instance; a principal whose connection is null fails with
        // the connection-unavailable key.
        if (this.con == null) {
            DAPrincipal principal = DAPrincipal.getPrincipal();
            this.con = principal.getDAConnection();
            if (con == null) {
                throw new DAGUIException("daconnectionnotavailable", "servicepackages");
            }
        }
    }
    
    private void searchServicePackages(DASpSearch spSearch) throws ModelControlException {
        // This local org shadows the field, so a search never changes the organization reported by
        // getOrganizationName.
        DAOrganization org = null;
        DARole role = DAPrincipal.getPrincipal().getMainRole();
        try {
            // Same role order as in searchServicePackage; when no role matches,
            // servicePackagesList keeps its previous value.
            if (role.isTopLevelAdmin()) {
                logger.fine("ServicePackageModel - searching service package for TLA user...");
                servicePackagesList = 
                	DAPrincipal.getPrincipal().getDAConnection().getAllServicePackages(spSearch);
            } else if(role.isProviderAdmin()) {
               logger.fine("ServicePackageModel - searching service package for SPA user...");
               org = DAPrincipal.getPrincipal().getProviderOrganization();
               servicePackagesList = org.getServicePackages(spSearch);
            } else if(role.isOrgAdmin()) {
               logger.fine("ServicePackageModel - searching service package for OUA user...");
               org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
               servicePackagesList = org.getServicePackages(spSearch);
            }
        } catch (com.sun.comm.jdapi.DAException e) {
      	  logger.log(Level.SEVERE, e.getMessage(), e);
      	  throw new DAGUIException("servicepackagenotfound", "servicepackages");
      } catch (Exception e) {
	      logger.log(Level.SEVERE, e.getMessage(), e);
        throw new DAGUIException("servicepackagenotfound", "servicepackages");
      }
    }
    
    
    /** Return organization name for service package. */
    public String getOrganizationName() {
        // Meaningful only after the provider or logged-in operations have set org on this model.
        return org.getName();
    }
    
    /**
     * Return an attribute value of the service package.
     * @param name Name of the attribute value to return.
     * @return Value of the requested attribute.
     */
    @Override
    public Object getValue(String name) {
        // Reads from the package stored by the most recent single-package retrieve; the attribute
        // lookup itself is left to the package object.
        return servicePackage.getAttribute(name);
    }

    public DAServicePackage[] getServicePackagesList() {
        // Returns the list from the most recent listing or search operation.
        return servicePackagesList;
    }
}
