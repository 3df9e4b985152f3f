/*
 * Applies a command-line modify request to an existing business organization entry, covering both
 * its attributes and its service assignments. doTask loads the organization named by the "dn"
 * parameter and keeps a snapshot of its attributes. It then checks that services with too few
 * seats are not removed from under existing users. readStuffFromTaskData sorts the add_, replace_
 * and delete_ request parameters into five maps, and modify applies them with one store, restoring
 * the snapshot if any step throws. Values of the available-services attribute carry per-service
 * counts, which are summed on add and subtracted on delete. The helpers all share the organization
 * object and the snapshot set in doTask, so doTask must run first.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMTemplate;

import java.util.Arrays;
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
import sun.comm.cli.server.util.commAvailableService;
import sun.comm.cli.server.util.commSpNameCount;

/**
 * Modify task for the "businessorg" object type; doTask must run before any helper here, since it
 * sets the fields they read.
 */
public class ModifyBusinessOrg extends ModifyTask
{
    /**
     * Organization being modified; set from the "dn" parameter in doTask and used by every later
     * step.
     */
    private AMOrganization orgObject         =   null;
    /**
     * Snapshot of the organization's attributes taken before any change, used for merges,
     * existence checks and rollback.
     */
    private Map<String,Set<String>> currentAttributes   =   null;
    /**
     * First value of "sunnumusers" on the organization, the lower bound for a replaced sunmaxusers
     * value; stays 0 when that attribute is absent or has no values.
     */
    private int    aNumUsers = 0;

    /**
    * Constructor
    *
    */
    public ModifyBusinessOrg() throws Exception 
    {
         // No set-up of its own; the fields keep their null and zero defaults until doTask runs.
         super();
    }

    /**
    * Call the basic processing then set the remaining fields and call modify()
    *
    */
    public void doTask(TaskData td) throws Exception 
    {
        
        // Filled by deleteServiceCheck with any service whose user count exceeds its new
        // allowance.
        Vector <commSpNameCount> aOffendingServices = new Vector<commSpNameCount>();
        // The base task runs first and sets the fields used below, such as objectType and amstore.
        super.doTask(td);

        // Only "businessorg" requests belong here; any other type is reported as an internal
        // configuration error.
        if (!objectType.equalsIgnoreCase("businessorg")) {
            throw (
                new CommCLIException(td.resource.getString("error", "internalConfig"))
            );
        }

        // Get DN and domain parms, which we need
        String orgDN = td.req.getParameter("dn");
        // The "dn" parameter names the entry to change, while "domain" is only traced and later
        // skipped as an attribute.
        Debug.trace(Debug.SERVLET, "Business org DN = " + orgDN);
        Debug.trace(Debug.SERVLET, "domain parameter = " + td.req.getParameter("domain"));
        // Every later read and write goes to this object.
        orgObject = amstore.getOrganization(orgDN);

        // Only the first value is used; for example, a stored "50" makes any replace_sunmaxusers
        // below 50 fail later with "toolow". A value that is not a number throws
        // NumberFormatException here.
        Set aNumUserSet = orgObject.getAttribute("sunnumusers");
        if (aNumUserSet != null){
           Iterator aIterator = aNumUserSet.iterator();
           if (aIterator.hasNext()){
              // Runs before any change, so the bound reflects the stored count.
              aNumUsers =  Integer.parseInt((String)aIterator.next());
           }
        }
        
        // The snapshot is taken before any write, so it can later restore the entry as it was and
        // serve as the base for merged values.
        currentAttributes = orgObject.getAttributes();

        // Fails the whole request before any change if reducing or dropping services would leave
        // more users than seats.
        if (!deleteServiceCheck(td, aOffendingServices)) {      
           throw (
                    new CommCLIException(td.resource.getString("error", "cantdeleteservice"))
                  );
        }

        // Only entries whose objectclass includes sunDelegatedOrganization get the extra
        // service-change attributes added to the request.
        if (isBusinessOrganization()) {
            addServiceChangeAttributes( td );
        }                

        // skipEmpty is false, so a parameter whose only value is blank still counts, for example
        // as a request to delete a whole attribute.
        Map[] maps = readStuffFromTaskData(td, false);
        // Runs after the maps are built; it is empty in this class.
        validateParameters(td);

        // The array order from readStuffFromTaskData must match this parameter order.
        modify(
            td,             // The task data object
            maps[0],        // add service and nested attributes
            maps[1],        // modify service and nested attributes
            maps[2],        // add attributes
            maps[3],        // delete attributes
            maps[4]         // replace attributes
        );
    }

