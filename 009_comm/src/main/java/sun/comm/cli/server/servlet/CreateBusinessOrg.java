package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.sso.SSOException;
import com.sun.identity.security.AdminDNAction;
import com.sun.identity.security.AdminPasswordAction;

import java.security.AccessController;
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
import sun.comm.cli.server.util.MailDomainReportAddressInterface;
import sun.comm.cli.server.util.MailHostStoreInterface;
import sun.comm.cli.server.util.commSpNameCount;

/**
 * CreateBusinessOrg creates a business organization under the service provider organization
 * (or under its business organization base for full domains). The name of the organization
 * is taken from the add_o parameter, and the mandatory and optional attributes entered by
 * the user are passed along.
 * 
 */
public class CreateBusinessOrg extends CreateTask {
  
  commAccessRights sCommAccessRights = null;
  boolean bFullDomain = false;
  public CreateBusinessOrg() {
  }
  ////////////////////////////////////////////////////////////////////////////
  // methods called by the framework
  ////////////////////////////////////////////////////////////////////////////
  private static final String OBJECT_TYPE = "businessorg";

  
  /**
   * Controller method.
   * Calls superclass doTask() method, checks the object type,
   * reads attributes, validates attribute names and values, 
   * creates the business organization
   *
   * @param td task data of the request.
   */
  @SuppressWarnings("rawtypes")
  public void doTask(TaskData td) throws Exception {
    super.doTask(td);
    if (!objectType.equalsIgnoreCase(OBJECT_TYPE)) {
      throw new CommCLIException(
              td.resource.getString("error", "internalConfig"));
    }
    addServiceChangeAttributes(td);
        
    Map[] maps = readStuffFromTaskData(td, true);
    if (maps.length != 2) {
    	 throw new CommCLIException(
            td.resource.getString("error", "internalProc"));
    }
      
    validateParameters(td);
    create(td, maps[0], maps[1]);
  }
  
