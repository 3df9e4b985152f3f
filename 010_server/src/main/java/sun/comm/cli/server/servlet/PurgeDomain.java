/*
 * Purges a domain (an AMOrganization) and the service data tied to it. purgeObject removes the
 * domain's entry over a commLdapConnection and then hands the domain name and grace period to
 * amstore.purge. unassignDomainServices unassigns and unregisters the domain's services, but only
 * when the domain's status is deleted or removed and no user, group or resource entries remain for
 * any of its services. The lookup helpers search users, groups or resources by a single status
 * attribute/value filter built into the shared sAvPair map. They return either the matching DN
 * strings or the AMObjects fetched for them.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMObject;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMPeopleContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.commLdapConnection;

/**
 * Relies on inherited members it never declares, namely amstore, gracePeriod, debugLevel,
 * getStatusAttribute and getServiceNames, so it only works as a PurgeTask subclass.
 */
public class PurgeDomain extends PurgeTask {

    /**
     * Attribute/value pairs used as the search filter for status lookups
     */
    Map         sAvPair         = null;

    /**
     * PurgeDomain
     */

    public PurgeDomain() {

    }

    /**
     * Runs the purge through the base task.
     */
    public void doTask(TaskData theTaskData) throws Exception {

        Map     aServicesToPurge = null;

        super.doTask(theTaskData);
    }

    /**
     * unassignDomainServices
     *
     */
    protected void unassignDomainServices(AMOrganization theOrganization,
                                          Set            theServiceSet)
                                          throws Exception {

        // Works in three stages: read the domain's status values, then confirm that no service
        // entries remain, then unassign and unregister services. Each stage runs only if the one
        // before it set its flag, so a domain that is active or still has entries is left
        // untouched.
        Set             aDnSet      = null;
        Iterator        aIterator   = null;
        Iterator        aStatusIterator = null;
        Iterator        aCommServiceIterator = null;
        Iterator        aServiceSetIterator = null;
        Iterator        aAssignedServicesIterator = null;
        commServiceInfo aCommServiceInfo = null;

        boolean         aUnassignDomainService = false;
        boolean         aCheckServiceEntries = false;

        String          aDomainStatusAttributeName = null;
        String          aStatusAttributeValue = null;
        String          aServiceName = null;
        String          aServiceToRemove = null;

        Set             aDomainStatusValueSet = null;
        Set             aServiceSet = null;
        Set             aRegisteredServices = null;
        Set             aAssignedServices = null;

        Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices");

        // determine if domain should have services unassigned
        //  - search service entries to determine there are still
        //    service entries since these entries have to be purged
        //    before a service can be unassigned
        //
        aDomainStatusAttributeName = getStatusAttribute(
                                        theServiceSet,
                                        2);

        // The status attribute name comes from theServiceSet through the inherited
        // getStatusAttribute with argument 2, and all of its values are read from the
        // organization.
        aDomainStatusValueSet = theOrganization.getAttribute(
                                    aDomainStatusAttributeName);

        Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                    "status attr name => " + aDomainStatusAttributeName);

        SearchTask.DebugPrintSet(aDomainStatusValueSet,
                                 "PurgeDomain :: unassignDomainServices : status value set => ");

        aStatusIterator = aDomainStatusValueSet.iterator();

        while (aStatusIterator.hasNext()) {
            aStatusAttributeValue = (String)aStatusIterator.next();

            Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                        "status value => " + aStatusAttributeValue);

