package com.sun.comm.jdapi;

/**
 * DARole represents a Java Directory role.
 * identifies an individual role.
 *
 **/
public class DARole
{              
    private String name = null;
    private String organizationDN = null;
    private String _dn = null;

    public static final String TOP_LEVEL_ADMIN  = "cn=Top-level Admin Role";   
    public static final String PROVIDER_ADMIN   = "cn=Provider Admin Role";       
    public static final String BUSINESSORG_ADMIN= "cn=Organization Admin Role";   

    public DARole(String _name)
    {
        name = _name;
    }

    DARole()
    {
    }

    /**
     * Returns the role name.
     * Role is the common name of the role without the organization DN suffix.     
     * getName() returns value of the RDN in the role DN.      
     *
     **/    
    public String getName()
    {
        return name;
    }

    /**
     * Sets the role name.
     * Role is the common name of the role without the organization DN suffix.
     *     
     * @param _name
     *
     **/    
    public void setName(String _name)
    {
        name = _name;
        // The role DN is rebuilt only when both parts are non-empty. Otherwise any earlier DN is
        // left as it was, so the DN can fall out of step with the name.
        if ( name != null &&
             organizationDN != null &&
             organizationDN.length() > 0 &&
             name.length() > 0 ) {
            _dn = name + "," + organizationDN;
        }
    }     
    
    /**
     * Returns the DN of the organization this role is related to.
     *
     * 
     *  @return DN of the org's role are related to. 
     *
     **/    
    public String getManagedOrganizationDN()
    {
        return organizationDN;
    }

    /**
     * Sets the DN of the organization this role is related to.
     *
     * @param orgDN the organization's DN that the role is related to.
     * 
     *
     **/    
    public void setManagedOrganizationDN(String orgDN)
    {
        organizationDN = orgDN;
        // The same rule as setName: the DN becomes name + "," + orgDN only when both are
        // non-empty, and a stale DN is kept otherwise.
        if ( name != null &&
             organizationDN != null &&
             organizationDN.length() > 0 &&
             name.length() > 0 ) {
            _dn = name + "," + organizationDN;
        }
    }     

    /**
     * Returns the DN of the Role.
     *
     *  
     *  @return DN identifier of the role 
     *
     **/
    public String getRoleDN()
    {
        return _dn;
    } 

    /**
     * Sets the DN of the Role.
     *
     *  
     *  @param theDn DN for the role 
     *
     **/
    public void setRoleDN(String theDn)
    {
        _dn = theDn;
        organizationDN = new String();
        String[] aDnSplit = null;
        int aIdx = 0;
		// The DN is split on every comma with no escape handling, so a value containing an escaped
		// comma would be cut in the wrong place. A null DN throws here.
		aDnSplit = theDn.split(",");
		// The first component is kept untrimmed as the name, for example "cn=Provider Admin Role"
		// from "cn=Provider Admin Role, o=isp" gives organizationDN "o=isp".
		name = aDnSplit[0];
		// The remaining components are trimmed and rejoined with commas only, no spaces. A DN with
		// no comma leaves organizationDN as the empty string.
		for(aIdx = 1; aIdx < aDnSplit.length; aIdx++) {
			if(aIdx == aDnSplit.length - 1) {//last element
				organizationDN = organizationDN.concat(aDnSplit[aIdx].trim());
			} else {
				organizationDN = organizationDN.concat(aDnSplit[aIdx].trim() + ",");
			}
		}
    }     
    
    /**
     * Checks if the role defined is an Organization administrator role.
     *
     *  @return true if the role defined is Organization administrator 
     *
     **/    
    public boolean isOrgAdmin()
    {
        // The name is compared exactly and case-sensitively with the full RDN text, including the
        // "cn=" prefix.
        if ( name == null || name.length() == 0)
            return false;
        return (name.equals(DAConstants.BUSINESSORG_ADMIN));
    }

    /**
     * Checks if the role defined is a Provider administrator role.
     *
     *  @return true if the role defined is Provider administrator 
     *
     **/    
    public boolean isProviderAdmin()
    {
        if ( name == null || name.length() == 0 ) 
            return false;
        return (name.equals(DAConstants.PROVIDER_ADMIN));
    }

    /**
     * Checks if the role defined is a TopLevel administrator role.
     *
     */
    public boolean isTopLevelAdmin()
    {
        if ( name == null || name.length() == 0 )
            return false; 
        return (name.equals(DAConstants.TOP_LEVEL_ADMIN));
    }
   
    void print()
    {
        System.out.println("role dn = " + _dn);
    }
}
