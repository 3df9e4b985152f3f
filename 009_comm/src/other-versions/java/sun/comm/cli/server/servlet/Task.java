package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMRole;
import com.meltatra.am.sdk.AMStoreConnection;
import com.meltatra.am.sdk.AMUser;
import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ObjectClassPlugin;
import sun.comm.cli.server.util.Validator;
import sun.comm.cli.server.util.VolInternalLoginPlugin;
import sun.comm.cli.server.util.XMLGenerator;
import sun.comm.cli.server.util.commAttribute;
import sun.comm.cli.server.util.commAvailableService;
import sun.comm.cli.server.util.commServiceName;
import sun.comm.cli.server.util.commServicePackage;
import sun.comm.cli.server.util.commSpNameCount;
import sun.comm.cli.server.util.cosManager;
import sun.comm.server.pagegen.CLIPageData;

public class Task {

  protected String objectType = null;
  protected SSOToken ssoToken = null;
  protected AMStoreConnection amstore = null;
  protected String authDomain = null;
  protected String opDomain = null;
  protected int authRoleType = 3;
  protected TaskData td = null;
  protected boolean isDebug = false;

  /**
   * Must run before the other methods, since it sets td, ssoToken, amstore, objectType and both
   * domains.
   */
  public void doTask(TaskData td) throws Exception {

    this.td = td;

    // Only bit 1 counts; state 9 (binary 1001) turns debugging on, state 8 does not.
    if ( (Debug.getState() &
          1) == 1 ) {

      isDebug = true;

    } //End if debug test

    //Get the object type for the task
    objectType = td.req.getParameter("objecttype");

    //Initialize our instance variables
    ssoToken = (SSOToken)td.s.getAttribute("ssotoken");
    // Every later directory call acts with the identity of the session's token.
    amstore = new AMStoreConnection(ssoToken);

    authDomain = (String) td.s.getAttribute("domain");

    //Credential Domain to be used for this task
    opDomain = td.req.getParameter("domain");
    // Without a "domain" parameter, the task works on the domain the caller signed in to.
    if(opDomain == null) {

      opDomain = authDomain;

    } //End if domain is null

    //Display the information we found about roles
    String authUserDN = ssoToken.getPrincipal().getName();
    // The role lookup below only writes traces; nothing is kept.
    AMUser authUser = amstore.getUser(authUserDN);
    Set roles = authUser.getRoleDNs();
    Iterator it = roles.iterator();
    while(it.hasNext()) {

      AMRole role = amstore.getRole((String) it.next());
      Debug.trace(8, "User current role: " + role.getDN());

    } //End while iterator has next
  } //End doTask

  protected void validateParameters(TaskData theTaskData)
                               throws Exception {

  } //End validateParameters

  protected Map[] readStuffFromTaskData(TaskData td,
                                        boolean skipEmpty) throws Exception {

   return null;

  } //End readStuffFromTaskData

  public void prepareForPrint(TaskData theTaskData, CLIPageData theData)
                              throws Exception {

  } //End prepareForPrint

 /**
  * A name without '@' is taken as a uid and fetched directly from amOrg. A name with '@' is
  * searched for in the configured mail attribute. Returns the DN or throws CommCLIException.
  * Lookup errors are only logged and end as userNotFound.
  */
 protected String convertUidOrEmailToDN(String name,
                                       AMOrganization amOrg)
                                throws CommCLIException {

   String userDN = null;

   //If there is no "@" sign then uid has been passed in otherwise email
   if (name.indexOf("@") == -1) {
     if (isDebug == true) {
       Debug.trace(8, "cUOETD: Looking for user with uid " + name);
     } //Endf if debug true

     //uid
     AMUser user = null;
     // user stays null on error, so the code falls through to userNotFound.
     try {
       user = amOrg.getUser(name, null);
     } catch (AMException ame) {
       Debug.error(8, "cUOETD: Error finding user " + name);
       Debug.error(8, "AMException: " + ame.toString());
     } catch (SSOException ssoe) {
       Debug.error(8, "cUOETD: Error finding user " + name);
       Debug.error(8, "SSOException: " + ssoe.toString());
     } //End try

     //Check the user
     if (user != null) {

       userDN = user.getDN();
       return userDN;

     } //End if user not null

   } else {

     if (isDebug == true) {

       Debug.trace(8, "cUOETD: Looking for user with email addr " + name);

     } //End if isDebug
     Map avPairs = new HashMap();
     Set mailValues = new HashSet();
     mailValues.add(name);
     avPairs.put(td.resource.getString("attr", "mail"), mailValues);

     Set matches = null;
     try {

       // "*" matches any user name; the mail pair does the filtering, and 2 is passed as given.
       matches = amOrg.searchUsers("*", avPairs, 2);

     } catch (AMException ame) {

       Debug.error(8, "cUOETD: Error finding user " + name);
       Debug.error(8, "AMException: " + ame.toString());

     } catch (SSOException ssoe) {

       Debug.error(8, "cUOETD: Error finding user " + name);
       Debug.error(8, "SSOException: " + ssoe.toString());

     } //End try


     // null matches means the search threw; this falls through to userNotFound.
     if (matches != null) {

       // Several mail matches are refused rather than picked, and the count is appended, e.g.
       // "...: name:2".
       if (matches.size() > 1) {

         throw new CommCLIException(td.resource.getString("error", "multipleUsersFound") +
				 " : " + name +
                                       ":" +
                                       matches.size());

       } else if (matches.size() == 0) {

         throw new CommCLIException(td.resource.getString("error", "userNotFound") +
                                    " : " + name);

       } else {

         userDN = (String)matches.iterator().next();
         return userDN;

       } //End if use retrieved

     } //End if not null

   } //End if / else contains "@"

   //The user has not been found
   throw new CommCLIException(td.resource.getString("error", "userNotFound") +
                              " : " + name);

 } //End convertUidOrEmailToDN

