package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMCallBack;
import com.meltatra.am.sdk.AMPostCallBackException;
import com.meltatra.am.sdk.AMPreCallBackException;
import com.meltatra.am.util.Debug;
import com.meltatra.sso.SSOToken;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class commAMCallBack extends AMCallBack {
    static Debug debug = Debug.getInstance("callback.log");

    /** 
     * This method determines whether the status of a service has been set
     * to REMOVED. This method is called in preProcessDelete.
     *     @param theObjectType int object type
     *     @param theAttributes Map indicating set of attributes of the object.
     *     @return boolean indicating whether the status for services has been set to removed
     */
    protected boolean checkStatus(int theObjectType, Map theAttributes) {
	Set aStatusSet = null;
	Set aStatusValuesSet = null;
	Iterator aIterator = null;
	Iterator aValuesIterator = null;
	String aStatusValue = null;
	String aStatusAttribute = null;

	// Returns true when no value of any status attribute for this type differs from "removed"
	// ignoring case, so a missing attribute or an unlisted type counts as removed.
	aStatusSet = getStatusSet(theObjectType);
	aIterator = aStatusSet.iterator();
	while (aIterator.hasNext()) {
	    aStatusAttribute = (String) aIterator.next();
	    debug.error("checkstatus => status attribute : " + aStatusAttribute);
	    aStatusValuesSet = getAttributeValue(theAttributes, aStatusAttribute);
	    debug.error("checkstatus => values set is empty : " + aStatusValuesSet.isEmpty());
	    aValuesIterator = aStatusValuesSet.iterator();
	    while (aValuesIterator.hasNext()) {
		aStatusValue = (String) aValuesIterator.next();
		debug.error("checkstatus => status value : " + aStatusValue);
		// group status values are not checked
		switch (theObjectType) {
   		    // Group types 9 to 12 have a status attribute, but its values never block a delete.
   		    case 9:
   		    case 10:
		    case 11:
		    case 12:
			break;
		    default:
		        if (!aStatusValue.equalsIgnoreCase("removed")) {
			    return false;
			}
			break;
		}
	    }
	}
        return true;
    }

    /**
     * Attribute names are matched ignoring case; the first match wins and no match yields an empty
     * set, never null.
     */
    protected Set getAttributeValue(Map theAttributes, String theAttributeName) {
	Iterator aIterator = theAttributes.keySet().iterator();
	Set aAttributeValues = new HashSet();
	String aAttributeName = null;

	while (aIterator.hasNext()) {
	    aAttributeName = (String) aIterator.next();
	    if (theAttributeName.equalsIgnoreCase(aAttributeName)) {
		// A key present with a null value returns null, which makes checkStatus fail on isEmpty.
		aAttributeValues = (Set) theAttributes.get(aAttributeName);
		break;
	    }
	}
	return aAttributeValues;
    }


    /**
     * Types not listed return an empty set, so checkStatus passes them without any check.
     */
    protected Set getStatusSet(int theObjectType) {

	Set aStatusSet = new HashSet();

	switch (theObjectType) {
	    case 1: // user
		aStatusSet.add("icsStatus");
		aStatusSet.add("mailUserStatus");
		break;
	    case 2: // organization
		aStatusSet.add("icsStatus");
		aStatusSet.add("mailDomainStatus");
		break;
	    case 9: // groups
	    case 10:
	    case 11:
	    case 12:
		aStatusSet.add("inetMailGroupStatus");
		break;
   	    case 21: // resource
		aStatusSet.add("icsStatus");
		break;
	    default:
		break;
	}
	return aStatusSet;
    }

    protected static String mapToString(Map map) {

        // Null and empty maps both give an empty string; otherwise each entry is on its own line
        // as name=[values], and every value must be a Set or the cast fails.
        if (map == null || map.size() == 0)
            return "";

        Set set = map.keySet();
        Object[] names = set.toArray();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < names.length; i++) {
            sb.append("\n");
            sb.append((String)names[i]).append("=").append( ((Set)map.get(names[i])).toString() );
        }
        return sb.toString();
    }

    /**
     * Used only for log text; type 10 and unlisted types fall through to the numeric form.
     */
    private String getObjectTypeStr(int objectType) {
        switch(objectType) {
            case 1:
                return("Type = USER");
            case 2:
                return("Type = ORGANIZATION");
            case 3:
                return("Type = ORGANIZATIONAL_UNIT");
            case 6:
                return("Type = ROLE");
            case 8:
                return("Type = FILTERED_ROLE");
            case 9:
                return("Type = GROUP");
            case 11:
                return("Type = DYNAMIC_GROUP");
            case 12:
                return("Type = ASSIGNABLE_DYNAMIC_GROUP");
            default:
	        return("Type = " + objectType);
        }
    }

    /** 
     * This method is responsible for preprocessing the set of attributes
     * before the object is created
     *     @param token SSOToken ssoToken
     *     @param userDN String The DN of the object
     *     @param attributes Map indicating set of attributes that are passed in when
     *      creating the object.
     *     @param objectType int object type
     */
    public Map preProcessCreate(SSOToken token, String userDN, Map attributes,
		int objectType) throws AMPreCallBackException
    {
	// Creation is not checked; the attributes are passed back as given.
	return(attributes);
    }

    /** 
     * This method is responsible for preprocessing the set of attributes
     * before the object attributes is modified.
     *     @param token SSOToken ssoToken
     *     @param userDN String The DN of the object
     *     @param oldAttributes Map indicating set of old attributes that are passed in when
     *            when modifying
     *     @param newAttributes Map indicating set of new attributes that are passed in when
     *            when modifying
     *     @param objectType int object type
     */
    public Map preProcessModify(SSOToken token,
	 String userDN, Map oldAttributes, Map newAttributes, int objectType)
	 throws AMPreCallBackException
    {
	// Modification is not checked; the new attributes are returned as given.
	return(newAttributes);
    }

    /** 
     * This method is responsible for preprocessing the set of attributes
     * before the object is deleted
     *     @param token SSOToken ssoToken
     *     @param userDN String The DN of the object
     *     @param attributes Map indicating set of attributes that are passed in when
     *            when deleted
     *     @param softDeleteEnabled boolean is soft delete enabled for this 
     *            organization
     *     @param objectType int object type
     */
    public void preProcessDelete(SSOToken token, String  userDN, Map attributes,
	 boolean softDeleteEnabled, int objectType)
	 throws AMPreCallBackException
    {
	String aMessage = null;
        String aErrorCode = null;

        debug.error(
            "In CommAMCallBack(): preProcessDelete().." + getObjectTypeStr(objectType));

        // Message and code are picked per type before the check; an unlisted type keeps both null,
        // but checkStatus always passes such types so no exception is thrown for them.
        switch (objectType)
        {
            case 1: // user
                aMessage = "User Service Status not set to removed";
                aErrorCode = "10002";
                break;
            case 2: // organization
                aMessage = "Organization Service Status not set to removed";
                aErrorCode = "10001";
                break;
	    case 9: // groups
	    case 10:
	    case 11:
	    case 12:
                aMessage = "Group Service Status not set to removed";
                aErrorCode = "10004";
                break;
            case 21: // resource
                aMessage = "Resource Service Status not set to removed";
                aErrorCode = "10003";
                break;
            default:
                break;
        }

	// A delete is refused unless the service status attributes are already set to removed;
	// softDeleteEnabled plays no part in this decision.
	if (!checkStatus(objectType, attributes)) {
	    throw(new AMPreCallBackException(aMessage,aErrorCode));
	} 
    }

    /** 
     * This method is responsible for postprocessing during creation of an
     * object.
     *     @param token SSOToken
     *     @param userDN String The DN of the object
     *     @param attributes Map indicating set of attributes that are passed in when
     *            when creating the object.
     *     @param objectType int object type
     */
    public void postProcessCreate(SSOToken token, String  userDN,
	 Map attributes, int objectType) throws AMPostCallBackException {
       // Post-processing only logs, and at error level so it appears in callback.log.
       debug.error(
           "In CommAMCallBack(): postProcessCreate().." + getObjectTypeStr(objectType));
    }

    /** 
     * This method is responsible for postprocessing during modification of an
     * object.
     *     @param token SSOToken
     *     @param userDN String The DN of the object
     *     @param oldAttributes Map indicating set of old attributes that are passed in when
     *            when modifying the object.
     *     @param newAttributes Map indicating set of new attributes that are passed in when
     *            when modifying the object.
     *    @param objectType int object type
     */
    public void postProcessModify(SSOToken token, String userDN,
	 Map oldAttributes, Map newAttributes, int objectType)
         throws AMPostCallBackException
    {
        debug.error(
            "In CommAMCallBack(): postProcessModify().." + getObjectTypeStr(objectType));
    }

    /** 
     * This method is responsible for postprocessing during deletion of an
     * object.
     *     @param token SSOToken
     *     @param userDN String The DN of the object
     *     @param attributes Map indicating set of attributes that are passed in when
     *            when deleting the object.
     *     @param softDeleteEnabled boolean which indicates whether the organization
     *            is soft delete enabled.
     *    @param objectType int object type
     */
    public void postProcessDelete(SSOToken token, String userDN,
	Map attributes, boolean softDeleteEnabled, int objectType)
	 throws AMPostCallBackException {
        debug.error(
            "In CommAMCallBack(): postProcessDelete().." + getObjectTypeStr(objectType));
    }

    /**
     * This method is called to preprocess the members that are being added.
     *     @param token SSO Token of the caller adding members.
     *     @param entryDN String DN of the entry the members are added to.
     *     @param members Set of the DNs to be added.
     *     @param objectType Type.
     */
    public Set preProcessAddUser(SSOToken token, String entryDN, Set members, int objectType)
            	throws AMPreCallBackException {
		// Members are passed through unchanged; adds are never refused.
		return members;
    }

    /**
     * This method is called to postprocess the members that are being added.
     *     @param token SSO Token of the caller adding members.
     *     @param entryDN String DN of the entry the members are added to.
     *     @param members Set of the DNs added.
     *     @param objectType Type.
     */
