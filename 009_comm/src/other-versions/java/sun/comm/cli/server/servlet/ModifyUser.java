package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.ldap.Rdn;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

/**
 * Modifies one existing user: service assignments, service attributes and plain attributes taken
 * from request parameters, with a best-effort rollback on failure.
 */
public class ModifyUser extends ModifyTask {
    // must have a no-param constructor.

    private String orgDN = null;
    /**
     * These fields are filled by doTask and read by the helpers below. They are null until doTask
     * has run.
     */
    private AMOrganization amOrg = null;
    private String uid = null;
    private AMUser amUser = null;
    private Map currentAttributes = null;

    public ModifyUser() throws Exception {
    }

    public void doTask(TaskData td) throws Exception {
        Vector aOffendingServices = new Vector();

        // The base task must run first, because objectType, opDomain and amstore are used right
        // after it.
        super.doTask(td);
        // only valid for user
        if (!objectType.equalsIgnoreCase("user")) {
            throw new CommCLIException(
                td.resource.getString("error", "internalConfig"));
        }

        Debug.trace(8, "opDomain = " + opDomain);
        orgDN = amstore.getOrganizationDN(opDomain, null);
        Debug.trace(8, "orgDN = " + orgDN);
        amOrg = amstore.getOrganization(orgDN);
        uid = td.req.getParameter("uid");
        Debug.trace(8, "uid = " + uid);

        String pcDN = td.resource.getString("DefaultPeopleContainer", "rdn") +
            "," + orgDN;
        // Escaping keeps a uid holding DN special characters from changing the DN's structure. For
        // example, "a,b" becomes "a\,b", so the comma stays inside the uid value and is not read
        // as an RDN separator.
        String userDN = "uid=" + Rdn.escapeValue(uid) + "," + pcDN;


        amUser = amstore.getUser(userDN);
        Debug.trace(8,
                    "the DN of the user for this modify operation is " +
                    amUser.getDN());

        // Stops before any read or write if the target entry is absent.
        if (!amUser.isExists()) {
            throw new CommCLIException(
                    td.resource.getString("error", "userNotFound") + ": " +
                        userDN);
        }
        // This snapshot is both the base for merging add_/delete_ values and the rollback image.
        currentAttributes = amUser.getAttributes();
        Debug.trace(8, "user current attributes: " +
                        currentAttributes);

        // Rejected when checkUserService reports a service that may not be modified.
        if (! checkUserService(amOrg, td, aOffendingServices)) {
            throw new CommCLIException(
                td.resource.getString("error", "cantmodifyservice"));
        }

        // translate service to modifyService() flavor
        addServiceChangeAttributes(td);

        // Read attributes
        Map[] maps = readStuffFromTaskData(td, false);

        // Hook that runs after all parameters are read. It does nothing here, so subclasses can
        // add checks for their own subcommand.
        validateParameters(td);

        // modify attributes
        modify(td, maps[0], maps[1], maps[2], maps[3], maps[4]);
    }