  /**
   * Creates the business organization under the service provider organization
   * or under its business organization base.
   * 
   * @return String DN of the created organization.
   *
   *
   */
  @SuppressWarnings({ "rawtypes", "unchecked", "null" })
  protected String create(TaskData td,
                          Map additionalAttributes,
                          Map servicesAndAttributes)
  throws AMException, SSOException, Exception {
    String providerOrgDN = null;
    String organizationRDN = null;
    AMOrganization providerOrg = null;
    AMOrganization baseOrg = null;
    String baseDN = null;
    String newOrgDN = null;
    AMOrganization newOrg = null;
    String orgType = null;

    Map subOrg = new HashMap();
    // get the provider org from the parameters
    providerOrgDN = amstore.getOrganizationDN(td.req.getParameter("domain"), null);
    providerOrg = amstore.getOrganization(providerOrgDN);
    // Only a full domain can keep its business organizations under a separate base; an empty
    // sunbusinessorgbase attribute means the provider org itself is the parent. bFullDomain is set
    // by readStuffFromTaskData, so that call must come before this one.
    if (bFullDomain) {
      baseDN = providerOrg.getStringAttribute("sunbusinessorgbase");
      
      if (baseDN.length() != 0) {
        // the provider keeps its business organizations in a
        // dedicated suborganization; create the new one there
        baseOrg = amstore.getOrganization(baseDN);
      } else {
        baseOrg = providerOrg;
      }
    } else {
    	baseOrg = providerOrg;
    }
    try {
      organizationRDN = td.req.getParameter("add_o");
      // create the organizations
      subOrg.put(organizationRDN,additionalAttributes);
      // The map holds exactly one entry, the RDN from add_o mapped to the validated org
      // attributes, so at most one organization is expected back and only the first element of the
      // result is used.
      Set setOrg = baseOrg.createSubOrganizations(subOrg);
      if (!setOrg.isEmpty()) {
        newOrg = (AMOrganization) setOrg.iterator().next();
        newOrgDN = newOrg.getDN();
      }
      
      // register and assign the requested services to the new organization
      
      if (newOrg.isExists()) {
        Set services = servicesAndAttributes.keySet();
        Iterator itr = services.iterator();
        while (itr.hasNext()) {
          String serviceName = (String)itr.next();
          // Every service in the map must be registered on the org before assignServices is called
          // with the same map.
          newOrg.registerService(serviceName,false,true);
        }
        
        //assign the provisioned services to the new org
        newOrg.assignServices(servicesAndAttributes);
        
        //user and group level services are registered when the domain
        //service is provisioned, or always for non-full domains
        if (servicesAndAttributes.containsKey("DomainMailService") || !bFullDomain) {
          Debug.trace(Debug.SERVLET, "CreateDomain : create => registering " + 
                  "mail services");
          newOrg.registerService("UserMailService",false,true);
          newOrg.registerService("GroupMailService",false,true);
        }
        
      if (servicesAndAttributes.containsKey("DomainCalendarService") || !bFullDomain) {
        Debug.trace(Debug.SERVLET, "CreateDomain : create => registering " +
                "calendar services");
        newOrg.registerService("UserCalendarService",false,true);
      }
      
      
      }
      
    //now add the iplanetam auth service as the datastore
    newOrg.registerService("iPlanetAMAuthService",false,true);
    // This is the same template type number as the LDAP auth template below, and both take the
    // same value.
    newOrg.createTemplate(302,
                          "iPlanetAMAuthService",
                          null);
    //then configure LDAP authentication for the new org
    Map attributes =  new HashMap();
    
    // The LDAP auth search base is the DN of the new org, so users authenticate only against
    // entries under it.
    Set values = new HashSet();
    values.add(newOrgDN);
    attributes.put("iplanet-am-auth-ldap-base-dn",values);
    
    // The bind DN and password come from the server's admin identity through privileged actions.
    // Only a placeholder message is traced for the password, so the secret is never written to the
    // debug log.
    String adminDN = (String)AccessController.doPrivileged(
                            new AdminDNAction());
    values = new HashSet();
    values.add(adminDN);
    Debug.trace(Debug.SERVLET, "bind DN "+values);
    attributes.put("iplanet-am-auth-ldap-bind-dn",values);
    
    String adminPwd = (String)AccessController.doPrivileged(
                            new AdminPasswordAction());
    values = new HashSet();
    values.add(adminPwd);
    Debug.trace(Debug.SERVLET, "amldapuser auth password set");
    attributes.put("iplanet-am-auth-ldap-bind-passwd",values);
    
    newOrg.registerService("iPlanetAMAuthLDAPService",false,true);
    newOrg.createTemplate(302,
                                "iPlanetAMAuthLDAPService",
                                attributes);
    
    Debug.trace(Debug.SERVLET, "Created business org's DN is " + newOrgDN);
    
    
    
    // for logging:
    Map resultAttr = newOrg.getAttributes();
    // The log entry records the parent baseDN, which is still null when the provider org was used
    // directly as the parent.
    appendOperationToLog("create",OBJECT_TYPE, baseDN,
                         "providerorg", newOrgDN, resultAttr);
    
    } catch (AMException ae) {
      // the organization already exists; if no sub-organization with
      // that name is found under the base org, the name conflicts with
      // an organization elsewhere
      String code = ae.getErrorCode();
      // Error code 474 means an entry with that name already exists. If a search of the base org
      // finds no match, the name is taken somewhere else, and this is reported as "474-1" instead
      // of a plain duplicate.
      if (code.equals("474")) {
        // A scope of 2 is passed to searchSubOrganizations together with a null search template.
        Set res = baseOrg.searchSubOrganizations(organizationRDN, null,
                                                 2);
        if (res == null || res.size() == 0) {
          String mesg = td.resource.getString("error", "conflictingOrg");
          throw new AMException(mesg,"474-1");
        }
      }
      // Any other AMException, and a 474 where the org does exist under the base, is rethrown
      // unchanged.
      throw ae;
    }
    return newOrgDN;
  }
  
