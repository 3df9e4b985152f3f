/*
 * Renders the group results table of the advanced search page and handles its links and buttons.
 * The GroupTableModel passed in by the parent is shared by the action table, its GroupTiledView
 * rows and the model's own children, so all of them read one data set. Page session attributes on
 * the parent view bean carry state between requests: the preferences link stores the chosen rows
 * per page under MAX_ROWS, and beginDisplay reads that and TOTAL_ROWS back into the model before
 * rendering. Each handler ends by forwarding, either back to the parent page or to the group
 * properties page.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.AdvancedSearchViewBean;
import com.sun.comm.da.view.GroupPropertiesViewBean;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class GroupTableView extends SecuredRequestHandlingViewBase {

    // children
    public static final String CHILD_ACTION_TABLE = "ActionTable";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ActionButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";

    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    public static final String CHILD_PREFERENCES_HIDDEN_FIELD = "PreferencesHiddenField";

    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD = "AdvancedFilterHiddenField";
    public static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";
    public static final String CHILD_ADVANCED_FILTER_VIEW = "AdvancedFilterView";

    public static final String CHILD_GROUP_TILED_VIEW = "GroupTiledView";

    // models
    private GroupTableModel model = null;

    // viewbean page session attributes
    public static final String ADVANCED_FILTER_ACTIVE = "advancedFilterActive";
    public static final String ADVANCED_FILTER = "advancedFilter";
    public static final String BASIC_FILTER = "basicFilter";
    /**
     * Page session key for rows per page, stored as a String by handlePreferencesHrefRequest and
     * parsed with Integer.parseInt in beginDisplay, so a non-numeric value there throws
     * NumberFormatException.
     */
    public static final String MAX_ROWS = "maxRows";
    /**
     * Read back as an Integer, unlike MAX_ROWS, so whatever stores it must store an Integer or the
     * cast in beginDisplay fails.
     */
    public static final String TOTAL_ROWS = "totalRows";

    // model fields
    public static final String GROUP_HREF = "GroupHref";
    /**
     * Model field read once per selected row in handleDeleteButtonRequest to get the name of the
     * group to delete.
     */
    public static final String GROUP_NAME = "GroupName";

    // logger
    private static Logger logger = DALogger.getLogger("da.groups");

    // CLASS IDENTIFIER
    private static String CLASS_NAME = "GroupListTableView";

    // error messages
    private static final String
        NOTHING_TO_DELETE_ERROR = "grouplist.nothingToDeleteError",
        ERROR_DURING_DELETE = "grouplist.errorDuringDelete";

    /**
     * Constructor for child/view bean instantiation
     *
     */
    public GroupTableView (View parent, GroupTableModel model, String name) {
        super (parent,name);

        // The model must be assigned before registerChildren runs, because registerChildren and
        // createChild both call into it.
        this.model = model;

        registerChildren();
    }

    /**
     * Registers this view's fixed children, then lets the model register the children it supports;
     * every name registered here must be accepted by createChild.
     */
    protected void registerChildren() {
        registerChild(CHILD_ACTION_TABLE, CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW, GroupPreferencesView.class);
        registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
        registerChild(CHILD_GROUP_TILED_VIEW, GroupTiledView.class);

        model.registerChildren(this);
    }

    /**
     * Builds a child the first time it is requested by name. The named cases are checked before
     * the model, so a model child with one of these names would be shadowed, and a name nobody
     * supports throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
            name.equals(CHILD_PREFERENCES_HREF) ||
            name.equals(CHILD_FILTER_MENU_HREF)) {
            return new CCHref(this, name, null);
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            return new GroupPreferencesView(this, name);
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            return new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // Holds the qualified name of the ActionButton2 child, which has no branch here and so
            // must come from the model, giving the rendered page that button's full field name.
            return new CCStaticTextField(this, name,
                getChild("ActionButton2").getQualifiedName());
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Fetching the table here creates it, and through it the tiled view, if they do not
            // exist yet; the text then holds the qualified name of the table's SelectionCheckbox.
            ContainerView table = (ContainerView)getChild(CHILD_ACTION_TABLE);
            return new CCStaticTextField(this, name,
                table.getChild("SelectionCheckbox").getQualifiedName());
        } else if (name.equals(CHILD_GROUP_TILED_VIEW)) {
            return new GroupTiledView(this, model, name);
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            // The table renders its rows through the GroupTiledView child, which was built with
            // this same model instance.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView((ContainerView)getChild(CHILD_GROUP_TILED_VIEW));
            return child;
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);

        // Copies page session state into the model before the table renders; with no attributes
        // set, the model keeps its current size and rows per page.
        ViewBean vb = getParentViewBean();
        Integer rows = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
        if (rows != null) {
            model.setSize(rows);
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }

        // Stored as a String such as "25", which parseInt turns into 25 rows per page.
        String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);
        if (maxRows != null) {
            model.setMaxRows(Integer.parseInt(maxRows));
        }

        String basicFilter = (String)vb.getPageSessionAttribute(BASIC_FILTER);
    }

    /**
     * Puts the clicked link's value in the request and forwards to the group properties page; the
     * request key is the literal text GROUP_NAME, not the value of the GROUP_NAME constant, which
     * is GroupName.
     */
    public void handleGroupHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean targetView = null;
        CCHref href = (CCHref)getChild(GROUP_HREF);
        logger.fine("href value: " + href.getValue());

        // forward to group editor view
        targetView = getViewBean(GroupPropertiesViewBean.class);
        RequestManager.getRequest().setAttribute("GROUP_NAME", href.getValue());
        targetView.forwardTo(getRequestContext());
    }

    /**
     * Reads the rows per page submitted through the hidden preferences field; a missing or blank
     * value leaves any earlier MAX_ROWS in place. Forwarding back to the parent page redisplays
     * it, and beginDisplay then applies the value, so "10" gives 10 rows per page.
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean vb = getParentViewBean();

        String value = (String)getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);
        // Set the user select rows per page
        if (value != null && value.trim().length() > 0) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        vb.forwardTo(getRequestContext());
    }

    /**
     * Resets the table's state data, then reads the filter menu choice; any non-null choice
     * removes BASIC_FILTER from the page session before the page is redisplayed.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ViewBean vb = getParentViewBean();
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        child.resetStateData();

        String value = (String)getDisplayFieldValue(CHILD_FILTER_MENU);
        logger.fine("filter menu value: " + value);
        if (value != null) {
            // list all items...
            if (value.equals("allItemsOption")) {
                vb.removePageSessionAttribute(BASIC_FILTER);
            } else {
                // find items...
                vb.removePageSessionAttribute(BASIC_FILTER);
            }
        }
        vb.forwardTo(getRequestContext());
    }

    /**
     * Copies the organization DN and name from the parent page's hidden fields into the request as
     * flow attributes, then deletes each selected group and redisplays the parent page.
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException
    {
        //get DN of Organization from hidden field in ViewBean
        ViewBean target = getParentViewBean();
        String orgDN = null;
        String orgName = null;

        HiddenField child = null;
        child = (HiddenField)target.getChild("HiddenOrganizationDN");
        orgDN = (String)child.getValue();
        child = (HiddenField)target.getChild("HiddenOrganizationName");
        orgName = (String)child.getValue();

        logger.fine("handle delete group - orgDN: " + orgDN);
        logger.fine("handle delete group - orgName: " + orgName);

        event.getRequestContext().getRequest().setAttribute("_FLOW_CURRENT_ORGANIZATION", orgName);
        event.getRequestContext().getRequest().setAttribute("_FLOW_CURRENT_ORGANIZATION_DN", orgDN);

        //get selected items
        CCActionTable table = (CCActionTable)getChild(CHILD_ACTION_TABLE);
        GroupTableModel model = (GroupTableModel)table.getModel();
        // Must run before getSelectedRows so that the selection posted with this request is loaded
        // into the model.
        table.restoreStateData();

        Integer selected[] = model.getSelectedRows();
        if (selected.length > 0) {
            //get group names from model that map to the selected rows
            GroupModelContext ctx = new GroupModelContext();
            GroupModel groupModel = new GroupModel();

            // check first organization DN for selected organization
            if(orgDN != null) {
                // With a DN the delete is aimed at that organization; without one the context
                // carries only the logged-in organization operation and no DN.
                ctx.setOrganizationDN(orgDN);
                ctx.setOperationName("OPERATION_DELETE_ORG_GROUP");
            } else {
                ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_GROUP");
            }

            // Each selected index moves the model's current row so getValue reads that row's group
            // name; one context is reused and only its group name changes per pass, e.g. selected
            // rows 0 and 3 give two deletes.
            for (int i = 0; i < selected.length; i++) {
                model.setRowIndex(selected[i]);
                ctx.setGroupName((String)model.getValue(GROUP_NAME));
                logger.fine("Group [ " + (String)model.getValue(GROUP_NAME) + " ] before delete...");

                // A failed delete is logged and sets the error alert, and the loop goes on to the
                // next selected group.
                try {
                    groupModel.delete(ctx);
                } catch (DAGUIException e) {
                    logger.log(Level.SEVERE, "Error during group delete...", e);
                    ((AdvancedSearchViewBean)getParentViewBean()).setAlertMessage(
                        ERROR_DURING_DELETE, "error");
                }
                logger.fine("Group [ " + ctx.getGroupName() + " ] has been deleted...");
            }
            // The reset runs only when rows were selected; an empty selection shows the nothing to
            // delete alert instead.
            table.resetStateData();
        } else {
            ((AdvancedSearchViewBean)getParentViewBean()).setAlertMessage(
                NOTHING_TO_DELETE_ERROR, "error");
        }

        target.forwardTo(getRequestContext());
    }

}
