/*
 * Fills a table for listing calendar resources. The constructor loads the table layout from XML
 * and sets the action button labels, the headers for four columns, the preferences pagelet child
 * and the product-name image. Rows come from either retrieveAllOrgResources or search. Each picks
 * an operation depending on whether the session holds CURRENT_ORGANIZATION_DN, calls
 * CalendarResourceModel.retrieve, and hands the list to appendTableRows. appendTableRows clears
 * the table, then adds one row per resource that passes the optional status filter. The filter
 * flag and map set by enableAdvancedFilter apply to every later fill until disableAdvancedFilter
 * is called.
 */
package com.sun.comm.da.view.calendar;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.CalendarResourceModel;
import com.sun.comm.da.model.CalendarResourceModelContext;
import com.sun.comm.da.security.model.SecuredActionTableModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This class is a representation of the model for the Calendar Resource List
 * for presentation in tabular format.
 *
 */
public class CalendarResourceListTableModel
    extends SecuredActionTableModel
{

    // Child view names
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_STATIC_TEXT = "Text";

    //Row view names
    public static final String RSRC_HREF = "ResourceHref";
    public static final String RSRC_ID = "ResourceID";
    public static final String RSRC_DN = "ResourceDN";

    //Resource Status labels for viewing.
    public static final String STATUS_INACTIVE = "rsrclist.inactiveLabel";
    public static final String STATUS_ACTIVE = "rsrclist.activeLabel";
    public static final String STATUS_DELETED = "rsrclist.deletedLabel";
    private static Logger logger = DALogger.getLogger("da.resources");
    /**
     * Set only by enableAdvancedFilter with a non-null map; checkStatus relies on advFilterVals
     * being non-null whenever this is true.
     */
    private boolean useAdvFilter = false;
    private Hashtable advFilterVals = null;
    private static final String ADVANCED_FILTER_STATUS = "ADVANCED_FILTER_STATUS";
    private static final String ADVANCED_FILTER_ROLE = "ADVANCED_FILTER_ROLE";
    private static final String ADVANCED_FILTER_SP = "ADVANCED_FILTER_SP";
    private static final String ADVANCED_FILTER_DELIVERY =
	"ADVANCED_FILTER_DELIVERY";
    private static final String ALL = "all";
    private static final String ACTIVE = "active";

    /**
     * Constructs the model from the given table XML file.
     */
    public CalendarResourceListTableModel(String xmlFilePath) {
        // Reads the servlet context from the current request context, so the model can only be
        // built while a request is being handled.
        super(RequestManager.getRequestContext().getServletContext(), xmlFilePath);
        initModel();
    }
    
    public CalendarResourceListTableModel() {
        this("/jsp/calendars/CalendarResourceListTable.xml");
    }

    /**
     * Initializes action buttons, headers, pagelets and the product name.
     */
    protected void initModel() {
        
        initActionButtons();
        initHeaders();
        initPagelets();

        // Initialize the product name, etc.
        initProductName();
    }

    protected void initActionButtons() {
        // Initialize default action button labels
        setActionValue("WizardView", "rsrclist.newRsrcButton");
        setActionValue("DeleteButton", "rsrclist.deleteButton");
    }

    protected void initHeaders() {
        int k = 1;
        // i counts four passes while k runs 1 to 4, giving "Col1" with "rsrclist.heading1" through
        // "Col4" with "rsrclist.heading4".
        for (int i = 0; i < 4; i++, k++) {
            setActionValue("Col" + k, "rsrclist.heading" + k);
        }
    }

    protected void initPagelets() {
        setPreferencesChild("PreferencesView");
    }

    protected void initProductName() {

        // Initialize the product name, etc.
        setProductNameAlt("common.productNameAlt");
        setProductNameSrc("common.productNameSrc");
        setProductNameHeight("20");
        setProductNameWidth("188");
    }

    /**
     * Sets the table model default rows to 10 during creation.
     */
    protected void initModelRows() {
        for (int k = 0; k < 10; k++)
            appendRow();
    }
    
    //Sets up the advanced filter values
    public void enableAdvancedFilter(Hashtable advFilterVals) {
	// A null map is ignored and leaves the earlier filter state unchanged.
	if (advFilterVals != null) {
	    this.useAdvFilter = true;
	    this.advFilterVals = advFilterVals;
	}
    }
    
    public void disableAdvancedFilter() {
	// The stored map is kept, but isMatchingAdvFilter no longer consults it.
	this.useAdvFilter = false;
    }
    
    /**
     * retrieves all the organization dn's calendar resources
     */
    public void retrieveAllOrgResources() {
        CalendarResourceModelContext mcxt =
            new CalendarResourceModelContext();
	// Only logs this request attribute; the DN actually used is read from the session below.
	logger.fine("Reqattr: " + RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
        HttpSession sess = RequestManager.getSession();
        String orgDN =
            (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
	logger.fine("Organization DN: "+orgDN);

	// With a session org DN, resources of that organization are retrieved; without one, the
	// operation for the logged-in user's organization is used.
	if (orgDN != null) {
	    mcxt.setOrganizationDN(orgDN);
	    mcxt.setOperationName(
		"OPERATION_RETRIEVE_ALL_ORG_RESOURCES"); 
	} else {
	    mcxt.setOperationName(
		"OPERATION_RETRIEVE_ALL_LOGGEDIN_ORG_RESOURCES"); 
	}
      
        ArrayList rsrcList = null;
        CalendarResourceModel cModel = new CalendarResourceModel();
        DAResource rsrc = null;
        DAAttribute attr = null;
        // All exceptions are only logged. If retrieve fails, appendTableRows is never reached and
        // the table keeps its previous rows.
        try {
           logger.fine("Before retrieve...");
           cModel.retrieve(mcxt);
           logger.fine("Before get rsrclist...");
           rsrcList = cModel.getResourceList();
           logger.fine("Before append row...");
           appendTableRows(rsrcList);

        }
	catch (Exception e)
        {
	    logger.log(Level.SEVERE,
			"Error retrieving calendar resources",e);
        }
    }

    private void appendRow (DAResource rsrc) {
        DAAttribute attr = null;
        String val = null;

	// appendRow() adds an empty row and makes it current, so the setValue calls below fill that
	// new row.
	appendRow();
	setValue("Text1",
		 rsrc.getName());
	// The href value is the DN; CalendarResourceListTiledView reads it back when the link is
	// clicked.
	setValue("ResourceHref",
		 rsrc.getDN());
	setValue(RSRC_ID,
		 rsrc.getUId());
	setValue(RSRC_DN,
		 rsrc.getDN());
	// Stores a resource key for the status label, not the raw icsstatus value.
	setValue("Text2",
                 getResourceStatus(rsrc));
	setValue("Text3",
                 rsrc.getUId());

	// Only the first description value is shown; a missing attribute or a null first value shows
	// an empty string.
	attr = rsrc.getAttribute("description");
	if (attr != null) {
	    val = attr.getValues()[0];
	}
	if (val != null) {
	    setValue("Text4",
		     val);
	} else {
	    setValue("Text4",
		     "");
	}
    }
  
    public void appendTableRows(ArrayList rsrcList) {
	DAResource rsrc = null;
	//first clear all existing rows
	clearModelData();
        
	if (rsrcList !=null) {
	    for (int n=0; n<rsrcList.size(); n++) {
		rsrc = (DAResource)rsrcList.get(n);
		if (isMatchingAdvFilter(rsrc)) {
		    logger.fine("Appending calendar resource: "+rsrc.getUId());
		    appendRow(rsrc);
		}
            }
        }
    }

    //returns false if advanced filter is enabled and the
    //resource attributes don't match
    private boolean isMatchingAdvFilter(DAResource rsrc) {  
	// Only the status criterion is checked; other filter keys in the map have no effect here.
	if (useAdvFilter) {
	    if (checkStatus(rsrc))
                return true;
	    else
		return false;
	}
	else {
	    return true;
	}
    }
    
    //returns false if the resource's status
    //doesn't match advFilter attribute
    private boolean checkStatus(DAResource rsrc) {
        String rsrcStatus = null;    
        DAAttribute rsrcStatusAttr = null;

	String status = (String)advFilterVals.get(ADVANCED_FILTER_STATUS);
	// No status entry, or "all", accepts every resource.
	if ((status == null) || (status.equals(ALL)))  { 
	        return true;
	}

	//else check 
        rsrcStatusAttr = rsrc.getAttribute("icsstatus");
	// A resource without icsstatus counts as active, matching the default in getResourceStatus;
	// for example, filter "Active" keeps it and filter "inactive" drops it.
	if (rsrcStatusAttr  == null) {
		if (status.equalsIgnoreCase(ACTIVE)) {
                    return true;
		} else
                    return false;
            }else {
		rsrcStatus = rsrcStatusAttr.getFirstValue();
                logger.fine("checkStatus - resource status: "+rsrcStatus);
		logger.fine("checkStatus - advFilter status: "+status);
		// Case-insensitive, so a stored "INACTIVE" matches a filter of "inactive".
		if (rsrcStatus.equalsIgnoreCase(status)) {
                    return true;
		} else
                    return false;
	     }
    }
    
    
    private String getResourceStatus(DAResource rsrc) {
    
        // Active is the default, so a missing attribute, a null first value or an unrecognised
        // value is all labelled active.
        String status = STATUS_ACTIVE;
        DAAttribute attr = null;
        String value = null;
        attr = rsrc.getAttribute("icsstatus");
	
	if (attr != null) 
	{
	    value = attr.getValues()[0];
	    if (value == null)
                return status;

	    if (value.equalsIgnoreCase("inactive"))
                status = STATUS_INACTIVE;
	    else if (value.equalsIgnoreCase("deleted"))
                status = STATUS_DELETED;
	    else if (value.equalsIgnoreCase("active"))
                status = STATUS_ACTIVE; 
        }
        return status;
    }
    
    
    /**
     * table model requests a search; retrieval errors are logged
     */
    public void search(String searchValue, String searchAttrName)
    {
	logger.fine("Entering search in table model..");
        CalendarResourceModel model = new CalendarResourceModel();
        CalendarResourceModelContext ctx =
        new CalendarResourceModelContext();
        ArrayList rsrcList = null;

	logger.fine("CalendarResourceListTableModel.search() - search attribute: "+searchAttrName);
	logger.fine("CalendarResourceListTableModel.search() - search key: "+searchValue);
	logger.fine("Reqattr: " + RequestManager.getRequestContext().getRequest().getAttribute("_FLOW_CURRENT_ORGANIZATION_DN"));
	HttpSession sess = RequestManager.getSession();
	String orgDN =
	    (String)sess.getAttribute("CURRENT_ORGANIZATION_DN");
	logger.fine("Organization DN: "+orgDN);

	// These operation names differ from retrieveAllOrgResources, which uses the "RETRIEVE_ALL"
	// variants.
	if (orgDN != null) {
	    ctx.setOrganizationDN(orgDN);
	    ctx.setOperationName(
		"OPERATION_RETRIEVE_ORG_RESOURCES"); 
	} else {
	    ctx.setOperationName(
		"OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCES");
	}

	//if search attribute or key are invalid, don't perform search
	if ((searchValue == null) || (searchValue.equals("")) ||
		(searchAttrName == null) || (searchAttrName.equals(""))) {
	    // Returns before any retrieval or clearing, so an empty or missing value or attribute name
	    // leaves the current rows as they are.
	    return;
	}

	//create the search criteria map
	HashMap avPairs = new HashMap();
	avPairs.put(searchAttrName, searchValue);

        //place in context
        ctx.setSearchAVPairs(avPairs);

        // On either exception rsrcList stays null. The finally block still runs, even after the
        // return in the DAGUIException handler, so the table is cleared in both cases.
        try 
		{
		    logger.fine("retrieving calendar resources....");
		    model.retrieve(ctx);
		    rsrcList = model.getResourceList();			
                }
		catch (ModelControlException e) {
		    logger.log(Level.SEVERE, e.getMessage(),e);
		}
		
		catch (DAGUIException e) { 
		    logger.log(Level.SEVERE, e.getMessage(),e);
		    return;
		}
		finally {
		  logger.fine("appending rows to the table...");
		  // Runs on success and on failure alike; with a null list this only clears the table.
		  appendTableRows(rsrcList);
		}      
    }
    
    public void clearTable() {
	clearModelData();
    }
    
}
