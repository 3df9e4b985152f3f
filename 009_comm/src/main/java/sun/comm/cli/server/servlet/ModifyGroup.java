package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMGroup;
import com.meltatra.am.sdk.AMGroupContainer;
import com.meltatra.am.sdk.AMOrganization;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

/**
 *  This class contains methods to modify a group.
 *
 */
public class ModifyGroup extends ModifyTask {

    /** Group object to be modified. */
    private AMGroup myGroup = null;

    /** The organization holding the group. */
    private AMOrganization theOrg = null;

    /** The original attributes (before making modification)
     */
    private Map currentAttributes = null;

    /**
     *  Creates a new ModifyGroup.
     * @throws java.lang.Exception if instance creation <B>fails</B>
     */
    public ModifyGroup ()
    throws Exception {
        super();
    }

    /**
     *  Method that handles modification of a group.
     *
     * @param td the container for data required to process this request
     *
     * @throws java.lang.Exception when request cannot be processed
     */
    public void doTask (TaskData td)
    throws Exception {
        Map[] maps;

        super.doTask(td);

        // Only the group object type is handled; any other type is reported as an internal
        // configuration error before the directory is touched.
        if (! objectType.equalsIgnoreCase("group")) {
            throw new CommCLIException(
                      td.resource.getString("error", "internalConfig"));
        }

        // groups are looked up by name in the organization's default group container
        String orgDN = this.amstore.getOrganizationDN(opDomain, null);
        this.theOrg = amstore.getOrganization(orgDN);
        // For example, a container RDN of ou=Groups and an organization DN of o=example,o=root
        // give ou=Groups,o=example,o=root.
        String gcDN = td.resource.getString("DefaultGroupContainer", "rdn") + "," + orgDN;
        AMGroupContainer groupContainer = amstore.getGroupContainer(gcDN);
        String groupName = td.req.getParameter(td.resource.getString("attr", "cn"));
        // The group is found by its cn parameter, so a request without one cannot go on.
        if (groupName == null) {
            throw new CommCLIException("cn is null");
        }

        Map avPairs = new HashMap();
        Set groupNames = new HashSet();
        groupNames.add(groupName);
        avPairs.put("cn", groupNames);

        // one-level search scope
        Set groups = groupContainer.searchGroups("*", avPairs, 1);
        // Exactly one match is required. No match and several matches both stop the task here with
        // the same message.
        if (groups.size() != 1) {
            throw new CommCLIException("No group found that matches name "
                + groupName);
        }

        String groupDN = (String)groups.iterator().next();
        int groupType = amstore.getAMObjectType(groupDN);
        // Type 11 is loaded as a dynamic group and types 9 and 10 as static groups. Type 12 and
        // every other type are rejected.
        if (groupType == 11) {
            this.myGroup = amstore.getDynamicGroup(groupDN);
        } else if ((groupType == 10) || (groupType == 9)) {
            this.myGroup = amstore.getStaticGroup(groupDN);
        } else {
            throw new CommCLIException("Invalid group type: " + groupType);
        }

        // The attributes must be read before readStuffFromTaskData, which uses them as the base
        // for add_ and delete_ changes.
        this.currentAttributes = this.myGroup.getAttributes();

        // Empty values are not skipped here, so a delete_ parameter with an empty value reaches
        // the branch that clears the attribute.
        maps = readStuffFromTaskData(td, false);

        validateParameters(td);

        // Only maps[4], the replacement values, carries data. The other four slots are always
        // null.
        modify(
                td,
                maps[0],
                maps[1],
                maps[2],
                maps[3],
                maps[4]);
    }

    /**
     *  This method stores the changed attributes of the group.
     *
     * @param td  parsed request
     *
     * @param addServicesAndAttributes unused for groups
     *
     * @param modServicesAndAttributes unused for groups
     *
     * @param addAttributes unused; readStuffFromTaskData gives all changes as replacements
     *
     * @param deleteAttributes unused; readStuffFromTaskData gives all changes as replacements
     *
     * @param replaceAttributes the new values of the changed attributes
     *
     * @throws java.lang.Exception  when there is a problem modifing the group
     */
    protected void modify (
            TaskData td,
            Map addServicesAndAttributes,
            Map modServicesAndAttributes,
            Map addAttributes,
            Map deleteAttributes,
            Map replaceAttributes)
            throws Exception {

        // A request with no add_, replace_ or delete_ parameter leaves changedAttributes null, and
        // nothing is written.
        if (null != replaceAttributes && replaceAttributes.size() != 0) {
            Debug.trace(Debug.SERVLET, "Going to call myGroup.setAttributes and store");
            // Every changed attribute is written with its full new value set, whichever prefix
            // produced it.
            this.myGroup.setAttributes (replaceAttributes);
            this.myGroup.store ();
        }
    } // end method modify

