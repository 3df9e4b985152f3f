/*
 * Displays a page with a button that opens a package-allocation wizard in a pop-up window, and
 * hosts that wizard's pages. The constructor registers three children, and createChild builds each
 * one: the wizard window, the pages view backed by a shared wizard page model holding two table
 * models, and a command field the wizard fires to refresh this page. The wizard page model name
 * and the wizard implementation name are generated once and kept in the page session, so later
 * requests reach the same models. The wizardLaunched flag set by the two request handlers is
 * written to the page session in beginDisplay and read back by createChild, which enables or
 * disables the launch button.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.servicepackage.allocate.Page1TableModel;
import com.sun.comm.da.view.servicepackage.allocate.Page2TableModel;
import com.sun.comm.da.view.servicepackage.allocate.WizardPageModel;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class SPOOrganizationsViewBean extends DAPageViewBeanBase {
    public static final String PAGE_NAME = "SPOOrganizations";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/organizations/SPOOrganizations.jsp";
 
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Starts false on each new instance. handlePackagesAllocateWizardRequest sets it true and
     * handleForwardToVbRequest sets it false; beginDisplay copies it into the
     * PACKAGESALLOCATEWIZARDLAUNCHED page session attribute.
     */
    private boolean wizardLaunched = false;
    /**
     * Both names stay null until their getter first runs, then act as a per-instance cache in
     * front of the page session copy.
     */
    private String pageModelName;
    private String wizardImplName;
    private WizardPageModel wizardPageModel;
    private CCActionTableModel table1Model;
    private CCActionTableModel table2Model;
    /**
     * Looked up lazily under the instance name "wiz_orglist" and reused for later loads on this
     * instance.
     */
    private OrgListBaseModel orgListBaseModel = null;

    public static final String CHILD_WIZARDWINDOW = "PackagesAllocateWizard";
    public static final String CHILD_PAGES = "pages";
    /**
     * The handler names follow the child names, so this field's command reaches
     * handleForwardToVbRequest, and the wizard window's reaches
     * handlePackagesAllocateWizardRequest.
     */
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
 
    /**
     * Used as the key inside the wizard window model under which the generated page model name is
     * passed to the wizard.
     */
    public static final String WIZARDPAGEMODELNAME =
        "PackagesAllocatePageModel";
    public static final String WIZARDPAGEMODELNAME_PREFIX =
        "PkgsAllocateWizardPageModel";
    public static final String WIZARDIMPLNAME = "PackagesAllocate";
    public static final String WIZARDIMPLNAME_PREFIX = "PkgsAllocateWizardImpl";
 
    public SPOOrganizationsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
        logger.finest("SPO orgs VB created");
    }
 
    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_WIZARDWINDOW, CCWizardWindow.class);
        registerChild(CHILD_PAGES, PackagesAllocateWizardView.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);
    }
 
    protected View createChild(String name) {
        View child = null;
 
        // A null name yields no child instead of the invalid-name exception below.
        if (name == null) {
            return null;
        }
 
        if (name.equals(CHILD_WIZARDWINDOW)) {
            // Do not launch the wizard if it has been launched
            Boolean launched =
                (Boolean)getPageSessionAttribute("PACKAGESALLOCATEWIZARDLAUNCHED");
            // init is true when the attribute is absent (first display) or false. After a launch,
            // beginDisplay stores true, so the next request builds an empty model and a disabled
            // button.
            boolean init = ((launched == null) || launched.equals(false));
            CCWizardWindowModel wizWinModel = createModel(init);
            CCWizardWindow wizchild =
                new CCWizardWindow(this, wizWinModel, name,
                    "servicepackages.allocatewizard.button");
            wizchild.setDisabled(!init);
            return wizchild;
        } else if (name.equals(CHILD_PAGES)) {
            createWizardPageModel();
            PackagesAllocateWizardView pageschild =
                new PackagesAllocateWizardView(this, wizardPageModel, name);
            return pageschild;
        } else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            BasicCommandField bcf =
                new BasicCommandField(this, name);
			return bcf; 
        } 

        // Names not handled here go to the base class; if it also returns null, the name is logged
        // and rejected.
        if ((child = super.createChild(name)) != null) {
            return child;
        }
        logger.severe("Page: " + getName()
                + ", Invalid child name [" + name + "]");
        throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
    }
 
    /**
     * With init false, no window settings are made, so an empty model is returned.
     */
    private CCWizardWindowModel createModel(boolean init) {
        CCWizardWindowModel wizWinModel = new CCWizardWindowModel();
 
        if (init) {
            wizWinModel.setValue("wizWinBaseName", 
                "com.sun.comm.da.resources.Resources");
            wizWinModel.setValue("wizWinBundleId", "DABundle");
            wizWinModel.setValue("wizWinMsthdSrc", 
                "common.productNameSrc");
            wizWinModel.setValue("wizWinMsthdAlt", 
                "common.productNameAlt");
            wizWinModel.setValue("wizWinTitle", 
                "servicepackages.allocatewizard.title");
            wizWinModel.setValue("wizWinHeight", new Integer(500));
            wizWinModel.setValue("wizWinWidth", new Integer(800));
            // Gives the wizard the fully qualified name of the command field to fire when it
            // refreshes this page.
            wizWinModel.setValue("wizRefreshCmdChild", 
                getQualifiedName() + "." + 
                    CHILD_FRWD_TO_CMDCHILD);
            wizWinModel.setValue("wizClassName", 
                "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");
            wizWinModel.setValue("wizName", 
                getWizardImplName(WIZARDIMPLNAME_PREFIX));
            // Reuses the same generated name that createWizardPageModel uses for its lookup, so
            // the wizard and this page share one page model.
            wizWinModel.setValue(WIZARDPAGEMODELNAME, 
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
            wizWinModel.setValue("wizPassPageSession", "false");
        }
 
        return wizWinModel;
    }
 
    /**
     * Loads the business org list first. DAModelControlException from that load is caught, and the
     * page model is still built afterwards.
     */
    private void createWizardPageModel() {
	ModelManager mm = getRequestContext().getModelManager();
	OrgListContext ctx =  null;
	if (orgListBaseModel == null)
            orgListBaseModel = (OrgListBaseModel) mm.getModel(
	   	OrgListBaseModel.class, "wiz_orglist");
	ctx = new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);	
        try {
           orgListBaseModel.execute(ctx);
        } catch (DAModelControlException daex) {
	}
        // The two true flags let the model manager look the model up in, and store it into, the
        // session under the generated name, so the same instance is found on later requests.
        wizardPageModel =
            (WizardPageModel)mm.getModel(
                WizardPageModel.class,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX),
                true, true);

	System.out.println("* * * * * wizardPageModel: " + wizardPageModel);
        // Create model for the table in the default page
        table1Model =
            (CCActionTableModel)mm.getModel(
                Page1TableModel.class, "pkgallocate1", true, true);
        // Set the table data into the row level nested WizardPageModel
        wizardPageModel.setModel("OrgListActionTable", table1Model);
 
        // Create model for the table in the other page
        table2Model =
            (CCActionTableModel)mm.getModel(
                Page2TableModel.class, "pkgallocate2", true, true);
        // Set the table data into the row level nested WizardPageModel
        wizardPageModel.setModel("Quantity", table2Model);
    }

    /**
     * Repeats the org list load from the start of createWizardPageModel, without building any
     * wizard page or table models.
     */
    private void initOrgListModel() {
	OrgListContext ctx =  null;
	ModelManager mm = getRequestContext().getModelManager();
	if (orgListBaseModel == null)
            orgListBaseModel = (OrgListBaseModel) mm.getModel(
	   	OrgListBaseModel.class, "wiz_orglist");
	ctx = new OrgListContext(OrgListContext.LOAD_BUSINESS_ORG_CTX);	
        try {
           orgListBaseModel.execute(ctx);
        } catch (DAModelControlException daex) {
	}
    }
 
    /**
     * Resolves the name in three steps: the field cache, then the page session, then a new name
     * such as "PkgsAllocateWizardPageModel_" followed by HtmlUtil's unique value, which is saved
     * to the session. Once a name exists, the prefix argument has no effect.
     */
    private String getWizardPageModelName(String prefix) {
        if (pageModelName == null) {
            // Check to see if ID is created
            pageModelName =
                (String)getPageSessionAttribute(
                    "PackagesAllocatePageModel");
            if (pageModelName == null) {
                // ID is not created
                // Create Page model name
                pageModelName = prefix + "_" + HtmlUtil.getUniqueValue();
 
                // Save name in page session
                setPageSessionAttribute(
                    "PackagesAllocatePageModel", pageModelName);
            }
        }
        return pageModelName;
    }
 
    /**
     * Same three-step lookup as getWizardPageModelName, using the "PackagesAllocate" page session
     * key.
     */
    private String getWizardImplName(String prefix) {
        if (wizardImplName == null) {
            // Check to see if Name is created
            wizardImplName =
                (String)getPageSessionAttribute("PackagesAllocate");
            if (wizardImplName == null) {
                // Name is not created
                // Create wizard implementation name
                wizardImplName = prefix + "_" + HtmlUtil.getUniqueValue();
                // Save name in page session
                setPageSessionAttribute("PackagesAllocate", wizardImplName);
            }
        }
        return wizardImplName;
    }
 
    /**
     * Re-stores both names so that they travel with this page's session to the next request.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
 
        setPageSessionAttribute(
            "PackagesAllocatePageModel",
            getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
 
        // The flag is stored before getChild below. A wizard window child created there therefore
        // already reads the current launched state in createChild.
        setPageSessionAttribute("PackagesAllocate",
            getWizardImplName(WIZARDIMPLNAME_PREFIX));
 
        // Disable Launch button if Wizard has been launched once already
        setPageSessionAttribute("PACKAGESALLOCATEWIZARDLAUNCHED",
            new Boolean(wizardLaunched));
 
        ((CCWizardWindow)getChild(CHILD_WIZARDWINDOW)).setDisabled(
            wizardLaunched);
    }
 
    public void handlePackagesAllocateWizardRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
 
        // Runs when the launch button is pressed. forwardTo redisplays this page, so beginDisplay
        // records true and disables the button.
        wizardLaunched = true;
 
        forwardTo(getRequestContext());
    }
 
    public void handleForwardToVbRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
 
        // Reached through the wizard's refresh command. Clearing the flag lets the redisplayed
        // page enable the launch button again.
        wizardLaunched = false;
        forwardTo(getRequestContext());
    }
}
