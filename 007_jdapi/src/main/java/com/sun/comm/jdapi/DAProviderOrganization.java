package com.sun.comm.jdapi;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class represents provider organization. 
 * This class also allows to create and modify
 * domains and user organizations.
 * @see DAOrganization
 */

public class DAProviderOrganization extends DAOrganization {
    private Vector _providerAdminList = new Vector();
    private Vector _currentServicePackageNames = new Vector();

    public DAProviderOrganization() {
        super();
    }
    
    public DAProviderOrganization(DAConnection c) {
        super(c);
    }

   /**
    * Gets the businessOrganization associated with this provider organization.
    */
    public DABusinessOrganization getOwnBusinessOrganization() throws DAException{
        // The provider's own business organization is found by searching for its DN taken from the
        // first sunproviderorgdn value.
        String[] aSunProviderOrgDN = getAttributeValues("sunproviderorgdn");

    if(aSunProviderOrgDN != null && aSunProviderOrgDN.length != 0)
        {
                        DASearchConstraint aConstraint = null;

      DASearchResults aResult = null;
      Map avPairs = new HashMap();
      avPairs.put("borgdn",aSunProviderOrgDN[0]);
      aConstraint = new DASearchConstraint(null,DASearchConstraint.SUBTREE_SCOPE,avPairs);
      
      aResult = searchOrganization(aConstraint);
      
      Vector returnedBOrgs = aResult.getResultVector();

      // More than one match is not an error; the first match is returned.
      if(returnedBOrgs != null && returnedBOrgs.size() != 0) {
                         DABusinessOrganization[] pOrgArr = new DABusinessOrganization[returnedBOrgs.size()];
                         pOrgArr = (DABusinessOrganization [])returnedBOrgs.toArray(pOrgArr);

                         return pOrgArr[0];

        }else
           throw new DAException("DAProviderOrganization.getOwnBusinessOrganization(): unable to locate object: sunproviderorgdn");
    }else
            throw new DAException("DAProviderOrganization.getOwnBusinessOrganization():" + DAConnection._resourceSet.getString("error", "missingMandatoryAttrsunproviderorgdn"));
 }

    /**
     * Gets list of service packages supported by this provider organization.
     * @return array containing string representation of service pacakge names.
     */
    public String[] getServicePackageNames()  {
     	// Names are taken from sunincludeservices minus sunexcludeservices as resolved by the
     	// service package manager.
     	DAServicePackageManager aSpManager = DAConnection.getServicePackageManager();
    	Vector aSpNames = null;
    	String[] aSpNamesArray = null;
        String[] aIncludeSpNames = null;
        String[] aExcludeSpNames = null;

	    aIncludeSpNames = getAttributeValues("sunincludeservices");
	    aExcludeSpNames = getAttributeValues("sunexcludeservices");

        aSpNames = aSpManager.getServicePackageNames(aIncludeSpNames, aExcludeSpNames,
                                                  getMyTask());
        // Returns null, not an empty array, when no packages remain.
        if (aSpNames != null && aSpNames.size() > 0) {
            aSpNamesArray = new String[1];
            aSpNamesArray = ((String [])aSpNames.toArray(aSpNamesArray));
        }
        return aSpNamesArray;
    }

    private DAServicePackage[] getParentServicePackages() {
        return null;
    }

    /**
     * Gets the admin role for this provider organization.
     * @return DARole object representing administrator role.
     */
    public  DARole getAdminRole() { 
        DARole role = new DARole();
        // The provider admin role DN is fixed as "cn=Provider Admin Role," plus this
        // organization's DN; getAdministrators and assignAdminRole use the same value.
        role.setRoleDN("cn=Provider Admin Role,"+getDN());
        return role;
    }        

    /**
     * Gets the administrators of this provider organization.
     * @return Search result containing list of administrators.
     * @exception DAException.
     */
    public DASearchResults getAdministrators() throws DAException {
	    Map avPair = new HashMap();
	    avPair.put("nsroledn", "cn=Provider Admin Role,"+getDN());
    	DASearchConstraint cons = 
    		new DASearchConstraint(null,DASearchConstraint.SUBTREE_SCOPE,avPair);
    	// Because this is a provider organization, searchUsers also covers the business
    	// organization base.
    	return searchUsers(cons);
    }

    /**
     * Assigns an admin role to a user.
     * @param userObj DAUser object representing the user to be assigned adminRole.
     * @exception DAException This is thrown when any runtime error occurs.
     */    
    public void assignAdminRole(DAUser userObj) throws DAException {
    	userObj.addAttribute(new DAAttribute("nsroledn", DAAttribute.ADD, "cn=Provider Admin Role,"+getDN()));
    	getMyTask().doTask("addrole", userObj, this);
    }

   /**
    * Constructs the DN of the BusinessOrganization.  If this is a 'full' type organization,
    * DN of the Org is different that if it is 'simple' type organization. The type of the
    * organization is obtained from the DABusinessOrganization object.
    *
    *
        * @param theOrganization DABusinessOrganization object
        * @return DN String. Returns null if OValue(o attribute) is missing from DAOrganization object.
        * @exception DAException if the full business organization base is missing.
    */
    public String constructBusinessOrgDn(DABusinessOrganization theOrganization) throws DAException {
                String aOValue = theOrganization.getName();
        String aDn = null;
        String aFullDn = null;
        String aBusinessOrgType = null;
        int    aType = 0;

                if (aOValue == null) {
                        return null;
        }

        // Only a BUSINESS_ORG_TYPE of "full" (any case) selects the business organization base;
        // missing or other values mean simple.
        if (((aBusinessOrgType = theOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE)) != null) &&
                            aBusinessOrgType.equalsIgnoreCase("full")) {
            aType = 1;
                }

        if (aType == 0) {
            // Simple organization: o=<name>,<provider DN>, e.g. "o=acme,o=isp".
            aDn = new StringBuffer().append("o=").
                            append(aOValue).
                            append(",").
                            append(getDN()).
                            toString();
        } else {
            // Full organization: o=<name>,<sunbusinessorgbase>; missing base is an error rather
            // than a fallback.
            if ((aFullDn = getFirstValue("sunbusinessorgbase")) == null) {
                throw new DAException(DAConnection._resourceSet.getString("error", "missingFullBusinessOrgBase"));
            }
    
            aDn = new StringBuffer().append("o=").
                            append(aOValue).
                            append(",").
                            append(aFullDn).
                            toString();
        }
    
        aDn = DAUtil.normalizeDn(aDn);
        return aDn;
    }

    void setCurrentSpName(String [] theSpNames) {
        _currentServicePackageNames = DAUtil.convertToVector(theSpNames);
    }
}