  /**
   * Maps each short service name and the current objectType to a schema name and type. "core" and
   * "ldap" on domains are skipped, and any other pair throws invalidService. Returns schema name
   * -> lowercase attribute names. objectType must be set, so doTask must run first.
   */
  protected Hashtable readServiceSchema(String[] services)
                                        throws Exception {

        Hashtable ht = new Hashtable();
        for (int i = 0; i < services.length; i++) {
            ServiceSchemaManager schemaMgr = null;
            Set attributes = null;
            Set attributesInLowerCase = null;
            Object[] attrs = null;
            // Each service gets a fresh set, so a schema without attributes still yields an empty
            // entry.
            HashSet attrsInLowerCase = new HashSet();
            String svcName = null;
            SchemaType svcType = null;
            if (services[i].equalsIgnoreCase("mail") &&
                (objectType.equalsIgnoreCase("domain") ||
                 objectType.equalsIgnoreCase("businessorg"))) {
                svcName = "DomainMailService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("mail") &&
                (objectType.equalsIgnoreCase("businessorg"))) {
                svcName = "DomainMailService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("cal") &&
                       objectType.equalsIgnoreCase("domain")) {
                svcName = "DomainCalendarService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("cal") &&
                       objectType.equalsIgnoreCase("businessorg")) {
                svcName = "DomainCalendarService";
                svcType = SchemaType.DOMAIN;
            } else if (services[i].equalsIgnoreCase("mail") &&
                       objectType.equalsIgnoreCase("user")) {
                svcName = "UserMailService";
                svcType = SchemaType.USER;
            } else if ( services[i].equalsIgnoreCase("cal") &&
                        objectType.equalsIgnoreCase("user")) {
                svcName = "UserCalendarService";
                svcType = SchemaType.USER;
            } else if (services[i].equalsIgnoreCase("mail") &&
                       objectType.equalsIgnoreCase("group")) {
                svcName = "GroupMailService";
                svcType = SchemaType.GROUP;
	    } else if ((services[i].equalsIgnoreCase("core") &&
                (objectType.equalsIgnoreCase("domain")))
		      ||
	    	       (services[i].equalsIgnoreCase("ldap") &&
                (objectType.equalsIgnoreCase("domain")))) {
		continue;
	    } else {
                throw new Exception(td.resource.getString("error", "invalidService") +
                                    ": " + services[i]);

            } //End if-else svcName has been set by test

            Debug.trace(8, "Going to read " + svcName);
            schemaMgr = new ServiceSchemaManager(ssoToken, svcName, "1.0");
            if (ssoToken == null) {
		Debug.trace(8, "SSOToken is null");
            }
            if (schemaMgr == null) {
		Debug.trace(8, "Schema Manager is null");
            }
            attributes = schemaMgr.getSchema(svcType).getAttributeSchemaNames();
            if (attributes != null) {
            attrs = attributes.toArray();
            for (int k = 0; k < attrs.length; k++) {
		Debug.trace(8, "Attribute " + attrs[k].toString() + " read from Service Schema");
                // The names are lowercased, so callers must lowercase before testing membership.
                attrsInLowerCase.add(attrs[k].toString().toLowerCase());
            } //End for loop
          } //End if there are attributes
            // A service listed twice puts an equal set under the same key.
            ht.put(svcName, attrsInLowerCase);
        } //End for loop services

        return ht;

    } //End ReadServiceSchema

  //Override in Task.java or classes which derive from Task anc wish
  //to place authorization checks before allowing command to execute
  public boolean isOperationAuthorized() {

    return true;

  } //End isOperationAuthorized

  /**
   * Looks up a validator class per attribute in resource section "validateAttr", keyed by the
   * lowercased name. No entry or "novalidation" means no check. Every value must pass, and the
   * first failure throws. Returns true whenever it returns.
   */
  protected boolean validateAttributes(TaskData td,
                                       Map avPairs)
                                throws Exception {

    boolean ret = true;

    Iterator ik = avPairs.entrySet().iterator();
    while (ik.hasNext()) {

      Map.Entry entry = (Map.Entry)ik.next();
      String attr = (String)entry.getKey();

      String validationClass = td.resource.getString("validateAttr", 
						     attr.toLowerCase());
      if (validationClass != null) {

        if (validationClass.equalsIgnoreCase("novalidation")) {
          //No need to continue with checking. Just continue
          continue;

        } //No validation, so move on to the next item

        Debug.trace(8, "Validation class for attribute " + attr + " = " + validationClass);
        // The class is loaded per attribute and needs a public no-argument constructor.
        Class clsValidator = Class.forName(validationClass);
        Validator validator = (Validator)clsValidator.newInstance();

        // Map values must be HashSets of Strings; other Set types fail the cast.
        Set values = (HashSet)entry.getValue();
        Iterator iv = values.iterator();
        while (iv.hasNext()) {

          String aValue = (String)iv.next();
          if (validator.validate(aValue) == false) {

            Debug.trace(8, "Validating value " + aValue + ": FAILED");

            //Check if this is a domain validation error
            if (validationClass.endsWith("ValDomain")) {

              // Chosen only by the class name ending in "ValDomain"; every other validator reports
              // invalidValue.
              throw new Exception(td.resource.getString("error", "invalidDomain") + " " + td.resource.getString("error", "attrName") + " " +  attr + ": " + aValue);

            } else {

              throw new Exception(td.resource.getString("error", "invalidValue") + " " + td.resource.getString("error", "attrName") + " " +  attr + ": " + aValue);

            } //End if domain

          } //End if a validateValue == false

          Debug.trace(8, "Validating value " + aValue + ": PASSED");

        } //End while iv has next

      } //End if the validation class is not null

    } //End while ik has next

    return ret;

  } //End validateAttributes

  protected void validateMgrpmoderator(Map attrMap, 
				       AMOrganization amOrg)
                                throws CommCLIException {

    if (attrMap.containsKey(td.resource.getString("attr", "mgrpmoderator")) != true) {

      return;

    } //End if there is no attribute

    Set moderators = 
        (Set)attrMap.get(td.resource.getString("attr", "mgrpmoderator"));
    Set newModerators = new HashSet();

    //Walk the values
    Iterator modIter = moderators.iterator();
    while (modIter.hasNext()) {

      String moderator = (String)modIter.next();

      // The '@' test runs on the whole string, prefix included.
      if (moderator.startsWith("ldap:///") || 
          (moderator.startsWith("mailto:") && 
           moderator.indexOf('@') > 0)) {

        //Already valid ldap: or mailto:
        newModerators.add(moderator);

      } else {
        //Try to fix it up        
        try {

          // Any lookup failure, including more than one match, leads to the '@' fallback below.
          String userDN = convertUidOrEmailToDN(moderator, amOrg);
          newModerators.add("ldap:///" + userDN);
          
        } catch (CommCLIException cce) {

          //If not found, and it has an '@' sign, then it is a maybe an email
          //Thus append mailto: in front of it and we are done
          if (moderator.indexOf('@') > 0) {

            newModerators.add("mailto:" + moderator);

          } else {

            throw new CommCLIException(td.resource.getString("error", "invalidValue") +
					" " + 
					td.resource.getString("attr",
					"mgrpmoderator") +
					" : " + moderator);

          } //End if has @

        } //End try
      } //End if format is already correct

    } //End while moderator iterator has next

    //We have a new Modified set, so replace in map
    attrMap.put(td.resource.getString("attr", "mgrpmoderator"), newModerators);

  } //validateMgrpmoderator

  /**
   * Maps a symbolic name through the "attr" resource section and lowercases the result. Unmapped
   * names come back lowercased, and null stays null.
   */
  protected String getTrueAttributeName(String theSymbolicName) {
    
    String aReturnName = null;
    
    if (theSymbolicName == null) {
            
      return theSymbolicName;
      
    } //End if the symbolic name is null
    
    if ((aReturnName = td.resource.getString("attr",
      theSymbolicName)) == null) {
        return theSymbolicName.toLowerCase();
    } //End if there is no false Name
    
    return aReturnName.toLowerCase();
    
  } //End getTrueAttributeName
  