    /**
     * modify service attributes of a user
     *
     * @param td TaskData
     * @param addServicesAndAttributes
     * @param modServicesAndAttributes
     * @param addAttributes
     * @param deleteAttributes
     * @param replaceAttributes
     *
     * @throws Exception
     */
    protected void modify(TaskData td, Map addServicesAndAttributes,
                Map modServicesAndAttributes, Map addAttributes,
                Map deleteAttributes, Map replaceAttributes) throws Exception {

        // add, modify, delete services
        // (assumed in that order only)
        // then mod the actual object

        boolean isDirty = false;

        // If the user entry no longer exists, nothing is written and no log entry is made.
        if ( ! amUser.isExists()) {
            return;
        }

        try {
            // Services are handled first: assignments, then service modifications, then plain
            // attribute changes. A service added in this request must be assigned before anything
            // else touches its attributes.
            if ((null != addServicesAndAttributes) &&
                    (0 != addServicesAndAttributes.size())) {
                Debug.trace(8, "Going to call AMUser.assignServices()");
                Debug.trace(8, "addServicesAndAttributes dump: " +
                            addServicesAndAttributes);
                amUser.assignServices(addServicesAndAttributes);
                isDirty = true;
            }

            // Modify services
            if ((null != modServicesAndAttributes) &&
                    (0 != modServicesAndAttributes.size())) {
                Set services = modServicesAndAttributes.keySet();
                // Each assigned service gets its own modifyService call with that service's
                // attribute map.
                for (Iterator itr = services.iterator(); itr.hasNext(); ) {
                    String serviceName = (String) itr.next();
                    Map attrMap = (Map) modServicesAndAttributes.get(serviceName);
                    Debug.trace(8,
                            "Going to call AMUser.modifyService");
                    amUser.modifyService(serviceName, attrMap);
                    isDirty = true;
                }
            }

            // Delete attributes
            // Replace attributes
            // Add attributes
            boolean toCallStore = false;

            if ((null != deleteAttributes) &&
                    (0 != deleteAttributes.size())) {
                Debug.trace(8,
                        "Going to call AMUser.setAttributes for deleteAttributes");
                amUser.setAttributes(deleteAttributes);
                toCallStore = true;
                isDirty = true;
            }

            if ((null != replaceAttributes) &&
                    (0 != replaceAttributes.size())) {
                Debug.trace(8,
                        "Going to call AMUser.setAttributes for replaceAttributes");
                amUser.setAttributes(replaceAttributes);
                toCallStore = true;
                isDirty = true;
            }

            if ((null != addAttributes) &&
                    (0 != addAttributes.size())) {
                Debug.trace(8,
                        "Going to call AMUser.setAttributes for addAttributes");
                amUser.setAttributes(addAttributes);
                toCallStore = true;
                isDirty = true;
            }

            // store() runs once, and only when plain attributes were set. The service calls above
            // are not followed by store() here.
            if (toCallStore) {
                Debug.trace(8, "Going to call AMUser.store()");
                amUser.store();
            }

        } catch (Exception e) {
            if (isDirty) {
                Debug.trace(8, "ModifyUser failed: rolling " +
                                "back updates");
                // Rolls back by writing back the attribute snapshot taken in doTask before any
                // change. This only happens when a service call or setAttributes has already run,
                // so a failure before any write leaves the entry alone.
                amUser.setAttributes(currentAttributes);
                amUser.store();
            }

            // The original failure is wrapped as the cause and rethrown after any rollback, so
            // callers still see the error.
            throw new Exception(e);
        }

        // log the operation
        Map resultAttr = amUser.getAttributes();

        appendOperationToLog("modify", "user", orgDN, "businessorg",
                       amUser.getDN(), resultAttr);
    }

