package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.logging.Logger;

/**
 * This class prepares the page2 of the wizard and stores the URL
 * for this step of the wizard.
 *
 */

public class NewOrganizationPage2ViewBean
    extends com.sun.comm.da.security.view.SecuredRequestHandlingViewBase
    implements com.sun.web.ui.view.wizard.CCWizardPage {
    
    /** this is the name of the viewbean for this wizard step 
     */
    public static final String PAGE_NAME = "NewOrganizationPage2";
            
    /**
     * CCPropertySheet component for this viewbean.
     */
    public static final String CHILD_PROPSHEET1 = "propSheet2";
    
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
    public NewOrganizationPage2ViewBean(View parent, Model model) {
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
    public NewOrganizationPage2ViewBean(View parent, 
            Model model, String name) {
        super(parent, name);
        
        logger.finer("[PL] NewOrganizationPage2ViewBean constructor called");
        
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
        // Despite the constant's name, this is the "propSheet2" child; it is built here and all
        // others come from the model.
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
        
        // Only "page2" is shown among the wizard sections; the others are set explicitly because
        // the model is shared by all steps.
        super.beginDisplay(event);
        
        propSheetModel.setVisible(
            "page1", false);
        
        propSheetModel.setVisible(
            "page2", true);
        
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
        
        
        // handle postal address types here. 
        
        String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        // Messages are looked up in the "resources" bundle for the locale of the request.
        CCI18N i18n = new CCI18N(getRequestContext().getRequest(), "resources");
        // Every postal address layout is hidden first, so exactly one of them is shown by the call
        // below.
        for (int i=0; i<avblTypes.length; i++) {
            propSheetModel.setVisible(avblTypes[i]+"_PostalAddressProperty", 
                    false);
        }
        
        String postalAddrOrder = i18n.getMessage("common.postaladdressorder");
        // When the key is missing, empty, or comes back unchanged (no translation found), the "en"
        // layout is used; for example, order "de" shows "de_PostalAddressProperty".
        if ((postalAddrOrder == null) || (postalAddrOrder.length() == 0) || 
                (postalAddrOrder.equals("common.postaladdressorder"))) {           
            postalAddrOrder = "en";
        }
        // The chosen value must match one of the AVAILABLE_POSTALADDRESS_TYPES entries for its
        // layout to exist in the model.
        propSheetModel.setVisible(postalAddrOrder+"_PostalAddressProperty",true);
        
        
    }
    
    /** This method must be implemented by each wizard step to return the
     * the URL for the pagelet. The 'composite' component of the wizard will 
     * fetch the URL and include it
     */
    public String getPageletUrl(){
        // Wizard path of the page for this step.
        return "/jsp/organizations/newOrganizationPage2.jsp";
    }
    
    
    /**
     * Saves the values of this wizard step; this step has none to save,
     * so it returns null.
     */
    public String saveStep() {        
        String value = null;
       
        // Always returns null.
        return null;
    }
}
