package com.sun.comm.jdapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
   This class represents an user organization in the directory.
   It provides methods which enable you to add and delete users,
   add and remove service packages, and perform user attribute
   write operations in an organization.
*/
public class DABusinessOrganization extends DAOrganization {

    private String type;

    private boolean _createDefaultOUA = false;
    private boolean _addOUAToPostmaster = false;
    private String  _defaultOUAName = null;
    private String  _defaultOUAPassword = null;
    private String[]  _postmasterMember = null;

    /**
       Constructor that constructs an DABusinessOrganization
       object that is not associated with a session.
    */
    public DABusinessOrganization() {
    };

    /**
       Constructor that constructs an DABusinessOrganization object
       that is associated with a session.
    */
    public DABusinessOrganization(DAConnection myTask) {
    	super(myTask);
    }; 

    /** 
      Creates the specified user in the organization.
      <P>
      In the data access OFFLINE_CREATION mode, this method 
      keeps track of all the users whose accounts are to be
      created in the directory or an outbound LDIF file later.
      If the user is already cached, a DAException is thrown.
     
      @param theUserObject Contains user attributes.
      @throws DAException.

      @see com.sun.comm.jdapi.DAUser
      @see com.sun.comm.jdapi.DATask
    */
    public void createUser(DAUser theUserObject) throws DAException 
    {
        String                   aUid = null;
        String                   aDn = null;
	Vector                   aBusinessOrgUsers = null;
        DATask                   aMyTask = this.getMyTask();

	if (theUserObject == null) {
            throw new DAException(DAConnection._resourceSet.getString
                                 ("error", "nullUserObj"));
	}

        /*
         * In OFFLINE_CREATION mode the user is only cached
         */
        if (DAConnection.getMode() == 102) {
	    aBusinessOrgUsers = DAConnection.getUserCache();
	    // In OFFLINE_CREATION mode (102) a user already in the cache is rejected. The matching
	    // rule is whatever DAUtil.findObjectInVector uses.
	    if (DAUtil.findObjectInVector(aBusinessOrgUsers, theUserObject) >= 0) {
                throw new DAException(DAConnection._resourceSet.getString
                                     ("error", "userAlreadyExists"));
	    }
	    DAUtil.addObjectToVector (aBusinessOrgUsers, theUserObject, 
				      1003);	
        } else {
            theUserObject.hasRequiredAttributes(aMyTask);
	    aMyTask.doTask("create", theUserObject, this);
	}
    }
 
    /*
     * Modifies the specified user in the organization.
     * <P>
     * In the data access OFFLINE_CREATION mode, this method 
     * modifies the cached user and the modifications are applied when the 
     * user is created in the directory or an outbound LDIF file.
     * If the user is not cached, a DAException is thrown.
     * <P>
     * @param theUserObject Contains the modified user attributes.
     * @throws DAException
     * 
     * @see com.sun.comm.jdapi.DAUser
     * @see com.sun.comm.jdapi.DATask
     */
     public void modifyUser(DAUser theUserObject) throws DAException {
 
	 DATask aMyTask = this.getMyTask();
	 Vector aOnlyRead = new Vector();
	 Vector aExcludeWrite = new Vector ();
	 String []aServiceValues = null;
	 if (DAConnection.getMode() == 102) {
	     // Offline, only users that are already cached can be modified. The cached entry is
	     // updated through addObjectToVector with the same flag, 1003, that createUser uses.
	     if (DAUtil.findObjectInVector(DAConnection.getUserCache(),
					   theUserObject) == -1) {
		 	throw new DAException(DAConnection._resourceSet.getString
                                     ("error", "userNotFound"));
	     }
	     DAUtil.addObjectToVector (DAConnection.getUserCache(), theUserObject, 
				      1003);
	 } else {
	     theUserObject.hasRequiredAttributes(aMyTask);
	     aMyTask.doTask("modify", theUserObject, this);
	 }
     }

    /**
       Deletes the specified user in the organization.
      <P>
       In the data access OFFLINE_CREATION mode, the user is deleted
       from the cache.

       @param theUserObject Contains the user to be deleted.
       @throws DAException.
    */

