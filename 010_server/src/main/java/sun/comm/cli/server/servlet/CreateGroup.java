/*
 * Creates a group entry in a domain's group container from the request parameters of a CLI servlet
 * task. doTask runs the checks that can reject the request before anything is read.
 * readStuffFromTaskData then turns request parameters into an entry attribute map and a
 * service-to-attributes map, and create uses those maps to build a static or a dynamic group.
 * Member and owner values that resolve to groups are kept in the shared nestedGroupDNs field
 * rather than in the attribute map. create attaches them later, so readStuffFromTaskData must run
 * before create on the same instance.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMEntity;
import com.meltatra.am.sdk.AMGroup;
import com.meltatra.am.sdk.AMGroupContainer;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMUser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class CreateGroup extends CreateTask {

    /**
     * Private and never reassigned in this class, so the trace blocks it guards stay off unless
     * this initializer changes.
     */
    private boolean isDebug = false;
    /**
     * Written twice: in readStuffFromTaskData when a default mail address is built, and again in
     * create from the cn attribute. The value create picks is the one used to name the group.
     */
    private String groupName = null;
    // Set of nested group DNs found among the members
    private Set nestedGroupDNs = null;

    /**
     * Order matters: type, count and service-package checks throw before any request data is read,
     * and reading must come before create because it fills nestedGroupDNs.
     */
    public void doTask(TaskData td) throws Exception {
 
        // Runs the inherited task handling first; the type check below reads the inherited
        // objectType.
        super.doTask(td);
       
        Vector offendingServices = new Vector();
        // The objectType has to be Group
        if (!objectType.equalsIgnoreCase("group")) {
            throw new CommCLIException(td.resource.getString(
                "error", "internalConfig"));
        }

        if (exceedsCount()) {
            throw new CommCLIException(td.resource.getString(
                "error", "exceedscount"));
        }
           
        if (!checkObjectService(td, offendingServices, 2)){
            throw new CommCLIException(td.resource.getString(
                "error", "exceedsservicepackage"));
        }

        addServiceChangeAttributes(td);
       
        /* Second worker method: 
         * read returns an array of 2 maps:  
         * Attribute and value pairs for the entry, and
         * Service Attributes for a particular Service
         */
        Map maps[] = readStuffFromTaskData(td, false);

        // In this class readStuffFromTaskData always builds a two-element array, so this only
        // trips if an override returns a different shape.
        if (maps.length != 2) {
            // something's not right here.
            throw new CommCLIException(td.resource.getString(
                "error", "internalProc"));
        }

        // Runs after the maps are built; here it is an empty hook that subclasses can override.
        validateParameters(td);

        // Creating the entry
        create(td, maps[0], maps[1]);

    }

    /**
     * Neither hook is called within this class; each returns a fixed attribute name for callers
     * elsewhere in the hierarchy.
     */
    protected String getMaxCountAttribute() {
        return("sunmaxgroups");
    }

    protected String getCurrentCountAttribute() {
        return("sunnumgroups");
    }


    String getCosAttributeName() {
        return getTrueAttributeName("inetcos");
    }


    // Third worker method:
    // create the group entry in the domain's group container

    protected String create(TaskData td,
                            Map additionalAttributes,
                            Map servicesAndAttributes) throws Exception {

        // create returns the new group's DN. The maps come from readStuffFromTaskData: entry
        // attributes first, then a service name mapped to that service's attributes.
        if (isDebug) {
            Enumeration params = td.req.getParameterNames();
            while (params.hasMoreElements()) {
                Debug.trace(Debug.SERVLET, "Parameter name: " 
                            + params.nextElement());
            }
        }
            
        // A domain request parameter overrides opDomain. With neither of them set, the next check
        // throws before any directory lookup.
        String domainName  = td.req.getParameter("domain");
        if (domainName == null) {
            domainName = opDomain;
        }

        // This cannot be null
        if (domainName == null) {
            throw new CommCLIException("Domain name is null.");
        }

        if (isDebug) {
            Debug.trace(Debug.SERVLET, "domainName: "  + domainName);
        }
        
        // Get the Organization store, in case we need it
        String theOrgDN = amstore.getOrganizationDN(domainName, null);
        // theOrg is needed below for its registered services and its DomainMailService status.
        AMOrganization theOrg = amstore.getOrganization(theOrgDN);

        if (isDebug) {
            Debug.trace(Debug.SERVLET, "Organization is " + theOrg.getDN());
        }

        // Get the DN
        String gcDN=td.resource.getString("DefaultGroupContainer", "rdn")
            + "," + theOrgDN;

        // gcDN is the DefaultGroupContainer rdn from the resources with the organization DN
        // appended, e.g. ou=Groups plus o=example.com gives ou=Groups,o=example.com.
        if (isDebug) {
            Debug.trace(Debug.SERVLET, "Group container DN="+gcDN);
        }

        // Get the group container, then check the attributes
        AMGroupContainer groupContainer = amstore.getGroupContainer(gcDN);
        
        // Check the attributes
        String cnAttr = td.resource.getString("attr", "cn");
        // readStuffFromTaskData lowercases the keys of non-mail attributes, so this exact-match
        // lookup succeeds only if the resource value for attr cn is lowercase; otherwise it throws
        // even when cn was sent.
        if (additionalAttributes.containsKey(cnAttr)) {
            Set values = (Set) additionalAttributes.get(cnAttr);

            if (isDebug) {

                Debug.trace(Debug.SERVLET, cnAttr
                            + " value is "
                            + values);
            }

            // Only one value is used; with several cn values in a HashSet, which one comes first
            // is not defined.
            groupName = (String) values.iterator().next();
           
        } else {

            throw new CommCLIException(cnAttr + " is not a key");
        }

        // If mail service specified, ensure domain is registered to the service
        String services[] = getServicesToAdd(td);
        // With no services requested, the registration and status checks are skipped entirely.
        if (services != null) {

            // Check to see if domain for specified email is registered to the service
            Set orgRegisteredServices=theOrg.getRegisteredServiceNames();
            for (int i=0; i<services.length; i++) {
                String svcName = null;

                // Only the "mail" service (any case) is checked; other requested service names
                // pass through without checks.
                if ( services[i].equalsIgnoreCase("mail") ) {
                    // registered service
                    svcName = "GroupMailService";
                    // The organization must already have GroupMailService registered, otherwise
                    // creation stops here.
                    if (! orgRegisteredServices.contains(svcName)) {
                  
                        throw new CommCLIException("Domain is not registered for service "
                                                   + svcName);
                    }

                    // domain mail status should be active, if specified
                    String domainMailServiceStatus = theOrg.getServiceStatus( "DomainMailService") ;

                    // A null status is allowed; only a non-null value other than "active" (any
                    // case) fails, e.g. "inactive" throws while "Active" passes.
                    if (domainMailServiceStatus != null &&
                        !domainMailServiceStatus.equalsIgnoreCase("active")) {
                     
                        throw new CommCLIException(td.resource.getString("error","domainmailservicenotactivegrp"));

                    }
                
                }


            }
        }

        if (isDebug) {

            Debug.trace(Debug.SERVLET, "Addit att map: " + additionalAttributes);
            Debug.trace(Debug.SERVLET, "Service map: " + servicesAndAttributes);

        }


        // Call different methods depending on whether 
        // memberurl is present or not
        AMGroup newGroup;

        // A memberurl key selects a dynamic group. The lookup is case-sensitive against the
        // lowercased keys, as for cn above.
        if (additionalAttributes.containsKey(
                td.resource.getString("attr", "memberurl")) == false) {
    
            // the static group case
            newGroup =  groupContainer.createStaticGroup(groupName, 
                                                         additionalAttributes, servicesAndAttributes);
            
        } else {
            // the dynamic group case
            try {            
                // Any failure here is replaced by the resource message and the cause is dropped;
                // failures in the static branch propagate unchanged.
                newGroup= groupContainer.createDynamicGroup(groupName, 
                                                            additionalAttributes, servicesAndAttributes);
            } catch(Exception e) {

                throw new CommCLIException(td.resource.getString(
                    "error", "dynamicgroupcreate"));

            }
        }


        // Nested group DNs gathered while reading parameters are added to the group object before
        // store() is called, and the new DN is returned.
        if (newGroup != null) {
            if (nestedGroupDNs != null && nestedGroupDNs.size() > 0) {
                newGroup.addNestedGroups(nestedGroupDNs);
            }
            newGroup.store();

            if (isDebug) {

                Debug.trace(Debug.SERVLET, "New group is " + newGroup.getDN());

            }

            return newGroup.getDN();
            
            
        } else {
            
            throw new CommCLIException("New group returned as null");
        }


    }

    /**
     * skipEmpty decides whether a parameter sent as a single blank value is dropped. doTask passes
     * false, so such a parameter is kept with the value "".
     */
    protected Map[] readStuffFromTaskData(TaskData td, 
                                          boolean skipEmpty) throws Exception {
  
        if (isDebug) {
            Debug.trace(Debug.SERVLET, "rSFTD: Start");
        }
            
        // Index 0 holds the entry attributes and index 1 maps a service name to its attribute map,
        // matching the order create expects.
        Map mapsToReturn[]= new Map[2];
        // attributes, like properties, are hashmaps of name & value
        Map attrMap = new HashMap(); 

        // Maps the service names being added with the 
        // corresponding set of attributes                     
        Map servicesAndAttributes = new HashMap();
        
        String services[] = getServicesToAdd(td);
        Hashtable serviceAttrNames = null;
        
        //mailServiceAttrAndValues is a Map which holds the
        //<mail service attribute,value> pair where 
        // mail service is added
        Map mailServiceAttrAndValues = new HashMap();
        Object[] attrsHere = null;
        HashSet mailAttributeNames = null;

        String domainName  = td.req.getParameter("domain");
        if (domainName == null) {
            domainName = opDomain;
        }
        // This cannot be null
        if (domainName == null) {
            throw new CommCLIException("Domain name is null.");
        }

        if (isDebug) {
            Debug.trace(Debug.SERVLET, "rSFTD: domainName="+domainName);
        }
 
        String theOrgDN = amstore.getOrganizationDN(domainName, null);
        AMOrganization theOrg = amstore.getOrganization(theOrgDN);

        if (isDebug) {
            Debug.trace(Debug.SERVLET, "rSFTD: Organization is " + theOrg.getDN());
        }

        // Schema is read only when services were requested. Only the GroupMailService attribute
        // names are used, to route matching parameters into the mail service map.
        if (services != null && services.length != 0 ) { 

            serviceAttrNames = readServiceSchema(services); 
            if (isDebug) {
                Debug.trace(Debug.SERVLET, "rSFTD: Read Service");
            }

            if (serviceAttrNames == null) {
                if (isDebug) {
                    Debug.trace(Debug.SERVLET, "rSFTD: No service attr names");
                }
            } else {
                // This is the mail service case
                mailAttributeNames = (HashSet) serviceAttrNames.get("GroupMailService");
                
                if (mailAttributeNames != null) {
                    attrsHere = mailAttributeNames.toArray();
                    if (isDebug) {

                        for (int k = 0; k < attrsHere.length; k++) {
                            Debug.trace(Debug.SERVLET, "rSFTD: Mail Attribute " 
                                        + attrsHere[k].toString() + 
                                        " recieved after readServiceSchema " 
                                        + " in CreateDomain");
                        }
                    }
                } 
            }
        }

        // Go through each parameter in the map, finding those that have 
        // values, and are active (the name of the thing determines 
        // whether it's active.)
        
        String pname = null;
        String aname = null;
        String value = null;
        String valuesArray[] = null;
        Set attributeValues = null;

        Enumeration params = td.req.getParameterNames();

        while ( params.hasMoreElements()) {

            pname = (String) params.nextElement();

            if (isDebug) {
                Debug.trace(Debug.SERVLET, "rSFTD: pname= " + pname);
            }
                

            // add_services is skipped here so it is never stored as an attribute.
            if ( pname.equalsIgnoreCase( "add_services") ) {
                continue; 
            } 
          
            valuesArray = td.req.getParameterValues( pname);

            if ( null == valuesArray )  {
                if (isDebug) {
                    Debug.trace(Debug.SERVLET, "rSFTD: null values array" );
                }
                continue;
            } else {
                if (isDebug) {

                    for (int u= 0; u< valuesArray.length; u++) {
                        Debug.trace(Debug.SERVLET, 
                                    "rSFTD: valuesArray[" 
                                    + u + "]=" +  valuesArray[u]);
                    }
                }
            }

            // A lone blank or whitespace value is skipped only when skipEmpty is true; otherwise
            // it falls through and is stored as-is.
            if (valuesArray != null && valuesArray.length == 1 && 
                valuesArray[0].trim().equals("")) {
                if (skipEmpty) 				
                    continue;        
            } 
            
           
            // The attribute name is the parameter name minus its prefix, e.g. add_cn gives cn.
            if ( pname.startsWith( "add_")) { 

                aname = pname.substring( "add_".length());

                if (isDebug) {
                    Debug.trace(Debug.SERVLET, "rSFTD-add: attribute name = " + aname);
                    Debug.trace(Debug.SERVLET, "rSFTD-add: attribute " 
                                + "value[0] = " + valuesArray[0]);
                }

                // Ordinary attributes copy their values into a HashSet, so repeated values
                // collapse to one. uniquemember and owner values are resolved to DNs instead.
                if (!aname.equalsIgnoreCase(td.resource.getString("attr", "uniquemember")) &&
                    !aname.equalsIgnoreCase(td.resource.getString("attr", "owner")) ) {
                    
                    attributeValues = new HashSet();
                    
                    for (int x = 0; x < valuesArray.length; x++) {
                        attributeValues.add(valuesArray[x]);  
                    }
                    
                } else {

                    // uniquemember or owner: values are converted to DNs
                    if (isDebug) {
                        Debug.trace(Debug.SERVLET, "rSFTD-convDN: attribute name = " + aname);
                        Debug.trace(Debug.SERVLET, "rSFTD-convDN: attribute " 
                                    + "value[0] = " + valuesArray[0]);
                    }
                    
                    attributeValues = new HashSet();
                
                    
                    String userDN = null;
                
                    // Each value goes through convertUidOrEmailToDN; a value that yields null is
                    // skipped without error.
                    for (int i = 0; i < valuesArray.length; i++) {            

                        // Get the DN
                        userDN = convertUidOrEmailToDN(valuesArray[i], theOrg);

                        if (userDN != null) {

                            AMUser tmpUser = amstore.getUser(userDN);
                        
                            // A DN that is not an existing user is looked up as a generic entity.
                            // A missing entity aborts the request with the DN in the message.
                            if (tmpUser == null || ! tmpUser.isExists()) {

                                // Now, it has to be a group
                                AMEntity ent = amstore.getEntity(userDN);
                                Map attrs = null;
                                Set values = null;

                                if (ent == null || (! ent.isExists())) {
                                
                                    throw new CommCLIException(td.resource.getString("error", "internalMemberNotFound") + ": " + userDN);
                                
                                }

                                // Check the objectclass, ensure that this is a group
                                attrs =  ent.getAttributes();
                                // The objectclass check is case-sensitive. An existing entity
                                // whose classes lack groupofuniquenames is skipped, and so is
                                // every existing group, owner values included, because aname is
                                // not checked here.
                                values = (Set) attrs.get("objectclass");

                                if (values.contains("groupofuniquenames")) {
                                    if (nestedGroupDNs == null) {
                                        nestedGroupDNs = new HashSet();
                                    }
                                    nestedGroupDNs.add(userDN);
                                    // We don't know if this is a good group, we will only
                                    // know for sure when we try to create it.
                                    Debug.trace(Debug.SERVLET, "rSFTD-convDN: Adding nested group: " + userDN);
                                                           

                                }

                            } else {
                                // Is a user
                                attributeValues.add(userDN);   
                                // This trace and the nested-group trace are not guarded by
                                // isDebug, so they run on every matching value.
                                Debug.trace(Debug.SERVLET, "rSFTD-convDN: Adding user: " + userDN);

                            }

                        }
                    }                   
                }
            }

            if (aname != null) {

                // Attributes named in the GroupMailService schema keep their case and go to the
                // mail service map; all others go to attrMap under a lowercased key, e.g. add_CN
                // is stored as cn.
                if ((mailAttributeNames != null) && 
                    mailAttributeNames.contains(aname) ) {
                                 
                    mailServiceAttrAndValues.put( aname, 
                                                  attributeValues);                
                    if (isDebug) {
                        Debug.trace(Debug.SERVLET, "rSFTD: Added to mail service attributes"); 
                    }

                } else {

                    attrMap.put(aname.toLowerCase(), attributeValues);

                    if (isDebug) {
                        Debug.trace(Debug.SERVLET, "rSFTD: Added to attrMap");
                    }

                }
            }
        }
        
        // Mail service defaults are filled in only when services were requested; without them the
        // mail map stays empty and is never added to servicesAndAttributes.
        if (services != null && services.length !=0 ){

                // Now that service attributes are read, make sure 
                // email address is not null.. if yes create a default one.
                // Set the mailService attribute values.

                if ( ! mailServiceAttrAndValues.containsKey(td.resource.getString("attr", "mail")) ) {

                    Set groupEmailAddr = new HashSet();
                    Set values = (Set) attrMap.get(td.resource.getString("attr", "cn"));
                    groupName = (String) values.iterator().next();

                    String orgType = (String) theOrg.getAttribute("sunorgtype").iterator().next();
                    String domName = domainName; 
                    if (orgType.equals("shared")) {

                        // only the first in the list is used for creating groups
                        domName= (String) theOrg.getAttribute("sunavailabledomainnames").iterator().next();
                    }
           
                    groupEmailAddr.add( groupName + "@" + domName);
                    mailServiceAttrAndValues.put( td.resource.getString("attr", "mail"), 
                                                  groupEmailAddr) ;

                } else {

                    // Validate mail domains
                    //Get the mail domain from the mail attribute name.
                    Set mailDomainSet =  parseMailDomainsFromAddresses(td, 
                                                                       mailServiceAttrAndValues);
		
                    // Supplied addresses are checked against opDomain, not the request's domain
                    // parameter. Rejected domains are gathered in offendingDomains and named in
                    // the error.
                    boolean validDomain = false; 
                    Vector offendingDomains = new Vector();
                    validDomain = validMailDomains(theOrg,  
                                                   mailDomainSet,  
                                                   opDomain,
                                                   offendingDomains);

                    if (!validDomain) {
                        throw new CommCLIException(td.resource.getString("error", "emailDomainIncorrect")+ ": " + offendingDomains.toString());
                    }
                }
          
                //set mailhost attribute
                if ( ! mailServiceAttrAndValues.containsKey(td.resource.getString("attr", "mailhost"))) {

                    // mailhost defaults to the organization's preferred mail host values, but only
                    // when the request did not set one.
                    Set groupMailhost = theOrg.getAttribute(td.resource.getString("attr", "preferredMailHost"));
                    mailServiceAttrAndValues.put(td.resource.getString("attr", "mailhost"), 
                                                 groupMailhost);

                }

                // GroupMailService is the only service entry this method ever adds to
                // servicesAndAttributes.
                servicesAndAttributes.put("GroupMailService", 
                                          mailServiceAttrAndValues );

        }

        // Validation runs on both maps after all defaults are added, so generated values such as
        // the default mail address are checked too.
        validateAttributes(td, attrMap);
        validateAttributes(td, mailServiceAttrAndValues);

        validateMgrpmoderator(mailServiceAttrAndValues, theOrg);
        
        // Both maps are returned in the fixed order that doTask and create rely on.
        mapsToReturn[0] = attrMap;
        mapsToReturn[1] = servicesAndAttributes;
        return mapsToReturn;
    }

    // Hook for subclass-specific parameter checks; does nothing here
    protected void validateParameters(TaskData td) throws Exception {
    }


}
