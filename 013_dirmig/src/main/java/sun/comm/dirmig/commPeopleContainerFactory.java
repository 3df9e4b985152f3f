package sun.comm.dirmig;

import netscape.ldap.LDAPEntry;

public class commPeopleContainerFactory implements commFactoryInterface
{

	// constructor
	public commPeopleContainerFactory()
	{
		super();

	}

	// This overridden function returns the appropriate object
	public commEntry createObject(LDAPEntry theEntry)
	{
		// Every LDAP entry from a search through this factory becomes a people container entry.
		return new commPeopleContainerEntry(theEntry);
	}

}
