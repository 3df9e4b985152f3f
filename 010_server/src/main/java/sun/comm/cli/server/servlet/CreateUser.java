package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMSearchControl;
import com.meltatra.am.sdk.AMSearchResults;
import com.meltatra.am.sdk.AMStoreConnection;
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
import sun.comm.cli.server.util.UidInterface;
import sun.comm.cli.server.util.commLdapConnection;


/**
 * Creates one user under the default people container of the operation domain, optionally with
 * mail and calendar services. The instance fields carry values between the read, validate and
 * create steps, so one instance serves one request.
 */
public class CreateUser extends CreateTask {

    private String orgDN = null;
    private com.meltatra.am.sdk.AMOrganization amOrg = null;

    private String uid = null;
    private String lastName = null;
    private String firstName = null;          // Attribute values to be set
    private String mail = null;
    private String calendarId = null;

    public void doTask(TaskData td)
			throws Exception {
	// super class doTask() takes care of 
	// reading parameters from HttpServletRequest
	// This will prepare for creating "TaskData"
 	// bean.  
	Vector aOffendingServices = new Vector();
	// Must run first: it reads the request and sets objectType, opDomain and amstore, which every
	// later step uses.
	super.doTask(td);

	// Make sure to perform this class operation 
	// only if object type is specificially 
	// specified and is what this class is supposed
	// to create.
	if (!objectType.equalsIgnoreCase("user")) {
	    throw new CommCLIException(td.resource.getString(
                                "error", "internalConfig"));
	}

	// Error case when domain parameter is missing
	if (opDomain == null) {
	    throw new CommCLIException(td.resource.getString(
				"error", "missingDomain"));
	}

	// The domain's user limit is checked before any directory write, so a full domain rejects the
	// request without side effects.
	if (exceedsCount()){
            throw new CommCLIException( td.resource.getString(
                                "error", "exceedscount"));
        }
	
	/**
	 * Reject the request if the requested services are not
	 * allowed for this object.
	 */
	if ( !checkObjectService(td, aOffendingServices, 2) ){
	    throw new CommCLIException( td.resource.getString(
                            "error", "exceedsservicepackage"));
	} 

	/**
         * Need to check the add_XXX parameters to see if a service's attributes
         * are being added. If they are, then the service needs to be added as
         * well. This needs to happen regardless of whether or not
         * 	add_services=service_name
         * is set.
         */
        addServiceChangeAttributes(td);

	// read the request to prepare to create the user.
	// Look at readStuffFromTaskData() for how parameters are used.
	Map[] maps = readStuffFromTaskData(td, true);
        // readStuffFromTaskData always builds exactly two maps, so this guard fails only if an
        // override returns a different shape.
        if (maps.length != 2) {
            throw new CommCLIException(td.resource.getString(
                			"error", "missingDomain"));
        } 

	/**
 	 * Refer to method template to plug in additional
	 * validating code prior to creating this object.
	 */
	validateParameters(td);

	// create a new object and bump the object count.
	create(td, maps[0], maps[1]);
	// The count is bumped only after create() returns; a failed create throws first and leaves the
	// count unchanged.
	bumpObjectCount();

        /**
         * Now update count attribute on "configure" node.
         */
        adjustServiceCount();
    }

	
    /**
     * TaskData's HttpServletRequest is read and 
     * its content is used to prepare data 
     * structures for subsequently creating or
     * modifying the object.
     *
     * @return a "Map" array which contains 
     * 	      	2 Map objects
     *		- 1st one for object attr. values to 
     *		  be added or modified.
     *		- 2nd one for service's attr. values to be added or  
     * 		  modified.
     */
    protected Map[] readStuffFromTaskData(TaskData td, boolean skipEmpty)
	                throws Exception {

        // CHECK service packages first

        Hashtable serviceAttrNames = null;
        // These stay null unless the matching service was requested, and the null is what sends
        // mail or calendar attributes into the plain attribute map instead.
        HashSet mailAttributeNames = null;
        HashSet calAttributeNames = null;

        Map attrMap = new HashMap(); // for object attributes
        Map servicesAndAttributes = new HashMap(); // for each  service to added
        HashMap mailServiceAttrAndValues = null;
        HashMap calServiceAttrAndValues = null;
        Map[] mapsToReturn = new Map[2];
        boolean toAddMailService = false;
        boolean toAddCalendarService = false;

	Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData");

	// retrieve details from the org_obj
	orgDN = amstore.getOrganizationDN(opDomain, null);
	// Sets the orgDN and amOrg fields that create() and validateMailAttrs() later depend on, so
	// this method must run before them.
	amOrg = amstore.getOrganization(orgDN);

        // Retrieve service attribute names from schema
        //

        String[] servicesToAdd = getServicesToAdd(td);
        if((servicesToAdd != null) && (servicesToAdd.length != 0)) {
            serviceAttrNames = readServiceSchema(servicesToAdd); 
            if (serviceAttrNames == null ) {
                Debug.trace(Debug.SERVLET, "Service Definition could not be read");
                // Concatenating the array prints its object reference, not the service names.
                throw new CommCLIException( td.resource. getString(
                                "error", "readSvcSchema") +
                                ": " + servicesToAdd);
            }
            Debug.trace(Debug.SERVLET, "Read Service");
            for (int i = 0; i < servicesToAdd.length; i++) {
                if (servicesToAdd[i].equalsIgnoreCase("mail")) {
                    String domainMailServiceStatus = 
					amOrg.getServiceStatus("DomainMailService");
                    // A null status counts as allowed; only an explicit status other than "active"
                    // blocks adding the user service.
                    if ( (domainMailServiceStatus != null) &&
                        !domainMailServiceStatus.equalsIgnoreCase("active")) {
                        throw new CommCLIException(td.resource. getString(
                            "error", "domainmailservicenotactive"));
                    }
                    toAddMailService = true;
                    mailAttributeNames = (HashSet) serviceAttrNames.get(
				"UserMailService");
                } else if (servicesToAdd[i].equalsIgnoreCase("cal")) {
                    String domainCalServiceStatus = 
					amOrg.getServiceStatus("DomainCalendarService");
                    if ( (domainCalServiceStatus != null) && 
                        !domainCalServiceStatus.equalsIgnoreCase("active")) {
                        throw new CommCLIException(td.resource. getString(
                            "error", "domaincalservicenotactive"));
                    }
                    toAddCalendarService = true;
                    calAttributeNames = (HashSet) serviceAttrNames.get(
				"UserCalendarService");
                } 

            }
        }
	
	Enumeration params = td.req.getParameterNames();
	String pname = null;

	// For formatting attribute value
	//
	String aname = null;
        String aSymName = null;
	String[] valuesArray = null;
	Set attributeValues = null;

 	// The returned value is discarded, so this call has no effect on parsing.
 	td.req.getParameter("valueSeparator");

	while (params.hasMoreElements()) {
	    pname = (String) params.nextElement();

	    Debug.trace(Debug.SERVLET, "In CreateUser, pname=" + pname);

	    valuesArray = td.req.getParameterValues(pname);
            // The second null test in the skip condition below never fires, because this line
            // already skipped null arrays.
            if (valuesArray == null) continue;
            for (int u = 0; u < valuesArray.length; u++) {
		Debug.trace(Debug.SERVLET, 
			"In CreateUser, valuesArray[" + u + "]=" + 
			valuesArray[u]);
	    }

	    // Parameters add_services, domain, ObjectType, 
	    // task, etc can be skipped over.
	    //
	    if (pname.equalsIgnoreCase("add_services") ||
 	        pname.equalsIgnoreCase("domain") ||
 		pname.equalsIgnoreCase("objecttype") || 
 		pname.equalsIgnoreCase("task") ||
 	        valuesArray == null || 
                (valuesArray.length == 1 
                    && valuesArray[0].trim().equals("") 
                    && skipEmpty)){
	        // With skipEmpty true, as in doTask, a single blank value is skipped and the attribute
	        // is not set.
	        continue;
	    }

	    // Only parameter name starting with "add_" should
	    // be recognized.
  	    if (pname.startsWith("add_")) {
	    	aname = pname.substring("add_".length());
                aSymName = aname;
                // The symbolic name after "add_" is mapped to the real attribute name, and all
                // matching below uses the mapped name.
                aname = getTrueAttributeName(aname);
            Debug.trace(Debug.SERVLET, "symbolic name = " + aSymName);
            Debug.trace(Debug.SERVLET, "attribute name = " + aname);
            Debug.trace(Debug.SERVLET, "first attribute value = " + valuesArray[0]);

		// special cases processing 
		// uid/givenname/sn
		if (aname.equalsIgnoreCase("uid")
                    && valuesArray[0].equalsIgnoreCase("tryautogeneratingmyuid")) {
                     // The "tryautogeneratingmyuid" marker leaves uid out of attrMap, which
                     // triggers plugin generation further down.
                     continue; 
                } else if (aname.equalsIgnoreCase("uid")) {
                     uid = valuesArray[0];
                } else if (aname.equalsIgnoreCase(td.resource.getString(
						"attr", "givenname"))) {
		     // Only the first value is kept in these fields; the full value set still goes into
		     // the maps below.
		     firstName = valuesArray[0];
	        } else if (aname.equalsIgnoreCase(td.resource.getString(
						"attr", "sn"))) {
		     lastName = valuesArray[0];
	        } else if (aname.equalsIgnoreCase(td.resource.getString(
						"attr", "icscalendar"))) {
                     calendarId = valuesArray[0];
                }

                // Repeated values collapse in the set, so "a" sent twice is stored once.
                attributeValues = new HashSet();
                for (int x = 0; x < valuesArray.length; x++){
                    attributeValues.add(valuesArray[x]);
                }

                /*
                 * Check to see if it is a mail attribute
                 */
                if (mailAttributeNames != null && mailAttributeNames.contains(aname)) {
                    if (mailServiceAttrAndValues == null) {
                        mailServiceAttrAndValues = new HashMap();
                    }
                    mailServiceAttrAndValues.put(aname, attributeValues);
                    Debug.trace(Debug.SERVLET, "Mail Service attribute " + aname + 
                        " matched from service");
                } else if (calAttributeNames != null && calAttributeNames.contains(aname)) {
                     /*
                      * Check to see if it is a calendar attribute
                      */
                    if (calServiceAttrAndValues == null) {
                        calServiceAttrAndValues = new HashMap();
                    }
                    calServiceAttrAndValues.put(aname, attributeValues);
                    Debug.trace(Debug.SERVLET, "Calendar Service attribute " + aname + 
                        " matched from service");
            
                } else {
                    /*
                     * We'll just set the attr name into a HashSet
                     * since this is the way AMOrganization treats
                     * the attribute values.
                     */
                    attrMap.put(aname.toLowerCase(), attributeValues); 
                    Debug.trace(Debug.SERVLET, "Adding attribute " + aname + " in attrMap");
               }
            }
	}

	// If cn is missing due to missing sn or givenname,
	// createuser command will construct cn.
	if (! attrMap.containsKey("cn")){
            attributeValues = new HashSet();
            // With a name missing the field is still null and the text "null" is used, e.g.
            // givenname "Ann" with no sn gives cn "Ann null".
            attributeValues.add(firstName + " " + lastName);
            attrMap.put("cn", attributeValues);
        }

        /**
         * Generate the UID if the autogeneration plugin has be enabled.
         */
        if(!attrMap.containsKey("uid")) {
           String uidautogeneration = td.resource.getString("jdapi",
                           "uidautogenerationplugin");
           // uid must come from the request or from the plugin; without either the create is
           // refused.
           if(uidautogeneration  == null) {
                throw new CommCLIException( td.resource. getString(
                                "error", "missinguid"));
           }
           else if (uidautogeneration.equalsIgnoreCase("enabled") ||
			uidautogeneration.equalsIgnoreCase("enable") ||
			uidautogeneration.equalsIgnoreCase("on") ||
			uidautogeneration.equalsIgnoreCase("yes")) {
                String uidautogenerationpluginclass = td.resource.
	       			getString("jdapi", "uidautogenerationpluginclass");
                Class pluginClass  = Class.forName(uidautogenerationpluginclass);
                UidInterface plugin = (UidInterface)pluginClass.newInstance();
                // The generated uid also replaces the uid field, which later builds default mail
                // and icscalendar values.
                uid= plugin.generateUID();

                attributeValues = new HashSet();
                attributeValues.add(uid);
                attrMap.put("uid",attributeValues);
           } else {
                throw new CommCLIException( td.resource. getString(
                                "error", "missinguid"));
           }
        }

    // Plugins run after uid and cn are settled so they see the final attribute map, and before
    // validation so their additions are checked too.
    handleObjectClassPlugin(attrMap);
    handleLoginPlugin(attrMap);

    // validate the object attributes
    validateAttributes(td, attrMap);

    // check for service package for Domain ... and add atributes

    if (toAddMailService) {
            if (mailServiceAttrAndValues == null) {
                    mailServiceAttrAndValues = new HashMap();
            }
            validateMailAttrs(td, mailServiceAttrAndValues);
            servicesAndAttributes.put("UserMailService", mailServiceAttrAndValues);
    } else {
            /**
             * If a 'mail' attribute has been specified as a top level
             * attribute when creating a user, the policy is that the value of
             * the 'mail' attribute must be unique within the root suffix.
             */
            if (attrMap.containsKey("mail")) {
                // Top-level mail is checked only without the mail service; with the service,
                // validateMailAttrs runs the same check on the service map.
                checkEmailUniqueness(amstore, td, attrMap, null);
            }
    }


    // Calendar is handled after mail so that validateCalAttrs can see whether the mail service
    // already supplies a mail address.
    if (toAddCalendarService) {
          if (calServiceAttrAndValues == null) {
                    calServiceAttrAndValues = new HashMap();
          }
          validateCalAttrs(td, calServiceAttrAndValues, mailServiceAttrAndValues);
          servicesAndAttributes.put("UserCalendarService", calServiceAttrAndValues);
        }

        // services might be empty here.

        mapsToReturn[0] = attrMap;
        mapsToReturn[1] = servicesAndAttributes;

	/**
         * The caller will use the returned map to add an object.
	 * Refer to method template to plug in additional
	 * validating code prior to creating this object.
	 */
	return (mapsToReturn);
    }

