/*
 * Creates, reads, updates and deletes calendar resources through the DA connection of the current
 * principal. Each public operation first runs getPrincipal and then getConnection, in that order,
 * because getConnection reads the principal field. It then resolves the target organization into
 * the org field, from the login organization, from a search under the top-level or provider
 * organization, or from the user's role, and runs the operation against it. Results stay in fields
 * for later calls: one resource in rsrc, search lists in rsrcList, and the failure category of
 * insert in error. In delete, update and retrieve the branch is picked by comparing the context's
 * operation name with fixed strings; a name that matches none does nothing and returns null.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.common.DABaseModel;
import com.sun.comm.da.security.DAGUIRole;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DAResource;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchConstraint;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents calendar resource specific model.
 * The model gets information through DAPI from DA server. The
 * result of the list operations is stored in an ArrayList (rsrcList).
 */


public class CalendarResourceModel extends DABaseModel {

    /**
     * Set by getPrincipal; getConnection reads it, so getPrincipal must run first.
     */
    private DAPrincipal     daPrincipal   = null; 
    /**
     * Set by getConnection, which throws instead of leaving it null; getLoginOrganization and
     * isAllowed read it.
     */
    private DAConnection    daConnection  = null; 
    /**
     * Organization the current operation works on; getOrganization, getLoginOrganization and
     * getOrganizationAccordingToRole write it, and retrieveResource, deleteResource, update and
     * the list branches of retrieve read it.
     */
    private DAOrganization  org           = null; 
    /**
     * Last resource found by retrieveResource or retrieveResourceByDN; getResource returns it.
     */
    private DAResource      rsrc          = null;
    /**
     * Replaced by a new list on each successful list retrieval; null until the first one.
     */
    private ArrayList       rsrcList      = null;
    /**
     * Attributes requested by retrieveResource; an empty Vector when the context supplies none.
     */
    private Vector          attributeList = null;


    /*
     * Error codes
     */
    public static final int ERR_OK = 0;     
    /**
     * Codes stored in error by insert and read through getErrorCode; ERR_UNKNOWN covers a failed
     * createResource whose codes map to nothing more specific.
     */
    public static final int ERR_RSRC_ALREADY_EXISTS = 1;
    public static final int ERR_ORG_NOT_FOUND = 2;
    public static final int ERR_NOT_PERMITTED = 3;
    public static final int ERR_RSRC_MAIL_MISSING_DOMAIN = 4;
    public static final int ERR_RSRC_MAIL_DOMAIN_NOT_MATCH = 5;
    public static final int ERR_RSRC_MAIL_ALREADY_EXISTS = 6;
    public static final int ERR_UNKNOWN = -1;

    /**
     * Only insert writes this, and only on its failure paths; no shown code sets it back to
     * ERR_OK.
     */
    private int error = ERR_OK;

    private static Logger logger = DALogger.getLogger("da.resources");


    public CalendarResourceModel() {
	logger.finer("[CC] CalendarResourceModel constructor called");
    }

    public CalendarResourceModel(String aString) {
	super(aString);
    }        

