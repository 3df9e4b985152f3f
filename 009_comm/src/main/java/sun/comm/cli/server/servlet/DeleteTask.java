/*
 * Base class for the delete tasks. doTask only delegates to the inherited Task setup, delete is an
 * empty hook that subclasses override, and getServiceNames turns the short service names sent by
 * the client into the names passed to setServiceStatus. The mapping depends on the inherited
 * objectType, so the same input gives a different service for a domain, a user or a group.
 */
package sun.comm.cli.server.servlet;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class DeleteTask extends Task {
	public DeleteTask() {
	}

	public void doTask(TaskData td) throws Exception {
		super.doTask(td);
	}

	protected void delete(TaskData td, String[] servicesToDelete)
		throws Exception {
	}

	/**
	 * Example: objectType "user" with {"mail","cal"} returns
	 * {"UserMailService","UserCalendarService"}. A group accepts only "mail", and any other name
	 * or type throws invalidService naming that entry; matching is case-insensitive.
	 */
	protected String[] getServiceNames(String services[]) throws Exception {
			String serviceNames[] = null;

			if ((services == null) || (services.length == 0)) {
					throw new CommCLIException(td.resource.getString(
							"error", "internalProc"));
			}

			serviceNames = new String[services.length];
			// The result keeps the input's order and length, one service per requested entry;
			// duplicates are not merged.
			for (int i=0; i < services.length; i++) {
					if (services[i].equalsIgnoreCase("mail") &&
									objectType.equalsIgnoreCase("domain")) {
							serviceNames[i] = "DomainMailService";
					} else if (services[i].equalsIgnoreCase("cal") &&
							   		objectType.equalsIgnoreCase("domain")) {
							serviceNames[i] = "DomainCalendarService";
                    } else if (services[i].equalsIgnoreCase("mail") &&
                               objectType.equalsIgnoreCase("user")) {
                            serviceNames[i] = "UserMailService";
                    } else if (services[i].equalsIgnoreCase("cal") &&
                                   objectType.equalsIgnoreCase("user")) {
                            serviceNames[i] = "UserCalendarService";
                    } else if (services[i].equalsIgnoreCase("mail") &&
                               objectType.equalsIgnoreCase("group")) {
                            serviceNames[i] = "GroupMailService";
                    } else {
						throw new Exception(td.resource.getString(
										"error", "invalidService") + ": " + 
								services[i]);
					}

					Debug.trace(Debug.SERVLET, serviceNames[i] +
									" is going to be deleted");
			}

			return serviceNames;
	}
}
