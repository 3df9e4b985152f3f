/*
 * Backs the table of service packages assigned to a group. Each call to
 * appendGroupServicePackagesRows clears the rows, then adds one row per package of the group,
 * skipping names on the list given earlier to setDeletedList. In each row, Text1 shows the name,
 * Text2 the comma-joined service types and Text3 the max message size, and SPName holds the name
 * for row actions. init sets the remove button label and the four column headings from resource
 * keys.
 */
package com.sun.comm.da.view.group;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToGroupsModel;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DAServicePackage;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table Model for Group Service Packages Table
 *
 */
public class GroupServicePackageTableModel extends SecuredActionTableModel {
    public static final String CHILD_COLUMN = "Col";  // base for Col#[#]
    public static final String CHILD_STATIC_TEXT = "Text";  // base for Text#[#]
    public static final String CHILD_SP_NAME = "SPName";
    private static Logger logger = DALogger.getLogger("da.groups");
    /**
     * Names are compared without regard to case. A null or empty list means no package is skipped.
     */
    private ArrayList deletedList = null;

    public GroupServicePackageTableModel(String xmlFilePath) {
        super(RequestManager.getRequestContext().getServletContext(),xmlFilePath);
        init();
    }


    public GroupServicePackageTableModel() {
        this("/jsp/groups/GroupServicePackageTable.xml");
    }

    protected void init() {
        setActionValue("RemoveButton","groupproperties.servicePackageTableRemoveButton");

        // i counts four passes while k supplies 1 to 4, so Col1 to Col4 get heading1 to heading4.
        int i = 0;
        int k = 1;
        while(i<4) {
            // Columns headings
            setActionValue(CHILD_COLUMN+k, "groupproperties.servicePackageTableHeading"+k);
            i++; k++;
        }
    }

    /**
     * Overriding this method to make use of clearModelData()
     */
    public void clearTableModelData()
    {
        clearModelData();
    }

    public void setDeletedList(ArrayList list) {
        deletedList = list;
    }

    private boolean isOnDeletedList(String name) {
        if (deletedList != null && deletedList.size() > 0) {
            for (int i = 0; i < deletedList.size(); i++) {
                if (name.equalsIgnoreCase((String)deletedList.get(i)))
                    return true;
            }
        }
        return false;
    }
    /**
     * Populate the Table model with data for Group Service Packages
     * with the names of the service packages assigned to the group.
     */
    public void appendGroupServicePackagesRows(DAGroup group) {
        
        logger.fine("GO - (model) Service packages...........");
        
        DAServicePackage[] spTab = null;
        DAServicePackage sp = null;
        
        String access = null;
        String allowedServices = null;
        
        //Clear the existing rows before adding
        //this ensures that we donot have duplicates
        //of the same data if multiple calls are
        //made to this method by the Table View Bean.
        clearModelData();
        
        // If fetching fails, the error is logged and spTab stays null, so the cleared table is
        // left empty and no exception is thrown.
        try{
            spTab = group.getServicePackages();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, 
                       "Error retrieving group service packages...", e);
        }

        if (spTab != null) {
            for (int k=0; k<spTab.length; k++) {
                sp = spTab[k];
                if (!isOnDeletedList(sp.getName())) {
                    appendRow();
                    setValue(CHILD_STATIC_TEXT+"1",sp.getName());
                    setValue(CHILD_SP_NAME, sp.getName());
                    // The max message size is parsed by the shared helper, which is given 0 as its
                    // second argument. The result is shown as a string.
                    int qval = AssignSrvPkgsToGroupsModel.parseIntegerAndIgnoreAnyException(sp.getFirstValue("mgrpmsgmaxsize"), 0);
                    setValue(CHILD_STATIC_TEXT+"3",String.valueOf(qval));
        
                    String[] types = sp.getServiceTypes();
                    if (types != null) {
                        String newStr = new String();
                        // {"mail","calendar"} becomes "mail,calendar", and a single type is used
                        // as it is. An empty array leaves "", and null types also give "".
                        if (types.length == 1) {
                            newStr = types[0];
                        } else if (types.length > 1) {
                            for (int i=0; i<types.length-1; i++) {
                                newStr = newStr + types[i] + ",";
                            }
                            newStr = newStr + types[types.length-1];
                        }
                        setValue(CHILD_STATIC_TEXT+"2",newStr);
                    }
                    else {
                        setValue(CHILD_STATIC_TEXT+"2","");
                    }
            
                    logger.fine("GO - sp name: "+ spTab[k].getName());
                }
            }
        }
        else {
            logger.fine("GO - servicepackages names table is null....");
        }
    }

    /**
     * Returns the first value of the named attribute, or "" when the package has no such
     * attribute.
     */
    private String getSPAttributeValue(String attrName,
                                       DAServicePackage sp) {

        DAAttribute attr = null;

        attr = sp.getAttribute(attrName);

        if (attr != null) {
            return (attr.getFirstValue());
        } else {
            return ("");
        }
    }

    public void clearModel() {
       clearModelData();
    }
}
