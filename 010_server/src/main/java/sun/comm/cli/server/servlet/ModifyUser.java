package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

/**
 * Modifies one existing user under the organization resolved from opDomain: services are assigned
 * or modified and plain attributes are deleted, replaced or added, with a best-effort rollback to
 * the attributes read at the start when a write fails.
 */
public class ModifyUser extends ModifyTask {

    private String orgDN = null;
    private AMOrganization amOrg = null;
    private String uid = null;
    private AMUser amUser = null;
    private Map currentAttributes = null;

    public ModifyUser() throws Exception {
    }

    /**
     * The order of steps matters: amOrg and amUser must be loaded, and currentAttributes captured,
     * before readStuffFromTaskData runs, because it reads all three and the rollback in modify
     * restores currentAttributes.
     */
    public void doTask(TaskData td) throws Exception {

        Vector aOffendingServices = new Vector();

        super.doTask(td);

        // This task only handles the "user" object type; any other type reaching it is reported as
        // a configuration error rather than being processed.
        if (!objectType.equalsIgnoreCase("user")) {
            throw new CommCLIException (
                td.resource.getString("error", "internalConfig"));
        }

        Debug.trace(Debug.SERVLET, "opDomain = " + opDomain);
        // The organization DN is derived from the operation domain; the user is then looked up
        // only inside that organization.
        orgDN = amstore.getOrganizationDN(opDomain, null);
        Debug.trace(Debug.SERVLET, "orgDN = " + orgDN);
        amOrg = amstore.getOrganization(orgDN);

        fillAmOrganization();

        uid = td.req.getParameter("uid");
        Debug.trace(Debug.SERVLET, "uid = " + uid);

        // check whether the user already exists
        amUser = amOrg.getUser(uid, null);
        // A null user or one that no longer exists is rejected here, so the later steps can assume
        // amUser is usable.
        if ((amUser == null) || !amUser.isExists()) {
            throw new CommCLIException (
                td.resource.getString("error", "userNotFound")+
                ": "+uid);
        }

        Debug.trace(Debug.SERVLET, "the DN of the user for this modify operation is " +
            amUser.getDN());

        // Retrieve the user's current attributes list
        currentAttributes = amUser.getAttributes();
        Debug.trace(Debug.SERVLET, "user current attributes: " + currentAttributes);

        // check if current user has the ACLs to modify the services
        if(!checkObjectService(td, aOffendingServices, 3)) {
            throw new CommCLIException (
                td.resource.getString("error", "cantmodifyservice"));
        }

        // Figure out the service change attributes
        addServiceChangeAttributes(td);

        // read stuff from taskData and use it in amUser
        Map[] maps = readStuffFromTaskData(td, false);

        validateParameters(td);

        modify(td, maps[0], maps[1], maps[2], maps[3], maps[4]);

        // Runs only when modify returned normally; on failure the exception skips the service
        // count update.
        adjustServiceCount();
    }

    /**
     * Applies the five change maps. Null or empty maps are skipped. Services are assigned before
     * they are modified, and plain attributes are written before a single store call.
     */
    protected void modify(TaskData td, Map addServicesAndAttributes,
        Map modServicesAndAttributes, Map addAttributes,
        Map deleteAttributes, Map replaceAttributes) throws Exception {

        boolean isDirty = false;

        // if the user does not exist anymore,
        // don't do any processing
        if (!amUser.isExists()) {
            return;
        }

        try {
            // add services and attributes first if any
            if ((addServicesAndAttributes != null) &&
                (addServicesAndAttributes.size() != 0)) {

                Debug.trace(Debug.SERVLET, "Going to call AMUser.assignServices()");
                Debug.trace(Debug.SERVLET, "addServicesAndAttributes dump: " +
                    addServicesAndAttributes);
                amUser.assignServices(addServicesAndAttributes);
                isDirty = true;
            }

            // modify services too
            if ((modServicesAndAttributes != null) &&
                (modServicesAndAttributes.size() != 0)) {

                Set services = modServicesAndAttributes.keySet();
                Iterator itr = services.iterator();

                while(itr.hasNext()) {
                    String serviceName = (String)itr.next();
                    Map attrMap = (Map)modServicesAndAttributes.get(serviceName);

                    Debug.trace(Debug.SERVLET, "Going to call AMUser.modifyService");
                    amUser.modifyService(serviceName, attrMap);
                    isDirty = true;
                }
            }

            // if we have attributes to delete, add or replace (and/or)
            // set them but NOT in that order

            boolean toCallStore = false;

            // delete first
            if ((deleteAttributes != null) && (deleteAttributes.size() != 0)) {

                Debug.trace(Debug.SERVLET, "Going to call AMUser.setAttributes " +
                    "for deleteAttributes");
                amUser.setAttributes(deleteAttributes);
                toCallStore = true;
                isDirty = true;
            }

            // replace second
            if ((replaceAttributes != null) && (replaceAttributes.size() != 0)) {

                Debug.trace(Debug.SERVLET, "Going to call AMUser.setAttributes " +
                    "for replaceAttributes");
                amUser.setAttributes(replaceAttributes);
                toCallStore = true;
                isDirty = true;
            }

            // add third
            if ((addAttributes != null) && (addAttributes.size() != 0)) {

                Debug.trace(Debug.SERVLET, "Going to call AMUser.setAttributes " +
                    "for addAttributes");
                amUser.setAttributes(addAttributes);
                toCallStore = true;
                isDirty = true;
            }

            // call store if we set any attributes
            if (toCallStore) {
                Debug.trace(Debug.SERVLET, "Going to call AMUser.store()");
                amUser.store();
            }
        }
        catch(Exception e) {

            // rollback, undo changes if we need to
            if (isDirty) {
                Debug.trace(Debug.SERVLET, "ModifyUser failed: rolling back updates");
                amUser.setAttributes(currentAttributes);
                amUser.store();
            }

            // The original failure is wrapped, so callers see a plain Exception whose cause is the
            // real error.
            throw new Exception(e);
        }

        // The attributes are read again after the write so the log records the stored state rather
        // than the request.
        Map resultAttr = amUser.getAttributes();

        appendOperationToLog(
            "modify",
            "user",
            orgDN,
            "businessorg",
            amUser.getDN(),
            resultAttr); 
    }

