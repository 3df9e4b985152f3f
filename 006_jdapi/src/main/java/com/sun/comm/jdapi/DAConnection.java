package com.sun.comm.jdapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sun.comm.client.CLIObject;
import sun.comm.client.Debug;

/**
  * Class provides methods to login and to look up users, groups, resources,
  * organizations and service packages.
  */

public class DAConnection {

	private CLIObject  cliObj = null;
	private DATask     myTask = null;
	/**
	 * Static login state is shared by all connections in the JVM.
	 */
	private static String loggedInUID  = null;
	private static String loginDomainName = null;
	/**
	 * One package manager serves all connections; setMode(CANNED) loads its canned data.
	 */
	private static DAServicePackageManager _servicePackageManager = new DAServicePackageManager();
	
	 static DAResourceBundle _resourceSet = null ;
	 /**
	  * Number of users createCannedUserList builds for each business org.
	  */
	 final static int NUM_CANNEDUSERS = 10 ;  
	 /**
	  * These caches are filled by setMode(CANNED) and shared by all connections.
	  */
	 static Vector _businessOrgCache = new Vector(); 
	 static Vector _providerOrgCache = new Vector();
	 static Vector _userCache = new Vector();	
		
	private static int _mode = DAConstants.LIVE; // by default its live mode...
	/**
	 * Null until an authenticate call sets it; in live mode it also stays null when the response
	 * held no user.
	 */
	private DAUser _loggedInUser = null;
	/**
	 * Domain given when this connection was authenticated, or null.
	 */
	private String _loginDomain = null;
	/**
	* Validates username for its password against canned User List.
    * @throws DAException 
	*/

	private static DAConnection cannedAuth(String username, String pwd)throws  DAException {
		 
		 // create the resource bundle	 
		 _resourceSet = new DAResourceBundle("com.sun.comm.jdapi.resource", "en");

		 // iterate thru cannedUserlist to match the username
		 Iterator aIterator = _userCache.iterator();
		 // Linear scan of _userCache, which only setMode(CANNED) fills; with an empty cache every
		 // login fails. The first user whose UID and password both match exactly, with case, wins,
		 // and a null username never matches.
		 while (aIterator.hasNext()) {
			DAUser userObj = (DAUser) aIterator.next();
            String uname = userObj.getFirstValue(DAConstants.UID);

			// now get the password of the user
			String password = userObj.getFirstValue(DAConstants.PASSWORD);

			// see if username and password matches ?
			if ((uname.equals(username)) && 
					 (password.equals(pwd))) {
                // password also matches, authentication passed, return a new connection to user
                DAConnection conn = new DAConnection();
                // A canned connection carries no CLIObject or task, only the matched user.
                conn._loggedInUser = userObj;
                return conn;
			}
		 } // end while()

		 // create an exception and return it
		 throw new DAException("DAConnection.authenticate: " +
								DAConnection._resourceSet.getString("error",
																	"invalidUserPassword")
																	+ username);

	}

	
	/**
	 * Authenticates against the CLI server.
     * @throws DAException 
	 */
	private static DAConnection liveAuth(CLIObject cli, boolean domainAuth, 
			   String userOrLogin, String password, String loginOrDomain)throws  DAException {
		Vector resp = null;
		
		 _resourceSet = new DAResourceBundle("com.sun.comm.jdapi.resource", "en");
			
		 	// with a domain we are calling regular auth,
		 	// else we are calling the loginonly CLI api
		 	
		 	try {
		 		if (domainAuth) {
		 		    cli.authenticate( userOrLogin, password, loginOrDomain);
		 		}
		 		else {
		 			cli.loginOnlyAuthenticate( userOrLogin, password, loginOrDomain);
		 		}
		 	} catch (Exception e) {
         		Debug.println("DBG:DAConnection:authenticate:exception: ");
         		Debug.stackTrace(e);
         		
         		// without a response, report the exception itself
				resp = cli.getCurrentResponse();
				if(resp == null)
					throw new DAException(e.getMessage());
				String status = (String)resp.elementAt(0);
				if (status.equals("FAIL")) {
					String msg = (String)resp.elementAt(1);
					throw new DAException(msg);
				}

		 	}

			resp = cli.getCurrentResponse();

			// This is reached after a normal return and also after an exception whose response was
			// not FAIL. Element 0 holds the status and element 1 the message.
			String status = (String)resp.elementAt(0);
			if (status.equals("FAIL")) {
				String msg = (String)resp.elementAt(1);
				throw new DAException(msg);
			}
			
			DAConnection conn = new DAConnection(cli);
			Vector results =
			    DAUtil.convertToSearchResults(resp, "user", conn.myTask).getResultVector();
			
			DAUser loggedUser = null; 
			
			// The first converted entry is taken as the logged-in user. With no entries the
			// connection is still returned without a user; getAllServicePackages and, in live
			// mode, getBusinessOrganization and getProviderOrganization then throw.
			if ((results != null) && (results.size() > 0)) {
			    loggedUser = (DAUser)results.elementAt(0); 
			}
			
			if (loggedUser != null)
			     Debug.println("DAConnection.liveAuth:auth user Dn=" + loggedUser.getDN()); 
			
			conn._loggedInUser =  loggedUser; 
			
			return conn;
		}

	
	/**
	 * Authenticates the connection to the server.
     * This API causes all further requests to be filtered using the
     * the identity specified.  
	 * @return DAConnection
       @param daServerHost the server hostname which runs CLI service
       @param daServerPort the server port  which runs CLI service
       @param loginname    the loginname
       @param password     the password
       @param useSSL       use ssl or not true= use ssl
     * @throws DAException 
	 */

	public static DAConnection  authenticate(String daServerHost, int daServerPort, 
                                  String loginname, String password, boolean useSSL)
	throws DAException {
		
		// CANNED mode checks the in-memory canned users that setMode builds; any other mode opens a
		// CLIObject and authenticates live. This overload leaves loggedInUID and loginDomainName
		// as earlier calls set them.
		if (getMode() == DAConstants.CANNED)
			return cannedAuth(loginname, password);
		else {
			CLIObject cli = new CLIObject(daServerHost, daServerPort, useSSL);
			// Without a domain, the login-only CLI call is used and "loginid" goes in the domain
			// position.
			return liveAuth(cli, false, loginname, password, "loginid");
		}
	}
	
	/**
	 * Authenticates the connection to the server.
     * This API causes all further requests to be filtered using the
     * the identity specified.  
	 * @return DAConnection
       @param daServerHost the server hostname which runs CLI service
       @param daServerPort the server port  which runs CLI service
       @param username    the username
       @param password     the password
	   @param domain       User's domain 
       @param useSSL       use ssl or not true= use ssl
     * @throws DAException 
	 */

	public static DAConnection  authenticate(String daServerHost, int daServerPort, 
							      String username, String password, String domain, boolean useSSL)
	throws DAException {
		
		// save the login name and domain         
		loggedInUID = username;
		// These fields are static, so every connection shares them. getBusinessOrganization reads
		// the domain kept on the returned connection.
		loginDomainName = domain;
		
		DAConnection conn;
		if (getMode() == DAConstants.CANNED)
			conn = cannedAuth(username, password);
		else {
			CLIObject cli = new CLIObject(daServerHost, daServerPort, useSSL);
			conn = liveAuth(cli, true, username, password, domain);
		}
		conn._loginDomain = domain;
		return conn;
	}



	/**
	 * Constructor for live mode.
	 */
	DAConnection(CLIObject cliObj) {
		super();
		this.cliObj = cliObj;
		// The task is bound to this CLIObject, and every directory call below goes through myTask.
		myTask = new DATask(cliObj);
	}

	/**
	 * Default constructor for Canned mode
	 */
	DAConnection() {
		// Canned connections leave cliObj and myTask null.
		super();
	}
	
	DATask getTask() {
		return myTask;
	}
	/**
	 * Returns the Roles of the logged in user 
	 * @return DARole[] Array of roles of the logged in user
	 */
	
	public DARole[] getRoles() {
		// Null when no user is logged in.
		DARole[] roles = null;
		
		// check if we have a logged in user
		if (_loggedInUser != null) {
			roles = _loggedInUser.getRoles();
		}
		return roles;				
	}
	
