package com.sun.comm.jdapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * DABusinessOrganization is an organization for a business entity. It
 * manages the users, groups, resources, service packages and administrators
 * of that organization.
 */

public class DABusinessOrganization extends DAOrganization {
     private String type;

    private boolean _createDefaultOUA = false;
    private boolean _addOUAToPostmaster = false;  
    private String _defaultOUAName = null;
    private String _defaultOUAPassword = null;
    private String[] _postmasterMember = null;

    /**
     * Constructor for DABusinessOrganization.
     */
   public DABusinessOrganization() {
	super();
    }

    /**
     * Constructor for DABusinessOrganization with the given connection.
     */
    public DABusinessOrganization(DAConnection c) {
        super(c);
    } 
/**
     * Create the given user DN.
     *
     * @param       theUserObject
     */
public void createUser(DAUser theUserObject) throws DAException {
        String aUid = null;
        String aDn = null;
        Vector aBusinessOrgUsers = null;
        DATask aMyTask = getMyTask();

        if (theUserObject == null) {
            throw new DAException
                (DAConnection._resourceSet.getString("error", "nullUserObj"));
        }
        // In CANNED mode only the shared user cache is touched: a duplicate is refused, and the
        // directory task is never run.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            aBusinessOrgUsers = DAConnection.getUserCache();
            if (DAUtil.findObjectInVector(aBusinessOrgUsers, theUserObject)
                >= 0) {
                throw new DAException(DAConnection._resourceSet.getString(
                    "error", "userAlreadyExists"));
            }
            DAUtil.addObjectToVector(aBusinessOrgUsers,
                theUserObject, DAConstants.NO_DUPLICATES);
        } else {
            theUserObject.hasRequiredAttributes(aMyTask);
            aMyTask.doTask("create", theUserObject, this);
        }
    }

    /**
     * Modify attributes at the given DN for the given user object.
     * 
     * @param       theUserObject
     */
    public void modifyUser(DAUser theUserObject)
        throws DAException {
        DATask aMyTask = getMyTask();
        Vector aUserVector = new Vector();
        Vector aVectorElement = new Vector();
        String[] aServiceValues = null;

        // In CANNED mode the user must already be in the cache, and the cache entry is updated in
        // place of a directory modify.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            if (DAUtil.findObjectInVector(DAConnection.getUserCache(),
                theUserObject) == -1) {
                throw new DAException(DAConnection._resourceSet.getString(
                    "error", "userNotFound"));
            }
            DAUtil.addObjectToVector(DAConnection.getUserCache(),
                theUserObject, DAConstants.NO_DUPLICATES);
        } else {
            theUserObject.hasRequiredAttributes(aMyTask);
            aMyTask.doTask("modify", theUserObject, this);
        }
    }

    /**
     * Delete the given user DN.
     *
     * @param       theUserObject
     */
    public void deleteUser(DAUser theUserObject) throws DAException {
        // In CANNED mode removal affects only the cache.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            DAUtil.removeObjectFromVector(DAConnection.getUserCache(),
                theUserObject);
        } else {
            getMyTask().doTask("delete", theUserObject, this);
        }
    }

    /**
     * Create the given group entry under o=<business organization>.
     * 
     * @param       groupObj
     */
    public void createGroup(DAGroup groupObj) throws DAException {
        String aUid = null;
        String aDn = null;
        DATask aMyTask = getMyTask();

        if (groupObj == null) {
            throw new DAException(DAConnection._resourceSet.getString(
                "error", "nullGroupObj"));
        }

        // The DN is set on the group in every mode. In CANNED mode nothing else is done with it.
        if ((aDn = constructGroupDn(groupObj)) == null) {
            throw new DAException(DAConnection._resourceSet.getString(
                "error", "missingUid"));
        }
        groupObj.setDN(aDn);
        if (DAConnection.getMode() != DAConstants.CANNED) {
            // The attribute check and the service change attributes must come before the create
            // task, which uses them.
            groupObj.hasRequiredAttributes(aMyTask);
            groupObj.addServiceChangeAttributes(aMyTask, 
                "create");
            aMyTask.doTask("create", groupObj, this);
        }
    }

    /**
     * Modify attributes at the given DN for the given group object.
     * 
     * @param       groupObj
     */
    public void modifyGroup(DAGroup groupObj) throws DAException {
        getMyTask().doTask("modify", groupObj, this);
    }

    /**
     * Delete the given group DN.
     *
     * @param       groupObj
     */
    public void deleteGroup(DAGroup groupObj) throws DAException {
        getMyTask().doTask("delete", groupObj, this);
    }

    /**
     * Create resource entry under resource branch.
     * 
     * @param       resObj
     */
    public void createResource(DAResource resObj) throws DAException {
        DATask aMyTask = getMyTask();

        if (resObj == null) {
            throw new DAException(DAConnection._resourceSet.getString(
                "error", "nullResourceObj"));
        }
        // Required attributes are checked before the create task runs, so an incomplete resource
        // fails before anything is sent.
        resObj.hasRequiredAttributes(aMyTask);
        aMyTask.doTask("create", resObj, this);
    }

    /**
     * Modify attributes at the given DN for the given resource object.
     * 
     * @param       resObj
     */
    public void modifyResource(DAResource resObj) throws DAException {
        DATask aMyTask = getMyTask();

        resObj.hasRequiredAttributes(aMyTask);
        aMyTask.doTask("modify", resObj, this);
    }

    /**
     * Delete resource DN.
     *
     * @param       resObj
     */
    public void deleteResource(DAResource resObj) throws DAException {
        getMyTask().doTask("delete", resObj, this);

    }

    /**
     * Get service names and counts for the current business organization.
     * 
     * @return                  DASpNameCount
     */
     public DASpNameCount[] getCurrentServicePackages() {
        Vector aVector = new Vector();

        return collectServicePackages(aVector);
    }

    /**
     * Get service names for the current business organization.
     * 
     * @return      String[]
     */
     public String[] getServicePackageNames() {
        DASpNameCount[] aServices = null;
        String[] aServiceNames = null;
        int aIdx = 0;

        aServices = getCurrentServicePackages();
        if (aServices == null || aServices.length == 0) {
            return null;
        }
        aServiceNames = new String[aServices.length];
        for (aIdx = 0; aIdx < aServices.length; aIdx++) {
            aServiceNames[aIdx] = aServices[aIdx].getName();
        }
        return aServiceNames;
    }

    /**
     * Assign service packages for CACHE and BATCH modes (Service names are
     * assigned to avaliablesevices with initial count).
     *
     * @param   theServices     Map of service package names and corresponding
     *                          initial counts.
     */
    public void assignServicePackages(Map theServices) {
        DAAttribute aAttribute = null;
        Iterator aIterator = null;
        String aServiceName = null;
        String aServiceStringCount = null;
        DASpNameCount aNewService = null;
        int aServiceCount = 0;
        int aIndex = 0;

        if ((DAConnection.getMode() == DAConstants.CANNED) ||
            (DAConnection.getMode() == DAConstants.LIVE)) {

            // Assigning replaces the whole attribute. Services not in theServices are no longer
            // listed afterwards.
            aAttribute = new DAAttribute(DAConstants.AVAILABLE_SERVICES);
            if ((aIndex = DAUtil.findObjectInVector(_attributes,
                aAttribute)) >= 0) {
                _attributes.removeElementAt(aIndex);
            }
            aIterator = theServices.keySet().iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                // The map values must be Integer objects. Any other type fails the cast, and a
                // missing value fails on toString.
                aServiceStringCount =
                    ((Integer)theServices.get(aServiceName)).toString();
                if (aServiceStringCount == null) {
                    aServiceCount = -1;
                } else {
                    aServiceCount = Integer.parseInt(aServiceStringCount);
                }
                aNewService = new DASpNameCount(aServiceName, aServiceCount);
                addAttributeValue(DAConstants.AVAILABLE_SERVICES,
                    aNewService.toString());
            }
        }

        // In LIVE mode the request itself is also queued as a change, after the local attribute has
        // been updated.
        if (DAConnection.getMode() == DAConstants.LIVE) {

            aAttribute = getChangeSpAttribute(theServices,
                DAAttribute.REPLACE);
            _changedAttributes.add(aAttribute);
        }
    }

    /**
     * Modify service packages for CACHE and BATCH modes (Current value is
     * overwritten or if the service package is new to the available list,
     * it is added).
     *
     * @param   theServices     Map of service package names and corresponding
     *                          counts.
     */
    public void modifyServicePackages(Map theServices) {
        Iterator aIterator = null;
        DAAttribute aAttribute = null;
        DASpNameCount aNewSpNameCount = null;
        DASpNameCount aCurrentSpNameCount = null;
        DASpNameCount[] aSpNameCountArray = null;
        Vector aNewServicesVector = null;
        Vector aCurrentServicesVector = null;
        int aServiceCount = 0;
        int aIndex = 0;

        if ((DAConnection.getMode() == DAConstants.CANNED) ||
            (DAConnection.getMode() == DAConstants.LIVE)) {

            aSpNameCountArray = getCurrentServicePackages();
            aCurrentServicesVector = 
                DAUtil.convertToVector(aSpNameCountArray);
            aNewServicesVector = DAUtil.convertToDaSpNameVector(theServices);
            aIterator = aNewServicesVector.iterator();
            while (aIterator.hasNext()) {
                aNewSpNameCount = (DASpNameCount)aIterator.next();
                // indexOf uses the element's equals, so a service already present has its count
                // overwritten instead of gaining a second entry.
                if ((aIndex = aCurrentServicesVector.indexOf(
                    aNewSpNameCount)) < 0) {
                    aCurrentServicesVector.add(aNewSpNameCount);
                } else {
                    aCurrentSpNameCount = 
                        ((DASpNameCount)aCurrentServicesVector.
                        elementAt(aIndex));
                    aCurrentSpNameCount.setCount(aNewSpNameCount.getCount());
                }
            }
            // The stored attribute is dropped and rebuilt from the merged list, so each service
            // appears once.
            aAttribute = new DAAttribute(DAConstants.AVAILABLE_SERVICES);
            if ((aIndex = DAUtil.findObjectInVector(_attributes,
                aAttribute)) >= 0) {
                _attributes.removeElementAt(aIndex);
            }
            aIterator = aCurrentServicesVector.iterator();
            while (aIterator.hasNext()) {
                aNewSpNameCount = (DASpNameCount)aIterator.next();
                addAttributeValue(DAConstants.AVAILABLE_SERVICES,
                    aNewSpNameCount.toString());
            }
        }

        if (DAConnection.getMode() == DAConstants.LIVE) {

            // In LIVE mode the whole merged attribute is queued as one change. This relies on the
            // attribute having been rebuilt just above.
            aAttribute = getAttribute(DAConstants.AVAILABLE_SERVICES);
            aAttribute.setOperation(DAAttribute.REPLACE);
            _changedAttributes.add(aAttribute);
        }
    }

    /**
     * Add services to service package. If the service is already present
     * in the service package, then the value is replaced. If the service in
     * the parameter value is less than zero, this signifies unlimited maximum
     * instances.
     *
     * @param   theServices     Mappings of Service name to count as
     *                          Integer objects.
     */
    public void addServicePackages(Map theServices) {
        DASpNameCount aSpNameCount = null;
        DASpNameCount aNewService = null;
        DASpNameCount aExistingService = null;
        DAAttribute aChangeAttribute = null;
        Vector aServiceVector = new Vector();
        Vector aOrigChangedAttributes = null;
        Set aKeySet = null;
        String[] aValues = new String[1];
        String aServiceName = null;
        String aServiceStringCount = null;
        Iterator aIterator = null;
        int aServiceCount = 0;

        // A null map is ignored silently here, while removeServicePackages throws for a null or
        // empty map.
        if (theServices == null) {
            return;
        }

        if ((DAConnection.getMode() == DAConstants.CANNED) ||
            (DAConnection.getMode() == DAConstants.LIVE)) {

            aOrigChangedAttributes = new Vector();
            aOrigChangedAttributes.addAll(_changedAttributes);

            collectServicePackages(aServiceVector);
            aIterator = theServices.keySet().iterator();
            while (aIterator.hasNext()) {
                aServiceName = (String)aIterator.next();
                // The map values must be Integer objects. Any other type fails the cast, and a
                // missing value fails on toString.
                aServiceStringCount =
                    ((Integer)theServices.get(aServiceName)).toString();
                if (aServiceStringCount == null) {
                    aServiceCount = -1;
                } else {
                    aServiceCount = Integer.parseInt(aServiceStringCount);
                }
                aNewService = new DASpNameCount(aServiceName, aServiceCount);
                // An existing entry is replaced by removing its old string form and adding the new
                // one, so no two values for the same service remain. New services are simply
                // added.
                if ((aExistingService = (DASpNameCount)
                    DAUtil.getObjectInVector(aServiceVector,
                    aNewService)) == null) {
                    addAttributeValue(DAConstants.AVAILABLE_SERVICES,
                        aNewService.toString());
                } else {
                    aValues[0] = aExistingService.toString();
                    removeValuesFromAttribute(DAConstants.AVAILABLE_SERVICES,
                        aValues);
                    aValues[0] = aNewService.toString();
                    addValuesToAttribute(DAConstants.AVAILABLE_SERVICES,
                        aValues);
                }
            }
            // Puts back the snapshot taken before the loop, so whatever the remove and add calls
            // in the loop appended to _changedAttributes is dropped. In LIVE mode, one combined
            // change attribute is appended just below instead.
            _changedAttributes = aOrigChangedAttributes;
        }
        if (DAConnection.getMode() == DAConstants.LIVE) {
            aChangeAttribute = getChangeSpAttribute(theServices,
                DAAttribute.ADD);
            _changedAttributes.add(aChangeAttribute);
        }
    }

    /**
     * Remove services from service package. If the service is already present
     * in the service package, then the value is decremented. If the service
     * in the parameter value is less than zero, this signifies unlimited
     * maximum instances.
     *
     * @param   theServices     Mappings of Service name to count as
     *                          Integer objects.
     */
    public void removeServicePackages(Map theServices) throws DAException {
        DASpNameCount aSpNameCount = null;
        DASpNameCount aNewService = null;
        DASpNameCount aExistingService = null;
        Vector aServiceVector = new Vector();
        Vector aOriginalChangedAttributes = null;
        DAAttribute aChangeAttribute = null;
        Set aKeySet = null;
        String[] aValues = new String[1];
        String aServiceStringCount = null;
        String aServiceName = null;
        Iterator aIterator = null;
        int aServiceCount = 0;
        int aNewServiceCount = 0;
        int aExistingServiceCount = 0;

        // Unlike addServicePackages, a null or empty map is an error here.
        if (theServices == null || theServices.size() == 0) {
            throw new DAException(DAConnection._resourceSet.getString(
                "error", "nullservicepackagemap"));
        }

        if ((DAConnection.getMode() == DAConstants.CANNED) ||
            (DAConnection.getMode() == DAConstants.LIVE)) {
            aOriginalChangedAttributes = new Vector();
            aOriginalChangedAttributes.addAll(_changedAttributes);
            collectServicePackages(aServiceVector);
            aIterator = theServices.keySet().iterator();
            while (aIterator.hasNext()) {
                if ((aServiceName = (String)aIterator.next()) == null) {
                    throw new DAException(DAConnection._resourceSet.getString(
                        "error", "nullservicepackagename"));
                }
                // The map values must be Integer objects. Any other type fails the cast, and a
                // missing value fails on toString.
                aServiceStringCount =
                    ((Integer)theServices.get(aServiceName)).toString();
                if (aServiceStringCount == null) {
                    aServiceCount = -1;
                } else {
                    aServiceCount = Integer.parseInt(aServiceStringCount);
                }
                aNewService = new DASpNameCount(aServiceName, aServiceCount);
                // Services named in the request but not present in the organization are skipped
                // without error.
                if ((aExistingService = (DASpNameCount)
                    DAUtil.getObjectInVector(aServiceVector,
                    aNewService)) != null) {
                    aNewServiceCount = aNewService.getCount();
                    aExistingServiceCount = aExistingService.getCount();
                    // A count of -1 in the request means unlimited, so the whole entry is removed.
                    // Otherwise the entry stays only if something remains. With 10 existing,
                    // removing 3 leaves an entry of 7, while removing 10 or 12 deletes the entry.
                    if ((aNewServiceCount != -1) &&
                        ((aExistingServiceCount - aNewServiceCount) > 0)) {
                        aValues[0] = aExistingService.toString();
                        removeValuesFromAttribute(
                            DAConstants.AVAILABLE_SERVICES, aValues);
                        aNewService = new DASpNameCount(aNewService.getName(),
                            aExistingServiceCount - aNewServiceCount);
                        addAttributeValue(DAConstants.AVAILABLE_SERVICES, 
                            aNewService.toString());
                    } else {
                        aValues[0] = aExistingService.toString();
                        removeValuesFromAttribute(
                            DAConstants.AVAILABLE_SERVICES, aValues);
                    }
                }
            }
            // Puts back the snapshot taken before the loop, so whatever the per-value calls in the
            // loop appended to _changedAttributes is dropped. In LIVE mode, one combined change
            // attribute is appended below instead.
            _changedAttributes = aOriginalChangedAttributes;
        }
        if (DAConnection.getMode() == DAConstants.LIVE) {
            aChangeAttribute = getChangeSpAttribute(theServices,
                DAAttribute.DELETE);
            _changedAttributes.add(aChangeAttribute);
        }
    }

    /**
     * Returns the number of users using the service.
     *
     * @param   theService      the service to count
     * @return                  number of users using the service
     */
    public int serviceAlreadyUsed(String theService) throws DAException {
        DASearchResults aSearchResults = null;
        DAResults aResults = null;
        DASearchConstraint aSearchConstraints = null;
        DAServicePackage aSp = null;
        Vector aUserVector = null;
        Vector aBusinessOrgUsers = null;
        Vector aSpVector = null;
        DAAttribute aAttribute = null;
        String aCountString = null;
        int aReturnCount = 0;
        Map aAvPairs = new HashMap();

 
        // In CANNED mode the count is the number of cached users of this organization whose inetcos
        // matches the service.
        if (DAConnection.getMode() == DAConstants.CANNED) {
            aAvPairs.put("inetcos", theService);
            aSearchConstraints = new DASearchConstraint("base",
                DASearchConstraint.SUBTREE_SCOPE, aAvPairs);
                aBusinessOrgUsers = DAConnection.getCacheUsers(getDN());
                aSearchResults = DAUtil.searchObjects(aBusinessOrgUsers,
                "*", aSearchConstraints);
                aUserVector = aSearchResults.getResultVector();
                return(aUserVector.size()); 
        }

        aSp = new DAServicePackage();
        aSp.addAttribute(new DAAttribute("count", DAAttribute.SEARCH, "*"));
        aSp.addAttribute(new DAAttribute("spnames", DAAttribute.SEARCH, theService));


        // Otherwise the count comes from the first service package the search returns. It is 0
        // when nothing is found or the service has no count value.
        aResults = getMyTask().doTask("search", aSp, this);
        aSearchResults = aResults.getSearchResult();
        aSpVector = aSearchResults.getResultVector();
        if (aSpVector != null && aSpVector.size() > 0) {
            aSp = ((DAServicePackage)aSpVector.elementAt(0));
            if ((aAttribute = aSp.getAttribute(theService)) != null &&
                (aCountString = aAttribute.getFirstValue()) != null) {
                aReturnCount = Integer.parseInt(aCountString);
            }
        }
        return (aReturnCount);
    }

    /**
    * Set flags for creating the default OUA and adding it to the postmaster
    * group.
     *
     * @param createOUA If true, create default OUA for business org.
     * @param addOUAToPostmaster If true, add default OUA to postmaster group.
    */
    public void setCreateDefaultOUA(boolean createOUA, 
        boolean addOUAToPostmaster) {
        _createDefaultOUA = createOUA;
        _addOUAToPostmaster = addOUAToPostmaster;
        if (addOUAToPostmaster) {
            String[] anArray = {getDefaultOUAName() + "@" + 
            getFirstValue("sunpreferreddomain")};
            this.setPostmasterMember(anArray);
        }
    }

    /**
    * Get flag which will cause a default OUA to be created
    * @return true if flag set, false if not
    */
    public boolean getCreateDefaultOUA() {
        return (_createDefaultOUA);
    }

    /**
    * Get flag which will cause the default OUA to be added to postmaster group
    * @return true if flag set, false if not
    */
    public boolean getAddOUAToPostmaster() {
        return(_addOUAToPostmaster);
    }

    /**
    * Set a list of group/OUA uid@domains
    *
    * @param members   list of valid email addresses
    */
    public void setPostmasterMember(String[] members) {
        _postmasterMember = members;
    }

    /**
     * Set password for default OUA
     */
   public void setDefaultOUAPassword(String passwd) {
        _defaultOUAPassword = passwd;
    }

    /**
    * Get a list of group/OUA uid@domains
    *
    * @return       list of valid email addresses
    */
    public String[] getPostmasterMember() {
        return(_postmasterMember);
    }

    /**
     * Returns the name of the the default OUA of this business organization
     */
     public String getDefaultOUAName () { 
	// Gives "admin_" followed by the lowercased o value with spaces turned into underscores, so
	// "Acme Sales" becomes admin_acme_sales. It needs o to be set, because a null value fails at
	// toLowerCase.
	String org = getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
	DAUser user = null;
	_defaultOUAName = "admin";
        org = getFirstValue("o");
        org = org.toLowerCase();
        org = org.replace(' ','_');
        _defaultOUAName = _defaultOUAName + "_" + org;

       return (_defaultOUAName);
    }  
   
   // Default OUA name from the organization name, or plain "admin" if unset
   String getDefaultOUANameForLoginAttr () { 
	String aDefaultAdmin = null;
	String aOrgName = getFirstValue("o");
        DAUser user = null;

	aDefaultAdmin = "admin";
	// Unlike getDefaultOUAName, a missing o value gives plain "admin" instead of failing.
	if (aOrgName != null) {
		aOrgName = aOrgName.toLowerCase();
		aOrgName = aOrgName.replace(' ','_');
		aDefaultAdmin = aDefaultAdmin + "_" + aOrgName;
	}
       return (aDefaultAdmin);
    }  
   
    /**
     * Returns the default OUA password of this business organization
     */
     public String getDefaultOUAPassword() { 
	    // Generated once on first use and kept, so later calls return the same password unless
	    // setDefaultOUAPassword replaces it.
	    if (_defaultOUAPassword == null) {
	    	PasswordGenerator pg = new PasswordGenerator();
	    	_defaultOUAPassword = pg.generate();
	    }
        return (_defaultOUAPassword);
    }  

    /**
     * Returns the name of postmaster group email
     *
     * @return		Email Name of Postmaster group as String 
     */
     public String getPostmasterGroupEmail () { 
        // If sunpreferreddomain is unset, the text "null" ends up in the address.
        String domain =  getFirstValue("sunpreferreddomain");  
        return ("postmaster" + "@" + domain);
    }  

    /**
    * Not supported; always returns null.
    *
    * @return       null
    */
    private DAServicePackage[] getParentServicePackages() {
        return (null);
    }
    
    /**
     * Get the admin role for business organization.
     */
    public DARole getAdminRole () { 
    	DARole role = new DARole();
    	// The role DN is tied to this organization's DN, so getDN must already be set.
    	role.setRoleDN("cn=Organization Admin Role," + getDN());

    	return role;
    }


    /**
     * Get the administrators for the business organization.
     *
     * @return Administrators for business organization 
     */
     public DASearchResults getAdministrators () throws DAException { 
  	Map avPair = new HashMap();
    	
        // This must match the role DN used by getAdminRole and assignAdminRole, or assigned admins
        // will not be found.
        avPair.put("nsroledn", "cn=Organization Admin Role," + 
			getDN());

        DASearchConstraint cons = new DASearchConstraint(
            null, DASearchConstraint.SUBTREE_SCOPE, avPair);
    	DASearchResults results = searchUsers(cons);

	return(results);
    }  

    /**
     * Get the top level administrators for the business organization.
     */
     public DASearchResults getTopLevelAdministrators () 
				throws DAException { 
     	Map avPair = new HashMap();
    	DASearchResults results = null;
    	
    	// This must match the DN used in assignTopLevelAdminRole.
    	avPair.put("nsroledn", "cn=Top-level Admin Role," + getDN());
    	DASearchConstraint cons = new DASearchConstraint(
			null, DASearchConstraint.SUBTREE_SCOPE, avPair);
    	results = searchUsers(cons);
	return (results);  
    }

    /**
     * Assign administrator role to the user
     */
    public void assignAdminRole (DAUser userObj) throws DAException { 
	// The nsroledn value is added to the user object before the addrole task, which works on that
	// object.
	userObj.addAttribute(new DAAttribute("nsroledn",
		DAAttribute.ADD, "cn=Organization Admin Role," + 
			getDN()));
	getMyTask().doTask("addrole", userObj, this);
    }
    
    /** Assign top level administrator role to the user
     * 
     */
    public void assignTopLevelAdminRole (DAUser userObj) 
				throws DAException { 
	userObj.addAttribute(new DAAttribute("nsroledn",
		DAAttribute.ADD, "cn=Top-level Admin Role," + getDN()));
	getMyTask().doTask("addrole", userObj, this);
    }

    /**
     * Adds one entry per available-services value to theVector and returns the vector's whole
     * contents as an array. Anything the caller already put in theVector is included, so callers
     * pass a fresh vector. The result is null when the attribute has no values.
     */
    DASpNameCount[] collectServicePackages(Vector theVector) {
        String[] aSpNames = null;
        DASpNameCount[] aReturnSp = null;
        DASpNameCount aSpNameCount = null;
        int aIdx = 0;

        aSpNames = getAttributeValues(DAConstants.AVAILABLE_SERVICES);
        if (aSpNames != null) {
            aReturnSp = new DASpNameCount[aSpNames.length];
            for (aIdx = 0; aIdx < aSpNames.length; aIdx++) {
                aSpNameCount = new DASpNameCount(aSpNames[aIdx]);
                theVector.add(aSpNameCount);
            }
            aReturnSp = new DASpNameCount[1];
            aReturnSp = (DASpNameCount[])theVector.toArray(aReturnSp);
        }
        return (aReturnSp);
    }
    
    /**
     * Builds a single available-services attribute holding one value per requested service, tagged
     * with theOperation. The callers pass 4, 2 or 8.
     */
    DAAttribute getChangeSpAttribute(Map theServices, int theOperation) {
        Iterator aIterator = null;
        String aServiceName = null;
        String aServiceStringCount = null;
        int aServiceCount = 0;
        Vector aChangeValues = new Vector();
        DAAttribute aChangeAttribute = null;
        DASpNameCount aNewService = null;
        String[] aValues = new String[1];

        aIterator = theServices.keySet().iterator();
        while (aIterator.hasNext()) {
            aServiceName = (String)aIterator.next();
            // The map values must be Integer objects. Any other type fails the cast, and a missing
            // value fails on toString.
            aServiceStringCount =
                ((Integer)theServices.get(aServiceName)).toString();
            if (aServiceStringCount == null) {
                aServiceCount = -1;
            } else {
                aServiceCount = Integer.parseInt(aServiceStringCount);
            }
            aNewService = new DASpNameCount(aServiceName, aServiceCount);
            aChangeValues.add(aNewService.toString());
        }
        aValues = (String[])aChangeValues.toArray(aValues);
        aChangeAttribute = new DAAttribute(
            DAConstants.AVAILABLE_SERVICES, theOperation, aValues);
        return (aChangeAttribute);
    }

    void fillReadServices() {
        String[] aCurrentServices = getAttributeValues(
            DAConstants.AVAILABLE_SERVICES);
        DASpNameCount aService = null;
        int aIdx = 0;

        // The list is reset on every call, so an organization without services ends with an empty
        // list, not with stale names.
        _readServices = new Vector();
        if (aCurrentServices == null || aCurrentServices.length == 0) {
            return;
        }
        for (aIdx = 0; aIdx < aCurrentServices.length; aIdx++) {
            aService = new DASpNameCount(aCurrentServices[aIdx]);
            // Only the service names are kept; the counts are dropped.
            _readServices.add(aService.getName());
        }
    }

    /**
     * Get the cos attribute, created with no values.
     */
    DAAttribute getCosAttribute () {
        String[] aServiceNames = null;

        // The cos attribute is created with a null value array, so it holds no services.
        return(new DAAttribute(DAConstants.AVAILABLE_SERVICES, aServiceNames));
    }

}
