/*
 * Creates a new domain as an organization directly under the root suffix. Request parameters named
 * add_* are split into plain organization attributes and per-service attribute maps, keyed by the
 * service names DomainMailService or DomainCalendarService. A few fixed organization attributes
 * are forced in, and the maps are validated. create then builds the organization with its
 * preferred domain and registers the requested services and any dependent user services. It also
 * sets up authentication services, including an LDAP template that copies its bind settings from
 * the root suffix.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMTemplate;
import com.meltatra.sso.SSOException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ValDomain;

/**
* This class is used for task handling creates the new domain/organization.
*/
public class CreateDomain extends CreateTask
{
    commAccessRights sCommAccessRights = null;
    public CreateDomain()
    {
    }

    /**
    * This is method for task handling creates the new domain/organization.
    *
    * @param td Task data.
    * @exception Exception On error occurred during task hadling.
    */
    public void doTask(TaskData td)
        throws Exception
    {
        Map maps[] = null;
        super.doTask(td);

        // objectType is inherited and set up by super.doTask, so this check must come after that
        // call.
        if (!objectType.equalsIgnoreCase("domain")) {
            throw new CommCLIException(td.resource.getString("error", "internalConfig"));
        }

        /*
            Read the attributes and services with attributes from parameters.
            It reads Attributes and service attributes from the request
            parameters and creates two maps. The first is a map of
            attribute name to set of strings and the second is a map of maps.
        */
        maps = readStuffFromTaskData(td, true);
        // maps[0] holds the plain attributes and maps[1] holds the service-to-attribute maps that
        // create expects in that order.
        if (maps.length != 2) {
                        throw new CommCLIException(td.resource.getString("error", "internalProc"));
        }

        /*
            Validate the parameters.
        */
        this.validateParameters(td);

        /*
            Create the object.
        */
        create(td, maps[0], maps[1]);
    }

    /**
    * This is overridden routine from class CreateTask.
    */
    protected String create(TaskData td, Map additionalAttributes, Map servicesAndAttributes) throws AMException, SSOException, Exception
    {
            String domainName = null;
            String organizationRDN = null;
            String rootSuffixDN = null;
            String newOrgDN = null;
            AMOrganization rootSuffixOrg = null;
            AMOrganization newOrg = null;

            /*
                Get the domain name from parameters.
            */
            domainName = td.req.getParameter("domain");

            ValDomain valDomain = new ValDomain();
	    // A domain name rejected by ValDomain stops the task before anything is written, and the
	    // rejected name is put into the message.
	    if (!valDomain.validate(domainName))
            {
                throw new CommCLIException(td.resource.getString("error", "invalidValue") +
                        " " + td.resource.getString("error", "domainName") + domainName);
            }

            /*
                Get the organization name.
            */
            organizationRDN = td.req.getParameter("domainorganizationrdn");
            // When no domainorganizationrdn is sent, the domain name itself is used. For example,
            // domain "d.com" gives a sub-organization keyed "d.com".
            if ((organizationRDN == null) || (organizationRDN.length() == 0))
            {
                organizationRDN = domainName;
            }

            /*
                Find the root suffix DN.
            */
            rootSuffixDN = amstore.getOrganizationDN("/", null);
        /*
                Get the root suffix organization object.
            */
            rootSuffixOrg = amstore.getOrganization(rootSuffixDN);

            /*

                (Create domain)
                The organization is created at the root suffix level
                with the preferred domain set for the organization.
            */
            Set values = new HashSet();
            values.add(domainName);
            // This adds the preferred domain to the caller's attribute map (maps[0]) itself, so
            // the new organization always carries its domain name.
            additionalAttributes.put("sunpreferreddomain", values);

            Map subOrg = new HashMap();
            subOrg.put(organizationRDN,additionalAttributes);
            // The root suffix is the organization at path "/". The map passed in has one entry,
            // RDN to attributes, and the first element of the returned set is taken as the new
            // organization.
            Set setOrg = rootSuffixOrg.createSubOrganizations(subOrg);
            if(!setOrg.isEmpty())
            {
               newOrg = (AMOrganization)setOrg.iterator().next();
               newOrgDN = newOrg.getDN();
            }
            // The keys of servicesAndAttributes are service names, so each one is registered
            // before assignServices applies its attribute map.
            if (newOrg.isExists()) {
                /*
                    Register all the service for organization.
                */
                Set  services = servicesAndAttributes.keySet();
                Iterator itr = services.iterator();
                while (itr.hasNext())
                {
                    String serviceName = (String)itr.next();
                    newOrg.registerService(serviceName, false, true);
                }
                newOrg.assignServices(servicesAndAttributes);

        /*If AMCLI module is mail service .Registers the User,Group Mail Service for organization as well*/
                if(servicesAndAttributes.containsKey("DomainMailService")) {
                        Debug.trace(Debug.SERVLET, "CreateDomain : create => registering mail services");
                        newOrg.registerService("UserMailService", false, true);
                        newOrg.registerService("GroupMailService", false, true);
                }

        /*If AMCLI module is calendar service .Registers the User calendarservice for organization*/
                if(servicesAndAttributes.containsKey("DomainCalendarService")) {
                    Debug.trace(Debug.SERVLET, "CreateDomain : create => registering calendar services");
                    newOrg.registerService("UserCalendarService", false, true);
                }

                /*
                    Register Auth service
                */
                newOrg.registerService("iPlanetAMAuthService", false, true);
                newOrg.createTemplate(302, "iPlanetAMAuthService", null);

                /*
                    Register Auth LDAP service
                */

                /*
                        Open ldap authentication service template on the root suffix
                */
                Map attributes = new HashMap();
                values = new HashSet();
                values.add(newOrgDN);
                // The new organization's LDAP authentication uses its own DN as the search base.
                attributes.put("iplanet-am-auth-ldap-base-dn", values);

		AMTemplate rootLDAPTemplate = rootSuffixOrg.getTemplate("iPlanetAMAuthLDAPService", 302);
		Map rootLDAPattr = rootLDAPTemplate.getAttributes();

                // The bind DN and bind password value sets are taken from the root suffix's LDAP
                // authentication template, so the new template binds with the same account.
                values =  (HashSet) rootLDAPattr.get("iplanet-am-auth-ldap-bind-dn");
                Debug.trace(Debug.SERVLET, "bind DN "+values);

                attributes.put("iplanet-am-auth-ldap-bind-dn", values );

                values = (HashSet) rootLDAPattr.get("iplanet-am-auth-ldap-bind-passwd");
                Debug.trace(Debug.SERVLET, "amldapuser auth password read from root template");

                attributes.put("iplanet-am-auth-ldap-bind-passwd", values );

                newOrg.registerService("iPlanetAMAuthLDAPService", false, true);
                newOrg.createTemplate(302, "iPlanetAMAuthLDAPService", attributes);
            }

            Debug.trace(Debug.SERVLET, "Created Domain's DN is " + newOrgDN);
            // Returns the DN of the created organization; doTask ignores the result.
            return newOrgDN;
     }