  /**
   * Falls back to "unknownError" for a null tag or a tag without text.
   */
  protected String getErrorString(String theErrorStringTag) {
    
    String aReturnString = null;
    
    if (theErrorStringTag == null) {
      
      return td.resource.getString("error",
        "unknownError");
      
    } //End if the error string tag is null
    
    if ((aReturnString = td.resource.getString("error",
      theErrorStringTag)) == null) {
        aReturnString = td.resource.getString("error",
          "unknownError");
    } //End if there is no error string
    
    return aReturnString;
    
  } //End getErrorString
  
  /**
   * Returns the set stored in the current-attribute map itself, not a copy; a missing attribute
   * gives a new empty set.
   */
  Set getAttributeValuesAsSet(String theAttributeName) {
    
    Set aReturnSet = new HashSet();
    Map aAttributes = getCurrentAttributes();
    
    //Handle the case where there are no attributes
    if (aAttributes == null) {
      return aReturnSet;
    }
    
    if (aAttributes.containsKey(theAttributeName) == true) {
      
      aReturnSet = (Set)aAttributes.get(theAttributeName);
      
    } //End if the attribute is present
    
    return aReturnSet;
    
  } //End getAttributeValuesAsSet
  
  Vector getAttributeValuesAsVector(String theAttributeName) {
    
    Vector aReturnVector = new Vector();
    
    Set aValueSet = null;
    Iterator aIterator = null;
    
    aValueSet = getAttributeValuesAsSet(theAttributeName);
    aIterator = aValueSet.iterator();
    
    while (aIterator.hasNext() == true) {
      
      aReturnVector.add((String)aIterator.next());
      
    } //End while iterator has next
    
    return aReturnVector;
    
  } //End getAttributeValuesAsVector
  
  //This method is overridden in derived classes
  protected Map getCurrentAttributes() { 
    
    // The base has no attributes, so the CoS lists and attribute value lookups start empty.
    return new HashMap();
    
  } //End getCurrentAttributes
  
  //Retrieve the list of assigned services
  Vector getAssignedServices()
    throws Exception {
      
      return new Vector();
      
  } //End getAssignedServices
  
  /**
   * The base returns null, so getChangeCos would look up "add_null" and friends; subclasses supply
   * the real CoS attribute name.
   */
  String getCosAttributeName() {
    
    return null;
    
  } //End getCosAttributeName
  
  void setServiceStatusAttribute(java.lang.String theService, 
				 java.lang.String theStatus)
                          throws Exception {}
  
  /**
   * Builds the LDAP changes that turn currAttr into resultAttr. For each attribute in currAttr,
   * values missing from the result become one DELETE and new values become one ADD, in that order.
   * Attributes found only in resultAttr become an ADD of all their values. Example: current
   * mail={a,b} and result mail={b,c} give DELETE mail a, then ADD mail c. resultAttr and its value
   * sets are emptied as they are processed, so callers must not reuse them afterwards.
   */
  private Vector calculateDiff(Map currAttr, Map resultAttr) {
	  
    Iterator curr = currAttr.keySet().iterator();
	  Vector modAttr = new Vector();
	  while (curr.hasNext()) {
		  String oldAttrName = (String) curr.next();

		  // Iterate the old set of values.
		  Set oldValues = (Set) currAttr.get(oldAttrName);

		  // Get the same value from the new Map
		  Set newValues = (Set) resultAttr.get(oldAttrName);

      Set delValues = new HashSet();

		  // If the newValues is not a null then iterate the old set of values
		  // and then add to the delValues if they are not the same or continue.
		  if(newValues != null) {
			  // An attribute absent from resultAttr produces no modification, so leaving a key out
			  // of the result keeps its current values.
			  Iterator oldVItr = oldValues.iterator();
			  while(oldVItr.hasNext()) {
				  String nextval = (String) oldVItr.next();
				  if(!newValues.contains(nextval)) {
					  delValues.add(nextval);
				  } else {
					  // Dropping the shared values leaves only the additions in newValues.
					  newValues.remove(nextval);
				  }
			  }
			  // Removing the key stops the final loop from adding this attribute a second time.
			  resultAttr.remove(oldAttrName);
		  }

			// the new attribute map has entries to be deleted
			if(delValues.size() > 0) {
				// The one-slot array only fixes the element type; toArray allocates a larger array
				// when there are more values.
				String[] delArr = new String[1];
				delArr = (String[]) delValues.toArray(delArr);
                LDAPAttribute attrWithDel = new LDAPAttribute(oldAttrName, delArr);
                LDAPModification mod = new LDAPModification(LDAPModification.DELETE, attrWithDel);
				modAttr.add(mod);
			}

			// the new attribute map has entries to be added
			if(newValues != null && newValues.size() > 0) {
				String[] addArr = new String[1];
				addArr = (String[]) newValues.toArray(addArr);
                LDAPAttribute attrWithAdd = new LDAPAttribute(oldAttrName, addArr);
                LDAPModification mod = new LDAPModification(LDAPModification.ADD, attrWithAdd);
				modAttr.add(mod);
			}
		}

	// After iterating the old Map if the new map still has values process further
	// to add it to the modification Attributes List with operation as ADD
	if (resultAttr != null && resultAttr.size() > 0) {
		// The keys left here were not in currAttr. For a create, currAttr is empty, so every
		// attribute ends up here as an ADD.
		Iterator resItr = resultAttr.keySet().iterator();
		while (resItr.hasNext()) {
			String nextAttr = (String) resItr.next();
			Set values = (Set) resultAttr.get(nextAttr);
			String[] addArr = new String[1];
			addArr = (String[]) values.toArray(addArr);
            LDAPAttribute attrWithAdd = new LDAPAttribute(nextAttr, addArr);
            LDAPModification mod = new LDAPModification(LDAPModification.ADD, attrWithAdd);
	    modAttr.add(mod);
		}
	}
	// Return the calculated attrbute list
	return modAttr;
  }

  void appendOperationToLog(String opType, String targetType, String contextDN, String contextType, String targetDN,
		  Map resultAttr) throws Exception {
	  appendOperationToLog(opType, targetType, contextDN, contextType, targetDN, resultAttr , null , null);
  }