	/**
	 * Returns the user object with given UserDN
     * @param userDN the DN(distinguished name) of the user to be returned
     * @throws DAException 
	 * @return DAUser
	 */
	public DAUser getUser(String userDN)
        throws DAException
	{
		
        // The emptiness check runs before trim, so a DN made only of spaces passes it and is then
        // searched as an empty string.
        if ((userDN == null) || (userDN.length() == 0))
        {
            throw new DAException("getUser(): " +
                                   _resourceSet.getString("error", 
                                                          "missingUserDn"));
        }

        userDN = userDN.trim(); 
        DAUser toReturn = null; 
        
            // construct a temporary User object with the DN
            DAUser tmpU = new DAUser();
            tmpU.addAttribute("userdn", new String[]{userDN});

            // create dummy results
            DAResults results = null;
            
            // create an organization context for this search
            DAOrganization tmpLoc = new DAOrganization();
            
            // perform the search to get the user obj 
            try {
               results = myTask.doTask("search", tmpU, tmpLoc );  
            }
            catch (DAException de) {
                Debug.println("getUser():exception while searching B.Org " + userDN);
                throw de;
            }
            
            Vector Users  = (results.getSearchResult()).getResultVector();  
            
            // if we got more than one object matching the DN .. that is a fatal error
            if (Users.size() > 1) {
                Debug.println("Internal error: getUser(): more than 1 user entry matching!");
                return null;
            }
            
            // More than one match returns null. No match makes elementAt(0) throw
            // ArrayIndexOutOfBoundsException rather than return null.
            toReturn = (DAUser) (Users.elementAt(0));
        
            
            // check if this is really a User object
            // by checking the objectclasses of the returned object
            DAAttribute objClasses = toReturn.getAttribute("objectClass");
            String[] objClassNames = objClasses.getValues();
            
            boolean validUser = false; 
            
            // iterate thru the objectclasses to see if the person objectclass exists
            for (int i=0; i< objClassNames.length; i++) {
            	// The entry is accepted only if one object class equals "person", ignoring case.
            	// Otherwise an invalidUser DAException is thrown even though the search found the
            	// entry.
            	if (objClassNames[i].equalsIgnoreCase("person")) {
            		validUser = true;
            		break;
            	}
            }
            
            // check if this is indeed a user object
            if (!validUser) {
            		throw new DAException(_resourceSet.getString("error",
							"invalidUser"));

            } else
                return toReturn;
								      
	}
	
	
	/**
	 * Returns the group object with given GroupDN
     * @param groupDN the DN(distinguished name) of the group to be returned
     * @throws DAException 
	 * @return DAGroup
	 */
	public DAGroup getGroup(String groupDN)
        throws DAException
	{
		
        if ((groupDN == null) || (groupDN.length() == 0))
        {
            throw new DAException("getGroup(): " +
                                   _resourceSet.getString("error", 
                                                          "missingGroupDn"));
        }

        groupDN = groupDN.trim(); 
        DAGroup toReturn = null; 
        
            // construct a temporary Group object with the DN
            DAGroup tmpG = new DAGroup();
            tmpG.addAttribute("groupdn", new String[]{groupDN});

            // create dummy results
            DAResults results = null;
            
            // create an organization context for this search
            DAOrganization tmpLoc = new DAOrganization();
            
            // perform the search to get the group obj 
            try {
               results = myTask.doTask("search", tmpG, tmpLoc );  
            }
            catch (DAException de) {
                Debug.println("getGroup():exception while searching B.Org " + groupDN);
                throw de;
            }
            
            Vector Groups  = (results.getSearchResult()).getResultVector();  
                      
            // Unlike getUser, the first result is returned as it is, with no count or object class
            // check.
            toReturn = (DAGroup) (Groups.elementAt(0));
            
                return toReturn;
        
			
	}
	
	/**
	 * Returns the resource object with given ResourceDN
     * @param rsrcDN the DN(distinguished name) of the resource to be returned
     * @throws DAException 
	 * @return DAResource
	 */
	public DAResource getResource(String rsrcDN)
        throws DAException
	{
		
        if ((rsrcDN == null) || (rsrcDN.length() == 0))
        {
            throw new DAException("getResource(): " +
                                   _resourceSet.getString("error",
                                                          "missingResourceDn"));
        }

        rsrcDN = rsrcDN.trim(); 
        DAResource toReturn = null; 
        
            // construct a temporary Resource object with the DN
            DAResource tmp = new DAResource();
            // Resources are keyed by the "icsresourcedn" attribute.
            tmp.addAttribute("icsresourcedn", new String[]{rsrcDN});

            // create dummy results
            DAResults results = null;
            
            // create an organization context for this search
            DAOrganization tmpLoc = new DAOrganization();
            
            // perform the search to get the resource obj 
            try {
               results = myTask.doTask("search", tmp, tmpLoc );  
            }
            catch (DAException de) {
                Debug.println("getResource():exception while searching B.Org " + rsrcDN);
                throw de;
            }
            
            Vector Resources  = (results.getSearchResult()).getResultVector();  
            
            // if we got more than one object matching the DN .. that is a fatal error
            if (Resources.size() > 1) {
                Debug.println("Internal error: getResource(): more than 1 user entry matching!");
                return null;
            }
            
            toReturn = (DAResource) (Resources.elementAt(0));
        
            
            // check if this is really a Resource object
            // by checking the objectclasses of the returned object
            DAAttribute objClasses = toReturn.getAttribute("objectClass");
            String[] objClassNames = objClasses.getValues();
            
            boolean validResource = false; 
            
            // iterate thru the objectclasses to see if the calendar resource objectclass exists
            for (int i=0; i< objClassNames.length; i++) {
            	// Only an entry with object class icsCalendarResource, in any case, is accepted as
            	// a resource.
            	if (objClassNames[i].equalsIgnoreCase("icsCalendarResource")) {
            		validResource = true;
            		break;
            	}
            }
            
            
            // check if this is indeed a resource object
            if (!validResource) {
            		throw new DAException(_resourceSet.getString("error",
							"invalidResource"));

            } else
                return toReturn;
								      
	}	
	

	
	/**
	 * Returns the Array of all the service packages. Only a top level admin
	 * may request them.
	 * @return DAServicePackage   Service packages array, null if there are none
	 * @throws DAException if no user is logged in or the user is not a top level admin
	 */
	public DAServicePackage[] getAllServicePackages()
		throws DAException
	{
		
		Vector aSpVector = null; 
		DAServicePackage[] aSpArray = new DAServicePackage[1];
		DARole aRole = null; 
		DARole[] aRoleArray = null; 
		boolean aTopLevelAdmin = false;
		int aIdx = 0; 
		
        // First check if the logged in user has the proper privileges to 
        // obtain the list of service packages
        if (_loggedInUser == null) {
        	throw new DAException("User not logged in");
        }
        
        // get the roles of the logged in user
        aRoleArray = _loggedInUser.getRoles();
                    
        // Any single top-level admin role grants access; no other role is consulted.
        for (aIdx = 0; aIdx < aRoleArray.length; aIdx++) {
        	
        	// TOP level admin has privileges to get all service packages 
        	aRole = aRoleArray[aIdx];
        	
        	if (aRole.isTopLevelAdmin()){
        	   aTopLevelAdmin = true;
        	   break;
        	} 
        }
        
        if (!aTopLevelAdmin)
        	throw new DAException("Not a top level admin");
        
        // Pass in null for business organization name & service package names
        aSpVector = DAConnection._servicePackageManager.getServicePackages((Vector)null,(Vector)null,getMyTask());
        // An empty manager result becomes null rather than an empty array.
        if (aSpVector.size() == 0)
        	return null; 
        
        // construct the return array
        aSpArray = (DAServicePackage[])aSpVector.toArray(aSpArray);
        return aSpArray;
	}
	