     public void deleteUser(DAUser theUserObject) throws DAException {
 
	 if (DAConnection.getMode() == 102) {
	     // Offline deletion only touches the cache. No check is made that the user was actually
	     // cached.
	     DAUtil.removeObjectFromVector (DAConnection.getUserCache(), theUserObject);
         } else {
	     this.getMyTask().doTask("delete", theUserObject, this);
	 }
     }

     /**
        Returns an array of DASpNameCount objects representing 
        the service packages assigned to an organization.
        <P>
	@return DASpNameCount[] 
         An array of service package names and their count, or null
         if no service packages are assigned.
       
         @see com.sun.comm.jdapi.DAServicePackage
      */       
     public DASpNameCount[] getCurrentServicePackages() {
	 Vector aVector = new Vector();
	 return collectServicePackages(aVector);
     }

    /**
       Returns an array of service package names assigned to an 
       organization.
      
       @return String[] An array of service packages names, or null
       if no service packages are assigned.
    */
     public String[] getServicePackageNames() {
	 DASpNameCount[] aServices = null;
	 String[] aServiceNames = null;
	 int aIdx = 0;
	 //get the service packages and obtain the namecount array
	 //length and iterate over the array copying into serviceNames
	 //and returning it.
	 aServices = this.getCurrentServicePackages();
	 if (aServices == null || aServices.length == 0) {
	     return null;
	 } 
	 // The names follow the same order as the values in the available-services attribute.
	 aServiceNames =  new String[aServices.length];
	 for (aIdx = 0; aIdx < aServices.length; aIdx++) {
	     aServiceNames[aIdx] = aServices[aIdx].getName();
	 }
	 return aServiceNames;    
     }

    /**
       Assigns a list of service packages to an organization.
       <P> In the data access OFFLINE_CREATION mode, this methods
       performs the assigning offline. The changes will not be
       applied to the organization object until it is created or 
       written to an outbound LDIF file.

       @param theServices Contains the service package name and its 
       count specified as Integer values.
    */
      public void assignServicePackages(Map theServices) {

	  DAAttribute aAttribute = null;
	  Iterator aIterator = null;
	  String aServiceName = null;
	  String aServiceStringCount = null;
	  DASpNameCount  aNewService = null;
	  int aServiceCount = 0;
          int aIndex = 0;

	  //add the service packages to the cache files.
	  if (DAConnection.getMode() == 102 ||
	      DAConnection.getMode() == 103) {
	      //delete the original service packages from the attributes
	      aAttribute = new DAAttribute(DAConstants.AVAILABLE_SERVICES);
	      // Drops the whole existing available-services attribute, so the map given here replaces
	      // all previously assigned packages instead of merging with them.
	      if ((aIndex = DAUtil.findObjectInVector (_attributes, aAttribute)) >= 0) {
                  _attributes.removeElementAt(aIndex);
	      }
	       //now get the iterator of the table and add all of them
              aIterator = theServices.keySet().iterator();
              while (aIterator.hasNext()) {
                  aServiceName = (String)aIterator.next();
                  //Make sure we construct the dascnount object with -1
                  aServiceStringCount = ((Integer)theServices.get(aServiceName)).toString();
                  if (aServiceStringCount == null) {
                      aServiceCount = -1;
                  } else {
                      aServiceCount = Integer.parseInt(aServiceStringCount);
                  }
                  aNewService = new DASpNameCount(aServiceName, aServiceCount);
		  addAttributeValue(DAConstants.AVAILABLE_SERVICES, aNewService.toString());
              }
	  }
	  //add to the changed attributes
	  if (DAConnection.getMode() == 103) {
	      aAttribute = getChangeSpAttribute (theServices,
						 4);
	      _changedAttributes.add(aAttribute);
	  }
      }

