/*
 * Shows the third step of the new-organization wizard, sharing the wizard's property-sheet model
 * with the other steps. On each display it reads the current role from the model, shows only the
 * "page3" section, and uses that role to choose between the "DomainProperty" and
 * "TLADomainProperty" fields. When fields are created for the provider admin role, the
 * "AvailableDomainsValue" menu is refilled with the model's shared domains. The model must be a
 * NewOrganizationWizardPageModel, because both paths cast to it.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage3ViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage {

	public static final String PAGE_NAME = "NewOrganizationPage3";
    public static final String CHILD_PROPSHEET3 = "propSheet3";
    public static final String CHILD_AVAILABLE_DOMAINS = "AvailableDomainsValue";
    // model details
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    /**
     * Cached role string; createChild fills it lazily while it is still null, and beginDisplay
     * refreshes it on every display.
     */
    private String userRole = null;
    


    public NewOrganizationPage3ViewBean( View parent, Model model ) {
        this( parent, model, PAGE_NAME );
    }
    
    public NewOrganizationPage3ViewBean( View parent, Model model, String name ) {
        super( parent, name );
        logger.finer("[PL] NewOrganizationPage3ViewBean constructor called");
        setDefaultModel( model );
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }
    
    /**
     * Registers the children.
     */
    protected void registerChildren() {
        registerChild ( CHILD_PROPSHEET3, CCPropertySheet.class );
        propSheetModel.registerChildren(this);
    }

    /**
     * Create the child for the model.
     */
    protected View createChild(String name) {
         if (name.equals(CHILD_PROPSHEET3)) {
		 CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
                 child.setShowJumpLinks(showLinks);
                 return child;
         } else if ( propSheetModel != null && 
                        propSheetModel.isChildSupported( name ) ) {
            View child = propSheetModel.createChild( this, name );
            // Children can be created before beginDisplay has run, so the role is fetched here
            // when it is not yet known; a null role leaves the child with its default options.
            if (null == userRole) {
                userRole =((NewOrganizationWizardPageModel)propSheetModel).getCurrentRole();
            }
            logger.finest("User Role is ..." + userRole);
            if (null == userRole)
                return child;
            // Options are replaced only for this exact role string and only for the domain menu;
            // every other field is returned as the model built it.
            if (userRole.equals("cn=Provider Admin Role") &&
                name.equals(CHILD_AVAILABLE_DOMAINS)) {
                logger.finest("Shared Domain Menu ....");
                String[] sharedDomains = 
                    ((NewOrganizationWizardPageModel)propSheetModel).getSharedDomains();
                StringBuffer domainLog = new StringBuffer("Domain List ");
                // Builds a space-separated log line; for example, domains a and b give "Domain
                // List a b".
                for (int i = 0; i < sharedDomains.length; i++) {
                    if (i > 0)
                        domainLog.append(" ");
                    domainLog.append(sharedDomains[i]);
                }
                logger.finest(domainLog.toString());
                // Each shared domain serves as both the option label and the option value; the
                // child must be a SelectableGroup for this cast to succeed.
                OptionList domainlist = new OptionList(sharedDomains, sharedDomains);
                ((SelectableGroup)child).setOptions(domainlist);
                
            } 
            return child;
         } else {
             throw new IllegalArgumentException( "Invalid child name ["
                                                 + name + "]" );
         }
    }
    
    @Override
    public void beginDisplay( DisplayEvent event ) throws ModelControlException {
        super.beginDisplay( event );
        userRole = ((NewOrganizationWizardPageModel)propSheetModel).getCurrentRole();
        propSheetModel.setVisible( "page1", false );
        propSheetModel.setVisible( "page2", false );
        propSheetModel.setVisible( "page3", true );
        // A null role and the provider admin role both hide the TLA domain field and keep the
        // plain domain field; any other role hides the plain domain field instead.
        if (null == userRole) {
            propSheetModel.setVisible("TLADomainProperty", false);

        } else if (userRole.equals("cn=Provider Admin Role")) {
            propSheetModel.setVisible("TLADomainProperty", false);
        } else {
             propSheetModel.setVisible("DomainProperty", false);
        }

        propSheetModel.setVisible( "page4", false );
        propSheetModel.setVisible( "page5", false );
        propSheetModel.setVisible( "page6", false );
        propSheetModel.setVisible( "summary", false );
    }
        
    public String getPageletUrl() {
            return "/jsp/organizations/newOrganizationPage3.jsp";
    }

    public String saveStep() {
        String value = null;
        return null;
    }
    
}