public void postProcessAddUser(SSOToken token, String entryDN, Set members, int objectType)
            	throws AMPostCallBackException {
      debug.error(
            "In CommAMCallBack(): postProcessAddUser().." + getObjectTypeStr(objectType));
}

    /**
     * This method is called to preprocess the members that are being removed.
     *     @param token SSO Token of the caller removing members.
     *     @param entryDN String DN of the entry the members are removed from.
     *     @param members Set of the DNs to be removed.
     *     @param objectType Type.
     */
    public Set preProcessRemoveUser(SSOToken token, String entryDN, Set members, int objectType)
                throws AMPreCallBackException
        {
            debug.error(
            "In CommAMCallBack(): preProcessRemoveUser().." + getObjectTypeStr(objectType));
        debug.error(
            "Members being removed: " +  members);
            // Removals are logged and passed through unchanged, never refused.
            return members;
        }


    /**
     * This method is called to postprocess the members that are being removed.
     *     @param token SSO Token of the caller removing members.
     *     @param entryDN String DN of the entry the members are removed from.
     *     @param members Set of the DNs removed.
     *     @param objectType Type.
     */
    public void postProcessRemoveUser(SSOToken token, String entryDN, Set members, int objectType)
    	throws AMPostCallBackException {
        debug.error(
            "In CommAMCallBack(): postProcessRemoveUser().." + getObjectTypeStr(objectType));
        debug.error(
            "Members removed: " +  members);
    }
}