	/**
	 * Returns a list of service packages that match the specified search
	 * constraints.
	 * @param theSearchInfo An instance of a DASpSearch
	 * @return DAServicePackage   Service packages matching search constraints
	 */
	public DAServicePackage[] getAllServicePackages (DASpSearch theSearchInfo)
            throws DAException {
		DASearchResults aSearchResults = null; 
		// This inherits the login and top-level admin checks, so the same DAExceptions apply. It
		// returns null when there are no packages or none match.
		DAServicePackage[] aSpArray = getAllServicePackages();
		Vector aSpVector = null; 
		if (aSpArray != null) {
			
			aSpVector = DAUtil.convertToVector(aSpArray);
			aSearchResults = DAUtil.searchObjects(aSpVector, theSearchInfo);
			aSpVector = aSearchResults.getResultVector();
			
			if (aSpVector.size() > 0) {
				aSpArray = new DAServicePackage[1];
				aSpArray = (DAServicePackage[]) aSpVector.toArray(aSpArray);
			} 
			else
				aSpArray = null; 
		}
		
		return aSpArray;
	}
	
	/*
	 * Returns the logged in user
	 */
	
	public DAUser getLoggedInUser () {
		return _loggedInUser;
	}
	
	/**
	 * Returns  the organization in which the logged in user belongs
	 * @return DAOrganization
	 */
	public DAOrganization getLoginOrganization() {
		
		if (_loggedInUser == null) {
			Debug.println("logged in user object is null");
			return null;
		}			
		
		// get the roles of the logged in user
		DARole[] roles = _loggedInUser.getRoles();
		String aOrgDn = _loggedInUser.getOrganizationDn ();
		DAOrganization toReturn = null;

		// Returns null when the user has no roles, even though the org DN is already known.
		if (roles == null)
			return null;

	     if (getMode() == DAConstants.CANNED) {
               Vector orgVc = null;		           
			   orgVc = getCacheBusinessOrgs(aOrgDn);
			   
			   // In canned mode an org is returned only when exactly one cached business org
			   // matches the user's org DN.
			   if ((orgVc != null) && (orgVc.size() == 1)) {
				  toReturn = (DABusinessOrganization) orgVc.elementAt(0);
			   }            
	           
	           return toReturn;
		} 
		
		// we are in the live mode			
		// extract the org dn from the login user dn (strip the first two RDNs)
		String userDn = _loggedInUser.getDN(); 
		int firstComma = userDn.indexOf(",");
		int secondComma = userDn.substring(firstComma+1).indexOf(",");
		// Skips the first two RDNs by finding the second comma relative to the first. For
		// "uid=u1,ou=People,o=RST,o=ESG", firstComma is 6, secondComma is 9 within the remainder,
		// and substring(6+9+2 = 17) gives "o=RST,o=ESG".
		String borgDn = userDn.substring(firstComma+secondComma+2);
		borgDn = borgDn.trim();
		
		// construct a temporary BusinessOrganization object with the DN
		DABusinessOrganization tmpBO = new DABusinessOrganization();
		tmpBO.addAttribute("borgdn", new String[]{borgDn});

		// create dummy results
		DAResults results = null;
		
		// create a business org context for this search
		DAOrganization tmpLoc = new DAOrganization(borgDn);
		
		// perform the search to get the org obj 
		try {
           results = myTask.doTask("search", tmpBO, tmpLoc );  
        }
        catch (DAException de) {
            Debug.println("getLoginOrganization():exception while searching B.Org " + borgDn);
            // A search failure returns null here instead of propagating, unlike
            // getBusinessOrganization(String).
            return null;
        }
        
        Vector BOrgs = (results.getSearchResult()).getResultVector();
        
        // if we got more than one org matching the OrgDn .. that is a fatal error
        if (BOrgs.size() > 1) {
            Debug.println("Internal error: more than 1 org matching!");
            return null;
        }
        
        toReturn = (DAOrganization) (BOrgs.elementAt(0));
        return toReturn;
		
	}
	
	
     /**
	 * Returns the Array of all business organizations accessible by the
	 * logged in user.
	 * @return DABusinessOrganization   Businesses organizations array
     * @throws UnsupportedOperationException  if the logged in user has no role
     * @throws DAException
	 */
	
