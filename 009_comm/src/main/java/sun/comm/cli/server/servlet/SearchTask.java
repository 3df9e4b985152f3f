package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMObject;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMSearchControl;
import com.meltatra.am.sdk.AMSearchResults;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchema;
import com.sun.identity.sm.ServiceSchemaManager;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ResourceSet;
import sun.comm.cli.server.util.ResourceSetManager;
import sun.comm.server.pagegen.CLIPageData;

/**
 * <b>SearchTask </b> performs directory searches for the CLI server
 * 
 */

public class SearchTask extends Task {

  int debug = 5;

  String prefix = "SearchTask - ";
  static String _nonAscii = null;
  private static Map reverseAttrMap = null;
  static {
    reverseAttrMap = new HashMap();
    ResourceSet aResource =
        ResourceSetManager.getResourceSet("sun.comm.cli.server.servlet.resource");
    Enumeration resKeys = aResource.getBundle().getKeys();
    while (resKeys.hasMoreElements()) {
      String attrKey = (String) resKeys.nextElement();
      if (attrKey.startsWith("attr-")) {
        String keyVal = aResource.getBundle().getString(attrKey);

        keyVal = keyVal.toLowerCase();
        String key = attrKey.substring(5);

        key = key.toLowerCase();
        Set vals = (Set) reverseAttrMap.get(keyVal);
        if (vals != null) {
          vals.add(key);
        } else {
          vals = new HashSet();
          vals.add(key);
        }
        reverseAttrMap.put(keyVal, vals);

      }
    }
  }

