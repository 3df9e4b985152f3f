package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An organization directory entry; in mode 102 (cache mode) searches and business organization
 * changes go to in-memory caches instead of issuing tasks.
 */
public class DAOrganization extends DAObject {

        public DAOrganization(String orgName) {
        super();
        setName(orgName);
    }

    public DAOrganization() {
    }

    public DAOrganization(DAConnection c) {
        super(c);
    }

    /**
    * Gets the name of this organization. Falls back to the preferred domain
    * and then to the DN when no name is set.
    * @return the name of this organization.
    * @see DAObject#setName
    */
    public String getName() {
    String aName = super.getName();
    // Fallback order is the set name, then the first sunPreferredDomain value, then the first "dn"
    // value, which may itself be null.
    if (aName == null)  {
                String[] domainAttr = getAttributeValues("sunPreferredDomain");
                if(domainAttr != null && domainAttr.length > 0) 
                    return domainAttr[0];
                    
                return getFirstValue("dn");

        }
    else
        return aName;
   }

    /**
    * Get the status of this organization.
    * @return status of this organization.
    */
    public String getStatus() {
        return getFirstValue("inetdomainstatus");
    }

    /**
    * Creates a group in this organization.
    * @param groupObj object representing the group to be created.
    * @exception DAException This is thrown when any runtime error occurs.
    */
     public void createGroup(DAGroup groupObj) throws DAException {
        // aUid is never used here; the DN is built from the group's full name.
        String aUid = null;
        String aDn = null;
        DATask aMyTask = getMyTask();

        if (groupObj == null) {
            throw new DAException(DAConnection._resourceSet.getString("error", "nullGroupObj"));
        }

        // constructGroupDn returns null when the group has no FULL_NAME value, so the group cannot
        // be placed under ou=group.
        if ((aDn = constructGroupDn(groupObj)) == null) {
            throw new DAException(DAConnection._resourceSet.getString("error", "missingUid"));
        }

        // The DN is set before the mode check, so in cache mode the caller's group object is still
        // changed even though nothing is created.
        groupObj.setDN(aDn);

        // Groups are not created in cache mode.
        if (DAConnection.getMode() != 102) {
	        // Required attributes are checked and service change attributes added before the
	        // create task runs, so a rejected group never reaches the directory.
	        groupObj.hasRequiredAttributes(aMyTask);
 		    groupObj.addServiceChangeAttributes(aMyTask, "create");
            aMyTask.doTask("create", groupObj, this);
        }
    }

    /**
    * Modifies a group.
    * @param groupObj DAGroup object representing the group to be modified.
    */
    public void modifyGroup(DAGroup groupObj) {
    }

    /**
    * Deletes a group.
    * @param groupObj DAGroup object representing the group to be deleted.
    */
    public void deleteGroup(DAGroup groupObj) {
    }

    /**
    * Creates a resource.
    * @param resourceObj DAResource object representing the resource to be created.
    */
    private void createResource(DAResource resourceObj) {
    }
    
    /**
    * Modifies a resource.
    * @param resourceObj DAResource object representing the resource to be modified.
    */
    private void modifyResource(DAResource resourceObj) {
    }
    
    /**
    * Deletes a resource.
    * @param resourceObj DAResource object representing the resource to be deleted.
    */
    private void deleteResource(DAResource resourceObj) {
    }
    
