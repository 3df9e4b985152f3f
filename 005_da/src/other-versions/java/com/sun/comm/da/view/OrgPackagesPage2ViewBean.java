/*
 * Second wizard page that takes a quantity for each selected service package and then allocates
 * the packages. The constructor fetches a table model from the request's model manager, seeds it
 * with package names and organization DNs held in the shared property sheet model, and stores it
 * there under the quantity table's name. The property sheet, the tiled view and the action table
 * are built on demand from that same model. When the wizard saves, each row's quantity is checked
 * before the allocation runs.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2TiledView;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class OrgPackagesPage2ViewBean
    extends SecuredRequestHandlingViewBase
    implements CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage2";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    public static final String CHILD_ACTIONTABLE = "Quantity";
    public static final String CHILD_TILEDVIEW = "Table2TiledView";

    private CCPropertySheetModel propSheetModel = null;
    private CCActionTableModel table1Model;
    private CCActionTableModel table2Model;
    /**
     * Passed to the property sheet when it is created, so jump links stay hidden.
     */
    private boolean showLinks = false;
    private static Logger logger =
        DALogger.getLogger("da.organizations");

    public OrgPackagesPage2ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public OrgPackagesPage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        logger.finer("[PL] OrgPackagesPage2ViewBean constructor called");
        setDefaultModel(model);
        // The wizard model must be a CCPropertySheetModel, or this cast throws ClassCastException.
        propSheetModel = (CCPropertySheetModel) model;
        ModelManager mm = getRequestContext().getModelManager();

        // The table model is looked up by class and by the instance name "TABLE2".
        ServicePackagesTable2Model tableModel =
            (ServicePackagesTable2Model)mm.getModel(
                ServicePackagesTable2Model.class, "TABLE2");
        // Storing the table model under the action table's name lets createChild and saveStep get
        // it back from the property sheet model.
        propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
        // The shared model must hold String arrays under "pkgNames" and "orgDNs", or these casts
        // fail.
        tableModel.setSelectedPackages((String [])propSheetModel.getValue("pkgNames"));
        tableModel.setOrgDNs((String [])propSheetModel.getValue("orgDNs"));
        // Runs last because registerChildren reads propSheetModel, which is only set above.
        registerChildren();
    }

    /**
     * Register model specific children.
     */
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);
        registerChild(CHILD_TILEDVIEW, ServicePackagesTable2TiledView.class);
        // Registers the other children the property sheet model defines, which createChild handles
        // in its final branch.
        propSheetModel.registerChildren(this);
    }

    /**
     * Create model specific children.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET2)) {
            CCPropertySheet child =
                new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if (name.equals(CHILD_TILEDVIEW)) {
            // The tiled view iterates the same table model that the constructor stored.
            ServicePackagesTable2TiledView child  =
                new ServicePackagesTable2TiledView(this,
                (ServicePackagesTable2Model)propSheetModel.getModel(
                CHILD_ACTIONTABLE), name);
            return child;
        } else if (name.equals(CHILD_ACTIONTABLE)) {
            CCActionTable child = (CCActionTable)
                propSheetModel.createChild(this, name);
            // getChild creates the tiled view on first use, so the table and its tiled view share
            // one model.
            child.setTiledView(
                (ContainerView)getChild(CHILD_TILEDVIEW));
            return child;
        } else if (propSheetModel != null && 
                    propSheetModel.isChildSupported(name)) {
            return propSheetModel.createChild(this, name);
        }
        // An unknown child name is logged and then rejected.
        logger.severe("[PL] Page: " + getName() +
                     ", Invalid child name [" + name + "]");
        throw new IllegalArgumentException(
            "Invalid child name [" + name + "]");
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
        // Both steps share one property sheet model, so the first page's section is hidden and
        // this page's section is shown.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", true);
    }

    public String getPageletUrl() {
        return "/jsp/organizations/OrgPackagesPage2.jsp";
    }

    /**
     * Save the data that acquired on this page.
     * @return Error message string or null if saving successfull.
     */
    public String saveStep() {
        String value = null;
        String [] orgNames = null;
        boolean valid = true;
        
        ServicePackagesTable1Model table1Model = null;
        ServicePackagesTable2Model table2Model = null;

        table2Model = (ServicePackagesTable2Model)propSheetModel.getModel(
            CHILD_ACTIONTABLE);
        int rows = table2Model.getNumRows();
        // An empty table returns an error key rather than allocating nothing.
        if (rows == 0) {
            return "orgpackages.wizard.page2.validate";
        }

        // Parsed per row. For example, "5" gives 5 and passes, "0" fails the zero check, and "abc"
        // throws, which sets valid to false.
        int n = 0;
        for (int i = 0; i < rows; i++) {
            table2Model.setRowIndex(i);

            // Each row needs a non-zero numeric quantity
            try {
                ServicePackagesTable2Model model = table2Model;
                n = Integer.parseInt(
                    (String)table2Model.getValue(
                    "QTextField"));
            } catch (Exception e) {
                valid = false;
            }
            if (n == 0) {
                valid = false;
            }
            if (!valid) {
                // Returns at the first bad row, so allocatePackages is never reached.
                return "servicepackages.allocatewizard.page2.validate";
            }
        }
        // Reached only when every row has a nonzero integer quantity.
        table2Model.allocatePackages();
        // Returning null tells the caller the step saved successfully.
        return null;
    }
}
