/*
 * Creates a user entry in a hosted domain from a servlet request's parameters, optionally adding
 * mail and calendar services to it. doTask runs a fixed sequence: type and domain checks, the user
 * quota and service-package checks, reading "add_" parameters into a plain attribute map and
 * per-service maps, filling defaults and validating them, creating the entry under the default
 * people container, and finally raising the organization's user count. getUserCounts loads the
 * orgDN and amOrg fields that every later step reads, so it must run (through exceedsCount) before
 * them. The uid and name fields are captured while reading parameters and reused to derive
 * defaults such as cn, mail and icscalendar.
 */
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
import sun.comm.cli.server.util.commAvailableService;

/**
 * Its fields are filled while doTask runs and read by later steps, so the order of calls inside
 * doTask matters.
 */
public class CreateUser extends CreateTask {
    
    /**
     * Set by getUserCounts from opDomain; create appends it to the people container RDN to build
     * the container DN.
     */
    private String orgDN = null;
    /**
     * Organization entry for opDomain, loaded by getUserCounts; read for service status, the
     * preferred mail host and available services, and written by bumpUserCount.
     */
    private AMOrganization amOrg = null;
    /**
     * Comes from the first add_uid value or from the uid plugin; it names the new entry and is the
     * local part of the default mail and calendar ids.
     */
    private String uid = null;
    /**
     * First value of the sn parameter; with firstName it forms the default cn.
     */
    private String lastName = null;
    private String firstName = null;
    private String mail = null;
    /**
     * First value of the icscalendar parameter, recorded while reading the request.
     */
    private String calendarId = null;
	// Maximum number of users allowed
	private int _maxCount = -1;
	// Number of current users
	private int _currentCount = -1;
    
