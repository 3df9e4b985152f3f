/*
 * Deletes a user, or only selected services of that user, in the operating domain. When the user
 * entry itself is removed, it also lowers the organization's sunnumusers counter. doTask builds
 * the user DN from the uid parameter and the default people container, loads the organization and
 * user into fields, maps delete_services and calls delete, which relies on amUser and userDN being
 * set first. The counter update goes through getUserCounts and getCount, which share the
 * _currentCount field.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.ldap.Rdn;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteUser extends DeleteTask {
	private String orgDN = null;
	private String userDN = null;
	private AMOrganization amOrg = null;
	private String uid = null;
	private AMUser amUser = null;
    private Map currentAttributes = null;
    /**
     * Last value read from sunnumusers, or -1 when the attribute is missing or empty;
     * getUserCounts writes it and decrementUserCount reads it.
     */
    private int _currentCount = 0;

	public DeleteUser() {
	}

	public void doTask(TaskData td) throws Exception {
		String pcDN = null;
		String services[] = null;
		String servicesToDelete[] = null;
		super.doTask(td);
					
		if (!objectType.equalsIgnoreCase("user")) {
			throw new CommCLIException(td.resource.getString(
				"error", "internalConfig"));
		}

        orgDN = amstore.getOrganizationDN(opDomain,null);
        amOrg = amstore.getOrganization(orgDN);
        uid = td.req.getParameter("uid");
        pcDN = td.resource.getString("DefaultPeopleContainer", "rdn")
                + "," + orgDN;
        // Rdn.escapeValue escapes DN special characters in the uid so they cannot split the DN;
        // for example, the uid a,b becomes uid=a\,b followed by the people container DN.
        userDN = "uid=" + (uid == null ? uid : Rdn.escapeValue(uid))
                + "," + pcDN;
        amUser = amstore.getUser(userDN);

        Debug.trace(Debug.SERVLET, "the DN of the user " +
            "for this delete operation is " + userDN);
	              
        addServiceChangeAttributes(td);

		services = td.req.getParameterValues("delete_services");
		if ((services != null) && (services.length != 0)) {
			servicesToDelete = getServiceNames(services);
		}

		delete(td, servicesToDelete);
		// The log entry is written only if delete returns without throwing, for both service
		// removal and full deletion.
		appendOperationToLog("delete", "user", orgDN, "businessorg",
			userDN, null);
	}

	protected void delete(TaskData td, String[] servicesToDelete)
		throws Exception {

		// Each listed service is marked "deleted" and the user entry is kept.
		if ((servicesToDelete != null) && (servicesToDelete.length != 0)) {
			for (int j=0; j<servicesToDelete.length; j++) {
				amUser.setServiceStatus(
					servicesToDelete[j],
					"deleted");

				Debug.trace(Debug.SERVLET, "deleted " +
					servicesToDelete[j] + " from user " + userDN);
			}
		} else {
			Debug.trace(Debug.SERVLET,  "deleting user, " +
				"no service to be deleted");
			amUser.delete();
            // The counter is adjusted only after a full user delete; removing services leaves it
            // unchanged.
            decrementUserCount();
		}
	}

    /**
     * This method will decrement the Users Count for the Organization
     */
    protected void decrementUserCount()
    {
        int aNewUserCount = 0;

        // Any failure reading, parsing or storing the counter is traced and swallowed, so the
        // deletion already done is not reported as failed.
        try {
            getUserCounts();

            // We are here because we deleted the user
            if (_currentCount < 0) {
                // A missing or empty attribute (count -1) is written as 0 instead of being
                // decremented.
                aNewUserCount = 0;
            } else {
                // Example: a stored value of 5 is written back as 4.
                aNewUserCount = _currentCount - 1;
            }
            amOrg.setStringAttribute("sunnumusers",
                Integer.toString(aNewUserCount));
            // store persists the attribute set just before.
            amOrg.store();
        } catch (Exception theException) {
            Debug.trace(Debug.SERVLET, 
                "DeleteUser - Failed to decrease the user count");
        }
    }

    /**
     * Reads the organization's user count into _currentCount, -1 if it has no value
     */
    protected void getUserCounts() throws Exception
    {
        Set aCurrentCountSet = null;
        aCurrentCountSet = amOrg.getAttribute("sunnumusers");
        _currentCount = getCount(aCurrentCountSet);

    }

    /**
     * Returns int value from a Set with a single value, -1 if there is none
     */
    protected int getCount(Set theSet)
    {
        Iterator aIterator = null;
        int aReturnInt = -1;

        if (theSet == null) {
                return aReturnInt;
        }

        aIterator = theSet.iterator();
        if (aIterator.hasNext()) {
            // Only the first value the iterator returns is used; a non-numeric value throws
            // NumberFormatException, which decrementUserCount catches.
            aReturnInt = Integer.parseInt((String)aIterator.next());
        }

        return aReturnInt;
    }

}
