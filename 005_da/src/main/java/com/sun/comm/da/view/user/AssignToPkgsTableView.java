/*
 * Shows a secured action table over an AssignToPkgsTableModel, together with a preferences link,
 * hidden field and view for the page size. registerChildren declares the children by class, and
 * createChild builds them when they are asked for. Names it does not own are handed to the model,
 * which registers its own children too. The page size picked through the preferences link is kept
 * in the page session under MAX_ROWS and applied to the model in beginDisplay, along with a stored
 * TOTAL_ROWS.
 */
package com.sun.comm.da.view.user;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class AssignToPkgsTableView
    extends SecuredRequestHandlingViewBase
{

    // Children
    public static final String CHILD_ACTION_TABLE		= "ActionTable";
    public static final String CHILD_ACTION_MENU_HREF	= "ActionMenuHref";
    public static final String CHILD_SELECTION_NAME_TEXT	= "SelectionNameText";
    public static final String CHILD_PREFERENCES_HREF	= "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW	= "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD	= "PreferencesHiddenField";
    public static final String CHILD_TILED_VIEW		= "UsersTiledView";

    /**
     * Page session keys: beginDisplay reads TOTAL_ROWS as an Integer and MAX_ROWS as a String, so
     * any other type stored under them throws ClassCastException.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";

    /**
     * Shared with the action table and the tiled view that createChild builds.
     */
    private AssignToPkgsTableModel model = null;

    private static Logger logger = DALogger.getLogger("da.users");

    // Lazily loaded child classes
    static Class classCCActionTable;
    static Class classCCHref;
    static Class classCCStaticTextField;
    static Class classCCHiddenField;
    static Class classUserListPreferencesView;
    static Class classActionTableTiledView;

    public AssignToPkgsTableView(View parent,
	AssignToPkgsTableModel model, String name)
    {
        // The model is assigned before registerChildren runs, because registerChildren calls
        // model.registerChildren(this).
        super(parent, name);
        this.model = model;
        registerChildren();
    }

    protected void registerChildren() 
    {
        registerChild(
            CHILD_ACTION_TABLE,
            (classCCActionTable == null) ? 
                (classCCActionTable =
                    loadClass("com.sun.web.ui.view.table.CCActionTable")) : 
                    classCCActionTable);
        registerChild(
            CHILD_ACTION_MENU_HREF,
            (classCCHref == null) ? 
                (classCCHref =
                    loadClass("com.sun.web.ui.view.html.CCHref")) : 
                    classCCHref);
        registerChild(
            CHILD_SELECTION_NAME_TEXT, 
            (classCCStaticTextField == null) ? 
                (classCCStaticTextField =
                    loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : 
                classCCStaticTextField);
        registerChild(
            CHILD_PREFERENCES_HIDDEN_FIELD,
            (classCCHiddenField == null) ? 
                (classCCHiddenField =
                    loadClass("com.sun.web.ui.view.html.CCHiddenField")) : 
                classCCHiddenField);
        registerChild(
            CHILD_PREFERENCES_HREF,
            (classCCHref == null) ? 
                (classCCHref =
                    loadClass("com.sun.web.ui.view.html.CCHref")) : 
                classCCHref);
        registerChild(
            CHILD_PREFERENCES_VIEW,
            (classUserListPreferencesView == null) ? 
                (classUserListPreferencesView =
                    loadClass("com.sun.comm.da.view.user.UserListPreferencesView")) : 
                classUserListPreferencesView);
         registerChild(
            CHILD_TILED_VIEW,
            (classActionTableTiledView == null) ? 
                (classActionTableTiledView =
                    loadClass("com.sun.comm.da.view.common.wizard.ActionTableTiledView")) : 
                classActionTableTiledView);

        // The model's own children are later built through isChildSupported and createChild at the
        // end of createChild.
        model.registerChildren(this);
    }

    protected View createChild(String name)
    {
        // Both links are plain hrefs with no initial value.
        if (name.equals(CHILD_ACTION_MENU_HREF) || 
             name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
	    UserListPreferencesView child = new UserListPreferencesView(this, name);
	    return child;
	} else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
	    CCHiddenField child = new CCHiddenField(this,name, null);
	    return child;
    } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
        // The text holds the qualified name of the table's SelectionCheckbox, reached through
        // getChild on the action table.
        CCStaticTextField child = new CCStaticTextField(this, name,
            ((ContainerView)getChild(CHILD_ACTION_TABLE))
                .getChild("SelectionCheckbox").getQualifiedName());
        return child;
    }

    else if (name.equals(CHILD_ACTION_TABLE)) {
            // The table shares this view's model, and its tiled view is obtained through getChild.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
            return child;
    }
     else if (name.equals(CHILD_TILED_VIEW)) {
	    ActionTableTiledView child = new ActionTableTiledView(this,model,name);
	    return child;
	    } else if (model.isChildSupported(name)) {
        return model.createChild(this, name);
    } else {
        throw new IllegalArgumentException("Invalid child name [" +
            name + "]");
	    }	
    }

    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		super.beginDisplay(event);

	// apply the stored row count and page size preferences
	ViewBean vb = getParentViewBean();

	// A stored total row count sets the model's size and is written back under the same key.
	Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
	if(rows != null) {
		model.setSize(rows);
		vb.setPageSessionAttribute(TOTAL_ROWS, rows);
	}
	String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
	if(maxRows != null) {
		// The value is the non-blank string saved by handlePreferencesHrefRequest; for example "7"
		// sets 7 rows, and a non-numeric value throws NumberFormatException.
		model.setMaxRows(Integer.parseInt(maxRows));
	}
    }

    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {

	ViewBean vb = getParentViewBean();

	// The hidden field carries the chosen page size; null or blank leaves the earlier MAX_ROWS
	// setting in place.
	String value = (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);

	if(value != null && value.trim().length() > 0) {
		vb.setPageSessionAttribute(MAX_ROWS, value);
	}
	// Redisplays the parent page, whose beginDisplay then applies the new page size.
	vb.forwardTo(getRequestContext());
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * registerChildren has no checked exception to declare.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