	/**
	 * Each step depends on an earlier one: exceedsCount loads amOrg and orgDN, which
	 * checkUserService, readStuffFromTaskData, create and bumpUserCount all use.
	 */
	public void doTask(TaskData td) throws Exception {
		Vector aOffendingServices = new Vector();

		super.doTask(td);

		// The else-if chain stops at the first failed check; exceedsCount runs only once opDomain
		// is known to be non-null, because it resolves that domain to its organization.
		if (!objectType.equalsIgnoreCase("user")) {
			throw new CommCLIException(td.resource.getString(
						"error", "internalConfig"));
		} else if (opDomain == null) {
            throw new CommCLIException(td.resource.getString(
                                    "error", "missingDomain"));
		} else if (exceedsCount()) {
			throw new CommCLIException(td.resource.getString("error",
					"exceedscount"));
		}
		else if (!checkUserService(amOrg,td,aOffendingServices))
				throw new CommCLIException(td.resource.getString("error",
									"exceedsservicepackage"));
		addServiceChangeAttributes(td);

	// Passing true makes any parameter whose single value is blank after trimming be ignored
	// rather than stored as an empty attribute.
	Map [] maps = readStuffFromTaskData(td, true /* skip empty */);
	
	if (maps.length != 2) {
		 throw new CommCLIException(
                   td.resource.getString("error", "missingDomain"));
	}
	
	// Protected and empty here, so the call does nothing unless a subclass overrides it.
	validateParameters(td);
	
	create(td, maps[0], maps[1]);
	// The count is raised only after create returns, so a failed creation leaves sunnumusers
	// unchanged.
	bumpUserCount();
    }

    
	/**
	 * Returns a two-element array: [0] is the plain attribute map keyed by lower-cased names, [1]
	 * maps "UserMailService" and "UserCalendarService" to their attribute maps, present only for
	 * requested services. All values are Sets of strings.
	 */
	protected Map [] readStuffFromTaskData(TaskData td, boolean skipEmpty) 
			throws Exception
	{
		Hashtable serviceAttrNames = null;
		HashSet mailAttributeNames = null;
		HashSet calAttributeNames = null;
		Map attrMap = new HashMap(); //not containing service defs
		Map servicesAndAttributes = new HashMap();
		HashMap mailServiceAttrAndValues = null;
		HashMap calServiceAttrAndValues = null;
		Map [] mapsToReturn = new Map[2];
		boolean toAddMailService = false, toAddCalendarService = false;

		Debug.trace(8, "Going to read stuff from TaskData");

		String [] servicesToAdd = getServicesToAdd(td);
	
		if (servicesToAdd != null && servicesToAdd.length != 0) {
		// The result maps a service name to a HashSet of its attribute names; those sets route
		// each request attribute to the service that declares it.
		serviceAttrNames = readServiceSchema(servicesToAdd);

		if (serviceAttrNames == null)
		{
			Debug.trace(8,
					 "Service Definition could not be read");
      			throw new CommCLIException(td.resource.getString("error",
			"readSvcSchema") + ": " + servicesToAdd);
		}
		Debug.trace(8, "Read Service");

		for (int i = 0; i < servicesToAdd.length; i++) {
			if (servicesToAdd[i].equalsIgnoreCase("mail")) {
				// A null status lets the request through; any status other than "active", ignoring
				// case, rejects it.
				String domainMailServiceStatus = amOrg.getServiceStatus(
						"DomainMailService");
				if (domainMailServiceStatus != null &&
                    !domainMailServiceStatus.equalsIgnoreCase("active")) {
                        throw new CommCLIException(td.resource.getString(
                           "error", "domainmailservicenotactive"));
                }
				toAddMailService = true;
				mailAttributeNames = (HashSet) serviceAttrNames.get(
						"UserMailService");	
			}
			else if (servicesToAdd[i].equalsIgnoreCase("cal")) {
				// Same rule for the calendar service, using the domain's DomainCalendarService
				// status.
				String domainCalServiceStatus = amOrg.getServiceStatus(
						"DomainCalendarService");
				if (domainCalServiceStatus != null &&
						!domainCalServiceStatus.equalsIgnoreCase("active")) {
					throw new CommCLIException(td.resource.getString(
						"error", "domainmailservicenotactive"));
				}
				toAddCalendarService = true;
				calAttributeNames = (HashSet) serviceAttrNames.get(
						"UserCalendarService");
			}
		}
    		}

        // Only parameters named add_<name> become attributes; anything else not skipped below is
        // ignored.
        Enumeration params = td.req.getParameterNames();
		String pname = null;
		String aname = null;
		String aSymName =null;
		td.req.getParameter("valueSeparator");
    	String[] valuesArray = null;
		Set attributeValues = null;

        while (params.hasMoreElements()) {
            pname = (String) params.nextElement();
			Debug.trace(8, "In CreateUser, " + "pname=" + pname);
			valuesArray = td.req.getParameterValues(pname);
			if (valuesArray == null) continue;
			for (int u = 0; u < valuesArray.length; u++)
				Debug.trace(8, "In CreateUser, " +
						"valuesArray[" + u + "]=" + valuesArray[u]);
			
			/*
			 * Skip the control parameters (add_services is handled
			 * separately). When skipEmpty is set, also skip a parameter
			 * whose single value is empty after trimming.
			 */
			if (pname.equalsIgnoreCase("add_services") ||
					pname.equalsIgnoreCase("domain") ||
					pname.equalsIgnoreCase("objecttype") ||
					pname.equalsIgnoreCase("task") ||
					(valuesArray != null && valuesArray.length == 1 && 
		     	(valuesArray[0].trim()).equals("") && skipEmpty))
				continue;

			if (pname.startsWith("add_")) {
				// For example add_givenname yields givenname, which getTrueAttributeName then maps
				// to the stored attribute name.
				aname = pname.substring("add_".length());
				aSymName = aname;
				aname = getTrueAttributeName(aname);

				Debug.trace(8, "symbolic name = " +
								aSymName);
				Debug.trace(8, "attribute name = " +
                            					aname);
				Debug.trace(8, "first attribute value = " +
                                      valuesArray[0]);

             	if (aname.equalsIgnoreCase("uid")) {
					// This value keeps uid out of attrMap, which makes the plugin branch further
					// down generate one.
					if (valuesArray[0].equalsIgnoreCase("tryautogeneratingmyuid")) {
						// Handled uid generation plug-in scenario later
						continue;
					} else {
						// Only the first value is kept in the field; all values still go into the
						// attribute set below.
						uid = valuesArray[0];
					}
				} else if (aname.equalsIgnoreCase(td.resource.
							getString("attr", "givenname")) ) {
					firstName = valuesArray[0];
				} else if (aname.equalsIgnoreCase(td.resource.
							getString("attr", "sn")) ) {
					lastName = valuesArray[0];
				} else if (aname.equalsIgnoreCase(td.resource.
							getString("attr", "icscalendar")) ) {
					calendarId = valuesArray[0];
				}

				// Repeated values for one parameter collapse into one entry of the HashSet.
				attributeValues = new HashSet();
				for (int x = 0; x < valuesArray.length; x++)
					attributeValues.add(valuesArray[x]);

				// A name declared by the mail service goes only to the mail map, and that check
				// comes before the calendar one; everything else lands in attrMap under a
				// lower-cased key, while service maps keep the name as mapped.
				if (mailAttributeNames != null &&
					  mailAttributeNames.contains(aname)) {
					if (mailServiceAttrAndValues == null) {
						mailServiceAttrAndValues = new HashMap();
					}
					mailServiceAttrAndValues.put(aname, attributeValues);
					Debug.trace(8, "Mail Service attribute " +
						aname +
						" matched from service" );
				} else if (calAttributeNames != null &&
					  calAttributeNames.contains(aname)) {
					if (calServiceAttrAndValues == null) {
						calServiceAttrAndValues = new HashMap();
					}
					calServiceAttrAndValues.put(aname, attributeValues);
					Debug.trace(8, "Calendar Service attribute " +
						aname +
						" matched from service" );
				} else {
                    attrMap.put(aname.toLowerCase(), attributeValues);
					Debug.trace(8, "Adding attribute " + aname +
                            " in attrMap");
				}
            }
        }

		/* cn is a mandatory attribute */
		if (!attrMap.containsKey("cn")) {
			// For example givenname Ann and sn Lee give cn "Ann Lee".
			attributeValues = new HashSet();
			attributeValues.add(firstName + " " + lastName);
			attrMap.put("cn", attributeValues);
		}

		/* uid is a mandatory attribute
		 * UID AutoGeneration plugin
		 */
		if (!attrMap.containsKey("uid")) {
			//Use uid autogeneration plugin
			String uidautogeneration =
                td.resource.getString("jdapi","uidautogenerationplugin");
			// The plugin is used only when the jdapi uidautogenerationplugin setting is enabled,
			// enable, on or yes, ignoring case; a null or any other value fails with missinguid.
			if (uidautogeneration == null) {
				throw new CommCLIException(td.resource.
					getString("error", "missinguid"));
			} else if (uidautogeneration.equalsIgnoreCase("enabled") ||
					 uidautogeneration.equalsIgnoreCase("enable") ||
					 uidautogeneration.equalsIgnoreCase("on") ||
					  uidautogeneration.equalsIgnoreCase("yes")) {
				//Use uid autogeneration implementation
			  String uidautogenerationpluginclass =
                  td.resource.getString("jdapi","uidautogenerationpluginclass");
				// The configured class is loaded by name and built with its no-argument
				// constructor; it must implement UidInterface or the cast throws.
				Class pluginClass =
                    Class.forName(uidautogenerationpluginclass);
				UidInterface plugin =
                    (UidInterface) pluginClass.newInstance();

				// Storing it in the field too lets the mail and calendar defaults use the
				// generated uid.
				uid = plugin.generateUID();
				attributeValues = new HashSet();
				attributeValues.add(uid);
				attrMap.put("uid", attributeValues);
			} else {
				throw new CommCLIException(td.resource.
					getString("error", "missinguid"));
			}
		}

		/* Object Class Plugin */
		handleObjectClassPlugin(attrMap);

		/* Additional Attribute Plugin */
		handleLoginPlugin(attrMap);

		// Validation runs after both plugins, so attributes they add are checked as well.
		validateAttributes(td, attrMap);
		
		// Mail is handled before calendar so validateCalAttrs can see whether the mail map already
		// holds a mail value.
		if (toAddMailService) {
		//Validate Mail attributes, things will be initialised if not present
			if (mailServiceAttrAndValues == null) {
				mailServiceAttrAndValues = new HashMap();
			}

			validateMailAttrs(td, mailServiceAttrAndValues);
			servicesAndAttributes.put("UserMailService", mailServiceAttrAndValues);
		}
		if (toAddCalendarService) {
			if (calServiceAttrAndValues == null) {
				calServiceAttrAndValues = new HashMap();
			}
			// The mail map is null here when only the calendar service was requested;
			// validateCalAttrs allows that.
			validateCalAttrs(td, calServiceAttrAndValues,
									mailServiceAttrAndValues);
			servicesAndAttributes.put("UserCalendarService", calServiceAttrAndValues);
		}

		mapsToReturn[0] = attrMap;
		mapsToReturn[1] = servicesAndAttributes;

		return mapsToReturn;
	}

