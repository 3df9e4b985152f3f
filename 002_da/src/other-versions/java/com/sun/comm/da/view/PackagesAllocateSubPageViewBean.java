/*
 * Wizard sub page that lists organizations in a searchable table, so the user can pick which ones
 * receive the package allocation. The constructor obtains a Page1TableModel from the model manager
 * and stores it in the shared property sheet model under "OrgListActionTable". createChild builds
 * the table and binds it to an ActionTableTiledView over that same model. The search button copies
 * the search fields into the shared model and redisplays the parent, after which beginDisplay
 * applies them and reloads the table. saveStep records the chosen rows in the table model and
 * stores the chosen organizations under "orgList", which the second page reads.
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
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class PackagesAllocateSubPageViewBean extends SecuredRequestHandlingViewBase
        implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardSubPage";
    public static final String CHILD_PROPSHEETSUB = "propSheetSub";
    public static final String CHILD_ACTIONTABLE = "OrgListActionTable";
    public static final String CHILD_TILEDVIEW = "ActionTableTiledView";

    /**
     * Rows chosen by the last saveStep. The field is reset at the start of that method, so a save
     * that returns early leaves it null or holding the empty array it found.
     */
    public Integer[] rowsSelected = null;
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;

    private static Logger logger = DALogger.getLogger("da.organizations");

    public PackagesAllocateSubPageViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public PackagesAllocateSubPageViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel = (CCPropertySheetModel) model;
        ModelManager mm = getRequestContext().getModelManager();
        // Looks up the table model under the instance name "pkgallocate1", loading its Class once
        // and caching it in the static field.
        Page1TableModel tableModel = (Page1TableModel) mm.getModel(
                page1TableModelClass == null ?
                (page1TableModelClass = loadClass("com.sun.comm.da.view.servicepackage.allocate." +
                        "Page1TableModel")) : page1TableModelClass, "pkgallocate1", true, true);
        // Must come before registerChildren and any createChild call, because both the tiled view
        // and the table look the model up by this name.
        propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
        registerChildren();
    }


    protected void registerChildren() {
        registerChild(CHILD_PROPSHEETSUB, propertySheetClass == null ?
            (propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet."
            + "CCPropertySheet")) : propertySheetClass);
        registerChild(CHILD_TILEDVIEW, actionTableTiledViewClass == null ?
            (actionTableTiledViewClass = loadClass("com.sun.comm.da.view.common." +
            "wizard.ActionTableTiledView")) : actionTableTiledViewClass);
        // Registers the sheet model's own field names. createChild handles these through its
        // isChildSupported branch unless one of the earlier branches matches first.
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEETSUB)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name
	          );
	    child.setShowJumpLinks(showLinks);
            return child;
        } else if (name.equals(CHILD_TILEDVIEW)) {
            ActionTableTiledView child = new ActionTableTiledView(this,
		    (CCActionTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE),
		    name);
            return child;
        } else if (name.equals(CHILD_ACTIONTABLE)) {
            CCActionTable child = (CCActionTable)propSheetModel.createChild(this,
		    name);
            // Attaches the tiled view, which getChild creates on demand, so the table renders its
            // rows through it.
            child.setTiledView((ContainerView) getChild(CHILD_TILEDVIEW));
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            logger.severe("Page: " + this.getName() + ", Invalid child name [" + name +
			    "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
              "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("subpage", true);
        Page1TableModel tableModel = (Page1TableModel)
                propSheetModel.getModel(CHILD_ACTIONTABLE);
        // Search settings come from the shared model, where handleOrgSearchButtonRequest stores
        // them. The table is then reloaded, so every display reflects the latest search.
        tableModel.setSearchMode((String)propSheetModel.getValue("searchMode"),
            (String)propSheetModel.getValue("searchFilter"));
        tableModel.reload();
    }
    // return JSP URL
    public String getPageletUrl() {
        return "/jsp/servicepackages/PackagesAllocateSubPage.jsp";
    }

    public void handleOrgSearchButtonRequest(
        RequestInvocationEvent event) throws Exception {
        // Values are read from the OrgSearchByValue and OrgSearchFilterValue display fields and
        // kept in the shared model, so they survive the redisplay.
        propSheetModel.setValue("searchMode", getDisplayFieldValue(
		    "OrgSearchByValue"));
        propSheetModel.setValue("searchFilter", getDisplayFieldValue(
		    "OrgSearchFilterValue"));
        // Forwarding to the parent view bean redisplays the wizard, and beginDisplay then runs
        // with the new search values.
        getParentViewBean().forwardTo(getRequestContext());
    }
        ////////////////////////////////////////////////////////////////////////
    // Wizard implementation
    ////////////////////////////////////////////////////////////////////////

    // Save page data
    public String saveStep() {
        String value = null;
        // Cleared first, so an early return cannot leave an older selection in this field.
        rowsSelected = null;
        Page1TableModel tableModel = null;
        CCActionTable child = (CCActionTable) getChild(CHILD_ACTIONTABLE);
        try {
            // Loads the submitted row selections into the table model before the selection is
            // read.
            child.restoreStateData();
        } catch (ModelControlException e) {
            logger.warning("[PL] PackagesAllocateSubPage: saveStep() - restoreStateData" +
                " throwed: "
                          + e.getMessage());
            // On failure the page is redisplayed and null is returned, so the table's current
            // selection and "orgList" are not changed.
            getParentViewBean().forwardTo(getRequestContext());
            return null;
        }
        tableModel = (Page1TableModel) propSheetModel.getModel(CHILD_ACTIONTABLE);
        rowsSelected = tableModel.getSelectedRows();
        // When no row is selected, whether the result is null or empty, the sub page's validation
        // key is returned.
        if (rowsSelected == null)
            return "servicepackages.allocatewizard.subpage.validate";
        if (rowsSelected.length == 0)
            return "servicepackages.allocatewizard.subpage.validate";
        // Keeps the selection in the table model, where the second page reads it back with
        // getCurrentSelection.
        tableModel.setCurrentSelection(rowsSelected);
        // The second page casts this value to a DABusinessOrganization array in its saveStep.
        propSheetModel.setValue("orgList", tableModel.getSelectedOrgs());
        return null;
    }

    static Class page1TableModelClass;
    static Class propertySheetClass;
    static Class actionTableTiledViewClass;

    /**
     * Converts ClassNotFoundException to NoClassDefFoundError, so the constructor and
     * registerChildren can call it inline.
     */
    static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }


}
