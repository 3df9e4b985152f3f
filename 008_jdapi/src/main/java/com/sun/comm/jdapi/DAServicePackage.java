package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * An abstraction for a "Service Package Object". This is a specialization of the DAObject
 * object. The admin enters logical groupings for providing different levels of service to users
 * and those are stored in the directory as service package containers.
 * <p>
 * Whenever a user is associated with a service package, the "Allowed Attributes" of
 * the service package which the user is associated with are automatically included as
 * object classes of which the user's entry is an instance in addition to those which
 * are present as the values of an entry's objectclasses attribute.
 * <p>
 * Similarly, all the "Required Attributes" of the service package which the user is
 * associated with become required (mandatory) attributes for the user based on the
 * objectclasses that the user is an instance of. In addition, these "Required Attributes"
 * get added to the "Allowed Attributes" list for an entry.
 * <p>
 * Finally, all the "COS Attributes" of the service package which the user is associated with
 * become required attribute values for the user. This COS attributes are defined here -
 * along with default values.
 */
public class DAServicePackage extends DAObject {

    /**
     * Vector to hold all the status attributes of this object.
     */
    private Vector _statusAttributes = new Vector();

    /**
     * Vector to hold all the required attributes of this object.
     */
    private Vector _requiredAttributes = new Vector();

    /**
     * Vector to hold all the optional attributes of this object.
     */
    private Vector _optionalAttributes = new Vector();

    /**
     * Vector to hold all the COS attributes of this object.
     */
    private Vector _cosAttributes = new Vector();

    /**
     * Vector to hold all the overwriteable attributes of this object.
     */
    private Vector _writeableAttributes = new Vector();

    /**
     * Vector to hold all the type of objects and service of this DAServicePackage's
     * instance. For example mail-domain, calendar-domain, mail-user, calendar
     * user.
     */
    private Vector _typeAndObject = new Vector();

    /**
     * Service "string type" for mail service.
     */
    public static final String MAIL_SERVICE = "mail";

    /**
     * Service "string type" for calendar service.
     */
    public static final String CALENDAR_SERVICE = "calendar";

    /**
     * Static service map.
     */
    private static Map sServiceMap = null;

    // constructor
    DAServicePackage(){
    }

    /**
     * Get the service types that this DAServicePackage applies to. This method
     * returns an array of strings - the service name part of each service
     * descriptor.
     *
     * @return String array which represents the services for which this template specifies values.
     */
    public String[] getServiceTypes(){

        // return array
        String[] aServiceTypeArray = null;

        // statuses
        String[] aStatusSplit = null;
        // Unused local.
        String aStatusString = null;

        // return vector which will later be converted into an array
        Vector aServiceTypeVector = new Vector();

        // service descriptor to be used
        DAServiceName aDAServiceName = null;

        // iterator to iterate over the types
        Iterator aIterator = null;

        // if no service descriptors - no service types - return null
        if ((_typeAndObject == null) || (_typeAndObject.size() == 0))
            return null;

        // iterate over the type vector of DAServiceName objects
        aIterator = _typeAndObject.iterator();

        // iterate over the objects and get the 'string' for the service type

        while (aIterator.hasNext()){
            // Entries come from addCosAttribute, one per value of a SERVICE-type attribute.
            aDAServiceName = (DAServiceName)aIterator.next();
            // The service name is null for descriptors that could not be parsed, so the array may
            // contain nulls and duplicates such as two "mail" entries.
            aServiceTypeVector.add(aDAServiceName.getServiceName());
        }

        // create the array, initialize with sample initial member
        aServiceTypeArray = new String[1];

        // populate values in to array
        aServiceTypeArray = (String[])aServiceTypeVector.toArray(aServiceTypeArray);

        // return the array
        return aServiceTypeArray;
    }

