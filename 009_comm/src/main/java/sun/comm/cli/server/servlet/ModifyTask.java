package sun.comm.cli.server.servlet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sun.comm.cli.server.util.commAvailableService;

/**
 *  This class takes care of all modification of an object. It deletes
 *  attributes for an object, adds attributes to an object, replaces the
 *  existing attributes with new value, adds services and attributes to an object,
 *  and modifies services and attributes.
 *
 */
public class ModifyTask extends Task {

    /**
     * One holder per task instance. Once it has been seeded from the stored rights, later add and
     * delete calls in the same request build on its state, not on the stored value.
     */
    commAccessRights sCommAccessRights = null;
    /**
     *  Creates a new ModifyTask object
     * @throws java.lang.Exception when error occurs.
     */
    public ModifyTask () throws Exception {
        super();
        sCommAccessRights = new commAccessRights();
    }

    /**
     *  Handles modification of an object and its attributes.
     *
     * @param td task data.
     * @throws java.lang.Exception on error
     */
    public void doTask (TaskData td) throws Exception {
        // Subclasses call this first, before reading the object being modified.
        super.doTask(td);
    }

    /**
     *  Modify Attributes of an object
     *
     * @param td task data.
     *
     * @param addServicesAndAttributes services to be added and
     *        their corresponding attributes.
     *
     * @param modServicesAndAttributes services to be modified and
     *        their corresponding attributes.
     *
     * @param addAttributes attributes to be added to an object.
     *
     * @param deleteAttributes attributes to be deleted from an object.
     *
     * @param replaceAttributes attributes to be replaced in an object.
     *
     * @throws java.lang.Exception if modification fails.
     */
    protected void modify (
            TaskData td,
            Map addServicesAndAttributes,
            Map modServicesAndAttributes,
            Map addAttributes,
            Map deleteAttributes,
            Map replaceAttributes) throws Exception {
    } // end method modify

    /**
     * Returns attributes and values in Set for an objects.
     *
     * @param currentAttributes the current attributes of an object.
     *
     * @param attrName the attribute for which values are to be returned.
     *
     * @param values the values for the attribute.
     *
     * @throws java.lang.Exception if any error occured.
     */
    protected Set getExistingValues(
            Map currentAttributes,
            String attrName,
            Set values)
            throws Exception {

        // Returns current values plus requested values, e.g. current {a} with values {b} gives
        // {a,b}. If the attribute is absent, the passed set itself is returned.
        Set oldValues, newValues;

        if (currentAttributes == null) {
            throw new Exception(td.resource.getString("error", "noAttributes"));
        }

        // Rights are merged through the access-rights holder instead of a set union. The name
        // check here ignores case, while the map lookup below does not.
        if ( attrName.equalsIgnoreCase("icsallowrights")) {
            return (addRightsValue(values, currentAttributes));
        }

        oldValues = null;
        newValues = null;
        if (currentAttributes.containsKey(attrName)) {
            oldValues = (Set)currentAttributes.get(attrName);
            // Also true for an empty values set, so an empty add against an existing attribute
            // throws.
            if (oldValues.containsAll(values)) {
                throw new Exception(td.resource.getString("error", "attributeValueAlreadyExist") +
                        ": " + attrName);
            } else {
                // add the new values to the existing ones
                newValues = new HashSet();
                // make sure we don't add duplicates
                newValues.addAll(oldValues);
                newValues.addAll(values);
            }
        }
        if (newValues != null) {
            return newValues;
        } else {
            return values;
        }

    } // end method getExistingValues

    /**
     * Returns attributes and values in Set for an objects.
     *
     * @param currentAttributes the current attributes of an object.
     *
     * @param attrName the attribute for which values are to be returned.
     *
     * @param values the values for the parameters.
     *
     * @throws java.lang.Exception when error occurs.
     */
    protected Set deleteFromExistingValues(
            Map currentAttributes,
            String attrName,
            Set values) throws Exception {

        // Returns the values left after removal; removing every value gives an empty set. An empty
        // values set returns an unchanged copy. Every named value must currently exist.
        Set oldValues, newValues;

        if (currentAttributes == null) {
            throw new Exception (td.resource.getString("error", "noAttributes"));
        }

        // Rights are removed through the access-rights holder instead of a set difference.
        if ( attrName.equalsIgnoreCase("icsallowrights")) {
            return (deleteRightsValue(values, currentAttributes));
        }


        oldValues = null;
        newValues = null;
        // get a list of values that should be remained after some values deleted
        if (currentAttributes.containsKey(attrName)) {
            newValues = new HashSet();
            oldValues = (Set)currentAttributes.get(attrName);
            if (oldValues.containsAll(values)) {

                // remove the values to be deleted from the old ones
                newValues.addAll(oldValues);
                newValues.removeAll(values);

            } else {
                // exception - cannot delete attribute values that do not exist
                throw new Exception (td.resource.getString("error", "attributeValueNotExist") +
                        ": " + attrName);
            }
        }

        if (newValues != null) {
            return newValues;
        } else {
            // exception - cannot delete attibute with no values set
            throw new Exception(td.resource.getString("error", "attributeNotExist") +
                    ": " + attrName);
        }
    } // end method deleteFromExistingValues

    /**
     * Checks whether value is empty or not.
     *
     * @param values The values that needs to be checked for empty.
     */
    protected boolean valueIsEmpty (Set values) {
        // Empty means exactly one element equal to "". A set like {"", "a"} or {" "} is not empty
        // by this check.
        if ( (values.size() == 1) && (values.contains("")) ) {
            return true;
        }
        return false;
    } // end method valueIsEmpty