    /**
     *  readtaskdata to return a Map of the attributes to change. The add_,
     *  delete_ and replace_ parameters are applied in turn to a copy of the
     *  current attributes, so several changes of one attribute (such as
     *  adding one member and deleting another) all take effect.
     *
     * @param td parsed task data.
     *
     * @param skipEmpty skip empty/blank parameters
     *
     * @return Map[] contains individual Maps that are used by the modify method
     * @throws java.lang.Exception when error occurs.
     */
    protected Map[] readStuffFromTaskData (TaskData td, boolean skipEmpty)
    throws Exception {
        // Parameters are handled in the order the request gives them. A replace_ discards any
        // earlier add_ or delete_ of the same attribute, and a later add_ or delete_ builds on the
        // replacement. Mixing them on one attribute therefore depends on that order.
        String pname, aname;
        String[] valuesArray;
        Set attributeValues, newAttributeValues;

        Map[] mapsToReturn = new Map[5];
        // The map is copied so that currentAttributes itself is not changed. The value sets inside
        // are shared with it, not copied.
        Map workingAttributes = new HashMap(currentAttributes);
        Map changedAttributes = null; // Holds the new values of the changed attributes

        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData in ModifyGroup");

        // loop through each parameter & get values of attributes
        for (
                Enumeration params = td.req.getParameterNames();
                params.hasMoreElements();
                ) {
            pname = (String)params.nextElement();
            Debug.trace(Debug.SERVLET, "In ModifyGroup ,pname= " + pname);
            valuesArray = td.req.getParameterValues(pname);

            if (null == valuesArray) {
                continue;
            }

            // skip adding parameter with single empty value if skip empty parameter is set to true
            if ( (valuesArray.length == 1) &&
                    (valuesArray[0].trim().equals("")) &&
                    skipEmpty ) {
                continue;
            }

            if ( pname.startsWith("add_") ) {
                // Names are lower-cased so that add_, delete_ and replace_ of one attribute share
                // one key in both maps, whatever case the caller used.
                aname = getTrueAttributeName(pname.substring("add_".length())).toLowerCase();
            } else if ( pname.startsWith("replace_") ) {
                aname = getTrueAttributeName(pname.substring("replace_".length())).toLowerCase();
            } else if ( pname.startsWith("delete_") ) {
                aname = getTrueAttributeName(pname.substring("delete_".length())).toLowerCase();
            } else {
                // domain, objecttype, task and the group name are not changes
                continue;
            }

            // get a set of parameter value; members and owners are given as uid or
            // email and stored as DNs
            attributeValues = new HashSet();
            for (int x = 0; x < valuesArray.length; x++) {
                // Empty strings are kept as they are and are not converted.
                if ((aname.equalsIgnoreCase(td.resource.getString("attr", "uniquemember")) ||
                     aname.equalsIgnoreCase(td.resource.getString("attr", "owner"))) &&
                    valuesArray[x].length() != 0) {
                    attributeValues.add(convertUidOrEmailToDN(valuesArray[x], theOrg));
                } else {
                    attributeValues.add(valuesArray[x]);
                }
            }

            if ( pname.startsWith("add_") ) {
                newAttributeValues =
                        getExistingValues(workingAttributes, aname, attributeValues);
            } else if ( pname.startsWith("replace_") ) {
                newAttributeValues = attributeValues;
            } else if ( (attributeValues.size() == 0)  ||
                valueIsEmpty(attributeValues) ) {
                if ( !workingAttributes.containsKey(aname) ) {
                    throw new Exception (td.resource.getString("error", "attributeNotExist") +
                            ": " + aname);
                }
                newAttributeValues = new HashSet();
            } else {
                newAttributeValues =
                        deleteFromExistingValues(workingAttributes, aname, attributeValues);
            }

            if ( changedAttributes == null ) {
                changedAttributes = new HashMap();
            }
            // The working map is updated so later parameters see this change. The changed map
            // keeps only the attributes that were touched, for modify.
            workingAttributes.put(aname, newAttributeValues);
            changedAttributes.put(aname, newAttributeValues);
        } // end looping through parameters

        mapsToReturn[0]  = null; // no services are changed here
        mapsToReturn[1]  = null;
        mapsToReturn[2]  = null;
        mapsToReturn[3]  = null;
        mapsToReturn[4]  = changedAttributes;

        return mapsToReturn;

    } // end method readStuffFromTaskData

    /**
     *  Hook for parameter validation; groups need none.
     *
     * @param td parsed task data.
     *
     * @throws java.lang.Exception on error.
     */
    protected void validateParameters(TaskData td) throws Exception {

    } // end method validateParameter

} // end class ModifyGroup
