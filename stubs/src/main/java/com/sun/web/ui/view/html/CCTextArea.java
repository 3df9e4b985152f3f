// Stand-in for the UI components (com.sun.web.ui.view.html): a multi-line text input.
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

public class CCTextArea extends DisplayFieldImpl {

    public CCTextArea(View parent, String name, Object value) {
        super(parent, name, value);
    }

    /**
     * The boundName argument is ignored in this stub, unlike the library class, which binds the
     * field to the model field named boundName.
     */
    public CCTextArea(ContainerView parent, String name, String boundName, Object value) {
        super(parent, name, value);
    }

    public CCTextArea(View parent, Model model, String name, Object value) {
        super(parent, model, name, name, value);
    }

    public CCTextArea(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    public CCTextArea(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
    }

    protected void writeHtml(StringBuilder out) {
        out.append("<textarea name=\"").append(PageRequest.esc(getQualifiedName())).append("\"")
            .append(isFieldDisabled() ? " disabled" : "").append(">")
            .append(PageRequest.esc(stringValue())).append("</textarea>");
    }
}
