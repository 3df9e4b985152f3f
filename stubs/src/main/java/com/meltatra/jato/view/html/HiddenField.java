// Stand-in for the web framework (com.meltatra.jato.view.html): a hidden form field.
package com.meltatra.jato.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

public class HiddenField extends DisplayFieldImpl {

    public HiddenField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected void writeHtml(StringBuilder out) {
        out.append("<input type=\"hidden\" name=\"").append(PageRequest.esc(getQualifiedName()))
            .append("\" value=\"").append(PageRequest.esc(stringValue())).append("\">");
    }
}