    /**
     * Builds a resource from the model values "ResourceID", "ResourceName", "Description",
     * "Timezone", "CalendarHost", "Email" and "CalendarStatus" and creates it in an organization
     * chosen by the caller's highest role. It returns null on success. On failure it sets error
     * and throws ModelControlException. For SPA and TLA users meCtx is cast to
     * CalendarResourceModelContext to read the organization name.
     */
    public Object insert(ModelExecutionContext meCtx) throws ModelControlException {
	// This local shadows the org field, so insert leaves the field and getOrganization()
	// unchanged.
	DABusinessOrganization org = null;

	String value = null;

	logger.entering("[CC] { CalendarResourceModel", "insert()"); 

	getPrincipal();
	getConnection();

	DAUser loggedinUser = this.daConnection.getLoggedInUser();
	// The highest role decides which of the three branches below picks the organization.
	DARole role = DAGUIRole.getHighestRole(loggedinUser.getRoles());

	try {

	    // if the user is OUA, the resource can only be created
	    // in the organization this user belongs to

	    if (role.isOrgAdmin() == true) {

		logger.finer("[CC] logged in user role: OUA");

		// An OUA always works in its login organization; the organization name in the context is
		// not consulted.
		org = (DABusinessOrganization)daConnection.getLoginOrganization();
		logger.finer("[CC] OUA organization dn: " + org.getDN());

		// if the user is SPA, we need to find out the organization
		// and then create a calendar resource in that organization

	    } else if (role.isProviderAdmin() == true) {

		logger.finer("[CC] logged in user role: SPA");

		// Only the first provider organization returned by the connection is searched.
		DAProviderOrganization provider = daConnection.getProviderOrganization()[0];
		logger.finer("[CC] provider organization dn: " + provider.getDN());

		// Matches organizations whose "o" attribute equals the context's organization name,
		// anywhere in the provider's subtree.
		Hashtable avPair = new Hashtable(1);
		avPair.put("o", ((CalendarResourceModelContext)meCtx).getOrganizationName());

 		DASearchConstraint search = new DASearchConstraint (
						    null, // BaseDN
                                                    DASearchConstraint.SUBTREE_SCOPE, 
						    avPair);   
		DASearchResults result = provider.searchOrganization(search);

		// If several organizations match, only the first one returned is used.
		if (result.hasMoreElements()) {
		    org = (DABusinessOrganization)result.nextElement();
		    logger.finer("[CC] SPA: organization dn: " + org.getDN());
		} else {
		    error = ERR_ORG_NOT_FOUND;
		    logger.severe("[CC] SPA: organization not found (???)");
		    throw new ModelControlException("create resource - organization not found (SPA)");
		}

		// if the user is TLA, we need to find out the organization
		// and then create a calendar resource in that organization
		

	    } else if (role.isTopLevelAdmin() == true) {

		logger.finer("[CC] logged in user role: TLA");

		// The empty name returns the top business organization.
		DAOrganization topOrg = daConnection.getBusinessOrganization("");
		logger.finer("[CC] top level organization dn: " + topOrg.getDN());

		String topOrgName = topOrg.getFirstValue("o");
		// Case-insensitive, so a context name "Acme" with a top "o" of "acme" picks the top
		// organization itself and skips the search.
		if (((CalendarResourceModelContext)meCtx).getOrganizationName().equalsIgnoreCase(topOrgName)) {
		    org = (DABusinessOrganization)topOrg;

		} else {

		    Hashtable avPair = new Hashtable(1);
		    avPair.put("o", ((CalendarResourceModelContext)meCtx).getOrganizationName());
 		    DASearchConstraint search = new DASearchConstraint (
						    null, // BaseDN
                                                    DASearchConstraint.SUBTREE_SCOPE, 
						    avPair);   
		    DASearchResults result = topOrg.searchOrganization(search);
		    if (result.hasMoreElements()) {
			org = (DABusinessOrganization)result.nextElement();
		    } else {
			error = ERR_ORG_NOT_FOUND;
			logger.severe("[CC] TLA: organization not found (???)");
			throw new ModelControlException("create resource - organization not found (TLA)");
		    }
		}
		logger.finer("[CC] TLA: organization dn: " + org.getDN());

	    } else {
		// No admin role: this ModelControlException is not caught by the DAException handler
		// below, so error stays ERR_NOT_PERMITTED.
		error = ERR_NOT_PERMITTED;
		logger.severe("[CC] can't determine logged in user role (OUA,SPA,TLA)");
		throw new ModelControlException("create resource - couldn't determine the logged in user role");
	    }
        } catch (DAException e) {
		// Lookup failures of both kinds are reported as ERR_ORG_NOT_FOUND.
		logger.severe("[CC] DAException while getting org: " + e.getMessage());
		error = ERR_ORG_NOT_FOUND; // could it be a different error?
		throw new ModelControlException("create resource - organization not found: " + e.getMessage());
        } catch (UnsupportedOperationException e) {
		logger.finer("[CC] UnsupportedOperationException while getting org: " + e.getMessage());
		error = ERR_ORG_NOT_FOUND; // could it be a different error?
		throw new ModelControlException("create resource - organization not found: " + e.getMessage());
        }

	// at this point we should have the organization to work with
 
	logger.info("[CC] trying to create resource in organization " + org.getName());
	logger.finer("[CC] organization type: " + 
			org.getFirstValue(DAConstants.BUSINESS_ORG_TYPE));

	// create a new resource
	DAResource rsrc = new DAResource();

	// get the resource id
	value = (String)this.getValue("ResourceID");
	// uid, calendar and name are set even when the value is null or empty, unlike the optional
	// attributes below.
	rsrc.setUId(value);
	logger.finer("[CC] uid: " + value);

	// the calendar id is the resource id
	value = (String)this.getValue("ResourceID");
	rsrc.setCalendar(value);
	logger.finer("[CC] icscalendar: " + value);

	// get the common name
	value = (String)this.getValue("ResourceName");
	rsrc.setName(value);
	logger.finer("[CC] cn: " + value);

	// get the description
	value = (String)this.getValue("Description");
	logger.finer("[CC] description: " + value);
	// Optional attributes are set only when they are non-null and non-empty.
	if (value != null && value.length() > 0) {
		rsrc.setDescription(value);
	}

	// get the time zone from the tzKey
	String tzKey = (String)this.getValue("Timezone");
	Properties configProps = DAGUIUtils.getConfigProps();
	// "Timezone" holds a key into the configuration properties; a null key or a key with no
	// property leaves value null, and no timezone is set.
	value = (tzKey == null) ? null : configProps.getProperty(tzKey);

	if (value != null && value.length() > 0) {
	    // A property whose value equals its own key is treated as an unmapped key: it is logged,
	    // and the resource is created without a timezone.
	    if (value.equals(tzKey)) { 
		logger.severe("Calresmodel:internal error:tzKey has no corr. value:"+tzKey);
	    } else {
		logger.finer("[CC] timezone: " + value);
		rsrc.setTimezone(value);
	    }
	}

	// get the DW Host
	value = (String)this.getValue("CalendarHost");
	logger.finer("[CC] icsdwphost: " + value);
	if (value != null && value.length() > 0) {
		rsrc.setDWPHost(value);
	}

	// get the email address
	value = (String)this.getValue("Email");
	logger.finer("[CC] mail: " + value);
	if (value != null && value.length() > 0) {
		rsrc.setMail(value);
	}

	// get the icsstatus
	value = (String)this.getValue("CalendarStatus");
	logger.finer("[CC] icsstatus: " + value);
	if (value != null && value.length() > 0) {
		rsrc.setStatus(value);
	}

	/* create the calendar resource and depending on the result
	 * continue processing..
	 */

	try {
	    // A DAException here selects the error code from the codes the exception carries and is
	    // always rethrown.
	    org.createResource(rsrc);

	} catch (DAException e) {
		logger.severe("[CC] resource not created - org.createResource() failed: " + e.getMessage());
		int aErrorCodeInt = ERR_UNKNOWN;
		error = ERR_UNKNOWN;

		// The DA code is parsed as an int, so a non-numeric code throws NumberFormatException out
		// of this handler.
		String errorCode = e.getDAErrorCode();
		if (errorCode != null) {
			// DA error
			logger.severe("[CC] DA error - code: " + errorCode);
			aErrorCodeInt = Integer.parseInt(errorCode);
			// Three DA codes map to the mail-related constants; any other DA code leaves
			// ERR_UNKNOWN.
			switch (aErrorCodeInt) {
			case 5035:
				error = ERR_RSRC_MAIL_ALREADY_EXISTS; 
				break;
			case 5070:
				error = ERR_RSRC_MAIL_MISSING_DOMAIN; 
				break;
			case 5071:
				error = ERR_RSRC_MAIL_DOMAIN_NOT_MATCH; 
				break;
			default:
				error = ERR_UNKNOWN; 
				break;
			}
		}
		// The IS and LDAP checks run after the DA check and can overwrite it. When a DA code of
		// 5035 comes with an LDAP code of "68", the result is ERR_RSRC_ALREADY_EXISTS, not
		// ERR_RSRC_MAIL_ALREADY_EXISTS.
		errorCode = e.getISErrorCode();
		if (errorCode != null) {
			// IS error
			logger.severe("[CC] IS error - code: " + errorCode);
			if (errorCode.equals("462")) {
				error = ERR_RSRC_ALREADY_EXISTS;
			}
		}
		errorCode = e.getLDAPErrorCode();
		if (errorCode != null) {
			// LDAP error
			logger.severe("[CC] LDAP error - code: " + errorCode);
			if (errorCode.equals("68")) {
				error = ERR_RSRC_ALREADY_EXISTS;
			}
		}
		
		// Callers that catch this should read getErrorCode for the category.
		throw new ModelControlException("org.createResource() - "+e.getMessage());
	}

	logger.exiting("[CC] } CalendarResourceModel", "insert()");
	return null;
    }


