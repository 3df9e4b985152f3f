package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMOrganization;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;

/**
 *  This class contains methods to modify a Provider Organization.
 *
 *  Store method
 *  <br>In ProviderOrg, the attribute fields (e.g. sunpreferreddomain, preferredmailhost, etc.)
 *  are added to ProviderOrg through ProviderOrg's setAttributes method
 *  and written with the Organization's store method.
 *
 */
public class ModifyProviderOrg extends ModifyTask {

  /** Organization object for domain being modified	*/
  private AMOrganization _providerOrgObject = null;

  /** The original attributes (before making modification), used to roll back */
  private Map _currentAttributes = null;

  /** boolean controls whether the organization's store method should be called */
  private boolean _store = false;

  /** Flag to indicate that the Org Object is in dirty state	*/
  private boolean _isDirty = false;

  /**
   *  Creates a new ModifyProviderOrg.
   */
  public ModifyProviderOrg() throws Exception {
    super();
  }

  /**
   *  Method that handles modification of an Provider Organization Object.
   *
   *  @param td the container for data required to process this request
   *
   *  @exception Exception when request cannot be processed
   */
  public void doTask(TaskData td) throws Exception {
    Map[] aMaps = null; // 5 maps returned by readStuffFromTaskData () method
    String aProviderOrgDn = null; // Holds the dn of the entry to be modified

    super.doTask(td);

    // Get the dn of the provider organization
    aProviderOrgDn = td.req.getParameter("dn");
    _providerOrgObject = amstore.getOrganization(aProviderOrgDn);

    if (aProviderOrgDn == null ) {
      throw new CommCLIException(td.resource.getString("error", "noSuchDomain") +
              ": " + aProviderOrgDn);
    }

    // Snapshot taken before any setAttributes call. It holds the pre-modification values that
    // readStuffFromTaskData merges add_ and delete_ requests against, and that doTask writes back
    // on failure. It must stay ahead of readStuffFromTaskData.
    _currentAttributes = _providerOrgObject.getAttributes();

    // Passing false keeps a parameter whose only value is blank, so for example replace_x="" still
    // reaches modify.
    aMaps = readStuffFromTaskData(td, false);

    validateParameters(td);

    // Array slots: 0 and 1 are always null here, 2 holds adds, 3 holds deletes and 4 holds
    // replaces.
    modify(td, aMaps[0], aMaps[1], aMaps[2], aMaps[3], aMaps[4] );

    try {

      // _store is true only when modify applied at least one non-empty map. With nothing to change
      // there is no store and no log entry.
      if (_store) {
          _providerOrgObject.store();
          // create the result attributes before logging the operation
          Map resultAttr = _providerOrgObject.getAttributes();

          // Logged after store, so the logged attributes are the ones read back after the write.
          appendOperationToLog("modify", "providerorg", null, null,
                            _providerOrgObject.getDN(), resultAttr);
      }
    } catch (Exception theException) {

      // Restores the snapshot only if modify had started applying maps. If this rollback store
      // throws, that exception propagates in place of the original one.
      if ( _isDirty) {
        // roll back
        _providerOrgObject.setAttributes(_currentAttributes);
        _providerOrgObject.store();
      }

      // Rethrown unchanged so the caller sees the original failure.
      throw theException;
    }

  } // end method doTask

