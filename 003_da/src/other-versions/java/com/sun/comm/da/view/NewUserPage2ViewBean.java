/*
 * Renders the second new-user wizard step, which shows only the page2 section of the property
 * sheet model and exactly one postal address layout. The constructor takes the default model as a
 * CCPropertySheetModel and registers the sheet plus the children the model supports. createChild
 * builds the sheet itself or hands other names to the model. beginDisplay sets section and address
 * visibility before each render, and saveStep performs no checks.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewUserPage2ViewBean extends SecuredViewBeanBase implements CCWizardPage, PageSave {
    public static final String PAGE_NAME = "WizardPage2";
    public static final String CHILD_PROPSHEET2 = "propSheet2";
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    
    private static java.util.logging.Logger logger = 
	    com.sun.comm.da.common.util.DALogger.getLogger("da.organizations");
    
    public NewUserPage2ViewBean(View parent, Model model) {
        // The three-argument constructor already registers the model's children through
        // registerChildren, so this path calls the model's registerChildren a second time.
        this(parent, model, PAGE_NAME);
        propSheetModel.registerChildren(this);
    }
    
    public NewUserPage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET2, CCPropertySheet.class);
        propSheetModel.registerChildren(this);
    }

    /** Creates a given child view.
     *
     * This method forwards child creation to the factory of the default model
     * if any, otherwise it throws IllegalArgumentException.
     *
     *  @param name child's name
     *  @return created view
     *  @throws IllegalArgumentException if the child's name doesn't match
     *          with any existing child view name
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET2)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ((propSheetModel != null) && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            return child;
        } else {
            logger.severe("Page: " +getName() +
            ", Invalid child name [" + name  + "]");
            throw new IllegalArgumentException("Invalid child name [" + name +
            "]");
        }
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        super.beginDisplay(event);
        CCI18N i18n = new CCI18N(this.getRequestContext().getRequest(), "resources");
        
        // show only the page 2 section of the property sheet
        propSheetModel.setVisible("page1", false);
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("summary", false);
        
        // Every listed address variant is hidden first, then the one named by the localized
        // common.postaladdressorder message is made visible.
        String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;	    
        
        for (int i=0; i < avblTypes.length; i++ ){
            propSheetModel.setVisible(avblTypes[i]+"_PostalAddressProperty", false);
        }
        String postalAddrOrder = i18n.getMessage("common.postaladdressorder");
        // The lookup result is treated as unusable when it is null, empty or equal to the key text
        // itself; the value then falls back to en, so en_PostalAddressProperty is the one shown.
        if ((postalAddrOrder == null) || (postalAddrOrder.length() == 0) ||
        (postalAddrOrder.equals("common.postaladdressorder"))){
            postalAddrOrder = "en";
        }
        propSheetModel.setVisible(postalAddrOrder+"_PostalAddressProperty", true);
        
    }
    
    public String getPageletUrl() {
        return "/jsp/users/newUserPage2.jsp";
    }
    
    // PageSave
    public java.lang.String saveStep() {
	// Always returns null, so this step never reports a failure key.
	return null;
    }
}
