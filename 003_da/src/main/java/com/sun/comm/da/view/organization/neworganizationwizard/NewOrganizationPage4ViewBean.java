/*
 * Renders the fourth wizard step, a searchable table of service packages inside the wizard's
 * shared property sheet model. The constructor fetches the table model from the request's model
 * manager and stores it in the property sheet model under the table's child name. createChild,
 * beginDisplay and the search handler all look the table model up under that name. Each display
 * shows only the page4 section, applies the search criteria held in the wizard model and reloads
 * the table. The search button instead applies the values just submitted and forwards to the
 * parent view bean so the page is rendered again.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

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
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage4ViewBean extends SecuredRequestHandlingViewBase
    implements CCWizardPage {
    public static final String PAGE_NAME="NewOrganizationPage4";
    private CCPropertySheetModel propSheetModel=null;
    private boolean showLinks=false;
    private NewOrganizationServicePackagesTableModel actionTableModel = null;
    private static Logger logger =
	DALogger.getLogger("da.organizations");
    public static final String CHILD_PROPSHEET4="propSheet4";
    public static final String CHILD_SERVICEPACKAGES_ACTIONTABLE="SPListActionTable";
    public static final String CHILD_ACTIONTABLE = "SPListActionTable";
    public static final String CHILD_TILEDVIEW =
	"ActionTableTiledView";
    public NewOrganizationPage4ViewBean(View parent, Model model) {
	this(parent,model,PAGE_NAME);
    }
    
    public NewOrganizationPage4ViewBean(View parent, Model model, 
    String name) {
	super(parent, name);
	logger.finer("[PL] NewOrganizationPage4ViewBean constructor called");
	setDefaultModel(model);
	propSheetModel=(CCPropertySheetModel)model;
	
	ModelManager mm = getRequestContext().getModelManager();

	// create the model for CHILD_ACTIONTABLE
	ServicePackagesTable1Model table1Model = (ServicePackagesTable1Model)
	    mm.getModel(ServicePackagesTable1Model.class,
			"oTABLE1");
	
	// Must happen before registerChildren and any child creation, because both the tiled view and
	// the table read this model back by CHILD_ACTIONTABLE.
	propSheetModel.setModel(CHILD_ACTIONTABLE,table1Model);

	registerChildren();	
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET4,CCPropertySheet.class);
	registerChild(CHILD_TILEDVIEW,ActionTableTiledView.class);	
	propSheetModel.registerChildren(this);
    }
    
    protected View createChild(String name) {
	// The specific names are tested before the generic model branch, so the tiled view and the
	// table get their extra wiring instead of plain model-built children.
	if (name.equals(CHILD_PROPSHEET4)) {
	    CCPropertySheet child=new CCPropertySheet(this,propSheetModel,name);
	    child.setShowJumpLinks(showLinks);
	    return child;
	}  else if (name.equals(CHILD_TILEDVIEW)) {
	    // The tiled view walks the rows of the same table model the constructor stored.
	    ActionTableTiledView child=new ActionTableTiledView(this,(CCActionTableModel)
		propSheetModel.getModel(CHILD_ACTIONTABLE), name);
	    return child;
	} else if (name.equals(CHILD_ACTIONTABLE)) {
	    // getChild builds the tiled view through this same method on first request, so the table
	    // and its tiled view both rest on table1Model.
	    CCActionTable child = (CCActionTable)propSheetModel.createChild(this,name);
	    // set the tiled view based on table1Model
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
	super.beginDisplay(event);
	propSheetModel.setVisible("page1",false);
	propSheetModel.setVisible("page2",false);
	propSheetModel.setVisible("page3",false);
	propSheetModel.setVisible("page4",true);
	propSheetModel.setVisible("page5",false);
	propSheetModel.setVisible("page41",false);
	propSheetModel.setVisible("page42",false);
	propSheetModel.setVisible("summary",false);

	// set up search
	ServicePackagesTable1Model tableModel = (ServicePackagesTable1Model)
	    propSheetModel.getModel(CHILD_ACTIONTABLE);
	logger.finer("[PL] (2) wizardmodel - current context: " + 
		     propSheetModel.getCurrentContextName());
	// The saved criteria are reapplied on every display before reload, so the rows always follow
	// the filter currently held in the wizard model.
	tableModel.setSearchMode((String)propSheetModel.getValue("SPSearchByValue"),
				      (String)propSheetModel.getValue("SPSearchFilterValue"));
	tableModel.reload();
    }
        
    public String getPageletUrl() {
        return "/jsp/organizations/newOrganizationPage4.jsp";
    }
    
    public String saveStep() {
	String value=null;
	/** move to Next step ( Default )*/
	return null;
    }

    
    /**
      * Handle the service package search button request
	*/
    public void handleSPSearchButtonRequest(RequestInvocationEvent event) {
   	ServicePackagesTable1Model tableModel = (ServicePackagesTable1Model)
	    propSheetModel.getModel(CHILD_ACTIONTABLE);
	logger.finer("[PL] handleSPSearchButtonRequest - getting ServicePackagesTable1Model: "+tableModel);
	// Reads the display fields, i.e. what the user just submitted, rather than the wizard model
	// values that beginDisplay uses.
	tableModel.setSearchMode((String)getDisplayFieldValue("SPSearchByValue"),
				 (String)getDisplayFieldValue("SPSearchFilterValue"));

	// Forwarding renders the wizard again; this handler itself does not reload the table.
	getParentViewBean().forwardTo(getRequestContext());
     }
}