  /**
   *  This method adds services and attributes, modifies services and attributes,
   *  adds attributes, deletes attributes, and replaces attributes
   *
   *
   *  @param td  parsed request
   *
   *  @param theAddServicesAndAttributesMap an array of commService to add as well as
   *  the attributes associated with that service
   *
   *  @param theModServicesAndAttributesMap An array of the service array with attributes for
   *  modification.
   *
   *  @param theAddAttributesMap the attributes to be added
   *
   *  @param theDeleteAttributesMap the attributes to be deleted
   *
   *  @param theReplaceAttributesMap the attributes to be replaced
   *
   *  @exception Exception  when there is a problem modifing provider Organization
   */
  protected void modify (TaskData td,
                       Map theAddServicesAndAttributesMap,
                       Map theModServicesAndAttributesMap,
                       Map theAddAttributesMap,
                       Map theDeleteAttributesMap,
                       Map theReplaceAttributesMap)
                       throws Exception {

    // No services in ProviderOrganization so no add_services

    boolean isDirty = false; // indicate if corrupted while doing modification

    // Each map already holds the complete resulting value set for its attributes (current plus
    // added, or current minus deleted). setAttributes therefore writes final values, not deltas.
    // Nothing is stored here; doTask stores when _store is set. The maps are applied delete, then
    // replace, then add, so an attribute named in several maps is applied last by the later call.
    try {
      // delete attributes
      if (theDeleteAttributesMap != null && theDeleteAttributesMap.size() != 0 ) {
        // Marked dirty before the call so doTask's rollback also covers a failure inside this
        // setAttributes.
        _isDirty = true;
        _providerOrgObject.setAttributes(theDeleteAttributesMap);
        _store = true;
      }

      if (theReplaceAttributesMap != null && theReplaceAttributesMap.size() != 0) {
        _isDirty = true;
        _providerOrgObject.setAttributes(theReplaceAttributesMap);
        _store = true;
      }

      if (theAddAttributesMap != null && theAddAttributesMap.size() != 0) {
        _isDirty = true;
        _providerOrgObject.setAttributes(theAddAttributesMap);
        _store = true;
      }
    } catch (Exception e) {
      if (isDirty) {
        _providerOrgObject.setAttributes( _currentAttributes );
        _providerOrgObject.store();
      }

      throw new Exception (e);
    }

  } // end method modify

