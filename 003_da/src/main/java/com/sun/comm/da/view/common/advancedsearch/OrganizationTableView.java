/*
 * Lays out the advanced-search organization table as a secured container view: it registers its
 * child components, creates each one on demand by name, and hands per-row fields to the shared
 * OrganizationTableModel. Before display it copies the total row count and the page size from the
 * parent view bean's page session into the model. The preferences link stores a new page size
 * there and redisplays the page, so the next beginDisplay applies it. Clicking an organization
 * link records its DN in the HTTP session and forwards to the organization properties page.
 * Construction blanks both current-organization session attributes.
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
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Class OrganizationTableView defines the Organization table view
 * used by the advanced search.
 */
public class OrganizationTableView extends SecuredRequestHandlingViewBase
{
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
         * Page session keys. beginDisplay casts MAX_ROWS to String and TOTAL_ROWS to Integer, so
         * values stored under them must have those types.
         */
        public static final String MAX_ROWS = "maxRows";
        public static final String TOTAL_ROWS = "totalRows";
        
        public static final String CHILD_ORGANIZATION_TILED_VIEW = "OrganizationTiledView";
            
            public static final String ORGANIZATION_HREF = "OrgHref";
            public static final String ORGANIZATION_DN = "OrganizationDN";
    
            private static Logger logger = DALogger.getLogger("da.organizations");
	    /**
	     * Shared with the action table, the tiled view and the model-supplied children; it must be
	     * non-null because the constructor's registerChildren call uses it.
	     */
	    private OrganizationTableModel model = null;
	    private static String CLASS_NAME = "OrganizationListTableView";
	    private static final String NOTHING_TO_DELETE_ERROR = "grouplist.nothingToDeleteError";
	    private static final String ERROR_DURING_DELETE = "grouplist.errorDuringDelete";
        
	    public OrganizationTableView(View parent, OrganizationTableModel model, String name)
	    {
		super(parent, name);
                // The model is assigned before registerChildren because that method calls
                // model.registerChildren; reversing the order would dereference null.
                this.model = model;
		registerChildren();
                HttpSession sess = RequestManager.getSession();
                // Both session keys are blanked each time the view is built, so an earlier
                // selection does not carry over until a link is clicked again.
                sess.setAttribute("CURRENT_ORGANIZATION", "");
                sess.setAttribute("CURRENT_ORGANIZATION_DN", "");
	    }