  /**
   * Reads attributes entered by the user, validates attribute names validates their values.
   * Returns two map [] objects: first contains attribute name and value (Set type), the second
   * the services to add with their attributes
   * 
   */
  @SuppressWarnings("unchecked")
  protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty) throws Exception {
    Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData");
    // returned value
    Map[] mapsToReturn = new Map[2];
    Map attrMap = new HashMap();  // this maps String => Set<String>
    Map servicesAndAttributes = new HashMap();
    
    // Services to add
    String[] servicesToAdd = getServicesToAdd(td);
    
    // attribute name val => {attr1, attr2, attr3,...}
    Hashtable serviceAttrNames = null;
    HashMap mailServiceAttrAndValues = null;
    HashMap calServiceAttrAndValues = null;
    Object[] attrsHere = null;
    Object[] calattrsHere = null;
    HashSet mailAttributeNames = null;
    HashSet calAttributeNames = null;
    boolean toAddMailService = false;
    boolean toAddCalendarService = false;
    // add_sunorgtype is mandatory. Any value other than "full", compared ignoring case, is treated
    // as a non-full domain. This is also where the bFullDomain field used later by create is set.
    String orgType = td.req.getParameter("add_sunorgtype");
    if (orgType == null) {
      throw new CommCLIException(
              td.resource.getString("error", "orgtypeismandatory"));
    } else {
      if (orgType.equalsIgnoreCase("full")) {
        bFullDomain = true;
      } else {
        bFullDomain = false;
      }
    }
    
    // fetch the valid attributes for the specified services
    if ((servicesToAdd != null) && (servicesToAdd.length != 0)) {
      serviceAttrNames = readServiceSchema(servicesToAdd);
      if (serviceAttrNames == null) {
        Debug.trace(Debug.SERVLET, "Service Definition could not be read");
        // since the services are requested, failing to read their
        // attributes should cause an error to be thrown
        throw new CommCLIException(
                td.resource.getString("error", "readSvcSchema")
                + ": " + servicesToAdd);
      }
      else {
        Debug.trace(Debug.SERVLET, "Read Service");
        // Only "mail" and "cal" are mapped to services here; any other requested service name is
        // silently ignored. The attribute-name sets come from the schema read above, keyed by
        // service name.
        for (int f=0; f<servicesToAdd.length; f++) {
          // At this stage only DomainMailService or DomainCalendarService 
          // are allowed 
          if (servicesToAdd[f].equalsIgnoreCase("mail")) {
            toAddMailService = true;
            mailAttributeNames = (HashSet)
            serviceAttrNames.get("DomainMailService");
          } else {
            if (servicesToAdd[f].equalsIgnoreCase("cal")) {
              toAddCalendarService = true;
              calAttributeNames = (HashSet)
              serviceAttrNames.get("DomainCalendarService");
            }
          }
        }
      }
    }
    
    // start processing the parameters
    Enumeration params = td.req.getParameterNames();
    String pname = null;
    String aname = null;
    String value = null;
    String valuesArray[] = null;
    Set attributeValues = null;
    while (params.hasMoreElements()) {
      pname = (String) params.nextElement();
      valuesArray = td.req.getParameterValues(pname);
      Debug.trace(Debug.SERVLET, "In CreateBusinessOrg, pname=" +pname);
      if (null == valuesArray) {
          continue; 
      }
      int u = 0;
      for (u = 0; u < valuesArray.length; u++) {
          Debug.trace(Debug.SERVLET, "In CreateBusinessOrg, valuesArray[" + u +"]="+valuesArray[u]);
      }
      // Skipped are control parameters, anything without the "add_" prefix, and, when skipEmpty is
      // true, a single blank value. For example, "add_cn" with the value "  " never reaches
      // attrMap.
      if (pname.equalsIgnoreCase("add_services") ||
          pname.equalsIgnoreCase("objecttype") ||
          pname.equalsIgnoreCase("task") ||
          pname.equalsIgnoreCase("domain") ||
        (valuesArray != null && valuesArray.length == 1 &&
         valuesArray[0].trim().equals("") && skipEmpty) ||
         !pname.startsWith("add_")) {
          //skip those parameters
          continue;
      } else {
        // remove the "add_" portion of the name
        if (mailAttributeNames != null) {
          attrsHere = mailAttributeNames.toArray();
          for (int k=0; k<attrsHere.length; k++) {
            Debug.trace(Debug.SERVLET, "Mail Attribute " +
                    attrsHere[k].toString()+
                    " recieved after readServiceSchema"+
                    "  in CreateDomain");
          }
        }
        if (calAttributeNames != null) {
          calattrsHere = calAttributeNames.toArray();
          for (int k=0; k<calattrsHere.length; k++) {
            Debug.trace(Debug.SERVLET, "Calendar Attribute " +
                    calattrsHere[k].toString()+
                    " recieved after" +
                    " readServiceSchema  in CreateDomain");
          }
        }
        // For example, "add_preferredMailHost" becomes "preferredMailHost"; it is lower-cased
        // before any lookup or store.
        aname = pname.substring("add_".length());
        Debug.trace(Debug.SERVLET, "attribute name = " + aname);
        Debug.trace(Debug.SERVLET, "first attribute value = " +
                           valuesArray[0]);
        attributeValues = new HashSet();
        for (int x = 0; x < valuesArray.length; x++) {
        	attributeValues.add(valuesArray[x]);
        }
         //attribute names are stored in lower case so that
         //they match the lower case service attribute names
        
        
        if ((mailAttributeNames != null) &&
            (mailAttributeNames.contains(aname.toLowerCase()))) {
          if (mailServiceAttrAndValues == null) {
            mailServiceAttrAndValues = new HashMap();
          }
          
          mailServiceAttrAndValues.put(aname.toLowerCase(),
                                       attributeValues);
          Debug.trace(Debug.SERVLET, "Mail Service attribute " +
                     aname +
                     " matched from service");
        } else if ((calAttributeNames != null) &&
                   (calAttributeNames.contains(aname.toLowerCase())))  {
          if (calServiceAttrAndValues == null) {
            calServiceAttrAndValues = new HashMap();
          }
          //if icsallowrights is name in calServiceAttrAndValues
          // then we need to get access rights
          attributeValues = addNewRights(aname, attributeValues);
          calServiceAttrAndValues.put(aname.toLowerCase(),
                                      attributeValues);
          Debug.trace(Debug.SERVLET, "Calendar Service attribute " +
                     aname +
                     " matched from service");
        } else {
          //remaining attributes go into the organization entry
          attrMap.put(aname.toLowerCase(),
                      attributeValues);
          Debug.trace(Debug.SERVLET, "Adding attribute " + aname + " in attrMap");
        }
      }
    } // end while loop
    
    // For a full domain, uid is declared as the namespace-unique attribute; the attribute names
    // themselves are read from resources.
    if (bFullDomain) {// add the namespace unique attribute
      String attrSunNameSpaceUniqueAttrs = td.resource.getString(
              "attr",
              "sunnamespaceuniqueattrs");
      String attrUid = td.resource.getString("attr", "uid");
      Debug.trace(Debug.SERVLET,
              "CreateBusinessOrg -> readStuffFromTaskData " +
              "=> attrSunNameSpaceUniqueAttrs : " + attrSunNameSpaceUniqueAttrs);
      Debug.trace(Debug.SERVLET,
               "CreateBusinessOrg -> readStuffFromTaskData " +
              "=> attrUid : " + attrUid);
      attributeValues = new HashSet();
      attributeValues.add(attrUid);
      attrMap.put(attrSunNameSpaceUniqueAttrs.toLowerCase(), 
              attributeValues);
    }
    // This replaces any objectclass the user passed as add_objectclass. Non-full domains also get
    // sunMailOrganization because their mail host and store live directly in the org entry.
    attributeValues = new HashSet();
    attributeValues.add("sunDelegatedOrganization");
    if (!bFullDomain) {
        attributeValues.add("sunMailOrganization");
    }
    attrMap.put("objectclass", attributeValues);
    // Only the org-entry attributes are validated at this point; the service maps are validated
    // after the plugin values are added.
    validateAttributes(td, attrMap);  // validate user entered attributes
    
    if (toAddMailService) {
      //read mail host and store from the mailhoststore plugin if it is enabled
      String mailhoststoreplugin = td.resource.getString(
              "jdapi",
              "mailhoststoreplugin");
      boolean bMailHostStorePlugin = false;
      String mailHost=null;
      String mailStore=null;
      // The plugin switch accepts enabled, enable, on or yes, ignoring case; any other value turns
      // it off.
      if( mailhoststoreplugin.equalsIgnoreCase("enabled") ||
          mailhoststoreplugin.equalsIgnoreCase("enable") ||
          mailhoststoreplugin.equalsIgnoreCase("on") ||
          mailhoststoreplugin.equalsIgnoreCase("yes")  ) {   
          bMailHostStorePlugin = true;
          String mailhoststorepluginclass = td.resource.getString(
              "jdapi",
              "mailhoststorepluginclass");
              
               //reflection
              Class pluginClass = Class.forName(mailhoststorepluginclass);
              MailHostStoreInterface plugin = (MailHostStoreInterface)pluginClass.newInstance();
              
              String mailhoststore = plugin.getMailHostMailStore();
              if (mailhoststore == null) {
                  throw new CommCLIException(td.resource.getString(
                        "error",
                        "mailhoststoreplugin"));
              }                                  
              // The plugin must return "host:store". For example, "mx1:store1" gives host mx1 and
              // store store1. Extra ":"-separated parts beyond the second are ignored.
              String[] arr = mailhoststore.split(":");
              if (arr.length < 2) {
                  throw new CommCLIException(td.resource.getString(
                        "error",
                        "mailhoststorewrongformat"));
              }
              mailHost = arr[0];
              mailStore = arr[1];
      }  
      //read maildomainreportaddress from its plugin if it is enabled (full domains only)
      String maildomainreportaddressplugin = td.resource.getString(
              "jdapi",
              "maildomainreportaddressplugin");
      boolean bMailDomainReportAddressPlugin = false;
      String maildomainreportaddress=null;
      // The report-address plugin applies only to full domains.
      if ( bFullDomain && (maildomainreportaddressplugin.equalsIgnoreCase("enabled") ||
              maildomainreportaddressplugin.equalsIgnoreCase("enable") ||
              maildomainreportaddressplugin.equalsIgnoreCase("on") ||
              maildomainreportaddressplugin.equalsIgnoreCase("yes")) ) {   
         bMailDomainReportAddressPlugin = true;
         String domain=null;
         
         String maildomainreportaddresspluginclass = td.resource.getString(
                 "jdapi",
                 "maildomainreportaddresspluginclass");
        
         //reflection
         Class pluginClass = Class.forName(maildomainreportaddresspluginclass);
         MailDomainReportAddressInterface plugin = (MailDomainReportAddressInterface)pluginClass.newInstance();
         
         // This plugin needs sunpreferreddomain from the org attributes. If that attribute has
         // several values, an arbitrary one from the set is used.
         if (! attrMap.containsKey("sunpreferreddomain")) {
            throw new CommCLIException(td.resource.getString(
                "error",
                "missingsunpreferreddomain"));
         }
        
         attributeValues = (HashSet)attrMap.get("sunpreferreddomain");
         domain =
             (String)attributeValues.iterator().next();
                               
         maildomainreportaddress = plugin.getMailDomainReportAddress(domain);                         
         if (maildomainreportaddress == null) {
               throw new CommCLIException(td.resource.getString(
                         "error",
                         "maildomainreportaddressplugin"));
         }
         
       }
      
      
      
      // A user-supplied preferredmailhost always wins. Without one, the mail host plugin must be
      // enabled, otherwise creation fails.
      if (mailServiceAttrAndValues == null ||
          !mailServiceAttrAndValues.containsKey("preferredmailhost")) {
          if ( ! bMailHostStorePlugin) {
              throw new CommCLIException(td.resource.getString(
                            "error",
                            "missingpreferredmailhost"));
          }
           
          if (mailServiceAttrAndValues == null) {
            mailServiceAttrAndValues = new HashMap();
          }
        
            
          attributeValues = new HashSet();
          attributeValues.add(mailHost);
          mailServiceAttrAndValues.put("preferredmailhost",
                                 attributeValues);
         Debug.trace(Debug.SERVLET, "preferredmailhost generated from plugin is " + 
             mailHost);
      }
      // By this point mailServiceAttrAndValues is non-null, because the previous block either
      // found it already set or created it. The later null checks therefore never fire.
      if ((! mailServiceAttrAndValues.containsKey("preferredmailmessagestore"))  &&
              bMailHostStorePlugin ) {
      
          if (mailServiceAttrAndValues == null) {
              mailServiceAttrAndValues = new HashMap();
          }
          
          
          attributeValues = new HashSet();
          attributeValues.add(mailStore);
          mailServiceAttrAndValues.put("preferredmailmessagestore",
                                       attributeValues);
          
          Debug.trace(Debug.SERVLET, "preferredmailmessagestore generated from plugin is " + 
              mailStore);
      }
      // A user-supplied maildomainreportaddress is never overwritten by the plugin value.
      if ((bFullDomain) && (! mailServiceAttrAndValues.containsKey("maildomainreportaddress"))  &&
              bMailDomainReportAddressPlugin ) {
          
          if (mailServiceAttrAndValues == null) {
              mailServiceAttrAndValues = new HashMap();
          }
        
          attributeValues = new HashSet();
          attributeValues.add(maildomainreportaddress);
          mailServiceAttrAndValues.put("maildomainreportaddress",
                                       attributeValues);
          
          Debug.trace(Debug.SERVLET, "maildomainreportaddress generated from plugin is " + 
              maildomainreportaddress);
      }
        
    }
    
    
    if (mailServiceAttrAndValues != null) {
      validateAttributes(td, mailServiceAttrAndValues);  // validate user entered attributes
      // Only full domains get DomainMailService with its attributes. Non-full domains copy the
      // host and store into the org entry instead, and any other mail attributes are dropped.
      if(bFullDomain)  {
         servicesAndAttributes.put("DomainMailService",mailServiceAttrAndValues);
      } else {
         //we need to add these into the organization entry
          if (mailServiceAttrAndValues.containsKey("preferredmailhost")) {
              attrMap.put("preferredmailhost",mailServiceAttrAndValues.get("preferredmailhost"));
          }
          if (mailServiceAttrAndValues.containsKey("preferredmailmessagestore")) {
              attrMap.put("preferredmailmessagestore",mailServiceAttrAndValues.get("preferredmailmessagestore"));
          }
      }
    } else {
      // A requested service with no attributes is still added with an empty map, so that create
      // registers and assigns it.
      if (toAddMailService) {
        servicesAndAttributes.put("DomainMailService",new HashMap());
      }
    }
    
    if (calServiceAttrAndValues != null) {
      validateAttributes(td, calServiceAttrAndValues);  // validate user entered attributes
      servicesAndAttributes.put("DomainCalendarService",calServiceAttrAndValues);
    } else {
      if (toAddCalendarService) {
        servicesAndAttributes.put("DomainCalendarService",new HashMap());
      }
    }
    
    mapsToReturn[0] = attrMap;
    mapsToReturn[1] = servicesAndAttributes;
    return mapsToReturn;
  }
  
  /**
   * No additional parameter validation is needed for this command.
   */
  protected void validateParameters(TaskData td) throws Exception {
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // helper methods
  ////////////////////////////////////////////////////////////////////////////
    
  /**
   * Adds values into iCSAcessrights service
   * 
   * @param theAttributeName specified attribute name.
   * @param theAttributeValues specified attribute value.
   * @return  the new Set of array elements.
   * 
   */
  @SuppressWarnings("unchecked")
protected Set addNewRights(String theAttributeName,
                                  Set theAttributeValues) throws Exception {
    commAccessRights aCommAccessRights = null;
    Set aAttributeValues = null;

    // The name is matched ignoring case, and the values are normalised through commAccessRights
    // before being returned.
    if (theAttributeName.equalsIgnoreCase("icsallowrights")) {
      Debug.trace(Debug.SERVLET, "modifyDomain :: replace icsallowrights");
      aCommAccessRights = new commAccessRights(0);
      aCommAccessRights.addRightValue(theAttributeValues);
      aAttributeValues = aCommAccessRights.getRightsAsSet();
    }

    if (aAttributeValues != null) {
      return aAttributeValues;
    } else {
      return theAttributeValues;
    }
  }

  /**
   * Prints the keyset with atributes of the domain.
   * 
   * @param theMap special Keyset of the domain.
   * @param thePrefix specified string.
   * 
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void printMapOfMaps(Map theMap, String thePrefix) throws Exception {
    Set aKeySet = null;
    Iterator aKeySetIterator = null;
    Map aAttrsMap = null;
    String aKeyString = null;

    // A null or empty map only logs a single line and returns.
    if ((theMap == null) || (theMap.keySet().isEmpty())) {
        Debug.trace(Debug.SERVLET, thePrefix + " print map of map with set : no map");
        return;
    }

    Debug.trace(Debug.SERVLET, thePrefix + " print map of map with set start --------");

    aKeySetIterator = theMap.keySet().iterator();

    while (aKeySetIterator.hasNext()) {
      aKeyString = (String) aKeySetIterator.next();
      Debug.trace(Debug.SERVLET, thePrefix + "key => " + aKeyString);

      aAttrsMap = (Map) theMap.get(aKeyString);
      SearchTask.DebugPrintMapWithSet(aAttrsMap, thePrefix + "attributes =>");
    }

    Debug.trace(Debug.SERVLET, thePrefix + " print map of maps with set - end");
  }

  /**
   * Returns "sunAvailableService" attribute name.
   */
  String getCosAttributeName() {
    return getTrueAttributeName("sunavailableservices");
  }

  /**
   * For services value seetting - not nessesary in this command
   * basically implemented for modifystatus
   */
  void setServiceStatusAttribute(String theService,
                                 String theStatus) throws Exception {
  }

  /**
   * For services value seetting - not nessesary in this command
   * basically implemented for modifystatus
   */
  String getServiceStatusValue(String theService) throws Exception {
    return null;
  }

  /**
   * Adds service values into cos vector of domain.
   * 
   * @param theServiceNames specified service name.
   * @param theCosVector specified Vector value with cos attribute.
   * 
   */
  @SuppressWarnings("unchecked")
void addCosValues(String[] theServiceNames,
                    Vector theCosVector) {
    int aIdx = 0;
    int aIndex = 0;
    int aAddCount = 0;
    int aCurrentCount = 0;
    commSpNameCount aAddService = null;  // based on attributes that should be added
    commSpNameCount aCurrentService = null;
    String aCosName = null;

    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      aAddService = new commSpNameCount(theServiceNames[aIdx]);
      // indexOf relies on commSpNameCount equality. A service already present has its count
      // increased by the added count; otherwise the new entry is appended.
      if ((aIndex = theCosVector.indexOf(aAddService)) >= 0) {
        aCurrentService = (commSpNameCount) theCosVector.elementAt(aIndex);
        aCurrentCount = aCurrentService.getCount();
        aAddCount = aAddService.getCount();
        aCurrentService.setCount(aCurrentCount + aAddCount);
      } else {
        theCosVector.add(aAddService);
      }
    }
  }

  /**
   * Deletes a service from the Cos vector.
   * 
   * @param theServiceNames service name.
   * @param theCurrentCosVector specified cos vector.
   * 
   */
  @SuppressWarnings("unchecked")