     /**
    * Retrieves a list of users in this organization.
    * @param theConstraints DASearchConstraint object specifying the constraints on which
    * to perform search.
    * @return  list of users found. This list is of DAObject.
    * @exception DAException This is thrown when any runtime error occurs.
    * @see DAConstants#LOGIN_ID
    */
    public DASearchResults searchUsers(DASearchConstraint theConstraints) throws DAException {
        DASearchResults aSearchResults = null;
        Vector aOrganizationUsers = null;
        String aWildCard = null;

        // Cache mode filters the cached users of this DN locally; a null filter becomes "*" so
        // every cached user matches.
        if (DAConnection.getMode() == 102) {
            aOrganizationUsers = DAConnection.getCacheUsers(getDN());
            if ((aWildCard = theConstraints.getFilter()) == null) {
                aWildCard = "*";
            }
            return DAUtil.searchObjects(aOrganizationUsers,
                        aWildCard,
                        theConstraints);
        } else {

            // The DAUser is only a search template: filter pairs and constraints become its
            // attributes and the task interprets them.
            DAUser user = new DAUser();
            DAResults result = new DAResults();
            String searchBase = theConstraints.getSearchBase(); 
            DAOrganization locationObj = this;
            Map avPairs = null;
            Set attrNames = null;
            String attrName = null;

            // A non-empty search base replaces this organization as the search location; an empty
            // string is treated like null.
            if(searchBase != null && searchBase.length() != 0) 
            {
                  locationObj = new DAOrganization();
                  locationObj.setDN(searchBase);
            }

            avPairs = theConstraints.getFilterAVPairs();
     
            if (avPairs != null) {
                attrNames = avPairs.keySet();
                Iterator itr = attrNames.iterator();
                while (itr.hasNext()) {
                    attrName = (String) itr.next();
                    user.setAttributeValues(attrName, (String) avPairs.get(attrName));
                }
            }
            
            // Add the SearchConstraints to the DAUser.
            user.addAttributeList(theConstraints.getConstraintsAsAttributes());

            result = getMyTask().doTask("search", user, locationObj);

            // Provider organizations also search under sunbusinessorgbase, but only when no base
            // was given or the base equals this DN ignoring case.
            if (this instanceof DAProviderOrganization ) {
                 //send another request to search under the business organization base
                 if(searchBase == null 
                    || (searchBase != null && searchBase.length()!=0 && 
                        searchBase.equalsIgnoreCase(this.getDN()))) {
                         
                         DAOrganization domainsRootObj = new DAOrganization();
                         String domainsRoot = getFirstValue("sunbusinessorgbase");
             

                         DAResults result2 = null;
                         // Without a sunbusinessorgbase value only the first search counts, though
                         // its results are still rewrapped in a new DASearchResults.
                         if(domainsRoot != null)  
                         {
                               domainsRootObj.setDN(domainsRoot);
                               result2 = getMyTask().doTask("search", user, domainsRootObj);
                         }
                         
                         Vector res1 = result.getSearchResult().getResultVector();
                         Vector res2 = (result2 != null) ? result2.getSearchResult().getResultVector() : null;
             
                         // The second result set is appended to the first; if the first vector is
                         // null the second is dropped.
                         if(res1 != null && res2 != null) {
                             res1.addAll(res2);
                         }
                         DASearchResults srchRes = new DASearchResults();
                         srchRes.setResultVector(res1);
                         result.setSearchResult(srchRes);
                }
            } else {
                     System.out.println("location obj is not a provider org Object");
            }
            return (result.getSearchResult());
        }
    }
    
    /**
    * Searches for groups in this organization.
    * @param cons DASearchConstraint object specifying the constraints on which
    * to perform search.
    * @return search result containing list of groups. This list is of DAObject.
    */
    public DASearchResults searchGroups(DASearchConstraint cons) {
        return null;
    }
	
    /**
    * Searches for resources in this organization.
    * @param cons DASearchConstraint object specifying the constraints on which
    * to perform search.
    * @return search result containing list of resources. This list is of DAObject.
    */
    private DASearchResults searchResources(DASearchConstraint cons) {
        return null;
    }

    /**
    * Searches for roles in this organization.
    * @param cons DASearchConstraint object specifying the constraints on which
    * to perform search.
    * @return search result containing list of roles. This list is of DAObject.
    */
    public DASearchResults searchRoles(DASearchConstraint cons) {
        return null;
    }

    /**
    * Purges entries in this organization.
    * <br><b>Note: </b>Not supported.
    */
    public void purge() {
    }

    /**
    * Purges entries in this organization belonging to specific service.
    * <br><b>Note: </b>Not supported.
    */
    public void purge(String[] services) {

    }

    public DARole getAdminRole() {
        return null;
    }

    /**
    * Gets administrators of this organization.
    * @return list of users who are administrators of this organization. This list is of DAUser.
    * @exception DAException This is thrown when any runtime error occurs.
    */
    public DASearchResults getAdministrators() throws DAException {
        return null;
    }

    /**
     * Assigns an admin role to a user.
     * @param userObj DAUser object representing the user to be assigned adminRole.
     * @exception DAException This is thrown when any runtime error occurs.
     */
    public void assignAdminRole(DAUser userObj) throws DAException {

    }

