/*
 * Runs the fourth step of the new-user wizard, which sets the email name and how mail is
 * delivered. Before each render, beginDisplay shows only the "page4" section and sets EmailValue
 * to first name, underscore, last name. It also ticks the forwarding and local-inbox boxes when
 * the "deliveryFwd" and "deliveryMbox" values saved by saveStep are "true". saveStep stores those
 * two values and requires a non-empty email value. It also requires at least one delivery choice,
 * plus a forwarding address when forwarding is chosen.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * View bean class for step 4 of type propertySheet
 */
public class NewUserPage4ViewBean 
        extends SecuredViewBeanBase
	implements CCWizardPage, PageSave
{
	public static final String PAGE_NAME = "WizardPage4";
	public static final String CHILD_PROPSHEET = "propSheet4";
	// propsheet model for this class
	private CCPropertySheetModel propSheetModel = null;
	/**
	 * Passed to the property sheet's jump-link setting and never changed, so jump links stay off.
	 */
	private boolean showLinks = false;
	private boolean first;
	
	/**
	 *	Constructors 
	 */
	public NewUserPage4ViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}
	
	public NewUserPage4ViewBean(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		getRequestContext().getModelManager();
		    		  
		// Must be set before registerChildren; the cast fails with ClassCastException for another
		// model type.
		propSheetModel = (CCPropertySheetModel) model;	
		
		registerChildren();      
    }
    
    //--------------------------------------------------------------------
    // ViewBean implementation
    //--------------------------------------------------------------------
    protected void registerChildren() {
    	registerChild(CHILD_PROPSHEET, CCPropertySheet.class);       
    	// Lets createChild build the model's own fields, including the checkboxes and text field
    	// used in beginDisplay.
    	propSheetModel.registerChildren(this);
    }
	
    // createChild()   
   protected View createChild(String name) {
        
        // This condition covers the propertysheet
        // If there is another CCPropertySheet, add "else if" clause.
        if (name.equals( CHILD_PROPSHEET)) {
            // The sheet is bound to the shared wizard model, so its fields show the values set in
            // beginDisplay.
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);          
            child.setShowJumpLinks(showLinks);
            return child;               
        }        

        // Default action for any child
        else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            // Any other supported name is created by the model.
            View child = propSheetModel.createChild(this, name);
            return child;        
        } else {            
            // Names neither the sheet nor the model know are rejected.
            throw new IllegalArgumentException("Invalid child name [" + (name != null ? name : "null") + "]");
        }
    }
   
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay( event );
        
        // Only the page4 section is visible while this step renders.
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", true);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);  
        
        // Replaces EmailValue on every render; for example, "Ann" and "Lee" give "Ann_Lee".
        propSheetModel.setValue("EmailValue",
            ((propSheetModel.getValue("FirstNameValue") + "_"
            + propSheetModel.getValue("LastNameValue"))));
        // When the forwarding box is ticked, the address field is also enabled so it can be
        // edited.
        String s = (String)((WizardPageModel)propSheetModel).
                getWizardValue("deliveryFwd");
        // A null "deliveryFwd" value, as before saveStep has run, leaves forwarding
        // unchecked.
        if ("true".equals(s)) {
            ((CCCheckBox)getChild("ForwardingValue")).setChecked(true);
            ((CCTextField)getChild("ForwardingAddressValue")).setDisabled(false);
        }
                
        // The local-inbox box is ticked again only when the saved value is "true".
        s = (String)((WizardPageModel)propSheetModel).
                getWizardValue("deliveryMbox");
        if ("true".equals(s)) {            
            ((CCCheckBox)getChild("LocalInboxValue")).setChecked(true);
        }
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
    	return "/jsp/users/newUserPage4.jsp";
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
    	
        String value=null;
        
        // The checkbox states are copied before any check, so beginDisplay can restore them even
        // when validation below fails.
        propSheetModel.setValue("deliveryMbox", propSheetModel.getValue("LocalInboxValue"));
        propSheetModel.setValue("deliveryFwd", propSheetModel.getValue("ForwardingValue"));
        value = (String)((WizardPageModel)propSheetModel)
                    .getWizardValue("EmailValue");
        if (value == null) {
            return "newuser.wizard.page4.reqinputerror";
        } else if (value.length() == 0) {
            return "newuser.wizard.page4.reqinputerror";
        }
        
        // Forwarding "false" with local inbox "false" returns the delivery error. Any other
        // forwarding value requires a non-empty forwarding address.
        if (((String)((WizardPageModel)propSheetModel)
            .getWizardValue("ForwardingValue")).equals("false")) {
            if (((String)((WizardPageModel)propSheetModel)
                .getWizardValue("LocalInboxValue"))
                .equals("false")) {
                    return "newuser.wizard.page4.maildeliveryerror";
            }            
        } else {
            value = (String)((WizardPageModel)propSheetModel)
                        .getWizardValue("ForwardingAddressValue");
            
            if (value == null) {
                return "newuser.wizard.page4.fwdaddresserror";
            } else if (value.length() == 0) {
                return "newuser.wizard.page4.fwdaddresserror";
            }
        }
       
    	// Null reports that the step passed validation.
    	return null;    	
    }    
    
}
