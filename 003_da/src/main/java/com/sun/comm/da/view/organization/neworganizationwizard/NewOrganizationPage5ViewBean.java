/*
 * Renders the fifth wizard step, which lists the service packages chosen earlier in the wizard.
 * The constructor calls NewOrganizationUtils on the shared property sheet model. It then fetches a
 * second table model from the request's model manager, stores it under the selected-list table's
 * name and seeds it with the pkgNames value held in the wizard model. createChild ties that table
 * to a tiled view built on the same model, and beginDisplay shows only the page5 section.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2TiledView;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage5ViewBean extends SecuredRequestHandlingViewBase
    implements CCWizardPage {
    public static final String PAGE_NAME="NewOrganizationPage5";
    private CCPropertySheetModel propSheetModel=null;
    private boolean showLinks=false;
    private static Logger logger =
	DALogger.getLogger("da.organizations");
    public static final String CHILD_PROPSHEET5="propSheet5";
    public static final String CHILD_SERVICEPACKAGES_SELECTED_ACTIONTABLE="SPSelectedListActionTable";
    public static final String CHILD_SP_QUANT_LIST_TILED_VIEW = "TiledView";
    public static final String CHILD_ACTIONTABLE = "SPSelectedListActionTable";
    public static final String CHILD_TILEDVIEW =
	"TiledView";
    public NewOrganizationPage5ViewBean(View parent, Model model) {
	this(parent,model,PAGE_NAME);
    }
    
    public NewOrganizationPage5ViewBean(View parent, Model model, 
    String name) {
	super(parent, name);
	logger.finer("[PL] NewOrganizationPage5ViewBean constructor called");
	setDefaultModel(model);
	propSheetModel=(CCPropertySheetModel)model;
	logger.finer(new StringBuffer().append("[PL] page model:").append(propSheetModel).toString());
	logger.finer(new StringBuffer().append("[PL] table1 model:").append(propSheetModel.getModel("org_sp1")).toString());
	ModelManager mm = getRequestContext().getModelManager();

	NewOrganizationUtils.initSPViewListActionTableModel(propSheetModel);

	//(2) form the selected list ActionTable
	ServicePackagesTable2Model table2Model = (ServicePackagesTable2Model)
	    mm.getModel(ServicePackagesTable2Model.class,
			"oTABLE2");
	    // Stored under CHILD_ACTIONTABLE so that createChild finds the same model for both the
	    // tiled view and the table.
	    propSheetModel.setModel(CHILD_ACTIONTABLE,table2Model);
	    //(3) initialization of selected table is based on selection packages
	    table2Model.setSelectedPackages(
		(String[])propSheetModel.
		getValue("pkgNames"));
	registerChildren();	
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET5,CCPropertySheet.class);
	registerChild(CHILD_TILEDVIEW,ServicePackagesTable2TiledView.class);	
	propSheetModel.registerChildren(this);
    }
    
    protected View createChild(String name) {
	if (name.equals(CHILD_PROPSHEET5)) {
	    CCPropertySheet child=new CCPropertySheet(this,propSheetModel,name);
	    child.setShowJumpLinks(showLinks);
	    return child;
	} else if (name.equals(CHILD_TILEDVIEW)) {
	    // Built on the model stored by the constructor, so the rows it renders are the seeded
	    // selected packages.
	    ServicePackagesTable2TiledView child=new ServicePackagesTable2TiledView(this,(ServicePackagesTable2Model)
		propSheetModel.getModel(CHILD_ACTIONTABLE),name);
	    return child;
	} else if (name.equals(CHILD_ACTIONTABLE)) {
	    // The table comes from the property sheet model, then gets the tiled view through
	    // getChild, which builds it from table2Model on first use.
	    CCActionTable child = (CCActionTable)propSheetModel.createChild(this,name);
	    // set the tiled view based on table2Model
	    child.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
	    return child;
	} else if (propSheetModel!=null && propSheetModel.isChildSupported(name)) {
	    View child=propSheetModel.createChild(this,name);
	    return child;
	} else {
	    throw new IllegalArgumentException("Invalid child name ["+
	    (name != null ? name + "]" : "null]"));
	}
    }
    
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	// Hides every other section of the shared model, summary included, so page5 is the only one
	// shown.
	super.beginDisplay(event);
	propSheetModel.setVisible("page1",false);
	propSheetModel.setVisible("page2",false);
	propSheetModel.setVisible("page3",false);
	propSheetModel.setVisible("page4",false);
	propSheetModel.setVisible("page5",true);
	propSheetModel.setVisible("page41",false);
	propSheetModel.setVisible("page42",false);
	propSheetModel.setVisible("summary",false);
    }
    
    public String getPageletUrl() {
	return "/jsp/organizations/newOrganizationPage5.jsp";
    }
        
}
