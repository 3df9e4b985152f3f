/*
 * Backs the organization list in advanced search: a container view that builds its action table,
 * links, preferences pagelet and tiled row view by name, and hands any other child name to the
 * shared OrganizationTableModel. On construction it asks UserModel whether the caller is an
 * organization admin and, if not, blanks the current-organization session attributes. Before
 * display it restores the total and maximum row counts from page-session attributes, so paging
 * survives round trips. The preferences link saves a new row limit and redisplays the page, while
 * an organization link stores its DN in the session and forwards to the organization properties
 * page.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class OrganizationTableView extends 
	com.sun.comm.da.security.view.SecuredRequestHandlingViewBase {
		
    /**
     * These names are the keys shared by registerChildren and createChild; CHILD_ACTION_BUTTON has
     * no child of its own and is only used as the prefix of "ActionButton2".
     */
    public static final String CHILD_ACTION_TABLE = "OrganizationTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String BASIC_FILTER = "basicFilter";
    /**
     * Page-session keys read in beginDisplay: MAX_ROWS holds a String and TOTAL_ROWS an Integer,
     * and the casts there depend on those types.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    public static final String CHILD_ORGANIZATION_TILED_VIEW 
		= "OrganizationTiledView";
    
    public static final String ORGANIZATION_HREF = "OrgHref";
    public static final String ORGANIZATION_DN = "OrganizationDN";
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    /**
     * Shared with the tiled view and the action table created below, so all three read the same
     * row data.
     */
    private OrganizationTableModel model = null;
    
    private static String CLASS_NAME = "OrganizationListTableView";
    
    // Messages
    private static final String NOTHING_TO_DELETE_ERROR = 
	"grouplist.nothingToDeleteError";
    private static final String ERROR_DURING_DELETE = 
	"grouplist.errorDuringDelete";
    
    /** Creates a new instance of OrganizationTableView */
    public OrganizationTableView(View parent, OrganizationTableModel model, String name) {
        super(parent, name);
        // The model must be set before registerChildren, because that method ends with
        // model.registerChildren(this).
        this.model = model;
        registerChildren();

	HttpSession sess = RequestManager.getSession();
	boolean aIsOrgAdmin = false;
	// If the admin check throws, the user is treated as an org admin, so the session's current
	// organization is left untouched.
	try {
	    aIsOrgAdmin = new UserModel().isOrgAdmin();
	} catch (Exception e) {
	    // guess if this is an organization admin or not
	    aIsOrgAdmin = true;
	    logger.severe("* * * * * usermodel.isOrgAdmin() exception: " + e.getMessage());
	}

	// Each time this view is constructed for a non-admin, both CURRENT_ORGANIZATION and
	// CURRENT_ORGANIZATION_DN are reset to empty strings.
	if (aIsOrgAdmin == false) {
	    // if we are not an org admin then we reset the session 
	    // attribute of current org
	    sess.setAttribute("CURRENT_ORGANIZATION", "");
	    sess.setAttribute("CURRENT_ORGANIZATION_DN", "");
	}
    }
    
    protected void registerChildren() {
    
        // Each class is looked up once through classForName and cached in the static fields at the
        // end of the class; the three href children all reuse classCCHref.
        registerChild(CHILD_ACTION_TABLE, 
	    (classCCActionTable == null ? (classCCActionTable = classForName("com.sun.web.ui.view.table.CCActionTable")) : classCCActionTable));

        registerChild(CHILD_ACTION_MENU_HREF, 
	    (classCCHref == null ? (classCCHref = classForName("com.sun.web.ui.view.html.CCHref")) : classCCHref));
	    
	registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, 
	    (classCCStaticTextField == null ? (classCCStaticTextField = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : classCCStaticTextField));

	registerChild(CHILD_SELECTION_NAME_TEXT,
	    (classCCStaticTextField == null ? (classCCStaticTextField = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : classCCStaticTextField));

	registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, 
	    (classCCHiddenField == null ? (classCCHiddenField = classForName("com.sun.web.ui.view.html.CCHiddenField")) : classCCHiddenField));
	    
	registerChild(CHILD_PREFERENCES_HREF, 
	    (classCCHref == null ? (classCCHref = classForName("com.sun.web.ui.view.html.CCHref")) : classCCHref));
		
	registerChild(CHILD_PREFERENCES_VIEW, 
	    (classOrganizationPreferencesView == null ? (classOrganizationPreferencesView = classForName("com.sun.comm.da.view.common.advancedsearch.OrganizationPreferencesView")) : classOrganizationPreferencesView));
	    
	registerChild(CHILD_FILTER_MENU_HREF, 
	    (classCCHref == null ? (classCCHref = classForName("com.sun.web.ui.view.html.CCHref")) : classCCHref));
	    
	registerChild(CHILD_ORGANIZATION_TILED_VIEW, 
	    (classOrganizationTiledView == null ? (classOrganizationTiledView = classForName("com.sun.comm.da.view.common.advancedsearch.OrganizationTiledView")) : classOrganizationTiledView));
        // The model's own children are registered last, and createChild reaches them through its
        // final model.isChildSupported branch.
        model.registerChildren(this);
    }
    
    /**
     * Names handled here get fixed component types; any other name must be supported by the model,
     * otherwise an IllegalArgumentException is thrown.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_ACTION_MENU_HREF)
	    || name.equals(CHILD_PREFERENCES_HREF)
	    || name.equals(CHILD_FILTER_MENU_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
	} else if (name.equals(CHILD_PREFERENCES_VIEW)) {
	    OrganizationPreferencesView child = 
		new OrganizationPreferencesView(this, name);
	    return child;
	} else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
	    CCHiddenField child = new CCHiddenField(this, name, null);
	    return child;
	} else if(name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
	    // The text is bound to the qualified name of child "ActionButton2", which is not created
	    // here, so it must come from the model when getChild resolves it.
	    CCStaticTextField child = new CCStaticTextField(this, name,
		getChild(CHILD_ACTION_BUTTON + "2").getQualifiedName());
		return child;
	} else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
	    // Getting the action table first creates it if needed; its SelectionCheckbox child then
	    // supplies the qualified name this text field is bound to.
	    CCStaticTextField child = new CCStaticTextField(this, name,
	       ((ContainerView)getChild(CHILD_ACTION_TABLE)).getChild(
	       "SelectionCheckbox").getQualifiedName());
	    return child;

        } else if (name.equals(CHILD_ORGANIZATION_TILED_VIEW)) {
            OrganizationTiledView child = 
		new OrganizationTiledView(this, model, name);
            return child;
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            CCActionTable child = 
		new CCActionTable(this, model, name);
            return child;
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
	} else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        ViewBean vb = getParentViewBean();
        
        // Restore Total Rows
        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
        if(rows != null) {
            model.setSize(rows.intValue());
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }
        
        // Restore Max Rows
        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            // The limit is stored as text by handlePreferencesHrefRequest; "25" gives 25 rows, and
            // text that is not a whole number makes parseInt throw NumberFormatException.
            model.setMaxRows(Integer.parseInt(maxRows));
        }
    }
    
    public void handleOrgHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
	ViewBean targetView = null;
        // This class never registers ORGANIZATION_HREF, so createChild can only build it through
        // model.createChild.
        CCHref href = (CCHref) getChild(ORGANIZATION_HREF);
	logger.fine("href value: " + href.getValue());
	targetView = getViewBean(classOrgPropertiesViewBean == null ? (classOrgPropertiesViewBean = classForName("com.sun.comm.da.view.OrgPropertiesViewBean")) : classOrgPropertiesViewBean);
	// The link's value is stored as CURRENT_ORGANIZATION_DN, the same key the constructor blanks
	// for non-admins.
	RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", href.getValue());
        targetView.forwardTo(getRequestContext());
    }
    
    public void handlePreferencesHrefRequest(RequestInvocationEvent event) 
    throws ServletException, IOException, ModelControlException {
        ViewBean vb = getParentViewBean();
        String value = (String) getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
	// A null, empty or all-space value keeps the earlier MAX_ROWS; redisplaying the page lets
	// beginDisplay apply whatever is stored.
	if (value != null && value.trim().length() > 0) {
	    vb.setPageSessionAttribute(MAX_ROWS, value);
	}
        vb.forwardTo(getRequestContext());
    }
    
    public void handleDeleteButtonRequest(RequestInvocationEvent event) 
	throws ServletException, ModelControlException {
	
    }

   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline caching
    * expressions need no try blocks.
    */
   static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }

   /**
    * Each field stays null until its first lookup through classForName and then holds the cached
    * class.
    */
   static Class classCCActionTable; 
   static Class classCCHref; 
   static Class classCCStaticTextField; 
   static Class classCCHiddenField; 
   static Class classOrganizationPreferencesView; 
   static Class classOrganizationTiledView; 
   static Class classOrgPropertiesViewBean; 
}
