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
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * shows a 1st screen of organization create / modify wizard. presents a list of
 * available service packages. Both table model and property sheet model is
 * used. The selected rows are queried directly from the ActionTableModel.
 * 
 */
public class OrgPackagesPage1ViewBean extends SecuredRequestHandlingViewBase implements CCWizardPage, PageSave {

	public static final String PAGE_NAME = "WizardPage1";
	public static final String CHILD_PROPSHEET1 = "propSheet1";
	public static final String CHILD_ACTIONTABLE = "ServicePackages";
	public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
	private CCPropertySheetModel propSheetModel = null;
	private CCActionTableModel table1Model;
	private CCActionTableModel table2Model;
	private boolean showLinks = false;

	private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * public constructor
	 * 
	 * @param parentView
	 * @param model
	 */

	public OrgPackagesPage1ViewBean(View parentView, Model model) {
		this(parentView, model, PAGE_NAME);
	}

	/**
	 * public constructor
	 * 
	 * @param view
	 * @param model
	 * @param name
	 */
	public OrgPackagesPage1ViewBean(View view, Model model, String name) {
		super(view, name);
		logger.finer("[PL] OrgPackagesPage1ViewBean constructor called");
		// The default model doubles as the property sheet model and holds the service package
		// table under CHILD_ACTIONTABLE.
		setDefaultModel(model); // this is property sheet model
		propSheetModel = (CCPropertySheetModel) model;

		ModelManager modelManager = getRequestContext().getModelManager();

		// ServicePackagesTable model
		ServicePackagesTable1Model stm1 = (ServicePackagesTable1Model) modelManager
				.getModel(ServicePackagesTable1Model.class, "TABLE1");
		// The table model comes from the model manager under the instance name "TABLE1", so the
		// same instance can be found again in the request.
		propSheetModel.setModel(CHILD_ACTIONTABLE, stm1);

		// registerChildren
		registerChildren();
	}

	/**
	 * register children
	 */
	protected void registerChildren() {

		registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);

		// register a CCActionTableTiledView
		registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);

		propSheetModel.registerChildren(this);
	}

	/**
	 * create child: the action table gets the tiled view attached.
	 */
	protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_PROPSHEET1)) {
			CCPropertySheet ps = new CCPropertySheet(this, propSheetModel,
					name);
			ps.setShowJumpLinks(showLinks);
			return ps;
		} else if (name.equals(CHILD_TILEDVIEW)) {
			ActionTableTiledView tiled = new ActionTableTiledView(this,
					(CCActionTableModel) propSheetModel
							.getModel(CHILD_ACTIONTABLE), name);

			return tiled;
		} else if (name.equals(CHILD_ACTIONTABLE)) {
			CCActionTable child1 = (CCActionTable) propSheetModel.createChild(
					this, name);
			// Reads the tiled view through getChild so the table and the tiled view share one
			// child instance; the table's rows are rendered through it.
			child1.setTiledView((ContainerView) getChild(CHILD_TILEDVIEW));
			return child1;
		} else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
			child = propSheetModel.createChild(this, name);
			return child;
		} else {
			logger.severe("[PL] Page: " + this.getName()
					+ ", Invalid child name [" + name + "]");
			throw new IllegalArgumentException("Invalid child name [" + name
					+ "]");
		}
	}

	/**
	 * enables property sheet sections by calling propSheetModel.setVisible(
	 * "page1", true/false);
	 */

	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);

		// switch prop sheets accordingly
		propSheetModel.setVisible("page1", true);
		propSheetModel.setVisible("page2", false);

		// get ServicePackagesTable1Model, set search parameters and trigger the reload
		ServicePackagesTable1Model stm1 = (ServicePackagesTable1Model) propSheetModel
				.getModel(CHILD_ACTIONTABLE);

		// debug
		logger.finer("[PL] (2) wizardmodel - current context: "
				+ propSheetModel.getCurrentContextName());

		// Search settings are re-applied from the stored sheet values on every display so the list
		// matches the last search.
		stm1.setSearchMode((String) propSheetModel.getValue("SPSearchByValue"),
				(String) propSheetModel.getValue("SPSearchFilterValue"));

		stm1.reload();

	}

	public String getPageletUrl() {
		return "/jsp/organizations/OrgPackagesPage1.jsp";
	}

	/**
	 * Reads the search fields from the submitted display fields rather than the model, reloads the
	 * list, then redisplays the same page.
	 */
	public void handleSPSearchButtonRequest(RequestInvocationEvent event)
			throws Exception {

		// get ST1
		ServicePackagesTable1Model stm1 = (ServicePackagesTable1Model) propSheetModel
				.getModel(CHILD_ACTIONTABLE);

		logger.finer("[PL] handleSPSearchButtonRequest - getting ServicePackagesTable1Model: " + stm1);


		// set searchSPList params
		stm1.setSearchMode((String) getDisplayFieldValue("SPSearchByValue"),
				(String) getDisplayFieldValue("SPSearchFilterValue"));

		// reload service packages list
		stm1.reload();

		// forward to the parent view bean
		getParentViewBean().forwardTo(getRequestContext());
	}

	//
	// wizard specific
	//

	public String saveStep() {
		String value = null;
		Integer[] rowsSelected = null;
		CCActionTable child = (CCActionTable) getChild(CHILD_ACTIONTABLE);

		try {
			// Pulls the submitted checkbox selections into the table model; without this
			// getSelectedRows would not see the current request's choices.
			child.restoreStateData();
		} catch (ModelControlException mce) {
			logger.warning("[PL] OrgPackagesPage1ViewBean: saveStep() - restoreStateData throwed: "
							+ mce.getMessage());
			// On failure the page is redisplayed and null is returned, which the wizard treats as
			// a valid step.
			getParentViewBean().forwardTo(getRequestContext());
			return null;
		}

		// Get the table models
		ServicePackagesTable1Model atm1 = (ServicePackagesTable1Model) propSheetModel
				.getModel(CHILD_ACTIONTABLE);
		// atm2 is fetched but not read in this method.
		ServicePackagesTable2Model atm2 = (ServicePackagesTable2Model) propSheetModel
				.getModel("Quantity");

		// what rows were selected?
		rowsSelected = atm1.getSelectedRows();
		// A null or empty selection keeps the wizard on this page; the suffix [1] or [2] tells the
		// two cases apart.
		if (rowsSelected == null) {
			return "Must select at least one Service Package [1]";
		} else if (rowsSelected.length == 0) {
			return "Must select at least one Service Package [2]";
		}

		int n = rowsSelected.length;
		String[] allocation = new String[n];
		for (int i = 0; i < n; i++) {
			// Moves the table cursor to each selected row so getValue reads that row's SPName; two
			// selected rows give a two-element pkgNames array.
			atm1.setRowIndex(rowsSelected[i]);
			allocation[i] = (String) atm1.getValue("SPName");
			logger.finer("[PL] selected pkg: " + allocation[i]);
		}

		// store the selected package names in the property sheet model
		propSheetModel.setValue("pkgNames", allocation);

		// return null if page is valid
		return null;
	}
}