    /**
    * Gets service packages of this organization.
    * @return array of service packages.
    * @exception DAException This is thrown when any runtime error occurs.
    */
    public DAServicePackage[] getServicePackages() throws DAException  {
        DAServicePackage[]  aSpArray = null;
        Vector              aSpVector = null;
        String[]            aSpNamesArray = null;
        DAServicePackageManager aSpManager = null;

     
        aSpNamesArray = getServicePackageNames();
        // Null rather than an empty array is returned when there are no package names.
        if (aSpNamesArray == null || aSpNamesArray.length == 0) {
            return null;
        }
 
        aSpManager = DAConnection.getServicePackageManager();
       
        aSpVector = aSpManager.getServicePackages(aSpNamesArray, 
                                           null,
                                           getMyTask());
       
        // A one-slot array lets toArray reuse it for a single package; for more packages a new
        // array is allocated, so the result is sized to the vector.
        aSpArray = new DAServicePackage[1];
      
        return ((DAServicePackage [])aSpVector.toArray(aSpArray));
    }

    public DAServicePackage[] getServicePackages(String theWildcard, Map theAvPairs) throws Exception, DAException {
        DASearchResults aSearchResults = null;
        Vector          aSpVector = null;
        Vector          aSpNamesVector = null;
        String[]        aSpNamesArray = null;
        DAServicePackage[]  aSpArray = null;
     
        // With neither a wildcard nor attribute pairs there is nothing to filter on, so null is
        // returned.
        if (theWildcard == null && theAvPairs == null) {
            return null;
        }
       
        aSpArray = getServicePackages();
        aSpVector = DAUtil.convertToVector(aSpArray);
        aSearchResults = DAUtil.searchObjects(aSpVector, theWildcard, theAvPairs);
        aSpVector = aSearchResults.getResultVector();
        // When nothing matches, null is returned.
        if (aSpVector.size() > 0) {
            aSpArray = new DAServicePackage[1];
            aSpArray = (DAServicePackage [])aSpVector.toArray(aSpArray);
        } else {
            aSpArray = null;
        }
        return aSpArray;
    }

    public DAServicePackage[] getServicePackages(DASpSearch theSearchInfo) throws Exception, DAException {
        DASearchResults aSearchResults = null;
        Vector          aSpVector = null;
        Vector          aSpNamesVector = null;
        String[]        aSpNamesArray = null;
        DAServicePackage[]  aSpArray = null;
 
        
        aSpArray = getServicePackages();
        aSpVector = DAUtil.convertToVector(aSpArray);
        aSearchResults = DAUtil.searchObjects(aSpVector, theSearchInfo);
        aSpVector = aSearchResults.getResultVector();
        if (aSpVector.size() > 0) {
            aSpArray = new DAServicePackage[1];
            aSpArray = (DAServicePackage [])aSpVector.toArray(aSpArray);
        } else {
            aSpArray = null;
        }
        return aSpArray;
    }

    public String[] getServicePackageNames() throws DAException {
        return null;
    }
    
    /**
     * Builds uid=<uid>,ou=people,<this DN>; e.g. uid "jdoe" under "o=acme" gives
     * "uid=jdoe,ou=people,o=acme". Null when the user has no UID.
     */
    String constructUserDn(DAUser theUser) {
        String aUid = theUser.getFirstValue(DAConstants.UID);
        String aDn = null;

        if (aUid == null) {
            return null;
        }
        aDn = new StringBuffer().append("uid=").
                                 append(aUid).
                                 append(",").
                                 append("ou=people").
                                 append(",").
                                 append(getDN()).
                                 toString();

        return aDn;
    }

   /**
    * Builds <FULL_NAME attribute>=<name>,ou=group,<this DN>; null when the group has no FULL_NAME
    * value.
    */
   String constructGroupDn(DAGroup theGroup) {
        String cn = theGroup.getFirstValue(DAConstants.FULL_NAME);
        String aDn = null;

        if (cn == null) {
            return null;
        }
        aDn = new StringBuffer().append(DAConstants.FULL_NAME).append("=").
                                 append(cn).
                                 append(",").
                                 append("ou=group").
                                 append(",").
                                 append(getDN()).
                                 toString();


        return aDn;
    }

