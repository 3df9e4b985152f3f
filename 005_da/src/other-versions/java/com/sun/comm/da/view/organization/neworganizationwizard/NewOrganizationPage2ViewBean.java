/*
 * Shows the second step of the new-organization wizard. It renders one property sheet bound to the
 * wizard's shared CCPropertySheetModel, and on each display it leaves only the "page2" section of
 * that model visible. The constructor stores the model before registering children. createChild
 * builds either the sheet itself or any field the model declares. This step saves nothing.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage2ViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage {

	public static final String PAGE_NAME = "NewOrganizationPage2";
    public static final String CHILD_PROPSHEET1 = "propSheet2";
    // model details
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Passed to the sheet in createChild; nothing in this class sets it, so jump links stay off.
     */
    private boolean showLinks = false;
    
    private static Logger logger = DALogger.getLogger("da.organizations");


    public NewOrganizationPage2ViewBean( View parent, Model model ) {
        this( parent, model, PAGE_NAME );
    }
    
    public NewOrganizationPage2ViewBean( View parent, Model model, String name ) {
        super( parent, name );
        logger.finer("[PL] NewOrganizationPage2ViewBean constructor called");
        setDefaultModel( model );
        // Must be set before registerChildren runs, since both it and createChild read this field;
        // a model of another type fails this cast.
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }
    
    /**
     * Registers the children.
     */
    protected void registerChildren() {
        registerChild ( CHILD_PROPSHEET1, CCPropertySheet.class );
        propSheetModel.registerChildren(this);
    }

    /**
     * Create the child for the model.
     */
    protected View createChild(String name) {
         // The sheet is built here; any other name goes to the model, and a name that neither
         // knows raises IllegalArgumentException.
         if (name.equals(CHILD_PROPSHEET1)) {
		 CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
                 child.setShowJumpLinks(showLinks);
                 return child;
         } else if ( propSheetModel != null && 
                        propSheetModel.isChildSupported( name ) ) {
            View child = propSheetModel.createChild( this, name );           
            return child;
         } else {
             throw new IllegalArgumentException( "Invalid child name ["
                                                 + name + "]" );
         }
    }
    
    @Override
    public void beginDisplay( DisplayEvent event ) throws ModelControlException {
        super.beginDisplay( event );
        // Visibility is held on the shared model, so each section is set explicitly on every
        // display; otherwise a section shown by another step would stay on.
        propSheetModel.setVisible( "page1", false );
        propSheetModel.setVisible( "page2", true );
        propSheetModel.setVisible( "page3", false );
        propSheetModel.setVisible( "page4", false );
        propSheetModel.setVisible( "page5", false );
        propSheetModel.setVisible( "page6", false );
        propSheetModel.setVisible( "summary", false );
    }
        
    public String getPageletUrl() {
            return "/jsp/organizations/newOrganizationPage2.jsp";
    }

    public String saveStep() {
        String value = null;
        return null;
    }
}
