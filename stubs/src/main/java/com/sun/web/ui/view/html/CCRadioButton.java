// Stand-in for the UI components (com.sun.web.ui.view.html): radio buttons, one per option.
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.web.ui.model.CCModelHtml;

public class CCRadioButton extends SelectableGroup {

    public CCRadioButton(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCRadioButton(ContainerView parent, String name, Object value, OptionList options) {
        super(parent, name, value);
        setOptions(options);
    }

    /**
     * The boundName argument is ignored in this stub, unlike the library class, which binds the
     * field to the model field named boundName.
     */
    public CCRadioButton(ContainerView parent, String name, String boundName, Object value) {
        super(parent, name, value);
    }

    public CCRadioButton(ContainerView parent, String name, String boundName, Object value,
            OptionList options) {
        super(parent, name, value);
        setOptions(options);
    }

    public CCRadioButton(View parent, Model model, String name, Object value) {
        super(parent, model, name, name, value);
    }

    public CCRadioButton(View parent, Model model, String name, Object value,
            OptionList options) {
        super(parent, model, name, name, value);
        setOptions(options);
    }

    public CCRadioButton(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    public CCRadioButton(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
    }

    public CCRadioButton(View parent, Model model, String name, String boundName, Object value,
            OptionList options, DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
        setOptions(options);
    }

    protected void writeHtml(StringBuilder out) {
        String q = PageRequest.esc(getQualifiedName());
        String v = stringValue();
        OptionList options = getOptions();
        for (int i = 0; i < options.size(); i++) {
            String value = options.getValue(i);
            out.append("<label><input type=\"radio\" name=\"").append(q).append("\" value=\"")
                .append(PageRequest.esc(value)).append("\"")
                .append(value != null && value.equals(v) ? " checked" : "")
                .append(isFieldDisabled() ? " disabled" : "").append(">")
                .append(PageRequest.esc(CCModelHtml.text(options.getLabel(i))))
                .append("</label> ");
        }
    }
}
