package javax.comm;

class OwnershipEventThread extends Thread
{
	// Delivers ownership events for a port identifier for as long as it
	// has listeners registered.
	CommPortIdentifier portId;
	
	OwnershipEventThread(CommPortIdentifier id) 
	{
		portId = id;
	}
	public void run()
	{
		// Keeps waiting while listeners remain; once the list is empty the loop ends and the
		// thread exits.
		while( portId.listeners.isEmpty() == false )
			portId.ownershipThreadWaiter();
		// Clearing the reference lets a new thread be started when listeners return.
		portId.oeThread = null;
	}
}
