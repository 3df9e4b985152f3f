/*
 * Fills the advanced-search resource table model with one row per resource found. The constructor
 * loads the table layout from an XML file in the servlet context, then sets the delete button,
 * column headers, preferences pagelet and product-name values. populate picks the search base
 * organization from the logged-in user's highest role and runs a subtree resource search with the
 * caller's filter. appendTableRows then clears the model and adds a row for each resource, holding
 * its name, DN, UId, a status message key and its description.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAResource;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resource Table Model for the advanced search resource table
 */
public class ResourceTableModel
	extends SecuredActionTableModel {
	
	public static final String CHILD_COLUMN = "Col";
	public static final String CHILD_STATIC_TEXT = "Text";
	public static final String RSRC_HREF = "ResourceHref";
	public static final String RSRC_ID = "ResourceID";
	public static final String RSRC_DN = "ResourceDN";
	public static final String STATUS_INACTIVE = "rsrclist.inactiveLabel";
	public static final String STATUS_ACTIVE = "rsrclist.activeLabel";
	public static final String STATUS_DELETED = "rsrclist.deletedLabel";
	
	private static Logger logger = DALogger.getLogger("da.resources");

	/**
	 * Constructor 
	 */	
	public ResourceTableModel(String xmlFile){
		// The layout is read through the current request context, so this model can only be built
		// while a request is being handled.
		super(RequestManager.getRequestContext().getServletContext(), xmlFile);
		initModel();
	}

	public ResourceTableModel(){
		this("/jsp/common/AdvancedSearchResourceTable.xml");
	}

	// Initialize model
	protected void initModel(){
		initActionButtons();
		initHeaders();
		initPagelets();
		initProductName();
	}

	protected void initActionButtons(){
		setActionValue("DeleteButton", "rsrclist.deleteButton");
	}

	protected void initHeaders(){
		// Only k feeds the values and i just counts four passes, so Col1 through Col4 get the keys
		// rsrclist.heading1 through rsrclist.heading4.
		for(int i=0,k=1;i < 4;i++,k++){
			setActionValue(CHILD_COLUMN + k, "rsrclist.heading" + k);
		}
	}

	protected void initPagelets(){
		setPreferencesChild("PreferencesView");
	}

	protected void initProductName(){
     	setProductNameAlt("common.productNameAlt");
     	setProductNameSrc("common.productNameSrc");
     	setProductNameHeight("20");
     	setProductNameWidth("188");
	}
	
	private void appendRow(DAResource rsrc) {
		DAAttribute attr = null;
		String val = null;
		
		System.out.println("##### User dn: " + rsrc.getDN());
		// A new row has to be appended before the setValue calls, because those calls write into
		// the current row.
		appendRow();
		setValue("Text1", rsrc.getName());
		setValue(RSRC_HREF, rsrc.getDN());
		setValue(RSRC_ID, rsrc.getUId());
		setValue(RSRC_DN, rsrc.getDN());
		setValue("Text2", getResourceStatus(rsrc));
		setValue("Text3", rsrc.getUId());
		// Only the first description value is shown, and Text4 is set to an empty string when
		// there is none, so every row sets all four text columns.
		attr = rsrc.getAttribute("description");
		if (attr != null){
			val = attr.getValues()[0];
		}
		if (val != null){
			setValue("Text4", val);
		} else{
			setValue("Text4", "");
		}
	}
	
	public void appendTableRows(ArrayList rsrcList) {
		DAResource rsrc = null;
		// The model is cleared first, so each call replaces the rows instead of adding to them,
		// and an empty list leaves an empty table.
		clearModelData();
		for(int n = 0;n < rsrcList.size();n++){
			rsrc = (DAResource) rsrcList.get(n);
			appendRow(rsrc);
		}
	}
	
	private String getResourceStatus(DAResource rsrc) {
		// The result is a message key, and it defaults to active when the attribute is missing or
		// its value is unrecognized; for example, "Inactive" matches case-insensitively and gives
		// STATUS_INACTIVE.
		String status = STATUS_ACTIVE;
		DAAttribute attr = null;
		String value = null;
		
		attr = rsrc.getAttribute("icsstatus");
		if (attr != null) {
			value = attr.getValues()[0];
		}
		
		if(value == null) {
			return status;
		} else if (value.equalsIgnoreCase("inactive")) {
			status = STATUS_INACTIVE;
		} else if (value.equalsIgnoreCase("deleted")) {
			status = STATUS_DELETED;
		} else if (value.equalsIgnoreCase("active")) {
			status = STATUS_ACTIVE;
		}
		return status;
	}
	
	private DAOrganization getOrganization() {
		DAOrganization org = null;
		DAUser user = null;
		DARole role = null;
		
		user = DAPrincipal.getPrincipal().getDAConnection()
		      .getLoggedInUser();
		// Roles are checked from top-level, to provider, to organization admin, and any other role
		// gives null. For a top-level admin, a failed lookup is logged and also gives null.
		role = DAGUIRole.getHighestRole(user.getRoles());

		if (role.isTopLevelAdmin()) {
			// get the top organization
			System.out.println("####### User is tla returning top organization...");
			try {
				org = DAPrincipal.getPrincipal().getDAConnection()
						.getBusinessOrganization("");
			} catch (DAException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		} else if (role.isProviderAdmin()) {
			// get the provider organization
			System.out.println("####### User is spa returning provider organization...");
			org = DAPrincipal.getPrincipal().getProviderOrganization();
		} else if (role.isOrgAdmin()) {
			System.out.println("####### User is oua returning business organization...");
			org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
		}
		return org;
	}
	
	public void populate(String filter) {
		System.out.println("###### AdvSrch - resource model filter value: " + filter);
		// A null organization from getOrganization makes the getDN call below throw a
		// NullPointerException.
		DAOrganization org = getOrganization();
		DASearchResults results = null;
		ArrayList rsrcList = new ArrayList();
		
		System.out.println("###### org dn: " + org.getDN());
		
		DASearchConstraint constraint = new DASearchConstraint(org.getDN(),
		    DASearchConstraint.SUBTREE_SCOPE, null);
		constraint.setFilter(filter);
		
		try {
			results = org.searchResources(constraint);
			// Null results clear the table. A DAException is only logged, and the model keeps
			// whatever rows it already had.
			if (results != null) {
				while (results.hasMoreElements()) {
					rsrcList.add(results.nextElement());
				}
				appendTableRows(rsrcList);
			} else {
				clearModelData();
			}
		} catch (DAException dae) {
			logger.log(Level.SEVERE, dae.getMessage(), dae);
		}
	}
}
