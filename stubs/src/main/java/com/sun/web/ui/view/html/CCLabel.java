// Stand-in for the UI components (com.sun.web.ui.view.html): the label of a field (a bundle key).
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;

public class CCLabel extends DisplayFieldImpl {

    public CCLabel(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected void writeHtml(StringBuilder out) {
        out.append("<label>").append(PageRequest.esc(CCModelHtml.text(stringValue())))
            .append("</label>");
    }
}
