/*
 * Handles a request that modifies an existing domain. doTask checks that the object type is a
 * domain and resolves the domain name to an organization. It then loads that organization and
 * takes a snapshot of its attributes. Next it parses the request into five maps with
 * readStuffFromTaskData, and modify applies them through the organization object. The fields
 * orgObject and currentAttributes are set in doTask and read by both later steps, so doTask must
 * run first. If any write fails, modify writes the snapshot back before it rethrows.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMTemplate;

import java.util.Collection;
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
 * Depends on inherited members that are not declared here: objectType, amstore, _isOA,
 * _allowedOADomainAttributes, readServiceSchema, getExistingValues, deleteFromExistingValues,
 * valueIsEmpty and validateAttributes.
 */
public class ModifyDomain extends ModifyTask {
      
    /**
     * The organization being changed. It stays null until doTask resolves it, and modify and the
     * parsing helpers all act on this same instance.
     */
    private AMOrganization orgObject = null;
    
    /**
     * Attribute snapshot taken before any change. It serves as the base for merged and deleted
     * values while parsing, and as the image that modify restores on failure.
     */
    private Map currentAttributes = null;
    
    /**
     * Does nothing beyond the superclass constructor.
     */
    public ModifyDomain() throws Exception {}
    
    /** 
     * Carries out the modify command. If successful, the command adds the specified optional services to the domain.
     * Else, it throws an <code>Exception</code> to the <code> TaskServlet</code>.
     * 
     * @param td An object encapsulating the http servlet request.
     */
    public void doTask(TaskData td) throws Exception {
        // The inherited fields objectType and amstore are used below only after this call.
        super.doTask(td);
        
        // Now read the parameters passed from the client.
        // do a few things first
        if (!objectType.equalsIgnoreCase("Domain")) {
            // Rejects any object type other than Domain, in any letter case, before the store is
            // touched.
            throw new CommCLIException(td.resource.getString("error","internalConfig"));
        }
        String domainName = td.req.getParameter("domain");
        // A null DN means no organization matches the name, and the error message carries the name
        // that was sent.
        String orgDN = amstore.getOrganizationDN(domainName, null);
        if (orgDN == null) {
            throw new CommCLIException(td.resource.getString("error","noSuchDomain")+": "+domainName);   
        }
        
        Debug.trace(Debug.SERVLET,"domain's orgDN = "+orgDN);

        // Kept in a field so that readStuffFromTaskData and modify read and write the same
        // organization object.
        orgObject = amstore.getOrganization(orgDN);
        
        // Must come before parsing, because add and delete values are computed against this map.
        // It must also come before modify, which uses it as the rollback image.
        currentAttributes = orgObject.getAttributes();
        // With skipEmpty false, a parameter whose only value is blank still reaches the maps. For
        // example, a delete_ parameter with an empty value clears the whole attribute.
        Map[] maps = readStuffFromTaskData(td, false);
               
        // Runs after parsing and before any write. In this class it does nothing.
        validateParameters(td);
                
        // Finally, modify the stuff
        modify(td, maps[0], maps[1], maps[2], maps[3], maps[4]);
    }
    