    private void getPrincipal() throws ModelControlException {
	// Stores the current principal, which getConnection reads next.
	this.daPrincipal = DAPrincipal.getPrincipal();

    }


    private void getConnection() throws ModelControlException {
	// Relies on getPrincipal having run; a null connection becomes a DAGUIException with the
	// "daconnectionnotavailable" key.
	this.daConnection = this.daPrincipal.getDAConnection();
	if (null == this.daConnection) {
	    throw new DAGUIException("daconnectionnotavailable", 
					"resources");
	}
    }



    /**
     * Resolves orgDN into the org field. If the principal can view "SPOScope", it searches the
     * subtree of the top organization (TLA) or of the principal's provider organization (other
     * roles) for "borgdn" equal to orgDN. Otherwise orgDN is ignored and the login organization is
     * used. Each lookup goes through DAPrincipal.getPrincipal() rather than the daPrincipal field.
     */
    private void getOrganization(String orgDN) throws DAGUIException {

	logger.entering("CalendarResourceModel","getOrganization(String orgDN)");

	DASearchResults orgTab = null;

	try {
	    if (DAPrincipal.getPrincipal().canView("SPOScope")) {

		DAOrganization organization = null;
		DAUser loggedUser = null;
		DARole userRole = null;
		loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
		userRole = DAGUIRole.getHighestRole(loggedUser.getRoles());
		if(userRole.isTopLevelAdmin()) {
		    organization = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
		} else {
		    organization = DAPrincipal.getPrincipal().getProviderOrganization();
		}

		HashMap aAvPairs = new HashMap();
		aAvPairs.put("borgdn", orgDN);
		
		DASearchConstraint constraint = new DASearchConstraint(organization.getDN(), 
							    DASearchConstraint.SUBTREE_SCOPE, 
							    aAvPairs);

		logger.finest("Searching for organization [" + orgDN + "]");

		orgTab = organization.searchOrganization(constraint);
		// A null result set is handled like an empty one; with several matches, the first one
		// wins.
		if((orgTab != null) && orgTab.hasMoreElements()) {
		    org = (DAOrganization)orgTab.nextElement();
		} else {
		    logger.fine("Organization not found");
		    throw new DAGUIException("user.organizationnotfound", 
						  "resources");
		}
	    } else {
		// Without "SPOScope" the requested orgDN is not used at all.
		org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
	    }
	    logger.fine("Organization name: " + org.getName());

	} catch (DAException e) {

	    logger.log(Level.SEVERE, "Error retrieving business org", e);
	    throw new DAGUIException("user.organizationnotfound", 
					  "resources");
	    
        } catch (java.lang.NullPointerException npe) {

	    logger.log(Level.SEVERE, "Error retrieving business org... probably due to search in canned mode...", npe);
	    throw new DAGUIException("user.organizationnotfound", 
					"resources");
	}

	logger.exiting("CalendarResourceModel","getOrganization(String orgDN)");
    }