    /**
       Adds a list of service packages to an organization.
        <P>
       In the data access OFFLINE_CREATION mode, the changes will not 
       be applied to the organization object until it is created
       or written to an outbound LDIF file. If the service package 
       already exists and the count is different a new count is 
       specified.
      
       @param theServices Contains a list of organization service package
       identifiers and their counts specified as Integer values.
    */
     public void addServicePackages(Map theServices) {
	 DASpNameCount aSpNameCount = null;
	 DASpNameCount aNewService = null;
	 DASpNameCount aExistingService = null;
	 DAAttribute aChangeAttribute = null;
	 Vector aServiceVector = new Vector();
	 Vector aOrigChangedAttributes = null;
	 Set  aKeySet = null;
	 String [] aValues = new String[1];
	 String aServiceName = null;
	 String  aServiceStringCount = null;
	 Iterator aIterator = null;
	 int aServiceCount = 0;

	 // A null map is ignored silently, whereas removeServicePackages rejects both a null map and
	 // an empty one with an exception.
	 if (theServices == null) {
	     return;
	 }
	 
	 //if offline creation or modification add to the cached attributes
	 if (DAConnection.getMode() == 102 ||
	     DAConnection.getMode() == 103) {
	     //save the original changed attributes:
	     aOrigChangedAttributes = new Vector();
	     // Snapshot of the pending changes. The attribute edits below also record changes of their
	     // own, and the snapshot is restored afterwards so that only the single change attribute
	     // added in mode 103 is kept.
	     aOrigChangedAttributes.addAll(_changedAttributes);
	     //get the current services
	     this.collectServicePackages(aServiceVector);
	     //loop through the table and for each instance change
	     //the count attribute.
	     //now get the iterator of the table and add all of them
              aIterator = theServices.keySet().iterator();
              while (aIterator.hasNext()) {
                  aServiceName = (String)aIterator.next();
                  //Make sure we construct the dascnount object with -1
                  aServiceStringCount = ((Integer)theServices.get(aServiceName)).toString();
                  if (aServiceStringCount == null) {
                      aServiceCount = -1;
                  } else {
                      aServiceCount = Integer.parseInt(aServiceStringCount);
                  }
                  aNewService = new DASpNameCount(aServiceName, aServiceCount);
		 //make sure the service is not there, if it is there
		 //change the count value.
		  if ((aExistingService = (DASpNameCount)DAUtil.getObjectInVector (aServiceVector,
						aNewService)) == null) {
		      //this is an addition
		      this.addAttributeValue(DAConstants.AVAILABLE_SERVICES, aNewService.toString());
		  } else {
		      //existing service package
		      aValues[0] = aExistingService.toString();
		      removeValuesFromAttribute (DAConstants.AVAILABLE_SERVICES, aValues);
		      aValues[0] = aNewService.toString();
		      this.addValuesToAttribute(DAConstants.AVAILABLE_SERVICES, aValues);
		  }
	     
	      }
	      // Restores the snapshot, dropping the per-value changes the edits above recorded. Any
	      // exception thrown inside the loop skips this restore.
	      _changedAttributes = aOrigChangedAttributes;
	  }
	  if (DAConnection.getMode() == 103) {
	      //now get the changed service attribute.
	      aChangeAttribute = getChangeSpAttribute(theServices,
						      2);
	      _changedAttributes.add(aChangeAttribute);
	  }
     }

    /**
       Removes a list of service packages from an organization.
       <P>
       In the data access OFFLINE_CREATION mode, this operation is 
       performed offline and the changes will not be applied 
       to the organization until it is created or written to an 
       outbound LDIF file.
       <P>
       When you specify the count value for a service package,
       place a (-1) in this field to remove all the count values.
       A non-zero positive value means that the existing count
       value will be decremented by that value in this field.

       @param theServices Contains a list of organization service
       package identifiers and their counts specified as Integer 
       values.
        
       @exception DAException Thrown if the args are not correct.
     */