	    protected void registerChildren ()
	    {
                // Each registration loads its class once through classForName, caches it in a
                // static field, and reuses the cached class on later registrations.
                registerChild(CHILD_ACTION_TABLE, ccActionTableClass == null ? (ccActionTableClass = classForName("com.sun.web.ui.view.table.CCActionTable")) : ccActionTableClass);
		registerChild(CHILD_ACTION_MENU_HREF, ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")) : ccHrefClass);
		registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);
		registerChild(CHILD_SELECTION_NAME_TEXT, ccStaticTextFieldClass == null ? (ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : ccStaticTextFieldClass);

		registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, ccHiddenFieldClass == null ? (ccHiddenFieldClass = classForName("com.sun.web.ui.view.html.CCHiddenField")) : ccHiddenFieldClass);
		registerChild(CHILD_PREFERENCES_HREF, ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")) : ccHrefClass);
		registerChild(CHILD_PREFERENCES_VIEW, organizationPreferencesViewClass == null ? (organizationPreferencesViewClass = classForName("com.sun.comm.da.view.common.advancedsearch.OrganizationPreferencesView")) : organizationPreferencesViewClass);
        
                registerChild(CHILD_FILTER_MENU_HREF, ccHrefClass == null ? (ccHrefClass = classForName("com.sun.web.ui.view.html.CCHref")) : ccHrefClass);
        
        	registerChild(CHILD_ORGANIZATION_TILED_VIEW, organizationTiledViewClass == null ? (organizationTiledViewClass = classForName("com.sun.comm.da.view.common.advancedsearch.OrganizationTiledView")) : organizationTiledViewClass);

		// Lets the model register its own column and field children on this view; createChild
		// resolves them later through isChildSupported.
		model.registerChildren(this);
	    }
	
	    /**
	     * Dispatches on the child name. Names that are neither handled here nor supported by the
	     * model raise IllegalArgumentException.
	     */
	    protected View createChild (String name)
	    {
                if (name.equals(CHILD_ACTION_MENU_HREF) || 
                    name.equals(CHILD_PREFERENCES_HREF) || 
                    name.equals(CHILD_FILTER_MENU_HREF))
                {
                    // All three links share the same CCHref type and start with no value.
                    CCHref child = new CCHref(this, name, null);
                    return child;
                }
                else if (name.equals(CHILD_PREFERENCES_VIEW))
                {
                    OrganizationPreferencesView child = 
                                              new OrganizationPreferencesView(this, name);
                    return child;
                }
                else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD))
                {
                CCHiddenField child = new CCHiddenField(this,
                                                                         name,
                                                                         null);
                    return child;
                }
                else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT))
                {
                    // The label points at the qualified name of the ActionButton2 child, which
                    // getChild looks up while this label is being created.
                    CCStaticTextField child = 
        new CCStaticTextField(this,
                                                  name,
		    getChild(CHILD_ACTION_BUTTON+"2").getQualifiedName());
                    return child;
                }
                else if (name.equals(CHILD_SELECTION_NAME_TEXT))
                {
                    // The selection label points at the table's SelectionCheckbox, so the action
                    // table child is fetched first.
                    ContainerView table = (ContainerView)this.getChild(CHILD_ACTION_TABLE);
                    CCStaticTextField child = 
                                            new CCStaticTextField(this,
                                                                  name, 
                             table.getChild("SelectionCheckbox").getQualifiedName());
                    return child;
                }
                else if (name.equals(CHILD_ORGANIZATION_TILED_VIEW))
                {
                    // Receives the same model, so the tiled view renders the rows populate wrote.
                    OrganizationTiledView aChild = new OrganizationTiledView(this, this.model, name);
                    return aChild;
                }
                else if (name.equals(CHILD_ACTION_TABLE))
                {
                    // The action table is bound to the same model as the other children.
                    CCActionTable child = new CCActionTable(this, this.model, name);
                    return child;
                }
                else if (model.isChildSupported(name))
	        {
                   return model.createChild(this, name);
                }
    
		// Invalid child name
                throw new IllegalArgumentException("Invalid child name [" + name +
                                                   "]");
	    }

    
            
        /**
         * Copies the stored total row count into the model's size. It then parses the stored page
         * size: a stored "25" becomes setMaxRows(25), and a non-numeric string throws
         * NumberFormatException from parseInt.
         */
        public void beginDisplay (DisplayEvent event)
        throws ModelControlException  {
            ViewBean vb = this.getParentViewBean();
            Integer iRows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
            if (iRows != null) {
                model.setSize(iRows.intValue());
                vb.setPageSessionAttribute(TOTAL_ROWS, iRows);
            }

            String strRows = (String)vb.getPageSessionAttribute(MAX_ROWS);
            if (strRows != null) {
                model.setMaxRows(Integer.parseInt(strRows));
            }
        }
    

            
	    /**
	     * Handles a click on the OrgHref link. It reads the link's value, which populate set to
	     * the organization DN, stores it as CURRENT_ORGANIZATION_DN, and forwards to the
	     * organization properties view bean.
	     */
	    public void handleOrgHrefRequest (RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
            {
                ViewBean targetView = null;
                CCHref href = (CCHref)this.getChild(ORGANIZATION_HREF);
                logger.fine("href value: " + href.getValue());
                targetView = this.getViewBean(orgPropertiesViewBeanClass == null ? (orgPropertiesViewBeanClass = classForName("com.sun.comm.da.view.OrgPropertiesViewBean")) : orgPropertiesViewBeanClass);
                RequestManager.getSession().setAttribute("CURRENT_ORGANIZATION_DN", href.getValue());
                targetView.forwardTo(getRequestContext());
            }
            
	    /**
	     * Takes the page size from the hidden preferences field. Only a non-blank value is stored:
	     * "10" is saved, while "   " or null is ignored. The value is stored untrimmed. The parent
	     * page is then redisplayed, so beginDisplay picks up the new value.
	     */
	    public void handlePreferencesHrefRequest (RequestInvocationEvent event)
	    	throws ServletException, IOException, ModelControlException
	    {
                ViewBean vb = this.getParentViewBean();
		String value = (String)this.getDisplayFieldValue(
                                             CHILD_PREFERENCES_HIDDEN_FIELD);
		if ((value != null) && (value.trim().length() >0)) {
                    vb.setPageSessionAttribute(MAX_ROWS,value);
                }
		vb.forwardTo(getRequestContext());
	    }
            
            public void handleDeleteButtonRequest (RequestInvocationEvent event)
	    	throws ServletException, ModelControlException
	    {
                return;
            }
            
        /**
         * Class caches that stay null until their first lookup through the ternaries in this
         * class.
         */
        static Class ccActionTableClass;
        static Class ccHrefClass;
        static Class ccStaticTextFieldClass;
        static Class ccHiddenFieldClass;
        static Class organizationPreferencesViewClass;
        static Class organizationTiledViewClass;
        static Class orgPropertiesViewBeanClass;
        
        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can be
         * used inline inside expressions.
         */
        static Class classForName(String name)
        {
            try
            {
                return Class.forName(name);
            }
            catch (ClassNotFoundException ex)
            {
                throw new NoClassDefFoundError(ex.getMessage());
            }
         }
}
