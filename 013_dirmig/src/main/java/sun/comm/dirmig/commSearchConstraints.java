/*
 * Holds the parameters of one directory search: base DN, LDAP filter, sync or async mode and the
 * object type, kept both as a name and as the id commUtil maps it to. The two argument-taking
 * constructors store their inputs and then derive the base DN and filter from commConfig, so both
 * match the inputs at construction time. The plain setters only store a field. After changing the
 * object, filter type, value map or base DN type, setBaseDn() and setFilter() must be called again
 * before getBaseDn() and getFilter() reflect the change.
 */
package sun.comm.dirmig;

import java.util.Map;

import netscape.ldap.LDAPEntry;

public class commSearchConstraints {
    /**
     * Defaults are base DN type DOMAIN_TREE, synchronous search type SEARCH_SYNC and the "User" object.
     */
    int sBaseDnType = commConstants.DOMAIN_TREE;
    int sSearchType = commConstants.SEARCH_SYNC;
    int  sObjectType = commConstants.USER_TYPE;
    String  sObjectString = "User";
    String sFilterTypeString = "All";
    String sBaseDn = null;
    String sFilter = null;
    Map sValueMap = null;
    commDomainEntry sDomainEntry = null;
    LDAPEntry sLdapEntry = null;

    /**
     * Leaves sBaseDn and sFilter null; setBaseDn() and setFilter(), or their string forms, must be
     * called before the getters return anything.
     */
    public commSearchConstraints() {}
    
    

    // Only requires the object string and a domain entry
    public commSearchConstraints(String theObjectString, commDomainEntry theDomainEntry) throws Exception {
	sDomainEntry = theDomainEntry;
	sObjectString = theObjectString;
	sObjectType = commUtil.getObjectId(sObjectString);

	// Base DN comes before the filter. With the default DOMAIN_TREE type the base DN is the
	// domain's user/group base, or null when theDomainEntry is null, since no value map exists
	// here to fall back on.
	setBaseDn();
	setFilter();
    }

    public commSearchConstraints(
	    String theObjectString, 
	    String theSearchFilterType,
	    commDomainEntry theDomainEntry, 
	    LDAPEntry theLdapEntry,
	    Map theValueMap,
	    int theBaseDnType,
	    int theSearchOpType) throws Exception {

	sBaseDnType = theBaseDnType;
	sSearchType = theSearchOpType;
	sObjectString = theObjectString;
	sObjectType = commUtil.getObjectId(theObjectString);
	sFilterTypeString = theSearchFilterType;
	sValueMap = theValueMap;
	sDomainEntry = theDomainEntry;
	sLdapEntry = theLdapEntry;

	setBaseDn();
	setFilter();
    }

    public void setBaseDnType(int theBaseDnType) {
	sBaseDnType = theBaseDnType;
    }

    public void setObjectId(int theObjectId) {
	sObjectType = theObjectId;
	// Keeps the id and the name consistent with each other; the filter still holds whatever
	// setFilter() last built from the old name.
	sObjectString = commUtil.getObjectString(theObjectId);
    }

    public void setObjectString(String theObjectString) {
	sObjectString = theObjectString;
	sObjectType = commUtil.getObjectId(theObjectString);
    }

    public void setFilterType(String theFilterType) {
	sFilterTypeString = theFilterType;
    }

    public void setValueMap(Map theValueMap) {
	sValueMap = theValueMap;
    }

    /**
     * SEARCH_SYNC and SEARCH_ASYNC are the type codes commSearchResults uses to choose its iterator.
     */
    public void setSynchronousSearch() {
	sSearchType = commConstants.SEARCH_SYNC;
    }

    public void setAsyncSearch() {
	sSearchType = commConstants.SEARCH_ASYNC;
    }

    /**
     * A base DN type that matches no branch leaves any earlier sBaseDn untouched. The value-map
     * fallback only applies while sBaseDn is still null, so it never replaces a base DN that is
     * already set.
     */
    public void setBaseDn() throws Exception {
	// DC_TREE = DC root, OSI_TREE = OSI root, DOMAIN_TREE = domain's user/group base
	if (sBaseDnType == commConstants.DC_TREE) {
	    sBaseDn = commConfig.getMacroValue("%DC_ROOT%");
	} else if (sBaseDnType == commConstants.OSI_TREE) {
	    sBaseDn = commConfig.getMacroValue("%OSI_ROOT%");
	} else if (sBaseDnType == commConstants.DOMAIN_TREE && sDomainEntry != null) {
	    sBaseDn = sDomainEntry.getUgBaseDn();
	}

	// Otherwise fall back to a base DN given in the value map
	if (sBaseDn == null && sValueMap != null) {
	    sBaseDn = (String)sValueMap.get("%SEARCH_BASEDN%");
	}
    }

    public void setBaseDn(String theBaseDn) throws Exception {
	sBaseDn = theBaseDn;
    }

    public void setFilter() throws Exception {
	sFilter = commConfig.getSearchFilter(sObjectString, sFilterTypeString, sDomainEntry, sLdapEntry, sValueMap);
    }

    public void setFilter(String theFilter) throws Exception {
	sFilter = theFilter;
    }

    public String getBaseDn() {
	return (sBaseDn);
    }

    public String getFilter() {
	return (sFilter);
    }

    public int getSearchType() {
	return (sSearchType);
    }

    public String getObjectString() {
	return (sObjectString);
    }

    public int getObjectId() {
	return (sObjectType);
    }
}
