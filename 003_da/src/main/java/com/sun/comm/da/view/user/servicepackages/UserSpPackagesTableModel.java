/*
 * Builds the table of user service packages that an organization can hand out, for choosing
 * packages when a user is created. The caller sets the organization, access mode and search mode
 * and filter, then calls populate, which turns them into a DASpSearch, runs the organization model
 * and keeps the returned packages with their allocation counts. reload then writes one row per
 * package whose count is nonzero. getSelectedPackages maps the selected rows back to packages
 * through those same two arrays, so it depends on an earlier populate.
 */
package com.sun.comm.da.view.user.servicepackages;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.util.DAGDisplayValues;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.AssignSrvPkgsToUsersModel;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.view.servicepackage.AssignSrvPkgsToUsersTableModel;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpSearch;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Service Packages table model for the New User wizard page three - Assign Service Package.
 * This model populates the service packages allocated to the organization of the user.
 */
public class UserSpPackagesTableModel 
	extends CCActionTableModel
    {     
    
    /**
     * Prefixes of the column and static text children; the numbered names used below, such as
     * "nuText1" and "nuCol1", are built on them.
     */
    public static final String CHILD_COLUMN = "nuCol";

    public static final String CHILD_STATIC_TEXT    = "nuText";
    public static final String CHILD_SPNAME         = "nuSPName";
   
    public static final String ACCESS_ALL   = "all";
    
    // search modes
    public static final int SEARCHBY_NAME = 0;
    /**
     * The modes other than SEARCHBY_NAME read the filter as a number with an optional leading '<'
     * or '>'.
     */
    public static final int SEARCHBY_MAIL_QUOTA = 1;
    public static final int SEARCHBY_MAX_MESSAGE_SIZE = 2;
    public static final int SEARCHBY_MAX_NUMBER_OF_MESSAGES = 3;
    
    private static Logger logger = DALogger.getLogger ("da.organizations");

    /**
     * Parallel arrays: allocatedPackagesCounter[i] is the allocation count of servicePackages[i],
     * and a zero count hides that package from the table.
     */
    private DAServicePackage[] servicePackages = null;
    private int[] allocatedPackagesCounter = null;
    
    private String organizationName = null;
    /**
     * Only "imap", "imaps", "pop" and "pops" add an access restriction in populate; "all" or any
     * other value adds none.
     */
    private String accessMode = ACCESS_ALL; // all, imap, imaps, pop, pops
    private int searchMode = SEARCHBY_NAME;
    /**
     * "*" with ACCESS_ALL means no restriction beyond user packages; an empty filter is reset to
     * "*" when populate runs.
     */
    private String searchFilter = "*";

    public UserSpPackagesTableModel() {
	this(null);
    }
    
    public UserSpPackagesTableModel(String name) 
	{
	// The table layout comes from the XML descriptor, and the request context must exist when the
	// model is built.
	super(RequestManager.getRequestContext().getServletContext(), "/jsp/users/userPackagesTable.xml");
	setName(name);
        init();
       	}
	
    /** 
     * Initialize model data
     */
    protected void init()
    {
        // buttons
        setActionValue("ViewCompareButton", "spoallservicepackages.viewCompareButton"); // view/compare
  
        // table header
        setActionValue("nuCol1", "newuser.wizard.page3.column1"); // names
	setActionValue("nuCol2", "orgpackages.wizard.page2.column2"); // Services
        setActionValue("nuCol3", "newuser.wizard.page3.column2"); // quota
        setActionValue("nuCol4", "newuser.wizard.page3.column3"); // ims access
	
	setProductNameAlt("common.productNameAlt");
	setProductNameSrc("common.productNameSrc");
	setProductNameHeight("20");
	setProductNameWidth("188");

	// Ten rows are shown per page.
	setNumRows(10);
	}

    public DAServicePackage[] getSelectedPackages()
	{
	Integer[] selectedRows = null;
	int i;
	selectedRows = getSelectedRows();
	// Any selected row index must be valid for the shown rows. The rows are filled only for
	// packages with a nonzero allocation count, so each row index is mapped to the package
	// shown in that row.
	int n = selectedRows.length;
	DAServicePackage[] selectedPackages = new DAServicePackage[n];
	for (i = 0;i < n;i++)
	    {
	    selectedPackages[i] = servicePackages[DAGUIUtils.packageIndexForRow(
		allocatedPackagesCounter, selectedRows[i].intValue())];
	    }
	return selectedPackages;
	}

    /**
     * theSpUsedSwitch is passed through to the organization model context and is not read here.
     */
    public void populate(boolean theSpUsedSwitch)
	{
	logger.entering("[PL] UserSpPackagesTableModel","populate()");

	DASpSearch spSearch             = new DASpSearch();
	OrganizationModel orgModel       = new OrganizationModel();
	OrganizationModelContext orgCtx = new OrganizationModelContext();

	// Restrict the search to user service packages
  	try 
	    {
	    spSearch.matchUserType();
	    } 
	catch (DAException e)
	    {
	    logger.log (Level.SEVERE, "populate():internal error:trace ===>",e);
	    }
	orgCtx.setOperationName("GET_PACKAGES_LIST");
	orgCtx.setOrganizationName(organizationName);
	orgCtx.setAlreadyUsedSpSwitch(theSpUsedSwitch);
	
	logger.fine("[PL] search mode: " + searchMode);
	logger.fine("[PL] search filter: " + searchFilter);
	logger.fine("[PL] access mode: " + accessMode);
	
	if (searchFilter.length() == 0)
	    {
	    searchFilter = new String("*");
	    }
	// When the filter is the wildcard and access is "all", no name, size or access criteria are
	// added, so every user package of the organization is requested.
	if (!searchFilter.equals("*") || !accessMode.equals(ACCESS_ALL)) 
	    {	
	    if (searchMode == SEARCHBY_NAME) 
		{
		StringBuffer sb = new StringBuffer();
		// Returning the delimiters keeps each '*' as its own token, so "gold*" becomes "gold.*"
		// and other characters are copied unchanged.
		StringTokenizer st = new StringTokenizer(searchFilter, "*", true);
		String token = null;
		while (st.hasMoreTokens())
		    {
		    token = st.nextToken();
		    if (token.equals("*"))
			{
			sb.append(".*");
			}
		    else 
			{
			sb.append(token);
			}
		    }		
		spSearch.setName(sb.toString());
		} 
	    else 
		{
		// comparison operator passed to the search
		int i = 8;
		int n = -1;
		try 
		    {
		    // The first character picks the operator code passed to the search: '<' gives 4, '>'
		    // gives 2, and a bare number keeps 8. For example, ">100" gives code 2 with n = 100.
		    if (searchFilter.charAt(0) == '<')
			{
			i = 4;
			n = Integer.parseInt(searchFilter.substring(1));
			} 
		    else if (searchFilter.charAt(0) == '>')
			{
			i = 2;
			n = Integer.parseInt(searchFilter.substring(1));
			} 
		    else 
			{
			n = Integer.parseInt(searchFilter);
			}

		    // Based on search mode build search
		    // n represents  search size 
		    /* n is mbytes when searching for mailquota */
		    if (n != -1) 
			{
			switch (searchMode) 
			    {
			    case SEARCHBY_MAIL_QUOTA:
				// The quota filter is given in megabytes, so "<5" compares mailquota against 5 MB
				// in bytes with code 4.
				long b_val = DAGUIUtils.convertToBytes(n);//convert n to bytes
				spSearch.compareIntValue("mailquota", i, b_val);
				break;
			    case SEARCHBY_MAX_MESSAGE_SIZE:
				spSearch.compareMaxMsgSize(i, n);
				break;
			    case SEARCHBY_MAX_NUMBER_OF_MESSAGES:
				spSearch.compareMaxMessageNumber(i, n);
				break;
			    }
			}
		    }
		catch (NumberFormatException e) 
		    {
		    // A filter that is not a number adds no numeric criterion, but the access restriction
		    // below is still applied because it has its own try block.
		    logger.warning("[PL] NumberFormatException exception: " + e.getMessage());
		    } 
		catch (DAException e) 
		    {
		    logger.severe("[PL] DASpSearch exception: " + e.getMessage());
		    }
		}
	    
	    try
		{
		if (accessMode.equals("imap"))
		    {
		    spSearch.allowsAccess("imap");
		    }
		else if (accessMode.equals("imaps"))
		    {
		    spSearch.allowsAccess("imaps");
		    }
		else if (accessMode.equals("pop"))
		    {
		    spSearch.allowsAccess("pop");
		    }
		else if (accessMode.equals("pops"))
		    {
		    spSearch.allowsAccess("pops");
		    }
		} 
	    catch (DAException e) 
		{
		logger.severe("[PL] DASpSearch exception: " + e.getMessage());
		}
	    } 
	orgCtx.setArg(spSearch);
	
  	try 
	    {
            orgModel.execute(orgCtx);
	    // If execute throws, servicePackages is not reassigned and keeps whatever populate stored
	    // earlier.
	    servicePackages = orgModel.getServicePackages();
    	    } 
        catch (ModelControlException e)
            {
	    logger.severe("[PL] exception while executing organization model: " + e.getMessage());
            }
	
	if (servicePackages != null) 
	    {
	    // The counter is read only when packages came back, because reload indexes it by package
	    // position.
	    allocatedPackagesCounter = orgModel.getAllocatedPackagesCounter();
	    }
	
	reload();
	logger.exiting("[PL] UserSpPackagesTableModel","populate()");
	}

    private void reload()
	{
	String sq = null;
	String aMqStr = null;
	int qval = 0;
	String access = null;
	boolean aImapAccessAllowed = false;
	
	clearModelData();
        if (servicePackages != null)
	    {
	    DAGDisplayValues aDisplayValues = null;
            int n = servicePackages.length;
	    int shown = 0;
	    for (int i = 0;i < n;i++)
		{
		if (allocatedPackagesCounter[i] == 0)
		    {
		    //service package is not allocated, no quantity....
		    // skip service ppackage.
		    continue;
		    }
		// The model starts with one row, so a row is appended for every shown package after the
		// first. The first shown package uses the initial row.
		if (shown++ > 0) appendRow();
		
		DAServicePackage pkg = servicePackages[i];
		aDisplayValues = DAGUIUtils.getSpDisplayValues(pkg);
		setValue("nuText1", pkg.getName());
		// The name is stored twice: as display text and under CHILD_SPNAME.
		setValue(CHILD_SPNAME, pkg.getName());
		setValue("nuText2", aDisplayValues.getServices());
                aMqStr = pkg.getFirstValue("mailquota");
                // A package with no mailquota shows -2.
                if(aMqStr == null){ // mail quota not set
                    qval = -2;//this is error condition
                }else{
                   // Values that cannot be parsed fall back to 0 here.
                   qval = AssignSrvPkgsToUsersModel.parseIntegerAndIgnoreAnyException(aMqStr, 0);
                }
                // Only a positive quota is converted to megabytes; zero and negative values are
                // shown as they are.
                if(qval > 0)
                    sq = String.valueOf(com.sun.comm.da.common.util.DAGUIUtils.convertToMegaBytes(qval));
                else
                    sq = String.valueOf(qval);
		setValue("nuText3",sq);
		
		//max message size
		String maxsize = pkg.getFirstValue("mailmsgmaxblocks");
		// The maximum size is stored as the raw attribute value, without unit conversion.
		setValue("mailmsgmaxblocks", maxsize);

                 try 
		    {
		    aImapAccessAllowed = AssignSrvPkgsToUsersTableModel.isIMAPAccessAllowed(pkg);
				
		    if (aImapAccessAllowed)
			{
			   access = "enabled";
			}else 
			{
			   access = "disabled";

			}
		    }
		    catch (Exception theException)
		    {
			    access = "disabled";
		    }
		
		setValue("nuText4", access);
		}
	     }
	}
	
    public void setOrganizationName(String name)
	{
	organizationName = name;
	}
    
    public String getOrganizationName()
	{
	return organizationName;
	}
    
    public void setAccess(String access)
	{
	accessMode = access;
	}
    
    /**
     * A null argument keeps the current value, so the mode and the filter can be changed one at a
     * time. A mode that is not an integer string throws NumberFormatException before either value
     * changes.
     */
    public void setSearchMode(String mode, String filter)
	{
	if (mode != null)
	    {
	    searchMode = Integer.parseInt(mode);
	    }
	if (filter != null)
	    {
	    searchFilter = filter;
	    }
	logger.finer("[PL] setting search mode: " + searchMode + 
		       ", filter: " + searchFilter);
	}

    }
