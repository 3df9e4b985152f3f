package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents an entity that is not an organization. Example : A user in a business organization.
 * @see DABusinessOrganization
 */

public class DAUser extends DAObject {

    // Fields
    String _organizationDn; // Storage place for the DN of the organization that a user belongs to

    /**
     * DAUser constructor. Create a new user.
     */
    public DAUser () {
    }

    public DAUser (DAConnection theConn) {
	    super (theConn);
    }

    /**
     * Gets the user id
     * @return String
     */
    public String getUId () {
	    return getFirstValue (DAConstants.UID);
    }

    /**
     * Gets the login name
     * @return String
     */
    public String getLogin () {
	    return getFirstValue (DAConstants.LOGIN_ID);
    }

    /**
     * Gets the first name
     * @return String
     */
    public String getFirstName () {
	    return getFirstValue (DAConstants.FIRST_NAME);
    }

    /**
     * Gets the last name
     * @return String
     */
    public String getLastName () {
	    return getFirstValue (DAConstants.LAST_NAME);
    }

    /**
     * Gets the user status
     * @return String
     */
    public String getStatus() {
        return getFirstValue ("inetuserstatus");
    }

    /**
     * Sets the first name
     * @param theFirstName String
     */
    public void setFirstName (String theFirstName) {
	    setAttributeValues (DAConstants.FIRST_NAME, theFirstName);
    }

    /**
     * Sets the last name
     * @param theLastName String
     */
    public void setLastName (String theLastName) {
	    setAttributeValues (DAConstants.LAST_NAME, theLastName);
    }

    /**
     * Get service packages for this user. Each element in an array is the DN of service package.
     */
    public String[] getCurrentServicePackageNames () {
        // Unlike getServicePackageNames, this reads the attribute object and returns null when the
        // user has none.
        DAAttribute cosAttr = getAttribute (DAConstants.COS_ATTR);
        return cosAttr==null?null:cosAttr.getValues ();
    }

    /**
     * Returns service packages in an array
     * @return DAServicePackage[]
     * @throws Exception
     */
    public DAServicePackage[] getServicePackages () throws Exception {
	    DAServicePackage[] aSpArray = null;
        Vector aSpVector = null;
        String[] aSpNamesArray = null;
        DAServicePackageManager aSpManager = null;

        aSpNamesArray = getServicePackageNames();

        // With no package names the result is null, not an empty array, and getStatusAttributeName
        // tests for that null.
        if ((aSpNamesArray == null) || (aSpNamesArray.length == 0)) {
            return null;
        }

        aSpManager = DAConnection.getServicePackageManager();

        aSpVector = aSpManager.getServicePackages (aSpNamesArray, null, getMyTask());
        // The one-element typed array sets the runtime component type so the cast succeeds.
        // toArray allocates a new array when more than one package comes back.
        aSpArray = new DAServicePackage[1];
        return ((DAServicePackage[]) aSpVector.toArray(aSpArray));
    }

    /**
     * Get service packages for this user. Each element in an array is the DN of service package.
     * @return String[]
     */
    public String[] getServicePackageNames () {
        return getAttributeValues (DAConstants.COS_ATTR);
    }

    /**
     * Assigns the service packages to this user, replacing the current ones
     * @param theServicePackages String[]
     * @throws Exception
     */
    public void assignServicePackages (String[] theServicePackages) throws Exception {
        // In CANNED mode the order matters. The old package names are read and their class-of-service
        // attributes removed before the attribute is overwritten. Then the new list is read back
        // and its packages' attributes are added. In other modes only the package list itself is
        // replaced.
        String[] aServiceNames = null;
        
        if (DAConnection.getMode() == DAConstants.CANNED) {
            aServiceNames = getServicePackageNames();
            if (aServiceNames != null) {
                removeServicePackages (aServiceNames);
            }
            setAttributeValues (DAConstants.COS_ATTR, theServicePackages);
            aServiceNames = getServicePackageNames();
            if (aServiceNames != null) {
                addServicePackages (aServiceNames);
            }
        } else  {
            setAttributeValues (DAConstants.COS_ATTR, theServicePackages);
        }
    }