  /**
   * Writes one XML provisioning record, but only when resource "provisionlog"/"enable" is "true"
   * or "yes" in any case. The actor role, target, context, operation type and any role changes go
   * into the record. For modify and create the attribute changes come from calculateDiff, which
   * consumes resultAttr. For users, an inetcos change is expanded into the template attributes of
   * each named service package.
   */
  void appendOperationToLog(String opType, String targetType, String contextDN, String contextType, String targetDN,
                            Map resultAttr, String roleAction, String[] roleDn) throws Exception {

	  String logIt = td.resource.getString("provisionlog", "enable");

	  // Return if the log is not enabled..
	  if(!logIt.equalsIgnoreCase("true") && !logIt.equalsIgnoreCase("yes")) {
		  return;
	  }
	  XMLGenerator xmlGen = XMLGenerator.getXMLGenerator(td.resource);

	  String actorDN = ssoToken.getPrincipal().getName();
          AMUser actorUser = amstore.getUser(actorDN);
          Set actorRoles = actorUser.getRoleDNs();
          // Only the first role DN the set yields decides the actor role.
          String actorRoleDn = (String)actorRoles.iterator().next();
          // The RDN is the text before the first comma; "cn=Provider Admin Role,o=x" gives
          // "cn=Provider Admin Role".
          String role_rdn = actorRoleDn.split(",")[0];   //get the role RDN
          String actorRole = null;
          if (role_rdn.equalsIgnoreCase("cn=Provider Admin Role")) {
           actorRole = "provideradmin";
          } else {
           //assume businessorgadmin for now.
           actorRole = "businessorgadmin";
          }
	  xmlGen.setActor(actorRole, actorDN);
	  xmlGen.setTarget(targetDN);
	  xmlGen.setContext(contextType, contextDN);
	  xmlGen.setOpType(opType);
	  xmlGen.setTargetType(targetType);

	  if(roleAction != null) {
		  // When roleAction is given, roleDn must be non-null, and each entry is mapped by its RDN
		  // in the same order.
		  String roleTypes[] = new String[roleDn.length];
		  for(int i = 0; i < roleDn.length; i++) {
			  String rdn = roleDn[i].split(",")[0];   //get the role RDN
                          if (rdn.equalsIgnoreCase("cn=Provider Admin Role")) {
		              roleTypes[i] = "provideradmin";
                          } else if (rdn.equalsIgnoreCase("cn=Top Level Admin Role")) {
		              roleTypes[i] = "topleveladmin";
                          } else {
                          //assume businessorgadmin for now.
		              roleTypes[i] = "businessorgadmin";
                          }
		  }
		  xmlGen.setModRoles(roleAction, roleTypes);
	  }

	  Vector modAttr = null;
	  Vector cosModAttr = new Vector();

	  // If the operation is Modify then calculate the difference between the existing LDAP
	  // attributes and the new attributes in the Map
	  if(opType.equals("modify")) { 
		  // opType is compared case-sensitively. "modify" diffs against the current attributes and
		  // "create" diffs against an empty map; any other value leaves modAttr null.
		  Map currAttr = getCurrentAttributes();
		  modAttr = calculateDiff(currAttr, resultAttr);

	} else if(opType.equals("create")) {
		Map currAttr = new HashMap();
		modAttr = calculateDiff(currAttr, resultAttr);
	}

		// The COS split applies only to non-delete operations on "user" targets.
		if(!opType.equals("delete") && targetType.equals("user"))
		{
			 for (int ind = 0; ind < modAttr.size(); ind++) {
     			    LDAPModification mod = (LDAPModification)modAttr.elementAt(ind); 
	             	    if(mod.getAttribute().getName().equalsIgnoreCase("inetcos"))
                   		{ 
                  		       // Mark this modification operation for removal and add it 
                          	      // to the COS modifications
					cosModAttr.add(mod);
					modAttr.removeElementAt(ind);
					break;
				}
			}
		}

		xmlGen.setModAttributes(modAttr);
		if(cosModAttr != null && cosModAttr.size() > 0) {
			cosManager aCosManager = td.searchTaskData._cosManager;
			String aSchemaVersion = td.resource.getString("schema", "version");
			Iterator cosIt = cosModAttr.iterator();
			Map modServAttr = new HashMap();
			while(cosIt.hasNext()) {
				LDAPModification cosMod = (LDAPModification) cosIt.next();
				LDAPAttribute cosAttr = cosMod.getAttribute();
				String [] cosNames = cosAttr.getStringValueArray();
                int theOp = cosMod.getOp();
				// Element i of the returned vector is paired with cosNames[i], so the packages
				// must come back one per name and in the same order.
				Vector spVector = aCosManager.getServicePackages(cosNames,ssoToken,aSchemaVersion);
				for(int i = 0; i < cosNames.length; i++) {
					String key = cosNames[i];
					Vector attrVec = new Vector();
					Debug.trace(8, "appendToLog:creating log record for COS " + key);
					commServicePackage aSp = (commServicePackage) spVector.elementAt(i);
					Vector cosConstituentAttr = aSp.getCosTemplateAttribute();
					Iterator it = cosConstituentAttr.iterator();
					while(it.hasNext()) {
						commAttribute attr = (commAttribute) it.next();
                        			// Each template attribute takes the inetcos change's
                        			// operation. Adding a COS therefore logs adds of its
                        			// attributes, and removing one logs deletes.
                        			LDAPModification mod = new LDAPModification(theOp, attr);
						attrVec.add(mod);
					}
					modServAttr.put(key,attrVec);
				}
			}
			xmlGen.setModService(modServAttr);
		}
		xmlGen.writeOperation();
	}

  
  //Return the status of the service associated with a CoS value;
  //the default implementation has no status.
  String getServiceStatusValue(String theService)
    throws Exception {
      
      return null;
      
  } //End getServiceStatusValue
  
  /**
   * Stores the services to add under request attribute "add_services", and those to delete under
   * "delete_services", but only when the lists are non-empty. getServicesToAdd reads the add list
   * back. Status attributes may also be changed along the way.
   */
  void addServiceChangeAttributes(TaskData theTaskData)
    throws Exception {
      
      Vector aIsAddServices = new Vector();
      Vector aIsDeleteServices = new Vector();
      String[] aServiceValues = null;
      HttpServletRequest aRequest = theTaskData.req;
      Iterator aIterator = null;
      
      getIsServicesModifications(theTaskData,
        aIsAddServices, aIsDeleteServices);
      
      if (aIsAddServices.size() > 0) {
        
        aServiceValues = new String[1];
        aServiceValues = (String[])aIsAddServices.toArray(aServiceValues);
        aRequest.setAttribute("add_services", aServiceValues);
        
      } //End if there are services to add
      
      if (aIsDeleteServices.size() > 0) {
        
        aServiceValues = new String[1];
        aServiceValues = (String[])aIsDeleteServices.toArray(aServiceValues);
        aRequest.setAttribute("delete_services", aServiceValues);
        
      } //End if there are services to delete
      
  } //End addServiceChangeAttributes
  