    /**
     * Uses the daConnection field, so getConnection must have run; a null login organization
     * throws "user.organizationnotfound".
     */
    private void getLoginOrganization() throws DAGUIException {

	logger.entering("CalendarResourceModel","getLoginOrganization()");

	org = daConnection.getLoginOrganization();

	if (null == org) {
	    logger.severe("Login organization not found...");
	    throw new DAGUIException("user.organizationnotfound", 
					"resources");
	}

	logger.exiting("CalendarResourceModel","getLoginOrganization()");

    }


    /**
     * Searches the org subtree for entries whose uid equals ctx.getUID() and requires exactly one
     * match; org must already be set. rsrc is assigned for each element read, so it holds the last
     * one even when the count check then throws.
     */
    private void retrieveResource(CalendarResourceModelContext ctx) throws ModelControlException {

	HashMap avPairs = null;
	DASearchResults results = null;
	DASearchConstraint constraint = null;
	int length = 0;

	avPairs = new HashMap();
	avPairs.put(DAConstants.UID, ctx.getUID());
	
	attributeList = ctx.getAttributeList();
	if (attributeList == null) {
            attributeList = new Vector();
	}

	logger.fine("org dn: " + org.getDN());
	logger.fine("uid: " + ctx.getUID());
	constraint = new DASearchConstraint(org.getDN(),
                                            DASearchConstraint.SUBTREE_SCOPE, 
                                            avPairs,
                                            attributeList );

	try {
	    results = org.searchResources(constraint);

	    if(results!=null){
		while (results.hasMoreElements()) {
		    rsrc = (DAResource) results.nextElement();
		    length++;
		}
	    }

	} catch (Exception e) {
	    logger.severe(e.getMessage());
	    throw new DAGUIException("rsrc.notfound", 
					"resources");	
	}

	logger.fine("result length = " + length);

	// Zero matches and two or more matches are both treated as not found.
	if(length != 1) {
	    logger.fine("Zero or multiple calendar resources with the same uid has been found...");
	    throw new DAGUIException("rsrc.notfound", 
				                   "resources");	
	}

    }