	public DABusinessOrganization[] getBusinessOrganization()
        throws UnsupportedOperationException, DAException
	{
		DARole aRole = null;
		DARole aProviderRole = null;
		DARole[] aRoleArray = null;    
		String aRoleBaseDn = null; 
		Vector aReturnVector = null; 
		Vector aTmpVector = null; 
		Iterator aIterator = null;
		DABusinessOrganization[] aReturnArray = null;
		DABusinessOrganization aBusinessOrg = null;
		int aIdx = 0;
		
		
        if (getMode() == DAConstants.CANNED)
        {
            // We need to obtain all the roles that the user has.
            // Loop through each role, and query the base dn of 
            // the role to get the all the businessorgs that the role
            // manages. The addObjectToVector will avoid duplicates 
            // and return a vector of all the businessorgs of all
            // the roles of the logged in user
            
            if (_loggedInUser == null) {
            	return null;
            }
            
            // get all the roles of the logged in user
            aRoleArray = _loggedInUser.getRoles();
            aReturnVector = new Vector();
                        
            for (aIdx = 0; aIdx < aRoleArray.length; aIdx++) {
            	aRole = aRoleArray[aIdx];
            	
            	// get the organization dn which this role manages
            	aRoleBaseDn = aRole.getManagedOrganizationDN(); 
            	
            	aTmpVector = getCacheBusinessOrgs(aRoleBaseDn);
            	
            	// iterate thru the vector and add each of these business organizations 
            	// to the return vector of DABusinessorganizations
            	aIterator = aTmpVector.iterator();
            	while (aIterator.hasNext()) {
            		 aBusinessOrg = (DABusinessOrganization)aIterator.next();
            		 DAUtil.addObjectToVector(aReturnVector, aBusinessOrg,DAConstants.NO_DUPLICATES);
            	}
            }
            
            // now get the array of DABusinessOrganizations
            
            if ( aReturnVector.size() > 0) {
                  // The one-slot array is filled for a single org, and an exact-size array is
                  // allocated otherwise.
                  aReturnArray = new DABusinessOrganization[1];
                  aReturnArray = (DABusinessOrganization[])aReturnVector.toArray(aReturnArray);
            }
            

            return aReturnArray; 
        }
        else	// live mode of the application 
        {
    		// Live mode needs the CLI task; a connection without one returns null.
    		if (myTask == null )
    			return null;

            // search the business organizations based on the
            // admin roles of the logged in user
            
            DAResults result = null;
            DAResults result1 = null;
            
            DAUser p_aUser = new DAUser();
            
            Vector  userVector = new Vector();
            DABusinessOrganization tmpBO = null;
            DABusinessOrganization[] toReturn = null;
            Vector orgsToReturn = new Vector();
            Vector returnedBOrgs = null;

            String[]  roles = null;
            boolean isOUA = false;
            boolean isSPA = false;
            boolean isTLA = false;

            /**
             * The return value is an Array of business orgs that are found through
             * the role attribute of the user object.
             */
            if (_loggedInUser == null) {
            	throw new DAException("User not logged in");
            }
            roles = _loggedInUser.getAttributeValues("nsroledn");
            // Live mode reads "nsroledn" directly from the user's attributes, while canned mode
            // uses getRoles.
            if (roles == null) {
                // this is an internal error: user with no role
                throw new UnsupportedOperationException("DAConnection.getBusinessOrganization():"+
                                                        _resourceSet.getString("error",
                                                        "userInvalidRole"));
            }
            



            // This first pass only sets the role flags. The second pass needs to know whether a
            // provider or top-level role exists anywhere in the list before it decides what an
            // organization admin role contributes, so the result does not depend on role order.
            for( int i=0; i < roles.length; i++ )
	        {
	            String role = roles[i];
	            if (role != null)
	            {
	                role = role.trim().toLowerCase();
	            }
	            // Roles are lowercased above, so matching ignores case, and indexOf finds the role
	            // name anywhere in the DN.
	            if (role.indexOf("cn=organization admin role") != -1)
	            {
	            	isOUA = true; // Organization user admin
	            } else if (role.indexOf("cn=provider admin role") != -1)
                {
            		isSPA = true; // service level admin
                } else if (role.indexOf("cn=top-level admin role") != -1)
                {
                	isTLA = true; // top level admin
                }
	        }
            
            /**
             * Create the Filter based on the roles
             */
            String[] myArray;
            tmpBO = new DABusinessOrganization();
                    
            for( int i=0; i < roles.length; i++ )
            {
                String role = roles[i];
                if (role != null)
                {
                    role = role.trim().toLowerCase();
                }
                System.out.println("Role["+i+"] = " + role);
                if (role.indexOf("cn=organization admin role") != -1)
                {
                	// An organization admin role adds its org DN to the search only when the user
                	// holds no provider or top-level role. Those roles collect orgs through their
                	// own subtree searches below.
                	if ((isSPA == false) && (isTLA == false)) { // Only Organization user admin
	                	isOUA = true; // Organization user admin
		                // The role is already lowercased, so the lowercase separator matches. For
		                // "cn=organization admin role,o=rst,o=esg" the split gives ["",
		                // "o=rst,o=esg"], and element 1, the org DN in lower case, becomes a
		                // borgdn value.
		                myArray = role.split("cn=organization admin role,");
		                System.out.println("myArray.length =" + myArray.length);
	                	if (myArray.length >= 2) {
		                    tmpBO.addAttribute("borgdn", new String[]{myArray[1]});
	                	}
                	}
                    
                } else if (role.indexOf("cn=provider admin role") != -1)
                {
                	// The provider admin search is skipped when a top-level role is present,
                	// because the top-level branch runs its own search.
                	if (isTLA == false) { // TOP level admin role not defined
	                	String providerOrgDN = null;
	                	
	                	Map attrMap = new HashMap();
		                DASearchResults result2 = null;
		                Vector rOrgs = null;
		                // The filter asks for entries of object class sunDelegatedOrganization
		                // with any o value. The search runs through a provider org object that
		                // carries the DN taken from the role.
		                attrMap.put("o", "*");
		                attrMap.put("objectclass", "sunDelegatedOrganization");
		                myArray = role.split("cn=provider admin role,");
		                
		                // Only an exact two-way split sets the DN; otherwise providerOrgDN stays
		                // null and is passed to setDN as it is.
		                if (myArray.length == 2)
		                {
		                	providerOrgDN = myArray[1];
		                }
	
		                DAProviderOrganization pOrg = new DAProviderOrganization();
		                pOrg.setDN(providerOrgDN);
		                pOrg.setMyTask(myTask);
		                
		                DASearchConstraint cons = new DASearchConstraint("", DASearchConstraint.SUBTREE_SCOPE,
		                									attrMap);
		                result2 = pOrg.searchOrganization(cons);
		                
		                if (result2 != null)
		                {
		                	rOrgs = result2.getResultVector();
		                	if (rOrgs != null)
		                        orgsToReturn.addAll(rOrgs);
		                }
                	}
                } else if (role.indexOf("cn=top-level admin role") != -1)
                {
                	String providerOrgDN = null;
                	Map attrMap = new HashMap();
	                DASearchResults result2 = null;
	                Vector rOrgs = null;
	                attrMap.put("o", "*");
	                attrMap.put("objectclass", "sunDelegatedOrganization");
	                myArray = role.split("cn=top-level admin role,");
	                
	                if (myArray.length == 2)
	                {
	                	providerOrgDN = myArray[1];
	                }

	                DAProviderOrganization pOrg = new DAProviderOrganization();
	                pOrg.setDN(providerOrgDN);
	                pOrg.setMyTask(myTask);
	                
	                DASearchConstraint cons = new DASearchConstraint("", DASearchConstraint.SUBTREE_SCOPE,
	                									attrMap);
	                result2 = pOrg.searchOrganization(cons);
	                
	                if (result2 != null)
	                {
	                	rOrgs = result2.getResultVector();
	                	if (rOrgs != null)
	                        orgsToReturn.addAll(rOrgs);
	                }
                }
            }
            
            // Only a pure organization admin runs this search, using the borgdn values gathered
            // above. When the 6-argument authenticate stored a domain, it is added as
            // sunpreferreddomain. The domain is the one given when this connection was
            // authenticated.
            if ((isOUA == true) && (isSPA == false) && (isTLA == false)) {
                // Only organization user admin
                DAOrganization loginOrg = new DAOrganization();
                if (_loginDomain != null && _loginDomain.length() != 0)
                {
                    loginOrg.setAttributeValues("sunpreferreddomain", _loginDomain);
                }
                result1 = myTask.doTask("search", tmpBO, loginOrg);
                if (result1 != null)
                {
                    DASearchResults srchRes = result1.getSearchResult();
                    if (srchRes != null)
                    {
                    	returnedBOrgs = srchRes.getResultVector();
                    }

                    if (returnedBOrgs != null)
                        orgsToReturn.addAll(returnedBOrgs);
                }
            }
            
            
            // The array is sized to the collected orgs, so it holds no empty slots.
            if (orgsToReturn.size() > 0) {
                if (toReturn == null)
                    toReturn = new DABusinessOrganization[orgsToReturn.size()];
                toReturn = (DABusinessOrganization[])orgsToReturn.toArray(toReturn);
            }

            // For a top-level admin, the root org (empty DN) goes to index 0, but only when it has
            // a sunpreferreddomain value. With 3 orgs found, the array grows to 4 with the root
            // first.
            if (isTLA == true) {
                // put the root level organization first if it has a preferred domain
                DABusinessOrganization rootOrg = getBusinessOrganization("");
                String[] domains = rootOrg.getAttributeValues("sunpreferreddomain");
                if ((domains != null) && (domains.length > 0)) {
                    if (toReturn != null) {
                        DABusinessOrganization[] tmp = new DABusinessOrganization[toReturn.length+1];
                        tmp[0] = rootOrg;
                        System.arraycopy(toReturn, 0 , tmp, 1, toReturn.length);
                        toReturn = tmp;
                    }
                    else {
                        toReturn = new DABusinessOrganization[1];
                        toReturn[0] = rootOrg;
                    }
                        
                }
                
            }
        	            
            return toReturn;
        	    
        }  // end live mode
	}
	
	/**
     * get the DABusinessOrganization objects that contain the attributes
     * passed in as the constraint. Only supported in canned mode.
     * @param theConstraints the search constraints
     * @throws UnsupportedOperationException  if the logged in user has no role
     * @throws DAException 
	 */
	public DABusinessOrganization[] getBusinessOrganization( DASearchConstraint theConstraints)
			throws UnsupportedOperationException, DAException {
		
		Vector aVector = new Vector();
		Vector aReturnVector = null; 
		DABusinessOrganization[] aOrganizationArray = null; 
		DABusinessOrganization[] aReturnArray = null;
		DASearchResults aSearchResults = null;
		String aWildCardFilter = null; 
		
		int aIdx = 0; 
		
		
		
        if (getMode() == DAConstants.CANNED)
        {
        	
            // Get the entire array of DABusinessOrganizations and push into a 
        	// vector. Next, ask DAUtil to search the vector
        	
        	aOrganizationArray = getBusinessOrganization();
        	
        	// Canned only: the search runs over the full result of getBusinessOrganization().
        	for (aIdx = 0; aIdx < aOrganizationArray.length; aIdx++) {
        		aVector.add(aOrganizationArray[aIdx]);
        	}
        	
        	// Now we have the entire vector, search it with the filter
        	aWildCardFilter = theConstraints.getFilter();
        	// A missing filter matches everything.
        	if (aWildCardFilter == null) 
        		aWildCardFilter = "*";
    		aSearchResults = DAUtil.searchObjects(aVector,aWildCardFilter,
    				theConstraints);
    		aReturnVector = aSearchResults.getResultVector();
    		if (aReturnVector.size() > 0) {
    			aReturnArray = new DABusinessOrganization[1];
    			aReturnArray = (DABusinessOrganization[]) aReturnVector.toArray(aReturnArray);
    		} 
    		return aReturnArray;
    		
        }
        else { 	// live mode is not supported
        	return null; 
        } // else.. live mode
	}
	
