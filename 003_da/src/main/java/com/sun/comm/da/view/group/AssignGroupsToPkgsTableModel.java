/*
 * Fills a groups table for assigning service packages and saves package assignments to groups.
 * Groups come from a GroupModel, which returns either every group of an organization or only those
 * matching an LDAP filter built from a search field and an escaped value. Each group becomes one
 * row holding its name, mail, status key and comma-joined package names. The organization DN is
 * read from the session attribute CURRENT_ORGANIZATION_DN; when it is absent, the operation names
 * aimed at the logged-in organization are used instead. Rows are cleared before each fill, so a
 * new search replaces the earlier results.
 */
package com.sun.comm.da.view.group;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * The table model class for all the lists of groups in the userInterface.
 * All derived from this
 * Here is where we set the table title, column heading, and table layout
 * We also retrieve all ldap related informaitons in this class, and append
 * them to the table data
 */
public class AssignGroupsToPkgsTableModel
    extends SecuredActionTableModel
{
    // App specific constants
    public static final String	CHILD_COLUMN		= "Col";
    /**
     * CHILD_COLUMN and CHILD_STATIC_TEXT are prefixes that take a numeric suffix: Text1 holds the
     * name, Text2 the mail, Text3 the status key and Text4 the package list.
     */
    public static final String	CHILD_STATIC_TEXT	= "Text";
    /**
     * The hidden field holds the group name, the same value as Text1, so a selected row can be
     * traced back to its group.
     */
    public static final String  CHILD_HIDDEN = "GroupID";
    public static final String	ADMIN_LABEL		= "AdminLabel";
    
    /**
     * These are message keys, not display text; getGroupStatus returns one of them for the status
     * column.
     */
    public static final String STATUS_INACTIVE =  "grouplist.inactiveLabel";
    public static final String STATUS_ACTIVE =  "grouplist.activeLabel";
    public static final String STATUS_DELETED =  "grouplist.deletedLable";

    // Search by
    public static final String SEARCHBY_NAME = "SEARCHBY_NAME";
    /**
     * In search these values are mapped to LDAP attributes: name to DAConstants.FULL_NAME, email
     * to mail and owner to owner.
     */
    public static final String SEARCHBY_OWNER = "SEARCHBY_OWNER";
    public static final String SEARCHBY_EMAIL_ADDRESS =
	"SEARCHBY_EMAIL_ADDRESS";


    private static Logger logger = DALogger.getLogger("da.groups");


    /**
     * Class constructor
     */
    public AssignGroupsToPkgsTableModel() 
    {
	    // Delegates with a null name, which the other constructor passes to setName.
	    this(null);
    }


    /**
     * Class constructor
     */
    public AssignGroupsToPkgsTableModel(String name) 
    {
	// The table layout is read from the XML resource through the servlet context, so a request
	// context must exist when the model is built.
	super(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/groups/AssignGroupsToPkgsTable.xml");

	logger.finer("[PL] AssignGroupsToPkgsTableModel constructor called");
        setName(name);
        init();
    }


    /**
     * Initialize the model object
     */
    protected void init() 
    {
        // initial values
        for (int i = 0, k = i + 1; i < 4; i++, k++) {
	    // The loop runs with i from 0 to 3 and k = i + 1, so it maps Col1..Col4 to the keys
	    // grouplist.heading1..grouplist.heading4.
	    setActionValue(
		new String(CHILD_COLUMN +k),
		new String("grouplist.heading"+k));
        }

        setPreferencesChild("PreferencesView");
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
	// This is the default page size; the table view can replace it from the stored maxRows
	// preference.
	setNumRows(25); // set the default 
    }


    public void retrieveAllOrgGroups(boolean onlyAdmins)
    {
        logger.entering("[PL] { AssignGroupsToPkgsTableModel", "retrieveAllOrgGroups()");
        GroupModelContext ctx = new GroupModelContext();
        HttpSession sess = RequestManager.getSession();    	
        String orgDN = (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
        
        logger.finer("[PL] reqattr: " + orgDN);
        
        logger.finer("[PL] organization DN: " + orgDN);        
        // without an organization DN, fall back to the logged in organization
        if (orgDN != null) {
            ctx.setOrganizationDN(orgDN);
            ctx.setOperationName(
			"OPERATION_RETRIEVE_ALL_ORG_GROUPS");} else {
	    ctx.setOperationName("OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_GROUPS");
	}
	
        ArrayList groupList = null;
	    GroupModel gModel = new GroupModel();
	    String mail = null;
	    String[] spNames = null;
        DAGroup group = null;
        DAAttribute attr = null;
        
	    try {
            // If retrieve throws, appendTableRows is never reached and the table keeps its
            // previous rows; every exception is only logged.
            gModel.retrieve(ctx);
            groupList = gModel.getGroupList();
	    appendTableRows(groupList, onlyAdmins);
	    }
	    catch (Exception e) {
            logger.severe("[PL] exception while retrieving groups" + e.getMessage());
        }
        logger.exiting("[PL] } AssignGroupsToPkgsTableModel", "retrieveAllOrgGroups()");
    }
    
    public void appendTableRows(ArrayList groupList, boolean onlyAdmins) {
        DAGroup group = null;
	    // when searching we want to first
	    // be able to clear the model
	    clearModelData();
	    // The model has already been cleared, so a null list leaves an empty table instead of
	    // stale rows.
	    if (groupList == null) {
		return;
	    }
	    for (int n = 0; n < groupList.size(); n++) { 
		group = (DAGroup)groupList.get(n);
		// Rows are added in the same order as the list.
		appendRow(group);
	    } // end for
    } // end method appendTableRows
    
    private void appendRow(DAGroup group) {
        DAAttribute attr = null;
        String mail = null;
        String[] spNames = null;
        // The setValue calls that follow write into the row appended here.
        appendRow();
        setValue(CHILD_STATIC_TEXT + 1,
		group.getName());
        // The admin label is set to an empty string on every row.
        setValue(
		ADMIN_LABEL,
		"");
        setValue(CHILD_HIDDEN,
		group.getName());
        attr = group.getAttribute("mail");
        if (attr != null){
	    // Only the first mail value is used; when there is no mail attribute, Text2 is not set for
	    // this row.
	    mail = attr.getValues()[0];
	}
        if (mail != null){
	    setValue(
		CHILD_STATIC_TEXT + 2,
		mail);
	}

	// Group status
	setValue(
		CHILD_STATIC_TEXT + 3,
		getGroupStatus(group));
	// Serv packs
	spNames = group.getServicePackageNames();
	// Example: packages {"a","b"} become "a,b" in Text4, and a group without packages gets "".
	setValue(
		CHILD_STATIC_TEXT + 4,    
		makeList(spNames));
    }

    /**
     * Joins with commas and no spaces: {"sp1","sp2","sp3"} gives "sp1,sp2,sp3", and a null or
     * empty array gives "".
     */
    private String makeList(String[] sa) {
	// returns something like
	// "sp1,sp2,sp3"
	if (sa == null) {
	return "";
	}
	if (sa.length == 0)
	return "";

	int n = sa.length;
        // Seeding the buffer with the first element means a comma goes only before each later
        // element, never at the start or end.
        StringBuffer list = new StringBuffer(sa[0]);
        for (int i = 1; i < n; i++) {
            list.append(',');
            list.append(sa[i]);
        }
        return list.toString();
    }


    /**
     * Reads the first value of inetmailgroupstatus. A missing attribute, a null first value or any
     * value other than inactive or deleted gives STATUS_ACTIVE; for example, "deleted" gives
     * STATUS_DELETED.
     */
    private String getGroupStatus(DAGroup group) {
            String status = STATUS_ACTIVE;
            DAAttribute attr = null;
            String value = null;
            attr = group.getAttribute("inetmailgroupstatus");
            if (attr != null) {
            value = attr.getValues()[0];
            if (value == null) {
                return status;
            }
            else if (value.equals("inactive")) {
                status = STATUS_INACTIVE;
            }
            else if (value.equals("deleted")) {
                status = STATUS_DELETED;
            }
            else if (value.equals("active")) {
                status = STATUS_ACTIVE;
            }
            }
            return status;
    }


    /** 
     * assign packages to the groups
     */

    public void assignPackages(String [] groups)
    {
            logger.entering("[PL] { AssignGroupsToPkgsTableModel", "assignPackages()");
            Integer [] rowsSelected = null;
            // The package names are expected in this request attribute, set earlier in the request
            // flow; the same array is assigned to every group in the loop.
            String[] packages = (String[])
		        RequestManager.getRequest().getAttribute("_FLOW_packages_to_assign");
            logger.finer("[PL] first package to assign: " + packages[0]);
            HttpSession sess = RequestManager.getSession();    	
            String orgDN = (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");

            GroupModel groupModel = new GroupModel();
            GroupModelContext ctx = new GroupModelContext();

            ctx.setOrganizationDN(orgDN);
            // This operation fetches one group by name; the name is set on the context for each
            // pass of the loop.
            ctx.setOperationName("OPERATION_RETRIEVE_ORG_GROUP");

            // for admin LoggedIn User
            if (orgDN == null) {
                ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP");
            }

            // add the selected groups
            int n = groups.length;
            // The organization is taken from the first successful retrieve and reused for
            // modifyGroup on every later group.
            DABusinessOrganization org = null;

            for (int i = 0; i < n; i++) {
                DAGroup group = null;
                logger.finer("[PL] group: " + groups[i]);
                
                // One context is reused for every group, and only the group name changes between
                // passes.
                ctx.setGroupName(groups[i]);					
                try {
                    groupModel.retrieve(ctx);
                    group = groupModel.getGroup();
                    // The assignment is held on the group object until modifyGroup saves it
                    // through the organization.
                    group.assignServicePackages(packages);
                    if (org == null) {
                        org = (DABusinessOrganization)groupModel.getOrganization();
                    }
                    org.modifyGroup(group);
                }
                catch (ModelControlException e){
                    // A failure affects only the current group: it is logged and the loop goes on
                    // to the next name.
                    logger.warning("[PL] retrieve exception: " + e.getMessage());
                }	
                catch (Exception e) {
                    logger.severe("[PL] assignServicePackages failed");
                }
                // group is non-null once the retrieve succeeds, so this message also appears when
                // the assignment or modifyGroup fails afterwards.
                if (group != null) {
                    logger.finer("[PL] packages assigned to group: " + group.getName());
                }
            }
            logger.exiting("[PL] } AssignGroupsToPkgsTableModel", "assignPackages()");
	    }
	    
	    /**
	      * Search and list by name
     */
    public void search(String searchBy, String searchFilter)
    {
            logger.exiting("[PL] { AssignGroupsToPkgsTableModel", "search()");
            HashMap searchterms = new HashMap();
            GroupModel model = new GroupModel();
            GroupModelContext ctx = new GroupModelContext();

            ArrayList groupList = null;
            
            HttpSession sess = RequestManager.getSession();        
            String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
            logger.finer("[PL] reqattr: " + orgDN);

            logger.finer("[PL] organization DN: " + orgDN);

            if (orgDN != null) {
                ctx.setOrganizationDN(orgDN);
                ctx.setOperationName("OPERATION_RETRIEVE_ORG_GROUPS_BY_FILTER");
            }
            else {
                ctx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUPS_BY_FILTER");
            }

            String searchAttrName = null;
            // A searchBy value outside the three constants leaves searchAttrName null.
            if((searchBy != null) && (searchBy.length() > 0)) {
                if( searchBy.equals(SEARCHBY_NAME) )
                    searchAttrName = DAConstants.FULL_NAME;
                else if( searchBy.equals(SEARCHBY_EMAIL_ADDRESS) )
                    searchAttrName = "mail";
                else if( searchBy.equals(SEARCHBY_OWNER) )
                    searchAttrName = "owner";
            }

            // The search runs only when both searchBy and searchFilter are non-empty; otherwise
            // the table is left as it was.
            if((searchFilter != null) && (!searchFilter.equals("")) &&
                (searchBy != null) && 
                (!searchBy.equals(""))) {

                // Example: SEARCHBY_EMAIL_ADDRESS with the filter "a(b*" gives mail=a\28b*.
                ctx.setLdapFilter(searchAttrName + "=" + escapeFilterValue(searchFilter));
                try {
		    model.retrieve(ctx);
                    groupList = model.getGroupList();
		    } catch (ModelControlException e) {
                    logger.severe("[PL] ModelControlException while retrieving groups: " + e.getMessage());
                }
		    catch (DAGUIException e) {
                    logger.severe("[PL] DAGUIException while retrieving groups: " + e.getMessage());
                } finally {
                    // Because this runs in finally, the table is always rebuilt; after a failed
                    // retrieve groupList is still null, so the table ends up empty.
                    appendTableRows(groupList, false);
		    }
	    }
        logger.exiting("[PL] } AssignGroupsToPkgsTableModel", "search()");
    }

    // Escapes LDAP filter metacharacters; '*' is kept so wildcard searches still work
    private static String escapeFilterValue(String value) {
        // Each of the four listed characters becomes a backslash followed by its two-digit hex
        // code; for example, x\y becomes x\5cy. All other characters are copied unchanged.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                escaped.append("\\5c");
                break;
            case '(':
                escaped.append("\\28");
                break;
            case ')':
                escaped.append("\\29");
                break;
            case '\0':
                escaped.append("\\00");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }


    public void clearTable() {
	// Empties the rows through the same call that appendTableRows makes before filling.
	clearModelData();
    }

}
