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
		
		// Null or unmatched types fall back to 4, the "User" id.
		int aObjectId = 4;
		
		if (theObjectType == null)
			return aObjectId;
			
		// Checked in order; the first keyword contained in the type wins.
		if (theObjectType.indexOf("Domain") != -1)
			aObjectId = 1;
		else if (theObjectType.indexOf("DomainOsi") != -1)
			aObjectId = 2;
		else if (theObjectType.indexOf("DomainDc") != -1)
			aObjectId = 3;
		else if (theObjectType.indexOf("User") != -1)
			aObjectId = 4;
		else if (theObjectType.indexOf("StaticGroup") != -1)
			aObjectId = 5;
		else if (theObjectType.indexOf("DynamicGroup") != -1)
			aObjectId = 5;
		else if (theObjectType.indexOf("Resource") != -1)
			aObjectId = 6;
		else if (theObjectType.indexOf("PeopleContainer") != -1)
			aObjectId = 7;
		else if (theObjectType.indexOf("GroupContainer") != -1)
			aObjectId = 8;			
		else if (theObjectType.indexOf("Admin") != -1)
			aObjectId = 9;
		
		// Because "Domain" is tested first, "DomainOsi" and "DomainDc" also yield 1, so ids 2 and
		// 3 are never returned here; "DynamicGroup" shares 5 with "StaticGroup".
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
   			case 1: aObjectString = "Domain";
   			                  break;
   			case 2: aObjectString = "DomainOsi";
   			                  break;
   			case 3: aObjectString = "DomainDc";
   			                  break;
   			case 4: aObjectString = "User";
   			                  break;
   			// Id 5 always maps back to "StaticGroup", even when it came from "DynamicGroup".
   			case 5: aObjectString = "StaticGroup";
   			                  break;
   			case 6: aObjectString = "Resource";
   			                  break;
   			case 7: aObjectString = "PeopleContainer";
   			                  break;
   			case 8: aObjectString = "GroupContainer";
			                  break;
			                  
   			case 9: aObjectString = "Admin";
   			                  break;
   		}
   		
   		return aObjectString;
   	} 		
}