	 /**
     * Returns a Business organization with given DN
     * @param borgDn the DN(distinguished name) of the business organization to be returned
     * @throws DAException 
     */
    public DABusinessOrganization getBusinessOrganization(String borgDn)
			     throws DAException
    {
    	
        // if the business org DN is null, make it empty string
        if (borgDn == null)
        	borgDn = "";
    	
        // A null DN becomes an empty string, which addresses the root organization.
        borgDn = borgDn.trim(); 
        DABusinessOrganization toReturn = null; 
        
            // construct a temporary Business Organization object with the DN
            DABusinessOrganization tmpBO = new DABusinessOrganization();
            tmpBO.addAttribute("borgdn", new String[]{borgDn});

            // create dummy results
            DAResults results = null;
            
            // create a business org context for this search
            DAOrganization tmpLoc = new DAOrganization(borgDn);
            
            // perform the search to get the org obj 
            try {
               results = myTask.doTask("search", tmpBO, tmpLoc );  
            }
            catch (DAException de) {
                Debug.println("getBusinessOrganization():exception while searching B.Org " + borgDn);
                throw de;
            }
            
            Vector BOrgs = (results.getSearchResult()).getResultVector();
            
            // if we got more than one org matching the OrgDn .. that is a fatal error
            if (BOrgs.size() > 1) {
                Debug.println("Internal error: more than 1 bus.org matching!");
                return null;
            }
            
            toReturn = (DABusinessOrganization) (BOrgs.elementAt(0));
            
            // check if this is really a business organization
            // by checking the objectclasses of the returned object
            DAAttribute objClasses = toReturn.getAttribute("objectClass");
            String[] objClassNames = objClasses.getValues();
            
            boolean validBOrg = false; 
            
            // iterate thru the objectclasses to see if sunDelegatedOrganization objectclass exists
            for (int i=0; i< objClassNames.length; i++) {
            	if (objClassNames[i].equalsIgnoreCase("sunDelegatedOrganization")) {
            		validBOrg = true;
            		break;
            	}
            }
            
            // the root organization (empty DN) is not checked
            // if this is not a valid business org, generate a DAException here
            if ((borgDn.length() > 0) && !validBOrg) {
            		throw new DAException(_resourceSet.getString("error",
							"invalidBOrg"));

            } else
                return toReturn;
        
			
	}
    
	/**
	 * Returns the Array of all provider organizations accessible by the
	 * logged in user.
	 * @return DAProviderOrganization   Providers organizations array
     * @throws UnsupportedOperationException  if the logged in user has no provider admin role
     * @throws DAException 
	 */
	
	public DAProviderOrganization[] getProviderOrganization() 
		throws UnsupportedOperationException, DAException
	{
		DARole aProviderRole = null;
		DARole aRole = null; 
		DARole[] aRoleArray = null; 
		Vector aReturnVector = null; // vector to hold the objects to return
		Vector aTmpVector = null; // to hold the vector of  objects
		int aIdx = 0;
		String aRoleBaseDn = null; 
		Iterator aIterator = null;
		DAProviderOrganization aProviderOrg = null;
		DAProviderOrganization[] aReturnArray = null;
		
        if (getMode() == DAConstants.CANNED)
        {
            // for the logged in user, get the roles
            // with each of these, get the provider organizations
            // associated with these roles
            
            if (_loggedInUser == null) {
               return null;
            }
            
            // get all the roles of the logged in user
            aRoleArray = _loggedInUser.getRoles();

            aReturnVector = new Vector();
            
            // loop thru the roles and add the  provider orgs to the return vector
            for (aIdx = 0; aIdx < aRoleArray.length; aIdx++ ) {
              
              aRole = aRoleArray[aIdx];
              aRoleBaseDn = aRole.getManagedOrganizationDN();
              
              aTmpVector = getCacheProviderOrgs(aRoleBaseDn);            
            	// iterate thru the vector and add each of these provider organizations 
            	// to the return vector
            	aIterator = aTmpVector.iterator();
            	
            	while (aIterator.hasNext()) {
            		 aProviderOrg = (DAProviderOrganization)aIterator.next();         		 
            		 DAUtil.addObjectToVector(aReturnVector, aProviderOrg,DAConstants.NO_DUPLICATES);
            	}           	
              
            } // iterate thru the roles

            if (aReturnVector.size() > 0) {
            	aReturnArray = new DAProviderOrganization[1];
            	aReturnArray = (DAProviderOrganization[]) aReturnVector.toArray(aReturnArray);
            }
            	
    		return aReturnArray; 
        }
        else	// live mode of the application 
        {
            if (_loggedInUser == null) {
            	throw new DAException("User not logged in");
            }
            String[]  roles = _loggedInUser.getAttributeValues("nsroledn");
            if (roles == null) {
                // this is an internal error: user with no role
                throw new UnsupportedOperationException("DAConnection.getProviderOrganization():" +
                                                        _resourceSet.getString("error",
                                                        "userInvalidRole"));
            }
            String providerOrgDn = null;

            for(int i=0; i < roles.length; i++ )
            {
        	    // Each role value must contain a comma. The RDN before it is compared, ignoring
        	    // case, to DAConstants.PROVIDER_ADMIN, and the rest becomes the provider DN. Only
        	    // the first matching role counts.
        	    int comma = roles[i].indexOf(",");
                    String role_rdn = roles[i].substring(0, comma);
                    if( role_rdn.equalsIgnoreCase(DAConstants.PROVIDER_ADMIN))
                    {
                        providerOrgDn = roles[i].substring(comma + 1);
                        break;
                    }
            }

            if (providerOrgDn == null) {
                throw new UnsupportedOperationException("DAConnection.getProviderOrganization():" +
                                                        _resourceSet.getString("error",
                                                        "userInvalidRole"));
            }

            //Construct ProviderOrg Object.
            DAProviderOrganization	tmpPO  = new DAProviderOrganization();

            DAOrganization loc = new DAOrganization();
            loc.setDN(providerOrgDn);
            DAResults result = null;
            tmpPO.addAttribute("borgdn", new String[]{providerOrgDn});
            result = myTask.doTask("search", tmpPO, loc);
            // A null result or a FAIL status is an error; an empty search gives a zero-length
            // array, not null.
            if ((result == null) || result.getStatus().equals("FAIL"))
                throw new DAException("DAConnection.getProviderOrganization():" +
                                      _resourceSet.getString("error",
                                      "providerOrgSearchFail"));

            Vector returnedPOrgs = (result.getSearchResult()).getResultVector();
            DAProviderOrganization[] pOrgArr = new DAProviderOrganization[returnedPOrgs.size()];
            pOrgArr = (DAProviderOrganization[])returnedPOrgs.toArray(pOrgArr);
            return pOrgArr;
        } // end live mode
	}
    
	
	/**
     * Returns the Provider Organization that is the parent of this OrgDn.
     * @param dn  the DN(distinguished name) of this org
     * @throws DAException 
	 */
    public DAProviderOrganization getParentProviderOrg(String dn)
        throws DAException
    {
    	
        String pOrgDN = dn;
        
        if (pOrgDN != null){
			// Drops the first RDN, so "o=RST,o=ESG,o=x" becomes "o=ESG,o=x". A DN without a comma
			// is used unchanged, so the org itself is looked up. A null DN reaches
			// getProviderOrganization, which throws missingPOrgDn.
			int k = pOrgDN.indexOf(",");
			int l = pOrgDN.length();
			if (k != -1){
				pOrgDN = pOrgDN.substring((k+1), (l));
			}
		}
        
        if (pOrgDN != null)
            pOrgDN = pOrgDN.trim();
        
        return getProviderOrganization(pOrgDN);
    }
    
    
    /**
     * Returns a provider organization with given dn
     * @param porgDn the DN(distinguished name) of the provider org to be returned
     * @throws DAException 
     */
    public DAProviderOrganization getProviderOrganization(String porgDn)
    		     throws DAException
    {

        if ((porgDn == null) || (porgDn.length() == 0))
        {
            throw new DAException("getProviderOrganization(): " +
                                   _resourceSet.getString("error",
                                                          "missingPOrgDn"));
        }

        porgDn = porgDn.trim(); 
        DAProviderOrganization toReturn = null; 

        // construct a temporary Provider Organization object with the DN
        DAProviderOrganization tmpPO = new DAProviderOrganization();
        tmpPO.addAttribute("borgdn", new String[]{porgDn});

        // create dummy results
        DAResults results = null;
        
        // create a provider org context for this search
        DAOrganization tmpLoc = new DAOrganization(porgDn);
        
        // perform the search to get the provider org 
        try {
           results = myTask.doTask("search", tmpPO, tmpLoc );  
        }
        catch (DAException de) {
            Debug.println("getProvidersOrganization():exception while searching P.Org " + porgDn);
            throw de;
        }
        
        Vector POrgs  = (results.getSearchResult()).getResultVector();  
        
        // if we got more than one object matching the DN .. that is a fatal error
        if (POrgs.size() > 1) {
            Debug.println("Internal error: more than 1 provider org matching!");
            return null;
        }
        
        toReturn = (DAProviderOrganization) (POrgs.elementAt(0));
        
        
        
            // check if this is really a provider organization
            // by checking the objectclasses of the returned object
            DAAttribute objClasses = toReturn.getAttribute("objectClass");
            String[] objClassNames = objClasses.getValues();
            
            boolean validPOrg = false; 
            
            // iterate thru the objectclasses to see if sunManagedProvider objectclass exists
            for (int i=0; i< objClassNames.length; i++) {
            	// Only an entry with object class sunManagedProvider, in any case, is accepted as
            	// a provider org.
            	if (objClassNames[i].equalsIgnoreCase("sunManagedProvider")) {
            		validPOrg = true;
            		break;
            	}
            }
            
            // check if this is indeed a provider organization
            if (!validPOrg) {
            		throw new DAException(_resourceSet.getString("error",
							"invalidPOrg"));

            } else
                return toReturn;
				      

	}
    
    
    /**
     * get the DAProviderOrganization objects that contain the attributes
     * passed in as the constraint.
     * @param theConstraints the search constraints
     * @throws UnsupportedOperationException
     * @throws DAException 
	 */
	public DAProviderOrganization[] getProviderOrganization(DASearchConstraint theConstraints)
			throws UnsupportedOperationException, DAException {
		
		// setup a ProviderOrg Object with all filter attributes and SEARCH 
        if (getMode() == DAConstants.CANNED)
        {
        	// Constraint search of provider orgs is live only; canned mode returns null.
        	return null;
        }
        else { 	// live mode
        	
        	DAProviderOrganization aOrg = new DAProviderOrganization();
        	DAResults result = new DAResults();
        	String searchBase = theConstraints.getSearchBase();
            DAOrganization locationObj = null;
            Map    avPairs = null;
            Set attrNames = null;
            String attrName = null;
            Iterator itr = null;
            // An empty or null search base searches from the root org, which costs an extra search
            // through getBusinessOrganization("").
            if((searchBase == null) || (searchBase.length() == 0))
                locationObj = getBusinessOrganization(""); //set root
            else {
                locationObj = new DAOrganization();
                locationObj.setDN(searchBase);
            }
            avPairs = theConstraints.getFilterAVPairs();
            // The object class is forced to sunManagedProvider, replacing any value the caller
            // gave under the same "objectclass" key.
            avPairs.put("objectclass", "sunManagedProvider");
            if(avPairs != null) {
                attrNames = avPairs.keySet();
                itr = attrNames.iterator();
                while(itr.hasNext()) {
                    attrName = (String)itr.next();
                    // Each filter pair becomes an attribute on the probe object that is searched.
                    aOrg.addAttribute(new DAAttribute(attrName, DAAttribute.SEARCH,
                                      (String)avPairs.get(attrName)));
                }
            }

            // The constraint's own settings are added as attributes too; then the whole object is
            // searched at locationObj.
            aOrg.addAttributeList(theConstraints.getConstraintsAsAttributes());
            result = getMyTask().doTask("search", aOrg, locationObj);

            if ((result == null) || result.getStatus().equals("FAIL"))
                throw new DAException("DAConnection.getProviderOrganization():" +
                                      _resourceSet.getString("error",
                                      "providerOrgSearchFail"));

            Vector returnedPOrgs = (result.getSearchResult()).getResultVector();
            DAProviderOrganization[] pOrgArr = new DAProviderOrganization[returnedPOrgs.size()];
            pOrgArr = (DAProviderOrganization[])returnedPOrgs.toArray(pOrgArr);
            return pOrgArr;
        }
	}
	
	
	/**
     * Modifies the DA Provider Organization object in live mode. In canned mode
     * it does nothing.
     * @param theProviderOrganization the changed provider organization
     * @throws DAException 
     */ 
    public void modifyProviderOrganization(DAProviderOrganization theProviderOrganization) 
        throws DAException
    {
        // Canned mode ignores modifications; in live mode the same object serves as both the
        // changed entry and its location.
        if (getMode() == DAConstants.CANNED) {
           // do nothing for now
           return;
        }
        
        // get the DATask and invoke modify task with the changed fields in this provider organization object
        getMyTask().doTask("modify", theProviderOrganization, theProviderOrganization );
    }

    
    /**
     * Modifies the DA business Organization object in live mode. In canned mode
     * it does nothing.
     * @param theBusinessOrganization the changed business organization
     * @throws DAException 
     */ 		
	public void modifyBusinessOrganization(DABusinessOrganization theBusinessOrganization)
  	 	throws DAException
  	{
  	         if (getMode() == DAConstants.CANNED) {
  	            // do nothing for now
  	            return;
  	         }
  	         
  	         // get the DATask and invoke modify task with the changed fields in this business organization object
  	         getMyTask().doTask("modify", theBusinessOrganization, theBusinessOrganization );
  	}
    

   	

