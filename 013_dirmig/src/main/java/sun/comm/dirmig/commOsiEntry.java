package sun.comm.dirmig;

import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPEntry;

//
//	This class encapsulates the Domain object.
//
public class commOsiEntry extends commEntry
{

	// constructor
	public commOsiEntry(LDAPEntry myLDAPEntry)
	{
		super(myLDAPEntry);
                objectType = "Domain";
	}

	/**
	 * Prepare the object to be migrated
	 * by removing attributes that already exist
	 *@param migAttrSet attributes to be migrated
	 *@param domEntry domain entry of this object
	 */

	public void prepareForMigration(Set givenSvc,
			Vector migAttrSet,
			commDomainEntry domEntry,
			int theMigrationType
			)
	{
		// Any failure while removing attributes is silently ignored and the entry is left as it
		// was.
		try
		{
			// Drops attributes that already exist so only new ones are migrated.
			removeExistingAttributes (migAttrSet, domEntry);
		} catch (Exception e)
		{
		}
	}

}