  /**
   * Fills theIsServicesToAdd with resolved services that are not yet assigned. Assigned services
   * whose status is "inactive" are set back to "active". Assigned services that no longer resolve
   * are set "inactive", but only while the current CoS is non-empty. Null output vectors make the
   * call do nothing.
   */
  void getIsServicesModifications(TaskData theTaskData,
    Vector theIsServicesToAdd,
    Vector theIsServicesToDelete)
    throws Exception {
    
    String[] aCurrentSpNames = null;
    String   aIsName = null;
    String   aStatus = null;
    
    Vector aCurrentSpNamesVector = null;
    Vector aResolvedSpNamesVector = null;
    Vector aCurrentIsNamesVector = null;
    Vector aResolvedIsNamesVector = null;
    Vector aCurrentCosVector = null;
    Vector aRawResultVector = new Vector();
    
    
    HttpServletRequest aRequest = theTaskData.req;
    Iterator aIterator = null;
    
    if ((theIsServicesToAdd == null) ||
        (theIsServicesToDelete == null)) {
          
          return;
          
        } //End if there are no service vectors defined
        
        //Resolve the modifications -- this means apply the add, delete,
	//and replace actions to the current COS attribute
        aResolvedSpNamesVector = resolveServiceModifications(aRequest,
          aRawResultVector);
        
        //With the resolved SP names, we can get the is names
        aResolvedIsNamesVector = getIsServiceNames(aResolvedSpNamesVector, theTaskData);
        
        //Now get the current set of services
        aCurrentIsNamesVector = getAssignedServices();
        
        //Find new services that were added.
        aIterator = aResolvedIsNamesVector.iterator();
        while (aIterator.hasNext() == true) {
          
          aIsName = (String)aIterator.next();
          // Matching is exact and case-sensitive, through Vector.indexOf.
          if (aCurrentIsNamesVector.indexOf(aIsName) == -1) {
            
            theIsServicesToAdd.add(aIsName);
            
          } else {
            //This service is currently assgined, if inactive, set status to active
            
            aStatus = getServiceStatusValue(aIsName);
            if ((aStatus != null) &&
                (aStatus.equalsIgnoreCase("inactive"))) {
                  
                  setServiceStatusAttribute(aIsName, "active");
                  
                } //End if the status is inactive
                
          } //End if-else this service is currently assigned
          
        } //End while iterator to find additions
        
        //Find deleted services and set the status of these services to inactive
        aIterator = aCurrentIsNamesVector.iterator();
        while (aIterator.hasNext() == true) {
          
          aIsName = (String)aIterator.next();
          
          if (aResolvedIsNamesVector.indexOf(aIsName) == -1) {
            
            //If this IS name is not in the resolved list, then check if the CoS is empty.
            //If so, then do not set the status of the remaining service to inactive since
            //any existing service not modified via the CoS command would end up becoming
            //inactive.
            aCurrentCosVector = getCurrentCos();
            if (aCurrentCosVector.size() > 0) {
                  
                  setServiceStatusAttribute(aIsName, "inactive");
                  
                } //End cos not empry
                
          } //End if this service is no longer assigned
          
        } //End while service iterator has next
        
  } //End getIsServicesModifications
  
  //This method returns a new set of modified SP service names and places
  //the resolved COS service names in the theResultVector parameter object 
  Vector resolveServiceModifications(HttpServletRequest theRequest,
    Vector theResultVector) {
    
    // Applies the add_, delete_ and replace_ requests to a fresh copy of the current CoS list. The
    // stored attributes are not changed. The three kinds run in the change map's iteration order;
    // HashMap imposes none, so no order among add, delete and replace is enforced here. The
    // resolved CoS names go into theResultVector, and the service names come back through
    // convertToIsServices.
    String[] aServiceNames = null;
    String aCosRequestName = null;
    String aCosName = null;
    commSpNameCount aService = null;
    Vector aCurrentCosVector = null;
    Vector aReturnVector = null;
    Map aCosChangeMap = null;
    Set aKeySet = null;
    Iterator aIterator = null;
    
    int aIdx = 0;
    int aAddIndex = 0;
    int aDeleteIndex = 0;
    
    aCurrentCosVector = getCurrentCos();
    aCosChangeMap = getChangeCos(theRequest);
    
    if ((aKeySet = aCosChangeMap.keySet()) == null) {
      
      //If there is no modification to CoS, then just return the current CoS
      return aCurrentCosVector;
      
    } //End if the key set is null
    
    //Walk the change map
    aIterator = aKeySet.iterator();
    while (aIterator.hasNext() == true) {
      
      aCosRequestName = (String)aIterator.next();
      aServiceNames = (String[])aCosChangeMap.get(aCosRequestName);
      
      //Handle null service names, especially for replace _all
      if ((aServiceNames == null) ||
          (aServiceNames.length == 0)) {
            
            // An empty list is skipped, so a replace with no values leaves the CoS as it is rather
            // than clearing it.
            continue;
            
          } //End if there is no service name
          
          if (aCosRequestName.startsWith("add_") == true) {
            
            addCosValues(aServiceNames, aCurrentCosVector);
            
          } else if (aCosRequestName.startsWith("delete_") == true) {
            
            deleteCosValues(aServiceNames, aCurrentCosVector);
            
          } else if (aCosRequestName.startsWith("replace_") == true) {
            
            replaceCosValues(aServiceNames, aCurrentCosVector);
            
          } //End replace values
          
    } //End while iterator has next
    
    //Save the resolved CoS list
    theResultVector.clear();
    // theResultVector is cleared first, so it holds only the resolved list.
    theResultVector.addAll(aCurrentCosVector);
        
    //Convert the CoS values into service names
    aReturnVector = convertToIsServices(aCurrentCosVector);
    return aReturnVector;
    
  } //End resolveServiceModifications
  
  /**
   * Parameter names are "add_", "delete_" and "replace_" plus the CoS attribute name, lowercased;
   * "inetCOS" gives "add_inetcos". Only parameters present in the request get a map entry.
   */
  Map getChangeCos(HttpServletRequest theRequest) {
    
    String aCosAttributeName = getCosAttributeName();
    String aRequestName = null;
    String[] aValues = null;
    
    Map aReturnMap = new HashMap();
    
    aRequestName = "add_" + aCosAttributeName;
    aRequestName = aRequestName.toLowerCase();
    if ((aValues = theRequest.getParameterValues(aRequestName)) != null) {
      
      aReturnMap.put(aRequestName, aValues);
      
    } //End if there are values
    
    aRequestName = "delete_" + aCosAttributeName;
    aRequestName = aRequestName.toLowerCase();
    if ((aValues = theRequest.getParameterValues(aRequestName)) != null) {
      
      aReturnMap.put(aRequestName, aValues);
      
    } //End if there are values
    
    aRequestName = "replace_" + aCosAttributeName;
    aRequestName = aRequestName.toLowerCase();
    if ((aValues = theRequest.getParameterValues(aRequestName)) != null) {
      
      aReturnMap.put(aRequestName, aValues);
      
    } //End if there are values
    
    //Return the name values
    return aReturnMap;
    
  } //End getChangeCos
  
  //Method takes a set of service package names and resolves that to a set of 
  //IS names
  Vector getIsServiceNames(Vector theSpNames,
    TaskData theTaskData)
    throws Exception {
    
    // Returns the union of service names over all packages. Duplicates merge and the order is not
    // kept, since the names pass through a HashSet.
    Iterator aIterator = null;
    Set aIsReturnNames = new HashSet();
    Set aIsNames = null;
    String aSpName = null;
    Vector aReturnVector = null;
    
    
    if ((theSpNames == null) ||
        (theSpNames.size() == 0)) {
          
          return new Vector();
          
        } //End if the list is null or empty
        
        aIterator = theSpNames.iterator();
        
        while (aIterator.hasNext() == true) {
          
          aSpName = (String)aIterator.next();
          
          //Get the is names for this given sp
          aIsNames = getIsServicesForSp(aSpName, theTaskData);
          
          //Add this list to the return list
          if (aIsNames != null) {
            
            aIsReturnNames.addAll(aIsNames);
            
          } //End if there is a return list
          
        } //End while iterator has next
        
        aReturnVector = convertToVector(aIsReturnNames);
        
        return aReturnVector;
        
  } //end getIsServiceNames
  