   /**
     * Close the connection to the server.
     * Connection is closed and the connection can no longer be used.
     */

    public void close()  throws DAException { 
    
		try {
			// Any failure of logout, including one on a connection built without a CLIObject, is
			// logged and rethrown as DAException with the original message.
			cliObj.logout();
			return ;

		}
         	catch (Exception e) {
         		Debug.println("DBG:DAConnection:logout:exception: ");
         		Debug.stackTrace(e);

				throw new DAException(e.getMessage());

		}
	}
	
    /**
	 * Returns my task.
     */
	
	DATask getMyTask() {
		return myTask;		
	}
	
	
	/**
	 * return the service package manager
	 */
	static DAServicePackageManager getServicePackageManager(){
		return _servicePackageManager;
	}
	
	/**
	 * Gets the service package info from the cache. 
	 */
	static Vector getServicePackages(Vector theServicePackageNames) throws DAException{

		// Iterate thru this set/list of names to get service package objects
		if (theServicePackageNames == null)
		   return null; 
		   
		Iterator aIterator = theServicePackageNames.iterator();
		Vector aSpVector = new Vector(); 
		
		while (aIterator.hasNext()) {
			String aSpName = (String) aIterator.next();
			aSpName.toLowerCase();
			DAServicePackage aServicePackage = null; 
			
			// Names with no matching package are skipped, so the result can be shorter than the
			// input, or empty.
			if ((aServicePackage = _servicePackageManager.getServicePackage(aSpName)) != null)
				aSpVector.add(aServicePackage);
		 	}
		return aSpVector;
	}
	
	/**
	 * Gets the service package info for a named service package 
	 */
	static DAServicePackage getServicePackage(String theServicePackageName)throws  DAException{
		// A null name gives null without asking the manager.
		if (theServicePackageName == null)
			return null; 
		return _servicePackageManager.getServicePackage(theServicePackageName);
	}
	
	// sets the mode; canned mode also builds the canned data caches
    public static void setMode(int theMode) throws Exception
    { 
		Iterator aIterator = null; 
		Vector aSPVector = new Vector();
		String[] aStringArray = new String[1];
		DASpNameCount[] aServices = null;
		DABusinessOrganization aBusinessOrg = null;
		int aIdx = 0; 
		String[] aServiceNames = null;
		Vector aBorgServices = null;
		
		// The mode is stored before the caches are built. Each call with CANNED appends to the
		// provider and user caches again while the business org cache is replaced, so canned setup
		// should run once per JVM. Switching to another mode leaves the caches filled.
		_mode  = theMode;

		// create a static cannedBusinessOrgs list
        if (_mode == DAConstants.CANNED) {
			// create a cannedProvider 
       	    _providerOrgCache.add(createCannedProviderOrganization("ESG"));
			// create the business orgs for it
			_businessOrgCache = createCannedBusinessOrgs(null, 
			   "o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi");
			// create the user list for the three business orgs
			createUsersForBusinessOrgs(_businessOrgCache);
		
			// create a second cannedProvider
			_providerOrgCache.add(createCannedProviderOrganization("VIS"));
			// DEF is added only after createUsersForBusinessOrgs has run, so it gets the three
			// users of createCannedDEFUserList instead of ten generated ones.
			// createCannedBusinessOrgs gives it the first row of domains and services.
			String[] defOrgArr = new String[]{"DEF"};
			// add the DEF business organization for this provider
			_businessOrgCache.addAll(createCannedBusinessOrgs(defOrgArr, 
			   "o=VIS,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi"));
			   
           // create the users of DEF
           createCannedDEFUserList();
		   
		   // create the canned service packages
		   _servicePackageManager.initCannedData();
		   
        } // Canned mode initialization
	} // set mode