            // The comparison ignores case, and the first matching value ends the scan. For values
            // {"active", "Removed"}, the second value sets aCheckServiceEntries and the loop
            // stops.
            if (aStatusAttributeValue.equalsIgnoreCase("deleted") ||
                aStatusAttributeValue.equalsIgnoreCase("removed")) {
                    Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                                "domain marked for unassign");
                    aCheckServiceEntries = true;
                    break;
            }
        }

        // The label lets the inner loop leave the whole if block as soon as one service still has
        // entries, skipping the remaining services. If the status check failed,
        // aUnassignDomainService stays false and nothing below runs.
        checkServices:
        if (aCheckServiceEntries) {

            Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                        "checking for service entries");

            // Starts as true, so an empty theServiceSet counts as having no entries and lets
            // unassignment go ahead.
            aUnassignDomainService = true;
            aIterator = theServiceSet.iterator();
            while (aIterator.hasNext()) {
                aCommServiceInfo = (commServiceInfo)aIterator.next();

                // The "*" status value with DN-only mode asks for every entry of this service type
                // whatever its status, so even entries not yet marked removed block the unassign.
                // Service types that getDnOrObjectSet does not handle return an empty set and
                // never block it.
                aDnSet = getDnOrObjectSet(theOrganization,
                                          aCommServiceInfo,
                                          "*",
                                          true);

                if (!aDnSet.isEmpty()) {

                    Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                                "found service entries - set to false");

                    aUnassignDomainService = false;
                    break checkServices;
                }
            }
        }

        // unassign service
        // unregister service
        if (aUnassignDomainService) {

            // retrieve service names that are to be unassigned
            aServiceSet = getServiceNames(theServiceSet, 2);
            // getServiceNames is inherited and called with argument 2 to pick the service names to
            // unassign; the names are then matched against the assigned list below.
            aServiceSetIterator = aServiceSet.iterator();

            // get currently assigned services
            // only services currently assigned need to be unassigned
            aAssignedServices = theOrganization.getAssignedServices();

            Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices => " +
                        "unassigning services");

            SearchTask.DebugPrintSet(aServiceSet,
                                     "PurgeDomain :: unassigned services ");

            SearchTask.DebugPrintSet(aAssignedServices,
                                     "PurgeDomain :: assigned services ");

            while (aServiceSetIterator.hasNext()) {
                aServiceToRemove = (String)aServiceSetIterator.next();

                Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                            "check to remove => " + aServiceToRemove);

                if (hasStringInSet(aAssignedServices, aServiceToRemove)) {

                    Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                            "unassigning  => " + aServiceToRemove);

                    // Only aServiceToRemove is passed here, not the whole aServiceSet. This step
                    // and the unregister pass below run once for each listed name found among the
                    // assigned services.
                    Set aOneService = new HashSet();
                    aOneService.add(aServiceToRemove);
                    theOrganization.unassignServices(aOneService);

                    // services still need to be unregistered
                    aCommServiceIterator = theServiceSet.iterator();

                    // Registered names are read again on every pass, so a service unregistered
                    // during an earlier pass is no longer in the set and is not unregistered
                    // twice. Each pass walks all of theServiceSet, not only the service just
                    // unassigned.
                    aRegisteredServices = theOrganization.getRegisteredServiceNames();

                    SearchTask.DebugPrintSet(aRegisteredServices,
                                            "PurgeDomain :: registered services");

                    while (aCommServiceIterator.hasNext()) {
                        aCommServiceInfo = (commServiceInfo)aCommServiceIterator.next();

                        // skip the resource object for all unassigns
                        switch (aCommServiceInfo.getObjectType()) {
                            // Object type 21 is the type getDnOrObjectSet routes to the resource
                            // search. This break leaves only the switch, so the loop goes on to
                            // the next service.
                            case 21:
                                break;

                            default:
                                aServiceName = aCommServiceInfo.getServiceName();

                                Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                                        "check to unregister => " + aServiceName);

                                // Only names found among the freshly read registered services are
                                // passed to unregisterService, using the same case-insensitive
                                // match.
                                if (hasStringInSet(aRegisteredServices, aServiceName)) {

                                    Debug.trace(Debug.SERVLET,"PurgeDomain :: unassignDomainServices - " +
                                                "unregistering => " + aServiceName);

                                    theOrganization.unregisterService(aServiceName);
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Purge the organization that has been marked for delete or
     * remove
     *
     */
    protected void purgeObject(TaskData    theTaskData,
                               String      theDomainName)
                               throws Exception {

        String        aMessage = null;

        // Only AMException is caught and rewrapped below. Any other exception thrown while
        // connecting, looking up or deleting propagates unchanged.
        try {

            Debug.trace(Debug.SERVLET,"purgeDomain : purgeObject " +
                        "=> domain name  => " + theDomainName);
            Debug.trace(Debug.SERVLET,"purgeDomain : purgeObject =>" +
                        " grace period => " + gracePeriod);

            // delete domain
            commLdapConnection aConnection = null;
            String aOrgDn = null;

            // The connection must be bound as the AM admin before getDomainDn and deleteResource
            // are used on it.
            aConnection = new commLdapConnection();
            aConnection.bindAsAMAdmin();
            aOrgDn = aConnection.getDomainDn(theDomainName);

            // A domain name with no DN skips the LDAP delete, but disconnect and the amstore purge
            // still run.
            if (aOrgDn != null) {
              aConnection.deleteResource(aOrgDn);
            }

            aConnection.disconnect();

            // Runs after the LDAP delete, passing the inherited gracePeriod along with the domain
            // name.
            amstore.purge(theDomainName, gracePeriod);

        } catch (AMException aException) {
            // The domain name is appended so the caller can tell which domain failed. For example,
            // a message "x" becomes "x domain => sample".
            aMessage = aException.getMessage();
            throw new Exception(aMessage + " domain => " + theDomainName);
        }
    }

    /**
     * hasStringInSet
     *
     */
    protected boolean hasStringInSet(Set     theSet,
                                     String  theString) {

        Iterator    aIterator = null;
        String      aSetString = null;

        // Linear scan that ignores case. An empty set returns false, and {"mailService"} tested
        // with "MAILSERVICE" returns true. Every element is cast to String.
        aIterator = theSet.iterator();

        while (aIterator.hasNext()) {
            aSetString = (String)aIterator.next();
            if (aSetString.equalsIgnoreCase(theString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * getAMObjectsForService
     *
     */
    protected Set getAMObjectsForService(AMOrganization   theOrganization,
                                         commServiceInfo  theCommServiceInfo)
                                         throws AMException, Exception {

        // This empty set is replaced by the result of getDnOrObjectSet below.
        Set             aSet = new HashSet();

        boolean doThis = false;

        Debug.trace(Debug.SERVLET,"purgeDomain : getAMObjectsForService - objectID => " +
                    theCommServiceInfo.getObjectType());

        // get the set of objects whose status is "removed"
        aSet = getDnOrObjectSet(theOrganization,
                                theCommServiceInfo,
                                "removed",
                                false);

        return aSet;
    }

    /**
     * getDnOrObjectSet
     *
     */
    protected Set getDnOrObjectSet(AMOrganization  theOrganization,
                                   commServiceInfo theCommServiceInfo,
                                   String          theStatusValue,
                                   boolean         theDnSetOnly)
                                   throws AMException, Exception {

        Set             aSet = new HashSet();

        // Dispatches on the service's object type: 9 to 12 go to the group search, 1 to users and
        // 21 to resources, each using the status attribute held in commServiceInfo. Any other type
        // gets an empty set. theDnSetOnly decides whether DN strings or fetched AMObjects come
        // back.
        switch (theCommServiceInfo.getObjectType()) {
            case 9:
            case 10:
            case 11:
            case 12:

                aSet = getGroupsForService(theOrganization,
                                           theCommServiceInfo.getStatusAttribute(),
                                           theStatusValue,
                                           theDnSetOnly);
                break;

            case 1:

                aSet = getUsersForService(theOrganization,
                                          theCommServiceInfo.getStatusAttribute(),
                                          theStatusValue,
                                          theDnSetOnly);
                break;

            case 21:

                aSet = getResourcesForService(theOrganization,
                                              theCommServiceInfo.getStatusAttribute(),
                                              theStatusValue,
                                              theDnSetOnly);
                break;

            default:
                    Debug.trace(Debug.SERVLET,"purgeDomain : getDnOrObjectSet " +
                                "- default => no dns to retrieve");
                    aSet = new HashSet();
                    break;
        }

        return aSet;
    }

    /**
     * getGroupsForService
     *
     */
    protected Set getGroupsForService(AMOrganization   theOrganization,
                                      String           theStatusAttribute,
                                      String           theAttributeValue,
                                      boolean          theDnSetOnly)
                                      throws Exception, AMException {

        Map             aAvPairs = null;

        Set             aGroupDnSet = null;
        Set             aAMObjectSet = null;

        Iterator        aIterator = null;

        String          aGroupDn = null;
        int             aObjectType = 0;

        AMObject        aAMObject = null;

        Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService");

        aAMObjectSet = new HashSet();

        // The filter is a one-entry map from the status attribute to a set holding only the wanted
        // value. It is built through makeAvPair, which also replaces sAvPair.
        aAvPairs = makeAvPair(theStatusAttribute, theAttributeValue);

        // Get groups matching the status.
        aGroupDnSet = theOrganization.searchGroups("*", aAvPairs, 2);

        Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                    "dnSet is empty => " + aGroupDnSet.isEmpty());

        // DN-only callers such as the emptiness check in unassignDomainServices get the raw DN set
        // and never fetch any objects.
        if (theDnSetOnly) {
            return aGroupDnSet;
        }

        aIterator = aGroupDnSet.iterator();

        // Get group objects.
        while (aIterator.hasNext()) {
            aGroupDn = (String)aIterator.next();

            // determine type of group object
            // static, assignable dynamic, dynamic
            aObjectType = amstore.getAMObjectType(aGroupDn);

            // Per-group details are traced only when the inherited debugLevel is above 3.
            if (debugLevel > 3) {
                Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                            "aGroupDn    => " + aGroupDn);
                Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                            "aObjectType => " + aObjectType);
            }

            switch (aObjectType) {

                // Types 9 and 10 are both fetched as static groups.
                case 9:
                case 10:

                    Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                                "searching all - static");

                    aAMObject = (AMObject)amstore.getStaticGroup(aGroupDn);
                    break;

                case 11:

                    Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                                "searching all - dynamic");

                    aAMObject = (AMObject)amstore.getDynamicGroup(aGroupDn);
                    break;

                case 12:

                    Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                                "searching all - assignable dynamic");

                    aAMObject = (AMObject)amstore.getAssignableDynamicGroup(aGroupDn);
                    break;

                default:
                    // Any other object type skips the rest of the loop body, so nothing is added
                    // for that DN.
                    continue;
            }

            // A lookup that returns null is traced and skipped, so the object set can be smaller
            // than the DN set.
            if (aAMObject != null) {
                Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                            "adding Group Object");
                aAMObjectSet.add(aAMObject);
            } else {
                Debug.trace(Debug.SERVLET,"purgeDomain : getGroupsForService : " +
                            "failed to get group object");
            }

            aAMObject = null;
        }

        return aAMObjectSet;
    }

    /**
     * getUsersForService
     *
     */
    protected Set getUsersForService(AMOrganization   theOrganization,
                                     String           theStatusAttribute,
                                     String           theAttributeValue,
                                     boolean          theDnSetOnly)
                                     throws Exception, AMException {

        Map             aAvPairs = null;

        Set             aUserDnSet = null;
        Set             aAMObjectSet = null;

        Iterator        aIterator = null;

        String          aUserDn = null;

        AMObject        aAMObject = null;

        Debug.trace(Debug.SERVLET,"purgeDomain : getUsersForService");

        aAMObjectSet = new HashSet();

        aAvPairs = makeAvPair(theStatusAttribute, theAttributeValue);

        // Get the set of user Dns matching the status
        aUserDnSet = theOrganization.searchUsers("*", aAvPairs, 2);

        Debug.trace(Debug.SERVLET,"purgeDomain : getUsersForService : " +
                    "dnSet is empty => " + aUserDnSet.isEmpty());

        if (theDnSetOnly) {
            return aUserDnSet;
        }

        aIterator = aUserDnSet.iterator();

        // Get user Objects
        while (aIterator.hasNext()) {
            aUserDn = (String)aIterator.next();
            // Each DN is fetched from amstore. Users that come back null are left out of the
            // result without a trace.
            aAMObject = (AMObject)amstore.getUser(aUserDn);
            if (aAMObject != null) {
                Debug.trace(Debug.SERVLET,"purgeDomain : getUsersForService : " +
                        "adding user object  => " + aUserDn);

                aAMObjectSet.add(aAMObject);
            }
            aAMObject = null;
        }

        return aAMObjectSet;
    }

    /**
     * getResourcesForService
     *
     */
    protected Set getResourcesForService(AMOrganization   theOrganization,
                                         String           theStatusAttribute,
                                         String           theAttributeValue,
                                         boolean          theDnSetOnly)
                                         throws Exception, AMException {

        Map             aAvPairs = null;

        Set             aResourceDnSet = null;
        Set             aAMObjectSet = null;
        Set             aResourceDnTotalSet = null;
        Set             aPeopleContainerSet = null;

        Iterator        aPeopleContainerIterator = null;
        Iterator        aResourceIterator = null;

        String          aResourceDn = null;
        String          aPeopleContainerDn = null;

        AMObject        aAMObject = null;

        AMPeopleContainer aPeopleContainer = null;

        Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService");

        aAMObjectSet = new HashSet();
        aResourceDnTotalSet = new HashSet();

        aAvPairs = makeAvPair(theStatusAttribute,
                              theAttributeValue);

        // Resources are not searched at the organization level. The search runs separately in
        // every people container returned for argument 2, and the results are merged.
        aPeopleContainerSet = theOrganization.
                                getPeopleContainers(2);

        aPeopleContainerIterator = aPeopleContainerSet.iterator();

        while (aPeopleContainerIterator.hasNext()) {

            aPeopleContainerDn = (String)aPeopleContainerIterator.next();

            Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService : " +
                        "container dn => " + aPeopleContainerDn);

            // Each container DN is turned into an AMPeopleContainer through amstore before it can
            // be searched.
            aPeopleContainer = amstore.
                                getPeopleContainer(aPeopleContainerDn);

            // Searches with the pattern "*", argument 2, a null third argument and the status
            // filter, yielding resource DNs for this container only.
            aResourceDnSet = aPeopleContainer.
                                searchResources("*",
                                                2,
                                                null,
                                                aAvPairs);

            if (theDnSetOnly) {
                // DNs from all containers are collected in one HashSet, so a DN returned by more
                // than one container appears only once.
                aResourceDnTotalSet.addAll(aResourceDnSet);
            } else {

                aResourceIterator = aResourceDnSet.iterator();

                while (aResourceIterator.hasNext()) {
                    aResourceDn = (String)aResourceIterator.next();

                    Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService : " +
                                "getting resourece object => " + aResourceDn);

                    // Fetched resources that come back null are left out of the object set.
                    aAMObject = (AMObject)amstore.getResource(aResourceDn);

                    if (aAMObject != null) {
                        Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService : " +
                                    "adding resource object  => " + aResourceDn);

                        aAMObjectSet.add(aAMObject);
                    }
                    aAMObject = null;
                }
            }
        }

        // With no people containers, both sets are still empty, and the caller gets an empty DN or
        // object set.
        if (theDnSetOnly) {
            Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService : " +
                    "dn set is empty " + aResourceDnTotalSet.isEmpty());

            return aResourceDnTotalSet;

        } else {
            Debug.trace(Debug.SERVLET,"purgeDomain : getResourcesForService : " +
                    "object set is empty " + aAMObjectSet.isEmpty());
            return aAMObjectSet;
        }
    }

    /**
     * makeAvPair
     * make a new avPair out of the status attribute
     */
    protected Map makeAvPair(String  theStatusAttribute,
                             String  theStatusValue)
                             throws Exception {

        Set             aStatusAttributeSet = null;
        Set             aValueSet = new HashSet();

        String          aGroupIdentifier = null;
        String          aStatusAttribute = null;

        Iterator        aIterator = null;

        // A new map replaces sAvPair on every call, so earlier attributes are dropped. For
        // example, ("status", "removed") yields {status=[removed]}.
        sAvPair = new HashMap();

        // Build a valueSet for the specified status value
        aValueSet.add(theStatusValue);
        sAvPair.put(theStatusAttribute, aValueSet);

        return sAvPair;
    }

    /**
     * addAvPair
     * add the status attribute pair to the existing avPair,
     * creating it if needed.
     */
    protected Map addAvPair(String  theStatusAttribute,
                            String  theStatusValue)
                            throws Exception {

        Set             aStatusAttributeSet = null;
        Set             aValueSet = new HashSet();

        String          aGroupIdentifier = null;
        String          aStatusAttribute = null;

        Iterator        aIterator = null;

        Debug.trace(Debug.SERVLET,"purgeDomain : addAvPair");

        // The existing sAvPair is kept, so makeAvPair("a","x") followed by addAvPair("b","y")
        // yields {a=[x], b=[y]}. This also changes the map makeAvPair already returned.
        if (sAvPair == null) {
            sAvPair = new HashMap();
        }

        // Build a valueSet for the specified status value
        aValueSet.add(theStatusValue);
        // Reusing an attribute name replaces its value set rather than adding to it, so each
        // attribute always holds exactly one value.
        sAvPair.put(theStatusAttribute, aValueSet);

        return sAvPair;
    }

}