    /** 
     * Perform all the SDK calls to set the attributes.
     * It goes ahead and sets the specified optional services and organization attribute values
     * into the existing domain. Parameters passed in are validated in the <code>readStuffFromTaskData</code> method.
     * 
     * @param td The <code>TaskData</code> object
     * @param addServicesAndAttributes The service names and attributes and values to be added with these services.
     * @param modServicesAndAttributes The service names and attributes and values to be added with these services for modify service.
     * @param addAttributes Attributes and their values to add.
     * @param deleteAttributes Attributes and/or the values to delete.
     * @param replaceAttributes Attributes and their values to replace the existing ones.
     * 
     */
    protected void modify(TaskData td, Map addServicesAndAttributes, 
                Map modServicesAndAttributes, Map addAttributes, 
                    Map deleteAttributes, Map replaceAttributes) throws Exception {
        
        // Records that a write may have begun, and the catch block restores the snapshot only when
        // it is set.
        boolean isDirty = false;
        // When the organization no longer exists, the method returns without any change and
        // without an error.
        if (!orgObject.isExists()) {
            return;
        }
        
        try {
            
            // Add Services
            if (addServicesAndAttributes != null && 
                    addServicesAndAttributes.size() != 0) {
                
                // Set before the first SDK call so that a failure partway through the services
                // still triggers the rollback.
                isDirty = true;
                Set services = addServicesAndAttributes.keySet();
                Iterator itr = services.iterator();
                while (itr.hasNext()) {
                    String serviceName = (String) itr.next();
                    // The core and ldap options arrive here as the two auth service keys with
                    // empty maps. Each is registered and given a template directly, without going
                    // through assignServices.
                    if (serviceName.equalsIgnoreCase("iPlanetAMAuthService")) {
                        orgObject.registerService(serviceName, false, true);
                        orgObject.createTemplate(
                                302, serviceName, null);
                    } else if (serviceName.equalsIgnoreCase(
                                "iPlanetAMAuthLDAPService")) {
                        // The LDAP template is built with this organization's DN as its base DN.
                        Map attributes = new HashMap();
                        Set values = new HashSet();
                        values.add(orgObject.getDN());  
                        attributes.put("iplanet-am-auth-ldap-base-dn", values);
                        // The bind password is not taken from the request. It is copied from the
                        // same service template of the root organization, found under the name
                        // "/", and only a fixed message is traced, not the value.
                        String rootSuffixDN = amstore.getOrganizationDN("/",null);
                        AMOrganization rootSuffixOrg = amstore.getOrganization(rootSuffixDN);
                        AMTemplate rootLDAPTemplate = rootSuffixOrg.getTemplate(serviceName, 302);
                        Map rootLDAPattr = rootLDAPTemplate.getAttributes();
                        values = (HashSet)rootLDAPattr.get("iplanet-am-auth-ldap-bind-passwd");
                        Debug.trace(Debug.SERVLET,"amldapuser auth password read from root template");
                        attributes.put("iplanet-am-auth-ldap-bind-passwd", values);
                        orgObject.registerService(serviceName, false, true);
                        orgObject.createTemplate(
                                302, serviceName, 
                                attributes);
                    } else {
                        // Other services, such as the mail and calendar domain services, are
                        // registered here and are also handed to assignServices below with their
                        // attribute maps.
                        orgObject.registerService(serviceName, false, true);
                        isDirty = true;
                    }
                }
                // Remove Services from the Map
                if (addServicesAndAttributes.containsKey("iPlanetAMAuthService")) {
                    addServicesAndAttributes.remove("iPlanetAMAuthService");
                }
                if (addServicesAndAttributes.containsKey("iPlanetAMAuthLDAPService")) {
                    addServicesAndAttributes.remove("iPlanetAMAuthLDAPService");
                }
                
                // When only core or ldap was requested, the map is empty by now and assignServices
                // is skipped.
                if (addServicesAndAttributes.size() != 0) {
                    Debug.trace(Debug.SERVLET,"Going to call orgObject.assignServices");
                    orgObject.assignServices(addServicesAndAttributes);
                    // Assigning the mail domain service also registers the user and group mail
                    // services. Likewise, the calendar domain service also registers the user
                    // calendar service.
                    if ( addServicesAndAttributes.containsKey(
                                    "DomainMailService") ) {
                        orgObject.registerService("UserMailService", false, 
                        true);
                        orgObject.registerService("GroupMailService", false, 
                        true);
                    }
                    if ( addServicesAndAttributes.containsKey(
                                    "DomainCalendarService") ) {
                        orgObject.registerService("UserCalendarService", false, 
                            true);
                    }                
                
                }
            }
            
            // Modify Service Attributes
            if (modServicesAndAttributes != null && 
                    modServicesAndAttributes.size() != 0) {
                // Each key is a service name and each value is that service's attribute map, so
                // every listed service gets exactly one modifyService call.
                isDirty = true;
                Set services = modServicesAndAttributes.keySet();
                Iterator itr = services.iterator();
                while (itr.hasNext()) {
                    String serviceName = (String) itr.next();
                    Map attrMap = (Map) modServicesAndAttributes.get(serviceName);
                    Debug.trace(Debug.SERVLET,"Going to call orgObject.modifyService");
                    orgObject.modifyService(serviceName, attrMap);
                }
            }
            
        
        // Perform all the delete, replace and add operations to the
        // domain.
        
        boolean toCallStore = false;    
            
        // The three maps are applied in the order delete, replace, add, and then a single store()
        // writes them. Delete entries carry the values to set: either an empty set to clear the
        // attribute or the result of deleteFromExistingValues.
        if (deleteAttributes != null && deleteAttributes.size() != 0) {
            isDirty = true;
            Debug.trace(Debug.SERVLET,"Going to call orgObject.setAttributes for deleteAttributes");
            orgObject.setAttributes(deleteAttributes);
            toCallStore = true;
        }
        
        if (replaceAttributes != null && replaceAttributes.size() != 0) {
            isDirty = true;
            Debug.trace(Debug.SERVLET,"Going to call orgObject.setAttributes for replaceAttributes");
            orgObject.setAttributes(replaceAttributes);
            toCallStore = true;
        }

        if (addAttributes != null && addAttributes.size() != 0) {
            isDirty = true;
            Debug.trace(Debug.SERVLET,"Going to call orgObject.setAttributes for addAttributes");
            orgObject.setAttributes(addAttributes);
            toCallStore = true;
        }
        
        // Only the attribute maps lead to store() here. The service calls above are not followed
        // by a store in this method.
        if (toCallStore) {
            Debug.trace(Debug.SERVLET,"Going to call orgObject.store()");
            orgObject.store();
        }
        
        } catch (Exception e) {
            // Writes the doTask snapshot back and stores it. If this rollback throws, its
            // exception propagates in place of the original one.
            if (isDirty) {
                Debug.trace(Debug.SERVLET,"ModifyDomain failed: rolling back updates");
                orgObject.setAttributes(currentAttributes);
                orgObject.store();
            }
            // The original exception is wrapped as the cause, so callers receive a plain Exception
            // rather than a CommCLIException.
            throw new Exception(e);
        }
    }
   
    
    /** 
     * Reads the parameters in the object and returns in a map.
     * 
     * @param td The parameter object in which to read parameters from.
     * @param skipEmpty set to <code>true</code> to skip attributes with
     * empty values.
     * @return maps The <code>Map[]</code> object where maps[0] is for Service option,
     * maps[1] is for service modify option, maps[2] is for add option, maps[3] 
     * is for delete option and maps[4] is for replace option.
     * @throws CommCLIException   
     */
    protected Map[] readStuffFromTaskData(TaskData td, 
        boolean skipEmpty) throws Exception {
        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData in ModifyDomain");
        // The slots are filled in the order given in the javadoc, and a null slot means the
        // request held nothing of that kind.
        Map[] mapsToReturn = new Map[5];
        
        // Here, serviceAttrNames is a hash table mapping each of the
        // services being 'retained' or added to its set of attribute names.
        // aAttributeVector is a vector to hold the attributes being added, 
        // modified, replaced or deleted.
        
        Map addServicesAndAttributes = null;
        Map modServicesAndAttributes = null;
        Map addAttributes = null;
        Map deleteAttributes = null;
        Map replaceAttributes = null;
        // Hold the attribute names from the schema for the mail and calendar domain services. A
        // parameter's attribute name is routed to a service map only when it appears in one of
        // these sets.
        HashSet mailAttributeNames = null;
        HashSet calAttributeNames = null;
        Hashtable serviceAttrNames = null;
        // True only when add_services in this request names mail or cal. These flags send matching
        // attributes to the add-service maps instead of the modify-service maps.
        boolean toAddMailService = false;
        boolean toAddCalendarService = false;
        // The per-service add and modify maps are folded into slots 0 and 1 after the parameter
        // loop.
        HashMap addMailServiceAttrAndValues = null;
        HashMap addCalServiceAttrAndValues = null;
        HashMap modMailServiceAttrAndValues = null;
        HashMap modCalServiceAttrAndValues = null;

        // Collects the lowercased name of every attribute that any add_, replace_ or delete_
        // parameter touches. The list is checked by hasAccessPermission after the loop.
        Vector aAttributeVector = new Vector();
                
        // Let us read service schema first
        String[] servicesToAdd = td.req.getParameterValues("add_services");
        // There are two modes. With add_services, the schema is read for the requested options.
        // Without it, the schema is read for the services already assigned, so attribute
        // parameters route to the modify-service maps.
        if (servicesToAdd != null && servicesToAdd.length != 0) {
            // service add check for OA
            if (_isOA) {
                // When _isOA is set, any service add is refused with the text under the ldaperror
                // key "50".
                throw new CommCLIException(
                    td.resource.getString("ldaperror", "50"));
            }
            
            serviceAttrNames = readServiceSchema(servicesToAdd);
            if (serviceAttrNames == null) {
                Debug.trace(Debug.SERVLET,"Service Definition could not be read");
                throw new CommCLIException(td.resource.getString("error","readSvcSchema")+": "+servicesToAdd);
            }
            Debug.trace(Debug.SERVLET,"Read Service in ModifyDoamin for add service");
           
            // Recognized options are mail, cal, core and ldap, in any case, and other values are
            // ignored here. Mail and cal only set flags and load names, while core and ldap put
            // the auth service keys straight into slot 0 with empty maps.
            for (int f=0;f<servicesToAdd.length;f++) { 
                if (servicesToAdd[f].equalsIgnoreCase("mail")) {
                    toAddMailService = true;
                    mailAttributeNames = (HashSet) 
                            serviceAttrNames.get("DomainMailService");
                } else if (servicesToAdd[f].equalsIgnoreCase("cal")) {
                    toAddCalendarService = true;
                    calAttributeNames = (HashSet) 
                            serviceAttrNames.get("DomainCalendarService");
                } else if (servicesToAdd[f].equalsIgnoreCase("core")) {
                    if (addServicesAndAttributes == null) {
                        addServicesAndAttributes = new HashMap();
                    }
                    addServicesAndAttributes.put(
                            "iPlanetAMAuthService", new HashMap());
                } else if (servicesToAdd[f].equalsIgnoreCase("ldap")) {
                    if (addServicesAndAttributes == null) {
                        addServicesAndAttributes = new HashMap();
                    }
                    addServicesAndAttributes.put(
                            "iPlanetAMAuthLDAPService", new HashMap());
                }
            }
        } else {
            // The two domain services are renamed to the option words mail and cal, so
            // readServiceSchema receives the same form as in add mode.
            Set currentServices = orgObject.getAssignedServices();
            Object[] services = null;
            String[] serviceOptions ;
            // Sized before the renames. Each rename removes one element and adds one, so the count
            // matches the array copied below.
            serviceOptions = new String[currentServices.size()];
            
            
            if (currentServices.contains("DomainMailService")) {
                currentServices.remove("DomainMailService");
                currentServices.add("mail");
            }
            if (currentServices.contains("DomainCalendarService")) {
                currentServices.remove("DomainCalendarService");
                currentServices.add("cal");
            }
            if (currentServices != null) {
                services = currentServices.toArray();
            }
            
            for (int j=0;j< services.length;j++) {
                serviceOptions[j] = (String)services[j];
            }
            
            serviceAttrNames = readServiceSchema(serviceOptions);
            if (serviceAttrNames == null) {
                Debug.trace(Debug.SERVLET,"Service Definition could not be read");
                throw new CommCLIException(td.resource.getString("error","readSvcSchema")+": "+serviceOptions);
            }
            Debug.trace(Debug.SERVLET,"Read Service in ModifyDoamin for modify service");
           
            // Only the names are loaded here. The add flags stay false, so every match goes to the
            // modify-service maps.
            for (int f=0;f<serviceOptions.length;f++) { 
                if (serviceOptions[f].equalsIgnoreCase("mail")) {
                    mailAttributeNames = (HashSet) 
                            serviceAttrNames.get("DomainMailService");
                } else if (serviceOptions[f].equalsIgnoreCase("cal")) {
                    calAttributeNames = (HashSet) 
                            serviceAttrNames.get("DomainCalendarService");
                }
            }
        
            
        }
        // Now loop through the parameters to create a new map for add
        // replace, delete etc and also for add/mod Service...
        Enumeration params = td.req.getParameterNames();
        while (params.hasMoreElements()) {
            String pname = null; 
            String aname = null;
            String[] valuesArray = null;
            Set attributeValues = null;
            Set newAttributeValues = null;
            
            pname = (String) params.nextElement();
        Debug.trace(Debug.SERVLET, "In ModifyDomain ,pname= "+pname);
            valuesArray = td.req.getParameterValues(pname);
            
            // not a parameter...
            if (null == valuesArray) {
                continue;
            }
            // Values are kept as a set, so repeats collapse; for example, add_x=a sent twice
            // yields {a}. A parameter other than add_services, domain, objecttype or task passes
            // the filter when skipEmpty is false, as doTask calls it. With skipEmpty true, a lone
            // blank value is skipped.
            attributeValues = new HashSet();
            for (int x = 0; x < valuesArray.length; x++) {
                attributeValues.add(valuesArray[x]);
            Debug.trace(Debug.SERVLET,"attribute value["+x+"] = "+valuesArray[x]);
                       
            }
            // skip the control parameters and, if requested, empty values
            if (!pname.equalsIgnoreCase("add_services") && 
                    !pname.equalsIgnoreCase("domain") &&
                    !pname.equalsIgnoreCase("objecttype") && 
                    !pname.equalsIgnoreCase("task") &&
                    (valuesArray == null || valuesArray.length != 1 ||
                    !valuesArray[0].trim().equals("") || !skipEmpty)) 
            {

                // The prefix after add_, replace_ or delete_ is the attribute name. Keys in the
                // result maps are lowercased, but the schema lookups use the name as sent, except
                // the calendar lookup of a replace.
                if (pname.startsWith("add_")) {
                    // For example, add_mailquota gives the name mailquota. That name is checked
                    // against the mail names, then the calendar names, and otherwise falls to the
                    // plain attribute map.
                    aname = pname.substring("add_".length());
                    // Every recognized prefix records its name here, whichever map the value ends
                    // up in.
                    aAttributeVector.add(aname.toLowerCase());
                    if (mailAttributeNames != null && 
                            mailAttributeNames.contains(aname)) {
                        // When the mail service is being added in this request, the sent values go
                        // in as they are. Otherwise they pass through getExistingValues with the
                        // snapshot, the lowercased name and the sent values.
                        if (toAddMailService) {
                            if (addMailServiceAttrAndValues == null) {
                                addMailServiceAttrAndValues = new HashMap();
                            }
                            addMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Mail Service attribute with add_" 
                                + aname 
                                + " matched from service for add service");
                        } else {
                            if (modMailServiceAttrAndValues == null) {
                                modMailServiceAttrAndValues = new HashMap();
                            }
                            // Existing attribute values
                            newAttributeValues = getExistingValues(
                                currentAttributes, aname.toLowerCase(), 
                                attributeValues);
                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Mail Service attribute with add_" 
                                + aname 
                                + " matched from service for modify service");
                        }
                    } else if (calAttributeNames != null && 
                            calAttributeNames.contains(aname)) {
                        if (toAddCalendarService) {
                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            // During a calendar add, values go through addNewRights, which
                            // converts only icsallowrights and leaves other attributes unchanged.
                            attributeValues = 
                                addNewRights(aname, attributeValues);
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Calendar Service attribute with add_" 
                                + aname 
                                + " matched from service for add service");
                        } else {
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues = new HashMap();
                            }
                            // In the modify case, the calendar add_ values are passed through
                            // getExistingValues and not through addNewRights.
                            newAttributeValues = 
                                getExistingValues(currentAttributes, 
                                aname.toLowerCase(), attributeValues);
                            modCalServiceAttrAndValues.put(aname.toLowerCase(),
                                newAttributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Calendar Service attribute with add_ " 
                                + aname 
                                + " matched from service for modify service");
                        }
                    } else {
                        // Used for names that belong to neither service schema. These values also
                        // pass through getExistingValues with the snapshot.
                        if (addAttributes == null) {
                            addAttributes = new HashMap();
                        }
                        newAttributeValues = getExistingValues(currentAttributes,
                            aname.toLowerCase(), attributeValues);
                        addAttributes.put(aname.toLowerCase(), newAttributeValues);
                        Debug.trace(Debug.SERVLET,
                            "Adding attribute "+ aname 
                            + " in addAttributes in ModifyDomain");
                    }
                // Check for replace
                } else if (pname.startsWith("replace_")) {
                    // Replace values are used as sent and are never combined with the snapshot.
                    aname = pname.substring("replace_".length());
                    aAttributeVector.add(aname.toLowerCase());
                    if (mailAttributeNames != null 
                            && mailAttributeNames.contains(aname)) {
                        if (toAddMailService) {
                            if (addMailServiceAttrAndValues == null) {
                                addMailServiceAttrAndValues = new HashMap();
                            }
                            addMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Mail Service attribute with replace_" 
                                + aname 
                                + " matched from service for add service");
                        } else {
                            if (modMailServiceAttrAndValues == null) {
                                modMailServiceAttrAndValues = new HashMap();
                            }
                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Mail Service attribute with replace_ " 
                                + aname 
                                + " matched from service for modify service");
                        }
                    } else if (calAttributeNames != null && 
                            calAttributeNames.contains(aname.toLowerCase())) {
                        if (toAddCalendarService) {
                            if (addCalServiceAttrAndValues == null) {
                                addCalServiceAttrAndValues = new HashMap();
                            }
                            attributeValues = 
                                addNewRights(aname, attributeValues);
                            addCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET,
                                "Calendar Service attribute with replace_" 
                                + aname 
                                + " matched from service for add service");
                        } else {
                            if (modCalServiceAttrAndValues == null) {
                                modCalServiceAttrAndValues = new HashMap();
                            }
                            // The rights conversion runs first and the extended-prefs merge
                            // second. Each acts only on its own attribute name, so at most one of
                            // them changes the values.
                            attributeValues = 
                                addNewRights(aname, attributeValues);
                            // For icsextendeddomainprefs, this can return null when no entry in
                            // either the current or the sent values has the name=value form.
                            attributeValues = 
                                handleIcsExtendedDomainPrefs(aname, 
                                    orgObject, attributeValues);
                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), attributeValues);
                            Debug.trace(Debug.SERVLET, 
                                "Calendar Service attribute with replace_ " 
                                + aname 
                                + " matched from service for modify service");
                        }
                    } else {
                        if (replaceAttributes == null) {
                            replaceAttributes = new HashMap();
                        }
                        // Plain replaced attributes also go through the rights conversion, so
                        // icsallowrights outside the calendar schema is converted too.
                        attributeValues = addNewRights(aname, attributeValues);
                        replaceAttributes.put(aname.toLowerCase(), attributeValues);
                        Debug.trace(Debug.SERVLET,
                            "Adding attribute "+ aname 
                            + " in replaceAttributes in ModifyDomain");
                    }
                // Check for delete
                } else if (pname.startsWith("delete_")) {
                    // A delete either removes the listed values or clears the whole attribute.
                    aname = pname.substring("delete_".length());
                    aAttributeVector.add(aname.toLowerCase());
                    
                    if (mailAttributeNames != null && 
                            mailAttributeNames.contains(aname)){
                           
                        if (modMailServiceAttrAndValues == null) {
                            modMailServiceAttrAndValues = new HashMap();
                        }
                        
                        // When non-blank values are given, only those are taken away, through
                        // deleteFromExistingValues. When no values are given or valueIsEmpty
                        // reports them empty, the attribute is cleared with an empty set.
                        if (attributeValues.size() != 0 && !valueIsEmpty(attributeValues)) {
                            newAttributeValues = 
                                deleteFromExistingValues(currentAttributes, 
                                    aname.toLowerCase(), attributeValues);
                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);
                        } else {
                            // check if the attribute exists or not
                            if (!currentAttributes.containsKey(aname)) {
                                throw new CommCLIException(td.resource.getString("error","attributeNotExist")+": "+aname);
                            }
                            modMailServiceAttrAndValues.put(
                                aname.toLowerCase(), new HashSet());
                        }
                        Debug.trace(Debug.SERVLET,
                            "Mail Service attribute with delete_ " 
                            + aname 
                            + " matched from service for modify service");
                    } else if (calAttributeNames != null && 
                            calAttributeNames.contains(aname)) {
                        if (modCalServiceAttrAndValues == null) {
                            modCalServiceAttrAndValues = new HashMap();
                        }
                        
                        if (attributeValues.size() != 0 && !valueIsEmpty(attributeValues)) {
                            newAttributeValues = 
                                deleteFromExistingValues(currentAttributes, 
                                    aname.toLowerCase(), attributeValues);
                    
                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), newAttributeValues);
                        } else {
                            // check if the attribute exists or not
                            if (!currentAttributes.containsKey(aname)) {
                                throw new CommCLIException(td.resource.getString("error","attributeNotExist")+": "+aname);
                            }
                            modCalServiceAttrAndValues.put(
                                aname.toLowerCase(), new HashSet());
                        }
                        Debug.trace(Debug.SERVLET,
                            "Calendar Service attribute with delete_ " 
                            + aname 
                            + " matched from service for modify service");
                    } else {

                        if (deleteAttributes == null) {
                            deleteAttributes = new HashMap();
                        }
                        if (attributeValues.size() != 0 && !valueIsEmpty(attributeValues)) {
                            newAttributeValues = 
                                deleteFromExistingValues(currentAttributes, 
                                    aname.toLowerCase(), attributeValues);
                            deleteAttributes.put(aname.toLowerCase(), newAttributeValues);
                        } else {
                            // check if the attribute exists or not
                            if (!currentAttributes.containsKey(aname)) {
                                throw new CommCLIException(td.resource.getString("error","attributeNotExist")+": "+aname);
                            }
                            deleteAttributes.put(aname.toLowerCase(), new HashSet());
                        }
                        Debug.trace(Debug.SERVLET,"Adding attribute "+ aname +" in deleteAttributes in ModifyDomain");
                    }
                }  
            }
        } 
        // Runs after the whole loop. When _isOA is set, one disallowed attribute rejects the
        // entire request before any write.
        if (! hasAccessPermission(aAttributeVector)) {
            throw new CommCLIException(td.resource.getString("ldaperror",
                "50"));
        }
        // Call the method for validating the map attributes
        if (addAttributes != null) {
            validateAttributes(td, addAttributes);
        }
        if (replaceAttributes != null) {
            validateAttributes(td, replaceAttributes);
        }
        // The mail service gets its collected attributes, or an empty map when it was requested
        // with none. Either way, requesting mail puts the service key into slot 0.
        if (addMailServiceAttrAndValues != null) {
            validateAttributes(td, addMailServiceAttrAndValues);
            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }                
            addServicesAndAttributes.put(
                    "DomainMailService", addMailServiceAttrAndValues);
        } else if (toAddMailService) {
            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }
            addServicesAndAttributes.put("DomainMailService", new HashMap());
        }
        if (addCalServiceAttrAndValues != null) {
            validateAttributes(td, addCalServiceAttrAndValues);
            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }
            addServicesAndAttributes.put(
                "DomainCalendarService", addCalServiceAttrAndValues);
        } else if (toAddCalendarService) {
            if (addServicesAndAttributes == null) {
                addServicesAndAttributes = new HashMap();
            }
            addServicesAndAttributes.put(
                    "DomainCalendarService", new HashMap());
        }
        // Keyed by service name, which modify passes straight to modifyService.
        if (modMailServiceAttrAndValues != null) {
            validateAttributes(td, modMailServiceAttrAndValues);
            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }
            modServicesAndAttributes.put(
                "DomainMailService", modMailServiceAttrAndValues);
        }
    if (modCalServiceAttrAndValues != null) {
            validateAttributes(td, modCalServiceAttrAndValues);
            if (modServicesAndAttributes == null) {
                modServicesAndAttributes = new HashMap();
            }
            modServicesAndAttributes.put(
                "DomainCalendarService", modCalServiceAttrAndValues);
        }
        // Slot order must match the argument order in the modify call made by doTask.
        mapsToReturn[0] = addServicesAndAttributes;
        mapsToReturn[1] = modServicesAndAttributes;
        mapsToReturn[2] = addAttributes;
        mapsToReturn[3] = deleteAttributes;
        mapsToReturn[4] = replaceAttributes;
        
        return mapsToReturn;
    }
    
     
    /**
     * Converts icsallowrights values into the domain access rights form;
     * other attributes keep their values.
     */
    protected Set addNewRights(String theAttributeName, Set theAttributeValues) 
            throws Exception {
        // Stays null unless the attribute is icsallowrights, and null leads to returning the input
        // set.
        commAccessRights aCommAccessRights = null;
        Set aAttributeValues = null;

        // The attribute name is matched in any letter case. The sent values are loaded into a new
        // commAccessRights object, and its set form is returned.
        if (theAttributeName.equalsIgnoreCase("icsallowrights")) {
            Debug.trace(Debug.SERVLET, 
                "modifyDomain :: replace icsallowrights");
            aCommAccessRights = new commAccessRights(0);
            aCommAccessRights.addRightValue(theAttributeValues);
            aAttributeValues = aCommAccessRights.getRightsAsSet();
        }
        // Also falls back to the input when getRightsAsSet yields null.
        if (aAttributeValues != null) {
            return aAttributeValues;
        } else {
            return theAttributeValues;
        }

    }

    /**
     * Merges new icsextendeddomainprefs values with the organization's
     * current ones.
     */
    protected Set handleIcsExtendedDomainPrefs(String theAttrName,
        AMOrganization theOrganization, Set theAttributeValues) {

        Set aCurrentValues = null;
        Set aReturnSet = null;
        HashMap aValueMap = null;

        // Any missing or empty input returns the values unchanged.
        if (theAttrName == null || theAttrName.length() == 0 ||
                theOrganization == null ||
                theAttributeValues == null || theAttributeValues.size() == 0) {
            return theAttributeValues;
        }

        if (!theAttrName.equalsIgnoreCase("icsextendeddomainprefs")) {
            return theAttributeValues;
        }

        // A failed read is traced, and the sent values are returned unmerged.
        try {
            aCurrentValues = 
                theOrganization.getAttribute("icsextendeddomainprefs");
        } catch (Exception aException) {
            Debug.trace(Debug.SERVLET, 
                "handleIcsExtendedDomainPrefs => couldn't retrieve " +
                    "current values");
            return theAttributeValues;
        }
        // Current values are loaded first and sent values second. A sent name therefore overrides
        // the current one, except domainAccess, which appends. For example, current
        // {domainAccess=a, x=1} and sent {domainAccess=b, x=2} give {domainaccess=a;b, x=2}.
        aValueMap = new HashMap();
        fillValueMap(aValueMap, aCurrentValues);
        fillValueMap(aValueMap, theAttributeValues);

        aReturnSet = getValueSet(aValueMap);

        return aReturnSet;

    }

    /**
     * Puts each "name=value" entry into the map; domainAccess values are
     * appended with ';', other names are overwritten.
     */
    protected void fillValueMap(HashMap theMap, Collection theCollection) {

        Iterator aIterator = null;
        String aPrefString = null;
        String aName = null;
        String aValue = null;
        String aExistingValue = null;
        String aNewValue = null;
        int aIndex = 0;

        // A null or empty collection, or a null map, leaves the map unchanged.
        if (theCollection == null || theCollection.size() == 0 ||
                theMap == null) { 
            return;
        }

        aIterator = theCollection.iterator();
        while (aIterator.hasNext()) {
            aPrefString = (String) aIterator.next();
            // Splits on the first '='. For example, "a=b=c" gives name a and value b=c. Entries
            // with no '=', a leading '=' or a trailing '=' are skipped.
            if ((aIndex = aPrefString.indexOf("=")) > 0) {
                if (aIndex + 1 < aPrefString.length()) {
                    // Names are lowercased, so the same preference sent in different cases lands
                    // under one key.
                    aName = aPrefString.substring(0, aIndex).toLowerCase();
                    aValue = aPrefString.substring(aIndex + 1);
                    if ((aExistingValue = 
                        (String) theMap.get(aName)) == null) {
                        theMap.put(aName, aValue);
                    } else {
                        // Only domainAccess accumulates its values joined by ';'. Any other
                        // repeated name keeps its last value.
                        if (aName.equalsIgnoreCase("domainAccess")) {
                            aNewValue = aExistingValue + ";" + aValue;
                        } else {
                            aNewValue = aValue;
                        }
                        theMap.remove(aName);
                        theMap.put(aName, aNewValue);
                    }
                }
            }
        }

    }

    /**
     * Builds a set of "name=value" strings from the map.
     */
    protected Set getValueSet(Map theMap) {

        Set aReturnSet = null;
        Set aKeySet = null;
        Iterator aIterator = null;
        String aKey = null;
        String aValue = null;
        String aReturnValue = null;

        // Returns null, not an empty set, for a null or empty map.
        if (theMap == null || theMap.size() == 0) {
            return null;
        }

        aReturnSet = new HashSet();
        aKeySet = theMap.keySet();
        aIterator = aKeySet.iterator();

        while (aIterator.hasNext()) {
            aKey = (String) aIterator.next();
            // Each key is rejoined as key=value, and entries with a null value are dropped. A
            // HashSet keeps no particular order.
            if ((aValue = (String) theMap.get(aKey)) != null) {
                aReturnValue = aKey + "=" + aValue;
                aReturnSet.add(aReturnValue);
            }
        }

        return aReturnSet;

    }

    /**
     * Hook that doTask calls after parsing and before modify, and it does nothing in this class.
     */
    protected void  validateParameters(TaskData td) 
                                    throws Exception {
        //Empty implementation
    }

    /**
     * Returns true when _isOA is not set or no attribute was touched. Otherwise every name in the
     * vector must have a non-null entry in _allowedOADomainAttributes, and the first name without
     * one yields false.
     */
    protected boolean hasAccessPermission(Vector theChangeAttributes) {

        Iterator aIterator = null;
        String aAttributeName = null;
        String aPermission = null;
        boolean aBoolReturn = true;
        // not OA then no need to proceed
        if (! _isOA) {
            return true;
        }

        if (theChangeAttributes == null || 
               theChangeAttributes.size() == 0) {
            return true;
        }
    
        aIterator = theChangeAttributes.iterator();   
   
        while (aIterator.hasNext()) {
            aAttributeName = (String) aIterator.next();
            aPermission = (String) _allowedOADomainAttributes.get(aAttributeName);
            if (aPermission == null) {
                aBoolReturn = false;
                break;
            }
        }
        
        return aBoolReturn;

    }

}
