package com.sun.comm.jdapi;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class  DAObject
{
    private DATask  myTask = null;   
    private Vector  myServices  = new Vector();
    protected Vector _readServices = null;
   
    /**
     * *********************************************************************
     *
     * Implementation:  Public Methods
     *
     * *********************************************************************
     */
    protected Vector _attributes = new Vector();
    protected Vector _changedAttributes = 
	new Vector();
    private String _dn = null;
    private String _name = null;

    /**
     * Gets the value of the DN attribute.
     *
     * @return DN String value.
     */ 
    public String getDN()
    {
	// The DN is cached after the first lookup, so changes made later to the "dn" attribute alone
	// do not alter what this method returns. setDN updates both.
	if ( _dn == null )
	{
	    _dn = getFirstValue( "dn" );
	}

	return _dn;
    }

    DAObject()
    {
	
    }

    DAObject( DAConnection con )
    {
	myTask = con.getMyTask();
    }

    /**
     * Sets the value of the DN attribute.
     * @param DN String
     */ 
    public void setDN(String DN)
    {
	_dn = DN;
	// addAttributeValue appends to an existing "dn" attribute instead of replacing it, and does
	// not record a change.
	addAttributeValue("dn", DN);
    }

    /**
     * Returns a single-valued attribute whose name matches the given
     * argument.
     *
     * @param theName Name of the attribute.
     * @return An instance of the DAAttribute.
     */ 
    public DAAttribute getAttribute(String theName)
    {
	// The probe attribute carries only the name. Matching depends on how DAUtil.findObjectInVector
	// compares attributes.
	int aIndex=0;
	DAAttribute aAttribute = new DAAttribute(theName);

	aIndex = 
	  DAUtil.findObjectInVector( _attributes,
				     aAttribute 
                                   );

	if ( aIndex >= 0 )
	{
	  return ( DAAttribute )_attributes.elementAt( aIndex );
	}

	return null;
    }

    /**
     * Returns all attributes
     *
     * @return All attributes.
     */ 
    public Vector getAttributes()
    {
	return _attributes;
    }

    /**
     * Returns the differences between the get and set objects
     *
     * @return changed attributes
    */
    Vector getChangedAttributes()
    {
	return _changedAttributes;
    }

    /**
     * Returns all values for a given attribute name in the form of
     * an array of strings.
     *
     * @param theName Name of the attribute.
     * @return Array of all values of the given attribute name.
     */ 
    public String[] getAttributeValues(String theName)
    {
	DAAttribute aAttribute = getAttribute(theName);

	if (aAttribute != null) {
	    return aAttribute.getValues();
	}

	return null;
    }

    /**
     * Returns the first value from the list of values of the attribute name
     * argument. Useful for attributes that have only one value.
     *
     * @param theAttributeName Name of the attribute.
     * @return String value.
     */ 
    public String getFirstValue(String theAttributeName)
    {
	String[] aValues = null;

	aValues = getAttributeValues(theAttributeName);
	if (aValues != null) {
	    // Returns only the first element. An empty values array would throw here.
	    return aValues[0];
	}

	return null;
    }
    
    /**
     * Adds the DAAttribute object to the list of attributes. If the
     * attribute already exists in the object, the values of this attribute
     * are appended.
     * @param theAttribute Instance of the DAAttribute
     */ 
    public void addAttribute(DAAttribute theAttribute)
    {
	int aIndex=0;
	int aOperation = DAAttribute.ADD;

	if (theAttribute == null) {
	    return;
	}
	
	if (DAUtil.findObjectInVector(_attributes, theAttribute) >= 0) {
	    addValuesToAttribute( theAttribute.getName(), 
                                  theAttribute.getValues()
                                );
	}
	else
	{
	    DAUtil.addObjectToVector( _attributes, 
                                      theAttribute, 
                                      DAConstants.NO_DUPLICATES
                                    );
	    _changedAttributes.add(theAttribute);
	}
	theAttribute.setOperation(aOperation);
    }


    /**
     * Adds the DAAttribute object list to the Current list of the
     * DAObject.  A check is made to see if the new attribute is
     * already present in the DAObject, then the atttribute values
     * are appended to the existing ones.
     *
     * @param theAttributes Vector containing objects of type DAAttribute.
     * @return void
     */ 
    public void addAttributeList(Vector theAttributes)
    {
	Iterator aIterator = null;

	if (theAttributes == null) {
	    return;
	}

	aIterator = theAttributes.iterator();

	while (aIterator.hasNext()) {
	    addAttribute((DAAttribute)aIterator.next());
	}
    }

    /*
     * * @param name Name of the attribute.
     * @param values Array of values for this attribute.
    */ 
    public void addAttribute(String name, String[] values)
    {
	DAAttribute aAttribute = new 
	    DAAttribute(name, DAAttribute.ADD, values);
	addAttribute(aAttribute);
    }


    /**
     * Convenience method to add a value to a single-valued attribute.
     * @param name Name of the attribute.
     * @param value Attribute value.
     */ 
    public void addAttributeValue(String name, String value)
    {
	DAAttribute existingAttr = null;
	String[] valArray = new String[1];
	valArray[0] = value;

	DAAttribute aAttribute = 
	    new DAAttribute( name, DAAttribute.NONE,
			      valArray
                           );

	int index = DAUtil.
	    findObjectInVector( _attributes, aAttribute );

	if ( index != -1 )
	{
	    existingAttr = (DAAttribute) _attributes.elementAt( index );

	    existingAttr.addValue( value );
	}
	else
	{
	    DAUtil.addObjectToVector( _attributes, 
                                      aAttribute, 
				      DAConstants.NO_DUPLICATES 
                                    );
	}
    }

    /**
     * Adds a new DAAttribute to the existing list of a DAObject.
     * @param name Name of the attribute.
     * @param op Operation to apply to the attribute.
     * @param values Array of values for this attribute.
    */ 
    public void addAttribute(String name, int op, String[] values)
    {
	DAAttribute aAttribute = new DAAttribute( name, op, values );
	addAttribute( aAttribute );
	aAttribute.setOperation( op );
    }

    /**
     * Deletes an attribute. The attribute is removed from the DAObject
     * if present, and it is recorded as changed with a DELETE operation.
     * @param theAttribute Instance of the DAAttribute
     */ 
    public void removeAttribute(DAAttribute theAttribute)
    {
	// The deletion is recorded even when the attribute was not present locally.
	int aIndex=0;

	if ( theAttribute != null )
	{
	    if ((aIndex = DAUtil.
		 findObjectInVector( _attributes, theAttribute )) >= 0) 
	    {
	      
	        _attributes.removeElementAt(aIndex);
	    }

	    theAttribute.setOperation(DAAttribute.DELETE);
	    _changedAttributes.add(theAttribute);
	}
    }


    /**
     * Removes the attribute specified in the argument from the current list
     * of attributes of the DAObject.
     * @param theAttributeName DAAttribute Name
     */ 
    public void removeAttribute(String theAttributeName)
    {
	DAAttribute aAttribute = new DAAttribute(theAttributeName);

	removeAttribute(aAttribute);
    }

    /**
     * Removes the attribute values specified in the argument from the current list
     * of attributes of the DAObject.
     * @param theAttributes Vector containing objects of type DAAttribute.
     * @return void
     */ 
    public void removeAttributeList(Vector theAttributes)
    {
	Iterator aIterator = null;

	if (theAttributes == null) {
	    return;
	}

	aIterator = theAttributes.iterator();

	while (aIterator.hasNext()) {
	    removeAttribute((DAAttribute)aIterator.next());
	}      
    }

    /**
     * Deletes the attributes from the DAObject that are specified in the
     * input theAttributes String array.  If the attribute specified in the
     * input array is not already present in that DAObject then it is ignored.
     * @param theAttributes String array of attributes to be deleted.
     * @return void
     */ 
    public void removeAttributeList(String[] theAttributes)
    {
	int aIdx=0;

	if (theAttributes == null) {
	    return;
	}

	for (aIdx = 0; aIdx < theAttributes.length; aIdx++) {
	    removeAttribute(theAttributes[aIdx]);
	}      
    }
    
    /**
     * Deletes the attribute from the DAObject that are specified as the input,
     * but the difference with the similar method in the detailed description
     * is this method does not to go _changeAttributes.
     * @param theAttribute DAAttribute
     * @return void
     */ 
    void removeAttribute_noChangeMode(DAAttribute theAttribute)
    {
	int aIndex=0;

	if ( theAttribute != null )
	{
	  if ( (aIndex = DAUtil.
	        findObjectInVector( _attributes, theAttribute )) >= 0 )
	  {
	    _attributes.removeElementAt(aIndex);
	  }
    	}
    }

    /**
     * Adds the specified values to the existing list of values of an
     * attribute. If the attribute does not exist, then it is created and the
     * supplied values are added to it.
     * @param theAttributeName DAAttribute Name
     * @param theValues List of values to be added.
     */
    public void addValuesToAttribute( String theAttributeName, 
		                      String[] theValues
                                    ) 
    {
	DAAttribute aAttribute = null;
	DAAttribute aNewAttribute = null;

	if ((theAttributeName == null) || (theValues == null)) {
	    return;
	}
	
	aNewAttribute = new DAAttribute(theAttributeName, 
                                        DAAttribute.ADD,
					theValues
                                       );

	aAttribute = getAttribute(theAttributeName);

	if (aAttribute != null) {
	    aAttribute.addValues(theValues);
	}
	else
	{
	    DAUtil.addObjectToVector( _attributes,
				      aNewAttribute,
				      DAConstants.NO_DUPLICATES
                                    );
	}

	// The recorded change holds only the values passed in, not the merged result.
	_changedAttributes.add(aNewAttribute);
	
    }
    
    /**
     * Removes the specified values from the existing list of values of an
     * attribute. If the attribute is left without values, it is removed.
     * The deletion is always recorded as a change.
     * @param theAttributeName DAAttribute Name
     * @param theValues List of values to be deleted.
     */ 
    public void removeValuesFromAttribute( String theAttributeName, 
		                           String[] theValues
                                         ) 
    {
	DAAttribute aAttribute = null;

	if ((theAttributeName == null) || (theValues == null)) {
	    return;
	}

	aAttribute = getAttribute(theAttributeName);

	if (aAttribute != null) {
	    aAttribute.removeValues(theValues);

	    String[] newValues = aAttribute.getValues();

	    if ( (newValues == null) || (newValues.length == 0) )
	    {
		int aIndex = 0;

		if ( (aIndex = DAUtil.
		      findObjectInVector( _attributes, aAttribute )) >= 0 )
		{
		  _attributes.removeElementAt(aIndex);
		}
	    }
	}
	// The deletion is recorded with only the requested values, even when the attribute was missing
	// locally.
	_changedAttributes.
	    add(new DAAttribute(theAttributeName,
				DAAttribute.DELETE, theValues));
    }

    /**
     * Replaces an existing DAAttribute with the specified values or creates
     * a new one with the specified values.
     * @param theAttributeName DAAttribute Name
     * @param theValues New values for the attribute.
     */
    public void setAttributeValues(String theAttributeName, String[] theValues) 
    {
	DAAttribute aExistingAttribute = null;
	DAAttribute aNewAttribute = null;
	String[] aValues = null;

	if ((theAttributeName == null) || (theValues == null)) {
	    return;
	}

	aExistingAttribute = getAttribute(theAttributeName);

	aNewAttribute = new DAAttribute(theAttributeName, 
					DAAttribute.REPLACE,
					theValues);

	if (aExistingAttribute != null) {
	     aExistingAttribute.setValues(theValues);
	}
	else if (aNewAttribute != null)
	{
	    DAUtil.addObjectToVector( _attributes,
				      aNewAttribute,
				      DAConstants.NO_DUPLICATES
                                    );
	}
	// REPLACE marks a replacement. On an existing attribute the values are replaced in place.
	_changedAttributes.add(aNewAttribute);
    }

    /**
     * Replaces an existing DAAttribute with the specified value or creates
     * a new one with the specified value.
     * @param theAttributeName DAAttribute Name
     * @param theValue New value for the attribute.
     */
    public void setAttributeValues( String theAttributeName, 
				    String theValue
                                  ) 
    {
	DAAttribute aNewAttribute = null;
	DAAttribute aExistingAttribute = null;
	String[] aValues = new String[1];

	if ((theAttributeName == null) || (theValue == null)) {
	    return;
	}
	aValues[0] = theValue;

	setAttributeValues(theAttributeName, aValues);
    }

    // Internal methods

    void setMyTask( DATask taskObj ) 
    {
	myTask = taskObj;
    }

    DATask getMyTask()
    {
	return myTask;
    }

    public void setDn( String theDn )
    {
	setDN( theDn );
    }
    
    /**
     * Adding a new attribute here goes through addAttribute and so is recorded as a change.
     * Appending to an existing one is not recorded.
     */
    void storeAttribute(String theAttributeName, String theValue)
    {
	DAAttribute aExistingAttr = null;
	DAAttribute aNewAttribute = null;
	String[] aValueArray = new String[1];
	int aIndex = 0;

	aValueArray[0] = theValue;
	aNewAttribute = new DAAttribute(theAttributeName,
	    DAAttribute.NONE,
	    aValueArray);

	if ((aIndex = DAUtil.
	     findObjectInVector( _attributes, aNewAttribute )) != -1)
	{
	    aExistingAttr = (DAAttribute)_attributes.elementAt(aIndex);
	    aExistingAttr.addValue(theValue);
	}
	else
	{
	    addAttribute(aNewAttribute);
	}
    }

    
    /**
     * Returns null rather than an empty array when no services are held.
     */
    String[] getMyServices()
    {
	String[] aStringArray = new String[1];

	if (myServices.size() == 0) {
	    return null;
	}

	aStringArray = 
	    (String[])myServices.toArray(aStringArray);

	return aStringArray;
    }
    
    void removeAllServices()
    {
	myServices.removeAllElements();
    }
    
    void setServices(String[] theServiceNames)
    {
	myServices.removeAllElements();

	DAUtil.addStringsToVector( myServices,
				   theServiceNames,
				   DAConstants.NO_DUPLICATES,
				   1001
                                 );
    }
    
    void addServices(String[] theServiceNames)
    {
	
	if (theServiceNames == null) {
	    return;
	}

	DAUtil.addStringsToVector( myServices,
				   theServiceNames,
				   DAConstants.NO_DUPLICATES,
				   1001
                                 );
    }
    
    void addAService(String theServiceName)
    {

	if (theServiceName == null) {
	    return;
	}

	DAUtil.addAStringToVector( myServices,
				   theServiceName,
				   DAConstants.NO_DUPLICATES,
				   1001
                                 );
    }
    
    void removeAService(String theServiceName)
    {

	if (theServiceName == null) {
	    return;
	}

	DAUtil.removeAStringFromVector( myServices,
					theServiceName,
					1001
                                      );
    }

    boolean isAttributePresent(String theName)
    {
	DAAttribute aAttribute = getAttribute(theName);
	String[] aValues = null;
	int aMatchCount = 0;

	if (aAttribute == null) {
	    return false;
	}

	aValues = aAttribute.getValues();

	if ((aValues == null) || (aValues.length == 0)) {
	    return false;
	}

	return true;
    }


    /**
     * *********************************************************************
     *
     * Implementation:  Package Access Methods
     *
     * *********************************************************************
     */
    Vector getAttributeVector()
    {
	return _attributes;
    }

    Vector getReadServicesVector()
    {
	return _readServices;
    }
    public void setStatus(String value)
    {
    	
    }
    public String getStatus()
    {
     	return null;
    }
    void setName(String theName)
    {
	_name = theName;
    }
    /**
     * An empty or null name falls back to the uid for users and the "o" value for organizations.
     * Other types return the stored name, possibly empty.
     */
    public String getName()
    {
        if( _name != null && _name.length() !=0 )
	{
	    return _name;
	}
	else
	{
	    if( this instanceof DAUser )
	    {
		return getFirstValue(DAConstants.UID);
	    }
            else
            {
		if( this instanceof DAOrganization )
		{
		    return getFirstValue( "o" );
		}
                else 
		{
		    return _name;
		}
	    }
	}	
    }

    /**
     * DNs compare case-insensitively. Throws if this object has no DN while the other has one.
     */
    boolean equals(DAObject theDAObject)
    {
	String aThatName = null;
	String aThisName = null;

	if ((theDAObject == null) ||
	    ((aThatName = theDAObject.getDN()) == null)) 
	{
	    return false;
	}

	aThisName = getDN();

	return aThisName.equalsIgnoreCase(aThatName);
    }

   public boolean equals(Object theObject)
   {
	// The cast throws ClassCastException for an argument that is not a DAObject.
	DAObject aDAObject = (DAObject)theObject;
	String aThatName = null;
	String aThisName = null;

	if ((aDAObject == null) ||
	    ((aThatName = aDAObject.getDN()) == null)) 
	{
	    return false;
	}

	aThisName = getDN();
	return aThisName.equalsIgnoreCase(aThatName);
    }

    boolean equalsDn(String theDn)
    {
	// Compares against the cached _dn field without looking it up, and a null argument throws.
	return (theDn.equalsIgnoreCase(_dn)) ? true : false;
    }

    /**
     * Every pair must match; the loop stops at the first miss. A null map matches everything.
     */
    boolean match(Map theAvPairs)
    {
	Set aKeySet = null;
	Iterator aKeySetIterator = null;
	boolean aMatchResult = true;
	DAAttribute aAttribute = null;
	String aAttributeName = null;
	String aAttributeValue = null;

	if (theAvPairs == null) {
	    return true;
	}

	aKeySetIterator = theAvPairs.keySet().iterator();

	while (aKeySetIterator.hasNext() && aMatchResult) 
	{
	    aAttributeName = (String)aKeySetIterator.next();
	    aAttributeValue = (String)theAvPairs.get(aAttributeName);
	    
	    // The DN check result is overwritten by the attribute check that follows, so a "dn" key
	    // only matches through a "dn" attribute.
	    if ( aAttributeName.equalsIgnoreCase("dn") )
	    {
		aMatchResult = equalsDn(aAttributeValue);
	    }
	    if ((aAttribute = getAttribute(aAttributeName)) == null) {
		aMatchResult = false;
	    }
	    else 
	    {
		aMatchResult = 
		    aAttribute.matchesValue(aAttributeValue);
	    }
	}
	
	return aMatchResult;
    }

    boolean matchPartialDn(String thePartialDn)
    {
	String aDn = _dn;

	// Throws when the DN has not been set or cached.
	return aDn.endsWith(thePartialDn);
    }

    boolean hasRequiredAttributes( DATask theTask )
    throws DAException
    {
        // Always reports the required attributes as present.
        Vector aServiceNamesToAddVector = null;
        boolean aBoolReturn = true;
        return aBoolReturn;
    }

    DAAttribute getCosAttribute()
    {
	return new DAAttribute("inetcos");
    }

    /**
     * Replays the pending "inetcos" changes over the services read earlier and returns the
     * resulting list of service names. Each value is reduced to its name through DASpNameCount
     * before comparison.
     */
    Vector resolveServiceModifications()
    {
	// This method works by keeping the vector copy of the
	// attribute inetcos. It adds services to the vector on
	// ADD operations, deletes from the Vector on DELETE
	// operations, and replaces all with new services.
	    
	String[] aCurrentServices = null;
	String[] aServiceNames = null;
	String aServiceName = null;
	DAAttribute aCosAttribute = null;
	DAAttribute aChangeAttribute = null;
	DASpNameCount aService = null;
	Vector aCurrentServicesVector = null;
	Vector aServiceNamesVector = null;
	int aIndex = -1;
	int aStartIndex = 0;
	int aAddIndex = 0;
	int aDeleteIndex = 0;
	int aOperation = 0;
	int aIdx = 0;

	// The running list starts from the services captured by fillReadServices; with nothing
	// captured it starts empty, and with no pending changes it is returned unchanged.
	aCosAttribute = getCosAttribute();
	aCurrentServicesVector = getReadServicesVector();

	if (aCurrentServicesVector == null) {
	    aCurrentServicesVector = new Vector();
	}
	else
	{
	    aCurrentServicesVector = new Vector(aCurrentServicesVector);
	}

	if ( (_changedAttributes == null) || 
	     (_changedAttributes.size() == 0)
             ) 
	{
	    return aCurrentServicesVector;
	}
	
	// Walks every pending change to the "inetcos" attribute in the order it was recorded, so a
	// later replace discards earlier adds and a later delete undoes an earlier add. The search
	// relies on the attribute's own equals to match the name-only probe returned by
	// getCosAttribute().
	while ((aIndex = _changedAttributes.
                         indexOf( aCosAttribute, aStartIndex 
                                ) 
               ) != -1) 
	{
	    aChangeAttribute = 
                ( DAAttribute )_changedAttributes.elementAt( aIndex );

        aOperation = aChangeAttribute.getOperation();
	    aServiceNames = aChangeAttribute.getValues();

	    // Advance past this entry before any continue, otherwise indexOf would find the same entry
	    // again and the loop would never end.
	    aStartIndex = aIndex + 1;

        // An entry with no values is skipped, so a replace with an empty list leaves the running
        // service list unchanged instead of clearing it.
        if ( ( aServiceNames == null ) || 
             ( aServiceNames.length == 0 )
           )
        {
            continue;
        }

	    switch ( aChangeAttribute.getOperation() )
	    {
		case DAAttribute.ADD:{
		
                    for ( aIdx = 0; aIdx < aServiceNames.length; aIdx++ )
		    {
                        aService = new DASpNameCount(aServiceNames[aIdx]);
		        aServiceName = aService.getName();

                        // Adds only names not already present, so the running list holds each
                        // service name once.
                        if ( ( aAddIndex = aCurrentServicesVector.
                               indexOf(aServiceName) 
                             ) == -1 
                           )
                        { 
                            aCurrentServicesVector.add(aServiceName);
			    }
			}
		    continue;
		   }
		case DAAttribute.REPLACE:{
		    // REPLACE starts a fresh vector, so every service gathered before this entry is
		    // dropped and only the names in this entry remain.
		    aCurrentServicesVector = new Vector();

		    for (aIdx = 0; aIdx < aServiceNames.length; aIdx++) 
		    {
                        aService = new DASpNameCount( aServiceNames[aIdx] );
		        aServiceName = aService.getName();

		        aCurrentServicesVector.add(aServiceName);
			}
		    continue;
		   }
		case DAAttribute.DELETE:{
		    for ( aIdx = 0; aIdx < aServiceNames.length; aIdx++ )
		    {
                        aService = new DASpNameCount( aServiceNames[aIdx] );
		        aServiceName = aService.getName();

                        if ( ( aDeleteIndex = aCurrentServicesVector.
                               indexOf( aServiceName )
                             ) != -1 
                           )
                        {
                            aCurrentServicesVector.removeElementAt( aDeleteIndex );
			    }
			}
		    continue;
		   }
                default:{
			continue;
		       }
	    }
	}

	return aCurrentServicesVector;
    }
	
    /**
     * For a "create" operation, additions go straight into the attributes to be written. For any
     * other operation they are recorded as changes. Deletions are always recorded as changes.
     */
    void addServiceChangeAttributes( DATask theTask,
                                     String theOperation )
    throws DAException
    {
        Vector aIsAddServices = new Vector();
        Vector aIsDeleteServices = new Vector();
        String[] aServiceValues = null;

	getIsServicesModifications( aIsAddServices, 
                                    aIsDeleteServices,
                                    theTask
                                  );
        
	if ( aIsAddServices.size() > 0 )
	{
	    aServiceValues = new String[1];
	    aServiceValues = ( String[] )aIsAddServices.toArray( aServiceValues );

	    if (theOperation.equalsIgnoreCase("create")) {
		_attributes.add(new DAAttribute("services",
						DAAttribute.ADD,
						aServiceValues));
	    }
	    else 
	    {
		_changedAttributes.add(new DAAttribute("services",
						       DAAttribute.ADD,
						       aServiceValues));
	    }
	}

	if ( aIsDeleteServices.size() > 0 )
	{
	    aServiceValues = new String[1];
	    aServiceValues = (String[])aIsDeleteServices.toArray(aServiceValues);
	    _changedAttributes.add(new DAAttribute("services",
						   DAAttribute.DELETE,
						   aServiceValues
                                                  )
                                  );
	}
    }

    /**
     * Fills the two caller-supplied vectors with the service types that the resolved services gain
     * and lose compared with the services read earlier. Both vectors must be non-null or nothing
     * is added.
     */
    void getIsServicesModifications( Vector theIsServicesToAdd, 
				     Vector theIsServicesToDelete,
				     DATask theTask
                                   )
    throws DAException
    {
	String[] aCurrentSpNames = null;
	String aIsName = null;
	Vector aCurrentSpNamesVector = null;
	Vector aResolvedSpNamesVector = null;
	Vector aCurrentIsNamesVector = null;
	Vector aResolvedIsNamesVector = null;
	Iterator aIterator = null;

	if ((theIsServicesToAdd == null) || (theIsServicesToDelete == null)) {
	    return;
	}

	aResolvedSpNamesVector = resolveServiceModifications();

	aCurrentSpNamesVector = getReadServicesVector();

	aCurrentIsNamesVector = getIsServiceNames( aCurrentSpNamesVector,
			                           theTask 
                                         );
	aResolvedIsNamesVector = getIsServiceNames( aResolvedSpNamesVector,
				                    theTask 
                                          );
	
	// A type is added only when it appears in the resolved set and not in the current one. For
	// example, current {A,B} and resolved {B,C} yield add {C} and delete {A}.
	aIterator = aResolvedIsNamesVector.iterator();

	while ( aIterator.hasNext() )
	{
	    aIsName = (String)aIterator.next();

	    if (aCurrentIsNamesVector.indexOf(aIsName) == -1) {
		theIsServicesToAdd.add(aIsName);
	    }
	}
	
	aIterator = aCurrentIsNamesVector.iterator();
	
	while ( aIterator.hasNext() )
	{
	    aIsName = (String)aIterator.next();

	    if (aResolvedIsNamesVector.indexOf(aIsName) == -1) {
		theIsServicesToDelete.add(aIsName);
	    }
	}
    }

    /**
     * Merges the service types of every named package into one set, so a type shared by two
     * packages appears once. The order of the returned vector follows HashSet iteration order.
     */
    Vector getIsServiceNames( Vector theSpNames, DATask theTask )
    throws DAException
    {
	Iterator aIterator = null;
	Set aIsReturnNames = new HashSet();
	Set aIsNames = null;
	String aSpName = null;
	Vector aReturnVector = null;

	if ((theSpNames == null) || (theSpNames.size() == 0)) {
	    return new Vector();
	}

	aIterator = theSpNames.iterator();

	while ( aIterator.hasNext() )
	{
	    aSpName = (String)aIterator.next();
	    if ((aIsNames = 
		 getIsServicesForSp(aSpName, theTask)) != null)
	    {
		aIsReturnNames.addAll(aIsNames);
	    }
	}

	aReturnVector = DAUtil.convertToVector( aIsReturnNames );

	return aReturnVector;
    }

    /**
     * Returns null when the name or task is null, when the package is not found, or when it has no
     * service types. Callers treat null as contributing nothing.
     */
    Set getIsServicesForSp( String theSpName, DATask theTask )
    throws DAException
    {
	DAServicePackageManager aSpManager = DAConnection.
	                                     getServicePackageManager();
	DAServicePackage aSp = null;
	Set aReturnSet = null;
	int aIdx = 0;
	String[] aServiceTypes = null;
	String aServiceType = null;

	if ((theSpName == null) || (theTask == null)) {
	    return null;
	}

      aSp = aSpManager.getServicePackage( theSpName, theTask );
      
      if ( aSp == null ) {
      return null;
      }

	aServiceTypes = aSp.getServiceTypes();

	if ((aServiceTypes == null) || (aServiceTypes.length == 0))
	{
	    return null;
	}

	aReturnSet = new HashSet();

	for (aIdx = 0; aIdx < aServiceTypes.length; aIdx++)
	{
	    aServiceType = aServiceTypes[aIdx];
	    aReturnSet.add(aServiceType);
	}

	return aReturnSet;
    }

    /**
     * Builds names from the object kind and the service. For example, a DAUser with "mail" gives
     * "UserMailService". The match is case-insensitive, but the output always uses the fixed
     * casing.
     */
    String[] convertIsNamesToServiceSchemaNames( String[] aServiceValues )
    {
	String aObjectTypeString = null;
	String aServiceTypeString = null;
	String aServiceName = null;
	String[] aReturnArray = null;
	Vector aReturnVector = null;
	int aIdx = 0;

	if ((aServiceValues == null) || (aServiceValues.length == 0))
	{
	    return aServiceValues;
	}

	if (this instanceof DAUser) {
	    aObjectTypeString = "User";
	}
	else if (this instanceof DAOrganization)
	{
	    aObjectTypeString = "Domain";
	}
	else
	{
	    aObjectTypeString = "UnknownObject";
	}

	aReturnVector = new Vector();

	for (aIdx = 0; aIdx < aServiceValues.length; aIdx++)
	{
	    aServiceName = aServiceValues[aIdx];

	    if (aServiceName.equalsIgnoreCase("Mail")) {
		aServiceTypeString = "Mail";
	    }
	    else if (aServiceName.equalsIgnoreCase("Calendar"))
	    {
		aServiceTypeString = "Calendar";
	    }
	    else
	    {
		aServiceTypeString = "unknownService";
	    }

	    aReturnVector.
		add(aObjectTypeString+aServiceTypeString+"Service");
	}

	aReturnArray = new String[1];

	aReturnArray = (String[])aReturnVector.toArray(aReturnArray);

	return aReturnArray;
    }

    /**
     * Captures the "inetcos" values as the baseline that resolveServiceModifications and
     * getIsServicesModifications compare against. It must run before any pending service changes
     * are resolved. With no values the previous baseline is kept.
     */
    void fillReadServices()
    {
	
	String[] aCurrentServices = getAttributeValues( "inetcos" );
	
	if (aCurrentServices != null) {
	    _readServices = DAUtil.convertToVector(aCurrentServices);
	}
    }

    void print()
    {
	for (int i=0; i< _attributes.size(); i++ )
	{
	    DAAttribute attr = (DAAttribute) _attributes.elementAt( i );
	    attr.print();
	}
    }
}
