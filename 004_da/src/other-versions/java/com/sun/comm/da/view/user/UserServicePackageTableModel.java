package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table model listing the service packages assigned to a user.
 */

public class UserServicePackageTableModel extends SecuredActionTableModel {
    
    /**
     * Child column name prefix
     */
    public static final String CHILD_COLUMN     = "Col";
    
    /**
     * Child static text name prefix
     */
    public static final String CHILD_STATIC_TEXT = "Text";

    /**
     * Child column data - allocated Service Package name
     */
    public static final String CHILD_SP_NAME    = "SPName";     
    
    /**
     * Child column data - service types of the allocated Service Package
     */
    public static final String CHILD_SP_TYPE    = "SPType";     
    
    /**
     * logger
     */
    private static Logger logger = DALogger.getLogger("da.users");
    
    //
    // contains old servicePackage list
    private ArrayList deletedList = null;
    
    // i18n object
    private CCI18N _i18nModel = null;
        
    /**
     * UserServicePackageTableModel constructor
     */
    public UserServicePackageTableModel() {
	this("/jsp/users/UserServicePackageTable.xml");
    }
    
    /**
     * UserServicePackageTableModel constructor
     */
    public UserServicePackageTableModel( String xmlFilePath ) {
        // Runs during construction, so a request context must already exist; outside a request
        // this fails before the model is usable.
        super(RequestManager.getRequestContext().getServletContext(), xmlFilePath );
	_i18nModel = DAGUIUtils.geti18nModel();
	init();
    }

    /**
     * Initialize the strings that are needed to populate the 
     * UserServicePackageTable.
     **/
    protected void init() {
        setActionValue("RemoveButton", 		"userproperties.servicePackageTableRemoveButton");
	// Labels the four header columns Col1 to Col4, matching the four Text values each row carries
	// (name, mail quota, message quota, IMAP access).
	for (int k = 0, colId = 1; k < 4; k++, colId++)
	    setActionValue(CHILD_COLUMN + colId,   "userproperties.servicePackageTableHeading" + colId);
    }
    
    /**
     * Clear the data of the underlying ServicePackageTableModel
     */
    public void clearTableModelData() {
	clearModelData();
    }
    
    /**
     * Set list of deleted packages
     * @param list names of the deleted packages
     */
    public void setDeletedList(ArrayList list) {
	deletedList = list;
    }
    
    /**
     * Is deleted (case-insensitive name match)
     */
    private boolean isOnDeletedList(String name) {
	boolean flag = false;
	// A null or empty deleted list hides nothing, so every package the user holds is listed.
	if ((deletedList != null) && (deletedList.size() > 0)) {
	    for (int i = 0; i < deletedList.size(); i++)
		if (name.equalsIgnoreCase((String)deletedList.get(i)))
		    return true;
	}
	return flag;
    }
    
    /** 
     * Append rows with service packages informations a User belongs to.
     **/
    public void appendUserServicePackagesRows( DAUser user ) {

	logger.fine("GO - (model) Service packages...........");
	DAServicePackage[] spTab	= null;	/* service packages table	*/
	DAServicePackage   sp		= null; /* current service package	*/
	String		   access	= null; /* access to a service type	*/
	String		   allowedServices = null; /* inc. allowed services	*/
	String[]	   spTypes	= null; /* service types table		*/
	
	// Rows are rebuilt from scratch on every call, so calling it twice does not duplicate
	// packages.
	clearModelData();
	try {
	    spTab = user.getServicePackages();
	} catch (Exception e) {
	    // A failed lookup is only logged; the table is then left empty rather than the error
	    // reaching the caller.
	    logger.log(Level.SEVERE, "Error retrieving user service packages...", e);
	}
	if (spTab != null) {
	    for (int k = 0; k < spTab.length; k++) {
		sp = spTab[k];
		// Packages the user just removed are dropped here even though the directory still returns
		// them, so the table shows the pending state.
		if (!isOnDeletedList(sp.getName())) {
		    appendRow();

		    setValue("Text1", sp.getName());
		    setValue(CHILD_SP_NAME, sp.getName());

		    // retrieve all service types allowed by this sp
		    spTypes = sp.getServiceTypes();
		    if ((spTypes != null) && (spTypes.length > 0)) {
			// Service types are joined with commas and no spaces, e.g. {"mail","calendar"} gives
			// "mail,calendar"; userHasService searches this string.
			StringBuffer sb = new StringBuffer(spTypes[0]);
			for (int i = 1; i < spTypes.length; i++) {
			    sb.append(",");
			    sb.append(spTypes[i]);
			}
			setValue(CHILD_SP_TYPE, sb.toString());
		    } else // defend against someone not having chosen a service type
			setValue(CHILD_SP_TYPE, "");

		    // Unlike Text3, this reads the value straight from the package, so a missing quota is
		    // not turned into "".
		    setValue("Text2", sp.getFirstValue("mailquota"));
		    setValue("Text3", getSPAttributeValue("mailmsgquota", sp));
				
		    // IMAP access defaults to disabled
		    //
		    access = "disabled";
		    allowedServices = getSPAttributeValue("mailallowedserviceaccess", sp);
		    if (allowedServices != null) {				    
			// Any imap entry, or "+all:*", turns access on; the later "-imap" test runs second so
			// an explicit denial wins, e.g. "+all:*,-imap:*" shows disabled.
			if ((allowedServices.indexOf("imap:") != -1)
			    || (allowedServices.indexOf("imap,") != -1)
			    || (allowedServices.indexOf("+all:*") != -1))
			    access = DAGUIUtils.getLocalizedLabel(_i18nModel,
								  "AssignSrvPkgsToUsers.IMAPAccess.Enabled",
								  "enabled");
			if ((allowedServices.indexOf("-imap:") != -1)
			    || (allowedServices.indexOf("-imap,") != -1))
			    access = DAGUIUtils.getLocalizedLabel(_i18nModel,
								  "AssignSrvPkgsToUsers.IMAPAccess.Disabled",
								  "disabled");
		    }
		    setValue("Text4", access);
		    logger.fine("GO - sp name: " + spTab[k].getName());
		} 
	    }
	} else 
	    logger.fine("GO - servicepackages names table is null....");
    }
    
    /*
     * Returns the first value of the given attribute, or "" if absent.
     */
    private String getSPAttributeValue(String attrName, DAServicePackage sp) {
	DAAttribute attr = null;
	attr = sp.getAttribute(attrName);
	if (attr != null)
	    return attr.getFirstValue();
	return "";
    }
    
    public void clearModel() {
	clearModelData();
    }

    /**
     * Tells whether any listed service package provides the given service type.
     */
    public boolean userHasService(String serviceType) {
        for (int i = 0; i < getNumRows(); i++) {
	    setRowIndex(i);
	    // Plain substring match on the joined types, so a short name also matches any longer type
	    // containing it; rows with no types hold "" and never match.
	    String spTypes = (String)getValue("SPType");
	    if (spTypes.indexOf(serviceType) != -1)
		return true;
	}
	return false;
    }
}