	/**
	 * Returns the mode
	 */
	static int getMode() {
		return _mode;
	}
	
	/**
	 * Test method in canned mode for printing  
	 * the list of provider organizations/business organizations/users/service packages
	 */
	
	public static void printCannedData() throws Exception {
	    DAConnection aConnection = null; 
		DABusinessOrganization[] aBusinessOrgArray = null;
		DAProviderOrganization[] aProviderOrgArray  = null;
		DAProviderOrganization aProviderOrg = null;
		DASearchResults aSearchResults = null; 
		
		DAServicePackage[] aServicePackageArray = null; 
		
		int aIdx = 0; 
		Vector aObjectsVector = null; 
		Iterator aIterator = null;
		DASearchConstraint aConstraint = null; 
		DAObject[] aObjectsArray = null;
		
		// first authenticate the user
       	aConnection = authenticate("da-server.example",3891,"user1RST","password", "RST", false);
		
		//  pick the provider orgs for this user
		aProviderOrgArray = aConnection.getProviderOrganization();	
		printArrayOfObjects("Provider Organizations",aProviderOrgArray);		
		
		aBusinessOrgArray = aConnection.getBusinessOrganization();
    	// print everything about these organizations 
    	printArrayOfObjects("Business Organizations",aBusinessOrgArray);

		// for the provider orgs in this array, get the users
		aConstraint = new DASearchConstraint("base", 
			          DASearchConstraint.SUBTREE_SCOPE, null);
		aConstraint.setFilter("*"); // pick up all the users
		
		// Index 0 below needs at least one provider org; in canned mode getProviderOrganization
		// returns null when the user has none.
		for (aIdx = 0; aIdx < aProviderOrgArray.length; aIdx++) {
			aProviderOrg = aProviderOrgArray[aIdx];
			aSearchResults = aProviderOrg.searchUsers(aConstraint);
			aObjectsVector = aSearchResults.getResultVector(); 
			
			aObjectsArray = new DAObject[1];
			aObjectsArray = (DAObject[])aObjectsVector.toArray(aObjectsArray);
			
			printArrayOfObjects("Users", aObjectsArray);
		}
		
		// get the service packages of the first provider org
		aProviderOrg = aProviderOrgArray[0];
		aServicePackageArray = aProviderOrg.getServicePackages();
		printArrayOfObjects("Service Packages", aServicePackageArray);
		
		return;
	}
	
	/**
	 * Method to print the objectsarray
	 */
	static void printArrayOfObjects(String theName, DAObject[] theObjectArray){
		int aIdx = 0; 
		
		System.out.println("\n#" + theName + "\n");
		for (aIdx = 0; aIdx < theObjectArray.length; aIdx++){
			System.out.println("\n");
			theObjectArray[aIdx].print();
		}
	}

	
	
	/**
	 * Returns the canned user cache
	 */
	static Vector getUserCache(){
		return _userCache;
	}
	
	/**
	 * Returns the business org cache
	 */
	static Vector getBusinessOrgCache(){
		return _businessOrgCache;
	}
	
	
	/**
	 * Return the provider organization cache
	 */
	static Vector getProviderOrgCache() {
		return _providerOrgCache;
	}
	
	/**
	 * get the cached user objects that are associated with a partialDN
	 */
	static Vector getCacheUsers(String thePartialDn) {
		if (thePartialDn == null)
		  return null; 
		// A null DN gives null; otherwise the DN is normalized before it is matched against the
		// cache.
		return DAUtil.matchPartialDn(_userCache, DAUtil.normalizeDn(thePartialDn));
	}
	
	/**
	 * get the business organization objects for
	 * partial dn
	 */
	
	static Vector getCacheBusinessOrgs(String thePartialDn) {
		if (thePartialDn == null)
			return null; 
		return DAUtil.matchPartialDn(_businessOrgCache, DAUtil.normalizeDn(thePartialDn));
	}
	
	/**
	 * get the provider organization objects for
	 * a partial dn
	 */
	
	static Vector getCacheProviderOrgs(String thePartialDn) {
		if (thePartialDn == null)
			return null; 
		return DAUtil.matchPartialDn(_providerOrgCache, DAUtil.normalizeDn(thePartialDn));
	}
	
	/**
     * Creates canned users for the DEF business organization
	 */
    static void createCannedDEFUserList()
    {
        // Creates user1 to user3 under o=DEF below the VIS provider, all with the password
        // "password". Only user1 gets a role, and that role names the VIS provider DN, not DEF.
        for (int i = 1; i < 4; i++ ) {
        	String uid = "user"+i;
            DAUser aUser = new DAUser();
            
            aUser.setDN("uid=" + uid + ",ou=People,o=DEF,"+
                "o=VIS,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi");
				
			aUser.setAttributeValues(DAConstants.UID, uid);
			aUser.setFirstName(uid);
			aUser.setLastName("testor");			
			aUser.setAttributeValues(DAConstants.PASSWORD, "password");
			aUser.setAttributeValues("inetUserStatus", "active");

			// set the canonical name for this user
			aUser.setAttributeValues("cn", (uid + " "+ "testor"));

			if (i == 1) {
				// Set user1 as the organization admin for VIS
				aUser.setAttributeValues( "nsroledn",
					"cn=Organization Admin Role,o=VIS,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi");
			}
			
			_userCache.add(aUser);
        }            
                
    }
    
    
    /**
	* Create a cached list of users for the given business organizations
    */
    static void createUsersForBusinessOrgs(Vector theBusinessOrgs) 
    {
	   int aBusinessOrgCount = theBusinessOrgs.size();
	   int aIdx = 0;
	   int aInnerIdx = 0; 
	   DABusinessOrganization aBusinessOrg = null; 
	   DASpNameCount[] aServices = null;
	   
	   String[] aBorgNamesArray = null;
	   String[] aBorgServicesArray = null;
	   
	   aBusinessOrgCount = theBusinessOrgs.size() ;
	   aBorgNamesArray = new String[aBusinessOrgCount];
	   aBorgServicesArray = new String[aBusinessOrgCount];
	   
	   for (aIdx = 0; aIdx < aBusinessOrgCount; aIdx++) {
		   aBusinessOrg =  (DABusinessOrganization) theBusinessOrgs.elementAt(aIdx);	
		   aBorgNamesArray[aIdx] = aBusinessOrg.getName();
		   if (aBorgNamesArray[aIdx].equalsIgnoreCase("RST"))
			   aBorgServicesArray[aIdx] = "gold";
		   if (aBorgNamesArray[aIdx].equalsIgnoreCase("UVW"))
			   aBorgServicesArray[aIdx] = "silver";
		   if (aBorgNamesArray[aIdx].equalsIgnoreCase("XYZ"))
			   aBorgServicesArray[aIdx] = "bronze";
		}
	   // Users always go under the ESG provider DN, whatever container the orgs themselves have.
	   // No services are set, because null is passed.
	   createCannedUserList(aBorgNamesArray, 
			"o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi",
			null);
   }
    
