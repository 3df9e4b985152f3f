/*
 * Displays the page41 section of the wizard's shared property sheet model as a wizard page. All
 * children except the property sheet itself come from that model. beginDisplay hides the other
 * sections, then branches on the DomainValue radio choice. For selectfromavail it hides the
 * domain-level properties, shows the shared-administrator property and ticks its box when
 * defAdminChecked holds true. For any other choice, including none, it shows the domain-level
 * properties and hides the shared one.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage6ViewBean extends SecuredRequestHandlingViewBase
    implements CCWizardPage {
    public static final String PAGE_NAME="NewOrganizationPage6";
    private CCPropertySheetModel propSheetModel=null;
    private boolean showLinks=false;
    private static Logger logger =
	DALogger.getLogger("da.organizations");
    public static final String CHILD_PROPSHEET6="propSheet6";
    public NewOrganizationPage6ViewBean(View parent, Model model) {
	this(parent,model,PAGE_NAME);
    }
    
    public NewOrganizationPage6ViewBean(View parent, Model model, 
    String name) {
	super(parent, name);
	logger.finer("[PL] NewOrganizationPage6ViewBean constructor called");
	setDefaultModel(model);
	propSheetModel=(CCPropertySheetModel)model;
	registerChildren();	
    }
    
    protected void registerChildren() {
        logger.finest("Entering registerChildren() ...");
	registerChild(CHILD_PROPSHEET6,CCPropertySheet.class);
	propSheetModel.registerChildren(this);
    }
    
    protected View createChild(String name) {
        logger.finest("Enterning createChild() for"+name);
	if (name.equals(CHILD_PROPSHEET6)) {
	    CCPropertySheet child=new CCPropertySheet(this,propSheetModel,name);
	    child.setShowJumpLinks(showLinks);
	    return child;
	}  else if (propSheetModel!=null && propSheetModel.isChildSupported(name)) {
	    View child=propSheetModel.createChild(this,name);
	    return child;
	} else {
	    throw new IllegalArgumentException("Invalid child name ["+
	    (name != null ? name + "]" : "null]"));
	}
    }
    
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	logger.finer("[PL] NewOrganizationPage6ViewBean beginDisplay()");
	super.beginDisplay(event);
	propSheetModel.setVisible("page1",false);
	propSheetModel.setVisible("page2",false);
	propSheetModel.setVisible("page3",false);
	propSheetModel.setVisible("page4",false);
	propSheetModel.setVisible("page5",false);
	propSheetModel.setVisible("page41",true);
	propSheetModel.setVisible("page42",false);
	propSheetModel.setVisible("summary",false);

	// A null DomainValue goes to the else branch, the same as any value other than
	// selectfromavail.
	String domain = (String) propSheetModel.getValue("DomainValue");
	logger.finer("[PL] domain radiobutton: "+domain);
	if (domain != null && domain.equals( "selectfromavail" )) {
	  propSheetModel.setVisible("AttachmentQuotaProperty",false);
	  propSheetModel.setVisible("WelcomeMessageProperty",false);
	  propSheetModel.setVisible("DomainDiskQuotaProperty",false);
	  propSheetModel.setVisible("MailServiceStatusProperty",false);
	  propSheetModel.setVisible("DefaultAdminstratorProperty",false);
	  propSheetModel.setVisible("DefaultSharedAdminstratorProperty",true);
          // A missing defAdminChecked counts as false; a present value must be a Boolean, or the
          // cast fails.
          Object value=((NewOrganizationWizardPageModel)propSheetModel).getValue("defAdminChecked");
	  boolean defAdmin = false;
          if (value != null) {
             defAdmin = ((Boolean)value).booleanValue();
          }
          // The box is only ever set checked here, never cleared, so when the flag is false it
          // keeps whatever state the model gave it.
          if (defAdmin == true) {
             // getChild goes through createChild, which passes this name to the property sheet
             // model, so the model must support it and return a CCCheckBox.
             CCCheckBox defAdminCheckbox = (CCCheckBox)getChild("DefaultSharedAdminstratorValue");
	     defAdminCheckbox.setChecked(true);
          }

	} else {
	  // Each of these six properties gets the opposite visibility from the selectfromavail branch
	  // above.
	  propSheetModel.setVisible("AttachmentQuotaProperty",true);
	  propSheetModel.setVisible("WelcomeMessageProperty",true);
	  propSheetModel.setVisible("DomainDiskQuotaProperty",true);
	  propSheetModel.setVisible("MailServiceStatusProperty",true);
	  propSheetModel.setVisible("DefaultAdminstratorProperty",true);
	  propSheetModel.setVisible("DefaultSharedAdminstratorProperty",false);

	}
    }
    
    public String getPageletUrl() {
	return "/jsp/organizations/newOrganizationPage6.jsp";
    }
        
}
