/*
 * Service-package step of the new-user wizard: it lists the packages for the user's organization
 * in an action table, lets the administrator filter them, and records the chosen packages in the
 * shared wizard model. The constructor fetches or creates the table model and stores it in the
 * wizard model, so later page instances reuse the same table. beginDisplay and the search handler
 * both set the search mode and repopulate that table, the first from values kept in the wizard
 * model and the second from the submitted fields. saveStep restores the table's selection from the
 * request and copies the chosen rows' data into the wizard model.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.ServicePackagesTableModel;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * The service package table is populated every time the page is displayed.
 */
public class NewUserPage3ViewBean 
extends SecuredRequestHandlingViewBase implements CCWizardPage, PageSave 
{
    public static final String PAGE_NAME = "WizardPage3";
    public static final String CHILD_PROPSHEET = "propSheet3";
    public static final String CHILD_ACTIONTABLE = "nuServicePackages";
    public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
    /**
     * Typed as WizardPageModel here because the page also stores and fetches the table model
     * through it.
     */
    private WizardPageModel propSheetModel= null;
    private static Logger logger =
        DALogger.getLogger("da.organizations");
    private boolean showLinks= false;
    private boolean first;

    public NewUserPage3ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewUserPage3ViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[PL] NewUserPage3ViewBean constructor called");
        setDefaultModel(model);
        // The ModelManager is only used when the wizard model has no table model yet.
        ModelManager mm= getRequestContext().getModelManager();
        propSheetModel= (WizardPageModel) model;
        ServicePackagesTableModel tableModel =
            (ServicePackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        // First construction creates the model under the name "nuTable" and saves it under the
        // action table's child name, so every later getModel lookup finds the same instance.
        if (tableModel == null) {
            tableModel =
                (ServicePackagesTableModel)mm.getModel(ServicePackagesTableModel.class,
                "nuTable");
            propSheetModel.setModel(CHILD_ACTIONTABLE,tableModel);
        }
        // The organization is read from the wizard model at construction and again on each
        // display.
        tableModel.setOrganizationName(
            (String)propSheetModel.getValue("organization_name"));
        registerChildren();
    }

    /**
     * Register children 
     */
    protected void registerChildren()
    {
        registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
        registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);
        propSheetModel.registerChildren(this);
    }

    /**
     *  Create children 
     */
    protected View createChild(String name)
    {
        View child = null;
        if (name.equals(CHILD_PROPSHEET)) {
            CCPropertySheet child1= new CCPropertySheet(this, propSheetModel, name);
            child1.setShowJumpLinks(showLinks);
            return child1;
        } else if (name.equals(CHILD_TILEDVIEW)) {
            // The tiled view wraps the same table model the action table uses, cast to
            // CCActionTableModel.
            ActionTableTiledView child1= new ActionTableTiledView(this,  
            (CCActionTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE), name);
            return child1;
        } else if (name.equals(CHILD_ACTIONTABLE)) { 
            CCActionTable child1 = (CCActionTable)propSheetModel.createChild(this,
                name);
            // getChild returns the tiled view, building it through createChild the first time, so
            // the table renders its rows through that view.
            child1.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
            return child1;
        } else if ((propSheetModel != null) && 
                    propSheetModel.isChildSupported(name))
        {
            child = propSheetModel.createChild(this, name);            
            return child;
        } else {
            // Names not handled above and not supported by the wizard model are rejected.
            throw new IllegalArgumentException(
                "Invalid child name [" +
                (name != null? name : "null") + "]");
        } 
    }


    /**
     *  Control page transitions
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        super.beginDisplay(event);
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", true);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);

        // Refreshing the organization and search mode on every display keeps the list in step with
        // the wizard model before populate reloads it.
        ServicePackagesTableModel tableModel =
                (ServicePackagesTableModel)propSheetModel.getModel(
                    CHILD_ACTIONTABLE);
        tableModel.setOrganizationName(
            (String)propSheetModel.getValue("organization_name"));
        logger.finer("[PL] (2) wizardmodel - current context: "
            +propSheetModel.getCurrentContextName());
        logger.finer("[PL] (2) organizaton name: "
            +propSheetModel.getValue("organization_name"));
        tableModel.setSearchMode(
            (String)propSheetModel.getValue("SPSearchByValue"),
            (String)propSheetModel.getValue("SPSearchFilterValue"));
        tableModel.populate();

    }

    public String getPageletUrl()
    {
        return "/jsp/users/newUserPage3.jsp";
    }

    public void handleDefaultRequest(RequestInvocationEvent event)
        throws Exception
    {
        // A default request runs the same search as the search button.
        handleSPSearchButtonRequest(event);
    }

    public void handleSPSearchButtonRequest(RequestInvocationEvent event)
        throws Exception
    {
        ServicePackagesTableModel tableModel =
            (ServicePackagesTableModel)propSheetModel.getModel(
                CHILD_ACTIONTABLE);
        logger.finer("[PL] handleSPSearchButtonRequest - getting ServicePackagesTableModel: "
            +tableModel);
        // Takes the filter from the values displayed on this page, not from the wizard model
        // values that beginDisplay uses.
        tableModel.setSearchMode((String)getDisplayFieldValue("SPSearchByValue"),
            (String)getDisplayFieldValue("SPSearchFilterValue"));
        tableModel.populate();
        // Forwarding to the parent view bean redraws the wizard with the repopulated table.
        getParentViewBean().forwardTo(getRequestContext());
    }

    public String saveStep()
    {
        ServicePackagesTableModel atm= null;
        Integer rowsSelected[]= null;
        String names[] = null;
        // iterate thru rows and get SP names
        CCActionTable child = (CCActionTable)getChild(CHILD_ACTIONTABLE);
        try {
            // Restores the table's selection state from the request so that getSelectedRows below
            // reflects what was chosen.
            child.restoreStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] NewUserPage3ViewBean: saveStep() - restoreStateData throwed: "
                +e.getMessage());
            // On failure the page is redisplayed and null is returned, so no validation key
            // reaches the wizard.
            getParentViewBean().forwardTo(getRequestContext());
            return null;
        }
        atm = (ServicePackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        rowsSelected = atm.getSelectedRows();
        // Both a null array and an empty one mean nothing was selected, and both return the page3
        // validation key.
        if (rowsSelected == null) {
            return "newuser.wizard.page3.validation";
        } else {
            int n = rowsSelected.length;
            if ( n == 0 )
                 return "newuser.wizard.page3.validation";
            names = new String[n];
            for (int i=0 ; i<n ; i++) {
                int rowno = rowsSelected[i].intValue();
                // setRowIndex moves the model to the selected row so that the following getValue
                // calls read that row.
                atm.setRowIndex(rowno);
                names[i] = (String)atm.getValue("nuSPName");
                String qt = (String)atm.getValue("nuText2");
                // The three summary values are overwritten on each pass. With rows 2 and 5
                // selected, they end up holding row 5's quota, access and maximum size, while
                // names holds both package names.
                propSheetModel.setValue("SPMailQuotaSummaryValue", qt);
                String access = (String)atm.getValue("nuText3");
                propSheetModel.setValue("SPAccessSummaryValue", access);
                String maxsz = (String)atm.getValue("mailmsgmaxblocks");
                propSheetModel.setValue("SPMaxMessageSizeSummaryValue", maxsz);

                logger.finer("[PL] selected pkg: " +names[i]);
            }
            // Stored as a String array, one entry per selected row, in the order getSelectedRows
            // returned them.
            propSheetModel.setValue("selected_packages",names);
        }
        return null;
    }
}
