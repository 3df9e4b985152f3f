// Stand-in for the UI components (com.sun.web.ui.view.html): a one-line text input.
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

public class CCTextField extends DisplayFieldImpl {

    public CCTextField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    /**
     * The boundName argument is ignored in this stub, unlike the library class, which binds the
     * field to the model field named boundName.
     */
    public CCTextField(ContainerView parent, String name, String boundName, Object value) {
        super(parent, name, value);
    }

    public CCTextField(View parent, Model model, String name, Object value) {
        super(parent, model, name, name, value);
    }

    public CCTextField(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    public CCTextField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
    }

    String inputType() {
        return "text";
    }

    protected void writeHtml(StringBuilder out) {
        // This stub writes the field's own name as placeholder text, which the library's text
        // field does not write.
        out.append("<input type=\"").append(inputType()).append("\" name=\"")
            .append(PageRequest.esc(getQualifiedName())).append("\" value=\"")
            .append("password".equals(inputType()) ? "" : PageRequest.esc(stringValue()))
            .append("\" placeholder=\"").append(PageRequest.esc(getName())).append("\"")
            .append(isFieldDisabled() ? " disabled" : "").append(">");
    }
}