     /**
      * Additional TaskData verification
      */
    protected void validateParameters(TaskData td)
                                throws Exception {
    }

    /*
     * Service specific validation
     */

    private void validateMailAttrs(
			TaskData td,
			Map mailServiceAttrAndValues)
                                throws Exception {
          //
          // Form correct mail address if it isn't given.
          //
	  if (! mailServiceAttrAndValues. containsKey("mail")) {
                Set attributeValues = new HashSet();
                attributeValues.add(uid + "@" + opDomain);
                mailServiceAttrAndValues .put("mail", attributeValues);
          } else {
                Set aMailDomains = 
				parseMailDomainsFromAddresses(td, mailServiceAttrAndValues);
                String theOrgDN = amstore.getOrganizationDN(
							opDomain, null);
                com.meltatra.am.sdk.AMOrganization theOrg = amstore.getOrganization(theOrgDN);
                Vector aOffendingDomains = new Vector();
                boolean aValidDomain = false;
                aValidDomain = validMailDomains(theOrg, aMailDomains, opDomain,
                                                            aOffendingDomains);
                // Every domain in the given addresses must be valid for the operation domain; the
                // offending ones are listed in the error.
                if (aValidDomain) {
                        // Domains are correct 
                } else {
                        throw new CommCLIException(td.resource.getString(
                                                "error", "emailDomainIncorrect") +
                                                ": " + aOffendingDomains.toString());
                }
           }
           // Runs on both branches, so a generated default address is also checked for duplicates.
           checkEmailUniqueness(amstore, td, mailServiceAttrAndValues, null);


          // 
          // Items from the operation domain getting set if they aren't given.
          // mailhost for mailServiceAttrAndValues
          //
          if (!mailServiceAttrAndValues.containsKey("mailhost")) {
                  // This may put a null value when the organization has no preferred mail host,
                  // unlike the message store below, which is guarded.
                  mailServiceAttrAndValues.put("mailhost", 
					amOrg.getAttribute("preferredmailhost"));
          }
          if (!mailServiceAttrAndValues.containsKey("mailmessagestore")) {
                  Set aPreferredMailMessageStore = 
				amOrg.getAttribute("preferredmailmessagestore");
                  if (aPreferredMailMessageStore != null) {
                          mailServiceAttrAndValues.put("mailmessagestore", 
					aPreferredMailMessageStore);
                  }
          }
          //
          // These value modifications are specific to mailForwarding.
          //
          Set attributeValues = (HashSet) mailServiceAttrAndValues.
                                                 get("mailforwardingaddress");
          if (attributeValues != null && !attributeValues.isEmpty()) {
                  // Forwarding without an explicit delivery option gets "mailbox" plus "forward",
                  // so local delivery is kept alongside forwarding.
                  if (!mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
                          attributeValues = new HashSet();
                          attributeValues.add("mailbox");
                          attributeValues.add("forward");
                          mailServiceAttrAndValues.put("maildeliveryoption", 
					attributeValues);
                  } else {
                          attributeValues = (HashSet)mailServiceAttrAndValues.
						get("maildeliveryoption");
                          if (attributeValues != null && 
				!attributeValues.contains("forward")) {
                                  // An explicit delivery option set is extended in place with
                                  // "forward" rather than replaced.
                                  attributeValues.add("forward");
                          }
                  }
          }

          //
          // These value modifications are specific to mailProgramDelivery.
          //
          attributeValues = (HashSet) mailServiceAttrAndValues.
                                                 get("mailprogramdeliveryinfo");
          if (attributeValues != null && !attributeValues.isEmpty()) {
                  // If forwarding already created the delivery option, this adds "program" to that
                  // set instead of building a new one.
                  if (!mailServiceAttrAndValues.containsKey("maildeliveryoption")) {
                          attributeValues = new HashSet();
                          attributeValues.add("mailbox");
                          attributeValues.add("program");
                          mailServiceAttrAndValues.put("maildeliveryoption", 
					attributeValues);
                  } else {
                          attributeValues = (HashSet)mailServiceAttrAndValues.
						get("maildeliveryoption");
                          if (attributeValues != null && 
					!attributeValues.contains("program")) {
                                  attributeValues.add("program");
                          }
                }
          }
    	validateAttributes(td, mailServiceAttrAndValues);
    }