    /**
      * addRightsValue methods add the new right value to the AllowRights string
      * and return the set as string
      *
      * @param theRightsValue the value of acess rights passed to the method, should be a string form
      * @param theCurrentAttributes the attributes of an object.
      * @return Set new access rights
      */
    protected Set addRightsValue (
            Set theRightsValue,
            Map theCurrentAttributes)
            throws Exception {
        Set aNewRightsValuesSet = null;
        String aCurrentRightString = null;

        // The stored rights string seeds the holder only on the first call. Later calls ignore it
        // and work on the holder's accumulated state.
        aCurrentRightString = getRightsString(theCurrentAttributes);
        if ( !sCommAccessRights.hasBeenSet() ) {
            sCommAccessRights.setAccessRights(aCurrentRightString);
        }
        sCommAccessRights.addRightValue(theRightsValue);
        aNewRightsValuesSet = sCommAccessRights.getRightsAsSet();
        return aNewRightsValuesSet;
    } // end method addRightsValue


    /**
      * deleteRightValue method removes the existing rights and return the
      * set in a string form.
      *
      * @param theRightsValue the value of acess rights passed to the method, should be a string form
      * @param theCurrentAttributes the attributes of an object.
      * @return Set old rights that remain.
      */
    protected Set deleteRightsValue (
            Set theRightsValue,
            Map theCurrentAttributes)
            throws Exception {
        Set aNewRightsValuesSet = null;
        String aCurrentRightString = null;

        aCurrentRightString = getRightsString(theCurrentAttributes);
        if ( !sCommAccessRights.hasBeenSet() ) {
            sCommAccessRights.setAccessRights(aCurrentRightString);
        }
        sCommAccessRights.deleteRightValue(theRightsValue);
        aNewRightsValuesSet = sCommAccessRights.getRightsAsSet();
        return aNewRightsValuesSet;
    } // end method deleteRightsValue


    /**
     *  Retrieves the the current AllowRights String of the object
     *
     * @param theCurrentAttributes the current attributes of the object to
     *        be retrieved.
     */
    protected String getRightsString(Map theCurrentAttributes) throws Exception {

        Iterator aIterator = null;
        Set      aCurrentValueSet = null;
        String   aCurrentRightString = null;

        // Only the first element is used. With several values, which one comes first depends on
        // the set's iteration order. Null results if the attribute is absent or empty.
        aCurrentValueSet = (Set)theCurrentAttributes.get("icsallowrights");

        if ( aCurrentValueSet != null ) {
            aIterator = aCurrentValueSet.iterator();
            for (int i = 0; aIterator.hasNext(); i++) {
                aCurrentRightString = (String)aIterator.next();
                break;
            }
        }

        return aCurrentRightString;
    } // end method getRightsString

    /**
     *  Retrieves the the passed AllowRights as a String
     *
     * @param theRightsValue the value of allowrights to be retrieved.
     */
    protected String getRightsString(Set theRightsValue) throws Exception {

        Iterator aIterator = null;
        int      aRightValue = -1;
        String   aRightString = null;


        // Takes the first element only; an empty set gives null.
        aIterator = theRightsValue.iterator();
        for (int i = 0; aIterator.hasNext(); i++) {
            aRightString = (String)aIterator.next();
            break;
        }

        return aRightString;
    } // end method getRightsString


    /**
     *  Converts a Set into a Vector of commAvailableServices
     *  Conversion takes a list of service names and creates a new commAvailableService object for
     *  each name in the list. Each individual object is added to the Vector to be returned.
     *
     *  @param theServiceValues a set values that would be a commAvailableService string
     *
     *  @return vector of commAvailableService objects
     */
    protected Vector convertAvailableServices(Set theServiceValues) {

        Iterator            aIterator    = null;
        String              aValue       = null;
        commAvailableService aAvailableService = null;
        Vector              aReturnVector = new Vector();

        // A null input gives an empty vector rather than null.
        if (theServiceValues == null ) return aReturnVector;

        aIterator = theServiceValues.iterator();

        while ( aIterator.hasNext() ) {
            aValue       = null;
            aAvailableService = null;

            aValue = (String)aIterator.next();

            // create a commAvailableService with this name
            aAvailableService = new commAvailableService(aValue);

            // add this object to the vector
            aReturnVector.add(aAvailableService);

        }

        return aReturnVector;

    } // end method convertAvailableServices

    /**
     *  Takes a vector of objects and gets the string represention of
     *  each one. It creates a set of string represnetation of each object
     *  in the Vector. This set is then returned.
     *
     *  @param theServiceVector  vector of commAvailableService objects
     *
     *  @return set representing values of commAvailableService objects
     */
    protected Set getStringValueSet(Vector theServiceVector ) {

        // Ordering is lost and services with equal string forms collapse into one entry.
        Iterator aIterator                = theServiceVector.iterator();
        Set      aReturnSet               = new HashSet();
        String   aValue                   = null;

        commAvailableService aCommAvailableService = null;

        while ( aIterator.hasNext() ) {

            aCommAvailableService = (commAvailableService)aIterator.next();

            aValue = aCommAvailableService.toString();

            aReturnSet.add(aValue);

        } // end while

        return aReturnSet;

    } // end method getStringValueSet

} // end class ModifyTask