    /**
     * Looks up the resource directly by ctx.getDN() on the principal's connection; the org field
     * plays no part. Lookup exceptions and a null result both end as "rsrc.notfound".
     */
    private void retrieveResourceByDN(CalendarResourceModelContext ctx) throws ModelControlException {

	logger.fine("GO - resource dn: " + ctx.getDN());

	try {
	    rsrc = DAPrincipal.getPrincipal().getDAConnection().getResource(ctx.getDN());
	    if(rsrc!=null){
		logger.fine("GO - resource found by dn: " + rsrc.getUId());
	    }

	} catch (Exception e) {
	    logger.severe(e.getMessage());
	    throw new DAGUIException("rsrc.notfound", 
				     "resources");	
	}

	if(rsrc==null){
	    throw new DAGUIException("rsrc.notfound", 
			     "resources");	
	}

    }


    /**
     * Returns true whenever the logged-in user's roles array is non-null, whatever roles it holds;
     * only a null array denies.
     */
    private boolean isAllowed() {
	DAUser loggedInUser = daConnection.getLoggedInUser();
	DARole loggedInUserRoles[] = loggedInUser.getRoles();
	if (loggedInUserRoles != null) {
	    return true;
	}
	return false;

    }


    /**
     * Checks permission, fetches the resource by the context DN and deletes it through org. org
     * must be a DABusinessOrganization, because of the cast, and must be resolved first. The DN
     * alone picks the resource; org only picks the organization the delete is issued on.
     */
    private void deleteResource(CalendarResourceModelContext ctx) throws ModelControlException {

	logger.entering("CalendarResourceModel","deleteResource()");

	DABusinessOrganization bOrg = (DABusinessOrganization)org;

	if (!isAllowed()) {
	    logger.fine("delete:  user is NOT allowed to make delete...");
	    throw new DAGUIException("user.insufficientPrivileges", 
					 "resources");
	}
		
	logger.fine("delete: user is allowed to make delete...");


	try {

	    // retrieveResourceByDN signals a missing resource with its own DAGUIException, which
	    // passes through; only a DAException from the delete becomes "rsrc.notdeleted".
	    retrieveResourceByDN(ctx);
	    bOrg.deleteResource(rsrc);

	} catch (DAException e) {

	    logger.severe(e.getMessage());
	    throw new DAGUIException("rsrc.notdeleted", 
					"resources");
	}


	logger.exiting("CalendarResourceModel","deleteResource()");

    }