void deleteCosValues(String[] theServiceNames,
                       Vector theCurrentCosVector) {
    int aIdx = 0;
    int aIndex = 0;
    int aDeleteCount = 0;
    int aCurrentCount = 0;
    commSpNameCount aDeleteService = null;  // based on attr val that should be deleted
    commSpNameCount aCurrentService = null;
    String aCosName = null;

    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      aDeleteService = new commSpNameCount(theServiceNames[aIdx]);

      if ((aIndex = theCurrentCosVector.indexOf(aDeleteService)) != -1) {
        aCurrentService = (commSpNameCount) theCurrentCosVector.elementAt(
                aIndex);
        aCurrentCount = aCurrentService.getCount();
        aDeleteCount = aDeleteService.getCount();

        // A delete count of -1 removes the entry outright. So does a finite current count that
        // would drop to zero or below. For example, current 3 minus delete 3 removes it, while
        // current 5 minus 2 leaves 3. A current count of -1 is never decremented.
        if ((aDeleteCount == -1) ||
            ((aCurrentCount != -1) && (aCurrentCount - aDeleteCount <= 0))) {
          theCurrentCosVector.removeElementAt(aIndex);
        } else { // --- counting

          if (aCurrentCount != -1) {
            aCurrentService.setCount(aCurrentCount - aDeleteCount);
          }
        }
      }
    }
  }

  /**
   * Adds the service id directly into cos.
   * 
   * @param theServiceNames service name.
   * @param theCurrentCosVector cos vector.
   * 
   */
  @SuppressWarnings("unchecked")
