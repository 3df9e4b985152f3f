/*
 * Provides the second step of the organization service-packages wizard, where the user works with
 * a table of service packages. The constructor fetches the request-scoped
 * ServicePackagesTable2Model named "TABLE2", stores it in the shared property sheet model under
 * "Quantity", and seeds it with the "pkgNames" and "orgDNs" values. It then registers children,
 * whose creation reads that stored table model back. Each display makes only the "page2" section
 * visible. Saving asks the table model to check allocation amounts for the organization stored
 * under "daOrganization".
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
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2TiledView;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class OrgPackagesPage2ViewBean
		extends
		SecuredRequestHandlingViewBase
		implements
		CCWizardPage,
		PageSave {

	public static final String PAGE_NAME = "WizardPage2";
	public static final String CHILD_PROPSHEET2 = "propSheet2";
	public static final String CHILD_ACTIONTABLE = "Quantity";
	public static final String CHILD_TILEDVIEW = "Table2TiledView";

	private CCPropertySheetModel propSheetModel = null;
	private CCActionTableModel table1Model;
	private CCActionTableModel table2Model;
	private boolean showLinks = false;
	// Static ref to the logger instance
	private static Logger logger = DALogger.getLogger("da.organizations");
	// Constructor

	/**
	 * Constructs a OrgPackagesPage2ViewBean object, associating
	 * it to the specified parent view and underlying model.
	 *
	 * @param parent View that contains this wizard page
	 * @param model PropertySheetModelInterface that displays the content
	 * of the page
	 */
	public OrgPackagesPage2ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}
	// Constructor

	public OrgPackagesPage2ViewBean(View parent, Model model, String name) {

		super(parent,
				name);

		logger.finer("[PL] OrgPackagesPage2ViewBean constructor called");
		setDefaultModel(model);
		propSheetModel = (CCPropertySheetModel) model;
		// Populate the table model with Packages
		ModelManager mm = getRequestContext().getModelManager();

		// The key "Quantity" equals CHILD_ACTIONTABLE, so createChild later finds this model
		// through propSheetModel.getModel(CHILD_ACTIONTABLE); this must run before
		// registerChildren.
		ServicePackagesTable2Model tableModel =
				(ServicePackagesTable2Model) mm.getModel(
						ServicePackagesTable2Model.class,
						"TABLE2");
		((CCPropertySheetModel) model).setModel("Quantity", tableModel);

		// These casts throw ClassCastException if the property sheet holds a non-array value under
		// "pkgNames" or "orgDNs".
		String[] selectedPackages = (String[]) ((CCPropertySheetModel) model).getValue("pkgNames");
		tableModel.setSelectedPackages(selectedPackages);

		String[] strArray = (String[]) ((CCPropertySheetModel) model).getValue("orgDNs");
		tableModel.setOrgDNs(strArray);

		registerChildren();
	}

	protected void registerChildren() {

		registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);
		registerChild(CHILD_TILEDVIEW,
				ServicePackagesTable2TiledView.class);
		propSheetModel.registerChildren(this);
	}

	/**
	 * CHILD_TILEDVIEW and CHILD_ACTIONTABLE are tested before the generic property-sheet branch,
	 * so the table and its tiled view get their special wiring instead of default creation.
	 */
	protected View createChild(String name) {

		if (name.equals(CHILD_PROPSHEET2)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
			child.setShowJumpLinks(showLinks);
			return child;
		} else if (name.equals(CHILD_TILEDVIEW)) {
			ServicePackagesTable2TiledView child =
					new ServicePackagesTable2TiledView(
							this,
							(ServicePackagesTable2Model) propSheetModel.getModel(CHILD_ACTIONTABLE),
							name);
			return child;
		} else if (name.equals(CHILD_ACTIONTABLE)) {
			CCActionTable child = (CCActionTable) propSheetModel.createChild(this, name);
			// Calling getChild here creates the tiled view on first use, so the action table
			// always renders its rows through the tiled view bound to the "Quantity" model.
			child.setTiledView((ContainerView) getChild(CHILD_TILEDVIEW));
			return child;

		} else if (propSheetModel != null &&
				propSheetModel.isChildSupported(name)) {

			View child = propSheetModel.createChild(this, name);
			return child;

		} else {
			// Any name unknown to both this page and the property sheet model is logged at severe
			// level and rejected with an exception.
			logger.severe("[PL] Page: " + getName() + ", Invalid child name [" + name + "]");
			throw new IllegalArgumentException(
					"Invalid child name [" + name + "]");
		}
	}

	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);

		// All five section flags are set on every display, so only "page2" shows, whatever flags
		// an earlier step left set.
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page11", false);
		propSheetModel.setVisible("page12", false);
		propSheetModel.setVisible("page2", true);
		propSheetModel.setVisible("summary", false);


	}

	public String getPageletUrl() {
		return "/jsp/organizations/OrgPackagesPage2.jsp";
	}

	public String saveStep() {
		String aReturnString = null;
		DAOrganization aOrganization = null;
		ServicePackagesTable2Model aTable2Model = null;

		// Sanity Check
		aTable2Model = (ServicePackagesTable2Model) propSheetModel.getModel("Quantity");
		// With no table model there is nothing to check, so the step returns null.
		if (aTable2Model == null) {
			return null;
		}

		// Get the selected org
		aOrganization = (DAOrganization) propSheetModel.getValue("daOrganization");

		// The string from checkAllocationAmount is returned unchanged as this step's save result.
		aReturnString = aTable2Model.checkAllocationAmount(aOrganization);
		return aReturnString;
	}
}