     public void removeServicePackages (Map theServices)
     	throws DAException {
	DASpNameCount  aSpNameCount = null;
	DASpNameCount  aNewService = null;
	DASpNameCount  aExistingService = null;
	Vector         aServiceVector = new Vector();
	Vector         aOriginalChangedAttributes = null;
	DAAttribute    aChangeAttribute = null;
	Set  aKeySet = null;
	String [] aValues = new String[1];
	String aServiceStringCount = null;
	String aServiceName = null;
	Iterator aIterator = null;
	int aServiceCount = 0;
	int aNewServiceCount = 0;
	int aExistingServiceCount = 0;


        // An empty or null map is an error here. A null key found inside the loop is rejected
        // separately below.
        if (theServices == null || theServices.size() == 0) {
            throw new DAException(DAConnection._resourceSet.getString
                                 ("error", "nullservicepackagemap"));
        }
	
	if (DAConnection.getMode() == 102 ||
	    DAConnection.getMode() == 103) {
	    //save off the original changed attributes
	    aOriginalChangedAttributes = new Vector ();
	    // Same snapshot as in addServicePackages: the per-value edits made below are undone from
	    // the change list once the loop ends.
	    aOriginalChangedAttributes.addAll(_changedAttributes);
	    //get the current packages
	    this.collectServicePackages(aServiceVector);
	    //loop through the table and for each instance change
	    //the count attribute.
	    //now get the iterator of the table and add all of them
              aIterator = theServices.keySet().iterator();
              while (aIterator.hasNext()) {
                  //Make sure we construct the dascnount object with -1
		  if ((aServiceName = (String)aIterator.next()) == null) {
		       throw new DAException(DAConnection._resourceSet.getString
                                 ("error", "nullservicepackagename"));
		  }
                  aServiceStringCount = ((Integer)theServices.get(aServiceName)).toString();
                  if (aServiceStringCount == null) {
                      aServiceCount = -1;
                  } else {
                      aServiceCount = Integer.parseInt(aServiceStringCount);
                  }
                  aNewService = new DASpNameCount(aServiceName, aServiceCount);
		  //make sure the service already exist.
		  if ((aExistingService = (DASpNameCount)DAUtil.getObjectInVector (aServiceVector,
			aNewService)) != null) {
		     //get the count and the existing count to see how many to remove
		     aNewServiceCount = aNewService.getCount();
		     aExistingServiceCount = aExistingService.getCount();
		     // Partial removal happens only when a positive amount is left. Example: existing 5,
		     // remove 2 leaves 3. Removing 5, removing 7, or a count of -1 falls to the else
		     // branch and drops the package entirely.
		     if (aNewServiceCount != -1 &&  (aExistingServiceCount - aNewServiceCount) > 0) {
			 //find out the difference between the two and modify
			 aValues[0] = aExistingService.toString();
			 removeValuesFromAttribute (DAConstants.AVAILABLE_SERVICES,
						    aValues);
			 //add back the existing service with the difference
			 //count
			 aNewService = new DASpNameCount(aNewService.getName(), 
							 (aExistingServiceCount - aNewServiceCount));
			 this.addAttributeValue (DAConstants.AVAILABLE_SERVICES,
				 aNewService.toString());
		     } else {
			 aValues[0] = aExistingService.toString();
			 removeValuesFromAttribute(DAConstants.AVAILABLE_SERVICES, aValues);
		     }
		  }
	      }
	      // Restores the pending changes to their state before the loop, so in mode 103 only the
	      // removal attribute added below is recorded.
	      _changedAttributes = aOriginalChangedAttributes;
	}
	//now handle the changes
	if (DAConnection.getMode() == 103) {
	    //record the removal in the changed attributes vector
	    aChangeAttribute = getChangeSpAttribute(theServices,
						    8);
	    _changedAttributes.add(aChangeAttribute);	  
	}

    }