    /**
     * Add a service package to this user
     * @param theServicePackageNames String[]
     * @throws Exception
     */
    public void addServicePackages (String[] theServicePackageNames) throws Exception {
        int aIdx = 0;
        int aIIdx = 0;
        Vector aSpNamesVector = null;
        Vector aSpVector = null;
        Vector aCosAttributes = null;
        DAAttribute aAttribute = null;
        DAAttribute aStatusAttribute = null;
        DAServicePackage aServicePackage = null;
        String aDefaultValue = null;
        String[] aServiceTypes = null;
        Iterator aIterator = null;

        // In CANNED mode the user also receives every class-of-service attribute of each named
        // package. A name with no matching package, or a package without such attributes, is
        // skipped without error.
        if (DAConnection.getMode() == DAConstants.CANNED) {

            addValuesToAttribute (DAConstants.COS_ATTR, theServicePackageNames);        
            
            aSpNamesVector = DAUtil.convertToVector (theServicePackageNames);
            aSpVector = DAConnection.getServicePackages (aSpNamesVector);

            for (aIdx = 0; aIdx < theServicePackageNames.length; aIdx++) {
                aServicePackage = new DAServicePackage();
                aServicePackage.setName (theServicePackageNames[aIdx]);

                // The probe carries only the name, so whether it matches depends on that probe's
                // equals, as called by Vector.indexOf.
                aServicePackage = (DAServicePackage) DAUtil.getObjectInVector (aSpVector, aServicePackage);

                if (aServicePackage == null) {
                    continue;
                }

                aCosAttributes = aServicePackage.getCOSAttributes();
                if (aCosAttributes == null) {
                    continue;
                }

                aIterator = aCosAttributes.iterator();
                while (aIterator.hasNext()) {
                    aAttribute = (DAAttribute) aIterator.next();
                    
                    addAttribute (aAttribute);
                }
            }
        } else {
            addValuesToAttribute (DAConstants.COS_ATTR, theServicePackageNames);
        }
    }

    /**
     * Removes the service packages from this user 
     * @param theServicePackageNames String[]
     * @throws Exception
     */
    public void removeServicePackages (String[] theServicePackageNames) throws Exception {
        int aIdx = 0;
        Vector aSpNamesVector = null;
        Vector aSpVector = null;
        Vector aCosAttributes = null;
        DAAttribute aAttribute = null;
        DAServicePackage aServicePackage = null;
        Iterator aIterator = null;

        // This mirrors addServicePackages: in CANNED mode each package's class-of-service attributes
        // are also taken off the user.
        if (DAConnection.getMode() == DAConstants.CANNED) {

            removeValuesFromAttribute (DAConstants.COS_ATTR, theServicePackageNames);        
            
            aSpNamesVector = DAUtil.convertToVector (theServicePackageNames);
            aSpVector = DAConnection.getServicePackages (aSpNamesVector);

            for (aIdx = 0; aIdx < theServicePackageNames.length; aIdx++) {
                aServicePackage = new DAServicePackage();
                aServicePackage.setName (theServicePackageNames[aIdx]);

                aServicePackage = (DAServicePackage) DAUtil.getObjectInVector (aSpVector, aServicePackage);

                if (aServicePackage == null) {
                    continue;
                }

                aCosAttributes = aServicePackage.getCOSAttributes();
                if (aCosAttributes == null) {
                    continue;
                }

                aIterator = aCosAttributes.iterator();
                while (aIterator.hasNext()) {
                    aAttribute = (DAAttribute) aIterator.next();
                    removeAttribute (aAttribute);
                }

            }
        } else {
            removeValuesFromAttribute (DAConstants.COS_ATTR, theServicePackageNames);
        }
    }

    /**
     * Sets the status of a service for this user. Does nothing if no status attribute
     * exists for the service. Example: a value could be "Mail" for the service type
     * and "pending" for the status
     * @param theService String
     * @param theStatus String
     */
    public void setServiceStatus (String theService, String theStatus) {
        String aStatusAttributeName = null;

        // Get the existing status attribute for the service
        aStatusAttributeName = getStatusAttributeName (theService);

        // The attribute to modify does not exist, back off now
        if (aStatusAttributeName == null) {
            return;
        }

        // We have the attribute to modify, just change the value
        setAttributeValues (aStatusAttributeName, theStatus);
    }

    /**
     * Gets a service status
     * @param theServiceName String
     * @return String
     */
    public String getServiceStatus (String theServiceName) {
        String aStatusAttributeName = null;

        // Get the existing status attribute for the service
        aStatusAttributeName = getStatusAttributeName (theServiceName);

        // The attribute does not exist, back off now
        if (aStatusAttributeName == null) {
            return null;
        }

        return getFirstValue (aStatusAttributeName);
    }
    
	/**
	 * Add the specified Roles to this User
	 * 
	 * @param roles roles to add
	 */
	public void addRoles (DARole[] roles) throws DAException {
		// Role DNs are first added locally and then committed in one doTask call. A fresh, empty
		// organization object is passed as the third argument.
		for (int i = 0; i < roles.length; i ++)
			addAttributeValue ("nsroledn", roles[i].getRoleDN ());

		// Commit the changes to backend
		getMyTask ().doTask ("addrole", this, new DABusinessOrganization ());
	}
	