    /**
     * read services and their attributes from parameters to fill in
     * add/modify stuff
     *
     * @param td
     * @param skipEmpty ignore on blank string?
     *
     */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty) throws Exception {
        Debug.trace(8, "Going to read stuff from TaskData in ModifyUser");

        Map[] mapsToReturn = new Map[5];

        // add | mod | delet.. attributes|services
        Map addServicesAndAttributes = null;
        Map modServicesAndAttributes = null;
        Map addAttributes = null;
        Map deleteAttributes = null;
        Map replaceAttributes = null;

        HashSet mailAttributeNames = null;
        HashSet calAttributeNames = null;

        Hashtable serviceAttrNames = null;

        boolean toAddMailService = false;
        boolean toAddCalendarService = false;

        HashMap addMailServiceAttrAndValues = null;
        HashMap addCalServiceAttrAndValues = null;
        HashMap modMailServiceAttrAndValues = null;
        HashMap modCalServiceAttrAndValues = null;

        // read the Mail and Calendar services attribute names
        String[] servicesAll = { "mail", "cal" };
        serviceAttrNames = readServiceSchema(servicesAll);
        if (serviceAttrNames == null) {
            Debug.trace(8, "Service Definition could not be read");

            throw new CommCLIException(
                        td.resource.getString("error", "readSvcSchema") + ": " +
                            Arrays.toString(servicesAll));
        } else {
            Debug.trace(8, "Read Service in ModifyUser");
        }
        // Either set may be null if the schema lacks that service. Attributes then fall through to
        // the plain-attribute maps.
        mailAttributeNames = (HashSet)serviceAttrNames.get("UserMailService");
        calAttributeNames = (HashSet)serviceAttrNames.get("UserCalendarService");

        // get the services already assigned to this user object
        // used if we are checking whether a service is already assigned
        Set servicesExisting = amUser.getAssignedServices();
        Debug.trace(8, "user has assigned services: " + servicesExisting);

        //checks for add_services
        String[] servicesToAdd = getServicesToAdd(td);

        if ((null != servicesToAdd) && (0 != servicesToAdd.length)) {
            // Sanity checks for adding services
            for (int i = 0; i < servicesToAdd.length; i++) {
                // Service names are matched case-insensitively. Each name must be unassigned and
                // its domain-level service active. Unknown names are silently ignored.
                if (servicesToAdd[i].equalsIgnoreCase("mail")) {
                    if (servicesExisting.contains("UserMailService")) {
                        throw new CommCLIException(
                            td.resource.getString("error", "alreadyAssigned") +
                                ": " + servicesToAdd[i]);
                    }

                    String domainMailServiceStatus =
                        amOrg.getServiceStatus("DomainMailService");
                    // A null domain mail status is treated as allowed; any other status except
                    // "active" stops the add.
                    if (domainMailServiceStatus != null && !domainMailServiceStatus.equalsIgnoreCase("active")) {
                        throw new CommCLIException(
                            td.resource.getString("error","domainmailservicenotactive"));
                    }

                    toAddMailService = true;
                } else if (servicesToAdd[i].equalsIgnoreCase("cal")) {
                    if (servicesExisting.contains("UserCalendarService")) {
                        throw new CommCLIException(
                            td.resource.getString("error", "alreadyAssigned") +
                                ": " + servicesToAdd[i]);
                    }
                    String domainCalServiceStatus =
                        amOrg.getServiceStatus("DomainCalendarService");
                    if (domainCalServiceStatus != null && !domainCalServiceStatus.equalsIgnoreCase("active")) {
                        throw new CommCLIException(
                            td.resource.getString("error", "domaincalservicenotactive"));
                    }
                    toAddCalendarService = true;
                }
            } // for
        }

        // check if any of the parameters are user attributes for the service.
        // get the parameters from tasktdata
        Enumeration params = td.req.getParameterNames();
        while (params.hasMoreElements()) {
            String pname = null;
            String aname = null;  // attribute name
            String [] valuesArray = null;
            Set attributeValues = null;
            Set newAttributeValues = null;

            pname = (String) params.nextElement();
            Debug.trace(8,"In ModifyUser ,pname= " + pname);

            valuesArray = td.req.getParameterValues(pname);


            // ignore unless it contains an actual value
            if (null == valuesArray) {
                continue;
            }

            // put values in a hashset
            // needed for later addition to attributeValues hashset
            attributeValues = new HashSet();
            for (int x = 0; x < valuesArray.length; x++) {
                attributeValues.add(valuesArray[x]);
                Debug.trace(8, "attribute value[" + x + "] = " + valuesArray[x]);
            }

            // The && terms bind tighter than ||. The control parameters are always skipped. A
            // single blank value is skipped only when skipEmpty is true.
            if (pname.equalsIgnoreCase("add_services") ||
                    pname.equalsIgnoreCase("domain") ||
                    pname.equalsIgnoreCase("objecttype") ||
                    pname.equalsIgnoreCase("task") ||
                    pname.equalsIgnoreCase("uid") ||
                    (null != valuesArray) &&
                        (1 == valuesArray.length) &&
                        (valuesArray[0].trim().equals("")) &&
                        (skipEmpty)) {
                // skip parameters that are not attributes,
                // and blank values when skipEmpty is set
                continue;
            }

            // Prefixes are matched in lower case, so "Add_Mail" and "add_mail" are treated alike.
            pname = pname.toLowerCase();
            if (pname.startsWith("add_")) {
                // separate the attribute name from "add_"
                aname = pname.substring("add_".length());
                // need true name for Mail and Calendar service attributes
                aname = getTrueAttributeName(aname);

                if ((mailAttributeNames != null)&&
                    (mailAttributeNames.contains(aname))){

                    // When the mail service is being added in this request, its attributes go into
                    // the new-service map as given. Otherwise they modify the already assigned
                    // service.
                    if (toAddMailService) {
                        if (addMailServiceAttrAndValues == null) {
                            addMailServiceAttrAndValues = new HashMap();
                        }
                        addMailServiceAttrAndValues.put(
                                                aname.toLowerCase(), attributeValues);

                        Debug.trace(8, "Mail Service attribute " +
                            "with add_" + aname +
                            " matched from service for add service");
                    } else { // toAddMailService == false
                        if ( modMailServiceAttrAndValues == null ) {
                                modMailServiceAttrAndValues = new HashMap();
                        }
                        // add_ on an existing service merges the given values with the user's
                        // current ones through getExistingValues. replace_ passes the given values
                        // unchanged.
                        newAttributeValues = getExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                        modMailServiceAttrAndValues.put(
                                                aname.toLowerCase(), newAttributeValues);

                        Debug.trace(8, "Mail Service attribute " +
                            "with add_" + aname +
                            " matched from service for modify service");
                    }
                } else if( (calAttributeNames != null)&&(calAttributeNames.contains(aname))){

                    if (toAddCalendarService) {
                        if (addCalServiceAttrAndValues == null) {
                            addCalServiceAttrAndValues = new HashMap();
                        }

                        addCalServiceAttrAndValues.put(
                                                aname.toLowerCase(), attributeValues);
                        Debug.trace(8, "Calendar Service attribute " +
                            "with add_" + aname +
                            " matched from service for add service");
                    } else { // toAddCalendarService == false
                        if ( modCalServiceAttrAndValues == null ) {
                            modCalServiceAttrAndValues = new HashMap();
                        }

                        newAttributeValues = getExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                        modCalServiceAttrAndValues.put(
                                        aname.toLowerCase(), newAttributeValues);

                        Debug.trace(8, "Calendar Service attribute " +
                            "with add_" + aname +
                            " matched from service for modify service");
                    }
                } else {
                    // attribute belongs to neither the mail nor the
                    // calendar service

                    if (addAttributes == null) {
                        addAttributes = new HashMap();
                    }

                    newAttributeValues = getExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                    addAttributes.put(aname.toLowerCase(), newAttributeValues);
                    Debug.trace(8, "Adding attribute " + aname +
                        " in addAttributes in ModifyUser");
                }
            } else if (pname.startsWith("replace_")) {
                // replace_ sets exactly the given values, discarding the current ones.
                aname = pname.substring("replace_".length());
                // actual user attribute name
                aname = getTrueAttributeName(aname);

                if ((mailAttributeNames != null)&&
                                (mailAttributeNames.contains(aname))) {
                    if (toAddMailService) {
                        if (addMailServiceAttrAndValues == null) {
                            addMailServiceAttrAndValues = new HashMap();
                        }

                        addMailServiceAttrAndValues.put(
                                                aname.toLowerCase(), attributeValues);
                        Debug.trace(8, "Mail Service attribute " +
                            "with replace_" + aname +
                            " matched from service for add service");
                    } else { // toAddMailService == false
                        if ( modMailServiceAttrAndValues == null ) {
                             modMailServiceAttrAndValues =
                                                    new HashMap();
                        }

                        modMailServiceAttrAndValues.put(
                                               aname.toLowerCase(), attributeValues);
                        Debug.trace(8, "Mail Service attribute " +
                            "with replace_" + aname +
                            " matched from service for modify service");
                    }
                } else if((calAttributeNames != null)&&
                                (calAttributeNames.contains(aname))) {

                    if (toAddCalendarService) {
                        if (addCalServiceAttrAndValues == null) {
                            addCalServiceAttrAndValues = new HashMap();
                        }
                        addCalServiceAttrAndValues.put(
                                    aname.toLowerCase(), attributeValues);
                        Debug.trace(8, "Calendar Service attribute " +
                            "with replace_" + aname +
                            " matched from service for add service");
                    } else { // toAddCalendarService == false
                        if ( modCalServiceAttrAndValues == null ) {
                             modCalServiceAttrAndValues =
                                                    new HashMap();
                        }
                        modCalServiceAttrAndValues.put(
                                            aname.toLowerCase(), attributeValues);
                        Debug.trace(8, "Calendar Service attribute " +
                            "with replace_" + aname +
                            " matched from service for modify service");
                    }
                } else {
                    // if not part of a service, set now

                    if (replaceAttributes == null) {
                        replaceAttributes = new HashMap();
                    }

                    // Non-service attributes given with replace_ overwrite the current values
                    // outright.
                    replaceAttributes.put(aname.toLowerCase(), attributeValues);
                    Debug.trace(8, "Adding attribute " + aname +
                        " in replaceAttributes in ModifyUser");
                }
            } else if (pname.startsWith("delete_")) {
                // instruction to remove attribute
                aname = pname.substring("delete_".length());
                // need true user-attribute name
                aname = getTrueAttributeName(aname);

                if ((mailAttributeNames != null) &&
                        (mailAttributeNames.contains(aname))) {
                    if ( modMailServiceAttrAndValues == null ) {
                        modMailServiceAttrAndValues = new HashMap();
                    }

                    // If attributeValues is empty,
                    // just add an empty set as the values
                    if(attributeValues.size() == 0 || valueIsEmpty(attributeValues)) {
                      /**
                       *  Put the empty set only if the attribute exists in current attributes
                       *  or this empty set will overwrite attributevalues from previous parameters
                       *  and cause as if there's an remove_all specified by the user.
                       *  ex: delete_maildeliveryoption=  delete_maildeliveryoption=cal
                       */
                        if (currentAttributes.containsKey(aname)) {
                            modMailServiceAttrAndValues.put(
                                          aname.toLowerCase(), new HashSet());
                        }
                        else {
                            throw new CommCLIException(
                                td.resource.getString("error", "attributeNotExist") + ": " + aname);
                        }
                    }
                    else {
                        // Non-empty delete_ values are subtracted from the current values. The
                        // remaining set is what gets written.
                        newAttributeValues =
                            deleteFromExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                        modMailServiceAttrAndValues.put(
                                        aname.toLowerCase(), newAttributeValues);
                    }

                    Debug.trace(8, "Mail Service attribute " +
                        "with delete_ " + aname +
                        " matched from service for modify service");
                } else if ((calAttributeNames != null) &&
                        (calAttributeNames.contains(aname))) {
                    if ( modCalServiceAttrAndValues == null ) {
                        modCalServiceAttrAndValues = new HashMap();
                    }

                    if(attributeValues.size() == 0 || valueIsEmpty(attributeValues)) {
                        if (currentAttributes.containsKey(aname)) {
                            modCalServiceAttrAndValues.put(
                                                aname.toLowerCase(), new HashSet());
                        }
                        else {
                            throw new CommCLIException(
                                td.resource.getString("error", "attributeNotExist") + ": " + aname);
                        }
                    }
                    else {
                        newAttributeValues =
                            deleteFromExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                        modCalServiceAttrAndValues.put(
                                        aname.toLowerCase(), newAttributeValues);
                    }
                    Debug.trace(8, "Calendar Service attribute " +
                        "with delete_ " + aname +
                        " matched from service for modify service");
                } else {
                        if (deleteAttributes == null) {
                            deleteAttributes = new HashMap();
                        }
                        // If attributeValues is empty,
                        // just add an empty set as the values
                        if(attributeValues.size() == 0 || valueIsEmpty(attributeValues)) {
                        /**
                         *  Put the empty set only if the attribute exists in current attributes
                         *  or this empty set will overwrite attributevalues from previous parameters
                         *  and cause as if there's an remove_all specified by the user.
                         *  ex: delete_maildeliveryoption=  delete_maildeliveryoption=cal
                         */
                            if (currentAttributes.containsKey(aname)) {
                                deleteAttributes.put(
                                          aname.toLowerCase(), new HashSet());
                            }
                            else {
                                throw new CommCLIException(
                                    td.resource.getString("error", "attributeNotExist") + ": " + aname);
                            }
                        }
                        else {
                            newAttributeValues =
                                deleteFromExistingValues(currentAttributes, aname.toLowerCase(), attributeValues);
                            deleteAttributes.put(aname.toLowerCase(), newAttributeValues);
                        }
                    Debug.trace(8, "Adding attribute " + aname +
                        " in deleteAttributes in ModifyUser");
                }
            }
        }

        handleLoginPlugin(addAttributes);
        handleLoginPlugin(deleteAttributes);
        handleLoginPlugin(replaceAttributes);

        // Only added and replaced values are validated; the results of deletions are not.
        if (addAttributes != null) {
            validateAttributes(td, addAttributes);
        }
        if (replaceAttributes != null) {
            validateAttributes(td, replaceAttributes);
        }

        // Adding a service with no attributes still yields an empty map, so validation fills its
        // defaults and the service is still assigned.
        if (toAddMailService) {
            if (addMailServiceAttrAndValues == null) {
                addMailServiceAttrAndValues = new HashMap();
            }
            //now to add or modify Mail Service Attributes
            validateMailAttrs(td, addMailServiceAttrAndValues, true);

            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }
            // add mail service and service attrs to map
            addServicesAndAttributes.put("UserMailService",
                addMailServiceAttrAndValues);
        }
        if (toAddCalendarService) {
            if (addCalServiceAttrAndValues == null) {
                addCalServiceAttrAndValues = new HashMap();
            }

            //now to add or modify Calendar Service Attributes
            validateCalAttrs(td, addCalServiceAttrAndValues,
                                addMailServiceAttrAndValues, true);

            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }
            // add calendar service and service attrs to map
            addServicesAndAttributes.put("UserCalendarService",
                addCalServiceAttrAndValues);
        }

        /* get values for Service attributes that are to be modified.
         * validate the values
         */
        if (modMailServiceAttrAndValues != null) {
            // Modifying mail service attributes requires the service to be assigned already.
            // Adding the service and modifying it in the same request is not combined here;
            // added-service attributes take the add path instead.
            if (! servicesExisting.contains("UserMailService")) {
                throw new CommCLIException(
                    td.resource.getString("error", "notAssigned") + ": " +
                        "mail");
            }

            validateMailAttrs(td, modMailServiceAttrAndValues, false);

            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }
            //add Mail Service to be modified and attrs to Map
            modServicesAndAttributes.put("UserMailService",
                                    modMailServiceAttrAndValues);
        }

        if (modCalServiceAttrAndValues != null) {
            if (! servicesExisting.contains("UserCalendarService")) {
                throw new CommCLIException(
                    td.resource.getString("error", "notAssigned") + ": " +
                        "cal");
            }

            // The mail values being added in this request are passed along, so a mail address
            // supplied for a new mail service satisfies the calendar service's need for one.
            validateCalAttrs(td, modCalServiceAttrAndValues,
                                addMailServiceAttrAndValues, false);

            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }

            //add Calendar Service to be modified and attrs to Map
            modServicesAndAttributes.put("UserCalendarService",
                                    modCalServiceAttrAndValues);
        }

        // The array order must match the parameter order of modify(): add services, modify
        // services, add, delete, replace. A slot is null when nothing of that kind was requested.
        mapsToReturn[0] = addServicesAndAttributes;
        mapsToReturn[1] = modServicesAndAttributes;
        mapsToReturn[2] = addAttributes;
        mapsToReturn[3] = deleteAttributes;
        mapsToReturn[4] = replaceAttributes;

        return mapsToReturn;
    }

    /**
     * Once all parameters are read, validate them
     * for the current subcommand
     */
    protected void validateParameters(TaskData td) throws Exception {
    }

    /**
     * Validate mail attributes to be modified or added
     * mailServiceAttrAndValues is the map of mail attributes and their
     * values provided by the user.
     * When boolean bAddMailService is 'true':
     *      A missing mail attribute is set to uid@domain
     *      A given mail attribute must use a domain of the organization
     *      mailhost, maildeliveryoption and mailuserstatus get defaults
     * In both cases:
     *       The mail attribute must be unique
     *       The mail delivery option follows the mail forwarding address
     *       and the mail program delivery info
     *
     *  @throws Exception
     */

    private void validateMailAttrs(TaskData td, Map mailServiceAttrAndValues,
                                   boolean bAddMailService) throws Exception {
        Set attributeValues = null;

        // if the mail attribute is not set for this user,
        // make the mail attribute equal uid@domain
        if (bAddMailService) {
            if ( ! mailServiceAttrAndValues.containsKey("mail")) {
                /* Retrieve preferred domain/available domain for org*/
                Set aPreferredDomain = amOrg.getAttribute("sunpreferreddomain");
                Set aAvailableDomain = amOrg.getAttribute("sunavailabledomainnames");
                String[] aStrArray = new String[1];
                String aDomainName = null;
                if((aPreferredDomain != null) && (aPreferredDomain.size() > 0)) {
                    aStrArray = (String[]) aPreferredDomain.toArray(aStrArray);
                    aDomainName = aStrArray[0];
                } else if((aAvailableDomain != null) && (aAvailableDomain.size() > 0)){
                    aStrArray = (String[]) aAvailableDomain.toArray(aStrArray);
                    aDomainName = aStrArray[0];
                } else {
                    aDomainName = opDomain;
                 }
                attributeValues = new HashSet();
                attributeValues.add(uid + "@" + aDomainName);
                mailServiceAttrAndValues.put("mail", attributeValues);
            } else {
                /* validate email address for preferred domain and available domain*/
                Set mailSet = (Set)mailServiceAttrAndValues.get(td.resource.getString("attr", "mail"));
                // Only the first mail value is checked against the organization's domains.
                String mailString = (String)mailSet.iterator().next();

                /**
                 * Retrieve the domain name from the given email address. Match this with the
                 * opDomain and retrieve the Organization related to that domain name.
                 */
                String mailDomain = mailString.substring(mailString.indexOf('@') + 1);
                String theOrgDN =
                        amstore.getOrganizationDN(opDomain, null);
                AMOrganization theOrg = amstore.getOrganization(theOrgDN);
                // An address in the operating domain is accepted without lookup. Any other domain
                // must appear in the organization's preferred, associated or available domain
                // names; otherwise the add is rejected.
                if (!mailDomain.equalsIgnoreCase(opDomain)) {
                    /**
                     *  Match the domain retrieved from email add with preferred domain names
                     *  registered with the Organization.
                     */
                    boolean validDomain = false;
                    Set sunPreferredDomain = theOrg.getAttribute("sunpreferreddomain");
                    if(sunPreferredDomain != null) {
                        Iterator domainIter2 = sunPreferredDomain.iterator();
                        while(domainIter2.hasNext()) {
                            if(mailDomain.equalsIgnoreCase((String)domainIter2.next())){
                                validDomain = true;
                            }
                        }
                    }
                    /**
                     * If the domainName doesnt match any of the preferred domain names,
                     *  try matching the domain with associateddomains.
                     */
                    if(!validDomain) {
                        Set associatedDomains = theOrg.getAttribute("associateddomain");
                        if(associatedDomains != null) {
                            Iterator domainIter = associatedDomains.iterator();
                            while(domainIter.hasNext()) {
                                if(mailDomain.equalsIgnoreCase((String)domainIter.next())){
                                    validDomain = true;
                                }
                            }
                        }
                    }
                    /*
                     * Otherwise the email address has to match one of the available domain names
                     * registered with the Organization.
                     */
                    if(!validDomain) {
                      Set availableDomains = theOrg.getAttribute("sunavailabledomainnames");
                      if(availableDomains != null) {
                          Iterator domainIter1 = availableDomains.iterator();
                          while(domainIter1.hasNext()) {
                              if(mailDomain.equalsIgnoreCase((String)domainIter1.next())){
                                  validDomain = true;
                              }
                          }
                       }
                    }
                    if (!validDomain) {
                        throw new CommCLIException(
                                td.resource.getString("error", "emailDomainIncorrect")
                                + ": " + mailString);
                    }
                }
            }
        }

        /* check email address uniqueness */
        CreateUser.checkEmailUniqueness(amstore, td, mailServiceAttrAndValues,
                                    amUser.getDN());

        // Sanity check
        if ( bAddMailService && ! mailServiceAttrAndValues.containsKey("mailhost") ) {
            // get the attribute value from organization
            mailServiceAttrAndValues.put("mailhost", amOrg.getAttribute("preferredmailhost"));
        }

        // mail delivery option must be set to mailbox
        if (bAddMailService &&
                ! mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
            // A new mail service gets the "mailbox" delivery option and "active" user status
            // unless the request sets them.
            attributeValues = new HashSet();
            attributeValues.add("mailbox");
            mailServiceAttrAndValues.put("maildeliveryoption",
                                            attributeValues);
        }

        // mail userstatus must be set to active
        if ( bAddMailService && ! mailServiceAttrAndValues.containsKey("mailuserstatus") ) {
             attributeValues = new HashSet();
             attributeValues.add("active");
             mailServiceAttrAndValues.put("mailuserstatus", attributeValues);
        }

        /* If mailforwardingaddress is getting specified by the user
         * and the mail delivery option is not set to forwarding
         * then set the mail delivery option to forwarding
         */
        attributeValues =
            (HashSet) mailServiceAttrAndValues.get("mailforwardingaddress");
        // Supplying forwarding addresses forces "forward" into the delivery options. With no
        // options given, the result is {mailbox, forward}, so local delivery stays on alongside
        // forwarding.
        if ((attributeValues != null) && !attributeValues.isEmpty()) {
            if ( ! mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
                attributeValues = new HashSet();
                attributeValues.add("mailbox");
                attributeValues.add("forward");
                mailServiceAttrAndValues.put("maildeliveryoption",
                                            attributeValues);
            } else {
                attributeValues =
                  (HashSet) mailServiceAttrAndValues.get("maildeliveryoption");
                if ((attributeValues != null) &&
                        !attributeValues.contains("forward")) {
                    attributeValues.add("forward");
                }
            }
        } else {
            /* If mailforwardingaddress is not getting specified by the user,
             * and it is not in the current attributes,
             * and if the mail delivery option is set to forwarding
             * then remove forwarding portion from maildeliveryoption
             */
            if ( !bAddMailService )
            {
                Set currFwdAddr = null;
                boolean currFwdNull = true;

                currFwdAddr = (Set)currentAttributes.get("mailforwardingaddress");
                if ( (currFwdAddr != null) && (currFwdAddr.size() != 0) ) {
                    currFwdNull = false;
                }

                if ( mailServiceAttrAndValues.containsKey("maildeliveryoption") ) {
                    attributeValues =
                        (HashSet) mailServiceAttrAndValues.get("maildeliveryoption");
                    if ((attributeValues != null) &&
                        currFwdNull &&
                        attributeValues.contains("forward")) {
                        attributeValues.remove("forward");
                    }
                } else {
                    attributeValues =
                        (HashSet) currentAttributes.get("maildeliveryoption");
                    if ((attributeValues != null) &&
                        currFwdNull &&
                        attributeValues.contains("forward")) {
                        attributeValues.remove("forward");
                    }
                    mailServiceAttrAndValues.put("maildeliveryoption",
                                        attributeValues);
                }
            }
        }

        /* If mailprogramdeliveryinfo is getting specified by the user
         * and the mail delivery option is not set to program
         * then set the mail delivery option to program
         */
        attributeValues =
            (HashSet) mailServiceAttrAndValues.get("mailprogramdeliveryinfo");
        // Program delivery info forces "program" into the delivery options in the same way. With
        // no options given, the result is {mailbox, program}.
        if ((attributeValues != null) && !attributeValues.isEmpty()) {
            if ( ! mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
                attributeValues = new HashSet();
                attributeValues.add("mailbox");
                attributeValues.add("program");
                mailServiceAttrAndValues.put("maildeliveryoption",
                                            attributeValues);
            } else {
                attributeValues =
                  (HashSet) mailServiceAttrAndValues.get("maildeliveryoption");
                if ((attributeValues != null) &&
                        !attributeValues.contains("program")) {
                    attributeValues.add("program");
                }
            }
        } else {
            /* If mailprogramdeliveryinfo is not getting specified by the user
             * and the mail delivery option is set to program
             * then remove program portion from maildeliveryoption
             */
            if ( !bAddMailService ) {

                if (mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
                    attributeValues =
                      (HashSet) mailServiceAttrAndValues.get("maildeliveryoption");
                    if ((attributeValues != null) &&
                        attributeValues.contains("program")) {
                        attributeValues.remove("program");
                    }
                } else {
                    attributeValues =
                        (HashSet) currentAttributes.get("maildeliveryoption");
                    if ((attributeValues != null) &&
                        attributeValues.contains("program")) {
                        attributeValues.remove("program");
                    }
                    mailServiceAttrAndValues.put("maildeliveryoption",
                                    attributeValues);
                }
            }
        }

        /* Check validity of the newly assigned attributes. */
        validateAttributes(td, mailServiceAttrAndValues);
    }

    /**
     * Validate cal attributes to be added or modified
     *
     * @throws Exception
     */

    private void validateCalAttrs(TaskData td,
                Map ServiceAttrAndValues, Map MailServiceAttrAndValues,
                boolean bAddCalService) throws Exception {

        Set attributeValues = null;


        //user is not allowed to set the icsCalendar attr,
        //it is set here
        if ( ServiceAttrAndValues.containsKey("icscalendar") ) {
            throw new CommCLIException(
                td.resource.getString("error", "attrName") +
                    " icscalendar " + td.resource.getString("error", "noTouch"));
        }
        //decide value of icsCalendar
        String [] aCalVersion = td.req.getParameterValues("cal_version");
        attributeValues = new HashSet();
        if (aCalVersion == null) {//set it to be uid@domain
            attributeValues.add(uid+"@"+opDomain);
        } else if (aCalVersion[0].equalsIgnoreCase("legacy")) {
            attributeValues.add(uid);
        } else {//set it to be uid@domain
            attributeValues.add(uid+"@"+opDomain);
        }
        ServiceAttrAndValues.put("icscalendar",
                    attributeValues);

        // Attribute mail has to be defined for calendar service
        if(! ((ServiceAttrAndValues.containsKey("mail")) ||
            ((MailServiceAttrAndValues != null) &&
            (MailServiceAttrAndValues.containsKey("mail"))))) {
            attributeValues = new HashSet();
            attributeValues.add(uid+"@"+opDomain);
            ServiceAttrAndValues.put("mail", attributeValues);
        }

        if ( ServiceAttrAndValues.containsKey("icscalendarowned") ) {
                throw new CommCLIException(td.resource.getString("error",
                                "attrName") + " icscalendarowned " +
                                td.resource.getString("error", "noTouch"));
        }

        /* Check validity of the newly assigned attributes. */
        validateAttributes(td, ServiceAttrAndValues);
    }

    protected Map getCurrentAttributes() {
        return currentAttributes;
    }

    /**
     * return the attribute name for inetcos
     */
    String getCosAttributeName() {
        // The class-of-service attribute name is resolved the same way as other request attribute
        // names.
        return getTrueAttributeName("inetcos");
    }

    Vector getAssignedServices() throws Exception {
        Set aAssignedServices = null;
        Vector aReturnVector = new Vector();
        String aServiceName = null;
        String aAssignedService = null;
        Iterator aIterator = null;
        int aStartIndex = 0;
        int aEndIndex = 0;

        // A user with no assigned services yields an empty vector rather than null.
        if ((aAssignedServices = amUser.getAssignedServices()) == null) {
            return aReturnVector;
        }

        aIterator = aAssignedServices.iterator();
        while(aIterator.hasNext()) {
            aAssignedService = (String )aIterator.next();
            // Strips a four-character prefix and the "Service" suffix, then lowercases.
            // "UserMailService" becomes "mail". A name shorter than eleven characters would make
            // substring throw.
            aStartIndex = "user".length();
            aEndIndex =
                aAssignedService.length() - "Service".length();
            aServiceName = aAssignedService.substring(aStartIndex, aEndIndex);

            aServiceName = aServiceName.toLowerCase();
            aReturnVector.add(aServiceName);
        }

        return aReturnVector;
    }

    void setServiceStatusAttribute(String theService, String theStatus) throws Exception {
        String aIsServiceName = constructIsServiceName(objectType, theService);
        amUser.setServiceStatus(aIsServiceName,theStatus);
    }

    String getServiceStatusValue(String theService) throws Exception {
        String aIsServiceName = constructIsServiceName(objectType, theService);
        return amUser.getServiceStatus(aIsServiceName);
    }
}
