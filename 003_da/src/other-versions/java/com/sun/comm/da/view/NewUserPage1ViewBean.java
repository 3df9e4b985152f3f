/*
 * Wizard page for creating a new user, built on a property sheet whose model, supplied at
 * construction, also answers wizard values. The model registers and creates the sheet's properties
 * on this view. beginDisplay decides which sections and which locale-specific name properties are
 * visible. saveStep, from PageSave, checks the required name fields and returns an error key or
 * null.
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

public class NewUserPage1ViewBean
        extends SecuredViewBeanBase
        implements CCWizardPage,PageSave {

    public static final String PAGE_NAME = "WizardPage1";
    public static final String CHILD_PROPSHEET1 = "propSheet1";
    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    private static Logger logger = DALogger.getLogger("da.organizations");
    static Class propertySheetClass;

    // constructors

    public NewUserPage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewUserPage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model must be a CCPropertySheetModel, and later also a WizardPageModel for saveStep.
        // It is assigned before registerChildren, which calls into it.
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }

    // Register children

    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET1,
                propertySheetClass == null ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")) : propertySheetClass);
        ((propSheetModel)).registerChildren(this);
    }

    // Create children

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
            // showLinks stays false in this class, so the sheet renders without jump links.
            child.setShowJumpLinks(showLinks);
            return child;
        } // check to be sure the model has the child
        else if ((propSheetModel != null) && (propSheetModel.isChildSupported(name))) {
            View child = propSheetModel.createChild(this, name);
            return child;
        }
        else {
            logger.severe("Page: "+getName()+", Invalid child name [" + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    // Begin display

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        CCI18N i18n = new CCI18N(getRequestContext().getRequest(),"resources");
        // Each display shows only the page1 section; page2 to page4 and summary are hidden.
        propSheetModel.setVisible("page1",true);
        propSheetModel.setVisible("page2",false);
        propSheetModel.setVisible("page3",false);
        propSheetModel.setVisible("page4",false);
	propSheetModel.setVisible("summary",false);
        // Hides the first and last name properties for every available postal address type, then
        // re-shows the pair for a single name order.
        String [] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
        for (int i = 0; i < avblTypes.length; i++){
            propSheetModel.setVisible(avblTypes[i]+"_FirstNameProperty",false);
            propSheetModel.setVisible(avblTypes[i]+"_LastNameProperty",false);
        }
        // The name order comes from the common.nameorder message. A missing, empty or key-equal
        // result falls back to en, so en_FirstNameProperty and en_LastNameProperty become visible.
        String nameOrder = i18n.getMessage("common.nameorder");
        if (nameOrder == null || nameOrder.length() == 0 || nameOrder.equals("common.nameorder")){
            nameOrder = "en";
        }
        propSheetModel.setVisible(nameOrder+"_FirstNameProperty",true);
        propSheetModel.setVisible(nameOrder+"_LastNameProperty",true);
    }
    
    public String getPageletUrl() {
        return "/jsp/users/newUserPage1.jsp";
    }

    /**
     * Returns null when FirstNameValue, LastNameValue and DisplayNameValue are all non-empty.
     * Otherwise it returns newuser.wizard.page1.reqinputerror, checking the values in that order
     * and stopping at the first null or empty one.
     */
    public String saveStep(){
        String value = null;
        value =(String)((WizardPageModel) propSheetModel).getWizardValue("FirstNameValue");
        if (value == null){return "newuser.wizard.page1.reqinputerror";}
        if (value.length() == 0){ return "newuser.wizard.page1.reqinputerror";}
        value =(String)((WizardPageModel) propSheetModel).getWizardValue("LastNameValue");
        if (value == null){return "newuser.wizard.page1.reqinputerror";}
        if (value.length() == 0){ return "newuser.wizard.page1.reqinputerror";}
        value =(String)((WizardPageModel) propSheetModel).getWizardValue("DisplayNameValue");
        if (value == null){return "newuser.wizard.page1.reqinputerror";}
        if (value.length() == 0){ return "newuser.wizard.page1.reqinputerror";}
        return null;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the lookup fits inside the caching
     * ternary.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