    /**
     * Turns request parameters into the five change maps. Parameters prefixed add_, replace_ and
     * delete_ name attributes. Attributes in the mail or calendar schema go to the service maps,
     * and all others go to the plain attribute maps. With skipEmpty set, a parameter whose only
     * value is blank is ignored.
     */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty)
        throws Exception {

        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData in ModifyUser");

        Map[] mapsToReturn = new Map[5];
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

        // read service schema
        String[] servicesAll = {
            "mail",
            "cal",
        };

        // A null schema result aborts the request. The message concatenates the array itself, so
        // it shows the array reference and not the service names.
        serviceAttrNames = readServiceSchema(servicesAll);

        if (serviceAttrNames == null) {
            Debug.trace(Debug.SERVLET, "Service Definition could not be read");
            throw new CommCLIException(
                td.resource.getString("error", "readSvcSchema") +
                ": " + servicesAll);
        }

        Debug.trace(Debug.SERVLET, "Read Service in ModifyUser");
        mailAttributeNames = (HashSet)
            serviceAttrNames.get("UserMailService");
        calAttributeNames = (HashSet)
            serviceAttrNames.get("UserCalendarService");

        // get the servicesExisting from amUser
        Set servicesExisting = amUser.getAssignedServices();
        Debug.trace(Debug.SERVLET, "user has assigned services: " + servicesExisting);

        // get the services to add (if any)
        String[] servicesToAdd = getServicesToAdd(td);

        // determine whether mail service is to be added
        // based on existing and to-be-added service(s)
        if ((servicesToAdd != null) && (servicesToAdd.length != 0)) {

            for (int i=0; i<servicesToAdd.length; i++) {

                // Adding a service that is already assigned is an error, as is adding it while the
                // domain service status is something other than "active". A null domain status is
                // allowed through.
                if (servicesToAdd[i].equalsIgnoreCase("mail")) {

                    if (servicesExisting.contains("UserMailService")) {

                        throw new CommCLIException(
                            td.resource.getString("error", "alreadyAssigned") +
                            ": " + servicesToAdd[i] );
                    }

                    String domainMailServiceStatus = amOrg.getServiceStatus(
                        "DomainMailService");

                    if ((domainMailServiceStatus != null) &&
                        (!domainMailServiceStatus.equalsIgnoreCase("active"))) {

                        throw new CommCLIException(
                            td.resource.getString("error", "domainmailservicenotactive"));
                    }

                    toAddMailService = true;
                }
                else if (servicesToAdd[i].equalsIgnoreCase("cal")) {

                    if (servicesExisting.contains("UserCalendarService")) {

                        throw new CommCLIException(
                            td.resource.getString("error", "alreadyAssigned") +
                            ": " + servicesToAdd[i] );
                    }

                    String domainCalServiceStatus = amOrg.getServiceStatus(
                        "DomainCalendarService");

                    if ((domainCalServiceStatus != null) &&
                        (!domainCalServiceStatus.equalsIgnoreCase("active"))) {

                        throw new CommCLIException(
                            td.resource.getString("error", "domaincalservicenotactive"));
                    }

                    toAddCalendarService = true;
                }
            }
        }

        // Check whether we have any stuff for Mail Service or
        // Calendar Service

        // If there are any attributes some additional logic
        // is needed to extract them and build the appropriate
        // data structure since a service has been specified.

        // Go through the list of parameter names, each one
        // corresponding to an attribute to add/delete.
        Enumeration params = td.req.getParameterNames();

        // Each parameter is handled on its own. Parameters with the same attribute name and the
        // same map overwrite one another, and the last one enumerated wins.
        while (params.hasMoreElements()) {

            String pname = null;
            String aname = null; // short attr name (no delete/add prefix)
            String[] valuesArray = null;
            Set attributeValues = null;
            Set newAttributeValues = null;

            pname = (String) params.nextElement();
            Debug.trace(Debug.SERVLET, "In ModifyUser ,pname= " + pname);

            // Download the value(s) associated with a parameter.
            // Note that there may be more than one value (multi-valued attribute)
            valuesArray = td.req.getParameterValues(pname);

            if (null == valuesArray) {
                continue;
            }

            // Fill the HashSet with the parameter values
            attributeValues = new HashSet();
            for (int x = 0; x < valuesArray.length; x++) {

                attributeValues.add(valuesArray[x]);
                Debug.trace(Debug.SERVLET, "attribute value[" + x + "] = " +
                    valuesArray[x]);
            }

            // Included check to see "objecttype" is not created as attribute
            if (pname.equalsIgnoreCase("add_services") ||
                pname.equalsIgnoreCase("domain") ||
                pname.equalsIgnoreCase("objecttype") ||
                pname.equalsIgnoreCase("task") ||
                pname.equalsIgnoreCase("uid") ||
                ((valuesArray != null) && (valuesArray.length == 1) &&
                (valuesArray[0].trim().equals("")) && skipEmpty)) {

                continue;
            }
            else {

                // This is not really necessary but still we will try
                // to be more strict about what we take in here as an
                // attribute.  We force all attributes to lowercase.
                pname = pname.toLowerCase();

                // Decide whether we are going to put it in the
                // addAttributes sub-list or use it in a replace case.
                if (pname.startsWith("add_")) {

                    // strip the prefix
                    aname = pname.substring("add_".length());

                    // revert the name to the true attribute name
                    aname = getTrueAttributeName(aname);

                    // use HashSet attributeNames
                    // to check whether this name is a mail attribute
                    if ((mailAttributeNames != null) &&
                        mailAttributeNames.contains(aname)) {

                        // mail service attributes
                        if (toAddMailService) {

                            if (addMailServiceAttrAndValues == null) {
                                addMailServiceAttrAndValues = new HashMap();
                            }
                            addMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Mail Service attribute" +
                                " with add_" + aname +
                                " matched from service for add service");
                        }
                        else {
                            if (modMailServiceAttrAndValues == null) {
                                modMailServiceAttrAndValues = new HashMap();
                            }

                            // append the existing values if any
                            newAttributeValues = getExistingValues(
                                currentAttributes, aname.toLowerCase(),
                                attributeValues);

                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);

                            Debug.trace(Debug.SERVLET, "Mail Service attribute" +
                                " with add_" + aname +
                                " matched from service for modify service");
                        }
                    }
                    else if ((calAttributeNames != null) &&
                        calAttributeNames.contains(aname)) {

                        // calendar service attributes
                        if (toAddCalendarService) {

                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with add_" + aname +
                                " matched from service for add service");
                        }
                        else {
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues = new HashMap();
                            }

                            // append the existing values if any
                            newAttributeValues = getExistingValues(
                                currentAttributes, aname.toLowerCase(),
                                attributeValues);

                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with add_" + aname +
                                " matched from service for modify service");
                        }
                    }
                    else {
                        if (addAttributes == null) {
                            addAttributes = new HashMap();
                        }

                        // append the existing values if any
                        newAttributeValues = getExistingValues(
                            currentAttributes, aname.toLowerCase(),
                            attributeValues);

                        addAttributes.put(aname.toLowerCase(), newAttributeValues);

                        Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                            " in addAttributes in ModifyUser");
                    }
                }
                else if (pname.startsWith("replace_")) {

                    // strip the prefix
                    aname = pname.substring("replace_".length());

                    // revert the name to the true attribute name
                    aname = getTrueAttributeName(aname);

                    // use HashSet attributeNames
                    // to check whether this name is a mail attribute
                    if (aname.equalsIgnoreCase("mail") &&
                        !hasMailService(servicesToAdd, servicesExisting) &&
                        hasCalendarService(servicesToAdd, servicesExisting)) {

                        // Special case:
                        // no Mail service to be added or existing, but a
                        // Calendar service to be added or existing:
                        // replace_mail goes to the calendar service attributes

                        // calendar service attributes
                        if (toAddCalendarService) {

                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with replace_" + aname +
                                " matched from service for add service");
                        }
                        else {
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues = new HashMap();
                            }

                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with replace_" + aname +
                                " matched from service for modify service");
                        }
                    }
                    else if ((mailAttributeNames != null) &&
                        mailAttributeNames.contains(aname)) {

                        // mail service attributes
                        if (toAddMailService) {

                            if (addMailServiceAttrAndValues == null) {
                                addMailServiceAttrAndValues = new HashMap();
                            }
                            addMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Mail Service attribute" +
                                " with replace_" + aname +
                                " matched from service for add service");
                        }
                        else {
                            if (modMailServiceAttrAndValues == null) {
                                modMailServiceAttrAndValues = new HashMap();
                            }

                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Mail Service attribute" +
                                " with replace_" + aname +
                                " matched from service for modify service");
                        }
                    }
                    else if ((calAttributeNames != null) &&
                        calAttributeNames.contains(aname)) {

                        // calendar service attributes
                        if (toAddCalendarService) {

                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with replace_" + aname +
                                " matched from service for add service");
                        }
                        else {
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues = new HashMap();
                            }

                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);

                            Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                                " with replace_" + aname +
                                " matched from service for modify service");
                        }
                    }
                    else {
                        if (replaceAttributes == null) {
                            replaceAttributes = new HashMap();
                        }

                        replaceAttributes.put(aname.toLowerCase(),
                            attributeValues);

                        Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                            " in replaceAttributes in ModifyUser");
                    }
                }
                else if (pname.startsWith("delete_")) {

                    // strip the prefix
                    aname = pname.substring("delete_".length());

                    // revert the name to the true attribute name
                    aname = getTrueAttributeName(aname);

                    // use HashSet attributeNames
                    // to check whether this name is a mail attribute
                    if ((mailAttributeNames != null) &&
                        mailAttributeNames.contains(aname)) {

                        // mail service attributes

                        if (modMailServiceAttrAndValues == null) {
                            modMailServiceAttrAndValues = new HashMap();
                        }

                        // When specific values are given, the stored set becomes the current
                        // values minus those values. A missing value, or only blank values, means
                        // the whole attribute is deleted. Deleting a whole attribute the user
                        // doesn't have is an error.
                        if ((attributeValues.size() != 0) &&
                            !valueIsEmpty(attributeValues)) {

                            // reconcile the attributes by looking at the
                            // currentAttributes Map

                            newAttributeValues = deleteFromExistingValues(
                                currentAttributes, aname.toLowerCase(),
                                attributeValues);

                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);
                        }
                        else {
                            // delete the whole attribute

                            if (currentAttributes.containsKey(aname)) {
                                modMailServiceAttrAndValues.put(
                                    aname.toLowerCase(), new HashSet());
                            }
                            else {
                                throw new CommCLIException(
                                    td.resource.getString("error", "attributeNotExist") +
                                    ": " + aname);
                            }
                        }

                        Debug.trace(Debug.SERVLET, "Mail Service attribute" +
                            " with delete_ " + aname +
                            " matched from service for modify service");
                    }
                    else if ((calAttributeNames != null) &&
                        calAttributeNames.contains(aname)) {

                        // calendar service attributes

                        if (modCalServiceAttrAndValues == null) {
                            modCalServiceAttrAndValues = new HashMap();
                        }

                        if ((attributeValues.size() != 0) &&
                            !valueIsEmpty(attributeValues)) {

                            // If we have a currently empty MOD value ...
                            // which happens if replace_... is specified first
                            // followed by delete_...
                            // then we need to add the updated replace values
                            // to a copy of the currentAttributes (in-memory representation)
                            // only, hence the new call to deleteFromExistingValues()
                            // will be done on the correct value.

                            //If no previous value existed, we cannot delete a new value.

                            Set prevReconciledValues = (Set)modCalServiceAttrAndValues.get(
                                aname.toLowerCase());
                            Map aAttributes = currentAttributes;

                            if ((prevReconciledValues != null) && (prevReconciledValues.size() > 0)) {

                                // currentAttributes stays untouched for the rollback; an attribute
                                // with no current value gets the replace values alone.
                                aAttributes = new HashMap(currentAttributes);
                                Set aValues = new HashSet(prevReconciledValues);
                                Set aCurrentValues = (Set)currentAttributes.get(aname.toLowerCase());
                                if (aCurrentValues != null) {
                                    aValues.addAll(aCurrentValues);
                                }
                                aAttributes.put(aname.toLowerCase(), aValues);
                            }

                            // reconcile the attributes by looking at the
                            // currentAttributes Map (or its copy with the replace values)

                            newAttributeValues = deleteFromExistingValues(
                                aAttributes, aname.toLowerCase(),
                                attributeValues);

                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);
                        }
                        else {
                            // delete the whole attribute

                            if (currentAttributes.containsKey(aname)) {
                                modCalServiceAttrAndValues.put(
                                    aname.toLowerCase(), new HashSet());
                            }
                            else {
                                throw new CommCLIException(
                                    td.resource.getString("error", "attributeNotExist") +
                                    ": " + aname);
                            }
                        }

                        Debug.trace(Debug.SERVLET, "Calendar Service attribute" +
                            " with delete_ " + aname +
                            " matched from service for modify service");
                    }
                    else {
                        if (deleteAttributes == null) {
                            deleteAttributes = new HashMap();
                        }

                        if ((attributeValues.size() != 0) &&
                            !valueIsEmpty(attributeValues)) {

                            // reconcile the attributes by looking at the
                            // currentAttributes Map
                            newAttributeValues = deleteFromExistingValues(
                                currentAttributes, aname.toLowerCase(),
                                attributeValues);

                            deleteAttributes.put(aname.toLowerCase(),
                                newAttributeValues);
                        }
                        else {
                            // delete the whole attribute

                            if (currentAttributes.containsKey(aname)) {
                                deleteAttributes.put(aname.toLowerCase(),
                                    new HashSet());
                            }
                            else {
                                throw new CommCLIException(
                                    td.resource.getString("error", "attributeNotExist") +
                                    ": " + aname);
                            }
                        }

                        Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                            " in deleteAttributes in ModifyUser");
                    }
                }
            }
        }

        // These three calls are made on each plain map, and each map may be null here.
        handleLoginPlugin(addAttributes);
        handleLoginPlugin(deleteAttributes);
        handleLoginPlugin(replaceAttributes);

        // do attribute-specific validation
        if (addAttributes != null) {
            validateAttributes(td, addAttributes);
        }

        if (replaceAttributes != null) {
            validateAttributes(td, replaceAttributes);
        }

        // mail service DIT create
        if (toAddMailService) {

            if (addMailServiceAttrAndValues == null) {
                addMailServiceAttrAndValues = new HashMap();
            }

            validateMailAttrs(td, addMailServiceAttrAndValues, true);

            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }

            addServicesAndAttributes.put(
                "UserMailService",
                addMailServiceAttrAndValues);
        }
        else { // check email uniqueness in case add_mail was done outside of svc

            if ((addAttributes != null) &&
                addAttributes.containsKey("mail")) {

                CreateUser.checkEmailUniqueness(amstore, td, addAttributes, amUser.getDN());
            }

            if ((replaceAttributes != null) &&
                replaceAttributes.containsKey("mail")) {
 
                CreateUser.checkEmailUniqueness(amstore, td, replaceAttributes, amUser.getDN());
            }
        }

        // calendar service DIT create
        if (toAddCalendarService) {

            if (addCalServiceAttrAndValues == null) {
                addCalServiceAttrAndValues = new HashMap();
            }

            // The mail map of this request is passed along so the calendar defaults don't invent a
            // second "mail" when mail is also being added.
            validateCalAttrs(td, addCalServiceAttrAndValues,
                addMailServiceAttrAndValues, true);

            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }

            addServicesAndAttributes.put(
                "UserCalendarService",
                addCalServiceAttrAndValues);
        }

        // need to add mail and calendar service if any
        // are EXISTING and need modified

        // mail service modify
        if (modMailServiceAttrAndValues != null) {

            // Modifying or deleting service attributes requires the service to be assigned
            // already.
            if (!servicesExisting.contains("UserMailService")) {

                throw new CommCLIException(
                    td.resource.getString("error", "notAssigned") +
                    ": " + "mail");
            }

            validateMailAttrs(td, modMailServiceAttrAndValues, false);

            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }

            modServicesAndAttributes.put(
                "UserMailService",
                modMailServiceAttrAndValues);
        }

        // calendar service modify
        if (modCalServiceAttrAndValues != null) {

            if (!servicesExisting.contains("UserCalendarService")) {

                throw new CommCLIException(
                    td.resource.getString("error", "notAssigned") +
                    ": " + "cal");
            }

            validateCalAttrs(td, modCalServiceAttrAndValues,
                addMailServiceAttrAndValues, false);

            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }

            modServicesAndAttributes.put(
                "UserCalendarService",
                modCalServiceAttrAndValues);
        }

        mapsToReturn[0] = addServicesAndAttributes;
        mapsToReturn[1] = modServicesAndAttributes;
        mapsToReturn[2] = addAttributes;
        mapsToReturn[3] = deleteAttributes;
        mapsToReturn[4] = replaceAttributes;

        return mapsToReturn;
    }

    /**
     * Hook for subclasses, run after the maps are built and before anything is written.
     */
    protected void validateParameters(TaskData td) throws Exception {
        // no specific validation for users
    }

    // validate
    private void validateMailAttrs(TaskData td, Map mailServiceAttrAndValues, boolean bAddMailService)
        throws Exception {

        // check some mail service-related attributes
        // 1. check mail
        // 2. check mailhost

        // check mail (existence, domain is right)
        if (bAddMailService && !(mailServiceAttrAndValues.containsKey("mail")))
        { // add nevertheless

            // 1st choice: domain name from sunpreferreddomain

            // 2nd choice: any domain from sunavailabledomainnames

            // 3rd choice: opDomain

            // The order in which these lists will be obtained
            // follows the above numbered physical occurence of
            // each choice in code.

            Set aPreferredDomain = amOrg.getAttribute("sunpreferreddomain");
            Set aAvailableDomain = amOrg.getAttribute("sunavailabledomainnames");
            String[] aStrArray = new String[1];
            String aDomainName = null;
            if ((aPreferredDomain != null ) && (aPreferredDomain.size() > 0) )
            {
                aStrArray = (String[]) aPreferredDomain.toArray(aStrArray);
                aDomainName = aStrArray[0];
            }
            else if ((aAvailableDomain != null) && (aAvailableDomain.size() > 0))
            {
                aStrArray = (String[]) aAvailableDomain.toArray(aStrArray);
                aDomainName = aStrArray[0];
            }
            else
            {
                aDomainName = opDomain;
            }

            Set attributeValues = new HashSet();
            attributeValues.add(uid + "@" + aDomainName);
            mailServiceAttrAndValues.put("mail", attributeValues);
        }

        Set aMailDomains =
            parseMailDomainsFromAddresses(td, mailServiceAttrAndValues);
        // Making explicit call to LDAP to make sure "theOrg" contains all attributes.
        String theOrgDN = amstore.getOrganizationDN(opDomain, null);
        AMOrganization theOrg = amstore.getOrganization(theOrgDN);
        Vector aOffendingDomains = new Vector();
        boolean aValidDomain = false;

        aValidDomain = validMailDomains(theOrg, aMailDomains,
            opDomain, aOffendingDomains);

        if (aValidDomain == false) {
            throw new CommCLIException(
                td.resource.getString("error", "emailDomainIncorrect") +
                ": " + aOffendingDomains.toString() );
        }

        // check email uniqueness
        CreateUser.checkEmailUniqueness(amstore, td, mailServiceAttrAndValues, amUser.getDN());

        // check mailhost (existence)
        if (bAddMailService && !(mailServiceAttrAndValues.containsKey("mailhost"))) { // add if not present

            // If the organization has no preferredmailhost, this stores a null value under
            // mailhost.
            mailServiceAttrAndValues.put("mailhost",
                    amOrg.getAttribute("preferredmailhost"));
        }

        // add preferredmailmessagestore if necessary
        if (bAddMailService && !mailServiceAttrAndValues.containsKey("mailmessagestore")) {

            Set aPreferredMailMessageStore =
                amOrg.getAttribute("preferredmailmessagestore");

            if (aPreferredMailMessageStore != null) {
                mailServiceAttrAndValues.put(
                    "mailmessagestore", aPreferredMailMessageStore);
            }
        }

        // maildeliveryoption must default to "mailbox"
        if (bAddMailService && !mailServiceAttrAndValues.containsKey("maildeliveryoption"))
        {
            Set attributeValues = new HashSet();
            attributeValues.add("mailbox");
            mailServiceAttrAndValues.put("maildeliveryoption", attributeValues);
        }

        // mailuserstatus must default to "active"
        if (bAddMailService && !mailServiceAttrAndValues.containsKey("mailuserstatus"))
        {
            Set attributeValues = new HashSet();
            attributeValues.add("active");
            mailServiceAttrAndValues.put("mailuserstatus", attributeValues);
        }

        // When a forward is there, the maildeliveryoption cannot be just mailbox
        // In the case where we're doing an add, and if the existing maildeliveryoption
        // is mailbox, then forward should be added to the maildeliveryoption.
        // In the case where the forward is being added but there is no existing
        // maildeliveryoption, set the maildeliveryoption to mailbox and
        // forward. In either case, "forward" should show up.
        Set attributeValues = (HashSet)mailServiceAttrAndValues.get("mailforwardingaddress");

        if ((attributeValues != null) && (!attributeValues.isEmpty())) {

            if (!mailServiceAttrAndValues.containsKey("maildeliveryoption")) {

                attributeValues = new HashSet();
                attributeValues.add("mailbox");
                attributeValues.add("forward");
                mailServiceAttrAndValues.put("maildeliveryoption", attributeValues);
            }
            else {
                attributeValues = (HashSet)mailServiceAttrAndValues.get("maildeliveryoption");

                if ((attributeValues != null) &&
                    (!attributeValues.contains("forward"))) {

                    attributeValues.add("forward");
                }
            }
        }
        else {
            // this is a modify, but if forwardingaddress is not there
            // and neither mail
            // being added, check if the currentAttributes contain
            // the forwardingaddress, if yes, get the maildeliveryoption
            // for internal AMUSer and just remove 'forward' from it and
            // add the new maildeliveryoption to modifyAttributes.If
            // there is no forwardingaddress currently, remove 'forward'
            // from the current maildeliveryoption
            if (!bAddMailService) {

                // modify user case
                // check the mailforwardingaddress step
                Set currFwdAddr = (Set)currentAttributes.get("mailforwardingaddress");
                // check if current user already had valid mailforwardingaddress(by comparing
                // if it's empty)
                boolean currFwdNull = ((currFwdAddr == null) || (currFwdAddr.size() == 0));

                // check if there is maildeliveryoption in modifyAttributes
                // (no need to check 'addAttributes' since it's not valid during modify
                if (mailServiceAttrAndValues.containsKey("maildeliveryoption")) {

                    // only maildeliveryoption is in modifyAttributes, metainfo
                    // in AMUser is already there
                    attributeValues = (HashSet)mailServiceAttrAndValues.get("maildeliveryoption");

                    // check if there is maildeliveryoption being removed, remove 'forward' from
                    // maildeliveryoption
                    if ((currFwdNull) &&
                            (attributeValues != null) &&
                            (attributeValues.contains("forward"))) {

                        attributeValues.remove("forward");
                    }
                }
                else { // there is no maildeliveryoption in modifyAttributes
                    // This set is the one held in currentAttributes, so removing from it also
                    // changes the rollback image.
                    attributeValues = (HashSet)currentAttributes.get("maildeliveryoption");

                    if ((currFwdNull) &&
                        (attributeValues != null) &&
                        (attributeValues.contains("forward"))) { // current user has 'forward'

                        attributeValues.remove("forward"); // remove 'forward' from maildeliveryoption
                    }

                    mailServiceAttrAndValues.put("maildeliveryoption", attributeValues);
                }
            }
        }

        // What about the mailprogramdeliveryinfo ?
        // See the above comments concerning the mailforwardingaddress
        attributeValues = (HashSet)mailServiceAttrAndValues.get("mailprogramdeliveryinfo");

        if ((attributeValues != null) && (!attributeValues.isEmpty())) {

            // if no maildeliveryoption in modifyAttributes, then add
            // a new maildeliveryoption set with both 'mailbox' and
            // 'program' in it
            if (!mailServiceAttrAndValues.containsKey("maildeliveryoption")) {

                attributeValues = new HashSet();
                attributeValues.add("mailbox");
                attributeValues.add("program");
                mailServiceAttrAndValues.put("maildeliveryoption", attributeValues);
            }
            else { // maildeliveryoption is being modified
                attributeValues = (HashSet)mailServiceAttrAndValues.get("maildeliveryoption");

                if ((attributeValues != null) && (!attributeValues.contains("program"))) {
                    attributeValues.add("program");
                }
            }
        }
        else {

            // case where there is no program being added

            // if this is user add case and no program is added,
            // we don't care, so ignore program
            if (!bAddMailService) {

                // check if there is maildeliveryoption in modifyAttributes
                // (no need to check 'addAttributes' since it's not valid during modify
                if (mailServiceAttrAndValues.containsKey("maildeliveryoption")) {

                    // only maildeliveryoption is in modifyAttributes, metainfo
                    // in AMUSer is already there
                    attributeValues = (HashSet)mailServiceAttrAndValues.get("maildeliveryoption");

                    // remove 'program' from maildeliveryoption
                    if ((attributeValues != null) && (attributeValues.contains("program"))) {
                        attributeValues.remove("program");
                    }
                }
                else { // there is no maildeliveryoption in modifyAttributes
                    attributeValues = (HashSet)currentAttributes.get("maildeliveryoption");

                    if ((attributeValues != null) && (attributeValues.contains("program"))) { // current user has 'program'

                        attributeValues.remove("program"); // remove 'program' from maildeliveryoption
                    }

                    mailServiceAttrAndValues.put("maildeliveryoption", attributeValues);
                } // end of checking of maildeliveryoption
            }
        }

        // finally do the validation
        validateAttributes(td, mailServiceAttrAndValues);
    }
        
    // sets the "icscalendar" attribute and validates the calendar service attributes
    private void validateCalAttrs(TaskData td, Map ServiceAttrAndValues,
        Map MailServiceAttrAndValues, boolean bAddCalService)
        throws Exception {

        Set attributeValues = null;
        Vector aDomainNames = null;
        String aMailDomain = null;

        if (ServiceAttrAndValues.containsKey("icscalendar")) {

            throw new CommCLIException(
                td.resource.getString("error", "attrName") +
                " icscalendar " +
                td.resource.getString("error", "noTouch"));
        }

        String[] aCalVersion = td.req.getParameterValues("cal_version");
        attributeValues = new HashSet();
        if ((aDomainNames = getDomainNames()) != null) {
            aMailDomain = (String) aDomainNames.elementAt(0);
        }

        // Without a legacy version, an organization domain is required, and its absence is an
        // error.
        if (aCalVersion == null) {

            if (aMailDomain == null) {
                throw new CommCLIException(
                    td.resource.getString("error", "missingOrgDomain"));
            }

            attributeValues.add(uid + "@" + aMailDomain);
        }
        else if (aCalVersion[0].equalsIgnoreCase("legacy")) {
            attributeValues.add(uid);
        }
        else {

            if (aMailDomain == null) {

                throw new CommCLIException(
                    td.resource.getString("error", "missingOrgDomain"));
            }

            attributeValues.add(uid + "@" + aMailDomain);
        }

        ServiceAttrAndValues.put("icscalendar", attributeValues);

        // Now process the default behaviour for mail (if not already given)
        if (!ServiceAttrAndValues.containsKey("mail") && !currentAttributes.containsKey("mail") &&
                (MailServiceAttrAndValues == null || !MailServiceAttrAndValues.containsKey("mail"))) { // add nevertheless
            // default choice: opDomain
            attributeValues = new HashSet();
            attributeValues.add(uid + "@" + opDomain);
            ServiceAttrAndValues.put("mail", attributeValues);
        }

        if (ServiceAttrAndValues.containsKey("icscalendarowned")) {

            throw new CommCLIException(
                td.resource.getString("error", "attrName") +
                " icscalendarowned " +
                td.resource.getString("error", "noTouch"));
        }

        // finally do the validation
        validateAttributes(td, ServiceAttrAndValues);
    }

    protected Map getCurrentAttributes() {

        return currentAttributes;
    }

    String getCosAttributeName() {

        // for user, COS attribute short name is inetcos
        return getTrueAttributeName("inetcos");
    }

    /**
     * Turns assigned service names into short lowercase names by dropping a leading 4-character
     * prefix and the trailing "Service". For example, "UserMailService" gives "mail" and
     * "UserCalendarService" gives "calendar". A name shorter than 11 characters throws
     * StringIndexOutOfBoundsException.
     */
    Vector getAssignedServices() throws Exception {

        Set aAssignedServices = null;
        Vector aReturnVector = new Vector();
        String aServiceName = null;
        String aAssignedService = null;
        Iterator aIterator = null;
        int aStartIndex = 0, aEndIndex = 0;

        if ((aAssignedServices = amUser.getAssignedServices()) == null) {
            return aReturnVector;
        }

        aIterator = aAssignedServices.iterator();

        while(aIterator.hasNext()) {
            aAssignedService = (String)aIterator.next();
            aStartIndex = "user".length();
            aEndIndex =
                aAssignedService.length() - "Service".length();
            aServiceName = aAssignedService.substring(aStartIndex, aEndIndex);
            aServiceName = aServiceName.toLowerCase();
            aReturnVector.add(aServiceName);
        }

        return aReturnVector;
    }

    void setServiceStatusAttribute(String theService, String theStatus)
        throws Exception {

        String aIsServiceName= constructIsServiceName(objectType, theService);
        amUser.setServiceStatus(aIsServiceName, theStatus);
    }

    String getServiceStatusValue(String theService) throws Exception {

        String aIsServiceName = constructIsServiceName(objectType, theService);
        return amUser.getServiceStatus(aIsServiceName);
    }

    /**
     * True when mail is among the requested services or the existing ones. A null or empty list
     * counts as not having it.
     */
    protected boolean hasMailService(String[] theAddedServices,
        Set theExistingServices) {

        boolean aBoolReturn = false;

        if (aBoolReturn = hasMailService(theAddedServices)) {
            return aBoolReturn;
        }

        if (aBoolReturn = hasMailService(theExistingServices)) {
            return aBoolReturn;
        }

        return aBoolReturn;
    }

    protected boolean hasCalendarService(String[] theAddedServices,
        Set theExistingServices) {

        boolean aBoolReturn = false;

        if (aBoolReturn = hasCalendarService(theAddedServices)) {
            return aBoolReturn;
        }

        if (aBoolReturn = hasCalendarService(theExistingServices)) {
            return aBoolReturn;
        }

        return aBoolReturn;
    }

    protected boolean hasMailService(String[] theServices) {

        return hasService(theServices, "mail");
    }

    /**
     * The set holds full service names, so this looks for "UserMailService" ignoring case.
     */
    protected boolean hasMailService(Set theServices) {

        return hasService(theServices, "UserMailService");
    }

    protected boolean hasCalendarService(String[] theServices) {

        return hasService(theServices,
            "cal");
    }

    protected boolean hasCalendarService(Set theServices) {

        return hasService(theServices,
            "UserCalendarService");
    }

    /**
     * Exact match that ignores case. A null or empty list or name gives false, but a null element
     * inside the array throws NullPointerException.
     */
    protected boolean hasService(String[] theServices, String theServiceName) {

        int aIdx = 0;

        if ((theServices == null) ||
            (theServices.length == 0) ||
            (theServiceName == null) ||
            (theServiceName.length() == 0)) {

            return false;
        }

        for (aIdx=0; aIdx < theServices.length; aIdx++) {

            if (theServices[aIdx].equalsIgnoreCase(theServiceName)) {
                return true;
            }
        }

        return false;
    }

    protected boolean hasService(Set theServices, String theServiceName) {

        Iterator aIterator = null;
        String aService = null;

        if ((theServices == null) ||
            (theServices.size() == 0) ||
            (theServiceName == null) ||
            (theServiceName.length() == 0)) {

            return false;
        }

        aIterator = theServices.iterator();

        while (aIterator.hasNext()) {

            aService = (String)aIterator.next();

            if (aService.equalsIgnoreCase(theServiceName)) {
                return true;
            }
        }

        return false;
    }
}