    /**
    * Updates the organization with the add, modify, and delete attrs.
    * Appends the results to the log purpose
    */
    protected void modify(
        TaskData td,
        Map addServicesAndAttributes,
        Map modServicesAndAttributes,
        Map addAttributes,
        Map deleteAttributes,
        Map replaceAttributes) throws Exception 
    {

        // Set before each write group, so a failure in its first call still triggers the rollback
        // below.
        boolean isDirty = false;

        // An organization that no longer exists is left alone, with no error and no log entry.
        if (!orgObject.isExists()) {
            return;
        }
        // Service changes come first, then the three attribute maps, and a single store ends the
        // group.
        try {
            // Keys are service names mapped to attribute maps; a null or empty map skips all
            // service registration.
            if (
                addServicesAndAttributes != null &&
                addServicesAndAttributes.size() != 0
            ) {
                isDirty = true;

                Set services = addServicesAndAttributes.keySet();
                Iterator itr = services.iterator();
                while (itr.hasNext()) {
                    String serviceName = (String)itr.next();
                    // Names are compared without regard to case, but the removals after the loop
                    // use the exact spellings that readStuffFromTaskData puts in.
                    if (serviceName.equalsIgnoreCase("iPlanetAMAuthService")) {
                        // The auth service is registered and given a template with no attributes,
                        // so it never reaches assignServices.
                        orgObject.registerService(serviceName, false, true);
                        //create service with default template
                        orgObject.createTemplate(
                            302,
                            serviceName,
                            null
                        );
                    } else if (
                        serviceName.equalsIgnoreCase("iPlanetAMAuthLDAPService")
                    ) {
                        // Template attributes for the LDAP auth service: the search base is this
                        // organization's own DN.
                        Map attributes = new HashMap();
                        Set values = new HashSet();
                        // For example, an organization at DN X gets a base DN of exactly X, so
                        // LDAP logins search from this entry.
                        values.add(orgObject.getDN());
                        attributes.put("iplanet-am-auth-ldap-base-dn", values);

                        // The root organization is found through the "/" path, and its template
                        // for the same service supplies the bind password.
                        String rootSuffixDN = 
                            amstore.getOrganizationDN("/", null);
                        AMOrganization rootSuffixOrg = 
                            amstore.getOrganization(rootSuffixDN);
                        AMTemplate rootLDAPTemplate =
                            rootSuffixOrg.getTemplate(
                                serviceName, 302
                            );

                        // Throws NullPointerException if the root has no template for this
                        // service, and a ClassCastException if the password set is not a HashSet.
                        Map rootLDAPattr = rootLDAPTemplate.getAttributes();
                        values = (HashSet)rootLDAPattr.get(
                            "iplanet-am-auth-ldap-bind-passwd"
                        );
                        Debug.trace(Debug.SERVLET,
                            "amldapuser auth password copied from root suffix");
                        // The password set is taken as it stands and written unchanged into the
                        // new template.
                        attributes.put("iplanet-am-auth-ldap-bind-passwd", values);

                        // Registration must come before createTemplate for the same service.
                        orgObject.registerService(serviceName, false, true);

                        orgObject.createTemplate(
                            302,
                            serviceName,
                            attributes
                        );
                    } else {
                        // Other services are only registered here; their attributes are applied by
                        // assignServices below.
                        orgObject.registerService(serviceName, false, true);
                        isDirty= true;
                    }
                
                }
                //The auth / ldap services are already registered and their
                //templates have been created, so they are not passed on to
                //assignServices.
                if (addServicesAndAttributes.containsKey("iPlanetAMAuthService")) {
                    // This removal changes the caller's map, so after modify returns that map no
                    // longer holds the auth entries.
                    addServicesAndAttributes.remove("iPlanetAMAuthService");
                }

                if (addServicesAndAttributes.containsKey("iPlanetAMAuthLDAPService")) {
                    addServicesAndAttributes.remove("iPlanetAMAuthLDAPService");
                }

                // assignServices is skipped when only auth services were requested, because
                // removing them left the map empty.
                if (!(addServicesAndAttributes.size() == 0)){
                   Debug.trace(Debug.SERVLET, "Going to call orgObject.assignServices");
                   orgObject.assignServices(addServicesAndAttributes);
                }

                // Adding the domain mail service also registers the user and group mail services;
                // this check reads the map after the auth removals, which never touch this key.
                if ( addServicesAndAttributes.containsKey("DomainMailService") ) {
                    orgObject.registerService("UserMailService", false, true);
                    orgObject.registerService("GroupMailService", false, true);
                }

                // The calendar service pulls in only the user-level calendar service.
                if ( addServicesAndAttributes.containsKey("DomainCalendarService") ) {
                    orgObject.registerService("UserCalendarService", false, true);
                }
 

            }

            // Each entry maps a service name to its attribute map, and each service gets its own
            // modifyService call.
            if (
                modServicesAndAttributes != null &&
                modServicesAndAttributes.size() != 0
            ) {
                isDirty = true;

                Set services = modServicesAndAttributes.keySet();
                Iterator itr = services.iterator();
                while (itr.hasNext()) {
                    String serviceName = (String)itr.next();
                    Map attrMap = (Map)modServicesAndAttributes.get(serviceName);
                    Debug.trace(Debug.SERVLET, "Going to call orgObject.modifyService");
                    orgObject.modifyService(serviceName, attrMap);
                }
            }

            // Tracks whether any setAttributes call ran, so store runs once only when there are
            // attribute changes.
            boolean toCallStore = false;
            // Delete is applied first; its map holds the values each attribute should keep, or an
            // empty set to clear it.
            if (
                deleteAttributes != null &&
                deleteAttributes.size() != 0
            ) {
                isDirty = true;
                Debug.trace(Debug.SERVLET,
                    "Going to call orgObject.setAttributes for deleteAttributes");
                orgObject.setAttributes(deleteAttributes);
                toCallStore = true;
            }

            // Replace is applied after delete and before add, all before the single store.
            if (
                replaceAttributes != null &&
                replaceAttributes.size() != 0
            ) {
                isDirty = true;
                Debug.trace(Debug.SERVLET,
                    "Going to call orgObject.setAttributes for replaceAttributes");
                orgObject.setAttributes(replaceAttributes);
                toCallStore = true;
            }

            // Add values were already merged with the snapshot, so this set writes the full
            // resulting value set.
            if (
                addAttributes != null &&
                addAttributes.size() != 0
            ) {
                isDirty = true;
                Debug.trace(Debug.SERVLET,
                    "Going to call orgObject.setAttributes for addAttributes");
                orgObject.setAttributes(addAttributes);
                toCallStore = true;
            }

            // A single store for all the attributes
            if (toCallStore) {
                // Skipped when only service maps were given, since those calls do not go through
                // setAttributes.
                Debug.trace(Debug.SERVLET, "Going to call orgObject.store()");
                orgObject.store();
            }

        } catch (Exception e) {
            // We're here if a failure occurred
            if (isDirty) {
                // If successful updates were applied to the object
                // then roll back the updates to restore the original
                // organization ldap entry
                Debug.trace(
                    8, "ModifyBusinessOrg failed : rolling back updates");
                // Writes back the snapshot from doTask; any exception thrown here replaces the
                // original one.
                orgObject.setAttributes(currentAttributes);
                orgObject.store();
            } 
            // Callers get a plain Exception whose cause is the original, so a CommCLIException is
            // no longer caught by its own type.
            throw new Exception(e);
        }

        // Handle log purpose stuff
        Map resultAttr = orgObject.getAttributes();

        // The log records the organization's attributes as re-read after the writes.
        appendOperationToLog(
            "modify",
            "businessorg",
            null,
            null,
            orgObject.getDN(),
            resultAttr
        );

    }

