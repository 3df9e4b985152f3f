// Stand-in for the UI components (com.sun.web.ui.view.pagetitle): the title of a page and its
// page buttons (siblings created from the page title model).
package com.sun.web.ui.view.pagetitle;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;
import com.sun.web.ui.model.CCPageTitleModel;

import java.util.Collection;

public class CCPageTitle extends ContainerViewBase {

    private final CCPageTitleModel model;

    public CCPageTitle(View parent, CCPageTitleModel model, String name) {
        super(parent, name);
        this.model = model;
    }

    public CCPageTitleModel getModel() {
        return model;
    }

    protected Collection<String> getRenderedSiblingNames() {
        return CCModelHtml.childNames(model);
    }

    protected void writeHtml(StringBuilder out) throws ModelControlException {
        CCModelHtml.writePageTitle(this, model, out);
    }
}