void replaceCosValues(String[] theServiceNames,  // replace values from request => only set services
                        Vector theCurrentCosVector) {
    int aIdx = 0;
    commSpNameCount aService = null;

    // Existing entries are dropped, so the vector ends up holding exactly the requested services
    // in request order.
    theCurrentCosVector.clear();

    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      aService = new commSpNameCount(theServiceNames[aIdx]);
      theCurrentCosVector.add(aService);
    }
  }

  /**
   * Returns service name vector.
   */
  @SuppressWarnings("unchecked")
Vector getCurrentCos() {
    String aAttributeName = getCosAttributeName();
    Vector aValues = null;
    Vector aReturnValues = new Vector();
    Iterator aIterator = null;
    commSpNameCount aService = null;

    // Each stored value is parsed back into a commSpNameCount, so the result can be passed to the
    // add, delete and replace methods.
    aValues = getAttributeValuesAsVector(aAttributeName);
    aIterator = aValues.iterator();

    while (aIterator.hasNext()) {
      aService = new commSpNameCount((String) aIterator.next());
      aReturnValues.add(aService);
    }

    return aReturnValues;
  }

  /**
   * Converts the avilable service vectors in cos vector form into set.
   * 
   * @param theCurrentCosVector available cos of the domain.
   * 
   */
  @SuppressWarnings("unchecked")
Vector convertToIsServices(Vector theCurrentCosVector) {
    Iterator aIterator = theCurrentCosVector.iterator();
    String aCosName = null;
    Vector aReturnVector = new Vector();
    commSpNameCount aService = null;

    // Only the names are kept; the counts are discarded.
    while (aIterator.hasNext()) {
      aService = (commSpNameCount) aIterator.next();
      aCosName = aService.getName();

      aReturnVector.add(aCosName);
    }

    return aReturnVector;
  }
}
