/*
 * Builds the first step of a new-group wizard as a view bean over a shared property-sheet model.
 * The constructor stores the model as the default model and as a property-sheet model, then
 * registers the sheet child and every child the model supplies. createChild later builds those
 * children on demand, and fills the internal- and dynamic-member drop-downs from
 * semicolon-separated model values. beginDisplay leaves only the page1 section of the shared model
 * visible. saveStep rejects the step unless a group name has been entered.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewGroupPage1ViewBean extends SecuredViewBeanBase implements
        CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage1" ;

    public static final String CHILD_PROPSHEET1 = "propSheet1" ;
    public static final String CHILD_OWNERS = "OwnerValue" ;
    public static final String CHILD_INTERNAL_MEMBERS = "InternalMemberValue" ;
    public static final String CHILD_EXTERNAL_MEMBERS = "ExternalMemberValue" ;
    public static final String CHILD_DYNAMIC_MEMBERS = "DynamicMemberValue" ;

    // Variable containing the data model
    private CCPropertySheetModel propSheetModel = null ;

    /**
     * Never changed after initialisation, so the property sheet is always built without jump
     * links.
     */
    private boolean showLinks = false ;
    private static Logger logger = DALogger.getLogger("da.organizations");

    public NewGroupPage1ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewGroupPage1ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The model must be a CCPropertySheetModel or this cast throws ClassCastException; it has
        // to run before registerChildren, which calls into the field.
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }

    protected void registerChildren() {
        // Resolves the CCPropertySheet class once and caches it in the static field, so later
        // instances skip the Class.forName lookup.
        registerChild(CHILD_PROPSHEET1,
                ((ccPropertySheetClass == null) ? (ccPropertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet"))
                        : ccPropertySheetClass));
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this, propSheetModel,
                    name);
            child.setShowJumpLinks(showLinks);

            return child;
        } else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
            View child = propSheetModel.createChild(this, name);
            String infix = null ;
            String sp = null;
            
            // add drop down menu only for internal and dynamic members
            if(name.equals(CHILD_INTERNAL_MEMBERS)) {
                infix = "internalmembers" ;
                sp = (String)propSheetModel.getValue("NewInternalMemberValue");
            }
            else if (name.equals(CHILD_DYNAMIC_MEMBERS)) {
                infix = "dynamicmembers" ;
                sp = (String)propSheetModel.getValue("NewDynamicMemberValue");
            } 

            // infix stays null for owners and external members, so those controls are returned as
            // the model built them. For the other two, the none-selected label key is built from
            // infix, e.g. newgroup.wizard.internalmembers.noneselected, even when the stored value
            // is empty.
            if ( infix != null ) {
                
                //fill the drop down menu from the semicolon-separated value
                if ( sp != null && sp.length() > 0 ) {

                    // For a stored value "a;b;c" the split gives three entries, which are handed
                    // unchanged to DAGUIUtils.fillDropDown; a null or empty value skips the fill
                    // entirely.
                    String [] labelAndVals = sp.split(";");
                    DAGUIUtils.fillDropDown((SelectableGroup)child,labelAndVals);
                    
                }

                //set the default text
                ((SelectableGroup)child).setLabelForNoneSelected (
                    "newgroup.wizard." + infix + ".noneselected");
            }

            return child;
        } else {
            // A name that is neither the sheet nor a model child is logged at severe level and
            // then rejected with IllegalArgumentException.
            logger.severe("Page: " + getName() + ", Invalid child name [" + name
                    + "]");
            throw new IllegalArgumentException("Invalid child name [" + name
                    + "]");
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        CCI18N i18n = new CCI18N(getRequestContext().getRequest(), "resources");

        // set visibility flag for the various controls
        propSheetModel.setVisible("page1", true);
        // One model serves every wizard page, so each page's beginDisplay must hide the other
        // sections; here only page1 is left visible.
        propSheetModel.setVisible("page2", false);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("page4", false);
        propSheetModel.setVisible("summary", false);
    }

    public String getPageletUrl() {
        return "/jsp/groups/newGroupPage1.jsp";
    }

    public String saveStep() {

        String value = null;
        
        // Reads the name through the wizard-level accessor, so the model must also be a
        // WizardPageModel. A null or empty name returns the required-input message key; any other
        // value returns null.
        value = (String)((WizardPageModel)propSheetModel).getWizardValue("GroupNameValue");
        if ( value == null ) {
            return "newgroup.wizard.page1.reqinputerror" ;
        } else if ( value.length() == 0 ) {
            return "newgroup.wizard.page1.reqinputerror" ;
        }
        
        return null;
    }

    
    
    static Class ccPropertySheetClass;

    /**
     * Converts a ClassNotFoundException into a NoClassDefFoundError carrying the same message, so
     * callers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
