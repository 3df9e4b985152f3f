// Stand-in for the UI components (com.sun.web.ui.view.masthead): the masthead of a pop-up
// window: the page's title bar.
package com.sun.web.ui.view.masthead;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;

public class CCSecondaryMasthead extends DisplayFieldImpl {

    public CCSecondaryMasthead(View parent, String name) {
        super(parent, name, null);
    }

    protected void writeHtml(StringBuilder out) {
        out.append("<div class=\"masthead\">")
            .append(PageRequest.esc(CCModelHtml.text(stringValue()))).append("</div>");
    }
}