    /**
       Returns an integer representing the number of users in an
       organization who are using a specific service package.
       <P>
       In the data access OFFLINE_CREATION mode, the cached users
       are searched.
       <P>
       @param theService Service package name.
       
       @exception DAException.
     */
     public int serviceAlreadyUsed
         (String theService)
       	  throws DAException {
	  DASearchResults aSearchResults = null;
	  DAResults aResults = null;
	  DASearchConstraint aSearchConstraints = null;
	  DAServicePackage   aSp = null;
	  Vector  aUserVector = null;
	  Vector  aBusinessOrgUsers = null;
	  Vector  aSpVector = null;
	  DAAttribute aAttribute = null;
	  String  aCountString = null;
	  int aReturnCount = 0;
          Map aAvPairs = new HashMap();
	  //if offline generation all we need to do is search
	  //in the cache using the search attribute inetcos
	  if (DAConnection.getMode() == 102) {
	      aAvPairs.put("inetcos", theService);
	      // Offline, the cached users of this organization are matched on inetcos equal to the
	      // package name, and the number of matching users is returned.
	      aSearchConstraints = new DASearchConstraint ("base",
			    			        DASearchConstraint.SUBTREE_SCOPE,
                                                aAvPairs);
	      //now search the cached users of this organization
	      aBusinessOrgUsers = DAConnection.getCacheUsers(this.getDN());
	      aSearchResults = DAUtil.searchObjects (aBusinessOrgUsers, 
			      "*", aSearchConstraints);
	      aUserVector = aSearchResults.getResultVector();
	      return aUserVector.size();
 
	  }else {
	      //get the service package object from dest and get
	      //the count attribute.
	      aSp = new DAServicePackage();
	      // Online, the package is searched for with count and spnames set. The count is then read
	      // from an attribute whose name is the package name itself.
	      aSp.addAttribute (new DAAttribute ("count", 2048, "*"));
	      aSp.addAttribute (new DAAttribute ("spnames", 2048, theService));

	   
	      //search the package
	      aResults = this.getMyTask().doTask("search", aSp, this);
	      //get the search result and the result vector
	      aSearchResults = aResults.getSearchResult();
	      aSpVector      = aSearchResults.getResultVector();
	      // No package found, or no count value present, leaves the result at 0. A count that is
	      // not numeric makes parseInt throw NumberFormatException.
	      if (aSpVector == null || aSpVector.size() <= 0) {
		   
		 }  else {
		     //get the attribute and get the count of how 
		     //many people using the service.
		     aSp = (DAServicePackage) aSpVector.elementAt(0);
		     if ((aAttribute = aSp.getAttribute(theService)) == null || 
			 (aCountString = aAttribute.getFirstValue()) == null) {
		      //no one using service
		     } else {
			 //convert the string to an integer.
			 aReturnCount = Integer.parseInt(aCountString);
		     }
		 }
	     }
	     return aReturnCount;

     }
    /**
       Sets Whether a default administrator account will be created for this
       organization or not. This needs to be set before the organization is 
       created. The default behavior is that the default account will not be
       created.

       @param createOUA If the default administrator account should be created.
       @param addOUAToPostmaster If the default administrator account should be
                                 added to the postmaster group.
    */
     public void setCreateDefaultOUA(boolean createOUA, boolean addOUAToPostmaster) {
         _createDefaultOUA = createOUA;
         _addOUAToPostmaster = addOUAToPostmaster;

	 // The default member is built from the current o and sunpreferreddomain values. The o value
	 // must therefore be set before this call, or getDefaultOUAName fails on null.
	 if (addOUAToPostmaster) {
         // Set the default value "admin_<orgname>@<emaildomain>", For other values
         // including the ability to add a user account to more than one postmaster
         // group, use setPostmasterMember
             String default_postmaster_member[] = new String[1];
             // A missing sunpreferreddomain value gives a member ending in "@null".
             default_postmaster_member[0] = getDefaultOUAName() + "@" + (String)getFirstValue("sunpreferreddomain");
             setPostmasterMember(default_postmaster_member);
         }
     }

     /**
       Gets whether a default administrator account will be created for this
       organization or not. The default behavior is that the default account will
       not be created.

       @return If the default administrator account will be created.
    */
     public boolean getCreateDefaultOUA() {
         return _createDefaultOUA;
     }

     /**
       Gets whether an administrator account will be added to the postmaster
       group or not. The default behavior is that the default account will not be
       added to the postmaster group.

       @return If the default administrator account will be added to postmaster.
    */
     public boolean getAddOUAToPostmaster() {
         return _addOUAToPostmaster;
     }

     /**
       Set postmaster members. By default if _addOUAToPostmaster is set 
       to true then the default admin  account will be added to the standard 
       postmaster group for the organization's default email domain. ex. 
       "postmaster@example-org.example"

       @param members An array of user identities that should be members of
                                 the postmaster group for this organization.
    */
     public void setPostmasterMember(String[] members) {
         _postmasterMember = members;
     }

     /**
       Set the default OUA password. If no password is set, one is
       generated.

       @param passwd the new password for the default OUA account.
    */
     public void setDefaultOUAPassword(String passwd) {
         _defaultOUAPassword = passwd;
         return;
     }

