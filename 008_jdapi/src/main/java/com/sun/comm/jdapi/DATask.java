/*
 * Runs one directory task (create, modify, delete, search, or a role or service-package action) by
 * turning a DAObject into servlet query strings and interpreting the replies. doTask maps the
 * object's class to a type string and asks the CLIObject which servlets handle that type and
 * action. It merges their valid options to check required base and service attributes, then builds
 * one command per servlet from the domain, the servlet arguments and the object's attributes,
 * prefixed by action and URL-encoded. Each reply's first element is a status: FAIL becomes a
 * DAException, while getrole and search replies are copied into the returned DAResults.
 */
package com.sun.comm.jdapi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import sun.comm.client.BadLoginException;
import sun.comm.client.CLIObject;
import sun.comm.client.CLIValidOptions;
import sun.comm.client.Debug;
import sun.comm.client.InvalidOptionException;
import sun.comm.client.ServletInfo;

/**
 * Builds and sends the servlet commands for a task on a directory object.
 */
class DATask {
  /**
   * Status string of the latest servlet reply; it stays INIT until a reply arrives and is
   * overwritten by each later one.
   */
  private String   rcStat = "INIT";
  /**
   * Source of the servlet mappings and the channel that commands are sent through; set once by the
   * constructor.
   */
  CLIObject       cliObj = null;
  
  //task names
  public static final String CREATE				= "create";
  public static final String MODIFY				= "modify";
  public static final String DELETE				= "delete";
  public static final String SEARCH				= "search";
  public static final String PURGE				= "purge";
  public static final String GETROLE				= "getrole";
  public static final String ADDROLE				= "addrole";
  public static final String REMOVEROLE				= "removerole";
  public static final String GET_SERVICEPACKAGE	= "getservicepackage";
  
  //object types
  public static final String OBJECT_USER 			= "user";
  public static final String OBJECT_GROUP			= "group";
  public static final String OBJECT_RESOURCE		= "resource";
  public static final String OBJECT_ORG 			= "org";
  public static final String OBJECT_BUSINESSORG 	= "businessorg";
  public static final String OBJECT_PROVIDERORG 	= "providerorg";
  public static final String OBJECT_SERVICEPACKAGE	= "servicepackage";
  
  /**
   * Compared against the first element of a reply; only a FAIL status changes the control flow.
   */
  public static final String STATUSOK		= "OK";
  public static final String STATUSFAIL	= "FAIL"; 

  DATask (CLIObject cliObj){
	this.cliObj = cliObj;  
  }