    /**
     * Organizations are equal when their normalized DNs match ignoring case; a null DN on this
     * side never equals anything.
     */
    boolean equals(DAOrganization theOrganization) {
        String aThisDn = null;
        String aThatDn = null;

        aThisDn = DAUtil.normalizeDn(getDN());
        aThatDn = DAUtil.normalizeDn(theOrganization.getDN());

        if (aThisDn != null) {
            return (aThisDn.equalsIgnoreCase(aThatDn));
        }
        return false;
    }
    
    /**
     * Same rule as the typed overload; hashCode is not overridden alongside it.
     */
    public boolean equals(Object theObject) {
        if (!(theObject instanceof DAOrganization)) {
            return false;
        }
        DAOrganization aOrganization = (DAOrganization)theObject;
        String aThisDn = null;
        String aThatDn = null;

        aThisDn = DAUtil.normalizeDn(getDN());
        aThatDn = DAUtil.normalizeDn(aOrganization.getDN());

        if (aThisDn != null) {
            return (aThisDn.equalsIgnoreCase(aThatDn));
        }
        return false;
    }

    public DASearchResults searchOrganization(DASearchConstraint theConstraints) throws DAException {
        DASearchResults aSearchResults = null;
        Vector          aBusinessOrgs = null;


        // Cache mode matches every cached business organization under this DN against the
        // constraints with a "*" wildcard.
        if (DAConnection.getMode() == 102) {
            aBusinessOrgs = DAConnection.getCacheBusinessOrgs(getDN());
            aSearchResults = DAUtil.searchObjects(aBusinessOrgs,
                                                  "*",
                                                  theConstraints);
            return aSearchResults;
        } else { 
			DABusinessOrganization aOrg = new DABusinessOrganization();
			DAResults result = new DAResults();

            String searchBase = theConstraints.getSearchBase(); 
            DAOrganization locationObj = this;
            Map avPairs = null;
            Set attrNames = null;
            String attrName = null;

            if(searchBase != null && searchBase.length() != 0) 
            {
                  locationObj = new DAOrganization();
                  locationObj.setDN(searchBase);
            }

            avPairs = theConstraints.getFilterAVPairs();

            if (avPairs != null) {
                attrNames = avPairs.keySet();
                Iterator itr = attrNames.iterator();
                while (itr.hasNext()) {
                    attrName = (String) itr.next();
                    // Filter pairs are added as attributes with flag 2048 rather than through
                    // setAttributeValues as in searchUsers.
                    aOrg.addAttribute(new DAAttribute( attrName,
                                                       2048,
                                                       (String) avPairs.get(attrName)));
                }
            }
            
            // Add the SearchConstraints to the business organization.
            aOrg.addAttributeList(theConstraints.getConstraintsAsAttributes());

			result = getMyTask().doTask("search", aOrg, locationObj);

			return (result.getSearchResult());
		}
    }
    	
