package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * DAOrganization class is used for manipulating an organization in the LDAP 
 * directory. An organization holds entries for users, groups, provisionable 
 * resources and service packages. An organization can be identified by either 
 * its domain or its Distinguished Name (DN).
 * </p>
 * @see com.sun.comm.jdapi.DABusinessOrganization
 */ 
public class DAOrganization extends DAObject {
    
	/**
     * Constructs an instance of DAOrganization and sets organization name.
     *
     * @param orgName Organization Name
     */
	public DAOrganization(String orgName) {
		setName(orgName);
	}

	public DAOrganization() {
		super();
	}

    public DAOrganization(DAConnection c) {
        super(c);
    }

     /**
     *  Returns the name or domain that uniquely identifies an organization
     * @return  organization name if it exists, otherwise the preferred domain or the DN
     */
    public String getName() {
        // When no name has been set, the first preferred domain is used, and failing that the DN,
        // so callers always get some identifier once either attribute is present.
        String aName = super.getName();
        if (aName == null) {
            String[] domainAttr = getAttributeValues("sunPreferredDomain");
            if ((domainAttr != null) && (domainAttr.length > 0)) {
                return domainAttr[0];
            } else {
                return getFirstValue("dn");
            }
        }
        return aName;
    }

     /**
     * Returns the status of the Organization.
     * @return the status of the organization.
     */
    public String getStatus() {
        
        return getFirstValue("inetdomainstatus");
        
    }
    /**
     * Searches for users with the specified search constraints. This method finds
     * users in this organization and its sub-organizations.
     * @param  theConstraints Search constraints
     * @return SearchResults that contains the array of DAUser instances found or null.
     * @throws DAException if an error occurs
     * @see com.sun.comm.jdapi.DAUser
     */
    public DASearchResults searchUsers(DASearchConstraint theConstraints)
            throws DAException {
        DASearchResults aSearchResults = null;
        Vector aOrganizationUsers = null;
        String aWildCard = null;

        // CANNED mode answers from the in-memory cache instead of the directory; the constraints'
        // filter is then matched against cached users, with a null filter widened to "*" so every
        // cached user is considered.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            // Get or construct user information from the cache
            aOrganizationUsers = DAConnection.getCacheUsers(getDN());
            if ((aWildCard = theConstraints.getFilter()) == null) {
                aWildCard = "*";
            }
            return DAUtil.searchObjects(aOrganizationUsers,
                    aWildCard, theConstraints);
        } else {
            DAUser user = new DAUser();
            DAResults result = new DAResults();
            String searchBase;
            DAOrganization locationObj = this;
            Map avPairs = null;
            Set attrNames = null;
            String attrName = null;

            searchBase = theConstraints.getSearchBase();
            // A non-empty search base replaces this organization as the search location; an empty
            // string is treated the same as null and searches under this organization.
            if (searchBase != null && searchBase.length() != 0) {
                locationObj = new DAOrganization();
                locationObj.setDN(searchBase);
            }
            // Each filter attribute/value pair is copied onto a template user, so the search
            // matches on those attributes; a null map adds no filter terms.
            avPairs = theConstraints.getFilterAVPairs();
            if (avPairs != null) {
                attrNames = avPairs.keySet();
                Iterator itr = attrNames.iterator();
                while (itr.hasNext()) {
                    attrName = (String) itr.next();
                    user.setAttributeValues(attrName, (String)avPairs.get(attrName));
                }
            }
            user.addAttributeList(theConstraints.getConstraintsAsAttributes());
            result = getMyTask().doTask("search", user, locationObj);

            //Looking into provider org tree for users if available
             
            if (this instanceof DAProviderOrganization) {
                // The second search runs only for a provider organization searched at its own DN
                // or with no search base; an explicit different base keeps the results to that
                // base alone. An empty base fails this test even though it searched this
                // organization.
                if ((searchBase == null) || ((searchBase != null) && (searchBase.length() != 0) && (searchBase.equalsIgnoreCase(this.getDN())))) {
                    //add users from here if available
                    DAOrganization domainsRootObj = new DAOrganization();
                    String domainsRoot = getFirstValue("sunbusinessorgbase");
                    DAResults result2 = null;
                    if (domainsRoot != null) {
                        domainsRootObj.setDN(domainsRoot);
                        // The same template user is searched again under the business organization
                        // base, so users stored there are merged into the provider's results.
                        result2 = getMyTask().doTask("search", user, domainsRootObj);
                    }
                    Vector res1 = result.getSearchResult().getResultVector();
                    Vector res2 = (result2 != null) ? result2.getSearchResult().getResultVector() : null;
                    // Results are merged only when both searches returned a vector; if the second
                    // search found nothing usable, the first result is kept unchanged.
                    if ((res1 != null) && (res2 != null)) {
                        res1.addAll(res2);
                    }
                    DASearchResults srchRes = new DASearchResults();
                    srchRes.setResultVector(res1);
                    result.setSearchResult(srchRes);
                }
            } else {
                System.out.println("location obj is not a provider org Object");
            }
            //Looking into provider org tree for users if available ends here
             
            return result.getSearchResult();
        }
    }

    /**
     * Searches for groups with the specified search constraints. This method finds
     * groups in this organization and its sub-organizations.
     * @param  theConstraints Search constraints
     * @return SearchResults that contains the array of DAGroup instances found or null.
     * @throws DAException if an error occurs
     * @see com.sun.comm.jdapi.DAGroup
     */
    public DASearchResults searchGroups(DASearchConstraint theConstraints)
            throws DAException {
        DAGroup group = new DAGroup();
        DAResults result = new DAResults();
        String searchBase;
        DAOrganization locationObj = this;
        Map avPairs = null;
        Set attrNames = null;
        String attrName = null;

        searchBase = theConstraints.getSearchBase();
        if (searchBase != null && searchBase.length() != 0) {
            locationObj = new DAOrganization();
            locationObj.setDN(searchBase);
        }
        avPairs = theConstraints.getFilterAVPairs();
        if (avPairs != null) {
            attrNames = avPairs.keySet();
            Iterator itr = attrNames.iterator();
            while (itr.hasNext()) {
                attrName = (String) itr.next();
                group.setAttributeValues(attrName, (String)avPairs.get(attrName));
            }
        }
        group.addAttributeList(theConstraints.getConstraintsAsAttributes());
        result = getMyTask().doTask("search", group, locationObj);
        if (this instanceof DAProviderOrganization) {
            // Same provider-only rule as in user search: an explicit base other than this DN, or
            // an empty base, skips the business organization base.
            if ((searchBase == null) || ((searchBase != null) && (searchBase.length() != 0) && (searchBase.equalsIgnoreCase(this.getDN())))) {
                //add groups from here if available
                DAOrganization domainsRootObj = new DAOrganization();
                String domainsRoot = getFirstValue("sunbusinessorgbase");
                DAResults result2 = null;
                if (domainsRoot != null) {
                    domainsRootObj.setDN(domainsRoot);
                    result2 = getMyTask().doTask("search", group, domainsRootObj);
                }
                Vector res1 = result.getSearchResult().getResultVector();
                Vector res2 = (result2 != null) ? result2.getSearchResult().getResultVector() : null;
                // Groups from the business organization base are appended after those from the
                // first search; duplicates are not removed.
                if ((res1 != null) && (res2 != null)) {
                    res1.addAll(res2);
                }
                DASearchResults srchRes = new DASearchResults();
                srchRes.setResultVector(res1);
                result.setSearchResult(srchRes);
            }
        } else {
            System.out.println("location obj is not a provider org Object");
        }
        return result.getSearchResult();
    }

    /**
     * Searches for provisionable resources with the specified search constraints.
     * This method finds resources in this organization and its sub-organizations.
     *
     * @param  theConstraints Search constraints
     * @return SearchResults that contains the array of DAResource instances found or null.
     * @throws DAException if an error occurs
     * @see DAResource
     */
    public DASearchResults searchResources(DASearchConstraint theConstraints)
            throws DAException {
        DAResource rsrc = new DAResource();
        DAResults result = new DAResults();
        String searchBase;
        DAOrganization locationObj = this;
        Map avPairs = null;
        Set attrNames = null;
        String attrName = null;

        searchBase = theConstraints.getSearchBase();
        if (searchBase != null && searchBase.length() != 0) {
            locationObj = new DAOrganization();
            locationObj.setDN(searchBase);
        }
        avPairs = theConstraints.getFilterAVPairs();
        if (avPairs != null) {
            attrNames = avPairs.keySet();
            Iterator itr = attrNames.iterator();
            while (itr.hasNext()) {
                attrName = (String) itr.next();
                rsrc.setAttributeValues(attrName, (String)avPairs.get(attrName));
            }
        }
        rsrc.addAttributeList(theConstraints.getConstraintsAsAttributes());
        result = getMyTask().doTask("search", rsrc, locationObj);
        if (this instanceof DAProviderOrganization) {
            // Same provider-only merge as for users and groups, here for resources.
            if ((searchBase == null) || ((searchBase != null) && (searchBase.length() != 0) && (searchBase.equalsIgnoreCase(this.getDN())))) {
                //add resources from here if available
                DAOrganization domainsRootObj = new DAOrganization();
                String domainsRoot = getFirstValue("sunbusinessorgbase");
                DAResults result2 = null;
                if (domainsRoot != null) {
                    domainsRootObj.setDN(domainsRoot);
                    result2 = getMyTask().doTask("search", rsrc, domainsRootObj);
                }
                Vector res1 = result.getSearchResult().getResultVector();
                Vector res2 = (result2 != null) ? result2.getSearchResult().getResultVector() : null;
                if ((res1 != null) && (res2 != null)) {
                    res1.addAll(res2);
                }
                DASearchResults srchRes = new DASearchResults();
                srchRes.setResultVector(res1);
                result.setSearchResult(srchRes);
            }
        } else {
            System.out.println("location obj is not a provider org Object");
        }
        return result.getSearchResult();

    }

    /**
     * Search for roles based on given criteria.
     * Not implemented; always returns null.
     */
    public DASearchResults searchRoles(DASearchConstraint cons) {
        return null;
    }

    /**
     * Purging of deleted entries; not implemented, does nothing.
     */
    public void purge() {
    }

    /**
     * Purging of deleted entries for the given services; not implemented,
     * does nothing.
     */
    public void purge(String[] services) {
    }

    /**
     * Gets administrator role for this organization.
     * Not implemented; always returns null.
     */
    public DARole getAdminRole() {
        return null;
    }

    /**
     * Retrieves the administrators of this organization.
     * Not implemented; always returns null.
     *
     * @throws DAException
     */
    public DASearchResults getAdministrators()
            throws DAException {

        return null;
    }

    /**
     * Assigns the administrator role to a user. Not implemented; does nothing.
     *
     * @param  userObj User object that holds the administration privileges
     *                 for the organization
     * @throws DAException
     * @see com.sun.comm.jdapi.DAUser
     */
    public void assignAdminRole(DAUser userObj)
            throws DAException {

        return;
    }


    /**
     * Returns the array of service packages available within the organization.
     * @return the array of DAServicePackage instances, or null if there are no service package names.
     * @see com.sun.comm.jdapi.DAServicePackage
     */
    public DAServicePackage[] getServicePackages()
            throws DAException {

        DAServicePackage[] aSpArray = null;
        Vector aSpVector = null;
        String[] aSpNamesArray = null;
        DAServicePackageManager aSpManager = null;

        aSpNamesArray = getServicePackageNames();
        // With no service package names there is nothing to look up, so null is returned rather
        // than an empty array.
        if (aSpNamesArray == null || aSpNamesArray.length == 0) {
            return null;
        }

        aSpManager = DAConnection.getServicePackageManager();
        aSpVector = aSpManager.getServicePackages(aSpNamesArray,
                            null, getMyTask());
        // The zero-length array only fixes the element type for toArray; an empty result therefore
        // comes back as an empty array, not null.
        aSpArray = new DAServicePackage[0];
        if (aSpVector.size() > 0) {
            return (DAServicePackage[]) aSpVector.toArray(aSpArray);
        } else {
            return aSpArray;
        }
    }


    /**
     * Returns an array of service packages based on the specified search query.
     * @param  theWildcard Wildcard used to further query the service packages
     * @param  theAvPairs A Map of name/value pairs used to further query the
     * service packages.
     * @return the array of DAServicePackage instances, or null if both arguments are null.
     */
    public DAServicePackage[] getServicePackages(String theWildcard,
    Map theAvPairs)
            throws Exception, DAException {

        DASearchResults aSearchResults = null;
        Vector aSpVector = null;
        Vector aSpNamesVector = null;
        String[] aSpNamesArray = null;
        DAServicePackage[] aSpArray = null;

        // At least one of the wildcard or the attribute map must be given; with both null no
        // filtering is attempted and null is returned.
        if (theWildcard == null && theAvPairs == null) {
            return null;
        }

        aSpArray = getServicePackages();

        aSpVector = DAUtil.convertToVector(aSpArray);
        aSearchResults = DAUtil.searchObjects(aSpVector,
                    theWildcard, theAvPairs);
        aSpVector = aSearchResults.getResultVector();
        // When nothing matches, an empty array is returned.
        if (aSpVector.size() > 0) {
            aSpArray = new DAServicePackage[1];
            aSpArray = (DAServicePackage[]) aSpVector.toArray(aSpArray);
        } else {
            aSpArray = new DAServicePackage[0];
        }

        return aSpArray;

    }


    /**
     * Returns an array of service packages based on the specified search constraint.
     * @param  theSearchInfo search information used to further query the
     * service packages.
     * @return the array of DAServicePackage instances if any match, otherwise null.
     */
    public DAServicePackage[] getServicePackages(DASpSearch theSearchInfo)
            throws Exception, DAException {

        DASearchResults aSearchResults = null;
        Vector aSpVector = null;
        Vector aSpNamesVector = null;
        String[] aSpNamesArray = null;
        DAServicePackage[] aSpArray = null;

        aSpArray = getServicePackages();

        aSpVector = DAUtil.convertToVector(aSpArray);
        aSearchResults = DAUtil.searchObjects(aSpVector, theSearchInfo);
        aSpVector = aSearchResults.getResultVector();
        // Unlike the wildcard overload, no match yields null here.
        if (aSpVector.size() > 0) {
            aSpArray = new DAServicePackage[1];
            aSpArray = (DAServicePackage[]) aSpVector.toArray(aSpArray);
        } else {
            aSpArray = null;
        }

        return aSpArray;

    }


    /**
     * Returns an array of service package names.
     * @return the array of service package names; this implementation returns null.
     */
    public String[] getServicePackageNames()
            throws DAException {
        return null;
    }

    /******************** Implementation Convenience APIs ********************/

    String constructUserDn(DAUser theUser) {
        String aUid = theUser.getFirstValue(DAConstants.UID);
        String aDn = null;

        if (aUid == null) {
            return null;
        }
        // For example uid "jdoe" under "o=acme" gives "uid=jdoe,ou=people,o=acme". A user without
        // a uid gets no DN (null).
        aDn = new StringBuffer().append("uid=").
            append(aUid).append(",").append("ou=people").
            append(",").append(getDN()).toString();
        return aDn;
    }

    String constructGroupDn(DAGroup theGroup) {
        String cn = theGroup.getFirstValue(DAConstants.FULL_NAME);
        String aDn = null;

        if (cn == null) {
            return null;
        }
        // The group DN uses the full-name attribute as its RDN under the "ou=group" container of
        // this organization; a group without that value gets null.
        aDn = new StringBuffer().append(DAConstants.FULL_NAME).append("=").
            append(cn).append(",").append("ou=group").
            append(",").append(getDN()).toString();
        return aDn;
    }

    boolean equals(DAOrganization theOrganization) {

        String aThisDn = null;
        String aThatDn = null;

        // DNs are normalized and compared case-insensitively, so differences in spacing or letter
        // case do not make two organizations unequal. An organization without a DN never equals
        // anything.
        aThisDn = DAUtil.normalizeDn(getDN());
        aThatDn = DAUtil.normalizeDn(theOrganization.getDN());
        if (aThisDn != null) {
            return aThisDn.equalsIgnoreCase(aThatDn);
        }
        return false;
    }

    /**
     * equals is overridden without hashCode; organizations that are equal by DN may still land in
     * different hash buckets.
     */
    public boolean equals(Object theObject) {

        if (!(theObject instanceof DAOrganization)) {
            return false;
        }
        DAOrganization aOrganization = (DAOrganization) theObject;
        String aThisDn = null;
        String aThatDn = null;

        aThisDn = DAUtil.normalizeDn(getDN());
        aThatDn = DAUtil.normalizeDn(aOrganization.getDN());
        if (aThisDn != null) {
            return aThisDn.equalsIgnoreCase(aThatDn);
        }
        return false;
    }

    public DASearchResults searchOrganization(DASearchConstraint
            theConstraints) throws DAException{

    DASearchResults aSearchResults = null;
    Vector aBusinessOrgs = null;
        if (DAConnection.getMode() == DAConstants.CANNED) {
         //  Get business organization information from the cache

            aBusinessOrgs = DAConnection.getCacheBusinessOrgs(getDN());
            aSearchResults = DAUtil.searchObjects(aBusinessOrgs,"*", theConstraints);
            return aSearchResults;

        }
        else {

        DABusinessOrganization aOrg = new DABusinessOrganization();
        DAResults result = new DAResults();
        String searchBase;
        DAOrganization locationObj = this;
        Map avPairs = null;
        Set attrNames = null;
        String attrName = null;

        searchBase = theConstraints.getSearchBase();
        if (searchBase != null && searchBase.length() != 0) {
            locationObj = new DAOrganization();
            locationObj.setDN(searchBase);
        }
        avPairs = theConstraints.getFilterAVPairs();
        if (avPairs != null) {
            attrNames = avPairs.keySet();
            Iterator itr = attrNames.iterator();
            while (itr.hasNext()) {
                attrName = (String) itr.next();

                aOrg.addAttribute(new DAAttribute(attrName, DAAttribute.SEARCH,
                        (String)avPairs.get(attrName)));
            }
        }

        // The objectclass term restricts the search to delegated organizations, whatever filter
        // pairs the caller gave.
        aOrg.addAttribute(new DAAttribute("objectclass",DAAttribute.SEARCH,"sundelegatedorganization"));
       aOrg.addAttributeList(theConstraints.getConstraintsAsAttributes());

        result = getMyTask().doTask("search", aOrg, locationObj);
         return result.getSearchResult();
        }

    }

    public void createBusinessOrganization(DABusinessOrganization
            theBusinessOrganization)
            throws DAException {

        String aDn = null;
        String domain = null;
        String orgtype = null;
        DATask aMyTask = getMyTask();

        // The DN must be set before the object is cached or created; a business organization
        // without a name gets a null DN.
        aDn = constructBusinessOrgDn(theBusinessOrganization);
        theBusinessOrganization.setDN(aDn);

        if (DAConnection.getMode() == DAConstants.CANNED) {
            DAConnection.getBusinessOrgCache().add(theBusinessOrganization);
        } else {
            theBusinessOrganization.hasRequiredAttributes(aMyTask);
            aMyTask.doTask("create",
                    theBusinessOrganization, this);
            // Created business organization represented by boCreated (has attributes like default roles)
            // created by server

            DABusinessOrganization boCreated = null;
            DABusinessOrganization tmpBO = new DABusinessOrganization();
            tmpBO.addAttribute("borgdn", new String[]
                    {theBusinessOrganization.getDN()});
            DAResults results1 = null;
            // The organization is read back after creation to get values the server filled in,
            // such as available domains and the preferred mail host. The first search result is
            // assumed to be the new entry.
            results1 = aMyTask.doTask("search", tmpBO,
                    theBusinessOrganization);
            Vector BOrgs = results1.getSearchResult().getResultVector();
            boCreated = (DABusinessOrganization) BOrgs.elementAt(0);
            theBusinessOrganization.setMyTask(aMyTask);

            // Business Organization type returned in orgtype
            orgtype = theBusinessOrganization.
                getFirstValue(DAConstants.BUSINESS_ORG_TYPE);

            // retrieving the preferred domain name from the appropriate object ~Begins
            if (orgtype.equalsIgnoreCase("full")) {
                domain = theBusinessOrganization.
                    getFirstValue("sunpreferreddomain");
            } else {
                domain = boCreated.
                    getFirstValue(DAConstants.AVAILABLE_DOMAIN_NAMES);
            }                     // retrieving the preferred domain name from the appropriate object ~Ends
            if(theBusinessOrganization.getCreateDefaultOUA())
            {
                DAUser user = new DAUser();
                String[] aValues = new String[1];
                String uid = theBusinessOrganization.getDefaultOUAName();
                // The fixed uid value is sent as a placeholder; the login attribute carries the
                // default administrator's real login name.
                user.setAttributeValues(DAConstants.UID, "tryautogeneratingmyuid");
                aValues[0] = theBusinessOrganization.
                    getDefaultOUANameForLoginAttr();
                user.addAttribute(DAConstants.LOGIN_ID, aValues);

                user.setAttributeValues(DAConstants.PASSWORD,
                    theBusinessOrganization.getDefaultOUAPassword());
                user.setFirstName("Default");
                user.setLastName("Administrator");

                // Set the OUA URDN into user entry
                DAAttribute roleAttr = new DAAttribute("nsroledn",
                        DAAttribute.ADD,
                        new StringBuffer().append(
                        "cn=Organization Admin Role,").
                        append(theBusinessOrganization.getDN()).toString());
                user.addAttribute(roleAttr);

                if(theBusinessOrganization.getCreateDefaultOUA())
                    {
                    user.setAttributeValues("mail",
                    new StringBuffer().append(uid).append("@").
                    append(domain).toString());
                    // retrieving the mailhost name from the new object "boCreated"
                    user.setAttributeValues("mailhost",
                       boCreated.getFirstValue("preferredmailhost"));                  
                    user.addAttribute(new DAAttribute(
                    "services", DAAttribute.ADD,
                    "mail"));
                }

                theBusinessOrganization.createUser(user);

                //DEFAULT USER IS CREATED - ENDS HERE
            }


           DAServicePackage []orgPkgs =
                theBusinessOrganization.getServicePackages();
           boolean mailSelected = false;
           if (orgPkgs != null ){
               for (int i=0; i<orgPkgs.length; i++){
                   String[] typeArr = orgPkgs[i].getServiceTypes();
                   // The loop stops at the first "mail" service type in each package; the outer
                   // loop still visits every package.
                   for(int j=0; j<typeArr.length;j++){
                       if (typeArr[j].equalsIgnoreCase("mail"))
                       {
                           mailSelected = true;
                           break;
                       }
                   }
               }
           }

            // A Postmaster group is created only for "full" organizations that have a package
            // offering mail, with addresses postmaster@ and postmast@ in the organization's
            // domain.
            if(mailSelected && orgtype.equalsIgnoreCase("full")) {
                DAGroup group = new DAGroup();
                group.setAttributeValues(DAConstants.FULL_NAME,"Postmaster");
                group.setAttributeValues("mail",
                new StringBuffer().append("postmaster@").append(domain).
                    toString());
                group.setAttributeValues("mailalternateaddress",
                    new StringBuffer().append("postmast@").append(domain).
                    toString());


                String[] postmasterMember = theBusinessOrganization.getPostmasterMember();
                if (postmasterMember != null) {
                    group.addAttribute("mgrprfc822mailmember", postmasterMember);
                }
                group.addAttribute(new DAAttribute("services",
                DAAttribute.ADD, "mail"));
                theBusinessOrganization.createGroup(group);
           }
        }

    }


    public void modifyBusinessOrganization(DABusinessOrganization
            theBusinessOrganization)
            throws DAException {
        DATask aMyTask = getMyTask();

        // In cache mode the change is stored in the cached business organization list; NO_DUPLICATES
        // is handed to the helper unchanged, and no required-attribute check is made.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            DAUtil.addObjectToVector(DAConnection.getBusinessOrgCache(),
                        theBusinessOrganization, DAConstants.NO_DUPLICATES);
        } else {
            theBusinessOrganization.hasRequiredAttributes(aMyTask);
            aMyTask.doTask("modify", theBusinessOrganization,
            theBusinessOrganization);
        }
    }

    public void deleteBusinessOrganization(String theBusinessOrganization)
        throws DAException {

        // The argument is the DN of the organization to delete, both for cache removal and for the
        // directory delete.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            DAUtil.removeObjectFromVector(DAConnection.getBusinessOrgCache(),
                theBusinessOrganization);
        } else {
            DABusinessOrganization aBusinessOrg =
                new DABusinessOrganization();

            aBusinessOrg.setDN(theBusinessOrganization);
            getMyTask().doTask("delete", aBusinessOrg, this);
        }
    }


    public String constructBusinessOrgDn(DABusinessOrganization theOrganization)
            throws DAException {

        String aOValue = theOrganization.getName();
        String aDn = null;

        if (aOValue == null) {
            return null;
        }
        // For example name "acme" under "o=isp" gives "o=acme,o=isp" after normalization. Null
        // when the organization has no name.
        aDn = new StringBuffer().append("o").
            append("=").append(aOValue).append(",").append(getDN()).toString();
        aDn = DAUtil.normalizeDn(aDn);
        return aDn;
    }
}
