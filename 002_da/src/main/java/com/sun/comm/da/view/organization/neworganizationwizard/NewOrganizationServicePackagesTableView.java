package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.view.table.CCActionTable;

/**
 * View holding the service packages action table of the new organization wizard
 */
public class NewOrganizationServicePackagesTableView
    extends RequestHandlingViewBase {
    /**
     * View that combines the service packages action table and the tiled view that renders its
     * rows, both sharing one model.
     */
    public static final String MAX_ROWS = "maxRows";
    public static final String TOTAL_ROWS = "totalRows";
    
        public static final String CHILD_SERVICEPACKAGES_LIST_ACTION_TABLE =
        "SPListActionTable";
    
        public static final String CHILD_COMPARE_SERVICE_PACKAGES_BUTTON =
        "compare";

    public static final String CHILD_SERVICEPACKAGES_LIST_TILED_VIEW =
        "SPListTiledView";


    private NewOrganizationServicePackagesTableModel model = null;

    /**
     * Creates a new instance of NewOrganizationServicePackagesTableView
     */
    public NewOrganizationServicePackagesTableView(View parent,
        NewOrganizationServicePackagesTableModel model, String name) {
        super(parent, name);
        this.model = model; 
        registerChildren();
    }

    /**
     * Registers the class of each of the view children into the parent.
     */
    protected void registerChildren() {
        registerChild(CHILD_SERVICEPACKAGES_LIST_ACTION_TABLE, 	CCActionTable.class);
        registerChild(CHILD_SERVICEPACKAGES_LIST_TILED_VIEW, 	NewOrganizationServicePackagesListTiledView.class);
	// The model adds its own child registrations after the table and tiled view are registered.
	model.registerChildren(this);
    }
  

    /**
     * Creates the children views and bind them to the model.
     * @param name name of the child view to be created.
     * 
     */
  
    protected View createChild(String name) {

        if (name.equals(CHILD_SERVICEPACKAGES_LIST_TILED_VIEW)) {
            NewOrganizationServicePackagesListTiledView child =
		    new NewOrganizationServicePackagesListTiledView(this, model, name);
            return child;
        }
        else if (name.equals(CHILD_SERVICEPACKAGES_LIST_ACTION_TABLE)) {
            // The table and the tiled view are built on the same model instance, so both see the
            // same rows and selections.
            CCActionTable child =
                new CCActionTable(this, model, name);
            // The actiontable needs to know  about this tiledview 
            child.setTiledView(
                (ContainerView)getChild(CHILD_SERVICEPACKAGES_LIST_TILED_VIEW));
            return child;
        }

        return null;
    }

    
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
    }
}