    /**
     * Returns the first address from attributeValues already used as mail, alternate or equivalent
     * address anywhere under rootOrg, or null if none is.
     */
    private static String _emailExists(
				AMOrganization rootOrg,
                                Set attributeValues,
				String existDN) throws Exception {

          if ( attributeValues == null || attributeValues.size() == 0 ) { 
		return (null); 
   	  } else {
          	AMSearchControl ctrl = new AMSearchControl();
          	// Zero is passed for both the result limit and the timeout.
          	ctrl.setMaxResults(0);
          	ctrl.setTimeOut(0);
          	/* Search from this node and its children*/
          	ctrl.setSearchScope(2);
          	Iterator it = attributeValues.iterator();

          	while (it.hasNext()) {
	     		String addr = (String)it.next();
                        // The address is escaped before being put into the filter, so characters
                        // like '*' or '(' in the input cannot change the search.
                        String filterAddr = escapeFilterValue(addr);
                        String avFilter = "(|" +
                                     "(mail=" + filterAddr + ")" + "(" + 
				   "mailalternateaddress" + "=" + 
				   filterAddr + ")" + "(" + "mailequivalentaddress" + 
				   "=" + filterAddr + "))";
                        Debug.trace (8, "Filter used to check duplicate " + 
					"email address = " + avFilter);

                    	AMSearchResults result = rootOrg.searchUsers(ctrl, avFilter);
                    	Set rset = result.getSearchResults();
                    	
			if (rset == null || rset.isEmpty() ) {continue;}
                      	else {
                        Debug.trace (8, "Size of resultset = " + rset. size());
                        // This check is to make sure that if a search
                        // returns exactly one match and if that match
                        // equals the DN passed then skip this address
                        if(existDN != null && rset.size() == 1) {
                            String dn = CreateUser.normalizeDn((String)
                                                                rset.iterator().next());
                                Debug.trace (8, "normalized dn returned from "+
                                        "a search for matching mail.. addresses "+dn);
                            // Both DNs are normalized the same way so that spacing around commas
                            // does not hide a match.
                            existDN = CreateUser.normalizeDn(existDN);
                            Debug.trace (8, "normalized DN passed to _emailExists"
                                        +" method = " +existDN);
                            if(dn.equalsIgnoreCase(existDN)) {
                                        continue;
                            }
                        }//end of if(existDN != null && rset.size() == 1 )

     	 		return (addr);
                        }
		} 
          }
          return (null);
    }