    /**
     * Deletes the calendar resource selected by the context's operation.
     *
     * @param ctx context holding the operation name and the resource DN.
     * @return always null.
     * @exception ModelControlException if the organization or the
     * resource can't be found or the resource can't be deleted.
     *
     */
    public Object delete(CalendarResourceModelContext ctx) 
	throws ModelControlException {

	logger.entering("CalendarResourceModel","delete()");

	getPrincipal();
                
	getConnection();

	// Only these two operation names act; any other name returns null without deleting.
	if (ctx.getOperationName().equals("OPERATION_DELETE_ORG_RESOURCE")) {

	    getOrganization(ctx.getOrganizationDN());
	    deleteResource(ctx);

	} else if (ctx.getOperationName().equals("OPERATION_DELETE_LOGGEDIN_ORG_RESOURCE")) {

	    getLoginOrganization();
	    deleteResource(ctx);
	}

	logger.exiting("CalendarResourceModel","delete()");
	return null;

    }


    
    /**
     * Applies ctx.getResourceForUpdate() through modifyResource on the organization that the
     * operation name selects, and returns null. org is cast to DABusinessOrganization. Any other
     * operation name does nothing. A DAException from the modify becomes "rsrc.updateerror".
     */
    public Object update(CalendarResourceModelContext ctx) 
			throws ModelControlException {

	logger.entering("CalendarResourceModel","update()");

	getPrincipal();
                
	getConnection();

	if (ctx.getOperationName().equals("OPERATION_UPDATE_RESOURCE")) {

	    // The organization comes from the context's organization DN, resolved as in
	    // getOrganization(String).
	    getOrganization(ctx.getOrganizationDN());

	    try {
		( (DABusinessOrganization) org).modifyResource(ctx.getResourceForUpdate());
	    } catch (DAException e) {
		logger.log(Level.SEVERE, "Error during calendar resource update: " + e.getMessage(), e);
		throw new DAGUIException("rsrc.updateerror", 
					 "resources");
	    }

	} else if (ctx.getOperationName().equals("OPERATION_UPDATE_LOGGEDIN_ORG_RESOURCE")) {

	     // The login organization is used; the context's organization DN is ignored.
	     getLoginOrganization();

	     try {
		 ( (DABusinessOrganization) org).modifyResource(ctx.getResourceForUpdate());
	     } catch (DAException e) {
		 logger.log(Level.SEVERE, "Error during calendar resource update...", e);
		 throw new DAGUIException("rsrc.updateerror", 
							"resources");
	     }
	}


	logger.exiting("CalendarResourceModel","update()");
	return null;

    }