    /**
    * Returns a Map[5] encapsulating add service and nested attributes,
    * modify service and nested attributes, add attributes, delete attributes,
    * and replace attributes.
    *
    */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty) 
    throws Exception
    {
            
        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData in ModifyDomain");
        // Slots 0 to 4 hold add-services, modify-services, add, delete and replace maps; any slot
        // stays null when the request has nothing for it.
        Map[] mapsToReturn = new Map[5];
        Map addServicesAndAttributes = null;        //handles add service
        Map modServicesAndAttributes = null;        //handles modify service
        Map addAttributes = null;
        Map deleteAttributes = null;
        Map replaceAttributes = null;
        HashSet mailAttributeNames = null;
        HashSet calAttributeNames = null;

        Hashtable serviceAttrNames = null;
        boolean toAddMailService = false;
        boolean toAddCalendarService = false;
        HashMap addMailServiceAttrAndValues = null ;
        HashMap addCalServiceAttrAndValues = null ;
        HashMap modMailServiceAttrAndValues = null;
        HashMap modCalServiceAttrAndValues = null;

        // When the request adds services, attributes of those services belong to the new
        // assignment; otherwise they update services already assigned.
        String services[] = getServicesToAdd(td);
        if (services != null && services.length != 0) {
            // The returned table maps a service name to the set of its attribute names; null means
            // the schema could not be read and the request fails.
            serviceAttrNames = readServiceSchema(services);
            if (serviceAttrNames == null) {
                Debug.trace(Debug.SERVLET, "Service Definition could not be read");
                throw (
                    new CommCLIException(
                    td.resource.getString("error", "readSvcSchema") +
                    ": " +
                    Arrays.toString(services)
                    )
                );
            }
            Debug.trace(Debug.SERVLET, "Read Service in ModifyDoamin for add service");

            // "mail" and "cal" mark a service as being added and load its attribute names; "core"
            // and "ldap" become auth service entries with no attributes; other names are ignored
            // here.
            for (int f = 0; f < services.length; f++) {
                if (services[f].equalsIgnoreCase("mail")) {
                    toAddMailService = true;
                    mailAttributeNames = (HashSet)serviceAttrNames.get(
                        "DomainMailService"
                    );
                } else if (services[f].equalsIgnoreCase("cal")) {
                    toAddCalendarService = true;
                    calAttributeNames = (HashSet)serviceAttrNames.get(
                        "DomainCalendarService"
                    );
                } else if (services[f].equalsIgnoreCase("core")) {
                    //handle this as a part of add services
                    if (addServicesAndAttributes == null) {
                         addServicesAndAttributes = new HashMap();
                    }
                    // The empty map is a placeholder: modify registers this service and creates
                    // its template without passing these attributes.
                    addServicesAndAttributes.put("iPlanetAMAuthService", new HashMap());
                } else if (services[f].equalsIgnoreCase("ldap")) {
                    //handle this as a part of add services
                    if (addServicesAndAttributes == null) {
                         addServicesAndAttributes = new HashMap();
                    }
                    addServicesAndAttributes.put("iPlanetAMAuthLDAPService", new HashMap());
                }
            }
        } else {
            //modify
            Set currentServices = orgObject.getAssignedServices();
            // With no services to add, the currently assigned services are mapped back to the
            // short option names that readServiceSchema takes.
            Object[] currentServiceArray = null;
             
            // The array is sized before the swaps below; each swap removes one name and adds
            // another, so the size stays the same unless the short name is already in the set.
            String serviceOptions[] = new String[currentServices.size()];
            // This changes the set returned by getAssignedServices; for example,
            // {"DomainMailService"} becomes {"mail"}.
            if (currentServices.contains("DomainMailService")) {
                currentServices.remove("DomainMailService");
                currentServices.add("mail");
            }

            if (currentServices.contains("DomainCalendarService")) {
                currentServices.remove("DomainCalendarService");
                currentServices.add("cal");
            }

            if (currentServices != null) {
                currentServiceArray = currentServices.toArray();
            }
        
            // Copies the names into the String array that readServiceSchema takes.
            for (int j=0; j < currentServiceArray.length; j++) {
                serviceOptions[j] = (String)currentServiceArray[j];
            }

            // Same failure rule as the add path: no schema means the request cannot be split by
            // service.
            serviceAttrNames = readServiceSchema(serviceOptions);
            if (serviceAttrNames == null) {
                Debug.trace(Debug.SERVLET, "Service Definition could not be read");
                throw (
                    new CommCLIException(
                    td.resource.getString("error", "readSvcSchema") + ": " +
                    Arrays.toString(serviceOptions)
                    )
                );
            }
            Debug.trace(Debug.SERVLET, "Read Service in ModifyDoamin for modify service");

            // On this path the service flags stay false, so matching attributes always go to the
            // modify-service maps.
            for (int f = 0; f < serviceOptions.length; f++) {
                //should we check which are allowed ?
                if (serviceOptions[f].equalsIgnoreCase("mail")) {
                    mailAttributeNames = (HashSet)serviceAttrNames.get(
                        "DomainMailService"
                    );
                } else if (serviceOptions[f].equalsIgnoreCase("cal")) {
                    calAttributeNames = (HashSet)serviceAttrNames.get(
                        "DomainCalendarService"
                    );
                }
            }
        }

        // An enumeration over the parm names. "add_services", "domain",
        // "objecttype" and "task" are skipped
        Enumeration params = td.req.getParameterNames();
        // Each parameter becomes one attribute change, keyed by the name that follows its prefix.
        while (params.hasMoreElements()) {

             String pname = null;
             String aname = null;
             String valuesArray[] = null;
             Set attributeValues = null;
             Set newAttributeValues = null;

             pname = (String) params.nextElement();
             Debug.trace(Debug.SERVLET, "In ModifyDomain ,pname= " + pname);
             valuesArray = td.req.getParameterValues(pname);

             // A parameter name with no values is skipped outright.
             if (null == valuesArray) {
                 continue;
             }

             // Repeated values of a parameter collapse into a set, so duplicates are dropped.
             attributeValues = new HashSet();
             for (int x = 0; x < valuesArray.length; x++) { 
                  attributeValues.add(valuesArray[x]);
                  Debug.trace(Debug.SERVLET, "attribute value["+x+"] = " + valuesArray[x]);
             }

            // The blank test only applies with skipEmpty: for example, a lone "  " value is
            // dropped when skipEmpty is true and kept when it is false.
            if (
                 (!pname.equalsIgnoreCase("add_services")) &&
                 (!pname.equalsIgnoreCase("domain")) &&
                 (!pname.equalsIgnoreCase("objecttype")) &&
                 (!pname.equalsIgnoreCase("task")) &&
                 (
                     valuesArray == null ||
                     valuesArray.length != 1 ||
                     !valuesArray[0].trim().equals("") ||
                     !skipEmpty
                  )
            ) {
                // Names are lowercased before schema lookups and as map keys, so the schema sets
                // are expected to hold lowercase names.
                if(pname.startsWith("add_")) {
                    aname = pname.substring("add_".length());
                    if (
                        mailAttributeNames != null &&
                        mailAttributeNames.contains(aname.toLowerCase())
                       ) {
                        // For a mail service being added, the request values go in as given, since
                        // no current values exist for it yet.
                        if (toAddMailService) {
                            if (addMailServiceAttrAndValues == null) {
                                addMailServiceAttrAndValues = new HashMap();
                            }
                            addMailServiceAttrAndValues.put(
                                aname.toLowerCase(),
                                attributeValues
                            );
                            Debug.trace(Debug.SERVLET, "Mail Service attribute with " +
                                "add_" + aname + " matched from service for "+
                                "add service");
                        } else {
                            // For an already assigned mail service, the new values are merged with
                            // the snapshot, so the result holds old and new values.
                            if (modMailServiceAttrAndValues == null) {
                                modMailServiceAttrAndValues= new HashMap();
                            } 
                       //get current attributes
                            newAttributeValues = 
                                getExistingValues(currentAttributes,
                                    aname.toLowerCase(), attributeValues);
                            modMailServiceAttrAndValues.put(aname.toLowerCase(),
                                newAttributeValues);
                            Debug.trace(Debug.SERVLET, "Mail Service attribute with " +
                                "add_" + aname + " matched from service for "+
                                "modify service");
                        }
                    } else if (
                        calAttributeNames != null &&
                        calAttributeNames.contains(aname.toLowerCase())
                    ) {
                        // Calendar attributes being added pass through addNewRights, which only
                        // changes icsallowrights.
                        if (toAddCalendarService) {
                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            attributeValues = addNewRights(
                                aname, attributeValues
                            );
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues
                            );
                            Debug.trace(Debug.SERVLET, "Calendar Service attribute with " +
                                "add_" + aname + " matched from service for "+
                                "add service");
                        } else {
                            // Same merge as for mail, but the calendar path here does not call
                            // addNewRights.
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues= new HashMap();
                            } 
                       //get current attributes
                            newAttributeValues = 
                                getExistingValues(currentAttributes,
                                    aname.toLowerCase(), 
                                    attributeValues);
                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues
                            );
                            Debug.trace(Debug.SERVLET, "Calendar Service attribute with " +
                                "add_ "+ aname + " matched from service for "+
                                "modify service");
                        }
                     } else {
                        // No match with the service schema :(. So behave like add
                        if (addAttributes == null) {
                             // Attributes outside both service schemas go to the plain add map as
                             // merged sets.
                             addAttributes = new HashMap();
                        }
                       //get current attributes
                        newAttributeValues = 
                            getExistingValues(currentAttributes,
                                aname.toLowerCase(), 
                                attributeValues);
                        // For the available-services attribute the merged set sums counts, for
                        // example a current mail count of 5 plus an added 3 gives 8.
                        addAttributes.put(aname.toLowerCase(), newAttributeValues);
                        Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                            " in addAttributes in ModifyDomain");
                    }
                } else if(pname.startsWith("replace_")) {
                   // Replace never merges with the snapshot: the given values become the full new
                   // value set.
                   aname = pname.substring("replace_".length());
                   // Only the first value is checked, and a value that is not a number throws
                   // NumberFormatException instead of the "toolow" error.
                   if (aname.equalsIgnoreCase("sunmaxusers") &&
                        valuesArray != null && valuesArray.length>0){
                       // For example, with 50 stored users a replace to 40 fails, while 50 or more
                       // passes.
                       if (Integer.parseInt(valuesArray[0]) < aNumUsers) {
                          throw (
                              new CommCLIException(td.resource.getString("error", "toolow"))
                          );
                       }
                   }

                   if (
                        mailAttributeNames != null &&
                        mailAttributeNames.contains(aname.toLowerCase())
                   ) {
                       // Mail replacements go to the add-service map when mail is being added in
                       // this request, otherwise to the modify-service map.
                       if (toAddMailService) {
                           if (addMailServiceAttrAndValues == null) {
                               addMailServiceAttrAndValues = new HashMap();
                           }
                           addMailServiceAttrAndValues.put(
                               aname.toLowerCase(),
                                attributeValues
                           );
                           Debug.trace(Debug.SERVLET, "Mail Service attribute with " +
                               "replace_" + aname + " matched from service for "+
                               "add service");
                       } else {
                           // The replacement values are stored as given, since replace does not
                           // read the current values.
                           if (modMailServiceAttrAndValues == null) {
                               modMailServiceAttrAndValues= new HashMap();
                           }
                           //no need to get current attributes
                           modMailServiceAttrAndValues.put(
                               aname.toLowerCase(), attributeValues
                           );
                           Debug.trace(Debug.SERVLET, "Mail Service attribute with " +
                               "replace_ " + aname + " matched from service for "+
                               "modify service");
                       }
                   } else if (
                       calAttributeNames != null &&
                       calAttributeNames.contains(aname.toLowerCase())
                   ) {
                       if (toAddCalendarService) {
                           if (addCalServiceAttrAndValues == null) {
                               addCalServiceAttrAndValues = new HashMap();
                           }
                           // Calendar replacements pass through addNewRights on both the add and
                           // the modify path.
                           attributeValues = addNewRights( aname, attributeValues );
                           addCalServiceAttrAndValues.put(
                               aname.toLowerCase(),
                               attributeValues
                           );
                           Debug.trace(Debug.SERVLET, "Calendar Service attribute with " +
                               "replace_" + aname + " matched from service for "+
                               "add service");
                       } else {
                           if (modCalServiceAttrAndValues == null) {
                               modCalServiceAttrAndValues= new HashMap();
                           }
                           //no need to get current attributes
                           attributeValues = addNewRights( aname, attributeValues );
                           // Stored under the lowercased name, like every other key.
                           modCalServiceAttrAndValues.put(
                               aname.toLowerCase(), attributeValues
                           );
                           Debug.trace(Debug.SERVLET, "Calendar Service attribute with " +
                               "replace_ "+ aname + " matched from service for "+
                               "modify service");
                       }
                   } else {
                       // No match with the service schema :(. So behave like replace
                       if (replaceAttributes == null) {
                          replaceAttributes = new HashMap();
                       }
                       // Plain replacements also pass through addNewRights, so a replaced
                       // icsallowrights is rebuilt even outside the calendar schema.
                       attributeValues = addNewRights( aname, attributeValues );
                       replaceAttributes.put(aname.toLowerCase(), attributeValues);
                       Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                           " in replaceAttributes in ModifyDomain");
                   }
                } else if(pname.startsWith("delete_")) {
                       // A delete with no values, or with only blank ones, removes the whole
                       // attribute; otherwise the named values are taken out of the current ones.
                       aname = pname.substring("delete_".length());
                      if (mailAttributeNames != null &&
                         mailAttributeNames.contains(aname.toLowerCase())) {
                          if (modMailServiceAttrAndValues == null) {
                            modMailServiceAttrAndValues= new HashMap();
                          }
                      
                        // The empty-set test and valueIsEmpty cover both a missing value and a
                        // lone blank one.
                        if (
                             (attributeValues.size()==0) ||
                             (valueIsEmpty(attributeValues))
                        ) {
                          // The existence check uses the name exactly as typed after the prefix,
                          // while the map key is lowercased.
                          if (currentAttributes.containsKey(aname))  {
                             modMailServiceAttrAndValues.put(
                                 aname.toLowerCase(),
                                 new HashSet()
                             );
                          } else {
                              throw (
                                  new CommCLIException(
                                  td.resource.getString(
                                      "error", "attributeNotExist") +
                                      ": " + aname)
                              );
                          }
                       } else {
                          // The resulting set holds the remaining values, which modifyService then
                          // writes as the attribute's new value.
                          newAttributeValues =
                            deleteFromExistingValues(currentAttributes,
                             aname.toLowerCase(), attributeValues);

                          modMailServiceAttrAndValues.put(
                             aname.toLowerCase(), newAttributeValues
                          );
                       }
                      Debug.trace(Debug.SERVLET, "Mail Service attribute with " +
                                         "delete_ " + aname + " matched from service for "+
                                         "modify service");
                    } else if (calAttributeNames != null &&
                               calAttributeNames.contains(aname.toLowerCase())) {
                          // Calendar deletes follow the same rules as mail deletes, but always go
                          // to the modify-service map.
                          if (modCalServiceAttrAndValues == null) {
                            modCalServiceAttrAndValues= new HashMap();
                          }
                       if (
                            (attributeValues.size()==0) ||
                            (valueIsEmpty(attributeValues))
                          ) {
                          if (currentAttributes.containsKey(aname))  {
                              modCalServiceAttrAndValues.put(
                                  aname.toLowerCase(),
                                  new HashSet()
                              );
                          } else {
                              throw (
                                  new CommCLIException(td.resource.getString(
                                  "error", "attributeNotExist") +
                                  ": " + aname)
                              );
                          }
                      } else {
                          newAttributeValues =
                              deleteFromExistingValues(currentAttributes,
                              aname.toLowerCase(),
                              attributeValues);
                          modCalServiceAttrAndValues.put(
                              aname.toLowerCase(), newAttributeValues
                          );
                      }
                      Debug.trace(Debug.SERVLET, "Calendar Service attribute with " +
                                         "delete_ " + aname + " matched from service for "+
                                         "modify service");
                    } else {
                       // No match with the service schema :(. So behave like delete
                       if (deleteAttributes == null) {
                          deleteAttributes = new HashMap();
                       }
                       // Plain deletes follow the same whole-attribute or per-value rule.
                       if (
                          (attributeValues.size()==0) ||
                          (valueIsEmpty(attributeValues))
                       ) {
                          // An empty set tells the later setAttributes call to clear the
                          // attribute.
                          if (currentAttributes.containsKey(aname))  {
                            deleteAttributes.put(aname.toLowerCase(), new HashSet());
                          } else {
                              throw (
                                  new CommCLIException(
                                      td.resource.getString("error", "attributeNotExist") + ": " + aname)
                              );
                          }
                       } else {
                          // For the available-services attribute this subtracts counts, for
                          // example a current mail count of 10 minus 3 leaves 7.
                          newAttributeValues = deleteFromExistingValues(
                              currentAttributes, aname.toLowerCase(), attributeValues);
                          deleteAttributes.put(aname.toLowerCase(), newAttributeValues);
                      }
                       Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                           " in deleteAttributes in ModifyDomain");
                    }
                }
            }
        }

            // Add and replace maps are validated; the plain delete map is not.
            if (addAttributes != null) {
                validateAttributes(td, addAttributes);
            }
            if (replaceAttributes != null) {
                validateAttributes(td, replaceAttributes);
            }

            // Mail attributes for a new assignment are grouped under DomainMailService in slot 0.
            if (addMailServiceAttrAndValues != null) {
                 validateAttributes(td, addMailServiceAttrAndValues);
                 if (addServicesAndAttributes == null) {
                    addServicesAndAttributes = new HashMap();
                 }
                 addServicesAndAttributes.put(
                     "DomainMailService",
                     addMailServiceAttrAndValues
                 );

             } else if (toAddMailService) {
                 // Mail being added with no attributes still needs an entry, so assignServices is
                 // given the service with an empty map.
                 if (addServicesAndAttributes == null) {
                    addServicesAndAttributes = new HashMap();
                 }
                 addServicesAndAttributes.put(
                     "DomainMailService", new HashMap()
                 );
             }

             // Calendar attributes for a new assignment are grouped under DomainCalendarService,
             // with the same empty-map fallback below.
             if (addCalServiceAttrAndValues != null) {
                 validateAttributes(td, addCalServiceAttrAndValues);
                 if (addServicesAndAttributes == null) {
                    addServicesAndAttributes = new HashMap();
                 }
                 addServicesAndAttributes.put(
                     "DomainCalendarService",
                     addCalServiceAttrAndValues
                 );

             } else if (toAddCalendarService) {
                 if (addServicesAndAttributes == null) {
                    addServicesAndAttributes = new HashMap();
                 }
                 addServicesAndAttributes.put(
                     "DomainCalendarService", new HashMap()
                 );
             }


             // Changes to already assigned services go to slot 1, keyed by service name, for
             // modifyService.
             if (modMailServiceAttrAndValues != null) {
                 validateAttributes(td, modMailServiceAttrAndValues);
                 if (modServicesAndAttributes == null) {
                    modServicesAndAttributes = new HashMap();
                 }
                 modServicesAndAttributes.put(
                     "DomainMailService",
                     modMailServiceAttrAndValues
                 );
             }

             if (modCalServiceAttrAndValues != null) {
                 validateAttributes(td, modCalServiceAttrAndValues);
                 if (modServicesAndAttributes == null) {
                    modServicesAndAttributes = new HashMap();
                 }
                 modServicesAndAttributes.put(
                     "DomainCalendarService",
                     modCalServiceAttrAndValues
                 );
             }


        // return the new, delete, and repl. attr. Maps
        mapsToReturn[0] = addServicesAndAttributes;
        // Slot 0 is filled on the line above; these slots follow the same order.
        mapsToReturn[1] = modServicesAndAttributes;
        mapsToReturn[2] = addAttributes;
        mapsToReturn[3] = deleteAttributes;
        mapsToReturn[4] = replaceAttributes;
        return (mapsToReturn);
    }


    /**
     * @param theAttributeName incoming attribute name
     * @param theAttributeValues incoming attribute values for theAttributeName
     */
    protected Set addNewRights(
        String theAttributeName,
        Set theAttributeValues)
        throws Exception
    {
        // Only icsallowrights is rewritten; for any other name the input set is returned
        // unchanged.
        commAccessRights aCommAccessRights = null;
        Set aAttributeValues = null;

        if (theAttributeName.equalsIgnoreCase("icsallowrights")) {
            Debug.trace(Debug.SERVLET, "modifyDomain :: replace icsallowrights");
            // The rights object is built fresh from the incoming values, so current values are not
            // merged in.
            aCommAccessRights = new commAccessRights(0);
            aCommAccessRights.addRightValue(theAttributeValues);
            aAttributeValues = aCommAccessRights.getRightsAsSet();
        }
  
        // A null from getRightsAsSet falls back to the original values.
        if (aAttributeValues != null) {
            return aAttributeValues;
        }
        return theAttributeValues;
    }

    // Any validation specific for Modify; nothing to check here
    protected void validateParameters(TaskData td) throws Exception
    {
    }

    /*
    * Overridden to handle the available services attribute, whose values
    * carry counts.
    */
    protected Set deleteFromExistingValues(
        Map theCurrentAttributes,
        String theAttributeName,
        Set theValues)
        throws Exception
    {

        // Overrides the base delete only for the available-services attribute, whose values carry
        // counts.
        String aTrueAvailableServicesName = null;
        Vector <commSpNameCount> aCurrentServiceVector = null;
        Vector <commSpNameCount> aDeleteServiceVector = null;
        Vector <commSpNameCount> aReturnServiceVector = null; 
        Vector <commSpNameCount> aAffectedServicesVector = new Vector<commSpNameCount>();
        Vector <commSpNameCount> aOffendingServices = new Vector<commSpNameCount>();
        Set aReturnServiceStringSet = null;
        Set aCurrentServices = null;

        // The real attribute name is looked up at call time, so the comparison does not depend on
        // its spelling.
        aTrueAvailableServicesName = getTrueAttributeName(
            "sunavailableservices"
        );

        // Every other attribute gets the base class behaviour.
        if (!theAttributeName.equalsIgnoreCase(aTrueAvailableServicesName)) {
            return super.deleteFromExistingValues(
                theCurrentAttributes, theAttributeName, theValues
            );
        }

        // Verify the attribute exists on the organization.
        if (!currentAttributes.containsKey(theAttributeName)) {
            // The check reads the snapshot field, not the map passed in.
            throw (new Exception(getErrorString("attributeNotExist")));
        }

        aCurrentServices =
            (Set)theCurrentAttributes.get(theAttributeName);

        // Both the current values and the values to delete are parsed into name and count elements
        // before the subtraction.
        aCurrentServiceVector = convertAvailableServices(aCurrentServices);
        aDeleteServiceVector = convertAvailableServices( theValues );
        // The affected-services vector is filled but not read by this method.
        aReturnServiceVector = deleteServices(
            aCurrentServiceVector,
            aDeleteServiceVector,
            aAffectedServicesVector
        );
        // The remaining elements are turned back into attribute strings.
        aReturnServiceStringSet = getStringValueSet(aReturnServiceVector);

        return aReturnServiceStringSet;
    }


    /*
    * Deletes coses.
    */

    protected Vector deleteServices(
        Vector theCurrentServiceVector,
        Vector theDeleteServiceVector,
        Vector theAffectedServicesVector
        )
        throws Exception
    {
        // Vectors hold service elements matched by indexOf, so two elements match when their
        // equals says so.
        Iterator aIterator = null;
        commAvailableService aCurrentService = null;
        commAvailableService aDeleteService = null;
        int  aIndex = 0;
        int  aCurrentCount = 0;
        int aDeleteCount = 0;
        Vector aReturnVector = new Vector();

        // The affected vector is cleared first, so it lists only services hit by this call.
        theAffectedServicesVector.clear();
                  
        // Deleting a service that is not currently present fails the whole request before any
        // count changes.
        if (!theCurrentServiceVector.containsAll(theDeleteServiceVector)){
           throw (new Exception(getErrorString("attributeNotExist")));
        }


        // Current order is kept, and counts on the current elements are changed in place.
        aIterator = theCurrentServiceVector.iterator();
        while(aIterator.hasNext()) {
            aCurrentService = (commAvailableService)aIterator.next();

            if ( (aIndex = theDeleteServiceVector.indexOf(aCurrentService) ) >=0 ) {
                aDeleteService = 
                   (commAvailableService )theDeleteServiceVector.elementAt(aIndex);

                aCurrentCount = aCurrentService.getCount();
                aDeleteCount= aDeleteService.getCount();
                // Keep the service only if both counts are limited and
                // some remain after the delete.
                if (
                    (aDeleteCount != -1) && 
                    (aCurrentCount != -1 ) &&
                    ((aCurrentCount - aDeleteCount) > 0)
                   )
                {
                    // keep the service with the reduced count
                    aCurrentService.setCount(aCurrentCount - aDeleteCount);
                    // For example, current 10 minus delete 3 keeps the service with a count of 7.
                    aReturnVector.add(aCurrentService);
                    theAffectedServicesVector.add(aCurrentService);
                }
                else
                {
                    // Add an empty service ,  try deleting it downstream
                    aCurrentService.setCount(0);
                    // The service is dropped from the result and recorded with a count of 0; this
                    // also happens when either count is -1, or when a delete of 10 meets a current
                    // 10.
                    theAffectedServicesVector.add(aCurrentService);
                }
            }
            else
            {
                // none on the delete vector match this
                aReturnVector.add(aCurrentService);
            }
        }
        // Holds services untouched by the delete plus any with a reduced count.
        return aReturnVector;
    }


    /*
    * For the available services attribute, merges theValues into the
    * current services, adding up the counts of services already present.
    * Other attributes are handled by the base class.
    *
    * Returns a Set containing the resulting values.
    */
    protected Set getExistingValues(
        Map theCurrentAttributes,
        String theAttributeName,
        Set theValues)
        throws Exception
    {
        // Overrides the base merge only for the available-services attribute, whose values carry
        // counts.
        String aTrueAvailableServicesName = null;
        Vector aCurrentServiceVector = null;
        Vector aAddServiceVector= null;

        Vector aReturnServiceVector = null;;
        Set aReturnServiceStringSet = null;
        Set aCurrentServices = null;

        // The real name is looked up at call time, the same as in deleteFromExistingValues.
        aTrueAvailableServicesName = getTrueAttributeName(
            "sunavailableservices"
        );

        // Other attributes use the base class merge.
        if (!theAttributeName.equalsIgnoreCase(aTrueAvailableServicesName)) {
            return super.getExistingValues(
            theCurrentAttributes, theAttributeName, theValues);
        }

        // No existence check here: the current values are read from the map passed in.
        aCurrentServices =
            (Set)theCurrentAttributes.get( theAttributeName );
        aCurrentServiceVector = convertAvailableServices(aCurrentServices);

        aAddServiceVector = convertAvailableServices( theValues );

        // Counts are summed per service, and the result is turned back into attribute strings.
        aReturnServiceVector = addServices(aCurrentServiceVector, aAddServiceVector);

        aReturnServiceStringSet = getStringValueSet(aReturnServiceVector);
        return aReturnServiceStringSet;
    }




    /*
    * Adds the services in theAddServiceVector to the current services,
    * summing the counts of those already present.
    *
    * Returns a Vector containing all of the values.
    */

    protected Vector addServices(
        Vector theCurrentServiceVector,
        Vector theAddServiceVector)
    {
        // Elements are matched by indexOf, so by the element's equals.
        Iterator aIterator = null;
        commAvailableService aAddService = null;
        commAvailableService aCurrentService = null;
        int  aIndex = 0;
        int  aCurrentCount = 0;
        int aAddCount = 0;
        Vector aReturnVector = new Vector();

        //get all the addServices
        aIterator = theAddServiceVector.iterator();
        // Added services come first in the result, then any current ones not already present.
        while(aIterator.hasNext()) {
            // One at a time, is each add matched by a current
            aAddService =  (commAvailableService)aIterator.next();
            // A matching current element is updated in place.
            if ( ( aIndex = theCurrentServiceVector.indexOf(aAddService) ) >= 0 ) {
                // Already present: add the counts unless the current
                // count is unlimited (-1)
                aCurrentService = 
                  (commAvailableService)theCurrentServiceVector.elementAt(aIndex);
                aCurrentCount = aCurrentService.getCount();
                aAddCount= aAddService.getCount();

                // For example, current 5 plus added 3 gives 8; a current count of -1 is left as it
                // is and added back by the second loop.
                if (aCurrentCount != -1)  {
                    aCurrentService.setCount(aCurrentCount+aAddCount);
                    aReturnVector.add(aCurrentService);
                }
            }
            else
            {
                // Add this service to the aReturnVector.
                // It is new.
                aReturnVector.add(aAddService);
            }
        }

        // Carries over current services the request did not name, including any unlimited one
        // skipped above.
        aIterator = theCurrentServiceVector.iterator();

        while(aIterator.hasNext()) {
            aCurrentService = (commAvailableService)aIterator.next();
            // Prevents a service already placed by the first loop from being added twice.
            if ((aReturnVector.indexOf(aCurrentService)) == -1) {
               aReturnVector.add(aCurrentService);
            }
        }

        return aReturnVector;
    }


    /**
    * Provides the attribute name of the attribute which contains the
    * services.
    */
    String getCosAttributeName(){
        // Used by getCurrentCos to find the attribute whose values list the services with their
        // counts.
        return getTrueAttributeName("sunavailableservices");
    }


    /**
    *
    * Sets the status of theService. For a delegated domain, an inactive
    * or deleted status unregisters the matching services.
    */
    void setServiceStatusAttribute(String theService,
        String theStatus) throws Exception {
        // A full domain sets the status on the service named by constructIsServiceName; a
        // delegated domain only handles "inactive" and "deleted".
        String aIsServiceName = null;
        String aAssignedService = null;
        Vector aAssignedServices = null;
        Iterator aIterator = null;

        // isFullDomain reads the organization type from the current attributes.
        if (isFullDomain()) {
            aIsServiceName = constructIsServiceName("domain", theService);
            orgObject.setServiceStatus(aIsServiceName, theStatus);
        } else {
            // delegated domain
            if ( ( theStatus.equalsIgnoreCase("inactive")) ||
                 ( theStatus.equalsIgnoreCase("deleted"))
              ) {
                // Every registered service whose name contains theService is unregistered, so
                // "mail" covers all mail services; other statuses do nothing here.
                aAssignedServices = getRegisteredServicesType(theService);

                // Remove the service from the org
                aIterator = aAssignedServices.iterator();

                while (aIterator.hasNext()) {
                    aAssignedService = (String)aIterator.next();
                    orgObject.unregisterService(aAssignedService);
                }
            }
        }
    }




    /*
    * Provides a list of the registered services of the given type,
    * theServiceType. For example, if "mail" is the type, every registered
    * service whose name contains "mail" (case-insensitively) is returned.
    */
    Vector getRegisteredServicesType(String theServiceType)
        throws Exception {
        // Returns an empty vector when the organization reports no registered services.
        Set aServiceSet = orgObject.getRegisteredServiceNames();
        Vector aReturnVector = new Vector();
        String aCisServiceType = theServiceType.toLowerCase();
        String aCisAssignedService = null;
        String aAssignedService = null;
        Iterator aIterator = null;

        // A null set means no services, not an error.
        if (aServiceSet == null) {
            return aReturnVector;
        }

        aIterator = aServiceSet.iterator();
        while (aIterator.hasNext()) {
            aAssignedService = (String)aIterator.next();
            aCisAssignedService = aAssignedService.toLowerCase();
            // The match is a substring test without regard to case, so a short type can match more
            // service names than intended.
            if (aCisAssignedService.indexOf(aCisServiceType) != -1) {
                aReturnVector.add(aAssignedService);
            }
       }
       return aReturnVector;
    }



    /*
    * Returns the status for a  given service name.
    */
    String getServiceStatusValue(String theService) throws Exception {

        // Only a full domain keeps a status per service.
        String aIsServiceName = null;
        String aServiceStatus = null;

        // For delegated domains, "active" is returned without reading the entry.
        if (isFullDomain()) {
            aIsServiceName = constructIsServiceName("domain", theService);
            aServiceStatus = orgObject.getServiceStatus(aIsServiceName);
        } else {
            // delegated domain, all services active
            aServiceStatus = "active";
        }
        return aServiceStatus;
    }

    /**
     * Returns short, lowercase service names with no duplicates, built from the assigned services
     * (full domain) or the registered services (delegated domain).
     */
    Vector getAssignedServices() throws Exception
    {

        Set aServiceSet = null;
        Vector aReturnVector = new Vector ();
        String aServiceName = null;
        String aAssignedService = null;
        String aObjectType = null;
        final String aObjectTypes[] = {"user", "group", "resource", "domain"};
        Iterator aIterator = null;
        int aStartIndex  = 0;
        int aEndIndex  = 0;
        int aIdx = 0;
        boolean aFullDomain = false;


        // The choice of source set follows isFullDomain.
        if (isFullDomain() ) {
            aServiceSet = orgObject.getAssignedServices();
        } else {
            aServiceSet = orgObject.getRegisteredServiceNames();
        }

        if (aServiceSet == null)
        {
            return aReturnVector;
        }

        // Parse out the service names.
        aIterator = aServiceSet.iterator();
        while(aIterator.hasNext()) {
            aAssignedService = (String)aIterator.next();

            // Do a CI check.
            aAssignedService = aAssignedService.toLowerCase();

            // Use the objecttype to find the service name
            aObjectType = null;
            // Types are tried in order user, group, resource, domain, and the first one found
            // anywhere in the name wins.
            for (aIdx = 0; aIdx < aObjectTypes.length; aIdx++) {
                aObjectType = aObjectTypes[aIdx];
                aObjectType = aObjectType.toLowerCase();
                if (aAssignedService.indexOf(aObjectType) != -1){
                    break;
                }
                aObjectType = null;
            }
    
            // Names that contain none of the types are skipped.
            if (aObjectType != null){
                aStartIndex = aObjectType.length();
                // The type is taken to be a prefix: for example "usermailservice" (15 characters)
                // gives substring(4, 8), which is "mail".
                aEndIndex = aAssignedService.length() - "Service".length();
                aServiceName = aAssignedService.substring(aStartIndex,aEndIndex);
    
                aServiceName = aServiceName.toLowerCase();
                // User, group and domain variants of one service collapse into a single entry.
                if ((aReturnVector.indexOf(aServiceName)) == -1){
                    aReturnVector.add(aServiceName);
                }
            }
        }

        return aReturnVector; 
    }



    /**
     * Method to get the current LDAP attribute values of the object
     * being modified.
     */
    protected Map getCurrentAttributes() {
        // Returns the snapshot from doTask, or null if doTask has not run.
        return currentAttributes;
    }



    /**
     * True only when the first value of the organization-type attribute equals "full", ignoring
     * case; a missing or empty value gives false.
     */
    boolean isFullDomain() {
        Map aCurrentAttrs = getCurrentAttributes();
        String aOrgTypeTrueName = getTrueAttributeName("sunorgtype");
        String aOrgTypeValue = null;
        Vector aOrgTypeVector = null;
        boolean aBoolReturn = false;

        // The real attribute name is looked up first, then its values are read.
        aOrgTypeVector = getAttributeValuesAsVector(aOrgTypeTrueName);

        if (aOrgTypeVector != null && aOrgTypeVector.size() > 0) {
            aOrgTypeValue = (String)(aOrgTypeVector.elementAt(0));
        }

        // Only the first value is checked; any later values are ignored.
        if (aOrgTypeValue != null &&
           aOrgTypeValue.equalsIgnoreCase("full") ) {
            aBoolReturn = true;
        } else {
            aBoolReturn = false;
        }

        return aBoolReturn;
    }


    /*
    * Adds the named services to theCosVector, summing the counts of
    * those already present.
    */
    void addCosValues(
        String [] theInstanceNames,
        Vector theCosVector)
    {
        // Each instance name is parsed into a name and count, and commSpNameCount's equals decides
        // whether it matches a present entry.
        int  aIdx = 0;
        int aIndex = 0;
        int aAddCount = 0;
        int aCurrentCount = 0;
        commSpNameCount aAddService = null;
        commSpNameCount aCurrentService = null;
        String aCosName = null;

        // Names are handled in array order, and duplicates in the array add up.
        for (aIdx = 0; aIdx < theInstanceNames.length; aIdx++) {
            aAddService = new commSpNameCount(theInstanceNames[aIdx]);
            // A new service is appended; a present one gets the counts summed.
            if ((aIndex = theCosVector.indexOf(aAddService)) >= 0) {
                 aCurrentService = (commSpNameCount)theCosVector.elementAt(aIndex);
                aCurrentCount = aCurrentService.getCount();
                aAddCount = aAddService.getCount();
                // The counts are summed without a check for -1, so, for example, -1 plus 5 gives
                // 4.
                aCurrentService.setCount(aCurrentCount + aAddCount);
            } else {
                 theCosVector.add(aAddService);
             }
        }
    }

    /**
     * Subtracts the parsed counts from the matching services in theCurrentCosVector, removing a
     * service when nothing would remain; names not present are ignored.
     */
    void deleteCosValues(
        String [] theInstanceNames,
        Vector theCurrentCosVector)
    {
        int  aIdx = 0;
        int aIndex = 0;
        int aDeleteCount = 0;
        int aCurrentCount = 0;
        commSpNameCount aDeleteService  = null;
        commSpNameCount aCurrentService = null;
        String aCosName = null;

        for (aIdx = 0; aIdx < theInstanceNames.length; aIdx++) {
            aDeleteService = new commSpNameCount(theInstanceNames[aIdx]);
            if ((aIndex = theCurrentCosVector.indexOf(aDeleteService)) != -1)
            {
                aCurrentService = 
                    (commSpNameCount )theCurrentCosVector.elementAt(aIndex);

                aCurrentCount = aCurrentService.getCount();
                aDeleteCount = aDeleteService.getCount();
           
                // For example: current 5 minus 2 keeps 3; current 5 minus 5 removes it; a delete
                // count of -1 always removes it; a current -1 with a limited delete keeps it
                // unchanged.
                if (
                   (aDeleteCount == -1) ||
                   ((aCurrentCount != -1 ) &&
                     ((aCurrentCount - aDeleteCount) <= 0))
                  )
                {
                    // Remove this service 
                    theCurrentCosVector.removeElementAt(aIndex);
                } else {
                // reset the current count
                    if (aCurrentCount != -1 ) {
                        // A current count of -1 is never reduced.
                        aCurrentService.setCount(aCurrentCount - aDeleteCount);
                    }
                }
            }
        }
    }


    /**
     * Replaces the whole content of theCurrentCosVector with the parsed instance names, in array
     * order.
     */
    void replaceCosValues(
        String [] theInstanceNames,
        Vector theCurrentCosVector)
    {
        int  aIdx = 0;
        commSpNameCount aService = null;

        // Clearing first means an empty array leaves no services at all.
        theCurrentCosVector.clear();
        for (aIdx = 0; aIdx < theInstanceNames.length; aIdx++) {
            aService = new commSpNameCount(theInstanceNames[aIdx]);
            theCurrentCosVector.add(aService);
        }
    }



    /*
    * Returns the current subscribed for service.
    *
    *  @return a vector containing the current services.
    *            each element is a commSpNameCount
    */
    Vector getCurrentCos() {
        // Each value of the services attribute becomes one commSpNameCount element.
        String aAttributeName = getCosAttributeName();
        Vector aValues = null;
        Vector aReturnValues = new Vector();
        Iterator aIterator=null;
        commSpNameCount aService = null;

        // No null check: the vector from getAttributeValuesAsVector is iterated directly.
        aValues = getAttributeValuesAsVector(aAttributeName);

        aIterator = aValues.iterator();
        while (aIterator.hasNext()) {
            aService = new commSpNameCount((String)aIterator.next());
            aReturnValues.add(aService);
        }
        return aReturnValues;
    }




   /**
    * Returns a vector containing the names of the given services,
    * converting each commSpNameCount to a string.
    */
    Vector convertToIsServices(Vector theCurrentCosVector) {
        // Keeps only the name of each element, in the same order, with counts dropped and
        // duplicates kept.
        Iterator aIterator = theCurrentCosVector.iterator();
        String aCosName = null;
        Vector aReturnVector = new Vector();
        commSpNameCount aService = null;

        while (aIterator.hasNext()) {
            aService = (commSpNameCount)aIterator.next();
            aCosName = aService.getName();
            aReturnVector.add(aCosName);
        }
        return aReturnVector;
    }

    /**
    * Returns the names of the given services (commSpNameCount elements).
    */
    public Vector convertToSpNames(Vector theCosVector) {
        // Gives the same result as convertToIsServices.
        return convertToIsServices(theCosVector);
    }

    /**
     * True when any objectclass value equals sunDelegatedOrganization, ignoring case; doTask adds
     * service-change attributes only in that case.
     */
    public boolean isBusinessOrganization() {
        Vector aOcValues = null;
        aOcValues = getAttributeValuesAsVector("objectclass");
        Iterator aIterator = aOcValues.iterator();
        String aOcValue = null;
        boolean aBoolReturn = false;
        while (aIterator.hasNext()){
          aOcValue = (String)aIterator.next();
          if(aOcValue.equalsIgnoreCase("sunDelegatedOrganization")){
            aBoolReturn = true;
            break;
          }
        }
        return aBoolReturn;
    }


    /**
     * Returns true when no service would be left with fewer seats than users; theOffendingServices
     * receives those that would.
     */
    protected boolean deleteServiceCheck(
       TaskData theTaskData, Vector theOffendingServices) throws Exception {
       Set aCurrentServicesSet = null;
       String aServiceValues[] = null;
       String aParmName = null;
       Vector <commSpNameCount> aAffectedServicesVector = new Vector <commSpNameCount> ();

       // Cleared here and again in canDeleteServices, so only this check's results remain.
       theOffendingServices.clear();
       // Fills the vector with the services the request changes, with their resulting counts.
       resolveServiceModifications(theTaskData.req, aAffectedServicesVector);

       // Services not named by the request are added with a count of 0 before the check.
       addDeletedServices(aAffectedServicesVector);

       // Each resolved service is then checked against how many users of the organization use it.
       return canDeleteServices(aAffectedServicesVector, theOffendingServices);
    }



    /**
     * Appends to theResolvedServices, with a count of 0, every current service that it does not
     * already list.
     */
    protected void addDeletedServices(Vector <commSpNameCount> theResolvedServices) {

        Vector <commSpNameCount> aCurrentCosVector = getCurrentCos();
        Iterator aIterator = aCurrentCosVector.iterator();
        commSpNameCount aCurrentService = null;
        commSpNameCount aDeletedService = null;
        while(aIterator.hasNext()) {
            aCurrentService = (commSpNameCount)aIterator.next();
            // Matching uses commSpNameCount's equals, so a service already resolved keeps its
            // resolved count.
            if (theResolvedServices.indexOf(aCurrentService) == -1) {
                
                //create such a service with the name for aCurrentService
                 aDeletedService = new commSpNameCount(aCurrentService.getName());
                 aDeletedService.setCount(0);
                 theResolvedServices.add(aDeletedService);            }
        }

    }



    /**
     * Returns false when any service has a limited count below its current user count; those
     * services are added to theOffendingServices.
     */
    protected boolean canDeleteServices(Vector <commSpNameCount> theServices,
        Vector <commSpNameCount> theOffendingServices) throws Exception {
        Set aSearchResults = null;
        Iterator aIterator = null;
        commSpNameCount aService = null;
        Map aSearchControls = new HashMap();
        Set aReturnAttributes = new HashSet();

        String aServiceName = null;
        String aFilter = null;
        int aServiceCount = 0;
        int aUserCount = 0;


        theOffendingServices.clear();

        aIterator = theServices.iterator();
        while(aIterator.hasNext()) {
            aService = (commSpNameCount ) aIterator.next();
            aServiceName = aService.getName();
            aServiceCount = aService.getCount();

            // Every service is checked, so all offending services are collected, not only the
            // first.
            aUserCount = getUserServiceCount(orgObject, aServiceName);

            // For example, a count of 5 with 8 users offends; a count of 0 offends as soon as one
            // user has the service; a count of -1 never offends.
            if (( aServiceCount != -1) &&
                 (aUserCount > aServiceCount)

               ) {
                // This service cannot be deleted.
                theOffendingServices.add(aService);               
            }
        }

        // An empty offending list means every change can go ahead.
        if (theOffendingServices.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

}
