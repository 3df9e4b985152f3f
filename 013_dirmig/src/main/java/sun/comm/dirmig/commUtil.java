package sun.comm.dirmig;

import java.util.Iterator;
import java.util.Vector;

/**
 * This Class defines useful common functions
 */
public class commUtil {

  /**
   * Merges the source into target vector, skipping elements already present.
   * @param theTargetVector  Vector The target vector to be merged into
   * @param theSourceVector  Vector The source vector to merge in
   */
	public static void mergeVector(Vector theTargetVector, Vector theSourceVector) {
		
		Iterator aIterator = theSourceVector.iterator();
		Object aObject = null;
		
		while (aIterator.hasNext() == true) {
			aObject = aIterator.next();
			// indexOf uses equals, so duplicates already in the target stay and each source
			// element costs a linear scan.
			if (theTargetVector.indexOf(aObject) == -1) {
				theTargetVector.add(aObject);
			}
		}
	}
	
  /**
   * Returns the object id (int) for a group of objects for migration operations like: "User", "StaticGroup", "Domain"
   * @param theObjectType  String The object type to be converted into objectId
   */
	public static int getObjectId(String theObjectType) {
		
		// Null or unmatched types fall back to USER_TYPE, the "User" id.
		int aObjectId = commConstants.USER_TYPE;
		
		if (theObjectType == null)
			return aObjectId;
			
		// Checked in order; the first keyword contained in the type wins.
		if (theObjectType.indexOf("Domain") != -1)
			aObjectId = commConstants.DOMAIN_TYPE;
		else if (theObjectType.indexOf("DomainOsi") != -1)
			aObjectId = commConstants.DOMAIN_OSI_TYPE;
		else if (theObjectType.indexOf("DomainDc") != -1)
			aObjectId = commConstants.DOMAIN_DC_TYPE;
		else if (theObjectType.indexOf("User") != -1)
			aObjectId = commConstants.USER_TYPE;
		else if (theObjectType.indexOf("StaticGroup") != -1)
			aObjectId = commConstants.GROUP_TYPE;
		else if (theObjectType.indexOf("DynamicGroup") != -1)
			aObjectId = commConstants.GROUP_TYPE;
		else if (theObjectType.indexOf("Resource") != -1)
			aObjectId = commConstants.RESOURCE_TYPE;
		else if (theObjectType.indexOf("PeopleContainer") != -1)
			aObjectId = commConstants.PEOPLE_CONTAINER_TYPE;
		else if (theObjectType.indexOf("GroupContainer") != -1)
			aObjectId = commConstants.GROUP_CONTAINER_TYPE;			
		else if (theObjectType.indexOf("Admin") != -1)
			aObjectId = commConstants.ADMIN_ENTRY_TYPE;
		
		// Because "Domain" is tested first, "DomainOsi" and "DomainDc" also yield DOMAIN_TYPE, so DOMAIN_OSI_TYPE and
		// DOMAIN_DC_TYPE are never returned here; "DynamicGroup" shares GROUP_TYPE with "StaticGroup".
		return aObjectId;
	}
	
  /**
   * Returns the object type (String) for a group of objects for migration operations like: "User", "StaticGroup", "Domain"
   * @param theObjectId int The objectId to be converted into objectType
   */
   	public static String getObjectString(int theObjectId) {
   	
   		// Ids outside 1 to 9 fall back to "User", mirroring the default of getObjectId.
   		String aObjectString = "User";
   	
   		switch (theObjectId) {
   			case commConstants.DOMAIN_TYPE: aObjectString = "Domain";
   			                  break;
   			case commConstants.DOMAIN_OSI_TYPE: aObjectString = "DomainOsi";
   			                  break;
   			case commConstants.DOMAIN_DC_TYPE: aObjectString = "DomainDc";
   			                  break;
   			case commConstants.USER_TYPE: aObjectString = "User";
   			                  break;
   			// GROUP_TYPE always maps back to "StaticGroup", even when it came from "DynamicGroup".
   			case commConstants.GROUP_TYPE: aObjectString = "StaticGroup";
   			                  break;
   			case commConstants.RESOURCE_TYPE: aObjectString = "Resource";
   			                  break;
   			case commConstants.PEOPLE_CONTAINER_TYPE: aObjectString = "PeopleContainer";
   			                  break;
   			case commConstants.GROUP_CONTAINER_TYPE: aObjectString = "GroupContainer";
			                  break;
			                  
   			case commConstants.ADMIN_ENTRY_TYPE: aObjectString = "Admin";
   			                  break;
   		}
   		
   		return aObjectString;
   	} 		
}