    /**
     * Retrieves one calendar resource or a list of calendar resources,
     * depending on the context's operation.
     *
     * @param ctx context holding the operation name and search data.
     * @return always null; results are available through getResource()
     * and getResourceList().
     * @exception ModelControlException if the organization or the
     * resources can't be found.
     *
     */
    public Object retrieve(CalendarResourceModelContext ctx) 
	throws ModelControlException {

	logger.entering("CalendarResourceModel","retrieve()");

	HashMap avPairs = null;
	DASearchResults results = null;
	DASearchConstraint constraint = null;

	getPrincipal();
                
	getConnection();

	// Single-resource operations fill rsrc; list operations replace rsrcList.
	if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_RESOURCE")) {

	    getOrganization(ctx.getOrganizationDN());
	    retrieveResource(ctx);

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCE")) {

	    getLoginOrganization();
	    retrieveResource(ctx);

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_ORG_RESOURCES")) {

	    getOrganization(ctx.getOrganizationDN());

	    // An empty attribute map lists every resource under the organization.
	    avPairs = new HashMap();
	    constraint = new DASearchConstraint(org.getDN(),
                                            DASearchConstraint.SUBTREE_SCOPE, 
                                            avPairs);

	    try {

		results = org.searchResources(constraint);
		// The list is built only after the search returns, so a failed search keeps the previous
		// rsrcList.
		rsrcList = new ArrayList();

		if(results!=null){
	    	    while (results.hasMoreElements()) {
			rsrcList.add(results.nextElement());
		    }
		}

	    } catch (Exception e) {
		logger.severe(e.getMessage());
		throw new DAGUIException("rsrc.notfound", 
					"resources");	
	    }

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_RESOURCES")) {

	    getOrganization(ctx.getOrganizationDN());
	    // The search is narrowed by the attribute/value pairs the context supplies.
	    avPairs = ctx.getSearchAVPairs();
	    constraint = new DASearchConstraint(org.getDN(),
						DASearchConstraint.SUBTREE_SCOPE, 
						avPairs);
	    try {

		results = org.searchResources(constraint);
		rsrcList = new ArrayList();

		if (results != null) {
	    	    while (results.hasMoreElements()) {
			rsrcList.add(results.nextElement());
		    }
		}
	    } catch (Exception e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
		throw new DAGUIException("rsrc.notfound", 
					"resources");	
	    }

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ORG_RESOURCES_BY_FILTER")) {

	    getOrganization(ctx.getOrganizationDN());
	    // No attribute pairs here; the context's LDAP filter set next does the narrowing.
	    constraint = new DASearchConstraint(org.getDN(),
						DASearchConstraint.SUBTREE_SCOPE, 
						null);
            constraint.setFilter(ctx.getLdapFilter());
	    try {
		results = org.searchResources(constraint);
		rsrcList = new ArrayList();
		if (results != null) {
	    	    while (results.hasMoreElements()) {
			rsrcList.add(results.nextElement());
		    }
		}
	    } catch (Exception e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
		throw new DAGUIException("rsrc.notfound", 
					 "resources");	
	    }

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_RESOURCES")) {

	    getLoginOrganization();

	    avPairs = new HashMap();
	    constraint = new DASearchConstraint(org.getDN(),
                                            DASearchConstraint.SUBTREE_SCOPE, 
                                            avPairs);

	    try {
		results = org.searchResources(constraint);
		rsrcList = new ArrayList();
		if (results != null) {
	    	    while (results.hasMoreElements()) {
			rsrcList.add(results.nextElement());
		    }
		}
	    } catch (Exception e) {
		logger.severe(e.getMessage());
		throw new DAGUIException("rsrc.notfound", 
					"resources");	
	    }

	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES")) {

	    getLoginOrganization();

	    // Same as the organization-DN search above, but within the login organization.
	    avPairs = ctx.getSearchAVPairs();
	    constraint = new DASearchConstraint(org.getDN(),
						DASearchConstraint.SUBTREE_SCOPE, 
						avPairs);
	    try {

		results = org.searchResources(constraint);
		rsrcList = new ArrayList();

		if (results != null) {
	    	    while (results.hasMoreElements()) {
			rsrcList.add(results.nextElement());
		    }
		}
	    } catch (Exception e) { 
	    	logger.severe(e.getMessage());
		throw new DAGUIException("rsrc.notfound", 
					"resources");	
	    }


	} else if (ctx.getOperationName().equals("OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES_BY_FILTER")) {

	    getLoginOrganization();

	    constraint = new DASearchConstraint(org.getDN(),
						DASearchConstraint.SUBTREE_SCOPE, 
						null);
            constraint.setFilter(ctx.getLdapFilter());
            try {
                results = org.searchResources(constraint);
                rsrcList = new ArrayList();
                if (results != null) {
                    while (results.hasMoreElements()) {
                        rsrcList.add(results.nextElement());
                    }
                }
            } catch (Exception e) {
                logger.severe(e.getMessage());
                throw new DAGUIException("rsrc.notfound",
                                        "resources");
            }

	} else if (ctx.getOperationName().endsWith("OPERATION_RETRIEVE_RESOURCE_BY_DN")) {

	    // Sets org by role, which getOrganization() then returns; the DN lookup itself does not
	    // use it.
	    getOrganizationAccordingToRole();
	    retrieveResourceByDN(ctx);

	} 


