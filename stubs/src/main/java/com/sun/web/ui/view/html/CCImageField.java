// Stand-in for the UI components (com.sun.web.ui.view.html): an image.
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

public class CCImageField extends DisplayFieldImpl {

    public CCImageField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected void writeHtml(StringBuilder out) {
        if (stringValue() != null) {
            out.append("<img src=\"").append(PageRequest.esc(stringValue())).append("\" alt=\"")
                .append(PageRequest.esc(getName())).append("\">");
        }
    }
}