     /**
       Get the members of the postmaster group for this organization. If the
       default OUA account is added to postmaster, this is
       'admin_<orgname>@<emaildomain>'.

       @return String[] An array of user identities that should be members of
                                 the postmaster group for this organization.
    */
     public String[] getPostmasterMember() {
         return _postmasterMember;
     }

     /**
       Get the name of the default OUA account.

       @return String with the default OUA account name, 'admin_<orgname>'.
    */
     public String getDefaultOUAName() {
         String orgname = getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
         DAUser ouaAdmin = null;

         // The name is computed once and cached. Later changes to o do not change it, and a
         // missing o throws NullPointerException here. Example: o "Acme Corp" gives
         // "admin_acme_corp".
         if (_defaultOUAName == null) {
              _defaultOUAName = "admin";
              String orgName = (String)getFirstValue("o");
              orgName = orgName.toLowerCase();
              orgName = orgName.replace(' ', '_');
              _defaultOUAName = _defaultOUAName + "_" + orgName;
         }

         return _defaultOUAName;
     }

     // Builds the default OUA name without caching it; falls back to
     // "admin" if the organization has no "o" value.
     String getDefaultOUANameForLoginAttr() {
         String defaultOUAName = null;
         String orgName = getFirstValue("o");
         DAUser ouaAdmin = null;
         defaultOUAName = "admin";
 
         // Unlike getDefaultOUAName, nothing is cached here and a missing o is tolerated. Example:
         // o "Big Co" gives "admin_big_co", and no o gives "admin".
         if (orgName != null) {
              orgName = orgName.toLowerCase();
              orgName = orgName.replace(' ', '_');
              defaultOUAName = defaultOUAName + "_" + orgName;
         }

         return defaultOUAName;
     }


     /**
       Get the default OUA account password. If none was set, one is
       generated.

       @return String with the default OUA account password.
    */
     public String getDefaultOUAPassword() {
         // The generated password is stored, so later calls return the same value until
         // setDefaultOUAPassword replaces it.
         if (_defaultOUAPassword == null) {
             PasswordGenerator pg = new PasswordGenerator();
             _defaultOUAPassword = pg.generate();
         }

         return _defaultOUAPassword;
     }

     /**
       Get the email name of the postmaster group for this organization,
       'postmaster@<defaultDomain>'.

       @return String with the default email group address.
    */
     public String getPostmasterGroupEmail() {
         String domain = (String)getFirstValue("sunpreferreddomain");
         return "postmaster@"+domain;
     }

     private DAServicePackage[] getParentServicePackages() {
         return null;
     }

     /**
	Get the Administrator role defined in this organization.
        The role will be returned with the DN set, but not the members,
        filter or other attributes.
     */
     public DARole getAdminRole() {
	 DARole role = new DARole();
	 // The DN must match the nsroledn value used by getAdministrators and assignAdminRole, or role
	 // searches will not find the users it was assigned to.
	 role.setRoleDN("cn=Organization Admin Role,"+getDN());
	 return role;
     }