  /**
   * Returns the DAResults built from the last servlet reply, or null if there is no servlet or
   * every reply is null; any failed reply stops the loop with a DAException.
   */
  DAResults doTask(String action, DAObject obj, DAOrganization locationObj) 
                                                      throws DAException {

    String objType = null;
    DAResults results = null;
    DASearchResults srchResults = null;
    DAObject tmpObj = null; 

    boolean newObjRequired = true;

    /* figure out the type of object */
    if (obj instanceof DAUser)
      objType = OBJECT_USER;
    else if (obj instanceof DAGroup)
      objType = OBJECT_GROUP;
    else if (obj instanceof DAResource)
      objType = OBJECT_RESOURCE;
    else if (obj instanceof DAServicePackage)
      objType = OBJECT_SERVICEPACKAGE;
    else if (obj instanceof DAOrganization) {
      // The business and provider subtypes are tested inside the organization branch, so any other
      // organization falls through to OBJECT_ORG.
      if (obj instanceof DABusinessOrganization)
				objType = OBJECT_BUSINESSORG;
      else if (obj instanceof DAProviderOrganization)
				objType = OBJECT_PROVIDERORG;
      else
				objType = OBJECT_ORG;
    }

    ServletInfo [] servInfo = null;
    try {
      //a provider org search uses the servlet infos of the business org
      String tmpObjType = objType;
      if (objType.equals(OBJECT_PROVIDERORG) && action.equals(SEARCH))
		tmpObjType = OBJECT_BUSINESSORG;
      // Each ServletInfo returned here is one servlet to call, in array order, in the command loop
      // below.
      servInfo = cliObj.getObjTaskArgs(tmpObjType,action);
      Debug.println("DBG: doTask:got mapping info for objType="+ objType + 
					", action="+action);
    }
    catch (BadLoginException e){
      // A login failure is rethrown with its message only, while any other failure is logged with
      // its stack trace first.
      throw new DAException( e.getMessage());
    }
    catch (Exception e){
      Debug.println("DBG:doTask():exception: " + e.getMessage());
      Debug.stackTrace(e);
      throw new DAException(e.getMessage());
    }

    /* collect the valid options of all the servlets */
    DAValidOptions allValidOptions = new DAValidOptions();
    CLIValidOptions validObjTaskOptions = null;
    // The options of every servlet are merged so that the required-attribute checks cover all the
    // servlets that will be called.
    for (int i=0; i < servInfo.length; i++){
        validObjTaskOptions = servInfo[i].getValidOptions();
        allValidOptions.addValidOptions(validObjTaskOptions);
    }

    Vector attrList = obj.getAttributes();
    String [] svcNames = obj.getMyServices();
    String [] mandatoryAttrNames = allValidOptions.getRequiredAttributeNames();

    /* check if all the mandatory base object attributes are present */
    for (int i = 0; i < mandatoryAttrNames.length; i++) {
      // A missing required attribute fails the task, except a missing uid on user create, which is
      // given a placeholder value on the caller's object instead.
      if (!obj.isAttributePresent(mandatoryAttrNames[i])) {
		if (!objType.equals(OBJECT_USER) || !action.equals(CREATE) ||
			!mandatoryAttrNames[i].equalsIgnoreCase(DAConstants.UID))  {
		  throw (new DAException(DAConnection._resourceSet.getString(
				    "error", "missingMandatoryAttr") + mandatoryAttrNames[i]));
		} else {
		  /* is create user && uid does not exist, we can handle that case */
		  obj.setAttributeValues(DAConstants.UID, "tryautogeneratingmyuid");
		}
      }
    }

    /* check if all the mandatory service attributes are present */
    if (svcNames != null) {
      // Each service the object lists has its own required attributes; the error text names both
      // the attribute and the service, as attr:service.
      for(int i=0; i < svcNames.length; i++){
      String svcReqdAttrNames[] =
              allValidOptions.getRequiredServiceAttributeNames(svcNames[i]);
		for (int j = 0; j < svcReqdAttrNames.length; j++) {
		  if (!obj.isAttributePresent(svcReqdAttrNames[j])) {
		    throw (new DAException(DAConnection._resourceSet.getString(
				      "error", "missingMandatoryServiceAttr")
					 +svcReqdAttrNames[j]+":"+svcNames[i]));
		  }
		}
      }
    }

    // Shared by the attribute branches; each branch assigns it before use, so a value from an
    // earlier servlet never leaks into the next.
    String prefix = "";
    Vector resp = null;
    int servNum;

    // Each pass sends one command, and results is replaced on every reply, so only the last
    // servlet's reply is returned.
    for (servNum = 0; servNum < servInfo.length; servNum++) {

    /* start constructing server command from the cli command */
    String [] servArg = servInfo[servNum].getservletArgs();
    // The first servlet argument starts the query and the rest follow the domain; with arguments
    // {"a=1","b=2"} and domain example.com the query begins "a=1&domain=example.com&b=2".
    String servCommand = servArg[0];

    // The preferred domain is used unless it is null or empty, or unless this is a service package
    // search; in those cases the location's DN is used. The location is appended without encoding.
    String location = locationObj.getFirstValue("sunpreferreddomain");

    //a service package search uses the DN instead of the preferred domain
    if ((location == null) || (location.length() == 0) ||
		(action.equals(SEARCH) && obj instanceof DAServicePackage))
		location = locationObj.getDN();

    //addrole and removerole take no domain argument
    if (!(action.equals(ADDROLE) || action.equals(REMOVEROLE)))
      servCommand += "&domain="+ location;

		// The servlet path is /commcli/ followed by the servlet's name.
		String servlet= "/commcli/" + servInfo[servNum].getName();

    //append the remaining servlet arguments
    for (int argNum = 1; argNum < servArg.length; argNum++)
		servCommand += "&"+ servArg[argNum];
	
      // Every value of every attribute except dn becomes its own parameter; for example, mail with
      // values x and y gives "&add_mail=x&add_mail=y".
      if (action.equals(CREATE)) {
		prefix = "add_";
		
	//iterate through the attributeList and append the each value
		for (int i=0; i < attrList.size(); i++){
			DAAttribute attr = (DAAttribute) attrList.elementAt(i);
			//the dn is not sent as an attribute
			if (!attr.getName().equals("dn")) {	
				String[] values = attr.getValues();
				// the calendar attribute of a resource is sent
				// without the add_ prefix
				if (objType.equals(OBJECT_RESOURCE) && attr.getName().equals("calendar")) {
					for (int j = 0; j < values.length; j++) {
						servCommand+="&" + attr.getName() + "=" +
							encode(values[j]);
					}
				} else {
					for (int j = 0; j < values.length; j++) {
						servCommand+="&" + prefix + attr.getName() + "=" +
							encode(values[j]);
					}
				}
			}
		}
      } else if (action.equals(MODIFY)) {
	//append the attributes that are not changed to servCommand first
    	for (int i=0; i < attrList.size(); i++){
			// Only the key attribute that names the entry is sent, with its first value and no
			// prefix: uid for users and resources, dn for business and provider orgs, and the full
			// name for groups. All other attributes are skipped here.
			DAAttribute attr= (DAAttribute) attrList.elementAt(i);
			String value = attr.getFirstValue();
			if (value != null) {
				value  = encode(value);
			}
			//append uid/dn for user and organization with value
			if( objType.equals( OBJECT_USER ) && attr.getName().equals(
												   DAConstants.UID )) {
				servCommand+="&" + attr.getName() + "=" + value;
			} else if (( objType.equals( OBJECT_BUSINESSORG ) ||
						 objType.equals( OBJECT_PROVIDERORG )) &&
					   attr.getName().equals("dn")) {
				servCommand+="&" + attr.getName() + "=" + value ;
			} else if( objType.equals( OBJECT_RESOURCE ) && attr.getName().equals(
																DAConstants.UID) ) {
				servCommand+="&" + attr.getName() + "=" + value ;
			} else if( objType.equals ( OBJECT_GROUP ) && attr.getName().equals(
																DAConstants.FULL_NAME)) {
				servCommand+="&" + attr.getName() + "=" + value ;
			}
      	}

	//then append the changes to servCommand.
      	attrList = obj.getChangedAttributes();
      	// The changes come from getChangedAttributes, and each value gets the prefix of that
      	// attribute's operation code.
      	for (int i=0; i < attrList.size(); i++){
      		DAAttribute attr= (DAAttribute) attrList.elementAt(i);
				String[] values = attr.getValues();
		if (values != null) {
		  for (int j = 0; j < values.length; j++) {
		    // ADD is add_, DELETE is delete_, REPLACE is replace_, and NONE or any other code
		    // sends the bare name.
		    switch (attr.getOperation())
		      {
		      case DAAttribute.ADD:
				prefix = "add_";
				break;
		      case DAAttribute.DELETE:
				prefix = "delete_";
				break;
		      case DAAttribute.REPLACE:
				prefix = "replace_";
				break;
		      case DAAttribute.NONE:
		      default:
				prefix = "";
		      }
		    servCommand += "&" + prefix + attr.getName()+ "=" +
		      encode(values[j]);
		  } //for values
		} else if (attr.getOperation() == DAAttribute.DELETE){
		  // A delete with no values still sends the name with an empty value, for example
		  // "&delete_mail=".
		  servCommand += "&"+"delete_" + attr.getName()+ "=" ;
		}
      }
    } else if (action.equals(DELETE)) {
		// Sends the same key attribute as modify does, and nothing else.
		for (int i=0; i < attrList.size(); i++){
      	    DAAttribute attr= (DAAttribute) attrList.elementAt(i);
			String value = attr.getFirstValue();
			if (value != null) {
				value  = encode(value);
			}
			//append uid/dn for user and dn for organization with value
			if( objType.equals( OBJECT_USER ) && attr.getName().equals(
												   DAConstants.UID )) {
				servCommand+="&" + attr.getName() + "=" + value;
			} else if (( objType.equals( OBJECT_BUSINESSORG ) ||
						 objType.equals( OBJECT_PROVIDERORG )) &&
					   attr.getName().equals("dn")) {
		  		servCommand+="&" + attr.getName() + "=" + value ;
			} else if( objType.equals( OBJECT_RESOURCE ) && attr.getName().equals(
			            DAConstants.UID) ) {
				servCommand+="&" + attr.getName() + "=" + value ;
			} else if( objType.equals ( OBJECT_GROUP ) && attr.getName().equals(
	        	        DAConstants.FULL_NAME)){
				servCommand+="&" + attr.getName() + "=" + value ;
			}
      	}
    } else if (action.equals(SEARCH)) {
      	// Control attributes such as filter, scope and the base DNs go out bare, and all others
      	// get srch_; for example, cn with value "a b" becomes "&srch_cn=a+b".
      	for (int i=0; i < attrList.size(); i++){
    		DAAttribute attr= (DAAttribute) attrList.elementAt(i);
			String attrName = attr.getName();
			String[] values = attr.getValues();
			// these attributes are sent without the srch_ prefix
			if (attrName.equals("filter") || attrName.equals("returnattributes") || attrName.equals("scope") ||
			    attrName.equals("borgdn") || attrName.equals("userdn") || 
			    attrName.equals("icsresourcedn") || attrName.equals("groupdn") )
				prefix = "";
			else
				prefix = "srch_";
			for (int j = 0; j < values.length; j++) {
			    servCommand += "&" + prefix + attr.getName() + "=" +
									encode(values[j]);
			}
		}
    } else if (action.equals(GETROLE)
			   || action.equals(ADDROLE)) {
		// Every value of every attribute is sent bare, without a prefix.
		for (int i=0; i < attrList.size(); i++){
			DAAttribute attr = (DAAttribute) attrList.elementAt(i);
			String [] values = attr.getValues();
			for (int j = 0; j < values.length; j++) {
		  		servCommand += "&" + attr.getName() + "=" +
		      				   encode(values[j]);
			}
		}
    } else if (action.equals(REMOVEROLE)) {
		// Both the full attribute list and the changed attributes are sent, so an attribute found
		// in both lists appears twice in the command.
		Vector changedAttrList = obj.getChangedAttributes();
		for (int i=0; i < attrList.size(); i++){
			DAAttribute attr = (DAAttribute) attrList.elementAt(i);
			String [] values = attr.getValues();
			if (values != null) {
	  			for (int j = 0; j < values.length; j++) {
					servCommand += "&" + attr.getName() + "=" +
						encode(values[j]);
	  			}
			}
		}
		for (int k=0; k < changedAttrList.size(); k++){
			DAAttribute attr= (DAAttribute) changedAttrList.elementAt(k);
			String [] values = attr.getValues();
			if (values != null) {
	  			for (int l = 0; l < values.length; l++) {
					servCommand += "&" + attr.getName() + "=" +
						encode(values[l]);
	  			}
			}
		}
    }

      try {
		System.out.println("DBG:doTask():servlet="+servlet);
		// The reply is a Vector of strings; the transport, option and login exceptions are all
		// rewrapped as DAException with the same message.
		resp = cliObj.sendservCommand(servlet, servCommand);
      }
      catch (IOException e) {
    	throw(new DAException(e.getMessage()));
      }
      catch (InvalidOptionException ioe) {
		throw(new DAException(ioe.getMessage()));
      }
      catch (BadLoginException ble) {
		throw(new DAException(ble.getMessage()));
      }

      if (resp != null) {
		results = new DAResults();
		rcStat = (String) resp.elementAt(0);
		results.setStatus(rcStat);
		Debug.println("DATask: status returned =" + rcStat);

		// On failure, the second element reads message^isErr^ldapErr, with NONE meaning absent;
		// for example, "Bad value^12^NONE" gives the message "Bad value", isErr "12" and a null
		// ldapErr. The codes are read only when there are at least three parts, and any elements
		// from index 2 on are added as extra lines.
		if (rcStat.equals(STATUSFAIL)) {
	  		String errorMsg = (String) resp.elementAt(1);
		    String [] arr = errorMsg.split("\\^");
		    errorMsg = arr[0];
		    String isErr = null;
		    String ldapErr = null;
		    if (arr.length >= 3) {
			if (!arr[1].equals("NONE"))
			    isErr = arr[1];
			if (!arr[2].equals("NONE"))
			    ldapErr = arr[2];
		    }
	  		for (int i=2; i < resp.size(); i++)
	    		errorMsg += "\n"+((String)resp.elementAt(i));
	  		throw (new DAException (errorMsg, isErr, ldapErr));
		}

		// The status and the element after it are removed from the reply itself, so [OK, x, r1,
		// r2] leaves the roles [r1, r2].
		if (action.equals("getrole") && resp.size() >= 3 ) {
	  		// remove the first two string from the response.
	  		resp.removeElementAt(0);
	  		resp.removeElementAt(0);
	  		results.setLoginUserRoles(resp);
		}

		// The reply is parsed with the object's own type, so a provider org search keeps
		// OBJECT_PROVIDERORG even though it used the business org servlets; it is marked filled
		// before being attached.
		if (action.equals(SEARCH)) {
	  		srchResults = DAUtil.convertToSearchResults(resp, objType, this);
	  		srchResults.searchResultsFilledUp();
	  		results.setSearchResult(srchResults);
		}
      }
    }
    return results;
  }

	/**
	 * URL-encodes a value as UTF-8 so that characters such as & and = can't split parameters; for
	 * example, "a&b" becomes "a%26b". An encoding failure becomes a DAException.
	 */
	private String encode(String toEncode) throws DAException
	{
		String toReturn = "";

		try {
			toReturn = URLEncoder.encode(toEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw (new DAException(e.toString() + e.getMessage()));		
		}
		return toReturn;
	}
}// DATask
