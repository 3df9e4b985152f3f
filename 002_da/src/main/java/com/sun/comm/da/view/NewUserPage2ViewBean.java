/*
 * Runs the second step of the new-user wizard on the shared property-sheet model, with the same
 * child creation as the first step. Before each render, beginDisplay shows only the "page2"
 * section. It also hides the postal-address field of every available type and then shows the one
 * named by the locale's "common.postaladdressorder" message, or "en" when that message is absent.
 * saveStep checks nothing and returns null.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * View bean class for step 2 of type propertySheet
 */
public class NewUserPage2ViewBean 
        extends SecuredViewBeanBase
	implements CCWizardPage, PageSave
{
	/**
	 * Child name the two-argument constructor gives this page.
	 */
	public static final String PAGE_NAME = "WizardPage2";
	public static final String CHILD_PROPSHEET2 = "propSheet2";
	// propsheet model for this class
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Passed to the property sheet's jump-link setting and never changed here, so jump links stay
     * off.
     */
    private boolean showLinks = false;    
    
    private static Logger logger = DALogger.getLogger("da.organizations");
	
	/**
	 *	Constructors 
	 */
	public NewUserPage2ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
		// propSheetModel has already been set by the delegated constructor, so this call runs on a
		// non-null model.
		propSheetModel.registerChildren(this);
	}
	
	public NewUserPage2ViewBean(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		// Must be assigned before registerChildren, which dereferences it. The cast fails with
		// ClassCastException for a model of another type.
		this.propSheetModel = (CCPropertySheetModel) model;
    	registerChildren();      
	}
	
	//--------------------------------------------------------------------
	// ViewBean implementation
	//--------------------------------------------------------------------
	
    protected void registerChildren() {
    	registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);       
    	// Lets the fallback branch of createChild build any child the model defines.
    	propSheetModel.registerChildren(this);
    }
	
    // createChild()   
    protected View createChild(String name) {
        
        // This condition covers the propertysheet
        // If there is another CCPropertySheet, add "else if" clause.
        if (name.equals( CHILD_PROPSHEET2)) {
        	// The sheet shares the wizard's model, so values entered here stay in that model for
        	// the later steps.
        	CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);          
        	child.setShowJumpLinks(showLinks);
        	return child;               
        }
        
        // Default action for any child
        else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
        	// Any other name the model supports is created by the model.
        	View child = propSheetModel.createChild(this, name);
        	return child;
        } else {
        	// Unknown names are logged at severe level, then rejected with
        	// IllegalArgumentException.
        	logger.severe("Page: "  +  this.getName() +
                ", Invalid child name [" + name + "]");            
        	throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay( event );
        
        // Messages are looked up in the "resources" bundle for the current request.
        CCI18N i18n = new CCI18N(getRequestContext().getRequest(), 
                                                      "resources");
        
        // Only the page2 section is visible while this step renders.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);
        
        // Set the postal address order according to locale
        // If no postal address order, assume its "en" order
        String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        // Every address variant is hidden first, so that only one stays visible after the call
        // below.
        for (int i=0; i < avblTypes.length; i++) {
            propSheetModel.setVisible(
                    avblTypes[i] + "_PostalAddressProperty", false);            
        }
        
        
        String postalAddrOrder = i18n.getMessage("common.postaladdressorder");
        // A null, empty or unchanged-key result counts as no configured order, and "en" is used
        // instead.
        if (postalAddrOrder == null || postalAddrOrder.length() == 0 || postalAddrOrder.equals("common.postaladdressorder")) {
            postalAddrOrder = "en";
        }
        
        // For example, an order of "en" makes "en_PostalAddressProperty" the visible field.
        propSheetModel.setVisible(
                postalAddrOrder + "_PostalAddressProperty",
                true);
    } 
		
	//--------------------------------------------------------------------
    // CCWizardPage implementation
    //--------------------------------------------------------------------
    /**
     *	Gets the pagelet URL for this page.
     *
     *  @return Pagelet URL
     */
    public String getPageletUrl() {
    	// Page fragment the wizard includes for this step.
    	return "/jsp/users/newUserPage2.jsp";
    }
    
    //--------------------------------------------------------------------
    // PageSave implementation
    //--------------------------------------------------------------------
    /**
     *	Saves the page values.
     *
     *  @return Nothing if everything is okay or error resource key.
     */
    public String saveStep() {
    	// No validation, so this step always passes.
    	return null;
    }
    
}
