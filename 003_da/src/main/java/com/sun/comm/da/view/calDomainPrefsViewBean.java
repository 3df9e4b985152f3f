/*
 * Builds the popup page for calendar domain preferences. The constructor loads a page title model
 * and a property sheet model from their XML layouts, then registers the page title, the property
 * sheet and the children of both models. When the framework asks for a child by name, createChild
 * tries the title, the title model's children, the sheet, the sheet model's children and then the
 * base class, in that order. Localized title texts come from a message bundle that is created on
 * first use and then cached.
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

public class calDomainPrefsViewBean extends DAPopupViewBeanBase {
    //-------------------------------------------
    // Constants
    //-------------------------------------------
    public static final String PAGE_NAME = "calDomainPrefs";
    public static final String CLASS_NAME = "calDomainPrefsViewBean";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/organizations/calDomainPrefs.jsp";
        
    /**
     * A single logger, shared by all instances, traces entry into createChild and beginDisplay.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");    

    public static final String CHILD_HEADER_PAGELET = "Header";

    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_PROPERTY_SHEET = "PropertySheet";

    //-------------------------------------------
    // Member variables
    //-------------------------------------------
    private CCI18N i18n = null; 
    /**
     * The title model belongs to this instance alone.
     */
    private CCPageTitleModel pageTitleModel = null;
    private DAPropertySheetModel propertySheetModel = null;

    // constructor
    public calDomainPrefsViewBean() {
        // Both models must exist before registerChildren runs, because it calls registerChildren
        // on each model and would fail on a null field.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        pageTitleModel = createPageTitleModel();
        // Create the property sheet model
        propertySheetModel = createPropertySheetModel();
        registerChildren();
    }


    /**
     * Registers the page title and property sheet together with
     * the children of their models.
     */
    protected void registerChildren() {
        // The base class registers its own children first; any name it registers is served by the
        // superclass fallback at the end of createChild.
        super.registerChildren();
        
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        pageTitleModel.registerChildren(this);
            
        //-------------------------------------------------
        // Register child views
        //-------------------------------------------------
        registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
        propertySheetModel.registerChildren(this);
    }

    /**
     * Creates the child view with the given name.
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        // A null name yields no child instead of an exception.
        if (name == null) {
            return null;
        }
        
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child =
                new CCPageTitle(this, pageTitleModel, name);
            return child;
        }

        // The title model is asked before the property sheet, so a name that both models support
        // goes to the title model.
        if (pageTitleModel.isChildSupported(name)) {                    
            return pageTitleModel.createChild(this, name);
        }
            
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child =
                new CCPropertySheet(this, propertySheetModel, name);        
            return child;
        }
        
        if (propertySheetModel != null
            && propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        }

        View child = null;
        // Names neither model handles fall through to the base popup class; only if it also
        // returns null is the name rejected.
        if ((child = super.createChild(name)) != null) {
            return child;
        }
        
        logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
        throw new IllegalArgumentException("Invalid child name [" + name + "]");    
    }

    private CCPageTitleModel createPageTitleModel() {
        // Create the page title model for the calendar domain preferences.
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/calDomainPrefsPageTitle.xml");
        
        // OK and Cancel button labels
        model.setValue("OKButton", "common.OK.label");
        model.setValue("CancelButton",  "common.Cancel.lebel");

        // Page title and help text
        model.setPageTitleText(getResourceBundle().getMessage("calDomainPrefs.pageTitle"));
        // This runs inside the constructor, so the bundle is tied to the request that is current
        // when the page is built.
        model.setPageTitleHelpMessage(
            getResourceBundle().getMessage("calDomainPrefs.pageTitleDesc"));
        
        // Buttons
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);
        return model;
    }
    
    /**
     * The first call creates the bundle and stores it in the field; each later call returns that
     * same instance for the life of the bean.
     */
    private CCI18N getResourceBundle() {
        if (i18n != null)
            return i18n;
        i18n = new CCI18N(RequestManager.getRequest(), "resources");
        return i18n;
    }
    
    /**
     * The sheet model gets its layout only; no values are set on it here.
     */
    private DAPropertySheetModel createPropertySheetModel() {
        DAPropertySheetModel model = new DAPropertySheetModel(RequestManager
            .getRequestContext().getServletContext(),
            "/jsp/organizations/calDomainPrefs.xml");

        return model;
    }
    
     // called before rendering the view
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Only entry and exit are traced; all display preparation happens in the base class.
        logger.entering(CLASS_NAME, "beginDisplay");
        super.beginDisplay(event);
        
        logger.exiting(CLASS_NAME, "beginDisplay");        
    } 
    
}
