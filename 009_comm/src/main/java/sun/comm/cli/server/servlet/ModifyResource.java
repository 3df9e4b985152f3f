package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMResource;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

/**
 *  This class contains methods to modify a Resource.
 *
 */
public class ModifyResource extends ModifyTask {

    /** Resource object to be modified.	*/
    private AMResource myRsrc = null;

    /** The original attributes (before making modification)
     */
    private Map currentAttributes = null;

    /**
     *  Creates a new ModifyResource.
     * @throws java.lang.Exception if instance creation <B>fails</B>
     */
    public ModifyResource ()
    throws Exception {
        super();
    }

    /**
     *  Method that handles modification of an resource.
     *
     * @param td the container for data required to process this request
     *
     * @throws java.lang.Exception when request cannot be processed
     */
    public void doTask (TaskData td)
    throws Exception {
        Map[] maps;

        super.doTask(td);

        // Reached only through the resource task, so any other object type means the task was
        // dispatched wrongly.
        if (! objectType.equalsIgnoreCase("resource")) {
            throw new CommCLIException(
                      td.resource.getString("error", "internalConfig"));
        }

        // resources are looked up in the organization's default people container
        String orgDN = this.amstore.getOrganizationDN(opDomain, null);
        // The people container DN is its rdn prefixed to the organization DN, e.g. rdn "ou=People"
        // and org "o=acme" give "ou=People,o=acme".
        String pcDN = td.resource.getString("DefaultPeopleContainer", "rdn") + "," + orgDN;
        AMPeopleContainer ampc = amstore.getPeopleContainer(pcDN);
        String rsrcid = td.req.getParameter("uid");
        // one-level search scope
        Set rsrcSet = ampc.searchResources(rsrcid,1,null,null);
        // The uid must be given, must contain no wildcard and must match exactly one resource.
        // Zero or several matches both fail with the same error.
        if ((rsrcid == null) || (rsrcid.indexOf('*') >= 0) || (null == rsrcSet) || (rsrcSet.size() != 1)) {
            throw new Exception(td.resource.getString("error", "noRsrcDn"));
        }
        String rsrcDN = (String)rsrcSet.iterator().next();
        this.myRsrc = this.amstore.getResource(rsrcDN);

        // Snapshot of pre-modification values, used only to merge add_ and delete_ requests.
        // Nothing here restores it if store fails.
        this.currentAttributes = this.myRsrc.getAttributes();

        // Passing false keeps single blank values, which lets delete_x="" remove a whole
        // attribute.
        maps = readStuffFromTaskData(td, false);

        validateParameters(td);

        modify(
                td,
                maps[0],
                maps[1],
                maps[2],
                maps[3],
                maps[4]);
    }

    /**
     *  This method adds services and attributes, modifies services and attributes,
     *  adds attributes, deletes attributes, and replaces attributes
     *
     *
     *
     * @param td  parsed request
     *
     * @param addServicesAndAttributes unused for resources
     *
     * @param modServicesAndAttributes unused for resources
     *
     * @param addAttributes the attributes to be added
     *
     * @param deleteAttributes the attributes to be deleted
     *
     * @param replaceAttributes the attributes to be replaced
     *
     * @throws java.lang.Exception  when there is a problem modifing resource
     */
    protected void modify (
            TaskData td,
            Map addServicesAndAttributes,
            Map modServicesAndAttributes,
            Map addAttributes,
            Map deleteAttributes,
            Map replaceAttributes)
            throws Exception {
        // Maps are applied delete, then replace, then add, followed by at most one store for the
        // whole request. With every map null or empty, no store happens.
        boolean toCallStore = false;

        if (null != deleteAttributes && deleteAttributes.size() != 0) {
            Debug.trace(Debug.SERVLET, "Going to call myRsrc.setAttributes for deleteAttributes");
            this.myRsrc.setAttributes (deleteAttributes);
            toCallStore = true;
        }

        if (null != replaceAttributes && replaceAttributes.size() != 0) {
            Debug.trace(Debug.SERVLET, "Going to call myRsrc.setAttributes for replaceAttributes");
            this.myRsrc.setAttributes (replaceAttributes);
            toCallStore = true;
        }

        if (null != addAttributes && addAttributes.size() != 0) {
            Debug.trace(Debug.SERVLET, "Going to call myRsrc.setAttributes for addAttributes");
            this.myRsrc.setAttributes (addAttributes);
            toCallStore = true;
        }

        if (toCallStore) {
            Debug.trace(Debug.SERVLET, "Going to call myRsrc.store()");
            this.myRsrc.store ();
        }
    } // end method modify