    /**
     * Get the name of the attribute which holds the status value for this DAObject for
     * the given service type.
     *
     * @param theServiceName The service type for which status is desired.
     * @throws DAException Invalid argument or status attribute for desired service type could not be found.
     * @return String representing the name of the attribute holding the status value.
     */
    public String getServiceStatusAttributeName(String theServiceName) throws DAException {

        // iterator
        Iterator aIterator = null;

        // statuses
        String[] aStatusSplit = null;
        // Stays null when no entry matches, which triggers the exception below.
        String aStatusAttributeName = null;
        String aStatusString = null;

        // check for null argument
        if (theServiceName == null)
            throw new DAException("Invalid argument for method");

        // iterate over the statuses
        aIterator = _statusAttributes.iterator();

        // statuses are stored in the form - STATUS_ATTRIB:SERVICE-TYPE
        while (aIterator.hasNext()){

            // get the status string
            aStatusString = (String)aIterator.next();

            // split on ':' to get status attribute and service type
            aStatusSplit = aStatusString.split(":");

            // compare argument service type with service component of this split
            if (aStatusSplit[1].equalsIgnoreCase(theServiceName)){
                // The first match wins; the names are stored as NAME:service by addCosAttribute.
                aStatusAttributeName = aStatusSplit[0];
                // A status attribute name that itself contains ':' would shift the split, making
                // index 1 something other than the service.
                break;
            }
        }

        // if no such status attribute - throw DAException
        if (aStatusAttributeName == null)
            throw new DAException(new StringBuffer().append(":getServiceStatus - no such service : ").append(theServiceName).toString());

        // return the status attribute name
        return aStatusAttributeName;
    }

    /**
     * Get the status attribute for this DAObject for the given service
     * type.
     *
     * @param theServiceName The service type for which status is desired.
     * @throws DAException Status attribute for desired service type could not be found.
     * @return DAAttribute representing the attribute holding the status value.
     */
    DAAttribute getServiceStatusAttribute(String theServiceName) throws Exception {

        // status attribute name
        String aStatusAttrName = null;

        // attribute holding the status
        DAAttribute aStatusAttribute = null;

        // get the status attribute name. this call will throw exception if
        // no such service
        aStatusAttrName = getServiceStatusAttributeName(theServiceName);

        // return the attribute corresponding to this status value
        aStatusAttribute = getAttribute(aStatusAttrName);

        // return the status attribute
        return aStatusAttribute;
    }

    /**
     * Get the name of the primary object type to which this DAServicePackage
     * is associated (e.g., subscriber, domain). If this DAServicePackage can
     * be applied to more than one object, then the first encountered
     * object is returned.
     */
    public String getObjectTypeAsString(){

        // the descriptor object matching the service
        DAServiceName aServiceDescriptor = null;

        // the string to be returned
        String aObjectName = null;

        // if no service - return null object
        if (_typeAndObject.size() > 0){
            // Only the first descriptor is used, even when it could not be parsed and its object
            // is null.
            aServiceDescriptor = (DAServiceName)_typeAndObject.get(0);
            aObjectName = aServiceDescriptor.getObject();
        }

        // return the service
        return aObjectName;
    }

