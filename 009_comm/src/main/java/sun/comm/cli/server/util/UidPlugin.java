package sun.comm.cli.server.util;

public class UidPlugin implements UidInterface
{
	public UidPlugin()
	{
	}

	/**
	 * A fresh RandomGUID is made per call, so no state is kept between generated UIDs.
	 */
	public String generateUID()
	{
		// use a random generator for the uid in this case.
		return new RandomGUID(false).toString();
	}

}
