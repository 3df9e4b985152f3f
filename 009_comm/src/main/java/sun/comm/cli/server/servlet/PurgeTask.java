package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMObject;
import com.meltatra.am.sdk.AMOrganization;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

/**
 * Base for the purge tasks. For the domain and the services named in the
 * request it removes the entries whose service status is "removed", then
 * lets the subclass unassign the domain services and purge the domain.
 * Object types: 1 user, 2 organization, 9/10 static group, 11 dynamic group,
 * 12 assignable dynamic group, 21 resource.
 */
public class PurgeTask extends Task {

    /**
     * Grace period in days, from the "purgegrace" parameter.
     */
    protected int gracePeriod = 0;

    /**
     * Debug state read at the start of the task.
     */
    protected int debugLevel = 0;

    public PurgeTask() {
    }

    /**
     * Reads "domain", "services" (mail, cal; both when absent) and
     * "purgegrace", then purges the domain.
     */
    public void doTask(TaskData td) throws Exception {
        String aDomainName = null;
        String[] aServices = null;
        String aGrace = null;
        String aOrgDn = null;
        AMOrganization aOrganization = null;
        Set aServiceSet = null;
        Iterator aIterator = null;
        Iterator aObjectIterator = null;
        commServiceInfo aServiceInfo = null;
        AMObject aObject = null;

        super.doTask(td);
        debugLevel = Debug.getState();

        aDomainName = td.req.getParameter("domain");
        // Without a domain parameter the operating domain is used. When that is also null, the
        // task fails.
        if (aDomainName == null) {
            aDomainName = opDomain;
        }
        if (aDomainName == null) {
            throw new CommCLIException(td.resource.getString("error", "missingDomain"));
        }

        aGrace = td.req.getParameter("purgegrace");
        // A missing or blank purgegrace leaves gracePeriod at 0. Integer.parseInt accepts a sign,
        // so -3 is taken as -3. Any text that is not an integer is rejected.
        if ((aGrace != null) && (aGrace.trim().length() != 0)) {
            try {
                gracePeriod = Integer.parseInt(aGrace.trim());
            } catch (NumberFormatException e) {
                throw new CommCLIException(td.resource.getString("error", "invalidValue") + " purgegrace: " + aGrace);
            }
        }

        aServices = td.req.getParameterValues("services");
        // With no services parameter, both mail and cal are purged.
        if ((aServices == null) || (aServices.length == 0)) {
            aServices = new String[] {"mail", "cal"};
        }
        // An unknown service name throws here, before any entry is looked up or deleted.
        aServiceSet = getServiceInfoSet(td, aServices);

        aOrgDn = amstore.getOrganizationDN(aDomainName, null);
        // The domain must resolve to an existing entry before anything is deleted.
        if ((aOrgDn == null) || !amstore.isValidEntry(aOrgDn)) {
            throw new CommCLIException(td.resource.getString("error", "noSuchDomain") + ": " + aDomainName);
        }
        aOrganization = amstore.getOrganization(aOrgDn);

        // remove the entries whose service has been marked removed
        aIterator = aServiceSet.iterator();
        while (aIterator.hasNext()) {
            aServiceInfo = (commServiceInfo)aIterator.next();
            // Domain-level services (type 2) are skipped here. They are handled by
            // unassignDomainServices after the entries are gone.
            if (aServiceInfo.equalObjectType(2)) {
                continue;
            }
            // This class finds no entries, so nothing is deleted unless a subclass overrides
            // getAMObjectsForService.
            aObjectIterator = getAMObjectsForService(aOrganization, aServiceInfo).iterator();
            while (aObjectIterator.hasNext()) {
                aObject = (AMObject)aObjectIterator.next();
                Debug.trace(Debug.SERVLET, "PurgeTask : deleting " + aObject.getDN());
                // Entries are deleted one at a time. An exception stops the task with the earlier
                // deletions kept and the domain services still assigned.
                aObject.delete();
            }
        }

        // Unassigning comes after the entry deletions and before the domain itself is purged.
        unassignDomainServices(aOrganization, aServiceSet);

        purgeObject(td, aDomainName);
    }