  public void doTask(TaskData theTaskData) throws Exception {

    super.doTask(theTaskData);
    _nonAscii = theTaskData.resource.getString("outputstring", "nonascii");
    // next , parse all parameters and set data object
    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "Setting arguments"));
    // Parse arguments
    parseArg(theTaskData);

    // next, do we need to set wildcardvalue
    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "Setting wildcard"));
    if (this.needToCallSetMethods(theTaskData)) {
      this.setWildCard(theTaskData);
    }

    // next, set search control
    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "Setting search control"));
    if (this.needToCallSetMethods(theTaskData)) {
      this.setSearchControl(theTaskData);
    }

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "Setting organization"));
    if (this.needToCallSetMethods(theTaskData)) {
      this.setOrganization(theTaskData);
    }

    if (debug > 1)
      DebugPrintSearchTask(theTaskData);

    if (theTaskData.searchTaskData.templateName == null) {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "Doing search withOUT template"));
      this.searchWithoutTemplate(theTaskData);
    } else {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "Doing search with template"));
      this.searchWithTemplate(theTaskData);
    }
    if (debug > 1)
      DebugPrintSearchTask(theTaskData);

  } // end public void doTask(
  /**
   * Performs search without template.
   */
  protected void doSearchWithoutTemplate(TaskData theTaskData, AMOrganization theOrganization) throws Exception, AMException {
  }

  protected void doSearchWithTemplate(TaskData theTaskData, AMOrganization theOrganization) throws Exception {
  }

  protected void searchWithoutTemplate(TaskData theTaskData) throws Exception, AMException {

    Iterator aSetIterator = null;
    AMOrganization aOrganization = null;
    AMSearchResults aSearchResults = null;
    Map aResultsMap = null;
    int aResultCount = 0;

    Debug.trace(Debug.SERVLET, (this.prefix + "searchWithoutTemplate - start"));

    if (!this.needToCallSetMethods(theTaskData)) {
      this.doSearchWithoutTemplate(theTaskData, null);
      return;
    }
    // organization isn't null, need to run in all of them
    aSetIterator = theTaskData.searchTaskData.organizationSet.iterator();
    while (aSetIterator.hasNext()) {
      aOrganization = (AMOrganization) aSetIterator.next();
      Debug.trace(Debug.SERVLET, (prefix + "searchWithoutTemplate - organization =>" + aOrganization.getDN()));
      // need to make sure this happens
      doSearchWithoutTemplate(theTaskData, aOrganization);

    } // end while(aSetIterator

  } // public void searchWithoutTemplate(

  protected void searchWithTemplate(TaskData theTaskData) throws Exception, AMException {

    Iterator aSetIterator = null;
    AMOrganization aOrganization = null;
    AMSearchResults aSearchResults = null;
    Map aResultsMap = null;
    int aResultCount = 0;

    Debug.trace(Debug.SERVLET, (this.prefix + "Doing search with template"));

    aSetIterator = theTaskData.searchTaskData.organizationSet.iterator();
    while (aSetIterator.hasNext()) {
      aOrganization = (AMOrganization) aSetIterator.next();
      this.doSearchWithTemplate(theTaskData, aOrganization);
    } // end while(aSetIterator
  } // public void searchWithTemplate

  protected boolean needToCallSetMethods(TaskData theTaskData) {
    return true;
  }

  protected void setWildCard(TaskData theTaskData) throws Exception {

    // need to get the object type from the request
    ResourceSet aResource = theTaskData.resource;
    String aObjectType = null;
    String aNamingParameter = null;

    aObjectType = theTaskData.req.getParameter("objecttype");
    if (debug > 3) {
      Debug.trace(Debug.SERVLET, (prefix + "setWildCard - " + "objecttype => " + aObjectType));
    }

    aNamingParameter = aResource.getString("namingattr", aObjectType);
    if (debug > 3) {
      Debug.trace(Debug.SERVLET, (prefix + "setWildCard - " + "aNamingParameter => " + aNamingParameter));
    }
    aNamingParameter = aResource.getString("attr", aNamingParameter);
    if (debug > 3) {
      Debug.trace(Debug.SERVLET, (prefix + "setWildCard - " + "mapped name => " + aNamingParameter));
    }
    this.setWildCardValue(theTaskData, aNamingParameter);

  } // end public void setWildCard(

  protected void setSearchControl(TaskData theTaskData) throws Exception {

    ServiceSchemaManager aSchemaManager = null;
    ServiceSchema aObjSchema = null;
    Set aReturnAttributes = null;
    Set aSchemaAttrNames = new HashSet();
    String aObjectType = null;
    String aPrefix = null;
    String aSchemaVersion = null;
    String aServiceName = null;
    String aReturnAttributeName = null;
    String[] aReturnAttrArray = null;
    Map aSchemaAttributes = null;

    int aIdx = 0;
    int aScope = 2;
    boolean aMore = false;

    // need to initialize the searchcontrol
    theTaskData.searchTaskData.searchControl.setMaxResults(0); // no limit
    theTaskData.searchTaskData.searchControl.setTimeOut(0); // no limit
    theTaskData.searchTaskData.searchControl.setSearchScope(theTaskData.searchTaskData.scope);
    theTaskData.searchTaskData.level = theTaskData.searchTaskData.scope;

    // next, attribute names
    aReturnAttrArray = theTaskData.searchTaskData.returnAttributes;

    if (aReturnAttrArray != null) {

      aReturnAttributes = new HashSet();
      for (aIdx = 0; aIdx < aReturnAttrArray.length; aIdx++) {
        aReturnAttributes.add(this.getTrueAttributeName(aReturnAttrArray[aIdx]));
      }
      theTaskData.searchTaskData.searchControl.setAllReturnAttributes(false);
      theTaskData.searchTaskData.searchControl.setReturnAttributes(aReturnAttributes);

      Debug.trace(Debug.SERVLET, (prefix + "setSearchControl - return attributes are " + aReturnAttributes));
    } else {

      // We did not receive any return attributes.
      theTaskData.searchTaskData.searchControl.setAllReturnAttributes(true);
      Debug.trace(Debug.SERVLET, (prefix + "setSearchControl - " + "Set to return all attributes"));

    }

  } // end setSearchControl

  public void setOrganization(TaskData theTaskData) throws Exception, AMException {

    AMOrganization aOrganization = null;
    Set aOrgDnSet = null;
    String aOrganizationDn = null;
    String aRootOrganizationDn = null;
    Iterator aSetIterator = null;
    // next, organization
    if (debug > 3) {
      Debug.trace(Debug.SERVLET, (prefix + "getOrganization - " + "domain => " + theTaskData.searchTaskData.domain));
    }

    aRootOrganizationDn = this.amstore.getOrganizationDN(null, null);
    if (!this.amstore.isValidEntry(aRootOrganizationDn)) {
      throw (new Exception("root domain" + theTaskData.resource.getString("error", "domainNotFound")));
    }

    if (theTaskData.searchTaskData.domain.indexOf("*") > -1) {
    	aOrganization = this.amstore.getOrganization(aRootOrganizationDn);
      aOrgDnSet =
          aOrganization.searchSubOrganizations(theTaskData.searchTaskData.domain,
              2);
      Set sunPrefSet =
          aOrganization.getAttribute("sunpreferreddomain");

      Set tempDnSet = new HashSet();
      if (sunPrefSet == null || sunPrefSet.size() == 0) {
        Iterator setIterator = aOrgDnSet.iterator();

        String orgDn = null;
        while (setIterator.hasNext()) {
          orgDn = (String) setIterator.next();
          if (!orgDn.equalsIgnoreCase(aRootOrganizationDn)) {
            tempDnSet.add(orgDn);
          }
        }
        aOrgDnSet = tempDnSet;
      }

      // check for null values
      if (aOrgDnSet != null && !aOrgDnSet.isEmpty()) {
        if (debug > 3) {
          this.DebugPrintSet(aOrgDnSet, (prefix + "getOrganization - orgDnSet => "));
        }

        aSetIterator = aOrgDnSet.iterator();

        String aOrgDn = null;

        while (aSetIterator.hasNext()) {
          aOrgDn = (String) aSetIterator.next();
          // now do a get organization for the dn
          this.addOrganization(theTaskData, aOrgDn, aRootOrganizationDn);
        }
      }
    } else {
      aOrganizationDn = this.amstore.getOrganizationDN(theTaskData.searchTaskData.domain, null);
      if (this.amstore.isValidEntry(aOrganizationDn)) {
        this.addOrganization(theTaskData, aOrganizationDn, aRootOrganizationDn);
      }
    }
    if (theTaskData.searchTaskData.organizationSet.isEmpty()) {
      throw (new Exception(theTaskData.resource.getString("error", "noSuchDomain")));
    }
  }

  protected void parseArg(TaskData theTaskData) throws Exception {

    String aTemplate = null;
    String aDomain = null;
    String aScopeString = null;
    int aScope = 2;

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "parseArge - starting "));
    // first, get the template
    theTaskData.searchTaskData.templateName = theTaskData.req.getParameter("srch_template");

    // next, domain
    theTaskData.searchTaskData.domain = theTaskData.req.getParameter("srch_domain");
    if (theTaskData.searchTaskData.domain == null) {
      theTaskData.searchTaskData.domain = theTaskData.req.getParameter("domain");
    }

    // next, attribute names
    theTaskData.searchTaskData.returnAttributes = theTaskData.req.getParameterValues("returnattributes");

    theTaskData.searchTaskData.filter = theTaskData.req.getParameter("filter");

    if (theTaskData.searchTaskData.filter != null) {
      if (!theTaskData.searchTaskData.filter.startsWith("(")) {
        theTaskData.searchTaskData.filter = "(" + theTaskData.searchTaskData.filter;
      }
      if (!theTaskData.searchTaskData.filter.endsWith(")")) {
        theTaskData.searchTaskData.filter = theTaskData.searchTaskData.filter + ")";
      }
    }

    theTaskData.searchTaskData.sortAttribute = theTaskData.req.getParameter("sortattribute");

    String pgSize = theTaskData.req.getParameter("resultpagesize");
    if (pgSize != null) {
      theTaskData.searchTaskData.resultpagesize = new Integer(pgSize);
    }

    if ((aScopeString = theTaskData.req.getParameter("scope")) != null) {
      aScope = Integer.parseInt(aScopeString);
      switch (aScope) {
      case 0:
        aScope = 0;
        break;

      case 1:
        aScope = 1;
        break;

      case 2:
        aScope = 2;
        break;

      }
    }

    theTaskData.searchTaskData.scope = aScope;

    if (theTaskData.searchTaskData.domain == null)
      theTaskData.searchTaskData.domain = "*";

    // now, need to try to get services
    this.setServiceValues(theTaskData);

    // next, now try to set any attributes
    // to do this, we will mimic the jsp
    // example

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "parseArge - Setting attributes "));
    this.setAvPairs(theTaskData);
  }

  /**
   * Sets Schema Attributes
   */
  public void setServiceValues(TaskData theTaskData) throws Exception {

    ServiceSchemaManager aSchemaManager = null;
    ServiceSchema aGlobalSchema = null;
    Map aSchemaAttributes = null;
    Set aServiceOCValues = null;
    Set aAllOCValues = null;
    Iterator aObjectClassIterator = null;
    Map aHashMap = null;
    String[] aSearchServices = null;
    String aServiceName = null;
    String aSchemaVersion = null;
    String aObjectType = null;
    int aIdx = 0;

    if (debug > 3)
      Debug.trace(Debug.SERVLET, "SearchTask - setServiceValues - start");
    // get all the values of srch_services
    if (theTaskData.searchTaskData.avPairs == null) {
      aHashMap = new HashMap();
    } else {
      aHashMap = theTaskData.searchTaskData.avPairs;
    }
    aSearchServices = theTaskData.req.getParameterValues("srch_services");
    if (debug > 3)
      this.DebugPrintValues(aSearchServices, "SearchTask - setServiceValues => values");

    if (aSearchServices != null) {
      // now, need to enumerate over all the values and will
      // set the service values at each one
      readServiceSchema(aSearchServices);
      aAllOCValues = new HashSet();
      aSchemaVersion = theTaskData.resource.getString("schema", "version");
      aObjectType = theTaskData.req.getParameter("objecttype");
      for (aIdx = 0; aIdx < aSearchServices.length; aIdx++) {
        // now, for each service, need to try to service
        // build the service
        aServiceName = aObjectType + (aSearchServices[aIdx]) + "Service";
        aServiceName = aServiceName.toLowerCase();
        if (debug > 3)
          Debug.trace(Debug.SERVLET, prefix + "setSearchValues : service name (B4 mapping) => " + aServiceName);
        aServiceName = theTaskData.resource.getString("schema", aServiceName);
        if (debug > 3)
          Debug.trace(Debug.SERVLET, prefix + "setSearchValues : service name (After mapping) => " + aServiceName);
        aSchemaManager = new ServiceSchemaManager(ssoToken, aServiceName, aSchemaVersion);
        aGlobalSchema = aSchemaManager.getGlobalSchema();
        aSchemaAttributes = aGlobalSchema.getAttributeDefaults();
        // get the object class
        aServiceOCValues = (Set) aSchemaAttributes.get("serviceObjectClasses");
        aAllOCValues.addAll(aServiceOCValues);
        ServiceSchema aObjSchema = null;
        String aStatusAttribute = null;
        // get status attribute
        if (aObjectType.equalsIgnoreCase("domain")) {
          aObjSchema = aSchemaManager.getSchema(SchemaType.DOMAIN);
        } else if(aObjectType.equalsIgnoreCase("user")) {
          aObjSchema = aSchemaManager.getSchema(SchemaType.USER);
        } else if(aObjectType.equalsIgnoreCase("group")) {
          aObjSchema = aSchemaManager.getSchema(SchemaType.GROUP);
        }
        if(aObjSchema != null) {
          aStatusAttribute = aObjSchema.getStatusAttribute();
        }
        Debug.trace(Debug.SERVLET, (prefix + "status attribute = " + aStatusAttribute));
        if (aStatusAttribute != null) {
          Set attributeValues = new HashSet();
          attributeValues.add("Active");
          aHashMap.put(aStatusAttribute, attributeValues);
        }
      } // end for aIdx
      // now, we need to set the avPairs 
    } // end if
    // add the oc values left
    if (aAllOCValues != null && aAllOCValues.size() > 0) {
      aHashMap.put("objectclass", aAllOCValues);
    }
    if (aHashMap.size() > 0) {
      // we think we have some
      Debug.trace(Debug.SERVLET, (prefix + "setServiceValues - " + "assigning service values "));
      // now assign the hash map to the avPair
      theTaskData.searchTaskData.avPairs = aHashMap;
    } else {
      Debug.trace(Debug.SERVLET, (prefix + "setServiceValues - " + "assigning null service values"));
      theTaskData.searchTaskData.avPairs = null;
    }
    if (debug > 3)
      Debug.trace(Debug.SERVLET, "SearchTask - setServiceValues - finish");
  }

  /**
   * Sets Avpairs from the input
   */
  public void setAvPairs(TaskData theTaskData) throws Exception {

    String aParameterName = null;
    String[] aParameterValues = null;
    HttpServletRequest aRequest = null;
    Enumeration aParameters = null;
    ResourceSet aResource = null;
    Map aHashMap = null;
    HashSet aAttrValueSet = null;

    aRequest = theTaskData.req;
    aParameters = aRequest.getParameterNames();
    aResource = theTaskData.resource;
    // avpairs may already have a set - if not, create it
    if (theTaskData.searchTaskData.avPairs == null) {
      aHashMap = new HashMap();
    } else {
      aHashMap = theTaskData.searchTaskData.avPairs;
    }

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "looking for parameters"));
    // first, mimic the jsp and check the
    // parms.
    while (aParameters.hasMoreElements()) {
      aParameterName = (String) aParameters.nextElement();
      aParameterValues = aRequest.getParameterValues(aParameterName);
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "parm name => " + aParameterName));
      if (debug > 3)
        this.DebugPrintValues(aParameterValues, prefix + "setArgs - ");
      if ((aParameterValues == null)
          || (aParameterValues.length == 1 && aParameterValues[0].trim().equals(""))
          || !aParameterName.startsWith("srch_")) {
        continue;
      }
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "src parm name => " + aParameterName));
        // check it
      if (!this.validAvPair(aParameterName)) {
        continue;
      }
      aParameterName = aParameterName.substring("srch_".length());
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "good parm name => " + aParameterName));
      // now , try to map that sucker
      aParameterName = aResource.getString("attr", aParameterName);
      if (aParameterName != null) {
        // We got the mapped name.
        aAttrValueSet = new HashSet();
        addValuesToSet(aAttrValueSet, aParameterValues);
        if (debug > 3) {
          this.DebugPrintSet(aAttrValueSet, (prefix + "setArgs - " + aParameterName + " "));
        }
        aHashMap.put(aParameterName.toLowerCase(), aAttrValueSet);
      } else {
        Debug.trace(Debug.SERVLET, "Warning :  " + aResource.getString("error", "badParmMap"));
      }
    } // end while
    if (aHashMap.size() > 0) {
      // we think we have some
      Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "assigning hash map to avPairs"));
      // now assign the hash map to the avPair
      theTaskData.searchTaskData.avPairs = aHashMap;
    } else {
      Debug.trace(Debug.SERVLET, (prefix + "setArgs - " + "assigning null avPairs"));
      theTaskData.searchTaskData.avPairs = null;
    }
    if (debug > 3)
      this.DebugPrintMapWithSet(theTaskData.searchTaskData.avPairs, (prefix + "setAvPairs "));

  } // end setAvPairs

  protected void setWildCardValue(TaskData theTaskData, String theWildCardAttribute) throws Exception {

    // attribute is mapped name - since from html
    Iterator aKeySetIterator = null;
    String aParameterName = null;
    String[] aValues = null;
    Map aAvPairMap = null;
    Set aAttrValueSet = null;

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "setWildCardValue - " + "wildCard attr => " + theWildCardAttribute));

    aAvPairMap = theTaskData.searchTaskData.avPairs;
    // now - loop through and look for the parm name
    if (aAvPairMap != null) {
      aKeySetIterator = aAvPairMap.keySet().iterator();
      while (aKeySetIterator.hasNext()) {
        aParameterName = (String) aKeySetIterator.next();
        if (debug > 3)
          Debug.trace(Debug.SERVLET, (prefix + "setWildCardValue - " + "aParmName => " + aParameterName));
        if (aParameterName.equalsIgnoreCase(theWildCardAttribute)) {
          theTaskData.searchTaskData.wildCardValue = this.getAvPairValue(theTaskData, aParameterName);
          if (debug > 3)
            Debug.trace(Debug.SERVLET, (prefix + "setWildCard - " + "value => "
                + theTaskData.searchTaskData.wildCardValue));
          break;
        }
      } // end while
    } // end if aAvPairMap
    else if (debug > 3) {
      Debug.trace(Debug.SERVLET, (prefix + "setWildCard - no avPairs available"));
    }
    // make sure it does not remain null
    if (theTaskData.searchTaskData.wildCardValue == null) {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "setWildCard - setting value to default"));
      theTaskData.searchTaskData.wildCardValue = "*";
    }

  }

  /**
   * A method that gets the search results and formats them to be displayed on
   * the screen.
   * 
   * @param theTaskData an object with all variables received in the task and
   *        products of the task execution.
   * @throws Exception if there is an error during the execution of the method.
   */
  protected void formatSearchResults(TaskData theTaskData, AMSearchResults theSearchResults) throws Exception,
      AMException {
    int aResultCount = 0;
    Map aResultsMap = null;

    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "formatSearchResults " + "start"));

    // check to make sure we have results
    if (theSearchResults == null) {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "formatSearchResults " + "null - returning"));
      return;
    }

    aResultsMap = theSearchResults.getResultAttributes();
    theTaskData.searchTaskData.returnValues.putAll(aResultsMap);
  }

  protected void formatSearchResults(TaskData theTaskData, Set theSearchResults) {
  }

  /**
   * A method that receives as parameter a concrete CLIPageData object and sets
   * in the Object all the elements needed to print search results in a more
   * user friendly way.
   * 
   * @param theTaskData an object with all variables received in the task and
   *        products of the task execution.
   * @param theOpData object that the Task will fill in with information to
   *        print out the results.
   * @throws Exception if there is an error during the execution of the method.
   */
  public void prepareForPrint(TaskData theTaskData, CLIPageData theOpData) throws Exception {

    theOpData.setSearchFlag(true);
    theOpData.setStatus(CLIPageData.OK);
    theOpData.setSearchResults(theTaskData.searchTaskData.returnValues);
  }

  /**
   * This checks the name of the parameter value pair before it is used to add
   * the values to the attr value hash map
   */
  protected boolean validAvPair(String theParameterName) throws Exception {

    // these components should have already assigned values
    if (theParameterName.equalsIgnoreCase("srch_template")) {
      return false;
    }
    if (theParameterName.equalsIgnoreCase("srch_domain")) {
      return false;
    }
    if (theParameterName.equalsIgnoreCase("srch_services")) {
      return false;
    }
    return true;
  }

  protected void addOrganization(TaskData theTaskData, String theOrganizationDn, String theRootDn) throws Exception,
      AMException {

    AMOrganization aOrganization = null;
    if (debug > 3)
      Debug.trace(Debug.SERVLET, (prefix + "addOrganization - " + "Organization Dn arg => " + theOrganizationDn));

    if (theOrganizationDn == null) {
      throw (new Exception(theTaskData.resource.getString("error", "noSuchDomain")));
    }
    aOrganization = this.amstore.getOrganization(theOrganizationDn);
    if (aOrganization != null) {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, (prefix + "addOrganization - " + "Organization => " + aOrganization.getDN()));
      theTaskData.searchTaskData.organizationSet.add(aOrganization);
      return;
    }
    throw (new Exception(theTaskData.resource.getString("error", "noSuchDomain")));

  }

  /**
   * Add values from input to set
   */
  public void addValuesToSet(Set theSet, String[] theValues) {
    int aIdx = 0;
    if (theSet == null || theValues == null) {
      if (debug > 3)
        Debug.trace(Debug.SERVLET, "No set or no values to add to set");
      return;
    }

    for (aIdx = 0; aIdx < theValues.length; aIdx++) {
      theSet.add(theValues[aIdx]);
    }

  }

  /**
   * This method returns the first portion of the AVpair
   */
  public String getAvPairValue(TaskData theTaskData, String theParameterName) throws Exception {

    Iterator aKeySetIterator = null;
    Iterator aSetIterator = null;
    Set aAttrValueSet = null;
    String aKeyName = null;
    String aAttrValue = null;
    int aIdx = 0;
    Map aAvPairMap = null;

    if (theTaskData == null || theTaskData.searchTaskData == null || theTaskData.searchTaskData.avPairs == null
        || theParameterName == null) {
      Debug.trace(Debug.SERVLET, "getAvPair => no data to print");
      return null;
    }
    aAvPairMap = theTaskData.searchTaskData.avPairs;
    aKeySetIterator = aAvPairMap.keySet().iterator();
    while (aKeySetIterator.hasNext()) {
      aKeyName = (String) aKeySetIterator.next();
      if (aKeyName == null || !aKeyName.equalsIgnoreCase(theParameterName)) {
        continue;
      }
      // get the set
      aAttrValueSet = (Set) aAvPairMap.get(aKeyName);
      // Ok, now, iterate the set
      aSetIterator = aAttrValueSet.iterator();
      // now get the first value
      if (aSetIterator.hasNext()) {

        aAttrValue = (String) aSetIterator.next();

      }

      return aAttrValue;
    } // end while
    return aAttrValue;

  }

  /** Debugging Methods */

  /**
   * This method print a searchTask object on the console
   */
  public static void DebugPrintSearchTask(TaskData theTaskData) throws Exception {
    String[] aValues = null;
    Debug.trace(Debug.SERVLET, "SearchTask Values ====>");
    if (theTaskData == null) {
      Debug.trace(Debug.SERVLET, "No task data object");
    } else if (theTaskData.searchTaskData == null) {
      Debug.trace(Debug.SERVLET, "No search task data object");
    }

    Debug.trace(Debug.SERVLET, ("\tTemplate Name\t      => " + theTaskData.searchTaskData.templateName));
    Debug.trace(Debug.SERVLET, ("\tdomain\t      => " + theTaskData.searchTaskData.domain));
    Debug.trace(Debug.SERVLET, ("\twildcard\t      => " + theTaskData.searchTaskData.wildCardValue));
    Debug.trace(Debug.SERVLET, ("\tlevel\t\t      => " + theTaskData.searchTaskData.level));

    // Now, let's do the avPairs
	DebugPrintMapWithSet(theTaskData.searchTaskData.avPairs, "\tAvPairs => ");

    DebugPrintSearchControl(theTaskData.searchTaskData.searchControl);

    Debug.trace(Debug.SERVLET, "\tOrganizations => ");
    DebugPrintOrganizationSet(theTaskData.searchTaskData.organizationSet, "\t\t");

    Debug.trace(Debug.SERVLET, "\tSearch Results => ");
    printSearchResults(theTaskData.searchTaskData.returnValues, "\t\t", null, 1);
    Debug.trace(Debug.SERVLET, "======== End SearchTask Values =======");
  }

  /**
   * This method prints a map of string Sets
   */
  public static void DebugPrintMapWithSet(Map theMap, String thePrefix) throws Exception {
    Iterator aKeySetIterator = null;
    Set aAttrValueSet = null;
	String aKeyName = null;
    int aIdx = 0;

    if (theMap == null) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintMapWithSet => no map to print"));
      return;
    }
    aKeySetIterator = theMap.keySet().iterator();
    while (aKeySetIterator.hasNext()) {
      aKeyName = (String) aKeySetIterator.next();
      if (aKeyName == null) {
        continue;
      }
      Debug.trace(Debug.SERVLET, (thePrefix + "=> keyName : " + aKeyName));
      aAttrValueSet = (Set) theMap.get(aKeyName);
      DebugPrintSet(aAttrValueSet, (thePrefix + "\t"));
    }
  }

  /**
   * This method prints the search results
   */
  public static void printSearchResults(Map theMap, String thePrefix, PrintWriter theOutStream, int theDebugSwitch)
      throws Exception {
    Set aKeySet = null;
    Iterator aKeySetIterator = null;
    Map aAttrsMap = null;
    String aDn = null;

    if (theMap == null || theMap.keySet().isEmpty()) {
      Debug.trace(Debug.SERVLET, (thePrefix + " print search results : null results"));
      if (theOutStream != null) {
        theOutStream.println("OK");
        theOutStream.println("No Search Results");
      }
    } else {
      if (theOutStream != null) {
        theOutStream.println("OK");
      }
    }

    if (theDebugSwitch == 1)
      Debug.trace(Debug.SERVLET, (thePrefix + " printing search results start --------"));

    aKeySetIterator = theMap.keySet().iterator();
    // first print the key as dn://attributes
    // first, get the map
    while (aKeySetIterator.hasNext()) {
      aDn = (String) aKeySetIterator.next();
      if (theDebugSwitch == 1)
        Debug.trace(Debug.SERVLET, (thePrefix + "dn => " + aDn));
      else {
        theOutStream.println("dn: " + aDn);
      }
      aAttrsMap = (Map) theMap.get(aDn);
      if (theDebugSwitch == 1)
        DebugPrintMapWithSet(aAttrsMap, (thePrefix + "attributes =>"));
      else {
        printResultAttributes(aAttrsMap, theOutStream);
        theOutStream.println("");
      }
    }

    if (theDebugSwitch == 1)
      Debug.trace(Debug.SERVLET, (thePrefix + " printing search results end --------"));
  }

  public static void printResultAttributes(Map theMap, PrintWriter theOutStream) {
    Iterator aKeySetIterator = null;
    Iterator aAttrValueIterator = null;
    Set aAttrValueSet = null;
    String aAttributeName = null;
    String aAttributeValue = null;
    int aIdx = 0;
    boolean aIsBinary = false;

    if (theMap == null) {
      return;
    }

    aKeySetIterator = theMap.keySet().iterator();

    // for each attribute we print the key, and multiple values
    while (aKeySetIterator.hasNext()) {
      aIsBinary = false;
      aAttributeName = (String) aKeySetIterator.next();
      if (aAttributeName == null) {
        continue;
      }

      // check to see whether it is a binary attribute
      if (aAttributeName.indexOf("binary") > 0) {
        aIsBinary = true;
      }
      aAttrValueSet = (Set) theMap.get(aAttributeName);

      Iterator attrNameIt = null;
      Set mappedAttrs = null;
      // In case of objectclass attribute, server might return a mapped names
      // instead of the true names. We should always return the true names.
      if (reverseAttrMap != null && reverseAttrMap.size() > 0) {
        mappedAttrs = (Set) reverseAttrMap.get(aAttributeName.toLowerCase());
        if (mappedAttrs == null || mappedAttrs.size() == 0) {
          mappedAttrs = new HashSet();
          mappedAttrs.add(aAttributeName);
        }
        attrNameIt = mappedAttrs.iterator();
      } else {
        mappedAttrs = new HashSet();
        mappedAttrs.add(aAttributeName);
        attrNameIt = mappedAttrs.iterator();
      }
      while (attrNameIt.hasNext()) {
        aAttributeName = (String) attrNameIt.next();
        // now for each value in the set, print it
        aAttrValueIterator = aAttrValueSet.iterator();
        while (aAttrValueIterator.hasNext()) {
          aAttributeValue = (String) aAttrValueIterator.next();
          // check for binary and handle the value
          if (aIsBinary) {
            aAttributeValue = _nonAscii;
          }
          theOutStream.println(aAttributeName + ": " + aAttributeValue);
        }
      }

    }
  }

  /**
   * This method prints a search control object
   */
  public static void DebugPrintSearchControl(AMSearchControl theSearchControl) throws Exception {
    String[] aValues = null;
    if (theSearchControl == null) {
      Debug.trace(Debug.SERVLET, "search control => null");
      return;
    }
    aValues = theSearchControl.getReturnAttributes();
    Debug.trace(Debug.SERVLET, "\tSearch Control => ");
    Debug.trace(Debug.SERVLET, ("\t\tmax results  => " + theSearchControl.getMaxResults()));
    Debug.trace(Debug.SERVLET, ("\t\tscope        => " + theSearchControl.getSearchScope()));
    Debug.trace(Debug.SERVLET, ("\t\ttimeout      => " + theSearchControl.getTimeOut()));
    Debug.trace(Debug.SERVLET, "\t\treturn attrs => ");
    DebugPrintValues(aValues, "\t\t\t");
  }

  public static void DebugPrintMap(Map theMap, String thePrefix, boolean theMapOfMaps, boolean thePrintHeaders)
      throws Exception {

    Iterator aKeySetIterator = null;
    String[] aValues = null;
    String aKeyName = null;
    Map aInnerMap = null;
    int aIdx = 0;

    if (theMap == null) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintMap => no map to print"));
      return;
    }
    if (thePrintHeaders)
      Debug.trace(Debug.SERVLET, (thePrefix + "Printing a Map"));
    aKeySetIterator = theMap.keySet().iterator();
    while (aKeySetIterator.hasNext()) {
      aKeyName = (String) aKeySetIterator.next();
      if (aKeyName == null) {
        continue;
      }
      Debug.trace(Debug.SERVLET, (thePrefix + "=> keyName : " + aKeyName));
      if (theMapOfMaps) {
        aInnerMap = (Map) theMap.get(aKeyName);
        DebugPrintMap(aInnerMap, (thePrefix + "\t"), false, false);
      } else {
        // it is a string
        aValues = (String[]) theMap.get(aKeyName);

        for (aIdx = 0; aIdx < aValues.length; aIdx++) {
          if (aValues[aIdx] == null) {
            break;
          }
          Debug.trace(Debug.SERVLET, (thePrefix + " => value : " + aValues[aIdx]));
        } // end for
      } // end else

    } // end while hasNext

    if (thePrintHeaders)
      Debug.trace(Debug.SERVLET, (thePrefix + "End of Map"));
  }

  /**
   * This method prints a string set.
   */
  public static void DebugPrintSet(Set theSet, String thePrefix) throws Exception {
    Iterator aSetIterator = null;
    String[] aValues = null;
    String aStringValue = null;

    if (theSet == null || theSet.isEmpty()) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintSet => no map to print"));
      return;
    }
    aSetIterator = theSet.iterator();
    while (aSetIterator.hasNext()) {
      aStringValue = (String) aSetIterator.next();
      Debug.trace(Debug.SERVLET, (thePrefix + "set value => " + aStringValue));
    }
  }

  public static void DebugPrintOrganizationSet(Set theSet, String thePrefix) throws Exception {
    Iterator aSetIterator = null;
    String aDn = null;
    AMObject aAMObject = null;

    Debug.trace(Debug.SERVLET, (thePrefix + " - Starting Print Set"));

    if (theSet == null || theSet.isEmpty()) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintSet => no map to print"));
      return;
    }

    aSetIterator = theSet.iterator();
    while (aSetIterator.hasNext()) {
      aAMObject = (AMObject) aSetIterator.next();
      aDn = aAMObject.getDN();
      Debug.trace(Debug.SERVLET, (thePrefix + "organization dn => " + aDn));
    }
    Debug.trace(Debug.SERVLET, (thePrefix + " - Finish Print Set"));

  }

  /**
   * This method prints the values of an array
   */
  public static void DebugPrintValues(String[] theValues, String thePrefix) throws Exception {
    int aIdx = 0;
    if (theValues == null || theValues.length == 0) {
      Debug.trace(Debug.SERVLET, (thePrefix + "no values to print"));
      return;
    }
    for (aIdx = 0; aIdx < theValues.length; aIdx++) {
      if (theValues[aIdx] == null) {
        break;
      }
      Debug.trace(Debug.SERVLET, (thePrefix + " => value : " + theValues[aIdx]));
    }

  }

  // Converts the avPair map to a string ldap filter
  // @param avPairs the map to be converted
  // @return String the resulted string-version of the ldap filter
  String convertToLDAPFilter(Map avPairs) {
    String toReturn = new String("");

    if (avPairs == null)
      return toReturn;

    String attrName = null;
    Set attrValues = null;
    Set myKeys = avPairs.keySet();
    Iterator itr = myKeys.iterator();
    Iterator itr1 = null;
    while (itr.hasNext()) {
      attrName = (String) itr.next();
      attrValues = (Set) avPairs.get(attrName);

      for (itr1 = attrValues.iterator(); itr1.hasNext(); ) {
        toReturn = toReturn + "&(" + attrName + "=" + escapeFilterValue((String) itr1.next()) + ")";
      }
    } // end while

    Debug.trace(Debug.SERVLET, ("In SearchTask.convertToLDAPFilter, avPairs is converted to a string ldap filter = "
        + toReturn));

    return toReturn;
  }

  // Escapes the filter special characters of an attribute value (RFC 4515),
  // leaving '*' untouched so that wildcard searches keep working.
  private static String escapeFilterValue(String theValue) {
    if (theValue == null) {
      return theValue;
    }
    StringBuffer aBuffer = new StringBuffer(theValue.length());
    for (int i = 0; i < theValue.length(); i++) {
      char c = theValue.charAt(i);
      switch (c) {
      case '\\':
        aBuffer.append("\\5c");
        break;
      case '(':
        aBuffer.append("\\28");
        break;
      case ')':
        aBuffer.append("\\29");
        break;
      case '\u0000':
        aBuffer.append("\\00");
        break;
      default:
        aBuffer.append(c);
      }
    }
    return aBuffer.toString();
  }

  /**
   * This method prints a map of string Sets
   */
  public static void DebugPrintMapSet(Map theMap, String thePrefix, boolean theMapOfMaps, boolean thePrintHeaders)
      throws Exception {

    Iterator aKeySetIterator = null;
    Iterator aIterator = null;
    String[] aValues = null;
    String aKeyName = null;
    Map aInnerMap = null;
    Set aSet = null;
    int aIdx = 0;

    if (theMap == null) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintMap => no map to print"));
      return;
    }
    if (theMap.isEmpty()) {
      Debug.trace(Debug.SERVLET, (thePrefix + "DebugPrintMap => map is empty"));
      return;
    }
    if (thePrintHeaders)
      Debug.trace(Debug.SERVLET, (thePrefix + "Printing a Map"));
    aKeySetIterator = theMap.keySet().iterator();
    while (aKeySetIterator.hasNext()) {
      aKeyName = (String) aKeySetIterator.next();
      if (aKeyName == null) {
        continue;
      }
      Debug.trace(Debug.SERVLET, (thePrefix + "=> keyName : " + aKeyName));
      if (theMapOfMaps) {
        aInnerMap = (Map) theMap.get(aKeyName);
        DebugPrintMapSet(aInnerMap, (thePrefix + "\t"), false, false);
      } else {
        // it is a set of strings
        aSet = (Set) theMap.get(aKeyName);
        aIterator = aSet.iterator();
        while (aIterator.hasNext()) {
          Debug.trace(Debug.SERVLET, (thePrefix + " => value : " + (String) aIterator.next()));
        } // end while
      } // end else

    } // end while hasNext

    if (thePrintHeaders)
      Debug.trace(Debug.SERVLET, (thePrefix + "End of Map"));
  }

} // end public class SearchTask