    /**
     * Get the COS attributes supported for a all services represented by
     * this instance. Returns a vector of DAAttribute objects.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getCOSAttributes(){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // all service means a '0' for service bit
        // we only want COS attributes
        aTypeInt |= DAAttribute.COS;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the COS attributes supported for a specific service type represented by
     * this instance. Returns a vector of DAAttribute objects.
     *
     * @param theServiceName Name of the service for which COS attributes are desired
     * @return Vector of DAAttribute objects.
     */
    public Vector getCOSAttributes(String theServiceName){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // service name as int
        aTypeInt = serviceNameToInt(theServiceName);

        // we only want COS attributes
        aTypeInt |= DAAttribute.COS;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the COS attributes of this DAServicePackage which are overwriteable.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getOverwriteableCOSAttributes(){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // we only want COS attributes and overwriteable ones
        aTypeInt |= 0x1000000;
        // 0x80 is the COS bit and 0x1000000 the overwriteable bit; the service bits stay 0, which
        // these calls treat as any service.
        aTypeInt |= DAAttribute.COS;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the COS attributes of this DAServicePackage which are overwriteable
     * for a specific service type.
     *
     * @param theServiceName String representing the service for which the attributes are desired.
     * @return Vector of DAAttribute objects.
     */
    public Vector getOverwriteableCOSAttributes(String theServiceName){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // service name as int
        aTypeInt = serviceNameToInt(theServiceName);

        // we only want COS attributes and overwriteable ones
        aTypeInt |= 0x1000000;
        // serviceNameToInt gives 512 for mail and 1024 for calendar; with COS and overwriteable
        // added, mail gives 512|0x80|0x1000000 = 0x1000280. An unknown service gives 0, the same
        // as asking for any service.
        aTypeInt |= DAAttribute.COS;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the attributes which are required to be set on any object that is
     * an instance of objectclasses that this DAServicePackage is an instance of.
     * The returned vector contains all the required attributes for a all service types.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getRequiredAttributes(){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // all service means a '0' for service bit
        // we only want the required attributes
        aTypeInt |= DAAttribute.REQUIRED;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the required attributes supported for a specific service type represented by
     * this instance. Returns a vector of DAAttribute objects.
     *
     * @param theServiceName Name of the service for which the attributes are desired
     * @return Vector of DAAttribute objects.
     */
    public Vector getRequiredAttributes(String theServiceName){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // service name as int
        aTypeInt = serviceNameToInt(theServiceName);

        // we only want the required attributes
        aTypeInt |= DAAttribute.REQUIRED;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the attributes which are allowed be set on any object that is
     * an instance of objectclasses that this DAServicePackage is an instance of.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getAllowedAttributes(){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // we only want allowed attributes for all service types
        // 0 means any service type
        aTypeInt |= DAAttribute.OPTIONAL;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get the attributes which are allowed be set for service objects represented by
     * this instance which are for a specific service type.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getAllowedAttributes(String theServiceName){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // service name as int
        aTypeInt = serviceNameToInt(theServiceName);

        // we only want allowed attributes
        aTypeInt |= DAAttribute.OPTIONAL;

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    /**
     * Get all attributes which are specified for objects represented
     * by this instance. Returns a vector of DAAttribute objects.
     *
     * @return Vector of DAAttribute objects.
     */
    public Vector getAllAttributes(){

        // Returns the live generic attribute vector, not a copy.
        return getAttributeVector();
    }

    /**
     * Get the attributes supported for a specific service type represented by
     * this instance. Returns a vector of DAAttribute objects.
     *
     * @param theServiceName Name of the service for which the attributes are desired
     * @return Vector of DAAttribute objects.
     */
    public Vector getAllAttributes(String theServiceName){

        // type mask as int
        int aTypeInt = 0;

        // return attributes vector
        Vector aReturnVector = null;

        // service name as int
        aTypeInt = serviceNameToInt(theServiceName);

        // we only want attributes for the given service type
        // so we do not specify any bit for attribute type

        // get attributes for the mask
        aReturnVector = getAttributes(aTypeInt);

        // return the attributes
        return aReturnVector;
    }

    // overrides the same method from the superclass to sort the attributes by COS type
    public void collateAttributes(){

        // iterator
        Iterator aIterator = null;

        // attribute
        DAAttribute aAttribute = null;

        // get a handle to the vector containing the attributes on this object
        Vector aAttributes = getAttributes();

        // strings which are to be used to get details of attribute on this object
        String aAttributeName = null;
        // Unused local.
        String[] aAttributeValues = null;

        // empty vector
        if ((aAttributes == null) || (aAttributes.size() == 0))
            return;

        // create a new empty attributes vector
        _attributes = new Vector();

        // iterate over the attributes vector
        aIterator = aAttributes.iterator();

        // get each attribute object in turn
        while (aIterator.hasNext()){

            // get attribute object from vector
            aAttribute = (DAAttribute)aIterator.next();

            // get the name and values of the attribute
            aAttributeName = aAttribute.getName();
            // A "dn" attribute with no values would make the index below fail, depending on what
            // getValues returns.
            aAttributeValues = aAttribute.getValues();

            // check if this attribute is 'dn'
            // if yes then skip this attribute and only use
            // internally to set the DN
            if (aAttributeName.equalsIgnoreCase("dn")){

                // set DN and name
                // also set the name of this entry
                setDN(aAttributeValues[0]);
                // Both the DN and the name take the first value of "dn"; "dn" is never added as a
                // COS attribute.
                setName(aAttributeValues[0]);
            }
            else {
                // add the attribute as a cos attribute
                addCosAttribute(aAttribute.getName(), aAttribute.getValues());
            }
        }
    }

    /**
     * Add an attribute to the entry. Since attribute values come
     * as a string from the operator, the 2nd parameter is a String
     * array. This is converted to a DAAttribute by using
     * values as type values. The method uses the protocol to encode this
     * name value array into a DAAttribute, which is a typed value.
     *
     * This can any kind of DAAttribute with syntax as follows -
     *
     * attribute-name; jdType=DAAttributeType value1 value2 value3
     *
     * if no jdType specified, then the default type OPTIONAL is used for the attribute.
     * If jdType is specified, then the value for the jdType key is converted from a string to an
     * int.
     *
     * @param theAttributeName the 'name' part for the DA attribute
     * @param theValues the String array contain the 'value' part of the DA attribute
     */
    public void addCosAttribute(String theAttributeName, String[] theValues){

        // loop counter
        int aIdx = 0;

        // the type part for the attribute, default type
        int aIntType = DAAttribute.OPTIONAL;

        // tokens
        String[] aTokens = null;
        // A one-element seed array gives toArray its String[] runtime type.
        String[] aValuesArray = null;

        // string components
        String aValue = null;
        // Any later "jdtype" token replaces an earlier one, so the last type given wins. Parsing a
        // token that is not a number throws NumberFormatException.
        String aStringType = null;

        // vector to hold all the string values ( later to be converted
        // to an array )
        Vector aValueList = new Vector();

        // attribute object to be used
        DAAttribute aAttribute = null;

        // check for non valid args
        if ((theAttributeName == null) || (theValues == null))
            return;

        // iterate over the values array
        for (aIdx = 0 ; aIdx < theValues.length ; aIdx ++){

            // get the value as string
            aValue = theValues[aIdx];

            // a value containing "jdtype" carries the typing information
            if (aValue.toLowerCase().indexOf("jdtype") >= 0){

                // format is jdType=value
                // so split on '='
                aTokens = aValue.split("=");

                // there must be two tokens
                if (aTokens.length == 2){

                    // read value of the key as string
                    aStringType = aTokens[1];

                    // convert to an integer for the corresponding type
                    aIntType = Integer.parseInt(aStringType.trim());
                }
            }
            else {
                // add to value list so that this can be made into an array later
                aValueList.add(aValue);
            }
        }

        // if we have only type, then the attribute has no values

        if (aValueList.size() > 0){

            // create a new attribute with typed values
            // the values are from the 'value' list
            aValuesArray = new String[1];
            // Example: {"jdtype=192", "mailbox"} becomes attribute values {"mailbox"} with type
            // 192 (0x80|0x40, COS and writeable). A "jdtype" token in the wrong form, such as
            // "jdtype", is dropped and is not kept as a value.
            aAttribute = new DAAttribute(theAttributeName, (String[])aValueList.toArray(aValuesArray));
        }
        else {

            // has no values
            aAttribute = new DAAttribute(theAttributeName);
        }

        // set type on this attribute
        aAttribute.setType(aIntType);

        // just add the attribute
        addCosAttribute(aAttribute);
    }

    /**
     * The attribute added to an entry is also typed. Based on the type
     * of the attribute, it is added to the various internal attributes
     * vectors for this entry. It is always added to the generic
     * attributes vector.
     */
    public void addCosAttribute(DAAttribute theAttribute){

        // if attribute is not a valid object - return
        if (theAttribute == null)
            return;

        // values
        String[] aValues = null;
        // A single attribute can go into several vectors, because each type bit is checked on its
        // own.
        int aIdx = 0;

        // if attribute of type allowable
        if (theAttribute.hasType(DAAttribute.OPTIONAL))
            DAUtil.addObjectToVector(_optionalAttributes, theAttribute, DAConstants.NO_DUPLICATES);

        // if attribute of type required
        if (theAttribute.hasType(DAAttribute.REQUIRED))
            DAUtil.addObjectToVector(_requiredAttributes, theAttribute, DAConstants.NO_DUPLICATES);

        // if attribute of type writeable
        if (theAttribute.hasType(DAAttribute.OVERWRITE))
            DAUtil.addObjectToVector(_writeableAttributes, theAttribute, DAConstants.NO_DUPLICATES);

        // if attribute of type COS
        if (theAttribute.hasType(DAAttribute.COS))
            DAUtil.addObjectToVector(_cosAttributes, theAttribute, DAConstants.NO_DUPLICATES);

        // if attribute of type status  - put it in the status vector only if
        // type of status is capturing either a mail-service or a calendar service
        if (theAttribute.hasType(DAAttribute.STATUS)){

            // mail service
            if (theAttribute.hasType(DAAttribute.MAIL_SERVICE_TYPE))
                _statusAttributes.add((new StringBuffer().append(theAttribute.getName()).append(":").append(DAServicePackage.MAIL_SERVICE)).toString());

            // calendar service
            else if (theAttribute.hasType(DAAttribute.CAL_SERVICE_TYPE))
                _statusAttributes.add(new StringBuffer().append(theAttribute.getName()).append(":").append(DAServicePackage.CALENDAR_SERVICE).toString());
        }

        // if attribute of type service - add the values of this
        // attribute as service descriptors
        if (theAttribute.hasType(DAAttribute.SERVICE)){

            // get the values of this attrib
            aValues = theAttribute.getValues();

            // iterate over all the values
            if (aValues != null){
                // Each value is parsed as "SERVICE OBJECT"; values in any other form still add a
                // descriptor, with null parts.
                for (aIdx = 0 ; aIdx < aValues.length ; aIdx ++)
                    _typeAndObject.add(new DAServiceName(aValues[aIdx]));
            }
        }

        // add this attribute to the generic attribute vector also
        DAUtil.addObjectToVector(getAttributeVector(), theAttribute, DAConstants.NO_DUPLICATES);
    }

    /*
     * Helper method to convert a string representation of a service
     * to it's corresponding int value.
     */
    protected int serviceNameToInt(String theServiceName){

        // the int to be returned
        int aReturnInt = 0;

        // check service name and do the conversion
        if (theServiceName.equalsIgnoreCase(DAServicePackage.MAIL_SERVICE))
            aReturnInt = DAAttribute.MAIL_SERVICE_TYPE;
        else if (theServiceName.equalsIgnoreCase(DAServicePackage.CALENDAR_SERVICE))
            aReturnInt = DAAttribute.CAL_SERVICE_TYPE;

        // return the int
        return aReturnInt;
    }

    // helper method to get the attributes
    // of a particular type
    private Vector getAttributes(int theTypeMask){

        // all attributes requested
        Vector aAllAttributes = getAttributeVector();

        // vector to be returned
        Vector aReturnVector = new Vector();

        // attribute to be used
        DAAttribute aAttribute = null;

        // iterator
        Iterator aIterator = null;

        // return empty vector
        if ((aAllAttributes == null) || (aAllAttributes.size() == 0))
            return aReturnVector;

        // iterate over the attributes and get the ones matching on type
        aIterator = aAllAttributes.iterator();

        // Which attributes match the mask is decided by DAAttribute.matchesType; a mask of 0 is
        // passed through when the service is unknown and no type bit is set.
        while (aIterator.hasNext()){

            // get the attribute object
            aAttribute = (DAAttribute)aIterator.next();

            // check if match for attribute type
            if (aAttribute.matchesType(theTypeMask))
                aReturnVector.add(aAttribute);
        }

        // return the arrived at vector
        return aReturnVector;
    }

    /**
     * Builds three fixed packages, runs getInformation on each, and returns the one whose name
     * matches ignoring case, or null. A null name throws.
     */
    DAServicePackage test(String theSPName) throws Exception {

        // Gold service package
        DAServicePackage aGoldServicePackage = new DAServicePackage();

        // Silver service package
        DAServicePackage aSilverServicePackage = new DAServicePackage();

        // Bronze service package
        DAServicePackage aBronzeServicePackage = new DAServicePackage();

        // current one
        DAServicePackage aSP = null;

        // values for gold
        String[][] aGoldValues = { {"jdtype=192", "mailbox"},
                                                    {"jdtype=128", "100"},
                                                    {"jdType=128", "200"}
                                                    };

        // values for silver
        String[][] aSilverValues = { {"jdtype=192", "mailbox"},
                                                    {"jdtype=128", "500"},
                                                    {"jdtype=128", "1000"}
                                                    };

        // values for bronze
        String[][] aBronzeValues = { {"jdtype=192", "mailbox"},
                                                     {"jdtype=128", "700"},
                                                     {"jdtype=128", "1200"}};

        // mail related service attributes
        String[] aMailServiceAttrNames = {"mailuserstatus", "mail", "mailalternateaddress", "mailallowedserviceaccess", "mailautoreplymode",
                                                         "mailautoreplysubject", "mailautoreplytext", "mailforwardingaddress",
                                                         "vacationenddate", "vacationstartdate"};

        // mail service values
        String[][] aMailAttributes = { {"jdtype=800", "active"},
                                                     {"jdtype=32"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16", "echo"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16"},
                                                     {"jdtype=16"}
                                                    };

        // name
        aGoldServicePackage.setName("gold");

        // COS attributes
        aGoldServicePackage.addCosAttribute("maildeliveryoption", aGoldValues[0]);
        // The same attribute is added twice; whether the second copy is kept depends on
        // DAUtil.addObjectToVector with NO_DUPLICATES.
        aGoldServicePackage.addCosAttribute("maildeliveryoption", aGoldValues[0]);
        // Type 128 marks this as COS only; the value "100" is kept as a string.
        aGoldServicePackage.addCosAttribute("mailquota", aGoldValues[1]);
        // The key "jdType" is matched here too, because the type key is compared in lowercase.
        aGoldServicePackage.addCosAttribute("mailmsgquota", aGoldValues[2]);

        // statuses
        addMailServiceAttributes(aGoldServicePackage, aMailServiceAttrNames, aMailAttributes);

        // name
        aSilverServicePackage.setName("silver");

        // COS attributes
        aSilverServicePackage.addCosAttribute("maildeliveryoption", aSilverValues[0]);
        // Silver uses the same names as gold, with its own quota values.
        aSilverServicePackage.addCosAttribute("mailquota", aSilverValues[1]);
        // Silver uses the same names as gold, with its own quota values.
        aSilverServicePackage.addCosAttribute("mailmsgquota", aSilverValues[2]);

        // statuses
        addMailServiceAttributes(aSilverServicePackage, aMailServiceAttrNames, aMailAttributes);

        // name
        aBronzeServicePackage.setName("bronze");

        // COS attributes
        aBronzeServicePackage.addCosAttribute("maildeliveryoption", aBronzeValues[0]);
        // Bronze uses the same names as gold, with its own quota values.
        aBronzeServicePackage.addCosAttribute("mailquota", aBronzeValues[1]);
        // Bronze uses the same names as gold, with its own quota values.
        aBronzeServicePackage.addCosAttribute("mailmsgquota", aBronzeValues[2]);

        // statuses
        addMailServiceAttributes(aBronzeServicePackage, aMailServiceAttrNames, aMailAttributes);

        // get information from the service packages
        getInformation(aGoldServicePackage);
        // Each getInformation call can throw, for example when no status attribute exists
        // for the first service type of a package.
        getInformation(aSilverServicePackage);
        // Each getInformation call can throw, for example when no status attribute exists
        // for the first service type of a package.
        getInformation(aBronzeServicePackage);

        // return the one requested
        if (theSPName.equalsIgnoreCase("gold"))
            return aGoldServicePackage;
        else if (theSPName.equalsIgnoreCase("silver"))
            return aSilverServicePackage;
        else if (theSPName.equalsIgnoreCase("bronze"))
            return aBronzeServicePackage;

        // unknown name
        return null;
    }

    // helper method
    private void addMailServiceAttributes(DAServicePackage theServicePackage, String[] theAttributeNames, String[][] theAttributeValues){

        // Unused local.
        int aIdx = 0;
        // Unused local.
        int aIdx2 = 0;

        // The names and values arrays are paired by index, so the values array must be at least as
        // long as the names array.
        for (aIdx = 0 ; aIdx < theAttributeNames.length ; aIdx ++){

            // Example: "mailuserstatus" with jdtype=800 is 0x320, made of 512 (mail), 256 (status)
            // and 32 (required). It is stored as "mailuserstatus:mail" in the status list and also
            // added to the required list.
            theServicePackage.addCosAttribute(theAttributeNames[aIdx], theAttributeValues[aIdx]);
        }
    }

    // get information DAObject instance
    public static void getInformation(DAServicePackage theServicePackage) throws Exception {

        // These locals only hold results from the calls below.
        String aString = null;
        // These locals only hold results from the calls below.
        String[] aStrings = null;
        // These locals only hold results from the calls below.
        DAAttribute aAttribute = null;
        // These locals only hold results from the calls below.
        Vector aVector = null;
        // These locals only hold results from the calls below.
        boolean aBoolean = true;

        // instance specific
        aString = theServicePackage.getName();

        // get service types for this level
        aStrings = theServicePackage.getServiceTypes();

        // status of services
        if ((aStrings != null) && (aStrings.length > 0)){
            aAttribute = theServicePackage.getServiceStatusAttribute(aStrings[0]);
            // Throws DAException when no status attribute exists for the first service type.
            aString = theServicePackage.getServiceStatusAttributeName(aStrings[0]);
        }

        // captive services
        aStrings = theServicePackage.getServiceTypes();

        // captive attributes
        aVector = theServicePackage.getCOSAttributes();
        // Each call returns a new filtered Vector, and the result is discarded.
        aVector = theServicePackage.getOverwriteableCOSAttributes();
        // Each call returns a new filtered Vector, and the result is discarded.
        aVector = theServicePackage.getRequiredAttributes();
        // Each call returns a new filtered Vector, and the result is discarded.
        aVector = theServicePackage.getAllowedAttributes();
        // Each call returns a new filtered Vector, and the result is discarded.
        aVector = theServicePackage.getAllAttributes();

        // attribute specific information
        aString = theServicePackage.getFirstValue("maildeliveryoption");
        // The values are read only and nothing is changed.
        aStrings = theServicePackage.getAttributeValues("maildeliveryoption");

        // singular attribute we have been looking at
        aAttribute = theServicePackage.getAttribute("mailautoreplymode");

        // getAttribute may return null when the name is absent.
        if (aAttribute != null){
            // The result is overwritten and not used.
            aBoolean = aAttribute.hasType(DAAttribute.OPTIONAL);
        }

        // get a status attribute
        // this is just for understanding
        aAttribute = theServicePackage.getAttribute("mailuserstatus");
        // getAttribute may return null when the name is absent.
        if (aAttribute != null){
            // These checks have no lasting effect.
            aBoolean = aAttribute.hasType(DAAttribute.OPTIONAL);
            // These checks have no lasting effect.
            aBoolean = aAttribute.hasType(DAAttribute.STATUS);
            // These checks have no lasting effect.
            aBoolean = aAttribute.hasType(DAAttribute.REQUIRED);
            // 288 combines 256 (status) and 32 (required).
            aBoolean = aAttribute.hasType(288);
        }
    }
}
