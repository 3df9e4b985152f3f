/*
 * Runs the wizard step where the user picks service packages for a new group from a searchable
 * table. The constructor gets a GroupSPTableModel from the request's model manager under "nuTable"
 * and attaches it to the shared wizard model under the table child name. It then fills the table
 * for the wizard's organization and search filter, and beginDisplay repeats that fill before every
 * render. The search button handler re-reads the filter from the submitted fields and refills the
 * table. saveStep restores the posted selection and copies the chosen package names and objects
 * back into the wizard model for the summary step.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * 
 * This ViewBean is an implementation of the JATO wizard
 * concept.
 *
 */
public class NewGroupPage3ViewBean 
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage, PageSave
{
	
	/**
	 * Default view name, used when the two-argument constructor delegates to the three-argument
	 * one.
	 */
	public static final String PAGE_NAME = "WizardPage3";
	public static final String CHILD_PROPSHEET = "propSheet3";
	public static final String CHILD_ACTIONTABLE = "nuServicePackages";
	public static final String CHILD_TILEDVIEW = "ActionTableTiledView";
        public static final String ACTIONTABLE_INSTANCE_NAME = "nugroupTable";

	/**
	 * The wizard model handed in by the parent, shared with the other pages: it holds the entered
	 * values and the table model, and takes over creation of any child not named here.
	 */
	private WizardPageModel propSheetModel = null;
	
        private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * Passed to the property sheet on creation; false hides its jump links.
	 */
	private boolean showLinks = false;
        private boolean first;
        private OrganizationModel _orgModel = null;
        private DABusinessOrganization _businessOrganization = null;
	/**
	 * Constructor
	 */
	public NewGroupPage3ViewBean(View parent, Model model) 
	{
		// Only this constructor creates _orgModel, so a view built directly with the
		// three-argument constructor keeps it null and getAvailableSpCount returns 1.
		this(parent, model, PAGE_NAME);
		_orgModel = new OrganizationModel();
	}

	/**
	 * Constructor
	 */
	public NewGroupPage3ViewBean(View parent, Model model, String name) 
	{
		super(parent, name);
                logger.finer("[PL] NewGroupPage3ViewBean constructor called");
		setDefaultModel(model);
                ModelManager mm = getRequestContext().getModelManager();
		// The model must be a WizardPageModel, otherwise this cast throws ClassCastException.
		this.propSheetModel = (WizardPageModel)model;

                GroupSPTableModel tableModel = null;
	        // Looked up by class and instance name through the request's model manager, so other
	        // views in the same request that ask for "nuTable" get the same table model.
	        tableModel = (GroupSPTableModel) mm.getModel(
                                          GroupSPTableModel.class
                                          , "nuTable");
                // Storing the table model in the wizard model lets createChild, beginDisplay and
                // saveStep reach it later through getModel(CHILD_ACTIONTABLE).
                propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);
                String orgName = (String)propSheetModel.getValue(WizardPageModel.ORGANIZATION_NAME);
                tableModel.setOrganizationName(orgName);
                tableModel.setSearchMode((String)propSheetModel.getValue("SPSearchByValue"),
                        (String)propSheetModel.getValue("SPSearchFilterValue"));
                tableModel.populate(false);
		// Runs after the table model is attached, because createChild for the tiled view and the
		// table reads that model back from propSheetModel.
		registerChildren();
	}

	/**
	 * registerChildren
	 */
	protected void registerChildren() {
		registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
                registerChild(CHILD_TILEDVIEW, ActionTableTiledView.class);

		// Also registers the fields declared by the wizard model's own property sheet definition.
		propSheetModel.registerChildren(this);
	}

	/**
	 * createChild 
	 */
	protected View createChild(String name) {
		// Named children are checked first; any other name falls through to the wizard model, and
		// a name neither side knows is rejected.
		if (name.equals(CHILD_PROPSHEET)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
			child.setShowJumpLinks(showLinks);
			return child;
		} else if (name.equals(CHILD_TILEDVIEW)) {
			ActionTableTiledView child = new ActionTableTiledView(this,
				(CCActionTableModel) propSheetModel.getModel(CHILD_ACTIONTABLE), 
				name);
			return child;
		} else if (name.equals(CHILD_ACTIONTABLE)) {
			CCActionTable child = (CCActionTable)propSheetModel.createChild(this, name);
                        // getChild builds the tiled view through the CHILD_TILEDVIEW branch if it
                        // doesn't exist yet, so the table always renders its rows through the same
                        // tiled view.
                        child.setTiledView((ContainerView)getChild(CHILD_TILEDVIEW));
			return child;
		} else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
			// Forward the child creation to the property sheet model.
			View child = propSheetModel.createChild(this, name);
			return child;
		} else {
		        throw new IllegalArgumentException(
                                "Invalid child name [" + 
                                (name != null ? name : "null") + "]");
		}
	}

	public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		// Set visibility of property sheet
                super.beginDisplay(event);
		// The same sheet model backs every wizard page, so each page's section is switched on or
		// off here to show only this step's fields.
		propSheetModel.setVisible("page1", false);
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("page3", true);
		propSheetModel.setVisible("page4", false);
		propSheetModel.setVisible("summary", false);
                GroupSPTableModel tableModel = (GroupSPTableModel)
                    propSheetModel.getModel(CHILD_ACTIONTABLE);

                // Organization and search filter are reapplied on every display because earlier
                // steps may have changed them since construction.
                tableModel.setOrganizationName((String)propSheetModel.
                                        getValue(WizardPageModel.ORGANIZATION_NAME));
                
                logger.finer("[PL] (2) wizardmodel - current context: "+
                    propSheetModel.getCurrentContextName());
                    
                logger.finer("[PL] (2) organizaton name: "+
                    propSheetModel.getValue(WizardPageModel.ORGANIZATION_NAME));

                tableModel.setSearchMode((String)propSheetModel.getValue("SPSearchByValue"),
                        (String)propSheetModel.getValue("SPSearchFilterValue"));
                tableModel.populate(false);

	}

	/*
	 * getPageletUrl
	 */
	public String getPageletUrl() {
		return "/jsp/groups/newGroupPage3.jsp";
	}

	/**
	 * Handle default request
	 */
	public void handleDefaultRequest(RequestInvocationEvent event)
	throws Exception {
            // A submit with no specific button is handled the same way as a search.
            handleSPSearchButtonRequest(event);
	}

        // the page button clicks send RequestInvocationEvent.
        public void handleSPSearchButtonRequest(RequestInvocationEvent event)
            throws Exception {            
                GroupSPTableModel tableModel = (GroupSPTableModel)
                    propSheetModel.getModel(CHILD_ACTIONTABLE);

                // Reads the submitted display fields rather than the stored wizard values, so a
                // filter the user just typed takes effect in this request.
                tableModel.setSearchMode((String)getDisplayFieldValue("SPSearchByValue"),
                        (String)getDisplayFieldValue("SPSearchFilterValue"));
                tableModel.populate(true);
                // Re-renders the parent wizard view so the refreshed table is shown.
                getParentViewBean().forwardTo(getRequestContext());                
        }

        /**
         * Save page data 
         */
        public String saveStep() {
            GroupSPTableModel atm = null;
            Integer[] rowsSelected = null;
            String[] names = null;
            String aSpName = null;
            int aAvailableSpCount = 0;
            UserModel usermodel = new UserModel();
            // Cleared first, so an early return for a failed restore or an empty selection leaves
            // no package objects from an earlier pass.
            propSheetModel.setValue("selected_packages_objs", null);
            
            CCActionTable child = (CCActionTable) getChild(CHILD_ACTIONTABLE);
            try {
                // Loads the checkbox state posted with the request into the table model; if that
                // fails the page is shown again and nothing is saved.
                child.restoreStateData();
            } catch (com.meltatra.jato.model.ModelControlException e) {
                logger.warning("[PL] NewGroupPage3ViewBean: saveStep() - " +
                    "restoreStateData throwed: " +e.getMessage());
                getParentViewBean().forwardTo(getRequestContext());
                return null;
            }
            
            atm = (GroupSPTableModel) propSheetModel.getModel(CHILD_ACTIONTABLE);

             // do we have any choice selected?
            rowsSelected = atm.getSelectedRows();

            // With no selected rows, "selected_packages" keeps its previous value and only the
            // cleared object list changes.
            if(rowsSelected == null)
                return null;
            int n = rowsSelected.length;
            if(n == 0)
                return null;
            names = new String[n];
            for (int i = 0; i < n; i++)  {
                int rowno = rowsSelected[i].intValue();
                // Moves the model to the selected row so the following getValue calls read that
                // row's columns.
                atm.setRowIndex(rowno);
                names[i] = (String)atm.getValue("nuSPName");
                
                // We need this for 'summary page'.
                String type = (String)atm.getValue("nuText2");
                // The summary fields are overwritten on each pass, so the last selected row wins:
                // with rows 2 and 5 selected, the summary shows row 5's type and maximum size.
                propSheetModel.setValue("SPTypeSummaryValue", type);
                String maxsz =  (String)atm.getValue("mgrpmsgmaxsize");
                propSheetModel.setValue("SPMaxMessageSizeSummaryValue", maxsz);
                logger.finer(" selected group pkg: "+names[i]);
            }
            
            propSheetModel.setValue("selected_packages", names);
            propSheetModel.setValue("selected_packages_objs", atm.getSelectedPackages()); //sending complete object
            // Every path returns null.
            return null;
        }
 
        /**
         * Returns 1 when no OrganizationModel exists. Otherwise it asks that model how many of the
         * named package are still available to the wizard's organization.
         */
        protected int getAvailableSpCount(String theSpName) {
            String aOrgName = (String)propSheetModel.getValue(WizardPageModel.ORGANIZATION_NAME);
            int aReturnCount = 1;
            if ( _orgModel == null) {
                return aReturnCount;
            }
            aReturnCount = _orgModel.getAvailableSpCount(aOrgName, theSpName);
            return aReturnCount;
        }

}
