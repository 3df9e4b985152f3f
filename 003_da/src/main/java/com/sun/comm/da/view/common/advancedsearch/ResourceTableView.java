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
import com.sun.comm.da.model.CalendarResourceModel;
import com.sun.comm.da.model.CalendarResourceModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.AdvancedSearchViewBean;
import com.sun.comm.da.view.CalendarResourcePropertiesViewBean;
import com.sun.comm.jdapi.DAResource;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * Table view for the calendar resource search page: owns the action table, its tiled rows and the
 * paging preferences, and handles the row link, preferences and delete requests.
 */
public class ResourceTableView extends SecuredRequestHandlingViewBase {

    public static final String CHILD_ACTION_TABLE = "ActionTable";

    public static final String CHILD_ACTION_BUTTON = "ActionButton";

    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";

    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = 
        "ActionButtonNameText";

    public static final String CHILD_SELECTION_NAME_TEXT =
            "SelectionNameText";

    public static final String CHILD_PREFERENCES_HREF = "PreferencesHref";

    public static final String CHILD_PREFERENCES_VIEW = "PreferencesView";

    public static final String CHILD_PREFERENCES_HIDDEN_FIELD =
        "PreferencesHiddenField";

    public static final String CHILD_RESOURCE_TILED_VIEW = "ResourceTiledView";

    private ResourceTableModel model = null;

    public static final String MAX_ROWS = "maxRows";

    public static final String TOTAL_ROWS = "totalRows";

    public static final String RSRC_HREF = "ResourceHref";

    public static final String RSRC_ID = "ResourceID";

    public static final String RSRC_DN = "ResourceDN";

    private static Logger logger = DALogger.getLogger("da.resources");

    private static String CLASS_NAME = "ResourceTableView";

    /**
     * Constant for bundle key for error message when nothing is selected for 
     * delete
     */
    private static final String NOTHING_TO_DELETE_ERROR = 
            "rsrclist.nothingToDeleteError";

    /**
     * Constant for bundle key for error message when some error occured while
     * deleting entries.
     */
    private static final String ERROR_DURING_DELETE =
            "rsrclist.errorDuringDelete";

    /**
     * Constructs an ResourceTableView
     * 
     * @param parent
     *            View parent
     * @param model
     *            ResourceTableModel.
     * @param name
     *            String View name
     */
    public ResourceTableView(View parent, ResourceTableModel model, String name) {
        super(parent, name);

        this.model = model;
        // The model must be assigned before registerChildren, which calls
        // model.registerChildren(this) and throws NullPointerException if the model is still null.
        registerChildren();
    }

