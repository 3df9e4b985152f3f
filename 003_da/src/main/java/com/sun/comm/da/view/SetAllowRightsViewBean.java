/*
 * Builds a popup page made of a page title with OK and Cancel buttons and a property sheet, each
 * backed by a model loaded from an XML descriptor. The constructor creates both models before
 * registering children, because registration asks each model to register its own child names. When
 * the framework asks for a child by name, createChild checks the page title and its model's
 * children first, then the property sheet and its children, then the base class, and rejects any
 * other name. Models and the resource bundle depend on the request that is current when the page
 * is constructed.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.DAPopupViewBeanBase;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.logging.Logger;

public class SetAllowRightsViewBean
    extends DAPopupViewBeanBase {
    
    /**
     * Name of this view
     */
    public static final String PAGE_NAME = "SetAllowRights";

    /** Name of this class */
    public static final String CLASS_NAME = "SetAllowRightsViewBean";

    /**
     * URL of the default JSP of this view
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/organizations/SetAllowRights.jsp";

    /**
     * Shared by all instances; entering() calls are logged against CLASS_NAME.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");

    public static final String CHILD_HEADER_PAGELET = "Header";

    // child definitions
    public static final String CHILD_PAGE_TITLE =
        "PageTitle";
    public static final String CHILD_PROPERTY_SHEET =
        "PropertySheet";

    /**
     * Filled lazily by getResourceBundle and reused for later lookups on this instance.
     */
    private CCI18N i18n = null;
    
    // children models
    private CCPageTitleModel pageTitleModel = null;
    private DAPropertySheetModel propertySheetModel = null;

    /**
     * Default constructor
     */
    public SetAllowRightsViewBean() {
        // Both models must exist before registerChildren runs, since it calls registerChildren on
        // each of them.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        pageTitleModel = createPageTitleModel();
        propertySheetModel = createPropertySheetModel();
        registerChildren();
    }

    protected void registerChildren() {
        super.registerChildren();

        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        pageTitleModel.registerChildren(this);
        
        registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
        propertySheetModel.registerChildren(this);
    }

    /**
     * The order of checks matters: a name supported by the page title model is served by it even
     * if the property sheet model also supports that name.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");

        // A null name yields no child instead of reaching the equals calls below.
        if (name == null)
            return null;
            
        // general
        if(name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if(pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if(name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child =
                new CCPropertySheet(this, propertySheetModel, name);
            return child;
        } else if(propertySheetModel != null &&
               propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        }

        View child = null;
        // Names neither model recognises fall back to the base class before being treated as
        // invalid.
        if ((child = super.createChild(name)) != null)
            return child;

        logger.severe("Page: " + getName() + ", Invalid child name [" +
            name + "]");
        // Unknown names fail fast, so a misspelt child name in the JSP surfaces at display time.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Create page title model
     * @return CCPageTitleModel
     */
    private CCPageTitleModel createPageTitleModel() {
        // The descriptor is resolved through the servlet context of the current request, so a
        // request must be active when the page is constructed.
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().
                                    getServletContext(),
                                    "/jsp/organizations/SetAllowRightsPageTitle.xml");
        // button labels are set explicitly as i18n keys
        model.setValue("OKButton", "common.OK.label");
        model.setValue("CancelButton", "common.Cancel.lebel");

        // The title and help text are looked up through getResourceBundle, which creates the
        // bundle on its first use here.
        model.setPageTitleText(getResourceBundle().getMessage("calAllowRights.pageTitle"));
	model.setPageTitleHelpMessage(getResourceBundle().getMessage("calAllowRights.pageTitleDesc"));
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);
        return model;
    }
    
    /**
     * Builds the bundle once from the current request and caches it in i18n for later calls.
     */
    private CCI18N getResourceBundle() {
	if (i18n != null) {
	    return i18n;
	}
	i18n = new CCI18N(RequestManager.getRequest(), "resources");
	return i18n;
    }

    /**
     * Create property sheet model
     * @return DAPropertySheetModel
     */
    private DAPropertySheetModel createPropertySheetModel() {
        // Field definitions come from the XML descriptor; no values are put into the model here.
        DAPropertySheetModel model =
                new DAPropertySheetModel(
                    RequestManager.getRequestContext().getServletContext(),
                    "/jsp/organizations/SetAllowRights.xml");
        return model;
    }

    /**
     * This method is called whenever the ContainerView
     * or the views it contains need to be redisplayed
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        // Adds only trace logging around the base class display logic.
        logger.entering(CLASS_NAME, "beginDisplay");
        super.beginDisplay(event);
        logger.exiting(CLASS_NAME, "beginDisplay");
    }
}