  /**
   * Returns null for a null name or task data, a package that cannot be loaded, or a package
   * without service names. Uses the ssoToken field, so doTask must have run.
   */
  Set getIsServicesForSp(String theSpName,
    TaskData theTaskData)
    throws Exception {
    
    cosManager aCosManager = theTaskData.searchTaskData._cosManager;
    String aSchemaVersion = theTaskData.resource.getString("schema", "version");
    String aServiceName = null;
    Vector aServiceNames = null;
    Vector aSpVector = null;
    String[] aSpNames = new String[1];
    commServicePackage aSp = null;
    commServiceName aCommServiceName = null;
    Set aReturnSet = null;
    Iterator aIterator = null;
    
    if ((theSpName == null) ||
        (theTaskData == null)) {
          
          return null;
          
        } //End if either parm is null
        
        //Attempt to retrieve a CommServicePackage object
        aSpNames[0] = theSpName;
        aSpVector = aCosManager.getServicePackages(aSpNames, ssoToken, aSchemaVersion);
        
        //Check if we were able to load a CommServicePackage object
        if ((aSpVector == null) ||
            (aSpVector.size() == 0)) {
              //return null if there is no vector
              return null;
            } //End if the sp vector could not be retrieved
            
            //At this point, we know we have a CommServicePackage so retrieve the list
            //of IS Names
            aSp = (commServicePackage)aSpVector.elementAt(0);
            aServiceNames = aSp.getIsServiceNames();
            
            if ((aServiceNames == null) ||
                (aServiceNames.size() == 0)) {
                  //Return null if there are no isServiceNames
                  return null;
                } //End if there are not valid is names
                
                //At this point, we have a vector of valid service names, so return
                //a set
                aReturnSet = new HashSet();
                aIterator = aServiceNames.iterator();
                while (aIterator.hasNext() == true) {
                  
                  aCommServiceName = (commServiceName)aIterator.next();
                  aServiceName = aCommServiceName.getServiceName();
                  aReturnSet.add(aServiceName);
                  
                } //End while iterator has next
                
                return aReturnSet;
                
  } //End getIsServicesForSp
  
  //This method converts an array of objects into a vector
  Vector convertToVector(Object[] theObjectArray) {
    
    int aIdx = 0;
    Vector aReturnVector = new Vector();
    
    if (theObjectArray == null) {
      return aReturnVector;
    } //End if the array object is null
    
    for (aIdx = 0; aIdx < theObjectArray.length; aIdx++) {
      
      aReturnVector.add(theObjectArray[aIdx]);
      
    } //End array walking
    
    //Return the vector
    return aReturnVector;
    
  } //End convertToVector
  
  /**
   * A null or empty set gives an empty vector; the order follows the set's iterator.
   */
  Vector convertToVector(Set theSet) {
    
    Iterator aIterator = null;
    Vector aReturnVector = new Vector();
    
    if ((theSet == null) ||
        (theSet.size() == 0)) {
          
          return aReturnVector;
          
        } //End if the set is null or empty
        
        aIterator = theSet.iterator();
        while (aIterator.hasNext() == true) {
          
          aReturnVector.add(aIterator.next());
          
        } //End while iterator has next
        
        return aReturnVector;
        
  } //End convertToVector(Set)
  
  /**
   * Merges the "add_services" request parameter with the request attribute of the same name,
   * lowercased with duplicates removed. "Mail" and "mail" give one "mail". Returns null, not an
   * empty array, when there is nothing to add.
   */
  String[] getServicesToAdd(TaskData theTaskData) {
    
    HttpServletRequest aRequest = theTaskData.req;
    Set aServicesToAdd = new HashSet();
    String[] aServiceValues = null;
    String aService = null;
    int aIdx = 0;
    
    aServiceValues = aRequest.getParameterValues("add_services");
    if (aServiceValues != null) {
      
      for (aIdx = 0; aIdx < aServiceValues.length; aIdx++) {
        
        aService = aServiceValues[aIdx].toLowerCase();
        aServicesToAdd.add(aService);
        
      } //End services walk
      
    } //End if there are services to add from the request parameters
    
    aServiceValues = (String[])aRequest.getAttribute("add_services");
    if (aServiceValues != null) {
      
      for (aIdx = 0; aIdx < aServiceValues.length; aIdx++) {
        
        aService = aServiceValues[aIdx].toLowerCase();
        aServicesToAdd.add(aService);
        
      } //End services walk
      
    } //End if there are services to add based on CoS
    
    if (aServicesToAdd.size() > 0) {
      
      aServiceValues = new String[1];
      aServiceValues = (String[])aServicesToAdd.toArray(aServiceValues);
      
    } else {
      
      aServiceValues = null;
      
    } //End if there are values
    
    return aServiceValues;
    
  } //End getServicesToAdd
  
  /**
   * Upper-cases the first letter of each part; ("user","mail") gives "UserMailService", the same
   * form as the names in readServiceSchema. Empty arguments throw StringIndexOutOfBoundsException.
   */
  String constructIsServiceName(String theObjectType,
    String theService) {
    
    char aFirstChar = 0;
    String aObjectType = null;
    String aServiceType = null;
    String aServiceName = null;
    
    aFirstChar = Character.toUpperCase(theObjectType.charAt(0));
    aObjectType =
      new StringBuffer().append(aFirstChar).append(theObjectType.substring(1)).toString();
    
    aFirstChar = Character.toUpperCase(theService.charAt(0));
    aServiceType =
      new StringBuffer().append(aFirstChar).append(theService.substring(1)).toString();
    
    aServiceName = new StringBuffer().append(aObjectType).append(aServiceType).append("Service").toString();
    
    return aServiceName;
  } //End constructIsServiceName
  
  /**
   * New names are appended after the existing ones. A name repeated in the input is added once,
   * because each add is checked against the growing list.
   */
  void addCosValues(String[] theServiceNames,
    Vector theCurrentCosVector) {
    
    int aIdx = 0;
    String aCosName = null;
    
    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      
      aCosName = theServiceNames[aIdx];
      
      //Add the service name if it is not currently there
      if (theCurrentCosVector.indexOf(aCosName) == -1) {
        
        theCurrentCosVector.add(aCosName);
        
      } //End if this service name is not in the list
    } //End for loop
    
