/*
 * Builds and sends the servlet requests that carry out one create, modify, delete, search or role
 * operation on a directory object, and turns the replies into a DAResults. doTask maps the
 * object's class to a type string and asks the CLIObject for the servlet mappings of that type and
 * action. It merges their valid options to check required attributes before anything is sent.
 * Then, for each mapping in turn, it builds a query string from the command arguments, the domain
 * and the attributes the action needs, and sends it. A FAIL reply ends the loop with a
 * DAException, and search replies become search results that hold a reference back to this task.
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

class DATask
{
    /**
     * Starts as "INIT" and is overwritten with element 0 of each non-null servlet reply, so after
     * doTask it holds the status of the last reply on this instance.
     */
    private String rcStat = "INIT";
    CLIObject       cliObj = null;


    // task constants for DAService use
    // organization operations will use perform.
    public static final String CREATE         = "create";
    public static final String MODIFY         = "modify";
    public static final String DELETE         = "delete";
    public static final String SEARCH         = "search";    
    public static final String PURGE          = "purge";
    public static final String GETROLE        = "getrole";
    public static final String ADDROLE        = "addrole";
    public static final String REMOVEROLE     = "removerole";
    public static final String GET_SERVICEPACKAGE     = "getservicepackage"; // task to get organization service package

    // Object types supported by the API
    public static final String OBJECT_USER         = "user";
    public static final String OBJECT_GROUP        = "group";
    public static final String OBJECT_RESOURCE     = "resource";
    public static final String OBJECT_ORG          = "org";
    public static final String OBJECT_BUSINESSORG  = "businessorg";
    public static final String OBJECT_PROVIDERORG  = "providerorg";
    public static final String OBJECT_SERVICEPACKAGE  = "servicepackage";

    // public constants for results.
    public static final String STATUSOK   = "OK";
    public static final String STATUSFAIL = "FAIL";

    /**
     * The CLIObject supplies both the servlet argument mappings and the transport for every
     * request this task sends.
     */
    DATask(CLIObject cliObj) {
        this.cliObj = cliObj;
    }

    /**
     * Form-encodes a value as UTF-8 for use in a query string, so "a b&c" becomes "a+b%26c".
     * String.valueOf turns a null value into the text "null" rather than failing. UTF-8 support is
     * required of every Java platform, so the checked exception is rethrown as an unchecked one.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    //
    // build and send the servlet calls for the task.
    //
    DAResults doTask(String action, DAObject obj, DAOrganization locationObj)
            throws DAException 
    {
        // The returned DAResults comes from the last non-null reply, or is null if there are no
        // mappings or every reply was null. locationObj must be non-null, because its domain is
        // read for every request.
        String servlet = null;
        String prefix = "";
        String objType = null;
        Vector resp = null;
        DAResults results = null;
        DASearchResults srchResults = null;
        DAObject tmpObj = null;
        boolean newObjRequired = true;
        // verify object type to accommodate servlet naming.
        // and verify attributes required for the task
        if (obj instanceof DAUser) {
            objType = OBJECT_USER;
        } else if (obj instanceof DAGroup) {
            objType = OBJECT_GROUP;
        } else if (obj instanceof DAResource) {
            objType = OBJECT_RESOURCE;
        } else if (obj instanceof DAServicePackage) {
            objType = OBJECT_SERVICEPACKAGE;
        } else if (obj instanceof DAOrganization) {
            // Business and provider organizations are tested inside the DAOrganization branch, and
            // any other organization falls back to OBJECT_ORG. If obj matches none of these types,
            // objType stays null, the equals call below throws, and the generic catch turns that
            // into a DAException.
            if (obj instanceof DABusinessOrganization)
                objType = OBJECT_BUSINESSORG;
            else if (obj instanceof DAProviderOrganization)
                objType = OBJECT_PROVIDERORG;
            else
                objType = OBJECT_ORG;
        }
        
        // get servlet argument mappings for the object type.
        ServletInfo[] servInfo = null;
        try {
            String tmpObjType = objType;
            // A provider organization search reuses the business organization's servlet mapping.
            // objType itself stays providerorg, so the later search results are converted for the
            // provider type.
            if (objType.equals(OBJECT_PROVIDERORG) && 
                action.equals(SEARCH))
                tmpObjType = OBJECT_BUSINESSORG;
            
            servInfo = cliObj.getObjTaskArgs(tmpObjType, action);
            Debug.println("DBG: doTask:got mapping info for objType=" +
                          objType + ", action=" + action);
        } 
        catch (BadLoginException e) {
            // A login failure keeps only its message. Any other failure is logged with its stack
            // trace before it is wrapped.
            throw new DAException(e.getMessage());
        }
        catch (Exception e) {
            Debug.println("DBG:doTask():exception: " + e.getMessage());
            Debug.stackTrace(e);
            throw new DAException(e.getMessage());
        }

        // DAO valid options.
        DAValidOptions allValidOptions = new DAValidOptions();
        CLIValidOptions validObjTaskOptions = null;
            
        // The options of every servlet in the task are merged, so required attributes are checked
        // once, before the first request. A missing attribute therefore fails the whole task
        // before the server has done any part of it.
        for (int i = 0; i < servInfo.length; i++) {
            // retreive the valid options 
            validObjTaskOptions = servInfo[i].getValidOptions();
            // merge the list 
            allValidOptions.addValidOptions(validObjTaskOptions);
        }
        
        Vector attrList = obj.getAttributes();
        // The service names may be null, in which case the service attribute checks are skipped.
        String[] svcNames = obj.getMyServices();
        
        // check all non service required options for the task.
        String[] mandatoryAttrNames = allValidOptions.getRequiredAttributeNames();
        for (int i = 0; i < mandatoryAttrNames.length; i++) {
            if (obj.isAttributePresent(mandatoryAttrNames[i])) // present
                continue;

            // try to auto-generate uid 
            // autogeneration of uid requires that uid not be null. Can be
            // set to some token to signal it.
            // check attr is uid
            if (objType.equals(OBJECT_USER)
                && action.equals(CREATE) &&
                mandatoryAttrNames[i].equalsIgnoreCase(DAConstants.UID)) {
                // On user creation a missing uid is filled with a placeholder token instead of
                // failing, so the request still carries a uid for the server to generate from. Any
                // other missing required attribute throws a localized message with the attribute
                // name appended.
                obj.setAttributeValues(DAConstants.UID,"tryautogeneratingmyuid");
            } else 
                throw new DAException(
                    DAConnection._resourceSet.getString("error",
                                                        "missingMandatoryAttr") +
                    mandatoryAttrNames[i]);
        }

        // check service attributes verify if any missing.
        if (svcNames != null) {
            // Each service the object has can add its own required attributes, and the error names
            // both as attribute:service.
            for (int i = 0; i < svcNames.length; i++) {
                String[] svcReqdAttrNames = 
                    allValidOptions.getRequiredServiceAttributeNames(svcNames[i]);
                for (int j = 0; j < svcReqdAttrNames.length; j++) {
                    if (!obj.isAttributePresent(svcReqdAttrNames[j]))
                        throw new DAException(
                            DAConnection._resourceSet.getString("error",
                                "missingMandatoryServiceAttr") +
                                    svcReqdAttrNames[j] + ":" +svcNames[i]);
                }
            }
        }

        // execute servlet calls one after the other.
        for (int servNum = 0; servNum < servInfo.length; servNum++) {
            // build the servlet call
            String[] servArg = servInfo[servNum].getservletArgs();

            // Element 0 of the mapping is the base command, and the remaining elements are
            // appended after the domain as extra options.
            String servCommand = servArg[0];

            // specify domain to cli obj
            String location = locationObj.getFirstValue("sunpreferreddomain");
            // The domain comes from sunpreferreddomain when it is set. An empty value, or a
            // service package search, uses the location's DN instead.
            if(location == null || location.length()==0 || 
                        (action.equals(SEARCH) &&
                        (obj instanceof DAServicePackage))
                  ) {                
                location = locationObj.getDN(); //using dn
            }
                
            // role tasks send no domain
            if (!action.equals(ADDROLE) && !action.equals(REMOVEROLE))
                servCommand += "&domain="+encodeValue(location);
            
            // Each request goes to a path under /commcli named after its mapping.
            servlet = "/commcli/"+servInfo[servNum].getName();
            // appends the command options
            for (int argNum = 1; argNum < servArg.length; argNum++)
                servCommand += "&"+servArg[argNum];

            // append all attributes if create or modify
            if (action.equals(CREATE)) {
                // Create sends every attribute except dn as one add_name=value pair per value, so
                // a mail attribute with two values produces two add_mail parameters.
                prefix = "add_";
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    if (attr.getName().equals("dn")) // ignore this for servlet call.
                        continue;
                    String[] values = attr.getValues();
                    for (int j = 0; j < values.length;j++) {
                        servCommand += "&"+prefix+attr.getName()+"="+encodeValue(values[j]);
                    }
                }
            } else if (action.equals(MODIFY)) {
                // Modify first identifies the target by its key attribute: uid for users, dn for
                // business and provider organizations. Other object types send no key in this
                // pass.
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    if (objType.equals(OBJECT_USER) &&
                        attr.getName().equals(DAConstants.UID)) {
                        String value = attr.getFirstValue();
                        servCommand +=
                            "&"+attr.getName()+"="+encodeValue(value);
                    } else if ((objType.equals(OBJECT_BUSINESSORG) ||
                               objType.equals(OBJECT_PROVIDERORG)) &&
                               attr.getName().equals("dn")) {
                        String value = attr.getFirstValue();
                        servCommand +=
                            "&"+attr.getName()+"="+encodeValue(value);
                    }
                }
                
                // get changed list
                attrList = obj.getChangedAttributes();

                // append all changed attributes with the operation prefix
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    String[] values = attr.getValues();
                    if (values != null) {
                        for (int j = 0; j < values.length;j++) {
                            // The attribute's operation code picks the prefix: 2 gives add_, 4
                            // gives replace_, 8 gives delete_, and any other code gives none. For
                            // example, cn replaced with "Ann" is sent as &replace_cn=Ann.
                            switch (attr.getOperation()) {
                            case 2: // add
                                prefix = "add_";
                                break;
                            case 4: // replace
                                prefix = "replace_";
                                break;
                            case 8: // delete
                                prefix = "delete_";
                                break;
                            case 1:
                                prefix = "";
                                break;
                            default:
                                prefix="";
                            }	
                            servCommand += "&"+prefix+attr.getName()+"="+
                                encodeValue(values[j]);
                        }
                    } else {
                        // A changed attribute with no values is sent only when its operation is
                        // delete, as delete_name= with an empty value. Null-valued changes with
                        // any other operation are left out.
                        if (attr.getOperation() == 8)
                            servCommand += "&"+"delete_"+attr.getName()+"=";
                    }

                }
            } else if (action.equals(DELETE)) {
                // Delete sends only the key attribute, chosen by the same rules as the first pass
                // of modify.
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    if (objType.equals(OBJECT_USER) &&
                        attr.getName().equals(DAConstants.UID)) {
                        String value = attr.getFirstValue();
                        servCommand +=
                            "&"+attr.getName()+"="+encodeValue(value);
                    } else if ((objType.equals(OBJECT_BUSINESSORG) ||
                               objType.equals(OBJECT_PROVIDERORG)) &&
                               attr.getName().equals("dn")) {
                        String value = attr.getFirstValue();
                        servCommand +=
                            "&"+attr.getName()+"="+encodeValue(value);
                    }
                }
            } else if (action.equals(SEARCH)) {
                String attrName = null;
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    attrName = attr.getName();
                    String[] values = attr.getValues();
                    // The search controls filter, returnattributes, scope, borgdn and userdn go
                    // unprefixed. Every other attribute becomes a srch_ criterion, so cn with the
                    // value a* is sent as &srch_cn=a%2A.
                    if (!attrName.equals("filter") &&
                        !attrName.equals("returnattributes") &&
                        !attrName.equals("scope") &&
                        !attrName.equals("borgdn") &&
                        !attrName.equals("userdn"))
                        prefix="srch_";
                    else
                        prefix="";

                    for (int j = 0; j < values.length;j++) { 
                        servCommand += "&"+prefix+attr.getName()+"="+
                            encodeValue(values[j]);
                    }
                }
            } else if (action.equals(GETROLE) ||action.equals(ADDROLE) ) {
                String[] values;
                // Getting or adding a role sends every attribute and value unprefixed.
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    values = attr.getValues();
                    for (int j = 0; j < values.length; j++) {
                        servCommand += ("&" + attr.getName() + "=" + encodeValue(values[j]));
                    }
                }
            } else if (action.equals(REMOVEROLE)) {
                // services are provider name and uid 
                String[] values;
                // get changed list
                Vector changedAttrList = obj.getChangedAttributes();
                // Removing a role sends the object's attributes followed by its changed
                // attributes, all unprefixed, skipping any whose values are null.
                for (int i = 0; i < attrList.size(); i++) {
                    DAAttribute attr = (DAAttribute)attrList.elementAt(i);
                    values = attr.getValues();
                    if(values != null) {
                        for (int j = 0; j < values.length;j++) {
                             servCommand += "&"+attr.getName()+"="+encodeValue(values[j]);
                        }
                    }
                }
                
                for(int k = 0; k < changedAttrList.size(); k++ ) {

                    DAAttribute attr = (DAAttribute)changedAttrList.elementAt(k);
                    values = attr.getValues();
                    if(values != null) {
                        for (int l = 0; l < values.length;l++) {
                             servCommand += "&"+attr.getName()+"="+encodeValue(values[l]);
                        }
                    }
                }
                        
            }  

            try {
                // the command holds attribute values, so only the servlet is printed
                System.out.println("DBG:doTask():servlet="+
                                   servlet);
                // The reply comes back as a Vector of strings whose element 0 is the status; any
                // transport, option or login failure is wrapped in a DAException.
                resp = cliObj.sendservCommand(servlet,servCommand);
            } catch (IOException e) {
                throw new DAException(e.getMessage());
            }
            catch (InvalidOptionException ioe) {
                throw new DAException(ioe.getMessage());
            }
            catch (BadLoginException ble) {
                throw new DAException(ble.getMessage());
            }
                        
            // A null reply is skipped, so results keeps whatever an earlier servlet in this task
            // produced, or stays null.
            if (resp != null) {
                results = new DAResults();

                rcStat = (String)resp.elementAt(0);

                results.setStatus(rcStat); // set status for returns

                Debug.println("DATask: status returned ="+rcStat);

                // if fail half way, warn the user with exception.
                if (rcStat.equals(STATUSFAIL)) {
                    // On FAIL, element 1 has the form message^isErr^ldapErr, where NONE marks an
                    // absent code. For example, "bad^NONE^X" gives the message "bad", no isErr
                    // code and ldapErr "X". Any reply lines from index 2 onward are appended to
                    // the message on new lines.
                    String errorMsg = (String)resp.elementAt(1);
                    // get the ICS code
                    String[] arr = errorMsg.split("\\^");
                    errorMsg = arr[0];
                    String isErr = null;
                    String ldapErr = null;
                    if (arr.length >=3) {
                        if (!arr[1].equals("NONE"))
                            isErr = arr[1];
                        
                        if (!arr[2].equals("NONE"))
                            ldapErr = arr[2];
                    }
                    for (int i = 2; i<resp.size();i++) {
                        errorMsg += "\n"+(String)resp.elementAt(i);
                    }
                    throw new DAException(errorMsg,isErr,ldapErr);
                } else {
                    // For getrole replies with at least three elements, the status and the
                    // following element are removed, and the remaining elements become the login
                    // user's roles.
                    if (action.equals("getrole") && resp.size() >= 3) {
                        resp.removeElementAt(0);
                        resp.removeElementAt(0);
                        results.setLoginUserRoles(resp);
                    }
                }

                // build (merge) search results
                if (action.equals(SEARCH)) {
                    // Passing this lets the search results call doTask later for operations on
                    // their entries. searchResultsFilledUp must run after conversion so the
                    // results can produce their RFC822 values.
                    srchResults = DAUtil.convertToSearchResults(resp,objType,this);
                    // the this pointer is required for call back to doTask() 
                    // from DASearchResults which can be used to perform
                    // operations on search results like any other task.
                    srchResults.searchResultsFilledUp(); // so search results can convert to RFC822 values.
                    results.setSearchResult(srchResults);
                }
            }
        }
              
        // When there are several servlets, each non-null reply replaces results, so only the last
        // reply's status and search results are returned.
        return results;
    }
}
