/*
 * Second wizard page: it shows a quantity for each selected service package and, on save,
 * validates those quantities and allocates them to organizations. The constructor fetches a
 * Page2TableModel from the request's model manager and stores it in the shared property sheet
 * model under "Quantity"; createChild, beginDisplay and saveStep all look it up there.
 * beginDisplay fills the table from the package names stored under "pkgNames". saveStep builds a
 * map from package name to quantity, one entry per row. It then allocates either to the
 * organizations the sub page stored under "orgList" or, for any choice other than "option1", to
 * every business organization read from the current principal's connection.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TiledView;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PackagesAllocatePage2ViewBean extends SecuredRequestHandlingViewBase
        implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage2";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    public static final String CHILD_ACTIONTABLE = "Quantity";
    public static final String CHILD_P2_TILED_VIEW = "Page2TiledView";
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;

    private static Logger logger = DALogger.getLogger("da.organizations");

    public PackagesAllocatePage2ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public PackagesAllocatePage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The cast requires the wizard's shared model to be a CCPropertySheetModel.
        propSheetModel = (CCPropertySheetModel) model;

        // Registering model.
        ModelManager mm = getRequestContext().getModelManager();
        // Looks up the table model under the instance name "pkgallocate2", loading its Class on
        // first use and caching it.
        Page2TableModel tableModel = (Page2TableModel) mm.getModel(
                page2TableModelClass == null ?
                (page2TableModelClass = loadClass("com.sun.comm.da.view.servicepackage.allocate." +
                        "Page2TableModel")) : page2TableModelClass, "pkgallocate2");
        // Later lookups by CHILD_ACTIONTABLE in createChild, beginDisplay and saveStep depend on
        // this call, so it must run before registerChildren.
        propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET2, propertySheetClass == null ?
            (propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet."
            + "CCPropertySheet")) : propertySheetClass);
        registerChild(CHILD_P2_TILED_VIEW, page2TiledViewClass == null ?
            (page2TiledViewClass = loadClass("com.sun.comm.da.view.servicepackage.allocate."
            + "Page2TiledView")) : page2TiledViewClass);
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET2)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name
	          );
	    child.setShowJumpLinks(showLinks);
            return child;
        } else if (name.equals(CHILD_P2_TILED_VIEW)) {
            // The tiled view wraps the same table model that the constructor stored.
            Page2TiledView child = new Page2TiledView(this,
		    (Page2TableModel)propSheetModel.getModel(CHILD_ACTIONTABLE), name);
            return child;
        } else if (name.equals(CHILD_ACTIONTABLE)) {
            CCActionTable child = (CCActionTable) propSheetModel.createChild(this,
		    name);
            // getChild returns the tiled view registered in registerChildren, creating it if
            // needed, and attaching it makes the table render its rows through it.
            child.setTiledView((ContainerView) getChild(CHILD_P2_TILED_VIEW));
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
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("subpage", false);
        Page2TableModel table2Model = (Page2TableModel)
                propSheetModel.getModel(CHILD_ACTIONTABLE);
        // The rows follow the package names the shared model holds under "pkgNames"; the cast
        // expects a String array there.
        table2Model.setSelectedPackages((String[])propSheetModel.getValue("pkgNames"));
    }
    // return JSP URL
    public String getPageletUrl() {
        return "/jsp/servicepackages/PackagesAllocatePage2.jsp";
    }
        ////////////////////////////////////////////////////////////////////////
    // Wizard implementation
    ////////////////////////////////////////////////////////////////////////

    // Save page data
    public String saveStep() {
        String value = null;
        String[] orgNames = null;
        boolean valid = true;
        HashMap alloc = null;
        Page1TableModel table1Model = null;
        Page2TableModel table2Model = null;
        table2Model = (Page2TableModel) propSheetModel.getModel(CHILD_ACTIONTABLE);
        int rows = table2Model.getNumRows();
        alloc = new HashMap(rows);
        // An empty table fails validation at once and returns the message key.
        if (rows == 0)
            return "servicepackages.allocatewizard.page2.validate";
        int n = 0;
        for (int i = 0; i < rows; i++) {
            // Moves the model's cursor, so the getValue calls that follow read row i.
            table2Model.setRowIndex(i);
            try {
                // A missing or non-numeric quantity makes the cast or parseInt throw, which marks
                // the step invalid.
                n = Integer.parseInt((String)table2Model.getValue("QTextField"));
            } catch (Exception e) {
                valid = false;
            }
            // The accepted quantities are -1 and any positive number. For example, "5" and "-1"
            // pass, while "0" and "-3" fail.
            if (n == 0 || n < -1)
                valid = false;
            if (valid == false)
                return "servicepackages.allocatewizard.page2.validate";
            // The map is keyed by the row's package name, so a repeated name keeps only the later
            // quantity.
            alloc.put(table2Model.getValue("QSPName"), new Integer(n));
        }
        // This is the sub page's table model. It can only be found if the sub page has already
        // stored it in the shared sheet model.
        table1Model = (Page1TableModel)
                propSheetModel.getModel(PackagesAllocateSubPageViewBean.CHILD_ACTIONTABLE);
        CCActionTable table = (CCActionTable)
                getChild(PackagesAllocateSubPageViewBean.CHILD_ACTIONTABLE);
        try {
            // Restores the table's submitted state. A failure is printed and the save carries on.
            table.restoreStateData();
        } catch (ModelControlException e) {
            System.out.println(e.getMessage());
        }
        // The organizations that the sub page's saveStep stored under "orgList".
        DABusinessOrganization[] borgs = (DABusinessOrganization[]) propSheetModel.
                getValue("orgList");
        // The first page sets "option1" each time it is displayed; any other value takes the
        // apply-to-everybody branch.
        if (propSheetModel.getValue("Options").equals("option1")) {
            Integer[] rowsSelected = null;
            rowsSelected = table1Model.getCurrentSelection();
            // With no current selection, null or empty, the step returns null and allocates
            // nothing.
            if (rowsSelected == null)
                return null;
            if (rowsSelected.length == 0)
                return null;
            table2Model.allocate(borgs, rowsSelected, alloc);
        } else {
        /******* Apply to Everybody ******/
            DAPrincipal prin = DAPrincipal.getPrincipal();
            DAConnection conn = prin.getDAConnection();
            try {
                // Replaces borgs with every business organization available through the
                // principal's connection. A lookup failure is logged and returned as the
                // validation key.
                borgs = conn.getBusinessOrganization();
            } catch (DAException de) {
                logger.log(Level.SEVERE, "[VV] Exception occurred in Pkgallocpage2vb",
		    de);
                return "servicepackages.allocatewizard.page2.validate";
            }
            // In this branch the selection argument is null, because every organization fetched
            // above is the target.
            table2Model.allocate(borgs, null, alloc);
        }
        return null;
    }


    static Class page2TableModelClass;
    static Class propertySheetClass;
    static Class page2TiledViewClass;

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