    /**
     * The service information of the named services ("mail", "cal") for
     * every object type that can hold them.
     */
    protected Set getServiceInfoSet(TaskData td, String[] theServices) throws Exception {
        // Insertion order follows the request, so getStatusAttribute returns the status attribute
        // of the service named first.
        Set aServiceSet = new LinkedHashSet();

        for (int i = 0; i < theServices.length; i++) {
            if (theServices[i].equalsIgnoreCase("mail")) {
                aServiceSet.add(new commServiceInfo(2, "DomainMailService", new HashSet(), "mailDomainStatus"));
                aServiceSet.add(new commServiceInfo(1, "UserMailService", new HashSet(), "mailuserstatus"));
                // For example, mail and cal together give six entries: two each for types 2 and 1,
                // and one each for types 9 and 21.
                aServiceSet.add(new commServiceInfo(9, "GroupMailService", new HashSet(), "inetmailgroupstatus"));
            } else if (theServices[i].equalsIgnoreCase("cal")) {
                aServiceSet.add(new commServiceInfo(2, "DomainCalendarService", new HashSet(), "icsStatus"));
                aServiceSet.add(new commServiceInfo(1, "UserCalendarService", new HashSet(), "icsStatus"));
                // Calendar resources (type 21) use the same UserCalendarService and icsStatus as
                // users.
                aServiceSet.add(new commServiceInfo(21, "UserCalendarService", new HashSet(), "icsStatus"));
            } else {
                throw new CommCLIException(td.resource.getString("error", "invalidService") + ": " + theServices[i]);
            }
        }
        return aServiceSet;
    }

    /**
     * The status attribute of the first service of the given object type,
     * or null when there is none.
     */
    protected String getStatusAttribute(Set theServiceSet, int theObjectType) {
        Iterator aIterator = theServiceSet.iterator();
        commServiceInfo aServiceInfo = null;

        while (aIterator.hasNext()) {
            aServiceInfo = (commServiceInfo)aIterator.next();
            // The first match wins. When both services cover a type, the one listed first supplies
            // the attribute.
            if (aServiceInfo.equalObjectType(theObjectType)) {
                return aServiceInfo.getStatusAttribute();
            }
        }
        return null;
    }

    /**
     * The names of the services of the given object type.
     */
    protected Set getServiceNames(Set theServiceSet, int theObjectType) {
        Iterator aIterator = theServiceSet.iterator();
        commServiceInfo aServiceInfo = null;
        Set aNames = new HashSet();

        while (aIterator.hasNext()) {
            aServiceInfo = (commServiceInfo)aIterator.next();
            if (aServiceInfo.equalObjectType(theObjectType)) {
                aNames.add(aServiceInfo.getServiceName());
            }
        }
        return aNames;
    }

    /**
     * The name of an object type.
     */
    public static String getObjectTypeString(int theObjectType) throws Exception {
        switch (theObjectType) {
            case 1:
                return "user";
            case 2:
                return "organization";
            case 9:
            case 10:
                return "static group";
            case 11:
                return "dynamic group";
            case 12:
                return "assignable dynamic group";
            case 21:
                return "resource";
            default:
                // Types not listed above, such as 0, throw instead of returning a name.
                throw new Exception("Unknown object type: " + theObjectType);
        }
    }

    /**
     * The entries holding the service with status "removed"; subclasses find them.
     */
    protected Set getAMObjectsForService(AMOrganization theOrganization,
                                         commServiceInfo theCommServiceInfo)
                                         throws Exception {
        return new HashSet();
    }

    /**
     * Unassigns the domain services once no entry holds them; subclasses do it.
     */
    protected void unassignDomainServices(AMOrganization theOrganization,
                                          Set theServiceSet)
                                          throws Exception {
    }

    /**
     * Purges the object itself; subclasses do it.
     */
    protected void purgeObject(TaskData theTaskData, String theName) throws Exception {
    }
}