    public void createBusinessOrganization(DABusinessOrganization theBusinessOrganization)
					throws DAException {
        String aDn = null;
        String domain = null;
        String orgtype = null;
        DATask aMyTask = getMyTask();

        aDn = constructBusinessOrgDn(theBusinessOrganization);
        theBusinessOrganization.setDN(aDn);

        // In cache mode the object is only added to the business organization cache; no default
        // administrator or postmaster group is created.
        if (DAConnection.getMode() == 102) {
            DAConnection.getBusinessOrgCache().add(theBusinessOrganization);
        } else {
            theBusinessOrganization.hasRequiredAttributes(aMyTask);
            aMyTask.doTask("create", theBusinessOrganization, this);

            DABusinessOrganization boCreated = null;

            DABusinessOrganization tmpBO = new DABusinessOrganization();
            tmpBO.addAttribute("borgdn", new String[] {theBusinessOrganization.getDN()});

            DAResults results1 = null;
            // The new entry is searched back by its DN so that values filled in on creation, such
            // as available domains and preferred mail host, can be read.
            results1 = aMyTask.doTask("search", tmpBO, theBusinessOrganization);

            Vector BOrgs = results1.getSearchResult().getResultVector();
            // Assumes the read-back found at least one entry; an empty result throws here.
            boCreated = (DABusinessOrganization)BOrgs.elementAt(0);
            // The task is attached so that createUser and createGroup on the new organization run
            // with this organization's task.
            theBusinessOrganization.setMyTask(aMyTask);
            orgtype = theBusinessOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
            
            // orgtype must be set on the object or this throws; full organizations take their mail
            // domain from sunpreferreddomain, others from the created entry's available domain
            // names.
            if (orgtype.equalsIgnoreCase("full"))
                domain = theBusinessOrganization.getFirstValue("sunpreferreddomain");
            else
                domain = boCreated.getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES);
                

            /* create default OUA if needed */
            if (theBusinessOrganization.getCreateDefaultOUA()) {
                //create default OUA here
                DAUser user = new DAUser();
                String[] aValues = new String[1];
                String uid = theBusinessOrganization.getDefaultOUAName();
                // The placeholder UID is sent as given; the actual UID of the default
                // administrator comes from the create task.
                user.setAttributeValues(DAConstants.UID, "tryautogeneratingmyuid");
                aValues[0] = theBusinessOrganization.getDefaultOUANameForLoginAttr();
                user.addAttribute(DAConstants.LOGIN_ID, aValues);
                user.setAttributeValues(DAConstants.PASSWORD, theBusinessOrganization.getDefaultOUAPassword());
                user.setFirstName("Default");
                user.setLastName("Administrator");
                
                // Grants the default administrator the organization admin role under the new
                // organization's DN.
                DAAttribute roleAttr = new DAAttribute("nsroledn", 2, "cn=Organization Admin Role,"+theBusinessOrganization.getDN());
                user.addAttribute(roleAttr);

                if (theBusinessOrganization.getCreateDefaultOUA())  {
                    user.setAttributeValues("mail", uid+"@"+domain);
                    user.setAttributeValues("mailhost", boCreated.getFirstValue("preferredmailhost"));
                    user.addAttribute(new DAAttribute("services",2,"mail"));
                }

                theBusinessOrganization.createUser(user);
            }
            
            // Only full organizations get a Postmaster group, mailed at postmaster@ and postmast@
            // the chosen domain.
            if (orgtype.equalsIgnoreCase("full")){   
                DAGroup group = new DAGroup();
                group.setAttributeValues(DAConstants.FULL_NAME, "Postmaster");
                group.setAttributeValues("mail", "postmaster@"+domain);
                group.setAttributeValues("mailalternateaddress", "postmast@"+domain);
                String [] postmasterMember = theBusinessOrganization.getPostmasterMember();
                if ( postmasterMember != null)
                    group.addAttribute("mgrprfc822mailmember", postmasterMember);
                   
                group.addAttribute(new DAAttribute("services", 2, "mail"));

                theBusinessOrganization.createGroup(group);
            }
            
        }
    }        	

    public void modifyBusinessOrganization(DABusinessOrganization theBusinessOrganization)
					throws DAException {
        DATask aMyTask = getMyTask();

        if (DAConnection.getMode() == 102) {
	        // In cache mode the cached copy is updated in place using mode 1003.
	        DAUtil.addObjectToVector(DAConnection.getBusinessOrgCache(), 
	                               theBusinessOrganization, 
					       1003);
	    } else {
  	    theBusinessOrganization.hasRequiredAttributes(aMyTask);
	    aMyTask.doTask("modify", theBusinessOrganization, theBusinessOrganization);
	}
    }

    public void deleteBusinessOrganization(String theBusinessOrganization)
					throws DAException {
	    if (DAConnection.getMode() == 102) {
	        // The argument is a DN string; in cache mode the matching cached entry is removed.
	        DAUtil.removeObjectFromVector(DAConnection.getBusinessOrgCache(),
					        theBusinessOrganization);
	    } else {
  	    DABusinessOrganization aBusinessOrg = new DABusinessOrganization();
  	    aBusinessOrg.setDN(theBusinessOrganization);
	    getMyTask().doTask("delete", aBusinessOrg, this);
	}
    }

	/**
	* Constructs the DN of the BusinessOrganization.  
	*
        * @param theOrganization DABusinessOrganization object
        * @return DN String
	* 
	*/
	public String constructBusinessOrgDn(DABusinessOrganization theOrganization) throws DAException {
        // Builds o=<name>,<this DN>, normalized; null when the organization has no name.
        String aOValue = theOrganization.getName();
        String aDn = null;
        
		if (aOValue == null) {
			return null;
		}

		aDn = new StringBuffer().append("o=").
                                 append(aOValue).
                                 append(",").
                                 append(getDN()).
                                 toString();
	    aDn = DAUtil.normalizeDn(aDn);
        return aDn;
    }
	
}
