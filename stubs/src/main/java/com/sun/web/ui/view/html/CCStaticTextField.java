// Stand-in for the UI components (com.sun.web.ui.view.html): text shown as is (a bundle key shows its
// message).
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;

public class CCStaticTextField extends DisplayFieldImpl {

    public CCStaticTextField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected void writeHtml(StringBuilder out) {
        out.append("<span class=\"text\">").append(PageRequest.esc(CCModelHtml.text(stringValue())))
            .append("</span>");
    }
}