     /**
	Returns a collection of Administrator users. 

        @return DASearchResults
     */
     public DASearchResults getAdministrators()
     	throws DAException {

	 Map avPair = new HashMap();
	 avPair.put("nsroledn", "cn=Organization Admin Role,"+getDN());

	 DASearchConstraint cons = new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE,
	 		avPair);
	 return searchUsers (cons);
     }

     /**
	Returns a collection of Top-Level Administrator users. 

        @return DASearchResults
     */
     public DASearchResults getTopLevelAdministrators()
     	throws DAException {

	 Map avPair = new HashMap();
	 // The Top-level role DN text must stay identical to the one used in assignTopLevelAdminRole.
	 avPair.put("nsroledn", "cn=Top-level Admin Role,"+getDN());

	 DASearchConstraint cons = new DASearchConstraint(null, DASearchConstraint.SUBTREE_SCOPE,
	 		avPair);
	 return searchUsers (cons);
     }

     /**

	Assigns the Organization Admin Role to a user. This adds the roledn
	of this organization's Administrator role to the user's entry.

        @param userObj The user object to assign this role to
        @exception DAException If the entry could not be modified
     */
     public void assignAdminRole(DAUser userObj)
     	throws DAException {

        // Operation code 2 adds the role DN to the user's nsroledn values before the addrole task
        // writes the entry.
        userObj.addAttribute(new DAAttribute("nsroledn",
        		2, "cn=Organization Admin Role,"+getDN()));
        getMyTask().doTask ("addrole", userObj, this);
     }

     /**
	Assigns the Top-Level Admin Role to a user. This adds the roledn
	of this organization's Top-Level Admin role to the user's entry.

        @param userObj The user object to assign this role to
        @exception DAException If the entry could not be modified
     */
     public void assignTopLevelAdminRole(DAUser userObj)
     	throws DAException {

        userObj.addAttribute(new DAAttribute("nsroledn",
        		2, "cn=Top-level Admin Role,"+getDN()));
        getMyTask().doTask ("addrole", userObj, this);
     }

     //get the service packages.
     DASpNameCount[]    collectServicePackages(Vector theVector) {
	 String [] aSpNames = null;
	 DASpNameCount []  aReturnSp = null;
	 DASpNameCount     aSpNameCount = null;
	 int               aIdx = 0;

	 //get the existing services
	 aSpNames = this.getAttributeValues(DAConstants.AVAILABLE_SERVICES);
	 if (aSpNames != null) {
	     aReturnSp = new DASpNameCount[aSpNames.length];
	     //add all the service names  to vector 
	     for (aIdx = 0; aIdx < aSpNames.length; aIdx++) {
		 aSpNameCount = new DASpNameCount(aSpNames[aIdx]);
		 theVector.add(aSpNameCount);
	     }
	     //now return an array of servicepackages
	     aReturnSp = new DASpNameCount[1];
	     aReturnSp = (DASpNameCount[]) theVector.toArray(aReturnSp);
	 }
	 return aReturnSp;   
     }

     DAAttribute getChangeSpAttribute(Map theServices, int theOperation) {

	 Iterator aIterator = null;
	 String aServiceName = null;
	 String aServiceStringCount = null;
	 int aServiceCount = 0;
	 Vector aChangeValues = new Vector ();
	 DAAttribute aChangeAttribute = null;
	 DASpNameCount aNewService = null;
	 String [] aValues = new String[1];

	 //now get the iterator of the table and add all of them
              aIterator = theServices.keySet().iterator();
              while (aIterator.hasNext()) {
                  aServiceName = (String)aIterator.next();
                  //Make sure we construct the dascnount object with -1
                  aServiceStringCount = ((Integer)theServices.get(aServiceName)).toString();
                  if (aServiceStringCount == null) {
                      aServiceCount = -1;
                  } else {
                      aServiceCount = Integer.parseInt(aServiceStringCount);
                  }
                  aNewService = new DASpNameCount(aServiceName, aServiceCount);
		 //collect the service value for the change attribute
		 aChangeValues.add (aNewService.toString());
	      }
	      // When the map is empty, the one-slot seed array is returned with a single null element.
	      aValues = (String[])aChangeValues.toArray(aValues);
	      aChangeAttribute = new DAAttribute (DAConstants.AVAILABLE_SERVICES,
						  theOperation, aValues);
	    return aChangeAttribute;
	 }

	 void fillReadServices() {
	  String aCurrentServices[] =this.getAttributeValues
	     (DAConstants.AVAILABLE_SERVICES);
	  DASpNameCount aService = null;
	  int aIdx = 0;

	 // The list is reset on every call, so it holds only the package names present at this moment.
	 // Counts are dropped and only names are kept.
	 _readServices = new Vector ();
	 //if it's empty we don't have any current list.
	if (aCurrentServices == null  || aCurrentServices.length == 0) {
	    return;
	}
	if (aCurrentServices != null) {
	     for (aIdx = 0; aIdx < aCurrentServices.length; aIdx++) {
		 aService = new  DASpNameCount(aCurrentServices[aIdx]);
		 _readServices.add(aService.getName());
	     }
	 }
    }
    
    //returns an empty service attribute
    DAAttribute getCosAttribute() {
	// A null value array is passed to mean that the attribute carries no values.
	String[] aServiceNames = null;
	return new DAAttribute (DAConstants.AVAILABLE_SERVICES, aServiceNames);
    }
}