	logger.exiting("CalendarResourceModel","retrieve()");

	return null;

    }


    /**
     * Sets org from the highest role: the top organization for TLA, the principal's provider
     * organization for SPA, and the login organization for OUA. Any other role leaves org
     * unchanged. A DAException in the TLA case is logged and swallowed, also leaving org
     * unchanged.
     */
    private void getOrganizationAccordingToRole() {
	
	DAUser loggedUser = null;
	DARole mainRole = null;

	loggedUser = DAPrincipal.getPrincipal().getDAConnection().getLoggedInUser();
	mainRole = DAGUIRole.getHighestRole(loggedUser.getRoles());

	if(mainRole.isTopLevelAdmin()) {
	    try {
	        org = DAPrincipal.getPrincipal().getDAConnection().getBusinessOrganization("");
	    } catch (DAException e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	    }
	} else if(mainRole.isProviderAdmin()) {
	    org = DAPrincipal.getPrincipal().getProviderOrganization();
	} else if(mainRole.isOrgAdmin()) {
	    org = DAPrincipal.getPrincipal().getDAConnection().getLoginOrganization();
	}


    }


    /**
     * Returns the resource from the latest successful single-resource lookup, which may come from
     * an earlier call; it throws only when none has been found.
     */
    public DAResource getResource() throws ModelControlException
    {
	if (rsrc == null) {
	    throw new DAGUIException("rsrc.notfound", 
					   "resources");
	}
	return rsrc;
    }


    /**
     * Null until a list retrieval has succeeded on this model.
     */
    public ArrayList getResourceList() throws ModelControlException
    {
	return rsrcList;
    }



    /**
     * Fetches the principal and connection itself, so it can be called before any other operation;
     * only the highest role is checked.
     */
    public boolean isProviderAdmin() throws ModelControlException {


	getPrincipal();
		
	getConnection();

	DAUser user = daConnection.getLoggedInUser();
	DARole role = DAGUIRole.getHighestRole(user.getRoles());
       
	logger.finer("[CC] user role: " + role + " isSPA: " + role.isProviderAdmin());

	return role.isProviderAdmin();

    }


    /**
     * Like isProviderAdmin, it fetches its own connection and checks only the highest role.
     */
    public boolean isTopLevelAdmin() throws ModelControlException  {


	getPrincipal();
		
	getConnection();

	DAUser user = daConnection.getLoggedInUser();
	DARole role = DAGUIRole.getHighestRole(user.getRoles());

	logger.finer("[CC] user role: " + role + " isTLA: " + role.isTopLevelAdmin());

	return role.isTopLevelAdmin();

    }


    /**
     * Organization from the latest lookup by retrieve, update or delete; insert does not set it.
     */
    public DAOrganization getOrganization() {
	return org;
    }


    /**
     * ERR_OK unless an insert on this model has failed.
     */
    public int getErrorCode() {
	return error;
    }


}
