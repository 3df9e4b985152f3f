/*
 * Drives the first page of the user service-package wizard, which lists the organization's service
 * packages in an action table, searches them, and records the chosen ones in the shared wizard
 * page model. The constructor gets the "USER_SP_TABLE1" table model from the model manager and
 * stores it in the page model under CHILD_ACTIONTABLE. It then sets the table's organization and
 * search mode and populates it, and beginDisplay repeats those steps on every display. The search
 * handler repopulates the table from the submitted fields, and saveStep copies the selected rows
 * into the page model for the later pages.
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
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.ActionTableTiledView;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.servicepackages.UserSpPackagesTableModel;
import com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

// Note:
//
// UI elements, unless specifically used to control the sequence this wizard,
// are controlled by the UserSpWizardPageModel.

public class UserPackagesPage1ViewBean extends SecuredRequestHandlingViewBase
		implements CCWizardPage, PageSave {

	public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET = "propSheet1";
    public static final String CHILD_ACTIONTABLE = "userSpListTable";
	public static final String CHILD_TILEDVIEW = "ActionTableTiledView";

	/**
	 * Holds both the page values and the table model, which is stored in it under
	 * CHILD_ACTIONTABLE, so both table children and saveStep reach the same table through it.
	 */
	private UserSpWizardPageModel propSheetModel = null;
    private static Logger logger =
                DALogger.getLogger("da.organizations");
	
	private boolean showLinks = false;
	private boolean first;
	/**
	 * Only the two-argument constructor sets this, after the delegated constructor has already
	 * registered children; when the three-argument constructor is used directly it stays null and
	 * getAvailableSpCount falls back to 1.
	 */
	private OrganizationModel _orgModel = null;
    private DABusinessOrganization _businessOrganization = null;

    /**
     * These Class references are shared by all instances and filled lazily by findClass the first
     * time a child is registered or a table model is requested.
     */
    static Class userSpPackagesTableModelClass;
    static Class propertySheetClass;
    static Class actionTableTiledViewClass;


	// Creates a new instance; to be used as a parent for JATO
	public UserPackagesPage1ViewBean(View parent, Model model) {

        this(parent, model, PAGE_NAME);
        _orgModel = new OrganizationModel();
	}


	// Creates a new instance; children will be in relation 
	// to this parent.
    public UserPackagesPage1ViewBean(View parent, Model model, String name) {

        super(parent, name);

        setDefaultModel(model);

        // The constructor needs a live request context here, because the table model is looked up
        // through the request's model manager.
        ModelManager mm = getRequestContext().getModelManager();
        UserSpPackagesTableModel tableModel = null;

        String orgName = null;

        propSheetModel = (UserSpWizardPageModel) model;

        // Get the coresponding table model
        tableModel = (UserSpPackagesTableModel) mm.getModel(
           (null == userSpPackagesTableModelClass)
            ? ( userSpPackagesTableModelClass = findClass(
                "com.sun.comm.da.view.user.servicepackages.UserSpPackagesTableModel")) : 
              userSpPackagesTableModelClass, "USER_SP_TABLE1");

        // This must precede registerChildren, since creating the tiled view and the action table
        // both read the table model back with getModel(CHILD_ACTIONTABLE).
        propSheetModel.setModel(CHILD_ACTIONTABLE, tableModel);

        orgName = (String)propSheetModel.getValue("organization_name");
        tableModel.setOrganizationName(orgName);

        // initialize the table model for operation;
        tableModel.setSearchMode(
            (String)propSheetModel.getValue("SPSearchByValue"),
            (String)propSheetModel.getValue("SPSearchFilterValue"));
        // The search settings come from values already stored in the page model, so the first
        // display repeats the last search rather than reading the form.
        tableModel.populate(false);

        registerChildren();
    }


	// JATO Framework calls this method automatically:
	// Register all children that will need to be handled 
	// for requests through the framework.
	//
	protected void registerChildren() {

		registerChild(CHILD_PROPSHEET,
                (null == propertySheetClass)
                    ? (propertySheetClass = findClass(
                    "com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                    : propertySheetClass);

		registerChild(CHILD_TILEDVIEW,
                (null == actionTableTiledViewClass)
                    ? (actionTableTiledViewClass = findClass(
                    "com.sun.comm.da.view.common.wizard.ActionTableTiledView"))
                    : actionTableTiledViewClass);

		// Pass child registrations down to this pagelet too
		propSheetModel.registerChildren(this);
	}


	// JATO Framework calls this method automatically: 
	// next to registerChildren() this will process a 
	// request received for one of this view bean's 
	// children.
	protected View createChild(String name) {

		if (name.equals(CHILD_PROPSHEET)) {
			CCPropertySheet child =
				new CCPropertySheet(this, propSheetModel, name);

			child.setShowJumpLinks(showLinks);

			return child;
		}
		else
        if (name.equals(CHILD_TILEDVIEW)) {
            ActionTableTiledView child =
              new ActionTableTiledView(
                this, 
                (CCActionTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE),
                    name);

            return child;
        }

        else
        if (name.equals(CHILD_ACTIONTABLE)) {
            CCActionTable child = (CCActionTable)
                                propSheetModel.createChild(this, name);
            // getChild creates the tiled view through the CHILD_TILEDVIEW branch, which binds it
            // to the same table model as this table.
            child.setTiledView((ContainerView)
                                    getChild(CHILD_TILEDVIEW));

            return child;
        }

        else
        if ((propSheetModel != null)
		  && (propSheetModel.isChildSupported(name))) {

            // Any other name the page model supports is built by the page model itself, and an
            // unknown name falls through to the exception.
            View child = propSheetModel.createChild(this, name);

            return child;
		}
		else {
			throw new IllegalArgumentException(
					new StringBuffer().append(
							"Invalid child name [").append(name).append("]").toString());
		}

	}


	public void beginDisplay(DisplayEvent event)
	  										throws ModelControlException {

        super.beginDisplay(event);

        UserSpPackagesTableModel tableModel = null;

        // Set the page visibility
		propSheetModel.setVisible("page1", true);
		propSheetModel.setVisible("page11", false);
		propSheetModel.setVisible("page12", false);
		propSheetModel.setVisible("page2", false);
        // Page12 hides its calendar email field while this flag is set, and page11 sets it on
        // display, so clearing it here makes page12 show the field unless page11 is displayed
        // again.
        propSheetModel.setValue("assign_user_page11", null);

        // re-poulate the table
        tableModel =
          (UserSpPackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);
        tableModel.setOrganizationName(
            (String)propSheetModel.getValue("organization_name"));
        tableModel.setSearchMode(
            (String)propSheetModel.getValue("SPSearchByValue"),
            (String)propSheetModel.getValue("SPSearchFilterValue"));
        // Repopulating on each display keeps the table matching the stored organization name and
        // search criteria.
        tableModel.populate(false);
	}


	public String getPageletUrl() {
        return "/jsp/users/userPackagesPage1.jsp";
	}


    // Method to process request for default (index)
    public void handleDefaultRequest(RequestInvocationEvent event)
      throws Exception {

        // A default request is handled exactly like a click on the search button.
        handleSPSearchButtonRequest(event);
    }

    // Method to process Search button request
    public void handleSPSearchButtonRequest(RequestInvocationEvent event)
      throws Exception {

        // Set the search mode
        UserSpPackagesTableModel tableModel =
          (UserSpPackagesTableModel)propSheetModel.getModel(CHILD_ACTIONTABLE);

        // Unlike the constructor and beginDisplay, the search mode here comes from the submitted
        // display fields, not from the page model.
        tableModel.setSearchMode(
            (String)getDisplayFieldValue("SPSearchByValue"),
            (String)getDisplayFieldValue("SPSearchFilterValue"));

        tableModel.populate(true);
        // Forwarding to the parent view bean renders the wizard again with the new table contents.
        getParentViewBean().forwardTo(getRequestContext());
    }


	// Wizard save handlers
    public String saveStep() {

        UserSpPackagesTableModel atm = null;
        Integer[] rowsSelected = null;
        String[] names = null;
        String aSpName = null;
        int i = 0;
        int n = 0;
        int aAvailableSpCount = 0;
        UserModel userModel = new UserModel();

		CCActionTable child = (CCActionTable)getChild(CHILD_ACTIONTABLE);

        // Restore table data
        try {
            // The table's submitted state, including the checked rows, must be restored before
            // getSelectedRows can report the selection.
            child.restoreStateData();

        } catch (ModelControlException e) {
            logger.warning(new StringBuffer().append(
                    "[PL] UserPackagesPage1ViewBean: saveStep() - " +
                    "restoreStateData throwed: ").append(
                    e.getMessage()).toString());
            // When restoring fails, the page is shown again and null is returned.
            getParentViewBean().forwardTo(getRequestContext());
            return null;
        }

        // Get the current selection
        atm = (UserSpPackagesTableModel)
                   propSheetModel.getModel(CHILD_ACTIONTABLE);
        rowsSelected = atm.getSelectedRows();
		// A returned string is a message key; both a null and an empty selection produce the same
		// validation key.
		if (rowsSelected == null) {
			return "newuser.wizard.page3.validation";
		}
		else {
			n = rowsSelected.length;
			if (n == 0) {
				return "newuser.wizard.page3.validation";
			}

            // Disallow selection of multiple packages when only one is allowed
            if (n > 1) {
                 // The single-package rule is checked only when two or more rows are selected, so
                 // one selected row passes whatever the setting is.
                 if(userModel.isOnlyOneServicePackage()){
                        return "newuser.wizard.page3.singleservicepackage";
                 }
            }

			names = new String[n];

			// Get selected sp names
			for (i = 0; i < n; i++) {
				// Each selected entry is a row index, and setting the row index moves the model
				// cursor so getValue reads that row; for example, selected rows {0, 3} give the
				// names from rows 0 and 3 in that order.
				int rowno = rowsSelected[i];
				atm.setRowIndex(rowno);
				names[i] =
				  (String) atm.getValue("nuSPName");
			}
		}

		// The later pages read the names from "selected_packages" and the package objects from
		// "servicepackage_obj".
		propSheetModel.setValue("selected_packages", names);
        // Populate the selected package objects
		propSheetModel.setValue(
                "servicepackage_obj",
                atm.getSelectedPackages());

		// A null return tells the wizard the step passed validation.
		return null;
    }


    // Get Availeble Service packages count
    protected int getAvailableSpCount(String theSpName) {

        // The organization name is read from the page model, the same value the table is populated
        // with.
        String aOrgName = (String)propSheetModel.getValue("organization_name");
        int aReturnCount = 1;
        if (null == _orgModel) {
            return aReturnCount;
        }

        aReturnCount = _orgModel.getAvailableSpCount(aOrgName, theSpName);

        return aReturnCount;
    }


    /**
     * A missing class is rethrown as NoClassDefFoundError, so the failure surfaces as an Error
     * rather than a checked exception.
     */
    static Class findClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
