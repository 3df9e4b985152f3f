package sun.comm.dirmig;

import java.util.Vector;

import netscape.ldap.LDAPEntry;

public class commStaticGroupEntry extends commEntry
{
	// constructor
	public commStaticGroupEntry( LDAPEntry myLDAPEntry) {
		super( myLDAPEntry);
		objectType = "StaticGroup";
	}

	/**
	 * Prepare the object to be migrated
	 * by removing attributes that already exist
	 *@param migAttrSet attributes to be migrated
	 *@param domEntry domain entry of this object
	 */

	public void prepareForMigration(
				Vector givenSvc,
				Vector migAttrSet,
				commDomainEntry domEntry
				)
	{
		try
		{
			// Drops attributes that already exist; a failure is only printed and the caller is not
			// told.
			removeExistingAttributes (migAttrSet, domEntry);
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
}
