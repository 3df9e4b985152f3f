/*
 * Builds the second step of the new-group wizard over the same kind of property-sheet model as the
 * first step. Construction follows the same sequence: store the model, register the sheet and all
 * model-supplied children, then create each one lazily in createChild. There, the hide-mail-list
 * radio button receives a fixed yes/no option list. beginDisplay makes page2 the visible section,
 * and saveStep accepts the step without checking anything.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewGroupPage2ViewBean extends SecuredViewBeanBase implements
        CCWizardPage, PageSave {

    public static final String PAGE_NAME = "WizardPage2" ;

    public static final String CHILD_PROPSHEET1 = "propSheet1" ;
    public static final String CHILD_JOINABLE_BY = "joinableByValue" ;
    public static final String CHILD_SHOW_MEMBERLIST = "showMemberListValue" ;
    public static final String CHILD_HIDE_MAILLIST = "hideMailListValue" ;
    public static final String YES_LABEL = "newgroup.wizard.hidemaillist.yes";
    public static final String NO_LABEL = "newgroup.wizard.hidemaillist.no";
    /**
     * Shared by every instance. The labels are message keys, and they pair by position with the
     * submitted values yes and no.
     */
    private static OptionList hideMailListOptions = new OptionList(
                    new String[] {YES_LABEL, NO_LABEL},
                    new String[] {"yes", "no"});

    // Variable containing the data model
    private CCPropertySheetModel propSheetModel = null ;

    private boolean showLinks = false ;
    private static Logger logger = DALogger.getLogger("da.organizations");

    public NewGroupPage2ViewBean(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public NewGroupPage2ViewBean(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        // The cast requires a CCPropertySheetModel and must precede registerChildren, which uses
        // the field.
        propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }

    protected void registerChildren() {
        // The class is looked up once and then reused from the static cache.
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
        } else if (propSheetModel != null
                && propSheetModel.isChildSupported(name)) {
            // Only the hide-mail-list control is changed after the model creates it; the
            // joinable-by and show-member-list controls come back as built. The cast requires that
            // control to be a CCRadioButton.
            View child = propSheetModel.createChild(this, name);
            if (name.equals(CHILD_HIDE_MAILLIST)) {
                ((CCRadioButton)child).setOptions(hideMailListOptions);
            }
            return child;
        } else {
            // Unknown child names are logged at severe level and rejected with
            // IllegalArgumentException.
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
        propSheetModel.setVisible("page1", false);
        // The model is shared across pages, so this page hides page1, page3 and summary and shows
        // only page2.
        propSheetModel.setVisible("page2", true);
        propSheetModel.setVisible("page3", false);
        propSheetModel.setVisible("summary", false);
    }

    public String getPageletUrl() {
        return "/jsp/groups/newGroupPage2.jsp";
    }

    public String saveStep() {
        // Returns null without reading any value, so this step never reports an input error.
        String value = null ;
        return null ;

    }

    static Class ccPropertySheetClass;

    /**
     * Turns a missing class into NoClassDefFoundError with the original message.
     */
    static Class classForName(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