    /**
    * Creates canned list of users for all the business organizations
    * mentioned. Also sets the service of each user when services are given.
    */  	
  static void createCannedUserList(String[] bOrgNames, String containerDn,
  		           String[] theServices) 
  {
      int i = 0;
	  int j = 0;
				
      // Builds NUM_CANNEDUSERS users per org, so 3 orgs give 30 users. For org RST and j = 0, the
      // uid is "user1RST", the DN is "uid=user1RST,ou=People,o=RST," plus containerDn, and the
      // password is "secret".
      for ( i = 0; i < bOrgNames.length; i++ ) {
		
        for(j = 0; j < NUM_CANNEDUSERS; j++) {
            String uid = "user" + (j+1) + bOrgNames[i];
			String userDn = "uid=" + uid + ",ou=People," + "o="
					+bOrgNames[i] +  ","
                    + containerDn ;
			
			
            DAUser aUser = new DAUser();
			aUser.setDN(userDn);
			
            aUser.setAttributeValues(DAConstants.UID, uid);
			aUser.setFirstName("Test");
			aUser.setLastName(uid);
			aUser.setAttributeValues("inetUserStatus", "active");
			aUser.setAttributeValues("cn", ("Test" + uid));
			aUser.setAttributeValues(DAConstants.PASSWORD, "secret");
		
			// Now set the services for this user based on the service that this business org has.
			if (theServices != null) {
			    // When given, theServices is indexed by org position and must be at least as long
			    // as bOrgNames.
			    aUser.setAttributeValues( "inetcos", theServices[i]);
		    	setMailServices(aUser, theServices[i]);
			}

			// Only the first user of each org is its organization admin. The RST one also gets the
			// ESG provider admin role, which makes it the only canned provider admin.
			if (j == 0) {
				// Set the first user as the organization admin of this business org
				String bOrgDn = "o=" + bOrgNames[i] + "," + 
				                containerDn;
				aUser.setAttributeValues( "nsroledn",
					"cn=organization admin role," + bOrgDn );
					if (bOrgNames[i].equalsIgnoreCase("RST"))
						aUser.addAttributeValue( "nsroledn",
						"cn=provider admin role,o=ESG,o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi");
					
			}
			
			_userCache.add(aUser);
        } // for usercount
	   
      } // for all business organizations   
   }
   
   
   /**
    * Placeholder for setting mail services of a user; does nothing
    */
   static  void setMailServices(DAUser theUser, String theServiceName)
   {
   }
   
   
   /**
     * Create a canned provider organization , use o=<i>name</i>,default business orgbase and sharedroot domain base
	 * This is the plug point to create canned provider organizations.
	 * when defining new canned provider organizations , don't forget to create users for the same if required
     */
   static DAProviderOrganization createCannedProviderOrganization(String name) {
   	   
   		String[] allowedTypes = null;
   		String[] svcs = null;
   		String[] aDomains = null;

		DAProviderOrganization cannedProviderOrgNode = new DAProviderOrganization();
		
		
		    cannedProviderOrgNode.setAttributeValues("o", name);
		    cannedProviderOrgNode.setName(name);

		    // set the provider organization DN
		    cannedProviderOrgNode.setDN("o="+name+",o=managedmail.com,o=SharedDomainsRoot,o=Business,o=smi");

		    // set the allowable business organization types
		    allowedTypes = new String[2];
		    allowedTypes[0] = "full";
		    allowedTypes[1] = "shared";
		    cannedProviderOrgNode.setAttributeValues("sunallowbusinessorgtype",
				   allowedTypes);

           // The name is joined to "DomainsRoot" without a comma: "ESG" gives
           // "o=ESGDomainsRoot,o=Business,o=smi".
           cannedProviderOrgNode.setAttributeValues("sunbusinessorgbase","o="+name+"DomainsRoot,o=Business,o=smi");
           svcs = new String[3];
		   svcs[0] = "gold";
    	   svcs[1] = "silver";
		   svcs[2] = "bronze";
		   cannedProviderOrgNode.setAttributeValues("sunincludeservices", svcs);

		   aDomains = new String[2];
		   aDomains[0] = "managedmail.com";
		   aDomains[1] = "verizonmail.net";
		   
		   // sets the canned email domain names
		   cannedProviderOrgNode.setAttributeValues("sunassignabledomains",aDomains);

		   // indicates that multiple domains are allowed for this org 
           cannedProviderOrgNode.setAttributeValues("sunallowmultipledomains", "true");
           // do not allow outside admins for now..
		   cannedProviderOrgNode.setAttributeValues("sunallowoutsideadmins", "false");

		   // set the active status for the organization
		   cannedProviderOrgNode.setAttributeValues("inetDomainStatus", "Active");
		return cannedProviderOrgNode;
  }
   
   /**
    * Create canned business orgs under the given provider organization.
    * Without names, the orgs RST, UVW and XYZ are created. The i-th org gets
    * the i-th set of available domain names and service packages with user counts:
	   - Available domain names:
			- managedmail.com, verizon.net
			- managedmail.com, verizon.org
			- managedmail.com, verizon.com
	   - Available Service Packages and number of users
	        - gold: 20, silver: 30, bronze: 40
			- silver: 50, bronze: 60
			- gold: 70, bronze: 80
    */
   static Vector createCannedBusinessOrgs(String[] theBusinessOrgNames, String providerOrgDN)
   {
       int aIdx = 0; 
	   
	   String[][] aSharedDomains = {{"managedmail.com","verizon.net"},
	                                {"managedmail.com","verizon.org"},	   	
								    {"managedmail.com","verizon.com"}};
	   

	   String[][] aAvailableServices = {{"gold:20","silver:30","bronze:40"},
	                                    {"silver:50","bronze:60"},
									    {"gold:70","bronze:80"}};
	   
	   String[] aBusinessOrgNames    = {"RST","UVW","XYZ"};
	   
	   DABusinessOrganization aBusinessOrg = null; 
	   Vector aBorgVector = new Vector();
	  
	  if (theBusinessOrgNames != null)
		  aBusinessOrgNames = theBusinessOrgNames;
	  
	   // Names index the three fixed rows, so at most three names may be passed; a longer array
	   // runs past the tables. The i-th name gets row i, so "DEF" alone gets the first domain pair
	   // and gold:20, silver:30, bronze:40.
	   for (aIdx = 0; aIdx < aBusinessOrgNames.length; aIdx++ ) {
		   aBusinessOrg = createACannedBusinessOrg(aBusinessOrgNames[aIdx],
		       aSharedDomains[aIdx], aAvailableServices[aIdx], providerOrgDN);
		   aBorgVector.add(aBusinessOrg);
	   }
	   
	 return aBorgVector;
   }
   
  /**
   * Creates a Canned business organization node
   */ 
   static DABusinessOrganization createACannedBusinessOrg(String theName,
	                   String[] theSharedDomains, 
					   String[] theServices,
					   String theProviderOrgDn){
		DABusinessOrganization aBusinessOrg = new DABusinessOrganization();

		aBusinessOrg.setName(theName);
		
		// The DN "o=<name>," plus the provider DN is set both through setDn and as a "dn"
		// attribute.
		aBusinessOrg.setDn("o=" + theName + "," + theProviderOrgDn);
			
		aBusinessOrg.setAttributeValues("dn","o=" + theName +
			"," + theProviderOrgDn);
			
		aBusinessOrg.setAttributeValues(DAConstants.AVAILABLE_DOMAIN_NAMES,
			theSharedDomains);
			
		aBusinessOrg.setAttributeValues(DAConstants.AVAILABLE_SERVICES,
			theServices);
		
		aBusinessOrg.setAttributeValues(DAConstants.BUSINESS_ORG_TYPE,
			"shared");
		
		// Every canned org reports 10 of 15 users and no groups, whatever number of users is
		// actually created for it.
		aBusinessOrg.setAttributeValues(DAConstants.MAX_USERS, "15");
		aBusinessOrg.setAttributeValues(DAConstants.NUMBER_OF_USERS, "10");
		aBusinessOrg.setAttributeValues(DAConstants.MAX_GROUPS, "0");
		aBusinessOrg.setAttributeValues(DAConstants.NUMBER_OF_GROUPS, "0");
		aBusinessOrg.setAttributeValues(DAConstants.ENABLE_GAB, "false");
		aBusinessOrg.setAttributeValues(DAConstants.ALLOW_MULTIPLE_SERVICES, "true");
        aBusinessOrg.setAttributeValues("inetDomainStatus", "Active");
		
		return aBusinessOrg; 
	}
}