  /**
  * This is overridden routine from class CreateTask.
  *
  * @param td Task data.
  * @param skipEmpty Skip the attribute with null or empty parameter.
  * @return It returns the array of maps.
  * @exception Exception On error occurred during task hadling.
  */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty) throws Exception
    {
        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData");

        // Slot 0 gets attrMap (attribute name to value set), and slot 1 gets servicesAndAttributes
        // (service name to attribute map).
        Map [] mapsToReturn         = new Map[2];
        Map attrMap                 = new HashMap();
        Map servicesAndAttributes   = new HashMap();
        Hashtable serviceAttrNames= null;
        String[] servicesToAdd      = td.req.getParameterValues("add_services");

        HashMap mailServiceAttrAndValues    = null;
        HashMap calServiceAttrAndValues     = null;
        Object[] attrsHere                  = null;
        Object[] calattrsHere               = null;
        HashSet mailAttributeNames              = null;
        HashSet calAttributeNames               = null;
	    boolean toAddMailService;
        boolean toAddCalendarService;

	    toAddMailService          = false;
        toAddCalendarService      = false;

        // Get the service schema

        if ( (servicesToAdd != null) && (servicesToAdd.length !=0) )
        {

            // The schema is read only when add_services is sent. It maps service names to sets of
            // attribute names, and a null result aborts the task. Without add_services, both name
            // sets stay null, so every add_ parameter lands in attrMap.
            serviceAttrNames = readServiceSchema (servicesToAdd);
            if ( serviceAttrNames  == null)
            {
                Debug.trace(Debug.SERVLET, "Service Definition could not be read");
                throw new CommCLIException(td.resource.getString("error", "readSvcSchema") + ": " + servicesToAdd);
            }
            Debug.trace(Debug.SERVLET, "Read Service");

            for(int f=0;f<servicesToAdd.length;f++)
            {
                // Only "mail" and "cal" are recognized, case-insensitively. Other add_services
                // values still take part in the schema read but select no attribute set here.
                if (servicesToAdd[f].equalsIgnoreCase("mail")) {
                        toAddMailService = true;
                        mailAttributeNames = (HashSet)serviceAttrNames.get("DomainMailService");
                } else if (servicesToAdd[f].equalsIgnoreCase("cal")) {
                        toAddCalendarService = true;
                        calAttributeNames = (HashSet)serviceAttrNames.get("DomainCalendarService");
                }
            }
        }

        Enumeration params = td.req.getParameterNames();
        String pname = null;
        String aname = null;
        String value = null;
        String [] valuesArray = null;
        Set  attributeValues = null;
        while(params.hasMoreElements())
        {
            pname = (String)params.nextElement();
            valuesArray = td.req.getParameterValues(pname);

            Debug.trace(Debug.SERVLET, "In CreateDomain ,pname= "+pname);
            if(null == valuesArray){
                continue;
            }

            for(int u=0; u < valuesArray.length; u++) {
                Debug.trace(Debug.SERVLET, "In CreateDomain ,valuesArray["+u+"]="+valuesArray[u]);
            }

            // These control parameters are never attributes. add_services must be listed because
            // it starts with add_ and would otherwise become an attribute named "services".
            if (pname.equalsIgnoreCase("add_services") || (pname.equalsIgnoreCase("objecttype")) || (pname.equalsIgnoreCase("task")) ||
            pname.equalsIgnoreCase("domain") || pname.equalsIgnoreCase("domainorganizationdn")) {
            continue;
            }


            // With skipEmpty true, as doTask passes, a single blank value drops the parameter. A
            // blank value among several is kept.
            if ( (valuesArray != null) && (valuesArray.length == 1) &&
                        (valuesArray[0].trim().equals("")) && skipEmpty) {
                    continue;
            }


            // Only parameters prefixed add_ become attributes; any other parameter is ignored.
            if (pname.startsWith("add_"))
            {
                    if (mailAttributeNames != null)
                    {
                        attrsHere = mailAttributeNames.toArray();
                        for (int k=0; k< attrsHere.length ; k++) {
                                Debug.trace(Debug.SERVLET, "Mail Attribute "+ attrsHere[k].toString() +
                                " recieved after readServiceSchema  in CreateDomain");
                        }
                    }
                    if (calAttributeNames != null)
                    {
                        calattrsHere = calAttributeNames.toArray();
                        for (int k=0; k< calattrsHere.length ; k++) {
                                Debug.trace(Debug.SERVLET, "Calendar Attribute "+ calattrsHere[k].toString() +
                                " recieved after readServiceSchema  in CreateDomain");
                        }
                    }
                    // The prefix is stripped to get the attribute name. For example, "add_Foo"
                    // gives "Foo", whose values are collected into a set, so duplicates collapse.
                    aname = pname.substring("add_".length());
                    Debug.trace(Debug.SERVLET, "attribute name = "+aname);
                    Debug.trace(Debug.SERVLET, "first attribute value = "+valuesArray[0]);
                    attributeValues = new HashSet();
                    for (int x = 0; x < valuesArray.length; x++) {
                        attributeValues.add(valuesArray[x]);
                    }
                    // Names are matched against the schema sets as sent, but stored lowercased:
                    // "add_Foo" is checked as "Foo" and stored as "foo". The mail set is checked
                    // first, so a name present in both service sets goes to mail.
                    if ((mailAttributeNames != null) && (mailAttributeNames.contains(aname)) )
                            {
                                if(mailServiceAttrAndValues==null) {
                                    mailServiceAttrAndValues = new HashMap();
                                }
                                mailServiceAttrAndValues.put(aname.toLowerCase(),attributeValues);
                                Debug.trace(Debug.SERVLET, "Mail Service attribute " + aname + " matched from service");
                            }
                            else if ((calAttributeNames != null) && (calAttributeNames.contains(aname)) )
                            {
                                if(calServiceAttrAndValues == null)
                                {
                                    calServiceAttrAndValues = new HashMap();
                                }
                                // Calendar values pass through addNewRights, which rewrites only
                                // icsallowrights values.
                                attributeValues = this.addNewRights(aname, attributeValues);
                                calServiceAttrAndValues.put(aname.toLowerCase(),attributeValues);
                                Debug.trace(Debug.SERVLET, "Calendar Service attribute " + aname + " matched from service");
                            }
                            else
                            {
                                attrMap.put(aname.toLowerCase(), attributeValues);
                                Debug.trace(Debug.SERVLET, "Adding attribute " + aname + " in attrMap");
                            }
                    } // end of if pname.startsWith(add_)
        } // end of while - MainLoop

    String attrSunNameSpaceUniqueAttrs = td.resource.getString("attr", "sunnamespaceuniqueattrs");
    String attrUid = td.resource.getString("attr", "uid");

    Debug.trace(Debug.SERVLET, "CreateDomain -> readStuffFromTaskData => attrSunNameSpaceUniqueAttrs : "+attrSunNameSpaceUniqueAttrs);
    Debug.trace(Debug.SERVLET, "CreateDomain -> readStuffFromTaskData => attrUid : "+attrUid);

    // These fixed entries are put after the loop, so they replace any same-named add_ parameter.
    // For example, a submitted add_objectclass ends up as just sunDelegatedOrganization. The
    // unique-attribute list is set to the configured uid attribute name.
    attributeValues = new HashSet();
    attributeValues.add(attrUid);
    attrMap.put(attrSunNameSpaceUniqueAttrs.toLowerCase(), attributeValues);

    attributeValues = new HashSet();
    attributeValues.add("sunDelegatedOrganization");
    attrMap.put("objectclass", attributeValues);

	attributeValues = new HashSet();
    attributeValues.add("full");
    attrMap.put("sunorgtype", attributeValues);
	
	// Plain attributes are validated before any service map. A failure here surfaces before create
	// runs, so nothing is written.
	this.validateAttributes(td,attrMap);
	// A requested service with no matching attributes still gets an empty map, so create registers
	// and assigns it. A service that was not requested gets no key at all.
	if (mailServiceAttrAndValues != null)
    {
        this.validateAttributes(td,mailServiceAttrAndValues);
        servicesAndAttributes.put("DomainMailService", mailServiceAttrAndValues);

    } else if (toAddMailService){
            servicesAndAttributes.put("DomainMailService",new HashMap());
    }
       if (calServiceAttrAndValues != null)
       {
            this.validateAttributes(td,calServiceAttrAndValues);
            servicesAndAttributes.put("DomainCalendarService", calServiceAttrAndValues);
    } else if (toAddCalendarService){
            servicesAndAttributes.put("DomainCalendarService",new HashMap());
	       }

    mapsToReturn[0] = attrMap;
    mapsToReturn[1] = servicesAndAttributes;
    return mapsToReturn;

    }

    /**
     * This hook does nothing here; doTask calls it after the maps are read and before create.
     */
    protected void validateParameters(TaskData td)
        throws Exception
    {
    }


        /**
         * For icsallowrights, the values are loaded into a fresh commAccessRights built with 0,
         * and its set replaces them. Any other attribute, or a null result from getRightsAsSet,
         * returns the input set unchanged.
         */
        protected  Set addNewRights(String theAttributeName, Set theAttributeValues)
            throws Exception {
            commAccessRights aCommAccessRights  = null;
            Set aAttributeValues                = null;
            if(theAttributeName.equalsIgnoreCase("icsallowrights"))
            {
                //replace the existing rights with new one
                Debug.trace(Debug.SERVLET, "modifyDomain :: replace icsallowrights");
                    aCommAccessRights = new commAccessRights(0);
                    aCommAccessRights.addRightValue(theAttributeValues);
                    aAttributeValues = aCommAccessRights.getRightsAsSet();
            }
            if(aAttributeValues != null) {
                return aAttributeValues;
            } else{
                return theAttributeValues;
            }
        }


    /**
     * This is a debug helper. It traces each key of a map whose values are maps, and passes each
     * inner map to SearchTask.DebugPrintMapWithSet with the prefix extended. A null or empty map
     * produces a single "no map" trace.
     */
    public static void printMapOfMaps (Map theMap, String thePrefix)
            throws Exception
    {
            Set aKeySet             = null;
            Iterator aKeySetIterator= null;
            Map  aAttrsMap          = null;
            String aKeyString       = null;
            if(theMap == null || theMap.keySet().isEmpty()) {
                Debug.trace(Debug.SERVLET, thePrefix + " print map of map with set : no map");
                return;
            }
            Debug.trace(Debug.SERVLET, thePrefix + " print map of map with set start --------");
            aKeySetIterator = theMap.keySet().iterator();
            while (aKeySetIterator.hasNext())
            {
                aKeyString = (String) aKeySetIterator.next();
                Debug.trace(Debug.SERVLET,thePrefix + "key => " + aKeyString);
                aAttrsMap = (Map) theMap.get(aKeyString);
                SearchTask.DebugPrintMapWithSet(aAttrsMap, thePrefix + "attributes =>");

            }
            Debug.trace(Debug.SERVLET, thePrefix + " print map of maps with set - end");
    }


}