    //Naturally, there is nothing to return since the list is being 
    //manipulated by reference
    
  } //End addCosValues
  
  void deleteCosValues(String[] theServiceNames,
    Vector theCurrentCosVector) {
    
    int aIdx = 0;
    int aIndex = 0;
    String aCosName = null;
    
    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      
      aCosName = theServiceNames[aIdx];
      
      //Delete the service name if it is currently there
      if ((aIndex = theCurrentCosVector.indexOf(aCosName)) != -1) {
        
        // Only the first occurrence of each name is removed.
        theCurrentCosVector.removeElementAt(aIndex);
        
      } //End if this service name is currently in the list
    } //End for loop
    
    //Naturally, there is nothing to return since the list is being
    //manipulated by reference
    
  } //End deleteCosValues
  
  /**
   * The list is cleared, then filled exactly as given; duplicates in the input are kept.
   */
  void replaceCosValues(String[] theServiceNames,
    Vector theCurrentCosVector) {
    
    int aIdx = 0;
    String aCosName = null;
    
    //First clear the current cos list and then add values in
    theCurrentCosVector.clear();
    
    for (aIdx = 0; aIdx < theServiceNames.length; aIdx++) {
      
      aCosName = theServiceNames[aIdx];
      
      //Add the service name
      theCurrentCosVector.add(aCosName);
      
    } //End for loop
    
    //Naturally, there is nothing to return since the list is being
    //manipulated by reference
    
  } //end replaceCosValues
  
  /**
   * Returns a new vector on each call, so edits made by add, delete and replace never reach the
   * stored attributes.
   */
  Vector getCurrentCos() {
    
    String aAttributeName = getCosAttributeName();
    String aServiceName = null;
    Vector aValues = null;
    Vector aReturnValues = new Vector();
    Iterator aIterator = null;
    commSpNameCount aService = null;
    
    aValues = getAttributeValuesAsVector(aAttributeName);
    aIterator = aValues.iterator();
    
    while (aIterator.hasNext() == true) {
      
      aServiceName = (String)aIterator.next();
      
      aReturnValues.add(aServiceName);
      
    } //End while iterator has next
    
    return aReturnValues;
    
  } //End getCurrentCos
  
  //This method is overridden in classes where the CoS service names
  //differ from the service names.
  Vector convertToIsServices(Vector theCurrentCosVector) {
    
    //The default implementation is just to return the input.
    return theCurrentCosVector;
    
  } //End of convertToIsServices
  
  /**
   * Needs "jdapi"/"objectclassplugin", or throws missingobjectclass. "enabled", "enable", "on" or
   * "yes", in any case, runs the plugin class named by the key below. Any other value does
   * nothing.
   */
  public void handleObjectClassPlugin(Map theAttributeMap)
    throws Exception {
    
    String aResPluginPrefix = "objectclassplugin";
    // The key is "objectclassplugin"+"class", that is "objectclasspluginclass".
    String aResPluginClass = aResPluginPrefix + "class";
    String aPluginClassName = null;
    //Retrieve the plugin enabled flag
    String aPlugInEnabled = td.resource.getString("jdapi", aResPluginPrefix);
    
    Class aPluginClass = null;
    ObjectClassPlugin aPlugin = null;
    
    Set aOcValueSet = null;
    
    // A null map returns before the flag is checked, so a missing flag is not reported.
    if (theAttributeMap == null) {
            return;
    }
    
    if (aPlugInEnabled == null) {
      
      throw new CommCLIException(td.resource.getString("error",
        "missingobjectclass"));
      
    } //End if no plugin enabling flag is defined
    
    //Check if the object class plugin is enabled
    if ( (aPlugInEnabled.equalsIgnoreCase("enabled")) ||
         (aPlugInEnabled.equalsIgnoreCase("enable")) ||
         (aPlugInEnabled.equalsIgnoreCase("on")) ||
         (aPlugInEnabled.equalsIgnoreCase("yes"))) {
           
           aPluginClassName = td.resource.getString("jdapi",
             aResPluginClass);
           aPluginClass = Class.forName(aPluginClassName);
           aPlugin = (ObjectClassPlugin)aPluginClass.newInstance();
           // The plugin's classes are merged into any existing objectclass values, not swapped in.
           aOcValueSet = aPlugin.getObjectClasses(theAttributeMap);
           
           //Now place the set of objectClass vals into the map
           addToMap(theAttributeMap, "objectclass", aOcValueSet);
           
         } //End if the enable is true
         
  } //End handleObjectClassPlugin
  
  /**
   * Runs only when "loginid" maps to something other than uid. Then
   * "jdapi"/"volinternalloginplugin" must exist, and an enabled value runs the class named by
   * "volinternalloginpluginclass".
   */
  public void handleLoginPlugin(Map theAttributeMap)
    throws Exception {
    String aResPluginPrefix = "volinternalloginplugin";
    String aResPluginClass = aResPluginPrefix + "class";
    String aPluginClassName = null;
    String aTrueAttributeName = getTrueAttributeName("loginid");
    String aVolInternalLogin = null;
    //Retrieve the flag to test whether the internal plugin is
    //enabled or disabled
    String aVolInternalEnabled = td.resource.getString("jdapi", aResPluginPrefix);
    
    Class aPluginClass = null;
    VolInternalLoginPlugin aPlugin = null;
    
    if (theAttributeMap == null) {
            return;
    }
    
    //If the loginid and uid are the save, then no need to set the internal id
    if (aTrueAttributeName.equalsIgnoreCase("uid") ==  true) {
      
      // An unmapped "loginid" stays "loginid", which is not "uid", so the plugin path still runs.
      return;
      
    } //End if there is no distinction between uid and login
    
    if (aVolInternalEnabled == null) {
      
      throw new CommCLIException(td.resource.getString("error",
        "missingvolinternal"));
      
    } //End if the value is not found
    
    if ( (aVolInternalEnabled.equalsIgnoreCase("enabled")) ||
         (aVolInternalEnabled.equalsIgnoreCase("enable")) ||
         (aVolInternalEnabled.equalsIgnoreCase("on")) ||
         (aVolInternalEnabled.equalsIgnoreCase("yes"))) {
           
           aPluginClassName = td.resource.getString("jdapi",
             aResPluginClass);
           aPluginClass = Class.forName(aPluginClassName);
           aPlugin = (VolInternalLoginPlugin)aPluginClass.newInstance();
           aPlugin.addVolInternalLogin(theAttributeMap);
           
         } //End if the enable is true
         
  } //End of handleLoginPlugin
  
  /**
   * Merges into the set already in the map, changing it in place. With no set there, the values
   * are copied into a new HashSet. theValues must be non-null.
   */
  public void addToMap(Map theAttributeMap,
    String theKey,
    Set theValues) {
    
    Iterator aIterator = null;
    Set aValueSet = null;
    Set aNewValueSet = null;
    String aValue = null;
    
    aValueSet = (Set)theAttributeMap.get(theKey);
    if (aValueSet != null) {
      
      //Add the values into the existing set in the map
      aIterator = theValues.iterator();
      while (aIterator.hasNext() == true) {
        
        aValue = (String)aIterator.next();
        if (aValueSet.contains(aValue) != true) {
          
          aValueSet.add(aValue);
          
        } //End if the new value is not in the current set
        
      } //End while iterator has next
      
    } else {
      
      //There iss no set currently so create a new one and add the values
      aNewValueSet = new HashSet();
      aNewValueSet.addAll(theValues);
      theAttributeMap.put(theKey, aNewValueSet);
      
    } //End if-else aValueSet is null
    
  } //End addToMap

  /**
   * Returns one entry, true attribute name -> set of request values, with duplicates collapsed; a
   * missing parameter gives an empty map.
   */
  Map getAttributeMap(HttpServletRequest theRequest,
                      String theName) {

    String[] aValues = theRequest.getParameterValues(theName);
    String aTrueName = getTrueAttributeName(theName);
    Set aSet = new HashSet();
    Map aMap = new HashMap();
    int aIdx = 0;

    if (aValues == null) {
      return aMap;
    } //End if there are no vals

    for (aIdx = 0; aIdx < aValues.length; aIdx++) {
      aSet.add(aValues[aIdx]);
    } //End for loop

    aMap.put(aTrueName, aSet);
    return aMap;
  } //End getAttributeMap


  /**
   * Each value is wrapped in a commAvailableService; null input gives an empty vector.
   */
  protected Vector convertAvailableServices(Set theServiceValues) {

    Iterator aIterator = null;
    String aValue = null;
    commAvailableService aAvailableService = null;
    Vector aReturnVector = new Vector();

    if (theServiceValues == null) {
      return aReturnVector;
    } //End if there are no vals

    aIterator = theServiceValues.iterator();
    while(aIterator.hasNext() == true) {
      aValue = (String)aIterator.next();
      aAvailableService = new commAvailableService(aValue);
      aReturnVector.add(aAvailableService);
    } //End while interator has next

    return aReturnVector;
  } //End convertAvailableServices

  protected Vector convertAvailableServices(String [] theServiceValues) {

    int aIdx = 0;
    String aValue = null;
    commAvailableService aAvailableService = null;
    Vector aReturnVector = new Vector();

    if (theServiceValues == null) {
      return aReturnVector;
    } //End if there are no vals

    for (aIdx = 0; aIdx < theServiceValues.length; aIdx++) {

      aValue = theServiceValues[aIdx];
      aAvailableService = new commAvailableService(aValue);
      aReturnVector.add(aAvailableService);

    } //End for loop

    return aReturnVector;
  } //End convertAvailableServices

  /**
   * Counts users whose inetcos holds the given name; the search result is used without a null
   * check.
   */
  protected int getUserServiceCount(AMOrganization theOrganization,
                                    String theServiceName)
  throws Exception {

    Set aSearchResults = null;
    Map aAvPairs = new HashMap();
    Set aValues = new HashSet();
    int aUserCount = 0;

    //Setup the search criterion
    aValues.clear();
    aValues.add(theServiceName);
    aAvPairs.clear();
    // The attribute name is fixed here, not looked up through getTrueAttributeName.
    aAvPairs.put("inetcos", aValues);

    aSearchResults =
      theOrganization.searchUsers("*",
                         aAvPairs,
                         2);

    //Assign the return count value
    aUserCount = aSearchResults.size();

    return aUserCount;

  } //End getUserServiceCount

  /**
   * Clears the offenders, resolves the requested CoS changes, keeps only the names that are new
   * for this object, and checks those against the organization's quotas. Removals are never
   * checked.
   */
  protected boolean checkUserService(AMOrganization theOrganization,
                                     TaskData theTaskData,
                                     Vector theOffendingServices)
  throws Exception {

    Set aCurrentServicesSet = null;
    String[] aServiceValues = null;
    String aParmName = null;

    Vector aAffectedServicesVector = new Vector();
    Vector aChangesVector = new Vector();

    theOffendingServices.clear();

    resolveServiceModifications(theTaskData.req,
                                aAffectedServicesVector);

    //Given the array of affected services, extract the service names
    //that have actually changed.
    aChangesVector = getUserServiceChanges(aAffectedServicesVector);

    return isUserServiceAllowed(theOrganization, aChangesVector, theOffendingServices);

  } //end checkUserService

  //Return the User Service NOT in the current list of com services
  protected Vector getUserServiceChanges(Vector theResolvedVector) {

    // Returns the resolved names that are not in the current CoS, in resolved order. Names that
    // were dropped are not reported.
    Vector aCurrentCosVector = null;
    Vector aChangeVector = new Vector();
    Iterator aResolvedIterator = theResolvedVector.iterator();
    String aServiceName = null;

    //Get the current list
    aCurrentCosVector = getCurrentCos();

    //iterate the resolved services using the current to note
    //what has actually changed
    while(aResolvedIterator.hasNext() == true) {
      aServiceName = (String)aResolvedIterator.next();
      if (aCurrentCosVector.indexOf(aServiceName) == -1) {
        //added new entry
        aChangeVector.add(aServiceName);
      } //End if the service is not assigned
    }

    return aChangeVector;

  } //End getUserServiceChanges

  //This method takes a vector of user service names and returns True
  //if the services are allowed to be assigned false otherwise.
  protected boolean isUserServiceAllowed(AMOrganization theOrganization,
                                         Vector theServices,
                                         Vector theOffendingServices)
  throws Exception {

    // Checks newly requested user services against the organization's sunavailableservices list. A
    // name not in that list is an offender. A count of -1 means unlimited. Any other count makes
    // the service an offender once the number of users already holding it reaches the count.
    // Example: count 10 with 10 holders is refused; with 9 holders it is allowed.
    // theOffendingServices is cleared first and filled here; the result is true only when it stays
    // empty.
    Iterator aIterator = null;
    commAvailableService aNewService = null;
    commAvailableService aCurrentService = null;

    Set aCurrentServicesSet = null;
    Vector aCurrentServicesVector = null;
    String aServiceName = null;
    int aServiceCount = 0;
    int aUserCount = 0;
    int aServiceIndex = 0;

    //Reset the vector of offending services
    theOffendingServices.clear();

    //Just return true if there are no new services
    if (theServices.size() == 0) {
      return true;
    } //End if the list is empty

    //get the attribute values
    aCurrentServicesSet =
      (Set)theOrganization.getAttribute("sunavailableservices");
    aCurrentServicesVector = convertAvailableServices(aCurrentServicesSet);

    //The core mechanism is to get the user count and check
    //the user count against the available services.
    aIterator = theServices.iterator();
    while (aIterator.hasNext() == true) {

      //convert the user service a commAvailableService
      aServiceName = (String)aIterator.next();
      // Lookup uses indexOf, so a match depends on commAvailableService's equals.
      aNewService = new commAvailableService(aServiceName);

      //Search the array of current services for a given object
      if ((aServiceIndex = aCurrentServicesVector.indexOf(aNewService)) == -1) {
        //The serice was not found which means error.
        theOffendingServices.add(aServiceName);
      } else {
        //The service was found which means we can do further testing
        aCurrentService = (commAvailableService)aCurrentServicesVector.elementAt(aServiceIndex);
        aServiceCount = aCurrentService.getCount();

        if (aServiceCount != -1) {
          //Non unlimited service what means check user's counting service
          aUserCount = getUserServiceCount(theOrganization, aServiceName);

          //The objective is to determine if the # of service id is greater
          //than the # of provisioned users

          if (aUserCount >= aServiceCount) {
            // Users who already hold the service are counted, so the user being changed is not yet
            // part of aUserCount.
            theOffendingServices.add(aServiceName);
          } //End if there are too many services
        } //End if this is not an unlimited service
      } //End if we found the service we are looking for
    } //End while the iterator has more services

    if (theOffendingServices.size() > 0) {
      return false;
    } //End if there is an error

    return true;

  } //End isUserSeviceAllowed
} //End of Task.java