	protected void validateParameters(TaskData td)
			throws Exception {

	}
    /**
     Fills in default mail service attributes and checks the mail domain
     and the uniqueness of the addresses.
    */
    private void validateMailAttrs(TaskData td, Map mailServiceAttrAndValues)
	throws Exception {

        String theOrgDN = null;

        if (!mailServiceAttrAndValues.containsKey("mail")) {
			/* Default mail address is uid@domain */
			Set attributeValues = new HashSet();
			attributeValues.add(uid+ "@"+ opDomain);
			mailServiceAttrAndValues.put("mail", attributeValues);
		} else {
			// Need to check if mail attribute is being changed, validating
			
			Set mailSet = (Set) mailServiceAttrAndValues.
				get(td.resource.getString("attr", "mail"));
			
			String mailString = (String) mailSet.iterator().next();
			int indexOfAt = mailString.indexOf('@');
			String mailDomain = mailString.substring(indexOfAt + 1);
			
	        theOrgDN = amstore.getOrganizationDN(opDomain,null);
			AMOrganization theOrg = amstore.getOrganization(theOrgDN);
			Set sunPreferredDomain;
			Set associatedDomains;
			Set availableDomains;
			// A domain equal to opDomain, ignoring case, is accepted without lookups; otherwise it
			// must match, ignoring case, a value of sunpreferreddomain, associateddomain or
			// sunavailabledomainnames on the organization, tried in that order.
			if (!mailDomain.equalsIgnoreCase(opDomain)) {
				boolean validDomain = false;
				
				sunPreferredDomain =  theOrg.getAttribute("sunpreferreddomain");
				if (sunPreferredDomain != null) {
					Iterator domainIter2 = sunPreferredDomain.iterator();
					while (domainIter2.hasNext()) {
						if (mailDomain.equalsIgnoreCase(
								(String) domainIter2.next())) {
							validDomain = true;
						}
					}
				}

				if (!validDomain) {
					associatedDomains = theOrg.getAttribute("associateddomain");
					if (associatedDomains != null) {
						Iterator domainIter = associatedDomains.iterator();
						while (domainIter.hasNext()) {
							if (mailDomain.equalsIgnoreCase((String) domainIter.next()))
								validDomain = true;
						}
					}
				}
				
				if (!validDomain) {
					availableDomains = theOrg.getAttribute("sunavailabledomainnames");
					if (availableDomains != null) {
						Iterator domainIter1 = availableDomains.iterator();
						while (domainIter1.hasNext()) {
							if (mailDomain.equalsIgnoreCase((String) domainIter1.next())) {
								validDomain = true;
							}
						}
					}
				}
				
		        if (!validDomain) {
	      	        throw new CommCLIException(td.resource
							.getString("error","emailDomainIncorrect") + ": " + mailString);
				}
			} 
		}

		// check mail disambiguation
		checkEmailUniqueness(amstore, td, mailServiceAttrAndValues, null);

        // The default host is the organization's whole preferredmailhost value set, stored as is.
        if (!mailServiceAttrAndValues.containsKey("mailhost")) {
            mailServiceAttrAndValues.put("mailhost",
                                             amOrg.getAttribute(
						"preferredmailhost"));
        }

		Set attributeValues = (HashSet) mailServiceAttrAndValues.
		get("mailforwardingaddress");
		// If both a forwarding address and program delivery info are given with no delivery
		// option, this block sets {mailbox, forward} and the next block adds program, ending with
		// all three.
		if (attributeValues != null && !attributeValues.isEmpty()) {

			if (!mailServiceAttrAndValues.containsKey(
										"maildeliveryoption")) {
				attributeValues = new HashSet();
				attributeValues.add("mailbox");
				attributeValues.add("forward");
				mailServiceAttrAndValues.put("maildeliveryoption",
												attributeValues);
			} else {
				// A caller-given option set is changed in place rather than replaced.
				attributeValues =
				(HashSet)mailServiceAttrAndValues.get("maildeliveryoption");
					if (attributeValues != null &&
							!attributeValues.contains("forward")) {
						attributeValues.add("forward");
					}
			}
		}

		attributeValues = (HashSet) mailServiceAttrAndValues.
								get("mailprogramdeliveryinfo");
		if (attributeValues != null && !attributeValues.isEmpty()) {
			if (!mailServiceAttrAndValues.containsKey(
										"maildeliveryoption")) {
				attributeValues = new HashSet();
				attributeValues.add("mailbox");
				attributeValues.add("program");
				mailServiceAttrAndValues.put("maildeliveryoption",
													attributeValues);
			} else {
				attributeValues =
				(HashSet)mailServiceAttrAndValues.get("maildeliveryoption");
					if (attributeValues != null &&
							!attributeValues.contains("program")) {
						attributeValues.add("program");
					}
			}
		}

		// Runs after the defaults above are filled in, so they are validated together with caller
		// values.
		validateAttributes(td, mailServiceAttrAndValues);
    }