    /*
     * Escapes the LDAP filter special characters of an assertion value.
     */
    private static String escapeFilterValue(String value) {
          // Each special character becomes a backslash and two hex digits, e.g. "a*b" becomes
          // "a\2ab".
          if (value == null) {
                return (null);
          }
          StringBuffer escaped = new StringBuffer();
          for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                case '\\':
                        escaped.append("\\5c");
                        break;
                case '*':
                        escaped.append("\\2a");
                        break;
                case '(':
                        escaped.append("\\28");
                        break;
                case ')':
                        escaped.append("\\29");
                        break;
                case '\0':
                        escaped.append("\\00");
                        break;
                default:
                        escaped.append(c);
                }
          }
          return escaped.toString();
    }

    /**
     * Checks mail, then alternate, then equivalent addresses, and throws on the first one already
     * used; existDN excludes the entry being modified.
     */
    static void checkEmailUniqueness(
		AMStoreConnection amstore,
 		TaskData td,
		Map mailServiceAttrAndValues,
		String existDN) throws Exception {
        
    	// Passing null asks for the root suffix DN, so the search covers every domain and not just
    	// the operation domain.
    	String rootSuffixDN = amstore.getOrganizationDN(null, null);
          com.meltatra.am.sdk.AMOrganization  rootSuffixOrg =
	   	amstore.getOrganization(rootSuffixDN);
          String addr = null;

          Set attributeValues = (Set)mailServiceAttrAndValues.get("mail");

          if ( (addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) !=
           		null ){
                  throw new CommCLIException(td.resource.getString(
                                "error", "emailAddressDuplicated") + 
						" : " + addr );

          }
          attributeValues = (Set)mailServiceAttrAndValues.get("mailalternateaddress");

          if ( (addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) !=
           		null ){
                  throw new CommCLIException(td.resource.getString(
                                "error", "emailAddressDuplicated") + 
						" : " + addr );

          }
          attributeValues  = (Set) mailServiceAttrAndValues.get(
			"mailequivalentaddress");

          if ( (addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) !=
                        null ){
                  throw new CommCLIException(td.resource.getString(
                                "error", "emailAddressDuplicated") +
                                                " : " + addr );

          }
    }

    private void validateCalAttrs(
			TaskData td,
			Map ServiceAttrAndValues,
			Map MailServiceAttrAndValues)
                                throws Exception {

          Set attributeValues = null;
          String aCalType = null;

          // When no mail attribute is given for either the calendar
          // or the mail service, we create the mail address ourselves.
          
	  if (! ServiceAttrAndValues.containsKey("mail") 
		&&
	       ! (MailServiceAttrAndValues != null && 
				MailServiceAttrAndValues. 
					containsKey("mail")) ) {

		attributeValues = new HashSet();
                attributeValues.add(uid + "@" + opDomain);
                ServiceAttrAndValues.put("mail", attributeValues);
          }
          // icscalendar is always generated here, so a value from the request is refused rather
          // than overwritten.
          if (ServiceAttrAndValues.containsKey("icscalendar")) {
                throw new CommCLIException(td.resource.getString(
                                "error", "attrName") + " icscalendar " +
                                td.resource.getString("error", "noTouch"));
          }

          String[] aCalVersion = td.req.getParameterValues("cal_version");
          commLdapConnection aConnection = new commLdapConnection();
          // icscalendar is built out of uid and the first DNS domain
          // of the operation domain.
          String aDnsDomain = aConnection.getFirstDomain(opDomain, true);
          attributeValues = new HashSet();
          if (aCalVersion == null) {
                // If caltype is missing or hosted, icscalendar = uid@dnsDomain
                aCalType = td.resource.getString("switch", "caltype");
                // A null caltype counts as hosted and gives uid@dnsDomain; any other set value
                // gives the bare uid.
                if((aCalType != null)&&(!(aCalType.equalsIgnoreCase("hosted"))))
                {
                        attributeValues.add(uid);
                }
                else
                {
                        attributeValues.add(uid + "@" + aDnsDomain);
                }
          } else if (aCalVersion[0].equalsIgnoreCase("legacy")) {
                attributeValues.add(uid);
          } else {
                attributeValues.add(uid + "@" + aDnsDomain);
          }
          ServiceAttrAndValues.put("icscalendar", attributeValues);

          if (ServiceAttrAndValues.containsKey("icscalendarowned")) {
                  throw new CommCLIException(td.resource.getString(
                                  "error", "attrName") + " icscalendarowned " +
                                  td.resource.getString("error", "noTouch"));
          }
          if (ServiceAttrAndValues.containsKey( "icsfirstday")) {
                  int firstDay = -1;
                  Set attrVals = (Set) ServiceAttrAndValues.get("icsfirstday");
                  String val = (String) attrVals.iterator().next();
                  Debug.trace (8, "icsfirstday val=" + val);
                try {
                  // A value that does not parse leaves firstDay at -1, which the range check below
                  // rejects.
                  firstDay = Integer.parseInt(val);
                } catch (Exception e) {
                  Debug.trace (8, "Error converting firstday to int");
               }
                // Accepted values are 0 to 6; only the first value of the set is checked.
                if ( (firstDay > 6) || (firstDay < 0) ) {
                        throw new CommCLIException(td.resource.getString(
                                         "error", "invalidValue") +
                                         " icsfirstday");
                }
          }

          validateAttributes(td, ServiceAttrAndValues);
    }

     /**
      * This is called from service class to add object.  If object 
      * support password, it needs to override this method to encrypt
      * the password if it is present in additionalAttributes map.
      */
    protected String create(TaskData td, Map additionalAttributes,
                         Map servicesAndAttributes)
                                throws Exception {
          com.meltatra.am.sdk.AMUser amUser = null;

          Debug.trace(Debug.SERVLET, additionalAttributes.toString());
          Debug.trace(Debug.SERVLET, servicesAndAttributes.toString());

	  // Here, we decided to place new node under default 
	  // container.
          String pcDN = td.resource.getString("DefaultPeopleContainer", "rdn")
                                 + "," + orgDN;
          Debug.trace(Debug.SERVLET, "Default people container = " + pcDN);
          if (! amstore.isValidEntry(pcDN)) {
                // A missing container fails before any entry is created.
                throw new Exception(td.resource. getString(
                                  "error", "couldNotVerifyContainer") + ": " + pcDN);
          }

          AMPeopleContainer ampc = amstore.getPeopleContainer(pcDN);

          amUser = ampc.createUser(uid, additionalAttributes, 
		servicesAndAttributes);
	  Map resultAttr = amUser.getAttributes();
          appendOperationToLog("create", "user", orgDN, "businessorg",
                         amUser.getDN(), resultAttr);
	  // The DN is read back from the created entry, not built from uid and pcDN.
	  return (amUser.getDN());
    }

    String getCosAttributeName() {
	return (getTrueAttributeName("inetcos"));
    }

    protected String getMaxCountAttribute(){
        return("sunmaxusers");
    }

    protected String getCurrentCountAttribute(){
        return("sunnumusers");
    }

    static String normalizeDn(String theDn) {

	String aReturnDn = new String();
	String[] aSplitDn = null;
	int aIdx = 0;

	if ( theDn == null ) return null;

	// Splits on every comma, so escaped commas inside a value are split too; e.g. "uid=a, o=b"
	// becomes "uid=a,o=b". Case is left as is, so callers compare ignoring case.
	aSplitDn = theDn.split(",");
	for (aIdx = 0; aIdx < aSplitDn.length; aIdx++) {
	  if ( aIdx == (aSplitDn.length - 1) ) {
		aReturnDn = aReturnDn.concat(aSplitDn[aIdx].trim());
	  } else { 
		aReturnDn = aReturnDn.concat(aSplitDn[aIdx].trim() + ",");
	  }
	}
	return aReturnDn;
    }
}