    /**
     * Iterate over the fields in the model and register them
     */
    protected void registerChildren() {
        registerChild(CHILD_ACTION_TABLE, CCActionTable.class);
        registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_ACTION_BUTTON_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PREFERENCES_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW, ResourcePreferencesView.class);
        registerChild(CHILD_RESOURCE_TILED_VIEW, ResourceTiledView.class);
        model.registerChildren(this);
    }

    /**
     * Create the requested child view.
     * 
     * @param name
     *            The child view name
     * @return View The child view object
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_ACTION_MENU_HREF) ||
                name.equals(CHILD_PREFERENCES_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            ResourcePreferencesView child = 
                new ResourcePreferencesView(this, name);
            return child;
        } else if (name.equals(CHILD_PREFERENCES_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
            // The label is bound to the qualified name of the "ActionButton2" child, so that child
            // must be resolvable through createChild or the model, or this lookup fails.
            CCStaticTextField child = new CCStaticTextField(this, name, 
                getChild(CHILD_ACTION_BUTTON + "2").
                    getQualifiedName());
            return child;
        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // Creating this label also creates the action table, because the checkbox name is read
            // from the table's "SelectionCheckbox" child.
            CCStaticTextField child = new CCStaticTextField(this, name, 
                ((ContainerView) getChild(CHILD_ACTION_TABLE)).
                    getChild("SelectionCheckbox").getQualifiedName());
            return child;
        } else if (name.equals(CHILD_RESOURCE_TILED_VIEW)) {
            ResourceTiledView child = new ResourceTiledView(this, model, name);
            return child;
        } else if (name.equals(CHILD_ACTION_TABLE)) {
            // The table and the tiled view share one model, so the selection and row index set
            // through either one are seen by the other.
            CCActionTable child = new CCActionTable(this, model, name);
            child.setTiledView(
                    (ContainerView) getChild(CHILD_RESOURCE_TILED_VIEW));
            return child;
        } else if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /**
     * Populate fields in this View with values from their corresponding model
     * fields.
     * 
     * @param event
     *            The DisplayEvent containing information about the child being
     *            displayed
     * @throws ModelControlException
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        // get the parent's reference.
        ViewBean vb = getParentViewBean();

        // get total number of resources from parent viewbean
        Integer rows = (Integer) vb.getPageSessionAttribute(TOTAL_ROWS);
        // The row total is only pushed into the model when the parent page session has one;
        // without it the model keeps its current size.
        if (rows != null) {
            // set the value in the model
            model.setSize(rows);
            // keep the attribute in the page session
            vb.setPageSessionAttribute(TOTAL_ROWS, rows);
        }

        // get the maximum rows per page getting set in preferences
        String maxRows = (String) vb.getPageSessionAttribute(MAX_ROWS);
        // set the preference
        if (maxRows != null) {
            // MAX_ROWS is stored as a String by handlePreferencesHrefRequest; a non-numeric value
            // throws NumberFormatException here.
            model.setMaxRows(Integer.parseInt(maxRows));
        }
    }

    /**
     * Forward to calendar resource details page (CalendarResourcePropertiesViewBean)
     * for selected calendar resource
     * 
     * @param event
     *            RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    public void handleResourceHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        ViewBean targetView = null;

        CCHref href = ((CCHref) getChild(RSRC_HREF));

        logger.fine("href value: " + href.getValue());

        targetView = getViewBean(CalendarResourcePropertiesViewBean.class);

        // The DN goes into the request attribute under ResourceTiledView.RSRC_DN, the same key the
        // tiled view's handler uses for the properties page.
        RequestManager.getRequest().setAttribute(ResourceTiledView.RSRC_DN, href.getValue());

        targetView.forwardTo(getRequestContext());
    }

    /**
     * Forward to resource preferences page.
     * 
     * @param event
     *            RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        // get the parent's reference.
        ViewBean vb = getParentViewBean();

        String value =
            (String) getDisplayFieldValue(CHILD_PREFERENCES_HIDDEN_FIELD);

        // A blank or whitespace-only value leaves the previous rows-per-page setting in place.
        if (value != null && value.trim().length() > 0) {
            vb.setPageSessionAttribute(MAX_ROWS, value);
        }

        // The parent page is forwarded to again, and its beginDisplay picks up the new MAX_ROWS.
        vb.forwardTo(getRequestContext());

        return;
    }

    /**
     * Callback method for the delete button
     * 
     * @param event
     *            RequestInvocationEvent
     * @throws ServletException
     * @throws ModelControlException
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {

        ViewBean target = getParentViewBean();

        HiddenField child = null;

        child = (HiddenField) target.getChild("HiddenOrganizationDN");
        String orgDN = (String) child.getValue();

        child = (HiddenField) target.getChild("HiddenOrganizationName");
        String orgName = (String) child.getValue();

        logger.fine("handle delete resource - orgDN: " + orgDN);
        logger.fine("handle delete resource - orgName: " + orgName);

        // The organization name and DN are put back on the request so the page that is forwarded
        // to keeps the current organization.
        event.getRequestContext().getRequest().setAttribute(
            "_FLOW_CURRENT_ORGANIZATION", orgName);
        event.getRequestContext().getRequest().setAttribute(
            "_FLOW_CURRENT_ORGANIZATION_DN", orgDN);

        CCActionTable table =
            (CCActionTable) getChild(CHILD_ACTION_TABLE);

        // This local model hides the field; it is the table's own model, so the row index and
        // values below come from the table.
        ResourceTableModel model = (ResourceTableModel)table.getModel();
        // restore the evicted rows selection data.
        table.restoreStateData();

        // get the table row indices selected for deletion
        Integer[] selected = model.getSelectedRows();

        if (selected.length > 0) {
            // delete all selected resources.

            CalendarResourceModelContext ctx = 
                new CalendarResourceModelContext();
            CalendarResourceModel rsrcModel = new CalendarResourceModel();

            DAResource rsrc = null;

            // With no organization DN the delete runs against the logged-in user's organization
            // instead of an explicit one.
            if (orgDN != null) {
                ctx.setOrganizationDN(orgDN);
                ctx.setOperationName("OPERATION_DELETE_ORG_RESOURCE");
            } else {
                ctx.setOperationName("OPERATION_DELETE_LOGGEDIN_ORG_RESOURCE");
            }

            for (int i = 0; i < selected.length; i++) {

                // set the rowindex of the row to be deleted
                model.setRowIndex(selected[i]);

                ctx.setUID((String) model.getValue(RSRC_ID));
                ctx.setDN((String) model.getValue(RSRC_DN));    
                
                logger.fine("User [ " + (String) model.getValue(RSRC_ID) +
                        " ] before delete...");

                // A failure on one row sets an alert and moves on to the next row, so one bad
                // entry doesn't stop the rest; the "deleted" log line below still prints for a
                // failed row.
                try {
                    rsrcModel.delete(ctx);
                } catch (DAGUIException e) {
                    logger.log(Level.SEVERE,
                        "Error during user delete...", e);
                    (
                        (AdvancedSearchViewBean)
                         getParentViewBean()).setAlertMessage(
                            ERROR_DURING_DELETE, "error");
                }

                logger.fine(
                    "User [ " + ctx.getUID() + " ] has been deleted...");
            }

            // reset the selection data.
            table.resetStateData();

        } else {

            // Display alert message to user and go back to view bean
            ((AdvancedSearchViewBean) getParentViewBean())
                    .setAlertMessage(NOTHING_TO_DELETE_ERROR,
                            "error");
        }

        // redirect
        target.forwardTo(getRequestContext());
    }
}
