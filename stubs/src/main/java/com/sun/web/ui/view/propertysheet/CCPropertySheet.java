// Stand-in for the UI components (com.sun.web.ui.view.propertysheet): a property sheet: the
// visible sections and properties of its model, each property with its label and children
// (siblings created from the property sheet model).
package com.sun.web.ui.view.propertysheet;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Collection;

public class CCPropertySheet extends ContainerViewBase {

    private final CCPropertySheetModel model;
    private boolean showJumpLinks;

    public CCPropertySheet(View parent, CCPropertySheetModel model, String name) {
        super(parent, name);
        this.model = model;
    }

    /**
     * Only stored here: this stub never reads the flag, unlike the library, which then shows links
     * to each section.
     */
    public void setShowJumpLinks(boolean show) {
        showJumpLinks = show;
    }

    protected Collection<String> getRenderedSiblingNames() {
        return CCModelHtml.childNames(model);
    }

    protected void writeHtml(StringBuilder out) throws ModelControlException {
        CCModelHtml.writePropertySheet(this, model, out);
    }
}
