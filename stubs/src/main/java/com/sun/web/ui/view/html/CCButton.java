// Stand-in for the UI components (com.sun.web.ui.view.html): a button; pressing it calls
// handle<Name>Request on its container.
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;

public class CCButton extends DisplayFieldImpl {

    public CCButton(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCButton(ContainerView parent, String name, String boundName, Object value) {
        super(parent, name, value);
    }

    public CCButton(View parent, Model model, String name, Object value) {
        super(parent, model, name, name, value);
    }

    public CCButton(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    /**
     * This stub drops the descriptor, whereas in JATO a command field given a
     * CommandFieldDescriptor runs the command that descriptor names when pressed.
     */
    public CCButton(View parent, Model model, String name, String boundName, Object value,
            CommandFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
    }

    protected boolean isCommandField() {
        return true;
    }

    /** A button's value is its label: a press does not change it. */
    protected void acceptPosted(String[] values) {
    }

    protected void writeHtml(StringBuilder out) {
        String label = stringValue() != null ? CCModelHtml.text(stringValue()) : getName();
        out.append("<button type=\"submit\" name=\"").append(PageRequest.esc(getQualifiedName()))
            .append("\" value=\"1\"").append(isFieldDisabled() ? " disabled" : "").append(">")
            .append(PageRequest.esc(label)).append("</button>");
    }
}
