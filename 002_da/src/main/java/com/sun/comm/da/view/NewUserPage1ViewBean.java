/*
 * Runs the first step of the new-user wizard on a shared property-sheet model that the constructor
 * takes as its default model. The constructor registers the sheet and the model's own children,
 * and createChild then builds each one by name. Before each render, beginDisplay shows only the
 * "page1" section. It also hides the first- and last-name fields of every postal address type,
 * except the pair named by the locale's "common.nameorder" message. saveStep returns an error
 * resource key unless the first, last and display names are all non-empty, in which case it
 * returns null.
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
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/**
 * View bean class for step 1 of type propertySheet
 */
public class NewUserPage1ViewBean 
        extends SecuredViewBeanBase
        implements CCWizardPage, PageSave {
    
    /**
     * Child name the two-argument constructor gives this page.
     */
    public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET1 = "propSheet1";
    // propsheet model for this class
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Passed to the property sheet's jump-link setting; nothing in this class changes it, so jump
     * links stay off.
     */
    private boolean showLinks = false;    
    
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    /**
     *	Constructors 
     */
    public NewUserPage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    public NewUserPage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        
        // The same object is both default model and property-sheet model, so the cast fails with
        // ClassCastException if the model is not a CCPropertySheetModel. It must be assigned
        // before registerChildren, which dereferences it.
        this.propSheetModel = (CCPropertySheetModel) model;        
        registerChildren();      
    }
    
    //--------------------------------------------------------------------
    // ViewBean implementation
    //--------------------------------------------------------------------
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);       
        // Registering the model's children lets the fallback branch of createChild serve any name
        // the model defines.
        propSheetModel.registerChildren(this);
    }
    
    // createChild()   
    protected View createChild(String name) {
        
        // This condition covers the propertysheet
        // If there is another CCPropertySheet, add "else if" clause.
        if (name.equals( CHILD_PROPSHEET1)) {
            // The sheet is bound to the shared model, so its fields read and write the same values
            // that saveStep checks.
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);          
            child.setShowJumpLinks(showLinks);
            return child;               
        }
        
        // Default action for any child
        else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            // Any other name the model supports is built by the model itself.
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            // Names that neither the sheet nor the model know are logged at severe level and
            // rejected.
            logger.severe("Page: "  +  this.getName() +
                ", Invalid child name [" + name + "]");            
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay( event );
              
        // Messages come from the "resources" bundle, resolved for the current request.
        CCI18N i18n = new CCI18N(getRequestContext().getRequest(), 
                                                      "resources");
        
        // Only the page1 section of the shared model is shown; the sections of the other steps
        // stay hidden.
        propSheetModel.setVisible("page1", true);
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("page5", false);
        propSheetModel.setVisible("summary", false);
        
        // Set the name order according to locale
        // If no name order, assume its "en" order
        String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;

        // Both name fields of every address type are hidden first, so that only the pair chosen
        // below ends up visible.
        for (int i=0; i < avblTypes.length; i++) {
            propSheetModel.setVisible(
                avblTypes[i] + "_FirstNameProperty", false);
            propSheetModel.setVisible(
                avblTypes[i] + "_LastNameProperty", false);            
        }
        
        String nameOrder = i18n.getMessage("common.nameorder");
        // The lookup counts as missing when it yields null, an empty string or the key text
        // itself, and "en" is then used.
        if (nameOrder == null || nameOrder.length() == 0 || nameOrder.equals("common.nameorder")) {
            nameOrder = "en";
        }
            
        // For example, an order value "en" shows "en_FirstNameProperty" and "en_LastNameProperty".
        propSheetModel.setVisible(
                nameOrder + "_FirstNameProperty",true);
        propSheetModel.setVisible(
                nameOrder + "_LastNameProperty",true);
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
    	return "/jsp/users/newUserPage1.jsp";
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
        
        // Fields are checked in the order first, last, display name. Null and empty give the same
        // key, so the first missing field ends the check.
        value = (String)((WizardPageModel)propSheetModel)
                    .getWizardValue("FirstNameValue");
        if (value == null) {
            return "newuser.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        value = (String)((WizardPageModel)propSheetModel)
                    .getWizardValue("LastNameValue");
        if (value == null) {
            return "newuser.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        value = (String)((WizardPageModel)propSheetModel)
                    .getWizardValue("DisplayNameValue");
        if (value == null) {
            return "newuser.wizard.page1.reqinputerror";
        } else if (value.length() == 0) {
            return "newuser.wizard.page1.reqinputerror";
        }
        
        // Null tells the caller that the step passed validation.
        return null;
    }
   
}