    /**
     *  readtaskdata to return a Map of services and attributes to add,
     *  delete, and replace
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
        String pname, aname;
        String[] valuesArray;
        Set attributeValues, newAttributeValues;

        Map[] mapsToReturn = new Map[5];
        Map addServicesAndAttributes = null; // Just a place holder since there are no services
        Map modServicesAndAttributes = null; // holder for nothing
        Map addAttributes  = null; // Holds the attributes that need to be added
        Map deleteAttributes = null; // Holds the attributes that need to be deleted
        Map replaceAttributes = null; // Holds the attributes that need to be replaced

        Debug.trace(Debug.SERVLET, "Going to read stuff from TaskData in ModifyResource");

        // loop through each parameter & get values of attributes
        for (
                Enumeration params = td.req.getParameterNames();
                params.hasMoreElements();
                ) {
            pname = null;
            aname = null;
            valuesArray = null;
            attributeValues = null;
            newAttributeValues = null;

            // get parameter in the parmeter list
            pname = (String)params.nextElement();
            Debug.trace(Debug.SERVLET, "In ModifyResource ,pname= " + pname);
            valuesArray = td.req.getParameterValues(pname);

            // A null value array is skipped regardless of skipEmpty.
            if (null == valuesArray) {
                continue;
            }

            // get a set of parameter value
            attributeValues = new HashSet<String>();
            for (int x = 0; x < valuesArray.length; x++) {
                attributeValues.add(valuesArray[x]);
                Debug.trace(Debug.SERVLET, "attribute value[" + x + "] = " + valuesArray[x]);
            }

            // skip some parameter
            if ( pname.equalsIgnoreCase("add_services") )    continue; // since no services in Resource
            if ( pname.equalsIgnoreCase("domain") )     continue; // not an attribute
            if ( pname.equalsIgnoreCase("objecttype") ) continue; // not an attribute
            if ( pname.equalsIgnoreCase("task") )       continue; // task

            // skip adding parameter with single empty value if skip empty parameter is set to true
            if ( ((valuesArray != null) && (valuesArray.length == 1)) &&
                    (valuesArray[0].trim().equals("")) &&
                    skipEmpty ) {
                continue;
            }

            // get attribute names
            if ( pname.startsWith("add_") ) {
                // The map key is the lowercased name, while traces print the name as given.
                aname = pname.substring("add_".length());

                // create Map if not already created
                if ( addAttributes == null ) {
                    addAttributes = new HashMap();
                }

                // get current values
                newAttributeValues =
                        getExistingValues(currentAttributes,
                        aname.toLowerCase(),
                        attributeValues);

                // add an attribute name, its parameter values to addAttributes
                addAttributes.put(aname.toLowerCase(), newAttributeValues);
                Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                        " in addAttributes in ModifyResource");
            } else if ( pname.startsWith("replace_") ) {
                aname = pname.substring("replace_".length());

                // create Map if not already created
                if ( replaceAttributes == null ) {
                    replaceAttributes = new HashMap();
                }

                // Replace values are taken as given, with no merge against current values.
                replaceAttributes.put(aname.toLowerCase(), attributeValues);
                Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                        " in replaceAttributes in ModifyResource");
            } else if (  pname.startsWith("delete_") ) {
                aname = pname.substring("delete_".length());

                // create Map if not already created
                if ( deleteAttributes == null )  {
                    deleteAttributes = new HashMap();
                }

                // No value, or one blank value, clears the whole attribute to an empty set, e.g.
                // delete_x="" with x={a,b} gives x={}. This works only if the attribute currently
                // exists. Otherwise only the named values are removed from the current set.
                if ( (attributeValues.size() == 0)  ||
                valueIsEmpty(attributeValues) ) {
                    if ( !currentAttributes.containsKey(aname) ) {
                        throw new Exception (td.resource.getString("error", "attributeNotExist") +
                                ": " + aname);
                    } else {
                        newAttributeValues = new HashSet();
                    }
                } else {
                    // get current values
                    newAttributeValues =
                            deleteFromExistingValues(
                            currentAttributes,
                            aname.toLowerCase(),
                            attributeValues);
                }

                // add an attribute name, its parameter values to deleteAttributes
                deleteAttributes.put(aname.toLowerCase(), newAttributeValues);
                Debug.trace(Debug.SERVLET, "Adding attribute " + aname +
                        " in deleteAttributes in ModifyResource");
            } // end checking parameters

        } // end looping through parameters

        // put attribute maps into a Map[] to return:
        //    addServicesAndAttributes  -- this one not ever set in modify Resource
        //    modServicesAndAttributes  -- this one not ever set in modify Resource
        //    addAttributes
        //    deleteAttributes
        //    replaceAttributes

        mapsToReturn[0]  = addServicesAndAttributes; // always null since no services in Resource
        mapsToReturn[1]  = modServicesAndAttributes; // always null since no services in Resource
        mapsToReturn[2]  = addAttributes;
        mapsToReturn[3]  = deleteAttributes;
        mapsToReturn[4]  = replaceAttributes;

        return mapsToReturn;

    } // end method readStuffFromTaskData

    /**
     *  Hook for parameter validation; resources need none.
     *
     * @param td parsed task data.
     *
     * @throws java.lang.Exception on error.
     */
    protected void validateParameters(TaskData td) throws Exception {

    } // end method validateParameter

} // end class ModifyResource