	/**
	 * Remove the specified Roles from this User
	 * 
	 * @param roles roles to remove
	 */
	public void removeRoles (DARole[] roles) throws DAException {
		// This uses the same two steps as addRoles: the values are removed locally, then committed
		// with "removerole".
		String roleValues[] = new String[roles.length];
		for (int i = 0; i < roles.length; i ++)
			roleValues[i] = roles[i].getRoleDN ();
		removeValuesFromAttribute ("nsroledn", roleValues);

		// Commit the changes to backend
		getMyTask ().doTask ("removerole", this, new DABusinessOrganization ());
	}
	
    /**
     * Returns this user's roles
     */
	public DARole[] getRoles () {
		DARole[] toReturn = null;
		
		String roleDNs[] = this.getAttributeValues ("nsroledn");
		// Returns null, not an empty array, when the user has no role DNs. Each returned role
		// holds only its DN.
		if (roleDNs != null && roleDNs.length > 0) {
			toReturn = new DARole[roleDNs.length];
			
			for (int i = 0; i < roleDNs.length; i ++) {
				toReturn[i] = new DARole ();
				toReturn[i].setRoleDN (roleDNs[i]);
			}
		}
		
		return toReturn;
	}


    /**
     * This overloads equals(Object) rather than overriding it, so Vector.indexOf and other
     * collection lookups never call it. DNs are compared ignoring case.
     */
    public boolean equals (DAObject theObject) {
        String aTargetDn = theObject.getDN();
        String aThisDn = getDN();

        return aThisDn.equalsIgnoreCase (aTargetDn);
    }

    /**
     * Besides storing the DN, this derives the organization DN by dropping the first two
     * comma-separated components. Example: "uid=jdoe,ou=People,o=Example,dc=example" gives
     * "o=Example,dc=example". Spaces after commas are kept, so "uid=jdoe, ou=Users, o=Example"
     * gives " o=Example" with a leading space. If the DN has no comma, indexOf returns -1 and the
     * whole string is kept.
     */
    public void setDN (String theDn) {
        String aPartialDn = null;

        super.setDN (theDn);

        // Initial DN is in the form uid=jdoe, ou=Users, o=Example, dc=example.
        // Eliminate uid=jdoe
        aPartialDn = theDn.substring (theDn.indexOf (",") + 1);

        // It is now ou=Users, o=Example, dc=example. Eliminate ou=Users
        _organizationDn = aPartialDn.substring (aPartialDn.indexOf (",") + 1);
    }

    // Internal utility methods
    public String getOrganizationDn () {
        return _organizationDn;
    }

    String getStatusAttributeName (String theServiceName) {
        DAServicePackage[] aSpArray = null;
        DAServicePackage aServicePackage = null;
        String aServiceTypeStatusAttributeName = null;
        int aIdx = 0;

        // Get the service package of this user
        try {
            // Any failure while fetching packages is treated as having no status attribute. Then
            // setServiceStatus does nothing and getServiceStatus returns null.
            aSpArray = getServicePackages ();

            if (aSpArray == null) {
                return null;
            }
        } catch (Exception theException) {
            return null;
        }

        // Look in all service packages for a status attribute of the service
        for (aIdx = 0; aIdx < aSpArray.length; aIdx++) {
            aServicePackage = aSpArray[aIdx];

            try {
                aServiceTypeStatusAttributeName = aServicePackage.getServiceStatusAttributeName (theServiceName);
            } catch (Exception theException){}

            if (aServiceTypeStatusAttributeName != null) {
                break;
            }
        }

        return aServiceTypeStatusAttributeName;
    }

    void fillReadServices () {
        String[] aCurrentServices = getAttributeValues ("inetcos");

        // With no inetcos values, _readServices keeps whatever it held before.
        if (aCurrentServices != null) {
            _readServices = DAUtil.convertToVector (aCurrentServices);
        }
    }

    DAAttribute getCosAttribute () {
        String[] aServiceNames = null;

        // The attribute is built with a null value array, so it has the name inetcos and no
        // values.
        return new DAAttribute ("inetcos", aServiceNames);
    }
    
    public String getName () {
    	String cn = getFirstValue (DAConstants.FULL_NAME);
    	String aFirstName = getFirstName ();
    	String aLastName = getLastName ();
        String uid = getFirstValue (DAConstants.UID);
        
        // The display name is the full name, then the last name, then the first name, then the
        // uid. It is null only when all four are absent.
        if (cn != null)
            return cn;
        else if (aLastName != null)
        	return aLastName;
        else if (aFirstName != null)
            return aFirstName;
        else if (uid != null)
            return uid;
        else
            return null;
    }
}