  /**
   *  readtaskdata to return a Map of services and attributes to add,
   *  delete, and replace
   *
   *  @param theTaskData the dispatched task data
   *
   *  @param theSkipEmpty boolean that indicates whether the empty parameter should be skipped
   *
   *  @return Map[] contains individual Maps that are used by the modify method
   */
  protected Map[] readStuffFromTaskData(TaskData theTaskData, boolean theSkipEmpty) throws Exception {
    // Returned layout is fixed by position and read by doTask as [addServices, modServices, add,
    // delete, replace].
    Map[] aMapsToReturn = new Map[5];

    Map aAddServicesAndAttributesMap = null; // Just a place holder since there are no services
    Map aModServicesAndAttributesMap = null; // holder for nothing
    Map aAddAttributesMap  = null; // Holds the attributes that need to be added
    Map aDeleteAttributesMap = null; // Holds the attributes that need to be deleted
    Map aReplaceAttributesMap = null; // Holds the attributes that need to be replaced

    Enumeration aEnumeration = null; // holds the list of parametes in the task

    String aParmName = null; // Holds the parameter name retrieved from td
    String aAttrName   = null; // Holds the atrribute name from parameter
    String [] aValuesArray  = null; // Holds the values for a parameter
    Set  aAttributeValuesSet = null; // holds values for an attribute
    Set  aNewAttributeValuesSet = null;

    int aIdx = 0;

    aEnumeration = td.req.getParameterNames();

    // loop through each parameter & get values of attributes
    while (aEnumeration.hasMoreElements()) {
      aParmName = null;
      aAttrName = null;
      aValuesArray = null;
      aAttributeValuesSet = null;
      aNewAttributeValuesSet = null;

      // get parameter in the parmeter list
      aParmName = (String)aEnumeration.nextElement();
      // A null value array is always skipped. A single blank value is skipped only when
      // theSkipEmpty is true, because && binds tighter than ||.
      aValuesArray = td.req.getParameterValues(aParmName);

      // skip adding parameter with single empty value if skip empty parameter is set to true
      if ( aValuesArray == null ||
          ( aValuesArray != null &&
            aValuesArray.length == 1 &&
            aValuesArray[0].trim().equals("")) &&
            theSkipEmpty ) continue;

      // skip some parameter
      if ( aParmName.equalsIgnoreCase("add_services") )    continue; // since no services in providerorg
      // add_services has to be skipped explicitly because it starts with add_ and would otherwise
      // be read as attribute "services". Any parameter without an add_, replace_ or delete_ prefix
      // falls through the branches below and is ignored.
      if ( aParmName.equalsIgnoreCase("domain") )     continue; // not an attribute
      if ( aParmName.equalsIgnoreCase("objecttype") ) continue; // not an attribute
      if ( aParmName.equalsIgnoreCase("task") )       continue; // task

      // get a set of parameter value
      aAttributeValuesSet = new HashSet();
      // Repeated values collapse in the set, e.g. add_x=a&add_x=a gives {a}.
      for(aIdx=0; aIdx < aValuesArray.length; aIdx++) {
        aAttributeValuesSet.add(aValuesArray[aIdx]);
      }

      // get attribute names
      if ( aParmName.startsWith("add_") ) {
        // The prefix is stripped and the name lowercased, so "add_MailHost" becomes key
        // "mailhost". Lookups into _currentAttributes use that lowercased name.
        aAttrName = aParmName.substring("add_".length());
        aAttrName = aAttrName.toLowerCase();

        // getExistingValues returns current plus requested values. It throws if every requested
        // value is already present.
        if ( aAddAttributesMap == null ) aAddAttributesMap = new HashMap();

        // get current values
        aNewAttributeValuesSet = getExistingValues(_currentAttributes, aAttrName, aAttributeValuesSet);

        // add an attribute name, its parameter values to aAddAttributesMap
        aAddAttributesMap.put(aAttrName, aNewAttributeValuesSet);

      } else if ( aParmName.startsWith("replace_") ) {
        // Replace values are taken as given, with no merge against current values.
        aAttrName = aParmName.substring("replace_".length());
        aAttrName = aAttrName.toLowerCase();

        // create Map if not already created
        if ( aReplaceAttributesMap == null ) aReplaceAttributesMap = new HashMap();

        aReplaceAttributesMap.put(aAttrName, aAttributeValuesSet);

      } else if (  aParmName.startsWith("delete_") ) {
        // deleteFromExistingValues returns what remains, e.g. current {a,b,c} with delete_x=b
        // gives {a,c}. It throws if the attribute or any named value is absent.
        aAttrName = aParmName.substring("delete_".length());
        aAttrName = aAttrName.toLowerCase();

        // create Map if not already created
        if ( aDeleteAttributesMap == null ) aDeleteAttributesMap = new HashMap();

        // get current values
        aNewAttributeValuesSet = deleteFromExistingValues(_currentAttributes, aAttrName, aAttributeValuesSet);

        // add an attribute name, its parameter values to aDeleteAttributesMap
        aDeleteAttributesMap.put(aAttrName, aNewAttributeValuesSet);

      } // end checking parameters

    } // end looping through parameters


    // validate add_ attributes and values
    if ( aAddAttributesMap != null ) {
       // Only add and replace maps are validated. Delete values are checked against current values
       // instead.
       validateAttributes(td, aAddAttributesMap);
    }

    // validate replace_ attributes and values
    if ( aReplaceAttributesMap != null ) {
       validateAttributes(td, aReplaceAttributesMap);
    }

    // put attribute maps into a Map[] to return:
    //    aAddServicesAndAttributesMap  -- this one not ever set in modify ProviderOrg
    //    aModServicesAndAttributesMap  -- this one not ever set in modify ProviderOrg
    //    aAddAttributesMap
    //    aDeleteAttributesMap
    //    aReplaceAttributesMap

    aMapsToReturn[0]  = aAddServicesAndAttributesMap; // always null since no services in providerorg
    aMapsToReturn[1]  = aModServicesAndAttributesMap; // always null since no services in providerorg
    aMapsToReturn[2]  = aAddAttributesMap;
    aMapsToReturn[3]  = aDeleteAttributesMap;
    aMapsToReturn[4]  = aReplaceAttributesMap;

    return aMapsToReturn;

  } // end method readStuffFromTaskData

  /**
   *  Convenience method that returns the Map of current Attributes of
   *  the Organization Object
   */
  protected Map getCurrentAttributes() {
    // Null until doTask has loaded the organization.
    return _currentAttributes;
  }

  /**
   *  Hook for parameter validation; provider organizations need none.
   */
   protected void validateParameters(TaskData td) throws Exception {

   } // end method validateParameter

} // end class ModifyProviderOrg
