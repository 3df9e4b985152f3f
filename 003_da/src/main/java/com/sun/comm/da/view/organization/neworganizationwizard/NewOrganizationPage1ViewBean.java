package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.logging.Logger;

/**
 * This class prepares the page1 of the wizard and stores the URL
 * for this step of the wizard.
 *
 */

public class NewOrganizationPage1ViewBean
    extends com.sun.comm.da.security.view.SecuredRequestHandlingViewBase
    implements com.sun.web.ui.view.wizard.CCWizardPage {
    
    /** this is the name of the viewbean for this wizard step 
     */
    public static final String PAGE_NAME = "NewOrganizationPage1";
            
    /**
     * CCPropertySheet component for this viewbean.
     */
    public static final String CHILD_PROPSHEET1 = "propSheet1";
    
    // Holds the PropertySheet Model
    private com.sun.web.ui.model.CCPropertySheetModel propSheetModel = null;
    
    // Property to decide whether the property sheet should show jump links
    private boolean showLinks = false;
    
    // The logger
    private static Logger logger = 
            DALogger.getLogger("da.organizations");
    
    /** 
     * Constructor 
     *
     * @param parent The parent view to this view bean.
     * @param model The PropertySheet model that this view bean is mapped with.
     */
    public NewOrganizationPage1ViewBean(View parent, Model model) {
        // Uses PAGE_NAME as the view bean name.
        this(parent, model, PAGE_NAME);
    }
    
    /** 
     * Constructor with an explicit view bean name.
     *
     * @param parent The parent view to this view bean.
     * @param model The PropertySheet model that this view bean is mapped with.
     * @param name The name of this view bean.
     */
    public NewOrganizationPage1ViewBean(View parent, 
            Model model, String name) {
        super(parent, name);
        
        logger.finer("[PL] NewOrganizationPage1ViewBean constructor called");
        
        // The model must be a CCPropertySheetModel, or the cast below throws ClassCastException.
        setDefaultModel(model);
        
        // We assume that the default model for this view bean is always
        // the PropertySheet model.
        propSheetModel = (CCPropertySheetModel) model;
        
        // Let the PropertySheet model register all its children with
        // this view bean so that the view bean will know and which children
        // will be created and displayed to the client. 
        registerChildren();        
    }
    
    // This method will register all the children with the parent.
    protected void registerChildren() {
        // Register the PropertySheet Child.
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
        
        // Register the children in the model.
        propSheetModel.registerChildren(this);
    }
    
    /**
     * This method will create all the child objects and initialize 
     * it properly by passing the correct arguments. This method is called 
     * by the Framework for all the registered children 
     */
    protected View createChild( String name) {
        View child = null;
        // The property sheet is built by this view itself; every other child comes from the model.
        if (name.equals(CHILD_PROPSHEET1)) {
            child = new CCPropertySheet(this, propSheetModel, name);
            ((CCPropertySheet) child).setShowJumpLinks(showLinks);
            return child;
        } else {
            if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
                 child = propSheetModel.createChild(this, name);
                return child;
            }
        }
                
        // Reached for any name that is neither the property sheet nor a child supported by the
        // model.
        throw new IllegalArgumentException("Invalid child name [" 
                + name + "]");
    }
    
    /**
     * This method will be called by the Framework before initiating 
     * the render operation for this view bean.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
         logger.finest("Entering BeginDisplay()");
         
         // The property sheet model is shared by every wizard step, so every section is set
         // explicitly each time; only "page1" is shown.
         super.beginDisplay(event);
        
        propSheetModel.setVisible(
            "page1", true);
        
        propSheetModel.setVisible(
            "page2", false);
        
        propSheetModel.setVisible(
            "page3", false);
        
        propSheetModel.setVisible(
            "page4", false);
       
        propSheetModel.setVisible(
            "page5", false);
        
        propSheetModel.setVisible(
            "page41", false);
        
        propSheetModel.setVisible(
            "page42", false);
        
        
        // hide the summary of the wizard until summary is chosen
        
        propSheetModel.setVisible(
            "summary", false);
        
          logger.finest("Exiting BeginDisplay()");
    }

    /** This method must be implemented by each wizard step to return the
     * the URL for the pagelet. The 'composite' component of the wizard 
     * will fetch the URL and include it
     */
    public String getPageletUrl(){
        // Wizard path of the page for this step.
        return "/jsp/organizations/newOrganizationPage1.jsp";
    }
    
    /**
     * Saves the values of this wizard step; this step has none to save,
     * so it returns null.
     */
    public String saveStep() {        
        logger.finest("Save Step called ....");
        
        String value = null;
        
        // Always returns null.
        return null;
    }    
}
