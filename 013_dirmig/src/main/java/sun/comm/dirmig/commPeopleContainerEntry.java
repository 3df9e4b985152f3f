package sun.comm.dirmig;

import java.util.Vector;

import netscape.ldap.LDAPEntry;

//
//	This class encapsulates the People Container object.
//
public class commPeopleContainerEntry extends commEntry
{

	// constructor
	public commPeopleContainerEntry(LDAPEntry myLDAPEntry)
	{
		super(myLDAPEntry);
		objectType = "User";
	}

	/**
	 * Prepare the object to be migrated
	 * by removing attributes that already exist
	 *@param migAttrSet attributes to be migrated
	 *@param domEntry domain entry of this object
	 */

	public void prepareForMigration(Vector givenSvc, Vector migAttrSet, commDomainEntry domEntry)
	{
		try
		{
			// A failure is only printed; the caller is not told and migration goes on.
			removeExistingAttributes (migAttrSet, domEntry);
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
}