	// Escapes the characters that have a special meaning in an LDAP filter value
	private static String escapeFilterValue(String value) {
		// Each special character is replaced once by a backslash and its two hex digits, so
		// "a*b(c)" becomes "a\2ab\28c\29"; a null input returns null.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Search for existence of email address (as value of any mail related attributes)
	private static String _emailExists(AMOrganization rootOrg,
			Set attributeValues, String existDN) throws Exception {
		// Null or empty input means there is nothing to look up.
		if (attributeValues == null || attributeValues.size() == 0) {
			return null;
		}
		AMSearchControl ctrl = new AMSearchControl();
		ctrl.setMaxResults(0);
		ctrl.setTimeOut(0);
		ctrl.setSearchScope(2);

		Iterator it = attributeValues.iterator();
		while (it.hasNext()) {
			String addr = (String)it.next();
			String filterAddr = escapeFilterValue(addr);
			// Each address is matched against all three mail attributes, so an address in use only
			// as someone's alternate address still counts.
			String avFilter = "(|(mail=" + filterAddr + ")(" +
				"mailalternateaddress" + "=" + filterAddr + ")(" +
			    "mailequivalentaddress" + "=" + filterAddr + "))";
			AMSearchResults result = rootOrg.searchUsers(ctrl, avFilter);
			Set rset = result.getSearchResults();

			if (rset != null && !rset.isEmpty()) {
				// A single hit whose DN equals existDN, ignoring case, is that same entry and is
				// skipped; any other hit, or more than one, returns the address.
				if (existDN != null && rset.size() == 1) {
					String dn = (String) rset.iterator().next();
					if (dn.equalsIgnoreCase(existDN))
						continue;
				}
				return addr;
			}
		}
		return null;
	}

	/**
	 * Searches from the root suffix organization, so addresses in every organization under it are
	 * checked; mail, alternate and equivalent values are checked in turn and the first taken
	 * address is reported. existDN names an entry whose own addresses are not duplicates;
	 * CreateUser passes null, so any match fails.
	 */
	static void checkEmailUniqueness(
			AMStoreConnection amstore,
			TaskData td,
			Map mailServiceAttrAndValues, 
			String existDN) throws Exception {
		// Assumption: this method is called after mail/mailAlternate/mailEquivalent
		// are valid ones specified through mailServiceAttrAndValues
		// XXX: may want to improve performance by optimizing _emailExists() method

        String rootSuffixDN = amstore.getOrganizationDN(null,null);
		AMOrganization rootSuffixOrg = amstore.getOrganization(rootSuffixDN);
		Set attributeValues = (Set) mailServiceAttrAndValues.get("mail");
		String addr = null;

		if ((addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) != null) {
				throw new CommCLIException(td.resource
						.getString("error","emailAddressDuplicated") + ": " + addr);
		}

		attributeValues = (Set) mailServiceAttrAndValues.get("mailalternateaddress");
		if ((addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) != null) {
				throw new CommCLIException(td.resource
						.getString("error","emailAddressDuplicated") + ": " + addr);
		}

		attributeValues = (Set) mailServiceAttrAndValues.get("mailequivalentaddress");
		if ((addr = _emailExists(rootSuffixOrg, attributeValues, existDN)) != null) {
				throw new CommCLIException(td.resource
						.getString("error","emailAddressDuplicated") + ": " + addr);
		}
	}
    
    /**
     * Fills in default calendar service attributes and checks the
     * attributes that may not be set by the caller.
     */
    private void validateCalAttrs(TaskData td,
                                                    Map ServiceAttrAndValues,
													Map MailServiceAttrAndValues)
    throws Exception {
 
        // Check for mandatory user attributes
        Set attributeValues = null;
        String aCalType = null;

	
		// A default mail of uid@opDomain goes into the calendar map only when neither the calendar
		// nor the mail map has one.
		if ((!ServiceAttrAndValues.containsKey("mail")) &&
				(MailServiceAttrAndValues == null ||
				 !MailServiceAttrAndValues.containsKey("mail"))) {
			attributeValues = new HashSet();
			attributeValues.add(uid+ "@"+ opDomain);
			ServiceAttrAndValues.put("mail", attributeValues);
		}
		
        // icscalendar is always derived below, so a value given by the caller is refused.
        if (ServiceAttrAndValues.containsKey("icscalendar")) {
            throw new CommCLIException(td.resource.getString("error", "attrName") +
                                        " icscalendar " + td.resource.getString("error", "noTouch"));
        }
 
        String aCalVersion[] = td.req.getParameterValues("cal_version");
        attributeValues = new HashSet();
	// No calendar version given
	if (aCalVersion == null) {
		// Fall back to the configured calendar type
		aCalType = td.resource.getString("switch", "caltype");
		if ((aCalType == null) || aCalType.equalsIgnoreCase("hosted")) {
			attributeValues.add(uid+ "@"+ opDomain);
		} else  {
			attributeValues.add(uid);
		}
	} else if (aCalVersion[0].equalsIgnoreCase("legacy")) {
		attributeValues.add(uid);
	} else { 
		attributeValues.add(uid+ "@"+ opDomain);
	}
        ServiceAttrAndValues.put("icscalendar", attributeValues);
 
        if (ServiceAttrAndValues.containsKey("icscalendarowned")) {
            throw new CommCLIException(td.resource.getString("error", "attrName") +
                                        " icscalendarowned " + td.resource.getString("error", "noTouch"));
        }

        // A value that is not a number leaves firstDay at -1 and is refused like any value outside
        // 0 to 6.
        if (ServiceAttrAndValues.containsKey("icsfirstday")) {
			int firstDay = -1;
			Set attrVals = (Set)ServiceAttrAndValues.get("icsfirstday");
			// Only one value
			String val = (String)attrVals.iterator().next();
			Debug.trace(8, "icsfirstday val=" + val);

			try {
				firstDay = Integer.parseInt(val);
			} catch(Exception e) {
				Debug.trace(8,
					"Error converting firstday to int");
			}
			if (firstDay > 6 || firstDay < 0) {
				throw new CommCLIException(td.resource.getString("error", "invalidValue") +
                                        " icsfirstday");
			}
        }

        validateAttributes(td, ServiceAttrAndValues);
    }
 
   
    /**
     * Creates the user using the service data and attribute data provided.
     */
    protected String create(TaskData td, Map additionalAttributes, Map servicesAndAttributes)
    throws Exception {
        AMUser amUser = null;
        
		Debug.trace(8, additionalAttributes.toString());
		Debug.trace(8, servicesAndAttributes.toString());

        //build people container DN
        String pcDN = td.resource.getString("DefaultPeopleContainer", "rdn") + "," + orgDN;
        // The DN is the configured DefaultPeopleContainer rdn, a comma, then orgDN, so
        // getUserCounts must have set orgDN first.
        Debug.trace(8, "Default people container = " + pcDN);

        //check if valid people container
        if (amstore.isValidEntry(pcDN)) {
            AMPeopleContainer ampc = amstore.getPeopleContainer(pcDN);
            amUser = ampc.createUser(uid, additionalAttributes, servicesAndAttributes);
        } else {
            // Failure here is a plain Exception, not a CommCLIException.
            throw new Exception(td.resource.getString("error", "couldNotVerifyContainer") + ": " + pcDN);
        }

        //log the operation before returning
        Map resultAttr = amUser.getAttributes();
        // The log records the attributes read back from the created entry, not the maps that were
        // passed in.
        appendOperationToLog("create", "user", orgDN, "businessorg", amUser.getDN(), resultAttr);
        
        return amUser.getDN();
	}


	/**
	 * Resolves "inetcos" through the same name mapping used for add_ parameters.
	 */
	String getCosAttributeName() {
		return getTrueAttributeName("inetcos");
	}


	/**
	 * Reloads the counts, then treats -1 in either as no limit; otherwise with sunmaxusers 50, 50
	 * current users exceed it and 49 do not.
	 */
	protected boolean exceedsCount() throws Exception {
		getUserCounts();
		if (_maxCount != -1 && _currentCount != -1) {
			if ((_maxCount - _currentCount) <= 0)  {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rereads the counts before writing, so the new value is based on the stored sunnumusers; a
	 * missing count starts at 1.
	 */
	protected void bumpUserCount() {
		int aNewUserCount = 0;

		try {
			getUserCounts();
			if (_currentCount < 0) {
				aNewUserCount = 1;
			} else {
				aNewUserCount = _currentCount + 1;
			}
			amOrg.setStringAttribute("sunnumusers",
				Integer.toString(aNewUserCount));
			amOrg.store();
		}
		catch (Exception theException) {
			// Failures are only traced, so a user that was already created is never reported as
			// failed because the count could not be updated.
			Debug.trace(8, "CreateUser - Failed to increase " +
				"the user count");
		}
	}


	/**
	 * Sets orgDN and amOrg as a side effect, so any method reading those fields relies on this
	 * having run.
	 */
	protected void getUserCounts() throws Exception {
		Set aCurrentCountSet = null;
		Set aAllowedCountSet = null;

		orgDN = amstore.getOrganizationDN(opDomain,null);
		amOrg = amstore.getOrganization(orgDN);

		aAllowedCountSet = amOrg.getAttribute("sunmaxusers");
		aCurrentCountSet = amOrg.getAttribute("sunnumusers");
		_maxCount = getCount(aAllowedCountSet);
		_currentCount = getCount(aCurrentCountSet);
	}


	/**
	 * Returns the first value of the set as an int; a null or empty set gives -1.
	 */
	protected int getCount(Set theSet) {
		Iterator aIterator = null;
		int aReturnInt = -1;

		if (theSet == null)
		{
			return (aReturnInt);
		}

		aIterator = theSet.iterator();
		if (aIterator.hasNext()) {
			// A value that is not a number throws NumberFormatException to the caller.
			aReturnInt = Integer.parseInt((String) aIterator.next());
		}

		return (aReturnInt);
	}


	/**
	 * Returns true and fills theOffendingServices with each requested add_inetcos service the
	 * organization does not offer, or whose limit is already reached.
	 */
	protected boolean exceedsServicePackageCount(TaskData theTaskData,
		Vector theOffendingServices) throws Exception {
		Set aCurrentServicesSet = null;
		String [] aServiceValues = null;
		String aServiceName = null;
		String aParmName = null;
		Vector aOrgServices = null;
		commAvailableService aNewService = null;
		commAvailableService aCurrentService = null;
		int aIdx = 0;
		int aUserCount = 0;
		int aServiceCount = 0;
		int aServiceIndex = 0;

		// Cleared first so the vector holds only this call's results.
		theOffendingServices.clear();

		aParmName = "add_inetcos";
		if (( aServiceValues = theTaskData.req.getParameterValues(aParmName)) == null)
		{
			// no services to check, just return
			return (false);
		}

		// get currently available services
		aCurrentServicesSet = amOrg.getAttribute("sunavailableservices");
		// Turns the organization's sunavailableservices values into commAvailableService objects
		// that can be searched below.
		aOrgServices = convertAvailableServices(aCurrentServicesSet);

		// check availability of each requested service
		for (aIdx = 0; aIdx < aServiceValues.length; aIdx++)
		{
			aServiceName = aServiceValues[aIdx];
			aNewService = new commAvailableService(aServiceName);

			// this gets a little tricky since indexOf uses the equals()
			// method to find the proper match
			if ((aServiceIndex = aOrgServices.indexOf(aNewService)) == -1)
			{
				// service does not exist
				theOffendingServices.add(aServiceName);
			}
			else
			{
				// service exists - check counts
				aCurrentService = (commAvailableService)aOrgServices.elementAt(aServiceIndex);
				aServiceCount = aCurrentService.getCount();
				// A count of -1 means the service has no user limit.
				if (aServiceCount != -1)
				{
				    // service has limit to number of usees
				    aUserCount = getUserServiceCount(amOrg, aServiceName);
				    // With a limit of 10 and 10 users already on the service, one more is refused.
				    if (aUserCount >= aServiceCount)
				    {
					    theOffendingServices.add(aServiceName);
				    }
				}
			}
		}

		if (theOffendingServices.size() > 0)
		{
			return (true);
		}

		return (false);
	}
}
